/*
 * Maps rows of the artikli_maloprodaja_akcija table in a given schema onto one mutable Row held in
 * data, and reads and writes them over the JDBC connection passed to the constructor. The lookup
 * methods run SQL against the schema given at construction and, on a match, copy the first
 * returned row into data through rsToData. rsToData caches column labels and types in colName and
 * colType for each new ResultSet. insertData sends the current data to a stored database function
 * and returns the id it yields. The date-based queries treat rows whose end date equals the
 * default date of a fresh Row as having no end date set.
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
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Each instance keeps state across calls: data, colName, colType and the remembered ResultSet are
 * shared by every method on it.
 */
public class Artikli_maloprodaja_akcijaTable implements NorverioTable {
   // polja koja odgovaraju strukturi tabele artikli_maloprodaja_akcija
   
   /**
    * 
    * Smestanje podataka o akciji
    *
    */
   public class Row {
      /**
       * Defaults describe an empty record: zero id and amounts, empty strings, and a placeholder
       * date that the queries below read as an end date not yet set.
       */
      public long id=0;
      public String sifra="";
      public NorverioDFP mpcena = new NorverioDFP(0D);
      public NorverioDFP mpcena_akcijska = new NorverioDFP(0D);
      public Date datum_akcije_od = Date.valueOf("1900-01-01");
      public Date datum_akcije_do = Date.valueOf("1900-01-01");
      public boolean vazeci = true;
      public String slike = "";
      public String zvuk = "";
      public String video = "";
      /**
       * Starts as the operating-system login name; the constructor may replace it with the current
       * group's user.
       */
      public String username = USER_NAME;
      public Timestamp ts = new Timestamp(0);
      public String host = "";
      public boolean aktivan=true;
      public String magacini = "";

   } 
   /**
    * Filled by rsToData and read by insertData; the lookup methods overwrite it in place and leave
    * it untouched when nothing matches.
    */
   public Row data;
   private Connection conn;
   private ResultSet rs = null;
   private String sema;
   
   /**
    * Column labels in result-set order; toString prints only these columns and prints nothing
    * while this is null.
    */
   public String[] colName = null;
   public int[] colType = null;
   
   public static final String USER_NAME = System.getProperty("user.name");
   
   Class rowClass;
   
   @SuppressWarnings("unchecked")
   public Artikli_maloprodaja_akcijaTable(Connection conn, String sema) {
      data = new Row();
      this.conn = conn;
      this.sema = sema;
      rowClass = Row.class;
      // korisnicko ime iz tekuce grupe, ako je dostupna
      try {
         // Reads the current group from the application's main fields. Any failure, including a
         // missing entry or a null result, is swallowed and the login name stays.
         NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
         data.username = agi.getImeKorisnika();
      } catch (Throwable e) {
      }
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public void rsToData(ResultSet rs) throws SQLException {
      // Metadata is read only on first use or when a different ResultSet arrives. Calling again
      // with the same set, row after row, reuses the cached labels and types.
      if(colName == null || this.rs != rs) {
         try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];
            for(int i = 1; i <= cols; i++) {
               colName[i - 1] = rsmd.getColumnLabel(i);
               colType[i - 1] = rsmd.getColumnType(i);
            }
            this.rs = rs;
         } catch(SQLException ex) {
            colName = null;
            colType = null;
         }
      }
      try {
         int cols = colName.length;
         for(int i = 1; i <= cols; i++) {
            String cn = colName[i -1];
            // Columns are matched by label, so a query must return these exact names. Unknown
            // labels are skipped, and fields whose columns are absent from the set keep their
            // previous values.
            if(cn.equals("id")) data.id = rs.getLong(i);
            else if(cn.equals("sifra")) data.sifra = rs.getString(i);
            else if(cn.equals("mpcena")) data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
            else if(cn.equals("mpcena_akcijska")) data.mpcena_akcijska = new NorverioDFP(rs.getBigDecimal(i));
            else if(cn.equals("datum_akcije_od")) data.datum_akcije_od = rs.getDate(i);
            else if(cn.equals("datum_akcije_do")) data.datum_akcije_do = rs.getDate(i);
            else if(cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
            else if(cn.equals("slike")) data.slike = rs.getString(i);
            else if(cn.equals("zvuk")) data.zvuk = rs.getString(i);
            else if(cn.equals("video")) data.video = rs.getString(i);
            else if(cn.equals("username")) data.username = rs.getString(i);
            else if(cn.equals("ts")) data.ts = rs.getTimestamp(i);
            else if(cn.equals("host")) data.host = rs.getString(i);
            else if(cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
            else if(cn.equals("magacini")) data.magacini = rs.getString(i);
         }
      } catch(SQLException ex) {
         throw ex;
      }
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public long insertData() throws SQLException {
      CallableStatement insProc = null;
      long id = 0;
      try {
         // Placeholder 1 is the function's BIGINT result. Parameters 2 to 16 follow the Row field
         // order with the schema name first; id is not sent.
         insProc = conn.prepareCall("{? = call norverio.artikli_maloprodaja_akcija_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
         insProc.registerOutParameter(1, Types.BIGINT);
         insProc.setString(2, sema);
         insProc.setString(3, data.sifra);
         insProc.setBigDecimal(4, data.mpcena.BigDecimalValue());
         insProc.setBigDecimal(5, data.mpcena_akcijska.BigDecimalValue());
         insProc.setDate(6, data.datum_akcije_od);
         insProc.setDate(7, data.datum_akcije_do);
         insProc.setBoolean(8, data.vazeci);
         insProc.setString(9, data.slike);
         insProc.setString(10, data.zvuk);
         insProc.setString(11, data.video);
         insProc.setString(12, data.username);
         // The ts slot receives a literal 0; data.ts is not sent.
         insProc.setLong(13, 0);
         insProc.setString(14, data.host);
         insProc.setBoolean(15, data.aktivan);
         insProc.setString(16, data.magacini);
         insProc.execute();
         // The new id is not written back into data.id, so callers must take it from the return
         // value.
         id = insProc.getLong(1);
      } catch(SQLException ex) {
         throw ex;
      } finally {
         // Closes the call even when execute throws; the exception still reaches the caller.
         if(insProc != null) insProc.close();
         insProc = null;
      }
      return id;
   }
   
   @Override
   public String toString() {
      // Before any rsToData call no columns are known, so the result is an empty string.
      if(colName == null) return "";
      StringBuilder sb = new StringBuilder();
      for(int i = 0; i < colName.length; i++) {
         String cn = colName[i];
         String v = "";
          if(cn.equals("id")) v = String.valueOf(data.id);
          else if(cn.equals("sifra")) v = data.sifra;
          else if(cn.equals("mpcena")) v = data.mpcena.toString();
          else if(cn.equals("mpcena_akcijska")) v = data.mpcena_akcijska.toString();
          else if(cn.equals("datum_akcije_od")) v = String.valueOf(data.datum_akcije_od);
          else if(cn.equals("datum_akcije_do")) v = String.valueOf(data.datum_akcije_do);
          else if(cn.equals("vazeci")) v = String.valueOf(data.vazeci);
          else if(cn.equals("slike")) v = data.slike;
          else if(cn.equals("zvuk")) v = data.zvuk;
          else if(cn.equals("video")) v = data.video;
          else if(cn.equals("username")) v = data.username;
          else if(cn.equals("ts")) v = String.valueOf(data.ts);
          else if(cn.equals("host")) v = data.host;
          else if(cn.equals("aktivan")) v = String.valueOf(data.aktivan);
          else if(cn.equals("magacini")) v = data.magacini;
          // Each column is written as name=value followed by a space. For example, a two-column
          // set gives "id=5 sifra=A1 " and then a newline.
          sb.append(cn).append("=").append(v).append(" ");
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
   public boolean isNumeric() {
      return false;
   }
   
   @Override
   public boolean isAlpha() {
      return false;
   }
   
   @Override
   public boolean isAlphaNumeric() {
      // Codes for this table are reported as alphanumeric, neither purely numeric nor purely
      // alphabetic.
      return true;
   }
   
   //vraca akcijsku cenu sifre za dati datum
   public NorverioDFP getAkcijskaCenaNaDan(String artikal, Date datum) throws Exception{
	   // Only the schema and the placeholder date are formatted into the SQL text; the code and
	   // day are bound parameters. A row matches if it is active and valid, starts on or before
	   // datum, and either keeps the placeholder end date or ends on or after datum. For example,
	   // a promotion that started earlier with no end set matches for any later datum.
	   String query = String.format("SELECT mpcena_akcijska as cena FROM %s.artikli_maloprodaja_akcija WHERE aktivan AND vazeci and sifra = ? "
			   									+ "  and datum_akcije_od <=? "
			   									+ "  and (datum_akcije_do = '%s' or datum_akcije_do>=?)", sema, "1900-01-01");

	   PreparedStatement pstmt = null;
	   ResultSet rSet = null;
	   try {
		   pstmt = conn.prepareStatement(query);
		   pstmt.setString(1, artikal);
		   pstmt.setDate(2, datum);
		   pstmt.setDate(3, datum);
		   rSet = pstmt.executeQuery();
		   // Only the first returned row is used. The query has no ORDER BY, so with overlapping
		   // promotions the database decides which price comes back.
		   if (rSet.next()){
			   return new NorverioDFP(rSet.getBigDecimal("cena"));
		   }else{
			   // null means no promotional price on that day; the finally block still closes both
			   // resources.
			   return null;	 
		   }
	    } catch(Exception e){
	       throw e;
	    } finally {
	        AL.closeResultSet(rSet);
	        if (pstmt != null) pstmt.close();
	    }
   }
   
  /**
   * Vraca da li postoji nezavrsena akcija za uneti artikal
   * @param artikal
   * @return
   */
   public boolean daLiPostojiNezavrsenaAkcija(String artikal){
	   boolean postoji = false;
       // Any active, valid row for the code whose end date is still the placeholder counts as
       // unfinished. SQL errors are logged and reported as false.
       String query = String.format("SELECT * FROM %s.artikli_maloprodaja_akcija WHERE aktivan AND vazeci "
       		+ "  and sifra = ? "
       		+ "  and datum_akcije_do ='%s'  ", sema, "1900-01-01");

       PreparedStatement stmt = null;
       ResultSet rset = null;
       try {
    	   stmt = conn.prepareStatement(query);
    	   stmt.setString(1, artikal);
           rset = stmt.executeQuery();
           if(rset.next()) {
           	    postoji = true;
           } else {
           	postoji = false;
           }
       } catch(SQLException e) {
           AL.logException(e);
       } finally {
           zatvori(rset, stmt);
       }
       return postoji;
   }
   
  /**
   * Vraca da li postoji zavrsena akcija za uneti artikal
   * @param artikal
   * @return
   */
   public boolean daLiPostojiZavrsenaAkcija(String artikal){
	   boolean postoji = false;
       // Mirrors the previous check: any active, valid row whose end date differs from the
       // placeholder counts as finished.
       String query = String.format("SELECT * FROM %s.artikli_maloprodaja_akcija WHERE aktivan AND vazeci "
       		+ "  and sifra = ? "
       		+ "  and datum_akcije_do <>'%s'  ", sema, "1900-01-01");

       PreparedStatement stmt = null;
       ResultSet rset = null;
       try {
    	   stmt = conn.prepareStatement(query);
    	   stmt.setString(1, artikal);
           rset = stmt.executeQuery();
           if(rset.next()) {
           	    postoji = true;
           } else {
           	postoji = false;
           }
       } catch(SQLException e) {
           AL.logException(e);
       } finally {
           zatvori(rset, stmt);
       }
       return postoji;
   }
   
	/**
	 * Prebacuje u data poslednju otvorenu akciju, ukoliko ne postoji data ostaje nepromenjen
	 */
	public void getPoslednjaNezavrsenaAkcija(String artikal){
		    
        // Of the open-ended rows for the code, this picks the one with the latest start date.
        String query = String.format("SELECT * FROM %s.artikli_maloprodaja_akcija "
        												+ "WHERE aktivan AND vazeci "
        	       		                                + "  and sifra = ? "
        	       		                                + "  and datum_akcije_do ='%s' "
        	       		                                + "order by datum_akcije_od desc limit 1", sema, "1900-01-01");
			
			PreparedStatement stmt = null;
			ResultSet rset = null;
			try {
			  stmt = conn.prepareStatement(query);
			  stmt.setString(1, artikal);
			 rset = stmt.executeQuery();
			 // rsToData gets a fresh result set here, so column metadata is re-read. With no row
			 // or an SQL error, data keeps what it held.
			 if(rset.next()) {
			 	    rsToData(rset);
			 }
			} catch(SQLException e) {
			 AL.logException(e);
			 } finally {
			 zatvori(rset, stmt);
			 }
		}
  
	  public void getPoslednjaZavrsenaAkcija(String artikal){
		    
	        // Among rows with a real end date, this takes the one ending last; data is updated
	        // only if one exists.
	        String query = String.format("SELECT * FROM %s.artikli_maloprodaja_akcija "
	        												+ "WHERE aktivan AND vazeci "
	        	       		                                + "  and sifra = ? "
	        	       		                                + "  and datum_akcije_do <>'%s' "
	        	       		                                + "order by datum_akcije_do desc limit 1", sema, "1900-01-01");
				
				PreparedStatement stmt = null;
				ResultSet rset = null;
				try {
				  stmt = conn.prepareStatement(query);
				  stmt.setString(1, artikal);
				 rset = stmt.executeQuery();
				 if(rset.next()) {
				 	    rsToData(rset);
				 }
				} catch(SQLException e) {
				 AL.logException(e);
				 } finally {
				 zatvori(rset, stmt);
				 }
			}

	  public void getAkcijskaCenovnikId(Long id){
		    
	        // The id is formatted into the SQL text rather than bound, so a plain Statement is
	        // used instead of a prepared one.
	        String query = String.format("SELECT * FROM %s.artikli_maloprodaja_akcija "
	        	       		                                + "WHERE id = '%d' "
	        	       		                                + "limit 1", sema, id);
				
				Statement stmt = null;
				ResultSet rset = null;
				try {
				  stmt = conn.createStatement();
				 rset = stmt.executeQuery(query);
				 if(rset.next()) {
				 	    rsToData(rset);
				 }
				} catch(SQLException e) {
				 AL.logException(e);
				 } finally {
				 zatvori(rset, stmt);
				 }
			}

	/**
	 * Closes the result set and the statement independently, so a failure on the first still lets
	 * the second close. Errors are logged, not thrown.
	 */
	private void zatvori(ResultSet rset, Statement stmt) {
		try { if(rset != null) rset.close(); } catch(SQLException e) { AL.logException(e); }
		try { if(stmt != null) stmt.close(); } catch(SQLException e) { AL.logException(e); }
	}
}
