/*
 * Holds one row of an inter-warehouse issue item table in a Stavka object and moves it between the
 * database and Java. Rows are loaded by lookups on id, on document number plus line number, or on
 * linked receipt document plus line number; each lookup runs a query and hands the first row to
 * rsToData. rsToData maps columns by label and caches the labels per ResultSet in colName and
 * colType, and toString relies on that cache. insertData passes the fields to a stored function in
 * the norverio schema and returns the id it yields. azurirajIznos and getDataForMagArt combine the
 * row with warehouse, article price and receipt data from other tables: the first recomputes iznos
 * as a chosen unit price times kolicina, and the second packs quantity, value, contingent and
 * latest prices into a NorverioPodaciZaAzuriranjeMagArt.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * This class acts as data container, wraps data from db layer and performs basic method on it.
*/

public class Mmi_medjumagacinski_izlaz_stavkaTable implements NorverioTable, NorverioDokumentaRM {
    /**
     * Data of this table.
    */
    public Stavka data;
    /**
     * Database connection
    */
    protected Connection conn;
    /**
     * The last ResultSet whose metadata filled colName and colType, compared by reference so
     * metadata is read again only when a different result set is passed in.
     */
    private ResultSet rs = null;
    /**
     * Schema name formatted into the table names of this class's own queries, and sent as the
     * first input of the insert function.
     */
    protected String sema;
    /**
     * Column labels in result-set order. This stays null until the first successful rsToData, and
     * toString returns an empty string while it is null.
     */
    public String[] colName=null;
    /**
     * java.sql.Types codes of the columns, at the same index as colName.
     */
    public int[]     colType=null;
    /**
     * JVM user name, the default for Stavka.username when the constructor cannot read the current
     * group's user.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    /**
     * Public constructor of Mmi_medjumagacinski_izlaz_stavkaTable class.
    */
    public Mmi_medjumagacinski_izlaz_stavkaTable(Connection conn, String sema) {
        // Stavka is an inner class, so it is created through this instance; its field defaults
        // stand until rsToData or a caller overwrites them.
        data = new Stavka();
        this.conn = conn;
        this.sema = sema;
        dataClass = Stavka.class;
        try {
            // Any Throwable is swallowed here, including a ClassCastException or a
            // NullPointerException when getMainField gives null, so username keeps USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }


    /**
     * This is public data structure, class used to hold data of row from this table 
     * in database.
    */
    public class Stavka{
       /**
        * Fields match table columns by name. A column missing from a result set leaves its
        * default: zero, empty string, false, true for vazeci and aktivan, an epoch Timestamp, or a
        * fixed date.
        */
       public long id = 0;
       public String brojdok = "";
       public String oblast = "";
       public String kategorija = "";
       public String brojnal = "";
       public boolean duguje = false;
       public int rb = 0;
       public boolean storno = false;
       public String sifra = "";
       public String jm = "";
       public String klas = "";
       public String mag_prijema = "";
       public String pozicija = "";
       /**
        * Decimal columns are rebuilt from getBigDecimal in rsToData and turned back with
        * BigDecimalValue in insertData.
        */
       public NorverioDFP kolicina = new NorverioDFP( 0.0 );
       public NorverioDFP iznos = new NorverioDFP( 0.0 );
       public NorverioDFP cena = new NorverioDFP( 0.0 );
       public NorverioDFP plancena = new NorverioDFP( 0.0 );
       public NorverioDFP prodcena = new NorverioDFP( 0.0 );
       public NorverioDFP prodcena1 = new NorverioDFP( 0.0 );
       public NorverioDFP prodcena2 = new NorverioDFP( 0.0 );
       public NorverioDFP prodcena3 = new NorverioDFP( 0.0 );
       public NorverioDFP proscena = new NorverioDFP( 0.0 );
       public NorverioDFP kalkcena = new NorverioDFP( 0.0 );
       public String veza_prijem = "";
       public boolean vazeci = true;
       public String slike = "";
       public String zvuk = "";
       public String video = "";
       public String username = USER_NAME;
       /**
        * insertData sends the constant 0 in the place of this value.
        */
       public Timestamp ts = new Timestamp( 0 );
       public String host = "";
       public boolean aktivan = true;
       public Date datdok = Date.valueOf( "1900-01-01" );
       public String tip_prenosa = "";
       public String kontigent = "";
       public NorverioDFP mpcena = new NorverioDFP( 0.0 );
       public NorverioDFP nabcena = new NorverioDFP( 0.0 );
       public boolean realna_nabavna_vrednost = false;
       public String opis = "";
       public Date datproiz = Date.valueOf( "1900-01-01" );
       public Date datvazido = Date.valueOf( "1900-01-01" );
       public String smena = "";
       public long serod = 0;
       public long serdo = 0;
       public String tip_izbora_artikla = "";
       /**
        * This is the single value returned by the static getEanStavkaForBrojdokRb.
        */
       public String izbornasifra = "";
       public int pakkol = 0;
       public String sema_knjizenja = "";
       /**
        * Used as the contingent timestamp when kontigent holds no timestamp part, in both
        * azurirajIznos and getDataForMagArt.
        */
       public Timestamp ts_proizvodnja = new Timestamp( 0 );
       public String za_upotrebu = "";
    }

    /**
     * Copies the row the caller has already positioned rs on into data. Labels that match no field
     * are ignored, and fields with no matching column keep their earlier values, so reading rows
     * with different column sets into one instance can mix values.
     */
    public void rsToData( ResultSet rs ) throws SQLException {
        int cols;
        // Calls that pass the same ResultSet again, while stepping it with next(), reuse the
        // cached labels instead of reading metadata again.
        if ( colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName=new String[cols];
                colType=new int[cols];
                for (int i=1;i<=cols;i++) {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                // Clearing the arrays makes the next call retry the metadata read.
                colName=null;
                colType=null;
            }
        }
        try {
            cols = colName.length;
            // JDBC columns count from 1 and the arrays from 0, hence i-1.
            for ( int i=1; i<=cols; i++ ) {
                String cn = colName[i-1];
               // Labels are compared case-sensitively. Numeric and boolean getters give 0 or false
               // on SQL NULL, while getString, getDate, getTimestamp and getBigDecimal give null.
               if (cn.equals( "id" )) data.id = rs.getLong(i);
               else if (cn.equals( "brojdok" )) data.brojdok = rs.getString(i);
               else if (cn.equals( "oblast" )) data.oblast = rs.getString(i);
               else if (cn.equals( "kategorija" )) data.kategorija = rs.getString(i);
               else if (cn.equals( "brojnal" )) data.brojnal = rs.getString(i);
               else if (cn.equals( "duguje" )) data.duguje = rs.getBoolean(i);
               else if (cn.equals( "rb" )) data.rb = rs.getInt(i);
               else if (cn.equals( "storno" )) data.storno = rs.getBoolean(i);
               else if (cn.equals( "sifra" )) data.sifra = rs.getString(i);
               else if (cn.equals( "jm" )) data.jm = rs.getString(i);
               else if (cn.equals( "klas" )) data.klas = rs.getString(i);
               else if (cn.equals( "mag_prijema" )) data.mag_prijema = rs.getString(i);
               else if (cn.equals( "pozicija" )) data.pozicija = rs.getString(i);
               else if (cn.equals( "kolicina" )) data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "iznos" )) data.iznos = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "cena" )) data.cena = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "plancena" )) data.plancena = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "prodcena" )) data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "prodcena1" )) data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "prodcena2" )) data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "prodcena3" )) data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "proscena" )) data.proscena = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "kalkcena" )) data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "veza_prijem" )) data.veza_prijem = rs.getString(i);
               else if (cn.equals( "vazeci" )) data.vazeci = rs.getBoolean(i);
               else if (cn.equals( "slike" )) data.slike = rs.getString(i);
               else if (cn.equals( "zvuk" )) data.zvuk = rs.getString(i);
               else if (cn.equals( "video" )) data.video = rs.getString(i);
               else if (cn.equals( "username" )) data.username = rs.getString(i);
               else if (cn.equals( "ts" )) data.ts = rs.getTimestamp(i);
               else if (cn.equals( "host" )) data.host = rs.getString(i);
               else if (cn.equals( "aktivan" )) data.aktivan = rs.getBoolean(i);
               else if (cn.equals( "datdok" )) data.datdok = rs.getDate(i);
               else if (cn.equals( "tip_prenosa" )) data.tip_prenosa = rs.getString(i);
               else if (cn.equals( "kontigent" )) data.kontigent = rs.getString(i);
               else if (cn.equals( "mpcena" )) data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "nabcena" )) data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals( "realna_nabavna_vrednost" )) data.realna_nabavna_vrednost = rs.getBoolean(i);
               else if (cn.equals( "opis" )) data.opis = rs.getString(i);
               else if (cn.equals( "datproiz" )) data.datproiz = rs.getDate(i);
               else if (cn.equals( "datvazido" )) data.datvazido = rs.getDate(i);
               else if (cn.equals( "smena" )) data.smena = rs.getString(i);
               else if (cn.equals( "serod" )) data.serod = rs.getLong(i);
               else if (cn.equals( "serdo" )) data.serdo = rs.getLong(i);
               else if (cn.equals( "tip_izbora_artikla" ))  data.tip_izbora_artikla = rs.getString(i); 
               else if (cn.equals( "izbornasifra" ))        data.izbornasifra = rs.getString(i); 
               else if (cn.equals( "pakkol" ))              data.pakkol = rs.getInt(i); 
               else if (cn.equals( "sema_knjizenja" ))      data.sema_knjizenja = rs.getString(i); 
               else if (cn.equals( "ts_proizvodnja" ))      data.ts_proizvodnja = rs.getTimestamp(i); 
               else if (cn.equals( "za_upotrebu" ))         data.za_upotrebu = rs.getString(i); 
            }
       } catch ( SQLException ex ) {
           // The SQLException is rethrown unchanged, so callers see the driver's original error.
           throw ex;
       }
    }

    /**
     * Each input position must match the stored function's parameter list: schema first, then the
     * fields in a fixed order. data.id is not sent, and the returned id is not written back into
     * data.id.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;

        long id = 0;
        try {
            insProc = conn.prepareCall( "{? = call norverio.mmi_medjumagacinski_izlaz_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
            // Position 1 is the function's BIGINT result, so the schema takes position 2 and the
            // fields start at 3.
            insProc.registerOutParameter( 1, Types.BIGINT );
            insProc.setString( 2, sema );
            insProc.setString( 3, data.brojdok );
            insProc.setString( 4, data.oblast );
            insProc.setString( 5, data.kategorija );
            insProc.setString( 6, data.brojnal );
            insProc.setBoolean( 7, data.duguje );
            insProc.setInt( 8, data.rb );
            insProc.setBoolean( 9, data.storno );
            insProc.setString( 10, data.sifra );
            insProc.setString( 11, data.jm );
            insProc.setString( 12, data.klas );
            insProc.setString( 13, data.mag_prijema );
            insProc.setString( 14, data.pozicija );
            insProc.setBigDecimal( 15, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal( 16, data.iznos.BigDecimalValue());
            insProc.setBigDecimal( 17, data.cena.BigDecimalValue());
            insProc.setBigDecimal( 18, data.plancena.BigDecimalValue());
            insProc.setBigDecimal( 19, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal( 20, data.prodcena1.BigDecimalValue());
            insProc.setBigDecimal( 21, data.prodcena2.BigDecimalValue());
            insProc.setBigDecimal( 22, data.prodcena3.BigDecimalValue());
            insProc.setBigDecimal( 23, data.proscena.BigDecimalValue());
            insProc.setBigDecimal( 24, data.kalkcena.BigDecimalValue());
            insProc.setString( 25, data.veza_prijem );
            insProc.setBoolean( 26, data.vazeci );
            insProc.setString( 27, data.slike );
            insProc.setString( 28, data.zvuk );
            insProc.setString( 29, data.video );
            insProc.setString( 30, data.username );
            insProc.setLong( 31, 0 ); // data.ts
            insProc.setString( 32, data.host );
            insProc.setBoolean( 33, data.aktivan );
            insProc.setDate( 34, data.datdok );
            insProc.setString( 35, data.tip_prenosa );
            insProc.setString( 36, data.kontigent );
            insProc.setBigDecimal( 37, data.mpcena.BigDecimalValue());
            insProc.setBigDecimal( 38, data.nabcena.BigDecimalValue());
            insProc.setBoolean( 39, data.realna_nabavna_vrednost );
            insProc.setString( 40, data.opis );
            insProc.setDate( 41, data.datproiz );
            insProc.setDate( 42, data.datvazido );
            insProc.setString( 43, data.smena );
            insProc.setLong( 44, data.serod );
            insProc.setLong( 45, data.serdo );
            insProc.setString( 46, data.tip_izbora_artikla );
            insProc.setString( 47, data.izbornasifra );
            insProc.setInt( 48, data.pakkol );
            insProc.setString( 49, data.sema_knjizenja );
            insProc.setTimestamp( 50, data.ts_proizvodnja );
            insProc.setString( 51, data.za_upotrebu );
            // The result is read from out parameter 1 only after execute returns.
            insProc.execute();
            id = insProc.getLong( 1 );
        } catch ( SQLException ex ) {
            throw ex;
        } finally {
            if ( insProc != null )
                insProc.close();
            insProc = null;
        }

        return id;
    }
    
    /**
     * Writes "name=value " for each cached label in result-set order and ends with a newline. For
     * example, labels id and rb with values 7 and 2 give "id=7 rb=2 \n". A label that matches no
     * field prints with an empty value.
     */
    public String toString(){
        if(colName==null) return "";
        StringBuffer sb =new StringBuffer();
        for(int ii=0; ii< colName.length ;ii++){
            String cn = colName[ii];
            String v="";
           if (cn.equals( "id" )) v= String.valueOf(data.id);
           else  if (cn.equals( "brojdok" ))  v=data.brojdok;
           else if (cn.equals( "oblast" ))  v=data.oblast;
           else if (cn.equals( "kategorija" ))  v=data.kategorija;
           else if (cn.equals( "brojnal" ))  v=data.brojnal;
           else if (cn.equals( "duguje" )) v= String.valueOf(data.duguje);
           else if (cn.equals( "rb" )) v= String.valueOf(data.rb);
           else if (cn.equals( "storno" )) v= String.valueOf(data.storno);
           else if (cn.equals( "sifra" ))  v=data.sifra;
           else if (cn.equals( "jm" ))  v=data.jm;
           else if (cn.equals( "klas" ))  v=data.klas;
           else if (cn.equals( "mag_prijema" ))  v=data.mag_prijema;
           else if (cn.equals( "pozicija" ))  v=data.pozicija;
           else if (cn.equals( "kolicina" )) v= data.kolicina.toString();
           else if (cn.equals( "iznos" )) v= data.iznos.toString();
           else if (cn.equals( "cena" )) v= data.cena.toString();
           else if (cn.equals( "plancena" )) v= data.plancena.toString();
           else if (cn.equals( "prodcena" )) v= data.prodcena.toString();
           else if (cn.equals( "prodcena1" )) v= data.prodcena1.toString();
           else if (cn.equals( "prodcena2" )) v= data.prodcena2.toString();
           else if (cn.equals( "prodcena3" )) v= data.prodcena3.toString();
           else if (cn.equals( "proscena" )) v= data.proscena.toString();
           else if (cn.equals( "kalkcena" )) v= data.kalkcena.toString();
           else  if (cn.equals( "veza_prijem" ))  v=data.veza_prijem;
           else if (cn.equals( "vazeci" )) v= String.valueOf(data.vazeci);
           else  if (cn.equals( "slike" )) v=  data.slike;
           else  if (cn.equals( "zvuk" ))  v=data.zvuk;
           else  if (cn.equals( "video" ))  v=data.video;
           else  if (cn.equals( "username" ))  v=data.username;
           else if (cn.equals( "ts" )) v= data.ts.toString();
           else  if (cn.equals( "host" ))  v=data.host;
           else if (cn.equals( "aktivan" )) v= String.valueOf(data.aktivan);
           else if (cn.equals( "datdok" )) v= data.datdok.toString();
           else  if (cn.equals( "tip_prenosa" )) v= data.tip_prenosa;
           else if (cn.equals( "kontigent" )) v=data.kontigent;
           else if (cn.equals( "mpcena" )) v= data.mpcena.toString();
           else if (cn.equals( "nabcena" )) v= data.nabcena.toString();
           else  if (cn.equals( "realna_nabavna_vrednost" )) v= String.valueOf(data.realna_nabavna_vrednost);
           else  if (cn.equals( "opis" )) v= data.opis;
           else if (cn.equals( "datproiz" )) v= data.datproiz.toString();
           else if (cn.equals( "datvazido" )) v= data.datvazido.toString();
           else if (cn.equals( "smena" )) v= data.smena;
           else if (cn.equals( "serod" )) v= String.valueOf(data.serod);
           else if (cn.equals( "serdo" )) v= String.valueOf(data.serdo);
           else  if (cn.equals( "tip_izbora_artikla" ))  v=data.tip_izbora_artikla; 
           else  if (cn.equals( "izbornasifra" ))        v=data.izbornasifra; 
           else  if (cn.equals( "pakkol" ))              v= String.valueOf(data.pakkol); 
           else  if (cn.equals( "sema_knjizenja" ))      v=data.sema_knjizenja; 
           else  if (cn.equals( "ts_proizvodnja" ))      v= data.ts_proizvodnja.toString(); 
           else  if (cn.equals( "za_upotrebu" ))         v= data.za_upotrebu; 
           // String.valueOf inside the concatenation prints a null field as the text null.
           sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * id is formatted with %d, so only its digits enter the SQL, while sema is inserted as given.
     * SQL errors are logged, not thrown, and when no row matches, data keeps its previous values
     * with nothing to signal it.
     */
    public void getStavkaForID(long id) {
        String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            // The result set and the statement are closed in separate try blocks, so a failure
            // closing one still lets the other close.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Replaces the user name that insertData will send, including the one set by the constructor.
     */
    public void setUsername(String username) {
        data.username = username;
    }
    
    /**
     * Empty body: this table makes no ID updates for this call.
     */
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
    }
    
    /**
     * Fixed answers for this table: code length -1 and an alphanumeric code, neither numeric nor
     * alphabetic.
     */
    public int getSifraLength() {
        return -1;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isAlpha() {
        return false;
    }

    public boolean isAlphaNumeric() {
        return true;
    }
    
    /**
     * Loads the article for data.sifra, copies quantity, position and value, splits kontigent into
     * a code and a timestamp, then attaches the newest active, valid company price row. Every
     * exception propagates to the caller.
     */
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();
        ArtikliTable art = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        art.getArtikalForSifra(data.sifra);
        podaci.at = art;
        podaci.kolicina = data.kolicina;
        // kontigent must have at least 24 characters, or substring throws
        // StringIndexOutOfBoundsException. The code is the first 24 characters, trimmed.
        podaci.kontigent = data.kontigent.substring(0,24).trim();
        podaci.pozicija = data.pozicija;
        podaci.vrednost = data.iznos;
        // kontigent may carry the receipt timestamp after the first 24 characters
        if (data.kontigent.length()==24) {
            podaci.tsKontigenta = data.ts_proizvodnja;
        } else {
            // Skips the character at index 24 and parses the rest with Timestamp.valueOf, which
            // needs the yyyy-mm-dd hh:mm:ss form. A 25-character kontigent leaves an empty string,
            // and that throws IllegalArgumentException.
            String ts = data.kontigent.substring(25);
            Timestamp timestamp = null;
            timestamp = Timestamp.valueOf(ts);
            podaci.tsKontigenta = timestamp;
        }
        
        // Sorting by tscene descending with LIMIT 1 picks the newest price entry for the article.
        String sql = String.format("SELECT tscene, plancena, prodcena, mpcena FROM %s.artikli_cene_firma WHERE sifra=? AND aktivan AND vazeci ORDER BY tscene DESC LIMIT 1", td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        ResultSet rs1 = AL.executePreparedQuery(conn, sql, new Object[]{data.sifra});
        // With no price row, podaci.cene is not set here. Only three prices are copied into the
        // new table object; its other fields keep their defaults.
        if (rs1.next()) {
            podaci.cene = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
            podaci.cene.data.plancena = new NorverioDFP(rs1.getBigDecimal("plancena"));
            podaci.cene.data.prodcena = new NorverioDFP(rs1.getBigDecimal("prodcena"));
            podaci.cene.data.mpcena = new NorverioDFP(rs1.getBigDecimal("mpcena"));
        }
        return podaci;
    }

    /**
     * Sets iznos to a unit price times kolicina, where the issuing warehouse's tipzal chooses the
     * price source. Lookup failures are logged and the calculation continues with whatever values
     * are left.
     */
    public void azurirajIznos(NorverioTaskData td) {
        // Both start as NULA. When tipzal matches none of the five names, iznos becomes zero times
        // kolicina.
        NorverioDFP cenaIzlaz = NorverioDFP.NULA;
        NorverioDFP proscenaIzlaz = NorverioDFP.NULA;

        String sqlACF = null;
        String sqlMPC = null;
        ResultSet rsetACF = null;
        ResultSet rsetMPC = null;
        Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(conn, td.getSchema("artikli_cene_firma"));
        Magart_pcTable mpct = new Magart_pcTable(conn, td.getSchema("magart_pc"));
        
        // The issuing warehouse code is characters 13 to 16 of brojdok; for a 17-character brojdok
        // that is its last four characters. A brojdok shorter than 17 throws
        // StringIndexOutOfBoundsException here, outside any try.
        String magacinIzlaz = data.brojdok.substring(13, 17);
        MagacinTable mtIzlaz = new MagacinTable(conn, td.getSchema("magacin"));
        Magart_ulaz_izlazTable muit = new Magart_ulaz_izlazTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
        
        try {
            if (!magacinIzlaz.equals("")) {
                mtIzlaz.getMagacinForSifra(magacinIzlaz.trim());
            }
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.getCene 0", 0);
        }

        // The company price row is the newest active, valid one for the article. The
        // warehouse-article row is keyed by both article and issuing warehouse code.
        sqlACF = String.format("select * from %s.artikli_cene_firma where aktivan and vazeci and sifra=? ORDER BY tscene DESC LIMIT 1", td.getSchema("artikli_cene_firma"));
        sqlMPC = String.format("select * from %s.magart_pc where aktivan and vazeci and artikal=? and magacin=?", td.getSchema("magart_pc"));

        try {
            rsetACF = AL.executePreparedQuery(conn, sqlACF, new Object[]{data.sifra});
            if (rsetACF.next()) {
                 acft.rsToData(rsetACF);
            }

            rsetMPC = AL.executePreparedQuery(conn, sqlMPC, new Object[]{data.sifra, mtIzlaz.data.sifra});
            if (rsetMPC.next()) {
                mpct.rsToData(rsetMPC);
                // When no warehouse-article row exists, the average price stays NULA.
                proscenaIzlaz = mpct.data.prosecna_cena;
            }
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.getCene 1", 0);
        } finally {
            AL.closeResultSet(rsetACF);
            AL.closeResultSet(rsetMPC);
        }
        String kontigent;
        java.sql.Timestamp tsPrijema;
        // A kontigent longer than 24 is split on runs of spaces into code, date and time, and date
        // plus time are joined for Timestamp.valueOf. Unlike the fixed 24-character cut in
        // getDataForMagArt, the code itself must hold no spaces here.
        if (data.kontigent.length() > 24) {
            kontigent = data.kontigent.split(" +")[0];
            tsPrijema = Timestamp.valueOf(data.kontigent.split(" +")[1] + " " + data.kontigent.split(" +")[2]);
        } else {
            kontigent = data.kontigent;
            tsPrijema = data.ts_proizvodnja;
        }

        // readPrijem fills muit.data from these keys; only muit.data.nabcena is used below, for
        // the purchase-price case.
        muit.readPrijem(mtIzlaz.data.sifra, data.sifra, kontigent, tsPrijema, data.pozicija,false, data.za_upotrebu,
                data.datproiz, data.datvazido, data.smena);
        
        // Retail, planned and selling prices come from the company price row, the purchase price
        // from the receipt data, and the average price from the warehouse-article row.
        if (mtIzlaz.data.tipzal.getValue().equals("MALOPRODAJNA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.mpcena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("NABAVNA_CENA")) {
            cenaIzlaz = muit.data.nabcena;
        } else if (mtIzlaz.data.tipzal.getValue().equals("PLANSKA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.plancena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("PRODAJNA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.prodcena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("PROSECNA_CENA")) {
            cenaIzlaz = proscenaIzlaz;
        }
        try {
            // For example, a unit price of 12.50 and a kolicina of 4 give an iznos of 50.00. If
            // multiply throws, the error is logged and iznos keeps its old value.
            data.iznos = cenaIzlaz.multiply(data.kolicina);
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.azurirajIznos", 0);
        }
    }

    /**
     * Loads the first active row with this brojdok and rb into data, or throws an Exception whose
     * message names both values. The result set is closed in finally either way.
     */
    public void getMmiStavkaForBrojdokRb(String brojdok, int rb) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, rb});
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji stavka MMI za '" + brojdok + " Rb: " + rb + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Same pattern, but matches the linked receipt document in veza_prijem and also requires
     * vazeci.
     */
    public void getMmiStavkaForBrojdokPrijemaRb(String brojDokPrijema, int rb) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan AND vazeci AND veza_prijem = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDokPrijema, rb});
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji stavka MMI za '" + brojDokPrijema + " Rb: " + rb + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Static, so it needs no table instance; it reads only izbornasifra and returns null when that
     * column is SQL NULL.
     */
    public static String getEanStavkaForBrojdokRb(String brojdok, int rb, Connection conn, String sema) throws Exception {
        String sqlQuery = String.format("SELECT izbornasifra FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, rb});
        try {
            if (rset.next()) {
                return rset.getString("izbornasifra");
            } else {
                throw new Exception("Nepostoji stavka MMI za '" + brojdok + " Rb: " + rb + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }
}
