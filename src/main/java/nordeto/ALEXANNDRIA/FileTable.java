package nordeto.ALEXANNDRIA;

import nordeto.gui.ThemeCellRenderer;
import nordeto.gui.a2aFileHelper;
import nordeto.peer.ANNEColors;
import nordeto.utils.NidUtils;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Rows are keyed by the unsigned nid string in column INDEX_NID. Edits, removals and lookups all
 * match rows on that string.
 */
public class FileTable extends JTable {

    private FileTableModel model = null;

    public int INDEX_NID = 0;
    public int INDEX_FILENAME = 1;
    public int INDEX_SRC = 2;
    public int INDEX_SIZE = 3;
    public int INDEX_MT = 4;

    public AnneFileRegistry AF = null;

    public Color colorHighlightText = Color.BLACK;
    public Color colorHihglightBG =  ANNEColors.COLOR_LIGHT_GRAY;


    public void wipeIt(){
        model.setRowCount(0);
    }

    public void applyRedTheme(){
        // Set your desired background color, text color, and border color
        Color redBackground = new Color(255, 200, 200);
        Color blackText = Color.BLACK;
        Color redBorder = Color.RED;

        // Apply the theme renderer to every column
        for(int i=0;i< getColumnCount();i++) {
            // Each call replaces every column's renderer with a new one, so the last theme applied
            // is the one shown.
            getColumnModel().getColumn(i).setCellRenderer(new ThemeCellRenderer(redBackground, blackText, redBorder,colorHihglightBG, colorHighlightText));
        }
    }

    public void applyBlueTheme(){
        // Set your desired background color, text color, and border color
        Color blueBackground = new Color(157, 221, 231);

        Color blackText = ANNEColors.COLOR_BLACK;
        Color blueBorder = Color.BLUE;

        // Apply the theme renderer to every column
        for(int i=0;i< getColumnCount();i++) {
            getColumnModel().getColumn(i).setCellRenderer(new ThemeCellRenderer(blueBackground, blackText, blueBorder,colorHihglightBG, colorHighlightText));
        }
    }

    public void applyYellowTheme(){
        // Set your desired background color, text color, and border color
        Color yelBackground = ANNEColors.COLOR_LIGHT_YELLOW;
        Color blackText = Color.BLACK;
        Color yelBorder = ANNEColors.COLOR_YELLOW;

        // Apply the theme renderer to every column
        for(int i=0;i< getColumnCount();i++) {
            getColumnModel().getColumn(i).setCellRenderer(new ThemeCellRenderer(yelBackground, blackText, yelBorder, colorHihglightBG, colorHighlightText));
        }
    }


    /**
     * Only the name is compared. Throws if no record is found for the nid or if the record has no
     * name.
     */
    public void rowEdited(int row){
        String nidstr = (String)model.getValueAt(row, INDEX_NID);
        String filename = (String)model.getValueAt(row, INDEX_FILENAME);
        System.out.println("nidstr:" + nidstr + " new filename:" + filename);

        FileRecord afr = AF.getFileRecord(nidstr);
        //check to see if there has been an edit

        if(!afr.getName().equals(filename)){
            AF.afrEdited(afr);
        }

    }

    @Override
    public FileTableModel getModel(){
        return model;
    }

    public void processOneByNid(Long nid){


    }

    public Boolean removeFileFromGUI(FileRecord afr){
        //find the FileRecord in our list
        String nidlongstr = NidUtils.getUnsignedString(afr.getNid());

        //use the exposed row data
        int rowCount = model.getRowCount();

        for(int i=0;i<rowCount;i++){
            String nidstr = (String)model.getValueAt(i, INDEX_NID);
            // Only the first matching row is removed, and the loop stops right after removeRow so
            // shifted indexes are never read.
            if(nidstr.equals(nidlongstr)){

                model.removeRow(i);

                repaint();
                return true;
            }
        }
        return  false;
    }

    public void addOneFileToGUI(FileRecord afr){
        String name = afr.getBestName();
        String nidlongstr = NidUtils.getUnsignedString(afr.getNid());

        // Same six cells as the fetch methods in the model: nid, name, be, src, size, mt.
        Object[] rowData = {nidlongstr, name, afr.getBeStr(), afr.getSpaceText(), afr.getSize() == null ? "" : a2aFileHelper.formatSize(afr.getSize()), afr.getMimetypeString()};
        model.addRow(rowData);

        repaint();
    }

    public FileTable(AnneFileRegistry AF, FileRecord[][] rowData, String[] colNames, int cols){
        super(rowData,colNames);

        // Set the desired font size
        Font font = new Font("Arial", Font.PLAIN, 16); // Adjust the size as needed
        setFont(font);

        // Adjust the row height as needed
        setRowHeight(20); // Adjust the row height as needed

        if(colNames.length != cols){
            System.out.println("UT OH!!!!");
        }

        this.AF = AF;
        // The model is built from the row count and cols only; the cell values in rowData are not
        // copied into it.
        model = new FileTableModel(this, rowData.length, cols);
        setModel(model);

        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                FileTable.this.repaint();
            }
        });

        // Set the desired font size for the header
       getTableHeader().setFont(new Font("Arial", Font.BOLD, 16)); // Adjust the size and style as needed
    }

    public int getTotalRows(){
       return model.getRowCount();
    }


}
