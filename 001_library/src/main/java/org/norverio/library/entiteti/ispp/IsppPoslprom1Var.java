/*
 * Holds one item line of a document, keyed by vrsta, brojdok and rednibroj, with article code
 * sifra, quantity, price and account fields, and moves it between Java and the table that
 * IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE maps under "VarProm". rsToData fills the single public
 * data instance from a result row. insertData writes that instance as a new 28-column row.
 * getDokumentArtikli and getDokumentaArtikliForVrsta select lines not marked deleted and load only
 * the first one into data. Connection and schema come from the constructor and are shared by all
 * statements.
 */
package org.norverio.library.entiteti.ispp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;

public class IsppPoslprom1Var implements NorverioTable
{
    /**
     * One row buffer reused by every call: lookups overwrite it through rsToData, and insertData
     * sends whatever it holds.
     */
    public Data data = new Data();
    private Connection conn;
    private String sema;


    /**
     * Field names follow the lowercase column names, except proscena, which rsToData reads from
     * the column "prosecna"; obrisan stays a raw short here instead of a boolean.
     */
    public class Data
    {
        public short vrsta;
        public int brojdok;
        public short magacin;
        public Date datdok;
        public int matbrojpart;
        public short brojnaloga;
        public int vrstapromene;
        public short obrisan;
        public short rednibroj;
        public String sifra;
        public double kol;
        public double rabat;
        public double cena;
        public int tarifa;
        public short rbtarife;
        public short ambalaza;
        public String ulaznikonto;
        public String izlaznikonto;
        public double kalkcena;
        public double proscena;
        public Timestamp timestamp_pg;
        public short fakturisano;
        public short status;
        public String pozicija;
        public Date datproizvodnje;
        public short tippak;
        public Date datumvazenjado;
        public String smena;
    }

    /**
     * sema is formatted verbatim as the schema prefix of the table name in every statement.
     */
    public IsppPoslprom1Var(Connection conn, String sema)
    {
        this.conn = conn;
        this.sema = sema;
    }

    /**
     * Popunjava data sa podacima iz rezultat seta
     *
     * @param rs - rezultat seta
     * @throws SQLException
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
        data.vrsta = rs.getShort("vrsta");
        data.brojdok = rs.getInt("brojdok");
        data.magacin = rs.getShort("magacin");
        data.datdok = rs.getDate("datdok");
        data.matbrojpart = rs.getInt("matbrojpart");
        data.brojnaloga = rs.getShort("brojnaloga");
        data.vrstapromene = rs.getInt("vrstapromene");
        data.obrisan = rs.getShort("obrisan");
        data.rednibroj = rs.getShort("rednibroj");
        // Text columns sifra, ulaznikonto, izlaznikonto, pozicija and smena go through
        // NorverioString.toJavaString, and numeric and date columns are copied directly.
        data.sifra = NorverioString.toJavaString(rs.getString("sifra"));
        data.kol = rs.getDouble("kol");
        data.rabat = rs.getDouble("rabat");
        data.cena = rs.getDouble("cena");
        data.tarifa = rs.getInt("tarifa");
        data.rbtarife = rs.getShort("rbtarife");
        data.ambalaza = rs.getShort("ambalaza");
        data.ulaznikonto = NorverioString.toJavaString(rs.getString("ulaznikonto"));
        data.izlaznikonto = NorverioString.toJavaString(rs.getString("izlaznikonto"));
        data.kalkcena = rs.getDouble("kalkcena");
        // The column name differs from the field name; renaming either side means changing this
        // string too.
        data.proscena = rs.getDouble("prosecna");
        // timestamp_pg is kept as a full Timestamp; the other date columns are read as
        // java.sql.Date.
        data.timestamp_pg = rs.getTimestamp("timestamp_pg");
        data.fakturisano = rs.getShort("fakturisano");
        data.status = rs.getShort("status");
        data.pozicija = NorverioString.toJavaString(rs.getString("pozicija"));
        data.datproizvodnje = rs.getDate("datproizvodnje");
        data.tippak = rs.getShort("tippak");
        data.datumvazenjado = rs.getDate("datumvazenjado");
        data.smena = NorverioString.toJavaString(rs.getString("smena"));


    }


    /**
     * Vrsi insert novog reda u poslprom1var tabelu
     * @return - always 0
     * @throws SQLException
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        Statement stmt = null;
        ResultSet rset = null;

        try
        {
            stmt = this.conn.createStatement();
            // With no column list, the 28 placeholders bind by column position, so the setter
            // order must match the table's column order.
            insProc = this.conn.prepareCall(String.format("INSERT INTO %s.%s VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("VarProm")));
            insProc.setShort(1,(short) data.vrsta);
            insProc.setInt(2,(int) data.brojdok);
            insProc.setShort(3,(short) data.magacin);
            insProc.setDate(4, data.datdok);
            insProc.setInt(5,(int) data.matbrojpart);
            insProc.setShort(6,(short) data.brojnaloga);
            insProc.setInt(7,(int) data.vrstapromene);
            // obrisan is written back exactly as read, so any non-zero value is preserved, unlike
            // the boolean flag in the document header.
            insProc.setShort(8,(short) data.obrisan);
            insProc.setShort(9,(short) data.rednibroj);
            // Text fields are bound after NorverioString.toCString with per-column length
            // arguments: 8 for sifra and pozicija, 7 for both konto fields, and 3 for smena.
            insProc.setString(10, NorverioString.toCString(data.sifra, 8));
            insProc.setDouble(11,(double) data.kol);
            insProc.setDouble(12,(double) data.rabat);
            insProc.setDouble(13,(double) data.cena);
            insProc.setInt(14,(int) data.tarifa);
            insProc.setShort(15,(short) data.rbtarife);
            insProc.setShort(16,(short) data.ambalaza);
            insProc.setString(17, NorverioString.toCString(data.ulaznikonto, 7));
            insProc.setString(18, NorverioString.toCString(data.izlaznikonto, 7));
            insProc.setDouble(19,(double) data.kalkcena);
            insProc.setDouble(20,(double) data.proscena);
            insProc.setTimestamp(21, data.timestamp_pg);
            insProc.setShort(22,(short) data.fakturisano);
            insProc.setShort(23,(short) data.status);
            insProc.setString(24, NorverioString.toCString(data.pozicija, 8));
            insProc.setDate(25, data.datproizvodnje);
            insProc.setShort(26,(short) data.tippak);
            insProc.setDate(27, data.datumvazenjado);
            insProc.setString(28, NorverioString.toCString(data.smena, 3));


            insProc.execute();
        }
        catch (SQLException ex) { throw ex; }
        finally {
            // Closing in finally releases any opened statement even when execute throws.
            if (stmt != null) { stmt.close(); stmt = null; }
            if (rset != null) { rset.close(); rset = null; }

            if (insProc != null) { insProc.close(); insProc = null; }
        }
        // The returned 0 is fixed; an error shows only as the thrown SQLException.
        return 0;

    }

    /**
     * Funkcija popunjava data prvim artiklom u navedenom dokumentu
     * @param vrsta vrsta dokumenta
     * @param brojdok broj dokumenta
     * @param dodsel dodatna selekcija (ako nije navedena, podrazumeva se order by RedniBroj)
     * @throws Exception
     */
    public void getDokumentArtikli(int vrsta, int brojdok, String dodsel) throws Exception
    {
        // A null dodsel becomes "", and "" is replaced by "order by RedniBroj", so by default the
        // line with the lowest ordinal in the document is loaded.
        if (dodsel == null) dodsel = "";
        if (dodsel.equals("")) dodsel = "order by RedniBroj";

        // dodsel is appended verbatim after the BrojDok condition, so a custom value must be valid
        // SQL in that position and takes over the ordering from the default.
        String sqlQuery = String.format("select * from %s.%s where Obrisan=0 and Vrsta=? and BrojDok=? %s", this.sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("VarProm"), dodsel);

        ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, vrsta, brojdok );
        try {
            // If no line matches, SQLException with SQLState "notfnd" is raised and data keeps its
            // previous contents; otherwise only the first row is copied.
            if (!rset.next()) {
                throw  new SQLException("Nepostoje artikli za dokument "+brojdok+" (vrsta="+vrsta+")", "notfnd");
            }
            rsToData(rset);
        }finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Funkcija popunjava data prvim artiklom u vrsti dokumenta
     * @param vrsta vrsta dokumanta
     * @param dodsel dodatna selekcija (ako nije navedena, podrazumeva se order by Sifra)
     * @throws Exception
     */
    public void getDokumentaArtikliForVrsta(int vrsta, String dodsel) throws Exception
    {
        // Defaults to "order by Sifra", so without dodsel the loaded line is the one with the
        // smallest article code among all live lines of this document type.
        if (dodsel == null) dodsel = "";
        if (dodsel.equals("")) dodsel = "order by Sifra";

        // Unlike getDokumentArtikli, only Vrsta is bound, so lines from every document of that
        // type can match.
        String sqlQuery = String.format("select * from %s.%s where Obrisan=0 and Vrsta=? %s", sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("VarProm"), dodsel);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, vrsta);
        try {
            if (!rset.next()) {
                throw  new SQLException("Nepostoje artikli dokumenata vrsta="+vrsta, "notfnd");
            }
            rsToData(rset);
        }finally {
            AL.closeResultSet(rset);
        }
    }



    /**
     * Fixed interface answers: username is ignored, numeric and alphanumeric are true, alpha is
     * false, and sifra length is -1.
     */
    @Override
    public void setUsername(String username)
    {
        return;
    }
    @Override
    public boolean isNumeric()
    {
        return true;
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
    @Override
    public int getSifraLength() { return -1; }
}
