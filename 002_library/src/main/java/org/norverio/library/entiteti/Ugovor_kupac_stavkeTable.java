/*
 * Loads and inserts customer contract items from the schema-qualified ugovor_kupac_stavke table,
 * each tying a customer, a contract code and an article to a rabat valid over a date range. The
 * item lookups bind their filters as parameters, take the first row of a newest-first ordering and
 * pass it to rsToData. rsToData copies columns into the Row held in data by their metadata labels.
 * The discount lookup reads only the rabat column and returns it without touching data. insertData
 * sends the fields of data to a stored function that returns the new id.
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

public class Ugovor_kupac_stavkeTable implements NorverioTable {
	/**
	 * Single current row read and written by every method except the discount lookup; loads
	 * overwrite fields but never reset ones missing from the result.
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

	public Ugovor_kupac_stavkeTable(Connection conn, String sema) {
		data = new Row();

		this.conn = conn;
		this.sema = sema;

		rowClass = Row.class;
		
		try {
			// Any failure, including a null or wrong-typed group that makes the cast or the call
			// throw, is caught and leaves the user.name default in place.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
			//bez tekuce grupe ostaje podrazumevani korisnik
		}
	}

	public class Row {
	    public long id = 0;
	    public String kupac = "";
	    public String sifra = "";
	    public String artikal = "";
	    public NorverioDFP rabat = new NorverioDFP(0.0);
	    /**
	     * The Row default date also acts as a marker in the queries below: as datum_do it means
	     * the item has no end, and as datum_od it marks items without a start date.
	     */
	    public java.sql.Date datum_od = Date.valueOf("1900-01-01");
	    public java.sql.Date datum_do = Date.valueOf("1900-01-01");
	    public String opis = "";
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
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
								
				for (int i = 1; i <= cols; i++) {
					// Labels are used rather than names, so a column alias in the SQL decides
					// which Row field gets the value.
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

		      // Unknown labels are ignored and Row fields without a matching column keep their old
		      // values. Values come from the current cursor row, so next() must already have been
		      // called.
		      if (cn.equals("id")) data.id = rs.getLong(i);
		      else if (cn.equals("kupac")) data.kupac = rs.getString(i);
		      else if (cn.equals("sifra")) data.sifra = rs.getString(i);
		      else if (cn.equals("artikal")) data.artikal = rs.getString(i);
		      else if (cn.equals("rabat")) data.rabat = new NorverioDFP(rs.getBigDecimal(i));
		      else if (cn.equals("datum_od")) data.datum_od = rs.getDate(i);
		      else if (cn.equals("datum_do")) data.datum_do = rs.getDate(i);
		      else if (cn.equals("opis")) data.opis = rs.getString(i);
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


	//rabat iz najnovije vazece stavke ugovora na datum otpreme, inace nula
	public NorverioDFP vratiRabatZaKupacArtikal(String kupac, String ugovor, String artikal,
										 Date datumOtpreme) throws
	SQLException, Exception {
				// The ugovor argument is bound to the sifra column. An item applies when it starts
				// on or before the shipment date and either ends on or after it or keeps the
				// default end date. An open-ended item with rabat 5 and a later-starting item with
				// rabat 8 that both cover the date give 8, because datum_od desc puts the later
				// start first.
				String sqlQuery = String.format("select rabat \n"+
						"from %s.ugovor_kupac_stavke \n" +
						"where aktivan and vazeci \n"+
						"      and kupac = ? \n" +
						"      and sifra = ? \n" +
						"      and artikal = ?\n" +
						"      and (datum_od <= ? and (datum_do >= ? or datum_do = '1900-01-01'))\n"+
						"order by datum_od desc, datum_do desc\n", sema) ;

			// Returned when no item matches, so the caller gets zero rather than null.
			NorverioDFP rabat = NorverioDFP.NULA;

			ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,
					new Object[]{kupac, ugovor, artikal, datumOtpreme, datumOtpreme});
			try {
				if (rset.next()) {
					rabat = new NorverioDFP(rset.getBigDecimal("rabat"));
				}
			} finally {
				AL.closeResultSet(rset);
			}
			return rabat;
	}

	//vazece stavke za kupac, ugovor i artikal sa postavljenim datumom od
	public boolean vratiArtikleZaKupacUgovor(String kupac, String ugovor, String artikal) throws SQLException, Exception {
		ResultSet rset = null;

				// Only items whose datum_od differs from the Row default are considered; the
				// newest start date, then the newest end date, is loaded into data and true is
				// returned. On false, data keeps whatever it held before.
				String sqlQuery = String.format("select * \n"+
						"from %s.ugovor_kupac_stavke \n" +
						"where aktivan and vazeci \n"+
						"      and kupac = ? \n" +
						"      and sifra = ? \n" +
						"      and artikal = ?\n" +
						"      and datum_od <>'1900-01-01'\n" +
						"order by datum_od desc, datum_do desc\n", sema) ;

			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{kupac, ugovor, artikal});
			try {
				if (rset.next()) {
					rsToData(rset);
				} else {
					return false;
				}
				return true;
			} finally {
				AL.closeResultSet(rset);
			}
	}

	public boolean vratiArtikleZaKupacUgovorDatumOdDo(String kupac, String ugovor, String artikal, java.sql.Date datumOd, java.sql.Date datumDo) throws SQLException, Exception {
		ResultSet rset = null;

				// Both dates must match exactly, so only items with these very bounds qualify; the
				// first is loaded, and false leaves data untouched.
				String sqlQuery = String.format("select * \n"+
						"from %s.ugovor_kupac_stavke \n" +
						"where aktivan and vazeci \n"+
						"      and kupac = ? \n" +
						"      and sifra = ? \n" +
						"      and artikal = ?\n" +
						"      and datum_od = ? and datum_do = ?\n" +
						"order by datum_od desc, datum_do desc\n", sema) ;

			rset = AL.executePreparedQuery(conn, sqlQuery,
					new Object[]{kupac, ugovor, artikal, datumOd, datumDo});
			try {
				if (rset.next()) {
					rsToData(rset);
				} else {
					return false;
				}
				return true;
			} finally {
				AL.closeResultSet(rset);
			}
	}

	
	//vraca id novog zapisa
	public long insertData()
	throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			// Slot 1 receives the new id as a BIGINT; slots 2 to 17 carry the schema name and then
			// the row fields in Row order, with rabat converted to BigDecimal and data.id not
			// sent.
			insProc = conn.prepareCall("{? = call norverio.ugovor_kupac_stavke_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.kupac);
			insProc.setString(4, data.sifra);
			insProc.setString(5, data.artikal);
			insProc.setBigDecimal(6, data.rabat.BigDecimalValue());
			insProc.setDate(7, data.datum_od);
			insProc.setDate(8, data.datum_do);
			insProc.setString(9, data.opis);
			insProc.setBoolean(10, data.vazeci);
			insProc.setString(11, data.slike);
			insProc.setString(12, data.zvuk);
			insProc.setString(13, data.video);
			insProc.setString(14, data.username);
			// A literal 0 goes in the slot between username and host, where the Row order places
			// ts, instead of data.ts.
			insProc.setLong(15, 0);
			insProc.setString(16, data.host);
			insProc.setBoolean(17, data.aktivan);
			insProc.execute();
			// The new id is only returned; data.id is not updated.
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

		StringBuilder sb = new StringBuilder();
		// Prints each cached column in result order as name=value plus a space, then a newline; an
		// empty string comes back before any row has been loaded.
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
		      if (cn.equals("id")) v = String.valueOf(data.id);
		      else if (cn.equals("kupac")) v = data.kupac;
		      else if (cn.equals("sifra")) v = data.sifra;
		      else if (cn.equals("artikal")) v = data.artikal;
		      else if (cn.equals("rabat")) v = data.rabat.toString();
		      else if (cn.equals("datum_od")) v = String.valueOf(data.datum_od);
		      else if (cn.equals("datum_do")) v = String.valueOf(data.datum_do);
		      else if (cn.equals("opis")) v = data.opis;
		      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
		      else if (cn.equals("slike")) v = data.slike;
		      else if (cn.equals("zvuk")) v = data.zvuk;
		      else if (cn.equals("video")) v = data.video;
		      else if (cn.equals("username")) v = data.username;
		      else if (cn.equals("ts")) v = String.valueOf(data.ts);
		      else if (cn.equals("host")) v = data.host;
		      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);

		    sb.append(cn).append("=").append(v).append(" ");

		}
		sb.append("\n");

		return sb.toString();

	}
	
	public void setUsername(String username) { data.username = username; }

    
		/**
		 * Fixed answers to the NorverioTable contract about the code format: length -1,
		 * alphanumeric only.
		 */
		public int getSifraLength() { return -1; }
		public boolean isNumeric() { return false; }
		public boolean isAlpha() { return false; }
		public boolean isAlphaNumeric() { return true; }
		
		
}
