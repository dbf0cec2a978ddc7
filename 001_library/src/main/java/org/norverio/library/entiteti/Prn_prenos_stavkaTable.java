/*
 * Stores and reads transfer-document line items, using the connection, schema name and shared data
 * record held by the superclass. insertData sends every field of data to a stored database
 * function and returns the id it produces. The two lookups fill data through rsToData and
 * overwrite whatever it held before. azurirajIznos reads the issuing warehouse, current company
 * prices, the warehouse average price and the matching receipt, then sets iznos to a unit price
 * times kolicina. The unit price is picked by the warehouse's valuation type. data must be filled
 * before insertData or azurirajIznos is called.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Keeps the parent's fields and rsToData and replaces only the insert, the lookups and the amount
 * calculation.
 */
public class Prn_prenos_stavkaTable extends Mmi_medjumagacinski_izlaz_stavkaTable implements NorverioTable {

    public Prn_prenos_stavkaTable(Connection conn, String sema) {
        super(conn, sema);
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 is the returned id and 2 to 51 are inputs, so the binding order below
            // must match the function's argument order exactly.
            insProc = conn.prepareCall("{? = call norverio.prn_prenos_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            // The schema name goes in as an argument, so the function itself decides which
            // schema's table it writes.
            insProc.setString(2, sema);
            insProc.setString(3, this.data.brojdok);
            insProc.setString(4, this.data.oblast);
            insProc.setString(5, this.data.kategorija);
            insProc.setString(6, this.data.brojnal);
            insProc.setBoolean(7, this.data.duguje);
            insProc.setInt(8, this.data.rb);
            insProc.setBoolean(9, this.data.storno);
            insProc.setString(10, this.data.sifra);
            insProc.setString(11, this.data.jm);
            insProc.setString(12, this.data.klas);
            insProc.setString(13, this.data.mag_prijema);
            insProc.setString(14, this.data.pozicija);
            // Each numeric field is converted with BigDecimalValue, so every one of them must be
            // non-null before the call.
            insProc.setBigDecimal(15, this.data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(16, this.data.iznos.BigDecimalValue());
            insProc.setBigDecimal(17, this.data.cena.BigDecimalValue());
            insProc.setBigDecimal(18, this.data.plancena.BigDecimalValue());
            insProc.setBigDecimal(19, this.data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(20, this.data.prodcena1.BigDecimalValue());
            insProc.setBigDecimal(21, this.data.prodcena2.BigDecimalValue());
            insProc.setBigDecimal(22, this.data.prodcena3.BigDecimalValue());
            insProc.setBigDecimal(23, this.data.proscena.BigDecimalValue());
            insProc.setBigDecimal(24, this.data.kalkcena.BigDecimalValue());
            insProc.setString(25, this.data.veza_prijem);
            insProc.setDate(26, this.data.datdok);
            insProc.setString(27, this.data.tip_prenosa);
            insProc.setString(28, this.data.kontigent);
            insProc.setBigDecimal(29, this.data.mpcena.BigDecimalValue());
            insProc.setBigDecimal(30, this.data.nabcena.BigDecimalValue());
            insProc.setBoolean(31, this.data.realna_nabavna_vrednost);
            insProc.setString(32, this.data.opis);
            insProc.setDate(33, this.data.datproiz);
            insProc.setDate(34, this.data.datvazido);
            insProc.setString(35, this.data.smena);
            insProc.setLong(36, this.data.serod);
            insProc.setLong(37, this.data.serdo);
            insProc.setString(38, this.data.tip_izbora_artikla);
            insProc.setString(39, this.data.izbornasifra);
            insProc.setInt(40, this.data.pakkol);
            insProc.setString(41, this.data.sema_knjizenja);
            insProc.setTimestamp(42, this.data.ts_proizvodnja);
            insProc.setString(43, this.data.za_upotrebu);
            insProc.setBoolean(44, this.data.vazeci);
            insProc.setString(45, this.data.slike);
            insProc.setString(46, this.data.zvuk);
            insProc.setString(47, this.data.video);
            insProc.setString(48, this.data.username);
            // Parameter 49 always receives 0 and takes no value from data.
            insProc.setLong(49, 0);
            insProc.setString(50, this.data.host);
            insProc.setBoolean(51, this.data.aktivan);
            insProc.execute();
            // The id can only be read from the out parameter after execute has run.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            // The error reaches the caller unchanged, and the finally block still closes the
            // statement.
            throw ex;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public void getStavkaForID(long id) {
        // The id is formatted with %d, so only a number can enter the query text.
        String sqlQuery = String.format("SELECT * FROM  %s.prn_prenos_stavka WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is used; when nothing matches, data keeps its earlier values and
            // no error is raised.
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException ex) {
            // SQL errors are logged and not rethrown, so callers cannot tell a failure from a
            // missing row.
            AL.logException(ex);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void getMmiStavkaForBrojdokRb(String brojdok, int rb) throws Exception {
        // Only active rows count here, and unlike getStavkaForID a missing row raises an
        // exception.
        String sqlQuery = String.format("SELECT * FROM  %s.prn_prenos_stavka "
                + "WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, rb});
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji stavka PRN za '" + brojdok + " Rb: " + rb + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }
    
    @Override
    public void azurirajIznos(NorverioTaskData td) {
        // Both prices start at zero, so a valuation type that matches no branch, or a missing
        // average price, gives an amount of zero.
        NorverioDFP cenaIzlaz = NorverioDFP.NULA;
        NorverioDFP proscenaIzlaz = NorverioDFP.NULA;
        
        String sqlACF = null, sqlMPC = null;
        ResultSet rsetACF = null, rsetMPC = null;

        Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        Magart_pcTable mpct = new Magart_pcTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));

        // the issuing warehouse code is embedded in the document number
        String magacinIzlaz = this.data.brojdok.substring(13, 17);
        MagacinTable mtIzlaz = new MagacinTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
        
        Magart_ulaz_izlazTable muit = new Magart_ulaz_izlazTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));

        try {
            if (!magacinIzlaz.equals("")) {
                mtIzlaz.getMagacinForSifra(magacinIzlaz.trim());
            }
        } catch (Exception ex) {
            // A lookup failure is only logged, so mtIzlaz.data keeps whatever values the new table
            // object starts with.
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.getCene 0", 0);
        }

        // Sorting by tscene descending with LIMIT 1 picks only the most recent active price row
        // for the article.
        sqlACF = String.format("select * from %s.artikli_cene_firma where aktivan and vazeci and sifra=? ORDER BY tscene DESC LIMIT 1", td.getSchema("artikli_cene_firma"));
        sqlMPC = String.format("select * from %s.magart_pc where aktivan and vazeci and artikal=? and magacin=?", td.getSchema("magart_pc"));

        try {
            
            rsetACF = AL.executePreparedQuery(conn, sqlACF, new Object[]{this.data.sifra});

            if (rsetACF.next()) {
                acft.rsToData(rsetACF);
            }
            
            // The warehouse code comes from the loaded warehouse record and not from the raw
            // substring.
            rsetMPC = AL.executePreparedQuery(conn, sqlMPC, new Object[]{this.data.sifra, mtIzlaz.data.sifra});

            if (rsetMPC.next()) {
                mpct.rsToData(rsetMPC);
                // The average price is taken only when a row exists for this article and
                // warehouse.
                proscenaIzlaz = mpct.data.prosecna_cena;
            }
            
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.getCene 1", 0);
            // A failed query leaves iznos unchanged; the finally block still closes both result
            // sets.
            return;
        } finally {
            AL.closeResultSet(rsetACF);
            AL.closeResultSet(rsetMPC);
        }
        
        String kontigent;
        Timestamp tsPrijema;
        
        // a long kontigent value carries the receipt timestamp after the code
        if (this.data.kontigent.length() > 24) {
            kontigent = this.data.kontigent.split(" ")[0];
            tsPrijema = Timestamp.valueOf(this.data.kontigent.split(" ")[1] + " " + this.data.kontigent.split(" ")[2]);
        } else {
            kontigent = this.data.kontigent;
            tsPrijema = this.data.ts_proizvodnja;
        }
        
        // The receipt record loaded here supplies nabcena when the warehouse values stock at
        // purchase price.
        muit.readPrijem(mtIzlaz.data.sifra, this.data.sifra, kontigent, tsPrijema, 
                this.data.pozicija, false, this.data.za_upotrebu, this.data.datproiz, this.data.datvazido, this.data.smena);        
        
        // tipzal selects the price source: company prices for retail, plan and selling price, the
        // receipt for purchase price, and the warehouse average for average price.
        if (mtIzlaz.data.tipzal.getValue().equals("MALOPRODAJNA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.mpcena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("NABAVNA_CENA")) {
            cenaIzlaz = muit.data.nabcena;
        } else if (mtIzlaz.data.tipzal.getValue().equals("PLANSKA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.plancena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("PRODAJNA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.prodcena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("PROSECNA_CENA")) {
            
            cenaIzlaz = proscenaIzlaz;
        }
        
        try {
            // Example: a unit price of 12.50 and a kolicina of 4 give an iznos of 50.00.
            this.data.iznos = cenaIzlaz.multiply(this.data.kolicina);
        } catch (Exception ex) {
            // If the multiplication fails, the error is logged and iznos keeps its previous value.
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.azurirajIznos", 0);
        }
    }
}
