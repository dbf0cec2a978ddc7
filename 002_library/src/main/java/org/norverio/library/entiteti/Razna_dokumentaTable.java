/*
 * Holds one row of the razna_dokumenta table for a caller-given schema in a mutable Data record
 * and moves it between that record and the database. insertData sends the fields to a stored
 * function and returns the key it produces. rsToData fills the record from the current row of any
 * ResultSet and caches that result set's column labels. toString reads the same cache, so it
 * reports only the columns of the last row read, in their result-set order.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Razna_dokumentaTable implements NorverioTable
{
  public Data data;  
  private Connection conn;
  private ResultSet rs=null;
  private String sema;
  public String[] colName=null;
  public int[] colType=null;
  /**
   * Taken from the JVM's user.name property when the class loads; new records start with it.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;



   public class Data
   {
        public long id=0;
        public String sifra="";
        public String tipdok="";
        public String broj_dokumenta="";
        /**
         * Both dates default to 1900-01-01 rather than null, so an insert that never sets them
         * sends that date.
         */
        public Date datum_izdavanja=Date.valueOf("1900-01-01");
        public Date datum_vazido=Date.valueOf("1900-01-01");
        public String izdavalac_dokumenta="";
        public String ptt_izdavanja="";
        public boolean vazeci=true;
        public String slike="";
        public String zvuk="";
        public String video="";
        public String username=USER_NAME;
        public Timestamp ts= new Timestamp(0);
                                          public String host="";
                                          public boolean aktivan=true;
                                          public int rb=0;
   }


   /**
    * If the lookup works, the current group's user name replaces USER_NAME; any Throwable during
    * the lookup is ignored.
    */
   public Razna_dokumentaTable(Connection conn,String sema)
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
 * Seventeen inputs follow the BIGINT result slot: the schema, then every Data field except id and
 * ts, with a literal 0 where ts would go. The returned key is not written back into data.id. The
 * CallableStatement is closed in finally even when execute throws.
 */
public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id=0;
        try {
           insProc = conn.prepareCall("{? = call norverio.razna_dokumenta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
           insProc.registerOutParameter(1,java.sql.Types.BIGINT);
                                                      insProc.setString(2,sema);
             insProc.setString(3,data.sifra);
             insProc.setString(4,data.tipdok);
             insProc.setString(5,data.broj_dokumenta);
             insProc.setDate(6,data.datum_izdavanja);
             insProc.setDate(7,data.datum_vazido);
             insProc.setString(8,data.izdavalac_dokumenta);
             insProc.setString(9,data.ptt_izdavanja);
             insProc.setBoolean(10,data.vazeci);
             insProc.setString(11,data.slike);
             insProc.setString(12,data.zvuk);
             insProc.setString(13,data.video);
             insProc.setString(14,data.username);
            insProc.setLong(15,0);
             insProc.setString(16,data.host);
             insProc.setBoolean(17,data.aktivan);
             insProc.setInt(18,data.rb);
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
 * The caller positions the cursor, and only the current row is copied. A column whose label has no
 * field is ignored, and a field with no column keeps its prior value, so a narrow SELECT leaves
 * the rest of data untouched.
 */
public void rsToData(ResultSet rs) throws SQLException
    {
        // Napravi mapu kolona
        if (colName==null || this.rs!=rs) {
            // The label cache is rebuilt only on the first call or for a ResultSet object other
            // than the last one, so a loop over rows reads metadata once.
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
            if (cn.equals("id")) data.id = rs.getLong(i);
            else if (cn.equals("sifra")) data.sifra = rs.getString(i);
            else if (cn.equals("tipdok")) data.tipdok = rs.getString(i);
            else if (cn.equals("broj_dokumenta")) data.broj_dokumenta = rs.getString(i);
            else if (cn.equals("datum_izdavanja")) data.datum_izdavanja = rs.getDate(i);
            else if (cn.equals("datum_vazido")) data.datum_vazido = rs.getDate(i);
            else if (cn.equals("izdavalac_dokumenta")) data.izdavalac_dokumenta = rs.getString(i);
            else if (cn.equals("ptt_izdavanja")) data.ptt_izdavanja = rs.getString(i);
            else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
            else if (cn.equals("slike")) data.slike = rs.getString(i);
            else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
            else if (cn.equals("video")) data.video = rs.getString(i);
            else if (cn.equals("username")) data.username = rs.getString(i);
            else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
            else if (cn.equals("host")) data.host = rs.getString(i);
            else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
            else if (cn.equals("rb")) data.rb = rs.getInt(i);
           }
       } catch(SQLException ex) {
           throw ex;
       }
    }


/**
 * Returns an empty string before any rsToData. Otherwise it writes one name=value pair plus a
 * space per cached column and a closing newline, e.g. "rb=3 tipdok=X " then a newline for a
 * two-column read.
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
            else if (cn.equals("tipdok")) v = data.tipdok;
            else if (cn.equals("broj_dokumenta")) v = data.broj_dokumenta;
            else if (cn.equals("datum_izdavanja")) v = data.datum_izdavanja.toString();
            else if (cn.equals("datum_vazido")) v = data.datum_vazido.toString();
            else if (cn.equals("izdavalac_dokumenta")) v = data.izdavalac_dokumenta;
            else if (cn.equals("ptt_izdavanja")) v = data.ptt_izdavanja;
            else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v = data.slike;
            else if (cn.equals("zvuk")) v = data.zvuk;
            else if (cn.equals("video")) v = data.video;
            else if (cn.equals("username")) v = data.username;
            else if (cn.equals("ts")) v = data.ts.toString();
            else if (cn.equals("host")) v = data.host;
            else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
            else if (cn.equals("rb")) v = String.valueOf(data.rb);
           sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }


/**
 * Replaces the username the next insertData will send.
 */
public void setUsername(String username)
    {
        data.username=username;
    }

/**
 * Constant replies to the NorverioTable format checks, unaffected by data.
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

}
