/*
 * Loads the packaging variants of one article, or the rows of a caller-given query, into a
 * table-style combo box and offers selectors over its rows. The constructor starts a worker that
 * first reads packaging types into a code-to-name map. It then builds a blank first row plus one
 * six-column row per packaging, a parallel list of row ids and the column headers, and wraps them
 * in a SifarnikTableModel. With waitFor the worker installs the model itself and the constructor
 * blocks until the loaded flag is set; otherwise the model is installed later on the Swing thread.
 * The getters and setters read the combo's table model, so they find rows only after it is
 * installed.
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
     * Separates the packaging-type code from its name in the first column; the sifra setters split
     * on it.
     */
    final String SEPARATOR = " \u2219 ";
    
    NorverioComboBoxTreeTable pakovanjeComboBox;
    SifarnikTableModel modelTable;
    Ugovor_kupacTable ugovorTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    final Object obj = new Object();
    NorverioTaskData td;
    boolean ft = true;
    /**
     * Set under obj by a waiting load so the constructor can tell whether the notify has already
     * happened.
     */
    boolean loaded = false;

    /**
     * Headers for the six cells of each row; when non-null they are used instead of result-set
     * metadata.
     */
    String[] columnNames = {"tippak", "naziv","ean","jm","netojm","brutojm"};
    Vector<String> vc = new Vector<String>(0);
    /**
     * Rows of the model; vid holds the id of each row at the same index, with 0 for the blank
     * first row.
     */
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
   
    /**
     * When sql is null, artikal selects the packagings by article code; a non-null sql replaces
     * that query and must return the columns that Artikli_pakovanjaTable.rsToData reads.
     */
    public NorverioPakovanjeCombo(NorverioTaskData td, NorverioComboBoxTreeTable pakovanjeComboBox, Connection conn, String schema, String sql, boolean waitFor, final String artikal) {
        this.pakovanjeComboBox = pakovanjeComboBox;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;
        this.td = td;
       
        SwingWorker worker   = new SwingWorker() {

                @Override
                public Object doInBackground() {
                    Statement stmt = null;
                    ResultSet rset = null;
                    Statement stmt1 = null;
                    ResultSet rset1 = null;
                    HashMap<String,String> vrstePakovanjaHashMap = new HashMap<>();
                    // Only active and valid packaging types are mapped; a failure here is logged
                    // and loading goes on with a smaller map.
                    String vrstePakovanjaQuery = String.format("SELECT * FROM %s.vrste_pakovanja WHERE aktivan and vazeci", td.getSchema(NorverioTabele.SCHEMA.VRSTE_PAKOVANJA));
                    Vrste_pakovanjaTable vrTable = new Vrste_pakovanjaTable(conn,td.getSchema(NorverioTabele.SCHEMA.VRSTE_PAKOVANJA));
                    try {
                        stmt1 = conn.createStatement();
                        rset1 = stmt1.executeQuery(vrstePakovanjaQuery);
                        while (rset1.next()) {
                            vrTable.rsToData(rset1);
                            // Maps type code to name for the display text of the first column.
                            vrstePakovanjaHashMap.put(vrTable.data.sifra, vrTable.data.naziv );
                        }
                    } catch (SQLException ex) {
                        AL.logException(ex, false);
                    }finally {
                        try {if (stmt1 != null) stmt1.close();
                             if (rset1 != null) rset1.close();
                        } catch (SQLException ignore) {}
                    }
                    String sqlQuery;
                    if (sql!=null) sqlQuery = sql;
                    else 
                        sqlQuery = String.format("SELECT * from %s.artikli_pakovanja WHERE aktivan and vazeci and sifra='%s' order by tippak",schema,artikal != null ? artikal.replace("'", "''") : null);
                    Artikli_pakovanjaTable apTable = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
                    try {
                        stmt = conn.createStatement();
                        stmt.setFetchSize(100);
                        rset = stmt.executeQuery(sqlQuery);
                                
                        // The blank first row has one empty cell per column, and vid gets 0 for
                        // it, keeping the row indexes of vv and vid aligned; it is added only once
                        // the query has run.
                        Vector<String> v = new Vector<String>(3);
                        v.add(""); v.add(""); v.add(""); v.add("");v.add("");v.add("");
                        vid.add(0L);
                        vv.add(v);
                        
                        while (rset.next()) {
                            apTable.rsToData(rset);
                            Vector<String> vr = new Vector<String>(5);
                            // Example: tippak "K" with type name "Kutija" shows "K ∙ Kutija"; a
                            // tippak missing from the map shows its name as null.
                            vr.add(apTable.data.tippak + SEPARATOR + vrstePakovanjaHashMap.get(apTable.data.tippak));
                            vr.add(apTable.data.naziv);
                            vr.add(apTable.data.ean);
                            vr.add(apTable.data.jm);
                            vr.add(apTable.data.netojm.toString());
                            vr.add(apTable.data.brutojm.toString());
                            vv.add(vr);
                            // The id is added in the same step as its row, so row i of vv and
                            // entry i of vid describe the same packaging.
                            vid.add(apTable.data.id);
                        }
   
                    }
                    catch (Exception ex) { AL.logException(ex, false);}
                    finally {          
                        // With the declared six names the headers come from columnNames; the
                        // metadata branch applies only when columnNames is null, and then an "id"
                        // column is left out.
                        if (columnNames == null) {
                            if (rset == null) vc.add("?");
                            else {
                                try {
                                        ResultSetMetaData rsmd = rset.getMetaData();
                                        int cols = rsmd.getColumnCount();
                                        for (int i = 0; i <= cols; i++) {
                                                if(!rsmd.getColumnLabel(i).equals("id"))
                                                vc.add(rsmd.getColumnLabel(i));
                                        }
                                }catch(SQLException ex) { vc.add("?"); }
                            }
                        }else {
                            for (int i = 0; i < columnNames.length; i++){
                                if(!columnNames[i].equals("id"))
                                    vc.add(columnNames[i]);
                            }
                        }
	                if (rset != null) {
	                	try { rset.close(); rset = null; }
	                	catch (Exception e) {e.printStackTrace();}
	                 }
	                if (stmt != null) {
	                	try { stmt.close(); stmt = null; }
	                	catch (Exception e) {e.printStackTrace();}
	                }    
	               
                        // Built in the finally block, so a failed query still yields a model with
                        // whatever rows were collected before the failure.
                        modelTable = new SifarnikTableModel(vv, vc, vid);
                        // A waiting load sets the model from the worker, then sets loaded and
                        // notifies under obj; otherwise setting the model is posted with
                        // invokeLater, after the constructor has returned.
                        if (waitFor) {
                          setComboModelAndTextSize(modelTable,10);
                          synchronized (obj) {
                            loaded = true;
                            obj.notify();
                          }
                        } else {
                                Runnable doInsert = new Runnable() {

                                    @Override
                                    public void run() {
                                        setComboModelAndTextSize(modelTable,10);                                        
                                    }
                                };
                                SwingUtilities.invokeLater(doInsert);
                    
                        }
                    }
                    return "OK";
                    
                   
                }
               
            };
         
           worker.execute();

           // The worker may notify before this wait starts, so the loaded flag is checked
           // before waiting. An interrupt also ends the wait.
           if (waitFor) {
                try {
                    synchronized (obj) {
                    while (!loaded) {
                        obj.wait();
                    }
             
                    }
                } catch (InterruptedException e) {
                }
            } 
    }
      
    /**
     * Returns the text the combo shows for its selection.
     */
    public String getSelectedItem() {
        return pakovanjeComboBox.getSelectedTxt();
    }
    
    /**
     * Uses the combo's selected row as an index into the model's ids; the cast assumes the table
     * still holds the SifarnikTableModel installed by setComboModelAndTextSize.
     */
    public long getSelectedItemID() {
        JXTable table=pakovanjeComboBox.getTable();
    	int selrow=pakovanjeComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp=((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }
    
    /**
     * Returns the whole first cell, code and type name joined by the separator, not just the code;
     * with no selected row it returns "".
     */
    public String getSelectedItemSifra() {
        JXTable table=pakovanjeComboBox.getTable();
    	int selrow=pakovanjeComboBox.getSelectedRow();
        if (selrow<0) return "";
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow,0);
    }
    
    /**
     * Column 2 holds the EAN; with no selected row it returns "".
     */
    public String getSelectedItemEAN() {
        JXTable table=pakovanjeComboBox.getTable();
    	int selrow=pakovanjeComboBox.getSelectedRow();
    	if (selrow<0) return "";
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow,2);
    }
    
    /**
     * Selects the first row whose EAN equals the argument, marking it both in the table and as the
     * combo's selected row, with the EAN as the shown text; no match changes nothing.
     */
    public void setSelectedItemEAN(String ean){

        JXTable table=pakovanjeComboBox.getTable();
        TableModel tm = table.getModel();
 	String EanPakovanja="";
        for(int i=0;i<tm.getRowCount();i++){
            EanPakovanja=(String)tm.getValueAt(i, 2);
            if(EanPakovanja.equals(ean)){
                table.setRowSelectionInterval(i, i);
 	        pakovanjeComboBox.setSelectedRow(i);
                pakovanjeComboBox.setSelectedTxt((String)tm.getValueAt(i, 2)); 
                break;
            }
        }
    }
    
     /**
      * Compares only the code before the separator, so "K" matches "K ∙ Kutija" and "" matches the
      * blank row; the shown text is the full first cell.
      */
     public void setSelectedItemSifra(String sifra){
        JXTable table=pakovanjeComboBox.getTable();
        TableModel tm = table.getModel();
 	String sifraPakovanja="";
        for(int i=0;i<tm.getRowCount();i++){
            sifraPakovanja=((String)tm.getValueAt(i, 0)).split(SEPARATOR)[0];
            if(sifraPakovanja.equals(sifra)){
                table.setRowSelectionInterval(i, i);
 	        pakovanjeComboBox.setSelectedRow(i);
                pakovanjeComboBox.setSelectedTxt((String)tm.getValueAt(i, 0)); 
                break;
            }
        }
    }
    
    /**
     * Like setSelectedItemSifra, but also records the row as the combo's initial row.
     */
    public void setInitialItemSifra(String sifra){
        JXTable table=pakovanjeComboBox.getTable();
        TableModel tm = table.getModel();
        for(int i=0;i<tm.getRowCount();i++){
            if((((String)tm.getValueAt(i, 0)).split(SEPARATOR)[0].equals(sifra))){
                table.setRowSelectionInterval(i, i);
 	        pakovanjeComboBox.setSelectedRow(i);
                pakovanjeComboBox.setSelectedTxt((String)tm.getValueAt(i, 0)); 
                pakovanjeComboBox.setInitialRow(i);
                break;
            }
        }
    }
    
     /**
      * The model is set before the text size, and both callers pass a size of 10.
      */
     private void setComboModelAndTextSize(SifarnikTableModel modelTable, int size) {
         
        pakovanjeComboBox.setTableModel(modelTable);
        pakovanjeComboBox.setTxtSize(size);
    }
}
