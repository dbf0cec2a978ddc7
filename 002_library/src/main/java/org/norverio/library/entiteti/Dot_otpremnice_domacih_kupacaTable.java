/*
 * Maps rows of the dot_otpremnice_domacih_kupaca table, in a schema chosen per instance, onto the
 * mutable Data holder, and inserts new rows through a stored function that returns the generated
 * id. Around that mapping it follows a document to its linked narudzbenica across several order
 * tables, recomputes totals and tax from the document's item rows, and derives flags and a
 * sema_knjizenja value from the linked order and the partner. Most methods read or fill the shared
 * `data` field, so a row is normally loaded first with getOtpremForBrojDok or
 * getOtpremnicaForPotpisnik, and later calls then rely on data.brojdok, data.kupac and
 * data.narudzbenica. Queries run either on the constructor's connection or on the connection held
 * by the task data. The column-label cache in colName links rsToData and toString to the last
 * ResultSet that was read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Holds one document row in `data`, together with the connection and the schema that the
 * instance-level queries and the insert call use. Every lookup method writes into `data` in place,
 * so one instance represents one document at a time.
 */
public class Dot_otpremnice_domacih_kupacaTable implements NorverioTable, NorverioDokumentaRM {
	/**
	 * Has one public field per table column. rsToData assigns only the columns present in the
	 * ResultSet, so any column the query did not return keeps the default given here.
	 */
	public class Data {
	    public long id=0;
	    public String brojdok="";
	    /**
	     * 1900-01-01 is the same sentinel date that azurirajIznose compares against when it
	     * decides which date to use for tax rates.
	     */
	    public Date datdok=Date.valueOf("1900-01-01");
	    public String oblast="";
		public String kategorija="";
		public String brojnal="";
		public boolean duguje=false;
		public String grupamsg="";
		public String veza="";
		public String intdok="";
		public String potpisnik="";
		public String publickey="";
		public int datalen=0;
		/**
		 * Starts as an empty array rather than null, so insertData can pass it to setBytes even
		 * when it was never read from the database.
		 */
		public byte[] signature=new byte[0];
		public String narudzbenica="";
		public long id_narudzbenica=0;
		public String kupac="";
		public long id_kupac=0;
		public String faktura="";
		public long id_faktura=0;
	    public NorverioDFP iznos=new NorverioDFP(0.0);
		public NorverioDFP iznosrabat=new NorverioDFP(0.0);
	    public NorverioDFP porez1=new NorverioDFP(0.0);
	    public NorverioDFP porez2=new NorverioDFP(0.0);
	    public NorverioDFP porez3=new NorverioDFP(0.0);
	    public NorverioDFP iznosbp=new NorverioDFP(0.0);
	    public NorverioDFP iznosbp1=new NorverioDFP(0.0);
	    public NorverioDFP iznosbp2=new NorverioDFP(0.0);
	    public NorverioDFP iznosbp3=new NorverioDFP(0.0);
		public String sema_knjizenja="";
		public boolean vazeci=true;
	    public String slike="";
		public String zvuk="";
		public String video="";
	    /**
	     * Starts with the JVM's user.name. The constructor replaces it with the group's user name
	     * when that lookup succeeds, and setUsername can override it later.
	     */
	    public String username=USER_NAME;
	    public Timestamp ts=new Timestamp(0);
	    public String host="";
	    public boolean aktivan=true;
		public String opis="";
		public String zapoceto_user="";
		public String zapoceto_tcpip="";
		public Timestamp zapoceto_ts=new Timestamp(0);
		public String izdao="";
		public boolean racun_otpremnica=false;
		public String oj = "";
		public long id_oj=0;
		public boolean izvoz=false;
		/**
		 * Defaults to true, while most other boolean flags here default to false.
		 */
		public boolean ne_fakturise_se=true;
		public String redosled_utovara="";
		public String nacin_otpreme="";
		public String robu_izdao="";
		public long commit_number=0;
		public int broj_paleta=0;
		public String prevoznik="";
		public long id_prevoznik=0;
		public String virt_brojdok="";
	}
	/**
	 * This object is never recreated after construction. If a later read returns fewer columns,
	 * the missing fields keep the values from the earlier row.
	 */
	public Data data;
	private Connection conn;
	/**
	 * Compared by object identity in rsToData, to decide whether the cached column labels still
	 * belong to the ResultSet being read.
	 */
	private ResultSet rs=null;
	/**
	 * colName and colType run in parallel: index 0 holds JDBC column 1. rsToData and toString both
	 * walk colName in ResultSet order.
	 */
	public String[] colName=null;
	public int[] colType=null;
	/**
	 * Schema for this table's own SQL: the first argument of the insert call, the single-row
	 * lookups, and the item query in azurirajIznose.
	 */
	private String sema;
	/**
	 * Read once, when the class loads. It is the fallback username for every Data instance.
	 */
	public final static String USER_NAME=System.getProperty("user.name");

	Class dataClass;
	/**
	 * Runs no query. It only records the connection and schema and tries to pick up the current
	 * user name.
	 */
	public Dot_otpremnice_domacih_kupacaTable(Connection conn, String schema) {
		data=new Data();
		this.conn=conn;
		this.sema=schema;
		this.dataClass=Data.class;
		// Any Throwable is swallowed: a missing or null main field, or one of another type, leaves
		// data.username at USER_NAME. Construction therefore never fails because of this lookup.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL
					.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		} catch (java.lang.Throwable ex) {
		}
	}
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// Column metadata is read again only when nothing is cached yet or a different ResultSet
		// object arrives. Reading many rows from one ResultSet reuses the labels from the first
		// call.
		if(colName==null || this.rs!=rs) {
			try {
				ResultSetMetaData rsmd=rs.getMetaData();
				int cols=rsmd.getColumnCount();
				colName=new String[cols];
				colType=new int[cols];
				for(int i=1;i<=cols;++i) {
					// Uses getColumnLabel, so a column alias in a SELECT is what gets matched
					// against the field names below.
					colName[i-1]=rsmd.getColumnLabel(i);
					colType[i-1]=rsmd.getColumnType(i);
				}
				this.rs=rs;
			} catch(java.sql.SQLException ex) {
				colName=null;
				colType=null;
			}
		}
		try {
			int cols=colName.length;
			// Labels are matched by exact, case-sensitive equality, and unknown labels are
			// skipped, so SELECT * or wider joins are accepted. For SQL NULL, getLong, getInt and
			// getBoolean yield 0 or false, while getString, getDate and getTimestamp can put null
			// into a field whose default was non-null.
			for(int i=1;i<=cols;++i) {
				String cn=colName[i-1];
				if(cn.equals("id"))
					data.id=rs.getLong(i);
				else
				if(cn.equals("brojdok"))
					data.brojdok=rs.getString(i);
				else
				if(cn.equals("datdok"))
					data.datdok=rs.getDate(i);
				else 
				if(cn.equals("oblast"))
					data.oblast=rs.getString(i);
				else
				if(cn.equals("kategorija"))
					data.kategorija=rs.getString(i);
				else
				if(cn.equals("brojnal"))
					data.brojnal=rs.getString(i);
				else
				if(cn.equals("duguje"))
					data.duguje=rs.getBoolean(i);
				else
				if(cn.equals("grupamsg"))
					data.grupamsg=rs.getString(i);
				else
				if(cn.equals("veza"))
					data.veza=rs.getString(i);
				else
				if(cn.equals("intdok"))
					data.intdok=rs.getString(i);
				else
				if(cn.equals("potpisnik"))
					data.potpisnik=rs.getString(i);
				else
				if(cn.equals("publickey"))
					data.publickey=rs.getString(i);
				else
				if(cn.equals("datalen"))
					data.datalen=rs.getInt(i);
				else
				if(cn.equals("signature"))
					data.signature=rs.getBytes(i);
				else
				if(cn.equals("narudzbenica"))
					data.narudzbenica=rs.getString(i);
				else
				if(cn.equals("id_narudzbenica"))
					data.id_narudzbenica=rs.getLong(i);
				else
				if(cn.equals("kupac"))
					data.kupac=rs.getString(i);
				else
				if(cn.equals("id_kupac"))
					data.id_kupac=rs.getLong(i);
				else
				if(cn.equals("faktura"))
					data.faktura=rs.getString(i);
				else
				if(cn.equals("id_faktura"))
					data.id_faktura=rs.getLong(i);
				else 
				if(cn.equals("iznos"))
					data.iznos=new NorverioDFP(rs.getBigDecimal(i));
				else  
				if(cn.equals("iznosrabat"))
					data.iznosrabat=new NorverioDFP(rs.getBigDecimal(i));
				else  
				if(cn.equals("porez1"))
					data.porez1=new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("porez2"))
					data.porez2=new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("porez3"))
					data.porez3=new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("iznosbp"))
					data.iznosbp=new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("iznosbp1"))
					data.iznosbp1=new NorverioDFP(rs.getBigDecimal(i));
				else 
				if(cn.equals("iznosbp2"))
					data.iznosbp2=new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("iznosbp3"))
					data.iznosbp3=new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("sema_knjizenja"))
					data.sema_knjizenja=rs.getString(i);
				else
				if(cn.equals("vazeci"))
					data.vazeci=rs.getBoolean(i);
				else
				if(cn.equals("slike"))
					data.slike=rs.getString(i);
				else 
				if(cn.equals("zvuk"))
					data.zvuk=rs.getString(i);
				else
				if(cn.equals("video"))
					data.video=rs.getString(i);
				else 
				if(cn.equals("username"))
					data.username=rs.getString(i);
				else
				if(cn.equals("ts"))
					data.ts=rs.getTimestamp(i);
				else
				if(cn.equals("host"))
					data.host=rs.getString(i);
				else
				if(cn.equals("aktivan"))
					data.aktivan=rs.getBoolean(i);
				else
				if(cn.equals("opis"))
					data.opis=rs.getString(i);
				else
				if(cn.equals("zapoceto_user"))
					data.zapoceto_user=rs.getString(i);
				else
				if(cn.equals("zapoceto_tcpip"))
					data.zapoceto_tcpip=rs.getString(i);
				else
				if(cn.equals("zapoceto_ts"))
					data.zapoceto_ts=rs.getTimestamp(i);
				else
				if(cn.equals("izdao"))
					data.izdao=rs.getString(i);
				else
				if(cn.equals("racun_otpremnica"))
					data.racun_otpremnica=rs.getBoolean(i);
				else 
				if(cn.equals("oj"))
					data.oj=rs.getString(i);
				else 
				if(cn.equals("id_oj"))
					data.id_oj=rs.getLong(i);
				else 
				if(cn.equals("izvoz"))
					data.izvoz=rs.getBoolean(i);
				else 
				if(cn.equals("ne_fakturise_se"))
					data.ne_fakturise_se=rs.getBoolean(i);
				else 
				if(cn.equals("redosled_utovara"))
					data.redosled_utovara=rs.getString(i);
				else 
				if(cn.equals("nacin_otpreme"))
					data.nacin_otpreme=rs.getString(i);
				else 
				if(cn.equals("robu_izdao"))
					data.robu_izdao=rs.getString(i);
				else
				if(cn.equals("commit_number"))
					data.commit_number=rs.getLong(i);
				else 
				if(cn.equals("broj_paleta"))
					data.broj_paleta=rs.getInt(i);
				else
				if(cn.equals("prevoznik"))
					data.prevoznik=rs.getString(i);
				else
				if(cn.equals("id_prevoznik"))
					data.id_prevoznik=rs.getLong(i);
				else 
				if(cn.equals("virt_brojdok"))
					data.virt_brojdok=rs.getString(i);
			}
		} catch(java.sql.SQLException ex) {
			// Rethrown unchanged, so a read error for any single column stops the whole row,
			// leaving fields assigned earlier in the loop already updated.
			throw ex;
		}
	}
	@Override
	public long insertData() throws java.sql.SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			insProc = conn.prepareCall("{? = call norverio.dot_otpremnice_domacih_kupaca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Slot 1 is the function's return value. It has to be registered as an OUT parameter
			// before execute.
			insProc.registerOutParameter(1,java.sql.Types.BIGINT);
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
			insProc.setString(16,data.narudzbenica);
			insProc.setLong(17,data.id_narudzbenica);
			insProc.setString(18,data.kupac);
			insProc.setLong(19,data.id_kupac);
			insProc.setString(20,data.faktura);
			insProc.setLong(21,data.id_faktura);
		    // Each NorverioDFP amount is converted with BigDecimalValue, so its decimal value is
		    // bound as a NUMERIC parameter.
		    insProc.setBigDecimal(22,data.iznos.BigDecimalValue());
			insProc.setBigDecimal(23,data.iznosrabat.BigDecimalValue());
			insProc.setBigDecimal(24,data.porez1.BigDecimalValue());
			insProc.setBigDecimal(25,data.porez2.BigDecimalValue());
			insProc.setBigDecimal(26,data.porez3.BigDecimalValue());
			insProc.setBigDecimal(27,data.iznosbp.BigDecimalValue());
			insProc.setBigDecimal(28,data.iznosbp1.BigDecimalValue());
			insProc.setBigDecimal(29,data.iznosbp2.BigDecimalValue());
			insProc.setBigDecimal(30,data.iznosbp3.BigDecimalValue());
			insProc.setString(31,data.sema_knjizenja);
			insProc.setBoolean(32,data.vazeci);
			insProc.setString(33,data.slike);
			insProc.setString(34,data.zvuk);
			insProc.setString(35,data.video);
			insProc.setString(36,data.username);
			// Slot 37 sits between username and host, which matches the position of ts in Data's
			// field order. It receives a literal 0, not data.ts.
			insProc.setLong(37,0);
			insProc.setString(38,data.host);
			insProc.setBoolean(39,data.aktivan);
			insProc.setString(40,data.opis);
			insProc.setString(41,data.zapoceto_user);
			insProc.setString(42,data.zapoceto_tcpip);
			insProc.setTimestamp(43,data.zapoceto_ts);
			insProc.setString(44,data.izdao);
			insProc.setBoolean(45,data.racun_otpremnica);
			insProc.setString(46,data.oj);
			insProc.setLong(47,data.id_oj);
			insProc.setBoolean(48,data.izvoz);
			insProc.setBoolean(49,data.ne_fakturise_se);
			insProc.setString(50,data.redosled_utovara);
			insProc.setString(51,data.nacin_otpreme);
			insProc.setString(52,data.robu_izdao);
			insProc.setLong(53,data.commit_number);
			insProc.setInt(54,data.broj_paleta);
			insProc.setString(55,data.prevoznik);
			insProc.setLong(56,data.id_prevoznik);
			insProc.setString(57,data.virt_brojdok);


			insProc.execute();
			// The OUT value can only be read after execute has run.
			id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
			throw ex;
		} finally {
			// Runs on both success and failure, so the statement is closed whether the call
			// returns an id or throws.
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}
	@Override
	public String toString() {
		if(colName==null)
			return "";
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<colName.length;++i) {
			String cn=colName[i];
			String v="";
			if(cn.equals("id"))
			v=String.valueOf(data.id);
			else
			if(cn.equals("brojdok"))
				v=data.brojdok;
			else 
			if(cn.equals("datdok"))
				v=String.valueOf(data.datdok);
			else 
			if(cn.equals("oblast"))
				v=data.oblast;
			else
			if(cn.equals("kategorija"))
				v=data.kategorija;
			else
			if(cn.equals("brojnal"))
				v=data.brojnal;
			else
			if(cn.equals("duguje"))
				v=String.valueOf(data.duguje);
			else
			if(cn.equals("grupamsg"))
				v=data.grupamsg;
			else
			if(cn.equals("veza"))
				v=data.veza;
			else
			if(cn.equals("intdok"))
				v=data.intdok;
			else
			if(cn.equals("potpisnik"))
				v=data.potpisnik;
			else
			if(cn.equals("publickey"))
				v=data.publickey;
			else
			if(cn.equals("datalen"))
				v=String.valueOf(data.datalen);
			else
			if(cn.equals("signature"))
				v=String.valueOf(data.signature);
			else
			if(cn.equals("narudzbenica"))
				v=data.narudzbenica;
			else
			if(cn.equals("id_narudzbenica"))
				v=String.valueOf(data.id_narudzbenica);
			else
			if(cn.equals("kupac"))
				v=data.kupac;
			else
			if(cn.equals("id_kupac"))
				v=String.valueOf(data.id_kupac);
			else
			if(cn.equals("faktura"))
				v=data.faktura;
			else
			if(cn.equals("id_faktura"))
				v=String.valueOf(data.id_faktura);
			else
			if(cn.equals("iznos"))
				v = data.iznos.toString();
			else
			if(cn.equals("iznosrabat"))
				v=data.iznosrabat.toString();
			else
			if(cn.equals("porez1"))
				v = data.porez1.toString();
			else
			if(cn.equals("porez2"))
				v = data.porez2.toString();
			else
			if(cn.equals("porez3"))
				v = data.porez3.toString();
			else
			if(cn.equals("iznosbp"))
				v = data.iznosbp.toString();
			else
			if(cn.equals("iznosbp1"))
				v = data.iznosbp1.toString();
			else
			if(cn.equals("iznosbp2"))
				v = data.iznosbp2.toString();
			else
			if(cn.equals("iznosbp3"))
				v = data.iznosbp3.toString();
			else
			if(cn.equals("sema_knjizenja"))
				v = data.sema_knjizenja;
			else
			if(cn.equals("vazeci"))
				v=String.valueOf(data.vazeci);
			else
			if(cn.equals("slike"))
				v=data.slike;
			else
			if(cn.equals("zvuk"))
				v=data.zvuk;
			else
			if(cn.equals("video"))
				v=data.video;
			else
			if(cn.equals("username"))
				v=data.username;
			else
			if(cn.equals("ts"))
				v=String.valueOf(data.ts);
			else
			if(cn.equals("host"))
				v=data.host;
			else
			if(cn.equals("aktivan"))
				v=String.valueOf(data.aktivan);
			else
			if(cn.equals("opis"))
				v=data.opis;
			else
			if(cn.equals("zapoceto_user"))
				v=data.zapoceto_user;
			else
			if(cn.equals("zapoceto_tcpip"))
				v=data.zapoceto_tcpip;
			else
			if(cn.equals("zapoceto_ts"))
				v=String.valueOf(data.zapoceto_ts);
			else
			if(cn.equals("izdao"))
				v=data.izdao;
			else
			if(cn.equals("racun_otpremnica"))
				v=String.valueOf(data.racun_otpremnica);
			else
			if(cn.equals("oj"))
				v=data.oj;
			else
			if(cn.equals("id_oj"))
				v=String.valueOf(data.id_oj);
			else
			if(cn.equals("izvoz"))
				v=String.valueOf(data.izvoz);
			else
			if(cn.equals("ne_fakturise_se"))
				v=String.valueOf(data.ne_fakturise_se);
			else
			if(cn.equals("redosled_utovara"))
				v=data.redosled_utovara;
			else
			if(cn.equals("nacin_otpreme"))
				v=data.nacin_otpreme;
			else
			if(cn.equals("robu_izdao"))
				v=data.robu_izdao;
			else
			if(cn.equals("commit_number"))
				v=String.valueOf(data.commit_number);
			else
			if(cn.equals("broj_paleta"))
				v=String.valueOf(data.broj_paleta);
			else
			if(cn.equals("prevoznik"))
				v=data.prevoznik;
			else
			if(cn.equals("id_prevoznik"))
				v=String.valueOf(data.id_prevoznik);
			else
			if(cn.equals("virt_brojdok"))
				v=data.virt_brojdok;
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}
	@Override
	public int getSifraLength() {
		// -1 is returned instead of a fixed key length.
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
		// Of the three key-kind flags, only this one returns true.
		return true;
	}
	@Override
	public void setUsername(String username) {
		data.username=username;
	}
	/**
	 * In auto-commit mode the query runs directly. Inside a transaction a savepoint is set first.
	 * On failure the connection is rolled back only to that savepoint, which undoes this statement
	 * without discarding earlier work in the transaction. On success the savepoint is released.
	 */
	private ResultSet executeWithSavepoint(PreparedStatement pstmt) throws SQLException {
		if(conn.getAutoCommit())
			return pstmt.executeQuery();
		Savepoint sp=conn.setSavepoint();
		try {
			ResultSet result=pstmt.executeQuery();
			conn.releaseSavepoint(sp);
			return result;
		} catch(SQLException ex) {
			conn.rollback(sp);
			throw ex;
		}
	}
	/**
	 * Accepts null and swallows close errors, so it can be called from a finally block without
	 * replacing an exception that is already propagating.
	 */
	private static void closeStatement(Statement stmt) {
		if(stmt!=null) {try {stmt.close();} catch(SQLException e) {;}}
	}
	/**
	 * Looks up the document by number, LEFT JOINs five order tables on their otpremnica column
	 * (each table in its own schema from td), and returns the first non-null order number in the
	 * order ND0, ND1, ND2, ND4, NI0. Only the first result row is read, even if a joined table
	 * matches several orders. The query runs on this instance's connection, not on td.getConn().
	 */
	public String getNarudzbenicaBrojdokForOtpremnicaBrojdok(NorverioTaskData td, String brojotpr) throws Exception {
		String sqlcmd=String.format("SELECT nd0.brojdok,nd1.brojdok,nd2.brojdok,nd4.brojdok,ni0.brojdok \n"+
	    "FROM %s.dot_otpremnice_domacih_kupaca AS dot \n"+
	    "LEFT JOIN %s.nd0_narudzbenice_domacih_kupaca nd0 \n"+
	    "  ON nd0.vazeci AND nd0.aktivan AND nd0.otpremnica = dot.brojdok \n"+
	    "LEFT JOIN %s.nd1_narudzbenice_domacih_kupaca_str nd1 \n"+
	    "  ON nd1.vazeci AND nd1.aktivan AND nd1.otpremnica = dot.brojdok \n"+
	    "LEFT JOIN %s.nd2_narudzbenice_domacih_kupaca_reprezentacija nd2 \n"+
	    "  ON nd2.vazeci AND nd2.aktivan AND nd2.otpremnica = dot.brojdok \n"+
	    "LEFT JOIN %s.nd4_narudzbenice_domacih_kupaca_otpremnica_nf nd4 \n"+
	    "  ON nd4.vazeci AND nd4.aktivan AND nd4.otpremnica = dot.brojdok \n"+
	    "LEFT JOIN %s.ni0_narudzbenice_inostranih_kupaca ni0 \n"+
	    "  ON ni0.vazeci AND ni0.aktivan AND ni0.otpremnica = dot.brojdok \n"+
	    "WHERE dot.vazeci AND dot.aktivan AND dot.brojdok=?",
	    	    td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA),
	    	    td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA),
	    	    td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR),
	    	    td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA),
	    	    td.getSchema(NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF),
	    	    td.getSchema(NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA)
	    );
		java.sql.ResultSet rset=null;
		PreparedStatement pstmt=null;
		String brojnaru=null;
		try {
			pstmt=conn.prepareStatement(sqlcmd);
			pstmt.setString(1,brojotpr);
			rset=executeWithSavepoint(pstmt);
			// Message "(2)" means no active, vazeci document has this number; message "(1)"
			// further down means the document exists but none of the five tables links to it.
			if(!rset.next())
				throw new Exception("Nije pronadjena narudžbenica za otpremnicu(2):"+brojotpr);
			brojnaru=rset.getString(1);
			// Example: if only nd2 matches, columns 1 and 2 are null and column 3 is returned. If
			// all five are null, the exception below is thrown.
			if(brojnaru==null) {
				brojnaru=rset.getString(2);
				if(brojnaru==null) {
					brojnaru=rset.getString(3);
					if(brojnaru==null) {
						brojnaru=rset.getString(4);
						if(brojnaru==null)
							brojnaru=rset.getString(5);
					}
				}
			}
			if(brojnaru==null)
				throw new Exception("Nije pronadjena narudžbenica za otpremnicu(1):"+brojotpr);
		} finally {
			AL.closeResultSet(rset);
			closeStatement(pstmt);
		}
		return brojnaru;
	}
	/**
	 * Fills `data` from the first active row with this number. When ozvanicen is true, only vazeci
	 * rows qualify. The query runs directly, without the savepoint wrapper, and the method throws
	 * when no row matches.
	 */
	public void getOtpremForBrojDok(String brojdok, boolean ozvanicen) throws Exception {
		String sqlQuery=String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca WHERE aktivan and brojdok=?"
				,sema);
		// The extra condition is appended after the placeholder, so parameter 1 still binds
		// brojdok.
		if(ozvanicen)
			sqlQuery+=" and vazeci";
		PreparedStatement stmt=null;
		java.sql.ResultSet rset=null;
		stmt=conn.prepareStatement(sqlQuery);
		stmt.setString(1,brojdok);
		rset=stmt.executeQuery();
		if(rset.next()) {
			rsToData(rset);
			if(rset!=null) {try {rset.close();rset=null;} catch(Exception e) {;}}
				if(stmt!=null) {try {stmt.close();stmt=null;} catch(Exception e) {;}}
				return;
		} else {
			throw new Exception("Nije pronadjena domaca otpremnica:"+brojdok);
		}
	}
	@Override
	public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
		PartneriTable pt=new PartneriTable(conn,td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
		pt.getPartnerForSifra(data.kupac);
		// Copies the id of whatever partner getPartnerForSifra loaded for data.kupac.
		data.id_kupac=pt.data.id;
		Nd0_narudzbenice_domacih_kupacaTable nd0=
			new Nd0_narudzbenice_domacih_kupacaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
		Nd1_narudzbenice_domacih_kupaca_strTable nd1=
				new Nd1_narudzbenice_domacih_kupaca_strTable(conn,td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
		Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable nd2=
				new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
		Nd3_narudzbenice_domacih_kupaca_mmpTable nd3=
				new Nd3_narudzbenice_domacih_kupaca_mmpTable(conn,td.getSchema(NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP));
		Dpo_ponuda_domacim_kupcimaTable dpo=
				new Dpo_ponuda_domacim_kupcimaTable(conn,td.getSchema(NorverioTabele.SCHEMA.DPO_PONUDA_DOMACIM_KUPCIMA));
		// Compares characters 9 to 11 of the order number as its document type tag. A tag other
		// than ND0, ND1, ND2, ND3 or DPO, or a number shorter than 12 characters, leaves
		// id_narudzbenica unchanged.
		if(data.narudzbenica.startsWith("ND0", 9)) {
			nd0.getNarudzbenicaForSifra(data.narudzbenica);
			data.id_narudzbenica=nd0.data.id;
		}else if(data.narudzbenica.startsWith("ND1", 9)) {
			nd1.getNarudzbenicaForSifra(data.narudzbenica);
			data.id_narudzbenica=nd1.data.id;
		}else if(data.narudzbenica.startsWith("ND2", 9)) {
			nd2.getNarudzbenicaForSifra(data.narudzbenica);
			data.id_narudzbenica=nd2.data.id;
		}else if(data.narudzbenica.startsWith("ND3", 9)) {
			nd3.getNarudzbenicaForSifra(data.narudzbenica);
			data.id_narudzbenica=nd3.data.id;
		}else if(data.narudzbenica.startsWith("DPO", 9)) {
			dpo.getPonudaForSifra(data.narudzbenica);
			data.id_narudzbenica=dpo.data.id;
		}
		Organizacija_firmeTable oft=new Organizacija_firmeTable(conn,td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME));
		// An empty oj skips the lookup, so id_oj keeps its current value.
		if(!data.oj.equals("")) {
			oft.getOrgForSifra(data.oj);
			data.id_oj=oft.data.id;
		}
	}
	
	
	/**
	 * Recomputes the header totals from the document's item rows. When azurirajStavke is true, it
	 * also refreshes each item's prices, discount and VAT and passes the item to its insertData.
	 * Header totals are written to `data` only after every item has been processed; the header
	 * itself is not saved here.
	 */
	public void azurirajIznose(NorverioTaskData td, boolean azurirajStavke) throws Exception {
		String vazeciSel="";
		boolean postoji_nzo= false;
		Date datumNzoRacuna=java.sql.Date.valueOf("1900-01-01");
		// A document number that contains "Zapocet" reads items whatever their vazeci flag is. Any
		// other number reads only vazeci items.
		if(!data.brojdok.contains("Zapocet"))
			vazeciSel="and vazeci";
		String sqlStavke=String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE aktivan and brojdok=? %s"
				,sema,vazeciSel);
		java.sql.ResultSet rset=null;
		// An SQL failure is replaced by a plain Exception that carries only the document number,
		// so the original SQL state does not reach the caller.
		try {
			PreparedStatement pstmt=conn.prepareStatement(sqlStavke);
			pstmt.setString(1,data.brojdok);
			rset=pstmt.executeQuery();
		} catch (java.sql.SQLException ex) {
			AL.logException(ex);
			throw new Exception("Nije pronadjen domaci prijem:"+ data.brojdok);
			}
		try {
		NorverioDFP iznos=NorverioDFP.NULA;
		NorverioDFP porez1=NorverioDFP.NULA;
		NorverioDFP porez2=NorverioDFP.NULA;
		NorverioDFP porez3=NorverioDFP.NULA;
		NorverioDFP iznosbp=NorverioDFP.NULA;
		NorverioDFP iznosbp1=NorverioDFP.NULA;
		NorverioDFP iznosbp2=NorverioDFP.NULA;
		NorverioDFP iznosbp3=NorverioDFP.NULA;
		// dpst is reused for every row, and each rsToData call overwrites its data. ct and ctplan
		// are separate instances so that the plan-price lookup does not overwrite the sales price
		// held in ct.data.
		Dot_otpremnice_domacih_kupaca_stavkaTable dpst=new Dot_otpremnice_domacih_kupaca_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA));
		Artikli_cene_firmaTable ct=new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
		Artikli_cene_firmaTable ctplan=new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
		Nd0_narudzbenice_domacih_kupacaTable nd0= new Nd0_narudzbenice_domacih_kupacaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
		Nd1_narudzbenice_domacih_kupaca_strTable nd1= new Nd1_narudzbenice_domacih_kupaca_strTable(conn, td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
		Noz_narudzbenice_odobrenje_zaduzenjeTable noz= new Noz_narudzbenice_odobrenje_zaduzenjeTable(conn, td.getSchema(NorverioTabele.SCHEMA.NOZ_NARUDZBENICE_ODOBRENJE_ZADUZENJE));
		Urk_prodata_grTable urkT = new Urk_prodata_grTable(conn,td.getSchema(NorverioTabele.SCHEMA.URK_PRODATA_GR));
		Dur_domaci_ulazni_racuniTable durT =new Dur_domaci_ulazni_racuniTable(conn,td.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI));
		String brojDur="";
		String kupac="";
		// Uses contains, not the fixed offset used in ozvanicenjeAzuriranjeIDs. A number
		// containing ND0 is handled as ND0 even if it also contains ND1. The branch only sets the
		// alternative tax date: other order kinds always use data.datdok.
		if(data.narudzbenica.contains("ND0")||data.narudzbenica.contains("ND1")) {
			if(data.narudzbenica.contains("ND0")) {
			nd0.getNarudzbenicaForSifra(data.narudzbenica);
				// For ND0, any non-empty broj_nzo is read as a NOZ document. For ND1, only numbers
				// containing "NOZ" or "URK" are read; if a number contains both, the URK lookup
				// runs second and its date wins.
				if(!nd0.data.broj_nzo.equals("")) {
					noz.getZaduzenjeOdobrenjeForBrojDok(nd0.data.broj_nzo);
					postoji_nzo=true;
					datumNzoRacuna= noz.data.godina_izdavanja_racuna;
				}
			} else {
				nd1.getNarudzbenicaForSifra(data.narudzbenica);
				if(!nd1.data.broj_nzo.equals("")) {
					if(nd1.data.broj_nzo.contains("NOZ")){
						noz.getZaduzenjeOdobrenjeForBrojDok(nd1.data.broj_nzo);
						postoji_nzo=true;
						datumNzoRacuna= noz.data.godina_izdavanja_racuna;
					}
					if(nd1.data.broj_nzo.contains("URK")){
						urkT.getUrkForBrojDok(nd1.data.broj_nzo);
						postoji_nzo=true;
						datumNzoRacuna= urkT.data.datdok;
					}
				}
			}
		}
		Poreske_stope_artikalaTable pstopa=new Poreske_stope_artikalaTable(conn,td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
		while(rset.next()) {
			dpst.rsToData(rset);
			// Iznos
			NorverioDFP rabproc=NorverioDFP.JEDAN.subtract(dpst.data.rabproc.divide(100));
			// Example: kolicina 3 and cena 10.25 give 30.75. With rabproc 20, the discount is
			// round(6.15) = 6.15 and the net item amount is 24.60. Each step is rounded to 2
			// places before the next step uses it.
			NorverioDFP kol_cena_vrednost=NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena),2);
			NorverioDFP iznos_rabata=NorverioDFP.round(kol_cena_vrednost.multiply(dpst.data.rabproc.divide(100)),2);
			NorverioDFP iznos_stavke=NorverioDFP.round((kol_cena_vrednost.subtract(iznos_rabata)),2);
			NorverioDFP porez=NorverioDFP.NULA;
			// The net amount is added for every item, including items whose porstopa matches none
			// of the three rate codes below. Such items add to iznos but to no tax bucket.
			iznos=iznos.add(iznos_stavke);
			//Porez
			if(postoji_nzo&&!(datumNzoRacuna.equals(Date.valueOf("1900-01-01")))){
				if (dpst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum
						.PORESKA_STOPA_18.getValue())) {
					// Example: a net amount of 24.60 at an opsta rate of 20 gives round(24.60 × 20
					// / 100, 2) = 4.92, added to porez3. 24.60 is added to iznosbp3.
					porez = NorverioDFP.round(iznos_stavke.multiply(pstopa.getOpstaStopaNum(datumNzoRacuna).divide(NorverioDFP.STO)),2);
					porez3 = NorverioDFP.round(porez3.add(porez),2);
					iznosbp3=iznosbp3.add(iznos_stavke);
				} else if (dpst.data.porstopa
						.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {
					porez = NorverioDFP.round(iznos_stavke.multiply(pstopa.getPosebnaStopaNum(datumNzoRacuna).divide(NorverioDFP.STO)),2);
					porez2 = NorverioDFP.round(porez2.add(porez),2);
					iznosbp2=iznosbp2.add(iznos_stavke);
				} else if (dpst.data.porstopa
						.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {
					porez = NorverioDFP.round(iznos_stavke.multiply(pstopa.getPDVNadoknadaStopaNum(datumNzoRacuna).divide(NorverioDFP.STO)),2);
					porez1 = NorverioDFP.round(porez1.add(porez),2);
					iznosbp1=iznosbp1.add(iznos_stavke);
				}
			}else {
				if (dpst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum
						.PORESKA_STOPA_18.getValue())) {
					porez = NorverioDFP.round(iznos_stavke.multiply(pstopa.getOpstaStopaNum(data.datdok).divide(NorverioDFP.STO)),2);
					porez3 = NorverioDFP.round(porez3.add(porez),2);
					iznosbp3=iznosbp3.add(iznos_stavke);
				} else if (dpst.data.porstopa
						.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {
					porez = NorverioDFP.round(iznos_stavke.multiply(pstopa.getPosebnaStopaNum(data.datdok).divide(NorverioDFP.STO)),2);
					porez2 = NorverioDFP.round(porez2.add(porez),2);
					iznosbp2=iznosbp2.add(iznos_stavke);
				} else if (dpst.data.porstopa
						.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {
					porez = NorverioDFP.round(iznos_stavke.multiply(pstopa.getPDVNadoknadaStopaNum(data.datdok).divide(NorverioDFP.STO)),2);
					porez1 = NorverioDFP.round(porez1.add(porez),2);
					iznosbp1=iznosbp1.add(iznos_stavke);
				} 
			}
			 	if(azurirajStavke) {
			 		// The sales price is looked up on the same date that chose the tax rate.
			 		if(postoji_nzo&&!(datumNzoRacuna.equals(java.sql.Date.valueOf("1900-01-01")))) {
			 			ct.getCenaNaDan(dpst.data.artikal,datumNzoRacuna);
					} else {
						ct.getCenaNaDan(dpst.data.artikal, data.datdok);
					}
					// A zero sales price stops processing, except for items whose narudzbenica
					// contains "Ni0". Items from earlier loop iterations have already been passed
					// to insertData by then.
					if(!dpst.data.narudzbenica.contains("Ni0") && (ct.data.prodcena.equalDFP(NorverioDFP.NULA))) {
						final String artikalBezCene=dpst.data.artikal;
					       Runnable run=new Runnable() {
					           @Override
					           public void run() {
					               Object[] options = {"OK"};
					               JOptionPane.showOptionDialog(null, "Nije moguće formirati otpremnicu jer za artikal: "+artikalBezCene+"\nne postoji prodajna cena za izabrani datum ili je cena nula!", "",
				                            JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
				                            null, options, options[0]);
					           }
					       };
					       // invokeLater only queues the dialog on the Swing event thread and
					       // returns. The exception below is thrown at once, so the dialog can
					       // appear after the caller has already handled the failure.
					       SwingUtilities.invokeLater(run);
					       throw new Exception(String.format("Dot_otpremnice_domacih_kupacaTable.azurirajIznose za artikal=%s ne postoji prodajna cena ili je cena nula!",artikalBezCene));
					}		
					// The plan price always uses data.datdok, even when the sales price came from
					// the NOZ or URK date.
					ctplan.getCenaNaDan(dpst.data.artikal, data.datdok);
					dpst.data.prodcena=ct.data.prodcena;
					// kalkcena is set to the sales price, not to a separate cost figure.
					dpst.data.kalkcena=ct.data.prodcena;
					dpst.data.plancena=ctplan.data.plancena;
					dpst.data.mpcena=ct.data.mpcena;
					// Discount and VAT written to the item are the rounded per-item values
					// computed in this iteration.
					dpst.data.rabat=iznos_rabata;
					dpst.data.iznospdv=porez;
			 		dpst.insertData();
			 	}
		}
		// Example: one item with net 24.60 and porez3 4.92 gives iznos 29.52 and iznosbp 24.60.
		// iznosrabat is not touched.
		data.iznos=iznos.add(porez1).add(porez2).add(porez3);
		data.iznosbp=iznos;
		data.porez1=porez1;
		data.porez2=porez2;
		data.porez3=porez3;
		data.iznosbp1=iznosbp1;
		data.iznosbp2=iznosbp2;
		data.iznosbp3=iznosbp3;
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	/**
	 * Returns one new item object per active, vazeci item row of data.brojdok, in the database's
	 * row order. The query uses the item schema from td, while each item object is constructed
	 * with this instance's sema.
	 */
	public ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> getStavkeOtpremnice(NorverioTaskData td) throws SQLException {
		String query = String.format("select * from %s.%s where aktivan and vazeci and brojdok = ? ",
				td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
				NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA.getValue());
		Dot_otpremnice_domacih_kupaca_stavkaTable stavka;
		ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> lista = new ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable>();
		PreparedStatement pstmt = conn.prepareStatement(query);
		pstmt.setString(1, data.brojdok);
		ResultSet rset = pstmt.executeQuery();
		try {
		while (rset.next()) {
			// A fresh object is needed for each row, because rsToData overwrites the object's data
			// and reusing one object would leave the list holding the last row repeatedly.
			stavka =new Dot_otpremnice_domacih_kupaca_stavkaTable(conn,sema);
			stavka.rsToData(rset);
			lista.add(stavka);
		}
		} finally {
			AL.closeResultSet(rset);
		}
		return lista;
	}
	
	/**
	 * Adds each item's getIznosStavkeZaKnjizenje. A document with no matching items yields NULA.
	 */
	public NorverioDFP getIznosZaKnjizenje(NorverioTaskData td) throws Exception {
		NorverioDFP iznos = NorverioDFP.NULA;
		for (Dot_otpremnice_domacih_kupaca_stavkaTable stavka : getStavkeOtpremnice(td)){
			iznos=iznos.add(stavka.getIznosStavkeZaKnjizenje(td));
		}
		return iznos;
	}	
	@Override
	public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
		return null;
	}
	@Override
	public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td, Date datumIzlaza) throws Exception {
		return null;
	}
	/**
	 * Maps "brojdok/artikal" to the buyer's EDI line number, for the given documents whose items
	 * join an ND0 order, a customer article code and a matching edi_narudzbenica_proizvodi line.
	 * The TreeMap keeps keys in string order, not line order.
	 */
	public static Map<String,Integer> getEDIRedosledStavki(Connection conn, NorverioTaskData td, ArrayList<String> otpremnice) throws Exception {
		Map<String,Integer> rbovi = new TreeMap<String,Integer>();
		String semadots = td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA);
		String semakupart = td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_KUPAC_DOMACI);
		String semanaru = td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA);
		StringBuilder placeholders=new StringBuilder();
		// Builds one placeholder per document; for example, three documents give "?,?,?". The list
		// must therefore be non-empty to form a valid IN clause.
		for(int j=0;j<otpremnice.size();++j)
			placeholders.append(j==0?"?":",?");
		String otprsve=placeholders.toString();
        String sqlQuery = String.format("SELECT DISTINCT dots.brojdok, dots.artikal, dots.izbornasifra, " +
        "       kupart.kupsifart, " +
        "       naru.brojdok as narubrojdok, naru.edi_broj_naru_kupac as narukupca, " +
        "       narukup.redni_broj_proizvoda " +
        "FROM %s.dot_otpremnice_domacih_kupaca_stavka dots " +
	    "JOIN %s.nd0_narudzbenice_domacih_kupaca naru " +
	    "       ON naru.brojdok = dots.narudzbenica " +
	    "AND naru.aktivan and naru.vazeci " +
	    "JOIN (select distinct kupsifart,sifra from %s.artikli_cene_kupac_domaci where aktivan and vazeci) as kupart " +
	    "       ON kupart.sifra = dots.artikal " +
	    "JOIN edi_narudzbenica_proizvodi narukup " +
	    "       ON narukup.broj_naru_kupac=naru.edi_broj_naru_kupac " +
	    "AND narukup.sifra_kupac=kupart.kupsifart " +
	    "WHERE dots.aktivan and dots.vazeci and dots.brojdok in(%s) " +
	    "ORDER BY narukup.redni_broj_proizvoda",semadots, semanaru, semakupart, otprsve); 
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sqlQuery);
			int p=1;
			for(String s:otpremnice)
				pstmt.setString(p++, s);
			rs = pstmt.executeQuery();
			int i=0;
			int irb=-1;
			while(rs.next()) {
				i++;
				String brojdok = rs.getString(1);
				String artikal = rs.getString(2);
				String artkupca = rs.getString(3);
				String kpartik = rs.getString(4);
				String narubd = rs.getString(5);
				String narukp = rs.getString(6);
				String rb = rs.getString(7);
				// Because rows come sorted by redni_broj_proizvoda, irb ends as the highest line
				// number. A null or non-numeric value throws NumberFormatException.
				irb=Integer.valueOf(rb);
				rbovi.put(brojdok+"/"+artikal, Integer.valueOf(rb));
			}
			if(i!=irb) {
				throw new Exception("Interna greška kod utvrdjivanja redosleda stavki EDI narudžbenice"+
						"\nOtpremnice="+otpremnice+" "+i+"<>"+irb);
			}
		} catch (Exception ex) {
			AL.logException(ex);
			throw ex;
		}finally {
			AL.closeResultSet(rs);
			closeStatement(pstmt);
		}
		return rbovi;
	}
	/**
	 * Returns the earliest ts among vazeci rows with data.brojdok, ignoring the aktivan flag, and
	 * runs on td's connection. An aggregate query returns one row even when nothing matches, so an
	 * unknown number yields null rather than the exception.
	 */
	public Timestamp getTSzaObracunPC(NorverioTaskData td) throws Exception {
		String query = String.format("select min(ts) as ts"
				+ " from %s.%s where vazeci and brojdok = ? ",
				td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA),
				NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA.getValue());
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		try {
			pstmt=td.getConn().prepareStatement(query);
			pstmt.setString(1,data.brojdok);
			rset=pstmt.executeQuery();
			if(rset.next())
				return rset.getTimestamp("ts");
			else
				throw new Exception("Nije pronadjen dokument broj: "+data.brojdok);
		} catch(Exception e) {
			throw e;
		}finally{
			AL.closeResultSet(rset);
			closeStatement(pstmt);
		}
	}
	/**
	 * Re-queries the items on every call and adds rabat for those whose porstopa equals the given
	 * rate code exactly. No match gives NULA.
	 */
	public NorverioDFP getRabatZaStopu(NorverioTaskData td, String stopa) throws Exception {
		NorverioDFP retVal=NorverioDFP.NULA;
		for(Dot_otpremnice_domacih_kupaca_stavkaTable stavka:getStavkeOtpremnice(td)){
			if(stavka.data.porstopa.equals(stopa))
				retVal=retVal.add(stavka.data.rabat);
		}
		return retVal;
	}
	/**
	 * Adds rabat across all active, vazeci items, whatever their rate code.
	 */
	public NorverioDFP getRabatUkupni(NorverioTaskData td) throws Exception {
		NorverioDFP retVal=NorverioDFP.NULA;
		for(Dot_otpremnice_domacih_kupaca_stavkaTable stavka:getStavkeOtpremnice(td)){
			retVal=retVal.add(stavka.data.rabat);
		}
		return retVal;
	}
	/**
	 * Finds the order linked to this document and reads its veza; this works only for ND0 or ND1
	 * orders, and any other kind leaves veza "". It then lists active, non-vazeci ND1 and ND0
	 * orders whose veza appears in z_order rows that share prodavac and rb_naru with the z_order
	 * row for that veza. The veza itself and empty values are excluded.
	 */
	public ArrayList<String> getNeotpremljeneNarudzbeniceZaTrade(NorverioTaskData td)throws  Exception{
		ArrayList<String> lista= new ArrayList<String>();
		String narudzbenica=getNarudzbenicaBrojdokForOtpremnicaBrojdok(td, data.brojdok);
		String vezaNaru="";
		if(narudzbenica.contains("ND0")) {
			Nd0_narudzbenice_domacih_kupacaTable naru=
					new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
			naru.getNarudzbenicaForSifra(narudzbenica);
			vezaNaru=naru.data.veza;
		}else if(narudzbenica.contains("ND1")) {
			Nd1_narudzbenice_domacih_kupaca_strTable naru1=
					new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
			naru1.getNarudzbenicaForSifra(narudzbenica);
			vezaNaru=naru1.data.veza;
			}
		String sql=String.format("(select brojdok from %s.nd1_narudzbenice_domacih_kupaca_str where aktivan and not vazeci "+
			  "  and veza in (select distinct broj_norverio_naru "+
               "               from %s.z_order as z "+
               "               where z.aktivan and z.vazeci "+
               "               and exists (select * "+
               "                           from %s.z_order as znaru "+
               "                           where znaru.aktivan and znaru.vazeci and znaru.prodavac = z.prodavac "+
               "                             and znaru.rb_naru = z.rb_naru "+
               "                             and znaru.broj_norverio_naru = ?) "+
               "               and z.broj_norverio_naru <> ?  and z.broj_norverio_naru<>'')) "+
               "union all "+
               "(select brojdok "+
               " from %s.nd0_narudzbenice_domacih_kupaca "+
               " where aktivan and not vazeci   "+
               " and veza in (select distinct broj_norverio_naru "+
               "                from %s.z_order as z "+
               "                where z.aktivan and z.vazeci "+
               "                  and exists (select * "+
               "                              from %s.z_order as znaru "+
               "                              where znaru.aktivan and znaru.vazeci and znaru.prodavac = z.prodavac "+
               "                                and znaru.rb_naru = z.rb_naru "+
               "                                and znaru.broj_norverio_naru = ?) "+
               "                  and z.broj_norverio_naru <> ?  and z.broj_norverio_naru<>''))",  
     td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR),
     td.getSchema(NorverioTabele.SCHEMA.Z_ORDER),
     td.getSchema(NorverioTabele.SCHEMA.Z_ORDER),
     td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA),
     td.getSchema(NorverioTabele.SCHEMA.Z_ORDER),
     td.getSchema(NorverioTabele.SCHEMA.Z_ORDER));
		ResultSet rset=null;
		PreparedStatement pstmt=null;
		try {
			pstmt=td.getConn().prepareStatement(sql);
			// All four placeholders, two in each UNION ALL branch, take the same veza value. UNION
			// ALL keeps duplicates, so a number can appear more than once in the list.
			for(int p=1;p<=4;++p)
				pstmt.setString(p,vezaNaru);
			rset=pstmt.executeQuery();
			while(rset.next()) {
				lista.add(rset.getString("brojdok"));
			}
		}catch(Exception e) {
			throw e;
		}finally {
			AL.closeResultSet(rset);
			closeStatement(pstmt);
		}
		return lista;
	}
	/**
	 * Tries the ND0 order linked to this document first. Any failure there, including no match,
	 * falls through to ND1. Only ND1's exception reaches the caller; the ND0 exception is dropped.
	 */
	public String getTipFakture(NorverioTaskData td) throws Exception {
		try {
			Nd0_narudzbenice_domacih_kupacaTable narudzbenica0=
					new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
			narudzbenica0.getNarudzbenicaForOtpremnica(td,data.brojdok);
			return narudzbenica0.data.tip_fakture;
		} catch (Exception e) {
			try {
				Nd1_narudzbenice_domacih_kupaca_strTable narudzbenica1=
						new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
				narudzbenica1.getNarudzbenicaForOtpremnica(td,data.brojdok);
				return narudzbenica1.data.tip_fakture;
			} catch (Exception ex) {
				throw ex;
			}	
		}
	}
	/**
	 * Tries ND0, then ND1, then ND2. When only an ND2 order matches, it returns
	 * NorverioDate.EMPTY_SQL_DATE instead of a value read from that order.
	 */
	public Date getDatumNarudzbeniceKupca(NorverioTaskData td) throws Exception {
		try {
			Nd0_narudzbenice_domacih_kupacaTable narudzbenica0=
					new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
			narudzbenica0.getNarudzbenicaForOtpremnica(td,data.brojdok);
			return narudzbenica0.data.datum_narudzbenice_kupca;
		} catch (Exception e) {
			try {
				Nd1_narudzbenice_domacih_kupaca_strTable narudzbenica1=
						new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
				narudzbenica1.getNarudzbenicaForOtpremnica(td,data.brojdok);
				return narudzbenica1.data.datum_narudzbenice_kupca;
			} catch (Exception ex) {
				try {
					Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable narudzbenica2=
							new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
					narudzbenica2.getNarudzbenicaForOtpremnica(td,data.brojdok);
					return NorverioDate.EMPTY_SQL_DATE;
				}catch (Exception exc) {
					throw exc;
				}
			}	
		}
	}
	/**
	 * Follows the same ND0, ND1, ND2 fallback as the date lookup. An ND2 match returns "".
	 */
	public String getBrojNarudzbeniceKupca(NorverioTaskData td) throws Exception {
		try {
			Nd0_narudzbenice_domacih_kupacaTable narudzbenica0=
					new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
			narudzbenica0.getNarudzbenicaForOtpremnica(td,data.brojdok);
			return narudzbenica0.data.broj_narudzbenice_kupca;
		} catch (Exception e) {
			try {
				Nd1_narudzbenice_domacih_kupaca_strTable narudzbenica1=
						new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
				narudzbenica1.getNarudzbenicaForOtpremnica(td,data.brojdok);
				return narudzbenica1.data.broj_narudzbenice_kupca;
			} catch (Exception ex) {
				try {
					Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable narudzbenica2=
							new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
					narudzbenica2.getNarudzbenicaForOtpremnica(td,data.brojdok);
					return "";
				}catch (Exception exc) {
					throw exc;
				}
			}	
		}
	}
	/**
	 * Lists the numbers of active, vazeci documents whose potpisnik column equals brojExporta. No
	 * match gives an empty list, not an exception.
	 */
	public static ArrayList<String> getOtpremniceForBrojExporta(NorverioTaskData td, String brojExporta) throws Exception {
		String sql = String.format("SELECT brojdok FROM %s.dot_otpremnice_domacih_kupaca WHERE aktivan AND vazeci and potpisnik = ? "
								,td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		ArrayList<String> listaOtpremnica= new ArrayList<String>();
		try{
			pstmt = td.getConn().prepareStatement(sql);
			pstmt.setString(1, brojExporta);
			rs = pstmt.executeQuery();
			while(rs.next())
				listaOtpremnica.add(rs.getString("brojdok"));
		}catch (Exception e) {
			AL.logException(e,false);
			throw e;
		}finally {
			AL.closeResultSet(rs);
			closeStatement(pstmt);
		}
		return listaOtpremnica ;	
	}
	
	/**
	 * True only for an ND0 order, recognised by "-ND0-" with dashes, whose edi_broj_naru_kupac is
	 * non-empty. The order is loaded a second time through getNarudzbenicaForOtpremnica.
	 */
	public boolean isEDInaru(NorverioTaskData td) throws Exception{
		String brojNaru=getNarudzbenicaBrojdokForOtpremnicaBrojdok(td, data.brojdok);
		if(brojNaru.contains("-ND0-")) {
			Nd0_narudzbenice_domacih_kupacaTable nd0T= 
					new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
			nd0T.getNarudzbenicaForOtpremnica(td, data.brojdok);
			if(!(nd0T.data.edi_broj_naru_kupac.isEmpty())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when the linked ND0 or ND1 order has a non-empty poreklo. Other order kinds return
	 * false.
	 */
	public boolean isTTnaru(NorverioTaskData td) throws Exception{
		String brojNaru=getNarudzbenicaBrojdokForOtpremnicaBrojdok(td, data.brojdok);
		if(brojNaru.contains("-ND0-")) {
			Nd0_narudzbenice_domacih_kupacaTable nd0T= 
					new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
			nd0T.getNarudzbenicaForOtpremnica(td, data.brojdok);
			if(!nd0T.data.poreklo.isEmpty()) {
				return true;
			}
		}else if(brojNaru.contains("-ND1-")) {
			Nd1_narudzbenice_domacih_kupaca_strTable nd1T= 
					new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
			nd1T.getNarudzbenicaForOtpremnica(td, data.brojdok);
			if(!nd1T.data.poreklo.isEmpty()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only ND0 orders are checked; the answer comes from that order's isNarudzbenicaForKeyAccount.
	 */
	public boolean isTTkeyAccountNaru(NorverioTaskData td)throws Exception{
		String brojNaru=getNarudzbenicaBrojdokForOtpremnicaBrojdok(td, data.brojdok);
		if(brojNaru.contains("-ND0-")) {
			Nd0_narudzbenice_domacih_kupacaTable nd0T= 
					new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
			nd0T.getNarudzbenicaForOtpremnica(td, data.brojdok);
			return nd0T.isNarudzbenicaForKeyAccount();
		}
		return false;
	}
	public boolean isRbNaruOrder(NorverioTaskData td) throws Exception{
		// The checks short-circuit from left to right. Each check runs the order-number query
		// again, so up to three lookups of the same order can happen.
		return isEDInaru(td)||isTTnaru(td)||isTTkeyAccountNaru(td);
	}
	
	/**
	 * Picks a SemeKnjizenjaEnum value into data.sema_knjizenja without saving it. The article code
	 * of the first item alone decides between the GOTOVI_PROIZVODI family (code starts with "G")
	 * and the ROBA family. At least one active, vazeci item is required; with none, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public void setSemaKnjizenja(NorverioTaskData td)throws Exception{
		String semaKnjizenja="";
		PartneriTable partner=new PartneriTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
		partner.getPartnerForSifra(data.kupac);
		String kategorijaPartnera=partner.data.kategorija;
		ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> stavke = getStavkeOtpremnice(td);
		String artikal=stavke.get(0).data.artikal;
		boolean isGotovProizvod=artikal.startsWith("G");
		// A TT order takes the TT variant whatever the partner category is. Otherwise
		// POVEZANO_PRAVNO_LICE and ZAVISNO_PRAVNO_LICE partners get their own variants, and every
		// other category gets the base value.
		if(isTTnaru(td)) {
			if(isGotovProizvod)
				semaKnjizenja=Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.TT_GOTOVI_PROIZVODI.getValue();
					else
				semaKnjizenja=Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.TT_ROBA.getValue();
		}else {
			if(isGotovProizvod) {
				if(kategorijaPartnera.equals(Kategorija_partneraTable.KategorijaPartneraEnum.POVEZANO_PRAVNO_LICE.getValue()))
					semaKnjizenja=Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.GOTOVI_PROIZVODI_POVEZANA.getValue();
				else if(kategorijaPartnera.equals(Kategorija_partneraTable.KategorijaPartneraEnum.ZAVISNO_PRAVNO_LICE.getValue()))
					semaKnjizenja=Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.GOTOVI_PROIZVODI_ZAVISNA.getValue();
				else
					semaKnjizenja = Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.GOTOVI_PROIZVODI.getValue();	
			}
			else {
				if(kategorijaPartnera.equals(Kategorija_partneraTable.KategorijaPartneraEnum.POVEZANO_PRAVNO_LICE.getValue()))
					semaKnjizenja=Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.ROBA_POVEZANA.getValue();
				else if(kategorijaPartnera.equals(Kategorija_partneraTable.KategorijaPartneraEnum.ZAVISNO_PRAVNO_LICE.getValue()))
					semaKnjizenja=Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.ROBA_ZAVISNA.getValue();
				else
					semaKnjizenja = Dir_racuni_domacih_kupacaTable.SemeKnjizenjaEnum.ROBA.getValue();
			}
		}
		data.sema_knjizenja = semaKnjizenja;
	}
	
	/**
	 * Like getOtpremForBrojDok, but matches active, vazeci rows by potpisnik. Only the first row
	 * fills `data`, and the method throws when none matches.
	 */
	public void getOtpremnicaForPotpisnik(String potpisnik) throws Exception {
		String sqlQuery=String.format("SELECT * FROM %s.dot_otpremnice_domacih_kupaca WHERE aktivan and vazeci and potpisnik=? "+
				  " ",sema);
		java.sql.ResultSet rset=null;
		PreparedStatement pstmt=conn.prepareStatement(sqlQuery);
		pstmt.setString(1,potpisnik);
		rset=pstmt.executeQuery();
		if(rset.next()) {
			rsToData(rset);
			if(rset!=null) {try {AL.closeResultSet(rset);} catch(Exception e) {;}}
			closeStatement(pstmt);
				return;
		} else {
			throw new Exception("Nije pronadjena otpremnica za potpisnik = : "+potpisnik);
		}
	}
}
