/*
 * Maps rows of a schema's operacija table onto the inner Data object. getOperacijaForSifra reads
 * the active, valid row for a sifra and copies it with rsToData, which caches column labels from
 * result-set metadata. Writes go through the database function norverio.operacija_insert, which
 * receives the target schema and the field values and returns the new id. The constructor takes
 * the username from the current group when it can; otherwise the JVM user name stays.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class OperacijaTable implements NorverioTable {
    public Data data;
    private Connection conn;
    /**
     * Result set whose metadata last filled colName and colType; compared by reference in
     * rsToData.
     */
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public class Data {
public long id = 0;
public String sifra = "";
public String naziv = "";
public boolean vazeci = true;
public String slike = "";
public String zvuk = "";
public String video = "";
public String username = OperacijaTable.USER_NAME;
public Timestamp ts = new Timestamp(0);
public String host = "";
public boolean aktivan = true;
public String grupa = "";

    }

    /**
     * Any Throwable from the group lookup is swallowed, so a missing or wrong-typed tekucagrupa
     * leaves the JVM user name in data.username.
     */
    public OperacijaTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = Data.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable th1) {/*ne radi*/}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        if ((colName == null) || (this.rs != rs)){
            try {
               ResultSetMetaData rsmd = rs.getMetaData();
               final int cols = rsmd.getColumnCount();
               colName = new String[cols];
               colType = new int[cols];
               for (int i = 1; i <= cols; i++) {
                   colName[i-1] = rsmd.getColumnLabel(i);
                   colType[i-1] = rsmd.getColumnType(i);
               }
               this.rs =rs;
            }
            catch(SQLException ex) {
               colName = null;
               colType = null;
            }
        }
        try {
           final int cols = colName.length;
           for (int i = 1; i <= cols; i++) {
               String cn = colName[i-1];
               if (cn.equals("id")) {
                  data.id = rs.getLong(i); 
               }
               else if (cn.equals("sifra")) {
                  data.sifra = rs.getString(i); 
               }
               else if (cn.equals("naziv")) {
                  data.naziv = rs.getString(i); 
               }
               else if (cn.equals("vazeci")) {
                  data.vazeci = rs.getBoolean(i); 
               }
               else if (cn.equals("slike")) {
                  data.slike = rs.getString(i); 
               }
               else if (cn.equals("zvuk")) {
                  data.zvuk = rs.getString(i); 
               }
               else if (cn.equals("video")) {
                  data.video = rs.getString(i); 
               }
               else if (cn.equals("username")) {
                  data.username = rs.getString(i); 
               }
               else if (cn.equals("ts")) {
                  data.ts = rs.getTimestamp(i); 
               }
               else if (cn.equals("host")) {
                  data.host = rs.getString(i); 
               }
               else if (cn.equals("aktivan")) {
                  data.aktivan = rs.getBoolean(i); 
               }
               else if (cn.equals("grupa")) {
                  data.grupa = rs.getString(i); 
               }
           }
        }
        catch (SQLException ex) {
          throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
          // The insert goes through the function norverio.operacija_insert in schema norverio whatever
          // sema is. The target schema is passed as its first argument, and the function's bigint
          // result is the new id. data.id is never sent.
          insProc = conn.prepareCall(
                    "{? = call norverio.operacija_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
          // Parameter 1 is the function's bigint result, so the values start at index 2, with the
          // schema first.
          insProc.registerOutParameter(1, Types.BIGINT);
          insProc.setString(2, sema);
          insProc.setString(3, data.sifra);
          insProc.setString(4, data.naziv);
          insProc.setBoolean(5, data.vazeci);
          insProc.setString(6, data.slike);
          insProc.setString(7, data.zvuk);
          insProc.setString(8, data.video);
          insProc.setString(9, data.username);
          // The timestamp argument is always 0, whatever data.ts holds.
          insProc.setLong(10, 0); //ts
          insProc.setString(11, data.host);
          insProc.setBoolean(12, data.aktivan);
          insProc.setString(13, data.grupa);
          insProc.execute();
          // Read after execute. data.id is left unchanged, so callers must use the returned value.
          id = insProc.getLong(1);
        }
        catch(SQLException ex) {
           throw ex;
        }
        finally {
           if (insProc != null) insProc.close();
           insProc = null;
        }
        return id;
    }




    @Override
    public String toString() {
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
          String cn = colName[i];
          String v = "";
          if (cn.equals("id")) {
            v = String.valueOf(data.id);
           }
          else if (cn.equals("sifra")) {
            v = data.sifra;
           }
          else if (cn.equals("naziv")) {
            v = data.naziv;
           }
          else if (cn.equals("vazeci")) {
            v = String.valueOf(data.vazeci);
           }
          else if (cn.equals("slike")) {
            v = data.slike;
           }
          else if (cn.equals("zvuk")) {
            v = data.zvuk;
           }
          else if (cn.equals("video")) {
            v = data.video;
           }
          else if (cn.equals("username")) {
            v = data.username;
           }
          else if (cn.equals("ts")) {
            v = data.ts.toString();
           }
          else if (cn.equals("host")) {
            v = data.host;
           }
          else if (cn.equals("aktivan")) {
            v = String.valueOf(data.aktivan);
           }
          else if (cn.equals("grupa")) {
            v = data.grupa;
           }
           sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }
    
    
    @Override
    public int getSifraLength() {
    return -1;
    }

  
  @Override
  public boolean isNumeric()
  {
    return false;
  }

  
    @Override
    public boolean isAlpha()
  {
    return false;
  }

  
    @Override
    public boolean isAlphaNumeric()
  {
    return true;
  }
    
    /**
     * Loads the aktivan and vazeci row with this sifra from sema into data. If none exists, it
     * throws SQLException with SQLState notfnd. The result set is closed on both paths. If several
     * rows match, only the first one returned is loaded.
     */
    public void getOperacijaForSifra(String sifra) throws Exception {      
      // Only sifra is bound. The schema is formatted into the SQL text.
      final String sqlQuery = String.format("SELECT * FROM  %s.operacija WHERE aktivan and vazeci and sifra=?", sema);
      ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
      try  {
      if (rset.next())
        this.rsToData(rset);
      else
        throw new SQLException("Nepostoji operacija '" + sifra + "'", "notfnd");
      }
      finally {
      AL.closeResultSet(rset);
      }
                
    }

  }
