package org.norverio.library;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The NorverioSMTP class is used for sending emails in plain text format.
 * The class makes use of SMTP protocol messages.
 */
public class NorverioSMTP {

	/**
	 * Static state shared by all calls, so concurrent sends would mix streams.
	 */
	static BufferedReader reader;
	static OutputStream output;

	/**
	 * @param params
	 *          String[] parametri ( URL server, Email posiljaoca, Email primaoca, 
	 *          subject, body, SMTP port Defualt 25)
	 */
	public static void sendMessage(String[] params) {
		Socket aSMTPSocket = null;
		try {
			if (params.length < 5) {
				throw new IllegalArgumentException("NorveRioSmtp.sendMessage");
			}

			int port = 25;
			// The port is read only when exactly six parameters are given; a non-numeric value
			// falls back to 25.
			if (params.length == 6) {
				try {
					port = Integer.parseInt(params[5]);
				} catch (NumberFormatException e) {
					port = 25;
				}
			}
			aSMTPSocket = new Socket(params[0], port);
			reader = new BufferedReader(new InputStreamReader(aSMTPSocket.getInputStream()));
			output = aSMTPSocket.getOutputStream();
			// The host name sent in HELO is the server address from params[0].
			smtpCommand("HELO " + params[0]); // saljemo pozdrav serveru
			smtpCommand("MAIL FROM: " + params[1]); // saljemo email posiljaoca
			smtpCommand("RCPT TO: " + params[2]); // saljemo email primaoca
			smtpCommand("DATA"); // saljemo pocetak slanja emaila
			// salje se kompletna poruka
			smtpCommand("From: " + params[1] + "\r\nTo: " + params[2] + "\r\nContent-Type:text/plain;charset=UTF-8" + "\r\nSubject: "
					+ params[3] + "\r\n\r\n" + params[4] + "\r\n.");
			smtpCommand("QUIT");
			reader.readLine();

		} catch ( Exception e ) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (aSMTPSocket != null) {
				try {
					aSMTPSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void smtpCommand(String command) throws Exception {
		// Each command is sent only after reading one reply line; the reply is not checked, and
		// the reply to QUIT is read after the last command.
		reader.readLine();
		output.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
