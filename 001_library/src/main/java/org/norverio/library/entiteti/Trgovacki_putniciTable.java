/*
 * Maps rows of the trgovacki_putnici table, in a schema chosen at construction, into one reusable
 * Row, and inserts a Row through a stored procedure. rsToData caches the column labels and types
 * of each new ResultSet and copies the matching columns into data. toString prints data in the
 * order of those cached labels. insertData sends every field except id and ts to the procedure and
 * returns the new id. getTrgovackuPutnikForSifra runs a query, positions the cursor and calls
 * rsToData itself, so after it returns, data holds the first matching row. One instance holds one
 * row at a time in data.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Trgovacki_putniciTable implements NorverioTable {

    /**
     * Values of one row. A field changes only when a column with the same label is read, so
     * reusing the instance with a narrower query leaves the other fields at their defaults or at
     * an earlier row's values. username starts as the JVM's user.name.
     */
    public class Row {
        public long        id                 = 0L;
        public String      sifra              = "";
        public String      jmbg               = "";
        public String      naziv              = "";
        public String      adresa             = "";
        public String      zemlja             = "";
        public long        id_zemlja          = 0L;
        public String      posta              = "";
        public long        id_posta           = 0L;
        public String      telefon            = "";
        public String      fax                = "";
        public String      email              = "";
        public String      www                = "";
        public String      opis               = "";
        public boolean     vazeci             = true;
        public String      slike              = "";
        public String      zvuk               = "";
        public String      video              = "";
        public String      username           = USER_NAME;
        public Timestamp   ts                 = new Timestamp(0);
        public String      host               = "";
        public boolean     aktivan            = true;
        public boolean     komercijalista     = true;

    }

    public Row                         data;
    private Connection                 conn;
    /**
     * Reference to the last ResultSet whose metadata was read. rsToData compares it by identity to
     * decide whether colName and colType must be rebuilt.
     */
    private ResultSet                  rs  = null;
    private String                     sema;
    /**
     * Column labels of the last ResultSet, with index 0 holding JDBC column 1. It stays null until
     * rsToData first succeeds, and while it is null toString returns an empty string.
     */
    public String[]                    colName        = null;
    public int[]                       colType        = null;
    public static final String         USER_NAME      = System
                                                              .getProperty("user.name");
    Class                              dataClass;

    /**
     * Constructor : pravi data objekat
     * @param conn
     */
    public Trgovacki_putniciTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        dataClass = Row.class;
        try {
            // Overrides the user.name default with the current group's user. Any Throwable, such
            // as a missing field or one of another type, is ignored, and the default stays.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Uzima ResultSet i naplni data objekat Ukoliko se proslijedjeni ResultSet
     * razlikuje od proslog onda prvo uzme ResultSetMetaData i naplni colName i
     * colType
     */
    @Override
    public void rsToData(ResultSet rs) 
    throws SQLException {
        //	Uzmi metu i napuni tabele colName i colType
        if (colName == null || this.rs != rs) {
            // The metadata is refreshed only when nothing is cached or a different ResultSet
            // object is passed. Because the check is by reference, even an identical column layout
            // from a new query is read again.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
                // Mozda treba postaviti neku signalizacionu varijablu ?
            }
        }

        //	Na osnovu colName punimo data objekat
        try {
            // rs must already be on a row, because this loop never calls next. Labels are compared
            // case-sensitively and labels with no field are skipped. Under JDBC, SQL NULL gives
            // null for String fields, false for booleans and 0 for longs, which replaces the
            // defaults.
            int last = colName.length;
            for (int i = 1; i <= last; i++) {
                String cn = colName[i - 1];

                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }

                else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                }

                else if (cn.equals("jmbg")) {
                    data.jmbg = rs.getString(i);
                }

                else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                }

                else if (cn.equals("adresa")) {
                    data.adresa = rs.getString(i);
                }

                else if (cn.equals("zemlja")) {
                    data.zemlja = rs.getString(i);
                }

                else if (cn.equals("id_zemlja")) {
                    // A NULL id_zemlja and a never-read one both end up as 0, so the two cases
                    // cannot be told apart here.
                    data.id_zemlja = rs.getLong(i);
                }

                else if (cn.equals("posta")) {
                    data.posta = rs.getString(i);
                }

                else if (cn.equals("id_posta")) {
                    data.id_posta = rs.getLong(i);
                }

                else if (cn.equals("telefon")) {
                    data.telefon = rs.getString(i);
                }

                else if (cn.equals("fax")) {
                    data.fax = rs.getString(i);
                }

                else if (cn.equals("email")) {
                    data.email = rs.getString(i);
                }

                else if (cn.equals("www")) {
                    data.www = rs.getString(i);
                }

                else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                }

                else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                }

                else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                }

                else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                }

                else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                }

                else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                }

                else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                }

                else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                }

                else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }

                else if (cn.equals("komercijalista")) {
                    data.komercijalista = rs.getBoolean(i);
                }

            }
        } catch (SQLException ex) {
        	throw ex;
        }
    }

    /**
     * Uzima podatke u data objektu i pokusava ih snimiti u odgovarajucu tabelu
     * @return vraca Id zapamcenog sloga
     */
    @Override
    public long insertData() 
    throws SQLException {

        CallableStatement insProc = null;
        long id = 0;
        try {
            // The procedure is always called in the norverio schema; the target schema travels as its
            // first argument.
            insProc = conn
                    .prepareCall("{? = call norverio.trgovacki_putnici_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Slot 1 is the procedure's BIGINT return value and becomes the method's result. A
            // NULL return reads as 0.
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);

            insProc.setString(3, data.sifra);

            insProc.setString(4, data.jmbg);

            insProc.setString(5, data.naziv);

            insProc.setString(6, data.adresa);

            insProc.setString(7, data.zemlja);

            // id_zemlja and id_posta are sent as plain longs, so a 0 reaches the procedure as 0
            // and not as NULL.
            insProc.setLong(8, data.id_zemlja);

            insProc.setString(9, data.posta);

            insProc.setLong(10, data.id_posta);

            insProc.setString(11, data.telefon);

            insProc.setString(12, data.fax);

            insProc.setString(13, data.email);

            insProc.setString(14, data.www);

            insProc.setString(15, data.opis);

            insProc.setBoolean(16, data.vazeci);

            insProc.setString(17, data.slike);

            insProc.setString(18, data.zvuk);

            insProc.setString(19, data.video);

            insProc.setString(20, data.username);

            // A constant 0 fills the slot between username and host. data.id and data.ts are not
            // passed to the procedure.
            insProc.setLong(21, 0);

            insProc.setString(22, data.host);

            insProc.setBoolean(23, data.aktivan);

            insProc.setBoolean(24, data.komercijalista);

            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
        	throw ex;
        } finally {
            // The statement is closed in finally, so it is released after a thrown SQLException as
            // well as after success.
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    /**
     * Vraca string sa sadrzajem za ovaj table
     */
    @Override
    public String toString() {
        // Output follows the labels cached by the last rsToData, in that ResultSet's column order.
        // A label with no matching field prints with an empty value.
        if (colName == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < colName.length; i++) {
                String cn = colName[i];
                String v = "";
                if (cn.equals("id")) v = String.valueOf(data.id);
                else if (cn.equals("sifra")) v = data.sifra;
                else if (cn.equals("jmbg")) v = data.jmbg;
                else if (cn.equals("naziv")) v = data.naziv;
                else if (cn.equals("adresa")) v = data.adresa;
                else if (cn.equals("zemlja")) v = data.zemlja;
                else if (cn.equals("id_zemlja"))
                    v = String.valueOf(data.id_zemlja);
                else if (cn.equals("posta")) v = data.posta;
                else if (cn.equals("id_posta"))
                    v = String.valueOf(data.id_posta);
                else if (cn.equals("telefon")) v = data.telefon;
                else if (cn.equals("fax")) v = data.fax;
                else if (cn.equals("email")) v = data.email;
                else if (cn.equals("www")) v = data.www;
                else if (cn.equals("opis")) v = data.opis;
                else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
                else if (cn.equals("slike")) v = data.slike;
                else if (cn.equals("zvuk")) v = data.zvuk;
                else if (cn.equals("video")) v = data.video;
                else if (cn.equals("username")) v = data.username;
                else if (cn.equals("ts")) v = String.valueOf(data.ts);
                else if (cn.equals("host")) v = data.host;
                else if (cn.equals("aktivan"))
                    v = String.valueOf(data.aktivan);
                else if (cn.equals("komercijalista"))
                    v = String.valueOf(data.komercijalista);
                // For labels sifra and id_posta, with sifra 0007 and id_posta 12, the result is
                // sifra=0007 id_posta=12 followed by a space and then a newline. A null String
                // prints as null.
                sb.append(cn + "=" + v + " ");
            }

            sb.append("\n");
            return sb.toString();
        }
    }

    /* (non-Javadoc)
     * @see org.norverio.library.NorverioTable#setUsername(java.lang.String)
     */
	@Override
    public void setUsername(String username) {
        data.username = username;
    }

    public void getTrgovackuPutnikForSifra(String sifra)
    throws Exception {
        // The schema is formatted into the SQL text, while sifra is bound as a parameter. Only
        // rows that are both aktivan and vazeci are eligible.
        String sql = String.format("SELECT * FROM %s.trgovacki_putnici WHERE aktivan AND vazeci AND sifra = ?  ", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] {sifra});
        try {
            // Only the first matching row is read, and any further rows with the same sifra are
            // ignored. Passing this fresh ResultSet makes rsToData rebuild colName from the SELECT
            // * columns, so every selected column that has a field is copied.
            boolean pronadjen = rset.next();
            if (pronadjen) {
                rsToData(rset);
            } else {
                // When nothing matches, data keeps its previous values and the caller gets a plain
                // Exception naming the sifra. The finally block still closes the result set.
                throw new Exception("Nepostoji trgovacku putnik za sifru:"+sifra);
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

	/* (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#getSifraLength()
	 */
	@Override
    public int getSifraLength() {
		// Reports 4, where Transakcije_porukeTable reports -1.
		return 4;
	}

	/* (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#isNumeric()
	 */
	@Override
    public boolean isNumeric() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#isAlpha()
	 */
	@Override
    public boolean isAlpha() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#isAlphaNumeric()
	 */
	@Override
    public boolean isAlphaNumeric() {
		// Of isNumeric, isAlpha and isAlphaNumeric, only this one returns true, the same as in
		// Transakcije_porukeTable.
		return true;
	}
}
