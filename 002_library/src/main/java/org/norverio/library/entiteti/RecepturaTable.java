/*
 * Carries one row of the receptura table for a caller-given schema in a mutable Data record, with
 * four decimal quantities held as NorverioDFP. insertData converts those to BigDecimal and passes
 * all fields except id and ts to a stored function that returns the new key. getRecepturaForSifra
 * finds the active row for a document number and loads it through rsToData. rsToData caches the
 * result set's column labels, and toString reuses them, so its output follows the last read.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class RecepturaTable implements NorverioTable
{
  /**
   * The single record every method reads or fills; a read replaces field values rather than the
   * Data object.
   */
  public Data data;  
  private Connection conn;
  private ResultSet rs=null;
  private String sema;
  /**
   * Labels and java.sql.Types codes of the last ResultSet read, indexed in parallel; null until
   * then.
   */
  public String[] colName=null;
  public int[] colType=null;
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;



   public class Data
   {
        public long id=0;
        public String brojdok="";
        public boolean anex=true;
        public String naziv_anexa="";
        public String artikal="";
        /**
         * Defaults to 1900-01-01, so an insert before any assignment still sends a date.
         */
        public Date datum=Date.valueOf("1900-01-01");
        public String izradio="";
        public String odobrio="";
        public String jm="";
        /**
         * The four decimal fields start at 0 and are replaced by a new NorverioDFP on every read.
         */
        public NorverioDFP za_kolicinu=new NorverioDFP(0D);
        public NorverioDFP kalo=new NorverioDFP(0D);
        public NorverioDFP f=new NorverioDFP(0D);
        public NorverioDFP suva_materija=new NorverioDFP(0D);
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
    * Schema and connection are stored for every later call. username starts as USER_NAME and is
    * replaced by the current group's user name; any Throwable from that lookup is swallowed.
    */
   public RecepturaTable(Connection conn,String sema)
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
 * The function receives 22 inputs after the BIGINT result: the schema, then the fields in
 * declaration order, skipping id and with 0 in the ts slot. The key it returns goes back to the
 * caller and is not stored in data.id. The statement is closed in finally whether the call
 * succeeds or throws.
 */
public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id=0;
        try {
           insProc = conn.prepareCall("{? = call norverio.receptura_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
           insProc.registerOutParameter(1,java.sql.Types.BIGINT);
                                                      insProc.setString(2,sema);
             insProc.setString(3,data.brojdok);
             insProc.setBoolean(4,data.anex);
             insProc.setString(5,data.naziv_anexa);
             insProc.setString(6,data.artikal);
             insProc.setDate(7,data.datum);
             insProc.setString(8,data.izradio);
             insProc.setString(9,data.odobrio);
             insProc.setString(10,data.jm);
             // Decimal fields are converted to BigDecimal for binding, so a new NorverioDFP with 0D
             // is sent as zero.
             insProc.setBigDecimal(11,data.za_kolicinu.BigDecimalValue());
             insProc.setBigDecimal(12,data.kalo.BigDecimalValue());
             insProc.setBigDecimal(13,data.f.BigDecimalValue());
             insProc.setBigDecimal(14,data.suva_materija.BigDecimalValue());
             insProc.setString(15,data.napomena);
             insProc.setBoolean(16,data.vazeci);
             insProc.setString(17,data.slike);
             insProc.setString(18,data.zvuk);
             insProc.setString(19,data.video);
             insProc.setString(20,data.username);
            insProc.setLong(21,0);
             insProc.setString(22,data.host);
             insProc.setBoolean(23,data.aktivan);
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
 * Fills data from the row the cursor is on, so the caller must have advanced it. Matching is by
 * exact label, so an alias that differs in case or spelling leaves that field untouched.
 */
public void rsToData(ResultSet rs) throws SQLException
    {
        // Napravi mapu kolona
        if (colName==null || this.rs!=rs) {
            // Metadata is read once per ResultSet object. Consecutive rows of the same result
            // reuse colName, and any other result set, even with the same columns, rebuilds it.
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
           // Columns with no matching field are skipped, and fields whose column is absent keep
           // their previous value. Decimals come from getBigDecimal and are wrapped, not copied
           // into the existing NorverioDFP.
           int cols = colName.length;
           for (int i=1;i<=cols;i++) {
            String cn = colName[i-1];
            // Worked example: a row with id 12 and za_kolicinu 2.500 sets data.id to 12 and
            // replaces data.za_kolicinu with a NorverioDFP built from that BigDecimal. Decimal
            // fields whose columns are absent keep their current objects.
            if (cn.equals("id")) data.id = rs.getLong(i);
            else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
            else if (cn.equals("anex")) data.anex = rs.getBoolean(i);
            else if (cn.equals("naziv_anexa")) data.naziv_anexa = rs.getString(i);
            else if (cn.equals("artikal")) data.artikal = rs.getString(i);
            else if (cn.equals("datum")) data.datum = rs.getDate(i);
            else if (cn.equals("izradio")) data.izradio = rs.getString(i);
            else if (cn.equals("odobrio")) data.odobrio = rs.getString(i);
            else if (cn.equals("jm")) data.jm = rs.getString(i);
            else if (cn.equals("za_kolicinu")) data.za_kolicinu = new NorverioDFP( rs.getBigDecimal(i));
            else if (cn.equals("kalo")) data.kalo = new NorverioDFP( rs.getBigDecimal(i));
            else if (cn.equals("f")) data.f = new NorverioDFP( rs.getBigDecimal(i));
            else if (cn.equals("suva_materija")) data.suva_materija = new NorverioDFP( rs.getBigDecimal(i));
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
 * Returns an empty string before the first read. Otherwise it writes pairs like "jm=kg f=1 " in
 * cached column order, closed by a newline, with decimal values printed through
 * NorverioDFP.toString.
 */
public String toString()
    {
        if (colName==null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<colName.length;i++) {
           String cn = colName[i];
           String v="";
                                                            if (cn.equals("id")) v = String.valueOf(data.id);
            else if (cn.equals("brojdok")) v = data.brojdok;
            else if (cn.equals("anex")) v = String.valueOf(data.anex);
            else if (cn.equals("naziv_anexa")) v = data.naziv_anexa;
            else if (cn.equals("artikal")) v = data.artikal;
            else if (cn.equals("datum")) v = String.valueOf(data.datum);
            else if (cn.equals("izradio")) v = data.izradio;
            else if (cn.equals("odobrio")) v = data.odobrio;
            else if (cn.equals("jm")) v = data.jm;
            else if (cn.equals("za_kolicinu")) v = data.za_kolicinu.toString();
            else if (cn.equals("kalo")) v = data.kalo.toString();
            else if (cn.equals("f")) v = data.f.toString();
            else if (cn.equals("suva_materija")) v = data.suva_materija.toString();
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


/**
 * The schema is formatted into the SQL, and brojdok is passed as a bound parameter via
 * AL.executePreparedQuery. The filter checks aktivan only, so a row with vazeci false can still
 * load. Only the first match is read. With none, an SQLException whose SQLState is "notfnd" is
 * thrown and data is left unchanged.
 */
public void getRecepturaForSifra(String brojdok) throws Exception
 {
   String sqlQuery=String.format("SELECT * FROM  %s.receptura WHERE aktivan and brojdok=?",sema);
   ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojdok});

   try {
         if (rset.next()) rsToData(rset);
         else throw new SQLException("Ne postoji receptura '"+brojdok+"'","notfnd");
       } finally {
         // Closes the result set on both the found and not-found paths.
         AL.closeResultSet(rset);
       }
}
/**
 * Overrides the username the next insertData will bind.
 */
public void setUsername(String username)
    {
        data.username=username;
    }

/**
 * Constant answers to the NorverioTable format queries; no field here changes them.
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
