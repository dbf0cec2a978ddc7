/*
 * Copies rows of the ini_inostrani_nalog_nabavka table, in the schema given at construction, into
 * the public Nalog record and sends that record back to the database. A row comes in through
 * rsToData, which caches the result set's column labels and copies each known column into data.
 * getNalogForBrojDok selects by brojdok and passes its first row to rsToData. insertData sends the
 * fields of data to a stored function that returns the new id. toString prints fields in the order
 * of the cached labels, so it prints nothing until rsToData has run once; the connection is only
 * borrowed and no method here closes it.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ini_inostrani_nalog_nabavkaTable implements NorverioTable {
	/**
	 * The single record this table object works on; rsToData overwrites its fields in place and
	 * insertData reads them, so one instance holds one row at a time.
	 */
	public Nalog data;
	
	/**
	 * Defaults are what insertData sends for any field that no row or caller has set: empty
	 * strings, true booleans, 1900-01-01 dates, zero numbers and valuta "941".
	 */
	public class Nalog
	{
		/**
		 * Filled only from a row; insertData neither sends nor updates it, it returns the new id
		 * instead.
		 */
		public long          id = 0;
	  	public String        brojdok = "";
	  	public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
	  	public String        oblast = "";
	  	public String        kategorija = "";
	  	public String        brojnal = "";
	  	public boolean       duguje = true;
	  	public String        grupamsg = "";
	  	public String        veza = "";
	  	public String        intdok = "";
	  	public String        potpisnik = "";
	  	public String        publickey = "";
	  	public int           datalen = 0;
	  	/**
	  	 * Starts as an empty array, but rsToData sets it to null when the column holds SQL NULL,
	  	 * and insertData then passes that null on.
	  	 */
	  	public byte[]        signature = new byte[0];
	  	public boolean       status = true;
	  	public java.sql.Date datpotvrde = java.sql.Date.valueOf("1900-01-01");
	  	public java.sql.Date datisporuke = java.sql.Date.valueOf("1900-01-01");
	  	public boolean       prijem = true;
	  	public java.sql.Date datprijem = java.sql.Date.valueOf("1900-01-01");
	  	public boolean       storno = true;
	  	public String        dobavljac = "";
	  	public String        zemlja = "";
	  	public String        ime = "";
	  	/**
	  	 * rsToData leaves zakoga null when the column holds null or text that getEnum does not
	  	 * know; insertData then sends null and toString prints null.
	  	 */
	  	public ZaKogaEnum    zakoga = ZaKogaEnum.KOMERCIJALA;	  	
	  	public String        zakupca = "";
	  	public String        ugovor = "";
	  	public boolean       zavrsen = true;
	  	public String        vezazapocet = "";
	  	public String        opis = "";
	  	public boolean       vazeci = true;
	  	public String        slike = "";
	  	public String        zvuk = "";
	  	public String        video = "";
	  	/**
	  	 * Read once from the JVM's user.name; the constructor tries to replace it with the current
	  	 * group's user, and setUsername or a username column can overwrite it later.
	  	 */
	  	public String        username = Ini_inostrani_nalog_nabavkaTable.USER_NAME;
	  	/**
	  	 * Only a row can set this; insertData sends 0 in its position instead.
	  	 */
	  	public Timestamp     ts = new java.sql.Timestamp(0);
	  	public String        host = "";
	  	public boolean       aktivan = true;
	  	public String        valuta = "941";
	  	public String        komercijalista = "";
	  	public String        posrednik = "";
	}
	/**
	 * Each constant carries the text that is stored in the zakoga column; getValue gives that text
	 * for writing and getEnum maps it back when reading.
	 */
	public static enum ZaKogaEnum 
	{ 
		KOMERCIJALA("komercijale"), 
		PROIZVODNJA("proizvodnje"), 
		LAGER("lagera");

		private final String val;

		ZaKogaEnum(String val) {this.val = val;}

		public String getValue()
		{
			return this.val;
		}

		/**
		 * Matches the stored text exactly and case-sensitively, so "Lagera", an empty string or
		 * null all give null instead of an exception.
		 */
		public static ZaKogaEnum getEnum(String ime)
	    {
			if( ime == null )
				return null;
			
			if( ime.equals("komercijale") )
				return KOMERCIJALA;
	
			if( ime.equals("proizvodnje") )
				return PROIZVODNJA;
	
			if( ime.equals("lagera") )
				return LAGER;
	
			return null;
	    }
	}

	/**
	 * Borrowed from the caller; no method here closes it.
	 */
	private Connection   conn;
	/**
	 * Kept only to compare identity with the next result set passed to rsToData, so the metadata
	 * is read once per result set.
	 */
	private ResultSet    rs = null;
	private String       sema;
	/**
	 * colName and colType run in parallel, and index i-1 holds JDBC column i.
	 */
	public  String  	 colName[] = null;
	public  int     	 colType[] = null;

	public static final String USER_NAME = System.getProperty("user.name");
	
	@SuppressWarnings("rawtypes")
	Class dataClass;

	public Ini_inostrani_nalog_nabavkaTable( Connection conn, String sema )
	{
		this.data = new Nalog();
		this.conn = conn;
		this.sema = sema;
		dataClass = Nalog.class;
		try {
			// uzimamo korisnicko ime trenutno prijavljenog korisnika iz tekuce grupe
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			// If getMainField returns null, the cast succeeds and this call throws
			// NullPointerException; a value of another type throws ClassCastException one line
			// earlier, and the catch below swallows both.
			this.data.username = agi.getImeKorisnika();
		} catch (Throwable th) {
			//ovo moze da se desi ako tekuca grupa nije dostupna; tada username ostaje USER_NAME
		}
	}
	// Metode sucelja NorverioTable 
	public void   rsToData( ResultSet rs ) throws SQLException
	{
		//Ako je prvi poziv ili je prosledjen drugi ResultSet, potrebno je novo ucitavanje imena kolona
		//Ovo je potrebno zbog optimizacije broja getMetaData poziva
		//Gledamo po jednakosti pokazivaca, posto svaki ResultSet ima svoj identitet.
		if( colName == null || this.rs != rs )
		{
			try	{
				//Dohvatanje liste kolona i kreiranje niza kolona
				ResultSetMetaData rsmd = rs.getMetaData();
				int i, cols = rsmd.getColumnCount();

				// Labels rather than names are stored, so a select alias such as "x AS opis" fills
				// data.opis.
				colName = new String[cols];
				colType = new int[cols];

				for( i=1; i<=cols; i++ )
				{
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				// Recorded only after both arrays are filled, so a metadata failure leaves the
				// cache to be rebuilt on the next call.
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			};
		}

		try	{
			// Each label is matched exactly and case-sensitively; unknown labels are skipped, and
			// fields whose column is absent keep their previous values, so a narrower select can
			// leave data partly from an earlier row. If a label repeats, the later column wins.
			int i, cols = colName.length;
			for( i=1; i<=cols; i++ )
			{
				String cn = colName[i-1];
				// SQL NULL turns string, date, timestamp and byte fields into null, while getLong,
				// getInt and getBoolean give 0 or false.
				if( cn.equals("id") )				data.id = rs.getLong(i);
				else if( cn.equals("brojdok") )  	data.brojdok = rs.getString(i);
				else if( cn.equals("datdok") )		data.datdok = rs.getDate(i);
				else if( cn.equals("oblast") )		data.oblast = rs.getString(i);  
				else if( cn.equals("kategorija") )	data.kategorija = rs.getString(i);  
				else if( cn.equals("brojnal") )		data.brojnal = rs.getString(i);
				else if( cn.equals("duguje") )		data.duguje = rs.getBoolean(i); 
				else if( cn.equals("grupamsg") )	data.grupamsg = rs.getString(i); 
				else if( cn.equals("veza") )		data.veza = rs.getString(i);  
				else if( cn.equals("intdok") )		data.intdok = rs.getString(i);  
				else if( cn.equals("potpisnik") )	data.potpisnik = rs.getString(i);  
				else if( cn.equals("publickey") )	data.publickey = rs.getString(i);
				else if( cn.equals("datalen") )		data.datalen = rs.getInt(i);
				else if( cn.equals("signature") )	data.signature = rs.getBytes(i);
				else if( cn.equals("status") )		data.status = rs.getBoolean(i);  
				else if( cn.equals("datpotvrde") )	data.datpotvrde = rs.getDate(i);  
				else if( cn.equals("datisporuke") )	data.datisporuke = rs.getDate(i); 
				else if( cn.equals("prijem") )		data.prijem = rs.getBoolean(i); 
				else if( cn.equals("datprijem") )	data.datprijem = rs.getDate(i); 
				else if( cn.equals("storno") )		data.storno = rs.getBoolean(i); 
				else if( cn.equals("dobavljac") )	data.dobavljac = rs.getString(i);  
				else if( cn.equals("zemlja") )		data.zemlja = rs.getString(i); 
				else if( cn.equals("ime") )			data.ime = rs.getString(i); 
				else if( cn.equals("zakoga") )		data.zakoga = ZaKogaEnum.getEnum(rs.getString(i)); 
				else if( cn.equals("zakupca") )		data.zakupca = rs.getString(i); 
				else if( cn.equals("ugovor") )		data.ugovor = rs.getString(i);  
				else if( cn.equals("zavrsen") )		data.zavrsen = rs.getBoolean(i); 
				else if( cn.equals("vezazapocet") )	data.vezazapocet = rs.getString(i);  
				else if( cn.equals("opis") )		data.opis = rs.getString(i);
				else if( cn.equals("vazeci") )		data.vazeci = rs.getBoolean(i); 
				else if( cn.equals("slike") )		data.slike = rs.getString(i);
				else if( cn.equals("zvuk") )		data.zvuk = rs.getString(i);
				else if( cn.equals("video") )		data.video = rs.getString(i);
				else if( cn.equals("username") )	data.username = rs.getString(i);
				else if( cn.equals("ts") )			data.ts = rs.getTimestamp(i);
				else if( cn.equals("host") )		data.host = rs.getString(i);
				else if( cn.equals("aktivan") )		data.aktivan = rs.getBoolean(i);
				else if( cn.equals("valuta") )		data.valuta = rs.getString(i);
				else if( cn.equals("komercijalista") ) data.komercijalista = rs.getString(i);
				else if( cn.equals("posrednik") )	data.posrednik = rs.getString(i);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;

		long id = 0;
	    try {
	    	// The function name is fixed in the norverio schema, while the target schema travels
	    	// as the first input argument.
	    	insProc = conn.prepareCall("{? = call norverio.ini_inostrani_nalog_nabavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"+
					                                                                      "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

		    // Parameter 1 is the id returned by the function; inputs follow from 2 in the fixed
		    // order the function expects, so adding a column means changing the placeholders and
		    // every index after it.
		    insProc.registerOutParameter (1,  java.sql.Types.BIGINT );
		    insProc.setString            (2,  this.sema );
		    insProc.setString            (3,  this.data.brojdok );
		    insProc.setDate              (4,  this.data.datdok );
		    insProc.setString            (5,  this.data.oblast );
		    insProc.setString            (6,  this.data.kategorija );
		    insProc.setString            (7,  this.data.brojnal );
		    insProc.setBoolean           (8,  this.data.duguje );
		    insProc.setString            (9,  this.data.grupamsg );
		    insProc.setString            (10, this.data.veza );
		    insProc.setString            (11, this.data.intdok );
		    insProc.setString            (12, this.data.potpisnik );
		    insProc.setString            (13, this.data.publickey );
		    insProc.setInt               (14, this.data.datalen );
		    insProc.setBytes             (15, this.data.signature );
		    insProc.setBoolean           (16, this.data.status );
		    insProc.setDate              (17, this.data.datpotvrde );
		    insProc.setDate              (18, this.data.datisporuke );
		    insProc.setBoolean           (19, this.data.prijem );
		    insProc.setDate              (20, this.data.datprijem );
		    insProc.setBoolean           (21, this.data.storno );
		    insProc.setString            (22, this.data.dobavljac );
		    insProc.setString            (23, this.data.zemlja );
		    insProc.setString            (24, this.data.ime );
		    // A null zakoga goes to the database as SQL NULL; otherwise the stored text, such as
		    // "lagera" for LAGER, is sent.
		    insProc.setString            (25, this.data.zakoga == null ? null : this.data.zakoga.getValue() );
		    insProc.setString            (26, this.data.zakupca );
		    insProc.setString            (27, this.data.ugovor );
		    insProc.setBoolean           (28, this.data.zavrsen );
		    insProc.setString            (29, this.data.vezazapocet );
		    insProc.setString            (30, this.data.opis );
   		    insProc.setBoolean           (31, this.data.vazeci );
		    insProc.setString            (32, this.data.slike );
		    insProc.setString            (33, this.data.zvuk );
		    insProc.setString            (34, this.data.video );
		    insProc.setString            (35, this.data.username );
		    // The ts field is not sent; this position always receives 0.
		    insProc.setLong              (36, 0 );
		    insProc.setString            (37, this.data.host );
		    insProc.setBoolean           (38, this.data.aktivan );
		    insProc.setString            (39, this.data.valuta );
		    insProc.setString            (40, this.data.komercijalista );
		    insProc.setString            (41, this.data.posrednik );

		    insProc.execute();
		    // The new id is only returned; the caller must store it in data.id if later code needs
		    // it.
		    id = insProc.getLong(1);
	
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// Runs on success and on failure, so the statement is closed either way.
			if( insProc != null)	insProc.close(); insProc = null;
		}
		return id;
	}


	public String toString()
	{
		// Column order comes from the last result set, so before any rsToData call this returns an
		// empty string even if data has been filled by hand.
		if( colName == null )
			return "";
		
		StringBuffer sb = new StringBuffer();
		// A label with no matching branch prints as "name=" with an empty value.
		for( int i = 0; i<colName.length ; i++)
		{
			String cn = colName[i];
			String v = "";
			if( cn.equals("id") )                  		v = String.valueOf(data.id);
			else if( cn.equals("brojdok") )  	       	v = data.brojdok ;
			else if( cn.equals("datdok") )		       	v = String.valueOf(data.datdok) ;
			else if( cn.equals("oblast") )		       	v = data.oblast ;
			else if( cn.equals("kategorija") )		   	v = data.kategorija ;
			else if( cn.equals("brojnal") )		       	v = data.brojnal ;
			else if( cn.equals("duguje") )		       	v = String.valueOf(data.duguje);
			else if( cn.equals("grupamsg") )	       	v = data.grupamsg ;
			else if( cn.equals("veza") )	            v = data.veza ;
			else if( cn.equals("intdok") )	            v = data.intdok ;
			else if( cn.equals("potpisnik") )	       	v = data.potpisnik ;
			else if( cn.equals("publickey") )	       	v = data.publickey ;
			else if( cn.equals("datalen") )	            v = String.valueOf(data.datalen);
			else if( cn.equals("signature") )	        v = String.valueOf(data.signature) ;
			else if( cn.equals("status") )	            v = String.valueOf(data.status) ;
			else if( cn.equals("datpotvrde") )	        v = String.valueOf(data.datpotvrde) ;
			else if( cn.equals("datisporuke") )	        v = String.valueOf(data.datisporuke) ;
			else if( cn.equals("prijem") )	            v = String.valueOf(data.prijem) ;
			else if( cn.equals("datprijem") )	        v = String.valueOf(data.datprijem) ;
			else if( cn.equals("storno") )	            v = String.valueOf(data.storno) ;
			else if( cn.equals("dobavljac") )	        v = data.dobavljac ;
			else if( cn.equals("zemlja") )	            v = data.zemlja ;
			else if( cn.equals("ime") )	     	        v = data.ime ;
			else if( cn.equals("zakoga") )		        v = data.zakoga == null ? null : data.zakoga.getValue() ;
			else if( cn.equals("zakupca") )		        v = data.zakupca ;
			else if( cn.equals("ugovor") )	   	        v = data.ugovor ;
			else if( cn.equals("zavrsen") )		        v = String.valueOf(data.zavrsen);
			else if( cn.equals("vezazapocet") )	        v = data.vezazapocet ;
			else if( cn.equals("opis") )	            v = data.opis ;
			else if( cn.equals("vazeci") )	            v = String.valueOf(data.vazeci);
			else if( cn.equals("slike") )	            v = data.slike ;
			else if( cn.equals("zvuk") )	            v = data.zvuk ;
			else if( cn.equals("video") )	            v = data.video ;
			else if( cn.equals("username") )			v = data.username ;
			else if( cn.equals("ts") )				    v = String.valueOf(data.ts) ;
			else if( cn.equals("host") )				v = data.host ;
			else if( cn.equals("aktivan") )				v = String.valueOf(data.aktivan) ;
			else if( cn.equals("valuta") )      		v = data.valuta ;
			else if( cn.equals("komercijalista") )		v = data.komercijalista ;
			else if( cn.equals("posrednik") )  			v = data.posrednik ;
			
			// Each entry is name=value followed by a space, for example "id=5 brojdok=A1 ". A null
			// zakoga prints as null. The signature column prints the array's type and hash, not its
			// bytes.
			sb.append(cn+"="+v+" ");
		}
		// The output ends with the trailing space of the last entry and then one newline.
		sb.append("\n");

		return sb.toString();
	}

	public void getNalogForBrojDok (String broj) throws Exception
	{
	 	// The schema is pasted into the SQL text while broj is bound as a parameter, so sema must
	 	// already be a valid schema name; only rows whose aktivan is true can match.
	 	String sqlQuery = String.format("SELECT * FROM  %s.ini_inostrani_nalog_nabavka WHERE aktivan and brojdok=?", this.sema );

	 	PreparedStatement stmt = null;
	 	ResultSet rset = null;

		try {
		stmt = this.conn.prepareStatement(sqlQuery); 
		stmt.setString(1, broj);
		rset = stmt.executeQuery();
		// Only the first row is read; with several active rows sharing brojdok, which one comes
		// first depends on the database because there is no ORDER BY.
		if( rset.next() )
		{
			// Each executeQuery gives a new ResultSet, so rsToData reloads the column labels on
			// every lookup.
			rsToData( rset );
			if (rset != null) {
				try {
					// Setting the references to null here makes the finally block skip a second
					// close.
					rset.close(); rset = null;
				} catch (Exception e) {};
			}
			if (stmt != null) {
				try {
					stmt.close(); stmt = null;
				} catch (Exception e) {};
			}
		}
		else
		{
			// data is left untouched, and callers can recognise this case by the SQLState
			// "notfnd".
			throw new SQLException("Ne postoji nalog sa brojem " + broj,"notfnd");
		}
		} finally {
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception e) {};
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {};
			}
		}
	}

	/**
	 * Changes the name insertData sends; a later rsToData with a username column overwrites it
	 * again.
	 */
	public void setUsername(String username) {
		this.data.username = username;
	}
	
	/**
	 * These four answers are constants that depend on no row: length -1, not numeric, not
	 * alphabetic, alphanumeric.
	 */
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
		return true;
	}
}
