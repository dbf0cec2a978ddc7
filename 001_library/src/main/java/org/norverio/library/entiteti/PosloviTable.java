/*
 * Keeps one poslovi row in memory and moves it between JDBC and a stored insert function. rsToData
 * caches column labels and types from the ResultSet metadata in colName and colType, reusing them
 * while rows come from the same ResultSet, and copies matching columns into the data fields;
 * toString walks the same cached labels to print the row. insertData reads every field except id
 * and ts, and the constructor seeds username from the current group when one can be read.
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

/**
 * Holds one row of poslovi in data. Rows are loaded by rsToData and inserted through
 * norverio.poslovi_insert, which returns the new id.
 */
public class PosloviTable implements NorverioTable {
    /**
     * Row buffer whose initializers remain for any column the loaded rows never supplied; the
     * short and int fields match the widths that rsToData reads and insertData sends.
     */
    public class Data {
        //polja tabele sa podrazumevanim vrednostima
		public long id = 0;
		public String imeposla = "";
		public int parent = 0;
		public long id_parent = 0;
		public String jclass = "";
		public String tooltip = "";
		public short autorizacija = 0;
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * Starts as the JVM user.name; the constructor may overwrite it, and setUsername replaces
		 * it later.
		 */
		public String username = USER_NAME;;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public short redosled = 0;
                public int id_tree = 0;
    }
    /**
     * The current row, overwritten field by field by rsToData and read by insertData.
     */
    public Data data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * Label and java.sql.Types code per column, index i-1 for JDBC column i; null until a row has
     * been loaded.
     */
    public String[] colName = null;
    public int[] colType = null;

    public static final String USER_NAME = System.getProperty("user.name");

	public PosloviTable(Connection conn, String sema){
		data = new Data();
		this.conn = conn;
		this.sema = sema;
        // preuzmi ime korisnika ako postoji u glavnom ormaru
        try{
            // Any Throwable from the lookup, the cast or the name call is swallowed, leaving the
            // USER_NAME default in place.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }catch (Throwable t){
        }

	}

    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is re-read only on the first call or when a ResultSet other than the cached one
        // arrives, compared by identity.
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
                // Copies by label, so unknown columns are ignored and absent ones keep their
                // earlier values; a query returning only imeposla and redosled changes just those
                // two. JDBC turns SQL NULL into 0 for the numeric getters, false for the flags and
                // null for strings.
                if(cn.equals("id"))
                    data.id = rs.getLong(i);
                else
                if(cn.equals("imeposla"))
                    data.imeposla = rs.getString(i);
                else
                if(cn.equals("parent"))
                    data.parent = rs.getInt(i);
                else
                if(cn.equals("id_parent"))
                    data.id_parent = rs.getLong(i);
                else
                if(cn.equals("jclass"))
                    data.jclass = rs.getString(i);
                else
                if(cn.equals("tooltip"))
                    data.tooltip = rs.getString(i);
                else
                if(cn.equals("autorizacija"))
                    data.autorizacija = rs.getShort(i);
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
                else
                if(cn.equals("redosled"))
                    data.redosled = rs.getShort(i);
                else
                if(cn.equals("id_tree"))
                    data.id_tree = rs.getInt(i);
            }
        }catch(SQLException ex){
            throw ex;
        }
    }

	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try{
			// Parameter 1 receives the new id; inputs 2 to 18 are the schema name and then the
			// fields in declaration order without id, with position 14 standing for ts.
			insProc = conn.prepareCall(
				"{? = call norverio.poslovi_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1,Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.imeposla);
			insProc.setInt(4, data.parent);
			insProc.setLong(5, data.id_parent);
			insProc.setString(6, data.jclass);
			insProc.setString(7, data.tooltip);
			insProc.setShort(8, data.autorizacija);
			insProc.setBoolean(9, data.vazeci);
			insProc.setString(10, data.slike);
			insProc.setString(11, data.zvuk);
			insProc.setString(12, data.video);
			insProc.setString(13, data.username);
			// ts se prosledjuje kao 0
			insProc.setLong(14, 0);
			insProc.setString(15, data.host);
			insProc.setBoolean(16, data.aktivan);
			insProc.setShort(17, data.redosled);
			insProc.setInt(18, data.id_tree);
			insProc.execute();
			// The returned id is not written into data.id.
			id = (insProc.getLong(1));
			// On success the statement is closed here; the catch below closes it on failure before
			// rethrowing.
			insProc.close();
		}catch(SQLException ex){
			if(insProc != null)
				insProc.close();
			throw ex;
		}
		return id;	}

	/**
	 * Prints label=value pairs in cached column order followed by a newline, e.g. columns id and
	 * imeposla give "id=3 imeposla=X \n"; returns "" while no row has been loaded.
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
                if(cn.equals("imeposla"))
                    v = String.valueOf(data.imeposla);
                else
                if(cn.equals("parent"))
                    v = String.valueOf(data.parent);
                else
                if(cn.equals("id_parent"))
                    v = String.valueOf(data.id_parent);
                else
                if(cn.equals("jclass"))
                    v = String.valueOf(data.jclass);
                else
                if(cn.equals("tooltip"))
                    v = String.valueOf(data.tooltip);
                else
                if(cn.equals("autorizacija"))
                    v = String.valueOf(data.autorizacija);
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
                else
                if(cn.equals("redosled"))
                    v = String.valueOf(data.redosled);
                else
                if(cn.equals("id_tree"))
                    v = String.valueOf(data.id_tree);

                sb.append(cn+"="+v+" ");
            }
            sb.append("\n");
            return sb.toString();
        }

    @Override
    public void setUsername(String username) {
		data.username = username;
    }

    /**
     * Returns -1 where the sibling tables return a positive length; the flags below class poslovi
     * codes as alphanumeric.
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
