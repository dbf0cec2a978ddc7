/*
 * Fills an autocomplete history combo box with rows of the form "jmbg ∙ ime prezime", read from
 * the database on a background thread. Each init overload stores the connection and options and
 * starts a ModelWorker. The worker's doInBackground picks one of three queries based on
 * isCeoServer, then sviZaposleni, then neither. Its done method publishes the rows into v on the
 * event thread, installs the model, applies initValue and fires "initFinished". The selection
 * helpers match on the text before " ∙ " and scan v, so they find nothing until that event has
 * fired.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.PlateCommonDefinitions;
import org.norverio.library.entiteti.Licni_podaciTable;

public class NorverioLicniPodaciCombo extends NorverioHistoryComboBox {
        /**
         * Used as a row decoder: rsToData copies the current result row into its data. In the
         * multi-schema modes a new one is made for each schema read.
         */
        Licni_podaciTable LicniPodaciTable;
        Connection conn;
        /**
         * In the multi-schema modes this is overwritten per schema, so after a load it holds the
         * last schema returned.
         */
        String schema;
        /**
         * In single-schema mode null selects the built-in default query; the multi-schema modes
         * declare their own local sql and never read this field.
         */
        String sql;
        boolean itemsOnlySelection;
        String initValue;
        /**
         * When true, an empty string becomes the first row so the user can pick no person.
         */
        boolean prviPrazan;
        boolean isCeoServer;
        /**
         * Read only when isCeoServer is false, so isCeoServer takes precedence.
         */
        boolean sviZaposleni = false; 
        
    public NorverioLicniPodaciCombo() {
        super();
        
    }
    
    /**
     * Single-schema mode: isCeoServer and sviZaposleni keep whatever values they already had
     * (false by default). Each call starts a new worker, and each worker publishes its own list
     * when it finishes.
     */
    public void init(Connection connection, String schemaName, String sqlQuery, String initialValue, boolean itemsOnly){
        conn = connection ;
        schema = schemaName;
        sql = sqlQuery;
        this.initValue = initialValue ;
        this.itemsOnlySelection = itemsOnly ;
        LicniPodaciTable = new Licni_podaciTable(conn, schemaName);
        ModelWorker lbw = new ModelWorker();
        lbw.execute();
    }
    
        
    public void init(Connection connection, String schemaName, String sqlQuery, String initialValue, boolean itemsOnly, boolean prviPrazan){
        conn = connection ;
        schema = schemaName;
        sql = sqlQuery;
        this.initValue = initialValue ;
        this.itemsOnlySelection = itemsOnly ;
        this.prviPrazan = prviPrazan;
        LicniPodaciTable = new Licni_podaciTable(conn, schemaName);
        ModelWorker lbw = new ModelWorker();
        lbw.execute();
    }    
    
        
    /**
     * No schema or sql is set here; in the multi-schema modes the schema list comes from the
     * database.
     */
    public void init(Connection connection, String initialValue, boolean itemsOnly, boolean prviPrazan, boolean isCeoServer){
        conn = connection ;
        this.initValue = initialValue ;
        this.itemsOnlySelection = itemsOnly ;
        this.prviPrazan = prviPrazan;
        this.isCeoServer = isCeoServer;
        ModelWorker lbw = new ModelWorker();
        lbw.execute();
    }    
    
        
    public void init(Connection connection, String initialValue, boolean itemsOnly, boolean prviPrazan, boolean isCeoServer, boolean sviZaposleni){
        conn = connection ;
        this.initValue = initialValue ;
        this.itemsOnlySelection = itemsOnly ;
        this.prviPrazan = prviPrazan;
        this.isCeoServer = isCeoServer;
        this.sviZaposleni = sviZaposleni;
        ModelWorker lbw = new ModelWorker();
        lbw.execute();
    }        
        
        /**
         * Backs the selection helpers; stays empty until a worker's done method replaces it.
         */
        Vector<String> v = new Vector<String>();
            
        /**
         * Reads the outer fields when it runs, not when it is created, so an init that follows
         * changes what a pending worker sees.
         */
        class ModelWorker extends SwingWorker<Object, Void> {
        // Each load fills its own list; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
            if (isCeoServer){
                
                NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa") ;
                // The business year is formatted into the schema query as a quoted literal.
                short poslovnaGodina = agi.getGrupaTable().data.poslovna_godina ;

                String sql = String.format("SELECT DISTINCT schema FROM adefault_posloviadministratora.grupa_entitet " +
                    "WHERE aktivan AND vazeci AND entitet='licni_podaci' AND grupa IN " +
                    "(SELECT opis FROM adefault_posloviadministratora.grupa " +
                    "WHERE aktivan AND vazeci AND poslovna_godina='%s')",poslovnaGodina);
                ResultSet rset = null ;
                ResultSet rsetLicniPodaci = null ;
                try{
                    // Added before any query runs, so the empty row is index 0 even if the schema
                    // query fails.
                    if ( prviPrazan ) 
                        rows.add("");
                    rset = AL.executePreparedQuery( conn,sql);

                    while (	rset.next()) {
                        // Overwrites the outer schema field as the loop runs.
                        schema = rset.getString("schema") ;
                        LicniPodaciTable = new Licni_podaciTable(conn, schema);
                        
                        // Keeps active persons joined to an active radni_staz row whose
                        // datum_prekid_rad is at or before the EMPTY_DATE value, or today or
                        // later, and whose statusradodn is in RADNICI_SQL.
                        String sqlQuery = String.format("SELECT lp.id, lp.jmbg, lp.prezime, lp.ime \n"+
                                "FROM %s.licni_podaci as lp \n"+
                                "JOIN %s.radni_staz as rs ON lp.jmbg = rs.sifra and rs.aktivan AND rs.vazeci AND \n" +
                                "(rs.datum_prekid_rad <= '%s' OR rs.datum_prekid_rad >= now()::date) WHERE lp.vazeci AND lp.aktivan AND lp.jmbg<>'' AND lp.statusradodn in (%s) \n", schema, schema, PlateCommonDefinitions.PlateDate.EMPTY_DATE.toString(), PlateCommonDefinitions.SifreStatusRadaEnum.RADNICI_SQL);

                        rsetLicniPodaci = AL.executePreparedQuery(conn, sqlQuery);
                        
                        // Example: jmbg "0101", ime "A", prezime "B" gives the row "0101 ∙ A B";
                        // schemas are appended in the order the schema query returns them.
                        while (rsetLicniPodaci.next()) {
                            LicniPodaciTable.rsToData(rsetLicniPodaci);
                            if (LicniPodaciTable.data.jmbg.equals("")) {
                                rows.add(LicniPodaciTable.data.jmbg);
                            }
                            rows.add(LicniPodaciTable.data.jmbg + " ∙ " + LicniPodaciTable.data.ime + " " + LicniPodaciTable.data.prezime);
                        }                        
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null ;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }else if (sviZaposleni){
                
                NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa") ;
                short poslovnaGodina = agi.getGrupaTable().data.poslovna_godina ;

                // Same schema list as the isCeoServer branch; the per-schema query below has no
                // radni_staz join and no status filter, so it lists every active person with a
                // non-empty jmbg.
                String sql = String.format("SELECT DISTINCT schema \n" +
                    "  FROM adefault_posloviadministratora.grupa_entitet \n" +
                    " WHERE aktivan AND vazeci AND entitet='licni_podaci' AND grupa IN \n" +
                    "       (SELECT opis FROM adefault_posloviadministratora.grupa WHERE aktivan AND vazeci AND poslovna_godina='%s' )",poslovnaGodina);
                ResultSet rset = null ;
                ResultSet rsetLicniPodaci = null ;
                try{
                    if ( prviPrazan ) 
                        rows.add("");
                    rset = AL.executePreparedQuery( conn,sql);

                    while (	rset.next()) {
                        schema = rset.getString("schema") ;
                        LicniPodaciTable = new Licni_podaciTable(conn, schema);
                        
                        String sqlQuery = String.format("SELECT lp.id, lp.jmbg, lp.prezime, lp.ime \n"+
                                "FROM %s.licni_podaci as lp \n"+
                                "WHERE lp.vazeci AND lp.aktivan AND lp.jmbg<>'' \n", schema, PlateCommonDefinitions.SifreStatusRadaEnum.RADNICI_SQL);

                        rsetLicniPodaci = AL.executePreparedQuery(conn, sqlQuery);
                        
                        while (rsetLicniPodaci.next()) {
                            LicniPodaciTable.rsToData(rsetLicniPodaci);
                            if (LicniPodaciTable.data.jmbg.equals("")) {
                                rows.add(LicniPodaciTable.data.jmbg);
                            }
                            rows.add(LicniPodaciTable.data.jmbg + " ∙ " + LicniPodaciTable.data.ime + " " + LicniPodaciTable.data.prezime);
                        }                        
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (rset != null){
                    try{
                        rset.close();
                        rset = null ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                }
                
                
            } else {
                // Single-schema mode: uses the caller's query if given, otherwise every active
                // person in schema ordered by jmbg.
                String sqlQuery = sql;
                if (sqlQuery == null) {
                    sqlQuery = String.format("SELECT id,jmbg,ime,prezime FROM %s.licni_podaci WHERE jmbg<>'' and aktivan and vazeci order by jmbg", schema);
                }

                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    // Asks the driver to fetch rows in batches of 100 rather than all at once.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    // Unlike the multi-schema branches, the empty row is added only after
                    // executeQuery succeeds, so a failed query leaves the list with no rows.
                    if ( prviPrazan ) rows.add("");
                    while (rset.next()) {
                        LicniPodaciTable.rsToData(rset);
                        if (LicniPodaciTable.data.jmbg.equals("")) {
                            rows.add(LicniPodaciTable.data.jmbg);
                        }
                        rows.add(LicniPodaciTable.data.jmbg + " ∙ " + LicniPodaciTable.data.ime + " " + LicniPodaciTable.data.prezime);

                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (stmt!=null){
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
            // done never calls get, so this value is not read.
            return "OK";
        }

        @Override
        protected void done() {
            // v is replaced with this worker's list only here, on the event thread.
            v = rows;
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            // A null initValue clears both the text and the selection; otherwise the matching row
            // is selected and stored as the initial value.
            if (initValue == null) {
                setText("");
                setSelectedIndex(-1);
            } else {
                setInitialItemSifra( initValue);
            }
            // Fired last, so listeners can rely on v, the model and the initial selection being in
            // place.
            fireInitFinished();
        }
        }
    @Override
    public void setFocus(){
        super.setFocus();
        
    }
    private void fireInitFinished() {
        // Because old and new values differ, every call notifies listeners.
        this.firePropertyChange("initFinished", false, true);
    }    
    
    /**
     * Expects a selected item; example: "0101 ∙ A B" returns "0101", and the empty first row
     * returns "".
     */
    public String getSelectedItemSifra(){
        String selitem = (String)this.getSelectedItem(); 
        // The separator has no regex metacharacters, so split matches it literally; a string
        // without it comes back whole.
        String[] ss = selitem.split(" ∙ ");
        return ss[0];
    }
    /**
     * Null or empty clears the selection; an unknown sifra leaves the current selection unchanged.
     * Finds nothing before the worker has set v.
     */
    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")){
            this.setText("");            
            this.setSelectedIndex(-1);
            return;
        }
        // Linear scan where the first match wins; if the same jmbg appears in two schemas, the
        // earlier row is chosen.
        for (String s : v) {
            String[] ss = s.split(" ∙ ");
            if (ss[0].equals(sifra)) {
                this.setSelectedItem(s);
                break;
            }
        }

    }    
    
    /**
     * A null or unmatched sifra leaves the box unchanged, because no row's prefix equals it.
     */
    public void setInitialItemSifra(String sifra) {
        for (String s : v) {
            String[] ss = s.split(" ∙ ");
            if (ss[0].equals(sifra)) {
                this.setInitialValue(s);
                // Only changes the selection when it differs, so an already selected row fires no
                // selection change.
                if (!s.equals(this.getSelectedItem())) {
                    this.setSelectedItem(s);
                }else{
                    // Rewrites the editor text, which may differ from the selected item after
                    // editing, back to the full row.
                    this.getTextComponent().setText(s);
                }
                break;
            }
        }

    }    
    
        
}
