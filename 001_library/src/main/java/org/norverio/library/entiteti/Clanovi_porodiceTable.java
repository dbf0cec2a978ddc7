/*
 * Holds one family-member record in the mutable Row and moves it between JDBC and the database.
 * rsToData copies the current row of a ResultSet into data by matching column labels, and caches
 * those labels and types for each ResultSet. insertData sends data to the
 * norverio.clanovi_porodice_insert database function and returns the id that it reports. toString
 * prints data in the cached column order. The caller must position the ResultSet cursor, and
 * toString prints nothing until rsToData has cached labels.
 */
package org.norverio.library.entiteti;

import java.sql.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Clanovi_porodiceTable implements NorverioTable{
    /**
     * Mutable field holder that rsToData, insertData and toString all read or write. Each instance
     * starts with the defaults below, and a field keeps its current value whenever a loaded result
     * set has no matching column.
     */
    public class Row{
	public long id = 0;
	public String sifra = "";
	public String ime = "";
	public String prezime = "";
	/**
	 * Fields start as non-null defaults so that toString can print datumrodj and ts
	 * before any row is loaded. rsToData may still set them to null from SQL NULL.
	 */
	public Date datumrodj = Date.valueOf("1900-01-01");
	public String srodstvo = "";
	public String pol = "";
	public String jmbg = "";
	public String adresastalna = "";
	public String pttstalna = "";
	public long id_pttstalna = 0;
	public String adresaprivr = "";
	public String pttprivr = "";
	public long id_pttprivr = 0;
	public String drzavljanstvo = "";
    public long id_drzavljanstvo = 0;
    public String licni_pib = "";
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	/**
	 * Starts as the JVM user name. The constructor or setUsername may replace it, and insertData
	 * sends whatever value it holds.
	 */
	public String username = USER_NAME;
	public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
	public String host = "";
	public boolean aktivan = true;
    public boolean izdrzavano_lice = true;
    }
    public Row data;
    private java.sql.Connection conn;
    /**
     * Identity of the last ResultSet whose metadata was cached. It is compared by reference, not
     * by content.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
	/**
	 * Column labels and JDBC type codes of that ResultSet, stored 0-based in result set order.
	 * toString follows the same order.
	 */
	public String[] colName = null;
	public int[]    colType = null;
	/**
	 * Read once, when the class loads, from the standard user.name system property.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
    Class recordClass;
    /**
     * conn and sema are kept for insertData, which passes sema as its first IN argument. This
     * class never closes the connection.
     */
    public Clanovi_porodiceTable(java.sql.Connection conn,String sema){
	data = new Row();
	this.conn = conn;
	this.sema = sema;
	recordClass = Row.class;
	try{
	    // Any failure here, including a missing or differently typed group entry, is swallowed, so
	    // username keeps the JVM user name.
	    NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");// we need this username value
	    data.username=agi.getImeKorisnika();
	} catch (Throwable thr){}
    }
	@Override
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException{
        int cols;
        // Metadata is read again only on the first call or for a different ResultSet object.
        // Repeated calls while stepping through one result set reuse the cached labels.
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
        	// JDBC columns are 1-based while colName is 0-based, hence i-1. Labels must match
        	// exactly, case included. Unknown labels are skipped, and fields without a column keep
        	// their previous values.
        	for(int i=1;i<=cols;i++){
            	String cn=colName[i-1];
				if (cn.equals("id")) data.id = rs.getLong(i);
		else if (cn.equals("sifra")) data.sifra = rs.getString(i);
		else if (cn.equals("ime")) data.ime = rs.getString(i);
		else if (cn.equals("prezime")) data.prezime = rs.getString(i);
		else if (cn.equals("datumrodj")) data.datumrodj = rs.getDate(i);
		else if (cn.equals("srodstvo")) data.srodstvo = rs.getString(i);
		else if (cn.equals("pol")) data.pol = rs.getString(i);
		else if (cn.equals("jmbg")) data.jmbg = rs.getString(i);
		else if (cn.equals("adresastalna")) data.adresastalna = rs.getString(i);
		else if (cn.equals("pttstalna")) data.pttstalna = rs.getString(i);
		else if (cn.equals("id_pttstalna")) data.id_pttstalna = rs.getLong(i);
		else if (cn.equals("adresaprivr")) data.adresaprivr = rs.getString(i);
		else if (cn.equals("pttprivr")) data.pttprivr = rs.getString(i);
		else if (cn.equals("id_pttprivr")) data.id_pttprivr = rs.getLong(i);
		else if (cn.equals("drzavljanstvo")) data.drzavljanstvo = rs.getString(i);
        else if (cn.equals("id_drzavljanstvo")) data.id_drzavljanstvo = rs.getLong(i);
        else if (cn.equals("licni_pib")) data.licni_pib = rs.getString(i);

		else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
		else if (cn.equals("slike")) data.slike = rs.getString(i);
		else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
		else if (cn.equals("video")) data.video = rs.getString(i);
		else if (cn.equals("username")) data.username = rs.getString(i);
		else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
		else if (cn.equals("host")) data.host = rs.getString(i);
		else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
        else if (cn.equals("izdrzavano_lice")) data.izdrzavano_lice = rs.getBoolean(i);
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
	    // One OUT slot at index 1 plus 26 IN parameters: sema first, then the Row fields in
	    // declaration order without id. JDBC binds by position, so this order must match the
	    // database function's parameter list.
	    insProc = conn.prepareCall("{? = call norverio.clanovi_porodice_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, java.sql.Types.BIGINT);//id 
	    insProc.setString(2, sema);
	    insProc.setString(3,data.sifra);
	    insProc.setString(4,data.ime);
	    insProc.setString(5,data.prezime);
	    insProc.setDate(6,data.datumrodj);
	    insProc.setString(7,data.srodstvo);
	    insProc.setString(8,data.pol);
	    insProc.setString(9,data.jmbg);
	    insProc.setString(10,data.adresastalna);
	    insProc.setString(11,data.pttstalna);
	    insProc.setLong(12,data.id_pttstalna);
	    insProc.setString(13,data.adresaprivr);
	    insProc.setString(14,data.pttprivr);
	    insProc.setLong(15,data.id_pttprivr);
	    insProc.setString(16,data.drzavljanstvo);
        insProc.setLong(17,data.id_drzavljanstvo);
        insProc.setString(18,data.licni_pib);

        insProc.setBoolean(19,data.vazeci);
	    insProc.setString(20,data.slike);

	    insProc.setString(21,data.zvuk);
	    insProc.setString(22,data.video);
	    insProc.setString(23,data.username);
	    // A fixed 0 goes in the ts slot in place of data.ts.
	    insProc.setLong(24,0L);// ts
	    insProc.setString(25,data.host);
	    insProc.setBoolean(26,data.aktivan);
        insProc.setBoolean(27,data.izdrzavano_lice);

	    insProc.execute();
	    // The returned id is not written back into data.id.
	    id = insProc.getLong(1);//id
	}catch(java.sql.SQLException ex){
	    throw ex;
	}finally{
            // Runs whether execute succeeded or threw, so the statement is always released.
            if(insProc!=null) insProc.close();
            insProc = null;
	}
	return id;
	}//insertData()
    @Override
	public String toString(){
	   // Before rsToData has run there is no column order to follow, so the result is empty.
	   if (colName==null) return "";
	   String v;
	   StringBuffer sb = new StringBuffer();
	   for(int i=0; i<colName.length; i++){
	   	String cn=colName[i];
		   v = "";
		// Example: with labels id and ime, and data holding 5 and "Ana", the result is "id=5
		// ime=Ana " followed by a newline. An unmatched label prints as "label=", and a null field
		// prints as "null".
		if (cn.equals("id")) v=String.valueOf(data.id);
		else if (cn.equals("sifra")) v=data.sifra;
		else if (cn.equals("ime")) v=data.ime;
		else if (cn.equals("prezime")) v=data.prezime;
		else if (cn.equals("datumrodj")) v=String.valueOf(data.datumrodj);
		else if (cn.equals("srodstvo")) v=data.srodstvo;
		else if (cn.equals("pol")) v=data.pol;
		else if (cn.equals("jmbg")) v=data.jmbg;
		else if (cn.equals("adresastalna")) v=data.adresastalna;
		else if (cn.equals("pttstalna")) v=data.pttstalna;
		else if (cn.equals("id_pttstalna")) v=String.valueOf(data.id_pttstalna);
		else if (cn.equals("adresaprivr")) v=data.adresaprivr;
		else if (cn.equals("pttprivr")) v=data.pttprivr;
		else if (cn.equals("id_pttprivr")) v=String.valueOf(data.id_pttprivr);
		else if (cn.equals("drzavljanstvo")) v=data.drzavljanstvo;
        else if (cn.equals("id_drzavljanstvo")) v=String.valueOf(data.id_drzavljanstvo);
        else if (cn.equals("licni_pib")) v=data.licni_pib;

		else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
		else if (cn.equals("slike")) v=data.slike;
		else if (cn.equals("zvuk")) v=data.zvuk;
		else if (cn.equals("video")) v=data.video;
		else if (cn.equals("username")) v=data.username;
		else if (cn.equals("ts")) v=String.valueOf(data.ts);
		else if (cn.equals("host")) v=data.host;
		else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
        else if (cn.equals("izdrzavano_lice")) v=String.valueOf(data.izdrzavano_lice);

		    sb.append(cn+"="+v+" ");
        }//for
        sb.append("\n");
	    return sb.toString();
    }//toString()
    @Override
    public void setUsername(String username){
		data.username = username;
	}
    @Override
    public int getSifraLength(){
		// Fixed answers for NorverioTable: getSifraLength reports 13, and of the three kind flags
		// only isNumeric is true.
		return 13;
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
};
