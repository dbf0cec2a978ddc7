/*
 * Maps one row of the artikli_cene_firma table, in the schema given at construction, between the
 * database and the public Data holder. Reads go through rsToData, which caches the ResultSet's
 * column labels and copies each column it recognises into Data. getCenaNaDan and getStavkaForID
 * run a query and pass the first row to rsToData. insertData sends the current Data through a
 * stored function and returns the id it yields. toString prints the fields in the column order
 * cached by the last read, so it returns an empty string until a read has succeeded.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Artikli_cene_firmaTable implements NorverioTable {

    /**
     * Holds one row. Every field starts with a non-null default. rsToData overwrites a field only
     * when the result set has a column with exactly the same label. It copies SQL NULL through as
     * null for the String and Timestamp fields.
     */
    public class Data {
      
      public long        id = 0;                               //id 
      public String      sifra ="" ;                           //sifra 
      public Timestamp   tscene = new Timestamp(0);            //tscene 
      public NorverioDFP    nabcena = new NorverioDFP("0");          //nabcena 
      public NorverioDFP    plancena = new NorverioDFP("0");         //plancena 
      public NorverioDFP    prodcena = new NorverioDFP("0");         //prodcena 
      public NorverioDFP    prodcena1 = new NorverioDFP("0");        //prodcena1 
      public NorverioDFP    prodcena2 = new NorverioDFP("0");        //prodcena2 
      public NorverioDFP    prodcena3 = new NorverioDFP("0");        //prodcena3 
      public NorverioDFP    prodcenap = new NorverioDFP("0");        //prodcenap 
      public NorverioDFP    prodcena1p = new NorverioDFP("0");       //prodcena1p 
      public NorverioDFP    prodcena2p = new NorverioDFP("0");       //prodcena2p 
      public NorverioDFP    prodcena3p = new NorverioDFP("0");       //prodcena3p 
      public NorverioDFP    mpcenabezpor  = new NorverioDFP("0");    //mpcenabezpor 
      public NorverioDFP    mpcena  = new NorverioDFP("0");          //mpcena 
      public boolean     vazeci = true;                        //vazeci 
      public String     slike = "";                            //slike 
      public String     zvuk = "";                             //zvuk 
      public String     video = "";                            //video 
      /**
       * Defaults to the JVM's user.name property. The constructor then tries to replace it with
       * the user held by the main field tekucagrupa.
       */
      public String      username  = USER_NAME;                //username 
      public Timestamp   ts = new Timestamp(0);                //ts 
      public String      host = "";                            //host 
      public boolean     aktivan = true;                       //aktivan 

    };
    
    /**
     * This is the single mutable row that this instance reads into and inserts from. Each read
     * assigns its fields in place, so earlier references to data see the new values.
     */
    public Data        data;
    
    private Connection conn;
    /**
     * The ResultSet that colName and colType were built from. rsToData compares it by identity to
     * decide whether the cached labels still apply.
     */
    private ResultSet rs = null;
    private String sema;
    
    /**
     * Column labels of the last result set read, in column order. The array is null until the
     * first successful rsToData, and toString depends on it.
     */
    public  String  colName[] = null;
    public  int     colType[] = null;
    
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Only stores the connection and schema name, without touching the database. The schema is
     * later written into query text and passed as the first argument of the insert function.
     */
    public Artikli_cene_firmaTable(Connection conn, String sema)
    { 
    	data = new Data(); 
    	this.conn = conn;
    	this.sema = sema;
    	dataClass = Data.class;
    	
    	// Any Throwable is ignored, including a null or differently typed main field, so username
    	// keeps the user.name default.
    	try{
    		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    		data.username = agi.getImeKorisnika();
    	}
    	catch(Throwable t){
    		;
    	}
    }
    
    /**
     * Copies the row rs is positioned on into data, so the caller must call next() first. Metadata
     * is read again only when no labels are cached or a different ResultSet object is passed.
     * Reading successive rows of the same result set therefore reuses the cached labels.
     */
    public void rsToData(ResultSet rs) throws SQLException
    { 
    	int cols ;
        
        if (colName==null || this.rs != rs) {

            try {
                ResultSetMetaData rsmd =  rs.getMetaData();
                
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName=null;
                colType=null;
            }
        }
    	
    	try
    	{
    		cols = colName.length;
    		// JDBC columns are 1-based and colName is 0-based, hence i-1. Example: with labels
    		// [id, sifra, opis], column 1 goes into data.id and column 2 into data.sifra. Column 3
    		// is skipped because no branch matches opis.
    		for (int i = 1; i<= cols; i++) {
    			String cn = colName[i-1];
    			if (cn.equals("id")) { data.id =  rs.getLong(i); }
    			else if (cn.equals("sifra")) { data.sifra =  rs.getString(i); }
    			else if (cn.equals("tscene")) { data.tscene =  rs.getTimestamp(i); }
    			else if (cn.equals("nabcena")) { data.nabcena =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("plancena")) { data.plancena =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcena")) { data.prodcena =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcena1")) { data.prodcena1 =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcena2")) { data.prodcena2 =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcena3")) { data.prodcena3 =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcenap")) { data.prodcenap =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcena1p")) { data.prodcena1p =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcena2p")) { data.prodcena2p =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("prodcena3p")) { data.prodcena3p =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("mpcenabezpor")) { data.mpcenabezpor =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("mpcena")) { data.mpcena =  new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("vazeci")) { data.vazeci =  rs.getBoolean(i); }
    			else if (cn.equals("slike")) { data.slike =  rs.getString(i); }
    			else if (cn.equals("zvuk")) { data.zvuk =  rs.getString(i); }
    			else if (cn.equals("video")) { data.video =  rs.getString(i); }
    			else if (cn.equals("username")) { data.username =  rs.getString(i); }
    			else if (cn.equals("ts")) { data.ts =  rs.getTimestamp(i); }
    			else if (cn.equals("host")) { data.host =  rs.getString(i); }
    			else if (cn.equals("aktivan")) { data.aktivan =  rs.getBoolean(i); }
    		}
    	} catch (SQLException ex) {
    		throw ex;
    	}
        
	}

    /**
     * Calls norverio.artikli_cene_firma_insert with the target schema and the row's fields. It
     * returns the BIGINT the function yields. data.id itself is left unchanged.
     */
    public long insertData()  throws SQLException
    {
    	
    	CallableStatement insProc = null;
    	long id = 0;
        try
        {
        	
        	// Parameter 1 is the function result. The 23 placeholders in parentheses are bound as
        	// parameters 2 to 24 in exactly this order, so adding a column means editing the call
        	// string and every index after it.
        	insProc = conn.prepareCall("{? = call norverio.artikli_cene_firma_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        	insProc.registerOutParameter(1, Types.BIGINT);
        	
        	insProc.setString(2, sema);
        	insProc.setString(3,	data.sifra); 
            insProc.setTimestamp(4,	data.tscene); 
            insProc.setBigDecimal(5,	data.nabcena.BigDecimalValue());
            insProc.setBigDecimal(6,	data.plancena.BigDecimalValue());
            insProc.setBigDecimal(7,	data.prodcena.BigDecimalValue()); 
            insProc.setBigDecimal(8,	data.prodcena1.BigDecimalValue()); 
            insProc.setBigDecimal(9,	data.prodcena2.BigDecimalValue()); 
            insProc.setBigDecimal(10,	data.prodcena3.BigDecimalValue()); 
            insProc.setBigDecimal(11,	data.prodcenap.BigDecimalValue()); 
            insProc.setBigDecimal(12,	data.prodcena1p.BigDecimalValue()); 
            insProc.setBigDecimal(13,	data.prodcena2p.BigDecimalValue()); 
            insProc.setBigDecimal(14,	data.prodcena3p.BigDecimalValue()); 
            insProc.setBigDecimal(15,	data.mpcenabezpor.BigDecimalValue()); 
            insProc.setBigDecimal(16,	data.mpcena.BigDecimalValue());
            insProc.setBoolean(17,	data.vazeci); 
            insProc.setString(18,	data.slike); 
            insProc.setString(19,	data.zvuk); 
            insProc.setString(20,	data.video); 
            insProc.setString(21,	data.username); 
            // This slot sits between username and host and is bound to the constant 0, so data.ts
            // is not sent.
            insProc.setLong(22,	0); 
            insProc.setString(23,	data.host); 
            insProc.setBoolean(24,	data.aktivan); 

            insProc.execute();
            
            id = insProc.getLong(1);
            
        } catch (SQLException ex) {
            throw ex;
        } finally { 
        	// The statement is closed on both success and failure. An SQLException thrown by close
        	// itself propagates to the caller.
        	if (insProc != null) insProc.close();  
        	insProc = null;
        }
    	return id;
    }	

    /**
     * Builds "label=value " pairs in the cached column order, ending with a newline. Example:
     * after reading labels id and sifra holding 7 and A1, the result is "id=7 sifra=A1 " followed
     * by a newline. A label no branch knows prints with an empty value.
     */
    public String toString()
    { 
    	if (colName==null) return "";
    	StringBuffer sb = new StringBuffer();
    	String[] colName= this.colName;
    	for(int i=0; i< colName.length; i++) {
    		String cn = colName[i];
    		String v = "";
    		if (cn.equals("id")) 	{ v = String.valueOf(data.id);  }
        	else if (cn.equals("sifra")) 	{ v = data.sifra;   }
        	else if (cn.equals("tscene")) 	{ v = data.tscene.toString();   }
        	else if (cn.equals("nabcena")) 	{ v = data.nabcena.toString(); }
        	else if (cn.equals("plancena")) 	{ v = data.plancena.toString(); }
        	else if (cn.equals("prodcena")) 	{ v = data.prodcena.toString(); }
        	else if (cn.equals("prodcena1")) 	{ v = data.prodcena1.toString(); }
        	else if (cn.equals("prodcena2")) 	{ v = data.prodcena2.toString(); }
        	else if (cn.equals("prodcena3")) 	{ v = data.prodcena3.toString(); }
        	else if (cn.equals("prodcenap")) 	{ v = data.prodcenap.toString(); }
        	else if (cn.equals("prodcena1p")) 	{ v = data.prodcena1p.toString(); }
        	else if (cn.equals("prodcena2p")) 	{ v = data.prodcena2p.toString(); }
        	else if (cn.equals("prodcena3p")) 	{ v = data.prodcena3p.toString(); }
        	else if (cn.equals("mpcenabezpor")) 	{ v = data.mpcenabezpor.toString(); }
        	else if (cn.equals("mpcena")) 	{ v = data.mpcena.toString(); }
        	else if (cn.equals("vazeci")) 	{ v = String.valueOf(data.vazeci); }
        	else if (cn.equals("slike")) 	{ v = data.slike; }
        	else if (cn.equals("zvuk")) 	{ v = data.zvuk; }
        	else if (cn.equals("video")) 	{ v = data.video; }
        	else if (cn.equals("username")) 	{ v = data.username; }
        	else if (cn.equals("ts")) 	{ v = data.ts.toString(); }
        	else if (cn.equals("host")) 	{ v = data.host; }
        	else if (cn.equals("aktivan"))	 { v = String.valueOf(data.aktivan); }

        	
    		sb.append(cn+"="+v+" ");
    	}
    	sb.append("\n");
    	return sb.toString();
    		
    }

    /**
     * Loads into data the aktivan, vazeci row for sifra whose tscene is the latest up to the end
     * of the given day. If no row qualifies, it throws an SQLException with SQLState notfnd.
     */
    public void getCenaNaDan(String sifra,Date datum) throws Exception
    {
   	  GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
      cal.setTime(datum);
      // Moving datum to 23:59:59 of the same day lets rows stamped later that day count. For
      // example, with datum at 10:15, a row with tscene at 18:00 on the same day is still found.
      cal.set(Calendar.HOUR_OF_DAY, 23);
      cal.set(Calendar.MINUTE, 59);
      cal.set(Calendar.SECOND, 59);
      Date endOfDayDate = cal.getTime();
   	  
      // Only sifra is bound as a parameter. The schema and the end-of-day date are written into
      // the text, the date in its Date.toString form. ORDER BY tscene DESC LIMIT 1 keeps just the
      // newest qualifying row.
      String sqlQuery = String.format("SELECT * FROM  %s.artikli_cene_firma WHERE aktivan and vazeci and sifra=? AND tscene<='%s' ORDER BY tscene DESC LIMIT 1",sema,endOfDayDate);
      PreparedStatement stmt = null;
      ResultSet rset = null;
      try
      {
          stmt =  conn.prepareStatement(sqlQuery);
          stmt.setString(1, sifra);
          rset = stmt.executeQuery();
          if (rset.next()) rsToData(rset);
          else throw new SQLException("Ne postoji cena za artikal '"+sifra+"' datum<="+datum,"notfnd");
      }
      catch(Exception e)
      {
    	  throw e;
      }
      finally
      {
          // Close errors are ignored, so they cannot replace an exception already thrown from the
          // try block.
          if (rset != null) { try { rset.close(); rset = null;}catch (Exception e) { } }
          if (stmt != null) { try { stmt.close();stmt = null;}catch (Exception e) { } }
      }
    }

    /**
     * Loads the aktivan row with the given id into data. When no row matches, data keeps its
     * previous contents. SQL errors are passed to AL.logException instead of being thrown.
     */
    public void getStavkaForID(long id)
    {
        String sqlQuery = String.format("SELECT * FROM  %s.artikli_cene_firma WHERE aktivan and id=%d",sema,id);
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            stmt =  conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) rsToData(rset);
        }
        catch(SQLException e)
        {
           AL.logException(e);
        }
        finally
        {
            if (rset != null) { try { rset.close(); rset = null;}catch (Exception e) { } }
            if (stmt != null) { try { stmt.close();stmt = null;}catch (Exception e) { } }
        }
    }

	/**
	 * Sets the username that insertData will send. A later rsToData replaces it again if the row
	 * has a username column.
	 */
	@Override
	public void setUsername(String username) {
		data.username = username;
		
	}

	/**
	 * The NorverioTable answers below are constants that do not depend on the row: -1 here, and
	 * only isAlphaNumeric reports true.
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
