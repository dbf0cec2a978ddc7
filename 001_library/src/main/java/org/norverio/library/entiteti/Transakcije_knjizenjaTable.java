/*
 * Maps one row of the transakcije_knjizenja table in a given schema onto the public Row held in
 * data. rsToData copies the current result-set row into data by matching column labels, which it
 * reads once per result set. toString prints data in that cached column order. insertData passes
 * data to a stored insert procedure and returns the id it reports. Unlike the other table classes
 * here, there is no lookup by code, so rows reach data only through rsToData from a caller's
 * result set.
 */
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
 * Ovo je table klasa na osnovu koje se dobijaju metodi za rad sa tabelom table
 */
public class Transakcije_knjizenjaTable implements NorverioTable
{

	/**
	 * Implementacija oistih vrednosti svih polja jedne vrste tabele table
	 */
	public Row data;

	/**
	 * Used only by insertData; this class never closes it.
	 */
	private Connection conn;
	/**
	 * rsToData compares it by identity to keep or refresh the label cache.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Labels in result-set order. The array stays null until rsToData succeeds, and toString
	 * prints nothing until then.
	 */
	public String [] colName = null;
	public int [] colType = null;
	/**
	 * The fallback user name when the current group cannot be read.
	 */
	public final static String USER_NAME = System.getProperty("user.name");
        Class rowClass;

    @Override
    public int getSifraLength() { return -1;}
    @Override
    public boolean isNumeric() {  return false;}
    @Override
    public boolean isAlpha() { return false;}
    @Override
    public boolean isAlphaNumeric() {return true; }

	/**
	 * The defaults stay for any column absent from the result set. id_tree_knjizenja is held as
	 * text.
	 */
	public class Row
	{
            public long id=0;
            public String sifra="";
            public String vrstadok="";
            public String opis="";
            public String id_tree_knjizenja="";
            public boolean vazeci=true;
            public String slike="";
            public String zvuk="";
            public String video="";
            public String username=USER_NAME;
            public Timestamp ts=new Timestamp(0);
            public String host="";
            public boolean aktivan=true;
	}

	public Transakcije_knjizenjaTable(Connection conn,String sema)
	{
            data=new Row();
            this.conn = conn;
            this.sema = sema;
            rowClass=Row.class;
            try{
                // If the current group is missing or of another type, the Throwable is swallowed
                // and USER_NAME remains.
                NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
                data.username = agi.getImeKorisnika();
            }catch(Throwable t){}
	}

    @Override
	public void rsToData(ResultSet rs) throws SQLException
	{
        // column names and types are read again only for a new result set
        if((colName==null)||(this.rs!=rs))
        {
            try{
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols=rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];

                for(int i=1;i<=cols;i++)
                {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                 // Recorded only after all labels have been read.
                 this.rs = rs;
            }
            catch(SQLException ex)
            {
                 colName = null;
                 colType = null;
            }
        }

        try
		{
            int cols=colName.length;

            // Columns are numbered from 1, while colName starts at 0. Any label not listed below
            // is skipped.
            for(int i=1;i<=cols;i++)
            {
                String cn = colName[i-1];


                 // SQL NULL gives 0 here and false for the flags, but null for the text fields and
                 // ts.
                 if(cn.equals("id")) { data.id = rs.getLong(i); continue; }
                 if(cn.equals("sifra")) { data.sifra = rs.getString(i); continue; }
                 if(cn.equals("vrstadok")) { data.vrstadok = rs.getString(i); continue; }
                 if(cn.equals("opis")) { data.opis = rs.getString(i); continue; }
                 if(cn.equals("id_tree_knjizenja")) { data.id_tree_knjizenja = rs.getString(i); continue; }
                 if(cn.equals("vazeci")) { data.vazeci = rs.getBoolean(i); continue; }
                 if(cn.equals("slike")) { data.slike = rs .getString(i); continue; }
                 if(cn.equals("zvuk")) { data.zvuk = rs.getString(i); continue; }
                 if(cn.equals("video")) { data.video = rs.getString(i); continue; }
                 if(cn.equals("username")) { data.username = rs.getString(i); continue; }
                 if(cn.equals("ts")) { data.ts = rs.getTimestamp(i); continue; }
                 if(cn.equals("host")) { data.host = rs.getString(i); continue; }
                 if(cn.equals("aktivan")) { data.aktivan = rs.getBoolean(i); continue; }
            }
        }
		catch(SQLException ex){ throw ex;};
	}
	
    @Override
	public long insertData() throws SQLException
	 {
		CallableStatement insProc = null;
                long id=0;
		try{
			// The returned id takes slot 1, and slots 2 to 14 take the schema and then the Row
			// fields. Adding a field shifts every later index.
			insProc=conn.prepareCall("{? = call norverio.transakcije_knjizenja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, Types.BIGINT);
			// The schema goes as an ordinary argument, while the procedure is always called in
			// norverio.
			insProc.setString(2,sema);

			insProc.setString(3, data.sifra);
			insProc.setString(4, data.vrstadok);
			insProc.setString(5, data.opis);
			insProc.setString(6, data.id_tree_knjizenja);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			// data.ts is not sent; the slot gets 0.
			insProc.setLong(12, 0);
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);

                        insProc.execute();
                        // The reported id is returned, and data.id is not updated.
                        id=insProc.getLong(1);

		}
		catch(SQLException ex){ throw ex;}
		finally{
                  // Closes the statement on both success and failure.
                  if(insProc!=null)insProc.close();
                  insProc=null;
		}
		return id;
	 }

	public String toString()
	{
		if(colName==null)return "";
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<colName.length;i++)
		{
                    String cn = colName[i];
                    String v = "";
                    if(cn.equals("id")) {v = String.valueOf(data.id); }
                    else if(cn.equals("sifra")) { v = data.sifra; }
                    else if(cn.equals("vrstadok")) { v = data.vrstadok; }
                    else if(cn.equals("opis")) { v = data.opis; }
                    else if(cn.equals("id_tree_knjizenja")) { v = data.id_tree_knjizenja; }
                    else if(cn.equals("vazeci")) {v = String.valueOf(data.vazeci);}
                    else if(cn.equals("slike")) { v = data.slike; }
                    else if(cn.equals("zvuk")) { v = data.zvuk; }
                    else if(cn.equals("video")) { v = data.video; }
                    else if(cn.equals("username")) { v = data.username; }
                    else if(cn.equals("ts")) { v = String.valueOf(data.ts); }
                    else if(cn.equals("host")) { v = data.host; }
                    else if(cn.equals("aktivan")) { v = String.valueOf(data.aktivan); }
                    // Example: labels id and opis with id 12 and opis Ulaz give "id=12 opis=Ulaz "
                    // followed by a newline.
                    sb.append(cn + "=" + v+" ");
                }
		sb.append("\n");
		return sb.toString();
	}
	
    @Override
	public void setUsername(String username)
    {
        // Sets the name that the next insertData sends. A later rsToData reading a username column
        // overwrites it.
        data.username = username;
    }

}//end table
