/*
 * Maps rows of the grupa_entitet table, selected by entitet and grupa, into a mutable
 * GrupaEntitetData held in data. getSchemaForEntitetGrupe queries the table in the schema given to
 * the constructor, moves to the first matching row and copies it through rsToData. rsToData
 * matches columns by label, using a cache of labels and types kept for each ResultSet. toString
 * prints data in that cached column order, so it stays empty until a row has been read. insertData
 * sends data to a stored function in the norverio schema and returns the id it yields.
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

public class Grupa_entitetTable implements NorverioTable{

	/**
	 * The data
	 */
	public GrupaEntitetData data;
	
	/**
	 * Reference to connection used to create this object
	 */
	private Connection conn;

	/**
	 * ResultSet whose column description is cached in colName and colType
	 */
    private ResultSet rs = null;
    
    /**
     * Name of referenced schema.
     */
    private String sema;

    /**
     * Labels of the last mapped ResultSet, where index i holds JDBC column i+1; null until
     * rsToData first runs.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes kept parallel to colName.
     */
    public int[] colType = null;

    /** name of the current logged user */
    public static final String USER_NAME = System.getProperty("user.name");
    	
    	Class dataClass;

    
	/**
	 * The data
	 */
	public class GrupaEntitetData {
		public String grupa= "";
		public String schema= "";
		public String entitet="";
		public long id= 0;
		public boolean vazeci= true;
		public String slike= "";
		public String zvuk= "";
		public String video= "";
		/**
		 * Defaults to the user.name system property; the constructor may replace it.
		 */
		public String username= Grupa_entitetTable.USER_NAME;
		/**
		 * Starts at epoch millisecond 0 rather than null.
		 */
		public Timestamp ts= new Timestamp( (long) 0);
		public String host= "";
		public boolean aktivan= true;
	}


	/** contructor */
	public Grupa_entitetTable(Connection conn, String sema) {
		super();
		data= new GrupaEntitetData();		
		this.conn= conn;
		this.sema= sema;
		dataClass= GrupaEntitetData.class;
		try{
		 // Any Throwable here, such as a failed cast or a null group, is ignored, and username
		 // keeps its default.
		 NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
		 data.username= agi.getImeKorisnika();
		} catch (Throwable e) {}
	}

    /**
     * maps values of resultset to attributes (data) of this datamodel.
     *
     * @param rs ResultSet with values
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {

        // The column cache is rebuilt only on the first call or when a different ResultSet object
        // arrives.
        if ((colName == null) || (this.rs != rs)) {
            // izvuci opis kolona jednom
            try{
              ResultSetMetaData rsmd= rs.getMetaData();
              int cols= rsmd.getColumnCount();
              colName= new String[cols];
              colType= new int[cols];
              for (int i= 1; i <= cols; i++ ) {
                  colName[i-1]= rsmd.getColumnLabel(i);
                  colType[i-1]= rsmd.getColumnType(i);
              }
              this.rs= rs;
            } catch (SQLException ex) {
                 colName= null;
                 colType= null;
            }
        }

       try{
        int cols= colName.length;
          // preuzeti vrednosti po imenu kolone
          for (int i= 1; i <= cols; i++ ) {
               String cn= colName[i-1];
                // A row's schema column goes to data.schema, which is separate from the sema field
                // passed to the constructor. Unknown labels are skipped, and fields with no column
                // keep their earlier values.
                if (cn.equals("grupa"))
                   data.grupa= rs.getString(i);
                 else
                 if (cn.equals("schema"))
                    data.schema= rs.getString(i);
                  else
                 if (cn.equals("entitet"))
                    data.entitet= rs.getString(i);
                  else
               if (cn.equals("id"))
                   data.id= rs.getLong(i);
                 else
                 if (cn.equals("vazeci"))
                    data.vazeci= rs.getBoolean(i);
                  else
                  if (cn.equals("slike"))
                     data.slike= rs.getString(i);
                  else
                  if (cn.equals("zvuk"))
                     data.zvuk= rs.getString(i);
                  else
                  if (cn.equals("video"))
           	         data.video= rs.getString(i);
                  else
              if (cn.equals("username"))
            	    data.username= rs.getString(i);
                 else
                 if (cn.equals("ts"))
                    data.ts= rs.getTimestamp(i);
                  else
                 if (cn.equals("host"))
                    data.host= rs.getString(i);
                  else
                 if (cn.equals("aktivan"))
                    data.aktivan= rs.getBoolean(i);
               }
       }catch(SQLException ex) { throw ex;}
    }


	/**
	 * inserts data into database.
	 * @exception SQLException
	 * if an error occurs doing insert (execute)
	 */
	 @Override
	 public long insertData() throws SQLException {
	    CallableStatement insProc= null;
	    long id= 0;
	    try{
			// Parameter 1 is the BIGINT result, parameter 2 is the constructor's schema name, and
			// parameters 3 to 13 take data fields in the order below; data.id is not sent.
			insProc= conn.prepareCall("{? = call norverio.grupa_entitet_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
	   		insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, (sema));
			insProc.setString(3, data.grupa);
			insProc.setString(4, data.schema);
			insProc.setString(5, data.entitet);
			insProc.setBoolean(6, data.vazeci);
			insProc.setString(7, data.slike);
			insProc.setString(8, data.zvuk);
			insProc.setString(9, data.video);
			insProc.setString(10, data.username);
			insProc.setLong(11, 0);
			insProc.setString(12, data.host);
			insProc.setBoolean(13, data.aktivan);
	        insProc.execute();
	        // The returned id is not copied back into data.id.
	        id= insProc.getLong(1);
	     }catch(SQLException ex) { throw ex;
	     } finally{
	             if (insProc != null)
	                   insProc.close();
	                  insProc= null;
	        }
	    return id;
	    }


	 /**
	  * toString
	  * @return String
	  */
	 @Override
	 public String toString() {
	   // Returns an empty string until rsToData has filled colName, whatever data holds.
	   if (colName == null)
	       return "";

	   // Builds label=value pairs separated by spaces in column order and ends with a newline; an
	   // unmatched label prints with an empty value.
	   StringBuffer sb= new StringBuffer();
	       for (int i= 0; i < colName.length; i++ ) {
	           String cn= colName[i];
	           String v= "";

	           if (cn.equals("grupa"))
	              v= data.grupa;
	            else
	           if (cn.equals("schema"))
	              v= data.schema;
	            else
	           if (cn.equals("entitet"))
	              v= data.entitet;
	            else	           
	           if (cn.equals("id"))
		              v= String.valueOf(data.id);
	            else
	           if (cn.equals("vazeci"))
	             v= String.valueOf(data.vazeci);
	            else
	            if (cn.equals("slike"))
	              v= data.slike;
	            else
	            if (cn.equals("zvuk"))
	              v= data.zvuk;
	            else
	            if (cn.equals("video"))
		              v= data.video;
	            else
	           if (cn.equals("username"))
	             v= data.username;
	            else
	           if (cn.equals("ts"))
	             v= String.valueOf(data.ts);
	            else
	           if (cn.equals("host"))
	             v= data.host;
	            else
	           if (cn.equals("aktivan"))
	             v= String.valueOf(data.aktivan);
	           sb.append(cn+"="+ v +" ");
	       }
	    sb.append("\n");

	   return sb.toString();
	   }

	@Override
	public void setUsername(String username) {
		data.username= username;
	}
	
	
	 /**
	  *  ucitava zapis za zadati entitet i grupu
	  * @exception Exception
	  * if an error occurs doing get
	  */
	 public void getSchemaForEntitetGrupe(String entitet, String grupa) throws Exception {
	 // sema is formatted into the SQL as the schema name, while entitet and grupa are bound as
	 // parameters.
	 String sqlQuery= String.format( 
			"SELECT * FROM  %s.grupa_entitet WHERE aktivan and vazeci and entitet=? and grupa=?", 
					 sema);
	 PreparedStatement stmt= null;
	 ResultSet rset= null;
	 try {
		 stmt= conn.prepareStatement(sqlQuery);
		 stmt.setString(1, entitet);
		 stmt.setString(2, grupa);
		 rset= stmt.executeQuery();
	  
		 // No match throws a plain Exception rather than an SQLException, and its message names
		 // only entitet; with several matches only the first row is loaded.
		 if (!rset.next()) 
			 throw new Exception("Ne postoji entitet: "+entitet);	
			rsToData(rset);
  	 }
	   catch (SQLException e) {
		   throw e;
	   }finally {		   		   
		   // The result set is closed before its statement. Each close swallows its own error, so
		   // a close failure cannot replace an exception already in flight.
		   if (rset != null) {
			   try {
				   rset.close();
				   rset= null;
			   }catch( Exception e) {}
		   }
		   if (stmt != null) {
			   try {
				   stmt.close();
				   stmt= null;
			   }catch( Exception e) {}
		   }
	   }
	 }
	 

	/**
	 * Together with the three methods below, reports a sifra with no positive fixed length (-1)
	 * that is alphanumeric only.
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
