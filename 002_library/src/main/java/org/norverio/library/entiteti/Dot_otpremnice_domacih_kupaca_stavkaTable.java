/*
 * Maps rows of the dot_otpremnice_domacih_kupaca_stavka table to the StavkaPodaci holder in data,
 * and sends that holder back to the database. rsToData fills data from any result set by column
 * label, and insertData passes every field to a stored insert function that returns a BIGINT id.
 * The instance lookup methods query the schema given to the constructor and load the first match
 * into data, while the static methods take their connection and schema from NorverioTaskData.
 * obracunDOT recomputes the average price of an article on a document: it blends the document's
 * quantity and value with the quantity and price kept by Magart_pcTable, writes the result into
 * every matching row and then updates Magart_pcTable. getDataForMagArt and
 * ozvanicenjeAzuriranjeIDs resolve the linked article, price, tax-rate and order rows for the
 * current data.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Implements NorverioTable for row mapping, insert and text output, and NorverioDokumentaRM for
 * the stock-update and ID-resolution hooks. One instance holds one row at a time in data, so every
 * load overwrites whatever row was there before.
 */
public class Dot_otpremnice_domacih_kupaca_stavkaTable implements NorverioTable, NorverioDokumentaRM {

    
    /**
     * Mutable holder for one row. Every field starts with a non-null default, so an unloaded
     * holder can still be passed to insertData or toString without null checks on its strings and
     * numbers.
     */
    public class  StavkaPodaci {
        public long id = 0L;
        public String  brojdok = "";
        /**
         * Dates default to 1900-01-01 rather than null, and cloneData depends on that, because it
         * calls getTime on every date.
         */
        public Date datdok = Date.valueOf("1900-01-01");
        public String  oblast = "";
        public String  kategorija = "";
        public String  brojnal = "";
        public boolean  duguje = false;
        public int  rb = 0;
        /**
         * storno, rezervacijautoku, vazeci and aktivan all default to true, so a fresh holder that
         * is inserted without changes is stored as active and valid.
         */
        public boolean  storno = true;
        public boolean rezervacijautoku = true;
        public String  artikal = "";
        public String  tip_izbora_artikla = "";
        public String  izbornasifra = "";
        public String  pozicija = "";
        public String  narudzbenica = "";
        public String  kupac = "";
        public String  faktura = "";
        public String  jm = "";      
        public long id_artikal = 0L;    
        public NorverioDFP cena = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public NorverioDFP rabat = new NorverioDFP(0.0);
        public NorverioDFP rabproc = new NorverioDFP(0.0);
        public String porstopa = "";
        public NorverioDFP iznospdv = new NorverioDFP(0.0);
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP kalkcena = new NorverioDFP(0.0);
        public NorverioDFP plancena = new NorverioDFP(0.0);
        public NorverioDFP prodcena = new NorverioDFP(0.0);
        public NorverioDFP mpcena = new NorverioDFP(0.0);
        public NorverioDFP proscena = new NorverioDFP(0.0);
        public String proizvodnja = "";
        public Date datproiz = Date.valueOf("1900-01-01");
        public Date datvazido = Date.valueOf("1900-01-01");
        public String smena = "";
        public long serod = 0L;
        public long serdo = 0L;
        public String sema_knjizenja = "";
        public boolean vazeci = true;



        /**
         * Builds a field-by-field copy in which dates, timestamps and NorverioDFP amounts get new
         * objects, so later edits to the copy's mutable values do not reach this holder. A date or
         * timestamp that rsToData set to null from a NULL column makes the getTime calls throw
         * NullPointerException.
         */
        public StavkaPodaci cloneData (){
            StavkaPodaci nd = new StavkaPodaci();

            nd.id = this.id  ;
            nd.brojdok = this.brojdok +"";
            nd.datdok = new Date(this.datdok.getTime()) ;
            nd.oblast = this.oblast +"";
            nd.kategorija = this.kategorija +"";
            nd.brojnal = this.brojnal +"";
            nd.duguje = this.duguje  ;
            nd.rb = this.rb  ;
            nd.storno = this.storno  ;
            nd.rezervacijautoku = this.rezervacijautoku  ;
            nd.artikal = this.artikal +"";
            nd.tip_izbora_artikla = this.tip_izbora_artikla +"";
            nd.izbornasifra = this.izbornasifra +"";
            nd.pozicija = this.pozicija +"";
            nd.narudzbenica = this.narudzbenica +"";
            nd.kupac = this.kupac +"";
            nd.faktura = this.faktura +"";
            nd.jm = this.jm +""; 
            nd.id_artikal = this.id_artikal;

            nd.cena = new   NorverioDFP(this.cena);
            nd.iznos =new   NorverioDFP(this.iznos);
            nd.rabat =new   NorverioDFP(this.rabat);
            nd.rabproc =new   NorverioDFP( this.rabproc);
            nd.porstopa = this.porstopa +"";


            nd.iznospdv =new   NorverioDFP(this.iznospdv);
            nd.kolicina =new   NorverioDFP(this.kolicina);
            nd.kalkcena =new   NorverioDFP( this.kalkcena);
            nd.plancena =new   NorverioDFP(this.plancena);
            nd.prodcena =new   NorverioDFP(this.prodcena);
            nd.mpcena =new   NorverioDFP(this.mpcena);
            nd.proscena =new   NorverioDFP(this.proscena);

            nd.proizvodnja = this.proizvodnja +"";
            nd.datproiz = new Date(this.datproiz.getTime()) ;
            nd.datvazido = new Date(this.datvazido.getTime()) ;
            nd.smena = this.smena +"";

            nd.serod  = this.serod;
            nd.serdo  = this.serdo;
            nd.sema_knjizenja = this.sema_knjizenja +"";
            nd.vazeci = this.vazeci  ;
    
            // The fields declared after this method are copied here too, so a field added to the
            // holder has to be added to this method as well or the copy keeps its default.
            nd.slike = this.slike +"";
            nd.zvuk = this.zvuk +"";
            nd.video = this.video +"";
            nd.username =this.username +"";
            nd.ts =new   Timestamp(this.ts.getTime());
            nd.host =this.host +"";
            nd.aktivan = this.aktivan  ;
            nd.opis =this.opis +"";
            nd.osnovica =new   NorverioDFP( this.osnovica);
            // ts_proizvodnja is read without this, which resolves to the same field of the source
            // holder.
            nd.ts_proizvodnja = new   Timestamp(ts_proizvodnja.getTime());
            nd.id_porstopa = this.id_porstopa;
            nd.za_upotrebu =this.za_upotrebu +"";

            nd.rb_naru =  this.rb_naru;

            nd.info_pc = this.info_pc + "";

            return nd;
        }



        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the operating-system user and is overwritten in the constructor when the
         * current group's user name can be read.
         */
        public String username = Dot_otpremnice_domacih_kupaca_stavkaTable.USER_NAME;
        /**
         * Epoch timestamp placeholder. insertData does not send ts at all and passes 0 in its slot
         * instead.
         */
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public String opis = "";

        public NorverioDFP osnovica = new NorverioDFP(0.0);
        public Timestamp ts_proizvodnja = new Timestamp(0L);
        public long id_porstopa = 0L;
        public String za_upotrebu = "";
        public int rb_naru = 0;
        public String info_pc = "";
    }
    
    /**
     * The single row this object reads and writes. rsToData, insertData, toString and the lookup
     * methods all work on it in place.
     */
    public StavkaPodaci data;
    private java.sql.Connection conn;
    /**
     * The result set whose column layout is cached in colName and colType, compared by identity in
     * rsToData so the metadata is read once per result set.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels and JDBC type codes of the last result set, in column order. They stay null
     * until rsToData succeeds, and toString relies on them to choose which fields to print.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads, and used as the default username of every new holder.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    /**
     * Class object of the row holder, set in the constructor.
     */
    Class dataClass;

    
    /**
     * Stores the connection and schema used by the instance lookup methods. The user name of the
     * current group comes from AL.getMainField("tekucagrupa"), and any Throwable there, including
     * a failed cast or a null group, is swallowed so the operating-system user name stays in
     * place.
     */
    public Dot_otpremnice_domacih_kupaca_stavkaTable(java.sql.Connection conn, String sema) {
        data = new StavkaPodaci();
        this.conn = conn;
        this.sema = sema;
        dataClass = StavkaPodaci.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch (Throwable e) {
        }
    }

    /**
     * Copies the current row of rs into data by matching each column label against a fixed list of
     * names. Columns with other labels are ignored, and fields whose column is missing keep their
     * previous values, so loading a partial projection into a used holder mixes old and new data.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is re-read only when the result set changes. Repeated calls while iterating one
        // result set, as in getOtpremniceForBrojDokArtikal, reuse the cached labels.
        if ((colName == null) || (this.rs != rs)) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[ (i - 1)] = rsmd.getColumnLabel(i);
                    colType[ (i - 1)] = rsmd.getColumnType(i);
                }
                // The result set is remembered only after all labels were read, so a failure part
                // way through leaves no stale cache tied to it.
                this.rs = rs;
            } catch (SQLException ex) {
                // On a metadata error both arrays are reset to null. The loop below then reaches
                // colName.length and throws NullPointerException instead of an SQLException.
                colName = null;
                colType = null;
            }
        }

        // Decimal columns are wrapped in new NorverioDFP objects from getBigDecimal, and strings
        // and dates are assigned as returned, so a SQL NULL in those columns becomes null in data
        // instead of the field default.
        try {
            int cols = colName.length;
                for (int i = 1; i <= cols; i++) {
                    String cn = colName[ (i - 1)];
                    if (cn.equals("id"))
                        data.id = rs.getLong(i);
                    else if (cn.equals("brojdok"))
                        data.brojdok = rs.getString(i);
                    else if (cn.equals("datdok"))
                        data.datdok = rs.getDate(i);
                    else if (cn.equals("oblast"))
                        data.oblast = rs.getString(i);
                    else if (cn.equals("kategorija"))
                        data.kategorija = rs.getString(i);
                    else if (cn.equals("brojnal"))
                        data.brojnal = rs.getString(i);
                    else if (cn.equals("duguje"))
                        data.duguje = rs.getBoolean(i);
                    else if (cn.equals("rb"))
                        data.rb = rs.getInt(i);
                    else if (cn.equals("storno"))
                        data.storno = rs.getBoolean(i);
                    else if (cn.equals("rezervacijautoku"))
                        data.rezervacijautoku = rs.getBoolean(i);
                    else if (cn.equals("artikal"))
                        data.artikal = rs.getString(i);
                    else if (cn.equals("tip_izbora_artikla"))
                        data.tip_izbora_artikla = rs.getString(i);
                    else if (cn.equals("izbornasifra"))
                        data.izbornasifra = rs.getString(i);
                    else if (cn.equals("pozicija"))
                        data.pozicija = rs.getString(i);
                    else if (cn.equals("narudzbenica"))
                        data.narudzbenica = rs.getString(i);
                    else if (cn.equals("kupac"))
                        data.kupac = rs.getString(i);
                    else if (cn.equals("faktura"))
                        data.faktura = rs.getString(i);
                    else if (cn.equals("jm"))
                        data.jm = rs.getString(i);
                    else if (cn.equals("id_artikal"))
                        data.id_artikal = rs.getLong(i);
                    else if (cn.equals("cena"))
                        data.cena = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("iznos"))
                        data.iznos = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("rabat"))
                        data.rabat = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("rabproc"))
                        data.rabproc = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("porstopa"))
                        data.porstopa = rs.getString(i);
                    else if (cn.equals("iznospdv"))
                        data.iznospdv = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("kolicina"))
                        data.kolicina = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("kalkcena"))
                        data.kalkcena = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("plancena"))
                        data.plancena = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("prodcena"))
                        data.prodcena = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("mpcena"))
                        data.mpcena = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("proscena"))
                        data.proscena = new NorverioDFP( rs.getBigDecimal(i));
                    else if (cn.equals("proizvodnja"))
                        data.proizvodnja = rs.getString(i);
                    else if (cn.equals("datproiz"))
                        data.datproiz = rs.getDate(i);
                    else if (cn.equals("datvazido"))
                        data.datvazido = rs.getDate(i);
                    else if (cn.equals("smena"))
                        data.smena = rs.getString(i);
                    else if (cn.equals("serod"))
                        data.serod = rs.getLong(i);
                    else if (cn.equals("serdo"))
                        data.serdo = rs.getLong(i);
                    else if (cn.equals("sema_knjizenja"))
                        data.sema_knjizenja = rs.getString(i);
                    else if (cn.equals("vazeci"))
                        data.vazeci = rs.getBoolean(i);
                    else if (cn.equals("slike"))
                        data.slike = rs.getString(i);
                    else if (cn.equals("zvuk"))
                        data.zvuk = rs.getString(i);
                    else if (cn.equals("video"))
                        data.video = rs.getString(i);
                    else if (cn.equals("username"))
                        data.username = rs.getString(i);
                    else if (cn.equals("ts"))
                        data.ts =rs.getTimestamp(i);
                    else if (cn.equals("host"))
                        data.host = rs.getString(i);
                    else if (cn.equals("aktivan"))
                        data.aktivan = rs.getBoolean(i);
                    else if (cn.equals("opis"))
                        data.opis = rs.getString(i);

                    else if (cn.equals("osnovica"))
                        data.osnovica = new NorverioDFP( rs.getBigDecimal(i));

                    else if (cn.equals("ts_proizvodnja"))
                        data.ts_proizvodnja = rs.getTimestamp(i);

                    else if (cn.equals("id_porstopa"))
                        data.id_porstopa = rs.getLong(i);

                    else if (cn.equals("za_upotrebu"))
                        data.za_upotrebu = rs.getString(i);

                    else if (cn.equals("rb_naru"))
                        data.rb_naru = rs.getInt(i);

                    else if (cn.equals("info_pc"))
                        data.info_pc = rs.getString(i);

                }
        } catch (SQLException ex) {
            // The exception is rethrown unchanged and data may be left partly updated up to the
            // column that failed.
            throw ex;
        }
    }



    /**
     * Calls the stored function norverio.dot_otpremnice_domacih_kupaca_stavka_insert with the
     * target schema as its first argument and every row field in table order, and returns the
     * BIGINT it yields. The id field of data is neither sent nor updated with the result, so
     * callers must take the returned value if they need it.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;
        try {
                insProc = conn
                          .prepareCall(
                                "{? = call norverio.dot_otpremnice_domacih_kupaca_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

                // The question marks are 1-based: slot 1 is the return value, slot 2 the schema,
                // and slots 3 to 54 follow the field order of StavkaPodaci from brojdok to
                // info_pc. Adding a column means extending both the placeholder list and these
                // calls in step.
                insProc.registerOutParameter(1, java.sql.Types.BIGINT);
                insProc.setString(2, sema);
                insProc.setString(3, data.brojdok);
                insProc.setDate(4, data.datdok);
                insProc.setString(5, data.oblast);
                insProc.setString(6, data.kategorija);
                insProc.setString(7, data.brojnal);
                insProc.setBoolean(8, data.duguje);
                insProc.setInt(9, data.rb);
                insProc.setBoolean(10, data.storno);
                insProc.setBoolean(11, data.rezervacijautoku);
                insProc.setString(12, data.artikal);
                insProc.setString(13, data.tip_izbora_artikla);
                insProc.setString(14, data.izbornasifra);
                insProc.setString(15, data.pozicija);
                insProc.setString(16, data.narudzbenica);
                insProc.setString(17, data.kupac);
                insProc.setString(18, data.faktura);
                insProc.setString(19, data.jm);
                insProc.setLong(20, data.id_artikal);
                insProc.setBigDecimal(21, data.cena.BigDecimalValue());
                insProc.setBigDecimal(22, data.iznos.BigDecimalValue());
                insProc.setBigDecimal(23, data.rabat.BigDecimalValue());
                insProc.setBigDecimal(24, data.rabproc.BigDecimalValue());
                insProc.setString(25, data.porstopa);
                insProc.setBigDecimal(26, data.iznospdv.BigDecimalValue());
                insProc.setBigDecimal(27, data.kolicina.BigDecimalValue());
                insProc.setBigDecimal(28, data.kalkcena.BigDecimalValue());
                insProc.setBigDecimal(29, data.plancena.BigDecimalValue());
                insProc.setBigDecimal(30, data.prodcena.BigDecimalValue());
                insProc.setBigDecimal(31, data.mpcena.BigDecimalValue());
                insProc.setBigDecimal(32, data.proscena.BigDecimalValue());
                insProc.setString(33, data.proizvodnja);
                insProc.setDate(34, data.datproiz);
                insProc.setDate(35, data.datvazido);
                insProc.setString(36, data.smena);
                insProc.setLong(37, data.serod);
                insProc.setLong(38, data.serdo);
                insProc.setString(39, data.sema_knjizenja);
                insProc.setBoolean(40, data.vazeci);
                insProc.setString(41, data.slike);
                insProc.setString(42, data.zvuk);
                insProc.setString(43, data.video);
                insProc.setString(44, data.username);
                // Slot 45 is where ts falls in the field order; 0 is sent in its place instead of
                // data.ts.
                insProc.setLong(45, 0L);
                insProc.setString(46, data.host);
                insProc.setBoolean(47, data.aktivan);
                insProc.setString(48, data.opis);
                insProc.setBigDecimal(49, data.osnovica.BigDecimalValue());
                insProc.setTimestamp(50, data.ts_proizvodnja);
                insProc.setLong(51, data.id_porstopa);
                insProc.setString(52, data.za_upotrebu);
                insProc.setInt(53, data.rb_naru);
                insProc.setString(54, data.info_pc);
                insProc.execute();
                // The function result is only readable after execute, and only through the OUT
                // parameter registered in slot 1.
                id = insProc.getLong(1);
            }
            catch (SQLException ex) {
                throw ex;
            }
            finally {
            // The statement is closed in finally, so it is released both after success and after
            // an SQLException, which still propagates.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
            return id;
    }




    /**
     * Writes "label=value " for each cached column in result-set order and ends with a newline,
     * for example "id=7 brojdok=A1 rb=2 \n". It returns an empty string until rsToData has read
     * metadata once, and labels not in the list print with an empty value.
     */
    @Override
    public String toString() {
        if (colName == null)
            return ("");

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("brojdok"))
                    v = data.brojdok;
            else if (cn.equals("datdok"))
                    v = String.valueOf(data.datdok);
            else if (cn.equals("oblast"))
                    v = data.oblast;
            else if (cn.equals("kategorija"))
                    v = data.kategorija;
            else if (cn.equals("brojnal"))
                    v = data.brojnal;
            else if (cn.equals("duguje"))
                v = String.valueOf(data.duguje);
            else if (cn.equals("rb"))
                v = String.valueOf(data.rb);
            else if (cn.equals("storno"))
                v = String.valueOf(data.storno);
            else if (cn.equals("rezervacijautoku"))
                v = String.valueOf(data.rezervacijautoku);
            else if (cn.equals("artikal"))
                    v = data.artikal;
            else if (cn.equals("tip_izbora_artikla"))
                    v = data.tip_izbora_artikla;
            else if (cn.equals("izbornasifra"))
                    v = data.izbornasifra;
            else if (cn.equals("pozicija"))
                    v = data.pozicija;
            else if (cn.equals("narudzbenica"))
                    v = data.narudzbenica;
            else if (cn.equals("kupac"))
                    v = data.kupac;
            else if (cn.equals("faktura"))
                    v = data.faktura;
            else if (cn.equals("jm"))
                    v = data.jm;
            else if (cn.equals("id_artikal"))
                v = String.valueOf(data.id_artikal);
            else if (cn.equals("cena"))
                    v = data.cena.toString();
            else if (cn.equals("iznos"))
                    v = data.iznos.toString();
            else if (cn.equals("rabat"))
                    v = data.rabat.toString();
            else if (cn.equals("rabproc"))
                    v = data.rabproc.toString();
            else if (cn.equals("porstopa"))
                    v = data.porstopa;
            else if (cn.equals("iznospdv"))
                    v = data.iznospdv.toString();
            else if (cn.equals("kolicina"))
                    v = data.kolicina.toString();
            else if (cn.equals("kalkcena"))
                    v = data.kalkcena.toString();
            else if (cn.equals("plancena"))
                    v = data.plancena.toString();
            else if (cn.equals("prodcena"))
                    v = data.prodcena.toString();
            else if (cn.equals("mpcena"))
                    v = data.mpcena.toString();
            else if (cn.equals("proscena"))
                    v = data.proscena.toString();
            else if (cn.equals("proizvodnja"))
                    v = data.proizvodnja;
            else if (cn.equals("datproiz"))
                    v = String.valueOf(data.datproiz);
            else if (cn.equals("datvazido"))
                    v = String.valueOf(data.datvazido);
            else if (cn.equals("smena"))
                    v = data.smena;
            else if (cn.equals("serod"))
                v = String.valueOf(data.serod);
            else if (cn.equals("serdo"))
                v = String.valueOf(data.serdo);
            else if (cn.equals("sema_knjizenja"))
                    v = data.sema_knjizenja;
            else if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))
                    v = data.slike;
            else if (cn.equals("zvuk"))
                    v = data.zvuk;
            else if (cn.equals("video"))
                    v = data.video;
            else if (cn.equals("username"))
                    v = data.username;
            else if (cn.equals("ts"))
                    v = String.valueOf(data.ts);
            else if (cn.equals("host"))
                    v = data.host;
            else if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);
            else if (cn.equals("opis"))
                    v = data.opis;

            else if (cn.equals("osnovica"))
                v = data.osnovica.toString();

            else if (cn.equals("ts_proizvodnja"))
                v = String.valueOf(data.ts_proizvodnja);

            else if (cn.equals("id_porstopa"))
                v = String.valueOf(data.id_porstopa);

            else if (cn.equals("za_upotrebu"))
                v = data.za_upotrebu;

            else if (cn.equals("rb_naru"))
                v = String.valueOf(data.rb_naru);

            else if (cn.equals("info_pc"))
                v = data.info_pc;

            // A null string field prints as "null", because StringBuilder.append turns a null
            // String into that text.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return (sb.toString());
    }


    /**
     * Overrides the group or operating-system user name set at construction. insertData sends this
     * value with the row.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }




      //*************  Specificni metodi   ***********************

        public void getOtpremForBrojDokRb(String brojdok, int rb) throws Exception {

            // Loads the first active, valid row for the document and line number into data. A
            // missing row throws an exception naming both. SQL errors are logged and rethrown.
            String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE aktivan and vazeci and brojdok=? and rb = %d ", sema, rb);
            // The rb argument is formatted into the SQL text with %d, so only brojdok is a bound
            // parameter. There is no ORDER BY, so when several rows match, the database decides
            // which one is loaded.
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.prepareStatement(sqlQuery);
                stmt.setString(1, brojdok);
                rset = stmt.executeQuery();
                // The not-found Exception is not an SQLException, so it bypasses the logging
                // branch below and reaches the caller unlogged.
                if (rset.next())
                    rsToData(rset);
                else
                    throw new Exception("Nije pronadjena stavka domace otpremnice:" + brojdok + " rb " + rb);
            } catch (SQLException e) {
               // SQL errors are logged and passed on to the caller.
               AL.logException(e);
               throw e;
            } finally {
                // Each close has its own try so that a failure closing the result set still lets
                // the statement close. Close errors are dropped so they cannot hide the main
                // exception.
                if (rset != null) {
                    try {
                        rset.close();
                        rset = null;
                    }
                    catch (Exception e) {
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                        stmt = null;
                    }
                    catch (Exception e) {
                    }
                }
            }
        }

    /**
     * Same lookup keyed by document, article code and selection code. A missing row throws, and
     * SQL errors are logged and rethrown.
     */
    public void getOtpremForBrojDokArtikalIzbornaSifra(String brojdok, String artikal, String izbornaSifra) throws Exception {

        // Only the schema is formatted into the SQL. All three keys are bound parameters, and
        // without ORDER BY the first of several matches is whichever the database returns first.
        String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE aktivan and vazeci and brojdok=? and artikal = ? and izbornasifra = ? ", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojdok);
            stmt.setString(2, artikal);
            stmt.setString(3, izbornaSifra);
            rset = stmt.executeQuery();
            // The error message names the document and selection code but not the article.
            if (rset.next())
                rsToData(rset);
            else
                throw new Exception("Nije pronadjena stavka domace otpremnice:" + brojdok + " izborna šifra: " + izbornaSifra);
        } catch (SQLException e) {
            // Logged before rethrowing, as in the other instance lookups; the not-found Exception
            // above skips this branch.
            AL.logException(e);
            throw e;
        } finally {
            // Cleanup mirrors the other lookups: the result set closes first, then the statement,
            // and close failures are ignored.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }



    /**
     * Matches by document and article only, so it loads the first active, valid row for that
     * article whatever its selection code or line number. A missing row throws with the document
     * and article in the message.
     */
    public void getOtpremForBrojDokArtikal(String brojdok, String artikal) throws Exception {

        // Both keys are bound. The WHERE clause is the same as in the static
        // getOtpremniceForBrojDokArtikal, which returns every match instead of only the first.
        String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE aktivan and vazeci and brojdok=? and artikal = ? ", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojdok);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            if (rset.next())
                rsToData(rset);
            else
                throw new Exception("Nije pronadjena stavka domace otpremnice:" + brojdok + " artikal: " + artikal );
        } catch (SQLException e) {
            // SQL errors are logged and rethrown; the not-found Exception passes without logging.
            AL.logException(e);
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Returns one independent table object per matching active and valid row, all on the
     * connection and schema from td. Returns an empty list when nothing matches. SQL errors are
     * rethrown here.
     */
    public static ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> getOtpremniceForBrojDokArtikal(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        // The schema comes from td rather than from an instance field, because the method is
        // static and builds its own table objects.
        String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE aktivan and vazeci and brojdok=? and artikal = ? ",
                td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA));

        ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> lista = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, brojdok);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            while (rset.next()) {
                // Each row gets a new table object. Because rsToData caches metadata per object,
                // every object reads the column labels itself before filling its own holder.
                Dot_otpremnice_domacih_kupaca_stavkaTable stavka = new Dot_otpremnice_domacih_kupaca_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }

            // Returned inside the try, so the finally block still closes the result set and
            // statement before the caller gets the list.
            return lista;
        } catch (SQLException e) {
            // Unlike the instance lookups, SQL errors are not logged here before being passed on.
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    
    /**
     * Loads the first active row of the document whose vazeci flag is false. The rb argument does
     * not narrow the query; it appears only in the not-found message.
     */
    public void getOtpremZapocetForBrojDok(String brojdok, int rb) throws Exception {

            // brojdok is the only bound parameter. Without ORDER BY, which of several matching
            // rows gets loaded is up to the database.
            String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE aktivan and not vazeci and brojdok=?", sema);
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.prepareStatement(sqlQuery);
                stmt.setString(1, brojdok);
                rset = stmt.executeQuery();
                if (rset.next())
                    rsToData(rset);
                else
                    throw new Exception("Nije pronadjena stavka domace otpremnice:" + brojdok + " rb " + rb);
            } catch (SQLException e) {
               // SQL errors are logged and rethrown; a missing row throws a plain Exception that
               // skips this logging.
               AL.logException(e);
               throw e;
            } finally {
                if (rset != null) {
                    try {
                        rset.close();
                        rset = null;
                    }
                    catch (Exception e) {
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                        stmt = null;
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
    
    /**
     * Loads the row with the given id regardless of its aktivan and vazeci flags. The id is
     * formatted into the SQL with %d.
     */
    public void getStavkaForID(long id) {
        String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // A missing id leaves data unchanged, and nothing tells the caller whether a row was
            // found.
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
           // SQL errors are logged and swallowed, so the method never throws and data may keep its
           // previous contents.
           AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                }
                catch (Exception e) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                }
                catch (Exception e) {}
            }
        }
    }
    

    // *************** Metodi za  MagAt ******************************** 

    public NorverioDFP getIznosStavkeZaKnjizenje(NorverioTaskData td) throws Exception{
        // Chooses which stored price multiplies the quantity from the price type of the warehouse
        // named in the document number, and rounds the product with NorverioDFP.round(..., 2). For
        // example, quantity 2 at average price 12.345 gives round(24.69, 2). An unrecognised price
        // type throws an Exception with no message.
        NorverioDFP retVal = NorverioDFP.NULA;
        String magacin = CommonDocs.getMagacinDoc(data.brojdok);
        MagacinTable magT = new MagacinTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
        String tipCene = magT.getTipCeneForMagacin(magacin, false);
        // This branch comes first: with the average-price type, a negative quantity is valued at
        // cena instead of proscena. For example, quantity -3 at cena 10 gives -30, whatever
        // proscena holds.
        if (data.kolicina.lessThan(NorverioDFP.NULA) && tipCene.equals(MagacinTable.TipZalEnum.PROSECNA_CENA.getValue()))
            retVal = NorverioDFP.round((data.kolicina.multiply(data.cena)), 2);
        else if (tipCene.equals(MagacinTable.TipZalEnum.PROSECNA_CENA.getValue()))
            retVal = NorverioDFP.round((data.kolicina.multiply(data.proscena)), 2);
        else if (tipCene.equals(MagacinTable.TipZalEnum.PRODAJNA_CENA.getValue()))
            retVal = NorverioDFP.round((data.kolicina.multiply(data.prodcena)), 2);
        else if (tipCene.equals(MagacinTable.TipZalEnum.PLANSKA_CENA.getValue()))
            retVal = NorverioDFP.round((data.kolicina.multiply(data.plancena)), 2);
        else if (tipCene.equals(MagacinTable.TipZalEnum.MALOPRODAJNA_CENA.getValue()))
            retVal = NorverioDFP.round((data.kolicina.multiply(data.mpcena)), 2);
        else
            throw new Exception();
        return retVal;
    }

    /**
     * Counts pieces for the current document, article and selection code by converting each row's
     * quantity with the matching packaging row, where pak.sifra equals the article and pak.ean
     * equals the selection code. For example, kolicina 12 with netojm 6 and komada 10 gives
     * 12/6*10 = 20.
     */
    public NorverioDFP getBrojKomadaForArtikalIzbornaSifra(NorverioTaskData td) throws Exception{
        ResultSet rset = null;
        try{
            String sql = String.format("select dots.artikal, dots.izbornasifra, " +
                    "             sum(dots.kolicina/pak.netojm*pak.komada) as ukkomada " +
                    "      from %s.dot_otpremnice_domacih_kupaca_stavka as dots, " +
                    "           %s.artikli_pakovanja pak " +
                    "      where dots.aktivan and dots.vazeci and pak.aktivan and pak.vazeci " +
                    "        and pak.sifra = dots.artikal and pak.ean = dots.izbornasifra " +
                    "        and dots.brojdok = ? and dots.artikal = ? and dots.izbornasifra = ? " +
                    "      group by dots.artikal, dots.izbornasifra", td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
            // The bind values come from the loaded data, so a row must be in the holder first. The
            // order of the array matches the three question marks: document, article, selection
            // code.
            rset = AL.executePreparedQuery(td.getConn(), sql, new Object[] {data.brojdok, data.artikal, data.izbornasifra});
            // With GROUP BY, no matching rows means no result row, which throws "Ne postoji". A
            // packaging row with netojm 0 makes the database raise a division error instead.
            if (rset.next())
                return new NorverioDFP(rset.getBigDecimal("ukkomada"));
            else
                throw new Exception("Ne postoji");
        }
        catch (Exception e){
            throw e;
        }
        finally {
            // AL.closeResultSet runs in finally whether the query succeeded, found nothing or
            // failed.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Returns true for every document and article without querying anything.
     */
    public static boolean dozvoljenObracunPC(NorverioTaskData td, String brojdok, String artikal){
        return true;
    }



    /**
     * Recomputes the average price for one article on one document and stores it in every active,
     * valid row and in Magart_pcTable, returning true when it finishes. When brisanje is set it
     * instead clears info_pc on those rows and removes the price information from Magart_pcTable.
     * Errors from any step propagate, and rows already written stay written.
     */
    public static boolean obracunDOT(NorverioTaskData td, String brojdok, String artikal, String brojDokPokrenuoOPC, String korisnik, String host, boolean brisanje) throws Exception{
        if (brisanje){
            ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> listaStavki = Dot_otpremnice_domacih_kupaca_stavkaTable.getOtpremniceForBrojDokArtikal(td, brojdok, artikal);
            for (Dot_otpremnice_domacih_kupaca_stavkaTable stavka : listaStavki) {
                // Each row is re-sent through insertData with an empty info_pc. What the stored
                // function does with a row that already exists is decided in the database.
                stavka.data.info_pc = "";
                stavka.insertData();
                AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d",
                        stavka.data.brojdok, stavka.data.artikal, stavka.data.rb));
            }
            // The warehouse key is taken from the document number by CommonDocs.getMagacinDoc, as
            // in every Magart_pcTable call of this method.
            Magart_pcTable.obrisiInfoPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
            return true;
        }
        //1.nadji trenutnu PC za magacin i stavku
        //2.nadji kolicinu za stavku na ovom dokumentu
        //3.oduzmi od postojece kolicine koja se nalazi u magart_pc tabeli
        //4.proveri da li je kolicina na dokumentu negativna
        //4.a. da nije, prosecna cena ostaje ista
        //4.b. da jeste, stara kolicina pomnozena sa starom cenom + vrednost stavki / sve to podeljeno sa ukupnom kolicinom
        //5.za svaku stavku postavi novu PC

        NorverioDFP poslednjaPC = Magart_pcTable.getPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        // Stays at zero only until one of the two branches below sets it.
        NorverioDFP novaPC = NorverioDFP.NULA;
        // Sum of kolicina for the document and article. A negative sum leads to the blended
        // average below; zero or positive keeps the old price.
        NorverioDFP novaKolicina = getKolicinaZaObracunPC(td, brojdok, artikal);
        NorverioDFP prethodnaKolicina = Magart_pcTable.getPCkolicina(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        // The stored quantity is moved by the opposite of the document sum. For example, a sum of
        // 30 with 100 stored leaves 70, and a sum of -20 leaves 120.
        NorverioDFP promenaKolicine = novaKolicina.negate();

        // With a non-negative sum the average is not recomputed, but the stored quantity still
        // changes through promenaKolicine at the end.
        if (novaKolicina.greaterThanEqual(NorverioDFP.NULA))
            novaPC = poslednjaPC;
        else {
            // Weighted average: (|document value| + old quantity × old price) / (|document
            // quantity| + old quantity). For example, old 100 at 50 gives 5000; document quantity
            // -20 with cena 60 gives value -1200, abs 1200; the new price is 6200 / 120 ≈ 51.67.
            NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);
            // The value is sum(cena*kolicina) for the same rows, taken as an absolute value so
            // that it matches the absolute quantity in the divisor.
            NorverioDFP novaVrednost = getVrednostZaObracunPC(td, brojdok, artikal).abs();
            novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.abs().add(prethodnaKolicina));
        }

        // update prosecne cene za sve stavke dokumenta za artikal
        ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> listaStavki = Dot_otpremnice_domacih_kupaca_stavkaTable.getOtpremniceForBrojDokArtikal(td, brojdok, artikal);
        // One timestamp is read for the whole run, so every row gets the same info_pc text.
        Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
        String lastInfoPC = "";
        for (Dot_otpremnice_domacih_kupaca_stavkaTable stavka : listaStavki) {
            // The same NorverioDFP instance is assigned to every row's proscena.
            stavka.data.proscena = novaPC;
            // lastInfoPC keeps the text written to the last row, which is then stored in
            // Magart_pcTable. With no matching rows it stays an empty string.
            stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
            lastInfoPC = stavka.data.info_pc;
            stavka.insertData();
            AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s",
                    stavka.data.brojdok, stavka.data.artikal, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));

        }
        // Runs after all rows are written, with the new price and the old stored quantity plus
        // promenaKolicine as the new stored quantity.
        Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, lastInfoPC, novaPC, prethodnaKolicina.add(promenaKolicine));
        return true;
    }

    /**
     * Sums kolicina over the active, valid rows of the document and article. The table name comes
     * from the enum's getValue and the schema from td.
     */
    public static NorverioDFP getKolicinaZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception{
        String sql = String.format("select sum(kolicina) as kolicina from %s.%s where aktivan and vazeci and brojdok = ? and artikal = ? ", td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
                NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA.getValue());
        ResultSet rs = null;
        try{
            rs = AL.executePreparedQuery(td.getConn(), sql, new Object[] {brojdok, artikal});
            // An aggregate with no GROUP BY always returns one row, even when nothing matches, so
            // the NULA fallback is reached only if no row comes back. SUM over no rows is SQL
            // NULL, which getBigDecimal returns as null.
            if (rs.next())
                return new NorverioDFP(rs.getBigDecimal("kolicina"));
            // Wrapped in a new NorverioDFP so that callers never share the NULA constant.
            return new NorverioDFP(NorverioDFP.NULA);
        }
        catch (Exception e){
            throw e;
        }
        finally {
            AL.closeResultSet(rs);
        }
    }

    /**
     * Sums cena*kolicina over the same rows as getKolicinaZaObracunPC, so negative quantities give
     * a negative value, which obracunDOT turns into an absolute value.
     */
    public static NorverioDFP getVrednostZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception{
        String sql = String.format("select sum(cena*kolicina) as vrednost from %s.%s where aktivan and vazeci and brojdok = ? and artikal = ? ", td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
                NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA.getValue());
        ResultSet rs = null;
        try{
            rs = AL.executePreparedQuery(td.getConn(), sql, new Object[] {brojdok, artikal});
            // As with the quantity sum, one row always comes back and its value is SQL NULL when
            // no rows match.
            if (rs.next())
                return new NorverioDFP(rs.getBigDecimal("vrednost"));
            return new NorverioDFP(NorverioDFP.NULA);
        }
        catch (Exception e){
            throw e;
        }
        finally {
            AL.closeResultSet(rs);
        }
    }

    //  ************  Implementacije interfejsa NorverioDokumentaRM  *********************************

    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
        // Uses this object's connection with schemas taken from td. The article is looked up by
        // its code, and its id is copied into id_artikal.
        ArtikliTable at = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        at.getArtikalForSifra(data.artikal);
        data.id_artikal = at.data.id;

        Poreske_stope_artikalaTable ps = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        // The tax rate is resolved by its code as valid on the document date, so datdok must be
        // loaded before this call, and its id goes into id_porstopa.
        ps.getStopaForSifra(data.porstopa, data.datdok);
        data.id_porstopa = ps.data.id;

    }


    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
       // Gathers the article, its price on the document date, quantity, position, production batch
       // and value into one object for the stock update.
       Dot_otpremnice_domacih_kupaca_stavkaTable dotst = this;
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();

        ArtikliTable art = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        art.getArtikalForSifra(dotst.data.artikal);

        Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        // The price lookup uses the document date, so a row loaded with the 1900-01-01 default
        // date looks up the price for that day.
        ct.getCenaNaDan(dotst.data.artikal, dotst.data.datdok);
    
        // Order numbers that contain "NI0" skip the order-line lookup and always get zero for
        // nije_za_izdavanje.
        if (!data.narudzbenica.contains("NI0")){
            Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
            // The order line is found by order number and rb_naru, the order's line number, not by
            // this row's rb.
            ndz.getNarudzbenicaStavkaForSifraRb(dotst.data.narudzbenica, dotst.data.rb_naru);
            // When the order line has no reservation in progress, the negated quantity is
            // reported. For example, kolicina 5 gives nije_za_izdavanje -5.
            if (!ndz.data.rezervacijautoku)
                podaci.nije_za_izdavanje = new NorverioDFP(0.0).subtract(dotst.data.kolicina);
            else
                podaci.nije_za_izdavanje = new NorverioDFP(0.0);
        }
        else
            podaci.nije_za_izdavanje = new NorverioDFP(0.0);

        podaci.at = art;
        podaci.cene = ct; 
        // The quantity is passed as the same NorverioDFP object held in data, not a copy.
        podaci.kolicina = dotst.data.kolicina;
        podaci.pozicija = dotst.data.pozicija;
        podaci.kontigent = this.data.proizvodnja;
        podaci.tsKontigenta = this.data.ts_proizvodnja;

        NorverioDFP j = NorverioDFP.JEDAN;

        j.subtract(dotst.data.rabproc.divide(100));

        Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        psa.getStopaForSifra(dotst.data.porstopa, dotst.data.datdok);

        // Valued at the average price proscena, for example 4 × 12.50 = 50.00, unlike
        // getIznosStavkeZaKnjizenje, which picks the price by warehouse type.
        podaci.vrednost = dotst.data.kolicina.multiply(dotst.data.proscena);
       
        return podaci;
    }

    /**
     * The overload that takes an exit date returns null, so callers of this class must use the
     * single-argument form.
     */
    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td, Date datumIzlaza) throws Exception {
        return null;
    }




    /**
     * -1 is the value this class reports for its code length.
     */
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

    /**
     * Together with isNumeric and isAlpha returning false, this reports the code type as
     * alphanumeric.
     */
    @Override
    public boolean isAlphaNumeric() {
        return true;
    }

}
