/*
 * Maps rows of the kursiranje table to and from a mutable Data record. rsToData copies a JDBC row
 * into data by matching column labels, insertData sends data to the kursiranje_insert database
 * function, and toString prints the columns last read. Static helpers query the table by id or
 * sifra and split rows by the vazeci flag: the Zapocet variants read rows where vazeci is false,
 * the others rows where it is true, and every query also requires aktivan. New codes are a
 * yyyyMMdd prefix plus a running number of at least six digits, taken as the current maximum plus
 * one.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class KursiranjeTable implements NorverioTable {
	/**
	 * The single row this instance holds; the list helpers create one instance per row, so each
	 * instance owns its own Data.
	 */
	public Data data;
	private Connection conn = null;
	/**
	 * The result set whose labels are cached in colName and colType. It is compared by identity,
	 * so passing a different result set makes rsToData reread the metadata.
	 */
	private ResultSet rs=null;
	private String sema = null;
	/**
	 * Labels in column order, with index 0 for JDBC column 1. It stays null until rsToData
	 * succeeds, and toString returns an empty string while it is null.
	 */
	public String[] colName = null;
	public int[] colType = null;
	
	/**
	 * Read once when the class loads and used as the default username of every new Data.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	
	/**
	 * One table row. Fields start as empty strings, zero amounts, both flags true and ts at epoch
	 * zero, so a column absent from the result set keeps its default.
	 */
	public class Data {
		public long id = 0;
		public String sifra = "";
		public String konto = "";
		public String konto_par = "";
		public String partner = "";
		public String opis = "";
		public NorverioDFP saldo = new NorverioDFP(0.0);
		public NorverioDFP saldodev = new NorverioDFP(0.0);
		public NorverioDFP saldo_par = new NorverioDFP(0.0);
		public NorverioDFP saldodev_par = new NorverioDFP(0.0);
		public String banka = "";
		public String tip_kursa = "";
		public String valuta = "";
		public NorverioDFP kurs = new NorverioDFP(0.0);
		public NorverioDFP iznos = new NorverioDFP(0.0);
		public NorverioDFP iznos_par = new NorverioDFP(0.0);
		public String konto_duguje = "";
		public String vp_duguje = "";
		public String konto_potrazuje = "";
		public String vp_potrazuje = "";
		public String konto_duguje_2 = "";
		public String vp_duguje_2 = "";
		public String konto_potrazuje_2 = "";
		public String vp_potrazuje_2 = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = KursiranjeTable.USER_NAME;
		public Timestamp ts = new Timestamp(0L);
		public String host = "";
		public boolean aktivan = true;
	}

	Class dataClass;
	
	/**
	 * The username default is replaced by the current group's user name. Any failure is swallowed
	 * and the system user name stays, including a missing field or an object of another type,
	 * whose cast throws ClassCastException.
	 */
	public KursiranjeTable(final Connection conn, final String sema) {
		super();
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = Data.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa"); 
			data.username = agi.getImeKorisnika();
		} catch(Throwable th) {
		}
	}
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		// Metadata is read only when nothing is cached or a new result set arrives, so reading
		// many rows from one result set reuses the labels.
		if (colName==null || this.rs!=rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i=1; i<=cols; i++) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				// The result set is remembered only after every label is read, so a failed read is
				// retried on the next call.
				this.rs = rs;
			} catch(SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			cols = colName.length;
			// Labels are matched exactly and case-sensitively. Columns not listed below are
			// skipped, and a field whose column is missing keeps the value it had before.
			for (int i=1; i<=cols; i++) {
				String cn = colName[i-1];
				 if(cn.equals("id")){
						// getLong returns 0 for SQL NULL, so a NULL id reads as 0.
						data.id = rs.getLong(i);
				}else if(cn.equals("sifra")){
						data.sifra = rs.getString(i);
				}else if(cn.equals("konto")){
						data.konto = rs.getString(i);
				}else if(cn.equals("konto_par")){
						data.konto_par = rs.getString(i);
				}else if(cn.equals("partner")){
						data.partner = rs.getString(i);
				}else if(cn.equals("opis")){
						data.opis = rs.getString(i);
				}else if(cn.equals("saldo")){
						// A SQL NULL in a numeric column is passed to NorverioDFP as null. Strings
						// and the timestamp likewise become Java null.
						data.saldo = new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("saldodev")){
						data.saldodev = new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("saldo_par")){
						data.saldo_par = new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("saldodev_par")){
						data.saldodev_par = new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("banka")){
						data.banka = rs.getString(i);
				}else if(cn.equals("tip_kursa")){
						data.tip_kursa = rs.getString(i);
				}else if(cn.equals("valuta")){
						data.valuta = rs.getString(i);
				}else if(cn.equals("kurs")){
						data.kurs = new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("iznos")){
						data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("iznos_par")){
						data.iznos_par = new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("konto_duguje")){
						data.konto_duguje = rs.getString(i);
				}else if(cn.equals("vp_duguje")){
						data.vp_duguje = rs.getString(i);
				}else if(cn.equals("konto_potrazuje")){
						data.konto_potrazuje = rs.getString(i);
				}else if(cn.equals("vp_potrazuje")){
						data.vp_potrazuje = rs.getString(i);
				}else if(cn.equals("konto_duguje_2")){
						data.konto_duguje_2 = rs.getString(i);
				}else if(cn.equals("vp_duguje_2")){
						data.vp_duguje_2 = rs.getString(i);
				}else if(cn.equals("konto_potrazuje_2")){
						data.konto_potrazuje_2 = rs.getString(i);
				}else if(cn.equals("vp_potrazuje_2")){
						data.vp_potrazuje_2 = rs.getString(i);
				}else if(cn.equals("vazeci")){
						// getBoolean returns false for SQL NULL, so a NULL vazeci or aktivan reads
						// as false.
						data.vazeci = rs.getBoolean(i);
				}else if(cn.equals("slike")){
						data.slike = rs.getString(i);
				}else if(cn.equals("zvuk")){
						data.zvuk = rs.getString(i);
				}else if(cn.equals("video")){
						data.video = rs.getString(i);
				}else if(cn.equals("username")){
						data.username = rs.getString(i);
				}else if(cn.equals("ts")){
						data.ts = rs.getTimestamp(i);
				}else if(cn.equals("host")){
						data.host = rs.getString(i);
				}else if(cn.equals("aktivan")){
						data.aktivan = rs.getBoolean(i);
				} 
			}
		} catch(SQLException ex) {
			throw ex;
		}
	}
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Parameter 1 is the returned BIGINT id and parameter 2 the schema name. Parameters 3
			// to 33 are the Data fields in declaration order, without id and with ts replaced by a
			// literal.
			insProc = conn.prepareCall("{? = call norverio.kursiranje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
				insProc.setString(3,data.sifra);
				insProc.setString(4,data.konto);
				insProc.setString(5,data.konto_par);
				insProc.setString(6,data.partner);
				insProc.setString(7,data.opis);
				insProc.setBigDecimal(8,data.saldo.BigDecimalValue());
				insProc.setBigDecimal(9,data.saldodev.BigDecimalValue());
				insProc.setBigDecimal(10,data.saldo_par.BigDecimalValue());
				insProc.setBigDecimal(11,data.saldodev_par.BigDecimalValue());
				insProc.setString(12,data.banka);
				insProc.setString(13,data.tip_kursa);
				insProc.setString(14,data.valuta);
				insProc.setBigDecimal(15,data.kurs.BigDecimalValue());
				insProc.setBigDecimal(16,data.iznos.BigDecimalValue());
				insProc.setBigDecimal(17,data.iznos_par.BigDecimalValue());
				insProc.setString(18,data.konto_duguje);
				insProc.setString(19,data.vp_duguje);
				insProc.setString(20,data.konto_potrazuje);
				insProc.setString(21,data.vp_potrazuje);
				insProc.setString(22,data.konto_duguje_2);
				insProc.setString(23,data.vp_duguje_2);
				insProc.setString(24,data.konto_potrazuje_2);
				insProc.setString(25,data.vp_potrazuje_2);
				insProc.setBoolean(26,data.vazeci);
				insProc.setString(27,data.slike);
				insProc.setString(28,data.zvuk);
				insProc.setString(29,data.video);
				insProc.setString(30,data.username);
				// Position 31, where ts falls in field order, always receives 0 rather than
				// data.ts.
				insProc.setLong(31,0);
				insProc.setString(32,data.host);
				insProc.setBoolean(33, data.aktivan);
			insProc.execute();
			// The new id comes only from the function's return value. data.id is not updated, so
			// callers must store the result themselves.
			id = insProc.getLong(1);
		} catch(SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed in finally, so it is released even when execute or getLong
			// throws.
			if(insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}
	@Override
	public String toString() {
		// Only columns seen by the last rsToData are printed, so an instance that was never filled
		// prints nothing.
		if(colName==null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			 if(cn.equals("id")){
						v = String.valueOf(data.id);
				}else if(cn.equals("sifra")){
						v = String.valueOf(data.sifra);
				}else if(cn.equals("konto")){
						v = String.valueOf(data.konto);
				}else if(cn.equals("konto_par")){
						v = String.valueOf(data.konto_par);
				}else if(cn.equals("partner")){
						v = String.valueOf(data.partner);
				}else if(cn.equals("opis")){
						v = String.valueOf(data.opis);
				}else if(cn.equals("saldo")){
						v = String.valueOf(data.saldo.toString());
				}else if(cn.equals("saldodev")){
						v = String.valueOf(data.saldodev.toString());
				}else if(cn.equals("saldo_par")){
						v = String.valueOf(data.saldo_par.toString());
				}else if(cn.equals("saldodev_par")){
						v = String.valueOf(data.saldodev_par.toString());
				}else if(cn.equals("banka")){
						v = String.valueOf(data.banka);
				}else if(cn.equals("tip_kursa")){
						v = String.valueOf(data.tip_kursa);
				}else if(cn.equals("valuta")){
						v = String.valueOf(data.valuta);
				}else if(cn.equals("kurs")){
						v = String.valueOf(data.kurs.toString());
				}else if(cn.equals("iznos")){
						v = String.valueOf(data.iznos.toString());
				}else if(cn.equals("iznos_par")){
						v = String.valueOf(data.iznos_par.toString());
				}else if(cn.equals("konto_duguje")){
						v = String.valueOf(data.konto_duguje);
				}else if(cn.equals("vp_duguje")){
						v = String.valueOf(data.vp_duguje);
				}else if(cn.equals("konto_potrazuje")){
						v = String.valueOf(data.konto_potrazuje);
				}else if(cn.equals("vp_potrazuje")){
						v = String.valueOf(data.vp_potrazuje);
				}else if(cn.equals("konto_duguje_2")){
						v = String.valueOf(data.konto_duguje_2);
				}else if(cn.equals("vp_duguje_2")){
						v = String.valueOf(data.vp_duguje_2);
				}else if(cn.equals("konto_potrazuje_2")){
						v = String.valueOf(data.konto_potrazuje_2);
				}else if(cn.equals("vp_potrazuje_2")){
						v = String.valueOf(data.vp_potrazuje_2);
				}else if(cn.equals("vazeci")){
						v = String.valueOf(data.vazeci);
				}else if(cn.equals("slike")){
						v = String.valueOf(data.slike);
				}else if(cn.equals("zvuk")){
						v = String.valueOf(data.zvuk);
				}else if(cn.equals("video")){
						v = String.valueOf(data.video);
				}else if(cn.equals("username")){
						v = String.valueOf(data.username);
				}else if(cn.equals("ts")){
						// This prints null if the ts column was NULL in the last row read.
						v = String.valueOf(data.ts);
				}else if(cn.equals("host")){
						v = String.valueOf(data.host);
				}else if(cn.equals("aktivan")){
						v = String.valueOf(data.aktivan);
				} 
			// Each column is written as "name=value " with a trailing space, and the whole line
			// ends in a newline. For example, a row with only id 5 prints "id=5 " followed by the
			// newline.
			sb.append(cn).
					append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}
	@Override
	public void setUsername(String username){
		data.username = username;
	}

	@Override
	public int getSifraLength() {
		// Constant answers for NorverioTable: no fixed code length (-1), and codes count as
		// alphanumeric, not as numeric or alphabetic.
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

	public static String getNewSifraZapocet(NorverioTaskData td, java.sql.Date datum)throws Exception{
		// java.sql.Date.toString gives yyyy-mm-dd, so removing the dashes leaves eight digits.
		// Adding "-Zapocet-" (nine characters) puts the number at character 18, which is where
		// getNewBrojZapocet reads it.
		String datumStr = datum.toString().replace("-", "");
		String brojZapocet = getNewBrojZapocet(td);
		return datumStr  + "-Zapocet-"+brojZapocet;
	}
	public static String getNewSifra(NorverioTaskData td, java.sql.Date datum)throws Exception{
		// The eight date digits plus "-" put the number at character 10, which matches the
		// substring in getNewBroj.
		String datumStr = datum.toString().replace("-", "");
		String broj = getNewBroj(td);
		return datumStr  + "-"+broj;
	}
	private static String getNewBrojZapocet(NorverioTaskData td)throws Exception{
		// SQL substring is 1-based, and the maximum is taken over all active non-vazeci rows with
		// id above 0 whatever their date, so numbering runs on across days. For example, if the
		// highest code ends in "-Zapocet-000041", the query returns 42 and the result is "000042".
		String sql = String.format("select "
						+ "max(cast(substring(sifra, 18) as numeric))+1 as broj "
						+ "from %s.kursiranje "
						+ "where aktivan and not vazeci and id > 0",
						td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE));
		ResultSet rs = null;
		String retStr;
		try {
			rs = AL.executeQuery(td.getConn(), sql);
			if(rs.next()){
				retStr = rs.getString("broj");
				// With no matching rows, max is NULL and the first code gets number 000001.
				if(retStr == null) return "000001";
				// Left-pads to six digits only. A longer number such as 1234567 is kept whole, not
				// truncated.
				while(retStr.length() < 6){
					retStr = "0" + retStr;
				}
			}else{
				throw new Exception("Nije pronadjen broj zapocetog");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}
		return retStr;	
	}
	
	private static String getNewBroj(NorverioTaskData td)throws Exception{
		// Same scheme as getNewBrojZapocet, but it reads from character 10 over active vazeci rows
		// and has no id filter.
		String sql = String.format("select "
						+ "max(cast(substring(sifra, 10) as numeric))+1 as broj "
						+ "from %s.kursiranje "
						+ "where aktivan and vazeci",
						td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE));
		ResultSet rs = null;
		String retStr;
		try {
			rs = AL.executeQuery(td.getConn(), sql);
			if(rs.next()){
				retStr = rs.getString("broj");
				if(retStr == null) return "000001";
				while(retStr.length() < 6){
					retStr = "0" + retStr;
				}
			}else{
				throw new Exception("Nije pronadjen broj zapocetog");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}
		return retStr;	
	}
	
	/**
	 * Works in two steps: it finds the sifra of the non-vazeci row with this id, then loads every
	 * non-vazeci row that shares that sifra. It throws when no row has the id.
	 */
	public static ArrayList<KursiranjeTable>getStavkeForIDZapocet(NorverioTaskData td, long id) throws Exception{
		
		String query = String.format("select sifra "
									+ "from %s.kursiranje "
									+ "where aktivan and not vazeci and id=%d ",
									td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE),
									id);
		ResultSet rs = null;
		String sifra = "";
		try {
			rs = AL.executeQuery(td.getConn(), query);								
			if(rs.next()){
				sifra = rs.getString("sifra");
			}else{
				throw new Exception("nije nadjen ID");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}
		return getStavkeForSifraZapocet(td, sifra);
	}
	
	/**
	 * Returns the sifra of the active non-vazeci row with this id, and throws "nije nadjen ID"
	 * when there is none.
	 */
	public static String getSifraForIDZapocet(NorverioTaskData td, long id) throws Exception{
		
		String query = String.format("select sifra "
									+ "from %s.kursiranje "
									+ "where aktivan and not vazeci and id=%d ",
									td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE),
									id);
		ResultSet rs = null;
		String sifra = "";
		try {
			rs = AL.executeQuery(td.getConn(), query);								
			if(rs.next()){
				sifra = rs.getString("sifra");
			}else{
				throw new Exception("nije nadjen ID");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}
		return sifra;
	}
	
	/**
	 * Same lookup as getSifraForIDZapocet, but it matches only rows where vazeci is true.
	 */
	public static String getSifraForID(NorverioTaskData td, long id) throws Exception{
		
		String query = String.format("select sifra "
									+ "from %s.kursiranje "
									+ "where aktivan and vazeci and id=%d ",
									td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE),
									id);
		ResultSet rs = null;
		String sifra = "";
		try {
			rs = AL.executeQuery(td.getConn(), query);								
			if(rs.next()){
				sifra = rs.getString("sifra");
			}else{
				throw new Exception("nije nadjen ID");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}
		return sifra;
	}
	
	/**
	 * Fills this instance's data from the first matching vazeci row. Since rset is a new result
	 * set, rsToData also refreshes the cached labels that toString uses.
	 */
	public void getKursiranjeForID(NorverioTaskData td, long id) throws Exception{
		
		String query = String.format("select *  "
									+ "from %s.kursiranje "
									+ "where aktivan and vazeci and id=%d ",
									td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE),
									id);
		ResultSet rset = null;
		String sifra = "";
		try {
			rset = AL.executeQuery(td.getConn(), query);
			if(rset.next()){
				rsToData(rset);
			}else{
				throw new Exception("nije nadjen ID");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	/**
	 * Each row goes into its own new instance on the same connection and schema. The list keeps
	 * the order the database returns, and sifra is bound as a parameter, not formatted into the
	 * SQL.
	 */
	public static ArrayList<KursiranjeTable> getStavkeForSifraZapocet(NorverioTaskData td, String sifra)throws Exception{
		
		ArrayList<KursiranjeTable> lista = new ArrayList<KursiranjeTable>();
		String query = String.format("select * "
							+ "from %s.kursiranje "
							+ "where aktivan and not vazeci and sifra = ? ",
							td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE));
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = td.getConn().prepareStatement(query);
			ps.setString(1, sifra);
			rs = ps.executeQuery();
			// Each new instance starts with no cached labels, so rsToData reads the metadata once
			// per row.
			while(rs.next()){
				KursiranjeTable stavka = new KursiranjeTable(td.getConn(), 
						td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE));
				stavka.rsToData(rs);
				lista.add(stavka);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
			if(ps != null) ps.close();
		}
		return lista;
	}
	
	public static ArrayList<KursiranjeTable> getStavkeForSifra(NorverioTaskData td, String sifra)throws Exception{
		
		ArrayList<KursiranjeTable> lista = new ArrayList<KursiranjeTable>();
		String query = String.format("select * "
							+ "from %s.kursiranje "
							+ "where aktivan and vazeci and sifra = ? ",
							td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE));
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = td.getConn().prepareStatement(query);
			ps.setString(1, sifra);
			rs = ps.executeQuery();
			while(rs.next()){
				KursiranjeTable stavka = new KursiranjeTable(td.getConn(), 
						td.getSchema(NorverioTabele.SCHEMA.KURSIRANJE));
				stavka.rsToData(rs);
				lista.add(stavka);
			}
			// Orders by konto, then partner, valuta and tip_kursa. String.compareTo compares by
			// character code, so uppercase sorts before lowercase.
			Comparator<KursiranjeTable> sortirac = new Comparator<KursiranjeTable>() {
				@Override
				public int compare(KursiranjeTable o1, KursiranjeTable o2) {
					int rezultat = o1.data.konto.compareTo(o2.data.konto);
					if (rezultat != 0) return rezultat;
					rezultat = o1.data.partner.compareTo(o2.data.partner);
					if (rezultat != 0) return rezultat;
					rezultat = o1.data.valuta.compareTo(o2.data.valuta);
					if (rezultat != 0) return rezultat;
					return o1.data.tip_kursa.compareTo(o2.data.tip_kursa);
				}
			};
			// Collections.sort is stable, so rows equal on all four keys keep the database order.
			Collections.sort( lista,sortirac );
		} catch (Exception e) {
			throw e;
		} finally {
			// The result set and statement are closed in finally, also when reading or sorting
			// throws.
			AL.closeResultSet(rs);
			if(ps != null) ps.close();
		}
		return lista;
	}

}
