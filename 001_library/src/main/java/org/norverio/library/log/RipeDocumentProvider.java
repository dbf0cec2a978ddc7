/*
 * Fetches a WHOIS reply from whois.ripe.net over a plain TCP connection on port 43, sending the
 * address as one line and reading until the server closes the stream. Calling setProxy before
 * getDocument routes the connection through a SOCKS proxy, otherwise it is direct. Connection and
 * read errors propagate to the caller.
 */
package org.norverio.library.log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

import org.norverio.library.AL;

public class RipeDocumentProvider implements NorverioWhoIs.DocumentProvider
{
	Proxy proxy = Proxy.NO_PROXY;
	public RipeDocumentProvider()
	{
		
	}
	
	public void setProxy(String addr,int port)
	{
		proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(addr,port));
	}
		
	/** Performs the query to whois.ripe.net to obtain right WHOIS reply. 
	 * args[0] is argument passed by {@link NorverioWhoIs#getField(NorverioWhoIs.FIELD)} IP address.
	 * 
	 * */
	@Override
	public String getDocument(Object ...args) throws Exception
	{
		int port = 43;
		PrintStream print_writer = null;
		BufferedReader buf_reader = null;
		// The socket is created with the proxy current at this call, so setProxy must come first.
		Socket whois_socket = new Socket(proxy);
		SocketAddress socketAddress = new InetSocketAddress("whois.ripe.net", port);
		StringBuffer returnValue = new StringBuffer();
		String line;
		InputStreamReader input_reader;
		String addr = args.length > 0 ? (String)(args[0]) : "";
		
		// Waits at most 10000 ms to connect; no read timeout is set, so reading blocks until the
		// server closes.
		whois_socket.connect(socketAddress, 10000);
		print_writer = new PrintStream(whois_socket.getOutputStream());
		print_writer.println(addr);
		input_reader = new InputStreamReader(whois_socket.getInputStream());
		buf_reader = new BufferedReader(input_reader);
		while ((line=buf_reader.readLine()) != null)
		{
		    returnValue.append(line);
		    returnValue.append(AL.NEWLINE);
		} 
		// Closing a socket's output stream closes the socket itself.
		print_writer.close();
		buf_reader.close();
		return returnValue.toString();
	}

}
