package org.norverio.library;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.norverio.library.entiteti.ConfigTable;

/**
 * Ova klasa cuva podatke o jednom serveru (ime servera, korisnik, lozinka)
 * i listu grupa (NorverioGroupInfo) koje su vezane za taj server.
 * Za svako ime servera postoji samo jedna instanca, u listi vServerGroupInfo.
 */
public class NorverioServerGroupInfo {
	
	public static final Vector<NorverioServerGroupInfo> vServerGroupInfo = new Vector<NorverioServerGroupInfo>(0); 
		//sadrzi vektor NorverioServerGroupInfo (servera) kako bi smo videli da li vec postoji objekat za taj server...

	private String serverName;
	private String serverConnString;
	private String imeKorisnika;
	private NorverioTabbedPane leftTabbedPane; //tabovi ovog servera
	private byte[] password;
	private Vector<NorverioGroupInfo> vagi = new Vector<NorverioGroupInfo>(0); //grupe vezane za ovaj server
	private NorverioGroupInfo lastSelectedGroup = null;

	private boolean arhiva = false;
	private boolean admin = false;
	private boolean defaultServer = false;
	private long idKorisnik;
	private Long[] grantedFirme = null;
	private static NorverioServerGroupInfo lastSelectedServer =  null;


	private NorverioDbMsgListenerInterface norverioMsgInterface = null;

	private long logInMsgId = 0;
	/**
	 * The key is the user id. The value lists that user's group names.
	 */
	private HashMap<Long, ArrayList<String>> allUsersGrupeKorisnika = new HashMap<Long, ArrayList<String>>(0); //key je korisnik, value je lista grupa
	public HashMap<Long, Long> mPodfirmaPoruke = new HashMap<Long, Long>(0);
	public HashMap<Long, String> mpodfirmaNaziv = new HashMap<Long, String>(0);

	/**
	* Vraca postojeci objekat za dati server, ili pravi novi i dodaje ga u listu
	* @param serverName ime servera
	* @return objekat za dati server
	*/
	public static NorverioServerGroupInfo getOrCreateServerGroupInfo(String serverName ) {
		
		NorverioServerGroupInfo sgi = null;

		// The lookup and the add run under one lock on vServerGroupInfo, so two threads asking for
		// the same name get the same instance. serverName must not be null, because equals is
		// called on it.
		synchronized (vServerGroupInfo) {
			for(NorverioServerGroupInfo el : vServerGroupInfo ) {
				if(serverName.equals(el.serverName)) return el;
			}

			sgi = new NorverioServerGroupInfo( serverName );
			// Each new server gets its own tabbed pane for its tabs. The private constructors do
			// not set it.
			sgi.leftTabbedPane = new NorverioTabbedPane();
			vServerGroupInfo.add(sgi);
		}
		return sgi;

	}//getOrCreateServerGroupInfo

	/**
	* metoda da bi se asoftgroupinfo dodala u listu grupa svog servera
	* @param agi - NorverioGroupInfo
	*/
	public static void addNorverioGroupInfo(NorverioGroupInfo agi) {

		// The group's serverName picks the server. If no object exists for that name yet, one is
		// created and registered.
		NorverioServerGroupInfo sgi =  getOrCreateServerGroupInfo(agi.serverName);
		agi.setServerGroupInfo(sgi);
		sgi.vagi.add(agi);

	}//addNorverioGroupInfo


	/**
	* Inicijalizacija: za server koji nije default proverava arhivu i verziju baze,
	* zatim ucitava nazive podfirmi
	* @param conn Connection
	* @throws Exception
	*/
	public void init(java.sql.Connection conn) throws Exception {

		java.sql.Statement stmt = null;
		java.sql.ResultSet rset = null;
		try {
			
			// The default server skips the archive and database version checks and only loads the
			// podfirma names below.
			if(!isDefaultServer()) {
		
				stmt = conn.createStatement();
				rset = stmt.executeQuery("select arhiva from "
										+ NorverioConstants.NORVERIO_ONLY_SCHEMA + ".server WHERE aktivan and vazeci and ime='default'");
				// An active, valid row named 'default' in the server table is required. Without
				// it, init fails before any version check.
				if(!rset.next()) {
					NorverioException ex = new NorverioException("Ne postoji podatak za default server u tabeli "+NorverioConstants.NORVERIO_ONLY_SCHEMA+".server");
					throw ex;
				}
				boolean arhiva = rset.getBoolean("arhiva");
	
				// The statement and result set are closed here because both variables are reused
				// for the config query. Errors on close are ignored.
				if(rset != null) try {rset.close(); rset = null;} catch (Exception ex) {}
				if(stmt != null) try {stmt.close(); stmt = null;} catch (Exception  ex) {}

				// A mismatch in either direction forces this server into archive mode. Archive
				// wins over non-archive.
				if(isArhiva() != arhiva) {
					
					AL.log.warn("Upozorenje, ne usaglasena polja arhiva na default i na remote serveru!");
					setArhiva(true);
				}
				stmt = conn.createStatement();
				rset = stmt.executeQuery("select options from "
											+ NorverioConstants.NORVERIO_ONLY_SCHEMA + ".config WHERE aktivan and vazeci limit 1");
				
				ConfigTable conf = new ConfigTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
	
				boolean bFound = false;
				while(rset.next()) {
					conf.rsToData(rset);
					String[] options = conf.getOptions();
					
					for(String el : options) {
						// The option is expected as "String.norverio_db_version=<version>".
						// Everything after the first '=' is compared with NORVERIO_DB_VERSION.
						if (el.startsWith("String.norverio_db_version")) {
							int pos = el.indexOf("=");
							String dbVer = "";
							try {
								dbVer = el.substring(pos + 1);
								if(!dbVer.equals(NorverioConstants.NORVERIO_DB_VERSION)) {
									
									// When testNorverio is true, a version mismatch is only logged.
									// Otherwise it aborts init with an SQLException.
									boolean mi =  (Boolean) AL.getMainField("testNorverio");
									if (!mi) {
										SQLException ex = new SQLException("Razli\u010dita verzija database-a na serveru:" + serverName + " " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".config",
										"razlika u db verziji");
										throw ex;
									} else {
										AL.logInfo("Verzija database na default serveru nije uskladjena sa serverom:" + serverName);
									}
								}
							} catch( StringIndexOutOfBoundsException ex) {
		
								AL.logException(ex, "Failed to load property for database version, server:"+serverName+" "
											+ NorverioConstants.NORVERIO_ONLY_SCHEMA + ".config", -1);
								throw ex;
							}
							// bFound is set only after the version check passes. The first
							// matching option ends the scan of that row.
							bFound = true;
							break;
						}
					}
					
				}
	
				// If no config row has a version option, init fails, so a server without a
				// declared version is never accepted.
				if(!bFound)  {
		
					NorverioException ex =  new NorverioException("Not defined database version, server: " + serverName+" "
										+ NorverioConstants.NORVERIO_ONLY_SCHEMA + ".config");
					throw ex;
				}
	
				if(rset != null) try {rset.close(); rset = null;} catch (Exception ex) {}
				if(stmt != null) try {stmt.close(); stmt = null;} catch (Exception  ex) {}
			}//if 

			// This runs for every server, default included. A repeated podfirma overwrites the
			// earlier entry, so the last row read wins.
			stmt = conn.createStatement();
			rset = stmt.executeQuery("select podfirma,opis from "
										+ NorverioConstants.NORVERIO_ONLY_SCHEMA + ".grupa where aktivan and vazeci");
			while ( rset.next() ) {
				mpodfirmaNaziv.put( rset.getLong("podfirma"), rset.getString("opis"));
			}
			

		} finally {
			// The finally block closes whatever is still open, whether init succeeded or threw.
			// Close errors are swallowed so they do not hide the original exception.
			if(rset != null) try {rset.close(); rset = null;} catch (Exception ex) {}
			if(stmt != null) try {stmt.close(); stmt = null;} catch (Exception  ex) {}
		}//finally


	}//init

	/**
	* Metoda koja dismissa server, i sve njegove grupe...
	*/
	public void dismissServerGroup(boolean removeFromServerList) {
		
		// Each group is dismissed with false before the listener stops. This server can optionally
		// be dropped from the shared list after that.
		for(NorverioGroupInfo agi : getVagi()) {
			
			agi.dismissGroup(false);
			agi = null;
		}//for

		stopListener();

		if(removeFromServerList) {
			synchronized (vServerGroupInfo) {
				// Removal happens under the same lock as getOrCreateServerGroupInfo. A later call
				// with this name will then create a fresh instance.
				vServerGroupInfo.remove(this);
			}//synch
		}//if

	}//dismissServerGroup 

	/**
	 * Zaustavlja listener poruka u posebnoj niti i ceka najvise 10 sekundi.
	 */
	public void stopListener() {

		// Interrupt and logOff run on a separate thread so a blocking logOff cannot hang the
		// caller indefinitely.
		Runnable doClose = new Runnable(){

			@Override
			public void run() {

				if(norverioMsgInterface != null) {

					norverioMsgInterface.interrupt();
					norverioMsgInterface.logOff();
					

				}//if

			}//run
		};//Runable doclose

		Thread t = new Thread(doClose);
		t.start();
		try {
			// The wait is at most 10000 ms (10 s). If it times out, the close thread keeps running
			// on its own and this method returns.
			t.join(10000);

		} catch (InterruptedException ex) {

			AL.logException(ex, "NorverioGroupInfo - dismissGroup", -1, false);

		} finally {

			if(norverioMsgInterface != null) {

				Object msgListener = norverioMsgInterface.getMsgListener();
				msgListener = null;

			}//if
		}//finally

	}//stopListener

	private NorverioServerGroupInfo(String serverName) {		
		this.serverName = serverName;	      
	}//NorverioServerGroupInfo - private

	
	private NorverioServerGroupInfo(String serverName, String imeKorisnika, byte[] password) {

		this.serverName = serverName;
		this.imeKorisnika = imeKorisnika;
		this.password   = password;

	}//NorverioServerGroupInfo - private

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @return the imeKorisnika
	 */
	public String getImeKorisnika() {
		return imeKorisnika;
	}

	/**
	 * @param imeKorisnika the imeKorisnika to set
	 */
	public void setImeKorisnika(String imeKorisnika) {
		this.imeKorisnika = imeKorisnika;
	}

    public long getIdKorisnika() {
        return idKorisnik;
    }

    public void setIdKorisnika(long idKor) {
        this.idKorisnik = idKor;
    }

    /**
	 * @return the password
	 */
	public byte[] getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(byte[] password) {
		this.password = password;
	}


	public Vector<NorverioGroupInfo> getVagi() {
		return vagi;
	}

	public void setVagi(Vector<NorverioGroupInfo> vagi) {
		this.vagi = vagi;
	}



	public boolean isArhiva() {
		return arhiva;
	}

	public void setArhiva(boolean arhiva) {
		this.arhiva = arhiva;
	}

	public String getServerConnString() {
		return serverConnString;
	}

	public void setServerConnString(String serverConnString) {
		this.serverConnString = serverConnString;
	}

	public boolean isAdmin() {

		// When testNorverio is true, every server reports admin rights regardless of the stored flag.
		boolean ovosommi =  (Boolean) AL.getMainField("testNorverio");
		if (ovosommi) {
			return true;
		}
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public NorverioDbMsgListenerInterface getNorverioMsgInterface() {
		return norverioMsgInterface;
	}

	public void setNorverioMsgInterface(
			NorverioDbMsgListenerInterface norverioMsgInterface) {
		this.norverioMsgInterface = norverioMsgInterface;
	}

	public boolean isDefaultServer() {
		return defaultServer;
	}

	public void setDefaultServer(boolean defaultServer) {
		this.defaultServer = defaultServer;
	}

	public NorverioTabbedPane getLeftTabbedPane() {
		return leftTabbedPane;
	}

	public void setLeftTabbedPane(NorverioTabbedPane leftTabbedPane) {
		this.leftTabbedPane = leftTabbedPane;
	}

	public NorverioGroupInfo getLastSelectedGroup() {
		return lastSelectedGroup;
	}

	public void setLastSelectedGroup(NorverioGroupInfo lastSelectedGroup) {
		this.lastSelectedGroup = lastSelectedGroup;
	}

	public static NorverioServerGroupInfo getLastSelectedServer() {
		return lastSelectedServer;
	}

	public static void setLastSelectedServer(NorverioServerGroupInfo aLastSelectedServer) {
		lastSelectedServer = aLastSelectedServer;
	}

	@Override
	public String toString() {

		return "Server - " + getServerName();
	}//toString

	public long getLogInMsgId() {
		return logInMsgId;
	}

	public void setLogInMsgId(long logInMsgId) {
		this.logInMsgId = logInMsgId;
	}

	public HashMap<Long, ArrayList<String>> getAllUsersGrupeKorisnika() {
		return allUsersGrupeKorisnika;
	}

	public static NorverioGroupInfo getNorverioGroupInfoFromPoolName(String poolName) {

		// This returns the first group, across all servers, whose short pool name equals poolName,
		// or null if none matches.
		for(NorverioServerGroupInfo server : vServerGroupInfo) {
			for(NorverioGroupInfo group : server.vagi) {
				if(group.getShortPoolName().equals(poolName)) {
					return group;
				}
			}
		}
		return null;
	}

	public Long[] getGrantedFirme() {
		return grantedFirme;
	}

	public void setGrantedFirme(Long[] grantedFirme) {
		this.grantedFirme = grantedFirme;
	}

}//NorverioServerGroupInfo
