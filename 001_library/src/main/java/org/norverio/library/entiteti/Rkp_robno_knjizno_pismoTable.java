/*
 * Maps rows of the rkp_robno_knjizno_pismo table onto the mutable Data holder and writes that
 * holder back through a stored procedure. Reading goes through rsToData, which matches cached
 * column labels to Data fields; the two lookup methods run a prepared query, feed the first active
 * and valid row into rsToData, and throw when nothing matches. insertData sends every Data field
 * except id and ts to norverio.rkp_robno_knjizno_pismo_insert, with the schema name first, and
 * returns the id the procedure reports. The instance shares data, conn, sema and the column-label
 * cache across these calls, and toString only works after a read has filled that cache. A static
 * helper lists the brojdok values of dot_otpremnice_domacih_kupaca rows whose faktura equals a
 * given brojdok.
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
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Rkp_robno_knjizno_pismoTable implements NorverioTable{
	
	// Data structure
	
	public class Data {
		/**
		 * Every field starts with a non-null default, so a fresh Data can be passed to insertData
		 * without setting anything first; numeric ids default to 0 and text fields to the empty
		 * string.
		 */
		public long 	id = 0;
		public String 	brojdok = "";
		/**
		 * Default document date used until rsToData reads a datdok column or the caller assigns
		 * one.
		 */
		public Date 	datdok = Date.valueOf("1900-01-01");
		public String 	oblast = "";
		public String 	kategorija = "";
		public String 	brojnal = "";
		public boolean 	duguje = true;
		public String 	grupamsg = "";
		public String 	veza = "";
		public String 	intdok = "";
		public String 	potpisnik = "";
		public String 	publickey = "";
		public int 		datalen = 0;
		/**
		 * Starts as an empty array rather than null; rsToData replaces it with whatever getBytes
		 * returns for the signature column.
		 */
		public byte[] 	signature = new byte[0];
		public String 	narudzbenica = "";
		public long 	id_narudzbenica = 0;
		public String 	kupac = "";
		public long 	id_kupac = 0;
		public String 	otpremnica = "";
		public long 	id_otpremnice = 0;
		/**
		 * Money fields are read through getBigDecimal and written through BigDecimalValue, so they
		 * cross the JDBC boundary as BigDecimal in both directions.
		 */
		public NorverioDFP vrednost = new NorverioDFP(0.0);
		public NorverioDFP vrednost0 = new NorverioDFP(0.0);
		public NorverioDFP vrednost1 = new NorverioDFP(0.0);
		public NorverioDFP vrednost2 = new NorverioDFP(0.0);
		public NorverioDFP vrednost3 = new NorverioDFP(0.0);
		public NorverioDFP rabat0 = new NorverioDFP(0.0);
		public NorverioDFP rabat1 = new NorverioDFP(0.0);
		public NorverioDFP rabat2 = new NorverioDFP(0.0);
		public NorverioDFP rabat3 = new NorverioDFP(0.0);
		public NorverioDFP rabat = new NorverioDFP(0.0);
		public NorverioDFP iznosbp0 = new NorverioDFP(0.0);
		public NorverioDFP iznosbp1 = new NorverioDFP(0.0);
		public NorverioDFP iznosbp2 = new NorverioDFP(0.0);
		public NorverioDFP iznosbp3 = new NorverioDFP(0.0);
		public NorverioDFP iznosbp = new NorverioDFP(0.0);
		public NorverioDFP porez1 = new NorverioDFP(0.0);
		public NorverioDFP porez2 = new NorverioDFP(0.0);
		public NorverioDFP porez3 = new NorverioDFP(0.0);
		public NorverioDFP porez = new NorverioDFP(0.0);
		public NorverioDFP iznos0 = new NorverioDFP(0.0);
		public NorverioDFP iznos1 = new NorverioDFP(0.0);
		public NorverioDFP iznos2 = new NorverioDFP(0.0);
		public NorverioDFP iznos3 = new NorverioDFP(0.0);
		public NorverioDFP iznos = new NorverioDFP(0.0);
		public String 	potpisnik_kp = "";
		public String 	broj_nzo = "";
		public String 	sema_knjizenja = "";
		public boolean 	vazeci = true;
		public String 	slike = "";
		public String 	zvuk = "";
		public String 	video = "";
		/**
		 * Initialised from the JVM's user.name property when each Data is created; the constructor
		 * then tries to replace it with the current group's user name.
		 */
		public String 	username = USER_NAME;
		/**
		 * The epoch default is never sent by insertData, which binds parameter 54 to the constant
		 * 0 instead.
		 */
		public Timestamp ts = new Timestamp(0);
		public String 	host = "";
		public boolean 	aktivan = true;
		public String 	napomena = "";
		public long 	id_napomena = 0;
		public String 	tipoz = "";

		public Data() { } 

	}

	
	// STATIC VARS
	
	public static final String USER_NAME = System.getProperty("user.name");

	
	// MEMBERS
	
	public Data data;
	
	/**
	 * Used by every instance method that talks to the database; the static helper takes its
	 * connection from NorverioTaskData instead.
	 */
	private Connection conn;
	/**
	 * Remembers which ResultSet the cached column labels came from, compared by reference in
	 * rsToData.
	 */
	private ResultSet rs = null;
	/**
	 * Schema name, formatted directly into the lookup queries and passed as the first input of the
	 * insert procedure.
	 */
	private String sema = null;
	
	/**
	 * Column labels and JDBC type codes in result-set order; entry i-1 describes JDBC column i,
	 * and the labels also drive the field order of toString.
	 */
	public String[] colName = null;
	public int[] colType = null;


	Class dataClass;
	// CONSTRUCTOR
	
	public Rkp_robno_knjizno_pismoTable(Connection c, String sema) {

		// Data is created before anything else so the username lookup below has an object to write
		// into.
		data = new Data();
		
		conn = c;
		
		this.sema = sema;

		dataClass = data.getClass();
		
		// Reads the current group from AL's main fields; any Throwable, including a failed cast or
		// a null group, is swallowed so username keeps its user.name default.
		try {
			NorverioGroupInfo agi =(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch(Throwable e) {
			
		}
		
	}
	
	
	// DATA METHODS
	
	public void rsToData(ResultSet rs) throws SQLException {
		String cn;
		
		// Metadata is reloaded only on the first call or when a different ResultSet arrives. For
		// example, reading three rows of result set A loads labels once; a later call with result
		// set B reloads them.
		if(colName == null || this.rs != rs) {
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
			} catch(SQLException se) {
				// A metadata failure clears both arrays instead of leaving labels from an earlier
				// result set.
				colName = null;
				colType = null;
			}
		}
				
			try {
				int cols = colName.length;
				// Labels are compared with case-sensitive equals against the Data field names;
				// unmatched labels are skipped, and fields with no matching column keep whatever
				// value they held before, possibly one from an earlier row.
				for(int i=1;i<=cols;i++) {
					cn = colName[i-1];
					// On SQL NULL the JDBC primitive getters return 0 or false, while getString,
					// getDate, getTimestamp and getBytes return null, so reference fields can lose
					// their non-null defaults here.
					if(cn.equals("id"))
						data.id = rs.getLong(i);
					else if(cn.equals("brojdok"))
						data.brojdok = rs.getString(i);
					else if(cn.equals("datdok"))
						data.datdok = rs.getDate(i);
					else if(cn.equals("oblast"))
						data.oblast = rs.getString(i);
					else if(cn.equals("kategorija"))
						data.kategorija = rs.getString(i);
					else if(cn.equals("brojnal"))
						data.brojnal = rs.getString(i);
					else if(cn.equals("duguje"))
						data.duguje = rs.getBoolean(i);
					else if(cn.equals("grupamsg"))
						data.grupamsg = rs.getString(i);
					else if(cn.equals("veza"))
						data.veza = rs.getString(i);
					else if(cn.equals("intdok"))
						data.intdok = rs.getString(i);
					else if(cn.equals("potpisnik"))
						data.potpisnik = rs.getString(i);
					else if(cn.equals("publickey"))
						data.publickey = rs.getString(i);
					else if(cn.equals("datalen"))
						data.datalen = rs.getInt(i);
					else if(cn.equals("signature"))
						data.signature = rs.getBytes(i);
					else if(cn.equals("narudzbenica"))
						data.narudzbenica = rs.getString(i);
					else if(cn.equals("id_narudzbenica"))
						data.id_narudzbenica = rs.getLong(i);
					else if(cn.equals("kupac"))
						data.kupac = rs.getString(i);
					else if(cn.equals("id_kupac"))
						data.id_kupac = rs.getLong(i);
					else if(cn.equals("otpremnica"))
						data.otpremnica = rs.getString(i);
					else if(cn.equals("id_otpremnice"))
						data.id_otpremnice = rs.getLong(i);
					else if(cn.equals("vrednost"))
						data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("vrednost0"))
						data.vrednost0 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("vrednost1"))
						data.vrednost1 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("vrednost2"))
						data.vrednost2 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("vrednost3"))
						data.vrednost3 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("rabat0"))
						data.rabat0 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("rabat1"))
						data.rabat1 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("rabat2"))
						data.rabat2 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("rabat3"))
						data.rabat3 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("rabat"))
						data.rabat = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznosbp0"))
						data.iznosbp0 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznosbp1"))
						data.iznosbp1 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznosbp2"))
						data.iznosbp2 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznosbp3"))
						data.iznosbp3 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznosbp"))
						data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("porez1"))
						data.porez1 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("porez2"))
						data.porez2 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("porez3"))
						data.porez3 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("porez"))
						data.porez = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznos0"))
						data.iznos0 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznos1"))
						data.iznos1 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznos2"))
						data.iznos2 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznos3"))
						data.iznos3 = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("iznos"))
						data.iznos = new NorverioDFP(rs.getBigDecimal(i));
					else if(cn.equals("potpisnik_kp"))
						data.potpisnik_kp = rs.getString(i);
					else if(cn.equals("broj_nzo"))
						data.broj_nzo = rs.getString(i);
					else if(cn.equals("sema_knjizenja"))
						data.sema_knjizenja = rs.getString(i);
					else if(cn.equals("vazeci"))
						data.vazeci = rs.getBoolean(i);
					else if(cn.equals("slike"))
						data.slike = rs.getString(i);
					else if(cn.equals("zvuk"))
						data.zvuk = rs.getString(i);
					else if(cn.equals("video"))
						data.video = rs.getString(i);
					else if(cn.equals("username"))
						data.username = rs.getString(i);
					else if(cn.equals("ts"))
						data.ts = rs.getTimestamp(i);
					else if(cn.equals("host"))
						data.host = rs.getString(i);
					else if(cn.equals("aktivan"))
						data.aktivan = rs.getBoolean(i);
					else if(cn.equals("napomena"))
						data.napomena = rs.getString(i);
					else if(cn.equals("id_napomena"))
						data.id_napomena = rs.getLong(i);
					else if(cn.equals("tipoz"))
						data.tipoz = rs.getString(i);
				}
			} catch(SQLException se) {
				// The exception is passed on unchanged, so a failure partway through leaves data
				// with some fields from the new row and the rest from before.
				throw se;
			}

	}

	/**
	 * Inserts the current contents of data and returns the BIGINT the procedure yields; data.id
	 * itself is not updated by this method.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// One return placeholder plus 58 inputs; the order below must match the procedure's
			// parameter list exactly, since binding is purely positional.
			insProc = conn.prepareCall("{? = call norverio.rkp_robno_knjizno_pismo_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Position 1 is the function result, read back after execute as the new id.
			insProc.registerOutParameter(1, Types.BIGINT);
			// The schema name goes first so the procedure receives it alongside the row values.
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setDate(4, data.datdok);
			insProc.setString(5, data.oblast);
			insProc.setString(6, data.kategorija);
			insProc.setString(7, data.brojnal);
			insProc.setBoolean(8, data.duguje);
			insProc.setString(9, data.grupamsg);
			insProc.setString(10, data.veza);
			insProc.setString(11, data.intdok);
			insProc.setString(12, data.potpisnik);
			insProc.setString(13, data.publickey);
			insProc.setInt(14, data.datalen);
			insProc.setBytes(15, data.signature);
			insProc.setString(16, data.narudzbenica);
			insProc.setLong(17, data.id_narudzbenica);
			insProc.setString(18, data.kupac);
			insProc.setLong(19, data.id_kupac);
			insProc.setString(20, data.otpremnica);
			insProc.setLong(21, data.id_otpremnice);
			insProc.setBigDecimal(22, data.vrednost.BigDecimalValue());
			insProc.setBigDecimal(23, data.vrednost0.BigDecimalValue());
			insProc.setBigDecimal(24, data.vrednost1.BigDecimalValue());
			insProc.setBigDecimal(25, data.vrednost2.BigDecimalValue());
			insProc.setBigDecimal(26, data.vrednost3.BigDecimalValue());
			insProc.setBigDecimal(27, data.rabat0.BigDecimalValue());
			insProc.setBigDecimal(28, data.rabat1.BigDecimalValue());
			insProc.setBigDecimal(29, data.rabat2.BigDecimalValue());
			insProc.setBigDecimal(30, data.rabat3.BigDecimalValue());
			insProc.setBigDecimal(31, data.rabat.BigDecimalValue());
			insProc.setBigDecimal(32, data.iznosbp0.BigDecimalValue());
			insProc.setBigDecimal(33, data.iznosbp1.BigDecimalValue());
			insProc.setBigDecimal(34, data.iznosbp2.BigDecimalValue());
			insProc.setBigDecimal(35, data.iznosbp3.BigDecimalValue());
			insProc.setBigDecimal(36, data.iznosbp.BigDecimalValue());
			insProc.setBigDecimal(37, data.porez1.BigDecimalValue());
			insProc.setBigDecimal(38, data.porez2.BigDecimalValue());
			insProc.setBigDecimal(39, data.porez3.BigDecimalValue());
			insProc.setBigDecimal(40, data.porez.BigDecimalValue());
			insProc.setBigDecimal(41, data.iznos0.BigDecimalValue());
			insProc.setBigDecimal(42, data.iznos1.BigDecimalValue());
			insProc.setBigDecimal(43, data.iznos2.BigDecimalValue());
			insProc.setBigDecimal(44, data.iznos3.BigDecimalValue());
			insProc.setBigDecimal(45, data.iznos.BigDecimalValue());
			insProc.setString(46, data.potpisnik_kp);
			insProc.setString(47, data.broj_nzo);
			insProc.setString(48, data.sema_knjizenja);
			insProc.setBoolean(49, data.vazeci);
			insProc.setString(50, data.slike);
			insProc.setString(51, data.zvuk);
			insProc.setString(52, data.video);
			insProc.setString(53, data.username);
			// Position 54 lines up with the ts column in Data order but is always bound to 0, so
			// data.ts never reaches the procedure.
			insProc.setLong(54, 0);
			insProc.setString(55, data.host);
			insProc.setBoolean(56, data.aktivan);
			insProc.setString(57, data.napomena);
			insProc.setLong(58, data.id_napomena);
			insProc.setString(59, data.tipoz);
			insProc.execute();
			// The id is read before the statement is closed in the finally block, which runs
			// whether execute succeeds or fails.
			id = insProc.getLong(1);
		} catch(SQLException se) {
			throw se;
		} finally {
			if(insProc != null) insProc.close();
			insProc = null;
		}
			
		return id;
	}
	
	/**
	 * Lists fields in the column order of the last result set read, as name=value pairs each
	 * followed by a space, for example "id=5 brojdok=12 \n"; before any rsToData call it returns
	 * an empty string.
	 */
	public String toString() {
		String cn;
		String v;
		
		// Only columns present in that result set appear, so fields set by hand but absent from
		// the query are not shown.
		if(colName == null) return "";
		
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<colName.length;i++) {
			cn = colName[i];
			v = ""; 
			if(cn.equals("id"))
				v = String.valueOf(data.id);
			else if(cn.equals("brojdok"))
				v = data.brojdok;
			else if(cn.equals("datdok"))
				v = String.valueOf(data.datdok);
			else if(cn.equals("oblast"))
				v = data.oblast;
			else if(cn.equals("kategorija"))
				v = data.kategorija;
			else if(cn.equals("brojnal"))
				v = data.brojnal;
			else if(cn.equals("duguje"))
				v = String.valueOf(data.duguje);
			else if(cn.equals("grupamsg"))
				v = data.grupamsg;
			else if(cn.equals("veza"))
				v = data.veza;
			else if(cn.equals("intdok"))
				v = data.intdok;
			else if(cn.equals("potpisnik"))
				v = data.potpisnik;
			else if(cn.equals("publickey"))
				v = data.publickey;
			else if(cn.equals("datalen"))
				v = String.valueOf(data.datalen);
			else if(cn.equals("signature"))
				v = String.valueOf(data.signature);
			else if(cn.equals("narudzbenica"))
				v = data.narudzbenica;
			else if(cn.equals("id_narudzbenica"))
				v = String.valueOf(data.id_narudzbenica);
			else if(cn.equals("kupac"))
				v = data.kupac;
			else if(cn.equals("id_kupac"))
				v = String.valueOf(data.id_kupac);
			else if(cn.equals("otpremnica"))
				v = data.otpremnica;
			else if(cn.equals("id_otpremnice"))
				v = String.valueOf(data.id_otpremnice);
			else if(cn.equals("vrednost"))
				v = data.vrednost.toString();
			else if(cn.equals("vrednost0"))
				v = data.vrednost0.toString();
			else if(cn.equals("vrednost1"))
				v = data.vrednost1.toString();
			else if(cn.equals("vrednost2"))
				v = data.vrednost2.toString();
			else if(cn.equals("vrednost3"))
				v = data.vrednost3.toString();
			else if(cn.equals("rabat0"))
				v = data.rabat0.toString();
			else if(cn.equals("rabat1"))
				v = data.rabat1.toString();
			else if(cn.equals("rabat2"))
				v = data.rabat2.toString();
			else if(cn.equals("rabat3"))
				v = data.rabat3.toString();
			else if(cn.equals("rabat"))
				v = data.rabat.toString();
			else if(cn.equals("iznosbp0"))
				v = data.iznosbp0.toString();
			else if(cn.equals("iznosbp1"))
				v = data.iznosbp1.toString();
			else if(cn.equals("iznosbp2"))
				v = data.iznosbp2.toString();
			else if(cn.equals("iznosbp3"))
				v = data.iznosbp3.toString();
			else if(cn.equals("iznosbp"))
				v = data.iznosbp.toString();
			else if(cn.equals("porez1"))
				v = data.porez1.toString();
			else if(cn.equals("porez2"))
				v = data.porez2.toString();
			else if(cn.equals("porez3"))
				v = data.porez3.toString();
			else if(cn.equals("porez"))
				v = data.porez.toString();
			else if(cn.equals("iznos0"))
				v = data.iznos0.toString();
			else if(cn.equals("iznos1"))
				v = data.iznos1.toString();
			else if(cn.equals("iznos2"))
				v = data.iznos2.toString();
			else if(cn.equals("iznos3"))
				v = data.iznos3.toString();
			else if(cn.equals("iznos"))
				v = data.iznos.toString();
			else if(cn.equals("potpisnik_kp"))
				v = data.potpisnik_kp;
			else if(cn.equals("broj_nzo"))
				v = data.broj_nzo;
			else if(cn.equals("sema_knjizenja"))
				v = data.sema_knjizenja;
			else if(cn.equals("vazeci"))
				v = String.valueOf(data.vazeci);
			else if(cn.equals("slike"))
				v = data.slike;
			else if(cn.equals("zvuk"))
				v = data.zvuk;
			else if(cn.equals("video"))
				v = data.video;
			else if(cn.equals("username"))
				v = data.username;
			else if(cn.equals("ts"))
				v = String.valueOf(data.ts);
			else if(cn.equals("host"))
				v = data.host;
			else if(cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			else if(cn.equals("napomena"))
				v = data.napomena;
			else if(cn.equals("id_napomena"))
				v = String.valueOf(data.id_napomena);
			else if(cn.equals("tipoz"))
				v = data.tipoz;
			sb.append(cn+"="+v+" ");
		}
		// One trailing newline per call, so consecutive rows print one per line.
		sb.append("\n");
		
		return sb.toString();
	}

	/**
	 * Overrides the user name that insertData sends as parameter 53.
	 */
	public void setUsername(String username) {
		data.username = username;
	}
	
	/**
	 * Fixed answers to the NorverioTable questions about the key: no fixed length, reported as -1,
	 * and alphanumeric rather than purely numeric or purely alphabetic.
	 */
	public int getSifraLength() { return -1; }

	public boolean isNumeric() { return false; }

	public boolean isAlpha() { return false; }

	public boolean isAlphaNumeric() { return true; }

	
	/**
	 * Fills data from the first active and valid row whose brojdok equals the argument; further
	 * matches are ignored, and an Exception naming the number is thrown when there is none.
	 */
	public void getRkpForBrojDok(String broj) throws Exception {
		String sqlQuery;
		
		// The schema name is formatted straight into the SQL text while the document number is
		// bound as a parameter; only the first matching row is read, and the result set is closed
		// on every path.
		sqlQuery = String.format("SELECT * FROM %s.rkp_robno_knjizno_pismo WHERE aktivan and vazeci and brojdok=?",sema);
		ResultSet rset = null;

		try {
			rset = AL.executePreparedQuery(conn, sqlQuery,new Object[] {broj});

			if(rset.next()) {
				rsToData(rset);
			} else {
				throw new Exception("Nije pronadjen domaci izlazni racun: "+broj);
			}
		} finally {
			if(rset != null) try { AL.closeResultSet(rset); } catch (Exception e) { }
		}
	}	

	/**
	 * Fills data from the first active and valid row whose broj_nzo equals the argument and throws
	 * an Exception naming the number when nothing matches.
	 */
	public void getRkpForBrojNZO(String broj) throws Exception {
		String sqlQuery;

		// Same lookup as by document number but keyed on broj_nzo; the result set is closed on
		// every path.
		sqlQuery = String.format("SELECT * FROM %s.rkp_robno_knjizno_pismo WHERE aktivan and vazeci and broj_nzo=?",sema);
		ResultSet rset = null;

		try {
			rset = AL.executePreparedQuery(conn, sqlQuery,new Object[] {broj});

			if(rset.next()) {
				rsToData(rset);
			} else {
				throw new Exception("Nije pronadjeno robno knjizno pismo za zadati broj naloga za odobrenje/zaduzenje: "+broj);
			}
		} finally {
			// Unlike the brojdok lookup, an exception raised while closing is not caught here and
			// reaches the caller.
			if(rset != null) AL.closeResultSet(rset);
		}
	}	
	
	/**
	 * Static, so it needs no instance: both schema names and the connection come from the task
	 * data. The join keeps only pairs where the document and the linked row are both active and
	 * valid.
	 */
	public static ArrayList<String> getOtpremniceForBrojDok(NorverioTaskData td,String broj) throws Exception {
		String sqlQuery;
		ArrayList<String> otpremnice = new ArrayList<String>(0);

		// dir.brojdok appears both in the filter and in the join condition, so only linked rows
		// whose faktura equals the requested number are returned.
		sqlQuery = String.format("SELECT otpr.brojdok as otpr FROM %s.rkp_robno_knjizno_pismo as dir,%s.dot_otpremnice_domacih_kupaca as otpr WHERE dir.aktivan and dir.vazeci and dir.brojdok=? and otpr.faktura=dir.brojdok and otpr.aktivan and otpr.vazeci",
				td.getSchema(NorverioTabele.SCHEMA.RKP_ROBNO_KNJIZNO_PISMO),
				td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA)
				);

		ResultSet rset = null;

		try {
			
			rset = AL.executePreparedQuery(td.getConn(), sqlQuery,new Object[] {broj});
			// Values are added in the order the database returns them, and duplicates are kept.
			while(rset.next()) 
				otpremnice.add(rset.getString("otpr"));

			// ako nije nasao nijednu otpremnicu, znaci da ne postoji trazeni izlazni racun
			
			if(otpremnice.isEmpty())
				throw new Exception("Nije pronadjen domaci izlazni racun: "+broj);
			
		} finally {
			// Close failures are swallowed so they cannot replace the result or the not-found
			// exception.
			if(rset != null) try { AL.closeResultSet(rset); } catch (Exception e) { }
		}
		
		// When this line is reached the list holds at least one entry, because an empty result has
		// already thrown.
		return otpremnice;
	}
	
}
