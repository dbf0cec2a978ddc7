/*
 * Copies one query row into the public Data holder and writes a Data back through the database
 * function norverio.obracuni_redovna_plata_obustave_sudska_zabrana_insert, returning the id that
 * function yields. rsToData caches the column labels of the ResultSet it is given and assigns each
 * labeled column to the Data field of the same name. toString walks those same cached labels to
 * print the current values, so it prints nothing until rsToData has run. insertData reads only
 * data and the sema given to the constructor, so a Data filled by hand can be inserted as well as
 * one read from a row.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.NorverioTable;

/**
 * One instance holds a single working row in data, and rsToData and toString share the cached
 * label arrays, so the cache follows whichever ResultSet was passed last.
 */
public class Obracuni_redovna_plata_obustave_sudska_zabranaTable implements NorverioTable {
    public Data data;
    private Connection conn;
    /**
     * Identity of the ResultSet whose labels sit in colName and colType; it is compared with !=
     * rather than equals, so a new ResultSet object always causes the metadata to be read again.
     */
    private ResultSet rs=null;
    private String sema;
    
    /**
     * Column labels in result-set order, where index 0 holds JDBC column 1; null until the first
     * successful rsToData.
     */
    public String[] colName=null;
    public int[] colType=null;
    
    /**
     * Read once when the class loads; it is the username of every new Data unless the constructor
     * finds a group user name.
     */
    public static final String USER_NAME=System.getProperty("user.name");
Class dataClass;
    public class Data {
	public long id =0;
	public String jmbg ="";
	/**
	 * Values insertData sends when nothing was read or set: date 1900-01-01, ts at epoch
	 * millisecond 0 and amount 0.0.
	 */
	public java.sql.Date datum_obracuna =java.sql.Date.valueOf("1900-01-01");
	public String sifra_obustave ="";
	public org.norverio.library.NorverioDFP iznos_obustave =new org.norverio.library.NorverioDFP(0.0);
	public boolean vazeci =true;
	public String slike ="";
	public String zvuk ="";
	public String video ="";
	public String username =USER_NAME;
	public java.sql.Timestamp ts =new java.sql.Timestamp(0);
	public String host ="";
	public boolean aktivan =true;
	public long id_sifra_obustave = 0;
	public String tip_obacuna_plate ="";

    }

    public Obracuni_redovna_plata_obustave_sudska_zabranaTable(Connection conn,String sema) {
	data=new Data();
	this.conn=conn;
	this.sema=sema;
dataClass=Data.class;
	// Any Throwable here, including a failed cast of the returned object, is swallowed, which
	// leaves data.username at USER_NAME.
	try {
	    org.norverio.library.NorverioGroupInfo agi=
	  (org.norverio.library.NorverioGroupInfo)
	    org.norverio.library.AL.
	  getMainField("tekucagrupa");
	    data.username=
		    agi.getImeKorisnika();
	}catch(Throwable t) {
	}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
	int i,b;
	// Labels are read only on first use or when a different ResultSet arrives, so later rows of
	// the same ResultSet reuse the arrays.
	if(colName==null || this.rs!=rs) {
	    try {
		ResultSetMetaData rsmd=rs.getMetaData();
		b=rsmd.getColumnCount();
		colName=new String[b];
		colType=new int[b];
		for(i=1; i<=b; i++) {
		    colName[i-1]=rsmd.getColumnLabel(i);
		    colType[i-1]=rsmd.getColumnType(i);
		}
		this.rs=rs;
	    }
	    catch(SQLException ex) {
		colName=null;
		colType=null;
	    }
	}
	try {
	    b=colName.length;
	    // Fields whose label is absent from this result set keep their previous value, so after a
	    // row with only id and jmbg every other field still holds its default or an earlier row's
	    // data.
	    for(i=1; i<=b; i++) {
		// getLong and getBoolean give 0 and false for SQL NULL, so a NULL cannot be told apart
		// from a real zero or false in those fields.
		String cn=colName[i-1];
		// A label with no matching field is skipped. A SQL NULL leaves null in object fields, so
		// toString then prints null for datum_obracuna or ts.
		if(cn.equals("id")) data.id=rs.getLong(i);
		else if(cn.equals("jmbg")) data.jmbg=rs.getString(i);
		else if(cn.equals("datum_obracuna")) data.datum_obracuna=rs.getDate(i);
		else if(cn.equals("sifra_obustave")) data.sifra_obustave=rs.getString(i);
		else if(cn.equals("iznos_obustave")) data.iznos_obustave=
		    new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
		else if(cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
		else if(cn.equals("slike")) data.slike=rs.getString(i);
		else if(cn.equals("zvuk")) data.zvuk=rs.getString(i);
		else if(cn.equals("video")) data.video=rs.getString(i);
		else if(cn.equals("username")) data.username=rs.getString(i);
		else if(cn.equals("ts")) data.ts=rs.getTimestamp(i);
		else if(cn.equals("host")) data.host=rs.getString(i);
		else if(cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
		else if(cn.equals("id_sifra_obustave")) data.id_sifra_obustave=rs.getLong(i);
		else if(cn.equals("tip_obacuna_plate")) data.tip_obacuna_plate=rs.getString(i);
	    }
	}
	catch(SQLException ex) {
	    throw ex;
	}
    }

    @Override
    public long insertData() throws SQLException {
	CallableStatement insProc=null;
        long id=0;
	try {
	    // The escape syntax has one result placeholder and fifteen arguments; the indexes 2 to 16
	    // below must stay in step with this list, and a new argument needs both a ? here and a
	    // setter below.
	    insProc=conn.prepareCall(
		"{? = call norverio.obracuni_redovna_plata_obustave_sudska_zabrana_insert"
		+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1,Types.BIGINT);
	    // sema comes from the constructor rather than from data, and data.id is never sent because
	    // the function's result is read as the id.
	    insProc.setString(2,sema);
	    insProc.setString(3,data.jmbg);
	    insProc.setDate(4,data.datum_obracuna);
	    insProc.setString(5,data.sifra_obustave);
	    insProc.setBigDecimal(6,data.iznos_obustave.BigDecimalValue());
	    insProc.setBoolean(7,data.vazeci);
	    insProc.setString(8,data.slike);
	    insProc.setString(9,data.zvuk);
	    insProc.setString(10,data.video);
	    insProc.setString(11,data.username);
	    // This slot falls where ts sits in the Data field order and always receives 0; data.ts is
	    // not sent.
	    insProc.setLong(12,0);
	    insProc.setString(13,data.host);
	    insProc.setBoolean(14,data.aktivan);
	    insProc.setLong(15,data.id_sifra_obustave);
	    insProc.setString(16,data.tip_obacuna_plate);
	    
	    insProc.execute();
	    // The BIGINT result is returned but not copied into data.id, which keeps its old value
	    // unless the caller stores it.
	    id=insProc.getLong(1);

	} catch(SQLException ex) {
	    throw ex;
	} finally {
	    // Runs on success and on failure, so the statement is closed before any SQLException
	    // leaves the method.
	    if(insProc!=null) {
		insProc.close(); insProc=null;
	    }
	}
	return id;
    }

    @Override
    public String toString() {
	// With no labels cached there is nothing to walk, so the result is an empty string rather than
	// a dump of the defaults.
	if(colName==null) return "";
	StringBuffer sb=new StringBuffer();
	// Example: labels id and jmbg with id 7 and jmbg X give "id=7 jmbg=X " followed by a newline;
	// a label with no field prints as its name, an equals sign and nothing.
	for(int i=0; i<colName.length; i++) {
	    String cn=colName[i];
	    String v="";
	    if(cn.equals("id")) v=String.valueOf(data.id);
		else if(cn.equals("jmbg")) v=data.jmbg;
		else if(cn.equals("datum_obracuna")) v=String.valueOf(data.datum_obracuna);
		else if(cn.equals("sifra_obustave")) v=data.sifra_obustave;
		else if(cn.equals("iznos_obustave")) v=data.iznos_obustave.toString();
		else if(cn.equals("vazeci")) v=String.valueOf(data.vazeci);
		else if(cn.equals("slike")) v=data.slike;
		else if(cn.equals("zvuk")) v=data.zvuk;
		else if(cn.equals("video")) v=data.video;
		else if(cn.equals("username")) v=data.username;
		else if(cn.equals("ts")) v=String.valueOf(data.ts);
		else if(cn.equals("host")) v=data.host;
		else if(cn.equals("aktivan")) v=String.valueOf(data.aktivan);
		else if(cn.equals("id_sifra_obustave")) v=String.valueOf(data.id_sifra_obustave);
		else if(cn.equals("tip_obacuna_plate")) v=data.tip_obacuna_plate;
	    sb.append(cn+"="+v+" ");
	}
	sb.append("\n");
	return sb.toString();
    }

    @Override
    public void setUsername(String username) {
	data.username=username;
    }
    @Override
    public int getSifraLength() {
	// Fixed answers to NorverioTable, returned whatever data holds: -1 here, false for isNumeric
	// and isAlpha, true for isAlphaNumeric.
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
