/*
 * Keeps one postanski_broj row in memory and moves it between SQL and Java. getPTTForID and
 * getPTTForSifra each run a query on this object's schema and hand the first row to rsToData,
 * which copies columns by label into data using a label and type cache tied to the ResultSet;
 * insertData sends the fields to a stored function. A lookup that finds no row throws, so data is
 * only changed when a row exists.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one postanski_broj row in data. Rows are loaded by id or by sifra and inserted through
 * norverio.postanski_broj_insert, which returns the new id.
 */
public class Postanski_brojTable implements NorverioTable {
    /**
     * Row buffer; initial values remain for columns never supplied, and the country travels both
     * as the text zemlja and as the number id_zemlja.
     */
    public class Data {
		//polja tabele sa podrazumevanim vrednostima
		public long id = 0;
		public String zemlja = "";
		public long id_zemlja = 0;
		public String sifra = "";
		public String naziv = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * JVM user.name until the constructor or setUsername replaces it.
		 */
		public String username = USER_NAME;;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
    }
    public Data data;
    private Connection conn;
    /**
     * The ResultSet the cached column arrays belong to, compared by identity in rsToData.
     */
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;

    public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;
	public Postanski_brojTable(Connection conn, String sema){
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
        // preuzmi ime korisnika ako postoji u glavnom ormaru
        try{
            // A failed or missing group lookup is swallowed and leaves the USER_NAME default.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }catch (Throwable t){
        }
	}

    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is read once per ResultSet: only when nothing is cached or a different
        // ResultSet is passed.
        if(colName == null || this.rs != rs) {

            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String [cols];
                colType = new int[cols];

                for(int i=1; i<=cols; i++){
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            }catch(SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try{

            String cn;
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                cn = colName[i-1];
                // Unknown labels are skipped and absent columns keep their previous values; for
                // example, a row with only sifra and naziv leaves id_zemlja untouched. SQL NULL
                // becomes 0, false or null depending on the JDBC getter used.
                if(cn.equals("id"))
                    data.id = rs.getLong(i);
                else
                if(cn.equals("zemlja"))
                    data.zemlja = rs.getString(i);
                else
                if(cn.equals("id_zemlja"))
                    data.id_zemlja = rs.getLong(i);
                else
                if(cn.equals("sifra"))
                    data.sifra = rs.getString(i);
                else
                if(cn.equals("naziv"))
                    data.naziv = rs.getString(i);
                else
                if(cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else
                if(cn.equals("slike"))
                    data.slike = rs.getString(i);
                else
                if(cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else
                if(cn.equals("video"))
                    data.video = rs.getString(i);
                else
                if(cn.equals("username"))
                    data.username = rs.getString(i);
                else
                if(cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else
                if(cn.equals("host"))
                    data.host = rs.getString(i);
                else
                if(cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);
            }
        }catch(SQLException ex){
            throw ex;
        }
    }

	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try{
			// Parameter 1 is the returned id; 2 is the schema and 3 to 14 are the fields in
			// declaration order without id, with position 12 holding the ts slot.
			insProc = conn.prepareCall(
				"{? = call norverio.postanski_broj_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1,Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.zemlja);
			insProc.setLong(4, data.id_zemlja);
			insProc.setString(5, data.sifra);
			insProc.setString(6, data.naziv);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			// ts se prosledjuje kao 0
			insProc.setLong(12, 0);
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);
			insProc.execute();
			id = (insProc.getLong(1));
			// Closed here on success; the catch closes it and rethrows on failure. data.id is not
			// set from the result.
			insProc.close();
		}catch(SQLException ex){
			if(insProc != null)
				insProc.close();
			throw ex;
		}
		return id;	}

	/**
	 * Prints label=value pairs in cached column order and a trailing newline, e.g. "id=9
	 * sifra=11000 \n"; returns "" before any row is loaded.
	 */
	public String toString() {
            if(colName == null)
                return "";
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < colName.length; i++) {
                String cn = colName[i];
                String v="";
                if(cn.equals("id"))
                    v = String.valueOf(data.id);
                else
                if(cn.equals("zemlja"))
                    v = String.valueOf(data.zemlja);
                else
                if(cn.equals("id_zemlja"))
                    v = String.valueOf(data.id_zemlja);
                else
                if(cn.equals("sifra"))
                    v = String.valueOf(data.sifra);
                else
                if(cn.equals("naziv"))
                    v = String.valueOf(data.naziv);
                else
                if(cn.equals("vazeci"))
                    v = String.valueOf(data.vazeci);
                else
                if(cn.equals("slike"))
                    v =String.valueOf( data.slike);
                else
                if(cn.equals("zvuk"))
                    v = String.valueOf(data.zvuk);
                else
                if(cn.equals("video"))
                    v =String.valueOf( data.video);
                else
                if(cn.equals("username"))
                    v =String.valueOf( data.username);
                else
                if(cn.equals("ts"))
                    v =String.valueOf(data.ts);
                else
                if(cn.equals("host"))
                    v =String.valueOf( data.host);
                else
                if(cn.equals("aktivan"))
                    v = String.valueOf(data.aktivan);

                sb.append(cn+"="+v+" ");
            }
            sb.append("\n");
            return sb.toString();
        }

	public void getPTTForID(long id) throws Exception {
		// The id is inserted as a decimal literal by %d, so 42 gives WHERE id=42, and there is no
		// aktivan or vazeci filter, so inactive rows are found by id too.
		String sqlQuery = String.format("SELECT * FROM  %s.postanski_broj WHERE id=%d", this.sema, id);
		Statement stmt = null;
		ResultSet rset = null;
                try{
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			if(rset.next()){
				rsToData(rset);
                        }else
                            throw new Exception("Nepostoji ID "+ id+ " notfnd");
		}catch (SQLException e){
			throw e;
		}finally{
			// The result set, then the statement, are closed, and each close failure is ignored so
			// it cannot hide the query's own exception.
			if (rset != null) {
				try {
					rset.close();
					rset = null;
				} catch (Exception ignore) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ignore) {}
			}
		}
	}

	public void getPTTForSifra(String sifra) throws Exception {
		// Unlike the id lookup, this one skips rows that are not both aktivan and vazeci, and
		// binds sifra as a parameter.
		String sqlQuery = String.format("SELECT * FROM  %s.postanski_broj WHERE aktivan and vazeci and sifra=?", this.sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			// With no row it throws an SQLException whose SQLState is "notfnd", whereas
			// getPTTForID throws a plain Exception.
			if (rset.next()) {
				rsToData(rset);
			} else
				throw new SQLException("Nepostoji PTT '" + sifra + "'", "notfnd");
		} finally {
			// AL closes the result set on both the found and the not-found path.
			AL.closeResultSet(rset);
		}
	}

    @Override
    public void setUsername(String username) {
		data.username = username;
    }

    /**
     * Reports a 5-character sifra classed, by the flags below, as numeric only.
     */
    @Override
    public int getSifraLength() {
        return 5;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return false;
    }
}
