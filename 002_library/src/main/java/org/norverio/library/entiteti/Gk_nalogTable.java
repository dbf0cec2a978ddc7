/*
 * Maps rows of the gk_nalog table, in a schema given by the caller, to one in-memory Nalog record
 * held in data, and sends that record back to the database. rsToData fills data from any ResultSet
 * by column label, caching the labels so toString can print them later; the lookup methods run a
 * query and pass only the first matching row to rsToData. insertData sends every field of data to
 * a stored procedure and returns the new id. Static helpers create a started nalog with a
 * temporary number, post it by renumbering its rows in gk_nalog and gk_promene, and report
 * per-type dates and numbers. The remaining methods compare a date's year with a business year.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Gk_nalogTable implements  NorverioTable{

    /**
     * The single current record: rsToData overwrites it, and insertData and toString read it.
     * Callers set its public fields directly before calling insertData.
     */
    public Nalog data;

    /**
     * Supplied by the caller and used by every instance query; nothing in this class closes it.
     */
    private Connection conn;

    /**
     * The ResultSet whose metadata is cached in colName, compared by identity so a new result set
     * forces the labels to be read again.
     */
    private ResultSet rs = null;

    /**
     * Schema name spliced into the SQL text of the instance queries and also passed as the first
     * input argument of the insert procedure.
     */
    private String sema;

    /**
     * Column labels of the last result set, in column order, or null before the first rsToData
     * call or after a metadata failure.
     */
    public String[] colName = null;

    /**
     * Parallel to colName, holding the java.sql.Types code of each column.
     */
    public int[] colType = null;

    /**
     * Operating system login name, read once when the class loads; it is the default
     * Nalog.username until the constructor or setUsername replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    @Override
    public void setUsername(String username){
        // The value set here is what insertData later sends as the username argument.
        data.username = username;
    }

    @Override
    public int getSifraLength() {
        // The four overrides report fixed answers: getSifraLength gives -1, and only
        // isAlphaNumeric returns true.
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

    public enum NacinKnjizenjaEnum {
        UNOS("UNOS"),
        AUTOMATSKO("AUTOMATSKO");
        private final String val;

        private NacinKnjizenjaEnum(String val){
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Matching is exact and case-sensitive, so "unos" or any unknown text returns null, as
         * does a null argument.
         */
        public static NacinKnjizenjaEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("UNOS")) {
                return UNOS;
            }

            if (ime.equals("AUTOMATSKO")) {
                return AUTOMATSKO;
            }
            return null;
        }
    }

    /**
     * Inner, non-static class, so a Nalog can only be created through an enclosing Gk_nalogTable
     * instance. The constructor defaults are exactly what insertData sends for fields the caller
     * leaves untouched: empty strings, zero amounts, dates of 1900-01-01, a timestamp at epoch
     * zero, an empty signature, vazeci and aktivan true, proknjizen false.
     */
    public class Nalog {
        public long id;
        public String broj;
        public NorverioDFP dug;
        public NorverioDFP pot;
        public boolean proknjizen;
        public java.sql.Date datnaloga;
        public String referent;
        public java.sql.Date datpdv;
        public String opis;
        public String veza;
        public String vezazapocet;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public java.sql.Timestamp ts;
        public String host;
        public boolean aktivan;
        public String potpisnik;
        public String publickey;
        public int datalen;
        public byte[] signature;
        public String id_firma_prethodna_godina;
        public Nalog(){
            id = 0;
            broj = "";
            dug = new NorverioDFP(0.0);
            pot = new NorverioDFP(0.0);
            proknjizen = false;
            datnaloga = java.sql.Date.valueOf("1900-01-01");
            referent = "";
            datpdv = java.sql.Date.valueOf("1900-01-01");
            opis = "";
            veza = "";
            vezazapocet = "";
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            username = USER_NAME;
            ts = new java.sql.Timestamp(0);
            host = "";
            aktivan = true;
            potpisnik = "";
            publickey = "";
            datalen = 0;
            signature = new byte[0];
            id_firma_prethodna_godina = "";
        }
    }

    Class dataClass;

    public Gk_nalogTable(Connection conn, String sema){
        data = new Nalog();
        this.conn = conn;
        this.sema = sema;
        // Holds the runtime class of data, captured once at construction.
        dataClass = data.getClass();
        try {
            // Replaces the default login name with the user name of the group stored under
            // "tekucagrupa". Any Throwable, including a failed cast, is swallowed, so
            // data.username keeps USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex) {

        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is read only on the first call or when a different ResultSet object is passed,
        // so repeated calls while iterating one result set reuse the cached labels.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; ++i) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Remembered only after all labels were read, so a partial failure never leaves a
                // stale cache marked as valid.
                this.rs = rs;
            }
            catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        // For each column whose label matches a field name exactly (case-sensitive), that field is
        // overwritten; other columns are ignored. Object getters yield null for SQL NULL,
        // replacing the non-null constructor defaults, while getLong, getInt and getBoolean yield
        // 0 or false.
        try {
            int cols = colName.length;
            String cn;
            for (int i = 1; i <= cols; ++i) {
                cn = colName[i-1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }
                else if (cn.equals("broj")) {
                    data.broj = rs.getString(i);
                }
                else if (cn.equals("dug")) {
                    // A SQL NULL in dug or pot is passed to NorverioDFP as a null BigDecimal.
                    data.dug = new NorverioDFP(rs.getBigDecimal(i));
                }
                else if (cn.equals("pot")) {
                    data.pot = new NorverioDFP(rs.getBigDecimal(i));
                }
                else if (cn.equals("proknjizen")) {
                    data.proknjizen = rs.getBoolean(i);
                }
                else if (cn.equals("datnaloga")) {
                    data.datnaloga = rs.getDate(i);
                }
                else if (cn.equals("referent")) {
                    data.referent = rs.getString(i);
                }
                else if (cn.equals("datpdv")) {
                    data.datpdv = rs.getDate(i);
                }
                else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                }
                else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                }
                else if (cn.equals("vezazapocet")) {
                    data.vezazapocet = rs.getString(i);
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
                else if (cn.equals("potpisnik")) {
                    data.potpisnik = rs.getString(i);
                }
                else if (cn.equals("publickey")) {
                    data.publickey = rs.getString(i);
                }
                else if (cn.equals("datalen")) {
                    data.datalen = rs.getInt(i);
                }
                else if (cn.equals("signature")) {
                    // Reads the raw bytes of the column; a SQL NULL leaves signature null rather
                    // than an empty array.
                    data.signature = rs.getBytes(i);
                }
                else if (cn.equals("id_firma_prethodna_godina")) {
                    data.id_firma_prethodna_godina = rs.getString(i);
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
            // JDBC escape syntax for a function call: placeholder 1 receives the return value, and
            // the other 24 placeholders are the procedure's inputs in the fixed order below. The
            // procedure is called in the asoft schema, and sema only travels as its first
            // argument.
            insProc = conn.prepareCall("{? = call " + 
                    "asoft.gk_nalog_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Must be registered before execute so that getLong(1) can read the returned BIGINT
            // afterwards.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            //sema
            insProc.setString(2, sema);
            //broj
            insProc.setString(3, data.broj);
            //dug
            insProc.setBigDecimal(4, data.dug.BigDecimalValue());
            //pot
            insProc.setBigDecimal(5, data.pot.BigDecimalValue());
            //proknjizen
            insProc.setBoolean(6, data.proknjizen);
            //datnaloga
            insProc.setDate(7, data.datnaloga);
            //referent
            insProc.setString(8, data.referent);
            //datpdv
            insProc.setDate(9, data.datpdv);
            //opis
            insProc.setString(10, data.opis);
            //veza
            insProc.setString(11, data.veza);
            //vezazapocet
            insProc.setString(12, data.vezazapocet);
            //vazeci
            insProc.setBoolean(13, data.vazeci);
            //slike
            insProc.setString(14, data.slike);
            //zvuk
            insProc.setString(15, data.zvuk);
            //video
            insProc.setString(16, data.video);
            //username
            insProc.setString(17, data.username);
            // nema ID
            insProc.setLong(18, 0);
            //host
            insProc.setString(19, data.host);
            //aktivan
            insProc.setBoolean(20, data.aktivan);
            //potpisnik
            insProc.setString(21, data.potpisnik);
            //public key
            insProc.setString(22, data.publickey);
            //datalen
            insProc.setInt(23, data.datalen);
            //signature
            insProc.setBytes(24, data.signature);
            //id firma prethodna godina
            insProc.setString(25, data.id_firma_prethodna_godina);

            // The returned id is not stored in data.id here; noviZapocetiNalog assigns it to
            // data.id itself.
            insProc.execute();
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }

        finally {
            if (insProc != null) {
                // Runs on success and on failure, so the statement is released even when execute
                // throws.
                insProc.close();
            }
            insProc = null;
        }

        return id;

    }

    @Override
    public String toString() {

        // Before any rsToData call there are no labels, so nothing is printed.
        if (colName == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String cn;
        String v;
        // Output follows the column order of the last result set read, not the field order of
        // Nalog. Columns without a branch below, such as signature or publickey, print with an
        // empty value.
        for (int i=0; i<colName.length; i++) {
            cn = colName[i];
            v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            }
            else if (cn.equals("broj")) {
                v = data.broj;
            }
            else if (cn.equals("dug")) {
                v = data.dug.toString();
            }
            else if (cn.equals("pot")) {
                v = data.pot.toString();
            }
            else if (cn.equals("proknjizen")) {
                v = String.valueOf(data.proknjizen);
            }
            else if (cn.equals("datnaloga")) {
                v = String.valueOf(data.datnaloga);
            }
            else if (cn.equals("referent")) {
                v = data.referent;
            }
            else if (cn.equals("datpdv")) {
                v = String.valueOf(data.datpdv);
            }
            else if (cn.equals("opis")) {
                v = data.opis;
            }
            else if (cn.equals("veza")) {
                v = data.veza;
            }
            else if (cn.equals("vezazapocet")) {
                v = data.vezazapocet;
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
            else if (cn.equals("id_firma_prethodna_godina")) {
                v = data.id_firma_prethodna_godina;
            }
            // Each column becomes "name=value " with a trailing space, and the whole line ends in
            // a newline.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();

    }
    
    public void getNalogForBrojDok(String broj, boolean ozvanicen) throws Exception {
        
        // The schema is formatted into the SQL text, while broj is bound as a parameter. Only rows
        // with aktivan true are searched.
        String sqlQuery = String.format("SELECT * FROM  %s.gk_nalog " +
                                        "WHERE aktivan and broj=?",
                                        sema);
        // With ozvanicen the query also requires vazeci, so a nalog that still has only its
        // temporary number is not found.
        if (ozvanicen) {
            sqlQuery = sqlQuery + " and vazeci";
        }
        PreparedStatement stmt = null;
        ResultSet rset = null;
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, broj);
        rset = stmt.executeQuery();
        // Only the first matching row is copied into data; further rows with the same broj are not
        // read.
        if (rset.next()) {
            rsToData(rset);
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                }
                catch (Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                }
                catch (Exception ex) {
                }
            }
            return;
        }
        // The SQLState "notfnd" is the same one getNalogForID uses, so callers can tell a missing
        // nalog apart from other SQL errors via getSQLState.
        throw new SQLException("getNalogForBrojDok - ne postoji nalog sa brojem " + broj,
                               "notfnd");
        
    }
    
    public void getNalogForID(long id) throws SQLException {
        
        // The id is formatted with %d, so only its decimal digits reach the SQL text. Unlike the
        // other lookups there is no aktivan filter.
        String sqlQuery = String.format("SELECT * FROM  %s.gk_nalog WHERE id=%d",
                                        sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                // The finally block below still runs after this return and closes the result set
                // and statement.
                rsToData(rset);
                return;
            }
            // Thrown inside the try, so it passes through the catch unchanged and the cleanup
            // still runs.
            throw new SQLException("Nepostoji ID " + id, "notfnd");
        }
        catch (SQLException ex) {
            throw ex;
        } finally {
            // Errors while closing are swallowed so that they cannot hide the result or the
            // exception being propagated.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                }
                catch (Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                }
                catch (Exception ex) {
                }
            }
        }
    }

    //broj naloga je na pr. 00005
    //vrsta je MFA,FA, ....
    //broj naloga se trazi u formatu VRS-BRO
    //gornje instance daju VRS-00005
    public void getNalogForVrstaBrojProknjizeni(String vrsta, String broj) throws Exception {
        
        String brojNaloga = "";
        String sqlQuery = "";
        // A short number is zero-padded to five digits: "5" becomes "00005", and "123" becomes
        // "00123". A non-numeric short value makes Integer.valueOf throw NumberFormatException. A
        // five-character value is used as given without checking that it is numeric.
        if (broj.length() < 5) {
            broj = String.format("%05d", Integer.valueOf(broj));
        } else if (broj.length() > 5) {
            throw new Exception(String.format("getNalogForVrstaBroj - dati broj naloga \'%s\' je duzi od 5", broj));
        }
        // For vrsta "MFA" and broj "00005" this yields "MFA-00005".
        brojNaloga = String.format("%s-%s", vrsta, broj);

        // SQL substring(broj,10) counts from 1 and returns everything from the tenth character to
        // the end, so it must equal the whole "VRS-BRO" text. Rows must be both aktivan and
        // vazeci.
        sqlQuery = String.format("SELECT * FROM  %s.gk_nalog " +
                                 "WHERE aktivan and vazeci and substring(broj,10)=?",
                                     sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, brojNaloga);
        rset = stmt.executeQuery();
        if (rset.next()) {
            rsToData(rset);
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                }
                catch (Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                }
                catch (Exception ex) {
                }
            }
            return;
        }
        // Unlike getNalogForBrojDok, a miss is reported with a plain Exception and no SQLState.
        throw new Exception(String.format("getNalogForVrstaBroj - nije pronadjen nalog za broj naloga \'%s\'", brojNaloga));
        
    }


    /**
     * Kreiram novi zapoceti nalog sa privremenim brojem
     * 
     * @param parent promenljiva tipa NorverioAppl
     * @param vn vrsta naloga UF FA ...
     */
    public static Gk_nalogTable noviZapocetiNalog(NorverioAppl parent, String vn) throws Exception {

        // The connection comes from the task data, and the schema for gk_nalog is looked up in the
        // current group info.
        Connection conn = parent.td.getConn();
        String sema = parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_NALOG);

        Gk_vrsta_nalogaTable vnt = new  Gk_vrsta_nalogaTable(conn, parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA));
        try {
            // Used only to check that the type exists. Any failure is replaced by an exception
            // naming the bad type.
            vnt.getVrstaForSifra(vn);
        }
        catch (Exception e) {
            throw new Exception(String.format("noviZapocetiNalog - neispravna vrsta naloga %s", vn));
        }

        // The new table object starts with the Nalog defaults, so the inserted row has proknjizen
        // false, vazeci true and placeholder dates.
        Gk_nalogTable nt = new Gk_nalogTable(conn, sema);
        // The temporary number is built from today's date and the type;
        // knjizenjeNovogZapocetogNaloga later replaces it with an official number.
        nt.data.broj = CommonDocs.makeTempNalogNumber(parent.td, conn, NorverioDate.dateDokDanas(), vn);
        // Storing the id returned by the procedure lets the caller use nt.data.id right away
        // without reloading the row.
        nt.data.id = nt.insertData();

        return nt;
    }

    /**
     * Knjizim zapoceti nalog:
     * nalog i njegove promene dobijaju novi zvanicni broj
     * i postaju vazeci i proknjizeni,
     * a vezazapocet naloga pamti broj zapocetog naloga
     *
     * @param parent promenljiva tipa NorverioAppl
     * @param zapocetBroj broj zapocetog naloga
     * @param datNaloga datum naloga
     * @param datPDV datum knjizenja PDV
     * @param veza - za grupirane fakture
     *
     * @return Novi zvanicni broj
     */
    public static String knjizenjeNovogZapocetogNaloga(NorverioAppl parent, String zapocetBroj,
                                                       Date datNaloga, Date datPDV,
                                                       String veza) throws Exception {

        Connection conn = parent.td.getConn();

        //korisnik
        NorverioGroupInfo currentgroup = (NorverioGroupInfo)parent.td.getNorverioGroupInfo();
        // The user name recorded as referent on the posted nalog comes from the task's group info.
        String username = currentgroup.getImeKorisnika();

        //novi zvanicni broj
        String vrstaNaloga = zapocetBroj.substring(9, 9+3);
        // The type is read from zapocetBroj with Java's zero-based substring(9, 12), which gives
        // the same three characters that SQL substring(broj,10,3) selects elsewhere in this class.
        // zapocetBroj therefore needs at least 12 characters.
        String zvanicanBrojDokumenta = CommonDocs.makeFinalNalogNumber(parent.td, conn,
                                   NorverioDate.dateDokDanas(), vrstaNaloga);

        // Formatting to yyyy-MM-dd and parsing back with java.sql.Date.valueOf keeps only the
        // calendar day and drops any time of day in the passed dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String datumNaloga = sdf.format(datNaloga);
        String datumPDV = sdf.format(datPDV);

        // veza must not be null. An empty veza, or one equal to the temporary number, is replaced
        // by the new official number, so a nalog that is not grouped points to itself.
        if (veza.equals("") || veza.equals(zapocetBroj)) {
            veza = zvanicanBrojDokumenta;
        }

        //update gk_nalog
        String sqlUpdate = String.format("UPDATE %s.gk_nalog " +
        		                                   "SET broj=?,vazeci=true,proknjizen=true, " +
                                                               "vezazapocet=?,referent=?,datnaloga=?,datpdv=?,veza=? " +
        		                                   "WHERE aktivan and broj=?",
        		                 parent.td.getSchema(NorverioTabele.SCHEMA.GK_NALOG));
        // gk_nalog is updated first. Both updates select rows by the temporary number zapocetBroj,
        // so each table's rows change from the temporary number to the official number together.
        // Commit behaviour is left to the connection.
        PreparedStatement stmt = conn.prepareStatement(sqlUpdate);
        try {
            stmt.setString(1, zvanicanBrojDokumenta);
            stmt.setString(2, zapocetBroj);
            stmt.setString(3, username);
            stmt.setDate(4, java.sql.Date.valueOf(datumNaloga));
            stmt.setDate(5, java.sql.Date.valueOf(datumPDV));
            stmt.setString(6, veza);
            stmt.setString(7, zapocetBroj);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }

        //update gk_promene;
        sqlUpdate = String.format("UPDATE %s.gk_promene SET broj=?, vazeci=true, proknjizen=true, " +
                                   "veza=?, datnaloga=? " +
                                   "WHERE aktivan and broj=?",
                                    parent.td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
        // The rows in gk_promene get the same number, veza and nalog date as the header, but not
        // the PDV date or the referent.
        stmt = conn.prepareStatement(sqlUpdate);
        try {
            stmt.setString(1, zvanicanBrojDokumenta);
            stmt.setString(2, veza);
            stmt.setDate(3, java.sql.Date.valueOf(datumNaloga));
            stmt.setString(4, zapocetBroj);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }

        // The caller receives the official number, which is now stored in broj in both tables.
        return zvanicanBrojDokumenta;
    }

    /**
     * Vraca najveci datum naloga za vrstu naloga
     * koji je vazeci i aktivan
     * @param td NorverioTaskData
     * @param vrstaNaloga UF, IF, ...
     */
    public static java.sql.Date najveciDatumNalogaZaVrstu(NorverioTaskData td, String vrstaNaloga) throws Exception {

        String select = String.format (
                        "select max(datnaloga) as datum from %s.gk_nalog where aktivan and vazeci and substring(broj,10) ilike ?",
                         td.getSchema(NorverioTabele.SCHEMA.GK_NALOG));

        PreparedStatement stmt = td.getConn().prepareStatement(select);
        try {
            // The ilike pattern matches the type from the tenth character, followed by "-", so a
            // short type such as "FA" does not match numbers of type "MFA". Returns null when no
            // row matches, because max over no rows is NULL.
            stmt.setString(1, vrstaNaloga + "-%");
            // The single aggregate row always exists, so the null return below is reached only if
            // next() yields no row.
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getDate("datum");
            }
            return null;
        } finally {
            stmt.close();
        }
    }

    /**
     * Broj i datum poslednjeg proknjizenog naloga za datu vrstu naloga,
     * u obliku "broj;datum", ili prazan string ako naloga nema
     */
    public static String poslednjiBrojDatumNalogaZaVrstu(NorverioTaskData td, String vrstaNaloga) throws Exception {

        String datNaloga = "";
        String brojNaloga = "";
        // substring(broj,10,3) takes exactly three characters from the tenth on and compares them
        // for equality, so vrstaNaloga should be the three-character type.
        String select = String.format("select broj, datnaloga\n" +
                                      "from %s.gk_nalog\n" +
                                      "where aktivan and vazeci \n" +
                                      "      and proknjizen\n" +
                                      "      and substring(broj,10,3) = ?\n",
                                       td.getSchema(NorverioTabele.SCHEMA.GK_NALOG));
        // Sorting by datnaloga descending with limit 1 returns the latest posted nalog; among
        // several with the same date, which one is chosen is not fixed by the query.
        select = select + "order by datnaloga desc limit 1\n";
        PreparedStatement stmt = td.getConn().prepareStatement(select);
        try {
            stmt.setString(1, vrstaNaloga);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                brojNaloga = rs.getString("broj");
                // java.sql.Date.toString gives the yyyy-mm-dd form used after the semicolon in the
                // result.
                datNaloga = rs.getDate("datnaloga").toString();
            }
        } finally {
            stmt.close();
        }
        // An empty broj means no row was found, so the method returns "" instead of ";".
        if (brojNaloga.equals("")) {
            return "";
        }
        return brojNaloga + ";" + datNaloga;

    }

    /**
     * 
     * @param poslovnaGodina - poslovna godina je ista kao tekuca u sifarniku firma
     * @param datRada datum rada
     * @return true ako je godina datuma rada za jedan veca od poslovne godine
     */
    public boolean daLiSeRadiUPrethodnojPoslovnojGodini (int poslovnaGodina, 
                                                         java.sql.Date datRada) {
        boolean vrednost = false;
      
        int datR = 0;
        // The year is taken as the first four characters of NorverioDate.ansiDateDok, so that
        // format must start with the year.
        datR = Integer.parseInt(NorverioDate.ansiDateDok(datRada).substring(0, 4));
        // Only the year right after the business year counts: for poslovnaGodina 2023, a date in
        // 2024 gives true, while dates in 2023 or 2025 give false.
        if (datR == poslovnaGodina+1) {
            vrednost = true;
        }
        return vrednost;
    }

    /**
     * 
     * @param poslovnaGodina - poslovna godina je ista kao tekuca u sifarniku firma
     * @param datRada datum rada
     * @return false ako je godina datuma rada veca od poslovne godine
     */
    public boolean daLiSeRadiUTekucojPoslovnojGodini (int poslovnaGodina, 
                                                      java.sql.Date datRada) {
        boolean vrednost = true;
      
        int datR = 0;
        datR = Integer.parseInt(NorverioDate.ansiDateDok(datRada).substring(0, 4));
        // Any year up to and including the business year counts as current: for poslovnaGodina
        // 2023, dates in 2022 and 2023 give true and a date in 2024 gives false.
        if (datR > poslovnaGodina) {
            vrednost = false;
        }
        return vrednost;
    }
    
    /**
     * 
     * @param poslovnaGodina - poslovna godina je ista kao tekuca u sifarniku firma
     * @param datRada datum rada
     * @return false ako je godina datuma rada veca od poslovne godine + 1
     */
    public boolean daLiJeDozvoljenoraditiUPoslovnojGodini (int poslovnaGodina, 
                                                          java.sql.Date datRada) {
        boolean vrednost = true;
      
        int datR = 0;
        datR = Integer.parseInt(NorverioDate.ansiDateDok(datRada).substring(0, 4));
        // One year past the business year is still allowed: for poslovnaGodina 2023, dates in 2024
        // or earlier give true and a date in 2025 gives false.
        if (datR > poslovnaGodina+1) {
            vrednost = false;
        }
        return vrednost;
    }
    
    /**
     * 
     * @param poslovnaGodina - poslovna godina je ista kao tekuca u sifarniku firma
     * @return datum 31.12. poslovne godine
     */
    public java.sql.Date kreirajDatumNalogaZaprethodnuGodinu (int poslovnaGodina) {
        
        java.sql.Date datNaloga = null;
        
        // Builds a dd.MM.yyyy string, for example "31.12.2023" for 2023, and relies on
        // NorverioDate.getDate to parse that format.
        String datumNStr = "31.12." + Integer.toString(poslovnaGodina);
        // The java.util.Date returned by the parser is turned into a java.sql.Date through its
        // millisecond value.
        datNaloga = new java.sql.Date(NorverioDate.getDate(datumNStr).getTime()); 
        
        return datNaloga;
    }
}
