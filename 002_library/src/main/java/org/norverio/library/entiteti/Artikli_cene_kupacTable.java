/*
 * Maps rows of the schema-qualified artikli_cene_kupac table onto one reusable Row buffer, writes
 * that buffer back through a stored function, and offers several price lookups. The constructor
 * stores the connection and schema name, and every query uses that schema. Each lookup fills the
 * shared data Row through rsToData. rsToData caches the column labels and types of the last result
 * set it saw, and toString prints those same columns in that order. insertData reads only from
 * data and returns the id produced by the database.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Implements NorverioTable and reports its codes as alphanumeric with no fixed length.
 */
public class Artikli_cene_kupacTable  implements NorverioTable{

   /**
    * Holds one record's values, with defaults that stand until rsToData overwrites them. Only the
    * columns present in a result set are assigned, so a column missing from a later query keeps
    * the value from the previous row.
    */
   public class Row {
      
      public long id = 0L;
      public String sifra = "";
      public String ugovor = "";
      public String isokod = "";
      public String kupac = "";
      public String valuta = "";
      public Timestamp tscene = new  Timestamp(0L);
      public NorverioDFP prodcena =  new NorverioDFP("0") ;
      public NorverioDFP rabat =  new NorverioDFP("0") ;
      public NorverioDFP kol =  new NorverioDFP("0") ;
      public boolean vazeci = true;
      public String slike = "";
      public String zvuk = "";
      public String video = "";
      /**
       * Defaults to the operating-system user, read once when the class loads; the constructor may
       * replace it with the current group's user name.
       */
      public String username = USER_NAME;
      public Timestamp ts = new  Timestamp(0L);
      public String host = "";
      public boolean aktivan = true;
      public String tip_cenovnika = "";
      public boolean akcija = true;
      /**
       * The 1900-01-01 default is the value that vratitiRedAkcijeIzCenovnika filters out for
       * promotion dates, so a date left at this value marks a row as having no promotion period
       * for that lookup.
       */
      public  Date datum_azuriranja = Date.valueOf("1900-01-01");
      public boolean artikal_na_akciji = true;
      public NorverioDFP akcija_popust =  new NorverioDFP(0.0);
      public NorverioDFP ino_poreska_stopa =  new NorverioDFP(0.0);
      public  Date datum_akcije_od = Date.valueOf("1900-01-01");
      public  Date datum_akcije_do = Date.valueOf("1900-01-01");
      
      
}

   /**
    * Single shared buffer: rsToData writes it, insertData and toString read it, and each
    * successful lookup overwrites it.
    */
   public Row data;

   private Connection conn; // baza
   /**
    * The result set whose metadata is cached in colName and colType; it is compared by identity,
    * not by content.
    */
   private ResultSet rs = null;
   private String sema; 

   /**
    * Parallel arrays indexed from 0, while JDBC columns are numbered from 1; both stay null until
    * the first successful rsToData.
    */
   public String colName[] = null;
   public int colType[] = null;

   public static final String USER_NAME = System.getProperty("user.name");

 Class rowClass;

   
   /**
    * A Throwable from the group lookup, such as a missing field or a failed cast, is swallowed, so
    * username then keeps the operating-system user name.
    */
   public Artikli_cene_kupacTable(Connection conn, String sema) {
      data = new Row();
      this.conn = conn;
      this.sema = sema;
      rowClass = Row.class;
  
      
    try {
      NorverioGroupInfo agi= (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    } catch (Throwable err) {}
     
   }

   
 


 
   /**
    * Maps two display labels to constants; matching is exact and case-sensitive.
    */
   public enum TipCenovnikaEnum {
      PO_JM("Po jedinici mere"), PO_KOM("Po komadu");
     
      private final String val;

      TipCenovnikaEnum(String val) {
         this.val = val;
      }

      public  String  getValue() {
         return this.val;
      }

      /**
       * Returns null both for null input and for any unknown label, for example "po komadu" in
       * lowercase.
       */
      public static TipCenovnikaEnum  getEnum( String ime) {
         if ( ime == null) return null ;
         if ( ime.equals("Po jedinici mere")) return PO_JM;
         if ( ime.equals("Po komadu")) return PO_KOM;
         return null;
      }
      
      /**
       * Returns the labels in declaration order: {"Po jedinici mere", "Po komadu"}.
       */
      public static String[] sValues() {
         TipCenovnikaEnum[] tfEnum = TipCenovnikaEnum.values();
         String[] result = new String[tfEnum.length];
         int cnt = 0;
         for (TipCenovnikaEnum tf : tfEnum) {
            result[cnt++] = tf.getValue();
         }
         return result;
      }

   }

   /**
    * Metadata is re-read only when nothing is cached or a different result set is passed, so
    * successive rows of one result set reuse the cached labels. Columns are matched by label,
    * exactly, and any label not listed below is ignored.
    */
   @Override
   public void rsToData(ResultSet rs) throws SQLException {
      if (colName == null || this.rs != rs) {
         try {
            ResultSetMetaData rsmd = rs.getMetaData();

            int cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];
            // Runs from 1 to cols because JDBC column indexes start at 1; slot i-1 of each array
            // holds column i.
            for (int i = 1; i <= cols; i++) {
               colName[i - 1] = rsmd.getColumnLabel(i);
               colType[i - 1] = rsmd.getColumnType(i);
            }
            // The result set is remembered only after all metadata has been read, so a failure
            // leaves the cache cleared and the next call tries again.
            this.rs = rs;
         } catch (SQLException ex) {
            colName = null;
            colType = null;
         }
      }

      // For each column, the first matching name assigns its field, and continue skips the
      // remaining checks.
      try {
         int cols = colName.length;
         for (int i = 1; i <= cols; i++) {
            String cn = colName[i - 1];

            if (cn.equals("id")) {
               // getLong yields 0 for SQL NULL.
               data.id = rs.getLong(i);
               continue;
            }
            if (cn.equals("sifra")) {
               // getString yields null for SQL NULL, replacing the "" default.
               data.sifra = rs.getString(i);
               continue;
            }
            if (cn.equals("ugovor")) {
               data.ugovor = rs.getString(i);
               continue;
            }
            if (cn.equals("isokod")) {
               data.isokod = rs.getString(i);
               continue;
            }
            if (cn.equals("kupac")) {
               data.kupac = rs.getString(i);
               continue;
            }
            if (cn.equals("valuta")) {
               data.valuta = rs.getString(i);
               continue;
            }
            if (cn.equals("tscene")) {
               // A NULL timestamp leaves tscene null, and toString would then print
               // it as null.
               data.tscene = rs.getTimestamp(i);
               continue;
            }
            if (cn.equals("prodcena")) {
               // A SQL NULL yields a null BigDecimal here; what NorverioDFP makes of it depends on
               // that class.
               data.prodcena =  new NorverioDFP(rs.getBigDecimal(i));
               continue;
            }
            if (cn.equals("rabat")) {
               data.rabat =  new NorverioDFP(rs.getBigDecimal(i));
               continue;
            }
            if (cn.equals("kol")) {
               data.kol =  new NorverioDFP(rs.getBigDecimal(i));
               continue;
            }
            if (cn.equals("vazeci")) {
               // getBoolean yields false for SQL NULL, not the field's default of true.
               data.vazeci = rs.getBoolean(i);
               continue;
            }
            if (cn.equals("slike")) {
               data.slike = rs.getString(i);
               continue;
            }
            if (cn.equals("zvuk")) {
               data.zvuk = rs.getString(i);
               continue;
            }
            if (cn.equals("video")) {
               data.video = rs.getString(i);
               continue;
            }
            if (cn.equals("username")) {
               data.username = rs.getString(i);
               continue;
            }
            if (cn.equals("ts")) {
               data.ts = rs.getTimestamp(i);
               continue;
            }
            if (cn.equals("host")) {
               data.host = rs.getString(i);
               continue;
            }
            if (cn.equals("aktivan")) {
               data.aktivan = rs.getBoolean(i);
               continue;
            }
            if (cn.equals("tip_cenovnika")) {
               data.tip_cenovnika = rs.getString(i);
               continue;
            }
            if (cn.equals("akcija")) {
               data.akcija = rs.getBoolean(i);
               continue;
            }
            if (cn.equals("datum_azuriranja")) {
               // A NULL date leaves the field null instead of the 1900-01-01 default; toString
               // would then print it as null.
               data.datum_azuriranja = rs.getDate(i);
               continue;
            }
            if (cn.equals("artikal_na_akciji")) {
               data.artikal_na_akciji = rs.getBoolean(i);
               continue;
            }
            if (cn.equals("akcija_popust")) {
               data.akcija_popust =  new NorverioDFP(rs.getBigDecimal(i));
               continue;
            }
            if (cn.equals("ino_poreska_stopa")) {
               data.ino_poreska_stopa =  new NorverioDFP(rs.getBigDecimal(i));
               continue;
            }
            if (cn.equals("datum_akcije_od")) {
               data.datum_akcije_od = rs.getDate(i);
               continue;
            }
            if (cn.equals("datum_akcije_do")) {
               data.datum_akcije_do = rs.getDate(i);
               continue;
            }
         }

      } catch (SQLException ex) {
         // SQLExceptions are rethrown unchanged to the caller.
         throw ex;
      }
   }

   /**
    * Calls the stored function norverio.artikli_cene_kupac_insert in the fixed norverio schema and
    * passes the target schema as its first argument. There are 26 inputs: sema followed by 25 Row
    * values. id is not passed, because the function returns it.
    */
   @Override
   public long insertData() throws SQLException {
      CallableStatement insProc = null;
      long id = 0L;
      try {
         insProc = conn
               .prepareCall("{? = call norverio.artikli_cene_kupac_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

         // Parameter 1 is the function's BIGINT result, which is read back as the new id after
         // execute.
         insProc.registerOutParameter(1, java.sql.Types.BIGINT);
         insProc.setString(2, sema);
         insProc.setString(3, data.sifra);
         insProc.setString(4, data.ugovor);
         insProc.setString(5, data.isokod);
         insProc.setString(6, data.kupac);
         insProc.setString(7, data.valuta);
         insProc.setTimestamp(8, data.tscene);
         // The NorverioDFP fields must not be null, since BigDecimalValue is called on each of
         // them.
         insProc.setBigDecimal(9, data.prodcena.BigDecimalValue());
         insProc.setBigDecimal(10, data.rabat.BigDecimalValue());
         insProc.setBigDecimal(11, data.kol.BigDecimalValue());
         insProc.setBoolean(12, data.vazeci);
         insProc.setString(13, data.slike);
         insProc.setString(14, data.zvuk);
         insProc.setString(15, data.video);
         insProc.setString(16, data.username);
         // Position 17, between username and host, gets the constant 0 instead of data.ts.
         insProc.setLong(17, 0L);
         insProc.setString(18, data.host);
         insProc.setBoolean(19, data.aktivan);
         insProc.setString(20, data.tip_cenovnika);
         insProc.setBoolean(21, data.akcija);
         insProc.setDate(22, data.datum_azuriranja);
         insProc.setBoolean(23, data.artikal_na_akciji);
         insProc.setBigDecimal(24, data.akcija_popust.BigDecimalValue());
         insProc.setBigDecimal(25, data.ino_poreska_stopa.BigDecimalValue());
         insProc.setDate(26, data.datum_akcije_od);
         insProc.setDate(27, data.datum_akcije_do);

         insProc.execute();

         // Retrieve the generated id
         id = insProc.getLong(1);

      } catch (SQLException ex) {
         throw ex;

      } finally {

         // The statement is closed on both the success and the exception path.
         if (insProc != null)
            insProc.close();
         insProc = null;

      }
      return id;
   }
 
   /**
    * Builds "name=value " for each cached column in result-set order and ends with a newline; for
    * example, columns id and sifra give "id=5 sifra=A1 \n". A null String or Date field prints as
    * "null", and a cached column with no matching branch prints an empty value.
    */
   @Override
   public String toString() {
      if (colName == null) // nisu prethodno presipani u bojvu podataka
         return "";
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < colName.length; i++) {
         String cn = colName[i];
         String v = "";

         if (cn.equals("id")) {
            v =  String.valueOf(data.id);
         }
         if (cn.equals("sifra")) {
            v = data.sifra;
         }
         if (cn.equals("ugovor")) {
            v = data.ugovor;
         }
         if (cn.equals("isokod")) {
            v = data.isokod;
         }
         if (cn.equals("kupac")) {
            v = data.kupac;
         }
         if (cn.equals("valuta")) {
            v = data.valuta;
         }
         if (cn.equals("tscene")) {
            v =  String.valueOf(data.tscene);
         }
         if (cn.equals("prodcena")) {
            v =  data.prodcena.toString();
         }
         if (cn.equals("rabat")) {
            v =  data.rabat.toString();
         }
         if (cn.equals("kol")) {
            v =  data.kol.toString();
         }
         if (cn.equals("vazeci")) {
            v =  String.valueOf(data.vazeci);
         }
         if (cn.equals("slike")) {
            v = data.slike;
         }
         if (cn.equals("zvuk")) {
            v = data.zvuk;
         }
         if (cn.equals("video")) {
            v = data.video;
         }
         if (cn.equals("username")) {
            v = data.username;
         }
         if (cn.equals("ts")) {
            v =  String.valueOf(data.ts);
         }
         if (cn.equals("host")) {
            v = data.host;
         }
         if (cn.equals("aktivan")) {
            v =  String.valueOf(data.aktivan);
         }
         if (cn.equals("tip_cenovnika")) {
            v = data.tip_cenovnika;
         }
         if (cn.equals("akcija")) {
            v =  String.valueOf(data.akcija);
         }
         if (cn.equals("datum_azuriranja")) {
            v =  String.valueOf(data.datum_azuriranja);
         }
         if (cn.equals("artikal_na_akciji")) {
            v =  String.valueOf(data.artikal_na_akciji);
         }
         if (cn.equals("akcija_popust")) {
            v =  data.akcija_popust.toString();
         }
         if (cn.equals("ino_poreska_stopa")) {
            v =  data.ino_poreska_stopa.toString();
         }
         if (cn.equals("datum_akcije_od")) {
            v =  String.valueOf(data.datum_akcije_od);
         }
         if (cn.equals("datum_akcije_do")) {
            v =  String.valueOf(data.datum_akcije_do);
         }

         sb.append(cn + "=" + v + " ");

      }

      sb.append("\n");
      return sb.toString();
   }
   
   /**
    * Loads the active row with this id into data. When no active row matches, data keeps its
    * previous values and nothing signals the miss; SQL errors are logged through AL and not
    * thrown.
    */
   public void getStavkaForID(long id) {
      // The schema and the id are formatted straight into the SQL text.
      String sqlQuery = String.format(
                  "SELECT * FROM  %s.artikli_cene_kupac WHERE aktivan and id=%d",
                  sema, id);
            Statement stmt = null;
            ResultSet rset = null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);
      if (rset.next()) {
                  rsToData(rset);
            }
    } catch (SQLException e) {
      AL.logException(e);
    } finally {
      try {
        if (rset != null) rset.close();
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        AL.logException(e);
      }
    }
   }
   
  
   
  
   
   /**
    * Returns the price from the newest active, valid, non-promotion price for this customer,
    * contract and item, ordered by tscene. Returns NorverioDFP.NULA when nothing matches or on any
    * error, so a zero cannot be told apart from a missing price.
    */
   public NorverioDFP  vratiCenuIzPoslednjegOsnovnogCenovnika(String kupac, String ugovor, String artikal) {
   // Stays NULA when no row matches or any exception occurs.
   NorverioDFP cena = NorverioDFP.NULA;
      ResultSet rset1 = null;
      // Placeholders appear in the order ugovor, kupac, sifra, which differs from the method's
      // argument order kupac, ugovor, artikal; the bindings below follow the SQL order.
      String sql =   String.format("SELECT prodcena \n"+
                                   "FROM %s.artikli_cene_kupac \n"+
                                   "WHERE aktivan AND vazeci \n"+
                                   "      AND ugovor = ? \n"+
                                   "      AND kupac = ? \n"+
                                   "      and sifra = ?\n"+
                                   "      and not akcija \n"+
                                   "order by tscene desc limit 1 \n",
                                   sema );
      try { 
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, ugovor);
        ps.setString(2, kupac);
        ps.setString(3, artikal);
        rset1 = ps.executeQuery();
        if (rset1.next()) {
           // Only the first row counts: the query orders by tscene descending and limits to one
           // row.
           cena =  new NorverioDFP(rset1.getBigDecimal("prodcena"));
        }
      } catch (Exception ex) {
        // Any exception is logged and then swallowed, so the method falls through and returns the
        // current cena.
        AL.logException(ex, "", 0);
      } finally {
        AL.closeResultSet(rset1);
      }
 
      return cena;
   }
 
   
   
   /**
    * Loads into data the active, valid row that exactly matches customer, contract, currency, ISO
    * code, item and tscene. With akcija it also requires a promotion row with exactly the given
    * start and end dates; without it, only non-promotion rows match. Throws an Exception when
    * nothing matches. There is no ORDER BY, so when several rows match, the database decides which
    * comes first.
    */
   public void vratitiRedIzCenovnika(String kupac, String ugovor, String valuta, String iso,  String artikal, Timestamp ts,
                                     boolean  akcija,  Date datumAkcijeOd, Date datumAkcijeDo) throws Exception {
      ResultSet rset1 = null;
      
      String za_akciju = "";
      String datumAkcije_od = "";
      String datumAkcije_do = "";
      // The number of placeholders depends on this branch: eight when akcija is true, six
      // otherwise. The bindings below must follow the same choice.
      if ( akcija ) {
            za_akciju =     "      and  akcija \n" ;
            datumAkcije_od = "   and datum_akcije_od= ? \n ";
            datumAkcije_do = "   and datum_akcije_do= ? \n ";
      } else {
            za_akciju =     "      and not akcija \n" ;            
            datumAkcije_od = "" ;
            datumAkcije_do = "" ;
      }
      
      
      String sql =   String.format("SELECT * \n"+
                                   "FROM %s.artikli_cene_kupac \n"+
                                   "WHERE aktivan AND vazeci AND kupac =? and ugovor = ? and valuta = ? \n"+
                                   "AND isokod = ? And sifra = ? AND tscene = ? \n" + za_akciju + 
                                         datumAkcije_od + datumAkcije_do,                                             
                                   sema );                                 

         PreparedStatement ps = conn.prepareStatement(sql);
         ps.setString(1, kupac);
         ps.setString(2, ugovor);
         ps.setString(3, valuta);
         ps.setString(4, iso);
         ps.setString(5, artikal);
         ps.setTimestamp(6, ts);
         // Parameters 7 and 8 exist only in the akcija form of the SQL, so they are bound only in
         // that case.
         if ( akcija ) {
            ps.setDate(7, datumAkcijeOd);
            ps.setDate(8, datumAkcijeDo);
         }
         rset1 = ps.executeQuery();
           // The result set is closed whether rsToData succeeds, fails, or the not-found exception
           // is thrown.
           try {
            if (rset1.next()) {
               rsToData(rset1);
            } else
               throw  new Exception("Ne postoji artikal, notfnd");
           } finally {
            AL.closeResultSet(rset1);
          }
   }
   
   
   
   /**
    * Returns true and fills data with the matching promotion row whose datum_akcije_od is latest,
    * using datum_akcije_do as the tie-break, and skipping rows whose dates are still 1900-01-01.
    * Returns false and leaves data untouched when none exists. Unlike vratitiRedIzCenovnika, this
    * lookup does not filter on currency or ISO code.
    */
   public boolean  vratitiRedAkcijeIzCenovnika(String kupac, String ugovor,  String artikal, Timestamp ts) throws Exception {
      ResultSet rset1 = null;
      boolean imaAkciju = false;
      
     String sql =   String.format("SELECT * \n"+
                                   "FROM %s.artikli_cene_kupac \n"+
                                   "WHERE aktivan AND vazeci AND kupac =? and ugovor = ? \n"+
                                   "AND  sifra = ? AND tscene = ?  \n"+
                                   "and  akcija  and  datum_akcije_od <>'1900-01-01' and datum_akcije_do <>'1900-01-01' \n"+
                                   "order by datum_akcije_od desc,datum_akcije_do  desc \n",
                                   sema );        
      
      PreparedStatement ps = conn.prepareStatement(sql);
      ps.setString(1, kupac);
      ps.setString(2, ugovor);
      ps.setString(3, artikal);
      ps.setTimestamp(4, ts);
      rset1 = ps.executeQuery();
      try {
       if (rset1.next()) {
            imaAkciju =  true;
            rsToData(rset1);
        } 
      } finally {
        AL.closeResultSet(rset1);
      }
      return imaAkciju ;
   }
   
   /**
    * -1 is returned for the code length; callers of NorverioTable decide what it means.
    */
   @Override
   public int getSifraLength() {
     return -1;
   }


   /**
    * Of the three format flags, only isAlphaNumeric returns true.
    */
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


   /**
    * The username set here is what the next insertData sends as parameter 16; a later rsToData
    * that includes a username column overwrites it again.
    */
   @Override
   public void setUsername(String username) {
     data.username =  username;
   }
 

 
 

 
 
   /**
    * Affects every later query and the first argument of insertData; cached column metadata is
    * kept as it is.
    */
   public void setSema(String sema) {
      this.sema = sema;
   }

  
}
