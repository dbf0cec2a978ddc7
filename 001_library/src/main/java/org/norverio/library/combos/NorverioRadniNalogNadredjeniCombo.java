/*
 * Loads work orders into a combo-box tree-table and reads or sets its selection by code (column 0)
 * or by id. The constructor starts a worker that runs either the caller's SQL or a default query.
 * The worker collects eight display columns per row into vv, puts each row's id at the same index
 * in vid, and installs a SifarnikTableModel built from vv, vc and vid on the combo. With waitFor,
 * the constructor returns only after the model is set; otherwise the model is set later on the
 * event thread through invokeLater.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Rnp_radni_nalogTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioRadniNalogNadredjeniCombo {

    NorverioComboBoxTreeTable nalogComboBox;
    SifarnikTableModel modelTable;
    Rnp_radni_nalogTable nalogTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    /**
     * Monitor shared by the constructor, which waits on it, and the worker, which notifies it once
     * the model is installed.
     */
    final Object obj = new Object();
    String radniNalog = null;
    NorverioTaskData td;

    public NorverioRadniNalogNadredjeniCombo(NorverioTaskData td, final NorverioComboBoxTreeTable nalogComboBox, Rnp_radni_nalogTable nalogTable,
            Connection conn, String schema, String sql, boolean waitFor, String radniNalog) {
        this.nalogComboBox = nalogComboBox;
        this.nalogTable = nalogTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;

        this.waitFor = waitFor;
        this.radniNalog = radniNalog;
        this.td=td;

        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {
                // A caller-supplied sql runs as is and ignores radniNalog, so it must return the
                // same nine columns in the same order, with the id ninth. The first %s is the
                // schema argument; each joined table takes its own schema from td. Orders with no
                // matching product version are dropped by the inner JOIN.
                String sqlQuery = sql != null ? sql : String.format("SELECT rn.brojdok as sifra, ver.naziv as verzija, p.naziv as primalac, par.naziv as narucilac, oj.naziv as odelenje," +
                        "rn.nadredjen_rn as nadredjen_rn, rn.planirana_kolicina as planirana_kolicina, rn.izradjena_kolicina as izradjena_kolicina," +
                        "rn.id  FROM %s.rnp_radni_nalog as rn LEFT JOIN %s.partneri as p ON p.partner=rn.primalac LEFT JOIN %s.partneri as par ON par.partner=rn.narucilac" +
                        " LEFT JOIN %s.organizacija_firme as oj ON oj.sifra=rn.odelenje JOIN %s.ver_verzija_proizvoda as ver ON ver.brojdok=rn.verzija " +
                        "WHERE rn.aktivan and rn.vazeci AND rn.brojdok not like ? order by rn.brojdok",
                        schema,td.getSchema(NorverioTabele.SCHEMA.PARTNERI),td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
                        td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME),td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA));

                java.sql.Statement stmt = null;
                ResultSet rset = null;

                try {
                    if (sql != null) {
                        stmt = conn.createStatement();
                        stmt.setFetchSize(100);

                        rset = stmt.executeQuery(sqlQuery);
                    } else {
                        // the excluded work order is bound as a parameter
                        PreparedStatement pstmt = conn.prepareStatement(sqlQuery);
                        stmt = pstmt;
                        pstmt.setFetchSize(100);
                        // A null radniNalog is bound as the text "null", because String.valueOf of
                        // a null String reference gives that text.
                        pstmt.setString(1, String.valueOf(radniNalog));

                        rset = pstmt.executeQuery();
                    }

                    // Row 0 is a blank entry of eight empty strings. Query rows therefore start at
                    // index 1.
                    Vector<String> v = new Vector<String>(8);
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    // Id 0 goes with the blank row, keeping vid index-aligned with vv.
                    vid.add(Long.valueOf(0L));

                    vv.add(v);

                    while (rset.next()) {
                        Vector<String> vr = new Vector<String>(8);
                        vr.add(rset.getString(1));
                        vr.add(rset.getString(2));
                        vr.add(rset.getString(3));
                        vr.add(rset.getString(4));
                        vr.add(rset.getString(5));
                        vr.add(rset.getString(6));
                        vr.add(rset.getString(7));
                        vr.add(rset.getString(8));
                        vv.add(vr);
                        // getLong returns 0 for an SQL NULL id. For example, rows A (id 17) and B
                        // (id 42) give vv = [blank, A, B] and vid = [0, 17, 42].
                        vid.add(rset.getLong(9));
                    }
                } catch (Throwable e) {
                    AL.logException(e, false);
                } finally {
                    // The finally block runs on success and on a caught failure, so a model is
                    // always built and the waiting constructor is notified. Since columnNames is
                    // set by its initializer before the constructor body runs, headers come from
                    // that array and the metadata branch is not taken.
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (Throwable ex) {
                                vc.add("?");
                            }
                        }
                    } else {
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
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    modelTable = new SifarnikTableModel(vv, vc, vid);

                    if (waitFor) {
                        // With waitFor, the model is set from doInBackground itself before notify,
                        // so it is in place when the constructor resumes.
                        nalogComboBox.setTableModel(modelTable);
                        nalogComboBox.setTxtSize(10);
                        synchronized (obj) {
                            obj.notify();

                        }

                    } else {
                        Runnable doInsert = new Runnable() {

                            @Override
                            public void run() {
                                nalogComboBox.setTableModel(modelTable);
                                nalogComboBox.setTxtSize(10);

                            }
                        };

                        // Without waitFor, the model and text size are applied on the event thread
                        // after the worker finishes.
                        SwingUtilities.invokeLater(doInsert);

                    }

                }
                return "OK";
            }
        };

        if (waitFor) {
            // blocks this thread until the worker has finished
            try {
                // The lock is taken before execute, so the worker's synchronized notify cannot run
                // until wait has released the lock. This means the notification cannot be missed.
                synchronized (obj) {
                    worker.execute();
                    obj.wait();
                }
            } catch (InterruptedException ex) {
            }
        } else {
            worker.execute();
        }
    }

    public String getSelectedItem() {

        return nalogComboBox.getSelectedTxt();

    }

    /**
     * Returns "" when no row is selected. Otherwise it returns the code in column 0, which is ""
     * for the blank row 0.
     */
    public String getSelectedItemSifra() {
        JXTable table = nalogComboBox.getTable();
        int selrow = nalogComboBox.getSelectedRow();
        if (selrow < 0) {
            return "";
        }

        TableModel tm = table.getModel();
         return (String) tm.getValueAt(selrow, 0);
    }

    /**
     * A null sifra matches no row, because equals is called on the cell value, so the selection
     * stays as it was.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = nalogComboBox.getTable();
        TableModel tm = table.getModel();

        for (int i = 0; i < tm.getRowCount(); i++) {
            // Rows are matched on column 0 and show column 0 as the text. Only the first match is
            // selected, and with no match the selection is unchanged.
            if (((String) tm.getValueAt(i, 0)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                nalogComboBox.setSelectedRow(i);
                nalogComboBox.setSelectedTxt(((String) tm.getValueAt(i, 0)));
                break;
            }
        }
    }
     /**
      * Selects a row the same way as setSelectedItemSifra and also records it as the combo's
      * initial row through setInitialRow.
      */
     public void setInitialItemSifra(String sifra) {
        JXTable table = nalogComboBox.getTable();
        TableModel tm = table.getModel();

        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 0)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                nalogComboBox.setSelectedRow(i);
                nalogComboBox.setSelectedTxt(((String) tm.getValueAt(i, 0)));
                nalogComboBox.setInitialRow(i);
                break;
            }
        }
    }

    /**
     * Reads the id from vid at the combo's selected row; row 0 gives 0 and row 2 in the example
     * above gives 42. Unlike getSelectedItemSifra, a negative row is passed to getID without a
     * check. The cast requires the table model to be a SifarnikTableModel.
     */
    public long getSelectedItemID() {
        JXTable table = nalogComboBox.getTable();
        int selrow = nalogComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }

    boolean ft = true;
    /**
     * Header labels for the eight display columns, in the same order as the first eight columns of
     * the query. Any "id" entry would be skipped when filling vc.
     */
    String[] columnNames = {
        "sifra",
        "verzija",
        "primalac",
        "narucilac",
        "odelenje",
        "nadredjen_rn",
        "planirana_kolicina",
        "izradjena_kolicina"
    };
    /**
     * vc holds the headers, vv the row data and vid the row ids. All three are filled only by the
     * worker.
     */
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<java.lang.Long> vid = new Vector<java.lang.Long>(0);
}
