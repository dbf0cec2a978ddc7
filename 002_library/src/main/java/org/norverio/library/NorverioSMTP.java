/*
 * Sends mail by speaking SMTP over a plain socket. It can send a plain or HTML message, a message
 * with one base64 file attachment typed as ODT, PDF or ZIP, or a plain message to several To and
 * Cc addresses. Each send opens a socket, stores its reader and stream in the static fields, and
 * passes HELO, MAIL FROM, RCPT TO, DATA and the message text through smtpCommand. It then reads
 * one last reply, closes the connection and returns the collected server replies. Failures are
 * reported in different ways: sendMessage returns null, the attachment path rethrows with the
 * replies so far, and the multi-recipient path throws an unchecked exception.
 */
package org.norverio.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Minimal SMTP client that writes commands straight to a socket; br and os are static, so
 * sends are serialized on the class lock.
 */
public class NorverioSMTP {

    /**
     * Set at the start of each send and cleared in its finally block; smtpCommand reads and writes
     * only through these two fields.
     */
    static BufferedReader br;  
    static OutputStream os;
    
    /**
     * Selector codes that createAndSendAttachment maps to the attachment's Content-Type header.
     */
    private static final int ODT  = 0;
    private static final int PDF  = 1;
    private static final int ZIP  = 2;

/************************************
	Parameters:

	0 : SMTP server
    1 : from
    2 : to
    3 : subject
    4 : body
    5 : port (optional)

***********************************/

    public static synchronized ArrayList<String> sendMessage(String[] params, boolean html) {
        
    	// Server replies in arrival order; the first entry is the greeting.
    	ArrayList<String> msgs = new ArrayList<String>();
    	Socket socket = null;
    	os = null;
        try{
        	// Too few entries are rejected before connecting; the catch below turns that into a
        	// null result.
        	if (params.length < 5) {
        		throw new IllegalArgumentException("NorveRioSmtp.sendMessage");
        	}
        	
        	int port = 25;  // default SMTP port
        	// The port is parsed only when there are exactly six entries; for example "587" gives
        	// 587, while "abc" or a five-entry array keeps 25.
        	if (params.length == 6) {
        		try {
        			port = Integer.parseInt(params[5]);
        		}
        		catch (NumberFormatException e) {
        			port = 25;
        		}
        	}
        	
            // open a socket connection
        	socket = new Socket(params[0], port); 
            
            // Reader uses the platform default charset; the writer sends UTF-8, as the headers
            // declare.
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));            
            os =  socket.getOutputStream();

            // Each smtpCommand first reads one server line, so the greeting is consumed before
            // HELO and each reply is read before the next command; the reply to the final data
            // block is read after it is sent.
            smtpCommand("HELO " + params[0], msgs);
            smtpCommand("MAIL FROM: " + params[1], msgs);
            smtpCommand("RCPT TO: " + params[2], msgs);
            smtpCommand("DATA", msgs);
            // Header lines end in CRLF; the closing "\r\n.\r\n" terminates the DATA section.
            smtpCommand("From: " + params[1] + "\r\nTo: " + params[2] + (html?"\r\nContent-Type:text/html;charset=UTF-8\r\n":"\r\nContent-Type:text/plain;charset=UTF-8\r\n") + "Subject: " + params[3] + "\r\n\r\n" + params[4] + "\r\n.\r\n", msgs); //end
            msgs.add(br.readLine());

        }
        catch (Exception e){
            e.printStackTrace();
            // null tells the caller the mail was not sent
            return null;
        }
        finally {
        	// Cleanup runs only if the socket was opened; close errors are ignored so they cannot
        	// replace the result or the null return.
        	if (socket != null) {
	            if (os != null) {
	            	try {
	            		os.close();
	            	}
	            	catch (IOException e) {}
	            }
	            os = null;
	            br = null;
	            try {
	            	socket.close();
	            }
	            catch (IOException e) {}
	            socket = null;
        	}
        }
        // A normal send returns six lines: the greeting, replies to HELO, MAIL FROM, RCPT TO and
        // DATA, and the reply read after the message text.
        return msgs;     
    }

    /**
     * Plain-text form; the Content-Type header says text/plain.
     */
    public static ArrayList<String> sendMessage(String[] params) {
    	return sendMessage(params, false);
    }
    
    
	/**
	 * Each two-argument attachment wrapper passes loginfo true, so the send is logged before the
	 * file is read.
	 */
	public static ArrayList<String> sendMessageWithODT(String[] params, String odtfilename) throws Exception {
		return sendMessageWithODT(params, odtfilename, true);
    }
    
	public static ArrayList<String> sendMessageWithODT(String[] params, String odtfilename, boolean loginfo) throws Exception {
		ArrayList<String> msgs = createAndSendAttachment(params, odtfilename, loginfo, ODT);
		return msgs;
    }
	
	public static ArrayList<String> sendMessageWithPDF(String[] params, String pdffilename) throws Exception {
		return sendMessageWithPDF(params, pdffilename, true);
    }
	
	public static ArrayList<String> sendMessageWithPDF(String[] params, String pdffilename, boolean loginfo) throws Exception {
		ArrayList<String> msgs = createAndSendAttachment(params, pdffilename, loginfo, PDF);
		return msgs;
    }

	public static ArrayList<String> sendMessageWithZIP(String[] params, String pdffilename) throws Exception {
		return sendMessageWithZIP(params, pdffilename, true);
    }
	
	public static ArrayList<String> sendMessageWithZIP(String[] params, String pdffilename, boolean loginfo) throws Exception {
		ArrayList<String> msgs = createAndSendAttachment(params, pdffilename, loginfo, ZIP);
		return msgs;
    }
	/***********************************************************************
	//Mogucnost slanja maila sa attachment-om
	Poziv metode:

	NorverioSMTP.sendMessageWithODT(String[]{
		"mail.server",			-server
		"mail.from", 			-sender
		"mail.to",				-recepient(s)
		"mail.subject",			-subject
		"mail.body",			-email body
		"mail.smtp.port",		-smtp port (optional)
		"mail.from.name",		-sender's name (optional if not filled, mail.from email will be displayed)
		"mail.to.name")			-recipient's name (optional if not filled, mail.to email will be displayed)	
		,as2.messagefilename
		}
	);

	Popunjenje mail.smtp.port i mail.from.name i to.name je proizvoljno
	moze i samo mail.smtp.port da se popuni,bez from.name i to.name	
	************************************************************************/
    private static synchronized ArrayList<String> createAndSendAttachment(String[] params, String attachmentFile, boolean loginfo, int attachType) throws Exception{
    	
/************************************
Parameters:

0 : SMTP server
1 : from
2 : to
3 : subject
4 : body
5 : smtp port (optional)
6 : name of sender (optional)
7 : name of recipient (optional)	
***********************************/		
    	String contentType = "";
    	// Any other attachType leaves contentType empty, and the attachment part is then sent with
    	// no Content-Type line before its name parameter.
    	if (attachType == ODT) {
    		contentType = "Content-Type: application/vnd.oasis.opendocument.text;";
    	}
    	else if (attachType == PDF) {
    		contentType = "Content-Type: application/pdf;";
    	}
    	else if (attachType == ZIP) {
    		contentType = "Content-Type: application/zip;";
    	}
    	if (loginfo) {
    		AL.logInfo("Sending email host=" + params[0] + " from=" + params[1] + " to=" + params[2] + " subject=" + params[3] + " attachement=" + attachmentFile);
    	}
    	
    	String pathMat[];
    	// The attachment name is the last path segment: on Windows the split is on backslashes,
    	// elsewhere on File.separator used as a regex, so "/tmp/out/r.pdf" gives "r.pdf".
    	if(System.getProperty("os.name").toLowerCase().contains("windows") ){
    		pathMat = attachmentFile.split("\\\\");
    	}
    	else{
    		pathMat = attachmentFile.split(File.separator);
    	}
    	String attachment=pathMat[pathMat.length-1];
    	ArrayList<String> msgs = new ArrayList<String>();
    	FileInputStream dis = null;
    	byte[] fileBytes;
    	String base64; 
    	try {
    		dis = new FileInputStream(attachmentFile);
    		// The buffer is sized from available() and filled by one read call, then the whole
    		// file is base64 encoded in memory.
    		fileBytes = new byte[dis.available()];
    		dis.read(fileBytes, 0, dis.available());
    		base64 = NorverioString.encode64(fileBytes);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		// A read or encode failure is rethrown before any socket is opened, so nothing reaches
    		// the server.
    		throw(ex);
    	}
    	finally {
    		if (dis != null) {
    			try {
    				dis.close();
    			}
    			catch(IOException ianored) {}
    			dis = null;
    		}
    		// Only the base64 text is kept; the raw bytes are released once the file is encoded.
    		fileBytes = null;
    	}
    		
    	//send message
    	Socket socket = null;
    	os = null;
    	String imePosiljaoca="";
    	String imePrimaoca="";
        try{
        	if (params.length < 5) {
        		throw new IllegalArgumentException("NorveRioSmtp.sendMessageWithAttachment");
        	}
        	int port = 25;  // default SMTP port
        	// The six-entry and eight-entry layouts exclude each other: with eight entries the
        	// names come from 6 and 7 but the port stays 25, and a seven-entry array uses neither.
        	if (params.length == 6) {
        		try {
        			port = Integer.parseInt(params[5]);
        		}
        		catch (NumberFormatException e) {
        			port = 25;
        		}
        	}
        	else if(params.length == 8){
	        	//from.name se upisuje kao mail.
	        	imePosiljaoca=params[6];
	        	//to.name se upisuje kao mail.to
	        	imePrimaoca=params[7];
		    }
        	
            //open a socket connection
        	socket = new Socket(params[0], port); 

        	br = new BufferedReader(new InputStreamReader(socket.getInputStream()));            
        	os =  socket.getOutputStream();
        	// The fixed boundary splits the text part from the attachment part, and the same mark
        	// with a trailing "--" closes the multipart body.
        	String attachmentBoundaryMark = "nextPart1648236.xZtM5dczCZ";
        	smtpCommand("HELO " + params[0], msgs);
        	smtpCommand("MAIL FROM: " + params[1], msgs);
        	smtpCommand("RCPT TO: " + params[2], msgs);
        	smtpCommand("DATA", msgs);
        	// Unset names produce an empty quoted display name, such as "" <address>.
        	smtpCommand("From: \"" + imePosiljaoca + "\" <" + params[1] + ">\r\n" + 
        			"To: \"" + imePrimaoca + "\" <" + params[2] + ">\r\n" + 
        			"Subject: " + params[3] + "\r\n" +
        			"MIME-Version: 1.0\r\n" +
        			"Content-Type: multipart/mixed; boundary=\"" + attachmentBoundaryMark + "\"\r\n" +
        			"Content-Transfer-Encoding: 7Bit\r\n\r\n" +
        			"This is a multi-part message in MIME format.\r\n\r\n" +          
        			"--" + attachmentBoundaryMark + "\r\n" + 
        			"Content-Transfer-Encoding: 7Bit\r\n" +
        			"Content-Type:text/plain; charset=UTF-8\r\n" +
        			"Subject: " + params[3] + "\r\n\r\n" +
        			params[4] + "\r\n" +

        			"--" + attachmentBoundaryMark + "\r\n" +
        			//headers
        			"Content-Disposition: attachment; filename=\"" + attachment + "\"\r\n" +
	                "Content-Transfer-Encoding: base64" + "\r\n" + contentType + " name=\"" + attachment + "\"" + "\r\n\r\n" + //end headers
	                base64 + "\r\n\r\n" +
	                "--" + attachmentBoundaryMark + "--\r\n" + 
	                "\r\n." + "\r\n", msgs); //end    
	        msgs.add(br.readLine());
    	    
    		// The info line is skipped for one fixed sender address.
    		if (!params[1].equals("robot@mailer.example")) {
    			AL.logInfo("ODT sent successfully");  	        	
        	}
        }
        catch (Exception e){
        	// The new exception's message lists the replies gathered so far, so the caller can see
        	// at which step the exchange stopped.
        	Exception ex = new Exception(msgs.toString(), e);
			ex.printStackTrace();
            throw(ex);
        }
        finally {
        	if (socket != null) {
	            if (os != null) {
	            	os.close();
	            }
	            os = null;
	            br = null;
	            try {
	            	socket.close();
	            }
	            catch (IOException ignored) {}
	            socket = null;
        	}
        	base64 = null;
        }  
		return msgs;
    	}

    /**
     * Uses its own parameter layout with no To entry: server, from, subject, body and port, with
     * the port at index 4.
     */
    public static synchronized ArrayList<String> sendMessageMultRecipients(String[] params, String[] recipients, String[] copies) {
    
/************************************
Parameters:

0 : SMTP server
1 : from 
2 : subject
3 : body
4 : port
***********************************/
    	ArrayList<String> msgs = new ArrayList<String>();
    	Socket socket = null;
    	os = null;
    	try{
    		if (params.length < 5) {
    			throw new IllegalArgumentException("NorveRioSmtp.sendMessage");
        	}
        	
        	int port = 25;  // default SMTP port
        	// The port is parsed only at exactly five entries; since fewer are rejected, any
        	// longer array keeps 25.
        	if (params.length == 5) {
        		try {
        			port = Integer.parseInt(params[4]);
        		}
        		catch (NumberFormatException e) {
        			port = 25;
        		}
        	}
        	
            // open a socket connection
        	socket = new Socket(params[0], port); 
            
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));            
            os =  socket.getOutputStream();

            smtpCommand("HELO " + params[0], msgs);
            smtpCommand("MAIL FROM: " + params[1], msgs);
            
            String mailto = "";
            String mailcc = "";
            // Each address gets its own RCPT TO, while the header text joins them with ", ", so
            // {a, b} becomes "a, b".
            for(int i=0; i<recipients.length; i++) {
            	if(! mailto.equals("")) {
            		mailto += ", ";
            	}
            	smtpCommand("RCPT TO: " + recipients[i], msgs);
            	mailto += recipients[i];
            }
            for(int i=0; i<copies.length; i++) {
            	if(! mailcc.equals("")) {
            		mailcc += ", ";
            	}
            	smtpCommand("RCPT TO: " + copies[i], msgs);
            	mailcc += copies[i];
            }
            smtpCommand("DATA", msgs);
            // The cc header is written even when copies is empty, and then reads just "cc: ".
            smtpCommand("From: " + params[1] + "\r\n" +
            		"To: " + mailto + "\r\n" +
            		"cc: " + mailcc + "\r\n" +
            		"Content-Type:text/plain;charset=UTF-8\r\n" +
            		"Subject: " + params[2] + "\r\n\r\n" + 
            		params[3] + "\r\n" +
            		"." + 
            		"\r\n", msgs); 
            msgs.add(br.readLine());

        }
        catch (Exception e){
            e.printStackTrace();
            // Unchecked, so callers are not forced to catch it, and the message carries the
            // replies read before the failure.
            throw new RuntimeException(msgs.toString(), e);
        }
        finally {
        	if (socket != null) {
	            if (os != null) {
	            	try {
	            		os.close();
	            	}
	            	catch (IOException e) {}
	            }
	            os = null;
	            br = null;
	            try {
	            	socket.close();
	            }
	            catch (IOException e) {}
	            socket = null;
        	}
        }
        return msgs;     
    }
	
	/**
	 * Blocks until the server sends a line, then writes the command with CRLF as UTF-8 bytes; if
	 * the stream has ended, readLine returns null and null is added to msgs.
	 */
	private static void smtpCommand(String command, ArrayList<String> msgs) throws Exception{        
		msgs.add(br.readLine());
        os.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
