/*
 * Maps one row of the artikli_cene_kupac table, in the schema given at construction, between the
 * database and the public Data holder. rsToData caches the ResultSet's column labels and copies
 * each recognised column into Data. getStavkaForID queries by id and passes the first row to
 * rsToData. insertData sends Data through a stored function and returns the id it yields, and
 * toString lists the fields in the last read's column order. TipCenovnikaEnum converts between its
 * two constants and their label strings.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Artikli_cene_kupacTable implements NorverioTable {

    /**
     * Every field starts non-null: akcija and artikal_na_akciji start true and datum_azuriranja
     * starts at 1900-01-01. rsToData copies SQL NULL through as null for the String, Timestamp and
     * Date fields.
     */
    public class Data {
      
      public long        id = 0;                               //id 
      public String      sifra ="" ;                           //sifra 
      public String      ugovor ="" ;                           //ugovor 
      public String      isokod ="" ;                           //isokod 
      public String      kupac ="" ;                           //kupac 
      public String      valuta ="" ;                           //valuta 
      public Timestamp   tscene = new Timestamp(0);            //tscene 
      public NorverioDFP    prodcena  = new NorverioDFP("0");         //prodcena 
      public NorverioDFP    rabat  = new NorverioDFP("0");         //rabat 
      public NorverioDFP    kol  = new NorverioDFP("0");         //kol 
      public boolean     vazeci = true;                        //vazeci 
      public String      slike = "";                            //slike 
      public String      zvuk = "";                             //zvuk 
      public String      video = "";                            //video 
      /**
       * Defaults to the JVM's user.name property. The constructor then tries to replace it with
       * the user held by the main field tekucagrupa.
       */
      public String      username  = USER_NAME;                //username 
      public Timestamp   ts = new Timestamp(0);                //ts 
      public String      host = "";                            //host 
      public boolean     aktivan = true;                       //aktivan 
      public String      tip_cenovnika = "";                   //tip cenovnika
      public boolean     akcija = true;                        //akcija ukljuceno/iskljuceno
      /**
       * This is java.sql.Date rather than Timestamp, so rsToData reads it with getDate and
       * insertData binds it with setDate.
       */
      public Date        datum_azuriranja = Date.valueOf("1900-01-01"); //datum azuriranja akcije
      public boolean     artikal_na_akciji = true;
      public NorverioDFP    akcija_popust = new NorverioDFP(0.00);   //iznos popusta

    };
 
    /**
     * The single mutable row that reads fill in place and insertData sends.
     */
    public Data        data;
    
    private Connection conn;
    /**
     * The ResultSet the cached labels came from. It is compared by identity to decide whether
     * colName is still valid.
     */
    private ResultSet rs = null;
    private String sema;
    
    /**
     * Column labels of the last result set read. The array stays null until a successful rsToData,
     * and toString returns an empty string while it is null.
     */
    public  String  colName[] = null;
    public  int     colType[] = null;
    
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Only stores the connection and schema. The schema is later written into query text and
     * passed as the first insert argument.
     */
    public Artikli_cene_kupacTable(Connection conn, String sema)
    { 
    	data = new Data(); 
    	this.conn = conn;
    	this.sema = sema;
    	dataClass = Data.class;
    	
    	// Any Throwable is ignored, including a null or differently typed main field, leaving the
    	// user.name default in place.
    	try{
    		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    		data.username = agi.getImeKorisnika();
    	}
    	catch(Throwable t){
    		;
    	}
    }

    /**
     * Each constant carries the label that getValue returns.
     */
    public enum TipCenovnikaEnum { PO_JM("Po jedinici mere"), PO_KOM("Po komadu");
	  
		/**
		 * Requires an exact, case-sensitive match on the label. Null or any other text, such as
		 * "po komadu", returns null rather than throwing.
		 */
		public static TipCenovnikaEnum getEnum(String ime){
			if (ime == null) return null;
			if (ime.equals("Po jedinici mere")) return PO_JM;
			if (ime.equals("Po komadu")) return PO_KOM;
			return null; 
		}
		
		/**
		 * Returns the labels in declaration order, here {"Po jedinici mere", "Po komadu"},
		 * building a new array on every call.
		 */
		public static String[] sValues(){ 
			TipCenovnikaEnum[] tfEnum = TipCenovnikaEnum.values();
			String[] result = new String[tfEnum.length];
			int cnt = 0;	 
			for(TipCenovnikaEnum tf : tfEnum){
				result[cnt++] = tf.getValue();
			}
			return result;
		}
	
	  TipCenovnikaEnum(String val){
		  this.val = val;
	  }

	  private final String val;
	  public String getValue(){ return val; }
 };
    
    /**
     * Copies the row rs is positioned on into data, so the caller must call next() first. Metadata
     * is read again only when nothing is cached or a different ResultSet object is passed.
     * Successive rows of one result set therefore reuse the labels.
     */
    public void rsToData(ResultSet rs) throws SQLException
    { 
    	int cols ;
        
        if (colName==null || this.rs != rs) {

            try {
                ResultSetMetaData rsmd =  rs.getMetaData();
                
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName=null;
                colType=null;
            }
        }
    	
    	try
    	{
    		cols = colName.length;
    		// JDBC columns are 1-based and colName is 0-based, hence i-1. Example: with labels
    		// [kupac, akcija_popust], column 1 fills data.kupac and column 2 is wrapped in a new
    		// NorverioDFP for data.akcija_popust. Any other label is skipped.
    		for (int i = 1; i<= cols; i++) {
    			String cn = colName[i-1];
    			if (cn.equals("id")) { data.id =  rs.getLong(i); }
    			else if (cn.equals("sifra")) { data.sifra =  rs.getString(i); }
    			else if (cn.equals("ugovor")) { data.ugovor =  rs.getString(i); }
    			else if (cn.equals("isokod")) { data.isokod =  rs.getString(i); }
    			else if (cn.equals("kupac")) { data.kupac =  rs.getString(i); }
    			else if (cn.equals("valuta")) { data.valuta =  rs.getString(i); }
    			else if (cn.equals("tscene")) { data.tscene =  rs.getTimestamp(i); }
    			else if (cn.equals("prodcena")) { data.prodcena = new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("rabat")) { data.rabat = new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("kol")) { data.kol = new NorverioDFP(rs.getBigDecimal(i)); }
    			else if (cn.equals("vazeci")) { data.vazeci =  rs.getBoolean(i); }
    			else if (cn.equals("slike")) { data.slike =  rs.getString(i); }
    			else if (cn.equals("zvuk")) { data.zvuk =  rs.getString(i); }
    			else if (cn.equals("video")) { data.video =  rs.getString(i); }
    			else if (cn.equals("username")) { data.username =  rs.getString(i); }
    			else if (cn.equals("ts")) { data.ts =  rs.getTimestamp(i); }
    			else if (cn.equals("host")) { data.host =  rs.getString(i); }
    			else if (cn.equals("aktivan")) { data.aktivan =  rs.getBoolean(i); }
    			else if (cn.equals("tip_cenovnika")) { data.tip_cenovnika =  rs.getString(i); }
    			else if (cn.equals("akcija")) { data.akcija =  rs.getBoolean(i); } // ukljuceno/iskljuceno akcija
    			else if (cn.equals("datum_azuriranja")) { data.datum_azuriranja =  rs.getDate(i); } //datum azuriranja akcije
    			else if (cn.equals("artikal_na_akciji")) { data.artikal_na_akciji =  rs.getBoolean(i); }
    			else if (cn.equals("akcija_popust")) { data.akcija_popust =  new NorverioDFP(rs.getBigDecimal(i)); }  		
    		}
    	} catch (SQLException ex) {
    		throw ex;
    	}
        
	}

    /**
     * Calls norverio.artikli_cene_kupac_insert with the schema and the row's fields and returns
     * the BIGINT it yields. data.id is not updated.
     */
    public long insertData()  throws SQLException
    {
    	CallableStatement insProc = null;
    	long id = 0;
        try
        {
        	// Parameter 1 is the function result. The 23 placeholders are parameters 2 to 24,
        	// bound strictly in this order, so a new column means editing the string and every
        	// later index.
        	insProc = conn.prepareCall("{? = call norverio.artikli_cene_kupac_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        	insProc.registerOutParameter(1, Types.BIGINT);
        	
        	insProc.setString(2, sema);
        	insProc.setString(3,	data.sifra); 
        	insProc.setString(4,	data.ugovor); 
        	insProc.setString(5,	data.isokod); 
        	insProc.setString(6,	data.kupac); 
        	insProc.setString(7,	data.valuta); 
            insProc.setTimestamp(8,	data.tscene); 
            insProc.setBigDecimal(9,	data.prodcena.BigDecimalValue()); 
            insProc.setBigDecimal(10,	data.rabat.BigDecimalValue()); 
            insProc.setBigDecimal(11,	data.kol.BigDecimalValue()); 
            insProc.setBoolean(12,	data.vazeci); 
            insProc.setString(13,	data.slike); 
            insProc.setString(14,	data.zvuk); 
            insProc.setString(15,	data.video); 
            insProc.setString(16,	data.username); 
            // This slot sits between username and host and is bound to the constant 0, so data.ts
            // is not sent.
            insProc.setLong(17,	0); 
            insProc.setString(18,	data.host); 
            insProc.setBoolean(19,	data.aktivan); 
			insProc.setString(20, data.tip_cenovnika);
            insProc.setBoolean(21,	data.akcija); 
            // Sent as a date only, with no time part.
            insProc.setDate(22,     data.datum_azuriranja);
            insProc.setBoolean(23,	data.artikal_na_akciji); 
            insProc.setBigDecimal(24,	data.akcija_popust.BigDecimalValue()); 

            insProc.execute();
            
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally { 
        	// Closed on both paths. An SQLException from close propagates to the caller.
        	if (insProc != null) insProc.close();  
        	insProc = null;
        }
    	return id;
    }	
	
	
	
    /**
     * Builds "label=value " pairs in the cached column order, ending with a newline. Example:
     * labels kupac and akcija holding K1 and true give "kupac=K1 akcija=true " followed by a
     * newline. Labels without a branch print an empty value.
     */
    public String toString()
    { 
    	if (colName==null) return "";
    	StringBuffer sb = new StringBuffer();
    	String[] colName= this.colName;
    	for(int i=0; i< colName.length; i++) {
    		String cn = colName[i];
    		String v = "";
    		if (cn.equals("id")) 	{ v = String.valueOf(data.id);  }
        	else if (cn.equals("sifra")) 	{ v = data.sifra;   }
        	else if (cn.equals("ugovor")) 	{ v = data.ugovor;  }        	
        	else if (cn.equals("isokod")) 	{ v = data.isokod;   }
        	else if (cn.equals("kupac")) 	{ v = data.kupac;   }
        	else if (cn.equals("valuta")) 	{ v = data.valuta;   }
        	else if (cn.equals("tscene")) 	{ v = data.tscene.toString();   }
        	else if (cn.equals("prodcena")) 	{ v = data.prodcena.toString(); }
        	else if (cn.equals("rabat")) 	{ v = data.rabat.toString(); }
        	else if (cn.equals("kol")) 	{ v = data.kol.toString(); }
        	else if (cn.equals("vazeci")) 	{ v = String.valueOf(data.vazeci); }
        	else if (cn.equals("slike")) 	{ v = data.slike; }
        	else if (cn.equals("zvuk")) 	{ v = data.zvuk; }
        	else if (cn.equals("video")) 	{ v = data.video; }
        	else if (cn.equals("username")) 	{ v = data.username; }
        	else if (cn.equals("ts")) 	{ v = data.ts.toString(); }
        	else if (cn.equals("host")) 	{ v = data.host; }
        	else if (cn.equals("aktivan")) 	{ v = String.valueOf(data.aktivan); }
        	else if (cn.equals("tip_cenovnika")) 	{ v = data.tip_cenovnika; }
			else if (cn.equals("akcija")) 	{ v = String.valueOf(data.akcija); }
			else if (cn.equals("datum_azuriranja")) 	{ v = data.datum_azuriranja.toString();  }
			else if (cn.equals("artikal_na_akciji")){ v = String.valueOf(data.artikal_na_akciji); }
			else if (cn.equals("akcija_popust"))	{ v = data.akcija_popust.toString();  }

        	
    		sb.append(cn+"="+v+" ");
    	}
    	sb.append("\n");
    	return sb.toString();
    		
    }


    /**
     * Loads the aktivan row with this id into data. If no row matches, data keeps its previous
     * contents. Query errors are passed to AL.logException instead of being thrown.
     */
    public void getStavkaForID(long id)
    {
        String sqlQuery = String.format("SELECT * FROM  %s.artikli_cene_kupac WHERE aktivan and id=%d",sema,id);
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            stmt =  conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) rsToData(rset);
        }
        catch(SQLException e)
        {
           AL.logException(e);
        }
        finally
        {
            // Close failures here are logged through AL.logException rather than silently ignored.
            try
            {
                if (rset != null) rset.close();
                if (stmt != null) stmt.close();
            }
            catch(SQLException e)
            {
                AL.logException(e);
            }
        }
    }

	/**
	 * Sets the username that insertData will send. A later rsToData replaces it if the row has a
	 * username column.
	 */
	@Override
	public void setUsername(String username) {
		data.username = username;
		
	}

	/**
	 * Constant answers that do not depend on the row: -1 here, and only isAlphaNumeric reports
	 * true.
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
}
