/*
 * Maps rows of a schema's radnidani table onto one mutable RadnidaniData record, and counts
 * working or non-working days between two dates. Each year's row holds a day array with one 0/1
 * element per day of the year. rsToData fills data from a ResultSet, and getDani turns the text
 * form "{0,1,...}" into a 366-byte array. The counting methods query the table one year at a time,
 * load each row through rsToData and add up the matching bits. setDaniInsert and setDaniSelect
 * build text from a byte array, and insertData sends the current data fields to a stored function
 * that returns the new id; all of these share the single data record and the cached column labels,
 * so each load overwrites the previous one.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

//<editor-fold defaultstate="collapsed" desc="JAVA DOC">
/**
 * Class RadnidaniTable is an Abstraction for table radnidani
 */
//</editor-fold>
public class RadnidaniTable implements NorverioTable {

    /**
     * One slot per day of a leap year: day-of-year d maps to index d-1, so every day array here
     * has 366 entries.
     */
    public static final int MAX_BITS = 366;

    /**
     * The single record that all methods read or write; rsToData, and through it both counting
     * methods, overwrite it in place.
     */
    public RadnidaniData data;
    private Connection conn;
    /**
     * Kept only as an identity marker: rsToData compares it with the incoming ResultSet to decide
     * whether the cached column labels still apply.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
    /**
     * Parallel arrays filled by rsToData from the result metadata; entry i-1 describes JDBC column
     * i, and toString walks them in this order.
     */
    public String [] colName = null;
    public int [] colType = null;
    /**
     * Read once when the class loads; it is each new record's username until the constructor
     * lookup or setUsername replaces it.
     */
    public static final String  USER_NAME=  System.getProperty(    "user.name");

    Class dataClass;

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Class RadnidaniData holds the contents of one row of table radnidani
     */
    //</editor-fold>

    public class RadnidaniData{
        public String   godina="";
        /**
         * Text sent as the day array by insertData; the default is the quoted empty array '{}',
         * while setDaniInsert produces the ARRAY[B'0',...] form instead.
         */
        public String   danInsert="'{}'";
        /**
         * Text of the "dan" column as read back, such as "{1,0,1}"; getDani parses it, and the
         * default "{}" yields an all-zero array.
         */
        public String   danSelect="{}";
        public long     id=0;
        public boolean  vazeci=true;
        public String   slike="";
        public String   zvuk="";
        public String   video="";
        public String   username=USER_NAME;
        /**
         * Timestamp(0) is the epoch; rsToData replaces it with the "ts" column when the result has
         * one.
         */
        public Timestamp ts= new Timestamp(0);
        public String host="";
        public boolean  aktivan=true;
        public int broj_smena=0;
        public int trajanje_smene=0;
        public String pocetak_smene = "";


    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Construcor RadnidaniTable constructor
     * @param conn java.sql.Connection - used for DB operations
     * @param sema String - the name of DB schema
     */
    //</editor-fold>
    public RadnidaniTable(Connection conn,String sema) {
        // The record is created before the username lookup, so a failed lookup still leaves a
        // usable record holding the system user name.
        data = new RadnidaniData();
        this.conn = conn;
        this.sema = sema;
        dataClass = RadnidaniData.class;
        try {
            // If the "tekucagrupa" field is missing, has another type or the call throws, the
            // empty catch swallows the Throwable and username stays USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch(Throwable t) {
        }
    }



    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Copy java.sql.ResultSet contents to table-ObjectData
     * @param rs java.sql.ResultSet - ResultSet from Query
     * @throws java.sql.SQLException
     */
    //</editor-fold>
    @Override
    public void rsToData(java.sql.ResultSet rs) throws SQLException{
        int i,cols ;
        String cn;
        
        // Metadata is read only when nothing is cached or a different ResultSet object arrives;
        // repeated calls while stepping through one ResultSet reuse the labels.
        if(colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(i=1;i<=cols;i++) {
                    // Labels rather than names are matched below, so a column aliased in the query
                    // must carry one of the expected labels to be copied.
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            }
            catch(SQLException ex) {
                // On a metadata failure both arrays are cleared, so the next call tries to read
                // the metadata again.
                colName = null;
                colType = null;
            }
        }
        
        try {
            cols = colName.length;
            // Labels not listed here are skipped, and fields with no matching column keep whatever
            // value they held before.
            for(i=1;i<=cols;i++) {
                cn = colName[i-1];
                if(cn.equals("godina")){
                    data.godina = rs.getString(i);
                } else
                if(cn.equals("dan")){
                    // The "dan" column lands in danSelect, the read form, never in danInsert.
                    data.danSelect = rs.getString(i);
                } else
                if(cn.equals("id")){
                    data.id = rs.getLong(i);
                } else
                if(cn.equals("vazeci")){
                    data.vazeci = rs.getBoolean(i);
                } else
                if(cn.equals("slike")){
                    data.slike = rs.getString(i);
                } else
                if(cn.equals("zvuk")){
                    data.zvuk = rs.getString(i);
                } else
                if(cn.equals("video")){
                    data.video = rs.getString(i);
                } else
                if(cn.equals("username")){
                    data.username = rs.getString(i);
                } else
                if(cn.equals("ts")){
                    data.ts = rs.getTimestamp(i);
                } else
                if(cn.equals("host")){
                    data.host = rs.getString(i);
                } else
                if(cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else
                if(cn.equals("broj_smena")) {
                    data.broj_smena = rs.getInt(i);
                } else
                if(cn.equals("trajanje_smene")) {
                    data.trajanje_smene = rs.getInt(i);
                } else
                if(cn.equals("pocetak_smene")) {
                    data.pocetak_smene = rs.getString(i);
                 }
            }
        }
        catch(SQLException ex) {
            throw ex;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Takes table-ObjectData and inserts new row in DB
     * @return Long - the id of new row
     * @throws java.sql.SQLException
     */
    //</editor-fold>
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;

        try {
            // The function lives in the norverio schema, while the table's schema name goes in as
            // the first input; the OUT value at position 1 is the new row id.
            insProc = conn.prepareCall("{? = call norverio.radnidani_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.godina);
            insProc.setString(4, data.danInsert);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            // Position 10, between username and host, always receives 0 rather than any field of
            // data.
            insProc.setLong(10, 0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.setInt(13, data.broj_smena);
            insProc.setInt(14, data.trajanje_smene);
            insProc.setString(15, data.pocetak_smene);
            insProc.execute();
            // Read only after execute; the statement is closed in finally whether the call
            // succeeded or threw.
            id = insProc.getLong(1);
        }
        catch(SQLException ex) {
            throw ex;
        }
        finally {
            if(insProc != null ) insProc.close();
            insProc = null;
        }
        return id;
    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Override of toString() method
     * @return String - the contents of table-ObjectData
    */
    //</editor-fold>
    @Override
    public String toString(){
        // Before the first rsToData there are no labels, so an empty string is returned rather
        // than the record's default values.
        if(colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i<colName.length;i++) {
            String cn = colName[i];
            String v = "";
            if(cn.equals("godina")){
                v = data.godina;
            } else
            if(cn.equals("dan")){
                v = String.valueOf(data.danSelect);
            } else
            if(cn.equals("id")){
                v = String.valueOf(data.id);
            } else
            if(cn.equals("vazeci")){
                v = String.valueOf(data.vazeci);
            } else
            if(cn.equals("slike")){
                v = data.slike;
            } else
            if(cn.equals("zvuk")){
                v = data.zvuk;
            } else
            if(cn.equals("video")){
                v = data.video;
            } else
            if(cn.equals("username")){
                v = data.username;
            } else
            if(cn.equals("ts")){
                v = data.ts.toString();
            } else
            if(cn.equals("host")){
                v =  data.host;
            } else
            if(cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else
            if(cn.equals("broj_smena")) {
                v = String.valueOf(data.broj_smena);
            } else
            if(cn.equals("trajanje_smene")) {
                v = String.valueOf(data.trajanje_smene);
            } else
            if(cn.equals("pocetak_smene")) {
                v = data.pocetak_smene;
            }
            // Each column becomes label=value plus a space, in result order, and labels with no
            // branch show an empty value; e.g. "id=5 dan={1,0} " followed by a newline.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Method converts data.danSelect string representation of bits into byte[]
     * @return byte[] of 366 elements
    */
    //</editor-fold>
    public byte[] getDani() {
        byte[] ba = new byte[MAX_BITS];
        int len;

        // The loop reads odd positions 1, 3, 5 up to len-2, which are the digits when each element
        // is one character and elements are comma-separated. For "{1,0}", len is 5 and i takes 1
        // and 3, giving ba[0]=1 and ba[1]=0, while the other 364 entries stay 0.
        len = data.danSelect.length();
        int j=0;
        // every second character, skipping the opening brace, is a bit
        for(int i=1; i<len-1; i = i+2) {
            // Radix 2 accepts only "0" or "1", so any other character makes Byte.valueOf throw
            // NumberFormatException; the string must hold at most 366 elements.
            byte b = Byte.valueOf(data.danSelect.substring(i, i+1), 2);
            ba[j++] = b;
        }

        return ba;
    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Method converts byte []  into a string usable as data.danInsert
     * @param ba byte [] of 366 elements
     * @return String data.danInsert
    */
    //</editor-fold>
    public String setDaniInsert(byte [] ba) {
        // ba must hold at least 366 entries. With ba[0]=1 and ba[1]=0 the result starts
        // "ARRAY[B'1',B'0'," and has 366 elements. A value other than 0 or 1 appends nothing, but
        // its comma is still written, which leaves an empty element.
        StringBuffer sb = new StringBuffer("ARRAY[");

        for(int i = 0; i<MAX_BITS; i++) {
            switch(ba[i]) {
                case 0:
                    sb.append("B'0'");
                    break;
                case 1:
                    sb.append("B'1'");
                    break;
            }
            // The comma is left out only after the last index, 365.
            if(i<MAX_BITS-1)
                sb.append(",");
        }
        sb.append("]");

        return sb.toString();
    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Method converts byte []  into a string usable as data.danSelect
     * @param ba byte [] of 366 elements
     * @return String data.danSelect
    */
    //</editor-fold>
    public String setDaniSelect(byte [] ba) {
        // This builds the same elements as setDaniInsert as bare 0 and 1 digits, wrapped in braces
        // instead of ARRAY[...].
        StringBuffer sb = new StringBuffer("{");

        // Assigning this result to data.danSelect and then calling getDani gives back the same 0
        // and 1 values, because every element is one digit.
        for(int i = 0; i<MAX_BITS; i++) {
            switch(ba[i]) {
                case 0:
                    sb.append("0");
                    break;
                case 1:
                    sb.append("1");
                    break;
            }
            if(i<MAX_BITS-1)
                sb.append(",");
        }
        sb.append("}");

        return sb.toString();
    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Method returns the number of working days between two dates
     * @param datumOd Date - datum od kojeg traze se radni dani
     * @param datumDo Date - datum do kojeg se traze radni dani
     * @return int - broj dana
    */
    //</editor-fold>
    public int vratiBrojRadnihDana(Date datumOd, Date datumDo) {
        int i;
        int k;
        String sql;
        boolean postoji;
        Calendar kalendarOd = new GregorianCalendar();
        Calendar kalendarDo = new GregorianCalendar();
        Statement stmt = null;
        ResultSet rs = null;
        int radniDani = 0;
        byte [] nizRadnihDana = new byte[MAX_BITS];

        // DAY_OF_YEAR is 1-based (3 January gives 3), and the year is later matched against godina
        // as the year followed by "-".
        kalendarOd.setTime(datumOd);
        int dOd = kalendarOd.get(Calendar.DAY_OF_YEAR);
        int gOd = kalendarOd.get(Calendar.YEAR);

        kalendarDo.setTime(datumDo);
        int dDo = kalendarDo.get(Calendar.DAY_OF_YEAR);
        int gDo = kalendarDo.get(Calendar.YEAR);

        try {
            stmt = conn.createStatement();

            if (gOd == gDo) {
                // Only rows that are both aktivan and vazeci count; if several match, only the
                // first one returned is used.
                sql = "select * from "+ sema+".radnidani where godina='" + gOd + "-' and aktivan and vazeci";

                rs = stmt.executeQuery(sql);
                // When no row matches, the all-zero array is kept, so no day counts as working.
                if (rs.next()) {
                    rsToData(rs);
                    nizRadnihDana = getDani();
                }

                // Both ends are inclusive: 1 to 3 January gives dOd=1 and dDo=3, so indices 0, 1
                // and 2 are checked. If datumOd falls after datumDo, the loop does not run and 0
                // is returned.
                for (i = dOd - 1; i < dDo; i++) {
                    if (nizRadnihDana[i] == Byte.valueOf("1", 2)) {
                        radniDani++;
                    }
                }
            } else {
                // If gOd is greater than gDo, nothing is counted. The one Statement is reused, and
                // under JDBC executing it again closes the previous year's ResultSet.
                for (k = gOd; k <= gDo; k++) {
                    postoji = false;
                    sql = "select * from "+ sema+".radnidani where godina='" + String.valueOf(k) + "-' and aktivan and vazeci";
                    rs = stmt.executeQuery(sql);
                    if (rs.next()) {
                        // Each new ResultSet object makes rsToData reread the metadata and
                        // overwrite data with this year's row.
                        rsToData(rs);
                        postoji = true;
                    }

                    // A year with no active, valid row adds no days to the total.
                    if (postoji) {
                        int brojDanaUGodini;
                        // The first four characters of godina are parsed as the year, so the
                        // stored value must begin with a four-digit year.
                        int godina = Integer.valueOf(data.godina.substring(0, 4));

                        // Gregorian leap rule: 2024 gives 366, 1900 gives 365 and 2000 gives 366,
                        // so index 365 is read only in leap years.
                        if((godina % 4 == 0 && godina % 100 != 0) || (godina % 400 == 0))
                            brojDanaUGodini = 366;
                        else
                            brojDanaUGodini = 365;
                        nizRadnihDana = getDani();

                        // The first year counts from the start date to the year's end, the last
                        // year from 1 January through datumDo, and years in between count in full.
                        // Example: 30 Dec 2023 to 2 Jan 2024 checks indices 363 and 364 of 2023,
                        // then 0 and 1 of 2024.
                        if (godina == gOd) {
                            for (i = dOd - 1; i < brojDanaUGodini; i++) {
                                if (nizRadnihDana[i] == Byte.valueOf("1", 2)) {
                                    radniDani++;
                                }
                            }
                        } else if (godina == gDo) {
                            for (i = 0; i < dDo; i++) {
                                if (nizRadnihDana[i] == Byte.valueOf("1", 2)) {
                                    radniDani++;
                                }
                            }
                        } else {
                            for (i = 0; i < brojDanaUGodini; i++) {
                                if (nizRadnihDana[i] == Byte.valueOf("1", 2)) {
                                    radniDani++;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(SQLException ex) {
            // SQL failures do not reach the caller; the count gathered before the failure is
            // returned.
            AL.logException(ex, "RadnidaniTable.vratiBrojRadnihDana", 0);
        }
        finally {
            // Each close is tried on its own, so a failure closing the ResultSet does not keep the
            // Statement open.
            if(rs != null){
                try{
                    rs.close();
                    rs = null;
                }
                catch(Exception e) {
                    AL.logException(e);
                }
            }
            if(stmt != null){
                try{
                    stmt.close();
                    stmt = null;
                }
                catch(Exception e) {
                    AL.logException(e);
                }
            }
        }
        return radniDani;
    }

    //<editor-fold defaultstate="collapsed" desc="JAVA DOC">
    /**
     * Method returns the number of non-working days between two dates
     * @param datumOd Date - datum od kojeg traze se neradni dani
     * @param datumDo Date - datum do kojeg se traze neradni dani
     * @return int - broj dana
    */
    //</editor-fold>
    public int vratiBrojNeradnihDana(Date datumOd, Date datumDo, String verzijaGod) {
        int i;
        int k;
        String sql;
        boolean postoji;
        Calendar kalendarOd = new GregorianCalendar();
        Calendar kalendarDo = new GregorianCalendar();
        Statement stmt = null;
        ResultSet rs = null;
        int neradniDani = 0;
        byte [] nizNeradnihDana = new byte[MAX_BITS];

        kalendarOd.setTime(datumOd);
        int dOd = kalendarOd.get(Calendar.DAY_OF_YEAR);
        int gOd = kalendarOd.get(Calendar.YEAR);

        kalendarDo.setTime(datumDo);
        int dDo = kalendarDo.get(Calendar.DAY_OF_YEAR);
        int gDo = kalendarDo.get(Calendar.YEAR);

        try {
            stmt = conn.createStatement();

            if (gOd == gDo) {
                sql = "select * from " + sema + ".radnidani where godina='" + gOd + "-' and aktivan and vazeci";

                rs = stmt.executeQuery(sql);
                if (rs.next()) {
                    rsToData(rs);

                    // Entries past the end of the stored string are 0, so in this method they
                    // count as non-working whenever the range covers them.
                    nizNeradnihDana = getDani();

                    for (i = dOd - 1; i < dDo; i++) {
                        // A non-working day is a 0 bit of the year's row. A year with no row adds
                        // nothing, as in the multi-year branch.
                        if (nizNeradnihDana[i] == Byte.valueOf("0", 2)) {
                            neradniDani++;
                        }
                    }
                }
            } else {
                for (k = gOd; k <= gDo; k++) {
                    postoji = false;
                    sql = "select * from " + sema + ".radnidani where godina='" + String.valueOf(k) + "-' and aktivan and vazeci";
                    rs = stmt.executeQuery(sql);
                    if (rs.next()) {
                        rsToData(rs);
                        postoji = true;
                    }

                    if (postoji) {
                        int brojDanaUGodini;
                        int godina = Integer.valueOf(data.godina.substring(0, 4));

                        if((godina % 4 == 0 && godina % 100 != 0) || (godina % 400 == 0))
                            brojDanaUGodini = 366;
                        else
                            brojDanaUGodini = 365;
                        nizNeradnihDana = getDani();

                        if (godina == gOd) {
                            // The years are split the same way as in vratiBrojRadnihDana but 0
                            // bits are counted; for a 365-day year, index 365 is never included.
                            for (i = dOd - 1; i < brojDanaUGodini; i++) {
                                if (nizNeradnihDana[i] == Byte.valueOf("0", 2)) {
                                    neradniDani++;
                                }
                            }
                        } else if (godina == gDo) {
                            for (i = 0; i < dDo; i++) {
                                if (nizNeradnihDana[i] == Byte.valueOf("0", 2)) {
                                    neradniDani++;
                                }
                            }
                        } else {
                            for (i = 0; i < brojDanaUGodini; i++) {
                                if (nizNeradnihDana[i] == Byte.valueOf("0", 2)) {
                                    neradniDani++;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(SQLException ex) {
            // SQL failures do not reach the caller; the non-working days counted so far are
            // returned.
            AL.logException(ex, "RadnidaniTable.vratiBrojNeradnihDana", 0);
        }
        finally {
            // As in vratiBrojRadnihDana, the ResultSet and the Statement are closed separately so
            // one failure does not skip the other.
            if(rs != null){
                try{
                    rs.close();
                    rs = null;
                }
                catch(Exception e) {
                    AL.logException(e);
                }
            }
            if(stmt != null){
                try{
                    stmt.close();
                    stmt = null;
                }
                catch(Exception e) {
                    AL.logException(e);
                }
            }
        }
        return neradniDani;
    }

    @Override
    public void setUsername(String username) {
        // Replaces the name set in the constructor; insertData sends whatever value is here.
        this.data.username = username;
    }

    @Override
    public int getSifraLength() {
        // Fixed answer for the NorverioTable interface: -1 rather than a length.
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
        // Of the three type checks only isAlphaNumeric returns true for this table.
        return true;
    }

}
