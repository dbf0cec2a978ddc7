/*
 * Moves rows of the schema's mpl_medjuodeljenska_predajna_lista table to and from one mutable Data
 * row held in the data field. rsToData reads a result set's column labels, caches them in colName
 * and colType until a different result set arrives, and copies each recognised column into data.
 * getListaForBrojDok and toString build on that cache. insertData sends data's fields to a stored
 * insert function and returns the id it yields, and getNoviBrojListe derives the next list number
 * from the highest active, valid one. Callers must fill or load data before inserting, because
 * every read overwrites the fields whose columns are present.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

// Tabela je: 
// id; brojdok; datdok; oblast; kategorija; brojnal; duguje; grupamsg; veza; intdok; potpisnik; publickey; datalen; signature; opis; oj_izdavanja; oj_prijema;
// trebovao; datum_trebovanja; izdao; datum_izdavanja; primio; datum_prijema; status; vazeci; slike; zvuk; video; username; ts; host; aktivan

public class Mpl_medjuodeljenska_predajna_listaTable implements NorverioTable {

	// ----------------------------------------------------------------------------------------------------------------------------
	// Pomocna klasa u kojoj se nalaze polja za jedan red tabele. Objekat ove klase je "temp" podatak.
	public class Data {
		public long id=0; 
		public String brojdok=""; 
		/**
		 * Date fields start at 1900-01-01 rather than null, so an untouched row still sends a real
		 * date to setDate in insertData.
		 */
		public java.sql.Date datdok=java.sql.Date.valueOf("1900-01-01"); 
		public String oblast=""; 
		public String kategorija=""; 
		public String brojnal=""; 
		public boolean duguje=true; 
		public String grupamsg=""; 
		public String veza=""; 
		public String intdok=""; 
		public String potpisnik=""; 
		public String publickey=""; 
		public int datalen=0; 
		/**
		 * An empty array rather than null is the default. A SQL NULL read by rsToData can still
		 * replace it with null.
		 */
		public byte [] signature= new byte[0]; 
		public String opis=""; 
		public String oj_izdavanja=""; 
		public String oj_prijema=""; 
		public String trebovao=""; 
		public java.sql.Date datum_trebovanja=java.sql.Date.valueOf("1900-01-01"); 
		public String izdao=""; 
		public java.sql.Date datum_izdavanja=java.sql.Date.valueOf("1900-01-01"); 
		public String primio=""; 
		public java.sql.Date datum_prijema=java.sql.Date.valueOf("1900-01-01"); 
		public String status=""; 
		public boolean vazeci=true; 
		public String slike=""; 
		public String zvuk=""; 
		public String video=""; 
		/**
		 * Starts as the JVM's user name. The constructor replaces it with the current group's user
		 * when that lookup succeeds.
		 */
		public String username=USER_NAME; 
		/**
		 * Epoch zero is only a placeholder here: insertData never sends ts and always passes 0 in
		 * that position.
		 */
		public java.sql.Timestamp ts = new java.sql.Timestamp((long)0);
		public String host=""; 
		public boolean aktivan=true; 

		public Data() {
		}
	}
	/**
	 * Names the three status strings. Data.status stays a plain String, so nothing forces it to
	 * match one of these.
	 */
	public enum StatusEnum {
		TREBOVANO("TREBOVANO"),
		IZDATO("IZDATO"),
		PRIMLJENO("PRIMLJENO");

		private final String val;

		private StatusEnum(String ime) {
			val = ime;
		}

		public String getValue() {
			return val;
		}

		/**
		 * Matching is exact and case-sensitive, so "izdato", an unknown word or null all return
		 * null, and callers must handle that null.
		 */
		public static StatusEnum getEnum(String ime) {
			if (ime == null) {
				return null;
			}
			if (ime.equals("TREBOVANO")) {
				return TREBOVANO;
			}
			if (ime.equals("IZDATO")) {
				return IZDATO;
			}
			if (ime.equals("PRIMLJENO")) {
				return PRIMLJENO;
			}
			return null;
		}
	}

	public Data data; // Ovde je aktuelni podatak red u tabeli
	private Connection conn; 
	/**
	 * The result set whose metadata is cached in colName and colType. rsToData compares it by
	 * reference, not by content.
	 */
	private java.sql.ResultSet rs = null;
	private String sema;
	/**
	 * Stays null until rsToData reads metadata. toString returns an empty string while it is null.
	 */
	public String [] colName = null;
	public int [] colType = null;
	public static final String USER_NAME=System.getProperty("user.name");
	Class dataClass; 

	public Mpl_medjuodeljenska_predajna_listaTable(java.sql.Connection conn, String sema) {
		this.data = new Data();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = Data.class;
		// Korisnik tekuce grupe, ako je dostupan; inace ostaje sistemski korisnik.
		try {
			// Any failure here, whether the field is absent, null or of another type, is swallowed
			// by catching Throwable, so username keeps USER_NAME.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch (Throwable e) {
		}
	}

	@Override
	public void rsToData(java.sql.ResultSet rs) throws SQLException {
		// Metadata is reloaded only on the first call or when a different ResultSet object is
		// passed. Repeated calls while iterating one result set reuse the cached labels.
		if (colName == null || this.rs != rs) {
			try {
				// Ucitavaj metapodatke
				java.sql.ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i=1; i <= cols; i++) {
					// Labels, not base names, are stored, so a column aliased to another name in
					// the query won't match any field below and is skipped.
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}
			catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			// Popuni polja
			int cols = colName.length;
			// JDBC indexes are 1-based while the arrays are 0-based. Unrecognised labels fall
			// through untouched. A SQL NULL yields null for strings, dates and bytes, and false or
			// 0 for the boolean, int and long fields.
			for (int i=1; i <= cols; i++) {
				String cn=colName[i-1]; 
				if (cn.equals("id")) { data.id = rs.getLong(i); continue; } 
				if (cn.equals("brojdok")) { data.brojdok = rs.getString(i); continue; } 
				if (cn.equals("datdok")) { data.datdok = rs.getDate(i); continue; } 
				if (cn.equals("oblast")) { data.oblast = rs.getString(i); continue; } 
				if (cn.equals("kategorija")) { data.kategorija = rs.getString(i); continue; } 
				if (cn.equals("brojnal")) { data.brojnal = rs.getString(i); continue; } 
				if (cn.equals("duguje")) { data.duguje = rs.getBoolean(i); continue; } 
				if (cn.equals("grupamsg")) { data.grupamsg = rs.getString(i); continue; } 
				if (cn.equals("veza")) { data.veza = rs.getString(i); continue; } 
				if (cn.equals("intdok")) { data.intdok = rs.getString(i); continue; } 
				if (cn.equals("potpisnik")) { data.potpisnik = rs.getString(i); continue; } 
				if (cn.equals("publickey")) { data.publickey = rs.getString(i); continue; } 
				if (cn.equals("datalen")) { data.datalen = rs.getInt(i); continue; } 
				if (cn.equals("signature")) { data.signature = rs.getBytes(i); continue; } 
				if (cn.equals("opis")) { data.opis = rs.getString(i); continue; } 
				if (cn.equals("oj_izdavanja")) { data.oj_izdavanja = rs.getString(i); continue; } 
				if (cn.equals("oj_prijema")) { data.oj_prijema = rs.getString(i); continue; } 
				if (cn.equals("trebovao")) { data.trebovao = rs.getString(i); continue; } 
				if (cn.equals("datum_trebovanja")) { data.datum_trebovanja = rs.getDate(i); continue; } 
				if (cn.equals("izdao")) { data.izdao = rs.getString(i); continue; } 
				if (cn.equals("datum_izdavanja")) { data.datum_izdavanja = rs.getDate(i); continue; } 
				if (cn.equals("primio")) { data.primio = rs.getString(i); continue; } 
				if (cn.equals("datum_prijema")) { data.datum_prijema = rs.getDate(i); continue; } 
				if (cn.equals("status")) { data.status = rs.getString(i); continue; } 
				if (cn.equals("vazeci")) { data.vazeci = rs.getBoolean(i); continue; } 
				if (cn.equals("slike")) { data.slike = rs.getString(i); continue; } 
				if (cn.equals("zvuk")) { data.zvuk = rs.getString(i); continue; } 
				if (cn.equals("video")) { data.video = rs.getString(i); continue; } 
				if (cn.equals("username")) { data.username = rs.getString(i); continue; } 
				if (cn.equals("ts")) { data.ts = rs.getTimestamp(i); continue; } 
				if (cn.equals("host")) { data.host = rs.getString(i); continue; } 
				if (cn.equals("aktivan")) { data.aktivan = rs.getBoolean(i); continue; } 

			}
		}
		catch (SQLException ex) {
			throw ex;
		}

	}

	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id=0;
		try {
			
			// Placeholder 1 is the returned id, 2 is the schema name, and 3 to 33 carry the 31
			// columns after id. The id is not sent; it comes back from the function.
			insProc = conn.prepareCall(
					"{? = call norverio.mpl_medjuodeljenska_predajna_lista_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2,sema);

			insProc.setString(3,data.brojdok);
			insProc.setDate(4,data.datdok);
			insProc.setString(5,data.oblast);
			insProc.setString(6,data.kategorija);
			insProc.setString(7,data.brojnal);
			insProc.setBoolean(8,data.duguje);
			insProc.setString(9,data.grupamsg);
			insProc.setString(10,data.veza);
			insProc.setString(11,data.intdok);
			insProc.setString(12,data.potpisnik);
			insProc.setString(13,data.publickey);
			insProc.setInt(14,data.datalen);
			insProc.setBytes(15,data.signature);
			insProc.setString(16,data.opis);
			insProc.setString(17,data.oj_izdavanja);
			insProc.setString(18,data.oj_prijema);
			insProc.setString(19,data.trebovao);
			insProc.setDate(20,data.datum_trebovanja);
			insProc.setString(21,data.izdao);
			insProc.setDate(22,data.datum_izdavanja);
			insProc.setString(23,data.primio);
			insProc.setDate(24,data.datum_prijema);
			insProc.setString(25,data.status);
			insProc.setBoolean(26,data.vazeci);
			insProc.setString(27,data.slike);
			insProc.setString(28,data.zvuk);
			insProc.setString(29,data.video);
			insProc.setString(30,data.username);
			// The ts position always receives 0, so data.ts is never written by an insert.
			insProc.setLong(31,0);
			insProc.setString(32,data.host)	;
			insProc.setBoolean(33,data.aktivan);

			
			insProc.execute();
			// The out parameter can only be read after execute. It holds the id the database
			// assigned to the new row.
			id = insProc.getLong(1);
		}
		catch (java.sql.SQLException ex) {
			throw ex;
		}
		finally {
			// Runs on success and on failure, so the statement is closed even when execute throws.
			if (insProc != null) insProc.close();
			insProc = null;
		}
		
		return id;
	}

	@Override
	public String toString() {
		if (colName == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < colName.length; i++) {
			String cn=colName[i]; 
			String v="";
			// Values appear in the column order of the last result set, and only for those
			// columns. The signature appears as the array's default object string, not its bytes.
			if (cn.equals("id")) { v=String.valueOf(data.id);
			} else if (cn.equals("brojdok")) { v=data.brojdok;
			} else if (cn.equals("datdok")) { v=String.valueOf(data.datdok);
			} else if (cn.equals("oblast")) { v=data.oblast;
			} else if (cn.equals("kategorija")) { v=data.kategorija;
			} else if (cn.equals("brojnal")) { v=data.brojnal;
			} else if (cn.equals("duguje")) { v=String.valueOf(data.duguje);
			} else if (cn.equals("grupamsg")) { v=data.grupamsg;
			} else if (cn.equals("veza")) { v=data.veza;
			} else if (cn.equals("intdok")) { v=data.intdok;
			} else if (cn.equals("potpisnik")) { v=data.potpisnik;
			} else if (cn.equals("publickey")) { v=data.publickey;
			} else if (cn.equals("datalen")) { v=String.valueOf(data.datalen);
			} else if (cn.equals("signature")) { v=String.valueOf(data.signature);
			} else if (cn.equals("opis")) { v=data.opis;
			} else if (cn.equals("oj_izdavanja")) { v=data.oj_izdavanja;
			} else if (cn.equals("oj_prijema")) { v=data.oj_prijema;
			} else if (cn.equals("trebovao")) { v=data.trebovao;
			} else if (cn.equals("datum_trebovanja")) { v=String.valueOf(data.datum_trebovanja);
			} else if (cn.equals("izdao")) { v=data.izdao;
			} else if (cn.equals("datum_izdavanja")) { v=String.valueOf(data.datum_izdavanja);
			} else if (cn.equals("primio")) { v=data.primio;
			} else if (cn.equals("datum_prijema")) { v=String.valueOf(data.datum_prijema);
			} else if (cn.equals("status")) { v=data.status;
			} else if (cn.equals("vazeci")) { v=String.valueOf(data.vazeci);
			} else if (cn.equals("slike")) { v=data.slike;
			} else if (cn.equals("zvuk")) { v=data.zvuk;
			} else if (cn.equals("video")) { v=data.video;
			} else if (cn.equals("username")) { v=data.username;
			} else if (cn.equals("ts")) { v=String.valueOf(data.ts);
			} else if (cn.equals("host")) { v=data.host;
			} else if (cn.equals("aktivan")) { v=String.valueOf(data.aktivan);
			} 
			// For example, a row with id 5 and brojdok "A" gives "id=5 brojdok=A ", and the whole
			// row ends with a newline.
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * Takes the fourth '-'-separated part of brojdok, casts it to an integer, adds one to the
	 * maximum and pads it to six digits. With datum "D" and a largest number of 41, the result is
	 * "D-MPL-0000-000042".
	 */
	public String getNoviBrojListe(String datum){
		String brojListe = "";
		String broj = "";
		
		java.sql.ResultSet rset = null;
		int maximum = 0;
		
		// najveci redni broj medju svim aktivnim vazecim listama
		String query = String.format (
			"SELECT MAX(CAST(SPLIT_PART(BROJDOK,'-',4) AS INTEGER)) AS MAKSIMUM " +	
			"FROM %s.mpl_medjuodeljenska_predajna_lista WHERE AKTIVAN AND VAZECI ",

			sema);
		
		try {
			rset = AL.executeQuery(conn, query);
			
			if (rset.next()) {

				// With no active, valid rows MAX returns NULL, which getInt reads as 0, so the
				// first list gets number 000001.
				maximum = rset.getInt("maksimum");	
			}			
		}
		catch (java.sql.SQLException ex) {		
			// A logged SQL error is rethrown as an unchecked exception, so no number is issued.
			AL.logException(ex,"Mpl_medjuodeljenska_predajna_listaTable.getNoviBrojListe",0);			
			throw new RuntimeException(ex);
		}

		// The increment happens outside the query. Two callers running at the same moment can read
		// the same maximum and receive the same number.
		maximum++;

		broj = Integer.toString(maximum);

		// dopuni nulama do 6 karaktera
		while (broj.length() < 6) {

			// Padding only lengthens the string. A number with more than six digits, such as
			// 1234567, is kept whole.
			broj = "0" + broj;
		}

		brojListe = datum + "-MPL-0000-" + broj;
	
		return brojListe;
	}
	
	/**
	 * Loads the first active, valid row with this brojdok into data through rsToData. If no row
	 * matches, it throws, and data is left unchanged.
	 */
	public void getListaForBrojDok(String brojdok) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.mpl_medjuodeljenska_predajna_lista WHERE aktivan and vazeci and brojdok=?", sema);

		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rset = null;  

		try {
		stmt = conn.prepareStatement(sqlQuery);
		stmt.setString(1, brojdok);
		rset = stmt.executeQuery();
		if (rset.next()) {
			// Each call uses a new ResultSet, so rsToData reloads the column labels every time.
			rsToData(rset);
			if (rset != null) {     //close result set
				// Setting the variables to null after closing stops the finally block from closing
				// them a second time.
				try {rset.close(); rset=null;} catch (Exception ignore) {}
			}
			if (stmt != null) {     //close Statment
				try {stmt.close(); stmt=null;} catch (Exception ignore) {}
			}    		
			return;
		}
		// Reached only when no row matched. The finally block still closes the statement and
		// result set.
		throw new Exception("Nije pronadjena medjuodeljenska predajna lista: " + brojdok);
		}
		finally {
			if (rset != null) {
				try {rset.close();} catch (Exception ignore) {}
			}
			if (stmt != null) {
				try {stmt.close();} catch (Exception ignore) {}
			}
		}

	}

	@Override
	public void setUsername(String username) {
		// Overrides the default user from the constructor. Only the next insertData picks it up.
		data.username = username;
	}

	// Default osobine tabele. 
	@Override
	public int getSifraLength() {
		// A fixed -1. Together with the three flags below, this marks the table's key as
		// alphanumeric only.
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
	}


}
