/*
 * Maps rows of the osnovna_sredstva table in the schema given as sema onto one mutable Row held in
 * data, writes that Row through a database function, and looks rows up by sifra. rsToData caches
 * the column labels and types of a result set and copies each matching column into data. toString
 * prints data using the same cached labels, so it shows only the columns of the last result set
 * that was read. The lookup methods bind their arguments into a SELECT and hand the first row to
 * rsToData. The static getSadasnjaVrednostOS works apart from any instance and computes the
 * current value of an asset from the base table and its change table.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Osnovna_sredstvaTable implements NorverioTable {
    /**
     * The single record that every method of an instance reads or fills; rsToData overwrites it in
     * place rather than creating a new Row.
     */
    public Row data;
    
    private Connection conn;
    /**
     * The result set that colName and colType were built from; rsToData compares against it by
     * identity to decide whether to read the metadata again.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the last result set read, in column order; null until rsToData succeeds,
     * and toString returns an empty string while it is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads and used as the default username of every new Row.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    
    Class rowClass;
    
    /**
     * Holds one record with non-null defaults: empty strings, zero ids and amounts, the date
     * 1900-01-01, an epoch-zero timestamp and true for every boolean, so insertData can send a Row
     * that was never loaded.
     */
    public class Row {
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public String puni_naziv = "";
		public String napomena = "";
		public String sifra1 = "";
		public String sifra2 = "";
		public String sifra3 = "";
		public String dobavljac = "";
		public long id_dobavljac = 0;
		public String broj_ulaznog_racuna = "";
		public long id_ulazni_racun = 0;
		public Date datum_nabavke = Date.valueOf("1900-01-01");
		public Date datum_evidencije = Date.valueOf("1900-01-01");
		public Date datum_aktiviranja = Date.valueOf("1900-01-01");
		public String oj = "";
		public long id_oj = 0;
		public String prostorija = "";
		public long id_prostorija = 0;
		public String proizvodna_linija = "";
		public long id_proizvodna_linija = 0;
		public String inventarski_broj = "";
		public String konto_sredstva = "";
		public long id_konto_sredstva = 0;
		public String konto_ispravke = "";
		public long id_konto_ispravke = 0;
		public String amortizaciona_grupa = "";
		public long id_amortizaciona_grupa = 0;
		public NorverioDFP nabavna_vrednost = new NorverioDFP(0.00);
		public NorverioDFP ispravka_vrednosti = new NorverioDFP(0.00);
		public Date datum_zadnjeg_obr_rev = Date.valueOf("1900-01-01");
		public Date datum_isknjizenja = Date.valueOf("1900-01-01");
		public boolean zapocet = true;
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String sifra_u_magacinu = "";
		public NorverioDFP vek_upotrebe = new NorverioDFP(0.00);
		public String broj_naloga = "";
    }
    

    /**
     * Creates an empty Row and then tries to replace its username with the user name of the
     * current group from AL. If that lookup throws anything, including a failed cast or a null
     * result, the exception is dropped and the system user.name value stays.
     */
    public Osnovna_sredstvaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        
        this.rowClass = Row.class;
        
    	try {
    		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    		data.username = agi.getImeKorisnika();
    	} catch (Throwable t) {}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again only for the first call or a different ResultSet object, so
        // calling this for each row of one result set reuses the cached labels.
        if (colName == null || this.rs != rs) {
        
           try {
              ResultSetMetaData rsmd = rs.getMetaData();
              int cols = rsmd.getColumnCount();
              colName = new String[cols];
              colType = new int[cols];
              for (int i = 1; i <= cols; i++) {
                 // getColumnLabel returns the alias given with AS when there is one, so a SELECT
                 // that renames a column fills a different field or none.
                 colName[i - 1] = rsmd.getColumnLabel(i);
                 colType[i - 1] = rsmd.getColumnType(i);
              }
              this.rs = rs;
           } catch (SQLException ex) {
              // After a metadata failure both arrays are null, and colName.length below then
              // raises a NullPointerException instead of an SQLException.
              colName = null;
              colType = null;
           }
        }
        
		// Only columns that are present in the result are copied, matched by exact label, so the
		// other fields of data keep their previous or default values. Unknown labels are ignored.
		// A SQL NULL gives 0 or false for numeric and boolean columns, null for strings and dates,
		// and for the NorverioDFP columns it depends on how NorverioDFP handles a null BigDecimal.
		try {
			int cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id")) 
					data.id = rs.getLong(i);
				else
				if (cn.equals("sifra")) 
					data.sifra = rs.getString(i);
				else
				if (cn.equals("naziv")) 
					data.naziv = rs.getString(i);
				else
				if (cn.equals("puni_naziv")) 
					data.puni_naziv = rs.getString(i);
				else
				if (cn.equals("napomena")) 
					data.napomena = rs.getString(i);
				else
				if (cn.equals("sifra1")) 
					data.sifra1 = rs.getString(i);
				else
				if (cn.equals("sifra2")) 
					data.sifra2 = rs.getString(i);
				else
				if (cn.equals("sifra3")) 
					data.sifra3 = rs.getString(i);
				else
				if (cn.equals("dobavljac")) 
					data.dobavljac = rs.getString(i);
				else
				if (cn.equals("id_dobavljac")) 
					data.id_dobavljac = rs.getLong(i);
				else
				if (cn.equals("broj_ulaznog_racuna")) 
					data.broj_ulaznog_racuna = rs.getString(i);
				else
				if (cn.equals("id_ulazni_racun")) 
					data.id_ulazni_racun = rs.getLong(i);
				else
				if (cn.equals("datum_nabavke")) 
					data.datum_nabavke = rs.getDate(i);
				else
				if (cn.equals("datum_evidencije")) 
					data.datum_evidencije = rs.getDate(i);
				else
				if (cn.equals("datum_aktiviranja")) 
					data.datum_aktiviranja = rs.getDate(i);
				else
				if (cn.equals("oj")) 
					data.oj = rs.getString(i);
				else
				if (cn.equals("id_oj")) 
					data.id_oj = rs.getLong(i);
				else
				if (cn.equals("prostorija")) 
					data.prostorija = rs.getString(i);
				else
				if (cn.equals("id_prostorija")) 
					data.id_prostorija = rs.getLong(i);
				else
				if (cn.equals("proizvodna_linija")) 
					data.proizvodna_linija = rs.getString(i);
				else
				if (cn.equals("id_proizvodna_linija")) 
					data.id_proizvodna_linija = rs.getLong(i);
				else
				if (cn.equals("inventarski_broj")) 
					data.inventarski_broj = rs.getString(i);
				else
				if (cn.equals("konto_sredstva")) 
					data.konto_sredstva = rs.getString(i);
				else
				if (cn.equals("id_konto_sredstva")) 
					data.id_konto_sredstva = rs.getLong(i);
				else
				if (cn.equals("konto_ispravke")) 
					data.konto_ispravke = rs.getString(i);
				else
				if (cn.equals("id_konto_ispravke")) 
					data.id_konto_ispravke = rs.getLong(i);
				else
				if (cn.equals("amortizaciona_grupa")) 
					data.amortizaciona_grupa = rs.getString(i);
				else
				if (cn.equals("id_amortizaciona_grupa")) 
					data.id_amortizaciona_grupa = rs.getLong(i);
				else
				if (cn.equals("nabavna_vrednost")) 
					data.nabavna_vrednost = new NorverioDFP(rs.getBigDecimal(i));
				else
				if (cn.equals("ispravka_vrednosti")) 
					data.ispravka_vrednosti = new NorverioDFP(rs.getBigDecimal(i));
				else
				if (cn.equals("datum_zadnjeg_obr_rev")) 
					data.datum_zadnjeg_obr_rev = rs.getDate(i);
				else
				if (cn.equals("datum_isknjizenja")) 
					data.datum_isknjizenja = rs.getDate(i);
				else
				if (cn.equals("zapocet")) 
					data.zapocet = rs.getBoolean(i);
				else
				if (cn.equals("vazeci")) 
					data.vazeci = rs.getBoolean(i);
				else
				if (cn.equals("slike")) 
					data.slike = rs.getString(i);
				else
				if (cn.equals("zvuk")) 
					data.zvuk = rs.getString(i);
				else
				if (cn.equals("video")) 
					data.video = rs.getString(i);
				else
				if (cn.equals("username")) 
					data.username = rs.getString(i);
				else
				if (cn.equals("ts")) 
					data.ts = rs.getTimestamp(i);
				else
				if (cn.equals("host")) 
					data.host = rs.getString(i);
				else
				if (cn.equals("aktivan")) 
					data.aktivan = rs.getBoolean(i);
				else
				if (cn.equals("sifra_u_magacinu")) 
					data.sifra_u_magacinu = rs.getString(i);
				else
				if (cn.equals("vek_upotrebe")) 
					data.vek_upotrebe = new NorverioDFP(rs.getBigDecimal(i));
				else
				if (cn.equals("broj_naloga")) 
					data.broj_naloga = rs.getString(i);
			}
		} catch (SQLException ex) {
			// Rethrows the driver exception unchanged; fields already assigned in this pass keep
			// their new values.
			throw ex;
		}
        
        
    }

    @Override
    public long insertData() throws SQLException {
        // Calls the stored function and returns the id that it reports; data itself is not
        // changed, so data.id stays as it was.
        CallableStatement insProc = null;
        long id = 0;
        
        try {
          
           // The function is always called in the norverio schema, and the target schema travels
           // as its first input argument, sema.
           insProc = conn.prepareCall(
				"{? = call norverio.osnovna_sredstva_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		   
			// Position 1 is the function's return value, so the inputs start at 2. Each setter
			// takes the next position, so adding, removing or reordering a line shifts every later
			// argument and must follow the function's declared argument order.
			int par = 1;
            insProc.registerOutParameter(par++, Types.BIGINT);
			insProc.setString(par++, sema);
			insProc.setString(par++, data.sifra);
			insProc.setString(par++, data.naziv);
			insProc.setString(par++, data.puni_naziv);
			insProc.setString(par++, data.napomena);
			insProc.setString(par++ , data.sifra1);
			insProc.setString(par++ , data.sifra2);
			insProc.setString(par++ , data.sifra3);
			insProc.setString(par++ , data.dobavljac);
			insProc.setLong(par++ , data.id_dobavljac);
			insProc.setString(par++ , data.broj_ulaznog_racuna);
			insProc.setLong(par++ , data.id_ulazni_racun);
			insProc.setDate(par++ , data.datum_nabavke);
			insProc.setDate(par++ , data.datum_evidencije);
			insProc.setDate(par++ , data.datum_aktiviranja);
			insProc.setString(par++ , data.oj);
			insProc.setLong(par++ , data.id_oj);
			insProc.setString(par++ , data.prostorija);
			insProc.setLong(par++ , data.id_prostorija);
			insProc.setString(par++ , data.proizvodna_linija);
			insProc.setLong(par++ , data.id_proizvodna_linija);
			insProc.setString(par++ , data.inventarski_broj);
			insProc.setString(par++ , data.konto_sredstva);
			insProc.setLong(par++ , data.id_konto_sredstva);
			insProc.setString(par++ , data.konto_ispravke);
			insProc.setLong(par++ , data.id_konto_ispravke);
			insProc.setString(par++ , data.amortizaciona_grupa);
			insProc.setLong(par++ , data.id_amortizaciona_grupa);
			insProc.setBigDecimal(par++ , data.nabavna_vrednost.BigDecimalValue());
			insProc.setBigDecimal(par++ , data.ispravka_vrednosti.BigDecimalValue());
			insProc.setDate(par++ , data.datum_zadnjeg_obr_rev);
			insProc.setDate(par++ , data.datum_isknjizenja);
			insProc.setBoolean(par++ , data.zapocet);
			insProc.setBoolean(par++ , data.vazeci);
			insProc.setString(par++ , data.slike);
			insProc.setString(par++ , data.zvuk);
			insProc.setString(par++ , data.video);
			insProc.setString(par++ , data.username);
			// The ts position receives the literal 0 rather than data.ts, so the timestamp of the
			// Row is not sent.
			insProc.setLong(par++ , 0);
			insProc.setString(par++ , data.host);
			insProc.setBoolean(par++ , data.aktivan);
			insProc.setString(par++ , data.sifra_u_magacinu);
			insProc.setBigDecimal(par++ , data.vek_upotrebe.BigDecimalValue());
			insProc.setString(par++ , data.broj_naloga);


           insProc.execute();
		   
		   // JDBC getLong returns 0 when the function returns SQL NULL, so a 0 result cannot be
		   // told apart from a null id.
		   id = insProc.getLong(1); 
            
        } catch (SQLException ex) {
            throw ex;
        } finally {
        	// Runs on success and on failure, so the statement is closed before the exception from
        	// the catch block leaves the method.
        	if (insProc != null)
		        insProc.close();   
            insProc = null;
        }
        
        
        return id;
    }
    
    @Override
    public String toString() {
        // Nothing has been read yet, or the last metadata read failed.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        // Walks the cached labels, not the fields of Row. For labels id and sifra with id 5 and
        // sifra 0000123 the output is "id=5 sifra=0000123 " followed by a newline, and a label
        // with no matching field prints with an empty value.
        for (int i = 0; i < colName.length; i++) {
          String cn = colName[i];
          String v = "";
			
			// For a NorverioDFP field that was read as SQL NULL, the toString call throws
			// a NullPointerException; a null date or ts prints as null.
			if (cn.equals("id")) 
				v = String.valueOf(data.id);
			else
			if (cn.equals("sifra")) 
				v = data.sifra;
			else
			if (cn.equals("naziv")) 
				v = data.naziv;
			else
			if (cn.equals("puni_naziv")) 
				v = data.puni_naziv;
			else
			if (cn.equals("napomena")) 
				v = data.napomena;
			else
			if (cn.equals("sifra1")) 
				v = data.sifra1;
			else
			if (cn.equals("sifra2")) 
				v = data.sifra2;
			else
			if (cn.equals("sifra3")) 
				v = data.sifra3;
			else
			if (cn.equals("dobavljac")) 
				v = data.dobavljac;
			else
			if (cn.equals("id_dobavljac")) 
				v = String.valueOf(data.id_dobavljac);
			else
			if (cn.equals("broj_ulaznog_racuna")) 
				v = data.broj_ulaznog_racuna;
			else
			if (cn.equals("id_ulazni_racun")) 
				v = String.valueOf(data.id_ulazni_racun);
			else
			if (cn.equals("datum_nabavke")) 
				v = String.valueOf(data.datum_nabavke);
			else
			if (cn.equals("datum_evidencije")) 
				v = String.valueOf(data.datum_evidencije);
			else
			if (cn.equals("datum_aktiviranja")) 
				v = String.valueOf(data.datum_aktiviranja);
			else
			if (cn.equals("oj")) 
				v = data.oj;
			else
			if (cn.equals("id_oj")) 
				v = String.valueOf(data.id_oj);
			else
			if (cn.equals("prostorija")) 
				v = data.prostorija;
			else
			if (cn.equals("id_prostorija")) 
				v = String.valueOf(data.id_prostorija);
			else
			if (cn.equals("proizvodna_linija")) 
				v = data.proizvodna_linija;
			else
			if (cn.equals("id_proizvodna_linija")) 
				v = String.valueOf(data.id_proizvodna_linija);
			else
			if (cn.equals("inventarski_broj")) 
				v = data.inventarski_broj;
			else
			if (cn.equals("konto_sredstva")) 
				v = data.konto_sredstva;
			else
			if (cn.equals("id_konto_sredstva")) 
				v = String.valueOf(data.id_konto_sredstva);
			else
			if (cn.equals("konto_ispravke")) 
				v = data.konto_ispravke;
			else
			if (cn.equals("id_konto_ispravke")) 
				v = String.valueOf(data.id_konto_ispravke);
			else
			if (cn.equals("amortizaciona_grupa")) 
				v = data.amortizaciona_grupa;
			else
			if (cn.equals("id_amortizaciona_grupa")) 
				v = String.valueOf(data.id_amortizaciona_grupa);
			else
			if (cn.equals("nabavna_vrednost")) 
				v = data.nabavna_vrednost.toString();
			else
			if (cn.equals("ispravka_vrednosti")) 
				v = data.ispravka_vrednosti.toString();
			else
			if (cn.equals("datum_zadnjeg_obr_rev")) 
				v = String.valueOf(data.datum_zadnjeg_obr_rev);
			else
			if (cn.equals("datum_isknjizenja")) 
				v = String.valueOf(data.datum_isknjizenja);
			else
			if (cn.equals("zapocet")) 
				v = String.valueOf(data.zapocet);
			else
			if (cn.equals("vazeci")) 
				v = String.valueOf(data.vazeci);
			else
			if (cn.equals("slike")) 
				v = data.slike;
			else
			if (cn.equals("zvuk")) 
				v = data.zvuk;
			else
			if (cn.equals("video")) 
				v = data.video;
			else
			if (cn.equals("username")) 
				v = data.username;
			else
			if (cn.equals("ts")) 
				v = String.valueOf(data.ts);
			else
			if (cn.equals("host")) 
				v = data.host;
			else
			if (cn.equals("aktivan")) 
				v = String.valueOf(data.aktivan);
			else
			if (cn.equals("sifra_u_magacinu")) 
				v = data.sifra_u_magacinu;
			else
			if (cn.equals("vek_upotrebe")) 
				v = data.vek_upotrebe.toString();
			else
			if (cn.equals("broj_naloga")) 
				v = data.broj_naloga;

        	// A null string field is appended as the text null.
        	sb.append(cn + "=" + v + " ");
        }
        
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username){
    	// Changes only the username in memory; insertData sends whatever value is here, replacing
    	// the one set by the constructor.
    	data.username = username;
    }
    
	/**
	 * Loads the first active, valid row that matches all three values into data; further matching
	 * rows are ignored. When nothing matches it throws SQLException with SQLState notfnd. The
	 * schema name is placed into the SQL text with String.format, while the three values are bound
	 * as parameters.
	 */
	public void getSredstvoForSifra(String oj, String konto, String sifra) throws Exception{
		    	
        String sqlQuery =
	        String.format("SELECT * FROM  %s.osnovna_sredstva WHERE aktivan and vazeci and oj=? and konto_sredstva=? and sifra=?", sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{oj, konto, sifra});
        
        try {
           if (rset.next()) 
              rsToData(rset);
           else
              throw new SQLException("Nepostoji OJ '" + sifra + "'", "notfnd");
        } finally {
           // Closes the result set even when rsToData throws or the not-found exception is raised.
           AL.closeResultSet(rset);
        }
	}

	/**
	 * Same lookup as above, filtered by sifra alone, so with several active, valid rows sharing
	 * that sifra only the first one returned is loaded.
	 */
	public void getSredstvoForSifra(String sifra) throws Exception{
    	
        String sqlQuery =
	        String.format("SELECT * FROM  %s.osnovna_sredstva WHERE aktivan and vazeci and sifra=?", sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        
        try {
           if (rset.next()) 
              rsToData(rset);
           else
              throw new SQLException("Nepostoji OJ '" + sifra + "'", "notfnd");
        } finally {
           AL.closeResultSet(rset);
        }
	}

	/**
	 * Returns true when at least one active, valid row matches oj, konto_sredstva and sifra, and
	 * false when none does.
	 */
	public boolean postojiForSifra(String oj, String konto, String sifra){
		String sqlQuery = String.format("SELECT * FROM  %s.osnovna_sredstva WHERE aktivan and vazeci and oj=? and konto_sredstva=? and sifra=?", sema);
        boolean postoji = true;
        ResultSet rset = null;
        try{
        	 // This result set is closed in the finally block below.
        	 rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{oj, konto, sifra});
        	 if(rset.next())
        		 postoji = true;
        	 else
        		 postoji = false;
        }
        catch(Exception ex){
        	// When the query throws, the exception is only logged, and because postoji starts as
        	// true the method then returns true.
        	AL.logException(ex, "Osnovna_sredstvaTable.getOrgForSifra", 0);
        }
        finally{
        	if (rset != null)
        		AL.closeResultSet(rset);
        }
        if(postoji){
        	return true;
        }
        else{
        	return false;
        }
	}

    /**
     * Vraca sadasnju vrednost osnovnog sredstva sa datom sifrom,
     * ili nulu ako je sredstvo isknjizeno.
     */
    public static NorverioDFP getSadasnjaVrednostOS(NorverioTaskData td, Connection connection, String sifra) throws Exception {
        // nabavna_vrednost - ispravka_vrednosti + promene
        NorverioDFP vrednostSadasnja = NorverioDFP.NULA;
        // Both queries take their schema from td for the given table constants, not from an
        // instance sema, which is why this method can be static.
        String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, datum_isknjizenja " +
                "FROM %s.osnovna_sredstva WHERE sifra=? AND vazeci AND aktivan", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
        // Without GROUP BY the aggregate always yields exactly one row, even when no change rows
        // match, and COALESCE turns the empty sums into 0.
        String sqlPromene = String.format("SELECT COALESCE(SUM(revalorizacija), 0) as rev, COALESCE(SUM(revalorizacija_ispravke), 0) as revIspr, " +
                "COALESCE(SUM(amortizacija), 0) as amort FROM %s.osnovna_sredstva_promene WHERE sifra=? AND vazeci AND aktivan", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA_PROMENE));

        // Both result sets are opened before either is read and are closed when the method
        // finishes.
        ResultSet OS = AL.executePreparedQuery(connection, sql, new Object[]{sifra});
        // Stays null if the second query throws, and the finally block checks for that before
        // closing it.
        ResultSet rsPromene = null;
        try {
        // Opened inside the try so that a failure here still closes OS in the finally block.
        rsPromene = AL.executePreparedQuery(connection, sqlPromene, new Object[] {sifra});
        // When no active, valid asset row matches sifra, the method returns NULA.
        if (OS.next()) {
            // The row counts as written off only when datum_isknjizenja differs from
            // NorverioDate.EMPTY_SQL_DATE; getDate returns null for a NULL column, and equals would
            // then throw a NullPointerException.
            if (OS.getDate("datum_isknjizenja").equals(NorverioDate.EMPTY_SQL_DATE)){
                if (rsPromene.next()){
                    // Current value equals nabavna minus ispravka, plus revaluation, minus
                    // revaluation of the write-down, minus depreciation. With 1000, 200, 50, 10
                    // and 100 that is 1000 - 200 + 50 - 10 - 100 = 740. A NULL nabavna_vrednost or
                    // ispravka_vrednosti makes getBigDecimal return null, and the subtract call
                    // then throws.
                    vrednostSadasnja = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti"))
                            .add(rsPromene.getBigDecimal("rev")).subtract(rsPromene.getBigDecimal("revIspr")).subtract(rsPromene.getBigDecimal("amort")));
                } else {
                    // Reached only when the change query returns no row; the value is then
                    // purchase value minus write-down.
                    vrednostSadasnja = new NorverioDFP(OS.getBigDecimal("nabavna_vrednost").subtract(OS.getBigDecimal("ispravka_vrednosti")));
                }
            } else {
                vrednostSadasnja = NorverioDFP.NULA; // tekuca vrednost 0 ako je osnovno sredstvo isknjizeno
            }
        }
        } finally {
            AL.closeResultSet(OS);
            if (rsPromene != null)
                AL.closeResultSet(rsPromene);
        }

        // NULA when the asset is missing or written off; otherwise the value computed above.
        return vrednostSadasnja;
    }

    @Override
    public int getSifraLength() {
        // Reports a fixed sifra length of 7 through the NorverioTable interface; none of the
        // lookups in this class check or pad sifra against it.
        return 7;
    }

    @Override
    public boolean isNumeric() {
        // Together with isAlpha and isAlphaNumeric returning false, declares through the interface
        // that sifra values of this table are numeric only.
        return true;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return false;
    }
}
