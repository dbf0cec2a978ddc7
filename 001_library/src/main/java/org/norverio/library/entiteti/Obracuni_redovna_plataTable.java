/*
 * Copies result-set rows by column label into one reusable record and writes that record through a
 * database function that returns a new id. rsToData reads the column labels once for each distinct
 * ResultSet and caches them in colName and colType. It then copies every recognised column into
 * the shared data object. insertData binds that same object's fields by position. toString prints
 * the fields in the cached label order, so it returns an empty string until rsToData has cached
 * labels. The enums pair constants with lowercase string codes; nothing here converts between them
 * and the record's plain string fields.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_redovna_plataTable implements NorverioTable {

	/**
	 * Holds one row. Numbers start at zero, strings empty, dates at the fixed 1900-01-01 and both
	 * booleans true, so insertData sends these defaults for any field that no row or caller has
	 * set.
	 */
	public class Obracun{
		public long id=0;
		public String jmbg="";
		public java.sql.Date datum_obracuna=java.sql.Date.valueOf("1900-01-01");
		public String tip_obracuna ="";
		public java.sql.Date datum_isplate=java.sql.Date.valueOf("1900-01-01");
		public String status="";
		public short broj_sati_mesec=0;
		public NorverioDFP broj_bodova = new NorverioDFP(0.0);
		public NorverioDFP vrednost= new NorverioDFP(0.0);
		public NorverioDFP koeficijenat_slozenosti=new NorverioDFP(0.0);
		public NorverioDFP koeficijenat_dodatni=new NorverioDFP(0.0);
		public NorverioDFP koeficijenat_stimulacije=new NorverioDFP(0.0);
		public NorverioDFP iznos_bruto_garantovane_zarade= new NorverioDFP(0.0); 
		public NorverioDFP iznos_bruto=new NorverioDFP(0.0);
		public NorverioDFP iznos_neto= new NorverioDFP(0.0);
		public NorverioDFP iznos_umanjenja= new NorverioDFP(0.0);
		public NorverioDFP iznos_neto_isplata=new NorverioDFP(0.0);
		public NorverioDFP iznos_isplata=new NorverioDFP(0.0);
		public String tip_obracuna_doprinosa="";
		public NorverioDFP osnovica_doprinosi= new NorverioDFP(0.0);
		public NorverioDFP iznos_doprinosa=new NorverioDFP(0.0);
		public NorverioDFP osnovica_porez=new NorverioDFP(0.0);
		public NorverioDFP iznos_poreza=new NorverioDFP(0.0);
		public NorverioDFP iznos_obustava=new NorverioDFP(0.0);
		public NorverioDFP prosek_za_naknade=new NorverioDFP(0.0);
		public NorverioDFP iznos_naknada=new NorverioDFP(0.0);
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
		/**
		 * Starts as the JVM's user.name property, read once when the class loads. The constructor
		 * replaces it when the group lookup succeeds, and setUsername or a username column can
		 * change it later.
		 */
		public String username=USER_NAME;
		/**
		 * Epoch-zero default; insertData does not bind this field and sends a constant 0 at its
		 * position instead.
		 */
		public java.sql.Timestamp ts=new java.sql.Timestamp(0);
		public String host="";
		public boolean aktivan=true;
		public long id_uslovi_za_obracun=0;
		public NorverioDFP poreska_olaksica_neto=new NorverioDFP(0.0);
		public long id_radno_mesto=0;
		/**
		 * The label strings compared in rsToData and toString are spelled exactly like this field,
		 * so renaming one means renaming the others.
		 */
		public String tip_obacuna_plate="";	
	}
	public enum TipObracunaEnum{
		
		BODOVI("bodovi"), CENA_RADA("cena_rada");
		
		private final String val;
		
		TipObracunaEnum(String val){
			this.val =val;
		}
		
		public String getValue(){
			return this.val;
		}
		
	} 
	public enum StatusObracunaEnum{
		
		U_TOKU("u_toku"), ZAVRSEN("zavrsen"), AZURIRAN("azuriran");
		
		private final String val;
		
		StatusObracunaEnum(String val){
			this.val =val;
		}
		
		public String getValue(){
			return this.val;
		}
	}
	public enum TipObracunaDoprinosaEnum{
		
		/**
		 * The code begins with a digit, which a Java constant name cannot, so the constant spells
		 * the number out.
		 */
		OSNOVICA("osnovica"), BRUTO_IZNOS("bruto_iznos"), PET_PROS_PLATA("5_pros_plata");
		
		private final String val;
		
		TipObracunaDoprinosaEnum(String val){
			this.val =val;
		}
		
		public String getValue(){
			return this.val;
		}
		
	}
	/**
	 * The single record shared by every method. rsToData overwrites it in place, so a column
	 * missing from a later result set keeps the value from an earlier row, and a caller holding
	 * this reference sees each new row.
	 */
	public 	Obracun data;
	private Connection conn;
	/**
	 * Last ResultSet whose metadata is cached, compared by reference, not by content.
	 */
	private ResultSet rs=null;
	private String sema;
	/**
	 * Column labels in result order; entry i-1 belongs to JDBC column i. It stays null until
	 * metadata has been read successfully, which toString checks.
	 */
	public String[] colName = null; 
	/**
	 * JDBC type codes from java.sql.Types, kept in step with colName.
	 */
	public int[] colType=null;
	
	public static final String USER_NAME = System.getProperty("user.name");
	
	Class dataClass;

	/**
	 * sema is later passed as the first argument of the insert function.
	 */
	public Obracuni_redovna_plataTable(Connection conn, String sema) {
		data = new Obracun();
		this.conn=conn;
		this.sema=sema;
		dataClass = data.getClass();
		// Any Throwable is swallowed, including a NullPointerException when the lookup returns
		// null, so username then keeps the user.name value.
		try{
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa"); // tekucagrupa je ime premenljive
			data.username = agi.getImeKorisnika();
		}catch(Throwable t){
			//nista
		}
	}
		
	@Override
	public void rsToData(ResultSet rs)  throws SQLException{
		// Metadata is reread only for the first call or a new ResultSet. Consecutive rows of the
		// same ResultSet reuse the cached labels instead of querying metadata for every row.
		if(colName==null || this.rs != rs)
		{
			try{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName=new String[cols];
				colType=new int[cols];
				for(int i=1;i<=cols;i++){
					// getColumnLabel returns a SELECT alias when one is given, so aliases must
					// match the labels tested below.
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}catch(SQLException ex){
				colName=null;
				colType=null;
			}
		}
		try{
			int cols = colName.length;
			// Labels are matched exactly and case-sensitively, and an unmatched label changes
			// nothing. For example, a driver that reports "ID" instead of "id" leaves data.id at
			// its previous value.
			for(int i=1;i<=cols;i++){
				String cn=colName[i-1];
				if(cn.equals("id")){
					data.id=rs.getLong(i);
				}else
				if(cn.equals("jmbg")){
					// String, date and timestamp columns store null for an SQL NULL, replacing the
					// non-null default; toString later prints such date and timestamp fields as
					// "null".
					data.jmbg=rs.getString(i);
				}else
				if(cn.equals("datum_obracuna")){
					data.datum_obracuna=rs.getDate(i);
				}else
				if(cn.equals("tip_obracuna")){
					data.tip_obracuna =rs.getString(i);
				}else
				if(cn.equals("datum_isplate")){
					data.datum_isplate=rs.getDate(i);
				}else
				if(cn.equals("status")){
					data.status=rs.getString(i);
				}else
				if(cn.equals("broj_sati_mesec")){
					data.broj_sati_mesec=rs.getShort(i);
				}else
				if(cn.equals("broj_bodova")){
					// getBigDecimal returns null for an SQL NULL, which is passed straight into
					// NorverioDFP; getLong, getShort and getBoolean return 0 or false for NULL
					// instead.
					data.broj_bodova=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("vrednost")){
					data.vrednost=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("koeficijenat_slozenosti")){
					data.koeficijenat_slozenosti=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("koeficijenat_dodatni")){
					data.koeficijenat_dodatni=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("koeficijenat_stimulacije")){
					data.koeficijenat_stimulacije=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_bruto_garantovane_zarade")){
					data.iznos_bruto_garantovane_zarade=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_bruto")){
					data.iznos_bruto=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_neto")){
					data.iznos_neto=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_umanjenja")){
					data.iznos_umanjenja=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_neto_isplata")){
					data.iznos_neto_isplata=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_isplata")){
					data.iznos_isplata=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("tip_obracuna_doprinosa")){
					data.tip_obracuna_doprinosa=rs.getString(i);
				}else
				if(cn.equals("osnovica_doprinosi")){
					data.osnovica_doprinosi=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_doprinosa")){
					data.iznos_doprinosa=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("osnovica_porez")){
					data.osnovica_porez=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_poreza")){
					data.iznos_poreza=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_obustava")){
					data.iznos_obustava=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("prosek_za_naknade")){
					data.prosek_za_naknade=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("iznos_naknada")){
					data.iznos_naknada=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("vazeci")){
					// getBoolean gives false for an SQL NULL, so a NULL row flips this field from
					// its default true.
					data.vazeci=rs.getBoolean(i);
				}else
				if(cn.equals("slike")){
					data.slike=rs.getString(i);
				}else
				if(cn.equals("zvuk")){
					data.zvuk=rs.getString(i);
				}else
				if(cn.equals("video")){
					data.video=rs.getString(i);
				}else
				if(cn.equals("username")){
					data.username=rs.getString(i);
				}else
				if(cn.equals("ts")){
					data.ts=rs.getTimestamp(i);
				}else
				if(cn.equals("host")){
					data.host=rs.getString(i);
				}else
				if(cn.equals("aktivan")){
					data.aktivan=rs.getBoolean(i);
				}else
				if(cn.equals("id_uslovi_za_obracun")){
					data.id_uslovi_za_obracun=rs.getLong(i);
				}else
				if(cn.equals("poreska_olaksica_neto")){
					data.poreska_olaksica_neto=new NorverioDFP(rs.getBigDecimal(i));
				}else
				if(cn.equals("id_radno_mesto")){
					data.id_radno_mesto=rs.getLong(i);
				}else
				if(cn.equals("tip_obacuna_plate")){
					data.tip_obacuna_plate =rs.getString(i);
				}
			}
		}catch(SQLException ex){
			// The SQLException is rethrown unchanged; the loop stops at the failing column,
			// leaving earlier columns already copied into data.
			throw ex;
		} 
	}
	
	@Override
	public long insertData()  throws SQLException{
		CallableStatement insProc=null;
		long id=0;
		try{
			
			// JDBC escape syntax. Placeholder 1 is the function's return value, 2 is the schema
			// and 3 onward are record fields in the order the function declares them. data.id is
			// never bound, so any new argument must go at its exact declared position.
			insProc=conn.prepareCall("{? = call norverio.obracuni_redovna_plata_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1,Types.BIGINT);
			// The function name's schema is fixed in the call string; sema travels only as an
			// ordinary argument.
			insProc.setString(2,sema);
			insProc.setString(3,data.jmbg);
			insProc.setDate(4,data.datum_obracuna);
			insProc.setString(5,data.tip_obracuna);
			insProc.setDate(6,data.datum_isplate);
			insProc.setString(7,data.status);
			insProc.setShort(8,data.broj_sati_mesec);
			insProc.setBigDecimal(9,data.broj_bodova.BigDecimalValue());
			insProc.setBigDecimal(10,data.vrednost.BigDecimalValue());
			insProc.setBigDecimal(11,data.koeficijenat_slozenosti.BigDecimalValue());
			insProc.setBigDecimal(12,data.koeficijenat_dodatni.BigDecimalValue());
			insProc.setBigDecimal(13,data.koeficijenat_stimulacije.BigDecimalValue());
			insProc.setBigDecimal(14,data.iznos_bruto_garantovane_zarade.BigDecimalValue());
			insProc.setBigDecimal(15,data.iznos_bruto.BigDecimalValue());
			insProc.setBigDecimal(16,data.iznos_neto.BigDecimalValue());
			insProc.setBigDecimal(17,data.iznos_umanjenja.BigDecimalValue());
			insProc.setBigDecimal(18,data.iznos_neto_isplata.BigDecimalValue());
			insProc.setBigDecimal(19,data.iznos_isplata.BigDecimalValue());
			insProc.setString(20,data.tip_obracuna_doprinosa);
			insProc.setBigDecimal(21,data.osnovica_doprinosi.BigDecimalValue());
			insProc.setBigDecimal(22,data.iznos_doprinosa.BigDecimalValue());
			insProc.setBigDecimal(23,data.osnovica_porez.BigDecimalValue());
			insProc.setBigDecimal(24,data.iznos_poreza.BigDecimalValue());
			insProc.setBigDecimal(25,data.iznos_obustava.BigDecimalValue());
			insProc.setBigDecimal(26,data.prosek_za_naknade.BigDecimalValue());
			insProc.setBigDecimal(27,data.iznos_naknada.BigDecimalValue());
			insProc.setBoolean(28,data.vazeci);
			insProc.setString(29,data.slike);
			insProc.setString(30,data.zvuk);
			insProc.setString(31,data.video);
			insProc.setString(32,data.username);
			// A constant 0 goes here in place of the ts field, so the record's timestamp never
			// reaches the function.
			insProc.setLong(33, 0);
			insProc.setString(34,data.host);
			insProc.setBoolean(35,data.aktivan);
			insProc.setLong(36, data.id_uslovi_za_obracun);
			insProc.setBigDecimal(37,data.poreska_olaksica_neto.BigDecimalValue());
			insProc.setLong(38,data.id_radno_mesto);
			insProc.setString(39,data.tip_obacuna_plate);
			
			// Execution happens before the return value is read, because the out parameter holds
			// nothing until then.
			insProc.execute();
			// getLong yields 0 when the function returns NULL. The id is only returned and not
			// stored in data.id, so a caller must keep it.
			id=(long)(insProc.getLong(1));
		}catch(SQLException ex){
			throw ex;
		}
		finally{
			// The statement is closed on both success and failure.
			if(insProc!=null) 
				insProc.close();
			insProc=null;
		}
		return id;
	}
	
	@Override
	public String toString(){
		// Without cached labels there is no column order to follow, so nothing is printed.
		if(colName==null) return "";
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<colName.length;i++){
			String cn = colName[i];
			// Stays empty for an unmatched label, which prints as "label= ".
			String v="";
			if(cn.equals("id")){
			v=String.valueOf(data.id);
			}else
			if(cn.equals("jmbg")){
			v=data.jmbg;
			}else
			if(cn.equals("datum_obracuna")){
			v= String.valueOf(data.datum_obracuna);
			}else
			if(cn.equals("tip_obracuna")){
			v=data.tip_obracuna ;
			}else
			if(cn.equals("datum_isplate")){
			v= String.valueOf(data.datum_isplate);
			}else
			if(cn.equals("status")){
			v=data.status;
			}else
			if(cn.equals("broj_sati_mesec")){
			v=String.valueOf(data.broj_sati_mesec);
			}else
			if(cn.equals("broj_bodova")){
			v= data.broj_bodova.toString();
			}else
			if(cn.equals("vrednost")){
			v=data.vrednost.toString();
			}else
			if(cn.equals("koeficijenat_slozenosti")){
			v= data.koeficijenat_slozenosti.toString();
			}else
			if(cn.equals("koeficijenat_dodatni")){
			v=data.koeficijenat_dodatni.toString();
			}else
			if(cn.equals("koeficijenat_stimulacije")){
			v= data.koeficijenat_stimulacije.toString();
			}else
			if(cn.equals("iznos_bruto_garantovane_zarade")){
			v=data.iznos_bruto_garantovane_zarade.toString();
			}else
			if(cn.equals("iznos_bruto")){
			v= data.iznos_bruto.toString();
			}else
			if(cn.equals("iznos_neto")){
			v=data.iznos_neto.toString();
			}else
			if(cn.equals("iznos_umanjenja")){
			v= data.iznos_umanjenja.toString();
			}else
			if(cn.equals("iznos_neto_isplata")){
			v=data.iznos_neto_isplata.toString();
			}else
			if(cn.equals("iznos_isplata")){
			v= data.iznos_isplata.toString();
			}else
			if(cn.equals("tip_obracuna_doprinosa")){
			v=data.tip_obracuna_doprinosa;
			}else
			if(cn.equals("osnovica_doprinosi")){ 
			v=data.osnovica_doprinosi.toString();
			}else
			if(cn.equals("iznos_doprinosa")){
			v=data.iznos_doprinosa.toString();
			}else
			if(cn.equals("osnovica_porez")){
			v= data.osnovica_porez.toString();
			}else
			if(cn.equals("iznos_poreza")){
			v=data.iznos_poreza.toString();
			}else
			if(cn.equals("iznos_obustava")){
			v=data.iznos_obustava.toString();
			}else
			if(cn.equals("prosek_za_naknade")){
			v=data.prosek_za_naknade.toString();
			}else
			if(cn.equals("iznos_naknada")){
			v= data.iznos_naknada.toString();
			}else
			if(cn.equals("vazeci")){
			v=String.valueOf(data.vazeci);
			}else
			if(cn.equals("slike")){
			v=data.slike;
			}else
			if(cn.equals("zvuk")){
			v= data.zvuk;
			}else
			if(cn.equals("video")){
			v=data.video;
			}else
			if(cn.equals("username")){
			v=data.username;
			}else
			if(cn.equals("ts")){
			v=String.valueOf(data.ts);
			}else
			if(cn.equals("host")){
			v=data.host;
			}else
			if(cn.equals("aktivan")){
			v= String.valueOf(data.aktivan);
			}else
			if(cn.equals("id_uslovi_za_obracun")){
			v=String.valueOf(data.id_uslovi_za_obracun);
			}else
			if(cn.equals("poreska_olaksica_neto")){
			// String.valueOf on an object prints "null" for null and otherwise calls toString, so
			// a non-null value prints the same way as the fields that call toString directly.
			v=String.valueOf(data.poreska_olaksica_neto);
			}else
			if(cn.equals("id_radno_mesto")){
			v=String.valueOf(data.id_radno_mesto);
			}else
			if(cn.equals("tip_obacuna_plate")){
			v=data.tip_obacuna_plate;
			}
			// Each pair ends with a space and the line ends with one newline. For example, the
			// labels id and status with values 7 and zavrsen give "id=7 status=zavrsen \n".
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String v){
		data.username=v;
	}
        
        /**
         * -1 is returned here for getSifraLength; together with the flags below it is how
         * NorverioTable callers see this table.
         */
        @Override
        public int getSifraLength(){
        	return -1;
        }
	
        @Override
        public boolean isNumeric(){
        	return false;
        }
        
        @Override
        public boolean isAlpha(){
        	return false;
        }
        
        /**
         * Of the three character-class flags, only this one returns true.
         */
        @Override
        public boolean isAlphaNumeric(){
        	return true;
        }
}
