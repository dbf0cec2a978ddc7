/*
 * Loads rows of the schema-qualified amortizacione_grupe table into one reusable Data record, and
 * passes that record to a stored insert function. rsToData copies the current row by column label
 * and caches the labels and JDBC types for each ResultSet object. toString prints only the fields
 * behind those labels. getAmortizacionaGrupaForSifra selects one row and loads it through
 * rsToData, and insertData returns the id the function reports. All SQL goes through the
 * connection and schema given to the constructor, and every load overwrites data in place.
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

public class Amortizacione_grupeTable implements NorverioTable
{
    /**
     * The single record that loads overwrite and insertData reads; being public, callers may fill
     * it directly before an insert.
     */
    public Amortizacione_grupeTable.Data data;
    private Connection conn;
    /**
     * The ResultSet whose metadata last filled colName and colType, compared by reference in
     * rsToData.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Labels of the last ResultSet that was read, with JDBC column i at index i-1; null until
     * rsToData first reads metadata.
     */
    public String[] colName = null; 
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    @SuppressWarnings("unchecked")
	Class dataClass;
    
    public class Data  
    {
       public long id = 0;
       public String sifra = "";
       public String naziv = "";
       public String opis = "";
       /**
        * Starts at 1900-01-01; rsToData replaces it with the result of getDate, which is null for
        * SQL NULL, and insertData sends whatever it holds at index 6.
        */
       public java.sql.Date datum_vazenja = java.sql.Date.valueOf("1900-01-01");
       /**
        * stopa and indeks are read with getBigDecimal and sent through BigDecimalValue().
        */
       public NorverioDFP stopa = new  NorverioDFP(0.0);
       public String mg = "";
       public NorverioDFP indeks = new  NorverioDFP(0.0);
       public boolean vazeci = true;
	   public String slike = "";
	   public String zvuk = "";
	   public String video = "";
       public String username = USER_NAME;
       /**
        * Starts at epoch zero; it is loaded from the ts column but never sent by insertData.
        */
       public java.sql.Timestamp ts = new java.sql.Timestamp(0);
       public String host = "";
       public boolean aktivan = true;
    }  
    
    public Amortizacione_grupeTable(java.sql.Connection conn, String sema)
    {
        super();
	    data = new Data();
	   
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try
        {
        // If the lookup throws, returns null or returns another type, the Throwable is swallowed
        // and username keeps USER_NAME.
        NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
        }
        catch (Throwable t) 
        {
          ; 		  
        }	    
    }

    /**
     * Copies the row that rs is currently positioned on into data, so the caller must already have
     * called next(). Unknown labels are skipped, and any field without a matching column keeps its
     * earlier value, so a partial SELECT mixes in data from a previous row.
     */
    public void rsToData(java.sql.ResultSet rs) throws SQLException
    {
        int cols;
        // Metadata is read on the first call and again for each new ResultSet object, so iterating
        // one ResultSet reuses the cached labels.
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
            // Labels are matched exactly and case-sensitively. Under JDBC, SQL NULL yields 0 from
            // getLong, false from getBoolean, and null from getString, getDate and getTimestamp.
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
                if (cn.equals("naziv"))
                {
        	        data.naziv = rs.getString(i);
                    continue;
                }
                if (cn.equals("opis"))
                {
        	        data.opis = rs.getString(i);
                    continue;
                }
                if (cn.equals("datum_vazenja"))
                {
        	    	data.datum_vazenja = rs.getDate(i);
                    continue;
                }
                if (cn.equals("stopa"))
                {
        	    	data.stopa = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("mg"))
                {
        	        data.mg = rs.getString(i);
                    continue;
                }
                if (cn.equals("indeks"))
                {
        	    	data.indeks = new NorverioDFP(rs.getBigDecimal(i));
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
            }// for
        }
        catch (java.sql.SQLException ex)
        {
    	    throw ex;
        }    
    }
    
    /**
     * Sends every field of data except id and ts as inputs at indexes 2 to 17, after the BIGINT
     * return registered at index 1. The returned id is not copied into data.id.
     */
    public long insertData() throws SQLException
    {
        java.sql.CallableStatement insProc = null;
        long id = 0;
        
        try
        {
            insProc = conn.prepareCall("{? = call " +
                    "asoft.amortizacione_grupe_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT); // RETURN
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setString(5, data.opis);
            insProc.setDate(6, data.datum_vazenja);
            insProc.setBigDecimal(7, data.stopa.BigDecimalValue());
            insProc.setString(8, data.mg);
            insProc.setBigDecimal(9, data.indeks.BigDecimalValue());
            insProc.setBoolean(10, data.vazeci);
    	    insProc.setString(11, data.slike);
    	    insProc.setString(12, data.zvuk);
    	    insProc.setString(13, data.video);
            insProc.setString(14, data.username);
            insProc.setLong(15, 0); // id=0 INSERT
            insProc.setString(16, data.host);
            insProc.setBoolean(17, data.aktivan);
    	    insProc.execute();
    	    // Read only after execute, as the BIGINT registered at index 1.
    	    id = insProc.getLong(1);
        }
        catch (java.sql.SQLException ex)
        {
    	    throw ex;
        }    
        finally
        {
            // The statement is closed whether execute succeeded or threw.
            if (insProc != null)
            {
                insProc.close();
            }
            insProc = null;
        }
    	    
        return id;
    }
   
    
    /**
     * Renders each cached column as "label=value " in result-set order, then a newline. For
     * example, labels sifra and datum_vazenja holding "0012345" and the default date give
     * "sifra=0012345 datum_vazenja=1900-01-01 \n". It returns an empty string while colName is
     * null.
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
            if (cn.equals("naziv"))
            {
        	    v = data.naziv;
        	}
        	else
            if (cn.equals("opis"))
            {
        	    v = data.opis;
        	}
        	else
            if (cn.equals("datum_vazenja"))
            {
        	    v = String.valueOf(data.datum_vazenja);
        	}
        	else
            if (cn.equals("stopa"))
            {
        	    v = data.stopa.toString();
        	}
        	else
            if (cn.equals("mg"))
            {
        	    v = data.mg;
        	}
        	else
            if (cn.equals("indeks"))
            {
        	    v = data.indeks.toString();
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
    	    
    	    sb.append(cn + "=" + v + " ");
    	    
    	}// for
    	sb.append("\n");
    	
    	return sb.toString();
    }
    
    /**
     * Replaces the username the constructor chose; insertData sends it at index 14.
     */
    public void setUsername(String username)
    {
        this.data.username = username;
    }

	/**
	 * Loads into data the first row whose aktivan and vazeci columns are true and whose sifra
	 * equals the argument; any further matches are ignored.
	 */
	public void getAmortizacionaGrupaForSifra(String sifra) throws Exception
	{
		// The schema is formatted into the SQL text, while sifra is bound through the placeholder.
		String sqlQuery = String.format("SELECT * FROM  %s.amortizacione_grupe WHERE aktivan and vazeci and sifra=?",sema);
		ResultSet rset=AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifra });
		try
		{
			// When no row matches, an SQLException is thrown with SQLState "notfnd", so callers
			// can tell this case apart through getSQLState(). It is thrown before rsToData runs,
			// so data is left unchanged, and the finally block still closes the result set.
			if(!rset.next()) throw new SQLException("Ne postoji amortizaciona grupa '"+sifra+"'","notfnd");
			rsToData(rset);
		}
		finally
		{
			AL.closeResultSet(rset);
		}
	}
	/**
	 * Reports codes to NorverioTable as 7 characters long and numeric only.
	 */
	public int getSifraLength() { return 7; }
	public boolean isNumeric() { return true; }
	public boolean isAlpha() { return false; }
	public boolean isAlphaNumeric() { return false; }	
}
