/*
 * Builds a Swing panel for choosing files or folders. The panel shows a lazily loaded folder tree,
 * a list of the current folder, a preview and a status bar. Every way of moving to a folder (tree
 * click, typed path, Up, filter change, run) goes through otvori, which reloads the list model and
 * then syncs the path field and tree under the uskladjivanje flag. Selection changes go through
 * izborPromenjen to update the status bar and preview. Confirming through ok() filters the
 * selection by the current filter's options, stores the folder in the caption's history, then
 * fires the result on the panel.
 */
package org.norverio.library.fm.fm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.fm.prefs.GeneralPreferences;
import org.norverio.library.fm.prefs.GeneralPreferencesPane;
import org.norverio.library.fm.prefs.IIOPreferences;
import org.norverio.library.fm.prefs.IIOPreferencesPane;
import org.norverio.library.fm.shell.io.DirectoryFilter;
import org.norverio.library.fm.shell.io.FileOnlyFilter;
import org.norverio.library.fm.shell.shelllistview.DetailModifiedCellRenderer;
import org.norverio.library.fm.shell.shelllistview.DetailSizeCellRenderer;
import org.norverio.library.fm.shell.shelllistview.ShellListViewModel;
import org.norverio.library.fm.shell.util.ShellUtilities;
import org.norverio.library.fm.statusbar.StatusBar;
import org.norverio.library.fm.statusbar.StatusBarItem;

/**
 * File manager panel for choosing files: folders tree, file list of the current folder filtered by
 * the chosen FMFilterDataItem, preview of the selected file (image or text) and a status bar.
 * <p>
 * The panel from getFrame() fires property "NorverioFMOK" with the chosen files (List&lt;File&gt;,
 * never empty) when the user confirms, and "NorverioFMPrekid" when the user cancels. Which entries
 * count as chosen follows the filter's options: FILES_ONLY only files, DIRECTORIES_ONLY only
 * folders (the current folder when none is selected), FILES_AND_DIRECTORIES both.
 * <p>
 * The caption is the key of the folder history (NorverioHistoryForComboBox): on OK the current
 * folder becomes its first entry, which the callers pass back to run() the next time.
 */
public class FM {

    /**
     * Listeners on getFrame() receive these names; the OK event carries the chosen List<File> as
     * its new value.
     */
    public static final String PROP_OK = "NorverioFMOK";
    public static final String PROP_PREKID = "NorverioFMPrekid";

    /** Most folders kept in the history. */
    static final int MAX_ISTORIJA = 20;
    /** Preview size limit, pixels. */
    static final int PREGLED_SIRINA = 280;
    static final int PREGLED_VISINA = 240;
    /** How much of a text file the preview shows. */
    static final int PREGLED_TEKST_BAJTOVA = 4096;

    /**
     * Key under which NorverioHistoryForComboBox stores this chooser's folder history, both when
     * the combo is filled and when zapamtiFolder writes to it.
     */
    private final String caption;
    private final FileSystemView fsv = FileSystemView.getFileSystemView();

    final FMPanel frame = new FMPanel();
    final BrowserWindowForm form = new BrowserWindowForm();
    final ShellListViewModel model = new ShellListViewModel(fsv);
    final JTable fileTable = new JTable(model);
    final DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode();
    final DefaultTreeModel treeModel = new DefaultTreeModel(treeRoot);
    final JTree folderTree = new JTree(treeModel);
    final JComboBox<String> putanjaCombo = new JComboBox<String>();
    final JComboBox<FMFilterDataItem> filterCombo = new JComboBox<FMFilterDataItem>();
    final JButton goreButton = new JButton("Gore");
    final JButton podesavanjaButton = new JButton("Podešavanja");
    final JButton okButton = new JButton("OK");
    final JButton prekidButton = new JButton("Prekid");
    final StatusBarItem brojStavki = new StatusBarItem("", 120, SwingConstants.LEFT);
    final StatusBarItem izabrano = new StatusBarItem("", 250, SwingConstants.LEFT);
    /**
     * The preview panel is a region of the generated form, so prikaziPregled replaces its children
     * instead of adding a new component.
     */
    final JPanel pregled = form.donjiPane1;

    /**
     * Folder shown in the list; it stays null until the first otvori, and Up, a filter change and
     * ok() do nothing with it until then.
     */
    private File tekuciDir;
    /** Set while the program itself moves the tree selection, so the tree does not reopen the folder. */
    private boolean uskladjivanje = false;

    public FM(List<FMFilterDataItem> filters, String caption) {
        this.caption = caption;
        // A null or empty list falls back to the default filters. Only enabled entries reach the
        // combo, so if none is enabled tekuciFilter() returns null and izabraniFajlovi treats that
        // as FILES_AND_DIRECTORIES.
        List<FMFilterDataItem> lista = (filters == null || filters.isEmpty()) ? FMFilterDataItem.defaultFDI : filters;
        for (FMFilterDataItem fd : lista) {
            if (fd.getEnabled()) {
                filterCombo.addItem(fd);
            }
        }
        initComponents();
    }

    /**
     * Opens the folder path (a file's path opens its folder with the file selected). A null,
     * empty or missing path opens the user's home folder.
     */
    public void run(String path) {
        // The path is trimmed and made absolute, so getParentFile below is non-null for any
        // existing non-folder; a missing path falls back to user.home.
        File f = (path == null || path.trim().isEmpty()) ? null : new File(path.trim()).getAbsoluteFile();
        if (f == null || !f.exists()) {
            f = new File(System.getProperty("user.home"));
        }
        if (f.isDirectory()) {
            otvori(f);
        } else {
            otvori(f.getParentFile());
            // The row is -1 when the current filter hides the file, and then nothing is selected.
            int row = model.indexOf(f);
            if (row >= 0) {
                fileTable.getSelectionModel().setSelectionInterval(row, row);
            }
        }
    }

    /** The file manager panel; listen on it for "NorverioFMOK" / "NorverioFMPrekid". */
    public JPanel getFrame() {
        return frame;
    }

    /** The panel handed out; it fires the OK / cancel property changes. */
    static class FMPanel extends JPanel {
        /**
         * Widens access to JPanel's protected firePropertyChange so FM can raise its events on the
         * handed-out panel.
         */
        void fire(String name, Object oldValue, Object newValue) {
            firePropertyChange(name, oldValue, newValue);
        }
    }

    private void initComponents() {
        // toolbar: folder line and filter/command line
        JPanel red1 = new JPanel(new BorderLayout(5, 0));
        red1.add(goreButton, BorderLayout.WEST);
        putanjaCombo.setEditable(true);
        // Earlier folders from the caption's history fill the editable combo; blank slots are
        // skipped.
        String[] istorija = new NorverioHistoryForComboBox(caption).getNames();
        for (String s : istorija) {
            if (s != null && !s.isEmpty()) {
                putanjaCombo.addItem(s);
            }
        }
        red1.add(putanjaCombo, BorderLayout.CENTER);

        JPanel red2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        red2.add(new JLabel("Filter"));
        // The combo renders each filter by its getComboText instead of its toString.
        filterCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof FMFilterDataItem) {
                    setText(((FMFilterDataItem) value).getComboText());
                }
                return this;
            }
        });
        red2.add(filterCombo);
        red2.add(podesavanjaButton);
        red2.add(okButton);
        red2.add(prekidButton);

        form.toolbar.setLayout(new BorderLayout());
        form.toolbar.add(red1, BorderLayout.NORTH);
        form.toolbar.add(red2, BorderLayout.SOUTH);

        // folders
        for (File root : File.listRoots()) {
            treeRoot.add(new FolderNode(root));
        }
        folderTree.setRootVisible(false);
        folderTree.setShowsRootHandles(true);
        // Single selection keeps getLastSelectedPathComponent the one folder to open.
        folderTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        folderTree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                if (value instanceof FolderNode) {
                    File f = ((FolderNode) value).dir;
                    // Roots have no parent, so they show their raw path (such as "/" or "C:\");
                    // other folders use the system display name.
                    String ime = f.getParentFile() == null ? f.getPath() : fsv.getSystemDisplayName(f);
                    setText(ime);
                    setIcon(fsv.getSystemIcon(f));
                }
                return this;
            }
        });
        // Opening a folder moves the tree selection itself, and this listener would then reopen
        // the same folder; the uskladjivanje check stops that.
        folderTree.addTreeSelectionListener(e -> {
            if (uskladjivanje) {
                return;
            }
            Object o = folderTree.getLastSelectedPathComponent();
            if (o instanceof FolderNode) {
                otvori(((FolderNode) o).dir);
            }
        });
        form.gornjiSP.setViewportView(folderTree);

        // files
        fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fileTable.setShowGrid(false);
        // No row sorter, so view rows equal model rows and model.getFile(row) on
        // fileTable.getSelectedRows() is correct; a sorter would break that mapping.
        fileTable.setAutoCreateRowSorter(false);
        fileTable.getColumnModel().getColumn(ShellListViewModel.COL_NAME).setPreferredWidth(300);
        fileTable.getColumnModel().getColumn(ShellListViewModel.COL_NAME).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                File f = (File) value;
                setText(f == null ? "" : fsv.getSystemDisplayName(f));
                setIcon(f == null ? null : fsv.getSystemIcon(f));
            }
        });
        fileTable.getColumnModel().getColumn(ShellListViewModel.COL_SIZE).setCellRenderer(new DetailSizeCellRenderer() {
            @Override
            public void setValue(Object obj) {
                // folders have no size
                if (obj == null) {
                    setText("");
                } else {
                    super.setValue(obj);
                }
            }
        });
        fileTable.getColumnModel().getColumn(ShellListViewModel.COL_MODIFIED).setCellRenderer(new DetailModifiedCellRenderer());
        fileTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                izborPromenjen();
            }
        });
        fileTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The row check keeps a double-click on the empty area below the last row from
                // confirming.
                if (e.getClickCount() == 2 && fileTable.rowAtPoint(e.getPoint()) >= 0) {
                    ok();
                }
            }
        });
        // Entered in the table's ancestor input map under the same key, this replaces JTable's
        // default Enter action of moving to the next row, so Enter confirms the selection.
        fileTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "fmOK");
        fileTable.getActionMap().put("fmOK", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        form.desniSP.setViewportView(fileTable);

        // preview
        pregled.setLayout(new BorderLayout());

        // actions
        goreButton.addActionListener(e -> {
            // getParentDirectory is null at a file-system root, so Up does nothing there.
            if (tekuciDir != null && fsv.getParentDirectory(tekuciDir) != null) {
                otvori(fsv.getParentDirectory(tekuciDir));
            }
        });
        putanjaCombo.addActionListener(e -> {
            if (uskladjivanje) {
                return;
            }
            // Reads the editor text, not the selected item, so a typed path counts. An existing
            // folder or file is opened through run, a missing path beeps, and blank text is
            // ignored.
            Object o = putanjaCombo.getEditor().getItem();
            if (o != null && !o.toString().trim().isEmpty()) {
                File f = new File(o.toString().trim());
                if (f.exists()) {
                    run(f.getPath());
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        // A new filter changes what listFilter accepts, so the current folder is reloaded with it.
        filterCombo.addActionListener(e -> {
            if (tekuciDir != null) {
                otvori(tekuciDir);
            }
        });
        podesavanjaButton.addActionListener(e -> podesavanja());
        okButton.addActionListener(e -> ok());
        // Old and new values differ, so the property change is always delivered.
        prekidButton.addActionListener(e -> frame.fire(PROP_PREKID, Boolean.FALSE, Boolean.TRUE));

        StatusBar statusBar = new StatusBar();
        statusBar.addItem(brojStavki);
        statusBar.addItem(izabrano);

        frame.setLayout(new BorderLayout());
        frame.add(form, BorderLayout.CENTER);
        frame.add(statusBar, BorderLayout.SOUTH);
    }

    FMFilterDataItem tekuciFilter() {
        return (FMFilterDataItem) filterCombo.getSelectedItem();
    }

    /**
     * What the list shows under the current filter: folders always (to move through them), files
     * unless the filter takes folders only, and then only files passing FileOnlyFilter.
     */
    private FileFilter listFilter() {
        // The filter is read once per reload; later combo changes only apply at the next otvori.
        final FMFilterDataItem fd = tekuciFilter();
        final FileOnlyFilter fileFilter = new FileOnlyFilter(fsv, fd);
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Folders always pass, so the user can still move through them even under a
                // files-only filter.
                if (fsv.isTraversable(f)) {
                    return true;
                }
                if (fd != null && fd.getOptions() == FMFilterDataItem.DIRECTORIES_ONLY) {
                    return false;
                }
                return fileFilter.accept(f);
            }

            @Override
            public String getDescription() {
                return fd == null ? "" : fd.getComboText();
            }
        };
    }

    /** Shows dir in the list, the path field and the tree. */
    void otvori(File dir) {
        if (dir == null) {
            return;
        }
        tekuciDir = dir;
        // The model is reloaded before the tree and path field are synced, and izborPromenjen runs
        // last so the status bar counts the new rows.
        model.setDirectory(dir, listFilter());
        // The flag is cleared in finally, so an exception while syncing cannot leave both
        // listeners switched off.
        uskladjivanje = true;
        try {
            putanjaCombo.getEditor().setItem(dir.getPath());
            izaberiUStablu(dir);
        } finally {
            uskladjivanje = false;
        }
        izborPromenjen();
    }

    private void izaberiUStablu(File dir) {
        List<File> lanac = new ArrayList<File>();
        // Builds the chain from root down. For example, /home/user/docs gives [/, /home,
        // /home/user, /home/user/docs].
        for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) {
            lanac.add(0, f);
        }
        DefaultMutableTreeNode node = treeRoot;
        List<Object> put = new ArrayList<Object>();
        put.add(treeRoot);
        for (File f : lanac) {
            FolderNode nadjen = null;
            // getChildCount in the loop condition makes each FolderNode list its subfolders before
            // getChildAt is used. The cast holds because only FolderNodes are ever added under the
            // root.
            for (int i = 0; i < node.getChildCount(); i++) {
                FolderNode n = (FolderNode) node.getChildAt(i);
                if (n.dir.equals(f)) {
                    nadjen = n;
                    break;
                }
            }
            if (nadjen == null) {
                break; // e.g. a hidden folder: the deepest listed one stays selected
            }
            node = nadjen;
            put.add(nadjen);
        }
        // If not even the root of the chain is in the tree, the path holds only the hidden root
        // and the selection is left as it was.
        if (put.size() > 1) {
            TreePath tp = new TreePath(put.toArray());
            folderTree.setSelectionPath(tp);
            folderTree.scrollPathToVisible(tp);
        }
    }

    /** The selected entries that the current filter's options let the user choose. */
    List<File> izabraniFajlovi() {
        FMFilterDataItem fd = tekuciFilter();
        int opcije = fd == null ? FMFilterDataItem.FILES_AND_DIRECTORIES : fd.getOptions();
        List<File> lista = new ArrayList<File>();
        for (int row : fileTable.getSelectedRows()) {
            File f = model.getFile(row);
            boolean folder = fsv.isTraversable(f);
            // FILES_ONLY keeps only files and DIRECTORIES_ONLY keeps only folders; any other
            // option value keeps both.
            if ((opcije == FMFilterDataItem.FILES_ONLY && !folder)
                    || (opcije == FMFilterDataItem.DIRECTORIES_ONLY && folder)
                    || (opcije != FMFilterDataItem.FILES_ONLY && opcije != FMFilterDataItem.DIRECTORIES_ONLY)) {
                lista.add(f);
            }
        }
        // Under a folders-only filter with no folder selected, the folder being shown is the
        // answer, so OK can choose the current folder.
        if (lista.isEmpty() && opcije == FMFilterDataItem.DIRECTORIES_ONLY && tekuciDir != null) {
            lista.add(tekuciDir);
        }
        return lista;
    }

    /**
     * Confirms the choice. When nothing choosable is selected but exactly one folder is, that
     * folder is opened instead; otherwise a beep.
     */
    void ok() {
        List<File> lista = izabraniFajlovi();
        if (lista.isEmpty()) {
            int[] rows = fileTable.getSelectedRows();
            // One selected folder under a files-only filter is opened rather than refused, so
            // double-click or Enter moves into folders.
            if (rows.length == 1 && fsv.isTraversable(model.getFile(rows[0]))) {
                otvori(model.getFile(rows[0]));
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
            return;
        }
        // The history is written before the event fires, so a listener that closes the chooser or
        // reopens it already sees the new first entry.
        zapamtiFolder();
        // A null old value makes the property change fire whatever the list holds.
        frame.fire(PROP_OK, null, lista);
    }

    /** Puts the current folder first in the caption's history. */
    private void zapamtiFolder() {
        if (tekuciDir == null) {
            return;
        }
        NorverioHistoryForComboBox istorija = new NorverioHistoryForComboBox(caption);
        String dir = tekuciDir.getAbsolutePath();
        List<String> nova = new ArrayList<String>();
        nova.add(dir);
        for (String s : istorija.getNames()) {
            // The current folder comes first and any older copy of it is dropped. For example, 20
            // stored entries including the current folder give the folder plus the 19 others; 20
            // different entries give the folder plus the first 19.
            if (s != null && !s.isEmpty() && !s.equals(dir) && nova.size() < MAX_ISTORIJA) {
                nova.add(s);
            }
        }
        istorija.setNames(nova.toArray(new String[0]));
    }

    private void izborPromenjen() {
        brojStavki.setText("Stavki: " + model.getRowCount());
        int[] rows = fileTable.getSelectedRows();
        long ukupno = 0;
        for (int row : rows) {
            File f = model.getFile(row);
            // Folder lengths are not summed, so the total covers only the selected files.
            if (!fsv.isTraversable(f)) {
                ukupno += f.length();
            }
        }
        izabrano.setText(rows.length == 0 ? "" : "Izabrano: " + rows.length + " (" + ShellUtilities.sizeToString(ukupno) + ")");
        // The preview shows only for exactly one selected row; zero or several rows clear it.
        prikaziPregled(rows.length == 1 ? model.getFile(rows[0]) : null);
    }

    // <editor-fold defaultstate="collapsed" desc=" Preview ">
    private void prikaziPregled(File f) {
        // Old content is removed first, so a folder, a multiple selection or a failed read leaves
        // the preview empty or showing only the error text.
        pregled.removeAll();
        if (f != null && f.isFile()) {
            JComponent c = null;
            try {
                // An image is tried first. Only when no reader matches, or it returns no image, is
                // the file shown as text; a file that is neither leaves the preview empty.
                Image img = slika(f);
                if (img != null) {
                    c = new JLabel(new ImageIcon(img));
                } else {
                    String tekst = tekst(f);
                    if (tekst != null) {
                        JTextArea ta = new JTextArea(tekst);
                        ta.setEditable(false);
                        ta.setCaretPosition(0);
                        c = new JScrollPane(ta);
                    }
                }
            } catch (IOException | RuntimeException ex) {
                // Read and decode errors show as a message in the preview instead of propagating
                // to the Swing listener.
                c = new JLabel(ex.getMessage() == null ? ex.toString() : ex.getMessage());
            }
            if (c != null) {
                pregled.add(c, BorderLayout.CENTER);
            }
        }
        // The children changed after layout, so revalidate and repaint are needed for the new
        // content to appear.
        pregled.revalidate();
        pregled.repaint();
    }

    /** Scaled image of f through the preferred reader of its format; null when f is no image. */
    private Image slika(File f) throws IOException {
        String ime = f.getName();
        int tacka = ime.lastIndexOf('.');
        if (tacka < 0) {
            return null;
        }
        // The reader is chosen by the lower-cased extension from the image preferences, so
        // photo.JPG and photo.jpg use the same reader.
        ImageReaderSpi spi = IIOPreferences.getInstance().getImageReaderWriterPreferences()
                .getPreferredImageReaderSpi().get(ime.substring(tacka + 1).toLowerCase());
        if (spi == null) {
            return null;
        }
        GeneralPreferences gp = GeneralPreferences.getInstance();
        File kes = null;
        if (gp.getBoolean("use_cache")) {
            kes = new File(gp.getString("cache_directory"),
                    Integer.toHexString((f.getAbsolutePath() + "|" + f.lastModified()).hashCode()) + ".png");
            if (kes.isFile()) {
                BufferedImage b = ImageIO.read(kes);
                if (b != null) {
                    return b;
                }
            }
        }
        BufferedImage img;
        ImageReader reader = spi.createReaderInstance();
        try (ImageInputStream iis = ImageIO.createImageInputStream(f)) {
            reader.setInput(iis);
            // Only the first image of a multi-image file is read; dispose in finally frees the
            // reader even when reading fails.
            img = reader.read(0);
        } finally {
            reader.dispose();
        }
        if (img == null) {
            return null;
        }
        // k never goes above 1, so small images are not enlarged. For example, 1000x500 gives
        // min(0.28, 0.48) = 0.28, which becomes 280x140.
        double k = Math.min(1.0, Math.min((double) PREGLED_SIRINA / img.getWidth(), (double) PREGLED_VISINA / img.getHeight()));
        // The minimum of 1 keeps very thin images valid. For example, 10000x1 scales to 280x0.028,
        // which becomes 280x1, since a zero-size BufferedImage would throw.
        int w = Math.max(1, (int) (img.getWidth() * k));
        int h = Math.max(1, (int) (img.getHeight() * k));
        BufferedImage mala = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = mala.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        if (kes != null) {
            // The cache folder is created on first use; the scaled PNG, not the original, is what
            // later previews read.
            kes.getParentFile().mkdirs();
            ImageIO.write(mala, "png", kes);
        }
        return mala;
    }

    /** The start of f as text; null when it holds NUL bytes (not text). */
    private static String tekst(File f) throws IOException {
        byte[] buf = new byte[PREGLED_TEKST_BAJTOVA];
        int n = 0;
        try (InputStream in = new FileInputStream(f)) {
            int r;
            // read may return fewer bytes than asked, so the loop fills the buffer until 4096
            // bytes or end of file; read returns -1 at the end.
            while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
                n += r;
            }
        }
        for (int i = 0; i < n; i++) {
            if (buf[i] == 0) {
                return null;
            }
        }
        // Only the bytes read are decoded, with the platform charset; a multi-byte character cut
        // at the 4096-byte limit may decode as a replacement character.
        return new String(Arrays.copyOf(buf, n), Charset.defaultCharset());
    }
    // </editor-fold>

    /** Options dialog: general options and image readers. */
    private void podesavanja() {
        GeneralPreferencesPane opste = new GeneralPreferencesPane();
        IIOPreferencesPane slike = new IIOPreferencesPane();
        // Both panes are filled from the stored preferences before showing; Cancel leaves the
        // stored values untouched.
        opste.loadPrefs();
        slike.loadPrefs();
        JTabbedPane tabovi = new JTabbedPane();
        tabovi.addTab("Opšte", opste);
        tabovi.addTab("Slike", slike);
        int r = JOptionPane.showConfirmDialog(frame, tabovi, "Podešavanja", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (r == JOptionPane.OK_OPTION) {
            opste.savePrefs();
            slike.savePrefs();
            // The image reader or cache settings may have changed, so the preview of a single
            // selected row is rebuilt.
            prikaziPregled(fileTable.getSelectedRowCount() == 1 ? model.getFile(fileTable.getSelectedRow()) : null);
        }
    }

    /** A folder of the tree; its subfolders are listed the first time they are asked for. */
    private class FolderNode extends DefaultMutableTreeNode {
        final File dir;
        private boolean ucitano = false;

        FolderNode(File dir) {
            super(dir);
            this.dir = dir;
        }

        @Override
        public boolean isLeaf() {
            // Every folder reports itself as non-leaf, so it gets an expand handle without listing
            // its contents; an empty folder just expands to nothing.
            return false;
        }

        @Override
        public int getChildCount() {
            if (!ucitano) {
                // The flag is set before listing, so the folder is read once. Later changes on
                // disk are not picked up, and a failed listing is not retried.
                ucitano = true;
                DirectoryFilter df = new DirectoryFilter(fsv);
                // The true argument asks FileSystemView to hide hidden files, so such folders are
                // absent and izaberiUStablu stops at their parent.
                File[] deca = fsv.getFiles(dir, true);
                Arrays.sort(deca, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
                for (File d : deca) {
                    if (df.accept(d)) {
                        add(new FolderNode(d));
                    }
                }
            }
            return super.getChildCount();
        }
    }
}
