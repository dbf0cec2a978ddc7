/*
 * Maps one domestic-receipt header row (table dpr_domaci_prijem) to and from the Data object.
 * rsToData fills data from a query row, insertData sends data to a stored function and returns the
 * new id, and the lookup methods run a query and then call rsToData, so their result lands in
 * data. azurirajIznose_DPR_DUR is the main calculation: it walks the receipt's item rows, splits
 * their amounts, discounts and taxes by tax-rate code, can rewrite each item and the linked
 * supplier invoice, and finally stores the totals in data. Most other methods aggregate the
 * receipt's item or calculation rows, keyed by data.brojdok, so data must be loaded or brojdok
 * assigned before calling them.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum.VrstaVrednostiEnum;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable.SifreStopaEnum;

/**
 * Serializable, but conn and rs are transient, so after deserialization conn is null and only
 * methods that take their connection from a NorverioTaskData can still query.
 */
public class Dpr_domaci_prijemTable implements NorverioTable,NorverioDokumentaRM, Serializable {
	/**
	 * Default count of business-year entries searched by the one-argument
	 * getPrijemForBrojDokGodine.
	 */
	public final static int DPR_BROJ_GODINA = 3;
	/**
	 * The single current row. Every loader writes into the fields of this same object, and
	 * rsToData only sets fields whose column is present, so fields missing from a query keep the
	 * values of an earlier load.
	 */
	public Data data;

	/**
	 * The defaults describe an empty row: empty strings, zero numbers, 1900-01-01 dates, midnight
	 * time, epoch timestamp and a zero-length signature. A freshly built object can be bound by
	 * insertData without nulls; rsToData can still put SQL NULLs into the String and date fields.
	 */
	public class Data implements Serializable{
		public long id=0;
		public String brojdok="";
		public String oblast="";
		public String kategorija="";
		public String brojnal="";
		/**
		 * This field is read from, and printed under, the column label dugpot, not duguje.
		 */
		public boolean duguje=true;
		public String opis="";
		public String oj="";
		public long id_oj =0;
		public String ojtros="";
		public long id_ojtros =0;
		public String dostavnica="";
		public String dobavljac="";
		public long id_dobavljac =0;
		public Date datdost=Date.valueOf("1900-01-01");
		public Date datdok=Date.valueOf("1900-01-01");
		public Time vremeprij=Time.valueOf("00:00:00");
		public String spediter="";
		public long id_spediter =0;
		public String nacindost="";
		public long id_nacindost =0;
		public String racundob="";
		public long id_racundob =0;
		public String brojpordob="";
		public long id_brojpordob =0;
		public NorverioDFP iznos= new NorverioDFP(0.0);
		public NorverioDFP porez1= new NorverioDFP(0.0);
		public NorverioDFP porez2= new NorverioDFP(0.0);
		public NorverioDFP porez3= new NorverioDFP(0.0);
		public NorverioDFP iznosbp= new NorverioDFP(0.0);
		public NorverioDFP iznosbp1= new NorverioDFP(0.0);
		public NorverioDFP iznosbp2= new NorverioDFP(0.0);
		public NorverioDFP iznosbp3= new NorverioDFP(0.0);
		public String msggrupa="";
		public boolean vazeci=false;
		public String slike="";
		public String zvuk="";
		public String video="";
		/**
		 * Starts as the JVM user name; the outer constructor replaces it with the current group's
		 * user name when that lookup succeeds.
		 */
		public String username=Dpr_domaci_prijemTable.USER_NAME;
		public Timestamp ts=new Timestamp(0);
		public String host="";
		public boolean aktivan=true;
		public String veza="";
		public String vezazapocet="";
		public boolean kalk=false;
		public String datum_osoba_kalk="";
		public String intdok="";
		public String potpisnik="";
		public String publickey="";
		public int datalen=0;
		public byte[] signature= new byte[0];
		public String sema_knjizenja="";
		public String tip_troska="";
		public NorverioDFP iznosbp0= new NorverioDFP(0.0);
		public NorverioDFP rabat0= new NorverioDFP(0.0);
		public NorverioDFP rabat1= new NorverioDFP(0.0);
		public NorverioDFP rabat2= new NorverioDFP(0.0);
		public NorverioDFP rabat3= new NorverioDFP(0.0);
		public boolean zavrsen_racun=false;
		public boolean za_osnovna_sredstva=false;
		public boolean za_sitan_inventar=false;
		public boolean uvoz=false;
		public boolean pocetno_stanje=false;
		public boolean vrsi_se_kontrola=false;
		public boolean izvrsena_neka_kontrola=false;
		public boolean zagotoveproizvode=false;
		public NorverioDFP procenat_za_prodcena= new NorverioDFP(0.0);
		public long commit_number=0;
	}

	/**
	 * Transient fields are skipped by Java serialization, so this is null in a deserialized copy.
	 */
	private transient Connection conn;
	/**
	 * The ResultSet whose metadata filled colName and colType. rsToData compares against it by
	 * reference to decide whether the labels must be read again.
	 */
	private transient ResultSet rs = null;
	private String sema;
	/**
	 * Column labels of the last ResultSet read, in column order. toString prints exactly these
	 * columns and returns an empty string while this is null.
	 */
	public String[] colName=null;
	public int[] colType=null;
	/**
	 * Read once, when the class is loaded, from the user.name system property.
	 */
	public final static String USER_NAME=System.getProperty("user.name");
	Class dataClass;

	public Dpr_domaci_prijemTable(Connection conn, String sema){
		data=new Data();
		this.conn=conn;
		this.sema=sema;
		dataClass=Data.class;
		try{
			// Any failure here, including a missing entry or one of another type that fails the
			// cast, is swallowed, and the JVM user name stays in place.
			NorverioGroupInfo agi=(NorverioGroupInfo)(AL.getMainField("tekucagrupa"));
			data.username=agi.getImeKorisnika();
		}catch(Throwable e){
		}
	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException{
		// Labels are read only on first use or when a different ResultSet arrives, so repeated
		// calls while iterating one ResultSet reuse the cached arrays. If reading the metadata
		// fails, both arrays are set back to null.
		if(colName==null || this.rs!=rs){
			try{
				ResultSetMetaData rsmd=rs.getMetaData();
				int cols=rsmd.getColumnCount();
				colName=new String[cols];
				colType=new int[cols];
				for(int i=1; i<=cols; i++){
					colName[i-1]=rsmd.getColumnLabel(i);
					colType[i-1]=rsmd.getColumnType(i);
				}
				this.rs=rs;
			}catch(SQLException ex){
				colName=null;
				colType=null;
			}
		}
		// Matching is by exact, case-sensitive label. Labels with no branch, such as aliases added
		// by a join, are ignored. Example: a query selecting only brojdok and iznos changes just
		// those two fields.
		try{
			int cols=colName.length;
			for(int i=1; i<=cols; i++){
				String cn=colName[i-1];
				if(cn.equals("id")){
					data.id=rs.getLong(i);
				}else if(cn.equals("brojdok")){
					data.brojdok=rs.getString(i);
				}else if(cn.equals("oblast")){
					data.oblast=rs.getString(i);
				}else if(cn.equals("kategorija")){
					data.kategorija=rs.getString(i);
				}else if(cn.equals("brojnal")){
					data.brojnal=rs.getString(i);
				}else if(cn.equals("dugpot")){
					data.duguje=rs.getBoolean(i);
				}else if(cn.equals("opis")){
					data.opis=rs.getString(i);
				}else if(cn.equals("oj")){
					data.oj=rs.getString(i);
				}else if(cn.equals("id_oj")){
					data.id_oj=rs.getLong(i);
				}else if(cn.equals("ojtros")){
					data.ojtros=rs.getString(i);
				}else if(cn.equals("id_ojtros")){
					data.id_ojtros=rs.getLong(i);
				}else if(cn.equals("dostavnica")){
					data.dostavnica=rs.getString(i);
				}else if(cn.equals("dobavljac")){
					data.dobavljac=rs.getString(i);
				}else if(cn.equals("id_dobavljac")){
					data.id_dobavljac=rs.getLong(i);
				}else if(cn.equals("datdost")){
					// For SQL NULL, JDBC getDate, getTime and getTimestamp return null, which
					// replaces the 1900 and epoch defaults.
					data.datdost=rs.getDate(i);
				}else if(cn.equals("datdok")){
					data.datdok=rs.getDate(i);
				}else if(cn.equals("vremeprij")){
					data.vremeprij=rs.getTime(i);
				}else if(cn.equals("spediter")){
					data.spediter=rs.getString(i);
				}else if(cn.equals("id_spediter")){
					data.id_spediter=rs.getLong(i);
				}else if(cn.equals("nacindost")){
					data.nacindost=rs.getString(i);
				}else if(cn.equals("id_nacindost")){
					data.id_nacindost=rs.getLong(i);
				}else if(cn.equals("racundob")){
					data.racundob=rs.getString(i);
				}else if(cn.equals("id_racundob")){
					data.id_racundob=rs.getLong(i);
				}else if(cn.equals("brojpordob")){
					data.brojpordob=rs.getString(i);
				}else if(cn.equals("id_brojpordob")){
					data.id_brojpordob=rs.getLong(i);
				}else if(cn.equals("iznos")){
					// The NorverioDFP value is built straight from getBigDecimal, so a NULL column
					// passes null through.
					data.iznos=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("porez1")){
					data.porez1=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("porez2")){
					data.porez2=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("porez3")){
					data.porez3=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("iznosbp")){
					data.iznosbp=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("iznosbp1")){
					data.iznosbp1=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("iznosbp2")){
					data.iznosbp2=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("iznosbp3")){
					data.iznosbp3=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("msggrupa")){
					data.msggrupa=rs.getString(i);
				}else if(cn.equals("vazeci")){
					data.vazeci=rs.getBoolean(i);
				}else if(cn.equals("slike")){
					data.slike=rs.getString(i);
				}else if(cn.equals("zvuk")){
					data.zvuk=rs.getString(i);
				}else if(cn.equals("video")){
					data.video=rs.getString(i);
				}else if(cn.equals("username")){
					data.username=rs.getString(i);
				}else if(cn.equals("ts")){
					data.ts=rs.getTimestamp(i);
				}else if(cn.equals("host")){
					data.host=rs.getString(i);
				}else if(cn.equals("aktivan")){
					data.aktivan=rs.getBoolean(i);
				}else if(cn.equals("veza")){
					data.veza=rs.getString(i);
				}else  if(cn.equals("vezazapocet")){
					data.vezazapocet=rs.getString(i);
				}else if(cn.equals("kalk")){
					data.kalk=rs.getBoolean(i);
				}else if(cn.equals("datum_osoba_kalk")){
					data.datum_osoba_kalk=rs.getString(i);
				}else if(cn.equals("intdok")){
					data.intdok=rs.getString(i);
				}else if(cn.equals("potpisnik")){
					data.potpisnik=rs.getString(i);
				}else if(cn.equals("publickey")){
					data.publickey=rs.getString(i);
				}else if(cn.equals("datalen")){
					data.datalen=rs.getInt(i);
				}else if(cn.equals("signature")){
					data.signature=rs.getBytes(i);
				}else if(cn.equals("sema_knjizenja")){
					data.sema_knjizenja=rs.getString(i);
				}else if(cn.equals("tip_troska")){
					data.tip_troska=rs.getString(i);
				}else if(cn.equals("iznosbp0")){
					data.iznosbp0=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("rabat0")){
					data.rabat0=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("rabat1")){
					data.rabat1=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("rabat2")){
					data.rabat2=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("rabat3")){
					data.rabat3=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("zavrsen_racun")){
					data.zavrsen_racun=rs.getBoolean(i);
				}else if(cn.equals("za_osnovna_sredstva")){
					data.za_osnovna_sredstva=rs.getBoolean(i);
				}else if(cn.equals("za_sitan_inventar")){
					data.za_sitan_inventar=rs.getBoolean(i);
				}else if(cn.equals("uvoz")){
					data.uvoz=rs.getBoolean(i);
				}else if(cn.equals("pocetno_stanje")){
					data.pocetno_stanje=rs.getBoolean(i);
				}else if(cn.equals("vrsi_se_kontrola")){
					data.vrsi_se_kontrola=rs.getBoolean(i);
				}else if(cn.equals("izvrsena_neka_kontrola")){
					data.izvrsena_neka_kontrola=rs.getBoolean(i);
				}else if(cn.equals("zagotoveproizvode")){
					data.zagotoveproizvode=rs.getBoolean(i);
				}else if(cn.equals("procenat_za_prodcena")){
					data.procenat_za_prodcena=new NorverioDFP(rs.getBigDecimal(i));
				}else if(cn.equals("commit_number")){
					data.commit_number=rs.getLong(i);
				}
			}
		}catch(SQLException ex){
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException{
		CallableStatement insProc=null;
		long id=0;
		try{
			// Calls the stored function norverio.dpr_domaci_prijem_insert. Placeholder 1 is the
			// returned BIGINT id, and placeholders 2 to 69 are inputs whose order must match the
			// function's parameters exactly: adding a column means one more placeholder and a
			// shifted index for every later setter.
			insProc=conn.prepareCall("{? = call norverio.dpr_domaci_prijem_insert(?,"+
				"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"+
				",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1,Types.BIGINT);
			// Argument 2 is the schema name this object was built with. data.id is never sent; the
			// function supplies the id.
			insProc.setString(2,sema);
			insProc.setString(3,data.brojdok);
			insProc.setString(4,data.oblast);
			insProc.setString(5,data.kategorija);
			insProc.setString(6,data.brojnal);
			insProc.setBoolean(7,data.duguje);
			insProc.setString(8,data.opis);
			insProc.setString(9,data.oj);
			insProc.setLong(10,data.id_oj);
			insProc.setString(11,data.ojtros);
			insProc.setLong(12,data.id_ojtros);
			insProc.setString(13,data.dostavnica);
			insProc.setString(14,data.dobavljac);
			insProc.setLong(15,data.id_dobavljac);
			insProc.setDate(16,data.datdost);
			insProc.setDate(17,data.datdok);
			insProc.setTime(18,data.vremeprij);
			insProc.setString(19,data.spediter);
			insProc.setLong(20,data.id_spediter);
			insProc.setString(21,data.nacindost);
			insProc.setLong(22,data.id_nacindost);
			insProc.setString(23,data.racundob);
			insProc.setLong(24,data.id_racundob);
			insProc.setString(25,data.brojpordob);
			insProc.setLong(26,data.id_brojpordob);
			insProc.setBigDecimal(27,data.iznos.BigDecimalValue());
			insProc.setBigDecimal(28,data.porez1.BigDecimalValue());
			insProc.setBigDecimal(29,data.porez2.BigDecimalValue());
			insProc.setBigDecimal(30,data.porez3.BigDecimalValue());
			insProc.setBigDecimal(31,data.iznosbp.BigDecimalValue());
			insProc.setBigDecimal(32,data.iznosbp1.BigDecimalValue());
			insProc.setBigDecimal(33,data.iznosbp2.BigDecimalValue());
			insProc.setBigDecimal(34,data.iznosbp3.BigDecimalValue());
			insProc.setString(35,data.msggrupa);
			insProc.setBoolean(36,data.vazeci);
			insProc.setString(37,data.slike);
			insProc.setString(38,data.zvuk);
			insProc.setString(39,data.video);
			insProc.setString(40,data.username);
			// Position 41 is bound to the constant 0, not to data.ts, so a timestamp read by
			// rsToData is not passed back.
			insProc.setLong(41,0);
			insProc.setString(42,data.host);
			insProc.setBoolean(43,data.aktivan);
			insProc.setString(44,data.veza);
			insProc.setString(45,data.vezazapocet);
			insProc.setBoolean(46,data.kalk);
			insProc.setString(47,data.datum_osoba_kalk);
			insProc.setString(48,data.intdok);
			insProc.setString(49,data.potpisnik);
			insProc.setString(50,data.publickey);
			insProc.setInt(51,data.datalen);
			insProc.setBytes(52,data.signature);
			insProc.setString(53,data.sema_knjizenja);
			insProc.setString(54,data.tip_troska);
			insProc.setBigDecimal(55,data.iznosbp0.BigDecimalValue());
			insProc.setBigDecimal(56,data.rabat0.BigDecimalValue());
			insProc.setBigDecimal(57,data.rabat1.BigDecimalValue());
			insProc.setBigDecimal(58,data.rabat2.BigDecimalValue());
			insProc.setBigDecimal(59,data.rabat3.BigDecimalValue());
			insProc.setBoolean(60,data.zavrsen_racun);
			insProc.setBoolean(61,data.za_osnovna_sredstva);
			insProc.setBoolean(62,data.za_sitan_inventar);
			insProc.setBoolean(63,data.uvoz);
			insProc.setBoolean(64,data.pocetno_stanje);
			insProc.setBoolean(65,data.vrsi_se_kontrola);
			insProc.setBoolean(66,data.izvrsena_neka_kontrola);
			insProc.setBoolean(67,data.zagotoveproizvode);
			insProc.setBigDecimal(68,data.procenat_za_prodcena.BigDecimalValue());
			insProc.setLong(69,data.commit_number);

			insProc.execute();
			// The new id comes from the out parameter. It is returned to the caller but not stored
			// in data.id.
			id=insProc.getLong(1);
		}catch(SQLException ex){
			throw ex;
		}finally{
			// The statement is closed whether execute succeeds or throws, and an SQLException is
			// rethrown unchanged.
			if(insProc!=null) insProc.close();
			insProc=null;
		}
		return id;
	}

	@Override
	public String toString(){
		// Returns an empty string until rsToData has cached column labels.
		if(colName==null) return "";
		StringBuilder sb = new StringBuilder();
		// Emits label=value pairs separated by spaces, in the order of the last ResultSet, and
		// ends with a newline. Example: after reading columns id and brojdok it gives "id=5
		// brojdok=X " plus a newline. signature has no branch, so it prints with an empty value.
		for(int i=0; i<colName.length; i++){
			String cn=colName[i];
			String v="";
			if(cn.equals("id")){
				v=String.valueOf(data.id);
			}else if(cn.equals("brojdok")){
				v=data.brojdok;
			}else if(cn.equals("oblast")){
				v=data.oblast;
			}else if(cn.equals("kategorija")){
				v=data.kategorija;
			}else if(cn.equals("brojnal")){
				v=data.brojnal;
			}else if(cn.equals("dugpot")){
				v=String.valueOf(data.duguje);
			}else if(cn.equals("opis")){
				v=data.opis;
			}else if(cn.equals("oj")){
				v=data.oj;
			}else if(cn.equals("id_oj")){
				v=String.valueOf(data.id_oj);
			}else if(cn.equals("ojtros")){
				v=data.ojtros;
			}else if(cn.equals("id_ojtros")){
				v=String.valueOf(data.id_ojtros);
			}else if(cn.equals("dostavnica")){
				v=data.dostavnica;
			}else if(cn.equals("dobavljac")){
				v=data.dobavljac;
			}else if(cn.equals("id_dobavljac")){
				v=String.valueOf(data.id_dobavljac);
			}else if(cn.equals("datdost")){
				v=String.valueOf(data.datdost);
			}else if(cn.equals("datdok")){
				v=String.valueOf(data.datdok);
			}else if(cn.equals("vremeprij")){
				v=String.valueOf(data.vremeprij);
			}else if(cn.equals("spediter")){
				v=data.spediter;
			}else if(cn.equals("id_spediter")){
				v=String.valueOf(data.id_spediter);
			}else if(cn.equals("nacindost")){
				v=data.nacindost;
			}else if(cn.equals("id_nacindost")){
				v=String.valueOf(data.id_nacindost);
			}else if(cn.equals("racundob")){
				v=data.racundob;
			}else if(cn.equals("id_racundob")){
				v=String.valueOf(data.id_racundob);
			}else if(cn.equals("brojpordob")){
				v=data.brojpordob;
			}else if(cn.equals("id_brojpordob")){
				v=String.valueOf(data.id_brojpordob);
			}else if(cn.equals("iznos")){
				v=data.iznos.toString();
			}else if(cn.equals("porez1")){
				v=data.porez1.toString();
			}else if(cn.equals("porez2")){
				v=data.porez2.toString();
			}else if(cn.equals("porez3")){
				v=data.porez3.toString();
			}else if(cn.equals("iznosbp")){
				v=data.iznosbp.toString();
			}else if(cn.equals("iznosbp1")){
				v=data.iznosbp1.toString();
			}else if(cn.equals("iznosbp2")){
				v=data.iznosbp2.toString();
			}else if(cn.equals("iznosbp3")){
				v=data.iznosbp3.toString();
			}else if(cn.equals("msggrupa")){
				v=data.msggrupa;
			}else if(cn.equals("vazeci")){
				v=String.valueOf(data.vazeci);
			}else if(cn.equals("slike")){
				v=data.slike;
			}else if(cn.equals("zvuk")){
				v=data.zvuk;
			}else if(cn.equals("video")){
				v=data.video;
			}else if(cn.equals("username")){
				v=data.username;
			}else if(cn.equals("ts")){
				v=String.valueOf(data.ts);
			}else if(cn.equals("host")){
				v=data.host;
			}else if(cn.equals("aktivan")){
				v=String.valueOf(data.aktivan);
			}else if(cn.equals("veza")){
				v=data.veza;
			}else if(cn.equals("vezazapocet")){
				v=data.vezazapocet;
			}else if(cn.equals("kalk")){
				v=String.valueOf(data.kalk);
			}else if(cn.equals("datum_osoba_kalk")){
				v=data.datum_osoba_kalk;
			}else if(cn.equals("intdok")){
				v=data.intdok;
			}else if(cn.equals("potpisnik")){
				v=data.potpisnik;
			}else if(cn.equals("publickey")){
				v=data.publickey;
			}else if(cn.equals("datalen")){
				v=String.valueOf(data.datalen);
			}else if(cn.equals("sema_knjizenja")){
				v=data.sema_knjizenja;
			}else if(cn.equals("tip_troska")){
				v=data.tip_troska.toString();
			}else if(cn.equals("iznosbp0")){
				v=data.iznosbp0.toString();
			}else if(cn.equals("rabat0")){
				v=data.rabat0.toString();
			}else if(cn.equals("rabat1")){
				v=data.rabat1.toString();
			}else if(cn.equals("rabat2")){
				v=data.rabat2.toString();
			}else if(cn.equals("rabat3")){
				v=data.rabat3.toString();
			}else if(cn.equals("zavrsen_racun")){
				v=String.valueOf(data.zavrsen_racun);
			}else if(cn.equals("za_osnovna_sredstva")){
				v=String.valueOf(data.za_osnovna_sredstva);
			}else if(cn.equals("za_sitan_inventar")){
				v=String.valueOf(data.za_sitan_inventar);
			}else if(cn.equals("uvoz")){
				v=String.valueOf(data.uvoz);
			}else if(cn.equals("pocetno_stanje")){
				v=String.valueOf(data.pocetno_stanje);
			}else if(cn.equals("vrsi_se_kontrola")){
				v=String.valueOf(data.vrsi_se_kontrola);
			}else if(cn.equals("izvrsena_neka_kontrola")){
				v=String.valueOf(data.izvrsena_neka_kontrola);
			}else if(cn.equals("zagotoveproizvode")){
				v=String.valueOf(data.zagotoveproizvode);
			}else if(cn.equals("procenat_za_prodcena")){
				v=data.procenat_za_prodcena.toString();
			}else if(cn.equals("commit_number")){
				v=String.valueOf(data.commit_number);
			}
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void getPrijemForID(long id) throws SQLException{
		// The id is formatted straight into the SQL text. Only the first row is loaded; when none
		// matches, data is left unchanged and no error is raised.
		String sqlQuery=String.format("SELECT * FROM  %s.dpr_domaci_prijem WHERE id=%d",sema,id);
		Statement stmt=null;
		ResultSet rset=null;
		stmt=conn.createStatement();
		rset=stmt.executeQuery(sqlQuery);
		if(rset.next()){
			rsToData(rset);
		}
		if(rset!=null){
			try{rset.close();rset=null;}catch(Exception e){}
		}
		if(stmt!=null){
			try{stmt.close();stmt=null;}catch(Exception e){}
		}
	}

	public void getPrijemForBrojDok(String brojdok,boolean ozvanicen) throws Exception{
		// Only active rows match, and with ozvanicen the row must also be vazeci. The first match
		// is loaded into data; when there is none, an Exception naming the number is thrown.
		String sqlQuery= String.format("SELECT * FROM  %s.dpr_domaci_prijem WHERE aktivan and brojdok=?",sema);
		if(ozvanicen) sqlQuery+=" and vazeci";
		PreparedStatement stmt=null;
		ResultSet rset=null;
			stmt=conn.prepareStatement(sqlQuery);
			stmt.setString(1,brojdok);
			rset=stmt.executeQuery();
			if(rset.next()){
				rsToData(rset);
				if(rset!=null){
					try{rset.close();rset=null;}catch(Exception e){}
				}
				if(stmt!=null){
					try{stmt.close();stmt=null;}catch(Exception e){}
				}
				return;
			}
			throw new Exception("Nije pronadjen domaci prijem:"+brojdok);
	}

	// predefinisano za 3 godine
	public String getPrijemForBrojDokGodine(String brojdok) throws Exception{
		return getPrijemForBrojDokGodine(brojdok,DPR_BROJ_GODINA);
	}

	/**
	 * Searches for the receipt in up to brojgodina entries of the company's business-year list, in
	 * list order, and stops at the first active, vazeci match.
	 */
	public String getPrijemForBrojDokGodine(String brojdok,int brojgodina) throws Exception{
		ArrayList<String> godine=null;

		try{
			// A failure reading the year list is swallowed here and then surfaces as the
			// empty-list exception below.
			NorverioGroupInfo agi=(NorverioGroupInfo)(AL.getMainField("tekucagrupa"));
			godine=agi.getPoslovneGodine();
		}catch(Throwable e){
		}
		if(godine==null || godine.isEmpty())	throw new Exception("Skup poslovnih godina firme je prazan za dokument:"+brojdok);

		// Tries the smaller of the list size and brojgodina: 5 years with brojgodina 3 tries the
		// first 3, and 2 years tries 2. With brojgodina zero or negative the loop does not run and
		// the method returns an empty string.
		int miniter=(godine.size()<brojgodina?godine.size():brojgodina);

		for(int i=0; i<miniter; i++){
			String res[]=godine.get(i).split("\u1b00");
			NorverioTabele norverioTabele=new NorverioTabele(conn,res[1],null);
			String sqlQuery= String.format("SELECT * FROM  %s.dpr_domaci_prijem WHERE aktivan and vazeci and brojdok=?",norverioTabele.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
			ResultSet rset=null;
			try{
				rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojdok});
				if(rset.next()){
					rsToData(rset);
					return res[0]+"\u1b00"+res[1]+"\u1b00"+norverioTabele.getSchema(SCHEMA.DPR_DOMACI_PRIJEM);
				}
				// A miss moves on to the next year, and a miss in the last year tried throws. The
				// finally block closes each year's result set before the next iteration or the
				// exit.
				if(i<miniter-1) continue;
				throw new Exception("U poslovnim godinama firme nije pronadjen domaci prijem:"+brojdok);
			}finally{
				AL.closeResultSet(rset);
			}
		}
		return "";
	}

	/**
	 * Returns normally when the warehouse has an opening-balance receipt and throws otherwise.
	 * Warehouses of type TEHNICKI_MATERIJAL are exempt and return before the query runs.
	 */
	public static void postojiPocetnoStanje(String magacin,String sema,Connection conn) throws Exception{
		String sqlQuery= String.format("SELECT * FROM  %s.dpr_domaci_prijem WHERE aktivan and vazeci and brojdok ilike ? and pocetno_stanje",sema);
		MagacinTable mt= new MagacinTable(conn,sema);
		mt.getMagacinForSifra(magacin);
		if(mt.data.tipmag.equals(MagacinTable.TipMagEnum.TEHNICKI_MATERIJAL)) return;
		PreparedStatement stmt=null;
		ResultSet rset=null;
		stmt=conn.prepareStatement(sqlQuery);
		// The warehouse code is matched, ignoring case, between hyphens inside the document
		// number. For code M1 the pattern is %-M1-%, which matches A-M1-7 but not A-M12-7.
		stmt.setString(1,"%-"+magacin+"-%");
		rset=stmt.executeQuery();
		if(!rset.next()){
			throw new Exception("Nije moguće uneti prijem, jer za magacom '"+magacin+"' ne postoji početno stanje");
		}
		if(rset!=null){
			try{rset.close();rset=null;}catch(Exception e){}
		}
		if(stmt!=null){
			try{stmt.close();stmt=null;}catch(Exception e){}
		}
	}

	/**
	 * Values stored in the oblast column. OBICAN_DPR stores the empty string, so a plain receipt
	 * has an empty oblast.
	 */
	public static enum OBLAST{
		OBICAN_DPR(""),
		ANEX_DPR("anex"),
		POVRACAJ_DPR("povracaj"),
		POVRACAJ_OD_KUPCA_DPR("povracajOdKupca"),
		IZMENA_PARTNERA("izmenaPartnera"),
		ZAMENA_ARTIKLA("zamenaArtikla"),
		STORNO_POVRACAJ("stornoPovracaj");

		private final String val;

		OBLAST(String val){
			this.val=val;
		}

		public String getValue(){
			return val;
		}

		/**
		 * Reverse lookup by stored value. null and any unknown text give null, while the empty
		 * string gives OBICAN_DPR.
		 */
		public static OBLAST getEnum(String ime){
			if(ime==null) return null;
			if(ime.equals("")) return OBLAST.OBICAN_DPR;
			if(ime.equals("anex")) return OBLAST.ANEX_DPR;
			if(ime.equals("povracaj")) return OBLAST.POVRACAJ_DPR;
			if(ime.equals("povracajOdKupca")) return OBLAST.POVRACAJ_OD_KUPCA_DPR;
			if(ime.equals("izmenaPartnera")) return OBLAST.IZMENA_PARTNERA;
			if(ime.equals("zamenaArtikla")) return OBLAST.ZAMENA_ARTIKLA;
			if(ime.equals("stornoPovracaj")) return OBLAST.STORNO_POVRACAJ;
			return null;
		}
	};

	public void getPrijemForBrojDok(String brojdok) throws Exception{
		boolean ozvanicen=false;
		// A number containing Zapocet is looked up without the vazeci filter, so an active row
		// that is not yet vazeci is found; any other number must be vazeci.
		if(!brojdok.contains("Zapocet")) ozvanicen=true;
		getPrijemForBrojDok(brojdok,ozvanicen);
	}

	/**
	 * When non-empty, azurirajIznose_DPR_DUR takes tax rates from this text instead of looking
	 * them up by date. It expects four |-separated entries, each sifra/id/stopa, in the order of
	 * the 18, 8, 5 and 0 rate codes. For example, entry S/7/20 gives sifra S, id 7 and stopa 20.
	 */
	private String starePoreskeStope="";
	public void setStarePoreskeStope(String staraPoreskaStopa){
		starePoreskeStope=staraPoreskaStopa;
	}

	public void azurirajIznose_DPR_DUR(NorverioTaskData td,boolean azurirajStavke) throws Exception{
		String vazeciSel="";
		// A number containing Zapocet counts all active items; any other number counts only vazeci
		// items.
		if(!data.brojdok.contains("Zapocet")) vazeciSel="and stavka.vazeci";
		// Items come from this object's schema and the header from td's schema. The join adds the
		// header's za_osnovna_sredstva and za_sitan_inventar as os and si for the price step
		// below, and storno items are left out of every total.
		String sqlStavke=String.format("SELECT stavka.*, dpr.za_osnovna_sredstva as os, dpr.za_sitan_inventar as si FROM "+
			" %s.dpr_domaci_prijem_stavka as stavka, "+
			" %s.dpr_domaci_prijem as dpr"
			+" WHERE stavka.aktivan AND stavka.brojdok = dpr.brojdok"
			+" AND dpr.aktivan AND NOT storno" //ne racunamo storno stavke
			+" AND stavka.brojdok=? %s", sema,
			td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM), vazeciSel);
		ResultSet rset = null;
		try{
			rset = AL.executePreparedQuery(conn, sqlStavke, new Object[]{data.brojdok});
		}catch(SQLException ex){
			AL.logException(ex);
			throw new Exception("Nije pronadjen domaci prijem:"+data.brojdok);
		}
		// Two parallel sets of accumulators, per bucket 1, 2, 3 and 0. The plain names feed the
		// receipt header; the Racun and RAC names feed the supplier invoice and are based on
		// proscena instead of cena.
		NorverioDFP iznos= NorverioDFP.NULA;
		NorverioDFP porez1= NorverioDFP.NULA;
		NorverioDFP porez2= NorverioDFP.NULA;
		NorverioDFP porez3= NorverioDFP.NULA;

		NorverioDFP iznosbp0= NorverioDFP.NULA;
		NorverioDFP iznosbp1= NorverioDFP.NULA;
		NorverioDFP iznosbp2= NorverioDFP.NULA;
		NorverioDFP iznosbp3= NorverioDFP.NULA;

		NorverioDFP rabat0= NorverioDFP.NULA;
		NorverioDFP rabat1= NorverioDFP.NULA;
		NorverioDFP rabat2= NorverioDFP.NULA;
		NorverioDFP rabat3= NorverioDFP.NULA;
		NorverioDFP porez1Racun= NorverioDFP.NULA;
		NorverioDFP porez2Racun= NorverioDFP.NULA;
		NorverioDFP porez3Racun= NorverioDFP.NULA;
		NorverioDFP iznosbp0Racun= NorverioDFP.NULA;
		NorverioDFP iznosbp1Racun= NorverioDFP.NULA;
		NorverioDFP iznosbp2Racun= NorverioDFP.NULA;
		NorverioDFP iznosbp3Racun= NorverioDFP.NULA;
		NorverioDFP rabat0RAC= NorverioDFP.NULA;
		NorverioDFP rabat1RAC= NorverioDFP.NULA;
		NorverioDFP rabat2RAC= NorverioDFP.NULA;
		NorverioDFP rabat3RAC= NorverioDFP.NULA;
		Dpr_domaci_prijem_stavkaTable dpst= new Dpr_domaci_prijem_stavkaTable(conn,td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
		Artikli_cene_firmaTable ct= new Artikli_cene_firmaTable(conn,td.getSchema(SCHEMA.ARTIKLI_CENE_FIRMA));
		Dur_domaci_ulazni_racuniTable racunTable=new Dur_domaci_ulazni_racuniTable(conn,td.getSchema(SCHEMA.DUR_DOMACI_ULAZNI_RACUNI));
		try{
		while(rset.next()){
			dpst.rsToData(rset);
			// Discount factor: rabproc 10 gives 1 - 10/100 = 0.9.
			NorverioDFP rabat=(NorverioDFP.JEDAN.subtract(dpst.data.rabproc.divide(100)));
			Poreske_stope_artikalaTable psa=new Poreske_stope_artikalaTable(conn,td.getSchema(SCHEMA.PORESKE_STOPE_ARTIKALA));
			Date datumdok=data.datdok;
			// Override path: the item's porstopa code picks one entry of starePoreskeStope, and
			// any code other than the four known ones throws. Without an override, the rate for
			// the code is looked up on the document date datdok.
			if(!starePoreskeStope.equals("")){
				String[] stopePoreza= starePoreskeStope.split("\\|");
				if(dpst.data.porstopa.equals(SifreStopaEnum.PORESKA_STOPA_18.getValue())){
					psa.data.id=Long.valueOf(stopePoreza[0].split("/")[1]);
					psa.data.sifra=stopePoreza[0].split("/")[0];
					psa.data.stopa=new NorverioDFP(stopePoreza[0].split("/")[2]);
				}
				else{
					if(dpst.data.porstopa.equals(SifreStopaEnum.PORESKA_STOPA_8.getValue())){
						psa.data.id=Long.valueOf(stopePoreza[1].split("/")[1]);
						psa.data.sifra=stopePoreza[1].split("/")[0];
						psa.data.stopa=new NorverioDFP(stopePoreza[1].split("/")[2]);
					}
					else{
						if(dpst.data.porstopa.equals(SifreStopaEnum.PORESKA_STOPA_5.getValue())){
							psa.data.id=Long.valueOf(stopePoreza[2].split("/")[1]);
							psa.data.sifra=stopePoreza[2].split("/")[0];
							psa.data.stopa=new NorverioDFP(stopePoreza[2].split("/")[2]);
						}
						else if(dpst.data.porstopa.equals(SifreStopaEnum.PORESKA_STOPA_0.getValue())){
							psa.data.id=Long.valueOf(stopePoreza[3].split("/")[1]);
							psa.data.sifra=stopePoreza[3].split("/")[0];
							psa.data.stopa=new NorverioDFP(stopePoreza[3].split("/")[2]);
						}
						else throw new Exception("Interna greška način ="+starePoreskeStope);
					}
				}
			}else psa.getStopaForSifra(dpst.data.porstopa,datumdok);

			// Per item, with kolicina 4, cena 25, rabproc 10 and iznoszavisnitroskovi 5: the
			// discount is 4·25·0.10 = 10 and the item value is 4·25·0.9 + 5 = 95, each passed to
			// round with 2. porez is stopa/100, so 20 becomes 0.20.
			NorverioDFP iznosRabata=NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).multiply(dpst.data.rabproc.divide(100)),2);
			NorverioDFP iznosStavke= NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).multiply(rabat).add(dpst.data.iznoszavisnitroskovi),2);
			NorverioDFP porez=psa.data.stopa.divide(100);

			//za racun se uzima stavka dpr-a
			NorverioDFP iznosRabataRAC=NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.proscena).multiply(dpst.data.rabproc.divide(100)),2);
			// The invoice-side value leaves out dependent costs. With proscena 24 in the same
			// example it is 4·24·0.9 = 86.4, with a discount of 4·24·0.10 = 9.6.
			NorverioDFP iznosStavkeRacun= NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.proscena).multiply(rabat),2);
			MagacinTable mt=new MagacinTable(conn,td.getSchema(SCHEMA.MAGACIN));
			try{
				// A failed warehouse lookup is only logged, and the loop goes on with whatever mt
				// holds.
				mt.getMagacinForSifra(CommonDocs.getMagacinDoc(dpst.data.brojdok));
			}catch(Exception ex){
				AL.logException(ex, "Dpr_domaci_prijemTable.azurirajIznose", 0);
			}
			// For an opening-balance receipt outside retail warehouses the tax is zeroed and
			// porstopa set to "0". The bucket below is still chosen by psa.data.sifra, so the
			// amount lands in its rate's bucket with no tax added.
			if(data.pocetno_stanje && !mt.data.tipmag.equals(MagacinTable.TipMagEnum.MALOPRODAJA)){
				porez= NorverioDFP.NULA;
				dpst.data.porstopa="0";
			}


			// The tax-free total takes every item, whatever its bucket.
			iznos=iznos.add(iznosStavke);

			// The 18 code feeds the 3 fields, 8 feeds 2, 5 feeds 1, and any other code feeds 0
			// with no tax. Tax is rounded per item before summing: items of 95 and 33.33 at 0.20
			// give 19.00 + 6.67 = 25.67.
			if(psa.data.sifra.equals(SifreStopaEnum.PORESKA_STOPA_18.getValue())){
				porez3=porez3.add(NorverioDFP.round(iznosStavke.multiply(porez),2));
				iznosbp3=iznosbp3.add(iznosStavke);
				rabat3=rabat3.add(iznosRabata);

				porez3Racun=porez3Racun.add(NorverioDFP.round(iznosStavkeRacun.multiply(porez),2));
				iznosbp3Racun=iznosbp3Racun.add(iznosStavkeRacun);
				rabat3RAC=rabat3RAC.add(iznosRabataRAC);
			}else if(psa.data.sifra.equals(SifreStopaEnum.PORESKA_STOPA_8.getValue())){
				porez2=porez2.add(NorverioDFP.round(iznosStavke.multiply(porez),2));
				iznosbp2=iznosbp2.add(iznosStavke);
				rabat2=rabat2.add(iznosRabata);

				porez2Racun=porez2Racun.add(NorverioDFP.round(iznosStavkeRacun.multiply(porez),2));
				iznosbp2Racun=iznosbp2Racun.add(iznosStavkeRacun);
				rabat2RAC=rabat2RAC.add(iznosRabataRAC);
			}else if(psa.data.sifra.equals(SifreStopaEnum.PORESKA_STOPA_5.getValue())){
				porez1=porez1.add(NorverioDFP.round(iznosStavke.multiply(porez),2));
				iznosbp1=iznosbp1.add(iznosStavke);
				rabat1=rabat1.add(iznosRabata);

				porez1Racun=porez1Racun.add(NorverioDFP.round(iznosStavkeRacun.multiply(porez),2));
				iznosbp1Racun=iznosbp1Racun.add(iznosStavkeRacun);
				rabat1RAC=rabat1RAC.add(iznosRabataRAC);
			}else{//0
				iznosbp0=iznosbp0.add(iznosStavke);
				rabat0=rabat0.add(iznosRabata);

				iznosbp0Racun=iznosbp0Racun.add(iznosStavkeRacun);
				rabat0RAC=rabat0RAC.add(iznosRabataRAC);
			}
			// Only with azurirajStavke is each item rewritten (prices, amount, unit price,
			// discount and VAT) and then saved.
			if(azurirajStavke) {
				// Sale and plan prices are refreshed from the price list on the document date
				// unless the header is flagged os or si. A failed price lookup is ignored and
				// leaves the item's old prices.
				if(!rset.getBoolean("os") && !rset.getBoolean("si")) {
					try {
						ct.getCenaNaDan(dpst.data.artikal,data.datdok);
						dpst.data.prodcena=ct.data.prodcena;
						dpst.data.prodcena1=ct.data.prodcena1;
						dpst.data.prodcena2=ct.data.prodcena2;
						dpst.data.prodcena3=ct.data.prodcena3;
						dpst.data.plancena=ct.data.plancena;
					}catch(Exception e) {
					}
				}
				dpst.data.iznos=iznosStavke;
				// cena is reset to iznos/kolicina, so it now includes the discount and dependent
				// costs: 95/4 = 23.75 in the example. iznosrabat is then recomputed from this new
				// cena: 4·23.75·0.10 = 9.50.
				dpst.data.cena=dpst.data.iznos.divide(dpst.data.kolicina);
				dpst.data.iznosrabat=NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).multiply(dpst.data.rabproc.divide(100)),2);
				// Every opening-balance receipt stores zero VAT on the item, whatever the
				// warehouse type; other receipts store the rounded item tax.
				if(data.pocetno_stanje){
					dpst.data.iznospdv=NorverioDFP.NULA;
				}else{
					dpst.data.iznospdv=NorverioDFP.round(iznosStavke.multiply(porez),2);
				}
				// Saves the item through its own insertData while the outer result set is still
				// being read.
				dpst.insertData();
			}
		}
		}finally{
			AL.closeResultSet(rset);
		}
		// When a supplier invoice number is set, the invoice is loaded by number and supplier, and
		// its type's sema_knjizenja is copied into data.
		if(!data.racundob.isEmpty()) {
			racunTable.getRacunForBrojAndDobavljacORIsporucilac(data.racundob,data.dobavljac);
			Tip_ulaznog_racunaTable tipRacunaTable = new Tip_ulaznog_racunaTable(conn,td.getSchema(SCHEMA.TIP_ULAZNOG_RACUNA));
			tipRacunaTable.getTipUlaznogRacunaForSifra(racunTable.data.tip);
			data.sema_knjizenja=tipRacunaTable.data.sema_knjizenja;
			// For non-import invoices, the receipt's invoice-side sums are added to the invoice's
			// existing values and the invoice is saved through insertData. Import invoices are not
			// changed.
			if(!racunTable.data.uvoz) {
			 	racunTable.data.porez5=racunTable.data.porez5.add(porez1Racun);
				racunTable.data.porez8=racunTable.data.porez8.add(porez2Racun);
				racunTable.data.porez18=racunTable.data.porez18.add(porez3Racun);
				racunTable.data.rvrednost0=racunTable.data.rvrednost0.add(rabat0RAC);
				racunTable.data.rvrednost5=racunTable.data.rvrednost5.add(rabat1RAC);
				racunTable.data.rvrednost8=racunTable.data.rvrednost8.add(rabat2RAC);
				racunTable.data.rvrednost18=racunTable.data.rvrednost18.add(rabat3RAC);
				// rvrednost is rebuilt as the sum of the four per-rate discount fields after they
				// have been increased.
				racunTable.data.rvrednost=racunTable.data.rvrednost0.add(racunTable.data.rvrednost5).add(racunTable.data.rvrednost8).add(racunTable.data.rvrednost18);
				racunTable.data.neto0=racunTable.data.neto0.add(iznosbp0Racun);
				racunTable.data.neto5=racunTable.data.neto5.add(iznosbp1Racun);
				racunTable.data.neto8=racunTable.data.neto8.add(iznosbp2Racun);
				racunTable.data.neto18=racunTable.data.neto18.add(iznosbp3Racun);
				// Gross value per rate is net plus discount plus tax, for example 86.4 + 9.6 +
				// 17.28 = 113.28 at a 0.20 rate. The 0 bucket has no tax term.
				racunTable.data.bvrednost0=racunTable.data.bvrednost0.add(iznosbp0Racun).add(rabat0RAC);
				racunTable.data.bvrednost5=racunTable.data.bvrednost5.add(iznosbp1Racun).add(rabat1RAC).add(porez1Racun);
				racunTable.data.bvrednost8=racunTable.data.bvrednost8.add(iznosbp2Racun).add(rabat2RAC).add(porez2Racun);
				racunTable.data.bvrednost18=racunTable.data.bvrednost18.add(iznosbp3Racun).add(rabat3RAC).add(porez3Racun);
				racunTable.insertData();
			}
		}
		// iznos becomes the tax-free total plus the three tax sums, and iznosbp the tax-free
		// total: 95 in the 18 bucket at 0.20 gives iznosbp 95 and iznos 114. These are set only in
		// memory; this method does not write the header row.
		data.iznos= iznos.add(porez1).add(porez2).add(porez3);
		data.iznosbp= iznos;
		data.porez1= porez1;
		data.porez2= porez2;
		data.porez3= porez3;

		data.iznosbp0= iznosbp0;
		data.iznosbp1= iznosbp1;
		data.iznosbp2= iznosbp2;
		data.iznosbp3= iznosbp3;

		data.rabat0= rabat0;
		data.rabat1= rabat1;
		data.rabat2= rabat2;
		data.rabat3= rabat3;
	}

	@Override
	public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
		// Resolves numeric ids from the stored codes: the supplier id from dobavljac, which is
		// skipped for ZAMENA_ARTIKLA so id_dobavljac keeps its value, and the org-unit id from oj.
		PartneriTable pt=new PartneriTable(conn,td.getSchema(SCHEMA.PARTNERI));
		if(!data.oblast.equals(OBLAST.ZAMENA_ARTIKLA.getValue())){
			pt.getPartnerForSifra(data.dobavljac);
			data.id_dobavljac=pt.data.id;
		}
		Organizacija_firmeTable oft= new Organizacija_firmeTable(conn, td.getSchema(SCHEMA.ORGANIZACIJA_FIRME));
		oft.getOrgForSifra(data.oj);
		data.id_oj=oft.data.id;
	}

	@Override
	public void setUsername(String username){
		data.username=username;
	}

	public NorverioDFP sumaStavkiPrijemnicePocetnogStanja(NorverioTaskData td) throws Exception{
		// Sums per article first, rounds each article's sum to 2 places, then adds them up: an
		// article with items 10.004 and 5.003 contributes round(15.007) = 15.01. data.brojdok is
		// used as an ilike pattern, so any % or _ in it acts as a wildcard. Reads through td's
		// connection.
		String sumaSQL=String.format(
			"select sum(round(iznos,2)) as suma"+
			" from (select artikal, sum(iznos) as iznos "+
			"      from %s.dpr_domaci_prijem_stavka "+
			"      where aktivan and vazeci "+
			"        and brojdok ilike ? "+
			"      group by artikal) as a ",
			td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
		ResultSet rset = null;
		try{
			rset=AL.executePreparedQuery(td.getConn(),sumaSQL,new Object[]{data.brojdok});
			rset.next();
			return new NorverioDFP(rset.getBigDecimal("suma"));
		}catch(Exception e){
			throw e;
		}finally{
			AL.closeResultSet(rset);
		}
	}

	@Override
	public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
		// Returns null: this document gives no warehouse-article update data.
		return null;
	}

	@Override
	public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td,Date datumIzlaza) throws Exception {
		return null;
	}

	@Override
	public int getSifraLength() {
		// Reports no fixed code length (-1) and declares codes alphanumeric, not numeric or
		// alphabetic.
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

	public boolean isPovracaj(String brojDok,boolean vazeci){
		// Searches the item table under this object's schema. Returns true when an active item has
		// this number, oblast povracaj and the given vazeci flag. Query errors are logged and
		// answered false, so false also covers a failed lookup.
		String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND oblast=? AND aktivan AND vazeci=?", sema);
		Statement stmt=null;
		ResultSet rset = null;
		try{
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok,OBLAST.POVRACAJ_DPR.getValue(),vazeci});
			if(rset.next()) return true;
		}catch(Exception e){
			AL.logException(e);
		}finally{
			if(rset!=null){try{rset.close();rset=null;}catch(Exception e){}}
			if(stmt!=null){try{stmt.close();stmt=null;}catch(Exception e){}}
		}
		return false;
	}
	public boolean isPovracajOdKupca(String brojDok,boolean vazeci){
		// Same check as isPovracaj, for oblast povracajOdKupca.
		String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND oblast=? AND aktivan AND vazeci=?", sema);
		Statement stmt=null;
		ResultSet rset = null;
		try{
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok,OBLAST.POVRACAJ_OD_KUPCA_DPR.getValue(),vazeci});
			if(rset.next()) return true;
		}catch(Exception e){
			AL.logException(e);
		}finally{
			if(rset!=null){try{rset.close();rset=null;}catch(Exception e){}}
			if(stmt!=null){try{stmt.close();stmt=null;}catch(Exception e){}}
		}
		return false;
	}

	public boolean isStornoPovracaj(String brojDok,boolean vazeci){
		// Same check as isPovracaj, for oblast stornoPovracaj.
		String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND oblast=? AND aktivan AND vazeci=?", sema);
		Statement stmt=null;
		ResultSet rset = null;
		try{
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok,OBLAST.STORNO_POVRACAJ.getValue(),vazeci});
			if(rset.next()) return true;
		}catch(Exception e){
			AL.logException(e);
		}finally{
			if(rset!=null){try{rset.close();rset=null;}catch(Exception e){}}
			if(stmt!=null){try{stmt.close();stmt=null;}catch(Exception e){}}
		}
		return false;
	}


	public NorverioDFP getVrednostKoloneDorada(NorverioTaskData td, VrstaVrednostiEnum vrednost) throws Exception {
		NorverioDFP doradaIznos = NorverioDFP.NULA;
		NorverioDFP doradaVrednost = NorverioDFP.NULA;
		NorverioDFP doradaUsluga = NorverioDFP.NULA;
		// Sums the active, vazeci calculation-item rows of data.brojdok: VREDNOST sums iznos,
		// IZNOS_ZAVISNI sums the dependent costs, and IZNOS is their sum. The chosen figure is
		// returned as an absolute value, so VREDNOST -120 with IZNOS_ZAVISNI 20 gives IZNOS 100.
		// Any other enum value returns zero.
		String query = String.format("SELECT SUM(IZNOS) AS VREDNOST, SUM(IZNOSZAVISNITROSKOVI) AS IZNOS_ZAVISNI FROM %s.%s"
				+ " WHERE AKTIVAN AND VAZECI AND BROJDOK = ? ", td.getSchema(SCHEMA.DPR_KALKULACIJA_STAVKA),
				SCHEMA.DPR_KALKULACIJA_STAVKA.getValue());
		ResultSet resSet = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
		try {
		if (resSet.next()) {
			doradaVrednost = new NorverioDFP(resSet.getBigDecimal("VREDNOST"));
			doradaUsluga = new NorverioDFP(resSet.getBigDecimal("IZNOS_ZAVISNI"));
			doradaIznos = doradaVrednost.add(doradaUsluga);
		}
		} finally {
			AL.closeResultSet(resSet);
		}
		if (vrednost.equals(VrstaVrednostiEnum.IZNOS))
			return doradaIznos.abs();
		if (vrednost.equals(VrstaVrednostiEnum.IZNOS_ZAVISNI))
			return doradaUsluga.abs();
		if (vrednost.equals(VrstaVrednostiEnum.VREDNOST))
			return doradaVrednost.abs();
		return NorverioDFP.NULA;
	}

	public ArrayList<Dpr_domaci_prijem_stavkaTable> getStavkePrijemnice(NorverioTaskData td) throws Exception {
		ArrayList<Dpr_domaci_prijem_stavkaTable> lista = new ArrayList<>();
		// Builds one new item object per active, vazeci item row of data.brojdok, each filled by
		// its own rsToData, and returns an empty list when there are none.
		String sqlSelect = String.format("select * from %s.%s where aktivan and vazeci and brojdok = ? ",
				td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA), SCHEMA.DPR_DOMACI_PRIJEM_STAVKA.getValue());
		ResultSet ress = null;
		try {
			ress = AL.executePreparedQuery(td.getConn(), sqlSelect, new Object[]{data.brojdok});
			while (ress.next()) {
				Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(td.getConn(),
						td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
				stavka.rsToData(ress);
				lista.add(stavka);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(ress);
		}
		return lista;
	}

	public Timestamp getTSzaObracunPC(NorverioTaskData td) throws Exception {
		// Earliest ts among vazeci header rows with this number, active or not. If no row matches,
		// MIN yields NULL and getTimestamp returns null.
		String query = String.format("select min(ts) as ts from %s.%s where vazeci and brojdok = ? ",
				td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM), SCHEMA.DPR_DOMACI_PRIJEM.getValue());
		ResultSet rset = null;
		try {
			rset =AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
			if(rset.next())
				return rset.getTimestamp("ts");
			else throw new Exception("Nije pronadjen dokument broj: "+data.brojdok);
		}catch (Exception e) {
			throw e;
		}finally {
			AL.closeResultSet(rset);
		}
	}


	/**
	 * Metoda vraca konstantu zadnjeg snimljenog procenta za obracun prodajne cene artikla za dpr u datoj firmi
	 * 
	 * @param connection
	 * @param shema
	 * @return NorverioDFP obracunPC
	 * @throws Exception
	 */
	public static NorverioDFP getZadnjiProcenatZaProdajnuCenu(Connection connection,
			String shema) throws Exception {
		// Takes the percentage from the active, vazeci receipt with a non-empty datum_osoba_kalk
		// and the highest brojdok, compared as text. Returns zero when no receipt qualifies.
		String query = String.format("SELECT procenat_za_prodcena FROM  %s.dpr_domaci_prijem WHERE aktivan AND vazeci "
				+ "AND datum_osoba_kalk<>'' ORDER BY brojdok DESC LIMIT 1", shema);
		ResultSet rset = null;
		try {
			rset=AL.executePreparedQuery(connection, query);
			if(rset.next())
				return new NorverioDFP(rset.getBigDecimal("procenat_za_prodcena"));
			return NorverioDFP.NULA;
		}catch (Exception e) {
			throw e;
		}finally {
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Njakuplje potrebne informacije o DPR za redovnu i storno izmenu partnera
	 * 
	 * @param broj originalno uneti broj DPR
	 * @param partner uneti partner
	 * @param td
	 * 
	 * @return Broj i naziv pronadjenog DPR
	 * @throws Exception
	 */
	public DprData getBrojDprPartner(String broj, String partner, NorverioTaskData td) throws Exception {

		// The result starts with empty strings, which are returned unchanged if a branch's query
		// finds no row.
		DprData dpr = new DprData();
		String oblast = "";
		String veza = "";
		String opis = "";
		String opisOriginal = "Stornirano sa ";
		String opisZamenjen = "Izmenjen partner za ";
		String sqlPom = "";
		ResultSet rsPom = null;

		// Loads the vazeci receipt broj into data, throwing if it is absent, and then the partner
		// by its code.
		getPrijemForBrojDok(broj, true);

		oblast = data.oblast;
		veza = data.veza;
		opis = data.opis;

		PartneriTable pt = new PartneriTable(conn, td.getSchema(SCHEMA.PARTNERI));
		pt.getPartnerForSifra(partner);

		if (oblast.equals(OBLAST.IZMENA_PARTNERA.getValue()))// Ako je dokument jer oblasti izmena partnera.
		{
			// For the stornoed original, the replacement is found by an opis equal to "Izmenjen
			// partner za " plus broj without its first 9 characters. The number stays broj, and
			// the partner name comes from the joined partner row.
			if (opis.startsWith(opisOriginal)) // Ako je ovo originalni dokument koji je storno.
			{

				// Tada nadji njegovu vezu.
				sqlPom = String.format("SELECT dpr.brojdok, dpr.dobavljac, part.naziv"
						+ " FROM  %s.dpr_domaci_prijem as dpr,"
						+ "       %s.partneri as part"
						+ " WHERE"
						+ "      dpr.aktivan AND dpr.vazeci " + "     and part.aktivan AND part.vazeci "
						+ "     and part.partner = dpr.dobavljac " + "     and dpr.oblast = '%s' "
						+ "     and dpr.opis = ? ", sema, td.getSchema(SCHEMA.PARTNERI),
						OBLAST.IZMENA_PARTNERA.getValue());
				rsPom = AL.executePreparedQuery(conn, sqlPom, new Object[]{opisZamenjen + broj.substring(9)});

				if (rsPom.next()) {

					dpr.setBrojDpr(broj);
					dpr.setPartner(rsPom.getString("naziv"));
				}
			} else if (opis.startsWith(opisZamenjen)) { // Ako je submitnuti dokument zapravo novi koji je nastao
														// iz storno izmene.

				// a tada nadji njegovu vezu.
				sqlPom = String
						.format("SELECT brojdok, dobavljac" + " FROM  %s.dpr_domaci_prijem" + " WHERE"
								+ "      aktivan AND vazeci" + "     and oblast = '%s' "
								+ "     and brojdok ilike ? ", sema, OBLAST.IZMENA_PARTNERA.getValue());
				// For the replacement, the other document is found by a number containing opis
				// from its 22nd character on. That number is returned, with the name of the
				// partner passed in.
				rsPom = AL.executePreparedQuery(conn, sqlPom, new Object[]{"%" + opis.substring(21) + "%"});

				if (rsPom.next()) {
					dpr.setBrojDpr(rsPom.getString("brojdok"));
					dpr.setPartner(pt.data.naziv);
				}
			} else {
				// Ako je redovan dokument ili dokument storno povracaj.
				dpr.setBrojDpr(broj);
				dpr.setPartner(pt.data.naziv);
			}

		} else { // Bilo koja oblast dokumenta osim izmene partnera.
			dpr.setBrojDpr(broj);
			dpr.setPartner(pt.data.naziv);
		}

		return dpr;
	}

	/**
	 * Ova metoda na osnovu prosledjenog broja domaceg prijema pronalazi dokument i na osnovu podataka o dokumentu i 
	 * njegovoj vezi odredjuje da li se za njega stampa nalog za ispitivanje materijala
	 * @param brojDok
	 * @return
	 * @throws Exception
	 */
	public boolean daLiSeStampaNalogZaIspitivanjeMaterijala (String brojDok) throws Exception {

		boolean stampa = false;
		boolean kontrola = false;
		String oblast = "";
		String opis = "";
		String opisStorno = "Storno od";

		// Throws if no vazeci receipt with this number exists, and replaces data with the one
		// found.
		getPrijemForBrojDok(brojDok, true);

		oblast = data.oblast;
		opis = data.opis;
		kontrola = data.vrsi_se_kontrola;

		// Returns true only when vrsi_se_kontrola is set and oblast is none of povracaj,
		// povracajOdKupca, zamenaArtikla or stornoPovracaj. izmenaPartnera counts only when opis
		// does not start with "Storno od". A plain receipt (empty oblast) with control set gives
		// true.
		if (!oblast.equals(OBLAST.POVRACAJ_DPR.getValue()) && !oblast.equals(OBLAST.POVRACAJ_OD_KUPCA_DPR.getValue()) 
				&& !oblast.equals(OBLAST.ZAMENA_ARTIKLA.getValue()) && !oblast.equals(OBLAST.STORNO_POVRACAJ.getValue())
				&& (!oblast.equals(OBLAST.IZMENA_PARTNERA.getValue()) || (oblast.equals(OBLAST.IZMENA_PARTNERA.getValue()) && !opis.startsWith(opisStorno)))) { // Ako nije nijedna oblast kojoj nije potrebna kontrola

					if(kontrola) { // Ako je oznacena potreba za kontrolom

						// Tada je neophodno da poziva funkciju da se stampa nalog.
						stampa = true;

					} else { // Ako nije oznacena potreba za kontrolom
						stampa = false;
					}

				} else { // Ako je neka od oblasti kojoj stampa nalog nije potrebna
					stampa = false;
				}

		return stampa;
	}

	public boolean isOlderThen(NorverioTaskData td,String brojdok) throws Exception{
		// The other receipt is loaded into a separate instance, so this object's data is not
		// touched. That lookup follows the Zapocet rule of the one-argument getPrijemForBrojDok.
		Dpr_domaci_prijemTable dprT= new Dpr_domaci_prijemTable(td.getConn(),td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
		dprT.getPrijemForBrojDok(brojdok);

		// The earlier datdok is older. On equal dates the smaller commit_number is older, so
		// commit 7 against 9 gives true, and equal numbers give false.
		if	(data.datdok.before(dprT.data.datdok))
			//datum je ranije, posmatraram moj je stariji
			return true;
		else if(data.datdok.after(dprT.data.datdok))
			//datum je kasnije, posmatrani je stariji
			return false;
		else
			// datumi su isti. Ispitujem sekvence
			if(data.commit_number<dprT.data.commit_number)
			// moja sekvenca je manja, a time sam i stariji
				return true;
			else
				// posmatrani je stariji
				return false;
	}


	public NorverioDFP getSumaIznosaStavki(NorverioTaskData td) throws Exception {
		// Sum of iznos over active, vazeci items of data.brojdok. SUM returns one row even when
		// there are no items, carrying NULL, which is then passed to NorverioDFP.
		String query = String.format("select sum(iznos) as iznos from %s.%s where aktivan and vazeci and brojdok = ? ",
				td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA),SCHEMA.DPR_DOMACI_PRIJEM_STAVKA.getValue());
		ResultSet rset = null ;
		try {
			 rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
			 if(rset.next())
				 return new NorverioDFP(rset.getBigDecimal("iznos"));
			 else throw new Exception("Dokument "+data.brojdok+" nema stavke!");
		}catch (Exception e) {
			throw e;
		}finally {
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Klasa koja objedinjuje podatke o domaćem prijemu i partneru: broj domaćeg prijema i naziv partnera
	 */
	public class DprData{

		/** Broj domaćeg prijema **/
		String brojDpr = "";
		/** Naziv partnera **/
		String partner = "";

		/**
		 * Konstruktor klase.
		 */
		public DprData() {

		}

		/**
		 * Setovanje broja domaćeg prijema.
		 * 
		 * @param brojDpr
		 */
		public void setBrojDpr(String brojDpr) {
			this.brojDpr = brojDpr;
		}

		/**
		 * Vracanje broja domaćeg prijema.
		 */
		public String getBrojDpr() {
			return brojDpr;
		}

		/**
		 * Setovanje naziva partnera.
		 * 
		 * @param partner
		 */
		public void setPartner(String partner) {
			this.partner = partner;
		}

		/**
		 * Vracanje naziva partnera.
		 */
		public String getPartner() {
			return partner;
		}
	}

}
