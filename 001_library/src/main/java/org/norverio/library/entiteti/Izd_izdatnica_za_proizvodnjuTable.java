/*
 * Maps one record of the izd_izdatnica_za_proizvodnju table to a mutable Row and writes rows back
 * only through the norverio.izd_izdatnica_za_proizvodnju_insert stored procedure. Every change,
 * including reversal, linking and posting-scheme updates, is stored as a new inserted row rather
 * than an update. Reading goes through rsToData, which caches the result set's column labels and
 * copies each matching column into the shared data Row; getIzdatnicaForSifra uses it to load a
 * document by brojdok. storno, setVeza and setSemaKnjizenja change fields of that same Row and
 * then call insertData, so they work on whatever the Row currently holds and are normally called
 * after a load. storno also passes the matching item rows through
 * Izd_izdatnica_za_proizvodnju_stavkaTable before inserting the reversed header.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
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
 * Implements NorverioTable with one reusable Row in the public data field; every reader and writer
 * works on that single instance, so loading a new record overwrites the previous one field by
 * field.
 */
public class Izd_izdatnica_za_proizvodnjuTable implements NorverioTable{

    
  /*
     * Row class definition
     */
    public Row data;


    /**
     * Plain holder for one record, with one public field per table column. The defaults are
     * non-null (empty strings, zero, true, 1900-01-01, the epoch timestamp and an empty byte
     * array), so insertData can run on a Row that was never loaded; rsToData can later store null
     * when a column holds SQL NULL.
     */
    public class Row {


        public long id = 0;
        public String brojdok = "";
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public String grupamsg = "";
        public String veza = "";
        public String intdok = "";
        public String brojrn = "";
        public String oj = "";
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String trebovanje = "";
        public String prijemnicap = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the operating-system login in USER_NAME; the task-data constructor and
         * setUsername may replace it.
         */
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * Fixed sentinel date, kept until a real datdok is read from the database.
         */
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String potpisnik = "";
        public String publickey = "";
        public int datalen = 0;
        public byte[] signature = new byte[0];
        public String sema_knjizenja = "";
        public String izdao = "";
        public String odobrio = "";
        public String opis = "";
        public String primio = "";
        public String povratnica = "";
    }
    private Connection conn; //database connection
    /**
     * Last ResultSet whose metadata rsToData cached; it is compared by identity to decide whether
     * colName and colType must be rebuilt. setVeza also assigns its own query result here.
     */
    private ResultSet rs = null; //result set for various getters methods
    private String sema; // database schema name
    /**
     * Column labels in result-set order, parallel to colType; they stay null until rsToData
     * succeeds, and while null, toString returns an empty string.
     */
    public String[] colName = null; // columns names
    public int[] colType = null; //colimn types
    /**
     * Read once when the class is loaded, so later changes to the user.name property do not reach
     * new Rows.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;
    NorverioTaskData td;
    /*
     *  Konstruktori 
     */

    public Izd_izdatnica_za_proizvodnjuTable(Connection conn, String sema)
    {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
    }

    /**
     * Same setup as the two-argument constructor, plus td, which storno needs. The username is
     * then taken from the object returned for "tekucagrupa", cast to NorverioGroupInfo; any
     * Throwable there, including a failed cast, is swallowed and leaves the USER_NAME default.
     */
    public Izd_izdatnica_za_proizvodnjuTable(NorverioTaskData td, Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        this.td = td;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }



    /*
     * Set data row from ResultSet record
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read only on the first call or when a different ResultSet is passed. When
        // iterating 50 rows of one query, labels and types are read once and reused for the other
        // 49.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++) {
                    // getColumnLabel is used, so SQL aliases count: a column selected as "brojdok
                    // AS x" matches no field below.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
/*
 * Matching the column names to the data fields
 */
        try {
            // Columns are matched by exact, case-sensitive label, and unknown columns are ignored.
            // A Row field whose column is absent from the query keeps its previous value, which
            // may come from an earlier row.
            int cols = colName.length;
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
                } else if (cn.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                } else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                } else if (cn.equals("intdok")) {
                    data.intdok = rs.getString(i);
                } else if (cn.equals("brojrn")) {
                    data.brojrn = rs.getString(i);
                } else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                } else if (cn.equals("iznos")) {
                    // The numeric column is read as a BigDecimal and wrapped; for a NULL column
                    // that BigDecimal is null when it is passed to the NorverioDFP constructor.
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("trebovanje")) {
                    data.trebovanje = rs.getString(i);
                } else if (cn.equals("prijemnicap")) {
                    data.prijemnicap = rs.getString(i);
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
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("potpisnik")) {
                    data.potpisnik = rs.getString(i);
                } else if (cn.equals("publickey")) {
                    data.publickey = rs.getString(i);
                } else if (cn.equals("datalen")) {
                    data.datalen = rs.getInt(i);
                } else if (cn.equals("signature")) {
                    data.signature = rs.getBytes(i);
                } else if (cn.equals("sema_knjizenja")) {
                    data.sema_knjizenja = rs.getString(i);
                } else if (cn.equals("izdao")) {
                    data.izdao = rs.getString(i);
                } else if (cn.equals("odobrio")) {
                    data.odobrio = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                }  else if (cn.equals("primio")) {
                    data.primio = rs.getString(i);
                } else if (cn.equals("povratnica")) {
                    data.povratnica = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /*
     * Insert current object data into database
     */
    @Override
    public long insertData() throws SQLException {
        // Every write goes through this stored procedure call. An existing row is never updated,
        // so each call creates a new record and returns the id chosen by the database.
        CallableStatement insProc = null;
        long id = 0;
        try {
            insProc = conn.prepareCall("{? = call norverio.izd_izdatnica_za_proizvodnju_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameter 1 is the BIGINT result. 33 inputs follow: the schema name first, then the
            // Row fields in declaration order without id.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);

            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.oblast);
            insProc.setString(5, data.kategorija);
            insProc.setString(6, data.brojnal);
            insProc.setBoolean(7, data.duguje);
            insProc.setString(8, data.grupamsg);
            insProc.setString(9, data.veza);
            insProc.setString(10, data.intdok);
            insProc.setString(11, data.brojrn);
            insProc.setString(12, data.oj);
            insProc.setBigDecimal(13, data.iznos.BigDecimalValue()); 
            insProc.setString(14, data.trebovanje);
            insProc.setString(15, data.prijemnicap);
            insProc.setBoolean(16, data.vazeci);
            insProc.setString(17, data.slike);
            insProc.setString(18, data.zvuk);
            insProc.setString(19, data.video);
            insProc.setString(20, data.username);
            // The ts slot always receives 0 rather than data.ts.
            insProc.setLong(21, 0);
            insProc.setString(22, data.host);
            insProc.setBoolean(23, data.aktivan);
            insProc.setDate(24, data.datdok);
            insProc.setString(25, data.potpisnik);
            insProc.setString(26, data.publickey);
            insProc.setInt(27, data.datalen);
            insProc.setBytes(28, data.signature);
            insProc.setString(29, data.sema_knjizenja);
            insProc.setString(30, data.izdao);
            insProc.setString(31, data.odobrio);
            insProc.setString(32, data.opis);
            insProc.setString(33, data.primio);
            insProc.setString(34, data.povratnica);
            
                
            insProc.execute();
            // The new id is only returned; data.id is left unchanged, so a caller that needs the
            // id must store it itself.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed even when execute fails, and the SQLException still reaches
            // the caller.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Output follows the result-set column order, e.g. "id=7 brojdok=A1 " ending with a
        // newline. A column with no matching field prints as its name, then = and an empty value.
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
            } else if (cn.equals("grupamsg")) {
                v = data.grupamsg;
            } else if (cn.equals("veza")) {
                v = data.veza;
            } else if (cn.equals("intdok")) {
                v = data.intdok;
            } else if (cn.equals("brojrn")) {
                v = data.brojrn;
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString(); 
            } else if (cn.equals("trebovanje")) {
                v = data.trebovanje;
            } else if (cn.equals("prijemnicap")) {
                v = data.prijemnicap;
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
                v = data.ts.toString();
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("datdok")) {
                v = data.datdok.toString();
            } else if (cn.equals("potpisnik")) {
                v = data.potpisnik;
            } else if (cn.equals("publickey")) {
                v = data.publickey;
            } else if (cn.equals("datalen")) {
                v = String.valueOf(data.datalen);
            } else if (cn.equals("signature")) {
                // A byte array prints through Object.toString, which gives its type and hash code,
                // not its contents.
                v = data.signature.toString();
            } else if (cn.equals("sema_knjizenja")) {
                v = data.sema_knjizenja;
            } else if (cn.equals("izdao")) {
                v = data.izdao;
            } else if (cn.equals("odobrio")) {
                v = data.odobrio;
            } else if (cn.equals("opis")) {
                v = data.opis;
            }   else if (cn.equals("primio")) {
                v = data.primio;
            } else if (cn.equals("povratnica")) {
                v = data.povratnica;
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /*
     * Storno/povraæaj
     */
    public void storno(String newBrojdok) throws Exception {
        // Reverses the loaded document. First, each active, valid item with the same brojdok is
        // reversed through the item table. Then a new header row is inserted under newBrojdok.
        try {
            // The item table uses the schema from td, not this.sema. This requires the td
            // constructor: with the other constructor td is null and the call throws.
            Izd_izdatnica_za_proizvodnju_stavkaTable izds = new Izd_izdatnica_za_proizvodnju_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
            // The item query reads data.brojdok before it is replaced further down, so the items
            // found belong to the original document.
            String sql = String.format("SELECT * FROM %s.izd_izdatnica_za_proizvodnju_stavka WHERE aktivan and vazeci and brojdok=?", td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
            ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[]{data.brojdok});
            // Items are reversed before the header. If a later step fails, the exception is logged
            // and thrown on, so the caller can roll back the earlier item reversals.
            try {
                while (rset.next()) {
                    // Each item row is loaded into the item table's single Row and reversed before
                    // the next row is read.
                    izds.rsToData(rset);
                    izds.storno(newBrojdok);
                }
            } finally {
                AL.closeResultSet(rset);
            }
            // Order matters: veza must copy the old brojdok before brojdok is overwritten, which
            // links the reversal row to the original.
            data.veza = data.brojdok;
            data.brojdok = newBrojdok;
            // The stored amount becomes NorverioDFP.NULA minus the original amount, and vazeci is
            // cleared below, so the reversal row is marked as not valid.
            data.iznos = NorverioDFP.NULA.subtract(data.iznos);
            data.vazeci = false;
            // Inserted as a new row; this method leaves the original header row unchanged.
            insertData();
        } catch (Exception ex) {
            AL.logException(ex,"Izd_izdatnica_za_proizvodnjuTable.storno",0);
            throw ex;
        }
    }

    /*
     * Dohvatanje za zadati brojdok
     */
    public void getIzdatnicaForSifra(String brojdok) throws Exception {
        // Only aktivan is filtered, not vazeci, so reversal rows with this brojdok can also match.
        // The query has no ORDER BY, so the database decides which of several matches is loaded.
        String sqlQuery = String.format("SELECT * FROM  %s.izd_izdatnica_za_proizvodnju WHERE aktivan and brojdok=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok});
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                // A missing document is reported as an SQLException with SQLState notfnd, which
                // callers can test instead of parsing the message.
                throw new SQLException("Nepostoji izdatnica za proizvodnju '" + brojdok + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /*
     * Podešavanjer veze
     */
    public void setVeza(String trebovanje, String zvanicniBrojDok) {
        // Picks the oldest active, valid row for this trebovanje, ordered by ts; its brojdok
        // becomes veza.
        String sql = "SELECT brojdok,ts FROM " + sema + ".izd_izdatnica_za_proizvodnju "
                + "WHERE trebovanje=? AND aktivan AND vazeci ORDER BY ts ASC LIMIT 1"; //da uzme najstariju vazeæu
        try {
            rs = AL.executePreparedQuery(conn, sql, new Object[]{trebovanje});
            if (rs.next()) {
                data.veza = rs.getString("brojdok");
            } else {
                // With no earlier valid row for this trebovanje, veza falls back to
                // zvanicniBrojDok.
                data.veza = zvanicniBrojDok;
            }
            // The link is saved by inserting a new row built from the current Row, not by updating
            // the row found above.
            insertData();
        } catch (Exception ex) {
            // Failures, including a failed insert, are logged and not thrown, so the caller cannot
            // tell whether the link was stored.
            AL.logException(ex,"Izd_izdatnica_za_proizvodnjuTable.setVeza",0);
        } finally {
            if (rs != null) {
                AL.closeResultSet(rs);
            }
        }
    }

    /* 
     * postavlja ime sheme knjiženja
     */
    public void setSemaKnjizenja(String semaknjizenja){
        try {
            // Same pattern as setVeza: one field is changed, then the whole Row is inserted as a
            // new record. An SQLException is logged and not rethrown.
            data.sema_knjizenja = semaknjizenja;
            insertData();
        } catch (SQLException ex) {
             AL.logException(ex,"Izd_izdatnica_za_proizvodnjuTable.setSemaKnjizenja",0);
        }
    }

    @Override
    public int getSifraLength() {
        // A fixed -1 for every instance. The type flags below are constant too, and only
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

    @Override
    public void setUsername(String username) {
        // Changes only the username of the current Row; the new value is sent on the next
        // insertData.
        data.username = username;

    }
}
