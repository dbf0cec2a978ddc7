/*
 * Shows a Swing panel for browsing database tables and opening them in tabs. A left pane lists
 * table names either as a flat, regex-filterable list built from NorverioTabele.SCHEMA or as a
 * tree grouped by the pripadnost column of norverio.sql_objects. A toolbar picks a server and then
 * a group. Each server/group pair gets its own cached tabbed pane and NorverioTaskData, keyed by
 * server ime and then group opis. Picking a table inserts its schema-qualified name into the
 * active NorverioSQLPanel tab, or asks for a SQL condition in a modal dialog and opens a
 * NorverioTableViewer tab. Servers load on a separate thread after construction. dTabbedPane and
 * currentTd stay null until a group has been selected, so table actions rely on that step having
 * run.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.GrupaTable;
import org.norverio.library.entiteti.ServerTable;

/**
 * Layout comes from initComponents; the constructor's later steps then add the tree, the toolbar
 * controls and all listeners on top of it.
 */
public class NorverioTableManager extends javax.swing.JPanel
{

    /**
     * Task data passed to the constructor; it drives the server query, the group query's schema,
     * the tree query and the start-group name, but never the tabs, which use currentTd.
     */
    NorverioTaskData td = null;
    /**
     * Task data of the currently selected server/group pair, assigned by firmaPromena; it supplies
     * schema names for inserted table names and the task data for new SQL panels and table
     * viewers.
     */
    NorverioTaskData currentTd = null;
    /**
     * Wraps the list model built in init; newFilter replaces its row filter on every edit of the
     * search field.
     */
    TableRowSorter jTablesSorter = null;
     /**
      * Static, so all instances share it: one dialog per getPodfirmaNaziv value, created on first
      * request and never removed.
      */
     static HashMap<String,JDialog> grupa_table_dialog = new HashMap<String,JDialog>();

    final JComboBox comboBoxFirma = new JComboBox();
    final JComboBox comboBox = new JComboBox();
    

    /**
     * Outer key is the server's ime and inner key the group's opis; each value is an Object[2]
     * indexed by the two constants below.
     */
    HashMap<String,HashMap<String,Object[]>> serverFirmaInternals = new HashMap<String,HashMap<String,Object[]>>();
    final int INTERNALS_TABBED_PANE = 0;
    final int INTERNALS_TASK_DATA   = 1;
    /**
     * Connection opened by the most recent serverPromena call; getFirmaInternals builds task data
     * for any pair not yet cached on whichever connection is held here at that moment.
     */
    Connection connCache = null;
    /**
     * Points at the tabbed pane of the selected pair and is swapped by firmaPromena, so toolbar
     * actions and table clicks always act on the pane currently shown.
     */
    JTabbedPane dTabbedPane = null;

    JTree tree = null;
    JScrollPane treeView = null;

    /**
     * Order matters: initComponents creates the widgets that init wires up. The list stays
     * disabled until initLater has loaded the servers. createNodes runs its query on the
     * constructing thread, while initLater runs on a new thread.
     */
    public NorverioTableManager(NorverioTaskData td)
    {

        this.td = td;
        initComponents();

        jTables.setEnabled(false);
        init();

        // Any exception from initLater is caught and handed to AL.logException. In that case the
        // list is never re-enabled, because the enabling call is the last step of initLater.
        new Thread(new Runnable()
        {

            public void run()
            {
                try
                {
                    initLater();
                } catch (Exception ex)
                {

                    AL.logException(ex, false);
                }
            }
        }).start();
    }

    /**
     * Lookup is by group name only. A second call with the same name returns the existing dialog
     * and ignores the task data it was given. For example, two calls whose groups are both named
     * "A" yield one dialog built from the first call's data. A new dialog is 800x600, resizable
     * and decorated, and is returned without being made visible.
     */
    public static JDialog getAsDialog(NorverioTaskData td)
    {
          String firma = td.getNorverioGroupInfo().getPodfirmaNaziv();
          JDialog dialog = (JDialog)grupa_table_dialog.get(firma);
          if (dialog == null){
              dialog = new JDialog();
              dialog.setTitle(firma);
              grupa_table_dialog.put(firma, dialog);
              dialog.setContentPane(new NorverioTableManager(td));
              dialog.setSize(800,600);
              dialog.setResizable(true);
              dialog.setUndecorated(false);
          }
          return dialog;
    }

    /**
     * Closes the connection held by each cached pair's task data. A failure on one connection is
     * passed to AL.logException and the loop moves on, so every pair is attempted. The method
     * returns true on every path that does not throw.
     */
    public boolean exit() throws Exception
    {
        if (serverFirmaInternals ==null) return true;
        for (String server : serverFirmaInternals.keySet())
        {
            // A server entry can exist with a null inner map only if something stored null; such
            // entries are skipped rather than dereferenced.
            if (serverFirmaInternals.get(server) ==null) continue;
            for (String firma : serverFirmaInternals.get(server).keySet())
            {
                Object[] internals = serverFirmaInternals.get(server).get(firma);
                try
                {
                    ((NorverioTaskData)internals[INTERNALS_TASK_DATA]).conn.close();
                }
                catch (Exception ex)
                {
                    AL.logException(ex, false);
                }
            }
        }

        // Once the map is nulled, the guard at the top makes a later call return true without
        // doing anything.
        serverFirmaInternals=null;
        return true;
    }

    private void init()
    {
        // One row per SCHEMA constant, in the enum's declared order, holding that constant's
        // getValue string.
        DefaultTableModel dtm = new DefaultTableModel();
        dtm.addColumn("NorverioTable");
        for (NorverioTabele.SCHEMA schema : NorverioTabele.SCHEMA.values())
        {
            dtm.addRow(new Object[]{schema.getValue()});
        }
        jTables.setModel(dtm);

        // The sorter wraps this same model. Once a filter hides rows, view indices differ from
        // model indices; getSelectedRow and JTable.getValueAt both use view indices, so they stay
        // consistent.
        jTablesSorter = new TableRowSorter(dtm);
        jTables.setRowSorter(jTablesSorter);


        jTables.addMouseListener(new MouseListener()
        {
            // A click has already selected the row under the pointer, so the selected row is the
            // clicked one.
            public void mouseClicked(MouseEvent me)
            {
                Component component = null;
                if (dTabbedPane.getSelectedIndex() > -1)
                    component = dTabbedPane.getComponentAt(dTabbedPane.getSelectedIndex());

                // Column 0 is the only column and holds the table name string.
                String tableName =  (String)jTables.getValueAt(jTables.getSelectedRow(), 0);
                // an open SQL panel receives the qualified table name, otherwise the table is opened
                if (component != null && component instanceof NorverioSQLPanel)
                    ((NorverioSQLPanel)component).insertText(currentTd.getSchema(tableName) + "." +tableName);
                else
                    showTable(tableName);
            }

            public void mousePressed(MouseEvent me)
            {                  
            }

            public void mouseReleased(MouseEvent me)
            {
            }

            public void mouseEntered(MouseEvent me)
            {
            }

            public void mouseExited(MouseEvent me)
            {
            }
        });


        // tree of tables grouped by business area
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("NorverioTables");

        createNodes(top);

        tree = new JTree(top);


        treeView =  new JScrollPane(tree);
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {

            // The tree routes a selection like the list does. With an SQL panel active, any
            // selected node's text is inserted, category nodes included. Otherwise only leaves
            // open a table.
            public void valueChanged(TreeSelectionEvent  tse)
            {
                Component component = null;
                if (dTabbedPane.getSelectedIndex() > -1)
                {
                    component = dTabbedPane.getComponentAt(dTabbedPane.getSelectedIndex());
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                // The selection can be cleared, for example when the tree is collapsed around the
                // selected node, and then there is nothing to act on.
                if (node == null) return;
                String tableName = (String)node.getUserObject();
               
                if (component != null && component instanceof NorverioSQLPanel)
                    ((NorverioSQLPanel)component).insertText(currentTd.getSchema(tableName) + "." +tableName);
                else
                    if (node != null && node.isLeaf())
                        showTable(tableName);
               
            }
        });

        // The CENTER slot swaps between the tree view and jPanel1, which holds the list and search
        // field. The ButtonGroup keeps at most one toggle pressed, though neither starts pressed
        // while the tree is shown.
        JPanel panelLeft = new JPanel();
        ButtonGroup bGroup = new ButtonGroup();
        panelLeft.setLayout(new BorderLayout(2,2));

        JToggleButton buttonHierarchy = new  JToggleButton();
        buttonHierarchy.setPreferredSize(new Dimension(35, 35));
        buttonHierarchy.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("hierarchy.png")));
        buttonHierarchy.setToolTipText("Hijerarhijski prikaz Norverio tabela po poslovima");
        bGroup.add(buttonHierarchy);
        buttonHierarchy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The component is removed before the other is added because a BorderLayout slot
                // holds one component. This handler only repaints, while the list handler also
                // validates so the new child is laid out.
                panelLeft.remove(jPanel1);
                panelLeft.add(treeView, BorderLayout.CENTER);
                panelLeft.repaint();
            }
        });

        JToggleButton buttonList = new  JToggleButton();
        buttonList.setPreferredSize(new Dimension(35, 35));
        buttonList.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("table.gif")));
        buttonList.setToolTipText("Prikaz liste Norverio tabela");
        bGroup.add(buttonList);
        buttonList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                panelLeft.remove(treeView);
                panelLeft.add(jPanel1, BorderLayout.CENTER);
                panelLeft.repaint();
                panelLeft.validate();
            }
        });

        JPanel panelViewButtons = new JPanel();
        panelViewButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelViewButtons.add(buttonHierarchy);panelViewButtons.add(buttonList);
        panelLeft.add(panelViewButtons, BorderLayout.NORTH);
      

        panelLeft.add(treeView, BorderLayout.CENTER);

        // Replaces jPanel1, which initComponents installed as the left component; from here on
        // jPanel1 is reachable only through buttonList.
        splitPane.setLeftComponent(panelLeft);
        splitPane.setDividerLocation(300);

        textFieldPretraga.addKeyListener(new KeyListener()
        {

            // Enter in the search field hands focus to the list and selects the first visible row.
            // If the filter leaves zero rows, setRowSelectionInterval(0, 0) throws
            // IllegalArgumentException.
            public void keyTyped(KeyEvent ke)
            {
                if (ke.getKeyChar() == '\n')
                {

                    jTables.requestFocusInWindow();
                    jTables.setRowSelectionInterval(0, 0);

                }

            }

            public void keyPressed(KeyEvent ke)
            {
            }

            public void keyReleased(KeyEvent ke)
            {
            }
        });
        // Each insert, remove or attribute change re-filters, so the list follows every keystroke.
        textFieldPretraga.getDocument().addDocumentListener(new DocumentListener()
        {

            public void insertUpdate(DocumentEvent de)
            {
                newFilter();
            }

            public void removeUpdate(DocumentEvent de)
            {
                newFilter();
            }

            public void changedUpdate(DocumentEvent de)
            {
                newFilter();
            }
        });

        jTables.addKeyListener(new KeyListener()
        {

            public void keyTyped(KeyEvent ke)
            {
                if (ke.getKeyChar() == '\n')
                {
                    // Enter has already moved the selection one row down
                    int selectedRow = jTables.getSelectedRow();
                    // On the last row the move wraps to row 0, so row 0 is mapped back to the last
                    // row. With 5 rows, Enter on row 4 leaves selection 0 and the code picks 4.
                    // Enter on row 2 leaves selection 3 and the code picks 2.
                    if (selectedRow==0) selectedRow = jTables.getRowCount()-1;
                    else selectedRow--;
                    showTable((String) jTables.getValueAt(selectedRow, 0));
                }

            }

            public void keyPressed(KeyEvent ke)
            {
            }

            public void keyReleased(KeyEvent ke)
            {
            }
        });
        
        
        // initComponents gives this button no icon; it is set here from the jar's images.
        buttonClearText1.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("close-small.gif")));

        // Toolbar order follows call order: Server label and combo, Grupa label and combo, spacer,
        // separator, then each button in the order getToolBarButton is called.
        JLabel labelServer = new JLabel("Server:");
        labelServer.setPreferredSize(new Dimension(50,34));
        labelServer.setHorizontalAlignment(SwingConstants.RIGHT);
        panelToolBar.add(labelServer);
        comboBox.setPreferredSize(new Dimension(300,25));
        panelToolBar.add(comboBox);
        JLabel labelFirma = new JLabel("Grupa:");
        labelFirma.setPreferredSize(new Dimension(50,34));
        labelFirma.setHorizontalAlignment(SwingConstants.RIGHT);
        panelToolBar.add(labelFirma);
        comboBoxFirma.setPreferredSize(new Dimension(300,25));
        panelToolBar.add(comboBoxFirma);
        addSpacer();
        addSeparator();
        // Shows an error when no tab exists. On a NorverioTableViewer tab it delegates to redoSql;
        // on any other tab type it does nothing.
        JButton buttonPrimenaSQLUslova = getToolBarButton("Primena SQL uslova na posmatranoj tabeli", "replace.gif");
        buttonPrimenaSQLUslova.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                int selectedIndex = dTabbedPane.getSelectedIndex();
                if (selectedIndex == -1)
                {
                    JOptionPane.showMessageDialog(splitPane, "<html>Ne postoji pregled tabele.<br>Izaberite tabelu, a zatim red</html>", "Upozorenje", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                Component component = dTabbedPane.getComponentAt(selectedIndex);
                if (component instanceof NorverioTableViewer)
                    ((NorverioTableViewer)component).redoSql();
            }

            
        });

        // Same guard as the button above, delegating to editRow on viewer tabs only.
        JButton buttonIzmenaReda = getToolBarButton("Izmena reda posmatrane Norverio tabele", "table_edit.png");
        buttonIzmenaReda.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                int selectedIndex = dTabbedPane.getSelectedIndex();
                if (selectedIndex == -1)
                {
                    JOptionPane.showMessageDialog(splitPane, "<html>Ne postoji pregled tabele.<br>Izaberite tabelu, a zatim red</html>", "Upozorenje", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                Component component = dTabbedPane.getComponentAt(selectedIndex);
                if (component instanceof NorverioTableViewer)
                   ((NorverioTableViewer)component).editRow();
                
            }
        });

        // Delegates to rowVazeciFalse when the selected tab is a NorverioTableViewer.
        JButton buttonNeAktivanNeVazeci = getToolBarButton("Postavljanje izabranog reda na vazeci \"false\"", "close-small.gif");
        buttonNeAktivanNeVazeci.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                Component component = dTabbedPane.getComponentAt(dTabbedPane.getSelectedIndex());
                if (component instanceof NorverioTableViewer)
                    ((NorverioTableViewer)component).rowVazeciFalse();
            }
        });



          // Opens a new NorverioSQLPanel on the selected pair's connection. It gets a
          // NorverioButtonTabComponent header and is selected at once.
          JButton buttonSQLViewer = getToolBarButton("Postavljanje upita", "sql_query.gif");
            buttonSQLViewer.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                        NorverioSQLPanel sqlPanel = new NorverioSQLPanel(currentTd.getConn());
                        dTabbedPane.add("SQL upit", sqlPanel);
                        dTabbedPane.setTabComponentAt(dTabbedPane.indexOfComponent(sqlPanel), new NorverioButtonTabComponent("SQL upit", dTabbedPane, false, true, null));
                    // The new tab was appended, so its index is tabCount - 1.
                    dTabbedPane.setSelectedIndex(dTabbedPane.getTabCount() - 1);
                }
            });

    }

    /**
     * Reads active, valid rows of the SERVER table on the constructor's connection and fills the
     * server combo. A server named "default" is moved to the front and selected, which triggers
     * serverPromena through the combo's action listener.
     */
    private void initLater() throws Exception{
        ResultSet rs =  null;
        String sql = "";
        ArrayList modelItems = new ArrayList();
        CustomServerTable serverTable = null;
        td.getNorverioGroupInfo();

        CustomServerTable startServer = null;
        // The schema is looked up per table, giving for example "select * from <schema>.<server
        // table> where aktivan and vazeci".
        sql = String.format("select * from %s.%s where aktivan and vazeci", td.getSchema(NorverioTabele.SCHEMA.SERVER), NorverioTabele.SCHEMA.SERVER.getValue());



        rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
        while (rs.next())
        {
            // A fresh CustomServerTable is built per row so the combo shows "ime - opis" for each
            // server.
            serverTable = new CustomServerTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.SERVER));
            serverTable.rsToData(rs);
            // the default server goes first and is selected at start
            if (serverTable.data.ime.equals("default"))
            {
                modelItems.add(0, serverTable);
                startServer = serverTable;

            } else
            modelItems.add(serverTable);
        }
            // Registered before the model is set so that the setSelectedItem call below reaches
            // serverPromena.
            comboBox.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    serverPromena();
                }
            });
        comboBox.setModel(new DefaultComboBoxModel(modelItems.toArray(new Object[modelItems.size()])));
        // JComboBox.setSelectedItem fires an action event even when the item is already selected,
        // as it is here at index 0, so this runs serverPromena for the default server. With no
        // server named default, nothing loads until the user picks one.
        if (startServer != null) comboBox.setSelectedItem(startServer);

        // Added only after serverPromena has run for the start server, which is why serverPromena
        // calls firmaPromena directly. Later, one change in the group combo delivers both a
        // deselect and a select event, so firmaPromena runs twice; the second run finds the pair
        // in the cache.
        comboBoxFirma.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent e) {
                firmaPromena();
            }
        });



        // Reached only when loading finished without an exception, so a failed load leaves the
        // list unclickable.
        jTables.setEnabled(true);



    }

    /**
     * Builds a two-level tree under top from a fixed query. Grouping relies on the ORDER BY:
     * consecutive rows with the same pripadnost share one node. For example, rows (A,x), (A,y),
     * (B,z) give A{x, y} and B{z}.
     */
    private void createNodes(DefaultMutableTreeNode top)
    {
        DefaultMutableTreeNode category = null;
        DefaultMutableTreeNode book = null;
         
        // Schema and table name are fixed in this query rather than taken from
        // NorverioTabele.SCHEMA.
        String sql = "select distinct pripadnost, entitet from norverio.sql_objects where aktivan and vazeci and tip='table' order by pripadnost, entitet";
        ResultSet rs =  null;
        
        String kategorija = null;
        String tekuca_kategorija = null;

        DefaultMutableTreeNode entitet_node = null;
        String entitet_naziv = null;
        try
        {
            rs  =  AL.executeQueryWithSavePoint(td.getConn(), sql);
            while (rs.next())
            {
                kategorija = rs.getString("pripadnost");
                entitet_naziv = rs.getString("entitet");
                // rows are ordered by category, so a new category starts a new node
                if (tekuca_kategorija == null || !tekuca_kategorija.equals(kategorija))
                {
                    tekuca_kategorija = kategorija;
                    category = new DefaultMutableTreeNode(kategorija);
                    top.add(category);
                }
                // Each leaf holds the entitet string, which the tree listener casts back to String
                // as the table name.
                entitet_node = new DefaultMutableTreeNode(entitet_naziv);
                category.add(entitet_node);
                
            }
        } catch (Exception ex)
        {
            // Nodes added before a failure stay in the tree, so a partial load still shows
            // whatever categories were read.
            AL.logException(ex, false);
            return;
        } finally
        {
            AL.closeResultSet(rs);

        }

      
    }

    /**
     * Runs each time the server combo fires. It opens a new connection from the selected server's
     * connstr and reads active, valid groups on it. It fills the group combo and selects the group
     * whose opis equals the constructor's getPodfirmaNaziv value.
     */
    private void serverPromena()
    {
        String sql = "";
        sql = String.format("select * from %s.%s where aktivan and vazeci", td.getSchema(NorverioTabele.SCHEMA.GRUPA), NorverioTabele.SCHEMA.GRUPA.getValue());
        ResultSet rs = null;
        CustomGrupaTable grupaTable = null;
        ArrayList  menuItems = new ArrayList();
        String firmaNaziv = td.getNorverioGroupInfo().getPodfirmaNaziv();
        GrupaTable startGrupa = null;
        CustomServerTable serverTable = (CustomServerTable)comboBox.getSelectedItem();
        Connection newconn = null;
        Savepoint sp = null;
        try
        {
            // Each call opens another connection; connections from earlier calls are held only
            // through task data cached in serverFirmaInternals.
            newconn = DriverManager.getConnection(serverTable.data.connstr);
            newconn.setAutoCommit(false);
            // Stored before any query so getFirmaInternals can build task data for this server's
            // groups.
            connCache = newconn;
             // Auto-commit is off so this savepoint exists; a failed group query rolls back to it
             // below.
             sp  = newconn.setSavepoint("asofttablemanager");
             rs  = AL.executeQuery(newconn, sql);
            while (rs.next())
            {
                  // The schema string is passed as written here for every group row.
                  grupaTable = new CustomGrupaTable(newconn, "adefault_posloviadministratora");
                  grupaTable.rsToData(rs);
                  menuItems.add(grupaTable);
                  // If several groups share the opis, the last matching row wins.
                  if (grupaTable.data.opis.equals(firmaNaziv))
                      startGrupa = grupaTable;
            }
            // The new model discards the previous server's groups.
            comboBoxFirma.setModel(new DefaultComboBoxModel(
                menuItems.toArray(new Object[menuItems.size()])));
            if (startGrupa!=null) {
                comboBoxFirma.setSelectedItem(startGrupa);
                // Called directly because on the first run the item listener is not registered
                // yet.
                firmaPromena();
            }
        } catch (SQLException ex)
        {
            AL.logException(ex, false);
            // If getConnection itself failed, newconn is still null; the resulting exception is
            // caught by the inner handler, so the method always returns quietly.
            try
            {
                newconn.rollback(sp);
                return;
            } catch (Exception e1)
            {
                AL.logException(e1, false);
                return;
            }
        } catch (Exception ex)
        {
            AL.logException(ex, false);
            return;

        } finally
        {
            // The result set is closed on every path; the connection stays open because connCache
            // and the cached task data keep using it.
            AL.closeResultSet(rs);

        }
    }

    
    /**
     * Both combos must have a selection; with an empty group list the method returns before
     * touching anything. The pair's tabbed pane is then the only child of panelTabbedPaneHolder,
     * so tabs opened earlier for that pair reappear when it is selected again.
     */
    private void firmaPromena() {

        Object[] firmaInternals = null;
        ServerTable serverTable = (ServerTable)comboBox.getSelectedItem();
        GrupaTable firmaTable = (GrupaTable)comboBoxFirma.getSelectedItem();
        if (serverTable == null || firmaTable == null) return;
        try {
            firmaInternals = getFirmaInternals(serverTable, firmaTable);
            if (firmaInternals == null) return;
            dTabbedPane = (JTabbedPane)firmaInternals[INTERNALS_TABBED_PANE];
            currentTd = (NorverioTaskData)firmaInternals[INTERNALS_TASK_DATA];
            if (dTabbedPane == null || currentTd == null) return;
            // removeAll keeps exactly one pane in the BorderLayout holder; add without a
            // constraint places it in CENTER.
            panelTabbedPaneHolder.removeAll();
            panelTabbedPaneHolder.add(dTabbedPane);
            // Validation is needed after changing children of a shown container, or the new pane
            // is not laid out.
            panelTabbedPaneHolder.validate();
        } catch (Exception ex) {
            AL.logException(ex, false);
            return;
        }
    }

    
    /**
     * Modal prompt for a SQL condition, with a list of earlier conditions and a helper list of
     * table fields. OK, Enter and Prekid all just set prekid and hide the dialog. The caller reads
     * the outcome afterwards through getSQLUslov.
     */
    class SQLUslovDialog{
        JDialog dialog = null;
        JPanel mainPanel = new JPanel();
        JPanel textPanel = new JPanel();
        JPanel historyPanel = new JPanel();
        JPanel commandPanel = new JPanel();
        NorverioOKbutton buttonOK = new NorverioOKbutton();
        NorverioButton buttonPrekid=  new NorverioButton();
        JTextField textField = new JTextField("aktivan and vazeci ");
        NorverioHelperList helperList = null;
        JList list = new JList();
        /**
         * True means the last showing ended without OK or Enter. It starts true and showTable
         * resets it to true before each showing, so closing the window counts as a cancel.
         */
        boolean prekid = true;
        SQLUslovDialog(){
            init();
        }
        /**
         * One-shot signal. When prekid is true it throws and clears the flag, so an immediate
         * second call would return the text. For example, after Prekid the first call throws
         * "Prekid" and a second call returns the field text.
         */
        String getSQLUslov() throws Exception{
            if (prekid) {
                prekid = false;
                throw new Exception("Prekid");
            }
            return textField.getText();
        }

        void setSQLUslov(String uslov) {
            textField.setText(uslov);
        }

        void init(){

            // History entries are read once, when this dialog object is built.
            NorverioHistoryForComboBox historyForComboBoxSQLUslov = new NorverioHistoryForComboBox("NorverioTableViewer");
            DefaultListModel dlm = new DefaultListModel();
            for (String item : historyForComboBoxSQLUslov.toVector()) {
                dlm.addElement(item);
            }
            list.setModel(dlm);
            list.setForeground(NorverioConstants.greenNorverio);
            list.addMouseListener(new MouseListener(){
                // A click copies the selected earlier condition into the text field, replacing
                // what was typed.
                public void mouseClicked(MouseEvent e) {
                    textField.setText(list.getSelectedValue().toString());
                }

                public void mousePressed(MouseEvent e) {

                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }
            });

            // prekid is cleared before hiding so getSQLUslov returns the text.
            buttonOK.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    prekid = false;
                    dialog.setVisible(false);
                }
            });

            buttonPrekid.setText("Prekid");
            // prekid is set before hiding so getSQLUslov throws.
            buttonPrekid.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    prekid = true;
                    dialog.setVisible(false);
                }
            });

            // Uses the field's current font size plus 2, so the size follows the look and feel's
            // default.
            textField.setFont(new Font("Monospaced", Font.PLAIN, textField.getFont().getSize() + 2));

            textField.addKeyListener(new KeyListener()
            {

                public void keyTyped(KeyEvent ke)
                {
                    // Enter accepts the condition exactly as OK does.
                    if (ke.getKeyChar()=='\n') {
                        prekid = false;
                        dialog.setVisible(false);
                    }
                }

                public void keyPressed(KeyEvent ke)
                {
                }

                public void keyReleased(KeyEvent ke)
                {
                }
            });

            mainPanel.setLayout(new BorderLayout(5,5));
            textPanel.setLayout(new BorderLayout(5,5));
            historyPanel.setLayout(new BorderLayout(5,5));
            commandPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5,5));

            textPanel.add(textField, BorderLayout.CENTER);
            textPanel.add(new JLabel("SQL uslov: "), BorderLayout.NORTH);
            textPanel.setFont(textPanel.getFont().deriveFont(Font.BOLD));
            historyPanel.add(new JLabel("Prethodni uslovi:"), BorderLayout.NORTH);
            historyPanel.add(new JScrollPane(list), BorderLayout.CENTER);

            commandPanel.add(buttonOK);
            commandPanel.add(buttonPrekid);

            mainPanel.add(textPanel, BorderLayout.NORTH);
            mainPanel.add(historyPanel, BorderLayout.CENTER);
            mainPanel.add(commandPanel, BorderLayout.SOUTH);
        }

        /**
         * The dialog is built once, modal and without an owner. setVisible(true) therefore blocks
         * the caller until the dialog is hidden.
         */
        JDialog getDialog(){

            if (dialog == null){
                dialog = new JDialog((JFrame)null, "SQL uslov", true){

                    // hiding closes an open helper list first
                    public void setVisible(boolean b) {
                        // While the helper list is showing, a hide request only closes the list.
                        // OK or Enter has already set prekid, and the dialog itself hides on the
                        // next request.
                        if (b==false && helperList!=null && helperList.isVisible()) helperList.setVisible(false);
                        else super.setVisible(b);
                    }
                };
                helperList = new NorverioHelperList(dialog, textField);
                helperList.setListCellRenderer(helperList.getNorverioEntitetListRenderer());
                dialog.setContentPane(mainPanel);
            }

            // column fields of the selected table class feed the helper list
            DefaultListModel listModel = null;
            try  {
                // The helper list is rebuilt on every call from the public fields of the nested
                // class "$a" of tableClassName, which showTable sets before calling here. For
                // "...ServerTable" that is "...ServerTable$a". If the class is not found, the
                // exception is ignored and the previous helper model stays.
                Class tblClass =Class.forName(tableClassName +"$a");
                listModel = new DefaultListModel();
                // Field objects, not names, go into the model; the entitet renderer set above
                // displays them.
                for (Field field :tblClass.getFields())
                    listModel.addElement(field);
                helperList.setModel(listModel);
            } catch (Exception ex) {
            }
            return dialog;
        }

    }

    /**
     * Rewritten by showTable to the derived class simple name, which also becomes the tab title.
     */
    String table = "";
    /**
     * Fully qualified name built by showTable; read by getDialog and loaded with Class.forName.
     */
    String tableClassName = "";
    /**
     * Created on the first showTable call and reused, so the dialog keeps its position and history
     * between tables.
     */
    SQLUslovDialog sqlDialog = null;
    /**
     * Exists only to override toString, which gives the server combo its "ime - opis" text.
     */
    class CustomServerTable extends ServerTable
    {

        public CustomServerTable(Connection conn, String schema)
        {
            super(conn, schema);
        }

        @Override
        public String toString()
        {
            return data.ime + " - " + data.opis;
        }
    }

    /**
     * Shows only opis in the group combo; opis is also the inner key in serverFirmaInternals and
     * the name matched against getPodfirmaNaziv.
     */
    class CustomGrupaTable extends GrupaTable
    {

        public CustomGrupaTable(Connection conn, String schema)
        {
            super(conn, schema);
        }

        @Override
        public String toString()
        {
            return data.opis;
        }
    }
    /**
     * Builds a 34x34 icon-only button and appends it to panelToolBar at once, so the calling order
     * sets the toolbar order.
     */
    private JButton getToolBarButton(String toolTipText, String imageName)
    {
        final JButton tbButton = new JButton();
        tbButton.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar(imageName)));
        tbButton.setMargin(new Insets(0, 0, 0, 0));
        tbButton.setIconTextGap(0);
        tbButton.setToolTipText(toolTipText);
         tbButton.setPreferredSize(new Dimension(34,34));
        tbButton.setHorizontalAlignment(SwingConstants.CENTER);
        panelToolBar.add(tbButton);

        
        return tbButton;
    }

    /**
     * A transparent 10x10 panel that adds horizontal space in the FlowLayout toolbar.
     */
    private void addSpacer()
    {
        JPanel spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(10, 10));
        spacer.setOpaque(false);
        panelToolBar.add(spacer);
    }

    /**
     * The 34-pixel height matches the toolbar buttons.
     */
    private void addSeparator()
    {
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        
        separator.setPreferredSize(new Dimension(5, 34));
        panelToolBar.add(separator);
    }
    /**
     * Turns a table name into an entity class name, asks for a condition, then opens a
     * NorverioTableViewer tab. For example, "server" becomes "ServerTable", then
     * "org.norverio.library.entiteti.ServerTable". An empty name makes substring throw; that
     * exception is caught below and no tab opens.
     */
    private void showTable(String tableName) 
    {
        try {
            table = tableName;

            String first = table.substring(0, 1);
            first = first.toUpperCase();

             table = first+table.substring(1) + "Table";
            tableClassName = "org.norverio.library.entiteti."+ table;
            NorverioTableViewer tViewer = new NorverioTableViewer();

            

            String sqlCondition = "aktivan and vazeci ";
            JDialog dialog = null;
            // On the first use the dialog is placed 40 pixels right of and below the split pane's
            // screen origin, at 500x300; later uses keep wherever it was left.
            if (sqlDialog == null)
            {
                sqlDialog = new SQLUslovDialog();
                dialog = sqlDialog.getDialog();
                final Point tablesOrigin = splitPane.getLocationOnScreen();
                dialog.setBounds(tablesOrigin.x +40, tablesOrigin.y +40, 500, 300);

            }
            else
                dialog = sqlDialog.getDialog();

            // Each opening resets the field to the default condition; earlier conditions are
            // offered in the history list.
            sqlDialog.setSQLUslov(sqlCondition);
            // The dialog's close button hides it without touching prekid, so this reset makes
            // closing it count as a cancel.
            sqlDialog.prekid =true;
            // Blocks here until OK, Enter, Prekid or the close button hides the modal dialog.
            dialog.setVisible(true);
            

            
            // a cancelled dialog opens no table
            try {
                sqlCondition = sqlDialog.getSQLUslov();
            } catch (Exception ex) {
                
                return;
            }


            AL.logInfo(tableName);
            // The viewer gets the selected pair's task data, so the table is read through that
            // pair's connection.
            tViewer.init(currentTd, Class.forName(tableClassName), sqlCondition);           


            // The tab title is the derived class simple name, for example "ServerTable", not the
            // raw table name; the new tab is appended and selected.
            dTabbedPane.add(table, tViewer);
            dTabbedPane.setTabComponentAt(dTabbedPane.indexOfComponent(tViewer), new NorverioButtonTabComponent(table,dTabbedPane, false, true, null));
            dTabbedPane.setSelectedIndex(dTabbedPane.getTabCount() - 1);
        }
        catch(Exception ex){
            AL.logException(ex, false);
            return; 
        }
    }  

    /**
     * Treats the search text as a regular expression matched against every column. Text that is
     * not yet a valid pattern, such as "a[", leaves the previous filter in place. Empty text
     * matches every row.
     */
    private void newFilter()
    {
        RowFilter<DefaultTableModel, Object> rf = null;
        try
        {
            rf = RowFilter.regexFilter(textFieldPretraga.getText());
        } catch (PatternSyntaxException e)
        {
            return;
        }
        jTablesSorter.setRowFilter(rf);

    }


    /**
     * Two-level cache lookup by server ime and group opis. A hit returns the stored array. A miss
     * builds a new tabbed pane and task data on connCache. When connCache is null it returns null
     * and stores nothing, so a later call retries.
     */
    private Object[] getFirmaInternals(ServerTable serverTable, GrupaTable firmaTable) throws Exception{
        HashMap<String,Object[]> server = serverFirmaInternals.get(serverTable.data.ime);
        Object[] internals = null;
        if (server!=null)
        {
            internals = server.get(firmaTable.data.opis);
            if (internals != null) return internals;
        }else{
            HashMap<String,Object[]> firma = new HashMap<String,Object[]>();
            serverFirmaInternals.put(serverTable.data.ime, firma);
        }

        if (connCache != null)
        {
            NorverioTabele at = null;
            NorverioGroupInfo agi = null;
            NorverioTaskData newtd = null;
            JTabbedPane tabbedPane = new JTabbedPane();
            // The group's opis is the name given to NorverioTabele.
            at = new NorverioTabele(connCache, firmaTable.data.opis, null);
            agi = new NorverioGroupInfo(at);
            newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, connCache, agi);



            // Slot order must match INTERNALS_TABBED_PANE and INTERNALS_TASK_DATA, which
            // firmaPromena and exit use to read the array.
            internals = new Object[2];
            internals[INTERNALS_TABBED_PANE] = tabbedPane;
            internals[INTERNALS_TASK_DATA] = newtd;
            serverFirmaInternals.get(serverTable.data.ime).put(firmaTable.data.opis, internals);
        }

        return internals;
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        splitPane = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTables = new javax.swing.JTable();
        textFieldPretraga = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        buttonClearText1 = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        panelTabbedPaneHolder = new javax.swing.JPanel();
        panelToolBar = new javax.swing.JPanel();

        // A one-row placeholder model; init replaces it with the model built from SCHEMA values.
        jTables.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "NorverioTable"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTables.setShowHorizontalLines(false);
        jTables.setShowVerticalLines(false);
        jScrollPane1.setViewportView(jTables);

        jLabel1.setText("Pretraga:");

        buttonClearText1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonClearText1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(textFieldPretraga, javax.swing.GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(buttonClearText1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textFieldPretraga, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(buttonClearText1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        // The label, field and clear button get the same height.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {buttonClearText1, jLabel1, textFieldPretraga});

        // init later replaces this left component with the panel holding the tree/list toggle.
        splitPane.setLeftComponent(jPanel1);

        panelTabbedPaneHolder.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panelTabbedPaneHolder, javax.swing.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panelTabbedPaneHolder, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
        );

        splitPane.setRightComponent(jPanel2);

        // Fixed preferred height of 38 with left-aligned flow and 2-pixel gaps; init fills it with
        // the combos, spacer, separator and buttons.
        panelToolBar.setBackground(new java.awt.Color(219, 215, 211));
        panelToolBar.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        panelToolBar.setPreferredSize(new java.awt.Dimension(636, 38));
        panelToolBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 2));

        // The toolbar keeps its preferred height at the top, and the split pane takes all
        // remaining vertical space.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panelToolBar, javax.swing.GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
            .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panelToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clearing the text triggers the document listener, and the empty pattern then shows every
     * table again.
     */
    private void buttonClearText1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonClearText1ActionPerformed
        textFieldPretraga.setText("");
    }//GEN-LAST:event_buttonClearText1ActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    protected javax.swing.JButton buttonClearText1;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JPanel jPanel2;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JTable jTables;
    protected javax.swing.JPanel panelTabbedPaneHolder;
    protected javax.swing.JPanel panelToolBar;
    protected javax.swing.JSplitPane splitPane;
    protected javax.swing.JTextField textFieldPretraga;
    // End of variables declaration//GEN-END:variables
}
