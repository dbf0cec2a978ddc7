/*
 * Loads, saves and prints single article rows from the artikli table of a configurable schema,
 * keeping the current row in one mutable Artikal record. Each lookup runs a query, moves to the
 * first row and hands it to rsToData, which copies matching columns into data and caches the
 * result set's column labels. toString later walks that cached label list, so it prints only the
 * columns of the last row read and returns an empty string before any read. insertData sends every
 * field of data to a stored function, and getArtikliJM builds a sorted map from unit code to unit
 * name.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;
import java.util.TreeMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Holds connection state, the current record and the column metadata cache; one instance is meant
 * to be reused across lookups, and fields a query does not return keep their earlier values.
 */
public class ArtikliTable implements NorverioTable {
	
	/**
	 * The single shared record filled by rsToData, read by insertData and toString, and changed by
	 * setUsername.
	 */
	public Artikal data;

	private Connection conn;

	/**
	 * Identity of the result set whose metadata is cached in colName and colType; it is compared
	 * by reference, not by content.
	 */
	private ResultSet rs = null;

	private String sema;

	/**
	 * Schema of the units-of-measure table; when null, getArtikliJM does not try to resolve unit
	 * names.
	 */
	private String semaJM;
	
	/**
	 * colName and colType are parallel arrays: index i-1 holds the label and SQL type of JDBC
	 * column i.
	 */
	public String[] colName = null;

	public int[] colType = null;
	
	/**
	 * Read once when the class loads and used as the default username of each new Artikal.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	
	Class artikalClass;
	/**
	 * Non-static inner class, so an Artikal can only exist with an enclosing ArtikliTable;
	 * defaults are empty strings, zero numbers, mostly true flags and a timestamp at epoch 0.
	 */
	public class Artikal {
		public long        id           = 0L;
		public String      sifra        = "";
		public String      naziv        = "";
		public String      skrnaziv     = "";
		public String      klas         = "";
		public String      jm           = "";
		public String      tarifa       = "";
		public short       vek          = 0;
		public short       garantrok    = 0;
		public String      serbroj      = "";
		public NorverioDFP    kalo         = new NorverioDFP("0");
		public String      proizvodjac  = "";
		public boolean     vazeci       = true;
		public String      slike        = "";
		public String      zvuk         = "";
		public String      video        = "";
		public String      username     = USER_NAME;
		public Timestamp   ts           = new Timestamp(0);
		public String      host         = "";
		public boolean     aktivan      = true;
		public String      sifra1       = "";
		public String      sifra2       = "";
		public String      sifra3       = "";
		public String      ctklas       = "";      //klasifikacija iz cenovnika !
		public boolean     koristi_se    = true;
		public String      sifra_radno_mesto = ""; //rejon za popis po rejonima
		public short      brojdprps    = 0;
		public boolean    kontrola_poj      = true;
		public String     sinhronizacija    = "";
		public String     prn_veza_artikli  = "";
		public boolean    artikal_je_sklop  = false;
		
	}
	
	/**
	 * Maps each way an article can be chosen to its display label; getEnum turns a label back into
	 * the constant.
	 */
	public enum TipIzboraArtiklaEnum {
		SIFRA("šifra"), EAN("EAN"), SIFRA1("šifra1"), SIFRA2("šifra2"), SIFRA3("šifra3");
		
		private final String val;
		TipIzboraArtiklaEnum (String val) {
			this.val = val;
		}
		
		public String getValue() {
			return val;
		}
		
		/**
		 * Matching is exact and case-sensitive, for example "šifra1" gives SIFRA1 while "Šifra1",
		 * any other text or null gives null.
		 */
		public static TipIzboraArtiklaEnum getEnum(String ime) {
			if (ime == null) return null;
			if (ime.equals("šifra")) return SIFRA;
			else if (ime.equals("EAN")) return EAN;
			else if (ime.equals("šifra1")) return SIFRA1;
			else if (ime.equals("šifra2")) return SIFRA2;
			else if (ime.equals("šifra3")) return SIFRA3;
			else return null;
		}
		
	}
	//~--- constructors -------------------------------------------------------

	public ArtikliTable(Connection conn, String sema) {
		// Passes a null semaJM, so instances built this way report every unit in getArtikliJM as
		// unknown.
		this(conn,sema,null);
	}	
	
	public ArtikliTable(Connection conn, String sema,String semaJM) {
	  data           = new Artikal();
		this.conn      = conn;
		this.sema      = sema;
		artikalClass   = Artikal.class;
		this.semaJM    = semaJM;
		// Replaces the system user name with the current group's user name; any Throwable is
		// swallowed, so if the lookup fails data.username stays as USER_NAME.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika(); 
		} catch (Throwable th) {
			
		}
	}

	//~--- methods ------------------------------------------------------------
	@Override
	public  void rsToData(ResultSet rs) throws SQLException {
		if ((colName == null) || (this.rs != rs)) {      //optimizacija: metapodaci se citaju samo za novi ResultSet
			try {
				ResultSetMetaData rsmd  = rs.getMetaData();
				int               cols  = rsmd.getColumnCount();

				colName = new String[cols];
				colType = new int[cols];

				for (int i = 1; i <= cols; i++) {
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}

				// Remembering this result set lets later calls for further rows of the same query
				// skip reading the metadata again.
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		
		
		
		try {
			int cols = colName.length;			
			// Each known column label is copied into the field of the same name; labels are
			// compared case-sensitively, unknown labels are skipped, and fields with no column in
			// the result keep whatever value they had.
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				// Numeric and boolean columns use the primitive getters, so a SQL NULL there
				// arrives as 0 or false rather than null.
				if      (cn.equals("id"))                data.id                       = rs.getLong(i);
				else if (cn.equals("sifra"))             data.sifra                    = rs.getString(i);
				else if (cn.equals("naziv"))             data.naziv                    = rs.getString(i);
				else if (cn.equals("skrnaziv"))          data.skrnaziv                 = rs.getString(i);
				else if (cn.equals("klas"))              data.klas                     = rs.getString(i);
				else if (cn.equals("ctklas"))            data.ctklas                   = rs.getString(i);
				else if (cn.equals("jm"))                data.jm                       = rs.getString(i);
				else if (cn.equals("tarifa"))            data.tarifa                   = rs.getString(i);
				else if (cn.equals("vek"))               data.vek                      = rs.getShort(i);
				else if (cn.equals("garantrok"))         data.garantrok                = rs.getShort(i);
				else if (cn.equals("serbroj"))           data.serbroj                  = rs.getString(i);
				else if (cn.equals("kalo"))              data.kalo                     = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("proizvodjac"))       data.proizvodjac              = rs.getString(i);
				else if (cn.equals("vazeci"))            data.vazeci                   = rs.getBoolean(i);
				else if (cn.equals("slike"))             data.slike                    = rs.getString(i);
				else if (cn.equals("zvuk"))              data.zvuk                     = rs.getString(i);
				else if (cn.equals("video"))             data.video                    = rs.getString(i);
				else if (cn.equals("username"))          data.username                 = rs.getString(i);
				else if (cn.equals("ts"))                data.ts                       = rs.getTimestamp(i);
				else if (cn.equals("host"))              data.host                     = rs.getString(i);
				else if (cn.equals("aktivan"))           data.aktivan                  = rs.getBoolean(i);
				else if (cn.equals("sifra1"))            data.sifra1                   = rs.getString(i);
				else if (cn.equals("sifra2"))            data.sifra2                   = rs.getString(i);
				else if (cn.equals("sifra3"))            data.sifra3                   = rs.getString(i);
				else if (cn.equals("koristi_se"))        data.koristi_se               = rs.getBoolean(i);
				else if (cn.equals("sifra_radno_mesto")) data.sifra_radno_mesto        = rs.getString(i);
				else if (cn.equals("brojdprps"))         data.brojdprps                = rs.getShort(i);
				else if (cn.equals("brojdprps"))         data.brojdprps                = rs.getShort(i);
				else if (cn.equals("kontrola_poj"))      data.kontrola_poj             = rs.getBoolean(i);
				else if (cn.equals("sinhronizacija"))    data.sinhronizacija           = rs.getString(i);
				else if (cn.equals("prn_veza_artikli"))  data.prn_veza_artikli         = rs.getString(i);
				else if (cn.equals("artikal_je_sklop"))  data.artikal_je_sklop         = rs.getBoolean(i);							

			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The positions here must match the parameter order of norverio.artikli_insert exactly. Parameter
	 * 1 is the BIGINT return value, 2 is the schema, 3 to 32 are the article fields, 31
	 * placeholders after the return marker in all.
	 */
	@Override
	public long insertData() throws SQLException {
		// Stays 0 only if execute throws, in which case the exception is rethrown and this value
		// is never returned.
		long fun_ret = 0L;
		
 		CallableStatement insProc  = null;

		try {
			insProc = conn.prepareCall("{? = call norverio.artikli_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			// Binds the target schema as the function's first argument, so one stored function
			// serves any schema.
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setString(5, data.skrnaziv);
			insProc.setString(6, data.klas);
			insProc.setString(7, data.jm);
			insProc.setString(8, data.tarifa);
			insProc.setShort (9, data.vek);
			insProc.setShort(10, data.garantrok);
			insProc.setString(11, data.serbroj);
			// kalo must not be null here, because its BigDecimal value is read directly.
			insProc.setBigDecimal(12, data.kalo.BigDecimalValue());
			insProc.setString(13, data.proizvodjac);
			insProc.setBoolean(14, data.vazeci);
			insProc.setString(15, data.slike);
			insProc.setString(16, data.zvuk);
			insProc.setString(17, data.video);
			insProc.setString(18, data.username);
			// Position 19 is bound to the constant 0L rather than to a field of data.
			insProc.setLong(19, 0L);
			insProc.setString(20, data.host);
			insProc.setBoolean(21, data.aktivan);
			insProc.setString(22, data.sifra1);
			insProc.setString(23, data.sifra2);
			insProc.setString(24, data.sifra3);
			insProc.setString(25, data.ctklas);
			insProc.setBoolean(26, data.koristi_se);
			insProc.setString(27, data.sifra_radno_mesto);
			insProc.setShort(28, data.brojdprps);
			insProc.setBoolean(29, data.kontrola_poj);
			insProc.setString(30, data.sinhronizacija);
			insProc.setString(31, data.prn_veza_artikli);
			insProc.setBoolean(32, data.artikal_je_sklop);

			insProc.execute();
			// The BIGINT registered as output parameter 1 is the function's return value and is
			// passed back to the caller unchanged.
			fun_ret =insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {			
			// Closing in finally releases the statement whether the call succeeded or threw.
			if (insProc != null) insProc.close();
			insProc = null;
		}

		return fun_ret;
	}

	@Override
	public String toString() {

		// No result set has been read yet, so there is no column list to print.
		if (colName == null) return "";
		StringBuilder sb = new StringBuilder();
		// Output follows the cached column order, for example a row with id 5 and sifra "R001"
		// read through SELECT id, sifra gives "id=5 sifra=R001 " followed by a newline.
		for (int i = 0; i < colName.length; i++) {		
					String cn = colName[i];
					String v  = "";
					// Labels with no matching branch print with an empty value, as v starts as "".
					if (cn.equals("id"))                v = String.valueOf(data.id);
					else if (cn.equals("sifra"))        v = data.sifra;
					else if (cn.equals("naziv"))        v = data.naziv;
					else if (cn.equals("skrnaziv"))     v = data.skrnaziv;
					else if (cn.equals("klas"))         v = data.klas;
					else if (cn.equals("jm"))           v = data.jm;
					else if (cn.equals("tarifa"))       v = data.tarifa;
					else if (cn.equals("vek"))          v = String.valueOf(data.vek);
					else if (cn.equals("garantrok"))    v = String.valueOf(data.garantrok);
					else if (cn.equals("serbroj"))      v = data.serbroj;
					else if (cn.equals("kalo"))         v = data.kalo.toString();
					else if (cn.equals("proizvodjac"))  v = data.proizvodjac;
					else if (cn.equals("vazeci"))       v = String.valueOf(data.vazeci);
					else if (cn.equals("slike"))        v = data.slike;
					else if (cn.equals("zvuk"))         v = data.zvuk;
					else if (cn.equals("video"))        v = data.video;
					else if (cn.equals("username"))     v = data.username;
					else if (cn.equals("ts"))           v = String.valueOf(data.ts);
					else if (cn.equals("host"))         v = data.host;
					else if (cn.equals("aktivan"))      v = String.valueOf(data.aktivan);
					else if (cn.equals("sifra1"))       v = data.sifra1;
					else if (cn.equals("sifra2"))       v = data.sifra2;
					else if (cn.equals("sifra3"))       v = data.sifra3;
					else if (cn.equals("ctklas"))       v = data.ctklas;
					else if (cn.equals("koristi_se"))   v = String.valueOf(data.koristi_se);
					else if (cn.equals("sifra_radno_mesto"))   v = data.sifra_radno_mesto;
					else if (cn.equals("brojdprps"))   v = String.valueOf(data.brojdprps);
					else if (cn.equals("kontrola_poj"))       v = String.valueOf(data.kontrola_poj);
					else if (cn.equals("sinhronizacija"))   v = data.sinhronizacija;
					else if (cn.equals("prn_veza_artikli"))   v = data.prn_veza_artikli;
					else if (cn.equals("artikal_je_sklop"))  v = String.valueOf(data.artikal_je_sklop);
					sb.append(cn).append("=").append(v).append(" ");
	 
		}
		sb.append("\n");

		return sb.toString();
	}
	
	public void getArtikalForID(long id) throws Exception {			
			// id is a long formatted with %d, so only digits reach the SQL text; the schema name
			// is inserted as text.
			String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE id=%d", sema,id);
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				rset = stmt.executeQuery(sqlQuery);
				// Only the first row is used, and a missing id turns into a plain Exception rather
				// than an SQLException.
				if (!rset.next()) {
					throw new Exception("Ne postoji ID " + id + " notfnd");
				}
				rsToData(rset);
			} catch (SQLException e) {
				throw e;
			} finally {
				// Close failures are swallowed so they cannot hide the exception that ended the
				// try block.
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Exception e) {
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Exception e) {
					}
				}
			}
	}


	public void getArtikalForSifra(String sifra) throws Exception {
		// This lookup and getArtikalForSifra1 require both aktivan and vazeci, while the sifra2,
		// sifra3 and work-place lookups only require aktivan.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and vazeci and sifra=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] {sifra});
		try {
			 if (!rset.next()) {
				throw new Exception("Ne postoji artikal '" + sifra + "' notfnd");
			}
			rsToData(rset);
		} finally {
			// The result set is closed even when the not-found exception is thrown.
			AL.closeResultSet(rset);
		}
	}

	public void getArtikalForSifra1(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and vazeci and sifra1=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				throw new Exception("Ne postoji artikal sifra1='" + sifra + "' notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	public void getArtikalForSifra2(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and sifra2=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				throw new Exception("Ne postoji artikal sifra2='" + sifra + "' notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	public void getArtikalForSifra2RiliG(String sifra) throws Exception {
		// Adds a filter on the first character of sifra, so only articles whose code starts with R
		// or G match.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and sifra2=? and (substring(sifra,1,1) = 'R' or substring(sifra,1,1) = 'G')", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				throw new Exception("Ne postoji artikal sifra2='" + sifra + "' notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}

	
	public void getArtikalForSifra2ilike(String sifra) throws Exception {
		// The appended % turns the argument into a prefix, and ilike ignores case, so "ab" matches
		// a sifra2 of "ABC1" when sifra starts with R.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and sifra2 ilike ? and substring(sifra, 1,1) = 'R' ", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] {sifra + "%"});
		try {
			if (!rset.next()) {
				throw new Exception("Ne postoji artikal sifra2 ilike '" + sifra + "' notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	public void getArtikalForSifra3(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and sifra3=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				throw new Exception("Ne postoji artikal sifra3='" + sifra + "' notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	public void getArtikalForSifrRadnoMesto(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and sifra_radno_mesto=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				throw new Exception("Ne postoji artikal sifra_radno_mesto='" + sifra + "' notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}	
	/**
	 * Inverse of getArtikalForSifra: it succeeds only when no active, valid article has the code,
	 * and it leaves data untouched.
	 */
	public void postojiArtikalZaSifra(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and vazeci and sifra=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[] {sifra});
		try {
			if (rset.next()) {
				throw new Exception("Već postoji artikal sa šifrom: '" + sifra + "'");
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	/**
	 * Returns the first character of the current code, for example "R1234" gives "R", and an empty
	 * code gives null.
	 */
	public String getVrstaArtikala() {
		if (data.sifra.length() == 0) return null;
		return data.sifra.substring(0,1);
	}

	 /**
	  * Returns the distinct unit codes of active, valid articles in code order, as TreeMap sorts
	  * its keys.
	  */
	 public Map<String,String> getArtikliJM() throws Exception {
		 Map<String,String> jmhash = new TreeMap<>();
		 Jedinice_meraTable jmt=null;
		 
		 if (semaJM != null) {
			 // One units table object is reused for every code, so each lookup overwrites jmt.data
			 // before naziv is read from it.
			 jmt = new Jedinice_meraTable(conn,semaJM);
		 }
		 
		 String sqlQuery = String.format("SELECT DISTINCT jm FROM  %s.artikli WHERE aktivan and vazeci", sema);
		 ResultSet rset = AL.executeQuery(conn,sqlQuery);
		 try {
			 while(rset.next()) {
				String naziv = "Nepoznata JM";
				String jm = rset.getString(1);
				if (jmt != null) {
					try {
						// A failed lookup is ignored, so naziv keeps "Nepoznata JM".
						jmt.getJMForSifra(jm);
						naziv = "" + jmt.data.naziv;
					} catch (Exception ex) {}
				}
				jmhash.put(jm, naziv);
			}
		 } finally {
			 AL.closeResultSet(rset);
		 }
		 return jmhash;
	 }
	 
     /**
      * Static helper that takes its connection and schema from the task data instead of an
      * instance, and also requires koristi_se to be true.
      */
     public static String getSifraFofSifra2(NorverioTaskData td, String sifra2) throws Exception  {
		 String sql = String.format("select sifra from %s.artikli where aktivan and vazeci and sifra2 = ? and koristi_se",  td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
		 ResultSet rs = null;
		 try {
			rs = AL.executePreparedQuery(td.getConn(),sql, new Object[] {sifra2});
			
			// When several rows match, only the first sifra is returned.
			if (!rs.next()) {
				throw new Exception("Ne postoji artikal za sifra2=" + sifra2);
			}
			return rs.getString("sifra");
		 } catch (Exception ex) {
			 // The failure is logged here and then rethrown, so callers still see the exception.
			 AL.logException(ex, false);
			 throw ex;
		 } finally {
			 AL.closeResultSet(rs);
		 }
	 }

	@Override
	public void setUsername(String username) {
		// Changes only the record in memory; it takes effect on the next insertData.
		data.username = username;			
		
	}

	/**
	 * Later queries and inserts use the new schema; cached column metadata is kept.
	 */
	public void setSema(String sema) {
		this.sema = sema;
		
	}

	@Override
	public int getSifraLength() {
		// Codes handled by this table report a fixed length of 7 characters.
		return 7;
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
