/*
 * Holds one row of per-code boolean entitlement flags and moves it between JDBC and memory through
 * the mutable Row in data. rsToData fills data from the current ResultSet row by column label and
 * reuses the cached labels while the same ResultSet is passed. insertData binds data's fields to a
 * stored procedure by position and returns the id it produces. toString prints the fields in the
 * cached column order and returns an empty string before the first successful rsToData.
 */
package org.norverio.library.entiteti;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Prava_radnikaTable implements NorverioTable {

	/**
	 * Every flag defaults to true, so a Row inserted without loading grants all of them; username
	 * defaults to the JVM user name.
	 */
	public class Row {
		public long id = 0l;
		public String sifra = "";
		public boolean ld = true;
		public boolean regres = true;
		public boolean topli_obrok = true;
		public boolean naknada_prevoza = true;
		public boolean stipendija = true;
		public boolean godisnji_odmor = true;
		public boolean penzionerski_paket = true;
		public boolean olaksica_poreza = true;
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0l);
		public String host = "";
		public boolean aktivan = true;
		public boolean topli_obrok_isplata = true;
	}
	/**
	 * This is the one shared row; each rsToData call overwrites it and insertData reads from it.
	 */
	public Row data;
	private java.sql.Connection conn;
	/**
	 * Holds the last ResultSet whose metadata filled colName, checked by reference.
	 */
	private java.sql.ResultSet rs = null;
	private String sema;
	/**
	 * Entry i-1 of each array describes JDBC column i by label and by java.sql.Types code.
	 */
	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = java.lang.System.getProperty( "user.name" );

	Class rowClass;

	/**
	 * When AL's tekucagrupa field yields group info, its user name replaces USER_NAME. Any failure
	 * is ignored, so construction itself does not fail on that lookup.
	 */
	public Prava_radnikaTable( java.sql.Connection conn, String sema ) {
		
		data = new Row();
		this.conn = conn;
		this.sema = sema;

		rowClass = data.getClass();

		try {

			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField( "tekucagrupa" );
			data.username = agi.getImeKorisnika();

		} catch ( Throwable e ) {

		}
	}

	//////////////////////////////////////////////////////////////////////////////

	public void rsToData( ResultSet rs  ) throws SQLException {

		int cols;
		
		// ako nije setovan niz kolona ili se razlikuje ResultSet popuni ponovo
		if ( colName == null || this.rs != rs ) {

			try {

				ResultSetMetaData rsmd = rs.getMetaData();

				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				
				for ( int i = 1 ; i <= cols ; i++ ) {

					colName[i-1] = rsmd.getColumnLabel( i );
					colType[i-1] = rsmd.getColumnType( i );
				}
				
				this.rs = rs;

			} catch ( SQLException ex ) {

				// With both arrays cleared, the following call attempts the metadata read again.
				colName = null;
				colType = null;
			}
		}

		try {

			cols = colName.length;

			// Unrecognised labels are skipped. Fields with no column in the result keep whatever
			// the previous row or the defaults left.
			for ( int i = 1 ; i <= cols ; i++ ) {

				String cn = colName[i-1];

				if ( cn.equals( "id" ) ) {
					data.id = rs.getLong( i );
					continue;
				} else if ( cn.equals( "sifra" ) ) {
					data.sifra = rs.getString( i );
					continue;
				} else if ( cn.equals( "ld" ) ) {
					// A SQL NULL flag reads as false here, not as the Row default of true.
					data.ld = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "regres" ) ) {
					data.regres = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "topli_obrok" ) ) {
					data.topli_obrok = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "naknada_prevoza" ) ) {
					data.naknada_prevoza = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "stipendija" ) ) {
					data.stipendija = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "godisnji_odmor" ) ) {
					data.godisnji_odmor = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "penzionerski_paket" ) ) {
					data.penzionerski_paket = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "olaksica_poreza" ) ) {
					data.olaksica_poreza = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "vazeci" ) ) {
					data.vazeci = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "slike" ) ) {
					data.slike = rs.getString( i );
					continue;
				} else if ( cn.equals( "zvuk" ) ) {
					data.zvuk = rs.getString( i );
					continue;
				} else if ( cn.equals( "video" ) ) {
					data.video = rs.getString( i );
					continue;
				} else if ( cn.equals( "username" ) ) {
					data.username = rs.getString( i );
					continue;
				} else if ( cn.equals( "ts" ) ) {
					data.ts = rs.getTimestamp( i );
					continue;
				} else if ( cn.equals( "host" ) ) {
					data.host = rs.getString( i );
					continue;
				} else if ( cn.equals( "aktivan" ) ) {
					data.aktivan = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "topli_obrok_isplata" ) ) {
					data.topli_obrok_isplata = rs.getBoolean( i );
				}

			}

		} catch ( SQLException ex ) {

			throw ex;
		}
	}

	//////////////////////////////////////////////////////////////////////////////

	public long insertData() throws SQLException {

		java.sql.CallableStatement insProc = null;
		long id = 0l;
		
		try {
			
			// Parameter 1 receives the new id and 2 to 20 carry inputs. Binding is positional, so
			// the order below must match the procedure's signature.
			insProc = conn.prepareCall( "{? = call norverio.prava_radnika_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );

			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );

			// The schema goes in as an ordinary argument.
			insProc.setString( 2, sema );
			insProc.setString( 3, data.sifra );
			insProc.setBoolean( 4, data.ld );
			insProc.setBoolean( 5, data.regres );
			insProc.setBoolean( 6, data.topli_obrok );
			insProc.setBoolean( 7, data.naknada_prevoza );
			insProc.setBoolean( 8, data.stipendija );
			insProc.setBoolean( 9, data.godisnji_odmor );
			insProc.setBoolean( 10, data.penzionerski_paket );
			insProc.setBoolean( 11, data.olaksica_poreza );
			insProc.setBoolean( 12, data.vazeci );
			insProc.setString( 13, data.slike );
			insProc.setString( 14, data.zvuk );
			insProc.setString( 15, data.video );
			insProc.setString( 16, data.username );
			// The ts position is always bound to 0; data.ts is never sent.
			insProc.setLong( 17, 0 );
			insProc.setString( 18, data.host );
			insProc.setBoolean( 19, data.aktivan );
			insProc.setBoolean( 20, data.topli_obrok_isplata );

			insProc.execute();
			// The id comes back through the out parameter, and data.id is left unchanged.
			id = insProc.getLong( 1 );

		} catch ( SQLException ex ) {
			
			throw ex;

		} finally {

			if ( insProc != null  ) {
				// The statement is closed in finally on both the success and the exception path.
				insProc.close();
			}
			
			insProc = null;
		}

		return id;
	}

	//////////////////////////////////////////////////////////////////////////////

	public String toString() {

		// Before any rsToData call there are no labels, so nothing is printed.
		if ( colName == null ) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		// Each column prints as label=value and a space, and one newline ends the line. Null
		// strings and a null ts print as null.
		for ( int i = 0 ; i < colName.length ; i++ ) {

			String cn = colName[i];
			String v = "";

			if ( cn.equals( "id" ) ) {
				v = String.valueOf( data.id );
			} else if ( cn.equals( "sifra" ) ) {
				v = data.sifra;
			} else if ( cn.equals( "ld" ) ) {
				v = String.valueOf( data.ld );
			} else if ( cn.equals( "regres" ) ) {
				v = String.valueOf( data.regres );
			} else if ( cn.equals( "topli_obrok" ) ) {
				v = String.valueOf( data.topli_obrok );
			} else if ( cn.equals( "naknada_prevoza" ) ) {
				v = String.valueOf( data.naknada_prevoza );
			} else if ( cn.equals( "stipendija" ) ) {
				v = String.valueOf( data.stipendija );
			} else if ( cn.equals( "godisnji_odmor" ) ) {
				v = String.valueOf( data.godisnji_odmor );
			} else if ( cn.equals( "penzionerski_paket" ) ) {
				v = String.valueOf( data.penzionerski_paket );
			} else if ( cn.equals( "olaksica_poreza" ) ) {
				v = String.valueOf( data.olaksica_poreza );
			} else if ( cn.equals( "vazeci" ) ) {
				v = String.valueOf( data.vazeci );
			} else if ( cn.equals( "slike" ) ) {
				v = data.slike;
			} else if ( cn.equals( "zvuk" ) ) {
				v = data.zvuk;
			} else if ( cn.equals( "video" ) ) {
				v = data.video;
			} else if ( cn.equals( "username" ) ) {
				v = data.username;
			} else if ( cn.equals( "ts" ) ) {
				v = String.valueOf(data.ts);
			} else if ( cn.equals( "host" ) ) {
				v = data.host;
			} else if ( cn.equals( "aktivan" ) ) {
				v = String.valueOf( data.aktivan );
			} else if ( cn.equals( "topli_obrok_isplata" ) ) {
				v = String.valueOf( data.topli_obrok_isplata );
			}

			sb.append( cn + "=" + v + " " );
		}

		sb.append( "\n" );

		return sb.toString();
	}

	//////////////////////////////////////////////////////////////////////////////

	public void setUsername( String username ) {
		// This overrides the constructor's choice and is what insertData sends as username.
		data.username = username;
	}

	/**
	 * Constant answers to NorverioTable: no fixed sifra length, and keys are treated as
	 * alphanumeric.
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

	public boolean isAlphaNumeric() {
		return true;
	}
}
