/*
 * Stores zvuk rows whose content lives in a PostgreSQL large object, referenced by the long in
 * Data.sadrzaj. insertData(File) opens the file into the fis field and delegates to insertData(),
 * which takes the next id from the schema's id_zvuk sequence, clears aktivan on existing active
 * rows with the same sifra, copies the file into a new large object and inserts the row. Without a
 * file it creates an empty large object. getSadrzaj streams the large object named by data.sadrzaj
 * into a file, so rsToData or a direct assignment to sadrzaj must come first. Both large-object
 * paths unwrap conn to the driver's PGConnection, so conn must be a DBCP DelegatingConnection over
 * a PostgreSQL connection, with autocommit off for the savepoint.
 */
package org.norverio.library.entiteti;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.PoolingDriver;
import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

public class ZvukTable implements NorverioTable
{

    // ---- Data ----
    public Data data;

	/**
	 * Last file passed to getSadrzaj or insertData(File).
	 */
	private File file;

    /**
     * Set only while insertData(File) runs; insertData() reads it when it is non-null, and it is
     * reset to null afterwards so a later plain insertData() writes an empty large object.
     */
    private FileInputStream fis;

    /**
     * Target of getSadrzaj, closed when that method ends.
     */
    private FileOutputStream fos;

    private Connection conn;

    private ResultSet rs = null;

    private String sema;

    public String[] colName = null;

    public int[] colType = null;

    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass = null;

    public class Data
    {
        public long id = 0;

        public String sifra = "";

        public String opis = "";

        /**
         * Large-object identifier; insertData overwrites it with the newly created object.
         */
        public long sadrzaj = 0;

        public String sifra_mime = "";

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
     * As in the other table classes, a failing group lookup is swallowed and username keeps
     * user.name.
     */
    public ZvukTable(Connection conn, String sema)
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

    /**
     * outFile is created or truncated before the database is touched, so it exists, possibly
     * empty, even when opening the large object fails.
     */
    public void getSadrzaj(File outFile) throws SQLException, FileNotFoundException
    {
        file = outFile;
        fos = new FileOutputStream(file);

        // Lets DBCP expose the driver connection; the casts throw ClassCastException if conn is
        // not a DelegatingConnection or its innermost delegate is not a PGConnection.
        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        PGConnection pgCon = (PGConnection) ((DelegatingConnection) conn).getInnermostDelegate();
        LargeObjectManager lom = pgCon.getLargeObjectAPI();
        LargeObject blob = null;
        Savepoint sp = null;
        boolean success = false;
        try
        {
            // The open runs under a savepoint, so a failure rolls back only to that point and the
            // enclosing transaction stays usable; on success the savepoint is released. A failed
            // open also closes fos before the exception is rethrown.
            sp = conn.setSavepoint();
            blob = lom.open(data.sadrzaj);
            success = true;
        }
        catch (SQLException e)
        {
            try
            {
                if (fos != null)
                    fos.close();
            }
            catch (IOException ioe)
            {
            }
            throw e;
        }
        finally
        {
            if(sp != null)
                if(success)
                    conn.releaseSavepoint(sp);
                else
                    conn.rollback(sp);
        }
        InputStream bis = blob.getInputStream();
        try
        {

            int n = 0;
            byte[] buffer = new byte[16 * 1024];

            // The loop ends when read returns -1, and a read of 0 just skips the write. Example: a
            // 40 KiB object reads as 16384, 16384, 8192, then -1.
            while (n >= 0)
            {
                try
                {
                    n = bis.read(buffer);
                }
                catch (IOException ex)
                {
                    // IOExceptions are rewrapped as SQLException to fit the declared signature,
                    // keeping only the message.
                    throw (new SQLException("Read input stream IOException: " + ex.getMessage()));
                }

                if (n > 0)
                {
                    try
                    {
                        fos.write(buffer, 0, n);
                    }
                    catch (IOException ex)
                    {
                        throw (new SQLException("Write output stream IOException: "
                            + ex.getMessage()));
                    }
                }
            }
        }
        finally
        {
            // Both streams are closed whether or not the copy succeeded; a close failure is
            // reported as SQLException.
            try
            {
                if (bis != null)
                    bis.close();
                if (fos != null)
                    fos.close();
            }
            catch (IOException ex)
            {
                throw (new SQLException("Close input stream IOException: " + ex.getMessage()));
            }
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
        // The same per-ResultSet metadata caching as in the other table classes.
        if ((colName == null) || (this.rs != rs))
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
            String cn;
            int cols = colName.length;
            for (int i = 1; i <= cols; i++)
            {
                cn = colName[i - 1];

                // Unrecognised labels are skipped; sadrzaj is copied here but toString does not
                // print it.
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else if (cn.equals("sifra"))
                    data.sifra = rs.getString(i);
                else if (cn.equals("opis"))
                    data.opis = rs.getString(i);
                else if (cn.equals("sadrzaj"))
                    data.sadrzaj = rs.getLong(i);
                else if (cn.equals("sifra_mime"))
                    data.sifra_mime = rs.getString(i);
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

    /**
     * fis is held in a field so the no-argument insertData can read it; the finally block closes
     * and clears it even when the insert throws.
     */
    public long insertData(File inFile) throws SQLException, FileNotFoundException, IOException
    {
        file = inFile;
        fis = new FileInputStream(file);
        try
        {
            return (insertData());
        }
        finally
        {
            if (fis != null)
            {
            	fis.close();
                fis = null;
            }
        }
    }

    @Override
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        Statement stmt = null;
        ResultSet rset = null;
        long id = 0;
        try
        {
            // ---- next val: ----
            stmt = conn.createStatement();
            // The id is drawn first; PostgreSQL sequences do not roll back, so a later failure
            // still uses up the value.
            rset = stmt.executeQuery("select nextval('" + sema + ".id_zvuk')");
            if (rset.next())
            {
                id = rset.getLong(1);
            }
            else
            {
                throw new SQLException("Greska: select nextval('norverio.id_zvuk')");
            }

            // deactivate previous active entries with the same sifra
            String sqlUpdate = String.format(
                "UPDATE %s.zvuk SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?", sema);
            PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
            stmt = updStmt;
            updStmt.setString(1, data.sifra);
            updStmt.executeUpdate();

            // ---- insert data: ----
            insProc = conn.prepareCall(String.format(
                "INSERT INTO %s.zvuk VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)", sema, id));
            insProc.setString(1, data.sifra);
            insProc.setString(2, data.opis);
            LargeObject blob = null;
            byte[] buf = new byte[16 * 1024];
            try
            {
                PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
                PGConnection pgCon = (PGConnection) ((DelegatingConnection) conn).getInnermostDelegate();
                LargeObjectManager lom = pgCon.getLargeObjectAPI();
                // The new object's id is stored in data.sadrzaj before any bytes are written, so
                // Data points at the new content.
                data.sadrzaj = lom.createLO(LargeObjectManager.READWRITE);
                blob = lom.open(data.sadrzaj);
                // With no input file, a zero-length write leaves the object empty.
                if (fis == null)
					blob.write(buf, 0, 0);
				else
                {
					int s;
                    // Copies in 16 KiB chunks until read returns -1 or 0.
                    while ((s = fis.read(buf, 0, buf.length)) > 0)
                    {
						blob.write(buf, 0, s);
                    }
                }
                insProc.setLong(3, data.sadrzaj);
            }
            catch (SQLException ex)
            {
                throw ex;
            }
            catch (IOException ex)
            {
                // Only the fact of the failure is kept; the IOException's message is dropped.
                throw new SQLException("Greska: blob write('norverio.id_zvuk')");
            }
            finally
            {
                // The large-object handle is closed whether or not the copy succeeded.
                if (blob != null)
                    blob.close();
            }
            insProc.setString(4, data.sifra_mime);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);

            insProc.execute();
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if (stmt != null)
                stmt.close();
            if (rset != null)
                rset.close();
            if (insProc != null)
                insProc.close();
            insProc = null;
            stmt = null;
            rset = null;
        }
        // Returns the sequence value; data.id is not updated.
        return id;
    }

    @Override
    public String toString()
    {
        // Same format as rsToData's labels allow; empty until metadata has been read.
        if (colName == null)
            return "";

        StringBuilder sb = new StringBuilder();
        String cn, v;
        for (int i = 0; i < colName.length; i++)
        {
            cn = colName[i];
            v = "";

            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("sifra"))
                v = data.sifra;
            else if (cn.equals("opis"))
                v = data.opis;
            else if (cn.equals("sifra_mime"))
                v = data.sifra_mime;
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
