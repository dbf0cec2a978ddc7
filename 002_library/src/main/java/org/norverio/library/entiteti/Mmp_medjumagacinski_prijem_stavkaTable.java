/*
 * Holds one row of the schema-qualified mmp_medjumagacinski_prijem_stavka table in the nested Data
 * object. It reads rows into Data through rsToData, which caches column labels per ResultSet, and
 * writes Data back through the stored function that insertData calls. Lookup methods find rows by
 * id, by document and rb, by linked document and rb, or by document and article, and each ends in
 * rsToData. azurirajIznos recomputes iznos from prices in the company price list, the
 * per-warehouse average price table and the issuing warehouse settings. The static obracunMMP sums
 * a document's quantities and values for one article, derives a new average price, stamps the rows
 * with info_pc and passes the price on to the linked issue document and to Magart_pc;
 * dozvoljenObracunPC decides whether that run is allowed.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.StavkaZaObracun;

public class Mmp_medjumagacinski_prijem_stavkaTable implements NorverioTable, java.io.Serializable {

	/**
	 * The single row this instance reads and writes. Every lookup overwrites its fields in place
	 * and insertData sends them, so one instance holds only one row at a time.
	 */
	public Data data;                                    
    /**
     * Transient, so a deserialized instance has a null connection and cannot run any query until
     * it is rebuilt.
     */
    private transient java.sql.Connection conn;           
    /**
     * Only compared by identity in rsToData. When the same ResultSet is passed again, the cached
     * colName and colType are reused instead of reading metadata again for each row.
     */
    private transient ResultSet rs = null;				// referenca na ResultSet zbog optimalnog rsToData
    /**
     * Schema name placed in front of the table name in the SQL of the instance methods, and sent
     * as the first argument of the insert function.
     */
    private String sema;                                  
    /**
     * Column labels of the last ResultSet, in column order. It is null until rsToData runs, and
     * toString prints nothing while it is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    
    /**
     * JVM user name, the fallback for Data.username when the constructor cannot read the current
     * group's user.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    public static final String CENA_IZ_CENOVNIKA = "cena iz cenovnika";
    
    Class dataClass;

    /** 
     * Forma objekta u kojoj je moze kacin u bazu podataka:
     * predstavlja jedan slog unutar odgovarajuce tabele, i ima iste atribute.
     */
    public class Data implements java.io.Serializable {
    	
	/**
	 * Database key of the row. rsToData fills it, but insertData never sends it; insertData
	 * returns the key that the insert function gives back instead.
	 */
	public long id = 0;                                             			   
	public String brojdok = "";                                     			   
	public String oblast = "";                                      			   
	public String kategorija = "";                                  			   
	public String brojnal = "";                                     			   
	/**
	 * Boolean columns start true for duguje, vazeci and aktivan and false for storno and
	 * realna_nabavna_vrednost. A fresh Data therefore describes an active, valid, non-cancelled
	 * row until rsToData overwrites it.
	 */
	public boolean duguje = true;                                                 
	public int rb = 0;                                              			   
	public boolean storno = false;                                         
	public String sifra = "";                                       			   
	public String jm = "";                                          			   
	public String klas = "";                                        			   
	public String mag_izdatnice = "";                               			   
	public String pozicija = "";                                    			   
	/**
	 * Decimal amounts start at zero. rsToData replaces each one with a new NorverioDFP built from
	 * the column's BigDecimal.
	 */
	public NorverioDFP kolicina = new NorverioDFP(0.0);                            
	public NorverioDFP iznos = new NorverioDFP(0.0);                               
	public NorverioDFP cena = new NorverioDFP(0.0);                                
	public NorverioDFP plancena = new NorverioDFP(0.0);                            
	public NorverioDFP prodcena = new NorverioDFP(0.0);                            
	public NorverioDFP prodcena1 = new NorverioDFP(0.0);                           
	public NorverioDFP prodcena2 = new NorverioDFP(0.0);                           
	public NorverioDFP prodcena3 = new NorverioDFP(0.0);                           
	public NorverioDFP proscena = new NorverioDFP(0.0);                            
	public NorverioDFP kalkcena = new NorverioDFP(0.0);                            
	/**
	 * Number of the linked source document. azurirajIznos cuts the issuing warehouse code from it
	 * and uses izbornasifra when it contains PRN. obracunMMP treats it as an MMI document when it
	 * contains -MMI-, otherwise as a PRN document.
	 */
	public String veza_izdatnica = "";                              			   
	public boolean vazeci = true;                               
	public String slike = "";                                       			   
	public String zvuk = "";                                        			   
	public String video = "";                                       			   
	/**
	 * Starts as the JVM user. The constructor replaces it with the current group's user when that
	 * lookup succeeds, and setUsername can override it later.
	 */
	public String username = Mmp_medjumagacinski_prijem_stavkaTable.USER_NAME; 	   
	/**
	 * Epoch timestamp by default. insertData sends 0 in this column's slot instead of this value.
	 */
	public java.sql.Timestamp ts = new java.sql.Timestamp(0);              
	public String host = "";                                        			   
	public boolean aktivan = true;                               
	/**
	 * Date fields all start at the same fixed early date. azurirajIznos compares datumIzlaza with
	 * that date's text to decide whether to use today instead.
	 */
	public Date datdok = Date.valueOf("1900-01-01");                                  
	public String tip_prenosa = "";                                 			   
	/**
	 * Lot text: a lot code, possibly followed after whitespace by a reception timestamp.
	 * getDataForMagArt and azurirajIznos both parse the extra part once the text is longer than 24
	 * characters, but each splits it in its own way.
	 */
	public String kontigent = "";                                   			   
	public NorverioDFP mpcena = new NorverioDFP(0.0);                              
	public NorverioDFP nabcena = new NorverioDFP(0.0);                             
	public boolean realna_nabavna_vrednost = false;                              
	public String opis = "";                                        			   
	public Date datproiz = Date.valueOf("1900-01-01");                                
	public Date datvazido = Date.valueOf("1900-01-01");                               
	public String smena = "";                                       			   
	public long serod = 0;                                			   
	public long serdo = 0;                                			   
	public String tip_izbora_artikla = "";                          			   
	public String izbornasifra = "";                                			   
	public int pakkol = 0;                                                    
	public String sema_knjizenja = "";                              			   
	public java.sql.Timestamp ts_proizvodnja = new java.sql.Timestamp(0);  
	public String za_upotrebu = "";                                 			   
	/**
	 * Defaults to 1.0, unlike every other decimal field, which starts at zero.
	 */
	public NorverioDFP koeficijent_prerade = new NorverioDFP(1.0);                 
	public String porstopa = "";                                    			   
	public long id_porstopa = 0;                          			   
	public NorverioDFP iznospdv = new NorverioDFP(0.0);                            
	/**
	 * Price-calculation stamp. obracunMMP writes the text from CommonDocs.getObracunInfoPC here
	 * and clears it when brisanje is set. dozvoljenObracunPC checks the same field on the linked
	 * source rows.
	 */
	public String info_pc = "";                                     			   
	public String broj_naloga_za_analizu= "";                       	   
	    
		/**
		 * Every field keeps its declared default until rsToData or a caller assigns it.
		 */
		public Data() {}

    }                  
    /**
     * Konstruktor
     * @param conn Connection
     * @param sema String
     */
    public Mmp_medjumagacinski_prijem_stavkaTable(java.sql.Connection conn, String sema) {
        super();
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = Data.class;
        // Any failure reading the current group is swallowed, including a missing main field or
        // one of another type. Construction therefore never fails on it, and username keeps the
        // JVM user.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");            
            data.username = agi.getImeKorisnika();
        } catch (Throwable th) {}
    }
   
        
    /**
     * Vrsi prebacivanje podataka iz odgovarajuceg reda baze u atribute forme objekta
     * @param rs rsaultSet
     * @throws SQLException
     */
    public void rsToData(ResultSet rs) throws SQLException {
    	// Column metadata is read again only on the first call or when a different ResultSet
    	// arrives. Looping over the rows of one result set with one instance therefore calls
    	// getMetaData once.
    	if(this.colName == null || this.rs!=rs) {		
	        try {
	            ResultSetMetaData rsmd = rs.getMetaData();
	            int cols = rsmd.getColumnCount();
	            colName = new String[cols];
	            colType = new int[cols];
	            for (int i = 1; i <= cols; i++) {
	                // getColumnLabel is used, so a column aliased in the SELECT, such as
	                // sum(kolicina) as kolicina, is matched by its alias.
	                colName[i - 1] = rsmd.getColumnLabel(i);
	                colType[i - 1] = rsmd.getColumnType(i);
	            }
				this.rs = rs;
	        } catch (SQLException e) {
	            colName = null;
	            colType = null;
	        }
    	}
        
        int cols;
        try {
        	cols = colName.length;
            // JDBC indexes are 1-based while the arrays are 0-based, hence colName[i - 1]. Columns
            // with no matching name are skipped. Fields whose column is missing from the SELECT
            // keep their previous values, so a narrow SELECT fills only part of data.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    // A SQL NULL in a text column comes back as a Java null. getLong, getInt and
                    // getBoolean turn NULL into 0 or false instead.
                    data.brojdok = rs.getString(i);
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
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("klas")) {
                    data.klas = rs.getString(i);
                } else if (cn.equals("mag_izdatnice")) {
                    data.mag_izdatnice = rs.getString(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznos")) {
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("cena")) {
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("plancena")) {
                    data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena")) {
                    data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena1")) {
                    data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena2")) {
                    data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena3")) {
                    data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("proscena")) {
                    data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("kalkcena")) {
                    data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("veza_izdatnica")) {
                    data.veza_izdatnica = rs.getString(i);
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
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("tip_prenosa")) {
                    data.tip_prenosa = rs.getString(i);
                } else if (cn.equals("kontigent")) {
                    data.kontigent = rs.getString(i);
                } else if (cn.equals("mpcena")) {
                    data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("nabcena")) {
                    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("realna_nabavna_vrednost")) {
                    data.realna_nabavna_vrednost = rs.getBoolean(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("datproiz")) {
                    data.datproiz = rs.getDate(i);
                } else if (cn.equals("datvazido")) {
                    data.datvazido = rs.getDate(i);
                } else if (cn.equals("smena")) {
                    data.smena = rs.getString(i);
                } else if (cn.equals("serod")) {
                    data.serod = rs.getLong(i);
                } else if (cn.equals("serdo")) {
                    data.serdo = rs.getLong(i);
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla = rs.getString(i);
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("pakkol")) {
                    data.pakkol = rs.getInt(i);
                } else if (cn.equals("sema_knjizenja")) {
                    data.sema_knjizenja = rs.getString(i);
                } else if (cn.equals("ts_proizvodnja")) {
                    data.ts_proizvodnja = rs.getTimestamp(i);
                } else if (cn.equals("za_upotrebu")) {
                    data.za_upotrebu = rs.getString(i);
                } else if (cn.equals("koeficijent_prerade")) {
                    data.koeficijent_prerade = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("porstopa")) {
                    data.porstopa = rs.getString(i);
                } else if (cn.equals("id_porstopa")) {
                    data.id_porstopa = rs.getLong(i);
                } else if (cn.equals("iznospdv")) {
                    data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("info_pc")) {
                    data.info_pc = rs.getString(i);
                } else if (cn.equals("broj_naloga_za_analizu")) {
                    data.broj_naloga_za_analizu = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            // A SQLException while reading a value is rethrown unchanged. Columns copied before
            // the failing one stay in data.
            throw ex;
        }
    }
    
    
    /**
     * Unosi objekat u bazu i vraca id zapisa
     * @throws SQLException
     * @return long
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // After the BIGINT return value the function takes 56 inputs in a fixed order that
            // must match the database function. Adding or moving a column means changing the
            // placeholder count and every index after it.
            insProc = conn.prepareCall("{? = call norverio.mmp_medjumagacinski_prijem_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            // Slot 2 is the schema name, so the database function decides where the row is
            // written. data.id is not sent at all.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.oblast);
            insProc.setString(5, data.kategorija);
            insProc.setString(6, data.brojnal);
            insProc.setBoolean(7, data.duguje);
            insProc.setInt(8, data.rb);
            insProc.setBoolean(9, data.storno);
            insProc.setString(10, data.sifra);
            insProc.setString(11, data.jm);
            insProc.setString(12, data.klas);
            insProc.setString(13, data.mag_izdatnice);
            insProc.setString(14, data.pozicija);
            // Decimal fields are sent through BigDecimalValue, so the database receives BigDecimal
            // values rather than doubles.
            insProc.setBigDecimal(15, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(16, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(17, data.cena.BigDecimalValue());
            insProc.setBigDecimal(18, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(19, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(20, data.prodcena1.BigDecimalValue());
            insProc.setBigDecimal(21, data.prodcena2.BigDecimalValue());
            insProc.setBigDecimal(22, data.prodcena3.BigDecimalValue());
            insProc.setBigDecimal(23, data.proscena.BigDecimalValue());
            insProc.setBigDecimal(24, data.kalkcena.BigDecimalValue());
            insProc.setString(25, data.veza_izdatnica);
            insProc.setBoolean(26, data.vazeci);
            insProc.setString(27, data.slike);
            insProc.setString(28, data.zvuk);
            insProc.setString(29, data.video);
            insProc.setString(30, data.username);
            // Slot 31 is where ts would go, but the literal 0 is sent instead.
            insProc.setLong(31,0);
            insProc.setString(32, data.host);
            insProc.setBoolean(33, data.aktivan);
            insProc.setDate(34, data.datdok);
            insProc.setString(35, data.tip_prenosa);
            insProc.setString(36, data.kontigent);
            insProc.setBigDecimal(37, data.mpcena.BigDecimalValue());
            insProc.setBigDecimal(38, data.nabcena.BigDecimalValue());
            insProc.setBoolean(39, data.realna_nabavna_vrednost);
            insProc.setString(40, data.opis);
            insProc.setDate(41, data.datproiz);
            insProc.setDate(42, data.datvazido);
            insProc.setString(43, data.smena);
            insProc.setLong(44, data.serod);
            insProc.setLong(45, data.serdo);
            insProc.setString(46, data.tip_izbora_artikla);
            insProc.setString(47, data.izbornasifra);
            insProc.setInt(48, data.pakkol);
            insProc.setString(49, data.sema_knjizenja);
            insProc.setTimestamp(50, data.ts_proizvodnja);
            insProc.setString(51, data.za_upotrebu);
            insProc.setBigDecimal(52, data.koeficijent_prerade.BigDecimalValue());
            insProc.setString(53, data.porstopa);
            insProc.setLong(54, data.id_porstopa);
            insProc.setBigDecimal(55, data.iznospdv.BigDecimalValue());
            insProc.setString(56, data.info_pc);
            insProc.setString(57, data.broj_naloga_za_analizu);

            insProc.execute();
            // The returned BIGINT becomes the method's result; data.id is not updated with it.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed in every case, including when execute throws; the exception
            // then propagates to the caller.
            if (insProc != null) {
                insProc.close();
                insProc = null;
            }
        }
        return id;
    }
    /**
     * Parsira sve atribute forme i vraca njihova imena i sadzaj u string
     * Koristi se za ispis u liste.
     * @return String
     */
    public String toString(){
        // Output follows colName, so it lists exactly the columns of the last ResultSet read, in
        // SELECT order. It is empty for an instance that never ran rsToData.
        if(colName == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++){
            String cn = colName[i];
            String v="";
            if (cn.equals("id"))v = String.valueOf(data.id);
            else if (cn.equals("brojdok"))v = data.brojdok;
            else if (cn.equals("oblast"))v = data.oblast;
            else if (cn.equals("kategorija"))v = data.kategorija;
            else if (cn.equals("brojnal"))v = data.brojnal;
            else if (cn.equals("duguje"))v = String.valueOf(data.duguje);
            else if (cn.equals("rb"))v = String.valueOf(data.rb);
            else if (cn.equals("storno"))v = String.valueOf(data.storno);
            else if (cn.equals("sifra"))v = data.sifra;
            else if (cn.equals("jm"))v = data.jm;
            else if (cn.equals("klas"))v = data.klas;
            else if (cn.equals("mag_izdatnice"))v = data.mag_izdatnice;
            else if (cn.equals("pozicija"))v = data.pozicija;
            else if (cn.equals("kolicina"))v = data.kolicina.toString();
            else if (cn.equals("iznos"))v = data.iznos.toString();
            else if (cn.equals("cena"))v = data.cena.toString();
            else if (cn.equals("plancena"))v = data.plancena.toString();
            else if (cn.equals("prodcena"))v = data.prodcena.toString();
            else if (cn.equals("prodcena1"))v = data.prodcena1.toString();
            else if (cn.equals("prodcena2"))v = data.prodcena2.toString();
            else if (cn.equals("prodcena3"))v = data.prodcena3.toString();
            else if (cn.equals("proscena"))v = data.proscena.toString();
            else if (cn.equals("kalkcena"))v = data.kalkcena.toString();
            else if (cn.equals("veza_izdatnica"))v = data.veza_izdatnica;
            else if (cn.equals("vazeci"))v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))v = data.slike;
            else if (cn.equals("zvuk"))v = data.zvuk;
            else if (cn.equals("video"))v = data.video;
            else if (cn.equals("username"))v = data.username;
            else if (cn.equals("ts"))v = String.valueOf(data.ts);
            else if (cn.equals("host"))v = data.host;
            else if (cn.equals("aktivan"))v = String.valueOf(data.aktivan);
            else if (cn.equals("datdok"))v = String.valueOf(data.datdok);
            else if (cn.equals("tip_prenosa"))v = data.tip_prenosa;
            else if (cn.equals("kontigent"))v = data.kontigent;
            else if (cn.equals("mpcena"))v = data.mpcena.toString();
            else if (cn.equals("nabcena"))v = data.nabcena.toString();
            else if (cn.equals("realna_nabavna_vrednost"))v = String.valueOf(data.realna_nabavna_vrednost);
            else if (cn.equals("opis"))v = data.opis;
            else if (cn.equals("datproiz"))v = String.valueOf(data.datproiz);
            else if (cn.equals("datvazido"))v = String.valueOf(data.datvazido);
            else if (cn.equals("smena"))v = data.smena;
            else if (cn.equals("serod"))v = String.valueOf(data.serod);
            else if (cn.equals("serdo"))v = String.valueOf(data.serdo);
            else if (cn.equals("tip_izbora_artikla"))v = data.tip_izbora_artikla;
            else if (cn.equals("izbornasifra"))v = data.izbornasifra;
            else if (cn.equals("pakkol"))v = String.valueOf(data.pakkol);
            else if (cn.equals("sema_knjizenja"))v = data.sema_knjizenja;
            else if (cn.equals("ts_proizvodnja"))v = String.valueOf(data.ts_proizvodnja);
            else if (cn.equals("za_upotrebu"))v = data.za_upotrebu;
            else if (cn.equals("koeficijent_prerade"))v = data.koeficijent_prerade.toString();
            else if (cn.equals("porstopa"))v = data.porstopa;
            else if (cn.equals("id_porstopa"))v = String.valueOf(data.id_porstopa);
            else if (cn.equals("iznospdv"))v = data.iznospdv.toString();
            else if (cn.equals("info_pc"))v = data.info_pc;
            else if (cn.equals("broj_naloga_za_analizu"))v = data.broj_naloga_za_analizu;
            // Each pair is written as name=value followed by a space, so columns id and sifra
            // holding 7 and A1 print as "id=7 sifra=A1 " plus the closing newline. A column name
            // this method does not know prints with an empty value.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    /**
     * Prikuplja sve podatke iz tabele za trazeni ID
     * @param id 
     */
    public void getStavkaForID(long id) {
    	// The id is a long formatted with %d, so only sema is inserted as free text into the
    	// statement.
    	String sqlQuery = String.format(

                "SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE id=%d", sema,id
                );
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
           
            // A missing row becomes a SQLException with state notfnd, which the catch below only
            // logs. The caller gets no signal, and data keeps its previous values.
            if (!rset.next()) {
                throw new SQLException("Ne postoji stavka za id = '" + id +"'", "notfnd");
            }
            rsToData(rset);            

        } catch (SQLException ex) {
            AL.logException(ex);

        } finally {
        	// The result set is closed first, then the statement; each close ignores its own
        	// failure.
        	if (rset != null) {
        		try {
        			rset.close(); rset = null;
        		} catch (Exception ex) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();	stmt = null;
                } catch (Exception ex) {}
            }
        }


    }
    /**
     * Menja korisnika koji trazi da se zapis unese.
     * Koristiti kod stavki.
     * @param username String
     */
    public void setUsername(String username){
        // Overrides the user set in the constructor; insertData sends this value in slot 30.
        data.username = username;
    }

    /**
     * Vrsi zamenu atributa u objektu za potrebe smestanja odgovarajuse izdavanja u magacin
     * @return NorverioPodaciZaAzuriranjeMagArt
     */
	public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td, Date datumIzlaza) throws Exception {
		// Builds the package for a warehouse article update: the article row, quantity, value,
		// position, lot and lot time, plus the company prices valid at datumIzlaza.
		NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();

		ArtikliTable art = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
		// The article is looked up by data.sifra in the ARTIKLI schema from td; exceptions from
		// that lookup propagate to the caller.
		art.getArtikalForSifra(data.sifra);

		podaci.at = art;
		podaci.kolicina = this.data.kolicina;
		// Only the first 24 characters, trimmed, are kept as the lot.
		podaci.kontigent = (this.data.kontigent.length() > 24 ? this.data.kontigent.substring(0, 24) : this.data.kontigent).trim();
		podaci.pozicija = this.data.pozicija;
		podaci.vrednost = this.data.iznos;
		// A kontigent of up to 24 characters is taken whole as the lot code. When it is longer,
		// the character at index 24 is skipped. The rest must be in Timestamp.valueOf format,
		// yyyy-mm-dd hh:mm:ss[.f...].
		if (this.data.kontigent.length() <= 24)
			podaci.tsKontigenta = this.data.ts_proizvodnja;
		else {
			// posle kontigenta sledi vreme prijema
			String ts = this.data.kontigent.substring(25);
			Timestamp timestamp = null;
			// Timestamp.valueOf throws IllegalArgumentException when the rest of the text is not
			// in that format, and the exception leaves the method.
			timestamp = Timestamp.valueOf(ts);
			podaci.tsKontigenta = timestamp;
		}
		// Picks the latest active, valid price row with tscene at or before datumIzlaza; LIMIT 1
		// after the descending sort keeps only that row.
		String sql = String.format(
				"SELECT tscene, plancena, prodcena, mpcena FROM %s.artikli_cene_firma WHERE sifra=?  AND tscene<=? "
						+ "AND aktivan AND vazeci ORDER BY tscene DESC LIMIT 1",
				td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
		// data.sifra and datumIzlaza are bound to the two placeholders in that order.
		ResultSet rs1 = AL.executePreparedQuery(conn, sql, data.sifra, datumIzlaza);
		// When no row is found, podaci.cene is not assigned here. Otherwise only plancena,
		// prodcena and mpcena of a fresh Artikli_cene_firmaTable are filled from the row.
		if (rs1.next()) {						
			podaci.cene = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
			
			podaci.cene.data.plancena = new NorverioDFP(rs1.getBigDecimal("plancena"));
			podaci.cene.data.prodcena = new NorverioDFP(rs1.getBigDecimal("prodcena"));
			podaci.cene.data.mpcena = new NorverioDFP(rs1.getBigDecimal("mpcena"));
		}
		return podaci;
	}

    /**
     * Vrsi zamenu atributa u objektu za potrebe promene iznosa.
     * Koristiti za prijem objekata.
     * @param td NorverioTaskData
     * @param datumIzlaza Date
     */
    public void azurirajIznos(NorverioTaskData td, Date datumIzlaza)
    {
    	// Both prices start as NorverioDFP.NULA. A lookup that fails or finds nothing therefore
    	// leaves a zero price and, in the end, a zero iznos.
    	NorverioDFP cenaUlaz = NorverioDFP.NULA;
    	NorverioDFP proscenaIzlaz = NorverioDFP.NULA;
    	
    	String sqlACF = null;
    	String sqlMPC = null;

    	ResultSet rsetACF = null;
    	ResultSet rsetMPC = null;

    	Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
    	Magart_pcTable mpct = new Magart_pcTable(conn,td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
    	
    	String magacinIzlaz = "";
    	MagacinTable mtIzlaz = new MagacinTable(conn,td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
    	Magart_ulaz_izlazTable muit = new Magart_ulaz_izlazTable(conn,td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
    	
    	// For the visak area the warehouse code is cut from brojdok. For every other transfer type
    	// except OS_RB, SI_RB and abfal it is cut from veza_izdatnica, and those three leave it
    	// empty. A number shorter than 17 characters makes substring throw here, outside any try.
    	if(data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.visak.getValue()))
    		magacinIzlaz = data.brojdok.substring(13,17); // oznaka magacina, znakovi 14-17
    	else if(!data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB.getValue())
    			&& !data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB.getValue())
    			&& !data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.abfal.getValue()))
    		magacinIzlaz = data.veza_izdatnica.substring(13,17); // oznaka magacina, znakovi 14-17
    	
    	try
    	{
    		// For abfal the warehouse comes from CommonDocs.getMagacinDoc(brojdok). With an empty
    		// code nothing is loaded, and mtIzlaz keeps its initial data, which the later queries
    		// and branches still read. Load failures are only logged.
    		if(data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.abfal.getValue())) // abfal
    			mtIzlaz.getMagacinForSifra(CommonDocs.getMagacinDoc(data.brojdok));
    		else if(!magacinIzlaz.equals("")) // Za OS i SI nemam magacin
    			mtIzlaz.getMagacinForSifra(magacinIzlaz.trim());
    	}
    	catch(Exception ex)
    	{AL.logException(ex,"Mmp_medjumagacinski_prijem_stavkaTable.getCene 0",0);}

    	String sifraArtikla = "";
    	// When the linked document contains PRN, the item is priced by izbornasifra instead of
    	// sifra; both price queries use this code.
    	if(data.veza_izdatnica.contains("PRN"))
    		sifraArtikla = data.izbornasifra; 
    	else
    		sifraArtikla = data.sifra;
    	
    	// The company price is the newest active, valid row with tscene at or before datumIzlaza.
    	// The average price is the active, valid magart_pc row for the article in the issuing
    	// warehouse.
    	sqlACF = String.format("select * from %s.artikli_cene_firma where aktivan and vazeci and sifra=? AND tscene<=? "
    			+ "ORDER BY tscene DESC LIMIT 1",td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
    	sqlMPC = String.format("select * from %s.magart_pc where aktivan and vazeci and artikal=? and magacin=?",
    			td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));

    	try
    	{
    		rsetACF = AL.executePreparedQuery(conn,sqlACF, sifraArtikla,datumIzlaza);
    		if(rsetACF.next())
    			acft.rsToData(rsetACF);

    		rsetMPC = AL.executePreparedQuery(conn,sqlMPC,sifraArtikla,mtIzlaz.data.sifra);
    		// proscenaIzlaz changes only when a magart_pc row exists. When the price-list query
    		// finds nothing, acft.data keeps its initial values. Both result sets are closed in
    		// finally, whatever happened.
    		if(rsetMPC.next())
    		{
    			mpct.rsToData(rsetMPC);
    			proscenaIzlaz = mpct.data.prosecna_cena;
    		}
    	}
    	catch(Exception ex)
    	{AL.logException(ex,"Mmp_medjumagacinski_prijem_stavkaTable.getCene 1",0);}
    	finally
    	{
    		AL.closeResultSet(rsetACF);
    		AL.closeResultSet(rsetMPC);
		}
    	
    	String kontigent ="";
    	Timestamp tsPrijema = null;
    	// Lot text longer than 24 characters is split on whitespace. The first token is the lot,
    	// and tokens two and three, joined by one space, are parsed by Timestamp.valueOf; with
    	// fewer tokens the split index fails. getDataForMagArt cuts the same text at 24 characters
    	// instead.
    	if(data.kontigent.length()>24) // za lover imam i vreme prijema
    	{
    		kontigent = data.kontigent.split("\\s+")[0];
			tsPrijema = Timestamp.valueOf(data.kontigent.split("\\s+")[1]+" "+data.kontigent.split("\\s+")[2]);
    	}
    	else
    	{
    		kontigent = data.kontigent;
    		tsPrijema = data.ts_proizvodnja;
    	}
    	
    	// OS_RB takes the input price from Osnovna_sredstvaTable.getSadasnjaVrednostOS and SI_RB
    	// from Sitan_inventarTable.getCenaSI, both for veza_izdatnica. Every other type first
    	// reads the warehouse entry matching the issuing warehouse, article, lot, reception time,
    	// position and batch fields; that entry supplies nabcena for the NABAVNA_CENA case.
    	if(data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB.getValue())) // RB-OS
    	{
    		try 
    		{
				cenaUlaz = Osnovna_sredstvaTable.getSadasnjaVrednostOS(td,conn,data.veza_izdatnica);
			} 
    		catch (Exception ex)
			{AL.logException(ex,"Magart_pc.ozvanicenjeDokumenta",0,false);}
    	}
    	else if(data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB.getValue())) // RB-SI
    		cenaUlaz = Sitan_inventarTable.getCenaSI(td,conn,data.veza_izdatnica);
    	else
    	{
    		muit.readPrijem(mtIzlaz.data.sifra, sifraArtikla, kontigent, tsPrijema, data.pozicija,
        			false, data.za_upotrebu,data.datproiz,data.datvazido,data.smena);

    		// When tip_prenosa contains MP_, codes not starting with G take the issuing
    		// warehouse's average price.
    		if(data.tip_prenosa.contains("MP_")) // GP i MR
    		{
    			// A code starting with G selects planned price, as in the later branches.
    			if(data.sifra.startsWith("G")) // GP
    				cenaUlaz = new NorverioDFP(acft.data.plancena);
    			else // MR
    				cenaUlaz = proscenaIzlaz;
    		}
    		else if(data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.visak.getValue()))// oblast = visak
    		{ 
    			// In the visak area a MALOPRODAJA warehouse uses mpcena. Otherwise the first
    			// letter of sifra decides, and a code starting with none of G, A, M or R keeps the
    			// zero price.
    			if(mtIzlaz.data.tipmag.equals(MagacinTable.TipMagEnum.MALOPRODAJA)) //mpcena
    				cenaUlaz = acft.data.mpcena;
    			else
    			{
    				if(data.sifra.startsWith("G")) // plcena
    					cenaUlaz = acft.data.plancena;
    				else if(data.sifra.startsWith("A") || data.sifra.startsWith("M") // poslednja nabavna cena
							|| data.sifra.startsWith("R"))
					{
						try
						{
							Date datDok=null;
							// datumIzlaza is compared with the Data default date as text. A match
							// means no date was given, so the current date from NorverioDate
							// becomes the upper bound.
							if(datumIzlaza.toString().equals("1900-01-01")) // datum nije zadat, uzima se danasnji
								datDok = new Date(new NorverioDate().getTime());
							else
								datDok = datumIzlaza;
							
							// Takes the cena of the newest non-cancelled domestic receipt row for
							// the article dated up to datDok whose brojdok contains -code- of the
							// issuing warehouse, sorting by highest brojdok first. Without any
							// such row, the company sale price is used.
							String sql = String.format("SELECT cena, datdok FROM %s.dpr_domaci_prijem_stavka "
									+ "WHERE artikal=? AND datdok<=? AND brojdok ilike (?) "
									+ "AND aktivan AND vazeci AND NOT storno ORDER BY brojdok DESC",
									td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
							ResultSet rset = AL.executePreparedQuery(conn, sql, data.sifra,
									datDok, "%-" + mtIzlaz.data.sifra + "-%");
							if(rset.next())
								cenaUlaz = new NorverioDFP(rset.getBigDecimal("cena"));
							else
								cenaUlaz = acft.data.prodcena;
						} 
						catch (Exception ex)
						{AL.logException(ex,"MedjumagacinskiPrenosTab.getCene 1",0);}
					}
    			}
    		}
    		else if(data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())
    				|| data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.otpis.getValue())
    				|| data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.skart.getValue()))
    		{
				// manjak, otpis and skart follow the same warehouse-type and first-letter rules as
				// visak. The difference is that A, M and R take the issuing warehouse's average
				// price instead of a receipt price.
				if(mtIzlaz.data.tipmag.equals(MagacinTable.TipMagEnum.MALOPRODAJA))
					cenaUlaz = acft.data.mpcena;
				else
				{
					if(data.sifra.startsWith("G")) // plcena
						cenaUlaz = acft.data.plancena;
					else if(data.sifra.startsWith("A") || data.sifra.startsWith("M") // prosecna cena
							|| data.sifra.startsWith("R"))
						cenaUlaz = proscenaIzlaz;
				}
    		}
    		else
    		{
				// All other areas choose the price by the issuing warehouse's tipzal value; a
				// value not matched here keeps the zero price.
				if(mtIzlaz.data.tipzal.getValue().equals("MALOPRODAJNA_CENA")) //mpcena
					cenaUlaz = new NorverioDFP(acft.data.mpcena);
				else 
				{
					if(mtIzlaz.data.tipzal.getValue().equals("NABAVNA_CENA"))	// poslednja nabavna cena
						cenaUlaz = muit.data.nabcena;
					else if(mtIzlaz.data.tipzal.getValue().equals("PLANSKA_CENA")) // plcena
						cenaUlaz = new NorverioDFP(acft.data.plancena);
					else if(mtIzlaz.data.tipzal.getValue().equals("PRODAJNA_CENA")) // prodcena
						cenaUlaz = new NorverioDFP(acft.data.prodcena);
					else if(mtIzlaz.data.tipzal.getValue().equals("PROSECNA_CENA")) // PC
						cenaUlaz = proscenaIzlaz;
				}
    		}
    	}
    	
    	try
        {
            // MP_GP prices at plancena and MP_RB at the average price, whatever cenaUlaz holds;
            // every other type uses cenaUlaz. For example, kolicina 4 and cenaUlaz 2.5 give iznos
            // 10. A failure is logged and leaves iznos unchanged.
            if(data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.MP_GP.getValue())) // GP mpcena->plcena
            	data.iznos = acft.data.plancena.multiply(data.kolicina);
            else if(data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.MP_RB.getValue()))
            {
            	data.iznos = proscenaIzlaz.multiply(data.kolicina);
            }
            else
            	data.iznos = cenaUlaz.multiply(data.kolicina);
        }
        catch(Exception ex)
        {AL.logException(ex,"Mmp_medjumagacinski_prijem_stavkaTable.azurirajIznos",0);}
    }
    
    /**
     * Vrsi pretragu po sifri i rednom broju
     * na osnovu kog popunjava atribute objekta
     * @param brojDok brojDok
     * @throws SQLException
     */
    public void getMMPSForSifra(String brojDok, int rb) throws Exception {
        // Only active rows count here; validity is not checked.
        String sqlQuery = String.format(

                "SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan and brojdok = ? and rb = ?", sema
                );
        
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, brojDok, rb);

        try {
            // Only the first matching row is copied. No match raises SQLException with state
            // notfnd, which is rethrown after the finally block closes the result set.
            if (!rset.next())  
                throw new SQLException("Nepostoji mmp_medjumagacinski_prijem_stavka '" + brojDok +"' pod rednim brojem'"+ rb + "'", "notfnd");

            rsToData(rset);
        } catch (Exception ex) {
            throw ex;
        } finally {
        	AL.closeResultSet(rset);
        }
    }
    
    /**
     * Vrsi pretragu po svim stavkama odredjenog dokumeta
     * @param brojdok brojdok
     * @return hashMapArtSmena key: artikal_datvazido, vrednost: kolicina
     * @throws Exception
     */
    public HashMap<String, NorverioDFP> getSumArtikalSmenaDatvazido(String brojdok) throws Exception {
    	HashMap<String, NorverioDFP> artikliMap = new HashMap<String, NorverioDFP>();
    	
    	// Sums kolicina over the document's active rows that are not yet valid, giving one sum per
    	// article and expiry date.
    	String sqlQuery = String.format(

                "SELECT sifra, datvazido, sum(kolicina) as kolicina FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan AND NOT vazeci AND brojdok = ? GROUP BY sifra, datvazido", sema
                );
    	ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, brojdok);
    	
    	while(rset.next()) {
    		// The key is sifra, an underscore, then datvazido as text from getString, and a NULL
    		// date becomes the text null. GROUP BY yields each pair once, so no key is
    		// overwritten.
    		String key = rset.getString("sifra")+"_"+rset.getString("datvazido");
    		NorverioDFP value = new NorverioDFP(rset.getBigDecimal("kolicina"));
    		artikliMap.put(key, value);
    	}
		return artikliMap;
    }
    
    /**
     * 
     * @param brojDok brojDok
     * @return lista aktivnih i vazecih MMP stavki dokumenta za artikal
     * @throws Exception
     */
    public static ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> getMMPStavkeForSifraArtikal(NorverioTaskData td, String brojDok, String artikal) throws Exception {
        // Static; the schema comes from td rather than an instance's sema. Unlike
        // getMMPStavkeForBrojdok it reads active and valid rows, with no ORDER BY.
        String sqlQuery = String.format(

                "SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan and vazeci and brojdok = ? and sifra = ?",
                td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
        
        ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> lista = new ArrayList<Mmp_medjumagacinski_prijem_stavkaTable>();
        
        ResultSet rset = AL.executePreparedQuery(td.getConn(), sqlQuery, brojDok, artikal);

        try {
        	while (rset.next()) {
        		// Each row gets its own instance, so each rsToData call reads metadata again for
        		// that new instance. The list order is whatever the database returns.
        		Mmp_medjumagacinski_prijem_stavkaTable stavka = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(),
        				td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
        		stavka.rsToData(rset);
        		
        		lista.add(stavka);
        	}
        	return lista;
        } catch (Exception ex) {
            throw ex;
        } finally {
        	AL.closeResultSet(rset);
        }
    }

    /**
     * Vrsi pretragu po rednom broju vezane stavke PRN prenosa
     * na osnovu kog popunjava atribute objekta
     * @param brojDok brojDok
     * @throws SQLException
     */
    public void getMMPSForMmiIRb(String brojDok, int rb) throws Exception {
        // Same as getMMPSForSifra, but it matches the linked document number in veza_izdatnica, so
        // it finds the receipt row linked to an issue row with the same rb.
        String sqlQuery = String.format(

                "SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan and veza_izdatnica = ? and rb = ?", sema
                );
        
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, brojDok, rb);

        try {
            if (!rset.next())  
                throw new SQLException("Nepostoji mmp_medjumagacinski_prijem_stavka '" + brojDok +"' pod rednim brojem'"+ rb + "'", "notfnd");

            rsToData(rset);
        } catch (Exception ex) {
            throw ex;
        } finally {
        	AL.closeResultSet(rset);
        }
    }
    
    public static boolean dozvoljenObracunPC(NorverioTaskData td, String brojdok, String artikal) {
    	// The table name comes from the enum value and the schema from td.
    	String sql = String.format(
    			"select * from %s.%s where aktivan and vazeci and brojdok = ? and sifra = ? ",
    			td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA), NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue());
    	ResultSet rs = null;
    	try {
    		rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
    		// Rows are checked in database order, and the first decisive row wins. A visak row
    		// returns true at once. A positive-quantity row whose linked issue row has an empty
    		// info_pc returns false at once.
    		while (rs.next()) {
    			Mmp_medjumagacinski_prijem_stavkaTable stavka = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(),
    					td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
    			stavka.rsToData(rs);
    			if (stavka.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.visak.getValue())) {
    				return true;
    			}
    			if (stavka.data.kolicina.greaterThan(NorverioDFP.NULA)) {
    				// A linked number containing MMI is read as an issue row by linked number and
    				// rb; anything else is read as a PRN row.
    				if(stavka.data.veza_izdatnica.contains("MMI")) {
    					Mmi_medjumagacinski_izlaz_stavkaTable mmiStavka = new Mmi_medjumagacinski_izlaz_stavkaTable(
        						td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
        				mmiStavka.getMmiStavkaForBrojdokRb(stavka.data.veza_izdatnica,
        						stavka.data.rb);
        				if (mmiStavka.data.info_pc.isEmpty()) {
        					return false;
        				}
    				}else {
    					Prn_prenos_stavkaTable stavkaPRN = new Prn_prenos_stavkaTable(
        						td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
        				stavkaPRN.getMmiStavkaForBrojdokRb(stavka.data.veza_izdatnica,
        						stavka.data.rb);
        				if (stavkaPRN.data.info_pc.isEmpty()) {
        					return false;
        				}
    				}					
				}

    		}
    	}
    	catch (Exception ex) {
    		// Any exception, including a missing linked row, makes the answer false.
    		return false;
    	} finally {
    		AL.closeResultSet(rs);
    	}
    	// The result is true when there are no rows, when all rows have zero or negative quantity,
    	// or when every linked row is already stamped.
    	return true;
    }
    
    /**
     * Static; brisanje chooses between clearing the calculation and running it. Both paths read
     * the document's active, valid rows for the article, write each one again through insertData,
     * and then update Magart_pc for the warehouse given by CommonDocs.getMagacinDoc(brojdok).
     */
    public static StavkaZaObracun obracunMMP(NorverioTaskData td, String brojdok, String artikal,
			String brojDokPokrenuoOPC, String korisnik, String host, boolean brisanje) throws Exception {
    	if(brisanje) {
    		StavkaZaObracun retStr = null;
    		
    		// The document's total quantity for the article decides the per-row work. At zero or
    		// below, the linked source document is also read.
    		NorverioDFP novaKolicina= getKolicinaZaObracunPC(td, brojdok,  artikal);
    		
    		ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> listaStavki = getMMPStavkeForSifraArtikal(td, brojdok,
    				artikal);
    		
    		for (Mmp_medjumagacinski_prijem_stavkaTable stavka : listaStavki) {
    			// Clearing always empties info_pc. Only when the total is zero or below does it
    			// also read the linked issue row and its header. The first such row fills retStr
    			// with its date, sifra, warehouse and commit number.
    			if(novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
    				// Brisem sva PC iz dokumenta
    				stavka.data.info_pc = "";
    				
    				stavka.insertData();
    				
    				AL.logInfo(String.format(
    						"OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d",
    						stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
    				
    				if(stavka.data.veza_izdatnica.contains("-MMI-")) { // ovo ide u MMI
        				Mmi_medjumagacinski_izlaz_stavkaTable stavkaMMI = new Mmi_medjumagacinski_izlaz_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
        				stavkaMMI.getMmiStavkaForBrojdokRb(stavka.data.veza_izdatnica, stavka.data.rb);
        				Mmi_medjumagacinski_izlazTable mmiTable = new Mmi_medjumagacinski_izlazTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
            			mmiTable.getMMIForSifra(stavkaMMI.data.brojdok);
            			
            			if(retStr==null) retStr = new StavkaZaObracun("", stavkaMMI.data.datdok, stavkaMMI.data.sifra, CommonDocs.getMagacinDoc(stavkaMMI.data.brojdok), mmiTable.data.commit_number);
    				} else {
    					Prn_prenos_stavkaTable stavkaPRN = new Prn_prenos_stavkaTable(td.getConn(),
        						td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
        				stavkaPRN.getMmiStavkaForBrojdokRb(stavka.data.veza_izdatnica, stavka.data.rb);
        				Prn_prenosTable prnTable = new Prn_prenosTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS));
            			prnTable.getMMIForSifra(stavkaPRN.data.brojdok);
            			
            			if(retStr==null) retStr = new StavkaZaObracun("", stavkaPRN.data.datdok, stavkaPRN.data.sifra, CommonDocs.getMagacinDoc(stavkaPRN.data.brojdok), prnTable.data.commit_number);
    				}
    			}else {
    				// Resetujem PC
    				stavka.data.info_pc = "";
    				
    				stavka.insertData();
    				
    				AL.logInfo(String.format(
    						"OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d",
    						stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
    			}
    		}
    		// Magart_pc
			Magart_pcTable.obrisiInfoPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
			// Before this return, Magart_pc clears its own info_pc for the warehouse and article.
			// retStr stays null when the total is positive or when no rows exist.
			return retStr;
    	} else {
    		StavkaZaObracun retStr = null;
    	
    		// Inputs are the warehouse's last average price and stock quantity from Magart_pc,
    		// plus this document's summed quantity for the article.
    		NorverioDFP poslednjaPC = Magart_pcTable.getPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
    		NorverioDFP novaPC = NorverioDFP.NULA;
    		NorverioDFP novaKolicina = getKolicinaZaObracunPC(td, brojdok,  artikal);
    		NorverioDFP prethodnaKolicina = Magart_pcTable.getPCkolicina(td, CommonDocs.getMagacinDoc(brojdok),  artikal);
    		NorverioDFP promenaKolicine = novaKolicina;
    		// At a total of zero or below the average is not recomputed, and the last price is
    		// kept.
    		if(novaKolicina.lessThanEqual(NorverioDFP.NULA))
    			novaPC=poslednjaPC;
    		else {
    			// Weighted average: previous stock value plus the absolute document value, divided
    			// by the absolute document quantity plus the previous quantity. For 10 in stock at
    			// 5 (value 50) and a receipt of 5 worth 30, this gives (30 + 50) / (5 + 10) = 80 /
    			// 15, about 5.33.
    			NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);
    			NorverioDFP novaVrednost = getVrednostZaObracunPC(td, brojdok, artikal).abs();
    			
    			novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.abs().add(prethodnaKolicina));
    		}
    		
    		ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> listaStavki = getMMPStavkeForSifraArtikal(td, brojdok,
    				artikal);
    		
    		// One timestamp is taken before the loop, so every row in this run gets the same
    		// info_pc text.
    		Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
    		
    		String lastInfoPC = "";
    		
    		for (Mmp_medjumagacinski_prijem_stavkaTable stavka : listaStavki) {
    			// At a total of zero or below, the kept price is pushed down. Each row's cena and
    			// iznos are recalculated, and the MMP header total is rebuilt from its rows. The
    			// linked issue row and its header get the same price and a rebuilt total.
    			if(novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
    				stavka.data.proscena = novaPC;
    				stavka.data.cena = novaPC;
    				stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
    				
    				stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik,
							host);
    				lastInfoPC=stavka.data.info_pc;
    				
    				stavka.insertData();
    				
    				AL.logInfo(String.format(
    						"OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s",
    						stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));
    				
    				// MMP
        			Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
        			// The header is reloaded and saved once per row, so with several rows it is
        			// rebuilt several times; the last save reflects every row already written.
        			mmpTable.getMMPForSifra(stavka.data.brojdok);
        			mmpTable.data.iznos = mmpTable.getSumaIznosaStavki(td);
        			mmpTable.insertData();

        			// Vadim za insert u MMI
    				if(stavka.data.veza_izdatnica.contains("-MMI-")) { // ovo ide u MMI
        				Mmi_medjumagacinski_izlaz_stavkaTable stavkaMMI = new Mmi_medjumagacinski_izlaz_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
        				stavkaMMI.getMmiStavkaForBrojdokRb(stavka.data.veza_izdatnica, stavka.data.rb);
        				
        				stavkaMMI.data.cena = novaPC;
        				stavkaMMI.data.iznos = stavkaMMI.data.kolicina.multiply(stavkaMMI.data.cena);
        				
        				stavkaMMI.insertData();
        				
        				Mmi_medjumagacinski_izlazTable mmiTable = new Mmi_medjumagacinski_izlazTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
            			mmiTable.getMMIForSifra(stavkaMMI.data.brojdok);
            			mmiTable.data.iznos = mmiTable.getSumaIznosaStavki(td);
            			mmiTable.insertData();

            			// In this path retStr carries no date and a 0 commit number, unlike in the
            			// clearing path.
            			if(retStr==null) retStr = new StavkaZaObracun("", null, stavkaMMI.data.sifra, CommonDocs.getMagacinDoc(stavkaMMI.data.brojdok), 0L);
    				} else {
    					Prn_prenos_stavkaTable stavkaPRN = new Prn_prenos_stavkaTable(td.getConn(),
        						td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
        				stavkaPRN.getMmiStavkaForBrojdokRb(stavka.data.veza_izdatnica, stavka.data.rb);
        				
        				stavkaPRN.data.cena = novaPC;
        				stavkaPRN.data.iznos = stavkaPRN.data.kolicina.multiply(stavkaPRN.data.cena);
        				
        				stavkaPRN.insertData();
        				
        				Prn_prenosTable prnTable = new Prn_prenosTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS));
            			prnTable.getMMIForSifra(stavkaPRN.data.brojdok);
            			prnTable.data.iznos = prnTable.getSumaIznosaStavki(td);
            			prnTable.insertData();

            			if(retStr==null) retStr = new StavkaZaObracun("", null, stavkaPRN.data.sifra, CommonDocs.getMagacinDoc(stavkaPRN.data.brojdok), 0L);
    				}
    			}else {
    				// With a positive total only proscena and info_pc change. cena and iznos stay
    				// as entered, and linked rows are not touched.
    				stavka.data.proscena = novaPC;
    				stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik,
							host);
    				lastInfoPC=stavka.data.info_pc;
    				
    				stavka.insertData();
    				
    				AL.logInfo(String.format(
    						"OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s",
    						stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));
    			}
    		}
    		// Magart_pc
    		Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, lastInfoPC, novaPC, prethodnaKolicina.add(promenaKolicine));
    		// Before this return, Magart_pc receives novaPC, lastInfoPC (empty when no rows were
    		// found) and the quantity prethodnaKolicina plus novaKolicina, for example 10 + 5 =
    		// 15, or 10 + (-3) = 7 for a negative total.
    		return retStr;
    	}
	}
    
    public static NorverioDFP getKolicinaZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
    	// Sums kolicina over the document's active, valid rows for the article. An aggregate
    	// without GROUP BY returns one row, so the NULA fallback below is reached only if no row
    	// comes back at all.
    	String sql = String.format(
    			"select sum(kolicina) as kolicina from %s.%s where aktivan and vazeci and brojdok = ? and sifra = ? ",
    			td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA), NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue());
    	ResultSet rs = null;
    	try {
    		rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
    		if (rs.next()) {
    			// A new NorverioDFP is returned in both cases, so callers never hold the shared
    			// NULA instance.
    			return new NorverioDFP(rs.getBigDecimal("kolicina"));
    		}
    		return new NorverioDFP(NorverioDFP.NULA);
    	}
    	catch (Exception e) {
    		throw e;
    	}
	}
    
    public static NorverioDFP getVrednostZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
    	// Uses the same filter as getKolicinaZaObracunPC but sums iznos; obracunMMP takes its
    	// absolute value as the document's share of the weighted average.
    	String sql = String.format(
    			"select sum(iznos) as vrednost from %s.%s where aktivan and vazeci and brojdok = ? and sifra = ? ",
    			td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA), NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue());
    	ResultSet rs = null;
    	try {
    		rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
    		if (rs.next()) {
    			return new NorverioDFP(rs.getBigDecimal("vrednost"));
    		}
    		return new NorverioDFP(NorverioDFP.NULA);
    	}
    	catch (Exception e) {
    		throw e;
    	}
	}
    
    /**
     * Vraca sve aktivne, nevazece stavke dokumenta poredjane po rednom broju
     * @param brojDok brojDok
     * @throws SQLException
     */
    public ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> getMMPStavkeForBrojdok(String brojDok) throws Exception {
        // Reads active rows that are not yet valid, sorted by rb; each new instance shares this
        // instance's conn and sema.
        String sqlQuery = String.format(

                "SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan and not vazeci and brojdok = ? order by rb",
                sema);
        
        ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> lista = new ArrayList<Mmp_medjumagacinski_prijem_stavkaTable>();
        
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, brojDok);

        try {
        	while (rset.next()) {
        		Mmp_medjumagacinski_prijem_stavkaTable stavka = new Mmp_medjumagacinski_prijem_stavkaTable(conn,sema);
        		stavka.rsToData(rset);
        		
        		lista.add(stavka);
        	}
        	return lista;
        } catch (Exception ex) {
            throw ex;
        } finally {
        	AL.closeResultSet(rset);
        }
    }
    
    public void getJednaStavkaZaArtikal(NorverioTaskData td, String brojdok, String artikal) throws Exception {
    	// Looks only at rows that are neither active nor valid. Without ORDER BY, the database
    	// decides which of several matching rows LIMIT 1 returns.
    	String sql = String.format(
    			"select * from %s.mmp_medjumagacinski_prijem_stavka where NOT aktivan and NOT vazeci and brojdok = ? and sifra = ? LIMIT 1",
    			td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
    	ResultSet rs1 = null;
    	try {
    		rs1 = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
    		// No match raises SQLException with state notfnd; otherwise the row is copied into
    		// this instance's data.
    		if (!rs1.next())  
    			throw new SQLException("U dokumentu '" + brojdok +"' za artikal'"+ artikal + "' ne postoji ni jedna stavka!", "notfnd");
    		rsToData(rs1);
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }

    /**
     * Fixed answers for NorverioTable: -1 for the code length, and alphanumeric as the only code
     * kind reported true.
     */
    public int getSifraLength() { return -1; }
    public boolean isNumeric() { return false; }
    public boolean isAlpha() { return false; }
    public boolean isAlphaNumeric() { return true; }
}
