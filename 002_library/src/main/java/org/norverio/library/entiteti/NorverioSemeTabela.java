/*
 * Loads, for one group, a map from entity name to the schema that holds it, read from
 * grupa_entitet, and answers schema lookups from that map. While NorverioGroupInfo.ADDGROUP is
 * set, lookups that miss are recorded so that isTestSuccess and getMissedSchemas can report them
 * afterwards.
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

    public Map<String, String> entiteti = new HashMap<String, String>(0);
    private boolean testSuccess=true;
    private ArrayList<String> missedSchemas=null;
    private NorverioGroupInfo currentGroup;

    /**
     * @param conn          konekcija na bazu
     * @param podfirmaNaziv grupa za koju se ucitavaju seme entiteta
     * @param gr            tekuca grupa
     * @throws Exception ako za grupu nisu pronadjeni entiteti
     */
    public NorverioSemeTabela(Connection conn, String podfirmaNaziv, NorverioGroupInfo gr) throws Exception {

        // With a null connection or group name nothing is queried: the map stays empty,
        // currentGroup stays null and no exception is raised.
        if (conn != null && podfirmaNaziv != null) {
            currentGroup=gr;
            entiteti = new HashMap<String, String>(0);
            ResultSet rset = null;
            String sqlcmd = String.format("SELECT entitet,\"schema\" as sema FROM " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".grupa_entitet where aktivan and vazeci and grupa=?");
            try {
                rset = AL.executePreparedQuery(conn, sqlcmd, new Object[] { podfirmaNaziv });
                // If the query returns the same entitet twice, the later row's schema overwrites
                // the earlier one.
                while (rset.next()) {
                    String table = rset.getString("entitet");
                    String schema = rset.getString("sema");
                    entiteti.put(table, schema);
                }

                // An empty result counts as an error, so an object with no mappings is never
                // returned when a connection and group name were given.
                if (entiteti.isEmpty()) {
                    throw new Exception("Nisu pronađeni entiteti za firmu:" + podfirmaNaziv + "!");
                }
            } catch (Exception ex) {

                throw ex;
            } finally {
                AL.closeResultSet(rset);
            }


        }

    }

    public String getSchema(String tableName) throws NorverioException {

        // Returns null for an unmapped table. Only when NorverioGroupInfo.ADDGROUP is set is the
        // miss also recorded, and a table that misses repeatedly is added again on each call.
        String sema=entiteti.get(tableName);
        // U rezimu dodavanja grupe pamte se tabele za koje sema nije pronadjena
        if(sema==null && NorverioGroupInfo.ADDGROUP){
            NorverioException aex=new NorverioException("Za tabelu "+ tableName + " sema = null");
            if(!NorverioGroupInfo.testExtNorverio){
            }
            testSuccess = false;
            if(missedSchemas==null)missedSchemas= new ArrayList<String>(0);
            missedSchemas.add(tableName);
            System.out.println(aex);

        }

        return sema;
    }

    public void setSchema(String table, String novaSema) throws NorverioException {
        // Null or empty names are rejected, and any existing mapping for the table is replaced.
        if(table==null || table.isEmpty() || novaSema==null || novaSema.isEmpty()) throw new NorverioException("Greška: Za zadatu operaciju ime šeme ili tabele je prazno!");
        entiteti.put(table, novaSema);
    }

    public  String getSchema(NorverioTabele.SCHEMA tableNameEnum) throws NorverioException {
        return getSchema(tableNameEnum.getValue());
    }

    public  boolean isTestSuccess() {
        return testSuccess;
    }

    /**
     * Null until the first miss has been recorded.
     */
    public  ArrayList<String> getMissedSchemas() {
        return missedSchemas;
    }
}
