/*
 * Reads a result-set row into the mutable Podaci object in data with rsToData and writes it back
 * with insertData. rsToData caches column labels and types per result set and copies each known
 * label into the matching field. insertData sends the schema name and the data fields, except id
 * and ts, to the procedure and returns the id it reports. toString lists only the columns named by
 * the last metadata read, so it is empty until rsToData has run.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Maps one row of veza_ulazni_izlazni_racuni onto the public data object. Inserts go through a
 * stored procedure in the norverio schema.
 */
public class Veza_ulazni_izlazni_racuniTable implements NorverioTable
{
   public Podaci data;
   private Connection conn;
   /**
    * Result set whose labels are cached below; a different object triggers a new metadata read.
    */
   private ResultSet rs=null;
   private String sema;
   public String[] colName=null;
   public int[] colType=null;
   /**
    * System login name captured at class load, used only when the constructor cannot take the name
    * from the group info.
    */
   public static final String USER_NAME=System.getProperty("user.name");
   Class classPodaci;

   public class Podaci
   {
	public long id = 0L;
	public String ulaz = "";
	public String izlaz = "";
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	public String username = Veza_ulazni_izlazni_racuniTable.USER_NAME;
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
	/**
	 * Starts at 0.0; rsToData replaces it with a new NorverioDFP built from the column's
	 * BigDecimal.
	 */
	public NorverioDFP iznos = new NorverioDFP(0.0);
	public String usluga = "";
   }

   public Veza_ulazni_izlazni_racuniTable(Connection conn,String sema)
   {
	     this.data=new Podaci();
	     this.conn=conn;
	     this.sema=sema;
	     this.classPodaci=Podaci.class;
             try
             {
                // A null or wrongly typed result throws inside the try, and the catch leaves
                // username at USER_NAME.
                NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
                this.data.username=agi.getImeKorisnika();
             }
             catch(Throwable t){}
   }

   /**
    * rsToData() - This method sets data members of class according 
    *              to actual row in ResultSet rs.
    *
    *
    * @throws java.sql.SQLException
    */
   public void rsToData(ResultSet rs)throws SQLException
   {
	     int cols;
	     // The metadata is cached per result set object, so stepping through rows of one result
	     // set reads the labels only once.
	     if(this.colName==null || this.rs!=rs)
	     {
	           try
	           {
			      ResultSetMetaData rsmd=rs.getMetaData();
			      cols=rsmd.getColumnCount();
			      this.colName=new String[cols];
			      this.colType=new int[cols];
			      for(int i=1;i<=cols;i++)
			      {
				    this.colName[i-1]=rsmd.getColumnLabel(i);
				    this.colType[i-1]=rsmd.getColumnType(i);
			      }
			      this.rs=rs;
		       }
		       catch(SQLException ex)
		       {
			    this.colName=null;
			    this.colType=null;
		       }

	     }

	     try
	     {
		    cols=this.colName.length;
		    for(int i=1;i<=cols;i++)
		    {
			  String cn=this.colName[i-1];
			  // Unmatched labels are ignored, and fields with no column keep their earlier values;
			  // SQL NULL gives null for strings and false for booleans.
			  if(cn.equals("id")) this.data.id=rs.getLong(i);
			  else if(cn.equals("ulaz")) this.data.ulaz=rs.getString(i);
			  else if(cn.equals("izlaz")) this.data.izlaz=rs.getString(i);
			  else if(cn.equals("vazeci")) this.data.vazeci=rs.getBoolean(i);
			  else if(cn.equals("slike")) this.data.slike=rs.getString(i);
			  else if(cn.equals("zvuk")) this.data.zvuk=rs.getString(i);
			  else if(cn.equals("video")) this.data.video=rs.getString(i);
			  else if(cn.equals("username")) this.data.username=rs.getString(i);
			  else if(cn.equals("ts")) this.data.ts=rs.getTimestamp(i);
			  else if(cn.equals("host")) this.data.host=rs.getString(i);
			  else if(cn.equals("aktivan")) this.data.aktivan=rs.getBoolean(i);
			  else if(cn.equals("iznos")) this.data.iznos=new NorverioDFP(rs.getBigDecimal(i));
			  else if(cn.equals("usluga")) this.data.usluga=rs.getString(i);
		    }
	     }
	     catch(SQLException ex)
	     {throw ex;}
   }


  public long insertData()throws SQLException
  {
	     CallableStatement insProc=null;
	     long id=0;
	     try
	     {
		    // Parameter 1 is the procedure's BIGINT return value, so the thirteen inputs occupy
		    // positions 2 to 14, starting with the schema name.
		    insProc=this.conn.prepareCall("{? = call norverio.veza_ulazni_izlazni_racuni_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		    insProc.registerOutParameter(1,Types.BIGINT);
		    insProc.setString(2,this.sema);
		    insProc.setString(3,this.data.ulaz);
		    insProc.setString(4,this.data.izlaz);
		    insProc.setBoolean(5,this.data.vazeci);
		    insProc.setString(6,this.data.slike);
		    insProc.setString(7,this.data.zvuk);
		    insProc.setString(8,this.data.video);
		    insProc.setString(9,this.data.username);
		    // The literal 0 takes the slot after username, where ts sits in the Podaci field
		    // order; data.ts is never sent.
		    insProc.setLong(10,0);
		    insProc.setString(11,this.data.host);
		    insProc.setBoolean(12,this.data.aktivan);
		    insProc.setBigDecimal(13,this.data.iznos.BigDecimalValue());
		    insProc.setString(14,this.data.usluga);
		    insProc.execute();
		    // The return value can only be read after execute; data.id is not updated with it.
		    id=insProc.getLong(1);
	     }
	     catch(SQLException ex)
	     {throw ex;}
	     finally
	     {
		    if(insProc!=null) insProc.close();
		    insProc=null;
	     }
	     return id;
  }
 
  public String toString()
  {
	   if (this.colName==null) return "";
	   StringBuffer sb=new StringBuffer();
	   for(int i=0;i<this.colName.length;i++)
	   {
		  String cn=this.colName[i];
		  String v="";
		  // Output is "name=value " per cached column plus a trailing newline; iznos is shown
		  // through NorverioDFP.toString.
		  if(cn.equals("id")) v=String.valueOf(this.data.id);
		  else if(cn.equals("ulaz")) v=this.data.ulaz;
		  else if(cn.equals("izlaz")) v=this.data.izlaz;
		  else if(cn.equals("vazeci")) v=String.valueOf(this.data.vazeci);
		  else if(cn.equals("slike")) v=this.data.slike;
		  else if(cn.equals("zvuk")) v=this.data.zvuk;
		  else if(cn.equals("video")) v=this.data.video;
		  else if(cn.equals("username")) v=this.data.username;
		  else if(cn.equals("ts")) v=this.data.ts.toString();
		  else if(cn.equals("host")) v=this.data.host;
		  else if(cn.equals("aktivan")) v=String.valueOf(this.data.aktivan);
		  else if(cn.equals("iznos")) v=this.data.iznos.toString();
		  else if(cn.equals("usluga")) v=this.data.usluga;
		  sb.append(cn+"="+v+" ");
	   }
	   sb.append("\n");
	   return sb.toString();
  }
  
  public void setUsername(String username)
  {this.data.username=username;}

  public int getSifraLength()
  {return -1;}

  public boolean isNumeric()
  {return false;}

  public boolean isAlpha()
  {return false;}

  public boolean isAlphaNumeric()
  {return true;}
   
}
