/*
 * Reads and writes yearly working-day calendars. Each row of a schema's radnidani table holds,
 * under a year key, an array of per-day flags in which 1 marks a working day. rsToData copies a
 * result-set row into the data holder, and insertData passes that holder to a stored function.
 * getDani, setDaniInsert and setDaniSelect convert between the array text and a 366-slot byte
 * array indexed by day of year minus one. The counting methods query the active, valid row of each
 * year, load it through rsToData and getDani, and count flags of 1 or 0 between two dates; the
 * last year loaded stays in data for the next call.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * One instance holds one row at a time in data; rsToData, the counting methods and insertData all
 * read or overwrite that same holder, so a row loaded for counting is what a later insertData
 * sends unless its fields are reset.
 */
public class RadnidaniTable implements NorverioTable {

    /**
     * Slots per year, one per day of year including the leap day; a day's slot is its DAY_OF_YEAR
     * minus one.
     */
    public final static int MAX_BITS = 366;

    public RadnidaniData data;
    private Connection conn;
    /**
     * Result set whose labels are cached in colName and colType; rsToData compares it by identity,
     * not by content.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Parallel arrays of column labels and JDBC type codes of the last result set read; null until
     * a first read, or after its metadata could not be read.
     */
    public String[] colName = null;
    public int[] colType;
    /**
     * Read once when the class loads; it is the username default that the constructor replaces
     * when a current group is found.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class entityClass;
    
    public class RadnidaniData {

        /**
         * Year key as four digits followed by a hyphen, matching the godina='<year>-' lookups; the
         * counting methods parse its first four characters as the year.
         */
        public String godina = "";
        /**
         * Sent as is to the insert call and never filled by rsToData, so it must be assigned, for
         * example from setDaniInsert, before insertData.
         */
        public String danInsert = "'{}'";
        /**
         * Holds the dan column as read, in brace form {0,1,...}, which getDani parses; the default
         * {} yields a year with every slot zero.
         */
        public String danSelect = "{}";
        public long id = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * A zero-millisecond timestamp until rsToData reads a ts column; insertData binds no field
         * of data in the position where ts would fall.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public int broj_smena = 0;
        public int trajanje_smene = 0;
        public String pocetak_smene = "";

    }

    /**
     * The schema name is concatenated into every query and passed as the first argument of the
     * insert function.
     */
    public RadnidaniTable(Connection conn, String sema) {

        colName = null;
        data = new RadnidaniData();

        this.conn = conn;
        this.sema = sema;
        this.entityClass = RadnidaniData.class;
        
        // Catching Throwable covers a missing entry, a failed cast and a null group alike, so
        // construction never fails on the group lookup.
        try {

            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();

        } catch (Throwable e) {
            // bez tekuće grupe ostaje sistemsko korisničko ime
        }

    }



    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        String cn = null;

        // Labels and types are re-read only when no cache exists or a different ResultSet object
        // is passed, so repeated calls on the same rs while stepping through rows reuse the cached
        // positions.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();

                cols = rsmd.getColumnCount();
                this.colName = new String[cols];
                this.colType = new int[cols];

                for (int i = 1; i <= cols; i++) {
                    this.colName[i - 1] = rsmd.getColumnLabel(i);
                    this.colType[i - 1] = rsmd.getColumnType(i);
                }
                
                this.rs = rs;
            } catch (SQLException ex) {
                this.colName = null;
                this.colType = null;
            }
        }

        try {

            cols = this.colName.length;

            // Matching is by exact, case-sensitive label; unknown labels are skipped, and fields
            // whose column is absent keep their previous values, so a partial select mixes with
            // the row read before it.
            for (int i = 1; i <= cols; i++) {

                cn = this.colName[i - 1];

                if (cn.equals("godina")) {
                    data.godina = rs.getString(i);
                } else
                if (cn.equals("dan")) {
                    // The dan column lands in danSelect only; danInsert keeps whatever was set
                    // before.
                    data.danSelect = rs.getString(i);
                } else
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else
                if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else
                if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else
                if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else
                if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else
                if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else
                if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else
                if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else
                if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else
                if (cn.equals("broj_smena")) {
                    data.broj_smena = rs.getInt(i);
                } else
                if (cn.equals("trajanje_smene")) {
                    data.trajanje_smene = rs.getInt(i);
                } else
                if (cn.equals("pocetak_smene")) {
                    data.pocetak_smene = rs.getString(i);
                }

            }

        } catch (SQLException ex) {
            throw ex;
        }
    }



    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;

        try {

            // The function is always called in the norverio schema, whatever sema holds; sema
            // travels as argument 2, and the first placeholder receives the BIGINT the function
            // returns, which becomes the result.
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
            // Position 10 is always bound to 0 rather than to a field of data.
            insProc.setLong(10,0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.setInt(13, data.broj_smena);
            insProc.setInt(14,data.trajanje_smene);
            insProc.setString(15,data.pocetak_smene);

            insProc.execute();
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether execute succeeded or threw, and any SQLException
            // reaches the caller unchanged.
            if (insProc != null) {
                insProc.close();
            }
 
            insProc = null;
        }

        return id;
    }



    @Override
    public String toString() {
        // Before any row has been read the result is empty; afterwards name=value pairs follow the
        // column order of the last result set, such as godina=... id=7 with a space after each
        // pair and a final newline.
        if (colName == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String cn, v;

        for (int i = 0; i < colName.length; i++) {
            cn = colName[i];
            v = "";

            if (cn.equals("godina")) {
                v = data.godina;
            } else
            if (cn.equals("dan")) {
                v = String.valueOf(data.danSelect);
            } else
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else
            if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            } else
            if (cn.equals("slike")) {
                v = data.slike;
            } else
            if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else
            if (cn.equals("video")) {
                v = data.video;
            } else
            if (cn.equals("username")) {
                v = data.username;
            } else
            if (cn.equals("ts")) {
                v = String.valueOf(data.ts);
            } else
            if (cn.equals("host")) {
                v = data.host;
            } else
            if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else
            if (cn.equals("broj_smena")) {
                v = String.valueOf(data.broj_smena);
            } else
            if (cn.equals("trajanje_smene")) {
                v = String.valueOf(data.trajanje_smene);
            } else
            if (cn.equals("pocetak_smene")) {
                v = data.pocetak_smene;
            }

            sb.append(cn + "=" + v + " ");
        }

        sb.append("\n");

        return sb.toString();
    }  

    public byte[] getDani() {
        byte[] ba = new byte[MAX_BITS];
        int len = data.danSelect.length();
        int j = 0;
        byte b;

        // Reads one character at each odd index, skipping the opening brace and the commas, so
        // elements must be single digits separated by single commas: for {1,0,1} (length 7) i
        // takes 1, 3 and 5 and ba starts 1, 0, 1, every later slot zero. For {} len is 2 and the
        // loop never runs. The text may hold at most MAX_BITS elements.
        for (int i = 1; i < len - 1; i = i + 2) {
            // Radix 2 accepts only the digits 0 and 1; any other character throws
            // NumberFormatException.
            b = Byte.valueOf(data.danSelect.substring(i,i+1),2);
            ba[j++] = b;
        }

        return ba;
    }

    /**
     * The text is returned, not stored; assign it to data.danInsert before insertData. ba must
     * hold at least MAX_BITS entries.
     */
    public String setDaniInsert(byte[] ba) {
        StringBuilder sb = new StringBuilder("ARRAY[");
        
        for (int i=0;i<MAX_BITS; i++) {
            // A byte other than 0 or 1 appends nothing, yet the comma after it is still written.
            switch (ba[i]) {
                case 0: sb.append("B'0'");
                        break;
                case 1: sb.append("B'1'");
                        break;
            }

            // No comma follows the last of the 366 elements, giving ARRAY[B'1',B'0',...,B'0'].
            if (i < MAX_BITS-1)
                sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same elements as setDaniInsert as bare 0 and 1 digits, in array-literal braces instead of
     * ARRAY[...].
     */
    public String setDaniSelect(byte[] ba) {
        // This output is the form getDani parses: each element is one digit followed by one comma,
        // so putting it in data.danSelect gives back the same 0/1 array.
        StringBuilder sb = new StringBuilder("{");
        
        for (int i=0;i<MAX_BITS; i++) {
            switch (ba[i]) {
                case 0: sb.append("0");
                        break;
                case 1: sb.append("1");
                        break;
            }

            if (i < MAX_BITS-1)
                sb.append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Counts working days from the first of datum's month through datum itself, inclusive; returns
     * -1 when the year has no active, valid row and -2 on a database error.
     */
    public int brojRadnihDanaZaDanUMesecu(Date datum) {
        int radniDani = 0;
        Calendar kalendarOd = new GregorianCalendar();
        Calendar kalendarDo = new GregorianCalendar();
        ResultSet rs1 = null;
        String sql;
        byte[] nizRadnihDana = new byte[MAX_BITS];
        int dOd, dDo, gOd;

        kalendarDo.setTime(datum);
        dDo = kalendarDo.get(java.util.Calendar.DAY_OF_YEAR);

        // For the 10th of March in a common year the first of the month is day 60 (31 + 28 + 1)
        // and datum is day 69, so indexes 59 through 68, ten days, are examined.
        kalendarOd.setTime(datum);
        kalendarOd.set(Calendar.DAY_OF_MONTH, 1);
        dOd = kalendarOd.get(java.util.Calendar.DAY_OF_YEAR);
        gOd = kalendarOd.get(java.util.Calendar.YEAR);

        try {

            // The query runs only when data does not already hold this year, so a row loaded
            // earlier, also by the other counting methods, is reused as is, including any change
            // made to data.danSelect since.
            if (!data.godina.startsWith(gOd + "-")) {
                sql = "select * from " + sema + ".radnidani where godina='" + gOd +
                            "-' and aktivan and vazeci";

                rs1 = AL.executeQuery(conn, sql);

                if (rs1.next()) {
                    rsToData(rs1);
                } else {
                    return -1;
                }
            }

            nizRadnihDana = getDani();
            for (int i = dOd - 1; i < dDo; i++) {
                if (nizRadnihDana[i] == Byte.valueOf("1", 2).byteValue()) {
                    radniDani++;
                }
            }

        } catch (SQLException ex) {
            AL.logException(ex,"RadnidaniTable.brojRadnihDanaZaDanUMesecu", 0);
            return -2;
        } finally {
           // rs1 is still null here when no query ran because the cached row was used.
           AL.closeResultSet(rs1);
        }

        return radniDani;
    }


    /**
     * Counts working days from datumOd through datumDo inclusive, across year boundaries, adding
     * only years that have an active, valid row. If datumOd lies after datumDo neither loop runs
     * and 0 is returned. A database error is logged and the count reached so far is returned.
     */
    public int vratiBrojRadnihDana(Date datumOd, Date datumDo) {
        int radniDani = 0;
        Calendar kalendarOd = new GregorianCalendar();
        Calendar kalendarDo = new GregorianCalendar();
        java.sql.Statement stmt = null;
        ResultSet rs1 = null;
        String sql;
        byte[] nizRadnihDana = new byte[MAX_BITS];
        int dOd, dDo, gOd, gDo;

        kalendarOd.setTime(datumOd);
        dOd = kalendarOd.get(java.util.Calendar.DAY_OF_YEAR);
        gOd = kalendarOd.get(java.util.Calendar.YEAR);

        kalendarDo.setTime(datumDo);
        dDo = kalendarDo.get(java.util.Calendar.DAY_OF_YEAR);
        gDo = kalendarDo.get(java.util.Calendar.YEAR);

        try {
            // One Statement serves every yearly query; under JDBC each executeQuery closes the
            // Statement's previous ResultSet, so only the last one is left for finally to close.
            stmt = conn.createStatement();

           //Ukoliko su oba datuma u istoj godini
           if (gOd == gDo) {
                sql = "select * from " + sema + ".radnidani where godina='" + gOd +
                            "-' and aktivan and vazeci";
                rs1 = stmt.executeQuery(sql);
                // When the year has no row, the all-zero array is kept, so no day counts as
                // working.
                if (rs1.next()) {
                    rsToData(rs1);
                    nizRadnihDana = getDani();
                }
                
                for (int i = dOd - 1; i < dDo; i++) {
                    if (nizRadnihDana[i] == Byte.valueOf("1", 2).byteValue()) {
                        radniDani++;
                    }
                }
            } else {
                // For datumOd on day 360 of one year and datumDo on day 5 of the next, the first
                // year adds indexes 359 up to its length, the second adds indexes 0 through 4, and
                // any year between adds all its days.
                for (int k = gOd; k <= gDo; k++) {
                    boolean postoji = false;
                    sql = "select * from " + sema + ".radnidani where godina='" + String.valueOf(k) +
                            "-' and aktivan and vazeci";
                    rs1 = stmt.executeQuery(sql);
                    if (rs1.next()) {    //Postoji godina
                        rsToData(rs1);
                        postoji = true;
                    }

                    if (postoji) {
                        int brojDanaUGodini;

                        // The year comes from the key's first four characters, not from k, and it
                        // picks the branch below, so the key must begin with the four-digit year
                        // k.
                        int godina = Integer.valueOf(data.godina.substring(0, 4));
                        // Since && binds tighter than ||, a year divisible by 4 but not by 100, or
                        // any year divisible by 400, has 366 days; a century year not divisible by
                        // 400 has 365. The bound keeps slot 366 out of a common year's count.
                        if ((godina % 4 == 0) && (godina % 100 != 0) || (godina % 400 == 0)) {
                            brojDanaUGodini = 366;
                        } else {
                            brojDanaUGodini = 365;
                        }

                        nizRadnihDana = getDani();
                        if (godina == gOd) {
                            for (int i = dOd - 1; i < brojDanaUGodini; i++) {
                                if (nizRadnihDana[i] == Byte.valueOf("1", 2).byteValue()) {
                                    radniDani++;
                                }
                            }
                        } else if (godina == gDo) {
                            for (int i = 0; i < dDo; i++) {
                                if (nizRadnihDana[i] == Byte.valueOf("1", 2).byteValue()) {
                                    radniDani++;
                                }
                            }
                        } else {
                            for (int i = 0; i < brojDanaUGodini; i++) {
                                if (nizRadnihDana[i] == Byte.valueOf("1", 2).byteValue()) {
                                    radniDani++;
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException ex) {
           AL.logException(ex,"RadnidaniTable.vratiBrojRadnihDana", 0);
        } finally {

            if (rs1 != null) {
                try {
                    rs1.close();
                    rs1 = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }
        }

        return radniDani;
    }

    /**
     * Counts slots holding 0 between the two dates inclusive, with the same year-boundary
     * handling, empty-range result and error handling as vratiBrojRadnihDana.
     */
    public int vratiBrojNeradnihDana(Date datumOd, Date datumDo, String verzijaGod) {
        int neradniDani = 0;
        Calendar kalendarOd = new GregorianCalendar();
        Calendar kalendarDo = new GregorianCalendar();
        java.sql.Statement stmt = null;
        ResultSet rs1 = null;
        String sql;
        byte[] nizNeradnihDana = new byte[MAX_BITS];
        int dOd, dDo, gOd, gDo;

        kalendarOd.setTime(datumOd);
        dOd = kalendarOd.get(java.util.Calendar.DAY_OF_YEAR);
        gOd = kalendarOd.get(java.util.Calendar.YEAR);

        kalendarDo.setTime(datumDo);
        dDo = kalendarDo.get(java.util.Calendar.DAY_OF_YEAR);
        gDo = kalendarDo.get(java.util.Calendar.YEAR);

        try {
            stmt = conn.createStatement();

           //Ukoliko su oba datuma u istoj godini
           if (gOd == gDo) {
                sql = "select * from " + sema + ".radnidani where godina='" + gOd +
                            "-' and aktivan and vazeci";
                rs1 = stmt.executeQuery(sql);
                if (rs1.next()) {
                    rsToData(rs1);
                    nizNeradnihDana = getDani();
                    for (int i = dOd - 1; i < dDo; i++) {
                        // In the same-year branch, slot 366 of a common year is never reached
                        // because dDo is at most 365. A year with no row adds nothing.
                        if (nizNeradnihDana[i] == Byte.valueOf("0", 2).byteValue()) {
                            neradniDani++;
                        }
                    }
                }
            } else {
                for (int k = gOd; k <= gDo; k++) {
                    boolean postoji = false;
                    sql = "select * from " + sema + ".radnidani where godina='" + String.valueOf(k) +
                            "-' and aktivan and vazeci";
                    rs1 = stmt.executeQuery(sql);
                    if (rs1.next()) {    //Postoji godina
                        rsToData(rs1);
                        postoji = true;
                    }

                    if (postoji) {
                        int brojDanaUGodini;

                        int godina = Integer.valueOf(data.godina.substring(0, 4));
                        // In a common year index 365 stays 0 unless the stored array has 366
                        // elements, so without the 365 bound the first and middle years would each
                        // count one extra non-working day.
                        if ((godina % 4 == 0) && (godina % 100 != 0) || (godina % 400 == 0)) {
                            brojDanaUGodini = 366;
                        } else {
                            brojDanaUGodini = 365;
                        }

                        nizNeradnihDana = getDani();
                        if (godina == gOd) {
                            for (int i = dOd - 1; i < brojDanaUGodini; i++) {
                                if (nizNeradnihDana[i] == Byte.valueOf("0", 2).byteValue()) {
                                    neradniDani++;
                                }
                            }
                        } else if (godina == gDo) {
                            for (int i = 0; i < dDo; i++) {
                                if (nizNeradnihDana[i] == Byte.valueOf("0", 2).byteValue()) {
                                    neradniDani++;
                                }
                            }
                        } else {
                            for (int i = 0; i < brojDanaUGodini; i++) {
                                if (nizNeradnihDana[i] == Byte.valueOf("0", 2).byteValue()) {
                                    neradniDani++;
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException ex) {
          AL.logException(ex,"RadnidaniTable.vratiBrojNeradnihDana", 0);
        } finally {

            if (rs1 != null) {
                try {
                    rs1.close();
                    rs1 = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }
        }

        return neradniDani;
    }

    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }    

    @Override
    public int getSifraLength() {
        return -1;
    }  
    
     @Override
    public boolean isAlpha() {
        return false;
    }

    /**
     * Of the three character-type flags, only isAlphaNumeric answers true.
     */
    @Override
    public boolean isAlphaNumeric() {
        return true;
    }
    
     @Override
    public boolean isNumeric() {
        return false;
    }
}
