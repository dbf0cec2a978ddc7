/*
 * Maps one receipt-from-production record, held in `data`, between JDBC result sets and the
 * `norverio.pip_prijemnica_iz_proizvodnje_insert` stored function. `rsToData` caches the column
 * labels of the current `ResultSet` and copies each recognised column into the matching `Row`
 * field; `toString` later reuses those cached labels. `insertData` sends `sema` plus the `Row`
 * fields and returns the id the function yields. The lookup methods query by `brojdok` or
 * `predajnica` within schema `sema`. They either load the first match into `data` or return its
 * `brojdok`, and signal a miss with SQLState "notfnd" or an empty string.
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

public class Pip_prijemnica_iz_proizvodnjeTable implements NorverioTable
{

	private ResultSet rs;
	private Connection conn;
	private String sema;

	/**
	 * Labels and JDBC type codes of the last `ResultSet` read by `rsToData`, index 0 holding
	 * column 1; null until the first successful read, and `toString` returns "" while they are
	 * null.
	 */
	public String[] colName;
	public	int[]	colType;
	public static final String USER_NAME = System.getProperty( "user.name" );
	Class rowClass;

	public	Row	data;

	/**
	 * `datdok` starts at 1900-01-01, `iznos` at zero, `signature` as an empty array, `duguje`,
	 * `vazeci` and `aktivan` as true, and both control flags as false. No field starts null, so
	 * `insertData` can run on a fresh row.
	 */
	public class Row 
	{
		public long		id;
		public String	brojdok;
		public Date		datdok;
		public String	oblast;
		public String	kategorija;
		public String	brojnal;
		public boolean  duguje;
		public String	grupamsg;
		public String	veza;
		public String	intdok;
		public String	oj;
		public String	brojrn;
		public NorverioDFP	iznos;
		public String 	predajnica;
		public boolean	vazeci;
		public String	slike;
		public String	zvuk;
		public String	video;
		public String 	username;
		public Timestamp ts;
		public String	host;
		public boolean	aktivan;
		public String	potpisnik;
		public String	publickey;
		public int    	datalen;
		public byte[]  	signature;
		public String 	vremeulaza;

		public String	sema_knjizenja;
		public String	opis;
		public String primio;
		public boolean vrsi_se_kontrola;
		public boolean izvrsena_neka_kontrola;
		public String ciljni_magacin;

		public Row(){
			id			= 0;
			brojdok		= "";
			datdok		= Date.valueOf("1900-01-01");
			oblast		= "";
			kategorija  = "";
			brojnal		= "";
			duguje		= true;
			grupamsg	= "";
			veza		= "";
			intdok		= "";
			oj			= "";
			brojrn		= "";
			iznos		= new NorverioDFP(0.0);
			predajnica	= "";
			vazeci		= true;
			slike		= "";
			zvuk		= "";
			video		= "";
			username	= USER_NAME;
			ts			= new Timestamp(0);
			host		= "";
			aktivan		= true;
			potpisnik	= "";
			publickey	= "";
			datalen		= 0;
			signature	= new byte[0];
			vremeulaza	= "";
			sema_knjizenja = "";
			opis		= "";
			primio		= "";
			vrsi_se_kontrola		= false;
			izvrsena_neka_kontrola	= false;
			ciljni_magacin	= "";
		}
	}

	public Pip_prijemnica_iz_proizvodnjeTable(Connection conn, String sema) {
		rs			= null;
		colName		= null;
		colType		= null;
		data 		= new Row();
		this.conn	= conn;
		this.sema 	= sema;
		this.rowClass	= this.data.getClass();
		try {
			// Any failure reading the current group, including a missing or differently typed main
			// field, is swallowed, and `username` keeps the system user.name.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			this.data.username	= agi.getImeKorisnika();
		}
		catch (Throwable t) {
		}

	}

	/**
	 * Labels are compared case-sensitively against the `Row` field names, and unmatched labels are
	 * ignored. Fields missing from the result set keep their previous contents, so loading a
	 * narrow SELECT into an already used table mixes old and new values.
	 */
	public void rsToData(ResultSet rs) throws SQLException
	{
		int cols;

		// Metadata is re-read only when a different `ResultSet` object arrives; repeated calls on
		// one result set reuse the cached labels.
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData	rsmd = rs.getMetaData();
									cols = rsmd.getColumnCount();
									colName = new String[cols];
									colType = new int[cols];
				for (int i=1;i<=cols ;i++ ) {
									colName[i-1] = rsmd.getColumnLabel(i);
									colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}

		try {
			cols = colName.length;
			for (int i=1; i<=cols ; i++ ) {
				String cn = colName[i-1];
					// Under JDBC, SQL NULL yields 0 or false from the numeric and boolean getters.
					// It yields null from `getString`, `getDate`, `getTimestamp` and `getBytes`,
					// so those fields can become null after a read.
					if (cn.equals("id"))
					data.id = rs.getLong(i);
				else
					if (cn.equals("brojdok"))
					data.brojdok = rs.getString(i);
				else
					if (cn.equals("datdok"))
					data.datdok = rs.getDate(i);
				else
					if (cn.equals("oblast"))
					data.oblast = rs.getString(i);
				else
					if (cn.equals("kategorija")) 
					data.kategorija = rs.getString(i);
				else
					if (cn.equals("brojnal"))
					data.brojnal = rs.getString(i);
				else
					if (cn.equals("duguje"))
					data.duguje = rs.getBoolean(i);
				else
					if (cn.equals("grupamsg"))
					data.grupamsg = rs.getString(i);
				else
					if (cn.equals("veza"))
					data.veza = rs.getString(i);
				else
					if (cn.equals("intdok"))
					data.intdok = rs.getString(i);
				else
					if (cn.equals("oj"))
					data.oj = rs.getString(i);
				else
					if (cn.equals("brojrn"))
					data.brojrn = rs.getString(i);
				else
					if (cn.equals("iznos"))
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				else
					if (cn.equals("predajnica"))
					data.predajnica = rs.getString(i);
				else
					if (cn.equals("vazeci"))
					data.vazeci	= rs.getBoolean(i);
				else
					if (cn.equals("slike"))
					data.slike	= rs.getString(i);
				else
					if (cn.equals("zvuk"))
					data.zvuk	= rs.getString(i);
				else
					if (cn.equals("video"))
					data.video	= rs.getString(i);
				else
					if (cn.equals("username"))
					data.username	= rs.getString(i);
				else
					if (cn.equals("ts"))
					data.ts	= rs.getTimestamp(i);
				else
					if (cn.equals("host"))
					data.host	= rs.getString(i);
				else
					if (cn.equals("aktivan"))
					data.aktivan	= rs.getBoolean(i);
				else
					if (cn.equals("potpisnik"))
					data.potpisnik	= rs.getString(i);
				else
					if (cn.equals("publickey"))
					data.publickey	= rs.getString(i);
				else
					if (cn.equals("datalen"))
					data.datalen	= rs.getInt(i);
				else
					if (cn.equals("signature"))
					data.signature	= rs.getBytes(i);
				else
					if (cn.equals("sema_knjizenja")) 
					data.sema_knjizenja = rs.getString(i);
				else
					if (cn.equals("vremeulaza")) 
					data.vremeulaza = rs.getString(i);

				else
					if (cn.equals("opis")) 
					data.opis = rs.getString(i);
				else
					if (cn.equals("primio")) 
					data.primio	= rs.getString(i);
				else
					if (cn.equals("vrsi_se_kontrola")) 
					data.vrsi_se_kontrola	= rs.getBoolean(i);
				else
					if (cn.equals("izvrsena_neka_kontrola")) 
					data.izvrsena_neka_kontrola = rs.getBoolean(i);
				else
					if (cn.equals("ciljni_magacin")) 
					data.ciljni_magacin = rs.getString(i);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Parameters 2 through 34 carry `sema` and then the `Row` fields in declaration order,
	 * skipping `id`. Out-parameter 1 is read back as the new row's id, while `data.id` itself is
	 * left unchanged.
	 */
	public long insertData() throws SQLException {
		CallableStatement callStmt	= null;
		
		long id = 0L;
		try {
			callStmt =(CallableStatement)conn.prepareCall("{? = call norverio.pip_prijemnica_iz_proizvodnje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			callStmt.registerOutParameter(1, Types.BIGINT);
			callStmt.setString(2, sema);

			callStmt.setString(3, data.brojdok);
			callStmt.setDate(4, data.datdok);
			callStmt.setString(5, data.oblast);
			callStmt.setString(6, data.kategorija);
			callStmt.setString(7, data.brojnal);
			callStmt.setBoolean(8, data.duguje);
			callStmt.setString(9, data.grupamsg);
			callStmt.setString(10, data.veza);
			callStmt.setString(11, data.intdok);
			callStmt.setString(12, data.oj);
			callStmt.setString(13, data.brojrn);
			// `iznos` is converted to `BigDecimal` for the call, so it must be non-null when
			// `insertData` runs.
			callStmt.setBigDecimal(14, data.iznos.BigDecimalValue());
			callStmt.setString(15, data.predajnica);
			callStmt.setBoolean(16, data.vazeci);
			callStmt.setString(17, data.slike);
			callStmt.setString(18, data.zvuk);
			callStmt.setString(19, data.video);
			callStmt.setString(20, data.username);
			// The slot at the `ts` position receives a constant 0 rather than `data.ts`.
			callStmt.setLong(21, 0L);
			callStmt.setString(22, data.host);
			callStmt.setBoolean(23, data.aktivan);
			callStmt.setString(24, data.potpisnik);
			callStmt.setString(25, data.publickey);
			callStmt.setInt(26, data.datalen);
			callStmt.setBytes(27, data.signature);
			callStmt.setString(28, data.vremeulaza);
			callStmt.setString(29, data.sema_knjizenja);
			callStmt.setString(30, data.opis);
			callStmt.setString(31, data.primio);
			callStmt.setBoolean(32, data.vrsi_se_kontrola);
			callStmt.setBoolean(33, data.izvrsena_neka_kontrola);
			callStmt.setString(34, data.ciljni_magacin);

			callStmt.execute();

			id = callStmt.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed here on both success and failure; the catch above only
			// rethrows.
			if (callStmt != null)
				callStmt.close();
			callStmt = null;
		}
		return id;
	}

	/**
	 * Reports only the columns from the last `rsToData`, in result-set order. For example, labels
	 * `brojdok` and `duguje` with values "12" and true give "brojdok=12 duguje=true \n".
	 * `signature` prints as the array's default `Object` text, not its bytes.
	 */
	public String toString(){
		if (colName == null)
			return "";

		StringBuffer 	sb = new StringBuffer();

		String v;
		for (int i=0;i<colName.length;i++ ) {
			String cn = colName[i];
			v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else
				if (cn.equals("brojdok"))
				v = data.brojdok;
			else
				if (cn.equals("datdok"))
				v = String.valueOf(data.datdok);
			else
				if (cn.equals("oblast"))
				v = data.oblast;	
			else
				if (cn.equals("kategorija"))
				v = data.kategorija;
			else
				if (cn.equals("brojnal"))
				v = data.brojnal;
			else
				if (cn.equals("duguje"))
				v = String.valueOf(data.duguje);
			else
				if (cn.equals("grupamsg"))
				v = data.grupamsg;	
			else
				if (cn.equals("veza"))
				v = data.veza;
			else
				if (cn.equals("intdok"))
				v = data.intdok;	
			else
				if (cn.equals("oj"))
				v = data.oj;
			else	
				if (cn.equals("brojrn"))
				v = data.brojrn;
			else
				if (cn.equals("iznos"))
				v = data.iznos.toString();
			else
				if (cn.equals("predajnica"))
				v = data.predajnica;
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
				v = String.valueOf(data.ts);
			else
				if (cn.equals("host"))
				v = data.host;
			else
				if (cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			else
				if (cn.equals("potpisnik"))
				v = data.potpisnik;
			else
				if (cn.equals("publickey"))
				v = data.publickey;
			else
				if (cn.equals("datalen"))
				v = String.valueOf(data.datalen);
			else
				if (cn.equals("signature"))
				v = String.valueOf(data.signature);
			else
				if (cn.equals("sema_knjizenja")) 
				v = data.sema_knjizenja;
			else
				if (cn.equals("vremeulaza"))
				v = data.vremeulaza;
			else
				if (cn.equals("opis"))
				v = data.opis;
			else
				if (cn.equals("primio"))
				v = data.primio;
			else
				if (cn.equals("vrsi_se_kontrola"))
				v = String.valueOf(data.vrsi_se_kontrola);
			else
				if (cn.equals("izvrsena_neka_kontrola"))
				v = String.valueOf(data.izvrsena_neka_kontrola);
			else
				if (cn.equals("ciljni_magacin"))
				v = data.ciljni_magacin;
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void getPrijemnicaForSifra(String brojdok) throws Exception
	{
		// Searches `brojdok` among `aktivan` rows only, with no `vazeci` filter. This is the same
		// query `getPrijemForBrojDok` builds when `ozvanicen` is false; only the error message
		// differs.
		String sqlQuery = String.format("SELECT * FROM  %s.pip_prijemnica_iz_proizvodnje WHERE aktivan and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object [] { brojdok });
		try
		{
			if (rset.next())
				rsToData(rset);
			else
				throw new SQLException("Nepostoji prijemnica '"+brojdok+"'", "notfnd");
		}
		finally
		{
			// Closes the result set whether the row is found, missing, or `rsToData` throws.
			AL.closeResultSet(rset);
		}
	}

	public void getPrijemForBrojDok(String kdokdok, boolean ozvanicen) throws Exception {
		String sqlQuery = 	String.format("SELECT * FROM  %s.pip_prijemnica_iz_proizvodnje WHERE aktivan and brojdok=?", sema);
		// With `ozvanicen` true the query becomes "... WHERE aktivan and brojdok=? and vazeci", so
		// an unofficial receipt with that number is reported as missing.
		if (ozvanicen)
			sqlQuery =	sqlQuery +" and vazeci"; 
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object [] { kdokdok });
		try {
			// Only the first row is loaded when several active rows share the `brojdok`; a miss
			// throws with SQLState "notfnd".
			if (rset.next())
				rsToData(rset);
			else throw new SQLException("Nepostoji prijemnica iz proizvodnje'"+ kdokdok+ "'", "notfnd");
		}  finally {
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Returns the brojdok of an official (vazeci) receipt already made for this predajnica, or ""
	 * when there is none.
	 */
	public String isPrijemnicaForPredajnica(String predajnica) throws Exception {
		// Selects only `brojdok`, so nothing is loaded into `data`. The first match is returned
		// when several rows qualify.
		String sqlQuery = String.format("SELECT brojdok FROM  %s.pip_prijemnica_iz_proizvodnje WHERE aktivan and vazeci and predajnica=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object [] { predajnica });
		try {
			if (rset.next())
				return rset.getString("brojdok");
			return "";
		}  finally {
			// Runs on both the early return and the empty-result path, so the result set is always
			// released.
			AL.closeResultSet(rset);
		}
	}

	public void setUsername(String uname)
	{
		// Overrides the name that the next `insertData` will send.
		data.username = uname;
	}

	/**
	 * Fixed NorverioTable answers: -1 means no fixed code length, and codes are alphanumeric.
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
