/*
 * Shows a modal warning dialog for an unexpected Throwable, and mails a report with the stack
 * trace and details of the user's machine and database connection before the dialog opens.
 * showDialog turns the throwable's stack trace into text and finds the first application frame
 * outside the library package. It maps that frame's module segment to receivers in
 * ERROR_RECEIVERS, calls mailMessage, then builds the dialog with the trace as collapsible
 * details. initGui builds the layout once, setDetails and setDetailsVisible switch the details
 * pane and repack, and EqualSizeJButton gives both buttons one common size.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.norverio.library.openoffice.NorverioOOUtil;

public class NorverioErrorDialog extends JDialog {

	/**
	 * The trailing dot matters: its length is the index where the module segment of a class name
	 * begins.
	 */
	private static final String NORVERIO_PREFIX = "org.norverio.";
	private static final String NORVERIO_PREFIX_LIBRARY = "org.norverio.library";

	/**
	 * Maps a module segment to its receivers, with several addresses joined by " ∙ " (space,
	 * bullet, space), which mailMessage splits to send one mail per address; the "library" entry
	 * is the fallback when no module matches.
	 */
	public static HashMap<String,String> ERROR_RECEIVERS = new HashMap<String,String>();

	static {
		ERROR_RECEIVERS.put("library", "dev.one@support.example");
		ERROR_RECEIVERS.put("finansije", "dev.one@support.example ∙ dev.two@support.example ∙ dev.three@support.example");
		ERROR_RECEIVERS.put("marketing", "dev.one@support.example");
		ERROR_RECEIVERS.put("nabavka", "dev.one@support.example ∙ dev.three@support.example ∙ dev.four@support.example ∙ dev.five@support.example ∙ dev.six@support.example");
		ERROR_RECEIVERS.put("prodaja", "dev.one@support.example ∙ dev.seven@support.example ∙ dev.two@support.example ∙ dev.six@support.example");
		ERROR_RECEIVERS.put("maloprodaja", "dev.one@support.example");
		ERROR_RECEIVERS.put("proizvodnja", "dev.one@support.example ∙ dev.three@support.example");
		ERROR_RECEIVERS.put("robnomaterijalno", "dev.one@support.example ∙ dev.three@support.example ∙ dev.six@support.example");

		ERROR_RECEIVERS.put("uvozizvoz", "dev.one@support.example ∙ dev.six@support.example");
		ERROR_RECEIVERS.put("transport", "dev.one@support.example ∙ dev.six@support.example");
		ERROR_RECEIVERS.put("kadrovi", "dev.one@support.example ∙ dev.eight@support.example ∙ dev.six@support.example");
		ERROR_RECEIVERS.put("plate", "dev.eight@support.example ∙ dev.six@support.example ∙ dev.one@support.example");
		ERROR_RECEIVERS.put("osnovnasredstva", "dev.five@support.example ∙ dev.one@support.example");
		ERROR_RECEIVERS.put("sifarnici", "dev.three@support.example ∙ dev.six@support.example ∙ dev.one@support.example");
		ERROR_RECEIVERS.put("posloviadministratora", "dev.six@support.example ∙ dev.one@support.example");

		ERROR_RECEIVERS.put("servis", "dev.one@support.example");
		ERROR_RECEIVERS.put("restoran", "dev.one@support.example");
		ERROR_RECEIVERS.put("recepcija", "dev.one@support.example");
		ERROR_RECEIVERS.put("hotelskoposlovanje", "dev.one@support.example");
		ERROR_RECEIVERS.put("tehnickinadzor", "dev.one@support.example");
	}

	/**
	 * Set by showDialog to the throwable the dialog was opened for.
	 */
	protected Throwable reason=null;

	protected static final Icon icon;

	protected JTextArea errorMessage;
	/**
	 * Sets the message area's preferred width, so a long title wraps at about this many columns
	 * instead of widening the dialog.
	 */
	protected static final int ERROR_MESSAGE_COLUMNS = 30;
	protected JTextArea details;
	/**
	 * Rows and columns give the details area its preferred size inside the scroll pane.
	 */
	protected static final int DETAILS_ROWS = 7;
	protected static final int DETAILS_COLUMNS = 50;
	/**
	 * Its label shows the pane state: "Details <<" when expanded, "Details >>" when collapsed.
	 */
	EqualSizeJButton detailButton;
	protected JScrollPane detailsScrollPane;

	static {
		icon = UIManager.getIcon("OptionPane.warningIcon");
	}

	/**
	 * Both constructors make the dialog modal; showDialog uses this one for any owner that is not
	 * a Dialog, including null.
	 */
	protected NorverioErrorDialog(Frame owner) {
		super(owner, true);
		initGui();
	}

	public NorverioErrorDialog(Dialog owner) {
		super(owner, true);
		initGui();
	}

	/**
	 * The reused GridBagConstraints carries each field into the next add unless reset: row 0 holds
	 * the icon and the message over columns 1 to 3, row 1 the info text, row 2 a spacer, OK and
	 * Details, and row 3 the details pane over all four columns.
	 */
	protected final void initGui(){
		// Layout
		final Color colorInfo = new Color(0xffcfb3);
		setFont(NorverioConstants.NorverioFontUI_Panel("Verdana"));

		GridBagLayout layout = new GridBagLayout();
		getContentPane().setLayout(layout);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.NORTH;

		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;

		gbc.insets = new Insets(22, 12, 11, 17);

		getContentPane().add(new JLabel(icon), gbc);

		gbc.fill = GridBagConstraints.NONE;

		// Non-editable and transparent with word wrap, so it reads as a label but wraps long
		// titles.
		errorMessage = new JTextArea();
		errorMessage.setEditable(false);
		errorMessage.setColumns(ERROR_MESSAGE_COLUMNS);
		errorMessage.setBorder(null);
		errorMessage.setOpaque(false);
		errorMessage.setLineWrap(true);
		errorMessage.setWrapStyleWord(true);


		// weightx 0 keeps this column from taking spare width; the spacer row takes it instead.
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.fill= GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = 3;
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(15, 0, 0, 11);
		getContentPane().add(errorMessage, gbc);
		errorMessage.setBorder(
				BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(5,5,5,5))
				);

		// Starts with a newline so the text begins with a blank line; blank lines separate the
		// groups of fixed sentences.
		JTextArea info=new JTextArea("\n");
		info.append(Arb.getString("Neocekivano, u toku rada programa doslo je do greske !")+"\n");

		info.append("\n");
		info.append(Arb.getString("Izvinjavamo se zbog Vaseg prekida u radu i preporucujemo")+"\n");
		info.append(Arb.getString("Vam da u cilju resavanja problema obavestite administratora")+"\n");
		info.append(Arb.getString("Vaseg sistema.")); info.append("\n\n");
		
		info.append(Arb.getString("Nadamo se da se ovaj problem vise nece dogoditi !")+"\n");
		info.append(Arb.getString("Unapred zahvalni na saradnji.")+"\n");
		info.setBackground(colorInfo);
		info.setAlignmentX(0.5f);
		info.setEditable(false);
		info.setFont(NorverioConstants.NorverioFontUI_TextArea("Verdana",Font.BOLD,2));
		// Spans all four columns and fills both ways, so the info box is as wide as the whole
		// dialog.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill= GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 4;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(12, 12, 0, 13);
		info.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0xffd691),new Color(0xff9a6f)),BorderFactory.createEmptyBorder(5,5,5,5)));
		getContentPane().add(info,gbc);

		// weightx 1 makes this spacer take all spare width in row 2, pushing OK and Details to the
		// right edge.
		JLabel emptyLabel = new JLabel(" ");
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		getContentPane().add(emptyLabel, gbc);

		// weightx goes back to 0 so only the spacer grows horizontally.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.insets = new Insets(12, 0, 11, 5);

		final EqualSizeJButton okButton = new EqualSizeJButton("Ok");
		getContentPane().add(okButton, gbc);

		detailButton = new EqualSizeJButton(Arb.getString("Details >>"));
		gbc.gridx = 3;
		gbc.insets = new Insets(12, 0, 11, 11);
		getContentPane().add(detailButton, gbc);

		// The vertical scroll bar is always shown, so the pane's width stays the same whether or
		// not the trace overflows.
		details = new JTextArea(DETAILS_ROWS, DETAILS_COLUMNS);
		detailsScrollPane = new JScrollPane(details);
		detailsScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		details.setEditable(false);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 4;
		gbc.gridx = 0;
		gbc.gridy = 3;
		// weighty 1 makes the details row the only one that grows when the dialog is made taller.
		gbc.weighty = 1;
		gbc.insets = new Insets(6, 11, 11, 11);
		getContentPane().add(detailsScrollPane, gbc);

		// Horizontal align OK and Details buttons
		final EqualSizeJButton[] buttons = new EqualSizeJButton[] { detailButton, okButton };
		// Both buttons share one array, so each reports the larger of the two sizes; the group
		// must be set before any size query, since getPreferredSize reads it without a null check.
		okButton.setGroup(buttons);
		detailButton.setGroup(buttons);
		// Pins the OK button's minimum to the shared preferred size so GridBagLayout does not
		// shrink it below the Details button when space is short.
		okButton.setMinimumSize(okButton.getPreferredSize());

		// Listeners
		okButton.addActionListener(new OkClickEvent());

		detailButton.addActionListener(new DetailsClickEvent());
	}

	/**
	 * Null or empty text hides both the pane and the button; showDialog passes "" when the
	 * throwable is null, so such a dialog has no Details button at all.
	 */
	protected void setDetails(String details) {
		if (details == null || details.equals("")) {
			setDetailsVisible(false);
			detailButton.setVisible(false);
		} else {
			this.details.setText(details);
			setDetailsVisible(true);
			detailButton.setVisible(true);
		}
	}

	/**
	 * pack() at the end resizes the dialog to the new preferred size, so expanding or collapsing
	 * the pane changes the window height.
	 */
	protected void setDetailsVisible(boolean visible) {
		if (visible) {
			detailsScrollPane.setVisible(true);
			detailButton.setText(Arb.getString("Details <<"));

			// Gives the pane the same left-to-right or right-to-left orientation as the button.
			detailsScrollPane.applyComponentOrientation(detailButton
					.getComponentOrientation());
			details.setText(details.getText());
			// Caret at 0 scrolls the pane to the start of the trace rather than its end.
			details.setCaretPosition(0);
		} else {
			detailsScrollPane.setVisible(false);
			detailButton.setText(Arb.getString("Details >>"));
			// Resets the message area to its own preferred size before pack, so the collapsed
			// dialog is sized from it.
			errorMessage.setSize(0,0);
			errorMessage.setSize(errorMessage.getPreferredSize());
		}

		pack();

		repaint();
	}

	protected void setErrorMessage(String errorMessage) {
		this.errorMessage.setText(errorMessage);
	}

	private final class OkClickEvent implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Because the dialog is modal, this lets the blocked setVisible(true) call in
			// showDialog return.
			NorverioErrorDialog.this.setVisible(false);
			NorverioErrorDialog.this.dispose();
		}
	}

	private final class DetailsClickEvent implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Toggles from the pane's current visibility, so each click reverses the last state.
			setDetailsVisible(!detailsScrollPane.isVisible());
		}
	}

	/**
	 * A null title becomes "" and a null throwable gives empty details; the report is mailed
	 * before the dialog is built. The owner must be a Dialog, a Frame or null, since any other
	 * Window fails the Frame cast.
	 */
	public static void showDialog(Window owner, String title,
			Throwable e) {
		String strTitle = "";
		if (title != null) {strTitle = title;}
		String details = "";
		if (e != null) {
			StringWriter sw=new StringWriter();
			PrintWriter pw=new PrintWriter(sw);
			e.printStackTrace(pw);
			details = sw.toString();
		}
		// With no throwable the loop below runs zero times and className stays "", which selects
		// no module.
		StackTraceElement[] ste = e != null ? e.getStackTrace() : new StackTraceElement[0];
		String className = "";
		// The loop looks for the first stack frame from an application package: under "org.norverio."
		// but not under "org.norverio.library". If no frame matches, className keeps the last frame's
		// class, and the module lookup below may still use it.
		for (StackTraceElement elem:ste){
			className = elem.getClassName();
			if(className.startsWith(NORVERIO_PREFIX) && !className.startsWith(NORVERIO_PREFIX_LIBRARY)){
				// the first application class is enough
				System.out.println("className="+className);
				break;
			}
		}
		// the module name (package after the prefix) selects the receivers
		String receiver = null;
		// The module name is the package segment right after "org.norverio.". For example,
		// "org.norverio.prodaja.Foo" gives "prodaja". A class with no further dot after the prefix,
		// or an empty className when there is no stack trace, selects no module.
		if(className.startsWith(NORVERIO_PREFIX) && className.indexOf('.',NORVERIO_PREFIX.length())!=-1){
			String imeModula = className.substring(NORVERIO_PREFIX.length(), className.indexOf('.',NORVERIO_PREFIX.length()));
			// An unknown segment returns null, e.g. "org.norverio.xyz.Foo" gives "xyz", which is
			// not a key, so the fallback below applies.
			receiver = ERROR_RECEIVERS.get(imeModula);
		}
		// Also covers the case where no stack frame matched and className stays empty.
		if(receiver==null){
			receiver = ERROR_RECEIVERS.get("library");
		}
		mailMessage(strTitle,details,receiver);

		NorverioErrorDialog dlg;
		if(owner instanceof Dialog){
			dlg=new NorverioErrorDialog(((Dialog)owner));
		}
		else{
			dlg=new NorverioErrorDialog(((Frame)owner));
		}
		dlg.setTitle(Arb.getString("Poruka o gresci"));
		dlg.setErrorMessage(strTitle);
		dlg.setDetails(details);
		dlg.reason = e;
		// With DISPOSE_ON_CLOSE the window's close button behaves like OK.
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.pack();
		dlg.setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks until the user closes it.
		dlg.setVisible(true);
	}

	/**
	 * A button which lines up with another to have the same size. Buttons may
	 * be aligned with this by calling setGroup.
	 */
	private static class EqualSizeJButton extends JButton {
		private EqualSizeJButton[] group;
		
		public EqualSizeJButton(){
			super();
		}
		
		public EqualSizeJButton(String str){
			super(str);
		}
		
		public EqualSizeJButton(Action action){
			super(action);
		}

		public void setGroup(EqualSizeJButton[] group) {
			this.group = group;
		}

		/**
		 * Gives the button's own size, avoiding the group-wide override below.
		 */
		private Dimension getRealPreferredSize() {
			return super.getPreferredSize();
		}

		/**
		 * Returns the largest width and height across the group, which includes this button: e.g.
		 * OK at 50x25 and Details at 90x25 both report 90x25.
		 */
		public Dimension getPreferredSize() {
			int width = 0;
			int height = 0;
			for (int iter = 0; iter < group.length; iter++) {
				Dimension size = group[iter].getRealPreferredSize();
				width = Math.max(size.width, width);
				height = Math.max(size.height, height);
			}
			return new Dimension(width, height);
		}
	}

	/**
	 * Builds one text body of environment facts plus the subject and body, then sends it to each
	 * receiver. Any Exception is logged instead of rethrown, so showDialog still opens the dialog
	 * after a failed send.
	 */
	public static void mailMessage(String subject, String body, String receivers) {
		try {
			String host = NorverioConstants.NORVERIO_SMTP_HOST;
			String port = NorverioConstants.NORVERIO_SMTP_PORT;
			String sender = NorverioConstants.NORVERIO_SMTP_SENDER;

			String username = "";
			String userhost = "";
			String userhostip = "";
			String javaversion = "";
			String country = "";
			String office="";
			String osname = "";
			String language = "";
			String mac_address = "";
			String jdbc="";
			String server="";
			String readOnly="";
			String dbServerUrl = "";
			// Values come first from AL.getMainField. If any of those calls throws, the catch
			// refills user, host, IP, Java version, locale and OS from system properties and
			// InetAddress, leaving jdbc, server, readOnly and the URL unchanged.
			try {
				username = (String)AL.getMainField("USER_NAME");
				userhost = (String)AL.getMainField("USER_HOST");
				userhostip = (String)AL.getMainField("USER_HOST_IP");
				javaversion = (String)AL.getMainField("JAVA_VERSION");
				jdbc = (String)AL.getMainField("JDBC_VERSION");
				
				country = (String)AL.getMainField("countryConstant");
				osname = (String)AL.getMainField("OS_NAME");
				language = (String)AL.getMainField("languageConstant");
				NorverioGroupInfo grupa = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
				if(grupa!=null){
					final NorverioAppl app = grupa.getLastSelectedNorverioAppData();
					if(app!=null && app.td!=null  && app.td.getConn()!=null){
						try{
							readOnly = (app.td.getConn().getMetaData().isReadOnly()+"").toUpperCase();
							dbServerUrl = app.td.getConn().getMetaData().getURL();
							// Everything from "password=" onward is replaced, so later URL
							// parameters are dropped too: "...?user=a&password=x&ssl=true" becomes
							// "...?user=a&password=*********".
							if(dbServerUrl!=null && dbServerUrl.contains("password=")){
								dbServerUrl = dbServerUrl.substring(0,dbServerUrl.indexOf("password="))+"password=*********";
							}
							server = AL.getPostgreSQLServerVersion(app.td.getConn());
						}catch(Throwable t){
							// A failure while reading connection metadata puts the throwable's
							// message into the read-only field of the mail.
							readOnly = t.getMessage();
						}
					}
				}
			} catch (Throwable e) {
				username = System.getProperty("user.name");
				InetAddress ia;
				try {
					ia = InetAddress.getLocalHost();
					userhost = ia.getHostName();
					userhostip = ia.getHostAddress();
				} catch (Throwable p) {
					userhost = "localhost";
					userhostip = "127.0.0.1";
				}
				javaversion = System.getProperty("java.version");
				Locale aLocale = Locale.getDefault();
				country = aLocale.getCountry();
				language = aLocale.getLanguage();
				osname = System.getProperty("os.name");
			}
			// Joins the hardware address bytes of every non-loopback interface into one
			// colon-separated hex string, e.g. bytes 0x0A and 0x1B give "0A:1B". Several
			// interfaces run together with no separator between them, and a failure keeps whatever
			// was built so far.
			try {
				Enumeration<NetworkInterface> ifaces = null;
				NetworkInterface iface = null;
				byte[] hwAddr = null;
				ifaces = NetworkInterface.getNetworkInterfaces();
				if (ifaces != null) {
					while (ifaces.hasMoreElements()) {
						iface = ifaces.nextElement();
						if (!iface.isLoopback()) {
							hwAddr = iface.getHardwareAddress();
							if (hwAddr != null) {
								for (byte token : hwAddr) {
									if (!mac_address.isEmpty()) {
										mac_address += ":";
									}
									mac_address += String.format("%02X", token);
								}
							}
						}
					}
				}
			} catch (Throwable e) {
			}
			String firmanaziv = "";
			String dbserver = "";
			String dbconnstr = "";
			String dbHost = "";
			try {
				NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
				if (currentgroup != null) {
					firmanaziv = currentgroup.getPodfirmaNaziv();
					NorverioServerGroupInfo sgi = currentgroup
							.getServerGroupInfo();
					if (sgi != null) {
						dbserver = sgi.getServerName();
						dbconnstr = sgi.getServerConnString();
						String[] values = dbconnstr.split(":");
						dbHost = values[2].substring(2);
					}
				}
			} catch (Throwable e) {
			}
			NorverioDate aDate = new NorverioDate();
			String date_out = aDate.getDatumFULL() + "  " + aDate.getVremeFULL();
			String asoftver = "";
			try{
				asoftver = AL.getNorverioModuleVersion("Norverio");
			}catch(Throwable t){}

			String wholeBody = "User name: "+username+"\n"+
					"User host: "+userhost+"\n"+
					"User host IP address: "+userhostip+"\n"+
					"User host MAC address: "+mac_address+"\n"+
					"User router address "+AL.FORMATED_ROUTER_ADDRESS+"\n"+
					"User provider name "+AL.FORMATED_PROVIDER_NAME+"\n"+
					"OS NAME: "+osname+"\n"+"Office:"+NorverioOOUtil.getOfficeVersion()+"\n"+
					"JAVA VERSION: "+javaversion+"\n"+
					"JDBC VERSION: "+jdbc+"\n"+
					"DRIVER CONN STRING: "+dbServerUrl+"\n"+
					"SERVER VERSION: "+server+"\n"+
					"CONNECTION READ ONLY: "+readOnly+"\n"+
					"Country: "+country+"\n"+"Language:"+language+"\n"+
					"Date: "+date_out+"\n"+
					"Norverio version: "+asoftver+"\n"+
					"Firma: "+firmanaziv+"\n"+
					"DB server name: "+dbserver+"\n"+
					"DB server host name: "+dbHost+"\n\n"+
					"Info: "+subject+"\n"+
					body;
			// Inserts a space between a period and a CR LF break, e.g. "done.\r\n" becomes "done.
			// \r\n"; LF-only breaks are left as they are.
			wholeBody = wholeBody.replaceAll("\\.\r\n", ". \r\n");

			// Each address in a " ∙ "-joined list gets its own copy of the mail; a string with no
			// separator is sent once as one receiver. A null receivers string throws here, and the
			// outer catch logs it.
			if(receivers.contains(" ∙ ")){
				String[] revs = receivers.split(" ∙ ");
				for (String receiver : revs) {
					// The values are passed by position in this fixed order: host, sender,
					// receiver, subject, body, port.
					NorverioSMTP.sendMessage(new String[] { host, sender, receiver, subject, wholeBody, port });
				}
			} else {
				NorverioSMTP.sendMessage(new String[] { host, sender, receivers, subject, wholeBody, port });
			}
			
			// Runs only after every send has returned, so a throwing send skips this log and goes
			// to the catch.
			AL.logInfo("Mail sent\n" +
					"host=" + host + 
					" port=" + port + 
					" sender=" + sender + 
					"\nreceivers=" + receivers + 
					"\nsubject=" + subject+ 
					"\nBody:" + wholeBody +
					"\nEnd of mail");

		} catch (Exception e) {
			// Only Exceptions are caught here; an Error thrown while building or sending still
			// propagates to the caller.
			AL.logException(e, false);
		}
	}

	/**
	 * Sends to the single default receiver constant instead of a module-specific list, with no
	 * splitting unless that value contains " ∙ ".
	 */
	public static void mailMessage(String subject, String body) {
		mailMessage(subject, body, NorverioConstants.NORVERIO_SMTP_RECEIVER);
	}
}
