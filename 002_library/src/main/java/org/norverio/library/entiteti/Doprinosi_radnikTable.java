/*
 * Maps rows of the doprinosi_radnik table to and from one mutable DoprinosiRadnikData record held
 * in the public data field. The lookups by id or by sifra and date each run a query, move to the
 * first row and pass it to rsToData, which copies columns into data by label and caches those
 * labels for toString. insertData sends the current data fields, along with the schema name, to a
 * stored procedure and returns the id the procedure reports. The connection, the cached metadata
 * and the data record are shared by all calls on an instance, so each lookup overwrites the
 * results of the one before.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.PlateCommonDefinitions;

public class Doprinosi_radnikTable implements NorverioTable
{
    /**
     * Single record used by every lookup and by insertData; a lookup overwrites only the fields
     * its query returns, and all other fields keep their earlier values.
     */
    public DoprinosiRadnikData data;
	private Connection   conn;
    /**
     * Result set whose labels are cached in colName and colType; it is compared by identity only,
     * to decide when the metadata must be read again.
     */
    private ResultSet    rs  = null;
    private String       sema;
    /**
     * Column labels of the last result set read, in result order; toString loops over them, so it
     * prints nothing until a row has been loaded.
     */
    public  String[]     colName = null;
    /**
     * JDBC type codes from java.sql.Types, matching colName by position.
     */
    public  int[]        colType = null;
    // Get the user name from system properties
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;
    
	/**
	 * Holder for one row; the defaults are zero, empty strings, true flags and the date
	 * 1900-01-01, and insertData sends these unchanged for any field the caller did not set.
	 */
	public class DoprinosiRadnikData
	{
	    public long     id           		= 0;
	    public String   sifra        		= "";
	    public String   korisnik     		= "";
	    public long     id_korisnik  		= 0;
	    public String   racun        		= "";
	    public NorverioDFP olaksica     		= new NorverioDFP(0.0);
	    public NorverioDFP procenat_bruto     	= new NorverioDFP(0.0);
	    public NorverioDFP procenat_neto     	= new NorverioDFP(0.0);
	    public String   status       		= "";
	    public Date     datum_statusa		= Date.valueOf("1900-01-01");
	    public String   napomena     		= "";
	    public boolean  vazeci      		= true;
	    public String   slike        		= "";
	    public String   zvuk         		= "";
	    public String   video        		= "";
	    /**
	     * Starts as the operating-system user name; the constructor replaces it with the current
	     * group's user when that can be read.
	     */
	    public String   username     		= USER_NAME;
	    /**
	     * insertData does not send this field.
	     */
	    public Timestamp   ts        		= new Timestamp(0);
	    public String   host         		= "";
	    public boolean  aktivan      		= true;
	    public String   kontodug     		= "";
	    public String   kontopot     		= "";
	    public String   sifra_placanja     	= "";
	    public String   svrha_placanja     	= "";
	    public String   model_placanja     	= "";
	    public String   poziv_na_broj     	= "";
	    public Date     datumvaziod     	= Date.valueOf("1900-01-01");
	    public Date     datumvazido      	= Date.valueOf("1900-01-01");
	    public NorverioDFP iznos     			= new NorverioDFP(0.0);
	    public String   sifra_grupe_olaksica="";
	}
    /**
     * Binds the table to a connection and to the schema name used by every query and by the
     * insert.
     */
    public Doprinosi_radnikTable(Connection conn,String sema)
    {
    	data = new DoprinosiRadnikData();
        this.conn=conn;
        this.sema=sema;
        dataClass=DoprinosiRadnikData.class;
        try {
        // Any Throwable here, including a ClassCastException or NullPointerException from the
        // lookup, is swallowed, so the username keeps its system default.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");	
        data.username = agi.getImeKorisnika();
        }
        catch(Throwable e) {}
    }
    /**
     * Copies the current row of rs into data by matching column labels to field names; the caller
     * must already have moved rs onto a row with next(). Labels with no matching field are
     * ignored, and for SQL NULL the standard JDBC getters give null for strings and dates, 0 for
     * longs and false for booleans.
     */
    public void rsToData(ResultSet rs) throws SQLException
    {
        // Metadata is read only on the first call or when a different ResultSet object is passed,
        // so reading several rows of one result set reuses the cached labels.
        if((colName==null)||(this.rs!=rs))
        {
            try
            {
                ResultSetMetaData rsmd=rs.getMetaData();
                int cols=rsmd.getColumnCount();
                colName=new String[cols];
                colType=new int[cols];
                for(int i=1;i<=cols;i++)
                {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }    
                // Records which result set the labels belong to, only after every column has been
                // read.
                this.rs=rs;
            }
            catch (SQLException ex)
            {
                // Both arrays are cleared so that the next call reads the metadata again.
                colName=null;
                colType=null;
            }
        }
        try
        {
            int cols=colName.length;
            for(int i=1;i<=cols;i++)
            {
                String cn=colName[i-1];
                // Example: for SELECT id, sifra, iznos the labels are [id, sifra, iznos], so index
                // 1 fills data.id, index 2 fills data.sifra and index 3 wraps the decimal in a new
                // NorverioDFP for data.iznos; every other field stays as it was.
                if(cn.equals("id")) data.id=rs.getLong(i);
                else if(cn.equals("sifra")) data.sifra=rs.getString(i);
                else if(cn.equals("korisnik")) data.korisnik=rs.getString(i);
                else if(cn.equals("id_korisnik")) data.id_korisnik=rs.getLong(i);
                else if(cn.equals("racun")) data.racun=rs.getString(i);
                else if(cn.equals("olaksica")) data.olaksica= new NorverioDFP(rs.getBigDecimal(i));
                else if(cn.equals("procenat_bruto")) data.procenat_bruto= new NorverioDFP(rs.getBigDecimal(i));
                else if(cn.equals("procenat_neto")) data.procenat_neto= new NorverioDFP(rs.getBigDecimal(i));
                else if(cn.equals("status")) data.status=rs.getString(i);
                else if(cn.equals("datum_statusa")) data.datum_statusa=rs.getDate(i);
                else if(cn.equals("napomena")) data.napomena=rs.getString(i);
                else if(cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
                else if(cn.equals("slike")) data.slike=rs.getString(i);
                else if(cn.equals("zvuk")) data.zvuk=rs.getString(i);
                else if(cn.equals("video")) data.video=rs.getString(i);
                else if(cn.equals("username")) data.username=rs.getString(i);
                else if(cn.equals("ts")) data.ts=rs.getTimestamp(i);
                else if(cn.equals("host")) data.host=rs.getString(i);
                else if(cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
                else if(cn.equals("kontodug")) data.kontodug=rs.getString(i);
                else if(cn.equals("kontopot")) data.kontopot=rs.getString(i);
                else if(cn.equals("sifra_placanja")) data.sifra_placanja=rs.getString(i);
                else if(cn.equals("svrha_placanja")) data.svrha_placanja=rs.getString(i);
                else if(cn.equals("model_placanja")) data.model_placanja=rs.getString(i);
                else if(cn.equals("poziv_na_broj")) data.poziv_na_broj=rs.getString(i);
                else if(cn.equals("datumvaziod")) data.datumvaziod=rs.getDate(i);
                else if(cn.equals("datumvazido")) data.datumvazido=rs.getDate(i);
                else if(cn.equals("iznos")) data.iznos= new NorverioDFP(rs.getBigDecimal(i));
                else if(cn.equals("sifra_grupe_olaksica")) data.sifra_grupe_olaksica=rs.getString(i);
            }
        }
        catch (SQLException ex)
        {
           throw ex;
        }
    }
	/**
	 * Calls the insert procedure with the data fields except id and ts and returns the BIGINT the
	 * procedure gives back; data.id is not updated, so callers must keep the returned value
	 * themselves if they need it.
	 */
	public long insertData() throws SQLException
    {
		CallableStatement insProc = null;
        String xSql;
        long id = 0;
        try
        {
        	// The procedure's schema is fixed in the call text, while sema is passed as the first
        	// argument; the 29 argument markers must stay aligned with setter indexes 2 to 30,
        	// because index 1 is the return value.
        	xSql = "{? = call norverio.doprinosi_radnik_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
            insProc = conn.prepareCall(xSql);
            // Register the type of the return value
            insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2,sema); 
			insProc.setString(3,data.sifra); 
			insProc.setString(4,data.korisnik); 
			insProc.setLong(5,data.id_korisnik); 
			insProc.setString(6,data.racun); 
        	insProc.setBigDecimal(7, data.olaksica.BigDecimalValue()); 
        	insProc.setBigDecimal(8, data.procenat_bruto.BigDecimalValue()); 
        	insProc.setBigDecimal(9, data.procenat_neto.BigDecimalValue()); 
			insProc.setString(10,data.status); 
			insProc.setDate(11,data.datum_statusa); 
			insProc.setString(12,data.napomena); 
			insProc.setBoolean(13,data.vazeci);
			insProc.setString(14,data.slike); 
			insProc.setString(15,data.zvuk); 
			insProc.setString(16,data.video); 
			insProc.setString(17,data.username);
			long ll=0;
			// A zero long is sent at this position instead of a value taken from data.
			insProc.setLong(18,ll); 
			insProc.setString(19,data.host);
			insProc.setBoolean(20,data.aktivan); 
			insProc.setString(21,data.kontodug);
			insProc.setString(22,data.kontopot); 
			insProc.setString(23,data.sifra_placanja);
			insProc.setString(24,data.svrha_placanja); 
			insProc.setString(25,data.model_placanja); 
			insProc.setString(26,data.poziv_na_broj); 
			insProc.setDate(27,data.datumvaziod); 
			insProc.setDate(28,data.datumvazido); 
        	insProc.setBigDecimal(29, data.iznos.BigDecimalValue()); 
			insProc.setString(30,data.sifra_grupe_olaksica); 			
			insProc.execute();
            // The return value can be read only after execute; the finally block closes the
            // statement whether or not the call failed.
            id = insProc.getLong(1);
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(insProc != null) insProc.close();
            insProc = null;
        }
        return id;
    }
	/**
	 * Renders the fields named by the last loaded result set as label=value pairs, each followed
	 * by a space, with a newline at the end, e.g. "id=5 sifra=A1 " then a newline; with no loaded
	 * metadata it returns an empty string.
	 */
	public String toString()
    {
        if(colName==null) return "";
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<colName.length;i++)
        {
            String cn=colName[i]; String v="";
            if(cn.equals("id")) v=String.valueOf(data.id);
            else if(cn.equals("sifra")) v=data.sifra;
            else if(cn.equals("korisnik")) v=data.korisnik;
            else if(cn.equals("id_korisnik")) v=String.valueOf(data.id_korisnik);
            else if(cn.equals("racun")) v=data.racun;
            else if(cn.equals("olaksica")) v=data.olaksica.toString();
            else if(cn.equals("procenat_bruto")) v=data.procenat_bruto.toString();
            else if(cn.equals("procenat_neto")) v=data.procenat_neto.toString();
            else if(cn.equals("status")) v=data.status;
            else if(cn.equals("datum_statusa")) v=data.datum_statusa.toString();
            else if(cn.equals("napomena")) v=data.napomena;
            else if(cn.equals("vazeci")) v=String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v=data.slike;
            else if(cn.equals("zvuk")) v=data.zvuk;
            else if(cn.equals("video")) v=data.video;
            else if(cn.equals("username")) v=data.username;
            else if(cn.equals("ts")) v=data.ts.toString();
            else if(cn.equals("host")) v=data.host;
            else if(cn.equals("aktivan")) v=String.valueOf(data.aktivan);
            else if(cn.equals("kontodug")) v=data.kontodug;
            else if(cn.equals("kontopot")) v=data.kontopot;
            else if(cn.equals("sifra_placanja")) v=data.sifra_placanja;
            else if(cn.equals("svrha_placanja")) v=data.svrha_placanja;
            else if(cn.equals("model_placanja")) v=data.model_placanja;
            else if(cn.equals("poziv_na_broj")) v=data.poziv_na_broj;
            else if(cn.equals("datumvaziod")) v=data.datumvaziod.toString();
            else if(cn.equals("datumvazido")) v=data.datumvazido.toString();
            else if(cn.equals("iznos")) v=data.iznos.toString();
            else if(cn.equals("sifra_grupe_olaksica")) v=data.sifra_grupe_olaksica;
            // A label with no matching field still appears here, with an empty value.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

	/**
	 * Loads the row with the given id into data, and throws a plain Exception with a notfnd
	 * message when no such row exists.
	 */
	public void getDoprinosForID(long id) throws Exception{
		// The id is a long formatted with %d, so only digits and a sign reach the SQL text; sema
		// is inserted exactly as given.
		String sqlQuery = String.format("SELECT * FROM  %s.doprinosi_radnik WHERE id=%d",sema,id);
        Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// next() must succeed before rsToData is called, because rsToData reads the current
			// row.
			if(!rset.next()) throw new Exception("Ne postoji ID "+id+" notfnd");
			rsToData(rset);
		}		
		catch(SQLException e )
		{
			throw e;
		}
		finally
	    {
	        // Close failures are ignored, so they cannot replace an exception thrown by the query.
	        if(rset != null) {try {rset.close();rset = null;} catch(Exception ignore){}}
			if(stmt != null) {try {stmt.close();stmt = null;} catch(Exception ignore){}}
	    }		
	}
	
	/**
	 * Loads the active, valid row with the given sifra whose validity period contains datum, with
	 * both ends inclusive; e.g. if datumvaziod is the first day of a month and datumvazido is the
	 * last, every datum in that month matches, including both end days.
	 */
	public void getDoprinosForSifra(String sifra,Date datum) throws Exception{
		// Converting through the yyyy-mm-dd text builds a new Date at midnight, which drops any
		// time part the caller's value carried.
		String datumStr = datum.toString();
		String sqlQuery = String.format(""
				+"SELECT * FROM  %s.doprinosi_radnik \n"
				+"WHERE aktivan AND vazeci AND sifra = ? AND datumvaziod <= ? AND datumvazido >= ? ",sema);
		// Prepared before the try, so if preparing fails the exception propagates with nothing to
		// close.
		PreparedStatement pstmt = conn.prepareStatement(sqlQuery);
		ResultSet rset = null;
		try {
			pstmt.setString(1, sifra);
			pstmt.setDate(2, Date.valueOf(datumStr));
			pstmt.setDate(3, Date.valueOf(datumStr));
			rset = pstmt.executeQuery();
			// Only the first matching row is loaded; the query has no ORDER BY, so when several
			// rows match, the database decides which one comes first.
			if(!rset.next()) throw new Exception("Ne postoji doprinos za radnika '"+sifra+"' notfnd");
			rsToData(rset);
		}		
		finally
	    {
	        if(rset != null) AL.closeResultSet(rset);
	        try {pstmt.close();} catch(Exception ignore){}
	    }		
	}
	
	/**
	 * Returns the distinct sifra_grupe_olaksica codes of active, valid rows in
	 * doprinosi_poslodavac, excluding the BEZ_OLAKSICA code, sorted ascending; when no rows match,
	 * the list is empty and no exception is thrown.
	 */
	public ArrayList<String> getSifreGrupeOlaksica() throws Exception {
		ArrayList<String> arr = new ArrayList<String>(); 
		// The excluded code is placed between single quotes in the SQL text, so it must not
		// contain a quote itself.
		String sqlQuery = ""
				+"select distinct sifra_grupe_olaksica from "+sema+".doprinosi_poslodavac where aktivan and vazeci and "
				+ "sifra_grupe_olaksica!='"+PlateCommonDefinitions.SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra()+"' order by sifra_grupe_olaksica";
		ResultSet rset = AL.executeQuery(conn, sqlQuery);

		try {
            while(rset.next())
            	arr.add(rset.getString(1));
        }
        catch (Exception e) {
        	// Any failure while reading rows is replaced by this message, and the original
        	// exception is not attached as the cause.
        	throw new Exception("Nepostoje grupe olaksica za doprinose radnika - notfnd");
        }
        finally
        {
            AL.closeResultSet(rset);
        }
		return arr;
	}
    public void setUsername(String username)
    {
    	data.username=username;
    }
    /**
     * Fixed answers to the NorverioTable interface: getSifraLength gives 3, and of the three type
     * checks only isAlphaNumeric returns true.
     */
    public int getSifraLength(){return 3;}
    public boolean isNumeric(){return false;}
    public boolean isAlpha(){return false;}
    public boolean isAlphaNumeric(){return true;}
}
