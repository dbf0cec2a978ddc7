/*
 * Maps rows of the artikli table, in a schema chosen at construction, to and from one mutable
 * Artikal record kept in data. The lookups by id or by one of the code columns run a query, move
 * to the first row and pass it to rsToData, which fills data by matching column labels and caches
 * those labels. toString later prints only the cached columns. insertData sends the current data
 * through a stored function and returns the new id, while getArtikliJM pairs each distinct unit
 * code of active, valid articles with a name read from a second schema when one was given.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 *Entitet artikali
 *
 */
public class ArtikliTable implements NorverioTable {
    /**
     * Each constant carries a display text, and getEnum maps that text back to the constant.
     */
    public static enum TipIzboraArtiklaEnum{
        SIFRA("\u0161ifra"),EAN("EAN"),SIFRA1("\u0161ifra1"),SIFRA2("\u0161ifra2"),SIFRA3("\u0161ifra3");
        private final String val;
        private TipIzboraArtiklaEnum(String val) {
            this.val=val;
        }

        public String getValue() {
            return val;
        }
        /**
         * Matching is exact and case-sensitive; null or any text other than the five constant
         * values gives null rather than an exception.
         */
        public static TipIzboraArtiklaEnum getEnum(String ime){
          if (ime==null) return null;
          if(ime.equals("\u0161ifra")) return SIFRA;
          if(ime.equals("EAN")) return EAN;
          if(ime.equals("\u0161ifra1")) return SIFRA1;
          if(ime.equals("\u0161ifra2")) return SIFRA2;
          if(ime.equals("\u0161ifra3")) return SIFRA3;
          return null;
        }
    }
	/**
	 * Row holder whose defaults are empty strings, zero, true and a zero kalo, so a record that
	 * was never read still supplies values to insertData; fields that rsToData reads as SQL NULL
	 * can still become null.
	 */
	public class Artikal {
		public long id=0;
		public String sifra="";
		public String naziv="";
		public String skrnaziv="";
		public String klas="";
		public String jm="";
		public String tarifa="";
		public short vek=0;
		public short garantrok=0;
		public String serbroj="";
		public NorverioDFP kalo = new NorverioDFP("0");
		public String proizvodjac="";
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
                /**
                 * Defaults to the JVM's user.name property; the constructor may replace it with
                 * the current group's user name.
                 */
                public String username=USER_NAME;          //Korisnik transakcije
		public Timestamp ts = new Timestamp(0);         //Timestamp transakcije
		public String host="";          //Host transakcije
                public boolean aktivan=true;   //bule  t/f
		public String sifra1="";
		public String sifra2="";
		public String sifra3="";
		public String ctklas="";
		public boolean koristi_se=true;   //bule
                
	}

	public Artikal data;
	private Connection conn;
	/**
	 * Last result set whose metadata filled colName and colType; it is compared by identity so
	 * that reading more rows of the same set reuses the cached labels.
	 */
	private ResultSet rs=null;
	private String sema;
	private String semaJM;

	/**
	 * Labels and JDBC types of the last result set read, in column order; both stay null until the
	 * first rsToData, and toString prints nothing while colName is null.
	 */
	public String [] colName = null;
	public int [] colType = null;
        public static final String USER_NAME = System.getProperty("user.name");

	Class artikalClass;

	public ArtikliTable(Connection conn,String sema) {
            this(conn,sema,null);
	}

        /**
         * semaJM may be null, in which case getArtikliJM leaves every unit name at its default
         * text.
         */
        public ArtikliTable(Connection conn,String sema,String semaJM) {
		data = new Artikal();
		this.conn=conn;
		this.sema=sema;
		artikalClass=Artikal.class;
                this.semaJM=semaJM;
                // Any failure here, including a missing or differently typed main field, is
                // swallowed, so username keeps the system user name.
                try{
                    NorverioGroupInfo  agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
                    data.username=agi.getImeKorisnika();
                }catch(Throwable t){
                    //NBD
                }
	}

	/**
	 * The caller must already have moved rs onto a row. Only fields whose labels appear in the
	 * result are assigned, and all others keep their earlier values, so reusing this object across
	 * queries with different column lists can mix data from different rows.
	 */
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		//getColumnNames
		if (colName == null ||this.rs!=rs) {
			try {
                                ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];

				for (int i = 1; i <= cols; i++) {
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
                                this.rs=rs;
        		}
        		catch(SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			cols = colName.length;
			for (int i=1;i<=cols;i++) {
				String cn=colName[i-1];
				// Labels must equal the field's column name exactly; a label that matches nothing
				// is skipped silently.
				if (cn.equals("id")) data.id = rs.getLong(i);
				else if (cn.equals("sifra")) data.sifra = rs.getString(i);
				else if (cn.equals("naziv")) data.naziv = rs.getString(i);
				else if (cn.equals("skrnaziv")) data.skrnaziv = rs.getString(i);
				else if (cn.equals("klas")) data.klas = rs.getString(i);
				else if (cn.equals("ctklas")) data.ctklas = rs.getString(i);
				else if (cn.equals("jm")) data.jm = rs.getString(i);
				else if (cn.equals("tarifa")) data.tarifa = rs.getString(i);
				else if (cn.equals("vek")) data.vek = rs.getShort(i);
				else if (cn.equals("garantrok")) data.garantrok = rs.getShort(i);
				else if (cn.equals("serbroj")) data.serbroj = rs.getString(i);
				else if (cn.equals("kalo")) data.kalo=new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("proizvodjac")) data.proizvodjac = rs.getString(i);
				else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike")) data.slike = rs.getString(i);
				else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
				else if (cn.equals("video")) data.video = rs.getString(i);
                                else if (cn.equals("username")) data.username = rs.getString(i);
                                else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
                                else if (cn.equals("host")) data.host = rs.getString(i);
                                else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
                                else if (cn.equals("sifra1")) data.sifra1 = rs.getString(i);
				else if (cn.equals("sifra2")) data.sifra2 = rs.getString(i);
				else if (cn.equals("sifra3")) data.sifra3 = rs.getString(i);
                                else if (cn.equals("koristi_se")) data.koristi_se = rs.getBoolean(i);
			}
		}
		catch (SQLException ex) {
			throw ex;
		}
		return;
	}

	/**
	 * Calls the stored function norverio.artikli_insert and returns the BIGINT it yields as the new
	 * id. Parameter positions must match the function's signature exactly; adding a field means
	 * shifting every later index.
	 */
	public long insertData() throws SQLException 	{

		long id;
		CallableStatement insProc = null;
		id = 0;
		try {
            insProc = conn.prepareCall(
                "{? = call norverio.artikli_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}"
            );
			// Position 1 is the function's return value, so the arguments start at 2, with the
			// schema name first and the record fields after it.
			insProc.registerOutParameter( 1, Types.BIGINT);
			insProc.setString  ( 2, sema  );
			insProc.setString  ( 3, data.sifra );
			insProc.setString  ( 4, data.naziv );
			insProc.setString  ( 5, data.skrnaziv );
			insProc.setString  ( 6, data.klas );
			insProc.setString  ( 7, data.jm );
			insProc.setString  ( 8, data.tarifa );
		    insProc.setShort   ( 9, data.vek );
		    insProc.setShort   (10, data.garantrok );
			insProc.setString  (11, data.serbroj );
			insProc.setBigDecimal   (12, data.kalo.BigDecimalValue());
			insProc.setString  (13, data.proizvodjac );
			insProc.setBoolean (14, data.vazeci );
			insProc.setString  (15, data.slike );
			insProc.setString  (16, data.zvuk );
			insProc.setString  (17, data.video );
                        insProc.setString  (18, data.username );
                        // Position 19 always sends 0; data.ts is never passed to the function.
                        insProc.setLong    (19, 0 );
                        insProc.setString  (20, data.host );
                        insProc.setBoolean (21, data.aktivan );
                        insProc.setString  (22, data.sifra1 );
			insProc.setString  (23, data.sifra2 );
			insProc.setString  (24, data.sifra3 );
			insProc.setString  (25, data.ctklas );
                        insProc.setBoolean (26, data.koristi_se );
			insProc.execute();
			// The new id is only returned; data.id is left unchanged, so callers that need it on
			// the record must assign it themselves.
			id= insProc.getLong(1);
		}
		catch (SQLException ex) {
			throw ex;
		}
		finally {
			if (insProc!=null) insProc.close();
			insProc=null;
		}
		return id;
	}

	/**
	 * Builds "label=value " pairs in the order of the last result set, then a newline. For
	 * example, after reading columns id and sifra with values 5 and A1, the output is "id=5
	 * sifra=A1 \n".
	 */
	public String toString() {
		if (colName==null)  return "";
		StringBuffer sb = new StringBuffer();

		for (int i=0; i<colName.length; i++) {
			String cn = colName[i];
			String v="";
			if (cn.equals("id")) v = String.valueOf(data.id);
			else if (cn.equals("sifra")) v = data.sifra ;
			else if (cn.equals("naziv")) v = data.naziv ;
			else if (cn.equals("skrnaziv")) v = data.skrnaziv ;
			else if (cn.equals("klas")) v = data.klas ;
			else if (cn.equals("jm")) v = data.jm ;
			else if (cn.equals("tarifa")) v = data.tarifa ;
			else if (cn.equals("vek")) v = String.valueOf(data.vek) ;
            else if (cn.equals("garantrok")) v = String.valueOf(data.garantrok) ;
			else if (cn.equals("serbroj")) v = data.serbroj ;
			else if (cn.equals("kalo")) v = data.kalo.toString() ;
			else if (cn.equals("proizvodjac")) v = data.proizvodjac ;
			else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci) ;
			else if (cn.equals("slike")) v = data.slike ;
			else if (cn.equals("zvuk")) v = data.zvuk ;
			else if (cn.equals("video")) v = data.video ;
                        else if (cn.equals("username")) v = data.username ;
            else if (cn.equals("ts")) v = data.ts.toString() ;
                        else if (cn.equals("host")) v = data.host ;
                        else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan) ;
                        else if (cn.equals("sifra1")) v = data.sifra1 ;
			else if (cn.equals("sifra2")) v = data.sifra2 ;
			else if (cn.equals("sifra3")) v = data.sifra3 ;
			else if (cn.equals("ctklas")) v = data.ctklas ;
                        else if (cn.equals("koristi_se")) v = String.valueOf(data.koristi_se);
			// A field that was read as null prints as the text null through string concatenation.
			sb.append(cn + "="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * The id is formatted with %d, so only its decimal digits enter the SQL text. No active or
	 * valid filter applies, unlike the code lookups.
	 */
	public void getArtikalForID(long id) throws Exception {
		Statement stmt = null;
		ResultSet rset = null;
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE id=%d", sema, id);
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first matching row is used; when there is none, a plain Exception carrying
			// the id is thrown and data keeps its previous values.
			if (!rset.next()) throw new Exception("Ne postoji ID "+id+" notfnd");
			rsToData(rset);
    }
		catch (SQLException e) {
        		throw e;
    }
		finally {
               // Close failures are ignored so that they cannot hide an exception thrown from the
               // try block.
               if (rset !=null) {
                   try { rset.close(); rset=null; }
                   catch (Exception ex) {;}
               }
               if (stmt !=null) {
        	       try { stmt.close(); stmt=null; }
            	   catch (Exception ex) {;}
               }
		}
	}

	/**
	 * The code is bound as a parameter, and only rows that are both aktivan and vazeci match; if
	 * several rows match, the first one returned is used.
	 */
	public void getArtikalForSifra(String sifra) throws Exception {
		ResultSet rset = null;
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and vazeci and sifra=?", sema);
		rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
		try {
			if (!rset.next()) throw new Exception("Ne postoji artikal '"+sifra+"' notfnd");
			rsToData(rset);
        } finally {
               AL.closeResultSet(rset);
        }
	}
        public void getArtikalForSifra1(String sifra) throws Exception {
		ResultSet rset = null;
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and vazeci and sifra1=?", sema);
		rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
		try {
			if (!rset.next()) throw new Exception("Ne postoji artikal sifra1='"+sifra+"' notfnd");
			rsToData(rset);
                } finally {
                        AL.closeResultSet(rset);
                }
	}
        /**
         * Unlike the sifra and sifra1 lookups, this one and the sifra3 lookup filter only on
         * aktivan, so rows that are not vazeci can still be found.
         */
        public void getArtikalForSifra2(String sifra) throws Exception {
		ResultSet rset = null;
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and sifra2=?", sema);
		rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
		try {
			if (!rset.next()) throw new Exception("Ne postoji artikal sifra2='"+sifra+"' notfnd");
			rsToData(rset);
        } finally {
               AL.closeResultSet(rset);
        }
	}
        public void getArtikalForSifra3(String sifra) throws Exception {
		ResultSet rset = null;
		String sqlQuery = String.format("SELECT * FROM  %s.artikli WHERE aktivan and sifra3=?", sema);
		rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
		try {
			if (!rset.next()) throw new Exception("Ne postoji artikal sifra3='"+sifra+"' notfnd");
			rsToData(rset);
        } finally {
               AL.closeResultSet(rset);
        }
	}
    /**
     * Returns the first character of sifra, so a sifra of "A12" gives "A"; an empty sifra gives
     * null.
     */
    public String getVrstaArtikala() {
        if (data.sifra.length() ==0)
            return null;
        return data.sifra.substring(0, 1);
    }
      /**
       * The TreeMap keeps unit codes in natural string order. A single Jedinice_meraTable serves
       * every lookup, and its data is overwritten for each code.
       */
      public Map<String,String> getArtikliJM( ) throws
          Exception {
        Map<String,String> jmhash = new TreeMap<String,String>();
        Jedinice_meraTable jmt=null;
        if (semaJM!=null){
            jmt=new Jedinice_meraTable(conn,semaJM);
        }

        ResultSet rset = null;
        String sqlQuery =   String.format(
            "SELECT DISTINCT jm FROM  %s.artikli WHERE aktivan and vazeci",
            sema);
        rset = AL.executeQuery(conn,sqlQuery);
        try{
            while (rset.next()) {
                String naziv="Nepoznata JM";
                String jm=rset.getString(1);
                if (jmt!=null){
                    // A failed lookup is ignored, so naziv keeps its initial value.
                    // Concatenating with "" turns a null name into the text "null" rather than a
                    // null map value.
                    try{jmt.getJMForSifra(jm);naziv=""+jmt.data.naziv;}catch(Exception ex){}
                }
                // Each code comes from a DISTINCT query, so no key is written twice.
                jmhash.put(jm,naziv);
            }
        }finally {
                AL.closeResultSet(rset);
        }
        return jmhash;
    }

    public void setUsername(String username) {
        data.username=username;
    }

    /**
     * Codes for this entity are reported as 7 characters long.
     */
    @Override
    public int getSifraLength() {
        return 7;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    /**
     * Of the three character-class checks, only the alphanumeric one returns true.
     */
    @Override
    public boolean isAlphaNumeric() {
        return true;
    }
}
