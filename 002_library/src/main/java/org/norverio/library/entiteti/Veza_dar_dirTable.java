/*
 * Maps rows of the veza_dar_dir table, which ties a brojdir number to a brojdar number with an
 * amount, onto a Row object, and writes new rows through the database function
 * norverio.veza_dar_dir_insert. Reading goes through rsToData, which matches result columns by
 * label, so any subset or order of columns works. Writing goes through insertData, which sends the
 * fields of data together with the schema name given to the constructor. The static
 * insertDataInVezaDarDir splits an amount across open advances and inserts one link per advance it
 * uses, and getListaVezaForDIR loads the active, valid links of one brojdir.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Veza_dar_dirTable implements NorverioTable {

	/**
	 * Holds one row's values; the constructor fills non-null defaults so insertData can bind every
	 * field even when the caller sets only a few, e.g. iznos is 0 rather than null.
	 */
	public class Row {
		public long id;
		public String brojdar;
		public String brojdir;
		public NorverioDFP iznos;
		public boolean vazeci;
		public String slike;
		public String zvuk;
		public String video;
		public String username;
		public Timestamp ts;
		public String host;
		public boolean aktivan;

		public Row() {
			id = 0;
			brojdar = "";
			brojdir = "";
			iznos = new NorverioDFP(0.0);
			vazeci = true;
			slike = "";
			zvuk = "";
			video = "";
			// Starts as the operating-system user name; the enclosing constructor then tries to
			// replace it with the current group's user name.
			username = USER_NAME;
			ts = new Timestamp(0);
			host = "";
			aktivan = true;
		}
	}

	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	public Row data;
	/**
	 * Column labels and JDBC type codes of the last result set read by rsToData; null until then,
	 * and toString prints nothing while it is null.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");;
	Class rowClass;

	public Veza_dar_dirTable(Connection c, String s) {
		this.data = new Row();
		this.conn = c;
		sema = s;
		rowClass = Row.class;
		try {
			// Any failure here, such as a missing or differently typed main field, is swallowed,
			// leaving username as the operating-system user name set by Row.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch(Throwable e) {}
	}

	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is read again only for a different ResultSet instance, so calling this once per
		// row of the same cursor reads the labels once; colType is filled but not used in this
		// method.
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			final int cols = colName.length;
			for (int i=1; i <= cols; i++) {
				final String cn = colName[i-1];
				// Matching is by label, so unknown columns are skipped and fields with no matching
				// column keep their current values.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("brojdar"))
					data.brojdar = rs.getString(i);
				else if (cn.equals("brojdir"))
					data.brojdir = rs.getString(i);
				else if (cn.equals("iznos"))
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));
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
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Parameter 1 receives the returned id and parameters 2 to 13 are the schema name
			// followed by the row fields in the function's order, so the placeholder count and the
			// setter indexes must change together.
			insProc = conn.prepareCall("{? = call norverio.veza_dar_dir_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdar);	
			insProc.setString(4, data.brojdir);	
			insProc.setBigDecimal(5, data.iznos.BigDecimalValue());	
			insProc.setBoolean(6, data.vazeci);	
			insProc.setString(7, data.slike);	
			insProc.setString(8, data.zvuk);	
			insProc.setString(9, data.video);	
			insProc.setString(10, data.username);	
			// The ts slot is always bound to 0, not to data.ts.
			insProc.setLong(11, 0);
			insProc.setString(12, data.host);	
			insProc.setBoolean(13, data.aktivan);	
			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}
	
	// Spreads the DIR amount over the open advance invoices (oldest first); an advance that is used up gets marked as finished.
	public static void insertDataInVezaDarDir(NorverioTaskData td, String brojdokDIR, 
			String pozivNaBrojZaAvans, NorverioDFP iznosDIR) throws Exception {
		// Selects open, active, valid advances with the given payment reference whose brojdok has
		// 'DAR' at characters 10 to 12, oldest first by datdok; iskoristeno sums the amounts
		// already linked to each one, or 0.0 when there are no links.
		String queryDAR = 	"SELECT brojdok, iznos, " +
									"       (select case when sum(iznos) is null then 0.0 else sum(iznos) end as iskoristeno from %s.veza_dar_dir as dirdar  " +
									"        where dirdar.aktivan and dirdar.vazeci and dirdar.brojdar = dar.brojdok) as iskoristeno " +
									"FROM %s.dir_racuni_domacih_kupaca as dar " +
									"WHERE dar.aktivan AND dar.vazeci and substring(dar.brojdok, 10, 3) = 'DAR' " +
									"  and dar.poziv_na_broj_za_avans = ? " +
									"  and not dar.zavrsen order by dar.datdok";
		// The first %s is the link table's schema, used inside the subquery; the second is the
		// invoice table's schema.
		queryDAR = String.format(queryDAR, td.getSchema(NorverioTabele.SCHEMA.VEZA_DAR_DIR), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
		ResultSet rs = null;
		try {
			rs = AL.executePreparedQuery(td.getConn(), queryDAR, new Object[]{pozivNaBrojZaAvans});
			NorverioDFP ostaloDIR = new NorverioDFP(iznosDIR);
			// The loop stops when advances run out or the remaining amount reaches zero. Example:
			// 100 against advance A (iznos 80, 20 used, so 60 left) and then B with 70 left: A
			// gets a 60 link and is marked finished, leaving 40; B has more than 40, so it gets a
			// 40 link, stays open, and the loop ends.
			while(rs.next() && !ostaloDIR.equalDFP(NorverioDFP.NULA)) {
				Dir_racuni_domacih_kupacaTable dar = new Dir_racuni_domacih_kupacaTable(td.getConn(),
													td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
				// The advance is reloaded by number, and the amount used below comes from this
				// object, not from the query's iznos column.
				dar.getRacunForBrojDok(rs.getString("brojdok"));
				NorverioDFP iskoristeno = new NorverioDFP(rs.getBigDecimal("iskoristeno"));					
				NorverioDFP ostaloNaAvansu = dar.data.iznos.subtract(iskoristeno);				
				// The advance holds more than what remains, so it takes the whole remainder and
				// stays open.
				if (ostaloNaAvansu.greaterThan(ostaloDIR)) {
					Veza_dar_dirTable veza = new Veza_dar_dirTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.VEZA_DAR_DIR));
					veza.data.aktivan = true;
					veza.data.vazeci = true;
					veza.data.brojdar = dar.data.brojdok;
					veza.data.brojdir = brojdokDIR;
					veza.data.iznos = new NorverioDFP(ostaloDIR);
					veza.insertData();										
					ostaloDIR = NorverioDFP.NULA;
					continue;
				}
				// Exact match: the advance takes the remainder and is saved with zavrsen set
				// because nothing is left on it.
				if (ostaloNaAvansu.equalDFP(ostaloDIR)) {
					Veza_dar_dirTable veza = new Veza_dar_dirTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.VEZA_DAR_DIR));
					veza.data.aktivan = true;
					veza.data.vazeci = true;
					veza.data.brojdar = dar.data.brojdok;
					veza.data.brojdir = brojdokDIR;
					veza.data.iznos = new NorverioDFP(ostaloDIR);
					veza.insertData();											
					dar.data.zavrsen = true;
					dar.insertData();
					ostaloDIR = NorverioDFP.NULA;
				} else {
					Veza_dar_dirTable veza = new Veza_dar_dirTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.VEZA_DAR_DIR));
					veza.data.aktivan = true;
					veza.data.vazeci = true;
					veza.data.brojdar = dar.data.brojdok;
					veza.data.brojdir = brojdokDIR;
					veza.data.iznos = new NorverioDFP(ostaloNaAvansu);
					veza.insertData();											
					dar.data.zavrsen = true;
					dar.insertData();								
					ostaloDIR = ostaloDIR.subtract(ostaloNaAvansu);
				}					
			}
		} catch(Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}
	}

	/**
	 * Returns one object per matching link, ordered by brojdar and each filled by rsToData; the
	 * list is empty when the brojdir number has no links.
	 */
	public static ArrayList<Veza_dar_dirTable> getListaVezaForDIR(NorverioTaskData td, String brojDIR) throws Exception {
		ArrayList<Veza_dar_dirTable> lista = new ArrayList<Veza_dar_dirTable>();
		String query = "select * from %s.veza_dar_dir where aktivan and vazeci and brojdir = ? order by brojdar";
		query = String.format(query, td.getSchema(NorverioTabele.SCHEMA.VEZA_DAR_DIR));
		ResultSet rs = null;		
		try {
			rs = AL.executePreparedQuery(td.getConn(), query, new Object[]{brojDIR});
			while(rs.next()) {
				Veza_dar_dirTable veza = new Veza_dar_dirTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.VEZA_DAR_DIR));		
				veza.rsToData(rs);
				lista.add(veza);
			}
		} catch(Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}		
		return (lista);
	}

	/**
	 * Prints name=value pairs in the column order of the last result set read, so an object filled
	 * only by hand prints an empty string.
	 */
	public String toString() {
		if (colName == null)
			return("");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("brojdar"))
				v = data.brojdar;
			else if (cn.equals("brojdir"))
				v = data.brojdir;
			else if (cn.equals("iznos"))
				v = data.iznos.toString();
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
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return(sb.toString());
	}

	public void setUsername(String s) {
		data.username = s;
		return;
	}

	/**
	 * Together with isAlphaNumeric returning true, this tells NorverioTable callers that the key
	 * has no fixed length.
	 */
	public int getSifraLength() {
		return(-1);
	}

	public boolean isNumeric() {
		return(false);
	}

	public boolean isAlpha() {
		return(false);
	}

	public boolean isAlphaNumeric() {
		return(true);
	}
}
