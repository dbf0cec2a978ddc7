/*
 * Maps rows of the schema-qualified inn_interni_nalog_nabavka_stavka table to and from a single
 * mutable Data record. Reads go through rsToData, which caches the result set's column labels and
 * copies each recognised column into data; toString then prints exactly those cached columns.
 * Inserts go through a stored procedure in the norverio schema that receives the target schema as
 * an argument and returns the new id. The query helpers fill this object's data, build one new
 * object per row, or return a computed value, and all of them share the connection and schema
 * given to the constructor.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioTable;

public class Inn_interni_nalog_nabavka_stavkaTable implements NorverioTable {
    /**
     * The current row. rsToData, insertData, toString and primljeneSveStavke all read or write
     * this one instance, so an object describes one row at a time.
     */
    public Data data;
    private Connection conn;
    /**
     * Result set whose metadata is cached in colName and colType; rsToData compares it by
     * reference to decide whether to read the column list again.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the cached result set, in column order, with colType holding the matching
     * java.sql.Types codes at the same index. Both stay null until the first rsToData call.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads, and used as the fallback username for every new Data record.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Every field starts with a non-null default (empty strings, 1900-01-01 for the date, the
     * epoch for ts, true for all flags), so a freshly built record can be inserted without setting
     * each field.
     */
    public class Data {
        public  Data(){
            
        }
        public long id = 0;
        public String brojdok = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = true;
        public boolean rezervacijautoku = true;
        public String artikal = "";
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public String pozicija = "";
        public String opis = "";
        public NorverioDFP narucena_kolicina=new NorverioDFP(0.);
        public NorverioDFP nabavljena_kolicina=new NorverioDFP(0.);
        public String kontigent = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * The username starts as the operating-system user and is replaced by the current group's user
     * name if AL.getMainField returns a group. Any Throwable is swallowed, including a
     * ClassCastException or a NullPointerException when no group is set, and the system user name
     * then stays.
     */
    public Inn_interni_nalog_nabavka_stavkaTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try {
            org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (java.lang.Throwable t) {
        }

    }
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again only for a new result set, so reading many rows of the same
        // result set costs one metadata lookup.
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Columns are matched by label, so a query may select any subset of columns in any
            // order. Unmatched labels are skipped, and fields with no column keep their previous
            // values.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else  if (cn.equals("brojdok")) {
                     data.brojdok = rs.getString(i);
                } else  if (cn.equals("datdok")) {
                     data.datdok = rs.getDate(i);
                } else  if (cn.equals("oblast")) {
                     data.oblast = rs.getString(i);
                } else  if (cn.equals("kategorija")) {
                     data.kategorija = rs.getString(i);
                } else  if (cn.equals("brojnal")) {
                     data.brojnal = rs.getString(i);
                } else  if (cn.equals("duguje")) {
                     data.duguje = rs.getBoolean(i);
                } else  if (cn.equals("rb")) {
                     data.rb = rs.getInt(i);
                } else  if (cn.equals("storno")) {
                     data.storno = rs.getBoolean(i);
                } else  if (cn.equals("rezervacijautoku")) {
                     data.rezervacijautoku = rs.getBoolean(i);
                } else  if (cn.equals("artikal")) {
                     data.artikal = rs.getString(i);
                } else  if (cn.equals("tip_izbora_artikla")) {
                     data.tip_izbora_artikla = rs.getString(i);
                } else  if (cn.equals("izbornasifra")) {
                     data.izbornasifra = rs.getString(i);
                } else  if (cn.equals("pozicija")) {
                     data.pozicija = rs.getString(i);
                } else  if (cn.equals("opis")) {
                     data.opis = rs.getString(i);
                } else  if (cn.equals("narucena_kolicina")) {
                     // A SQL NULL quantity is passed to NorverioDFP as a null BigDecimal. String and
                     // date columns can likewise become null, while getBoolean and getInt turn
                     // NULL into false and 0.
                     data.narucena_kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else  if (cn.equals("nabavljena_kolicina")) {
                     data.nabavljena_kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else  if (cn.equals("kontigent")) {
                     data.kontigent = rs.getString(i);
                } else  if (cn.equals("vazeci")) {
                     data.vazeci = rs.getBoolean(i);
                } else  if (cn.equals("slike")) {
                     data.slike = rs.getString(i);
                } else  if (cn.equals("zvuk")) {
                     data.zvuk = rs.getString(i);
                } else  if (cn.equals("video")) {
                     data.video = rs.getString(i);
                } else  if (cn.equals("username")) {
                     data.username = rs.getString(i);
                } else  if (cn.equals("ts")) {
                     data.ts = rs.getTimestamp(i);
                } else  if (cn.equals("host")) {
                     data.host = rs.getString(i);
                } else  if (cn.equals("aktivan")) {
                     data.aktivan = rs.getBoolean(i);
                }
        
        
            }
        } catch (java.sql.SQLException ex) {
            throw ex;
        }
    }

    /**
     * Returns the id produced by the procedure without writing it into data.id. The statement is
     * closed in finally, whether execute succeeds or throws.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0l;
        try {
            String sc = "{? = call norverio.inn_interni_nalog_nabavka_stavka_insert(" +
"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"+")}";
            insProc = conn.prepareCall(sc);
            // Index 1 is the procedure's return value and the inputs start at index 2, so each
            // field's index is its position in the argument list plus one.
            insProc.registerOutParameter(1, Types.BIGINT);
            // The schema is sent as the first procedure argument instead of being formatted into
            // the SQL. The procedure itself is always called from the norverio schema.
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
                insProc.setString(15, data.pozicija); 
                insProc.setString(16, data.opis); 
                insProc.setBigDecimal(17, data.narucena_kolicina.BigDecimalValue());
                insProc.setBigDecimal(18, data.nabavljena_kolicina.BigDecimalValue());
                insProc.setString(19, data.kontigent); 
                insProc.setBoolean(20, data.vazeci); 
                insProc.setString(21, data.slike); 
                insProc.setString(22, data.zvuk); 
                insProc.setString(23, data.video); 
                insProc.setString(24, data.username); 
                // The ts slot is always sent as 0 rather than data.ts.
                insProc.setLong(25, 0l);
                insProc.setString(26, data.host); 
                insProc.setBoolean(27, data.aktivan); 
            insProc.execute();
            id = insProc.getLong(1);
        } catch (java.sql.SQLException e) {
            throw e;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }
    /**
     * Prints only the columns cached by the last rsToData, as name=value pairs separated by spaces
     * and ending in a newline. Before any row is read it returns an empty string.
     */
    public String toString(){    
    if (colName == null) { 
        return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i=0; i<colName.length; i++){
        String cn = colName[i];
        String v = "";
        if (cn.equals("id")) {
            v = String.valueOf(data.id);
        } else  if (cn.equals("brojdok")) {
            v = data.brojdok;
        } else  if (cn.equals("datdok")) {
            // This prints null if the row had a NULL date. The same holds for ts, while NULL
            // quantities throw NullPointerException.
            v = String.valueOf(data.datdok);
        } else  if (cn.equals("oblast")) {
            v = data.oblast;
        } else  if (cn.equals("kategorija")) {
            v = data.kategorija;
        } else  if (cn.equals("brojnal")) {
            v = data.brojnal;
        } else  if (cn.equals("duguje")) {
            v = String.valueOf(data.duguje);
        } else  if (cn.equals("rb")) {
            v = String.valueOf(data.rb);
        } else  if (cn.equals("storno")) {
            v = String.valueOf(data.storno);
        } else  if (cn.equals("rezervacijautoku")) {
            v = String.valueOf(data.rezervacijautoku);
        } else  if (cn.equals("artikal")) {
            v = data.artikal;
        } else  if (cn.equals("tip_izbora_artikla")) {
            v = data.tip_izbora_artikla;
        } else  if (cn.equals("izbornasifra")) {
            v = data.izbornasifra;
        } else  if (cn.equals("pozicija")) {
            v = data.pozicija;
        } else  if (cn.equals("opis")) {
            v = data.opis;
        } else  if (cn.equals("narucena_kolicina")) {
            v = data.narucena_kolicina.toString();
        } else  if (cn.equals("nabavljena_kolicina")) {
            v = data.nabavljena_kolicina.toString();
        } else  if (cn.equals("kontigent")) {
            v = data.kontigent;
        } else  if (cn.equals("vazeci")) {
            v = String.valueOf(data.vazeci);
        } else  if (cn.equals("slike")) {
            v = data.slike;
        } else  if (cn.equals("zvuk")) {
            v = data.zvuk;
        } else  if (cn.equals("video")) {
            v = data.video;
        } else  if (cn.equals("username")) {
            v = data.username;
        } else  if (cn.equals("ts")) {
            v = String.valueOf(data.ts);
        } else  if (cn.equals("host")) {
            v = data.host;
        } else  if (cn.equals("aktivan")) {
            v = String.valueOf(data.aktivan);
        }
        sb.append(cn).append("=").append(v).append(" ");        
    }
    sb.append("\n");
    return sb.toString();
    }


// Vraca listu stavki naloga za nabavku za zadati broj dokumenta
    public ArrayList<Inn_interni_nalog_nabavka_stavkaTable> getStavkeNalogaZaNabavku(String brojDok) throws SQLException {
        // Only the schema is formatted into the text, and the document number is bound as a
        // parameter. Rows come back ordered by rb.
        String query = String.format("select * from %s.inn_interni_nalog_nabavka_stavka "
                + "where aktivan and vazeci and brojdok = ? order by rb ", sema);
        ArrayList<Inn_interni_nalog_nabavka_stavkaTable> lista = new ArrayList<Inn_interni_nalog_nabavka_stavkaTable>();
        PreparedStatement pstmt = conn.prepareStatement(query);
        try {
            pstmt.setString(1, brojDok);
            ResultSet rset = pstmt.executeQuery();
            while (rset.next()) {
                // Each row gets its own table object on the same connection and schema, so each
                // one reads the metadata in its own rsToData. No match gives an empty list.
                Inn_interni_nalog_nabavka_stavkaTable stavka = new Inn_interni_nalog_nabavka_stavkaTable(conn, sema);
                stavka.rsToData(rset);
                lista.add(stavka);
            }
            rset.close();
        } finally {
            pstmt.close();
        }

        return lista;
    }	
	
    /**
     * Returns the next item number for a document, one more than the largest rb among its active,
     * valid items. For example, existing rb values 1, 2 and 5 give a max of 5 and a result of 6.
     */
    public int dodeliRbStavke(String brojDok) {
        int rb = 0;
        String query;
        ResultSet rset = null;
        query = String.format("SELECT max(rb) as maximum FROM %s.inn_interni_nalog_nabavka_stavka "
				+ "WHERE aktivan and vazeci       and brojdok = ? ", sema);
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(query);
				pstmt.setString(1, brojDok);
				rset = pstmt.executeQuery();
				if (rset.next()) {
					// With no matching rows max(rb) is NULL, getInt turns it into 0, and the
					// method returns 1. If the query throws, the exception is only logged and the
					// result is also 1.
					rb = rset.getInt("maximum");
				}				
				
			} catch (SQLException ex) {
				AL.logException(ex, "Inn_interni_nalog_nabavka_stavkaTable dodeliRbStavke", 0);
			} finally {
				if (rset != null) {
					try { rset.close(); } catch (Exception e) {}
				}
				if (pstmt != null) {
					try { pstmt.close(); } catch (Exception e) {}
				}
			}
        rb++;
        return rb;
    }

    /**
     * Deactivates rather than deletes: the matching item gets aktivan=false and stays in the
     * table. No match changes nothing and raises no error.
     */
    public void brisiStavkuNalogaZaNabavku(String brojDok, int rb) throws SQLException {
        String sqlQuery = String.format("UPDATE %s.inn_interni_nalog_nabavka_stavka "
                + "SET aktivan=false WHERE aktivan AND vazeci AND brojdok = ? and rb = %d ", sema, rb);
        PreparedStatement stmt1 = null;
        try {
            stmt1 = conn.prepareStatement(sqlQuery);
            stmt1.setString(1, brojDok);
            stmt1.execute();
        } catch (SQLException e) {
            throw e;
        } finally {
            if (stmt1 != null) {
                try { stmt1.close(); stmt1 = null; } catch (Exception e) {}
            }
        }
    }

    /**
     * Besides returning a message, this loads the newest matching row into this object's data and
     * caches its columns. The query does not fix which row wins among equal datdok values.
     */
    public String getLastNalogForArtikal(String artikal) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.inn_interni_nalog_nabavka_stavka WHERE aktivan and vazeci "
                + "and artikal=? order by datdok desc limit 1 ", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        String brojDok = "";
        java.sql.Date datumDok = null;
        String dat = "";
        String poruka = "";
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, artikal);
        rset = stmt.executeQuery();
        if (rset.next()) {
            // Pronadjen nalog
            rsToData(rset);
            brojDok = data.brojdok;
            datumDok = data.datdok;
            // Keeps the text from character 18 on. A brojdok shorter than 18 characters makes
            // substring throw StringIndexOutOfBoundsException.
            brojDok = brojDok.substring(18);
            // The date is formatted through the 00.00.0000 mask of NorverioPrintSupport.picture.
            dat = NorverioPrintSupport.picture(datumDok,NorverioPrintSupport.FORMATS.DATE,"00.00.0000");
            
            poruka = "Za artikal " + artikal + " poslednji interni nalog za nabavku koji je izradjen je nalog broj " + brojDok + " datuma " + dat;
        } else {
            poruka = "Za artikal " + artikal + " do sada nije izradjen nijedan interni nalog za nabavku.";
        }

        // Zatvaranje resursa
        if (rset != null) {
            try { rset.close(); rset = null; } catch (Exception e) {}
        }
        if (stmt != null) {
            try { stmt.close(); stmt = null; } catch (Exception e) {}
        }
        return poruka;
    }
        /**
     * Vraca stavku naloga za nabavku za prosledjeni broj dokumenta i zahtevani
     * artikal. <em>zaustavlja se u prvom zapisu</em>
     *
     * @param brojdok broj dokumenta
     * @param artikal artikal o kom se radi
     * @throws java.lang.Exception ako nije pronadjen zahtev ili druga greska
     */
    public void getStavkaNalogaZaNabavkuForBrojDokArtikal(String brojdok, String artikal) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.inn_interni_nalog_nabavka_stavka WHERE aktivan and vazeci "
                + "and brojdok=? and artikal=?", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, brojdok);
        stmt.setString(2, artikal);
        rset = stmt.executeQuery();
        boolean next = rset.next();
        if (next) {
            rsToData(rset);
        } else {
            throw new Exception("Nije pronadjen nalog za nabavku: " + brojdok + " za artikal: " + artikal);
        }
        // Zatvaranje resursa
        if (rset != null) {
            try { rset.close(); rset = null; } catch (Exception e) {}
        }
        if (stmt != null) {
            try { stmt.close(); stmt = null; } catch (Exception e) {}
        }
    }
    /**
     * Reads the document number from data.brojdok, so a row of the document must be loaded or
     * brojdok set first. Returns true when no active, valid item of that document has
     * nabavljena_kolicina equal to 0. For example, quantities 5 and 0 give false, while 5 and 3
     * give true. A document with no items also gives true, and a NULL quantity does not match =0,
     * so it counts as received.
     */
    public boolean primljeneSveStavke() throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.inn_interni_nalog_nabavka_stavka WHERE aktivan and vazeci "
                + "and brojdok=? and nabavljena_kolicina=0", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, data.brojdok);
        rset = stmt.executeQuery();
        boolean primljeneSveStavke = false;
        if (rset.next()) {
            primljeneSveStavke = false;
        } else {
            primljeneSveStavke = true;
        }

        // Zatvaranje resursa
        if (rset != null) {
            try { rset.close(); rset = null; } catch (Exception e) {}
        }
        if (stmt != null) {
            try { stmt.close(); stmt = null; } catch (Exception e) {}
        }
        return primljeneSveStavke;
    }
    @Override
    public void setUsername(String _username) {
        data.username = _username;
    }

    @Override
    public int getSifraLength() {
        // This table reports -1 as its code length, and isAlphaNumeric is the only one of the
        // three character-class checks returning true.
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
