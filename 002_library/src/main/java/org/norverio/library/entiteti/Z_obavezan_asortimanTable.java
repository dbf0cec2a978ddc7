/*
 * Maps rows of the z_obavezan_asortiman table into one mutable Data record and also manages lists
 * of articles keyed by area, object subtype and obaveznost. The instance side works like the
 * mobile table class. rsToData caches column labels per ResultSet object, toString prints in that
 * order, and insertData calls norverio.z_obavezan_asortiman_insert. The two sifra2 lookups query
 * with the connection and sema given to the constructor. The static methods and
 * isKomercijalnoPakovanjeForSifra2 take both connection and schema from a NorverioTaskData
 * instead. Every SELECT and the UPDATE filter on aktivan and vazeci. setListaArtikala replaces a
 * list by setting aktivan to false on old rows and then inserting new ones, and it ends with a
 * commit or a rollback.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Z_obavezan_asortimanTable implements NorverioTable
{

    /**
     * One row of the table. Fields start at non-null defaults, but rsToData sets string fields to
     * null when their column is SQL NULL.
     */
    public class Data
    {

        public long id = 0;

        public String kupac = "";

        public String objekat = "";

        public String sifra2 = "";

        public int obaveznost = 0;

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

        public String tip_objekta = "";

        public String z_region = "";

        public String z_podrucje = "";

        public String z_vrsta_objekta = "";

        public String z_tip_objekta = "";

        public String z_podtip_objekta = "";

        public boolean komercijalno_pakovanje = true;

        /**
         * Held as a short both when read through getShort and when bound through setShort for the
         * insert function.
         */
        public short minkol_mult = 0;

        public String hint_sifra = "";

        public boolean bez_kontrole = false;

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
     * username stays at the system login name. conn and sema are used by insertData and the two
     * sifra2 lookups.
     */
    public Z_obavezan_asortimanTable(Connection conn, String sema)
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
        // Each call from getArtikalForSifra2 passes a new ResultSet, so it always re-reads.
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
            // whose column is absent, as with a narrower SELECT, keeps its previous value. SQL
            // NULL gives null for strings, false for booleans and 0 for numbers.
            for (int i = 1; i <= cols; i++)
            {
                String cn = colName[i - 1];
                if (cn.equals("id"))
                {
                    data.id = rs.getLong(i);
                }
                else if (cn.equals("kupac"))
                {
                    data.kupac = rs.getString(i);
                }
                else if (cn.equals("objekat"))
                {
                    data.objekat = rs.getString(i);
                }
                else if (cn.equals("sifra2"))
                {
                    data.sifra2 = rs.getString(i);
                }
                else if (cn.equals("obaveznost"))
                {
                    data.obaveznost = rs.getInt(i);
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
                else if (cn.equals("tip_objekta"))
                {
                    data.tip_objekta = rs.getString(i);
                }
                else if (cn.equals("z_region"))
                {
                    data.z_region = rs.getString(i);
                }
                else if (cn.equals("z_podrucje"))
                {
                    data.z_podrucje = rs.getString(i);
                }
                else if (cn.equals("z_vrsta_objekta"))
                {
                    data.z_vrsta_objekta = rs.getString(i);
                }
                else if (cn.equals("z_tip_objekta"))
                {
                    data.z_tip_objekta = rs.getString(i);
                }
                else if (cn.equals("z_podtip_objekta"))
                {
                    data.z_podtip_objekta = rs.getString(i);
                }
                else if (cn.equals("komercijalno_pakovanje"))
                {
                    data.komercijalno_pakovanje = rs.getBoolean(i);
                }
                else if (cn.equals("minkol_mult"))
                {
                    data.minkol_mult = rs.getShort(i);
                }
                else if (cn.equals("hint_sifra"))
                {
                    data.hint_sifra = rs.getString(i);
                }
                else if (cn.equals("bez_kontrole"))
                {
                    data.bez_kontrole = rs.getBoolean(i);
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
            // Slot 1 is the function's BIGINT result. Slots 2 to 24 carry sema and then the Data
            // fields in declaration order.
            insProc = conn.prepareCall("{? = call norverio.z_obavezan_asortiman_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.kupac);
            insProc.setString(4, data.objekat);
            insProc.setString(5, data.sifra2);
            insProc.setInt(6, data.obaveznost);
            insProc.setBoolean(7, data.vazeci);
            insProc.setString(8, data.slike);
            insProc.setString(9, data.zvuk);
            insProc.setString(10, data.video);
            insProc.setString(11, data.username);
            // A literal 0 fills the slot between username and host, where ts sits in field order;
            // data.ts is not sent.
            insProc.setLong(12, 0);
            insProc.setString(13, data.host);
            insProc.setBoolean(14, data.aktivan);
            insProc.setString(15, data.tip_objekta);
            insProc.setString(16, data.z_region);
            insProc.setString(17, data.z_podrucje);
            insProc.setString(18, data.z_vrsta_objekta);
            insProc.setString(19, data.z_tip_objekta);
            insProc.setString(20, data.z_podtip_objekta);
            insProc.setBoolean(21, data.komercijalno_pakovanje);
            insProc.setShort(22, data.minkol_mult);
            insProc.setString(23, data.hint_sifra);
            insProc.setBoolean(24, data.bez_kontrole);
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
            else if (cn.equals("kupac"))
            {
                v = data.kupac;
            }
            else if (cn.equals("objekat"))
            {
                v = data.objekat;
            }
            else if (cn.equals("sifra2"))
            {
                v = data.sifra2;
            }
            else if (cn.equals("obaveznost"))
            {
                v = String.valueOf(data.obaveznost);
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
            else if (cn.equals("tip_objekta"))
            {
                v = data.tip_objekta;
            }
            else if (cn.equals("z_region"))
            {
                v = data.z_region;
            }
            else if (cn.equals("z_podrucje"))
            {
                v = data.z_podrucje;
            }
            else if (cn.equals("z_vrsta_objekta"))
            {
                v = data.z_vrsta_objekta;
            }
            else if (cn.equals("z_tip_objekta"))
            {
                v = data.z_tip_objekta;
            }
            else if (cn.equals("z_podtip_objekta"))
            {
                v = data.z_podtip_objekta;
            }
            else if (cn.equals("komercijalno_pakovanje"))
            {
                v = String.valueOf(data.komercijalno_pakovanje);
            }
            else if (cn.equals("minkol_mult"))
            {
                v = String.valueOf(data.minkol_mult);
            }
            else if (cn.equals("hint_sifra"))
            {
                v = data.hint_sifra;
            }
            else if (cn.equals("bez_kontrole"))
            {
                v = String.valueOf(data.bez_kontrole);
            }
            // Example: labels id, sifra2 and obaveznost, with values 3, "A1" and 1, give "id=3
            // sifra2=A1 obaveznost=1 " and then a newline. A null string field prints as null.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void getArtikalForSifra2(String sifra2) throws Exception
    {
        // The sema string is spliced into the SQL text, while sifra2 is bound as a parameter. Only
        // the first matching row is copied into data. With no match, an Exception naming sifra2 is
        // thrown and data keeps its earlier values.
        String sqlQuery = String.format("SELECT * FROM  %s.z_obavezan_asortiman WHERE aktivan and vazeci and sifra2=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]
        {
            sifra2
        });
        try
        {
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Ne postoji artikal '" + sifra2 + "' notfnd");
            }
        }
        finally
        {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Runs the same query as getArtikalForSifra2 but only reports whether any row exists, leaving
     * data untouched. The result set is closed on both return paths.
     */
    public boolean postojiArtikalForSifra2(String sifra2) throws Exception
    {
        String sqlQuery = String.format("SELECT * FROM  %s.z_obavezan_asortiman WHERE aktivan and vazeci and sifra2=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]
        {
            sifra2
        });
        try
        {
            if (rset.next()) {
                return true;
            } else {
                return false;
            }
        }
        finally
        {
            AL.closeResultSet(rset);
        }
    }

    public static ArrayList<String> getListaArtikala(NorverioTaskData td, String podrucje, String podtip, int obaveznost) throws Exception
    {
        // The schema comes from td for this table, and obaveznost is formatted into the text as a
        // decimal int. Only podrucje and podtip are bound as parameters.
        final String sql = String.format("select sifra2 from %s.z_obavezan_asortiman where aktivan and vazeci and z_podrucje = ? and z_podtip_objekta = ? and obaveznost = %d ", td.getSchema(NorverioTabele.SCHEMA.Z_OBAVEZAN_ASORTIMAN), obaveznost);
        ResultSet rs = null;
        ArrayList<String> lista = new ArrayList<String>();
        try
        {
            rs = AL.executePreparedQuery(td.getConn(), sql, new Object[]
            {
                podrucje, podtip
            });
            // Each stored sifra2 goes through ArtikliTable.getSifraFofSifra2 before it is added,
            // so the list holds that method's results in the order the rows arrive. An empty list
            // means no active, valid row matched.
            while (rs.next()) {
                lista.add(ArtikliTable.getSifraFofSifra2(td, rs.getString("sifra2")));
            }
            return lista;
        }
        catch (Exception ex)
        {
            AL.logException(ex, false);
            throw ex;
        }
        finally
        {
            AL.closeResultSet(rs);
        }
    }

    /**
     * Replaces the active list for one podrucje, podtipObjekta and obaveznost. Only those three
     * values choose which rows are deactivated; region, vrstaObjekta and tipObjekta are only
     * written into the new rows. Example: obaveznost 2 and artikli [A, B] first set aktivan false
     * on every active, valid row with that area, subtype and 2. Two rows, A and B, are then
     * inserted and the work is committed, so getListaArtikala for the same area, subtype and 2
     * then sees exactly those two.
     */
    public static void setListaArtikala(NorverioTaskData td, String region, String podrucje, String vrstaObjekta, String tipObjekta, String podtipObjekta, int obaveznost, ArrayList<String> artikli) throws Exception
    {
        // Stays false unless the update and every insert finish, and in that case the finally
        // block rolls back instead of committing.
        boolean allOK = false;
        try
        {
            String update = String.format("update %s.z_obavezan_asortiman set aktivan = false where aktivan and vazeci and z_podrucje = ? and z_podtip_objekta = ? and obaveznost = %d ",
                                          td.getSchema(NorverioTabele.SCHEMA.Z_OBAVEZAN_ASORTIMAN),
                                          obaveznost);
            // Closed in its own finally so a failed update does not leave the statement open
            // before the outer rollback.
            PreparedStatement updStmt = td.getConn().prepareStatement(update);
            try
            {
                updStmt.setString(1, podrucje);
                updStmt.setString(2, podtipObjekta);
                updStmt.executeUpdate();
            }
            finally
            {
                updStmt.close();
            }
            // An empty list leaves only the deactivation, which is still committed. Duplicate
            // entries each get a row of their own.
            for (String artikal : artikli)
            {
                // kupac, objekat and tip_objekta are written as empty strings, and vazeci and
                // aktivan as true. Columns not listed, such as komercijalno_pakovanje, take
                // whatever the table defines.
                String insert = String.format("insert into %s.z_obavezan_asortiman(kupac, objekat, sifra2, obaveznost, vazeci, aktivan, tip_objekta, z_region, z_podrucje, z_vrsta_objekta, z_tip_objekta, z_podtip_objekta) "
                        + "values('', '', ?, %d, true, true, '', ?, ?, ?, ?, ?)",
                                              td.getSchema(NorverioTabele.SCHEMA.Z_OBAVEZAN_ASORTIMAN),
                                              obaveznost);
                PreparedStatement insStmt = td.getConn().prepareStatement(insert);
                try
                {
                    insStmt.setString(1, artikal);
                    insStmt.setString(2, region);
                    insStmt.setString(3, podrucje);
                    insStmt.setString(4, vrstaObjekta);
                    insStmt.setString(5, tipObjekta);
                    insStmt.setString(6, podtipObjekta);
                    insStmt.executeUpdate();
                }
                finally
                {
                    insStmt.close();
                }
            }
            allOK = true;
        }
        catch (Exception ex)
        {
            AL.logException(ex, false);
            throw ex;
        }
        finally
        {
            // commit and rollback are the only transaction control here, so the update and inserts
            // act as one unit only when auto-commit is off on td's connection. In that case one
            // failed insert also undoes the deactivation.
            if (allOK)
            {
                td.getConn().commit();
            }
            else
            {
                td.getConn().rollback();
            }
        }
    }

    /**
     * Uses td's connection and schema rather than this instance's, and does not touch data.
     * Returns the flag of the first matching row, or false when no row matches or the column is
     * SQL NULL.
     */
    public boolean isKomercijalnoPakovanjeForSifra2(NorverioTaskData td, String sifra2) throws Exception
    {
        boolean komPak = false;
        final String sql = String.format("select komercijalno_pakovanje from %s.z_obavezan_asortiman where aktivan and vazeci and sifra2 = ? ", td.getSchema(NorverioTabele.SCHEMA.Z_OBAVEZAN_ASORTIMAN));
        ResultSet rs1 = null;
        try
        {
            rs1 = AL.executePreparedQuery(td.getConn(), sql, new Object[]
            {
                sifra2
            });
            if (rs1.next())
            {
                komPak = rs1.getBoolean("komercijalno_pakovanje");
            }
            return komPak;
        }
        catch (Exception ex)
        {
            AL.logException(ex, false);
            throw ex;
        }
        finally
        {
            AL.closeResultSet(rs1);
        }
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
