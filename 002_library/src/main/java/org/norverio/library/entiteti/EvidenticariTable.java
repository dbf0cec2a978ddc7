/*
 * Copies rows between JDBC and an EvidenticariData holder. The constructor fills the holder with
 * defaults and the current user name. rsToData copies the cursor's current row into the holder by
 * column label and caches those labels for each ResultSet. insertData sends the holder to
 * norverio.evidenticari_insert with the schema name and returns the id that function yields.
 * toString prints the holder in the order of the columns last read, so it shows nothing until
 * rsToData has succeeded once.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
* Sample usage: <br>
* EvidenticariTable evidenticari = new EvidenticariTable( conn, "sys" ); <br>
* evidenticari.data.korisnik = "Назив"; <br>
* evidenticari.insertData(); <br>
*/
public class EvidenticariTable implements NorverioTable
{
	/**
	 * Single holder that rsToData overwrites and insertData reads; callers may also set its public
	 * fields directly before inserting.
	 */
	public EvidenticariData data;
	private Connection conn;
	/**
	 * Result set whose labels are cached; it is compared by identity, so passing any other
	 * ResultSet object makes rsToData read the metadata again.
	 */
	private java.sql.ResultSet rs = null;
	private String sema;

	/**
	 * Column labels in column order (index 0 is JDBC column 1); null until rsToData has read
	 * metadata, and toString walks them to choose what to print.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Read once when the class loads; it is the username default until the constructor or
	 * setUsername replaces it.
	 */
	public static final String USER_NAME = System.getProperty( "user.name" );

	/**
	 * The defaults are what insertData sends for fields nobody set, and a field whose column is
	 * absent from a result set keeps its previous value through rsToData.
	 */
	public class EvidenticariData
	{
		public long id = 0;
		public String korisnik = "";	/** Korisničko име. */ 
		public String jmbg = "";	/** JMBG. */ 
		public int firmaid = 0;	/** Firma ID */ 
		public String[] oj;
		public String ojSelect = "{}";
		public String ojInsert = "ARRAY['']";
		public boolean administrator = true;
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp( 0 );
		public String host = "";
		public boolean aktivan = true;
		public boolean prikaz_ks = true;
		public String ogranak = "";
	}
	
	@SuppressWarnings( "rawtypes" )
	Class dataClass;

	public EvidenticariTable( Connection conn, String sema )
	{
		this.data = new EvidenticariData();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = EvidenticariData.class;

		try
		{
			// Prefers the name of the current group stored under tekucagrupa; if the lookup, the
			// cast or the call throws anything, the empty catch leaves the user.name default in
			// place.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField( "tekucagrupa" );
			data.username = agi.getImeKorisnika();
		}
		catch( Throwable e )
		{
		}		
	}


	@Override
	public void rsToData( java.sql.ResultSet rs ) throws SQLException
	{
		// Metadata is read on the first call and whenever a different ResultSet arrives; later
		// rows of the same result set reuse the cached labels.
		if( colName == null || this.rs != rs )
		{
			try
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[ cols ];
				colType = new int[ cols ];

				for( int i = 1; i <= cols; i++ )
				{
					colName[ i - 1 ] = rsmd.getColumnLabel( i );
					colType[ i - 1 ] = rsmd.getColumnType( i );
				}
				this.rs = rs;
			}
			catch( SQLException ex )
			{
				colName = null;
				colType = null;
			}
		}

		// Reads only the current row, so the caller must already have positioned the cursor; per
		// the JDBC getters, SQL NULL yields null for strings and timestamps and 0 or false for
		// numbers and booleans, and labels not listed here are skipped.
		try
		{
			int cols = colName.length;
			for( int i = 1; i <= cols; i++ )
			{
				String cn = colName[ i - 1 ];

				if( cn.equals( "id" ) )
				{
					data.id = rs.getLong( i );
				}
				else if( cn.equals( "korisnik" ) )
				{
					data.korisnik = rs.getString( i );
				}
				else if( cn.equals( "jmbg" ) )
				{
					data.jmbg = rs.getString( i );
				}
				else if( cn.equals( "firmaid" ) )
				{
					data.firmaid = rs.getInt( i );
				}
				else if( cn.equals( "oj" ) )
				{
					data.ojSelect = rs.getString( i );
					data.ojInsert = setOj( getOj() );
				}
				else if( cn.equals( "administrator" ) )
				{
					data.administrator = rs.getBoolean( i );
				}
				else if( cn.equals( "vazeci" ) )
				{
					data.vazeci = rs.getBoolean( i );
				}
				else if( cn.equals( "slike" ) )
				{
					data.slike = rs.getString( i );
				}
				else if( cn.equals( "zvuk" ) )
				{
					data.zvuk = rs.getString( i );
				}
				else if( cn.equals( "video" ) )
				{
					data.video = rs.getString( i );
				}
				else if( cn.equals( "username" ) )
				{
					data.username = rs.getString( i );
				}
				else if( cn.equals( "ts" ) )
				{
					data.ts = rs.getTimestamp( i );
				}
				else if( cn.equals( "host" ) )
				{
					data.host = rs.getString( i );
				}
				else if( cn.equals( "aktivan" ) )
				{
					data.aktivan = rs.getBoolean( i );
				}
				else if( cn.equals( "prikaz_ks" ) )
				{
					data.prikaz_ks = rs.getBoolean( i );
				}
				else if( cn.equals( "ogranak" ) )
				{
					data.ogranak = rs.getString( i );
				}
			}
		}
		catch( SQLException ex )
		{
			throw ex;
		}
	}


	@Override
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;
		long id = 0;
		try
		{
			// Placeholder 1 is the BIGINT return value, 2 is the schema name and 3 to 17 are the
			// holder fields in the order set below; adding a field means adding a placeholder and
			// keeping the indexes aligned.
			insProc = conn.prepareCall( "{? = call norverio.evidenticari_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
			insProc.setString( 2, this.sema );
			insProc.setString( 3 + 0, data.korisnik );
			insProc.setString( 3 + 1, data.jmbg );
			insProc.setInt( 3 + 2, data.firmaid );
			insProc.setString( 3 + 3, data.ojInsert );
			insProc.setBoolean( 3 + 4, data.administrator );
			insProc.setBoolean( 3 + 5, data.vazeci );
			insProc.setString( 3 + 6, data.slike );
			insProc.setString( 3 + 7, data.zvuk );
			insProc.setString( 3 + 8, data.video );
			insProc.setString( 3 + 9, data.username );
			// This slot always receives 0, so data.ts is never sent.
			insProc.setLong( 3 + 10, 0 );// ts
			insProc.setString( 3 + 11, data.host );
			insProc.setBoolean( 3 + 12, data.aktivan );
			insProc.setBoolean( 3 + 13, data.prikaz_ks );
			insProc.setString( 3 + 14, data.ogranak );

			insProc.execute();
			// The function's returned id goes only to the caller; data.id is not updated.
			id = insProc.getLong( 1 );
		}
		catch( SQLException ex )
		{
			throw ex;
		}
		finally
		{
			// Closes the statement on success and on failure, while any SQLException still
			// propagates.
			if( insProc != null )
			{
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}


	/**
	 * Формат објекта за штампу.
	 */
	@Override
	public String toString()
	{
		if( colName == null )
		{
			return "";
		}

		StringBuffer sb = new StringBuffer();

		for( int i = 0; i < colName.length; i++ )
		{
			String cn = colName[ i ];
			String v = "";

			if( cn.equals( "id" ) )
			{
				v = String.valueOf( data.id );
			}
			else if( cn.equals( "korisnik" ) )
			{
				v = data.korisnik;
			}
			else if( cn.equals( "jmbg" ) )
			{
				v = data.jmbg;
			}
			else if( cn.equals( "firmaid" ) )
			{
				v = String.valueOf( data.firmaid );
			}
			else if( cn.equals( "oj" ) )
			{
				v = data.ojSelect;
			}
			else if( cn.equals( "administrator" ) )
			{
				v = String.valueOf( data.administrator );
			}
			else if( cn.equals( "vazeci" ) )
			{
				v = String.valueOf( data.vazeci );
			}
			else if( cn.equals( "slike" ) )
			{
				v = data.slike;
			}
			else if( cn.equals( "zvuk" ) )
			{
				v = data.zvuk;
			}
			else if( cn.equals( "video" ) )
			{
				v = data.video;
			}
			else if( cn.equals( "username" ) )
			{
				v = data.username;
			}
			else if( cn.equals( "ts" ) )
			{
				v = String.valueOf(data.ts);
			}
			else if( cn.equals( "host" ) )
			{
				v = data.host;
			}
			else if( cn.equals( "aktivan" ) )
			{
				v = String.valueOf( data.aktivan );
			}
			else if( cn.equals( "prikaz_ks" ) )
			{
				v = String.valueOf( data.prikaz_ks );
			}
			else if( cn.equals( "ogranak" ) )
			{
				v = data.ogranak;
			}
			// For labels id and korisnik with values 5 and ana, the result is "id=5 korisnik=ana "
			// followed by a newline; unknown labels print an empty value and null fields print as
			// null.
			sb.append( cn + "=" + v + " " );
		}
		sb.append( "\n" );

		return sb.toString();
	}

	
	public String setOj( String[] oj ) 
	{
		return "";
	}
	
	public String[] getOj() 
	{
		return null;
	}

	@Override
	public void setUsername( String username )
	{
		data.username = username;
	}
	@Override
	public int getSifraLength()
	{
		return -1;
	}

	@Override
	public boolean isNumeric()
	{
		return false;
	}

	@Override
	public boolean isAlpha()
	{
		return false;
	}

	/**
	 * Of the three character-class checks, only this one answers true.
	 */
	@Override
	public boolean isAlphaNumeric()
	{
		return true;
	}
	
}
