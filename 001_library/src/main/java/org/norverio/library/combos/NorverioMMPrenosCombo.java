/*
 * Loads inter-warehouse receipt records into a tree-table combo box on a background worker, then
 * reads or sets the combo's selection. The constructor starts a SwingWorker that runs either the
 * given query or a default one. The entity table parses each row, and the worker collects display
 * rows, column labels and ids into parallel vectors that start with a blank id-0 row. Those
 * vectors become a SifarnikTableModel handed to the combo. With waitFor the constructor blocks
 * until the worker has installed the model; otherwise the model is installed later on the event
 * thread.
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
import org.norverio.library.entiteti.Mmp_medjumagacinski_prijemTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioMMPrenosCombo {


    NorverioComboBoxTreeTable mmpComboBox;
    SifarnikTableModel modelTable;
     Mmp_medjumagacinski_prijemTable mmpTable;

    Connection conn;
    String schema;
    String sql;
    /**
     * When true, the worker installs the model itself and the constructor waits for it; when
     * false, installation is posted to the event thread and the constructor returns at once.
     */
    boolean waitFor;
    final Object obj=new Object();
    /**
     * With obj, forms the waitFor handshake: the flag lets the waiting loop ignore spurious
     * wakeups and covers a notify that fires before the constructor starts waiting.
     */
    boolean loaded=false;

    public NorverioMMPrenosCombo(NorverioComboBoxTreeTable cmb,Mmp_medjumagacinski_prijemTable pak,Connection conn,String schema,String sql,boolean waitFor){
        this.mmpComboBox=cmb;
        this.mmpTable=pak;
        this.conn=conn;
        this.schema=schema;
        this.sql=sql;
        this.waitFor=waitFor;

        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sqlPre;
                if(NorverioMMPrenosCombo.this.sql!=null){
                    sqlPre=NorverioMMPrenosCombo.this.sql;
                }else{
                    // The default query formats in the schema name. It keeps active rows with
                    // vazeci false and id other than 0, skips rows whose 7 characters from
                    // position 19 of brojdok equal the literal, and orders by veza_izlaz. Leaving
                    // out id 0 keeps the result from clashing with the placeholder row.
                    sqlPre=String.format("SELECT id,brojdok as mmp,veza_izlaz as mmi FROM %s.mmp_medjumagacinski_prijem WHERE aktivan and vazeci=false and id<>0 and substring(brojdok, 19,7)<>'Zapocet' order by veza_izlaz",NorverioMMPrenosCombo.this.schema);
                }
                System.out.println(sqlPre);
                Statement st=null;
                ResultSet rs=null;
                try {
                    st = NorverioMMPrenosCombo.this.conn.createStatement();
                    st.setFetchSize(100);
                    rs = st.executeQuery(sqlPre);
                    // empty first row with id 0
                    Vector <String> head=new Vector<String>(2);
                    head.add("");head.add("");
                    // The placeholder gets id 0, so row index i in vv always matches index i in
                    // vid.
                    vid.add(Long.valueOf(0));
                    vv.add(head);
                    while (rs.next()) {					
                        // The entity table parses the current row into its data object, and
                        // brojdok and veza_izlaz are copied from it into display columns 0 and 1.
                        NorverioMMPrenosCombo.this.mmpTable.rsToDataZaComboTreeTable(rs);
                        // Column names are taken from the entity table once, on the first row; if
                        // the query returns no rows they stay null.
                        if(ft){
                            ft=false;
                            columnNames=NorverioMMPrenosCombo.this.mmpTable.colName;
                        }
                        Vector <String>kvoc=new Vector<String>(2);
                        kvoc.add(NorverioMMPrenosCombo.this.mmpTable.data.brojdok);
                        kvoc.add(NorverioMMPrenosCombo.this.mmpTable.data.veza_izlaz);
                        vv.add(kvoc);
                        vid.add(Long.valueOf(NorverioMMPrenosCombo.this.mmpTable.data.id));

                    }

                } catch (Exception e) {
                    // The exception is logged and not rethrown, so the finally block still builds
                    // a model from the rows collected so far, at least the blank one.
                    AL.logException(e,false);
                } finally {
                    // Headers are chosen in this order: entity column names if a row was read,
                    // else the result set's labels, else a single "?" when there is no result set
                    // or its metadata fails. A column named id is always skipped.
                    if (columnNames == null) {
                        if (rs==null) {
                            vc.add("?");
                        }else{
                            try {
                                ResultSetMetaData rsmd = rs.getMetaData();
                                int colno = rsmd.getColumnCount();
                                for (int i = 1; i <= colno; i++) {
                                    if(!rsmd.getColumnLabel(i).equals("id"))
                                        vc.add(rsmd.getColumnLabel(i));
                                }
                            } catch (SQLException ex) {
                                vc.add("?");
                            }
                        }
                    } else {
                        // The loop starts at index 1, so element 0 of columnNames never becomes a
                        // header.
                        for (int i = 1; i < columnNames.length; i++) {
                            if(!columnNames[i].equals("id"))
                                vc.add(columnNames[i]);
                        }
                    }

                    if (rs != null) {
                        try {
                            rs.close();
                            rs = null;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (st != null) {
                        try {
                            st.close();
                            st = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    NorverioMMPrenosCombo.this.modelTable= new SifarnikTableModel(vv,vc,vid);
                    // With waitFor the model is set on the worker thread, since the thread that
                    // could otherwise apply it may be the one blocked in the constructor; loaded
                    // is set and notify called inside the monitor.
                    if(waitFor){
                        NorverioMMPrenosCombo.this.mmpComboBox.setTableModel(NorverioMMPrenosCombo.this.modelTable);
                        NorverioMMPrenosCombo.this.mmpComboBox.setTxtSize(10);
                        synchronized (NorverioMMPrenosCombo.this.obj) {
                            NorverioMMPrenosCombo.this.loaded=true;
                            NorverioMMPrenosCombo.this.obj.notify();
                        }
                    }else{
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                NorverioMMPrenosCombo.this.mmpComboBox.setTableModel(NorverioMMPrenosCombo.this.modelTable);
                                NorverioMMPrenosCombo.this.mmpComboBox.setTxtSize(10);
                            }
                        };
                        // Without waitFor, the combo is updated later on the event dispatch
                        // thread.
                        SwingUtilities.invokeLater(doInsert);
                    }

                }

                return "OK";
            }
        };

        worker.execute();

        if(waitFor){
            try {
                synchronized(obj) 
                { 
                    // Loops on loaded rather than waiting once; an interrupt ends the wait early
                    // and leaves loaded false.
                    while(!loaded)
                        obj.wait(); 
                }
            }catch(InterruptedException ex) {}
        }

    }


    public String getSelectedItem(){
        return mmpComboBox.getSelectedTxt();
    }
    /**
     * Maps the combo's selected row to its id through the model; with the placeholder selected
     * this gives 0.
     */
    public long getSelectedItemID(){
        JXTable table=mmpComboBox.getTable();
        int selrow=mmpComboBox.getSelectedRow();
        TableModel model=table.getModel();
        long id=((SifarnikTableModel)model).getID(selrow);
        return id;
    }

    public String getSelectedItemSifra(){
        JXTable table=mmpComboBox.getTable();
        int selrow=mmpComboBox.getSelectedRow();
        // Returns an empty string when no row is selected; otherwise returns the text in model
        // column 1.
        if(selrow<0) return "";
        TableModel model=table.getModel();
        return (String)model.getValueAt(selrow, 1);
    }

    /**
     * Selects the first row whose column 1 equals sifra and shows that column-1 text; with no
     * match the selection is left as it was.
     */
    public void setSelectedItemSifra(String sifra){
        JXTable table=mmpComboBox.getTable();
        TableModel model=table.getModel();
        for(int i=0;i<model.getRowCount();i++){
            if(((String)model.getValueAt(i,1)).equals(sifra)){
                table.setRowSelectionInterval(i,i);
                mmpComboBox.setSelectedRow(i);
                mmpComboBox.setSelectedTxt((String)model.getValueAt(i,1));
                break;
            }
        }
    }

    /**
     * Matches on column 1, like setSelectedItemSifra, but shows the column-0 text of the matched
     * row.
     */
    public void setSelectedItemNaziv(String sifra){
        JXTable table=mmpComboBox.getTable();
        TableModel model=table.getModel();
        for(int i=0;i<model.getRowCount();i++){
            if(((String)model.getValueAt(i,1)).equals(sifra)){
                table.setRowSelectionInterval(i,i);
                mmpComboBox.setSelectedRow(i);
                mmpComboBox.setSelectedTxt((String)model.getValueAt(i,0));
                break;
            }
        }
    }

   

    public void setInitialItemSifra(String sifra){
        JXTable table=mmpComboBox.getTable();
        TableModel model=table.getModel();
        for(int i=0;i<model.getRowCount();i++){
            if(((String)model.getValueAt(i,1)).equals(sifra)){
                table.setRowSelectionInterval(i,i);
                mmpComboBox.setSelectedRow(i);
                mmpComboBox.setSelectedTxt((String)model.getValueAt(i,0));
                // Also records the matched row as the combo's initial row.
                mmpComboBox.setInitialRow(i);
                break;
            }
        }
    }
    /**
     * These fields are declared after the constructor, but as instance initializers they are set
     * before its body runs, so the worker always finds these collections already created.
     */
    boolean ft=true;
    String[] columnNames=null;
    Vector<String> vc=new Vector<String>(0);
    Vector<Vector<String>> vv= new Vector<Vector<String>>(0);
    Vector<Long> vid=new Vector<Long>(0);

}
