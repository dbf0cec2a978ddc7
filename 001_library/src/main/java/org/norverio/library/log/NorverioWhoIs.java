package org.norverio.library.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Proxy;
import java.util.LinkedHashMap;

import org.norverio.library.AL;

/** This class obtains WHOIS info for IP addresses. 
 * Call {@link #getField(NorverioWhoIs.FIELD)} method to retrieve necessary field value. 
 * By default {@link #NorverioWhoIs(String)} object uses NorverioDocumentProvider to provide documents for parsing.
 * You can select other provider by calling {@link #selectProvider(Class)}.*/
public class NorverioWhoIs 
{
	/** Describes the different fields, which are reported by WHOIS facility */
	public enum FIELD
	{
		NETNAME("netname"),
		PERSON("person"),
		DESCR("descr"),
		EMAIL("e-mail"),
		MNTBY("mnt-by"),
		/**
		 * ALL and LITERALLY are not parsed WHOIS fields: ALL requests a dump of every stored
		 * field, LITERALLY holds the raw reply.
		 */
		ALL("ALL"),
		LITERALLY("literally");
		
		String fieldName;
		
		FIELD(String fieldName)
		{
			this.fieldName = fieldName;
		}
		
		@Override
		public String toString()
		{
			return fieldName;
		}
	}
	/** Declares interface to be implemented by classes providing documents for parsing. */
	public interface DocumentProvider
	{
		/** Has to be overrided
		 * implementation should provide a document for parsing, which will be passed as parameter. 
		 * args[0] is concrete value for the argument, which is defined by implementing class.*/
		public String getDocument(Object ...args) throws Exception;
	}
	
	String poxyAddr;
	String proxyPort;
	Proxy proxy = Proxy.NO_PROXY;
	Class defaultProvider = NorverioDocumentProvider.class;
	DocumentProvider documentProvider = null;
	
	LinkedHashMap<FIELD, String> fields;
	String ipAddress;
	
	/** Creates new instance of {@link NorverioWhoIs} */
	public NorverioWhoIs(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	/** Returns the value of appropriate WHOIS field. */ 
	public String getField(FIELD field)
	{
		// Fields are fetched lazily, once; a failed fetch leaves fields null, so the next call
		// retries.
		if(fields == null)
		{
			fillFields();
		}
		if((fields != null) && fields.containsKey(field))
		{
			// ALL is always present after a successful fetch, so this branch runs whenever it is
			// requested.
			if(field.equals(FIELD.ALL))
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				for(FIELD f : fields.keySet())
				{
					pw.println(f.toString()+":"+fields.get(f));
				}
				return sw.toString();
			}
			else return fields.get(field); 
		} 
		else 
			return "";
	}
	
	/** Use this method to select DocumentProvider for parsing. */
	public DocumentProvider selectProvider(Class cls) throws Exception
	{
		documentProvider = (DocumentProvider) cls.getConstructor().newInstance();
		return documentProvider;
	}
	
	private void fillFields()
	{
		StringReader reader = null;
		BufferedReader buf_reader = null;
		try 
		{
			String reply,fieldValue="";
			StringBuffer literaly = new StringBuffer();
			if (documentProvider == null)
				selectProvider(defaultProvider);
			
			// Throws NullPointerException, caught below, if the constructor got a null address.
			String document = documentProvider.getDocument(ipAddress.trim());
			reader = new StringReader(document);
			buf_reader = new BufferedReader(reader);
			fields = new LinkedHashMap<FIELD,String>();
			// ALL is inserted first so it leads the iteration order of the dump.
			fields.put(FIELD.ALL, "");
			while ((reply = buf_reader.readLine()) != null) 
			{
				literaly.append(reply);
				literaly.append(AL.NEWLINE);
				if((reply.length()==0)||(reply.startsWith("%")))
					continue;
				String ss[] = reply.split(":");
				// fieldValue keeps the previous line's value when a line has no colon; only the
				// text between the first and second colon is kept.
				if (ss.length > 1)
					fieldValue = ss[1].trim();
				for (FIELD fld : FIELD.values()) 
				{
					// Matching is by substring anywhere in the line, and only the first occurrence
					// of each field is stored.
					if (reply.contains(fld.toString()))
					{
						if (!fields.containsKey(fld))
							fields.put(fld, fieldValue);
					}
				}
			}
			fields.put(FIELD.LITERALLY, literaly.toString());
		} 
		catch (IOException ex) 
		{
			AL.logException(ex,false);
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally 
		{
			if (buf_reader!=null)
				try 
				{
					buf_reader.close();
				} 
				catch (Exception ex) 
				{
					AL.logException(ex, false);
				}
		}
	}
}
