/*
 * Reads and writes rows of the schema's config table through the mutable Row kept in data.
 * readLast runs a query with AL.executeQuery and hands the first row, if there is one, to
 * rsToData. insertData passes the Row to norverio.config_insert and returns the BIGINT it yields.
 * The options column makes a round trip: rsToData stores its array text in optionsSelect,
 * getHOptions parses that text into strings, and setHOptions writes them into optionsInsert as an
 * ARRAY[...] literal, which insertData sends as a string. The arhivax and jnlpx columns are never
 * read, so their insert text stays ARRAY[''].
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class ConfigTable implements NorverioTable { 
    /**
     * Three consecutive constants with the values 0, 1 and 2.
     */
    public final static int OPTION_1_URL_SLIKE = 0;          
    public final static int OPTION_2_URL_ZVUK  = OPTION_1_URL_SLIKE + 1;          
    public final static int OPTION_3_URL_VIDEO        = OPTION_2_URL_ZVUK  + 1;          

    public Row data;

    private Connection    conn;
    private ResultSet     rs       = null;        
    private String        sema;    

    /**
     * Labels of the cached ResultSet, which rsToData refreshes when it gets a different ResultSet;
     * toString returns an empty string while this is null.
     */
    public String[]	  colName  = null;
    public int[]	  colType  = null;  			
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    /**
     * Field names equal the column labels matched in rsToData and toString; unmatched fields keep
     * their defaults.
     */
    public class Row {
        public long    id     = 0;
        public int     godina = 0;
        public String  firma  = "";
        public String  naziv  = "";
        public boolean arhiva = false;
        /**
         * Each Select field holds array text in the form it was read, and each Insert field holds
         * the literal that insertData sends. They are private, but ConfigTable, as the enclosing
         * class, can still reach them.
         */
        private String arhivaxSelect = "{}";
                private String arhivaxInsert = "ARRAY['']";
	private String jnlpxSelect = "{}";
                private String jnlpxInsert = "ARRAY['']";
	private String optionsSelect = "{}";
        private String optionsInsert = "ARRAY['']";	
        public boolean vazeci = true;
        public String  slike  = "";
        public String  zvuk   = "";
        public String  video  = "";
        public String  username= USER_NAME;
        public Timestamp ts   = new java.sql.Timestamp(0);
        public String  host   = "";
        public String[] options = null;
        public boolean aktivan= true;
	/**
	 * Sent as the last input argument of the insert function.
	 */
	public String xml_properties= "";
    } 

    public ConfigTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;                                                       
        this.sema = sema;
        rowClass = Row.class;
        try {						
            // If the lookup or the cast throws, the Throwable is swallowed and username stays the
            // login name.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");						
            data.username = agi.getImeKorisnika();
        } catch(Throwable e) {}
    }

    /**
     * Loads at most one row whose aktivan and vazeci are both true; if none matches, data stays
     * unchanged.
     */
    public void readLast() throws SQLException {
        // The schema name is joined into the SQL text, so it decides which schema's config table
        // is queried.
        String sqlQuery = "select * from " + sema + ".config WHERE aktivan and vazeci limit 1";				
        ResultSet rset = AL.executeQuery(conn, sqlQuery);						
        if (rset.next())
            rsToData(rset);									
        AL.closeResultSet(rset);
    }

    /**
     * Expects rs to be on a row already; labels are re-read only on the first call or when a
     * different ResultSet is passed.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        if ((colName==null) || (this.rs!=rs)) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName  = new String[cols];
                colType  = new int   [cols];
                for (int i=1; i<=cols; i++) {
                    colName[i-1]  = rsmd.getColumnLabel(i);
                    colType[i-1]  = rsmd.getColumnType (i);
                }
                this.rs = rs;
            }   
            catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {                        
            int cols = colName.length;
            for (int i=1; i<=cols; i++) {					
                String cn = colName[i-1];   
                if      (cn.equals("id"))      data.id       = rs.getLong(i);
                else if (cn.equals("godina"))  data.godina   = rs.getInt(i);
                else if (cn.equals("firma"))   data.firma    = rs.getString(i);
                else if (cn.equals("naziv"))   data.naziv    = rs.getString(i);
                else if (cn.equals("arhiva"))  data.arhiva   = rs.getBoolean(i);
                else if (cn.equals("arhivax")) {}// not read
                else if (cn.equals("jnlpx")) {}// not read
                else if (cn.equals("options")) {data.optionsSelect = rs.getString(i); data.optionsInsert=setHOptions(getHOptions());}
                else if (cn.equals("vazeci"))  data.vazeci   = rs.getBoolean(i);
                else if (cn.equals("slike"))   data.slike    = rs.getString(i);
                else if (cn.equals("zvuk"))    data.zvuk     = rs.getString(i);
                else if (cn.equals("video"))   data.video    = rs.getString(i);
                else if (cn.equals("username"))data.username = rs.getString(i);
                else if (cn.equals("ts"))      data.ts       = rs.getTimestamp(i);
                else if (cn.equals("host"))    data.host     = rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan  = rs.getBoolean(i);
                else if (cn.equals("xml_properties")) data.xml_properties = rs.getString(i);
            }					
        }
        catch (SQLException ex) {
            throw ex;
        }
    }

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {					
            // One output placeholder plus 17 inputs, in the function's parameter order, with the
            // schema at index 2.
            insProc = conn.prepareCall("{? = call norverio.config_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);						
            insProc.setString(2,  sema);
            insProc.setInt(3,  data.godina);insProc.setString(4,  data.firma);insProc.setString(5,  data.naziv);
            insProc.setBoolean(6,   data.arhiva);
            // The three array arguments are sent as string literals, not as JDBC arrays.
            insProc.setString(7, data.arhivaxInsert);
            insProc.setString(8, data.jnlpxInsert); 
            insProc.setString(9, data.optionsInsert);
            insProc.setBoolean(10,   data.vazeci);
            insProc.setString(11,  data.slike);
            insProc.setString(12,  data.zvuk);
            insProc.setString(13,  data.video);
            insProc.setString(14,  data.username);
            // Index 15 always receives 0 rather than a Row value; id and ts are not sent.
            insProc.setLong(15,   0L);
            insProc.setString(16,  data.host);
            insProc.setBoolean(17,   data.aktivan);
            insProc.setString(18,  data.xml_properties);
            insProc.execute();                                   
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {			
            throw ex;
        }
        finally {
            // Closed in finally whether or not execute succeeds.
            if (insProc != null)
                insProc.close();					  
            insProc = null;
        }					
        return id;				
    }

    public String toString() {
        if (colName==null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<colName.length; i++) {
            String cn = colName[i]; 
            String v = "";
            if      (cn.equals("id"))	      v = String.valueOf(data.id);
            else if (cn.equals("godina")) v = String.valueOf(data.godina);
            else if (cn.equals("firma"))  v = data.firma;
            else if (cn.equals("naziv"))  v = data.naziv;
            else if (cn.equals("arhiva")) v = String.valueOf(data.arhiva);
            else if (cn.equals("arhivax"))
                v = data.arhivaxSelect;
            else if (cn.equals("jnlpx"))
                v = data.jnlpxSelect;
            else if (cn.equals("options"))
                v = data.optionsSelect;
            else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))  v = data.slike;
            else if (cn.equals("zvuk"))   v = data.zvuk;
            else if (cn.equals("video"))  v = data.video;
            else if (cn.equals("username")) v = data.username;
            else if (cn.equals("ts"))       v = String.valueOf(data.ts);
            else if (cn.equals("host"))     v = data.host;
            else if (cn.equals("aktivan"))  v = String.valueOf(data.aktivan);
            else if (cn.equals("xml_properties"))  v = data.xml_properties;
            sb.append(cn + "=" + v + " ");
        }		
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Parses optionsSelect, the array text read from the database, into plain strings.
     */
    public String[] getHOptions() {
        int len = data.optionsSelect.length();
        // Only the exact text {""} gives an empty array; the default "{}" becomes the empty string
        // after the braces are stripped, and splitting that gives one empty element.
        if(data.optionsSelect.equals("{\"\"}")) {
            return new String[0];
        }
        // Drops the outer braces and splits on every comma, including one inside a quoted element.
        String[] options = data.optionsSelect.substring(1, len-1).split(",");
        String[] newOptions = new String[options.length];
        int i = 0;
        for(String el:options) {
            // A quoted element loses its outer quotes and its escapes: the text "x\"y" (with
            // quotes) becomes x\"y, and then x"y.
            if(el.startsWith("\"")) {
                String str = el.substring(1, el.length()-1);
                String tmp = new String("");
                int prevpos = 0;
                // drop each backslash escape character, keep the escaped one
                for(int pos = 0; (pos=str.indexOf("\\", pos)) != -1; pos++) {
                    if(pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    // Moving pos past the escaped character means a doubled backslash yields one
                    // backslash: for a\\b, tmp gets "a", the search resumes after the second
                    // backslash, and the tail gives a\b.
                    prevpos=++pos;
                }
                // Appends the rest after the last escape, or the whole string if there was none.
                tmp += str.substring(prevpos);
                newOptions[i] = tmp;
            }else {
                newOptions[i] = el;
            }
            i++;
        }
        return newOptions;
    }	

    /**
     * Writes strings as a PostgreSQL ARRAY literal, for example [a, b,c] becomes ARRAY[$$a$$,$$b
     * c$$].
     */
    private String setHOptions(String[] ba) {
        int len = ba.length;
        // With no elements, the literal holds one empty string, the same text as the Row defaults.
        if(len == 0)
            return new String("ARRAY['']");
        StringBuilder sb = new StringBuilder();
        sb.append("ARRAY[");
        for(int i=0; i<len; i++) {
            // Any comma inside a value becomes a space.
            String s = ba[i].replace(',', ' ');	
            // Wraps the value in dollar quotes, so single quotes inside it need no escaping.
            sb.append(String.format("$$%s$$", s));
            if(i<len-1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }	

    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Fixed NorverioTable answers for this table: a length of -1, and of the three type checks
     * only isAlphaNumeric returns true.
     */
    public int getSifraLength() {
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
