/*
 * Converts one record of the pop_povratnica_iz_proizvodnje_stavka table between JDBC and a single
 * mutable Row held in data. rsToData copies the current result-set row into data by matching
 * column labels, and it caches those labels per ResultSet so that consecutive rows of one query
 * reuse them. insertData sends the fields of data, with the schema first, as positional arguments
 * to a stored procedure and returns the id that the procedure yields. toString prints data only
 * for the columns that the last rsToData saw. All of these methods share data and the colName,
 * colType and rs cache, so a call to one changes what the others see.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class Pop_povratnica_iz_proizvodnje_stavkaTable implements org.norverio.library.NorverioTable {
    
    /**
     * Every field starts non-null, so insertData can run on a fresh Row without reading anything
     * first. The defaults are empty strings, zero NorverioDFP values, a 1900-01-01 date and a zero
     * timestamp. rsToData may later set string, date and timestamp fields to null when the column
     * is SQL NULL, because getString, getDate and getTimestamp return null for it.
     */
    public class Row {
        public long id = 0;
        public String brojdok = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = false;
        public boolean rezervacijautoku = true;
        public String jm = "";
        public String artikal = "";
        public org.norverio.library.NorverioDFP kolicina = new org.norverio.library.NorverioDFP(0.0);
        public String resurs = "";
        public org.norverio.library.NorverioDFP nabcena = new org.norverio.library.NorverioDFP(0.0);
        public org.norverio.library.NorverioDFP plancena = new org.norverio.library.NorverioDFP(0.0);
        public org.norverio.library.NorverioDFP prodcena = new org.norverio.library.NorverioDFP(0.0);
        public org.norverio.library.NorverioDFP mpcena = new org.norverio.library.NorverioDFP(0.0);
        public org.norverio.library.NorverioDFP proscena = new org.norverio.library.NorverioDFP(0.0);
        public org.norverio.library.NorverioDFP iznos = new org.norverio.library.NorverioDFP(0.0);
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public String pozicija = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM's user.name. The constructor replaces it with the current group's user
         * name when that lookup succeeds, and setUsername or rsToData can change it again before
         * insertData sends it.
         */
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String kontigent = "";
        public String opis = "";
        public org.norverio.library.NorverioDFP cena = new org.norverio.library.NorverioDFP(0.0);
    }
    
    /**
     * One Row is reused for every record. rsToData overwrites only the fields whose columns appear
     * in the result set, so fields missing from a query keep their defaults or the values from an
     * earlier row.
     */
    public Row data;
    
    private Connection conn;
    /**
     * The ResultSet whose metadata filled colName. rsToData compares it by reference to decide
     * whether the label cache still applies.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
    
    /**
     * Column labels of the last result set, with colName[i-1] holding JDBC column i. It is null
     * until the first rsToData and again after a failed metadata read, and while it is null
     * toString returns an empty string.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes kept parallel to colName, filled and cleared together with it.
     */
    public int[] colType = null;
    
    /**
     * Read once when the class loads, and used as the starting user name of every new Row.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    
    Class rowClass;
    
    /**
     * Stores the connection and schema that insertData uses, then tries to take the user name from
     * the "tekucagrupa" main field. Any Throwable there is swallowed, so the Row keeps USER_NAME;
     * for example, a ClassCastException when the field is not a NorverioGroupInfo.
     */
    public Pop_povratnica_iz_proizvodnje_stavkaTable (Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {
            org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
            
        }
    }
    
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * U zavisnosti od resultseta same pravi polja i u zavinosti od metapodataka
     * automatski poziva odgovarajuce metode
     */
    @Override
    public void rsToData (java.sql.ResultSet rs) throws SQLException {
        int cols;
        // Labels come from the cache when rs is the same object as last time. A new ResultSet,
        // even for the same query, forces a fresh metadata read.
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1;i<=cols;i++) {
                    // Uses getColumnLabel rather than getColumnName, so a column renamed with AS
                    // in the query matches the field named by the alias.
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                // Recorded only after all labels are read. A failed read instead nulls colName,
                // which forces a rebuild on the next call.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols=colName.length;
            // Labels are matched with exact, case-sensitive equals. A label with no field, such as
            // "ID" or "count", is skipped, and when two columns share a label the later one wins.
            for (int i=1;i<=cols;i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    // Primitive fields follow JDBC's NULL mapping: getLong and getInt give 0, and
                    // getBoolean gives false, for SQL NULL. Afterwards a NULL cannot be told apart
                    // from those values.
                    data.id=rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok=rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok=rs.getDate(i);
                } else if (cn.equals("oblast")) {
                    data.oblast=rs.getString(i);
                } else if (cn.equals("kategorija")) {
                    data.kategorija=rs.getString(i);
                } else if (cn.equals("brojnal")) {
                    data.brojnal=rs.getString(i);
                } else if (cn.equals("duguje")) {
                    data.duguje=rs.getBoolean(i);
                } else if (cn.equals("rb")) {
                    data.rb=rs.getInt(i);
                } else if (cn.equals("storno")) {
                    data.storno=rs.getBoolean(i);
                } else if (cn.equals("rezervacijautoku")) {
                    data.rezervacijautoku=rs.getBoolean(i);
                } else if (cn.equals("jm")) {
                    data.jm=rs.getString(i);
                } else if (cn.equals("artikal")) {
                    data.artikal=rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    // Numeric columns are wrapped in NorverioDFP from the BigDecimal value, keeping
                    // the database scale.
                    data.kolicina=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("resurs")) {
                    data.resurs=rs.getString(i);
                } else if (cn.equals("nabcena")) {
                    data.nabcena=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("plancena")) {
                    data.plancena=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena")) {
                    data.prodcena=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mpcena")) {
                    data.mpcena=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("proscena")) {
                    data.proscena=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznos")) {
                    data.iznos=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla=rs.getString(i);
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra=rs.getString(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija=rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci=rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike=rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk=rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video=rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username=rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts=rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host=rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan=rs.getBoolean(i);
                } else if (cn.equals("kontigent")) {
                    data.kontigent=rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis=rs.getString(i);
                } else if (cn.equals("cena")) {
                    data.cena=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                }
            }
        } catch (SQLException ex) {
            // Read failures go to the caller. Fields assigned before the failing column already
            // hold the new row's values, so data can be a mix of the new row and the previous one.
            throw ex;
        }
    }

    /**
     * Pravi CallableStatement i poziva proceduru za insert
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id=0;
        try {
            // Placeholder 1 is the procedure's BIGINT result and placeholders 2 to 35 are its 34
            // inputs. The positions follow the Row field order without id, so adding a column
            // means adding a "?" and renumbering every later setter.
            insProc = conn.prepareCall("{? = call norverio.pop_povratnica_iz_proizvodnje_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema is an argument of the procedure, while the procedure itself is always
            // called in schema norverio.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            // Each index must match the procedure's parameter position. A shifted index passes a
            // value to the wrong argument, or fails on a type mismatch.
            insProc.setInt(9, data.rb);
            insProc.setBoolean(10, data.storno);
            insProc.setBoolean(11, data.rezervacijautoku);
            insProc.setString(12, data.jm);
            insProc.setString(13, data.artikal);
            insProc.setBigDecimal(14, data.kolicina.BigDecimalValue());
            insProc.setString(15, data.resurs);
            insProc.setBigDecimal(16, data.nabcena.BigDecimalValue());
            insProc.setBigDecimal(17, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(18, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(19, data.mpcena.BigDecimalValue());
            insProc.setBigDecimal(20, data.proscena.BigDecimalValue());
            insProc.setBigDecimal(21, data.iznos.BigDecimalValue());
            insProc.setString(22, data.tip_izbora_artikla);
            insProc.setString(23, data.izbornasifra);
            insProc.setString(24, data.pozicija);
            insProc.setBoolean(25, data.vazeci);
            insProc.setString(26, data.slike);
            insProc.setString(27, data.zvuk);
            insProc.setString(28, data.video);
            insProc.setString(29, data.username);
            // Position 30 is where ts sits in Row order, between username and host. It receives
            // the constant 0 rather than data.ts.
            insProc.setLong(30, 0);
            insProc.setString(31, data.host);
            insProc.setBoolean(32, data.aktivan);
            insProc.setString(33, data.kontigent);
            insProc.setString(34, data.opis);
            insProc.setBigDecimal(35, data.cena.BigDecimalValue());
            insProc.execute();
            // The new id is only returned. data.id is not updated, so a caller that needs the id
            // in the Row must assign it.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs whether execute succeeds or throws, so the statement is closed on both paths.
            if (insProc != null) {
                insProc.close();
            }
            insProc=null;
        }
        return id;
    }

    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Walks the labels of the last result set in their order and writes "name=value " for
        // each. For example, after a query of id and rb with id 7 and rb 2, the output is "id=7
        // rb=2 " followed by a newline. Fields set directly but absent from that result set are
        // not shown, and a label with no field prints as "label= ".
        for (int i=0;i<colName.length;i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("datdok")) {
                // String.valueOf prints a null date as "null" instead of throwing. Null string
                // fields also print as "null" through the concatenation below.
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
            } else if (cn.equals("jm")) {
                v = data.jm;
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("resurs")) {
                v = data.resurs;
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
            } else if (cn.equals("tip_izbora_artikla")) {
                v = data.tip_izbora_artikla;
            } else if (cn.equals("izbornasifra")) {
                v = data.izbornasifra;
            } else if (cn.equals("pozicija")) {
                v = data.pozicija;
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
            } else if (cn.equals("kontigent")) {
                v = data.kontigent;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("cena")) {
                v = data.cena.toString();
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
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
