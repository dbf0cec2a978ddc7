/*
 * Maps one table of order/dispatch documents to a mutable Data record, loads it from JDBC result
 * sets, inserts it through a stored function and copies a loaded document into the ps_nalog and
 * ps_stavka tables. Column names and types are read once per ResultSet in rsToData and kept in
 * colName and colType, which toString later walks. The three getNarudzbenica lookups fill data
 * from the first matching row by brojdok. pripremaNarudzbeniceZaPDA reads the document from data,
 * so a lookup has to run before it. The connection and schema name passed to the constructor are
 * shared by every query.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Holds one row in the public data field, plus the connection, schema name and cached column
 * metadata that every method reads.
 */
public class Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable implements NorverioTable, Serializable {
    /**
     * One row as plain public fields whose names match the column labels that rsToData and
     * toString compare against. Fields start with empty strings, zero numbers, true flags,
     * 1900-01-01 dates and epoch-zero timestamps.
     */
    public class Data implements Serializable {
        public long id = 0;
        public String brojdok = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public String grupamsg = "";
        public String veza = "";
        public String intdok = "";
        public String potpisnik = "";
        public String publickey = "";
        public int datalen = 0;
        public byte signature[] = new byte[0];
        public String kupac = "";
        public long id_kupca = 0;
        public String formirao_referent = "";
        public java.sql.Timestamp ts_formiranja = new java.sql.Timestamp(0);
        public String realizovao_referent = "";
        public java.sql.Timestamp ts_realizovanja = new java.sql.Timestamp(0);
        public String ugovor = "";
        public long id_ugovor = 0;
        public java.sql.Date datotpreme = java.sql.Date.valueOf("1900-01-01");
        public String objekat = "";
        public long id_objekat = 0;
        public String putnik = "";
        public long id_putnik = 0;
        public String region = "";
        public String status_narudzbenice = "";
        public String tip_otpremnice = "";
        public boolean artikli_kupca = true;
        public String broj_narudzbenice_kupca = "";
        public java.sql.Date datum_narudzbenice_kupca = java.sql.Date.valueOf("1900-01-01");
        public String napomena = "";
        public long id_napomena = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM's user.name property; the constructor may overwrite it with the
         * current group's user name.
         */
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String redosled_stavki = "";
        public String otpremnica = "";
        public int dpo = 0;
        public boolean stavka_sa_cenom = true;
    }

    
    /**
     * Any Throwable from the main-field lookup, including a failed cast or a null group, is
     * swallowed, so username keeps USER_NAME.
     */
    public Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable.Data.class;
        
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
            } catch (Throwable e) {}
    }

    /**
     * transient, so a deserialized instance has a null connection and a null cached ResultSet.
     */
    private transient Connection conn;
    /**
     * The ResultSet whose metadata fills colName and colType; rsToData compares it by reference to
     * decide when to read the metadata again.
     */
    private transient ResultSet rs = null;
    /**
     * Schema name used to qualify table names in the lookup queries and passed as the first
     * argument to the insert function.
     */
    private String sema;
    public Data data;

    
    /** Da bi mogli da setujemo username
     * Setuje korisnika u data objektu za insert podatka
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }


    /**
     * Niz sa imenima kolona koje postoje u DB
     * Postavlja se u rsToData() na osnovu resultSeta koji se dobije
     */
    public String colName[] = null;
    /**
     * Niz sa tipovima kolona koje postoje u DB
     * Postavlja se u rsToData() na osnovu resultSeta koji se dobije
     */
    public int colType[] = null;

    /**
     * Copies each column of the current row into the matching Data field by column label. Labels
     * with no matching field are skipped. Fields whose column is missing from the result set keep
     * the value they already had. SQL NULL yields null for strings, dates, timestamps and byte
     * arrays, 0 for numbers and false for booleans, following JDBC getter rules.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again for any new ResultSet object, even one from the same query,
        // because the check compares references.
        if (colName == null || this.rs != rs) {
            // u prvom prolazu dohvati metadate tabele
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; ++i) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Stored only after every label and type is read, so a partial read never becomes
                // the cached set.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; ++i) {
                String cn = colName[i - 1];
                // The first matching label wins and continue skips the remaining comparisons; each
                // column costs up to 47 string comparisons.
                if (cn.equals("id")) { data.id = rs.getLong(i); continue; }
                if (cn.equals("brojdok")) { data.brojdok = rs.getString(i); continue; }
                if (cn.equals("datdok")) { data.datdok = rs.getDate(i); continue; }
                if (cn.equals("oblast")) { data.oblast = rs.getString(i); continue; }
                if (cn.equals("kategorija")) { data.kategorija = rs.getString(i); continue; }
                if (cn.equals("brojnal")) { data.brojnal = rs.getString(i); continue; }
                if (cn.equals("duguje")) { data.duguje = rs.getBoolean(i); continue; }
                if (cn.equals("grupamsg")) { data.grupamsg = rs.getString(i); continue; }
                if (cn.equals("veza")) { data.veza = rs.getString(i); continue; }
                if (cn.equals("intdok")) { data.intdok = rs.getString(i); continue; }
                if (cn.equals("potpisnik")) { data.potpisnik = rs.getString(i); continue; }
                if (cn.equals("publickey")) { data.publickey = rs.getString(i); continue; }
                if (cn.equals("datalen")) { data.datalen = rs.getInt(i); continue; }
                if (cn.equals("signature")) { data.signature = rs.getBytes(i); continue; }
                if (cn.equals("kupac")) { data.kupac = rs.getString(i); continue; }
                if (cn.equals("id_kupca")) { data.id_kupca = rs.getLong(i); continue; }
                if (cn.equals("formirao_referent")) { data.formirao_referent = rs.getString(i); continue; }
                if (cn.equals("ts_formiranja")) { data.ts_formiranja = rs.getTimestamp(i); continue; }
                if (cn.equals("realizovao_referent")) { data.realizovao_referent = rs.getString(i); continue; }
                if (cn.equals("ts_realizovanja")) { data.ts_realizovanja = rs.getTimestamp(i); continue; }
                if (cn.equals("ugovor")) { data.ugovor = rs.getString(i); continue; }
                if (cn.equals("id_ugovor")) { data.id_ugovor = rs.getLong(i); continue; }
                if (cn.equals("datotpreme")) { data.datotpreme = rs.getDate(i); continue; }
                if (cn.equals("objekat")) { data.objekat = rs.getString(i); continue; }
                if (cn.equals("id_objekat")) { data.id_objekat = rs.getLong(i); continue; }
                if (cn.equals("putnik")) { data.putnik = rs.getString(i); continue; }
                if (cn.equals("id_putnik")) { data.id_putnik = rs.getLong(i); continue; }
                if (cn.equals("region")) { data.region = rs.getString(i); continue; }
                if (cn.equals("status_narudzbenice")) { data.status_narudzbenice = rs.getString(i); continue; }
                if (cn.equals("tip_otpremnice")) { data.tip_otpremnice = rs.getString(i); continue; }
                if (cn.equals("artikli_kupca")) { data.artikli_kupca = rs.getBoolean(i); continue; }
                if (cn.equals("broj_narudzbenice_kupca")) { data.broj_narudzbenice_kupca = rs.getString(i); continue; }
                if (cn.equals("datum_narudzbenice_kupca")) { data.datum_narudzbenice_kupca = rs.getDate(i); continue; }
                if (cn.equals("napomena")) { data.napomena = rs.getString(i); continue; }
                if (cn.equals("id_napomena")) { data.id_napomena = rs.getLong(i); continue; }
                if (cn.equals("vazeci")) { data.vazeci = rs.getBoolean(i); continue; }
                if (cn.equals("slike")) { data.slike = rs.getString(i); continue; }
                if (cn.equals("zvuk")) { data.zvuk = rs.getString(i); continue; }
                if (cn.equals("video")) { data.video = rs.getString(i); continue; }
                // A username column replaces the value the constructor set, so the loaded row's
                // user is what insertData would send afterwards.
                if (cn.equals("username")) { data.username = rs.getString(i); continue; }
                if (cn.equals("ts")) { data.ts = rs.getTimestamp(i); continue; }
                if (cn.equals("host")) { data.host = rs.getString(i); continue; }
                if (cn.equals("aktivan")) { data.aktivan = rs.getBoolean(i); continue; }
                if (cn.equals("redosled_stavki")) { data.redosled_stavki = rs.getString(i); continue; }
                if (cn.equals("otpremnica")) { data.otpremnica = rs.getString(i); continue; }
                if (cn.equals("dpo")) { data.dpo = rs.getInt(i); continue; }
                if (cn.equals("stavka_sa_cenom")) { data.stavka_sa_cenom = rs.getBoolean(i); continue; }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }


    /**
     * Initialized when the class loads and used as the default username of every new Data.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    /**
     * The three flags mark the document key as alphanumeric only; isNumeric and isAlpha both
     * return false.
     */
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
	 * Returns -1 rather than a positive key length.
	 */
	@Override
	public int getSifraLength() {
		return -1;
	}


    /**
     * Calls the insert function with the schema name and 46 Data fields, then returns the BIGINT
     * it reports in output parameter 1. data.id is neither sent nor updated, so a caller has to
     * store the returned value itself. SQL errors are rethrown unchanged after the statement is
     * closed.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The function sits in the fixed norverio schema; the target schema goes in as its
            // first argument.
            insProc = conn.prepareCall("{? = call norverio.nd4_narudzbenice_domacih_kupaca_otpremnica_nf_insert("+
                                    "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT); // id
            // Parameter positions must follow the function's argument order exactly: 2 is the
            // schema and 3 to 48 follow the Data field order, skipping id.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setString(9, data.grupamsg);
            insProc.setString(10, data.veza);
            insProc.setString(11, data.intdok);
            insProc.setString(12, data.potpisnik);
            insProc.setString(13, data.publickey);
            insProc.setInt(14, data.datalen);
            insProc.setBytes(15, data.signature);
            insProc.setString(16, data.kupac);
            insProc.setLong(17, data.id_kupca);
            insProc.setString(18, data.formirao_referent);
            insProc.setTimestamp(19, data.ts_formiranja);
            insProc.setString(20, data.realizovao_referent);
            insProc.setTimestamp(21, data.ts_realizovanja);
            insProc.setString(22, data.ugovor);
            insProc.setLong(23, data.id_ugovor);
            insProc.setDate(24, data.datotpreme);
            insProc.setString(25, data.objekat);
            insProc.setLong(26, data.id_objekat);
            insProc.setString(27, data.putnik);
            insProc.setLong(28, data.id_putnik);
            insProc.setString(29, data.region);
            insProc.setString(30, data.status_narudzbenice);
            insProc.setString(31, data.tip_otpremnice);
            insProc.setBoolean(32, data.artikli_kupca);
            insProc.setString(33, data.broj_narudzbenice_kupca);
            insProc.setDate(34, data.datum_narudzbenice_kupca);
            insProc.setString(35, data.napomena);
            insProc.setLong(36, data.id_napomena);
            insProc.setBoolean(37, data.vazeci);
            insProc.setString(38, data.slike);
            insProc.setString(39, data.zvuk);
            insProc.setString(40, data.video);
            insProc.setString(41, data.username);
            // Position 42 is where ts would fall in field order, but a constant long 0 is sent
            // instead of data.ts.
            insProc.setLong(42, 0);
            insProc.setString(43, data.host);
            insProc.setBoolean(44, data.aktivan);
            insProc.setString(45, data.redosled_stavki);
            insProc.setString(46, data.otpremnica);
            insProc.setInt(47, data.dpo);
            insProc.setBoolean(48, data.stavka_sa_cenom);
            insProc.execute();
            // The output parameter can only be read after execute, so this has to follow it.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The finally block closes the statement whether the call succeeded or threw.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }
    
    
    /**
     * Returns an empty string until rsToData has set colName, then one line of name=value pairs in
     * result-set column order, each followed by a space, ending in a newline.
     */
    public String toString() {
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<colName.length; ++i) {
            String cn = colName[i];
            String v = "";
            // Numbers, booleans, dates and timestamps are converted with String.valueOf; a null
            // string field is appended as "null".
            if (cn.equals("id")) { v = String.valueOf(data.id); }
            else if (cn.equals("brojdok")) { v = data.brojdok; }
            else if (cn.equals("datdok")) { v = String.valueOf(data.datdok); }
            else if (cn.equals("oblast")) { v = data.oblast; }
            else if (cn.equals("kategorija")) { v = data.kategorija; }
            else if (cn.equals("brojnal")) { v = data.brojnal; }
            else if (cn.equals("duguje")) { v = String.valueOf(data.duguje); }
            else if (cn.equals("grupamsg")) { v = data.grupamsg; }
            else if (cn.equals("veza")) { v = data.veza; }
            else if (cn.equals("intdok")) { v = data.intdok; }
            else if (cn.equals("potpisnik")) { v = data.potpisnik; }
            else if (cn.equals("publickey")) { v = data.publickey; }
            else if (cn.equals("datalen")) { v = String.valueOf(data.datalen); }
            else if (cn.equals("signature")) { v = String.valueOf(data.signature); }
            else if (cn.equals("kupac")) { v = data.kupac; }
            else if (cn.equals("id_kupca")) { v = String.valueOf(data.id_kupca); }
            else if (cn.equals("formirao_referent")) { v = data.formirao_referent; }
            else if (cn.equals("ts_formiranja")) { v = String.valueOf(data.ts_formiranja); }
            else if (cn.equals("realizovao_referent")) { v = data.realizovao_referent; }
            else if (cn.equals("ts_realizovanja")) { v = String.valueOf(data.ts_realizovanja); }
            else if (cn.equals("ugovor")) { v = data.ugovor; }
            else if (cn.equals("id_ugovor")) { v = String.valueOf(data.id_ugovor); }
            else if (cn.equals("datotpreme")) { v = String.valueOf(data.datotpreme); }
            else if (cn.equals("objekat")) { v = data.objekat; }
            else if (cn.equals("id_objekat")) { v = String.valueOf(data.id_objekat); }
            else if (cn.equals("putnik")) { v = data.putnik; }
            else if (cn.equals("id_putnik")) { v = String.valueOf(data.id_putnik); }
            else if (cn.equals("region")) { v = data.region; }
            else if (cn.equals("status_narudzbenice")) { v = data.status_narudzbenice; }
            else if (cn.equals("tip_otpremnice")) { v = data.tip_otpremnice; }
            else if (cn.equals("artikli_kupca")) { v = String.valueOf(data.artikli_kupca); }
            else if (cn.equals("broj_narudzbenice_kupca")) { v = data.broj_narudzbenice_kupca; }
            else if (cn.equals("datum_narudzbenice_kupca")) { v = String.valueOf(data.datum_narudzbenice_kupca); }
            else if (cn.equals("napomena")) { v = data.napomena; }
            else if (cn.equals("id_napomena")) { v = String.valueOf(data.id_napomena); }
            else if (cn.equals("vazeci")) { v = String.valueOf(data.vazeci); }
            else if (cn.equals("slike")) { v = data.slike; }
            else if (cn.equals("zvuk")) { v = data.zvuk; }
            else if (cn.equals("video")) { v = data.video; }
            else if (cn.equals("username")) { v = data.username; }
            else if (cn.equals("ts")) { v = String.valueOf(data.ts); }
            else if (cn.equals("host")) { v = data.host; }
            else if (cn.equals("aktivan")) { v = String.valueOf(data.aktivan); }
            else if (cn.equals("redosled_stavki")) { v = data.redosled_stavki; }
            else if (cn.equals("otpremnica")) { v = data.otpremnica; }
            else if (cn.equals("dpo")) { v = String.valueOf(data.dpo); }
            else if (cn.equals("stavka_sa_cenom")) { v = String.valueOf(data.stavka_sa_cenom); }
            // The signature column is printed through String.valueOf on a byte array, which gives
            // Object's type-and-hash form, not the bytes.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Set to Data.class by the constructor.
     */
    Class dataClass;


	/**
	 * Loads the first active row with the given brojdok, whatever its vazeci flag. If no row
	 * matches, it throws an SQLException with SQL state notfnd. The result set is closed on both
	 * paths.
	 */
	public void getNarudzbeniceForSifraAktivan(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.nd4_narudzbenice_domacih_kupaca_otpremnica_nf" + " WHERE aktivan and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				// The same message and notfnd state are used by all three lookups, so callers
				// cannot tell from the exception which filter failed.
				throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
			}
			// A fresh ResultSet makes rsToData read the column metadata again before copying the
			// row.
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	
	/**
	 * Same as the lookup above, but only rows that are both aktivan and vazeci match.
	 */
	public void getNarudzbenicaForSifra(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.nd4_narudzbenice_domacih_kupaca_otpremnica_nf" + " WHERE aktivan and vazeci and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(	conn, sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	
	/**
	 * Complement of the vazeci lookup: only active rows with vazeci false match.
	 */
	public void getNarudzbenicaZapocetForSifra(String sifra) throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.nd4_narudzbenice_domacih_kupaca_otpremnica_nf" + " WHERE aktivan and not vazeci and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
		try {
			if (!rset.next()) {
				throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}

	/** Udvostrucava apostrofe da bi vrednost bila bezbedna unutar SQL string literala */
	private static String sqlQuote(String s) {
		return s == null ? null : s.replace("'", "''");
	}


	/**
	 * Copies the document already loaded in data into ps_nalog and ps_stavka: one ps_stavka row
	 * per active item of the same brojdok, then a single ps_nalog header. Item, packaging, partner
	 * and customer-site lookups that fail are only logged. Failures of the item query or of any
	 * insert are wrapped in a new Exception. Items are inserted first, so a failing item insert
	 * stops the method before the header is written, and ps_stavka rows already inserted are left
	 * as they are.
	 */
	public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception{
		String brojdok = data.brojdok;
		// Takes the 4 characters from index 13 of brojdok as the warehouse code written to
		// ps_nalog.firma, so document numbers shorter than 17 characters yield whatever
		// NorverioString.substring returns for a short input.
		String magacin = NorverioString.substring(brojdok, 13, 4);
		String stavkaSQL = ""; 
		String narudzbenicaSQL = "";
		// Each helper table is built with its own schema from td; only the item table is also read
		// in bulk below.
		ArtikliTable artikliTable = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
		PartneriTable pt = new PartneriTable(conn,td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
		Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
    	Objekti_kupcaTable objektiKupca = new Objekti_kupcaTable(conn,td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
    	// Looks up the customer site by data.objekat; its adresa later becomes the header's
    	// destinacija.
    	try {
    		objektiKupca.getObjekatForSifra(data.objekat);
		} catch (Exception t) {
			AL.logException(t, "Dpo_ponuda_domacim_kupcimaTable:pripremaPonudeZaPDA():getObjekatForSifra()", 0);
		}
    	// The current date from NorverioDate is later formatted as yyyy-mm-dd into
    	// vreme_kreiranja.
    	Date date = new java.sql.Date((new NorverioDate()).getDate().getTime() );
    	Statement stmt = null;
        Statement norverioStmt = null;
        ResultSet norverioRs = null;
        // Running total of packaging gross weight times ordered quantity over all items. For
        // example, bruto 0.5 with quantity 12 adds 6, and bruto 2 with quantity 3 adds 6 more,
        // giving 12.
        NorverioDFP ukupnaTezina = new NorverioDFP(0);
		Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
		String nazivArtikla = "";
		NorverioDFP pakovanjeNeto = new NorverioDFP(0);
		NorverioDFP pakovanjeBruto = new NorverioDFP(0);
		int pakovanjeTip = 0;
		
		String sqlZaStavkeNarudzbenice = "";
		try {	
			// The item rows are read from the NDZ schema that ndz was built with.
			sqlZaStavkeNarudzbenice = String.format("select * from %s.ndz_narudzbenice_domacih_kupaca_stavka where aktivan and brojdok='%s'",
        		td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA),sqlQuote(brojdok));
        	norverioStmt = conn.createStatement();
        	norverioRs = norverioStmt.executeQuery(sqlZaStavkeNarudzbenice);
		} catch (Exception e) {
			if (norverioStmt != null) { norverioStmt.close(); }
			// The statement is closed before wrapping, because the finally block after the loop is
			// never reached on this path.
			throw new Exception ("Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable:pripremaPonudeZaPDA", e);
		}
		
        try {
        // Each row overwrites ndz.data, and for packaging the item is matched by ean_naruceno, not
        // by artikal.
        while (norverioRs.next()) {
        	ndz.rsToData(norverioRs);
        	pakovanjeNeto = new NorverioDFP(0);
        	pakovanjeBruto = new NorverioDFP(0);
        	pakovanjeTip = 0;
        	try {
        		// A failed article lookup clears nazivArtikla, so no name from the previous item
        		// carries over into this row.
        		artikliTable.getArtikalForSifra(ndz.data.artikal);
        		nazivArtikla = artikliTable.data.naziv;
        	} catch (Exception t) {
        		nazivArtikla = "";
        		AL.logException(t,"", 0);
        	}
        	try {
        		artikliPakovanja.getPakovanjeForEAN(ndz.data.ean_naruceno);
        		// pakovanjeNeto, pakovanjeBruto and pakovanjeTip are reset to 0 for each item, so
        		// when the lookup throws, zeros are written into the ps_stavka row.
        		pakovanjeNeto = artikliPakovanja.data.netojm;
    			pakovanjeBruto = artikliPakovanja.data.brutojm;
    			// An empty tippak leaves pakovanjeTip at 0, while a non-numeric tippak throws
    			// NumberFormatException and is only logged.
    			if (!artikliPakovanja.data.tippak.equals("")) {
    				pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);
    			}
        	} catch (Exception t) {
        		AL.logException(t,"", 0);
        	}
        	
        	// Uses this item's package gross weight, which is 0 when getPakovanjeForEAN failed
        	// for this item.
        	ukupnaTezina = ukupnaTezina.add(pakovanjeBruto.multiply(ndz.data.kol_naruceno));
        	// kolicina and razlika both get kol_naruceno, izdato starts at 0 and datum_vaz_do is
        	// fixed. The code is artikal with its first character dropped, for example "A123"
        	// gives "123", and an empty artikal throws StringIndexOutOfBoundsException.
        	stavkaSQL = String.format("insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret) "
    		+"values(0,'%s','%s',%s,0,%s,0.0,1,'%s','%s',%s,%s,%s,'1990-01-01','A',B'1',B'0')",
    		sqlQuote(brojdok),sqlQuote(ndz.data.ean_naruceno),ndz.data.kol_naruceno,ndz.data.kol_naruceno,sqlQuote(ndz.data.artikal.substring(1)),sqlQuote(nazivArtikla),pakovanjeNeto,pakovanjeBruto,pakovanjeTip);
        	try {
    			// ps_stavka and ps_nalog are not schema-qualified, so they resolve through the
    			// connection's default schema, unlike the tables read above.
    			stmt = conn.createStatement();
    			stmt.execute(stavkaSQL);
    		} catch (SQLException t) {
    			// A failing item insert aborts the whole method; the finally blocks still close
    			// this statement and the item result set.
    			throw new Exception ("pripremiPonuduZaPDA():ps_stavka",t);
    		} finally {
    			try {
    				if (stmt != null) { stmt.close(); }
                } catch (SQLException t) {
                }
    		}
        }
        } finally {
        	// Runs after the loop ends or throws, closing the item rows and their statement.
        	AL.closeResultSet(norverioRs);
        	norverioStmt.close();
        }
		
        try {
        	// Looked up by data.kupac; the partner's naziv is appended after the customer code in
        	// the header's kupac column.
        	pt.getPartnerForSifra(data.kupac);
        } catch (Exception t) {
        	AL.logException(t);
        }
        
        // In column order, magacin fills opis, the string "0" fills prioritet, firma is the fixed
        // literal, formirao_referent fills prodavac and the weight total fills ukupna_tezina. The
        // customer code and partner name share one quoted value with a space between them.
        narudzbenicaSQL = String.format("insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja,status,st_vreme,"
        		+ "st_user_id,st_terminal_id,datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina ) "
        		+ "values(0,B'1',B'0','%s','%s %s','%s',%s,'PRIMERFIRMA','%s','%s',1,'',0,'','1900-01-01','00:00:00','%s',%s)",
        		sqlQuote(brojdok),sqlQuote(data.kupac),sqlQuote(pt.data.naziv),sqlQuote(magacin),"0",sqlQuote(data.formirao_referent),date,sqlQuote(objektiKupca.data.adresa),ukupnaTezina);
        // The header is inserted only after every item insert has succeeded.
        try {
        	stmt = conn.createStatement();
    		stmt.execute(narudzbenicaSQL);
    	} catch (SQLException t) {
    		// Wraps the SQL error from the header insert; the item rows written earlier are not
    		// removed here.
    		throw new Exception ("pripremiPonuduZaPDA():ps_nalog",t);
    	} finally {
    		try {
    			if (stmt != null) { stmt.close(); }
            } catch (SQLException t) {
            }
    	}
	}
	
	
	
}
