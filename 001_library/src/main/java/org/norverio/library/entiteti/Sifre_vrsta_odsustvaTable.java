/*
 * Maps one row of the absence-type code table onto the in-memory Row held in data, and writes that
 * Row back through a stored insert function. rsToData reads the column labels of a ResultSet once
 * and then copies each matched column into data by label. toString prints the same columns in that
 * order, so it returns an empty string until rsToData has run. insertData sends the schema name
 * and the Row fields to the insert function and returns the id it produces.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Sifre_vrsta_odsustvaTable implements NorverioTable{
    /**
     * The single mutable Row used by rsToData, insertData, toString and setUsername; each load
     * overwrites it in place rather than creating a new one.
     */
    public Row data;

//--------------------------------------------------------------
public class Row
    {
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public String napomena = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the operating system user from USER_NAME; the constructor then tries to replace it
     * with the current group's user name.
     */
    public String username = USER_NAME;
    /**
     * An epoch timestamp stands in until a row is read.
     */
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    }
//--------------------------------------------------------------
    private Connection conn;
    /**
     * The ResultSet whose metadata is cached in colName and colType; it is compared by identity,
     * not by equality.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in ResultSet order, with index 0 holding JDBC column 1; null until metadata
     * has been read or after a metadata failure.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class<?> dataClass;
//--------------------------------------------------------------
    public Sifre_vrsta_odsustvaTable(Connection conn,String sema)
        {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        dataClass = Sifre_vrsta_odsustvaTable.Row.class;
        try{
        // The lookup and the cast can fail in any way; catching Throwable keeps construction from
        // failing and leaves the operating system user name in place.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
        }
        catch(Throwable t){}
        }
//--------------------------------------------------------------
    @Override
    public void rsToData(ResultSet rs)
        throws SQLException
        {
        // Metadata is re-read only on the first call or when a different ResultSet object is
        // passed, so walking the rows of one ResultSet reads metadata once.
        if (colName == null || this.rs != rs)
            {
            try
                {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++)
                    {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                    }
                // Recorded only after every label has been read, so a failed read triggers another
                // attempt on the next call.
                this.rs = rs;
                }
            catch (SQLException ex)
                {
                colName = null;
                colType = null;
                }
            }
            {
            try
                {
                int cols = colName.length;
            for (int i = 1; i <= cols; i++)
                {
                // Matching is exact and case-sensitive on the label; unknown labels are skipped,
                // and fields with no column keep their prior values. For example, a query
                // selecting only sifra and naziv leaves id and every other field as it was.
                String cn = colName[i - 1];
                if (cn.equals("id"))
                    {
                    data.id = rs.getLong(i);
                    }
                else if (cn.equals("sifra"))
                    {
                    data.sifra = rs.getString(i);
                    }
                else if (cn.equals("naziv"))
                    {
                    data.naziv = rs.getString(i);
                    }
                else if (cn.equals("napomena"))
                    {
                    data.napomena = rs.getString(i);
                    }
                else if (cn.equals("vazeci"))
                    {
                    data.vazeci = rs.getBoolean(i);
                    }
                else if (cn.equals("slike"))
                    {
                    data.slike = rs.getString(i);
                    }
                else if (cn.equals("zvuk"))
                    {
                    data.zvuk = rs.getString(i);
                    }
                else if (cn.equals("video"))
                    {
                    data.video = rs.getString(i);
                    }
                else if (cn.equals("username"))
                    {
                    data.username = rs.getString(i);
                    }
                else if (cn.equals("ts"))
                    {
                    data.ts = rs.getTimestamp(i);
                    }
                else if (cn.equals("host"))
                    {
                    data.host = rs.getString(i);
                    }
                else if (cn.equals("aktivan"))
                    {
                    data.aktivan = rs.getBoolean(i);
                    }
                }
                }
            catch (SQLException ex)
                {
                throw ex;
                }
            }
        }
//----------------------------------------------------------------------
@Override
public long insertData()
	 throws SQLException
 	{
	CallableStatement insProc = null;
	long id = 0;
	try
		{
		// Parameter 1 is the BIGINT the function returns, 2 is the schema, and 3 to 13 follow the
		// Row order; id is not sent because the function supplies it.
		insProc = conn.prepareCall("{? = call norverio.sifre_vrsta_odsustva_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
		insProc.registerOutParameter(1,java.sql.Types.BIGINT);
		insProc.setString(2,sema);
		insProc.setString(3,data.sifra);
		insProc.setString(4,data.naziv);
		insProc.setString(5,data.napomena);
		insProc.setBoolean(6,data.vazeci);
		insProc.setString(7,data.slike);
		insProc.setString(8,data.zvuk);
		insProc.setString(9,data.video);
		insProc.setString(10,data.username);
		// The ts slot is always sent as 0, not as data.ts.
		insProc.setLong(11,0);
		insProc.setString(12,data.host);
		insProc.setBoolean(13,data.aktivan);
		insProc.execute();
		id = insProc.getLong(1);
		}
	catch (SQLException ex)
  		{
		throw ex;
		}
	finally
  		{
		// Closing in finally releases the statement whether execute succeeds or throws.
		if (insProc != null) insProc.close();
		insProc = null;
      }
	return id;
	}
//--------------------------------------------------------------
    @Override
    public String toString()
        {
        if (colName == null)
            {
            return "";
            }
        // Produces "label=value " for each cached column, then a newline, for example "id=5
        // sifra=A1 \n".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++)
            {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id"))
                {
                v = String.valueOf(data.id);
                }
            else if (cn.equals("sifra"))
                {
                v = data.sifra;
                }
            else if (cn.equals("naziv"))
                {
                v = data.naziv;
                }
            else if (cn.equals("napomena"))
                {
                v = data.napomena;
                }
            else if (cn.equals("vazeci"))
                {
                v = String.valueOf(data.vazeci);
                }
            else if (cn.equals("slike"))
                {
                v = data.slike;
                }
            else if (cn.equals("zvuk"))
                {
                v = data.zvuk;
                }
            else if (cn.equals("video"))
                {
                v = data.video;
                }
            else if (cn.equals("username"))
                {
                v = data.username;
                }
            else if (cn.equals("ts"))
                {
                v = String.valueOf(data.ts);
                }
            else if (cn.equals("host"))
                {
                v = data.host;
                }
            else if (cn.equals("aktivan"))
                {
                v = String.valueOf(data.aktivan);
                }
            sb.append(cn + "=" + v + " ");
            }
        sb.append("\n");
        return sb.toString();
        }

@Override
public void setUsername(String username){
    data.username = username;    
}

@Override
public int getSifraLength(){
   return -1;
}

@Override
public boolean isNumeric(){
  return false;  
}

@Override
public boolean isAlpha(){
  return false;  
}

@Override
public boolean isAlphaNumeric(){
   return true;
}

}//kraj klase
