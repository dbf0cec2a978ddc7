/*
 * Shows a lazily loaded tree table of database servers, their data groups and each group's schema
 * and table entities, with a check box on the entity rows. A background thread reads the server
 * list through the panel's connection and adds each server with a placeholder child so it can be
 * expanded. Expanding a node whose only child is a placeholder removes that child and starts a
 * loader thread. For a server, the loader opens that server's own connection and reads its groups.
 * For a group, it reads the group's entities through its parent server's connection. Every insert
 * runs on the event thread through invokeAndWait. getSelected returns the checked entities
 * together with their server connections, and closeAllConnections closes those connections.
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
 * Its fields are shared between the background loader threads and the Swing event thread.
 */
public class NorverioServerGrupaTablePanel extends javax.swing.JPanel {

    protected JXTree vTree;
    protected MyTreeTableModel vModel;
    /**
     * top is the root, with no row data, whose children are the server nodes. firstNode is the
     * first server added, and it is selected once the server list has loaded.
     */
    protected MyTreeNode top, firstNode;
    protected NorverioTaskData td;
	
	/**
	 * Used only for the server list query; each server row opens and keeps its own separate
	 * connection.
	 */
	private Connection conn;

    MyBooleanTableCellRenderer booleanTableCellRenderer;
    MyTreeCellRenderer treeCellRenderer;

    /**
     * When true, checking any box first clears every other check, so at most one entity stays
     * selected.
     */
    protected boolean singleSelection = false;
    /**
     * The DriverManager login timeout, in seconds, used while connecting to a server during a
     * level-0 expansion.
     */
    private int timeout = 15; 
	protected javax.swing.JScrollPane jScrollPane1;
	protected org.norverio.library.NorverioJXTreeTableInPlaceEditingNew treeTable;

    /**
     * This constructor skips init, so there is no tree, model or loading thread until setConn is
     * called.
     */
    public NorverioServerGrupaTablePanel() {
        
    }

    public NorverioServerGrupaTablePanel(Connection conn) {
		this.conn=conn;
		init();
	}

    /**
     * The task data supplies the connection, and it also enables the demo-user server filter and
     * the busy flag set during a connect.
     */
    public NorverioServerGrupaTablePanel(NorverioTaskData td) {
		this.td=td;
		this.conn=td.getConn();
        init();
    }

    public NorverioServerGrupaTablePanel(NorverioTaskData td, boolean singleSelection) {
        this.td = td;
		this.conn=td.getConn();
        this.singleSelection = singleSelection;
        init();
    }

    public ArrayList<NorverioServerGrupaPanelRowData> getSelected() {
        return getSelected(null);
    }

    /**
     * Walks from the servers to their groups to their entities and collects every checked entity
     * row. When rdg is given, only the one group whose server year, server name and group
     * description all match is searched. Rows come back in tree order.
     */
    public ArrayList<NorverioServerGrupaPanelRowData> getSelected(NorverioServerGrupaPanelRowData rdg) {
        ArrayList<NorverioServerGrupaPanelRowData> result = new ArrayList<NorverioServerGrupaPanelRowData>();

        Enumeration eServer = top.children();
        MyTreeNode server;
        NorverioServerGrupaPanelRowData rdServer;
        while (eServer.hasMoreElements()) {
            server = (MyTreeNode) eServer.nextElement();
            rdServer = (NorverioServerGrupaPanelRowData) server.getUserObject();
            Enumeration eGrupa = server.children();
            MyTreeNode grupa;
            NorverioServerGrupaPanelRowData rdGrupa;
            while (eGrupa.hasMoreElements()) {
                grupa = (MyTreeNode) eGrupa.nextElement();
                rdGrupa = (NorverioServerGrupaPanelRowData) grupa.getUserObject();
                if (rdg != null) {
                    // Group rows are built with year -1 and empty server name, so the year and
                    // name are matched against the server row above the group.
                    if (rdg.server_godina != rdServer.server_godina) {
                        continue;
                    }
                    if (!rdg.server_ime.equals(rdServer.server_ime)) {
                        continue;
                    }
                    if (!rdg.grupa_opis.equals(rdGrupa.grupa_opis)) {
                        continue;
                    }
                }
                if (rdGrupa.level != 1) {
                    continue;
                }
                // A group that has not been expanded still holds only its placeholder, which is
                // never selected, so it adds nothing.
                Enumeration eEntitet = grupa.children();
                MyTreeNode entitet;
                NorverioServerGrupaPanelRowData rdEntitet;
                while (eEntitet.hasMoreElements()) {
                    entitet = (MyTreeNode) eEntitet.nextElement();
                    rdEntitet = (NorverioServerGrupaPanelRowData) entitet.getUserObject();
                    if (rdEntitet.selected) {
                        // The entity row receives the same connection object its server holds, so
                        // closeAllConnections also invalidates it.
                        rdEntitet.conn = rdServer.conn;
                        result.add(rdEntitet);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Only the children of top are visited, because only server rows open connections.
     */
    public void closeAllConnections() {

        if (top == null) {
            return;
        }

        NorverioServerGrupaPanelRowData rd;
        MyTreeNode mn;
        Enumeration e = top.children();
        while (e.hasMoreElements()) {
            mn = (MyTreeNode) e.nextElement();
            rd = (NorverioServerGrupaPanelRowData) mn.getUserObject();
            if (rd.conn != null) {
                try {
                    rd.conn.close();

                } catch (SQLException ex) {
                    AL.logException(ex, "ServerGrupaTable close", 0);
                }
                // The field is cleared even when close failed, so the tree renderer shows the
                // server in red again.
                rd.conn = null;
            }
        }
    }
	
    /**
     * This is an overridable factory that init calls after top exists; the model wraps top as its
     * root.
     */
    protected MyTreeTableModel getTreeTableModel() {
        return new MyTreeTableModel(top);
    }

    /**
     * This is an overridable factory called on each expansion that needs loading; the thread it
     * returns is started by the caller.
     */
    protected LoadNextLevel getNextLevelLoader(MyTreeNode node) {
	
		return new LoadNextLevel(node);
        
    }

    protected MyBooleanTableCellRenderer getBooleanTableCellRenderer() {
        return new MyBooleanTableCellRenderer();
    }

    /**
     * The order matters here. top must exist before the model, the model must exist before
     * initComponents builds treeTable from it, and vTree is only available after that. The server
     * list thread starts last, after the listeners and renderers are in place.
     */
    private void init() {
        top = new MyTreeNode(null);
        vModel = getTreeTableModel();
        booleanTableCellRenderer = getBooleanTableCellRenderer();

        // Create a new JXTreeTable and adjust its looks and behavior...
        initComponents();

        vTree = treeTable.getJXTree();

        treeTable.setShowHorizontalLines(true);
        treeTable.setShowVerticalLines(true);

        vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());
        // A single click expands or collapses a node, which triggers the lazy load.
        vTree.setToggleClickCount(1); // 1:Single-click; 2: Double-click
		//TreeCellRenderer
        treeCellRenderer = new MyTreeCellRenderer();
        vTree.setCellRenderer(treeCellRenderer);

        //Checkbox renderer and editor for the selection column
        TableColumn vColumn;
        for (int i = 0; i < treeTable.getColumnCount(); i++) {
            vColumn = treeTable.getColumnModel().getColumn(i);
            // Column 3 is the selection column; its renderer draws a check box only on entity
            // rows.
            switch (i) {
                //Cell editors
                case 3:
                    treeTable.setEditingColumn(2);
                    vColumn.setCellRenderer(booleanTableCellRenderer);
                    vColumn.setCellEditor(new JXTable.BooleanEditor());
                    break;
            }
        }
        // The server list is queried off the event thread; nodes reach the model through addNode.
        Thread mt = new MyThread();
        mt.start();

    }

    /**
     * @return the singleSelection
     */
    public boolean isSingleSelection() {
        return singleSelection;
    }

    /**
     * @param singleSelection the singleSelection to set
     */
    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    /**
     * @return the conn
     */
    public Connection getConn() {
        return conn;
    }

    /**
     * @param conn the conn to set
     */
    public void setConn(Connection conn) {
        // Per-server connections are closed and the old view removed before the tree is rebuilt
        // from the new connection.
        closeAllConnections();
        removeAll();
        // Clearing this lets the new load pick the first server of the new connection.
        firstNode = null;
        this.conn = conn;
        init();
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    // Adds the child to its parent on the event thread and waits until the model has been updated.
    private void addNode(MyTreeNode parent, MyTreeNode child, int index) {
        try {
            SwingUtilities.invokeAndWait(() -> {
                parent.add(child);
                vModel.insertNodeInto(child, parent, index);
            });
        } catch (InterruptedException ex) {
            // The interrupt flag is restored; the node may then be missing from the model.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
            // A failure inside the model update surfaces in the calling loader thread as an
            // unchecked exception.
            throw new RuntimeException(ex.getCause());
        }
    }

    /**
     * Reads the active, valid servers, newest year first and then by name. A demo user sees only
     * the servers flagged moze_demouser.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            ResultSet rs = null;
            String sqlcmd = "select ime,opis,connstr,godina,arhiva from adefault_posloviadministratora.server where aktivan and vazeci order by godina desc,ime";
            if (td!=null) {
                if(td.getNorverioGroupInfo().getImeKorisnika().equals(NorverioConstants.NORVERIO_DEMO_USER)) {
                    sqlcmd = "select ime,opis,connstr,godina,arhiva from adefault_posloviadministratora.server where aktivan and vazeci and moze_demouser order by godina desc,ime";
                }
            }

            ServerTable st = new ServerTable(getConn(), "adefault_posloviadministratora");
            try {
                rs = AL.executeQuery(getConn(), sqlcmd);
                MyTreeNode node, emptynode;
                // A single placeholder row object is shared by all servers; only its level 1 and
                // its dummy flag are ever read.
                NorverioServerGrupaPanelRowData rd, emptyrd = new NorverioServerGrupaPanelRowData();
                emptyrd.level = 1;
                emptyrd.dummy = true;
                int cnt = 0;
                while (rs.next()) {
                    st.rsToData(rs);
                    rd = new NorverioServerGrupaPanelRowData(st.data.ime, st.data.opis, st.data.connstr, st.data.godina,
                            -1, "", "", "", 0);
                    rd.server_arhiva = st.data.arhiva;
                    node = new MyTreeNode(rd);
                    // Only the first server of the result becomes firstNode.
                    if (firstNode == null) {
                        firstNode = node;
                    }
                    emptynode = new MyTreeNode(emptyrd);
                    node.add(emptynode);
                    // The placeholder is attached before insertion, so every server appears
                    // expandable as soon as it shows up.
                    addNode(top, node, cnt++);
                }
                // This is fired only after every server has been added; an SQL error returns
                // before reaching it.
                firePropertyChange("initFinished", 1, 2);
            } catch (SQLException e) {
                Runnable updateGUI = new Runnable() {

                    public void run() {
                        JOptionPane.showMessageDialog(null, "ServerGrupaTable SQLException 1: " + e.getMessage(), "ServerGrupaTable greška 1", JOptionPane.ERROR_MESSAGE);
                    }
                };
                SwingUtilities.invokeLater(updateGUI);
                AL.logException(e, "ServerGrupaTable 1", 0);
                // Returning here also skips the selection of the first server.
                return;
            } finally {
                AL.closeResultSet(rs);
            }
            // If the query returned no servers, firstNode stays null and nothing is selected.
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
     * One instance runs per loading expansion. A server node first gets its own connection and
     * then its groups; a group node gets its entities. Any other level adds nothing.
     */
    protected class LoadNextLevel extends Thread {

        MyTreeNode node;

        public LoadNextLevel(MyTreeNode node) {
            this.node = node;
        }

        // Adds the child on the event thread and waits until the model has been updated.
        private void addChild(MyTreeNode child, int index) {
            addNode(node, child, index);
        }

        @Override
        public void run() {
            ResultSet rs = null;
            final NorverioServerGrupaPanelRowData rdn = (NorverioServerGrupaPanelRowData) node.getUserObject();
            int cnt = 0;
			if (rdn.level == 0) {
                // The DriverManager login timeout applies to the whole process. It is changed only
                // for this connect and restored in finally, and any other connect made meanwhile
                // also uses the panel's value.
                int timeout2 = DriverManager.getLoginTimeout();
				try {
					DriverManager.setLoginTimeout(timeout);
                    if (td != null) {
                        // The task is marked busy only for the duration of the connect attempt.
                        td.setBusy(true);
                    }
					rdn.conn = DriverManager.getConnection(rdn.server_connstr);
				} catch (SQLException ex) {
                    // The placeholder goes back and the node collapses, so a later expansion tries
                    // to connect again.
                    NorverioServerGrupaPanelRowData emptyrd = new NorverioServerGrupaPanelRowData();
                    emptyrd.level = 1;
                    emptyrd.dummy = true;
                    addChild(new MyTreeNode(emptyrd), 0);
                    Runnable updateGUI = new Runnable() {

                        public void run() {
                            vTree.collapsePath(new TreePath(node.getPath()));
                            JOptionPane.showMessageDialog(null, "ServerGrupaTable SQLException 4: " + ex.getMessage(), "ServerGrupaTable greška 4 - " + rdn.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
					return;
				} finally {
                    if (td != null) {
                        td.setBusy(false);
                    }
					DriverManager.setLoginTimeout(timeout2);
				}

				// The groups are read from the server's own database through the connection just
				// opened.
				String sqlcmd = "select podfirma,opis,slike from adefault_posloviadministratora.grupa where aktivan and vazeci order by prioritet,opis";
				GrupaTable gt = new GrupaTable(rdn.conn, "adefault_posloviadministratora");
				try {
					rs = AL.executeQuery(rdn.conn, sqlcmd);
					MyTreeNode nodex;
					NorverioServerGrupaPanelRowData rd;
					// Every group shares this level-2 placeholder, so each group can be expanded
					// later.
					NorverioServerGrupaPanelRowData emptyrd = new NorverioServerGrupaPanelRowData();
                    emptyrd.level = 2;
                    emptyrd.dummy = true;
					while (rs.next()) {
						gt.rsToData(rs);
						// Group rows carry year -1 and an empty server name; getSelected therefore
						// matches those against the parent server row.
						rd = new NorverioServerGrupaPanelRowData("", "", "", -1,
								gt.data.podfirma, gt.data.opis,
								"", "", 1);
						rd.grupa_slike = gt.data.slike;
						rd.grupa_podfirma = gt.data.podfirma;
						nodex = new MyTreeNode(rd);
						MyTreeNode emptynode = new MyTreeNode(emptyrd);
						nodex.add(emptynode);
						addChild(nodex, cnt++);
					}
				} catch (SQLException e) {
                    Runnable updateGUI = new Runnable() {

                        public void run() {
                            JOptionPane.showMessageDialog(null, "ServerGrupaTable SQLException 2: " + e.getMessage(), "ServerGrupaTable greška 2 - " + rdn.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
				} finally {
					AL.closeResultSet(rs);
				}

			} else if (rdn.level == 1) {
				// The parent of a group node is its server, whose conn was set by the earlier
				// level-0 load.
				MyTreeNode parentNode = (MyTreeNode) node.getParent();
				NorverioServerGrupaPanelRowData rdp = (NorverioServerGrupaPanelRowData) parentNode.getUserObject();
				String sqlcmd = "select \"schema\",entitet from adefault_posloviadministratora.grupa_entitet where aktivan and vazeci and grupa=? order by entitet";
				Grupa_entitetTable gt = new Grupa_entitetTable(rdp.conn, "adefault_posloviadministratora");
				try {
					// Entities are filtered by the group's description, passed as a query
					// parameter.
					rs = AL.executePreparedQuery(rdp.conn, sqlcmd, new Object[]{rdn.grupa_opis});
					MyTreeNode nodex;
					NorverioServerGrupaPanelRowData rd;
					while (rs.next()) {
						gt.rsToData(rs);
						rd = new NorverioServerGrupaPanelRowData("", "", "", -1,
								-1, "", gt.data.schema, gt.data.entitet, 2);
						nodex = new MyTreeNode(rd);
						addChild(nodex, cnt++);
					}
				} catch (Exception e) {
                    Runnable updateGUI = new Runnable() {

                        public void run() {
                            JOptionPane.showMessageDialog(null, "ServerGrupaTable SQLException 3: " + e.getMessage(), "ServerGrupaTable greška 3 - " + rdp.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
				} finally {
					AL.closeResultSet(rs);
				}
			}
			// Collapsing and then expanding makes the tree show the newly inserted rows before the
			// node is selected. With zero rows, the node is left with no children, since its
			// placeholder was already removed.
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
     * Entity rows get a centred check box showing their selected state. Other rows get this
     * renderer itself, returned without calling super, so no cell text is set.
     */
    protected class MyBooleanTableCellRenderer extends DefaultTableCellRenderer {

        JCheckBox checkBox;

        public MyBooleanTableCellRenderer() {
            checkBox = new JCheckBox();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            TreePath tp = treeTable.getPathForRow(row);
            if (tp != null) {
                MyTreeNode node = (MyTreeNode) tp.getLastPathComponent();
                NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node.getUserObject();
                switch (rd.level) {
                    case 2: {
                        // The value is rd.selected, as returned by getValueAt for column 3.
                        checkBox.setSelected((Boolean) value);
                        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
                        checkBox.setBackground(Color.WHITE);
                        return checkBox;
                    }
                    default:;
                }
            }
            return this;
        }
    }

    /**
     * Servers show in red until they have an open connection and in blue after that; groups are
     * always black. Entity rows show empty tree text, because their label comes from column 2. A
     * row without data keeps whatever text and colour were last set.
     */
    class MyTreeCellRenderer extends JLabel implements TreeCellRenderer {

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean selected, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {
            MyTreeNode node = (MyTreeNode) value;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node.getUserObject();

            if (rd != null) {
                if (rd.conn == null) {
                    setForeground(Color.RED);
                } else {
                    setForeground(Color.BLUE);
                }

                String x;

                switch (rd.level) {
                    case 0:
                        x = rd.server_godina + "-" + rd.server_ime + "-" + rd.server_opis;
                        break;
                    case 1:
                        x = rd.grupa_podfirma + "-" + rd.grupa_opis;
                        setForeground(Color.BLACK);
                        break;
                    default:
                        x = "";
                }

                setText(x);
            }
            return this;
        }
    }

    /**
     * Starts loading only when a collapsed node's single child is a placeholder. A server holding
     * just its placeholder loads; a server with three loaded groups returns early.
     */
    class MyTreeWillExpandListener implements TreeWillExpandListener {

        public void treeWillExpand(TreeExpansionEvent event)
                throws ExpandVetoException {
            TreePath tp = event.getPath();
            if (vTree.isExpanded(tp)) {
                return;
            }
            MyTreeNode node = (MyTreeNode) tp.getLastPathComponent();
            int nc = node.getChildCount();
            // More than one child means the node has already been loaded.
            if (nc > 1) {
                return;
            }
            MyTreeNode node1 = (MyTreeNode) node.getFirstChild();
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node1.getUserObject();
            if (!rd.dummy) {
                return;
            }
            // The placeholder is taken out before the loader starts, so the next expansion does
            // not load again; a failed server connect puts it back.
            vModel.remove(node1, 0);
            rd = (NorverioServerGrupaPanelRowData) node.getUserObject();
            // A new loader thread is started for every placeholder removed here.
            Thread mt = getNextLevelLoader(node);
            mt.start();
        }

        public void treeWillCollapse(TreeExpansionEvent event)
                throws ExpandVetoException {
        }
    }
	
    /**
     * treeTable is built from vModel, so the model must be created first.
     */
    @SuppressWarnings("unchecked")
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

    /**
     * The model has four columns, with one level per text column. Only column 3 on entity rows can
     * be edited.
     */
    protected class MyTreeTableModel extends NorverioDefaultTreeTableModel {

        public MyTreeTableModel(MyTreeNode root) {
            super(root);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int column) {
            return super.getColumnClass(column);
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "DB Server";
                case 1:
                    return "Grupa podataka";
                case 2:
                    return "Šema i tabela";
                case 3:
                    return "Izbor";
                default:
                    return "";
            }
        }

        @Override
        public void setValueAt(Object value, Object node, int column) {
            MyTreeNode mn = (MyTreeNode) node;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) mn.getUserObject();
            switch (column) {
                case 3:
                    // Every other check is cleared first, and then this row takes the new value.
                    if (isSingleSelection()) {
                        deselectAll(mn);
                    }
                    rd.selected = (Boolean) value;
                    break;
                default:
                    ;
            }
        }

        @Override
        public Object getValueAt(Object aObject, int aColumn) {

            MyTreeNode mn = (MyTreeNode) aObject;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) mn.getUserObject();

            switch (aColumn) {

                case 0: {

                    // Each text column shows text only on rows of its own level, so servers,
                    // groups and entities appear in separate columns.
                    return rd.level == 0 ? rd.server_godina + "-" + rd.server_ime + "-" + rd.server_opis : "";

                }

                case 1: {

                    return rd.level == 1 ? rd.grupa_podfirma + "-" + rd.grupa_opis : "";

                }

                case 2: {

                    // The table comes first here, for example "tabela - sema", which is the
                    // reverse of the schema.table order in the row's toString.
                    return rd.level == 2 ? rd.grupa_entitet_table + " - " + rd.grupa_entitet_schema : "";

                }

                case 3: {

                    return rd.selected;

                }
                default:
                    return null;

            }

        }

        @Override
        public boolean isCellEditable(Object node, int col) {

            if (col == 3) {
                NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) ((MyTreeNode) node).getUserObject();
                return rd.level == 2;
            }
            return false;

        }

        /**
         * The child goes in at the given index, and listeners are told about that one index.
         */
        public void insertNodeInto(MyTreeNode newChild, MyTreeNode parent, int index) {
            parent.insert(newChild, index);
            int[] newIndexs = new int[]{index};
            nodesWereInserted(parent, newIndexs);
        }

        /**
         * index must be the node's former position under its parent; treeWillExpand passes 0 for
         * the first child.
         */
        public void remove(MyTreeNode node, int index) {
            MyTreeNode parent = (MyTreeNode) node.getParent();
            parent.remove(node);
            int[] newIndexs = new int[]{index};
            Object[] obj = new Object[]{node};
            nodesWereRemoved(parent, newIndexs, obj);
        }
    }

    public class MyTreeNode extends DefaultMutableTreeNode {

        public MyTreeNode(NorverioServerGrupaPanelRowData rd) {
            super(rd);
        }

        @Override
        public String toString() {

            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) getUserObject();
            // Only server rows, or rows with a lower level, get text; group and entity nodes
            // return an empty string.
            if (rd != null && rd.level <= 0) {
                return rd.server_godina + "-" + rd.server_ime + "-" + rd.server_opis;
            }
            return "";
        }
    }

    /**
     * Clears the check on every entity row under every server and group, then repaints so the
     * boxes update.
     */
    protected void deselectAll(MyTreeNode selNode) {
        Enumeration eServer = top.children();
        MyTreeNode server;
        while (eServer.hasMoreElements()) {
            server = (MyTreeNode) eServer.nextElement();
            Enumeration eGrupa = server.children();

            MyTreeNode grupa;
            while (eGrupa.hasMoreElements()) {
                grupa = (MyTreeNode) eGrupa.nextElement();
                // entities (level 2) are the children of each group
                Enumeration eEntitet = grupa.children();
                while (eEntitet.hasMoreElements()) {
                    MyTreeNode entitet = (MyTreeNode) eEntitet.nextElement();
                    NorverioServerGrupaPanelRowData rdEntitet = (NorverioServerGrupaPanelRowData) entitet.getUserObject();
                    if (rdEntitet.level == 2) {
                        if (rdEntitet.selected) {
                            rdEntitet.selected = false;
                        }
                    }
                }
            }
        }
        treeTable.repaint();
    }

}
