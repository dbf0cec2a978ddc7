/*
 * Maps one zone_putnih_troskova row onto the mutable Data holder and writes it back through a
 * stored procedure. rsToData caches column labels and types for each ResultSet instance, then
 * copies every column whose label it recognises into Data. toString walks the same cached labels,
 * so it returns an empty string until rsToData has read metadata at least once. insertData sends
 * the schema name given to the constructor plus the current Data fields, and returns the id the
 * procedure hands back, so callers fill Data first.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one zone_putnih_troskova row in Data; rows are read with rsToData and written through the
 * norverio.zone_putnih_troskova_insert procedure.
 */
public class Zone_putnih_troskovaTable implements NorverioTable
{
    // ---- Data ----
    public Data data;

    /**
     * Used only by insertData; this class never closes it.
     */
    private Connection conn;

    /**
     * ResultSet whose metadata filled colName and colType; it is compared by identity, so metadata
     * is read again only when a different ResultSet is passed.
     */
    private ResultSet rs = null;

    /**
     * Schema name, sent as the first input argument of the insert procedure.
     */
    private String sema;

    /**
     * Column labels in result-set order, where index 0 holds JDBC column 1; null until rsToData
     * has read metadata.
     */
    public String[] colName = null;

    /**
     * java.sql.Types codes parallel to colName.
     */
    public int[] colType = null;

    /**
     * JVM user.name, which Data.username keeps when the constructor's group lookup fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass = null;

    /**
     * One field per column; the defaults (empty strings, 1900-01-01, epoch timestamp, flags true)
     * stay in place for any column missing from the result set.
     */
    public class Data
    {
        public long id = 0;

        public String sifra = "";

        public String naziv = "";

        public NorverioDFP iznos_dinara = new NorverioDFP(0.0);

        public java.sql.Date datum_cenovnika = java.sql.Date.valueOf("1900-01-01");

        public boolean vazeci = true;

        public String slike = "";

        public String zvuk = "";

        public String video = "";

        public String username = USER_NAME;

        public Timestamp ts = new Timestamp(0);

        public String host = "";

        public boolean aktivan = true;

    };

    /**
     * Any Throwable from fetching the group info under "tekucagrupa", including a failed cast or a
     * null result, is swallowed, so construction never fails and username keeps its default.
     */
    public Zone_putnih_troskovaTable(Connection conn, String sema)
    {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = data.getClass();
        try
        {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
        String cn;
        int cols;
        // Metadata is read on the first call and whenever a new ResultSet arrives; repeated calls
        // while iterating the same ResultSet reuse the cached labels. Example: two rows from A
        // read metadata once, then one row from B reads it again.
        if ((colName == null) || (this.rs != rs))
        {
            try
            {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++)
                {
                    // Labels rather than base column names are matched, so a query must alias its
                    // columns to exactly these names for them to be copied.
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
            cols = colName.length;
            for (int i = 1; i <= cols; i++)
            {
                cn = colName[i - 1];

                // Unrecognised labels are skipped; under JDBC a SQL NULL gives null strings and
                // dates, and 0 or false for getLong and getBoolean.
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else if (cn.equals("sifra"))
                    data.sifra = rs.getString(i);
                else if (cn.equals("naziv"))
                    data.naziv = rs.getString(i);
                else if (cn.equals("iznos_dinara"))
                    data.iznos_dinara = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("datum_cenovnika"))
                    data.datum_cenovnika = rs.getDate(i);
                else if (cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike"))
                    data.slike = rs.getString(i);
                else if (cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else if (cn.equals("video"))
                    data.video = rs.getString(i);
                else if (cn.equals("username"))
                    data.username = rs.getString(i);
                else if (cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else if (cn.equals("host"))
                    data.host = rs.getString(i);
                else if (cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);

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
            // ---- insert data: ----
            insProc = conn.prepareCall(
                "{? = call norverio.zone_putnih_troskova_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);

            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setBigDecimal(5, data.iznos_dinara.BigDecimalValue());
            insProc.setDate(6, data.datum_cenovnika);
            insProc.setBoolean(7, data.vazeci);
            insProc.setString(8, data.slike);
            insProc.setString(9, data.zvuk);
            insProc.setString(10, data.video);
            insProc.setString(11, data.username);
            // The ts position always receives 0 rather than data.ts.
            insProc.setLong(12, 0L);
            insProc.setString(13, data.host);
            insProc.setBoolean(14, data.aktivan);

            insProc.execute();
            // The id is only returned; data.id is left unchanged.
            id = insProc.getLong(1);
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString()
    {
        // No labels are known yet, so there is nothing to print.
        if (colName == null)
            return "";

        StringBuilder sb = new StringBuilder();
        String v;
        for (String cn : colName)
        {
            v = "";

            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("sifra"))
                v = data.sifra;
            else if (cn.equals("naziv"))
                v = data.naziv;
            else if (cn.equals("iznos_dinara"))
                v = data.iznos_dinara.toString();
            else if (cn.equals("datum_cenovnika"))
                v = String.valueOf(data.datum_cenovnika);
            else if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))
                v = data.slike;
            else if (cn.equals("zvuk"))
                v = data.zvuk;
            else if (cn.equals("video"))
                v = data.video;
            else if (cn.equals("username"))
                v = data.username;
            else if (cn.equals("ts"))
                v = String.valueOf(data.ts);
            else if (cn.equals("host"))
                v = data.host;
            else if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);

            // Each column is written as "label=value " and the result ends with a newline, e.g.
            // "id=5 sifra=A1 \n".
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");

        return (sb.toString());
    }

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

    @Override
    public int getSifraLength()
    {
        // Fixed answers: -1 here, and of the three checks below only isAlphaNumeric returns true.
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
