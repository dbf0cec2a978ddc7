/*
 * Maps one row of the dur_domaci_ulazni_racuni_stavka table into a mutable Stavka holder and
 * writes it back through a stored function. A row reaches the holder in one of two ways: a caller
 * passes its own ResultSet to rsToData, or getStavkuUlaznogRacunaForID selects an active row by id
 * in the configured schema and then calls rsToData. rsToData caches the column labels and types of
 * the ResultSet it last saw, and toString reads that cache, so toString yields an empty string
 * until rsToData has run. insertData sends the current field values and the schema name to
 * norverio.dur_domaci_ulazni_racuni_stavka_insert and returns the id the function produces.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPDVKategorijaEnum;
import org.norverio.library.NorverioTable;

public class Dur_domaci_ulazni_racuni_stavkaTable implements NorverioTable{
/**
 * The single record shared by every method: each rsToData call overwrites its fields in place and
 * insertData reads from it, so it always holds the last row loaded or the values set by the
 * caller.
 */
public Stavka data;
private Connection conn=null;
/**
 * The ResultSet whose metadata filled colName and colType, compared by reference to decide whether
 * that cache must be rebuilt.
 */
private ResultSet rs=null;
private String sema;
/**
 * Column labels in ResultSet order, where index i-1 belongs to JDBC column i; null until metadata
 * has been read, and reset to null if reading it fails.
 */
public String[] colName=null;
public int[] colType=null;
/**
 * The operating-system login, read once when the class loads; it is the default username of every
 * new Stavka.
 */
public static final String USER_NAME= System.getProperty("user.name");
Class  dataClass;
  //inner data class

 public class Stavka{
   public long id;
   public String dobavljac;
   public long id_dobavljac;
   public String broj;
   public String tip;
   public String sema_knjizenja;
   public int rb;
   public String usluga;
   public long id_usluga;
   public NorverioDFP iznos;
   public String porstopa;
   public long id_porstopa;
   public NorverioDFP iznospdv;
   public String vrstapromene;
   public Date datrac;
   public Date datval;
   public Date datprij;
   public boolean zavrsen;
   public boolean vazeci;
   public String slike;
   public String zvuk;
   public String video;
   public String username;
   public Timestamp ts;
   public String host;
   public boolean aktivan;
   public NorverioPDVKategorijaEnum pdv_kategorija;
   public String brojnal;

    /**
     * The defaults are empty strings, zero amounts, 1900-01-01 dates, true flags, an epoch
     * timestamp and the PRAZNO category. A fresh record can therefore go straight to insertData,
     * which calls methods on iznos, iznospdv and pdv_kategorija.
     */
    public Stavka() {
     id=0;
     dobavljac="";
     id_dobavljac=0;
     broj="";
     tip="";
     sema_knjizenja="";
     rb=0;
     usluga="";
     id_usluga=0;
     iznos=new NorverioDFP(0.0);
     porstopa="";
     id_porstopa=0;
     iznospdv=new NorverioDFP(0.0);
     vrstapromene="";
     datrac= Date.valueOf("1900-01-01");
     datval= Date.valueOf("1900-01-01");
     datprij= Date.valueOf("1900-01-01");
     zavrsen=true;
     vazeci=true;
     slike="";
     zvuk="";
     video="";
     username=USER_NAME;
     ts=new Timestamp(0);
     host="";
     aktivan=true;
     pdv_kategorija=NorverioPDVKategorijaEnum.PRAZNO;
     brojnal="";
    }


  }//inner data class


  public Dur_domaci_ulazni_racuni_stavkaTable(Connection conn, String sema) {

     data=new Stavka();
    this.conn=conn;
   this.sema=sema;
   dataClass= Dur_domaci_ulazni_racuni_stavkaTable.Stavka.class;
// Replaces the default username with the name from the current group info. Any Throwable is
// swallowed, including a failed cast or a null result, and in that case the operating-system login
// stays.
try {
     NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
     data.username=agi.getImeKorisnika();

}catch(Throwable t){}
  }


@Override public void rsToData(ResultSet rs) throws SQLException{
// Metadata is read again only when no cache exists or a different ResultSet object is passed. For
// example, the first call with ResultSet A reads it, later rows of A reuse it, and a call with
// ResultSet B rebuilds it.
if (this.colName==null || this.rs!=rs) {
    try{
  ResultSetMetaData rsmd=rs.getMetaData();
  int cols=rsmd.getColumnCount();
  this.colName=new String[cols];
  this.colType=new int[cols];
    for(int i=1; i<=cols; i++){
       // Labels rather than names are stored, so SQL aliases can match field names; they are
       // compared case-sensitively with equals.
       this.colName[i-1]=rsmd.getColumnLabel(i);
       this.colType[i-1]=rsmd.getColumnType(i);
    } //for i
    this.rs=rs;
    }catch(SQLException ex){
        // Clearing both arrays makes the next call try to read the metadata again.
        this.colName=null;
        this.colType=null;
    }
}
    try {
  int cols=this.colName.length;
   // Each column is matched against the field names by its label, and a label that matches no
   // field is skipped. Fields whose columns are absent keep their earlier values: after SELECT id,
   // broj, the field iznos still holds the amount from the previous row.
   for(int i=1; i<=cols; i++){
    String cn=this.colName[i-1];
    if (cn.equals("id")){data.id=rs.getLong(i);
     continue;
    }
    if (cn.equals("dobavljac")){data.dobavljac=rs.getString(i);
     continue;
    }
    if (cn.equals("id_dobavljac")){data.id_dobavljac=rs.getLong(i);
     continue;
    }
    if (cn.equals("broj")){data.broj=rs.getString(i);
     continue;
    }
    if (cn.equals("tip")){data.tip=rs.getString(i);
     continue;
    }
    if (cn.equals("sema_knjizenja")){data.sema_knjizenja=rs.getString(i);
     continue;
    }
    if (cn.equals("rb")){data.rb=rs.getInt(i);
     continue;
    }
    if (cn.equals("usluga")){data.usluga=rs.getString(i);
     continue;
    }
    if (cn.equals("id_usluga")){data.id_usluga=rs.getLong(i);
     continue;
    }
    // A SQL NULL amount is passed to NorverioDFP as a null BigDecimal; string and date columns that
    // are NULL leave the field null, which toString later dereferences.
    if (cn.equals("iznos")){data.iznos=new NorverioDFP(rs.getBigDecimal(i));
     continue;
    }
    if (cn.equals("porstopa")){data.porstopa=rs.getString(i);
     continue;
    }
    if (cn.equals("id_porstopa")){data.id_porstopa=rs.getLong(i);
     continue;
    }
    if (cn.equals("iznospdv")){data.iznospdv=new NorverioDFP(rs.getBigDecimal(i));
     continue;
    }
    if (cn.equals("vrstapromene")){data.vrstapromene=rs.getString(i);
     continue;
    }
    if (cn.equals("datrac")){data.datrac=rs.getDate(i);
     continue;
    }
    if (cn.equals("datval")){data.datval=rs.getDate(i);
     continue;
    }
    if (cn.equals("datprij")){data.datprij=rs.getDate(i);
     continue;
    }
    if (cn.equals("zavrsen")){data.zavrsen=rs.getBoolean(i);
     continue;
    }
    if (cn.equals("vazeci")){data.vazeci=rs.getBoolean(i);
     continue;
    }
    if (cn.equals("slike")){data.slike=rs.getString(i);
     continue;
    }
    if (cn.equals("zvuk")){data.zvuk=rs.getString(i);
     continue;
    }
    if (cn.equals("video")){data.video=rs.getString(i);
     continue;
    }
    if (cn.equals("username")){data.username=rs.getString(i);
     continue;
    }
    if (cn.equals("ts")){data.ts=rs.getTimestamp(i);
     continue;
    }
    if (cn.equals("host")){data.host=rs.getString(i);
     continue;
    }
    if (cn.equals("aktivan")){data.aktivan=rs.getBoolean(i);
     continue;
    }
    // The stored text is turned into the enum through getEnum.
    if (cn.equals("pdv_kategorija")){data.pdv_kategorija=NorverioPDVKategorijaEnum.getEnum(rs.getString(i));
     continue;
    }
    if (cn.equals("brojnal")){data.brojnal=rs.getString(i);
     continue;
    }
  }//for i
  }catch(SQLException ex){
      throw ex;
  }
  return;
}


/**
 * Parameter 2 carries the schema and parameters 3 to 29 carry the fields in declaration order. id
 * is skipped and a literal 0 stands in for ts. The statement is closed in the finally block
 * whether the call succeeds or throws.
 */
@Override public  long insertData()
throws SQLException {
 CallableStatement insProc=null;
 long id=0;
 try{
  // One return placeholder plus 28 inputs; adding a column means changing both the placeholder
  // count and the numbering of every later parameter.
  insProc=conn.prepareCall("{? = call norverio.dur_domaci_ulazni_racuni_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
  insProc.registerOutParameter(1,Types.BIGINT);
  insProc.setString(2,sema);
    insProc.setString(3,data.dobavljac);
    insProc.setLong(4,data.id_dobavljac);
    insProc.setString(5,data.broj);
    insProc.setString(6,data.tip);
    insProc.setString(7,data.sema_knjizenja);
    insProc.setInt(8,data.rb);
    insProc.setString(9,data.usluga);
    insProc.setLong(10,data.id_usluga);
    insProc.setBigDecimal(11,data.iznos.BigDecimalValue());
    insProc.setString(12,data.porstopa);
    insProc.setLong(13,data.id_porstopa);
    insProc.setBigDecimal(14,data.iznospdv.BigDecimalValue());
    insProc.setString(15,data.vrstapromene);
    insProc.setDate(16,data.datrac);
    insProc.setDate(17,data.datval);
    insProc.setDate(18,data.datprij);
    insProc.setBoolean(19,data.zavrsen);
    insProc.setBoolean(20,data.vazeci);
    insProc.setString(21,data.slike);
    insProc.setString(22,data.zvuk);
    insProc.setString(23,data.video);
    insProc.setString(24,data.username);
    // The ts field is not sent; the literal 0 is bound in its place.
    insProc.setLong(25,0);
    insProc.setString(26,data.host);
    insProc.setBoolean(27,data.aktivan);
    insProc.setString(28,data.pdv_kategorija.getValue());//inserujemo odmah validnu vrednost ili prazno
    insProc.setString(29,data.brojnal);

   insProc.execute();
   // The new id is only returned; data.id keeps its previous value.
   id=insProc.getLong(1);
 }catch(SQLException ex){
    throw ex;
}finally{
   if (insProc!=null) insProc.close();
   insProc=null;
 }
  return id;
 } //insertData


 /**
   * Pretvara tekucu row u string sledi pair "ime kolone=vrednost"
   * @return String
   */
  @Override public String toString(){
    if (this.colName==null) return "";
    StringBuffer sb=new StringBuffer();
    // Pairs follow the ResultSet column order, each written as "name=value " and ended by one
    // newline. Columns id and broj with values 5 and "R-1" give "id=5 broj=R-1 \n". A label that
    // matches no field prints an empty value.
    for(int i=0; i<colName.length; i++){
       String cn=this.colName[i];
       String v="";
       if (cn.equals("id")){v=String.valueOf(data.id);  }
       else
       if (cn.equals("dobavljac")){v=data.dobavljac;  }
       else
       if (cn.equals("id_dobavljac")){v=String.valueOf(data.id_dobavljac);  }
       else
       if (cn.equals("broj")){v=data.broj;  }
       else
       if (cn.equals("tip")){v=data.tip;  }
       else
       if (cn.equals("sema_knjizenja")){v=data.sema_knjizenja;  }
       else
       if (cn.equals("rb")){v=String.valueOf(data.rb);  }
       else
       if (cn.equals("usluga")){v=data.usluga;  }
       else
       if (cn.equals("id_usluga")){v=String.valueOf(data.id_usluga);  }
       else
       if (cn.equals("iznos")){v=data.iznos.toString();  }
       else
       if (cn.equals("porstopa")){v=data.porstopa;  }
       else
       if (cn.equals("id_porstopa")){v=String.valueOf(data.id_porstopa);  }
       else
       if (cn.equals("iznospdv")){v=data.iznospdv.toString();  }
       else
       if (cn.equals("vrstapromene")){v=data.vrstapromene;  }
       else
       if (cn.equals("datrac")){v=data.datrac.toString();  }
       else
       if (cn.equals("datval")){v=data.datval.toString();  }
       else
       if (cn.equals("datprij")){v=data.datprij.toString();  }
       else
       if (cn.equals("zavrsen")){v=String.valueOf(data.zavrsen);  }
       else
       if (cn.equals("vazeci")){v=String.valueOf(data.vazeci);  }
       else
       if (cn.equals("slike")){v=data.slike;  }
       else
       if (cn.equals("zvuk")){v=data.zvuk;  }
       else
       if (cn.equals("video")){v=data.video;  }
       else
       if (cn.equals("username")){v=data.username;  }
       else
       if (cn.equals("ts")){v=data.ts.toString();  }
       else
       if (cn.equals("host")){v=data.host;  }
       else
       if (cn.equals("aktivan")){v=String.valueOf(data.aktivan);  }
       else
       if (cn.equals("pdv_kategorija")){v=data.pdv_kategorija.toString();  }
       else
       if (cn.equals("brojnal")){v=data.brojnal;  }
      sb.append( cn +"="+v+" ");
    } //for i
    sb.append("\n");
    return sb.toString();
    }

   /**
     * postavlja korisnicko ime u polje data
     * @param username String
     */
    @Override public void setUsername(String username) {
      data.username=username;
    }


   /**
     * duzina sifre nije ogranicena
     * @return int
     */
    @Override public int getSifraLength() {
      return -1;
    }
       /**
       * vraca istinu ako je primarni kljuc integer ili slicnog formata
       * @return boolean
       */
      @Override public boolean isNumeric() {
        return false;
      }
 
        /**
         * vraca istinu ako je primarni kljuc string ili slicno
         * @return boolean
         */
        @Override public boolean isAlpha() {
          return false;
        }


 /**
   * vraca istinu ako je primarni kljuc alfanumericki
   * @return boolean
   */
  @Override public boolean isAlphaNumeric() {
      return true;
    }

  /**
* gets stavku ulaznog racuna za dati ID u polje data
* @param id long
*/
public void getStavkuUlaznogRacunaForID(long id) throws SQLException{
  // The schema is placed into the table identifier and the id is formatted with %d, so only a
  // numeric id reaches the SQL; rows whose aktivan is false never match.
  String sqlQuery=String.format("SELECT * FROM  %s.dur_domaci_ulazni_racuni_stavka WHERE id=%d AND aktivan",sema,id);
  Statement stmt=null;
  ResultSet rset=null;
  try{
      stmt=conn.createStatement();
      rset=stmt.executeQuery(sqlQuery);
      // When no row exists, an SQLException with SQLState "notfnd" is thrown and data is left
      // untouched; when several rows match, only the first is loaded.
      if (!rset.next()) throw new SQLException("Nepostoji ID " + id, "notfnd");
      rsToData(rset);
  }catch(SQLException e){
      throw e;
  } finally{
      // Close failures are ignored so that an exception from the query is the one that propagates.
      if (rset!=null) try{rset.close();rset=null;}catch(Exception e){}
      if (stmt!=null) try{stmt.close();stmt=null;}catch(Exception e){}
  }
}

} //class
