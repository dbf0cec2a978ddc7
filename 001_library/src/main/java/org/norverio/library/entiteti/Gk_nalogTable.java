/*
 * Loads, inserts and renumbers rows of a gk_nalog table whose schema is given at construction,
 * holding one row at a time in the shared Nalog record data. rsToData copies the current row of
 * any ResultSet into data by matching column labels, and it caches the column labels and types in
 * colName and colType. The three lookup methods run a query and then call rsToData. insertData
 * sends the fields of data to a stored procedure. toString prints data using the columns cached by
 * the last rsToData call. The static noviZapocetiNalog inserts a row numbered by
 * CommonDocs.makeTempNalogNumber, and knjizenjeNovogZapocetogNaloga later swaps that number for
 * one from CommonDocs.makeFinalNalogNumber, both in gk_nalog and in gk_promene.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Gk_nalogTable implements NorverioTable {

    /**
     * Holds one row, with a field for each column that rsToData recognises. The defaults (zeros,
     * empty strings, 1900-01-01 dates, Timestamp(0), an empty signature) are what insertData sends
     * for any field that was never set.
     */
    public class Nalog {
        public long id=0;
        public String broj="";
        public NorverioDFP dug=new NorverioDFP(0.0);
        public NorverioDFP pot=new NorverioDFP(0.0);
        public boolean proknjizen=false;
        public java.sql.Date datnaloga=java.sql.Date.valueOf("1900-01-01");
        public String referent="";
        public java.sql.Date datpdv=java.sql.Date.valueOf("1900-01-01");
        public String opis="";
        public String veza="";
        public String vezazapocet="";
        public boolean vazeci=true;
        public String slike="";
        public String zvuk="";
        public String video="";
        public String username=USER_NAME;
        public java.sql.Timestamp ts=new java.sql.Timestamp(0);
        public String host="";
        public boolean aktivan=true;
        public String potpisnik="";
        public String publickey="";
        public int datalen=0;
        public byte[] signature = new byte[0];
    }

    /**
     * Every lookup overwrites this same record in place. A field whose column is missing from the
     * result set keeps the value left by an earlier load.
     */
    public Nalog data;
    private Connection conn;
    private ResultSet rs = null;

    /**
     * Parallel arrays: index i-1 holds the label and java.sql.Types code of JDBC column i of the
     * ResultSet last stored in rs.
     */
    public String[] colName = null;
    public int[] colType = null;

    /**
     * Read once when the class loads, from the JVM's user.name property, and used as the default
     * username of every new Nalog.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class nalogClass;
    private String sema;
    
    /**
     * After the default from USER_NAME is set, the constructor tries to replace it with the user
     * name of the main field "tekucagrupa". Any Throwable from that lookup or from the cast is
     * swallowed, so construction never fails on it and the default is kept.
     */
    public Gk_nalogTable(Connection c,String sema) {
        data = new Nalog();
        this.conn = c;
        this.sema = sema;
        nalogClass =  Nalog.class;
        try{
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }catch(Throwable t){
        }
    }

    public void setUsername(String uname){
       this.data.username = uname;
    }

    /**
     * Columns are matched by exact, case-sensitive label, and columns with unknown labels are
     * ignored. SQL NULL follows JDBC rules: getString gives null, getBoolean gives false, and
     * getLong or getInt give 0.
     */
    public void rsToData(ResultSet rs) throws
                SQLException {

        // metapodaci kolona se citaju ponovo samo kad se promeni ResultSet
        if (colName == null || this.rs!=rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Caching the ResultSet's identity lets repeated calls on the same ResultSet, for
                // example while stepping through rows, skip reading the metadata again. Any other
                // ResultSet forces a fresh read.
                this.rs = rs;
            }
            catch (SQLException ex) { colName=null; colType=null; }
        }

        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else
                if (cn.equals("broj"))
                    data.broj = rs.getString(i);
                else
                if (cn.equals("dug"))
                    data.dug = new NorverioDFP(rs.getBigDecimal(i));
                else
                if (cn.equals("pot"))
                    data.pot = new NorverioDFP(rs.getBigDecimal(i));
                else
                if (cn.equals("proknjizen"))
                    data.proknjizen = rs.getBoolean(i);
                else
                if (cn.equals("datnaloga"))
                    data.datnaloga = rs.getDate(i);
                else
                if (cn.equals("referent"))
                    data.referent = rs.getString(i);
                else
                if (cn.equals("datpdv"))
                    data.datpdv = rs.getDate(i);
                else
                if (cn.equals("opis"))
                    data.opis = rs.getString(i);
                else
                if (cn.equals("veza"))
                    data.veza = rs.getString(i);
                else
                if (cn.equals("vezazapocet"))
                    data.vezazapocet = rs.getString(i);
                else
                if (cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else
                if (cn.equals("slike"))
                    data.slike = rs.getString(i);
                else
                if (cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else
                if (cn.equals("video"))
                    data.video = rs.getString(i);
                else
                if (cn.equals("username"))
                    data.username = rs.getString(i);
                else
                if (cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else
                if (cn.equals("host"))
                    data.host = rs.getString(i);
                else
                if (cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);
                else if (cn.equals("potpisnik"))
                    data.potpisnik = rs.getString(i);
                else if (cn.equals("publickey"))
                    data.publickey = rs.getString(i);
                else if (cn.equals("datalen"))
                    data.datalen = rs.getInt(i);
                else if (cn.equals("signature"))
                    data.signature = rs.getBytes(i);

            }
        }
        catch (java.sql.SQLException ex) {
          throw ex;
        }
    }

    /**
     * These four methods return fixed values required by NorverioTable, whatever row is loaded: -1
     * for getSifraLength, and alphanumeric rather than numeric or alpha.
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
     * Calls norverio.gk_nalog_insert in the fixed schema norverio and passes the target schema
     * sema as its first argument. Parameter 1 is the BIGINT that comes back as the result. The
     * method does not store that id in data.id; noviZapocetiNalog does that itself.
     */
    public long insertData() throws
                      SQLException {

        CallableStatement insProc = null;
 	    long id=0;

        try {
            // There are 24 placeholders: the returned value plus 23 arguments, set at positions 2
            // through 24 in the field order of Nalog, with data.id left out.
            CallableStatement csInsProc = conn.prepareCall(
            "{? = call norverio.gk_nalog_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}"
            );
            insProc = csInsProc;
          
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.broj);
            insProc.setBigDecimal(4,data.dug.BigDecimalValue());
            insProc.setBigDecimal(5,data.pot.BigDecimalValue());
            insProc.setBoolean(6,data.proknjizen);
            insProc.setDate(7,data.datnaloga);
            insProc.setString(8,data.referent);
            insProc.setDate(9,data.datpdv);
            insProc.setString(10,data.opis);
            insProc.setString(11,data.veza);
            insProc.setString(12,data.vezazapocet);
            insProc.setBoolean(13,data.vazeci);
            insProc.setString(14,data.slike);
            insProc.setString(15,data.zvuk);
            insProc.setString(16,data.video);
            insProc.setString(17,data.username);
            // Position 18 is where ts falls in the field order, but it always receives the number
            // 0 and never data.ts.
            insProc.setLong(18,0);
            insProc.setString(19,data.host);
            insProc.setBoolean(20,data.aktivan);
            insProc.setString(21,data.potpisnik);
            insProc.setString(22,data.publickey);
            insProc.setInt(23, data.datalen);
            insProc.setBytes(24, data.signature);
            insProc.execute();
            id = insProc.getLong(1);

        } catch (java.sql.SQLException ex) {
            throw ex;
        }
        finally {
            // Closing in finally releases the statement even when execute or a setter throws. If
            // prepareCall itself throws, insProc is still null and nothing is closed.
            if (insProc != null) insProc.close();
            insProc = null;
        }
        return id;
    }


    public String toString() {

        // Until rsToData has cached column labels, the result is the empty string.
        if (this.colName == null) return "";

        // Writes "label=value " for each cached column in result-set order, then a newline. For
        // example, with columns id and broj it gives "id=5 broj=X \n". The columns potpisnik,
        // publickey, datalen and signature, and any unknown label, print with an empty value. A
        // null String field prints as "null".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];

            String v = "";

            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else
            if (cn.equals("broj"))
                v = data.broj;
            else
            if (cn.equals("dug"))
                v = data.dug.toString();
            else
            if (cn.equals("pot"))
                v = data.pot.toString();
            else
            if (cn.equals("proknjizen"))
                v = String.valueOf(data.proknjizen);
            else
            if (cn.equals("datnaloga"))
                v = data.datnaloga.toString();
            else
            if (cn.equals("referent"))
                v = data.referent;
            else
            if (cn.equals("datpdv"))
                v = data.datpdv.toString();
            else
            if (cn.equals("opis"))
                 v = data.opis;
            else
            if (cn.equals("veza"))
                v = data.veza;
            else
            if (cn.equals("vezazapocet"))
                 v = data.vezazapocet;
            else
            if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else
            if (cn.equals("slike"))
                 v = data.slike;
            else
            if (cn.equals("zvuk"))
                 v = data.zvuk;
            else
            if (cn.equals("video"))
                 v = data.video;
            else
            if (cn.equals("username"))
                 v = data.username;
            else
            if (cn.equals("ts"))
                v = data.ts.toString();
            else
            if (cn.equals("host"))
                 v = data.host;
            else
            if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
        }
    
    /*
     * Vraca nalog za dati broj dokumenta
     */
    public void getNalogForBrojDok (String broj,boolean ozvanicen) throws Exception {
    	// Only the schema is formatted into the SQL; broj is bound as a parameter. When ozvanicen
    	// is true, rows must also have vazeci set. If several rows match, only the first one read
    	// is loaded. No match raises an SQLException with SQLState "notfnd".
    	String sqlQuery =
    	    String.format("SELECT * FROM  %s.gk_nalog WHERE aktivan and broj=?",sema);
        if (ozvanicen) sqlQuery = sqlQuery + " and vazeci";
        
        PreparedStatement stmt = null;
        ResultSet rset = null;
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, broj);
        rset = stmt.executeQuery();
        
        if (rset.next()) {
     	    this.rsToData(rset);
            if (rset != null) { try { rset.close(); rset=null; } catch (Exception e) { ; } }
            if (stmt != null) { try { stmt.close(); stmt=null; } catch (Exception e) { ; } }          
        }
        else throw new SQLException("getNalogForBrojDok - ne postoji nalog sa brojem "+broj,"notfnd");
        
    }
   /*
    * Vraca nalog za dati ID
    */
    public void getNalogForID (long id) throws SQLException
    { 
    	// The id is formatted into the SQL with %d, so it is always a plain number. Unlike the
    	// other lookups, this query does not filter on aktivan. No row raises an SQLException with
    	// SQLState "notfnd". The finally block closes the result set and the statement on both the
    	// success path and the failure path.
    	String sqlQuery =
    		String.format("SELECT * FROM  %s.gk_nalog WHERE id=%d",sema,id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = conn.createStatement();
        	rset = stmt.executeQuery(sqlQuery);
        
        	if (!rset.next()) throw new SQLException ("Nepostoji ID "+id,"notfnd");
            this.rsToData(rset);
        } catch (SQLException e) {
        	throw e;
        } finally {
        	if (rset != null) { try { rset.close(); rset=null; } catch (Exception e) { ; } }
            if (stmt != null) { try { stmt.close(); stmt=null; } catch (Exception e) { ; } }
        }
    }
    
    /*
     * Vraca nalog za datu vrstu I DATI REDNI BROJ NALOGA
     */
     public void getNalogForVrstaBrojProknjizeni (String vrsta,String broj) throws Exception 
     {	
    	 // The broj argument is normalised to exactly five digits. Shorter input is parsed as an
    	 // integer and zero-padded, so "42" becomes "00042"; non-numeric input throws
    	 // NumberFormatException. Longer input is rejected. Input of exactly five characters is
    	 // used as is.
    	 String brojNaloga ="";
    	 String sqlQuery ="";
	     if (broj.length()<5)
	    	 broj = String.format("%05d", Integer.valueOf(broj));
    	 else
    	 if (broj.length()>5)
    		 throw new Exception(String.format("getNalogForVrstaBroj - dati broj naloga '%s' je duzi od 5",broj));
	     
    	 // Builds the search key from vrsta and the padded broj, for example "ABC" with "00042"
    	 // gives "ABC-00042".
    	 brojNaloga=
	    	 String.format("%s-%s",vrsta,broj);
	     // substring(broj,10) takes the stored number from its 10th character (1-based) to the
	     // end, so a row matches only when that tail equals the key exactly. Only rows that are
	     // both aktivan and vazeci are searched.
	     sqlQuery = 
		     String.format("SELECT * FROM  %s.gk_nalog WHERE aktivan and vazeci and substring(broj,10)=?",sema);
	         
	     PreparedStatement stmt = null;
	     ResultSet rset = null;
	     stmt = conn.prepareStatement(sqlQuery);
	     stmt.setString(1, brojNaloga);
	     rset = stmt.executeQuery();
	        
	     if (rset.next()) {
	 	   this.rsToData(rset);
	       if (rset != null) { try { rset.close(); rset=null; } catch (Exception e) { ; } }
	       if (stmt != null) { try { stmt.close(); stmt=null; } catch (Exception e) { ; } }          
	     }
	     else throw new Exception(String.format("getNalogForVrstaBroj - nije pronadjen nalog za broj naloga '%s'",brojNaloga));
	    
     }

    /**
     * The vn argument is first checked by looking it up through Gk_vrsta_nalogaTable. Any failure
     * there is replaced by an exception naming vn, and the original cause is dropped. The new row
     * gets its broj from makeTempNalogNumber for today's date and keeps every other field at its
     * Nalog default. The id returned by the insert is stored back into data.id.
     */
    public static Gk_nalogTable noviZapocetiNalog(NorverioAppl parent, String vn) throws Exception {

       Connection conn = parent.td.getConn();
       String sema = parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_NALOG);
       Gk_vrsta_nalogaTable vnt = new Gk_vrsta_nalogaTable(conn,parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA));
       try {
            vnt.getVrstaForSifra(vn);
        } catch (Exception ex) { throw new Exception(String.format("noviZapocetiNalog - neispravna vrsta naloga %s", vn)); }

       
       Gk_nalogTable nt = new Gk_nalogTable(conn,sema);

       nt.data.broj = org.norverio.library.entiteti.CommonDocs.makeTempNalogNumber(parent.td, conn, NorverioDate.dateDokDanas(), vn);
       nt.data.id = nt.insertData();
       return nt;
       }
       
       
       
       
    /**
     * Replaces the number zapocetbroj with the number from makeFinalNalogNumber in both gk_nalog
     * and gk_promene, then returns the new number. The two updates run as separate statements;
     * this method neither commits nor rolls back.
     */
    public static String knjizenjeNovogZapocetogNaloga(NorverioAppl parent, String zapocetbroj, Date datnaloga, Date datpdv, String veza) throws Exception {
       Connection conn = parent.td.getConn();

       NorverioGroupInfo currentgroup=parent.td.getNorverioGroupInfo();
       String username = currentgroup.getImeKorisnika();

       // vrsta naloga je deo privremenog broja na pozicijama 9-11
       String vrstanaloga = zapocetbroj.substring(9, 12);
       // The final number is generated for today's date, not for datnaloga. A zapocetbroj shorter
       // than 12 characters makes the substring call above throw StringIndexOutOfBoundsException.
       String zvanicanbrojdok=CommonDocs.makeFinalNalogNumber(parent.td, conn, NorverioDate.dateDokDanas(), vrstanaloga);
       // Formatting the dates as yyyy-MM-dd in the default time zone and parsing them back with
       // java.sql.Date.valueOf keeps only the calendar day of each java.util.Date.
       SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
       String datNaloga=sdf.format(datnaloga);
       String datPDV = sdf.format(datpdv);

       // An empty veza, or one equal to the old number, is replaced by the new number, because the
       // old number is renamed by the updates below.
       if (veza.equals("") || veza.equals(zapocetbroj)) veza = zvanicanbrojdok;

       // The WHERE clause matches active rows still holding the old number (parameter 7).
       // vezazapocet receives the old number, and referent receives the current group's user name.
       String sQupdate = String.format("UPDATE %s.gk_nalog SET broj=?,vazeci=true,proknjizen=true, "+
                                       "vezazapocet=?,referent=?,datnaloga=?,datpdv=?,veza=? "+
                                       "WHERE aktivan and broj=?",
            parent.td.getSchema(NorverioTabele.SCHEMA.GK_NALOG));
       PreparedStatement ps = conn.prepareStatement(sQupdate);
       try {
           ps.setString(1, zvanicanbrojdok);
           ps.setString(2, zapocetbroj);
           ps.setString(3, username);
           ps.setDate(4, java.sql.Date.valueOf(datNaloga));
           ps.setDate(5, java.sql.Date.valueOf(datPDV));
           ps.setString(6, veza);
           ps.setString(7, zapocetbroj);
           ps.executeUpdate();
       } finally {
           ps.close();
       }

       // Matching gk_promene rows are renumbered the same way and receive datnaloga and veza. This
       // statement does not set datpdv, and it does not set vezazapocet.
       sQupdate = String.format("UPDATE %s.gk_promene SET broj=?, vazeci=true, proknjizen=true, veza=?, datnaloga=? WHERE aktivan and broj=?",
               parent.td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
       ps = conn.prepareStatement(sQupdate);
       try {
           ps.setString(1, zvanicanbrojdok);
           ps.setString(2, veza);
           ps.setDate(3, java.sql.Date.valueOf(datNaloga));
           ps.setString(4, zapocetbroj);
           ps.executeUpdate();
       } finally {
           ps.close();
       }

       return zvanicanbrojdok;
    }       
}
