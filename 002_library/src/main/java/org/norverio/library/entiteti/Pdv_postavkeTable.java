/*
 * Reads and writes rows of the pdv_postavke settings table, and turns those settings into SQL
 * fragments and a UNION ALL query over general-ledger postings for a VAT report. rsToData moves a
 * row from a ResultSet into the mutable data object, and insertData sends it back through a stored
 * function. ucitavanjeOstalihPdvPostavki fills pdvOstalePostavkeMap with settings that are not on
 * the POPDV form. Each entry carries precomputed value-list or account-prefix clauses, which the
 * pronadji and vratiSadrzaj lookups return. ucitavanjePdvPostavkiZaGK fills pdvPostavkeGkMap with
 * root settings that hold child order-type and partner filters, and it must run before
 * kreirajUpitZaPDVPostavkeGk, which reads only that map. The enums hold the exact texts stored in
 * the table, and a few helpers shift dates by a month.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioPrintSupport.FORMATS;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.PlateCommonDefinitions;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable.SifreStopaEnum;

/**
 * One instance holds one current row in data, plus its own column cache and settings maps. Nothing
 * here is static state, so two instances never see each other's loaded settings.
 */
public class Pdv_postavkeTable implements NorverioTable {

	/**
	 * Podaci iz tabele pdv_postavke
	 */
	public PdvPostavkeRow data;
	
	/**
	 * Konekcija na bazu
	 */
	private Connection conn;
	
	/**
	 * Trenutni ResultSet za prenos podataka  
	 */
	private ResultSet rs = null;
	
	/**
	 * Sema baze
	 */
	private String sema;

	/**
	 * Nazivi i tipovi kolona iz <code>ResultSet</code>-a
	 */
	public String[] colName = null;
	/**
	 * JDBC type codes from java.sql.Types, index-aligned with colName. rsToData rebuilds both
	 * arrays together, and they stay null until its first successful run.
	 */
	public int[] colType = null;

	/**
	 * Pomocne konstante
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	
	/**
	 * Klasa torke
	 */
	Class rowClass;
	
	/**
	 * Settings outside the POPDV form, keyed as sifra + "-" + vrsta_postavke, for example
	 * "K1-Konta". A later put under the same key replaces the earlier entry.
	 */
	public TreeMap<String, PdvPostavkeData> pdvOstalePostavkeMap = new TreeMap<>();
	/**
	 * POPDV form roots keyed as sifra + "-" + rang. Because this is a TreeMap with String keys,
	 * keys sort as text, so "A-10" comes before "A-9", and that sets the order of the UNION ALL
	 * branches.
	 */
	public TreeMap<String, PdvPostavkeData> pdvPostavkeGkMap = new TreeMap<>();
	public TreeMap<String, PopdvPomocnaTabelaData> pdvPomocnePostavkeMap = new TreeMap<>();
	
	/**
	 * Rate as a fraction: 0.2 stands for 20 percent.
	 */
	public static final NorverioDFP PROCENAT_PDV_ZA_KOSOVO = new NorverioDFP(0.2);
	/**
	 * Tax share inside a gross amount at that rate: 20 / 120 = 0.1666667 after rounding, so a
	 * gross 120 holds 20 of tax.
	 */
	public static final NorverioDFP PROCENAT_PRERACUNAT_PDV_ZA_KOSOVO = new NorverioDFP(0.1666667);
	public static final NorverioDFP GRANICA_REPREZENTACIJA_BEZ_PDV = new NorverioDFP(2000.0);
	/**
	 * Order-type code, read from the second '-' separated part of a posting's broj.
	 * kreirajUpitZaPDVPostavkeGk leaves out postings with this code unless an order-type child
	 * setting lists it.
	 */
	public static final String GK_VN_ZPD = "ZPD";
	/**
	 * Date held as year-month-day text, the layout SQL date literals accept.
	 */
	public static final String DATUM_NOVA_PDV_STOPA_KOSOVO = "2018-07-01";
	
	/*
	 * ******************************************************************************
	 * UNUTRASNJI TIPOVI
	 */
	
	/**
	 * Klasa koja sadrzi sva polja torku za <code>pdv_postavke</code> tabelu
	 */
	public class PdvPostavkeRow {

		/**
		 * Database key. insertData neither sends it nor writes the generated id back here, so a
		 * caller that needs the new id must keep the returned value.
		 */
		public long id = 0;
		public String sifra = "";
		public long id_tree = 0;
		public long parent = 0;
		public String sadrzaj = "";
		public String vrsta_postavke = "";
		/**
		 * Booleans start as true and strings as empty text until rsToData or the caller sets them.
		 * rsToData can replace a string with null when its column is SQL NULL.
		 */
		public boolean dug_pot = true;
		public boolean osnovica_pdv = true;
		public boolean pozitivno_negativno = true;
		public boolean preracunavanje_osnovica_pdv = true;
		public String porstopa = "";
		/**
		 * Key of the tax rate. kreirajUpitZaPDVPostavkeGk looks it up through
		 * Poreske_stope_artikalaTable.getStopaForID for each form setting.
		 */
		public long id_porstopa = 0;
		public String opis = "";
		public boolean popdv_obrazac = true;
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * Starts as the operating-system user. The constructor and setUsername can replace it, and
		 * insertData sends whichever value is current.
		 */
		public String username = USER_NAME;
		/**
		 * Epoch-zero placeholder. insertData passes the constant 0 in the timestamp slot and does
		 * not send this field.
		 */
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	}
	
	
	/**
	 * Konstruktor
	 */
	public Pdv_postavkeTable(Connection conn, String sema) {
		// Each instance builds its own row, so rows read into different table objects never share
		// fields.
		data = new PdvPostavkeRow();
		this.conn = conn;
		this.sema = sema;
		this.rowClass = PdvPostavkeRow.class;
		try {
			// Reads the current group from the application's main fields and, when it is there,
			// uses its user name. Any Throwable, such as a missing field or a failed cast, is
			// swallowed, so an instance can be built without a session and keeps the
			// operating-system name.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			this.data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}
	
	
	
	/*
	 * METODE SUCELJA ASOFTTABLE
	 */
		
	/**
	 * Metoda kopira kolone iz <code>ResultSet</code>-a u podatke
	 * @param rs Izvor iz koga se kopira
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// The column layout is cached and rebuilt only for a different ResultSet object. Repeated
		// calls while stepping through the same ResultSet skip the metadata lookup.
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i=1; i<=cols; i++) {
					// Labels, not base names, are stored, so an SQL alias such as rang is what the
					// matching below compares against.
					colName [i-1] = rsmd.getColumnLabel(i);
					colType [i-1] = rsmd.getColumnType(i);
				}
				// Remembering the ResultSet here is what lets the cache check above hit on the
				// next row.
				this.rs = rs;
			} catch (SQLException ex) {
				// On a metadata failure both arrays are reset, so the next call repeats the lookup
				// instead of using a half-built layout.
				colName = null;
				colType = null;
			}
		}
		try {
			int cols = colName.length;
			// JDBC columns are 1-based while the arrays are 0-based, so the arrays are read at i-1
			// and the getters are called with i.
			for (int i=1; i<=cols; i++) {
				String cn = colName[i-1];
				// Columns are matched by exact, case-sensitive label, and any column without a
				// branch, such as the computed rang, is ignored. A field whose column is missing
				// from the result keeps its earlier value, so reusing one object across queries
				// with different select lists mixes old and new values.
				if (cn.equals("id")) {
					// Under standard JDBC, getLong and getBoolean give 0 and false for SQL NULL,
					// while getString and getTimestamp give null.
					this.data.id = rs.getLong(i);
				} else if (cn.equals("sifra")) {
					this.data.sifra = rs.getString(i);
				} else if (cn.equals("id_tree")) {
					this.data.id_tree = rs.getLong(i);
				} else if (cn.equals("parent")) {
					this.data.parent = rs.getLong(i);
				} else if (cn.equals("sadrzaj")) {
					this.data.sadrzaj = rs.getString(i);
				} else if (cn.equals("vrsta_postavke")) {
					this.data.vrsta_postavke = rs.getString(i);
				} else if (cn.equals("dug_pot")) {
					this.data.dug_pot = rs.getBoolean(i);
				} else if (cn.equals("osnovica_pdv")) {
					this.data.osnovica_pdv = rs.getBoolean(i);
				} else if (cn.equals("pozitivno_negativno")) {
					this.data.pozitivno_negativno = rs.getBoolean(i);
				} else if (cn.equals("preracunavanje_osnovica_pdv")) {
					this.data.preracunavanje_osnovica_pdv = rs.getBoolean(i);
				} else if (cn.equals("porstopa")) {
					this.data.porstopa = rs.getString(i);
				} else if (cn.equals("id_porstopa")) {
					this.data.id_porstopa = rs.getLong(i);
				} else if (cn.equals("opis")) {
					this.data.opis = rs.getString(i);
				} else if (cn.equals("popdv_obrazac")) {
					this.data.popdv_obrazac = rs.getBoolean(i);
				} else if (cn.equals("vazeci")) {
					this.data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					this.data.slike = rs.getString(i);
				} else if (cn.equals("zvuk")) {
					this.data.zvuk = rs.getString(i);
				} else if (cn.equals("video")) {
					this.data.video = rs.getString(i);
				} else if (cn.equals("username")) {
					this.data.username = rs.getString(i);
				} else if (cn.equals("ts")) {
					this.data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					this.data.host = rs.getString(i);
				} else if (cn.equals("aktivan")) {
					this.data.aktivan = rs.getBoolean(i);
				} 
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}
	
	/**
	 * Metoda za insert row.
	 * @return id novoupisane torke
	 * @throws SQLException 
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id =0;
		try {
			// Stored-function call with 23 placeholders: the returned BIGINT id, then the schema,
			// then 21 row values in a fixed order. Adding a column means changing the function
			// signature and every index after the new one.
			insProc = conn.prepareCall("{? = call norverio.pdv_postavke_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1,Types.BIGINT);
			insProc.setString(2,this.sema);
			insProc.setString(3,this.data.sifra);
 			insProc.setLong(4, this.data.id_tree);
			insProc.setLong(5, this.data.parent);
			insProc.setString(6,this.data.sadrzaj);
			insProc.setString(7,this.data.vrsta_postavke);
			insProc.setBoolean(8,this.data.dug_pot);
			insProc.setBoolean(9,this.data.osnovica_pdv);
			insProc.setBoolean(10,this.data.pozitivno_negativno);
			insProc.setBoolean(11,this.data.preracunavanje_osnovica_pdv);
			insProc.setString(12,this.data.porstopa);
			insProc.setLong(13,this.data.id_porstopa);
			insProc.setString(14,this.data.opis);
			insProc.setBoolean(15,this.data.popdv_obrazac);
			insProc.setBoolean(16,this.data.vazeci);
			insProc.setString(17,this.data.slike);
			insProc.setString(18,this.data.zvuk);
			insProc.setString(19,this.data.video);
			insProc.setString(20,this.data.username);
			// The timestamp argument is the constant 0 rather than data.ts.
			insProc.setLong(21,0);
			insProc.setString(22,this.data.host);
			insProc.setBoolean(23,this.data.aktivan);
			insProc.execute();
			// The generated id can be read from out parameter 1 only after execute. It is returned
			// to the caller and is not stored in data.id.
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed whether the call succeeds or throws, and an SQLException
			// from the call then reaches the caller unchanged.
			if (insProc!=null)
				insProc.close();
			insProc=null;
		}
		return id;
	}
	
	
	/**
	 * Metoda koja ispisuje sadrzaj pojedinacne PDV postavke
	 * @return 
	 */
	@Override
	public String toString() {
		// Returns empty text until rsToData has cached a column layout.
		if (this.colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		// Prints only the columns of the last ResultSet read, in select order, as name=value pairs
		// each followed by a space, such as "id=5 sifra=A1 ", and ends with a newline.
		for (int i=0; i<this.colName.length; i++) {
			String cn = this.colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(this.data.id);
			} else if (cn.equals("sifra")) {
				v = this.data.sifra;
			} else if (cn.equals("id_tree")) {
				v = String.valueOf(this.data.id_tree);
			} else if (cn.equals("parent")) {
				v = String.valueOf(this.data.parent);
			} else if (cn.equals("sadrzaj")) {
				v = this.data.sadrzaj;
			} else if (cn.equals("vrsta_postavke")) {
				v = this.data.vrsta_postavke;
			} else if (cn.equals("dug_pot")) {
				v = String.valueOf(this.data.dug_pot);
			} else if (cn.equals("osnovica_pdv")) {
				v = String.valueOf(this.data.osnovica_pdv);
			} else if (cn.equals("pozitivno_negativno")) {
				v = String.valueOf(this.data.pozitivno_negativno);
			} else if (cn.equals("preracunavanje_osnovica_pdv")) {
				v = String.valueOf(this.data.preracunavanje_osnovica_pdv);
			} else if (cn.equals("porstopa")) {
				v = this.data.porstopa;
			} else if (cn.equals("id_porstopa")) {
				v = String.valueOf(this.data.id_porstopa);
			} else if (cn.equals("opis")) {
				v = this.data.opis;
			} else if (cn.equals("popdv_obrazac")) {
				v = String.valueOf(this.data.popdv_obrazac);
			} else if (cn.equals("vazeci")) {
				v = String.valueOf(this.data.vazeci);
			} else if (cn.equals("slike")) {
				v = this.data.slike;
			} else if (cn.equals("zvuk")) {
				v = this.data.zvuk;
			} else if (cn.equals("video")) {
				v = this.data.video;
			} else if (cn.equals("username")) {
				v = this.data.username;
			} else if (cn.equals("ts")) {
				// String.valueOf turns a null ts into the text null, and StringBuilder.append
				// prints a null string field the same way.
				v = String.valueOf(this.data.ts);
			} else if (cn.equals("host")) {
				v = this.data.host;
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(this.data.aktivan);
			}
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Setting types. Each val is the exact text stored in vrsta_postavke, and the map keys and
	 * clause builders compare against these texts.
	 */
	public enum TipPostavkeEnum {
		KONTA("Konta"), 
		VRSTE_NALOGA("Vrsta naloga"), 
		PARTNERI("Partneri");
		private final String val;
		private TipPostavkeEnum(String val) {
			this.val = val;
		}
		/**
		 * getTooltip and getValue both return the stored text.
		 */
		public final String getTooltip() {
			return val;
		}

		public String getValue() {
			return val;
		}

		/**
		 * Reverse lookup by stored text. Matching is exact and case-sensitive, and both null and
		 * any unknown text give null.
		 */
		public static TipPostavkeEnum getEnum(String ime){
			if(ime == null){
				return null;
			} else if(ime.equals("Konta")){
				return KONTA;
			} else if(ime.equals("Vrsta naloga")){
				return VRSTE_NALOGA;
				} else if(ime.equals("Partneri")){
				return PARTNERI;
			}
			return null;
		}
	};
	
	// Enum koji sadrzi sve tipove za polja u popdv obrascu
	public enum PopdvPoljaEnum {
		/**
		 * Each constant's text is its name in mixed case: POLJE_8A_1 holds "Polje_8A_1". The
		 * numbering has gaps, for example no 1_5, so only the listed fields resolve.
		 */
		POLJE_1_1("Polje_1_1"), 
		POLJE_1_2("Polje_1_2"), 
		POLJE_1_3("Polje_1_3"),
		POLJE_1_4("Polje_1_4"),
		POLJE_1_6("Polje_1_6"),
		POLJE_1_7("Polje_1_7"),
		POLJE_2_1("Polje_2_1"),
		POLJE_2_2("Polje_2_2"),
		POLJE_2_3("Polje_2_3"),
		POLJE_2_4("Polje_2_4"),
		POLJE_2_6("Polje_2_6"),
		POLJE_2_7("Polje_2_7"),
		POLJE_3_1("Polje_3_1"),
		POLJE_3_2("Polje_3_2"),
		POLJE_3_3("Polje_3_3"),
		POLJE_3_4("Polje_3_4"),
		POLJE_3_5("Polje_3_5"),
		POLJE_3_6("Polje_3_6"),
		POLJE_3_7("Polje_3_7"),
		POLJE_3_9("Polje_3_9"),
		POLJE_3A_1("Polje_3A_1"),
		POLJE_3A_2("Polje_3A_2"),
		POLJE_3A_3("Polje_3A_3"),
		POLJE_3A_4("Polje_3A_4"),
		POLJE_3A_5("Polje_3A_5"),
		POLJE_3A_6("Polje_3A_6"),
		POLJE_3A_8("Polje_3A_8"),
		POLJE_4_1_1("Polje_4_1_1"),
		POLJE_4_1_2("Polje_4_1_2"),
		POLJE_4_1_3("Polje_4_1_3"),
		POLJE_4_1_4("Polje_4_1_4"),
		POLJE_4_2_1("Polje_4_2_1"),
		POLJE_4_2_2("Polje_4_2_2"),
		POLJE_4_2_3("Polje_4_2_3"),
		POLJE_4_2_4("Polje_4_2_4"),
		POLJE_6_1("Polje_6_1"),
		POLJE_6_2_1("Polje_6_2_1"),
		POLJE_6_2_2("Polje_6_2_2"),
		POLJE_6_2_3("Polje_6_2_3"),
		POLJE_6_4("Polje_6_4"),
		POLJE_7_1("Polje_7_1"),
		POLJE_7_2("Polje_7_2"),
		POLJE_7_3("Polje_7_3"),
		POLJE_7_4("Polje_7_4"),
		POLJE_8A_1("Polje_8A_1"),
		POLJE_8A_2("Polje_8A_2"),
		POLJE_8A_3("Polje_8A_3"),
		POLJE_8A_4("Polje_8A_4"),
		POLJE_8A_5("Polje_8A_5"),
		POLJE_8A_7("Polje_8A_7"),
		POLJE_8B_1("Polje_8B_1"),
		POLJE_8B_2("Polje_8B_2"),
		POLJE_8B_3("Polje_8B_3"),
		POLJE_8B_4("Polje_8B_4"),
		POLJE_8B_5("Polje_8B_5"),
		POLJE_8B_7("Polje_8B_7"),
		POLJE_8V_1("Polje_8V_1"),
		POLJE_8V_2("Polje_8V_2"),
		POLJE_8V_3("Polje_8V_3"),
		POLJE_8G_1("Polje_8G_1"),
		POLJE_8G_2("Polje_8G_2"),
		POLJE_8G_3("Polje_8G_3"),
		POLJE_8G_4("Polje_8G_4"),
		POLJE_8G_6("Polje_8G_6"),
		POLJE_8D_1("Polje_8D_1"),
		POLJE_8D_2("Polje_8D_2"),
		POLJE_8D_3("Polje_8D_3"),
		POLJE_8E_1("Polje_8E_1"),
		POLJE_8E_2("Polje_8E_2"),
		POLJE_8E_3("Polje_8E_3"),
		POLJE_8E_4("Polje_8E_4"),
		POLJE_9A_1("Polje_9A_1"),
		POLJE_9A_2("Polje_9A_2"),
		POLJE_11_1("Polje_11_1"),
		POLJE_11_2("Polje_11_2"),
		POLJE_11_3("Polje_11_3");
		private final String val;
		private PopdvPoljaEnum(String val) {
			this.val = val;
		}
		public final String getTooltip() {
			return val;
		}

		public String getValue() {
			return val;
		}


		/**
		 * A chain of exact string comparisons. A text that is not listed, including one that
		 * differs only in case, returns null, and so does null.
		 */
		public static PopdvPoljaEnum getEnum(String ime){
			if(ime == null){
				return null;
			} else if(ime.equals("Polje_1_1")){
				return POLJE_1_1;
			} else if(ime.equals("Polje_1_2")){
				return POLJE_1_2;
			} else if(ime.equals("Polje_1_3")){
				return POLJE_1_3;
			} else if(ime.equals("Polje_1_4")){
				return POLJE_1_4;
			}else if(ime.equals("Polje_1_6")){
				return POLJE_1_6;
			}else if(ime.equals("Polje_1_7")){
				return POLJE_1_7;
			}else if(ime.equals("Polje_2_1")){
				return POLJE_2_1;
			}else if(ime.equals("Polje_2_2")){
				return POLJE_2_2;
			}else if(ime.equals("Polje_2_3")){
				return POLJE_2_3;
			}else if(ime.equals("Polje_2_4")){
				return POLJE_2_4;
			}else if(ime.equals("Polje_2_6")){
				return POLJE_2_6;
			}else if(ime.equals("Polje_2_7")){
				return POLJE_2_7;
			}else if(ime.equals("Polje_3_1")){
				return POLJE_3_1;
			}else if(ime.equals("Polje_3_2")){
				return POLJE_3_2;
			}else if(ime.equals("Polje_3_3")){
				return POLJE_3_3;
			}else if(ime.equals("Polje_3_4")){
				return POLJE_3_4;
			}else if(ime.equals("Polje_3_5")){
				return POLJE_3_5;
			}else if(ime.equals("Polje_3_6")){
				return POLJE_3_6;
			}else if(ime.equals("Polje_3_7")){
				return POLJE_3_7;
			}else if(ime.equals("Polje_3_9")){
				return POLJE_3_9;
			}else if(ime.equals("Polje_3A_1")){
				return POLJE_3A_1;
			}else if(ime.equals("Polje_3A_2")){
				return POLJE_3A_2;
			}else if(ime.equals("Polje_3A_3")){
				return POLJE_3A_3;
			}else if(ime.equals("Polje_3A_4")){
				return POLJE_3A_4;
			}else if(ime.equals("Polje_3A_5")){
				return POLJE_3A_5;
			}else if(ime.equals("Polje_3A_6")){
				return POLJE_3A_6;
			}else if(ime.equals("Polje_3A_8")){
				return POLJE_3A_8;
			}else if(ime.equals("Polje_4_1_1")){
				return POLJE_4_1_1;
			}else if(ime.equals("Polje_4_1_2")){
				return POLJE_4_1_2;
			}else if(ime.equals("Polje_4_1_3")){
				return POLJE_4_1_3;
			}else if(ime.equals("Polje_4_1_4")){
				return POLJE_4_1_4;
			}else if(ime.equals("Polje_4_2_1")){
				return POLJE_4_2_1;
			}else if(ime.equals("Polje_4_2_2")){
				return POLJE_4_2_2;
			}else if(ime.equals("Polje_4_2_3")){
				return POLJE_4_2_3;
			}else if(ime.equals("Polje_4_2_4")){
				return POLJE_4_2_4;
			}else if(ime.equals("Polje_6_1")){
				return POLJE_6_1;
			}else if(ime.equals("Polje_6_2_1")){
				return POLJE_6_2_1;
			}else if(ime.equals("Polje_6_2_2")){
				return POLJE_6_2_2;
			}else if(ime.equals("Polje_6_2_3")){
				return POLJE_6_2_3;
			}else if(ime.equals("Polje_6_4")){
				return POLJE_6_4;
			}else if(ime.equals("Polje_7_1")){
				return POLJE_7_1;
			}else if(ime.equals("Polje_7_2")){
				return POLJE_7_2;
			}else if(ime.equals("Polje_7_3")){
				return POLJE_7_3;
			}else if(ime.equals("Polje_7_4")){
				return POLJE_7_4;
			}else if(ime.equals("Polje_8A_1")){
				return POLJE_8A_1;
			}else if(ime.equals("Polje_8A_2")){
				return POLJE_8A_2;
			}else if(ime.equals("Polje_8A_3")){
				return POLJE_8A_3;
			}else if(ime.equals("Polje_8A_4")){
				return POLJE_8A_4;
			}else if(ime.equals("Polje_8A_5")){
				return POLJE_8A_5;
			}else if(ime.equals("Polje_8A_7")){
				return POLJE_8A_7;
			}else if(ime.equals("Polje_8B_1")){
				return POLJE_8B_1;
			}else if(ime.equals("Polje_8B_2")){
				return POLJE_8B_2;
			}else if(ime.equals("Polje_8B_3")){
				return POLJE_8B_3;
			}else if(ime.equals("Polje_8B_4")){
				return POLJE_8B_4;
			}else if(ime.equals("Polje_8B_5")){
				return POLJE_8B_5;
			}else if(ime.equals("Polje_8B_7")){
				return POLJE_8B_7;
			}else if(ime.equals("Polje_8V_1")){
				return POLJE_8V_1;
			}else if(ime.equals("Polje_8V_2")){
				return POLJE_8V_2;
			}else if(ime.equals("Polje_8V_3")){
				return POLJE_8V_3;
			}else if(ime.equals("Polje_8G_1")){
				return POLJE_8G_1;
			}else if(ime.equals("Polje_8G_2")){
				return POLJE_8G_2;
			}else if(ime.equals("Polje_8G_3")){
				return POLJE_8G_3;
			}else if(ime.equals("Polje_8G_4")){
				return POLJE_8G_4;
			}else if(ime.equals("Polje_8G_6")){
				return POLJE_8G_6;
			}else if(ime.equals("Polje_8D_1")){
				return POLJE_8D_1;
			}else if(ime.equals("Polje_8D_2")){
				return POLJE_8D_2;
			}else if(ime.equals("Polje_8D_3")){
				return POLJE_8D_3;
			}else if(ime.equals("Polje_8E_1")){
				return POLJE_8E_1;
			}else if(ime.equals("Polje_8E_2")){
				return POLJE_8E_2;
			}else if(ime.equals("Polje_8E_3")){
				return POLJE_8E_3;
			}else if(ime.equals("Polje_8E_4")){
				return POLJE_8E_4;
			}else if(ime.equals("Polje_9A_1")){
				return POLJE_9A_1;
			}else if(ime.equals("Polje_9A_2")){
				return POLJE_9A_2;
			}else if(ime.equals("Polje_11_1")){
				return POLJE_11_1;
			}else if(ime.equals("Polje_11_2")){
				return POLJE_11_2;
			}else if(ime.equals("Polje_11_3")){
				return POLJE_11_3;
			} 
			return null;
		}
	};
	
	
	// Enum koji sadrzi sve nazive popdv polja
	public enum PopdvNazivPostavkeEnum {
		/**
		 * Texts do not always follow the constant names. DIR_PDV_OS holds "DIr pdv os",
		 * PRIHOD_BEZ_POREZA holds "Prihodi bez poreza", and RAZGRANICENI_FKP_RKP holds
		 * "Razgranieni FKP_RKP", so stored values must use these exact texts.
		 */
		KUPCI_IZVOZ("Kupci izvoz"), 
		KUPCI_IZVOZ_GRATIS("Kupci izvoz gratis"), 
		KUPCI_IZVOZ_NEREALIZOVANI("Kupci izvoz nerealizovani"), 
		KUPCI_KOSOVO_IZVOZ("Kupci Kosovo izvoz"),
 		KUPCI_IZVOZ_IZVODI_KOSOVO("Kupci izvoz izvodi Kosovo"),
 		KUPCI_IZVOZ_IZVODI("Kupci izvoz izvodi"),
 		RAZGRANICENI_FKP_RKP("Razgranieni FKP_RKP"),
 		FKP_RKP_20("FKP RKP 20"),
		FKP_RKP_10("FKP RKP 10"),
		UVOZ("Uvoz"),
		UVOZ_PLACANJA("Uvoz placanja"),
		KONTROLA_GRUPA_6("Kontrola grupa 6"),
		KONTROLA_GRUPA_5("Kontrola grupa 5"),
		KONTROLA_VELEPRODAJA("Kontrola veleprodaja"),
		KONTROLA_MALOPRODAJA("Kontrola maloprodaja"),
		AVANSI_GRADJEVINA("Avansi gradjevina"),
		POLJOPRIVREDNICI_OSNOVICA("Poljoprivrednici osnovica"),
		POLJOPRIVREDNICI_PDV("Poljoprivrednici pdv"),
		PRIHODI_DIR("Prihodi dir"),
		PRIHODI_DIR_ISKLJUCUJE_SE("Prihodi dir iskljucuje se"),
		PRIHODI_RKP("Prihodi rkp"),
		PRIHODI_FKP("Prihodi fkp"),
		PRIHODI_FKP_2("Prihodi fkp 2"),
		PRIHODI_FKP_KOZ("Prihodi fkp koz"),
		PRIHODI_FKP_KOZ_2("Prihodi fkp koz 2"),
		DIR_PDV_OS("DIr pdv os"),
		FKP_PDV_OS("Fkp pdv os"),
		RKP_PDV_OS("Rkp pdv os"),
		DIR_PDV_PS("Dir pdv ps"),
		PRIHOD_BEZ_POREZA("Prihodi bez poreza"),
		PRIHOD_BEZ_POREZA_2("Prihodi bez poreza 2"),
		PRIHOD_HOTEL("Prihodi hotel"),
		PRIHOD_HOTEL_BEZ_POREZA("Prihodi hotel bez poreza"),
		KUPCI_DIR("Kupci dir"),
		KUPCI_DIR_ISKLJUCUJE_SE("Kupci dir iskljucuje se"),
		DIR_ND2("Dir nd 2"),
		KUPCI_FKP_KOZ("Kupci fkp koz"),
		KUPCI_RKP_KOZ("Kupci rkp koz"),
		KUPCI_HOTEL("Kupci hotel"),
		KUPCI_HOTEL_ISKLJUCUJE_SE("Kupci hotel iskljucuje se"),
		PRIHODI_DIR_PRENOS("Prihodi dir prenos"),
		REALIZOVANI_AVANSI("Realizovani avansi"),
		ISKORISCENI_AVANSI("Iskorisceni avansi"),
		HOTEL_ULAZ_PDV("Hotel ulaz pdv"),
		HOTEL_ULAZ_PDV_2("Hotel ulaz pdv 2"),
		HOTEL_ULAZ_PDV_3("Hotel ulaz pdv 3"),
		HOTEL_OSNOVICA_ULAZ("Hotel osnovica ulaz"),
		HOTEL_OSNOVICA_IZLAZ("Hotel osnovica izlaz"),
		HOTEL_OSNOVICA_IZLAZ_2("Hotel osnovica izlaz 2"),
		HOTEL_OSNOVICA_IZLAZ_3("Hotel osnovica izlaz 3"),
		HOTEL_PDV_IZLAZ_OS("Hotel pdv izlaz os"),
		HOTEL_PDV_IZLAZ_PS("Hotel pdv izlaz ps"),
		MANJAK_OSNOVICA("Manjak osnovica"),
		MANJAK_PDV("Manjak pdv"),
		PRIHODI_DIR_2("Prihodi dir 2"),
		PRIHODI_DIR_3("Prihodi dir 3");
		private final String val;
		private PopdvNazivPostavkeEnum(String val) {
			this.val = val;
		}
		public final String getTooltip() {
			return val;
		}

		public String getValue() {
			return val;
		}


		/**
		 * Exact, case-sensitive reverse lookup: "Dir pdv os" does not resolve to DIR_PDV_OS, and
		 * unknown text or null gives null.
		 */
		public static PopdvNazivPostavkeEnum getEnum(String ime){
			if(ime == null){
				return null;
			} else if(ime.equals("Kupci izvoz")){
				return KUPCI_IZVOZ;
			} else if(ime.equals("Kupci izvoz gratis")){
				return KUPCI_IZVOZ_GRATIS;
			} else if(ime.equals("Kupci izvoz nerealizovani")){
				return KUPCI_IZVOZ_NEREALIZOVANI;
			}else if(ime.equals("Kupci Kosovo izvoz")){
				return KUPCI_KOSOVO_IZVOZ;
			}else if(ime.equals("Kupci izvoz izvodi Kosovo")){
				return KUPCI_IZVOZ_IZVODI_KOSOVO;
			}else if(ime.equals("Kupci izvoz izvodi")){
				return KUPCI_IZVOZ_IZVODI;
			}else if(ime.equals("Razgranieni FKP_RKP")){
				return RAZGRANICENI_FKP_RKP;
			}else if(ime.equals("FKP RKP 20")){
				return FKP_RKP_20;
			}else if(ime.equals("FKP RKP 10")){
				return FKP_RKP_10;
			}else if(ime.equals("Uvoz")){
				return UVOZ;
			}else if(ime.equals("Uvoz placanja")){
				return UVOZ_PLACANJA;
			}else if(ime.equals("Kontrola grupa 6")){
				return KONTROLA_GRUPA_6;
			}else if(ime.equals("Kontrola grupa 5")){
				return KONTROLA_GRUPA_5;
			}else if(ime.equals("Kontrola veleprodaja")){
				return KONTROLA_VELEPRODAJA;
			}else if(ime.equals("Kontrola maloprodaja")){
				return KONTROLA_MALOPRODAJA;
			}else if(ime.equals("Avansi gradjevina")){
				return AVANSI_GRADJEVINA;
			}else if(ime.equals("Poljoprivrednici osnovica")){
				return POLJOPRIVREDNICI_OSNOVICA;
			}else if(ime.equals("Poljoprivrednici pdv")){
				return POLJOPRIVREDNICI_PDV;
			}else if(ime.equals("Prihodi dir")){
				return PRIHODI_DIR;
			}else if(ime.equals("Prihodi dir iskljucuje se")){
				return PRIHODI_DIR_ISKLJUCUJE_SE;
			}else if(ime.equals("Prihodi rkp")){
				return PRIHODI_RKP;
			}else if(ime.equals("Prihodi fkp")){
				return PRIHODI_FKP;
			}else if(ime.equals("Prihodi fkp 2")){
				return PRIHODI_FKP_2;
			}else if(ime.equals("Prihodi fkp koz")){
				return PRIHODI_FKP_KOZ;
			}else if(ime.equals("Prihodi fkp koz 2")){
				return PRIHODI_FKP_KOZ_2;
			}else if(ime.equals("DIr pdv os")){
				return DIR_PDV_OS;
			}else if(ime.equals("Fkp pdv os")){
				return FKP_PDV_OS;
			}else if(ime.equals("Rkp pdv os")){
				return RKP_PDV_OS;
			}else if(ime.equals("Dir pdv ps")){
				return DIR_PDV_PS;
			}else if(ime.equals("Prihodi bez poreza")){
				return PRIHOD_BEZ_POREZA;
			}else if(ime.equals("Prihodi bez poreza 2")){
				return PRIHOD_BEZ_POREZA_2;
			}else if(ime.equals("Prihodi hotel")){
				return PRIHOD_HOTEL;
			}else if(ime.equals("Prihodi hotel bez poreza")){
				return PRIHOD_HOTEL_BEZ_POREZA;
			}else if(ime.equals("Kupci dir")){
				return KUPCI_DIR;
			}else if(ime.equals("Kupci dir iskljucuje se")){
				return KUPCI_DIR_ISKLJUCUJE_SE;
			}else if(ime.equals("Dir nd 2")){
				return DIR_ND2;
			}else if(ime.equals("Kupci fkp koz")){
				return KUPCI_FKP_KOZ;
			}else if(ime.equals("Kupci rkp koz")){
				return KUPCI_RKP_KOZ;
			}else if(ime.equals("Kupci hotel")){
				return KUPCI_HOTEL;
			}else if(ime.equals("Kupci hotel iskljucuje se")){
				return KUPCI_HOTEL_ISKLJUCUJE_SE;
			}else if(ime.equals("Prihodi dir prenos")){
				return PRIHODI_DIR_PRENOS;
			}else if(ime.equals("Realizovani avansi")){
				return REALIZOVANI_AVANSI;
			}else if(ime.equals("Iskorisceni avansi")){
				return ISKORISCENI_AVANSI;
			}else if(ime.equals("Hotel ulaz pdv")){
				return HOTEL_ULAZ_PDV;
			}else if(ime.equals("Hotel ulaz pdv 2")){
				return HOTEL_ULAZ_PDV_2;
			}else if(ime.equals("Hotel ulaz pdv 3")){
				return HOTEL_ULAZ_PDV_3;
			}else if(ime.equals("Hotel osnovica ulaz")){
				return HOTEL_OSNOVICA_ULAZ;
			}else if(ime.equals("Hotel osnovica izlaz")){
				return HOTEL_OSNOVICA_IZLAZ;
			}else if(ime.equals("Hotel osnovica izlaz 2")){
				return HOTEL_OSNOVICA_IZLAZ_2;
			}else if(ime.equals("Hotel osnovica izlaz 3")){
				return HOTEL_OSNOVICA_IZLAZ_3;
			}else if(ime.equals("Hotel pdv izlaz os")){
				return HOTEL_PDV_IZLAZ_OS;
			}else if(ime.equals("Hotel pdv izlaz ps")){
				return HOTEL_PDV_IZLAZ_PS;
			}else if(ime.equals("Manjak osnovica")){
				return MANJAK_OSNOVICA;
			}else if(ime.equals("Manjak pdv")){
				return MANJAK_PDV;
			}else if(ime.equals("Prihodi dir 2")){
				return PRIHODI_DIR_2;
			}else if(ime.equals("Prihodi dir 3")){
				return PRIHODI_DIR_3;
			}
			return null;
		}
	};
	
	// Enum koji sadrzi sve tipove za stavke u pomocnoj tabeli
	public enum TipStavkePopdvPomocnaTabelaEnum {
		/**
		 * Kinds of helper-table rows. Each text pairs a base (osnovica) or a tax (pdv) with the os
		 * and ps suffixes that also name the amount fields of PopdvPomocnaTabelaData.
		 */
		OSNOVICA_OS_1("Osnovica os 1"), 
		PDV_OS_1("Pdv os 1"), 
		OSNOVICA_PS_1("Osnovica ps 1"),
		PDV_PS_1("Pdv ps 1"),
		OSNOVICA_OS_PS_2("Osnovica os ps 2"),
		PDV_OS_PS_2("Pdv os ps 2"),
		OSNOVICA_PDV_OS_2("Osnovica pdv os 2"),
		OSNOVICA_PDV_4("Osnovica pdv 4");
		
		private final String val;
		private TipStavkePopdvPomocnaTabelaEnum(String val) {
			this.val = val;
		}
		public final String getTooltip() {
			return val;
		}

		public String getValue() {
			return val;
		}


		/**
		 * Same exact-match reverse lookup as the other enums, returning null for null or unknown
		 * text.
		 */
		public static TipStavkePopdvPomocnaTabelaEnum getEnum(String ime){
			if(ime == null){
				return null;
			} else if(ime.equals("Osnovica os 1")){
				return OSNOVICA_OS_1;
			} else if(ime.equals("Pdv os 1")){
				return PDV_OS_1;
			} else if(ime.equals("Osnovica ps 1")){
				return OSNOVICA_PS_1;
			} else if(ime.equals("Pdv ps 1")){
				return PDV_PS_1;
			} else if(ime.equals("Osnovica os ps 2")){
				return OSNOVICA_OS_PS_2;
			}else if(ime.equals("Pdv os ps 2")){
				return PDV_OS_PS_2;
			}else if(ime.equals("Osnovica pdv os 2")){
				return OSNOVICA_PDV_OS_2;
			}else if(ime.equals("Osnovica pdv 4")){
				return OSNOVICA_PDV_4;
			}
			return null;
		}
	};
	
	
	/**
	 * Returns one more than the highest id_tree among active, valid rows. In an empty table, max
	 * over no rows is SQL NULL, which getLong reads as 0, so the first setting gets 1.
	 */
	public long kreirajIdTreeZaPostavku() throws Exception {
		ResultSet rset = null;
		long idTree = 0;
		
		// Kreitaje idTree za novu postavku
		String sqlQuery ="" +
		"select max(id_tree) as id_tree\n" +
        "        from %s.pdv_postavke  \n" +
        "        where aktivan and vazeci";
		sqlQuery = String.format(sqlQuery, this.sema);
		rset = AL.executePreparedQuery(this.conn,sqlQuery);
		// An aggregate query without GROUP BY always returns exactly one row, so next() is true
		// even when the table is empty.
		if(rset.next()) {
			idTree = rset.getLong("id_tree");
		}
		return idTree + 1;
	}
	
	
	/**
	 * Loads into data the first active, valid row with the given id_tree. If no row matches, data
	 * keeps its previous values, and any failure is only logged.
	 */
	public void pretraziStavkeZaizmenu(long idTree) {

		try {

			ResultSet rset = null;
			
			String sel = "" +
			"  SELECT *\n" +
			"        FROM %s.pdv_postavke as pp \n" +
			"        WHERE pp.aktivan AND pp.vazeci \n" +
			"and id_tree = %d";   
			
			// %d formats the long directly, so the number needs no quoting. The schema is the one
			// given to the constructor.
			sel = String.format(sel,this.sema,idTree);
			
			rset = AL.executePreparedQuery(this.conn, sel);
			
			// Only the first row is read, so any further rows with the same id_tree are not
			// examined.
			if (rset.next()) {
				this.rsToData(rset);
			}
			
		} catch (Exception e) {
			AL.logException(e);
		}
		
	}
	
	/**
	 * Loads into data the first active, valid row whose parent equals the argument, using the
	 * argument as the parent's id_tree. Errors are logged, not thrown.
	 */
	public long pretraziZaParentVrstePostavke(long idTree) {

		try {

			ResultSet rset = null;
			
			String sel = "" +
			"  SELECT *\n" +
			"        FROM %s.pdv_postavke as pp \n" +
			"        WHERE pp.aktivan AND pp.vazeci \n" +
			"and parent = %d";   
			
			sel = String.format(sel,this.sema,idTree);
			
			rset = AL.executePreparedQuery(this.conn, sel);
			
			if (rset.next()) {
				this.rsToData(rset);
			}
			
		} catch (Exception e) {
			AL.logException(e);
		}
		
		return idTree;
	}
	
	/**
	 * Loads the first active, valid 'Partneri' child of the given parent into data. The literal
	 * must stay equal to TipPostavkeEnum.PARTNERI's text. true means the query ran, even if no row
	 * matched, and false means an exception was logged.
	 */
	public boolean pretraziZaVrstuPostavkeIParenta(long idTree) {

		try {

			ResultSet rset = null;
			
			String sel = "" +
			"  SELECT *\n" +
			"FROM %s.pdv_postavke as pp \n" +
			"WHERE pp.aktivan AND pp.vazeci and vrsta_postavke = 'Partneri' \n" +
			"and parent = %d";   
			
			sel = String.format(sel,this.sema,idTree);
			
			rset = AL.executePreparedQuery(this.conn, sel);
			
			if (rset.next()) {
				this.rsToData(rset);
			}
			return true;
		} catch (Exception e) {
			AL.logException(e);
			return false;
		}
	}
	
	/**
	 * Same as the partner search, for the 'Vrsta naloga' child. The literal must match
	 * TipPostavkeEnum.VRSTE_NALOGA's text, and the result has the same meaning: true if the query
	 * ran, false after a logged exception.
	 */
	public boolean pretraziZaVrstuPostavkeIVrstuNaloga(long idTree) {

		try {

			ResultSet rset = null;
			
			String sel = "" +
			"  SELECT *\n" +
			"FROM %s.pdv_postavke as pp \n" +
			"WHERE pp.aktivan AND pp.vazeci and vrsta_postavke = 'Vrsta naloga' \n" +
			"and parent = %d";   
			
			sel = String.format(sel,this.sema,idTree);
			
			rset = AL.executePreparedQuery(this.conn, sel);
			
			if (rset.next()) {
				this.rsToData(rset);
			}
			return true;
		} catch (Exception e) {
			AL.logException(e);
			return false;
		}
	}
	
	
	/**
	 * Metoda koja vraca listu postavki za idTree iz tabele pdv_postavke koje su vezane za prosledjeni parent (Vrste postavki)
	 * @param td
	 * @param idTree
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<Pdv_postavkeTable> getIdTreeParent(NorverioTaskData td, long idTree) throws Exception {
		// Selects every column of all active, valid children of idTree, with no ORDER BY, so
		// element order is whatever the database returns. The schema comes from the task's mapping
		// for PDV_POSTAVKE.
		String sqlQuery = String.format("SELECT * FROM  %s.pdv_postavke WHERE aktivan and vazeci and parent='%d' ",td.getSchema(SCHEMA.PDV_POSTAVKE),idTree);
		ArrayList<Pdv_postavkeTable> lista = new ArrayList<>();
		Statement stmt= null;
		ResultSet rset = null;
		try {
			stmt = td.getConn().createStatement();
			rset = stmt.executeQuery(sqlQuery);
			while (rset.next()) {
				// Each row gets its own table object on the task's connection, so every element
				// keeps its own data and column cache. An empty result gives an empty list, not
				// null.
				Pdv_postavkeTable stavka = new Pdv_postavkeTable(td.getConn(),td.getSchema(SCHEMA.PDV_POSTAVKE));
				stavka.rsToData(rset);
				lista.add(stavka);
			}
			return lista;
		} catch (SQLException e) {
			throw e;
		} finally {
			// The result set and statement are closed in finally, and close errors are ignored so
			// they cannot hide an SQLException from the query itself.
			if (rset!=null) {
				try {
					rset.close();
					rset=null;
				} catch (Exception ex) {
				}
			}
			if (stmt!=null) {
				try {
					stmt.close();
					stmt=null;
				} catch (Exception ex) {
				}
			}
		}
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja unutar postavke i vrste postavke
	 * @param sifra
	 * @param vrsta_postavke
	 * @return 
	 */
	public String pronadjiPostavku(String sifra, String vrsta_postavke) {
		// Returns the clause built at load time. For Konta settings it already starts with " and
		// (" and tests pr.konto; for other types it is only a parenthesized list such as
		// "('IF','UF')".
		String mapKey = sifra + "-" + vrsta_postavke;
		if (this.pdvOstalePostavkeMap.containsKey(mapKey)) { 
			PdvPostavkeData pd = this.pdvOstalePostavkeMap.get(mapKey);
			return pd.sql_in;
		} else {
			// The fallback keeps the surrounding query valid and limits it to postings whose konto
			// is empty text.
			return " and pr.konto in ('') ";
		}  
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja unutar postavke i vrste postavke
	 * @param sifra
	 * @param vrsta_postavke
	 * @return 
	 */
	public String pronadjiPostavku2(String sifra, String vrsta_postavke) {
		String mapKey = sifra + "-" + vrsta_postavke;
		String sql = "";
		// Puts the column the list applies to in front of the stored list: the second '-'
		// separated part of pr.broj for order types, pr.partner for partners. For Konta the prefix
		// stays empty because sql_in already carries its own condition.
		if (vrsta_postavke.equals(TipPostavkeEnum.VRSTE_NALOGA.getValue())) {
			sql = " and split_part(pr.broj,'-',2) in ";
		} else if (vrsta_postavke.equals(TipPostavkeEnum.PARTNERI.getValue())) {
			sql = " and pr.partner in ";
		}
		if (this.pdvOstalePostavkeMap.containsKey(mapKey)) { 
			PdvPostavkeData pd = this.pdvOstalePostavkeMap.get(mapKey);
			return sql + pd.sql_in;
		} else {
			// A missing setting adds no condition at all, unlike pronadjiPostavku, which falls
			// back to an empty-konto test.
			return "";
		}  
	}

	/**
	 * Metoda koja kreira sql_in_uslov na osnovu sadrzaja unutar postavke i vrste postavke
	 * @param sifra
	 * @param vrsta_postavke
	 * @return 
	 */
	public String pronadjiPostavkuUslov(String sifra, String vrsta_postavke) {
		// Like pronadjiPostavku2 but without the leading and, and built on sql_in_uslov, so the
		// result can stand as a bare condition, for instance inside an OR. For Konta it is the
		// parenthesized OR group from kreirajSqlInZaPdvPostavkuKontoUslov.
		String mapKey = sifra + "-" + vrsta_postavke;
		String sql = "";
		if (this.pdvOstalePostavkeMap.containsKey(mapKey)) { 
			PdvPostavkeData pd = this.pdvOstalePostavkeMap.get(mapKey);
			
			if ( vrsta_postavke.equals(TipPostavkeEnum.VRSTE_NALOGA.getValue())) {
				sql = " split_part(pr.broj,'-',2) in ";
			} else if (vrsta_postavke.equals(TipPostavkeEnum.PARTNERI.getValue())) {
				sql = " pr.partner in ";
			} 
			
			return sql + pd.sql_in_uslov;
		} else {
			return "";
		}  
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja unutar postavke i vrste postavke za prosledjenu tabelu i naziv polja
	 * @param sifra
	 * @param vrsta_postavke
	 * @param tabela
	 * @param naziv_polja
	 * @return 
	 */
	public String vratiSadrzajZaPostavku(String sifra, String vrsta_postavke, String tabela, String naziv_polja) {
		// Builds the clause for any table alias and column. For example, tabela "x" with
		// naziv_polja "broj" and an order-type list ('IF') gives " and split_part(x.broj,'-',2) in
		// ('IF')". A type outside the three known ones gives the bare list with no column.
		String mapKey = sifra + "-" + vrsta_postavke;
		String sql = "";
		if (this.pdvOstalePostavkeMap.containsKey(mapKey)) { 
			PdvPostavkeData pd = this.pdvOstalePostavkeMap.get(mapKey);
			
			if (vrsta_postavke.equals(TipPostavkeEnum.KONTA.getValue())) {
				// Konta settings are rebuilt from the raw sadrzaj so the prefix tests use the
				// given table and column instead of pr.konto.
				return kreirajSqlInZaPdvPostavkuKontoZaTabelu(pd.sadrzaj, tabela, naziv_polja);
			} else {
				if ( vrsta_postavke.equals(TipPostavkeEnum.VRSTE_NALOGA.getValue())) {
					sql = String.format(" and split_part(%s.%s,'-',2) in ", tabela, naziv_polja);
				} else if (vrsta_postavke.equals(TipPostavkeEnum.PARTNERI.getValue())) {
					sql = String.format(" and %s.%s in ", tabela, naziv_polja);
				} 

				return sql + pd.sql_in_uslov;
			}
		} else {
			return "";
		}  
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja unutar postavke i vrste postavke
	 * @param sifra
	 * @param vrsta_postavke
	 * @return 
	 */
	public String vratiSadrzajZaPostavku(String sifra, String vrsta_postavke) {
		// Returns only the parenthesized list built from sadrzaj, whatever the type, so a Konta
		// setting gives exact-match values with no prefix grouping. The result is "('') " when no
		// setting matches.
		String mapKey = sifra + "-" + vrsta_postavke;
		if (this.pdvOstalePostavkeMap.containsKey(mapKey)) { 
			PdvPostavkeData pd = this.pdvOstalePostavkeMap.get(mapKey);
			return kreirajSqlInZaPdvPostavku(pd.sadrzaj);
		} else {
			return "('') ";
		}  
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja postavke za ostale postavke
	 * @param sadrzaj
	 * @return 
	 */
	public String kreirajSqlInZaPdvPostavku(String sadrzaj) {
		
		// Splits on commas without trimming and quotes each part. "IF,UF" gives "('IF','UF')";
		// "IF, UF" keeps the space as "('IF',' UF')"; an empty sadrzaj gives "('')" because split
		// returns one empty element; trailing commas are dropped by split.
		String sqlIn = "(";
		// Kreiranje sql in
		String[] postavka = sadrzaj.split(",");
		for (int i=0; i<postavka.length; i++) {
			sqlIn = sqlIn +"'" + escapeSqlLiteral(postavka[i]) + "',";
		}
		// Drops the comma written after the last value before the list is closed.
		sqlIn = sqlIn.substring(0,sqlIn.length()-1);
		sqlIn = sqlIn + ")";
		return sqlIn;
	}
	
	/**
	 * Udvaja apostrofe kako bi vrednost mogla da stoji unutar SQL string literala
	 * @param vrednost
	 * @return 
	 */
	private static String escapeSqlLiteral(String vrednost) {
		// Doubles every apostrophe so the value stays inside one quoted literal, for example
		// O'Neil becomes O''Neil. null passes through as null.
		return (vrednost == null) ? null : vrednost.replace("'", "''");
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja postavke za konta
	 * @param sadrzaj
	 * @return 
	 */
	public String kreirajSqlInZaPdvPostavkuKonto(String sadrzaj) {
		
		String sql = "";
		String sqlIn6 = "(";
		String sqlIn3 = "(";
		String sqlIn2 = "(";
		String sqlIn1 = "(";
		
		// Kreiranje sql in
		String[] postavka = sadrzaj.split(",");
		// Groups parts by length: a 6-character part must equal the whole account, and 3-, 2- and
		// 1-character parts must equal that many leading characters. Parts of any other length are
		// left out.
		for (int i=0; i<postavka.length; i++) {
			// Grupisanje prema duzini konta
			if (postavka[i].length() == 6) {
				sqlIn6 = sqlIn6 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 3) {
				sqlIn3 = sqlIn3 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 2) {
				sqlIn2 = sqlIn2 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 1) {
				sqlIn1 = sqlIn1 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
		}
		
		// An empty group is only "(", and removing the last character turns it into "", so it gets
		// no closing parenthesis and is skipped below. A filled group loses its trailing comma
		// instead.
		sqlIn6 = sqlIn6.substring(0,sqlIn6.length()-1);
		if (!sqlIn6.equals("")) {
			sqlIn6 = sqlIn6 + ")";
		}

		sqlIn3 = sqlIn3.substring(0,sqlIn3.length()-1);
		if (!sqlIn3.equals("")) {
			sqlIn3 = sqlIn3 + ")";
		}
		
		sqlIn2 = sqlIn2.substring(0,sqlIn2.length()-1);
		if (!sqlIn2.equals("")) {
			sqlIn2 = sqlIn2 + ")";
		}
		
		sqlIn1 = sqlIn1.substring(0,sqlIn1.length()-1);
		if (!sqlIn1.equals("")) {
			sqlIn1 = sqlIn1 + ")";
		}
		
		// Kreiranje sql kriterijuma
		if (!sqlIn6.equals("")) {
			// The first non-empty group opens " and (" and later groups join with or, so the whole
			// set forms one parenthesized OR condition closed by the final ")". The group order is
			// always 6, 3, 2, 1, whatever the input order.
			sql = sql + String.format(" and (pr.konto in %s ", sqlIn6);
		}
		
		if (!sqlIn3.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" and (substring(pr.konto,1,3) in %s ", sqlIn3);
			} else {
				sql = sql + String.format(" or substring(pr.konto,1,3) in %s ", sqlIn3);
			}
		}
		if (!sqlIn2.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" and (substring(pr.konto,1,2) in %s ", sqlIn2);
			} else {
				sql = sql + String.format(" or substring(pr.konto,1,2) in %s ", sqlIn2);
			}
		}
		if (!sqlIn1.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" and (substring(pr.konto,1,1) in %s ", sqlIn1);
			} else {
				sql = sql + String.format(" or substring(pr.konto,1,1) in %s ", sqlIn1);
			}
		}
		
		// For "201000,43,5" the result is " and (pr.konto in ('201000')  or
		// substring(pr.konto,1,2) in ('43')  or substring(pr.konto,1,1) in ('5') )".
		sql = sql + ")";
		
		return sql;
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja postavke za konta
	 * @param sadrzaj
	 * @param tabela
	 * @param naziv_polja
	 * @return 
	 */
	public String kreirajSqlInZaPdvPostavkuKontoZaTabelu(String sadrzaj, String tabela, String naziv_polja) {
		
		// Same grouping and trimming as kreirajSqlInZaPdvPostavkuKonto, with tabela.naziv_polja in
		// place of pr.konto. Both names go into the SQL as written, so they must name a valid
		// alias and column of the query using the clause.
		String sql = "";
		String sqlIn6 = "(";
		String sqlIn3 = "(";
		String sqlIn2 = "(";
		String sqlIn1 = "(";
		
		// Kreiranje sql in
		String[] postavka = sadrzaj.split(",");
		for (int i=0; i<postavka.length; i++) {
			// Grupisanje prema duzini konta
			if (postavka[i].length() == 6) {
				sqlIn6 = sqlIn6 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 3) {
				sqlIn3 = sqlIn3 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 2) {
				sqlIn2 = sqlIn2 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 1) {
				sqlIn1 = sqlIn1 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
		}
		
		sqlIn6 = sqlIn6.substring(0,sqlIn6.length()-1);
		if (!sqlIn6.equals("")) {
			sqlIn6 = sqlIn6 + ")";
		}

		sqlIn3 = sqlIn3.substring(0,sqlIn3.length()-1);
		if (!sqlIn3.equals("")) {
			sqlIn3 = sqlIn3 + ")";
		}
		
		sqlIn2 = sqlIn2.substring(0,sqlIn2.length()-1);
		if (!sqlIn2.equals("")) {
			sqlIn2 = sqlIn2 + ")";
		}
		
		sqlIn1 = sqlIn1.substring(0,sqlIn1.length()-1);
		if (!sqlIn1.equals("")) {
			sqlIn1 = sqlIn1 + ")";
		}
		
		// Kreiranje sql kriterijuma
		if (!sqlIn6.equals("")) {
			// With tabela "pr" and naziv_polja "konto" the output is identical to that of
			// kreirajSqlInZaPdvPostavkuKonto.
			sql = sql + String.format(" and (%s.%s in %s ", tabela, naziv_polja, sqlIn6);
		}
		
		if (!sqlIn3.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" and (substring(%s.%s,1,3) in %s ", tabela, naziv_polja, sqlIn3);
			} else {
				sql = sql + String.format(" or substring(%s.%s,1,3) in %s ", tabela, naziv_polja, sqlIn3);
			}
		}
		if (!sqlIn2.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" and (substring(%s.%s,1,2) in %s ", tabela, naziv_polja, sqlIn2);
			} else {
				sql = sql + String.format(" or substring(%s.%s,1,2) in %s ", tabela, naziv_polja, sqlIn2);
			}
		}
		if (!sqlIn1.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" and (substring(%s.%s,1,1) in %s ", tabela, naziv_polja, sqlIn1);
			} else {
				sql = sql + String.format(" or substring(%s.%s,1,1) in %s ", tabela, naziv_polja, sqlIn1);
			}
		}
		
		sql = sql + ")";
		
		return sql;
	}
	
	/**
	 * Metoda koja kreira sql in na osnovu sadrzaja postavke za konta
	 * @param sadrzaj
	 * @return 
	 */
	public String kreirajSqlInZaPdvPostavkuKontoUslov(String sadrzaj) {
		
		// Same as kreirajSqlInZaPdvPostavkuKonto but without the leading and: "201000,43" gives "
		// (pr.konto in ('201000')  or substring(pr.konto,1,2) in ('43') )".
		String sql = "";
		String sqlIn6 = "(";
		String sqlIn3 = "(";
		String sqlIn2 = "(";
		String sqlIn1 = "(";
		
		// Kreiranje sql in
		String[] postavka = sadrzaj.split(",");
		for (int i=0; i<postavka.length; i++) {
			// Grupisanje prema duzini konta
			if (postavka[i].length() == 6) {
				sqlIn6 = sqlIn6 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 3) {
				sqlIn3 = sqlIn3 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 2) {
				sqlIn2 = sqlIn2 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
			if (postavka[i].length() == 1) {
				sqlIn1 = sqlIn1 + "'" + escapeSqlLiteral(postavka[i]) + "',";
			}
		}
		
		sqlIn6 = sqlIn6.substring(0,sqlIn6.length()-1);
		if (!sqlIn6.equals("")) {
			sqlIn6 = sqlIn6 + ")";
		}

		sqlIn3 = sqlIn3.substring(0,sqlIn3.length()-1);
		if (!sqlIn3.equals("")) {
			sqlIn3 = sqlIn3 + ")";
		}
		
		sqlIn2 = sqlIn2.substring(0,sqlIn2.length()-1);
		if (!sqlIn2.equals("")) {
			sqlIn2 = sqlIn2 + ")";
		}
		
		sqlIn1 = sqlIn1.substring(0,sqlIn1.length()-1);
		if (!sqlIn1.equals("")) {
			sqlIn1 = sqlIn1 + ")";
		}
		
		// Kreiranje sql kriterijuma
		if (!sqlIn6.equals("")) {
			sql = sql + String.format(" (pr.konto in %s ", sqlIn6);
		}
		
		if (!sqlIn3.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" (substring(pr.konto,1,3) in %s ", sqlIn3);
			} else {
				sql = sql + String.format(" or substring(pr.konto,1,3) in %s ", sqlIn3);
			}
		}
		if (!sqlIn2.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" (substring(pr.konto,1,2) in %s ", sqlIn2);
			} else {
				sql = sql + String.format(" or substring(pr.konto,1,2) in %s ", sqlIn2);
			}
		}
		if (!sqlIn1.equals("")) {
			if (sql.equals("")) {
				sql = sql + String.format(" (substring(pr.konto,1,1) in %s ", sqlIn1);
			} else {
				sql = sql + String.format(" or substring(pr.konto,1,1) in %s ", sqlIn1);
			}
		}
		
		sql = sql + ")";
		
		return sql;
	}
	
	
	/**
	 * Klasa koja cuva osnovne parametre postavke
	 */
	public static class PdvPostavkeData {

		public String sifra;
		public long id_tree;
		public long parent;
		/**
		 * Grouping value from the form load query: the parent's id_tree for a child row, the row's
		 * own id_tree for a root.
		 */
		public long rang;
		public String sadrzaj;
		public String vrsta_postavke;
		public boolean dug_pot;
		public boolean osnovica_pdv;
		public boolean pozitivno_negativno;
		public boolean preracunavanje_osnovica_pdv;
		public String porstopa;
		public long id_porstopa;
		public String opis;
		public boolean popdv_obrazac;
		/**
		 * Precomputed clause. For Konta settings and for GK roots it is the account condition with
		 * a leading and; otherwise it is a parenthesized value list.
		 */
		public String sql_in;
		/**
		 * Condition without a leading and. Only ubaciOstalePdvPostavkuUMapu sets it, so it stays
		 * null for entries in the GK map.
		 */
		public String sql_in_uslov;
		/**
		 * Children of a GK root, keyed as sifra + "-" + id_tree. It is created with every object,
		 * so it is never null, only possibly empty.
		 */
		public TreeMap<String, PdvPostavkeData> pomocnePostavkeMap = new TreeMap<>();
		
	}
	
	
	/**
	 * One row of amounts for a form field, split into the iznos/pdv pairs for os and ps that
	 * kreirajUpitZaPDVPostavkeGk also produces. Every amount starts at NorverioDFP.NULA.
	 */
	public static class PopdvPomocnaTabelaData {
		public String polje;
		public String opis;
		public NorverioDFP osn_os = NorverioDFP.NULA;
		public NorverioDFP pdv_os = NorverioDFP.NULA;
		public NorverioDFP osn_ps = NorverioDFP.NULA;
		public NorverioDFP pdv_ps = NorverioDFP.NULA;
		public String tip;
		public String rang;
	}
	
	
	/**
	 * Returns the 15th of datumod's month. The substrings assume the formatted text is dd.mm.yyyy,
	 * so 23.05.2019 gives 15.05.2019.
	 */
	public Date kreirajDatumUplateOdKosovo(Date datumod) throws Exception {
		String datOd = NorverioPrintSupport.picture(datumod, FORMATS.DATE,"00.00.0000");
		String mesec = datOd.substring(3,5);
		String godina = datOd.substring(6);
		// Parsing to int and formatting back pads the month to two digits again before the date
		// text is built.
		int mes = Integer.parseInt(mesec);
		int god = Integer.parseInt(godina);
		mesec = Integer.toString(mes);
		if (mesec.length() == 1) {
			mesec = "0" + mesec;
		}
		godina = Integer.toString(god);
		return NorverioDate.getDate2("15."+ mesec + "." + godina);
	}
	
	/**
	 * Returns the 14th of the month after datumdo, rolling December into January of the next year:
	 * 03.05.2019 gives 14.06.2019 and 10.12.2019 gives 14.01.2020.
	 */
	public Date kreirajDatumUplateDoKosovo(Date datumdo) throws Exception {
		String datDo = NorverioPrintSupport.picture(datumdo, FORMATS.DATE,"00.00.0000");
		String mesec = datDo.substring(3,5);
		String godina = datDo.substring(6);
		int mes = Integer.parseInt(mesec);
		int god = Integer.parseInt(godina);
		if(mes != 12) {
			mes = mes + 1;
		} else {
			mes = 1;
			god = god + 1;
		}
		mesec = Integer.toString(mes);
		if (mesec.length() == 1) {
			mesec = "0" + mesec;
		}
		godina = Integer.toString(god);
		return NorverioDate.getDate2("14."+ mesec + "." + godina);
	}
	
	/**
	 * Moves the date one month back, rolling January into December of the year before, so
	 * 15.01.2020 becomes 15.12.2019. With datdo false the day is kept; with datdo true the day
	 * comes from lastDayInMonth for the shifted date.
	 */
	public Date kreirajDatumPrethodniPeriod(Date datum, boolean datdo) throws Exception {
		String datDo = NorverioPrintSupport.picture(datum, FORMATS.DATE,"00.00.0000");
		String dan = datDo.substring(0,2);
		String mesec = datDo.substring(3,5);
		String godina = datDo.substring(6);
		String datum_sql = "";
		
		int mes = Integer.parseInt(mesec);
		int god = Integer.parseInt(godina);
		if(mes != 1) {
			mes = mes - 1;
		} else {
			mes = 12;
			god = god - 1;
		}
		mesec = Integer.toString(mes);
		if (mesec.length() == 1) {
			mesec = "0" + mesec;
		}
		godina = Integer.toString(god);
		if (datdo) {
			// The shifted date is written as yyyy-mm-dd only for the lastDayInMonth call. The
			// returned date is still built from dd.mm.yyyy text.
			datum_sql = godina + "-" + mesec + "-" +dan;
			dan = PlateCommonDefinitions.PlateDate.lastDayInMonth(datum_sql);
		}
		
		return NorverioDate.getDate2(dan + "." + mesec + "." + godina);
	}
	
	/**
	 * Fills pdvOstalePostavkeMap with every active, valid setting not marked for the POPDV form.
	 * The map is not cleared first, so repeated calls add to and overwrite earlier entries.
	 */
	public void ucitavanjeOstalihPdvPostavki(NorverioTaskData td) 
	{
		// Ordering by sifra, vrsta_postavke, parent, id_tree makes the surviving row for a
		// repeated key predictable: each put replaces the previous one, so the row with the
		// highest parent, then the highest id_tree, is kept.
		String sel = String.format(""
			+ "SELECT pp.* \n"
			+ "FROM %s.pdv_postavke as pp \n"
			+ "WHERE pp.aktivan AND pp.vazeci \n"
			+ "      and not pp.popdv_obrazac \n"
			+ "ORDER by pp.sifra, pp.vrsta_postavke, pp.parent, pp.id_tree\n",td.getSchema(SCHEMA.PDV_POSTAVKE));
		ResultSet rs = null;
		try {
			rs = AL.executeQuery(td.getConn(),sel);
			String sifra;
			long id_tree;
			long parent;
			String sadrzaj;
			String vrsta_postavke;
			boolean dug_pot;
			boolean osnovica_pdv;
			boolean pozitivno_negativno;
			boolean preracunavanje_osnovica_pdv;
			String porstopa;
			long id_porstopa;
			String opis;

			while (rs.next()) {
				sifra = rs.getString("sifra");
				id_tree = rs.getLong("id_tree");
				parent = rs.getLong("parent");
				sadrzaj = rs.getString("sadrzaj");
				vrsta_postavke = rs.getString("vrsta_postavke");
				dug_pot = rs.getBoolean("dug_pot");
				osnovica_pdv = rs.getBoolean("osnovica_pdv");
				pozitivno_negativno = rs.getBoolean("pozitivno_negativno");
				preracunavanje_osnovica_pdv = rs.getBoolean("preracunavanje_osnovica_pdv");
				porstopa = rs.getString("porstopa");
				id_porstopa = rs.getLong("id_porstopa");
				opis = rs.getString("opis");
				
				this.ubaciOstalePdvPostavkuUMapu(sifra, id_tree, parent, sadrzaj, vrsta_postavke, dug_pot,
						osnovica_pdv, pozitivno_negativno, preracunavanje_osnovica_pdv, porstopa, id_porstopa, opis);
				
			}
		} catch (Exception ex) {
			// An error is logged and the method returns, leaving the rows already put in the map.
			// The finally block still closes the result set.
			AL.logException(ex, false);
			return;
		} finally {
			AL.closeResultSet(rs);
		}
	}
	
	
	/**
	 * Metoda ubacuje ostale postavke u mapu gde je kljuc sifra+vrsta_postavke
	 * @param sifra
	 * @param id_tree
	 * @param parent
	 * @param sadrzaj
	 * @param vrsta_postavke
	 */
	public void ubaciOstalePdvPostavkuUMapu(String sifra, long id_tree, long parent, String sadrzaj, String vrsta_postavke, 
			boolean dug_pot, boolean osnovica_pdv, boolean pozitivno_negativno, boolean preracunavanje_osnovica_pdv, String porstopa, long id_porstopa, String opis) {
		
		// The key joins code and type with a dash, so code "K1" with type "Konta" gives
		// "K1-Konta", the same key the lookup methods build.
		String mapKey = sifra + "-" + vrsta_postavke;
		
		{	
			String sql_in = "";
			String sql_in_uslov = "";
			
			PdvPostavkeData pd = new PdvPostavkeData();
			
			pd.sifra = sifra;
			pd.id_tree = id_tree;
			pd.parent = parent;
			pd.sadrzaj = sadrzaj;
			pd.vrsta_postavke = vrsta_postavke;
			pd.dug_pot = dug_pot;
			pd.osnovica_pdv = osnovica_pdv;
			pd.pozitivno_negativno = pozitivno_negativno;
			pd.preracunavanje_osnovica_pdv = preracunavanje_osnovica_pdv;
			pd.porstopa = porstopa;
			pd.id_porstopa = id_porstopa;
			pd.opis = opis;
			
			// Konta settings get both forms of the account condition, with and without the leading
			// and. Every other type uses the same value list for both fields.
			if (vrsta_postavke.equals(TipPostavkeEnum.KONTA.getValue())) {
				sql_in = kreirajSqlInZaPdvPostavkuKonto(sadrzaj);
				sql_in_uslov = kreirajSqlInZaPdvPostavkuKontoUslov(sadrzaj);
			} else {
				sql_in = kreirajSqlInZaPdvPostavku(sadrzaj);
				sql_in_uslov = sql_in;
			}
			
			pd.sql_in = sql_in;
			pd.sql_in_uslov = sql_in_uslov;
			pdvOstalePostavkeMap.put(mapKey, pd);
		}
	}
	
	/**
	 * Metoda ubacuje postave u mapu gde je kljuc sifra+rang
	 * @param sifra
	 * @param id_tree
	 * @param parent
	 * @param rang
	 * @param sadrzaj
	 * @param vrsta_postavke
	 * @param dug_pot
	 * @param osnovica_pdv
	 * @param pozitivno_negativno
	 * @param preracunavanje_osnovica_pdv
	 * @param porstopa
	 * @param id_porstopa
	 * @param opis 
	 */
	public void ubaciPdvPostavkuUMapuZaGK(String sifra, long id_tree, long parent, long rang, String sadrzaj, String vrsta_postavke, 
			boolean dug_pot, boolean osnovica_pdv, boolean pozitivno_negativno, boolean preracunavanje_osnovica_pdv, String porstopa, long id_porstopa, String opis) {
		
		// Rows that share a rank form one tree: the root is stored under sifra-rang, and each
		// later child is attached to it under sifra-id_tree.
		String mapKey = sifra + "-" + rang;
		String mapKey_pom = sifra + "-" + id_tree;
		// A row is treated as a child only if its parent is non-zero and a root with the same code
		// and rank is already stored. The load order puts each root (parent 0) before its
		// children. A child whose root is missing, for example one under another code, becomes a
		// top-level entry with its sadrzaj read as accounts.
		if (pdvPostavkeGkMap.containsKey(mapKey) && (parent != 0)) {
			PdvPostavkeData pd = pdvPostavkeGkMap.get(mapKey);
			PdvPostavkeData pd_pom = new PdvPostavkeData();
			pd_pom.sifra = sifra;
			pd_pom.id_tree = id_tree;
			pd_pom.parent = parent;
			pd_pom.rang = rang;
			pd_pom.sadrzaj = sadrzaj;
			pd_pom.vrsta_postavke = vrsta_postavke;
			pd_pom.dug_pot = dug_pot;
			pd_pom.osnovica_pdv = osnovica_pdv;
			pd_pom.pozitivno_negativno = pozitivno_negativno;
			pd_pom.preracunavanje_osnovica_pdv = preracunavanje_osnovica_pdv;
			pd_pom.porstopa = porstopa;
			pd_pom.id_porstopa = id_porstopa;
			pd_pom.opis = opis;
			// Children hold a plain value list because they filter postings by order type or
			// partner, not by account.
			pd_pom.sql_in = kreirajSqlInZaPdvPostavku(sadrzaj);

			pd.pomocnePostavkeMap.put(mapKey_pom, pd_pom);
		} else {	
			
			PdvPostavkeData pd = new PdvPostavkeData();
			pd.sifra = sifra;
			pd.id_tree = id_tree;
			pd.parent = parent;
			pd.rang = rang;
			pd.sadrzaj = sadrzaj;
			pd.vrsta_postavke = vrsta_postavke;
			pd.dug_pot = dug_pot;
			pd.osnovica_pdv = osnovica_pdv;
			pd.pozitivno_negativno = pozitivno_negativno;
			pd.preracunavanje_osnovica_pdv = preracunavanje_osnovica_pdv;
			pd.porstopa = porstopa;
			pd.id_porstopa = id_porstopa;
			pd.opis = opis;
			// A root's sadrzaj is always read as an account list, whatever its vrsta_postavke,
			// because kreirajUpitZaPDVPostavkeGk places this clause in the join on gk_promene,
			// where it tests pr.konto.
			pd.sql_in = kreirajSqlInZaPdvPostavkuKonto(sadrzaj);
			
			// A second root under the same key replaces the first, and with it every child the
			// first had collected.
			pdvPostavkeGkMap.put(mapKey, pd);
		}
	}
	
	
	/**
	 * Metoda za ucitavanja iz postavki u mapu
	 * @param td
	 * @param sifraPolja 
	 */
	public void ucitavanjePdvPostavkiZaGK(NorverioTaskData td, String sifraPolja) 
	{
		// An empty sifraPolja loads every form setting. Otherwise only rows with that code are
		// loaded, with apostrophes doubled so the value stays one literal.
		String kriterijumSifraPolja = "";
		if (!sifraPolja.equals("")) {
			kriterijumSifraPolja = "and pp.sifra = '" + sifraPolja.replace("'", "''") + "'\n";
		}
		
		// rang is the parent for a child and the row's own id_tree for a root, so a root and its
		// children share one rank. Ordering by rang and then parent brings each root, with parent
		// 0, ahead of its children.
		String sel = String.format(""
			+ "SELECT case when pp.parent !=0 then pp.parent else pp.id_tree end as rang, pp.* \n" 
			+ "FROM %s.pdv_postavke as pp \n"
			+ "WHERE pp.aktivan AND pp.vazeci \n"
			+ "      and pp.popdv_obrazac \n"
			+ kriterijumSifraPolja
			+ "ORDER by rang, pp.parent, pp.id_tree\n",td.getSchema(SCHEMA.PDV_POSTAVKE));
		ResultSet rs = null;
		try {
			rs = AL.executeQuery(td.getConn(),sel);
			String sifra;
			long id_tree;
			long parent;
			long rang;
			String sadrzaj;
			String vrsta_postavke;
			boolean dug_pot;
			boolean osnovica_pdv;
			boolean pozitivno_negativno;
			boolean preracunavanje_osnovica_pdv;
			String porstopa;
			long id_porstopa;
			String opis;

			while (rs.next()) {
				sifra = rs.getString("sifra");
				id_tree = rs.getLong("id_tree");
				parent = rs.getLong("parent");
				rang = rs.getLong("rang");
				sadrzaj = rs.getString("sadrzaj");
				vrsta_postavke = rs.getString("vrsta_postavke");
				dug_pot = rs.getBoolean("dug_pot");
				osnovica_pdv = rs.getBoolean("osnovica_pdv");
				pozitivno_negativno = rs.getBoolean("pozitivno_negativno");
				preracunavanje_osnovica_pdv = rs.getBoolean("preracunavanje_osnovica_pdv");
				porstopa = rs.getString("porstopa");
				id_porstopa = rs.getLong("id_porstopa");
				opis = rs.getString("opis");
				
				this.ubaciPdvPostavkuUMapuZaGK(sifra, id_tree, parent, rang, sadrzaj, vrsta_postavke, dug_pot,
						osnovica_pdv, pozitivno_negativno, preracunavanje_osnovica_pdv, porstopa, id_porstopa, opis);
			}
		} catch (Exception ex) {
			// As in the other loader, an error is logged and leaves a partly filled map. The map
			// is never cleared between calls, so loading two codes in turn keeps both.
			AL.logException(ex, false);
			return;
		} finally {
			AL.closeResultSet(rs);
		}
	}
	
	
	/**
	 * SQL upit koji vraca stavke iz gk prometa ukupno iskazane po postavkama
	 * @param td
	 * @param datumOd
	 * @param datumDo
	 * @return
	 * @throws Exception 
	 */	 
	public String kreirajUpitZaPDVPostavkeGk(NorverioTaskData td, Date datumOd, Date datumDo) throws Exception {
		ResultSet rset = null;
		String sql = "";
		String sifra = "";
		String opis = "";
		String sifra_poreska_stopa = "";
		String kriterijum_union = "";
		String kriterijum_iznosi = "";
		String kriterijum_dug_pot = "";
		String kriterijum_poz_neg = "";
		String kriterijum_preracunavanje = "";
		String kriterijum_pomocne_postavke = "";
		String kriterijum_VN = "";
		String znak_preracunavanje = "";
		NorverioDFP iznos_os = NorverioDFP.NULA;
		NorverioDFP pdv_os = NorverioDFP.NULA;
		NorverioDFP iznos_ps = NorverioDFP.NULA;
		NorverioDFP pdv_ps = NorverioDFP.NULA;
		NorverioDFP poreska_stopa = NorverioDFP.NULA;
		NorverioDFP koeficijent_ps = NorverioDFP.NULA;
		int brojac = 0;
		boolean opsta_stopa = false;
		boolean postoji_postavka_za_VN = false;
		// One tax-rate table object is reused for every setting's rate lookup, so its data holds
		// the rate of the setting currently being processed.
		Poreske_stope_artikalaTable pst = new Poreske_stope_artikalaTable(td.getConn(),td.getSchema(SCHEMA.PORESKE_STOPE_ARTIKALA));
		
		// Builds one SELECT per root entry of pdvPostavkeGkMap, in key order, joined by union all.
		// Children are reached only through their root, and an empty map gives an empty string.
		Iterator<Entry<String, PdvPostavkeData>> iterator = this.pdvPostavkeGkMap.entrySet().iterator();
        while (iterator.hasNext()) { 
			Entry<String, PdvPostavkeData> entry = iterator.next();
			PdvPostavkeData pd = entry.getValue();
			
			// The counter only decides whether union all goes in front of this branch; the first
			// branch gets none.
			kriterijum_union = (++brojac != 1) ? " union all \n" : "";
			// Negation is a text suffix on the sum. With pozitivno_negativno false and dug_pot
			// true the expression is " sum(pr.dug) *(-1)".
			kriterijum_poz_neg = (pd.pozitivno_negativno) ? "" : "*(-1)";
			kriterijum_dug_pot = (pd.dug_pot) ? " sum(pr.dug) " : " sum(pr.pot) ";
			kriterijum_dug_pot = kriterijum_dug_pot + kriterijum_poz_neg;
			kriterijum_pomocne_postavke = "";
			kriterijum_VN = "";
			postoji_postavka_za_VN = false;
			
			// Pronalazak poreske stope
			try {
				// If the lookup throws, the code falls back to the PORESKA_STOPA_18 code and a
				// rate of 20. A stored rate equal to NULA is also replaced by 20 before it is used
				// as a divisor.
				pst.getStopaForID(pd.id_porstopa);
				sifra_poreska_stopa = pst.data.sifra;
				poreska_stopa = pst.data.stopa;
				poreska_stopa = (poreska_stopa.equals(NorverioDFP.NULA)) ? NorverioDFP.DVADESET : poreska_stopa;
			} catch (Exception e) {
				AL.logException(e, false);
				sifra_poreska_stopa = SifreStopaEnum.PORESKA_STOPA_18.getValue(); 
				poreska_stopa = NorverioDFP.DVADESET;
			}
			// Only the PORESKA_STOPA_18 code counts as the general rate. Its amounts go to
			// iznos_os and pdv_os, and any other code goes to iznos_ps and pdv_ps.
			opsta_stopa = (sifra_poreska_stopa.equals(SifreStopaEnum.PORESKA_STOPA_18.getValue())) ? true : false;
			
			// The coefficient converts one amount into the other: for a rate of 20 it is 100 / 20
			// = 5.
			koeficijent_ps = NorverioDFP.STO.divide(poreska_stopa);
			kriterijum_preracunavanje = "0";
			if (pd.preracunavanje_osnovica_pdv) {
				// When the posted sum is a base, the tax is base / 5 (1000 gives 200); when it is
				// tax, the base is tax * 5 (200 gives 1000). Without recalculation the other
				// column is the literal 0.
				znak_preracunavanje = (pd.osnovica_pdv) ? "/" : "*";
				kriterijum_preracunavanje = kriterijum_dug_pot + String.format("%s %s ", znak_preracunavanje, koeficijent_ps);
			}
			
			if (opsta_stopa) {
				if (pd.osnovica_pdv) {
					// Every branch lists its columns as iznos_os, pdv_os, iznos_ps, pdv_ps, so the
					// UNION ALL branches line up by position whichever rate applies.
					kriterijum_iznosi = String.format(" %s as iznos_os, %s as pdv_os, 0 as iznos_ps, 0 as pdv_ps ", kriterijum_dug_pot, kriterijum_preracunavanje);
				} else {
					kriterijum_iznosi = String.format(" %s as iznos_os, %s as pdv_os, 0 as iznos_ps, 0 as pdv_ps ", kriterijum_preracunavanje, kriterijum_dug_pot);
				}
			} else {
				if (pd.osnovica_pdv) {
					kriterijum_iznosi = String.format(" 0 as iznos_os, 0 as pdv_os, %s as iznos_ps, %s as pdv_ps ", kriterijum_dug_pot, kriterijum_preracunavanje);
				} else {
					kriterijum_iznosi = String.format(" 0 as iznos_os, 0 as pdv_os, %s as iznos_ps, %s as pdv_ps ", kriterijum_preracunavanje, kriterijum_dug_pot);
				}
			}
			
			// Ukoliko postoji neka pomocna postavka kriterijum se kreira shodno tome
			if (pd.pomocnePostavkeMap != null) {
				Iterator<Entry<String, PdvPostavkeData>> iterator_pom = pd.pomocnePostavkeMap.entrySet().iterator();
				while (iterator_pom.hasNext()) {
					Entry<String, PdvPostavkeData> entry_pom = iterator_pom.next();
					PdvPostavkeData pd_pom = entry_pom.getValue();
					
					if (pd_pom.vrsta_postavke.equals(TipPostavkeEnum.VRSTE_NALOGA.getValue())) {
						// An order-type child excludes ZPD postings unless its own list text
						// contains ZPD. The test is a substring search on the SQL list, so any
						// listed value containing ZPD also counts.
						kriterijum_VN = (pd_pom.sql_in.contains(GK_VN_ZPD)) ? "" : String.format(" and split_part(pr.broj,'-',2) <> '%s' ", GK_VN_ZPD);
						// Conditions from several children are joined with and, so a posting must
						// pass each of them.
						kriterijum_pomocne_postavke = kriterijum_pomocne_postavke + String.format(" and split_part(pr.broj,'-',2) in %s %s \n", pd_pom.sql_in, kriterijum_VN);
						postoji_postavka_za_VN = true;
					} else if (pd_pom.vrsta_postavke.equals(TipPostavkeEnum.PARTNERI.getValue())) {
						kriterijum_pomocne_postavke = kriterijum_pomocne_postavke + String.format(" and pr.partner in %s \n", pd_pom.sql_in);
					}
				}
				// Without an order-type child, postings whose order type is ZPD are always left
				// out.
				if (!postoji_postavka_za_VN) {
					kriterijum_pomocne_postavke = kriterijum_pomocne_postavke + String.format(" and split_part(pr.broj,'-',2) <> '%s' \n", GK_VN_ZPD);
				}
			} 
			
			// The union prefix goes into the format pattern itself, which works only because it
			// contains no percent sign. Each branch sums the chosen side over the nine grouped
			// columns and limits gk.datpdv to the range, inclusive at both ends. Code and
			// description are escaped because they become quoted literals.
			sql = sql + String.format(kriterijum_union + 
					"(SELECT '%s' as sifra, '%s' as opis ,pr.konto, kon.naziv, pr.oj, pr.broj, pr.datnaloga, pr.opis as opisgk, pr.napomena, %s\n"
					+ " FROM %s.gk_nalog as gk \n"
					+ "      JOIN %s.gk_promene as pr \n"
					+ "        ON pr.aktivan and pr.vazeci\n"
					+ "           and gk.broj = pr.broj\n"
					+ "           %s\n"
					+ "           %s\n" 
					+ "     join %s.konto as kon\n"
					+ "     on kon.aktivan and kon.vazeci and kon.sifra = pr.konto\n"
					+ " WHERE gk.aktivan AND gk.vazeci\n"
					+ "       and gk.datpdv >= '%s'\n"
					+ "       and gk.datpdv <= '%s'\n"
					+ " GROUP BY 1,2,3,4,5,6,7,8,9)\n", escapeSqlLiteral(pd.sifra), escapeSqlLiteral(pd.opis), kriterijum_iznosi, td.getSchema(SCHEMA.GK_NALOG), td.getSchema(SCHEMA.GK_PROMENE), pd.sql_in, kriterijum_pomocne_postavke, td.getSchema(SCHEMA.KONTO), datumOd, datumDo);
		}
		
		// Uredjivanje rezultata
		if (!sql.equals("")) {
			// The final order covers the whole union, by column position: opis, then datnaloga,
			// konto, naziv and broj.
			sql = sql + " order by 2,7,3,4,6 \n ";
		}
		
		return sql;
	}
	
	@Override
	public void setUsername(String username) {
		// Replaces the user name taken in the constructor; insertData sends the current value with
		// the row.
		this.data.username = username;
	}

	@Override
	public int getSifraLength() {
		// This table reports -1 as its code length, and the three methods below classify its code
		// as alphanumeric only.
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
