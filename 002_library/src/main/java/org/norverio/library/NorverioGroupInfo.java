/*
 * Holds one podfirma's working state on a server: its connection pool names, table-to-schema
 * mapping, icon, firm data, business years, user rights and preferences, plus the UI pieces bound
 * to it. The String constructor registers the instance with NorverioServerGroupInfo, then
 * setServerGroupInfo and a podfirma value must be in place before init, because init queries by
 * podfirma and opens the pool with the server's connection string. initPrefs comes after init,
 * since it resolves schemas through the NorverioTabele that init builds. getPreference and
 * setPreference read and write three preference maps (user, group, server), and setPreference
 * stores the whole changed map as XML in its database row. saveTreePrefs and loadPrefs store and
 * restore which tree nodes are expanded, and dismissGroup saves that state, frees held resources
 * and closes the pool.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXTree;

import java.awt.Image;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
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
import org.norverio.library.entiteti.GrupaTable;
import org.norverio.library.entiteti.KorisnikTable;
import org.norverio.library.entiteti.Korisnik_pravaTable;
import org.norverio.library.entiteti.Okupirani_resursiTable;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;
import org.norverio.library.entiteti.SlikeTable;
import org.norverio.library.prefs.Util;
import org.norverio.library.prefs.ValueWrapper;
import org.norverio.library.prefs.XMLPreferencesData;
import org.norverio.library.prefs.XMLRectangle;

public class NorverioGroupInfo {
    /**
     * Must be set through setTree before saveTreePrefs or loadPrefs can do anything with it; the
     * four-argument visitAllNodes expands paths on this field, not on its tree argument.
     */
    private JXTree tree;// tree my fi use to trasverse nodes when loading prefs

    public JScrollPane leftScrollPane;

    public NorverioTabbedPane rightTabbedPane;

    public String serverName;

    public NorverioServerGroupInfo sgi;

    private long podfirma;// id firme
    private String podfirmaNaziv;// naziv firme

    /**
     * These three lists and ogranak stay null until init reaches its last step, where they are
     * either loaded or set to empty values.
     */
    private ArrayList<String> KlasifikacijeOgranka;
    private ArrayList<String> OJsOgranka;
    private ArrayList<String> MagaciniOgranka;
    private String ogranak;//mora biti ogranak firme

    public ArrayList<String> getKlasifikacijeOgranka() {
        return KlasifikacijeOgranka;
    }

    public ArrayList<String> getOJsOgranka() {
        return OJsOgranka;
    }

    public ArrayList<String> getMagaciniOgranka() {
        return MagaciniOgranka;
    }

    public String getOgranak() {
        return ogranak;
    }

    /**
     * Set in init; this unprefixed name is the key kept in the static pools set and the name
     * passed to closePool.
     */
    private String NORVERIO_GROUP_CONNECTION_POOL_NAME = null;// ovo je ime pool-a iz liste cp.pools bez prefiksa
    /**
     * Set in init; this prefixed form is the name openConnection receives whenever this instance
     * needs a connection.
     */
    private String NORVERIO_GROUP_DBCP_POOL_NAME = null; // ovo je ime pool-a sa prefiksom

    private ImageIcon icon;
    public String strIcon;

    /**
     * Only the String constructor creates this vector and the combo model; the two NorverioTabele
     * constructors leave both null.
     */
    private Vector<NorverioAppl> apps;

    private AppsComboBoxModel appsCBModel;
    private NorverioAppl lastApp = null;
    /**
     * Shared by every instance in the JVM: init adds the short pool name after setting up the
     * driver, and dismissGroup removes it when it closes the pool.
     */
    public static HashSet<String> pools = new HashSet<>();

    /**
     * Filled by initPrefs, which appends without clearing first.
     */
    private ArrayList<String> vgrupeKorisnika = new ArrayList<>();
    private byte[] autorizacija;
    private byte[] pravopotpisa;
    /**
     * Starts empty and is replaced only when initPrefs finds a config row; type 2 reads use it
     * directly and type 1 reads fall back to it.
     */
    private XMLPreferencesData groupPrefs = new XMLPreferencesData();
    public NorverioTabele norverioTabele;
    private NorverioBusyIconTab busyTab = null;

    public static boolean testExtNorverio = false;

    /**
     * Raised only for the duration of norverioTabele.test() in init and lowered again after any
     * error dialog.
     */
    public static boolean ADDGROUP = false;

    /**
     * Set in init from AL.isArhiva and passed to setupPostgreSQLDriver as the read-only flag of
     * the new pool.
     */
    private boolean poolReadOnly;

    private FirmaTable firma;

    private short poslovnaGodinaGrupe;
    /**
     * After init, each entry is a year and a group description joined by a separator character,
     * newest year first.
     */
    private ArrayList<String> poslovneGodineFirme = new ArrayList<>();

    private GrupaTable grupaTable;

    public NorverioServerGroupInfo getServerGroupInfo() {
        return sgi;
    }

    public void setServerGroupInfo(NorverioServerGroupInfo sgi) {
        this.sgi = sgi;
    }

    /**
     * Expects the short, unprefixed pool name, not the one returned by getPoolName.
     */
    public static boolean isPoolOpen(String poolName) {
        return pools.contains(poolName);
    }

    /**
     * Unlike the String constructor, neither NorverioTabele constructor registers the instance or
     * creates apps and the combo model.
     */
    public NorverioGroupInfo(NorverioTabele norverioTabele) {
        this.norverioTabele = norverioTabele;
    }

    public NorverioGroupInfo(NorverioTabele norverioTabele, short poslovnaGodinaGrupe, ArrayList<String> poslovneGodineFirme) {
        this.norverioTabele = norverioTabele;
        this.poslovnaGodinaGrupe = poslovnaGodinaGrupe;
        this.poslovneGodineFirme = poslovneGodineFirme;
    }

    /**
     * apps must exist before AppsComboBoxModel is built, because its constructor calls getApps().
     */
    public NorverioGroupInfo(String serverName) {
        this.serverName = serverName;
        apps = new Vector<>();
        appsCBModel = new AppsComboBoxModel();
        NorverioServerGroupInfo.addNorverioGroupInfo(this);
    }

    /**
     * Reads the active, valid grupa row for the current podfirma, builds both pool names, opens
     * the pool, checks the schema mapping, then loads icon, firm data, business years and ogranak
     * lists. It returns false without further work when the pool is already open, throws
     * NorverioException when no row exists, and logs then rethrows any other failure.
     */
    public boolean init(Connection conn, final int odakle) throws Exception {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            // Only the first matching row is used, so podfirma must already hold the wanted value.
            String sqlcmd = "select id,podfirma,opis,slike,poslovna_godina from " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".grupa where aktivan and vazeci and podfirma=" + getPodfirma();
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlcmd);
            if (!rset.next()) {
                NorverioException ex = new NorverioException("Ne postoji validan podatak o podfirmi: " + getPodfirma() + " " + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".grupa");
                throw ex;

            }
            // When called with IZBOR_GRUPE, the caller's podfirma and name are kept and strIcon is
            // not read here, so the icon step below depends on strIcon set earlier.
            if (odakle != NorverioConstants.IZBOR_GRUPE) {
                setPodfirma(rset.getLong("podfirma"));
                setPodfirmaNaziv(rset.getString("opis"));
                strIcon = rset.getString("slike");
            }

            poslovnaGodinaGrupe = rset.getShort("poslovna_godina");

            // The first statement is closed and nulled here so the finally block does not close it
            // twice; conn itself belongs to the caller and stays open.
            try {
                if (rset != null) {
                    rset.close();
                    rset = null;
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (Exception e) {

            }
            // With a main field value of "cp", serverName "srv1" and podfirma 5, the short name is
            // "cp_srv1_5" and the pool name is "jdbc:apache:commons:dbcp:cp_srv1_5".
            NORVERIO_GROUP_CONNECTION_POOL_NAME = AL.getMainField("NORVERIO_CONNECTION_POOL_NAME") + "_" + serverName + "_" + podfirma;
            NORVERIO_GROUP_DBCP_POOL_NAME = "jdbc:apache:commons:dbcp:" + NORVERIO_GROUP_CONNECTION_POOL_NAME;

            // This early return skips releaseResources and leaves norverioTabele, firma and the
            // ogranak lists as they were.
            if (isPoolOpen(NORVERIO_GROUP_CONNECTION_POOL_NAME)) {
                AL.logInfo("Konekcija na serveru - " + serverName + "   firma - " + getPodfirmaNaziv() + " ve\u0107 je uspostavljena!");
                return false;
            }

            // The local copy has the same value as the field; it must be non-null, because its
            // connection string opens the pool.
            NorverioServerGroupInfo sgi = getServerGroupInfo();

            // Replaces any NorverioTabele given to a constructor, so all later getSchema calls use
            // this mapping.
            norverioTabele = new NorverioTabele(conn, getPodfirmaNaziv(), this);
            // drajver uci pre testiranja
            poolReadOnly = AL.isArhiva(this, conn);
            NorverioDbUtility.setupPostgreSQLDriver(sgi.getServerConnString(), NORVERIO_GROUP_CONNECTION_POOL_NAME, poolReadOnly);
            // Registered right after the driver is set up, so a later init for the same server and
            // podfirma takes the early return above.
            pools.add(NORVERIO_GROUP_CONNECTION_POOL_NAME);
            ADDGROUP = true;
            norverioTabele.test();
            // A failed test only shows a modal dialog listing the missing schemas; init carries on
            // and can still return true.
            if (!norverioTabele.isTestSuccess()) {
                final JFrame frame = (JFrame) AL.getMainField("frame");
                java.awt.Toolkit.getDefaultToolkit().beep();
                String errMessage = "<html>Pri izboru zadate grupe, slede\u0107i entiteti<br>nisu definisani u tabeli grupa_entitet!<br><br>";
                ArrayList<String> missedSchemas = norverioTabele.getMissedSchemas();
                if (missedSchemas != null && !missedSchemas.isEmpty()) {
                    for (String el : missedSchemas) {
                        errMessage += (el + "<br>");
                    }
                }
                errMessage += "</html>";
                JOptionPane.showMessageDialog(frame, errMessage, "NorverioGroupInfo: NorverioTabele - test gre\u0161ka", JOptionPane.INFORMATION_MESSAGE);
            }
            ADDGROUP = false;
            // Any failure in this block, including a null strIcon or a missing picture, leaves
            // icon null and init continues.
            try {
                SlikeTable stb = new SlikeTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                stb.getSlikeForSifra(strIcon.split(";")[0]); // the firm's pictures: a ';' list, its icon first
                Image img = (new ImageIcon(stb.data.sadrzaj)).getImage();
                // Both target sides use GROUP_ICON_DIMENSION.width, so the icon is square whatever
                // the dimension's height.
                Image scaledImage = AL.getScaledInstance(img, NorverioConstants.GROUP_ICON_DIMENSION.width, NorverioConstants.GROUP_ICON_DIMENSION.width, Image.SCALE_SMOOTH);
                img = null;
                icon = new ImageIcon(scaledImage);
            } catch (Exception ex) {
                icon = null;
                AL.logException(ex);
            }

            String firmaschema = norverioTabele.getSchema("firma");
            firma = new FirmaTable(conn, firmaschema);
            // The instance is not stored; only its construction is needed here.
            new Poreske_stope_artikalaTable(conn, norverioTabele.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA.getValue()));//podesi poreske stope
            // A failure here is logged and swallowed; if getFirma throws, poslovneGodineFirme
            // keeps its earlier value instead of the new list.
            try {
                firma.getFirma();
                poslovneGodineFirme = new ArrayList();
                ResultSet rs = null;
                // Example: for group year 2020 and rows for 2021, 2020 and 2019 with the same
                // maticnibroj and osnovna_grupa_mb set, the list gets the 2020 entry and then the
                // 2019 entry.
                String sql = String.format("SELECT opis,poslovna_godina FROM %s.grupa\n"
                        + "WHERE aktivan and vazeci AND mb_firme='%s' AND osnovna_grupa_mb AND poslovna_godina<=%d\n"
                        + "ORDER BY poslovna_godina desc;", norverioTabele.getSchema("grupa"), firma.data.maticnibroj, poslovnaGodinaGrupe);
                try {
                    rs = AL.executeQuery(conn, sql);
                    while (rs.next()) {
                        String opis = rs.getString(1);
                        short godina = rs.getShort(2);
                        poslovneGodineFirme.add(godina + "\u1b00" + opis);
                    }
                } finally {
                    AL.closeResultSet(rs);
                }

            } catch (Exception ex) {
                AL.logException(ex, false);
            }

            // Ogranak lists are loaded only for this one maticnibroj from year 2018 on; if ogranak
            // equals the Subotica value, an empty string is passed in its place when loading the
            // classifications.
            if (firma.data.maticnibroj.equals("17450689") && poslovnaGodinaGrupe>=2018) {
                KlasifikacijeOgranka=NorverioApplFunctions.getKlasifikacijeZaOgranak(conn, norverioTabele.getSchema("organizacija_firme"), firma.data.ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue())?"":firma.data.ogranak);
                // OJs and warehouses are both derived from the classification list just loaded, so
                // they must follow it.
                OJsOgranka=NorverioApplFunctions.getOJsZaKlasifikacije(conn, norverioTabele.getSchema("organizacija_firme"),KlasifikacijeOgranka,"");
                MagaciniOgranka=NorverioApplFunctions.getMagaciuniZaKlasifikacije(conn, norverioTabele.getSchema("organizacija_firme"), norverioTabele.getSchema("magacin"),KlasifikacijeOgranka,"");
                ogranak=firma.data.ogranak;
            } else {
                KlasifikacijeOgranka=new ArrayList();
                OJsOgranka=new ArrayList();
                MagaciniOgranka=new ArrayList();
                ogranak="";
            }
        } catch (Exception ex) {
            AL.logException(ex, "NorverioGroupInfo greska pri inicijalizaciji - init metod", -1);
            throw ex;
        } finally {
            // Closes only what the first query may have left open; conn is not closed here.
            try {
                if (rset != null) {
                    rset.close();
                    rset = null;
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (Exception e) {
            }
        }

        // Runs only when init gets this far, using a fresh connection from the pool opened above.
        releaseResources();

        return true;

    }

    /**
     * Loads group preferences from the first active config row, the current user's autorizacija
     * and the user's group names. It must follow init, because every schema comes from
     * norverioTabele, and it logs and rethrows any failure.
     */
    public boolean initPrefs(Connection conn) throws Exception {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            String sema = getSchema(NorverioTabele.SCHEMA.CONFIG);
            ConfigTable conf = new ConfigTable(conn, sema);
            String sqlQuery = String.format("select * from %s.config WHERE aktivan and vazeci limit 1", sema);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // With no config row, groupPrefs keeps its previous content.
            if (rset.next()) {
                conf.rsToData(rset);
                groupPrefs = Util.getServerPrefs(conf);
            }
            try {
                if (rset != null) {
                    rset.close();
                    rset = null;
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (Exception e) {
            }

            // Passing the string through getValue selects the String overload of getSchema, which
            // returns NORVERIO_ONLY_SCHEMA for the administrator user.
            String sqlCommand = "select autorizacija from " + getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA.getValue()) + ".korisnik_prava where aktivan and vazeci and ime=?";
            Korisnik_pravaTable kpt = new Korisnik_pravaTable(conn, getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA));
            // Without server group info, the query looks up the name "administrator".
            rset = AL.executePreparedQuery(conn, sqlCommand, new Object[]{sgi != null ? sgi.getImeKorisnika() : "administrator"});
            if (rset.next()) {
                kpt.rsToData(rset);
                this.setAutorizacija(kpt.getAutorizacijaBytes());
            } else if (sgi != null) {
                Runnable updateGUI = new Runnable() {
                    @Override
                    public void run() {
                        java.awt.Toolkit.getDefaultToolkit().beep();
                        JFrame frame = ((JFrame) AL.getMainField("frame"));
                        String errMessage = "<html>Ne postoje definisana prava korisnika <b>" + sgi.getImeKorisnika() + "</b><br>na serveru <b>" + serverName + "</b><br>u firmi <b>" + getPodfirmaNaziv() + "</b><br><br>Vodite ra\u010duna da neki od poslova ne\u0107e raditi<br>sve dok administrator ne izvr\u0161i definiciju korisnika !<br></html>";
                        JOptionPane.showMessageDialog(frame, errMessage, "NorverioGroupInfo: Prava korisnika gre\u0161ka", JOptionPane.INFORMATION_MESSAGE);
                    }
                };
                // invokeLater queues the dialog, so initPrefs goes on without waiting for it to be
                // closed.
                SwingUtilities.invokeLater(updateGUI);
                AL.logInfo("Ne postoji definisan korisnik=" + sgi.getImeKorisnika() + " na serveru=" + serverName + " u firmi=" + getPodfirmaNaziv());
            }
            // Closed here because rset is reused for the next query; the finally block closes the
            // last one.
            AL.closeResultSet(rset);

            //Grupe korisnika
            if (sgi != null) {
                sqlCommand = "select distinct imegrupe from " + getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA) + ".grupa_korisnika where aktivan and vazeci and imekorisnika=?";
                rset = AL.executePreparedQuery(conn, sqlCommand, new Object[]{sgi.getImeKorisnika()});
                while (rset.next()) {
                    vgrupeKorisnika.add(rset.getString("imegrupe"));
                }
                // The shared map in sgi is keyed by podfirma and gets an entry only when at least
                // one group was found; dismissGroup removes it under the same condition.
                if (vgrupeKorisnika != null && !vgrupeKorisnika.isEmpty()) {
                    getServerGroupInfo().getAllUsersGrupeKorisnika().put(this.getPodfirma(), vgrupeKorisnika);
                }

            }
        } catch (Exception ex) {
            AL.logException(ex, "NorverioGroupInfo greska pri inicijalizaciji - initPrefs metod", -1);
            throw ex;
        } finally {
            AL.closeResultSet(rset);
        }
        return true;
    }

    public ArrayList<String> getPoslovneGodine() {
        return poslovneGodineFirme;
    }

    public short getPoslovnaGodinaGrupe() {
        return poslovnaGodinaGrupe;
    }

    public String getSchema(NorverioTabele.SCHEMA tableNameEnum) throws NorverioException {
        return norverioTabele.getSchema(tableNameEnum);

    }

    /**
     * Only this String overload applies the administrator rule; the enum overload above always
     * delegates to norverioTabele.
     */
    public String getSchema(String tableName) throws NorverioException {
        if (tableName.equals("korisnik_prava") && this.getServerGroupInfo() != null && this.getServerGroupInfo().getImeKorisnika().equals("administrator")) {
            return NorverioConstants.NORVERIO_ONLY_SCHEMA;
        }
        return norverioTabele.getSchema(tableName);
    }

    public void setSchema(String tableName, String novaSema) throws NorverioException {
        norverioTabele.setSchema(tableName, novaSema);
    }

    public String getPoolName() {
        return NORVERIO_GROUP_DBCP_POOL_NAME;
    }

    /**
     * Changes only the prefixed name; the short name and the pools set are not touched.
     */
    public void setPoolName(String name) {
        NORVERIO_GROUP_DBCP_POOL_NAME = name;
    }

    public String getShortPoolName() {
        return NORVERIO_GROUP_CONNECTION_POOL_NAME;
    }

    /**
     * Requires server group info to have been set.
     */
    public String getImeKorisnika() {
        return getServerGroupInfo().getImeKorisnika();
    }

    /**
     * Same as dismissGroup(true, true).
     */
    public void dismissGroup() {
        dismissGroup(true);
    }

    public void dismissGroup(boolean removeFromList) {
        dismissGroup(removeFromList, true);
    }

    /**
     * Opens a connection on this group's pool, reads the resources recorded in okupirani_resursi
     * for the current user, passes each one to AL.oslobodiResurs, then commits once. It does
     * nothing while the pool name is unset, logs and swallows every Throwable, and always closes
     * the connection it opened.
     */
    public void releaseResources() {
        Connection conn = null;
        try {
            if (NORVERIO_GROUP_DBCP_POOL_NAME != null && !NORVERIO_GROUP_DBCP_POOL_NAME.trim().isEmpty()) {
                conn = NorverioDbUtility.openConnection(NORVERIO_GROUP_DBCP_POOL_NAME, "releaseResources");
                if (norverioTabele != null && conn != null) {
                    String sema = this.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);
                    String ime = this.getImeKorisnika();
                    Vector<String> r = Okupirani_resursiTable.getZauzeteResours(conn, sema, ime);
                    for (String rr : r) {
                        AL.oslobodiResurs(rr, conn, sema);
                    }
                    conn.commit();
                }
            }
        } catch (Throwable ex) {
            AL.logException(ex, false);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Tree state is saved and resources are released first, because releaseResources needs a
     * connection from the pool that this method may close afterwards.
     */
    public void dismissGroup(boolean removeFromList, boolean withConnPool) {
        try {
            saveTreePrefs();
        } catch (Exception ex) {
            AL.logException(ex);
        }
        releaseResources();

        try {
            for (NorverioAppl app : apps) {
                if (app != null && app.td != null) {
                    app.td.dismissTaskData();
                    app.td = null;
                }
                app = null;
            }
            // With withConnPool false, the pool stays open and its name stays in pools, so a later
            // init for the same key returns false.
            if (NORVERIO_GROUP_CONNECTION_POOL_NAME != null && withConnPool) {
                NorverioDbUtility.closePool(NORVERIO_GROUP_CONNECTION_POOL_NAME);
                pools.remove(NORVERIO_GROUP_CONNECTION_POOL_NAME);
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
        NorverioServerGroupInfo sgi = getServerGroupInfo();
        // Removing this instance from the shared list requires non-null server group info and is
        // done while holding its lock.
        if (removeFromList) {

            if (vgrupeKorisnika != null && !vgrupeKorisnika.isEmpty()) {
                getServerGroupInfo().getAllUsersGrupeKorisnika().remove(getPodfirma());
            }
            synchronized (sgi) {
                sgi.getVagi().remove(this);
            }
        }
    }

    /**
     * False when no server group info has been set.
     */
    public boolean isAdministratorFromGroup() {
        if (sgi == null) {
            return false;
        }

        return sgi.isAdmin();
    }

    public void setAutorizacija(byte[] autorizacija) {
        this.autorizacija = autorizacija;
    }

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
     * The busy indicator is created here, so setBusyTab does nothing until this has been called.
     */
    public void setRightTabbedPane(NorverioTabbedPane rightTabbedPane) {
        this.rightTabbedPane = rightTabbedPane;
        this.busyTab = new NorverioBusyIconTab(false, 0, rightTabbedPane);
    }

    /**
     * Type 2 reads group preferences and type 3 server preferences; type 1 and any other value
     * read the user preferences first and fall back to the group map. Example: type 1 with the key
     * missing for the user but present for the group returns the group value; returns null when no
     * map holds the key.
     */
    ValueWrapper getPreference(String fullName, int type) throws NorverioException {
        ValueWrapper value = null;
        switch (type) {
            case 2:
                value = groupPrefs.data.get(fullName);
                break;
            case 3:
                XMLPreferencesData serverPrefs = (XMLPreferencesData) AL.getMainField("serverPrefs");
                value = serverPrefs.data.get(fullName);
                break;
            case 1:
            default:
                XMLPreferencesData userPrefs = (XMLPreferencesData) AL.getMainField("userPrefs");
                value = userPrefs.data.get(fullName);
                if (value == null) {
                    value = groupPrefs.data.get(fullName);
                }
                break;

        }
        return value;
    }

    public void setPreference(String name, String[] value, int type) throws Exception {
        setPreference(name, new ValueWrapper(value), type);

    }

    /**
     * Unlike the other overloads, this one logs and swallows any exception.
     */
    public void setPreference(String fullName, XMLRectangle value, int type) {
        try {
            setPreference(fullName, (Object) value, type);
        } catch (Exception ex) {
            AL.logException(ex);
        }

    }

    void setPreference(String fullName, Object value, int type) throws Exception, NorverioException {
        setPreference(fullName, new ValueWrapper(value), type);

    }

    void setPreference(String fullName, Object value, String opis, int type) throws Exception, NorverioException {
        setPreference(fullName, new ValueWrapper(value, opis), type);
    }

    /**
     * Puts the value into the map chosen by type and stores that whole map as XML in its row:
     * korisnik for type 1, the group's config for type 2, the config in NORVERIO_ONLY_SCHEMA for
     * type 3. An equal stored value returns early without any write, but the connection is still
     * closed in finally. Any other type changes nothing but still opens a connection and commits.
     */
    void setPreference(String fullName, ValueWrapper value, int type) throws Exception, NorverioException {

        Connection conn = null;
        ResultSet rset = null;
        XMLPreferencesData userPrefs = (XMLPreferencesData) AL.getMainField("userPrefs");
        XMLPreferencesData serverPrefs = (XMLPreferencesData) AL.getMainField("serverPrefs");
        try {
            conn = NorverioDbUtility.openConnection(NORVERIO_GROUP_DBCP_POOL_NAME, "setPreference");
            if (type == 1) {// user
                Object tmp = userPrefs.data.get(fullName);

                if (tmp != null && tmp.equals(value)) {
                    return;// izbegni da nestajes
                }
                userPrefs.data.put(fullName, value);
                // If no korisnik row matches the user, rsToData is skipped and insertData runs
                // with whatever kt.data holds apart from the new XML.
                KorisnikTable kt = new KorisnikTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                String sqlCommand = String.format("select * from %s.korisnik where aktivan and vazeci and ime=? limit 1", NorverioConstants.NORVERIO_ONLY_SCHEMA);
                rset = AL.executePreparedQuery(conn, sqlCommand, new Object[]{getServerGroupInfo().getImeKorisnika()});
                if (rset.next()) {

                    kt.rsToData(rset);

                }
                kt.data.xml_properties = NorverioPersistentPreferences.toXML(userPrefs);
                kt.insertData();

            } else if (type == 2) {// system
                Object tmp = groupPrefs.data.get(fullName);
                if (tmp != null && tmp.equals(value)) {
                    return;// izbegni da nestajes
                }
                groupPrefs.data.put(fullName, value);

                String sema = getSchema(NorverioTabele.SCHEMA.CONFIG);
                ConfigTable ct = new ConfigTable(conn, sema);
                String sqlCommand = String.format("select * from %s.config where aktivan and vazeci limit 1", sema);
                rset = AL.executeQuery(conn, sqlCommand);
                if (rset.next()) {
                    ct.rsToData(rset);
                }
                ct.data.xml_properties = NorverioPersistentPreferences.toXML(groupPrefs);
                ct.insertData();

            } else if (type == 3) {// server
                Object tmp = serverPrefs.data.get(fullName);
                if (tmp != null && tmp.equals(value)) {
                    return;// izbegni da nestajes
                }
                serverPrefs.data.put(fullName, value);
                ConfigTable ct = new ConfigTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                String sqlCommand = String.format("select * from %s.config where aktivan and vazeci limit 1", NorverioConstants.NORVERIO_ONLY_SCHEMA);
                rset = AL.executeQuery(conn, sqlCommand);
                if (rset.next()) {
                    ct.rsToData(rset);
                }
                ct.data.xml_properties = NorverioPersistentPreferences.toXML(serverPrefs);
                ct.insertData();

            }
            // One commit covers whichever branch ran.
            conn.commit();
        } catch (Exception ex) {
            conn.rollback();
            throw ex;
        } finally {
            AL.closeResultSet(rset);
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * getSize and getElementAt read apps directly, so apps added later show up in every combo box
     * using this model.
     */
    public void setAppsComboBoxModel(JComboBox cb) {
        cb.setModel(appsCBModel);
    }

    /**
     * Collects the treeid of every expanded node, children before their parents. Example: root
     * expanded to show A, and A expanded to show A1, gives [treeid of A, treeid of root]. Returns
     * at once when the tree, model or root is null.
     */
    public static void visitAllExpandedNodes(JTree tree, Vector<Integer> expandedNodes) {

        if (tree == null || tree.getModel() == null || tree.getModel().getRoot() == null) {
            return;
        }
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        visitAllExpandedNodes(tree, new TreePath(root), expandedNodes);
    }

    /**
     * Returns false when the path is not visible; a node counts as expanded when at least one
     * child path is visible. Leaves are never added, and every node must be a NorverioTreeNode.
     */
    public static boolean visitAllExpandedNodes(JTree tree, TreePath parent, Vector<Integer> expandedNodes) {

        if (!tree.isVisible(parent)) {
            return false;
        }

        NorverioTreeNode node = (NorverioTreeNode) parent.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            boolean expanded = false;
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expanded |= visitAllExpandedNodes(tree, path, expandedNodes);
            }
            int treeid = node.getTreeidNorverio();
            if (expanded) {
                expandedNodes.add(treeid);
            }
        }

        return true;
    }

    /**
     * Takes only the root from this tree argument; the actual expanding happens on the tree field.
     */
    public void visitAllNodes(JTree tree, String[] expandedNodes) {
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // Traverse tree from root
        visitAllNodes(root, new TreePath(root), expandedNodes, 0);
    }

    /**
     * Visits nodes top-down, so parents are handled before their children. Levels 0 and 1 are
     * always expanded; deeper nodes only when their treeid, as a decimal string, appears in
     * expandedNodes, so treeid 42 at level 2 is expanded for the array ["42"].
     */
    public void visitAllNodes(TreeNode node, TreePath parent, String[] expandedNodes, int level) {

        int tree_id = ((NorverioTreeNode) node).getTreeidNorverio();

        if (level >= 2) {
            for (int iAuth = 0; iAuth
                    < expandedNodes.length; iAuth++) {
                if (expandedNodes[iAuth].equals("" + tree_id)) {
                    TreePath tp = parent;
                    tree.expandPath(tp);
                    tree.updateUI();
                    break;
                }
            }
        } else {
            TreePath tp = parent;
            tree.expandPath(tp);
        }

        if (node.getChildCount() >= 0) {
            for (
                    Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();

                TreePath path = parent.pathByAddingChild(n);

                visitAllNodes(n, path, expandedNodes, level + 1);

            }
        }

    }

    /**
     * Runs on the Swing event thread and reads the tree field only when the task runs.
     */
    private void expandTree(final String[] expandedNodes) {
        Runnable updateGUI = new Runnable() {
            @Override
            public void run() {
                visitAllNodes(tree, expandedNodes);
            }
        };

        SwingUtilities.invokeLater(updateGUI);
    }

    /**
     * Saves the expanded treeids as strings under a key such as "srv1-Firma-tree" for server
     * "srv1" and podfirmaNaziv "Firma". When nothing is expanded or the tree is null, nothing is
     * written and any earlier saved state stays.
     */
    public void saveTreePrefs() throws Exception {

        Vector<Integer> expandedNodes = new Vector<Integer>(0);
        visitAllExpandedNodes(getTree(), expandedNodes);

        if (!expandedNodes.isEmpty()) {
            String[] a = new String[expandedNodes.size()];
            int cnt = 0;
            for (int e : expandedNodes) {
                a[cnt++] = "" + e;
            }
            NorverioPersistentPreferences.setArray(this, serverName + "-" + podfirmaNaziv + "-tree", a, 4);
        }
    }

    /**
     * Reads the key written by saveTreePrefs and expands those nodes later on the event thread;
     * errors are logged, not thrown.
     */
    public void loadPrefs() {

        try {
            String[] a = NorverioPersistentPreferences.getArray(this, serverName + "-" + podfirmaNaziv + "-tree", null);

            if (a != null && a.length != 0) {
                expandTree(a);
            }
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
     * Entry 0 is a fixed label and entry i maps to apps element i - 1, so two apps give a size of
     * 3.
     */
    private class AppsComboBoxModel extends DefaultComboBoxModel {

        AppsComboBoxModel() {
            super(getApps());
        }

        public int getSize() {
            return apps.size() + 1;
        }

        public Object getElementAt(int index) {
            if (index == 0) {
                return "Norverio informacioni panel";
            } else {
                return apps.elementAt(index - 1);
            }
        }
    }

    /**
     * Returns the table set by init if there is one; otherwise builds one with a null connection
     * and caches it, or returns null when the schema lookup throws.
     */
    public FirmaTable getPodfirmaTable() {
        if (firma != null) {
            return firma;
        }

        try {
            firma = new FirmaTable(null, norverioTabele.getSchema("firma"));
        } catch (NorverioException ex) {
        }

        return firma;
    }

    /**
     * Built once with a new connection from the group pool and loaded with the grupa row for
     * podfirma; on failure it stays null, so the next call tries again.
     */
    public GrupaTable getGrupaTable() {
        if (grupaTable != null) {
            return grupaTable;
        }

        try {
            grupaTable = new GrupaTable(NorverioDbUtility.openConnection(NORVERIO_GROUP_DBCP_POOL_NAME, "getGrupaTable"),
                    norverioTabele.getSchema("grupa"));
            grupaTable.getGrupaForSifra(podfirma);
        } catch (Exception ex) {
            grupaTable = null;
            AL.logException(ex);
        }

        return grupaTable;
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
    public void setBusyTab(boolean busy) {
        if (busyTab != null) {
            busyTab.setBusy(busy);
        }
    }

    /**
     * Splits the stored value on single spaces and trims each part, so "M1 M2" gives ["M1", "M2"]
     * and an empty value gives an empty array. Two spaces in a row, as in "M1  M2", leave an empty
     * string between the codes.
     */
    public String[] getSifreProdajnihMagacina() {
        final String prodajniMagacini = NorverioPersistentPreferences.getString(this, "prodajni_magacini_na_lokaciji", "");
        if (prodajniMagacini.isEmpty()) {
            return new String[0];
        }

        String[] magacini = prodajniMagacini.split(" ");
        String[] magaciniForRet = new String[magacini.length];
        for (int i = 0; i < magacini.length; i++) {
            magaciniForRet[i] = magacini[i].trim();
        }

        return magaciniForRet;
    }

}
