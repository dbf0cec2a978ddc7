/*
 * Shows database servers, their data groups and each group's schema/table entities in a
 * three-level tree table, loaded lazily, and reports which groups the user ticked. A MyThread
 * reads the server list from the panel's connection. Each new server or group node gets a
 * placeholder child, and expanding that node makes the will-expand listener swap the placeholder
 * for a LoadNextLevel thread that loads the real children. Background threads insert nodes only
 * through addNode, which runs the model update on the event thread and waits for it. getSelected
 * walks the loaded tree and queries a server for any selected group whose entities are still
 * unloaded. closeAllConnections, also called by setConn before the rebuild, closes the per-server
 * connections that expansion opened.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXTable;
import norverio.org.jdesktop.swingx.JXTree;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.norverio.library.entiteti.GrupaTable;
import org.norverio.library.entiteti.Grupa_entitetTable;
import org.norverio.library.entiteti.ServerTable;

/**
 * Only the constructors that take a connection or task data build the view; the no-argument one
 * leaves the panel empty until setConn runs init.
 */
public class NorverioServerGrupaPanel extends JPanel {
    protected JXTree vTree;
    protected MyTreeTableModel vModel;
    /**
     * Invisible root with a null user object; its children are the level-0 server nodes, which is
     * why the renderer and toString allow a null row.
     */
    protected MyTreeNode top;
    /**
     * Set to the first server node added, so it can be selected once loading ends; setConn clears
     * it so a rebuilt tree selects its own first server.
     */
    protected MyTreeNode firstNode;
    /**
     * Optional; when present it supplies the connection, switches to the demo-user server filter
     * and gets a busy flag while a server connection opens.
     */
    protected NorverioTaskData td;
    /**
     * Used only to read the server list; each server's own connection is opened on expansion and
     * kept in that server's row data.
     */
    private Connection conn;
    MyBooleanTableCellRenderer booleanTableCellRenderer;
    MyTreeCellRenderer treeCellRenderer;
    protected boolean singleSelection = false; //ako nije true dozvoli selekciju vise grupe u serveru
    protected boolean bez_grupa_entitet = false; //ako je true onda nemoj ucitavati grupe entiteta
    /**
     * Seconds handed to DriverManager.setLoginTimeout while a server connection is being opened.
     */
    private int timeout = 15;

    public NorverioServerGrupaPanel() {
    }

    public NorverioServerGrupaPanel(Connection conn1) {
        conn = conn1;
        init();
    }

    public NorverioServerGrupaPanel(NorverioTaskData td1) {
        td = td1;
        conn = td.getConn();
        init();
    }

    public NorverioServerGrupaPanel(NorverioTaskData td1, boolean singleSelection1, boolean bez_grupa_entitet1) {
        td = td1;
        conn = td.getConn();
        singleSelection = singleSelection1;
        bez_grupa_entitet = bez_grupa_entitet1;
        init();
    }

    /**
     * Selected group rows from every server, with no filter and without expanding them into
     * entities.
     */
    public ArrayList<NorverioServerGrupaPanelRowData> getSelectedGrupe() {
        return getSelected(null,false);
    }   
    
    /**
     * Walks server nodes, then their children, and keeps only selected level-1 rows. When rdg is
     * given, only the group with the same server year, server name and group description counts.
     * When all is true, each kept group yields its entity rows instead of itself. Returned rows
     * get the connection and server fields copied in, so callers can use a row without the tree.
     */
    public ArrayList<NorverioServerGrupaPanelRowData> getSelected(NorverioServerGrupaPanelRowData rdg,boolean all) {
        ArrayList<NorverioServerGrupaPanelRowData> result = new ArrayList();
        Enumeration serverNodes = top.children();
            while (serverNodes.hasMoreElements() ) {
                MyTreeNode serverNode = (MyTreeNode) serverNodes.nextElement();
                NorverioServerGrupaPanelRowData serverRd = (NorverioServerGrupaPanelRowData) serverNode.getUserObject();
                Enumeration groupNodes = serverNode.children();
                while (groupNodes.hasMoreElements() ) {
                    MyTreeNode groupNode = (MyTreeNode) groupNodes.nextElement();
                    NorverioServerGrupaPanelRowData groupRd = (NorverioServerGrupaPanelRowData) groupNode.getUserObject();
                    if (rdg != null) {
                        // rdg.server_ime and rdg.grupa_opis must not be null here, as equals is
                        // called on them.
                        if (rdg.server_godina != serverRd.server_godina ||
                            !rdg.server_ime.equals(serverRd.server_ime) ||
                            !rdg.grupa_opis.equals(groupRd.grupa_opis)) {
                            continue;    
                        }
                    }
                    // Under a server sit group rows or, before that server is expanded, its
                    // placeholder; that placeholder is also marked level 1.
                    if (groupRd.level != 1)
                        continue;
                    if (groupRd.selected) {
                        if (all) {
                            Enumeration entityNodes = groupNode.children();
                            while (entityNodes.hasMoreElements() ) {
                                MyTreeNode entityNode = (MyTreeNode) entityNodes.nextElement();
                                NorverioServerGrupaPanelRowData entityRd = (NorverioServerGrupaPanelRowData) entityNode.getUserObject();
                                // A dummy first child means the group was never expanded, so its
                                // entities come from one query on the server's connection instead
                                // of the tree.
                                if (entityRd.dummy) {
                                    // entities not loaded yet, read them directly from the server
                                    ResultSet rs = null;
                                    String sqlcmd = "select \"schema\",entitet from adefault_posloviadministratora.grupa_entitet"
                                                  + " where aktivan and vazeci and grupa=? order by entitet";
                                    Grupa_entitetTable gt = new Grupa_entitetTable(serverRd.conn,"adefault_posloviadministratora");
                                    try {
                                        rs = AL.executePreparedQuery(serverRd.conn,sqlcmd,new Object[]{groupRd.grupa_opis});
                                        while(rs.next()) {
                                            gt.rsToData(rs); 
                                            // These rows are returned but not added to the tree,
                                            // so a later expansion of the group still runs its own
                                            // query.
                                            NorverioServerGrupaPanelRowData rd = new NorverioServerGrupaPanelRowData("", "", "",-1, -1, "", gt.data.schema, gt.data.entitet,2);
                                            rd.conn = serverRd.conn;
                                            rd.grupa_opis = groupRd.grupa_opis;
                                            rd.server_godina = serverRd.server_godina;
                                            rd.server_ime = serverRd.server_ime;
                                            result.add(rd);
                                        }
                                    } catch(Exception e) {
                                        JOptionPane.showMessageDialog(null,"ServerGrupa SQLException 5: " + e.getMessage() ,"ServerGrupa greška 5 - " + serverRd.server_ime, JOptionPane.ERROR_MESSAGE);
                                        // The finally block still closes the result set; break
                                        // ends only this group's child loop, and the walk goes on
                                        // with the next group.
                                        break;
                                    } finally {
                                        AL.closeResultSet(rs);
                                    }
                                } else {
                                    // The loader stores neither the connection nor the server and
                                    // group fields on entity rows, so they are set here as above.
                                    entityRd.conn = serverRd.conn;
                                    entityRd.grupa_opis = groupRd.grupa_opis;
                                    entityRd.server_godina = serverRd.server_godina;
                                    entityRd.server_ime = serverRd.server_ime;
                                    result.add(entityRd);
                                }
                            }
                        } else {
                            // In the non-all case the group row itself is returned, with the
                            // server's connection, year, name, connection string and archive flag
                            // copied in.
                            groupRd.conn = serverRd.conn;
                            groupRd.server_godina = serverRd.server_godina;
                            groupRd.server_ime = serverRd.server_ime;
                            groupRd.server_connstr = serverRd.server_connstr;
                            groupRd.server_arhiva = serverRd.server_arhiva;
                            result.add(groupRd);
                        }
                    }
                }
            }
        return result;
    }
    
    /**
     * Closes only the per-server connections held in server rows, never the panel's own conn. Each
     * field is set to null even when close fails; the failure is only logged. A null field makes
     * the tree draw that server in red.
     */
    public void closeAllConnections() {
        if (top == null)
            return;
        Enumeration e = top.children();
        while (e.hasMoreElements() ) {
            MyTreeNode node = (MyTreeNode) e.nextElement();
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node.getUserObject();
            if (rd.conn != null) {
                try { 
                rd.conn.close(); 
                } catch(SQLException ex) {AL.logException(ex,"ServerGrupa close",0);};
                rd.conn = null;
            }
        }
    }
    
    /**
     * Factory hook that init calls before the table is built; a subclass can return its own model.
     */
    protected MyTreeTableModel getTreeTableModel() {
        return new MyTreeTableModel(top);
    }
    
    /**
     * Called by the will-expand listener each time a placeholder is removed; the returned thread
     * is started right away.
     */
    protected LoadNextLevel getNextLevelLoader(MyTreeNode node) {
        return new LoadNextLevel(node);    
    }
    
    protected MyBooleanTableCellRenderer getBooleanTableCellRenderer() {
        return new MyBooleanTableCellRenderer();
    }
    
    /**
     * Order matters: the root and model must exist before initComponents builds the table from
     * vModel, and the renderer before the column loop installs it. The server list is then loaded
     * on a background thread, so rows appear after this method returns.
     */
    private void init() {
        top = new MyTreeNode(null);
        vModel = getTreeTableModel();
        booleanTableCellRenderer = getBooleanTableCellRenderer();
        initComponents();
        vTree = treeTable.getJXTree();
        treeTable.setShowHorizontalLines(true);
        treeTable.setShowVerticalLines(true);
        
        vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());
        // A single click toggles expansion, which is what starts lazy loading.
        vTree.setToggleClickCount(1);
        
        treeCellRenderer = new MyTreeCellRenderer();
        vTree.setCellRenderer(treeCellRenderer);
        
        for (int i = 0; i<treeTable.getColumnCount(); i++) {
            TableColumn vColumn = treeTable.getColumnModel().getColumn(i);
            // Column 2 is the selection column; it alone gets the checkbox renderer and the
            // boolean editor.
            if (i == 2) {
                treeTable.setEditingColumn(2);
                vColumn.setCellRenderer(booleanTableCellRenderer);
                vColumn.setCellEditor(new JXTable.BooleanEditor());
            }
        }
        
        Thread mt = new MyThread();
        mt.start();
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public boolean isBez_grupa_entitet() {
        return bez_grupa_entitet;
    }

    public void setBez_grupa_entitet(boolean bez_grupa_entitet) {
        this.bez_grupa_entitet = bez_grupa_entitet;
    }

    public Connection getConn() {
        return conn;
    }

    /**
     * Old server connections are closed and the old view removed before init rebuilds the tree and
     * reloads the server list from the new connection.
     */
    public void setConn(Connection conn) {
        closeAllConnections();
        removeAll();
        // MyThread records a first node only while this is null, so without the reset the old,
        // removed node would be selected.
        firstNode = null;
        this.conn = conn;
        init();
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    // Adds the child to its parent on the event thread and waits until the model has been updated.
    private void addNode(MyTreeNode parent, MyTreeNode child, int index) {
        try {
            SwingUtilities.invokeAndWait(() -> {
                // add appends the child, then insertNodeInto inserts it at index.
                // DefaultMutableTreeNode.insert first detaches the node from its current parent,
                // so it ends up once, at index. Callers pass a running count, so index equals the
                // position add gave it.
                parent.add(child);
                vModel.insertNodeInto(child, parent, index);
            });
        } catch (InterruptedException ex) {
            // The interrupt flag is restored; the insertion may then not have happened, and the
            // caller's loop goes on.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
            // An exception thrown by the model update on the event thread is rethrown here on the
            // worker thread, ending its loader.
            throw new RuntimeException(ex.getCause());
        }
    }

    /**
     * Lists the active servers, newest year first and then by name. Each server node gets a
     * level-1 dummy child, which gives it an expand handle and tells the listener to load its
     * groups. Nodes are inserted one by one through addNode as rows are read.
     */
    class MyThread extends Thread {
        public void run() {
            ResultSet rs = null;
            String sqlcmd = "select ime,opis,connstr,godina,arhiva from adefault_posloviadministratora.server"
                          + " where aktivan and vazeci order by godina desc,ime";
            if (td != null) {
                // For the demo user, only servers flagged moze_demouser are listed.
                if (td.getNorverioGroupInfo().getImeKorisnika().equals(NorverioConstants.NORVERIO_DEMO_USER)) {
                    sqlcmd = "select ime,opis,connstr,godina,arhiva from adefault_posloviadministratora.server"
                      + " where aktivan and vazeci and moze_demouser order by godina desc,ime";
                }
            }
            ServerTable st = new ServerTable(getConn(),"adefault_posloviadministratora");
            try {
                rs = AL.executeQuery(getConn(),sqlcmd);
                // One placeholder row object is shared by every server's placeholder node; the
                // code only reads its level and dummy flag.
                NorverioServerGrupaPanelRowData emptyrd = new NorverioServerGrupaPanelRowData();
                emptyrd.level = 1;
                emptyrd.dummy = true;
                // Running position among top's children, used as the insert index for addNode.
                int cnt=0;
                while(rs.next()) {
                    st.rsToData(rs);
                    NorverioServerGrupaPanelRowData rd = new NorverioServerGrupaPanelRowData(st.data.ime, st.data.opis, st.data.connstr, st.data.godina
                                                                                      ,-1, "", "","",0);
                    rd.server_arhiva = st.data.arhiva;
                    MyTreeNode node = new MyTreeNode(rd);
                    if (firstNode == null)
                        firstNode = node;
                    MyTreeNode emptynode = new MyTreeNode(emptyrd);
                    node.add(emptynode);
                    addNode(top, node, cnt++);
                }
                // Fired on this background thread, not the event thread, after every server row
                // has been inserted; the distinct old and new values make sure listeners are
                // notified.
                firePropertyChange("initFinished", 1, 2);
            } catch(SQLException e) {
                Runnable updateGUI = new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(null,"ServerGrupa SQLException 1: " + e.getMessage() ,"ServerGrupa greška 1", JOptionPane.ERROR_MESSAGE);
                    }
                };
                SwingUtilities.invokeLater(updateGUI);
                AL.logException(e, "ServerGrupa 1", 0);
                return;
            } finally {
                AL.closeResultSet(rs);
            }
            // Runs after all invokeAndWait inserts, so the first node is already in the model when
            // it is selected.
            Runnable updateGUI = new Runnable() {
                public void run() {
                    if (firstNode != null) {
                        TreePath tp = new TreePath(firstNode.getPath());
                        vTree.setSelectionPath(tp);
                    }
                }
            };
            SwingUtilities.invokeLater(updateGUI);
        }
    }

    /**
     * Loads the children of one expanded node, whose placeholder the listener has already removed.
     * A server (level 0) first gets its own connection, then its groups. A group (level 1) gets
     * its entities unless bez_grupa_entitet is set, in which case the node is left with no
     * children. Any other level adds nothing.
     */
    protected class LoadNextLevel extends Thread {
        MyTreeNode node;
        public LoadNextLevel(MyTreeNode node) {
            this.node = node;
        }

        // Adds the child on the event thread and waits until the model has been updated.
        protected void addChild(MyTreeNode child, int index) {
            addNode(node, child, index);
        }
        
        public void run() {
            ResultSet rs = null;
            NorverioServerGrupaPanelRowData rdn = (NorverioServerGrupaPanelRowData) node.getUserObject();
            int cnt=0;
            if (rdn.level == 0) {
                // The login timeout in DriverManager is shared by the whole JVM. It is saved here
                // and restored in finally so other code keeps its setting; for example, with
                // timeout 15 the connect waits up to 15 seconds.
                int previousTimeout = DriverManager.getLoginTimeout();
                try {
                    DriverManager.setLoginTimeout(timeout);
                    if (td != null) {
                        // The busy flag covers only the connect attempt and is cleared in finally
                        // on success or failure.
                        td.setBusy(true);
                    }
                    rdn.conn = java.sql.DriverManager.getConnection(rdn.server_connstr);
                } catch (SQLException ex) {
                    // The placeholder goes back and the node collapses, so a later expansion tries
                    // to connect again.
                    NorverioServerGrupaPanelRowData emptyrd = new NorverioServerGrupaPanelRowData();
                    emptyrd.level = 1;
                    emptyrd.dummy = true;
                    // Index 0 is correct because the listener removed the only child before this
                    // thread started.
                    addChild(new MyTreeNode(emptyrd), 0);
                    Runnable updateGUI = new Runnable() {
                        public void run() {
                            vTree.collapsePath(new TreePath(node.getPath()));
                            JOptionPane.showMessageDialog(null,"ServerGrupa SQLException 4: " + ex.getMessage() ,"ServerGrupa greška 4 - " + rdn.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
                } finally {
                    if (td != null) {
                        td.setBusy(false);
                    }
                    DriverManager.setLoginTimeout(previousTimeout);
                }
                // Groups are ordered by prioritet, then opis. Each one gets a shared level-2
                // placeholder, so expanding it loads its entities.
                String sqlcmd = "select podfirma,opis,slike from adefault_posloviadministratora.grupa "
                              + "where aktivan and vazeci order by prioritet,opis";
                GrupaTable gt = new GrupaTable(rdn.conn,"adefault_posloviadministratora");
                try {
                    rs = AL.executeQuery(rdn.conn,sqlcmd);
                    NorverioServerGrupaPanelRowData emptyrd = new NorverioServerGrupaPanelRowData();
                    emptyrd.level = 2;
                    emptyrd.dummy = true;
                    while(rs.next()) {
                        gt.rsToData(rs);
                        NorverioServerGrupaPanelRowData rd = new NorverioServerGrupaPanelRowData("","", "",-1, gt.data.podfirma, gt.data.opis, "","",1);
                        rd.grupa_slike = gt.data.slike;
                        rd.grupa_podfirma = gt.data.podfirma;
                        MyTreeNode childNode = new MyTreeNode(rd);
                        MyTreeNode emptynode = new MyTreeNode(emptyrd);
                        childNode.add(emptynode);
                        addChild(childNode, cnt++);
                    }
                } catch(SQLException e) {
                    Runnable updateGUI = new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(null,"ServerGrupa SQLException 2: " + e.getMessage() ,"ServerGrupa greška 2 - " + rdn.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
                } finally {
                    AL.closeResultSet(rs);
                }
            } else if (rdn.level == 1 && !isBez_grupa_entitet()) {
                MyTreeNode parentNode = (MyTreeNode) node.getParent();
                NorverioServerGrupaPanelRowData rdp = (NorverioServerGrupaPanelRowData) parentNode.getUserObject();
                String sqlcmd = "select \"schema\",entitet from adefault_posloviadministratora.grupa_entitet"
                              + " where aktivan and vazeci and grupa=? order by entitet";
                Grupa_entitetTable gt = new Grupa_entitetTable(rdp.conn,"adefault_posloviadministratora");
                try {
                    rs = AL.executePreparedQuery(rdp.conn,sqlcmd,new Object[]{rdn.grupa_opis});
                    while(rs.next()) {
                        gt.rsToData(rs); 
                        NorverioServerGrupaPanelRowData rd = new NorverioServerGrupaPanelRowData("", "", "",-1, -1, "", gt.data.schema, gt.data.entitet,2);
                        MyTreeNode childNode = new MyTreeNode(rd);
                        // Entity nodes get no placeholder, so they are leaves and never start a
                        // loader.
                        addChild(childNode, cnt++);
                    }
                } catch(Exception e) {
                    Runnable updateGUI = new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(null,"ServerGrupa SQLException 3: " + e.getMessage() ,"ServerGrupa greška 3 - " + rdp.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
                } finally {
                    AL.closeResultSet(rs);
                }
            }
            // Collapsing and expanding again on the event thread makes the view show the inserted
            // children, then the node is selected. With nothing loaded, no refresh runs.
            if (cnt > 0) {
                Runnable updateGUI = new Runnable() {
                    public void run() {
                        TreePath tp = new TreePath(node.getPath());
                        vTree.collapsePath(tp);
                        vTree.expandPath(tp);
                        vTree.setSelectionPath(tp);
                    }
                };
                SwingUtilities.invokeLater(updateGUI);
            }
        }
    }
    
    /**
     * Draws column 2 as a centred checkbox on a white background, only for group rows; all other
     * rows get this plain renderer, so servers and entities show no checkbox.
     */
    protected class MyBooleanTableCellRenderer extends DefaultTableCellRenderer {
        JCheckBox checkBox;
        public MyBooleanTableCellRenderer() {
            checkBox = new JCheckBox();
        }
     
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            // The row is resolved to its tree node so the checkbox depends on the row's level, not
            // on the value passed in.
            TreePath tp = treeTable.getPathForRow(row);
            if (tp != null) {
                MyTreeNode node = (MyTreeNode) tp.getLastPathComponent();
                NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node.getUserObject();
                if (rd.level == 1) {
                    // The value is the row's selected flag, which getValueAt returns for column 2.
                    checkBox.setSelected(((Boolean)value).booleanValue());
                    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
                    checkBox.setBackground(Color.WHITE);
                    return checkBox;
                }
            }
            return this;
        }
    }
    
    /**
     * Labels tree nodes by level. A server shows year, name and description, in blue once its
     * connection is open and red before that or after it is closed. A group shows podfirma and
     * description in black. Any other level gets empty text.
     */
    class MyTreeCellRenderer extends JLabel implements TreeCellRenderer {
        public MyTreeCellRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree,
                        Object value,
                        boolean selected,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {
            String text;
            MyTreeNode node = (MyTreeNode) value;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node.getUserObject();
            if (rd != null) {
                if (rd.conn == null)
                    setForeground(Color.RED);
                else
                    setForeground(Color.BLUE);
                switch (rd.level) {
                    case 0:
                        text = rd.server_godina + "-" + rd.server_ime +  "-" + rd.server_opis;
                        break;
                    case 1:
                        text = rd.grupa_podfirma + "-" + rd.grupa_opis;
                        setForeground(Color.BLACK);
                        break;
                    default:
                        text = "";   
                }
                setText(text);
            }
            return this;
        }
    }


    
    class MyTreeWillExpandListener implements TreeWillExpandListener {
        /**
         * Only a collapsed node whose sole child is a placeholder row (dummy) triggers a load; any
         * node that already has two or more children, or a real first child, is left as it is, so
         * each level is queried once per tree; a server whose connect failed is tried again.
         */
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            TreePath tp = event.getPath();
            // An already expanded path needs no load.
            if (vTree.isExpanded(tp))
                return;
            MyTreeNode node = (MyTreeNode) tp.getLastPathComponent();
            int nc = node.getChildCount();
            if (nc > 1)
                return;
            MyTreeNode node1 = (MyTreeNode) node.getFirstChild();
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node1.getUserObject();
            if (!rd.dummy)
                return;
            // replace the placeholder child with the real next level, loaded in the background
            vModel.remove(node1,0);
            rd = (NorverioServerGrupaPanelRowData) node.getUserObject();
            Thread mt = getNextLevelLoader(node);
            mt.start();
        }
        
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        }        
    }
    

    /**
     * Puts the tree table, built on vModel, in a scroll pane that fills the panel inside the
     * default container gaps, with a preferred size of 784 by 575.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        treeTable = new NorverioJXTreeTableInPlaceEditingNew(vModel);

        jScrollPane1.setViewportView(treeTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 784, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE)
                .addContainerGap())
        );
    }


    protected JScrollPane jScrollPane1;
    protected NorverioJXTreeTableInPlaceEditingNew treeTable;

    /**
     * Columns are server, group, selection and, unless bez_grupa_entitet is set, schema and table.
     * Each cell shows text only on rows of its own level.
     */
    protected class MyTreeTableModel extends NorverioDefaultTreeTableModel {
        public MyTreeTableModel(MyTreeNode root) {
            super(root);
        }

        @Override
        public Class getColumnClass(int column) {
            return super.getColumnClass(column);
        }
                
        @Override
        public int getColumnCount(){
            // With entity loading off, the "Šema i tabela" column is left out entirely.
            if (isBez_grupa_entitet())
                return 3;
            else
                return 4;
        }        
        
        @Override
        public String getColumnName(int column){
            switch(column){
            case 0:
                return "DB Server";
            case 1:
                return "Grupa podataka";
            case 2:
                return "Izbor";
            case 3:
                return "Šema i tabela";
            }
            return "";
        }

        @Override
        public void setValueAt(Object value,Object node, int column) {
            MyTreeNode mn = (MyTreeNode) node ;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) mn.getUserObject();
            switch(column) {
                case 2:
                    // In single-selection mode every group on every server is cleared first, so
                    // only the group just edited can stay ticked.
                    if (isSingleSelection()) {
                        deselectAll(mn);
                    }
                    // The boolean editor on column 2 supplies a Boolean here.
                    rd.selected = (Boolean) value;
                    break;
        }
        }

        public Object getValueAt(Object aObject, int aColumn) {
            MyTreeNode mn = (MyTreeNode) aObject ;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) mn.getUserObject();
            switch(aColumn) {
                case 0:
                    return  rd.level == 0 ? rd.server_godina + "-" + rd.server_ime +  "-" + rd.server_opis : "";
                case 1:
                    return rd.level == 1 ? rd.grupa_podfirma + "-" + rd.grupa_opis : "";
                case 2:
                    return rd.selected;
                case 3:
                    // The entity column shows the table name first, then the schema.
                    return rd.level == 2 ? rd.grupa_entitet_table + " - " + rd.grupa_entitet_schema : "";
            }
            return null;
        }
        
        @Override
        public boolean isCellEditable(Object node, int col) {
            // Only a group row's checkbox can be edited, matching the renderer, which draws a
            // checkbox only for groups.
            if (col == 2) {  // only group rows can be selected
                NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData)((MyTreeNode) node).getUserObject();
                return rd.level == 1;
            }
            return false;
        }
        
        /**
         * Inserts at index and tells the tree about that one index; callers run it on the event
         * thread through addNode.
         */
        public void insertNodeInto(MyTreeNode newChild, MyTreeNode parent, int index) {
            parent.insert(newChild, index);
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            nodesWereInserted(parent, newIndexs);
        }
        
        /**
         * index must be the node's position before removal; the listener passes 0 for the first
         * and only child.
         */
        public void remove(MyTreeNode node, int index) {
            MyTreeNode parent = (MyTreeNode) node.getParent();
            parent.remove(node);
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            Object[] removed = new Object[1];
            removed[0] = node;            
            nodesWereRemoved(parent,newIndexs,removed);
        }
        
    }
    
  
    public class MyTreeNode extends DefaultMutableTreeNode {

        public MyTreeNode(NorverioServerGrupaPanelRowData rd) {
            super(rd);
        }
        
        /**
         * The root's null row and every non-server row give an empty string; server rows give
         * year, name and description, as in the tree label.
         */
        @Override
        public String toString() {
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) getUserObject();
            return  rd != null && rd.level <= 0 
                  ? rd.server_godina + "-" + rd.server_ime +  "-" + rd.server_opis : "";
        }

    }
    
    /**
     * Clears the selected flag on every level-1 child of every server, then repaints the table so
     * the checkboxes redraw.
     */
    protected void deselectAll(MyTreeNode selNode) {
        Enumeration serverNodes = top.children();
        while (serverNodes.hasMoreElements() ) {
                MyTreeNode serverNode = (MyTreeNode) serverNodes.nextElement();
                Enumeration groupNodes = serverNode.children();
                while (groupNodes.hasMoreElements() ) {
                    MyTreeNode groupNode = (MyTreeNode) groupNodes.nextElement();
                    NorverioServerGrupaPanelRowData groupRd = (NorverioServerGrupaPanelRowData) groupNode.getUserObject();
                    if (groupRd.level != 1)
                        continue;
                    if (groupRd.selected) {
                        groupRd.selected = false;
                    }
                }
                
        }
        treeTable.repaint();
    }
}
