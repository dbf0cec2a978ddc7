/*
 * Maps one row of the ver_verzija_proizvoda table, in the schema given to the constructor, onto
 * the mutable Podaci object in data and back. rsToData copies the current row of a result set into
 * data by column label. getVerzijaForSifra and getVerzijaForArtikal each query for one active row
 * and pass it to rsToData. insertData takes the next id from a schema sequence and sets aktivan to
 * FALSE on every active row with the same brojdok. It then inserts data as a new row and returns
 * that id, while toString prints only the columns named by the last metadata read.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ver_verzija_proizvodaTable implements NorverioTable
{
   /**
    * Shared by all methods: rsToData fills it, and insertData and toString read it, so callers set
    * fields here before inserting.
    */
   public Podaci data;
   private Connection conn;
   /**
    * Identity of the result set whose metadata is cached in colName and colType; it is compared by
    * reference, not by content.
    */
   private ResultSet rs=null;
   private String sema;
   /**
    * Column labels in result-set order, null until rsToData first reads metadata; colType is
    * filled in parallel from the same metadata.
    */
   public String[] colName=null;
   public int[] colType=null;
   /**
    * Read once from the system property when the class loads; it is only the fallback for
    * data.username when the constructor's lookup throws.
    */
   public static final String USER_NAME=System.getProperty("user.name");
   Class classPodaci;

   /**
    * Inner, non-static class, so each instance belongs to one table object; the defaults are empty
    * strings, id 0 and ts at the epoch, and a fresh object is sent to the database as-is by
    * insertData.
    */
   public class Podaci
   {
	public long id = 0L;
	public String brojdok = "";
	public String naziv = "";
	public String proizvod = "";
	public String postupak = "";
	public String sastavnica = "";
	public String opis = "";
	public String tipdok = "";
	public byte[] sadrzaj = new byte[0];
	public boolean usluga = true;
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	public String username = Ver_verzija_proizvodaTable.USER_NAME;
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
	public boolean orijentaciona = false;
   }

   public Ver_verzija_proizvodaTable(Connection conn,String sema)
   {
	     this.data=new Podaci();
	     this.conn=conn;
	     this.sema=sema;
	     this.classPodaci=Podaci.class;
             try
             {
                // If getMainField returns null or an object of another type, the cast or the call
                // throws, and the catch keeps the USER_NAME default.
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
	     // Metadata is reread only on the first call or when a different result set object is
	     // passed; repeated calls on the same result set reuse the cached labels.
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
				    // getColumnLabel returns the SQL alias when one is given, so aliased columns
				    // only reach data if the alias equals a field name exactly (case-sensitive
				    // equals).
				    this.colName[i-1]=rsmd.getColumnLabel(i);
				    this.colType[i-1]=rsmd.getColumnType(i);
			      }
			      this.rs=rs;
		       }
		       catch(SQLException ex)
		       {
			    // Clearing both arrays makes the next call retry the metadata read, because
			    // colName is null again.
			    this.colName=null;
			    this.colType=null;
		       }

	     }

	     try
	     {
		    cols=this.colName.length;
		    // JDBC columns are numbered from 1 and the arrays from 0, hence the i-1 offsets.
		    for(int i=1;i<=cols;i++)
		    {
			  String cn=this.colName[i-1];
			  // Labels with no matching field are skipped, and fields with no column keep their
			  // previous values; for example, SELECT id, naziv leaves brojdok as it was. For SQL
			  // NULL, getString and getBytes give null, getLong gives 0 and getBoolean gives
			  // false.
			  if(cn.equals("id")) this.data.id=rs.getLong(i);
			  else if(cn.equals("brojdok")) this.data.brojdok=rs.getString(i);
			  else if(cn.equals("naziv")) this.data.naziv=rs.getString(i);
			  else if(cn.equals("proizvod")) this.data.proizvod=rs.getString(i);
			  else if(cn.equals("postupak")) this.data.postupak=rs.getString(i);
			  else if(cn.equals("sastavnica")) this.data.sastavnica=rs.getString(i);
			  else if(cn.equals("opis")) this.data.opis=rs.getString(i);
			  else if(cn.equals("tipdok")) this.data.tipdok=rs.getString(i);
			  else if(cn.equals("sadrzaj")) this.data.sadrzaj=rs.getBytes(i);
			  else if(cn.equals("usluga")) this.data.usluga=rs.getBoolean(i);
			  else if(cn.equals("vazeci")) this.data.vazeci=rs.getBoolean(i);
			  else if(cn.equals("slike")) this.data.slike=rs.getString(i);
			  else if(cn.equals("zvuk")) this.data.zvuk=rs.getString(i);
			  else if(cn.equals("video")) this.data.video=rs.getString(i);
			  else if(cn.equals("username")) this.data.username=rs.getString(i);
			  else if(cn.equals("ts")) this.data.ts=rs.getTimestamp(i);
			  else if(cn.equals("host")) this.data.host=rs.getString(i);
			  else if(cn.equals("aktivan")) this.data.aktivan=rs.getBoolean(i);
			  else if(cn.equals("orijentaciona")) this.data.orijentaciona=rs.getBoolean(i);
		    }
	     }
	     catch(SQLException ex)
	     {throw ex;}
   }


  public long insertData()throws SQLException
  {
	    CallableStatement insProc=null;
	    Statement stmt=null;
	    ResultSet rset=null;
	    String sqlQuery;
	    long id=0;
	    try
	    {
                   stmt=this.conn.createStatement();
                   //get id of row to be inserted
                   rset=stmt.executeQuery(String.format("select nextval('%s.id_ver_verzija_proizvoda')",this.sema));
                   // An empty sequence result cannot yield an id, so it is turned into an
                   // SQLException instead of inserting with id 0.
                   if(rset.next()) id=rset.getLong(1);
                   else throw new SQLException(String.format("Greska: select nextval('%s.id_ver_verzija_proizvoda')",this.sema));
                   // deactivate previous versions of the same document
                   sqlQuery=String.format("UPDATE %s.ver_verzija_proizvoda SET aktivan=FALSE WHERE aktivan=TRUE and brojdok=?",this.sema);
                   // Runs before the insert, so only older rows with this brojdok are switched off
                   // and the new row is not touched.
                   PreparedStatement updStmt=this.conn.prepareStatement(sqlQuery);
                   try
                   {
                          updStmt.setString(1,this.data.brojdok);
                          updStmt.executeUpdate();
                   }
                   finally
                   {
                          // Closed in finally so the statement is released even when executeUpdate
                          // throws.
                          updStmt.close();
                   }
                   // There is no column list, so values go by table position: the id literal,
                   // fourteen placeholders for brojdok through username, 'now' for ts, DEFAULT for
                   // host and aktivan, then orijentaciona. data.host, data.aktivan and data.ts are
                   // therefore never sent, and the table's column order must match this sequence.
                   sqlQuery=String.format("INSERT INTO %s.ver_verzija_proizvoda VALUES (%d,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT,?)",
                                          this.sema,id);
		    insProc=this.conn.prepareCall(sqlQuery);
		    insProc.setString(1,this.data.brojdok);
		    insProc.setString(2,this.data.naziv);
		    insProc.setString(3,this.data.proizvod);
		    insProc.setString(4,this.data.postupak);
		    insProc.setString(5,this.data.sastavnica);
		    insProc.setString(6,this.data.opis);
		    insProc.setString(7,this.data.tipdok);
		    insProc.setBytes(8,this.data.sadrzaj);
		    insProc.setBoolean(9,this.data.usluga);
		    insProc.setBoolean(10,this.data.vazeci);
		    insProc.setString(11,this.data.slike);
		    insProc.setString(12,this.data.zvuk);
		    insProc.setString(13,this.data.video);
		    insProc.setString(14,this.data.username);
		    insProc.setBoolean(15,this.data.orijentaciona);
		    insProc.execute();
	     }
             catch(SQLException ex)
             {throw ex;}
             finally
             {
                    if(insProc!=null) insProc.close();
                    insProc=null;
             }
	     // Returns the sequence value fetched above; data.id itself is left unchanged.
	     return id;
  }


 
  public String toString()
  {
	   // Before rsToData has cached labels there is nothing to list, so an empty string is
	   // returned.
	   if (this.colName==null) return "";
	   StringBuffer sb=new StringBuffer();
	   for(int i=0;i<this.colName.length;i++)
	   {
		  String cn=this.colName[i];
		  String v="";
		  // Each column becomes "name=value " in result-set order, with one newline at the end;
		  // for example, id 5 and naziv X give "id=5 naziv=X \n".
		  if(cn.equals("id")) v=String.valueOf(this.data.id);
		  else if(cn.equals("brojdok")) v=this.data.brojdok;
		  else if(cn.equals("naziv")) v=this.data.naziv;
		  else if(cn.equals("proizvod")) v=this.data.proizvod;
		  else if(cn.equals("postupak")) v=this.data.postupak;
		  else if(cn.equals("sastavnica")) v=this.data.sastavnica;
		  else if(cn.equals("opis")) v=this.data.opis;
		  else if(cn.equals("tipdok")) v=this.data.tipdok;
		  else if(cn.equals("sadrzaj")) v=this.data.sadrzaj.toString();
		  else if(cn.equals("usluga")) v=String.valueOf(this.data.usluga);
		  else if(cn.equals("vazeci")) v=String.valueOf(this.data.vazeci);
		  else if(cn.equals("slike")) v=this.data.slike;
		  else if(cn.equals("zvuk")) v=this.data.zvuk;
		  else if(cn.equals("video")) v=this.data.video;
		  else if(cn.equals("username")) v=this.data.username;
		  else if(cn.equals("ts")) v=this.data.ts.toString();
		  else if(cn.equals("host")) v=this.data.host;
		  else if(cn.equals("aktivan")) v=String.valueOf(this.data.aktivan);
		  else if(cn.equals("orijentaciona")) v=String.valueOf(this.data.orijentaciona);
		  sb.append(cn+"="+v+" ");
	   }
	   sb.append("\n");
	   return sb.toString();
  }
  
   public void getVerzijaForSifra(String brojdok)throws Exception
   {
          ResultSet rset=null;
          // No ORDER BY is given, so if several active rows share brojdok, only whichever comes
          // first is copied.
          String sqlQuery=String.format("SELECT * FROM  %s.ver_verzija_proizvoda WHERE aktivan and brojdok=?",this.sema);
          rset=AL.executePreparedQuery(this.conn,sqlQuery,new Object[]{brojdok});
          try
          {
                 // The SQLException carries "notfnd" as its SQLState, which lets callers tell a
                 // missing row apart from other database errors.
                 if(rset.next()) rsToData(rset);
                 else throw new SQLException("Nepostoji verzija proizvoda '"+brojdok+"'","notfnd");
          }
          finally
          {
                 // Runs on both the found and not-found paths, so the result set is closed before
                 // the exception leaves.
                 AL.closeResultSet(rset);
          }
   }
   
   public void getVerzijaForArtikal(String proizvod)throws Exception
   {
          ResultSet rset=null;
          // Among several active rows for the same proizvod, ORDER BY ts DESC with LIMIT 1 picks
          // the one with the newest ts.
          String sqlQuery=String.format("SELECT * FROM  %s.ver_verzija_proizvoda WHERE aktivan and proizvod=? ORDER BY ts DESC LIMIT 1",this.sema);
          rset=AL.executePreparedQuery(this.conn,sqlQuery,new Object[]{proizvod});
          try
          {
                 if(rset.next()) rsToData(rset);
                 else throw new SQLException("Nepostoji verzija proizvoda za '"+proizvod+"'","notfnd");
          }
          finally
          {
                 AL.closeResultSet(rset);
          }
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
