/*
 * Maps rows of the transakcije_poruke table, in a schema chosen at construction, into one reusable
 * Row, and writes a Row back through a stored procedure. A caller positions a ResultSet on a row
 * and passes it to rsToData, which caches that ResultSet's column labels and types and copies the
 * matching columns into data. toString then prints data in the order of those cached labels.
 * insertData sends data's fields to the insert procedure and returns the new id, while getGrupe
 * runs its own query for the group ids that match a transaction. The cached colName and the single
 * data object are shared state, so one instance holds one row at a time.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTransakcije;

public class Transakcije_porukeTable implements NorverioTable {

    /**
     * Values of one row. Each field keeps its default until a column with the same label
     * overwrites it, so a query that selects fewer columns leaves the rest at their defaults or at
     * values from an earlier row. username starts as the JVM's user.name.
     */
    public class Row {
        public long        id                = 0L;
        public String      sifra             = "";
        public String      vrstadok          = "";
        public String      opis              = "";
        public String      id_tree_grupe     = "";
        public boolean     vazeci            = true;
        public String      slike             = "";
        public String      zvuk              = "";
        public String      video             = "";
        public String      username          = USER_NAME;
        public Timestamp   ts                = new Timestamp(0);
        public String      host              = "";
        public boolean     aktivan           = true;

    }

    public Row                         data;
    private Connection                 conn;
    /**
     * The last ResultSet whose metadata was read, kept only so rsToData can compare it by
     * reference and tell whether colName and colType must be rebuilt.
     */
    private ResultSet                  rs  = null;
    private String                     sema;
    /**
     * Column labels of the last ResultSet in JDBC order, with index 0 holding column 1. It stays
     * null until rsToData first succeeds, and while it is null toString returns an empty string.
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
    public Transakcije_porukeTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        dataClass = Row.class;
        try {
            // Replaces the user.name default with the user of the current group. Any failure here,
            // including a missing field or one of another type, is swallowed, so the default
            // stays.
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
            // Metadata is read only when nothing is cached or a different ResultSet object
            // arrives. The check is by identity, so a new ResultSet with identical columns still
            // triggers a rebuild.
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
            // The cursor is not moved here, so the caller must already have rs on a row. Labels
            // are matched case-sensitively and unknown labels are skipped. By JDBC rules a SQL
            // NULL turns a String field into null, a boolean into false and a long into 0.
            int last = colName.length;
            for (int i = 1; i <= last; i++) {
                String cn = colName[i - 1];

                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }

                else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                }

                else if (cn.equals("vrstadok")) {
                    data.vrstadok = rs.getString(i);
                }

                else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                }

                else if (cn.equals("id_tree_grupe")) {
                    data.id_tree_grupe = rs.getString(i);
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
                    .prepareCall("{? = call norverio.transakcije_poruke_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Slot 1 receives the procedure's BIGINT result, which becomes the returned id. A SQL
            // NULL result reads back as 0.
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);

            insProc.setString(3, data.sifra);

            insProc.setString(4, data.vrstadok);

            insProc.setString(5, data.opis);

            insProc.setString(6, data.id_tree_grupe);

            insProc.setBoolean(7, data.vazeci);

            insProc.setString(8, data.slike);

            insProc.setString(9, data.zvuk);

            insProc.setString(10, data.video);

            insProc.setString(11, data.username);

            // A fixed 0 goes in the slot between username and host. data.id and data.ts are never
            // sent, so the procedure does not receive them.
            insProc.setLong(12, 0);

            insProc.setString(13, data.host);

            insProc.setBoolean(14, data.aktivan);

            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
        	throw ex;
        } finally {
            // Closing in finally releases the statement whether execute succeeded or threw.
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
        // Uses the labels cached by the last rsToData, so the output follows that ResultSet's
        // column order, and a label with no matching field prints as an empty value.
        if (colName == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < colName.length; i++) {
                String cn = colName[i];
                String v = "";
                if (cn.equals("id")) v = String.valueOf(data.id);
                else if (cn.equals("sifra")) v = data.sifra;
                else if (cn.equals("vrstadok")) v = data.vrstadok;
                else if (cn.equals("opis")) v = data.opis;
                else if (cn.equals("id_tree_grupe")) v = data.id_tree_grupe;
                else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
                else if (cn.equals("slike")) v = data.slike;
                else if (cn.equals("zvuk")) v = data.zvuk;
                else if (cn.equals("video")) v = data.video;
                else if (cn.equals("username")) v = data.username;
                else if (cn.equals("ts")) v = String.valueOf(data.ts);
                else if (cn.equals("host")) v = data.host;
                else if (cn.equals("aktivan"))
                    v = String.valueOf(data.aktivan);
                // For labels id and sifra, with id 5 and sifra A1, the result is id=5 sifra=A1
                // followed by a space and a newline. A null String field prints as null.
                sb.append(cn + "=" + v + " ");
            }

            sb.append("\n");
            return sb.toString();
        }
    }

    
    /**
     * Vraca listu id-ova grupa koje su dozvoljene za prosljedjenu transakciju
     * @param trans
     * @return
     * @throws Exception
     */
    public ArrayList<Integer> getGrupe(NorverioTransakcije trans) 
    throws Exception {
        String sifra = "";
        String vrsta = "";
        String strTrans = trans.toString();
        // The transaction's text form is split on underscores. X_Y gives sifra X and vrsta Y,
        // X_Y_Z ignores Z, and a plain X leaves vrsta empty, so only rows with an empty vrstadok
        // can match.
        String[] niz = strTrans.split("_");
        sifra = niz[0];  // vrsta transakcije
        if (niz.length>1)
           vrsta = niz[1];  // vrsta dokumenta
        
        ArrayList<Integer> res = new ArrayList<Integer>();
        // The schema is formatted into the SQL text, while sifra and vrsta are bound as
        // parameters. Only rows that are both vazeci and aktivan count.
        String sqlQuery = String
                .format("SELECT id_tree_grupe FROM  %s.transakcije_poruke WHERE vazeci and aktivan and sifra=? and vrstadok=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra,vrsta});
        try {
            while (rset.next()) {
                String id_tree = rset.getString(1);
                // Each id_tree_grupe string must parse as an int. A non-numeric or null value
                // throws NumberFormatException, and the result set is still closed by the finally
                // block. Duplicate ids are kept, and an empty list means no row matched.
                res.add(Integer.parseInt(id_tree));
            }
        } finally {
            AL.closeResultSet(rset);
        }
        return res;
    }

    /* (non-Javadoc)
     * @see org.norverio.library.NorverioTable#setUsername(java.lang.String)
     */
	@Override
    public void setUsername(String username) {
        data.username = username;
    }

	/* (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#getSifraLength()
	 */
	@Override
    public int getSifraLength() {
		// Reports -1, where Trgovacki_putniciTable reports 4.
		return -1;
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
		// Of the three character-class checks, only this one returns true.
		return true;
	}
}
