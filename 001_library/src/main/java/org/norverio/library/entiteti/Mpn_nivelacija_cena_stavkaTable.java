/*
 * Maps rows of the mpn_nivelacija_cena_stavka table in a given schema onto a mutable Data record,
 * and writes them back through a stored procedure. A caller builds the object with a connection
 * and schema name, fills data by hand or through rsToData from a query result, then calls
 * insertData to get the new row's id; getNivelacijaForBrojDok runs such a query itself. rsToData
 * remembers the column labels of the last result set it read, and toString prints only those
 * columns, so toString gives an empty string until a row has been read. newInstance copies most of
 * the current row into a fresh object on the same connection and schema.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/*
 Reflection for : norverio.mpn_nivelacija_cena_stavka
 */
public class Mpn_nivelacija_cena_stavkaTable implements NorverioTable {

    /**
     * One row of norverio.mpn_nivelacija_cena_stavka. insertData sends these initial values when a
     * field is never set: empty strings, zero amounts, the 1900-01-01 dates and the literal
     * "za_upotrebu".
     */
    public class Data {
        public long id = 0L;
        public String brojdok = "";
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = false;
        public String sifra = "";
        public String jm = "";
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public NorverioDFP mpcena_stara = new NorverioDFP(0.0);
        public NorverioDFP cena = new NorverioDFP(0.0);
        public NorverioDFP plancena = new NorverioDFP(0.0);
        public NorverioDFP prodcena = new NorverioDFP(0.0);
        public NorverioDFP prodcena1 = new NorverioDFP(0.0);
        public NorverioDFP prodcena2 = new NorverioDFP(0.0);
        public NorverioDFP prodcena3 = new NorverioDFP(0.0);
        public NorverioDFP proscena = new NorverioDFP(0.0);
        public NorverioDFP kalkcena = new NorverioDFP(0.0);
        public NorverioDFP nabcena = new NorverioDFP(0.0);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the operating-system user name; the constructor replaces it with the current
         * group's user name when that lookup succeeds.
         */
        public String username = USER_NAME;
        /**
         * Epoch zero. insertData never sends this field and passes 0 in its position instead.
         */
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public Date datdok = Date.valueOf("1900-01-01");
        public String sema_knjizenja = "";
        public String za_upotrebu = "za_upotrebu";
        public Date datproiz = Date.valueOf("1900-01-01");
        public Date datvazido = Date.valueOf("1900-01-01");
        public String smena = "";
    }

    /**
     * The single row buffer shared by rsToData, insertData, toString and newInstance; each read
     * overwrites it in place rather than creating a new Data.
     */
    public Data data;

    private Connection conn;
    /**
     * The result set whose metadata is cached in colName and colType; rsToData compares it by
     * object identity, not by content.
     */
    private ResultSet rs = null;
    /**
     * Schema name, spliced into the SELECT text of getNivelacijaForBrojDok and passed as the first
     * argument of the insert procedure.
     */
    private String sema;
    /**
     * Column labels of the cached result set in column order, so JDBC column i sits at index i -
     * 1; null until rsToData has read metadata, and null again after a metadata failure.
     */
    public String[] colName = null;
    /**
     * JDBC java.sql.Types codes, index for index with colName.
     */
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    public Mpn_nivelacija_cena_stavkaTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = data.getClass();
        try {
            // Any failure here, whether a missing entry, a null result or a failed cast, is
            // swallowed by the empty catch, and username stays at USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField( "tekucagrupa" );
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        };
    }

    Class dataClass;    

    @Override
    public void  rsToData(ResultSet rs) throws SQLException {
        // Metadata is re-read only for a different result set object, so stepping through many
        // rows of one cursor reuses the labels from the first call.
        if ((colName == null) || (this.rs != rs)) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }  
                // Recorded only after every label has been read, so a failed metadata read is
                // tried again on the next call.
                this.rs = rs;
            } catch (SQLException ex) {
                // With both arrays cleared, toString returns an empty string.
                colName = null;
                colType = null;
            }
        }
        try {
        int cols = colName.length;
            // Columns are walked in result-set order, and each one is fetched by its index rather
            // than by its label.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];

                // Matching is by exact, case-sensitive label, so columns aliased to other names or
                // unknown to Data are skipped, and any field whose column is absent keeps the
                // value it had before the call; a SELECT of only id and sifra changes just data.id
                // and data.sifra. For SQL NULL, JDBC gives 0 from getLong and getInt and false
                // from getBoolean, but null from getString, getTimestamp, getDate and
                // getBigDecimal.
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else if (cn.equals("brojdok"))
                    data.brojdok = rs.getString(i);
                else if (cn.equals("oblast"))
                    data.oblast = rs.getString(i);
                else if (cn.equals("kategorija"))
                    data.kategorija = rs.getString(i);
                else if (cn.equals("brojnal"))
                    data.brojnal = rs.getString(i);
                else if (cn.equals("duguje"))
                    data.duguje = rs.getBoolean(i);
                else if (cn.equals("rb"))
                    data.rb = rs.getInt(i);
                else if (cn.equals("storno"))
                    data.storno = rs.getBoolean(i);
                else if (cn.equals("sifra"))
                    data.sifra = rs.getString(i);
                else if (cn.equals("jm"))
                    data.jm = rs.getString(i);
                else if (cn.equals("kolicina"))
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("iznos"))
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("mpcena_stara"))
                    data.mpcena_stara = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("cena"))
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("plancena"))
                    data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("prodcena"))
                    data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("prodcena1"))
                    data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("prodcena2"))
                    data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("prodcena3"))
                    data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("proscena"))
                    data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("kalkcena"))
                    data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("nabcena"))
                    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike"))
                    data.slike = rs.getString(i);
                else if (cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else if (cn.equals("video"))
                    data.video = rs.getString(i);
                else if (cn.equals("username"))
                    data.username = rs.getString(i);
                else if (cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else if (cn.equals("host"))
                    data.host = rs.getString(i);
                else if (cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);
                else if (cn.equals("datdok"))
                    data.datdok = rs.getDate(i);
                else if (cn.equals("sema_knjizenja"))
                    data.sema_knjizenja = rs.getString(i);
                else if (cn.equals("za_upotrebu"))
                    data.za_upotrebu = rs.getString(i);
                else if (cn.equals("datproiz"))
                    data.datproiz = rs.getDate(i);
                else if (cn.equals("datvazido"))
                    data.datvazido = rs.getDate(i);
                else if (cn.equals("smena"))
                    data.smena = rs.getString(i);
            }
        } catch (SQLException ex) {
            throw ex;
        } 
    }
    
    @Override
    public void setUsername(String username) {
        data.username = username;
    }
    
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0; 
        try {
            // One BIGINT return value plus 36 inputs: the schema name, then every Data field
            // except id, in declaration order.
            insProc = conn.prepareCall("{? = call norverio.mpn_nivelacija_cena_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The procedure's return value is the new row's id. It is read after execute and
            // returned, while data.id itself is left unchanged.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The procedure name is fixed to the norverio schema; the table's own schema reaches
            // it only as this argument.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.oblast);
            insProc.setString(5, data.kategorija);
            insProc.setString(6, data.brojnal);
            insProc.setBoolean(7, data.duguje);
            insProc.setInt(8, data.rb);
            insProc.setBoolean(9, data.storno);
            insProc.setString(10, data.sifra);
            insProc.setString(11, data.jm);
            insProc.setBigDecimal(12, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(13, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(14, data.mpcena_stara.BigDecimalValue());
            insProc.setBigDecimal(15, data.cena.BigDecimalValue());
            insProc.setBigDecimal(16, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(17, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(18, data.prodcena1.BigDecimalValue());
            insProc.setBigDecimal(19, data.prodcena2.BigDecimalValue());
            insProc.setBigDecimal(20, data.prodcena3.BigDecimalValue());
            insProc.setBigDecimal(21, data.proscena.BigDecimalValue());
            insProc.setBigDecimal(22, data.kalkcena.BigDecimalValue());
            insProc.setBigDecimal(23, data.nabcena.BigDecimalValue());
            insProc.setBoolean(24, data.vazeci);
            insProc.setString(25, data.slike);
            insProc.setString(26, data.zvuk);
            insProc.setString(27, data.video);
            insProc.setString(28, data.username);
            // The ts position gets the constant 0, so a timestamp set on data.ts is not sent.
            insProc.setLong(29, 0);
            insProc.setString(30, data.host);
            insProc.setBoolean(31, data.aktivan);
            insProc.setDate(32, data.datdok);
            insProc.setString(33, data.sema_knjizenja);
            insProc.setString(34, data.za_upotrebu);
            insProc.setDate(35, data.datproiz);
            insProc.setDate(36, data.datvazido);
            insProc.setString(37, data.smena);
            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs on success and on failure, so the statement is closed before any SQLException
            // reaches the caller.
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }
    
    @Override
    public String toString() {
        // Without cached labels there is no column list to walk.
        if (colName == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";

            // A label that matches no Data field still prints, with an empty value.
            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("brojdok"))
                v = data.brojdok;
            else if (cn.equals("oblast"))
                v = data.oblast;
            else if (cn.equals("kategorija"))
                v = data.kategorija;
            else if (cn.equals("brojnal"))
                v = data.brojnal;
            else if (cn.equals("duguje"))
                v = String.valueOf(data.duguje);
            else if (cn.equals("rb"))
                v = String.valueOf(data.rb);
            else if (cn.equals("storno"))
                v = String.valueOf(data.storno);
            else if (cn.equals("sifra"))
                v = data.sifra;
            else if (cn.equals("jm"))
                v = data.jm;
            else if (cn.equals("kolicina"))
                v = data.kolicina.toString();
            else if (cn.equals("iznos"))
                v = data.iznos.toString();
            else if (cn.equals("mpcena_stara"))
                v = data.mpcena_stara.toString();
            else if (cn.equals("cena"))
                v = data.cena.toString();
            else if (cn.equals("plancena"))
                v = data.plancena.toString();
            else if (cn.equals("prodcena"))
                v = data.prodcena.toString();
            else if (cn.equals("prodcena1"))
                v = data.prodcena1.toString();
            else if (cn.equals("prodcena2"))
                v = data.prodcena2.toString();
            else if (cn.equals("prodcena3"))
                v = data.prodcena3.toString();
            else if (cn.equals("proscena"))
                v = data.proscena.toString();
            else if (cn.equals("kalkcena"))
                v = data.kalkcena.toString();
            else if (cn.equals("nabcena"))
                v = data.nabcena.toString();
            else if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))
                v = data.slike;
            else if (cn.equals("zvuk"))
                v = data.zvuk;
            else if (cn.equals("video"))
                v = data.video;
            else if (cn.equals("username"))
                v = data.username;
            else if (cn.equals("ts"))
                v = String.valueOf(data.ts);
            else if (cn.equals("host"))
                v = data.host;
            else if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);
            else if (cn.equals("datdok"))
                v = String.valueOf(data.datdok);
            else if (cn.equals("sema_knjizenja"))
                v = data.sema_knjizenja;
            else if (cn.equals("za_upotrebu"))
                v = data.za_upotrebu;
            else if (cn.equals("datproiz"))
                v = String.valueOf(data.datproiz);
            else if (cn.equals("datvazido"))
                v = String.valueOf(data.datvazido);
            else if (cn.equals("smena"))
                v = data.smena;

            // Each pair ends with a space, so columns id and rb holding 7 and 3 give "id=7 rb=3 "
            // followed by the newline.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * These four answers are fixed for the table and never look at data.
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
    
    @Override
    public int getSifraLength() {
        return -1;
    }    

    
    /**
     * Builds a second object on the same connection and schema and copies the row into it.
     * NorverioDFP values are rebuilt from their BigDecimal, and ts and datdok get new Timestamp
     * and Date objects, so changing those on the copy leaves the source alone; strings are
     * immutable and shared. id, za_upotrebu, datproiz, datvazido and smena are not copied and keep
     * their Data defaults, so insertData on the copy sends those initial values. colName stays
     * null, so the copy's toString is empty until it reads a row.
     */
    public Mpn_nivelacija_cena_stavkaTable newInstance() {
        Mpn_nivelacija_cena_stavkaTable source = this;
        Mpn_nivelacija_cena_stavkaTable res = new Mpn_nivelacija_cena_stavkaTable(conn, sema);
        res.data.brojdok = source.data.brojdok;
        res.data.oblast = source.data.oblast;
        res.data.kategorija = source.data.kategorija;
        res.data.brojnal = source.data.brojnal;
        res.data.duguje = source.data.duguje;
        res.data.rb = source.data.rb;
        res.data.storno = source.data.storno;
        res.data.sifra = source.data.sifra;
        res.data.jm = source.data.jm;
        res.data.kolicina = new NorverioDFP(source.data.kolicina.BigDecimalValue());
        res.data.iznos = new NorverioDFP(source.data.iznos.BigDecimalValue());
        res.data.mpcena_stara = new NorverioDFP(source.data.mpcena_stara.BigDecimalValue());
        res.data.cena = new NorverioDFP(source.data.cena.BigDecimalValue());
        res.data.plancena = new NorverioDFP(source.data.plancena.BigDecimalValue());
        res.data.prodcena = new NorverioDFP(source.data.prodcena.BigDecimalValue());
        res.data.prodcena1 = new NorverioDFP(source.data.prodcena1.BigDecimalValue());
        res.data.prodcena2 = new NorverioDFP(source.data.prodcena2.BigDecimalValue());
        res.data.prodcena3 = new NorverioDFP(source.data.prodcena3.BigDecimalValue());
        res.data.proscena = new NorverioDFP(source.data.proscena.BigDecimalValue());
        res.data.kalkcena = new NorverioDFP(source.data.kalkcena.BigDecimalValue());
        res.data.nabcena = new NorverioDFP(source.data.nabcena.BigDecimalValue());
        res.data.vazeci = source.data.vazeci;
        res.data.slike = source.data.slike;
        res.data.zvuk = source.data.zvuk;
        res.data.video = source.data.video;
        // Replaces the user name the copy's constructor has just looked up.
        res.data.username = source.data.username;
        // ts, and datdok below, must be non-null here, because getTime is called on them; rsToData
        // stores null into them when the column is SQL NULL.
        res.data.ts = new Timestamp(source.data.ts.getTime());
        res.data.host = source.data.host;
        res.data.aktivan = source.data.aktivan;
        res.data.datdok = new Date(source.data.datdok.getTime());
        res.data.sema_knjizenja = source.data.sema_knjizenja;

        return res;
    }        
    

    /**
     * Loads the first active row with the given brojdok into data and ignores any further matches.
     * The schema name is spliced into the SQL text, while brojDok goes in the argument array for
     * the ? placeholder. When nothing matches, it throws a plain Exception whose message ends in
     * notfnd, and data keeps its previous values.
     */
    public void getNivelacijaForBrojDok(String brojDok) throws Exception
    {
        String sqlQuery = String.format("SELECT * FROM  %s.mpn_nivelacija_cena_stavka " +
                "WHERE aktivan  AND brojdok = ?", sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok});

        try {
            if (rset.next()){
                // Each call brings a new result set object, so rsToData refreshes its column cache
                // here.
                rsToData(rset);
            } else {
                throw new Exception("Ne postoji nivelacija '" + brojDok + "' notfnd");
            }
        } finally {
            // Closed both when a row was loaded and when the not-found exception was thrown.
            AL.closeResultSet(rset);
        }

    }
}
