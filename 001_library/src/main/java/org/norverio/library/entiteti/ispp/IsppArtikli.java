/*
 * Reads and writes one article row between the public data holder and the article table. The table
 * name comes from the "ArtType" entry of IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE and is qualified by
 * the schema passed to the constructor. insertData sends every field of data as a positional
 * INSERT. getArtikalForSifra and getArtikalForSifraDob each fetch one row by code and hand it to
 * rsToData, which overwrites data. The same data instance is reused across calls, so a lookup
 * replaces whatever was set before an insert.
 */
package org.norverio.library.entiteti.ispp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;

public class IsppArtikli implements NorverioTable
{
	/**
	 * insertData reads this record and rsToData overwrites all 19 of its fields, so callers that
	 * still need an earlier row must copy it before the next lookup.
	 */
	public Artikal data=new Artikal();

	private Connection conn;
	private String sema;

	public IsppArtikli(Connection conn,String sema)
	{
		this.conn=conn;
		this.sema=sema;
	}

	/**
	 * Each article kind carries a one-letter code, returned by getValue.
	 */
	public enum TIP_ARTIKLA
	{
		GOTOV_PROIZVOD("G"),
		MATERIJAL("M"),
		POLUPROIZVOD("P"),
		ROBA("R"),
		USLUGA("U");

		private final String val;

        TIP_ARTIKLA(String val)
        {
                this.val = val;
        }

        public String getValue()
		{
                return val;
        }
	}

	@Override
	public void setUsername(String username)
	{
	}

	/**
	 * The INSERT lists no column names, so the 19 parameters must follow the table's column order;
	 * moving a setX call, or adding a column without a matching placeholder, breaks the insert. It
	 * always returns 0, not a generated key. Any SQLException is rethrown unchanged, and the
	 * statements are closed in finally whether or not the insert fails.
	 */
	@Override
	public long insertData() throws SQLException
	{
		CallableStatement insProc=null;
		Statement stmt=null;
		ResultSet rset=null;

		try
		{
			stmt = conn.createStatement();
			// Schema and table name are formatted into the SQL text; only the values are bound as
			// parameters.
			insProc = conn.prepareCall(String.format("INSERT INTO %s.%s VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",sema,IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("ArtType")));
			insProc.setString(1, NorverioString.toCString(data.Sifra, 8));
			insProc.setString(2, NorverioString.toCString(data.Klas, 7));
			insProc.setString(3, NorverioString.toCString(data.Naziv, 31));
			insProc.setInt(4,data.JM);
			insProc.setInt(5,data.MatBroj);
			insProc.setString(6, NorverioString.toCString(data.SifraDob, 16));
			insProc.setInt(7,data.Tarifa);
			insProc.setString(8, NorverioString.toCString(data.KontoTrosak, 7));
			insProc.setString(9, NorverioString.toCString(data.KontoPrihod, 7));
			insProc.setString(10, NorverioString.toCString(data.NazivDrugi, 32));
			insProc.setShort(11,data.Oznaka);
			// The flag is stored as a short, 1 for true and 0 for false; rsToData turns any
			// nonzero value back into true.
			insProc.setShort(12,(short)( data.Obrisan ? 1 : 0));
			insProc.setInt(13,data.Ambalaza);
			insProc.setShort(14,data.Kalo);
			insProc.setDouble(15,data.RezervisanaKolicina);
			insProc.setInt(16,data.Proizvodjac);
			insProc.setInt(17,data.DiskKoef);
			insProc.setString(18, NorverioString.toCString(data.Rezerva, 54));
			insProc.setInt(19,data.RokTrajanja);
			insProc.execute();
		}
		catch(SQLException ex)
		{
			throw ex;
		}
		finally
		{
			if(stmt!=null) { stmt.close(); }
			if(rset!=null) { rset.close(); }
			if(insProc!=null) { insProc.close(); }

			insProc=null;
			stmt=null;
			rset=null;
		}

		return 0;
	}

	/**
	 * Loads the first row whose Sifra equals the argument into data. If no row matches, it throws
	 * an SQLException with SQLState "notfnd" and leaves data unchanged. The result set is closed
	 * in finally on both paths.
	 */
	public void getArtikalForSifra(String sifra) throws Exception
	{
		String sqlQuery = String.format("select * from %s.%s where Sifra=?",sema,IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("ArtType"));

		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, sifra);

		try
		{
			if(rset.next() == false)
			{
				throw new SQLException("Nepostoji artikal '" + sifra + "'","notfnd");
			}

			rsToData(rset);
		}
		finally
		{
			AL.closeResultSet(rset);
		}
	}

	public void getArtikalForSifraDob(String SifraDob) throws Exception
	{
		String sqlQuery =String.format(" select * from %s.%s where SifraDob =? ",sema,IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("ArtType"));

		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,SifraDob);

		try
		{
			if(rset.next() == false)
			{
				// Unlike the Sifra lookup, the SQLState here carries the query text after
				// "notfnd:".
				throw new SQLException("Nepostoji artikal '" + SifraDob + "'","notfnd:" + sqlQuery);
			}

			rsToData(rset);
		}
		finally
		{
			AL.closeResultSet(rset);
		}
	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException
	{
		// Sifra is stored as returned, while the other text columns go through
		// NorverioString.toJavaString.
		data.Sifra= (rs.getString("Sifra"));
		data.Klas=NorverioString.toJavaString(rs.getString("Klas"));
		data.Naziv=NorverioString.toJavaString(rs.getString("Naziv"));
		data.JM=rs.getInt("jm");
		data.MatBroj=rs.getInt("MatBroj");
		data.SifraDob=NorverioString.toJavaString(rs.getString("SifraDob"));
		data.Tarifa=rs.getInt("Tarifa");
		data.KontoTrosak=NorverioString.toJavaString(rs.getString("KontoTrosak"));
		data.KontoPrihod=NorverioString.toJavaString(rs.getString("KontoPrihod"));
		data.NazivDrugi=NorverioString.toJavaString(rs.getString("NazivDrugi"));
		data.Oznaka=rs.getShort("Oznaka");
		data.Obrisan=(rs.getShort("Obrisan") != 0);
		data.Ambalaza = rs.getInt("Ambalaza");
		data.Kalo = rs.getShort("Kalo");
		data.RezervisanaKolicina = rs.getDouble("RezervisanaKolicina");
		data.Proizvodjac = rs.getInt("Proizvodjac");
		data.DiskKoef = rs.getInt("DiskKoef");
		data.Rezerva = NorverioString.toJavaString(rs.getString("Rezerva"));
		data.RokTrajanja = rs.getInt("RokTrajanja");

	}

	@Override
	public int getSifraLength()
	{
		return 7;
	}

	@Override
	public boolean isNumeric()
	{
		return true;
	}

	@Override
	public boolean isAlpha()
	{
		return false;
	}

	@Override
	public boolean isAlphaNumeric()
	{
		return true;
	}

	public class Artikal
	{
		public String Sifra;
		public String Klas;
		public String Naziv;
		public int JM;
		public int MatBroj;
		public String SifraDob;
		public int Tarifa;
		public String KontoTrosak;
		public String KontoPrihod;
		public String NazivDrugi;
		public short Oznaka;
		public boolean Obrisan;
		public int Ambalaza;
		public short Kalo;
		public double RezervisanaKolicina;
		public int Proizvodjac;
		public int DiskKoef;
		public String Rezerva;
		public int RokTrajanja;
	}
}
