/*
 * Maps one row of the schema-qualified ini_inostrani_nalog_nabavka_stavka table to and from a
 * mutable Record held in the public data field. A row is read either through
 * getStavkuNalogaZaNabavkuForID, which queries by id and hands the first row to rsToData, or by a
 * caller passing its own positioned ResultSet to rsToData. insertData then sends the current
 * Record to a stored function and returns the id it yields. rsToData also fills colName, and
 * toString prints only those columns, so it shows nothing until a row has been read. The
 * connection and schema given to the constructor serve every database call.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;

public class Ini_inostrani_nalog_nabavka_stavkaTable implements NorverioTable{

    /**
     * Single reusable buffer: every read overwrites its fields in place and every insert reads
     * from it.
     */
    public Record data;
    
    private Connection conn;
    /**
     * Result set whose metadata last produced colName; rsToData compares it by identity to decide
     * whether the column labels must be read again.
     */
    private ResultSet rs = null;
    /**
     * Schema name, formatted into the query text of getStavkuNalogaZaNabavkuForID and passed as
     * the first input argument of the insert function.
     */
    private String sema;
    
    /**
     * Column labels of the last result set, in column order; null until rsToData reads metadata
     * successfully, and while null toString returns an empty string.
     */
    public String[] colName=null;
    public int[] colType=null;
    /**
     * Operating-system account name, the default username of each new Record unless the
     * constructor finds a group user.
     */
    public static final String USER_NAME=System.getProperty("user.name");
    Class recordClass;

    /**
     * Every field starts non-null (empty strings, zero numbers, a 1900-01-01 date, an epoch-zero
     * timestamp, the SIFRA enum), so insertData can bind a fresh Record without null values.
     */
    public class Record {

        public long id = 0;
        public String brojdok = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = false;
        public boolean rezervacijautoku = true;
        public String artikal = "";
        public ArtikliTable.TipIzboraArtiklaEnum tip_izbora_artikla = ArtikliTable.TipIzboraArtiklaEnum.SIFRA;
        public String izbornasifra = "";
        public String pozicija = "";
        public String veza = "";
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public NorverioDFP cena=new NorverioDFP(0.0);
        public NorverioDFP rabat=new NorverioDFP(0.0);
        
    }

    /**
     * Stores the connection and schema, then tries to replace the default username with the name
     * from the group info stored under tekucagrupa; a missing value (null dereference), a value of
     * another type (failed cast) or any other Throwable is swallowed and the system user name
     * stays.
     */
    public Ini_inostrani_nalog_nabavka_stavkaTable(Connection conn, String sema) {
        data = new Record();
        this.conn=conn;
        this.sema=sema;
        recordClass = Record.class;
        try {
            org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");
            data.username=agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }

    /**
     * Copies the current row of rs into data by matching each column label against the Record
     * field names; labels with no matching field are skipped and fields whose column is absent
     * keep their previous values. For example, after SELECT id, rb AS nr only data.id changes,
     * because the label nr matches nothing. The cursor must already be on a row.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Column metadata is read once per result set and reused for later rows
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Remembering rs lets later rows of the same result set skip the metadata pass; a
                // different result set, even one with identical columns, triggers it again.
                this.rs = rs;
            } catch (SQLException ex) {
                // Clearing both arrays keeps a partly filled column list from being reused or
                // printed by toString.
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // JDBC column indexes start at 1 while colName starts at 0, hence colName[i - 1];
            // label comparison is exact and case-sensitive.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("oblast")) {
                    data.oblast = rs.getString(i);
                } else if (cn.equals("kategorija")) {
                    data.kategorija = rs.getString(i);
                } else if (cn.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                } else if (cn.equals("duguje")) {
                    data.duguje = rs.getBoolean(i);
                } else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                } else if (cn.equals("storno")) {
                    data.storno = rs.getBoolean(i);
                } else if (cn.equals("rezervacijautoku")) {
                    data.rezervacijautoku = rs.getBoolean(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("tip_izbora_artikla")) {
                    // Stored as text: converted to the enum with getEnum here, and written back as
                    // text with getValue in insertData and toString.
                    data.tip_izbora_artikla = ArtikliTable.TipIzboraArtiklaEnum.getEnum(rs.getString(i));
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
                } else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    // Decimal columns are read as BigDecimal and wrapped in a new NorverioDFP,
                    // replacing the previous object rather than changing it.
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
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
                } else if (cn.equals("cena")) {
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("rabat")) {
                    data.rabat = new NorverioDFP(rs.getBigDecimal(i));
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Calls the stored function norverio.ini_inostrani_nalog_nabavka_stavka_insert and returns the
     * BIGINT it yields, without copying it into data.id. The function name is fixed to the
     * norverio schema, while the target schema is passed as the first argument.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Twenty-six input placeholders follow the return slot, so binding indexes run from 2
            // to 27 and must follow the function's argument order; a new Record field needs both a
            // placeholder and a setter here.
            insProc = conn.prepareCall("{? = call norverio.ini_inostrani_nalog_nabavka_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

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
            insProc.setString(13, data.tip_izbora_artikla.getValue());
            insProc.setString(14, data.izbornasifra);
            insProc.setString(15, data.pozicija);
            insProc.setString(16, data.veza);
            insProc.setBigDecimal(17, data.kolicina.BigDecimalValue());
            insProc.setBoolean(18, data.vazeci);
            insProc.setString(19, data.slike);
            insProc.setString(20, data.zvuk);
            insProc.setString(21, data.video);
            insProc.setString(22, data.username);
            // The ts position always receives 0 rather than data.ts, and data.id is not sent at
            // all.
            insProc.setLong(23, 0);
            insProc.setString(24, data.host);
            insProc.setBoolean(25, data.aktivan);
            insProc.setBigDecimal(26, data.cena.BigDecimalValue());
            insProc.setBigDecimal(27, data.rabat.BigDecimalValue());

            insProc.execute();
            id=insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement whether execute succeeds or throws.
            if(insProc!=null) insProc.close();
            insProc=null;
        }
        return id;
    }

    /**
     * Prints name=value pairs, each followed by a space, in result-set column order, then a
     * newline; a column with no matching field prints an empty value. With columns id and rb
     * holding 5 and 1 the result is id=5 rb=1 followed by a space and a newline.
     */
    @Override
    public String toString() {
        if(colName==null) return "";
        StringBuffer sb = new StringBuffer();        
        for(int i=0;i<colName.length;i++){
            String cn=colName[i];
            String v="";
            if(cn.equals("id"))  v=String.valueOf(data.id);
            else if(cn.equals("brojdok"))  v=data.brojdok;
            else if(cn.equals("datdok"))  v=String.valueOf(data.datdok);
            else if(cn.equals("oblast"))  v=data.oblast;
            else if(cn.equals("kategorija"))  v=data.kategorija;
            else if(cn.equals("brojnal"))  v=data.brojnal;
            else if(cn.equals("duguje"))  v=String.valueOf(data.duguje);
            else if(cn.equals("rb"))  v=String.valueOf(data.rb);
            else if(cn.equals("storno"))  v=String.valueOf(data.storno);
            else if(cn.equals("rezervacijautoku"))  v=String.valueOf(data.rezervacijautoku);
            else if(cn.equals("artikal"))  v=data.artikal;
            else if(cn.equals("tip_izbora_artikla"))  v=data.tip_izbora_artikla.getValue();
            else if(cn.equals("izbornasifra"))  v=data.izbornasifra;
            else if(cn.equals("pozicija"))  v=data.pozicija;
            else if(cn.equals("veza"))  v=data.veza;
            else if(cn.equals("kolicina"))  v=data.kolicina.toString();
            else if(cn.equals("vazeci"))  v=String.valueOf(data.vazeci);
            else if(cn.equals("slike"))  v=data.slike;
            else if(cn.equals("zvuk"))  v=data.zvuk;
            else if(cn.equals("video"))  v=data.video;
            else if(cn.equals("username"))  v=data.username;
            else if(cn.equals("ts"))  v=String.valueOf(data.ts);
            else if(cn.equals("host"))  v=data.host;
            else if(cn.equals("aktivan"))  v=String.valueOf(data.aktivan);
            else if(cn.equals("cena"))  v=data.cena.toString();
            else if(cn.equals("rabat"))  v=data.rabat.toString();
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    
   /**
    * Loads the row with the given id into data; if no row comes back it throws SQLException with
    * message Nepostoji ID plus the id and SQL state notfnd. Only the first returned row is read.
    */
   public void getStavkuNalogaZaNabavkuForID(long id) throws SQLException{
       // Because of AND aktivan, a row whose aktivan flag is false is reported as not found,
       // exactly like an absent id.
       String sqlQuery=String.format("SELECT * FROM  %s.ini_inostrani_nalog_nabavka_stavka WHERE id=%d AND aktivan",sema,id);        
       Statement stmt=null;
       ResultSet rset=null;
       try {
        stmt=conn.createStatement();
        rset=stmt.executeQuery(sqlQuery);
        if(!rset.next()) throw new SQLException("Nepostoji ID "+id,"notfnd");
        rsToData(rset);
       } catch(SQLException e) {
       throw e;
       } finally {   
           // Close failures are swallowed so they cannot replace the query's own exception or
           // discard a successful load.
           if(rset!=null) try {rset.close(); rset=null;} catch (Exception e){} 
           if(stmt!=null) try {stmt.close(); stmt=null;} catch (Exception e){}    
       }         
   };
    
    
    @Override
    public void setUsername(String username) {
        data.username=username;
    }

    /**
     * Fixed answer of -1, while InvalidnostTable returns 2.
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
        // Fixed true; isNumeric and isAlpha both return false for this table.
        return true;
    }


   
}
