/*
 * Shows a titled panel with two combo boxes, one for the look and feel and one for a theme, and
 * applies the chosen pair to the whole running application. The theme list shown depends on the
 * look and feel: names starting with "JGoodies" or "XP JGoodies" get a fixed list of Plastic theme
 * classes, and all others get a Metal list made of "Osnovna" plus every ".theme" entry found
 * through AL. Each change saves the choice to the shared preferences object and calls changePLAF,
 * which queues a task on the event thread. That task installs the theme first and the look and
 * feel second, then reapplies the user fonts and refreshes every frame and the windows it owns. A
 * boolean flag stops the listener from running again while it is changing the theme box itself.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.jar.JarEntry;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.norverio.library.prefs.XMLLocalPreferences;

/**
 * NorverioLAF je <strong>JDesktopPane</strong> koji je zadužen za izgled i temu svih <em>Java</em> komponenti.
 * <br>Izabrani <strong>LAF</strong> i tema se pamte u <code>Preferences</code>.
 */
public class NorverioPanelLAF extends JDesktopPane {

    /**
     * Created in the constructor before init runs, because init reads both theme models from it.
     */
    private ThemeFactory factory = null;

    private JComboBox lafBox;
    private JComboBox themeBox;

    /**
     * Guard against re-entry: setSelectedItem on a combo box fires an action event that comes
     * straight back into the same listener, and while this flag is true that nested call returns
     * at once.
     */
    private boolean actionEvent = false;
    /**
     * Compared exactly with "Linux" in init, which leaves three platform-specific entries out of
     * the look-and-feel list.
     */
    protected static final String OS_NAME = System.getProperty("os.name");

    static {
        String USER_HOME = System.getProperty("user.home");
        // Loads the log4j configuration from norverio/log4j.properties under the user's home
        // directory, once when the class is first loaded.
        PropertyConfigurator.configure(USER_HOME + "/norverio/log4j.properties");
        String pattern = "[%t] %C %L %p %m %n";
        new ConsoleAppender(new PatternLayout(pattern));
        String pattern1 = "%d{ISO8601} [%t] %C %L %p %m %n";
        new PatternLayout(pattern1);
        Object o = null;
    }

    /**
     * Builds the two theme lists once for each panel; getModel returns the same instance every
     * time, so each list keeps its own selection when the theme box is switched between them.
     */
    class ThemeFactory {

        public static final int JGOODIES = 100;
        public static final int METAL = 200;

        /**
         * If reading the jar fails, holds only the entries collected before the failure.
         */
        protected MappedComboBoxModel metalModel = null;
        /**
         * Keys are the names shown in the box; values are theme class names that changePLAF loads
         * by reflection and creates with their no-argument constructor.
         */
        protected MappedComboBoxModel jGoodiesModel = null;

        public ThemeFactory() {

            // The "Osnovna" value is never loaded, because changePLAF sees the key "Osnovna" and
            // builds an OceanTheme directly.
            LinkedHashMap<String, String> hthemeMetal = new LinkedHashMap<>();
            hthemeMetal.put("Osnovna", "javax.swing.plaf.metal.OceanTheme");
            try {
                String className = "org.norverio.library.AL";
                String resName = "org/norverio/library/res/theme/Priroda.theme";
                Enumeration<JarEntry> je = AL.enumerateNorverioJar(className, resName);
                while (je.hasMoreElements()) {
                    JarEntry en = je.nextElement();
                    String file = en.getName();
                    if (file.endsWith(".theme")) {
                        int posSeparator = file.lastIndexOf('/');
                        // Key is the bare file name without folder or extension, e.g.
                        // "org/norverio/library/res/theme/Priroda.theme" becomes "Priroda"; the value
                        // keeps the full resource path for the URL built in changePLAF.
                        String strKey = file.substring(posSeparator + 1, file.lastIndexOf('.'));
                        // If two entries share a file name in different folders, the later path
                        // replaces the earlier value, but the key keeps its first position in the
                        // LinkedHashMap.
                        hthemeMetal.put(strKey, file);
                    }
                }
                // The items follow insertion order, so "Osnovna" always comes first and becomes
                // the initial selection.
                metalModel = new MappedComboBoxModel(hthemeMetal);
            } catch (Exception e) {
                metalModel = new MappedComboBoxModel(hthemeMetal);
            }

            LinkedHashMap<String, String> hthemeGoodies = new LinkedHashMap<>();
            hthemeGoodies.put("Osnovna", "com.jgoodies.looks.plastic.theme.SkyBlue");
            hthemeGoodies.put("Norverio Brown Sugar", "org.norverio.library.res.theme.NorverioBrownSugar");
            hthemeGoodies.put("Norverio Dark Star", "org.norverio.library.res.theme.NorverioDarkStar");
            hthemeGoodies.put("Norverio Desert Blue", "org.norverio.library.res.theme.NorverioDesertBlue");
            hthemeGoodies.put("Norverio Desert Bluer", "org.norverio.library.res.theme.NorverioDesertBluer");
            hthemeGoodies.put("Norverio Desert Green", "org.norverio.library.res.theme.NorverioDesertGreen");
            hthemeGoodies.put("Norverio Desert Red", "org.norverio.library.res.theme.NorverioDesertRed");
            hthemeGoodies.put("Norverio Desert Yellow", "org.norverio.library.res.theme.NorverioDesertYellow");
            hthemeGoodies.put("Norverio Experience Blue", "org.norverio.library.res.theme.NorverioExperienceBlue");
            hthemeGoodies.put("Norverio Experience Green", "org.norverio.library.res.theme.NorverioExperienceGreen");
            hthemeGoodies.put("Norverio Experience Royale", "org.norverio.library.res.theme.NorverioExperienceRoyale");
            hthemeGoodies.put("Norverio Light Gray", "org.norverio.library.res.theme.NorverioLightGray");
            hthemeGoodies.put("Norverio Silver", "org.norverio.library.res.theme.NorverioSilver");
            hthemeGoodies.put("Norverio Sky Blue", "org.norverio.library.res.theme.NorverioSkyBlue");
            hthemeGoodies.put("Norverio Sky Bluer", "org.norverio.library.res.theme.NorverioSkyBluer");
            hthemeGoodies.put("Norverio Sky Green", "org.norverio.library.res.theme.NorverioSkyGreen");
            hthemeGoodies.put("Norverio Sky Krupp", "org.norverio.library.res.theme.NorverioSkyKrupp");
            hthemeGoodies.put("Norverio Sky Pink", "org.norverio.library.res.theme.NorverioSkyPink");
            hthemeGoodies.put("Norverio Sky Red", "org.norverio.library.res.theme.NorverioSkyRed");
            hthemeGoodies.put("Norverio Sky Violet", "org.norverio.library.res.theme.NorverioSkyViolet");
            hthemeGoodies.put("Norverio Sky Yellow", "org.norverio.library.res.theme.NorverioSkyYellow");
            jGoodiesModel = new MappedComboBoxModel(hthemeGoodies);
        }

        /**
         * Returns null for an unknown selector; the listener checks for null before doing
         * anything.
         */
        DefaultComboBoxModel getModel(int model) {
            if (model == METAL) {
                return metalModel;
            } else if (model == JGOODIES) {
                return jGoodiesModel;
            } else {
                return null;
            }
        }
    }

    /**
     * Order matters: init sets the theme box model from the factory, so the factory has to exist
     * first.
     */
    public NorverioPanelLAF() {
        factory = new ThemeFactory();
        init();
    }
    /**
     * Static, so it is shared by every panel instance, and each init overwrites it.
     */
    protected static XMLLocalPreferences prefs = null;

    private void init() {
        try {
            // When the lookup throws IllegalArgumentException, prefs stays null and the panel
            // still works: every later read or write checks for null first.
            prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
        } catch (IllegalArgumentException ex) {
            prefs = null;
            // Preferences je null
        }

        // Horizontal row: the look-and-feel box, a one-space label used as a gap, then the theme
        // box.
        this.setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));

        lafBox = new javax.swing.JComboBox<>();
        themeBox = new javax.swing.JComboBox<>();
        javax.swing.JLabel gap = new javax.swing.JLabel(" ");

        lafBox.setPreferredSize(new java.awt.Dimension(180, 25));
        themeBox.setPreferredSize(new java.awt.Dimension(180, 25));

        add(lafBox);
        add(gap);
        add(themeBox);

        // Keys are shown in the box and values are look-and-feel class names; insertion order is
        // the display order, so "Nimbus" is selected when nothing else matches.
        LinkedHashMap<String, String> lnf = new LinkedHashMap<>();
        lnf.put("Nimbus", "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");

        lnf.put("Metal", "javax.swing.plaf.metal.MetalLookAndFeel");
        if (!OS_NAME.equals("Linux")) {
            lnf.put("Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            lnf.put("JGoodies Windows", "com.jgoodies.looks.windows.WindowsLookAndFeel");
            lnf.put("XP JGoodies Plastic", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
        }
        lnf.put("JGoodies Plastic", "com.jgoodies.looks.plastic.PlasticLookAndFeel");
        lnf.put("JGoodies Plastic 3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");

        lnf.put("Kunststoff", "com.incors.plaf.kunststoff.KunststoffLookAndFeel");
        lnf.put("Liquid", "com.birosoft.liquid.LiquidLookAndFeel");
        lnf.put("Substance", "org.jvnet.substance.SubstanceLookAndFeel");

        setBorder(new javax.swing.border.TitledBorder("Izgled i tema"));
        lafBox.setModel(new MappedComboBoxModel(lnf));

        // Defaults are used when prefs is null or its "Preferences" entry does not hold
        // "alreadyExistPrefs".
        boolean justCreatedPrefs = true;
        if (prefs != null) {
            if (prefs.get("Preferences", "").equals("alreadyExistPrefs")) {
                justCreatedPrefs = false;
            }
        }

        if (!justCreatedPrefs) {
            String selItem = prefs.get("LAF", "Metal");
            // A saved name that is not in the list, such as "Windows" on Linux, leaves the box on
            // its first item, while the theme list is still chosen from the saved name.
            lafBox.setSelectedItem(selItem);
            if (selItem.startsWith("JGoodies") || selItem.startsWith("XP JGoodies")) {
                themeBox.setModel(factory.getModel(ThemeFactory.JGOODIES));
                themeBox.setSelectedItem(prefs.get("JGoodiesTheme", "Osnovna"));
            } else {
                themeBox.setModel(factory.getModel(ThemeFactory.METAL));
                themeBox.setSelectedItem(prefs.get("MetalTheme", "Osnovna"));
                // Hiding the theme box matters later, because changePLAF applies a theme only
                // while the box is visible.
                if (selItem.startsWith("Motif") || selItem.startsWith("Liquid") || selItem.startsWith("Nimbus")) {
                    themeBox.setVisible(false);
                }
            }
        } else {
            // These first-run defaults are only shown in the boxes; nothing is written to prefs
            // here.
            lafBox.setSelectedItem("JGoodies Plastic 3D");
            themeBox.setModel(factory.getModel(ThemeFactory.JGOODIES));
            themeBox.setSelectedItem("Norverio Sky Green");
        }

        // The listener is attached only after the initial selections, so setting them up neither
        // saves anything nor calls changePLAF.
        comboActionListener cmbListener = new comboActionListener();

        lafBox.addActionListener(cmbListener);
        themeBox.addActionListener(cmbListener);
    }

    class comboActionListener implements java.awt.event.ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (actionEvent) {
                return;
            }
            actionEvent = true;
            // Both models are built in the ThemeFactory constructor; the flag is reset before
            // returning so later events are not blocked.
            if (factory.getModel(ThemeFactory.JGOODIES) == null || factory.getModel(ThemeFactory.METAL) == null) {
                actionEvent = false;
                return;
            }

            if (evt.getSource().equals(lafBox) || evt.getSource().equals(NorverioPanelLAF.this.themeBox)) {
                MappedComboBoxModel map = (MappedComboBoxModel) NorverioPanelLAF.this.lafBox.getModel();
                String selLAF = (String) map.getSelectedItem();

                if (evt.getSource().equals(lafBox)) {
                    if (selLAF.startsWith("JGoodies") || selLAF.startsWith("XP JGoodies")) {
                        // Swaps in the matching theme list and restores that family's saved theme;
                        // the action event this fires is stopped by the guard flag.
                        NorverioPanelLAF.this.themeBox.setModel(factory.getModel(ThemeFactory.JGOODIES));
                        if (prefs != null) {
                            NorverioPanelLAF.this.themeBox.setSelectedItem(prefs.get("JGoodiesTheme", "Osnovna"));
                        }
                    } else {
                        NorverioPanelLAF.this.themeBox.setModel(factory.getModel(ThemeFactory.METAL));
                        if (prefs != null) {
                            NorverioPanelLAF.this.themeBox.setSelectedItem(prefs.get("MetalTheme", "Osnovna"));
                        }
                    }

                    // The theme box is hidden for an empty list or for "Nimbus" and "Liquid", and
                    // a hidden box makes changePLAF skip the theme step.
                    if (NorverioPanelLAF.this.themeBox.getItemCount() > 0 && !selLAF.equals("Motif") && !selLAF.equals("Liquid") && !selLAF.equals("Nimbus")) {
                        NorverioPanelLAF.this.themeBox.setVisible(true);
                    } else {
                        NorverioPanelLAF.this.themeBox.setVisible(false);
                    }

                    if (prefs != null) {
                        // Only the look-and-feel name is saved here; themes are saved under one
                        // key per family, so switching families brings back each family's last
                        // theme.
                        prefs.put("LAF", selLAF);
                    }
                } else if (evt.getSource().equals(NorverioPanelLAF.this.themeBox)) {
                    if (prefs != null) {
                        MappedComboBoxModel mapTheme = (MappedComboBoxModel) NorverioPanelLAF.this.themeBox.getModel();

                        String selTheme = (String) mapTheme.getSelectedItem();

                        // The current look-and-feel family decides the key, e.g. "JGoodies Plastic
                        // 3D" saves to "JGoodiesTheme" and "Metal" saves to "MetalTheme".
                        if (selLAF.startsWith("JGoodies") || selLAF.startsWith("XP JGoodies")) {
                            prefs.put("JGoodiesTheme", selTheme);
                        } else {
                            prefs.put("MetalTheme", selTheme);
                        }
                    }
                }
                // changePLAF only queues the change, so the flag is cleared before the new look
                // and feel is actually installed.
                changePLAF();
                actionEvent = false;
            }
        }
    }

    /**
     * Tries Class.forName first and falls back to the thread's context class loader; when there is
     * no context loader, the first ClassNotFoundException is thrown again.
     */
    public static Class myForName(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // fall back to the context class loader
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) {
                throw e;
            }
            return cl.loadClass(name);
        }
    }

    /**
     * The queued task reads both combo boxes when it runs, not when it is queued, so it applies
     * whatever is selected at that later moment.
     */
    public void changePLAF() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                MappedComboBoxModel map = (MappedComboBoxModel) NorverioPanelLAF.this.lafBox.getModel();
                String strLAF = (String) map.getSelectedItem();
                if (map == null) {
                    return;
                }
                String newLNF = (String) map.getValueForSelection();

                try {
                    MappedComboBoxModel mapTheme = (MappedComboBoxModel) NorverioPanelLAF.this.themeBox.getModel();

                    String strKey = (String) mapTheme.getSelectedItem();
                    String strTheme = (String) mapTheme.getValueForSelection();

                    // The look-and-feel class is loaded before any theme work, so a missing class
                    // goes to the outer ClassNotFoundException handler, which shows a message and
                    // skips setLookAndFeel.
                    java.lang.Class lfClass = myForName(newLNF);
                    // Parameter list of the static setCurrentTheme(MetalTheme) method that is
                    // looked up by reflection below.
                    java.lang.Class[] pTypes = new java.lang.Class[]{javax.swing.plaf.metal.MetalTheme.class};

                    if (strLAF.equals("Pagosoft")) {
                        com.pagosoft.plaf.PlafOptions.setOfficeScrollBarEnabled(true);
                    } else if (strLAF.equals("Nimbus")) {
                        // Placed in UIManager before setLookAndFeel, so it is already present when
                        // Nimbus is installed.
                        UIManager.put("nimbusBase", new Color(131, 180, 225));
                    }

                    if (NorverioPanelLAF.this.themeBox.isVisible()) {
                        try {
                            if (strLAF.startsWith("JGoodies") || strLAF.startsWith("XP JGoodies")) {
                                // These static Plastic settings and the theme below are set before
                                // setLookAndFeel installs the look and feel.
                                com.jgoodies.looks.plastic.PlasticLookAndFeel.setTabStyle("Metal"); // ili Default
                                com.jgoodies.looks.plastic.PlasticLookAndFeel.setHighContrastFocusColorsEnabled(true); // ili false
                                // Exceptions that none of the inner handlers catch go to the outer
                                // catch, which logs them and skips setLookAndFeel.
                                java.lang.Class lfClassTheme = myForName(strTheme);

                                com.jgoodies.looks.plastic.PlasticTheme theme = (com.jgoodies.looks.plastic.PlasticTheme) lfClassTheme.newInstance();
                                if (theme != null) {
                                    com.jgoodies.looks.plastic.PlasticLookAndFeel.setPlasticTheme(theme);
                                }
                            } else {
                                javax.swing.plaf.metal.MetalTheme theme = null;
                                if (strKey.equals("Osnovna")) {
                                    theme = new javax.swing.plaf.metal.OceanTheme();
                                } else {
                                    java.net.URL url = new java.net.URL("class://" + "org.norverio.library.AL" + "/" + strTheme);
                                    theme = new NorverioTheme(url);
                                }
                                if (theme != null) {
                                    // For "Substance" the theme goes to MetalLookAndFeel; for the
                                    // others getDeclaredMethod finds setCurrentTheme only if the
                                    // look-and-feel class declares it itself, and otherwise a
                                    // NoSuchMethodException is logged below.
                                    if (strLAF.equals("Substance")) {
                                        javax.swing.plaf.metal.MetalLookAndFeel.setCurrentTheme(theme);
                                    } else {
                                        Object[] args = new Object[]{theme};
                                        java.lang.reflect.Method m = lfClass.getDeclaredMethod("setCurrentTheme", pTypes);
                                        // The receiver is null because setCurrentTheme is static.
                                        m.invoke(null, args);
                                    }
                                }
                            }

                        } catch (java.lang.ClassNotFoundException e) {
                            // A theme failure is only logged; the look and feel is still installed
                            // after the inner try.
                            AL.logException(e, "Theme ClassNotFoundException '" + strTheme + "'", -1, false);
                        } catch (java.net.MalformedURLException e) {
                            AL.logException(e, "Theme MalformedURLException '" + strTheme + "'", -1, false);
                        } catch (java.lang.NoSuchMethodException e) {
                            AL.logException(e, "Theme NoSuchMethodException '" + strTheme + "'", -1, false);
                        } catch (java.lang.IllegalAccessException e) {
                            AL.logException(e, "Theme IllegalAccessException '" + strTheme + "'", -1, false);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            AL.logException(e, "Theme InvocationTargetException '" + strTheme + "'", -1, false);
                        }
                    }
                    // Runs after the theme step, so a theme set above is in place when the look
                    // and feel is installed.
                    UIManager.setLookAndFeel(newLNF);
                    invokeUpdateComponentTree();
                } catch (java.lang.ClassNotFoundException e) {
                    AL.logException(e, "LookAndFeel ClassNotFoundException '" + newLNF + "'", -1, false);
                    // Uses the application's main frame from AL as the parent of the message.
                    javax.swing.JOptionPane.showMessageDialog((java.awt.Frame) AL.getMainField("frame"), "Na Vašem računaru ne postoji podrška za izabrani LAF!", "Info", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception e) {
                    AL.logException(e, "Could not change look and feel to '" + newLNF + "'", -1);
                }
                System.gc();
            }

        });
    }

    /**
     * Shows the map's keys as items and keeps the map so the value for the selected key can be
     * looked up.
     */
    class MappedComboBoxModel extends DefaultComboBoxModel {

        private LinkedHashMap<String, String> data;

        MappedComboBoxModel(LinkedHashMap<String, String> data) {
            // The Vector is a copy of the key set made at construction, so later changes to the
            // map do not change the items.
            super(new Vector<>(data.keySet()));
            this.data = data;
        }

        public Object getValueForSelection() {
            // Returns null when nothing is selected or the selected item is not a key.
            return data.get(getSelectedItem());
        }
    }

    private void invokeUpdateComponentTree() {
        try {
            // Maps UIManager keys to user font data; each key gets a new FontUIResource after the
            // look-and-feel change, before the component tree is refreshed.
            java.util.Map<String, NorverioFontData> uiFonts = (java.util.Map<String, NorverioFontData>) AL.getMainField("uiFonts");

            for (String key : uiFonts.keySet()) {
                NorverioFontData fd = uiFonts.get(key);
                FontUIResource uiFont = (FontUIResource) UIManager.get(key);
                Font thisFont = new FontUIResource(fd.getFontName(), fd.getFontStyle(), fd.getFontSize());
                UIManager.put(key, thisFont);
            }
        } catch (IllegalArgumentException ex) {
            // A font failure is logged, and the component tree is still refreshed below.
            AL.logException(ex, "Unable to set user fonts", -1);
        }
        updateComponentTree();
    }

    /**
     * Refreshes every Frame and the windows it owns directly; a window owned by one of those
     * windows is not visited as a separate entry.
     */
    private void updateComponentTree() {
        java.awt.Frame[] frames = java.awt.Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            SwingUtilities.updateComponentTreeUI(frames[i]);
            java.awt.Window[] windows = frames[i].getOwnedWindows();
            for (int j = 0; j < windows.length; j++) {
                SwingUtilities.updateComponentTreeUI(windows[j]);
            }
        }
    }
}
