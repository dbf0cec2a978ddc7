/*
 * Shows two combo boxes in a row, one of look-and-feel names and one of themes, and switches every
 * open window to the chosen pair. The theme combo's model is swapped between two models built once
 * by ThemeFactory: Metal themes read from .theme resources, and JGoodies Plastic theme classes.
 * One listener keeps the theme list in step with the chosen look, stores both choices in the
 * static prefs shared by all instances, and calls changePLAF. That method runs later on the event
 * thread and installs the theme before calling UIManager.setLookAndFeel. It then puts the user
 * fonts and refreshes all frames and their owned windows.
 */
package org.norverio.library;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;
import com.pagosoft.plaf.PlafOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarEntry;
import org.norverio.library.prefs.XMLLocalPreferences;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * Opis:Panel za podešavanje izgleda i teme aplikacije.
 * Korisnik može promeniti pogled i temu aplikacije.
 */

public class NorverioPanelLAF extends javax.swing.JDesktopPane {

	/** ThemeFactory Klasa za izgled i temu **/
	private ThemeFactory factory = null;

	/** Sistemske postavke **/
	protected static XMLLocalPreferences prefs = null;

	/** OS sistema */
	protected final static String OS_NAME = System.getProperty("os.name");

	/**
	 * lafBox always holds one MappedComboBoxModel keyed by display name, while themeBox's model is
	 * swapped between the factory's two shared models.
	 */
	private JComboBox lafBox, themeBox;

	/** Sprečava ponovni ulaz u obradu događaja komboa */
	private boolean actionEvent = false;

	static {
		// Logging is configured once per class load from norverio/log4j.properties under the user's
		// home directory.
		String USER_HOME = System.getProperty("user.home");
		PropertyConfigurator.configure(USER_HOME + "/norverio/log4j.properties");
		String pattern = "[%t] %C %L %p %m %n";
		ConsoleAppender appender1 = new ConsoleAppender(new PatternLayout(
				pattern));
		pattern = "%d{ISO8601} [%t] %C %L %p %m %n";
		PatternLayout patternLayout = new PatternLayout(pattern);
		FileAppender appender = null;
	}

	public NorverioPanelLAF() {

		// The factory must exist before init, which takes the theme models from it.
		this.factory = new ThemeFactory();
		init();
	}

	/**
	 * Pravim panel za podešavanje LAF-a
	 */
	private void init() {

		try {
			// prefs is static, so this replaces it for every panel; when the lookup throws
			// IllegalArgumentException it stays null and every prefs read or write below is
			// skipped.
			prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
		} catch (IllegalArgumentException ex) {
			prefs = null;
		}

		// X_AXIS lays out lafBox, a one-space label used as a gap, and themeBox left to right.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		lafBox = new JComboBox();
		themeBox = new JComboBox();
		JLabel gap = new JLabel(" ");
		lafBox.setPreferredSize(new Dimension(180, 25));
		themeBox.setPreferredSize(new Dimension(180, 25));
		this.add(lafBox);
		this.add(gap);
		this.add(themeBox);

		// LinkedHashMap keeps insertion order, so the combo lists names in the order put here;
		// each value is the class name later passed to UIManager.setLookAndFeel.
		LinkedHashMap<String, String> lnf = new LinkedHashMap<String, String>();

		lnf.put("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");
		lnf.put("Metal", "javax.swing.plaf.metal.MetalLookAndFeel");
		// Only an os.name of exactly "Linux" drops the three Windows-based entries; any other name
		// keeps them.
		if (!OS_NAME.equals("Linux")) {
			lnf.put("Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			lnf.put("JGoodies Windows",	"com.jgoodies.looks.windows.WindowsLookAndFeel");
			lnf.put("XP JGoodies Plastic",	"com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		}
		lnf.put("JGoodies Plastic",	"com.jgoodies.looks.plastic.PlasticLookAndFeel");
		lnf.put("JGoodies Plastic 3D",	"com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		lnf.put("Kunststoff",	"com.incors.plaf.kunststoff.KunststoffLookAndFeel");
		lnf.put("Liquid",	"com.birosoft.liquid.LiquidLookAndFeel");
		lnf.put("Substance",	"org.jvnet.substance.SubstanceLookAndFeel");

		this.setBorder(new TitledBorder("Izgled i tema"));
		// No listener is attached yet, so the selections made in the rest of init apply no look
		// and feel.
		lafBox.setModel(new MappedComboBoxModel(lnf));

		// Saved settings are used only when the "Preferences" key holds "alreadyExistPrefs".
		// Otherwise the panel shows JGoodies Plastic 3D with Norverio Sky Green.
		boolean justCreatedPrefs = true;
		if (prefs != null && prefs.get("Preferences", "").equals("alreadyExistPrefs")) {
			justCreatedPrefs = false;
		}
		if (justCreatedPrefs == false) {
			String selItem = prefs.get("LAF", "Metal");
			// A saved name missing from the list (for example "Windows" on Linux) leaves the first
			// entry, Nimbus, selected, while the branch below still follows the saved name.
			lafBox.setSelectedItem(selItem);

			// Names starting with JGoodies or XP JGoodies get the Plastic themes; every other
			// look, Kunststoff and Substance included, gets the Metal list.
			if (selItem.startsWith("JGoodies") || selItem.startsWith("XP JGoodies")) {
				themeBox.setModel(factory.getModel(ThemeFactory.JGOODIES));
				themeBox.setSelectedItem(prefs.get("JGoodiesTheme", "Osnovna"));
			} else {
				themeBox.setModel(factory.getModel(ThemeFactory.METAL));
				themeBox.setSelectedItem(prefs.get("MetalTheme", "Osnovna"));

				if (selItem.startsWith("Motif") || selItem.startsWith("Liquid") || selItem.startsWith("Nimbus")) {
					// A hidden theme combo makes changePLAF skip installing a theme.
					themeBox.setVisible(false);
				}

			}
		} else {
			lafBox.setSelectedItem("JGoodies Plastic 3D");

			themeBox.setModel(factory.getModel(ThemeFactory.JGOODIES));
			themeBox.setSelectedItem("Norverio Sky Green");
		}

		// One listener serves both combos, and it is added only after the initial selections.
		comboActionListener cmbListener = new comboActionListener();
		lafBox.addActionListener(cmbListener);
		themeBox.addActionListener(cmbListener);
	}

	/**
	 * Each model is built once per panel and reused on every swap, so each keeps its own last
	 * selection when the look changes family.
	 */
	class ThemeFactory {

		/** Konstanta za teme **/
		public final static int JGOODIES = 100;
		/** Konstanta za boje teme **/
		public final static int METAL = 200;
		protected MappedComboBoxModel metalModel = null;
		protected MappedComboBoxModel jGoodiesModel = null;

		public ThemeFactory() {

			/**
			 * Metal icon theme
			 */
			LinkedHashMap<String, String> hthemeMetal = new LinkedHashMap<String, String>();
			// changePLAF matches the key "Osnovna" and builds an OceanTheme itself, so this value
			// is not read there.
			hthemeMetal.put("Osnovna", "javax.swing.plaf.metal.OceanTheme");

			// Any failure while scanning the jar leaves only the "Osnovna" Metal theme.
			try {
				String className = "org.norverio.library.AL";
				String resName = "org/norverio/library/res/theme/Priroda.theme";
				URL res = AL.getURLForNorverioJar(className, resName);
				if (res != null && "file".equals(res.getProtocol())) {
					// Run from a classes folder, not a jar: the .theme files beside Priroda.theme.
					String[] files = new java.io.File(res.toURI()).getParentFile().list();
					// File.list gives no fixed order; sorting lists the themes alphabetically
					// after "Osnovna".
					java.util.Arrays.sort(files);
					for (String f : files) {
						if (f.endsWith(".theme")) {
							// The value has the same form as a jar entry name, so changePLAF
							// builds the same URL whether the themes come from a folder or a jar.
							hthemeMetal.put(f.substring(0, f.lastIndexOf('.')), "org/norverio/library/res/theme/" + f);
						}
					}
				} else {
				// Every entry in the jar is visited, so a .theme file in any folder is listed; two
				// files with the same name share one key and the later one wins.
				Enumeration<JarEntry> je = AL.enumerateNorverioJar(className,
						resName);
				String strKey, file;

				while (je.hasMoreElements()) {
					JarEntry en = je.nextElement();
					file = en.getName();
					if (file.endsWith(".theme")) {
						// For "org/norverio/library/res/theme/Priroda.theme" the key is "Priroda" and
						// the value is the full entry path.
						int posSeparator = file.lastIndexOf('/');
						strKey = file.substring(posSeparator + 1,
								file.lastIndexOf('.'));
						hthemeMetal.put(strKey, file);
					}
				}
				}
			} catch (Exception e) {
			}
			metalModel = new MappedComboBoxModel(hthemeMetal);

			/**
			 * JGoodies icon theme
			 */
			LinkedHashMap<String, String> hthemeGoodies = new LinkedHashMap<String, String>();
			hthemeGoodies.put("Osnovna",
					"com.jgoodies.looks.plastic.theme.SkyBlue");
			hthemeGoodies.put("Norverio Brown Sugar",
					"org.norverio.library.res.theme.NorverioBrownSugar");
			hthemeGoodies.put("Norverio Dark Star",
					"org.norverio.library.res.theme.NorverioDarkStar");
			hthemeGoodies.put("Norverio Desert Blue",
					"org.norverio.library.res.theme.NorverioDesertBlue");
			hthemeGoodies.put("Norverio Desert Bluer",
					"org.norverio.library.res.theme.NorverioDesertBluer");
			hthemeGoodies.put("Norverio Desert Green",
					"org.norverio.library.res.theme.NorverioDesertGreen");
			hthemeGoodies.put("Norverio Desert Red",
					"org.norverio.library.res.theme.NorverioDesertRed");
			hthemeGoodies.put("Norverio Desert Yellow",
					"org.norverio.library.res.theme.NorverioDesertYellow");
			hthemeGoodies.put("Norverio Experience Blue",
					"org.norverio.library.res.theme.NorverioExperienceBlue");
			hthemeGoodies.put("Norverio Experience Green",
					"org.norverio.library.res.theme.NorverioExperienceGreen");
			hthemeGoodies.put("Norverio Experience Royale",
					"org.norverio.library.res.theme.NorverioExperienceRoyale");
			hthemeGoodies.put("Norverio Light Gray",
					"org.norverio.library.res.theme.NorverioLightGray");
			hthemeGoodies.put("Norverio Silver",
					"org.norverio.library.res.theme.NorverioSilver");
			hthemeGoodies.put("Norverio Sky Blue",
					"org.norverio.library.res.theme.NorverioSkyBlue");
			hthemeGoodies.put("Norverio Sky Bluer",
					"org.norverio.library.res.theme.NorverioSkyBluer");
			hthemeGoodies.put("Norverio Sky Green",
					"org.norverio.library.res.theme.NorverioSkyGreen");
			hthemeGoodies.put("Norverio Sky Krupp",
					"org.norverio.library.res.theme.NorverioSkyKrupp");
			hthemeGoodies.put("Norverio Sky Pink",
					"org.norverio.library.res.theme.NorverioSkyPink");
			hthemeGoodies.put("Norverio Sky Red",
					"org.norverio.library.res.theme.NorverioSkyRed");
			hthemeGoodies.put("Norverio Sky Violet",
					"org.norverio.library.res.theme.NorverioSkyViolet");
			hthemeGoodies.put("Norverio Sky Yellow",
					"org.norverio.library.res.theme.NorverioSkyYellow");
			jGoodiesModel = new MappedComboBoxModel(hthemeGoodies);
		}

		DefaultComboBoxModel getModel(int model) {
			if (model == METAL)
				return metalModel;
			else if (model == JGOODIES)
				return jGoodiesModel;
			// Any code other than METAL or JGOODIES yields null.
			return null;
		}
	}

	/**
	 * Luncher akcija za komboe
	 */
	class comboActionListener implements ActionListener {
		@SuppressWarnings("null")
		public void actionPerformed(ActionEvent evt) {

			// setSelectedItem on themeBox inside this handler fires a nested action event
			// synchronously; the flag makes that nested call return at once, so prefs are not
			// written twice and changePLAF is not queued twice.
			if (actionEvent) {
				return;
			} else {
				actionEvent = true;
			}
			if (factory.getModel(ThemeFactory.JGOODIES) == null
					|| factory.getModel(ThemeFactory.METAL) == null) {
				return;
			}
			if (!evt.getSource().equals(lafBox)
					&& !evt.getSource().equals(themeBox)) {
				return;
			}

			// The look is read for both sources, because the theme's prefs key depends on the
			// current look family.
			MappedComboBoxModel map = (MappedComboBoxModel) lafBox.getModel();
			String selLAF = (String) map.getSelectedItem();

			if (evt.getSource().equals(lafBox)) {
				if (selLAF.startsWith("JGoodies")
						|| selLAF.startsWith("XP JGoodies")) {
					themeBox.setModel(factory
							.getModel(ThemeFactory.JGOODIES));
					if (prefs != null)
						themeBox.setSelectedItem(prefs.get("JGoodiesTheme",
								"Osnovna"));
				} else {
					themeBox.setModel(factory.getModel(ThemeFactory.METAL));
					if (prefs != null)
						themeBox.setSelectedItem(prefs
								.get("MetalTheme", "Osnovna"));
				}

				// The theme combo is shown only when its model has entries and the look is not one
				// of the listed names.
				if (themeBox.getItemCount() > 0
						&& !selLAF.equals("Motif")
						&& !selLAF.equals("Liquid")
						&& !selLAF.equals("Nimbus")) {
					themeBox.setVisible(true);
				} else {
					themeBox.setVisible(false);
				}
				if (prefs != null) {
					// Only the look name is stored here; this handler never writes the
					// "Preferences" key that init checks.
					prefs.put("LAF", selLAF);
				}

			} else if (evt.getSource().equals(themeBox)) {
				if (prefs != null) {
					MappedComboBoxModel mapTheme = (MappedComboBoxModel) themeBox.getModel();
					String selTheme = (String) mapTheme.getSelectedItem();

					// Each family keeps its own remembered theme under its own key.
					if (selLAF.startsWith("JGoodies")
							|| selLAF.startsWith("XP JGoodies")) {
						prefs.put("JGoodiesTheme", selTheme);
					} else {
						prefs.put("MetalTheme", selTheme);
					}
				}
			}

			// changePLAF only queues a Runnable, so the switch itself happens after this handler
			// returns.
			changePLAF();
			actionEvent = false;
		}
	}

	/**
	 * Tries Class.forName first, then the thread's context class loader; with no context loader
	 * the first ClassNotFoundException is rethrown.
	 */
	public static Class myForName(String name) throws ClassNotFoundException {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) {
				throw e;
			}
			return cl.loadClass(name);
		}
	}

	/**
	 * Podešavam izgled i temu
	 */
	public void changePLAF() {

		// The combos are read when the Runnable runs, after the current event has finished.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				MappedComboBoxModel map = (MappedComboBoxModel) lafBox.getModel();
				String strLAF = (String) map.getSelectedItem();
				if (map == null) {
					return;
				}
				// For "Metal" this yields "javax.swing.plaf.metal.MetalLookAndFeel".
				String newLNF = (String) map.getValueForSelection();

				try {
					MappedComboBoxModel mapTheme = (MappedComboBoxModel) themeBox.getModel();
					String strKey = (String) mapTheme.getSelectedItem();
					String strTheme = (String) mapTheme.getValueForSelection();

					// A missing look-and-feel class throws here, before any theme is set, and
					// reaches the ClassNotFoundException handler that shows the dialog.
					Class lfClass = myForName(newLNF);
					Class[] parameterTypes = { MetalTheme.class };
					if (strLAF.equals("Pagosoft")) {
						PlafOptions.setOfficeScrollBarEnabled(true);
					} else if (strLAF.equals("Nimbus")) {
						// Put before setLookAndFeel below, so the value is present when Nimbus is
						// installed.
						UIManager.put("nimbusBase", new Color(131, 180, 225));
					}

					/**
					 * Podesavam temu
					 */
					if (NorverioPanelLAF.this.themeBox.isVisible()) {
						// Theme failures caught here are only logged; the look and feel is still
						// changed.
						try {
							if (!strLAF.startsWith("JGoodies")
									&& !strLAF.startsWith("XP JGoodies")) {
								MetalTheme theme = null;

								if (strKey.equals("Osnovna")) {
									theme = (MetalTheme) new OceanTheme();
								} else {
									URL url = new URL("class://org.norverio.library.AL/" + strTheme);
									theme = (MetalTheme) new NorverioTheme(url);
								}
								if (theme != null) {
									if (strLAF.equals("Substance")) {
										MetalLookAndFeel.setCurrentTheme(theme);
									} else {
										Object[] arguments = new Object[] { theme };
										// getDeclaredMethod finds setCurrentTheme(MetalTheme) only
										// when the look class declares it itself, otherwise it
										// throws NoSuchMethodException; the method is static, so
										// it is invoked with a null target.
										Method m = lfClass.getDeclaredMethod("setCurrentTheme", parameterTypes);
										m.invoke(null, arguments);
									}
								}
							} else {
								PlasticLookAndFeel.setTabStyle("Metal");
								PlasticLookAndFeel.setHighContrastFocusColorsEnabled(true);
								Class lfClassTheme = myForName(strTheme);
								// InstantiationException is not among the inner catches, so it
								// reaches the outer catch and the look and feel is not changed.
								PlasticTheme theme = (PlasticTheme) lfClassTheme.newInstance();

								if (theme != null) {
									PlasticLookAndFeel.setPlasticTheme(theme);
								}
							}
						} catch (ClassNotFoundException e) {
							AL.logException(e, "Theme ClassNotFoundException '"	+ strTheme + "'", -1);
						} catch (MalformedURLException e) {
							AL.logException(e, "Theme MalformedURLException '"	+ strTheme + "'", -1);
						} catch (NoSuchMethodException e) {
							AL.logException(e, "Theme NoSuchMethodException '" + strTheme + "'", -1);
						} catch (IllegalAccessException e) {
							AL.logException(e, "Theme IllegalAccessException '"	+ strTheme + "'", -1);
						} catch (InvocationTargetException e) {
							AL.logException(e, "Theme InvocationTargetException '"	+ strTheme + "'", -1);
						}
					}

					UIManager.setLookAndFeel(newLNF);

					invokeUpdateComponentTree();
				} catch (ClassNotFoundException e) {
					AL.logException(e, "LookAndFeel ClassNotFoundException '" + newLNF + "'", -1, false);
					// Only a missing look-and-feel class shows the user a dialog; every other
					// failure is only logged.
					JOptionPane.showMessageDialog((Frame)AL.getMainField("frame"), "Na Vašem računaru ne postoji podrška za izabrani LAF!", "Info", JOptionPane.INFORMATION_MESSAGE);
				}catch(Exception e) {
					AL.logException(e, "Could not change look and feel to '" + newLNF + "'", -1);
				}
				System.gc();
			}
		});
	}

	/**
	 * List items are the map's keys in map order; getValueForSelection returns null when nothing
	 * is selected or the selection is not a key.
	 */
	class MappedComboBoxModel extends DefaultComboBoxModel {

		private LinkedHashMap<String, String> data;

		MappedComboBoxModel(LinkedHashMap<String, String> m) {
			// DefaultComboBoxModel built from a non-empty Vector selects its first element, so a
			// fresh model starts on its first key.
			super(new Vector<String>(m.keySet()));
			this.data = m;
		}

		public Object getValueForSelection() {
			return data.get(getSelectedItem());
		}

	}

	/**
	 * Aktiviram font
	 */
	private void invokeUpdateComponentTree() {
		try {

			// If the lookup throws IllegalArgumentException the fonts are skipped and logged, but
			// the windows are still refreshed below.
			Map<String, NorverioFontData> uiFonts = (Map<String, NorverioFontData>) AL.getMainField("uiFonts");

			Iterator<String> iterator = uiFonts.keySet().iterator();
			NorverioFontData fd;
			FontUIResource uiFont;
			String key;
			Font thisFont;

			while (iterator.hasNext()) {
				key = (String) iterator.next();
				fd = uiFonts.get(key);
				uiFont = (FontUIResource) UIManager.get(key);
				// A FontUIResource counts as a look-and-feel default, so the refresh gives the
				// stored font to components whose font was not set explicitly.
				thisFont = new FontUIResource(fd.getFontName(), fd.getFontStyle(), fd.getFontSize());
				UIManager.put(key, thisFont);
			}
		} catch (IllegalArgumentException ex) {
			AL.logException(ex, "Unable to set user fonts",
					-1);
		}
		updateComponentTree();
	}

	/**
	 * Zovem apdejt komponent u grupi
	 */
	private void updateComponentTree() {
		Frame[] frames = Frame.getFrames();

		// Update all the frames
		for (int i = 0; i < frames.length; i++) {
			SwingUtilities.updateComponentTreeUI(frames[i]);
			// Dialogs and other windows owned by a frame are refreshed along with it.
			Window[] windows = frames[i].getOwnedWindows(); // For all frames
															// update all owned
															// windows
			for (int j = 0; j < windows.length; j++) {
				SwingUtilities.updateComponentTreeUI(windows[j]);
			}
		}
	}
}
