/*
 * Maps rows of the grupa table to and from one mutable GrupaData held in the public data field.
 * Each lookup method runs a query against the NORVERIO_ONLY_SCHEMA schema, then moves to the first
 * row or walks all of them, passing each row to rsToData. rsToData copies columns into data by
 * matching column labels, using labels and types cached in colName and colType for each ResultSet.
 * toString walks that same cached list, so it prints nothing until rsToData has run once.
 * insertData sends the current data to a stored function and returns the id it yields; because
 * every read overwrites data in place, callers that keep several rows must copy them, as
 * getGrupeZaMB does with cloneData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class GrupaTable implements NorverioTable{

	/**
	 * The data
	 */
	public GrupaData data;
	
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
     * Labels of the last mapped ResultSet, where index i holds the label of JDBC column i+1; null
     * until rsToData first runs.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes parallel to colName, filled in the same pass.
     */
    public int[] colType = null;

    /** name of the current logged user */
    public static final String USER_NAME = System.getProperty("user.name");
    	
    	/**
    	 * Set once in the constructor to GrupaData.class.
    	 */
    	Class dataClass;

    
	/**
	 * The data
	 */
	public class GrupaData {
		public long id= 0;
		public int podfirma= 0;
		public String opis= "";
		public int prioritet= 0;
		public boolean vazeci= true;
		public String slike= "";
		public String zvuk= "";
		public String video= "";
		/**
		 * Defaults to the operating-system user from user.name; the constructor may replace it
		 * with the current group's user name.
		 */
		public String username= USER_NAME;
		/**
		 * Starts at epoch zero rather than null, so toString can print ts on a fresh
		 * object.
		 */
		public Timestamp ts= new Timestamp( (long) 0);
		public String host= "";
		public boolean aktivan= true;
		public short poslovna_godina= 0;
		public String mb_firme="";
		public String id_firma_prethodna_godina="";
		public boolean osnovna_grupa_mb=false;
		
		/**
		 * Returns an independent copy so that a later rsToData call on the shared data leaves it
		 * unchanged. ts gets a new Timestamp built from getTime, which keeps millisecond precision
		 * only. Appending "" to a string field turns a null value into the four-character text
		 * null.
		 */
		public GrupaData cloneData()
		{
		 GrupaData nd=new GrupaData();
		  nd.id=this.id;
		  nd.podfirma=this.podfirma;
		  nd.opis=opis+"";
		  nd.prioritet=this.prioritet;
		  nd.vazeci=this.vazeci;
		  nd.slike=slike+"";
		  nd.zvuk=zvuk+"";
		  nd.video=video+"";
		  nd.username=username+"";
		  nd.ts=new Timestamp(this.ts.getTime());
		  nd.host=host+"";
		  nd.aktivan=this.aktivan;	
		  nd.poslovna_godina=	this.poslovna_godina;
		  nd.mb_firme=mb_firme+"";
		  nd.id_firma_prethodna_godina=id_firma_prethodna_godina+"";
		  nd.osnovna_grupa_mb=osnovna_grupa_mb;
		  return nd;
		}
	}


	/** contructor */
	public GrupaTable(Connection conn, String sema) {
		super();
		data= new GrupaData();
		this.conn= conn;
		this.sema= sema;
		dataClass= GrupaData.class;
		try{
		 // Any Throwable from this lookup, including a failed cast or a null result, is ignored,
		 // and username keeps the user.name default.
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

        // Metadata is rebuilt only on the first call or when a different ResultSet object is
        // passed, so repeated calls for rows of the same set reuse the cached labels.
        if ((colName == null) || (this.rs != rs)) {
            // izvuci opis kolona jednom
            try{
              ResultSetMetaData rsmd= rs.getMetaData();
              int cols= rsmd.getColumnCount();
              colName= new String[cols];
              colType= new int[cols];
              for (int i= 1; i <= cols; i++ ) {
                  // getColumnLabel returns the alias, so the max(podfirma) as podfirma column in
                  // getMaxPodfirma still maps to data.podfirma.
                  colName[i-1]= rsmd.getColumnLabel(i);
                  colType[i-1]= rsmd.getColumnType(i);
              }
              // Remembered by identity so that the != check above can detect a new set.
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
               // Labels with no matching field are ignored, and fields with no matching column
               // keep their earlier values, so a partial SELECT leaves the rest of data untouched.
               String cn= colName[i-1];
                if (cn.equals("id"))
                   data.id= rs.getLong(i);
                 else
                if (cn.equals("podfirma"))
                   data.podfirma= rs.getInt(i);
                 else
                if (cn.equals("opis"))
                   data.opis= rs.getString(i);
                 else
                if (cn.equals("prioritet"))
                   data.prioritet= rs.getInt(i);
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
                else
                if (cn.equals("poslovna_godina"))
                 data.poslovna_godina= rs.getShort(i);
                else
                if (cn.equals("mb_firme"))
                  data.mb_firme= rs.getString(i);
                else
                if (cn.equals("id_firma_prethodna_godina"))
                  data.id_firma_prethodna_godina= rs.getString(i);
                else
                if (cn.equals("osnovna_grupa_mb"))
                  data.osnovna_grupa_mb= rs.getBoolean(i);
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
			// Parameter 1 is the BIGINT function result; parameters 2 to 17 are bound below,
			// starting with the schema name rather than a data field, and data.id is not sent.
			insProc= conn.prepareCall("{? = call norverio.grupa_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	   		insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, (sema));
			insProc.setInt(3, data.podfirma);
			insProc.setString(4, data.opis);
			insProc.setInt(5, data.prioritet);
			insProc.setBoolean(6, data.vazeci);
			insProc.setString(7, data.slike);
			insProc.setString(8, data.zvuk);
			insProc.setString(9, data.video);
			insProc.setString(10, data.username);
			insProc.setLong(11, 0);
			insProc.setString(12, data.host);
			insProc.setBoolean(13, data.aktivan);		
			insProc.setShort(14, data.poslovna_godina);
			insProc.setString(15, data.mb_firme);
			insProc.setString(16, data.id_firma_prethodna_godina);
			insProc.setBoolean(17, data.osnovna_grupa_mb);
	        insProc.execute();
	        // The new id is only returned; data.id is not updated.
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
	   // Returns an empty string until rsToData has cached column labels, even when data fields
	   // were set directly.
	   if (colName == null)
	       return "";

	   StringBuilder sb= new StringBuilder();
	       // Prints fields in the column order of the last ResultSet as label=value followed by a
	       // space, for example "id=5 opis=A " plus the final newline; a label with no matching
	       // field prints with an empty value.
	       for (int i= 0; i < colName.length; i++ ) {
	           String cn= colName[i];
	           String v= "";

	           if (cn.equals("id"))
	              v= String.valueOf(data.id);
	            else
	           if (cn.equals("podfirma"))
	              v= String.valueOf(data.podfirma);
	            else
	           if (cn.equals("opis"))
	              v= data.opis;
	            else
	           if (cn.equals("prioritet"))
	             v= String.valueOf(data.prioritet);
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
	           else
	           if (cn.equals("poslovna_godina"))
	       	     v= String.valueOf(data.poslovna_godina);
	       	   else
	       		if (cn.equals("mb_firme"))
		       	   v= data.mb_firme;
	       	   else
	       		if (cn.equals("id_firma_prethodna_godina"))
       	   			v= data.id_firma_prethodna_godina;
	       		else
	       		if (cn.equals("osnovna_grupa_mb"))
	       	   			v= String.valueOf(data.osnovna_grupa_mb);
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
	  *  proverava da li postoji zadata grupa
	  * @exception Exception
	  * if an error occurs doing get
	  */
	 public void getGrupaForSifra(String opis) throws Exception {
	 // Uses the fixed NORVERIO_ONLY_SCHEMA, not sema. Only active, valid rows match, and only the
	 // first one is loaded. No match throws SQLException with SQLState "notfnd".
	 String sqlQuery= String.format( 
			"SELECT * FROM  %s.grupa WHERE aktivan AND vazeci AND opis=?", 
					 NorverioConstants.NORVERIO_ONLY_SCHEMA);
	 // opis is bound as a query parameter rather than formatted into the SQL text.
	 ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{opis});
	 try {
			boolean hasnext= rset.next();
			if (!hasnext)
			 throw new SQLException("Nepostoji grupa '"+opis+"'", "notfnd");
			 rsToData(rset);
	 }finally {
		 	// Called in finally, so it also runs when the notfnd exception is thrown.
		 	AL.closeResultSet(rset);
		 }
	 }
	 
	 
	 /**
	  *  proverava da li postoji zadata grupa
	  * @exception Exception
	  * if an error occurs doing get
	  */
	 public void getGrupaForPrethodnaGodina(String pretGod) throws Exception {
	 // Works like getGrupaForSifra(String) but matches on id_firma_prethodna_godina: the first
	 // active, valid row is loaded into data, and no match throws SQLException with SQLState
	 // notfnd.
	 String sqlQuery= String.format( 
			"SELECT * FROM  %s.grupa WHERE aktivan AND vazeci AND id_firma_prethodna_godina= ?", 
					 NorverioConstants.NORVERIO_ONLY_SCHEMA );
	 ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{pretGod});
	 try {
			boolean hasnext= rset.next();
			if (!hasnext)
			 throw new SQLException("Nepostoji grupa '"+pretGod+"'", "notfnd");
			 rsToData(rset);
	 }finally {
		 	AL.closeResultSet(rset);
		 }
	 }
	 
	 /**
	  *  proverava da li postoji zadata grupa
	  * @exception Exception
	  * if an error occurs doing get
	  */
	 public void getGrupaForSifra(Long podfirma) throws Exception {
	 // This overload is chosen for a Long argument and matches on podfirma; it loads the first
	 // active, valid row or throws SQLException with SQLState notfnd.
	 String sqlQuery= String.format( 
			"SELECT * FROM  %s.grupa WHERE aktivan AND vazeci AND podfirma=?", 
					 NorverioConstants.NORVERIO_ONLY_SCHEMA);
	 ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,podfirma);
	 try {
			boolean hasnext= rset.next();
			if (!hasnext)
			 throw new SQLException("Nepostoji grupa '"+podfirma+"'", "notfnd");
			 rsToData(rset);
	 }finally {
		 	AL.closeResultSet(rset);
		 }
	 }
	 
	 /**
	  * najveca podfirma medju aktivnim i vazecim grupama
	  */
	 public  int getMaxPodfirma() throws Exception {
	 // An aggregate without GROUP BY always returns one row, so the notfnd branch is not reached
	 // for an empty table. In that case max is SQL NULL, getInt reads it as 0, and the method
	 // returns 0.
	 String sqlQuery= String.format( 
			"SELECT max(podfirma) as podfirma FROM %s.grupa "
			+ "WHERE aktivan AND vazeci", NorverioConstants.NORVERIO_ONLY_SCHEMA);
	 ResultSet rset=AL.executeQuery(conn,sqlQuery);
	   try {
		   boolean hasnext= rset.next();
		   if (!hasnext)
		   throw new SQLException("MAX podfirma", "notfnd");
			// Only the podfirma alias is mapped, so podfirma is overwritten while every other data
			// field keeps its value.
			rsToData(rset);
	   }finally {
		    AL.closeResultSet(rset);
		 }
	  return data.podfirma;
	 }	 
	 
	 /**
	  * Returns every active, valid grupa row for company mb and business year godina, ordered by
	  * prioritet; the list is empty when none match.
	  */
	 public ArrayList<GrupaData>  getGrupeZaMB(String mb, int godina ) throws Exception {		 
		 ArrayList<GrupaData> arr= new ArrayList<GrupaData>();
		 // godina is an int written straight into the SQL with %d, while mb is bound as a
		 // parameter.
		 String sqlQuery= String.format(  
				 "SELECT * FROM %s.grupa " +
						 "WHERE aktivan AND vazeci AND mb_firme=? AND poslovna_godina=%d " +
						 "ORDER BY prioritet",  
						 NorverioConstants.NORVERIO_ONLY_SCHEMA, godina);
		 
		 ResultSet rset= AL.executePreparedQuery(conn, sqlQuery, new Object[]{mb});
	  	 try {
	  		 while (rset.next()) {
					rsToData(rset);
					// A copy is needed because rsToData overwrites the one shared data object.
					// Adding data itself would make every element the same object, holding the
					// last row's values.
					arr.add(data.cloneData());					
	      }	
	 }finally {
			AL.closeResultSet(rset);
	 }	
	 return arr;
	 }
	 
	 /**
	  * Loads the first active, valid row flagged osnovna_grupa_mb for mb and godina, and throws
	  * SQLException with SQLState notfnd when none exists.
	  */
	 public GrupaData getOsnovnaGrupaZaMB( String mb, int godina ) throws Exception {
		 String sqlQuery= String.format(  
			 "SELECT * FROM %s.grupa " +
			 "WHERE aktivan AND vazeci AND mb_firme=? AND poslovna_godina=%d AND osnovna_grupa_mb",
		     NorverioConstants.NORVERIO_ONLY_SCHEMA, godina);
		 
			ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{mb});
			try {
				boolean hasnext= rset.next();
				if (!hasnext)
					throw new SQLException("getOsnovnaGrupaZaMB mb="+mb+" godina="+godina, "notfnd");
				rsToData(rset);
		 }finally {
		  		AL.closeResultSet(rset);
		 	}
			// Returns the shared data object itself, not a copy, so a later lookup on this table
			// changes what the caller holds.
			return data;
	 
		 }
	 /**
	  *  svi razliciti neprazni mb firmi aktivnih i vazecih grupa
	  *
	  */
	 public ArrayList<String> getSveMB() throws Exception{
	  ArrayList<String> arr= new ArrayList<String>();
	  // GROUP BY yields each non-empty mb_firme once, in ascending order. Rows whose mb_firme is
	  // NULL are also left out, because comparing NULL with != is not true.
	  String sqlQuery= String.format( 
	     "SELECT mb_firme FROM %s.grupa WHERE aktivan AND vazeci AND mb_firme!='' GROUP BY mb_firme ORDER BY mb_firme",
	      NorverioConstants.NORVERIO_ONLY_SCHEMA );
	  ResultSet rset= AL.executeQuery(conn, sqlQuery);
	  try {
		  while (rset.next()) {
            // Read by position rather than through rsToData, so data and the column cache stay as
            // they were.
            String mb= rset.getString(1);
            arr.add(mb);
		  }
	  }finally {
	   AL.closeResultSet(rset);
	 }
		return arr;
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
