/*
 * Maps rows of the z_volumen_klasa_partner table to and from the public data Row. rsToData copies
 * the matching columns of a result set's current row into data, caching the column labels and
 * types per ResultSet object, and toString prints data in that cached order. insertData passes
 * data's fields to a stored function and returns the id it yields, while getVolumenKlasaForSifra
 * queries one row by sifra and loads it through rsToData.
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

public class Z_volumen_klasa_partnerTable implements NorverioTable
{
	/**
	 * One mutable record shared by every method: rsToData overwrites it in place, and insertData
	 * and toString read it.
	 */
	public Row data;

	private Connection conn;
	/**
	 * Kept only so rsToData can tell, by reference, whether it is seeing the same ResultSet as
	 * last time.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Column labels and java.sql.Types codes, with index 0 holding JDBC column 1; both stay null
	 * until rsToData reads metadata.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public final static String USER_NAME = System.getProperty("user.name");
	Class rowClass;

	public class Row
	{
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public String opis = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp( 0 );
		public String host = "";
		public boolean aktivan = true;

	}

	public Z_volumen_klasa_partnerTable( Connection conn, String sema )
	{
		super();
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;

		try
		{
			// A null lookup result, a failed cast or a throwing getImeKorisnika is swallowed, and
			// username keeps the system user name.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField( "tekucagrupa" );
			data.username = agi.getImeKorisnika();
		}
		catch( Throwable e )
		{
		}
	}

	public void rsToData( java.sql.ResultSet rs ) throws SQLException
	{
		// Metadata is read once per ResultSet: later calls on the same set after rs.next() reuse
		// colName and colType, and a different set rebuilds them.
		if ( colName == null || this.rs != rs )
		{
			try
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];

				for ( int i = 1; i <= cols; i++ )
				{
					colName[i - 1] = rsmd.getColumnLabel( i );
					colType[i - 1] = rsmd.getColumnType( i );
				}
				this.rs = rs;
			}
			catch( SQLException ex )
			{
				colName = null;
				colType = null;
			}
		}

		try
		{
			// Labels match by exact, case-sensitive equals, so "ID" is skipped; unknown labels are
			// ignored, absent columns leave their fields at earlier values, and with a repeated
			// label the later column wins.
			int cols = colName.length;

			for ( int i = 1; i <= cols; i++ )
			{
				String cn = colName[i - 1];
				
				if ( cn.equals( "id" ) )
				{
					data.id = rs.getLong( i );
				}
				
				else if ( cn.equals( "sifra" ) )
				{
					// Per JDBC, getString yields null for SQL NULL, so string fields can become
					// null despite their "" defaults; getBoolean and getLong give false and 0.
					data.sifra = rs.getString( i );
				}
				
				else if ( cn.equals( "naziv" ) )
				{
					data.naziv = rs.getString( i );
				}
				
				else if ( cn.equals( "opis" ) )
				{
					data.opis = rs.getString( i );
				}
				
				else if ( cn.equals( "vazeci" ) )
				{
					data.vazeci = rs.getBoolean( i );
				}
				
				else if ( cn.equals( "slike" ) )
				{
					data.slike = rs.getString( i );
				}
				
				else if ( cn.equals( "zvuk" ) )
				{
					data.zvuk = rs.getString( i );
				}
				
				else if ( cn.equals( "video" ) )
				{
					data.video = rs.getString( i );
				}
				
				else if ( cn.equals( "username" ) )
				{
					data.username = rs.getString( i );
				}
				
				else if ( cn.equals( "ts" ) )
				{
					data.ts = rs.getTimestamp( i );
				}
				
				else if ( cn.equals( "host" ) )
				{
					data.host = rs.getString( i );
				}
				
				else if ( cn.equals( "aktivan" ) )
				{
					data.aktivan = rs.getBoolean( i );
				}
			}

		}
		catch( SQLException ex )
		{
			throw ex;
		}
	}

	/**
	 * Returns the BIGINT the stored function yields; data.id is neither sent nor updated with it.
	 */
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;
		long id = 0;

		try
		{
			insProc = conn
					.prepareCall( "{? = call norverio.z_volumen_klasa_partner_insert(?,?,?,?,?,?,?,?,?,?,?,?)}" );

			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
			// The function's schema is fixed in the call text, and the target schema goes in as
			// its first input.
			insProc.setString( 2, sema );
			insProc.setString( 3,data.sifra );
			insProc.setString( 4,data.naziv );
			insProc.setString( 5,data.opis );
			insProc.setBoolean( 6,data.vazeci );
			insProc.setString( 7,data.slike );
			insProc.setString( 8,data.zvuk );
			insProc.setString( 9,data.video );
			insProc.setString( 10,data.username );
			// The ts slot always receives the long 0, not data.ts.
			insProc.setLong( 11,0);
			insProc.setString( 12,data.host );
			insProc.setBoolean( 13,data.aktivan );

			insProc.execute();
			id = insProc.getLong( 1 );
		}
		catch( SQLException ex )
		{
			throw ex;
		}
		finally
		{
			if ( insProc != null )
				insProc.close();
			insProc = null;
		}

		return id;
	}

    /**
     * Each cached column prints as name=value plus a space, and a newline ends the line: labels id
     * and sifra with id 7 and sifra "A1" give "id=7 sifra=A1 \n"; a null string or ts prints as
     * "null", and an unknown label prints with an empty value.
     */
    public String toString() 
    {
    	if ( colName == null ) return "";
        StringBuilder sb = new StringBuilder();
        
		for ( int i=0; i < colName.length; i++ )
		{
			String cn = colName[i];
			String v = "";
			
			if ( cn.equals( "id" ) )
			{
				v = String.valueOf( data.id );
			}
			
			else if ( cn.equals( "sifra" ) )
			{
				v = data.sifra;
			}
			
			else if ( cn.equals( "naziv" ) )
			{
				v = data.naziv;
			}
			
			else if ( cn.equals( "opis" ) )
			{
				v = data.opis;
			}
			
			else if ( cn.equals( "vazeci" ) )
			{
				v = String.valueOf( data.vazeci );
			}
			
			else if ( cn.equals( "slike" ) )
			{
				v = data.slike;
			}
			
			else if ( cn.equals( "zvuk" ) )
			{
				v = data.zvuk;
			}
			
			else if ( cn.equals( "video" ) )
			{
				v = data.video;
			}
			
			else if ( cn.equals( "username" ) )
			{
				v = data.username;
			}
			
			else if ( cn.equals( "ts" ) )
			{
				v = String.valueOf(data.ts);
			}
			
			else if ( cn.equals( "host" ) )
			{
				v = data.host;
			}
			
			else if ( cn.equals( "aktivan" ) )
			{
				v = String.valueOf( data.aktivan );
			}
			
			sb.append( cn ).append( "=" ).append( v ).append( " " );
		}
		sb.append( "\n" );
        return sb.toString();
    }

    public void setUsername ( String username )
    {
    	data.username = username;
    }

    public int getSifraLength ()
    {
		return -1;
    }

    public boolean isNumeric ()
    {
		return false;
    }

    public boolean isAlpha ()
    {
		return false;
    }

    public boolean isAlphaNumeric ()
    {
		return true;
    }

       
    /**
     * Puni data prvim aktivnim i vazecim redom sa datom sifrom.
     * @param sifra
     * @throws Exception ako takav red ne postoji
     */
	public void getVolumenKlasaForSifra( String sifra )  throws Exception
	{
		// Only the schema is formatted into the SQL text; sifra is bound as a parameter.
		String sql = String.format( "SELECT * FROM %s.z_volumen_klasa_partner WHERE aktivan and vazeci and sifra=?  ",
				                   sema );

		PreparedStatement ps = conn.prepareStatement( sql );
		try
		{
			ps.setString( 1, sifra );
			ResultSet rset = ps.executeQuery();
			
			try
			{
				// With no ORDER BY, which matching row comes first is left to the database.
				if ( !rset.next() )
					throw new Exception( "Ne postoji volumen klasa za sifru:" + sifra );
				
				rsToData( rset );
			}
			finally
			{
				AL.closeResultSet( rset );
			}
		}
		finally
		{
			ps.close();
		}
	}

}
