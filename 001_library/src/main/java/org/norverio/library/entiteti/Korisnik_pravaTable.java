/*
 * Maps one row of a schema's korisnik_prava table, a user's list of rights, to and from Java.
 * rsToData fills the KorisnikPravaData in data, the name lookups bind the name and load the first
 * active, valid row, and insertData sends data to a stored procedure and returns the new id. The
 * autorizacija column holds up to MAX_BITS two-bit levels. It is kept both as the brace text read
 * from the database and as an ARRAY of bit literals for the insert. getAutorizacijaBytes turns the
 * text into one byte per slot, which korisnikImaPravo and getKorisnikPravo index by an
 * authorization's value.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;


public class Korisnik_pravaTable implements NorverioTable{

    /**
     * Number of rights slots: getAutorizacijaBytes returns an array of this length, and both set
     * methods emit exactly this many entries.
     */
    public static final int MAX_BITS=4096;
    // svi inicijalno nemaju pravo
    public static final int NEMA_PRAVO=0;
    //pravo da cita
    public static final int IMA_PRAVO_DA_CITA=1;
    //pravo da cita i unosi
    public static final int IMA_PRAVO_DA_CITA_PISE=2;
    //pravo da cita i unosi i ponistava
    public static final int IMA_PRAVO_DA_CITA_PISE_STORNO=3;

    /**
     * The autorizacija pair starts empty in both forms; getAutorizacijaBytes reads {} as every
     * slot at NEMA_PRAVO.
     */
    public class KorisnikPravaData {
      public long id=0;
      public String ime="";
      public long id_ime=0;
      public String autorizacijaInsert="'{}'";
      public String autorizacijaSelect="{}";
      public boolean pravopotpisa=true;
      public boolean vazeci=true;
      public String slike="";
      public String zvuk="";
      public String video="";
      public String username=USER_NAME;
      public java.sql.Timestamp ts=new java.sql.Timestamp(0);
      public String host="";
      public boolean aktivan=true;
    }
    
    
    /**
     * As in the user table, the username falls back to USER_NAME when the current group info can't
     * be read.
     */
    public Korisnik_pravaTable(Connection c, String sch){
        data=new KorisnikPravaData();
        conn=c;
        sema=sch;
        dataClass=KorisnikPravaData.class;
        try{
           NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
           data.username=agi.getImeKorisnika();
        }catch(Throwable t){
            
        }
    }
    
    
    /**
     * Caches column metadata per ResultSet object and copies matching columns into data; unmatched
     * labels are skipped.
     */
    public void rsToData(ResultSet rs) throws SQLException{
       int cols;
       if(colName==null || this.rs!=rs){
          try{
              ResultSetMetaData rsmd=rs.getMetaData();
              cols=rsmd.getColumnCount();
              colName=new String[cols];
              colType=new int[cols];
              for(int i=1; i<=cols; i++){
                  colName[i-1]=rsmd.getColumnLabel(i);
                  colType[i-1]=rsmd.getColumnType(i);
              }
              this.rs=rs; 
          }catch(SQLException ex){
            colName=null;
            colType=null;
          }
      }
      try{
       cols=colName.length;
       // For autorizacija the raw text is stored and the insert literal rebuilt from it at once,
       // e.g. {01,11} becomes ARRAY[B'01',B'11',B'00',...] with MAX_BITS entries.
       for(int i=1;i<=cols;i++){
             String cn=colName[i-1];
             if (cn.equals("id")) data.id=rs.getLong(i);
             else if (cn.equals("ime")) data.ime=rs.getString(i);
             else if (cn.equals("id_ime")) data.id_ime=rs.getLong(i);
             else if (cn.equals("autorizacija")) {data.autorizacijaSelect=rs.getString(i);data.autorizacijaInsert=this.setAutorizacijaInsert(getAutorizacijaBytes());}
             else if (cn.equals("pravopotpisa")) data.pravopotpisa=rs.getBoolean(i);
             else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
             else if (cn.equals("slike")) data.slike=rs.getString(i);
             else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
             else if (cn.equals("video")) data.video=rs.getString(i);
             else if (cn.equals("username")) data.username=rs.getString(i);
             else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
             else if (cn.equals("host")) data.host=rs.getString(i);
             else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
        } 
      }catch(SQLException ex){
        throw ex; 
      }
    }
    
    public long insertData() throws SQLException{
     CallableStatement insProc=null;
     long id=0;
     try{
       // uzmzeo id
       insProc = conn.prepareCall("{? = call norverio.korisnik_prava_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
       insProc.registerOutParameter(1, java.sql.Types.BIGINT);
       insProc.setString(2, sema);
       insProc.setString(3, data.ime);
       insProc.setLong(4, data.id_ime);
       insProc.setString(5, data.autorizacijaInsert);
       insProc.setBoolean(6, data.pravopotpisa);
       insProc.setBoolean(7, data.vazeci);
       insProc.setString(8, data.slike);
       insProc.setString(9, data.zvuk);
       insProc.setString(10, data.video);
       insProc.setString(11, data.username);
       // The ts slot receives 0, not data.ts; argument positions must match the procedure
       // signature.
       insProc.setLong(12, 0);
       insProc.setString(13, data.host);
       insProc.setBoolean(14, data.aktivan);
       insProc.execute();
       id=insProc.getLong(1);
    }catch(SQLException ex){
          throw ex;
    }finally{ 
          if(insProc!=null) insProc.close();
          insProc=null;
       }
       return id;
    }
    
    /**
     * Empty until column labels are cached; then one name=value pair per column, with autorizacija
     * shown in its raw brace form.
     */
    public String toString(){
        if(colName==null) return "";
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<colName.length;i++){
           String cn=colName[i];
           String v="";
           if (cn.equals("id")) v=String.valueOf(data.id);
           else if (cn.equals("ime")) v=data.ime;
           else if (cn.equals("id_ime")) v=String.valueOf(data.id_ime);
           else if (cn.equals("autorizacija")) v=data.autorizacijaSelect;
           else if (cn.equals("pravopotpisa")) v=String.valueOf(data.pravopotpisa);
           else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
           else if (cn.equals("slike")) v=data.slike;
           else if (cn.equals("zvuk")) v=data.zvuk;
           else if (cn.equals("video")) v=data.video;
           else if (cn.equals("username")) v=data.username;
           else if (cn.equals("ts")) v=data.ts.toString();
           else if (cn.equals("host")) v=data.host;
           else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
           sb.append(cn+"="+v+" ");
          }
          sb.append("\n");
          return sb.toString();
    }
    
    /**
     * Reads autorizacijaSelect as {XX,XX,...}, parsing each two-character group from index 1 in
     * base 2 and stepping 3 to skip the comma. For {01,11} (length 7), i=1 gives 1, i=4 gives 3,
     * and i=7 ends the loop; later slots stay 0. A list longer than MAX_BITS overruns the array
     * and throws.
     */
    public byte[] getAutorizacijaBytes(){
        // u bazi je na polju B'00'..B'11'
        byte[] ba=new byte[MAX_BITS];
                final int len=data.autorizacijaSelect.length();
                int j=0;
                for (int i=1/*uracunata zagra*/; i<len-1; i+=3/*uracunat +',' izmedju B'01',B'10'*/){
                // uvek dva bajta su relevantna
                byte b=Byte.valueOf(data.autorizacijaSelect.substring(i,i+2), 2);
                ba[j++]=b;
                }
       return ba;
    }
    
    /**
     * ba needs at least MAX_BITS entries; levels 0 to 3 become B'00' to B'11', and any other byte
     * emits nothing but still gets its comma.
     */
    public String setAutorizacijaInsert(byte[] ba){
        StringBuffer sb=new StringBuffer("ARRAY[");
        for(int i=0;i<Korisnik_pravaTable.MAX_BITS;i++){
          final byte v=ba[i];
          switch(v){
              case Korisnik_pravaTable.NEMA_PRAVO: sb.append("B'00'");break;
              case Korisnik_pravaTable.IMA_PRAVO_DA_CITA: sb.append("B'01'");break;
              case Korisnik_pravaTable.IMA_PRAVO_DA_CITA_PISE: sb.append("B'10'"); break;
              case Korisnik_pravaTable.IMA_PRAVO_DA_CITA_PISE_STORNO: sb.append("B'11'");break;
          }
          if(i<Korisnik_pravaTable.MAX_BITS-1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Produces the brace text getAutorizacijaBytes parses, so passing it the parsed bytes gives
     * the full MAX_BITS-entry form, e.g. {01} becomes {01,00,...}.
     */
    public String setAutorizacijaSelect(byte[] ba){
        StringBuffer sb=new StringBuffer("{");
        for(int i=0; i<Korisnik_pravaTable.MAX_BITS; i++){
          final byte v=ba[i];
          switch(v){
              case Korisnik_pravaTable.NEMA_PRAVO: sb.append("00");break;
              case Korisnik_pravaTable.IMA_PRAVO_DA_CITA: sb.append("01");break;
              case Korisnik_pravaTable.IMA_PRAVO_DA_CITA_PISE: sb.append("10");break;
              case Korisnik_pravaTable.IMA_PRAVO_DA_CITA_PISE_STORNO: sb.append("11");break;
          }
          if(i<Korisnik_pravaTable.MAX_BITS-1) sb.append(",");
        }
        sb.append("}");
        return sb.toString();
    }
    
    
    public void setUsername(String username) {
        data.username=username;
    }    
   
       
    /**
     * Changes the schema used by later lookups and inserts; already loaded data is kept.
     */
    public void setSema(String sema){
        this.sema=sema;
    }
    
    
    /**
     * Any exception, including a query failure, is logged and reported as false, so false does not
     * separate a missing rights row from an error.
     */
    public boolean postojePravaKorisnika(String korisnik){
        String sqlQuery=String.format("SELECT * FROM  %s.korisnik_prava WHERE aktivan and vazeci and ime=?",sema);
        ResultSet rset=null;
        boolean postoji=false;
        try{
          rset=AL.executePreparedQuery(conn, sqlQuery, new Object[]{korisnik});
          if( rset.next()){
            postoji=true;
            }
         }catch(Exception ex) {
                  AL.logException(ex,"Korisnik_pravaTable.postojePravaKorisnika",0);
                  return postoji;
          }finally{  
             AL.closeResultSet(rset);
           }   
         return postoji;
        
    }
    
        /**
     * Dovlaci korisnikove prava u tabelu
     * @param korisnik ime korisnika
     */
    public void getKorisnikForIme(String korisnik) throws Exception {
        String sqlQuery=String.format("SELECT * FROM  %s.korisnik_prava WHERE aktivan and vazeci and ime=?",sema);
        ResultSet rset=null;
        try{
          rset=AL.executePreparedQuery(conn, sqlQuery, new Object[]{korisnik});
          // Only the first active, valid row is loaded; no match throws a plain Exception whose
          // message ends in notfnd, and the result set is closed either way.
          if( rset.next()){
            this.rsToData(rset);
          }
          else{
            throw new Exception("Nepostoji korisnik '"+korisnik+"' notfnd");
          }
         }finally{  
             AL.closeResultSet(rset);
           }
        
    }

    
    /**
     * Authorization values are 1-based: value 5 reads b[4], so a value of 0 or above MAX_BITS
     * throws ArrayIndexOutOfBoundsException. Any level from read upward counts, and
     * autorizacijaSelect is re-parsed on each call.
     */
    public boolean korisnikImaPravo(NorverioAutorizacija auth){
       // indeksiranje polja pocinje od nule     
       final int i=auth.getValue();
       byte[] b=getAutorizacijaBytes();
       final int pravo=b[i-1];
       return pravo==IMA_PRAVO_DA_CITA || pravo==IMA_PRAVO_DA_CITA_PISE || pravo==IMA_PRAVO_DA_CITA_PISE_STORNO; 
    }
    
    /**
     * Same slot lookup as korisnikImaPravo but returns the raw level, 0 to 3 when it was parsed
     * from two-digit text.
     */
    public int getKorisnikPravo(NorverioAutorizacija auth){
       // indeksiranje polja pocinje od nule     
       final int i=auth.getValue();
       byte[] b=getAutorizacijaBytes();
       final int pravo=b[i-1];
       return pravo;
    }
    
    
    /**
     * Constant answers for every instance: no fixed code length (-1), not numeric, not alpha,
     * alphanumeric.
     */
    public int getSifraLength() {
        return -1;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isAlpha(){
        return false;
    }

    public boolean isAlphaNumeric() {
        return true;
    }

    
    /**
     * Row values shared by rsToData, toString, the autorizacija helpers and insertData.
     */
    public KorisnikPravaData data;
    private Connection conn;
    /**
     * Last ResultSet whose metadata was cached, compared by identity in rsToData.
     */
    private ResultSet rs=null;
    /**
     * Schema name used in the lookup queries and as the first insert argument; setSema can replace
     * it.
     */
    private String sema; 
    public static final String USER_NAME = System.getProperty( "user.name" );
    /**
     * Column labels and JDBC types in result-set order; null until a row is loaded.
     */
    public String[] colName=null;
    public int[] colType=null;
    Class dataClass;
      
}
