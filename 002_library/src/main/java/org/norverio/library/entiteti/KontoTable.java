package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class KontoTable implements NorverioTable {
	public KontoData  data;

	private Connection 	conn;       // Baza na koju se povezuje
	private ResultSet     rs=null;    // Cuva prethodno otvoren kursor radi ubrzavanja prebacivanja iz RS u RS_2_Data 
	private String sema;              // sema za tabele

	public String [] colName = null;  // imena polja od prosledjenog rezultset-a u ovaj tip objekta
	public int   [] colType = null;   // tipovi polja prosledjenih rezultset-a
	public static final String USER_NAME = System.getProperty("user.name"); // Stores default user-name
	Class dataClass;
	
	public class KontoData {
		public long   id;                 // stores simple data-type  
		public String sifra;              // stores simple data-type

		public String naziv;              // stores simple data-type



		public String opis;               // stores simple data-type


		public NacinKnjizenjaEnum nacknj; //stores ENUM data-type

		public boolean partner;           // stores simple data-type

		public boolean kontrastav;        // stores simple data-type

		public boolean opisob;            // stores simple data-type

		public boolean datopis;           // stores simple data-type

		public boolean datval;            // stores simple data-type

		public boolean devkonto;          // stores simple data-type

		public boolean orgjed;            // stores simple data-type

		public boolean vezdok;            // stores simple data-type

		public ZatvaranjeEnum zatvaranje; //stores ENUM data-type

		public PocetnoStanjeEnum pocetnostanje; //stores ENUM data-type

		public boolean vazeci;            // stores simple data-type

		public String slike;              // stores simple data-type

		public String zvuk;               // stores simple data-type

		public String video;              // stores simple data-type

		public String username;            // stores simple data-type

		public java.sql.Timestamp ts;     // stores simple data-type

		public String host;               // stores simple data-type

		public boolean aktivan;           // stores simple data-type

		public PripadnostGrupiKontaEnum pripadnost; //stores ENUM data-type

		public boolean devizna_klauzula;  // stores simple data-type

		public boolean kursne_razlike;    // stores simple data-type

		public String za2014konta2013;    // stores simple data-type

		public String aop;                // stores simple data-type

		// initalize default values
		public KontoData() {
			// Defaults used for a new record: text fields empty, ts at epoch 0, vazeci, aktivan,
			// devizna_klauzula and kursne_razlike true, and username the system user name.
			id=0;
			sifra="";
			naziv="";
			opis="";
			nacknj=NacinKnjizenjaEnum.DUG;
			partner=false;
			kontrastav=false;
			opisob=false;
			datopis=false;
			datval=false;
			devkonto=false;
			orgjed=false;
			vezdok=false;
			zatvaranje=ZatvaranjeEnum.NE;
			pocetnostanje=PocetnoStanjeEnum.NE;
			vazeci=true;
			slike="";
			zvuk="";
			video="";
			username=USER_NAME;
			ts=new java.sql.Timestamp(0);
			host="";
			aktivan=true;
			pripadnost=PripadnostGrupiKontaEnum.OSTALA_KONTA;
			devizna_klauzula=true;
			kursne_razlike=true;
			za2014konta2013="";
			aop="";
			
		}
	}
	public enum NacinKnjizenjaEnum {
		NE("ne"), DUG("dug"), POT("pot"), DUGPOT("dugpot");
		private final String val;
		NacinKnjizenjaEnum(String val) { this.val = val; }
		public String getValue() { return val; }
		/**
		 * Maps a database value back to its constant; matching is exact and case-sensitive, and
		 * null or an unknown value gives null.
		 */
		public static NacinKnjizenjaEnum getEnum(String ime) {
			if (ime==null) return null;
			if (ime.equals("dug")) return DUG;
			if (ime.equals("pot")) return POT;
			if (ime.equals("dugpot")) return DUGPOT;
			if (ime.equals("ne")) return NE;
			return null;
		}
		/**
		 * Vraca vrednost iz baze za zadato ime konstante, npr. POT -> "pot".
		 * @param ime ime konstante, npr.: "POT"
		 * @return vrednost iz baze ili null ako ime nije poznato
		 */
		public static String getEnumForInterface(String ime) {
			if (ime==null) return null;
			if (ime.equals("DUG")) return "dug";
			if (ime.equals("POT")) return "pot";
			if (ime.equals("DUGPOT")) return "dugpot";
			if (ime.equals("NE")) return "ne";
			return null;
		}
	}

	public enum PripadnostGrupiKontaEnum {
		KUPCI("kupci"), DOBAVLJACI("dobavljaci"), OSNOVNA_SREDSTVA("osnovna_sredstva"), OTVARANJE_GLAVNE_KNJIGE("otvaranje_glavne_knjige"), ZAKLJUCAVANJE_GLAVNE_KNJIGE("zakljucavanje_glavne_knjige"), OSTALA_KONTA("ostala_konta");
		private final String val;
		PripadnostGrupiKontaEnum(String val) { this.val = val; }
		public String getValue() { return val; }
		/**
		 * Maps a database value back to its constant; null or an unknown value gives null.
		 */
		public static PripadnostGrupiKontaEnum getEnum(String ime) {
			if (ime==null) return null;
			if (ime.equals("ostala_konta")) return OSTALA_KONTA;
			if (ime.equals("kupci")) return KUPCI;
			if (ime.equals("dobavljaci")) return DOBAVLJACI;
			if (ime.equals("osnovna_sredstva")) return OSNOVNA_SREDSTVA;
			if (ime.equals("otvaranje_glavne_knjige")) return OTVARANJE_GLAVNE_KNJIGE;
			if (ime.equals("zakljucavanje_glavne_knjige")) return ZAKLJUCAVANJE_GLAVNE_KNJIGE;
			return null;
		}
		/**
		 * Vraca vrednost iz baze za zadato ime konstante, npr. OSTALA_KONTA -> "ostala_konta".
		 * @param ime ime konstante, npr.: "OSTALA_KONTA"
		 * @return vrednost iz baze ili null ako ime nije poznato
		 */
		public static String getEnumForInterface(String ime) {
			if (ime==null) return null;
			if (ime.equals("OSTALA_KONTA")) return "ostala_konta";
			if (ime.equals("KUPCI")) return "kupci";
			if (ime.equals("DOBAVLJACI")) return "dobavljaci";
			if (ime.equals("OSNOVNA_SREDSTVA")) return "osnovna_sredstva";
			if (ime.equals("OTVARANJE_GLAVNE_KNJIGE")) return "otvaranje_glavne_knjige";
			if (ime.equals("ZAKLJUCAVANJE_GLAVNE_KNJIGE")) return "zakljucavanje_glavne_knjige";
			return null;
		}
	}

	public enum ZatvaranjeEnum {
		NE("ne"), NA_NIVOU_KONTA("konto"), NA_NIVOU_MESTA_TROSKA("mesto troska"), NA_NIVOU_ANALITIKE("analitika"), NA_NIVOU_KONTO_ANALITIKA_OPIS("konto,analitika,opis"), NA_NIVOU_KONTO_OPIS("konto,opis"), PO_SALDU("po saldu");
		private final String val;
		ZatvaranjeEnum(String val) { this.val = val; }
		public String getValue() { return val; }
		/**
		 * Database values here can contain spaces and commas, for example "konto,analitika,opis",
		 * and must match exactly.
		 */
		public static ZatvaranjeEnum getEnum(String ime) {
			if (ime==null) return null;
			if (ime.equals("ne")) return NE;
			if (ime.equals("konto")) return NA_NIVOU_KONTA;
			if (ime.equals("mesto troska")) return NA_NIVOU_MESTA_TROSKA;
			if (ime.equals("analitika")) return NA_NIVOU_ANALITIKE;
			if (ime.equals("konto,analitika,opis")) return NA_NIVOU_KONTO_ANALITIKA_OPIS;
			if (ime.equals("konto,opis")) return NA_NIVOU_KONTO_OPIS;
			if (ime.equals("po saldu")) return PO_SALDU;
			return null;
		}
		/**
		 * Vraca vrednost iz baze za zadato ime konstante, npr. NA_NIVOU_KONTA -> "konto".
		 * @param ime ime konstante, npr.: "NA_NIVOU_KONTA"
		 * @return vrednost iz baze ili null ako ime nije poznato
		 */
		public static String getEnumForInterface(String ime) {
			if (ime==null) return null;
			if (ime.equals("NE")) return "ne";
			if (ime.equals("NA_NIVOU_KONTA")) return "konto";
			if (ime.equals("NA_NIVOU_MESTA_TROSKA")) return "mesto troska";
			if (ime.equals("NA_NIVOU_ANALITIKE")) return "analitika";
			if (ime.equals("NA_NIVOU_KONTO_ANALITIKA_OPIS")) return "konto,analitika,opis";
			if (ime.equals("NA_NIVOU_KONTO_OPIS")) return "konto,opis";
			if (ime.equals("PO_SALDU")) return "po saldu";
			return null;
		}
	}

	public enum PocetnoStanjeEnum {
		NE("ne"), NA_NIVOU_KONTA("konto"), NA_NIVOU_OTVORENIH_STAVKI("otvorene stavke"), NA_NIVOU_KONTO_ANALITIKA("konto,analitika"), NA_NIVOU_KONTO_ANALITIKA_OPIS("konto,analitika,opis"), NA_NIVOU_KONTO_ORG_JED("konto,OJ"), NA_NIVOU_KONTO_OPIS("konto,opis");
		private final String val;
		PocetnoStanjeEnum(String val) { this.val = val; }
		public String getValue() { return val; }
		/**
		 * Values must match exactly including case, for example "konto,OJ" but not "konto,oj".
		 */
		public static PocetnoStanjeEnum getEnum(String ime) {
			if (ime==null) return null;
			if (ime.equals("ne")) return NE;
			if (ime.equals("konto")) return NA_NIVOU_KONTA;
			if (ime.equals("otvorene stavke")) return NA_NIVOU_OTVORENIH_STAVKI;
			if (ime.equals("konto,analitika")) return NA_NIVOU_KONTO_ANALITIKA;
			if (ime.equals("konto,analitika,opis")) return NA_NIVOU_KONTO_ANALITIKA_OPIS;
			if (ime.equals("konto,OJ")) return NA_NIVOU_KONTO_ORG_JED;
			if (ime.equals("konto,opis")) return NA_NIVOU_KONTO_OPIS;
			return null;
		}
		/**
		 * Vraca vrednost iz baze za zadato ime konstante, npr. NA_NIVOU_KONTA -> "konto".
		 * @param ime ime konstante, npr.: "NA_NIVOU_KONTA"
		 * @return vrednost iz baze ili null ako ime nije poznato
		 */
		public static String getEnumForInterface(String ime) {
			if (ime==null) return null;
			if (ime.equals("NE")) return "ne";
			if (ime.equals("NA_NIVOU_KONTA")) return "konto";
			if (ime.equals("NA_NIVOU_OTVORENIH_STAVKI")) return "otvorene stavke";
			if (ime.equals("NA_NIVOU_KONTO_ANALITIKA")) return "konto,analitika";
			if (ime.equals("NA_NIVOU_KONTO_ANALITIKA_OPIS")) return "konto,analitika,opis";
			if (ime.equals("NA_NIVOU_KONTO_ORG_JED")) return "konto,OJ";
			if (ime.equals("NA_NIVOU_KONTO_OPIS")) return "konto,opis";
			return null;
		}
	}

	/**
	 * Konstruktor klase
	 * 
	 * @param con konekcija na bazu
	 * @param sema sema za tabele
	 */
	public KontoTable(Connection con, String sema) {
		// The data object starts with its defaults, and the username is replaced below when a
		// current group is available.
		data = new KontoData();
		conn = con;
		this.sema = sema;
		dataClass = KontoData.class;
		try {
			// Ako postoji tekuca grupa, postavi ime usera na ime trenutnog korisnika
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika(); 
		} catch (Throwable t) {
		} 
	}

	/*
	 * metoda koja uzima podatke iz RS prosledjenog i ubacuje u Data objekat ovog tipa-table
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException
	{
		// The column layout is re-read only when no layout is cached yet or a different ResultSet
		// is passed; repeated calls on rows of the same cursor reuse colName and colType. A new
		// query must therefore arrive as a new ResultSet object, or stale labels would be matched
		// against its columns.
		if( colName == null || this.rs!=rs ) //cuvaj kursor otvoren, dok se ne prede na novi rs
		{
			try {
				// inicijalizacija polja u ovom objektu
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				// If reading metadata fails, both arrays are cleared, so the copy step below then
				// fails on colName.length instead of using an old layout.
				colName = null;
				colType = null;
			}
		}
		// prebaci sadrzaj rs u Data objekat ovog tipa
		try {
			String cn;
			int cols = colName.length;
			// Columns are matched by label, not by position, so the SELECT may return any subset
			// in any order; labels not listed here are skipped and the matching fields keep their
			// previous values.
			for (int i = 1; i <= cols; i++) {
				cn = colName[i-1];
				if (cn.equals("id")) data.id = rs.getLong(i);
				else if (cn.equals("sifra")) data.sifra = rs.getString(i);
				else if (cn.equals("naziv")) data.naziv = rs.getString(i);
				else if (cn.equals("opis")) data.opis = rs.getString(i);
				else if (cn.equals("nacknj")) data.nacknj = NacinKnjizenjaEnum.getEnum(rs.getString(i));				
				else if (cn.equals("partner")) data.partner = rs.getBoolean(i);
				else if (cn.equals("kontrastav")) data.kontrastav = rs.getBoolean(i);
				else if (cn.equals("opisob")) data.opisob = rs.getBoolean(i);
				else if (cn.equals("datopis")) data.datopis = rs.getBoolean(i);
				else if (cn.equals("datval")) data.datval = rs.getBoolean(i);
				else if (cn.equals("devkonto")) data.devkonto = rs.getBoolean(i);
				else if (cn.equals("orgjed")) data.orgjed = rs.getBoolean(i);
				else if (cn.equals("vezdok")) data.vezdok = rs.getBoolean(i);
				else if (cn.equals("zatvaranje")) data.zatvaranje = ZatvaranjeEnum.getEnum(rs.getString(i));				
				else if (cn.equals("pocetnostanje")) data.pocetnostanje = PocetnoStanjeEnum.getEnum(rs.getString(i));				
				else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike")) data.slike = rs.getString(i);
				else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
				else if (cn.equals("video")) data.video = rs.getString(i);
				else if (cn.equals("username")) data.username = rs.getString(i);
				else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
				else if (cn.equals("host")) data.host = rs.getString(i);
				else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
				else if (cn.equals("pripadnost")) data.pripadnost = PripadnostGrupiKontaEnum.getEnum(rs.getString(i));				
				else if (cn.equals("devizna_klauzula")) data.devizna_klauzula = rs.getBoolean(i);
				else if (cn.equals("kursne_razlike")) data.kursne_razlike = rs.getBoolean(i);
				else if (cn.equals("za2014konta2013")) data.za2014konta2013 = rs.getString(i);
				else if (cn.equals("aop")) data.aop = rs.getString(i);

			}
		} catch (SQLException ex) {
			throw ex;   
		}
	}

	// ova metoda samo ubacuje u bazu podatke koje data-objekat ima.
	@Override
	public long insertData() throws Exception {
		CallableStatement insProc = null;
		long id=0;
		try {
			// The statement has 28 input markers after the return value, filled as parameters 2
			// through 29 below; adding a column means changing this text, the procedure and the
			// numbering together.
			insProc = conn.prepareCall("{? = call norverio.konto_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			// The schema name is passed as the first argument, so the procedure receives the
			// target schema at run time.
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setString(5, data.opis);
			// Enums are stored by their database value from getValue, not by constant name, for
			// example DUGPOT is sent as "dugpot".
			insProc.setString(6, data.nacknj.getValue());
			insProc.setBoolean(7, data.partner);
			insProc.setBoolean(8, data.kontrastav);
			insProc.setBoolean(9, data.opisob);
			insProc.setBoolean(10, data.datopis);
			insProc.setBoolean(11, data.datval);
			insProc.setBoolean(12, data.devkonto);
			insProc.setBoolean(13, data.orgjed);
			insProc.setBoolean(14, data.vezdok);
			insProc.setString(15, data.zatvaranje.getValue());
			insProc.setString(16, data.pocetnostanje.getValue());
			insProc.setBoolean(17, data.vazeci);
			insProc.setString(18, data.slike);
			insProc.setString(19, data.zvuk);
			insProc.setString(20, data.video);
			insProc.setString(21, data.username);
			// The timestamp argument is always 0 and data.ts is not sent.
			insProc.setLong(22, 0);
			insProc.setString(23, data.host);
			insProc.setBoolean(24, data.aktivan);
			insProc.setString(25, data.pripadnost.getValue());
			insProc.setBoolean(26, data.devizna_klauzula);
			insProc.setBoolean(27, data.kursne_razlike);
			insProc.setString(28, data.za2014konta2013);
			insProc.setString(29, data.aop);
			insProc.execute();
			// The return value of the procedure is read as the id; the id field of data is neither
			// sent nor updated.
			id = insProc.getLong(1);
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			if (insProc!=null) insProc.close();
			insProc=null;
		}
		return id;
	}

	@Override
	public String toString() {
		// Only columns seen by the last rsToData call are printed, in their order; before any read
		// this returns an empty string.
		if (colName==null) return "";
		StringBuilder sb = new StringBuilder();
		String cn,v;
		for (int i=0; i<colName.length; i++) {
			// Each column gives "name=value " and the line ends with a newline, for example
			// "sifra=201000 naziv=Kupci \n".
			cn=colName[i]; v="";
			if (cn.equals("id")) v=String.valueOf(data.id);
			else if (cn.equals("sifra")) v=data.sifra;
			else if (cn.equals("naziv")) v=data.naziv;
			else if (cn.equals("opis")) v=data.opis;
			else if (cn.equals("nacknj")) v=data.nacknj.getValue();
			else if (cn.equals("partner")) v=String.valueOf(data.partner);
			else if (cn.equals("kontrastav")) v=String.valueOf(data.kontrastav);
			else if (cn.equals("opisob")) v=String.valueOf(data.opisob);
			else if (cn.equals("datopis")) v=String.valueOf(data.datopis);
			else if (cn.equals("datval")) v=String.valueOf(data.datval);
			else if (cn.equals("devkonto")) v=String.valueOf(data.devkonto);
			else if (cn.equals("orgjed")) v=String.valueOf(data.orgjed);
			else if (cn.equals("vezdok")) v=String.valueOf(data.vezdok);
			else if (cn.equals("zatvaranje")) v=data.zatvaranje.getValue();
			else if (cn.equals("pocetnostanje")) v=data.pocetnostanje.getValue();
			else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
			else if (cn.equals("slike")) v=data.slike;
			else if (cn.equals("zvuk")) v=data.zvuk;
			else if (cn.equals("video")) v=data.video;
			else if (cn.equals("username")) v=data.username;
			else if (cn.equals("ts")) v=String.valueOf(data.ts);
			else if (cn.equals("host")) v=data.host;
			else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
			else if (cn.equals("pripadnost")) v=data.pripadnost.getValue();
			else if (cn.equals("devizna_klauzula")) v=String.valueOf(data.devizna_klauzula);
			else if (cn.equals("kursne_razlike")) v=String.valueOf(data.kursne_razlike);
			else if (cn.equals("za2014konta2013")) v=data.za2014konta2013;
			else if (cn.equals("aop")) v=data.aop;
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Uzima samo jedno konto (polje KontoData ovog objekta) iz baze za zadati ID
	 * i smesta informaciju u ovaj Data objekat (KontoData kao polje u ovom objektu)
	 * @param id identifikator konta
	 * @throws SQLException ako identifikator ne postoji ili je doslo do neke greske u Sql-u
	 */
	public void getKontoaForID(long id) throws SQLException {		  
		// The id is formatted as a number, while the schema name is inserted into the SQL text as
		// given.
		String sqlQuery = String.format("SELECT * FROM  %s.konto WHERE id=%d", sema, id);
		Statement stmt=null;
		ResultSet rset=null;
		try {          
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first row is copied; when no row matches, an SQLException with state
			// "notfnd" is thrown and data keeps its earlier contents.
			if (rset.next()) {
				this.rsToData(rset);
			}
			else { throw new SQLException("Nepostoji konto za ID="+id,"notfnd");} 
		} catch (SQLException e) {
			throw e;
		}	finally {
			// Closing errors are swallowed so they cannot replace an exception already on its way
			// out.
			if (rset!=null) { try { rset.close(); } catch (Exception e) {} rset = null; }
			if (stmt!=null) { try { stmt.close(); } catch (Exception e) {} stmt = null; }
		}    
	}
	@Override
	public void setUsername(String username)
	{
		data.username=username;
	}

	/**
	 * Uzima samo jedno vazece i aktivno konto (polje KontoData ovog objekta) iz baze za zadatu sifru konta
	 * i smesta informaciju u ovaj Data objekat (KontoData kao polje u ovom objektu)
	 * @param konto sifra konta koja se trazi
	 * @throws Exception ako konto ne postoji ili je doslo do neke greske u Sql-u (na primer: nepoznata sema)
	 */
	public void getKontoForSifra(String konto) throws Exception {
		// The code is bound as a parameter; only rows with both vazeci and aktivan true are found.
		String sqlQuery = String.format("SELECT * FROM  %s.konto WHERE sifra=? and vazeci and aktivan",sema); 
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { konto });
		try {
			if (rset.next()) {
				rsToData(rset);
			}
			else { throw new SQLException("Nepostoji konto '"+konto+"'","notfnd");} 
		} finally {
			// The result set is closed even when the "notfnd" exception is thrown.
			AL.closeResultSet(rset);
		}
	} 

	/**
	 * Vraca duzinu sifre konta
	 */
	@Override
	public int getSifraLength() {
		// Account codes are 6 characters long and numeric only, as the three methods below report.
		return 6;
	}
	@Override
	public boolean isNumeric() {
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
