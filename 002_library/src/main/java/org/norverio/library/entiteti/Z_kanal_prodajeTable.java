/*
 * Maps rows of the z_kanal_prodaje table in the schema given at construction onto the mutable Data
 * holder, and writes that holder back through a stored function. rsToData reads the column labels
 * of a result set, caches them in colName and colType, and copies each recognised column into
 * data. toString reuses those cached labels, so it prints nothing until a row has been read.
 * insertData sends the Data fields positionally and returns the key the function reports, and
 * getKanalForSifra pairs a filtered lookup with rsToData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Z_kanal_prodajeTable implements NorverioTable
{
	public Data data;
	private java.sql.Connection conn;
	private java.sql.ResultSet rs = null;
	private String sema;

	public String[] colName = null;
	public int[] colType = null;

	/**
	 * Default for Data.username, taken from the JVM's user.name property; the constructor replaces
	 * it when the current group lookup succeeds.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	public class Data
	{
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public String opis = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		/**
		 * Starts at epoch zero; insertData never sends this field and passes the literal 0 in its
		 * slot instead.
		 */
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	}

	public Z_kanal_prodajeTable(Connection conn, String sema)
	{
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;

		try {
			// Any Throwable from the lookup or the cast, including a null group, is swallowed,
			// leaving username at USER_NAME.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable th) { }
	}

	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException
	{
		// Metadata is reread only when nothing is cached or a different ResultSet object arrives,
		// so later rows of the same result set reuse the cached labels.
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
			// JDBC columns are 1-based, hence i-1 into the arrays; labels must match exactly and
			// case-sensitively. Unknown labels are skipped, and fields absent from the result keep
			// their previous values.
			for (int i = 1; i<=cols;i++){
				String cn = colName[ i-1 ];
				if ( cn.equals( "id" ) ) data.id = rs.getLong(i);
				else
				if ( cn.equals( "sifra" ) ) data.sifra = rs.getString(i);
				else
				if ( cn.equals( "naziv" ) ) data.naziv = rs.getString(i);
				else
				if ( cn.equals( "opis" ) ) data.opis = rs.getString(i);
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
			// Slot 1 is the BIGINT key returned by the function, slot 2 the schema, and slots 3 to
			// 13 the fields in declaration order, with a literal 0 at slot 11 where ts would sit.
			insProc = conn.prepareCall("{? = call norverio.z_kanal_prodaje_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString( 2, sema );
			insProc.setString( 3, data.sifra);
			insProc.setString( 4, data.naziv);
			insProc.setString( 5, data.opis);
			insProc.setBoolean( 6, data.vazeci);
			insProc.setString( 7, data.slike);
			insProc.setString( 8, data.zvuk);
			insProc.setString( 9, data.video);
			insProc.setString( 10, data.username);
			insProc.setLong( 11, 0 );
			insProc.setString( 12, data.host);
			insProc.setBoolean( 13, data.aktivan);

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
		// Lists only the columns of the last result set, in that order, e.g. "id=5 sifra=A1 "
		// followed by a newline; unmatched labels print as empty values.
		if (colName == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i<colName.length; i++)
		{
			String cn = colName[ i ];
			String v = "";
			if ( cn.equals( "id" ) )
				v = String.valueOf( data.id );
			else
			if ( cn.equals( "sifra" ) )
				v = data.sifra;
			else
			if ( cn.equals( "naziv" ) )
				v = data.naziv;
			else
			if ( cn.equals( "opis" ) )
				v = data.opis;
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

			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void setUsername(String username) {
		data.username = username;
	}
	/**
	 * Fixed answers for NorverioTable: -1 for the code length, and the code is treated as
	 * alphanumeric rather than purely numeric or alphabetic.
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
	 * Ucitava kanal prodaje na osnovu prosledjene sifre
	 * Baca izuzetak ako se kanal ne nadje!!!
	 * ******************************************************
	 */
	public void getKanalForSifra(String sifra) throws Exception{
		// The schema is formatted into the SQL text while sifra is bound as a parameter; only rows
		// that are both aktivan and vazeci qualify, and only the first match is loaded.
		String sql = String.format("SELECT * FROM %s.z_kanal_prodaje WHERE aktivan and vazeci and sifra=?  ", sema);

		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, sifra);
			ResultSet rset = ps.executeQuery();
			try {
				// When no row matches, data is left untouched and the exception names the code
				// that was searched for.
				if (!rset.next()) {
					throw new Exception("Ne postoji kanal prodaje za sifru:" + sifra);
				}
				rsToData(rset);
			} finally {
				AL.closeResultSet(rset);
			}
		} finally {
			ps.close();
		}
	}


}
