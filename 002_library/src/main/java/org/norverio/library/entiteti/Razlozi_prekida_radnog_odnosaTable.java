/*
 * Reads and writes rows of the razlozi_prekida_radnog_odnosa table in a caller-given schema
 * through one mutable Data record. Inserts go through a stored function that returns the new key.
 * getRazlogForSifra and getRazlogForId each query one active, valid row and hand it to rsToData.
 * rsToData caches the column labels of the last ResultSet it read, and toString prints from that
 * cache, so its output follows the most recent read.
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
import org.norverio.library.db.NorverioDBUtil;

public class Razlozi_prekida_radnog_odnosaTable implements NorverioTable
{
  /**
   * Working record shared by all methods; reads overwrite its fields in place.
   */
  public Data data;  
  private Connection conn;
  private ResultSet rs=null;
  private String sema;
  /**
   * Column labels of the last ResultSet read, in column order, with colType holding the matching
   * java.sql.Types codes; null until the first read.
   */
  public String[] colName=null;
  public int[] colType=null;
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;



   public class Data
   {
        public long id=0;
        public String sifra="";
        public String naziv="";
        public String napomena="";
        public boolean vazeci=true;
        public String slike="";
        public String zvuk="";
        public String video="";
        public String username=USER_NAME;
        public Timestamp ts= new Timestamp(0);
                                          public String host="";
                                          public boolean aktivan=true;
   }


   /**
    * Any Throwable from the current-group lookup, such as a null or wrongly typed main field, is
    * swallowed, which leaves username at the system user name.
    */
   public Razlozi_prekida_radnog_odnosaTable(Connection conn,String sema)
   {
     data=new Data();
     this.conn=conn;
        this.sema=sema;
     dataClass=Data.class;
     try {
       NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
       data.username=agi.getImeKorisnika();
   } catch (Throwable e) {}
   }



/**
 * Binds the schema first, then the fields in declaration order, and returns the BIGINT the
 * function yields. data.id is neither sent nor updated, so callers need the return value. The
 * statement is closed in finally on success and on failure.
 */
public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id=0;
        try {
           insProc = conn.prepareCall("{? = call norverio.razlozi_prekida_radnog_odnosa_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
           insProc.registerOutParameter(1,java.sql.Types.BIGINT);
                                                      insProc.setString(2,sema);
             insProc.setString(3,data.sifra);
             insProc.setString(4,data.naziv);
             insProc.setString(5,data.napomena);
             insProc.setBoolean(6,data.vazeci);
             insProc.setString(7,data.slike);
             insProc.setString(8,data.zvuk);
             insProc.setString(9,data.video);
             insProc.setString(10,data.username);
            // The ts slot always gets the literal 0, so a timestamp set on data is not passed.
            insProc.setLong(11,0);
             insProc.setString(12,data.host);
             insProc.setBoolean(13,data.aktivan);
            insProc.execute();
           id = insProc.getLong(1);
        } catch (SQLException ex) {
          throw ex;
        } finally {
          if (insProc!=null) insProc.close();
          insProc=null;
        }
        return id;
    }


/**
 * Copies the current cursor row into data, so the caller must already have called next(). Labels
 * match exactly and case-sensitively. Unknown columns are skipped, and fields without a column
 * keep their old value.
 */
public void rsToData(ResultSet rs) throws SQLException
    {
        // Napravi mapu kolona
        if (colName==null || this.rs!=rs) {
            // The cache is keyed on object identity: later rows of the same ResultSet reuse it,
            // while a different ResultSet rebuilds it even when its columns are identical.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName=new String[cols];
                colType=new int[cols];
                for (int i=1;i<=cols;i++) {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch(SQLException ex) {
                colName=null;
                colType=null;
            }
        }
        try {
           int cols = colName.length;
           for (int i=1;i<=cols;i++) {
            String cn = colName[i-1];
            // Per JDBC, an SQL NULL turns a boolean field false and a text field null, replacing
            // its empty-string default.
            if (cn.equals("id")) data.id = rs.getLong(i);
            else if (cn.equals("sifra")) data.sifra = rs.getString(i);
            else if (cn.equals("naziv")) data.naziv = rs.getString(i);
            else if (cn.equals("napomena")) data.napomena = rs.getString(i);
            else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
            else if (cn.equals("slike")) data.slike = rs.getString(i);
            else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
            else if (cn.equals("video")) data.video = rs.getString(i);
            else if (cn.equals("username")) data.username = rs.getString(i);
            else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
            else if (cn.equals("host")) data.host = rs.getString(i);
            else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
           }
       } catch(SQLException ex) {
           throw ex;
       }
    }


/**
 * Prints name=value pairs in cached column order, each followed by a space, then a newline. After
 * reading id 7 and sifra A1 it gives "id=7 sifra=A1 " and a newline.
 */
public String toString()
    {
        if (colName==null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<colName.length;i++) {
           String cn = colName[i];
           String v="";
                                                            if (cn.equals("id")) v = String.valueOf(data.id);
            else if (cn.equals("sifra")) v = data.sifra;
            else if (cn.equals("naziv")) v = data.naziv;
            else if (cn.equals("napomena")) v = data.napomena;
            else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v = data.slike;
            else if (cn.equals("zvuk")) v = data.zvuk;
            else if (cn.equals("video")) v = data.video;
            else if (cn.equals("username")) v = data.username;
            else if (cn.equals("ts")) v = String.valueOf(data.ts);
            else if (cn.equals("host")) v = data.host;
            else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
           sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }


public void setUsername(String username)
    {
        data.username=username;
    }

/**
 * Fixed answers to the NorverioTable format queries; no field of this object affects them.
 */
public int getSifraLength()
{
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



/**
 * The code is bound as a parameter and the schema is formatted into the SQL text, and only the
 * first match is read. With no match, a plain Exception naming the code is thrown and data stays
 * unchanged.
 */
public void getRazlogForSifra(String sifra) throws Exception
 {
   // Only the active, valid row whose code equals sifra exactly is loaded.
   String queryTxt="SELECT * FROM %s.razlozi_prekida_radnog_odnosa WHERE aktivan AND vazeci AND sifra = ?";
   String sqlQuery=String.format(queryTxt,sema);
   PreparedStatement stmt=null;
   ResultSet rset=null;

   try {
   stmt=conn.prepareStatement(sqlQuery);
   stmt.setString(1,sifra);
   rset=stmt.executeQuery();
   if (rset.next()) {
    rsToData(rset);
    return;
   }
   else {
     throw new Exception("Nije pronadjen razlog prekida:"+sifra);
   }
   } finally {
    if (rset!=null) NorverioDBUtil.closeResultSet(rset);
    if (stmt!=null) NorverioDBUtil.closeStatement(stmt);
   }
}
/**
 * Same lookup by key, but id is formatted into the SQL with %d, so id 42 yields "... AND id = 42 "
 * run on a plain Statement.
 */
public void getRazlogForId(long id) throws Exception
 {
   String queryTxt="SELECT * FROM %s.razlozi_prekida_radnog_odnosa WHERE aktivan AND vazeci AND id = %d ";
   String sqlQuery=String.format(queryTxt,sema,id);
   Statement stmt=null;
   ResultSet rset=null;

   try {
   stmt=conn.createStatement();
   rset=stmt.executeQuery(sqlQuery);
   if (rset.next()) {
    rsToData(rset);
    return;
   }
   else {
     throw new Exception("Nije pronadjen razlog prekida:"+id);
   }
   } finally {
    if (rset!=null) NorverioDBUtil.closeResultSet(rset);
    if (stmt!=null) NorverioDBUtil.closeStatement(stmt);
   }
}

}
