/*
 * Backs a six-column Swing table with a list of Ancron rows built from the relations returned by
 * LocalRelons.getANCRONS(). init loads once and caches the row count, reinit clears and reloads,
 * and both go through loadData, which groups relations by from-nid and fires a full data-changed
 * event. getValueAt maps each column to an Ancron getter. addItem, removeItem and updateStatus
 * edit single rows and fire row-level events so attached views stay in step. Rows are matched by
 * nid throughout.
 */
package nordeto.ANCRON;

import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("Duplicates")
public class AncronTableModel extends AbstractTableModel {
    /**
     * One entry per distinct from-nid, in the order first seen among the relations from
     * LocalRelons.getANCRONS().
     */
    private List<Ancron> ancrons;

    public List<Ancron> getData() {
        return ancrons;
    }

    /**
     * Row count cached by the last init or reinit; addItem and removeItem do not update it, so it
     * can differ from getRowCount.
     */
    private int totalRecords = 0;
    /**
     * Guards init so that a second call returns the cached count without reloading; reinit sets it
     * as well.
     */
    private Boolean bINIT = false;

    public AncronTableModel() {
        ancrons = new ArrayList<>();
    }

    /**
     * Linear scan by nid that returns the first matching row, or null when no row has that nid.
     */
    public Ancron getFullRecordByNID(Long nid) {
        for (Ancron nde: ancrons) {
            if (nde.nid.equals(nid)) {
                return nde;
            }
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String.class;    // name
            // Declares Long and Integer, but getValueAt returns a string for the nid column,
            // so a sorter using these classes may be given mismatched values.
            case 1: return Long.class;      // nid
            case 2: return String.class;    // type
            case 3: return String.class;    // active
            case 4: return Integer.class;
            case 5: return Integer.class;
            default: return Object.class;
        }
    }

    /**
     * Type names that run parallel to getColumnClass; column 3 is named boolean here while
     * getColumnClass reports String, and any unknown column gives an empty string.
     */
    public String getColumnDataType (int column) {
        switch (column) {
            case 0: return "string";
            case 1: return "long";
            case 2: return "string";
            case 3: return "boolean";
            case 4: return "int";
            case 5: return "int";
            default: return "";
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: return "name";
            case 1: return "nid";
            case 2: return "type";
            case 3: return "active";
            case 4: return "next h#";
            case 5: return "runs";
            default: return "";
        }
    }

    public int init() {
        if (bINIT) {
            return totalRecords;
        }
        bINIT = true;

        loadData();
        totalRecords = fetchTotalRecords();
        CDEBUG.printf(CDEBUG.CYAN, "(init) total records " + totalRecords);
        return totalRecords;
    }

    public int reinit() {
        // Clearing the list and firing the change before reloading makes views drop the old rows
        // first, so loadData appends to an empty list instead of duplicating entries.
        ancrons.clear();

        this.fireTableDataChanged();
        bINIT = true;

        loadData();
        totalRecords = fetchTotalRecords();
        CDEBUG.printf(CDEBUG.CYAN, "(reinit) total records " + totalRecords);
        return totalRecords;
    }

    private void loadData() {

        Db.useDSLContext(ctx -> {
            HashMap<Long, Ancron> temp_unique_froms = new HashMap<>();
            Collection<RelonsThisAnnodeOnlyRecord> rels = LocalRelons.getANCRONS();

            for (RelonsThisAnnodeOnlyRecord relP: rels) {
                Ancron ancNDE = null;
                // Several relations can share a from-nid; they are grouped under one Ancron,
                // with each relation added through addLocalRel.
                if (!temp_unique_froms.containsKey(relP.getFromNid())) {
                    ancNDE = new Ancron(relP.getFromNid());
                    temp_unique_froms.put(relP.getFromNid(), ancNDE);
                    ancrons.add(ancNDE);
                    // Only a newly created Ancron is marked chased; later relations with the same
                    // nid reuse it without touching that flag.
                    ancNDE.setChased(true);
                }
                else {
                    ancNDE = temp_unique_froms.get(relP.getFromNid());
                }
                ancNDE.addLocalRel(relP);
            }

            this.fireTableDataChanged();
        });
    }

    /**
     * Returns the position of the first row with the same nid. When none matches it returns
     * ancrons.size(), one past the last index, rather than -1; for example, three rows and no
     * match give 3.
     */
    public int getIndex(Ancron targetNDE) {
        int index = 0;
        for (Ancron nde: ancrons) {
            if (nde.nid.equals(targetNDE.nid)) {
                return index;
            }
            index++;
        }
        return index;
    }

    public void removeItem(Ancron nde) {
        int index = getIndex(nde);
        // The upper-bound check turns a not-found result from getIndex, which equals size, into a
        // no-op.
        if (index >= 0 && index < ancrons.size()) {
            ancrons.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    public void addItem(Ancron ancronnde) {
        ancrons.add(ancronnde);
        // The row is always appended, so after the add its index is size minus one.
        fireTableRowsInserted(ancrons.size() - 1, ancrons.size() - 1);
    }

    private int fetchTotalRecords() {

        return ancrons.size();
    }


    @Override
    public int getRowCount() {
        return ancrons.size();
    }

    @Override
    public int getColumnCount() {
        return 6;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Ancron nde = ancrons.get(rowIndex);
        switch (columnIndex) {
            case 0: return nde.getName();
            case 1: return nde.getNidLongstr();
            case 2: return nde.getAncronType();
            // The active flag is shown in its string form, which matches the String class declared
            // for column 3.
            case 3: return nde.isActive().toString();
            case 4: return nde.getNextBlockStr();
            case 5: return nde.getTimesRan();
            default: return null;
        }
    }

    /**
     * Changes only the first row with the given nid and fires an update for that row alone; an
     * unknown nid changes nothing.
     */
    public void updateStatus(Long nid, boolean newStatus) {
        for (int i=0;i<ancrons.size();i++) {
            Ancron ancronNDE = ancrons.get(i);
            if (ancronNDE.nid.equals(nid)) {
                ancronNDE.setStatus(newStatus);
                fireTableRowsUpdated(i, i);  // notify table
                break;
            }
        }
    }
}
