/*
 * Moves rows of the urk_prodata_gr table, in a schema chosen by the caller, between JDBC and one
 * shared Row object. rsToData copies the current ResultSet row into data, matching columns by
 * label. insertData sends that same Row to a stored function and returns the id it yields.
 * toString prints the Row in the order of the column labels cached by the last rsToData. The two
 * lookups by document number consider only rows that are both aktivan and vazeci.
 */
package org.norverio.library.entiteti;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Urk_prodata_grTable implements NorverioTable {

	/**
	 * The single Row that every method reads or writes. rsToData overwrites its fields in place
	 * rather than building a new Row, so a column missing from a result set keeps the value left
	 * by an earlier read or by the defaults.
	 */
	public Row data;
	private java.sql.Connection conn;
	/**
	 * Last ResultSet whose metadata was cached. rsToData compares it by reference to decide
	 * whether colName and colType must be rebuilt.
	 */
	private java.sql.ResultSet rs = null;
	/**
	 * Schema name. It is formatted into the SQL text of both lookup queries and passed as the
	 * first argument of the insert function.
	 */
	private String sema;
	/**
	 * Column labels in ResultSet order, with index 0 matching JDBC column 1. They stay null until
	 * rsToData first runs, and toString depends on them.
	 */
	public String[] colName=null;
	public int[] colType=null;
	/**
	 * Read once, when the class loads, from the JVM property. It is the default for Row.username
	 * unless the constructor finds group info.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;
	
	/**
	 * The field defaults are what insertData sends for any field not set by the caller or by
	 * rsToData: empty strings, zero ids and amounts, a 1900-01-01 date, an epoch timestamp and
	 * true flags.
	 */
	public class Row {
		public long id = 0;
		public String brojdok = "";
		public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
		public String oblast = "";
		public String kategorija = "";
		public String brojnal = "";
		public boolean duguje = true;
		public String grupamsg = "";
		public String veza = "";
		public String intdok = "";
		public String potpisnik = "";
		public String publickey = "";
		public int datalen =0;
		public byte[]signature = new byte[0];
		public String opis = "";
		public String broj_ulaznog_racuna = "";
		public String kupac = "";
		public long id_kupac = 0;
		public NorverioDFP iznosbp = new NorverioDFP(0D);
		public NorverioDFP porez = new NorverioDFP(0D);
		public NorverioDFP iznos = new NorverioDFP(0D);
		public String narudzbenicag = "";
		public long id_narudzbenicag = 0;
		public String otpremnicag = "";
		public long id_otpremniceg = 0;
		public NorverioDFP iznosbpdotg = new NorverioDFP(0D);
		public NorverioDFP porezdotg = new NorverioDFP(0D);
		public NorverioDFP iznosdotg = new NorverioDFP(0D);
		public String broj_nzog = "";
		public String narudzbenicar = "";
		public long id_narudzbenicar = 0;
		public String otpremnicar = "";
		public long id_otpremnicer = 0;
		public NorverioDFP iznosbpdotr = new NorverioDFP(0D);
		public NorverioDFP porezdotr = new NorverioDFP(0D);
		public NorverioDFP iznosdotr = new NorverioDFP(0D);
		public String broj_nzor = "";
		public String sema_knjizenja = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String magacing = "";
		public String magacinr = "";
		
	}
	
	public Urk_prodata_grTable(java.sql.Connection conn, String sema) {
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;
		
		try {
			// Replaces the username with the one from the group info stored under "tekucagrupa".
			// Any Throwable is swallowed, including a failed cast or a null value, and USER_NAME
			// is then kept.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {}
		
	}
	
	@Override
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
		
		// Metadata is read again only on the first call or when a different ResultSet object
		// arrives. Walking the rows of one ResultSet reuses the cached labels, so each row costs
		// only string compares.
		if (colName==null || this.rs!=rs) {
			try {
				java.sql.ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i=1;i<=cols;i++) {
					// Labels are used, not base names, so a SELECT alias is what the chain below
					// matches. An aliased column that matches no field name is skipped.
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				// Recorded only after every label is read, so a metadata failure leaves the
				// previous ResultSet reference in place.
				this.rs = rs;
			} catch (java.sql.SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			int cols = colName.length;
			// Walks the columns by position, and each label selects at most one Row field. For
			// example, "SELECT id, opis" gives two columns: data.id is set from column 1 and
			// data.opis from column 2, and every other field is left unchanged.
			for (int i=1; i <= cols; i++) {
				String cn = colName[i-1];
				if (cn.equals("id"))
				{
					data.id = rs.getLong(i);
				} else if (cn.equals("brojdok"))
				{
					data.brojdok = rs.getString(i);
				} else if (cn.equals("datdok"))
				{
					// Under JDBC rules getString, getDate, getTimestamp and getBytes return null
					// for SQL NULL, which replaces the non-null default.
					data.datdok = rs.getDate(i);
				} else if (cn.equals("oblast"))
				{
					data.oblast = rs.getString(i);
				} else if (cn.equals("kategorija"))
				{
					data.kategorija = rs.getString(i);
				} else if (cn.equals("brojnal"))
				{
					data.brojnal = rs.getString(i);
				} else if (cn.equals("duguje"))
				{
					// Under JDBC rules getBoolean yields false and getLong or getInt yield 0 for
					// SQL NULL, so a NULL is indistinguishable from those values here.
					data.duguje = rs.getBoolean(i);
				} else if (cn.equals("grupamsg"))
				{
					data.grupamsg = rs.getString(i);
				} else if (cn.equals("veza"))
				{
					data.veza = rs.getString(i);
				} else if (cn.equals("intdok"))
				{
					data.intdok = rs.getString(i);
				} else if (cn.equals("potpisnik"))
				{
					data.potpisnik = rs.getString(i);
				} else if (cn.equals("publickey"))
				{
					data.publickey = rs.getString(i);
				} else if (cn.equals("datalen"))
				{
					data.datalen = rs.getInt(i);
				} else if (cn.equals("signature"))
				{
					data.signature = rs.getBytes(i);
				} else if (cn.equals("opis"))
				{
					data.opis = rs.getString(i);
				} else if (cn.equals("broj_ulaznog_racuna"))
				{
					data.broj_ulaznog_racuna = rs.getString(i);
				} else if (cn.equals("kupac"))
				{
					data.kupac = rs.getString(i);
				} else if (cn.equals("id_kupac"))
				{
					data.id_kupac = rs.getLong(i);
				} else if (cn.equals("iznosbp"))
				{
					// Amounts are read as BigDecimal so the database's decimal scale reaches
					// NorverioDFP without a double conversion.
					data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez"))
				{
					data.porez = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznos"))
				{
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("narudzbenicag"))
				{
					data.narudzbenicag = rs.getString(i);
				} else if (cn.equals("id_narudzbenicag"))
				{
					data.id_narudzbenicag = rs.getLong(i);
				} else if (cn.equals("otpremnicag"))
				{
					data.otpremnicag = rs.getString(i);
				} else if (cn.equals("id_otpremniceg"))
				{
					data.id_otpremniceg = rs.getLong(i);
				} else if (cn.equals("iznosbpdotg"))
				{
					data.iznosbpdotg = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porezdotg"))
				{
					data.porezdotg = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznosdotg"))
				{
					data.iznosdotg = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("broj_nzog"))
				{
					data.broj_nzog = rs.getString(i);
				} else if (cn.equals("narudzbenicar"))
				{
					data.narudzbenicar = rs.getString(i);
				} else if (cn.equals("id_narudzbenicar"))
				{
					data.id_narudzbenicar = rs.getLong(i);
				} else if (cn.equals("otpremnicar"))
				{
					data.otpremnicar = rs.getString(i);
				} else if (cn.equals("id_otpremnicer"))
				{
					data.id_otpremnicer = rs.getLong(i);
				} else if (cn.equals("iznosbpdotr"))
				{
					data.iznosbpdotr = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porezdotr"))
				{
					data.porezdotr = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznosdotr"))
				{
					data.iznosdotr = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("broj_nzor"))
				{
					data.broj_nzor = rs.getString(i);
				} else if (cn.equals("sema_knjizenja"))
				{
					data.sema_knjizenja = rs.getString(i);
				} else if (cn.equals("vazeci"))
				{
					data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike"))
				{
					data.slike = rs.getString(i);
				} else if (cn.equals("zvuk"))
				{
					data.zvuk = rs.getString(i);
				} else if (cn.equals("video"))
				{
					data.video = rs.getString(i);
				} else if (cn.equals("username"))
				{
					data.username = rs.getString(i);
				} else if (cn.equals("ts"))
				{
					data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host"))
				{
					data.host = rs.getString(i);
				} else if (cn.equals("aktivan"))
				{
					data.aktivan = rs.getBoolean(i);
				} else if (cn.equals("magacing"))
				{
					data.magacing = rs.getString(i);
				} else if (cn.equals("magacinr"))
				{
					data.magacinr = rs.getString(i);
				}
			}
		} catch(java.sql.SQLException  ex) {
			// The driver's SQLException is passed on unchanged, so callers see its original state
			// and message.
			throw ex;
		}
	}

	@Override
	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc = null;
		long id = 0;
		try
		{
			// One return placeholder plus 48 argument placeholders. The return value is parameter
			// 1 and the arguments fill indexes 2 to 49 in the order the function declares. A new
			// column needs both a new placeholder and a setter at the matching index.
			insProc = conn.prepareCall("{? = call norverio.urk_prodata_gr_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);

			// The schema is passed as an argument, while the function itself is always called in
			// the norverio schema.
			insProc.setString(2, sema); // _sema char varying
			insProc.setString(3, data.brojdok); // _brojdok char varying
			insProc.setDate(4, data.datdok); // _datdok date
			insProc.setString(5, data.oblast); // _oblast char varying
			insProc.setString(6, data.kategorija); // _kategorija char varying
			insProc.setString(7, data.brojnal); // _brojnal char varying
			insProc.setBoolean(8, data.duguje); // _duguje boolean
			insProc.setString(9, data.grupamsg); // GRUPA MSG
			insProc.setString(10, data.veza); // veza
			insProc.setString(11, data.intdok); // interni dokument
			insProc.setString(12, data.potpisnik); // potpisnik
			insProc.setString(13, data.publickey); // public key
			insProc.setInt(14, data.datalen); // duzina potpisanog sadrzaja
			insProc.setBytes(15, data.signature); // digitalni potpis dokumenta
			insProc.setString(16, data.opis); 
			insProc.setString(17, data.broj_ulaznog_racuna); // broj ulaznog racuna
			insProc.setString(18, data.kupac);
			insProc.setLong(19, data.id_kupac);
			// BigDecimalValue converts each NorverioDFP amount back to the exact decimal type that
			// JDBC binds.
			insProc.setBigDecimal(20, data.iznosbp.BigDecimalValue()); //set iznosbp
			insProc.setBigDecimal(21, data.porez.BigDecimalValue()); //set porez
			insProc.setBigDecimal(22, data.iznos.BigDecimalValue()); // set iznos
			insProc.setString(23, data.narudzbenicag);
			insProc.setLong(24, data.id_narudzbenicag);
			insProc.setString(25, data.otpremnicag);
			insProc.setLong(26, data.id_otpremniceg);
			insProc.setBigDecimal(27, data.iznosbpdotg.BigDecimalValue()); //set iznosbpdotg
			insProc.setBigDecimal(28, data.porezdotg.BigDecimalValue()); //set porezdotg
			insProc.setBigDecimal(29, data.iznosdotg.BigDecimalValue()); // set iznosdotg
			insProc.setString(30, data.broj_nzog);
			insProc.setString(31, data.narudzbenicar);
			insProc.setLong(32, data.id_narudzbenicar);
			insProc.setString(33, data.otpremnicar);
			insProc.setLong(34, data.id_otpremnicer);
			insProc.setBigDecimal(35, data.iznosbpdotr.BigDecimalValue()); //set iznosbpdotr
			insProc.setBigDecimal(36, data.porezdotr.BigDecimalValue()); //set porezdotr
			insProc.setBigDecimal(37, data.iznosdotr.BigDecimalValue()); // set iznosdotr
			insProc.setString(38, data.broj_nzor);
			insProc.setString(39, data.sema_knjizenja);
			insProc.setBoolean(40, data.vazeci); // set vazeci
			insProc.setString(41, data.slike);
			insProc.setString(42, data.zvuk);
			insProc.setString(43, data.video);
			// Comes from the constructor, from setUsername, or from the last rsToData that saw a
			// username column, whichever ran last.
			insProc.setString(44, data.username); // username
			// Always the long 0; the ts field of the Row is not sent.
			insProc.setLong(45, 0); // _ts
			insProc.setString(46, data.host); // host
			insProc.setBoolean(47, data.aktivan); // aktivan
			insProc.setString(48, data.magacing);
			insProc.setString(49, data.magacinr);
			insProc.execute();
			// The new row's id is read from the function's BIGINT return only after execute
			// completes.
			id = insProc.getLong(1);

		} catch (java.sql.SQLException ex)
		{
			throw ex;
		} finally {
			// Runs on both success and failure, so the statement is closed even when execute
			// throws.
			if (insProc!=null) insProc.close();
			insProc=null;
		}
		return id;
	}

	@Override
	public String toString()
	{
		// Without cached labels there is no column order to print.
		if (colName==null) return "";
		// Builds "label=value " for each cached label and ends with a newline. With labels id and
		// opis, id 7 and opis "x", the result is "id=7 opis=x \n". A label that matches no field
		// prints as "label= ".
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("brojdok"))
				v = data.brojdok;
			else if (cn.equals("datdok"))
				v = String.valueOf(data.datdok);
			else if (cn.equals("oblast"))
				v = data.oblast;
			else if (cn.equals("kategorija"))
				v = data.kategorija;
			else if (cn.equals("brojnal"))
				v = data.brojnal;
			else if (cn.equals("duguje"))
				v = String.valueOf(data.duguje);
			else if (cn.equals("grupamsg"))
				v = data.grupamsg;
			else if (cn.equals("veza"))
				v = data.veza;
			else if (cn.equals("intdok"))
				v = data.intdok;
			else if (cn.equals("potpisnik")) 
				v = data.potpisnik;
			else if (cn.equals("publickey")) 
				v = data.publickey;
			else if (cn.equals("datalen")) 
				v = String.valueOf(data.datalen);
			else if (cn.equals("signature")) 
				v = String.valueOf(data.signature);
			else if (cn.equals("opis"))
				v = data.opis;
			else if (cn.equals("broj_ulaznog_racuna"))
				v = data.broj_ulaznog_racuna;
			else if (cn.equals("kupac"))
				v = data.kupac;
			else if (cn.equals("id_kupac"))
				v = String.valueOf(data.id_kupac);
			else if (cn.equals("iznosbp"))
				v = data.iznosbp.toString();
			else if (cn.equals("porez"))
				v = data.porez.toString();
			else if (cn.equals("iznos"))
				v = data.iznos.toString();
			else if (cn.equals("narudzbenicag"))
				v = data.narudzbenicag;
			else if (cn.equals("id_narudzbenicag"))
				v = String.valueOf(data.id_narudzbenicag);
			else if (cn.equals("otpremnicag"))
				v = data.otpremnicag;
			else if (cn.equals("id_otpremniceg"))
				v = String.valueOf(data.id_otpremniceg);
			else if (cn.equals("iznosbpdotg"))
				v = data.iznosbpdotg.toString();
			else if (cn.equals("porezdotg"))
				v = data.porezdotg.toString();
			else if (cn.equals("iznosdotg"))
				v = data.iznosdotg.toString();
			else if (cn.equals("broj_nzog"))
				v = data.broj_nzog;
			else if (cn.equals("narudzbenicar"))
				v = data.narudzbenicar;
			else if (cn.equals("id_narudzbenicar"))
				v = String.valueOf(data.id_narudzbenicar);
			else if (cn.equals("otpremnicar"))
				v = data.otpremnicar;
			else if (cn.equals("id_otpremnicer"))
				v = String.valueOf(data.id_otpremnicer);
			else if (cn.equals("iznosbpdotr"))
				v = data.iznosbpdotr.toString();
			else if (cn.equals("porezdotr"))
				v = data.porezdotr.toString();
			else if (cn.equals("iznosdotr"))
				v = data.iznosdotr.toString();
			else if (cn.equals("broj_nzor"))
				v = data.broj_nzor;
			else if (cn.equals("sema_knjizenja"))
				v = data.sema_knjizenja;
			else if (cn.equals("vazeci"))
				v = String.valueOf(data.vazeci);
			else if (cn.equals("slike"))
				v = data.slike;
			else if (cn.equals("zvuk"))
				v = data.zvuk;
			else if (cn.equals("video"))
				v = data.video;
			else if (cn.equals("username"))
				v = data.username;
			else if (cn.equals("ts"))
				v = String.valueOf(data.ts);
			else if (cn.equals("host"))
				v = data.host;
			else if (cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			else if (cn.equals("magacing"))
				v = data.magacing;
			else if (cn.equals("magacinr"))
				v = data.magacinr;
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		// Overrides the username that the next insertData will send.
		data.username = username;
	}

	@Override
	public int getSifraLength() { return -1; }

	@Override
	public boolean isNumeric() { return false; }

	@Override
	public boolean isAlpha() { return false; }

	@Override
	public boolean isAlphaNumeric() { return true; }
	
	/**
	 * Loads the first active, valid row whose brojdok matches into data through rsToData. The
	 * schema goes into the SQL text and the document number is bound as a parameter. If several
	 * rows match, only the first is read.
	 */
	public void getUrkForBrojDok(String brojDok) throws Exception {
		java.sql.ResultSet rset = null;

		String sqlQuery = String.format("SELECT * FROM %s.urk_prodata_gr WHERE aktivan and vazeci and brojdok=?", sema);
		rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[] {brojDok});
		if (rset.next()) {
			this.rsToData(rset);
			// The result set is closed once the row is copied, and any error while closing is
			// ignored.
			if (rset!=null) try {AL.closeResultSet(rset);} catch (Exception ignore) {}
			return;
		}

		// Reached when no active, valid row has that brojdok; data keeps whatever it held before.
		throw new Exception("Nije pronadjen ulazni račun za kupca: " + brojDok);
	}

	/**
	 * Reports whether the first active, valid row for brojDok has an order number in either
	 * column. It returns false when no such row exists, and it neither reads nor changes data.
	 */
	public boolean daLiJeUrkZavrsen(String brojDok) throws Exception {
		java.sql.ResultSet rset = null;
		String narudzbenicaG = "";
		String narudzbenicaR = "";

		String sqlQuery = (
				String.format(
						  "SELECT narudzbenicag, narudzbenicar \n"	
						+ "FROM %s.urk_prodata_gr \n" 	
						+ "WHERE aktivan and vazeci and brojdok=?", sema));
		rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[] {brojDok});
		try {
		if (rset.next()) {
			narudzbenicaG = rset.getString("narudzbenicag");
			narudzbenicaR = rset.getString("narudzbenicar");
			
			// For example, narudzbenicag "" with narudzbenicar "N-5" returns true, and both empty
			// returns false.
			if (narudzbenicaG.equals("") && narudzbenicaR.equals("")) return false;
			else return true;
		}

		return false;
		} finally {
			// The finally block runs on every path, including both returns inside the try, so the
			// result set is always released.
			if (rset!=null) try {AL.closeResultSet(rset);} catch (Exception ignore) {}
		}
	}	
}
