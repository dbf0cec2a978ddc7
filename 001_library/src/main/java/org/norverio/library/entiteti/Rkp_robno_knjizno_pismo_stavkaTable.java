/*
 * Maps one document line record between JDBC and an in-memory Row holder, and inserts that holder
 * through a database function. rsToData copies the current row of a ResultSet into data, matching
 * columns by label, and caches the column labels and types. toString renders those same columns
 * from data. insertData sends data's fields to norverio.rkp_robno_knjizno_pismo_stavka_insert and
 * returns the id that function yields. The single Row is reused, so each rsToData overwrites it,
 * and toString depends on the column list left by the last read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Rkp_robno_knjizno_pismo_stavkaTable implements NorverioTable {
    /**
     * Single buffer that rsToData overwrites and insertData reads; after construction alone it
     * holds the Row defaults, and those are what an insert would send.
     */
    public Row data;
    private Connection conn;
    /**
     * Last ResultSet whose metadata was cached, compared by identity, so a different ResultSet,
     * even for the same query, rebuilds colName and colType.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the cached ResultSet in column order; null until the first rsToData, and
     * toString returns an empty string while it is null.
     */
    public String[] colName = null;
    /**
     * JDBC type codes from java.sql.Types, kept index for index with colName.
     */
    public int[] colType = null;
    /**
     * Operating-system login name, read once when the class loads; Row.username starts from it and
     * the constructor may replace it.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    Class rowClass;

    /**
     * Defaults are empty strings, zeros, 1900-01-01 for datdok, the epoch for ts and true for
     * every boolean; a column absent from a result set leaves its field at the default or at the
     * last value read.
     */
    public class Row{
        public long id = 0L;
        public String brojdok = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = true;
        public String artikal = "";
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public String narudzbenica = "";
        public String kupac = "";
        public String otpremnica = "";
        public long id_artikal = 0L;
        public String jm = "";
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP cena = new NorverioDFP(0.0);
        public NorverioDFP rabat = new NorverioDFP(0.0);
        public NorverioDFP rabproc = new NorverioDFP(0.0);
        public NorverioDFP osnovica = new NorverioDFP(0.0);
        public long id_porstopa = 0L;
        public String porstopa = "";
        public NorverioDFP iznospdv = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String sema_knjizenja = "";
        public String tip_dokumenta = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * The epoch as a timestamp; insertData never sends this field.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Stores the connection for insertData; it is neither opened nor closed here.
     */
    public Rkp_robno_knjizno_pismo_stavkaTable(Connection conn,String sema) {
        data=new Row();
        this.conn=conn;
        this.sema=sema;
        rowClass=Row.class;
        // Takes the user name from the application-wide tekucagrupa value; any Throwable, such as
        // a missing value or a failed cast, is ignored and the system login name stays.
        try {
            NorverioGroupInfo agi=((NorverioGroupInfo)AL.getMainField("tekucagrupa"));
            data.username=agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    public void rsToData(ResultSet rs)throws java.sql.SQLException {
        int cols;
        // Metadata is read only on the first call or for a new ResultSet, so calls made while
        // iterating one result set skip it.
        if(colName==null || this.rs!=rs){
            try {
                ResultSetMetaData rsmd=rs.getMetaData();
                cols=rsmd.getColumnCount();
                colName =new String[cols];
                colType =new int[cols];
                for(int i=1;i<=cols;i++){
                    // Matching below uses labels, which are the AS alias when a query gives one,
                    // so computed columns must be aliased to these field names to be read.
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                this.rs=rs;
            } catch (SQLException ex) {
                colName=null;
                colType=null;
            }
        }
        // Reads the row the cursor is on, so the caller must already have called next; matching is
        // case-sensitive, and labels with no field are skipped.
        try {
            cols=colName.length;
            for(int i=1;i<=cols;i++){
                String cn=colName[i-1];
                
                // getLong, getInt and getBoolean give 0 or false for SQL NULL, while getString,
                // getDate and getTimestamp give null, so a NULL text or date column replaces the
                // default with null.
                if(cn.equals("id")){        data.id=rs.getLong(i);}
                else if(cn.equals("brojdok")){  data.brojdok=rs.getString(i);}
                else if(cn.equals("datdok")){  data.datdok=rs.getDate(i);}
                else if(cn.equals("oblast")){  data.oblast=rs.getString(i);}
                else if(cn.equals("kategorija")){  data.kategorija=rs.getString(i);}
                else if(cn.equals("brojnal")){  data.brojnal=rs.getString(i);}
                else if(cn.equals("duguje")){  data.duguje=rs.getBoolean(i);}
                else if(cn.equals("rb")){  data.rb=rs.getInt(i);}
                else if(cn.equals("storno")){  data.storno=rs.getBoolean(i);}
                else if(cn.equals("artikal")){  data.artikal=rs.getString(i);}
                else if(cn.equals("tip_izbora_artikla")){  data.tip_izbora_artikla=rs.getString(i);}
                else if(cn.equals("izbornasifra")){  data.izbornasifra=rs.getString(i);}
                else if(cn.equals("narudzbenica")){  data.narudzbenica=rs.getString(i);}
                else if(cn.equals("kupac")){  data.kupac=rs.getString(i);}
                else if(cn.equals("otpremnica")){  data.otpremnica=rs.getString(i);}
                else if(cn.equals("id_artikal")){        data.id_artikal=rs.getLong(i);}
                else if(cn.equals("jm")){  data.jm=rs.getString(i);}
                else if(cn.equals("kolicina")){        data.kolicina=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("cena")){        data.cena=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("rabat")){        data.rabat=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("rabproc")){        data.rabproc=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("osnovica")){        data.osnovica=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("id_porstopa")){        data.id_porstopa=rs.getLong(i);}
                else if(cn.equals("porstopa")){  data.porstopa=rs.getString(i);}
                else if(cn.equals("iznospdv")){        data.iznospdv=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("iznos")){        data.iznos=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("sema_knjizenja")){  data.sema_knjizenja=rs.getString(i);}
                else if(cn.equals("tip_dokumenta")){  data.tip_dokumenta=rs.getString(i);}
                else if(cn.equals("vazeci")){  data.vazeci=rs.getBoolean(i);}
                else if(cn.equals("slike")){  data.slike=rs.getString(i);}
                else if(cn.equals("zvuk")){  data.zvuk=rs.getString(i);}
                else if(cn.equals("video")){  data.video=rs.getString(i);}
                else if(cn.equals("username")){  data.username=rs.getString(i);}
                else if(cn.equals("ts")){  data.ts=rs.getTimestamp(i);}
                else if(cn.equals("host")){  data.host=rs.getString(i);}
                else if(cn.equals("aktivan")){  data.aktivan=rs.getBoolean(i);}
            }
        } catch (SQLException ex) {
            throw ex;
        } 
    }

    @Override
    public long insertData() throws java.sql.SQLException{
        CallableStatement insProc=null;
        long id=0;
        try {
            // Position 1 receives the function's BIGINT result. Positions 2 to 37 carry sema and
            // then the row fields in declaration order, without id.
            insProc =conn.prepareCall("{? = call norverio.rkp_robno_knjizno_pismo_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.brojdok);
            insProc.setDate(4,data.datdok);
            insProc.setString(5,data.oblast);
            insProc.setString(6,data.kategorija);
            insProc.setString(7,data.brojnal);
            insProc.setBoolean(8,data.duguje);
            insProc.setInt(9,data.rb);
            insProc.setBoolean(10,data.storno);
            insProc.setString(11,data.artikal);
            insProc.setString(12,data.tip_izbora_artikla);
            insProc.setString(13,data.izbornasifra);
            insProc.setString(14,data.narudzbenica);
            insProc.setString(15,data.kupac);
            insProc.setString(16,data.otpremnica);
            insProc.setLong(17,data.id_artikal);
            insProc.setString(18,data.jm);
            // BigDecimalValue turns each NorverioDFP amount into the decimal the parameter takes.
            insProc.setBigDecimal(19,data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(20,data.cena.BigDecimalValue());
            insProc.setBigDecimal(21,data.rabat.BigDecimalValue());
            insProc.setBigDecimal(22,data.rabproc.BigDecimalValue());
            insProc.setBigDecimal(23,data.osnovica.BigDecimalValue());
            insProc.setLong(24,data.id_porstopa);
            insProc.setString(25,data.porstopa);
            insProc.setBigDecimal(26,data.iznospdv.BigDecimalValue());
            insProc.setBigDecimal(27,data.iznos.BigDecimalValue());
            insProc.setString(28,data.sema_knjizenja);
            insProc.setString(29,data.tip_dokumenta);
            insProc.setBoolean(30,data.vazeci);
            insProc.setString(31,data.slike);
            insProc.setString(32,data.zvuk);
            insProc.setString(33,data.video);
            insProc.setString(34,data.username);
            // The slot where ts falls in field order gets the literal 0, so data.ts is never sent.
            insProc.setLong(35,0);
            insProc.setString(36,data.host);
            insProc.setBoolean(37,data.aktivan);
            insProc.execute();
            // The id the function reports is returned, but data.id is not set to it.
            id=insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether execute succeeds or throws; any SQLException still
            // reaches the caller.
            if(insProc!=null)insProc.close();
            insProc=null;
        }
        return id;
    }

    @Override
    public String toString(){
        // With no column list from a prior rsToData there is nothing to print, so the result is
        // empty rather than every field.
        if(colName==null)return "";
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<colName.length;i++){
            String cn=colName[i];
            String v="";
            // Columns print in result-set order with the values now in data; a label with no field
            // prints an empty value. Example: labels id and rb with id 7 and rb 2 give "id=7 rb=2
            // " followed by a newline.
            if(cn.equals("id")){        v=String.valueOf(data.id);}
            else if(cn.equals("brojdok")){  v=data.brojdok;}
            else if(cn.equals("datdok")){  v=String.valueOf(data.datdok);}
            else if(cn.equals("oblast")){  v=data.oblast;}
            else if(cn.equals("kategorija")){  v=data.kategorija;}
            else if(cn.equals("brojnal")){  v=data.brojnal;}
            else if(cn.equals("duguje")){  v=String.valueOf(data.duguje);}
            else if(cn.equals("rb")){  v=String.valueOf(data.rb);}
            else if(cn.equals("storno")){  v=String.valueOf(data.storno);}
            else if(cn.equals("artikal")){  v=data.artikal;}
            else if(cn.equals("tip_izbora_artikla")){  v=data.tip_izbora_artikla;}
            else if(cn.equals("izbornasifra")){  v=data.izbornasifra;}
            else if(cn.equals("narudzbenica")){  v=data.narudzbenica;}
            else if(cn.equals("kupac")){  v=data.kupac;}
            else if(cn.equals("otpremnica")){  v=data.otpremnica;}
            else if(cn.equals("id_artikal")){        v=String.valueOf(data.id_artikal);}
            else if(cn.equals("jm")){  v=data.jm;}
            else if(cn.equals("kolicina")){        v=data.kolicina.toString();}
            else if(cn.equals("cena")){        v=data.cena.toString();}
            else if(cn.equals("rabat")){        v=data.rabat.toString();}
            else if(cn.equals("rabproc")){        v=data.rabproc.toString();}
            else if(cn.equals("osnovica")){        v=data.osnovica.toString();}
            else if(cn.equals("id_porstopa")){        v=String.valueOf(data.id_porstopa);}
            else if(cn.equals("porstopa")){  v=data.porstopa;}
            else if(cn.equals("iznospdv")){        v=data.iznospdv.toString();}
            else if(cn.equals("iznos")){        v=data.iznos.toString();}
            else if(cn.equals("sema_knjizenja")){  v=data.sema_knjizenja;}
            else if(cn.equals("tip_dokumenta")){  v=data.tip_dokumenta;}
            else if(cn.equals("vazeci")){  v=String.valueOf(data.vazeci);}
            else if(cn.equals("slike")){  v=data.slike;}
            else if(cn.equals("zvuk")){  v=data.zvuk;}
            else if(cn.equals("video")){  v=data.video;}
            else if(cn.equals("username")){  v=data.username;}
            else if(cn.equals("ts")){  v=String.valueOf(data.ts);}
            else if(cn.equals("host")){  v=data.host;}
            else if(cn.equals("aktivan")){  v=String.valueOf(data.aktivan);}
            // String concatenation prints a null field as the text null.
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Replaces the user name insertData will send, overriding the one the constructor set.
     */
    @Override
    public void setUsername(String username){
        data.username=username;
    }
    
    /**
     * Fixed answers for this table: -1 here, alphanumeric true, numeric and alpha false.
     */
    @Override
    public int getSifraLength(){
        return -1;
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
    }}
