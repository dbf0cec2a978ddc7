/*
 * Builds and drives a lazily loaded three-level customs tariff picker on top of a tree-table combo
 * box. The constructor runs a background query for the top-level codes and hangs one placeholder
 * child under each, so every row looks expandable. When the combo reports that its popup exists,
 * cbRealized lays out the columns and installs a will-expand listener; expanding a node swaps its
 * placeholder for the next level, fetched on a worker while the caller blocks. The getters read
 * the tree selection; the setters store a wanted code that is selected once the popup has been
 * realized.
 */
package org.norverio.library.combos;

import java.awt.Component;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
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
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Carinska_tarifa_artikalaTable;
import org.jdesktop.swingx.JXTree;

public class NorverioCarinskaTarifaCombo {
    /**
     * Used both as a node's depth (the level field) and as array indices in getSelectedItemNode
     * and getSelectedItemIDAll, so they must stay 0, 1 and 2.
     */
    public static final int LEVEL_1 = 0;
    public static final int LEVEL_2 = 1;
    public static final int LEVEL_3 = 2;

    //Komponente
    NorverioComboBoxTreeTable carinskaTarifaComboBox;
    /**
     * Created in the constructor's worker and given to the combo in done(); every later insert and
     * remove on the tree goes through it.
     */
    TableModelCarinskaTarifa modelTreeTable;
    
    Connection conn;
    /**
     * When non-null this query replaces the built-in SQL for both the top level and the second
     * level, but not for the leaf level.
     */
    String sql;
    /**
     * When true, loadDrugiNivo and loadTreciNivo block on the worker before reading v; every
     * public constructor passes true.
     */
    boolean waitFor;
    Object obj = new Object();
    /**
     * Root supplied by the caller; the constructor's worker adds the top-level nodes straight
     * under it.
     */
    TreeNodeCarinskaTarifa top;
    /**
     * Scratch reference for the node being built inside the load loops; it carries no meaning
     * between calls.
     */
    TreeNodeCarinskaTarifa nodep;
    /**
     * Set only in cbRealized, so it is null until the combo has fired its realized event.
     */
    NorverioJXTreeTable vTreeTable;
    JXTree vTree;
    /**
     * Insert position for the next child; reset to 0 inside each worker, then advanced while v is
     * drained, so after a load it equals the number of children added.
     */
    int ndx;
    /**
     * Buffer that a worker fills with new child nodes and the calling thread drains into the
     * model; it is set to null after each drain.
     */
    Vector<TreeNodeCarinskaTarifa> v;
    /**
     * Reader for a single result row in loadTreciNivo; cleared in that worker's finally block.
     */
    Carinska_tarifa_artikalaTable tarifaTable;
    /**
     * Chooses between the two built-in query sets: true lists every active, valid heading; false
     * keeps only headings or subheadings that have ten-character codes beneath them.
     */
    boolean sve;
    /**
     * Both flags must be true for cbRealized to select selectsifraTarife.
     */
    boolean setSelectedRequested = false;
    boolean firstTimeOpen = true;
    /**
     * Last code asked for through a setter or reported by the combo's selected-row event.
     */
    String selectsifraTarife = null;
    NorverioTaskData td;

    /**
     * Uses the built-in queries with every heading listed and waits for level loads.
     */
    public NorverioCarinskaTarifaCombo(NorverioTaskData td,
            NorverioComboBoxTreeTable carinskaTarifaComboBoxa,
            Connection conna,
            TreeNodeCarinskaTarifa topa) {
        this(td, carinskaTarifaComboBoxa, conna, (String) null, true, topa, true);
    }

    /**
     * Uses the caller's query for the first two levels and waits for level loads.
     */
    public NorverioCarinskaTarifaCombo(NorverioTaskData td,
            NorverioComboBoxTreeTable carinskaTarifaComboBoxa,
            Connection conna,
            String sqla,
            TreeNodeCarinskaTarifa topa) {
        this(td, carinskaTarifaComboBoxa, conna, sqla, true, topa, true);
    }

    /**
     * Built-in queries, with sve chosen by the caller.
     */
    public NorverioCarinskaTarifaCombo(NorverioTaskData td,
            NorverioComboBoxTreeTable carinskaTarifaComboBoxa,
            Connection conna,
            TreeNodeCarinskaTarifa topa,
            boolean sve) {
        this(td, carinskaTarifaComboBoxa, conna, (String) null, true, topa, sve);
    }

    /**
     * Caller's query and caller's sve.
     */
    public NorverioCarinskaTarifaCombo(NorverioTaskData td,
            NorverioComboBoxTreeTable carinskaTarifaComboBoxa,
            Connection conna,
            String sqla,
            TreeNodeCarinskaTarifa topa,
            boolean sve) {
        this(td, carinskaTarifaComboBoxa, conna, sqla, true, topa, sve);
    }

    /**
     * Stores the arguments, starts the top-level load in the background and listens to the combo
     * for its realized and selected-row events; the constructor returns before the top level is
     * loaded.
     */
    NorverioCarinskaTarifaCombo(NorverioTaskData td,
            NorverioComboBoxTreeTable carinskaTarifaComboBoxa,
            Connection conna,
            String sqla,
            boolean waitFora,
            TreeNodeCarinskaTarifa topa,
            boolean svea) {
        carinskaTarifaComboBox = carinskaTarifaComboBoxa;
        conn = conna;
        sql = sqla;
        waitFor = waitFora;
        top = topa;
        sve = svea;
        this.td = td;

        // Runs the top-level query off the event thread; done() then hands the finished model to
        // the combo on the event thread.
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sql_1;
                // A caller-supplied query wins; otherwise sve selects one of the two built-in
                // queries.
                if ((NorverioCarinskaTarifaCombo.this.sql != null)) {
                    sql_1 = NorverioCarinskaTarifaCombo.this.sql;
                } else if (sve) {
                    // The union lists four-character headings and, for codes with no
                    // four-character row, the first four characters of ten-character codes ending
                    // in 0000 or of six-character codes; every part keeps only nivo '0' rows that
                    // are aktivan and vazeci.
                    sql_1 = String.format(" SELECT sifra,naziv,id  "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=4 AND nivo ='0' AND aktivan AND vazeci "
                            + " UNION  "
                            + "SELECT substr(sifra,1,4),naziv,id  "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=10 AND substr(sifra,7,4)='0000' AND aktivan "
                            + "AND vazeci  "
                            + "AND substr(sifra,1,4) NOT IN "
                            + "(SELECT distinct sifra   FROM %s.carinska_tarifa_artikala   WHERE length(sifra)=4) "
                            + "AND nivo ='0' "
                            + "UNION  "
                            + "SELECT substr(sifra,1,4),naziv,id  "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=6  AND aktivan AND vazeci  "
                            + "AND substr(sifra,1,4) NOT IN "
                            + "(SELECT distinct sifra  FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=4) AND nivo ='0'",
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA));
                } else {
                    // Like the sve query, except that a four-character heading is kept only when
                    // some ten-character code starts with it.
                    sql_1 = String.format(" SELECT distinct sifra,naziv,id   "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=4 AND nivo ='0' AND aktivan AND vazeci  "
                            + "AND sifra IN ( SELECT substr(sifra,1,4)  "
                            + "FROM %s.carinska_tarifa_artikala  WHERE length(sifra)=10)  "
                            + "UNION  "
                            + "SELECT substr(sifra,1,4),naziv,id   "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=10 AND substr(sifra,7,4)='0000' AND aktivan "
                            + "AND vazeci  AND substr(sifra,1,4) "
                            + "NOT IN (SELECT distinct sifra  "
                            + "FROM %s.carinska_tarifa_artikala  WHERE length(sifra)=4) "
                            + "AND nivo ='0' UNION  "
                            + "SELECT substr(sifra,1,4),naziv,id  "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=6  AND aktivan AND vazeci AND substr(sifra,1,4) "
                            + "NOT IN (SELECT distinct sifra  "
                            + "FROM %s.carinska_tarifa_artikala  WHERE length(sifra)=4) AND nivo ='0'",
                            td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA));
                }
                String sqlQuery = sql_1;
                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = NorverioCarinskaTarifaCombo.this.conn.createStatement();
                    // Rows are streamed in batches of 100 rather than all at once.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    // Adds a blank first entry with id_1 of 0 ahead of the real headings.
                    TreeNodeCarinskaTarifa nodePrazan = new TreeNodeCarinskaTarifa(NorverioCarinskaTarifaCombo.this.top);
                    nodePrazan.sifra = String.format("%s %s", "", "");
                    nodePrazan.id_1 = 0L;
                    NorverioCarinskaTarifaCombo.this.top.add(nodePrazan);
                    while (rset.next()) {
                        String sifra = rset.getString(1);
                        String naziv = rset.getString(2);
                        // Each node's sifra holds the code and the name joined by one space; the
                        // expand logic later splits on that space to get the code back.
                        TreeNodeCarinskaTarifa node = new TreeNodeCarinskaTarifa(NorverioCarinskaTarifaCombo.this.top);
                        node.sifra = String.format("%s %s", sifra, naziv);
                        node.id_1 = rset.getLong(3);
                        NorverioCarinskaTarifaCombo.this.top.add(node);
                        // This lone child makes the heading show as expandable; the will-expand
                        // listener sees it as a placeholder when it is the only child and its
                        // sifra is empty.
                        TreeNodeCarinskaTarifa node1 = new TreeNodeCarinskaTarifa(node);
                        node.add(node1);
                    }
                } catch (Exception e) {
                    // On a query failure the error is logged and "OK" is still returned; the
                    // finally block runs first, so a model is built from whatever nodes were
                    // added.
                    AL.logException(e, false);
                    Object localObject1 = "OK";
                    return localObject1;

                }
                finally {
                    //Zatvaramo statement i rest set u bloku finally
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

                    // Built in finally so that modelTreeTable is set whether or not the query
                    // succeeded; done() depends on this.
                    NorverioCarinskaTarifaCombo.this.modelTreeTable = new TableModelCarinskaTarifa(NorverioCarinskaTarifaCombo.this.top);
                }
                return "OK";
            }

            @Override
            protected void done() {
                // Runs on the event thread after doInBackground, so the combo never sees a model
                // that is only half built.
                NorverioCarinskaTarifaCombo.this.carinskaTarifaComboBox.setTreeTableModel(NorverioCarinskaTarifaCombo.this.modelTreeTable);
                NorverioCarinskaTarifaCombo.this.carinskaTarifaComboBox.setTxtSize(10);
            }
        };
        //Pokrece se niz 
        worker.execute();
        // The tree table, tree and window are only reachable after the combo fires its realized
        // event, so cbRealized is deferred until then.
        carinskaTarifaComboBox.addPropertyChangeListener(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent e) {
                        String prop = e.getPropertyName();
                        if ("NorverioComboBoxTreeTableRealized".equals(prop)) {
                            NorverioCarinskaTarifaCombo.this.cbRealized();
                        } else if ("NorverioComboBoxTreeTableSelectedRow".equals(prop)) {
                            String oldval = (String) e.getOldValue();
                            String newval = (String) e.getNewValue();
                            // Only a changed value is stored and echoed to the combo's text; a
                            // null old value counts as a change.
                            if ((oldval == null) || (!newval.equals(oldval))) {
                                selectsifraTarife = newval;
                                carinskaTarifaComboBox.setSelectedTxt(newval);
                            }
                        }
                    }
                });
    }

    /**
     * Sets up the popup once it exists: layout, lazy-expand listener, column renderers and widths,
     * multi-selection, and any selection requested earlier through a setter.
     */
    void cbRealized() {
        //Setuje se velicina teksta

        carinskaTarifaComboBox.setTxtSize(100);
        //JXTree Table
        vTreeTable = carinskaTarifaComboBox.getTreeTable();
        // With auto-resize off the preferred widths set below are kept rather than stretched to
        // fit the popup.
        vTreeTable.setAutoResizeMode(NorverioJXTreeTable.AUTO_RESIZE_OFF);
        //JXTree Tree
        vTree = vTreeTable.getJXTree();
        vTreeTable.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
            }
        });
        //Listener koji daje opciju za otvorite drvo
        vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());
        //Renderer koji poravnava kolone
        TableCellRenderer vCellRenderer = new MytRenderer();

        // Column 0, the tree column, keeps its default renderer; every other column uses
        // MytRenderer.
        for (int i = 0; i < vTreeTable.getColumnCount(); i++) {
            TableColumn vColumn = vTreeTable.getColumnModel().getColumn(i);
            if (i > 0) {
                vColumn.setCellRenderer(vCellRenderer);
            }

            int w = 0;
            // Column 0 gets 200 pixels and columns 1 to 11 get 75 each; any column past 11 falls
            // through with a preferred width of 0.
            switch (i) {
                case 0:
                    w = 200;
                    break;
                case 1:
                    w = 75;
                    break;
                case 2:
                    w = 75;
                    break;
                case 3:
                    w = 75;
                    break;
                case 4:
                    w = 75;
                    break;
                case 5:
                    w = 75;
                    break;
                case 6:
                    w = 75;
                    break;
                case 7:
                    w = 75;
                    break;
                case 8:
                    w = 75;
                    break;
                case 9:
                    w = 75;
                    break;
                case 10:
                    w = 75;
                    break;
                case 11:
                    w = 75;
                    break;
            }
            vColumn.setPreferredWidth(w);
        }
        vTreeTable.doLayout();
        // Packing the window lets the popup resize to the new column widths.
        Window window = SwingUtilities.getWindowAncestor(vTreeTable);
        window.pack();
        // Several paths can be selected at once, which is what getSelectedItemSifre reads; the
        // single-path getters use only the lead selection.
        vTreeTable.getJXTree().getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // The code is selected here because, before this point, vTree, vTreeTable and the
        // listeners do not exist yet.
        if (setSelectedRequested && firstTimeOpen) {
            setSelectedItemSifraLocal(selectsifraTarife);
        }
    }

    /**
     * Right-aligns columns 2, 3 and 7 and left-aligns the rest; the alignment is set on every call
     * because one renderer instance serves all cells.
     */
    class MytRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row,
                int column) {
            super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row,
                    column);
            if ((column == 2) || (column == 3) || (column == 7)) {
                setHorizontalAlignment(JLabel.RIGHT);
            } else {
                setHorizontalAlignment(JLabel.LEFT);
            }
            return this;
        }
    }

    /**
     * Turns the first expansion of an unloaded node into a database load, and ignores nodes that
     * were already loaded.
     */
    class MyTreeWillExpandListener implements TreeWillExpandListener {

        @Override
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            TreePath tp;
            tp = event.getPath();

            int nc;
            // A node that is already expanded needs no load.
            if (vTree.isExpanded(tp)) {
                return;
            }
            TreeNodeCarinskaTarifa node;
            node = (TreeNodeCarinskaTarifa) tp.getLastPathComponent();

            // More than one child means the level was already loaded.
            nc = node.getChildCount();
            if (nc > 1) {
                return;
            }
            TreeNodeCarinskaTarifa node1 = ((TreeNodeCarinskaTarifa) node.getFirstChild());
            // A lone child with a non-empty sifra is real data, such as a single loaded
            // subheading, so it is not reloaded.
            if (!node1.sifra.equals("")) {
                return;
            }
            // The placeholder is removed before loading so that the real children are inserted
            // from index 0.
            modelTreeTable.remove(node1, 0);
            // Level LEVEL_1 loads subheadings and LEVEL_2 loads leaves; LEVEL_3 nodes have no
            // placeholder, so they never reach this switch.
            switch (node.level) {
                case NorverioCarinskaTarifaCombo.LEVEL_1:
                    loadDrugiNivo(node, event);
                    break;
                case NorverioCarinskaTarifaCombo.LEVEL_2:
                    loadTreciNivo(node, event);
                    break;
            }
        }

        @Override
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        }
    }

    /**
     * Loads the six-character subheadings under a heading, blocking until the worker finishes when
     * waitFor is set, and inserts them into the model on the calling thread; if nothing is found
     * it restores the placeholder and vetoes the expansion.
     */
    void loadDrugiNivo(TreeNodeCarinskaTarifa node, TreeExpansionEvent event) throws ExpandVetoException {
        final TreeNodeCarinskaTarifa tn = node;
        // The heading's sifra is "code name", so element 0 is the four-character code, for example
        // "8471" from "8471 Machines".
        String[] sifra = tn.sifra.split(" ");
        v = new Vector();
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sqlQuery;
                // A caller-supplied query is used unchanged, without the heading code.
                if (NorverioCarinskaTarifaCombo.this.sql != null) {
                    sqlQuery = NorverioCarinskaTarifaCombo.this.sql;
                } else if (sve) {
                    // Takes six-character subheadings, plus ten-character codes ending in 0000 cut
                    // to six characters, under the heading's four-character code.
                    sqlQuery = String.format(" SELECT substr(sifra,1,6),naziv,id  "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE (length(sifra) = 6 OR (length(sifra) = 10 "
                            + " AND substr(sifra,7,4)='0000')) AND substr(sifra,1, 4) = '%s' "
                            + "AND nivo ='0' AND aktivan AND vazeci ",
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            sifra[0]);
                } else {
                    // Like the sve query, but a six-character subheading is kept only when some
                    // ten-character code starts with it.
                    sqlQuery = String.format(" SELECT distinct substr(sifra,1,6),naziv,id  "
                            + "FROM %s.carinska_tarifa_artikala  WHERE aktivan AND vazeci "
                            + "AND ((length(sifra) = 6 AND sifra IN (SELECT substr(sifra,1,6)  "
                            + "FROM %s.carinska_tarifa_artikala  "
                            + "WHERE length(sifra)=10))  "
                            + "OR (length(sifra) = 10 AND substr(sifra,7,4)='0000'))  "
                            + "AND substr(sifra,1, 4) = '%s' AND nivo ='0'",
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                            sifra[0]);
                }
                Statement stmt = null;
                ResultSet rset = null;
                // Reset here, in the worker, so the drain loop that follows the wait starts at
                // index 0.
                NorverioCarinskaTarifaCombo.this.ndx = 0;
                try {
                    stmt = NorverioCarinskaTarifaCombo.this.conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    while (rset.next()) {
                        String sifra = rset.getString(1);
                        String naziv = rset.getString(2);
                        // Each subheading gets LEVEL_2, its own id in id_2 and the same "code
                        // name" sifra format as the headings.
                        NorverioCarinskaTarifaCombo.this.nodep = new TreeNodeCarinskaTarifa(tn);
                        NorverioCarinskaTarifaCombo.this.nodep.sifra = String.format("%s %s", sifra, naziv);
                        NorverioCarinskaTarifaCombo.this.nodep.level = NorverioCarinskaTarifaCombo.LEVEL_2;
                        NorverioCarinskaTarifaCombo.this.nodep.id_2 = rset.getLong(3);
                        // Placeholder child so the subheading can later be expanded to load its
                        // leaves.
                        TreeNodeCarinskaTarifa node = new TreeNodeCarinskaTarifa(NorverioCarinskaTarifaCombo.this.nodep);
                        NorverioCarinskaTarifaCombo.this.nodep.add(node);
                        // Nodes are buffered rather than inserted here because doInBackground runs
                        // off the event thread.
                        v.add(NorverioCarinskaTarifaCombo.this.nodep);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                    Object localObject1 = "OK";
                    return localObject1;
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
                }
                return "OK";
            }
        };
        worker.execute();
        if (waitFor) {
            try {
                // Blocks the calling thread, normally the event thread inside treeWillExpand,
                // until the query ends; interruption and execution errors are ignored, and v then
                // holds whatever was added.
                worker.get();
            } catch (InterruptedException | ExecutionException ex) {
            }
        }
        // Nodes are inserted through the model so the tree table is told about each one.
        for (TreeNodeCarinskaTarifa x : v) {
            modelTreeTable.insertNodeInto(x, node, ndx++);
        }
        v = null;
        // With no children found, a fresh placeholder is put back and the expansion is vetoed, so
        // the node stays collapsed and is queried again on the next attempt.
        if (ndx == 0) {
            TreeNodeCarinskaTarifa node1 = new TreeNodeCarinskaTarifa(node);
            modelTreeTable.insertNodeInto(node1, node, 0);
            throw new ExpandVetoException(event);
        }
        // Expands explicitly so the node opens even when the load was called from
        // setSelectedItemSifraLocal rather than from an expand event.
        TreePath tp = new TreePath(node.getPath());
        vTree.expandPath(tp);
        return;
    }

    /**
     * Loads the ten-character leaf codes under a subheading, copying the tariff columns onto each
     * node; leaves get no placeholder, so they cannot be expanded.
     */
    void loadTreciNivo(TreeNodeCarinskaTarifa node, TreeExpansionEvent event) throws ExpandVetoException {
        final TreeNodeCarinskaTarifa tn = node;
        // The first element is the six-character subheading code.
        String[] sifraDrugogNivoa = tn.sifra.split(" ");
        tarifaTable = new Carinska_tarifa_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.UGOVOR_KUPAC));
        v = new Vector();
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sqlQuery;
                // In SQL engines where position 0 lies before the first character, as in
                // PostgreSQL, substr(sifra,0,7) yields the first six characters; this query
                // ignores the sql field.
                sqlQuery = String.format("SELECT * FROM %s.carinska_tarifa_artikala "
                        + "WHERE length(sifra)=10 and substr(sifra,0, 7)='%s' "
                        + "AND aktivan AND vazeci ",
                        NorverioCarinskaTarifaCombo.this.td.getSchema(NorverioTabele.SCHEMA.CARINSKA_TARIFA_ARTIKALA),
                        sifraDrugogNivoa[0]);
                Statement stmt = null;
                ResultSet rset = null;
                // Reset in the worker for the same reason as in loadDrugiNivo.
                NorverioCarinskaTarifaCombo.this.ndx = 0;

                try {
                    stmt = NorverioCarinskaTarifaCombo.this.conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    while (rset.next()) {
                        // rsToData fills tarifaTable.data from the current row; the values are
                        // copied onto the node before the next row replaces them.
                        tarifaTable.rsToData(rset);
                        NorverioCarinskaTarifaCombo.this.nodep = new TreeNodeCarinskaTarifa(tn);
                        // Unlike the upper levels, a leaf's sifra is the bare code with no name,
                        // which is what getSelectedItemSifra returns and what
                        // setSelectedItemSifraLocal matches exactly.
                        NorverioCarinskaTarifaCombo.this.nodep.sifra = tarifaTable.data.sifra.toString();
                        NorverioCarinskaTarifaCombo.this.nodep.naziv = tarifaTable.data.naziv.toString();
                        NorverioCarinskaTarifaCombo.this.nodep.stopaizvoz = tarifaTable.data.stopaizvoz;
                        NorverioCarinskaTarifaCombo.this.nodep.stopauvoz = tarifaTable.data.stopauvoz;
                        NorverioCarinskaTarifaCombo.this.nodep.rezimizvoza = tarifaTable.data.rezimizvoza.toString();
                        NorverioCarinskaTarifaCombo.this.nodep.rezimuvoza = tarifaTable.data.rezimuvoza.toString();
                        NorverioCarinskaTarifaCombo.this.nodep.jm = tarifaTable.data.jm.toString();
                        NorverioCarinskaTarifaCombo.this.nodep.porstopa = tarifaTable.data.porstopa;
                        NorverioCarinskaTarifaCombo.this.nodep.konizvoz = tarifaTable.data.konizvoz.toString();
                        NorverioCarinskaTarifaCombo.this.nodep.konuvoz = tarifaTable.data.konuvoz.toString();
                        NorverioCarinskaTarifaCombo.this.nodep.sifakciza = tarifaTable.data.sifakciza.toString();
                        // The row id goes to id_3, the slot read for leaves by getSelectedItemID
                        // and getSelectedItemIDAll.
                        NorverioCarinskaTarifaCombo.this.nodep.id_3 = rset.getLong("id");
                        NorverioCarinskaTarifaCombo.this.nodep.level = NorverioCarinskaTarifaCombo.LEVEL_3;
                        v.add(NorverioCarinskaTarifaCombo.this.nodep);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                    Object localObject1 = "OK";

                    return localObject1;
                }
                finally {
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
                    tarifaTable = null;
                }
                return "OK";
            }
        };
        worker.execute();
        // Same blocking wait as in loadDrugiNivo; v is drained only after it returns.
        if (waitFor) {
            try {
                worker.get();
            } catch (InterruptedException | ExecutionException ex) {
            }
        }
        for (TreeNodeCarinskaTarifa x : v) {
            modelTreeTable.insertNodeInto(x, node, ndx++);

        }
        v = null;
        // An empty subheading gets its placeholder back and the expansion is vetoed.
        if (ndx == 0) {
            TreeNodeCarinskaTarifa node1 = new TreeNodeCarinskaTarifa(node);
            // The restored placeholder is marked LEVEL_2.
            node1.level = LEVEL_2;
            modelTreeTable.insertNodeInto(node1, node, 0);
            throw new ExpandVetoException(event);
        }
        return;
    }

    /**
     * Returns the combo's display text, not the code of the tree selection.
     */
    public String getSelectedItem() {
        return carinskaTarifaComboBox.getSelectedTxt();
    }

    /**
     * Returns the full code of the lead selection only when it is a LEVEL_3 leaf; no selection or
     * a heading or subheading gives "".
     */
    public String getSelectedItemSifra() {
        TreeSelectionModel tsm = carinskaTarifaComboBox.getTreeTable().getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        if (tp == null) {
            return "";
        }
        TreeNodeCarinskaTarifa tn = (TreeNodeCarinskaTarifa) tp.getLastPathComponent();
        if (tn.level == LEVEL_3) {
            return tn.sifra;
        }
        return "";
    }

    /**
     * Fills grandparent, parent and node into slots LEVEL_1, LEVEL_2 and LEVEL_3 without checking
     * the node's level; with no selection all three are null.
     */
    public TreeNodeCarinskaTarifa[] getSelectedItemNode() {
        TreeSelectionModel tsm = carinskaTarifaComboBox.getTreeTable().getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        TreeNodeCarinskaTarifa[] arrNode = new TreeNodeCarinskaTarifa[]{null, null, null};
        if (tp == null) {
            return arrNode;
        }
        TreeNodeCarinskaTarifa tn = (TreeNodeCarinskaTarifa) tp.getLastPathComponent();
        arrNode[LEVEL_1] = tn.getJParent().getJParent();
        arrNode[LEVEL_2] = tn.getJParent();
        arrNode[LEVEL_3] = tn;
        return arrNode;
    }

    /**
     * Expands the tree down to the leaf whose code equals sifraTarife, loading missing levels on
     * the way, then selects it; the code must be at least six characters or substring throws.
     */
    void setSelectedItemSifraLocal(String sifraTarife) {
        String sifra_1;
        String sifra_2;
        String naziv_2 = null;
        String naziv_1 = null;
        // For example "8471300000" gives "8471" for the heading and "847130" for the subheading.
        sifra_1 = sifraTarife.substring(0, 4);
        sifra_2 = sifraTarife.substring(0, 6);
        Enumeration e = top.children();
        String idItema = String.format("%s %s", sifra_1, naziv_1);
        while (e.hasMoreElements()) {
            TreeNodeCarinskaTarifa ptn = (TreeNodeCarinskaTarifa) e.nextElement();
            // Math.min guards short sifra values, such as the blank first entry, against substring
            // errors.
            String sifra4 = ptn.sifra.substring(0, Math.min(4, ptn.sifra.length()));
            if (sifra4.equals(sifra_1)) {
                try {
                    int nc;

                    nc = ptn.getChildCount();
                    // Same placeholder test as the will-expand listener; a heading that is already
                    // loaded is only expanded.
                    if (nc <= 1) {
                        TreeNodeCarinskaTarifa node1 = ((TreeNodeCarinskaTarifa) ptn.getFirstChild());
                        if (node1.sifra.equals("")) {
                            modelTreeTable.remove(node1, 0);
                            // A null event is passed because this load is not driven by an
                            // expansion; if no rows are found, the resulting veto is caught and
                            // logged below, and the empty child list is then searched.
                            loadDrugiNivo(ptn, null);
                        }
                    } else {
                        TreePath tp = new TreePath(ptn.getPath());
                        vTreeTable.expandPath(tp);
                    }
                } catch (ExpandVetoException ex) {
                    AL.logException(ex);
                }
                Enumeration ep = ptn.children();
                String idItema1 = String.format("%s %s", sifra_2, naziv_2);
                while (ep.hasMoreElements()) {
                    TreeNodeCarinskaTarifa utn = (TreeNodeCarinskaTarifa) ep.nextElement();
                    String sifra6 = utn.sifra.substring(0, Math.min(6, utn.sifra.length()));
                    // Subheading sifra values are "code name", so their first six characters are
                    // compared.
                    if (sifra6.equals(sifra_2)) {
                        try {
                            int nc;
                            nc = utn.getChildCount();
                            if (nc <= 1) {
                                TreeNodeCarinskaTarifa node1 = ((TreeNodeCarinskaTarifa) utn.getFirstChild());
                                if (node1.sifra.equals("")) {
                                    modelTreeTable.remove(node1, 0);
                                    loadTreciNivo(utn, null);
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
                            TreeNodeCarinskaTarifa utu = (TreeNodeCarinskaTarifa) up.nextElement();
                            // Leaves hold the bare code, so the match is exact.
                            if (utu.sifra.equals(sifraTarife)) {
                                final TreePath tp = new TreePath(utu.getPath());
                                Runnable doSelect;
                                doSelect = new Runnable() {
                                    @Override
                                    public void run() {
                                        vTree.setSelectionPath(tp);
                                        int row = vTreeTable.getRowForPath(tp);
                                        vTreeTable.setRowSelectionInterval(row, row);
                                        vTreeTable.scrollRectToVisible(vTree.getPathBounds(tp));
                                    }
                                };
                                // Selection and scrolling are posted to the event thread so they
                                // run after the tree has processed the inserts and expansions
                                // above.
                                SwingUtilities.invokeLater(doSelect);
                                // Stops at the first match, leaving any later matching headings
                                // unvisited.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records the wish and sets the text; the tree selection happens in cbRealized once the
     * popup is realized.
     */
    public void setSelectedItemSifra(String sifraTarife) {
        setSelectedRequested = true;
        selectsifraTarife = sifraTarife;
        carinskaTarifaComboBox.setSelectedTxt(sifraTarife);
    }

    /**
     * Same as setSelectedItemSifra, but also hands the code to the combo as its initial node
     * value.
     */
    public void setInitialItemSifra(String sifraTarife) {
        setSelectedRequested = true;
        selectsifraTarife = sifraTarife;
        carinskaTarifaComboBox.setInitialNodeValue(sifraTarife);
        carinskaTarifaComboBox.setSelectedTxt(sifraTarife);
    }

    /**
     * Collects the codes of every selected leaf, skipping selected headings and subheadings; no
     * selection gives an empty vector.
     */
    public Vector<String> getSelectedItemSifre() {
        JXTree tree = carinskaTarifaComboBox.getTreeTable().getJXTree();
        TreePath[] tp = tree.getSelectionPaths();
        Vector<String> res = new Vector<>();
        if (tp == null) {
            return res;
        }
        TreeNodeCarinskaTarifa tn;
        for (TreePath path : tp) {
            tn = (TreeNodeCarinskaTarifa) path.getLastPathComponent();
            if (tn.level == LEVEL_3) {
                res.add(tn.sifra);
            }
        }
        return res;
    }

    /**
     * Returns the ids of heading, subheading and leaf, indexed by the LEVEL constants, and -1 for
     * each when nothing is selected or the selection is not a LEVEL_3 leaf.
     */
    public long[] getSelectedItemIDAll() {
        TreeSelectionModel tsm = carinskaTarifaComboBox.getTreeTable().getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        long[] arrID = new long[]{-1, -1, -1};
        if (tp == null) {
            return arrID;
        }
        TreeNodeCarinskaTarifa tn = (TreeNodeCarinskaTarifa) tp.getLastPathComponent();
        if (tn.level != LEVEL_3) {
            return arrID;
        }
        // Each id is read from the node that owns it: id_1 is set on top-level nodes, id_2 on
        // subheadings and id_3 on leaves.
        arrID[LEVEL_1] = tn.getJParent().getJParent().id_1;
        arrID[LEVEL_2] = tn.getJParent().id_2;
        arrID[LEVEL_3] = tn.id_3;
        return arrID;
    }

    /**
     * Returns -1 with no selection; otherwise it returns id_3 of the selected node without
     * checking its level, and the shown loads set id_3 only on LEVEL_3 nodes.
     */
    public long getSelectedItemID() {
        TreeSelectionModel tsm = carinskaTarifaComboBox.getTreeTable().getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        if (tp == null) {
            return -1;
        }
        TreeNodeCarinskaTarifa tn = (TreeNodeCarinskaTarifa) tp.getLastPathComponent();
        return tn.id_3;
    }
}
