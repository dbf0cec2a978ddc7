/*
 * Holds one stock row for an article in a warehouse, keyed by warehouse code SifraMag and article
 * code SifraArt, and moves it between Java and the table that
 * IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE maps under the key "MagType". All three data paths go
 * through the single public data instance: rsToData copies a result row into it, insertData writes
 * it out as a new row, and getArtikalForMagacin looks up one row and fills it. The connection and
 * schema come from the constructor and are used unchanged by every statement.
 */
package org.norverio.library.entiteti.ispp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;

public class IsppMagart implements NorverioTable
{
    /**
     * Shared buffer for a single row: each rsToData call overwrites every field, so a caller must
     * copy values it needs before the next read.
     */
    public Data data = new Data();
    private Connection conn;
    private String sema;

    public class Data
    {
        public int SifraMag;
        public String SifraArt;
        public double Duguje;
        public double Potrazuje;
        public double Nabavka;
        public double Prodaja;
        public double Rezerve;
        public double MinKol;
        public double MaxKol;
        public Date PoslProsCene;
        public double ProsCena;
        public Date PoslPromene;
        public short Lager;
        public String Rezerva;
    }

    /**
     * sema is put verbatim in front of the table name as "sema.table" in every statement, so it
     * must be a valid schema name for conn.
     */
    public IsppMagart(Connection conn, String sema)
    {
        this.conn = conn;
        this.sema = sema;
    }

    /**
     * Popunjava data sa podacima iz rezultat seta
     *
     * @param rs - rezultat seta
     * @throws SQLException when reading from the result set fails
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
        data.SifraMag = rs.getInt("SifraMag");
        // SifraArt is read with plain getString, while Rezerva below goes through
        // NorverioString.toJavaString.
        data.SifraArt = rs.getString("SifraArt");
        data.Duguje = rs.getDouble("Duguje");
        data.Potrazuje = rs.getDouble("Potrazuje");
        data.Nabavka = rs.getDouble("Nabavka");
        data.Prodaja = rs.getDouble("Prodaja");
        data.Rezerve = rs.getDouble("Rezerve");
        data.MinKol = rs.getDouble("MinKol");
        data.MaxKol = rs.getDouble("MaxKol");
        data.PoslProsCene = rs.getDate("PoslProsCene");
        data.ProsCena = rs.getDouble("ProsCena");
        data.PoslPromene = rs.getDate("PoslPromene");
        data.Lager = rs.getShort("Lager");
        data.Rezerva = NorverioString.toJavaString(rs.getString("Rezerva"));
    }


    /**
     * insert Data as Row
     * @return - always 0
     * @throws SQLException when actions on database fails
     */
    @Override
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        Statement stmt = null;
        ResultSet rset = null;

        try
        {
            stmt = this.conn.createStatement();
            // The INSERT has no column list, so the 14 placeholders are matched to the table's
            // columns by position, and the setter order below must follow the table's column order
            // exactly.
            insProc = this.conn.prepareCall(String.format("INSERT INTO %s.%s VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("MagType")));
            // SifraMag is an int but is bound as a short, so only values from -32768 to 32767 keep
            // their value; for example 40000 is sent as 40000 - 65536 = -25536.
            insProc.setShort(1,(short) data.SifraMag);
            // SifraArt is bound after NorverioString.toCString with length argument 8, and Rezerva
            // is bound with 9.
            insProc.setString(2, NorverioString.toCString(data.SifraArt,8));
            insProc.setDouble(3,(double) data.Duguje);
            insProc.setDouble(4,(double) data.Potrazuje);
            insProc.setDouble(5,(double) data.Nabavka);
            insProc.setDouble(6,(double) data.Prodaja);
            insProc.setDouble(7,(double) data.Rezerve);
            insProc.setDouble(8,(double) data.MinKol);
            insProc.setDouble(9,(double) data.MaxKol);
            insProc.setDate(10, data.PoslProsCene);
            insProc.setDouble(11,(double) data.ProsCena);
            insProc.setDate(12, data.PoslPromene);
            insProc.setShort(13,(short) data.Lager);
            insProc.setString(14, NorverioString.toCString(data.Rezerva,9));

            insProc.execute();
        }
        catch (SQLException ex) { throw ex; }
        finally {
            // Runs on success and on failure alike, so any statement that was opened is closed
            // before the exception reaches the caller.
            if (stmt != null) { stmt.close(); stmt = null; }
            if (rset != null) { rset.close(); rset = null; }

            if (insProc != null) { insProc.close(); insProc = null; }
        }
        // The result carries no row count or key; failures are reported only by the SQLException.
        return 0;
    }

    /**
     * Funkcija vraca full_row za artikal u nekom magacinu
     * @param magacin Navedna sifra magacina
     * @param artikal Navedeni artikal
     * @throws Exception
     */
    public void getArtikalForMagacin(int magacin, String artikal) throws Exception
    {
        // Only the schema and table name are formatted into the SQL; magacin and artikal are
        // passed for the two ? placeholders in that order.
        String sqlQuery = String.format("select * from %s.%s where SifraMag=? and SifraArt=?", this.sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("MagType"));

        ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, magacin, artikal );
        try {
            // Only the first matching row is read. If no row matches, an SQLException with
            // SQLState " notfnd" (as written, with a leading space) is thrown and data is left
            // unchanged.
            if (!rset.next()) {
                throw  new SQLException("U magacinu "+magacin+" nepostoji artikal '"+artikal+"'", " notfnd");
            }
            rsToData(rset);
        }finally {
            AL.closeResultSet(rset);
        }
    }


    /**
     * Fixed interface answers: sifra length -1, numeric true, alpha and alphanumeric false;
     * setUsername ignores its argument.
     */
    @Override
    public int getSifraLength() { return -1; }
    @Override
    public void setUsername(String username)
    {
        return;
    }
    @Override
    public boolean isNumeric() { return true; }
    @Override
    public boolean isAlpha() { return false; }
    @Override
    public boolean isAlphaNumeric() { return false; }

}
