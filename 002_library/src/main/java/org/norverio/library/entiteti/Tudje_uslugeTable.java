/*
 * Maps rows of the schema-qualified tudje_usluge table onto one mutable Row held in data, and
 * writes that row back through a stored insert function. Lookups by code or by id run a query,
 * move to the first row and hand it to rsToData. rsToData learns the column labels from the
 * result's metadata and copies each known column into data. toString reads the same cached labels,
 * so it prints nothing until a row has been loaded. The username comes from the current group's
 * user when one can be read, otherwise from the JVM's user.name property.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Tudje_uslugeTable implements NorverioTable {
	/**
	 * Single current row used by every method here: loads overwrite its fields, insertData reads
	 * them, and nothing resets fields between loads.
	 */
	public Row data;  //mora biti public

	private Connection conn;

	//kolone sa resultseta kroz metadata
	private ResultSet rs = null;  

	private String sema;
	public String[] colName = null; //column names
	public int[] colType = null;  //column types

	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

	public Tudje_uslugeTable(Connection conn, String sema) {
		data = new Row();

		this.conn = conn;
		this.sema = sema;

		rowClass = Row.class;
		
		try {
			// Any failure here is caught, including a null or wrong-typed group that makes the
			// cast or the call throw, so construction still succeeds with the user.name default.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
			//bez tekuce grupe ostaje podrazumevani korisnik
		}
	}

	public class Row {
	    public long id = 0;
	    public String sifra = "";
	    public String naziv = "";
	    public String skrnaziv = "";
	    public String tarifa = "";
	    public boolean vazeci = true;
	    public String slike = "";
	    public String zvuk = "";
	    public String video = "";
	    public String username = USER_NAME;
	    public Timestamp ts = new Timestamp(0);
	    public String host = "";
	    public boolean aktivan = true;
	}

	
	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is read once per result set, so later rows of the same result set reuse the
		// label arrays, while a new result set triggers a rebuild even for the same query.
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
								
				for (int i = 1; i <= cols; i++) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				//ignorisem metadatu
				colName = null;
				colType = null;
			}
		}

		try {
			int cols = colName.length;
			for (int i = 1; i <= cols; i++ ) {
				String cn = colName[i-1];

		      // Labels not listed here are skipped, and Row fields whose label is absent keep
		      // their previous values; a result with only id and naziv leaves sifra as it was.
		      // Values come from the row the cursor is on, so the caller must already have
		      // advanced it with next().
		      if (cn.equals("id")) data.id = rs.getLong(i);
		      else if (cn.equals("sifra")) data.sifra = rs.getString(i);
		      else if (cn.equals("naziv")) data.naziv = rs.getString(i);
		      else if (cn.equals("skrnaziv")) data.skrnaziv = rs.getString(i);
		      else if (cn.equals("tarifa")) data.tarifa = rs.getString(i);
		      else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
		      else if (cn.equals("slike")) data.slike = rs.getString(i);
		      else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
		      else if (cn.equals("video")) data.video = rs.getString(i);
		      else if (cn.equals("username")) data.username = rs.getString(i);
		      else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
		      else if (cn.equals("host")) data.host = rs.getString(i);
		      else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);

			}
		} catch (SQLException ex){
			throw ex;
		}

	}


	//vraca id novog zapisa
	public long insertData()
	throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			// Slot 1 receives the new id as a BIGINT; slots 2 to 14 carry the schema name and then
			// the row fields in Row order, and data.id is not sent.
			insProc = conn.prepareCall("{? = call norverio.tudje_usluge_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setString(5, data.skrnaziv);
			insProc.setString(6, data.tarifa);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			// A literal 0 goes in the slot between username and host, where the Row order places
			// ts, instead of data.ts.
			insProc.setLong(12, 0);
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);
			insProc.execute();
			// The id is only returned; data.id is left unchanged, so a caller that needs it must
			// store it.
			id = insProc.getLong(1);

		}
		catch (SQLException ex){
			throw ex;
		}
		finally {
			if (insProc != null) insProc.close();
			insProc = null;
		}

		return id;

	}

	public String toString() {
		if (colName == null) {
			//ako nije inicijalizovana za kolone
			return "";
		}

		StringBuffer sb = new StringBuffer();
		// Output follows the result set's column order as name=value plus a space and ends with a
		// newline; columns id 7 and sifra A1 give id=7 sifra=A1 followed by a space and the line
		// break.
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
		      if (cn.equals("id")) v = String.valueOf(data.id);
		      else if (cn.equals("sifra")) v = data.sifra;
		      else if (cn.equals("naziv")) v = data.naziv;
		      else if (cn.equals("skrnaziv")) v = data.skrnaziv;
		      else if (cn.equals("tarifa")) v = data.tarifa;
		      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
		      else if (cn.equals("slike")) v = data.slike;
		      else if (cn.equals("zvuk")) v = data.zvuk;
		      else if (cn.equals("video")) v = data.video;
		      else if (cn.equals("username")) v = data.username;
		      else if (cn.equals("ts")) v = data.ts.toString();
		      else if (cn.equals("host")) v = data.host;
		      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);

		    sb.append(cn+"="+v+" ");

		}
		sb.append("\n");

		return sb.toString();

	}
	
	public void setUsername(String username) { data.username = username; }

    
    public void getUslugaForSifra(String sifra) throws Exception {
        // The code is uppercased in Java and again by upper(?) in SQL, and only rows that are both
        // aktivan and vazeci qualify; sifra must be non-null because toUpperCase is called on it.
        String sqlQuery = String.format("SELECT * FROM  %s.tudje_usluge WHERE aktivan and vazeci and sifra=upper(?)", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra.toUpperCase()});
        try {
            // Only the first returned row is loaded into data; a missing code raises a plain
            // Exception whose message ends in notfnd.
            if (rset.next()) {
              rsToData(rset);
            } else {
              throw new Exception("Nepostoji tudja usluga '"+sifra+"' notfnd");
            }
            
        } finally {
           	AL.closeResultSet(rset);
        }	
	}
	    
    public void getUslugaForId(long id) throws Exception {
        // Unlike the lookup by code, this query has no aktivan or vazeci filter, so inactive and
        // invalid rows are found too.
        String sqlQuery = String.format("SELECT * FROM  %s.tudje_usluge WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
          stmt = conn.createStatement();
          rset = stmt.executeQuery(sqlQuery);
          if (rset.next()) {
            rsToData(rset);
          } else {
            throw new Exception("Nepostoji ID " + id + " notfnd");
          }
        }
        catch (SQLException e) {
          throw e;
        }
        finally {
          // The result set is closed before its statement, and close errors are swallowed so they
          // cannot replace an exception already thrown from the try block.
          if (rset != null) {
            try {
              rset.close();
              rset = null;
            }
            catch (Exception ignore) { }
          }
          if (stmt != null) {
            try {
              stmt.close();
              stmt = null;
            }
            catch (Exception ignore) { }
          }
        }
    }
	    
		/**
		 * Fixed answers to the NorverioTable contract that describe the code format: length -1,
		 * alphanumeric, neither numeric-only nor letters-only.
		 */
		public int getSifraLength() { return -1; }
		public boolean isNumeric() { return false; }
		public boolean isAlpha() { return false; }
		public boolean isAlphaNumeric() { return true; }
		
}
