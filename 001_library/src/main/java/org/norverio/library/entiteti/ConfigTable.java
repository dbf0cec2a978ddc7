/*
 * Holds one configuration record in Row and moves it between JDBC and the database. rsToData
 * copies the current ResultSet row into data by column label. For the array columns arhivax, jnlpx
 * and options, it keeps the array text as read and then immediately rebuilds an ARRAY[...]
 * expression, by parsing that text with the matching get method and formatting the result with the
 * matching set method. insertData passes the rebuilt expressions to norverio.config_insert and
 * returns the id it reports, while toString prints the text as read. getArhivax and getJnlpx split
 * with the quote-aware splitArray, whereas getOptions splits on every comma.
 */
package org.norverio.library.entiteti;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class ConfigTable implements NorverioTable{
    public static final int OPTION_3_URL_VIDEO= 2;
    public static final int OPTION_2_URL_ZVUK = 1;
    public static final int OPTION_1_URL_SLIKE= 0;
    public class Row{
	public long id = 0;
	public int godina = 0;
    public String firma = "";
	public String naziv = "";
	public boolean arhiva = false;
	/**
	 * Each array column has two forms. Select holds the database array text, such as {a,"b c"},
	 * and Insert holds the ARRAY[...] expression sent by insertData. rsToData keeps the two in
	 * step; assigning a Select field directly leaves its Insert field unchanged until the matching
	 * set method's result is stored.
	 */
	public String arhivaxSelect = "{}";
	public String arhivaxInsert = "ARRAY['']";

	public String jnlpxSelect = "{}";
	public String jnlpxInsert = "ARRAY['']";
	public String optionsSelect = "{}";
	public String optionsInsert = "ARRAY['']";
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	public String username = USER_NAME;
	public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
	public String host = "";
    public String[] options = null;
	public boolean aktivan = true;
    }
    public Row data;
    private java.sql.Connection conn;
    private java.sql.ResultSet rs = null;
    private String sema;
	public String[] colName = null;
	public int[]    colType = null;
	public static final String USER_NAME = System.getProperty("user.name");
    Class recordClass;
    /**
     * Same setup as the family-member table: conn and sema are kept for insertData, and a failed
     * group lookup is swallowed, so username stays the JVM user name.
     */
    public ConfigTable(java.sql.Connection conn,String sema){
	data = new Row();
	this.conn = conn;
	this.sema = sema;
	recordClass = Row.class;
	try{
	    NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");// we need this username value
	    data.username=agi.getImeKorisnika();
	} catch (Throwable thr){}
    }
    @Override
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException{
        int cols;
        // Metadata is cached per ResultSet object, so stepping through one result set reads the
        // column labels only once.
        if (colName==null || this.rs!=rs){
            try{
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(int i=1;i<=cols;i++){
                    colName[i-1]= rsmd.getColumnLabel(i);
                    colType[i-1]= rsmd.getColumnType(i);
                }
                this.rs = rs;
            }catch(java.sql.SQLException ex){
		colName = null;
		colType = null;
	    }
        }
		try{
        	cols = colName.length;
        	// Labels must match exactly; unknown ones are skipped, and fields without a column
        	// keep their previous values. JDBC indexes from 1 while colName indexes from 0.
        	for(int i=1;i<=cols;i++){
            	String cn=colName[i-1];
				if (cn.equals("id")) data.id = rs.getLong(i);
		        else if (cn.equals("godina")) data.godina = rs.getInt(i);
                else if (cn.equals("firma")) data.firma = rs.getString(i);
                else if (cn.equals("naziv")) data.naziv = rs.getString(i);
		        else if (cn.equals("arhiva")) data.arhiva = rs.getBoolean(i);
                else if (cn.equals("arhivax")){
                    // The Select field must be assigned first, because getArhivax parses
                    // data.arhivaxSelect rather than the column value.
                    data.arhivaxSelect = rs.getString(i); 
                    data.arhivaxInsert = setArhivax(this.getArhivax());
                }
                else if (cn.equals("jnlpx")){
                    data.jnlpxSelect = rs.getString(i); 
                    data.jnlpxInsert = setJnlpx(this.getJnlpx());
                }
                else if (cn.equals("options")){
                    data.optionsSelect = rs.getString(i); 
                    data.optionsInsert = setOptions(this.getOptions());
                }
                else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
		        else if (cn.equals("slike")) data.slike = rs.getString(i);
		        else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
		        else if (cn.equals("video")) data.video = rs.getString(i);
		        else if (cn.equals("username")) data.username = rs.getString(i);
		        else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
		        else if (cn.equals("host")) data.host = rs.getString(i);
		        else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
        	}// for
		}catch(java.sql.SQLException ex){
	    	throw ex;
		}
	}// rsToData()
    @Override
	public long insertData() throws java.sql.SQLException{
	java.sql.CallableStatement insProc = null;
    long id = 0;
	try{
	    // OUT id at index 1, then 16 IN parameters in the order of the database function. The
	    // array columns go in their Insert form as plain strings, and ts is sent as a fixed 0.
	    insProc = conn.prepareCall("{? = call norverio.config_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, java.sql.Types.BIGINT);//id 
	    insProc.setString(2, sema);
	    insProc.setInt(3,data.godina);
	    insProc.setString(4,data.firma);
	    insProc.setString(5,data.naziv);
	    insProc.setBoolean(6,data.arhiva);
        insProc.setString(7,data.arhivaxInsert);
        insProc.setString(8,data.jnlpxInsert);
        insProc.setString(9,data.optionsInsert);
	    insProc.setBoolean(10,data.vazeci);
	    insProc.setString(11,data.slike);
	    insProc.setString(12,data.zvuk);
	    insProc.setString(13,data.video);
	    insProc.setString(14,data.username);
	    insProc.setLong(15,0L);// ts
	    insProc.setString(16,data.host);
	    insProc.setBoolean(17,data.aktivan);

        insProc.execute();
	    id = insProc.getLong(1);//id
	}catch(java.sql.SQLException ex){
	    throw ex;
	}finally{
        // Runs on success and on failure, so the statement is always released.
        if(insProc!=null) insProc.close();
        insProc = null;
	}
	return id;
	}//insertData()
    @Override
	public String toString(){
	   // Empty until rsToData has cached labels. Array columns print in their Select form, as read
	   // from the database.
	   if (colName==null) return "";
	   String v;
	   StringBuffer sb = new StringBuffer();
	   for(int i=0; i<colName.length; i++){
	   	String cn=colName[i];
		   v = "";
		if (cn.equals("id")) v=String.valueOf(data.id);
		else if (cn.equals("godina")) v=String.valueOf(data.godina);
		else if (cn.equals("firma")) v=data.firma;
		else if (cn.equals("naziv")) v=data.naziv;
		else if (cn.equals("arhiva")) v=String.valueOf(data.arhiva);
		else if (cn.equals("arhivax")) v=data.arhivaxSelect;
		else if (cn.equals("jnlpx")) v=data.jnlpxSelect;
		else if (cn.equals("options")) v=data.optionsSelect;
		else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
		else if (cn.equals("slike")) v=data.slike;
		else if (cn.equals("zvuk")) v=data.zvuk;
		else if (cn.equals("video")) v=data.video;
		else if (cn.equals("username")) v=data.username;
		else if (cn.equals("ts")) v=data.ts.toString();
		else if (cn.equals("host")) v=data.host;
		else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);

		    sb.append(cn+"="+v+" ");
        }//for
        sb.append("\n");
	    return sb.toString();
    }//toString()
	/**
	 * Example: {abc,"x,y","a\"b"} is stripped to abc,"x,y","a\"b", split into abc, "x,y" and
	 * "a\"b", and returned as abc, x,y and a"b. Only the exact text {""} gives an empty array; {}
	 * gives one empty string. The text needs at least its two braces, or substring throws.
	 */
	public String[] getArhivax() {
        int len = data.arhivaxSelect.length();
        if(data.arhivaxSelect.equals("{\"\"}")) return new String[0];// no elements -> empty

        // strip the braces of the array literal and unescape quoted elements
        String[] options = splitArray(data.arhivaxSelect.substring(1, len-1));
        String[] newOptions = new String[options.length];
        String str;
        int prevpos;
        String tmp;
        int i=0;
        for(String el: options){
            if(el.startsWith("\"")) {
                str = el.substring(1, el.length()-1);
                tmp = new String("");
                prevpos = 0;
                // Each backslash is dropped and the character after it is kept literally, so a\\b
                // becomes a\b. pos advances twice per escape, once here and once by the loop, so
                // an escaped backslash is never read as a new escape.
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;                      // skip char escape \
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newOptions[i]=tmp;
            } else newOptions[i]=el;
            i++;
        }
        return newOptions;
	}// getArhivax()
	/**
	 * Wraps each value in PostgreSQL dollar quotes and joins them with commas, so {"a","b c"}
	 * gives ARRAY[$$a$$,$$b c$$]. An empty input gives ARRAY[''], an array of one empty string.
	 */
	public String setArhivax(String[] values){
			int len = values.length;
			if (len==0) return new String("ARRAY['']");
			StringBuffer sb= new StringBuffer("ARRAY[");
			for (int i=0; i<len; i++) {
				sb.append(String.format("$$%s$$", values[i]));
				if (i<len-1) sb.append(",");
			}
			sb.append("]");
			return sb.toString();
	}// setArhivax()
	/**
	 * Splits at commas outside double quotes. A backslash makes the next character literal, so an
	 * escaped quote does not toggle quoting. Pieces keep their quotes and backslashes for the
	 * caller to strip. Example: a,"b,c" gives a and "b,c". An empty body gives one empty string,
	 * and a trailing comma gives a final empty piece.
	 */
	private static String[] splitArray(String body){
        java.util.List<String> parts = new java.util.ArrayList<String>();
        boolean quoted = false;
        int start = 0;
        for (int k = 0; k < body.length(); k++) {
            char c = body.charAt(k);
            if (c == '\\') k++;                 // skip escaped char
            else if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) {
                parts.add(body.substring(start, k));
                start = k + 1;
            }
        }
        parts.add(body.substring(start));
        return parts.toArray(new String[0]);
	}// splitArray()
	/**
	 * Same parsing as getArhivax, applied to jnlpxSelect; a result of {""} likewise gives an empty
	 * array.
	 */
	public String[] getJnlpx() {
        int len = data.jnlpxSelect.length();
        if(data.jnlpxSelect.equals("{\"\"}")) return new String[0];// no elements -> empty

        // strip the braces of the array literal and unescape quoted elements
        String[] options = splitArray(data.jnlpxSelect.substring(1, len-1));
        String[] newOptions = new String[options.length];
        String str;
        int prevpos;
        String tmp;
        int i=0;
        for(String el: options){
            if(el.startsWith("\"")) {
                str = el.substring(1, el.length()-1);
                tmp = new String("");
                prevpos = 0;
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;                      // skip char escape \
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newOptions[i]=tmp;
            } else newOptions[i]=el;
            i++;
        }
        return newOptions;
	}// getJnlpx()
	/**
	 * Same formatting as setArhivax: ["x"] becomes ARRAY[$$x$$], and an empty input becomes
	 * ARRAY[''].
	 */
	public String setJnlpx(String[] values){
			int len = values.length;
			if (len==0) return new String("ARRAY['']");
			StringBuffer sb= new StringBuffer("ARRAY[");
			for (int i=0; i<len; i++) {
				sb.append(String.format("$$%s$$", values[i]));
				if (i<len-1) sb.append(",");
			}
			sb.append("]");
			return sb.toString();
	}// setJnlpx()
	public String[] getOptions() {
        int len = data.optionsSelect.length();
        if(data.optionsSelect.equals("{\"\"}")) return new String[0];// no elements -> empty

        // strip the braces of the array literal and unescape quoted elements
        String[] options = data.optionsSelect.substring(1, len-1).split(",");
        String[] newOptions = new String[options.length];
        String str;
        int prevpos;
        String tmp;
        int i=0;
        for(String el: options){
            if(el.startsWith("\"")) {
                str = el.substring(1, el.length()-1);
                tmp = new String("");
                prevpos = 0;
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;                      // skip char escape \
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newOptions[i]=tmp;
            } else newOptions[i]=el;
            i++;
        }
        return newOptions;
    }// getOptions()
	public String setOptions(String[] values){
				int len = values.length;
				if (len==0) return new String("ARRAY['']");
				StringBuffer sb= new StringBuffer("ARRAY[");
				for (int i=0; i<len; i++) {
					// commas would split the element when the array is read back
					String s = values[i].replace(',',' ');
					sb.append(String.format("$$%s$$", s));
					if (i<len-1) sb.append(",");
				}
				sb.append("]");
				return sb.toString();
	}// setOptions()
    @Override
    public void setUsername(String username){
		data.username = username;
	}
    @Override
    public int getSifraLength(){
		// Fixed answers for NorverioTable: getSifraLength reports -1, and of the three kind flags
		// only isAlphaNumeric is true.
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
