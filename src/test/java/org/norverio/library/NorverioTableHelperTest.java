/*
 * Writes stock lines and partners through the entity tables on one connection and commits them,
 * then reads them back through NorverioTableHelper calls that are given no connection. The commit
 * therefore has to come before the lookups, because those calls read outside this transaction. The
 * price test checks that the chosen line depends on the warehouse, the date and the valid flag.
 * The partner test checks that a lookup either returns the row or throws with the code quoted in
 * the message.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Date;

import org.junit.jupiter.api.Test;
import org.norverio.library.entiteti.Dpr_domaci_prijem_stavkaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.PartneriTable;

/**
 * The stock helpers: the average price of an article in a warehouse on a date is the one of its last valid
 * stock document line up to that date (the warehouse is characters 14-17 of the document number).
 */
class NorverioTableHelperTest {

    @Test
    void averagePriceOfLastLineUpToTheDate() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
            line(conn, sema, "20240110-DPR-0101-000001", "2024-01-10", "100.00", true);
            line(conn, sema, "20240210-DPR-0101-000002", "2024-02-10", "110.00", true);
            // For warehouse 0101 up to 2024-03-31, the valid lines are January (100) and February
            // (110), so 110 is expected. The 2024-02-20 line is in warehouse 0102 and the March
            // line is not valid, so neither may win even though both are later.
            line(conn, sema, "20240220-DPR-0102-000003", "2024-02-20", "500.00", true);
            line(conn, sema, "20240310-DPR-0101-000004", "2024-03-10", "999.00", false);
            conn.commit();
        }
        NorverioTableHelper helper = new NorverioTableHelper.ATH();
        assertTrue(new NorverioDFP("110").equalDFP(helper.getProsecnaCena("0101", "R000301", "2024-03-31")));
        assertTrue(new NorverioDFP("100").equalDFP(helper.getProsecnaCena("0101", "R000301", "2024-01-31")));
        // With no line dated on or before 2023-12-31, the result is zero, not an exception.
        assertTrue(NorverioDFP.NULA.equalDFP(helper.getProsecnaCena("0101", "R000301", "2023-12-31")));
    }

    /** A partner is found by code among the active, valid rows; a deleted one is reported as not found. */
    @Test
    void partnerByCode() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            PartneriTable pt = new PartneriTable(conn, td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
            pt.data.partner = "P0001";
            pt.data.naziv = "Kupac d.o.o.";
            pt.data.kupac = true;
            pt.insertData();
            // The data object is reused, so P0002 also carries kupac = true from P0001. It is
            // inserted once valid and once more with vazeci false, and the lookup below must then
            // report it as not found.
            pt.data.partner = "P0002";
            pt.data.naziv = "Bivsi kupac";
            pt.insertData();
            pt.data.vazeci = false;
            pt.insertData();
            conn.commit();
        }
        assertEquals("Kupac d.o.o.", NorverioTableHelper.getPartneraZaSifru("P0001").data.naziv);
        Exception e = org.junit.jupiter.api.Assertions.assertThrows(Exception.class,
                () -> NorverioTableHelper.getPartneraZaSifru("P0002"));
        assertEquals("NIJE PRONADJEN PARTNER ZA SIFRU: 'P0002'", e.getMessage());
    }

    /**
     * Inserts one line, rb 1, for article R000301. Each call builds a new table object on the
     * caller's connection, so the row stays uncommitted until the caller commits.
     */
    private static void line(Connection conn, String sema, String brojdok, String datdok, String proscena,
            boolean vazeci) throws Exception {
        Dpr_domaci_prijem_stavkaTable st = new Dpr_domaci_prijem_stavkaTable(conn, sema);
        st.data.brojdok = brojdok;
        st.data.rb = 1;
        st.data.artikal = "R000301";
        st.data.datdok = Date.valueOf(datdok);
        st.data.proscena = new NorverioDFP(proscena);
        st.data.vazeci = vazeci;
        st.insertData();
    }
}
