/*
 * Fills a tree-table combo box with the packagings of one article, read from the database on a
 * background worker. The worker first reads active, valid packaging types into a code-to-name map.
 * It then reads packaging rows into parallel vectors of display rows and ids, headed by a blank
 * row with id 0, and wraps them in a SifarnikTableModel that is installed in the combo. When
 * waitFor is set, the constructor blocks on a shared lock until the model is installed; otherwise
 * the model is handed to the Swing event thread. The getters and setters read or select rows of
 * that installed model by index, code or EAN.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.Artikli_pakovanjaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Ugovor_kupacTable;
import org.norverio.library.entiteti.Vrste_pakovanjaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioPakovanjeCombo {

    /**
     * Joins the packaging type code and its name in the first column, and is split on again by the
     * sifra setters to get the code back; it holds no regex metacharacters, so String.split treats
     * it literally.
     */
    final String SEPARATOR = " ∙ ";
    NorverioComboBoxTreeTable pakovanjeComboBox;
    SifarnikTableModel modelTable;
    Ugovor_kupacTable ugovorTable;
    Connection conn;
    String schema, sql;
    boolean waitFor;
    /**
     * Lock and flag for the waitFor handshake: the worker sets loaded and notifies under obj, and
     * the constructor waits on obj until loaded is true.
     */
    final Object obj = new Object();
    NorverioTaskData td;
    boolean ft = true;
    boolean loaded = false;
    /**
     * Six headers, one per cell built for each row below, so headers and row width stay in step.
     */
    String[] columnNames = {"tippak", "naziv", "ean", "jm", "netojm", "brutojm"};
    /**
     * vv and vid are filled together, so the id of display row i is vid.get(i), and the blank
     * first row gets id 0.
     */
    Vector<String> vc = new Vector<>(0);
    Vector<Vector<String>> vv = new Vector<>(0);
    Vector<Long> vid = new Vector<>(0);

    public NorverioPakovanjeCombo(final NorverioTaskData td, NorverioComboBoxTreeTable pakovanjeComboBox, Connection conna,
            String schemaa, String sqla, boolean waitFora, final String artikal) {
        this.pakovanjeComboBox = pakovanjeComboBox;
        this.conn = conna;
        this.schema = schemaa;
        this.sql = sqla;
        this.waitFor = waitFora;
        this.td = td;

        SwingWorker worker = new SwingWorker() {
            public Object doInBackground() {
                Statement stmt = null, vrsteStmt = null;
                ResultSet rset = null, vrsteRset = null;
                HashMap<String, String> vrstePakovanjaHashMap = new HashMap<String, String>();

                // Only packaging types that are both aktivan and vazeci are read, so a tippak with
                // no such type gets a null name.
                String vrstePakovanjaQuery = String.format("SELECT * FROM %s.vrste_pakovanja WHERE aktivan and vazeci", td.getSchema(NorverioTabele.SCHEMA.VRSTE_PAKOVANJA));
                Vrste_pakovanjaTable vrTable = new Vrste_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.VRSTE_PAKOVANJA));
                try {
                    vrsteStmt = conn.createStatement();
                    vrsteRset = vrsteStmt.executeQuery(vrstePakovanjaQuery);
                    while (vrsteRset.next()) {
                        vrTable.rsToData(vrsteRset);
                        // Maps type code to name; if a code repeats, the last row read wins.
                        vrstePakovanjaHashMap.put(vrTable.data.sifra, vrTable.data.naziv);
                    }
                } catch (SQLException sqe) {
                    AL.logException(sqe, false);
                } finally {
                    try {
                        if (vrsteStmt != null) {
                            vrsteStmt.close();
                        }
                        if (vrsteRset != null) {
                            vrsteRset.close();
                        }
                    } catch (SQLException e) {
                    }
                }
                String sqlQuery;
                // A caller-supplied query is used verbatim in place of the per-article query.
                if (sql != null) {
                    sqlQuery = sql;
                } else {
                    // Single quotes in the article code are doubled so it stays inside the SQL
                    // string literal; rows come ordered by tippak.
                    sqlQuery = String.format("SELECT * from %s.artikli_pakovanja WHERE aktivan and vazeci "
                            + "and sifra='%s' order by tippak", schema,
                            artikal == null ? null : artikal.replace("'", "''"));
                }
                Artikli_pakovanjaTable apTable = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
                try {
                    stmt = conn.createStatement();
                    // Asks the JDBC driver to fetch rows in batches of 100 per round trip.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    // empty first row with id 0
                    Vector<String> v = new Vector<>(3);
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    vid.add(0L);
                    vv.add(v);
                    while (rset.next()) {
                        apTable.rsToData(rset);
                        Vector<String> vr = new Vector<>(5);
                        // Builds the first cell as code, separator and type name, e.g. tippak "K1"
                        // with name "Kutija" gives "K1 ∙ Kutija"; a missing name gives "K1 ∙ null"
                        // by string concatenation.
                        vr.add(apTable.data.tippak + SEPARATOR + vrstePakovanjaHashMap.get(apTable.data.tippak));
                        vr.add(apTable.data.naziv);
                        vr.add(apTable.data.ean);
                        vr.add(apTable.data.jm);
                        vr.add(apTable.data.netojm.toString());
                        vr.add(apTable.data.brutojm.toString());
                        vv.add(vr);
                        vid.add(apTable.data.id);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount(), i;
                                for (i = 0; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (SQLException e1) {
                                vc.add("?");
                            }
                        }
                    } else {
                        // Any header named id would be skipped; with the six names given, all six
                        // are kept.
                        for (int i = 0; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id")) {
                                vc.add(columnNames[i]);
                            }
                        }
                    }
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception xe) {
                            xe.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception xe) {
                            xe.printStackTrace();
                        }
                    }
                    // The model is built even after a failure: if executeQuery fails it has no
                    // rows, and a failure during the loop keeps the blank row and the rows read so
                    // far.
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    // With waitFor the model is set on this worker thread and the waiting
                    // constructor is released; otherwise it is queued on the Swing event thread.
                    if (waitFor) {
                        setComboModelAndTextSize(modelTable, 10);
                        synchronized (obj) {
                            loaded = true;
                            obj.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                setComboModelAndTextSize(modelTable, 10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }
                return "OK";
            }
        };
        worker.execute();
        // The loop rechecks loaded, so a spurious wakeup does not end the wait, and a notify sent
        // before the wait starts is not lost. An interrupt ends the wait silently.
        if (waitFor) {
            try {
                synchronized (obj) {
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public String getSelectedItem() {
        return pakovanjeComboBox.getSelectedTxt();
    }

    /**
     * Reads the id from the parallel id vector at the selected row; the cast relies on the model
     * installed by setComboModelAndTextSize. The blank row yields 0.
     */
    public long getSelectedItemID() {
        JXTable table = pakovanjeComboBox.getTable();
        int selrow = pakovanjeComboBox.getSelectedRow();
        long tmp;
        TableModel tm = table.getModel();
        tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }

    /**
     * Returns the whole first cell, e.g. "K1 ∙ Kutija", not just the code before the separator;
     * with no selection it returns an empty string.
     */
    public String getSelectedItemSifra() {
        JXTable table = pakovanjeComboBox.getTable();
        int selrow = pakovanjeComboBox.getSelectedRow();
        if (selrow < 0) {
            return "";
        }
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 0);
    }

    public String getSelectedItemEAN() {
        JXTable table = pakovanjeComboBox.getTable();
        int selrow = pakovanjeComboBox.getSelectedRow();
        if (selrow < 0) {
            return "";
        }
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 2);
    }


    /**
     * Selects the first row whose EAN equals the argument; duplicates after it are never reached,
     * and with no match the selection is left unchanged.
     */
    public void setSelectedItemEAN(String ean) {
        JXTable table = pakovanjeComboBox.getTable();
        TableModel tm = table.getModel();
        String EanPakovanja = "";
        for (int i = 0; i < tm.getRowCount(); i++) {
            EanPakovanja = (String)tm.getValueAt(i, 2);
            if (EanPakovanja.equals(ean)) {
                table.setRowSelectionInterval(i, i);
                pakovanjeComboBox.setSelectedRow(i);
                // Here the combo text becomes the EAN itself, not the first column.
                pakovanjeComboBox.setSelectedTxt((String)tm.getValueAt(i, 2));
                break;
            }
        }
    }

    /**
     * Compares only the code part of the first cell: "K1 ∙ Kutija" splits to "K1", and the blank
     * row splits to "", so an empty sifra selects row 0.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = pakovanjeComboBox.getTable();
        TableModel tm = table.getModel();
        String sifraPakovanja = "";
        for (int i = 0; i < tm.getRowCount(); i++) {
            sifraPakovanja = ((String)tm.getValueAt(i, 0)).split(SEPARATOR)[0];
            if (sifraPakovanja.equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                pakovanjeComboBox.setSelectedRow(i);
                pakovanjeComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }
    }

    /**
     * Same matching as setSelectedItemSifra, and it also records the row as the combo's initial
     * row.
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table = pakovanjeComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 0)).split(SEPARATOR)[0].equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                pakovanjeComboBox.setSelectedRow(i);
                pakovanjeComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                pakovanjeComboBox.setInitialRow(i);
                break;
            }
        }
    }

    /**
     * The only place the model and the text size are set; the constructor reaches it from the
     * worker thread or the event thread, depending on waitFor.
     */
    private void setComboModelAndTextSize(SifarnikTableModel modelTable, int size) {
        pakovanjeComboBox.setTableModel(modelTable);
        pakovanjeComboBox.setTxtSize(size);
    }
}
