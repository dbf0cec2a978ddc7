/*
 * Maps one row of the small-inventory table onto the Row held in data, loads rows by code, and
 * writes a Row back through a stored insert function. rsToData caches the column labels of a
 * ResultSet and copies matching columns into data. The two getInventarForSifra lookups run a query
 * and hand the first active, valid match to rsToData, while toString prints the fields in the
 * cached column order. insertData maps the Row to 38 positional inputs and returns the new id.
 * Static helpers compute the next code and the per-unit value of an item, and getStanje subtracts
 * recorded changes from the loaded quantity, so it needs data loaded first.
 */
package org.norverio.library.entiteti;

import java.math.MathContext;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Sitan_inventarTable implements NorverioTable{
    public Row data;

//--------------------------------------------------------------
public class Row
    {
    /**
     * Filled only by rsToData; insertData returns the new id without storing it here.
     */
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public String puni_naziv = "";
    public String napomena = "";
    public String sifra1 = "";
    public String sifra2 = "";
    public String sifra3 = "";
    public String dobavljac = "";
    public long id_dobavljac = 0;
    public String broj_ulaznog_racuna = "";
    public long id_ulazni_racun = 0;
    /**
     * Dates default to 1900-01-01 rather than null, so insertData can pass them before any row is
     * loaded.
     */
    public java.sql.Date datum_nabavke = java.sql.Date.valueOf("1900-01-01");
    public java.sql.Date datum_evidencije = java.sql.Date.valueOf("1900-01-01");
    public java.sql.Date datum_aktiviranja = java.sql.Date.valueOf("1900-01-01");
    public String oj = "";
    public long id_oj = 0;
    public String konto_sitnog_inventara = "";
    public long id_konto_sitnog_inventara = 0;
    /**
     * Amounts start at zero; insertData calls BigDecimalValue on each of them, so they must not be
     * null when inserting.
     */
    public NorverioDFP nabavna_vrednost = new NorverioDFP(0.0);
    public java.sql.Date datum_isknjizenja = java.sql.Date.valueOf("1900-01-01");
    public String zaduzio = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    /**
     * An epoch timestamp stands in until a row is read.
     */
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public boolean zapocet = true;
    public NorverioDFP kolicina = new NorverioDFP(0.0);
    public String sifra_u_magacinu = "";
    public NorverioDFP ispravka_vrednosti = new NorverioDFP(0.0);
    public String konto_ispravke = "";
    public long id_konto_ispravke = 0;
    public String amortizaciona_grupa = "";
    public long id_amortizaciona_grupa = 0;
    }
//--------------------------------------------------------------
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the last ResultSet read, shifted to start at index 0; colType holds the
     * matching java.sql.Types codes at the same index.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class<?> dataClass;
//--------------------------------------------------------------
    public Sitan_inventarTable(Connection conn,String sema)
        {
        // data is created before the username lookup, because the lookup writes into it.
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        dataClass = Sitan_inventarTable.Row.class;
        try{
        // Any failure is swallowed, so the username keeps the operating system user.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
        }
        catch(Throwable t){}
        }
//--------------------------------------------------------------
    @Override
    public void rsToData(ResultSet rs)
        throws SQLException
        {
        // Metadata is re-read on the first call or when a different ResultSet object arrives;
        // repeated calls for rows of one ResultSet reuse the cached labels.
        if (colName == null || this.rs != rs)
            {
            try
                {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++)
                    {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                    }
                // Set only after all labels are read, so a failed read is retried on the next
                // call.
                this.rs = rs;
                }
            catch (SQLException ex)
                {
                colName = null;
                colType = null;
                }
            }
            {
            try
                {
                int cols = colName.length;
            for (int i = 1; i <= cols; i++)
                {
                // The label match is exact and case-sensitive; labels not listed are ignored, and
                // fields with no column keep their earlier values, so aliasing a column in SQL
                // stops it from being copied.
                String cn = colName[i - 1];
                if (cn.equals("id"))
                    {
                    data.id = rs.getLong(i);
                    }
                else if (cn.equals("sifra"))
                    {
                    data.sifra = rs.getString(i);
                    }
                else if (cn.equals("naziv"))
                    {
                    data.naziv = rs.getString(i);
                    }
                else if (cn.equals("puni_naziv"))
                    {
                    data.puni_naziv = rs.getString(i);
                    }
                else if (cn.equals("napomena"))
                    {
                    data.napomena = rs.getString(i);
                    }
                else if (cn.equals("sifra1"))
                    {
                    data.sifra1 = rs.getString(i);
                    }
                else if (cn.equals("sifra2"))
                    {
                    data.sifra2 = rs.getString(i);
                    }
                else if (cn.equals("sifra3"))
                    {
                    data.sifra3 = rs.getString(i);
                    }
                else if (cn.equals("dobavljac"))
                    {
                    data.dobavljac = rs.getString(i);
                    }
                else if (cn.equals("id_dobavljac"))
                    {
                    data.id_dobavljac = rs.getLong(i);
                    }
                else if (cn.equals("broj_ulaznog_racuna"))
                    {
                    data.broj_ulaznog_racuna = rs.getString(i);
                    }
                else if (cn.equals("id_ulazni_racun"))
                    {
                    data.id_ulazni_racun = rs.getLong(i);
                    }
                else if (cn.equals("datum_nabavke"))
                    {
                    data.datum_nabavke = rs.getDate(i);
                    }
                else if (cn.equals("datum_evidencije"))
                    {
                    data.datum_evidencije = rs.getDate(i);
                    }
                else if (cn.equals("datum_aktiviranja"))
                    {
                    data.datum_aktiviranja = rs.getDate(i);
                    }
                else if (cn.equals("oj"))
                    {
                    data.oj = rs.getString(i);
                    }
                else if (cn.equals("id_oj"))
                    {
                    data.id_oj = rs.getLong(i);
                    }
                else if (cn.equals("konto_sitnog_inventara"))
                    {
                    data.konto_sitnog_inventara = rs.getString(i);
                    }
                else if (cn.equals("id_konto_sitnog_inventara"))
                    {
                    data.id_konto_sitnog_inventara = rs.getLong(i);
                    }
                else if (cn.equals("nabavna_vrednost"))
                    {
                    // Decimal columns are wrapped from BigDecimal into NorverioDFP; the long
                    // columns read with getLong give 0 for SQL NULL.
                    data.nabavna_vrednost = new NorverioDFP(rs.getBigDecimal(i));
                    }
                else if (cn.equals("datum_isknjizenja"))
                    {
                    data.datum_isknjizenja = rs.getDate(i);
                    }
                else if (cn.equals("zaduzio"))
                    {
                    data.zaduzio = rs.getString(i);
                    }
                else if (cn.equals("vazeci"))
                    {
                    data.vazeci = rs.getBoolean(i);
                    }
                else if (cn.equals("slike"))
                    {
                    data.slike = rs.getString(i);
                    }
                else if (cn.equals("zvuk"))
                    {
                    data.zvuk = rs.getString(i);
                    }
                else if (cn.equals("video"))
                    {
                    data.video = rs.getString(i);
                    }
                else if (cn.equals("username"))
                    {
                    data.username = rs.getString(i);
                    }
                else if (cn.equals("ts"))
                    {
                    data.ts = rs.getTimestamp(i);
                    }
                else if (cn.equals("host"))
                    {
                    data.host = rs.getString(i);
                    }
                else if (cn.equals("aktivan"))
                    {
                    data.aktivan = rs.getBoolean(i);
                    }
                else if (cn.equals("zapocet"))
                    {
                    data.zapocet = rs.getBoolean(i);
                    }
                else if (cn.equals("kolicina"))
                    {
                    // This quantity is the base that getStanje subtracts recorded changes from.
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                    }
                else if (cn.equals("sifra_u_magacinu"))
                    {
                    data.sifra_u_magacinu = rs.getString(i);
                    }
                else if (cn.equals("ispravka_vrednosti"))
                    {
                    data.ispravka_vrednosti = new NorverioDFP(rs.getBigDecimal(i));
                    }
                else if (cn.equals("konto_ispravke"))
                    {
                    data.konto_ispravke = rs.getString(i);
                    }
                else if (cn.equals("id_konto_ispravke"))
                    {
                    data.id_konto_ispravke = rs.getLong(i);
                    }
                else if (cn.equals("amortizaciona_grupa"))
                    {
                    data.amortizaciona_grupa = rs.getString(i);
                    }
                else if (cn.equals("id_amortizaciona_grupa"))
                    {
                    data.id_amortizaciona_grupa = rs.getLong(i);
                    }
                }
                }
            catch (SQLException ex)
                {
                throw ex;
                }
            }
        }
//----------------------------------------------------------------------
@Override
public long insertData()
	 throws SQLException
 	{
	CallableStatement insProc = null;
	long id = 0;
	try
		{
		// One placeholder for the BIGINT return value and 38 inputs; after the schema, the inputs
		// follow the Row declaration order, with id left out.
		insProc = conn.prepareCall("{? = call norverio.sitan_inventar_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		insProc.registerOutParameter(1,java.sql.Types.BIGINT);
		insProc.setString(2,sema);
		insProc.setString(3,data.sifra);
		insProc.setString(4,data.naziv);
		insProc.setString(5,data.puni_naziv);
		insProc.setString(6,data.napomena);
		insProc.setString(7,data.sifra1);
		insProc.setString(8,data.sifra2);
		insProc.setString(9,data.sifra3);
		insProc.setString(10,data.dobavljac);
		insProc.setLong(11,data.id_dobavljac);
		insProc.setString(12,data.broj_ulaznog_racuna);
		insProc.setLong(13,data.id_ulazni_racun);
		insProc.setDate(14,data.datum_nabavke);
		insProc.setDate(15,data.datum_evidencije);
		insProc.setDate(16,data.datum_aktiviranja);
		insProc.setString(17,data.oj);
		insProc.setLong(18,data.id_oj);
		insProc.setString(19,data.konto_sitnog_inventara);
		insProc.setLong(20,data.id_konto_sitnog_inventara);
		insProc.setBigDecimal(21,data.nabavna_vrednost.BigDecimalValue());
		insProc.setDate(22,data.datum_isknjizenja);
		insProc.setString(23,data.zaduzio);
		insProc.setBoolean(24,data.vazeci);
		insProc.setString(25,data.slike);
		insProc.setString(26,data.zvuk);
		insProc.setString(27,data.video);
		insProc.setString(28,data.username);
		// The ts slot is always sent as 0 instead of data.ts.
		insProc.setLong(29,0);
		insProc.setString(30,data.host);
		insProc.setBoolean(31,data.aktivan);
		insProc.setBoolean(32,data.zapocet);
		insProc.setBigDecimal(33,data.kolicina.BigDecimalValue());
		insProc.setString(34,data.sifra_u_magacinu);
		insProc.setBigDecimal(35,data.ispravka_vrednosti.BigDecimalValue());
		insProc.setString(36,data.konto_ispravke);
		insProc.setLong(37,data.id_konto_ispravke);
		insProc.setString(38,data.amortizaciona_grupa);
		insProc.setLong(39,data.id_amortizaciona_grupa);
		insProc.execute();
		// Reads the id that the function returns through output parameter 1.
		id = insProc.getLong(1);
		}
	catch (SQLException ex)
  		{
		throw ex;
		}
	finally
  		{
		if (insProc != null) insProc.close();
		insProc = null;
      }
	return id;
	}
//--------------------------------------------------------------
    @Override
    public String toString()
        {
        // Until rsToData has read metadata there are no columns to print, so the result is empty.
        if (colName == null)
            {
            return "";
            }
        // Each cached column becomes "label=value " in ResultSet order, for example "sifra=A1
        // naziv=Stolica \n".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++)
            {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id"))
                {
                v = String.valueOf(data.id);
                }
            else if (cn.equals("sifra"))
                {
                v = data.sifra;
                }
            else if (cn.equals("naziv"))
                {
                v = data.naziv;
                }
            else if (cn.equals("puni_naziv"))
                {
                v = data.puni_naziv;
                }
            else if (cn.equals("napomena"))
                {
                v = data.napomena;
                }
            else if (cn.equals("sifra1"))
                {
                v = data.sifra1;
                }
            else if (cn.equals("sifra2"))
                {
                v = data.sifra2;
                }
            else if (cn.equals("sifra3"))
                {
                v = data.sifra3;
                }
            else if (cn.equals("dobavljac"))
                {
                v = data.dobavljac;
                }
            else if (cn.equals("id_dobavljac"))
                {
                v = String.valueOf(data.id_dobavljac);
                }
            else if (cn.equals("broj_ulaznog_racuna"))
                {
                v = data.broj_ulaznog_racuna;
                }
            else if (cn.equals("id_ulazni_racun"))
                {
                v = String.valueOf(data.id_ulazni_racun);
                }
            else if (cn.equals("datum_nabavke"))
                {
                v = String.valueOf(data.datum_nabavke);
                }
            else if (cn.equals("datum_evidencije"))
                {
                v = String.valueOf(data.datum_evidencije);
                }
            else if (cn.equals("datum_aktiviranja"))
                {
                v = String.valueOf(data.datum_aktiviranja);
                }
            else if (cn.equals("oj"))
                {
                v = data.oj;
                }
            else if (cn.equals("id_oj"))
                {
                v = String.valueOf(data.id_oj);
                }
            else if (cn.equals("konto_sitnog_inventara"))
                {
                v = data.konto_sitnog_inventara;
                }
            else if (cn.equals("id_konto_sitnog_inventara"))
                {
                v = String.valueOf(data.id_konto_sitnog_inventara);
                }
            else if (cn.equals("nabavna_vrednost"))
                {
                v = data.nabavna_vrednost.toString();
                }
            else if (cn.equals("datum_isknjizenja"))
                {
                v = String.valueOf(data.datum_isknjizenja);
                }
            else if (cn.equals("zaduzio"))
                {
                v = data.zaduzio;
                }
            else if (cn.equals("vazeci"))
                {
                v = String.valueOf(data.vazeci);
                }
            else if (cn.equals("slike"))
                {
                v = data.slike;
                }
            else if (cn.equals("zvuk"))
                {
                v = data.zvuk;
                }
            else if (cn.equals("video"))
                {
                v = data.video;
                }
            else if (cn.equals("username"))
                {
                v = data.username;
                }
            else if (cn.equals("ts"))
                {
                v = String.valueOf(data.ts);
                }
            else if (cn.equals("host"))
                {
                v = data.host;
                }
            else if (cn.equals("aktivan"))
                {
                v = String.valueOf(data.aktivan);
                }
            else if (cn.equals("zapocet"))
                {
                v = String.valueOf(data.zapocet);
                }
            else if (cn.equals("kolicina"))
                {
                v = String.valueOf(data.kolicina);
                }
            else if (cn.equals("sifra_u_magacinu"))
                {
                v = data.sifra_u_magacinu;
                }
            else if (cn.equals("ispravka_vrednosti"))
                {
                v = data.ispravka_vrednosti.toString();
                }
            else if (cn.equals("konto_ispravke"))
                {
                v = data.konto_ispravke;
                }
            else if (cn.equals("id_konto_ispravke"))
                {
                v = String.valueOf(data.id_konto_ispravke);
                }
            else if (cn.equals("amortizaciona_grupa"))
                {
                v = data.amortizaciona_grupa;
                }
            else if (cn.equals("id_amortizaciona_grupa"))
                {
                v = String.valueOf(data.id_amortizaciona_grupa);
                }
            sb.append(cn + "=" + v + " ");
            }
        sb.append("\n");
        return sb.toString();
        }
	
/**
 * The value set here is what insertData sends in the username slot.
 */
@Override
public void setUsername(String username){
    data.username = username;
}

public void getInventarForSifra(String oj,String konto,String sifra) throws Exception{
  ResultSet rset = null;
  // The schema is formatted into the SQL text, while oj, konto and sifra are bound as parameters;
  // only rows that are both aktivan and vazeci match.
  String sqlQuery = String.format("SELECT * FROM  %s.sitan_inventar WHERE aktivan and vazeci and oj=? and konto_sitnog_inventara=? and sifra=?",sema);
  rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{oj,konto,sifra});
  try{
  // If no row is found, the lookup ends with an SQLException whose SQLState is notfnd; otherwise
  // only the first row is copied into data, even if several match.
  if (!rset.next()) {
     throw new SQLException("Nepostoji sitan inventar '"+sifra+"'","notfnd");
  }
  else{
  this.rsToData(rset);
  }  
  }
  finally{
   // Runs after both the throw and a successful load, so the ResultSet is closed on every path.
   AL.closeResultSet(rset);   
  }
}

public void getInventarForSifra(String sifra) throws Exception{
  ResultSet rset = null;
  // The same lookup as above, but it matches on sifra alone across all org units and accounts.
  String sqlQuery = String.format("SELECT * FROM  %s.sitan_inventar WHERE aktivan and vazeci and sifra=?",sema);
  rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
  try{
  if (!rset.next()) {
     throw new SQLException("Nepostoji sitan inventar '"+sifra+"'","notfnd");
  }
  else{
  this.rsToData(rset);
  }
  }
  finally{
   AL.closeResultSet(rset);   
  }
}

public boolean postojiForSifra(String oj,String konto,String sifra) {
  ResultSet rset = null;
  String sqlQuery = String.format("SELECT * FROM  %s.sitan_inventar WHERE aktivan and vazeci and oj=? and konto_sitnog_inventara=? and sifra=?",sema);
  boolean postoji = true;
  try{
  // Only existence is checked here; no row data is copied into data.
  rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{oj,konto,sifra});
  if(rset.next()){
      postoji = true;
  }
  else
  {
      postoji = false;
  }
  }catch(Exception ex){
      AL.logException(ex, "Sitan_inventarTable.getOrgForSifra",0);      
  }
  if(postoji)
      return true;
      
  return false;
}

public static int getNextSifra(Connection conn,String sema)
  {
    ResultSet rset = null;
    // MAX runs over every row regardless of aktivan or vazeci, and the result is read as an int.
    String sqlQuery =     String.format("SELECT MAX(sifra) as max FROM  %s.sitan_inventar",sema);
    int max = 0;
  
  try{
  rset = AL.executePreparedQuery(conn,sqlQuery);
  if(rset.next()){
    // getInt returns 0 when MAX is SQL NULL, as on an empty table, so the first code is 1; a table
    // whose highest code is 41 gives 42.
    max = rset.getInt("max");    
  }
  }catch(Exception ex){
    // On failure max stays 0, so the method still returns 1.
    AL.logException(ex, "Sitan_inventarTable.getNextSifra",0);      
  }
  return (max+1);
  
}

   /**
    * Returns the current per-unit value of the active, valid item with this code; the schema comes
    * from td rather than from an instance field.
    */
   public static NorverioDFP getCenaSI(NorverioTaskData td,Connection connection,String sifra){
       
        // NULA is returned unchanged when no row matches or when any step fails.
        NorverioDFP cenaSadasnja = NorverioDFP.NULA;
        String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, kolicina FROM %s.sitan_inventar WHERE sifra=? AND vazeci AND aktivan", td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
        
        try{
          ResultSet si = AL.executePreparedQuery(connection, sql, new Object[]{sifra});
          if(si.next()){
              // Purchase value minus value adjustment, divided by quantity with
              // MathContext.DECIMAL128: 1000 minus 200 over 4 units gives 200. A zero quantity
              // throws ArithmeticException, which the catch below logs, leaving NULA.
              cenaSadasnja = new NorverioDFP(si.getBigDecimal("nabavna_vrednost").subtract(si.getBigDecimal("ispravka_vrednosti")).divide(si.getBigDecimal("kolicina"), MathContext.DECIMAL128));
          }
            
        }catch(Exception ex){
        AL.logException(ex, "MedjumagacinskiPrenosTab.getCenaSI",0);      
        }     
       return cenaSadasnja;
   }
   
   /**
    * Returns the remaining quantity of the loaded item as data.kolicina minus the sum of its
    * recorded changes, so data.sifra and data.kolicina must be set first, for example by
    * getInventarForSifra.
    */
   public NorverioDFP getStanje(NorverioTaskData td,Connection connection) throws Exception{
      NorverioDFP kolicina = NorverioDFP.NULA;
      // Sums kolicina over the active, valid change rows for the loaded code.
      String sql = String.format("SELECT SUM(kolicina) as kol FROM %s.sitan_inventar_promene WHERE sifra=? AND vazeci AND aktivan", td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
       
        try{
          ResultSet siPromene = AL.executePreparedQuery(connection, sql, new Object[]{data.sifra});
          if(siPromene.next()){
              kolicina = new NorverioDFP(siPromene.getBigDecimal("kol"));
          }
            
        }catch(Exception ex){
        AL.logException(ex, "MedjumagacinskiPrenosTab.getCenaSI",0);      
        }
      // A loaded quantity of 10 with changes summing to 3 gives 7; if the query fails, the
      // subtrahend stays NULA and the full loaded quantity is returned.
      return data.kolicina.subtract(kolicina);      
  }
   
   @Override
   public int getSifraLength(){
        // Reports a fixed code length of 7; of the three code-kind flags below, only
        // isAlphaNumeric returns true.
        return 7;
   }

    @Override
    public boolean isNumeric() {
      return false;
    }

    @Override
    public boolean isAlpha() {
      return false;
    }

    @Override
    public boolean isAlphaNumeric() {
      return true;
    }

 
}
