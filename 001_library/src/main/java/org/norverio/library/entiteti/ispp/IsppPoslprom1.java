/*
 * Holds the header row of a document, such as its type Vrsta, number BrojDok, dates, partner,
 * warehouse and totals, and moves it between Java and the table that
 * IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE maps under "PromeneType". rsToData fills the single public
 * data instance from a result row. insertData writes that instance as a new 37-column row.
 * getDokument and getDokumentaForVrsta look up a row that is not marked deleted and load the first
 * match into data through rsToData. The connection and schema set in the constructor are shared by
 * every statement.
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

public class IsppPoslprom1 implements NorverioTable
{
    /**
     * Single row buffer shared by all methods: each lookup overwrites it completely through
     * rsToData, and insertData reads whatever it holds at call time.
     */
    public Data data = new Data();
    private Connection conn;
    private String sema;

    /**
     * Each constant's ordinal is its position in the declaration, 0 through 38, as the trailing
     * comments show; inserting or reordering a constant shifts every later ordinal.
     */
    public enum VRSTA_DOKUMENTA {
        ZapisnikVisak,           //	0
        Visak,                   //	1
        NivelacijaVisak,         //	2
        IzProizvodnje,           //	3
        IzMagacina,              //	4
        RezervaVisak,            //	5
        Prijemnica,              //	6
        Otpremnica,              //	7
        Manjak,                  //	8
        ZapisnikManjak,          //	9
        NivelacijaManjak,        //	10
        UProizvodnju,            //	11
        UMagacin,                //	12
        RezervaManjak,           //	13
        Faktura,                 //	14
        FakturaDobavljaca,       //	15
        Specifikacija,           //	16
        KnjiznoPismo,            //	17
        Popis,                   //	18
        Zapisnik,                //	19
        PopisnoStanje,           //	20
        Kalkulacija_PR,          //	21
        OdjavaDobavljacuMP,      //	22
        OdjavaDobavljacuVP,      //	23
        Narudzbenica,            //	24
        Profaktura,              //	25
        Normativ,                //	26
        RadniNalog,              //	27
        RNPredracun,             //	28
        Ostalo,                  //	29
        MP_InterniPrijem,        //	30
        MP_Prijemnica,           //	31
        MP_Kalkulacija,          //	32
        OtpremnicaZa_MP,         //	33
        OdjavaIz_MP,             //	34
        ProdajaIz_MP,            //	35
        Kalkulacija_MP,          //	36
        Kalkulacija_VP,          //	37
        OtpremnicaIz_MP          //	38
    }


    /**
     * Mirrors one header row field by field; di, dp and u are raw byte columns copied as byte
     * arrays with no decoding, and Obrisan is the only field held as a boolean.
     */
    public class Data
    {
        public short Vrsta;
        public short Fakturisano;
        public int BrojDok;
        public Date DatDok;
        public int MatBrojPart;
        public int Faktura;
        public boolean Obrisan;
        public short Status;
        public short Magacin;
        public int SifMag;
        public int SifKomerc;
        public int Objekt;
        public byte[] di;
        public double Kamata;
        public double KasaSkonto;
        public int Narudzba;
        public Date DatFakture;
        public Date DatPrijema;
        public Date DatValute;
        public byte[] dp;
        public int Operater;
        public short KodSpec;
        public short BrojNaloga;
        public Date DatNaloga;
        public int Kalk;
        public Date DatKalk;
        public short LenVarPart;
        public short BrojArt;
        public double Iznos;
        public int VrstaPromene;
        public double Porez;
        public double Rabat;
        public byte[] u;
        public short RabatKasaSkonto;
        public short CeneSaPorezom;
        public short kodRezervacijePredracuna;
        public String Rezerva;
    }

    /**
     * sema is written verbatim in front of the table name in every statement, so it must name a
     * schema reachable through conn.
     */
    public IsppPoslprom1(Connection conn, String sema)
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
        // Column names are lowercase here; the lookups below put Obrisan, Vrsta and BrojDok in
        // mixed case into the SQL text instead.
        data.Vrsta = rs.getShort("vrsta");
        data.Fakturisano = rs.getShort("fakturisano");
        data.BrojDok = rs.getInt("brojdok");
        data.DatDok = rs.getDate("datdok");
        data.MatBrojPart = rs.getInt("matbrojpart");
        data.Faktura = rs.getInt("faktura");
        // The deleted flag is stored as a number, and any non-zero value reads as true; for
        // example a stored 2 becomes true here and is written back as 1 by insertData.
        data.Obrisan = rs.getShort("obrisan") != 0;
        data.Status = rs.getShort("status");
        data.Magacin = rs.getShort("magacin");
        data.SifMag = rs.getInt("sifmag");
        data.SifKomerc = rs.getInt("sifkomerc");
        data.Objekt = rs.getInt("objekt");
        data.di = rs.getBytes("di");
        data.Kamata = rs.getDouble("kamata");
        data.KasaSkonto = rs.getDouble("kasaskonto");
        data.Narudzba = rs.getInt("narudzba");
        data.DatFakture = rs.getDate("datfakture");
        data.DatPrijema = rs.getDate("datprijema");
        data.DatValute = rs.getDate("datvalute");
        data.dp = rs.getBytes("dp");
        data.Operater = rs.getInt("operater");
        data.KodSpec = rs.getShort("kodspec");
        data.BrojNaloga = rs.getShort("brojnaloga");
        data.DatNaloga = rs.getDate("datnaloga");
        data.Kalk = rs.getInt("kalk");
        data.DatKalk = rs.getDate("datkalk");
        data.LenVarPart = rs.getShort("lenvarpart");
        data.BrojArt = rs.getShort("brojart");
        data.Iznos = rs.getDouble("iznos");
        data.VrstaPromene = rs.getInt("vrstapromene");
        data.Porez = rs.getDouble("porez");
        data.Rabat = rs.getDouble("rabat");
        data.u = rs.getBytes("u");
        data.RabatKasaSkonto = rs.getShort("rabatkasaskonto");
        data.CeneSaPorezom = rs.getShort("cenesaporezom");
        data.kodRezervacijePredracuna = rs.getShort("kodrezervacijepredracuna");
        // Rezerva is the only text column and goes through NorverioString.toJavaString; all other
        // columns are copied with the JDBC getter that matches the field type.
        data.Rezerva = NorverioString.toJavaString(rs.getString("rezerva"));
    }


    /**
     * Vrsi insert novog reda u poslprom1 tabelu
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
            // Without a column list, the 37 placeholders are matched to the table's columns by
            // position, so the setters below must stay in the table's column order.
            insProc = this.conn.prepareCall(String.format("INSERT INTO %s.%s VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("PromeneType")));
            insProc.setShort(1,(short) data.Vrsta);
            insProc.setShort(2,(short) data.Fakturisano);
            insProc.setInt(3,(int) data.BrojDok);
            insProc.setDate(4, data.DatDok);
            insProc.setInt(5,(int) data.MatBrojPart);
            insProc.setInt(6,(int) data.Faktura);
            // Turns the boolean back into the numeric form that rsToData reads: true becomes 1 and
            // false becomes 0.
            insProc.setShort(7,(short) (data.Obrisan?1:0));
            insProc.setShort(8,(short) data.Status);
            insProc.setShort(9,(short) data.Magacin);
            insProc.setInt(10,(int) data.SifMag);
            insProc.setInt(11,(int) data.SifKomerc);
            insProc.setInt(12,(int) data.Objekt);
            insProc.setBytes(13, data.di);
            insProc.setDouble(14,(double) data.Kamata);
            insProc.setDouble(15,(double) data.KasaSkonto);
            insProc.setInt(16,(int) data.Narudzba);
            insProc.setDate(17, data.DatFakture);
            insProc.setDate(18, data.DatPrijema);
            insProc.setDate(19, data.DatValute);
            insProc.setBytes(20, data.dp);
            insProc.setInt(21,(int) data.Operater);
            insProc.setShort(22,(short) data.KodSpec);
            insProc.setShort(23,(short) data.BrojNaloga);
            insProc.setDate(24, data.DatNaloga);
            insProc.setInt(25,(int) data.Kalk);
            insProc.setDate(26, data.DatKalk);
            insProc.setShort(27,(short) data.LenVarPart);
            insProc.setShort(28,(short) data.BrojArt);
            insProc.setDouble(29,(double) data.Iznos);
            insProc.setInt(30,(int) data.VrstaPromene);
            insProc.setDouble(31,(double) data.Porez);
            insProc.setDouble(32,(double) data.Rabat);
            insProc.setBytes(33, data.u);
            insProc.setShort(34,(short) data.RabatKasaSkonto);
            insProc.setShort(35,(short) data.CeneSaPorezom);
            insProc.setShort(36,(short) data.kodRezervacijePredracuna);
            // Rezerva is bound after NorverioString.toCString with length argument 12.
            insProc.setString(37, NorverioString.toCString(data.Rezerva,12));

            insProc.execute();
        }
        catch (SQLException ex) { throw ex; }
        finally {
            // Closing happens in finally, so any statement that was opened is released even when
            // execute throws.
            if (stmt != null) { stmt.close(); stmt = null; }
            if (rset != null) { rset.close(); rset = null; }

            if (insProc != null) { insProc.close(); insProc = null; }
        }
        // The fixed 0 carries no count or generated key; success is only the absence of an
        // exception.
        return 0;

    }

    /**
     * Funkcija pronalazi dokument u poslprom1 tabeli i popunjava data strukturu da podacima tog dokumenta
     * @param vrsta Vrsta dokumenta
     * @param brojdok Broj dokumenta
     * @param dodsel Dodatna selekcija prema primljenoj nisci
     */
    public void getDokument(int vrsta, int brojdok, String dodsel) throws Exception
    {
        // A null dodsel is treated as empty, so String.format does not put the text "null" into
        // the SQL.
        if (dodsel == null) dodsel = "";

        // dodsel is appended verbatim after the BrojDok condition, so it must continue the WHERE
        // clause, for example "and Magacin=3" or "order by DatDok". Rows with Obrisan other than 0
        // are never returned.
        String sqlQuery = String.format("select * from %s.%s where Obrisan=0 and Vrsta=? and BrojDok=? %s", this.sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("PromeneType"), dodsel);

        // vrsta and brojdok are passed for the two ? placeholders in that order; dodsel is already
        // part of the SQL text and cannot take parameters.
        ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, vrsta, brojdok );
        try {
            // Only the first row is loaded; if more than one row matches, the order comes from
            // dodsel. An empty result raises SQLException with SQLState "notfnd" and leaves data
            // unchanged.
            if (!rset.next()) {
                throw  new SQLException("Nepostoji dokument "+brojdok+" (vrsta="+vrsta+")", "notfnd");
            }
            rsToData(rset);
        }finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Funckija koja popunjava data prvim dokumentom navedene vrste
     * @param vrsta vrsta dokumenta
     * @param dodsel dodatna selekcija (ako nije navedena, podrazumeva se order by BrojDok)
     * @throws Exception
     */
    public void getDokumentaForVrsta(int vrsta, String dodsel) throws Exception
    {
        // Both null and "" fall back to "order by BrojDok", so the loaded row is the
        // lowest-numbered live document of that type; a custom dodsel replaces this ordering
        // entirely.
        if (dodsel == null) dodsel = "";
        if (dodsel.equals("")) dodsel = "order by BrojDok";

        // Same query as getDokument without the BrojDok condition, so all live documents of the
        // given Vrsta can match and dodsel decides which one comes first.
        String sqlQuery = String.format("select * from %s.%s where Obrisan=0 and Vrsta=? %s", sema, IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("PromeneType"), dodsel);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, vrsta);
        try {
            // If no document of this type is found, the SQLException carries SQLState "notfnd";
            // otherwise only the first row is copied into data.
            if (!rset.next()) {
                throw  new SQLException("Nepostoje dokumenta vrsta="+vrsta, "notfnd");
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
