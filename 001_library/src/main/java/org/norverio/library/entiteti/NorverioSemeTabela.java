/*
 * Maps entity names to schema names for one group. The map is loaded once from grupa_entitet in
 * the constructor, then read through getSchema or changed through setSchema. A lookup that finds
 * no schema returns null. When NorverioGroupInfo.ADDGROUP is set, each miss is recorded so that
 * isTestSuccess and getMissedSchemas can report it afterwards.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioException;
import org.norverio.library.NorverioGroupInfo;

public class NorverioSemeTabela {

    /**
     * Maps entity name to schema name. It stays empty when the constructor returns early on a null
     * connection or group name.
     */
    public Map<String, String> entiteti = new HashMap<String, String>(0);
    /**
     * Cleared by the first recorded miss in getSchema and never set back to true here.
     */
    private boolean testSuccess = true;
    /**
     * Null until the first recorded miss. The same table name is added again on every repeated
     * miss.
     */
    private ArrayList<String> missedSchemas = null;
    private NorverioGroupInfo currentGroup;

    public NorverioSemeTabela(Connection conn, String podfirmaNaziv, NorverioGroupInfo gr) throws Exception {
        if (conn == null || podfirmaNaziv == null) {
            return;
        }
        currentGroup = gr;
        entiteti = new HashMap<String, String>(0);
        ResultSet rset = null;
        // Reads only active and valid rows for the given group. The quoted "schema" column is read
        // back under the alias sema.
        String sqlcmd = String.format("SELECT entitet,\"schema\" as sema FROM " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".grupa_entitet "
                + "where aktivan and vazeci and grupa=?");
        try {
            rset = AL.executePreparedQuery(conn, sqlcmd, new Object[]{podfirmaNaziv});
            // A later row with the same entitet replaces the earlier schema in the map.
            while (rset.next()) {
                String table = rset.getString("entitet");
                String schema = rset.getString("sema");

                entiteti.put(table, schema);
            }
            // Finding no rows at all for a group counts as an error, so a successful construction
            // always holds at least one mapping.
            if (entiteti.isEmpty()) {
                throw new Exception("Nisu pronađeni entiteti za firmu:" + podfirmaNaziv + "!");
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Returns null for an unknown table whether or not ADDGROUP is set. The flag only decides
     * whether the miss is recorded and printed to standard output.
     */
    public String getSchema(String tableName) throws NorverioException {
        String sema = entiteti.get(tableName);
        if (sema == null && NorverioGroupInfo.ADDGROUP) {
            NorverioException aex = new NorverioException("Za tabelu " + tableName + " sema = null");
            if (!NorverioGroupInfo.testExtNorverio) {
            }
            testSuccess = false;
            if (missedSchemas == null) {
                missedSchemas = new ArrayList<String>(0);
            }
            missedSchemas.add(tableName);
            System.out.println(aex);
        }
        return sema;
    }

    /**
     * Adds or replaces one mapping. Null or empty names are rejected before the map is touched.
     */
    public void setSchema(String table, String novaSema) throws NorverioException {
        if (table == null
                || table.isEmpty()
                || novaSema == null
                || novaSema.isEmpty()) {
            throw new NorverioException("Greška: Za zadatu operaciju ime šeme ili tabele je prazno!");
        }
        entiteti.put(table, novaSema);
    }

    public String getSchema(NorverioTabele.SCHEMA tableNameEnum) throws NorverioException {
        return getSchema(tableNameEnum.getValue());
    }

    public boolean isTestSuccess() {
        return testSuccess;
    }

    /**
     * Returns the live list rather than a copy, or null if nothing was missed.
     */
    public ArrayList<String> getMissedSchemas() {
        return missedSchemas;
    }
}
