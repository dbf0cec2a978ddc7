/*
 * A history combo that lists plan_prodaje documents as "brojdok ∙ verzija" strings, loaded by a
 * ModelWorker that init starts. When fromRn is set, init replaces the query with one restricted to
 * the current business year, ogranak and optional oj. The worker reads rows off the event thread
 * into its own list, headed by a blank entry. Its done method swaps that list into v, loads the
 * model, applies the initial value or clears the selection, and fires "initFinished". Selection by
 * code compares the part before the " ∙ " separator.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.GrupaTable;
import org.norverio.library.entiteti.Plan_prodajeTable;

public class NorverioPlanoviProdajeProizvodnjeCombo extends NorverioHistoryComboBox {
    Connection conn;
    String sql;
    NorverioTaskData td;
    boolean waitFor,izRn;String oj,mesec;
    String initValue= null; 
    Vector<String> v = new Vector<String>();
    boolean itemsOnlySelection=true;
    ModelWorker worker = null;
    String god = "";
    String ogranak = "";
    
    public NorverioPlanoviProdajeProizvodnjeCombo() {
        super();
    }
    
    public NorverioPlanoviProdajeProizvodnjeCombo(Connection connection, NorverioTaskData taskData, String sql, String initialValue) {
        super();
        init(connection, taskData, sql, initialValue, true, false, null, null);
    }
    
    public void init(Connection connection, NorverioTaskData taskData, String query, String initialValue, boolean itemsOnly, boolean fromRn, String ojValue, String mesecValue) {
        this.conn = connection;
        this.td = taskData;
        this.sql = query;
        this.izRn = fromRn;
        this.oj = ojValue;
        this.mesec = mesecValue;
        if(izRn){
            String kriterijum = "";
            // oj must be non-null here. Single quotes are doubled so the value stays inside the
            // SQL literal.
            if(!oj.isEmpty()) kriterijum = " AND ps.oj = '" + oj.replace("'", "''") + "' ";
            try {
                NorverioGroupInfo currentgroup = td.getNorverioGroupInfo();
                String tekucaGod = currentgroup.getPodfirmaNaziv();
                GrupaTable grupaT = new GrupaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GRUPA));
                grupaT.getGrupaForSifra(tekucaGod);
                // If any lookup fails, the error is logged and god and ogranak keep their empty
                // defaults, which the query below still uses.
                god = Short.toString(grupaT.data.poslovna_godina);
                ogranak = currentgroup.getOgranak();
            } catch (Throwable ex) {
                AL.logException(ex);
            }
                
            sql = String.format("SELECT distinct p.id, p.brojdok, p.verzija FROM %s.plan_prodaje p, %s.plan_prodaje_stavka ps WHERE p.aktivan AND p.vazeci AND p.status = '%s' AND NOT p.vanredni_plan AND p.godina='%s' AND tip != 'godisnji' AND ps.aktivan AND ps.vazeci AND p.brojdok = ps.brojdok AND p.verzija = ps.verzija %s  AND p.ogranak = '%s' ", 
                    td.getSchema(NorverioTabele.SCHEMA.PLAN_PRODAJE),td.getSchema(NorverioTabele.SCHEMA.PLAN_PRODAJE_STAVKA), Plan_prodajeTable.STATUS.ZAVRSEN, god, kriterijum, this.ogranak);
        }
        this.initValue=initialValue;
        this.itemsOnlySelection=itemsOnly;
        // Each call starts a fresh worker whose done method replaces v, so the last worker to
        // finish decides the items.
        worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Object, Void>{
        // Each load fills its own list; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
            ResultSet rset = null;
            rows.add("");
            String initialValue = null;
            // The chosen text always goes through String.format with the schema and the status, so
            // a caller query may use up to two %s placeholders for them.
            String sqlQuery = String.format((sql != null) ? sql : "SELECT id, brojdok, verzija  FROM %s.plan_prodaje  WHERE aktivan AND vazeci AND status = '%s' AND NOT vanredni_plan  ORDER BY brojdok desc", td.getSchema(NorverioTabele.SCHEMA.PLAN_PRODAJE), Plan_prodajeTable.STATUS.ZAVRSEN);
            try {
                rset = AL.executePreparedQuery(conn, sqlQuery);
                while (rset.next()) {
                    rows.add(rset.getString("brojdok") + " ∙ " + rset.getString("verzija"));
                    // In fromRn mode, a row whose brojdok is god, a dash and mesec becomes the
                    // initial value; for example, god "G" and mesec "M" match "G-M". Later matches
                    // overwrite earlier ones, and none is taken if a non-empty initial value was
                    // passed in.
                    if(izRn && (rset.getString("brojdok").equals(god + "-" + mesec)) && (initValue == null || initValue.isEmpty())){
                        initialValue = rset.getString("brojdok") + " ∙ " + rset.getString("verzija"); 
                    }                    
                }
                // initValue is replaced only on a match, so otherwise the value given to init is
                // kept.
                if(initialValue != null){
                    initValue = initialValue;
                }
            } catch(Exception e) {
                AL.logException(e, false);
            } finally {
                AL.closeResultSet(rset);
            }
            return "OK";
        }
        
        @Override
        protected void done() {
            // Assigning v here keeps it on the event thread, where setSelectedItemSifra and
            // setInitialItemSifra iterate it.
            v = rows;
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            if (initValue != null && !initValue.isEmpty()) {
                setInitialItemSifra(initValue);
            } else {
                // The selection is cleared only outside fromRn mode and only when no oj was given.
                if(!izRn && oj==null){
                    setText("");
                    setSelectedIndex(-1);
                }
            }
            // Listeners on "initFinished" are notified once per load, after the items and the
            // initial selection are in place.
            fireInitFinished();
        }
    }
    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }
    
    public long getSelectedItemID() {
        return 0;
    }
    
    @Override
     public void setFocus() {
         super.setFocus();        
     }
    
    public String getSelectedItemSifra() {
        // Returns the brojdok part; for example, "P-5 ∙ 2" gives "P-5", and the blank entry gives
        // an empty string.
        String selitem = (String)getSelectedItem();
        String ss[] = selitem.split(" ∙ ");
        return ss[0];
    }
    
    public void setSelectedItemSifra(String sifra) {
        // A null or empty sifra clears the text and the selection. Otherwise the first item whose
        // brojdok equals sifra is selected, and nothing changes if no item matches.
        if(sifra!=null && !sifra.equals("")){
            // v is empty until the worker has run.
            for (String s : v) {
                String ss[] = s.split(" ∙ "); 
                if (ss[0].equals(sifra)) {
                    setSelectedItem(s);
                    break;
                }                    
            }
        } else {
            setText("");
            setSelectedIndex(-1);
        }
    }
    
    public void setInitialItemSifra(String sifra){
        for (String s : v) {
            if(izRn){
                // In fromRn mode, items of seven characters or fewer, the blank entry among them,
                // are skipped.
                if(s.length() > 7){
                    // A sifra without the separator is matched against brojdok alone. A full
                    // "brojdok ∙ verzija" text, as the worker stores in initValue, must match
                    // exactly.
                    if(!sifra.contains(" ∙ ")){
                        String sif = s.split(" ∙ ")[0];
                        if (sif.equals(sifra)) {
                            setInitialValue(s);
                            setSelectedItem(s);
                            break;
                        }
                    } else {
                        if (s.equals(sifra)) {
                            setInitialValue(s);
                            setSelectedItem(s);
                            break;
                        }
                    }
                }
            } else {
                if (s.equals(sifra)) {
                    setInitialValue(s);
                    setSelectedItem(s);
                    break;
                }
            }                    
        }
    }
   
}
