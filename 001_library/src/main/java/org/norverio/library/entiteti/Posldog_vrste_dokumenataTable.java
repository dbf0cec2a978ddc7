/*
 * Maps one row of a document-type table to and from Java. rsToData copies a row into the shared
 * data object by column label, insertData sends that object's fields to a stored function that
 * returns a new id, and toString prints them back in the same column order. Column labels and
 * types from the result-set metadata are cached in colName and colType and reused while rows come
 * from the same ResultSet. The static helpers look rows up by sifra: getNazivVrsteDokumenta
 * returns only the naziv, while getSema and getSemaStavke load the whole row through
 * getVrstaDokForSifra and pass its tabela value to NorverioTaskData.getSchema.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Posldog_vrste_dokumenataTable implements NorverioTable{
    /**
     * Mutable row buffer whose initializers stay in place for any column the loaded rows never
     * supplied; as an inner class it is created through an outer instance, as the constructor
     * does.
     */
    public class Data {
		//polja tabele sa podrazumevanim vrednostima
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * Defaults to the JVM's user.name property; the constructor may replace it with the
		 * current group's user name.
		 */
		public String username = USER_NAME;;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String tabela = "";
		public boolean imamagacin = true;
		public boolean knjizise = true;
    }
    /**
     * The single current row: each rsToData call overwrites the matched fields, and insertData
     * reads all of them except id and ts.
     */
    public Data data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels and java.sql.Types codes in result order; entry i-1 describes JDBC column i,
     * and both stay null until a row has been loaded.
     */
    public String[] colName = null;
    public int[] colType = null;

    public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;
	public Posldog_vrste_dokumenataTable(Connection conn, String sema){
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
        // preuzmi ime korisnika ako postoji u glavnom ormaru
        try{
            // Any Throwable here, whether the lookup throws, returns null or returns another type,
            // is swallowed, so the object is still built with the USER_NAME default.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }catch (Throwable t){
        }
	}

    public void rsToData(ResultSet rs) throws SQLException {

        // The label cache is rebuilt only on first use or when a different ResultSet is passed,
        // compared by identity, so reading many rows of one result reads the metadata once.
        if(colName == null || this.rs != rs) {

            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String [cols];
                colType = new int[cols];

                for(int i=1; i<=cols; i++){
                    // Labels rather than names are used, so a column aliased in the SELECT must
                    // carry one of the field names below to be copied.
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
            // Columns are matched by label: unknown labels are skipped, and fields whose column is
            // absent keep their earlier value, so SELECT sifra, naziv leaves id and tabela as they
            // were. Per JDBC, SQL NULL arrives as null for strings, 0 for id and false for the
            // flags.
            for (int i = 1; i <= cols; i++) {
                cn = colName[i-1];
                if(cn.equals("id"))
                    data.id = rs.getLong(i);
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
                else
                if(cn.equals("tabela"))
                    data.tabela = rs.getString(i);
                else
                if(cn.equals("imamagacin"))
                    data.imamagacin = rs.getBoolean(i);
                else
                if(cn.equals("knjizise"))
                    data.knjizise = rs.getBoolean(i);
            }
        }catch(SQLException ex){
            throw ex;
        }
    }

	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try{
			// The function's return value is parameter 1 and the inputs are 2 to 15: the schema
			// name first, then the Data fields in declaration order without id, with position 10
			// standing for ts.
			insProc = conn.prepareCall(
				"{? = call norverio.posldog_vrste_dokumenata_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1,Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			// ts se prosledjuje kao 0
			insProc.setLong(10, 0);
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);
			insProc.setString(13, data.tabela);
			insProc.setBoolean(14, data.imamagacin);
			insProc.setBoolean(15, data.knjizise);
			insProc.execute();
			// The new id comes only from the return value; data.id is not updated, so a caller
			// that needs it must keep it.
			id = (insProc.getLong(1));
		}catch(SQLException ex){
			throw ex;
		}finally{
			// Closing in finally releases the statement whether execute succeeded or threw.
			if(insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;	}

	public static String getNazivVrsteDokumenta(NorverioTaskData td, Connection conn, String vrsta) throws SQLException{
		// The schema name is resolved from the task data and placed into the SQL text, while the
		// code itself is bound as a parameter.
		String sqlQuery = String.format("SELECT naziv FROM %s.posldog_vrste_dokumenata WHERE sifra=? and aktivan and vazeci ORDER BY sifra"
				, td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
		String naziv = "";
		PreparedStatement stmt = null;

		ResultSet rset = null;
		try{
			stmt = conn.prepareStatement(sqlQuery);
			// The code is upper-cased before binding, so vrsta "abc" matches a row with sifra
			// "ABC"; a null vrsta throws NullPointerException here.
			stmt.setString(1, vrsta.toUpperCase());
			rset = stmt.executeQuery();
			// Only the first active, valid match is read; with no match the method returns the
			// empty string set above.
			if(rset.next()){
				naziv = rset.getString(1);
			}
		}finally{
			// The result set is closed before its statement, and close failures are ignored so
			// they cannot mask an exception from the query.
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception ignore) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignore) {}
			}
		}
		return naziv;
	}

	/**
	 *
	 * @param td
	 * @param connection
	 * @param vrstaDokumenta
	 * @return schema name or null in case of error
	 */
	public static String getSema(NorverioTaskData td, Connection connection, String vrstaDokumenta) {
		String semaName = "";
		Posldog_vrste_dokumenataTable vrsteDokTable = new Posldog_vrste_dokumenataTable(connection, td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
		try {
			// The sifra is passed as given, not upper-cased as in getNazivVrsteDokumenta; if no
			// row matches, the Exception thrown there ends in the catch below.
			vrsteDokTable.getVrstaDokForSifra(vrstaDokumenta);
			semaName = td.getSchema(vrsteDokTable.data.tabela);
		} catch (Exception ee) {
			AL.logException(ee);
			return null;
		}
		return semaName;
	}

	/**
	 * Resolves exactly as getSema does: the row for vrstaDokumenta is loaded and its tabela is
	 * passed to getSchema, and on any failure the exception is logged and null is returned.
	 */
	public static String getSemaStavke(NorverioTaskData td, Connection connection, String vrstaDokumenta) {
		String semaName = "";
		Posldog_vrste_dokumenataTable vrsteDokTable = new Posldog_vrste_dokumenataTable(connection, td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
		try {
			vrsteDokTable.getVrstaDokForSifra(vrstaDokumenta);
			semaName = td.getSchema(vrsteDokTable.data.tabela);
		} catch (Exception ee) {
			AL.logException(ee);
			return null;
		}
		return semaName;
	}

	/**
  	  * Ucitava vrstu dokumenta zadate sifre u data
  	  * @param sifra String
  	  * @throws Exception
  	  */
	public void getVrstaDokForSifra(String sifra) throws Exception {
		// Reads from this object's own schema and skips rows that are not both aktivan and vazeci.
		String sqlQuery = String.format("SELECT * FROM  %s.posldog_vrste_dokumenata WHERE aktivan and vazeci and sifra=?", this.sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			// When several rows share the sifra, only the first one returned is copied into data.
			if(rset.next()){
				rsToData(rset);
			}else
				throw new Exception("Nepostoji vrsta dokumenta '"+ sifra+"'"+ " notfnd");
		}finally {
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Renders the loaded row as label=value pairs in result order, each followed by a space, with
	 * a newline at the end, e.g. "id=7 sifra=ABC \n"; before any row is loaded it returns "".
	 * Labels with no matching field print an empty value, and null strings print as null.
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
                else
                if(cn.equals("tabela"))
                    v = String.valueOf(data.tabela);
                else
                if(cn.equals("imamagacin"))
                    v = String.valueOf(data.imamagacin);
                else
                if(cn.equals("knjizise"))
                    v = String.valueOf(data.knjizise);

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
     * Reports a fixed sifra length of 3 and, through the three methods below, classes the code as
     * alphanumeric only.
     */
    @Override
    public int getSifraLength() {
        return 3;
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
