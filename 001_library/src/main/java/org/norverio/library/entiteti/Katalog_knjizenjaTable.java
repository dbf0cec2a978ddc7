/*
 * Maps rows of a schema's katalog_knjizenja table onto the inner Data object and writes Data back
 * through a stored procedure. rsToData fills data from the current row of a result set, using
 * column labels it caches for each result set. toString walks the same cached labels, so it prints
 * nothing until a row has been read. getStavovi and setKnjizenje run their own queries against the
 * schema given to the constructor and feed the rows through rsToData. insertData sends the fields
 * of data, plus that schema name, to the insert procedure and returns the id it yields.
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
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioTable;

public class Katalog_knjizenjaTable implements NorverioTable {

	/**
	 * Filled by rsToData and read by insertData and toString; one instance holds one row at a
	 * time, so each new rsToData call overwrites the previous row.
	 */
	public Data data; // podaci u jednom redu Sema.Katalog knjizenja
	private Connection conn; //konekcija do baze
	/**
	 * The result set whose labels are held in colName and colType; it is compared by reference
	 * only, so any different result set object triggers a reload of the labels.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Labels in column order, with index 0 standing for JDBC column 1; null until rsToData has
	 * read metadata.
	 */
	public String[] colName = null; // mogući validni nazivi kolona
	public int[] colType = null; // tipovi

	public final static String USER_NAME = System.getProperty("user.name");
	Class dataClass;
	
	//podaci iz tabele Katalog knjizenja
	public class Data {
		
		// promenljive koje su kolone u katalogu knjizenja
 		
		public long id = 0;
		public String naziv_knjizenja = ""; //naziv knjizenja
		public String stav_broj = ""; //broj stava
		public String konto = ""; //konto na koji knjizi
		public String vrsta_promene = ""; //duguje, potrazuje, npr.
		/**
		 * Both validity dates start at 1900-01-01 and ts starts at epoch millisecond 0, so a Data
		 * that was never loaded still has non-null values for insertData and toString.
		 */
		public Date od_kada_vazi = Date.valueOf("1900-01-01"); // od kada vazi
		public Date do_kada_vazi = Date.valueOf("1900-01-01");// do kada vazi
		public int id_tree = 0; //id u hijerarhijskom stablu
		public int parent = 0; //id roditelja u hijerarhijskom stablu
		public boolean vazeci = true; // da li je vazeci
		public String slike = ""; //string masiv za slike
		public String zvuk = ""; //string masiv za zvuke
		public String video = ""; //string masiv za videolinkove ili fajlove
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true; //aktivnost
		public String tip_knjizenja = "";  //za koje se dokumente vezuje knjizenje
		/**
		 * Default stav before any row is loaded; a row with a norverio_stav column replaces it.
		 */
		public NorverioKnjizenjaEnum.DokumentaEnum norverio_stav = NorverioKnjizenjaEnum.DokumentaEnum.KONTO_DOBAVLJACA;

	}

	//konstruktor
	public Katalog_knjizenjaTable(Connection conn, String sema) {
		
		// Data is created before the username lookup below, because that lookup writes into it.
		data = new Data();

		this.conn = conn;
		this.sema = sema;
		dataClass = Katalog_knjizenjaTable.Data.class;
		// Any Throwable from the group lookup, the cast or getImeKorisnika is swallowed, so
		// data.username keeps the value of the user.name system property.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) { // nepostoji ovo polje, aplikacija po konzoli npr
		}
	}

	// vadi se iz result seta u data

	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		
		/*		CACHE */ 
		if (colName==null || this.rs!=rs) {
			// Runs only on the first call or when a different result set arrives; rows read one
			// after another from the same result set reuse the cached labels.
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i=1; i <= cols; i++ ) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs=rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		
		int cols = 0;
		try {

			cols = colName.length;
			
			// Labels are compared with equals, so case and spelling must match exactly; unmatched
			// labels are skipped, and fields whose columns are absent keep their earlier values.
			// SQL NULL gives null for strings, dates and timestamps, and 0 or false from the
			// numeric and boolean getters, as JDBC defines.
			for (int i=1; i <= cols; i++ ) {
				String cn = colName[i-1];
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				}
				else if (cn.equals("naziv_knjizenja")) {
					data.naziv_knjizenja = rs.getString(i);
				}
				else if (cn.equals("stav_broj")) {
					data.stav_broj = rs.getString(i);
				}
				else if (cn.equals("konto")) {
					data.konto = rs.getString(i);
				}
				else if (cn.equals("vrsta_promene")) {
					data.vrsta_promene = rs.getString(i);
				}
				else if (cn.equals("od_kada_vazi")) {
					data.od_kada_vazi = rs.getDate(i);
				}
				else if (cn.equals("do_kada_vazi")) {
					data.do_kada_vazi = rs.getDate(i);
				}
				else if (cn.equals("id_tree")) {
					data.id_tree = rs.getInt(i);
				}
				else if (cn.equals("parent")) {
					data.parent = rs.getInt(i);
				}
				
				else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i);
				}
				else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				}
				else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				}
				else if (cn.equals("video")) {
					data.video = rs.getString(i);
				}
				else if (cn.equals("username")) {
					data.username = rs.getString(i);
				}
				else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				}
				else if (cn.equals("host")) {
					data.host = rs.getString(i);
				}
				else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
				}
				else if (cn.equals("tip_knjizenja")) {
					data.tip_knjizenja = rs.getString(i);
				}
				else if (cn.equals("norverio_stav")) {
					// norverio_stav is stored as text and turned into the enum through
					// DokumentaEnum.getEnum.
					data.norverio_stav = NorverioKnjizenjaEnum.DokumentaEnum.getEnum(rs.getString(i));
				}
			}

		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException {

		CallableStatement insProc = null;
		long id = 0;
		try {
			// One return slot plus 19 inputs: the schema name, then the Data fields in declaration
			// order with id left out.
			insProc = conn
					.prepareCall("{? = call norverio.katalog_knjizenja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.naziv_knjizenja);
			insProc.setString(4, data.stav_broj);
			insProc.setString(5, data.konto);
			insProc.setString(6, data.vrsta_promene);
			insProc.setDate(7, data.od_kada_vazi);
			insProc.setDate(8, data.do_kada_vazi);
			insProc.setInt(9, data.id_tree);
			insProc.setInt(10, data.parent);
			insProc.setBoolean(11, data.vazeci);
			insProc.setString(12, data.slike);
			insProc.setString(13, data.zvuk);
			insProc.setString(14, data.video);
			insProc.setString(15, data.username);
			// The literal 0 sits where ts falls in that order; data.ts itself is not sent.
			insProc.setLong(16, 0);
			insProc.setString(17, data.host);
			insProc.setBoolean(18, data.aktivan);
			insProc.setString(19, data.tip_knjizenja);
			// Sent as the enum's text value, the same form rsToData reads back through getEnum.
			insProc.setString(20, data.norverio_stav.getValue());
			insProc.execute();
			id = insProc.getLong(1);
			
	
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc!=null) {
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}

	@Override
	public String toString() {

		// Before any rsToData call there are no labels, so the result is the empty string.
		if (colName == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		for (int i=0; i<colName.length; i++)
		{
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			}
			else if (cn.equals("naziv_knjizenja")) {
				v = data.naziv_knjizenja;
			}
			else if (cn.equals("stav_broj")) {
				v = data.stav_broj;
			}
			else if (cn.equals("konto")) {
				v = data.konto;
			}
			else if (cn.equals("vrsta_promene")) {
				v = data.vrsta_promene;
			}
			else if (cn.equals("od_kada_vazi")) {
				v = data.od_kada_vazi.toString();
			}
			else if (cn.equals("do_kada_vazi")) {
				v = data.do_kada_vazi.toString();
			}
			else if (cn.equals("id_tree")) {
				v = String.valueOf(data.id_tree);
			}
			else if (cn.equals("parent")) {
				v = String.valueOf(data.parent);
			}
			
			else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			}
			else if (cn.equals("slike")) {
				v = data.slike;
			}
			else if (cn.equals("zvuk")) {
				v = data.zvuk;
			}
			else if (cn.equals("video")) {
				v = data.video;
			}
			else if (cn.equals("username")) {
				v = data.username;
			}
			else if (cn.equals("ts")) {
				v = data.ts.toString();
			}
			else if (cn.equals("host")) {
				v = data.host;
			}
			else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}
			else if (cn.equals("tip_knjizenja")) {
				v = String.valueOf(data.tip_knjizenja);
			}
			else if (cn.equals("norverio_stav")) {
				v = String.valueOf(data.norverio_stav.getValue());
			}
			// Each column adds "label=value " in column order, and a newline ends the text; with
			// columns id and konto holding 7 and "2410" the result is "id=7 konto=2410 \n". A
			// label with no branch prints as "label= ".
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");

		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}
	
	@Override
	public int getSifraLength() {
		// Returns -1, where the two partner tables return 1.
		return -1;
	}
	
	@Override
	public boolean isNumeric()
	{
		return false;
	}
	
	@Override
	public boolean isAlpha()
	{
		return false;
	}
	
	@Override
	public boolean isAlphaNumeric()
	{
		return true;
	}
	
	/**
	 * Loads the active, valid top-level posting (parent=0) named naziv into this object, then
	 * returns its active, valid child rows keyed by their norverio_stav.
	 */
	public HashMap<NorverioKnjizenjaEnum.DokumentaEnum,Katalog_knjizenjaTable> getStavovi(String naziv) throws Exception {
		
		// The schema name is placed into the query text by String.format, while naziv is bound as
		// a parameter.
		String sqlQuery ="SELECT * FROM  %s.katalog_knjizenja WHERE aktivan and vazeci and parent=0 and naziv_knjizenja= ? ";
		
		sqlQuery = String.format(sqlQuery, this.sema);
		
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { naziv });
		ResultSet rsetStavke = null;
		HashMap<NorverioKnjizenjaEnum.DokumentaEnum,Katalog_knjizenjaTable> res = new HashMap<NorverioKnjizenjaEnum.DokumentaEnum,Katalog_knjizenjaTable>();
		
		try {
			// Only the first matching header row is used if several rows share the name.
			if(rset.next()) {
				this.rsToData(rset);

				// Child rows are found by a parent value equal to the header's id_tree, not to its
				// id.
				sqlQuery = "SELECT * FROM  %s.katalog_knjizenja WHERE aktivan and parent=? and vazeci";
				sqlQuery = String.format(sqlQuery, this.sema);
				rsetStavke = AL.executePreparedQuery(this.conn, sqlQuery, data.id_tree);

				while(rsetStavke.next()) {

					// Each child gets its own table object, so its Data and label cache stay
					// separate from this one, which still holds the header row.
					Katalog_knjizenjaTable stavKnjizenja = new Katalog_knjizenjaTable(this.conn, this.sema);

					stavKnjizenja.rsToData(rsetStavke);

					String nazivStava = rsetStavke.getString("norverio_stav");
					
					NorverioKnjizenjaEnum.DokumentaEnum stav = NorverioKnjizenjaEnum.DokumentaEnum.getEnum(nazivStava);
					
					// An norverio_stav value that getEnum cannot map stops the whole lookup with an
					// exception, and no partial map is returned.
					if(stav == null) {
						throw new Exception("Nepostoji stav u "+ NorverioKnjizenjaEnum.class.getSimpleName()+" za knjizenje '"+naziv+"' stav '"+nazivStava +"' notfnd");
					}
					
					// Two children with the same stav keep only the last one read, since put
					// replaces the earlier entry.
					res.put(stav, stavKnjizenja);
					
				}
				
				
			} else {
				throw new Exception("Nepostoji knjizenje '"+naziv+"' notfnd");
			}
		} finally {
			 // Both result sets are handed to closeResultSet whether the lookup ends normally or
			 // by exception; rsetStavke is still null here when no header was found.
			 AL.closeResultSet(rset);
			 AL.closeResultSet(rsetStavke);
		}
		return res;
	}//getStavovi
	
	/**
	 * Loads the same active, valid top-level row that getStavovi starts from, without reading its
	 * child rows, and throws when no row has that name.
	 */
	public void setKnjizenje(String nazivKnjizenja) throws Exception {
	
		String sqlQuery ="SELECT * FROM  %s.katalog_knjizenja WHERE aktivan and vazeci and parent = 0 and naziv_knjizenja=?";
		
		sqlQuery = String.format(sqlQuery, this.sema);
		
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { nazivKnjizenja });
		
		try {
			if(rset.next()) {
				this.rsToData(rset);
			} else {
				throw new Exception("Ne postoji knjizenje sa nazivom: " + nazivKnjizenja);
			}
		} finally {
			AL.closeResultSet(rset);
		}
	
	}

}
