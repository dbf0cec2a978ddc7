/*
 * Builds a Swing status bar panel with a row of small buttons and a text label on the left, and a
 * connection indicator and three memory labels on the right. Callers on any thread push text,
 * memory figures, icons and message notices, and each setter passes its screen work to the event
 * dispatch thread through invokeLater. Label text is trimmed to the label's current width, and a
 * Blink thread switches the label between a highlight look and a resting look for a few cycles.
 * The first instance builds a popup tools menu from addon classes listed in a properties resource;
 * it is kept in a static field and shared by all instances. That same first build registers one
 * key dispatcher that runs the addons implementing NorverioKeyboardShortcut.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.norverio.library.addons.NorverioAddon;
import org.norverio.library.addons.NorverioKeyboardShortcut;
import org.norverio.library.entiteti.MessagesTable;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.fm.fm.FMFilterDataItem;
import org.jdesktop.layout.GroupLayout;

/**
 * The icon, color and border fields near the middle are instance initializers, so they are set
 * before any constructor body runs and are ready for the getSB lookups.
 */
public class NorverioStatusBar extends JPanel {

    /**
     * Static, so only the first instance fills it; every later instance finds it non-null and
     * reuses the same menu items and key dispatcher.
     */
    private static JPopupMenu toolMenu;
    private ImageIcon infoImage = null;
    private ImageIcon icon_nema_poruke = null;
    private ImageIcon icon_poruka_stigla = null;
    private ImageIcon icon_calculator = null;
    private String porukaText;
    /**
     * The kind used by the last shown text; the resize handler redraws with it.
     */
    private TIP_SB tip_sb = TIP_SB.SB_INFO;
    /**
     * One runnable reused for every memory update. show overwrites its fields, so if several
     * updates are queued before it runs, each queued run shows the latest figures.
     */
    private updateGUIrun upGuiRun;

    /** Creates new form NorverioStatusBar */
    public NorverioStatusBar() {
        upGuiRun = new updateGUIrun();
        // Must come before every line below, because they all use components that initComponents
        // creates.
        initComponents();
        initToolsMenu();

        setPreferredSize(new Dimension(800, 32));
        // messageBeep is static, so this preference read changes beeping for all instances; the
        // other constructors leave whatever value it already has.
        messageBeep = NorverioPersistentPreferences.getBoolean(null, "message_beep_alarm", true);
        connection.setVisible(false);
        // Every constructor must set attm, because the message methods dereference it without a
        // null check.
        attm = new NorverioToolTipManager(messageButton);
    }

    /**
     * This constructor loads no icons; of the tooltip managers it creates only attm, which the
     * message methods use.
     */
    public NorverioStatusBar(ActionListener mainPanelListener) {
        upGuiRun = new updateGUIrun();
        initComponents();
        initToolsMenu();
        connection.setVisible(false);
        attm = new NorverioToolTipManager(messageButton);
        // The listener receives the action commands "statusbarTBhideDivider" and
        // "statusbarTBclickTabbed", which initComponents sets.
        statusbarTBhideDivider.addActionListener(mainPanelListener);
        statusbarTBclickTabbed.addActionListener(mainPanelListener);
    }

    /**
     * The full constructor: it loads the button icons and wires both listeners, the panel listener
     * for the two toggles and the main listener for the font and server buttons.
     */
    public NorverioStatusBar(ActionListener mainPanelListener, ActionListener mainListener) {
        upGuiRun = new updateGUIrun();
        initComponents();
        initToolsMenu();
        connection.setVisible(false);

        new NorverioToolTipManager(connection);
        attm = new NorverioToolTipManager(messageButton);


        setPreferredSize(new Dimension(800, 32));
        // loading icon
        try {
            // If loading throws NullPointerException, infoImage stays null and serverCloseB is
            // given a null icon, meaning none.
            infoImage = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        } catch (NullPointerException ex) {
            infoImage = null;
        }
        serverCloseB.setIcon(infoImage);

        try {
            icon_nema_poruke = new ImageIcon(AL.getLibraryImageIconFromJar("poruka_nema.png"));
        } catch (NullPointerException ex) {
            icon_nema_poruke = null;
        }
        if (icon_nema_poruke != null) {
            messageButton.setIcon(icon_nema_poruke);
        }
        try {
            // Not shown yet; imaNovihPoruka compares the button's icon to this reference to tell
            // whether the new-message state is showing.
            icon_poruka_stigla = new ImageIcon(AL.getLibraryImageIconFromJar("poruka_stigla_green.png"));
        } catch (NullPointerException ex) {
            icon_poruka_stigla = null;
        }

        try {
            // If this throws, the icon, cbtm and its tooltip are all skipped and cbtm stays null.
            icon_calculator = new ImageIcon(AL.getLibraryImageIconFromJar("tools.gif"));
            toolsMenuButton.setIcon(icon_calculator);

            cbtm = new NorverioToolTipManager(toolsMenuButton);
            cbtm.setToolTipText("<html><table><tr><td><img border=\"0\" src=\"class://org.norverio.library.AL/org/norverio/library/res/tools.gif\"" +
                    "width=\"32\" height=\"32\" alt=\"Mouse hand\"><td>Pomocni programi</html>");
        } catch (NullPointerException e) {
        }

        messageButton.setIcon(icon_nema_poruke);

        statusbarTBhideDivider.addActionListener(mainPanelListener);
        statusbarTBclickTabbed.addActionListener(mainPanelListener);

        fontIncrease.addActionListener(mainListener);
        fontDecrease.addActionListener(mainListener);
        serverCloseB.addActionListener(mainListener);
        // The main listener receives "killServer" from this button and "fontIncrease" or
        // "fontDecrease" from the font buttons.
        serverCloseB.setActionCommand("killServer");

    }

    /**
     * SB_INFO and SB_WARNING each map to an icon, a color and a 2-pixel line border. SB_STARI is
     * the resting look (dark gray, etched border, no icon) that Blink returns to between
     * highlights.
     */
    public static enum TIP_SB {

        SB_INFO, SB_WARNING, SB_STARI
    };

    /**
     * A null kind throws NullPointerException at the switch; each of the three constants has its
     * own case, so null is only returned from default.
     */
    private Border getSBBorder(TIP_SB tip) {
        switch (tip) {
            case SB_INFO:
                return SB_BORDER_INFO;
            case SB_WARNING:
                return SB_BORDER_WARNING;
            case SB_STARI:
                return STARI_BORDER;
            default:
                return null;
        }
    }

    private Icon getSBIcon(TIP_SB tip) {
        switch (tip) {
            case SB_INFO:
                return SB_ICON_BAR_INFO;
            case SB_WARNING:
                return SB_ICON_BAR_WARNING;
            case SB_STARI:
                return null;
            default:
                return null;
        }
    }

    private Color getSBColor(TIP_SB tip) {
        switch (tip) {
            case SB_INFO:
                return SB_COLOR_INFO;
            case SB_WARNING:
                return SB_COLOR_WARNING;
            case SB_STARI:
                return STARA_BOJA;
            default:
                return null;
        }
    }

    /**
     * The change runs later on the event thread, so when several calls are queued, the last one
     * queued decides the final state.
     */
    public void setConnectionProgress(boolean visible, final String toolTip) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                connection.setVisible(visible);
                connection.setToolTipText(toolTip);
            }
        });
    }
    /**
     * A single reused runnable. imaNovihPoruka(String, Long) overwrites its text and count before
     * queueing it, so a queued run shows the newest values.
     */
    TooltipRunnable updateGUIPoruke = new TooltipRunnable();
    // messages
    private NorverioToolTipManager attm;
    private NorverioToolTipManager cbtm;
    private JButton tmpButton = new JButton();
    /**
     * Passed to showMessageAppl when the message button is clicked; reset to 0 when the
     * new-message state clears.
     */
    private volatile Long lastShownMsgId = new Long(0);
    private String lastTooltipString = "";
    /**
     * Static and so shared by all instances; counts consecutive calls that carried the same
     * tooltip text.
     */
    private static int countEqualToolTip = 0;
    private Long ukupnoNeprocitanihPoruka = new Long(0);
    public static boolean messageBeep = true;

    public javax.swing.JLabel getLabel() {
        return poruka;
    }

    public javax.swing.JToggleButton getTBhideDivider() {
        return statusbarTBhideDivider;
    }

    public javax.swing.JToggleButton getTBclickTabbed() {
        return statusbarTBclickTabbed;
    }

    public javax.swing.JButton getFontIncrease() {
        return fontIncrease;
    }

    public javax.swing.JButton getFontDecrease() {
        return fontDecrease;
    }

    public String getLabelText() {
        return porukaText;
    }

    /**
     * td records the text with the bar's last kind (the tip_sb field), while the bar itself shows
     * the text as a blinking SB_WARNING.
     */
    public void setLabelText(NorverioTaskData td, String txt) {
        if (td != null) {
            td.setSBtextAndTip(txt, tip_sb);
        }
        setLabelText(txt, true, TIP_SB.SB_WARNING);
    }

    public void setLabelText(NorverioTaskData td, String txt, boolean blink, TIP_SB tip_sb) {
        if (td != null) {
            td.setSBtextAndTip(txt, tip_sb);
        }
        setLabelText(txt, blink, tip_sb);
    }
    
    /**
     * td is not read. A null color leaves that side unchanged, and a running Blink replaces the
     * foreground on its next step.
     */
    public void setLabelTextColor(NorverioTaskData td, Color bg, Color fg) {
        if(bg != null) {
            poruka.setBackground(bg);
        }
        if(fg != null) {
            poruka.setForeground(fg);
        }
    }
    
    public Color getLabelTextColorBG(NorverioTaskData td) {
        return poruka.getBackground();
    }
    
    public Color getLabelTextColorFG(NorverioTaskData td) {
        return poruka.getForeground();
    }

    /**
     * Keys ending in ".class" name an addon class to load, and the matching "<prefix>.order" key
     * gives a 1-based menu slot. The body runs only while toolMenu is null, so the addon classes
     * load once for the whole program.
     */
    private void initToolsMenu() {
        if(toolMenu == null) {
            Properties addons = new Properties();
            Vector<String> addonClassNames = new Vector<>();

            toolMenu = new JPopupMenu();

        
            try {
                // Any failure in this block, such as a missing resource, is logged, and the menu
                // is built from the names gathered up to that point.
                URL url = AL.getURLForNorverioJar("org.norverio.library.AL", "org/norverio/library/addons/NorverioAddon.properties");
                String className = "";
                String classValue = "";
                int order = -1;
                addons.load(url.openStream());
                // stringPropertyNames returns a set with no defined order, so when two addons
                // claim the same slot, which one keeps it depends on that order.
                for(String pName : addons.stringPropertyNames()) {
                    if(pName.endsWith(".class")) {
                        className = pName.substring(0,pName.indexOf(".class"));
                        classValue = addons.getProperty(pName);
                        String tmp = addons.getProperty(className + ".order");
                        try {
                            order = tmp == null ? -1 : Integer.parseInt(tmp);
                        } catch(Exception ex) {
                            order = -1;
                        }
                        if(order > -1) {
                            // Example: A.order=2 then B.order=2. A: size 0 < 2, so setSize(2) and
                            // set(1,A) gives [null,A]. B: 2 is not > 2 and slot 1 holds A, so A is
                            // appended, giving [null,A,A], then B takes slot 1, giving [null,B,A].
                            // Null gaps are skipped later.
                            if(order > addonClassNames.size()) {
                                addonClassNames.setSize(order);
                                addonClassNames.set(order-1, classValue);
                            } else {
                                // ne smemo prepisati vec prisutno
                                if(addonClassNames.get(order - 1) != null)
                                    addonClassNames.add(addonClassNames.get(order - 1));
                                addonClassNames.set(order - 1, classValue);
                            }
                        }
                        else {
                            // A missing or unparsable order gives -1, and the class is appended
                            // after the numbered slots.
                            addonClassNames.add(classValue);
                        }
                    }
                }
            } catch(Exception ex) {
                AL.logException(ex, false);
            }

            final Object[][] arguments = new Object[0][];

            int i = 0;
            final ArrayList<NorverioAddon> addonsWithKeyShortcut = new ArrayList<>();
            for (final String addonClassName : addonClassNames) {
                if (addonClassName == null) {
                    continue;
                }

                // arguments has no rows, so args is null for every addon and its menu item calls
                // execute() with no arguments.
                final Object[] args;
                if (arguments.length > i) {
                    args = arguments[i++];
                } else {
                    args = null;
                }        
                
                try            {
                    // The class needs a public no-argument constructor. A failure to load,
                    // construct or cast is logged and skips only this addon.
                    final Class addonClass = Class.forName(addonClassName);
                    final Constructor constructor = addonClass.getConstructor();
                    final NorverioAddon addon = (NorverioAddon) constructor.newInstance();

                    if (addon != null)                    {
                        // An order of exactly "-1" keeps the addon out of the menu, but its
                        // shortcut is still registered below. This lookup uses the class's simple
                        // name, while slots use the property-key prefix, so the two agree only
                        // when they match.
                        if(!"-1".equals(addons.getProperty(addonClass.getSimpleName() + ".order"))) {
                            JMenuItem menuItem = new JMenuItem(addon.getTitle(), addon.getIcon());
                            menuItem.addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    if(args != null)
                                        addon.execute(args);
                                    else
                                        addon.execute();
                                }
                            });
                            toolMenu.add(menuItem);
                        }
                        if (addon instanceof NorverioKeyboardShortcut) {
                            addonsWithKeyShortcut.add(addon);
                        }
                    }
                } catch (Exception ex){
                    AL.logException(ex, false);
                }
            }
            final KeyboardFocusManager kfManager;
            if(addonsWithKeyShortcut != null) {
                kfManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            } else
                kfManager = null;

            // The dispatcher sees every key event in the application. It always returns false, so
            // events go on to their normal targets. Only KEY_PRESSED events with at least one
            // modifier are checked.
            KeyEventDispatcher keDispatcher = new KeyEventDispatcher()
            {
                @Override
                public boolean dispatchKeyEvent(KeyEvent e)
                {
                    try {
                        int keycode = e.getKeyCode();
                        int modifier = e.getModifiers();

                        if (modifier > 0) {
                            if (e.getID() == KeyEvent.KEY_PRESSED)
                            {
                                for (NorverioAddon addon : addonsWithKeyShortcut)
                                {
                                    // A match needs the same key code and all of the addon's
                                    // modifier bits in the event, with extra bits allowed.
                                    // Example: addon modifier CTRL_MASK (2) and event Ctrl+Shift
                                    // (3) give 3 & 2 = 2, so it fires.
                                    if (((NorverioKeyboardShortcut)addon).getKey() == keycode &&
                                            (((NorverioKeyboardShortcut)addon).getModifier() & modifier) == ((NorverioKeyboardShortcut)addon).getModifier()) {
                                        addon.execute();
                                    }
                                }
                            }
                        }
                    } catch(Throwable thr) {
                        // Catching Throwable stops a failing addon from breaking key dispatch; the
                        // error is only logged.
                        AL.logException(thr, false);
            }
                    return false;
                }
            };
            if(kfManager != null)
                kfManager.addKeyEventDispatcher(keDispatcher);
        }
    }

    /**
     * Null text only removes the icon; it leaves the text, porukaText and any running blink
     * untouched. Any other text is stored, trimmed, shown and optionally blinked, all on the event
     * thread.
     */
    private void setLabelText(final String txt, boolean blinkati, final TIP_SB tip) {
        if (txt == null) {
            Runnable removeIcon = new Runnable() {

                public void run() {
                    poruka.setIcon(null);
                }
            };
            SwingUtilities.invokeLater(removeIcon);
            return;
        }

        Runnable updateGUI = new Runnable() {

            public void run() {
                porukaText = txt;
                tip_sb = tip;

                String strTmp = txt;
                Graphics g = poruka.getGraphics();
                FontMetrics metrics = g.getFontMetrics();
                int width = metrics.stringWidth(porukaText);
                Dimension dim = poruka.getSize();
                
                // skracivanje teksta na sirinu labele
                if (width > dim.getWidth()) {
                    // Estimates how many characters fit by scaling the length by the width ratio.
                    // Example: a 200 px label and a 40-character text measuring 400 px give k =
                    // 200/400*40 = 20, so the first 19 characters are taken before measuring.
                    float k = (float)dim.getWidth() /(float)width * (float)txt.length();

                    int brSlova = Math.max((int) k - 1, 0);
                    strTmp = txt.substring(0, brSlova);
                    
                    // substring uses brSlova before the decrement, so the first pass measures the
                    // same length again and then each pass drops one character. The loop stops at
                    // brSlova 0, so the result can be one character that is still too wide.
                    while (metrics.stringWidth(strTmp) > dim.getWidth() &&
                            brSlova > 0) {
                        strTmp = txt.substring(0, brSlova--);
                    }             
                }
                // An empty result, from empty text or a label too narrow for even one estimated
                // character, shows no icon and starts no blink.
                if(strTmp.isEmpty())
                    poruka.setIcon(null);
                else
                    poruka.setIcon(getSBIcon(tip));
                poruka.setText(strTmp);

                // The previous blink is always stopped first, so at most one Blink started here
                // changes the label. blink is read and written only inside this event-thread
                // runnable.
                if (blink != null) {
                    blink.zaustavi();
                    blink = null;
                }
                if (!strTmp.isEmpty() && blinkati) {
                    blink = new Blink(tip);
                    blink.start();
                }
                g.dispose();
            }
        };
        SwingUtilities.invokeLater(updateGUI);
    }
    private Blink blink = null;

    /**
     * Runs BLINK_REPEAT cycles, each BLINK_TIME ms in the highlight look and then BLINK_TIME ms in
     * the resting look, so with the values below it lasts about 5 seconds. The look changes are
     * queued to the event thread.
     */
    private class Blink extends Thread implements Runnable {

        private long BLINK_TIME = 500;
        private long BLINK_REPEAT = 5;
        private TIP_SB tip;
        private final Object wait = new Object();
        /**
         * Volatile so the thread sees a stop set from the event thread.
         */
        private volatile boolean stop = false;

        /**
         * stop is set before the notify, so the woken thread's next check sees it and returns
         * without waiting out the rest of the 500 ms.
         */
        public void zaustavi() {
            stop = true;
            synchronized (wait) {
                wait.notifyAll();
            }
        }

        public Blink(TIP_SB tip) {
            this.tip = tip;
        }

        public void run() {
            for (int i = 0; i < BLINK_REPEAT && !stop; i++) {
                try {
                    if (stop) {
                        return;
                    }
                    Runnable updateRed = new Runnable() {

                        public void run() {
                            poruka.setForeground(getSBColor(tip));
                            poruka.setBorder(getSBBorder(tip));
                        }
                    };
                    if (stop) {
                        return;
                    }
                    SwingUtilities.invokeLater(updateRed);




                    synchronized (wait) {
                        // The wait can end early through zaustavi or spuriously; the stop checks
                        // after it decide whether to go on.
                        wait.wait(BLINK_TIME);
                    }

                    Runnable updateStara = new Runnable() {

                        public void run() {
                            poruka.setForeground(getSBColor(TIP_SB.SB_STARI));
                            poruka.setBorder(getSBBorder(TIP_SB.SB_STARI));
                        }
                    };
                    SwingUtilities.invokeLater(updateStara);
                    if (stop) {
                        return;
                    }
                    synchronized (wait) {
                        wait.wait(BLINK_TIME);
                    }
                    if (stop) {
                        return;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt is logged and the loop moves on to the next cycle instead of
                    // ending.
                    AL.logException(ex);
                }
            }
        }
    }

    /**
     * Null is ignored and the current tooltip of serverCloseB is kept.
     */
    public void setInfoIconToolTip(String txt) {
        if (txt == null) {
            return;
        }
        final String tmpTxt = txt;
        Runnable updateGUI = new Runnable() {

            public void run() {
                serverCloseB.setToolTipText(tmpTxt);
            }
        };
        SwingUtilities.invokeLater(updateGUI);
    }
    /**
     * getResource must find these files, since they are loaded when each instance is created.
     */
    private final Icon SB_ICON_BAR_WARNING = new ImageIcon(getClass().getResource("/org/norverio/library/res/warning.png"));
    private final Icon SB_ICON_BAR_INFO = new ImageIcon(getClass().getResource("/org/norverio/library/res/info.png"));
    private final Color STARA_BOJA = new Color(51, 51, 51);
    private final Color SB_COLOR_WARNING = new Color(163, 187, 3);
    private final Color SB_COLOR_INFO = new Color(27, 101, 182);
    private final Border STARI_BORDER = BorderFactory.createEtchedBorder();
    private final Border SB_BORDER_WARNING = BorderFactory.createLineBorder(SB_COLOR_WARNING, 2);
    private final Border SB_BORDER_INFO = BorderFactory.createLineBorder(SB_COLOR_INFO, 2);

    /**
     * Holds the last figures given to show; run turns them into whole megabytes on the three
     * labels.
     */
    class updateGUIrun implements Runnable {

        long totalMemory;
        long maxMemory;
        long freeMemory;

        public updateGUIrun() {
        }

        public void show(long totalMemory1, long maxMemory1, long freeMemory1) {
            totalMemory = totalMemory1;
            maxMemory = maxMemory1;
            freeMemory = freeMemory1;
        }

        // total/max/free
        public void run() {
            // 2^20 bytes. Integer division truncates: 1,610,612,736 bytes shows as 1536 MB and
            // 1,500,000 bytes as 1 MB.
            long mb = 1_048_576;
            totalMem.setText("Total:" + String.valueOf(totalMemory / mb) + " MB");
            maxMem.setText("Max:" + String.valueOf(maxMemory / mb) + " MB");
            freeMem.setText("Free:" + String.valueOf(freeMemory / mb) + " MB");
        }
    }

    public void setMemoryStatus(long totalMemory, long maxMemory, long freeMemory) {
        upGuiRun.show(totalMemory, maxMemory, freeMemory);
        SwingUtilities.invokeLater(upGuiRun);
    }

    /**
     * Null restores the icon loaded by the full constructor, or changes nothing if that is null.
     * If a named icon throws NullPointerException while loading, the current icon stays.
     */
    public void setInfoIcon(final String iconName) {
        Runnable updateGUI = new Runnable() {

            public void run() {
                try {
                    if (iconName == null) {
                        if (infoImage != null) {
                            serverCloseB.setIcon(infoImage);
                        }
                    } else {
                        serverCloseB.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar(iconName)));
                    }
                } catch (NullPointerException e) {
                }
            }
        };
        SwingUtilities.invokeLater(updateGUI);
    }

    public void imaNovihPoruka(boolean imaNovihPoruka) {
        // Reference comparison. In the constructors that load no icons, both the button icon and
        // icon_poruka_stigla are null, so the bar counts as already showing new messages.
        boolean bIma = (messageButton.getIcon() == icon_poruka_stigla);
        if (imaNovihPoruka != bIma) {
            if (imaNovihPoruka) {
                messageButton.setIcon(icon_poruka_stigla);
            } else {
                messageButton.setIcon(icon_nema_poruke);
                // After clearing, a click on the button passes 0, and the message tooltip is
                // removed.
                lastShownMsgId = new Long(0);
                attm.setToolTipText(null);
            }
        }
    }

    /**
     * aUnreadMessages is the caller's list, used to track ids already announced, so each message
     * pops up at most once; this method adds to it.
     */
    public void imaNovihPoruka(MessagesTable pt, ArrayList<Long> aUnreadMessages) {
        if (pt == null) {
            return;
        }
        imaNovihPoruka(true);

        // A tip that is already visible is not replaced, and the message is not added to the list,
        // so a later call can still announce it.
        if (attm.bAlreadyVisible) {
            return;
        }
        if (!aUnreadMessages.contains(pt.data.id)) {
            lastShownMsgId = new Long(pt.data.id);
            System.out.println("Last message " + pt.data.title);
            aUnreadMessages.add(Long.valueOf(pt.data.id));
            // Titles longer than 50 characters are cut: 60 characters become the first 47 plus "
            // ...", 51 in all.
            String title = pt.data.title.length() > 50 ? pt.data.title.substring(0, 47) + " ..." : pt.data.title;
            String tooltip = "<html>Od korisnika: " + pt.data.fromuser +
                    "<br>tip poruke: " + pt.data.tip + "<br>" + title + "</html>";
            attm.setToolTipText(tooltip);
            attm.showTipWindow();
        }
    }

    /**
     * Postavlja text Tooltipa na ikonu koja oznacava dolazak nove poruke.
     *
     * @param tooltiptext String namenjen za prikaz
     * @param ukupno Long ukupan broj neprocitanih poruka
     */
    public void imaNovihPoruka(String tooltiptext, Long ukupno) {
        ukupnoNeprocitanihPoruka = ukupno;

        // isti tekst se ne prikazuje vise od nekoliko puta zaredom
        if (lastTooltipString.equals(tooltiptext)) {
            if (countEqualToolTip > 5) {
                return;
            }
        } else {
            countEqualToolTip = 0;

            // Pozivanje zvuka za pristizanje poruka (beep)
            if (messageBeep) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
        countEqualToolTip++;
        lastTooltipString = tooltiptext;

        // ukupno must not be null, since unboxing it here throws.
        imaNovihPoruka(ukupno > 0);

        if (attm.bAlreadyVisible) {
            return;
        }

        updateGUIPoruke.setTooltipTextUkupno(tooltiptext, ukupno);
        SwingUtilities.invokeLater(updateGUIPoruke);
    }

    /**
     * With a positive count it shows the tip window; with zero or less it sets the fixed text
     * without showing it.
     */
    class TooltipRunnable implements Runnable {

        String tooltiptext = "";
        Long ukupno = new Long(0);

        public void run() {
            if (ukupno > 0) {
                attm.setToolTipText(tooltiptext);
                attm.showTipWindow();
            } else {
                attm.setToolTipText("Nema nepročitanih poruka!");
            }
        }

        void setTooltipTextUkupno(String tooltiptext, Long ukupno) {
            this.tooltiptext = tooltiptext;
            this.ukupno = ukupno;
        }
    }

    
    /**
     * Creates every component and tooltip and lays out three groups: the common row that
     * stretches, the connection indicator at 33 px and the memory panel at 268 px.
     */
    private void initComponents() {

        statusbarTThideDivider = new NorverioToolTip();
        statusbarTTclickTabbed = new NorverioToolTip();
        totalMemTT = new NorverioToolTip();
        maxMemTT = new NorverioToolTip();
        freeMemTT = new NorverioToolTip();
        messageTT = new NorverioToolTip();
        serverCloseTT = new NorverioToolTip();
        fontIncreaseTT = new NorverioToolTip();
        fontDecreaseTT = new NorverioToolTip();
        common = new JPanel();
        statusbarTBhideDivider = new JToggleButton();
        statusbarTBclickTabbed = new JToggleButton();
        fontIncrease = new JButton();
        fontDecrease = new JButton();
        poruka = new JLabel();
        serverCloseB = new JButton();
        messageButton = new JButton();
        toolsMenuButton = new JButton();
        connection = new NorverioConnectionProgres();
        memoryStatus = new JPanel();
        totalMem = new JLabel();
        maxMem = new JLabel();
        freeMem = new JLabel();

        statusbarTThideDivider.setTTText("<html>Prikazati ili skloniti spisak<br>poslova sa leve strane</html>");
        statusbarTThideDivider.setObj(statusbarTBhideDivider);

        statusbarTTclickTabbed.setTTText("<html>Postavka principa promene taba<br>prelaskom mousa ili pritiskom na<br>levo dugme mousa</html>");
        statusbarTTclickTabbed.setObj(statusbarTBclickTabbed);

        totalMemTT.setTTText("Ukupno raspoloživa memorija Java virtualne mašine");
        totalMemTT.setObj(totalMem);

        maxMemTT.setTTText("<html>Maksimalna količina memorija koju<br>Java virtualna mašina pokušava da iskoristi</html>");
        maxMemTT.setObj(maxMem);

        freeMemTT.setTTText("Slobodna memorija Java virtualne mašine");
        freeMemTT.setObj(freeMem);

        messageTT.setTTText("Pregled i slanje poruka");

        serverCloseTT.setTTText("<html>Završetak rada sa zadatim serverom</html>");
        serverCloseTT.setInitialDelay(1000);
        serverCloseTT.setObj(serverCloseB);

        fontIncreaseTT.setTTText("<html>Povećanje izabranih veličina fontova</html>\n\n");
        fontIncreaseTT.setObj(fontIncrease);

        fontDecreaseTT.setTTText("<html>Smanjenje izabranih veličina fontova</html>\n");
        fontDecreaseTT.setObj(fontDecrease);

        statusbarTBhideDivider.setActionCommand("statusbarTBhideDivider");
        statusbarTBhideDivider.setMaximumSize(new Dimension(24, 24));
        statusbarTBhideDivider.setMinimumSize(new Dimension(24, 24));
        statusbarTBhideDivider.setPreferredSize(new Dimension(24, 24));

        statusbarTBclickTabbed.setActionCommand("statusbarTBclickTabbed");
        statusbarTBclickTabbed.setMaximumSize(new Dimension(24, 24));
        statusbarTBclickTabbed.setMinimumSize(new Dimension(24, 24));
        statusbarTBclickTabbed.setPreferredSize(new Dimension(24, 24));

        fontIncrease.setText("F+");
        fontIncrease.setActionCommand("fontIncrease");
        fontIncrease.setMaximumSize(new Dimension(24, 24));
        fontIncrease.setMinimumSize(new Dimension(24, 24));
        fontIncrease.setPreferredSize(new Dimension(24, 24));

        fontDecrease.setText("F-");
        fontDecrease.setActionCommand("fontDecrease");
        fontDecrease.setMaximumSize(new Dimension(24, 24));
        fontDecrease.setMinimumSize(new Dimension(24, 24));
        fontDecrease.setPreferredSize(new Dimension(24, 24));

        poruka.setBorder(BorderFactory.createEtchedBorder());
        poruka.setOpaque(true);
        // Resizing the label redraws its text so the trimming follows the new width.
        poruka.addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent evt) {
                porukaComponentResized(evt);
            }
        });

        serverCloseB.setMaximumSize(new Dimension(24, 24));
        serverCloseB.setMinimumSize(new Dimension(24, 24));
        serverCloseB.setPreferredSize(new Dimension(24, 24));

        messageButton.setMaximumSize(new Dimension(24, 24));
        messageButton.setMinimumSize(new Dimension(24, 24));
        messageButton.setPreferredSize(new Dimension(24, 24));
        messageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                messageButtonActionPerformed(evt);
            }
        });

        toolsMenuButton.setMaximumSize(new Dimension(24, 24));
        toolsMenuButton.setMinimumSize(new Dimension(24, 24));
        toolsMenuButton.setPreferredSize(new Dimension(24, 24));
        toolsMenuButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                toolsMenuButtonActionPerformed(evt);
            }
        });

        GroupLayout commonLayout = new GroupLayout(common);
        common.setLayout(commonLayout);
        commonLayout.setHorizontalGroup(
                commonLayout.createParallelGroup(GroupLayout.LEADING).add(commonLayout.createSequentialGroup().add(serverCloseB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(2, 2, 2).add(messageButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE).add(2, 2, 2).add(toolsMenuButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(statusbarTBhideDivider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(statusbarTBclickTabbed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(fontIncrease, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(fontDecrease, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(poruka, GroupLayout.DEFAULT_SIZE, 845, Short.MAX_VALUE)));
        // Linked components share one width, equal to the largest preferred width among them.
        commonLayout.linkSize(new Component[]{fontDecrease, fontIncrease, serverCloseB, statusbarTBclickTabbed, statusbarTBhideDivider}, GroupLayout.HORIZONTAL);
        commonLayout.setVerticalGroup(
                commonLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, commonLayout.createSequentialGroup().add(commonLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, poruka, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE).add(GroupLayout.LEADING, messageButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE).add(GroupLayout.LEADING, toolsMenuButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE).add(GroupLayout.LEADING, serverCloseB, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE).add(GroupLayout.LEADING, commonLayout.createParallelGroup(GroupLayout.BASELINE).add(fontIncrease, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE).add(fontDecrease, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, statusbarTBhideDivider, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE).add(GroupLayout.LEADING, statusbarTBclickTabbed, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)).add(1, 1, 1)));
        commonLayout.linkSize(new Component[]{fontDecrease, fontIncrease, serverCloseB, statusbarTBclickTabbed, statusbarTBhideDivider}, GroupLayout.VERTICAL);

        memoryStatus.setBorder(BorderFactory.createEtchedBorder());

        totalMem.setForeground(new Color(0, 0, 102));
        totalMem.setBorder(BorderFactory.createTitledBorder(""));

        maxMem.setForeground(new Color(0, 0, 102));
        maxMem.setBorder(BorderFactory.createTitledBorder(""));

        freeMem.setForeground(new Color(0, 0, 102));
        freeMem.setBorder(BorderFactory.createTitledBorder(""));
        // A click on the free memory label asks the JVM to run garbage collection.
        freeMem.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                freeMemMouseClicked(evt);
            }
        });

        GroupLayout memoryStatusLayout = new GroupLayout(memoryStatus);
        memoryStatus.setLayout(memoryStatusLayout);
        memoryStatusLayout.setHorizontalGroup(
                memoryStatusLayout.createParallelGroup(GroupLayout.LEADING).add(memoryStatusLayout.createSequentialGroup().add(totalMem, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(maxMem, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(freeMem, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        memoryStatusLayout.linkSize(new Component[]{freeMem, maxMem, totalMem}, GroupLayout.HORIZONTAL);
        memoryStatusLayout.setVerticalGroup(
                memoryStatusLayout.createParallelGroup(GroupLayout.LEADING).add(memoryStatusLayout.createParallelGroup(GroupLayout.BASELINE, false).add(totalMem, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).add(maxMem, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).add(freeMem, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(common, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(1, 1, 1).add(connection, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(memoryStatus, GroupLayout.PREFERRED_SIZE, 268, GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(common, 0, 32, Short.MAX_VALUE).add(layout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, memoryStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, connection, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)));
    }

    /**
     * Looks up the static method showMessageAppl(Long) on org.norverio.Main by reflection and
     * calls it with a null receiver, passing lastShownMsgId (0 when no message is shown). Any
     * failure, including a missing class or method, is logged.
     */
    private void messageButtonActionPerformed(ActionEvent evt) {
        try {
            Object[] arguments = {lastShownMsgId};
            Class c = Class.forName("org.norverio.Main");
            System.out.println("Loaded class: " + c);
            Class[] p1 = {Long.class};
            Method m = c.getMethod("showMessageAppl", p1);
            m.invoke(null, arguments);
        } catch (Exception e) {
            AL.logException(e, "NorverioStatusBar - showMessageAppl", 0);
        }
    }

    /**
     * Redraws the same text and kind without blinking. Before any text has been set, porukaText is
     * null and only the icon is cleared.
     */
    private void porukaComponentResized(ComponentEvent evt) {
        setLabelText(getLabelText(), false, tip_sb);
    }

    /**
     * Results of the last file dialog: fmOK tells whether the user confirmed, and fmSelectedFiles
     * holds the chosen files.
     */
    private boolean fmOK;
    private List<File> fmSelectedFiles;
    
    private class FileBrowser extends JPanel {

        public FileBrowser(JDialog dialog) {
            this(dialog, null);
        }

        /**
         * Builds the file panel and closes the given dialog when the panel fires its confirm or
         * cancel property.
         */
        public FileBrowser(final JDialog dialog, String path) {
            super();

            // fmOK and fmSelectedFiles belong to the enclosing status bar. Each new browser clears
            // the OK flag, and they are set only when the file manager fires "NorverioFMOK".
            fmOK = false;

            try {
                List<FMFilterDataItem> defaultFDI = new ArrayList<FMFilterDataItem>(0);
                defaultFDI.add(new FMFilterDataItem("Text files", false, true, new String[]{"txt"}, 2));
                defaultFDI.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]{"*.*"}, 1));

                FM fm = new FM(defaultFDI, "NorverioPlainTextReport");
                // Without a path, the first name in the "NorverioPlainTextReport" history is used
                // as the start point, or null when the history is empty.
                if (path != null) {
                    fm.run(path);
                } else {
                    NorverioHistoryForComboBox cbh = new NorverioHistoryForComboBox("NorverioPlainTextReport");
                    String[] hist = cbh.getNames();
                    fm.run(hist != null && hist.length >= 1 ? hist[0] : null);
                }
                JPanel frame = fm.getFrame();
                frame.addPropertyChangeListener(new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent e) {
                        String prop = e.getPropertyName();
                        if ("NorverioFMOK".equals(prop)) {
                            // Unchecked cast: the event's new value must be a List of File.
                            fmSelectedFiles = (List<File>) e.getNewValue();
                            fmOK = true;
                            dialog.dispose();
                        } else if ("NorverioFMPrekid".equals(prop)) {
                            dialog.dispose();
                        }
                    }
                });
                this.setLayout(new BorderLayout());
                add(frame, BorderLayout.CENTER);
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }
    }

    /**
     * The dialog is modal, so setVisible blocks until the FileBrowser listener disposes it; after
     * that fmOK and fmSelectedFiles hold the result.
     */
    private void myDialogFM() {
        fmSelectedFiles = null;
        JFrame frame = (JFrame) AL.getMainField("frame");
        JDialog dialog = new JDialog(frame, "List files", true);
        FileBrowser demo = new FileBrowser(dialog);
        dialog.getContentPane().add(demo);
        dialog.pack();
        // setSize after pack replaces the packed size with a fixed 800 by 600.
        dialog.setSize(800, 600);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    private void toolsMenuButtonActionPerformed(ActionEvent evt) {
        // Opens the shared menu at the button's top-left corner.
        toolMenu.show(toolsMenuButton, 0, 0);
    }

    private void freeMemMouseClicked(MouseEvent evt) {
        AL.logInfo("statusbar icon GARBAGE_COLLECTION_INVOKED");
        Runtime r = Runtime.getRuntime();
        // Only a request; the JVM decides whether and when to collect.
        r.gc();
    }

    private JPanel common;
    private NorverioConnectionProgres connection;
    private JButton fontDecrease;
    private NorverioToolTip fontDecreaseTT;
    private JButton fontIncrease;
    private NorverioToolTip fontIncreaseTT;
    private JLabel freeMem;
    private NorverioToolTip freeMemTT;
    private JLabel maxMem;
    private NorverioToolTip maxMemTT;
    private JPanel memoryStatus;
    private JButton messageButton;
    private NorverioToolTip messageTT;
    private JLabel poruka;
    private JButton serverCloseB;
    private NorverioToolTip serverCloseTT;
    private JToggleButton statusbarTBclickTabbed;
    private JToggleButton statusbarTBhideDivider;
    private NorverioToolTip statusbarTTclickTabbed;
    private NorverioToolTip statusbarTThideDivider;
    private javax.swing.JButton toolsMenuButton;
    private JLabel totalMem;
    private NorverioToolTip totalMemTT;
}
