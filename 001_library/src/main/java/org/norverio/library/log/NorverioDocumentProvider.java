/*
 * Fetches a WHOIS reply over HTTP for the address given as the first argument and returns the page
 * text for NorverioWhoIs to parse, with errors while connecting or reading logged instead of
 * thrown.
 */
package org.norverio.library.log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.norverio.library.AL;

public class NorverioDocumentProvider implements NorverioWhoIs.DocumentProvider
{
	/** Performs the query to the WHOIS web service to obtain WHOIS reply. 
	 * args[0] is argument passed by {@link NorverioWhoIs#getField(NorverioWhoIs.FIELD)} IP address.
	 * */
	@Override
	public String getDocument(Object ...args) throws Exception
	{
		String response_page = "http://www.service.example/whois?addr=%s";
		BufferedReader in = null;
		StringBuffer returnValue = new StringBuffer("");
		// With no argument the query runs with an empty address; a non-String argument fails this
		// cast outside the try and reaches the caller.
		String addr = args.length > 0 ? (String)(args[0]) : "";
		try
		{
			URL url = new URL(String.format(response_page, addr));
			URLConnection urlConn = url.openConnection();
			in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String line = null;
			while((line=in.readLine())!=null)
			{
				returnValue.append(line);
				// readLine strips line terminators, so AL.NEWLINE is appended after every line,
				// the last included.
				returnValue.append(AL.NEWLINE);
			}
		}
		catch (Exception ex)
		{
			AL.logException(ex, false);
		}
		finally
		{
			if(in!=null)
				try
				{
					in.close();
				}
			catch(Exception ex)
			{
				AL.logException(ex, false);
			}
		}
		// After a failure this holds only the lines read before it, often an empty string.
		return returnValue.toString();
	}
	
}
