/*
 * Shows a tree table of started, unfinished documents grouped by area and document type, lets the
 * user tick some of them, and deactivates the ticked ones in the database. The constructor's init
 * builds an empty model and starts MyThread, which adds three area nodes and one node per document
 * type read from two configuration tables. Each type node gets a placeholder child so it can be
 * expanded. Expanding a type node replaces the placeholder with a LoadNextLevel thread that
 * queries that type's table and adds one row per matching document on the Swing event thread. The
 * OK handler collects ticked rows through getSelected, updates header and item tables per type,
 * then commits or rolls back once and marks deleted rows so they are drawn red.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXTable;
import norverio.org.jdesktop.swingx.JXTree;
import norverio.org.jdesktop.swingx.decorator.ColorHighlighter;
import norverio.org.jdesktop.swingx.decorator.HighlightPredicate;
import norverio.org.jdesktop.swingx.decorator.Highlighter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Dokumenta_procesa_proizvodnjeTable;
import org.norverio.library.entiteti.Posldog_vrste_dokumenataTable;

public class NorverioUklanjanjeDokumenataZapocetForm extends JPanel { 
    
    /**
     * The tree half of treeTable, fetched after initComponents; the expansion listener and the
     * tree renderer are attached to it.
     */
    protected JXTree vTree;
    /**
     * Model shared by treeTable, both loader threads and the highlighter; changes go through its
     * insertNodeInto and remove so the view is notified of each one.
     */
    protected MyTreeTableModel vModel;
    /**
     * Root built with a null user object; the three area nodes become its children at indexes 0, 1
     * and 2.
     */
    protected MyTreeNode top;
    protected MyTreeNode firstNode;
    
    /**
     * Source of the connection, of the schema for each table name and of the current user's name.
     */
    protected NorverioTaskData td;
    Connection conn;
    
    MyBooleanTableCellRenderer booleanTableCellRenderer;
    MyTableCellRenderer tableCellRenderer;

    MyTreeCellRenderer treeCellRenderer;
    
    boolean norverio;
    
    /**
     * Area nodes for Glavna knjiga, Proizvodnja and Ostalo; they stay null until MyThread assigns
     * them, and getSelected and deselectAll dereference all three.
     */
    MyTreeNode node00,node01,node02;
    /**
     * Maps a document type code to its table name, filled by MyThread for every type it adds; the
     * OK handler iterates its keys to group deletions per table.
     */
    Map<String,String> vrsteDok;
    /**
     * Maps a document type code to whether an items table (table name plus _stavka) exists; NALOG
     * is set to true directly because its items are kept in gk_promene.
     */
    Map<String,Boolean> vrsteDokStavka;

    /**
     * Host dialog; only the cancel button uses it, and with the one-argument constructor it stays
     * null.
     */
    JDialog dialog;
    
    /**
     * Creates new form NorverioUklanjanjeDokumenataZapocetForm
     */
    public NorverioUklanjanjeDokumenataZapocetForm() {
    }

    /**
     * conn is set before init because init starts MyThread, which queries through conn at once.
     */
    public NorverioUklanjanjeDokumenataZapocetForm(NorverioTaskData td) {
        this.td = td;
        conn = td.getConn();
        init();
    }

    public NorverioUklanjanjeDokumenataZapocetForm(NorverioTaskData td,JDialog dialog) {
        this.td = td;
        conn = td.getConn();
        this.dialog = dialog;
        init();
    }

    /**
     * Walks each area's type nodes and their children, two levels below the area, and returns the
     * ticked document rows not yet deleted; the list is empty when nothing qualifies. node00 to
     * node02 must already be set by MyThread.
     */
    ArrayList<MyData> getSelected() {
        ArrayList<MyData> selected = new ArrayList<MyData>();
        Enumeration e0 = node00.children();
        while(e0.hasMoreElements()) {
            MyTreeNode node0 = (MyTreeNode)e0.nextElement();
            Enumeration e1 = node0.children();
            while(e1.hasMoreElements()) {
                MyTreeNode node1 = (MyTreeNode)e1.nextElement();
                MyData rd1 = (MyData)node1.getUserObject();
                // The level 2 test keeps out non-document children; obrisan rows are skipped so
                // documents deleted by an earlier OK are not updated again.
                if(rd1.level == 2 && rd1.selected && !rd1.obrisan) {
                    selected.add(rd1);
                }
            }
        }
        e0 = node01.children();
        while(e0.hasMoreElements()) {
            MyTreeNode node0 = (MyTreeNode)e0.nextElement();
            Enumeration e1 = node0.children();
            while(e1.hasMoreElements()) {
                MyTreeNode node1 = (MyTreeNode)e1.nextElement();
                MyData rd1 = (MyData)node1.getUserObject();
                if(rd1.level == 2 && rd1.selected && !rd1.obrisan) {
                    selected.add(rd1);
                }
            }
        }
        e0 = node02.children();
        while(e0.hasMoreElements()) {
            MyTreeNode node0 = (MyTreeNode)e0.nextElement();
            Enumeration e1 = node0.children();
            while(e1.hasMoreElements()) {
                MyTreeNode node1 = (MyTreeNode)e1.nextElement();
                MyData rd1 = (MyData)node1.getUserObject();
                if(rd1.level == 2 && rd1.selected && !rd1.obrisan) {
                    selected.add(rd1);
                }
            }
        }
        return selected;
    }
    
    /**
     * Hook called once from init before initComponents; the returned model is the one the tree
     * table is built over, so an override must build it over top.
     */
    protected MyTreeTableModel getTreeTableModel() {
        return new MyTreeTableModel(top);
    }
    
    /**
     * Hook used by the expansion listener, which starts the returned Thread itself.
     */
    protected LoadNextLevel getNextLevelLoader(MyTreeNode node) {
        return new LoadNextLevel(node);
    }
    
    /**
     * Hook called from init; the result is installed on column 2 only.
     */
    protected MyBooleanTableCellRenderer getBooleanTableCellRenderer() {
        return new MyBooleanTableCellRenderer();
    }
    
    protected MyTableCellRenderer getTableCellRenderer() {
        return new MyTableCellRenderer();
    }
    
    /**
     * Order matters: top and vModel must exist before initComponents builds treeTable over vModel,
     * and vTree can only be fetched afterwards. The loading thread is started last so the
     * listener, renderers and highlighter are in place when nodes arrive.
     */
    private void init() {
        // TreeMaps keep the type codes sorted, which fixes the order in which the OK handler
        // updates tables.
        vrsteDok = new TreeMap();
        vrsteDokStavka = new TreeMap();
        
        top = new MyTreeNode(null);

        vModel = getTreeTableModel();
        
        booleanTableCellRenderer = getBooleanTableCellRenderer();
        tableCellRenderer = getTableCellRenderer();

        initComponents();

        vTree = treeTable.getJXTree();

        // Sets the tree properties
        treeTable.setShowHorizontalLines(true);
        treeTable.setShowVerticalLines(true);

        vTree.addTreeWillExpandListener(new MyTreeWillExpandListener()); 
        // A single click toggles a node, so one click on a type node triggers the lazy load
        // through the will-expand listener.
        vTree.setToggleClickCount(1);

        treeCellRenderer = new MyTreeCellRenderer();
        vTree.setCellRenderer(treeCellRenderer);        
          
        // ColorHighlighter takes background then foreground, so rows the predicate flags as
        // deleted are drawn red on white.
        treeTable.setHighlighters(new Highlighter[]{new ColorHighlighter(new DisabledHighlighter(vModel), Color.WHITE, Color.RED)});

        // Sets the column properties (kolona 2 je selektor)
        for (int i=0; i<treeTable.getColumnCount(); i++) {
            TableColumn vColumn = treeTable.getColumnModel().getColumn(i);
            // Column 2 is the selection column; it gets the check box renderer and the SwingX
            // boolean editor, while columns 0 and 1 keep their defaults.
            if(i == 2) {
                treeTable.setEditingColumn(2); 
                vColumn.setCellRenderer(booleanTableCellRenderer);
                vColumn.setCellEditor (new JXTable.BooleanEditor());
            }
        }

        // Fills the tree off the event thread so the database queries do not hold up the form.
        Thread mt = new MyThread();
        mt.start();
    }

    public JPanel getJPanel1() {
        return jPanel1;
    }

    /**
     * Builds the two upper levels: area nodes under top, then type nodes under each area, each
     * with one placeholder child. The two queries run in sequence; a failure in the first returns
     * before the second, and then initFinished is not fired and no node is selected.
     */
    class MyThread extends Thread {
        public void run() {
            // Index of each area under top, 0, 1 and 2 in insertion order; reset and reused as the
            // child index inside each query loop.
            int cnt = 0;
            
            // oblast 0
            MyData rd00 = new MyData();
            rd00.oblast = "Glavna knjiga";
            node00 = new MyTreeNode(rd00);
            // DefaultMutableTreeNode.insert first detaches a child from its current parent, so add
            // followed by insertNodeInto leaves the node once, at index cnt.
            top.add(node00);       
            vModel.insertNodeInto(node00, top, cnt++);
            
            // prvi child node sa praznim vrstama zbog drili menija
            MyData emptyrd = new MyData();
            // Placeholder so the type node has a child and shows an expand handle; treeWillExpand
            // recognises it by dummy and removes it before loading.
            emptyrd.level = 2;
            emptyrd.dummy = true;

            // gk nalozi
            vrsteDok.put("NALOG","gk_nalog");
            vrsteDokStavka.put("NALOG",true);
            // The single type under Glavna knjiga is fixed in code rather than read from the
            // database.
            MyData rd = new MyData(rd00.oblast,"NALOG","Nalozi glavne knjige","gk_nalog",false,false,"","",1);
            MyTreeNode node = new MyTreeNode(rd);
            MyTreeNode emptynode = new MyTreeNode(emptyrd);
            node.add(emptynode);
            node00.add(node);
            vModel.insertNodeInto(node, node00, 0);

            // oblast 1
            MyData rd01 = new MyData();
            rd01.oblast = "Proizvodnja";
            node01 = new MyTreeNode(rd01);
            top.add(node01);        
            vModel.insertNodeInto(node01, top, cnt++);
            
            // oblast 2
            MyData rd02 = new MyData();
            rd02.oblast = "Ostalo";
            node02 = new MyTreeNode(rd02);
            top.add(node02);
            vModel.insertNodeInto(node02, top, cnt++);
            
            ResultSet rs = null;
            // Types for the Ostalo area come from the active, valid rows of this configuration
            // table, ordered by code, in the schema td reports for it.
            String sqlcmd = String.format("SELECT * FROM %s.posldog_vrste_dokumenata WHERE aktivan AND vazeci ORDER BY sifra",
                td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
            Posldog_vrste_dokumenataTable st = new Posldog_vrste_dokumenataTable(conn,td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
            try {
                rs = AL.executeQuery(conn,sqlcmd);

                // prvi child node sa praznim vrstama zbog drili menija
                MyData emptyrd1 = new MyData();
                emptyrd1.level = 2;
                emptyrd1.dummy = true;
                cnt = 0;
                
                // Each row becomes a type node under Ostalo with a placeholder child, and the
                // check for a matching _stavka table decides whether the OK handler later updates
                // an items table too.
                while(rs.next()) {
                    st.rsToData(rs);
                    // Rows with code ISR are not added, so documents of that type are never listed
                    // or deleted here.
                    if(st.data.sifra.equals("ISR")) {
                        continue;
                    }
                    vrsteDok.put(st.data.sifra,st.data.tabela);

                    MyData rd1 = new MyData(rd02.oblast,st.data.sifra,st.data.naziv,st.data.tabela,st.data.imamagacin,st.data.knjizise,"","",1);
                    MyTreeNode node1 = new MyTreeNode(rd1);
                    // The placeholder data object is shared, but each type node gets its own
                    // placeholder node.
                    MyTreeNode emptynode1 = new MyTreeNode(emptyrd1);
                    node1.add(emptynode1);
                    node02.add(node1);
                    vModel.insertNodeInto(node1, node02, cnt++);
                    
                    // The schema is resolved from the type's table name, the same way the header
                    // update resolves it.
                    boolean ima = AL.tableExists(conn,td.getSchema(st.data.tabela), st.data.tabela + "_stavka");
                    
                    vrsteDokStavka.put(st.data.sifra,ima);
                }
            }
            catch (SQLException e) {
                // The message is posted to the event thread because this runs on MyThread; the
                // return skips the second query and the final selection.
                Runnable updateGUI = new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(NorverioUklanjanjeDokumenataZapocetForm.this, "NorverioUklanjanjeDokumenataZapocetForm SQLException 1: " + e.getMessage(), "NorverioUklanjanjeDokumenataZapocetForm greška 1", JOptionPane.ERROR_MESSAGE);   
                    }
                };                
                SwingUtilities.invokeLater(updateGUI);               
                AL.logException(e,"NorverioUklanjanjeDokumenataZapocetForm 1",0);
                return;
            }
            finally {
                AL.closeResultSet(rs);    
            }

            rs = null;
            // Types for the Proizvodnja area come from a second configuration table and are built
            // with false for both flag arguments, unlike the Ostalo types, which copy them from
            // the row.
            sqlcmd = String.format("SELECT * FROM %s.dokumenta_procesa_proizvodnje WHERE aktivan AND vazeci ORDER BY sifra",
               td.getSchema(NorverioTabele.SCHEMA.DOKUMENTA_PROCESA_PROIZVODNJE));
            Dokumenta_procesa_proizvodnjeTable pt = new Dokumenta_procesa_proizvodnjeTable(conn,td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
            try {
                rs = AL.executeQuery(conn,sqlcmd);

                // prvi child node sa praznim vrstama zbog drili menija
                MyData emptyrd1 = new MyData();
                emptyrd1.level = 2;
                emptyrd1.dummy = true;
                cnt = 0;

                while(rs.next()) {
                    pt.rsToData(rs);
                    // Code PMP is left out in the same way ISR is above.
                    if(pt.data.sifra.equals("PMP")) {
                        continue;
                    }
                    vrsteDok.put(pt.data.sifra,pt.data.tabela);
                    
                    MyData rd1 = new MyData(rd01.oblast,pt.data.sifra,pt.data.naziv,pt.data.tabela,false,false,"","",1);
                    MyTreeNode node1 = new MyTreeNode(rd1);
                    MyTreeNode emptynode1 = new MyTreeNode(emptyrd1);
                    node1.add(emptynode1);
                    node01.add(node1);
                    vModel.insertNodeInto(node1, node01, cnt++);
                    
                    boolean imas = AL.tableExists(conn,td.getSchema(pt.data.tabela), pt.data.tabela + "_stavka");
                    
                    vrsteDokStavka.put(pt.data.sifra,imas);
                }
            }
            catch (SQLException e) {
                Runnable updateGUI = new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(NorverioUklanjanjeDokumenataZapocetForm.this, "NorverioUklanjanjeDokumenataZapocetForm SQLException 2: " + e.getMessage(), "NorverioUklanjanjeDokumenataZapocetForm greška 2", JOptionPane.ERROR_MESSAGE);   
                    }
                };                
                SwingUtilities.invokeLater(updateGUI);               
                AL.logException(e,"NorverioUklanjanjeDokumenataZapocetForm 2",0);
                return;
            }
            finally {
                AL.closeResultSet(rs);    
            }
            
            // Old and new values differ because firePropertyChange notifies no one when both are
            // equal; this point is reached only when both queries succeeded.
            firePropertyChange("initFinished",1,2);
            
            Runnable updateGUI = new Runnable() {
                public void run() {
                    // Selecting the first area runs on the event thread, after the insertions
                    // already made.
                    TreePath tp = new TreePath(node00.getPath());
                    vTree.setSelectionPath(tp);
                }
            };                
            SwingUtilities.invokeLater(updateGUI);               
        }
    }
    
    
    
    /**
     * Loads the started documents of one type node in the background once the expansion listener
     * has removed the placeholder. Only level 1 nodes are queried; for any other node nothing is
     * added, cnt stays 0 and no refresh is posted.
     */
    protected class LoadNextLevel extends Thread {
        MyTreeNode node;

        public LoadNextLevel(MyTreeNode node) {
            this.node = node;
        }

        public void run() {
            ResultSet rs=null;
            
            MyData rdn = (MyData)node.getUserObject();

            int cnt = 0;
            if(rdn.level == 1) {
                String usersel = "";
                // Users other than administrator see only rows carrying their own username; a
                // quote in the name is doubled, so ab'c becomes 'ab''c' in the filter.
                String user = td.getNorverioGroupInfo().getImeKorisnika();
                if(!user.equals("administrator")) {
                    usersel = "and username='" + user.replace("'", "''") + "'";
                }
                String brojdoksel = "brojdok";
                // NALOG and DUR tables keep the document number in column broj and every other
                // type uses brojdok; the OK handler applies the same rule.
                if(rdn.tipdok.equals("NALOG") || rdn.tipdok.equals("DUR")) {
                    brojdoksel = "broj";
                }
                // The doubled %% produce literal percent signs, so the filter is a
                // case-insensitive match of zapocet anywhere in the number. For table t in schema
                // S and user ab it reads: select brojdok,ts,host,username from S.t where aktivan
                // and brojdok ilike '%zapocet%' and username='ab' order by brojdok.
                String sqlcmd = String.format("select %s,ts,host,username from %s.%s where aktivan and %s ilike '%%zapocet%%' %s order by %s",brojdoksel,td.getSchema(rdn.tabela),rdn.tabela,brojdoksel,usersel,brojdoksel);
                try {
                    rs = AL.executeQuery(conn,sqlcmd);

                    while(rs.next()) {
                        String brojdok = rs.getString(1);
                        Timestamp ts = rs.getTimestamp(2);
                        String host = rs.getString(3);
                        String username = rs.getString(4);
                        // Detail text is user, timestamp and host joined by slashes.
                        String detalj = username + "/" + ts + "/" + host;
                         
                        MyData rd = new MyData(rdn.oblast,rdn.tipdok,rdn.naziv,rdn.tabela,false,false,brojdok,detalj,2);
                        MyTreeNode nodex = new MyTreeNode(rd);
                        // The index is fixed now as 0, 1, 2 and so on because the insert runs
                        // later on the event thread; invokeLater keeps runnables in order, so each
                        // index is valid when its insert runs.
                        final int idx = cnt++;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                node.add(nodex);
                                vModel.insertNodeInto(nodex, node, idx);
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // Any exception, not only an SQLException, is reported with the type code in
                    // the dialog title, and the method returns without posting the refresh below.
                    Runnable updateGUI = new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(NorverioUklanjanjeDokumenataZapocetForm.this, "NorverioUklanjanjeDokumenataZapocetForm SQLException 3: " + e.getMessage(), "NorverioUklanjanjeDokumenataZapocetForm greška 3 - " + rdn.tipdok, JOptionPane.ERROR_MESSAGE);   
                        }
                    };                
                    SwingUtilities.invokeLater(updateGUI);               
                    return;
                }
                finally {
                    AL.closeResultSet(rs);    
                }
            }

            // Posted after all insert runnables, so it runs once they are done; collapsing and
            // expanding again redraws the node with its children and selects it. The re-expansion
            // passes through treeWillExpand, which returns early because the placeholder is gone.
            if(cnt > 0) {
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
     * Draws column 2: a fresh centred check box for document rows, ticked from the cell value,
     * disabled and red once the row is deleted and blue otherwise. For other rows, or a row with
     * no path, the bare renderer is returned and no check box appears.
     */
    protected class MyBooleanTableCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            TreePath tp = treeTable.getPathForRow(row);
            if(tp != null) {
                MyTreeNode node = (MyTreeNode)tp.getLastPathComponent();
                MyData rd = (MyData)node.getUserObject();
                if(rd.level == 2) {
                    JCheckBox checkBox = new JCheckBox();
                    // The value is the row's selected flag, as returned by getValueAt for column
                    // 2.
                    checkBox.setSelected(((Boolean)value).booleanValue());
                    checkBox.setHorizontalAlignment(JLabel.CENTER);
                    checkBox.setBackground(Color.WHITE);
                    if(rd.obrisan) {
                        checkBox.setEnabled(false);
                        checkBox.setForeground(Color.RED);
                    }
                    else {
                        checkBox.setForeground(Color.BLUE);
                    }
                    return checkBox;
                }
            }
            return this;
        }
    }

    /**
     * Paints text red for deleted rows and black for all others, looking the node up from the
     * row's tree path.
     */
    protected class MyTableCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            TreePath tp = treeTable.getPathForRow(row);

            MyTreeNode node = (MyTreeNode)tp.getLastPathComponent();

            MyData rd = (MyData)node.getUserObject();

            if(rd.obrisan) {
                cell.setForeground(Color.RED);
            }
            else {
                cell.setForeground(Color.BLACK);
            }

            return cell;
        }
    }

    /**
     * Predicate for the red-on-white highlighter set up in init: a row is flagged when its node's
     * data is marked obrisan. Without a model it flags nothing.
     */
    class DisabledHighlighter implements HighlightPredicate {
        private MyTreeTableModel dt;

        public DisabledHighlighter() {
            this(null);
        }

        public DisabledHighlighter(MyTreeTableModel dt) {
            this.dt = dt;
        }

        public boolean isHighlighted(Component renderer, norverio.org.jdesktop.swingx.decorator.ComponentAdapter adapter) {
            if(dt == null) {
                return false;
            }

            // adapter.row is a view row, mapped back to its tree node through the tree table.
            TreePath tp = treeTable.getPathForRow(adapter.row);

            MyTreeNode node = (MyTreeNode)tp.getLastPathComponent();

            MyData rd = (MyData)node.getUserObject();

            if(rd.obrisan) {
                return true;
            }

            return false;

        }
    }

    /**
     * One label renders every tree cell. Area rows show the area name; type rows show code, M when
     * imamagacin is set, K when knjizise is set and the name, joined by slashes, so NALOG with
     * both flags false reads NALOG/ / /Nalozi glavne knjige. Document rows get empty text, since
     * their number appears in column 1.
     */
    class MyTreeCellRenderer extends JLabel implements TreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus) {

            String x;

            MyTreeNode node = (MyTreeNode)value;

            MyData rd = (MyData)node.getUserObject();

            // The root carries no data, so for it the label keeps the text the previous call set.
            if(rd != null) {
                switch(rd.level) {
                    case 0:
                        x = rd.oblast;
                        break;
                    case 1:
                        x = rd.tipdok + "/" +  (rd.imamagacin?"M":" ") + "/" + (rd.knjizise?"K":" ") + "/" + rd.naziv;
                        // Only type rows reset the colour; other rows reuse the label's current
                        // foreground.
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
     * Turns expansion into lazy loading: the first time a type node opens, its placeholder is
     * removed and a loader thread is started to fill the node.
     */
    class MyTreeWillExpandListener implements TreeWillExpandListener {

        public void treeWillExpand(TreeExpansionEvent event)
                                    throws ExpandVetoException {

            TreePath tp = event.getPath();

            if(vTree.isExpanded(tp)) {
                return;
            }

            MyTreeNode node = (MyTreeNode)tp.getLastPathComponent();

            int nc = node.getChildCount();

            // More than one child means the level is already loaded.
            if(nc > 1) {
                return;
            }

            MyTreeNode node1 = (MyTreeNode)node.getFirstChild();
            MyData rd = (MyData)node1.getUserObject();

            // A single real child, as under Glavna knjiga, whose only child is the NALOG type, or
            // a type with one loaded document, means there is nothing to fetch.
            if(!rd.dummy) {
                return;
            }

            // The placeholder is the first child, hence index 0 in the removal event.
            vModel.remove(node1,0);

            rd = (MyData)node.getUserObject();
            // Expansion proceeds at once with the node empty; the loader adds rows and then
            // re-expands the node itself.
            Thread mt = getNextLevelLoader(node);
            mt.start();
        }

        /**
         * Collapsing is never vetoed and loaded rows stay, so reopening a node does not query
         * again.
         */
        public void treeWillCollapse(TreeExpansionEvent event)
                                    throws ExpandVetoException {
        }
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {

        // vModel must already be set here because the tree table is built over it.
        jScrollPane1 = new JScrollPane();
        treeTable = new NorverioJXTreeTableInPlaceEditingNew(vModel);
        jPanel1 = new JPanel();
        norverioOKbutton1 = new NorverioOKbutton();
        norverioPrekidbutton1 = new NorverioPrekidbutton();

        // Resizing the form rescales the column widths.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jScrollPane1.setViewportView(treeTable);

        norverioOKbutton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                norverioOKbutton1ActionPerformed(evt);
            }
        });

        norverioPrekidbutton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                norverioPrekidbutton1ActionPerformed(evt);
            }
        });

        // Places cancel 333 pixels in from the left and OK at the container gap, both in one row
        // at their preferred sizes.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(333, 333, 333)
                .addComponent(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(374, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(718, Short.MAX_VALUE)))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(14, Short.MAX_VALUE)
                .addComponent(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(13, 13, 13)
                    .addComponent(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(13, Short.MAX_VALUE)))
        );

        // The scroll pane takes all spare width and height, preferring 784 by 517, with the button
        // panel below at its preferred height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 784, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * Deactivates the ticked documents type by type, header table first and then items, and ends
     * with one commit when every step succeeded or one rollback otherwise. Nothing happens if no
     * row is ticked or the user does not choose Da.
     */
    private void norverioOKbutton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_norverioOKbutton1ActionPerformed
        ArrayList<MyData> arr = getSelected();
        if(arr.size() < 1) {
            return;
        }
        
        Object[] options = {"Da", "Ne"};
        int n = JOptionPane.showOptionDialog(this,"Da li stvarno želite da uklonite selektirana započeta dokumenta ?", "Uklanjanje započetih dokumenata",
                                             JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
        // showOptionDialog returns the index of the chosen option, so only 0, Da, goes on; Ne or
        // closing the dialog, which returns -1, cancels.
        if(n != 0) {
            return;
        }
        
        boolean commit = true;
        
        // Keys come in sorted order, so tables are updated alphabetically by type code; types with
        // no ticked rows are skipped.
        for(String dok : vrsteDok.keySet()) {
            String dokarr = "";
            boolean fnd = false;
            for(MyData data : arr) {
                if(data.tipdok.equals(dok)) {
                    fnd = true;
                    // Builds a quoted, comma-separated list with inner quotes doubled; numbers 12
                    // and a'b give '12','a''b', plus a trailing comma cut below.
                    dokarr = dokarr + "'" + String.valueOf(data.brojdok).replace("'", "''") + "',";
                }
            }
            if(fnd) {
                boolean err = false;
                // fnd guarantees at least one entry, so there is always a trailing comma to
                // remove.
                dokarr = dokarr.substring(0,dokarr.length() - 1);
                String brojdoksel = "brojdok";
                if(dok.equals("NALOG") || dok.equals("DUR")) {
                    brojdoksel = "broj";
                }
                try {
                    // Rows are not deleted; both flags are set false in the type's header table,
                    // whose name and schema come from vrsteDok.
                    String sqlcmd = String.format("update %s.%s set aktivan=false,vazeci=false where %s in(%s)",
                                                    td.getSchema(vrsteDok.get(dok)),vrsteDok.get(dok),brojdoksel,dokarr);
                    AL.executeUpdate(conn,sqlcmd);
                }
                catch (Exception ex) {
                    // A failed header update is reported, the items update for this type is
                    // skipped and commit is cleared so the batch ends in a rollback; the remaining
                    // types are still attempted.
                    JOptionPane.showMessageDialog(this, "NorverioUklanjanjeDokumenataZapocetForm SQLException 4: " + ex.getMessage(), "NorverioUklanjanjeDokumenataZapocetForm greška 4 - " + dok, JOptionPane.ERROR_MESSAGE);
                    err = true;
                    commit = false;
                }
                if(!err) {
                    // The flag MyThread stored for this type decides whether an items table is
                    // updated.
                    boolean imas = vrsteDokStavka.get(dok);
                    if(imas) {
                        try {
                            String stavke;
                            // NALOG keeps its items in gk_promene rather than a _stavka table.
                            if(dok.equals("NALOG")) {
                                stavke = "gk_promene";
                            }
                            else {
                                stavke = vrsteDok.get(dok) + "_stavka";
                            }
                            
                            // Items are matched by the same number column and the same value list
                            // as the header.
                            String sqlcmd = String.format("update %s.%s set aktivan=false,vazeci=false where %s in(%s)",
                                                            td.getSchema(vrsteDok.get(dok)),stavke,brojdoksel,dokarr);
                            AL.executeUpdate(conn,sqlcmd);
                        }
                        catch (Exception ex) {
                            String SQLState=null;
                            if(ex instanceof SQLException) {
                                SQLException se = (SQLException)ex;
                                SQLState = se.getSQLState();
                            }
                            // This condition holds only for an SQLException with state 42P01;
                            // continue then moves to the next type and leaves commit unchanged.
                            if(SQLState != null && (SQLState == null || SQLState.equals("42P01"))) {
                                // PostgreSQL ignoriraj relation ne postoji
                                continue;
                            }
                            JOptionPane.showMessageDialog(this, "NorverioUklanjanjeDokumenataZapocetForm SQLException 5: " + ex.getMessage(), "NorverioUklanjanjeDokumenataZapocetForm greška 5 - stavke " + dok, JOptionPane.ERROR_MESSAGE);
                            err = true;
                            commit = false;
                        }
                    }
                }
            }
        }
        
        // Rows are marked obrisan only after a successful commit, so the renderers paint them red
        // and getSelected skips them; they stay in the tree. A failed commit leaves them unmarked
        // and is only reported.
        if(commit) {
            try {
                conn.commit();
                // prikazi oblast za obrisana dokumenta
                for(MyData data : arr) {
                    data.obrisan = true;
                }
            }
            catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, "NorverioUklanjanjeDokumenataZapocetForm SQLException 6 (commit): " + ex.getMessage(), "NorverioUklanjanjeDokumenataZapocetForm greška 6 (commit)", JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            try {
                // Issued once when any header or items update in this click failed.
                conn.rollback();
            }
            catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, "NorverioUklanjanjeDokumenataZapocetForm SQLException 7 (rollback): " + ex.getMessage(), "NorverioUklanjanjeDokumenataZapocetForm greška 7 (rollback)", JOptionPane.ERROR_MESSAGE);
            }
        }
            
        // Repaint so newly deleted rows pick up the red colouring.
        treeTable.repaint();
    }//GEN-LAST:event_norverioOKbutton1ActionPerformed

    /**
     * Hides the host dialog when one was given; otherwise the button has no effect.
     */
    private void norverioPrekidbutton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_norverioPrekidbutton1ActionPerformed
        if(dialog != null) {
            dialog.setVisible(false);
        }
    }//GEN-LAST:event_norverioPrekidbutton1ActionPerformed

    /**
     * Scales the three column widths to the viewport in the ratio 200:350:50, which sums to 600. A
     * 610 pixel viewport gives width 600 and koef 1.0, so 200, 350 and 50; at 1210 the widths
     * double to 400, 700 and 100.
     */
    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        int width = jScrollPane1.getViewport().getWidth() - 10;
        // Skips viewports too small or not yet laid out, where width would be under 10.
        if(width < 10) return;
        
        double koef = width/600.0;
        
        TableColumnModel cm = treeTable.getColumnModel();

        for (int i=0; i<treeTable.getColumnCount(); i++) {
            TableColumn vColumn = cm.getColumn(i);
            int w = 0;
            switch (i) {
                case 0:
                    w = (int)(200 * koef);
                    break;
                case 1:
                    w = (int)(350 * koef);
                    break;
                // The default branch covers column 2, the selection column.
                default:
                    w = (int)(50 * koef);
                    break;
            }
            vColumn.setPreferredWidth(w);
        }
        
    }//GEN-LAST:event_formComponentResized

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioOKbutton norverioOKbutton1;
    protected org.norverio.library.NorverioPrekidbutton norverioPrekidbutton1;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JScrollPane jScrollPane1;
    /**
     * Tree table built over vModel; the scroll pane shows it.
     */
    protected NorverioJXTreeTableInPlaceEditingNew treeTable;
    // End of variables declaration//GEN-END:variables

    protected class MyTreeTableModel extends NorverioDefaultTreeTableModel {
         /**
          * Three-column model: label, document number for document rows, and the tick box. Edits
          * reach only the selected flag of document rows.
          */
         public MyTreeTableModel(MyTreeNode root) {
            super(root);
        }

        @SuppressWarnings("unchecked")
        public Class getColumnClass(int column){ 
            return super.getColumnClass(column);
        }

        public int getColumnCount() {
            // Fixed at three columns; init and formComponentResized loop over this count and treat
            // index 2 as the selection column.
            return 3;
        }

        public String getColumnName(int column) {
            switch(column) {
                case 0:
                    return "Oblast";
                case 1:
                    return "Broj dokumenta";
                case 2:
                    return "Selekcija";
                default:
                    return "";
            }
        }

        public void setValueAt(Object value,Object node,int column) {
            MyTreeNode mn = (MyTreeNode)node;
            MyData rd = (MyData)mn.getUserObject();
            switch(column) {
                case 2:
                    // Only column 2 writes back; isCellEditable already keeps edits off the other
                    // columns.
                    rd.selected = (Boolean)value;
            }
        }

        public Object getValueAt(Object aObject,int aColumn) {

            MyTreeNode mn = (MyTreeNode)aObject;
            MyData rd = (MyData)mn.getUserObject();

            switch(aColumn) {
                case 0:
                    return rd.toString();
                case 1:
                    // Column 1 shows the data's text only for document rows; area and type rows
                    // leave it blank.
                    return rd.level == 2?rd.toString():"";
                case 2:
                    return rd.selected;
            }
            return null;
        }

        public boolean isCellEditable(Object node,int col) {
            if(col == 2) {
                MyTreeNode mn = (MyTreeNode)node;
                MyData rd = (MyData)mn.getUserObject();
                // Only document rows can be ticked; area and type rows cannot.
                return rd.level == 2;
            }
            return false;
        }

        public void insertNodeInto(MyTreeNode newChild,MyTreeNode parent,int index){
            // The view is told about exactly this one index, so it must be where insert placed the
            // child.
            parent.insert(newChild, index);

            int[] newIndexs = new int[1];
            newIndexs[0] = index;

            nodesWereInserted(parent, newIndexs);
        }

        public void remove(MyTreeNode node, int index) {
            // index must be the position the node held before removal, since the event reports it;
            // treeWillExpand passes 0 for the placeholder.
            MyTreeNode parent = (MyTreeNode)node.getParent();
            parent.remove(node);

            int[] newIndexs = new int[1];
            newIndexs[0] = index;

            Object[] obj = new Object[1];
            obj[0] = node;

            nodesWereRemoved(parent, newIndexs, obj);
        }
    }

    public class MyTreeNode extends DefaultMutableTreeNode {
        /**
         * Wraps a MyData; the root is the only node built with null.
         */
        MyTreeNode(MyData rd) {
            super(rd);
        }

        /**
         * Nodes whose level is 0 or less return the area name; every other node, and the root,
         * return an empty string.
         */
        public String toString() {
            String x;

            MyData rd = (MyData)getUserObject();

            if(rd != null) {
                if(rd != null && rd.level <= 0) {
                    x = rd.oblast;
                }
                else {
                    x = "";
                }
            }
            else {
                x = "";
            }

            return x;
        }
    }
    
    /**
     * Clears the tick on every document row, deleted or not, with the same two-level walk as
     * getSelected, then repaints so the boxes show unticked.
     */
    protected void deselectAll(MyTreeNode selNode) {
        Enumeration e0 = node00.children();
        while(e0.hasMoreElements()) {
            MyTreeNode node0 = (MyTreeNode)e0.nextElement();
            Enumeration e1 = node0.children();
            while(e1.hasMoreElements()) {
                MyTreeNode node1 = (MyTreeNode)e1.nextElement();
                MyData rd1 = (MyData)node1.getUserObject();
                if(rd1.level == 2 && rd1.selected) {
                    rd1.selected = false;
                }
            }
        }
        e0 = node01.children();
        while(e0.hasMoreElements()) {
            MyTreeNode node0 = (MyTreeNode)e0.nextElement();
            Enumeration e1 = node0.children();
            while(e1.hasMoreElements()) {
                MyTreeNode node1 = (MyTreeNode)e1.nextElement();
                MyData rd1 = (MyData)node1.getUserObject();
                if(rd1.level == 2 && rd1.selected) {
                    rd1.selected = false;
                }
            }
        }
        e0 = node02.children();
        while(e0.hasMoreElements()) {
            MyTreeNode node0 = (MyTreeNode)e0.nextElement();
            Enumeration e1 = node0.children();
            while(e1.hasMoreElements()) {
                MyTreeNode node1 = (MyTreeNode)e1.nextElement();
                MyData rd1 = (MyData)node1.getUserObject();
                if(rd1.level == 2 && rd1.selected) {
                    rd1.selected = false;
                }
            }
        }
        treeTable.repaint();
    }
    
}
