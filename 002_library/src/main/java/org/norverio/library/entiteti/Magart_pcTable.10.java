package org.norverio.library.entiteti;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Magart_pcTable implements NorverioTable {

    public a data;

    @Override
    public int getSifraLength() {
        return -1;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return true;
    }

    public Magart_pcTable getPreviousItem(NorverioTaskData td) throws SQLException {
        Magart_pcTable prevItem = new Magart_pcTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
        prevItem.getItemBeforeTime(td, this.data.magacin, this.data.artikal, null, this.data.ts);
        return prevItem;
    }

    public void getItemBeforeTime(NorverioTaskData td,
                                  String magacin,
                                  String artikal,
                                  Date datum,
                                  Timestamp ts) throws SQLException {

        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE VAZECI "
                        + "AND MAGACIN = '%s' AND ARTIKAL = '%s' "
                        + "  AND TS < '%s' ORDER BY TS DESC LIMIT 1",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.getValue(),
                magacin,
                artikal,
                ts);

        ResultSet rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            this.rsToData(rset);
        }
    }


    public boolean isLastTS(NorverioTaskData td,
                            String magacin,
                            String artikal,
                            Date datum,
                            Timestamp ts) throws SQLException {

        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE VAZECI "
                        + "AND MAGACIN = '%s' AND ARTIKAL = '%s' "
                        + "  AND TS > '%s' ORDER BY TS DESC LIMIT 1",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC,
                magacin,
                artikal,
                ts);

        ResultSet rset = null;
        rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            return false;
        }

        return true;
    }


    public void insertMagartPCstavka(NorverioTaskData td) throws SQLException{

        String insertStatement = String.format("INSERT INTO %s.%s VALUES("
                + "DEFAULT, '%s', '%s', '%s', '%s', %s, %s, %s, %s, %s, %s, DEFAULT, DEFAULT, DEFAULT, DEFAULT, DEFAULT, DEFAULT, %s, %s, %s, %s)"
                ,td.getSchema(NorverioTabele.SCHEMA.MAGART_PC)
                ,NorverioTabele.SCHEMA.MAGART_PC.toString()
                ,data.magacin
                ,data.artikal
                ,data.dokzu
                ,data.dokzi
                ,data.ulkol.BigDecimalValue().toString()
                ,data.izkol.BigDecimalValue().toString()
                ,data.ulvred.BigDecimalValue().toString()
                ,data.izvred.BigDecimalValue().toString()
                ,data.prosnabcena.BigDecimalValue().toString()
                ,data.vazeci?"true":"false"
                ,data.aktivan?"true":"false"
                ,data.prosecna_cena.BigDecimalValue().toString()
                ,data.imajos?"true":"false"
                ,data.izvredpc.BigDecimalValue().toString());

        AL.executeUpdate(td.getConn(), insertStatement);
    }

    public static ArrayList<Magart_pcTable> getItemsAfterTime(NorverioTaskData td,
                                                              String magacin,
                                                              String artikal,
                                                              Date datum,
                                                              Timestamp ts) throws SQLException {
        ArrayList<Magart_pcTable> lista = new ArrayList<Magart_pcTable>();

        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE VAZECI "
                        + "AND MAGACIN = '%s' AND ARTIKAL = '%s' "
                        + "  AND TS > '%s' ORDER BY TS ASC ",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC,
                magacin,
                artikal,
                ts);

        ResultSet rset = null;
        rset = AL.executeQuery(td.getConn(),query);
        while (rset.next()) {
            Magart_pcTable stavka = new Magart_pcTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
            stavka.rsToData(rset);
            lista.add(stavka);
        }

        return lista;
    }


    public static void updateKolicinaIznosPC(NorverioTaskData td,
        long id,
        NorverioDFP ulkol,
        NorverioDFP izkol,
        NorverioDFP ulvred,
        NorverioDFP izvred,
        NorverioDFP prosCena) throws Exception {

        String update = String.format("UPDATE %s.%s SET ULKOL = %s, IZKOL = %s, "
                        + "ULVRED = %s, IZVRED = %s, PROSNABCENA = %s, "
                        + "PROSECNA_CENA = %s, IZVREDPC = %s " +
                        "WHERE ID = %d",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.toString(),
                ulkol,
                izkol,
                ulvred,
                izvred,
                prosCena,
                prosCena,
                izvred,
                id);

        AL.executeUpdate(td.getConn(), update);
    }

    public static void updateDokZuZi(NorverioTaskData td, long id, String dokzu, String dokzi) throws Exception {

        String update = String.format("UPDATE %s.%s SET DOKZU = %s, DOKZI = %s WHERE ID = %d",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.toString(),
                dokzu,
                dokzi,
                id);

        AL.executeUpdate(td.getConn(), update);

    }
    public void getMagartPCForID(NorverioTaskData td, long id) throws SQLException{

        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE ID = %d ",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.getValue(),
                id);

        ResultSet rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            this.rsToData(rset);
        }
    }


    public void getMagartPCForDokument(NorverioTaskData td, String brojDok) throws Exception {

        String query = String.format("select * from %s.%s where vazeci and (dokzu ='%s' or dokzi = '%s') "
                + "order by ts asc "
                + "limit 1",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.getValue(),
                brojDok,
                brojDok);

        ResultSet rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            this.rsToData(rset);
        }

    }

    public String getDocForMagPC(NorverioTaskData td) throws SQLException {

        Magart_pcTable prevMagPC = this.getPreviousItem(td);
        if (!prevMagPC.data.dokzu.equals(this.data.dokzu)) return this.data.dokzu;
        else return this.data.dokzi;
    }

    public static void korekcijaStanja(Connection conn, String sema, Object obj) throws Exception {
        Magart_pcTable mpct = null;
        if (obj instanceof  Dpr_domaci_prijem_stavkaTable) {
            Dpr_domaci_prijem_stavkaTable dps = (Dpr_domaci_prijem_stavkaTable)obj;
            String sqlQuery = String.format("SELECT * FROM %s.magart_pc WHERE magacin='%s' and artikal='%s' and aktivan and vazeci",
                    sema, CommonDocs.getMagacinDoc(dps.data.brojdok), dps.data.artikal);
            ResultSet rset = null;
            try {
                rset = AL.executePreparedQuery(conn, sqlQuery);
                if (rset.next()) {
                    mpct = new Magart_pcTable(conn, sema);
                    mpct.rsToData(rset);
                    mpct.data.ulkol = mpct.data.ulkol.add(dps.data.kolicina);
                } else {
                    mpct = new Magart_pcTable(conn, sema);
                    mpct.data.magacin = CommonDocs.getMagacinDoc(dps.data.brojdok);
                    mpct.data.artikal = dps.data.artikal;
                    mpct.data.dokzu = dps.data.brojdok;
                    mpct.data.ulkol = dps.data.kolicina;
                    mpct.data.vazeci = true;
                }
                mpct.insertData();
            } finally {
                rset.close();
            }
        }

    }

    private static synchronized boolean postojiKontigentUMagartu(Connection conn,
                                                          NorverioTaskData td,
                                                          String artikal,
                                                          String magacin,
                                                          String veza,
                                                          String pozicija,
                                                          String zaUpotrebu,
                                                          Date datPrizvodnje,
                                                          Date datVaziDo,
                                                          String smena) throws Exception {

        ResultSet rset = null;

        try {
            String sqlQuery = String.format("SELECT * FROM "
                            + " %s.magart_ulaz_izlaz "
                            + "WHERE aktivan AND vazeci AND artikal = '%s' AND magacin = '%s' "
                            + "AND prijem = '%s' AND pozicija = '%s' and datproiz = '%s' and datvazido = '%s' and smena = '%s' "
                            + "and zaupotrebu='%s'",
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ),
                    artikal,
                    magacin,
                    veza,
                    pozicija,
                    datPrizvodnje,
                    datVaziDo,
                    smena,
                    zaUpotrebu);

            rset = AL.executePreparedQuery(conn, sqlQuery);
            if (rset.next()) {
                return true;
            }
            return false;

        } finally {
            AL.closeResultSet(rset);
        }
    }

    public static ArrayList<Magart_pcTable> getSpisakStavkiZaMagacin(NorverioTaskData td, String magacin) throws Exception {
        ArrayList<Magart_pcTable> listaStavki = new ArrayList<>();

        String sqlQuery = String.format("SELECT * FROM %s.magart_pc " +
                        "WHERE aktivan and vazeci and magacin = '%s' order by artikal",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC), magacin);

        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(td.getConn(), sqlQuery);
            while (rset.next()) {
                Magart_pcTable magart = new Magart_pcTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
                magart.rsToData(rset);
                listaStavki.add(magart);
            }
            return listaStavki;
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
    }
}
