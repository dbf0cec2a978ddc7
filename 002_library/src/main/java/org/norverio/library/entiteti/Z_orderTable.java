/*
 * Maps rows of the z_order table to and from an in-memory record and runs queries over those rows.
 * Reading goes through rsToData. It caches column labels from the result set metadata and copies
 * each recognised column into the OrderData object held in data. Writing goes through insertData,
 * which passes the fields to a stored database function and returns the id that function reports.
 * Instance queries use the connection and schema given to the constructor, while
 * getStavkeZorderForDIR and the two static helpers build a fresh instance for each row found; the
 * static helpers change broj_norverio_naru and insert every matching row again.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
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

/**
 * Holds one record at a time: every rsToData call overwrites fields of the same data object, so a
 * caller needing several rows keeps one instance per row, as the list and static helpers here do.
 */
public class Z_orderTable implements NorverioTable {
     		/*Struktura Z_orderTable-a nije u skladu sa notacijom Jave, samo su objedinjena vrednosti tabele z_order. 
			Z_orderTable ce se povezati sa podacima iz z_order tabele pozivom funkcije tabele rsToData (koristi variju ResultSet)*/

			public OrderData data;
			private Connection conn;
			/**
			 * Compared by reference in rsToData to decide whether the cached labels belong to the
			 * result set being read.
			 */
			private ResultSet rs=null;
			private String sema;
			//za rsToData metodu
			public String[] colName=null;
			public int[] colType=null;
			/**
			 * Read once when the class loads; every new OrderData starts with this username before
			 * the constructor tries to replace it.
			 */
			public static final String USER_NAME=System.getProperty("user.name");
			Class dataClass;

			/*---------------------------- Struktura lokalnih podataka ---------------------------------*/
			public class OrderData{
				/**
				 * These defaults are what insertData sends for any field that the loaded result
				 * set did not contain and the caller never set.
				 */
				public long id=0L;
				public String prodavac="";
				public String kupac="";
				public String objekat="";
				public String sifra2="";
				public NorverioDFP kolicina=new NorverioDFP(0.0);
				public NorverioDFP cena=new NorverioDFP(0.0);
				public NorverioDFP rabat=new NorverioDFP(0.0);
				/**
				 * Both date fields start from a fixed date rather than null, so setDate gets a
				 * non-null value unless rsToData copies an SQL NULL in.
				 */
				public java.sql.Date datum_naru=java.sql.Date.valueOf("1900-01-01");
				public int rb=0;
				public boolean vazeci=true;
				public String slike="";
				public String zvuk="";
				public String video="";
				public String username=Z_orderTable.USER_NAME;
				public java.sql.Timestamp ts=new java.sql.Timestamp(0);
				public String host="";
				public boolean aktivan=true;
				public int rb_naru=0;
				public String broj_norverio_naru="";
				public String tippak="";
				public String status="";
				public java.sql.Date datum_isporuke=java.sql.Date.valueOf("1900-01-01");
				public String tip="";
				public String poziv_na_broj_za_avans="";
			}

			/**
			 * The schema is later placed into SQL text with String.format, so it is part of the
			 * statement text rather than a bound parameter.
			 */
			public Z_orderTable(Connection conn, String sema) {
				this.data=new OrderData();
				this.conn=conn;
				this.sema=sema;
				dataClass=OrderData.class;
				try{
				// Any failure here, a missing entry or a failed cast included, is swallowed by
				// catching Throwable, and the system user name stays in data.username.
				NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
				data.username=agi.getImeKorisnika();
				}catch(Throwable x){}
			}

			/*---------------------------- Komunikacija sa bazom ---------------------------------*/
			@Override
			public void rsToData(ResultSet rs) throws SQLException{
				
				// Metadata is reread only on the first call or when a different result set object
				// arrives, so reading many rows of one result set through one instance costs a
				// single metadata pass. Example: the first call with columns id, kupac fills
				// colName with those two labels; later rows of that same result set go straight to
				// the copy loop.
				if (colName==null || this.rs!=rs){
					try{
						ResultSetMetaData rsmd = rs.getMetaData();
						int cols = rsmd.getColumnCount();
						colName=new String[cols];
						colType=new int[cols];
						for( int i=1; i<=cols; i++){
							colName[i-1]=rsmd.getColumnLabel(i);
							colType[i-1]=rsmd.getColumnType(i);
							}
							// Set only after both arrays are filled, so the cache is tied to this
							// result set only when the label read finished.
							this.rs=rs;
					}catch(SQLException x){
						colName=null;
						colType=null;
					} 
				} 
				try{
					// Matching is by exact, case-sensitive label; a column with no branch, such as
					// an alias, is skipped and the field keeps its prior value. Example: for
					// labels id, kupac, extra only data.id and data.kupac change.
					int cols = colName.length;
					for( int i=1; i<=cols; i++){
							String cn=colName[i-1];
							if (cn.equals("id")){
								// getLong, getInt and getBoolean turn SQL NULL into 0 or false,
								// while getString, getDate and getTimestamp return null, so text,
								// date and timestamp fields may hold null after a load.
								data.id=rs.getLong(i);
							}else if (cn.equals("prodavac")){
								data.prodavac=rs.getString(i) ;
							}else if (cn.equals("kupac")){
								data.kupac=rs.getString(i) ;
							}else if (cn.equals("objekat")){
								data.objekat=rs.getString(i) ;
							}else if (cn.equals("sifra2")){
								data.sifra2=rs.getString(i) ;
							}else if (cn.equals("kolicina")){
								// getBigDecimal yields null for SQL NULL, and that null is what
								// the wrapper constructor receives.
								data.kolicina=new NorverioDFP(rs.getBigDecimal(i));
							}else if (cn.equals("cena")){
								data.cena=new NorverioDFP(rs.getBigDecimal(i));
							}else if (cn.equals("rabat")){
								data.rabat=new NorverioDFP(rs.getBigDecimal(i));
							}else if (cn.equals("datum_naru")){
								data.datum_naru=rs.getDate(i) ;
							}else if (cn.equals("rb")){
								data.rb=rs.getInt(i);
							}else if (cn.equals("vazeci")){
								data.vazeci=rs.getBoolean(i);
							}else if (cn.equals("slike")){
								data.slike=rs.getString(i) ;
							}else if (cn.equals("zvuk")){
								data.zvuk=rs.getString(i) ;
							}else if (cn.equals("video")){
								data.video=rs.getString(i) ;
							}else if (cn.equals("username")){
								data.username=rs.getString(i) ;
							}else if (cn.equals("ts")){
								data.ts=rs.getTimestamp(i) ;
							}else if (cn.equals("host")){
								data.host=rs.getString(i) ;
							}else if (cn.equals("aktivan")){
								data.aktivan=rs.getBoolean(i);
							}else if (cn.equals("rb_naru")){
								data.rb_naru=rs.getInt(i);
							}else if (cn.equals("broj_norverio_naru")){
								data.broj_norverio_naru=rs.getString(i) ;
							}else if (cn.equals("tippak")){
								data.tippak=rs.getString(i) ;
							}else if (cn.equals("status")){
								data.status=rs.getString(i) ;
							}else if (cn.equals("datum_isporuke")){
								data.datum_isporuke=rs.getDate(i) ;
							} else if (cn.equals("tip")) {
								data.tip = rs.getString(i);
							} else if (cn.equals("poziv_na_broj_za_avans")) {
						        data.poziv_na_broj_za_avans = rs.getString(i);
						    }
						}
				} catch(SQLException x){
					throw (SQLException) x ;
				}

				
			}
			
			@Override
			public long insertData() throws SQLException {
				CallableStatement insProc=null;
				long id=0;
				try {
					// One output placeholder for the returned id comes first; the inputs bound at
					// positions 2 to 26 must stay in step with the parameter order of the stored
					// function.
					String insQuery = "{? = call norverio.z_order_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
					insProc = conn.prepareCall(insQuery);
					
					insProc.registerOutParameter(1,java.sql.Types.BIGINT);
					// The schema name is the first input; data.id is not sent, and the new id
					// comes back through output position 1.
					insProc.setString(2,sema);
					insProc.setString(3,data.prodavac);
					insProc.setString(4,data.kupac);
					insProc.setString(5,data.objekat);
					insProc.setString(6,data.sifra2);
					insProc.setBigDecimal(7,data.kolicina.BigDecimalValue());
					insProc.setBigDecimal(8,data.cena.BigDecimalValue());
					insProc.setBigDecimal(9,data.rabat.BigDecimalValue());
					insProc.setDate(10,data.datum_naru);
					insProc.setInt(11,data.rb);
					insProc.setBoolean(12,data.vazeci);
					insProc.setString(13,data.slike);
					insProc.setString(14,data.zvuk);
					insProc.setString(15,data.video);
					insProc.setString(16,data.username);
					// Position 17 is bound to the constant 0, and data.ts is not passed.
					insProc.setLong(17,0);
					insProc.setString(18,data.host);
					insProc.setBoolean(19,data.aktivan);
					insProc.setInt(20,data.rb_naru);
					insProc.setString(21,data.broj_norverio_naru);
					insProc.setString(22,data.tippak);
					insProc.setString(23,data.status);
					insProc.setDate(24,data.datum_isporuke);
					insProc.setString(25,data.tip);
					insProc.setString(26,data.poziv_na_broj_za_avans);
					insProc.execute();
					id=insProc.getLong(1);
				}catch (SQLException x){
					throw (SQLException) x;
				}finally {
				// Runs in finally so the statement is closed whether execute succeeded or threw.
				if (insProc!=null) insProc.close();
				insProc=null;
				}
			 // The function's BIGINT result; getLong gives 0 if it was SQL NULL, and data.id is
			 // left unchanged.
			 return id;
			}
			
			@Override
			public String toString()  {
				// Before any load there are no labels, so the result is an empty string.
				if (this.colName==null) return "";
				StringBuilder sb=new StringBuilder();
				// Only columns of the last loaded result set appear, in their order, each as
				// label=value and a space, with one newline at the end. Example: labels id, kupac
				// with id 7 and kupac K1 give "id=7 kupac=K1 " and then a newline.
				for (int i=0;i<colName.length;i++) {
					String cn=colName[i];
					// A label with no branch below still appears, printed with this empty value.
					String v="";
					if (cn.equals("id")){
						v=String.valueOf(data.id);
					}else if (cn.equals("prodavac")){
						v= data.prodavac ;
					}else if (cn.equals("kupac")){
						v= data.kupac ;
					}else if (cn.equals("objekat")){
						v= data.objekat ;
					}else if (cn.equals("sifra2")){
						v= data.sifra2 ;
					}else if (cn.equals("kolicina")){
						v= data.kolicina.toString() ;
					}else if (cn.equals("cena")){
						v= data.cena.toString() ;
					}else if (cn.equals("rabat")){
						v= data.rabat.toString() ;
					}else if (cn.equals("datum_naru")){
						v= String.valueOf(data.datum_naru) ;
					}else if (cn.equals("rb")){
						v=String.valueOf(data.rb);
					}else if (cn.equals("vazeci")){
						v=String.valueOf(data.vazeci);
					}else if (cn.equals("slike")){
						v= data.slike ;
					}else if (cn.equals("zvuk")){
						v= data.zvuk ;
					}else if (cn.equals("video")){
						v= data.video ;
					}else if (cn.equals("username")){
						v= data.username ;
					}else if (cn.equals("ts")){
						v= String.valueOf(data.ts) ;
					}else if (cn.equals("host")){
						v= data.host ;
					}else if (cn.equals("aktivan")){
						v=String.valueOf(data.aktivan);
					}else if (cn.equals("rb_naru")){
						v=String.valueOf(data.rb_naru);
					}else if (cn.equals("broj_norverio_naru")){
						v= data.broj_norverio_naru ;
					}else if (cn.equals("tippak")){
						v= data.tippak ;
					}else if (cn.equals("status")){
						v= data.status ;
					}else if (cn.equals("datum_isporuke")){
						// Prints null if datum_isporuke was loaded as SQL NULL, because getDate
						// returned null.
						v= String.valueOf(data.datum_isporuke) ;
					} else if (cn.equals("tip")) {
						v = data.tip;
					} else if (cn.equals("poziv_na_broj_za_avans")) {
				        v = data.poziv_na_broj_za_avans;
				    }
					sb.append(cn).append("=").append(v).append(" ");
				}
				sb.append("\n");
				return sb.toString() ;
			}

			public void getForUnique(String pro,java.sql.Date nar,String kup,String obj,int rb_naruCond,int rbCond)  throws Exception {
				// Only rows with aktivan and vazeci both true qualify; the six arguments are bound
				// in the order of the placeholders.
				String sqlQuery = String.format("SELECT * FROM  %s.z_order WHERE aktivan and vazeci and prodavac=? and datum_naru=? and kupac=? and objekat=? and rb_naru=? and rb=?",sema);
				ResultSet rset= AL.executePreparedQuery(conn,sqlQuery,new Object[]{pro,nar,kup,obj,rb_naruCond,rbCond});
				try {
					// If several rows match, only the first is loaded; with none, an exception
					// naming all six values is thrown before rsToData runs.
					if (!rset.next()) {
						throw (new Exception("Ne postoji z_order za prodavac='"+pro+"', datum_naru='"+nar+"', kupac='"+kup+", objekat='"+obj+"', rb_naru='"+rb_naruCond+"', rb='"+rbCond+"' notfnd"));
					}
					rsToData(rset);
				}finally {
					// AL.closeResultSet gets the result set in finally, on the found and not-found
					// paths alike.
					AL.closeResultSet(rset);
				}
				
			}

			// sve stavke z_order koje su preko narudzbenice i otpremnice vezane za zadati racun
			public ArrayList<Z_orderTable> getStavkeZorderForDIR(NorverioTaskData td, String brojRacuna) throws Exception {
				ArrayList<Z_orderTable> lista = new ArrayList<Z_orderTable>();

				  // Joins dir to dot on dot.faktura, dot to nd1 on nd1.otpremnica, and nd1 to
				  // z_order on nd1.veza equal to broj_norverio_naru, filtering dir.brojdok by the
				  // bound brojRacuna. The dir, dot and nd1 rows must be active and valid, while
				  // z_order rows are not filtered on those flags. Each table's schema is taken
				  // from td on its own.
				  String sqlQuery = String.format("select zorder.* "
						  				   + "from %s.z_order as zorder "
						  				   + "join %s.nd1_narudzbenice_domacih_kupaca_str as nd1 on nd1.aktivan and nd1.vazeci "
						  				   + "and nd1.veza = zorder.broj_norverio_naru "
						  				   + "join %s.dot_otpremnice_domacih_kupaca as dot on dot.aktivan and dot.vazeci "
						  				   + "and dot.brojdok = nd1.otpremnica "
						  				   + "join %s.dir_racuni_domacih_kupaca as dir on dir.aktivan and dir.vazeci "
						  				   + "and dir.brojdok = dot.faktura "
						  				   + "     and dir.brojdok = ? ",
						  				   td.getSchema(NorverioTabele.SCHEMA.Z_ORDER),
						  				   td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR),
						  				   td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA),
						  				   td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
				  ResultSet rset = null;
				  try {
					rset= AL.executePreparedQuery(td.getConn(),sqlQuery,new Object[]{brojRacuna});
					boolean nasao = false;
					while (rset.next()) {
						nasao = true;
						// Each row gets its own instance on td's connection and the z_order
						// schema, so this instance's data, connection and schema are not used.
						Z_orderTable zT = new Z_orderTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.Z_ORDER));
						zT.rsToData(rset);
						lista.add(zT);
					}
					// An empty join result is turned into an exception, so a returned list always
					// has at least one element.
					if (!nasao) {
						throw new Exception("Ne postoji z_order za dir: "+brojRacuna);
					}
				  } catch (Exception e){
					  // Every failure, the no-row case included, reaches the caller as this one
					  // message carrying brojRacuna.
					  throw new Exception("Greska u dobijanju stavki z_order za broj racuna: "+brojRacuna);
				  } finally {
					  AL.closeResultSet(rset);
				  }
				return lista;
			}
			
			// sve aktivne stavke sa zadatom narudzbenicom se ponovo upisuju sa praznim broj_norverio_naru
			public static void oslobodiStavkeTrebovanjaZaNarudzbenicu(Connection connection, String shema, String brojNaru) throws Exception {
				// Each active, valid row with the given broj_norverio_naru is read into a fresh
				// instance, gets an empty broj_norverio_naru and is inserted again through
				// insertData; this method issues no change to the row that was read.
				String sqlQuery = String.format("select * from %s.z_order where aktivan and vazeci and broj_norverio_naru = ?",shema);
				ResultSet resSet = null;
				try {
					resSet = AL.executePreparedQuery(connection, sqlQuery, new Object[]{brojNaru});
					while (resSet.next()) {
						Z_orderTable order = new Z_orderTable(connection, shema);
						order.rsToData(resSet);
						order.data.broj_norverio_naru = "";
						order.insertData();
					}
				} catch (Exception e) {
					try {
						throw new Exception("Z_orderTable.oslobodiTrebovanjeZaNarudzbenicu: "+e);
					} catch (Exception e1) {
						throw new Exception("Neuspesan rollback in Z_orderTable.oslobodiTrebovanjeZaNarudzbenicu: "+e1.getMessage());
					}
				} finally {
					AL.closeResultSet(resSet);
				}
			}
			
			// sve aktivne stavke sa starom narudzbenicom se ponovo upisuju sa novom narudzbenicom
			public static void promeniNarudzbenicuZaTrebovanje(Connection connection, String shema, String brojNaruStari, String brojNaruNovi) throws Exception {
				   
				// Same flow as oslobodiStavkeTrebovanjaZaNarudzbenicu, but each copy carries
				// brojNaruNovi instead of an empty value.
				String sqlQuery = String.format("select * from %s.z_order where aktivan and vazeci and broj_norverio_naru = ?",shema);
				ResultSet resSet = null;
				try {
					resSet = AL.executePreparedQuery(connection, sqlQuery, new Object[]{brojNaruStari});
					while (resSet.next()) {
						Z_orderTable order = new Z_orderTable(connection, shema);
						order.rsToData(resSet);
						order.data.broj_norverio_naru = brojNaruNovi;
						order.insertData();
					}
				} catch (Exception e) {
					try {
						throw new Exception("Z_orderTable.oslobodiTrebovanjeZaNarudzbenicu: "+e);
					} catch (Exception e1) {
						throw new Exception("Neuspesan rollback in Z_orderTable.oslobodiTrebovanjeZaNarudzbenicu: "+e1.getMessage());
					}
				} finally {
					AL.closeResultSet(resSet);
				}
			}
		
			/**
			 * Counts active, valid rows for the given prodavac and rb_naru in this instance's
			 * schema.
			 */
			public int getBrojStavkiZaProdavacRbNaru(String skod,int rb_naru) throws Exception {
				int broj_stavki=0;
				String sqlQuery = String.format("SELECT count(*) as broj_stavki \n" + 
						"FROM  %s.z_order \n" + 
						"WHERE aktivan and vazeci \n" + 
						"      and prodavac=? and rb_naru=?\n",sema);
				// count(*) returns one row even when nothing matches, so the result is 0 exactly
				// when no row qualifies.
				ResultSet rset= AL.executePreparedQuery(conn,sqlQuery,new Object[]{skod,rb_naru});
				try {
					if (rset.next()) {
						broj_stavki=rset.getInt("broj_stavki");
					}
					
				}finally {
					AL.closeResultSet(rset);
				}
				return broj_stavki;
			}
			
			/**
			 * True as soon as at least one item already has a non-empty broj_norverio_naru.
			 */
			public boolean daLiJeTrebovanjePrebacenoUNarudzbenicuZaProdavacRbNaru(String skod,int rb_naru) throws Exception {
				// Rows whose broj_norverio_naru is SQL NULL are not counted, because <> '' is not
				// true for NULL in SQL.
				int broj_stavki=0;
				// broje se stavke trebovanja za ovaj prodavac i rb_naru koje vec imaju broj_norverio_naru
				String sqlQuery = String.format("SELECT count(*) as broj_stavki \n" + 
						"FROM  %s.z_order \n" + 
						"WHERE aktivan and vazeci \n" + 
						"      and prodavac=? and rb_naru=?\n" + 
						"      and broj_norverio_naru <> ''\n"
						,sema);
				ResultSet rset= AL.executePreparedQuery(conn,sqlQuery,new Object[]{skod,rb_naru});
				try {
					if (rset.next()) {
						broj_stavki=rset.getInt("broj_stavki");
						// Example: three matching rows of which one has a non-empty
						// broj_norverio_naru give a count of 1 and so true.
						if (broj_stavki!=0) {
							// makar jedna stavka je vec prebacena u narudzbenicu
							return true;
						} else {
							return false;
						}
					} else {
						return true;
					}
				}finally {
					AL.closeResultSet(rset);
				}
			}

			@Override
			public void setUsername(String newUsername) {
				// Changes only the in-memory record; the value reaches the database on the next
				// insertData.
				data.username=newUsername;
			}

			
			/*--------- metode za postojecu java strukturu tabele -----------------*/

			@Override
			public int getSifraLength() {return -1;}

			/**
			 * Of isNumeric, isAlpha and isAlphaNumeric only the last returns true, and
			 * getSifraLength reports -1.
			 */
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
