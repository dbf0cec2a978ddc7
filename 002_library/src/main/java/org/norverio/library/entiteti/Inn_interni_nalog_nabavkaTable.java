/*
 * Maps rows of the inn_interni_nalog_nabavka table, in a schema chosen by the caller, to and from
 * the single mutable Row held in data. rsToData copies the current result-set row into data by
 * matching column labels, and caches the label and type arrays per ResultSet; toString prints
 * those same cached columns. insertData sends data's fields to a stored function and returns the
 * id it yields. getNoviBrojNaloga builds the next document number from the highest counter among
 * active, valid rows, and the two lookup methods load or describe a row by document number or by
 * OJ. The Connection comes from the caller and is never closed here.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioTable;

public class Inn_interni_nalog_nabavkaTable implements NorverioTable {
	
	/**
	 * The constructor creates this one Row, and each load overwrites its fields in place, so a
	 * caller holding this reference sees every later read.
	 */
	public Row data;	
	private Connection conn;
	/**
	 * Remembers which ResultSet filled colName and colType, so metadata is read again only when a
	 * different result set is passed in.
	 */
	private ResultSet rs=null;
	private String sema;	
	/**
	 * Parallel arrays with entry i describing column i+1; they stay null until the first rsToData
	 * and are set back to null if metadata cannot be read.
	 */
	public String[] colName = null;
	public int[] colType=null;
	/**
	 * Read once when the class loads; it stays the default username only if the constructor cannot
	 * get a user name from the current group.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class rowClass;
    /**
     * Defaults are empty strings, 1900-01-01 dates, true booleans and a zero timestamp, so an
     * insert from a fresh Row binds no nulls; after a load, SQL NULL text or date columns become
     * null here because JDBC getString and getDate return null.
     */
    public class Row {
		public long id = 0;
		public String brojdok ="";
		public Date datdok = Date.valueOf("1900-01-01");
		public String oblast ="";
		public String kategorija ="";
		public String brojnal ="";
		public boolean duguje = true;
		public String grupamsg ="";
		public String veza ="";
		public String intdok ="";
		public String potpisnik ="";
		public String publickey ="";
		public int datalen = 0;
		public byte[] signature = new byte[0];
		public String opis ="";
		public String oj ="";
		public String nalog_izradio ="";
		public Date datum_odobrenja = Date.valueOf("1900-01-01");
		public Date datum_porudzbine = Date.valueOf("1900-01-01");
		public String nalog_odobrio ="";
		public Date datum_prijema_nabavka = Date.valueOf("1900-01-01");
		public String nalog_primio_nabavka ="";
		public String nalog_nabavka ="";
		public boolean zavrsen_nalog = true;
		public boolean vazeci = true;
		public String slike ="";
		public String zvuk ="";
		public String video ="";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp (0);
		public String host ="";
		public boolean aktivan = true;
	}

	/**
	 * sema is formatted straight into the SQL text of the query methods as the schema name, and it
	 * is also the first input argument of the insert function.
	 */
	public Inn_interni_nalog_nabavkaTable(Connection conn,String sema){
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;
                try {
                    // Any Throwable is swallowed here, such as a null field or one that is not a
                    // NorverioGroupInfo, and the username then stays USER_NAME.
                    NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
                    data.username = agi.getImeKorisnika();
                } catch (Throwable th) {}
	}

	/**
	 * The caller must already have moved the cursor onto a row. When the same ResultSet is passed
	 * for many rows, the cached labels are reused and only the values are read.
	 */
	public void rsToData(ResultSet rs) throws SQLException{	
		if(colName ==null || this.rs!=rs){
			try{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for(int i=1;i<=cols;i++){
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs=rs;
			}catch(SQLException ex){
				colName = null;
				colType = null;
			}
		}
		// Labels are compared exactly and case-sensitively, and unknown labels are ignored. Fields
		// whose column is absent keep their earlier value; for example, after SELECT brojdok AS
		// broj, data.brojdok is left unchanged.
		try{
			int cols = colName.length;
			for(int i=1;i<=cols;i++){
				String cn = colName[i-1];
				if(cn.equals("id")){ data.id  = rs.getLong(i); }
				else
				if(cn.equals("brojdok")){ data.brojdok  = rs.getString(i); }
				else
				if(cn.equals("datdok")){ data.datdok  = rs.getDate(i); }
				else
				if(cn.equals("oblast")){ data.oblast  = rs.getString(i); }
				else
				if(cn.equals("kategorija")){ data.kategorija  = rs.getString(i); }
				else
				if(cn.equals("brojnal")){ data.brojnal  = rs.getString(i); }
				else
				if(cn.equals("duguje")){ data.duguje  = rs.getBoolean(i); }
				else
				if(cn.equals("grupamsg")){ data.grupamsg  = rs.getString(i); }
				else
				if(cn.equals("veza")){ data.veza  = rs.getString(i); }
				else
				if(cn.equals("intdok")){ data.intdok  = rs.getString(i); }
				else
				if(cn.equals("potpisnik")){ data.potpisnik  = rs.getString(i); }
				else
				if(cn.equals("publickey")){ data.publickey  = rs.getString(i); }
				else
				if(cn.equals("datalen")){ data.datalen  = rs.getInt(i); }
				else
				if(cn.equals("signature")){ data.signature  = rs.getBytes(i); }
				else
				if(cn.equals("opis")){ data.opis  = rs.getString(i); }
				else
				if(cn.equals("oj")){ data.oj  = rs.getString(i); }
				else
				if(cn.equals("nalog_izradio")){ data.nalog_izradio  = rs.getString(i); }
				else
				if(cn.equals("datum_odobrenja")){ data.datum_odobrenja  = rs.getDate(i); }
				else
				if(cn.equals("datum_porudzbine")){ data.datum_porudzbine  = rs.getDate(i); }
				else
				if(cn.equals("nalog_odobrio")){ data.nalog_odobrio  = rs.getString(i); }
				else
				if(cn.equals("datum_prijema_nabavka")){ data.datum_prijema_nabavka  = rs.getDate(i); }
				else
				if(cn.equals("nalog_primio_nabavka")){ data.nalog_primio_nabavka  = rs.getString(i); }
				else
				if(cn.equals("nalog_nabavka")){ data.nalog_nabavka  = rs.getString(i); }
				else
				if(cn.equals("zavrsen_nalog")){ data.zavrsen_nalog  = rs.getBoolean(i); }
				else
				if(cn.equals("vazeci")){ data.vazeci  = rs.getBoolean(i); }
				else
				if(cn.equals("slike")){ data.slike  = rs.getString(i); }
				else
				if(cn.equals("zvuk")){ data.zvuk  = rs.getString(i); }
				else
				if(cn.equals("video")){ data.video  = rs.getString(i); }
				else
				if(cn.equals("username")){ data.username  = rs.getString(i); }
				else
				if(cn.equals("ts")){ data.ts  = rs.getTimestamp(i); }
				else
				if(cn.equals("host")){ data.host  = rs.getString(i); }
				else
				if(cn.equals("aktivan")){ data.aktivan  = rs.getBoolean(i); }
			}
		}catch(SQLException ex){
			throw ex;
		}
	}

	/**
	 * Parameter 1 is the function's BIGINT return value, so the inputs start at index 2 with sema.
	 * The order of the set calls must match the function's parameter order exactly. data.id is
	 * never sent.
	 */
	public long insertData() throws SQLException{
		CallableStatement insProc = null;
		long id = 0;
		try{						
			// The function always lives in the norverio schema; the target schema travels as its
			// first argument instead.
			insProc = conn.prepareCall("{? = call norverio.inn_interni_nalog_nabavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			int ix = 1;
			insProc.registerOutParameter(ix++,java.sql.Types.BIGINT);
			insProc.setString(ix++,sema);
			insProc.setString(ix++,data.brojdok);
			insProc.setDate(ix++,data.datdok);
			insProc.setString(ix++,data.oblast);
			insProc.setString(ix++,data.kategorija);
			insProc.setString(ix++,data.brojnal);
			insProc.setBoolean(ix++,data.duguje);
			insProc.setString(ix++,data.grupamsg);
			insProc.setString(ix++,data.veza);
			insProc.setString(ix++,data.intdok);
			insProc.setString(ix++,data.potpisnik);
			insProc.setString(ix++,data.publickey);
			insProc.setInt(ix++,data.datalen);
			insProc.setBytes(ix++,data.signature);
			insProc.setString(ix++,data.opis);
			insProc.setString(ix++,data.oj);
			insProc.setString(ix++,data.nalog_izradio);
			insProc.setDate(ix++,data.datum_odobrenja);
			insProc.setDate(ix++,data.datum_porudzbine);
			insProc.setString(ix++,data.nalog_odobrio);
			insProc.setDate(ix++,data.datum_prijema_nabavka);
			insProc.setString(ix++,data.nalog_primio_nabavka);
			insProc.setString(ix++,data.nalog_nabavka);
			insProc.setBoolean(ix++,data.zavrsen_nalog);
			insProc.setBoolean(ix++,data.vazeci);
			insProc.setString(ix++,data.slike);
			insProc.setString(ix++,data.zvuk);
			insProc.setString(ix++,data.video);
			insProc.setString(ix++,data.username);
			// The timestamp slot always receives the constant 0, not data.ts.
			insProc.setLong(ix++,0);
			insProc.setString(ix++,data.host);
			insProc.setBoolean(ix++,data.aktivan);										
			insProc.execute();
			// The new id reaches the caller only through the return value; data.id is not updated
			// with it.
			id = insProc.getLong(1); 
		} catch(SQLException ex){
			throw ex;
		}finally{
			// Runs on success and on failure, so the statement is closed whether the call
			// succeeded or threw.
			if(insProc!=null){
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}	

	/**
	 * Prints only the columns seen by the last rsToData, in result order, as "name=value " pairs
	 * followed by a newline, and returns "" before any load. Null strings print as "null", and
	 * signature prints the array's identity text rather than its bytes.
	 */
	public String toString(){
		if(colName==null) return "";
		StringBuilder sb = new StringBuilder();		
		for(int i=0;i<colName.length;i++){
			String cn = colName[i];
			String v = "";
			if(cn.equals("id")){ v = String.valueOf(data.id); }
			else
			if(cn.equals("brojdok")){ v = data.brojdok; }
			else
			if(cn.equals("datdok")){ v = String.valueOf(data.datdok); }
			else
			if(cn.equals("oblast")){ v = data.oblast; }
			else
			if(cn.equals("kategorija")){ v = data.kategorija; }
			else
			if(cn.equals("brojnal")){ v = data.brojnal; }
			else
			if(cn.equals("duguje")){ v = String.valueOf(data.duguje); }
			else
			if(cn.equals("grupamsg")){ v = data.grupamsg; }
			else
			if(cn.equals("veza")){ v = data.veza; }
			else
			if(cn.equals("intdok")){ v = data.intdok; }
			else
			if(cn.equals("potpisnik")){ v = data.potpisnik; }
			else
			if(cn.equals("publickey")){ v = data.publickey; }
			else
			if(cn.equals("datalen")){ v = String.valueOf(data.datalen); }
			else
			if(cn.equals("signature")){ v = String.valueOf(data.signature); }
			else
			if(cn.equals("opis")){ v = data.opis; }
			else
			if(cn.equals("oj")){ v = data.oj; }
			else
			if(cn.equals("nalog_izradio")){ v = data.nalog_izradio; }
			else
			if(cn.equals("datum_odobrenja")){ v = String.valueOf(data.datum_odobrenja); }
			else
			if(cn.equals("datum_porudzbine")){ v = String.valueOf(data.datum_porudzbine); }
			else
			if(cn.equals("nalog_odobrio")){ v = data.nalog_odobrio; }
			else
			if(cn.equals("datum_prijema_nabavka")){ v = String.valueOf(data.datum_prijema_nabavka); }
			else
			if(cn.equals("nalog_primio_nabavka")){ v = data.nalog_primio_nabavka; }
			else
			if(cn.equals("nalog_nabavka")){ v = data.nalog_nabavka; }
			else
			if(cn.equals("zavrsen_nalog")){ v = String.valueOf(data.zavrsen_nalog); }
			else
			if(cn.equals("vazeci")){ v = String.valueOf(data.vazeci); }
			else
			if(cn.equals("slike")){ v = data.slike; }
			else
			if(cn.equals("zvuk")){ v = data.zvuk; }
			else
			if(cn.equals("video")){ v = data.video; }
			else
			if(cn.equals("username")){ v = data.username; }
			else
			if(cn.equals("ts")){ v = String.valueOf(data.ts); }
			else
			if(cn.equals("host")){ v = data.host; }
			else
			if(cn.equals("aktivan")){ v = String.valueOf(data.aktivan); }
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}
        
        /*
        metoda za ispitivanje poslednjeg broja interne narudzbenice za nabavku da bi sledeci broj narudzbenice
        bio veci od broja vec kreiranih naloga
        */
        public String getNoviBrojNaloga(String datum) {
            String brojNaloga = "";
            String broj = "";
            String query = "";
            ResultSet rset = null;
            int maximum = 0;
            // Takes the fourth '-'-separated part of brojdok as the counter across all active,
            // valid rows, whatever their date, so numbering never restarts. This only holds while
            // datum itself contains no '-'. A part that is not an integer makes the cast fail.
            query = String.format("SELECT MAX(CAST(SPLIT_PART(BROJDOK,'-',4) AS INTEGER)) AS MAKSIMUM FROM %s.inn_interni_nalog_nabavka WHERE AKTIVAN AND VAZECI ",sema);

            try {
                rset = AL.executeQuery(conn, query);
                // With no matching rows, MAX is NULL and getInt returns 0, so the first number
                // issued ends in 000001.
                if (rset.next()) {
                    maximum = rset.getInt("maksimum");
                }
            } catch (SQLException sqlethrown) {
                // A query error is logged and rethrown as an unchecked exception, so no number is
                // issued.
                AL.logException(sqlethrown,"Inn_interni_nalog_nabavkaTable getNoviBrojNaloga",0);
                throw new RuntimeException(sqlethrown);
            }                     
            // Worked example: a maximum of 41 becomes 42, is padded to "000042", and produces
            // datum + "-INN-0000-000042". Values above 999999 are not padded and simply get
            // longer.
            maximum++;
            broj = Integer.toString(maximum);
            while (broj.length() < 6){
                broj = "0" + broj;
            }
            brojNaloga = datum + "-INN-0000-" + broj;
            return brojNaloga;
        }      
        
        public void getNalogZaNabavkuForBrojDok(String brojdok) throws Exception {
		// If several active, valid rows share the number, only the first one returned is loaded
		// into data; no row at all ends in the exception below.
		String sqlQuery = String.format("SELECT * FROM  %s.inn_interni_nalog_nabavka WHERE aktivan and vazeci and brojdok=?",sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;
		stmt = conn.prepareStatement(sqlQuery);
		stmt.setString(1, brojdok);
		rset = stmt.executeQuery();
		if (rset.next()) {
                    rsToData(rset);
                    // Both branches close the result set and the statement, and errors while
                    // closing are ignored.
                    if(rset!=null){try{rset.close(); rset = null;}catch(Exception ign){}}
                    if(stmt!=null){try{stmt.close(); stmt = null;}catch(Exception ign){}}}
                else {
                    if(rset!=null){try{rset.close(); rset = null;}catch(Exception ign){}}
                    if(stmt!=null){try{stmt.close(); stmt = null;}catch(Exception ign){}}
                    throw new Exception("Nije pronadjen nalog za nabavku: " + brojdok);
                }
        }
        
        /* 
        Metoda za dohvatanje podataka o poslednjoj internoj narudzbenici za nabavku koja je bilo
	kada izradjena za prosledjenu organizacionu jedinicu (OJ); vraca poruku sa podacima
        */
        
        public String getLastNalogForOj(String oj) throws Exception {
		// The newest row by datdok is chosen; when several rows share that date, which one comes
		// back is not specified.
		String sqlQuery = String.format("SELECT * FROM  %s.inn_interni_nalog_nabavka WHERE aktivan and vazeci and oj=? order by datdok desc limit 1 ",sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;
                String brojDok = "";
                Date datumDok = null;
                String dat = "";
                String poruka = "";
		stmt = conn.prepareStatement(sqlQuery);
		stmt.setString(1, oj);
		rset = stmt.executeQuery();
		if (rset.next()) {
                    // Loading here overwrites data, so whatever row was loaded before is replaced.
                    rsToData(rset);
                    brojDok = data.brojdok;
                    datumDok = data.datdok;
                    // Drops the first 18 characters. For a number built by getNoviBrojNaloga with
                    // an 8-character datum (8 + "-INN-0000-" = 18), this leaves just the counter,
                    // such as "000042". A brojdok shorter than 18 characters throws
                    // StringIndexOutOfBoundsException.
                    brojDok = brojDok.substring(18);
                    dat = NorverioPrintSupport.picture(datumDok, NorverioPrintSupport.FORMATS.DATE, "00.00.0000");
                    poruka = "Za OJ " + oj + " poslednji interni nalog za nabavku koji je izradjen je nalog broj " + brojDok + " datuma " + dat;
                }
                else {
                    poruka = "Za OJ " + oj + " do sada nije izradjen nijedan interni nalog za nabavku.";
                }
                if(rset!=null){try{rset.close(); rset = null;}catch(Exception ign){}}
                if(stmt!=null){try{stmt.close(); stmt = null;}catch(Exception ign){}}
                return poruka;
        }
        
        
    /**
     * Overrides the constructor's user name for later inserts, since insertData sends
     * data.username.
     */
    public void setUsername(String username) {
		data.username = username;
	}
	
	/**
	 * Fixed answers for NorverioTable: length -1, and the table reports itself as alphanumeric
	 * only.
	 */
	public int getSifraLength(){
		return -1;
	}
    public boolean isNumeric() {return false;}
    public boolean isAlpha() {return false;}
    public boolean isAlphaNumeric() {return true;}	
}
