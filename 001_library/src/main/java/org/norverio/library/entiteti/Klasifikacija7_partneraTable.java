package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Row holder for partner classification 7. insertData sends "7" as the classification number to
 * the shared insert procedure.
 */
public class Klasifikacija7_partneraTable implements NorverioTable  {

///////////////////////////////
//Klasifikacija7_partnera
///////////////////////////////

  public class Podaci
  {
  	   public long id = 0;
	   public String sifra = "";
	   public String opis = "";
	   public boolean vazeci = true;
	   public String slike = "";
	   public String zvuk = "";
	   public String video = "";
	   /**
	    * Defaults to the JVM user.name property. The constructor may replace it.
	    */
	   public String username = USER_NAME;
	   /**
	    * Stays at epoch 0 until a ts column is read.
	    */
	   public java.sql.Timestamp ts = new java.sql.Timestamp(0);
	   public String host = "";
	   public boolean aktivan = true;
  }
   
  public Podaci data;
  private Connection conn;
  
  private ResultSet rs=null;
  private String sema;
  
  /**
   * polje stringova sa imenima atributa
   */
  public String[] colName = null;
  public int[] colType = null;

  public final static String USER_NAME = System.getProperty("user.name");
  
  Class dataClass;
    
  public Klasifikacija7_partneraTable (Connection conn,String sema)
  {
    super();
    data = new Podaci(); //kreiraj objekat
    this.conn = conn;
    this.sema = sema;
    dataClass = Podaci.class;
    try
    {
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable t)
    {
    }
  }

  

  

  /**
   * ukoliko je metaData != null iskoristi za popunjavanje objekta
   * @param rs ResultSet
   * @throws SQLException
   */
  public void rsToData(ResultSet rs) throws SQLException
  {
    // Labels are cached per ResultSet instance. They are re-read only when a different rs is
    // passed or the cache is empty.
    if (this.colName == null || this.rs != rs)
    {
      try
      {
        ResultSetMetaData rsmd = rs.getMetaData(); //pribavi metaData
        int cols = rsmd.getColumnCount(); //pribavi broj kolona
        this.colName = new String[cols];
        this.colType = new int[cols];
        for (int i = 1; i <= cols; i++)
        {
          // JDBC columns are 1-based and the arrays 0-based. The label, so an SQL alias, decides
          // which field is filled.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        } //end for columns
        this.rs = rs;
      }
      catch (SQLException ex) //ako je bilo sta pri preuzimanju metapodataka
      {
        this.colName = null;
        this.colType = null;
      } //endtry getting metadata
    } //endif

    try
    {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++)
      {
        String cn = colName[i - 1];

  		   // The match is exact and case-sensitive. Unknown labels are ignored, and fields with no
  		   // column keep their old value. SQL NULL gives 0, false or null.
  		   if( cn.equals("id"))
               data.id = rs.getLong(i);
  		   else if( cn.equals("sifra"))
               data.sifra = rs.getString(i);
  		   else if( cn.equals("opis"))
               data.opis = rs.getString(i);
  		   else if( cn.equals("vazeci"))
               data.vazeci = rs.getBoolean(i);
  		   else if( cn.equals("slike"))
               data.slike = rs.getString(i);
  		   else if( cn.equals("zvuk"))
               data.zvuk = rs.getString(i);
  		   else if( cn.equals("video"))
               data.video = rs.getString(i);
  		   else if( cn.equals("username"))
               data.username = rs.getString(i);
  		   else if( cn.equals("ts"))
               data.ts = rs.getTimestamp(i);
  		   else if( cn.equals("host"))
               data.host = rs.getString(i);
  		   else if( cn.equals("aktivan"))
               data.aktivan = rs.getBoolean(i);
  		             } //end for columns
    } //end try
    catch (SQLException ex)
    {
      throw ex;
    }


  	} //end rsToData ( ResultSetMetaData )
  
	/**
	 * metod unosi novu klasifikaciju partnera pozivom procedure
	 * i vraca id koji procedura vrati
	 * @throws SQLException 
	 */
	public long insertData() throws SQLException
  {
		// Index 1 is the BIGINT return, so arguments start at 2. Reordering the set calls shifts
		// values into the wrong procedure arguments.
		CallableStatement insProc = null;
		long id = 0;
    try
    {
      insProc = conn.prepareCall(
        "{? = call norverio.klasifikacija_partnera_insert(?,?,?,?,?,?,?,?,?,?,?,?)}"); //13 placeholdera
      insProc.registerOutParameter(1,java.sql.Types.BIGINT); //id, "return" tip
      				
  		
		//sema je prvi parametar
      insProc.setString(2,sema);
      insProc.setString(3,"7"); //redni broj klasifikacije
      				
      				
      				insProc.setString(4,data.sifra); // "sifra" parametar za unos

      				insProc.setString(5,data.opis); // "opis" parametar za unos

      				insProc.setBoolean(6,data.vazeci); // "vazeci" parametar za unos
      				
      				insProc.setString(7,data.slike); // "slike" parametar za unos

      				insProc.setString(8,data.zvuk); // "zvuk" parametar za unos

      				insProc.setString(9,data.video); // "video" parametar za unos

      				insProc.setString(10,data.username); // "username" parametar za unos
      				
	  // This sits where ts follows username in field order. data.ts and data.id are never sent.
	  insProc.setLong(11,0); // uvek 0
      				
	  insProc.setString(12,data.host); // "host" parametar za unos

	  insProc.setBoolean(13,data.aktivan); // "aktivan" parametar za unos
      				
      insProc.execute(); //pozovi proceduru
      // The new id is only returned. data.id stays unchanged.
      id = insProc.getLong(1); //dobavi id vracen iz procedure
    }
    catch (SQLException ex)
    {
      throw ex;
    }
    finally
    {
    	// The statement is closed whether execute succeeds or throws.
    	if (insProc != null) insProc.close();
      insProc = null;
    }
    
    return id;
  } //end insertData


  
  

  public String toString()
  {

    // Empty until rsToData has cached labels.
    if (this.colName == null)
    {
      return "";
    }
    else
    {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < colName.length; i++)
      {
        String cn = colName[i];
        String v = "";

  		   if( cn.equals("id"))
               v = String.valueOf(data.id);
  		   else if( cn.equals("sifra"))
               v = data.sifra;
  		   else if( cn.equals("opis"))
               v = data.opis;
  		   else if( cn.equals("vazeci"))
               v = String.valueOf(data.vazeci);
  		   else if( cn.equals("slike"))
               v = data.slike;
  		   else if( cn.equals("zvuk"))
               v = data.zvuk;
  		   else if( cn.equals("video"))
               v = data.video;
  		   else if( cn.equals("username"))
               v = data.username;
  		   else if( cn.equals("ts"))
               v = String.valueOf(data.ts);
  		   else if( cn.equals("host"))
               v = data.host;
  		   else if( cn.equals("aktivan"))
               v = String.valueOf(data.aktivan);
  		             // One "label=value " pair per cached column. Labels id and sifra with values
  		             // 3 and A give "id=3 sifra=A \n". An unmatched label prints as "label= ".
  		             sb.append(cn + "=" + v + " ");
      } //end for columns
      sb.append("\n");
      return sb.toString();
    } //endif
  }

  /**
   * postavlja username u data
   * @param username
   */
  public void setUsername (String username)
  {
    // A later rsToData with a username column overwrites this.
    data.username = username;
  } //end setUsername
  
  public int getSifraLength()
  {
    // Fixed at -1 for every row.
    return -1;
  }
  
  
	public boolean isNumeric() 
	{
		return false;
	}

	public boolean isAlpha() 
	{
		return false;
	}

	public boolean isAlphaNumeric() 
	{
		return true;
	}

  
}
