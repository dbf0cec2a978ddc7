/*
 * Copies, loads and lists order documents, and builds session temp tables over them. VRSTA maps
 * each order type code to its header schema and table class, and STATUS maps the labels stored in
 * status_narudzbenice. narudzbenicaClone uses narudzbenicaZaBrojdok to load a header and
 * narudzbenicaStavke to read its items, then inserts copies of both under a new temporary number
 * and commits once. The temp-table methods share three static fields, so
 * narudzbeniceSaDomacimKupcemTempTable must set them before it calls narudzbeniceTempTable.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTableHelper;
import org.norverio.library.NorverioTaskData;

/**
 * Holds only static members; its sole mutable state is the three static fields used by the
 * temp-table methods.
 */
public class Narudzbenice {


    
    
    /**
     * Each constant carries the exact text that is written to and read from the
     * status_narudzbenice column.
     */
    public enum STATUS{
        
        FORMIRANJE("U postupku formiranja"),
        POSLATO("Poslato na isporuku"),
        ISPORUCENO("Isporučeno"),
        IZDAT_RACUN("Izdat račun");
        
        private final String val;
        private STATUS(String val){
            this.val = val;
        }
        public String getValue(){return this.val;}
       
        /**
         * Exact, case-sensitive comparison; a null or unknown label gives null instead of the
         * exception that valueOf would throw.
         */
        public static STATUS getEnum(final String ime){
            if(ime==null)return null;
            if(ime.equals("U postupku formiranja"))return FORMIRANJE;
            if(ime.equals("Poslato na isporuku"))return POSLATO;
            if(ime.equals("Isporučeno"))return ISPORUCENO;
            if(ime.equals("Izdat račun"))return IZDAT_RACUN;
            return null;
        }
    }
    public enum VRSTA{
        
        ND0("ND0"),
        ND1("ND1"),
        ND2("ND2"),
        ND3("ND3"),
        ND4("ND4"),
        NI0("NI0");
        
        private final String val;
        private VRSTA(String val){
            this.val = val;
        }
        public String getValue(){return this.val;}
       
        /**
         * Expects the type code that CommonDocs.getVrstaDoc extracts from a document number;
         * anything else, including null, gives null.
         */
        public static VRSTA getEnum(final String ime){
            if(ime==null)return null;
            if(ime.equals("ND0")) return ND0;
            if(ime.equals("ND1")) return ND1;
            if(ime.equals("ND2")) return ND2;
            if(ime.equals("ND3")) return ND3;
            if(ime.equals("ND4")) return ND4;
            if(ime.equals("NI0")) return NI0;
            return null;
        }
        
        /**
         * Works out the type from the concrete table class; a null table gives null, because
         * instanceof is false for null.
         */
        public static VRSTA getEnum(NorverioTable at){
        	if(at instanceof Nd0_narudzbenice_domacih_kupacaTable) return ND0;
        	if(at instanceof Nd1_narudzbenice_domacih_kupaca_strTable) return ND1;
        	if(at instanceof Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable) return ND2;
        	if(at instanceof Nd3_narudzbenice_domacih_kupaca_mmpTable) return ND3;
        	if(at instanceof Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable) return ND4;
        	if(at instanceof Ni0_narudzbenice_inostranih_kupacaTable) return NI0;
        	return null;
        }
        
        /**
         * Header schema for each type; both getNorverioTable and the header search in
         * narudzbenicaZaBrojdok resolve their schema name through it.
         */
        public NorverioTabele.SCHEMA getSchema(){
        	switch (this) {
			case ND0:
				return NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA;
				
			case ND1:
				return NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR;
				
			case ND2:
				return NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA;
				
			case ND3:
				return NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP;
				
			case ND4:
				return NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF;
			case NI0:
				return NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA;

			default:
				return null;
			}
        	
        }
         /**
          * Each call returns a new, unloaded table object bound to the task's connection, so two
          * calls yield two independent objects.
          */
         public NorverioTable getNorverioTable(NorverioTaskData td){
        	switch (this) {
			case ND0:
				return new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(),td.getSchema(getSchema()));
				
			case ND1:
				return new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(),td.getSchema(getSchema()));
				
			case ND2:
				return new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(td.getConn(),td.getSchema(getSchema()));
				
			case ND3:
				return new Nd3_narudzbenice_domacih_kupaca_mmpTable(td.getConn(),td.getSchema(getSchema()));
				
			case ND4:
				return new Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable(td.getConn(),td.getSchema(getSchema()));
				
			case NI0:
				return new Ni0_narudzbenice_inostranih_kupacaTable(td.getConn(),td.getSchema(getSchema()));

			default:
				return null;
			}
        	
        }
        
    }
    
    
    public static String narudzbenicaClone( NorverioTaskData td, String brojdok){
    	
    	
    	// Type and warehouse codes are parsed from the source number, so the copy keeps both.
    	String tipNar= CommonDocs.getVrstaDoc(brojdok);
    	String magacinSifra = CommonDocs.getMagacinDoc(brojdok);
    	VRSTA vrsta = VRSTA.getEnum(tipNar);
    	NorverioTable table = vrsta.getNorverioTable(td);
    	// A second instance, so the loaded source row stays untouched while its values are copied
    	// and changed.
    	NorverioTable cloneTable = vrsta.getNorverioTable(td);
    	Vector<NorverioTable> stavke = null;
    	NorverioTable stavkaClone = null;
    	String brojDokumenta = "";
    	if(table!=null){
    	
    		try {
				// False when no active header with this number exists in any type's table; the
				// method then returns the empty string without inserting or committing.
				if(narudzbenicaZaBrojdok(td, brojdok, table)){
					// A new temporary number dated today, for the same type and warehouse as the
					// source.
					brojDokumenta = CommonDocs.makeTempDocNumberNarudzbenice(td, td.getConn(), NorverioDate.dateDokDanas(), tipNar, magacinSifra);
					
					NorverioTableHelper.copyEntitet(table, cloneTable);
					NorverioTableHelper.setNorverioTableField(cloneTable, "brojdok", brojDokumenta);
					// The copy is linked to itself instead of to the source, because veza gets the
					// new number too.
					NorverioTableHelper.setNorverioTableField(cloneTable, "veza", brojDokumenta);
					NorverioTableHelper.setNorverioTableField(cloneTable, "vazeci", false);
					NorverioTableHelper.setNorverioTableField(cloneTable, "status_narudzbenice", STATUS.FORMIRANJE.getValue());
					cloneTable.insertData();
					
					stavke = Narudzbenice.narudzbenicaStavke(td, brojdok);
					// Null means the item query failed, whereas an empty vector only means there
					// are no items; throwing here sends control to the rollback below and discards
					// the header that was already inserted.
					if(stavke == null){
						throw new SQLException("Stavke narudzbenice nisu ucitane: " + brojdok);
					}
					if(stavke !=null && stavke.size()>0){
						for (NorverioTable stavka : stavke) {
							stavkaClone = NorverioTableHelper.cloneEntitet(stavka);
							NorverioTableHelper.copyEntitet(stavka, stavkaClone);
							NorverioTableHelper.setNorverioTableField(stavkaClone, "brojdok", brojDokumenta);
							NorverioTableHelper.setNorverioTableField(stavkaClone, "vazeci", false);
							NorverioTableHelper.setNorverioTableField(stavkaClone, "status_narudzbenice", STATUS.FORMIRANJE.getValue());
							// Delivery fields are cleared so the copied items start with nothing
							// delivered.
							NorverioTableHelper.setNorverioTableField(stavkaClone, "ean_isporuceno", "");
							NorverioTableHelper.setNorverioTableField(stavkaClone, "kol_isporuceno", NorverioDFP.NULA);
							stavkaClone.insertData();
							
						}
					}
					
					// One commit after the header and every item, so a failure part-way leaves
					// nothing committed.
					td.getConn().commit();
				}
			} catch (SQLException ex) {
				// Callers detect failure by an empty result.
				brojDokumenta = "";
				AL.rollback(td.getConn());
				AL.logException(ex, false);
			}catch (Exception ex) {
				brojDokumenta = "";
				AL.logException(ex, false);
			}
    	}
    	return brojDokumenta;
    }
    
    public enum STAVKE_ORDER{
    	
    	PO_KLASIFIKACIJI,
    	KAO_NA_NARUDZBENICI;
    	
    }
    
    /**
     * The optional first vararg may be a STAVKE_ORDER; when it is absent or of another type, items
     * are sorted by article classification.
     */
    public static Vector<NorverioTable> narudzbenicaStavke(NorverioTaskData td, String brojNar, Object...args ){
    	
    	String tipNar= CommonDocs.getVrstaDoc(brojNar);
    	VRSTA vrsta = VRSTA.getEnum(tipNar);
    	// NI0 items live in their own schema; every other type shares the NDZ item schema.
    	NorverioTabele.SCHEMA schema = vrsta.equals(VRSTA.NI0) ? NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA : NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA;
    	STAVKE_ORDER stavke_order = STAVKE_ORDER.PO_KLASIFIKACIJI;
    	if(args!=null && args.length>0 && args[0] instanceof STAVKE_ORDER){
    		stavke_order = (STAVKE_ORDER) args[0];
    	}
    	Vector<NorverioTable> stavke = new Vector<NorverioTable>();
    	// Single quotes in the number are doubled inside the literal. Because the article
    	// conditions are in the WHERE clause, items without an active, valid article are left out
    	// even though the join is a left join.
    	String sql = String.format("select * from %s.%s as stavka left join %s.%s as artikal on stavka.artikal=artikal.sifra where stavka.aktivan " +
    			"and stavka.brojdok = '%s' and artikal.aktivan and artikal.vazeci order by ",
    			td.getSchema(schema),
    			schema.getValue(),
    			td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
    			NorverioTabele.SCHEMA.ARTIKLI.getValue(),
    			brojNar == null ? null : brojNar.replace("'", "''"));
    	if( stavke_order.equals(STAVKE_ORDER.PO_KLASIFIKACIJI)){
    		sql+="artikal.klas";
    	}else{
    		sql+="stavka.rb";
    	}
    	 ResultSet rs = null;
    	 NorverioTable stavka = null;
    	 
    	 
    	 try{
    		 rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
    		 // A new table object for each row, so every vector element holds its own data.
    		 while(rs.next()){
    			 
    			stavka = vrsta.equals(VRSTA.NI0) ? new Ni0_narudzbenice_inostranih_kupaca_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA))
	    			 :  new Ndz_narudzbenice_domacih_kupaca_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
    			 
    			 stavka.rsToData(rs);
    			 stavke.add(stavka);
    		 }
    		 
    		 
    	 }catch(Exception ex){
    		 AL.logException(ex, false);
    		 // Null, rather than an empty vector, tells callers that the query failed.
    		 stavke = null;

    	 }finally{
    		 AL.closeResultSet(rs);

    	 }
    	
    	return stavke;
    }
    
    
    /**
     * Tries the header tables in the declaration order ND0 to NI0 and stops at the first active
     * row; a failed query is logged and the next type is tried. The row is loaded into the given
     * table whatever that table's own type is.
     */
    public static boolean narudzbenicaZaBrojdok(NorverioTaskData td, String brojdok, NorverioTable table){
    	
    	    String sql = "";
    		ResultSet rs=null;
    		boolean ok = false;
    		// Searches every order type; the first match is loaded into the given table
    		for (VRSTA vrsta : VRSTA.values()) {
    			sql = String.format("select * from %s.%s where brojdok='%s' and aktivan ", 
    					td.getSchema(vrsta.getSchema()),
    					vrsta.getSchema().getValue(),
    					brojdok == null ? null : brojdok.replace("'", "''"));
    			try{
    				rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
        			// The finally block closes the result set before the break leaves the loop.
        			if(rs.next()){
        				table.rsToData(rs);
        				ok = true;
        				break;
        			}
        			
        		}catch(Exception e){AL.logException(e, false);}finally{
        			AL.closeResultSet(rs);
        		}
			}
    		
    		return ok;
    	
    }
    
    /**
     * Null when the number's type code is unknown or no active header is found.
     */
    public static NorverioTable narudzbenicaZaBrojdok(NorverioTaskData td, String brojdok){
    	String vrstaDoc = CommonDocs.getVrstaDoc(brojdok);
    	VRSTA vrsta = VRSTA.getEnum(vrstaDoc);
    	NorverioTable table = vrsta == null ? null : vrsta.getNorverioTable(td);
    	if(vrsta!=null && narudzbenicaZaBrojdok(td,brojdok, table)){
    		return table;
    	}
    	return null;
    }
    
    
    // When set, the next narudzbeniceTempTable call keeps the table name and columns chosen by the caller
    static boolean block = false;
    /**
     * Name of the temp table the next call probes or creates.
     */
    static String tmpTableName = "tmp";
    /**
     * Comma-separated column list used in every subselect of the created table.
     */
    static String columns = "";
    
    /**
     * Returns the name of a session temp table holding the chosen columns of active headers. When
     * a table with that name can already be selected from, it is reused as it stands and nothing
     * is rebuilt. Throws when the create statement fails.
     */
    public static String narudzbeniceTempTable(NorverioTaskData td, VRSTA...vrste) throws Exception{
    	
    	Connection conn = td.getConn();
    	ResultSet rs  =null;
    	
        // The block flag lasts for one call only, so the next plain call goes back to the
        // defaults.
        if(!block){
        	
        	tmpTableName = "narudzbenice";
            columns = "brojdok, veza";
        }else{
        	block = false;
        }
    	String sql_test = "select brojdok from "+ tmpTableName;
    	
    	// No types, or null, means all six types.
    	if(vrste==null || vrste.length == 0){
    		vrste = new VRSTA[]{VRSTA.ND0,VRSTA.ND1,VRSTA.ND2,VRSTA.ND3,VRSTA.ND4,VRSTA.NI0};
    	}
    	
    	// Duplicate arguments collapse, and the union is assembled in VRSTA declaration order, not
    	// in argument order.
    	HashSet<VRSTA> vrsteSet = new HashSet<VRSTA>(Arrays.asList(vrste));
    	
    	// The temp table is created only when probing it fails
    	try{
    		rs = AL.executeQueryWithSavePoint(conn, sql_test);
    	}catch(SQLException ex){
    		StringBuffer sb = new StringBuffer();
    		// For example, ND0 and ND1 give "select cols from s.t as nd0 where aktivan union
    		// select cols from s2.t2 as nd0 where aktivan"; the same alias in each branch is fine
    		// because each branch is a separate query, and UNION also removes duplicate rows.
    		for (VRSTA v : VRSTA.values()) {
				
    			if(vrsteSet.contains(v)){
    				
    				if(sb.length()>0){
    					sb.append("union ");
    				}
    				sb.append(String.format("select %s from %s.%s as nd0 where aktivan ",
    						columns,
    						td.getSchema(v.getSchema()),
    						v.getSchema().getValue()));
    			}
			}
    		 // Wraps the union as "select * into temp table <name> from (...) as subselect".
    		 sb.insert(0, "select * into temp table " + tmpTableName + " from " +"(");
             sb.append(") as subselect");
             AL.executeUpdateWithSavePoint(conn, sb.toString());
    	}finally{
    		AL.closeResultSet(rs);
    	}
    	
    	return tmpTableName;
    }
    
    /**
     * Builds, or reuses, a temp table of ND0, ND1 and ND4 headers that includes customer columns.
     */
    public static String narudzbeniceSaDomacimKupcemTempTable(NorverioTaskData td) throws Exception{
    	tmpTableName = "narudzbeniceSaKupcem";
        columns = "brojdok, veza, kupac, objekat, putnik";
    	// Set after the name and columns so that narudzbeniceTempTable keeps them instead of
    	// overwriting them with its defaults.
    	block = true;
    	return narudzbeniceTempTable(td, VRSTA.ND0, VRSTA.ND1, VRSTA.ND4);
    }

  
}
