/*
 * Maps rows of a mobile table into one mutable Data record and writes that record back through a
 * database function. rsToData reads the column labels of a ResultSet and caches them until a
 * different ResultSet object arrives. It then copies each recognised column into data. toString
 * prints the same columns in that cached label order, so it shows nothing until rsToData has read
 * metadata. insertData sends the sema string given to the constructor, plus the current data
 * values, to norverio.z_mobile_insert and returns the id that function reports.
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

public class Z_mobileTable implements NorverioTable
{

    /**
     * One row of the table. Fields start at non-null defaults, but rsToData sets string fields to
     * null when their column is SQL NULL.
     */
    public class Data
    {

        public long id = 0;

        public String sifra_mobile = "";

        public String naziv = "";

        public boolean vazeci = true;

        public String slike = "";

        public String zvuk = "";

        public String video = "";

        /**
         * Starts as the OS login name; the constructor replaces it when the group lookup succeeds.
         */
        public String username = USER_NAME;

        /**
         * Zero epoch milliseconds until a ts column is read; insertData does not send this value.
         */
        public Timestamp ts = new Timestamp(0);

        public String host = "";

        public boolean aktivan = true;

    }

    public Data data;

    private Connection conn;

    /**
     * Only compared by identity to decide whether the cached labels still apply; it is never read
     * from or closed here.
     */
    private ResultSet rs = null;

    private String sema;

    /**
     * Labels in column order from the last successful metadata read. It is null until then, and
     * that is why toString returns an empty string.
     */
    public String[] colName = null;

    public int[] colType = null;

    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    /**
     * Any Throwable from the group lookup or the cast, including a null result, is swallowed, and
     * username stays at the system login name. conn and sema are kept for insertData.
     */
    public Z_mobileTable(Connection conn, String sema)
    {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try
        {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch (Throwable t)
        {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
        // Metadata is re-read when no labels are cached or a different ResultSet object arrives.
        // Calling again with the same ResultSet for later rows skips this step.
        if ((colName == null) || (this.rs != rs))
        {
            try
            {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are 1-based while the arrays are 0-based, hence the i - 1.
                for (int i = 1; i <= cols; i++)
                {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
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
            int cols = colName.length;
            // Matching is exact and case-sensitive, and labels with no branch are skipped. A field
            // whose column is absent keeps its previous value. Under JDBC, SQL NULL gives null for
            // strings, false for booleans and 0 for the id.
            for (int i = 1; i <= cols; i++)
            {
                String cn = colName[i - 1];
                if (cn.equals("id"))
                {
                    data.id = rs.getLong(i);
                }
                else if (cn.equals("sifra_mobile"))
                {
                    data.sifra_mobile = rs.getString(i);
                }
                else if (cn.equals("naziv"))
                {
                    data.naziv = rs.getString(i);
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

    @Override
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id = 0;
        try
        {
            // Slot 1 is the function's BIGINT result. Slots 2 to 12 carry sema and then the data
            // fields in declaration order.
            insProc = conn.prepareCall("{? = call norverio.z_mobile_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra_mobile);
            insProc.setString(4, data.naziv);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            // A literal 0 fills the slot between username and host, where ts sits in field order;
            // data.ts is not sent.
            insProc.setLong(10, 0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);

        }
        catch (SQLException ex)
        {
            throw ex;
        }
        finally
        {
            // The statement is closed whether execute succeeded or threw.
            if (insProc != null)
            {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString()
    {
        if (colName == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++)
        {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id"))
            {
                v = String.valueOf(data.id);
            }
            else if (cn.equals("sifra_mobile"))
            {
                v = data.sifra_mobile;
            }
            else if (cn.equals("naziv"))
            {
                v = data.naziv;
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
            // Example: labels id and naziv, with id 7 and naziv "x", give "id=7 naziv=x " and then
            // a newline. A null string field prints as null.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username)
    {
        data.username = username;
    }

    @Override
    public int getSifraLength()
    {
        // Fixed answers for this table that do not depend on data: -1 here, and only
        // isAlphaNumeric returns true.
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

    @Override
    public boolean isAlphaNumeric()
    {
        return true;
    }
}
