/*
 * Holds one row of the kursna_lista table of a given schema in a mutable Data object, inserts rows
 * through a database function, and converts amounts with the rates of the loaded row. The lookup
 * methods fill data through rsToData. The conversion methods then read the rates and vaziza from
 * that same data, so a lookup has to run before any conversion. The column labels that rsToData
 * caches in colName and colType belong to the last result set read, and toString walks them as
 * well. Two nested enums map display labels to constant names and back.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Kursna_listaTable implements NorverioTable {

    /**
     * Defaults for one row. rsToData overwrites only the fields whose column label appears in the
     * result set, so a narrower SELECT leaves the other fields at these defaults or at the values
     * of a row read earlier.
     */
    public class Data {

        public long id = 0;
        public java.sql.Date datum_kursne_liste = java.sql.Date.valueOf("1900-01-01");
        public short broj_kursne_liste = 0;
        public String sifravalute = "";
        public long id_sifravalute = 0;
        /**
         * Number of currency units the rates apply to. insertData raises values below 1 to 1, and
         * the conversion methods use it only when it is greater than 1.
         */
        public short vaziza = 1;
        public NorverioDFP kupovni = new NorverioDFP(0.0);
        public NorverioDFP srednji = new NorverioDFP(0.0);
        public NorverioDFP prodajni = new NorverioDFP(0.0);
        public NorverioDFP kupovni_efektiva = new NorverioDFP(0.0);
        public NorverioDFP prodajni_efektiva = new NorverioDFP(0.0);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM user.name property. The constructor may replace it, and rsToData or
         * setUsername may overwrite it.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    public Data data = null;
    private Connection conn = null;
    /**
     * Result set that colName and colType were read from. rsToData compares against it by identity
     * to decide whether the metadata must be read again.
     */
    private ResultSet rs = null;
    private String sema = null;
    /**
     * Null until rsToData first succeeds in reading metadata. While it is null, toString returns
     * an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass = null;

    /**
     * The schema name is placed directly into the text of every query here and is also passed as
     * the first argument of the insert function.
     */
    public Kursna_listaTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = Data.class;
        // Any Throwable from reading the current group or its user name is swallowed, which leaves
        // username at USER_NAME.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable ex) {
        }
	}

	   
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
    	    	    	
    	// Metadata is read only when nothing is cached yet or a different ResultSet instance
    	// arrives. Reading row after row from one result set therefore reuses the labels. If
    	// reading the metadata fails, the cache is cleared, and colName.length below then throws a
    	// NullPointerException instead of a SQLException.
    	if ((colName == null) || (this.rs != rs)) {
    		try {
    			ResultSetMetaData rsmd = rs.getMetaData();
    			int cols = rsmd.getColumnCount();
    			colName = new String[cols];
    			colType = new int[cols];
    			// JDBC columns are numbered from 1, while the arrays start at 0.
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

    	String cn = null;
    	try {
    		int cols = colName.length;
    		// Labels are matched with case-sensitive equals. A column that is aliased differently
    		// or not listed is ignored, and its field keeps its previous value.
    		for (int i = 1; i <= cols; i++) {
    			cn = colName[i - 1];
    			if (cn.equals("id")) {

    				data.id = rs.getLong(i);

    			} else if(cn.equals("datum_kursne_liste")) {

    				data.datum_kursne_liste = rs.getDate(i);

    			} else if(cn.equals("broj_kursne_liste")) {

    				data.broj_kursne_liste = rs.getShort(i);

    			} else if(cn.equals("sifravalute")) {

    				data.sifravalute = rs.getString(i);

    			} else if(cn.equals("id_sifravalute")) {

    				data.id_sifravalute = rs.getLong(i);

    			} else if(cn.equals("vaziza")) {

    				data.vaziza = rs.getShort(i);

    			} else if(cn.equals("kupovni")) {

    				// A SQL NULL in a rate column comes back from getBigDecimal as null and is
    				// passed straight to NorverioDFP; dates, strings and the timestamp can likewise
    				// become null here, which toString then prints as null.
    				data.kupovni = new NorverioDFP(rs.getBigDecimal(i));

    			} else if(cn.equals("srednji")) {

    				data.srednji = new NorverioDFP(rs.getBigDecimal(i));

    			} else if(cn.equals("prodajni")) {

    				data.prodajni = new NorverioDFP(rs.getBigDecimal(i));

    			} else if(cn.equals("kupovni_efektiva")) {

    				data.kupovni_efektiva = new NorverioDFP(rs.getBigDecimal(i));

    			} else if(cn.equals("prodajni_efektiva")) {

    				data.prodajni_efektiva = new NorverioDFP(rs.getBigDecimal(i));

    			} else if(cn.equals("vazeci")) {

    				data.vazeci = rs.getBoolean(i);

    			} else if(cn.equals("slike")) {

    				data.slike = rs.getString(i);

    			} else if(cn.equals("zvuk")) {

    				data.zvuk = rs.getString(i);

    			} else if(cn.equals("video")) {

    				data.video = rs.getString(i);

    			} else if(cn.equals("username")) {

    				data.username = rs.getString(i);

    			} else if(cn.equals("ts")) {

    				data.ts = rs.getTimestamp(i);

    			} else if(cn.equals("host")) {

    				data.host = rs.getString(i);

    			} else if(cn.equals("aktivan")) {

    				data.aktivan = rs.getBoolean(i);

    			}

    		}
    	} catch (SQLException ex) {
    		throw ex;
    	}

    }    
    
    @Override
    public long insertData() throws SQLException {
    	
    	// A vaziza of 0 or below is sent as 1. The change stays on data after the call.
    	if (data.vaziza < 1) {
    		data.vaziza = 1;
    	}
    	
    	CallableStatement insProc = null;
    	long id = 0;
    	try {
    		// Calls the function by its fixed prefix whatever sema holds. Parameter 1 is the
    		// BIGINT id it returns, and parameters 2 to 20 follow in a fixed order: the schema,
    		// then the Data fields from datum_kursne_liste to aktivan.
    		insProc = conn.prepareCall("{? = call norverio" +
    				".kursna_lista_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
    		insProc.registerOutParameter(1,java.sql.Types.BIGINT);
    		insProc.setString(2, sema);
    		insProc.setDate(3, data.datum_kursne_liste);
    		insProc.setShort(4, data.broj_kursne_liste);
    		insProc.setString(5, data.sifravalute);
    		insProc.setLong(6, data.id_sifravalute);
    		insProc.setShort(7, data.vaziza);
    		insProc.setBigDecimal(8, data.kupovni.BigDecimalValue());
    		insProc.setBigDecimal(9, data.srednji.BigDecimalValue());
    		insProc.setBigDecimal(10, data.prodajni.BigDecimalValue());
    		insProc.setBigDecimal(11, data.kupovni_efektiva.BigDecimalValue());
    		insProc.setBigDecimal(12, data.prodajni_efektiva.BigDecimalValue());
    		insProc.setBoolean(13, data.vazeci);
    		insProc.setString(14, data.slike);
    		insProc.setString(15, data.zvuk);
    		insProc.setString(16, data.video);
    		insProc.setString(17, data.username);
    		// A literal 0 is sent in the position between username and host, so data.ts is never
    		// passed to the function.
    		insProc.setLong(18, 0);
    		insProc.setString(19, data.host);
    		insProc.setBoolean(20, data.aktivan);
    		insProc.execute();
    		// The new id is returned to the caller only. data.id keeps its old value.
    		id = insProc.getLong(1);
        } catch( SQLException ex ) {
            throw ex;
        } finally {
            if( insProc!=null ) insProc.close();
            insProc = null;
        }
        return id;
	}


	@Override
	public String toString() {
		// Prints only the columns of the last result set read, in their order, as "name=value "
		// pairs followed by a newline. For example, with columns id and vaziza the output is "id=5
		// vaziza=100 \n".
		if (this.colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String cn = null;
		String v = null;
		for (int i = 0; i < this.colName.length; i++) {
			cn = colName[i];
			v = "";
			if (cn.equals("id")) {

				v = String.valueOf(data.id);

			} else if (cn.equals("datum_kursne_liste")) {

				v = String.valueOf(data.datum_kursne_liste);

			} else if (cn.equals("broj_kursne_liste")) {

				v = String.valueOf(data.broj_kursne_liste);

			} else if (cn.equals("sifravalute")) {

				v = data.sifravalute;

			} else if (cn.equals("id_sifravalute")) {

				v = String.valueOf(data.id_sifravalute);

			} else if (cn.equals("vaziza")) {

				v = String.valueOf(data.vaziza);

			} else if (cn.equals("kupovni")) {

				v = data.kupovni.toString();

			} else if (cn.equals("srednji")) {

				v = data.srednji.toString();

			} else if (cn.equals("prodajni")) {

				v = data.prodajni.toString();

			} else if (cn.equals("kupovni_efektiva")) {

				v = data.kupovni_efektiva.toString();

			} else if (cn.equals("prodajni_efektiva")) {

				v = data.prodajni_efektiva.toString();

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
			// A column label with no matching branch still prints, with an empty value.
			sb
			.append(cn)
			.append("=")
			.append(v)
			.append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}


    @Override
    public void setUsername(String username) {
    	// The value is sent in parameter 17 by the next insertData, unless rsToData reads a
    	// username column before then.
    	this.data.username = username;
    }    


	@Override
    public int getSifraLength() {
    	// Fixed answers to the NorverioTable interface: the code length is 3 characters, and only
    	// the alphanumeric check reports true.
    	return 3;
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

	/**
	 * Each constant carries a display label. getEnum maps an exact label to its constant, and
	 * getEnumForInterface maps a constant name to its label. A null or unmatched string gives null
	 * in both.
	 */
	public static enum VaziKursNaDanEnum {
		FAKTURA("Faktura"),
		PREDRACUN("Predračun"),
		PLACANJE("Plaćanje"),
		;
		final String val;	
		VaziKursNaDanEnum(String val) {
			this.val=val;
		}
		public String getValue() {
			return val;
		}

		public static VaziKursNaDanEnum getEnum(String ime) {
			if(ime==null) {
				return null;
			}

			if(ime.equals("Predračun")) {
				return PREDRACUN;
			}

			if(ime.equals("Plaćanje")) {
				return PLACANJE;
			}

			if(ime.equals("Faktura")) {
				return FAKTURA;
			}

			return null;
		}
		public static String getEnumForInterface(String ime) {
			if(ime==null) {
				return null;
			}

			if(ime.equals("PREDRACUN")) {
				return "Predračun";
			}

			if(ime.equals("PLACANJE")) {
				return "Plaćanje";
			}

			if(ime.equals("FAKTURA")) {
				return "Faktura";
			}

			return null;
		}
	}    

	/**
	 * Picks which rate getKursForDatumValutaTipKursa returns. NE has no branch there, so it yields
	 * NorverioDFP.NULA.
	 */
	public static enum TipKursaEnum {

		NE("Ne"),
		KURS_TIP_PRODAJNI("Prodajni"),
		KURS_TIP_KUPOVNI("Kupovni"),
		KURS_TIP_SREDNJI("Srednji"),
		KURS_TIP_KUPOVNI_EFEKTIVA("Kupovni za efektivu"),
		KURS_TIP_PRODAJNI_EFEKTIVA("Prodajni za efektivu"),
		;
		final String val;	
		TipKursaEnum(String val) {
			this.val=val;
		}
		public String getValue() {
			return val;
		}

		public static TipKursaEnum getEnum(String ime) {
			if(ime==null) {
				return null;
			}

			if(ime.equals("Prodajni")) {
				return KURS_TIP_PRODAJNI;
			}

			if(ime.equals("Kupovni")) {
				return KURS_TIP_KUPOVNI;
			}

			if(ime.equals("Srednji")) {
				return KURS_TIP_SREDNJI;
			}

			if(ime.equals("Kupovni za efektivu")) {
				return KURS_TIP_KUPOVNI_EFEKTIVA;
			}

			if(ime.equals("Prodajni za efektivu")) {
				return KURS_TIP_PRODAJNI_EFEKTIVA;
			}

			if(ime.equals("Ne")) {
				return NE;
			}

			return null;
		}

		public static String getEnumForInterface(String ime) {

			if(ime==null) {
				return null;
			}

			if(ime.equals("KURS_TIP_PRODAJNI")) {
				return "Prodajni";
			}

			if(ime.equals("KURS_TIP_KUPOVNI")) {
				return "Kupovni";
			}

			if(ime.equals("KURS_TIP_SREDNJI")) {
				return "Srednji";
			}

			if(ime.equals("KURS_TIP_KUPOVNI_EFEKTIVA")) {
				return "Kupovni za efektivu";
			}

			if(ime.equals("KURS_TIP_PRODAJNI_EFEKTIVA")) {
				return "Prodajni za efektivu";
			}

			if(ime.equals("NE")) {
				return "Ne";
			}

			return null;
		}
	}  

	/**
	 * The amount is multiplied by the rate the caller passes instead of the stored rate, divided
	 * by vaziza, then rounded to 2 decimals. For example, 50 units at a rate of 7.5 with vaziza
	 * 100 gives 375 / 100 = 3.75.
	 */
	public NorverioDFP getDinarskiSrednjiSaKursom(NorverioDFP iznosdev, NorverioDFP kurs) throws Exception {

		NorverioDFP x = iznosdev.multiply(kurs);
		// kurs vazi za "vaziza" jedinica valute
		if (this.data.vaziza > 1) {
			x = x.divide(this.data.vaziza);
		}
		return NorverioDFP.round(x, 2);
	}

	public NorverioDFP getDinarskiSrednji(NorverioDFP iznosdev) throws Exception {
		// Only this variant rounds the incoming amount to 2 decimals before it multiplies.
		NorverioDFP x = NorverioDFP.round(iznosdev,2).multiply(
				this.data.srednji);
		if (this.data.vaziza > 1) {
			x = x.divide(this.data.vaziza);
		}
		return NorverioDFP.round(x, 2);
	}

	public NorverioDFP getDinarskiKupovni(NorverioDFP iznosdev) throws Exception {
		NorverioDFP x = iznosdev.multiply(
				this.data.kupovni);
		if (this.data.vaziza > 1) {
			x = x.divide(this.data.vaziza);
		}
		return NorverioDFP.round(x, 2);
	}

	public NorverioDFP getDinarskiKupovniEfektiva(NorverioDFP iznosdev)
			throws Exception {
		NorverioDFP x = iznosdev.multiply(
				this.data.kupovni_efektiva);
		if (this.data.vaziza > 1) {
			x = x.divide(this.data.vaziza);
		}
		return NorverioDFP.round(x, 2);
	}

	public NorverioDFP getDinarskiProdajni(NorverioDFP iznosdev) throws Exception {
		NorverioDFP x = iznosdev.multiply(
				this.data.prodajni);
		if (this.data.vaziza > 1) {
			x = x.divide(this.data.vaziza);
		}
		return NorverioDFP.round(x, 2);
	}

	public NorverioDFP getDinarskiProdajniEfektiva(NorverioDFP iznosdev)
			throws Exception {
		NorverioDFP x = iznosdev.multiply(
				this.data.prodajni_efektiva);
		if (this.data.vaziza > 1) {
			x = x.divide(this.data.vaziza);
		}
		return NorverioDFP.round(x, 2);

	}

	/**
	 * The inverse of getDinarskiSrednjiSaKursom. The amount is divided by the given rate,
	 * multiplied by vaziza, and rounded to 2 decimals. For example, 3.75 / 7.5 × 100 gives 50. A
	 * rate equal to NULA is replaced by JEDAN, so the amount is only scaled by vaziza.
	 */
	public NorverioDFP getDevizniSrednjiSaKursom(NorverioDFP iznosdin,
			NorverioDFP vrijednostkursa) throws Exception {
		if (vrijednostkursa.equals(NorverioDFP.NULA))
			vrijednostkursa = NorverioDFP.JEDAN;
		NorverioDFP x = iznosdin.divide(vrijednostkursa);
		if (this.data.vaziza > 1) {
			x = x.multiply(this.data.vaziza);
		}
		return NorverioDFP.round(x, 2);
	}

	/**
	 * Unlike the variant with a passed rate, this one has no guard for an unset rate and rounds to
	 * 4 decimals. What a zero divisor does is left to NorverioDFP.divide.
	 */
	public NorverioDFP getDevizniSrednji(NorverioDFP iznosdin) throws Exception {
		NorverioDFP x = iznosdin.divide(this.data.srednji);
		if (this.data.vaziza > 1) {
			x = x.multiply(this.data.vaziza);
		}
		return NorverioDFP.round(x, 4);
	}

	public NorverioDFP getDevizniKupovni(NorverioDFP iznosdin) throws Exception {
		NorverioDFP x = iznosdin.divide(this.data.kupovni);
		if (this.data.vaziza > 1) {
			x = x.multiply(this.data.vaziza);
		}
		return NorverioDFP.round(x, 4);
	}

	public NorverioDFP getDevizniKupovniEfektiva(NorverioDFP iznosdin)
			throws Exception {
		NorverioDFP x = iznosdin.divide(this.data.kupovni_efektiva);
		if (this.data.vaziza > 1) {
			x = x.multiply(this.data.vaziza);
		}
		return NorverioDFP.round(x, 4);
	}

	public NorverioDFP getDevizniProdajni(NorverioDFP iznosdin) throws Exception {
		NorverioDFP x = iznosdin.divide(this.data.prodajni);
		if (this.data.vaziza > 1) {
			x = x.multiply(this.data.vaziza);
		}
		return NorverioDFP.round(x, 4);
	}

	public NorverioDFP getDevizniProdajniEfektiva(NorverioDFP iznosdin)
			throws Exception {
		NorverioDFP x = iznosdin.divide(this.data.prodajni_efektiva);
		if (this.data.vaziza > 1) {
			x = x.multiply(this.data.vaziza);
		}
		return NorverioDFP.round(x, 4);
	}

	public void getKursForID(long id) throws SQLException {
		// The id is formatted with %d, so only a number enters the SQL text. The schema is placed
		// in the table name.
		String sqlQuery = String.format(
				"SELECT * FROM  %s.kursna_lista WHERE " +
						"id=%d",
						sema, id);
		Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first row is read. With no row, the method throws a SQLException whose
			// SQLState is "notfnd", and data is left untouched.
			if (rset.next()) {
				this.rsToData(rset);
			} else {
				throw new SQLException("Nepostoji kurs za ID="
						+ id, "notfnd");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			// Close errors are ignored so that they cannot hide the exception thrown in the try
			// block.
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception e) {
					;
				}
				rset = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					;
				}
				stmt = null;
			}
		}
	}

	public void getKursForDatumSifra(Date datum, String sifval)
			throws Exception {


		// Picks the newest list dated on or before the given date, and among lists with the same
		// date the highest list number, counting only rows that are both vazeci and aktivan. The
		// date is embedded as an ANSI string, while the currency code is bound as parameter 1.
		String sqlQuery = String.format("SELECT * FROM  %s.kursna_lista WHERE " +
				"datum_kursne_liste<='%s' and sifravalute=? and vazeci and aktivan "+
				"order by datum_kursne_liste desc,broj_kursne_liste desc limit 1", 
				sema, NorverioDate.ansiDate(datum));
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setString(1, sifval);
			rset = stmt.executeQuery();
			if (rset.next()) {
				this.rsToData(rset);
			} else {
				// The blank-code check runs only after no row is found, and its exception carries
				// no "notfnd" state.
				if (null==sifval || sifval.trim().isEmpty()) {
					throw new SQLException("SIFRA VALUTE NE MOZE BITI PRAZNA!");
				}
				throw new SQLException("Nepostoji kurs '"
						+ NorverioDate.ansiDate(datum) + " ZA SIFRU VALUTE :"+sifval+"'", "notfnd");

			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception e) {
					;
				}
				rset = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					;
				}
				stmt = null;
			}
		}
	}
	
	/**
	 * Converts between two currencies through their srednji rates on the given date. ratio =
	 * source rate / target rate, rounded to 4 decimals, and result = amount × ratio, rounded to 2
	 * decimals. For example, 117.5 / 100 gives 1.175, and 20 × 1.175 gives 23.50. Neither row is
	 * copied into data.
	 */
	public NorverioDFP konvertujIznosUDruguValutu(Date datum, 
			String sifra_valute_iz_koje_se_konvertuje, 
			String sifra_valute_u_koju_se_konvertuje,
			NorverioDFP iznos_koji_se_konvertuje
	) throws Exception {
		String sql = "";
		String sqlQuery1 = "";
		String sqlQuery2 = "";
		PreparedStatement stmt1 = null;
		ResultSet rset1 = null;
		PreparedStatement stmt2 = null;
		ResultSet rset2 = null;
		
		NorverioDFP kurs_za_valutu_iz_koje_se_konvertuje = NorverioDFP.NULA;
		NorverioDFP kurs_za_valutu_u_koju_se_konvertuje = NorverioDFP.NULA;
		NorverioDFP odnos_valuta = NorverioDFP.NULA;
		NorverioDFP konvertovan_iznos = NorverioDFP.NULA;
		// A single template serves both lookups. It applies the same date and status rules as
		// getKursForDatumSifra but selects only srednji.
		sql = 
				"SELECT srednji \n" +
				"FROM  %s.kursna_lista \n" + 
				"WHERE aktivan and vazeci and datum_kursne_liste<='%s' and sifravalute=? \n" + 
				"order by datum_kursne_liste desc,broj_kursne_liste desc limit 1 \n"
				;
		try {
			sqlQuery1 = String.format(sql, sema, NorverioDate.ansiDate(datum));
			stmt1 = conn.prepareStatement(sqlQuery1);
			stmt1.setString(1, sifra_valute_iz_koje_se_konvertuje);
			rset1 = stmt1.executeQuery();
			// If the source currency has no row, its rate stays at NULA, and the ratio follows
			// from dividing that value.
			if (rset1.next()) {
				kurs_za_valutu_iz_koje_se_konvertuje = new NorverioDFP(rset1.getBigDecimal("srednji"));
			} 
			// The template is formatted again with the same schema and date, so both currencies
			// are priced on the same day.
			sqlQuery2 = String.format(sql, sema, NorverioDate.ansiDate(datum));
			stmt2 = conn.prepareStatement(sqlQuery2);
			stmt2.setString(1, sifra_valute_u_koju_se_konvertuje);
			rset2 = stmt2.executeQuery();
			if (rset2.next()) {
				kurs_za_valutu_u_koju_se_konvertuje = new NorverioDFP(rset2.getBigDecimal("srednji"));
			} 	
			// bez kursa ciljne valute odnos ostaje nula
			if (!kurs_za_valutu_u_koju_se_konvertuje.equals(NorverioDFP.NULA)) {
				odnos_valuta = NorverioDFP.round(
						kurs_za_valutu_iz_koje_se_konvertuje.divide(
								kurs_za_valutu_u_koju_se_konvertuje), 4);
			}
			// When the target rate is missing, the ratio stays at NULA, and the amount is
			// multiplied by that.
			konvertovan_iznos = NorverioDFP.round(iznos_koji_se_konvertuje.multiply(odnos_valuta), 2);
		} catch (SQLException e) {
			throw e;
		} finally {
			if (rset1 != null) {
				try {
					rset1.close();
				} catch (Exception e) {
					;
				}
				rset1 = null;
			}
			if (stmt1 != null) {
				try {
					stmt1.close();
				} catch (Exception e) {
					;
				}
				stmt1 = null;
			}
			if (rset2 != null) {
				try {
					rset2.close();
				} catch (Exception e) {
					;
				}
				rset2 = null;
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (Exception e) {
					;
				}
				stmt2 = null;
			}
		}		
		
		return konvertovan_iznos;
	}
	
	/**
	 * Any exception from the lookup, including a missing row or a blank code, is turned into a
	 * NULA result. On success the row found stays in data for later calls.
	 */
	public NorverioDFP getKursForDatumValutaTipKursa(java.sql.Date datum, String valuta, TipKursaEnum tipKursa) {
		NorverioDFP kurs = NorverioDFP.NULA;
		
		try {
			this.getKursForDatumSifra(datum, valuta);
		} catch (Exception e) {
			return NorverioDFP.NULA;
		}
		
    	// The object returned is the one held in data, not a copy. Any other type, such as NE,
    	// leaves kurs at NULA.
    	if (tipKursa.equals(TipKursaEnum.KURS_TIP_KUPOVNI))
    		kurs = this.data.kupovni;
    	else if (tipKursa.equals(TipKursaEnum.KURS_TIP_KUPOVNI_EFEKTIVA))
    		kurs = this.data.kupovni_efektiva;
    	else if (tipKursa.equals(TipKursaEnum.KURS_TIP_PRODAJNI))
    		kurs = this.data.prodajni;
    	else if (tipKursa.equals(TipKursaEnum.KURS_TIP_PRODAJNI_EFEKTIVA))
    		kurs = this.data.prodajni_efektiva;
    	else if (tipKursa.equals(TipKursaEnum.KURS_TIP_SREDNJI))
    		kurs = this.data.srednji;
		return kurs;
	}
}
