/*
 * Lists the groups of one business year by description and keeps, for the selected group, a map
 * from entity table to database schema plus the company's name and address. initCombo loads the
 * year's groups into the model, reads company details, loads the schema map for the base group and
 * only then registers an item listener. On each new selection the listener reloads the schema map,
 * fires GROUP_CHANGED and re-reads the company row from the newly mapped firma schema. Other
 * components call getSchema and the company getters to follow whichever group is selected.
 */
package org.norverio.library.combos;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.norverio.library.AL;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.GrupaTable;

public class FirmaGodinaComboBox extends JComboBox{

    /**
     * Acts only on SELECTED events, ignoring the paired DESELECTED one; the schema map is reloaded
     * first because setFirmaProperties looks up the firma schema through it.
     */
    private class MyItemListener implements ItemListener{

        FirmaGodinaComboBox fgcb;


        public MyItemListener(FirmaGodinaComboBox fgcb){
            super();
            this.fgcb = fgcb;
        }

        public void itemStateChanged(ItemEvent e){

            if(e.getStateChange() == ItemEvent.SELECTED){

                fgcb.setFirmaEntSchema();
                // Runs after setFirmaEntSchema has fired GROUP_CHANGED, so listeners of that event
                // still see the previous company's name and address.
                setFirmaProperties();

            }

        }
    }

    private NorverioTaskData             td;
    private Connection                conn;
    private String                    baseGroup;

    /**
     * Last group reported through GROUP_CHANGED, passed as the old value of the next event.
     */
    private String oldGroup;

    /**
     * Entity table name to schema name for the selected group; empty until initCombo loads it.
     */
    private TreeMap<String, String>   entSchemaMap;
    /**
     * Group description, which is the shown item, to podfirma code, sorted by description.
     */
    private TreeMap<String, String>   firmaIdfMap;

    private String nazivFirme           = "";
    private String skrNazivFirme        = "";
    private String sedisteFirme         = "";
    private String gradFirme            = "";


    public static final String GROUP_CHANGED = "FGCB_Group_Changed";

    public FirmaGodinaComboBox(){
        super();
        firmaIdfMap = new TreeMap<String, String>();
        entSchemaMap = new TreeMap<String, String>();
    }


    /**
     * Stores the task data and base group but loads nothing; initCombo is still needed to fill the
     * model and maps.
     */
    public FirmaGodinaComboBox(NorverioTaskData td){
        this();
        this.td = td;
        this.conn = td.getConn();
        this.baseGroup = td.getNorverioGroupInfo().getPodfirmaNaziv();
        oldGroup    = baseGroup;
    }

    /**
     * Returns 0 on success or 1 when a stage fails; each catch logs and returns at once, so later
     * stages are skipped, and a failure before setModel leaves the previous model in place.
     */
    public int initCombo(NorverioTaskData td){
        this.td = td;
        this.conn = td.getConn();
        this.baseGroup = td.getNorverioGroupInfo().getPodfirmaNaziv();
        oldGroup    = baseGroup;
        entSchemaMap.clear();
        firmaIdfMap.clear();

        int ret = 0;

        Vector<String> firmaVec = new Vector<String>(0);

        ResultSet rs = null;
        String sqlcmd = "";

        try {

            GrupaTable grupaT = new GrupaTable(conn,td.getSchema(NorverioTabele.SCHEMA.GRUPA));
            grupaT.getGrupaForSifra(td.getNorverioGroupInfo().getPodfirmaNaziv());

            // The year read for the current podfirma limits the list to groups of that same
            // business year.
            int godina = grupaT.data.poslovna_godina;

            sqlcmd = String.format("SELECT opis, podfirma FROM %s.grupa " +
                "WHERE aktivan AND vazeci AND poslovna_godina = %d " +
                "ORDER BY opis ",
                td.getSchema(NorverioTabele.SCHEMA.GRUPA),
                godina);

            rs = AL.executeQuery(conn, sqlcmd);

            while (rs.next()){
                firmaVec.add(rs.getString("opis"));
                firmaIdfMap.put(rs.getString("opis"), rs.getString("podfirma"));
            }

            rs.close();

            // PostgreSQL concatenation with a NULL part yields NULL, so sediste is null when any
            // address part is missing; e.g. street "Main", number "5" and place "Town" give "Main
            // 5 Town".
            sqlcmd = String.format("SELECT \n" +
            	    "  punnaziv, \n" +
            	    "  skraceninaziv, \n" +
            	    "  mesto, \n" +
            	    "  ulicanaziv || ' ' || ulicabroj || ' ' || mesto AS sediste \n" +
            	    "FROM %s.firma \n" +
            	    "WHERE aktivan AND vazeci \n", td.getSchema(NorverioTabele.SCHEMA.FIRMA));

            rs = AL.executeQuery(conn, sqlcmd);

            // Only the first active, valid firma row is read; with no row the fields keep their
            // previous values, which are empty strings on first use.
            if (rs.next()){
                skrNazivFirme   = rs.getString("skraceninaziv");
                nazivFirme      = rs.getString("punnaziv");
                sedisteFirme    = rs.getString("sediste");
                gradFirme       = rs.getString("mesto");
            }

            rs.close();
            
        } catch (Exception e) {

            AL.logException(e);
            ret++;
            return ret;

        }

        setModel(new DefaultComboBoxModel<String>(firmaVec));
        setSelectedItem(baseGroup);



        // The first schema map is loaded for baseGroup as given, while later reloads filter grupa
        // by the selected description.
        sqlcmd = String.format("SELECT " +
            "  entitet, " +
            "  schema FROM %s.grupa_entitet " +
            "WHERE aktivan AND vazeci AND grupa = '%s' " +
            "ORDER BY entitet ",
            td.getSchema(NorverioTabele.SCHEMA.GRUPA_ENTITET), baseGroup);



        try{
            rs = AL.executeQuery(conn, sqlcmd);

            while(rs.next()){
                entSchemaMap.put(rs.getString("entitet"), rs.getString("schema"));
            }
            AL.closeResultSet(rs);
        } catch(Exception e){

            AL.logException(e, "FirmaGodinaComboBox.initCombo()", 0);
            ret++;
            return ret;

        }

        // Registered only after the model and initial selection are set, so those steps do not
        // trigger the listener's reload.
        MyItemListener itemListener = new MyItemListener(this);
        addItemListener(itemListener);

        return ret;

    }

    /**
     * Returns an empty string when the selected description has no podfirma entry.
     */
    public String getIdf(){
        String idf = firmaIdfMap.get((getSelectedItem()).toString());
        return (idf == null)?"":idf;
    }

    /**
     * Selects the first description, in sorted order, whose podfirma equals idf ignoring case;
     * with no match or a null idf nothing changes and no event fires.
     */
    public void setSelectedIdf(String idf){
        String firma = "";

        Iterator it = firmaIdfMap.keySet().iterator();

        while(it.hasNext()){
            String frm = (String)it.next();
            String podf = firmaIdfMap.get(frm);
            if(podf.equalsIgnoreCase(idf)){
                setSelectedItem(frm);
                // If the selection change already ran the item listener, oldGroup equals the
                // selection and this call delivers nothing, because property changes with equal
                // old and new values are not sent.
                firePropertyChange(GROUP_CHANGED, oldGroup, getSelectedItem());
                oldGroup    = getSelectedItem().toString();
                break;
            }
        }

    }

    /**
     * Reverse lookup with the same matching as setSelectedIdf, but without selecting; returns an
     * empty string when no podfirma matches.
     */
    public String getFirmaForIdf(String idf){
        String firma = "";

        Iterator it = firmaIdfMap.keySet().iterator();

        while(it.hasNext()){
            String frm = (String)it.next();
            String podf = firmaIdfMap.get(frm);
            if(podf.equalsIgnoreCase(idf)){
                firma = frm;
                break;
            }
        }

        return firma;
    }

    /**
     * Returns null for a table with no entry, including before initCombo has loaded the map.
     */
    public String getSchema(NorverioTabele.SCHEMA tableNameEnum)
    {
        String table = tableNameEnum.getValue();
        String schema = entSchemaMap.get(table);
        return schema;
    }


    public NorverioTaskData getTd(){
        return td;
    }

    public String getNazivFirme(){
        return nazivFirme;
    }

    public String getSkraceniNazivFirme(){
        return skrNazivFirme;
    }

    public String getSedisteFirme(){
        return sedisteFirme;
    }

    public String getMestoFirme(){
        return gradFirme;
    }

    private int setFirmaEntSchema(){

        String firma = (String)getSelectedItem();

        // Cleared before the query, so after a failed query the map stays empty or partly filled
        // and getSchema returns null for missing tables until the next successful reload.
        entSchemaMap.clear();

        int ret = 0;

        ResultSet rs = null;

        String sqlcmd = String.format("SELECT " +
            "  entitet, " +
            "  schema FROM %s.grupa_entitet " +
            "WHERE aktivan AND vazeci AND grupa = '%s' " +
            "ORDER BY entitet ",
            td.getSchema(NorverioTabele.SCHEMA.GRUPA_ENTITET), firma);

        try {

            rs = AL.executeQuery(conn, sqlcmd);

            while (rs.next()){
                entSchemaMap.put(rs.getString("entitet"), rs.getString("schema"));
            }            
            
        } catch (Exception e) {

            AL.logException(e, "FirmaGodinaComboBox.getFirmaEntSchema()", 0);
            ret++;
            // On failure no GROUP_CHANGED fires and oldGroup keeps the last reported group.
            return ret;

        }

        firePropertyChange(GROUP_CHANGED, oldGroup, getSelectedItem());
        oldGroup    = getSelectedItem().toString();
        return ret;
    }

    /**
     * Reads the company from the firma schema of the selected group; errors are only logged and
     * the previous values stay.
     */
    private void setFirmaProperties(){
        ResultSet rs = null;

        String sqlcmd = String.format("SELECT \n" +
            "  punnaziv, \n" +
            "  skraceninaziv, \n" +
            "  mesto, \n" +
            "  ulicanaziv || ' ' || ulicabroj || ' ' || mesto AS sediste \n" +
            "FROM %s.firma \n" +
            "WHERE aktivan AND vazeci \n", getSchema(NorverioTabele.SCHEMA.FIRMA));
        try {
            rs = AL.executeQuery(conn, sqlcmd);

            if (rs.next()){
                skrNazivFirme   = rs.getString("skraceninaziv");
                nazivFirme      = rs.getString("punnaziv");
                sedisteFirme    = rs.getString("sediste");
                gradFirme       = rs.getString("mesto");
            }

            rs.close();
        } catch (Exception e){
            AL.logException(e);
        }
    }

}
