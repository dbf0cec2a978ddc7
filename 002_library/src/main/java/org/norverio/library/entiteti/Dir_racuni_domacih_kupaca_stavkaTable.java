/*
 * Maps one row of the dir_racuni_domacih_kupaca_stavka table onto the inner Stavka object in data,
 * which every method reads or fills. rsToData copies result-set columns into data by matching
 * column labels, and caches those labels per result set. insertData sends the fields to the
 * norverio stored procedure and returns the id it yields. toString prints the columns seen by the
 * last rsToData call. getStavkaForDotArtikal loads one active row by key, after which
 * getBrojKomada can use that row's brojdok and artikal to total piece counts from related
 * delivery-line and packaging rows.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Row mapper for the dir_racuni_domacih_kupaca_stavka table: holds one row in data, fills it from
 * a ResultSet and inserts it through a stored procedure in the norverio schema.
 */
public class Dir_racuni_domacih_kupaca_stavkaTable implements NorverioTable {
    /**
     * The single row this object works on; rsToData overwrites fields in place and insertData
     * reads them, so one instance holds one row at a time.
     */
    public Stavka data;
    /**
     * Used by insertData and getStavkaForDotArtikal; getBrojKomada runs on the connection from its
     * task data instead.
     */
    private Connection conn;
    /**
     * Result set whose metadata is cached in colName and colType, compared by identity so a new
     * result set triggers a fresh metadata read.
     */
    private ResultSet rs = null;
    /**
     * Sent as the first procedure argument in insertData and formatted into the SQL text as the
     * schema name in getStavkaForDotArtikal.
     */
    private String sema;
    /**
     * Column labels in result-set order, with index i-1 holding JDBC column i; null until rsToData
     * has read metadata once.
     */
    public String colName[] = null;
    /**
     * java.sql.Types code for each column, parallel to colName.
     */
    public int colType[] = null;
    /**
     * Read once when the class loads and used as the default username of each new Stavka.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class stavkaClass;

    /**
     * Fields start at defaults that stay in place when the result set lacks the matching column:
     * empty strings, zero ids, 1900-01-01 dates, epoch-zero timestamps and zero-valued NorverioDFP
     * amounts.
     */
    public class Stavka {
        public long id = 0L;
        public String brojdok = "";
        /**
         * Date.valueOf parses this ISO text, so the default is 1 January 1900.
         */
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = false;
        public boolean rezervacijautoku = true;
        public String artikal = "";
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public String narudzbenica = "";
        public String kupac = "";
        public String otpremnica = "";
        public long id_artikal = 0L;
        public String jm = "";
        public NorverioDFP cena = new NorverioDFP(0.00d);
        public NorverioDFP iznos = new NorverioDFP(0.00d);
        public NorverioDFP rabat = new NorverioDFP(0.00d);
        public NorverioDFP rabproc = new NorverioDFP(0.00d);
        public String porstopa = "";
        public NorverioDFP iznospdv = new NorverioDFP(0.00d);
        public NorverioDFP kolicina = new NorverioDFP(0.00d);
        public String sema_knjizenja = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * The constructor may replace this with the current group's user name, and setUsername can
         * replace it again before insertData sends it.
         */
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public NorverioDFP osnovica = new NorverioDFP(0.00d);
        public java.sql.Date datvalute = java.sql.Date.valueOf("1900-01-01");
        public long id_usluga = 0L;
        public long id_porstopa = 0L;
        public long id_usluge_cene = 0L;
        public long id_gk_promene = 0L;
        public java.sql.Timestamp datum_prethodnog_cenovnika = new java.sql.Timestamp(0L);
        public NorverioDFP prethodna_cena = new NorverioDFP(0.00d);
        public NorverioDFP iznos_popust = new NorverioDFP(0.00d);
    }

    /**
     * data is created first so the lookup below can overwrite its username.
     */
    public Dir_racuni_domacih_kupaca_stavkaTable(Connection conn,String sema) {
        this.data=new Stavka();
        this.conn=conn;
        this.sema=sema;
        this.stavkaClass=data.getClass();
        try {
            // Any failure in this lookup, such as a missing main field or one of another type, is
            // swallowed, leaving username as the JVM user name.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Fields are matched by exact, case-sensitive label; unmatched labels are ignored, and fields
     * with no column keep the values left by the previous call, because data is not reset.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
            // Column metadata is read once per result set and reused
            if (colName==null || (this.rs!=rs)) {
                // Runs on the first call or when a different result set arrives; repeated calls on
                // the same result set skip the metadata lookup.
                try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are numbered from 1 while the arrays start at 0, hence the i - 1
                // offset.
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Set only after every label is stored, so a failed metadata read never marks this
                // result set as cached.
                this.rs = rs;
                } catch (SQLException ex) {
                    colName = null;
                    colType = null;
                }
            }
            try {
                int cols = colName.length;
                for (int i = 1; i <= cols; i++) {
                    String cn = colName[i - 1];

                    // For SQL NULL, getLong, getInt and getBoolean give 0 or false, while
                    // getString, getDate and getTimestamp give null.
                    if (cn.equals("id")) 
                            data.id=rs.getLong(i);
                    else if (cn.equals("brojdok")) 
                            data.brojdok=rs.getString(i);
                    else if (cn.equals("datdok")) 
                            data.datdok=rs.getDate(i);
                    else if (cn.equals("oblast")) 
                            data.oblast=rs.getString(i);
                    else if (cn.equals("kategorija")) 
                            data.kategorija=rs.getString(i);
                    else if (cn.equals("brojnal")) 
                            data.brojnal=rs.getString(i);
                    else if (cn.equals("duguje")) 
                            data.duguje=rs.getBoolean(i);
                    else if (cn.equals("rb")) 
                            data.rb=rs.getInt(i);
                    else if (cn.equals("storno")) 
                            data.storno=rs.getBoolean(i);
                    else if (cn.equals("rezervacijautoku")) 
                            data.rezervacijautoku=rs.getBoolean(i);
                    else if (cn.equals("artikal")) 
                            data.artikal=rs.getString(i);
                    else if (cn.equals("tip_izbora_artikla")) 
                            data.tip_izbora_artikla=rs.getString(i);
                    else if (cn.equals("izbornasifra")) 
                            data.izbornasifra=rs.getString(i);
                    else if (cn.equals("narudzbenica")) 
                            data.narudzbenica=rs.getString(i);
                    else if (cn.equals("kupac")) 
                            data.kupac=rs.getString(i);
                    else if (cn.equals("otpremnica")) 
                            data.otpremnica=rs.getString(i);
                    else if (cn.equals("id_artikal")) 
                            data.id_artikal=rs.getLong(i);
                    else if (cn.equals("jm")) 
                            data.jm=rs.getString(i);
                    else if (cn.equals("cena")) 
                            data.cena=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("iznos")) 
                            data.iznos=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("rabat")) 
                            data.rabat=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("rabproc")) 
                            data.rabproc=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("porstopa")) 
                            data.porstopa=rs.getString(i);
                    else if (cn.equals("iznospdv")) 
                            data.iznospdv=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("kolicina")) 
                            data.kolicina=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("sema_knjizenja")) 
                            data.sema_knjizenja=rs.getString(i);
                    else if (cn.equals("vazeci")) 
                            data.vazeci=rs.getBoolean(i);
                    else if (cn.equals("slike")) 
                            data.slike=rs.getString(i);
                    else if (cn.equals("zvuk")) 
                            data.zvuk=rs.getString(i);
                    else if (cn.equals("video")) 
                            data.video=rs.getString(i);
                    else if (cn.equals("username")) 
                            data.username=rs.getString(i);
                    else if (cn.equals("ts")) 
                            data.ts=rs.getTimestamp(i);
                    else if (cn.equals("host")) 
                            data.host=rs.getString(i);
                    else if (cn.equals("aktivan")) 
                            data.aktivan=rs.getBoolean(i);
                    else if (cn.equals("osnovica")) 
                            data.osnovica=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("datvalute")) 
                            data.datvalute=rs.getDate(i);
                    else if (cn.equals("id_usluga")) 
                            data.id_usluga=rs.getLong(i);
                    else if (cn.equals("id_porstopa")) 
                            data.id_porstopa=rs.getLong(i);
                    else if (cn.equals("id_usluge_cene")) 
                            data.id_usluge_cene=rs.getLong(i);
                    else if (cn.equals("id_gk_promene")) 
                            data.id_gk_promene=rs.getLong(i);
                    else if (cn.equals("datum_prethodnog_cenovnika")) 
                            data.datum_prethodnog_cenovnika=rs.getTimestamp(i);
                    else if (cn.equals("prethodna_cena")) 
                            data.prethodna_cena=new NorverioDFP(rs.getBigDecimal(i));
                    else if (cn.equals("iznos_popust")) 
                            data.iznos_popust=new NorverioDFP(rs.getBigDecimal(i));
                }

            } catch (SQLException ex) {
                // Rethrown unchanged, so the caller sees the driver's exception; fields set before
                // the failing column keep their new values.
                throw ex;
            }
    }

    /**
     * Builds a call with 44 placeholders: slot 1 is the BIGINT return value, slot 2 the schema
     * name, and slots 3 to 44 the Stavka fields in declaration order without id.
     */
    @Override
    public long insertData() throws SQLException {
        java.sql.CallableStatement insProc = null;
        long id = 0L;
        try {
            insProc = conn.prepareCall(
                "{? = call norverio.dir_racuni_domacih_kupaca_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The procedure's return value is registered as an out parameter so getLong(1) can
            // read it after execute.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema name goes to the procedure as data, not into the SQL text as in the query
            // methods.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setInt(9, data.rb);
            insProc.setBoolean(10, data.storno);
            insProc.setBoolean(11, data.rezervacijautoku);
            insProc.setString(12, data.artikal);
            insProc.setString(13, data.tip_izbora_artikla);
            insProc.setString(14, data.izbornasifra);
            insProc.setString(15, data.narudzbenica);
            insProc.setString(16, data.kupac);
            insProc.setString(17, data.otpremnica);
            insProc.setLong(18, data.id_artikal);
            insProc.setString(19, data.jm);
            insProc.setBigDecimal(20, data.cena.BigDecimalValue());
            insProc.setBigDecimal(21, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(22, data.rabat.BigDecimalValue());
            insProc.setBigDecimal(23, data.rabproc.BigDecimalValue());
            insProc.setString(24, data.porstopa);
            insProc.setBigDecimal(25, data.iznospdv.BigDecimalValue());
            insProc.setBigDecimal(26, data.kolicina.BigDecimalValue());
            insProc.setString(27, data.sema_knjizenja);
            insProc.setBoolean(28, data.vazeci);
            insProc.setString(29, data.slike);
            insProc.setString(30, data.zvuk);
            insProc.setString(31, data.video);
            insProc.setString(32, data.username);
            // The slot in ts's position always receives the literal 0 rather than data.ts.
            insProc.setLong(33, 0L);
            insProc.setString(34, data.host);
            insProc.setBoolean(35, data.aktivan);
            insProc.setBigDecimal(36, data.osnovica.BigDecimalValue());
            insProc.setDate(37, data.datvalute);
            insProc.setLong(38, data.id_usluga);
            insProc.setLong(39, data.id_porstopa);
            insProc.setLong(40, data.id_usluge_cene);
            insProc.setLong(41, data.id_gk_promene);
            // A timestamp is sent here, so the epoch-zero default goes out when no row has been
            // loaded.
            insProc.setTimestamp(42, data.datum_prethodnog_cenovnika);
            insProc.setBigDecimal(43, data.prethodna_cena.BigDecimalValue());
            insProc.setBigDecimal(44, data.iznos_popust.BigDecimalValue());
            insProc.execute();
            // The new id comes only from the procedure's return value; data.id itself is left
            // unchanged.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        // Reached only after a successful execute, because any SQLException is rethrown before
        // this point.
        return id;
    }

    /**
     * Output follows the column order of the last result set, as name=value pairs each followed by
     * a space and ending in a newline, for example "id=5 brojdok=A1 \n".
     */
    @Override
    public String toString() {
        // Before any rsToData call no labels are known, so nothing is printed.
        if (colName==null) return "";

        StringBuilder sb = new StringBuilder();
        for (int i=0;i<colName.length;i++) {
            String cn=colName[i];
            // A label not matched below keeps this empty value and prints as "name=".
            String v="";
            // A column holding SQL NULL leaves a null NorverioDFP field here, and calling toString
            // on it throws; null Date, Timestamp and string fields just print "null".
            if (cn.equals("id")) 
                    v=String.valueOf(data.id);
            else if (cn.equals("brojdok")) 
                    v=data.brojdok;
            else if (cn.equals("datdok")) 
                    v=String.valueOf(data.datdok);
            else if (cn.equals("oblast")) 
                    v=data.oblast;
            else if (cn.equals("kategorija")) 
                    v=data.kategorija;
            else if (cn.equals("brojnal")) 
                    v=data.brojnal;
            else if (cn.equals("duguje")) 
                    v=String.valueOf(data.duguje);
            else if (cn.equals("rb")) 
                    v=String.valueOf(data.rb);
            else if (cn.equals("storno")) 
                    v=String.valueOf(data.storno);
            else if (cn.equals("rezervacijautoku")) 
                    v=String.valueOf(data.rezervacijautoku);
            else if (cn.equals("artikal")) 
                    v=data.artikal;
            else if (cn.equals("tip_izbora_artikla")) 
                    v=data.tip_izbora_artikla;
            else if (cn.equals("izbornasifra")) 
                    v=data.izbornasifra;
            else if (cn.equals("narudzbenica")) 
                    v=data.narudzbenica;
            else if (cn.equals("kupac")) 
                    v=data.kupac;
            else if (cn.equals("otpremnica")) 
                    v=data.otpremnica;
            else if (cn.equals("id_artikal")) 
                    v=String.valueOf(data.id_artikal);
            else if (cn.equals("jm")) 
                    v=data.jm;
            else if (cn.equals("cena")) 
                    v=data.cena.toString();
            else if (cn.equals("iznos")) 
                    v=data.iznos.toString();
            else if (cn.equals("rabat")) 
                    v=data.rabat.toString();
            else if (cn.equals("rabproc")) 
                    v=data.rabproc.toString();
            else if (cn.equals("porstopa")) 
                    v=data.porstopa;
            else if (cn.equals("iznospdv")) 
                    v=data.iznospdv.toString();
            else if (cn.equals("kolicina")) 
                    v=data.kolicina.toString();
            else if (cn.equals("sema_knjizenja")) 
                    v=data.sema_knjizenja;
            else if (cn.equals("vazeci")) 
                    v=String.valueOf(data.vazeci);
            else if (cn.equals("slike")) 
                    v=data.slike;
            else if (cn.equals("zvuk")) 
                    v=data.zvuk;
            else if (cn.equals("video")) 
                    v=data.video;
            else if (cn.equals("username")) 
                    v=data.username;
            else if (cn.equals("ts")) 
                    v=String.valueOf(data.ts);
            else if (cn.equals("host")) 
                    v=data.host;
            else if (cn.equals("aktivan")) 
                    v=String.valueOf(data.aktivan);
            else if (cn.equals("osnovica")) 
                    v=data.osnovica.toString();
            else if (cn.equals("datvalute")) 
                    v=String.valueOf(data.datvalute);
            else if (cn.equals("id_usluga")) 
                    v=String.valueOf(data.id_usluga);
            else if (cn.equals("id_porstopa")) 
                    v=String.valueOf(data.id_porstopa);
            else if (cn.equals("id_usluge_cene")) 
                    v=String.valueOf(data.id_usluge_cene);
            else if (cn.equals("id_gk_promene")) 
                    v=String.valueOf(data.id_gk_promene);
            else if (cn.equals("datum_prethodnog_cenovnika")) 
                    v=String.valueOf(data.datum_prethodnog_cenovnika);
            else if (cn.equals("prethodna_cena")) 
                    v=data.prethodna_cena.toString();
            else if (cn.equals("iznos_popust")) 
                    v=data.iznos_popust.toString();

            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * brojdok, otpremnica and artikal are bound as parameters, while sema is formatted directly
     * into the SQL as the schema name.
     */
    public void getStavkaForDotArtikal(String brojdok,String otpremnica,String artikal) throws Exception {
        String sqlQuery=String.format("SELECT * FROM %s.dir_racuni_domacih_kupaca_stavka WHERE aktivan and vazeci and brojdok=? and otpremnica=? and artikal=?",sema);
        ResultSet rset=null;
        // The query also requires aktivan and vazeci to be true, so rows failing either flag never
        // match.
        rset=AL.executePreparedQuery(conn, sqlQuery, new Object[] {brojdok,otpremnica,artikal});
        // Only the first matching row is read; further matches are ignored, and the result set is
        // closed on both the found and the not-found path.
        if (rset.next()) {
            this.rsToData(rset);
            if (rset!=null) try { AL.closeResultSet(rset);} catch (Exception e){};
        } else {
            try { AL.closeResultSet(rset);} catch (Exception e){};
            // Throws a plain Exception when no row matches, leaving data as it was before the
            // call.
            throw new Exception("Nije pronadjena stavka!");
        }
    }

    /**
     * Needs data.brojdok and data.artikal set first, for example by getStavkaForDotArtikal. Each
     * matching delivery line adds kolicina / netojm * komada; for example kolicina 12 with netojm
     * 6 and komada 10 adds 20 pieces. Lines are joined to packaging by article code and by
     * izbornasifra equal to the package EAN. Only lines whose brojdok appears in the list that
     * getOtpremniceForBrojDok returns for this brojdok are counted. Schemas come from the task
     * data per table, so they can differ from sema.
     */
    public NorverioDFP getBrojKomada(NorverioTaskData td) throws Exception {
        String sqlCommand = String.format("select dots.artikal, "+
        "             sum(dots.kolicina/pak.netojm*pak.komada) as ukkomada "+
        "      from %s.dot_otpremnice_domacih_kupaca_stavka as dots, "+
        "           %s.artikli_pakovanja pak "+
        "      where dots.aktivan and dots.vazeci and pak.aktivan and pak.vazeci "+
        "        and pak.sifra = dots.artikal and pak.ean = dots.izbornasifra "+
        "        and dots.brojdok in %s "+
        "        and dots.artikal = ? "+
        "      group by dots.artikal",
        td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
        td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), CommonDocs.prepareArrayListStringForSQL(Dir_racuni_domacih_kupacaTable.getOtpremniceForBrojDok(td, data.brojdok)));
        
        ResultSet rSet=null;
        try {
            // Grouping by artikal while filtering on a single artikal yields at most one row.
            rSet=AL.executePreparedQuery(td.getConn(), sqlCommand, new Object[] {data.artikal});
            // No row means no active delivery line matched the article and packaging, so an
            // Exception naming brojdok and artikal is thrown instead of returning zero.
            if(rSet.next()) 
                return new NorverioDFP(rSet.getBigDecimal("ukkomada"));
            else
                throw new Exception("Ne postoji stavka za fakturu "+data.brojdok+" i artikal "+data.artikal);
        } finally {
            // Runs on both the return and the throw path, so the result set is closed either way.
            AL.closeResultSet(rSet);
        }
    }

    /**
     * The value set here is what insertData passes in the username slot.
     */
    @Override
    public void setUsername(String username) {
        data.username=username;
    }

    /**
     * Returns -1 for this table.
     */
    @Override
    public int getSifraLength() {
        return -1;
    }

    /**
     * Of the three type checks only isAlphaNumeric reports true for this table.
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
}
