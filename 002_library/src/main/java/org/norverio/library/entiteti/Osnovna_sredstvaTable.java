/*
 * Maps one row of the osnovna_sredstva table onto the public OsnovnaSredstva record held in data,
 * and computes asset values from that table and the osnovna_sredstva_promene change rows. Rows
 * reach data through rsToData, either from a caller's ResultSet or through getSredstvoForSifra.
 * insertData writes the record as a new row through a stored procedure. Instance methods that
 * filter by data.sifra read whichever asset was loaded last, using the connection and schema given
 * to the constructor, so a record must be loaded before they are called. The static value methods
 * instead take their own connection and get both table schemas from NorverioTaskData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Osnovna_sredstvaTable implements NorverioTable
{public Osnovna_sredstvaTable.OsnovnaSredstva data;private Connection conn;

  /**
   * Six groups, each carrying a seven-character code; getValue returns that code and getEnum maps
   * it back.
   */
  public static enum Grupa_poreske_amortizacije{ PRVA_GRUPA ("0000001"),
   DRUGA_GRUPA ("0000002"),
   TRECA_GRUPA ("0000003"),
   CETVRTA_GRUPA ("0000004"),
   PETA_GRUPA ("0000005"),
   SESTA_GRUPA ("0000006");


private String val;

private Grupa_poreske_amortizacije(String val){
this.val=val;

}

public String getValue(){

 return val;

}

/**
 * Reverse lookup by exact, case-sensitive comparison. The empty string and any unknown code both
 * give null, and a null argument throws NullPointerException because equals is called on it.
 */
public static Grupa_poreske_amortizacije getEnum(String ime){

 if(ime.equals("")) return null;

 else if(ime.equals("0000001")) return PRVA_GRUPA;

 else if(ime.equals("0000002")) return DRUGA_GRUPA;

 else if(ime.equals("0000003")) return TRECA_GRUPA;

 else if(ime.equals("0000004")) return CETVRTA_GRUPA;

 else if(ime.equals("0000005")) return PETA_GRUPA;

 else if(ime.equals("0000006")) return SESTA_GRUPA;

 else return null;







 }}

/**
 * Each constant carries a display string that getEnum maps back by exact match, including the
 * accented character in "Višak", so stored text must match character for character.
 */
public static enum Tip_promene{ KUPOVINA ("Kupovina"),
   STATUSNA_PROMENA ("Statusna promena"),
   ULOG ("Ulog"),
   VISAK ("Višak");


private String val;

private Tip_promene(String val){
this.val=val;

}

public String getValue(){

 return val;

}

/**
 * Same contract as Grupa_poreske_amortizacije.getEnum: exact match, null for "" or unknown text,
 * and NullPointerException for a null argument.
 */
public static Tip_promene getEnum(String ime){

 if(ime.equals("")) return null;

 else if(ime.equals("Statusna promena")) return STATUSNA_PROMENA;

 else if(ime.equals("Kupovina")) return KUPOVINA;

 else if(ime.equals("Ulog")) return ULOG;

 else if(ime.equals("Višak")) return VISAK;

 else return null;







 }}

/**
 * The ResultSet whose metadata filled colName and colType; rsToData compares it by identity to
 * decide whether the cached column lists can be reused.
 */
private ResultSet rs=null;
 private String sema;
 /**
  * Column labels and JDBC type codes of that ResultSet, in column order. Both stay null until the
  * first successful rsToData and also set the field order of toString.
  */
 public String colName[]=null;
 public int colType[]=null;
 /**
  * Read once when the class loads; a new record uses it as username until the constructor or
  * setUsername replaces it.
  */
 public static final String USER_NAME = System.getProperty("user.name");
 Class dataClass;
 /**
  * Non-static inner class, so every instance needs an enclosing Osnovna_sredstvaTable; the
  * constructor creates the one kept in data. Field names equal the column labels that rsToData and
  * toString match on.
  */
 public class OsnovnaSredstva {
 public  long id = 0;
 public  String sifra = "";
 public  String naziv = "";
 public  String puni_naziv = "";
 public  String napomena = "";
 public  String sifra1 = "";
 public  String sifra2 = "";
 public  String sifra3 = "";
 public  String dobavljac = "";
 public  long id_dobavljac = 0;
 public  String broj_ulaznog_racuna = "";
 public  long id_ulazni_racun = 0;
 /**
  * Dates default to 1900-01-01 and amounts to NorverioDFP(0.00), so a record that was never loaded
  * still holds non-null objects for insertData and toString.
  */
 public  java.sql.Date datum_nabavke = Date.valueOf("1900-01-01");
 public  java.sql.Date datum_evidencije = Date.valueOf("1900-01-01");
 public  java.sql.Date datum_aktiviranja = Date.valueOf("1900-01-01");;
 public  String oj = "";
 public  long id_oj = 0;
 public  String prostorija = "";
 public  long id_prostorija = 0;
 public  String proizvodna_linija = "";
 public  long id_proizvodna_linija = 0;
 public  String inventarski_broj = "";
 public  String konto_sredstva = "";
 public  long id_konto_sredstva = 0;
 public  String konto_ispravke = "";
 public  long id_konto_ispravke = 0;
 public  String amortizaciona_grupa = "";
 public  long id_amortizaciona_grupa = 0;
 public  NorverioDFP  nabavna_vrednost = new NorverioDFP(0.00);
 public  NorverioDFP  ispravka_vrednosti = new NorverioDFP(0.00);
 public  java.sql.Date datum_zadnjeg_obr_rev = Date.valueOf("1900-01-01");
 public  java.sql.Date datum_isknjizenja = Date.valueOf("1900-01-01");
 public  boolean zapocet = true;
 public  boolean vazeci = true;
 public  String slike = "";
 public  String zvuk = "";
 public  String video = "";
 public  String username = Osnovna_sredstvaTable.USER_NAME;
 /**
  * Defaults to Timestamp(0L); insertData does not send this field.
  */
 public  java.sql.Timestamp ts = new java.sql.Timestamp(0L);
 public  String host = "";
 public  boolean aktivan = true;
 public  String sifra_u_magacinu = "";
 public NorverioDFP vek_upotrebe = new NorverioDFP(0.00);;
 public  String broj_naloga = "";
 public  String pripadna_grupa = "";
 public  boolean poreski_podsticaj = false;
 public  boolean poreski_kredit = false;
 public  boolean zakup = false;
 public  String grupa_za_poresku_amortizaciju = "";
 public  NorverioDFP  ispravka_ispravke_vrednosti = new NorverioDFP(0.00);
 public  String tip_promene = "";
 public  NorverioDFP  vrednost_promene = new NorverioDFP(0.00);
 public  String racunopolagac = "";
 public  String ogranak = "";
 public  Date datum_prvog_aktiviranja = Date.valueOf("1900-01-01");
 }
 /**
  * conn and sema serve every instance query and insertData. sema is formatted into the SQL text as
  * the schema of osnovna_sredstva.
  */
 public Osnovna_sredstvaTable(Connection conn,String sema) {
  data=new OsnovnaSredstva();
 this.conn=conn; this.sema=sema;this.dataClass=OsnovnaSredstva.class;
 // Replaces the default username with the name from the "tekucagrupa" main field. Any Throwable,
 // such as a failed cast, is swallowed, so construction still succeeds and the system user name
 // stays.
 try{ NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
 data.username=agi.getImeKorisnika();
 }catch(Throwable t){}
 }
 /**
  * Copies the current row of rs into data, matching each column label to a field name exactly and
  * case-sensitively. Labels with no matching field are skipped, and fields with no column keep
  * their previous values. The caller must have positioned rs on a row.
  */
 public void rsToData(ResultSet rs) throws SQLException{
 // Metadata is read only when a different ResultSet object arrives, so a call for every row of one
 // result set does the lookup once. A new ResultSet with identical columns still triggers a
 // rebuild.
 if (colName == null || this.rs != rs) {
   try {
    ResultSetMetaData rsmd = rs.getMetaData();
    int cols = rsmd.getColumnCount();
    colName = new String[cols];
    colType = new int[cols];
    for (int i = 1; i <= cols; i++) {
      colName[i - 1] = rsmd.getColumnLabel(i);
      colType[i - 1] = rsmd.getColumnType(i);
    }
     // Stored only after both arrays are complete, so a failure in the loop resets the arrays to
     // null while rs keeps pointing at the earlier result set.
     this.rs=rs;
   } catch (SQLException ex) {
     colName = null;
     colType = null;
   }
  }
  // Columns are read by 1-based JDBC index while the arrays are 0-based, hence colName[i-1]. For
  // SQL NULL, JDBC makes getLong and getBoolean return 0 and false, while getString, getDate and
  // getTimestamp return null.
  try{int cols=colName.length;
      for(int i=1;i<=cols;i++)
      { String cn=colName[i-1];
       if ( cn.equals("id")) data.id=rs.getLong(i);
       else if ( cn.equals("sifra"))data.sifra=rs.getString(i);
       else if ( cn.equals("naziv"))data.naziv=rs.getString(i);
       else if ( cn.equals("puni_naziv"))data.puni_naziv=rs.getString(i);
       else if ( cn.equals("napomena"))data.napomena=rs.getString(i);
       else if ( cn.equals("sifra1"))data.sifra1=rs.getString(i);
       else if ( cn.equals("sifra2"))data.sifra2=rs.getString(i);
       else if ( cn.equals("sifra3"))data.sifra3=rs.getString(i);
       else if ( cn.equals("dobavljac"))data.dobavljac=rs.getString(i);
       else if ( cn.equals("id_dobavljac"))data.id_dobavljac=rs.getLong(i);
       else if ( cn.equals("broj_ulaznog_racuna"))data.broj_ulaznog_racuna=rs.getString(i);
       else if ( cn.equals("id_ulazni_racun"))data.id_ulazni_racun=rs.getLong(i);
       else if ( cn.equals("datum_nabavke"))data.datum_nabavke=rs.getDate(i);
       else if ( cn.equals("datum_evidencije"))data.datum_evidencije=rs.getDate(i);
       else if ( cn.equals("datum_aktiviranja"))data.datum_aktiviranja=rs.getDate(i);
       else if ( cn.equals("oj"))data.oj=rs.getString(i);
       else if ( cn.equals("id_oj"))data.id_oj=rs.getLong(i);
       else if ( cn.equals("prostorija"))data.prostorija=rs.getString(i);
       else if ( cn.equals("id_prostorija"))data.id_prostorija=rs.getLong(i);
       else if ( cn.equals("proizvodna_linija"))data.proizvodna_linija=rs.getString(i);
       else if ( cn.equals("id_proizvodna_linija"))data.id_proizvodna_linija=rs.getLong(i);
       else if ( cn.equals("inventarski_broj"))data.inventarski_broj=rs.getString(i);
       else if ( cn.equals("konto_sredstva"))data.konto_sredstva=rs.getString(i);
       else if ( cn.equals("id_konto_sredstva"))data.id_konto_sredstva=rs.getLong(i);
       else if ( cn.equals("konto_ispravke"))data.konto_ispravke=rs.getString(i);
       else if ( cn.equals("id_konto_ispravke"))data.id_konto_ispravke=rs.getLong(i);
       else if ( cn.equals("amortizaciona_grupa"))data.amortizaciona_grupa=rs.getString(i);
       else if ( cn.equals("id_amortizaciona_grupa"))data.id_amortizaciona_grupa=rs.getLong(i);
       else if ( cn.equals("nabavna_vrednost"))data.nabavna_vrednost=new NorverioDFP(rs.getBigDecimal(i));
       else if ( cn.equals("ispravka_vrednosti"))data.ispravka_vrednosti=new NorverioDFP(rs.getBigDecimal(i));
       else if ( cn.equals("datum_zadnjeg_obr_rev"))data.datum_zadnjeg_obr_rev=rs.getDate(i);
       else if ( cn.equals("datum_isknjizenja"))data.datum_isknjizenja=rs.getDate(i);
       else if ( cn.equals("zapocet"))data.zapocet=rs.getBoolean(i);
       else if ( cn.equals("vazeci"))data.vazeci=rs.getBoolean(i);
       else if ( cn.equals("slike"))data.slike=rs.getString(i);
       else if ( cn.equals("zvuk"))data.zvuk=rs.getString(i);
       else if ( cn.equals("video"))data.video=rs.getString(i);
       else if ( cn.equals("username"))data.username=rs.getString(i);
       else if ( cn.equals("ts"))data.ts=rs.getTimestamp(i);
       else if ( cn.equals("host"))data.host=rs.getString(i);
       else if ( cn.equals("aktivan"))data.aktivan=rs.getBoolean(i);
       else if ( cn.equals("sifra_u_magacinu"))data.sifra_u_magacinu=rs.getString(i);
       else if ( cn.equals("vek_upotrebe"))data.vek_upotrebe=new NorverioDFP(rs.getBigDecimal(i));
       else if ( cn.equals("broj_naloga"))data.broj_naloga=rs.getString(i);
       else if ( cn.equals("pripadna_grupa"))data.pripadna_grupa=rs.getString(i);
       else if ( cn.equals("poreski_podsticaj"))data.poreski_podsticaj=rs.getBoolean(i);
       else if ( cn.equals("poreski_kredit"))data.poreski_kredit=rs.getBoolean(i);
       else if ( cn.equals("zakup"))data.zakup=rs.getBoolean(i);
       else if ( cn.equals("grupa_za_poresku_amortizaciju"))data.grupa_za_poresku_amortizaciju=rs.getString(i);
       else if ( cn.equals("ispravka_ispravke_vrednosti"))data.ispravka_ispravke_vrednosti=new NorverioDFP(rs.getBigDecimal(i));
       else if ( cn.equals("tip_promene"))data.tip_promene=rs.getString(i);
       else if ( cn.equals("vrednost_promene"))data.vrednost_promene=new NorverioDFP(rs.getBigDecimal(i));
       else if ( cn.equals("racunopolagac"))data.racunopolagac=rs.getString(i);
       else if ( cn.equals("ogranak"))data.ogranak=rs.getString(i);
       else if ( cn.equals("datum_prvog_aktiviranja"))data.datum_prvog_aktiviranja=rs.getDate(i);
  }}
  catch(SQLException ex){throw ex;}
 }
 /**
  * Calls norverio.osnovna_sredstva_insert and returns the id it produces. Parameter positions must
  * match the procedure signature exactly: 1 is the BIGINT result, 2 the schema, 3 to 56 the record
  * fields in this order. data.id is not sent.
  */
 public long insertData()throws SQLException {
  CallableStatement insProc=null;
 long id=0;
 // The out value is placeholder 1 in the "{? = call ...}" escape, so every input index is shifted
 // by one; adding a field means adding a placeholder here and a setter at the matching position.
 try{insProc=conn.prepareCall("{? = call norverio."+
 "osnovna_sredstva_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
 // Must be registered before execute so that getLong(1) can read the returned id afterwards.
 insProc.registerOutParameter(1,Types.BIGINT);
 // The schema travels as a plain procedure argument here, while the query methods format it into
 // the SQL text.
 insProc.setString(2, sema);
 insProc.setString(3, data.sifra);
 insProc.setString(4, data.naziv);
 insProc.setString(5, data.puni_naziv);
 insProc.setString(6, data.napomena);
 insProc.setString(7, data.sifra1);
 insProc.setString(8, data.sifra2);
 insProc.setString(9, data.sifra3);
 insProc.setString(10, data.dobavljac);
 insProc.setLong(11, data.id_dobavljac);
 insProc.setString(12, data.broj_ulaznog_racuna);
 insProc.setLong(13, data.id_ulazni_racun);
 insProc.setDate(14, data.datum_nabavke);
 insProc.setDate(15, data.datum_evidencije);
 insProc.setDate(16, data.datum_aktiviranja);
 insProc.setString(17, data.oj);
 insProc.setLong(18, data.id_oj);
 insProc.setString(19, data.prostorija);
 insProc.setLong(20, data.id_prostorija);
 insProc.setString(21, data.proizvodna_linija);
 insProc.setLong(22, data.id_proizvodna_linija);
 insProc.setString(23, data.inventarski_broj);
 insProc.setString(24, data.konto_sredstva);
 insProc.setLong(25, data.id_konto_sredstva);
 insProc.setString(26, data.konto_ispravke);
 insProc.setLong(27, data.id_konto_ispravke);
 insProc.setString(28, data.amortizaciona_grupa);
 insProc.setLong(29, data.id_amortizaciona_grupa);
 insProc.setBigDecimal(30,data.nabavna_vrednost.BigDecimalValue());
 insProc.setBigDecimal(31,data.ispravka_vrednosti.BigDecimalValue());
 insProc.setDate(32, data.datum_zadnjeg_obr_rev);
 insProc.setDate(33, data.datum_isknjizenja);
 insProc.setBoolean(34, data.zapocet);
 insProc.setBoolean(35, data.vazeci);
 insProc.setString(36, data.slike);
 insProc.setString(37, data.zvuk);
 insProc.setString(38, data.video);
 insProc.setString(39, data.username);
 // Position 40 is bound to the literal 0 rather than to data.ts.
 insProc.setLong(40, 0);
 insProc.setString(41, data.host);
 insProc.setBoolean(42, data.aktivan);
 insProc.setString(43, data.sifra_u_magacinu);
 insProc.setBigDecimal(44,data.vek_upotrebe.BigDecimalValue());
 insProc.setString(45, data.broj_naloga);
 insProc.setString(46, data.pripadna_grupa);
 insProc.setBoolean(47, data.poreski_podsticaj);
 insProc.setBoolean(48, data.poreski_kredit);
 insProc.setBoolean(49, data.zakup);
 insProc.setString(50, data.grupa_za_poresku_amortizaciju);
 insProc.setBigDecimal(51,data.ispravka_ispravke_vrednosti.BigDecimalValue());
 insProc.setString(52, data.tip_promene);
 insProc.setBigDecimal(53,data.vrednost_promene.BigDecimalValue());
 insProc.setString(54, data.racunopolagac);
 insProc.setString(55, data.ogranak);
 insProc.setDate(56, data.datum_prvog_aktiviranja);
 insProc.execute();
 // If the procedure returns SQL NULL, getLong yields 0, the same value id starts with.
 id=insProc.getLong(1);
 }
 catch(SQLException ex){throw ex;}
finally{
// Runs on both the normal and the exception path; only the statement is closed, and the connection
// stays open for the caller.
if (insProc!=null) insProc.close(); insProc=null;

}
return id;
}

 /**
  * Returns "" until rsToData has filled colName. After that it emits name=value pairs, each
  * followed by a space, in the column order of the last result set, and ends with a newline;
  * columns id and sifra with values 5 and "0000012" give "id=5 sifra=0000012 \n".
  */
 public String toString(){if ( colName==null) return "";
 StringBuilder sb=new StringBuilder();
 for(int i=0;i<colName.length;i++){String cn=colName[i];String v="";
       // Only columns present in the last result set are printed, even though data has more
       // fields; a label with no matching field prints with an empty value.
       if ( cn.equals("id")) v=String.valueOf(data.id);
       else if ( cn.equals("sifra")) v=data.sifra;
       else if ( cn.equals("naziv")) v=data.naziv;
       else if ( cn.equals("puni_naziv")) v=data.puni_naziv;
       else if ( cn.equals("napomena")) v=data.napomena;
       else if ( cn.equals("sifra1")) v=data.sifra1;
       else if ( cn.equals("sifra2")) v=data.sifra2;
       else if ( cn.equals("sifra3")) v=data.sifra3;
       else if ( cn.equals("dobavljac")) v=data.dobavljac;
       else if ( cn.equals("id_dobavljac")) v=String.valueOf(data.id_dobavljac);
       else if ( cn.equals("broj_ulaznog_racuna")) v=data.broj_ulaznog_racuna;
       else if ( cn.equals("id_ulazni_racun")) v=String.valueOf(data.id_ulazni_racun);
       else if ( cn.equals("datum_nabavke")) v=data.datum_nabavke.toString();
       else if ( cn.equals("datum_evidencije")) v=data.datum_evidencije.toString();
       else if ( cn.equals("datum_aktiviranja")) v=data.datum_aktiviranja.toString();
       else if ( cn.equals("oj")) v=data.oj;
       else if ( cn.equals("id_oj")) v=String.valueOf(data.id_oj);
       else if ( cn.equals("prostorija")) v=data.prostorija;
       else if ( cn.equals("id_prostorija")) v=String.valueOf(data.id_prostorija);
       else if ( cn.equals("proizvodna_linija")) v=data.proizvodna_linija;
       else if ( cn.equals("id_proizvodna_linija")) v=String.valueOf(data.id_proizvodna_linija);
       else if ( cn.equals("inventarski_broj")) v=data.inventarski_broj;
       else if ( cn.equals("konto_sredstva")) v=data.konto_sredstva;
       else if ( cn.equals("id_konto_sredstva")) v=String.valueOf(data.id_konto_sredstva);
       else if ( cn.equals("konto_ispravke")) v=data.konto_ispravke;
       else if ( cn.equals("id_konto_ispravke")) v=String.valueOf(data.id_konto_ispravke);
       else if ( cn.equals("amortizaciona_grupa")) v=data.amortizaciona_grupa;
       else if ( cn.equals("id_amortizaciona_grupa")) v=String.valueOf(data.id_amortizaciona_grupa);
       else if ( cn.equals("nabavna_vrednost")) v=data.nabavna_vrednost.toString();
       else if ( cn.equals("ispravka_vrednosti")) v=data.ispravka_vrednosti.toString();
       else if ( cn.equals("datum_zadnjeg_obr_rev")) v=data.datum_zadnjeg_obr_rev.toString();
       else if ( cn.equals("datum_isknjizenja")) v=data.datum_isknjizenja.toString();
       else if ( cn.equals("zapocet")) v=String.valueOf(data.zapocet);
       else if ( cn.equals("vazeci")) v=String.valueOf(data.vazeci);
       else if ( cn.equals("slike")) v=data.slike;
       else if ( cn.equals("zvuk")) v=data.zvuk;
       else if ( cn.equals("video")) v=data.video;
       else if ( cn.equals("username")) v=data.username;
       else if ( cn.equals("ts")) v=data.ts.toString();
       else if ( cn.equals("host")) v=data.host;
       else if ( cn.equals("aktivan")) v=String.valueOf(data.aktivan);
       else if ( cn.equals("sifra_u_magacinu")) v=data.sifra_u_magacinu;
       else if ( cn.equals("vek_upotrebe")) v=data.vek_upotrebe.toString();
       else if ( cn.equals("broj_naloga")) v=data.broj_naloga;
       else if ( cn.equals("pripadna_grupa")) v=data.pripadna_grupa;
       else if ( cn.equals("poreski_podsticaj")) v=String.valueOf(data.poreski_podsticaj);
       else if ( cn.equals("poreski_kredit")) v=String.valueOf(data.poreski_kredit);
       else if ( cn.equals("zakup")) v=String.valueOf(data.zakup);
       else if ( cn.equals("grupa_za_poresku_amortizaciju")) v=data.grupa_za_poresku_amortizaciju;
       else if ( cn.equals("ispravka_ispravke_vrednosti")) v=data.ispravka_ispravke_vrednosti.toString();
       else if ( cn.equals("tip_promene")) v=data.tip_promene;
       else if ( cn.equals("vrednost_promene")) v=data.vrednost_promene.toString();
       else if ( cn.equals("racunopolagac")) v=data.racunopolagac;
       else if ( cn.equals("ogranak")) v=data.ogranak;
       else if ( cn.equals("datum_prvog_aktiviranja")) v=data.datum_prvog_aktiviranja.toString();
  sb.append(cn+"="+v+" ");} sb.append("\n");return sb.toString();}
 /**
  * The code length is 7, isNumeric returns true, and isAlpha and isAlphaNumeric return false;
  * getEanForSifra relies on seven characters to reach a 13-character result.
  */
 public int getSifraLength(){return 7;}
 public boolean isNumeric(){return true;}
 public boolean isAlpha(){return false;}
 public boolean isAlphaNumeric(){return false;}
 /**
  * Overrides the username that insertData sends, including one taken from the group info in the
  * constructor.
  */
 public void setUsername(String username) {data.username = username;}
/**
 * Loads the first active, valid asset matching oj, account and code into data. It throws an
 * SQLException with SQLState "notfnd" when none exists, and the finally block closes the result
 * set whether or not the lookup succeeds.
 */
public void getSredstvoForSifra(String oj,String konto, String sifra) throws Exception{
 // sema is formatted into the table name, while the three filter values are bound as parameters.
 String sqlQuery = String.format("SELECT * FROM  %s.osnovna_sredstva WHERE aktivan and vazeci and oj=? and konto_sredstva=? and sifra=?",sema);
 ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,new Object[]{oj,konto,sifra});
 try{
 if(!rset.next()) throw new SQLException("Nepostoji osnovno sredstvo '"+sifra+"'","notfnd");
rsToData(rset);
 }finally{
 AL.closeResultSet(rset);}}

/**
 * Same as the three-argument overload but filters by code alone, so if one code exists under
 * several oj or accounts, the first row returned is loaded.
 */
public void getSredstvoForSifra(String sifra) throws Exception{
 String sqlQuery = String.format("SELECT * FROM  %s.osnovna_sredstva WHERE aktivan and vazeci and sifra=?",sema);
 ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,new Object[]{sifra});
 try{
 if(!rset.next()) throw new SQLException("Nepostoji osnovno sredstvo '"+sifra+"'","notfnd");
rsToData(rset);
 }finally{
 AL.closeResultSet(rset);}}

/**
 * Answers whether an active, valid asset exists for oj, account and code. postoji starts as true
 * and changes only after the query runs, so if the query throws, the exception is logged and the
 * method returns true.
 */
public boolean postojiForSifra(String oj,String konto, String sifra){boolean postoji = true;
 String sqlQuery = String.format("SELECT * FROM  %s.osnovna_sredstva WHERE aktivan and vazeci and oj=? and konto_sredstva=? and sifra=?",sema);
try{ ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{oj,konto,sifra});
 if (rset.next()) {postoji = true;} else {postoji = false;}}
 catch (Exception ex) {AL.logException(ex, "Osnovna_sredstvaTable.getOrgForSifra", 0);}
 if (postoji){return true;}else{return false;}}
/**
 * Same existence check by code alone, selecting only sifra; a failing query again leaves the
 * answer at true.
 */
public boolean postojiOS(String sifra ){boolean postoji = true;
 String sqlQuery = String.format("SELECT sifra FROM  %s.osnovna_sredstva WHERE aktivan and vazeci and sifra=? ",sema);
try{ ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
 if (rset.next()) {postoji = true;} else {postoji = false;}}
 catch (Exception ex) {AL.logException(ex, "Osnovna_sredstvaTable.getOrgForSifra", 0);}
 return postoji;}

/**
 * Builds a map from code to value for every active, valid asset not yet written off. The stored
 * value is nabavna - ispravka + rev - revIspr - amort, as in getSadasnjaVrednostOS. On any
 * error the map built so far is returned after logging.
 */
public static Map<String,NorverioDFP> getSadasnjaVrednostSvihOS(NorverioTaskData td, Connection connection) throws Exception {
// Keyed by sifra; a later row with the same sifra replaces the earlier value.
Map<String,NorverioDFP> map = new HashMap<String,NorverioDFP>();
// The change-row conditions sit in the ON clause, so an asset with no qualifying change rows still
// yields one row whose NULL sums COALESCE turns into 0. Change rows of tip 'O' or 'K' are left out
// of all three sums, and only assets whose datum_isknjizenja is 1900-01-01 are listed.
String upit=String.format( " SELECT oss.sifra, oss.nabavna_vrednost, oss.ispravka_vrednosti, "+
                           "     COALESCE(SUM(revalorizacija), 0) as rev, "+
                           "     COALESCE(SUM(revalorizacija_ispravke), 0) as revIspr, "+
                           "      COALESCE(SUM(amortizacija), 0) as amort "+
                           " FROM %s.osnovna_sredstva oss "+
                           " LEFT OUTER JOIN %s.osnovna_sredstva_promene osp "+
                           "  ON oss.sifra = osp.sifra and osp.aktivan and osp.vazeci and osp.tip<>'O' and osp.tip<>'K' "+
                           " WHERE oss.aktivan and oss.vazeci and datum_isknjizenja = '1900-01-01' "+
                           " GROUP BY oss.sifra, nabavna_vrednost, ispravka_vrednosti ", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA), td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA_PROMENE));
ResultSet rs=null;
try{
NorverioDFP vrednostSadasnja=NorverioDFP.NULA;
rs=AL.executePreparedQuery(connection, upit);
while(rs.next()) {
// Example: nabavna_vrednost 1000, ispravka_vrednosti 200, rev 50, revIspr 10 and amort 100 give
// 1000 - 200 + 50 - 10 - 100 = 740.
vrednostSadasnja=
      new NorverioDFP(rs.getBigDecimal("nabavna_vrednost").subtract(rs.getBigDecimal("ispravka_vrednosti"))
       .add(rs.getBigDecimal("rev")).subtract(rs.getBigDecimal("revIspr")).subtract(rs.getBigDecimal("amort")));
map.put(rs.getString("sifra"),vrednostSadasnja);
}
}catch(Exception ex){
AL.logException(ex);
return map;}
finally{ AL.closeResultSet(rs); }
return map;}
/**
 * Returns NULA when no active, valid row exists for sifra or when datum_isknjizenja differs from
 * NorverioDate.EMPTY_SQL_DATE. Otherwise it returns nabavna_vrednost minus ispravka_vrednosti,
 * plus summed revalorizacija, minus summed revalorizacija_ispravke and amortizacija, over change
 * rows other than tip 'O' and 'K'.
 */
public static NorverioDFP getSadasnjaVrednostOS(NorverioTaskData td, Connection connection, String sifra) throws Exception {
NorverioDFP vrednostSadasnja=NorverioDFP.NULA;
String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, datum_isknjizenja FROM %s.osnovna_sredstva "+
                            "WHERE sifra=? AND vazeci AND aktivan", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
String sqlPromene = String.format("SELECT COALESCE(SUM(revalorizacija), 0) as rev, COALESCE(SUM(revalorizacija_ispravke), 0) as revIspr, COALESCE(SUM(amortizacija), 0) as amort FROM %s.osnovna_sredstva_promene "+
                                   "WHERE sifra=? AND vazeci AND aktivan AND tip <> 'O' AND tip <> 'K'", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA_PROMENE));
ResultSet OS = AL.executePreparedQuery(connection, sql, new Object[]{sifra});
// The changes query runs before the asset row is checked, so it is executed even when the asset is
// missing or written off.
ResultSet rsPromene = AL.executePreparedQuery(connection, sqlPromene, new Object[]{sifra});
if(OS.next()) {
 if(OS.getDate("datum_isknjizenja").equals(NorverioDate.EMPTY_SQL_DATE)) {
     // An aggregate without GROUP BY returns one row, so this branch is the usual path and
     // COALESCE supplies 0 for an asset without changes. The else branch keeps nabavna_vrednost
     // minus ispravka_vrednosti alone.
     if(rsPromene.next()) {
      vrednostSadasnja = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti"))
       .add(rsPromene.getBigDecimal("rev")).subtract(rsPromene.getBigDecimal("revIspr")).subtract(rsPromene.getBigDecimal("amort")));
      }else vrednostSadasnja = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti")));
      }else vrednostSadasnja = NorverioDFP.NULA;
      }


return  vrednostSadasnja;}
/**
 * Same as getSadasnjaVrednostOS, except that only change rows dated strictly before datumDo count.
 * With amortizacija 100 dated on datumDo and 80 dated the day before, only 80 is subtracted.
 */
public static NorverioDFP getVrednostOSNaDan(NorverioTaskData td, Connection connection, String sifra, Date datumDo) throws Exception {
 NorverioDFP vrednostNaDan =NorverioDFP.NULA;
String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, datum_isknjizenja FROM %s.osnovna_sredstva "+
                            "WHERE sifra=? AND vazeci AND aktivan", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
String sqlPromene = String.format("SELECT COALESCE(SUM(revalorizacija), 0) as rev, COALESCE(SUM(revalorizacija_ispravke), 0) as revIspr, COALESCE(SUM(amortizacija), 0) as amort FROM %s.osnovna_sredstva_promene "+
                                   "WHERE sifra=? AND vazeci AND aktivan AND datum_promene<? AND tip <> 'O' AND tip <> 'K'", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA_PROMENE));
ResultSet OS = AL.executePreparedQuery(connection, sql, new Object[]{sifra});
// sifra and datumDo are bound in the order their placeholders appear in sqlPromene.
ResultSet rsPromene = AL.executePreparedQuery(connection, sqlPromene, new Object[]{sifra, datumDo});
if(OS.next()) {
 if(OS.getDate("datum_isknjizenja").equals(NorverioDate.EMPTY_SQL_DATE)) {
     if(rsPromene.next()) {
      vrednostNaDan = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti"))
       .add(rsPromene.getBigDecimal("rev")).subtract(rsPromene.getBigDecimal("revIspr")).subtract(rsPromene.getBigDecimal("amort")));
      }else vrednostNaDan = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti")));
      }else vrednostNaDan = NorverioDFP.NULA;
      }


return  vrednostNaDan;}

/**
 * Also reads ispravka_ispravke_vrednosti from the asset row. datum_isknjizenja is selected but not
 * tested, so a value is computed whether or not the asset is written off. Change rows dated before
 * datumDo, other than tip 'O' and 'K', are summed as in getVrednostOSNaDan.
 */
public static NorverioDFP getVrednostOSNaDanZaPoreskuAmortizaciju(NorverioTaskData td, Connection connection, String sifra, Date datumDo) throws Exception {
 NorverioDFP vrednostNaDan =NorverioDFP.NULA;
String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, ispravka_ispravke_vrednosti, "+
                           "datum_isknjizenja FROM %s.osnovna_sredstva WHERE sifra=? AND vazeci AND aktivan",
                            td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
String sqlPromene = String.format("SELECT COALESCE(SUM(revalorizacija), 0) as rev, COALESCE(SUM(revalorizacija_ispravke), 0) as revIspr, COALESCE(SUM(amortizacija), 0) as amort FROM %s.osnovna_sredstva_promene "+
                                   "WHERE sifra=? AND vazeci AND aktivan AND datum_promene<? AND tip <> 'O' AND tip <> 'K'", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA_PROMENE));
ResultSet OS = AL.executePreparedQuery(connection, sql, new Object[]{sifra});
ResultSet rsPromene = AL.executePreparedQuery(connection, sqlPromene, new Object[]{sifra, datumDo});
// With no asset row for sifra the result stays NULA.
if(OS.next()) {

     if(rsPromene.next()) {
      vrednostNaDan = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti").subtract(OS.getBigDecimal("ispravka_ispravke_vrednosti")))
       .add(rsPromene.getBigDecimal("rev")).subtract(rsPromene.getBigDecimal("revIspr")).subtract(rsPromene.getBigDecimal("amort")));
      }else vrednostNaDan = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti")).subtract(OS.getBigDecimal("ispravka_ispravke_vrednosti")));

      }
return  vrednostNaDan;}
/**
 * For the loaded asset (data.sifra), returns nabavna_vrednost plus the summed revalorizacija of
 * change rows of tip 'D' or 'R' dated before datumDo. The asset table uses the instance schema and
 * the change table uses semaPromene.
 */
public NorverioDFP getOsnovicuZaAmortizacijuNaDan(Date datumDo, String semaPromene,boolean isObracunPoreskeAmortizacije) throws Exception{
NorverioDFP vrednostNaDan = NorverioDFP.NULA;
String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, datum_isknjizenja FROM %s.osnovna_sredstva "+
                           "WHERE sifra=? AND vazeci AND aktivan ", sema);
String sqlPromene;
// The tax variant also drops change rows flagged ne_ukljucuje_se_u_opa, and further down it still
// returns a value for a written-off asset, where the other variant returns NULA.
if(isObracunPoreskeAmortizacije){
sqlPromene = String.format("SELECT SUM(revalorizacija) as rev FROM %s.osnovna_sredstva_promene "+
                            "WHERE sifra=? AND vazeci AND aktivan AND datum_promene<? AND (tip='D' OR tip='R') AND NOT ne_ukljucuje_se_u_opa", semaPromene);
}else {
sqlPromene = String.format("SELECT SUM(revalorizacija) as rev FROM %s.osnovna_sredstva_promene "+
                            "WHERE sifra=? AND vazeci AND aktivan AND datum_promene<? AND (tip='D' OR tip='R')", semaPromene);
}
ResultSet OS = AL.executePreparedQuery(conn, sql, new Object[]{data.sifra});
ResultSet rsPromene = AL.executePreparedQuery(conn, sqlPromene, new Object[]{data.sifra, datumDo});
if(OS.next()) {
 if(OS.getDate("datum_isknjizenja").equals(NorverioDate.EMPTY_SQL_DATE)) {
     if(rsPromene.next()) {
     NorverioDFP vrednostPromena;
     // This SUM has no COALESCE, so with no matching change rows rev is SQL NULL and NULA is used
     // instead. Example: nabavna_vrednost 1000 and one 'D' row of 200 before datumDo give 1200;
     // with no rows the result is 1000.
     if(rsPromene.getBigDecimal("rev")==null){ vrednostPromena = NorverioDFP.NULA;}
     else { vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("rev"));}
      vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("nabavna_vrednost")).add(vrednostPromena));
      }else vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("nabavna_vrednost")));

      }else if(isObracunPoreskeAmortizacije){
        if(rsPromene.next()) {
         NorverioDFP vrednostPromena;
         if(rsPromene.getBigDecimal("rev")==null){ vrednostPromena = NorverioDFP.NULA;}
         else { vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("rev"));}
          vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("nabavna_vrednost")).add(vrednostPromena));
          }else vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("nabavna_vrednost")));
          }else  vrednostNaDan = NorverioDFP.NULA;
      }
return  vrednostNaDan;}

/**
 * For the loaded asset, takes vrednost_promene when tip_promene is non-empty and vrednost_promene
 * is above NULA, otherwise nabavna_vrednost. It then adds the summed revalorizacija of change rows
 * of tip 'D' or 'R' that are dated from datum_aktiviranja through datumDo and not flagged
 * ne_ukljucuje_se_u_opa.
 */
public NorverioDFP getNabavnaVrednostZaPoreskuAmortizacijuNaDan(NorverioTaskData td, Date datumDo, String semaPromene) throws Exception{
NorverioDFP vrednostNaDan = NorverioDFP.NULA;
String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, datum_isknjizenja, tip_promene, \n"+
                           "       vrednost_promene, datum_aktiviranja "+
                           "  FROM %s.osnovna_sredstva "+
                           " WHERE sifra=? AND vazeci AND aktivan ", sema);

// BETWEEN includes both ends, so changes dated on datum_aktiviranja and on datumDo both count.
String sqlPromene = String.format("SELECT SUM(revalorizacija) as rev \n"+
                                  "  FROM %s.osnovna_sredstva_promene \n"+
                                  " WHERE sifra=? AND vazeci AND aktivan AND datum_promene BETWEEN ? AND ? \n"+
                                  "       AND (tip='D' OR tip='R') AND NOT ne_ukljucuje_se_u_opa \n", semaPromene);

ResultSet OS = AL.executePreparedQuery(conn, sql, new Object[]{data.sifra});
if(OS.next()) {
  Date datAktiviranja = OS.getDate("datum_aktiviranja");
 // The changes query needs datum_aktiviranja from the asset row, so it can run only after that row
 // is read; with no asset row the result is NULA.
 ResultSet rsPromene = AL.executePreparedQuery(conn, sqlPromene, new Object[]{data.sifra, datAktiviranja, datumDo});
     if(rsPromene.next()) {
     NorverioDFP vrednostPromena;
     if(rsPromene.getBigDecimal("rev")==null){ vrednostPromena = NorverioDFP.NULA;}
     else { vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("rev"));}
     // fixed correction for one asset of one specific company
     if(data.sifra.equals("0016516") && td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj.equals("17243047")){
     vrednostPromena = vrednostPromena.subtract(1356020.51);
     }

       // Example: tip_promene "Kupovina", vrednost_promene 800, nabavna_vrednost 1000 and rev 100
       // give 900. With tip_promene "" or vrednost_promene 0, the same asset gives 1100.
       if(!OS.getString("tip_promene").equals("") && new NorverioDFP(OS.getBigDecimal("vrednost_promene")).greaterThan(NorverioDFP.NULA)){
       vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("vrednost_promene")).add(vrednostPromena));
       }else vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("nabavna_vrednost")).add(vrednostPromena));
      }else {
       // Reached only when the aggregate yields no row; the base is chosen the same way, and no
       // change amount is added.
       if(!OS.getString("tip_promene").equals("") && new NorverioDFP(OS.getBigDecimal("vrednost_promene")).greaterThan(NorverioDFP.NULA)){
       vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("vrednost_promene")));
       }else vrednostNaDan = vrednostNaDan.add(new NorverioDFP(OS.getBigDecimal("nabavna_vrednost")));
       }
      }
return  vrednostNaDan;}

/**
 * Each change row of tip 'O', 'K' or 'D' not flagged ne_ukljucuje_se_u_opa adds revalorizacija
 * plus amortizacija, with amortizacija negated for tip 'K'. Rows from the year after godina are
 * tried first, and godina itself is summed only when that year yields no sum.
 */
public NorverioDFP getPromeneZaPoreskuAmortizacijuZaSredstvo(int godina, String semaPromene) throws Exception {
// String.format turns %% into a literal %, so for godina 2023 the filters become ilike '2024-%'
// and datum_promene::TEXT < '2024-12-31'. A tip 'K' row with amortizacija 50 and revalorizacija 10
// adds -50 + 10 = -40.
String sqlPromeneStatusnaPromena = String.format("SELECT SUM(CASE WHEN tip='K' THEN 0 - amortizacija ELSE amortizacija END + revalorizacija) as sum "+
                                                  "  FROM %s.osnovna_sredstva_promene "+
                                                  " WHERE sifra=? AND vazeci AND aktivan AND datum_promene::text ilike '%s-%%' AND (tip='O' OR tip='K' OR tip='D') "+
                                                  "       AND datum_promene::TEXT < '%s-12-31' "+
                                                  "       AND NOT ne_ukljucuje_se_u_opa", semaPromene, godina+1, godina+1);
ResultSet rsStatusnaPromena = AL.executePreparedQuery(conn, sqlPromeneStatusnaPromena, new Object[]{data.sifra});
  // SUM over no rows is SQL NULL, so this null check sends an empty following year to the godina
  // fallback.
  if(rsStatusnaPromena.next() && rsStatusnaPromena.getBigDecimal("sum")!=null){
  NorverioDFP vrednostPromena = new NorverioDFP(rsStatusnaPromena.getBigDecimal("sum"));
  return vrednostPromena;
  } else {
  // The fallback covers all of godina with no end-date limit, and an empty result there gives
  // NULA.
  String sqlPromene = String.format("SELECT SUM(CASE WHEN tip='K' THEN 0 - amortizacija ELSE amortizacija END + revalorizacija) as sum "+
                                    "FROM %s.osnovna_sredstva_promene WHERE sifra=? AND vazeci AND aktivan AND datum_promene::text ilike '%s-%%' AND (tip='O' OR tip='K' OR tip='D') "+
                                    "AND NOT ne_ukljucuje_se_u_opa", semaPromene, godina);
  ResultSet rsPromene = AL.executePreparedQuery(conn, sqlPromene, new Object[]{data.sifra});
  NorverioDFP vrednostPromena;
  if(rsPromene.next() && rsPromene.getBigDecimal("sum")!=null){
  vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("sum"));
  }else vrednostPromena = NorverioDFP.NULA;
  return vrednostPromena;
  }
}

/**
 * Returns amortizacija of a tip 'O' change row not flagged ne_ukljucuje_se_u_opa. It tries the
 * year after godina, dated before its 31 December, first and then godina, using the same year
 * patterns as getPromeneZaPoreskuAmortizacijuZaSredstvo. With no ORDER BY, the row used when
 * several match is whichever the query returns first.
 */
public NorverioDFP getVrednostPoslednjePoreskeAmortizacijeZaSredstvo(int godina, String semaPromene) throws Exception{
String sqlPromeneStatusnaPromena = String.format("SELECT amortizacija \n"+
                                                 "  FROM %s.osnovna_sredstva_promene "+
                                                 " WHERE sifra=? AND vazeci AND aktivan AND datum_promene::text ilike '%s-%%' AND tip='O' "+
                                                 "       AND datum_promene::TEXT < '%s-12-31' \n"+
                                                 "       AND NOT ne_ukljucuje_se_u_opa", semaPromene, godina+1, godina+1);
ResultSet rsStatusnaPromena = AL.executePreparedQuery(conn, sqlPromeneStatusnaPromena, new Object[]{data.sifra});
  if(rsStatusnaPromena.next() ){
  NorverioDFP vrednostPromena = new NorverioDFP(rsStatusnaPromena.getBigDecimal("amortizacija"));
  return vrednostPromena;
  } else {
  String sqlPromene = String.format("SELECT amortizacija FROM %s.osnovna_sredstva_promene WHERE sifra=? AND vazeci AND aktivan AND datum_promene::text ilike '%s-%%' AND tip='O' "+
                                       "AND NOT ne_ukljucuje_se_u_opa", semaPromene, godina);
  ResultSet rsPromene = AL.executePreparedQuery(conn, sqlPromene, new Object[]{data.sifra});
  NorverioDFP vrednostPromena;
  if(rsPromene.next() ){
  vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("amortizacija"));
  }else vrednostPromena = NorverioDFP.NULA.subtract(NorverioDFP.JEDAN);
  return vrednostPromena;
  }
}

/**
 * Sums amortizacija and revalorizacija_ispravke over change rows of every tip for the loaded asset
 * dated before datumDo. Each column is summed on its own before the two sums are added.
 */
public NorverioDFP getPromeneZaIspravkuVrednosti(Date datumDo, String semaPromene) throws Exception {
String sqlPromene = String.format("SELECT SUM(amortizacija) + SUM(revalorizacija_ispravke) as sum FROM %s.osnovna_sredstva_promene "+
                                    "WHERE sifra=? AND vazeci AND aktivan AND datum_promene<?", semaPromene);
ResultSet rsPromene = AL.executePreparedQuery(conn, sqlPromene, new Object[]{data.sifra, datumDo});
NorverioDFP vrednostPromena;
if(rsPromene.next() ){
vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("sum"));
}else vrednostPromena = NorverioDFP.NULA;
return vrednostPromena;
}
/**
 * Sums revalorizacija over every tip 'D' change row of the asset whose code is bound from
 * data.sifra, so a record must be loaded first.
 */
public NorverioDFP getSvaDoknjizenjaZaSredstvo(String sifra, String semaPromene) throws Exception {
String sqlPromene = String.format("SELECT SUM(revalorizacija) AS sum FROM %s.osnovna_sredstva_promene "+
                           "WHERE sifra=? AND vazeci AND aktivan AND tip = 'D' ", semaPromene);
ResultSet rsPromene = AL.executePreparedQuery(conn, sqlPromene, new Object[]{data.sifra});
NorverioDFP  vrednostPromena;
if(rsPromene.next() ){
vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("sum"));
}else vrednostPromena = NorverioDFP.NULA;
return vrednostPromena;}
/**
 * Same pattern for amortizacija over tip 'A' rows, again bound to data.sifra.
 */
public NorverioDFP getSveAmortizacijeZaSredstvo(String sifra, String semaPromene) throws Exception {
String sqlPromene = String.format("SELECT SUM(amortizacija) AS sum FROM %s.osnovna_sredstva_promene "+
                           "WHERE sifra=? AND vazeci AND aktivan AND tip = 'A' ", semaPromene);
ResultSet rsPromene = AL.executePreparedQuery(conn, sqlPromene, new Object[]{data.sifra});
NorverioDFP  vrednostPromena;
if(rsPromene.next() ){
vrednostPromena = new NorverioDFP(rsPromene.getBigDecimal("sum"));
}else vrednostPromena = NorverioDFP.NULA;
return vrednostPromena;}
/**
 * Builds a string of five zeros, the code, and the number that Artikli_pakovanjaTable.EAN_UCC_13
 * returns for those twelve characters followed by "0". Example: sifra "0001234" sends
 * "0000000012340" and returns "000000001234" followed by that number.
 */
public static String getEanForSifra(String sifra,Connection connection, String shema){
Artikli_pakovanjaTable apt = new Artikli_pakovanjaTable(connection, shema);
String ean="";
int trinaestaCifra = apt.EAN_UCC_13("00000"+sifra+"0");
ean = "00000"+sifra+trinaestaCifra;

return  ean;}
/**
 * Returns the first sifra, in sifra order, among aktivan but not vazeci rows of the given oj whose
 * konto_sredstva and naziv are both empty. It returns "" when there is no such row, or after
 * logging when the query fails.
 */
public static String rezervacijaSifreZaOj(String oj,Connection connection, String shema) {
 String sql = String.format("SELECT sifra FROM %s.osnovna_sredstva WHERE aktivan AND not vazeci "+
               "AND oj=? AND konto_sredstva='' AND naziv='' ORDER BY sifra" ,shema);
   try{
    ResultSet rs = AL.executePreparedQuery(connection, sql, new Object[]{oj});
    if(!rs.next()) return "";
    else return rs.getString("sifra");
     }catch(Exception ex){
     AL.logException(ex);
     return "";
  }
}

}
