/*
 * Fills a history combo with warehouses as "sifra ∙ naziv" entries, loaded by a background
 * ModelWorker from the given SQL or a default query. init stores the arguments and starts the
 * worker. done, on the event thread, installs the list, applies the initial value, fires
 * initFinished and then sets done under lock, which an init called with wait blocks on. The sifra
 * lookups split entries of v on the separator and match the text before it.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.MagacinTable;

public class NorverioMagacinTableCombo extends NorverioHistoryComboBox{
    MagacinTable magacinTable;
    Connection conn;
    String schema;
    String sql;
    boolean itemsOnlySelection;
    String initValue;
    Vector<String> v;
    final Object lock = new Object();
    boolean done = false;
    boolean prviPrazan;

    /**
     * Both shorter overloads start the load without waiting; this one keeps prviPrazan from
     * earlier calls, false by default.
     */
    public void init(Connection conna, String schemaa, String sqla,String initialValuea, boolean itemsOnlya) {
       init(conna, schemaa, sqla, initialValuea, itemsOnlya, false);
    }

    public void init(Connection conna, String schemaa, String sqla, boolean prviPrazana, String initialValuea, boolean itemsOnlya) {
       prviPrazan = prviPrazana;
       init(conna, schemaa, sqla, initialValuea, itemsOnlya, false);
    }

    /**
     * With wait true the call blocks until the worker's done has run. done runs on the event
     * thread, so this form is for callers off that thread.
     */
    public void init(Connection conna, String schemaa, String sqla, String initialValuea, boolean itemsOnlya, boolean wait) {
        conn = conna;
        schema = schemaa;
        sql = sqla;
        initValue = initialValuea;
        itemsOnlySelection = itemsOnlya;
        magacinTable = new MagacinTable(conn, schemaa);
        ModelWorker worker = new ModelWorker();
        worker.execute();
        if(wait){
            synchronized(lock){
                if (!done) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    class ModelWorker extends SwingWorker<Object, Void>
    {
        public Object doInBackground() {
            String sqlQuery = sql!=null ? sql : String.format("SELECT id,naziv,sifra FROM %s.magacin WHERE aktivan and vazeci" +
                    " AND tipmag <> '%s' order by naziv",  schema, MagacinTable.TipMagEnum.ODLEZAVANJE_ROBE_MEDJUMAGACINSKI);
            ResultSet rset = null;
            // v is replaced here, off the event thread, at the start of each load.
            v = new Vector<String>();
            try{
                rset = AL.executePreparedQuery(conn, sqlQuery);
                // The blank first entry is added only after the query has run, so a failed query
                // leaves no blank entry.
                if(prviPrazan){
                    v.add("");
                }
                while(rset.next()){
                    magacinTable.rsToData(rset);
                    v.add(magacinTable.data.sifra + " \u2219 " + magacinTable.data.naziv);
                }
            } catch(Exception e){
                AL.logException(e, false);
                return "OK";
            } finally{
                AL.closeResultSet(rset);
            }
            return "OK";
        }

        protected void done(){
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            if(initValue == null){
                setText("");
                setSelectedIndex(-1);
            } else{
                setInitialItemSifra(initValue);
            }
            fireInitFinished();
            // The flag is set after initFinished fires, so a waiting init returns only after
            // listeners have been notified.
            synchronized(lock){
                done = true;
                lock.notifyAll();
            }
        }
    }


    private void fireInitFinished(){
        firePropertyChange("initFinished", false, true);
    }

    @Override
    public void setFocus(){
        super.setFocus();

    }

    public String getSelectedItemSifra(){
        String selitem = (String)getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    public void setSelectedItemSifra(String sifra){
        if(sifra == null || sifra.equals("")){
            setText("");
            setSelectedIndex(-1);
        } else{
            for(String s : v){
                String[] ss = s.split(" \u2219 ");
                if(ss[0].equals(sifra)){
                    // If the matching entry is already selected, only the editor text is reset to
                    // the full entry instead of selecting it again.
                    if (!s.equals(getSelectedItem())) {
                        setSelectedItem(s);
                    }else{
                        getTextComponent().setText(s);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Matches the same way as setSelectedItemSifra and also records the entry as the initial
     * value. An empty sifra matches the blank entry when prviPrazan added one.
     */
    public void setInitialItemSifra(String sifra){
        for (String s : v) {
            String[] ss = s.split(" \u2219 ");
            if (ss[0].equals(sifra)) {
                setInitialValue(s);
                if (!s.equals(getSelectedItem())) {
                    setSelectedItem(s);
                } else {
                    getTextComponent().setText(s);
                }
                break;
            }
        }
    }
}
