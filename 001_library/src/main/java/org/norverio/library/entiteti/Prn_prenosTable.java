/*
 * Reuses the row, metadata cache and connection of Mmi_medjumagacinski_izlazTable for the
 * prn_prenos table. It changes only the insert target and adds a lookup by brojdok. insertData
 * binds the inherited data fields to the prn_prenos_insert stored function and returns its key.
 * getMMIForSifra loads the first active row with a given brojdok through the inherited rsToData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioTable;

/**
*	Table Prn_prenos implementation
*	extends Mmi_medjumagacinski_izlaz
*/
public class Prn_prenosTable extends Mmi_medjumagacinski_izlazTable implements NorverioTable
{


    /**
     *	Constructor
     */
    public Prn_prenosTable(Connection conn, String sema)
    {
        // The parent builds data and stores conn and sema, which the methods below read directly.
        super(conn, sema);
    }

    /**
     *	insert data by stored procedure prn_prenos_insert
     */
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Thirty-one inputs follow the returned key, and each bound index must match its
            // placeholder position, so inserting a field here shifts every later index.
            insProc = conn.prepareCall("{? = call norverio.prn_prenos_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setString(9, data.grupamsg);
            insProc.setString(10, data.veza);
            insProc.setString(11, data.intdok);
            insProc.setString(12, data.potpisnik);
            insProc.setString(13, data.publickey);
            insProc.setInt(14, data.datalen);
            insProc.setBytes(15, data.signature);
            insProc.setString(16, data.opis);
            insProc.setString(17, data.mag_prijema);
            insProc.setTime(18, data.vremeizlaza);
            // iznos and tip_prenosa are converted through their own accessors before binding.
            insProc.setBigDecimal(19, data.iznos.BigDecimalValue());
            insProc.setString(20, data.veza_ulaz);
            insProc.setString(21, data.vezazapocet);
            insProc.setString(22, data.tip_prenosa.getValue());
            insProc.setString(23, data.magacioner);
            insProc.setString(24, data.sema_knjizenja);
            insProc.setBoolean(25, data.vazeci);
            insProc.setString(26, data.slike);
            insProc.setString(27, data.zvuk);
            insProc.setString(28, data.video);
            insProc.setString(29, data.username);
            // A constant 0 is bound here rather than a timestamp taken from data.
            insProc.setLong(30, 0L);
            insProc.setString(31, data.host);
            insProc.setBoolean(32, data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    /**
     *	get data by brojdok
     */
    public void getMMIForSifra(String brojDok) throws java.lang.Exception 
    {
        String sqlQuery = "SELECT * FROM " + " %s.prn_prenos WHERE aktivan and brojdok=?";
        ResultSet rset;
        // Only the schema is inserted as text; brojDok is bound as a query parameter.
        sqlQuery = String.format(sqlQuery, sema);
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok});
        try {
            // Only the first matching active row is loaded; with no match an SQLException with
            // SQLState notfnd is thrown.
            if (rset.next()) {
                rsToData(rset);
            }
            else            
                throw new SQLException("Nepostoji prn_prenos '" + brojDok + "'", "notfnd");
        }
        finally {
            // Runs whether the row was found or not, so the result set is closed before the
            // exception leaves the method.
            AL.closeResultSet(rset);
        }
    }
}
