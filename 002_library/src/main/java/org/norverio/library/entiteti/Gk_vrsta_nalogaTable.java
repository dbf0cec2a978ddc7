/*
 * Maps rows of the gk_vrsta_naloga table in one schema to a single mutable Data record, and writes
 * that record back through a stored function. Data is filled either by rsToData on a positioned
 * ResultSet or by getVrstaForSifra, which runs the query itself. insertData reads the current Data
 * fields and returns the id the function yields. The column labels from the last ResultSet seen
 * are cached in colName and colType, and toString prints only those columns, so it returns an
 * empty string until rsToData has succeeded once.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Gk_vrsta_nalogaTable implements NorverioTable
	{
	/**
	 * The one record this object holds; each rsToData overwrites it, and insertData sends whatever
	 * it holds at that moment.
	 */
	public Data data;

	private Connection conn;

	/**
	 * The ResultSet that colName and colType were read from, compared by identity to decide
	 * whether the metadata must be read again.
	 */
	private ResultSet rs = null;

	private String sema;

	/**
	 * Column labels in result order: index i-1 holds the label of JDBC column i, and colType holds
	 * the matching java.sql.Types code.
	 */
	public String[] colName = null;

	public int[] colType = null;

	/**
	 * Read once when the class loads; it is the default username for every new Data until the
	 * constructor or setUsername replaces it.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;

	/**
	 * Holds the allowed klasa_partnera texts; getValue returns exactly the constant's own name,
	 * which is the text stored in the column and sent by insertData.
	 */
	public enum KlasaPartneraEnum
		{
		DOMACA_NABAVKA("DOMACA_NABAVKA"), DOMACA_PRODAJA("DOMACA_PRODAJA"), UVOZ("UVOZ"), IZVOZ("IZVOZ"),
		PLACANJA("PLACANJA"), BEZ_PARTNERA("BEZ_PARTNERA");

		private final String val;

		KlasaPartneraEnum(String val)
			{
			this.val = val;
			}

		public String getValue()
			{
			return val;
			}

		/**
		* Metod vraca enum definisan eksplicitno u bazi za prosledjen ime enuma koji treba biti prikazan
		* na View Sloju.
		* Ako se ne nadje mapiranje odgovarajuci enum vraca se null.
		* @param ime
		* @return
		*/
		public static KlasaPartneraEnum getEnum(String ime)
			{
			// Matching is exact and case-sensitive, so "uvoz" or " UVOZ" gives null; rsToData
			// stores that null as is, and insertData and toString both call getValue on the field.
			if (ime == null)
				{
				return null;
				}
			else if (ime.equals("DOMACA_NABAVKA"))
				{
				return KlasaPartneraEnum.DOMACA_NABAVKA;
				}
			else if (ime.equals("DOMACA_PRODAJA"))
				{
				return KlasaPartneraEnum.DOMACA_PRODAJA;
				}
			else if (ime.equals("UVOZ"))
				{
				return KlasaPartneraEnum.UVOZ;
				}
			else if (ime.equals("IZVOZ"))
				{
				return KlasaPartneraEnum.IZVOZ;
				}
			else if (ime.equals("PLACANJA"))
				{
				return KlasaPartneraEnum.PLACANJA;
				}
			else if (ime.equals("BEZ_PARTNERA"))
				{
				return KlasaPartneraEnum.BEZ_PARTNERA;
				}
			else
				{
				return null;
				}
			}

		/**
		* Metod vraca ime enuma koji treba biti prikazan na View Sloju za prosledjen enum definisan eksplicitno u koloni.
		* Ako se ne nadje mapiranje vraca se null.
		* @param ime
		* @return
		*/
		public static String getEnumForInterface(String ime)
			{
			// Each of the six known names comes back unchanged and anything else gives null, so
			// the result is the input itself when it is a known name: "IZVOZ" gives "IZVOZ",
			// "Izvoz" gives null.
			if (ime == null)
				{
				return null;
				}
			else if (ime.equals("DOMACA_NABAVKA"))
				{
				return "DOMACA_NABAVKA";
				}
			else if (ime.equals("DOMACA_PRODAJA"))
				{
				return "DOMACA_PRODAJA";
				}
			else if (ime.equals("UVOZ"))
				{
				return "UVOZ";
				}
			else if (ime.equals("IZVOZ"))
				{
				return "IZVOZ";
				}
			else if (ime.equals("PLACANJA"))
				{
				return "PLACANJA";
				}
			else if (ime.equals("BEZ_PARTNERA"))
				{
				return "BEZ_PARTNERA";
				}
			else
				{
				return null;
				}
			}
		}

	/**
	 * The defaults let a new record be inserted without being loaded first: empty strings, true
	 * flags, timestamp at epoch zero and klasa_partnera BEZ_PARTNERA.
	 */
	public class Data
		{

		public long id = 0;

		public String sifra = "";

		public String naziv = "";

		public boolean vazeci = true;

		public String slike = "";

		public String zvuk = "";

		public String video = "";

		public String username = USER_NAME;

		public java.sql.Timestamp ts = new java.sql.Timestamp(0);

		public String host = "";

		public boolean aktivan = true;

		public KlasaPartneraEnum klasa_partnera = KlasaPartneraEnum.BEZ_PARTNERA;

		public boolean kursne_razlike = true;

		}

	public Gk_vrsta_nalogaTable(Connection conn, String sema)
		{
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = data.getClass();
		try
			{
			// Replaces the system user name with the current group's user name when the lookup and
			// cast succeed; any failure, including a null result, is swallowed and the default
			// stays.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
			}
		catch (Throwable e)
			{}
		}

	public void rsToData(ResultSet rs) throws SQLException
		{
		// Metadata is read only on the first call or when a different ResultSet object arrives, so
		// walking one result set row by row reuses the cached labels.
		if (colName == null || this.rs != rs)
			{
			try
				{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++)
					{
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
					}
				// Set only after every label was read, so a failed metadata read is tried again on
				// the next call.
				this.rs = rs;
				}
			catch (SQLException ex)
				{
				// NO MATEDATA
				colName = null;
				// After a failed metadata read both arrays stay null, and the next step throws
				// NullPointerException when it reads colName.length.
				colType = null;
				}
			}
		try
			{
			int cols = colName.length;
			for (int i = 1; i <= cols; i++)
				{
				String cn = colName[i - 1];
				// Columns are matched by exact label and any label not listed is ignored; a field
				// whose column is absent from the query keeps its previous value. SQL NULL reads
				// as 0 for id, false for the flags and null for the strings and timestamp.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("sifra"))
					data.sifra = rs.getString(i);
				else if (cn.equals("naziv"))
					data.naziv = rs.getString(i);
				else if (cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike"))
					data.slike = rs.getString(i);
				else if (cn.equals("zvuk"))
					data.zvuk = rs.getString(i);
				else if (cn.equals("video"))
					data.video = rs.getString(i);
				else if (cn.equals("username"))
					data.username = rs.getString(i);
				else if (cn.equals("ts"))
					data.ts = rs.getTimestamp(i);
				else if (cn.equals("host"))
					data.host = rs.getString(i);
				else if (cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
				else if (cn.equals("klasa_partnera"))
					data.klasa_partnera = KlasaPartneraEnum.getEnum(rs.getString(i));
				else if (cn.equals("kursne_razlike"))
					data.kursne_razlike = rs.getBoolean(i);
				}
			}
		catch (SQLException ex)
			{
			throw ex;
			}
		}

	public long insertData() throws SQLException
		{
		CallableStatement insProc = null;
		long id = 0;
		try {
		// The placeholders are positional: 1 is the returned id and 2 to 14 must follow the
		// function's parameter order, so adding a column means changing this text and every index
		// below.
		insProc = conn.prepareCall("{? = call norverio.gk_vrsta_naloga_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		insProc.registerOutParameter(1, java.sql.Types.BIGINT);
		insProc.setString(2, sema);
		insProc.setString(3, data.sifra);
		insProc.setString(4, data.naziv);
		insProc.setBoolean(5, data.vazeci);
		insProc.setString(6, data.slike);
		insProc.setString(7, data.zvuk);
		insProc.setString(8, data.video);
		insProc.setString(9, data.username);
		// The timestamp slot always gets 0L; data.ts is never sent.
		insProc.setLong(10, 0L);
		insProc.setString(11, data.host);
		insProc.setBoolean(12, data.aktivan);
		// The enum goes over as its text.
		insProc.setString(13, data.klasa_partnera.getValue());
		insProc.setBoolean(14, data.kursne_razlike);
		insProc.execute();
		id = insProc.getLong(1);
		}
		catch (SQLException ex)
			{
			throw ex;
			}
		finally
			{
			// Closes the statement on both the success and the error path; the id is already read
			// by then.
			if(insProc!=null)insProc.close();
			insProc = null;
			}
		return id;
		}

	public String toString()
		{
		// Columns print in the order of the last ResultSet, as "name=value " followed by one
		// newline, for example id 5 and sifra "AB1" give "id=5 sifra=AB1 \n"; a label not listed
		// prints "name= ".
		if (colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; i++)
			{
			String cn = (String)colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("sifra"))
				v = data.sifra;
			else if (cn.equals("naziv"))
				v = data.naziv;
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
			else if (cn.equals("klasa_partnera"))
				v = data.klasa_partnera.getValue();
			else if (cn.equals("kursne_razlike"))
				v = String.valueOf(data.kursne_razlike);
			sb.append(cn + "=" + v + " ");
			}
		sb.append("\n");
		return sb.toString();
		}

/**
 * Vraca podatke za datu sifru v.n.
 * @param sifra
 * @throws SQLException Ako nije dobijen red (sifra ne postoji)
 */
	public void getVrstaForSifra(String sifra) throws Exception
		{
		ResultSet rset = null;
		// The schema name goes straight into the SQL text while sifra is bound as a parameter;
		// only rows with aktivan and vazeci true match, and if several do, only the first is read.
		String sqlQuery = String.format("SELECT * FROM  %s.gk_vrsta_naloga WHERE aktivan and vazeci and sifra=?", sema);
		rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
		try
			{
			if (rset.next())
				{
				rsToData(rset);
				}
			else
				throw new SQLException("Nepostoji VN '" + sifra + "'", "notfnd");
			}
		finally
			{
			// Runs even when no row was found, so the result set is closed before the "notfnd"
			// SQLException reaches the caller.
			AL.closeResultSet(rset);
			}
		}

	public void setUsername(String username)
		{
		data.username = username;
		}
	
	public int getSifraLength()
		{
		// Fixed width of 3 for sifra values of this table.
		return 3;
		}
	
	public boolean isNumeric()
		{
		return false;
		}
	
	public boolean isAlpha()
		{
		return false;
		}
	
	public boolean isAlphaNumeric()
		{
		return true;
		}
	}
