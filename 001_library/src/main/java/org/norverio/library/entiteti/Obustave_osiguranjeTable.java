/*
 * Maps rows of the obustave_osiguranje table, in the schema passed to the constructor, onto a
 * single mutable Row kept in data. getStavkaForID selects one row by id and hands it to rsToData.
 * rsToData copies each column into the Row field of the same label and remembers the labels for
 * toString. insertData passes the schema name and the current field values to the stored function
 * norverio.obustave_osiguranje_insert and returns the id it produces. Because one Row is reused,
 * each read changes only the fields present in the result and leaves the others untouched.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obustave_osiguranjeTable implements NorverioTable
{
	/**
	 * One record of the table. Defaults are non-null everywhere: 0, empty strings, true flags,
	 * date 1900-01-01 and timestamp epoch zero. A Row that was never loaded therefore inserts
	 * those values.
	 */
	public class Row
	{
		public long id = 0;
		public String sifra = "";
		public String korisnik = "";
		public long id_korisnik = 0;
		public String racun = "";
		public NorverioDFP neto_iznos = new NorverioDFP(0.0);
		public NorverioDFP procenat_neto = new NorverioDFP(0.0);
		public String status = "";
		public java.sql.Date datum_statusa = java.sql.Date.valueOf("1900-01-01");
		public String napomena = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * Taken from the user.name property unless the constructor finds the current group's user
		 * name.
		 */
		public String username = USER_NAME;
		/**
		 * Epoch zero until rsToData reads a ts column; insertData leaves this value out.
		 */
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String jmbg = "";
		public long id_banka = 0;
		public String poziv_na_broj = "";
		public boolean neto_obustava = true;
		public boolean grupna_stampa_virmana = true;
	}

	/**
	 * The one Row instance read into by rsToData and sent by insertData; loads overwrite it rather
	 * than replacing it.
	 */
	public Row data = new Row();
	private Connection conn;
	/**
	 * Remembers which ResultSet supplied colName, so rsToData can tell by reference when to reread
	 * metadata.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Parallel arrays of labels and JDBC type codes from the last metadata read; position 0
	 * corresponds to JDBC column 1.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Evaluated once at class load; it seeds the username of every new Row.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class<Row> rowClass;

	public Obustave_osiguranjeTable(Connection conn, String sema)
	{
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;
		// If the group lookup, the cast or getImeKorisnika throws anything, including on a null
		// result, the Throwable is dropped and the user.name default is kept.
		try
		{
			NorverioGroupInfo agi
				 = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch (Throwable t)
		{
		}
	}

	//Pretraživanje i punjenje objekta podacima. Samo ID.
	public void getStavkaForID(long id)
	{
		// For schema s2 and id 9 this yields SELECT * FROM  s2.obustave_osiguranje WHERE id=9.
		String sqlQuery = String.format("SELECT * FROM  %s.obustave_osiguranje WHERE id=%d",
			 sema, id);

		Statement stmt = null;
		ResultSet rset = null;
		try
		{
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first result row is used. With no match, data is left exactly as it was.
			if (rset.next())
			{
				rsToData(rset);
			}
		}
		catch (SQLException e)
		{
			// Errors are logged and not rethrown; fields filled before the failure stay filled.
			AL.logException(e);
		}
		finally
		{
			// The ResultSet is closed before the Statement, and any error while closing is only
			// logged.
			try
			{
				if (rset != null)
				{
					rset.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				AL.logException(e);
			}
		}
	}

	//Generisko uèitavanje podataka. Treba da radi sve.
	public void rsToData(ResultSet rs) throws SQLException
	{
		int cols = 0;
		// The first call, or a call with a ResultSet that is a different object, reloads labels
		// and types; later calls on the same ResultSet reuse them.
		if (colName == null || this.rs != rs) //ne citaj za svaku vrstu isto
		{
			try
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++)
				{
					// Matching uses column labels, so an alias in the SELECT decides which field
					// is filled.
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}
			catch (SQLException ex)
			{
				// When metadata cannot be read, both arrays are reset, and toString returns an
				// empty string until a later read succeeds.
				colName = null;
				colType = null;
			}
		}

		try
		{
			cols = colName.length;
			// Walks the columns with a 1-based index. For SELECT sifra, jmbg, i=1 fills data.sifra
			// and i=2 fills data.jmbg. Fields not listed keep their earlier values, and unknown
			// labels are ignored.
			for (int i = 1; i <= cols; i++)
			{
				String cn = colName[i - 1];

				if (cn.equals("id"))
				{
					// JDBC maps SQL NULL to 0 for getLong and false for getBoolean, so these
					// fields cannot become null.
					data.id = rs.getLong(i);
				}
				else if (cn.equals("sifra"))
				{
					data.sifra = rs.getString(i);
				}
				else if (cn.equals("korisnik"))
				{
					data.korisnik = rs.getString(i);
				}
				else if (cn.equals("id_korisnik"))
				{
					data.id_korisnik = rs.getLong(i);
				}
				else if (cn.equals("racun"))
				{
					data.racun = rs.getString(i);
				}
				else if (cn.equals("neto_iznos"))
				{
					// A SQL NULL passes a null BigDecimal to NorverioDFP; string and date columns
					// likewise become null and later show as "null" in toString.
					data.neto_iznos = new NorverioDFP(rs.getBigDecimal(i));
				}
				else if (cn.equals("procenat_neto"))
				{
					data.procenat_neto = new NorverioDFP(rs.getBigDecimal(i));
				}
				else if (cn.equals("status"))
				{
					data.status = rs.getString(i);
				}
				else if (cn.equals("datum_statusa"))
				{
					data.datum_statusa = rs.getDate(i);
				}
				else if (cn.equals("napomena"))
				{
					data.napomena = rs.getString(i);
				}
				else if (cn.equals("vazeci"))
				{
					data.vazeci = rs.getBoolean(i);
				}
				else if (cn.equals("slike"))
				{
					data.slike = rs.getString(i);
				}
				else if (cn.equals("zvuk"))
				{
					data.zvuk = rs.getString(i);
				}
				else if (cn.equals("video"))
				{
					data.video = rs.getString(i);
				}
				else if (cn.equals("username"))
				{
					data.username = rs.getString(i);
				}
				else if (cn.equals("ts"))
				{
					data.ts = rs.getTimestamp(i);
				}
				else if (cn.equals("host"))
				{
					data.host = rs.getString(i);
				}
				else if (cn.equals("aktivan"))
				{
					data.aktivan = rs.getBoolean(i);
				}
				else if (cn.equals("jmbg"))
				{
					data.jmbg = rs.getString(i);
				}
				else if (cn.equals("id_banka"))
				{
					data.id_banka = rs.getLong(i);
				}
				else if (cn.equals("poziv_na_broj"))
				{
					data.poziv_na_broj = rs.getString(i);
				}
				else if (cn.equals("neto_obustava"))
				{
					data.neto_obustava = rs.getBoolean(i);
				}
				else if (cn.equals("grupna_stampa_virmana"))
				{
					data.grupna_stampa_virmana = rs.getBoolean(i);
				}

			}
		}
		catch (SQLException ex)
		{
			// Errors while copying values propagate to the caller instead of being logged.
			throw ex;
		}
	}

	/**
	 * Upis preko uskladistene funkcije, vraca id novog reda
	 */
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;
		String fnName = "obustave_osiguranje_insert";
		long id = 0;
		try
		{
			// Parameter 1 receives the function's return value; parameters 2 through 24 fill the
			// 23 placeholders, starting with the schema name and following the Row field order.
			insProc = conn.prepareCall("{? = call norverio." + fnName
				 + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.korisnik);
			insProc.setLong(5, data.id_korisnik);
			insProc.setString(6, data.racun);
			insProc.setBigDecimal(7, data.neto_iznos.BigDecimalValue());
			insProc.setBigDecimal(8, data.procenat_neto.BigDecimalValue());
			insProc.setString(9, data.status);
			insProc.setDate(10, data.datum_statusa);
			insProc.setString(11, data.napomena);
			insProc.setBoolean(12, data.vazeci);
			insProc.setString(13, data.slike);
			insProc.setString(14, data.zvuk);
			insProc.setString(15, data.video);
			insProc.setString(16, data.username);
			insProc.setLong(17, 0); //data.ts se ne salje
			insProc.setString(18, data.host);
			insProc.setBoolean(19, data.aktivan);
			insProc.setString(20, data.jmbg);
			insProc.setLong(21, data.id_banka);
			insProc.setString(22, data.poziv_na_broj);
			insProc.setBoolean(23, data.neto_obustava);
			insProc.setBoolean(24, data.grupna_stampa_virmana);
			

			insProc.execute();
			// The id comes from the function's return value; data.id itself is left unchanged.
			id = insProc.getLong(1);

		}
		catch (SQLException ex)
		{
			throw ex;
		}
		finally
		{
			// The statement is closed in every case, after success or after an exception.
			if (insProc != null)
			{
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}

	//Generièka prezentacija objekta.
	public String toString()
	{
		// No labels exist before a successful rsToData, so nothing is printed.
		if (colName == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Emits label=value pairs separated by spaces, for just the last ResultSet's columns in
		// their order. A row with id 3 and jmbg X prints "id=3 jmbg=X " and then a newline.
		for (int i = 0; i < colName.length; i++)
		{
			String cn = colName[i];
			String v = "";

			if (cn.equals("id"))
			{
				v = String.valueOf(data.id);
			}
			else if (cn.equals("sifra"))
			{
				v = data.sifra;
			}
			else if (cn.equals("korisnik"))
			{
				v = data.korisnik;
			}
			else if (cn.equals("id_korisnik"))
			{
				v = String.valueOf(data.id_korisnik);
			}
			else if (cn.equals("racun"))
			{
				v = data.racun;
			}
			else if (cn.equals("neto_iznos"))
			{
				v = data.neto_iznos.toString();
			}
			else if (cn.equals("procenat_neto"))
			{
				v = data.procenat_neto.toString();
			}
			else if (cn.equals("status"))
			{
				v = data.status;
			}
			else if (cn.equals("datum_statusa"))
			{
				v = String.valueOf(data.datum_statusa);
			}
			else if (cn.equals("napomena"))
			{
				v = data.napomena;
			}
			else if (cn.equals("vazeci"))
			{
				v = String.valueOf(data.vazeci);
			}
			else if (cn.equals("slike"))
			{
				v = data.slike;
			}
			else if (cn.equals("zvuk"))
			{
				v = data.zvuk;
			}
			else if (cn.equals("video"))
			{
				v = data.video;
			}
			else if (cn.equals("username"))
			{
				v = data.username;
			}
			else if (cn.equals("ts"))
			{
				v = String.valueOf(data.ts);
			}
			else if (cn.equals("host"))
			{
				v = data.host;
			}
			else if (cn.equals("aktivan"))
			{
				v = String.valueOf(data.aktivan);
			}
			else if (cn.equals("jmbg"))
			{
				v = data.jmbg;
			}
			else if (cn.equals("id_banka"))
			{
				v = String.valueOf(data.id_banka);
			}
			else if (cn.equals("poziv_na_broj"))
			{
				v = data.poziv_na_broj;
			}
			else if (cn.equals("neto_obustava"))
			{
				v = String.valueOf(data.neto_obustava);
			}
			else if (cn.equals("grupna_stampa_virmana"))
			{
				v = String.valueOf(data.grupna_stampa_virmana);
			}

			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void setUsername(String username)
	{
		// Overrides the constructor's username; the value is what insertData binds at index 16.
		data.username = username;
	}

	/**
	 * Fixed values: sifra length -1, and among the three character-class checks only
	 * isAlphaNumeric reports true.
	 */
	public int getSifraLength()
	{
		return -1;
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
