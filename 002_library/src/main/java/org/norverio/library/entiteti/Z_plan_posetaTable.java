/*
 * Holds one row of the z_plan_poseta table in a Data object. The class loads that row from a
 * query, writes it through the norverio.z_plan_poseta_insert procedure, and marks rows inactive.
 * getPlanPoseta selects a row and passes the result set to rsToData, which copies columns into
 * Data by their label. The posete column arrives as PostgreSQL array text. getPosete parses it
 * once into data.posete, the day-editing methods change that array in place, and each edit
 * rebuilds poseteInsert with setPosete, which insertData sends. The editing methods work on
 * whatever getPlanPoseta or rsToData last loaded, or on the defaults in Data if nothing was
 * loaded.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Z_plan_posetaTable implements NorverioTable {
    
    /**
     * The single row buffer: loaders and day editors write into this instance, and insertData
     * reads from it.
     */
    public Data data;
    
    private Connection conn;
    /**
     * The result set whose metadata is cached in colName and colType. It is compared by reference,
     * so any different result set causes the labels to be read again.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the last loaded result set, in column order. They stay null until rsToData
     * runs, and toString prints only these columns.
     */
    public String[] colName = null;
    public int[] colType = null;    
    public static final String USER_NAME=System.getProperty("user.name");
    Class dataClass;
    public class Data {
        public long id = 0;
        public String prodavac ="";
        public String ciklus ="";
        /**
         * Parsed day entries, null until getPosete runs. They are reset to null whenever a row is
         * loaded so that the new posete text is parsed again.
         */
        public String[] posete =null;
        /**
         * Raw array text as read from the database, for example {"Pon/12-3",Uto}. toString prints
         * this text, not the edited days.
         */
        public String poseteSelect = "{}";
        /**
         * Array expression sent on insert. Every editing method keeps it in step with posete.
         */
        public String poseteInsert = "ARRAY['']";
        public boolean vazeci=true;
        public String slike ="";
        public String zvuk ="";
        public String video ="";
        public String username =  USER_NAME;
        /**
         * Epoch placeholder; insertData does not send it.
         */
        public Timestamp ts=new Timestamp(0);
        public String host ="";
        public boolean aktivan=true;
        
    }
    
    /**
     * username starts as the OS user name from the user.name property. It is then replaced by
     * getImeKorisnika of the object AL.getMainField returns for "tekucagrupa". Any Throwable
     * there, such as a null or a wrong type, is swallowed and the OS name stays.
     */
    public Z_plan_posetaTable(Connection conn, String sema) {
        data=new Data();
        this.conn=conn;
        this.sema=sema;
        dataClass=Data.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch(Throwable e) {
        }
    }
    
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        
        // Metadata is read only for the first result set or a different one, so repeated calls
        // while walking the same result set reuse the cached labels.
        if(colName==null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(int i=1;i<=cols;i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch(SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for(int i=1;i<=cols;i++) {
                String cn = colName[i-1];
                // Columns are matched by label, not position. Labels not listed here are skipped,
                // and fields whose column the query lacks keep their earlier values.
                if(cn.equals("id")) data.id = rs.getLong(i);
                else if(cn.equals("prodavac")) data.prodavac = rs.getString(i);
                else if(cn.equals("ciklus")) data.ciklus = rs.getString(i);
                else if(cn.equals("posete")) {data.poseteSelect = rs.getString(i);
                    data.posete = null;
                    data.poseteInsert = setPosete(getPosete());
                }
                else if(cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if(cn.equals("slike")) data.slike = rs.getString(i);
                else if(cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if(cn.equals("video")) data.video = rs.getString(i);
                else if(cn.equals("username")) data.username = rs.getString(i);
                else if(cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if(cn.equals("host")) data.host = rs.getString(i);
                else if(cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
            }
        } catch(SQLException ex) {
            throw ex;
        }
    }
    
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0;
        try {
            // Slot 1 is the returned id, and slots 2 to 13 follow the procedure's argument order.
            // Adding a column means changing the placeholder count and every later index.
            insProc = conn.prepareCall("{? = call norverio.z_plan_poseta_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.prodavac);
            insProc.setString(4, data.ciklus);
            insProc.setString(5, data.poseteInsert);
            insProc.setBoolean(6, data.vazeci);
            insProc.setString(7, data.slike);
            insProc.setString(8, data.zvuk);
            insProc.setString(9, data.video);
            insProc.setString(10, data.username);
            // Slot 11 always gets the constant 0; data.ts is never sent.
            insProc.setLong(11, 0);
            insProc.setString(12, data.host);
            insProc.setBoolean(13, data.aktivan);
            insProc.execute();
            id=insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        }
        finally {
            // The statement is closed in finally whether execute succeeded or threw.
            if(insProc!=null) insProc.close();
            insProc=null;
        }
        return id;
    }
    
    @Override
    public String toString() {
        // Before any row is loaded there are no labels, so the result is empty. Afterwards there
        // is one name=value pair per cached column, for example "id=5 prodavac=... vazeci=true
        // \n".
        if(colName==null) return "";
        StringBuilder sb = new StringBuilder();
        String cn="";
        String v="";
        for(int i=0;i<colName.length;i++) {
            cn=colName[i];
            v="";
            if(cn.equals("id")) v= String.valueOf(data.id);
            else if(cn.equals("prodavac")) v= data.prodavac;
            else if(cn.equals("ciklus")) v= data.ciklus;
            else if(cn.equals("posete")) v= data.poseteSelect;
            else if(cn.equals("vazeci")) v= String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v= data.slike;
            else if(cn.equals("zvuk")) v= data.zvuk;
            else if(cn.equals("video")) v= data.video;
            else if(cn.equals("username")) v= data.username;
            else if(cn.equals("ts")) v= String.valueOf(data.ts);
            else if(cn.equals("host")) v= data.host;
            else if(cn.equals("aktivan")) v= String.valueOf(data.aktivan);
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    
    public String[] getPosete() {
        // The days parsed once are kept in data.posete, so each edit builds on the earlier ones.
        if(data.posete != null) return data.posete;
        int len = data.poseteSelect.length();
        // A stored array holding one empty string counts as no days, and that result is not
        // cached.
        if(data.poseteSelect.equals("{\"\"}")) return new String[0];
        // The outer braces are removed and the body is split on commas. For {"Pon/12-3",Uto} this
        // gives "\"Pon/12-3\"" and "Uto".
        String[] posete= data.poseteSelect.substring(1, len-1).split(",");
        String[] newPosete = new String[posete.length];
        int i=0;
        for (String el : posete) {
            if(el.startsWith("\"")){ // quoted element: strip the quotes and the escaping backslashes
                String str = el.substring(1,el.length()-1);
                String tmp="";
                int prevpos=0;
                // Each backslash is dropped and the character after it is kept. The search resumes
                // past that character, so an escaped backslash survives: a\"b becomes a"b, and
                // a\\b becomes a\b.
                for(int pos=0;(pos=str.indexOf("\\", pos)) != -1;pos++) {
                    if(pos!=prevpos) tmp+=str.substring(prevpos,pos);
                    pos++;
                    prevpos=pos;
                }
                tmp+=str.substring(prevpos);
                newPosete[i]=tmp;
            } else {
                newPosete[i]=el;
            }
            i++;
        }
        data.posete = newPosete;
        return newPosete;
    }
    
    /**
     * Builds PostgreSQL ARRAY text with each element in $$ dollar quotes, so single quotes inside
     * an element need no doubling. ["Pon/12-3","Uto"] gives ARRAY[$$Pon/12-3$$,$$Uto$$], and an
     * empty array gives ARRAY[''].
     */
    public String setPosete(String[] ba) {
        int len = ba.length;
        if(len==0) return "ARRAY['']";

        StringBuilder sb = new StringBuilder("ARRAY[");
        for(int i=0;i<len;i++) {
            sb.append(String.format("$$%s$$",ba[i]));
            if(i<len-1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Loads the first active, valid plan for the given seller into data and throws when none
     * matches. Single quotes in the argument are doubled to keep it inside the SQL string literal.
     * The result set is closed in finally whether the load succeeds or fails.
     */
    public void getPlanPoseta(String jmbgProdavca) throws Exception {
        String sql = String.format("SELECT * FROM %s.z_plan_poseta WHERE aktivan and vazeci and prodavac='%s'  ",sema,
                jmbgProdavca == null ? null : jmbgProdavca.replace("'", "''"));
        ResultSet rset = AL.executeQuery(conn, sql);
        try {
            if(rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji plan poseta za prodavca:"+jmbgProdavca);
            }
        }
        finally {
            AL.closeResultSet(rset);
        }
    }
    
    /**
     * Soft delete: sets aktivan and vazeci to false on the seller's active, valid rows, then
     * commits conn. That commit also covers any other pending work on the same connection. On
     * failure it rolls back and rethrows.
     */
    public void obrisiPlanPoseta(String jmbgProdavca) throws Exception {
        String sql = String.format("UPDATE %s.z_plan_poseta SET aktivan = false, vazeci = false where aktivan and vazeci and prodavac='%s'",
                sema,jmbgProdavca == null ? null : jmbgProdavca.replace("'", "''"));
        try {
            AL.executeUpdate(conn, sql);
            conn.commit();
        }
        catch(Exception e) {
            conn.rollback();
            throw e;
        }
    }

    /**
     * The same soft delete keyed by cycle code. It takes the schema and connection from td, so it
     * needs no instance or loaded row.
     */
    public static void obrisiPlanPosetaZaCiklus(NorverioTaskData td, String sifraCiklusa) throws Exception {
        String sql = String.format("UPDATE %s.z_plan_poseta SET aktivan = false, vazeci = false where aktivan and vazeci and ciklus='%s'",
                td.getSchema(NorverioTabele.SCHEMA.Z_PLAN_POSETA), sifraCiklusa == null ? null : sifraCiklusa.replace("'", "''"));
        try {
            AL.executeUpdate(td.getConn(), sql);
            td.getConn().commit();
        }
        catch(Exception e) {
            td.getConn().rollback();
            throw e;
        }
    }

    
    /**
     * A day entry is a name followed by "/kupac-objekat" segments, and redniBrojDana counts from
     * 1. Each edit changes the days in data.posete and sets poseteInsert, so edits made since the
     * last load add up. Example: renaming "Pon/12-3" to "Uto" gives "Uto/12-3".
     */
    public void promeniNazivDanaPosete(int redniBrojDana, String noviNaziv) {
        String[] posete = getPosete();
        // A redniBrojDana outside 1 to the number of days throws ArrayIndexOutOfBoundsException.
        String oldValue = posete[redniBrojDana-1];
        int index = oldValue.indexOf("/");
        // An entry without objects is replaced whole.
        if(index == -1) posete[redniBrojDana-1]=noviNaziv;
        else posete[redniBrojDana-1]=noviNaziv+posete[redniBrojDana-1].substring(index);
        data.poseteInsert = setPosete(posete);
    }
    
    
    /**
     * Returns the text before the first "/", for example "Pon" for "Pon/12-3/15-1", or the whole
     * entry when it has no objects. It changes nothing.
     */
    public String getNazivDanaPosete(int redniBrojDana) {
        String[] posete = getPosete();
        String poseta=posete[redniBrojDana-1];
        String naziv=poseta.split("/")[0];
        return naziv;
    }
    
    /**
     * Keeps only the day name and drops every object, so "Pon/12-3/15-1" becomes "Pon".
     */
    public void obrisiObjekteZaDanPosete(int redniBrojDana) {
        String[] posete = getPosete();
        String poseta=posete[redniBrojDana-1];
        String naziv=poseta.split("/")[0];
        posete[redniBrojDana-1] = naziv;
        data.poseteInsert = setPosete(posete);
    }
    
    /**
     * A plain text replace of every occurrence of stariKupac-stariObjekat in that day's entry.
     * Replacing 12,3 with 14,5 turns "Pon/12-3/15-1" into "Pon/14-5/15-1".
     */
    public void zameniObjekat(int redniBrojDana, String stariKupac, String stariObjekat, String novKupac, String novObjekat) {
        String[] posete = getPosete();
        posete[redniBrojDana-1] = posete[redniBrojDana-1].replace(stariKupac+"-"+stariObjekat,novKupac+"-"+novObjekat);
        data.poseteInsert = setPosete(posete);
    }
    /**
     * Appends "/kupac-objekat" without checking for duplicates. Adding 12,3 to "Pon" gives
     * "Pon/12-3", and adding it again gives "Pon/12-3/12-3".
     */
    public void dodajObjekat(int redniBrojDana, String kupac, String objekat) {
        String[] posete = getPosete();
        posete[redniBrojDana-1] = posete[redniBrojDana-1] + "/"+kupac+"-"+objekat;
        data.poseteInsert = setPosete(posete);
    }
    /**
     * Removes every "/kupac-objekat" occurrence. Removing 12,3 from "Pon/12-3/15-1" leaves
     * "Pon/15-1", and a pair that is not there leaves the entry unchanged.
     */
    public void obrisiObjekat(int redniBrojDana, String kupac, String objekat) {
        String[] posete = getPosete();
        posete[redniBrojDana-1] = posete[redniBrojDana-1].replace("/"+kupac+"-"+objekat, "");
        data.poseteInsert = setPosete(posete);
    }
    
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Fixed answers to NorverioTable: getSifraLength returns -1, and only isAlphaNumeric is true.
     */
    @Override
    public int getSifraLength() {        return -1;    }
    @Override
    public boolean isNumeric() {    return false;    }
    @Override
    public boolean isAlpha() {    return false;    }
    @Override
    public boolean isAlphaNumeric() {    return true;    }

}
