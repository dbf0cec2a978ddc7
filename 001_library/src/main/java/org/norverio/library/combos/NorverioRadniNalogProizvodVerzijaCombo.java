/*
 * Loads work orders into a table-backed combo box from a background worker. The worker runs either
 * the caller's SQL or a default query that joins work orders, articles and product versions,
 * limited to four statuses and to active, valid rows. It turns each result row into a three-cell
 * row, keeps a parallel list of ids, and installs the resulting table model on the combo box. With
 * waitFor set, the constructor blocks until the model is installed; otherwise the selection
 * helpers only see rows once the event dispatch thread has run the queued update.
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
import org.norverio.library.entiteti.Rnp_radni_nalogTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioRadniNalogProizvodVerzijaCombo {
    NorverioComboBoxTreeTable radniNalogComboBox;
    SifarnikTableModel modelTable;
    Rnp_radni_nalogTable radniNalogTable;
    Connection conn;
    String schema;
    String sql;
    /**
     * Lock shared by the worker and the constructor; modelSet is written and read only while
     * holding it, so the flag and the notify stay consistent.
     */
    final Object obj = new Object();
    boolean modelSet=false;
    boolean waitFor=false;
    NorverioTaskData td;
    public NorverioRadniNalogProizvodVerzijaCombo(
            NorverioTaskData td,
            final NorverioComboBoxTreeTable radniNalogComboBox,
            final Rnp_radni_nalogTable radniNalogTable,
            final Connection conn, final String schema,
            final String sql, boolean waitFor
    ) {
        this.radniNalogComboBox = radniNalogComboBox;
        this.radniNalogTable = radniNalogTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor=waitFor;
        this.td=td;

        SwingWorker worker = new SwingWorker() {
                    @Override
                    public Object doInBackground() {
                        // The default query joins the article name to the product code into one
                        // proizvod column, and the version name to the work order version into one
                        // verzija column, using the separator given as the first two format
                        // arguments. The three schema names come from td and the four status
                        // values fill the OR clause, so arguments must follow placeholder order. A
                        // non-null sql replaces all of this and must still return the columns the
                        // loop reads.
                        String sqlstr = ((sql!=null)?sql:
                        String.format("SELECT rn.id as id, rn.brojdok as brojdok, a.naziv||'%s'|| v.proizvod as proizvod, v.naziv||'%s'|| rn.verzija as verzija FROM %s.rnp_radni_nalog as rn, %s.artikli as a, %s.ver_verzija_proizvoda as v WHERE (rn.status='%s' OR  rn.status='%s' OR rn.status='%s' OR rn.status='%s') AND a.sifra=v.proizvod AND v.brojdok=rn.verzija AND rn.aktivan AND rn.vazeci AND a.aktivan AND a.vazeci AND v.vazeci AND v.aktivan ", " \u2219 ", " \u2219 ",
                        td.getSchema(NorverioTabele.SCHEMA.RNP_RADNI_NALOG), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA),
                        Rnp_radni_nalogTable.Status_rnEnum.STATUS_TERMINIRAN.getValue(),
                        Rnp_radni_nalogTable.Status_rnEnum.STATUS_URADU.getValue(),
                        Rnp_radni_nalogTable.Status_rnEnum.STATUS_DELIMICNOZAVRSEN.getValue(),
                        Rnp_radni_nalogTable.Status_rnEnum.STATUS_DELIMICNOTERMINIRAN.getValue()
                        ));

                        System.out.println(sqlstr);
                        Statement st = null;
                        ResultSet rs = null;
                        try {
                            st = conn.createStatement();
                            st.setFetchSize(100);
                            rs=st.executeQuery(sqlstr);
                            // empty first row for "no selection"
                            Vector<String> v=new Vector<>(3);
                            // The placeholder row gets id 0 at the same index in vid, keeping vv
                            // and vid aligned so that index i in both always refers to the same
                            // row.
                            v.add("");
                            v.add("");
                            v.add("");
                            v.add("");
                            v.add("");
                            vid.add(0L);
                            vv.add(v);
                            while(rs.next()) {
                                // rsToData fills radniNalogTable.data from the current row, which
                                // supplies brojdok, verzija and id; proizvod is read from the
                                // result set directly by its label.
                                radniNalogTable.rsToData(rs);
                                // ft makes the column names get copied from
                                // radniNalogTable.colName exactly once, on the first row.
                                if(ft){
                                    ft=false;
                                    columnNames = radniNalogTable.colName;
                                }
                                Vector<String> row=new Vector<>(3);
                                row.add(radniNalogTable.data.brojdok);
                                row.add(rs.getString("proizvod"));
                                row.add(radniNalogTable.data.verzija);
                                vv.add(row);
                                vid.add(radniNalogTable.data.id);
                            }
                        } catch (Exception e) {
                            // After a failure the finally block still builds and installs a model,
                            // so the combo box ends up with at least the placeholder row.
                            AL.logException(e,false);
                        } finally {
                            // columnNames is still null when no row was read. In that case the
                            // labels come from result set metadata, skipping "id", or "?" is used
                            // when there is no result set or the metadata call fails.
                            if (columnNames == null) {
                                if (rs==null)
                                    vc.add("?");
                                else{
                                    try {
                                        ResultSetMetaData rsmd=rs.getMetaData();
                                        int columnCount = rsmd.getColumnCount();
                                        for(int i=1; i<=columnCount; i++){
                                            if (!rsmd.getColumnLabel(i).equals("id"))
                                                vc.add(rsmd.getColumnLabel(i));
                                        }
                                    } catch (SQLException ex) {
                                        vc.add("?");
                                    }

                                }

                            }
                            else{
                                // Starting at index 1 skips the first entry of colName as well as
                                // any entry named "id".
                                for(int i=1; i<columnNames.length; i++){
                                    if (!columnNames[i].equals("id"))
                                        vc.add(columnNames[i]);
                                }
                            }
                            if (rs != null) {
                                try {
                                    rs.close();
                                    rs = null;
                                } catch (Exception x) {
                                    x.printStackTrace();
                                }
                            }
                            if (st != null) {
                                try {
                                    st.close();
                                    st = null;
                                } catch (Exception x) {
                                    x.printStackTrace();
                                }
                            }
                            // Example: a query returning two work orders yields three rows in vv
                            // and vid holding [0, id1, id2].
                            modelTable=new SifarnikTableModel(vv,vc,vid);
                            // In this branch the model is set from the worker thread itself, and
                            // only then is the waiting constructor released.
                            if (waitFor){
                                radniNalogComboBox.setTableModel(modelTable);
                                radniNalogComboBox.setTxtSize(10);
                                // With waitFor set, the constructor thread is blocked in (or about
                                // to enter) obj.wait(); modelSet and this notify release it once the
                                // model is installed on the combo box.
                                synchronized(obj){
                                    modelSet=true;
                                    obj.notify();
                                }
                            }
                            else{
                                Runnable doInsert = new Runnable() {

                                    @Override
                                    public void run() {

                                        radniNalogComboBox.setTableModel(modelTable);
                                        radniNalogComboBox.setTxtSize(10);
                                    }
                                };
                                // Without waitFor the constructor has already returned, so until
                                // this runnable executes the combo box has no model from this
                                // class.
                                SwingUtilities.invokeLater(doInsert);
                            }
                        }
                        return "OK";
                    }

                };
        worker.execute();
        // With waitFor set, the constructor does not return until the worker has built and set the
        // table model. The modelSet flag covers the case where the worker finishes before this
        // wait starts.
        if(waitFor)
        try {
            synchronized(obj){
                // If the thread is interrupted, the catch ends the wait and the constructor
                // returns, possibly before the model is set.
                while(!modelSet)
                    obj.wait();
            }
        } catch (InterruptedException ex) {}

    }


    public String getSelectedItem() {
        return(radniNalogComboBox.getSelectedTxt());
    }

    public long getSelectedItemID() {
        JXTable sifarnikAccountingTable = radniNalogComboBox.getTable();
        int selrow = radniNalogComboBox.getSelectedRow();
        TableModel tm = sifarnikAccountingTable.getModel();
        // The selected row index is mapped through vid, so the placeholder row returns 0. The cast
        // only holds once this class's model is installed.
        long tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;

    }

    public String getSelectedItemSifra() {
        JXTable sifarnikAccountingTable = radniNalogComboBox.getTable();
        int selrow = radniNalogComboBox.getSelectedRow();
        // A negative row means nothing is selected, so an empty string is returned instead of
        // reading a cell.
        if (selrow <0) return ("");
        TableModel tm = sifarnikAccountingTable.getModel();
        return((String)tm.getValueAt(selrow, 1));

    }

    public void setSelectedItemSifra(String sifra) {
        JXTable sifarnikAccountingTable = radniNalogComboBox.getTable();
        TableModel tm = sifarnikAccountingTable.getModel();

        // Linear scan where the first matching row wins. With no match, or a null sifra, the
        // selection is left unchanged.
        for(int i=0; i<tm.getRowCount(); i++){
            if(((String)tm.getValueAt(i, 0)).equals(sifra)) {
                sifarnikAccountingTable.setRowSelectionInterval(i, i);
                radniNalogComboBox.setSelectedRow(i);
                radniNalogComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }

    }

    public void setSelectedItemNaziv(String sifra) {
        JXTable sifarnikAccountingTable = radniNalogComboBox.getTable();
        TableModel tm = sifarnikAccountingTable.getModel();

        for(int i=0; i<tm.getRowCount(); i++){
            // Matching is done on column 1, but the text shown in the combo box is still taken
            // from column 0.
            if(((String)tm.getValueAt(i, 1)).equals(sifra)) {
                sifarnikAccountingTable.setRowSelectionInterval(i, i);
                radniNalogComboBox.setSelectedRow(i);
                radniNalogComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }

    }
    public void setInitialItemSifra(String sifra) {
        JXTable sifarnikAccountingTable = radniNalogComboBox.getTable();
        TableModel tm = sifarnikAccountingTable.getModel();

        for(int i=0; i<tm.getRowCount(); i++){
            if(((String)tm.getValueAt(i, 1)).equals(sifra)) {
                sifarnikAccountingTable.setRowSelectionInterval(i, i);
                radniNalogComboBox.setSelectedRow(i);
                radniNalogComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                // Besides selecting the row, this also records it as the combo box's initial row.
                radniNalogComboBox.setInitialRow(i);
                break;
            }
        }

    }

    /**
     * These fields are declared last, but Java runs field initializers before the constructor
     * body, so the worker always finds them created. ft stays true until the first row arrives.
     */
    boolean ft=true;
    String[] columnNames=null;
    Vector<String> vc = new Vector<>(0);
    Vector<Vector<String>> vv = new Vector<>(0);
    Vector<Long> vid=new Vector<Long>(0);
  
}
