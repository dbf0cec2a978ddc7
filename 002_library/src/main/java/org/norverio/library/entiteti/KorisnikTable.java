/*
 * Maps one korisnik row between JDBC and a KorisnikData holder. The lookup methods query by ime,
 * id or jmbg, take the first row and pass it to rsToData, which copies columns into data by label
 * and caches the label list that toString later walks. Two columns, options and firme, arrive as
 * brace array text and are also re-encoded into SQL ARRAY expressions. insertData passes these,
 * with the other fields, to norverio.korisnik_insert and returns its BIGINT result. getFirme and
 * the granted-firma check parse firmeSelect again on each call, so they reflect the last row read
 * or the defaults.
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

import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Row holder for a korisnik record: rsToData fills data from a result set by column label,
 * insertData sends it to norverio.korisnik_insert, and toString lists the values of the last read
 * columns.
 */
public class KorisnikTable implements NorverioTable 
	{
	/**
	 * Mutable holder shared by the methods here: rsToData writes it, insertData and toString read
	 * it, and callers may set its public fields before inserting.
	 */
	public KorisnikData data;	
	private Connection conn;
	/**
	 * Result set the cached column arrays were built from; it is compared by identity, so metadata
	 * is read once per result set rather than once per row.
	 */
	private ResultSet rs=null;
	private String sema;
	/**
	 * Column labels and JDBC type codes of that result set; entry i-1 describes JDBC column i.
	 * These stay null until rsToData first reads metadata, and toString returns an empty string
	 * while colName is null.
	 */
	public String[] colName=null;
	public int[] colType=null;
        /**
         * Default for data.username, taken from the JVM's user.name property when the class loads.
         */
        public static final String USER_NAME=System.getProperty("user.name");
        Class dataClass;
	
	/**
	 * Field defaults hold for columns a row lacks and before any read. Each array column is kept
	 * twice: the *Select form is the brace text as read, and the *Insert form is the ARRAY
	 * expression insertData sends. The defaults pair up: {} with ARRAY[0] for firme, and {} with
	 * ARRAY[''] for options.
	 */
	public class KorisnikData
		{
		public long id=0;
		public String ime="";
		public String password="";
		public String startnagrupa="";
		public long id_startnagrupa=0;
		public String punoime="";
		public String opis="";
                public String jmbg="";
		private String optionsSelect="{}";
		private String optionsInsert="ARRAY['']";
                public boolean vazeci=true;
                public String slike="";
                public String zvuk="";
                public String video="";
 		public String username=USER_NAME;
		public Timestamp ts=new Timestamp(0);
                public String host="";
		public boolean aktivan=true;
                public String firmeSelect="{}";
		public String firmeInsert="ARRAY[0]";
		public String xml_properties="";
		};
	/**
	 * Konstruktor
	 */
	public KorisnikTable(Connection conn, String sema)
		{
		data=new KorisnikData();
		this.conn=conn;
		this.sema=sema;
                dataClass=KorisnikData.class;
                // Prefers the current group's user name over the JVM user. Any failure, including
                // a missing or wrongly typed main field, is swallowed and leaves USER_NAME in
                // place.
                try
                    {
                    NorverioGroupInfo agi=(NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
                    data.username = agi.getImeKorisnika();
                    }
                catch(Throwable t)
                    {}
		}
        /**
         * Copies the current row of rs into data. Labels must match exactly, including case, and
         * columns with any other label are skipped. Columns absent from rs leave their fields
         * unchanged, so a holder reused across queries keeps older values. The caller positions
         * rs, for example with next(); this method never moves the cursor.
         */
        public void rsToData(ResultSet rs) throws SQLException
            {
            if (colName == null || this.rs != rs)
                {

                try
                    {
                    ResultSetMetaData rsmd=rs.getMetaData();
                    int cols=rsmd.getColumnCount();
                    colName = new String[cols];
                    colType = new int[cols];
                    for(int i=1;i<=cols;i++)
                        {
                        colName[i-1]=rsmd.getColumnLabel(i);
                        colType[i-1]=rsmd.getColumnType(i);
                        }
                    this.rs = rs;
                    }
                catch (SQLException ex)
                    {
                    colName = null;
                    colType = null;
                    }
                }
            try
                {
                int cols=colName.length;
                for(int i=1;i<=cols;i++)
                    {
                    String cn=colName[i-1];
                    if (cn.equals("id"))
                        {
                        data.id=rs.getLong(i);
                        continue;
                        }
                    if (cn.equals("ime"))
                        {
                        data.ime=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("password"))
                        {
                        data.password=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("startnagrupa"))
                        {
                        data.startnagrupa=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("id_startnagrupa"))
                        {
                        data.id_startnagrupa=rs.getLong(i);
                        continue;
                        }
                    if (cn.equals("punoime"))
                        {
                        data.punoime=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("opis"))
                        {
                        data.opis=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("jmbg"))
                        {
                        data.jmbg=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("options"))
                        {
                        data.optionsSelect=rs.getString(i);
                        // Runs after the raw text is stored because getHOptions parses
                        // data.optionsSelect; this round trip keeps optionsInsert in step with
                        // what was read.
                        data.optionsInsert=setHOptions(getHOptions());
                        continue;
                        }
                    if (cn.equals("vazeci"))
                        {
                        data.vazeci=rs.getBoolean(i);
                        continue;
                        }
                    if (cn.equals("slike"))
                        {
                        data.slike=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("zvuk"))
                        {
                        data.zvuk=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("video"))
                        {
                        data.video=rs.getString(i);
                        continue;
                        }


                    if (cn.equals("username"))
                        {
                        data.username=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("ts"))
                        {
                        data.ts=rs.getTimestamp(i);
                        continue;
                        }
                    if (cn.equals("host"))
                        {
                        data.host=rs.getString(i);
                        continue;
                        }
                    if (cn.equals("aktivan"))
                        {
                        data.aktivan=rs.getBoolean(i);
                        continue;
                        }
                    if (cn.equals("firme"))
                        {
                        data.firmeSelect=rs.getString(i);
                        // Same round trip for firme: {3,"7"} becomes ARRAY[3,7]. A non-numeric
                        // element makes getFirme throw NumberFormatException, which escapes
                        // rsToData.
                        data.firmeInsert=setFirme(getFirme());
                        continue;
                        }
					if (cn.equals("xml_properties"))
                        {
                        data.xml_properties=rs.getString(i);
                        continue;
                        }
                    }
                }
            catch (SQLException ex)
                {
                throw ex;
                }
            }
        /**
         * Calls norverio.korisnik_insert and returns the BIGINT it yields at position 1. Position
         * 2 is the schema and 3 to 20 follow data in a fixed order, so the placeholder count in
         * the call text and these positions must change together. The statement is closed in
         * finally even when execute throws.
         */
        public long insertData() throws SQLException
            {
            CallableStatement insProc=null;
            long id=0;
            try
                {
                insProc=conn.prepareCall("{? = call norverio.korisnik_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
                insProc.registerOutParameter(1,Types.BIGINT);
				insProc.setString(2,sema);
				insProc.setString(3,data.ime);
				insProc.setString(4,data.password);
				insProc.setString(5,data.startnagrupa);
				insProc.setLong(6,data.id_startnagrupa);
				insProc.setString(7,data.punoime);
				insProc.setString(8,data.opis);
				insProc.setString(9,data.jmbg);
				insProc.setString(10,data.optionsInsert);
                insProc.setBoolean(11,data.vazeci);
				insProc.setString(12,data.slike);
				insProc.setString(13,data.zvuk);
				insProc.setString(14,data.video);
				insProc.setString(15,data.username);
				// Position 16 sends 0 rather than data.ts.
				insProc.setLong(16,0);
				insProc.setString(17,data.host);
				insProc.setBoolean(18,data.aktivan);
                insProc.setString(19,data.firmeInsert);
				insProc.setString(20,data.xml_properties);
                insProc.execute();
				id=insProc.getLong(1);
                }
            catch (SQLException ex)
                {
                throw ex;
                }
            finally
                {
                if(insProc!=null)insProc.close();
				insProc=null;
                }
            return id;
            }
	/**
	 * Appends 'label=value ' for each column of the last result set, in column order, then a
	 * newline. A label with no matching field prints an empty value, e.g. 'extra= ', and array
	 * columns print their raw brace text.
	 */
	public String toString()
		{
		if(colName==null)return "";
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<colName.length;i++)
			{
			String cn=colName[i];
			String v="";
			if(cn.equals("id"))
				{
				v=String.valueOf(data.id);
				}
			else if(cn.equals("ime"))
				{
				v=data.ime;
				}
			else if(cn.equals("password"))
				{
				v=data.password;
				}
			else if(cn.equals("startnagrupa"))
				{
				v=data.startnagrupa;
				}
			else if(cn.equals("id_startnagrupa"))
				{
				v=String.valueOf(data.id_startnagrupa);
				}
			else if(cn.equals("punoime"))
				{
				v=data.punoime;
				}
			else if(cn.equals("opis"))
				{
				v=data.opis;
				}
			else if(cn.equals("jmbg"))
				{
				v=data.jmbg;
				}
			else if(cn.equals("options"))
				{
				v=data.optionsSelect;
				}
 			else if(cn.equals("vazeci"))
				{
				v=String.valueOf(data.vazeci);
				}
			else if(cn.equals("slike"))
				{
				v=data.slike;
				}
			else if(cn.equals("zvuk"))
				{
				v=data.zvuk;
				}
			else if(cn.equals("video"))
				{
				v=data.video;
				}
			else if(cn.equals("username"))
				{
				v=data.username;
				}
			else if(cn.equals("ts"))
				{
				v=String.valueOf(data.ts);
				}
			else if(cn.equals("host"))
				{
				v=data.host;
				}
			else if(cn.equals("aktivan"))
				{
				v=String.valueOf(data.aktivan);
				}
			else if(cn.equals("firme"))
				{
				v=data.firmeSelect;
				}
			else if(cn.equals("xml_properties"))
				{
				v=data.xml_properties;
				}

			sb.append(cn+"="+v+" ");
			}
		sb.append("\n");
		return sb.toString();
		}

	/**
	 * Fixed answers for the NorverioTable interface: getSifraLength gives -1, and of the three
	 * character-class checks only isAlphaNumeric returns true.
	 */
	@Override
	public int getSifraLength()
	{
		return -1;
	}

	  public boolean isNumeric()
	  {
	    return false;
    }

	  public boolean isAlpha()
	  {
	    return false;
	  }

	  public boolean isAlphaNumeric()
	{
	    return true;
	}



	/**
	 * Turns the brace text in optionsSelect into plain strings. The exact text {""} gives an empty
	 * array, but {} gives one empty string, because the empty inner text still splits into one
	 * element. Splitting happens at every comma, so a comma inside a quoted element splits it.
	 * Example: {alpha,"b c"} gives alpha and b c.
	 */
	public String [] getHOptions()
            {
            int len=data.optionsSelect.length();
			if(data.optionsSelect.equals("{\"\"}"))return new String[0];
            String [] options=data.optionsSelect.substring(1,len-1).split(",");
            String [] newOptions=new String[options.length];
            int i=0;
            for(String el:options)
                {

                    // For a quoted element, the first and last characters are stripped before
                    // unescaping. The element "a\\b" with two backslashes yields a\b, because only
                    // the first backslash of each pair is dropped.
                    if(el.startsWith("\""))
                    {
                    String str=el.substring(1,el.length()-1);
                    String tmp="";
                    int prevpos=0;
                    int pos=0;
                    // drop each escaping backslash and keep the character after it
                    while((pos=str.indexOf("\\",pos))!=-1)
                        {
                        if(pos!=prevpos)tmp+=str.substring(prevpos,pos);
                        pos++;prevpos=pos;
                        pos++;
                        }
                    tmp+=str.substring(prevpos);
                    newOptions[i]=tmp;
                    }
                else
                    newOptions[i]=el;
                i++;
                }
            return newOptions;
            }
        /**
         * Builds the ARRAY expression insertData sends for options. Commas inside an element
         * become spaces, and each element is wrapped in $$ dollar quotes. Example: alpha and b c
         * give ARRAY[$$alpha$$,$$b c$$], and an empty array gives ARRAY[''].
         */
        public String setHOptions(String[] options)
            {
            int len=options.length;
			if(len==0)return "ARRAY['']";
            StringBuilder sb=new StringBuilder("ARRAY[");
            for(int i=0;i<len;i++)
                {
                String s=options[i].replace(',',' ');
                sb.append(String.format("$$%s$$",s));
                if(i<len-1)sb.append(",");
                }
            sb.append("]");
            return sb.toString();
            }
         /**
          * Loads the first active, valid korisnik with this ime into data. When no row matches it
          * raises SQLException with SQLState notfnd; the result set is closed through AL in every
          * case.
          */
         public void getKorisnikForSifra(String ime) throws Exception
		{
		String sqlQuery = String.format("SELECT * FROM  %s.korisnik WHERE aktivan and vazeci and ime=?",sema);
                ResultSet rset=org.norverio.library.AL.executePreparedQuery(conn,sqlQuery,new Object[]{ime});
                try
                    {
                    if(rset.next())
                        {
                        rsToData(rset);
                        }
                    else throw new SQLException("getKorisnikForSifra - ne postoji korisnik sa imenom '"+ime+"'","notfnd");
		    }
                finally
                    {
                    org.norverio.library.AL.closeResultSet(rset);
                    }
		}
         public void getKorisnikForID(long id) throws Exception
		{
		// Unlike the ime and jmbg lookups, this query does not filter on aktivan or vazeci, so
		// inactive and invalid rows are returned too.
		String sqlQuery = String.format("SELECT * FROM  %s.korisnik WHERE id=%d",sema,id);
                Statement stmt=null;
                ResultSet rset=null;
		try
                    {
                    stmt=conn.createStatement();
                    rset=stmt.executeQuery(sqlQuery);
                    if(rset.next())
                        {
                        rsToData(rset);
                        }
                    else throw new SQLException("Nepostoji ID "+id,"notfnd");
		    }
                catch(SQLException e)
                    {
                    throw e;
                    }
                finally
                    {
                    // Close errors are ignored so they cannot replace an exception already thrown
                    // from the try block.
                    if(rset!=null)try{rset.close();rset=null;}catch(Exception e){}
                    if(stmt!=null)try{stmt.close();stmt=null;}catch(Exception e){}
                    }
		}


         /**
          * Works like getKorisnikForSifra but matches on jmbg. If several active rows share a
          * jmbg, only the first the database returns is loaded.
          */
         public void getKorisnikForJmbg(String jmbg) throws Exception
		{
		String sqlQuery = String.format("SELECT * FROM  %s.korisnik WHERE aktivan and vazeci and jmbg=?",sema);
                ResultSet rset=org.norverio.library.AL.executePreparedQuery(conn,sqlQuery,new Object[]{jmbg});
                try
                    {
                    if(rset.next())
                        {
                        rsToData(rset);
                        }
                    else throw new SQLException("getKorisnikForJmbg - ne postoji korisnik sa jmbg-om '"+jmbg+"'","notfnd");
		    }
                finally
                    {
                    org.norverio.library.AL.closeResultSet(rset);
                    }
		}
 
        public void setUsername(String username)
            {
            data.username=username;
            }
	/**
	 * Parses firmeSelect into ids: {} and {""} both give an empty array. Otherwise elements are
	 * split on commas, and an element starting with a quote loses its first and last characters,
	 * so {3,"7"} gives 3 and 7. An empty element makes charAt(0) throw, and non-digits make
	 * Long.valueOf throw NumberFormatException.
	 */
	public Long[] getFirme()
            {
            int len=data.firmeSelect.length();
			if(data.firmeSelect.equals("{\"\"}")||data.firmeSelect.equals("{}"))return new Long[0];
            String [] m_firme=data.firmeSelect.substring(1,len-1).split(",");
            Long [] firme=new Long[m_firme.length];
            int i=0;
            for(String el:m_firme)
                {
                if (el.charAt(0)=='"')
					firme[i]=Long.valueOf(el.substring(1,el.length()-1));
				else
                    firme[i]=Long.valueOf(el);
                i++;
                }
			return firme;
            }
        /**
         * Inverse of getFirme for insertData: [3,7] gives ARRAY[3,7], and an empty array gives
         * ARRAY[0], the same text as the field default.
         */
        public String setFirme(Long[] firme)
            {
            int len=firme.length;
			if(len==0)return "ARRAY[0]";
            StringBuilder sb=new StringBuilder("ARRAY[");
            for(int i=0;i<len;i++)
                {
                sb.append(String.format("%s",firme[i]));
                if(i<len-1)sb.append(",");
                }
            sb.append("]");
            return sb.toString();
            }
		/**
		 * Checks the last read or default firme list, parsing firmeSelect again on each call.
		 */
		public boolean hasGrantedAccessToFirma(Long idFirma)
			{
			Long[] firme=getFirme();
			
			return inGrantedFirmas(firme, idFirma);
			}
		/**
		 * Linear search by value equality. A null or empty set gives false; idFirma must be
		 * non-null whenever the set has elements, because equals is called on it.
		 */
		public static boolean inGrantedFirmas(Long [] skupfirmi, Long idFirma)
            {
			if(skupfirmi==null||skupfirmi.length<1)return false;
			for(Long grantedFirme:skupfirmi)
				{
				if(idFirma.equals(grantedFirme)) return true;
				}
			return false;
            }
    }
