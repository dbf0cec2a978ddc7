/*
 * Reuses the row fields and mapping of its parent Mmi_medjumagacinski_izlazTable for prn_prenos
 * documents, replacing the insert and lookup with versions on prn_prenos and its item table
 * prn_prenos_stavka. getMMIForSifra loads a header into data by brojdok. getStavkePrenosnice,
 * getSumaIznosaStavki and getTSzaObracunPC all query by data.brojdok, so that value must be set
 * first, for instance by that lookup. The lookup uses this object's own connection and sema. The
 * item and aggregate queries take their connection and schema from the NorverioTaskData passed in.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Prn_prenosTable extends Mmi_medjumagacinski_izlazTable implements NorverioTable {
    
    /**
     * Only passes the connection and schema on; data, conn and sema used below come from the
     * parent.
     */
    public Prn_prenosTable(Connection conn, String sema) {
        super(conn, sema);
    }
    
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // There are 32 inputs after the returned id, the schema name first and commit_number
            // last; data.id is not sent.
            insProc = conn.prepareCall("{? = call norverio.prn_prenos_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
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
            // iznos is converted to a BigDecimal and tip_prenosa to its string value before
            // binding.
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
            // The ts slot receives the constant 0 instead of a timestamp from data.
            insProc.setLong(30, 0L);
            insProc.setString(31, data.host);
            insProc.setBoolean(32, data.aktivan);
            insProc.setLong(33, data.commit_number);
            insProc.execute();
            // The id comes from the function's BIGINT output. The statement is closed in finally
            // even when execute throws.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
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
    public void getMMIForSifra(String brojDok) throws Exception {
        // The schema is substituted with String.format because a placeholder cannot stand for a
        // table qualifier; only brojDok goes in the argument array.
        String sqlQuery = "SELECT * FROM  %s.prn_prenos WHERE aktivan and brojdok=?";

        sqlQuery = String.format(sqlQuery, sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok});
        try {
            // Only the first matching active row is used. When none match, an SQLException with
            // SQL state "notfnd" is thrown.
            if (!rset.next()) {
                throw new SQLException("Nepostoji prn_prenos '" + brojDok + "'", "notfnd");
            }

            // Fills the inherited data through the parent's label-based mapping.
            this.rsToData(rset);

        } finally {
            // The result set is closed on both the found and the not-found path.
            AL.closeResultSet(rset);
        }

    }

    public ArrayList<Prn_prenos_stavkaTable> getStavkePrenosnice(NorverioTaskData td) throws Exception {
        String query = "select * from %s.%s where aktivan and vazeci and brojdok = ? ";
        // The schema is whatever td reports for PRN_PRENOS_STAVKA, not this object's sema, and the
        // table name is the enum's value.
        query = String.format(query, td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA), NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA.getValue());

        ArrayList<Prn_prenos_stavkaTable> lista = new ArrayList<>();
        ResultSet rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
        try {
            while (rset.next()) {
                // Each item is a new Prn_prenos_stavkaTable on td's connection but built with this
                // header's sema. An empty list is returned when no active, valid item matches.
                Prn_prenos_stavkaTable stavka = new Prn_prenos_stavkaTable(td.getConn(), sema);
                stavka.rsToData(rset);
                lista.add(stavka);
            }
        } finally {
            AL.closeResultSet(rset);
        }
        return lista;
    }

    @Override
    public org.norverio.library.NorverioDFP getSumaIznosaStavki(NorverioTaskData td) throws Exception {
        String query = "select sum(iznos) as iznos from %s.%s where aktivan and vazeci and brojdok = ? ";
        query = String.format(query, td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA), NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA.getValue());

        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
            // SUM over zero rows still yields one row whose iznos is NULL, so this check turns a
            // document with no active, valid items into the exception below. For example, items of
            // 100.00 and 25.50 give a NorverioDFP of 125.50.
            if (rset.next() && rset.getBigDecimal("iznos") != null) {
                return new NorverioDFP(rset.getBigDecimal("iznos"));
            } else {
                throw new Exception("Dokument " + data.brojdok + " nema stavke!");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
    }

    @Override
    public Timestamp getTSzaObracunPC(NorverioTaskData td) throws Exception {
        // Unlike the other queries, this one does not filter on aktivan, so inactive rows of the
        // document also count toward the earliest ts.
        String query = "select min(ts) as ts from %s.%s where vazeci and brojdok = ? ";
        query = String.format(query, td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS), NorverioTabele.SCHEMA.PRN_PRENOS.getValue());

        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
            // MIN over no matching rows still returns one row holding NULL, so in that case the
            // method returns null rather than throwing.
            if (rset.next()) {
                return rset.getTimestamp("ts");
            } else {
                throw new Exception("Nije pronadjen dokument broj: " + data.brojdok);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
    }
}
