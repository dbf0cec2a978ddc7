/*
 * Maps a row of the ambalaza table in a given schema onto one mutable AmbalazaData record. It also
 * writes that record back through a stored function. A lookup by sifra runs a parameterised query,
 * takes the first matching row and passes it to rsToData, which copies each column into data by
 * its label. insertData sends data's fields, with the schema name, as call arguments and returns
 * the id the function yields. Column labels from the last result set are cached and also decide
 * what toString prints.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class AmbalazaTable implements NorverioTable
{
    /**
     * Holds the current row. rsToData never resets it, so a column missing from the latest result
     * set keeps its default or an earlier row's value.
     */
    public class AmbalazaData
    {
        public  long id=0;
        public  String sifra="";
        public  String tippak="";
        public  String naziv="";
        public  String sirina="";
        public  String visina="";
        public  String duzina="";
        public  NorverioDFP tezina=new NorverioDFP(0.0);
        public  String opis="";
        public  boolean vazeci=true;
        public  String slike="";
        public  String zvuk="";
        public  String video="";
        /**
         * Starts as the JVM's user.name. The constructor, setUsername or a username column can
         * replace it.
         */
        public  String username=USER_NAME;
        public  Timestamp ts=new Timestamp(0);
        public  String host="";
        public  boolean aktivan=true;
        public  String jm="";
    }

    public AmbalazaData data;
    private Connection conn;
    /**
     * Used only to detect a different ResultSet so that labels are read again; this class never
     * closes it.
     */
    private ResultSet rs=null;
    private String sema; 
    /**
     * Column labels and SQL types of the last result set, in column order. Both stay null until
     * rsToData first runs.
     */
    public String [] colName=null;
    public int [] colType=null;

    public static final String USER_NAME=System.getProperty("user.name");

    Class dataClass;

    public AmbalazaTable(Connection conn,String sema)
    {
        data=new AmbalazaData();
        this.conn=conn;
        this.sema=sema;
        dataClass=AmbalazaData.class;

	try {
		// Any failure here is swallowed, including a missing main field or one of another type, so
		// username keeps the system user name.
		NorverioGroupInfo agi= (NorverioGroupInfo)AL.getMainField("tekucagrupa");
		data.username=agi.getImeKorisnika();
	}
	catch(Throwable t){}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
	// Labels are fetched again for each new ResultSet object. If the metadata call fails, both
	// arrays are reset to null.
	if (colName==null || this.rs!=rs) {	// Ne moze se kesirati ako se ResultSet promeni!!
		try {
			ResultSetMetaData rsmd=rs.getMetaData();
			int cols=rsmd.getColumnCount();
			colName=new String[cols];
			colType=new int[cols];
			for(int i=1;i<=cols;i++) {
				colName[i-1]=rsmd.getColumnLabel(i);
				colType[i-1]=rsmd.getColumnType(i);
			}
			this.rs=rs;
		}
		catch(SQLException ex){
			colName=null;
			colType=null;
		}
	}
	try {
		int cols=colName.length;
		// Columns match by exact, case-sensitive label, and unknown ones are skipped. For SQL
		// NULL, JDBC gives null for text and timestamps, 0 for id and false for the flags, and
		// these overwrite the defaults.
		for(int i=1;i<=cols;i++) {
    			String cn=colName[i-1];
			if (cn.equals("id"))
			  data.id=rs.getLong(i);
			else
			if (cn.equals("sifra"))
			  data.sifra=rs.getString(i);
			else
			if (cn.equals("tippak"))
			  data.tippak=rs.getString(i);
			else
			if (cn.equals("naziv"))
			  data.naziv=rs.getString(i);
			else
			if (cn.equals("sirina"))
			  data.sirina=rs.getString(i);
			else
			if (cn.equals("visina"))
			  data.visina=rs.getString(i);
			else
			if (cn.equals("duzina"))
			  data.duzina=rs.getString(i);
			else
			if (cn.equals("tezina"))
			  data.tezina=new NorverioDFP(rs.getBigDecimal(i));
			else
			if (cn.equals("opis"))
			  data.opis=rs.getString(i);
			else
			if (cn.equals("vazeci"))
			  data.vazeci=rs.getBoolean(i);
			else
			if (cn.equals("slike"))
			  data.slike=rs.getString(i);
			else
			if (cn.equals("zvuk"))
			  data.zvuk=rs.getString(i);
			else
			if (cn.equals("video"))
			  data.video=rs.getString(i);
			else
			if (cn.equals("username"))
			  data.username=rs.getString(i);
			else
			if (cn.equals("ts"))
			  data.ts=rs.getTimestamp(i);
			else
			if (cn.equals("host"))
			  data.host=rs.getString(i);
			else
			if (cn.equals("aktivan"))
			  data.aktivan=rs.getBoolean(i);
			else
			if (cn.equals("jm"))
			  data.jm=rs.getString(i);
		}
	}
	catch(SQLException ex){
		throw ex;
	}

    }

    /**
     * Passes 18 input arguments whose order must match the function's signature: the schema first,
     * then data's fields. data.id is never sent.
     */
    @Override
    public long insertData() throws SQLException
    {
	 CallableStatement insProc=null;
	 long id=0;
	try {
	     insProc = conn.
                prepareCall("{? = call norverio.ambalaza_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	       insProc.registerOutParameter(1, java.sql.Types.BIGINT);
		insProc.setString(2,sema);
		insProc.setString(3,data.sifra);
		insProc.setString(4,data.tippak);
		insProc.setString(5,data.naziv);
		insProc.setString(6,data.sirina);
		insProc.setString(7,data.visina);
		insProc.setString(8,data.duzina);
		insProc.setBigDecimal(9,data.tezina.BigDecimalValue());
		insProc.setString(10,data.opis);
		insProc.setBoolean(11,data.vazeci);
		insProc.setString(12,data.slike);
		insProc.setString(13,data.zvuk);
		insProc.setString(14,data.video);
		insProc.setString(15,data.username);
		// A constant 0 fills the slot after username, and data.ts is not sent.
		insProc.setLong(16,0);
		insProc.setString(17,data.host);
		insProc.setBoolean(18,data.aktivan);
		insProc.setString(19,data.jm);
	    insProc.execute();
	    // The BIGINT result is returned as the new id; data.id is not updated.
	    id = insProc.getLong(1);
	}
	catch(SQLException ex) {
		throw ex;
	}
	finally {
		// The statement is closed even when execute throws, and the exception still propagates.
		if (insProc!=null)
			insProc.close();
		insProc=null;
	}
	return id;

    }

    @Override
    public String toString()
    {
	
	// Until a row has been read there are no labels, so the result is empty.
	if (colName==null)
		return "";
	StringBuffer sb=new StringBuffer();
	for(int i=0;i<colName.length;i++) {
		String cn=colName[i];
		String v="";
		if (cn.equals("id"))
			v=String.valueOf(data.id);
		else
		if (cn.equals("sifra"))
			v=data.sifra;
		else
		if (cn.equals("tippak"))
			v=data.tippak;
		else
		if (cn.equals("naziv"))
			v=data.naziv;
		else
		if (cn.equals("sirina"))
			v=data.sirina;
		else
		if (cn.equals("visina"))
			v=data.visina;
		else
		if (cn.equals("duzina"))
			v=data.duzina;
		else
		if (cn.equals("tezina"))
			v=data.tezina.toString();
		else
		if (cn.equals("opis"))
			v=data.opis;
		else
		if (cn.equals("vazeci"))
			v=String.valueOf(data.vazeci);
		else
		if (cn.equals("slike"))
			v=data.slike;
		else
		if (cn.equals("zvuk"))
			v=data.zvuk;
		else
		if (cn.equals("video"))
			v=data.video;
		else
		if (cn.equals("username"))
			v=data.username;
		else
		if (cn.equals("ts"))
			v=data.ts.toString();
		else
		if (cn.equals("host"))
			v=data.host;
		else
		if (cn.equals("aktivan"))
			v=String.valueOf(data.aktivan);
		else
		if (cn.equals("jm"))
			v=data.jm;
		// Each column adds name=value and a space, and one newline ends the text. For example,
		// columns id and sifra holding 5 and K1 give "id=5 sifra=K1 " followed by a newline.
		sb.append(cn+"="+v+" ");
	}
	sb.append("\n");
	return sb.toString();

    }

    public void getAmbalazaForSifra(String sifra) throws Exception
    {
	// The schema is formatted into the SQL text, while sifra is bound as a parameter. Only rows
	// that are both aktivan and vazeci qualify.
	String sqlQuery = String.format("SELECT * FROM  %s.ambalaza WHERE aktivan AND vazeci AND sifra = ?", sema);
	ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra}); 
	try {
	    // Only the first match is copied into data. If nothing matches, an Exception is thrown and
	    // data is left untouched.
	    if (!rset.next())
		throw new Exception("Nepostoji ambalaza '"+sifra+"' notfnd");

	    rsToData(rset);

	}
	finally {
		// The result set is closed on every path, including after the not-found exception.
		AL.closeResultSet(rset);
	}

    }


	/****************NorverioTable ************************************/

	@Override
  	public void setUsername(String username)
	{
		// The next insertData sends this value as its username argument.
		data.username=username;
	}
	
	@Override
	public int getSifraLength()
	{
		return -1;
	}

	
	  /**
	   * Of the three flags, only isAlphaNumeric returns true.
	   */
	  @Override
	  public boolean isNumeric()
	  {
		return false;
	  }

	  @Override
	  public boolean isAlpha()
	  {
		return false;
	  }

	  @Override
	  public boolean isAlphaNumeric()
	  {
		return true;
	  }
	
	 
};
