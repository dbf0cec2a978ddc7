/*
 * Maps one evidencija_rada row between JDBC and a single reusable Data record, and copies a
 * worker's rows from one date to another. rsToData caches the column labels per ResultSet and
 * fills data; insertData sends data to a stored function and returns the new id; toString prints
 * the columns last read. kopirajStavkeRL loads each source row into data through rsToData and
 * changes its date and oj. It then asks daLiPostojiUnos whether the target slot is taken and
 * getRedniBrojStavke for the next rb, and calls insertData. Every step works on the same data
 * record, so these calls must not be interleaved for different rows.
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
import java.util.Date;
import java.util.List;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.PlateCommonDefinitions;

public class Evidencija_radaTable implements NorverioTable{
	/**
	 * Shift values; getValue gives the text stored in the smena column, with TRECA written using a
	 * Unicode escape for its accented letter.
	 */
	public enum SmeneEnum {
		PRVA("Prva"), DRUGA("Druga"), TRECA("Tre\u0107a");
		private final String val;

		private SmeneEnum(String value) {
			val = value;
		}

		public String getValue() {
			return val;
		}

		public int getIntValue() {
			// Compares the text: PRVA gives 1, DRUGA 2, TRECA 3, and -1 is the fallback when
			// nothing matches.
			return (val.equals(PRVA.val))?1:(val.equals(DRUGA.val))?2:(val.equals(TRECA.val))?3: -1;
		}

		public static SmeneEnum getEnum(String ime) {
			if (ime == null)
				return null;
			// Exact, case-sensitive match on the stored text; null or any other text, such as prva
			// in lower case, gives null.
			return (ime.equals(PRVA.val))?PRVA:(ime.equals(DRUGA.val))?DRUGA:(ime.equals(TRECA.val))?TRECA: null;
		}
	};

	/**
	 * One row; the defaults (1900-01-01 dates, 06:00:00 start, first shift, zero amounts, started
	 * status) are what insertData sends for fields never read or set.
	 */
	public class Data {
		public long id = 0;
		public String jmbg = "";
		public String oj = "";
		public java.sql.Date datum_rada = java.sql.Date.valueOf("1900-01-01");
		public String sifra_radne_liste = "";
		public int redni_broj_stavke_rl = 0;
		public String vreme_pocetka_rada = "06:00:00";
		public NorverioDFP broj_sati = NorverioDFP.NULA;
		public String sifra_radnog_mesta = "";
		public SmeneEnum smena = SmeneEnum.PRVA;
		public String linija = "";
		public String artikal = "";
		public NorverioDFP kolicina = NorverioDFP.NULA;
		public java.sql.Date datum_obracuna = java.sql.Date.valueOf("1900-01-01");
		public boolean zavrsen_obracun = true;
		public String napomena = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String operacija = "";
		public int rb = 0;
		public String brojrn = "";
		public boolean odsustvo = false;
		public String sifra_radno_vreme = "";
		public long id_sifra_radnog_mesta_oj = 0;
		public long id_oj = 0;
		public String status = PlateCommonDefinitions.Status.STATUS_ZAPOCET.status;
		public boolean zbirni_unos = false;
		public NorverioDFP razl_koef_sloz = NorverioDFP.NULA;
		public int topli_obrok = 0;
		public int broj_kal_dana = 0;
		public String statusradodn = "";
		public String tip_obracuna_plate = "";
		public NorverioDFP koef_sloz_rm = new NorverioDFP(0.0);
	}
    public Data	data;
	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Read from the JVM user.name property at class load; it is the username fallback when no
	 * current group is available.
	 */
	public final static String USER_NAME = System.getProperty("user.name");
	Class dataClass;


	public Evidencija_radaTable(Connection conn, String sema) {
    data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
		// Uses the current group's user name if one can be fetched; any Throwable is swallowed and
		// the system user name stays.
		try {
			NorverioGroupInfo agi = 
				(org.norverio.library.NorverioGroupInfo)
				AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch (Throwable th) {
			;
		}
	}

        @Override
	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is reread only on the first call or for a new ResultSet, so all rows of one
		// query reuse the same arrays; kopirajStavkeRL relies on this while looping over rs1.
		if (colName == null || this.rs != rs) {
			//pravi niz sa nazivima i tipovima kolona rs-a
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}
			catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			int i;
			String cn;
			int cols = colName.length;
            for (i = 1; i <= cols; i++) {
                cn = colName[i - 1];
                // Labels are matched exactly and case-sensitively, and unknown labels are skipped.
                // Absent columns keep their previous values. SQL NULL gives null for strings and
                // dates, and 0 or false for the numeric and boolean getters.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }
                else if (cn.equals("jmbg")) {
                    data.jmbg = rs.getString(i);
                }
                else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                }
                else if (cn.equals("datum_rada")) {
                    data.datum_rada = rs.getDate(i);
                }
                else if (cn.equals("sifra_radne_liste")) {
                    data.sifra_radne_liste = rs.getString(i);
                }
                else if (cn.equals("redni_broj_stavke_rl")) {
                    data.redni_broj_stavke_rl = rs.getInt(i);
                }
                else if (cn.equals("vreme_pocetka_rada")) {
                    data.vreme_pocetka_rada = rs.getString(i);
                }
                else if (cn.equals("broj_sati")) {
                    // Decimal columns are wrapped in NorverioDFP from the BigDecimal the driver
                    // returns.
                    data.broj_sati = new NorverioDFP(rs.getBigDecimal(i));
                }
                else if (cn.equals("sifra_radnog_mesta")) {
                    data.sifra_radnog_mesta = rs.getString(i);
                }
                else if (cn.equals("smena")) {
                    // Stored text is turned back into the enum; text that matches no constant
                    // leaves smena null.
                    data.smena = SmeneEnum.getEnum(rs.getString(i));
                }
                else if (cn.equals("linija")) {
                    data.linija = rs.getString(i);
                }
                else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                }
                else if (cn.equals("kolicina")) {
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                }
                else if (cn.equals("datum_obracuna")) {
                    data.datum_obracuna = rs.getDate(i);
                }
                else if (cn.equals("zavrsen_obracun")) {
                    data.zavrsen_obracun = rs.getBoolean(i);
                }
                else if (cn.equals("napomena")) {
                    data.napomena = rs.getString(i);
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
                else if (cn.equals("operacija")) {
                    data.operacija = rs.getString(i);
                }
                else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                }
                else if (cn.equals("brojrn")) {
                    data.brojrn = rs.getString(i);
                }
                else if (cn.equals("odsustvo")) {
                    data.odsustvo = rs.getBoolean(i);
                }
                else if (cn.equals("sifra_radno_vreme")) {
                    data.sifra_radno_vreme = rs.getString(i);
                }
                else if (cn.equals("id_sifra_radnog_mesta_oj")) {
                    data.id_sifra_radnog_mesta_oj = rs.getLong(i);
                }
                else if (cn.equals("id_oj")) {
                    data.id_oj = rs.getLong(i);
                }
                else if (cn.equals("status")) {
                    data.status = rs.getString(i);
                }
                else if (cn.equals("zbirni_unos")) {
                    data.zbirni_unos = rs.getBoolean(i);
                }
                else if (cn.equals("razl_koef_sloz")) {
                    data.razl_koef_sloz = new NorverioDFP(rs.getBigDecimal(i));
                }
                else if (cn.equals("topli_obrok")) {
                    data.topli_obrok = rs.getInt(i);
                }
                else if (cn.equals("broj_kal_dana")) {
                    data.broj_kal_dana = rs.getInt(i);
                }
                else if (cn.equals("statusradodn")) {
                    data.statusradodn = rs.getString(i);
                }
                else if (cn.equals("tip_obracuna_plate")) {
                    data.tip_obracuna_plate = rs.getString(i);
                }
                else if (cn.equals("koef_sloz_rm")) {
                    data.koef_sloz_rm = new NorverioDFP(rs.getBigDecimal(i));
                }
            }
		}
		catch (SQLException ex) {
			throw ex;
		}
	}

        @Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// There are 40 placeholders: index 1 is the returned id and index 2 the schema.
			// Indexes 3 to 40 follow Data's field order without id.
			insProc = conn.prepareCall("{? = call norverio.evidencija_rada_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.jmbg);
			insProc.setString(4, data.oj);
			insProc.setDate(5, data.datum_rada);
			insProc.setString(6, data.sifra_radne_liste);
			insProc.setInt(7, data.redni_broj_stavke_rl);
			insProc.setString(8, data.vreme_pocetka_rada);
			insProc.setBigDecimal(9, data.broj_sati.BigDecimalValue());
			insProc.setString(10, data.sifra_radnog_mesta);
			// The enum's text form is sent, the same text getEnum parses when reading.
			insProc.setString(11, data.smena.getValue());
			insProc.setString(12, data.linija);
			insProc.setString(13, data.artikal);
			insProc.setBigDecimal(14, data.kolicina.BigDecimalValue());
			insProc.setDate(15, data.datum_obracuna);
			insProc.setBoolean(16, data.zavrsen_obracun);
			insProc.setString(17, data.napomena);
			insProc.setBoolean(18, data.vazeci);
			insProc.setString(19, data.slike);
			insProc.setString(20, data.zvuk);
			insProc.setString(21, data.video);
			insProc.setString(22, data.username);
			// The ts slot always receives 0; data.ts is not sent.
			insProc.setLong(23, 0);
			insProc.setString(24, data.host);
			insProc.setBoolean(25, data.aktivan);
			insProc.setString(26, data.operacija);
			insProc.setInt(27, data.rb);
			insProc.setString(28, data.brojrn);
			insProc.setBoolean(29, data.odsustvo);
			insProc.setString(30, data.sifra_radno_vreme);
			insProc.setLong(31, data.id_sifra_radnog_mesta_oj);
			insProc.setLong(32, data.id_oj);
			insProc.setString(33, data.status);
			insProc.setBoolean(34, data.zbirni_unos);
			insProc.setBigDecimal(35, data.razl_koef_sloz.BigDecimalValue());
			insProc.setInt(36, data.topli_obrok);
			insProc.setInt(37, data.broj_kal_dana);
			insProc.setString(38, data.statusradodn);
			insProc.setString(39, data.tip_obracuna_plate);
			insProc.setBigDecimal(40, data.koef_sloz_rm.BigDecimalValue());
			insProc.execute();
			// The id is only returned; data.id keeps whatever rsToData last loaded.
			id = insProc.getLong(1);
		}
		catch (SQLException ex) {
			throw ex;
		}
		finally {
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

        @Override
	public String toString() {
		// Empty before any rsToData call. Afterwards it prints label=value pairs for the last
		// result set's columns, separated by spaces and ending with a newline.
		if (colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String cn, v;
		for (int i=0; i<colName.length; i++) {
			cn = colName[i];
			v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			}
			else if (cn.equals("jmbg")) {
				v = data.jmbg;
			}
			else if (cn.equals("oj")) {
				v = data.oj;
			}
			else if (cn.equals("datum_rada")) {
				v = String.valueOf(data.datum_rada);
			}
			else if (cn.equals("sifra_radne_liste")) {
				v = data.sifra_radne_liste;
			}
			else if (cn.equals("redni_broj_stavke_rl")) {
				v = String.valueOf(data.redni_broj_stavke_rl);
			}
			else if (cn.equals("vreme_pocetka_rada")) {
				v = data.vreme_pocetka_rada;
			}
			else if (cn.equals("broj_sati")) {
				v = data.broj_sati.toString();
			}
			else if (cn.equals("sifra_radnog_mesta")) {
				v = data.sifra_radnog_mesta;
			}
			else if (cn.equals("smena")) {
				v = data.smena.getValue();
			}
			else if (cn.equals("linija")) {
				v = data.linija;
			}
			else if (cn.equals("artikal")) {
				v = data.artikal;
			}
			else if (cn.equals("kolicina")) {
				v = data.kolicina.toString();
			}
			else if (cn.equals("datum_obracuna")) {
				v = String.valueOf(data.datum_obracuna);
			}
			else if (cn.equals("zavrsen_obracun")) {
				v = String.valueOf(data.zavrsen_obracun);
			}
			else if (cn.equals("napomena")) {
				v = data.napomena;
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
				v = String.valueOf(data.ts);
			}
			else if (cn.equals("host")) {
				v = data.host;
			}
			else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}
			else if (cn.equals("operacija")) {
				v = data.operacija;
			}
			else if (cn.equals("rb")) {
				v = String.valueOf(data.rb);
			}
			else if (cn.equals("brojrn")) {
				v = data.brojrn;
			}
			else if (cn.equals("odsustvo")) {
				v = String.valueOf(data.odsustvo);
			}
			else if (cn.equals("sifra_radno_vreme")) {
				v = data.sifra_radno_vreme;
			}
			else if (cn.equals("id_sifra_radnog_mesta_oj")) {
				v = String.valueOf(data.id_sifra_radnog_mesta_oj);
			}
			else if (cn.equals("id_oj")) {
				v = String.valueOf(data.id_oj);
			}
			else if (cn.equals("status")) {
				v = data.status;
			}
			else if (cn.equals("zbirni_unos")) {
				v = String.valueOf(data.zbirni_unos);
			}
			else if (cn.equals("razl_koef_sloz")) {
				v = data.razl_koef_sloz.toString();
			}
			else if (cn.equals("topli_obrok")) {
				v = String.valueOf(data.topli_obrok);
			}
			else if (cn.equals("broj_kal_dana")) {
				v = String.valueOf(data.broj_kal_dana);
			}
			else if (cn.equals("statusradodn")) {
				v = data.statusradodn;
			}
			else if (cn.equals("tip_obracuna_plate")) {
				v = data.tip_obracuna_plate;
			}
			else if (cn.equals("koef_sloz_rm")) {
				v = data.koef_sloz_rm.toString();
			}
			sb.append(cn).append("=").append(v).append(" ");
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

	
	public int getRedniBrojStavke(String jmbg, String zaDatum) throws SQLException{
		// Finds the highest rb among active rows of one worker on one date; coalesce turns no rows
		// into 0. With rows numbered 1 and 3 the result is 3, and for a day with none it is 0. The
		// schema is inserted as text, so it must be a valid identifier. The date is sent as a
		// string and cast in SQL.
		String sqlMaxRB = String.format("SELECT coalesce(max(rb), 0) as rb FROM %s.evidencija_rada WHERE aktivan AND jmbg = ? AND datum_rada = CAST(? AS date) ", sema);
		PreparedStatement ps = conn.prepareStatement(sqlMaxRB);
		// Stays -1 only if no row comes back, which an aggregate without GROUP BY does not do.
		int maxRB = -1;
		try {
			ps.setString(1, jmbg);
			ps.setString(2, zaDatum);
			ResultSet rs1 = ps.executeQuery();
			if(rs1.next()){
				maxRB = rs1.getInt("rb");
			}
			AL.closeResultSet(rs1);
		}
		finally {
			// Closed in finally so the statement is released even when the query throws.
			ps.close();
		}
		return maxRB;
	}

	/**
	 * Turns a comma-separated shift list into plain values. Each item is trimmed, and if it is
	 * wrapped in single quotes it is unwrapped and doubled quotes become one. Example: 'Prva',
	 * 'Druga' gives Prva and Druga, and an unquoted Prva stays as is. A comma inside a value
	 * splits it, an empty string yields one empty item, and null input throws.
	 */
	private static List<String> podeliSmene(String smene) {
		List<String> lista = new ArrayList<String>();
		for (String s : smene.split(",")) {
			s = s.trim();
			if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
				s = s.substring(1, s.length() - 1).replace("''", "'");
			}
			lista.add(s);
		}
		return lista;
	}

	/**
	 * Copies active rows of one worker and line from saDatuma to naDatum for the listed shifts,
	 * giving them the new oj. It returns false as soon as a target start time and shift is already
	 * taken. Otherwise it returns true, also when there are no source rows. Rows inserted before a
	 * conflict stay in the table, since nothing here removes them.
	 */
	public boolean kopirajStavkeRL(String jmbg, String ojIzvrsenjaRada, String linija, Date saDatuma, Date naDatum, String smene) throws SQLException {
		List<String> listaSmena = podeliSmene(smene);
		// Builds one placeholder per shift so each value is bound as a parameter; two shifts give
		// IN(?,?).
		StringBuilder mesta = new StringBuilder();
		for (int k = 0; k < listaSmena.size(); k++) {
			if (k > 0)
				mesta.append(",");
			mesta.append("?");
		}
		String sql = String.format("SELECT * FROM %s.evidencija_rada " +
				"WHERE aktivan AND jmbg = ? AND linija=? AND datum_rada = CAST(? AS date) AND smena IN(%s) ", sema, mesta.toString());
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, jmbg);
			ps.setString(2, linija);
			ps.setString(3, NorverioDate.ansiDateDok(saDatuma));
			// Shift parameters follow jmbg, linija and the source date, starting at index 4.
			int p = 4;
			for (String s : listaSmena) {
				ps.setString(p++, s);
			}
			ResultSet rs1 = ps.executeQuery();
			int rb = 0;
			while(rs1.next()){
				// Loads the source row into the shared data record; every field not overwritten
				// below, including status and shift, is copied as is.
				rsToData(rs1);
				// naDatum is a java.util.Date, so it is converted through its millisecond value to
				// the java.sql.Date the field holds.
				data.datum_rada = new java.sql.Date(naDatum.getTime());
				data.oj = ojIzvrsenjaRada;
				// The conflict check uses the copied start time and shift on the target date.
				if(daLiPostojiUnos(jmbg, naDatum, data.vreme_pocetka_rada, data.smena.val)) {
					AL.closeResultSet(rs1);
					return false;
				}
				// rb is recomputed before each insert, so copies follow the day's current maximum:
				// with existing 1 and 2, the first copy gets 3 and the next 4.
				data.rb = getRedniBrojStavke(jmbg, NorverioDate.ansiDateDok(naDatum)) + 1;
				insertData();
			}
			AL.closeResultSet(rs1);
		}
		finally {
			ps.close();
		}
		return true;
	}

	public boolean daLiPostojiUnos(String jmbg, Date naDatum, String vremePocetkaRada, String smena) throws SQLException {
		// Counts active rows for the worker, date, start time and shift; any count above zero
		// means the slot is taken.
		String sql = String.format("SELECT count(*) FROM %s.evidencija_rada " +
				"WHERE aktivan AND jmbg = ?  AND datum_rada = CAST(? AS date) AND vreme_pocetka_rada = ? AND smena = ? ", sema);
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, jmbg);
			ps.setString(2, NorverioDate.ansiDateDok(naDatum));
			// The start time is bound with Types.OTHER instead of setString, leaving its SQL type
			// to the driver rather than fixing it as text.
			ps.setObject(3, vremePocetkaRada, Types.OTHER);
			ps.setString(4, smena);
			ResultSet rs1 = ps.executeQuery();
			if(rs1.next() && rs1.getInt(1) > 0) {
				rs1.getInt(1);
				AL.closeResultSet(rs1);
				return true;
			}
			AL.closeResultSet(rs1);
		}
		finally {
			ps.close();
		}
		return false;
	}
}
