/*
 * Drives a combo box whose drop-down is a three-level tree table of article classifications,
 * articles and their packagings, filled from the database on demand. The constructor loads the
 * classification level on a SwingWorker and gives each classification node one placeholder child
 * so that it can be expanded. MyTreeWillExpandListener later swaps that placeholder for rows
 * queried by loadArtikal or loadPakovanje. Those loaders pass their rows back through the shared
 * fields v, ndx and nodep, and when waitFor is set the calling thread blocks on a lock until the
 * worker finishes. A selection by packaging code is recorded first and applied in cbRealized once
 * the combo reports it is realized, by walking and loading the path in setSelectedItemSifraLocal.
 */
package org.norverio.library.combos;

import java.awt.Component;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.NorverioJXTreeTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.Artikli_pakovanjaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTree;

/**
 * Wraps an existing NorverioComboBoxTreeTable rather than extending it; every node is a
 * TreeNodeKlasifikacijaArtikalPakovanje, and an expanding node's level field decides which loader
 * runs.
 */
public class NorverioKlasifikacijaArtikalPakovanjeCombo {

    // Levels of TreeNodeKlasifikacijaArtikalPakovanje
    public static final int LEVEL_KLASIFIKACIJA = 0;
    /**
     * Level that loadArtikal stores on article nodes; expanding a node at this level loads its
     * packagings.
     */
    public static final int LEVEL_ARTIKAL = 1;
    /**
     * Level of packaging leaves, set by loadPakovanje; getSelectedItemSifra and
     * getSelectedItemIDAll return data only for nodes at this level.
     */
    public static final int LEVEL_PAKOVANJE = 2;

    // Outer combo
    NorverioComboBoxTreeTable klasifikacijaArtikalPakovanjeComboBox;

    // Tree table model
    TableModelKlasifikacijaArtikalPakovanje modelTreeTable;

    // Connection necessary for loading levels
    Connection conn;
    /**
     * When non-null it replaces the whole classification query, so it must return the SIFRA, NAZIV
     * and ID columns that the constructor's loop reads.
     */
    String sql; // specific user sql

    // Wait to load combo
    boolean waitFor;
    /**
     * Monitor for the constructor handshake: the worker sets topLoaded and notifies under it, and
     * the constructor waits in a loop while topLoaded is false, which also covers spurious
     * wakeups.
     */
    Object obj = new Object();
    boolean topLoaded = false;

    // Nodes
    TreeNodeKlasifikacijaArtikalPakovanje top; // root
    /**
     * Written on the loaders' worker threads once per row; it is only scratch space and ends up
     * holding the last node built.
     */
    TreeNodeKlasifikacijaArtikalPakovanje nodep; // parent, temp node

    // Tree Table
    NorverioJXTreeTable vTreeTable;
    /**
     * Set only in cbRealized and null until then; the expand listener and the selection code both
     * use it.
     */
    JXTree vTree;

    // Ndx used when inserting nodes
    int ndx;

    // Storage for loaded groups
    Vector<TreeNodeKlasifikacijaArtikalPakovanje> v;

    // PakovanjaTable
    Artikli_pakovanjaTable pakovanjaTable;

    // Selektuj sve ili samo proizvode i resestvirane
    boolean sve;

    /**
     * Set by setSelectedItemSifra so that cbRealized replays the selection once the tree table is
     * ready.
     */
    boolean setSelectedRequested = false;
    /**
     * Packaging code to select; also overwritten by the combo's selected-row property event.
     */
    String selectSifraPakovanja = null;

    /**
     * Supplies the schema names that every query here formats into its table references.
     */
    NorverioTaskData td;
    
    /**
     * Convenience constructor that uses the built-in classification query, a blocking load and the
     * full classification list (sve true).
     */
    public NorverioKlasifikacijaArtikalPakovanjeCombo(NorverioTaskData td, NorverioComboBoxTreeTable klasifikacijaArtikalPakovanjeComboBox,
            Connection conn, TreeNodeKlasifikacijaArtikalPakovanje top) {
        this(td, klasifikacijaArtikalPakovanjeComboBox, conn, null, true, top, true);
    }

    /**
     * Same as above, but a caller-supplied classification query replaces the built-in one.
     */
    public NorverioKlasifikacijaArtikalPakovanjeCombo(NorverioTaskData td, NorverioComboBoxTreeTable klasifikacijaArtikalPakovanjeComboBox,
            Connection conn, String sql, TreeNodeKlasifikacijaArtikalPakovanje top) {
        this(td, klasifikacijaArtikalPakovanjeComboBox, conn, sql, true, top, true);
    }

    /**
     * Built-in query; sve false keeps only classifications that hold a G or R article with an
     * in-use packaging.
     */
    public NorverioKlasifikacijaArtikalPakovanjeCombo(NorverioTaskData td, NorverioComboBoxTreeTable klasifikacijaArtikalPakovanjeComboBox,
            Connection conn, TreeNodeKlasifikacijaArtikalPakovanje top, boolean sve) {
        this(td, klasifikacijaArtikalPakovanjeComboBox, conn, null, true, top, sve);
    }

    /**
     * Custom query plus the sve flag; because sql overrides both classification queries, sve then
     * affects only article loading.
     */
    public NorverioKlasifikacijaArtikalPakovanjeCombo(NorverioTaskData td, NorverioComboBoxTreeTable klasifikacijaArtikalPakovanjeComboBox,
            Connection conn, String sql, TreeNodeKlasifikacijaArtikalPakovanje top, boolean sve) {
        this(td, klasifikacijaArtikalPakovanjeComboBox, conn, sql, true, top, sve);
    }

    /**
     * Package-private; no other constructor lets waitFor be false, and when it is false this
     * constructor returns without waiting and the model is installed later on the event thread.
     */
    NorverioKlasifikacijaArtikalPakovanjeCombo(NorverioTaskData td, NorverioComboBoxTreeTable klasifikacijaArtikalPakovanjeComboBox,
            Connection conn, String sql, boolean waitFor, TreeNodeKlasifikacijaArtikalPakovanje top, boolean sve) {

        this.klasifikacijaArtikalPakovanjeComboBox = klasifikacijaArtikalPakovanjeComboBox;
        this.conn = conn;
        this.sql = sql;
        this.waitFor = waitFor;
        this.top = top;
        this.sve = sve;
        this.td = td;
        
        // Picks the classification query. A non-null sql wins. Otherwise sve selects all active,
        // valid classifications ordered by name, while !sve keeps only classifications owning an
        // active article whose code starts with G or R and that has an active, valid, in-use
        // packaging, with DISTINCT folding the join's duplicates.
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {

                // Load klasifikacija
                // SQL needed to load classification
                String sqlQuery =  sql != null ?      sql : 
                                   sve ?              String.format( "SELECT KLASIFIKACIJA.SIFRA, KLASIFIKACIJA.NAZIV, KLASIFIKACIJA.ID "
                                                                   + "FROM %s.KLASIFIKACIJA_ARTIKALA AS KLASIFIKACIJA "
                                                                   + "WHERE KLASIFIKACIJA.AKTIVAN "
                                                                   + "AND KLASIFIKACIJA.VAZECI "
                                                                   + "ORDER BY NAZIV", 
                                                                   td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA) ) : 
                                                      String.format( "SELECT DISTINCT KLASIFIKACIJA.SIFRA, KLASIFIKACIJA.NAZIV, KLASIFIKACIJA.ID "
                                                                   + "FROM %s.KLASIFIKACIJA_ARTIKALA AS KLASIFIKACIJA, "
                                                                   + "     %s.ARTIKLI AS ARTIKLI, "
                                                                   + "     %s.ARTIKLI_PAKOVANJA AS PAKOVANJA "
                                                                   + "WHERE ARTIKLI.KLAS = KLASIFIKACIJA.SIFRA "
                                                                   + "  AND ARTIKLI.SIFRA = PAKOVANJA.SIFRA "
                                                                   + "  AND KLASIFIKACIJA.AKTIVAN AND KLASIFIKACIJA.VAZECI "
                                                                   + "  AND ARTIKLI.AKTIVAN AND ARTIKLI.VAZECI "
                                                                   + "  AND PAKOVANJA.AKTIVAN AND PAKOVANJA.VAZECI AND PAKOVANJA.U_UPOTREBI "
                                                                   + "  AND SUBSTRING(ARTIKLI.SIFRA, 1, 1) IN ('G', 'R') "
                                                                   + "ORDER BY KLASIFIKACIJA.NAZIV", 

                                                                   td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA), 
                                                                   td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                                                                   td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA) ) ;
                
                // Result set and statement are closed in finally, result set first; a failure to
                // close is printed and ignored.
                Statement stmt = null;
                ResultSet rset = null;

                TreeNodeKlasifikacijaArtikalPakovanje node;
                TreeNodeKlasifikacijaArtikalPakovanje node1;

                try {
                    stmt = conn.createStatement();
                    // Asks the driver to fetch 100 rows per round trip; this is a hint and does
                    // not cap the number of classifications.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    while (rset.next()) {
                        String naziv = rset.getString("NAZIV");
                        String sifra = rset.getString("SIFRA");
                        node = new TreeNodeKlasifikacijaArtikalPakovanje(top);
                        // Display text is the code and name joined by " ∙ "; later code splits on
                        // that separator to recover the code, e.g. "K1 ∙ Drinks" yields "K1".
                        node.klasifikacija_artikal_pakovanje = sifra + " ∙ " + naziv;
                        node.idKlasifikacija = rset.getLong("ID");
                        top.add(node);
                        // Placeholder child with no text set: it makes the classification
                        // expandable, and the expand listener replaces it with article rows on
                        // first expansion.
                        node1 = new TreeNodeKlasifikacijaArtikalPakovanje(node);
                        node.add(node1);
                        node = null;
                    }
                } catch (Exception e) {
                    // A failed query is logged and swallowed, so the combo still gets a model
                    // holding whatever rows were read before the failure.
                    AL.logException(e, false);
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Built in finally so that the model exists even when loading failed.
                    modelTreeTable = new TableModelKlasifikacijaArtikalPakovanje(top);

                    // With waitFor the model is installed from the worker thread while the
                    // constructor blocks below; notify comes after vTreeTable is set, so the woken
                    // constructor sees a ready combo.
                    if (waitFor) {
                        klasifikacijaArtikalPakovanjeComboBox.setTreeTableModel(modelTreeTable);
                        klasifikacijaArtikalPakovanjeComboBox.setTxtSize(10);
                        vTreeTable = klasifikacijaArtikalPakovanjeComboBox.getTreeTable();
                        synchronized (obj) {
                            topLoaded = true;
                            obj.notify();
                        }
                    } else {
                        // Without waitFor the install is posted to the event thread instead, and
                        // nothing waits for it.
                        Runnable doInsert = new Runnable() {
                            @Override
                            public void run() {
                                klasifikacijaArtikalPakovanjeComboBox.setTreeTableModel(modelTreeTable);
                                klasifikacijaArtikalPakovanjeComboBox.setTxtSize(10);
                                vTreeTable = klasifikacijaArtikalPakovanjeComboBox.getTreeTable();
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }
                return "OK";
            }
        };
        worker.execute();

        // Blocks the constructing thread until the worker sets topLoaded; an interrupt ends the
        // wait early and is ignored, so the constructor may then return before the model is set.
        if (waitFor) {
            try {
                synchronized (obj) {
                    while (!topLoaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }

        // Klasifikacija combo realized event
        klasifikacijaArtikalPakovanjeComboBox.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // Two property events from the combo are handled: realization runs cbRealized, and
                // a selected-row change copies the new text into selectSifraPakovanja and the
                // combo's text field.
                String prop = e.getPropertyName();
                if ("NorverioComboBoxTreeTableRealized".equals(prop)) {
                    cbRealized();
                } else if ("NorverioComboBoxTreeTableSelectedRow".equals(prop)) {
                    String oldval = (String) e.getOldValue();
                    String newval = (String) e.getNewValue();
                    // Only a real change is applied: a null old value counts as a change, and an
                    // equal value is ignored.
                    if (oldval == null || !newval.equals(oldval)) {
                        selectSifraPakovanja = newval;
                        klasifikacijaArtikalPakovanjeComboBox.setSelectedTxt(newval);
                    }
                }
            }
        });
    }

    /**
     * Called on the realized event to prepare the popup tree table. It sets single selection and
     * column widths, attaches the expand listener that drives lazy loading, packs the enclosing
     * window, and replays any selection requested before realization.
     */
    void cbRealized() {
        // Realized
        klasifikacijaArtikalPakovanjeComboBox.setTxtSize(100);
        vTreeTable = klasifikacijaArtikalPakovanjeComboBox.getTreeTable();
        vTreeTable.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        vTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        vTree = vTreeTable.getJXTree();

        // Prints the new and old lead selection paths to standard output on every selection
        // change.
        vTreeTable.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                System.out.println("*********");
                System.out.println("new sel:" + e.getNewLeadSelectionPath());
                System.out.println("old sel:" + e.getOldLeadSelectionPath());
            }
        });

        // Lazy loading depends on this listener, because expansions reach loadArtikal and
        // loadPakovanje only through it.
        vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());

        // TreeTable Format

        TableCellRenderer vCellRenderer = new MytRenderer();

        for (int i = 0; i < vTreeTable.getColumnCount(); i++) {
            TableColumn vColumn = vTreeTable.getColumnModel().getColumn(i);
            // Column 0 keeps the tree renderer that draws the hierarchy; every other column is
            // centered by MytRenderer.
            if (i > 0 /*FOR NAME DONT SET RENDERER, USE ONE*/) {
                vColumn.setCellRenderer(vCellRenderer);
            }
            int w = 0;
            // Preferred widths are 400 for the tree column, 60 for column 1, 75 for columns 2 to
            // 8, 100 for column 9 and 10 for any further column.
            switch (i) {
                case 0:
                    w = 400;
                    break;
                case 1:
                    w = 60;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    w = 75;
                    break;
                case 9:
                    w = 100;
                    break;
                default:
                    w = 10;
                    break;
            }
            vColumn.setPreferredWidth(w);
        }
        // With ten columns the preferred widths add up to 400 + 60 + 7 × 75 + 100 = 1085 pixels;
        // with auto-resize off, doLayout and pack size the table and window to them.
        vTreeTable.doLayout();
        // getWindowAncestor returns null when the table has no window above it, so this step needs
        // the realized popup to sit inside a window.
        Window window = SwingUtilities.getWindowAncestor(vTreeTable);
        window.pack();
        vTreeTable.getJXTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // A selection requested through setSelectedItemSifra before realization is applied now
        // that vTree and vTreeTable are set.
        if (setSelectedRequested) {
            setSelectedItemSifraLocal(selectSifraPakovanja);
        }
    }

    /**
     * Centers cell contents; the base renderer first sets the text, colors and focus border.
     */
    class MytRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            setHorizontalAlignment(SwingConstants.CENTER);
            return this;
        }
    }

    /**
     * Replaces the placeholder child with real rows the first time a classification or article
     * node is expanded; nodes that are already expanded or already loaded are left alone.
     */
    class MyTreeWillExpandListener implements TreeWillExpandListener {

        @Override
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {

            TreePath tp = event.getPath();

            // An already-expanded path needs no loading.
            if (vTree.isExpanded(tp)) {
                return;
            }

            TreeNodeKlasifikacijaArtikalPakovanje node
                    = (TreeNodeKlasifikacijaArtikalPakovanje) tp.getLastPathComponent();
            
            int nc = node.getChildCount();
            // Several children mean real rows are present, because a placeholder is only ever
            // added as a node's sole child.
            if (nc > 1) {
                // Children already loaded
                return;
            }
            
            // Single child: check whether it is the empty placeholder
            TreeNodeKlasifikacijaArtikalPakovanje node1
                    = (TreeNodeKlasifikacijaArtikalPakovanje) node.getFirstChild();
            // A lone child with non-empty text is a single real row, e.g. a classification with
            // exactly one article.
            if (!node1.klasifikacija_artikal_pakovanje.equals("")) {
                // Real child loaded, return
                return;
            }


            // Remove the placeholder and load the children
            modelTreeTable.remove(node1, 0);

            // The placeholder was removed through the model so the view is notified; the node's
            // level now picks the loader, and a level without a case loads nothing.
            switch (node.level) {
                case LEVEL_KLASIFIKACIJA:
                    loadArtikal(node, event);
                    break;
                case LEVEL_ARTIKAL:
                    loadPakovanje(node, event);
                    break;
            }
        }

        /**
         * Collapsing never vetoes and never unloads children, so a re-expanded node keeps its
         * rows.
         */
        @Override
        public void treeWillCollapse(TreeExpansionEvent event)
                throws ExpandVetoException {
        }
    }

    /**
     * Loads the articles of a classification node. Each article row becomes a LEVEL_ARTIKAL node
     * with its own placeholder, collected in v on a worker and then inserted through the model by
     * the calling thread, which first waits for the worker when waitFor is set. An empty result
     * puts the placeholder back and throws ExpandVetoException, so the node stays collapsed but
     * can be expanded again.
     */
    void loadArtikal(final TreeNodeKlasifikacijaArtikalPakovanje node, TreeExpansionEvent event) throws ExpandVetoException {

        final Object objLoc = new Object();
        // One-element array so that the anonymous worker can set the flag the caller waits on.
        final boolean[] doneLoc = {false};
        final String[] klasifikacija = node.klasifikacija_artikal_pakovanje.split(" ∙ ");
        v = new Vector<>();
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                
                
                // In both modes articles must be active and valid, have a code starting with G or
                // R, and sit in an active, valid classification; !sve also requires an active,
                // valid, in-use packaging and uses DISTINCT because each packaging repeats the
                // article row.
                String sqlQuery =   sve ?              String.format( "SELECT ARTIKLI.NAZIV, ARTIKLI.SIFRA, ARTIKLI.ID "
                                                                   + "FROM %s.ARTIKLI as ARTIKLI "
                                                                   + "JOIN %s.KLASIFIKACIJA_ARTIKALA AS KLASIFIKACIJA "
                                                                   + "ON KLASIFIKACIJA.SIFRA = ARTIKLI.KLAS "
                                                                   + "WHERE ARTIKLI.AKTIVAN AND ARTIKLI.VAZECI "
                                                                   + "  AND KLASIFIKACIJA.AKTIVAN AND KLASIFIKACIJA.VAZECI "
                                                                   + "  AND SUBSTRING(ARTIKLI.SIFRA, 1, 1) IN ('G', 'R') "
                                                                   + "  AND KLASIFIKACIJA.SIFRA = ? "
                                                                   + "ORDER BY KLASIFIKACIJA.NAZIV", 

                                                                   td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                                                                   td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA)) :
                                                      String.format( "SELECT DISTINCT ARTIKLI.NAZIV, ARTIKLI.SIFRA, ARTIKLI.ID "
                                                                   + "FROM %s.ARTIKLI AS ARTIKLI "
                                                                   + "JOIN %s.KLASIFIKACIJA_ARTIKALA AS KLASIFIKACIJA "
                                                                   + "ON KLASIFIKACIJA.SIFRA = ARTIKLI.KLAS "
                                                                   + "JOIN %s.ARTIKLI_PAKOVANJA AS PAKOVANJA "
                                                                   + "ON PAKOVANJA.SIFRA = ARTIKLI.SIFRA "
                                                                   + "WHERE ARTIKLI.AKTIVAN and ARTIKLI.VAZECI "
                                                                   + "  AND KLASIFIKACIJA.AKTIVAN AND KLASIFIKACIJA.VAZECI "
                                                                   + "  AND PAKOVANJA.AKTIVAN AND PAKOVANJA.VAZECI AND PAKOVANJA.U_UPOTREBI "
                                                                   + "  AND SUBSTRING(ARTIKLI.SIFRA, 1, 1) IN ('G', 'R') " 
                                                                   + "  AND KLASIFIKACIJA.sifra=? "
                                                                   + "ORDER BY ARTIKLI.NAZIV", 

                                                                   td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                                                                   td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA), 
                                                                   td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA) ) ;

                PreparedStatement stmt = null;
                ResultSet rset = null; 
                

                
                // Reset on the worker; the caller's insert loop advances it, so after that loop it
                // equals the number of inserted articles.
                ndx = 0;
                try {

                    stmt = conn.prepareStatement(sqlQuery);
                    stmt.setFetchSize(100);
                    // klasifikacija[0] is the code part of the node text, e.g. "K1" from "K1 ∙
                    // Drinks".
                    stmt.setString(1, klasifikacija[0]);
                    rset = stmt.executeQuery();
                    while (rset.next()) {
                        String naziv = rset.getString("NAZIV");
                        String sifra = rset.getString("SIFRA");
                        // The parent is passed to the constructor, but the node is attached to the
                        // tree only later, by insertNodeInto on the calling thread.
                        nodep = new TreeNodeKlasifikacijaArtikalPakovanje(node);
                        nodep.klasifikacija_artikal_pakovanje = sifra + " ∙ " + naziv;
                        nodep.level = LEVEL_ARTIKAL;
                        nodep.idArtikal = rset.getLong("ID");
                        TreeNodeKlasifikacijaArtikalPakovanje node1 = new TreeNodeKlasifikacijaArtikalPakovanje(nodep);
                        nodep.add(node1);
                        v.add(nodep);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Notifying in finally means a failed query still releases the waiting caller;
                    // without waitFor nothing waits and the flag goes unused.
                    if (waitFor) {
                        synchronized (objLoc) {
                            doneLoc[0] = true;
                            objLoc.notify();
                        }
                    }
                }

                return "OK";
            }
        };
        worker.execute();

        if (waitFor) {
            try {
                synchronized (objLoc) {
                    while (!doneLoc[0]) {
                        objLoc.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }

        // Insert positions run 0, 1, 2 and so on: three articles leave ndx at 3, while an empty
        // result leaves it at 0.
        for (TreeNodeKlasifikacijaArtikalPakovanje x : v) {
            modelTreeTable.insertNodeInto(x, node, ndx++);
        }
        v = null;
        // No articles: a new placeholder keeps the node expandable and the veto cancels this
        // expansion; when setSelectedItemSifraLocal calls with a null event, the exception is
        // caught there.
        if (ndx == 0) {
            TreeNodeKlasifikacijaArtikalPakovanje node1 = new TreeNodeKlasifikacijaArtikalPakovanje(node);
            modelTreeTable.insertNodeInto(node1, node, 0);
            throw new ExpandVetoException(event);
        } else {
            // Expands explicitly so that the newly inserted rows show.
            TreePath tp = new TreePath(node.getPath());
            vTree.expandPath(tp);
        }

    }

    /**
     * Same pattern as loadArtikal one level down: it loads the packagings whose SIFRA equals the
     * article code at the start of the node text, each stored as a LEVEL_PAKOVANJE leaf carrying
     * its packaging data and id. Leaves get no placeholder, so they are never loaded further.
     */
    void loadPakovanje(final TreeNodeKlasifikacijaArtikalPakovanje node, TreeExpansionEvent event) throws ExpandVetoException {

        final Object objLoc = new Object();
        final boolean[] doneLoc = {false};
        final String[] parts = node.klasifikacija_artikal_pakovanje.split(" ∙ ");
        // A fresh Artikli_pakovanjaTable serves as a row decoder: rsToData fills its data object
        // from the current row, and the fields are copied into the node.
        pakovanjaTable = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
        v = new Vector<>();
        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {

                
                // Selects every column of active, valid, in-use packagings for this article code,
                // in descending SIFRA order.
                String sqlQuery = String.format( "SELECT * "
                                               + "FROM %s.ARTIKLI_PAKOVANJA AS PAKOVANJA " 
                                               + "WHERE PAKOVANJA.AKTIVAN AND PAKOVANJA.VAZECI AND PAKOVANJA.U_UPOTREBI "
                                               + "AND PAKOVANJA.SIFRA = ? "
                                               + "ORDER BY PAKOVANJA.SIFRA DESC",

                                               td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA) );

                PreparedStatement stmt = null;
                ResultSet rset = null;
                
                

                ndx = 0;
                try {
                    stmt = conn.prepareStatement(sqlQuery);
                    stmt.setFetchSize(100);
                    stmt.setString(1, parts[0]);
                    rset = stmt.executeQuery();
                    while (rset.next()) {
                        pakovanjaTable.rsToData(rset);
                        nodep = new TreeNodeKlasifikacijaArtikalPakovanje(node);
                        // Text is the code, EAN and name joined by " ∙ ";
                        // setSelectedItemSifraLocal compares only the part before the first
                        // separator.
                        nodep.klasifikacija_artikal_pakovanje = pakovanjaTable.data.sifra
                                + " ∙ " + pakovanjaTable.data.ean
                                + " ∙ " + pakovanjaTable.data.naziv;
                        nodep.tippak = pakovanjaTable.data.tippak;
                        nodep.ean = pakovanjaTable.data.ean;
                        nodep.naziv = pakovanjaTable.data.naziv;
                        nodep.jm = pakovanjaTable.data.jm;
                        // netojm, brutojm and komada are stored on the node as strings through
                        // toString.
                        nodep.netojm = pakovanjaTable.data.netojm.toString();
                        nodep.brutojm = pakovanjaTable.data.brutojm.toString();
                        nodep.sirina = pakovanjaTable.data.sirina;
                        nodep.visina = pakovanjaTable.data.visina;
                        nodep.duzina = pakovanjaTable.data.duzina;
                        nodep.komada = pakovanjaTable.data.komada.toString();
                        nodep.sifra_ambalaze = pakovanjaTable.data.sifra_ambalaze;
                        nodep.idPakovanje = pakovanjaTable.data.id;
                        nodep.level = LEVEL_PAKOVANJE;
                        v.add(nodep);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The decoder is dropped once the worker is done with it; each expansion
                    // builds a new one.
                    pakovanjaTable = null;
                    if (waitFor) {
                        synchronized (objLoc) {
                            doneLoc[0] = true;
                            objLoc.notify();
                        }
                    }
                }
                
                return "OK";
            }
        };
        worker.execute();

        if (waitFor) {
            try {
                synchronized (objLoc) {
                    while (!doneLoc[0]) {
                        objLoc.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }

        // Insertion mirrors loadArtikal, but when rows are found no explicit expandPath is done
        // here.
        for (TreeNodeKlasifikacijaArtikalPakovanje x : v) {
            modelTreeTable.insertNodeInto(x, node, ndx++);
        }
        v = null;
        if (ndx == 0) {
            TreeNodeKlasifikacijaArtikalPakovanje node1 = new TreeNodeKlasifikacijaArtikalPakovanje(node);
            // The replacement placeholder gets LEVEL_ARTIKAL before it is reinserted, and the veto
            // keeps the article collapsed.
            node1.level = LEVEL_ARTIKAL;
            modelTreeTable.insertNodeInto(node1, node, 0);
            throw new ExpandVetoException(event);
        } 

    }

    /**
     * Returns the combo's text field, which the selected-row event sets to the selected row's
     * text.
     */
    public String getSelectedItem() {
        return klasifikacijaArtikalPakovanjeComboBox.getSelectedTxt();
    }

    /**
     * Returns the whole display text of a selected packaging, i.e. code, EAN and name joined by "
     * ∙ ", or an empty string when nothing is selected or the node is not at LEVEL_PAKOVANJE.
     */
    public String getSelectedItemSifra() {

        TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        if (tp == null) {
            return "";
        }

        TreeNodeKlasifikacijaArtikalPakovanje tn
                = (TreeNodeKlasifikacijaArtikalPakovanje) tp.getLastPathComponent();
        return tn.level == LEVEL_PAKOVANJE ? tn.klasifikacija_artikal_pakovanje : "";
    }

    /**
     * Returns {grandparent, parent, node} of the selection, which for a packaging means
     * classification, article and packaging; with no selection all three entries are null.
     */
    public TreeNodeKlasifikacijaArtikalPakovanje[] getSelectedItemNode() {

        TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        TreeNodeKlasifikacijaArtikalPakovanje[] arrNode = {null, null, null};
        if (tp == null) {
            return arrNode;
        }

        TreeNodeKlasifikacijaArtikalPakovanje tn
                = (TreeNodeKlasifikacijaArtikalPakovanje) tp.getLastPathComponent();
        arrNode[0] = tn.getJParent().getJParent();
        arrNode[1] = tn.getJParent();
        arrNode[2] = tn;
        return arrNode;
    }

    /**
     * Finds a packaging by code and selects it. One query gives the code and name of its article
     * and classification; the tree is then walked top down by matching node texts, loading
     * articles and packagings through loadArtikal and loadPakovanje where only the placeholder is
     * present. The final selection is posted to the event thread, and the method returns at the
     * first matching packaging.
     */
    void setSelectedItemSifraLocal(String sifraPakovanja) {

        String sifraKlasifikacije = null;
        String sifraArtikla = null;
        String nazivArtikla = null;
        String nazivKlasifikacije = null;
        

        String sqlQuery = String.format( "SELECT ARTIKLI.SIFRA AS SIFRA_A, ARTIKLI.NAZIV AS NAZIV_A, "
                                       + "       KLASIFIKACIJA.SIFRA AS SIFRA_K, KLASIFIKACIJA.NAZIV AS NAZIV_K "
                                       + "FROM %s.ARTIKLI_PAKOVANJA as PAKOVANJA, "
                                       + "     %s.ARTIKLI as ARTIKLI, "
                                       + "     %s.KLASIFIKACIJA_ARTIKALA as KLASIFIKACIJA "
                                       + "WHERE PAKOVANJA.aktivan and PAKOVANJA.vazeci " 
                                       + "  and ARTIKLI.aktivan and ARTIKLI.vazeci " 
                                       + "  and KLASIFIKACIJA.aktivan and KLASIFIKACIJA.vazeci " 
                                       + "  and PAKOVANJA.sifra=? " 
                                       + "  and PAKOVANJA.SIFRA = ARTIKLI.SIFRA and ARTIKLI.KLAS = KLASIFIKACIJA.SIFRA",

                                       td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), 
                                       td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                                       td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA) );

        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, sifraPakovanja);
            rset = stmt.executeQuery();
            // Only the first row is used; with no row all four values stay null, and the texts
            // compared below become "null ∙ null".
            if (rset.next()) {
                sifraArtikla = rset.getString("SIFRA_A");
                nazivArtikla = rset.getString("NAZIV_A");
                sifraKlasifikacije = rset.getString("SIFRA_K");
                nazivKlasifikacije = rset.getString("NAZIV_K");
            }
        } catch (SQLException e) {
            AL.logException(e, false);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }

        Enumeration e = top.children();

        // Rebuilds the classification display text in the same "code ∙ name" form the constructor
        // used, so that equals can find the node.
        String klasifikacijaZPU = sifraKlasifikacije + " ∙ " + nazivKlasifikacije;
        while (e.hasMoreElements()) {
            TreeNodeKlasifikacijaArtikalPakovanje ptn = (TreeNodeKlasifikacijaArtikalPakovanje) e.nextElement();

            if (ptn.klasifikacija_artikal_pakovanje.equals(klasifikacijaZPU)) {

                try {
                    int nc = ptn.getChildCount();
                    // A lone placeholder child triggers a load with a null event; several children
                    // mean the node is loaded and the path is only expanded; a single real child
                    // is left as is.
                    if (nc <= 1) {
                        TreeNodeKlasifikacijaArtikalPakovanje node1 = (TreeNodeKlasifikacijaArtikalPakovanje) ptn.getFirstChild();
                        if (node1.klasifikacija_artikal_pakovanje.equals("")) {
                            modelTreeTable.remove(node1, 0);
                            loadArtikal(ptn, null);
                        }
                    } else {
                        TreePath tp = new TreePath(ptn.getPath());
                        vTreeTable.expandPath(tp);
                    }
                } catch (ExpandVetoException ex) {
                    // An empty result makes the loader throw ExpandVetoException; it is logged
                    // here, and the walk goes on over the node's children, which then hold the
                    // restored placeholder.
                    AL.logException(ex);
                }

                Enumeration ep = ptn.children();
                // Article text is rebuilt in the same format as loadArtikal's node text.
                String artikal = String.format("%s ∙ %s" , sifraArtikla, nazivArtikla);
                while (ep.hasMoreElements()) {
                    TreeNodeKlasifikacijaArtikalPakovanje utn = (TreeNodeKlasifikacijaArtikalPakovanje) ep.nextElement();
                    if (utn.klasifikacija_artikal_pakovanje.equals(artikal)) {

                        try {
                            int nc = utn.getChildCount();
                            if (nc <= 1) {
                                TreeNodeKlasifikacijaArtikalPakovanje node1 = (TreeNodeKlasifikacijaArtikalPakovanje) utn.getFirstChild();
                                if (node1.klasifikacija_artikal_pakovanje.equals("")) {
                                    modelTreeTable.remove(node1, 0);
                                    loadPakovanje(utn, null);
                                }
                            } else {
                                TreePath tp = new TreePath(utn.getPath());
                                vTreeTable.expandPath(tp);
                            }
                        } catch (ExpandVetoException ex) {
                            AL.logException(ex);
                        }

                        Enumeration up = utn.children();

                        while (up.hasMoreElements()) {
                            TreeNodeKlasifikacijaArtikalPakovanje pakovanje = (TreeNodeKlasifikacijaArtikalPakovanje) up.nextElement();
                            // Compares only the code before the first separator, e.g. "P1 ∙ 123 ∙
                            // Box" yields "P1".
                            if (pakovanje.klasifikacija_artikal_pakovanje.split(" ∙ ")[0].equals(sifraPakovanja)) {
                                final TreePath tp = new TreePath(pakovanje.getPath());

                                // Selection runs on the event thread: it sets the tree path,
                                // selects the matching table row, then scrolls the path's bounds
                                // into view.
                                Runnable doSelect = new Runnable() {
                                    @Override
                                    public void run() {
                                        vTree.setSelectionPath(tp);
                                        int row = vTreeTable.getRowForPath(tp);
                                        vTreeTable.setRowSelectionInterval(row, row);
                                        vTreeTable.scrollRectToVisible(vTree.getPathBounds(tp));
                                    }
                                };
                                SwingUtilities.invokeLater(doSelect);

                                // Stops at the first match, leaving later packagings, articles and
                                // classifications unvisited.
                                return;
                            }
                        }
                    }
                }


            }
        }
    }

    /**
     * Records the code for cbRealized and shows it in the combo's text; the tree search itself
     * happens in cbRealized when the realized event arrives.
     */
    public void setSelectedItemSifra(String sifraPakovanja) {
        setSelectedRequested = true;
        selectSifraPakovanja = sifraPakovanja;
        klasifikacijaArtikalPakovanjeComboBox.setSelectedTxt(sifraPakovanja);
    }

    /**
     * Passes the code to the combo as its initial node value without touching the tree.
     */
    public void setInitialItemSifra(String sifraPakovanja) {
        klasifikacijaArtikalPakovanjeComboBox.setInitialNodeValue(sifraPakovanja);
    }

    /**
     * Returns the ids of {klasifikacija, artikal, pakovanje} for the selection, or {-1, -1, -1}
     * when nothing is selected or the selection is not at pakovanje level.
     */
    public long[] getSelectedItemIDAll() {

        TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        long[] arrID = {-1, -1, -1};
        if (tp == null) {
            return arrID;
        }

        TreeNodeKlasifikacijaArtikalPakovanje tn
                = (TreeNodeKlasifikacijaArtikalPakovanje) tp.getLastPathComponent();
        if (tn.level != LEVEL_PAKOVANJE) {
            return arrID;
        }
        // Two steps up from a packaging leaf is the classification node, whose idKlasifikacija the
        // constructor set from the ID column.
        arrID[0] = tn.getJParent().getJParent().idKlasifikacija;
        arrID[1] = tn.getJParent().idArtikal;
        arrID[2] = tn.idPakovanje;
        return arrID;
    }

    /**
     * Returns idPakovanje of the selected node at any level, or -1 when nothing is selected; only
     * loadPakovanje sets idPakovanje, so the value is meaningful for packaging rows.
     */
    public long getSelectedItemID() {

        TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        if (tp == null) {
            return -1;
        }

        TreeNodeKlasifikacijaArtikalPakovanje tn
                = (TreeNodeKlasifikacijaArtikalPakovanje) tp.getLastPathComponent();
        return tn.idPakovanje;
    }
}
