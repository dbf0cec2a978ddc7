/*
 * Maps records of the prosecan_ld table between JDBC and the inner Row, which holds amounts, rates
 * and bookkeeping fields. Reading goes through rsToData, which caches the column labels of the
 * current ResultSet and copies each matching column into data. getProsLDzaMesec and
 * getPoslednjaOsnovnaCenaRada build their queries against the schema held in sema. Writing goes
 * through insertData, which passes the fields of data to the stored function
 * norverio.prosecan_ld_insert and returns its BIGINT result. toString prints only the columns
 * cached by the last rsToData call, so it yields an empty string until a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Prosecan_ldTable implements NorverioTable {

	/**
	 * Holds one record. insertData sends the defaults below for any field nobody set: zero
	 * amounts, empty strings, true flags and a fixed placeholder date. Because Row is a non-static
	 * inner class, it can only be created through an enclosing Prosecan_ldTable.
	 */
	public class Row {
		public long id = 0;
		public Date datum_mesec = java.sql.Date.valueOf("1900-01-01");
		public NorverioDFP iznos = new NorverioDFP(0.0);
		public String status = "";
		public Date datum_statusa = java.sql.Date.valueOf("1900-01-01");
		public String napomena = "";
		public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
		/**
		 * Starts as the JVM user.name captured in USER_NAME; the constructor and setUsername may
		 * replace it.
		 */
		public String username = Prosecan_ldTable.USER_NAME;
		/**
		 * Epoch-zero value; insertData does not pass this field and sends 0 in its position
		 * instead.
		 */
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public NorverioDFP iznos_topli_obrok = new NorverioDFP(0.0);
		public long obracunski_sati = 0;
		public NorverioDFP neoporezivi_iznos = new NorverioDFP(0.0);
		public NorverioDFP minimalna_zarada = new NorverioDFP(0.0);
		public NorverioDFP najniza_osnovica_dop = new NorverioDFP(0.0);
		public NorverioDFP najvisa_osnovica_dop = new NorverioDFP(0.0);
		public NorverioDFP osnovna_cena_rada = new NorverioDFP(0.0);
		public NorverioDFP procenat_minuli_rad = new NorverioDFP(0.0);
		public NorverioDFP cena_rada_slob_sati = new NorverioDFP(0.0);
		public NorverioDFP besp_pomoc = new NorverioDFP(0.0);
	}

	/**
	 * The connection is stored for later queries and inserts, and this class never closes it. sema
	 * is written into query text and passed as the insert function's first argument.
	 */
	public Prosecan_ldTable(Connection conn, String sema) {
		this.data = new Row();
		this.conn = conn;
		this.sema = sema;
		this.rowClass = Row.class;
		try {
			// Any failure here is swallowed, including a missing or non-NorverioGroupInfo main field,
			// so construction never fails for this reason.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			// When the lookup works, the user name from the tekucagrupa group info replaces the
			// USER_NAME default for rows inserted later.
			this.data.username = agi.getImeKorisnika();
		} catch (Throwable th) {
		}
	}

	/**
	 * Copies the current row of rs into data by matching column labels exactly, case included,
	 * against Row field names. Unknown labels are skipped, and fields with no column keep their
	 * previous values, so a narrow SELECT leaves the rest of data as it was. The caller must
	 * already have positioned rs on a row. SQL NULL follows JDBC rules: strings, dates and
	 * timestamps become null, getLong gives 0 and getBoolean gives false.
	 */
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
		// Label metadata is read again only for a different ResultSet object, so repeated calls
		// while iterating one rs reuse colName and colType.
		if(this.colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				this.colName = new String[cols];
				this.colType = new int[cols];
				for(int i = 1; i <= cols; i++) {
					this.colName[i-1] = rsmd.getColumnLabel(i);
					this.colType[i-1] = rsmd.getColumnType(i);
				}
				// Kept by reference so that the next call with the same ResultSet skips the
				// metadata step.
				this.rs = rs;
			} catch (java.sql.SQLException ex) {
				this.colName = null;
				this.colType = null;
			}
		}
		try {
			int cols = colName.length;
			// JDBC columns are 1-based while colName is 0-based, hence i-1 for the label and i for
			// the getter.
			for(int i = 1; i <= cols; i++) {
				// A label that occurs twice, for example from a join, hits the same branch twice,
				// and the later column overwrites the earlier one.
				String cn = colName[i-1];
				if(cn.equals("id"))
					data.id = rs.getLong(i);
				else
				if(cn.equals("datum_mesec"))
					data.datum_mesec = rs.getDate(i);
				else
				if(cn.equals("iznos"))
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("status"))
					data.status = rs.getString(i);
				else
				if(cn.equals("datum_statusa"))
					data.datum_statusa = rs.getDate(i);
				else
				if(cn.equals("napomena"))
					data.napomena = rs.getString(i);
				else
				if(cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);
                else
				if(cn.equals("slike"))
					data.slike = rs.getString(i);
                else
				if(cn.equals("zvuk"))
					data.zvuk = rs.getString(i);
                else
				if(cn.equals("video"))
				data.video = rs.getString(i);
				else
				if(cn.equals("username"))
					data.username = rs.getString(i);
				else
				if(cn.equals("ts"))
					data.ts = rs.getTimestamp(i);
				else
				if(cn.equals("host"))
					data.host = rs.getString(i);
				else
				if(cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
				else
				if(cn.equals("iznos_topli_obrok"))
					data.iznos_topli_obrok = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("obracunski_sati"))
					data.obracunski_sati = rs.getLong(i);
				else
				if(cn.equals("neoporezivi_iznos"))
					data.neoporezivi_iznos = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("minimalna_zarada"))
					data.minimalna_zarada = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("najniza_osnovica_dop"))
					data.najniza_osnovica_dop = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("najvisa_osnovica_dop"))
					data.najvisa_osnovica_dop = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("osnovna_cena_rada"))
					data.osnovna_cena_rada = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("procenat_minuli_rad"))
					data.procenat_minuli_rad = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("cena_rada_slob_sati"))
					data.cena_rada_slob_sati = new NorverioDFP(rs.getBigDecimal(i));
				else
				if(cn.equals("besp_pomoc"))
					data.besp_pomoc = new NorverioDFP(rs.getBigDecimal(i));
			}
		} catch(java.sql.SQLException ex) {
			// Rethrown unchanged; data may already hold values from the columns read before the
			// failing one.
			throw ex;
		}
	}

	/**
	 * Returns the BIGINT the insert function yields. data.id is not set from that value, and
	 * neither data.id nor data.ts is passed.
	 */
	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc = null;
		long id = 0;
		try {
		  // One BIGINT result plus 24 arguments; the order below must match the parameter list of
		  // norverio.prosecan_ld_insert.
		  insProc = conn.prepareCall("{? = call norverio.prosecan_ld_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		  // Index 1 is the function result, so the input arguments start at index 2.
		  insProc.registerOutParameter(1,java.sql.Types.BIGINT);
		  // The schema name travels as an argument, while the call text itself is fixed to the
		  // norverio schema.
		  insProc.setString(2,sema);
		  insProc.setDate(3,data.datum_mesec);
		  insProc.setBigDecimal(4,data.iznos.BigDecimalValue());
		  insProc.setString(5,data.status);
		  insProc.setDate(6,data.datum_statusa);
		  insProc.setString(7,data.napomena);
		  insProc.setBoolean(8,data.vazeci);
          insProc.setString(9,data.slike);
          insProc.setString(10,data.zvuk);
          insProc.setString(11,data.video);
		  insProc.setString(12,data.username);
		  // A literal 0 fills the position where ts sits in Row order.
		  insProc.setLong(13,0);
		  insProc.setString(14,data.host);
		  insProc.setBoolean(15,data.aktivan);
		  insProc.setBigDecimal(16,data.iznos_topli_obrok.BigDecimalValue());
		  insProc.setLong(17,data.obracunski_sati);
		  insProc.setBigDecimal(18,data.neoporezivi_iznos.BigDecimalValue());
		  insProc.setBigDecimal(19,data.minimalna_zarada.BigDecimalValue());
		  insProc.setBigDecimal(20,data.najniza_osnovica_dop.BigDecimalValue());
		  insProc.setBigDecimal(21,data.najvisa_osnovica_dop.BigDecimalValue());
		  insProc.setBigDecimal(22,data.osnovna_cena_rada.BigDecimalValue());
		  insProc.setBigDecimal(23,data.procenat_minuli_rad.BigDecimalValue());
		  insProc.setBigDecimal(24,data.cena_rada_slob_sati.BigDecimalValue());
		  insProc.setBigDecimal(25,data.besp_pomoc.BigDecimalValue());
		  insProc.execute();
		  // Read only after execute succeeds; if execute throws, the SQLException propagates and
		  // no id is returned.
		  id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
		  throw ex;
		} finally {
			// Closed on both success and failure; the Connection stays open.
			if(insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}

	/**
	 * Builds space-separated name=value pairs for the columns of the last ResultSet, in its column
	 * order, ending with a newline. For columns id and status holding 7 and A, the result is id=7
	 * status=A, with a space after each pair. A label that matches no field prints with an empty
	 * value, and a null String field prints as null.
	 */
	public String toString() {
		// Stays empty until rsToData has cached labels, and again after a metadata failure has
		// cleared them.
		if(this.colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < this.colName.length; i++) {
			String cn = this.colName[i];
			String v = "";
			if(cn.equals("id"))
				v = String.valueOf(data.id);
			else
			if(cn.equals("datum_mesec"))
				v = String.valueOf(data.datum_mesec);
			else
			if(cn.equals("iznos"))
				v = data.iznos.toString();
			else
			if(cn.equals("status"))
				v = data.status;
			else
			if(cn.equals("datum_statusa"))
				v = String.valueOf(data.datum_statusa);
			else
			if(cn.equals("napomena"))
				v = data.napomena;
			else
			if(cn.equals("vazeci"))
				v = String.valueOf(data.vazeci);
			else
			if(cn.equals("slike"))
				v = data.slike;
			else
			if(cn.equals("zvuk"))
				v = data.zvuk;
			else
			if(cn.equals("video"))
				v = data.video;
			else
			if(cn.equals("username"))
				v = data.username;
			else
			if(cn.equals("ts"))
				v = String.valueOf(data.ts);
			else
			if(cn.equals("host"))
				v = data.host;
			else
			if(cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			else
			if(cn.equals("iznos_topli_obrok"))
				v = String.valueOf(data.iznos_topli_obrok);
			else
			if(cn.equals("obracunski_sati"))
				v = String.valueOf(data.obracunski_sati);
			else
			if(cn.equals("neoporezivi_iznos"))
				v = data.neoporezivi_iznos.toString();
			else
			if(cn.equals("minimalna_zarada"))
				v = data.minimalna_zarada.toString();
			else
			if(cn.equals("najniza_osnovica_dop"))
				v = data.najniza_osnovica_dop.toString();
			else
			if(cn.equals("najvisa_osnovica_dop"))
				v = data.najvisa_osnovica_dop.toString();
			else
			if(cn.equals("osnovna_cena_rada"))
				v = data.osnovna_cena_rada.toString();
			else
			if(cn.equals("procenat_minuli_rad"))
				v = data.procenat_minuli_rad.toString();
			else
			if(cn.equals("cena_rada_slob_sati"))
				v = data.cena_rada_slob_sati.toString();
			else
			if(cn.equals("besp_pomoc"))
				v = data.besp_pomoc.toString();
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Changes the username that the next insertData call sends.
	 */
	public void setUsername(String username) {
		this.data.username = username;
	}

	/**
	 * Returns -1 for this table, where ProstorijeTable reports 4.
	 */
	public int getSifraLength() {
		return -1;
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isAlpha() {
		return false;
	}

	/**
	 * Of the three type flags, only this one returns true.
	 */
	public boolean isAlphaNumeric() {
		return true;
	}

	/**
	 * Replaced only in the constructor. rsToData and insertData share this one Row, so reading a
	 * row and then inserting sends the values just read, apart from id and ts.
	 */
	public Row data;

	private java.sql.Connection conn;

	/**
	 * Last ResultSet whose labels were cached; rsToData compares against it by reference.
	 */
	private java.sql.ResultSet rs = null;

	/**
	 * Written directly into the text of the lookup queries and passed as the first argument of the
	 * insert function.
	 */
	private String sema;

	/**
	 * 0-based labels of the last ResultSet; both rsToData and toString iterate over them.
	 */
	public String[] colName = null;

	/**
	 * java.sql.Types codes, index for index with colName.
	 */
	public int[] colType = null;

	/**
	 * Read once, when the class is initialised, from the JVM user.name property, and used as the
	 * default username of every new Row.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

	/**
	 * Returns osnovna_cena_rada from the active, valid row with the newest datum_mesec and leaves
	 * data unchanged. For example, two qualifying months with rates 100 and then 120 yield 120. If
	 * no row qualifies, it throws SQLException with SQLState notfnd.
	 */
	public NorverioDFP getPoslednjaOsnovnaCenaRada() throws Exception {
	    NorverioDFP retVal = NorverioDFP.NULA;
        // uzimamo podatke iz PROSECAN_LD
	    String query = String.format("select osnovna_cena_rada from %s.prosecan_ld where aktivan and vazeci order by datum_mesec desc limit 1",this.sema);
	    java.sql.ResultSet rset = null;
	    try {
	        rset = AL.executeQuery(conn,query);
	        if(!rset.next()) {
	            throw new java.sql.SQLException("Ne postoje podaci za prosečan LD","notfnd");
	        }
            retVal = new NorverioDFP(rset.getBigDecimal("osnovna_cena_rada"));
	    } catch (Exception e) {
	        throw e;
	    } finally {
	        // Closes the result set whether the lookup succeeded, found nothing or failed.
	        AL.closeResultSet(rset);
	    }
	    return retVal;
	}

    /**
     * Loads into data the active, valid row whose datum_mesec is the latest on or before the given
     * date. With rows for January and March, asking for February loads January and asking for
     * March loads March. If nothing qualifies, it throws SQLException with SQLState notfnd.
     */
    public void getProsLDzaMesec(java.sql.Date datum_mesec) throws Exception {
        // uzimamo podatke iz PROSECAN_LD
        String query = String.format("select * from %s.prosecan_ld where aktivan and vazeci and datum_mesec<='%s' order by datum_mesec desc limit 1",this.sema,NorverioDate.ansiDate(datum_mesec));
        java.sql.ResultSet rset = null;
        try {
            rset = AL.executeQuery(conn,query);
            if(!rset.next()) {
                throw new java.sql.SQLException("Ne postoje podaci za prosečan LD datum<="+NorverioDate.ansiDate(datum_mesec),"notfnd");
            }
            // Because the query selects every column, each Row field that has a matching column is
            // overwritten.
            this.rsToData(rset);
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
    }

}
