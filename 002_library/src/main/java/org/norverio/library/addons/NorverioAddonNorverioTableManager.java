/*
 * Adds a menu action (shortcut Alt+E) that opens a tab for browsing the application's own tables.
 * A call without parameters opens a connection from the current group's pool, creates task data
 * for it and stops for the demo user. Other non-administrators are asked for the administrator
 * password until it matches or the dialog is cancelled. A NorverioTableManager panel is then
 * wrapped in a NorverioAppl whose tab close calls the manager's exit, registered through
 * Main.addTask by reflection, and only after that given its titles and content.
 */
package org.norverio.library.addons;

import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioOptionDialog;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioTableManager;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.KorisnikTable;

public class NorverioAddonNorverioTableManager implements NorverioAddon, NorverioKeyboardShortcut
{

    @Override
    public String getTitle()
    {
        return "NorverioTableManager";
    }

    @Override
    public ImageIcon getIcon()
    {
        return new ImageIcon(AL.getLibraryImageIconFromJar("table.gif"));
    }

    @Override
    public void execute(Object... parameters)
    {
        // poziv sa parametrima se prosledjuje eksternoj varijanti
        if (parameters != null && parameters.length > 0)
        {
            // Any non-empty parameter array goes to the two-argument overload. The interactive
            // flow below runs only for null or empty parameters.
            execute(true, parameters);
            return;
        }

        try
        {
            NorverioTaskData newtd = null;
            NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            JFrame frame = (JFrame) AL.getMainField("frame");
            Connection newconn = NorverioDbUtility.openConnection(currentgroup.getPoolName(), "NorverioAddonNorverioTableManager.execute");

            newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, newconn, currentgroup);
            // Za ovaj zadatak potrebni su
            // resetovani tiptekst i ntitle
            newtd.setTooltip("");
            // Title and tooltip stay empty until addTask has run. The real values are set after
            // registration.
            newtd.setTitle("");

            // Demo korisnik ne moze pregledati norverio tabele
            if (newtd.getNorverioGroupInfo().getImeKorisnika().equals(NorverioConstants.NORVERIO_DEMO_USER))
            {
                return;
            }

            // ako korisnik nije administrator, trazi se administratorska lozinka
            if (!newtd.AmIReallyAdministrator())
            {
                boolean pitaj = true;

                // The loop repeats after each wrong password and ends only on a matching row or a
                // cancelled dialog.
                while (pitaj)
                {
                    String user = "administrator";
                    String passwd = NorverioOptionDialog.showAdministratorPasswordDialog(frame, "Administratorska lozinka", "Login");

                    if (passwd == null)
                    {
                        return;
                    }
                    // getBytes uses the platform default charset. The bytes go through
                    // AL.convertToMD5, and that value is compared with the "password" column.
                    byte[] pass = passwd.getBytes();


                    // Only the schema name is formatted into the SQL. The user name and password
                    // value are bound as parameters, and only active and valid rows can match.
                    String sqlCommand = String.format("select ime,id,id_startnagrupa,firme from %s.korisnik where aktivan and vazeci and ime=? and \"password\"=?",
                            NorverioConstants.NORVERIO_ONLY_SCHEMA);

                    ResultSet rset = null;
                    KorisnikTable kt = new KorisnikTable(newtd.getConn(), NorverioConstants.NORVERIO_ONLY_SCHEMA);
                    try
                    {

                        rset = AL.executePreparedQuery(newtd.getConn(), sqlCommand, new Object[]
                                {
                                        user,
                                        AL.convertToMD5(pass)

                                });
                        if (rset.next())
                        {
                            kt.rsToData(rset);
                            pitaj = false;
                        } else
                        {
                            JOptionPane.showMessageDialog(null, "Pogrešna lozinka", "Greška", JOptionPane.ERROR_MESSAGE);
                        }
                    } finally
                    {
                        // The result set is closed on a match, on a mismatch and when the query
                        // throws; an exception then reaches the outer catch and is logged.
                        AL.closeResultSet(rset);
                    }
                }
            }

            // The manager is created first and held in a final local so the anonymous NorverioAppl
            // below can call its exit when the tab closes.
            final NorverioTableManager aTableManager = new NorverioTableManager(newtd);
            final NorverioAppl aAppl;
            aAppl = new NorverioAppl(newtd)
            {

                @Override
                public Object mozeLiZatvaranjeTaba()
                {
                    // An exception from exit is logged and not rethrown, so the method still
                    // returns.
                    try
                    {
                        aTableManager.exit();
                    } catch (Exception ex)
                    {
                        AL.logException(ex, false);
                    }

                    return this;
                }

                @Override
                public void setCloseTabIndicator(Object closeTabIndicator)
                {
                }

                @Override
                public void signalReceived(NorverioSignalEvent evt)
                {
                }
            };
            newtd.setInstance(aAppl);

            Object[] arguments =
                    {
                            newtd,
                            aAppl
                    };
            // addTask is looked up as a static method taking exactly NorverioTaskData and
            // NorverioAppl, and is invoked with a null target. A missing class or method ends in
            // the catch below.
            Class c = Class.forName("org.norverio.Main");
            Class[] parameterTypes =
                    {
                            NorverioTaskData.class,
                            NorverioAppl.class
                    };
            Method m = c.getMethod("addTask", parameterTypes);
            m.invoke(null, arguments);

            // These steps run only after addTask has returned, and they use the frame obtained
            // from the task data.
            newtd.setTitle("Norverio tabele");
            newtd.setTooltip("Pregled norverio tabela");
            newtd.getNorverioIFrame().setTitle("Pregled norverio tabela");
            newtd.getNorverioIFrame().setContentPane(aTableManager);
        } catch (Exception ex)
        {
            AL.logException(ex, false);
        }
    }

    public void execute(boolean external, Object... parameters)
    {
    }

    @Override
    public int getKey()
    {
        return KeyEvent.VK_E;
    }

    @Override
    public int getModifier()
    {
        return KeyEvent.ALT_MASK;
    }
}
