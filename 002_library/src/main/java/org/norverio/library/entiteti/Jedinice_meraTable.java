/*
 * Maps rows of a jedinice_mera table into one mutable Podaci record and writes that record back
 * through a stored function. rsToData caches column labels and types for each ResultSet and copies
 * matching columns into data. insertData sends the data fields, with the schema name, to
 * norverio.jedinice_mera_insert and returns the BIGINT it yields. getJMForSifra runs a filtered
 * select and feeds the first row to rsToData. toString prints only the columns cached by the last
 * rsToData, and JMEnum pairs named units with their short codes.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Jedinice_meraTable  implements NorverioTable {
    
    /**
     * The single record that rsToData fills and insertData reads; it is reused across rows, so a
     * field whose column is absent from a result set keeps its previous value.
     */
    public Podaci data;

    private Connection conn;

    /**
     * The ResultSet whose metadata is cached in colName and colType; rsToData compares it by
     * reference, not by content.
     */
    private ResultSet rs = null;

    private String sema;

    /**
     * Parallel arrays where index i-1 describes JDBC column i; null until the first rsToData, or
     * after its metadata read fails.
     */
    public String[] colName = null;
    public int[]    colType = null;

    /**
     * Read once at class load from the JVM's user.name property; it is the default username unless
     * the constructor or setUsername replaces it.
     */
    public static final String USER_NAME=System.getProperty("user.name");

    Class podaciClass;
      
    /**
     * Defaults are empty strings, true flags and a timestamp at epoch 0.
     */
    public class Podaci {
        
        public long id=0;

        public String sifra="";

        public String naziv="";

        public boolean vazeci=true;

        public String slike="";

        public String zvuk="";

        public String video="";

        public String username=USER_NAME;

        /**
         * insertData passes a literal 0 at the timestamp position rather than this value.
         */
        public Timestamp ts= new Timestamp(0);

        public String host="";

        public boolean aktivan=true;

        public String sinhronizacija="";

    }
    
    /**
     * Each constant carries a short code; getValue returns it and getEnum maps it back.
     */
    public static enum JMEnum {
        TEZINA_U_GRAMIMA("GR"),         //GR
        KOMADI("KD"),                   //KOMADI
        KOTUR("KOT"),                   //KOTUR
        KARAT("KR"),                    //KARAT
        LITAR("LT"),                    //LITAR
        PAR("PR"),                      //PAR
        METAR_DUZNI("MD"),              //METAR_DUZNI
        METAR_KVADRATNI("M2"),         //METAR_KVADRATNI
        METAR_KUBNI("M3"),             //METAR_KUBNI
        TEZINA_U_KILOGRAMIMA("KG"),  //TEZINA_U_KILOGRAMIMA
        TEZINA_U_TONAMA("TN"),         //TEZINA_U_TONAMA
        HILJADU_KOMADA("HK");
    
        private final String val;

        private JMEnum(String val){
            this.val=val;
        }

        public String getValue(){
           return this.val;
        }

        /**
         * Exact, case-sensitive match on the code: "KG" gives TEZINA_U_KILOGRAMIMA, while null,
         * "kg" or any unlisted code gives null.
         */
        public static JMEnum getEnum(String ime) {
            if(ime == null)
                return null;
            else if(ime.equals("GR"))
                return TEZINA_U_GRAMIMA;
            else if(ime.equals("KD"))
                return KOMADI;
            else if(ime.equals("KOT"))
                return KOTUR;
            else if(ime.equals("KR"))
                return KARAT;
            else if(ime.equals("LT"))
                return LITAR;
            else if(ime.equals("PR"))
                return PAR;
            else if(ime.equals("MD"))
                return METAR_DUZNI;
            else if(ime.equals("M2"))
                return METAR_KVADRATNI;
            else if(ime.equals("M3"))
                return METAR_KUBNI;
            else if(ime.equals("KG"))
                return TEZINA_U_KILOGRAMIMA;
            else if(ime.equals("TN"))
                return TEZINA_U_TONAMA;
            else if(ime.equals("HK"))
                return HILJADU_KOMADA;
            else 
                return null;
        }
    }

    /**
     * The schema name is spliced into the SQL text in getJMForSifra and passed as the first input
     * of the insert function.
     */
    public Jedinice_meraTable(Connection conn,String sema) {
        
        this.data=new Podaci();

        this.conn=conn;

        this.sema=sema;

        this.podaciClass=Podaci.class;
        
        // Replaces the default username with the user name from the "tekucagrupa" group object;
        // any Throwable, such as a missing field or the wrong type, is swallowed and leaves
        // USER_NAME in place.
        try{
          NorverioGroupInfo agi =(NorverioGroupInfo)AL.getMainField("tekucagrupa");
          data.username=agi.getImeKorisnika();        
        }catch(Throwable t){}

    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is re-read only on the first call or when a different ResultSet object arrives,
        // so repeated calls over the rows of one set reuse the arrays.
        if (colName == null || this.rs != rs) {
            try {

                ResultSetMetaData rsmd = rs.getMetaData();

                int cols = rsmd.getColumnCount();

                this.colName = new String[cols];

                this.colType = new int[cols];

                // JDBC columns are 1-based and the arrays 0-based, hence i-1; labels are used, so
                // an aliased column matches by its alias.
                for (int i = 1; i <= cols; i++) {
                    this.colName[i - 1] = rsmd.getColumnLabel(i);
                    this.colType[i - 1] = rsmd.getColumnType(i);
                }

                this.rs = rs;

            } catch (SQLException ex) {
                this.colName = null;
                this.colType = null;
            }
        }

        try {

            int cols = colName.length;

            for (int i = 1; i <= cols; i++) {

                String cn = colName[i - 1];

                // Labels are matched exactly and unlisted labels are ignored; for SQL NULL,
                // getLong and getBoolean yield 0 and false while getString and getTimestamp yield
                // null.
                if(cn.equals("id"))
                    this.data.id=rs.getLong(i);
                else if(cn.equals("sifra"))
                    this.data.sifra=rs.getString(i);
                else if(cn.equals("naziv"))
                    this.data.naziv=rs.getString(i);
                else if(cn.equals("vazeci"))
                    this.data.vazeci=rs.getBoolean(i);
                else if(cn.equals("slike"))
                    this.data.slike=rs.getString(i);
                else if(cn.equals("zvuk"))
                    this.data.zvuk=rs.getString(i);
                else if(cn.equals("video"))
                    this.data.video=rs.getString(i);
                else if(cn.equals("username"))
                    this.data.username=rs.getString(i);
                else if(cn.equals("ts"))
                    this.data.ts=rs.getTimestamp(i);
                else if(cn.equals("host"))
                    this.data.host=rs.getString(i);
                else if(cn.equals("aktivan"))
                    this.data.aktivan=rs.getBoolean(i);
                else if(cn.equals("sinhronizacija"))
                    this.data.sinhronizacija=rs.getString(i);

            }

        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;

        long id=0;

        try {
            // Index 1 receives the BIGINT result; inputs 2 to 13 are the schema and then the
            // Podaci fields in declaration order, without id.
            insProc = conn.prepareCall("{? = call norverio.jedinice_mera_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3,data.sifra);
            insProc.setString(4,data.naziv);
            insProc.setBoolean(5,data.vazeci);
            insProc.setString(6,data.slike);
            insProc.setString(7,data.zvuk);
            insProc.setString(8,data.video);
            insProc.setString(9,data.username);
            insProc.setLong(10,0);
            insProc.setString(11,data.host);
            insProc.setBoolean(12,data.aktivan);
            insProc.setString(13,data.sinhronizacija);

            insProc.execute();

            // The returned id is not written into data.id.
            id = insProc.getLong(1);

            // The statement is closed here on success, and in the catch block before rethrowing on
            // failure.
            insProc.close();

        } catch (SQLException ex) {
            if (insProc != null) {
                insProc.close();
            }
            throw ex;
        }

          return id;
    }

    @Override
    public String toString() {
        // Before any rsToData call there are no cached columns to print.
        if(this.colName == null) return "";
            StringBuffer sb = new StringBuffer();
            // Output follows the column order of the last read; for columns id and sifra it gives
            // "id=5 sifra=KG \n", and an unlisted label prints as "x= ".
            for (int i = 0; i < colName.length; i++) {
                String cn = colName[i];

                String v = "";

                if(cn.equals("id"))
                    v= String.valueOf(data.id);
                else if(cn.equals("sifra"))
                    v=data.sifra;
                else if(cn.equals("naziv"))
                    v=data.naziv;
                else if(cn.equals("vazeci"))
                    v=String.valueOf(data.vazeci);
                else if(cn.equals("slike"))
                    v=data.slike;
                else if(cn.equals("zvuk"))
                    v=data.zvuk;
                else if(cn.equals("video"))
                    v=data.video;
                else if(cn.equals("username"))
                    v=data.username;
                else if(cn.equals("ts"))
                    v=String.valueOf(data.ts);
                else if(cn.equals("host"))
                    v=data.host;
                else if(cn.equals("aktivan"))
                    v=String.valueOf(data.aktivan);
                else if(cn.equals("sinhronizacija"))
                    v=data.sinhronizacija;

                sb.append(cn + "=" + v + " ");
            }
            sb.append("\n");
            return sb.toString();
    }
    
    /**
     * Sluzi za dobijanje podataka nad nekom jedinicom mere
     * @param sifra    - sifra jedinice mere
     */

    public void getJMForSifra(String sifra)throws Exception{
        // Only sifra is bound as a parameter; the schema goes into the text via format, and only
        // rows that are both aktivan and vazeci match.
        String sqlQuery = String.format("SELECT * FROM  %s.jedinice_mera WHERE aktivan and vazeci and sifra=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[]{sifra});

        try{
            // Only the first matching row is loaded; no match throws an SQLException with SQLState
            // "notfnd", and finally closes the result set in either case.
            if(rset.next()){
               rsToData(rset);
            }else{
                throw new SQLException("Nepostoji JM '"+sifra+"'","notfnd");
            }
        }finally{
            AL.closeResultSet(rset);
        }
    }

    @Override
    public void setUsername(String username) {
        data.username=username;
    }

    /**
     * Fixed answers for NorverioTable: codes are reported as two characters long and alphanumeric,
     * neither purely numeric nor purely alphabetic.
     */
    @Override
    public int getSifraLength() {
        return 2;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return true;
    }

}
