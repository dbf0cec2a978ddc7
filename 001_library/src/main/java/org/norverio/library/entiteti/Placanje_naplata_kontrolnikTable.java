/*
 * Maps one row of placanje_naplata_kontrolnik between JDBC and the public Data object held in
 * data. The constructor fixes the connection and schema and picks the default username. rsToData
 * copies the current row of a ResultSet into data by column label, caching the labels and types
 * once per ResultSet. insertData sends the fields of data to a stored function and returns the id
 * it produces. toString prints data in the column order last cached by rsToData, so it prints
 * nothing until rsToData has run. One Data object is reused, so each read overwrites only the
 * fields whose columns are present.
 */
package org.norverio.library.entiteti;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Java dto model klasa za tabelu placanje_naplata_kontrolnik.
 *
 */
public class Placanje_naplata_kontrolnikTable implements NorverioTable {
    // vrednosti polja tabele
    public Data data;

    /**
     * Used only by insertData; nothing in this class closes it, so the caller keeps ownership.
     */
    private java.sql.Connection conn;
    /**
     * The last ResultSet whose metadata is cached. It is compared by reference, so a different
     * ResultSet with identical columns still causes a fresh metadata read.
     */
    private java.sql.ResultSet rs = null;
    /**
     * The schema name is passed to the insert function as its first input; it does not qualify the
     * function name in the call.
     */
    private String sema;
    /**
     * colName and colType are parallel, 0-based copies of the 1-based JDBC columns, so JDBC column
     * i sits at index i - 1. Both stay null until rsToData first reads metadata.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads. It is the username default until the constructor or
     * setUsername replaces it.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;
    /**
     * Data struktura za tabelu placanje_naplata_kontrolnik.
     */
    public class Data {

        /**
         * Defaults stand until rsToData meets a matching column. id is filled only by reading;
         * insertData neither sends it nor sets it.
         */
        public long id = 0;
        public String broj_racuna = "";
        public int rb = 0;
        public String nacin = "";
        public String broj_naloga = "";
        /**
         * A fixed non-null date, so insertData and toString have a value before any row is read;
         * ts below likewise starts at epoch millisecond 0.
         */
        public java.sql.Date datum = java.sql.Date.valueOf("1900-01-01");
        public String valuta = "";
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String banka = "";
        public long id_banka = 0;
        public String napomena = "";
        public boolean tip_racuna = true;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String partner = "";
        public long id_partner = 0;

        public Data() {
        }
    }


    /**
     * Konstruktor.
     * @param conn objekat koji drzi otvorenu bazu za rad
     * @param sema sema baze u kojoj se nalazi tabela
     */
    public Placanje_naplata_kontrolnikTable(java.sql.Connection conn, String sema) {
        // data must exist before the username lookup below writes into it.
        data = new Data();
        this.conn = conn;

        this.sema = sema;
        dataClass = this.data.getClass();
        try {
            // Any failure here, whether a missing field, a wrong type or a null result, is caught
            // as Throwable and leaves username at USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex) {

        }
    }

    @Override
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
        // metapodaci kolona se citaju samo za novi ResultSet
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
                // Stored only after every label was read. If the metadata read fails, colName is
                // null, and that forces another attempt on the next call.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int i = 1;
            int cols = colName.length;
            while (i <= cols) {
                String cn = colName[i - 1];
                // Labels are matched exactly and case-sensitively. A column with an alias or
                // different casing is skipped, and its field keeps its previous value.
                if (cn.equals("id")) {
                	data.id = rs.getLong(i);
                } else if (cn.equals("broj_racuna")) {
                	data.broj_racuna = rs.getString(i);
                } else if (cn.equals("rb")) {
                	data.rb = rs.getInt(i);
                } else if (cn.equals("nacin")) {
                	data.nacin = rs.getString(i);
                } else if (cn.equals("broj_naloga")) {
                	data.broj_naloga = rs.getString(i);
                } else if (cn.equals("datum")) {
                	data.datum = rs.getDate(i);
                } else if (cn.equals("valuta")) {
                	data.valuta = rs.getString(i);
                } else if (cn.equals("iznos")) {
                	// A SQL NULL amount reaches NorverioDFP as a null BigDecimal; string, date and
                	// timestamp columns likewise become null on SQL NULL, replacing the non-null
                	// defaults.
                	data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("banka")) {
                	data.banka = rs.getString(i);
                } else if (cn.equals("id_banka")) {
                	data.id_banka = rs.getLong(i);
                } else if (cn.equals("napomena")) {
                	data.napomena = rs.getString(i);
                } else if (cn.equals("tip_racuna")) {
                	data.tip_racuna = rs.getBoolean(i);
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
                } else if (cn.equals("partner")) {
                	data.partner = rs.getString(i);
                } else if (cn.equals("id_partner")) {
                	data.id_partner = rs.getLong(i);
                }
                // i runs from 1 to cols as JDBC indexes. For example, labels [id, rb] read
                // getLong(1) and then getInt(2).
                i++;
            }
        } catch (java.sql.SQLException ex) {
            // Rethrown unchanged. Fields set before the failing column keep their new values, so
            // data may then mix the new row with the previous one.
            throw ex;
        }
    }


    @Override
    public long insertData() throws java.sql.SQLException {
                java.sql.CallableStatement insProc = null;
        long id = 0;
        try {
            // The call has the returned id plus 22 inputs, bound in the order below. Adding a Data
            // field means changing this string, the indexes and the database function together.
            insProc = this.conn.prepareCall("{? = call norverio.placanje_naplata_kontrolnik_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The out parameter must be registered before execute; getLong(1) reads it back once
            // the call completes.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, this.sema);
            insProc.setString(3, data.broj_racuna);
            insProc.setInt(4, data.rb);
            insProc.setString(5, data.nacin);
            insProc.setString(6, data.broj_naloga);
            insProc.setDate(7, data.datum);
            insProc.setString(8, data.valuta);
            insProc.setBigDecimal(9, data.iznos.BigDecimalValue());
            insProc.setString(10, data.banka);
            insProc.setLong(11, data.id_banka);
            insProc.setString(12, data.napomena);
            insProc.setBoolean(13, data.tip_racuna);
            insProc.setBoolean(14, data.vazeci);
            insProc.setString(15, data.slike);
            insProc.setString(16, data.zvuk);
            insProc.setString(17, data.video);
            insProc.setString(18, data.username);
            // The ts slot always receives 0; data.ts is never sent.
            insProc.setLong(19, 0);
            insProc.setString(20, data.host);
            insProc.setBoolean(21, data.aktivan);
            insProc.setString(22, data.partner);
            insProc.setLong(23, data.id_partner);
            insProc.execute();
            // The id is only returned and data.id is left unchanged, so a caller that needs it in
            // data must copy it there.
            id = insProc.getLong(1);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement whether execute succeeded or threw; the
            // connection stays open.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }


    @Override
    public String toString() {
        // Returns "" before any successful metadata read. Otherwise the output follows the columns
        // of the last ResultSet, not the fields of Data.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
            	v = String.valueOf(data.id);
            } else if (cn.equals("broj_racuna")) {
            	v = data.broj_racuna;
            } else if (cn.equals("rb")) {
            	v = String.valueOf(data.rb);
            } else if (cn.equals("nacin")) {
            	v = data.nacin;
            } else if (cn.equals("broj_naloga")) {
            	v = data.broj_naloga;
            } else if (cn.equals("datum")) {
            	// Prints null if the column was SQL NULL, since rsToData stores
            	// null here; the same holds for ts, while a null iznos throws.
            	v = String.valueOf(data.datum);
            } else if (cn.equals("valuta")) {
            	v = data.valuta;
            } else if (cn.equals("iznos")) {
            	v = data.iznos.toString();
            } else if (cn.equals("banka")) {
            	v = data.banka;
            } else if (cn.equals("id_banka")) {
            	v = String.valueOf(data.id_banka);
            } else if (cn.equals("napomena")) {
            	v = data.napomena;
            } else if (cn.equals("tip_racuna")) {
            	v = String.valueOf(data.tip_racuna);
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
            } else if (cn.equals("partner")) {
            	v = data.partner;
            } else if (cn.equals("id_partner")) {
            	v = String.valueOf(data.id_partner);
            }
            // Each column becomes "label=value " with a trailing space. For example, id 5 and rb 2
            // give "id=5 rb=2 " and then the newline below. A label with no matching field prints
            // an empty value, and a null string prints "null".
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
		// Of the three character-class flags, only this one returns true.
		return true;
	}

	@Override
	public void setUsername(final String username) {
		// Overrides the username chosen in the constructor or read by rsToData; insertData sends
		// whatever value is here at call time.
		data.username = username;
	}
}
