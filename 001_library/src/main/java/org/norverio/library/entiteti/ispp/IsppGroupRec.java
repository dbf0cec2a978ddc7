/*
 * Handles the group table ispp_grupe and the struct-to-table name lookup that other entity classes
 * share, as IsppArtikli does with "ArtType". A group row is a short key plus a 3321-byte blob,
 * which Grupa splits into a 67-byte name, 4 bytes of vk1 and 3250 bytes of GroupMember.
 * GroupMember holds fixed 65-byte slots indexed by TabNm ordinal. getGrupaForSifra and getGrupe
 * set data.record and then call rsToData to split it. insertData joins the fields back into record
 * before writing, and getSchemaForDAT reads one slot from the loaded GroupMember.
 */
package org.norverio.library.entiteti.ispp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;

public class IsppGroupRec implements NorverioTable
{
	/**
	 * Keys are case-sensitive. A missing key makes get return null, which String.format would put
	 * into the SQL as the text "null".
	 */
	public static final HashMap<String,String> ISPP_STRUCT_TO_SQL_TABLE;

	static
	{
		ISPP_STRUCT_TO_SQL_TABLE = new HashMap<>();
		ISPP_STRUCT_TO_SQL_TABLE.put("PromeneGlKnjigeType","ispp_promene");
		ISPP_STRUCT_TO_SQL_TABLE.put("NalogType","ispp_nalog");
		ISPP_STRUCT_TO_SQL_TABLE.put("KontoType","ispp_konto");
		ISPP_STRUCT_TO_SQL_TABLE.put("PartnerType","ispp_partner");
		ISPP_STRUCT_TO_SQL_TABLE.put("FirmaType","ispp_firma");
		ISPP_STRUCT_TO_SQL_TABLE.put("OrganType","ispp_organ");
		ISPP_STRUCT_TO_SQL_TABLE.put("BrojacType","ispp_brojac");
		ISPP_STRUCT_TO_SQL_TABLE.put("RadenikType","ispp_radenik");
		ISPP_STRUCT_TO_SQL_TABLE.put("SifreType","ispp_sifre");
		ISPP_STRUCT_TO_SQL_TABLE.put("KlasPartType","ispp_ugovor");
		ISPP_STRUCT_TO_SQL_TABLE.put("MagacinType","ispp_magacin");
		ISPP_STRUCT_TO_SQL_TABLE.put("sqlAlgolType","ispp_algol");
		ISPP_STRUCT_TO_SQL_TABLE.put("sqlAOPType","ispp_aop");
		ISPP_STRUCT_TO_SQL_TABLE.put("wmplFixPart_tag","ispp_wmpl");
		ISPP_STRUCT_TO_SQL_TABLE.put("ArtType","ispp_artikli");
		ISPP_STRUCT_TO_SQL_TABLE.put("CenaType","ispp_cene");
		ISPP_STRUCT_TO_SQL_TABLE.put("MagType","ispp_magart");
		ISPP_STRUCT_TO_SQL_TABLE.put("PromeneType","ispp_poslprom1");
		ISPP_STRUCT_TO_SQL_TABLE.put("VarProm","ispp_poslprom1_var");
		ISPP_STRUCT_TO_SQL_TABLE.put("Druga","ispp_poslprom2");
		ISPP_STRUCT_TO_SQL_TABLE.put("VarDruge","ispp_poslprom2_var");
		ISPP_STRUCT_TO_SQL_TABLE.put("ObjektType","ispp_objekti");
		ISPP_STRUCT_TO_SQL_TABLE.put("Poruka","ispp_obavest_poruka");
		ISPP_STRUCT_TO_SQL_TABLE.put("HF","ispp_obavest_hf");
		ISPP_STRUCT_TO_SQL_TABLE.put("SavTarType","ispp_tarife_savezne");
		ISPP_STRUCT_TO_SQL_TABLE.put("OstTarType","ispp_tarife_ostalo");
		ISPP_STRUCT_TO_SQL_TABLE.put("KreditiPartija","ispp_krediti_partije");
		ISPP_STRUCT_TO_SQL_TABLE.put("KreditiUslovi","ispp_krediti_uslovi");
		ISPP_STRUCT_TO_SQL_TABLE.put("KreditiKamate","ispp_krediti_kamate");
		ISPP_STRUCT_TO_SQL_TABLE.put("Promene","ispp_promld");
		ISPP_STRUCT_TO_SQL_TABLE.put("TabSati","ispp_promld_sati");
		ISPP_STRUCT_TO_SQL_TABLE.put("TabDopr","ispp_promld_dopr");
		ISPP_STRUCT_TO_SQL_TABLE.put("TabOb","ispp_promld_ob");
		ISPP_STRUCT_TO_SQL_TABLE.put("TabNak","ispp_promld_nak");
		ISPP_STRUCT_TO_SQL_TABLE.put("Krediti","ispp_obustave_krediti");
		ISPP_STRUCT_TO_SQL_TABLE.put("KreditiTab","ispp_obustave_krediti_tab");
		ISPP_STRUCT_TO_SQL_TABLE.put("Doprinosi","ispp_obustave_doprinosi");
		ISPP_STRUCT_TO_SQL_TABLE.put("DoprinosiTab","ispp_obustave_doprinosi_tab");
		ISPP_STRUCT_TO_SQL_TABLE.put("Obustave","ispp_obustave_obustave");
		ISPP_STRUCT_TO_SQL_TABLE.put("Naknade","ispp_obustave_naknade");
		ISPP_STRUCT_TO_SQL_TABLE.put("ProsLDr","ispp_obustave_prosldr");
		ISPP_STRUCT_TO_SQL_TABLE.put("Sati","ispp_obustave_sati");
		ISPP_STRUCT_TO_SQL_TABLE.put("Statistika","ispp_obustave_statistika");
		ISPP_STRUCT_TO_SQL_TABLE.put("RadnikPosao","ispp_radnik_posao");
		ISPP_STRUCT_TO_SQL_TABLE.put("RadnikClan","ispp_radnik_clan");
		ISPP_STRUCT_TO_SQL_TABLE.put("rmArtType","ispp_ean_sifre");
		ISPP_STRUCT_TO_SQL_TABLE.put("rmArtCeneType","ispp_ean_cene");
		ISPP_STRUCT_TO_SQL_TABLE.put("rmPromeneType","ispp_ean_promene");
		ISPP_STRUCT_TO_SQL_TABLE.put("rmVarProm","ispp_ean_promene_var");
		ISPP_STRUCT_TO_SQL_TABLE.put("rmPorPakKupType","ispp_ean_por_pak_kupci");
		ISPP_STRUCT_TO_SQL_TABLE.put("LokalZakup","ispp_lokali_zakup");
		ISPP_STRUCT_TO_SQL_TABLE.put("LokalOdrzavanje","ispp_lokali_odrzavanje");
		ISPP_STRUCT_TO_SQL_TABLE.put("LokalPlanirano","ispp_lokali_planirano");
		ISPP_STRUCT_TO_SQL_TABLE.put("LokalIzvedeno","ispp_lokali_izvedeno");
		ISPP_STRUCT_TO_SQL_TABLE.put("LokalTxt","ispp_lokali_txt");
		ISPP_STRUCT_TO_SQL_TABLE.put("LokalCena","ispp_lokali_cena");
		ISPP_STRUCT_TO_SQL_TABLE.put("ValutaType","ispp_valute");
		ISPP_STRUCT_TO_SQL_TABLE.put("KursType","ispp_kurs");
		ISPP_STRUCT_TO_SQL_TABLE.put("TabValutaType","ispp_kurs_valute");
		ISPP_STRUCT_TO_SQL_TABLE.put("SredstvaInv","ispp_sredstva_inv");
		ISPP_STRUCT_TO_SQL_TABLE.put("SredstvaGrupe","ispp_sredstva_grupe");
		ISPP_STRUCT_TO_SQL_TABLE.put("SredstvaPromene","ispp_sredstva_promene");
		ISPP_STRUCT_TO_SQL_TABLE.put("SerBrojType","ispp_serbroj");
		ISPP_STRUCT_TO_SQL_TABLE.put("CekoviType","ispp_cekovi");
	}

	/**
	 * This single working record is overwritten by each load and read by insertData and
	 * getSchemaForDAT.
	 */
	public Grupa data=new Grupa();

	private Connection conn;
	private String sema;

	public IsppGroupRec(Connection conn,String sema)
	{
		this.conn=conn;
		this.sema=sema;
	}

	/**
	 * Each constant's ordinal is its slot number in GroupMember, and getSchemaForDAT depends on
	 * this order: inserting or reordering constants shifts every later slot. TEMPVSAM has an empty
	 * name, and getSchemaForDAT returns null for it before indexing.
	 */
	public enum TabNm
	{
		PROMENE("Promene.dat"),
		NALOG("Nalog.dat"),
		KONTO("Konto.dat"),
		PARTNER("Partner.dat"),
		FIRMA("Firma.dat"),
		BROJAC("Brojac.dat"),
		RADENIK("Radenik.dat"),
		SIFRE("Sifre.dat"),
		UGOVOR("Ugovor.dat"),
		MAGACIN("Magacin.dat"),
		ALGOL("Algol.dat"),
		AOP("AOP.dat"),
		ISPPWMPL("ISPPwmpl.vsm"),
		NALOG_REZ("Nalog.rez"),
		NALOG_BAK("Nalog.bak"),
		PROMENE_REZ("Promene.rez"),
		PROMENE_BAK("Promene.bak"),
		AOP_REZ("AOP.rez"),
		ARTIKLI("Artikli.dat"),
		MAGART("Magart.dat"),
		POSLPROM("Poslprom.dat"),
		OBJEKTI("Objekti.dat"),
		OBAVEST("Obavest.dat"),
		TARIFE("Tarife.dat"),
		KREDITI("Krediti.dat"),
		PROMLD("Promld.dat"),
		OBUSTAVE("Obustave.dat"),
		RADNIK("Radnik.dat"),
		OTVORI("Otvor?.dat"),
		OTVORI_BAK("Otvor?.bak"),
		STANOVI("Stanovi.dat"),
		LOKALI("Lokali.dat"),
		VALUTA("Valuta.dat"),
		KURS("Kurs.dat"),
		SREDSTVA("Sredstva.dat"),
		SERBROJ("Serbroj.dat"),
		CEKOVI("Cekovi.dat"),
		TEMPVSAM("");

        private final String val;

        TabNm(String val)
        {
                this.val = val;
        }

        public String getValue()
		{
                return val;
        }

		/**
		 * Lowercases the argument and compares it against fixed lowercase file names, so
		 * "ARTIKLI.DAT" gives ARTIKLI. Null or an unknown name gives null, and the empty string
		 * gives TEMPVSAM. The "?" in the Otvor names is compared literally, not as a wildcard. A
		 * new constant also needs its own line here.
		 */
		static public TabNm getEnum(String ime)
		{
			if(ime==null) { return null; }

			String x=ime.toLowerCase();

			if(x.equals("promene.dat")) { return PROMENE; }
			if(x.equals("nalog.dat")) { return NALOG; }
			if(x.equals("konto.dat")) { return KONTO; }
			if(x.equals("partner.dat")) { return PARTNER; }
			if(x.equals("firma.dat")) { return FIRMA; }
			if(x.equals("brojac.dat")) { return BROJAC; }
			if(x.equals("radenik.dat")) { return RADENIK; }
			if(x.equals("sifre.dat")) { return SIFRE; }
			if(x.equals("ugovor.dat")) { return UGOVOR; }
			if(x.equals("magacin.dat")) { return MAGACIN; }
			if(x.equals("algol.dat")) { return ALGOL; }
			if(x.equals("aop.dat")) { return AOP; }
			if(x.equals("isppwmpl.vsm") ) { return ISPPWMPL; }
			if(x.equals("nalog.rez") ) { return NALOG_REZ; }
			if(x.equals("nalog.bak") ) { return NALOG_BAK; }
			if(x.equals("promene.rez") ) { return PROMENE_REZ; }
			if(x.equals("promene.bak") ) { return PROMENE_BAK; }
			if(x.equals("aop.rez") ) { return AOP_REZ; }
			if(x.equals("artikli.dat") ) { return ARTIKLI; }
			if(x.equals("magart.dat") ) { return MAGART; }
			if(x.equals("poslprom.dat") ) { return POSLPROM; }
			if(x.equals("objekti.dat") ) { return OBJEKTI; }
			if(x.equals("obavest.dat") ) { return OBAVEST; }
			if(x.equals("tarife.dat") ) { return TARIFE; }
			if(x.equals("krediti.dat") ) { return KREDITI; }
			if(x.equals("promld.dat") ) { return PROMLD; }
			if(x.equals("obustave.dat") ) { return OBUSTAVE; }
			if(x.equals("radnik.dat") ) { return RADNIK; }
			if(x.equals("otvor?.dat") ) { return OTVORI; }
			if(x.equals("otvor?.bak") ) { return OTVORI_BAK; }
			if(x.equals("stanovi.dat") ) { return STANOVI; }
			if(x.equals("lokali.dat") ) { return LOKALI; }
			if(x.equals("valuta.dat") ) { return VALUTA; }
			if(x.equals("kurs.dat") ) { return KURS; }
			if(x.equals("sredstva.dat") ) { return SREDSTVA; }
			if(x.equals("serbroj.dat") ) { return SERBROJ; }
			if(x.equals("cekovi.dat") ) { return CEKOVI; }
			if(x.equals("")) { return TEMPVSAM; }
			
			return null;
		}
	};

	/**
	 * Offsets in record are GroupNameNew at 0–66, vk1 at 67–70 and GroupMember at 71–3320, so 67 +
	 * 4 + 3250 = 3321 bytes. GroupMember holds 50 slots of 65 bytes each.
	 */
	public class Grupa
	{
		public byte[] record=new byte[3321];

		public short KeyField;
		public byte[] GroupNameNew=new byte[67];

		public byte[] vk1=new byte[4];
		public byte[] GroupMember=new byte[3250];
	};

	@Override
	public void setUsername(String username)
	{
	}

	/**
	 * Copies the three byte fields into record first, so the blob written reflects their current
	 * contents rather than whatever was last loaded. The return value is KeyField widened to long.
	 * Any SQLException is rethrown after finally closes the statement.
	 */
	@Override
	public long insertData() throws SQLException
	{
		System.arraycopy(data.GroupNameNew,0,data.record,0,67);
		System.arraycopy(data.vk1,0,data.record,67,4);
		System.arraycopy(data.GroupMember,0,data.record,71,3250);
	
		CallableStatement insProc=null;
		Statement stmt=null;
		ResultSet rset=null;

		try
		{
			stmt = conn.createStatement();
			insProc = conn.prepareCall(String.format("INSERT INTO %s.ispp_grupe VALUES (?,?)",sema));
			insProc.setShort(1,data.KeyField);
			insProc.setBytes(2,data.record);
			insProc.execute();
		}
		catch(SQLException ex)
		{
			throw ex;
		}
		finally
		{
			if(stmt!=null) { stmt.close(); }
			if(rset!=null) { rset.close(); }
			if(insProc!=null) { insProc.close(); }

			insProc=null;
			stmt=null;
			rset=null;
		}

		return data.KeyField;
	}

	/**
	 * Looks the group up by key. On a hit it stores the key and the raw blob, then rsToData splits
	 * the blob. With no row it throws an SQLException with SQLState "notfnd" and leaves data as it
	 * was.
	 */
	public void getGrupaForSifra(int sifra) throws Exception
	{
		String sqlQuery = String.format("select record from %s.ispp_grupe where keyfield=?", sema);

		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,sifra);

		try
		{
			if(rset.next() == false)
			{
				throw new SQLException("Nepostoji grupa '" + sifra + "'","notfnd");
			}

			// The key is cast to short, so an argument outside -32768..32767 wraps (70000 becomes
			// 4464) even though the query searched for the full int.
			data.KeyField=(short)sifra;
			// rsToData needs at least 3321 bytes here; a shorter or null blob makes its arraycopy
			// throw.
			data.record=rset.getBytes("record");

			rsToData(rset);
		}
		finally
		{
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Returns every group's key and decoded name in ascending key order, ensured by both ORDER BY
	 * and the TreeMap. An empty table throws a plain Exception rather than returning an empty map.
	 * Each row is decoded through data, so afterwards data holds the last group read.
	 */
	public Map<Integer,String> getGrupe() throws Exception
	{
		Map<Integer,String> grupe=new TreeMap<>();

		String sqlQuery = String.format("select keyfield,record from %s.ispp_grupe order by keyfield", sema);

		ResultSet rset = AL.executeQuery(conn, sqlQuery);

		try
		{
			if(rset.next() == false)
			{
				throw new Exception("Nepostoji ni jedna grupa !");
			}

			do
			{
				data.KeyField=rset.getShort("keyfield");
				data.record=rset.getBytes("record");
				rsToData(rset);

				// The name bytes become a String using the platform default charset before
				// toJavaString is applied.
				grupe.put((int)data.KeyField,NorverioString.toJavaString(new String(data.GroupNameNew)));
			}
			while(rset.next());

			return grupe;
		}
		finally
		{
			AL.closeResultSet(rset);
		}
	}

	// Splits the raw record bytes into the individual fields.
	@Override
	public void rsToData(ResultSet rs)
	{
		// The ResultSet argument is ignored: the split works only on data.record, so callers must
		// set record first. The offsets mirror those used by insertData.
		System.arraycopy(data.record,0,data.GroupNameNew,0,67);
		System.arraycopy(data.record,67,data.vk1,0,4);
		System.arraycopy(data.record,71,data.GroupMember,0,3250);
	}

	/**
	 * Returns the part before the colon in the GroupMember slot for the given file, read from
	 * whichever group was last loaded into data, or null for TEMPVSAM. For example, ARTIKLI has
	 * ordinal 18, so its slot is bytes 1170–1234 of GroupMember; if that slot decodes to "x:y",
	 * the method returns "x". Text that does not split into exactly two parts throws an Exception,
	 * for instance "x", "x:y:z", or "x:", since split drops the trailing empty part.
	 */
	public String getSchemaForDAT(TabNm dat) throws Exception
	{
		String datname=dat.getValue();
		if(datname.equals("")) { return null; }

		int n=dat.ordinal();
		byte[] x=new byte[65];
		System.arraycopy(data.GroupMember,n*65,x,0,65);
		String sx=new String(x);
		sx=NorverioString.toJavaString(sx);
		String[] ss=sx.split(":");

		if(ss.length != 2)
		{
			throw new Exception("Neispravna forma adrese entiteta:" + sx);		
		}

		return ss[0];
	}

	/**
	 * Returns -1 as the code length, unlike the fixed 7 in IsppArtikli.
	 */
	@Override
	public int getSifraLength() { return -1; }

	@Override
	public boolean isNumeric() { return false; }

	@Override
	public boolean isAlpha() { return false; }

	@Override
	public boolean isAlphaNumeric() { return true; }
}
