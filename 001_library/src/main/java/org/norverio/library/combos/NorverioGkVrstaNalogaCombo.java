/*
 * Loads the rows of a query, by default the active and valid records of the schema's
 * gk_vrsta_naloga table ordered by naziv, on a background worker into a SifarnikTableModel and
 * installs it in the given tree-table combo box. Each loaded row shows naziv and sifra, while its
 * id sits in a parallel list at the same index, with a blank first row of id 0 ahead of the
 * results. When waitFor is set, the constructor blocks until the worker has installed the model,
 * using obj and the loaded flag; otherwise it returns at once and the model is installed later on
 * the event thread. The getters and setters then read and select rows by the sifra in column 1
 * through the combo's table.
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
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioGkVrstaNalogaCombo  {
    NorverioComboBoxTreeTable vrstaNalogaComboBox;

    SifarnikTableModel modelTable;
    Gk_vrsta_nalogaTable vrstaNalogaTable;
    Connection conn;
    String schema;
    String sql;
    /**
     * When true, the constructor does not return until the model has been set on the combo box.
     */
    boolean waitFor;

    /**
     * Lock and flag that pass the end of loading from the worker to a waiting constructor; loaded
     * is both set and tested while holding obj.
     */
    Object obj = new Object();
    boolean loaded = false;
    
    public NorverioGkVrstaNalogaCombo(final NorverioComboBoxTreeTable vnc,final Gk_vrsta_nalogaTable vnt,
            final Connection conn, String schema, String qry, boolean waitFor) {
        this.vrstaNalogaComboBox = vnc;
        this.vrstaNalogaTable = vnt;
        this.conn = conn;
        this.schema = schema;
        this.sql = qry;
        this.waitFor = waitFor;

        final SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {

                // A non-null qry replaces the default; whatever it returns, each row's naziv,
                // sifra and id are taken from vrstaNalogaTable.data after rsToData.
                String sqlQuery = sql!=null?sql:String.format("SELECT id,naziv,sifra FROM %s.gk_vrsta_naloga WHERE aktivan and vazeci order by naziv",schema);

                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    Vector<String> v = new Vector<String>(2);
                    // dodajem prazan red da se lepo koristi u Model-u
                    v.add("");
                    v.add("");
                    // The blank row gets id 0 so vid stays index-aligned with vv: with two
                    // results, vv holds three rows and vid holds 0 and the two ids, so row 2 maps
                    // to the second result.
                    vid.add((long)0);

                    vv.add(v);
                    while (rset.next()) {
                        vrstaNalogaTable.rsToData(rset);
                        // Column names are taken from the entity once, on the first row; with no
                        // rows columnNames stays null and the headers come from the result set
                        // metadata below.
                        if (ft) {
                            ft = false;
                            columnNames = vrstaNalogaTable.colName;
                        }
                        Vector<String> vr = new Vector<String>(2);
                        vr.add(vrstaNalogaTable.data.naziv);
                        vr.add(vrstaNalogaTable.data.sifra);

                        vv.add(vr);
                        vid.add(vrstaNalogaTable.data.id);
                    }
                } catch (Exception e) {
                    AL.logException(e,false);
                } finally {

                    // Headers are built in finally so a model is made even after a failed query; a
                    // failed executeQuery leaves rset null and a single "?" header.
                    if (columnNames == null) {
                        if (rset == null)
                            vc.add("?");
                        else
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id"))
                                        vc.add(rsmd.getColumnLabel(i));
                                }
                            } catch (SQLException e) {
                                vc.add("?");
                            }

                    } else {
                        // Starts at index 1, so entry 0 is left out as well as any entry named id;
                        // the remaining names become the headers.
                        for (int i = 1; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id"))
                                vc.add(columnNames[i]);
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

                    // After a failure the model still holds the blank row, so the combo gets a
                    // model with at least that row.
                    modelTable=new SifarnikTableModel(vv,vc,vid);

                    // The constructor is blocked waiting here, so the model is set directly from
                    // the worker before loaded is raised and the waiter is woken.
                    if(NorverioGkVrstaNalogaCombo.this.waitFor){
                        vrstaNalogaComboBox.setTableModel(modelTable);
                        vrstaNalogaComboBox.setTxtSize(10);
                        // odblokiraj calling thread
                        synchronized(obj){
                            NorverioGkVrstaNalogaCombo.this.loaded = true;
                            obj.notify();
                        }
                    } else{
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                vrstaNalogaComboBox.setTableModel(modelTable);
                                vrstaNalogaComboBox.setTxtSize(10);
                            }
                        };
                        // Without a waiter the model is installed on the Swing event thread.
                        SwingUtilities.invokeLater(doInsert);
                    }

                }

                return "OK";
            }
        };
        worker.execute();

        // Waits until the worker has set the model; a notify sent before this wait starts is
        // seen through the loaded flag.
        if (this.waitFor){
            try{
                synchronized(obj){
                    // An interrupt ends the wait early, and the constructor then returns whether
                    // or not the model is set.
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException e) {
                //nista
            }
        }

    }

    public String getSelectedItem() {
        return vrstaNalogaComboBox.getSelectedTxt();

    }

    /**
     * Maps the combo's selected row to its id through the model's parallel id list; the blank
     * first row yields 0.
     */
    public long getSelectedItemID() {
        JXTable table=vrstaNalogaComboBox.getTable();
        int selrow=vrstaNalogaComboBox.getSelectedRow();
        TableModel tm=(TableModel)table.getModel();

        long tmp=((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }
    public String getSelectedItemSifra() {
        JXTable table=vrstaNalogaComboBox.getTable();
        int selrow=vrstaNalogaComboBox.getSelectedRow();
        // A negative row means nothing is selected, and an empty string is returned.
        if(selrow<0) return "";
        TableModel tm=(TableModel)table.getModel();

        return (String)tm.getValueAt(selrow, 1);
    }

    /**
     * Scans column 1 for the first row whose sifra equals the argument, selects it in both the
     * table and the combo and shows its naziv from column 0; with no match nothing changes, and an
     * empty sifra matches the blank first row.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table=vrstaNalogaComboBox.getTable();
        TableModel tm=(TableModel)table.getModel();
        for (int i=0;i<tm.getRowCount();i++){
            String s=(String)tm.getValueAt(i, 1);
            if (s.equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                vrstaNalogaComboBox.setSelectedRow(i);
                vrstaNalogaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }

    }

    /**
     * Same search as setSelectedItemSifra, and the found row is also recorded as the combo's
     * initial row.
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table=vrstaNalogaComboBox.getTable();
        TableModel tm=(TableModel)table.getModel();
        for (int i=0;i<tm.getRowCount();i++){
            String s=(String)tm.getValueAt(i, 1);
            if (s.equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                vrstaNalogaComboBox.setSelectedRow(i);
                vrstaNalogaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                vrstaNalogaComboBox.setInitialRow(i);
                break;
            }
        }

    }


    /**
     * Stays true until the first result row has supplied the column names.
     */
    boolean ft = true;
    String[] columnNames = null;
    /**
     * vc holds the headers, vv one naziv/sifra pair per row and vid the id of each vv row at the
     * same index; the worker fills all three.
     */
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);

}
