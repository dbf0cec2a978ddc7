/*
 * Maps z_logistika rows onto the mutable Data holder and writes them back through a stored
 * function, with two enums supplying the codes stored in the tip and status_isporuke columns.
 * rsToData caches column labels in colName and colType, and toString reuses them. Lookups by order
 * number load a matching row into data. setStatusDostavljen and setStatusNijeDostavljen then
 * change the delivery fields of that loaded copy and insert it as a new row, so delivery outcomes
 * are added as extra rows and the found row is left as it was. The numbering helpers read the
 * highest redni_broj cast to integer, log any failure and fall back to 0.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Z_logistikaTable implements NorverioTable
{
	public Data data;
	private java.sql.Connection conn;

	/**
	 * Each constant carries the one-letter code stored in the tip column; getEnum returns null for
	 * null or any other text, e.g. "r" or "RUTIRANJE".
	 */
	public enum TipLogistikeEnum {
		RUTIRANJE ("R"),
		DOSTAVA ("D");

		private final String val;
		TipLogistikeEnum(String val) {
			this.val = val;
		}
		public String getValue(){
			return val;
		}
		public static TipLogistikeEnum getEnum(String ime)
		{
			if (ime == null)
				return null;

			if (ime.equals( "R" ))
				return RUTIRANJE;
			if (ime.equals( "D" ))
				return DOSTAVA;
			return null;
		}
	}

	/**
	 * The stored status is the readable text itself; getEnum needs an exact, case-sensitive match
	 * and otherwise returns null.
	 */
	public enum StatusIsporukeEnum {
		NIJE_ISPORUCENO ("Nije isporuceno"),
		DOSTAVLJENO ("Dostavljeno"),
		NIJE_DOSTAVLJENO ("Nije dostavljeno");

		private final String val;
		StatusIsporukeEnum(String val) {
			this.val = val;
		}
		public String getValue(){
			return val;
		}
		public static StatusIsporukeEnum getEnum(String ime)
		{
			if (ime == null)
				return null;

			if (ime.equals( "Nije isporuceno" ))
				return NIJE_ISPORUCENO;
			if (ime.equals( "Dostavljeno" ))
				return DOSTAVLJENO;
			if (ime.equals( "Nije dostavljeno" ))
				return NIJE_DOSTAVLJENO;
			return null;
		}
	}

	private java.sql.ResultSet rs = null;
	private String sema;

	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	public class Data
	{
		public long id = 0;
		public String redni_broj = "";
		/**
		 * This placeholder date is what insertData sends when the caller never sets a date.
		 */
		public java.sql.Date datum_logistike = java.sql.Date.valueOf( "1900-01-01" );
		public String broj_naru = "";
		public String z_vozilo = "";
		public String z_vozac = "";
		public boolean vraceno = false;
		public String razlog_racanja = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String tip = "";
		public String status_isporuke = "";
	}

	public Z_logistikaTable(Connection conn, String sema)
	{
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;

		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable th) { }
	}

	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException
	{
		// Labels are reread only for a new ResultSet object or an empty cache; rows of the same
		// result set reuse them.
		if (colName == null || this.rs != rs) {
			try {
				java.sql.ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i<=cols; i++) {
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

			int cols = colName.length;
			// Columns are matched by exact label with 1-based JDBC indexes; unknown labels are
			// ignored, and fields missing from the result keep their prior values.
			for (int i = 1; i<=cols;i++){
				String cn = colName[ i-1 ];
				if ( cn.equals( "id" ) ) data.id = rs.getLong(i);
				else
				if ( cn.equals( "redni_broj" ) ) data.redni_broj = rs.getString(i);
				else
				if ( cn.equals( "datum_logistike" ) ) data.datum_logistike = rs.getDate(i);
				else
				if ( cn.equals( "broj_naru" ) ) data.broj_naru = rs.getString(i);
				else
				if ( cn.equals( "z_vozilo" ) ) data.z_vozilo = rs.getString(i);
				else
				if ( cn.equals( "z_vozac" ) ) data.z_vozac = rs.getString(i);
				else
				if ( cn.equals( "vraceno" ) ) data.vraceno = rs.getBoolean(i);
				else
				if ( cn.equals( "razlog_racanja" ) ) data.razlog_racanja = rs.getString(i);
				else
				if ( cn.equals( "vazeci" ) ) data.vazeci = rs.getBoolean(i);
				else
				if ( cn.equals( "slike" ) ) data.slike = rs.getString(i);
				else
				if ( cn.equals( "zvuk" ) ) data.zvuk = rs.getString(i);
				else
				if ( cn.equals( "video" ) ) data.video = rs.getString(i);
				else
				if ( cn.equals( "username" ) ) data.username = rs.getString(i);
				else
				if ( cn.equals( "ts" ) ) data.ts = rs.getTimestamp(i);
				else
				if ( cn.equals( "host" ) ) data.host = rs.getString(i);
				else
				if ( cn.equals( "aktivan" ) ) data.aktivan = rs.getBoolean(i);
				else
				if ( cn.equals( "tip" ) ) data.tip = rs.getString(i);
				else
				if ( cn.equals( "status_isporuke" ) ) data.status_isporuke = rs.getString(i);
			}
		} catch (java.sql.SQLException ex){
			throw ex;
		}
	}

	public long insertData() throws java.sql.SQLException
	{
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Slot 1 is the BIGINT key and slot 2 the schema; slots 3 to 19 follow the Data field
			// order, and slot 15 receives a literal 0 where ts would sit.
			insProc = conn.prepareCall("{? = call norverio.z_logistika_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString( 2, sema );
			insProc.setString( 3, data.redni_broj);
			insProc.setDate( 4, data.datum_logistike);
			insProc.setString( 5, data.broj_naru);
			insProc.setString( 6, data.z_vozilo);
			insProc.setString( 7, data.z_vozac);
			insProc.setBoolean( 8, data.vraceno);
			insProc.setString( 9, data.razlog_racanja);
			insProc.setBoolean( 10, data.vazeci);
			insProc.setString( 11, data.slike);
			insProc.setString( 12, data.zvuk);
			insProc.setString( 13, data.video);
			insProc.setString( 14, data.username);
			insProc.setLong( 15, 0 );
			insProc.setString( 16, data.host);
			insProc.setBoolean( 17, data.aktivan);
			insProc.setString( 18, data.tip);
			insProc.setString( 19, data.status_isporuke);

			insProc.execute();
			id = insProc.getLong( 1 );
		}
		catch (java.sql.SQLException ex){
			throw ex;
		}
		finally {
			if (insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}

	public String toString()
	{
		// Empty until a row has been read, then prints "label=value " for each cached column in
		// result order, ending with a newline.
		if (colName == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i<colName.length; i++)
		{
			String cn = colName[ i ];
			String v = "";
			if ( cn.equals( "id" ) )
				v = String.valueOf( data.id );
			else
			if ( cn.equals( "redni_broj" ) )
				v = data.redni_broj;
			else
			if ( cn.equals( "datum_logistike" ) )
				v = String.valueOf(data.datum_logistike);
			else
			if ( cn.equals( "broj_naru" ) )
				v = data.broj_naru;
			else
			if ( cn.equals( "z_vozilo" ) )
				v = data.z_vozilo;
			else
			if ( cn.equals( "z_vozac" ) )
				v = data.z_vozac;
			else
			if ( cn.equals( "vraceno" ) )
				v = String.valueOf( data.vraceno );
			else
			if ( cn.equals( "razlog_racanja" ) )
				v = data.razlog_racanja;
			else
			if ( cn.equals( "vazeci" ) )
				v = String.valueOf( data.vazeci );
			else
			if ( cn.equals( "slike" ) )
				v = data.slike;
			else
			if ( cn.equals( "zvuk" ) )
				v = data.zvuk;
			else
			if ( cn.equals( "video" ) )
				v = data.video;
			else
			if ( cn.equals( "username" ) )
				v = data.username;
			else
			if ( cn.equals( "ts" ) )
				v = String.valueOf(data.ts);
			else
			if ( cn.equals( "host" ) )
				v = data.host;
			else
			if ( cn.equals( "aktivan" ) )
				v = String.valueOf( data.aktivan );
			else
			if ( cn.equals( "tip" ) )
				v = data.tip;
			else
			if ( cn.equals( "status_isporuke" ) )
				v = data.status_isporuke;

			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void setUsername(String username) {
		data.username = username;
	}
	/**
	 * Fixed answers for NorverioTable: -1 for the code length, and the code is treated as
	 * alphanumeric.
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
	 *	Vraca sledeci redni broj za logistiku (zadnji + 1)
	 ***********************************************************************************************************************************
	 */

	public int getNextNumberForLogistika(){
		// The called method handles its own exceptions and returns 0 on failure, so an empty table
		// gives 1, and a current maximum of 41 gives 42.
		int broj = 0;
		try {
			broj = getLastNumberForLogistika();
			broj++;
		} catch (Exception ex) {
			AL.logException( ex );
		}
		return broj;
	}
	/**
	 *	Ucitava zadnji broj za logistiku
	 * @return Zadnji broj za logistiku
	 ***********************************************************************************************************************************
	 */

	public int getLastNumberForLogistika(){
		ResultSet rs = null;
		String sql = "";
		int broj = 0;
		try {
			// redni_broj is text cast to integer, so the maximum is numeric: "10" ranks above "9".
			// If the query fails, for example on a value that cannot be cast, the error is logged
			// and 0 is returned.
			sql = String.format("select max(cast(redni_broj as integer)) as maximum from %s.z_logistika where aktivan and vazeci ", sema);

			rs = AL.executePreparedQuery(conn,sql);

			// An aggregate without GROUP BY returns one row, so the usual empty case is a NULL
			// maximum, which getInt turns into 0.
			if (!rs.next()) throw new Exception("Tabela logistike je prazna(getLastNumberForLogistika)");
			broj = rs.getInt("maximum");
		} catch (Exception ex) {
			AL.logException( ex );
		}
		return broj;
	}

	/**
	 *	Ucitava broj zapocete logistike
	 *	@param datum Datum kad je rutiran
	 * @return Zadnji broj zapocete logistike
	 ***********************************************************************************************************************************
	 */

	public int getBrojZapoceteLogistikeNaDatum(Date datum){
		ResultSet rs = null;
		String sql = "";
		int broj = 0;
		try {
			// The enum codes and datum, rendered by Date.toString as yyyy-mm-dd, are formatted
			// into the SQL text. The result is the highest redni_broj among routed, not yet
			// delivered rows on that date, or 0 when there are none or the query fails.
			sql = String.format("select max(cast(redni_broj as integer)) as maximum from %s.z_logistika where aktivan and vazeci "
												+ "      and status_isporuke = '%s'"
												+ "       and tip = '%s'"
												+ "       and datum_logistike = '%s' ", sema, StatusIsporukeEnum.NIJE_ISPORUCENO.getValue(),TipLogistikeEnum.RUTIRANJE.getValue(), datum);
			rs = AL.executePreparedQuery(conn, sql);

			if (!rs.next()) throw new Exception("Tabela logistike je prazna(getBrojZapoceteLogistikeNaDatum)");
			broj = rs.getInt("maximum");
		} catch (Exception ex) {
			AL.logException( ex );
		}
		return broj;
	}

	/**
	 *	Ucitava logistiku prema broju narudzbenice u data
	 *	@param narudzbenica broj narudzbenice
	 *	Baca izuzetak ako logistika nije pronadjena
	 ***********************************************************************************************************************************
	 */
	public void getLogistikaForBrojNarudzbenice(String narudzbenica) throws Exception{
		// The schema is formatted into the text and the order number is bound; only active, valid
		// rows match, and only the first one is loaded into data.
		String sqlQuery = String.format("SELECT * FROM "
																		+ " %s.z_logistika"
																		+ " WHERE aktivan and vazeci "
																		+ "and broj_naru=?", sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;
				stmt = conn.prepareStatement(sqlQuery);
				stmt.setString(1, narudzbenica);
				rset = stmt.executeQuery();
					if (rset.next()) {
						rsToData(rset);
						// On a match the result set and statement are closed before returning, and
						// any close errors are ignored.
						if (rset != null) { try { rset.close();rset = null;}
						catch (Exception ilignor) {}}
						if (stmt != null) { try { stmt.close(); stmt = null; }
						catch (Exception ilignor) {}}
						return;
					}
				// Reached when no row matches; data is left unchanged and the message carries the
				// order number searched for.
				throw new Exception("Nije pronadjena logistika za narudzbenicu:" + narudzbenica);
	}

		/**
	 *	Pronalazi logistiku za prosledjenu narudzbenicu i upisuje novi red tipa dostava sa statusom isporuke "Dostavljeno"
	 *	@param narudzbenica
	 ***********************************************************************************************************************************
	 */
	public void setStatusDostavljen(String narudzbenica)  throws Exception
	{
		// Unlike getLogistikaForBrojNarudzbenice, an order number with no matching row returns
		// quietly without inserting anything.
		String sqlQuery = String.format("SELECT * FROM "
																		+ " %s.z_logistika"
																		+ " WHERE aktivan and vazeci "
																		+ "and broj_naru=?", sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;
		stmt = conn.prepareStatement(sqlQuery);
		stmt.setString(1, narudzbenica);
		rset = stmt.executeQuery();
		Exception greska = null;
		if (rset.next()) {
			// Fields not overwritten next, such as redni_broj, datum_logistike, vozilo, vozac and
			// vraceno, are copied from the found row into the inserted one.
			rsToData(rset);
			try {
					data.tip = TipLogistikeEnum.DOSTAVA.getValue();
					data.status_isporuke = StatusIsporukeEnum.DOSTAVLJENO.getValue();
					// Insert failures are logged and passed to the caller once the statement is
					// closed. The returned key is not kept, so data.id still holds the found row's id.
					insertData();
			} catch (Exception ex) {
				AL.logException( ex );
				greska = ex;
			}
		}
		// Cleanup runs before the stored insert error is rethrown, so a failed insert still closes
		// the result set and statement.
		if (rset != null) { try { rset.close();rset = null;} catch (Exception ilignor) {}}
		if (stmt != null) { try { stmt.close(); stmt = null; } catch (Exception ilignor) {}}
		if (greska != null) throw greska;

	}

		/**
	 *	Pronalazi logistiku na osnovu narudzbenice i upisuje novi red tipa dostava sa statusom isporuke "Nije dostavljeno" i oznakom vraceno
	 *	@param narudzbenica
	 ***********************************************************************************************************************************
	 */
	public void setStatusNijeDostavljen(String narudzbenica)  throws Exception
	{
		String sqlQuery = String.format("SELECT * FROM "
																		+ " %s.z_logistika"
																		+ " WHERE aktivan and vazeci "
																		+ "and broj_naru=?", sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;
		stmt = conn.prepareStatement(sqlQuery);
		stmt.setString(1, narudzbenica);
		rset = stmt.executeQuery();
		Exception greska = null;
		// A missing order number likewise returns without inserting or throwing.
		if (rset.next()) {
			rsToData(rset);
			try {
					data.tip = TipLogistikeEnum.DOSTAVA.getValue();
					data.status_isporuke = StatusIsporukeEnum.NIJE_DOSTAVLJENO.getValue();
					// The inserted row is marked as returned, while razlog_racanja keeps whatever
					// the found row held.
					data.vraceno = true;

					insertData();
			} catch (Exception ex) {
				AL.logException( ex );
				greska = ex;
			}
		}
	// Closes the result set and statement first, then rethrows any insert failure that was logged
	// above.
	if (rset != null) { try { rset.close();rset = null;} catch (Exception ilignor) {}}
	if (stmt != null) { try { stmt.close(); stmt = null; } catch (Exception ilignor) {}}
	if (greska != null) throw greska;
	}

}
