/*
 * Finds the machine's external IP address by reading a lookup page, first directly and then
 * through proxies taken from browser settings. The constructor does all the network work and keeps
 * the reply's last line, which toString returns. queryFirefox reads the proxy from the Firefox
 * profile's prefs.js, and queryInternetExplorer reads it from the current user's registry
 * settings. Both return null when no proxy can be determined, though queryFirefox returns NO_PROXY
 * when a Firefox directory exists but holds no proxy.
 */
package org.norverio.library.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.norverio.library.AL;
import org.norverio.library.jna.win32.Registry;

/** This class provides way of determining one's IP address. 
 * Just obtain an instance, call {@link #toString()} and receive IP address.*/
public class NorverioIPAddress
{
	static String response_page = "http://www.service.example/ipfind";
	
	URL url;
	URLConnection urlConn;
	BufferedReader in;
	/**
	 * Starts empty, so toString gives an empty string whenever the lookup fails.
	 */
	String ipAddress = "";
	String line;
	
	/** Creates new instance of {@link NorverioIPAddress} and 
	 * tries to obtain external IP address. 
	 * A direct connection is tried first; if it cannot be opened,
	 * Firefox proxy is checked, then
	 * Internet Explorer proxy (Windows registry)*/ 
	public NorverioIPAddress()
	{
		// Set when neither the direct connection nor a Firefox proxy connected.
		boolean tryWindows = false;
		try
		{
			url = new URL(response_page);
			try
			{
				urlConn = url.openConnection(Proxy.NO_PROXY);
				// An explicit connect makes a failure show here and select the fallback, instead
				// of surfacing later in getInputStream.
				urlConn.connect();
			}
			catch(Exception ex)
			{
				// NO_PROXY returned here is not null, so it leads to a second direct attempt.
				Proxy proxy = queryFirefox();
				if (proxy != null)
				{
					try
					{
						AL.logInfo("Firefox proxy: "+proxy.address().toString());
						urlConn = url.openConnection(proxy);
						urlConn.connect();
					}
					catch(Exception ex1)
					{
						tryWindows = true;
					}
				}
				else
					tryWindows = true;
			}
				
			// Off Windows the code goes on to read from whichever connection urlConn last held.
			if (tryWindows && AL.WINDOWS)
			{
				Proxy proxy = queryInternetExplorer();
				if (proxy != null)
				{
					AL.logInfo("Internet Explorer proxy: "+proxy.address().toString());
					// This connection is not tested with connect, so a failure surfaces at
					// getInputStream and is logged below.
					urlConn = url.openConnection(proxy);
				}
				else
					return;
			}
			
			in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			// Each line overwrites the last, so only the final line of the reply is kept.
			while ((line = in.readLine()) != null)
				ipAddress = line;
		}
		catch (Exception ex)
		{
			// Failures are only logged, which leaves ipAddress empty.
			AL.logInfo("NorverioIPAddress: " + ex.getMessage());
		}
		finally
		{
			if(in != null)
			{
				try{in.close();}
				catch(Exception ex){AL.logInfo("NorverioIPAddress: " + ex.getMessage());}
			}
		}
	}

	/** Returns the IP address found by constructor */
	@Override
	public String toString()
	{
		return ipAddress;
	}		
	
	/** Returns one's Firefox proxy Host and Port (from prefs.js of the profile listed in profiles.ini) */
	public static Proxy queryFirefox()
	{
		String user_home = System.getProperty("user.home");
		String file_separator = System.getProperty("file.separator");
		String mozillaHomePath;
		// Systems that are neither Linux nor Windows return null without searching.
		if (AL.LINUX)
		{
			mozillaHomePath = user_home + file_separator + ".mozilla" + file_separator + "firefox" + file_separator;
		}
		else
			if (AL.WINDOWS)
			{
				mozillaHomePath = user_home + file_separator + "Application Data" + file_separator + "Mozilla" + file_separator + "firefox" + file_separator;
			}
			else
				return null;
		
		File mozillaHome = new File(mozillaHomePath);
		Proxy proxy = Proxy.NO_PROXY;
		String http_addr = null,http_port = null;
		
		BufferedReader reader = null;
		if (mozillaHome.exists())
		{
			try
			{
				Properties profiles_ini = new Properties();
				String prefsDir = "",ln="";
				// Properties ignores INI sections, so with several profiles the Path from the last
				// one in the file wins.
				profiles_ini.load(new FileReader(mozillaHomePath+"profiles.ini"));
				prefsDir = profiles_ini.getProperty("Path");
				reader = new BufferedReader(new FileReader(mozillaHomePath + prefsDir + file_separator + "prefs.js"));
				while((ln=reader.readLine())!=null)
				{
					if(ln.indexOf("network.proxy.http_port") == -1)
					{
						if(ln.indexOf("network.proxy.http")!=-1)
						{
							String[] ss = ln.split("\"");
							http_addr = ss[3];
						}
						continue;
					}
					else
					{
						String[] ss = ln.split(",");
						// For user_pref("network.proxy.http_port", 3128); ss[1] is " 3128);", cut
						// before ")" and trimmed to 3128.
						http_port = ss[1].substring(0, (ss[1]).indexOf(")")).trim();
						// Reading stops at the port line, so a host line after it is never seen.
						break;
					}
				}
				if((http_addr!=null)&&(http_port!=null)&&!http_addr.equals("")&&!http_port.equals(""))
					proxy = new Proxy(Proxy.Type.HTTP, 
							new InetSocketAddress(http_addr, Integer.parseInt(http_port)));
			}
			catch (Exception ex)
			{
				AL.logInfo(ex.getMessage());
			}
			finally
			{
				try
				{
					// reader is still null if profiles.ini failed to load; the empty catch absorbs
					// the resulting exception.
					reader.close();
				}
				catch (Exception ex) {}
			}
		}
		else proxy = null;
		return proxy;
	}

	/** Returns one's Internet Explorer proxy Host and Port (CURRENT_USER registry) */
	public static Proxy queryInternetExplorer()
	{
		Proxy proxy = null;
		String key = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
		try
		{
			String http_proxy = 
				Registry.getStringValue(Registry.REGISTRY_ROOT_KEY.CURRENT_USER, key, "ProxyServer");
			if((http_proxy!=null)&&!http_proxy.equals(""))
			{
				// Only a plain host:port value such as proxy.local:8080 splits into two parts; a
				// per-protocol list like http=h:1;https=h:2 gives more parts and leaves proxy
				// null.
				String[] ss = http_proxy.split(":");
				if (ss.length==2)
				{
					String http_addr = ss[0];
					String http_port = ss[1];
					if ((!http_addr.equals(""))&&(!http_port.equals("")))
						proxy = new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress(http_addr, Integer.parseInt(http_port)));
				}
			}
		}
		catch(Exception ex)
		{
			// A port that is not a number ends up here too, so null is returned.
			AL.logInfo(ex.getMessage());
		}
		return proxy;
	}
}
