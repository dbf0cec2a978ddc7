/*
 * Shows a three-level tree table of database servers, their data groups and each group's
 * warehouses (magacin), and lets the user tick warehouse rows. LoadNextLevel fills one level at a
 * time. For a server it connects, keeps the connection on the server row and lists the groups,
 * each with a placeholder child. For a group it looks up the warehouse schema and lists that
 * schema's warehouses. MyTreeTableModel maps row data to columns and allows only warehouse
 * checkboxes to be edited, and MyBooleanTableCellRenderer draws those checkboxes. getSelected then
 * walks the tree and returns the ticked warehouse rows, stamped with their server's connection and
 * identity and their group's description.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.norverio.library.entiteti.GrupaTable;
import org.norverio.library.entiteti.MagacinTable;

/**
 * Levels come from each row's level field: 0 for a server, 1 for a group and 2 for a warehouse.
 * Rows marked dummy are placeholder children added before a level is loaded.
 */
public class NorverioServerGrupaMagacinPanel extends NorverioServerGrupaPanel {

    public NorverioServerGrupaMagacinPanel(NorverioTaskData td) {
        super(td, false, false);
    }

    /**
     * Returns level-2 rows whose selected flag is set, walking servers, then groups, then
     * warehouses. When grupaFilter is given, a group is skipped if its server year, server name or
     * group description differs. For example, a filter for server "a" skips every group under
     * server "b". Each returned row gets its server's conn, server_godina, server_ime,
     * server_connstr and server_arhiva and its group's grupa_opis, so callers can query without
     * climbing the tree.
     */
    @Override
    public ArrayList<NorverioServerGrupaPanelRowData> getSelected(NorverioServerGrupaPanelRowData grupaFilter, boolean all) {
        ArrayList<NorverioServerGrupaPanelRowData> result = new ArrayList();

        NorverioServerGrupaPanelRowData serverRd;
        NorverioServerGrupaPanelRowData grupaRd;
        NorverioServerGrupaPanelRowData magacinRd;
        NorverioServerGrupaPanel.MyTreeNode serverNode;
        NorverioServerGrupaPanel.MyTreeNode grupaNode;
        NorverioServerGrupaPanel.MyTreeNode magacinNode;
        Enumeration serverChildren = top.children();
        while (serverChildren.hasMoreElements()) {
            serverNode = (NorverioServerGrupaPanel.MyTreeNode) serverChildren.nextElement();
            serverRd = (NorverioServerGrupaPanelRowData) serverNode.getUserObject();
            Enumeration grupaChildren = serverNode.children();
            while (grupaChildren.hasMoreElements()) {
                grupaNode = (NorverioServerGrupaPanel.MyTreeNode) grupaChildren.nextElement();
                grupaRd = (NorverioServerGrupaPanelRowData) grupaNode.getUserObject();
                // && binds tighter than ||, so a group node that is not level 1 is skipped even
                // when no filter is given.
                if (grupaFilter != null
                        && (grupaFilter.server_godina != serverRd.server_godina
                        || !grupaFilter.server_ime.equals(serverRd.server_ime)
                        || !grupaFilter.grupa_opis.equals(grupaRd.grupa_opis))
                        || grupaRd.level != 1) {
                    continue;
                }
                Enumeration magacinChildren = grupaNode.children();
                while (magacinChildren.hasMoreElements()) {
                    magacinNode = (NorverioServerGrupaPanel.MyTreeNode) magacinChildren.nextElement();
                    magacinRd = (NorverioServerGrupaPanelRowData) magacinNode.getUserObject();
                    if (!magacinRd.selected) {
                        continue;
                    }
                    // These assignments write into the tree's own row objects, so the result list
                    // holds the live rows, not copies.
                    magacinRd.conn = serverRd.conn;
                    magacinRd.server_godina = serverRd.server_godina;
                    magacinRd.server_ime = serverRd.server_ime;
                    magacinRd.server_connstr = serverRd.server_connstr;
                    magacinRd.server_arhiva = serverRd.server_arhiva;
                    magacinRd.grupa_opis = grupaRd.grupa_opis;
                    result.add(magacinRd);
                }
            }
        }
        return result;
    }

    /**
     * Exposes the inherited root node, whose children are the server nodes walked by getSelected.
     */
    public NorverioServerGrupaPanel.MyTreeNode getRootNode() {
        return top;
    }

    public NorverioJXTreeTableInPlaceEditingNew getTreeTable() {
        return treeTable;
    }

    /**
     * Supplies this subclass's model, built on the same root, so the column layout and editing
     * rules below apply.
     */
    @Override
    protected MyTreeTableModel getTreeTableModel() {
        return new MyTreeTableModel(top);
    }

    /**
     * Each call makes a new loader bound to the given node; its run method does the database work
     * for that node's level.
     */
    @Override
    protected LoadNextLevel getNextLevelLoader(NorverioServerGrupaPanel.MyTreeNode node) {
        return new LoadNextLevel(node);
    }

    @Override
    protected MyBooleanTableCellRenderer getBooleanTableCellRenderer() {
        return new MyBooleanTableCellRenderer();
    }

    /**
     * Most cells show text only on the row level they belong to and an empty string on the other
     * levels.
     */
    public class MyTreeTableModel extends NorverioServerGrupaPanel.MyTreeTableModel {

        public MyTreeTableModel(NorverioServerGrupaPanel.MyTreeNode root) {
            super(root);
        }

        @Override
        public Class getColumnClass(int column) {
            return super.getColumnClass(column);
        }

        /**
         * When bez_grupa_entitet is set, the fourth column, Magacin, is dropped; in that mode run
         * loads no warehouse level either.
         */
        @Override
        public int getColumnCount() {
            if (bez_grupa_entitet) {
                return 3;
            } else {
                return 4;
            }
        }

        /**
         * These indexes match getValueAt: 0 server, 1 group, 2 the selection checkbox, 3 the
         * warehouse.
         */
        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "DB Server";
                case 1:
                    return "Grupa podataka";
                case 2:
                    return "Izbor";
                case 3:
                    return "Magacin";
                default:
                    return "";
            }
        }

        //setValueAt se poziva kada korisnik postavi vrednost u vizuelnu komponentu
        //i dalje moramo da setujemo i polje u datamodelu na novu vrednost
        public void setValueAt(Object value, Object node, int column) {
            NorverioServerGrupaPanel.MyTreeNode mn = (NorverioServerGrupaPanel.MyTreeNode) node;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) mn.getUserObject();
            // Only column 2 is stored, and isCellEditable allows edits only there on level-2 rows.
            // When singleSelection is set, deselectAll is called on the node before the new value
            // is stored, so whatever it resets cannot overwrite the new value.
            switch (column) {
                case 2:
                    if (singleSelection) {
                        deselectAll(mn);
                    }
                    rd.selected = (Boolean) value;
                    break;
            }
        }

        public Object getValueAt(Object aObject, int aColumn) {
            NorverioServerGrupaPanel.MyTreeNode mn = (NorverioServerGrupaPanel.MyTreeNode) aObject;
            NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) mn.getUserObject();
            switch (aColumn) {
                case 0:
                    // For example, a server row with server_godina 5, server_ime "srv" and
                    // server_opis "main" shows "5-srv-main".
                    return rd.level == 0 ? rd.server_godina + "-" + rd.server_ime + "-" + rd.server_opis : "";
                case 1:
                    // A group with grupa_podfirma 3 and grupa_opis "Sales" shows "3-Sales".
                    return rd.level == 1 ? rd.grupa_podfirma + "-" + rd.grupa_opis : "";
                case 2:
                    return rd.selected;
                case 3:
                    // Warehouse rows show their grupa_entitet_table and grupa_entitet_schema
                    // fields joined by " - ".
                    return rd.level == 2 ? rd.grupa_entitet_table + " - " + rd.grupa_entitet_schema : "";
            }
            // Column indexes outside 0 to 3 give null.
            return null;
        }

        /**
         * Only the checkbox column of warehouse rows is editable, so server and group rows can
         * never be ticked from the table.
         */
        public boolean isCellEditable(Object node, int col) {
            if (col == 2) {
                NorverioServerGrupaPanel.MyTreeNode nx = (NorverioServerGrupaPanel.MyTreeNode) node;
                NorverioServerGrupaPanelRowData rdx = (NorverioServerGrupaPanelRowData) nx.getUserObject();
                return rdx.level == 2;
            }
            return false;
        }

        // Inserts the child and notifies listeners via nodesWereInserted().
        public void insertNodeInto(NorverioServerGrupaPanel.MyTreeNode newChild, NorverioServerGrupaPanel.MyTreeNode parent, int index) {
            // The index must be the slot the child now occupies, since listeners are told about
            // exactly that one position.
            parent.insert(newChild, index);
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            nodesWereInserted(parent, newIndexs);
        }

        // Removes the node from its parent and notifies listeners via nodesWereRemoved().
        public void remove(NorverioServerGrupaPanel.MyTreeNode node, int index) {
            // The parent is read before the node is detached; a node without a parent fails here.
            // The caller must pass the node's former index, because it is not checked.
            NorverioServerGrupaPanel.MyTreeNode parent = (NorverioServerGrupaPanel.MyTreeNode) node.getParent();
            parent.remove(node);

            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            Object[] obj = new Object[1];
            obj[0] = node;
            nodesWereRemoved(parent, newIndexs, obj);
        }
    }

    /**
     * For a server row, run connects and lists groups; for a group row, it lists warehouses. Any
     * other row, or a group when bez_grupa_entitet is set, gets no children.
     */
    protected class LoadNextLevel extends NorverioServerGrupaPanel.LoadNextLevel {

        /**
         * The node is kept here for run and for the Swing callbacks it posts.
         */
        NorverioServerGrupaPanel.MyTreeNode node;

        LoadNextLevel(NorverioServerGrupaPanel.MyTreeNode node) {
            super(node);
            this.node = node;
        }

        public void run() {
            ResultSet rs = null;
            ResultSet rs1 = null;
            NorverioServerGrupaPanel.MyTreeNode node1;

            NorverioServerGrupaPanelRowData rdn = (NorverioServerGrupaPanelRowData) node.getUserObject();

            // cnt counts added children; it is both the insert position and the trigger for
            // refreshing the tree at the end.
            int cnt = 0;
            if (rdn.level == 0) {
                // DriverManager's login timeout is shared by the whole JVM, so it is set to 15
                // seconds only around this connect and restored in finally.
                int timeout = DriverManager.getLoginTimeout();
                try {
                    DriverManager.setLoginTimeout(15);
                    // td may be null; when present, it is marked busy only for the duration of the
                    // connect.
                    if (td != null) {
                        td.setBusy(true);
                    }
                    // The connection is stored on the server row and reused by its group loads and
                    // by getSelected. A failed connect puts the placeholder back and collapses
                    // the node, so a later expansion tries to connect again.
                    rdn.conn = DriverManager.getConnection(rdn.server_connstr);
                } catch (SQLException ex) {
                    // The collapse and dialog are posted with invokeLater because Swing components
                    // must be changed on the event thread. The finally block still restores the
                    // busy flag and timeout after this return.
                    NorverioServerGrupaPanelRowData emptyrd = new NorverioServerGrupaPanelRowData();
                    emptyrd.level = 1;
                    emptyrd.dummy = true;
                    addChild(new MyTreeNode(emptyrd), 0);
                    Runnable updateGUI = new Runnable() {

                        public void run() {
                            vTree.collapsePath(new TreePath(node.getPath()));
                            JOptionPane.showMessageDialog(null, "ServerGrupa SQLException 4: " + ex.getMessage(), "ServerGrupa greška 4 - " + rdn.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
                } finally {
                    if (td != null) {
                        td.setBusy(false);
                    }
                    DriverManager.setLoginTimeout(timeout);
                }


                // Groups are ordered by prioritet, then opis, and AL.selectAktivanVazeci supplies
                // the condition text placed after where.
                String sqlcmd = "select " +
                        "podfirma,opis,slike from adefault_posloviadministratora.grupa where "
                        + AL.selectAktivanVazeci +
                        " order by prioritet,opis";
                GrupaTable gt = new GrupaTable(rdn.conn, "adefault_posloviadministratora");
                NorverioServerGrupaPanelRowData rd, emptyrd;
                MyTreeNode nodex, emptynode;
                try {
                    rs = AL.executeQuery(rdn.conn, sqlcmd);
                    // One placeholder row object is shared by every group's placeholder node, so
                    // each group has a child before its warehouses are loaded.
                    emptyrd = new NorverioServerGrupaPanelRowData();
                    emptyrd.level = 2;
                    emptyrd.dummy = true;
                    while (rs.next()) {
                        gt.rsToData(rs);
                        // Group rows carry only group data, and their server fields stay empty or
                        // -1. For that reason getSelected and the group branch below read server
                        // data from the parent row.
                        rd = new NorverioServerGrupaPanelRowData("", "", "", -1,
                                gt.data.podfirma, gt.data.opis, "", "", 1);
                        rd.grupa_slike = gt.data.slike;
                        rd.grupa_podfirma = gt.data.podfirma;
                        nodex = new MyTreeNode(rd);
                        emptynode = new MyTreeNode(emptyrd);
                        nodex.add(emptynode);
                        addChild(nodex, cnt++);
                    }
                    // The old and new values differ, so the loadNextLevelFinished1 event is always
                    // delivered to its listeners.
                    NorverioServerGrupaMagacinPanel.this.firePropertyChange("loadNextLevelFinished1", 1, 2);
                } catch (SQLException e) {
                    // The return skips the cnt check, so on failure the groups added before the
                    // error stay in the tree without a refresh.
                    Runnable updateGUI = new Runnable() {

                        public void run() {
                            JOptionPane.showMessageDialog(null, "ServerGrupa SQLException 2: " + e.getMessage(), "ServerGrupa greška 2 - " + rdn.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
                } finally {
                    AL.closeResultSet(rs);
                }
            } else if (rdn.level == 1 && !bez_grupa_entitet) {
                // A group row has no connection of its own, so the connection stored on the parent
                // server row by the level-0 load is used.
                node1 = (NorverioServerGrupaPanel.MyTreeNode) node.getParent();
                NorverioServerGrupaPanelRowData rdp = (NorverioServerGrupaPanelRowData) node1.getUserObject();

                // Only the first matching grupa_entitet row is read, and it decides the schema.
                String sqlcmd = "select \"schema\" from adefault_posloviadministratora.grupa_entitet where "
                        + AL.selectAktivanVazeci
                        + " and grupa=? and entitet='magacin'"
                        + "order by entitet";
                String schema = "";
                MagacinTable mt = new MagacinTable(rdp.conn, "");
                NorverioServerGrupaPanelRowData rd;
                MyTreeNode nodex;
                try {
                    rs = AL.executePreparedQuery(rdp.conn, sqlcmd, new Object[]{rdn.grupa_opis});
                    if (rs.next()) {
                        schema = rs.getString("schema");

                        // The schema becomes the table qualifier; for example, schema m1 gives
                        // "from m1.magacin".
                        sqlcmd = String.format("select sifra,naziv from %s.magacin where "
                                + AL.selectAktivanVazeci
                                + " order by sifra", schema);
                        rs1 = AL.executeQuery(rdp.conn, sqlcmd);
                        while (rs1.next()) {
                            mt.rsToData(rs1);
                            // Each warehouse becomes a level-2 row built from mt.data.naziv and
                            // mt.data.sifra. It gets no placeholder child, because warehouses are
                            // the last level.
                            rd = new NorverioServerGrupaPanelRowData("", "", "", -1, 0, "", mt.data.naziv, mt.data.sifra, 2);
                            nodex = new MyTreeNode(rd);
                            addChild(nodex, cnt++);
                        }
                    }
                    // If the group has no matching grupa_entitet row, nothing is added and cnt
                    // stays 0, but this event still fires.
                    NorverioServerGrupaMagacinPanel.this.firePropertyChange("loadNextLevelFinished2", 1, 2);
                } catch (Exception e) {
                    Runnable updateGUI = new Runnable() {

                        public void run() {
                            JOptionPane.showMessageDialog(null, "ServerGrupa SQLException 3: " + e.getMessage(), "ServerGrupa greška 3 - " + rdp.server_ime, JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    SwingUtilities.invokeLater(updateGUI);
                    return;
                } finally {
                    AL.closeResultSet(rs);
                    AL.closeResultSet(rs1);
                }
            }
            // The path is collapsed and expanded again so the view shows the newly added children,
            // and the node is then selected. Nothing happens when no rows were added.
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
     * Draws a centred checkbox on a white background for warehouse rows; every other row gets the
     * base renderer itself.
     */
    protected class MyBooleanTableCellRenderer extends NorverioServerGrupaPanel.MyBooleanTableCellRenderer {

        /**
         * One checkbox is reused for every warehouse cell and set afresh on each call.
         */
        JCheckBox checkBox = new JCheckBox();
        protected MyBooleanTableCellRenderer() {
            super();
        }
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // The table row is mapped to its tree path to read the row level; a null path also
            // falls back to the base renderer.
            TreePath tp = treeTable.getPathForRow(row);

            if (tp != null) {
                NorverioServerGrupaPanel.MyTreeNode node = (NorverioServerGrupaPanel.MyTreeNode) tp.getLastPathComponent();
                NorverioServerGrupaPanelRowData rd = (NorverioServerGrupaPanelRowData) node.getUserObject();
                if (rd.level == 2) {
                    // value is the row's selected flag, as returned by getValueAt for column 2.
                    checkBox.setSelected(((Boolean) value));
                    checkBox.setHorizontalAlignment(JCheckBox.CENTER);
                    checkBox.setBackground(Color.WHITE);
                    return checkBox;
                }
            }
            return this;

        }
    }
}
