/*
 * Maps one row of the izd_izdatnica_za_proizvodnju_stavka table to and from the inner Stavka
 * record, and runs queries over all rows that share its brojdok. rsToData fills data from a
 * ResultSet by column label, caching the labels in colName and colType. getStavkaForID loads one
 * row by id through rsToData, and insertData sends the current data to a stored function, which
 * returns the new id. The other methods read and change the same data object, so they rely on it
 * being loaded or set first.
 */
package org.norverio.library.entiteti;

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
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Each instance holds exactly one Stavka in data, plus the Connection and schema given at
 * construction. Methods overwrite that one object rather than returning new records, so loading
 * another row replaces the previous one.
 */
public class Izd_izdatnica_za_proizvodnju_stavkaTable implements NorverioTable, NorverioDokumentaRM {

    /**
     * Created once in the constructor and never replaced. rsToData sets only the fields whose
     * columns are present, so a narrower query leaves the other fields with their earlier values.
     */
    public Stavka data;
    private Connection conn;
    /**
     * The ResultSet whose metadata is cached in colName and colType. rsToData compares it by
     * identity to decide whether to read the metadata again.
     */
    private ResultSet rs = null;

    /**
     * Schema name used in the SQL text of getStavkaForID and passed as the first argument of the
     * insert function. azurirajIznose, sumIznos and getDataForMagArt take their schema from
     * NorverioTaskData instead.
     */
    private String sema;
    /**
     * Parallel arrays indexed from 0, so column i of the ResultSet sits at index i - 1. The arrays
     * stay null until rsToData first succeeds, and toString returns an empty string while they are
     * null.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once from the JVM system property when the class loads. It becomes the default username
     * of every Stavka unless the constructor finds a group user.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class classStavka;

    /**
     * One public field per column. Before any load, strings default to empty, numbers to zero, and
     * dates to 1900-01-01. After rsToData, a SQL NULL in a string column is stored as null,
     * because getString returns null for it.
     */
    public class Stavka {

        public long id = 0;
        public String brojdok = "";
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = false;
        public int rb = 0;
        public boolean storno = false;
        public boolean rezervacijautoku = false;
        public String artikal = "";
        public String kontigent = "";
        public String jm = "";
        public NorverioDFP kolicina = new NorverioDFP(0d);
        public NorverioDFP nabcena = new NorverioDFP(0d);
        public NorverioDFP plancena = new NorverioDFP(0d);
        public NorverioDFP prodcena = new NorverioDFP(0d);
        public NorverioDFP mpcena = new NorverioDFP(0d);
        public NorverioDFP proscena = new NorverioDFP(0d);
        public NorverioDFP iznos = new NorverioDFP(0d);
        public String pozicija = "";
        public String resurs = "";
        /**
         * vazeci and aktivan both start true, which matches the aktivan AND vazeci filter in
         * azurirajIznose and sumIznos.
         */
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Epoch zero as the default. insertData sends a literal 0 in this position rather than
         * this value.
         */
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public boolean realna_nabavna_vrednost = true;
        public NorverioDFP cena = new NorverioDFP(0d);
        public String brojrn = "";
        public String sema_knjizenja = "";
        public String opis = "";
        public String za_upotrebu = "";
        public java.sql.Date datproiz = java.sql.Date.valueOf("1900-01-01");
        public java.sql.Date datvazido = java.sql.Date.valueOf("1900-01-01");
        public String smena = "";

    }

    /**
     * Builds an empty Stavka and then tries to set the username to that of the current group. Any
     * Throwable in that lookup, such as a failed cast or a null group, is swallowed, and USER_NAME
     * stays in place.
     */
    public Izd_izdatnica_za_proizvodnju_stavkaTable(Connection conn, String sema) {
        this.data = new Izd_izdatnica_za_proizvodnju_stavkaTable.Stavka();
        this.conn = conn;
        this.sema = sema;
        this.classStavka = Izd_izdatnica_za_proizvodnju_stavkaTable.Stavka.class;

        try {
            // If getMainField returns null, the call on the next line throws a
            // NullPointerException, and the catch below absorbs it.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Metadata is read only on the first call or when a different ResultSet object is passed.
     * Calling this once per row while moving through the same ResultSet therefore reuses the
     * cached labels.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Uses the label, not the underlying column name, so an alias such as "SELECT
                    // x AS kolicina" is stored in kolicina.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Recorded only after all labels and types are read, so a metadata failure does
                // not leave this rs paired with partial arrays.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        try {
            cols = colName.length;
            // Labels are matched with exact, case-sensitive equals, and labels that match no field
            // are skipped. For example, "SELECT id, artikal" updates only data.id and
            // data.artikal.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id"))
                    this.data.id = rs.getLong(i);
                else if (cn.equals("brojdok"))
                    this.data.brojdok = rs.getString(i);
                else if (cn.equals("oblast"))
                    this.data.oblast = rs.getString(i);
                else if (cn.equals("kategorija"))
                    this.data.kategorija = rs.getString(i);
                else if (cn.equals("brojnal"))
                    this.data.brojnal = rs.getString(i);
                else if (cn.equals("duguje"))
                    this.data.duguje = rs.getBoolean(i);
                else if (cn.equals("rb"))
                    this.data.rb = rs.getInt(i);
                else if (cn.equals("storno"))
                    this.data.storno = rs.getBoolean(i);
                else if (cn.equals("rezervacijautoku"))
                    this.data.rezervacijautoku = rs.getBoolean(i);
                else if (cn.equals("artikal"))
                    this.data.artikal = rs.getString(i);
                else if (cn.equals("kontigent"))
                    this.data.kontigent = rs.getString(i);
                else if (cn.equals("jm"))
                    this.data.jm = rs.getString(i);
                else if (cn.equals("kolicina"))
                    this.data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("nabcena"))
                    this.data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("plancena"))
                    this.data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("prodcena"))
                    this.data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("mpcena"))
                    this.data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("proscena"))
                    this.data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("iznos"))
                    this.data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("pozicija"))
                    this.data.pozicija = rs.getString(i);
                else if (cn.equals("resurs"))
                    this.data.resurs = rs.getString(i);
                else if (cn.equals("vazeci"))
                    this.data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike"))
                    this.data.slike = rs.getString(i);
                else if (cn.equals("zvuk"))
                    this.data.zvuk = rs.getString(i);
                else if (cn.equals("video"))
                    this.data.video = rs.getString(i);
                else if (cn.equals("username"))
                    this.data.username = rs.getString(i);
                else if (cn.equals("ts"))
                    this.data.ts = rs.getTimestamp(i);
                else if (cn.equals("host"))
                    this.data.host = rs.getString(i);
                else if (cn.equals("aktivan"))
                    this.data.aktivan = rs.getBoolean(i);
                else if (cn.equals("tip_izbora_artikla"))
                    this.data.tip_izbora_artikla = rs.getString(i);
                else if (cn.equals("izbornasifra"))
                    this.data.izbornasifra = rs.getString(i);
                else if (cn.equals("datdok"))
                    this.data.datdok = rs.getDate(i);
                else if (cn.equals("realna_nabavna_vrednost"))
                    this.data.realna_nabavna_vrednost = rs.getBoolean(i);
                else if (cn.equals("cena"))
                    this.data.cena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("brojrn"))
                    this.data.brojrn = rs.getString(i);
                else if (cn.equals("sema_knjizenja"))
                    this.data.sema_knjizenja = rs.getString(i);
                else if (cn.equals("opis"))
                    this.data.opis = rs.getString(i);
                else if (cn.equals("za_upotrebu"))
                    this.data.za_upotrebu = rs.getString(i);
                else if (cn.equals("datproiz"))
                    this.data.datproiz = rs.getDate(i);
                else if (cn.equals("datvazido"))
                    this.data.datvazido = rs.getDate(i);
                else if (cn.equals("smena"))
                    this.data.smena = rs.getString(i);
            }
        } catch (SQLException ex) {
            // Rethrows the same exception unchanged. No cleanup is needed here because this method
            // opens nothing.
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            insProc = this.conn.prepareCall("{? = call norverio.izd_izdatnica_za_proizvodnju_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameter 1 is the function result, and parameters 2 to 42 are inputs. Parameter
            // positions must line up one for one with the function's argument order.
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, this.sema);
            insProc.setString(3, this.data.brojdok);
            insProc.setString(4, this.data.oblast);
            insProc.setString(5, this.data.kategorija);
            insProc.setString(6, this.data.brojnal);
            insProc.setBoolean(7, this.data.duguje);
            insProc.setInt(8, this.data.rb);
            insProc.setBoolean(9, this.data.storno);
            insProc.setBoolean(10, this.data.rezervacijautoku);
            insProc.setString(11, this.data.artikal);
            insProc.setString(12, this.data.kontigent);
            insProc.setString(13, this.data.jm);
            // Each NorverioDFP is converted to BigDecimal for the JDBC call.
            insProc.setBigDecimal(14, this.data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(15, this.data.nabcena.BigDecimalValue());
            insProc.setBigDecimal(16, this.data.plancena.BigDecimalValue());
            insProc.setBigDecimal(17, this.data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(18, this.data.mpcena.BigDecimalValue());
            insProc.setBigDecimal(19, this.data.proscena.BigDecimalValue());
            insProc.setBigDecimal(20, this.data.iznos.BigDecimalValue());
            insProc.setString(21, this.data.pozicija);
            insProc.setString(22, this.data.resurs);
            insProc.setBoolean(23, this.data.vazeci);
            insProc.setString(24, this.data.slike);
            insProc.setString(25, this.data.zvuk);
            insProc.setString(26, this.data.video);
            insProc.setString(27, this.data.username);
            // Sends a literal 0 in the slot after username instead of data.ts, so data.ts never
            // reaches the database through this call.
            insProc.setLong(28, 0);
            insProc.setString(29, this.data.host);
            insProc.setBoolean(30, this.data.aktivan);
            insProc.setString(31, this.data.tip_izbora_artikla);
            insProc.setString(32, this.data.izbornasifra);
            insProc.setDate(33, this.data.datdok);
            insProc.setBoolean(34, this.data.realna_nabavna_vrednost);
            insProc.setBigDecimal(35, this.data.cena.BigDecimalValue());
            insProc.setString(36, this.data.brojrn);
            insProc.setString(37, this.data.sema_knjizenja);
            insProc.setString(38, this.data.opis);
            insProc.setString(39, this.data.za_upotrebu);
            insProc.setDate(40, this.data.datproiz);
            insProc.setDate(41, this.data.datvazido);
            insProc.setString(42, this.data.smena);

            insProc.execute();

            // JDBC getLong returns 0 if the function returns SQL NULL, so 0 is also what the
            // caller sees in that case.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        if (this.colName == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.colName.length; i++) {
            String cn = this.colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(this.data.id);
            } else if (cn.equals("brojdok")) {
                v = this.data.brojdok;
            } else if (cn.equals("oblast")) {
                v = this.data.oblast;
            } else if (cn.equals("kategorija")) {
                v = this.data.kategorija;
            } else if (cn.equals("brojnal")) {
                v = this.data.brojnal;
            } else if (cn.equals("duguje")) {
                v = String.valueOf(this.data.duguje);
            } else if (cn.equals("rb")) {
                v = String.valueOf(this.data.rb);
            } else if (cn.equals("storno")) {
                v = String.valueOf(this.data.storno);
            } else if (cn.equals("rezervacijautoku")) {
                v = String.valueOf(this.data.rezervacijautoku);
            } else if (cn.equals("artikal")) {
                v = this.data.artikal;
            } else if (cn.equals("kontigent")) {
                v = this.data.kontigent;
            } else if (cn.equals("jm")) {
                v = this.data.jm;
            } else if (cn.equals("kolicina")) {
                v = this.data.kolicina.toString();
            } else if (cn.equals("nabcena")) {
                v = this.data.nabcena.toString();
            } else if (cn.equals("plancena")) {
                v = this.data.plancena.toString();
            } else if (cn.equals("prodcena")) {
                v = this.data.prodcena.toString();
            } else if (cn.equals("mpcena")) {
                v = this.data.mpcena.toString();
            } else if (cn.equals("proscena")) {
                v = this.data.proscena.toString();
            } else if (cn.equals("iznos")) {
                v = this.data.iznos.toString();
            } else if (cn.equals("pozicija")) {
                v = this.data.pozicija;
            } else if (cn.equals("resurs")) {
                v = this.data.resurs;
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
                v = this.data.ts.toString();
            } else if (cn.equals("host")) {
                v = this.data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(this.data.aktivan);
            } else if (cn.equals("tip_izbora_artikla")) {
                v = this.data.tip_izbora_artikla;
            } else if (cn.equals("izbornasifra")) {
                v = this.data.izbornasifra;
            } else if (cn.equals("datdok")) {
                v = this.data.datdok.toString();
            } else if (cn.equals("realna_nabavna_vrednost")) {
                v = String.valueOf(this.data.realna_nabavna_vrednost);
            } else if (cn.equals("cena")) {
                v = this.data.cena.toString();
            } else if (cn.equals("brojrn")) {
                v = this.data.brojrn;
            } else if (cn.equals("sema_knjizenja")) {
                v = this.data.sema_knjizenja;
            } else if (cn.equals("opis")) {
                v = this.data.opis;
            } else if (cn.equals("za_upotrebu")) {
                v = this.data.za_upotrebu;
            } else if (cn.equals("datproiz")) {
                // String.valueOf turns a null date into the text "null".
                v = String.valueOf(this.data.datproiz);
            } else if (cn.equals("datvazido")) {
                v = String.valueOf(this.data.datvazido);
            } else if (cn.equals("smena")) {
                v = this.data.smena;
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the row with the given id into data, using only the first row returned. If no row
     * matches, data keeps its previous values, and the caller gets no sign of this. SQL errors are
     * logged, not thrown.
     */
    public void getStavkaForID(long id) {
        // The id is inserted with %d, so it is always formatted as a number. The schema name is
        // placed into the SQL text as given.
        String sqlQuery = String.format("SELECT * FROM  %s.izd_izdatnica_za_proizvodnju_stavka WHERE id=%d", this.sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = this.conn.createStatement();
            // A fresh ResultSet each time, so rsToData sees a different object and reads the
            // metadata again.
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            // Closes the ResultSet and then the Statement, and ignores errors from close so that
            // the second close still runs.
            if (rset != null)
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            if (stmt != null)
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
        }
    }

    @Override
    public void setUsername(String username) {
        // Only changes data.username. Later calls to rsToData can overwrite it if the query
        // returns a username column.
        this.data.username = username;
    }

    /**
     * Recomputes iznos as kolicina * proscena in the database for every active, valid row of the
     * current brojdok. The arithmetic and its precision are left to SQL, unlike azurirajCenuIznos,
     * which rounds in Java. Failures are logged and the method returns without telling the caller.
     */
    public void azurirajIznose(NorverioTaskData td) {
        String sqlUdate = new StringBuilder().append("UPDATE ").append(td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA))
                .append(".izd_izdatnica_za_proizvodnju_stavka SET iznos=kolicina*proscena ").append("WHERE brojdok=? AND aktivan AND vazeci").toString();
        ResultSet rs1 = null;
        try {
            // brojdok is passed as a bind parameter, not placed into the SQL text.
            AL.executePreparedUpdate(this.conn, sqlUdate, this.data.brojdok);
        } catch (Exception ex) {
            AL.logException(ex);
            return;
        } finally {
            AL.closeResultSet(rs1);
        }
    }

    /**
     * Returns the total iznos of the active, valid rows of the current brojdok. For example, two
     * such rows with iznos 60.00 and 40.00 give 100.00.
     */
    public NorverioDFP sumIznos(NorverioTaskData td) {
        // SUM over zero matching rows still yields one row whose sum is NULL, and that NULL is
        // passed to NorverioDFP. Null is returned only when the query fails.
        String sqlUdate = "SELECT SUM(iznos) as sum FROM " + td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA)
                + ".izd_izdatnica_za_proizvodnju_stavka " + "WHERE brojdok=? AND aktivan AND vazeci";
        ResultSet rs1 = null;
        NorverioDFP sum = null;
        try {
            rs1 = AL.executePreparedQuery(this.conn, sqlUdate, new Object[] {
                this.data.brojdok
            });
            if (rs1.next())
                sum = new NorverioDFP(rs1.getBigDecimal("sum"));
        } catch (Exception ex) {
            AL.logException(ex);
            return sum;
        } finally {
            AL.closeResultSet(rs1);
        }
        return sum;
    }

    public void azurirajCenuIznos(String semaMagArtPC) throws Exception {
        // Works only on data in memory and writes nothing itself. It looks up the warehouse from
        // brojdok, reads the price record for that warehouse and article, and if one is found sets
        // proscena and iznos = proscena * kolicina rounded to two decimals. For example, kolicina
        // 4 and prosecna_cena 12.50 give 50.00. If no record is found, data is unchanged;
        // exceptions reach the caller.
        Magart_pcTable pc = new Magart_pcTable(this.conn, semaMagArtPC);
        String magacin = CommonDocs.getMagacinDoc(this.data.brojdok);
        if (pc.readMagArtPC(magacin, this.data.artikal)) {
            this.data.proscena = pc.data.prosecna_cena;
            this.data.iznos = NorverioDFP.round(this.data.proscena.multiply(this.data.kolicina), 2);
        }
    }

    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
    }

    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();
        ArtikliTable at = new ArtikliTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        at.getArtikalForSifra(this.data.artikal);
        podaci.at = at;
        podaci.kolicina = this.data.kolicina;
        // kontigent: identifier in the first 24 characters, timestamp from position 25 on
        podaci.kontigent = this.data.kontigent.substring(0, 24).trim();
        podaci.pozicija = this.data.pozicija;
        podaci.vrednost = this.data.iznos;

        // The character at index 24 is skipped as a separator. This requires kontigent to be at
        // least 25 characters long, otherwise substring throws StringIndexOutOfBoundsException.
        // The remainder must follow Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss[.f...] format, or
        // an IllegalArgumentException is thrown.
        String ts = this.data.kontigent.substring(25);
        Timestamp timestamp = null;
        timestamp = Timestamp.valueOf(ts);
        podaci.tsKontigenta = timestamp;

        // Picks the newest active, valid price row by sorting on tscene in descending order and
        // keeping one row.
        String sql = String.format("SELECT tscene, plancena, prodcena, mpcena FROM %s.artikli_cene_firma WHERE sifra=? AND aktivan AND vazeci ORDER BY tscene DESC LIMIT 1",
                new Object[] {
                    td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA)
                });
        // Runs before the try, so if the query itself fails there is no ResultSet to close.
        ResultSet rs = AL.executePreparedQuery(this.conn, sql, new Object[] {
            this.data.artikal
        });
        try {
            // When the article has no price row, podaci.cene is not assigned here. Only plancena,
            // prodcena and mpcena are copied into the new Artikli_cene_firmaTable.
            if (rs.next()) {
                podaci.cene = new Artikli_cene_firmaTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
                podaci.cene.data.plancena = new NorverioDFP(rs.getBigDecimal("plancena"));
                podaci.cene.data.prodcena = new NorverioDFP(rs.getBigDecimal("prodcena"));
                podaci.cene.data.mpcena = new NorverioDFP(rs.getBigDecimal("mpcena"));
            }
        } finally {
            AL.closeResultSet(rs);
        }
        return podaci;
    }

    /**
     * Reverses an item by inserting a new, negated row under newBrojdok; for example kolicina 5
     * and iznos 60.00 become -5 and -60.00. The row that was read is not updated by this method.
     * data keeps the negated values and the old id afterwards. Insert errors are logged and
     * thrown on to the caller.
     */
    public void storno(String newBrojdok) throws Exception {
        try {
            this.data.brojdok = newBrojdok;
            // Only kolicina and iznos are negated. Prices such as proscena, nabcena and cena are
            // copied unchanged into the reversing row.
            this.data.kolicina = NorverioDFP.NULA.subtract(this.data.kolicina);
            this.data.iznos = NorverioDFP.NULA.subtract(this.data.iznos);
            // Sends vazeci false, so the new row, if stored as sent, does not match the aktivan
            // AND vazeci filter used by sumIznos and azurirajIznose.
            this.data.storno = true;
            this.data.vazeci = false;
            insertData();
        } catch (Exception ex) {
            AL.logException(ex, "Izd_izdatnica_za_proizvodnju_stavkaTable.storno", 0);
            throw ex;
        }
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
}
