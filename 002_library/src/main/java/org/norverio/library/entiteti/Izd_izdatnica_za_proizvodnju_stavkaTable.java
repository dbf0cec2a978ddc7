/*
 * Reads and writes the items of izdatnica documents, stored in izd_izdatnica_za_proizvodnju_stavka
 * and keyed by brojdok, through a mutable StavkaData holder. The readers rsToData, getStavkaForID
 * and getStavkeForBrojdokArtikal fill the holder column by column, matching each column by its
 * label. insertData sends every field except id to the
 * norverio.izd_izdatnica_za_proizvodnju_stavka_insert stored procedure. The static obracunIZD path
 * recalculates the average price (proscena) of one article on one document. It sums the document's
 * quantities, reads the warehouse's last price and quantity from Magart_pcTable, and blends in a
 * price from an earlier document or an opening-balance receipt when the sum is negative. It then
 * rewrites every matching item and stores the new price and quantity back. Most queries here only
 * see rows that are both aktivan and vazeci, which is how storno keeps its reversal rows out.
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
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * One instance holds one item in data, together with the connection and schema that its instance
 * methods use. The static helpers take their connection and schemas from a NorverioTaskData
 * instead.
 */
public class Izd_izdatnica_za_proizvodnju_stavkaTable implements NorverioTable, NorverioDokumentaRM {

    /**
     * Plain column holder. The constructor's defaults are what insertData sends for any field that
     * no reader or caller has set: empty strings, zero amounts, vazeci and aktivan true, and
     * 1900-01-01 for all three dates.
     */
    public class StavkaData {
        public long id;
        public String brojdok;
        public String oblast;
        public String kategorija;
        public String brojnal;
        public boolean duguje;
        public int rb;
        public boolean storno;
        public boolean rezervacijautoku;
        public String artikal;
        public String kontigent;
        public String jm;
        public NorverioDFP kolicina;
        public NorverioDFP nabcena;
        public NorverioDFP plancena;
        public NorverioDFP prodcena;
        public NorverioDFP mpcena;
        public NorverioDFP proscena;
        public NorverioDFP iznos;
        public String pozicija;
        public String resurs;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;
        public String tip_izbora_artikla;
        public String izbornasifra;
        public Date datdok;
        public boolean realna_nabavna_vrednost;
        public NorverioDFP cena;
        public String brojrn;
        public String sema_knjizenja;
        public String opis;
        public String za_upotrebu;
        public Date datproiz;
        public Date datvazido;
        public String smena;
        public String info_pc;

        public StavkaData() {
            id = 0;
            brojdok = "";
            oblast = "";
            kategorija = "";
            brojnal = "";
            duguje = false;
            rb = 0;
            storno = false;
            rezervacijautoku = false;
            artikal = "";
            kontigent = "";
            jm = "";
            kolicina = new NorverioDFP(0.0);
            nabcena = new NorverioDFP(0.0);
            plancena = new NorverioDFP(0.0);
            prodcena = new NorverioDFP(0.0);
            mpcena = new NorverioDFP(0.0);
            proscena = new NorverioDFP(0.0);
            iznos = new NorverioDFP(0.0);
            pozicija = "";
            resurs = "";
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // The default author is the JVM's user.name. The table constructor replaces it with
            // the current group's user when that lookup succeeds.
            username = USER_NAME;
            ts = new Timestamp(0);
            host = "";
            aktivan = true;
            tip_izbora_artikla = "";
            izbornasifra = "";
            // 1900-01-01 marks an unset date. toString prints it instead of null.
            datdok = Date.valueOf("1900-01-01");
            realna_nabavna_vrednost = true;
            cena = new NorverioDFP(0.0);
            brojrn = "";
            sema_knjizenja = "";
            opis = "";
            za_upotrebu = "";
            datproiz = Date.valueOf("1900-01-01");
            datvazido = Date.valueOf("1900-01-01");
            smena = "";
            info_pc = "";
        }
    }
    
    /**
     * The current item. It is public and is changed directly by callers and by the static
     * price-calculation code.
     */
    public StavkaData data;
    private Connection conn;
    /**
     * The ResultSet whose column labels are cached in colName and colType. rsToData reads metadata
     * again only when it is handed a different ResultSet.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order, null until rsToData first succeeds. toString uses the
     * same array to decide which fields it prints.
     */
    public String colName[] = null;
    public int colType[] = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * The group lookup sits inside a catch of Throwable. A missing or differently typed
     * tekucagrupa field, or a null group, therefore leaves username at USER_NAME instead of
     * failing construction.
     */
    public Izd_izdatnica_za_proizvodnju_stavkaTable(Connection conn, String sema) {
        data = new StavkaData();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = StavkaData.class;

        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is cached by ResultSet identity, so walking one ResultSet row by row with the
        // same object calls getMetaData once. A new table object starts with colName null and
        // always reads metadata on its first call.
        if (colName == null || this.rs != rs) {
            // get metadata
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are 1-based while the arrays are 0-based, hence i - 1.
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // The ResultSet is remembered only after every label and type has been read.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Columns are matched by label, so SELECT aliases count and unlisted columns are
            // ignored. Fields whose column is absent keep their previous values. SQL NULL in a
            // string or date column replaces the default with null, and in a boolean or int column
            // becomes false or 0, as JDBC specifies.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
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
                } else if (cn.equals("kontigent")) {
                    data.kontigent = rs.getString(i);
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("nabcena")) {
                    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("plancena")) {
                    data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena")) {
                    data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mpcena")) {
                    data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("proscena")) {
                    data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznos")) {
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
                } else if (cn.equals("resurs")) {
                    data.resurs = rs.getString(i);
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
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla = rs.getString(i);
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("realna_nabavna_vrednost")) {
                    data.realna_nabavna_vrednost = rs.getBoolean(i);
                } else if (cn.equals("cena")) {
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("brojrn")) {
                    data.brojrn = rs.getString(i);
                } else if (cn.equals("sema_knjizenja")) {
                    data.sema_knjizenja = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("za_upotrebu")) {
                    data.za_upotrebu = rs.getString(i);
                } else if (cn.equals("datproiz")) {
                    data.datproiz = rs.getDate(i);
                } else if (cn.equals("datvazido")) {
                    data.datvazido = rs.getDate(i);
                } else if (cn.equals("smena")) {
                    data.smena = rs.getString(i);
                } else if (cn.equals("info_pc")) {
                    data.info_pc = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0l;
        try {
            insProc =
                conn.prepareCall("{? = call norverio" +
                ".izd_izdatnica_za_proizvodnju_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);

            // The schema string is the first input, ahead of all row values.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.oblast);
            insProc.setString(5, data.kategorija);
            insProc.setString(6, data.brojnal);
            insProc.setBoolean(7, data.duguje);
            insProc.setInt(8, data.rb);
            insProc.setBoolean(9, data.storno);
            insProc.setBoolean(10, data.rezervacijautoku);
            insProc.setString(11, data.artikal);
            insProc.setString(12, data.kontigent);
            insProc.setString(13, data.jm);
            insProc.setBigDecimal(14, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(15, data.nabcena.BigDecimalValue());
            insProc.setBigDecimal(16, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(17, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(18, data.mpcena.BigDecimalValue());
            insProc.setBigDecimal(19, data.proscena.BigDecimalValue());
            insProc.setBigDecimal(20, data.iznos.BigDecimalValue());
            insProc.setString(21, data.pozicija);
            insProc.setString(22, data.resurs);
            insProc.setBoolean(23, data.vazeci);
            insProc.setString(24, data.slike);
            insProc.setString(25, data.zvuk);
            insProc.setString(26, data.video);
            insProc.setString(27, data.username);
            // The ts slot is always sent as 0, so data.ts never reaches the procedure.
            insProc.setLong(28, 0l);
            insProc.setString(29, data.host);
            insProc.setBoolean(30, data.aktivan);
            insProc.setString(31, data.tip_izbora_artikla);
            insProc.setString(32, data.izbornasifra);
            insProc.setDate(33, data.datdok);
            insProc.setBoolean(34, data.realna_nabavna_vrednost);
            insProc.setBigDecimal(35, data.cena.BigDecimalValue());
            insProc.setString(36, data.brojrn);
            insProc.setString(37, data.sema_knjizenja);
            insProc.setString(38, data.opis);
            insProc.setString(39, data.za_upotrebu);
            insProc.setDate(40, data.datproiz);
            insProc.setDate(41, data.datvazido);
            insProc.setString(42, data.smena);
            insProc.setString(43, data.info_pc);

            insProc.execute();
            // Per JDBC, getLong yields 0 if the procedure returned SQL NULL.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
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
            } else if (cn.equals("kontigent")) {
                v = data.kontigent;
            } else if (cn.equals("jm")) {
                v = data.jm;
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("nabcena")) {
                v = data.nabcena.toString();
            } else if (cn.equals("plancena")) {
                v = data.plancena.toString();
            } else if (cn.equals("prodcena")) {
                v = data.prodcena.toString();
            } else if (cn.equals("mpcena")) {
                v = data.mpcena.toString();
            } else if (cn.equals("proscena")) {
                v = data.proscena.toString();
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("pozicija")) {
                v = data.pozicija;
            } else if (cn.equals("resurs")) {
                v = data.resurs;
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
                // String.valueOf keeps a null timestamp or date printable as null instead of
                // throwing.
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("tip_izbora_artikla")) {
                v = data.tip_izbora_artikla;
            } else if (cn.equals("izbornasifra")) {
                v = data.izbornasifra;
            } else if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
            } else if (cn.equals("realna_nabavna_vrednost")) {
                v = String.valueOf(data.realna_nabavna_vrednost);
            } else if (cn.equals("cena")) {
                v = data.cena.toString();
            } else if (cn.equals("brojrn")) {
                v = data.brojrn;
            } else if (cn.equals("sema_knjizenja")) {
                v = data.sema_knjizenja;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("za_upotrebu")) {
                v = data.za_upotrebu;
            } else if (cn.equals("datproiz")) {
                v = String.valueOf(data.datproiz);
            } else if (cn.equals("datvazido")) {
                v = String.valueOf(data.datvazido);
            } else if (cn.equals("smena")) {
                v = data.smena;
            } else if (cn.equals("info_pc")) {
                v = data.info_pc;
            }
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the row with this id from the instance schema into data, without filtering on aktivan
     * or vazeci. Every SQLException, including the notfnd one raised for a missing id, is only
     * logged. On failure data keeps whatever it held before, and the caller gets no signal.
     */
    public void getStavkaForID(long id) {
        String sqlQuery;
        Statement stmt = null;
        ResultSet rset = null;
        sqlQuery = String.format("SELECT * FROM  %s.izd_izdatnica_za_proizvodnju_stavka WHERE id=%d", sema, id);
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new SQLException("Ne postoji stavka za id = '" + id + "'", "notfnd");
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            // Errors while closing are swallowed. The result set is closed before its statement.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex1) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                }
            }
        }
    }
    
    /**
     * Returns one new table object per active, valid row for the document and article, each bound
     * to td's connection and schema. The query has no ORDER BY, so the list order is whatever the
     * database returns. An empty list means no match, and SQLExceptions propagate after cleanup.
     */
    public static ArrayList<Izd_izdatnica_za_proizvodnju_stavkaTable> getStavkeForBrojdokArtikal(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        String sqlQuery;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ArrayList<Izd_izdatnica_za_proizvodnju_stavkaTable> lista = new ArrayList<>();

        // brojdok and artikal are bound as parameters. Only the schema name is formatted into the
        // SQL text.
        sqlQuery = String.format("SELECT * FROM  %s.izd_izdatnica_za_proizvodnju_stavka WHERE aktivan and vazeci and brojdok = ? and artikal = ? ", 
                td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
        try {
            stmt = td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, brojdok);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            while( rset.next() ){
                // A fresh object per row is needed because rsToData overwrites data in place.
                // Reusing one object would leave every list entry sharing the last row's values.
                Izd_izdatnica_za_proizvodnju_stavkaTable stavka = new Izd_izdatnica_za_proizvodnju_stavkaTable(
                        td.getConn(), td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }
            
            return lista;
            
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex1) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Recomputes iznos = kolicina * proscena in the database for every active, valid item of
     * data.brojdok, not only this one. For example, a row with kolicina 4 and proscena 2.5 gets
     * iznos 10. data itself is not changed, and errors are logged rather than thrown.
     */
    public void azurirajIznose(NorverioTaskData td) {
        String sqlUdate = "UPDATE " + td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA) + ".izd_izdatnica_za_proizvodnju_stavka SET iznos=kolicina*proscena"
            + " WHERE brojdok=? AND aktivan AND vazeci";
        ResultSet rs1 = null;
        try {
            AL.executePreparedUpdate(conn, sqlUdate, data.brojdok);
        } catch (Exception ex) {
            AL.logException(ex);
        } finally {
            AL.closeResultSet(rs1);
        }
    }

    /**
     * Sums iznos over the active, valid items of data.brojdok in the database. Errors are only
     * logged, and in that case the result is null rather than zero.
     */
    public NorverioDFP sumIznos(NorverioTaskData td) {
        String sqlUdate = "SELECT SUM(iznos) as sum FROM " + td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA) +
                ".izd_izdatnica_za_proizvodnju_stavka WHERE brojdok=? AND aktivan AND vazeci";
        ResultSet rs1 = null;
        NorverioDFP sum = null;
        try {
            rs1 = AL.executePreparedQuery(conn, sqlUdate, data.brojdok);
            if (rs1.next()) {
                sum = new NorverioDFP(rs1.getBigDecimal("sum"));
            } else {
                sum = NorverioDFP.NULA;
            }
        } catch (Exception ex) {
            AL.logException(ex);
        } finally {
            AL.closeResultSet(rs1);
        }
        return sum;
    }
    
    /**
     * Reads the warehouse average price for this item's article from the given magart_pc schema,
     * deriving the warehouse from data.brojdok. Only when a record is found are proscena and iznos
     * replaced. iznos becomes proscena times kolicina rounded to 2 decimals, e.g. 2.5 × 4 = 10.00.
     * The changes stay in memory until insertData is called.
     */
    public void azurirajCenuIznos(String semaMagArtPC) throws Exception{
        Magart_pcTable pc = new Magart_pcTable(conn, semaMagArtPC);
        String magacin = CommonDocs.getMagacinDoc(data.brojdok);
        if (pc.readMagArtPC(magacin, data.artikal)){
            data.proscena = pc.data.prosecna_cena;
            data.iznos = NorverioDFP.round(data.proscena.multiply(data.kolicina), 2);
        }
    }

    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {

    }
    
    /**
     * These four answers are constant for this table. The key is reported only as alphanumeric,
     * and getSifraLength returns -1 for every call.
     */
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
        
    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();
        ArtikliTable art = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        art.getArtikalForSifra(data.artikal);
        podaci.at = art;
        podaci.kolicina = data.kolicina;
        // kontigent must carry a code in its first 24 characters, and from index 25 on a timestamp
        // in Timestamp.valueOf format; the character at index 24 is skipped. A string shorter than
        // 25 characters throws StringIndexOutOfBoundsException, and a malformed tail throws
        // IllegalArgumentException.
        podaci.kontigent = data.kontigent.substring(0, 24).trim();
        podaci.pozicija = data.pozicija;
        podaci.vrednost = data.iznos;
        String ts = data.kontigent.substring(25);
        Timestamp timestamp = null;
        timestamp = Timestamp.valueOf(ts);
        podaci.tsKontigenta = timestamp;

        // Only the newest price row by tscene is used. When the article has no price row,
        // podaci.cene is left as the new NorverioPodaciZaAzuriranjeMagArt set it.
        String sql = String.format("SELECT tscene, plancena, prodcena, mpcena FROM %s.artikli_cene_firma "
                + "WHERE sifra=? AND aktivan AND vazeci ORDER BY tscene DESC LIMIT 1", 
                td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        // The query runs before the try, so only a result set that was actually obtained is closed
        // in the finally block.
        ResultSet rs1 = AL.executePreparedQuery(conn, sql, data.artikal);
        try {
            if (rs1.next()) {
                // Only plancena, prodcena and mpcena are copied into the new price holder. Its
                // other fields keep the defaults that Artikli_cene_firmaTable gives them.
                podaci.cene = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
                podaci.cene.data.plancena = new NorverioDFP(rs1.getBigDecimal("plancena"));
                podaci.cene.data.prodcena = new NorverioDFP(rs1.getBigDecimal("prodcena"));
                podaci.cene.data.mpcena = new NorverioDFP(rs1.getBigDecimal("mpcena"));
            }
        } finally {
            AL.closeResultSet(rs1);
        }
    
        return podaci;
    }
    
    public void storno(String newBrojdok) throws Exception {
        try {
            // This object is rewritten into the reversal and then inserted under newBrojdok with
            // today's date. Afterwards data no longer describes the original item. vazeci=false
            // keeps the reversal out of every "aktivan and vazeci" query in this class. Failures
            // are logged and thrown on.
            data.brojdok = newBrojdok;
            data.datdok = new Date(new NorverioDate().getTime());
            // Subtracting from NULA flips the sign. For example, kolicina 5 becomes -5 and iznos
            // 12.50 becomes -12.50.
            data.kolicina = NorverioDFP.NULA.subtract(data.kolicina);
            data.iznos = NorverioDFP.NULA.subtract(data.iznos);
            data.storno = true;
            data.vazeci = false;
            // The id returned by insertData is not stored, so data.id still holds the original
            // item's id.
            insertData();
        } catch (Exception ex) {
            AL.logException(ex, "Izd_izdatnica_za_proizvodnju_stavkaTable.storno", 0);
            throw ex;
        }
    }

    /**
     * Returns true for every call, whatever the arguments.
     */
    public static boolean dozvoljenObracunPC(NorverioTaskData td, String brojdok, String artikal) {
        return true;
    }

    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td, Date datumIzlaza) throws Exception {
        return null;
    }

    /**
     * Recalculates the warehouse average price for one article after the items of document brojdok
     * change, or clears the calculation when brisanje is true. Price and quantity are read from
     * and written to Magart_pcTable for the warehouse derived from brojdok. The items must already
     * be saved, because getKolicinaZaObracunPC reads them from the database. Returns true on every
     * path that does not throw.
     */
    public static boolean obracunIZD(NorverioTaskData td, String brojdok, String artikal, String brojDokPokrenuoOPC, String korisnik, String host, boolean brisanje) throws Exception {

        // Deletion path: each active, valid item of the document and article is written back with
        // info_pc cleared and logged. Magart_pcTable.obrisiInfoPC then runs for the warehouse and
        // article. Prices are not touched on this path.
        if (brisanje) {
            NorverioDFP novaKolicina = getKolicinaZaObracunPC(td, brojdok, artikal);
            ArrayList<Izd_izdatnica_za_proizvodnju_stavkaTable> listaStavki = Izd_izdatnica_za_proizvodnju_stavkaTable.getStavkeForBrojdokArtikal(td, brojdok, artikal);
            for (Izd_izdatnica_za_proizvodnju_stavkaTable stavka : listaStavki) {
                if( novaKolicina.greaterThanEqual(NorverioDFP.NULA) ) {
                    stavka.data.info_pc = "";
                    stavka.insertData();
                } else {
                    stavka.data.info_pc = "";
                    stavka.insertData();
                }
                AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d", 
                        stavka.data.brojdok, stavka.data.artikal, stavka.data.rb));
            }
            Magart_pcTable.obrisiInfoPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
            return true;
        }

        NorverioDFP poslednjaPC = Magart_pcTable.getPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        NorverioDFP novaPC = NorverioDFP.NULA;
        NorverioDFP novaCena = NorverioDFP.NULA;
        
        // novaKolicina is this document's summed item quantity for the article. promenaKolicine is
        // its negation, the change applied to the warehouse quantity at the end. For example,
        // items of 3 and 2 give 5 and a change of -5, while items summing to -4 give a change of
        // +4.
        NorverioDFP novaKolicina = getKolicinaZaObracunPC(td, brojdok, artikal);
        NorverioDFP prethodnaKolicina = Magart_pcTable.getPCkolicina(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        NorverioDFP promenaKolicine = novaKolicina.negate();
        
        // A sum of zero or more keeps the last price. A negative sum raises the warehouse
        // quantity, so its value is blended with the existing stock. Example: prethodnaKolicina 10
        // at poslednjaPC 5 and novaKolicina -4 at novaCena 6 give novaPC = (50 + 24) / (4 + 10) =
        // 74 / 14.
        if( novaKolicina.greaterThanEqual(NorverioDFP.NULA) ) {
            novaPC = poslednjaPC;
        } else {
            // The incoming price comes from the nearest earlier document or from the
            // opening-balance receipt. abs() makes it non-negative before the blend.
            novaCena = getCenaZaObracunPC(td, brojdok, artikal).abs();
            /**
             *   (PC(preth_HS) x KOL(preth_HS) + CENA(trenutni_HS) x KOL(trenutni_HS)) / (KOL(trenutni_HS) + KOL(preth_HS))
             */
            NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);
            // abs() is needed because novaKolicina is negative on this path: 6 × -4 = -24 becomes
            // 24.
            NorverioDFP novaVrednost = novaCena.multiply(novaKolicina).abs();
            // The divisor adds the incoming quantity, taken as positive, to the previous stock
            // quantity.
            novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.abs().add(prethodnaKolicina));
        }
        
        // Every active, valid item is repriced and written back. Each item's info_pc is built from
        // the same tsNow, starting document, user and host.
        ArrayList<Izd_izdatnica_za_proizvodnju_stavkaTable> listaStavki = Izd_izdatnica_za_proizvodnju_stavkaTable.getStavkeForBrojdokArtikal(td, brojdok, artikal);
        Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
        String lastInfoPC = "";
        for (Izd_izdatnica_za_proizvodnju_stavkaTable stavka : listaStavki) {
            // For a non-negative sum, cena and proscena both take the unchanged average and iznos
            // is recalculated as kolicina times cena.
            if( novaKolicina.greaterThanEqual(NorverioDFP.NULA) ) {
                stavka.data.proscena = novaPC;
                stavka.data.cena = novaPC;
                stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
                stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                lastInfoPC = stavka.data.info_pc;
                stavka.insertData();
                
                AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s", 
                        stavka.data.brojdok, stavka.data.artikal, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));
                        
                // UPDATE IZDATNICE
                Izd_izdatnica_za_proizvodnjuTable izdTable = new Izd_izdatnica_za_proizvodnjuTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU));
                // After each item on this path, the parent document is reloaded, given
                // getSumaIznosaStavki as its iznos, and saved again.
                izdTable.getIzdatnicaForSifra(stavka.data.brojdok);
                izdTable.data.iznos = izdTable.getSumaIznosaStavki(td);
                izdTable.insertData();
                    
            } else {
                // For a negative sum, cena is the incoming price while proscena is the new blended
                // average, so iznos follows the incoming price. The parent document is not saved
                // again on this path.
                stavka.data.proscena = novaPC;
                stavka.data.cena = novaCena;
                stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
                stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                lastInfoPC = stavka.data.info_pc;
                stavka.insertData();

                AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s", 
                        stavka.data.brojdok, stavka.data.artikal, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));
            }
        }
        // lastInfoPC is the info of the last item processed, or empty when no item matched. The
        // stored quantity becomes prethodnaKolicina plus the change, e.g. 10 + 4 = 14 in the
        // example above.
        Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, lastInfoPC, novaPC, prethodnaKolicina.add(promenaKolicine));
        return true;
    }

    /**
     * Sums kolicina over the active, valid items of the document and article in td's schema. The
     * table name comes from the schema enum's value. Any failure propagates after the result set
     * is closed.
     */
    public static NorverioDFP getKolicinaZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        String sql = String.format("select sum(kolicina) as kolicina from %s.%s where aktivan and vazeci and brojdok = ? and artikal = ? ", 
                td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA), 
                NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA.getValue());
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
            if (rs.next()){
                return new NorverioDFP(rs.getBigDecimal("kolicina"));
            }
            return new NorverioDFP(NorverioDFP.NULA);
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
        
    }

    /**
     * Finds the price of incoming stock: the proscena of the nearest earlier item of the same
     * article in the same warehouse. If there is no such item, it falls back to the
     * opening-balance receipt price.
     */
    public static NorverioDFP getCenaZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        int brojIzd = CommonDocs.getIntBrojDokumenta(brojdok);
            // A row qualifies when it is active and valid, has non-negative kolicina, and
            // characters 14 to 17 of brojdok equal the warehouse code. Characters 19 to 24 must
            // also read as a number below this document's number, and the highest such number
            // wins. For document number 120 with earlier numbers 57 and 119 available, 119 is
            // used.
            String sqlQuery = String.format("select * from %s.%s as izds "
                + "where izds.aktivan and izds.vazeci   "
                + "and izds.artikal = ?   "
                + "and substring(brojdok, 14, 4) = ?   "
                + "and kolicina >= 0   "
                + "and substring(brojdok, 19, 6)::integer < %d "
                + "order by substring(brojdok, 19, 6)::integer desc",
            td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA), 
                    NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA.getValue(), brojIzd);
        ResultSet rs = null;
        try {
            // Parameters bind in order: artikal first, then the warehouse code compared with
            // characters 14 to 17. brojIzd is formatted into the text as an integer.
            rs = AL.executePreparedQuery(td.getConn(), sqlQuery, artikal, CommonDocs.getMagacinDoc(brojdok));
                if (rs.next()) {
                    
                    Izd_izdatnica_za_proizvodnju_stavkaTable stavka = new Izd_izdatnica_za_proizvodnju_stavkaTable(
                            td.getConn(), td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
                    stavka.rsToData(rs);
                    // If the nearest earlier item has an empty info_pc, meaning no average price
                    // was ever calculated for it, an exception is thrown instead of using its
                    // price.
                    if( !stavka.data.info_pc.isEmpty() ){
                        return stavka.data.proscena;
                    } else {
                        throw new Exception("Za izdatnicu broj " + brojdok + 
                            " prethodna izdatnica (" + stavka.data.brojdok + ") nema obracunatu prosecnu cenu!");
                    }
                } else {
                    // With no earlier item, the opening-balance receipt price is used. Any error
                    // in that lookup is replaced by a single message naming brojdok.
                    try {
                        NorverioDFP cenaIzDPR = getCenaZaIZDizDPRpocetnogStanja(td, brojdok, artikal);
                        return cenaIzDPR;
                    } catch (Exception e) {
                        throw new Exception("Ne postoji prethodna izdatnica ni DPR početnog stanja za izdatnicu broj " + brojdok + "!");
                    }
                }
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Returns cena from the highest-id active, valid receipt item for the article. That item's
     * header must be active, valid, marked pocetno_stanje, and belong to the same warehouse by
     * characters 14 to 17 of brojdok. Throws if no such item exists.
     */
    private static NorverioDFP getCenaZaIZDizDPRpocetnogStanja(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        String query = String.format("select cena from %s.dpr_domaci_prijem_stavka where aktivan and vazeci "
                + "and brojdok in (select brojdok from %s.dpr_domaci_prijem "
                + "                                     where aktivan and vazeci "
                + "                                     and pocetno_stanje "
                + "                                     and substring(brojdok, 14, 4) = ?)"
                + "                                   and artikal = ? order by id desc limit 1", 
                td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA), 
                td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
        ResultSet rs = null;
        try{
            rs = AL.executePreparedQuery(td.getConn(), query, CommonDocs.getMagacinDoc(brojdok), artikal);
            if (rs.next()){
                NorverioDFP retVal = new NorverioDFP(rs.getBigDecimal("cena"));
                return retVal;
            }
            throw new Exception("Ne postoji DPR početnog stanja za magacin:" + CommonDocs.getMagacinDoc(brojdok) + " za artikal:" + artikal);
        } catch ( Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
    }
    
    /**
     * Returns the proscena of the latest active, valid item of the article dated on or before
     * datum, using this object's schema and connection. Returns NULA when no item qualifies.
     * SQLExceptions propagate after the result set and statement are closed.
     */
    public NorverioDFP getProsCenaNaDan(String artikal, java.util.Date datum) throws Exception {
        NorverioDFP cena = NorverioDFP.NULA;
        String sqlQuery;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        sqlQuery = String.format("SELECT proscena\n" +
"FROM %s.izd_izdatnica_za_proizvodnju_stavka as izd\n" +
"WHERE izd.aktivan AND izd.vazeci\n" +
"      and izd.artikal = ?\n" +
"      and izd.datdok <= '%s'\n" +
"order by datdok desc limit 1",
                sema, datum);
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, artikal);
            rset = stmt.executeQuery();
            if (rset.next()) {
                cena = new NorverioDFP(rset.getBigDecimal(1));
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (SQLException ex1) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (SQLException e) {
                }
            }
        }
        return cena;
    }
}
