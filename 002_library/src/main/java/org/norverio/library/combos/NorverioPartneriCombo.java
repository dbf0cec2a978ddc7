/*
 * Fills a NorverioComboBoxTreeTable with partner rows read over JDBC in a SwingWorker that the
 * constructor starts, then reads and sets the selection by partner code. The worker runs either
 * the caller's sql or a default query that joins partneri with the postal-code and country tables.
 * It builds a SifarnikTableModel from the vv rows, the vc headers and the parallel vid ids, and
 * installs it on the combo. With waitFor the constructor blocks on obj until the worker sets
 * modelReady. Otherwise the model is installed later on the event thread, so accessors called
 * right after construction may run before it is there.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioPartneriCombo {

    NorverioComboBoxTreeTable partneriComboBox;
    SifarnikTableModel modelTable;
    PartneriTable partneriTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    final Object obj = new Object();
    boolean modelReady;
    NorverioTaskData td;

    public NorverioPartneriCombo(NorverioTaskData td, NorverioComboBoxTreeTable partneriComboBox, PartneriTable partneriTable, Connection conn, String schema, String sql, boolean waitFor) {
        this.partneriComboBox = partneriComboBox;
        this.partneriTable = partneriTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;
        this.td = td;
        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {
                Statement stmt = null;
                ResultSet rset = null;

                // The default query takes the partneri schema from the schema argument and the
                // other two schemas from td. A caller query must return the same shape: nine shown
                // columns, with the id tenth.
                String sqlQuery = (sql != null) ? sql : String.format( "SELECT p.naziv,p.partner,z.naziv,ptt.sifra,ptt.naziv,p.adresa,p.matbroj,p.pib,p.jmbg,p.id from %s.partneri as p JOIN %s.postanski_broj ptt ON ptt.sifra=p.posta JOIN %s.zemlja z ON z.sifra=ptt.zemlja WHERE p.aktivan and p.vazeci and ptt.aktivan and ptt.vazeci and z.aktivan and z.vazeci order by p.naziv", schema, td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ), td.getSchema( NorverioTabele.SCHEMA.ZEMLJA ));

                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);

                    rset = stmt.executeQuery(sqlQuery);
                    // Row 0 is a blank entry of nine empty strings, paired with id 0 in vid. This
                    // keeps the vv and vid indexes aligned, and setSelectedItemSifra("") lands on
                    // this row.
                    Vector<String> v = new Vector<String>(9);
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    vid.add((long) 0);
                    vv.add(v);

            //Он мора да има id
                    while (rset.next()) {
                        v = new Vector<String>(9);
                        v.add(rset.getString(1));
                        v.add(rset.getString(2));
                        v.add(rset.getString(3));
                        v.add(rset.getString(4));
                        v.add(rset.getString(5));
                        v.add(rset.getString(6));
                        v.add(rset.getString(7));
                        v.add(rset.getString(8));
                        v.add(rset.getString(9));
                        vv.add(v);
                        // Column 10 is kept apart in vid rather than in the row, so the table
                        // shows nine columns while getSelectedItemID can still map a row index to
                        // its id.
                        vid.add(rset.getLong(10));
                    }
                } catch (Exception e) {
                    // Failures are only logged. The finally block still builds and installs a
                    // model, which then holds the blank row plus any rows read before the error.
                    AL.logException(e, false);
                } finally {
                    // 1. Column names
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add(String.valueOf("?"));
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    // Metadata labels are used only when columnNames is null, and
                                    // they also leave out the id column.
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (SQLException e) {
                                vc.add(String.valueOf("?"));
                            }
                        }
                    } else {
                        // With the columnNames array declared below, this branch is the one taken;
                        // any "id" entry is dropped so the headers match the nine shown columns.
                        for (int i = 0; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id")) {
                                vc.add(columnNames[i]);
                            }
                        }
                    }
                    // 2. Close result set
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e) {
                            // Forget about it
                            e.printStackTrace();
                        }
                    }
                    // 3. Close statement
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e) {
                            // Forget about it
                            e.printStackTrace();
                        }
                    }
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    if (waitFor) {
                        // The constructor may be waiting on the event thread, and a model queued
                        // through invokeLater would then never be installed, so in this mode it is
                        // set directly from the worker thread.
                        partneriComboBox.setTableModel(modelTable);
                        partneriComboBox.setTxtSize(10);
                        synchronized (obj) {
                            // The flag lets the constructor see a notify that fired before it
                            // reached wait.
                            modelReady = true;
                            obj.notify();
                        }
                    } else {
                        //set model table
                        Runnable doInsert = new Runnable() {

                            @Override
                            public void run() {
                                partneriComboBox.setTableModel(modelTable);
                                partneriComboBox.setTxtSize(10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }
                return "OK";
            }
        };
        worker.execute();
        if (waitFor) {
            // The loop rechecks modelReady after each wake-up. An interrupt ends the wait, and the
            // constructor then returns whether or not the model is ready.
            try {
                synchronized (obj) {
                    while (!modelReady) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public String getSelectedItem() {
        return partneriComboBox.getSelectedTxt();
    }

    public String getSelectedItemSifra() {
	JXTable table = partneriComboBox.getTable();
        // Returns the partner code from column 1 of the selected row, or an empty string when no
        // row is selected.
        int selrow = partneriComboBox.getSelectedRow();
	if ( selrow < 0 ) return "";
        TableModel tm = table.getModel();
        return (String) tm.getValueAt(selrow, 1);
    }

    public void setSelectedItemSifra(String sifra) {
        JXTable table = partneriComboBox.getTable();
        TableModel tm = table.getModel();
        // A linear scan for the first row whose column 1 equals sifra; if nothing matches, the
        // selection is left unchanged. The table row, the combo's selected row and its text from
        // column 0 are set together so that they agree.
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                partneriComboBox.setSelectedRow(i);
                partneriComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    public void setInitialItemSifra(String sifra) {
        JXTable table = partneriComboBox.getTable();
        TableModel tm = table.getModel();
        // Same lookup as setSelectedItemSifra, and it also records the row through setInitialRow.
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                partneriComboBox.setSelectedRow(i);
                partneriComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                partneriComboBox.setInitialRow(i);
                break;
            }
        }
    }

    public long getSelectedItemID() {
        JXTable table = partneriComboBox.getTable();
        int selrow = partneriComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        // The id is looked up by the selected row index in the SifarnikTableModel built from vid.
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }
    boolean ft = true;
    /**
     * Fixed headers for the nine shown columns, in the order the result columns are copied into
     * each row.
     */
    String[] columnNames = {"naziv", "sifra", "zemlja", "pb", "mesto", "adresa", "mb", "pib", "jmbg"};
    /**
     * Java runs field initializers before the constructor body, so these vectors exist when the
     * worker starts even though they are declared last.
     */
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
}
