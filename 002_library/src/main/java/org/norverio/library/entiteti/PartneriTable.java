/*
 * Maps rows of the partneri table in a database schema onto one mutable PartnerData record and
 * writes that record back through a stored procedure. The lookup methods each run one query, move
 * to the first row and pass it to rsToData, which matches columns by label and caches the labels
 * between calls with the same ResultSet. insertData reads the same record and binds its fields by
 * position to norverio.partneri_insert. toString walks the cached labels, so it prints only after
 * a row has been read. All queries share the connection and schema name given to the constructor,
 * and setSema changes the schema for later calls.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one partner record at a time: every successful lookup overwrites the public data object in
 * place, so callers read the result from data rather than from a return value.
 */
public class PartneriTable implements NorverioTable  {

	/**
	 * The single record filled by rsToData and read by insertData, toString, getAdresaMestoZemlja
	 * and getKlasuPartnera; lookups replace its field values but keep the same object.
	 */
	public PartnerData data;	
	private Connection conn;
        /**
         * Only an identity key for the column-label cache in rsToData; it is compared with != and
         * never read from.
         */
        private ResultSet rs = null;
	private String sema;
        /**
         * Column labels of the last ResultSet seen, in result order; toString prints columns in
         * this order, and both arrays stay null until the first rsToData call.
         */
        public String[] colName = null;
        /**
         * JDBC type codes from java.sql.Types, filled in parallel with colName.
         */
        public int[] colType = null; 
	/**
	 * Read once when the class loads; it is the default username of every new PartnerData, and the
	 * constructor may replace it afterwards.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;
	
        /**
         * Maps the one-character codes "1" to "5" to constants; getKlasuPartnera takes the code
         * from the first character of data.partner.
         */
        public static enum KlasaPartneraEnum {
                    DOMACE_PRAVNO_LICE("1"),
                    DOMACE_FIZICKO_LICE("2"),
                    STRANO_PRAVNO_LICE("3"),
                    STRANO_FIZICKO_LICE("4"),
                    OSTALO("5");

           public String getValue() {
             return val;
            }

           private final String val;

           KlasaPartneraEnum(String val){
             this.val = val;
            }
           /**
            * Matches with equals, so only the exact one-character strings map; null, "" and
            * anything else such as "6" or "12" return null rather than throwing.
            */
           public static KlasaPartneraEnum getEnum(String ime){
                            if (ime == null)
                                return null;
                            else if (ime.equals("1"))  return DOMACE_PRAVNO_LICE;
                            else if (ime.equals("2"))  return DOMACE_FIZICKO_LICE;
                            else if (ime.equals("3"))  return STRANO_PRAVNO_LICE;
                            else if (ime.equals("4"))  return STRANO_FIZICKO_LICE;
                            else if (ime.equals("5"))  return OSTALO;
              return null;
            }
        }

	/**
	 * An inner class, so each instance belongs to a PartneriTable; String fields start as "" and
	 * numbers as zero, but rsToData can set them to null when the column holds SQL NULL.
	 */
	public class PartnerData  {
           public long id=0;
           public String partner="";
           public String matbroj="";
           public String pib="";
           public String jmbg="";
           public String sifra1="";
           public String sifra2="";
           public String sifra3="";
           public String naziv="";
           public String kracinaziv="";
           public String adresa="";
           public String zemlja="";
           public long id_zemlja=0;
           public String posta="";
           public long id_posta=0;
           public String telefon="";
           public String fax="";
           public String email="";
           public String web="";
           public boolean kupac=false;
           public boolean dobavljac=false;
           public String kategorija="";
           public long id_kategorija=0;
           public String k1="";
           public String k2="";
           public String k3="";
           public String k4="";
           public String k5="";
           public String k6="";
           public String k7="";
           public String k8="";
           public String k9="";
           public String k10="";
           public boolean vazeci=true;
           public String slike="";
           public String zvuk="";
           public String video="";
           /**
            * Sent as parameter 39 by insertData; it can come from the system property, the
            * constructor lookup, setUsername or a row read back from the table.
            */
           public String username=USER_NAME;
           /**
            * Timestamp(0) means no time has been read yet; a null ts prints as null in toString.
            */
           public Timestamp ts= new Timestamp(0);
           public String host="";
           public boolean aktivan=true;
           public String brojpdvpotvrde="";
           public String vat="";
           public String sinhronizacija="";
           /**
            * Monetary fields use NorverioDFP and are turned into BigDecimal only when they are
            * bound in insertData.
            */
           public NorverioDFP kreditni_limit = new NorverioDFP(0.0);
           public NorverioDFP rabat = new NorverioDFP(0.0);
           public int rok_placanja = 0;
           public String z_kanal_prodaje="";
           public String z_volumen_klasa_partner="";
           public String z_prodavac="";
           public boolean preduzetnik=false;
           public String z_tip_otpremnice="";
           public String info_dokumentacije="";
           public boolean pionir_ino_distributer=false;
           public String ino_lokalni_distributeri="";

	    }

	/**
	 * Keeps the connection and schema name for every later query; neither argument is checked
	 * here, so a null connection fails only at the first query.
	 */
	public PartneriTable(Connection conn, String sema ) {
		data = new PartnerData();
	        this.conn=conn;
                this.sema=sema;
		dataClass = PartnerData.class;
		try {
			// Any Throwable from this block, such as a null result, a ClassCastException or a
			// failure inside getImeKorisnika, is swallowed, and data.username keeps the system
			// user name.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");		
			this.data.username = agi.getImeKorisnika();
		} catch (Throwable th) { }	
	}

	/**
	 * Copies each column of the current row of rs into data by matching its label; columns with no
	 * matching field are ignored, and fields with no matching column keep their earlier values.
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
            // The metadata is reread only when the caller passes a different ResultSet object;
            // each lookup here opens a new ResultSet, so the labels are rebuilt on every lookup
            // and reused only when the same ResultSet is passed again, for example row by row.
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
                // The ResultSet is remembered only after every label and type has been read, so a
                // failure partway leaves the cache unmarked and it is rebuilt on the next call.
                this.rs = rs;
            } catch (SQLException ex) {
                // A metadata failure leaves both arrays null rather than half filled.
                colName = null;
                colType = null;
            }
            };
		// Column index i is 1-based for JDBC while colName is 0-based, hence colName[i-1]; with
		// SELECT * every column of partneri arrives, and the if-else chain stops at the first
		// label that matches.
		try {
                    int cols = colName.length;
                    for (int i=1; i<=cols; i++) {
		      String cn = colName[i-1];

	 	      // For SQL NULL, getString gives null, getLong and getInt give 0, and getBoolean
	 	      // gives false, so a null text column replaces the "" default with null.
	 	      if (cn.equals("id"))
		        data.id = rs.getLong(i);
		      else
	 	      if (cn.equals("partner"))
		        data.partner = rs.getString(i);
		      else
	 	      if (cn.equals("matbroj"))
		        data.matbroj = rs.getString(i);
		      else
	 	      if (cn.equals("pib"))
		        data.pib = rs.getString(i);
		      else
	 	      if (cn.equals("jmbg"))
		        data.jmbg = rs.getString(i);
		      else
	 	      if (cn.equals("sifra1"))
		        data.sifra1 = rs.getString(i);
		      else
	 	      if (cn.equals("sifra2"))
		        data.sifra2 = rs.getString(i);
		      else
	 	      if (cn.equals("sifra3"))
		        data.sifra3 = rs.getString(i);
		      else
	 	      if (cn.equals("naziv"))
		        data.naziv = rs.getString(i);
		      else
	 	      if (cn.equals("kracinaziv"))
		        data.kracinaziv = rs.getString(i);
		      else
	 	      if (cn.equals("adresa"))
		        data.adresa = rs.getString(i);
		      else
	 	      if (cn.equals("zemlja"))
		        data.zemlja = rs.getString(i);
		      else
	 	      if (cn.equals("id_zemlja"))
		        data.id_zemlja = rs.getLong(i);
		      else
	 	      if (cn.equals("posta"))
		        data.posta = rs.getString(i);
		      else
	 	      if (cn.equals("id_posta"))
		        data.id_posta = rs.getLong(i);
		      else
	 	      if (cn.equals("telefon"))
		        data.telefon = rs.getString(i);
		      else
	 	      if (cn.equals("fax"))
		        data.fax = rs.getString(i);
		      else
	 	      if (cn.equals("email"))
		        data.email = rs.getString(i);
		      else
	 	      if (cn.equals("web"))
		        data.web = rs.getString(i);
		      else
	 	      if (cn.equals("kupac"))
		        data.kupac = rs.getBoolean(i);
		      else
	 	      if (cn.equals("dobavljac"))
		        data.dobavljac = rs.getBoolean(i);
		      else
	 	      if (cn.equals("kategorija"))
		        data.kategorija = rs.getString(i);
		      else
	 	      if (cn.equals("id_kategorija"))
		        data.id_kategorija = rs.getLong(i);
		      else
	 	      if (cn.equals("k1"))
		        data.k1 = rs.getString(i);
		      else
	 	      if (cn.equals("k2"))
		        data.k2 = rs.getString(i);
		      else
	 	      if (cn.equals("k3"))
		        data.k3 = rs.getString(i);
		      else
	 	      if (cn.equals("k4"))
		        data.k4 = rs.getString(i);
		      else
	 	      if (cn.equals("k5"))
		        data.k5 = rs.getString(i);
		      else
	 	      if (cn.equals("k6"))
		        data.k6 = rs.getString(i);
		      else
	 	      if (cn.equals("k7"))
		        data.k7 = rs.getString(i);
		      else
	 	      if (cn.equals("k8"))
		        data.k8 = rs.getString(i);
		      else
	 	      if (cn.equals("k9"))
		        data.k9 = rs.getString(i);
		      else
	 	      if (cn.equals("k10"))
		        data.k10 = rs.getString(i);
		      else
	 	      if (cn.equals("vazeci"))
		        data.vazeci = rs.getBoolean(i);
		      else
	 	      if (cn.equals("slike"))
		        data.slike = rs.getString(i);
		      else
	 	      if (cn.equals("zvuk"))
		        data.zvuk = rs.getString(i);
		      else
	 	      if (cn.equals("video"))
		        data.video = rs.getString(i);
		      else
	 	      if (cn.equals("username"))
		        data.username = rs.getString(i);
		      else
	 	      if (cn.equals("ts"))
		        data.ts = rs.getTimestamp(i);
		      else
	 	      if (cn.equals("host"))
		        data.host = rs.getString(i);
		      else
	 	      if (cn.equals("aktivan"))
		        data.aktivan = rs.getBoolean(i);
		      else
	 	      if (cn.equals("brojpdvpotvrde"))
		        data.brojpdvpotvrde = rs.getString(i);
		      else
	 	      if (cn.equals("vat"))
		        data.vat = rs.getString(i);
		      else
	 	      if (cn.equals("sinhronizacija"))
		        data.sinhronizacija = rs.getString(i);
		      else
	 	      if (cn.equals("kreditni_limit"))
		        data.kreditni_limit = new NorverioDFP( rs.getBigDecimal(i));
		      else
	 	      if (cn.equals("rabat"))
		        data.rabat = new NorverioDFP( rs.getBigDecimal(i));
		      else
	 	      if (cn.equals("rok_placanja"))
		        data.rok_placanja = rs.getInt(i);
		      else
	 	      if (cn.equals("z_kanal_prodaje"))
		        data.z_kanal_prodaje = rs.getString(i);
		      else
	 	      if (cn.equals("z_volumen_klasa_partner"))
		        data.z_volumen_klasa_partner = rs.getString(i);
		      else
	 	      if (cn.equals("z_prodavac"))
		        data.z_prodavac = rs.getString(i);
		      else
	 	      if (cn.equals("preduzetnik"))
		        data.preduzetnik = rs.getBoolean(i);
		      else
	 	      if (cn.equals("z_tip_otpremnice"))
		        data.z_tip_otpremnice = rs.getString(i);
		      else
	 	      if (cn.equals("info_dokumentacije"))
		        data.info_dokumentacije = rs.getString(i);
		      else
	 	      if (cn.equals("pionir_ino_distributer"))
		        data.pionir_ino_distributer = rs.getBoolean(i);
		      else
	 	      if (cn.equals("ino_lokalni_distributeri"))
		        data.ino_lokalni_distributeri = rs.getString(i);
	            }
		} catch (SQLException ex) {
			// The SQLException is rethrown unchanged; the catch adds no handling.
			throw ex;
		}
	}

	/**
	 * Inserts the current data through a stored function and returns the BIGINT it yields in
	 * parameter 1; data.id itself is neither sent nor updated.
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// One return placeholder plus 55 argument placeholders, 56 in all, matching setter
			// positions 1 to 56; adding a column means adding a placeholder and a setter here in
			// the same order the procedure declares.
			final String qs = "{? = call norverio.partneri_insert("
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?)}"; 
			insProc = conn.prepareCall(qs);	 
		      // Parameter 1 is the function result and must be registered as an out parameter
		      // before execute, or getLong(1) has nothing to read.
		      insProc.registerOutParameter(1, Types.BIGINT);
		      // The schema name goes as the first argument instead of being part of the call text,
		      // since the call names norverio.partneri_insert directly.
		      insProc.setString(2,sema);
		      insProc.setString(3,data.partner);
		      insProc.setString(4,data.matbroj);
		      insProc.setString(5,data.pib);
		      insProc.setString(6,data.jmbg);
		      insProc.setString(7,data.sifra1);
		      insProc.setString(8,data.sifra2);
		      insProc.setString(9,data.sifra3);
		      insProc.setString(10,data.naziv);
		      insProc.setString(11,data.kracinaziv);
		      insProc.setString(12,data.adresa);
		      insProc.setString(13,data.zemlja);
		      insProc.setLong(14,data.id_zemlja);
		      insProc.setString(15,data.posta);
		      insProc.setLong(16,data.id_posta);
		      insProc.setString(17,data.telefon);
		      insProc.setString(18,data.fax);
		      insProc.setString(19,data.email);
		      insProc.setString(20,data.web);
		      insProc.setBoolean(21,data.kupac);
		      insProc.setBoolean(22,data.dobavljac);
		      insProc.setString(23,data.kategorija);
		      insProc.setLong(24,data.id_kategorija);
		      insProc.setString(25,data.k1);
		      insProc.setString(26,data.k2);
		      insProc.setString(27,data.k3);
		      insProc.setString(28,data.k4);
		      insProc.setString(29,data.k5);
		      insProc.setString(30,data.k6);
		      insProc.setString(31,data.k7);
		      insProc.setString(32,data.k8);
		      insProc.setString(33,data.k9);
		      insProc.setString(34,data.k10);
		      insProc.setBoolean(35,data.vazeci);
		      insProc.setString(36,data.slike);
		      insProc.setString(37,data.zvuk);
		      insProc.setString(38,data.video);
		      insProc.setString(39,data.username);
		      // The ts slot always gets the constant 0, so data.ts is never sent on insert.
		      insProc.setLong(40,0);
		      insProc.setString(41,data.host);
		      insProc.setBoolean(42,data.aktivan);
		      insProc.setString(43,data.brojpdvpotvrde);
		      insProc.setString(44,data.vat);
		      insProc.setString(45,data.sinhronizacija);
		      insProc.setBigDecimal(46,data.kreditni_limit.BigDecimalValue());
		      insProc.setBigDecimal(47,data.rabat.BigDecimalValue());
		      insProc.setInt(48,data.rok_placanja);
		      insProc.setString(49,data.z_kanal_prodaje);
		      insProc.setString(50,data.z_volumen_klasa_partner);
		      insProc.setString(51,data.z_prodavac);
		      insProc.setBoolean(52,data.preduzetnik);
		      insProc.setString(53,data.z_tip_otpremnice);
		      insProc.setString(54,data.info_dokumentacije);
		      insProc.setBoolean(55,data.pionir_ino_distributer);
		      insProc.setString(56,data.ino_lokalni_distributeri);
			insProc.execute();
			// The statement is closed on the success path here and in the catch below, so it is
			// closed whether execute succeeds or fails.
			id = insProc.getLong(1);
			insProc.close();
			return id;
		} catch (SQLException ex) {
                    // insProc is still null when prepareCall itself fails, so the close is
                    // guarded.
                    if (insProc!=null)
                insProc.close();
			throw ex;
		}
	}

	/**
	 * Prints label=value pairs in the column order of the last ResultSet, each followed by a
	 * space, and ends with a newline; for columns id and partner holding 5 and "10000001" it gives
	 * "id=5 partner=10000001 \n".
	 */
	@Override
	public String toString() {
            // Before any row has been read there are no labels, so the result is the empty string
            // and not a list of default values.
            if (colName == null)
                return "";
            StringBuilder sb = new StringBuilder();
            int cols = colName.length;
            for(int i = 0; i < cols; i++){
                String cn = colName[i];
                String v = "";
                if (cn.equals("id")) v = String.valueOf(data.id);
                else if (cn.equals("partner")) v = data.partner;
                else if (cn.equals("matbroj")) v = data.matbroj;
                else if (cn.equals("pib")) v = data.pib;
                else if (cn.equals("jmbg")) v = data.jmbg;
                else if (cn.equals("sifra1")) v = data.sifra1;
                else if (cn.equals("sifra2")) v = data.sifra2;
                else if (cn.equals("sifra3")) v = data.sifra3;
                else if (cn.equals("naziv")) v = data.naziv;
                else if (cn.equals("kracinaziv")) v = data.kracinaziv;
                else if (cn.equals("adresa")) v = data.adresa;
                else if (cn.equals("zemlja")) v = data.zemlja;
                else if (cn.equals("id_zemlja")) v = String.valueOf(data.id_zemlja);
                else if (cn.equals("posta")) v = data.posta;
                else if (cn.equals("id_posta")) v = String.valueOf(data.id_posta);
                else if (cn.equals("telefon")) v = data.telefon;
                else if (cn.equals("fax")) v = data.fax;
                else if (cn.equals("email")) v = data.email;
                else if (cn.equals("web")) v = data.web;
                else if (cn.equals("kupac")) v = String.valueOf(data.kupac);
                else if (cn.equals("dobavljac")) v = String.valueOf(data.dobavljac);
                else if (cn.equals("kategorija")) v = data.kategorija;
                else if (cn.equals("id_kategorija")) v = String.valueOf(data.id_kategorija);
                else if (cn.equals("k1")) v = data.k1;
                else if (cn.equals("k2")) v = data.k2;
                else if (cn.equals("k3")) v = data.k3;
                else if (cn.equals("k4")) v = data.k4;
                else if (cn.equals("k5")) v = data.k5;
                else if (cn.equals("k6")) v = data.k6;
                else if (cn.equals("k7")) v = data.k7;
                else if (cn.equals("k8")) v = data.k8;
                else if (cn.equals("k9")) v = data.k9;
                else if (cn.equals("k10")) v = data.k10;
                else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
                else if (cn.equals("slike")) v = data.slike;
                else if (cn.equals("zvuk")) v = data.zvuk;
                else if (cn.equals("video")) v = data.video;
                else if (cn.equals("username")) v = data.username;
                else if (cn.equals("ts")) v = String.valueOf(data.ts);
                else if (cn.equals("host")) v = data.host;
                else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
                else if (cn.equals("brojpdvpotvrde")) v = data.brojpdvpotvrde;
                else if (cn.equals("vat")) v = data.vat;
                else if (cn.equals("sinhronizacija")) v = data.sinhronizacija;
                else if (cn.equals("kreditni_limit")) v = data.kreditni_limit.toString();
                else if (cn.equals("rabat")) v = data.rabat.toString();
                else if (cn.equals("rok_placanja")) v = String.valueOf(data.rok_placanja);
                else if (cn.equals("z_kanal_prodaje")) v = data.z_kanal_prodaje;
                else if (cn.equals("z_volumen_klasa_partner")) v = data.z_volumen_klasa_partner;
                else if (cn.equals("z_prodavac")) v = data.z_prodavac;
                else if (cn.equals("preduzetnik")) v = String.valueOf(data.preduzetnik);
                else if (cn.equals("z_tip_otpremnice")) v = data.z_tip_otpremnice;
                else if (cn.equals("info_dokumentacije")) v = data.info_dokumentacije;
                else if (cn.equals("pionir_ino_distributer")) v = String.valueOf(data.pionir_ino_distributer);
                else if (cn.equals("ino_lokalni_distributeri")) v = data.ino_lokalni_distributeri;
	      // A null String value is appended as "null" by StringBuilder, and a label with no
	      // matching field is printed with an empty value.
	      sb.append(cn).append("=").append(v).append(" ");
	    } 
        // The trailing newline follows the trailing space of the last pair.
        sb.append("\n");
        return sb.toString();
	}

	/**
	 * Unlike the other lookups, this one does not filter on aktivan or vazeci, so it finds
	 * inactive and invalid partners too.
	 */
	public void getPartnerForID(long id) throws Exception {
		// The id goes through %d, so only a long value can reach the SQL text.
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE id=%d",sema, id);
		Statement stmt = null;
		ResultSet rset = null;

		try {
			stmt = conn.createStatement();
	             rset = stmt.executeQuery(sqlQuery);
	             // A missing row raises a plain Exception rather than an SQLException with a
	             // "notfnd" state, so callers that catch only SQLException will not see it.
	             if (!rset.next())  throw new Exception("Nepostoji ID " + id + " notfnd");
			 rsToData(rset);
		} catch (SQLException e) {
			throw e;
		} finally {
			// Both closes run in finally, and their own exceptions are ignored so they cannot hide
			// the original error.
			if (rset != null) {
				try { rset.close(); rset = null; } catch (Exception ignore) { }
			}
			if (stmt != null) {
				try { stmt.close(); stmt = null; } catch (Exception ignore) { }
			}
		}
	}
	/**
	 * Never throws: any failure in the lookup, including a null or empty code, leaves the other
	 * fields as they were and sets only naziv to the marker text.
	 */
	public void getPartnerForSifra(String sifra, boolean bezexcp) {
		try {
			getPartnerForSifra(sifra);
		} catch(Exception ex) {
			data.naziv = "***NEPOZNAT PARTNER***";
		}
	}
	/**
	 * Looks up an active, valid partner by exact code and fails with SQLState "notfnd" when
	 * nothing matches; if several rows match, only the first is read.
	 */
	public void getPartnerForSifra(String sifra) throws Exception {
	  	// Null and empty codes are rejected before any query is run, with the same exception as a
	  	// code that is not found.
	  	if (sifra==null || sifra.isEmpty() )
			throw new SQLException("Ne postoji partner '" + sifra + "'", "notfnd");
		// Only the schema name is formatted into the text; the code is bound as a parameter of the
		// prepared query.
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and partner=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{sifra});
		try {
			if (rset.next()) rsToData(rset);
			else throw new SQLException("Ne postoji partner '" + sifra + "'", "notfnd");
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * Case-insensitive substring search over code and name through PostgreSQL ilike; only the
	 * first matching row is loaded, and without an ORDER BY the database decides which row comes
	 * first.
	 */
	public void getPartnerForIlike(String pattern) throws Exception {
               // Wraps the pattern for a contains match: "ab" becomes "%ab%", and a null pattern
               // becomes "%null%" through string concatenation; % or _ inside the pattern still
               // act as wildcards.
               String partArg = "%" + pattern + "%";
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and (partner ilike ? or naziv ilike ?)",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{partArg,partArg});
		try {
			if (rset.next()) rsToData(rset);
			else throw new SQLException("Ne postoji partner '" + pattern + "'", "notfnd");
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * An exact matbroj match among active, valid rows; a null mb binds as SQL NULL, which equals
	 * nothing, so it ends in "notfnd".
	 */
	public void getPartnerForMaticniBroj(String mb) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and matbroj=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{mb});
		try {
			if (rset.next()) rsToData(rset);
			else throw new SQLException("Ne postoji partner sa MB '" + mb + "'", "notfnd");
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * Tries matbroj and posta together first, and if no row has both, it falls back to matbroj
	 * alone.
	 */
	public void getPartnerForMaticniBrojPTT(String mb, String posta) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and matbroj=? and posta=? ",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{mb,posta});
		try {
			// The fallback runs inside the try, so it throws "notfnd" only when matbroj alone also
			// finds nothing, and the first result set is closed in finally after the fallback
			// returns.
			if (rset.next()) rsToData(rset);
			else this.getPartnerForMaticniBroj(mb);
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * The same value is bound to both placeholders, so it matches a row whose jmbg or whose
	 * matbroj equals it.
	 */
	public void getPartnerForJMBG(String jmbg) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci AND (jmbg=? OR matbroj=?)",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{jmbg,jmbg});
		try {
			if (rset.next()) rsToData(rset);
			else throw new SQLException("Ne postoji partner sa JMBG '" + jmbg + "'", "notfnd");
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * An exact pib match among active, valid rows, with "notfnd" when none match.
	 */
	public void getPartnerForPIB(String pib) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and pib=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{pib});
		try {
			if (rset.next()) rsToData(rset);
			else throw new SQLException("Ne postoji partner sa PIB '" + pib + "'", "notfnd");
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * Same two-step search as getPartnerForMaticniBrojPTT, but keyed on pib: pib with posta first,
	 * then pib alone through getPartnerForPIB.
	 */
	public void getPartnerForPIBPTT(String pib, String posta) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and pib=? and posta=? ",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{pib, posta});
		try {
			if (rset.next()) rsToData(rset);
			else this.getPartnerForPIB(pib);
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * An exact vat match among active, valid rows; only the first matching row is loaded.
	 */
	public void getPartnerForVAT(String vat) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and vat=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{vat});
		try {
			if (rset.next()) rsToData(rset);
			else throw new SQLException("Ne postoji partner sa VAT '" + vat + "'", "notfnd");
		} finally {	
			AL.closeResultSet(rset);
		}
	}
	/**
	 * The reverse of the lookups: it returns normally when no active, valid partner has this code
	 * and throws when one exists, and it never touches data.
	 */
	public void postojiPartnerZaSifra(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and partner=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{sifra});
		try {
			// This exception has no SQLState, unlike the "notfnd" ones, so callers can tell it
			// apart.
			if (rset.next()) throw new SQLException("Već postoji partner sa šifrom: '" + sifra + "'");
		} finally {	
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Reads only the kategorija column and returns it without changing data; it returns null when
	 * the column is SQL NULL.
	 */
	public String getPartnerKategorija(String sifra) throws Exception {
	if (sifra==null || sifra.isEmpty() )
			throw new SQLException("Ne postoji partner '" + sifra + "'", "notfnd");
		String sqlQuery = String.format("SELECT kategorija FROM  %s.partneri WHERE aktivan and vazeci and partner=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{sifra});
		try {
			if (rset.next()) {
                            // The return runs inside the try, so the finally still closes the
                            // result set.
                            return rset.getString("kategorija");
                        }
			else throw new SQLException("Ne postoji partner '" + sifra + "'", "notfnd");
		} finally {	
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Builds a one-line address from data.adresa, the post office code and name, and the country
	 * name, joined with ", " and skipping empty parts; lookup failures become empty parts rather
	 * than exceptions.
	 */
	public String getAdresaMestoZemlja(Connection connection, String semaZemlja, String semaPostanskiBroj){
            String partnerAdresa = data.adresa;
            String partnerDrzava = "";
            String partnerMesto = "";
            // The country name comes from a separate ZemljaTable query on the given connection and
            // schema; any exception, including a missing code, leaves it empty.
            if (data.zemlja != null && !data.zemlja.isEmpty()) {
                ZemljaTable zemljaT = new ZemljaTable(connection, semaZemlja);
		try {
                    zemljaT.getZemljaForSifra(data.zemlja);
                    partnerDrzava = zemljaT.data.naziv ;
		} catch(Exception e){
                        partnerDrzava = "";
                }
            }else{
                partnerDrzava = "";
            }
            // The place part is the post code followed by the name, separated by a space, through
            // Postanski_brojTable.
            if (data.posta != null && !data.posta.isEmpty()) {
                Postanski_brojTable postaT = new Postanski_brojTable(connection, semaPostanskiBroj);
		try {
                    postaT.getPTTForSifra(data.posta);
                    // With post code "P" and name "N", the place part becomes "P N".
                    partnerMesto = postaT.data.sifra + " " + postaT.data.naziv ;
		} catch(Exception e){
                        partnerMesto = "";
                }
            }else{
                partnerMesto = "";
            }
            // Separators are added only between non-empty parts: address "A", place "P N" and
            // country "D" give "A, P N, D"; an empty address and place with country "D" give "D"
            // with no leading comma.
            String adresa = partnerAdresa == null ? "" : partnerAdresa;
            // A null data.adresa from the database is treated as an empty address.
            if(!adresa.isEmpty() && !partnerMesto.isEmpty()){
                adresa += ", ";
            }
            adresa += partnerMesto;
            if(!adresa.isEmpty() && !partnerDrzava.isEmpty()){
                adresa += ", ";
            }
            adresa += partnerDrzava;
            return adresa;
        }
	/**
	 * Returns true when at least one active, valid row has ino_lokalni_distributeri equal to
	 * sifra; data is not changed.
	 */
	public boolean isInoLokalniDistributer(String sifra) throws Exception {
	  	if (sifra==null || sifra.isEmpty() )
			throw new SQLException("Ne postoji partner '" + sifra + "'", "notfnd");
		// The <> '' condition also drops rows whose column is empty or NULL, on top of the exact
		// match on sifra.
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci " +
                      "      and ino_lokalni_distributeri <> '' "+
                      "      and ino_lokalni_distributeri=?"
                        ,sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery , new Object[]{sifra});
		try {
			if (rset.next()) return true;
			else return false;
		} finally {	
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Takes the class from the first character of the current partner code: "30000012" gives "3"
	 * and STRANO_PRAVNO_LICE, and a character outside 1 to 5 gives null.
	 */
	public KlasaPartneraEnum getKlasuPartnera() {
           // An empty partner code makes substring(0,1) throw StringIndexOutOfBoundsException, and
           // a null code throws NullPointerException.
           return KlasaPartneraEnum.getEnum(this.data.partner.substring(0,1));
        }

	/**
	 * Overrides whatever username the constructor or the last lookup set; insertData sends this
	 * value.
	 */
	@Override
	public void setUsername(String username) {
            data.username = username;
        }

	/**
	 * Affects only queries run after this call; it does not reload data.
	 */
	public void setSema(String sema) {
            this.sema = sema;
        }

    /**
     * These four overrides state a fixed code format for this table: 8 characters, numeric only.
     */
    @Override
    public int getSifraLength() {
        return 8;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return false;
    }
 

}
