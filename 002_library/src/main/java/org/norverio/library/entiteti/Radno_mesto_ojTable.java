/*
 * Maps rows of the radno_mesto_oj table onto one shared Row and inserts through
 * norverio.radno_mesto_oj_insert, using the same cached-metadata rsToData scheme as the
 * radno_mesto table class. findRadnoMesto loads the active, valid row for one combination of oj,
 * workplace code and working-time code. If the arguments are incomplete or nothing matches, it
 * resets data to a default Row. getForSifraRadnoMesto walks all active, valid rows for one
 * workplace code and collects koeficijent_slozenosti per oj, leaving data holding the last row
 * read. toString reflects only the columns cached by the last rsToData call.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

//Tabela podataka Radno mesto vezano za OJ i Radno vreme
public class Radno_mesto_ojTable implements NorverioTable {
	//-----------------------------------------------------------------------
	//Definicija sloga( Objekat nosilac  podataka)
	public class Row {
		public  long id		=0L;
		public  java.lang.String oj			="";
		public  java.lang.String sifra_radnog_mesta			="";
		public  NorverioDFP koeficijent_slozenosti			=new NorverioDFP(0.0);
		public  java.lang.String sifra_radnog_vremena			="";
		public  boolean vazeci		=true;
		public  java.lang.String slike		="";
		public  java.lang.String zvuk		="";
		public  java.lang.String video		="";
		/**
		 * Starts as the JVM user.name property; the constructor overrides it with the current
		 * group's user name when possible.
		 */
		public  java.lang.String username		=USER_NAME;
		public  java.sql.Timestamp ts		=new java.sql.Timestamp(0);
		public  java.lang.String host		="";
		public  boolean aktivan		=true;
		/**
		 * These ids are sent to insertData as given; rsToData overwrites them only when the query
		 * returns matching columns.
		 */
		public  long id_sifra_radnog_mesta	=0L;
		public  long id_oj			=0L;
		public  String sifra			="";
		public  NorverioDFP br_bodova			=new NorverioDFP(0.0);        
	}
	//-----------------------------------------------------------------------
	//PROMENLJIVE
	public  Row data;
	//Konekcija na bazu
	private  Connection conn;
	//Poslednji intenalni rezultset (interna promenljiva)
	private  ResultSet rs=null;
	//Sema baze koju koristimo za rad 
	private  String sema;
	//Nazivi kolona iz tabele
	public  String[] colName=null;
	//Tipovi kolona iz tabele
	public  int[] colType=null;
	//Korisnicko ime
	public  final static String USER_NAME = System.getProperty("user.name");
	//Klasa sloga
	Class rowClass;

	// -----------------------------------------------------------------------
	//Konstruktor
	public Radno_mesto_ojTable( Connection conn, String sema ) {
		// data must exist before rowClass and the username override are set below.
		this.data=new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass=data.getClass();
		try {
			// A failed lookup, a null result or a wrong type is swallowed, and username stays
			// USER_NAME.
			NorverioGroupInfo agi = ((NorverioGroupInfo) AL.getMainField("tekucagrupa"));
			data.username=agi.getImeKorisnika();
		} catch(Throwable t ) {}
	};
	//-----------------------------------------------------------------------
	//Konvertuja ResultSet u podatke (postavlja nosivac podataka Row) 
	@Override
	@SuppressWarnings("empty-statement")
	public void rsToData( ResultSet rs ) throws SQLException {
		// The cache is keyed on ResultSet identity; getForSifraRadnoMesto passes the same rs1 for
		// every row, so metadata is read once per query.
		if ( colName==null || this.rs != rs ) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[ cols ];
				colType = new int[ cols ];
				for ( int i=1; i<=cols; ++i ) {
					colName[ i-1 ] = rsmd.getColumnLabel(i); 
					colType[ i-1 ] = rsmd.getColumnType(i);
				};
				this.rs = rs;
			} catch (SQLException ex) {
				// Clearing the arrays makes the colName.length line below throw
				// NullPointerException after a metadata failure.
				colName = null;
				colType = null;
			};
		};
		try {
			int cols=colName.length;
			for ( int i=1; i<=cols; ++i ) {
				String cn=colName[i-1]; 
				// Labels are matched exactly; columns missing from the result leave their fields
				// holding the previous row's values.
				if (cn.equals("id") ) { data.id=rs.getLong(i);} 
				else if (cn.equals("oj") ) { data.oj=rs.getString(i);} 
				else if (cn.equals("sifra_radnog_mesta") ) { data.sifra_radnog_mesta=rs.getString(i);} 
				else if (cn.equals("koeficijent_slozenosti") ) { data.koeficijent_slozenosti=new NorverioDFP( rs.getBigDecimal(i) );} 
				else if (cn.equals("sifra_radnog_vremena") ) { data.sifra_radnog_vremena=rs.getString(i);} 
				else if (cn.equals("vazeci") ) { data.vazeci=rs.getBoolean(i);} 
				else if (cn.equals("slike") ) { data.slike=rs.getString(i);} 
				else if (cn.equals("zvuk") ) { data.zvuk=rs.getString(i);} 
				else if (cn.equals("video") ) { data.video=rs.getString(i);} 
				else if (cn.equals("username") ) { data.username=rs.getString(i);} 
				else if (cn.equals("ts") ) { data.ts=rs.getTimestamp(i);} 
				else if (cn.equals("host") ) { data.host=rs.getString(i);} 
				else if (cn.equals("aktivan") ) { data.aktivan=rs.getBoolean(i);} 
				else if (cn.equals("id_sifra_radnog_mesta") ) { data.id_sifra_radnog_mesta=rs.getLong(i);} 
				else if (cn.equals("id_oj") ) { data.id_oj=rs.getLong(i);} 
				else if (cn.equals("sifra") ) { data.sifra=rs.getString(i);} 
				else if (cn.equals("br_bodova") ) { data.br_bodova=new NorverioDFP( rs.getBigDecimal(i) );}
			};
		} catch (SQLException ex) {
			throw ex;
		}
	}
	//-----------------------------------------------------------------------
	//Ubacivanje podataka u bazu, vraca ID novog sloga 
	@Override
	public  long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id = 0;
		try {
			//Ubacivanje
			insProc = conn.prepareCall("{? = call norverio.radno_mesto_oj_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
			insProc.setString( 2, sema );
			insProc.setString( 3, data.oj );
			insProc.setString( 4, data.sifra_radnog_mesta );
			insProc.setBigDecimal( 5, data.koeficijent_slozenosti.BigDecimalValue() );
			insProc.setString( 6, data.sifra_radnog_vremena );
			insProc.setBoolean( 7, data.vazeci );
			insProc.setString( 8, data.slike );
			insProc.setString( 9, data.zvuk );
			insProc.setString( 10, data.video );
			insProc.setString( 11, data.username );
			// The ts slot is always 0; data.ts is ignored on insert.
			insProc.setLong( 12, 0 );
			insProc.setString( 13, data.host );
			insProc.setBoolean( 14, data.aktivan );
			insProc.setLong( 15, data.id_sifra_radnog_mesta );
			insProc.setLong( 16, data.id_oj );
			// sifra is built from three fields, not taken from data.sifra; oj "10", workplace "A1"
			// and working time "R8" give "10:A1:R8".
			insProc.setString( 17, data.oj+":"+data.sifra_radnog_mesta+":"+data.sifra_radnog_vremena );
			insProc.setBigDecimal( 18, data.br_bodova.BigDecimalValue() );
			insProc.execute();
			// The returned id is not copied into data.id.
			id = insProc.getLong(1);
		} catch (SQLException ex) { 
			throw ex;
		} finally {
			if ( insProc != null ) insProc.close();
			insProc=null;
		};
		return id;
	};
	//-----------------------------------------------------------------------
	//Debug informacije
	@Override
	public String toString() {
		// Empty until rsToData has cached column labels.
		if( colName ==null) return "";
		StringBuilder sb=new StringBuilder();
		for ( int i=0; i<colName.length; ++i ) {
			String cn=colName[i]; String v="";
			if (cn.equals("id") ) { v=String.valueOf(data.id);} 
			else if (cn.equals("oj") ) { v=data.oj;} 
			else if (cn.equals("sifra_radnog_mesta") ) { v=data.sifra_radnog_mesta;} 
			else if (cn.equals("koeficijent_slozenosti") ) { v=data.koeficijent_slozenosti.toString();} 
			else if (cn.equals("sifra_radnog_vremena") ) { v=data.sifra_radnog_vremena;} 
			else if (cn.equals("vazeci") ) { v=String.valueOf(data.vazeci);} 
			else if (cn.equals("slike") ) { v=data.slike;} 
			else if (cn.equals("zvuk") ) { v=data.zvuk;} 
			else if (cn.equals("video") ) { v=data.video;} 
			else if (cn.equals("username") ) { v=data.username;} 
			else if (cn.equals("ts") ) { v=String.valueOf(data.ts);} 
			else if (cn.equals("host") ) { v=data.host;} 
			else if (cn.equals("aktivan") ) { v=String.valueOf(data.aktivan);} 
			else if (cn.equals("id_sifra_radnog_mesta") ) { v=String.valueOf(data.id_sifra_radnog_mesta);} 
			else if (cn.equals("id_oj") ) { v=String.valueOf(data.id_oj);} 
			else if (cn.equals("sifra") ) { v=data.sifra;} 
			else if (cn.equals("br_bodova") ) { v=data.br_bodova.toString();}             
			// Pairs are separated by spaces, for example "id=3 oj=10 ", and a newline ends the
			// string.
			sb.append(cn).append("=").append(v).append(" ");
		};
		sb.append("\n");
		return sb.toString();
	}
	//-----------------------------------------------------------------------
	/**
	 * Nadji radno mesto koje je definisano u radnom mestu oj 
	 * @param oj
	 * @param sifraRadnogMesta
	 * @param sifraRadnoVreme
	 * @throws SQLException 
	 */
	public void findRadnoMesto(String oj,String sifraRadnogMesta,
			String sifraRadnoVreme) throws SQLException {
		// A null or empty argument skips the query and resets data to defaults, so id reads 0L
		// afterward.
		if (oj==null || sifraRadnogMesta==null ||sifraRadnoVreme==null ||
				oj.isEmpty() || sifraRadnogMesta.isEmpty() || 
				sifraRadnoVreme.isEmpty() ) {
			this.data=new Row();
			return;
		}
		// Requires both aktivan and vazeci to be true, plus an exact match on all three bound
		// codes.
		String sql=String.format("SELECT * FROM %s.radno_mesto_oj WHERE aktivan "+
				"AND vazeci AND oj = ? AND sifra_radnog_mesta = ? "+
				"AND sifra_radnog_vremena = ? ", sema );
		PreparedStatement ps=conn.prepareStatement(sql);
		ps.setString(1, oj);
		ps.setString(2, sifraRadnogMesta);
		ps.setString(3, sifraRadnoVreme);
		ResultSet rs1=ps.executeQuery();
		// Only the first row is copied; no match resets data to a fresh Row, so no stale values
		// survive a failed lookup.
		if( rs1.next() ) {
			rsToData(rs1);
		} else {
			this.data=new Row();
		}
		AL.closeResultSet(rs1);
		ps.close();
	}
	//----------------------------------------------------------------------------------------
	/**
	 * Uzmi sva radna mesta za zadato radno mesto i vrati u hash mapi 
	 * koef_slozenosti po OJ
	 * @param sifraRadnogMesta
	 * @throws SQLException 
	 */
	public HashMap<String,NorverioDFP> getForSifraRadnoMesto(String sifraRadnogMesta) 
			throws SQLException {
		// The ORDER BY id matters because later rows overwrite earlier ones in the map: if rows
		// with ids 3 and 7 share oj "10", the map keeps id 7's coefficient.
		String sql=String.format("SELECT * FROM %s.radno_mesto_oj WHERE aktivan "+
				"AND vazeci AND sifra_radnog_mesta = ? ORDER BY id ",
				sema );
		PreparedStatement ps=conn.prepareStatement(sql);
		ps.setString(1, sifraRadnogMesta);
		ResultSet rs1=ps.executeQuery();
		HashMap<String,NorverioDFP> ojKoef=new HashMap<String,NorverioDFP>();
		while( rs1.next()) {
			// After the loop data holds the last row; with no rows the map is empty and data is
			// unchanged.
			this.rsToData(rs1);
			// The stored NorverioDFP is the object just assigned by rsToData for this row. The next
			// row creates a new object rather than modifying this one.
			ojKoef.put(data.oj, data.koeficijent_slozenosti);
		};
		AL.closeResultSet(rs1);
		ps.close();
		return ojKoef;
	}

	//----------------------------------------------------------------------------------
	@Override
	public void setUsername(String username ) {
		data.username = username;
	}
	//---------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getSifraLength() {
		// Returns -1, unlike the fixed 6 of the radno_mesto table class.
		return -1;
	}
	//---------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isNumeric() {
		return false;
	}
	//------------------------------------------------------------------------
	@Override
	public boolean isAlpha() {
		return false;
	}
	//------------------------------------------------------------------------
	@Override
	public boolean isAlphaNumeric() {
		return true;
	}
}
