/*
 * Maps rows of the dpr_kalkulacija_stavka table in a chosen schema onto a mutable Stavka record,
 * and sends that record back for insertion. Reads go through getStavkaForID or
 * getStavkaForArtikalBrojDok. Each runs a query, takes the first row and hands it to rsToData,
 * which caches the column labels and types per ResultSet and copies every recognised column into
 * the shared data object. insertData passes the current data fields to the stored function
 * norverio.dpr_kalkulacija_stavka_insert and returns the id it yields. toString depends on the
 * cached column names, so it prints nothing until a row has been read. The caller supplies the
 * connection, and nothing here closes it.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKategorijaTroskaEnum;
import org.norverio.library.NorverioPDVKategorijaEnum;
import org.norverio.library.NorverioTable;

/**
 * Holds one item at a time: every read or insert works on the single data instance, so one object
 * cannot represent two rows at once.
 */
public class Dpr_kalkulacija_stavkaTable implements NorverioTable{
    /**
     * Reused across reads, and fields are overwritten in place. A column missing from a later
     * result set leaves that field with the value from the previous read or from its default.
     */
    public Stavka data;
    /**
     * Supplied by the caller and used by every query and the insert call. It is never closed by
     * this class.
     */
    private Connection conn;
    /**
     * The ResultSet whose metadata produced colName and colType. It is compared by identity in
     * rsToData to decide whether the cache must be rebuilt.
     */
    private ResultSet rs = null;
    /**
     * Formatted into the table name of both queries and passed as the first argument of the insert
     * function.
     */
    private String sema;
    /**
     * Parallel to colType: index i-1 describes JDBC column i. Both stay null until the first
     * successful rsToData, and again after a metadata failure.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * The operating-system account name from the JVM property. It is the default username of every
     * new Stavka until the constructor or setUsername replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class stavkaClass;

    /**
     * One item row. The initial values are what insertData sends for any field the caller never
     * sets: empty strings, zero amounts, a 1900-01-01 date and an epoch-zero timestamp.
     */
    public class Stavka {
        public long id = 0l;
        public String brojdok = "";
        /**
         * A fixed placeholder date, so datdok is never null before a read.
         */
        public Date datdok = Date.valueOf("1900-01-01");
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
        public String pozicija = "";
        public String porstopa = "";
        public long id_porstopa = 0l;
        public NorverioDFP rabproc = new NorverioDFP(0d);
        public NorverioDFP iznoszavisnitroskovi = new NorverioDFP(0d);
        public NorverioDFP cena = new NorverioDFP(0d);
        public NorverioDFP plancena = new NorverioDFP(0d);
        public NorverioDFP prodcena = new NorverioDFP(0d);
        public NorverioDFP prodcena1 = new NorverioDFP(0d);
        public NorverioDFP prodcena2 = new NorverioDFP(0d);
        public NorverioDFP prodcena3 = new NorverioDFP(0d);
        public NorverioDFP proscena = new NorverioDFP(0d);
        public NorverioDFP kalkcena = new NorverioDFP(0d);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public NorverioDFP iznos = new NorverioDFP(0d);
        public NorverioDFP iznosrabat = new NorverioDFP(0d);
        public NorverioDFP iznospdv = new NorverioDFP(0d);
        /**
         * The enum defaults round-trip through getValue on insert and getEnum on read.
         */
        public NorverioKategorijaTroskaEnum kategorijatroska = NorverioKategorijaTroskaEnum.NIJE_TROSAK;
        public NorverioPDVKategorijaEnum pdv_kategorija = NorverioPDVKategorijaEnum.PRAZNO;
        public String ulazni_racun_troska = "";
        public String partner_troska = "";
        public int rb_artikla = 0;

    }

    /**
     * Builds an empty Stavka, then tries to replace its username with the name from the current
     * group info held by AL. Any Throwable on that path is ignored, including a missing field or a
     * failing cast, and the OS account name from USER_NAME stays in place.
     */
    public Dpr_kalkulacija_stavkaTable(Connection conn, String sema) {
        data = new Stavka();
        this.conn = conn;
        this.sema = sema;
        stavkaClass = Stavka.class;
        try{
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {}
    }

    /**
     * Precondition: rs is already positioned on a row by next(). Columns are matched to fields by
     * label, and unmatched labels are skipped.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // The metadata is rebuilt only when there is no cache yet or a different ResultSet
        // arrives. When rows 1..n of the same result set are passed one by one, the label arrays
        // are built once. Each lookup method creates a new ResultSet, so each of those calls
        // rebuilds the cache.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are 1-based while the arrays are 0-based, hence i - 1.
                for (int i = 1; i <= cols; i++) {
                    // getColumnLabel returns an AS alias when the query gives one, so an aliased
                    // column is copied only if its alias equals a field name.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        try {
            cols = this.colName.length;
            // Matching uses String.equals, so it is exact and case-sensitive. A column labelled ID
            // would not fill data.id.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    // By JDBC rules, getLong, getInt and getBoolean return 0 or false for SQL
                    // NULL, while getString, getDate and getTimestamp return null. String and date
                    // fields can therefore become null despite their non-null defaults.
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("oblast")) {
                    data.oblast = rs.getString(i);
                } else if (cn.equals("kategorija")) {
                    data.kategorija = rs.getString(i);
                } else if (cn.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                } else if (cn.equals("duguje")) {
                    data.duguje = rs.getBoolean(i);
                } else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                } else if (cn.equals("storno")) {
                    data.storno = rs.getBoolean(i);
                } else if (cn.equals("rezervacijautoku")) {
                    data.rezervacijautoku = rs.getBoolean(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla = rs.getString(i);
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
                } else if (cn.equals("porstopa")) {
                    data.porstopa = rs.getString(i);
                } else if (cn.equals("id_porstopa")) {
                    data.id_porstopa = rs.getLong(i);
                } else if (cn.equals("rabproc")) {
                    // Numeric columns are read as BigDecimal and wrapped in a new NorverioDFP,
                    // replacing the previous object rather than mutating it.
                    data.rabproc = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznoszavisnitroskovi")) {
                    data.iznoszavisnitroskovi = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("cena")) {
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("plancena")) {
                    data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena")) {
                    data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena1")) {
                    data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena2")) {
                    data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena3")) {
                    data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("proscena")) {
                    data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("kalkcena")) {
                    data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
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
                } else if (cn.equals("iznos")) {
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznosrabat")) {
                    data.iznosrabat = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznospdv")) {
                    data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("kategorijatroska")) {
                    // The stored text is turned back into the enum by getEnum, the counterpart of
                    // the getValue text written by insertData.
                    data.kategorijatroska = NorverioKategorijaTroskaEnum.getEnum(rs.getString(i));
                } else if (cn.equals("pdv_kategorija")) {
                    data.pdv_kategorija = NorverioPDVKategorijaEnum.getEnum(rs.getString(i));
                } else if (cn.equals("ulazni_racun_troska")) {
                    data.ulazni_racun_troska = rs.getString(i);
                } else if (cn.equals("partner_troska")) {
                    data.partner_troska = rs.getString(i);
                } else if (cn.equals("rb_artikla")) {
                    data.rb_artikla = rs.getInt(i);
                }
            }
        } catch (SQLException ex) {
            // Rethrown unchanged, so callers see the driver's own SQLException.
            throw ex;
        }
    }

    /**
     * Parameter 1 is the BIGINT result holding the new id. Parameters 2 to 43 are positional: the
     * schema first, then the Stavka fields in declaration order without id. Adding or reordering a
     * column means changing the call string and every index below together.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0l;
        try {
            // The placeholders after the function name must equal the number of set calls below,
            // and the leading ? is the return value.
            insProc = conn.prepareCall("{? = call norverio.dpr_kalkulacija_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema travels as an ordinary argument, so the stored function chooses the
            // target schema from this value.
            insProc.setString(2, sema);
            insProc.setString(3,data.brojdok);
            insProc.setDate(4,data.datdok);
            insProc.setString(5,data.oblast);
            insProc.setString(6,data.kategorija);
            insProc.setString(7,data.brojnal);
            insProc.setBoolean(8,data.duguje);
            insProc.setInt(9,data.rb);
            insProc.setBoolean(10,data.storno);
            insProc.setBoolean(11,data.rezervacijautoku);
            insProc.setString(12,data.artikal);
            insProc.setString(13,data.tip_izbora_artikla);
            insProc.setString(14,data.izbornasifra);
            insProc.setString(15,data.pozicija);
            insProc.setString(16,data.porstopa);
            insProc.setLong(17,data.id_porstopa);
            insProc.setBigDecimal(18,data.rabproc.BigDecimalValue());
            insProc.setBigDecimal(19,data.iznoszavisnitroskovi.BigDecimalValue());
            insProc.setBigDecimal(20,data.cena.BigDecimalValue());
            insProc.setBigDecimal(21,data.plancena.BigDecimalValue());
            insProc.setBigDecimal(22,data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(23,data.prodcena1.BigDecimalValue());
            insProc.setBigDecimal(24,data.prodcena2.BigDecimalValue());
            insProc.setBigDecimal(25,data.prodcena3.BigDecimalValue());
            insProc.setBigDecimal(26,data.proscena.BigDecimalValue());
            insProc.setBigDecimal(27,data.kalkcena.BigDecimalValue());
            insProc.setBoolean(28,data.vazeci);
            insProc.setString(29,data.slike);
            insProc.setString(30,data.zvuk);
            insProc.setString(31,data.video);
            insProc.setString(32,data.username);
            // The ts position receives the constant 0L; data.ts is not sent.
            insProc.setLong(33,0l);
            insProc.setString(34,data.host);
            insProc.setBoolean(35,data.aktivan);
            insProc.setBigDecimal(36,data.iznos.BigDecimalValue());
            insProc.setBigDecimal(37,data.iznosrabat.BigDecimalValue());
            insProc.setBigDecimal(38,data.iznospdv.BigDecimalValue());
            // Enums are sent as their getValue text, the same form getEnum parses when reading.
            insProc.setString(39,data.kategorijatroska.getValue());
            insProc.setString(40,data.pdv_kategorija.getValue());
            insProc.setString(41,data.ulazni_racun_troska);
            insProc.setString(42,data.partner_troska);
            insProc.setInt(43,data.rb_artikla);

            insProc.execute();
            // The new id is only returned. data.id is not updated, so a caller that needs it must
            // store it.
            id = insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        } finally {
            // Runs on success and failure alike. A failure inside close itself would surface as a
            // new SQLException from this method.
            if (insProc!= null) insProc.close();
            insProc= null;
        }
        return id;
    }
    /**
     * Prints only the columns of the last read, in result-set order, as name=value pairs each
     * followed by a space, with a newline at the end. After a read of the columns id and brojdok
     * it gives "id=5 brojdok=K-1 \n". Before any read it returns an empty string.
     */
    public String toString() {
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<colName.length;i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
            } else if (cn.equals("oblast")) {
                v = data.oblast;
            } else if (cn.equals("kategorija")) {
                v = data.kategorija;
            } else if (cn.equals("brojnal")) {
                v = data.brojnal;
            } else if (cn.equals("duguje")) {
                v = String.valueOf(data.duguje);
            } else if (cn.equals("rb")) {
                v = String.valueOf(data.rb);
            } else if (cn.equals("storno")) {
                v = String.valueOf(data.storno);
            } else if (cn.equals("rezervacijautoku")) {
                v = String.valueOf(data.rezervacijautoku);
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("tip_izbora_artikla")) {
                v = data.tip_izbora_artikla;
            } else if (cn.equals("izbornasifra")) {
                v = data.izbornasifra;
            } else if (cn.equals("pozicija")) {
                v = data.pozicija;
            } else if (cn.equals("porstopa")) {
                v = data.porstopa;
            } else if (cn.equals("id_porstopa")) {
                v = String.valueOf(data.id_porstopa);
            } else if (cn.equals("rabproc")) {
                v = data.rabproc.toString();
            }else if (cn.equals("iznoszavisnitroskovi")) {
                v = data.iznoszavisnitroskovi.toString();
            } else if (cn.equals("cena")) {
                v = data.cena.toString();
            } else if (cn.equals("plancena")) {
                v = data.plancena.toString();
            } else if (cn.equals("prodcena")) {
                v = data.prodcena.toString();
            } else if (cn.equals("prodcena1")) {
                v = data.prodcena1.toString();
            } else if (cn.equals("prodcena2")) {
                v = data.prodcena2.toString();
            } else if (cn.equals("prodcena3")) {
                v = data.prodcena3.toString();
            } else if (cn.equals("proscena")) {
                v = data.proscena.toString();
            } else if (cn.equals("kalkcena")) {
                v = data.kalkcena.toString();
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
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("iznosrabat")) {
                v = data.iznosrabat.toString();
            } else if (cn.equals("iznospdv")) {
                v = data.iznospdv.toString();
            } else if (cn.equals("kategorijatroska")) {
                v = data.kategorijatroska.getValue();
            } else if (cn.equals("pdv_kategorija")) {
                v = data.pdv_kategorija.getValue();
            } else if (cn.equals("ulazni_racun_troska")) {
                v = data.ulazni_racun_troska;
            } else if (cn.equals("partner_troska")) {
                v = data.partner_troska;
            } else if (cn.equals("rb_artikla")) {
                v = String.valueOf(data.rb_artikla);
            }
            // A label with no matching field is still printed, with an empty value.
            sb.append(cn + "=" + v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }


    /**
     * Loads the first row whose id matches into data, without filtering on aktivan or vazeci. When
     * no row matches it throws a plain Exception carrying the id. Only SQLExceptions are logged
     * through AL before being rethrown; the not-found Exception passes through unlogged.
     */
    public void getStavkaForID(long id) throws Exception {
        // %d formats the long directly, so the id needs no quoting. The schema name is inserted as
        // text before the table name.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_kalkulacija_stavka WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is read. With id unique this is the single match.
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji stavka kalkulacije id='"+id+"' notfnd");
            }
        } catch(SQLException e) {
            AL.logException(e);
            throw e;
        } finally {
            // The result set is closed before its statement, and any close error is ignored so it
            // cannot replace the outcome of the query.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch(Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch(Exception ex) {
                }
            }

        }
    }

    // uslov is appended as a raw SQL fragment
    public void getStavkaForArtikalBrojDok(String brojDok , String artikal, String uslov) throws Exception {
        // Only active, valid rows qualify. brojdok and artikal are bound as parameters, while sema
        // and uslov become part of the SQL text before it is prepared. An empty uslov leaves just
        // the two filters. A non-empty condition must bring its own leading AND, since it follows
        // artikal = ? directly.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_kalkulacija_stavka WHERE aktivan AND vazeci AND brojdok = ?"
                + " AND artikal = ? %s ", sema, uslov);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            // Only the first matching row is copied. When several rows qualify, any ordering given
            // in uslov decides which one lands in data.
            if (rset.next()) {
                rsToData(rset);
            } else {
                // A missing match is reported as a plain Exception with the document number, and
                // the catch below does not log it.
                throw new Exception("Nepostoji stavka kalkulacije " + brojDok + " notfnd");
            }
        } catch(SQLException e) {
            AL.logException(e);
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch(Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch(Exception ex) {
                }
            }
        }
    }

    /**
     * Overrides the username that insertData sends, including one set by the constructor or by an
     * earlier read.
     */
    public void setUsername(String username) {
        this.data.username = username;
    }

    /**
     * Fixed answers to the NorverioTable contract: getSifraLength reports -1, and of the three
     * character-class checks only isAlphaNumeric returns true.
     */
    public int getSifraLength() {
        return -1;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isAlpha() {
        return false;
    }

    public boolean isAlphaNumeric() {
        return true;
    }

}
