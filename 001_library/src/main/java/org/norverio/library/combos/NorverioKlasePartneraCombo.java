/*
 * Loads partner classes from a JDBC connection on a background SwingWorker and installs them as a
 * SifarnikTableModel in a tree-table combo box. The constructor starts the query at once; each
 * result row goes through Klasa_partneraTable.rsToData, and its opis, klasa and id are collected
 * into vv and vid behind a leading blank row. With waitFor set, the constructor blocks on obj
 * until the worker sets loaded; otherwise the model is handed to the event thread. The remaining
 * methods read or select rows through the combo's table model, matching codes in column 1.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.entiteti.Klasa_partneraTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioKlasePartneraCombo {

    NorverioComboBoxTreeTable klasePartneraComboBox;
    SifarnikTableModel modelTable;
    Klasa_partneraTable klasapartneraTable;
    Connection conn;
    String schema;
    String sql; //sql (query) text
    boolean waitFor;
    //Sinhronizacija threada
    final Object obj = new Object();
    /**
     * Set to true under the obj lock by the worker once the model exists; the constructor loops on
     * it while waiting.
     */
    boolean loaded = false;

    public NorverioKlasePartneraCombo(NorverioComboBoxTreeTable comboBox, Klasa_partneraTable table, Connection conn,
            String schema, String sql, boolean waitFor) {


        this.klasePartneraComboBox = comboBox;
        this.klasapartneraTable = table;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;



        SwingWorker worker = new SwingWorker()
        {

            @Override
            public Object doInBackground() {
                String sql_str = "";
                if (NorverioKlasePartneraCombo.this.sql != null) {
                    sql_str = NorverioKlasePartneraCombo.this.sql;
                } else {
                    // Used only when no query was passed in; the schema is formatted straight into
                    // the SQL text.
                    sql_str = String.format("SELECT id,opis,klasa FROM %s.klasa_partnera WHERE aktivan and vazeci order by opis", schema);
                }


                Statement stmt = null;
                ResultSet rset = null;

                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql_str);
                    // A blank row with id 0 is added first, so model row 0 is an empty choice. Two
                    // database rows give model rows 0 to 2 with ids 0, id1 and id2.
                    Vector<String> v = new Vector<String>(2);
                    v.add("");
                    v.add("");

                    vid.add(0L);
                    vv.add(v);
                    while (rset.next()) {
                        klasapartneraTable.rsToData(rset);
                        // Column names are copied once, from the table object after the first row
                        // is read.
                        if (ft) {
                            ft = false;
                            columnNames = klasapartneraTable.colName;
                        }
                        
                        Vector<String> vr = new Vector<String>(2);
                        vr.add(klasapartneraTable.data.opis);
                        vr.add(klasapartneraTable.data.klasa);
                        vv.add(vr);
                        vid.add(Long.valueOf(klasapartneraTable.data.id));


                    }

                } catch (Exception e) {
                    // After logging, the finally block still builds the model from whatever rows
                    // were collected, so a failed query leaves only the blank row.
                    AL.logException(e, false);
                } finally {
                    // With no rows read, headers come from the result set metadata, skipping the
                    // label "id". If there is no result set or the metadata call fails, a single
                    // "?" header is used.
                    if (columnNames == null) {//Nema ucitanih redova, nazivi kolona iz metapodataka
                        if (rset != null) {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (SQLException ex) {
                                vc.add("?");
                            }
                        } else {
                            vc.add("?");
                        }
                    } else {
                        // Starts at index 1, so element 0 is skipped, and any name equal to "id"
                        // is dropped as well.
                        for (int i = 1; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id")) {
                                vc.add(columnNames[i]);
                            }
                        }
                    }
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    // Here the model is set from the background thread. The notify then wakes the
                    // constructor waiting on obj.
                    if (waitFor) {
                        klasePartneraComboBox.setTableModel(modelTable);
                        klasePartneraComboBox.setTxtSize(10);
                        synchronized (obj) {
                            loaded = true;
                            obj.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {

                            @Override
                            public void run() {

                                klasePartneraComboBox.setTableModel(modelTable);
                                klasePartneraComboBox.setTxtSize(10);

                            }
                        };

                        // Without waitFor, the combo is updated on the Swing event thread, and the
                        // constructor has already returned.
                        SwingUtilities.invokeLater(doInsert);

                    }
                }
                return "OK";

            }
        };

        worker.execute();//doInBackground
        //oznaka za waitFor
        if (waitFor) {
            try {
                synchronized (obj) {
                    // Looping on loaded makes a spurious wakeup wait again. An interrupt ends the
                    // wait, is swallowed, and the constructor returns even if loaded is still
                    // false.
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }



        }

    }

    public String getSelectedItem() {
        return klasePartneraComboBox.getSelectedTxt();
    }

    /**
     * The selected row index is passed straight to getID. Selecting the blank row 0 returns id 0.
     */
    public long getSelectedItemID() {
        JXTable table = klasePartneraComboBox.getTable();
        int selrow = klasePartneraComboBox.getSelectedRow();
        javax.swing.table.TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }

    /**
     * Returns the klasa code from column 1 of the selected row, or an empty string when no row is
     * selected.
     */
    public String getSelectedItemSifra() {
        JXTable table = klasePartneraComboBox.getTable();
        int selrow = klasePartneraComboBox.getSelectedRow();
        if (selrow < 0) {
            return "";
        }
        javax.swing.table.TableModel tm = table.getModel();


        return (String) tm.getValueAt(selrow, 1);



    }

    /**
     * Scans column 1 in order, and the first row equal to sifra is selected in both the table and
     * the combo, with column 0 (opis) as its text. If nothing matches, the selection is unchanged.
     * Because the blank row holds "", passing "" selects row 0.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = klasePartneraComboBox.getTable();
        javax.swing.table.TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                klasePartneraComboBox.setSelectedRow(i);
                klasePartneraComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }

        }

    }

     /**
      * Does the same as setSelectedItemSifra and also records the matched row as the combo's
      * initial row.
      */
     public void setInitialItemSifra(String sifra) {
        JXTable table = klasePartneraComboBox.getTable();
        javax.swing.table.TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                klasePartneraComboBox.setSelectedRow(i);
                klasePartneraComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                klasePartneraComboBox.setInitialRow(i);
                break;
            }

        }

    }
 
    




    /**
     * True until the first row is read; the worker clears it after taking the column names.
     */
    boolean ft = true;
    String[] columnNames = null;
    /**
     * Header names, filled in the worker's finally block.
     */
    Vector<String> vc = new Vector<String>(0);//Kolone
    /**
     * One vector of opis and klasa per model row, starting with the blank row.
     */
    Vector< Vector<String> > vv = new Vector< Vector<String> >(0);//Redovi
    /**
     * Ids parallel to vv by index, so vid.get(n) belongs to model row n.
     */
    Vector<Long> vid = new Vector<Long>(0);   
}
