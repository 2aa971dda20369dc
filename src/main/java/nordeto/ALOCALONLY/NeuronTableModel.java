/*
 * Backs a Swing table with a list of Neuron rows in seven columns: name, nid, parent, ntype, ins,
 * outs and grels. reloadData replaces all rows and fires a full refresh, and removeItem deletes
 * one row found by nid and fires a single row deletion. getValueAt reads each cell straight from
 * the Neuron.
 */
package nordeto.ALOCALONLY;

import nordeto.AnnePeerStream.Neuron;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

    public class NeuronTableModel extends AbstractTableModel {

        /**
         * Returns the live row list, so changes made through it skip the table events that
         * reloadData and removeItem fire.
         */
        public List<Neuron> getData() {
            return main_ndes;
        }

        private List<Neuron> main_ndes = new ArrayList<Neuron>();

        /**
         * Linear scan by nid that returns the first match, or null when none matches.
         */
        public Neuron getFullRecordByNID(Long nid)
        {
            for (Neuron nde : main_ndes)
            {
                if (nde.nid.equals(nid))
                    return nde;
            }
            
            return null;
        }
        
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return String.class; // name
                case 1:
                    return Long.class; // nid
                case 2:
                    return Long.class; // parent
                case 3:
                    return Byte.class; // ntype
                case 4:
                    return Integer.class; // ins
                case 5:
                    return Integer.class; // outs
                case 6:
                    return Integer.class; // grels
                default:
                    return Object.class;
            }
        }

        /**
         * Text type names per column in the same order as getColumnClass; an out-of-range column
         * gives an empty string.
         */
        public String getColumnDataType(int column) {
        switch(column)
        {
            case 0:
                return "string"; 
            case 1:
                return "long"; // nid
            case 2:
                return "long"; // parent
            case 3:
                return "byte"; // ntype
            case 4:
                return "int"; // ins
            case 5:
                return "int"; // outs
            case 6:
                return "int"; // grels
            default:
                return "";
        }
        }
        
        public String getColumnName(int column)
        {
            switch(column)
            {
                case 0:
                    return "name"; 
                case 1:
                    return "nid";
                case 2:
                    return "parent";
                case 3:
                    return "ntype";
                case 4:
                    return "ins";
                case 5:
                    return "outs";
                case 6:
                    return "grels";
                default:
                    return "";
            }
        }

        /**
         * Copies the references out of ndes, so later changes to the caller's list do not alter
         * the table; a full data-changed event follows.
         */
        public void reloadData(ArrayList<Neuron> ndes)
        {
            this.main_ndes.clear();
            for (Neuron nde : ndes)
            {
                main_ndes.add(nde);
            }
            this.fireTableDataChanged();
        }

        /* returns main_ndes.size() when the neuron is not in the table */
        public int getIndex(Neuron targetNDE) {
            int index = 0;
            for (Neuron nde : main_ndes)
            {
                // Rows are matched by nid, not by object identity.
                if (nde.nid.equals(targetNDE.nid)) {
                    return index;
                }
                index++;
            }
            return index;
        }
        
        public void removeItem(Neuron nde)
        {
            int index = this.getIndex(nde);
            // getIndex returns the size for a neuron not in the table, so this bound turns removal
            // of an absent neuron into a no-op.
            if (index < 0 || index >= main_ndes.size())
                return;            
            main_ndes.remove(index);
            this.fireTableRowsDeleted(index, index);
        }
        
        @Override
        public int getRowCount() {
            return main_ndes.size();
        }

        @Override
        public int getColumnCount() {
            // Must match the cases 0 to 6 in getValueAt and in the column name switches.
            return 7;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Neuron nde = main_ndes.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return nde.getName();
                case 1:
                    return nde.getNidLongstr();
                case 2:
                    return nde.getParentBestName();
                case 3:
                    return nde.getNtypeText();
                case 4:
                    // Counts are turned into strings for display.
                    return nde.getInsCnt()+"";
                case 5:
                    return nde.getOutsCnt()+"";
                case 6:
                    return nde.readyRelsForSubmitCnt();
                default:
                    return null;
            }
        }
    }
