/*
 * Drives a combo box whose popup is a two-level tree table of countries and their post offices,
 * read from a database over JDBC. The constructor fills the root with one node per country, each
 * holding a placeholder child, on a SwingWorker; every public constructor blocks until the model
 * is set on the combo. When the combo reports its popup realized, cbRealized sizes the columns and
 * installs an expansion listener that replaces a country's placeholder with its post offices
 * through loadPosta. A code passed to setSelectedItemSifra or setInitialItemSifra is kept in
 * fields and applied once the popup is realized. The getters read the tree selection and return
 * text, codes or database ids.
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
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
import org.norverio.library.entiteti.Postanski_brojTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTree;

public class NorverioZemljaPostaCombo {
    NorverioComboBoxTreeTable zemljaPostaComboBox;
    TableModelZemljaPosta modelTreeTable;
    /**
     * Values of a node's level field: countries are at 0 and the post offices loaded under them at
     * 1.
     */
    final public static int LEVEL_ZEMLJA = 0;
    final public static int LEVEL_POSTA = 1;

    Connection conn;
    String sql;
    /**
     * When true, the calling thread waits for each background load: the constructor and loadPosta
     * both block until their SwingWorker signals. Every public constructor passes true.
     */
    boolean waitFor;
    /**
     * Monitor for the constructor's wait on the initial country load.
     */
    final Object obj = new Object();
    /**
     * Root of the tree; country nodes are added under it and it is handed to TableModelZemljaPosta
     * as the model's root.
     */
    TreeNodeZemljaPosta top;
    TreeNodeZemljaPosta nodep;
    NorverioJXTreeTable vTreeTable;
    JXTree vTree;
    /**
     * Insertion index for loadPosta. The worker resets it, and the insert loop then uses and
     * increments it, so afterwards it equals the number of post offices inserted.
     */
    int ndx;
    /**
     * Post-office nodes collected by loadPosta's worker before they go into the model; set to null
     * once they are inserted.
     */
    Vector<TreeNodeZemljaPosta> v;
    /**
     * True lists every active, valid country; false lists only countries that have at least one
     * active, valid post code. It is ignored when a custom sql is given.
     */
    boolean sve;
    Postanski_brojTable postaTable;
    /**
     * Marks a selection asked for before the popup existed; cbRealized then applies
     * selectSifraPTT.
     */
    boolean setSelectedRequested = false;
    String selectSifraPTT = null;

    NorverioTaskData td;

    public NorverioZemljaPostaCombo(NorverioTaskData td, NorverioComboBoxTreeTable comboBox,
            Connection conn, TreeNodeZemljaPosta top) {
        this(td, comboBox, conn, null, true, top, true);
    }

    public NorverioZemljaPostaCombo(NorverioTaskData td, NorverioComboBoxTreeTable comboBox,
            Connection conn, String sql, TreeNodeZemljaPosta top) {
        this(td, comboBox, conn, sql, true, top, true);
    }

    public NorverioZemljaPostaCombo(NorverioTaskData td, NorverioComboBoxTreeTable comboBox,
            Connection conn, TreeNodeZemljaPosta top, boolean sve) {
        this(td, comboBox, conn, null, true, top, sve);
    }

    public NorverioZemljaPostaCombo(NorverioTaskData td, NorverioComboBoxTreeTable comboBox,
            Connection conn, String sql, TreeNodeZemljaPosta top, boolean sve) {
        this(td, comboBox, conn, sql, true, top, sve);
    }

    /**
     * Does the work of the public constructors. A custom sql must return name, code, ISO code and
     * id in columns 1 to 4, because rows are read by position.
     */
    NorverioZemljaPostaCombo(NorverioTaskData td, NorverioComboBoxTreeTable comboBox,
            Connection conn, String sql, boolean waitFor, TreeNodeZemljaPosta top, boolean sve) {
        this.zemljaPostaComboBox = comboBox;
        this.conn = conn;
        this.sql = sql;
        this.waitFor = waitFor;
        this.top = top;
        this.sve = sve;
        this.td = td;

        // One-element array so the anonymous worker can set the flag the constructor waits on.
        final boolean[] loaded = {false};
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {

                String sqlQuery = NorverioZemljaPostaCombo.this.sql != null ? NorverioZemljaPostaCombo.this.sql
                        : NorverioZemljaPostaCombo.this.sve ?
                                String.format("SELECT naziv,sifra,isokod,id FROM %s.zemlja WHERE aktivan and vazeci order by naziv",
                                        NorverioZemljaPostaCombo.this.td.getSchema(NorverioTabele.SCHEMA.ZEMLJA)) :
                                String.format("SELECT distinct z.naziv,z.sifra,z.isokod,z.id from %s.zemlja as z,%s.postanski_broj as ptt WHERE z.aktivan and z.vazeci and ptt.aktivan and ptt.vazeci and ptt.zemlja=z.sifra order by z.naziv",
                                                NorverioZemljaPostaCombo.this.td.getSchema(NorverioTabele.SCHEMA.ZEMLJA),
                                                NorverioZemljaPostaCombo.this.td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ));

                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = NorverioZemljaPostaCombo.this.conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    while (rset.next()) {
                        String naziv = rset.getString(1);
                        String sifra = rset.getString(2);
                        String isokod = rset.getString(3);
                        TreeNodeZemljaPosta node = new TreeNodeZemljaPosta(NorverioZemljaPostaCombo.this.top);
                        // Country text is the code, ISO code and name joined by single spaces. For
                        // example, code 01, ISO AB and name Alpha give "01 AB Alpha". loadPosta
                        // takes the code back out as the part before the first space, and
                        // setSelectedItemSifraLocal rebuilds the same string to find the node.
                        node.zemlja = String.format("%s %s %s", sifra, isokod, naziv);
                        node.idZemlja = rset.getLong(4);
                        NorverioZemljaPostaCombo.this.top.add(node);
                        // placeholder child so the country node can be expanded; post offices load lazily
                        TreeNodeZemljaPosta node1 = new TreeNodeZemljaPosta(node);
                        node.add(node1);
                    }
                }  catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The model is created in finally, so the combo receives one even after a
                    // database error.
                    NorverioZemljaPostaCombo.this.modelTreeTable = new TableModelZemljaPosta(NorverioZemljaPostaCombo.this.top);
                    if (NorverioZemljaPostaCombo.this.waitFor) {
                        // With waitFor the model is set from the worker thread, since the
                        // constructor is blocked on obj; otherwise the update is posted to the
                        // event thread.
                        NorverioZemljaPostaCombo.this.zemljaPostaComboBox.setTreeTableModel(NorverioZemljaPostaCombo.this.modelTreeTable);
                        NorverioZemljaPostaCombo.this.zemljaPostaComboBox.setTxtSize(10);
                        // A flag is set with the notify, so the constructor does not wait if the
                        // worker gets here first.
                        synchronized (NorverioZemljaPostaCombo.this.obj) {
                            loaded[0] = true;
                            NorverioZemljaPostaCombo.this.obj.notify();
                        }
                    }
                    else {
                        Runnable doInsert = new Runnable() {
                            @Override
                            public void run() {
                                NorverioZemljaPostaCombo.this.zemljaPostaComboBox.setTreeTableModel(NorverioZemljaPostaCombo.this.modelTreeTable);
                                NorverioZemljaPostaCombo.this.zemljaPostaComboBox.setTxtSize(10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }
                return "OK";
            }
        };
        worker.execute();

        // Blocks until the worker sets loaded. An interrupt ends the wait early, and construction
        // goes on.
        if (waitFor) {
            try {
                synchronized (obj) {
                    while (!loaded[0])
                        obj.wait();
                }
            }
            catch (InterruptedException ex) {}
        }

        // Column setup and any pending selection need the popup's tree table, which is only
        // fetched after the combo fires this property.
        zemljaPostaComboBox.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if ("NorverioComboBoxTreeTableRealized".equals(prop)) {
                    NorverioZemljaPostaCombo.this.cbRealized();
                }
            }
        });
    }

    void cbRealized() {
        zemljaPostaComboBox.setTxtSize(100);
        vTreeTable = zemljaPostaComboBox.getTreeTable();
        vTreeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        vTreeTable.setAutoResizeMode(vTreeTable.AUTO_RESIZE_OFF);
        vTree = vTreeTable.getJXTree();
        // Collapsing the tree makes every country start closed, so its first expansion goes
        // through the will-expand listener that loads post offices.
        vTree.collapseAll();

        vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());

        TableCellRenderer vCellRenderer = new MytRenderer();
        // Columns after the first get the left-aligning renderer. Column 0 gets width 240, column
        // 1 gets 343, and any further column gets preferred width 0.
        for (int i = 0; i < vTreeTable.getColumnCount(); i++) {
            TableColumn vColumn = vTreeTable.getColumnModel().getColumn(i);

            if (i > 0)
                vColumn.setCellRenderer(vCellRenderer);

            int w = 0;

            switch (i) {
            case 0:
                w = 240;
                break;
            case 1:
                w = 343;
                break;
            }
            vColumn.setPreferredWidth(w);
        }

        vTreeTable.doLayout();
        // The popup window is packed so it resizes to the new column widths.
        Window window = SwingUtilities.getWindowAncestor(vTreeTable);
        window.pack();

        // A code set before realization could not be selected then, because the tree table was not
        // yet fetched; it is applied now.
        if (setSelectedRequested) {
            setSelectedItemSifraLocal(selectSifraPTT);
        }
    }

    /**
     * Renders cells left-aligned, replacing whatever alignment the default renderer picks for the
     * value.
     */
    class MytRenderer extends DefaultTableCellRenderer {
        public MytRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            setHorizontalAlignment(LEFT);

            return this;
        }
    }

    /**
     * Loads a country's post offices the first time it expands.
     */
    class MyTreeWillExpandListener implements TreeWillExpandListener {
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            TreePath tp = event.getPath();
            TreeNodeZemljaPosta node = (TreeNodeZemljaPosta) tp.getLastPathComponent();

            // A node with more than one child, or whose only child has non-empty text, is already
            // loaded, so expansion goes ahead without a query. Only a lone placeholder with empty
            // zemlja triggers loading.
            int nc = node.getChildCount();
            if (nc > 1) return;
            TreeNodeZemljaPosta node1 = (TreeNodeZemljaPosta) node.getFirstChild();
            if (!node1.zemlja.equals("")) return;

            // The placeholder is removed first, so the post offices become the node's only
            // children.
            modelTreeTable.remove(node1, 0);

            //--- load data ----------------
            switch (node.level) {
            // Only level 0, the country level, has children to load.
            case 0:
                loadPosta(node, event);
                break;
            }
        }

        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        }
    }

    /**
     * Queries the country's post offices on a SwingWorker, then inserts them into the model on the
     * calling thread and expands the node. event is used only to build the veto and may be null,
     * which is what setSelectedItemSifraLocal passes.
     */
    void loadPosta(final TreeNodeZemljaPosta node, final TreeExpansionEvent event) throws ExpandVetoException {
        final Object doneLock = new Object();
        final boolean[] done = {false};

        // zemlja[0] is the country code, the first space-separated part of the text built in the
        // constructor.
        String[] zemlja = node.zemlja.split(" ");
        // Postanski_brojTable maps each result row into its data field, which supplies the code,
        // name and id for a post-office node.
        postaTable = new Postanski_brojTable(conn, td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ));
        v = new Vector<TreeNodeZemljaPosta>();
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {

                String sqlQuery = String.format("SELECT ptt.naziv,ptt.sifra,ptt.id from %s.postanski_broj as ptt JOIN %s.zemlja z ON z.sifra=ptt.zemlja WHERE ptt.aktivan and ptt.vazeci and z.aktivan and z.vazeci and z.sifra='%s' order by ptt.naziv",
                        NorverioZemljaPostaCombo.this.td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ),
                        NorverioZemljaPostaCombo.this.td.getSchema(NorverioTabele.SCHEMA.ZEMLJA),
                        zemlja[0]);

                Statement stmt = null;
                ResultSet rset = null;
                ndx = 0;
                try {
                    stmt = NorverioZemljaPostaCombo.this.conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    while (rset.next()) {
                        postaTable.rsToData(rset);
                        nodep = new TreeNodeZemljaPosta(node);
                        // Post-office nodes keep their post code in the zemlja field;
                        // getSelectedItemSifra and setSelectedItemSifraLocal read it from there.
                        nodep.zemlja = postaTable.data.sifra;
                        nodep.naziv = postaTable.data.naziv;
                        nodep.idPosta = postaTable.data.id;
                        nodep.level = LEVEL_POSTA;

                        // Nodes are gathered in v rather than put into the model, because the
                        // model is changed only after the worker finishes.
                        v.add(nodep);

                    }

                }  catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    postaTable = null;
                    // Signals loadPosta's waiting caller. done is set under the lock, so a notify
                    // sent before the wait starts is not lost.
                    if (waitFor) {
                        synchronized (doneLock) {
                            done[0] = true;
                            doneLock.notify();
                        }
                    }
                }

                return "OK";
            }
        };
        worker.execute();

        // The loop below reads v and ndx, which the worker writes. With waitFor, this wait makes
        // sure the worker has finished first.
        if (waitFor) {
            try {
                synchronized (doneLock) {
                    while (!done[0])
                        doneLock.wait();
                }
            }
            catch (InterruptedException ex) {}
        }
        // Nodes are inserted in query order, sorted by name, at positions 0, 1, 2 and so on.
        for (TreeNodeZemljaPosta x: v)
            modelTreeTable.insertNodeInto(x, node, ndx++);
        v = null;
            // No post offices were found. A new placeholder is put back and the expansion is
            // vetoed, so the country stays collapsed and a later expansion queries again.
            if (ndx == 0) {
                TreeNodeZemljaPosta node1 = new TreeNodeZemljaPosta(node);
                node1.level = LEVEL_ZEMLJA;
                modelTreeTable.insertNodeInto(node1, node, 0);
                throw new ExpandVetoException(event);
            }
            TreePath tp = new TreePath(node);
        vTree.expandPath(tp);
    }

    /**
     * Text shown in the combo's field.
     */
    public String getSelectedItem() {
        return zemljaPostaComboBox.getSelectedTxt();
    }

    /**
     * Returns the post-office code of the selection. It returns "" when nothing is selected or
     * when a country is selected.
     */
    public String getSelectedItemSifra() {
        TreeSelectionModel tsm = zemljaPostaComboBox.getTreeTable().getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        if (tp == null) return "";
        TreeNodeZemljaPosta tn = (TreeNodeZemljaPosta) tp.getLastPathComponent();
        return tn.level == LEVEL_POSTA ? tn.zemlja : "";
    }

    /**
     * Returns three slots: [0] the selected node's parent, [1] the selected node, and [2] left
     * null. All three are null when nothing is selected. For a selected post office, [0] is its
     * country.
     */
    public TreeNodeZemljaPosta[] getSelectedItemNode() {
        vTreeTable = zemljaPostaComboBox.getTreeTable();

        TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        TreeNodeZemljaPosta arrNode[] = new TreeNodeZemljaPosta[]{null,null,null};
        if (tp == null) return arrNode;
        TreeNodeZemljaPosta tn = (TreeNodeZemljaPosta) tp.getLastPathComponent();
        arrNode[0] = tn.getJParent();
        arrNode[1] = tn;
        return arrNode;
    }

    /**
     * Selects the post office with code sifraPTT. It looks up the post office with its country,
     * finds the country node by its text, and loads that country's post offices if only the
     * placeholder is there. It then expands the country and selects the matching child on the
     * event thread.
     */
    void setSelectedItemSifraLocal(String sifraPTT) {
        String sifraZemlje = null;
        String sifraPosta = null;
        String nazivPosta = null;
        String nazivZemlje = null;
        String isoZemlja = null;

        String sqlQuery = String.format("SELECT p.sifra,p.naziv,z.sifra,z.isokod,z.naziv FROM %s.postanski_broj as p, %s.zemlja as z WHERE p.aktivan and p.vazeci and z.aktivan and z.vazeci and p.sifra=? and p.zemlja=z.sifra",
                td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ),
                td.getSchema(NorverioTabele.SCHEMA.ZEMLJA)
        );
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, sifraPTT);
            rset = stmt.executeQuery();
            // Only the first matching row is used. With no row, the country fields stay null and
            // zemljaZPU becomes "null null null".
            if (rset.next()) {
                sifraPTT = rset.getString(1);
                nazivPosta = rset.getString(2);
                sifraZemlje = rset.getString(3);
                isoZemlja = rset.getString(4);
                nazivZemlje = rset.getString(5);
            }
        }
        catch (SQLException e) {
            AL.logException(e, false);
        }
        finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                }
                catch (Exception e) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                }
                catch (Exception e) {}
            }
        }

        Enumeration e = top.children();
        // Same code, ISO code and name format the constructor gives country nodes, so equal text
        // identifies the country.
        String zemljaZPU = String.format("%s %s %s", sifraZemlje, isoZemlja, nazivZemlje);
        while (e.hasMoreElements()) {
            TreeNodeZemljaPosta ptn = (TreeNodeZemljaPosta) e.nextElement();
            if (ptn.zemlja.equals(zemljaZPU)) {
                try {
                    int nc = ptn.getChildCount();
                    // Same placeholder test as the expansion listener. Loading here means the post
                    // offices are already children when the search below runs.
                    if (nc <= 1) {
                        TreeNodeZemljaPosta node1 = (TreeNodeZemljaPosta) ptn.getFirstChild();
                        if (node1.zemlja.equals("")) {
                            modelTreeTable.remove(node1, 0);
                            loadPosta(ptn, null);
                        }
                    }
                    TreePath tp = new TreePath(ptn.getPath());
                    vTreeTable.expandPath(tp);
                } catch (ExpandVetoException ex) {
                    AL.logException(ex);
                }
                Enumeration ep = ptn.children();
                while (ep.hasMoreElements()) {
                    TreeNodeZemljaPosta utu = (TreeNodeZemljaPosta) ep.nextElement();
                    if (utu.zemlja.equals(sifraPTT)) {
                        TreePath tp = new TreePath(utu.getPath());
                        final TreePath tpfinal = tp;
                        // Selection and scrolling run on the event thread. The table row is found
                        // from the tree path so the tree and table selections agree.
                        Runnable doSelect = new Runnable() {
                            @Override
                            public void run() {
                                NorverioZemljaPostaCombo.this.vTree.setSelectionPath(tpfinal);
                                int row = NorverioZemljaPostaCombo.this.vTreeTable.getRowForPath(tpfinal);
                                NorverioZemljaPostaCombo.this.vTreeTable.setRowSelectionInterval(row, row);
                                NorverioZemljaPostaCombo.this.vTreeTable.scrollRectToVisible(NorverioZemljaPostaCombo.this.vTree.getPathBounds(tpfinal));
                            }
                        };
                        SwingUtilities.invokeLater(doSelect);
                        // Stops at the first matching post office.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Records the request so cbRealized can select the node once the popup exists, and sets the
     * combo's text to the code now.
     */
    public void setSelectedItemSifra(String sifraPTT) {
        setSelectedRequested = true;
        selectSifraPTT = sifraPTT;
        zemljaPostaComboBox.setSelectedTxt(sifraPTT);
    }

    /**
     * Like setSelectedItemSifra, but it also gives the combo the code as its initial node value.
     */
    public void setInitialItemSifra(String sifra) {
        setSelectedRequested = true;
        selectSifraPTT = sifra;
        zemljaPostaComboBox.setInitialNodeValue(sifra);
        zemljaPostaComboBox.setSelectedTxt(sifra);
    }

    /**
     * Returns the parent's idZemlja and the selected node's idPosta, or {-1, -1} when nothing is
     * selected. For a selected post office these are its country's id and its own.
     */
    public long[] getSelectedItemIDAll() {
        TreeSelectionModel tsm = zemljaPostaComboBox.getTreeTable().getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        long arrID[] = new long[]{-1,-1};
        if (tp == null) return arrID;
        TreeNodeZemljaPosta tn = (TreeNodeZemljaPosta) tp.getLastPathComponent();
        arrID[0] = tn.getJParent().idZemlja;
        arrID[1] = tn.idPosta;
        return arrID;
    }

    /**
     * Returns idPosta of the selected node, or -1 when there is no selection.
     */
    public long getSelectedItemID() {
        TreeSelectionModel tsm = zemljaPostaComboBox.getTreeTable().getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        if (tp == null) return -1;
        TreeNodeZemljaPosta tn = (TreeNodeZemljaPosta) tp.getLastPathComponent();
        return tn.idPosta;
    }
}
