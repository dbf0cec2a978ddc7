/*
 * Maps rows of the dot_otpremnice_domacih_kupaca table to and from the public Data object.
 * rsToData fills data from a ResultSet by column label and caches the labels. insertData sends the
 * schema name and every field except id to a stored function and returns the id it gives back.
 * toString prints the columns of the last mapped ResultSet. Lookups load a row by brojdok or
 * follow a brojdok to a linked order; ozvanicenjeAzuriranjeIDs turns code fields into numeric ids,
 * and azurirajIznose rebuilds totals from the item rows. Every method shares the constructor's
 * connection and schema and the one mutable data instance, so each insert or update acts on
 * whatever row was loaded or set last.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * <code>Dot_otpremnice_domacih_kupacaTable</code> is class base for table
 * <b>Dot_otpremnice_domacih_kupaca</b>
 *
 * @see NorverioTabele
 * @see NorverioDFP
 */

public class Dot_otpremnice_domacih_kupacaTable implements NorverioTable, NorverioDokumentaRM 
{
    /** represent one row in <b>Dot_otpremnice_domacih_kupaca</b> table */
    public Data data;
    
    /** a database connection to be used in executions etc. */
    private Connection conn;

    /**
     * The ResultSet whose metadata was last cached into colName and colType; rsToData compares the
     * next ResultSet against it by reference to decide whether the column list must be read again.
     */
    private ResultSet rs = null;
    
    /** a database schema */
    private String sema;
    
    /**
     * Column labels of the last ResultSet mapped by rsToData, in column order. It stays null until
     * a metadata read succeeds, and toString prints nothing while it is null.
     */
    public String[] colName = null;
    /**
     * JDBC type codes from java.sql.Types, index for index with colName and filled in the same
     * loop.
     */
    public int[] colType = null;
    
    /**
     * Operating-system login, read once when the class loads; each new Data starts with it as
     * username.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    
    /**
     * Assigned Data.class by the constructor.
     */
    Class dataClass;

    /**
     * The Data class holds one row of the table, like serial ID.
     *
     * @see NorverioTable
     *
     */
    public class Data {
        
        /** serial ID */
        public long id;
        
        /** code of document */
        public String brojdok;
        
        /** created date of document */
        public java.sql.Date datdok;
        
        /** business location */
        public String oblast;
        
        /** document category */
        public String kategorija;
        
        /** a related journal number */
        public String brojnal;
        
        /** debit side posting */
        public boolean duguje;
        
        /** group message */
        public String grupamsg;
        
        /** sifra of some related document */
        public String veza;
        
        /** sifra of some document for internal usage in program */
        public String intdok;
        
        /** cryptographic signature of document, from whom it is signed */
        public String potpisnik;
        
        /** public key in cryptographic signature of document */
        public String publickey;
        
        /** data length in cryptographic signature of document */
        public int datalen;
        
        /** cryptographic signature of document */
        public byte[] signature = new byte[0];
        
        /**
         * Code of the source document; ozvanicenjeAzuriranjeIDs reads characters 9 to 11 of it to
         * choose which table turns it into id_narudzbenica.
         */
        public String narudzbenica;
        
        /**
         * Written by ozvanicenjeAzuriranjeIDs from the table that narudzbenica's type letters
         * select; it keeps its old value, 0 by default, when no type matches.
         */
        public long id_narudzbenica;
        
        /** sifra customer, sifra partner */
        public String kupac;
        
        /** ID of the customer */
        public long id_kupac;
        
        public String faktura;
        
        public long id_faktura;
        
        /** a cumulative amount */
        public NorverioDFP iznos;
        
        /** a rebate amount */
        public NorverioDFP iznosrabat;
        
        /** an amount of tax 1 */
        public NorverioDFP porez1;
        
        /** an amount of tax 2 */
        public NorverioDFP porez2;
        
        /** an amount of tax 3 */
        public NorverioDFP porez3;
        
        /** an amount of tax base */
        public NorverioDFP iznosbp;
        
        /** an amount of tax base 1 */
        public NorverioDFP iznosbp1;
        
        /** an amount of tax base 2 */
        public NorverioDFP iznosbp2;
        
        /** an amount of tax base 3 */
        public NorverioDFP iznosbp3;
        
        public String sema_knjizenja;
        
        /** valid document indicates document that has posting and prices, and other information */
        public boolean vazeci;
        
        public String slike;
        
        public String zvuk;
        
        public String video;
        
        /** a sifra of workstation user */
        public String username;
        
        /** created timestamp */
        public Timestamp ts;
        
        public String host;
        
        /** indicates logical writing by user during normal use of application */
        public boolean aktivan;
        
        /** additional information about the document */
        public String opis;
        
        /** sifra of workstation user for whom registration is in progress */
        public String zapoceto_user;
        
        public String zapoceto_tcpip;
        
        /** timestamp when the registration is in progress */
        public Timestamp zapoceto_ts;
        
        public String izdao;
        
        public boolean racun_otpremnica;
        
        /**
         * When non-empty, ozvanicenjeAzuriranjeIDs looks this code up and writes the result to
         * id_oj; an empty string skips the lookup.
         */
        public String oj;
        
        /** ID of the business location */
        public long id_oj;
        
        public boolean izvoz;
        
        public boolean ne_fakturise_se;
        
        public String redosled_utovara;
        
        /** method of transport */
        public String nacin_otpreme;
        
        /**
         * Sets default values of all columns
         */
        public Data() {
            id = 0;
            brojdok = "";
            // Dates and timestamps start as fixed non-null values, so datdok, ts and zapoceto_ts
            // are never null right after construction.
            datdok = java.sql.Date.valueOf("1900-01-01");
            oblast = "";
            kategorija = "";
            brojnal = "";
            duguje = false;
            grupamsg = "";
            veza = "";
            intdok = "";
            potpisnik = "";
            publickey = "";
            datalen = 0;
            // An empty array rather than null, so insertData hands the driver a zero-length byte
            // value when no signature is set.
            signature = new byte[0];
            narudzbenica = "";
            id_narudzbenica = 0;
            kupac = "";
            id_kupac = 0;
            faktura = "";
            id_faktura = 0;
            // Each amount starts as a DFP zero, so insertData can convert all nine amounts to
            // BigDecimal on a fresh row.
            iznos = new NorverioDFP(0.0);
            iznosrabat = new NorverioDFP(0.0);
            porez1 = new NorverioDFP(0.0);
            porez2 = new NorverioDFP(0.0);
            porez3 = new NorverioDFP(0.0);
            iznosbp = new NorverioDFP(0.0);
            iznosbp1 = new NorverioDFP(0.0);
            iznosbp2 = new NorverioDFP(0.0);
            iznosbp3 = new NorverioDFP(0.0);
            sema_knjizenja = "";
            // vazeci and aktivan start true, so a fresh row passes the aktivan and vazeci filters
            // that the queries in this class apply.
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // The constructor of the outer class may replace this with the current group's user
            // name.
            username = USER_NAME;
            // Timestamp(0) is the epoch instant and serves as the empty timestamp.
            ts = new Timestamp(0);
            host = "";
            aktivan = true;
            opis = "";
            zapoceto_user = "";
            zapoceto_tcpip = "";
            zapoceto_ts = new Timestamp(0);
            izdao = "";
            racun_otpremnica = false;
            oj = "";
            id_oj = 0;
            izvoz = false;
            // ne_fakturise_se defaults to true; apart from vazeci and aktivan, every other flag
            // starts false.
            ne_fakturise_se = true;
            redosled_utovara = "";
            nacin_otpreme = "";
        }
    }
    
    /**
     * @param con as a database connection instance
     * @param schema as a database schema in current package
     */
    public Dot_otpremnice_domacih_kupacaTable(final Connection con, final String schema) {
        // data is built first so the username override below has an object to write into.
        data = new Data();
        this.conn = con;
        sema = schema;
        dataClass = Data.class;
        try{
            // Any Throwable here is swallowed, such as a failed cast to NorverioGroupInfo or a
            // NullPointerException from a null result, so data.username then keeps USER_NAME.
            NorverioGroupInfo agi =(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }catch(Throwable ex){}
    }
    
    /**
     * Convert ResultSet to object Dot_otpremnice_domacih_kupacaTable
     * @param rs as a ResultSet
     * @throws SQLException as a database exception
     */
    @Override
    public void rsToData(final ResultSet rs) throws SQLException {
        int cols;
        // Metadata is read only on the first call or when a different ResultSet object arrives;
        // mapping many rows of one cursor therefore reads the labels once and reuses them.
        if(colName == null || this.rs != rs){
            try{
                final ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(int i = 1 ; i <= cols ; i++){
                    // getColumnLabel returns a SELECT alias when one is given, so an aliased
                    // column is mapped only if its alias equals a field name below.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Remembered only after the whole label list is built, so a failure part way
                // leaves the old reference in place.
                this.rs = rs;
            }catch(SQLException ex){
                // Both caches are cleared on failure, so the next call tries to read the metadata
                // again.
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;
            String cn;
            // Each column is matched by label to one Data field; columns without a matching field
            // are skipped, and fields without a column keep their previous values, so a partial
            // SELECT changes only the fields it names.
            for(int i = 1 ; i <= cols ; i++){
                cn = colName[i - 1];
            if (cn.equals("id")) {
                // Primitive getters such as getLong, getInt and getBoolean turn SQL NULL into 0 or
                // false.
                data.id = rs.getLong(i);
            } else if (cn.equals("brojdok")) {
                data.brojdok = rs.getString(i);
            } else if (cn.equals("datdok")) {
                // getDate, getString, getTimestamp and getBytes return null for SQL NULL, so after
                // a read these fields can be null despite the non-null defaults.
                data.datdok = rs.getDate(i);
            } else if (cn.equals("oblast")) {
                data.oblast = rs.getString(i);
            } else if (cn.equals("kategorija")) {
                data.kategorija = rs.getString(i);
            } else if (cn.equals("brojnal")) {
                data.brojnal = rs.getString(i);
            } else if (cn.equals("duguje")) {
                data.duguje = rs.getBoolean(i);
            } else if (cn.equals("grupamsg")) {
                data.grupamsg = rs.getString(i);
            } else if (cn.equals("veza")) {
                data.veza = rs.getString(i);
            } else if (cn.equals("intdok")) {
                data.intdok = rs.getString(i);
            } else if (cn.equals("potpisnik")) {
                data.potpisnik = rs.getString(i);
            } else if (cn.equals("publickey")) {
                data.publickey = rs.getString(i);
            } else if (cn.equals("datalen")) {
                data.datalen = rs.getInt(i);
            } else if (cn.equals("signature")) {
                data.signature = rs.getBytes(i);
            } else if (cn.equals("narudzbenica")) {
                data.narudzbenica = rs.getString(i);
            } else if (cn.equals("id_narudzbenica")) {
                data.id_narudzbenica = rs.getLong(i);
            } else if (cn.equals("kupac")) {
                data.kupac = rs.getString(i);
            } else if (cn.equals("id_kupac")) {
                data.id_kupac = rs.getLong(i);
            } else if (cn.equals("faktura")) {
                data.faktura = rs.getString(i);
            } else if (cn.equals("id_faktura")) {
                data.id_faktura = rs.getLong(i);
            } else if (cn.equals("iznos")) {
                // Amounts are read as BigDecimal to keep their exact decimal digits, and each read
                // wraps a new DFP object.
                data.iznos = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznosrabat")) {
                data.iznosrabat = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("porez1")) {
                data.porez1 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("porez2")) {
                data.porez2 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("porez3")) {
                data.porez3 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznosbp")) {
                data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznosbp1")) {
                data.iznosbp1 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznosbp2")) {
                data.iznosbp2 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznosbp3")) {
                data.iznosbp3 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("sema_knjizenja")) {
                data.sema_knjizenja = rs.getString(i);
            } else if (cn.equals("vazeci")) {
                data.vazeci = rs.getBoolean(i);
            } else if (cn.equals("slike")) {
                data.slike = rs.getString(i);
            } else if (cn.equals("zvuk")) {
                data.zvuk = rs.getString(i);
            } else if (cn.equals("video")) {
                data.video = rs.getString(i);
            } else if (cn.equals("username")) {
                data.username = rs.getString(i);
            } else if (cn.equals("ts")) {
                data.ts = rs.getTimestamp(i);
            } else if (cn.equals("host")) {
                data.host = rs.getString(i);
            } else if (cn.equals("aktivan")) {
                data.aktivan = rs.getBoolean(i);
            } else if (cn.equals("opis")) {
                data.opis = rs.getString(i);
            } else if (cn.equals("zapoceto_user")) {
                data.zapoceto_user = rs.getString(i);
            } else if (cn.equals("zapoceto_tcpip")) {
                data.zapoceto_tcpip = rs.getString(i);
            } else if (cn.equals("zapoceto_ts")) {
                data.zapoceto_ts = rs.getTimestamp(i);
            } else if (cn.equals("izdao")) {
                data.izdao = rs.getString(i);
            } else if (cn.equals("racun_otpremnica")) {
                data.racun_otpremnica = rs.getBoolean(i);
            } else if (cn.equals("oj")) {
                data.oj = rs.getString(i);
            } else if (cn.equals("id_oj")) {
                data.id_oj = rs.getLong(i);
            } else if (cn.equals("izvoz")) {
                data.izvoz = rs.getBoolean(i);
            } else if (cn.equals("ne_fakturise_se")) {
                data.ne_fakturise_se = rs.getBoolean(i);
            } else if (cn.equals("redosled_utovara")) {
                data.redosled_utovara = rs.getString(i);
            } else if (cn.equals("nacin_otpreme")) {
                data.nacin_otpreme = rs.getString(i);
            }
            }
        } catch (SQLException ex) {
            // Errors from the getters reach the caller unchanged; fields mapped before the failing
            // column keep their new values.
            throw ex;
        }
    }
    
    /**
     * call stmt/proc dot_otpremnice_domacih_kupaca_insert
     * @return id returned by the procedure
     * @throws SQLException as a database exception
     */
    @Override
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id = 0;
        try{
        // Slot 1 is the function's BIGINT result; slots 2 to 51 take the schema name and then the
        // 49 fields other than id, in the order the procedure expects. Adding or moving a column
        // means changing this string and the setter sequence together.
        insProc = conn.prepareCall("{? = call norverio.dot_otpremnice_domacih_kupaca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        insProc.registerOutParameter(1, java.sql.Types.BIGINT);
        // pos starts at 1 and is pre-incremented, so sema lands at 2, brojdok at 3, username at
        // 36, the ts slot at 37 and nacin_otpreme at 51.
        int pos = 1;
        insProc.setString(++pos, sema);
        insProc.setString(++pos, data.brojdok);
        insProc.setDate(++pos, data.datdok);
        insProc.setString(++pos, data.oblast);
        insProc.setString(++pos, data.kategorija);
        insProc.setString(++pos, data.brojnal);
        insProc.setBoolean(++pos, data.duguje);
        insProc.setString(++pos, data.grupamsg);
        insProc.setString(++pos, data.veza);
        insProc.setString(++pos, data.intdok);
        insProc.setString(++pos, data.potpisnik);
        insProc.setString(++pos, data.publickey);
        insProc.setInt(++pos, data.datalen);
        insProc.setBytes(++pos, data.signature);
        insProc.setString(++pos, data.narudzbenica);
        insProc.setLong(++pos, data.id_narudzbenica);
        insProc.setString(++pos, data.kupac);
        insProc.setLong(++pos, data.id_kupac);
        insProc.setString(++pos, data.faktura);
        insProc.setLong(++pos, data.id_faktura);
        // Each DFP amount is passed as the BigDecimal it converts to.
        insProc.setBigDecimal(++pos, data.iznos.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.iznosrabat.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.porez1.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.porez2.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.porez3.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.iznosbp.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.iznosbp1.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.iznosbp2.BigDecimalValue());
        insProc.setBigDecimal(++pos, data.iznosbp3.BigDecimalValue());
        insProc.setString(++pos, data.sema_knjizenja);
        insProc.setBoolean(++pos, data.vazeci);
        insProc.setString(++pos, data.slike);
        insProc.setString(++pos, data.zvuk);
        insProc.setString(++pos, data.video);
        insProc.setString(++pos, data.username);
/* pos 37 */  // ts
        insProc.setLong(++pos, 0);
        insProc.setString(++pos, data.host);
        insProc.setBoolean(++pos, data.aktivan);
        insProc.setString(++pos, data.opis);
        insProc.setString(++pos, data.zapoceto_user);
        insProc.setString(++pos, data.zapoceto_tcpip);
        insProc.setTimestamp(++pos, data.zapoceto_ts);
        insProc.setString(++pos, data.izdao);
        insProc.setBoolean(++pos, data.racun_otpremnica);
        insProc.setString(++pos, data.oj);
        insProc.setLong(++pos, data.id_oj);
        insProc.setBoolean(++pos, data.izvoz);
        insProc.setBoolean(++pos, data.ne_fakturise_se);
        insProc.setString(++pos, data.redosled_utovara);
        insProc.setString(++pos, data.nacin_otpreme);
        insProc.execute();
        // The new id is only returned; data.id is not updated, so callers that need it on the
        // object must set it themselves.
        id = insProc.getLong(1);
        }catch(SQLException ex){
        throw ex;
        }finally{
         // The statement is closed on both the success and the failure path before the id is
         // returned or the error rethrown.
         if(insProc!=null){
          insProc.close();
         }
         insProc=null;
        }
        return id;
    }
    
    /**
     * Override a toString method in Java
     * @return a object info
     */
    @Override
    public String toString() {
        // With no cached column list, because no row has been mapped or the metadata read failed,
        // the result is an empty string.
        if(colName == null){
            return "";
        }
        final StringBuffer sb = new StringBuffer();
        String cn, v;
        // Output follows the columns of the last ResultSet mapped, as name=value pairs each
        // followed by a space; for example, mapping a query that selected only id and brojdok
        // gives "id=5 brojdok=A " plus a newline.
        for(int i = 0 ; i < colName.length ; i++){
            cn = colName[i];
            v = "";
        if (cn.equals("id")) {
            v = String.valueOf(data.id);
        } else if (cn.equals("brojdok")) {
            v = data.brojdok;
        } else if (cn.equals("datdok")) {
            v = data.datdok.toString();
        } else if (cn.equals("oblast")) {
            v = data.oblast;
        } else if (cn.equals("kategorija")) {
            v = data.kategorija;
        } else if (cn.equals("brojnal")) {
            v = data.brojnal;
        } else if (cn.equals("duguje")) {
            v = String.valueOf(data.duguje);
        } else if (cn.equals("grupamsg")) {
            v = data.grupamsg;
        } else if (cn.equals("veza")) {
            v = data.veza;
        } else if (cn.equals("intdok")) {
            v = data.intdok;
        } else if (cn.equals("potpisnik")) {
            v = data.potpisnik;
        } else if (cn.equals("publickey")) {
            v = data.publickey;
        } else if (cn.equals("datalen")) {
            v = String.valueOf(data.datalen);
        } else if (cn.equals("signature")) {
            // Java arrays do not override toString, so this prints the array's type tag and hash,
            // not the signature bytes.
            v = data.signature.toString();
        } else if (cn.equals("narudzbenica")) {
            v = data.narudzbenica;
        } else if (cn.equals("id_narudzbenica")) {
            v = String.valueOf(data.id_narudzbenica);
        } else if (cn.equals("kupac")) {
            v = data.kupac;
        } else if (cn.equals("id_kupac")) {
            v = String.valueOf(data.id_kupac);
        } else if (cn.equals("faktura")) {
            v = data.faktura;
        } else if (cn.equals("id_faktura")) {
            v = String.valueOf(data.id_faktura);
        } else if (cn.equals("iznos")) {
            v = data.iznos.toString();
        } else if (cn.equals("iznosrabat")) {
            v = data.iznosrabat.toString();
        } else if (cn.equals("porez1")) {
            v = data.porez1.toString();
        } else if (cn.equals("porez2")) {
            v = data.porez2.toString();
        } else if (cn.equals("porez3")) {
            v = data.porez3.toString();
        } else if (cn.equals("iznosbp")) {
            v = data.iznosbp.toString();
        } else if (cn.equals("iznosbp1")) {
            v = data.iznosbp1.toString();
        } else if (cn.equals("iznosbp2")) {
            v = data.iznosbp2.toString();
        } else if (cn.equals("iznosbp3")) {
            v = data.iznosbp3.toString();
        } else if (cn.equals("sema_knjizenja")) {
            v = data.sema_knjizenja;
        } else if (cn.equals("vazeci")) {
            v = String.valueOf(data.vazeci);
        } else if (cn.equals("slike")) {
            v = data.slike;
        } else if (cn.equals("zvuk")) {
            v = data.zvuk;
        } else if (cn.equals("video")) {
            v = data.video;
        } else if (cn.equals("username")) {
            v = data.username;
        } else if (cn.equals("ts")) {
            v = data.ts.toString();
        } else if (cn.equals("host")) {
            v = data.host;
        } else if (cn.equals("aktivan")) {
            v = String.valueOf(data.aktivan);
        } else if (cn.equals("opis")) {
            v = data.opis;
        } else if (cn.equals("zapoceto_user")) {
            v = data.zapoceto_user;
        } else if (cn.equals("zapoceto_tcpip")) {
            v = data.zapoceto_tcpip;
        } else if (cn.equals("zapoceto_ts")) {
            v = data.zapoceto_ts.toString();
        } else if (cn.equals("izdao")) {
            v = data.izdao;
        } else if (cn.equals("racun_otpremnica")) {
            v = String.valueOf(data.racun_otpremnica);
        } else if (cn.equals("oj")) {
            v = data.oj;
        } else if (cn.equals("id_oj")) {
            v = String.valueOf(data.id_oj);
        } else if (cn.equals("izvoz")) {
            v = String.valueOf(data.izvoz);
        } else if (cn.equals("ne_fakturise_se")) {
            v = String.valueOf(data.ne_fakturise_se);
        } else if (cn.equals("redosled_utovara")) {
            v = data.redosled_utovara;
        } else if (cn.equals("nacin_otpreme")) {
            v = data.nacin_otpreme;
        }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Replaces whatever the constructor or rsToData left in username; the next insertData sends
     * this value.
     */
    @Override
    public void setUsername(String user) {
        data.username = user;
    }

    /**
     * Po aktivnom brojdok otpremnice koja pripada barem jednoj narudzbenici
     * uzima brojdok prve pronadjene narudzbenice (nd0, nd1, nd2, nd4, ni0).
     * 
     * @param td task data with schemas
     * @param brojotpr brojdok otpremnice
     * @return brojdok narudzbenice
     * @throws Exception if no order is found
     */
    public String getNarudzbenicaBrojdokForOtpremnicaBrojdok(final NorverioTaskData td, String brojotpr) throws Exception {
     // One query left-joins the dispatch row to five order tables, each in the schema td maps it
     // to. An order joins only if it is valid, active and its otpremnica equals this brojdok, and
     // the dispatch row itself must also be valid and active.
     String sqlcmd = String.format(
                "SELECT nd0.brojdok,nd1.brojdok,nd2.brojdok,nd4.brojdok,ni0.brojdok \n"
               +"FROM %s.dot_otpremnice_domacih_kupaca AS dot \n"
               +"LEFT JOIN %s.nd0_narudzbenice_domacih_kupaca nd0 \n"
               +"  ON nd0.vazeci AND nd0.aktivan AND nd0.otpremnica = dot.brojdok \n"
               +"LEFT JOIN %s.nd1_narudzbenice_domacih_kupaca_str nd1 \n"
               +"  ON nd1.vazeci AND nd1.aktivan AND nd1.otpremnica = dot.brojdok \n"
               +"LEFT JOIN %s.nd2_narudzbenice_domacih_kupaca_reprezentacija nd2 \n"
               +"  ON nd2.vazeci AND nd2.aktivan AND nd2.otpremnica = dot.brojdok \n"
               +"LEFT JOIN %s.nd4_narudzbenice_domacih_kupaca_otpremnica_nf nd4 \n"
               +"  ON nd4.vazeci AND nd4.aktivan AND nd4.otpremnica = dot.brojdok \n"          
               +"LEFT JOIN %s.ni0_narudzbenice_inostranih_kupaca ni0 \n"
               +"  ON ni0.vazeci AND ni0.aktivan AND ni0.otpremnica = dot.brojdok \n"          
               +"WHERE dot.vazeci AND dot.aktivan AND dot.brojdok=?"
               , td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA)
               , td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA)
               , td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR)
               , td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA)
               , td.getSchema(NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF)
                , td.getSchema(NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA));//samo vazece
        String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca WHERE aktivan and brojdok=?", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        String brojnaru = null;
        try{
            stmt = conn.prepareStatement(sqlcmd);
            stmt.setString(1, brojotpr);
            rset = stmt.executeQuery();
            // No row means no valid, active row with that brojdok exists in the dispatch table;
            // this gives the (2) message.
            if(!rset.next()) {
                throw new Exception("Nije pronadjena narudžbenica za otpremnicu(2):" + brojotpr);
            }
            // The first non-null column in the fixed order nd0, nd1, nd2, nd4, ni0 wins. For
            // example, if nd0 is null while nd1 and ni0 both match, the nd1 number is returned;
            // when several orders in one table match, the join yields several rows and only the
            // first row read counts.
            brojnaru = rset.getString(1);//nd0
            if(brojnaru==null){
                brojnaru = rset.getString(2);//nd1
                if(brojnaru==null){
                    brojnaru = rset.getString(3);//nd2
                    if(brojnaru==null){
                        brojnaru = rset.getString(4);//nd4
                        if(brojnaru==null){
                            brojnaru = rset.getString(5);//ni0
                        }
                    }
                }
            }
            // A dispatch that exists but has no linked order in any of the five tables ends here,
            // with the (1) message.
            if(brojnaru==null){
                throw new Exception("Nije pronadjena narudžbenica za otpremnicu(1):" + brojotpr);
            }
        }finally{
            // Cleanup runs on every path, including the two not-found exceptions; an error while
            // closing the statement is ignored.
            AL.closeResultSet(rset);
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex2) {
                }
            }
        }
        return brojnaru;
    }
    
    /**
     * Loads the active row with this brojdok into data through rsToData; with ozvanicen true only
     * a row with vazeci set qualifies. Only the first matching row is mapped, and a miss throws an
     * Exception naming the brojdok. Because SELECT * returns the table's own column names, every
     * field of data is overwritten from the row.
     */
    public void getOtpremForBrojDok(String brojdok, boolean ozvanicen) throws Exception{
        String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca WHERE aktivan and brojdok=?", sema);
        // The filter is appended after the brojdok=? placeholder, so that placeholder stays
        // parameter 1 in both forms.
        if(ozvanicen)sqlQuery +=" and vazeci";
        PreparedStatement stmt = null;
        ResultSet rset = null;
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, brojdok);
        rset = stmt.executeQuery();
        if (rset.next()) {
            // A new ResultSet object arrives here each call, so rsToData reads its column labels
            // afresh.
            rsToData(rset);
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex2) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex2) {
                }
            }
        } else {
            throw new Exception("Nije pronadjena domaca otpremnica:" + brojdok);
        }
    }


    /**
     * Turns the text codes in data into numeric ids, writing id_kupac always, id_narudzbenica when
     * the code's type letters match, and id_oj when oj is non-empty. Each lookup table is built on
     * the shared connection with the schema td maps it to.
     */
    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
        PartneriTable pt = new PartneriTable(conn, td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
        // id_kupac is copied from pt.data.id right after the lookup for data.kupac, whatever that
        // lookup found.
        pt.getPartnerForSifra(data.kupac);
        data.id_kupac = pt.data.id;

        Nd0_narudzbenice_domacih_kupacaTable nd0 = new Nd0_narudzbenice_domacih_kupacaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
        Nd1_narudzbenice_domacih_kupaca_strTable nd1 = new Nd1_narudzbenice_domacih_kupaca_strTable(conn, td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
        Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable nd2 = new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
        Nd3_narudzbenice_domacih_kupaca_mmpTable nd3 = new Nd3_narudzbenice_domacih_kupaca_mmpTable(conn, td.getSchema(NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP));
        Dpo_ponuda_domacim_kupcimaTable dpo = new Dpo_ponuda_domacim_kupcimaTable(conn, td.getSchema(NorverioTabele.SCHEMA.DPO_PONUDA_DOMACIM_KUPCIMA));
        // Characters 9 to 11 of narudzbenica name the source document type: ND0, ND1, ND2 or ND3
        // orders, or a DPO offer. Any other type, or a code shorter than 12 characters, leaves
        // id_narudzbenica unchanged.
        if (data.narudzbenica.startsWith("ND0", 9)) {
            // The chosen table loads the order by its full code into its own data, whose id is
            // then copied across; the DPO branch uses getPonudaForSifra instead.
            nd0.getNarudzbenicaForSifra(data.narudzbenica);
            data.id_narudzbenica = nd0.data.id;
        } else if (data.narudzbenica.startsWith("ND1", 9)) {
            nd1.getNarudzbenicaForSifra(data.narudzbenica);
            data.id_narudzbenica = nd1.data.id;
        } else if (data.narudzbenica.startsWith("ND2", 9)) {
            nd2.getNarudzbenicaForSifra(data.narudzbenica);
            data.id_narudzbenica = nd2.data.id;
        } else if (data.narudzbenica.startsWith("ND3", 9)) {
            nd3.getNarudzbenicaForSifra(data.narudzbenica);
            data.id_narudzbenica = nd3.data.id;
        } else if (data.narudzbenica.startsWith("DPO", 9)) {
            dpo.getPonudaForSifra(data.narudzbenica);
            data.id_narudzbenica = dpo.data.id;
        }
        Organizacija_firmeTable oft = new Organizacija_firmeTable(conn, td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME));
        // An empty oj skips the lookup, so id_oj keeps its current value.
        if(!data.oj.equals("")){
            oft.getOrgForSifra(data.oj);
            data.id_oj = oft.data.id;
        }
    }

    /**
     * Rebuilds the amounts of data from the item rows with the same brojdok in the item table
     * under sema. Each item's net amount is rounded to 2 places and summed, and its tax goes into
     * one of three rate buckets; iznos ends as net plus all three taxes. With azurirajStavke true
     * each item is also repriced for the document date and written back through its own
     * insertData.
     */
    public void azurirajIznose(NorverioTaskData td, boolean azurirajStavke) throws Exception {
        String vazeciSel = "";
        // A brojdok containing "Zapocet" skips the vazeci filter, so all active items count; any
        // other brojdok counts only valid items.
        if(!data.brojdok.contains("Zapocet")){//zapoceto je nevazeci
            vazeciSel = "and vazeci";
        }
        String sqlStavke = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE aktivan and brojdok=? %s", sema, vazeciSel);
        PreparedStatement stavkeStmt = null;
        ResultSet rset = null;
        try {
            stavkeStmt = conn.prepareStatement(sqlStavke);
            stavkeStmt.setString(1, data.brojdok);
            rset = stavkeStmt.executeQuery();
        } catch (SQLException ex) {
            AL.logException(ex);
            throw new Exception("Nije pronadjen domaci prijem:" + data.brojdok);
        }
        try {
        // Running totals for the whole document, each starting at NULA; with no matching items
        // every total below ends as NULA.
        NorverioDFP iznos = NorverioDFP.NULA;
        NorverioDFP porez1 = NorverioDFP.NULA, porez2 = NorverioDFP.NULA, porez3 = NorverioDFP.NULA, iznosbp = NorverioDFP.NULA,
                iznosbp1 = NorverioDFP.NULA, iznosbp2 = NorverioDFP.NULA, iznosbp3 = NorverioDFP.NULA;
        Dot_otpremnice_domacih_kupaca_stavkaTable dpst = new Dot_otpremnice_domacih_kupaca_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA));
        Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        // The date used for prices comes from the brojdok through CommonDocs.getDateDoc, not from
        // datdok, and only the price lookup uses it.
        Date datDok = CommonDocs.getDateDoc(data.brojdok);
        while (rset.next()) {
            // Every row is mapped into the same item object; its rsToData reads the labels on the
            // first row and reuses them for the rest.
            dpst.rsToData(rset);
            NorverioDFP.JEDAN.subtract(dpst.data.rabproc.divide(100));

            // A new tax-rate table object is built for each item and loaded by the item's porstopa
            // code.
            Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
            psa.getStopaForSifra(dpst.data.porstopa);
            //iznosStavke
            NorverioDFP
            iznosRabata = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).multiply(dpst.data.rabproc.divide(100)), 2);
            NorverioDFP
            iznosStavke = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).subtract(iznosRabata), 2);
            // stopa is a percentage, so it is divided by 100 before it multiplies the net amount.
            NorverioDFP porez = psa.data.stopa.divide(100);
            iznos = iznos.add(iznosStavke);
            // The item's rate is compared with three constants, filling buckets 3, 2 and 1 in that
            // order. An item whose rate matches none still adds to iznos and iznosbp but to no tax
            // bucket, and each bucket is rounded to 2 places after every addition.
            if (psa.data.stopa.equalDFP(AL.STOPA_POREZA_18)) {
                porez3 = NorverioDFP.round(porez3.add(iznosStavke.multiply(porez)), 2);
                iznosbp3 = iznosbp3.add(iznosStavke);
            } else if (psa.data.stopa.equalDFP(AL.STOPA_POREZA_8)) {
                porez2 = NorverioDFP.round(porez2.add(iznosStavke.multiply(porez)), 2);
                iznosbp2 = iznosbp2.add(iznosStavke);
            } else if (psa.data.stopa.equalDFP(AL.STOPA_POREZA_5)) {
                porez1 = NorverioDFP.round(porez1.add(iznosStavke.multiply(porez)), 2);
                iznosbp1 = iznosbp1.add(iznosStavke);
            }
            // Repricing copies the list price into both prodcena and kalkcena and stores the
            // rounded rebate and tax. The totals above were computed from the item's existing
            // cena, not from the newly fetched prices.
            if (azurirajStavke) {
                ct.getCenaNaDan(dpst.data.artikal, datDok);
                dpst.data.prodcena = ct.data.prodcena;
                dpst.data.kalkcena = ct.data.prodcena;
                dpst.data.plancena = ct.data.plancena;
                dpst.data.mpcena = ct.data.mpcena;
                dpst.data.rabat = iznosRabata;
                dpst.data.iznospdv = NorverioDFP.round(iznosStavke.multiply(porez), 2);
                dpst.insertData();
            }
        }
        // Header fields change only after every item is read; iznosrabat is left as it was. For
        // example, net 270.00 with 48.60 tax in one bucket gives iznosbp 270.00 and iznos 318.60.
        data.iznos = iznos.add(porez1).add(porez2).add(porez3);
        data.iznosbp = iznos;
        data.porez1 = porez1;
        data.porez2 = porez2;
        data.porez3 = porez3;
        data.iznosbp1 = iznosbp1;
        data.iznosbp2 = iznosbp2;
        data.iznosbp3 = iznosbp3;
        } finally {
            AL.closeResultSet(rset);
        }
    }
    
    /**
     * Returns null instead of data for the stock update.
     */
    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception
    {return null;}


    /**
     * Returns -1 in place of a fixed code length.
     */
    @Override
    public int getSifraLength() {
        return -1;
    }

    /**
     * Of the three code-kind checks, only isAlphaNumeric answers true.
     */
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
    
}
