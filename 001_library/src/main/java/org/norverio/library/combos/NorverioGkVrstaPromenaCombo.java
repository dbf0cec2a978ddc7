/*
 * Fills a history combo box with one text per row of a query, by default the active and valid
 * records of the schema's gk_vrsta_promene table ordered by a DUG/POT label and sifra, each shown
 * as sifra, label and naziv joined by " ∙ ". init stores the settings and starts a ModelWorker,
 * whose background step builds the texts and whose done step puts them into the model, sets infix
 * completion, the items-only mode and the starting value, then fires an initFinished property
 * change. The sifra getters and setters split each text on " ∙ " and compare its first part.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Gk_vrsta_promeneTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioGkVrstaPromenaCombo  extends NorverioHistoryComboBox {
    DefaultComboBoxModel modelTable;
    Gk_vrsta_promeneTable vrstaPromeneTable;
    Connection conn;
    String schema;
    String sql;
    /**
     * Passed to setItemsOnly once loading ends.
     */
    boolean itemsOnlySelection;
    /**
     * Sifra of the entry to preselect after loading; null clears the text and selection instead.
     */
    String initValue;
    boolean waitFor;

    Object obj = new Object();
    Vector<String> v = new Vector<String>();
    /**
     * Leaves the box empty; init must be called to load it.
     */
    public  NorverioGkVrstaPromenaCombo(){
        super();
    }
    public NorverioGkVrstaPromenaCombo(final Connection conn, String schema, String qry,
            boolean iOnly) {
        super();
        init(conn,schema,qry,null,iOnly);
    }

    public void init(final Connection conn, String schema, String qry,String intVal,
            boolean iOnly) {
        this.conn = conn;
        this.schema = schema;
        this.sql = qry;
        this.initValue=intVal;
        this.itemsOnlySelection=iOnly;
        this.vrstaPromeneTable = new Gk_vrsta_promeneTable(conn,schema);

        final ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Object, Void>{
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Gk_vrsta_promeneTable vrstaPromeneTable = NorverioGkVrstaPromenaCombo.this.vrstaPromeneTable;
        // Each load fills its own list; v is replaced with it in done, on the event thread, so the
        // sifra lookups find nothing before the first load ends.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground(){

        // The DUG/POT label comes from the boolean dug column; a caller's query must also return a
        // dugpot column, since it is read by name below.
        String sqlQuery = sql != null ? sql
                : String.format("SELECT naziv,sifra,CASE WHEN dug THEN 'DUG' ELSE 'POT' END as dugpot FROM %s.gk_vrsta_promene WHERE aktivan and vazeci order by dugpot,sifra",
                        schema);

        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            stmt.setFetchSize(100);
            rset = stmt.executeQuery(sqlQuery);
            while(rset.next()){
                vrstaPromeneTable.rsToData(rset);
                String dugpot=rset.getString("dugpot");
                // For sifra A1, label DUG and naziv Name the entry is "A1 ∙ DUG ∙ Name", which the
                // sifra lookups split back apart.
                rows.add(vrstaPromeneTable.data.sifra+" \u2219 "+dugpot+" \u2219 "+vrstaPromeneTable.data.naziv);
            }
        } catch (Exception e) {
            AL.logException(e,false);
        } finally {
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
        }
        return "OK";

        }

        @Override
        protected void done() {
            v = rows;
            setVectorToModel(v,30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(NorverioGkVrstaPromenaCombo.this.itemsOnlySelection);
            if(initValue==null) {
                setText("");
                setSelectedIndex(-1);
            } else {
                setInitialItemSifra(NorverioGkVrstaPromenaCombo.this.initValue);
            }
            fireInitFinished();
        }


    }

    private void fireInitFinished() {
        // Old and new values differ, so every call reaches the initFinished listeners.
        firePropertyChange("initFinished",false,true);
    }

    public String getSelectedItemSifra() {
        // A text without the separator is returned whole, since split then yields a single part.
        String selitem=(String)getSelectedItem();
        String[] ss=selitem.split(" \u2219 ");
        return ss[0];

    }

    /**
     * Selects the first loaded entry whose sifra matches; with no match the selection is left as
     * is.
     */
    public void setSelectedItemSifra(String sifra) {
        for (String s:v){
            String[] ss=s.split(" \u2219 ");
            if (ss[0].equals(sifra)){
                setSelectedItem(s);
                break;
            }
        }

    }

    /**
     * Like setSelectedItemSifra, but the match is first recorded as the initial value.
     */
    public void setInitialItemSifra(String sifra) {
        for (String s:v){
            String[] ss=s.split(" \u2219 ");
            if (ss[0].equals(sifra)){
                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
        }

    }

}
