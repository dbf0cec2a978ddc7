/*
 * Maps rows of the schema-qualified ambalaza table onto one mutable Data record, and sends that
 * record to a stored insert function. rsToData copies columns by label from a positioned ResultSet
 * and caches the labels for each ResultSet object. toString then prints only the fields for those
 * cached labels. getAmbalazaForSifra runs a lookup and fills data through rsToData, while
 * insertData reads data and returns the id the function reports. Every query uses the connection
 * and schema given to the constructor, and each load overwrites data in place.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class AmbalazaTable implements NorverioTable
{
    /**
     * The single record that each load overwrites and that insertData reads; it is public, so
     * callers may also set its fields directly before inserting.
     */
    public AmbalazaTable.Data data;
    private Connection conn;
    /**
     * The last ResultSet whose metadata filled colName and colType; rsToData compares it by
     * reference to decide whether to read the labels again.
     */
    private ResultSet rs = null;
    /**
     * The schema name, formatted straight into the lookup SQL text and passed as the first
     * argument of the insert function.
     */
    private String sema;
    /**
     * Column labels of the last ResultSet that was read, in column order, with JDBC column i at
     * index i-1; it stays null until rsToData first reads metadata, and toString returns an empty
     * string while it is null.
     */
    public String[] colName = null; 
    public int[] colType = null;
    /**
     * The default for Data.username, read once from the JVM's user.name property when the class
     * loads.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    @SuppressWarnings("unchecked")
	Class dataClass;
    
    public class Data  
    {
       public long id = 0;
       public String sifra = "";
       public String tippak = "";
       public String naziv = "";
       public String sirina = "";
       public String visina = "";
       public String duzina = "";
       public NorverioDFP tezina = new  NorverioDFP(0.0);
       public String opis = "";
       public boolean vazeci = true;
	   public String slike = "";
	   public String zvuk = "";
	   public String video = "";
       public String username = USER_NAME;
       /**
        * Starts at epoch zero; rsToData overwrites it from the ts column, but insertData never
        * sends it.
        */
       public java.sql.Timestamp ts = new java.sql.Timestamp(0);
       public String host = "";
       public boolean aktivan = true;
       public String jm = "";
    }  
    
    public AmbalazaTable(java.sql.Connection conn, String sema)
    {
        super();
	    data = new Data();
	   
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try
        {
        // If the lookup throws, returns null or returns another type, the Throwable that results
        // is swallowed and username keeps USER_NAME.
        NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
        }
        catch (Throwable t) 
        {
          ; 		  
        }	    
    }

    /**
     * Copies the row that rs is currently positioned on into data, so the caller must call next()
     * first. Labels outside the known set are skipped, and any field without a matching column
     * keeps its earlier value. A partial SELECT therefore leaves values from a previous row in
     * place.
     */
    public void rsToData(java.sql.ResultSet rs) throws SQLException
    {
        int cols;
        // Metadata is read on the first call and whenever a different ResultSet object arrives, so
        // repeated calls while iterating one ResultSet reuse the cached labels.
        if (colName == null || this.rs != rs)
        {    
            try
            {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
    	        cols = rsmd.getColumnCount();
    	        
    	        colName = new String[cols];
    	        colType = new int[cols];
    	        for (int i = 1; i <= cols; i++)
    	        {
    	        	colName[i-1] = rsmd.getColumnLabel(i);
    	        	colType[i-1] = rsmd.getColumnType(i);
    	        }
    	        this.rs = rs;
            }
            catch (java.sql.SQLException ex)
            {
    	    	colName = null;
    	    	colType = null;		    	
            }
        }
        
        try
        {
            cols = colName.length;
            // Matching is exact and case-sensitive, so a label returned as "ID" would not fill id.
            // Under JDBC, SQL NULL gives 0 from getLong, false from getBoolean, and null from
            // getString and getTimestamp.
            for (int i = 1; i <= cols; i++)
            {
        	    String cn = colName[i-1];
                if (cn.equals("id"))
                {
            	    data.id = rs.getLong(i);
                    continue;
                }
                if (cn.equals("sifra"))
                {
        	        data.sifra = rs.getString(i);
                    continue;
                }
                if (cn.equals("tippak"))
                {
        	        data.tippak = rs.getString(i);
                    continue;
                }
                if (cn.equals("naziv"))
                {
        	        data.naziv = rs.getString(i);
                    continue;
                }
                if (cn.equals("sirina"))
                {
        	        data.sirina = rs.getString(i);
                    continue;
                }
                if (cn.equals("visina"))
                {
        	        data.visina = rs.getString(i);
                    continue;
                }
                if (cn.equals("duzina"))
                {
        	        data.duzina = rs.getString(i);
                    continue;
                }
                if (cn.equals("tezina"))
                {
        	    	data.tezina = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("opis"))
                {
        	        data.opis = rs.getString(i);
                    continue;
                }
                if (cn.equals("vazeci"))
                {
            	    data.vazeci = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("slike"))
                {
        	        data.slike = rs.getString(i);
                    continue;
                }
                if (cn.equals("zvuk"))
                {
        	        data.zvuk = rs.getString(i);
                    continue;
                }
                if (cn.equals("video"))
                {
        	        data.video = rs.getString(i);
                    continue;
                }
                if (cn.equals("username"))
                {
        	        data.username = rs.getString(i);
                    continue;
                }
                if (cn.equals("ts"))
                {
        	        data.ts = rs.getTimestamp(i);
                    continue;
                }
                if (cn.equals("host"))
                {
        	        data.host = rs.getString(i);
                    continue;
                }
                if (cn.equals("aktivan"))
                {
            	    data.aktivan = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("jm"))
                {
        	        data.jm = rs.getString(i);
                    continue;
                }
            }// for
        }
        catch (java.sql.SQLException ex)
        {
    	    throw ex;
        }    
    }
    
    /**
     * Calls the insert function with every field of data except id and ts, and returns the BIGINT
     * it reports. data.id itself is not updated, so the returned value is the only place the new
     * id appears.
     */
    public long insertData() throws SQLException
    {
        java.sql.CallableStatement insProc = null;
        long id = 0;
        
        try
        {
            // The procedure is in the norverio schema and receives the target schema as its first
            // argument. The return value plus 18 placeholders give indexes 1 to 19, in the
            // procedure's parameter order.
            insProc = conn.prepareCall("{? = call " +
                    "asoft.ambalaza_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT); // RETURN
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.tippak);
            insProc.setString(5, data.naziv);
            insProc.setString(6, data.sirina);
            insProc.setString(7, data.visina);
            insProc.setString(8, data.duzina);
            insProc.setBigDecimal(9, data.tezina.BigDecimalValue());
            insProc.setString(10, data.opis);
            insProc.setBoolean(11, data.vazeci);
    	    insProc.setString(12, data.slike);
    	    insProc.setString(13, data.zvuk);
    	    insProc.setString(14, data.video);
            insProc.setString(15, data.username);
            insProc.setLong(16, 0); // id=0 INSERT
            insProc.setString(17, data.host);
            insProc.setBoolean(18, data.aktivan);
            insProc.setString(19, data.jm);
    	    insProc.execute();
    	    id = insProc.getLong(1);
        }
        catch (java.sql.SQLException ex)
        {
    	    throw ex;
        }    
        finally
        {
            // The finally block closes the statement whether execute succeeded or threw.
            if (insProc != null)
            {
                insProc.close();
            }
            insProc = null;
        }
    	    
        return id;
    }
   
    
    /**
     * Renders each cached column as "label=value " in result-set order and ends with a newline.
     * For example, labels id and sifra holding 7 and "A1" give "id=7 sifra=A1 \n". A label with no
     * matching field prints an empty value, and a null String field prints as "null".
     */
    public String toString()
    {
        if (colName == null)
            return "";
        
        StringBuffer sb = new StringBuffer();
        String cn, v;
        
        for (int i = 0; i < colName.length; i++)
        {
    	    cn = colName[i];
    	    v = "";
                    
            if (cn.equals("id"))
            {
        	    v = String.valueOf(data.id);
        	}
        	else
            if (cn.equals("sifra"))
            {
        	    v = data.sifra;
        	}
        	else
            if (cn.equals("tippak"))
            {
        	    v = data.tippak;
        	}
        	else
            if (cn.equals("naziv"))
            {
        	    v = data.naziv;
        	}
        	else
            if (cn.equals("sirina"))
            {
        	    v = data.sirina;
        	}
        	else
            if (cn.equals("visina"))
            {
        	    v = data.visina;
        	}
        	else
            if (cn.equals("duzina"))
            {
        	    v = data.duzina;
        	}
        	else
            if (cn.equals("tezina"))
            {
        	    v = data.tezina.toString();
        	}
        	else
            if (cn.equals("opis"))
            {
        	    v = data.opis;
        	}
        	else
            if (cn.equals("vazeci"))
            {
        	    v = String.valueOf(data.vazeci);
        	}
        	else
            if (cn.equals("slike"))
            {
        	    v = data.slike;
        	}
        	else
            if (cn.equals("zvuk"))
            {
        	    v = data.zvuk;
        	}
        	else
            if (cn.equals("video"))
            {
        	    v = data.video;
        	}
        	else
            if (cn.equals("username"))
            {
        	    v = data.username;
        	}
        	else
            if (cn.equals("ts"))
            {
        	    v = String.valueOf(data.ts);
        	}
        	else
            if (cn.equals("host"))
            {
        	    v = data.host;
        	}
        	else
            if (cn.equals("aktivan"))
            {
        	    v = String.valueOf(data.aktivan);
        	}
        	else
            if (cn.equals("jm"))
            {
        	    v = data.jm;
        	}
    	    
    	    sb.append(cn + "=" + v + " ");
    	    
    	}// for
    	sb.append("\n");
    	
    	return sb.toString();
    }

	/**
	 * Loads into data the first row whose aktivan and vazeci columns are true and whose sifra
	 * equals sifra1; any further matches are ignored.
	 */
	public void getAmbalazaForSifra(String sifra1) throws Exception
	{
		// The schema is formatted into the SQL text, while sifra1 is bound through the
		// placeholder.
		String sqlQuery = String.format("SELECT * FROM  %s.ambalaza WHERE aktivan AND vazeci AND sifra = ?",sema);
		ResultSet rset=AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifra1 });
		try
		{
			// When no row matches, a plain Exception is thrown before rsToData runs, so data keeps
			// whatever it held; the finally block still closes the result set.
			if(!rset.next()) throw new Exception("Nepostoji ambalaza '"+sifra1+"' notfnd");
			rsToData(rset);
		}
		finally
		{
			AL.closeResultSet(rset);
		}
	}
    
    /**
     * Replaces the username the constructor chose; insertData sends it at index 15.
     */
    public void setUsername(String username)
    {
        this.data.username = username;
    }
    /**
     * Code format reported through NorverioTable: no fixed length, alphanumeric only.
     */
    public int getSifraLength() { return -1; }
	public boolean isNumeric() { return false; }
	public boolean isAlpha() { return false; }
	public boolean isAlphaNumeric() { return true; }
}
