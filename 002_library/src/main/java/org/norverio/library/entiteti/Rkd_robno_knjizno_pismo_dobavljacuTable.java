/*
 * Maps one row of the rkd_robno_knjizno_pismo_dobavljacu table, in a schema chosen by the caller,
 * onto the public RowData buffer and back. Rows come in through rsToData, either from a caller's
 * ResultSet or from getForBrojDok, which looks a row up by document number. rsToData caches the
 * result set's column labels in colName and colType, and toString reuses that cache to print only
 * those columns. insertData sends the whole buffer to a database function in the norverio schema
 * and returns the id it produces, while getNoviBrojNaloga builds the next document number from the
 * highest counter already stored. The connection belongs to the caller and is never closed here.
 */
package org.norverio.library.entiteti;

import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one RowData plus the column cache shared by rsToData and toString, so a single instance
 * represents one row at a time and is not shared state safe for concurrent use by separate rows.
 */
public class Rkd_robno_knjizno_pismo_dobavljacuTable implements NorverioTable {

    /**
     * The single row buffer. rsToData overwrites only the fields whose columns appear in the
     * result set, so every other field keeps its previous value. insertData reads all fields
     * except id and ts.
     */
    public RowData data;
    private java.sql.Connection conn;
    /**
     * The last ResultSet whose metadata was read. It is compared by reference, so labels are read
     * again only when a different ResultSet object is passed.
     */
    private java.sql.ResultSet rs = null;
    /**
     * Schema name. It is formatted straight into the query text of getNoviBrojNaloga and
     * getForBrojDok and is passed as the first argument of the insert function.
     */
    private String sema;
    /**
     * Column labels in result-set order. The array stays null until rsToData first reads metadata,
     * and toString returns an empty string while it is null.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes, stored in parallel with colName at the same indexes.
     */
    public int[] colType = null;
    /**
     * Operating-system user name read once from the JVM property. It is the default for
     * RowData.username until the constructor or setUsername replaces it.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    /**
     * Set to RowData.class by the constructor.
     */
    Class dataClass;

    // Row of rkd_robno_knjizno_pismo_dobavljacu
    public class RowData {

        /**
         * Filled only by rsToData. insertData does not send this field, and the id it returns is
         * not written back here.
         */
        public long id = 0;
        public String brojdok = "";
        /**
         * Defaults to 1900-01-01 rather than null, so a fresh buffer always carries a date.
         */
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public String grupamsg = "";
        public String veza = "";
        public String intdok = "";
        public String potpisnik = "";
        public String publickey = "";
        public int datalen = 0;
        /**
         * Starts as an empty array, but rsToData stores null for an SQL NULL value. toString
         * prints the array reference through String.valueOf, not its bytes.
         */
        public byte[] signature = new byte[0];
        public String dobavljac = "";
        public long id_dobavljac = 0;
        public String prijemnica = "";
        public long id_prijemnice = 0;
        /**
         * Every NorverioDFP field starts at 0.0 and is turned into a BigDecimal through
         * BigDecimalValue when inserted.
         */
        public NorverioDFP vrednost = new NorverioDFP(0.0);
        public NorverioDFP vrednost0 = new NorverioDFP(0.0);
        public NorverioDFP vrednost1 = new NorverioDFP(0.0);
        public NorverioDFP vrednost2 = new NorverioDFP(0.0);
        public NorverioDFP vrednost3 = new NorverioDFP(0.0);
        public NorverioDFP rabat0 = new NorverioDFP(0.0);
        public NorverioDFP rabat1 = new NorverioDFP(0.0);
        public NorverioDFP rabat2 = new NorverioDFP(0.0);
        public NorverioDFP rabat3 = new NorverioDFP(0.0);
        public NorverioDFP rabat = new NorverioDFP(0.0);
        public NorverioDFP iznosbp0 = new NorverioDFP(0.0);
        public NorverioDFP iznosbp1 = new NorverioDFP(0.0);
        public NorverioDFP iznosbp2 = new NorverioDFP(0.0);
        public NorverioDFP iznosbp3 = new NorverioDFP(0.0);
        public NorverioDFP iznosbp = new NorverioDFP(0.0);
        public NorverioDFP porez1 = new NorverioDFP(0.0);
        public NorverioDFP porez2 = new NorverioDFP(0.0);
        public NorverioDFP porez3 = new NorverioDFP(0.0);
        public NorverioDFP porez = new NorverioDFP(0.0);
        public NorverioDFP iznos0 = new NorverioDFP(0.0);
        public NorverioDFP iznos1 = new NorverioDFP(0.0);
        public NorverioDFP iznos2 = new NorverioDFP(0.0);
        public NorverioDFP iznos3 = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String potpisnik_kp = "";
        public String sema_knjizenja = "";
        public String napomena = "";
        public long id_napomena = 0;
        public String tipoz = "";
        public String knjizenje_izvrseno_u_narednoj_godini = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Default user for a new row. The constructor may replace it with the current group's user
         * name.
         */
        public String username = USER_NAME;
        /**
         * Starts at the epoch. insertData sends the long 0 in this column's position instead of
         * this value.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        /**
         * getNoviBrojNaloga and getForBrojDok only see rows where both this flag and vazeci are
         * true.
         */
        public boolean aktivan = true;
    }
    // end of rkd_robno_knjizno_pismo_dobavljacu data


    public Rkd_robno_knjizno_pismo_dobavljacuTable(java.sql.Connection conn, String sema) {
        // Every field starts at its declared default until rsToData or the caller overwrites it.
        data = new RowData();
        this.conn = conn;
        this.sema = sema;
        dataClass = RowData.class;

        try {
            // Reads the current group from AL's main fields to take its user name. Any Throwable
            // is swallowed, whether from a missing field, a different type or a null result, and
            // username then stays USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable e) {
        }

    }

    /**
     * Copies the ResultSet's current row into data, so the caller must already have moved rs onto
     * a row. Columns are matched by label with exact, case-sensitive equals. Labels that name no
     * field are ignored, and fields with no matching column are left unchanged.
     */
    public void rsToData(java.sql.ResultSet rs) throws SQLException {
        
        // First set current column names 
        if (colName == null || this.rs != rs) {
            // Metadata is read only on the first call or when a different ResultSet arrives, which
            // saves the label lookup when the same set is walked row by row.
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Uses the label rather than the column name, so a column aliased in the
                    // SELECT is matched under its alias.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }       // Assign current resultset to check it changes
                // The reference is stored only after every label is read, so a metadata failure
                // leaves the previous ResultSet recorded.
                this.rs = rs; 
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        // Then set data
        try {

        // Walks the cached labels in order. For example, with labels {"id","brojdok"}, i=1 reads a
        // long into data.id and i=2 reads a string into data.brojdok, and all other fields keep
        // their values.
        int cols = colName.length;
        for (int i = 1; i <= cols; i++) {
            String cn = colName[i-1];

        // The getters follow JDBC rules for SQL NULL. Strings, dates, timestamps and bytes become
        // null, numbers 0 and booleans false. The NorverioDFP fields receive whatever NorverioDFP builds
        // from a null BigDecimal.
        if (cn.equals("id")) data.id = rs.getLong(i);
        else
        if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
        else
        if (cn.equals("datdok")) data.datdok = rs.getDate(i);
        else
        if (cn.equals("oblast")) data.oblast = rs.getString(i);
        else
        if (cn.equals("kategorija")) data.kategorija = rs.getString(i);
        else
        if (cn.equals("brojnal")) data.brojnal = rs.getString(i);
        else
        if (cn.equals("duguje")) data.duguje = rs.getBoolean(i);
        else
        if (cn.equals("grupamsg")) data.grupamsg = rs.getString(i);
        else
        if (cn.equals("veza")) data.veza = rs.getString(i);
        else
        if (cn.equals("intdok")) data.intdok = rs.getString(i);
        else
        if (cn.equals("potpisnik")) data.potpisnik = rs.getString(i);
        else
        if (cn.equals("publickey")) data.publickey = rs.getString(i);
        else
        if (cn.equals("datalen")) data.datalen = rs.getInt(i);
        else
        if (cn.equals("signature")) data.signature = rs.getBytes(i);
        else
        if (cn.equals("dobavljac")) data.dobavljac = rs.getString(i);
        else
        if (cn.equals("id_dobavljac")) data.id_dobavljac = rs.getLong(i);
        else
        if (cn.equals("prijemnica")) data.prijemnica = rs.getString(i);
        else
        if (cn.equals("id_prijemnice")) data.id_prijemnice = rs.getLong(i);
        else
        if (cn.equals("vrednost")) data.vrednost = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("vrednost0")) data.vrednost0 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("vrednost1")) data.vrednost1 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("vrednost2")) data.vrednost2 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("vrednost3")) data.vrednost3 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("rabat0")) data.rabat0 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("rabat1")) data.rabat1 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("rabat2")) data.rabat2 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("rabat3")) data.rabat3 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("rabat")) data.rabat = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznosbp0")) data.iznosbp0 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznosbp1")) data.iznosbp1 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznosbp2")) data.iznosbp2 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznosbp3")) data.iznosbp3 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznosbp")) data.iznosbp = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("porez1")) data.porez1 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("porez2")) data.porez2 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("porez3")) data.porez3 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("porez")) data.porez = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznos0")) data.iznos0 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznos1")) data.iznos1 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznos2")) data.iznos2 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznos3")) data.iznos3 = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("iznos")) data.iznos = new NorverioDFP( rs.getBigDecimal(i) );
        else
        if (cn.equals("potpisnik_kp")) data.potpisnik_kp = rs.getString(i);
        else
        if (cn.equals("sema_knjizenja")) data.sema_knjizenja = rs.getString(i);
        else
        if (cn.equals("napomena")) data.napomena = rs.getString(i);
        else
        if (cn.equals("id_napomena")) data.id_napomena = rs.getLong(i);
        else
        if (cn.equals("tipoz")) data.tipoz = rs.getString(i);
        else
        if (cn.equals("knjizenje_izvrseno_u_narednoj_godini")) data.knjizenje_izvrseno_u_narednoj_godini = rs.getString(i);
        else
        if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
        else
        if (cn.equals("slike")) data.slike = rs.getString(i);
        else
        if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
        else
        if (cn.equals("video")) data.video = rs.getString(i);
        else
        if (cn.equals("username")) data.username = rs.getString(i);
        else
        if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
        else
        if (cn.equals("host")) data.host = rs.getString(i);
        else
        if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);

        } } catch ( java.sql.SQLException ex) { throw ex; }
    }
     
    /**
     * Calls the insert function with 56 input values. The first is the schema name and the rest
     * are the row fields in column order, with the result read from out-parameter 1 as the new id.
     * The SQLException from any step reaches the caller unchanged.
     */
    public long insertData() throws java.sql.SQLException {

        java.sql.CallableStatement insProc = null;
        long id = 0;
        try {
            // The number of placeholders must match the parameter indexes 1 to 57 set below.
            // Adding a column means adding a placeholder and shifting every later index.
            insProc = conn.prepareCall("{? = call norverio.rkd_robno_knjizno_pismo_dobavljacu_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,java.sql.Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.brojdok);
            insProc.setDate(4,data.datdok);
            insProc.setString(5,data.oblast);
            insProc.setString(6,data.kategorija);
            insProc.setString(7,data.brojnal);
            insProc.setBoolean(8,data.duguje);
            insProc.setString(9,data.grupamsg);
            insProc.setString(10,data.veza);
            insProc.setString(11,data.intdok);
            insProc.setString(12,data.potpisnik);
            insProc.setString(13,data.publickey);
            insProc.setInt(14,data.datalen);
            insProc.setBytes(15,data.signature);
            insProc.setString(16,data.dobavljac);
            insProc.setLong(17,data.id_dobavljac);
            insProc.setString(18,data.prijemnica);
            insProc.setLong(19,data.id_prijemnice);
            insProc.setBigDecimal(20,data.vrednost.BigDecimalValue());
            insProc.setBigDecimal(21,data.vrednost0.BigDecimalValue());
            insProc.setBigDecimal(22,data.vrednost1.BigDecimalValue());
            insProc.setBigDecimal(23,data.vrednost2.BigDecimalValue());
            insProc.setBigDecimal(24,data.vrednost3.BigDecimalValue());
            insProc.setBigDecimal(25,data.rabat0.BigDecimalValue());
            insProc.setBigDecimal(26,data.rabat1.BigDecimalValue());
            insProc.setBigDecimal(27,data.rabat2.BigDecimalValue());
            insProc.setBigDecimal(28,data.rabat3.BigDecimalValue());
            insProc.setBigDecimal(29,data.rabat.BigDecimalValue());
            insProc.setBigDecimal(30,data.iznosbp0.BigDecimalValue());
            insProc.setBigDecimal(31,data.iznosbp1.BigDecimalValue());
            insProc.setBigDecimal(32,data.iznosbp2.BigDecimalValue());
            insProc.setBigDecimal(33,data.iznosbp3.BigDecimalValue());
            insProc.setBigDecimal(34,data.iznosbp.BigDecimalValue());
            insProc.setBigDecimal(35,data.porez1.BigDecimalValue());
            insProc.setBigDecimal(36,data.porez2.BigDecimalValue());
            insProc.setBigDecimal(37,data.porez3.BigDecimalValue());
            insProc.setBigDecimal(38,data.porez.BigDecimalValue());
            insProc.setBigDecimal(39,data.iznos0.BigDecimalValue());
            insProc.setBigDecimal(40,data.iznos1.BigDecimalValue());
            insProc.setBigDecimal(41,data.iznos2.BigDecimalValue());
            insProc.setBigDecimal(42,data.iznos3.BigDecimalValue());
            insProc.setBigDecimal(43,data.iznos.BigDecimalValue());
            insProc.setString(44,data.potpisnik_kp);
            insProc.setString(45,data.sema_knjizenja);
            insProc.setString(46,data.napomena);
            insProc.setLong(47,data.id_napomena);
            insProc.setString(48,data.tipoz);
            insProc.setString(49,data.knjizenje_izvrseno_u_narednoj_godini);
            insProc.setBoolean(50,data.vazeci);
            insProc.setString(51,data.slike);
            insProc.setString(52,data.zvuk);
            insProc.setString(53,data.video);
            insProc.setString(54,data.username);
            // Position 55 corresponds to ts and receives the literal long 0, not data.ts.
            insProc.setLong(55,0);
            insProc.setString(56,data.host);
            insProc.setBoolean(57,data.aktivan);
            insProc.execute();
            // Reads the BIGINT out-parameter after execution. An SQL NULL result comes back as 0.
            id = insProc.getLong(1);
        } catch( java.sql.SQLException ex ) { throw ex; }
        finally {
            // Runs whether execution succeeded or failed, so the statement is closed before any
            // exception propagates.
            if (insProc!=null) insProc.close();
            insProc = null;
        }
        return id;
    }

    /**
     * Prints only the columns last seen by rsToData, as name=value pairs each followed by a space,
     * and ends with a newline.
     */
    public String toString() {
        // Before any successful rsToData there are no labels to print.
        if( colName == null )return "";
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<colName.length; i++) { 
            String cn = colName[i];
            String v = "";

        // Picks the field for the label. A String field holding null is appended as "null" by
        // StringBuilder. For example, labels {"id","brojdok"} with id 5 and brojdok "X" produce
        // "id=5 brojdok=X \n".
        if (cn.equals("id")) v = String.valueOf(data.id);
        else
        if (cn.equals("brojdok")) v = data.brojdok;
        else
        if (cn.equals("datdok")) v = String.valueOf(data.datdok);
        else
        if (cn.equals("oblast")) v = data.oblast;
        else
        if (cn.equals("kategorija")) v = data.kategorija;
        else
        if (cn.equals("brojnal")) v = data.brojnal;
        else
        if (cn.equals("duguje")) v = String.valueOf(data.duguje);
        else
        if (cn.equals("grupamsg")) v = data.grupamsg;
        else
        if (cn.equals("veza")) v = data.veza;
        else
        if (cn.equals("intdok")) v = data.intdok;
        else
        if (cn.equals("potpisnik")) v = data.potpisnik;
        else
        if (cn.equals("publickey")) v = data.publickey;
        else
        if (cn.equals("datalen")) v = String.valueOf(data.datalen);
        else
        if (cn.equals("signature")) v = String.valueOf(data.signature);
        else
        if (cn.equals("dobavljac")) v = data.dobavljac;
        else
        if (cn.equals("id_dobavljac")) v = String.valueOf(data.id_dobavljac);
        else
        if (cn.equals("prijemnica")) v = data.prijemnica;
        else
        if (cn.equals("id_prijemnice")) v = String.valueOf(data.id_prijemnice);
        else
        if (cn.equals("vrednost")) v = data.vrednost.toString();
        else
        if (cn.equals("vrednost0")) v = data.vrednost0.toString();
        else
        if (cn.equals("vrednost1")) v = data.vrednost1.toString();
        else
        if (cn.equals("vrednost2")) v = data.vrednost2.toString();
        else
        if (cn.equals("vrednost3")) v = data.vrednost3.toString();
        else
        if (cn.equals("rabat0")) v = data.rabat0.toString();
        else
        if (cn.equals("rabat1")) v = data.rabat1.toString();
        else
        if (cn.equals("rabat2")) v = data.rabat2.toString();
        else
        if (cn.equals("rabat3")) v = data.rabat3.toString();
        else
        if (cn.equals("rabat")) v = data.rabat.toString();
        else
        if (cn.equals("iznosbp0")) v = data.iznosbp0.toString();
        else
        if (cn.equals("iznosbp1")) v = data.iznosbp1.toString();
        else
        if (cn.equals("iznosbp2")) v = data.iznosbp2.toString();
        else
        if (cn.equals("iznosbp3")) v = data.iznosbp3.toString();
        else
        if (cn.equals("iznosbp")) v = data.iznosbp.toString();
        else
        if (cn.equals("porez1")) v = data.porez1.toString();
        else
        if (cn.equals("porez2")) v = data.porez2.toString();
        else
        if (cn.equals("porez3")) v = data.porez3.toString();
        else
        if (cn.equals("porez")) v = data.porez.toString();
        else
        if (cn.equals("iznos0")) v = data.iznos0.toString();
        else
        if (cn.equals("iznos1")) v = data.iznos1.toString();
        else
        if (cn.equals("iznos2")) v = data.iznos2.toString();
        else
        if (cn.equals("iznos3")) v = data.iznos3.toString();
        else
        if (cn.equals("iznos")) v = data.iznos.toString();
        else
        if (cn.equals("potpisnik_kp")) v = data.potpisnik_kp;
        else
        if (cn.equals("sema_knjizenja")) v = data.sema_knjizenja;
        else
        if (cn.equals("napomena")) v = data.napomena;
        else
        if (cn.equals("id_napomena")) v = String.valueOf(data.id_napomena);
        else
        if (cn.equals("tipoz")) v = data.tipoz;
        else
        if (cn.equals("knjizenje_izvrseno_u_narednoj_godini")) v = data.knjizenje_izvrseno_u_narednoj_godini;
        else
        if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
        else
        if (cn.equals("slike")) v = data.slike;
        else
        if (cn.equals("zvuk")) v = data.zvuk;
        else
        if (cn.equals("video")) v = data.video;
        else
        if (cn.equals("username")) v = data.username;
        else
        if (cn.equals("ts")) v = String.valueOf(data.ts);
        else
        if (cn.equals("host")) v = data.host;
        else
        if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);

            // A label that names no field still appears, with an empty value.
            sb.append(cn);
            sb.append("=");
            sb.append(v);
            sb.append(" " );
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Builds the next document number as datum-RKD-magacin-counter. The counter is one more than
     * the highest fourth dash-separated part of brojdok among all active, valid rows in the
     * schema, whatever their datum or magacin.
     */
    public String getNoviBrojNaloga(String datum, String magacin) {
        String brojNaloga = "";
        String broj = "";
        java.sql.ResultSet rset = null;
        int maximum = 0;
        // SPLIT_PART(...,'-',4) picks the counter only when datum and magacin contain no dashes
        // themselves. The CAST fails the whole query if any matching row has a fourth part that is
        // not an integer.
        String query = String.format(
                "SELECT MAX(CAST(SPLIT_PART(BROJDOK,'-',4) AS INTEGER)) AS MAKSIMUM " 
              + "FROM %s.rkd_robno_knjizno_pismo_dobavljacu WHERE AKTIVAN AND VAZECI "
            , sema);
        try
        { rset = AL.executeQuery(conn, query);
          // MAX over no matching rows returns one row with SQL NULL; getInt then yields 0, so the
          // first number is 1. A query failure is logged and rethrown as an unchecked exception, so
          // no number is issued.
          if (rset.next()) maximum = rset.getInt("maksimum");  
        } catch(java.sql.SQLException ex )
        { AL.logException(ex, "Rkd_robno_knjizno_pismo_dobavljacuTable getNoviBrojNaloga", 0);
          // Wraps the checked exception so callers do not have to declare it, after logging
          // through AL.
          throw new RuntimeException(ex); }
        // increase by one
        maximum++;
        // For example, a stored maximum of 41 becomes 42 and then "42" before padding.
        broj = Integer.toString(maximum);
        // Left-pads with zeros to six digits, so 42 becomes "000042". Counters above 999999 keep
        // all their digits.
        while( broj.length() < 6 )
            broj = "0"+broj;
        // For example, datum "D" and magacin "M" with counter 42 give "D-RKD-M-000042".
        brojNaloga = datum+"-RKD-"+magacin+"-"+broj;
        return brojNaloga;
    }
    
    /**
     * Loads the first active, valid row with this document number into data. It throws a plain
     * Exception if there is none, and any further matching rows are not read.
     */
    public void getForBrojDok( String brojdok) throws Exception
    { 
        // Create and execute Query
        String sqlQuery = String.format("SELECT * FROM  %s.rkd_robno_knjizno_pismo_dobavljacu "
                + "WHERE aktivan and vazeci and brojdok=?", sema);

        java.sql.PreparedStatement stmt = null;
        java.sql.ResultSet rset = null;

        // Prepared outside the try, so if preparing fails there is nothing yet to close.
        stmt = conn.prepareStatement(sqlQuery);
        try {
        // The document number is bound as a parameter, while only the schema name is formatted
        // into the query text.
        stmt.setString(1, brojdok);
        rset = stmt.executeQuery();

        if( rset.next() ) {
            // Each call creates a new ResultSet, so rsToData reads the column labels again and
            // refreshes colName for toString.
            this.rsToData(rset);
        }
        	else throw new Exception("Nije pronadjen dokument:" + brojdok);
        } finally {
            // The statement and result set are closed whether or not a row was found.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Changes the user that insertData sends. A later rsToData with a username column overwrites
     * it.
     */
    public void setUsername(String username) {
        this.data.username = username;
    }

    /**
     * Constant answers required by NorverioTable. Among the three format checks, only
     * isAlphaNumeric returns true.
     */
    public int getSifraLength() { return -1; };

    public boolean isNumeric() { return false; }

    public boolean isAlpha() { return false; }

    public boolean isAlphaNumeric() { return true; }
}
