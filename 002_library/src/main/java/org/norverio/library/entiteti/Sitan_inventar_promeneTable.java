/*
 * Maps rows of a schema's sitan_inventar_promene table, which records changes to small inventory
 * items, to and from one mutable Podaci record held in data. Reading goes through rsToData, which
 * matches result-set column labels to record fields. Writing goes through insertData, which passes
 * every field except id and ts to a stored procedure and returns the id it yields. Of the two
 * query helpers, one answers a yes/no question and the other loads the latest matching row into
 * data through rsToData. toString prints only the columns cached by the most recent rsToData call,
 * so it returns an empty string until a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Sitan_inventar_promeneTable implements NorverioTable {

	//klasa u kojoj su svi podaci tabele
	public class Podaci {
		public long id = 0L;
		public String sifra = ""; // sifra sitnog inventara
		/**
		 * An insert made before any date is set sends 1900-01-01.
		 */
		public java.sql.Date datum_isknjizenja = java.sql.Date.valueOf("1900-01-01");
		public NorverioDFP kolicina = new NorverioDFP(0.00D);
		public NorverioDFP vrednost = new NorverioDFP(0.00D);
		public String opis = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * Starts as the JVM user; the constructor replaces it with the current group's user name
		 * when that lookup succeeds.
		 */
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		/**
		 * Defaults to the moment this record is created, not to the moment of the insert.
		 */
		public Timestamp tspromene       = new java.sql.Timestamp(new java.util.Date().getTime()); // vreme promene sitnog inventara 
		public NorverioDFP revalorizacija          = new NorverioDFP(0.00D);
		public NorverioDFP revalorizacija_ispravke = new NorverioDFP(0.00D); 
		public NorverioDFP amortizacija            = new NorverioDFP(0.00D);
		public String broj_naloga               = "";
		public String prostorija                = "";
		public long id_prostorija               = 0;
		public String tip                       = "";
		public String zaduzio                   = "";
		public String oj                        = "";
	}

	//deklaracija nekih varijabli
	public Podaci data;
	private Connection conn;
	/**
	 * Compared by identity in rsToData to decide whether the cached labels and types still belong
	 * to the result set being read.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Parallel arrays: entry i-1 holds the label and the java.sql.Types code of JDBC column i.
	 */
	public String colName[] = null;
	public int colType[] = null;
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;
	
	/**
	 * Change kinds stored in the tip column as one-letter codes; getValue gives the code that is
	 * written to SQL.
	 */
	public enum tipPromene{
		AMORTIZACIJA("A"),
		REVALORIZACIJA("R"),
		DOKNJIZAVANJE("D"),
		POPIS("P"),
		PORESKA_AMORTIZACIJA("O"),
		DOKNJIZENJE_PORESKA_AMORTIZACIJA("K");

		private final String val;

		 private tipPromene(String val) {
		     this.val = val;
		 }

		 public String getValue() {
		     return val;
		 }

		 /**
		  * Reverse of getValue: for example "O" yields PORESKA_AMORTIZACIJA, while null or any
		  * other code, including a lowercase "a", yields null.
		  */
		 public static tipPromene getEnum(String ime) {
		     if (ime == null) return null;
		 	if (ime.equals("A")) {
		 		return AMORTIZACIJA;
		 	} else if (ime.equals("R")) {
		 		return REVALORIZACIJA;
		 	} else if (ime.equals("D")) {
		 		return DOKNJIZAVANJE;
		 	} else if (ime.equals("P")) {
		 		return POPIS;
		 	} else if (ime.equals("O")) {
		 		return PORESKA_AMORTIZACIJA;
		 	} else if (ime.equals("K")) {
		 		return DOKNJIZENJE_PORESKA_AMORTIZACIJA;
		 	}
		 	return null;
		 }
		
	}

	public Sitan_inventar_promeneTable(Connection conn, String sema) {
		//konstruktor klase
		data = new Podaci();

		this.conn = conn;
		this.sema = sema;
		this.dataClass = Podaci.class;
		
		// Any failure, including a missing or non-NorverioGroupInfo main field, is swallowed and the
		// JVM user name stays in place.
		try{
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa"); 
			this.data.username = agi.getImeKorisnika();
		}catch(Throwable e){} 
	}

	@Override
	public void rsToData(ResultSet rs)
			throws SQLException {
		//snima result set u data objekat
		if(colName == null || this.rs != rs) {
			// Metadata is read only when no labels are cached or a different ResultSet is passed,
			// so repeated calls while stepping through one result set reuse the arrays.
			try{
				//kreiraj imena i tipove kolona rezultata
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				this.colName = new String[cols];
				this.colType = new int[cols];
				for(int i = 1; i <= cols; i++) {
					this.colName[i - 1] = rsmd.getColumnLabel(i);
					this.colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}catch(SQLException ex) {
				//ako nije moguce doci do metadata, napisi program tako da zna
				this.colName = null;
				this.colType = null;
			}
		}
		try {
			//snimi podatke iz rezultata u data objekat
			int cols = this.colName.length;
			for(int i = 1; i <= cols; i++) {
				String cn = this.colName[i - 1];
				// Labels are matched exactly and case-sensitively; a column with no matching
				// branch is skipped and leaves data untouched.
				if(cn.equals("id"))
					this.data.id = rs.getLong(i);
				else if(cn.equals("sifra"))
					this.data.sifra = rs.getString(i);
				else if(cn.equals("datum_isknjizenja"))
					this.data.datum_isknjizenja = rs.getDate(i);
				else if(cn.equals("kolicina"))
					this.data.kolicina = new NorverioDFP ( rs.getBigDecimal(i));
				else if(cn.equals("vrednost"))
					this.data.vrednost = new NorverioDFP ( rs.getBigDecimal(i));
				else if(cn.equals("opis"))
					this.data.opis = rs.getString(i);
				else if(cn.equals("vazeci"))
					this.data.vazeci = rs.getBoolean(i);
				else if(cn.equals("slike"))
					this.data.slike = rs.getString(i);
				else if(cn.equals("zvuk"))
					this.data.zvuk = rs.getString(i);
				else if(cn.equals("video"))
					this.data.video = rs.getString(i);
				else if(cn.equals("username"))
					this.data.username = rs.getString(i);
				else if(cn.equals("ts"))
					this.data.ts = rs.getTimestamp(i);
				else if(cn.equals("host"))
					this.data.host = rs.getString(i);
				else if(cn.equals("aktivan"))
					this.data.aktivan = rs.getBoolean(i);
				else if(cn.equals("tspromene"))
					this.data.tspromene = rs.getTimestamp(i);
				else if(cn.equals("revalorizacija"))          
					this.data.revalorizacija = new NorverioDFP ( rs.getBigDecimal(i));         
				else if(cn.equals("revalorizacija_ispravke")) 
					this.data.revalorizacija_ispravke = new NorverioDFP ( rs.getBigDecimal(i));
				else if(cn.equals("amortizacija"))            
					this.data.amortizacija = new NorverioDFP ( rs.getBigDecimal(i));           
				else if(cn.equals("broj_naloga"))
					this.data.broj_naloga = rs.getString(i);
				else if(cn.equals("prostorija"))
					this.data.prostorija = rs.getString(i);
				else if(cn.equals("id_prostorija"))
					this.data.id_prostorija = rs.getLong(i);
				else if(cn.equals("tip"))
					this.data.tip = rs.getString(i);
				else if(cn.equals("zaduzio"))
					this.data.zaduzio = rs.getString(i);
				else if(cn.equals("oj"))
					this.data.oj = rs.getString(i);
			}
		} catch(SQLException ex) {
			throw ex;
		}
	}

	@Override
	public long insertData()
			throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			// The procedure's return value, the new row's id, is registered as BIGINT at index 1;
			// the inputs then run from 2 to 25 with sema first, so any change to the procedure's
			// parameter list must keep this index order.
			insProc = conn.prepareCall(
					"{? = call norverio.sitan_inventar_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setDate(4, data.datum_isknjizenja);
			insProc.setBigDecimal(5, data.kolicina.BigDecimalValue());
			insProc.setBigDecimal(6, data.vrednost.BigDecimalValue());
			insProc.setString(7, data.opis);
			insProc.setBoolean(8, data.vazeci);
			insProc.setString(9, data.slike);
			insProc.setString(10, data.zvuk);
			insProc.setString(11, data.video);
			insProc.setString(12, data.username);
			// The ts slot always receives the constant 0; data.ts is not sent.
			insProc.setLong(13, 0);
			insProc.setString(14, data.host);
			insProc.setBoolean(15, data.aktivan);
			insProc.setTimestamp(16, data.tspromene);
			insProc.setBigDecimal(17, data.revalorizacija.BigDecimalValue());
			insProc.setBigDecimal(18, data.revalorizacija_ispravke.BigDecimalValue());
			insProc.setBigDecimal(19, data.amortizacija.BigDecimalValue());
			insProc.setString(20, data.broj_naloga);
			insProc.setString(21, data.prostorija);
			insProc.setLong(22, data.id_prostorija);
			insProc.setString(23, data.tip);
			insProc.setString(24, data.zaduzio);
			insProc.setString(25, data.oj);
			insProc.execute();
			// The id comes only from the out parameter; data.id is left unchanged.
			id = insProc.getLong(1);
		} catch(SQLException ex) {
			throw ex;
		} finally {
			// Runs in finally, so the statement is released whether execute succeeds or throws.
			if(insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	@Override
	public String toString() {
		//dobavi sve podatke iz data objekta u vidu stringa
		if(colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if(cn.equals("id"))
				v = String.valueOf(data.id);
			else if(cn.equals("sifra"))
				v = data.sifra;
			else if(cn.equals("datum_isknjizenja"))
				v = String.valueOf(data.datum_isknjizenja);
			else if(cn.equals("kolicina"))
				v = data.kolicina.toString();
			else if(cn.equals("vrednost"))
				v = data.vrednost.toString();
			else if(cn.equals("opis"))
				v = data.opis;
			else if(cn.equals("vazeci"))
				v = String.valueOf(data.vazeci);
			else if(cn.equals("slike"))
				v = data.slike;
			else if(cn.equals("zvuk"))
				v = data.zvuk;
			else if(cn.equals("video"))
				v = data.video;
			else if(cn.equals("username"))
				v = data.username;
			else if(cn.equals("ts"))
				v = String.valueOf(data.ts);
			else if(cn.equals("host"))
				v = data.host;
			else if(cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			else if(cn.equals("tspromene"))
				v = String.valueOf(data.tspromene);
			else if(cn.equals("revalorizacija"))
				v = data.revalorizacija.toString();          
			else if(cn.equals("revalorizacija_ispravke"))
				v = data.revalorizacija_ispravke.toString(); 
			else if(cn.equals("amortizacija"))
				v = data.amortizacija.toString();            
			else if(cn.equals("broj_naloga"))
				v = data.broj_naloga;
			else if(cn.equals("prostorija"))
				v = data.prostorija;
			else if(cn.equals("id_prostorija"))
				v = String.valueOf(data.id_prostorija);
			else if(cn.equals("tip"))
				v = data.tip;
			else if(cn.equals("zaduzio"))
				v = data.zaduzio;
			else if(cn.equals("oj"))
				v = data.oj;
			// Each column becomes "label=value " in result-set order, e.g. "id=5 sifra=A1 " for a
			// two-column row, and the whole string ends with a newline.
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * True when an active, valid POPIS row exists for this sifra on exactly this date; datum is
	 * inserted into the SQL text formatted as yyyy-MM-dd, so the column comparison depends on that
	 * format.
	 */
	public boolean postojiPopisanSitanInventar(String sifra, Date datum) throws Exception {
		
		// A query that throws is logged and passed on to the caller.
		boolean postoji = true;
		
		// Only sifra is a bound parameter; the schema, the POPIS code "P" and the formatted date
		// are placed in the SQL text by String.format.
		String sql = String.format(
		"SELECT sifra FROM %s.sitan_inventar_promene WHERE aktivan and vazeci       "
	     +"and sifra = ?       "
	     +"and tip = '%s'       "
	     +"and datum_isknjizenja = '%s' ",
	     sema,tipPromene.POPIS.getValue(),
	     datum == null ? null : new java.text.SimpleDateFormat("yyyy-MM-dd").format(datum));

	    try {
	      ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] { sifra });
	      // Only whether a row exists matters and the selected value is never read; the initial
	      // true is always replaced unless the query throws.
	      if (rset.next()){
	    	  postoji = true;
	      }else{
	    	  postoji = false;
	      }
	    } catch (Exception ex) {
	    	AL.logException(ex);
	    	throw ex;
	    }
	    
	    return postoji;
		
	}
	
	/**
	 * Loads into data the active, valid row for this sifra with a positive kolicina and the latest
	 * datum_isknjizenja; when no row matches, data is left as it was and no exception is thrown.
	 */
	public void getPoslednjeIsknjizavanjeZaSredstvo(String sifra) throws SQLException  {
	    String sql = String.format(
	      "SELECT * \n"
	     +"  FROM %s.sitan_inventar_promene \n"
	     +" WHERE aktivan AND vazeci AND sifra = ? AND kolicina > 0 \n"
	     +" ORDER BY datum_isknjizenja DESC \n"
	     +" LIMIT 1 \n"
	     ,sema);
	    
	    PreparedStatement psProm = conn.prepareStatement(sql);
	    psProm.setString(1, sifra);
	    ResultSet rsProm = psProm.executeQuery();
	    
	    try{
	      if (rsProm.next()){
	        rsToData(rsProm);
	      }
	    }catch(SQLException e){
	      // Any SQLException while copying the row is rethrown with SQLState "notfnd" and a
	      // message naming the sifra.
	      throw new SQLException("Ne postoji isknjiženje za sitan inventar '" + sifra + "'", "notfnd");
	    }finally{
	      // Both the result set and the statement are closed whether the copy succeeds or fails.
	      AL.closeResultSet(rsProm);
	      psProm.close();
	 }
	}

	@Override
	public void setUsername(String username) {
		this.data.username = username;
		
	}

	/**
	 * Returns -1 for the sifra length; of the three kind checks only isAlphaNumeric returns true.
	 */
	@Override
	public int getSifraLength() {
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
	
}
