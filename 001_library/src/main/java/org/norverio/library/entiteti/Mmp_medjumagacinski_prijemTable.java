/*
 * Maps rows of the mmp_medjumagacinski_prijem table, in the schema passed to the constructor, onto
 * one mutable Row held in data, and writes that Row back through a stored insert procedure. Reads
 * go through rsToData or rsToDataZaComboTreeTable: both cache the column labels and types of the
 * ResultSet they are given, then copy each recognized column into the field of the same name.
 * getMMPForSifra queries one active document number and passes its first row to rsToData.
 * insertData sends the current fields by position and returns the generated id. toString reuses
 * the cached column list, so it prints something only after a read has filled that list.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Mmp_medjumagacinski_prijemTable implements NorverioTable {
   /**
    * One record's values; the constructor gives every field a non-null default, so a Row that was
    * never read from the database has no null fields.
    */
   public class Row {
      public long id;
      public String brojdok;
      public String oblast;
      public String kategorija;
      public String brojnal;
      public boolean duguje;
      public String grupamsg;
      public String opis;
      public String mag_izdatnice;
      public java.sql.Date datdok;
      public java.sql.Time vremeprij;
      public NorverioDFP iznos;
      public String veza_izlaz;
      public String vezazapocet;
      public boolean vazeci;
      public String slike;
      public String zvuk;
      public String video;
      public String username;
      public java.sql.Timestamp ts;
      public String host;
      public boolean aktivan;
      public String intdok;
      public String potpisnik;
      public String publickey;
      public int datalen;
      public byte[] signature;
      public CommonDocs.MedjumagacinskiPrenosi tip_prenosa;
      public String veza;
      public String magacioner;
      public String sema_knjizenja;
      public Row() {
         id = 0;
         brojdok = "";
         oblast = "";
         kategorija = "";
         brojnal = "";
         duguje = true;
         grupamsg = "";
         opis = "";
         mag_izdatnice = "";
         // Date and time fields start at fixed values rather than null, and ts below starts at the
         // epoch instant (0 ms).
         datdok = java.sql.Date.valueOf("1900-01-01");
         vremeprij = java.sql.Time.valueOf("00:00:00");
         iznos = new NorverioDFP(0.0);
	 veza_izlaz = "";
	 vezazapocet = "";
	 vazeci = true;
	 slike = "";
	 zvuk = "";
	 video = "";
	 // username starts as the JVM's user.name; the table constructor then tries to replace it with
	 // the current group's user name.
	 username = USER_NAME;
	 ts = new java.sql.Timestamp(0);
	 host = "";
	 aktivan = true;
	  intdok = "";
	  potpisnik = "";
	  publickey = "";
	  datalen = 0;
	  signature = new byte[0];
	  // The default transfer type is looked up with getEnum from a fixed code; insertData calls
	  // getValue on this field.
	  tip_prenosa = CommonDocs.MedjumagacinskiPrenosi.getEnum("MR_MR");
	  
	veza = "";
	magacioner = "";
	sema_knjizenja = "";
      }
   }
       
        	/**
        	 * The single shared record that every read overwrites and insertData reads; callers
        	 * fill or read its fields directly.
        	 */
        	public Row data;

            private Connection conn;
            /**
             * The ResultSet whose metadata is cached in colName and colType; it is compared by
             * identity to decide when to rebuild the cache.
             */
            private  ResultSet rs = null;
   private String sema; 
   /**
    * Column labels of the last described ResultSet, in column order, so index 0 holds JDBC column
    * 1; null until the first successful read.
    */
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name");
   Class rowClass;
   /**
    * sema is formatted into the SQL text in getMMPForSifra and passed as the first input argument
    * in insertData.
    */
   public Mmp_medjumagacinski_prijemTable(Connection conn, String sema) {
      data = new Row();
      this.conn = conn;
      this.sema=sema;
      rowClass = Row.class;
	// The lookup of the current group's user is best effort: any Throwable, such as a missing
	// field or a failed cast, leaves the USER_NAME default in place.
	try {
    	    NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username=agi.getImeKorisnika();
	} catch(Throwable t) {}
   }


   @Override
   public void rsToData(ResultSet rs) throws SQLException {
      int cn;
	// Metadata is fetched only when nothing is cached or a different ResultSet arrives. Repeated
	// calls while iterating the same ResultSet reuse the arrays, so the labels are read once per
	// query, not once per row.
	if (colName == null || this.rs != rs) {
		try {
    		ResultSetMetaData rsmd = rs.getMetaData();
    		cn = rsmd.getColumnCount();
    		colName = new String[cn];
    		colType = new int[cn];
    		for (int i = 1; i <= cn; i++) {
        		// Labels rather than column names are used, so a query alias such as "x AS
        		// brojdok" still maps to brojdok.
        		colName[i-1] = rsmd.getColumnLabel(i);
        		colType[i-1] = rsmd.getColumnType(i);
    		}
    		// Stored only after every label was read, so a failed describe leaves this.rs
    		// unchanged and the next call describes again.
    		this.rs = rs;
		} catch (SQLException ex) {
    		colName = null;
    		colType = null;
		}
	}    

      try {
            cn = colName.length;
            // Labels are matched exactly and case-sensitively. Unknown labels are skipped, and
            // fields with no column keep their previous values, so a narrower SELECT leaves
            // earlier data in place.
            for (int i = 1; i <= cn; i++) {
              String cname = colName[i - 1];
              // iznos wraps the column's BigDecimal in a new NorverioDFP, and tip_prenosa is
              // converted from its stored string code through getEnum.
              if (cname.equals("id")) {data.id = rs.getLong(i);}
              else if (cname.equals("brojdok")) {data.brojdok = rs.getString(i);}
              else if (cname.equals("oblast")) {data.oblast = rs.getString(i);}
              else if (cname.equals("kategorija")) {data.kategorija = rs.getString(i);}
              else if (cname.equals("brojnal")) {data.brojnal = rs.getString(i);}
              else if (cname.equals("duguje")) {data.duguje = rs.getBoolean(i);}
              else if (cname.equals("grupamsg")) {data.grupamsg = rs.getString(i);}
              else if (cname.equals("opis")) {data.opis = rs.getString(i);}
              else if (cname.equals("mag_izdatnice")) {data.mag_izdatnice = rs.getString(i);}
              else if (cname.equals("datdok")) {data.datdok = rs.getDate(i);}
              else if (cname.equals("vremeprij")) {data.vremeprij = rs.getTime(i);}
              else if (cname.equals("iznos")) {data.iznos = new NorverioDFP(rs.getBigDecimal(i));}
	      else if (cname.equals("veza_izlaz")) {data.veza_izlaz = rs.getString(i);}
	      else if (cname.equals("vezazapocet")) {data.vezazapocet = rs.getString(i);}
	      else if (cname.equals("vazeci")) {data.vazeci = rs.getBoolean(i);}
	      else if (cname.equals("slike")) {data.slike = rs.getString(i);}
	      else if (cname.equals("zvuk")) {data.zvuk = rs.getString(i);}
	      else if (cname.equals("video")) {data.video = rs.getString(i);}
              else if (cname.equals("username")) {data.username = rs.getString(i);}
	      else if (cname.equals("ts")) {data.ts = rs.getTimestamp(i);}
	      else if (cname.equals("host")) {data.host = rs.getString(i);}
              else if (cname.equals("aktivan")) {data.aktivan = rs.getBoolean(i);}
	      else if (cname.equals("intdok")) {data.intdok = rs.getString(i);}
	      else if (cname.equals("potpisnik")) {data.potpisnik = rs.getString(i);}
	      else if (cname.equals("publickey")) {data.publickey = rs.getString(i);}
	      else if (cname.equals("datalen")) {data.datalen = rs.getInt(i);}
	      else if (cname.equals("signature")) {data.signature = rs.getBytes(i);}
	      else if (cname.equals("tip_prenosa")) {data.tip_prenosa = CommonDocs.MedjumagacinskiPrenosi.getEnum(rs.getString(i));}
	      else if ( cname.equals("veza") ) {data.veza = rs.getString(i);}
	      else if ( cname.equals("magacioner") ) {data.magacioner = rs.getString(i);}
	      else if (cname.equals("sema_knjizenja")) {data.sema_knjizenja = rs.getString(i);}
            }
        } catch (SQLException ex) {
      		throw ex;
   	}
	
   }

   // Reads the reduced column set (id, mmp, mmi) used by the combo tree table
   public void rsToDataZaComboTreeTable(ResultSet rs) throws SQLException {
      // Shares the colName and colType cache with rsToData, so switching between the two methods
      // on the same ResultSet does not read the metadata again.
      int cn;
	if (colName == null || this.rs != rs) {
		try {
    		ResultSetMetaData rsmd = rs.getMetaData();
    		cn = rsmd.getColumnCount();
    		colName = new String[cn];
    		colType = new int[cn];
    		for (int i = 1; i <= cn; i++) {
        		colName[i-1] = rsmd.getColumnLabel(i);
        		colType[i-1] = rsmd.getColumnType(i);
    		}
    		this.rs = rs;
		} catch (SQLException ex) {
    		colName = null;
    		colType = null;
		}
	}    

      try {
            cn = colName.length;
            for (int i = 1; i <= cn; i++) {
              String cname = colName[i - 1];
              // Column mmp fills brojdok and mmi fills veza_izlaz, while id keeps its own name;
              // every other field is left as it was.
              if (cname.equals("id")) {data.id = rs.getLong(i);}
              else if (cname.equals("mmp")) {data.brojdok = rs.getString(i);}
              else if (cname.equals("mmi")) {data.veza_izlaz = rs.getString(i);}
            }
        } catch (SQLException ex) {
      		throw ex;
   	}
	
   }



    /**
     * Sends data to the insert procedure and returns the id that the procedure gives back. The
     * procedure name is fixed to the norverio schema, and the working schema goes in as an argument.
     */
    public long insertData()
            throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 is the BIGINT return value and parameters 2 to 32 are inputs, so the
            // order of the set calls must match the procedure's argument order.
            insProc = this.conn.prepareCall(
                    "{? = call norverio.mmp_medjumagacinski_prijem_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.brojdok);
            insProc.setString(4,data.oblast);
            insProc.setString(5,data.kategorija);
            insProc.setString(6,data.brojnal);
            insProc.setBoolean(7,data.duguje);
            insProc.setString(8,data.grupamsg);
            insProc.setString(9,data.opis);
            insProc.setString(10,data.mag_izdatnice);
            insProc.setDate(11,data.datdok);
            insProc.setTime(12,data.vremeprij);
            insProc.setBigDecimal(13,data.iznos.BigDecimalValue());
	    insProc.setString(14,data.veza_izlaz);
	    insProc.setString(15,data.vezazapocet);
	    insProc.setBoolean(16,data.vazeci);
	    insProc.setString(17,data.slike);
	    insProc.setString(18,data.zvuk);
	    insProc.setString(19,data.video);
            insProc.setString(20,data.username);
	    // Parameter 21 takes a literal 0 at the position that matches ts in the field order;
	    // data.ts itself is not sent.
	    insProc.setLong(21,0);
	    insProc.setString(22,data.host);
	    insProc.setBoolean(23,data.aktivan);
	    insProc.setString(24,data.intdok);
            insProc.setString(25,data.potpisnik);
            insProc.setString(26, data.publickey);
            insProc.setInt(27, data.datalen);
            insProc.setBytes(28,data.signature);
            // The transfer type is sent as its string code via getValue, the reverse of the
            // getEnum lookup in rsToData.
            insProc.setString(29,data.tip_prenosa.getValue());
	    insProc.setString(30,data.veza);
	    insProc.setString(31,data.magacioner);
	    insProc.setString(32,data.sema_knjizenja);
            insProc.execute();
            // The new id is read from the return parameter after execute; it stays 0 only if the
            // call never reaches this line.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether or not execute threw, and any SQLException still
            // reaches the caller.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

   public String toString() {
      // Before any read has cached column labels there is nothing to print.
      if (colName == null) return "";
      StringBuffer sb = new StringBuffer();
      // Output follows the cached column order as "label=value " pairs, then a newline. For
      // example, columns id and brojdok holding 7 and A1 give "id=7 brojdok=A1 \n". Labels outside
      // the known set print with an empty value.
      for (int i = 0;i < colName.length;i++) {
		String cn = colName[i];
                String v = "";
      		if (cn.equals("id")) {v = String.valueOf(data.id);}
      		else if (cn.equals("brojdok")) {v =  data.brojdok;}
      		else if (cn.equals("oblast")) {v =  data.oblast;}
      		else if (cn.equals("kategorija")) {v =  data.kategorija;}
      		else if (cn.equals("brojnal")) {v =  data.brojnal;}
      		else if (cn.equals("duguje")) {v =  String.valueOf(data.duguje);}
      		else if (cn.equals("grupamsg")) {v =  data.grupamsg;}
                else if (cn.equals("opis")) {v = data.opis;}
                else if (cn.equals("mag_izdatnice")) {v = data.mag_izdatnice;}
      		else if (cn.equals("datdok")) {v = data.datdok.toString();}
                else if (cn.equals("vremeprij")) {v = data.vremeprij.toString();}
                else if (cn.equals("iznos")) {v = data.iznos.toString();}
	      	else if (cn.equals("veza_izlaz")) {v = data.veza_izlaz;}
	      	else if (cn.equals("vezazapocet")) {v = data.vezazapocet;}
	      	else if (cn.equals("vazeci")) {v =  String.valueOf(data.vazeci);}
	     	else if (cn.equals("slike")) {v =  data.slike;}
		else if (cn.equals("zvuk")) {v =  data.zvuk;}
	      	else if (cn.equals("video")) {v =  data.video;}
      		else if (cn.equals("username")) {v =  data.username;}
	      	else if (cn.equals("ts")) {v =  data.ts.toString();}
	      	else if (cn.equals("host")) {v =  data.host;}
      		else if (cn.equals("aktivan")) {v =  String.valueOf(data.aktivan);}
	      	else if (cn.equals("intdok")) {v =  data.intdok;}
	      	else if (cn.equals("potpisnik")) {v =  data.potpisnik;}
                else if (cn.equals("publickey")) {v = data.publickey;}
                else if (cn.equals("datalen")) {v = String.valueOf(data.datalen);}
                else if (cn.equals("signature")) {v = data.signature.toString();}
                else if (cn.equals("tip_prenosa")) {v = data.tip_prenosa.getValue();}
	      	else if (cn.equals("veza")) {v =  data.veza;}
	      	else if (cn.equals("magacioner")) {v =  data.magacioner;}
	      	else if (cn.equals("sema_knjizenja")) {v =  data.sema_knjizenja;}
                sb.append(cn + "=" + v + " ");
      }
      sb.append("\n");
      return sb.toString();
   }

    /**
     * The schema is formatted into the table name, while the document number is bound as a
     * parameter; only rows whose aktivan is true match.
     */
    public void getMMPForSifra(String brojDok) throws Exception  {
       String sqlQuery = String.format(
                 "SELECT * FROM  %s.mmp_medjumagacinski_prijem WHERE aktivan and brojdok =?",
                 sema);
        ResultSet rset=AL.executePreparedQuery(conn, sqlQuery, brojDok);
        try {
	  // No match raises an SQLException with SQLState "notfnd". Otherwise only the first row is
	  // loaded, even if several active rows share the number.
	  if (rset.next() == false) throw new SQLException("Nepostoji mmp_medjumagacinski_prijem '"+
                brojDok+"'","notfnd");		
	  rsToData(rset);
        } finally {
	   // The result set is closed on both the success path and the not-found path.
	   AL.closeResultSet(rset);
	}
   }
   /**
    * Replaces the user name that the next insertData sends.
    */
   public void setUsername(String newUsername) {
	   data.username=newUsername;
   }

   /**
    * The document key has no fixed length (-1) and is reported only as alphanumeric.
    */
   public int getSifraLength() { return -1; }
   public boolean isNumeric() { return false; }
   public boolean isAlpha() { return false; }
   public boolean isAlphaNumeric() { return true; }
}
