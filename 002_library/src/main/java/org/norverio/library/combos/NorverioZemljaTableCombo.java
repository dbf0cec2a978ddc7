/*
 * Loads country rows into an autocomplete history combo box, each shown as its code and name
 * joined by a separator, and selects items by that code. The init overloads store the connection,
 * schema, optional query and initial code, then run ModelWorker, which builds the list in
 * doInBackground and fills the model in done. initForeground does the same work synchronously.
 * After the model is set, the initial code is selected or the box is cleared, and initFinished is
 * fired; the selection methods split the shown text on the separator and search v, the last loaded
 * list.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.ZemljaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioZemljaTableCombo extends NorverioHistoryComboBox{

    DefaultComboBoxModel modelTable;
    ZemljaTable zemljaTable;

    Connection conn;
    String        schema;
    String        sql;
    boolean       waitFor;
    boolean       itemsOnlySelection;
    boolean       addBlanko = false;
    final Object  obj       = new Object();
    
    Vector<String> v = new Vector<String>();
    
    /**
     * Same as the six-argument overload with addBlanko false, so no empty first item is added.
     */
    public void init(Connection conn, String schema,String sql, String iSifraSel,boolean itemsOnlySelection) {

        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = iSifraSel;
        this.itemsOnlySelection = itemsOnlySelection;
        addBlanko = false;

        zemljaTable = new ZemljaTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();

    }

    public void init(Connection conn, String schema,String sql, String iSifraSel,boolean itemsOnlySelection,boolean addBlanko) {

        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = iSifraSel;
        this.itemsOnlySelection = itemsOnlySelection;
        this.addBlanko            = addBlanko;

        zemljaTable = new ZemljaTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();

    }

    /**
     * Runs the query and model setup on the calling thread, so items and the initial selection are
     * in place when it returns; called from the event thread, the interface waits for the query.
     */
    public void initForeground(Connection conn, String schema,String sql, String iSifraSel,boolean itemsOnlySelection,boolean addBlanko) {

        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = iSifraSel;
        this.itemsOnlySelection = itemsOnlySelection;
        this.addBlanko            = addBlanko;

        zemljaTable = new ZemljaTable(conn, schema);

        ModelWorkerForeground workerf = new ModelWorkerForeground();
        workerf.execute();

    }

    class ModelWorkerForeground{

        public void execute(){
            doInBackground();
            done();
        }

        protected Vector<String> doInBackground() {

            // A non-null sql replaces the default query and must return the columns
            // zemljaTable.rsToData reads; the default lists active, valid rows with id above 0,
            // ordered by name.
            String sqlQuery = (sql!=null)?sql:String.format("SELECT id,naziv,sifra,isokod FROM %s.zemlja WHERE aktivan and vazeci and id > 0 order by naziv", schema);


            Statement    stmt = null;
            ResultSet    rset = null;

            // Writes the shared field v, which the selection methods search later; until a worker
            // has run, v is empty.
            v = new Vector<String>();

            try{
                stmt = conn.createStatement();
                // Asks the driver to fetch rows in batches of 100 rather than all at once.
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                // The blank item is added only after the query has run, so a failing query yields
                // an empty list even with addBlanko.
                if(addBlanko){
                    v.add("");
                }

                while(rset.next()){
                    zemljaTable.rsToData(rset);
                    v.add(zemljaTable.data.sifra + " \u2219 " + zemljaTable.data.naziv);
                }

            } catch(Exception ex) {

                // Errors are only logged; rows read before the failure still reach the model and
                // done runs as usual.
                AL.logException(ex, false);

            } finally{

                if(rset != null){
                    try{
                        rset.close();
                        rset = null;
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
                if(stmt != null){
                    try{
                        stmt.close();
                        stmt=null;
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

            return v;
        }

        /**
         * Runs right after doInBackground on the same thread, so v is the list just built.
         */
        protected void done() {
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);

            // A null initial code leaves empty text and no selected index; otherwise the item with
            // that code is selected and kept as the initial value.
            if(initialValue==null){
                NorverioZemljaTableCombo.this.setText("");
                NorverioZemljaTableCombo.this.setSelectedIndex(-1);
            } else{
                setInitialItemSifra(initialValue);
            }
            
            fireInitFinished();


        }
    }

    /**
     * Background variant: doInBackground builds its own list, and done, through get, installs it
     * and runs the same selection and initFinished steps as the foreground worker.
     */
    class ModelWorker extends SwingWorker<Vector<String>, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final ZemljaTable zemljaTable = NorverioZemljaTableCombo.this.zemljaTable;

        @Override
        protected Vector<String> doInBackground() {

            String sqlQuery = (sql!=null)?sql:String.format("SELECT id,naziv,sifra,isokod FROM %s.zemlja WHERE aktivan and vazeci and id > 0 order by naziv", schema);


            Statement    stmt = null;
            ResultSet    rset = null;


            // Each load fills its own list; v is replaced with it in done, on the event thread.
            Vector<String> v = new Vector<String>();

            try{
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                if(addBlanko){
                    v.add("");
                }
                while(rset.next()){
                    zemljaTable.rsToData(rset);
                    v.add(zemljaTable.data.sifra + " \u2219 " + zemljaTable.data.naziv);
                }

            } catch(Exception ex) {

                AL.logException(ex, false);

            } finally{

                if(rset != null){
                    try{
                        rset.close();
                        rset = null;
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
                if(stmt != null){
                    try{
                        stmt.close();
                        stmt=null;
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

            return v;
        }

        @Override
        protected void done() {



            try {
                // get returns the list from doInBackground or throws ExecutionException when it
                // threw; neither catch sets the model or fires initFinished.
                v = get();
                setVectorToModel(v, 30);
                setCompletionMode("Automatic Dropdown Infix");
                setItemsOnly(itemsOnlySelection);
                
                if(initialValue==null){
                    NorverioZemljaTableCombo.this.setText("");
                    NorverioZemljaTableCombo.this.setSelectedIndex(-1);
                } else{
                    setInitialItemSifra(initialValue);
                }
                
                fireInitFinished();
                

            } catch (InterruptedException ex) {
            } catch (ExecutionException ex) {
                AL.logException(ex, false);
            }


        }
    }
    
    /**
     * Old and new values always differ, so initFinished listeners are notified after every load.
     */
    private void fireInitFinished(){
        firePropertyChange("initFinished", false, true);
    }

    /**
     * Returns the text before the first separator; e.g. an item built from code "AB" and name
     * "Alpha" gives "AB", text without the separator is returned whole, and the blank item gives
     * an empty string.
     */
    public String getSelectedItemSifra(){
        String selitem = (String)getSelectedItem();
        String [] ss  = selitem.split(" \u2219 ");
        return(ss[0]);
    }

    /**
     * Returns the part after the first separator, or an empty string when there is none; a name
     * that itself contains the separator is cut at that point.
     */
    public String getSelectedItemNaziv(){
        String selitem = (String)getSelectedItem();
        String [] ss  = selitem.split(" \u2219 ");
        if(ss.length > 1){
            return(ss[1]);
        }
        return("");
    }

    /**
     * A null or empty code clears the text and selection; otherwise the first item in v with that
     * code is selected, and with no match, or before any load has finished, the selection stays as
     * it was.
     */
    public void setSelectedItemSifra(String sifra){
        
        if(sifra == null || sifra.equals("")){
            setText("");
            setSelectedIndex(-1);
            return;
        }
        
        for(String s:v){
            String [] ss  = s.split(" \u2219 ");
            if(ss[0].equals(sifra)){
                setSelectedItem(s);
                break;
            }
        }
    }

    /**
     * Besides selecting, records the item as the initial value; the blank item matches only an
     * empty code, and a null or unmatched code changes nothing.
     */
    public void setInitialItemSifra(String sifra){

        for(String s:v){
            
            String [] ss  = s.split(" \u2219 ");
            
            if(ss[0].equals(sifra)){

                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
        }
    }

}
