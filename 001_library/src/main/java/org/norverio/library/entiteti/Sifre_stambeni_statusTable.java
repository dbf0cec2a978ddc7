package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Pristup tabeli sifara stambenog statusa
 */
public class Sifre_stambeni_statusTable implements NorverioTable {
    /**
    * struktura u kojoj se nalaze podaci iz jednog reda tabele
    */
    public Row data;
    
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    
    /**
    * imena kolona iz result set-a, null dok se ne procita metadata
    */
    public String[] colName = null;
    

    /**
    * tipovi kolona iz SQL select naredbe
    */
    public int[] colType = null;
    /**
     * Read once when the class loads. Every new Row starts with this name unless the constructor
     * finds a current group.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;

    /**
    * struktura u kojoj se nalaze podaci iz jednog reda tabele STAMBENI_STATUS
    */
    public class Row 
    {
		/**
		* id reda
		*/
		public long id=0;

		/** Sifra statusa */
		public String sifra = "";
		
		/** Opis statusa */
		public String naziv = "";
		
		/** Napomena */
		public String napomena = "";
		
		/** BV */
		public boolean vazeci = true;
		
		/** Slike */
		public String slike = "";
		
		/** Zvuk */
		public String zvuk = "";
		
		/** Video */
		public String video = "";
		
		/**
		*  ime korisnika sa kog je promenjen red poslednji put 
		*/
		public String username = USER_NAME;
		
		/**
		*  vreme u kom je promenjen red
		*/
		public Timestamp ts = new Timestamp(0);
		
		/**
		*  ime racunara sa kog je promenjen red
		*/
		public String host = "";
		
		/**
		*  aktivan red
		*/
		public boolean aktivan=true;
		
		
    }
    
    
    /**
     * This class never closes c; insertData needs it open. s goes to the procedure as the first
     * argument on every insert.
     */
    public Sifre_stambeni_statusTable(Connection c, String s) 
    {
    	data = new Row();
    	conn = c;
    	sema = s;
		rowClass = Row.class;
    	// ima li tekuca grupa, ako nema ostaje system.username
		try{
            // Any failure here is swallowed, including a missing or wrongly typed group object, so
            // data.username stays USER_NAME.
            final NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
		}catch(Throwable t){}
	}
    
    /**
     * snima vrednosti iz tekuceg reda result set-a u Row struct
	 * 
     * @param rs result set sa kog se snimaju podaci
     * @exception SQLException
     */
    public void rsToData(final ResultSet rs) throws SQLException
    {
    	// snima imena i tipove kolona kad se promeni result set
    	if (colName == null || this.rs != rs)
    	{
    		// Metadata is read again only on the first call or when a different ResultSet object
    		// is passed. The check compares references, not contents.
    		try {
    			final ResultSetMetaData rsmd = rs.getMetaData();
				final int cols = rsmd.getColumnCount();
				
				colName = new String[cols];
				colType = new int[cols];
				for (int i=1; i<=cols; i++) {
					// Labels are used rather than names, so column aliases in the select must
					// match the field names below.
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
    		} catch (SQLException ex)
    		{
    			// this.rs is left unchanged here, so the next call tries to read the metadata
    			// again.
    			colName = null;
				colType = null;
    		}
    	}
    	
		// snima vrednosti dohvacene iz rs u data
		try
		{
			// JDBC columns start at 1 and the arrays at 0, hence i-1.
			final int cols = colName.length;
			
	    	for (int i=1; i<=cols; i++) {
	    		final String cn = colName[i-1];
	    	
		    	// Matching is exact and case-sensitive, and unknown columns are skipped. Fields
		    	// whose column is absent keep their previous values. SQL NULL gives null for
		    	// strings, 0 for id and false for booleans.
		    	if (cn.equals("id")) data.id = rs.getLong(i); else
		    	if (cn.equals("sifra")) data.sifra = rs.getString(i); else
		    	if (cn.equals("naziv")) data.naziv = rs.getString(i); else
		    	if (cn.equals("napomena")) data.napomena = rs.getString(i); else
		    	if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i); else
		    	if (cn.equals("slike")) data.slike = rs.getString(i); else
		    	if (cn.equals("zvuk")) data.zvuk = rs.getString(i); else
		    	if (cn.equals("video")) data.video = rs.getString(i); else
		    	if (cn.equals("username")) data.username = rs.getString(i); else
		    	if (cn.equals("ts")) data.ts = rs.getTimestamp(i); else
		    	if (cn.equals("host")) data.host = rs.getString(i); else
		    	if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i); else
		    	;
	    	}
		} catch(SQLException ex)
		{
			throw ex;
		}
	}
    
    
    /**
     * snima red iz data strukture u tabelu
     * @exception SQLException
     * @return vraca id insertovanog reda
     */
    public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		
		try {
	    	// Placeholder 1 is the returned id. Placeholders 2 to 13 must stay in the procedure's
	    	// parameter order.
	    	insProc = conn.prepareCall ("{? = call norverio.sifre_stambeni_status_insert"+
													   "(?,?,?,?,?,?,?,?,?,?,?,?)}");

		    insProc.registerOutParameter(1, Types.BIGINT);
		    insProc.setString(2, sema);
  	      	insProc.setString(3, data.sifra);
		insProc.setString(4, data.naziv);
		insProc.setString(5, data.napomena);
		insProc.setBoolean(6, data.vazeci);
		insProc.setString(7, data.slike);
		insProc.setString(8, data.zvuk);
		insProc.setString(9, data.video);
		insProc.setString(10, data.username);
		// Position 11 always gets 0, not data.ts, and data.id is never sent.
		insProc.setLong(11, 0);
		insProc.setString(12, data.host);
		insProc.setBoolean(13, data.aktivan);

	    	insProc.execute();
	    
	    	// The new id is only returned; data.id is not updated.
	    	id = insProc.getLong(1); 
    	} catch (SQLException ex) {
			throw ex;
		} finally {
		    // Runs on success and on failure alike, so the statement is not left open.
		    if (insProc != null) insProc.close();
		    insProc = null;
		}
    	
    	return id;
    } 
    
    
    /**
     * prikazuje tekuci red kao parove kolona=vrednost, zavrsava se karakterom end of line
    */
	public String toString() {
		// Nothing can be printed until rsToData has read the column list.
		if (colName == null) return "";
		
		final StringBuffer sb = new StringBuffer();
		
		for (int i=0; i<colName.length; i++) {
		    final String cn = colName[i];
		    String v = "";
		    
		    if (cn.equals("id")) v = String.valueOf(data.id); else 
				if (cn.equals("sifra")) v = data.sifra; else 
				if (cn.equals("naziv")) v = data.naziv; else 
				if (cn.equals("napomena")) v = data.napomena; else 
				if (cn.equals("vazeci")) v = String.valueOf(data.vazeci); else 
				if (cn.equals("slike")) v = data.slike; else 
				if (cn.equals("zvuk")) v = data.zvuk; else 
				if (cn.equals("video")) v = data.video; else 
				if (cn.equals("username")) v = data.username; else 
				if (cn.equals("ts")) v = String.valueOf(data.ts); else 
				if (cn.equals("host")) v = data.host; else 
				if (cn.equals("aktivan")) v = String.valueOf(data.aktivan); else 
				;
	    	   	
		    // Columns appear in result set order, each followed by a space, e.g. "id=5 sifra=01
		    // \n".
		    sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
    } 
    
    
	/**
	 * Overrides the name set by the constructor, and the next insertData sends this value.
	 */
	public void setUsername(final String username) {
		data.username = username;
	}
    
    
    /**
     * vraca duzinu sifre (primarnog kljuca)
     */
    public int getSifraLength() {
		return -1;
    }


    /**
     * vraca true ako je primarni kljuc tabele numericki tip (integer, float, decimal)
     * u ovoj instanci klase uvek je false
     */
	public boolean isNumeric() {
		return false;
    }

    /**
     * vraca true ako je primarni kljuc tabele alfabetski (skalarni) tip (char, varchar)
     * u ovoj instanci klase uvek je false
     */
	public boolean isAlpha() {
		return false;
    }

    /**
     * vraca true ako je primarni kljuc tabele alfanumericki tip (char, varchar)
     * u ovoj instanci klase uvek je true
     */
	public boolean isAlphaNumeric() {
		return true;
	}
}
