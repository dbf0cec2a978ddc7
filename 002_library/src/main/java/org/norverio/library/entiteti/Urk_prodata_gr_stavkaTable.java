/*
 * Loads, inserts, lists, soft-deletes and prints line items of the urk_prodata_gr_stavka table,
 * each held in one StavkaData record. Reads go through rsToData, which copies ResultSet columns
 * into the record by column label and keeps the label list, which toString then reuses to print
 * the same columns. Writes go through a database function for inserts and through UPDATE
 * statements that only ever set aktivan to false. Static finders build one new table object per
 * row, all on the same connection and schema. Instance queries use the schema name given to the
 * constructor.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Urk_prodata_gr_stavkaTable implements NorverioTable {

    /**
     * The one record this object reads into, inserts from and prints; each finder call makes a new
     * table object, so records are not shared between rows.
     */
    public StavkaData data;
    private Connection conn;
    /**
     * The ResultSet that colName and colType were last read from, so that rsToData reads metadata
     * again only when it is handed a different result set.
     */
    private ResultSet rs=null;
    /**
     * Schema name put into the SQL text by instance queries and passed as the first argument of
     * the insert function.
     */
    private String sema;

    /**
     * Parallel arrays of column labels and JDBC type codes for the last result set, indexed from 0
     * while JDBC columns are numbered from 1; they stay null until rsToData first runs.
     */
    public String[] colName=null;
    public int[] colType=null;

    /**
     * Read once when the class loads and used as the default username of every new record.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    /**
     * Holds one line item; the constructor sets non-null defaults so insertData can bind every
     * field even if the caller filled only a few.
     */
    public class StavkaData {
        public long id;
        public String brojdok;
        public Date datdok;
        public String oblast;
        public String kategorija;
        public String brojnal;
        public boolean duguje;
        public int rb;
        public boolean storno;
        public boolean rezervacijautoku;
        public String artikal;
        public String tip_izbora_artikla;
        public String izbornasifra;
        public String pozicija;
        public String opis;
        public String narudzbenica;
        public String kupac;
        public String otpremnica;
        public long id_artikal;
        public NorverioDFP kolicina;
        public NorverioDFP cena;
        public NorverioDFP iznosbp;
        public NorverioDFP porez;
        public NorverioDFP iznos;
        public NorverioDFP kolicinadot;
        public NorverioDFP iznosbpdot;
        public NorverioDFP porezdot;
        public NorverioDFP iznosdot;

        public String sema_knjizenja;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;

        public Date datproiz;
        public Date datvazido;
        public String smena;

        public StavkaData() {
            id=0;
            brojdok="";
            // Dates start at 1900-01-01 and ts at the epoch (Timestamp 0), so no date field begins
            // null.
            datdok= Date.valueOf("1900-01-01");
            oblast="";
            kategorija="";
            brojnal="";
            // All boolean flags start true, including storno and rezervacijautoku, so callers must
            // clear them explicitly when needed.
            duguje=true;
            rb=0;
            storno=true;
            rezervacijautoku=true;
            artikal="";
            tip_izbora_artikla="";
            izbornasifra="";
            pozicija="";
            opis="";
            narudzbenica="";
            kupac="";
            otpremnica="";
            id_artikal=0;
            // Each amount gets its own zero NorverioDFP, so insertData can call BigDecimalValue on
            // every amount field.
            kolicina=new NorverioDFP(0D);
            cena=new NorverioDFP(0D);
            iznosbp=new NorverioDFP(0D);
            porez=new NorverioDFP(0D);
            iznos=new NorverioDFP(0D);
            kolicinadot= new NorverioDFP(0D);
            iznosbpdot= new NorverioDFP(0D);
            porezdot=new NorverioDFP(0D);
            iznosdot=new NorverioDFP(0D);
            sema_knjizenja="";
            vazeci=true;
            slike="";
            zvuk="";
            video="";
            username=USER_NAME;
            ts= new Timestamp(0);
            host="";
            aktivan=true;
            datproiz = Date.valueOf("1900-01-01");
            datvazido = Date.valueOf("1900-01-01");
            smena="";
        }
    }

    /**
     * Holds the runtime class of data; it is set in the constructor and not read elsewhere in this
     * class.
     */
    Class dataClass;

    public Urk_prodata_gr_stavkaTable(Connection conn,String sema) {
        this.data=new StavkaData();
        this.conn=conn;
        this.sema=sema;
        this.dataClass=data.getClass();
        try {
            // Replaces the system user name with the current group's user name. Any Throwable
            // here, such as a missing main field or a failed cast, is swallowed, and the record
            // keeps the system user name.
            NorverioGroupInfo agi= (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username=agi.getImeKorisnika();
        } catch(Throwable t) {

        }
    }

    /**
     * Values stored in the kategorija column; getIzmenjeneStavkeUrkForBrojDok filters on
     * IZMENJENO.
     */
    public enum StatusCeneUrkEnum {
        IZMENJENO("IZMENJENO"),
        AZURIRANO("AZURIRANO");

        private final String val;
        StatusCeneUrkEnum(String enumVal){
            val=enumVal;
        }
        public String getValue() { return val; }

        /**
         * Matching is exact and case-sensitive: "IZMENJENO" maps to IZMENJENO, "izmenjeno" and
         * null give null.
         */
        public static StatusCeneUrkEnum getEnum(String ime){
            if (ime==null) return null;
            if (ime.equals("IZMENJENO")) return IZMENJENO;
            if (ime.equals("AZURIRANO")) return AZURIRANO;
            else return null;
        }
        @Override public String toString() {
            return getValue();
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
        // Metadata is cached per result set: while rows of one ResultSet are read, labels are
        // fetched once, and a new ResultSet makes the arrays be rebuilt.
        if (colName==null || this.rs!=rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols=rsmd.getColumnCount();
                colName=new String[cols];
                colType=new int[cols];
                for(int i=1;i<=cols;i++) {
                    // Labels are used rather than names, so a query alias such as "x AS rb" fills
                    // data.rb.
                    colName[i-1]= rsmd.getColumnLabel(i);
                    colType[i-1]= rsmd.getColumnType(i);
                }
                this.rs=rs;
            } catch (SQLException ex) {
                // On a metadata failure the arrays are cleared, so the next call tries again to
                // read metadata.
                colName=null;
                colType=null;
            }
        }

        try {
            int cols=colName.length;

            // Each column is matched by label; labels with no matching field are skipped, and
            // fields with no column keep their current values. By JDBC rules an SQL NULL gives 0
            // or false for numeric and boolean getters and null for getString, getDate and
            // getTimestamp, replacing the defaults.
            for(int i=1;i<=cols;i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) data.id=rs.getLong(i);
                else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
                else if (cn.equals("datdok")) data.datdok = rs.getDate(i);
                else if (cn.equals("oblast")) data.oblast = rs.getString(i);
                else if (cn.equals("kategorija")) data.kategorija = rs.getString(i);
                else if (cn.equals("brojnal")) data.brojnal = rs.getString(i);
                else if (cn.equals("duguje")) data.duguje=rs.getBoolean(i);
                else if (cn.equals("rb")) data.rb=rs.getInt(i);
                else if (cn.equals("storno")) data.storno=rs.getBoolean(i);
                else if (cn.equals("rezervacijautoku")) data.rezervacijautoku=rs.getBoolean(i);
                else if (cn.equals("artikal")) data.artikal=rs.getString(i);
                else if (cn.equals("tip_izbora_artikla")) data.tip_izbora_artikla=rs.getString(i);
                else if (cn.equals("izbornasifra")) data.izbornasifra=rs.getString(i);
                else if (cn.equals("pozicija")) data.pozicija=rs.getString(i);
                else if (cn.equals("opis")) data.opis=rs.getString(i);
                else if (cn.equals("narudzbenica")) data.narudzbenica=rs.getString(i);
                else if (cn.equals("kupac")) data.kupac=rs.getString(i);
                else if (cn.equals("otpremnica")) data.otpremnica=rs.getString(i);
                else if (cn.equals("id_artikal")) data.id_artikal=rs.getLong(i);
                else if (cn.equals("kolicina")) data.kolicina=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("cena")) data.cena=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("iznosbp")) data.iznosbp=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("porez")) data.porez=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("iznos")) data.iznos=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("kolicinadot")) data.kolicinadot=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("iznosbpdot")) data.iznosbpdot=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("porezdot")) data.porezdot=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("iznosdot")) data.iznosdot=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("sema_knjizenja")) data.sema_knjizenja = rs.getString(i);
                else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
                else if (cn.equals("slike")) data.slike = rs.getString(i);
                else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if (cn.equals("video")) data.video = rs.getString(i);
                else if (cn.equals("username")) data.username = rs.getString(i);
                else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if (cn.equals("host")) data.host = rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
                else if (cn.equals("datproiz")) data.datproiz=rs.getDate(i);
                else if (cn.equals("datvazido")) data.datvazido=rs.getDate(i);
                else if (cn.equals("smena")) data.smena=rs.getString(i);
            }
        } catch (SQLException ex) {
            // Errors while reading values are passed on to the caller unchanged.
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException
    {
        CallableStatement insProc=null;
        long id=0;
        try{
            // Parameter 1 is the BIGINT result; parameter 2 is the schema; 3 to 41 follow the
            // record's field order starting at brojdok. The record's own id is not sent.
            insProc = conn.prepareCall("{? = call norverio.urk_prodata_gr_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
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
            insProc.setString(16, data.opis);
            insProc.setString(17, data.narudzbenica);
            insProc.setString(18, data.kupac);
            insProc.setString(19, data.otpremnica);
            insProc.setLong(20, data.id_artikal);
            insProc.setBigDecimal(21, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(22, data.cena.BigDecimalValue());
            insProc.setBigDecimal(23, data.iznosbp.BigDecimalValue());
            insProc.setBigDecimal(24, data.porez.BigDecimalValue());
            insProc.setBigDecimal(25, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(26, data.kolicinadot.BigDecimalValue());
            insProc.setBigDecimal(27, data.iznosbpdot.BigDecimalValue());
            insProc.setBigDecimal(28, data.porezdot.BigDecimalValue());
            insProc.setBigDecimal(29, data.iznosdot.BigDecimalValue());
            insProc.setString(30, data.sema_knjizenja);
            insProc.setBoolean(31, data.vazeci);
            insProc.setString(32, data.slike);
            insProc.setString(33, data.zvuk);
            insProc.setString(34, data.video);
            insProc.setString(35, data.username);
            // The slot after username is bound to the long 0 rather than to data.ts.
            insProc.setLong(36, 0);
            insProc.setString(37, data.host);
            insProc.setBoolean(38, data.aktivan);
            insProc.setDate(39, data.datproiz);
            insProc.setDate(40, data.datvazido);
            insProc.setString(41, data.smena);
            insProc.execute();
            // The function's result is returned as the new row's id; the record's data.id is not
            // updated with it.
            id=insProc.getLong(1);
        } catch(SQLException ex){
            throw ex;
        } finally {
            // The statement is closed whether the call succeeded or threw.
            if (insProc!=null) insProc.close();
            insProc=null;
        }
        return id;
    }

    @Override
    public String toString(){
        // Before any rsToData call colName is null and the result is an empty string.
        String v="";
        if (colName==null) return v;
        StringBuilder sb = new StringBuilder();

        // Columns are printed in result-set order as label=value pairs, each followed by a space,
        // with one newline at the end; for example id 5 and rb 2 give "id=5 rb=2 \n". A label with
        // no matching field prints an empty value.
        for(int i=0;i<colName.length;i++){
            String cn=colName[i];
            v="";
            if (cn.equals("id")) v=String.valueOf(data.id);
            else if (cn.equals("brojdok")) v=data.brojdok;
            else if (cn.equals("datdok")) v=String.valueOf(data.datdok);
            else if (cn.equals("oblast")) v=data.oblast;
            else if (cn.equals("kategorija")) v=data.kategorija;
            else if (cn.equals("brojnal")) v=data.brojnal;
            else if (cn.equals("duguje")) v=String.valueOf(data.duguje);
            else if (cn.equals("rb")) v=String.valueOf(data.rb);
            else if (cn.equals("storno")) v=String.valueOf(data.storno);
            else if (cn.equals("rezervacijautoku")) v=String.valueOf(data.rezervacijautoku);
            else if (cn.equals("artikal")) v=data.artikal;
            else if (cn.equals("tip_izbora_artikla")) v=data.tip_izbora_artikla;
            else if (cn.equals("izbornasifra")) v=data.izbornasifra;
            else if (cn.equals("pozicija")) v=data.pozicija;
            else if (cn.equals("opis")) v=data.opis;
            else if (cn.equals("narudzbenica")) v=data.narudzbenica;
            else if (cn.equals("kupac")) v=data.kupac;
            else if (cn.equals("otpremnica")) v=data.otpremnica;
            else if (cn.equals("id_artikal")) v=String.valueOf(data.id_artikal);
            else if (cn.equals("kolicina")) v=data.kolicina.toString();
            else if (cn.equals("cena")) v=data.cena.toString();
            else if (cn.equals("iznosbp")) v=data.iznosbp.toString();
            else if (cn.equals("porez")) v=data.porez.toString();
            else if (cn.equals("iznos")) v=data.iznos.toString();
            else if (cn.equals("kolicinadot")) v=data.kolicinadot.toString();
            else if (cn.equals("iznosbpdot")) v=data.iznosbpdot.toString();
            else if (cn.equals("porezdot")) v=data.porezdot.toString();
            else if (cn.equals("iznosdot")) v=data.iznosdot.toString();
            else if (cn.equals("sema_knjizenja")) v=data.sema_knjizenja;
            else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v=data.slike;
            else if (cn.equals("zvuk")) v=data.zvuk;
            else if (cn.equals("video")) v=data.video;
            else if (cn.equals("username")) v=data.username;
            else if (cn.equals("ts")) v=String.valueOf(data.ts);
            else if (cn.equals("host")) v=data.host;
            else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
            else if (cn.equals("datproiz")) v=String.valueOf(data.datproiz);
            else if (cn.equals("datvazido")) v=String.valueOf(data.datvazido);
            else if (cn.equals("smena")) v=data.smena;
            sb.append(cn).append("=").append(v).append(" ");
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Overrides the user name that the constructor derived, for the next insertData.
     */
    @Override
    public void setUsername(String username){
        data.username=username;
    }

    /**
     * Returns -1 and reports alphanumeric as the only true kind, the fixed answers of this table
     * to the NorverioTable interface.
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
    @Override
    public boolean isAlphaNumeric() {
        return true;
    }

    /**
     * Returns the active, valid items of one document ordered by rb; no matching rows give an
     * empty list, never null.
     */
    public static ArrayList<Urk_prodata_gr_stavkaTable> getStavkeUrkForBrojDok(NorverioTaskData td,String brojUrk)
            throws Exception {
        // The schema is part of the SQL text, while the document number is bound as a parameter.
        String sqlQuery=  String.format("SELECT * FROM %s.urk_prodata_gr_stavka WHERE aktivan and vazeci",
                td.getSchema(NorverioTabele.SCHEMA.URK_PRODATA_GR_STAVKA)) +
                " and brojdok = ? " + " order by rb ";
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ArrayList<Urk_prodata_gr_stavkaTable> lista = new ArrayList<Urk_prodata_gr_stavkaTable>();
        try {
            stmt= td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, brojUrk);
            rset = stmt.executeQuery();
            while (rset.next()) {
                // Each row gets a fresh table object, so each rebuilds its own column cache from
                // the shared result set before copying the current row.
                Urk_prodata_gr_stavkaTable stavka = new Urk_prodata_gr_stavkaTable(td.getConn(),
                        td.getSchema(NorverioTabele.SCHEMA.URK_PRODATA_GR_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }
            return lista;
        } catch(SQLException e) {
            throw e;
        } finally {
            // Closing errors are ignored so that the list, or the original SQLException, reaches
            // the caller.
            if (rset!=null) {
                try { rset.close(); rset=null; } catch(Exception e){}
            }
            if (stmt!=null) {
                try { stmt.close(); stmt=null; } catch(Exception e){}
            }
        }
    }

    /**
     * Same as getStavkeUrkForBrojDok but keeps only rows whose kategorija is the IZMENJENO enum
     * value.
     */
    public static ArrayList<Urk_prodata_gr_stavkaTable> getIzmenjeneStavkeUrkForBrojDok(NorverioTaskData td, String brojUrk)
            throws Exception {
        String sqlQuery=  String.format("SELECT * FROM %s.urk_prodata_gr_stavka \n" +
                "WHERE aktivan and vazeci \n", td.getSchema(NorverioTabele.SCHEMA.URK_PRODATA_GR_STAVKA)) +
                "      and brojdok = ? \n"+
                String.format("      and kategorija = '%s' \n", StatusCeneUrkEnum.IZMENJENO.getValue())+
                "order by rb \n";
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ArrayList<Urk_prodata_gr_stavkaTable> lista = new ArrayList<Urk_prodata_gr_stavkaTable>();
        try {
            stmt= td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, brojUrk);
            rset = stmt.executeQuery();
            while (rset.next()) {
                Urk_prodata_gr_stavkaTable stavka = new Urk_prodata_gr_stavkaTable(td.getConn(),
                        td.getSchema(NorverioTabele.SCHEMA.URK_PRODATA_GR_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }
            return lista;
        } catch(SQLException e) {
            throw e;
        } finally {
            if (rset!=null) {
                try { rset.close(); rset=null; } catch(Exception e){}
            }
            if (stmt!=null) {
                try { stmt.close(); stmt=null; } catch(Exception e){}
            }
        }
    }

    /**
     * @return max. rb stavke
     */
    public int getMaxRbForBrojDok(String brojDok) throws Exception {
        int maxRb=0;

        // SQL max over no matching rows gives NULL, which getInt reads as 0, so a document without
        // active items gives 0. For example, rb values 1, 2 and 4 give 4.
        String sqlQuery=  "SELECT max(rb) as maxrb \n"+
                String.format("FROM %s.urk_prodata_gr_stavka \n", sema) +
                "WHERE aktivan and vazeci \n"+
                "      and brojdok=? \n";

        ResultSet rset = null;
        // Uses this object's connection and the schema from its constructor, unlike the static
        // finders, which take both from the task data.
        rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[]{brojDok});

        if (rset.next()) {
            maxRb = rset.getInt("maxrb");
        }

        if (rset != null) {
            try {
                AL.closeResultSet(rset);
            } catch (Exception e) {
            }
        }
        return maxRb;
    }

    /**
     * Returns true when the largest active rb of the document is not 0; a document with no active,
     * valid items gives false.
     */
    public boolean omogucenoFormiranjeNarudzbeniceIzUrk(String sifraUrk) throws Exception {
        if (getMaxRbForBrojDok(sifraUrk)==0) return false;
        else return true;
    }

    public void brisanjeStavkeUrk(String brojDok,int rb) throws SQLException {
        // Soft delete: matching rows get aktivan set to false and stay in the table, so later
        // queries that require aktivan no longer see them. Every active, valid row with this
        // document number and rb is affected.
        String sqlQuery=  String.format("UPDATE %s.urk_prodata_gr_stavka \n", sema)+
                "SET aktivan = false \n"+
                "WHERE aktivan and vazeci \n"+
                "      and brojdok = ? \n"+
                String.format("      and rb = %d \n", rb);

        PreparedStatement stmt=null;

        try {
            stmt=this.conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            stmt.execute();
        } catch(SQLException e) {
            throw e;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); stmt=null; } catch(Exception e){}
            }
        }
    }

    /**
     * Loads into this object's record the first active, valid row for the document and article; if
     * several match, the rest are ignored.
     */
    public void getStavkaForBrojdokArtikal(String brojdok,String artikal) throws Exception {
        String sqlQuery=  String.format("SELECT * FROM %s.urk_prodata_gr_stavka \n", sema)+
                "WHERE aktivan and vazeci \n"+
                "      and brojdok=? and artikal=?";

        ResultSet rset = null;
        rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[]{brojdok,artikal});

        if (rset.next()) {
            // Also sets colName from this result set, so toString afterwards prints that row's
            // columns.
            rsToData(rset);
        }
        else {
            // No matching row is an error rather than an empty result, and data is left as it was.
            throw new Exception("Nije pronadjena stavka za broj "+brojdok +" i artikal "+artikal);
        }

        if (rset != null) {
            try {
                // Closing errors are ignored so that a loaded record is never lost to a close
                // failure.
                AL.closeResultSet(rset);
            } catch (Exception e) {
            }
        }
    }

}
