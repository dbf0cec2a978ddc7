/*
 * Maps rows of the schema-qualified artikli_cene_kupac_domaci table into one reusable Row and
 * writes new rows through a database function. The lookup methods run a query, take only the first
 * returned row and hand it to rsToData, which fills data by matching column labels. Those labels
 * are cached in colName and colType and later drive toString. insertData sends the current
 * contents of data and returns the id the function produces. One instance shares data, the label
 * cache and the connection across calls, so each successful lookup overwrites what the previous
 * one loaded.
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
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Artikli_cene_kupac_domaciTable implements NorverioTable {    
    /**
     * Single buffer reused by every lookup; rsToData overwrites only the fields whose columns
     * appear in the result set, so fields missing from a query keep their earlier values.
     */
    public Row data;
    private Connection conn;
    /**
     * Result set whose metadata is held in colName and colType; it is compared by identity, so a
     * new ResultSet object triggers a fresh metadata read even for the same query.
     */
    private java.sql.ResultSet rs = null;
    /**
     * Schema name spliced into each SQL text and passed as the first argument of the insert
     * function.
     */
    private String sema;
    /**
     * Column labels of the last result set read, index-aligned with colType; null until rsToData
     * succeeds, and toString returns an empty string while it is null.
     */
    public String [] colName=null;
    public int [] colType=null;

    /**
     * Default for Row.username, kept when the constructor cannot get a user name from the current
     * group.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    /**
     * Field defaults apply to a fresh table object: empty strings, zero price, a 1900-01-01 price
     * date, ts at the epoch and both flags true.
     */
    public class Row {
        public long                id = 0L;
        public String              kupac = "";
        public String              sifra = "";
        public String              tippak = "";
        public NorverioDFP            cena = new NorverioDFP(0.);
        public Date               datumcenovnikado = Date.valueOf("1900-01-01");
        public String              kupsifart = "";
        public boolean             vazeci = true;
        public String              slike = "";
        public String              zvuk = "";
        public String              video = "";
        public String              username = USER_NAME;
        public Timestamp           ts = new Timestamp(0L);
        public String              host = "";
        public boolean             aktivan = true;
        
    } 
    
    /**
     * Packaging types, each carrying a one-character code string.
     */
    public static enum Enum {
        POTROSACKA_JEDINICA("1"),
        KOMERCIJALNA_JEDINICA("2"),
        TRANSPORTNA_JEDINICA("3"),
        PALETA("4"),
        KONTEJNER("5"),
        PORODIČNO_PAKOVANJE("0");

        private final String val;
        private Enum (String val) {this.val = val;}
        public String getValue() {return val;}

        /**
         * Reverse lookup by exact string match, for example "4" gives PALETA; null or any other
         * string, including " 4", gives null.
         */
        public static Enum getEnum(String ime) {
            if(ime==null) return null;
            
            if( ime.equals("1")) {
                return POTROSACKA_JEDINICA;
            } else 
            if( ime.equals("2")) {
                return KOMERCIJALNA_JEDINICA;
            } else 
            if( ime.equals("3")) {
                return TRANSPORTNA_JEDINICA;
            } else 
            if( ime.equals("4")) {
                return PALETA;
            } else 
            if( ime.equals("5")) {
                return KONTEJNER;
            } else 
            if( ime.equals("0")) {
                return PORODIČNO_PAKOVANJE;
            }
            return null;
        }
        
        
    }
    
        


    /**
     * The connection is only stored here, never opened or closed by this class, so its lifetime
     * belongs to the caller.
     */
    public Artikli_cene_kupac_domaciTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;        
        rowClass = Row.class;
        try {
            // Any failure, including a missing or differently typed tekucagrupa entry, is
            // swallowed, leaving username at the system user name.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");           
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {};
    }    
    
    /**
     * Reads only the current row, so the caller must already have positioned rs with next().
     */
    @Override 
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
        
        try {
        int cols;
        int i;
        String cn;
 
        // column metadata is read once per result set and reused
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];

                for (i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }

                // Stored only after both arrays are filled, so a failed metadata read leaves no
                // identity match for the next call.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        
        cols = colName.length;
        
        // Columns are matched by label with case-sensitive equals; labels not listed here, such as
        // aliases, are ignored, and boolean columns that are SQL NULL read as false.
        for (i = 1; i <= cols; i++) {
            cn = colName[i - 1];

            if (cn.equals("id")) {
                data.id = rs.getLong(i);
            } else
            if (cn.equals("kupac")) {
                data.kupac = rs.getString(i);
            } else if (cn.equals("sifra")) {
                data.sifra = rs.getString(i);
            } else if (cn.equals("tippak")) {
                data.tippak = rs.getString(i);
            } else if (cn.equals("cena")) {
                // A SQL NULL price is passed on to NorverioDFP as a null BigDecimal; string and date
                // columns become null in the same way, replacing the non-null defaults.
                data.cena = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("datumcenovnikado")) {
                data.datumcenovnikado = rs.getDate(i);
            } else if (cn.equals("kupsifart")) {
                data.kupsifart = rs.getString(i);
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
            }
        }
        
        }
        catch (java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    //kupac, sifra, tippak, cena, datumcenovnikado, kupsifart, vazeci, slike, zvuk, video, username, ts, host, aktivan
    @Override
    public long insertData() throws java.sql.SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Sixteen placeholders: the function's bigint result first, then the schema and
            // fourteen values in the column order listed above; data.id is not sent.
            insProc = conn.prepareCall("{? = call norverio.artikli_cene_kupac_domaci_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, this.sema);
            insProc.setString(3, data.kupac);
            insProc.setString(4, data.sifra);
            insProc.setString(5, data.tippak);
            insProc.setBigDecimal(6, data.cena.BigDecimalValue());
            insProc.setDate(7, data.datumcenovnikado);
            insProc.setString(8, data.kupsifart);
            insProc.setBoolean(9, data.vazeci);
            insProc.setString(10, data.slike);
            insProc.setString(11, data.zvuk);
            insProc.setString(12, data.video);
            insProc.setString(13, data.username);
            // The timestamp argument is always zero, so the value in data.ts is not sent.
            insProc.setLong(14, 0L); //ts
            insProc.setString(15, data.host);
            insProc.setBoolean(16, data.aktivan);
            insProc.execute();
            // The new id is returned to the caller but not copied into data.id.
            id = insProc.getLong(1);
        } catch (java.sql.SQLException ex) {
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
        
        if(colName == null) return "";
        
        StringBuffer sb = new StringBuffer();
        // Walks columns in the order of the last result set, e.g. labels id and kupac holding 5
        // and K1 give "id=5 kupac=K1 " followed by a newline; a null string field prints as null
        // and an unknown label prints an empty value.
        for(int i=0; i<colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else
            if (cn.equals("kupac")) {
                v = data.kupac;
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("tippak")) {
                v = data.tippak;
            } else if (cn.equals("cena")) {
                v = data.cena.toString();
            } else if (cn.equals("datumcenovnikado")) {
                v = data.datumcenovnikado.toString();
            } else if (cn.equals("kupsifart")) {
                v = data.kupsifart;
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
            }            
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }    
    
    /**
     * Loads the active row with the given id into data, with the id formatted into the SQL as a
     * number; if none matches, or the query fails and is logged, data keeps its previous contents.
     */
    public void getPakovanjeForID(long id) {
        String sqlQuery = String.format("SELECT * FROM %s.artikli_cene_kupac_domaci WHERE aktivan and id=%d", sema, id);

        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            if (stmt != null) try { stmt.close(); } catch (SQLException e) { AL.logException(e); }
        }            
    }
    
    /**
     * Like the id lookup but matches kupac and sifra through bound parameters; if several active
     * rows match, only the first one returned is loaded, and the query sets no order.
     */
    public void getPakovanjeForKupacAndArtikal(String kupac, String artikal) {
        String sqlQuery = String.format("SELECT * FROM %s.artikli_cene_kupac_domaci WHERE aktivan and kupac=? and sifra=?", sema);

        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, kupac);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            if (stmt != null) try { stmt.close(); } catch (SQLException e) { AL.logException(e); }
        }            
    }

    /**
     * Tells whether any active, valid row for the buyer and article with tippak '10' and a price
     * date on or before datumCeneDo exists; nothing is loaded into data.
     */
    public boolean postojiCenaZaPorodicnoPakovanje(String sifraKupca, String sifraArtikla, Date datumCeneDo) {
        boolean postojiPotrosackoPakovanje = true;
        ResultSet rset = null;
        
        String sqlQuery = String.format("SELECT * FROM  %s.artikli_cene_kupac_domaci WHERE aktivan and vazeci and kupac=? and sifra=? and datumcenovnikado<=? and tippak='10' order by datumcenovnikado desc", sema);
        
        try {
            rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraKupca, sifraArtikla, datumCeneDo});

            // An empty result gives false; if the query throws, the error is logged and the method
            // falls through to return true.
            if (rset.next()) {
            } else {
                return false;
            }
        } catch (Exception e) {
            AL.logException(e);
        } finally {
            AL.closeResultSet(rset);
        }

        return postojiPotrosackoPakovanje;
    }

    /**
     * Loads the newest valid, active price whose datumcenovnikado is not after datumCeneDo; the
     * descending sort puts the latest such date first, so with price dates in March and June and a
     * limit in July the June row is loaded.
     */
    public void getCenaForKupacArtikalDatum(String sifraKupca, String sifraArtikla, Date datumCeneDo) {
        String sqlQuery = String.format("SELECT * FROM %s.artikli_cene_kupac_domaci WHERE aktivan and vazeci and kupac=? and sifra=? and datumcenovnikado<=?  order by datumcenovnikado desc", sema);

        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, sifraKupca);
            stmt.setString(2, sifraArtikla);
            stmt.setDate(3, datumCeneDo);
            rset = stmt.executeQuery();

            if (rset.next()) {
               rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            if (stmt != null) try { stmt.close(); } catch (SQLException e) { AL.logException(e); }
        }
    }        
    
    /**
     * Replaces the user name chosen by the constructor; it is sent with the next insertData.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Fixed answers to the NorverioTable interface, the same for every instance: -1 as the sifra
     * length and only the alphanumeric check true.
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
}
