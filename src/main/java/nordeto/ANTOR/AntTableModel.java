/*
 * Swing table model holding a list of Antor rows, shown as six columns: a blank actions cell,
 * name, size, progress, status and peer count. Rows come from AntorManager through loadData or one
 * at a time through addItem. Each change to the list fires the matching table event, so an
 * attached JTable redraws. Rows are matched by the nid of each antor's file record, both for
 * lookup and for removal.
 */
package nordeto.ANTOR;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AntTableModel extends AbstractTableModel {

    public List<Antor> getData() {
        return main_antors;
    }

    /**
     * Backing list; a row's model index is its position in this list.
     */
    private List<Antor> main_antors = new ArrayList<>();

    /**
     * Linear search by record nid; returns null when no row matches.
     */
    public Antor getFullRecordByNID(Long nid) {
        for (Antor antor : main_antors) {
            if(antor.afr.nid.equals(nid)) {
                return antor;
            }
        }
        return null;

    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String.class; // Actions column
            case 1: return String.class; // Name column
            case 2: return Long.class;  // Size column
            case 3: return Integer.class;  // Progress column
            case 4: return String.class; // Status column
            case 5: return Integer.class;  // peers
            default: return Object.class; // Default to Object for other columns
        }
    }

    public String  getColumnDataType (int column) {
        switch (column) {
            case 0: return "string"; // Actions column
            case 1: return "string"; // Name column
            case 2: return "long";  // Size column
            case 3: return "int";
            case 4: return "string"; // Status column
            case 5: return "int";
            default: return ""; // Empty for other columns
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: return "actions"; // Actions column
            case 1: return "name"; // Name column
            case 2: return "size";  // Size column
            case 3: return "progress";   // progress column
            case 4: return "status"; // Status column
            case 5: return "peers";   // Peers column
            default: return "";
        }
    }

    /**
     * Appends every antor from AntorManager without clearing first, so a second call lists each
     * antor twice; a full data-changed event fires after each added row.
     */
    public void loadData() {

        AntorManager antorus = AntorManager.getInstance();

        ArrayList<Antor> antors = antorus.getAllAntors();

        for(Antor antor : antors) {

            main_antors.add(antor);
            fireTableDataChanged();
        }
    }
    /**
     * Returns the position of the first row whose nid matches; when none matches it returns the
     * list size, one past the last row.
     */
    public int getIndex(Antor targetANTOR) {
        int index = 0;
        for (Antor andor : main_antors) {
            if (andor.afr.nid.equals(targetANTOR.afr.nid)) {
                return index;
            }
            index+=1;
        }
        return index;
    }
    public void removeItem(Antor andor) {

        // A not-found result equals the size, so the bounds check below skips the removal and
        // fires no event.
        int index = getIndex(andor);

        if (index >= 0 && index < main_antors.size()) {
            main_antors.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    @Override
    public int getRowCount() {
        return main_antors.size();
    }

    @Override
    public int getColumnCount() {

        return 6;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Antor antor = main_antors.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return "";
            case 1:
                return antor.getBestName();
            case 2:
                return antor.getPrettyFileSize();
            case 3:
                return antor.getProg() + " %";
            case 4:
                return antor.getStatusLbl() + "";
            case 5:
                return antor.getTotalPeersCnt() + "";

            default:
                return null;
        }

    }
    /**
     * Signals only the newly appended last row: adding a 4th antor fires an insert for row 3.
     */
    public void addItem(Antor antor) {

        main_antors.add(antor);
        fireTableRowsInserted(main_antors.size()-1, main_antors.size()-1);
    }

    public Antor getRow(int row) {

        return main_antors.get(row);
    }

    /**
     * Same nid match as getIndex, but returns null instead of the list size when nothing matches.
     */
    public Integer getRowByNid(Long nid) {

        int row = 0;
        for (Antor antor : this.main_antors) {

            if(antor.afr.nid.equals(nid)) {
                return row;
            }
            row+=1;
        }
        return null;
    }
}
