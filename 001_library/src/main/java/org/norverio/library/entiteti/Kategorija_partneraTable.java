/*
 * Maps rows of a schema's kategorija_partnera table onto the inner Data object and inserts Data
 * through a stored procedure. rsToData reads each row by column label and caches the labels for
 * each result set. toString prints the fields named by those labels, and insertData sends the
 * schema name and the fields and returns the id the procedure yields. The nested enum converts
 * between the one-character category code and its constants.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Kategorija_partneraTable implements NorverioTable {

	/**
	 * Holds one row at a time; rsToData fills it, and insertData and toString read it.
	 */
	public Data data; // podaci u jednom redu Sema.Kategorija partnera
	private Connection conn; // konekcija do baze
	/**
	 * The result set whose labels are cached; it is compared by reference, so a different result
	 * set object reloads them.
	 */
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null; // mogući validni nazivi kolona
	public int[] colType = null; // tipovi

	public final static String USER_NAME = System.getProperty("user.name");
	Class dataClass;
	
	//podaci iz tabele Kategorija partnera
	public class Data {
		
		// promenljive koje su kolone u kategoriji partnera
 		
		public long id = 0;
		public String sifra = ""; //sifra kategorije partnera
		public String opis = ""; //opis koji opisuje ovu kategoriju
		public boolean vazeci = true; // da li je vazeci
		public String slike = ""; //string masiv za slike
		public String zvuk = ""; //string masiv za zvuke
		public String video = ""; //string masiv za videolinkove ili fajlove
		public String username = USER_NAME;
		/**
		 * ts starts at epoch millisecond 0, so toString and insertData have a value before any row
		 * is read.
		 */
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true; //aktivnost
	}
	
	//enumeratori (za sifru kategorije partnera)
	public enum KategorijaPartneraEnum {
        /**
         * Code "7" has no constant. getValue returns the code, and getEnum maps each constant's
         * code back to that same constant, OSTALO's "9" included through the fallback branch.
         */
        BANKA("1"),
        OSIGURAVAJUCE_DRUSTVO("2"),
        FIRMA("3"),
        DOBAVLJAC("4"),
        POVEZANO_PRAVNO_LICE("5"),
        ZAVISNO_PRAVNO_LICE("6"),
        MATICNO_PRAVNO_LICE("8"),
        OSTALO("9"),
        SVI("0");

        private final String val;

        KategorijaPartneraEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return this.val;
        }

        /**
         * Returns null only for null input. Any input other than "1" to "6", "8" and "0" gives
         * OSTALO, including "9" and unknown codes.
         */
        public static KategorijaPartneraEnum getEnum(String ime) {
           
        	if(ime == null) {
        		return null;
        	}
        	
        	if(ime.equals("1")) {
        		return BANKA;
			} else if(ime.equals("2")) {
				return OSIGURAVAJUCE_DRUSTVO;
			} else if(ime.equals("3")) {
				return FIRMA;
			} else if(ime.equals("4")) {
				return DOBAVLJAC;
			}else if(ime.equals("5")) {
				return POVEZANO_PRAVNO_LICE;
			}else if(ime.equals("6")) {
				return ZAVISNO_PRAVNO_LICE;
			}else if(ime.equals("8")) {
				return MATICNO_PRAVNO_LICE;
			}else if(ime.equals("0")) {
				return SVI;
			} else {
				return OSTALO;
        	}
		
        }
    }

	public Kategorija_partneraTable(Connection conn, String sema) { // konstruktor
		data = new Data();

		this.conn = conn;
		this.sema = sema;
		dataClass = Kategorija_partneraTable.Data.class;
		// Any Throwable from the group lookup, the cast or getImeKorisnika is ignored, so
		// data.username keeps the user.name system property.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) { // nepostoji ovo polje, aplikacija po konzoli npr
		}
	}

	// vadi se iz result seta u data

	@Override
	public void rsToData(ResultSet rs) throws SQLException {

		/* CACHE */
		if (colName == null || this.rs != rs) {
			// Labels are reloaded only on the first call or for a new result set; later rows of
			// the same result set reuse them.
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

		int cols = 0;
		try {

			cols = colName.length;

			// Only exact, case-sensitive label matches fill fields; other labels are ignored, and
			// fields whose columns are missing keep their earlier values.
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				} else if (cn.equals("opis")) {
					data.opis = rs.getString(i);
				} else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				} else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				} else if (cn.equals("video")) {
					data.video = rs.getString(i);
				} else if (cn.equals("username")) {
					data.username = rs.getString(i);
				} else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					data.host = rs.getString(i);
				} else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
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
			// One return slot and 11 inputs: the schema name, then the Data fields in declaration
			// order without id.
			insProc = conn
					.prepareCall("{? = call norverio.kategorija_partnera_insert(?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.opis);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			// Position 10 gets the literal 0 where ts falls in that order; data.ts itself is not
			// sent.
			insProc.setLong(10, 0);
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);
			insProc.execute();
			id = insProc.getLong(1);
			// Closed here on success; the catch below closes it after an SQLException before
			// rethrowing.
			insProc.close();

		} catch (SQLException ex) {
			if (insProc != null) {
				insProc.close();
			}
			throw ex;
		}
		return id;
	}

	@Override
	public String toString() {

		// No labels have been read yet, so the result is the empty string.
		if (colName == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("sifra")) {
				v = data.sifra;
			} else if (cn.equals("opis")) {
				v = data.opis;
			} else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			} else if (cn.equals("slike")) {
				v = data.slike;
			} else if (cn.equals("zvuk")) {
				v = data.zvuk;
			} else if (cn.equals("video")) {
				v = data.video;
			} else if (cn.equals("username")) {
				v = data.username;
			} else if (cn.equals("ts")) {
				v = String.valueOf(data.ts);
			} else if (cn.equals("host")) {
				v = data.host;
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}
			// Adds "label=value " for each column and ends with a newline; with columns sifra "3"
			// and aktivan true the result is "sifra=3 aktivan=true \n".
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
	public int getSifraLength() { //sifra je duzine 1
		return 1;
	}

	@Override
	public boolean isNumeric() { //nikad: ne moze biti sifra samo brojevna
		return false;
	}

	@Override
	public boolean isAlpha() { //nikad: sifra ne moze biti slova
		return false;
	}

	@Override
	public boolean isAlphaNumeric() { //jedino moguce je: sifra ce biti mesavina slova i broja, odnosno biti iz opsega AlphaNumerenika
		return true;
	}

}
