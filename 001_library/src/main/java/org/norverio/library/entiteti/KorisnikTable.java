/*
 * Maps one row of a schema's korisnik table to and from Java. rsToData copies result-set columns
 * into the KorisnikData held in data, the lookups by name or id run a query and pass the first row
 * to rsToData, and insertData sends data to a stored procedure and returns the new id. The options
 * and firme columns are each kept twice: as the brace text read from the database, and as
 * ARRAY[...] text for the insert. getOptions/setOptions and getFirme/setFirme convert between the
 * two. Column labels and types from the metadata are cached in colName and colType and reused
 * while the same ResultSet is passed in, and toString walks the same columns.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;


public class KorisnikTable implements NorverioTable{

    /**
     * Defaults stand until a row is loaded; each Select/Insert pair starts as an empty brace list
     * and a one-element array literal, so insertData has array text to send before any row is
     * read.
     */
    public class KorisnikData {
      public long id=0;
      public String ime="";
      public String password="";
      public String startnagrupa="";
      public long id_startnagrupa=0;
      public String punoime="";
      public String opis="";
      public String jmbg="";
      public String optionsSelect="{}";
      public String optionsInsert="ARRAY['']";
      public boolean vazeci=true;
      public String slike="";
      public String zvuk="";
      public String video="";
      public String username=USER_NAME;
      public java.sql.Timestamp ts=new java.sql.Timestamp(0);
      public String host="";
      public boolean aktivan=true;
      public String firmeSelect="{}";
      public String firmeInsert="ARRAY[0]";
    }

    /**
     * The username comes from the current group info stored under tekucagrupa in AL; any Throwable
     * there is swallowed, leaving USER_NAME.
     */
    public KorisnikTable(Connection c, String sch){
        data=new KorisnikData();
        conn=c;
        sema=sch;
        dataClass=KorisnikData.class;
        try{
           NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
           data.username=agi.getImeKorisnika();
        }catch(Throwable t){
            
        }
    }
    
    /**
     * Fills data from the row rs is positioned on; a column whose label matches none of the names
     * below is skipped, and a field with no column keeps its previous value.
     */
    public void rsToData(ResultSet rs) throws SQLException{
       int cols;
       // Metadata is read once per ResultSet object; passing a different ResultSet, even one with
       // identical columns, rebuilds colName and colType.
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
       // The JDBC index i is 1-based while colName is 0-based. For options and firme the raw text
       // is stored and the insert literal rebuilt at once, e.g. options {a,"b c"} gives
       // ARRAY[$$a$$,$$b c$$] and firme {3,7} gives ARRAY[3,7].
       for(int i=1;i<=cols;i++){
             String cn=colName[i-1];
             if (cn.equals("id")) data.id=rs.getLong(i);
             else if (cn.equals("ime")) data.ime=rs.getString(i);
             else if (cn.equals("password")) data.password=rs.getString(i);
             else if (cn.equals("startnagrupa")) data.startnagrupa=rs.getString(i);
             else if (cn.equals("id_startnagrupa")) data.id_startnagrupa=rs.getLong(i);
             else if (cn.equals("punoime")) data.punoime=rs.getString(i);
             else if (cn.equals("opis")) data.opis=rs.getString(i);
             else if (cn.equals("jmbg")) data.jmbg=rs.getString(i);
             else if (cn.equals("options")) {data.optionsSelect=rs.getString(i);data.optionsInsert=this.setOptions(getOptions());}
             else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
             else if (cn.equals("slike")) data.slike=rs.getString(i);
             else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
             else if (cn.equals("video")) data.video=rs.getString(i);
             else if (cn.equals("username")) data.username=rs.getString(i);
             else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
             else if (cn.equals("host")) data.host=rs.getString(i);
             else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
             else if (cn.equals("firme")) {data.firmeSelect=rs.getString(i);data.firmeInsert=this.setFirme(getFirme());} 
        } 
      }catch(SQLException ex){
        throw ex; 
      }
    }
    
    /**
     * Calls norverio.korisnik_insert with the schema first and the data fields in fixed order;
     * returns the id the procedure gives back. Argument positions must match the procedure
     * signature.
     */
    public long insertData() throws SQLException{
     CallableStatement insProc=null;
     long id=0;
     try{
       // uzmzeo id
       insProc = conn.prepareCall("{? = call norverio.korisnik_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
       insProc.registerOutParameter(1, java.sql.Types.BIGINT);
       insProc.setString(2, sema);
       insProc.setString(3, data.ime);
       insProc.setString(4, data.password);
       insProc.setString(5, data.startnagrupa);
       insProc.setLong(6, data.id_startnagrupa);
       insProc.setString(7, data.punoime);
       insProc.setString(8, data.opis);
       insProc.setString(9, data.jmbg);
       insProc.setString(10, data.optionsInsert);
       insProc.setBoolean(11, data.vazeci);
       insProc.setString(12, data.slike);
       insProc.setString(13, data.zvuk);
       insProc.setString(14, data.video);
       insProc.setString(15, data.username);
       // The timestamp slot always receives 0 here, not data.ts.
       insProc.setLong(16, 0);
       insProc.setString(17, data.host);
       insProc.setBoolean(18, data.aktivan);
       insProc.setString(19, data.firmeInsert);
       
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
     * Returns an empty string until rsToData has cached column labels; otherwise prints name=value
     * pairs in result-set column order, e.g. id=5 ime=ana ..., then a newline. A label with no
     * matching field prints with an empty value.
     */
    public String toString(){
        if(colName==null) return "";
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<colName.length;i++){
           String cn=colName[i];
           String v="";
           if (cn.equals("id")) v=String.valueOf(data.id);
           else if (cn.equals("ime")) v=data.ime;
           else if (cn.equals("password")) v=data.password;
           else if (cn.equals("startnagrupa")) v=data.startnagrupa;
           else if (cn.equals("id_startnagrupa")) v=String.valueOf(data.id_startnagrupa);
           else if (cn.equals("punoime")) v=data.punoime;
           else if (cn.equals("opis")) v=data.opis;
           else if (cn.equals("jmbg")) v=data.jmbg;
           else if (cn.equals("options")) v=data.optionsSelect;
           else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
           else if (cn.equals("slike")) v=data.slike;
           else if (cn.equals("zvuk")) v=data.zvuk;
           else if (cn.equals("video")) v=data.video;
           else if (cn.equals("username")) v=data.username;
           else if (cn.equals("ts")) v=data.ts.toString();
           else if (cn.equals("host")) v=data.host;
           else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
           else if (cn.equals("firme")) v=data.firmeSelect;
           sb.append(cn+"="+v+" ");
          }
          sb.append("\n");
          return sb.toString();
    }
    
    /**
     * Drops the outer braces of optionsSelect, splits the rest on every comma, and for elements
     * starting with a double quote strips the first and last character and unescapes them.
     */
    public String[] getOptions(){
        int len=data.optionsSelect.length();
        //za empty izlaz je {""}
        if (data.optionsSelect.equals("{\"\"}")) return new String[0];
        // The text {} is not caught above, so it yields one empty-string element rather than an
        // empty array.
        String[] options=data.optionsSelect.substring(1, len-1).split(",");
        String [] newOptions=new String[(int)options.length];
        int i=0;
        for (String el: options){
            if (el.startsWith("\"")){
                String str=el.substring(1,el.length()-1);
                //preskoci escape znakove
                String tmp=new String("");
                int prevpos=0;
                // Each backslash is dropped and the character after it kept: for a\"b, tmp gets a,
                // pos skips past the backslash and the following character, and the tail "b is
                // appended, giving a"b.
                for(int pos=0; (pos=str.indexOf("\\",pos))!=-1; pos++){
                    if (pos!=prevpos) tmp+=str.substring(prevpos,pos);
                    pos++;
                    prevpos=pos;
                }
                tmp+=str.substring(prevpos);
                newOptions[(int)i]=tmp;
            }else{
               newOptions[(int)i]=el; 
            }
            i++;
        }
        return newOptions;
    }

    
    /**
     * Builds the literal insertData sends: commas inside an element become spaces and each element
     * is dollar-quoted, so ["x","y,z"] gives ARRAY[$$x$$,$$y z$$]; an empty input gives ARRAY[''].
     */
    public String setOptions(String[] ba){
        int len=ba.length;
        if (len==0) return new String("ARRAY['']");
        StringBuffer sb=new StringBuffer("ARRAY[");
        for(int i=0;i<len;i++){
          //zameni , znakom ' '-dza delu -->> sql konvertuje ARRAY['a','b,d'] pod ARRAY['a','b d']
          String s=ba[i].replace(',', ' ');
          sb.append( String.format("$$%s$$",s));
          if(i<len-1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }
    
    public void getKorisnikForSifra(String ime) throws Exception { // sifra je ime korisnika
        // The schema name is formatted into the query text while ime is bound as a parameter; only
        // rows both aktivan and vazeci match, and only the first match is loaded.
        String sqlQuery=String.format("SELECT * FROM  %s.korisnik WHERE aktivan and vazeci and ime=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{ime});
        try{
          // No match throws SQLException with SQLState notfnd; the finally closes the result set
          // in both cases.
          if(rset.next()){
            this.rsToData(rset);
          }
          else{
            throw new SQLException("getKorisnikForSifra - ne postoji korisnik sa imenom '"+ime+"'","notfnd");
          }
        }finally{
          AL.closeResultSet(rset);
        }
    }

    public void getKorisnikForID(long id) throws Exception{
        // Unlike the name lookup there is no aktivan/vazeci filter, so an inactive row is still
        // loaded; the id is formatted into the query with %d.
        String sqlQuery=String.format("SELECT * FROM  %s.korisnik WHERE id=%d",sema,id);
        ResultSet rset;
        Statement stmt = null;
        rset = null;
        try{
          stmt = conn.createStatement();
          rset = stmt.executeQuery(sqlQuery);
          if(rset.next()){
            this.rsToData(rset);
          }
          else{
            throw new SQLException("Nepostoji ID "+id,"notfnd");
          }
        }catch(SQLException e){
           throw e;
        }finally{
             // Close failures are swallowed so they never replace an exception from the query or
             // the notfnd error.
             if(rset!=null){
               try{
                    rset.close();
                    rset=null;
               }catch(Exception e){}
            }
            if(stmt!=null){
               try{
                     stmt.close();
                     stmt=null;
               }catch(Exception ee){} 
            } 
        }
    }
    
    public void setUsername(String username) {
        data.username=username;
    }
    
    
    /**
     * Parses firmeSelect like {1,2,3} into Longs; {} gives an empty array, and a non-numeric
     * element throws NumberFormatException.
     */
    public Long[] getFirme(){
        int len=data.firmeSelect.length();
        //za empty izlaz je {""}
        if (data.firmeSelect.equals("{\"\"}") || data.firmeSelect.equals("{}")) return new Long[0];
        String[] firme=data.firmeSelect.substring(1, len-1).split(",");
        Long [] newFirme=new Long[(int)firme.length];
        int i=0;
        for (String el: firme){
            newFirme[(int)i]=Long.valueOf(el);
            i++;
        }
        return newFirme;
    }
    
    /**
     * Turns parsed firm ids back into insert text: [3,7] gives ARRAY[3,7], and an empty array
     * gives ARRAY[0], never ARRAY[].
     */
    public String setFirme(Long[] ba){
        int len=ba.length;
        if (len==0) return new String("ARRAY[0]");
        StringBuffer sb=new StringBuffer("ARRAY[");
        for(int i=0;i<len;i++){
          sb.append(String.format("%s",ba[i]));
          if(i<len-1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * Re-parses firmeSelect on each call, so the answer follows the last loaded row.
     */
    public boolean hasGrantedAccessToFirma(Long idFirma) {
        Long[] firme=getFirme();
        return inGrantedFirmas(firme, idFirma);
    }
    
    /**
     * Compares with Long.equals, so boxed values match by value; a null or empty set grants
     * nothing, and a null idFirma throws NullPointerException once the set is non-empty.
     */
    public static boolean inGrantedFirmas(Long [] skupfirmi, Long idFirma){
      if (skupfirmi==null || skupfirmi.length<1) return false;
      for (Long grantedFirme:skupfirmi){
         if (idFirma.equals(grantedFirme)) return true; 
      }
      return false;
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
     * Row values shared by rsToData, toString, the conversion helpers and insertData; the object
     * is created only in the constructor.
     */
    public KorisnikData data;
    private Connection conn;
    /**
     * Last ResultSet whose metadata was cached, compared by identity in rsToData.
     */
    private ResultSet rs=null;
    /**
     * Schema name, formatted into the lookup queries and passed as the first argument to the
     * insert procedure.
     */
    private String sema;
    /**
     * Default username, read from the JVM user.name property when the class loads.
     */
    public static final String USER_NAME = System.getProperty( "user.name" );
    /**
     * Column labels and JDBC types in result-set order; null until a row is loaded, and they also
     * drive toString.
     */
    public String[] colName=null;
    public int[] colType=null;
    Class dataClass;
    
}
