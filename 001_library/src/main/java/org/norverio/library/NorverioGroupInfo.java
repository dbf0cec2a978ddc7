/*
 * Holds everything the client keeps for one sub-company group on one server: its connection pool
 * name, the table-to-schema map, the user's authorization bytes and groups, group preferences,
 * icon, application list and navigation tree. The server-name constructor passes the object to
 * NorverioServerGroupInfo.addNorverioGroupInfo; setServerGroupInfo must be called before init,
 * because init reads getServerGroupInfo().isArhiva(). init loads the grupa row, opens the pool and
 * builds NorverioTabele, which initPrefs then needs to resolve schemas for config, rights and user
 * groups. getPreference and setPreference read and write user, group and server preferences;
 * saveTreePrefs and loadPrefs persist the tree's expansion. dismissGroup saves the tree, ends the
 * applications, closes the pool and unregisters the group.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXTree;

import java.awt.Image;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.ConfigTable;
import org.norverio.library.entiteti.FirmaTable;
import org.norverio.library.entiteti.KorisnikTable;
import org.norverio.library.entiteti.Korisnik_pravaTable;
import org.norverio.library.entiteti.SlikeTable;

public class NorverioGroupInfo {

	/**
	 * Navigation tree whose expanded nodes saveTreePrefs stores and loadPrefs restores; the
	 * visitAllNodes recursion expands paths on this field.
	 */
	private JXTree tree;

	public JScrollPane leftScrollPane;

	public NorverioTabbedPane rightTabbedPane;

	public String serverName;

	public NorverioServerGroupInfo sgi;

	/**
	 * Sub-company id; init filters the grupa table by it and appends it to the pool name, and
	 * initPrefs uses it as the key for the user's group list.
	 */
	private long podfirma;

	private String podfirmaNaziv;

	/**
	 * Built in init as the main field NORVERIO_CONNECTION_POOL_NAME + "_" + serverName + "_" +
	 * podfirma, e.g. value X, server "srv1", podfirma 7 give "X_srv1_7"; stays null until init
	 * gets that far.
	 */
	private String NORVERIO_GROUP_CONNECTION_POOL_NAME = null;

	/**
	 * The same name behind the "jdbc:apache:commons:dbcp:" prefix, used as the URL for
	 * DriverManager.getConnection in setPreference.
	 */
	private String NORVERIO_GROUP_DBCP_POOL_NAME = null;

	/**
	 * Scaled group picture; set to null when loading or scaling the picture fails in init.
	 */
	private ImageIcon icon;

	/**
	 * Picture code read from grupa.slike; init uses it as the key for SlikeTable.getSlikeForSifra.
	 */
	public String strIcon;

	/**
	 * Shared with AppsComboBoxModel, which reads it live, so changes here show up in the combo
	 * box.
	 */
	private Vector<NorverioAppl> apps;

	private AppsComboBoxModel appsCBModel;

	private NorverioAppl lastApp = null;

	/**
	 * Static, so shared by all groups: names of pools opened in init and removed in dismissGroup;
	 * isPoolOpen checks it so the same pool is not set up twice.
	 */
	public static HashSet<String> pools = new HashSet<String>();

	// niz sifara grupa kojima pripada korisnik
	private ArrayList<String> vgrupeKorisnika = new ArrayList<String>();

	/**
	 * Raw rights read from korisnik_prava in initPrefs; stays null when the user has no row there.
	 */
	private byte[] autorizacija;

	private byte[] pravopotpisa;

	/**
	 * Filled in initPrefs from the config options as name/value pairs and changed by setPreference
	 * with type 2.
	 */
	private final Hashtable<String, String> groupPrefs = new Hashtable<String, String>(0); // grupne
																							// promenljive

	public NorverioTabele norverioTabele;

	/**
	 * Created only in setRightTabbedPane; until then setBusyTab does nothing.
	 */
	private NorverioBusyIconTab busyTab = null;

	public static boolean testExtNorverio = false;

	public static boolean ADDGROUP = false;

	/**
	 * Copied from the server's archive flag in init and passed to the pool setup.
	 */
	private boolean poolReadOnly;

	private FirmaTable firma;

	public NorverioServerGroupInfo getServerGroupInfo() {
		return sgi;
	}

	public void setServerGroupInfo(NorverioServerGroupInfo sgi) {
		this.sgi = sgi;
	}

	/**
	 * Sets only the table map; serverName, apps and the combo model stay null, and the object is
	 * not passed to NorverioServerGroupInfo.
	 */
	public NorverioGroupInfo(NorverioTabele norverioTabele) { 
		this.norverioTabele = norverioTabele; 
	}  
	
	/**
	 * The combo model reads apps, so apps must exist before the model is created.
	 */
	public NorverioGroupInfo(String serverName) {
		this.serverName = serverName;
		apps = new Vector<NorverioAppl>();
		appsCBModel = new AppsComboBoxModel();
		NorverioServerGroupInfo.addNorverioGroupInfo(this);
	}

	/**
	 * Returns false, loading no tables, icon or firma, when a pool with the same name is already
	 * recorded in pools; otherwise returns true. When odakle equals IZBOR_GRUPE, the caller must
	 * already have set podfirma, its name and strIcon. Any exception is logged and rethrown.
	 */
	public boolean init(Connection conn, int odakle) throws Exception {
		Statement stmt = null;
		ResultSet rset = null;
		try {
			if (odakle != NorverioConstants.IZBOR_GRUPE) { // iz izbora grupe, imamo
													// podatke o podfirmi
				// poznata je samo podfirma, ostale podatke citamo iz tabele grupa
				String sqlcmd = "select id,podfirma,opis,slike from "
						+ NorverioConstants.NORVERIO_ONLY_SCHEMA
						+ ".grupa where aktivan and vazeci and podfirma="
						+ getPodfirma();

				stmt = conn.createStatement();
				rset = stmt.executeQuery(sqlcmd);
				// Only the first matching row is used; no row gives a NorverioException, which the
				// outer catch logs and rethrows.
				if (rset.next()) {
					this.setPodfirma(rset.getLong("podfirma"));
					this.setPodfirmaNaziv(rset.getString("opis"));
					strIcon = rset.getString("slike"); // zapamti ikonicu
				} else {
					NorverioException ex = new NorverioException(
							"Ne postoji validan podatak o podfirmi: "
									+ getPodfirma() + " "
									+ NorverioConstants.NORVERIO_ONLY_SCHEMA
									+ ".grupa");
					throw ex;
				}
				// Closing here releases the statement before the long table loading; nulling the
				// references makes the finally block skip a second close.
				if (rset != null)
					try {
						rset.close();
						rset = null;
					} catch (Exception e) {
					}
				if (stmt != null)
					try {
						stmt.close();
						stmt = null;
					} catch (Exception e) {
					}
			}

			NORVERIO_GROUP_CONNECTION_POOL_NAME = AL
					.getMainField("NORVERIO_CONNECTION_POOL_NAME")
					+ "_"
					+ serverName
					+ "_"
					+ getPodfirma();
			NORVERIO_GROUP_DBCP_POOL_NAME = "jdbc:apache:commons:dbcp:"
					+ NORVERIO_GROUP_CONNECTION_POOL_NAME;

			// The check uses the static set, so a second group object for the same server and
			// sub-company stops here.
			if (isPoolOpen(NORVERIO_GROUP_CONNECTION_POOL_NAME)) {
				AL.logInfo("Konekcija na serveru - " + serverName + "   firma - "
						+ getPodfirmaNaziv() + " već je uspostavljena!");
				return false;
			}

			NorverioServerGroupInfo sgi1 = this.getServerGroupInfo();

			// A pool for an archive server is set up read-only.
			poolReadOnly = sgi1.isArhiva();
			NorverioDbUtility.setupPostgreSQLDriver(sgi1.getServerConnString(),
					NORVERIO_GROUP_CONNECTION_POOL_NAME, poolReadOnly);
			// The name is recorded only after setup returns, so a failed setup leaves it out and a
			// later init tries again.
			pools.add(NORVERIO_GROUP_CONNECTION_POOL_NAME);

			
			// Later steps (the firma schema and every getSchema call) depend on this table map, so
			// it must be built before them.
			norverioTabele = new NorverioTabele(conn, getPodfirmaNaziv(),this);
			// ADDGROUP stays true only while norverioTabele.test() runs. If test() throws, the flag
			// is never reset to false.
			ADDGROUP = true;
			norverioTabele.test();
			// A failed test does not stop init: the dialog lists the missing schemas and loading
			// goes on, so init still returns true.
			if (!norverioTabele.isTestSuccess()) {
				Toolkit.getDefaultToolkit().beep();
				JFrame frame = (JFrame) AL.getMainField("frame");
				String errMessage = "<html>Pri izboru zadate grupe, sledeći entiteti<br>nisu definisani u tabeli grupa_entitet!<br><br>";
				ArrayList<String> missedSchemas = norverioTabele.getMissedSchemas();
				if (missedSchemas != null && !missedSchemas.isEmpty())
					for (String el : missedSchemas)
						errMessage += el + "<br>";
				errMessage += "</html>";
				JOptionPane.showMessageDialog(frame, errMessage,
						"NorverioGroupInfo: NorverioTabele - test greška",
						JOptionPane.INFORMATION_MESSAGE);
			}
			ADDGROUP = false;

			// A missing or unreadable picture is not fatal; the group simply has no icon.
			try {
				SlikeTable stb = new SlikeTable(conn,
						NorverioConstants.NORVERIO_ONLY_SCHEMA);
				stb.getSlikeForSifra(strIcon);
				Image img = new ImageIcon(stb.data.sadrzaj).getImage();

				// The width is passed for both sides, so the icon is scaled to a square of
				// GROUP_ICON_DIMENSION.width.
				Image scaledImage = AL.getScaledInstance(img,
						NorverioConstants.GROUP_ICON_DIMENSION.width,
						NorverioConstants.GROUP_ICON_DIMENSION.width,
						Image.SCALE_SMOOTH);

				img = null;
				icon = new ImageIcon(scaledImage);
			} catch (Exception ex) {
				icon = null;
				AL.logException(ex);
			}
			// The firma schema comes from the table map; a failure in getFirma is only logged and
			// the FirmaTable object is kept.
			String firmaschema = this.norverioTabele.getSchema("firma");
			firma = new FirmaTable(conn, firmaschema);
			try {
				firma.getFirma();
			} catch (Exception ex) {
				AL.logException(ex,false);
			}
		} catch (Exception ex) {
			AL.logException(ex,
					"NorverioGroupInfo greska pri inicijalizaciji - init metod",
					-1);
			throw ex;
		} finally {
			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception e) {
				}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception e) {
				}
		}

		return true;
	}

	/**
	 * Lines in config options are split at the first '=': "lang=sr" gives key "lang" and value
	 * "sr", and "a=b=c" gives "a" and "b=c". A line with no '=' gives indexOf -1, so substring(0,
	 * -1) throws; the error is logged and rethrown and initPrefs stops, keeping the entries read
	 * before it.
	 */
	public boolean initPrefs(Connection conn) throws Exception {

		Statement stmt = null;
		ResultSet rset = null;

		try {

			String sema = getSchema(NorverioTabele.SCHEMA.CONFIG);
			ConfigTable conf = new ConfigTable(conn, sema);
			String sqlQuery = String.format("select options from %s.config WHERE aktivan and vazeci limit 1", sema);
			stmt = conn.createStatement();

			rset = stmt.executeQuery(sqlQuery);
			// With limit 1 at most one config row is read.
			while (rset.next()) {
				conf.rsToData(rset);
				String[] options = conf.getOptions();
				for (String el : options) {
					int pos = el.indexOf("=");
					try {
						groupPrefs.put(el.substring(0, pos), el.substring(pos + 1));
					} catch (StringIndexOutOfBoundsException ex) {
						AL.log.error("Failed to load property, server:" + serverName + "  " + sema + ".config"
								+ "  Property " + el);
						throw ex;
					}
				}
			}

			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception e) {
				}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception e) {
				}

			// dohvati autorizaciju za tekuceg korisnika (bez sgi za administratora)
			String sqlCommand = "select autorizacija from "
					+ getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA.getValue()) + ".korisnik_prava "
					+ "where aktivan and vazeci and ime=?";

			Korisnik_pravaTable kpt = new Korisnik_pravaTable(conn, getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA));

			// The query's schema came from the String overload of getSchema, so when the server
			// user is "administrator" korisnik_prava is read from NORVERIO_ONLY_SCHEMA. With no
			// server info the name "administrator" is used.
			rset = AL.executePreparedQuery(conn, sqlCommand, new Object[] { sgi != null ? sgi.getImeKorisnika() : "administrator" });
			if (rset.next()) {
				kpt.rsToData(rset);
				setAutorizacija(kpt.getAutorizacijaBytes());
			} else {
				// A missing rights row only warns, and only when server info exists. invokeLater
				// queues the dialog on the Swing event thread, so this method does not wait for
				// it.
				if (sgi != null) {
					Runnable updateGUI = new Runnable() {
		                public void run() {
		                  Toolkit.getDefaultToolkit().beep();
		                  JFrame frame = (JFrame)AL.getMainField("frame");
		                  String errMessage = "<html>Ne postoje definisana prava korisnika <b>"+sgi.getImeKorisnika()+"</b><br>"+
		          		  					"na serveru <b>"+serverName+"</b><br>" +
		          		  					"u firmi <b>"+getPodfirmaNaziv()+"</b><br><br>"+
		          		  					"Vodite računa da neki od poslova neće raditi<br>"+
		          		  					"sve dok administrator ne izvrši definiciju korisnika !<br>"+
		          		  					"</html>";
		                  JOptionPane.showMessageDialog(frame, errMessage, "NorverioGroupInfo: Prava korisnika greška", JOptionPane.INFORMATION_MESSAGE);
		                }
				   	};
					SwingUtilities.invokeLater(updateGUI);
					AL.logInfo("Ne postoji definisan korisnik=" + sgi.getImeKorisnika() + " na serveru=" + serverName
							+ " u firmi=" + getPodfirmaNaziv());
				}
			}

			AL.closeResultSet(rset);

			// The user's groups are fetched only with server info, and the list is stored in the
			// server's map under podfirma only when it is non-empty; dismissGroup removes that
			// same key.
			if (sgi != null) {
				sqlCommand = "select distinct imegrupe from "
						+ getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA) + ".grupa_korisnika "
						+ "where aktivan and vazeci and imekorisnika=?";

				rset = AL.executePreparedQuery(conn, sqlCommand, new Object[] { sgi.getImeKorisnika() });
				while (rset.next())
					vgrupeKorisnika.add(rset.getString("imegrupe"));
				if ((vgrupeKorisnika != null) && !vgrupeKorisnika.isEmpty())
					this.getServerGroupInfo().getAllUsersGrupeKorisnika().put(this.getPodfirma(), vgrupeKorisnika);
			}

		} catch (Exception ex) {

			AL.logException(ex,
					"NorverioGroupInfo greska pri inicijalizaciji - initPrefs metod",
					-1);
			throw ex;
		} finally {
			AL.closeResultSet(rset);
		}

		return true;
	}

	public String getSchema(NorverioTabele.SCHEMA tableNameEnum) throws NorverioException {
		return norverioTabele.getSchema(tableNameEnum);
	}

	/**
	 * For "korisnik_prava" and the "administrator" user this returns NORVERIO_ONLY_SCHEMA instead
	 * of the mapped schema; the enum overload above has no such rule.
	 */
	public String getSchema(String tableName) throws NorverioException {
		if (tableName.equals("korisnik_prava") && this.getServerGroupInfo() != null
				&& this.getServerGroupInfo().getImeKorisnika().equals("administrator"))
			return NorverioConstants.NORVERIO_ONLY_SCHEMA;
		return norverioTabele.getSchema(tableName);
	}

	public void setSchema(String tableName, String novaSema)
			throws NorverioException {
		norverioTabele.setSchema(tableName, novaSema);
	}

	public String getPoolName() {
		return NORVERIO_GROUP_DBCP_POOL_NAME;
	}

	public String getShortPoolName() {
		return NORVERIO_GROUP_CONNECTION_POOL_NAME;
	}

	/**
	 * Needs server info set, since it calls through getServerGroupInfo without a null check.
	 */
	public String getImeKorisnika() {
		return this.getServerGroupInfo().getImeKorisnika();
	}

	public void dismissGroup() {
		dismissGroup(true);
	}

	public void dismissGroup(boolean removeFromList) {
		dismissGroup(removeFromList, true);
	}

	/**
	 * Saving the tree is tried first and its failure is only logged, so cleanup still runs. The
	 * pool is closed only if init got as far as naming it and withConnPool is true. Unregistering
	 * from the server's list happens only when removeFromList is true, and it synchronizes on the
	 * server object. The shorter overloads pass true for each missing flag.
	 */
	public void dismissGroup(boolean removeFromList, boolean withConnPool) {
		try {
			saveTreePrefs(); // snimanje izgleda trenutnog drveta za ovu grupu
		} catch (Exception ex) {
			AL.logException(ex);
		}
		try {
			for (NorverioAppl app : apps) {
				app.td.dismissTaskData();
				app.td = null;
				app = null;
			}
			if ((NORVERIO_GROUP_CONNECTION_POOL_NAME != null) && withConnPool) {
				NorverioDbUtility.closePool(NORVERIO_GROUP_CONNECTION_POOL_NAME);
				pools.remove(NORVERIO_GROUP_CONNECTION_POOL_NAME);
			}
		} catch (Exception ex) {
			AL.logException(ex);
		}
		NorverioServerGroupInfo sgi1 = this.getServerGroupInfo();
		if (removeFromList) {
			if ((vgrupeKorisnika != null) && !vgrupeKorisnika.isEmpty())
				this.getServerGroupInfo().getAllUsersGrupeKorisnika().remove(this.getPodfirma());
			synchronized (sgi1) {
				sgi1.getVagi().remove(this);
			}
		}
	}

	/**
	 * Returns false with no server info; otherwise it returns the server's admin flag.
	 */
	public boolean isAdministratorFromGroup() {
		if (sgi == null) return false;
		return sgi.isAdmin();
	}

	static public boolean isPoolOpen(String poolName) {
		return pools.contains(poolName);
	}

	public void setAutorizacija(byte[] autorizacija) {this.autorizacija = autorizacija;}

	public byte[] getAutorizacija() {
		return autorizacija;
	}

	public void setGroupIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public ImageIcon getGroupIcon() {
		return icon;
	}

	public Vector<NorverioAppl> getApps() { 
		return apps;
	}

	public NorverioAppl getLastSelectedNorverioAppData() {
		return lastApp;
	}

	public void setLastSelectedNorverioAppData(NorverioAppl lastApp) {
		this.lastApp = lastApp;
	}

	public JTabbedPane getRightTabbedPane() {
		return rightTabbedPane;
	}

	/**
	 * The busy indicator is tied to the tab pane, so it is rebuilt each time the pane is replaced.
	 */
	public void setRightTabbedPane(NorverioTabbedPane rightTabbedPane) {
		this.rightTabbedPane = rightTabbedPane;
		busyTab = new NorverioBusyIconTab(false, 0, rightTabbedPane);
	}

	/**
	 * type = 2 : samo grupne promenljive (config), type = 3 : serverske
	 * promenljive, ostalo : korisnicke, a ako ih nema grupne promenljive
	 */
	String getPreference(String fullName, int type) throws NorverioException {
		String value = null;

		// Example for the default case: userPrefs has no "x" and groupPrefs maps "x" to "5", so
		// the result is "5"; with neither, null. Types 3 and default cast main fields to
		// Hashtable, so those fields must hold string maps.
		switch (type) {
		case 2:
			value = groupPrefs.get(fullName);
			break;
		
		case 3:
			@SuppressWarnings("unchecked") Hashtable<String, String> serverPrefs = (Hashtable) AL.getMainField("serverPrefs");
			value = serverPrefs.get(fullName);
			break;
			
		default:
			@SuppressWarnings("unchecked") Hashtable<String, String> userPrefs = (Hashtable) AL
					.getMainField("userPrefs");
			value = userPrefs.get(fullName);
			if (value == null)
				value = groupPrefs.get(fullName); // ako nije definisana u
													// korisnickim opcijama
													// uzmemo iz grupnih (i ako
													// tamo nije nista, vratice
													// null);
			break;
		}
		return value;
	}

	/**
	 * type = 1 : korisnicke promenljive (korisnik), type = 2 : grupne
	 * promenljive (config), type = 3 : serverske promenljive (config)
	 */
	void setPreference(String fullName, String value, int type)
			throws SQLException, NorverioException {

		// With type 1, 2 or 3, an unchanged value returns at once; otherwise a copy of the
		// matching map gets the new value and is written as "name=value" strings, in the
		// Hashtable's key order, into the current table row. Then the in-memory map is updated, so
		// it changes only if the database write did not throw. Example: groupPrefs {a=1} and set
		// b=2 gives options a=1 and b=2. Any other type runs no branch and commits nothing.
		boolean commitNeeded = false;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		@SuppressWarnings("unchecked")
		Hashtable<String, String> userPrefs = (Hashtable) AL.getMainField("userPrefs");
		@SuppressWarnings("unchecked") Hashtable<String, String> serverPrefs = (Hashtable) AL.getMainField("serverPrefs");
		int i = 0;

		try {
			// A fresh pooled connection is used for each call. The finally block commits only if
			// the chosen branch finished, and rolls back on any exception, including
			// NorverioException.
			conn = DriverManager.getConnection(NORVERIO_GROUP_DBCP_POOL_NAME);
			// User preferences go to the korisnik row of the current user id in
			// NORVERIO_ONLY_SCHEMA.
			if (type == 1) {
				String tmp = userPrefs.get(fullName);

				// The early return still runs the finally block; commitNeeded is false there, so
				// the connection is rolled back.
				if ((tmp != null) && tmp.equals(value))
					return;

				// A copy is edited so the shared map stays unchanged if the database write fails.
				Hashtable<String, String> copyPref = new Hashtable<String, String>(
						userPrefs.size());
				copyPref.putAll(userPrefs);
				copyPref.remove(fullName);
				copyPref.put(fullName, value);

				// The array size matches the copy, and the counter starts at 0 because only one
				// branch runs.
				String[] options = new String[copyPref.size()];
				for (String el : copyPref.keySet()) {
					tmp = el + "=" + copyPref.get(el);
					options[i++] = new String(tmp);
				}

				getSchema(NorverioTabele.SCHEMA.KORISNIK);
				KorisnikTable kt = new KorisnikTable(conn,
						NorverioConstants.NORVERIO_ONLY_SCHEMA);
				String sqlCommand = "select * from "
						+ NorverioConstants.NORVERIO_ONLY_SCHEMA
						+ ".korisnik where aktivan and vazeci and id="
						+ this.getServerGroupInfo().getIdKorisnika()
						+ " limit 1";

				stmt = conn.createStatement();
				rset = stmt.executeQuery(sqlCommand);
				if (rset.next())
					kt.rsToData(rset);

				// The row loaded above, if any, supplies the other columns; insertData then writes
				// it with the new options.
				kt.data.optionsInsert = kt.setOptions(options);
				kt.insertData();

				// Other code may read the shared map, so it is changed under its own lock.
				synchronized (userPrefs) {
					userPrefs.remove(fullName);
					userPrefs.put(fullName, value);
				}
			}
			else if (type == 2) {

				String tmp = groupPrefs.get(fullName);
				if ((tmp != null) && tmp.equals(value))
					return;

				Hashtable<String, String> copyPref = new Hashtable<String, String>(
						groupPrefs.size());
				copyPref.putAll(groupPrefs);
				copyPref.remove(fullName);
				copyPref.put(fullName, value);

				String[] options = new String[copyPref.size()];
				for (String el : copyPref.keySet()) {
					tmp = el + "=" + copyPref.get(el);
					options[i++] = new String(tmp);
				}

				String sema = getSchema(NorverioTabele.SCHEMA.CONFIG);
				ConfigTable ct = new ConfigTable(conn, sema);
				String sqlCommand = "select * from " + sema
						+ ".config where aktivan and vazeci limit 1";

				stmt = conn.createStatement();
				rset = stmt.executeQuery(sqlCommand);
				if (rset.next())
					ct.rsToData(rset);

				ct.data.optionsInsert = ct.setOptions(options);
				ct.insertData();

				synchronized (groupPrefs) {
					groupPrefs.remove(fullName);
					groupPrefs.put(fullName, value);
				}
			}
			else if (type == 3) {

				// Server preferences live in the config table of NORVERIO_ONLY_SCHEMA, not in the
				// group's config schema.
				String tmp = serverPrefs.get(fullName);
				if ((tmp != null) && tmp.equals(value))
					return;

				Hashtable<String, String> copyPref = new Hashtable<String, String>(
						serverPrefs.size());
				copyPref.putAll(serverPrefs);
				copyPref.remove(fullName);
				copyPref.put(fullName, value);

				String[] options = new String[copyPref.size()];
				for (String el : copyPref.keySet()) {
					tmp = el + "=" + copyPref.get(el);
					options[i++] = new String(tmp);
				}
				ConfigTable ct = new ConfigTable(conn,
						NorverioConstants.NORVERIO_ONLY_SCHEMA);
				String sqlCommand = ("select * from "
						+ NorverioConstants.NORVERIO_ONLY_SCHEMA + ".config where aktivan and vazeci limit 1");
				stmt = conn.createStatement();
				rset = stmt.executeQuery(sqlCommand);
				if (rset.next())
					ct.rsToData(rset);

				ct.data.optionsInsert = ct.setOptions(options);
				ct.insertData();

				synchronized (serverPrefs) {
					serverPrefs.remove(fullName);
					serverPrefs.put(fullName, value);
				}
			}
			// Reached only when the chosen branch finished without an exception, which is what
			// allows the commit.
			commitNeeded = true;
		} catch (SQLException ex) {
			throw ex;
		} finally {

			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception e) {
				}
			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception e) {
				}
			try {
				if (conn != null) {
					if (commitNeeded)
						conn.commit();
					else
						conn.rollback();
				}
			} catch (SQLException ex) {
				AL.logException(ex);
			} finally {
				NorverioDbUtility.closeConnection(conn);
			}
		}
	}

	/**
	 * The model reads apps live, so the combo box reflects later changes to the list.
	 */
	public void setAppsComboBoxModel(JComboBox cb) {
		cb.setModel(appsCBModel);
	}

	/**
	 * Index 0 is a fixed label and index k is apps[k-1]: with 2 apps getSize is 3 and index 2
	 * returns the second app.
	 */
	private class AppsComboBoxModel extends DefaultComboBoxModel {
		public AppsComboBoxModel() {
			super(getApps());
		}

		@Override
		public int getSize() {
			return apps.size() + 1; // dodatna stavka je 'Norverio informacioni
									// panel'
		}

		@Override
		public Object getElementAt(int index) {
			if (index == 0)
				return "Norverio informacioni panel";
			else
				return apps.elementAt(index - 1);
		}

	}

	/**
	 * An empty tree or one with no root leaves expandedNodes unchanged.
	 */
	public static void visitAllExpandedNodes(JTree tree,
			Vector<Integer> expandedNodes) {
		if ((tree == null) || (tree.getModel() == null)
				|| (tree.getModel().getRoot() == null))
			return;
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		visitAllExpandedNodes(tree, new TreePath(root), expandedNodes);
	}

	/*
	 * Vraca true ukoliko je cvor vidljiv. U expandedNodes se dodaju sifre
	 * cvorova cija su deca vidljiva.
	 */
	public static boolean visitAllExpandedNodes(JTree tree, TreePath parent,
			Vector<Integer> expandedNodes) {
		// A hidden path returns false, so its parent does not count it as shown.
		if (!tree.isVisible(parent))
			return false;

		NorverioTreeNode node = (NorverioTreeNode) parent.getLastPathComponent();

		// Every child is visited because |= does not short-circuit. A node's id is added when any
		// child path is visible, that is when the node is expanded; children come before their
		// parent, e.g. an expanded root with expanded child id 5 gives [5, rootId].
		if (node.getChildCount() >= 0) {
			boolean expanded = false;
			for (@SuppressWarnings("unchecked")
			Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expanded |= visitAllExpandedNodes(tree, path, expandedNodes);
			}

			// Every node must be a NorverioTreeNode, or the cast above throws ClassCastException.
			int treeid = node.getTreeidNorverio();

			if (expanded)
				expandedNodes.add(treeid);
			return true;
		}

		return true;
	}

	/**
	 * Ids are compared as text, so a saved "12" matches a node with id 12.
	 */
	public void visitAllNodes(JTree tree, String[] expandedNodes) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		visitAllNodes(root, new TreePath(root), expandedNodes, 0);
	}

	public void visitAllNodes(TreeNode node, TreePath parent,
			String[] expandedNodes, int level) {

		int tree_id = ((NorverioTreeNode) node).getTreeidNorverio();
		if (level >= 2) { // cvorovi na nivoima 0 i 1 se uvek ekspanduju,
							// dublji samo ako im je id u listi
			for (int iAuth = 0; iAuth < expandedNodes.length; iAuth++)
				if (expandedNodes[iAuth].equals("" + tree_id)) {
					TreePath tp = parent;
					// JTree.expandPath also expands the path's ancestors, so a listed deep node
					// opens its parents even if their ids are not listed.
					tree.expandPath(tp);
					tree.updateUI();
					break;
				}
		} else {
			TreePath tp = parent;
			tree.expandPath(tp);
		}

		if (node.getChildCount() >= 0) {
			for (@SuppressWarnings("unchecked") Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				visitAllNodes(n, path, expandedNodes, level + 1);
			}
		}
	}

	/**
	 * Expansion is queued on the Swing event thread, since the tree must be changed there.
	 */
	private void expandTree(final String[] expandedNodes) {
		Runnable updateGUI = new Runnable() {
			public void run() {
				visitAllNodes(tree, expandedNodes);
			}
		};
		SwingUtilities.invokeLater(updateGUI);
	}

	/**
	 * The key is serverName-podfirmaNaziv-tree, e.g. "srv1-Main-tree". When no node is expanded
	 * nothing is written, so the previously saved list stays in place.
	 */
	public void saveTreePrefs() throws Exception {

		Vector<Integer> expandedNodes = new Vector<Integer>(0);
		visitAllExpandedNodes(getTree(), expandedNodes);
		if (!expandedNodes.isEmpty()) {
			String[] nodeIds = new String[expandedNodes.size()];
			int cnt = 0;
			for (int id:  expandedNodes) 
				nodeIds[cnt++] = "" + id; 
				
				NorverioPersistentPreferences.setArray(this, serverName + "-"
					+ podfirmaNaziv + "-tree", nodeIds, 4);

		}

	}

	/**
	 * Reads the key saveTreePrefs writes; errors are only logged, leaving the tree as it is.
	 */
	public void loadPrefs() {
		try {

			String[] savedNodes = NorverioPersistentPreferences.getArray(
					this, serverName + "-" + podfirmaNaziv + "-tree", null);
			if (savedNodes != null && savedNodes.length != 0)
				expandTree(savedNodes);

		} catch (Exception ex) {
			AL.logException(ex, "loadprefs error server: ", -1);
		}
	}

	public JXTree getTree() {
		return tree;
	}

	public void setTree(JXTree tree) {
		this.tree = tree;
	}

	public boolean isPoolReadOnly() {
		return poolReadOnly;
	}

	public void setPoolReadOnly(boolean poolReadOnly) {
		this.poolReadOnly = poolReadOnly;
	}

	/**
	 * Without the object from init, the table is built with a null connection; a NorverioException
	 * from the schema lookup is swallowed, so the result can be null.
	 */
	public FirmaTable getPodfirmaTable(){
		if(firma!=null) return firma;
		try {
			firma = new FirmaTable(null, norverioTabele.getSchema("firma"));
		} catch (NorverioException e) {
		}
		return firma;
	}

	public long getPodfirma() {
		return podfirma;
	}

	public void setPodfirma(long podfirma) {
		this.podfirma = podfirma;
	}

	public String getPodfirmaNaziv() {
		return podfirmaNaziv;
	}

	public void setPodfirmaNaziv(String podfirmaNaziv) {
		this.podfirmaNaziv = podfirmaNaziv;
	}

	public ArrayList<String> getVgrupeKorisnika() {
		return vgrupeKorisnika;
	}

    /**
     * Does nothing until setRightTabbedPane has created the indicator.
     */
    public void setBusyTab(boolean busy){
    	if(busyTab!=null) 
    		busyTab.setBusy(busy);
    }
    
	/**
	 * The preference is split on single spaces and each part trimmed: "M1 M2" gives M1 and M2, and
	 * a missing or empty preference gives an empty array. Two spaces in a row give an empty
	 * element between them.
	 */
	public String[] getSifreProdajnihMagacina(){
		String prodajniMagacini = NorverioPersistentPreferences.getString(this,"prodajni_magacini_na_lokaciji","");
		if(prodajniMagacini.isEmpty())
			return new String[0];
		String[] magacini= prodajniMagacini.split(" ");
		String[] magaciniForRet= new String[magacini.length];
		for(int i=0;i<magacini.length;i++)
			magaciniForRet[i] = magacini[i].trim();
		return magaciniForRet;
	}
}
