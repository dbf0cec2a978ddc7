package org.norverio.jobs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import org.norverio.Main;
import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioColorChooser;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioFontData;
import org.norverio.library.NorverioFontSelection;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioJavaConsole7;
import org.norverio.library.NorverioMultimedia;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioPanelLAF;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioWebBrowser;
import org.norverio.library.entiteti.GrupaTable;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.prefs.XMLLocalPreferences;

/** Jobs of the main window: look and feel, file manager, help, console and logs, multimedia and web page. */
public final class DesktopJobs {

    public static final String IZGLED = "Izgled i tema";
    public static final String FONTOVI = "Fontovi";
    public static final String BOJA = "Boja radne površine";
    public static final String FAJLOVI = "Fajlovi";
    public static final String POMOC = "Pomoć";
    public static final String KONZOLA = "Java konzola";
    public static final String MULTIMEDIJA = "Multimedija";
    public static final String WEB = "Web pregledač";

    /** UIManager key of the desktop colour the colour job sets; also its key in aPrefs. */
    static final String DESKTOP_BOJA = "Desktop.background";
    /** The guide's first page, also the web page job's start page. */
    static final String POCETNA = "class://org.norverio.guide.NorverioGuide/org/norverio/guide/html/pocetna.html";

    private DesktopJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
        // NorverioPanelLAF: look and feel and theme, applied at once and kept in aPrefs (LAF,
        // JGoodiesTheme, MetalTheme). The panel restores them only once aPrefs is marked as holding
        // saved settings.
        jobs.put(IZGLED, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, IZGLED);
            XMLLocalPreferences prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
            // The mark is put before the panel is built below, so it is already in aPrefs when
            // NorverioPanelLAF is created.
            prefs.put("Preferences", "alreadyExistPrefs");
            Main.showTask(td, Main.edt(() -> {
                JPanel p = new JPanel(new BorderLayout());
                p.add(new NorverioPanelLAF(), BorderLayout.NORTH);
                return p;
            }));
        });

        // NorverioFontSelection: the UI fonts in a modal dialog; on OK the changed fonts are put in
        // UIManager, in Main.ac.uiFonts (which NorverioPanelLAF puts back after a look and feel
        // change) and in aPrefs as NorverioFont_X / NorverioFontStyle_X / NorverioFontSize_X for the
        // key X.font.
        jobs.put(FONTOVI, grp -> SwingUtilities.invokeLater(() -> {
            JFrame frame = (JFrame) AL.getMainField("frame");
            new NorverioFontSelection(frame, e -> {
                if ("NorverioFontSelectionOK".equals(e.getPropertyName())) {
                    @SuppressWarnings("unchecked")
                    Map<String, NorverioFontData> stari = (Map<String, NorverioFontData>) e.getOldValue();
                    @SuppressWarnings("unchecked")
                    Map<String, NorverioFontData> novi = (Map<String, NorverioFontData>) e.getNewValue();
                    primeniFontove(stari, novi);
                }
            }, null);
        }));

        // NorverioColorChooser: the colour of the desktop panes (UIManager Desktop.background), set
        // when the chooser's OK is pressed and kept in aPrefs as "r,g,b".
        jobs.put(BOJA, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, BOJA);
            Main.showTask(td, Main.edt(DesktopJobs::bojaPanel));
        });

        // FM: folders, files and preview; the files chosen with OK are listed under it.
        jobs.put(FAJLOVI, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, FAJLOVI);
            // A one-element holder lets the close callback reach the NorverioAppl that showTask
            // returns. It is only filled after the panel is built, and the callback runs later,
            // when FM reports PROP_PREKID.
            NorverioAppl[] appl = new NorverioAppl[1];
            appl[0] = Main.showTask(td, Main.edt(() -> fmPanel(() -> Main.removeFromRightPanel(appl[0]))));
        });

        // The JavaHelp guide (org/norverio/guide/NorverioGuide.hs) at its first topic.
        jobs.put(POMOC, grp -> Main.edt(() -> {
            AL.norverioGuideStart("top");
            return null;
        }));

        // NorverioJavaConsole7: System.out and System.err in a window. The first time it also starts
        // the log: the output goes to a new log file in the temp folder as well.
        jobs.put(KONZOLA, grp -> Main.edt(() -> {
            // getFileoutname() is null until a log has been started. Only then is the
            // three-argument display used, which starts it.
            if (NorverioJavaConsole7.getFileoutname() == null) {
                NorverioJavaConsole7.display(true, true, null);
            } else {
                NorverioJavaConsole7.display(true, true);
            }
            return null;
        }));

        // NorverioMultimedia over the current firm's grupa row: its pictures, sounds and videos
        // (codes of the slike/zvuk/video catalogues); a sound or video is played by NorverioMPlayer
        // in the task's desktop. OK writes the lists back to the firm's row.
        jobs.put(MULTIMEDIJA, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.Poslovi_administratora_Multimedija, MULTIMEDIJA);
            // This reads the row before any UI is made. If the firm has no active row, the
            // exception ends the job and the task is not shown.
            GrupaTable gt = grupa(td.getConn(), grp);
            // Same holder as in FAJLOVI. It is filled at showTask below, after the listener that
            // reads it is registered.
            NorverioAppl[] appl = new NorverioAppl[1];
            NorverioMultimedia mm = Main.edt(() -> {
                NorverioMultimedia m = new NorverioMultimedia(td, td.getConn(), NorverioConstants.NORVERIO_ONLY_SCHEMA, "grupa", true, true);
                m.setAll(gt.data.slike, gt.data.zvuk, gt.data.video);
                return m;
            });
            mm.addPropertyChangeListener(e -> {
                if ("NorverioMultimediaOK".equals(e.getPropertyName())) {
                    @SuppressWarnings("unchecked")
                    Vector<String> v = (Vector<String>) e.getNewValue();
                    sacuvajMultimediju(td, grp, mm, v);
                } else if ("NorverioMultimediaPrekid".equals(e.getPropertyName())) {
                    Main.removeFromRightPanel(appl[0]);
                }
            });
            // The task is shown without a panel. mm is put straight into the task's NorverioPanel
            // below, so the players can open over it.
            appl[0] = Main.showTask(td, null);
            Main.edt(() -> {
                // the players are internal frames of the task's desktop, over the panel
                NorverioPanel ap = td.getNorverioPanel();
                ap.add(mm);
                // The bounds are set by hand here and again on every resize of the panel, so mm
                // always covers the whole panel.
                mm.setBounds(0, 0, ap.getWidth(), ap.getHeight());
                mm.validate();
                ap.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        mm.setBounds(0, 0, ap.getWidth(), ap.getHeight());
                        mm.validate();
                    }
                });
                return null;
            });
        });

        // NorverioWebBrowser at the guide's first page; http:// and class:// pages.
        jobs.put(WEB, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, WEB);
            Main.showTask(td, Main.edt(() -> new NorverioWebBrowser(new URL(POCETNA))));
        });
    }

    // --------------------------------------------------------------------------------- tasks

    // ------------------------------------------------------------------------------- fonts

    /**
     * The fonts of novi that differ from stari (what the dialog started with) go into UIManager,
     * Main.ac.uiFonts and aPrefs; the open windows are redrawn with them.
     */
    static void primeniFontove(Map<String, NorverioFontData> stari, Map<String, NorverioFontData> novi) {
        @SuppressWarnings("unchecked")
        Map<String, NorverioFontData> uiFonts = (Map<String, NorverioFontData>) AL.getMainField("uiFonts");
        XMLLocalPreferences prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
        for (NorverioFontData fd : novi.values()) {
            // stari is keyed by UI key. A key missing from stari counts as changed and is always
            // applied.
            NorverioFontData s = stari.get(fd.getUiKey());
            if (s != null && s.getFontName().equals(fd.getFontName()) && s.getFontSize() == fd.getFontSize()
                    && s.getFontStyle() == fd.getFontStyle()) {
                continue;
            }
            // As a UIResource, the font replaces the one the components hold when osveziProzore
            // reinstalls their UI.
            UIManager.put(fd.getUiKey(), new FontUIResource(fd.getFontName(), fd.getFontStyle(), fd.getFontSize()));
            uiFonts.put(fd.getUiKey(), fd);
            // The 5 is the length of ".font": "Label.font" gives "Label", so the keys are
            // NorverioFont_Label and so on. A key without ".font" is used whole.
            String component = fd.getUiKey().endsWith(".font") ? fd.getUiKey().substring(0, fd.getUiKey().length() - 5) : fd.getUiKey();
            prefs.put("NorverioFont_" + component, fd.getFontName());
            prefs.put("NorverioFontStyle_" + component, String.valueOf(fd.getFontStyle()));
            prefs.put("NorverioFontSize_" + component, String.valueOf(fd.getFontSize()));
        }
        // The windows are redrawn even when no font differed.
        osveziProzore();
    }

    /** Redraws the open windows in the new fonts; a window that fails to (e.g. text being written to it meanwhile) is logged. */
    public static void osveziProzore() {
        // Besides the frames, only windows owned directly by a frame are visited.
        for (Frame f : Frame.getFrames()) {
            osvezi(f);
            for (java.awt.Window w : f.getOwnedWindows()) {
                osvezi(w);
            }
        }
    }

    private static void osvezi(java.awt.Window w) {
        // Frames that were disposed are still returned by getFrames(). They are skipped.
        if (w.isDisplayable()) {
            try {
                SwingUtilities.updateComponentTreeUI(w);
            } catch (RuntimeException ex) {
                AL.logException(ex, false);
            }
        }
    }

    // ------------------------------------------------------------------------------ colour

    /** The chooser on top; "..." opens its colour frame in the desktop below. */
    private static JPanel bojaPanel() {
        JDesktopPane desktop = new JDesktopPane();
        BojaChooser chooser = new BojaChooser();
        chooser.setPanel(desktop);
        JPanel red = new JPanel(new FlowLayout(FlowLayout.LEFT));
        red.add(new JLabel("Boja radne površine "));
        red.add(chooser);
        JPanel p = new JPanel(new BorderLayout());
        p.add(red, BorderLayout.NORTH);
        p.add(desktop, BorderLayout.CENTER);
        return p;
    }

    /** NorverioColorChooser that shows the kept colour and applies the one chosen with OK. */
    private static class BojaChooser extends NorverioColorChooser {

        BojaChooser() {
            // This is null when the colour has not been set, and the chooser then keeps its own
            // start colour.
            Color c = UIManager.getColor(DESKTOP_BOJA);
            if (c != null) {
                prikazi(c);
            }
            // OK applies the chosen colour; cancel leaves it as it was
            norverioOKbutton1.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // The colour is read when the button is released, as it stands in the chooser
                    // at that moment.
                    primeniBoju(jColorChooser1.getColor());
                }
            });
        }

        private void prikazi(Color c) {
            bojaColorL.setBackground(c);
            bojaVred.setText("[" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "]");
            jColorChooser1.setColor(c);
        }
    }

    static void primeniBoju(Color c) {
        // As a ColorUIResource, the colour is taken up by desktop panes when osveziProzore
        // reinstalls their UI.
        UIManager.put(DESKTOP_BOJA, new ColorUIResource(c));
        XMLLocalPreferences prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
        // Alpha is not kept: for example, a colour of 40, 80, 120 is stored as "40,80,120".
        prefs.put(DESKTOP_BOJA, c.getRed() + "," + c.getGreen() + "," + c.getBlue());
        osveziProzore();
    }

    // ------------------------------------------------------------------------- file manager

    /** FM over the last folder it was confirmed in; the chosen files appear in the list below it. */
    private static JPanel fmPanel(Runnable zatvori) {
        FM fm = new FM(null, "NorverioFajlovi");
        // The first history name is the folder last confirmed in. With no history, FM starts with
        // null.
        String[] istorija = new org.norverio.library.NorverioHistoryForComboBox("NorverioFajlovi").getNames();
        fm.run(istorija != null && istorija.length > 0 ? istorija[0] : null);
        DefaultListModel<String> izabrani = new DefaultListModel<String>();
        JList<String> lista = new JList<String>(izabrani);
        lista.setName("izabraniFajlovi");
        fm.getFrame().addPropertyChangeListener(e -> {
            if (FM.PROP_OK.equals(e.getPropertyName())) {
                // Each OK replaces the list, so it only shows the files of the latest
                // confirmation.
                izabrani.clear();
                @SuppressWarnings("unchecked")
                List<File> files = (List<File>) e.getNewValue();
                for (File f : files) {
                    izabrani.addElement(f.getAbsolutePath());
                }
            } else if (FM.PROP_PREKID.equals(e.getPropertyName())) {
                zatvori.run();
            }
        });
        JPanel dole = new JPanel(new BorderLayout());
        dole.add(new JLabel("Izabrani fajlovi"), BorderLayout.NORTH);
        dole.add(new JScrollPane(lista), BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fm.getFrame(), dole);
        // FM gets 85% of any extra height when the split is resized.
        split.setResizeWeight(0.85);
        JPanel p = new JPanel(new BorderLayout());
        p.add(split, BorderLayout.CENTER);
        return p;
    }

    // --------------------------------------------------------------------------- multimedia

    /** The firm's active grupa row. */
    private static GrupaTable grupa(Connection conn, NorverioGroupInfo grp) throws Exception {
        GrupaTable gt = new GrupaTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
        try (ResultSet rs = AL.executePreparedQuery(conn, "select * from " + NorverioConstants.NORVERIO_ONLY_SCHEMA
                + ".grupa where aktivan and vazeci and podfirma=?", new Object[] {(int) grp.getPodfirma()})) {
            if (!rs.next()) {
                throw new Exception("Nema grupe " + grp.getPodfirma());
            }
            gt.rsToData(rs);
        } finally {
            // The rollback runs whether or not a row was found, so this read leaves no open
            // transaction on the connection.
            conn.rollback();
        }
        return gt;
    }

    /** Writes the pictures, sounds and videos (v: slike, zvuk, video) as a new version of the firm's row. */
    private static void sacuvajMultimediju(NorverioTaskData td, NorverioGroupInfo grp, NorverioMultimedia mm, Vector<String> v) {
        Connection conn = td.getConn();
        try {
            // The row is read again right before writing, and insertData adds it as a new row
            // rather than changing the one read.
            GrupaTable gt = grupa(conn, grp);
            gt.data.slike = v.get(0);
            gt.data.zvuk = v.get(1);
            gt.data.video = v.get(2);
            gt.insertData();
            conn.commit();
            // mm is given the new lists only after the commit, so after a failure it still holds
            // the stored ones.
            mm.setGSlike(v.get(0));
            mm.setGZvuk(v.get(1));
            mm.setGVideo(v.get(2));
        } catch (Exception ex) {
            try {
                conn.rollback();
            } catch (Exception e) {
                // the failure below is what counts
            }
            AL.logException(ex, false);
            // getMessage() may be null. String.valueOf then shows "null" rather than failing.
            javax.swing.JOptionPane.showMessageDialog(mm, String.valueOf(ex.getMessage()), MULTIMEDIJA,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
}
