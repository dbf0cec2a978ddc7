/*
 * Keeps one entry per server name in a shared static registry, and each entry holds that server's
 * groups, its left tabbed pane, the user's name, id and password, the archive, admin and default
 * flags, and a database message listener. getOrCreateServerGroupInfo finds or creates an entry,
 * and addNorverioGroupInfo attaches a group to the entry named by the group's server name. init
 * checks a non-default server against the default server's row and the stored database version,
 * then loads sub-company descriptions for every server. dismissServerGroup removes the server's
 * applications from the right panel, dismisses its groups, stops the listener and can drop the
 * entry from the registry.
 */
package org.norverio.library;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.norverio.library.prefs.Util;
import org.norverio.library.prefs.XMLPreferencesData;

/**
 * Objekat predstavlja jedan server u listi servera.
 */
public class NorverioServerGroupInfo {
	/**
	 * Registry of all server entries. Creation and removal synchronize on this vector itself,
	 * while getNorverioGroupInfoFromPoolName iterates it directly.
	 */
	public static final Vector<NorverioServerGroupInfo> vServerGroupInfo = new Vector<NorverioServerGroupInfo>(0);
	private String serverName;
	private String serverConnString;
	private String imeKorisnika;
	private NorverioTabbedPane leftTabbedPane;
	private byte[] password;
	private Vector<NorverioGroupInfo> vagi = new Vector<NorverioGroupInfo>(0);
	private NorverioGroupInfo lastSelectedGroup = null;
	private boolean arhiva = false;
	private boolean admin = false;
	private boolean defaultServer = false;
	private long idKorisnik;
	/**
	 * Stays null until setGrantedFirme is called.
	 */
	private Long grantedFirme[] = null;
	private static NorverioServerGroupInfo lastSelectedServer = null;
	
	/**
	 * Listener za poruke sa servera
	 */
	private NorverioDbMsgListenerInterface norverioMsgInterface = null;
	/**
	 * Id poruke za logovanje.
	 */
	private long logInMsgId = 0;
	/**
	 * The getter returns this map itself, so callers fill and read it in place.
	 */
	private HashMap<Long, ArrayList<String>> allUsersGrupeKorisnika = new HashMap<Long, ArrayList<String>>(0);
	public HashMap<Long, Long> mPodfirmaPoruke = new HashMap<Long, Long>(0);
	//nazivi (opis) podfirmi po id-u podfirme
	public HashMap<Long, String> mpodfirmaNaziv = new HashMap<Long, String>(0);

	/**
	 * Vrati grupu po zadatom imenu servera. Ako ne postoji, napravi je.
	 */
   public static NorverioServerGroupInfo getOrCreateServerGroupInfo( String serverName)
   {
      // The search and the add both run under the registry lock, so two callers asking for the
      // same name get the same entry. For example, with entries "a" and "b", asking for "b"
      // returns the existing one, while asking for "c" appends a new entry. A null serverName
      // throws NullPointerException at equals.
      NorverioServerGroupInfo sgi = null;
      synchronized (vServerGroupInfo)
      {
         for (NorverioServerGroupInfo el : vServerGroupInfo)
         {
            if (!serverName.equals(el.serverName))
            {
               continue;
            }
            return el;
         }
         sgi = new NorverioServerGroupInfo( serverName);
         // Both constructors are private, and this is the only place in the class that creates a
         // pane, so entries made here always have one.
         sgi.leftTabbedPane = new NorverioTabbedPane();
         vServerGroupInfo.add( sgi);
     }
      return sgi;
   }
   
   public static void addNorverioGroupInfo( NorverioGroupInfo agi)
   {
      // The group's serverName field is the registry key, and the group is linked back to its
      // server before it joins the server's group list.
      NorverioServerGroupInfo sgi = getOrCreateServerGroupInfo( agi.serverName);
      agi.setServerGroupInfo( sgi);
      sgi.getVagi().add( agi);
   }
   
   /**
    * Proveri integritet podataka na zadatom serveru i ucitaj nazive podfirmi
    * @param conn
    * @throws Exception ako podaci nisu u redu
    */
	public void init(Connection conn) throws Exception 
	{
		Statement stmt = null;
		ResultSet rset = null;

		try
		{
			// The default server skips the consistency checks and goes straight to loading
			// sub-company names.
			if( !isDefaultServer())
			{
				//default server se ne proverava
				stmt = conn.createStatement();
				// Needs an active, valid row named 'default' in the server table; with no such
				// row, init throws NorverioException.
				rset = stmt.executeQuery("select arhiva from " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".server WHERE aktivan and vazeci and ime='default'");
				if (!rset.next())
				{
					NorverioException ex = new NorverioException("Ne postoji podatak za default server u tabeli servera " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".server");
					throw ex;
				}
				boolean arhivaDefault = rset.getBoolean("arhiva");
				// The first result set and statement are closed and nulled here so the variables
				// can be reused for the later query without the finally block closing them twice.
				if (rset != null)
				{
					try
					{
						rset.close();
						rset = null;
					}
					catch (Exception ignore)
					{}
				}
				if (stmt != null)
				{
					try
					{
						stmt.close();
						stmt = null;
					}
					catch (Exception ignore)
					{}
				}
				// A mismatch does not fail init; it only forces archive mode on. For example,
				// local false and default true gives a warning, and arhiva becomes true. Local
				// true and default false also warns and leaves it true.
				if(  isArhiva() != arhivaDefault)
				{
					AL.log.warn( "Upozorenje, ne usaglasena polja arhiva na default i drugom serveru!" +
							"\nisArhiva()=" + isArhiva() + " arhiva1=" + arhivaDefault);
					setArhiva( true);
				}
				//1. Proveri db verziju
				XMLPreferencesData data = Util.getServerPrefs(null, conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
				// Set once the version key has been found and handled, so it stays false only when
				// the key is absent.
				boolean bFound = false;
				// The loop only looks for the norverio_db_version key. If that key is absent, bFound
				// stays false and init fails below.
				for (String el : data.data.keySet())
				{
					if ( !el.equals("norverio_db_version"))
					{
						continue;
					}
					String dbVer = (String)data.data.get(el).value;
					// On a version mismatch, test mode only logs and stops the loop. Otherwise
					// init throws a SQLException whose SQLState is "razlika u db verziji".
					if ( !dbVer.equals(NorverioConstants.NORVERIO_DB_VERSION))
					{
						bFound = true;
						// Unboxing throws NullPointerException if the main field testNorverio is
						// null.
						boolean testNorverio = (Boolean)AL.getMainField("testNorverio");
						if ( testNorverio)
						{
							AL.logInfo( "Verzija database na default serveru(" + NorverioConstants.NORVERIO_DB_VERSION + ") nije uskladjena sa " +
									"verzijom na serveru:" + serverName + "(" + dbVer + ")");
							break;
						}

						SQLException ex = new SQLException("Razli\u010dita verzija database-a na " +
								"serveru:" + serverName + "(" + dbVer + ") " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".config" +
										"(" + NorverioConstants.NORVERIO_DB_VERSION + ")", "razlika u db verziji");
						throw ex;
					}
					bFound = true;
					break;
				}
				if ( !bFound)
				{
					NorverioException ex = new NorverioException("Ne postoji verzija za server:" + serverName + " u " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".config");
					throw ex;
				}
			}
			stmt = conn.createStatement();
			// The map is never cleared, so a repeated init adds rows or overwrites them. A later
			// row with the same podfirma replaces the earlier description.
			rset = stmt.executeQuery( "select podfirma,opis from " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".grupa where aktivan and vazeci");
			while(  rset.next())
			{
				mpodfirmaNaziv.put( rset.getLong("podfirma"), rset.getString("opis"));
			}
		}
		finally
		{
			// Closes whichever result set and statement are still open, whether init ended
			// normally or with an exception; errors during close are swallowed.
			if (rset != null)
			{
				try
				{
					rset.close();
					rset = null;
				}
				catch (Exception ignore)
				{}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
					stmt = null;
				}
				catch (Exception ignore)
				{}
			}
		}
	}

   /**
    * Ukloni sve aplikacije i grupe ovog servera i zaustavi listener poruka.
    */
   public void dismissServerGroup( boolean removeFromServerList)
   {
   	// One argument array is reused for every invocation, with slot 0 replaced by each application.
   	Object arguments[] = {this};
   	//poziv Main.removeFromRightPanel( app) iz biblioteke preko refleksije
   	Method removeMethod = null;
   	try
   	{
			// The method is looked up by name through reflection. If the lookup fails, the error
			// is logged and removeMethod stays null, so no application is removed from the panel,
			// but the groups are still dismissed below.
			Class mainClass = Class.forName("org.norverio.Main");
			Class paramTypes[] = {NorverioAppl.class};
			removeMethod = mainClass.getMethod("removeFromRightPanel", paramTypes);
   	}
   	catch( Exception e)
   	{
   		AL.logException(e, "NorverioServerGroupInfo dismissServerGroup", 0);
   	}
	  	for( NorverioGroupInfo agi : getVagi())
   	{
	  		Vector<NorverioAppl> apps = agi.getApps();
	  		// Iterates over an array copy, so changes made to the application vector during the
	  		// invoke calls do not disturb the loop.
	  		NorverioAppl appsarr[] = apps.toArray(new NorverioAppl[0]);
	  		for(  NorverioAppl app : appsarr)
	  		{
	  			// Applications that are null or have no td are skipped.
	  			if(   app == null || app.td == null || removeMethod == null)
	  			{
	  				continue;
	  			}
	  			arguments[0] = app;
	  			try
	  			{
	  				// Invoked with a null target, which works only because removeFromRightPanel is
	  				// looked up as a static method.
	  				removeMethod.invoke( null, arguments);
	  			}
	  			catch( IllegalAccessException e)
	  			{
	  				AL.logException(e, "NorverioServerGroupInfo dismissServerGroup IllegalAccessException", 0);
	  			}
	  			catch( IllegalArgumentException e)
	  			{
	  				AL.logException(e, "NorverioServerGroupInfo dismissServerGroup IllegalArgumentException", 0);
	  			}
	  			catch( InvocationTargetException e)
	  			{
	  				AL.logException(e, "NorverioServerGroupInfo dismissServerGroup InvocationTargetException", 0);
	  			}
	  		}
   		agi.dismissGroup( false);
  	   agi = null;
   	}
   	// The listener is stopped only after every group has been dismissed.
   	stopListener();
   	if( removeFromServerList)
   	{
	   	synchronized( vServerGroupInfo)
	   	{
		   	vServerGroupInfo.remove(this);
	   	}
   	}
   }

	public void stopListener()
	{
		// Interrupts the listener first and then logs it off; it does nothing if no listener was
		// set.
		Runnable doClose = new Runnable()
		{
			@Override
			public void run()
			{
				if( norverioMsgInterface != null)
				{
					norverioMsgInterface.interrupt();
					norverioMsgInterface.logOff();
				}
			}
		};
		// listener se zatvara u posebnom threadu, ceka se najvise 10 sekundi
		Thread t = new Thread( doClose);
		t.start();
		try
		{
			// Waits at most 10000 ms. If the close thread is still running after that, this method
			// returns anyway and the thread keeps running.
			t.join( 10000);
		}
		catch (InterruptedException ex)
		{
			AL.logException(ex, "NorverioGroupInfo - dismissGroup", -1, false);
		}
		finally
		{
			if( norverioMsgInterface != null)
			{
				Object msgListener = norverioMsgInterface.getMsgListener();
				msgListener = null;
			}
		}
	}

   private NorverioServerGroupInfo( String serverName)
   {
      this.serverName = serverName;
   }
   
   private NorverioServerGroupInfo( String serverName, String imeKorisnika, byte[] password)
   {
      this.serverName = serverName;
      this.imeKorisnika = imeKorisnika;
      this.password = password;
   }
   
	public String getServerName()
	{
		return serverName;
	}

	public void setServerName( String serverName)
	{
		this.serverName = serverName;
	}

	public String getImeKorisnika()
	{
		return imeKorisnika;
	}
	
	public void setImeKorisnika( String imeKorisnika)
	{
		this.imeKorisnika = imeKorisnika;
	}
	
	public long getIdKorisnika()
	{
		return idKorisnik;
	}
	
	public void setIdKorisnika( long idKorisnik)
	{
		this.idKorisnik = idKorisnik;
	}

	public byte[] getPassword()
	{
		return password;
	}
	
	public void setPassword( byte password[])
	{
		this.password = password;
	}

	public Vector<NorverioGroupInfo> getVagi()
	{
		return vagi;
	}

	public void setVagi( Vector<NorverioGroupInfo> agis)
	{
		this.vagi = agis;
	}

	public boolean isArhiva()
	{
		return arhiva;
	}

	public void setArhiva(boolean arhiva)
	{
		this.arhiva = arhiva;
	}

	public String getServerConnString()
	{
		return serverConnString;
	}

	public void setServerConnString(String serverConnString)
	{
		this.serverConnString = serverConnString;
	}

	/**
	 * Da li je korisnik admin. U test rezimu (testNorverio) korisnik je uvek admin.
	 * @return
	 */
	public boolean isAdmin()
	{
		// In test mode every user counts as admin. If the testNorverio field is null, the unboxing
		// throws NullPointerException.
		boolean ovosommi = (Boolean) AL.getMainField("testNorverio");
		// In test mode this returns true whatever the admin field holds.
		if( ovosommi)
		{
			return true;
		}
		return admin;
	}

	public void setAdmin(boolean admin)
	{
		this.admin = admin;
	}

	public NorverioDbMsgListenerInterface getNorverioMsgInterface()
	{
		return norverioMsgInterface;
	}

	public void setNorverioMsgInterface(NorverioDbMsgListenerInterface norverioMsgInterface)
	{
		this.norverioMsgInterface = norverioMsgInterface;
	}

	public boolean isDefaultServer()
	{
		return defaultServer;
	}

	public void setDefaultServer(boolean defaultServer)
	{
		this.defaultServer = defaultServer;
	}

	public NorverioTabbedPane getLeftTabbedPane()
	{
		return leftTabbedPane;
	}

	public void setLeftTabbedPane(NorverioTabbedPane leftTabbedPane)
	{
		this.leftTabbedPane = leftTabbedPane;
	}

	public NorverioGroupInfo getLastSelectedGroup()
	{
		return lastSelectedGroup;
	}

	public void setLastSelectedGroup(NorverioGroupInfo lastSelectedGroup)
	{
		this.lastSelectedGroup = lastSelectedGroup;
	}

	public static NorverioServerGroupInfo getLastSelectedServer()
	{
		return lastSelectedServer;
	}

	public static void setLastSelectedServer(NorverioServerGroupInfo aLastSelectedServer)
	{
		lastSelectedServer = aLastSelectedServer;
	}
	@Override
	public String toString()
	{
		return "Server - " + getServerName();
	}

	public long getLogInMsgId()
	{
		return logInMsgId;
	}

	public void setLogInMsgId(long logInMsgId)
	{
		this.logInMsgId = logInMsgId;
	}

	public HashMap<Long, ArrayList<String>> getAllUsersGrupeKorisnika()
	{
		return allUsersGrupeKorisnika;
	}

	/**
	 * Returns the first group, across all servers in registry order, whose short pool name equals
	 * poolName, or null if none matches.
	 */
	public static NorverioGroupInfo getNorverioGroupInfoFromPoolName(String poolName)
	{
		for( NorverioServerGroupInfo server: vServerGroupInfo)
		{
			for( NorverioGroupInfo group: server.vagi)
			{
				if( group.getShortPoolName().equals( poolName))
				{
					return group;
				}
			}
		}
		return null;
	}

	public Long[] getGrantedFirme()
	{
		return grantedFirme;
	}

	public void setGrantedFirme( Long grantedFirme[])
	{
		this.grantedFirme = grantedFirme;
	}
}
