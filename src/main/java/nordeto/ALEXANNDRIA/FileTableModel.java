/*
 * Read-only row store for FileTable, rebuilt wholesale by two fetch methods, one per data space.
 * Each fetch applies that space's theme, clears all rows, and adds six cells per file from
 * AnneFileRegistry: nid string, best name, be text, space text, formatted size or "", and mimetype
 * text.
 */
package nordeto.ALEXANNDRIA;

import nordeto.gui.a2aFileHelper;
import nordeto.utils.NidUtils;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class FileTableModel extends  DefaultTableModel{

    private FileTable afdt;
    private AnneFileRegistry AF;

    public FileTableModel(FileTable afdt, int rowCnt, int colCnt){
        super(rowCnt, colCnt);
        this.afdt = afdt;
        // AF is copied once from the table, so FileTable must set its AF field before building the
        // model, as its constructor does.
        AF = afdt.AF;
    }

    @Override
    public int getColumnCount(){
        return super.getColumnCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return super.getValueAt(rowIndex, columnIndex);
    }

    /**
     * No cell is editable from the table.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Shows A2A files in yellow; a null size gives an empty size cell.
     */
    public void fetchA2AData() {

        afdt.applyYellowTheme();

        // clearing out the exposed row data
        setRowCount(0);

        // create the new rows
        List<FileRecord> afrs = AF.getA2AFileNids();

        for (FileRecord afr : afrs) {

            String name = afr.getBestName();

            String nidlongstr = NidUtils.getUnsignedString(afr.getNid());

            String sizeFormatted = "";

            if (afr.getSize() != null) {
                sizeFormatted = a2aFileHelper.formatSize(afr.getSize());
            }

            String be = afr.getBeStr();

            Object[] rowData = {nidlongstr, name, be, afr.getSpaceText(), sizeFormatted, afr.getMimetypeString()};

            addRow(rowData);

        }

        afdt.repaint();

    }

    /**
     * Same steps for local-only files, in blue.
     */
    public void fetchLocalOnlyData() {

        afdt.applyBlueTheme();

        // clearing out the exposed row data
        setRowCount(0);

        // create the new rows
        List<FileRecord> afrs = AF.getLocalFileNids();

        for (FileRecord afr : afrs) {

            String name = afr.getBestName();

            String nidlongstr = NidUtils.getUnsignedString(afr.getNid());

            String sizeFormatted = "";

            if (afr.getSize() != null) {

                sizeFormatted = a2aFileHelper.formatSize(afr.getSize());
            }



            String be = afr.getBeStr();

            Object[] rowData = {nidlongstr, name, be, afr.getSpaceText(), sizeFormatted, afr.getMimetypeString()};

            addRow(rowData);
        }

        afdt.repaint();

    }

}
