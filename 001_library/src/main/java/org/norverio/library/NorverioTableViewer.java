/*
 * Shows the rows of one database table as entity objects in a sortable, regex-filterable JTable
 * and writes cell or multi-row edits back to the database. init reflects the entity class's
 * (Connection, String) constructor and the public fields of its nested $a class. createTableModel
 * then queries sqlBase plus the current SQL condition, turns each result row into an entity
 * through rsToData, wraps them in CustomTableModel and attaches a CustomTableRowSorter. Editing a
 * grid cell opens a confirm dialog that calls insert_update, while the Izmena popup opens a dialog
 * backed by Custom1TableModel that edits a copy of the first selected entity and carries the
 * changed fields to every selected entity on Insert or Update. fieldsA, visibleColumns,
 * columnsOfInterest, editableColumns, schema and sqlBase are shared by all inner classes, so
 * setVisibleColumns and setEditableColumns belong before init.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.norverio.library.entiteti.NorverioTabele;

public class NorverioTableViewer extends javax.swing.JPanel {

    /**
     * NorverioTaskData je objekat koji sadrzi connection sa bazom, sluzi za rad sa schemom u bazi podataka
     */
    NorverioTaskData td = null;
    /**
     * kolone tabele
     */
    Vector<String> columnNames;
    /**
     * Each inner vector holds one entity at index 0. CustomTableModel reads every displayed column
     * from that object, so the vector's other slots are only the null padding DefaultTableModel
     * adds.
     */
    Vector<Vector<NorverioTable>> rows;
    /**
     * Constructor with a Connection and a String parameter. Every new entity in createTableModel,
     * insert_update and Custom1TableModel is built through it with the connection and
     * td.getSchema(schema).
     */
    Constructor norverioTableConstructor;
    /**
     * Public fields of the entity's nested $a class. When visibleColumns is null their array order
     * gives the model column indexes, and it always gives the slot indexes used by
     * NorverioTableState and by the commit and update loops.
     */
    Field[] fieldsA;
    /**
     * norverioTableClass u ovom polju je sacuvana klasa entiteta (npr. ProizvodTable)
     */ 
    Class norverioTableClass;
    /**
     * Rebuilt on every load by createTableModel, but only assigned after the query succeeds, so a
     * failed reload leaves the previous model in place, or null on the first load.
     */
    CustomTableModel tableModel = null;
    /**
     * Recreated together with tableModel, because a TableRowSorter is bound to the model it was
     * built with; setFilter and the view-to-model index conversions need the current one.
     */
    TableRowSorter jTablesSorter = null;
    /**
     * Holds the select with schema and table names and a trailing space, so a where clause can be
     * appended directly both when loading and when insert_update reloads rows by id.
     */
    String sqlBase = "";
    String sqlCondition = ""; // sql uslov koji se dodaje iza klauzule where

    NorverioTabele.SCHEMA schema = null;
    /**
     * Created on the first showRows call and then reused; later calls only install a fresh
     * Custom1TableModel in tableEntitet.
     */
    JDialog dialogEditRow = null;
    /**
     * columnsOfInterest upotrebljava se u metodi {@link CustomTableModel#getColumnCount() } koja se
     * poziva kada se formira table model
     */
    LinkedHashSet<String> columnsOfInterest = null;
    /**
     * visibleColumns ako je popunjen, tabela se formira od ove liste polja, a inace
     * se koriste polja iz {@link #fieldsA }
     */
    String[] visibleColumns = null;
    /**
     * Indexed by model column. A column beyond the array's length counts as editable, and the id
     * column and byte[] columns stay read-only whatever the array says.
     */
    boolean[] editableColumns = null;
    /**
     * Remembers SQL conditions under the key NorverioTableViewer; each applied condition is added
     * and saved, and the combo box is refilled from it.
     */
    NorverioHistoryForComboBox historyForComboBoxSQLUslov = new NorverioHistoryForComboBox("NorverioTableViewer");

    public NorverioTableViewer() {
        initComponents();
        initCommon();
        // Pressing Enter in the combo box's editor applies the typed condition through redoSql,
        // the same path as the reload button.
        historyComboBoxSQLuslov.getTextComponent().addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent ke) {
                if (ke.getKeyChar() == '\n') {
                    redoSql();
                }
            }

            public void keyPressed(KeyEvent ke) {
            }

            public void keyReleased(KeyEvent ke) {
            }
        });
        buttonReload.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("replace.gif")));
    }

    /**
     * Loads the grid at once with the default condition; unlike the overload with a condition it
     * does not touch the history or the helper list, and unlike the private init it neither
     * restores nor saves column widths.
     */
    public void init(NorverioTaskData td, Class cls) throws Exception {
        this.td = td;
        norverioTableClass = cls;
        // The nested class is looked up by canonical name plus $a, which matches the binary name
        // only for a top-level cls; otherwise Class.forName throws ClassNotFoundException and init
        // stops with only td and norverioTableClass changed.
        Class norverioTableAClass = Class.forName(cls.getCanonicalName() + "$a");
        // getConstructor throws NoSuchMethodException unless the entity has a public constructor
        // taking a Connection and a String.
        norverioTableConstructor = norverioTableClass.getConstructor(Connection.class, String.class);
        fieldsA = norverioTableAClass.getFields();
        // Set before createTableModel, which builds the where clause from it, so only rows for
        // which both aktivan and vazeci hold are loaded.
        sqlCondition = "aktivan and vazeci";
        createTableModel();
        if (tableModel != null) {
            jTable.setModel(tableModel);
            jTablesSorter = new CustomTableRowSorter(tableModel);
            jTable.setRowSorter(jTablesSorter);
            Enumeration<TableColumn> columns =
                    jTable.getColumnModel().getColumns();
            while (columns.hasMoreElements()) {
                TableColumn tableColumn = columns.nextElement();
                // These listeners only log the name of each property change on every column.
                tableColumn.addPropertyChangeListener(new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        AL.logInfo("************************************************** " + evt.getPropertyName());
                    }
                });
            }
        }
    }

    /**
     * Prepares the viewer for a given condition without querying: it stores the condition, records
     * it in the history, selects it in the combo box and attaches field-name suggestions. Rows are
     * loaded by the private init, reached through redoSql, the reload button or the combo box's
     * selection-changed event.
     */
    public void init(NorverioTaskData td, Class cls, String sqlCondition) throws Exception {
        this.td = td;
        norverioTableClass = cls;
        Class norverioTableAClass = Class.forName(cls.getCanonicalName() + "$a");
        norverioTableConstructor = norverioTableClass.getConstructor(Connection.class, String.class);
        fieldsA = norverioTableAClass.getFields();
        this.sqlCondition = sqlCondition;

        historyForComboBoxSQLUslov.addName(sqlCondition);
        historyForComboBoxSQLUslov.saveNames();
        // The combo box is refilled from the saved history before the condition is selected, so
        // the new entry is already in its list.
        historyComboBoxSQLuslov.setVectorToModel(historyForComboBoxSQLUslov.toVector(), 20);
        historyComboBoxSQLuslov.setSelectedItem(sqlCondition);
        // pomocna lista sa poljima entiteta (klasa NorverioTableName$a) za polje sa SQL uslovom
        NorverioHelperList ahl = new NorverioHelperList(null, historyComboBoxSQLuslov.getTextField());
        // Any failure while building the suggestion list is ignored, so the condition field still
        // works, only without suggestions.
        try {
            Class tblClass = Class.forName(cls.getName() + "$a");
            DefaultListModel listModel = new DefaultListModel();
            // Every public field of the $a class is offered as a suggestion, regardless of
            // visibleColumns.
            for (Field field : tblClass.getFields()) {
                listModel.addElement(field);
            }
            ahl.setModel(listModel);
            ahl.setListCellRenderer(ahl.getNorverioEntitetListRenderer());
        } catch (Exception ex) {
        }
    }

    /**
     * Applies the typed condition: the text is added to the history and saved, the combo box is
     * refilled and the text selected, and only then does the private init run, because init takes
     * the condition from getSelectedItem rather than from the editor text. Any exception is only
     * logged.
     */
    public void redoSql() {
        try {
            String sqlUslov = historyComboBoxSQLuslov.getTextComponent().getText();
            historyForComboBoxSQLUslov.addName(sqlUslov);
            historyForComboBoxSQLUslov.saveNames();
            historyComboBoxSQLuslov.setVectorToModel(historyForComboBoxSQLUslov.toVector(), 20);
            historyComboBoxSQLuslov.setSelectedItem(sqlUslov);
            init();
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    /**
     * RowFilter.regexFilter with no column indexes tests every column and uses find, so a row
     * stays when any cell contains a match; for example, text 12 keeps rows showing 120 or A12. An
     * empty string matches every row, which is how the clear button removes the filter. An invalid
     * pattern returns early and leaves the previous filter active.
     */
    public void setFilter(String txt) {
        RowFilter<DefaultTableModel, Object> rf = null;
        try {
            rf = RowFilter.regexFilter(txt);
        } catch (PatternSyntaxException e) {
            return;
        }
        // jTablesSorter exists only after init has installed a model, so this needs a prior init.
        jTablesSorter.setRowFilter(rf);
    }

    /**
     * Passes the view row indexes of the selection to showRows, which converts them to model
     * indexes; with nothing selected it only shows the message.
     */
    public void editRow() {
        int[] selectedRows = jTable.getSelectedRows();
        if (selectedRows != null && selectedRows.length > 0) {
            showRows(selectedRows);
        } else {
            NorverioOptionDialog.showConfirmDialog(popup, "Potrebno je izabrati red", "Poruka");
        }

    }

    /**
     * Soft-deletes the selection after confirmation: each selected entity gets vazeci set to false
     * and insertData called on it, all after one savepoint and before one commit. If any step
     * throws, the connection rolls back to the savepoint so no row of the batch is kept, but
     * vazeci values already set on the in-memory entities stay false.
     */
    public void rowVazeciFalse() {
        int[] selectedRows = jTable.getSelectedRows();
        if (selectedRows != null && selectedRows.length > 0) {
            // Choosing PREKID_OPTION ends here without touching any entity.
            if (NorverioOptionDialog.showConfirmDialog(popup, "<html>Brisanje " + (selectedRows.length == 1 ? "izabranog reda?" : "izabranih redova?") + "<br>(aktivan=false, vazeci=false)</html>", "Poruka") == NorverioOptionDialog.PREKID_OPTION) {
                return;
            }
            DefaultTableModel model = (DefaultTableModel) jTable.getModel();
            ArrayList<NorverioTable> tables = new ArrayList();
            NorverioTable table = null;
            Savepoint sp = null;
            try {
                sp = td.getConn().setSavepoint("aktivan_false_vazeci_false");
                for (int rowIndex : selectedRows) {
                    // The selection holds view indexes, which differ from model indexes once the
                    // sorter sorts or filters, so each is converted before reading the entity at
                    // slot 0 of the model row.
                    table = (NorverioTable) ((Vector) model.getDataVector().get(jTablesSorter.convertRowIndexToModel(rowIndex))).get(0);
                    NorverioTableHelper.setNorverioTableField(table, "vazeci", false);
                    table.insertData();
                }
                td.getConn().commit();
            } catch (Exception ex) {
                try {
                    td.getConn().rollback(sp);
                } catch (Exception e) {
                    AL.logException(e, false);
                }
                AL.logException(ex, false);
            }
        } else {
            NorverioOptionDialog.showConfirmDialog(popup, "Potrebno je izabrati red", "Poruka");
        }

    }

    /**
     * The array order becomes the column order. columnsOfInterest drops duplicate names while
     * visibleColumns keeps them, so column indexes in the two stay aligned only when names are
     * unique. Call before init, since createTableModel reads columnsOfInterest when building
     * column names.
     */
    public void setVisibleColumns(String[] columnNames) {
        this.visibleColumns = columnNames;
        columnsOfInterest = new LinkedHashSet(Arrays.asList(columnNames));
    }

    /**
     * Positions are model column indexes, in the order set by setVisibleColumns when that is used.
     */
    public void setEditableColumns(boolean[] editableColumns) {
        this.editableColumns = editableColumns;
    }

    public void showSQLPanel(boolean show) {
        sqlPanel.setVisible(show);
    }

    /**
     * vraca jTable
     */
    public JTable getTable() {
        return jTable;
    }

    private void initCommon() {
        // Enter in the search field applies the regex filter; typing alone does not.
        textFieldPretragaMain.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == '\n') {
                    setFilter();
                }
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        buttonClearText2.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("close-small.gif")));
        // A selection change in the history combo box, reported as this property, reloads rows
        // with the newly selected condition.
        historyComboBoxSQLuslov.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propName = evt.getPropertyName();
                if (propName.equals("NorverioHistoryComboBoxSelectionChanged")) {
                    init();
                }
            }
        });
        // At construction the table still has the four-column placeholder model from
        // initComponents, so column 1 exists; this listener only logs.
        jTable.getColumnModel().getColumn(1).addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                AL.logInfo("jTable *********************************** " + evt.getPropertyName());
            }
        });
    }

    /**
     * ponovo ucitava tabelu po izabranom SQL uslovu i vraca sacuvane sirine kolona;
     * promene sirina kolona se pamte
     */
    private void init() {
        // The condition comes from the combo box's selected item, so redoSql selects the text
        // before calling here.
        sqlCondition = (String) historyComboBoxSQLuslov.getSelectedItem();
        createTableModel(); // popunjavanje row i columnName
        if (tableModel != null) {
            jTable.setModel(tableModel);
            jTablesSorter = new CustomTableRowSorter(tableModel);
            jTable.setRowSorter(jTablesSorter);
            Enumeration<TableColumn> columns =
                    jTable.getColumnModel().getColumns();
            while (columns.hasMoreElements()) {
                TableColumn tableColumn = columns.nextElement();
                try {
                    // The key joins entity class, column identifier and width; for ProizvodTable
                    // and a column named naziv it is ProizvodTable.naziv.width. Auto-created
                    // columns take their identifier from the header value, which is the field
                    // name.
                    String key = norverioTableClass.getSimpleName() + "." + tableColumn.getIdentifier() + ".width";
                    // The current preferred width is the default, so a column with no stored value
                    // keeps its width; any failure also keeps it.
                    int width = NorverioPersistentPreferences.getInt(null, key, tableColumn.getPreferredWidth());
                    tableColumn.setPreferredWidth(width);
                } catch (Exception ex) {
                    //ako ne uspe ostaje postojeca sirina
                }
                // The listener is added after the stored width is applied, so restoring does not
                // write the value back; from then on each change of the width property is saved
                // under the same key, and save failures are ignored.
                tableColumn.addPropertyChangeListener(new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        if (evt.getPropertyName().equals("width")) {
                            TableColumn tc = (TableColumn) evt.getSource();
                            String key = norverioTableClass.getSimpleName() + "." + tc.getIdentifier() + ".width";
                            try {
                                NorverioPersistentPreferences.setInt(null, key, tc.getWidth(), 4);
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * ucitava redove iz baze po tekucem SQL uslovu i formira {@link CustomTableModel}
     */
    private void createTableModel() {
        // Column names follow fieldsA order filtered by columnsOfInterest, but when
        // columnsOfInterest is set the list is then replaced by it, so the order given to
        // setVisibleColumns wins.
        columnNames = new Vector();
        rows = new Vector();
        for (Field field : fieldsA) {
            if (columnsOfInterest == null) {
                columnNames.add(field.getName());
            } else {
                if (columnsOfInterest.contains(field.getName())) {
                    columnNames.add(field.getName());
                }
            }
        }
        if (columnsOfInterest != null) {
            columnNames = new Vector(columnsOfInterest);
        }
        // The enum constant comes from the entity class name: ProizvodTable becomes Proizvod, then
        // PROIZVOD, which valueOf looks up. A name with no matching constant throws
        // IllegalArgumentException, which leaves this method because it is outside the try.
        schema = NorverioTabele.SCHEMA.valueOf(norverioTableClass.getSimpleName().replace("Table", "").toUpperCase());
        sqlBase = String.format("select * from %s.%s ", td.getSchema(schema), schema.getValue());
        textFieldSQLWhere.setText(sqlCondition);
        // A null or blank condition drops the where clause and loads all rows; otherwise, for
        // example, aktivan and vazeci gives sqlBase followed by where aktivan and vazeci. The
        // condition text goes into the statement as typed.
        String sql = sqlBase + (sqlCondition != null && !sqlCondition.trim().equals("") ? "where " + sqlCondition : "");
        ResultSet rs = null;
        Savepoint sp = null;
        try {
            // The savepoint lets a failing query be rolled back without discarding other work in
            // the connection's transaction.
            sp = td.getConn().setSavepoint("asofttableviewer");
            rs = AL.executeQuery(td.getConn(), sql);
            while (rs.next()) {
                // A fresh entity per result row, filled by rsToData from the current row, becomes
                // the sole element of its row vector.
                NorverioTable table = (NorverioTable) norverioTableConstructor.newInstance(td.getConn(), td.getSchema(schema));
                Vector<NorverioTable> row = new Vector();
                table.rsToData(rs);
                row.add(table);
                rows.add(row);
            }
            // The label shows the number of loaded rows, before any filter is applied.
            jLabel3.setText(rows.size() + " red.");
            tableModel = new CustomTableModel(columnNames, rows);
        } catch (SQLException se) {
            // SQL errors roll back to the savepoint and are also shown to the user; any other
            // exception, such as a failing entity constructor, is only logged and leaves
            // tableModel unchanged.
            AL.logException(se, false);
            try {
                td.getConn().rollback(sp);
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
            JOptionPane.showMessageDialog(NorverioTableViewer.this, se.getMessage());
        } catch (Exception ex) {
            AL.logException(ex, false);
        } finally {
            AL.closeResultSet(rs);
        }
    }
    JPopupMenu popup = null;
    /**
     * na pravom kliku
     */
    PopupActionListener popupActionListner = null;

    /**
     * Built once on first use with the single Izmena item and then reused.
     */
    private JPopupMenu showPopUpMenu() {
        if (popup == null) {
            popup = new JPopupMenu();
            popupActionListner = new PopupActionListener();
            JMenuItem menuItem = null;
            menuItem = new JMenuItem(ACTION_IZMENA);
            menuItem.addActionListener(popupActionListner);
            popup.add(menuItem);

        }
        return popup;
    }
    /**
     * Table inside the edit dialog, created with it in showRows; insert_update also uses it as the
     * parent of its conversion error message.
     */
    JTable tableEntitet = null;
    protected javax.swing.JButton buttonClearText2;
    protected javax.swing.JButton buttonReload;
    protected NorverioHistoryComboBox historyComboBoxSQLuslov;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JLabel jLabel2;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JPanel jPanel2;
    protected javax.swing.JScrollPane jScrollPane;
    protected javax.swing.JTable jTable;
    protected javax.swing.JPanel sqlPanel;
    protected javax.swing.JTextField textFieldPretragaMain;
    protected javax.swing.JTextField textFieldSQLWhere;
    /**
     * The text is both the menu label and the key PopupActionListener compares against, so the two
     * stay in step through this constant.
     */
    static final String ACTION_IZMENA = "Izmena";

    /**
     * Gathers the entities behind the selected view rows and shows them in the edit dialog. The
     * dialog is built once with three buttons: Insert runs promenaReda, Update calls update on the
     * dialog's model and repaints the grid, Prekid hides the dialog and runs prekid; Insert and
     * Update also hide it afterwards.
     */
    private void showRows(int[] rowIndexes) {
        // prikazuje red 
        DefaultTableModel model = (DefaultTableModel) jTable.getModel();
        ArrayList<NorverioTable> tables = new ArrayList();
        for (int rowIndex : rowIndexes) {
            tables.add((NorverioTable) ((Vector) model.getDataVector().get(jTablesSorter.convertRowIndexToModel(rowIndex))).get(0));
        }
        if (dialogEditRow == null) {
            dialogEditRow = new JDialog();
            // The dialog is placed at the grid's screen position with a fixed 350 by 500 size;
            // this happens only on creation, so later openings keep wherever it was left.
            Point point = jScrollPane.getLocationOnScreen();
            dialogEditRow.setBounds(point.x, point.y, 350, 500);
            JPanel jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout(4, 4));
            tableEntitet = new JTable();
            jPanel.add(new JScrollPane(tableEntitet), BorderLayout.CENTER);
            JPanel jPanelButtons = new JPanel();
            jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
            NorverioOKbutton buttonInsert = new NorverioOKbutton();
            buttonInsert.setText("Insert");
            buttonInsert.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    promenaReda();
                    dialogEditRow.setVisible(false);
                }
            });
            NorverioPrekidbutton prekidButton = new NorverioPrekidbutton();
            prekidButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dialogEditRow.setVisible(false);
                    prekid();
                }
            });
            NorverioButton buttonUpdate = new NorverioButton();
            buttonUpdate.setOpaque(true);
            buttonUpdate.setBackground(NorverioConstants.orangeNorverio);
            buttonUpdate.setText("Update");
            buttonUpdate.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    TableModel tblModel = tableEntitet.getModel();
                    if (tblModel != null && tblModel instanceof Custom1TableModel) {
                        ((Custom1TableModel) tblModel).update();
                        jTable.repaint();
                    }
                    dialogEditRow.setVisible(false);
                }
            });
            jPanelButtons.add(buttonInsert);
            jPanelButtons.add(buttonUpdate);
            jPanelButtons.add(prekidButton);
            jPanel.add(jPanelButtons, BorderLayout.SOUTH);
            dialogEditRow.setContentPane(jPanel);
        }
        try {
            // A new Custom1TableModel per opening, so flags and copies from a previous opening do
            // not carry over. Renderer and editor are set after setModel because installing a
            // model rebuilds the columns and would drop them; column 1 is the value column.
            NorverioTableViewer.Custom1TableModel tableModel1 = new Custom1TableModel(tables);
            tableEntitet.setModel(tableModel1);
            tableEntitet.getColumnModel().getColumn(1).setCellRenderer(new Custom1TableRenderer());
            tableEntitet.getColumnModel().getColumn(1).setCellEditor(new Custom1TableEditor());
            dialogEditRow.setTitle("Broj izabranih redova:" + tables.size());
            dialogEditRow.setVisible(true);
        } catch (Exception ex) {
            // Any exception while building the model is logged and the dialog is not made visible.
            AL.logException(ex, false);
        }
    }

    /**
     * Sends the dialog's edits through commit, which calls insertData on each selected entity,
     * then repaints the grid so the in-memory entities show their new values.
     */
    private void promenaReda() {
        TableModel tblModel = tableEntitet.getModel();
        if (tblModel != null && tblModel instanceof Custom1TableModel) {
            ((Custom1TableModel) tblModel).commit();
            jTable.repaint();
        }
    }

    /**
     * u sustini rollback u recniku izmena
     */
    private void prekid() {
        // Works only on the dialog model's in-memory entity through revert; nothing is sent to the
        // database.
        TableModel tblModel = tableEntitet.getModel();
        if (tblModel != null && tblModel instanceof Custom1TableModel) {
            ((Custom1TableModel) tblModel).revert();
            jTable.repaint();
        }
    }

    /**
     * Applies whatever is in the search field, including an empty string that matches every row.
     */
    private void setFilter() {
        setFilter(textFieldPretragaMain.getText());
    }

    /**
     * Builds the widgets and layouts: the SQL bar on top, the grid in a scroll pane that takes the
     * extra height, and the search bar with the row-count label at the bottom. The table model,
     * combo items and label texts set here are placeholders that init and createTableModel
     * replace.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        textFieldSQLWhere = new javax.swing.JTextField();
        sqlPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        buttonReload = new javax.swing.JButton();
        historyComboBoxSQLuslov = new NorverioHistoryComboBox();
        jScrollPane = new javax.swing.JScrollPane();
        jTable = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        textFieldPretragaMain = new javax.swing.JTextField();
        buttonClearText2 = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();

        //---- textFieldSQLWhere ----
        textFieldSQLWhere.setBackground(new java.awt.Color(246, 254, 107));
        textFieldSQLWhere.setText("jTextField1");

        //---- jLabel1 ----
        jLabel1.setText("SQL where:");

        //---- buttonReload ----
        buttonReload.setToolTipText("Primeniti opet sql uslov");
        buttonReload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonReloadActionPerformed(evt);
            }
        });

        //---- historyComboBoxSQLuslov ----
        historyComboBoxSQLuslov.setModel(new javax.swing.DefaultComboBoxModel(new String[]{
                    "Item 1",
                    "Item 2",
                    "Item 3",
                    "Item 4"
                }));

        GroupLayout sqlPanelLayout = new GroupLayout(sqlPanel);
        sqlPanel.setLayout(sqlPanelLayout);
        sqlPanelLayout.setHorizontalGroup(
                sqlPanelLayout.createParallelGroup()
                .addGroup(sqlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(historyComboBoxSQLuslov, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonReload, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        sqlPanelLayout.setVerticalGroup(
                sqlPanelLayout.createParallelGroup()
                .addGroup(sqlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(historyComboBoxSQLuslov, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(buttonReload, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        //======== jScrollPane ========
        {

            //---- jTable ----
            jTable.setFont(new Font("Bitstream Vera Sans", 0, 14));
            jTable.setModel(new javax.swing.table.DefaultTableModel(
                    new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},},
                    new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                    }));
            // Automatic resizing is off so widths restored from preferences are kept and a wide
            // table scrolls horizontally instead of squeezing columns.
            jTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
            jTable.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    jTableMouseClicked(evt);
                }
            });
            jScrollPane.setViewportView(jTable);
        }

        //---- jLabel2 ----
        jLabel2.setText("Pretraga:");

        //---- buttonClearText2 ----
        buttonClearText2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonClearText2ActionPerformed(evt);
            }
        });

        //---- jLabel3 ----
        jLabel3.setText("jLabel3");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup()
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textFieldPretragaMain, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonClearText2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE))
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup()
                .addGroup(jPanel2Layout.createParallelGroup()
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(textFieldPretragaMain, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2))
                .addComponent(buttonClearText2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                );
        // Gives the search label, field and clear button the same height.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[]{buttonClearText2, jLabel2, textFieldPretragaMain});

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup()
                .addComponent(sqlPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                .addComponent(sqlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );
    }//GEN-END:initComponents

/**
 * Reload applies the combo box text as the new condition.
 */
private void buttonReloadActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonReloadActionPerformed
{//GEN-HEADEREND:event_buttonReloadActionPerformed
    redoSql();
}//GEN-LAST:event_buttonReloadActionPerformed

private void jTableMouseClicked(MouseEvent evt)//GEN-FIRST:event_jTableMouseClicked
{//GEN-HEADEREND:event_jTableMouseClicked
    // Right-click shows the popup 10 pixels below the pointer; its menu item then works on the
    // current selection.
    if (SwingUtilities.isRightMouseButton(evt)) {
        showPopUpMenu().show(jTable, evt.getX(), evt.getY() + 10);
    }
}//GEN-LAST:event_jTableMouseClicked

private void buttonClearText2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonClearText2ActionPerformed
{//GEN-HEADEREND:event_buttonClearText2ActionPerformed
    // Clearing the text and reapplying the filter with an empty pattern shows every row again.
    textFieldPretragaMain.setText("");
    setFilter();
}//GEN-LAST:event_buttonClearText2ActionPerformed

    /**
     * Represents the state of the table/NorverioTable
     */
    class NorverioTableState {

        /**
         * Flags per fieldsA slot for the edit dialog: diffrentValues marks fields where the
         * selected entities disagree, changedValues marks fields edited in the dialog. Both start
         * false and are only ever set to true. Name-based lookups scan fieldsA and return false
         * for an unknown name.
         */
        Vector<Boolean> diffrentValues;
        Vector<Boolean> changedValues;

        NorverioTableState() {
            diffrentValues = new Vector(fieldsA.length);
            changedValues = new Vector(fieldsA.length);
            for (int i = 0; i < fieldsA.length; i++) {
                diffrentValues.add(Boolean.FALSE);
                changedValues.add(Boolean.FALSE);
            }
        }

        /**
         * The int overloads take a fieldsA position, not a row of the dialog table.
         */
        public boolean areTheyDifferent(int column) {
            return diffrentValues.get(column);
        }

        public boolean areTheyDifferent(String columnName) {
            for (int i = 0; i < fieldsA.length; i++) {
                if (columnName.equals(fieldsA[i].getName())) {
                    return diffrentValues.get(i);
                }
            }
            return false;
        }

        public boolean isColumnChanged(int column) {
            return changedValues.get(column);
        }

        public boolean isColumnChanged(String columnName) {
            for (int i = 0; i < fieldsA.length; i++) {
                if (columnName.equals(fieldsA[i].getName())) {
                    return changedValues.get(i);
                }
            }
            return false;
        }

        public void differentColumn(int column) {
            diffrentValues.set(column, true);
        }

        public void changedColumn(int column) {
            changedValues.set(column, true);
        }

        /**
         * An unknown name changes nothing.
         */
        public void changedColumn(String columnName) {
            for (int i = 0; i < fieldsA.length; i++) {
                if (columnName.equals(fieldsA[i].getName())) {
                    changedValues.set(i, true);
                    break;
                }
            }
        }
    }

    /**
     * model glavne tabele; svaki red sadrzi jedan entitet, a kolone su njegova polja
     */
    class CustomTableModel extends DefaultTableModel {

        /**
         * DefaultTableModel pads each row vector with nulls up to getColumnCount, leaving the
         * entity at slot 0, which getValueAt reads whatever the column.
         */
        public CustomTableModel(Vector<String> columnNames, Vector<Vector<NorverioTable>> rows) {
            super(rows, columnNames);
        }

        /**
         * Field name and type come from visibleColumns when set, looked up by name in fieldsA,
         * otherwise straight from fieldsA. The id column and byte[] columns are never editable;
         * the rest follow editableColumns where it covers the column and are editable otherwise.
         * An editable cell does not write directly, see setValueAt.
         */
        public boolean isCellEditable(int row, int column) {

            String fieldName = null;
            Class fieldType = null;
            fieldName = visibleColumns == null ? fieldsA[column].getName() : visibleColumns[column];
            if (visibleColumns != null) {
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldType = fieldsA[column].getType();
            }
            if (fieldName.equals("id")) {
                return false;
            }
            if (fieldType.equals(byte[].class)) {
                return false;
            }
            if (editableColumns != null && column < editableColumns.length) {
                return editableColumns[column];
            } else {
                return true;
            }
        }

        /**
         * Follows columnsOfInterest, so the count matches the names set by setVisibleColumns after
         * duplicates are dropped.
         */
        public int getColumnCount() {
            if (columnsOfInterest != null) {
                return columnsOfInterest.size();
            }
            return fieldsA.length;
        }

        /**
         * boolean maps to Boolean so JTable shows a check box, and int to Integer; everything
         * else, including long, dates and NorverioDFP, is reported as String, which is why
         * getValueAt returns text and the sorter supplies numeric comparators for those columns.
         */
        public Class<?> getColumnClass(int columnIndex) {
            Class fieldType = null;
            String fieldName = null;
            if (visibleColumns != null) {
                fieldName = visibleColumns[columnIndex];
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldName = fieldsA[columnIndex].getName();
                fieldType = fieldsA[columnIndex].getType();
            }
            if (fieldType.equals(boolean.class)) {
                return Boolean.class;
            }
            if (fieldType.equals(int.class)) {
                return Integer.class;
            }
            return String.class;
        }

        /**
         * Reads the named field of the row's entity. A column name with no matching field gives an
         * empty string. boolean values are returned as they are for the check box; everything else
         * becomes its toString and null becomes an empty string, so a long 42 shows as 42.
         */
        public Object getValueAt(int i, int j) {
            NorverioTable table = (NorverioTable) super.getValueAt(i, 0);
            String fieldName = null;
            Class fieldType = null;
            if (visibleColumns != null) {
                //j je indeks kolone u modelu
                fieldName = visibleColumns[j];
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldName = fieldsA[j].getName();
                fieldType = fieldsA[j].getType();
            }
            if (fieldType == null) {
                return "";
            }
            Object value = "";
            try {
                value = NorverioTableHelper.getNorverioTableField(table, fieldName);
            } catch (Exception ex) {
                AL.logException(ex, false);
            }

            if (fieldType.equals(boolean.class)) {
                return value;
            }
            return value == null ? "" : value.toString();
        }

        /**
         * Nothing is written here: the edited value o and the model indexes i and j are captured
         * in button listeners, and a dialog asks whether to insert or update. JTable passes model
         * indexes, already converted from the view. The third button adds no listener, so choosing
         * it runs neither insert_update call.
         */
        public void setValueAt(final Object o, final int i, final int j) {
            String fieldName;
            if (visibleColumns == null) {
                fieldName = fieldsA[j].getName(); // j je indeks kolone u modelu
            } else {
                fieldName = visibleColumns[j];
            }
            ArrayList<JButton> buttons = new ArrayList();

            JButton button = new NorverioOKbutton();
            button.setText("Insert");
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    insert_update(o, i, j, false);
                }
            });
            buttons.add(button);

            button = new NorverioButton();
            button.setText("Update");
            button.setBackground(NorverioConstants.orangeNorverio);
            button.setOpaque(true);
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    insert_update(o, i, j, true);
                }
            });
            buttons.add(button);

            button = new NorverioPrekidbutton();
            buttons.add(button);

            NorverioOptionDialog.getCustomDialog(jScrollPane,
                    "<html>Da li zelite da promenite<br> vrednost polja <i>" + fieldName + "</i></html>",
                    "Potvrda", buttons.toArray(new JButton[buttons.size()]));
        }
    }

    /**
     * Converts the new value to the field's type, stores it in the entity, then writes it either
     * as an update of the existing row or through insertData. NorverioDFP is built from the text,
     * Date.valueOf needs yyyy-mm-dd, int and long are parsed, Timestamp.valueOf needs yyyy-mm-dd
     * hh:mm:ss with optional fraction, and any other type takes o as given. A conversion failure
     * shows an error and returns before the entity changes.
     */
    private void insert_update(final Object o, final int i, final int j, boolean update) {
        Class fieldType = null;
        String fieldName;
        if (visibleColumns != null) {
            fieldName = visibleColumns[j];
            for (Field field1 : fieldsA) {
                if (field1.getName().equals(fieldName)) {
                    fieldType = field1.getType();
                    break;
                }
            }
        } else {
            fieldName = fieldsA[j].getName();
            fieldType = fieldsA[j].getType();
        }
        // i is a model index, so the data vector is read without converting through the sorter.
        Vector<NorverioTable> v = (Vector) ((DefaultTableModel) jTable.getModel()).getDataVector().get(i);
        NorverioTable table = v.get(0);
        Object oldValue = null;
        try {
            oldValue = NorverioTableHelper.getNorverioTableField(table, fieldName);
            if (fieldType.equals(NorverioDFP.class)) {
                NorverioTableHelper.setNorverioTableField(table, fieldName, new NorverioDFP(o.toString()));
            } else if (fieldType.equals(java.sql.Date.class)) {
                NorverioTableHelper.setNorverioTableField(table, fieldName, Date.valueOf(o.toString()));
            } else if (fieldType.equals(int.class)) {
                NorverioTableHelper.setNorverioTableField(table, fieldName, Integer.parseInt(o.toString()));
            } else if (fieldType.equals(long.class)) {
                NorverioTableHelper.setNorverioTableField(table, fieldName, Long.parseLong(o.toString()));
            } else if (fieldType.equals(Timestamp.class)) {
                NorverioTableHelper.setNorverioTableField(table, fieldName, Timestamp.valueOf(o.toString()));
            } else {
                NorverioTableHelper.setNorverioTableField(table, fieldName, o);
            }
        } catch (Exception ex) {
            AL.logException(ex, false);
            JOptionPane.showMessageDialog(tableEntitet, "<html>Greška prilikom upisa vrednosti polja</html>", "Greška", JOptionPane.ERROR_MESSAGE);
            return;
        }
        long id;
        boolean initialyAktivan;
        Savepoint sp = null;
        ResultSet rs = null;
        String sql;
        if (update) {
            try {
                // Only the column name and id are formatted into the statement; the value is bound
                // as the single parameter. For field naziv of the entity with id 17 the statement
                // is update on schema.table with set naziv=? where id=17. On failure the entity
                // gets its old value back and the grid repaints.
                String sql_template = "update %s.%s set %s=? where id=%d";
                sql = "";
                sql = String.format(sql_template, td.getSchema(schema), schema.getValue(),
                        fieldName, NorverioTableHelper.getNorverioTableField(table, "id"));
                AL.executePreparedUpdateWithSavePoint(td.getConn(), sql, NorverioTableHelper.getNorverioTableField(table, fieldName));
                td.getConn().commit();
            } catch (Exception ex) {
                AL.logException(ex, false);
                try {
                    NorverioTableHelper.setNorverioTableField(table, fieldName, oldValue);
                } catch (Exception ex1) {
                    AL.logException(ex1, false);
                }
                jTable.repaint();
                JOptionPane.showMessageDialog(jTable, "<html>Greška prilikom upisa entiteta u db</html>");
            }
        } else {
            try {
                // id and aktivan are cast to Long and Boolean, so the entity must hold them as
                // long and boolean values.
                id = (Long) NorverioTableHelper.getNorverioTableField(table, "id");
                initialyAktivan = (Boolean) NorverioTableHelper.getNorverioTableField(table, "aktivan");
                sp = td.getConn().setSavepoint("entityChange");
                long newid = table.insertData();
                // Reloads the existing and the inserted rows ordered by id: with id 17 and newid
                // 42 the first row read is 17, whose aktivan is kept, and the second, 42, becomes
                // tbl. The rows are read in that order, so this relies on the new id being the
                // larger one.
                sql = sqlBase + " where id=" + newid + " or id=" + id + " order by id";
                NorverioTable tbl = null;
                rs = AL.executeQuery(td.getConn(), sql);
                boolean aktivan = false;
                if (rs.next()) {
                    aktivan = rs.getBoolean("aktivan");
                    if (rs.next()) {
                        tbl = (NorverioTable) norverioTableConstructor.newInstance(td.getConn(), td.getSchema(schema));
                        tbl.rsToData(rs);
                    }
                }
                if (tbl != null) {
                    // If the existing row was active before and is inactive now, the on-screen
                    // entity is overwritten with the new row's data; otherwise the entity gets its
                    // old value back and the new row is appended to the grid as a separate line.
                    // When fewer than two rows come back nothing changes on screen, and the
                    // transaction is still committed.
                    if (!aktivan && initialyAktivan) {
                        NorverioTableHelper.copyEntitet(tbl, table);
                    } else {
                        NorverioTableHelper.setNorverioTableField(table, fieldName, oldValue);
                        Vector<NorverioTable> row = new Vector();
                        row.add(tbl);
                        tableModel.addRow(row);
                    }
                    jTable.repaint();
                }
                td.getConn().commit();
            } catch (Exception ex) {
                // Any failure rolls back to the savepoint and shows an error; the entity keeps the
                // converted value set above.
                AL.logException(ex, false);
                try {
                    td.getConn().rollback(sp);
                } catch (SQLException ex1) {
                    AL.logException(ex1, false);
                }
                JOptionPane.showMessageDialog(jTable, "<html>Greška prilikom upisa entiteta u db</html>");
            } finally {
                AL.closeResultSet(rs);
            }
        }

    }

    /**
     * omotava zadati renderer i boji pozadinu parnih i neparnih redova
     */
    class CustomTableRenderer implements TableCellRenderer {

        /**
         * renderer koji se omotava
         */
        TableCellRenderer rendrer;

        CustomTableRenderer(TableCellRenderer rendrer) {
            this.rendrer = rendrer;
        }
        Color evenRowColor = new Color(225, 225, 225);

        /**
         * row is the view index, so the stripes follow the displayed order after sorting or
         * filtering; selected cells keep the wrapped renderer's background.
         */
        public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
            Component comp = rendrer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected) {
                if (row % 2 == 0) { // za parne redove siva boja
                    comp.setBackground(evenRowColor);
                } else {
                    comp.setBackground(Color.white);
                }
            }
            return comp;
        }
    }

    /**
     * Model of the edit dialog with two columns, field name and value, and one row per field in
     * fieldsA order filtered by columnsOfInterest. Edits go to activeTable, a copy of the first
     * selected entity, and tableState records which fields differ across the selection and which
     * the user changed; commit and update then carry the changed fields to every entity in tables.
     */
    class Custom1TableModel extends DefaultTableModel {

        NorverioTable activeTable = null;
        NorverioTable activeTableCopy = null;
        NorverioTableState tableState = null;
        ArrayList<NorverioTable> tables = null;

        public Custom1TableModel(ArrayList<NorverioTable> tables) throws Exception {
            this.tables = tables;
            Vector<Vector<Object>> rows = new Vector();
            Vector<Object> row = null;
            Vector<String> columnNames = new Vector();
            columnNames.add("Ime polja");
            columnNames.add("Vrednost");
            // The first selected entity is copied into a fresh instance and activeTable switched
            // to that copy, so dialog edits do not touch the grid's entities before commit or
            // update. If creating or copying fails, the error is logged and activeTable stays the
            // first selected entity itself.
            activeTable = tables.get(0);
            this.tableState = new NorverioTableState();
            if (activeTableCopy == null) {
                try {
                    activeTableCopy = (NorverioTable) norverioTableConstructor.newInstance(td.getConn(), td.getSchema(schema));
                    NorverioTableHelper.copyEntitet(activeTable, activeTableCopy);
                    activeTable = activeTableCopy;
                } catch (Exception ex) {
                    AL.logException(ex, false);
                }
            }
            if (activeTable == null) {
                throw new Exception("NorverioTable is null");
            }
            // Each selected entity, the first included, is compared field by field with the active
            // copy using Objects.equals, which treats two nulls as equal. For two rows with naziv
            // A and B, the copy holds A, the second differs, so naziv is flagged and then shown
            // gray and locked.
            for (NorverioTable table : tables) {
                Field field = null;

                for (int i = 0; i < fieldsA.length; i++) {
                    field = fieldsA[i];
                    try {
                        Object r1 = NorverioTableHelper.getNorverioTableField(activeTable, field.getName());
                        Object r2 = NorverioTableHelper.getNorverioTableField(table, field.getName());
                        if (!Objects.equals(r1, r2)) {
                            tableState.differentColumn(i);
                        }
                    } catch (Exception ex) {
                        AL.logException(ex, false);
                    }
                }
            }
            for (Field field : fieldsA) {
                if (columnsOfInterest == null || columnsOfInterest.contains(field.getName())) {
                    row = new Vector();
                    row.add(field.getName());
                    try {
                        row.add(NorverioTableHelper.getNorverioTableField(activeTable, field.getName()));
                    } catch (Exception ex) {
                        AL.logException(ex, false);
                    }
                    rows.add(row);
                }
            }
            setDataVector(rows, columnNames);
        }

        /**
         * The row index stands for a field. id and byte[] fields are read-only, and a field on
         * which the selected entities disagree is locked, so a multi-row edit can only set fields
         * that already share one value.
         */
        @Override
        public boolean isCellEditable(int row, int column) {
            String fieldName = null;
            Class fieldType = null;
            if (visibleColumns == null) {
                fieldName = fieldsA[row].getName();
            } else {
                fieldName = visibleColumns[row];
            }
            if (visibleColumns != null) {
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldType = fieldsA[row].getType();
            }
            if (fieldName.equals("id")) {
                return false;
            }
            if (fieldType.equals(byte[].class)) {
                return false;
            }
            return !tableState.areTheyDifferent(fieldName);
        }

        /**
         * Column 0 is the field name; column 1 reads the active copy live, so a value set through
         * setValueAt shows at once. A read failure is logged and shown as an empty string.
         */
        @Override
        public Object getValueAt(int row, int column) {
            String fieldName = null;
            Class fieldType = null;
            if (visibleColumns != null) {
                fieldName = visibleColumns[row];
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldName = fieldsA[row].getName();
                fieldType = fieldsA[row].getType();
            }
            if (column == 0) {
                return fieldName;
            } else {
                try {
                    return NorverioTableHelper.getNorverioTableField(activeTable, fieldName);
                } catch (Exception ex) {
                    AL.logException(ex, false);
                    return "";
                }
            }
        }

        /**
         * Only column 1 is written, into the active copy, with the same type conversions as
         * insert_update. After a successful write the field is flagged changed, which the renderer
         * shows pink, and the dialog repaints; on a conversion failure the flag stays as it was
         * and an error message appears.
         */
        @Override
        public void setValueAt(Object o, int row, int column) {
            String fieldName = null;
            Class fieldType = null;
            if (visibleColumns != null) {
                fieldName = visibleColumns[row];
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldName = fieldsA[row].getName();
                fieldType = fieldsA[row].getType();
            }
            if (column == 1) {
                try {
                    if (fieldType.equals(NorverioDFP.class)) {
                        NorverioTableHelper.setNorverioTableField(activeTable, fieldName, new NorverioDFP(o.toString()));
                    } else if (fieldType.equals(java.sql.Date.class)) {
                        NorverioTableHelper.setNorverioTableField(activeTable, fieldName, Date.valueOf(o.toString()));
                    } else if (fieldType.equals(int.class)) {
                        NorverioTableHelper.setNorverioTableField(activeTable, fieldName, Integer.parseInt(o.toString()));
                    } else if (fieldType.equals(long.class)) {
                        NorverioTableHelper.setNorverioTableField(activeTable, fieldName, Long.parseLong(o.toString()));
                    } else if (fieldType.equals(Timestamp.class)) {
                        NorverioTableHelper.setNorverioTableField(activeTable, fieldName, Timestamp.valueOf(o.toString()));
                    } else {
                        NorverioTableHelper.setNorverioTableField(activeTable, fieldName, o);
                    }
                    tableState.changedColumn(fieldName);
                    dialogEditRow.repaint();
                } catch (Exception ex) {
                    AL.logException(ex, false);
                    JOptionPane.showMessageDialog(tableEntitet, "<html>Greška prilikom upisa vrednosti polja</html>", "Greška", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        /**
         * For each selected entity the fields flagged changed are copied from the active copy,
         * insertData is called, and the returned id is stored in the entity's id so later edits
         * act on that id. All inserts share one savepoint and one commit; on failure the
         * connection rolls back to the savepoint, but values and ids already copied into the
         * in-memory entities stay.
         */
        public void commit() {
            if (activeTable == null) {
                return;
            }
            Savepoint sp = null;
            try {
                sp = td.getConn().setSavepoint("commit_reda");
                for (NorverioTable t : tables) {
                    for (int i = 0; i < fieldsA.length; i++) {
                        if (tableState.isColumnChanged(i)) {
                            NorverioTableHelper.setNorverioTableField(t, fieldsA[i].getName(),
                                    NorverioTableHelper.getNorverioTableField(activeTable, fieldsA[i].getName()));
                        }
                    }
                    long newid = t.insertData();
                    NorverioTableHelper.setNorverioTableField(t, "id", newid);
                }
                td.getConn().commit();
            } catch (Exception ex) {
                try {
                    AL.logException(ex, false);
                    td.getConn().rollback(sp);
                } catch (SQLException ex1) {
                    AL.logException(ex1, false);
                }
                JOptionPane.showMessageDialog(jTable, "<html>Greška prilikom upisa entiteta u db</html>", "Greška", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Builds one set clause from the changed flags in fieldsA order, for example
         * naziv=?,cena=? with the two values in the same order, and runs it once per selected
         * entity with that entity's id in the where clause. The in-memory entities get the new
         * values only after the commit succeeds, so a failure leaves the grid showing the old
         * values. With no changed field the set clause is empty, the statement fails and the error
         * path runs.
         */
        public void update() {
            if (activeTable == null) {
                return;
            }
            Savepoint sp = null;
            StringBuffer changedFieldNames = new StringBuffer();
            ArrayList<Object> changedFieldValues = new ArrayList();
            try {
                sp = td.getConn().setSavepoint("commit_reda");
                for (int i = 0; i < fieldsA.length; i++) {
                    if (tableState.isColumnChanged(i)) {
                        if (changedFieldNames.length() == 0) {
                            changedFieldNames.append(fieldsA[i].getName() + "=?");
                        } else {
                            changedFieldNames.append("," + fieldsA[i].getName() + "=?");
                        }
                        changedFieldValues.add(NorverioTableHelper.getNorverioTableField(activeTable, fieldsA[i].getName()));
                    }
                }
                String sql_template = "update %s.%s set %s where id=%d";
                String sql = "";
                for (NorverioTable t : tables) {
                    sql = String.format(sql_template, td.getSchema(schema), schema.getValue(),
                            changedFieldNames.toString(), NorverioTableHelper.getNorverioTableField(t, "id"));
                    AL.executePreparedUpdateWithSavePoint(td.getConn(), sql, changedFieldValues.toArray(new Object[changedFieldValues.size()]));
                }
                td.getConn().commit();
                for (NorverioTable t : tables) { // izmenjene vrednosti se prenose na sve izabrane redove
                    for (int i = 0; i < fieldsA.length; i++) {
                        if (tableState.isColumnChanged(i)) {
                            NorverioTableHelper.setNorverioTableField(t, fieldsA[i].getName(),
                                    NorverioTableHelper.getNorverioTableField(activeTable, fieldsA[i].getName()));
                        }
                    }
                }
            } catch (Exception ex) {
                try {
                    AL.logException(ex, false);
                    td.getConn().rollback(sp);
                } catch (SQLException ex1) {
                    AL.logException(ex1, false);
                }
                JOptionPane.showMessageDialog(jTable, "<html>Greška prilikom upisa entiteta u db</html>", "Greška", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Copies activeTableCopy into activeTable when both exist; the database is not touched.
         */
        public void revert() {
            if (activeTable != null && activeTableCopy != null) {
                try {
                    NorverioTableHelper.copyEntitet(activeTableCopy, activeTable);
                } catch (Exception ex) {
                    AL.logException(ex, false);
                }
            }
        }

        /**
         * Gives the renderer the flags it colors by.
         */
        public NorverioTableState getRepresentative() {
            return tableState;
        }
    }

    /**
     * Renderer for the value column of the edit dialog; the row index selects the field. boolean
     * fields reuse one centered check box, since a renderer only paints and can share a component,
     * and other types use the default label. Background is pink for a field changed in the dialog,
     * light gray for one that differs across the selection and white otherwise, with changed
     * taking precedence.
     */
    class Custom1TableRenderer extends DefaultTableCellRenderer {

        JCheckBox checkBox = null;

        Custom1TableRenderer() {
            checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JLabel.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            
            String fieldName = null;
            Class fieldType = null;
            if (visibleColumns != null) {
                fieldName = visibleColumns[row];
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldName = fieldsA[row].getName();
                fieldType = fieldsA[row].getType();
            }
            Component returnComponent;
            if (fieldType.equals(boolean.class)) {
                checkBox.setSelected((Boolean) value);
                returnComponent = checkBox;// ref na check box
            } else {
                returnComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
            TableModel tm = table.getModel();
            if (tm instanceof Custom1TableModel) {
                NorverioTableState state = ((Custom1TableModel) tm).getRepresentative();
                if (state.isColumnChanged(fieldName)) {
                    returnComponent.setBackground(java.awt.Color.pink);
                } else if (state.areTheyDifferent(fieldName)) {
                    returnComponent.setBackground(java.awt.Color.lightGray);
                } else {
                    returnComponent.setBackground(java.awt.Color.white);
                }
            }
            return returnComponent;
        }
    }

    /**
     * Delegating editor that picks one of three DefaultCellEditor instances per cell: a check box
     * for boolean fields, a combo box of the enum's constants for enum fields, a text field
     * otherwise. The choice is stored in activeEditor, which the other methods forward to, so they
     * act on the editor chosen by the latest getTableCellEditorComponent call; activeEditor is
     * null until that first call.
     */
    class Custom1TableEditor implements TableCellEditor { //pluggable editor

        DefaultCellEditor textEditor = null;
        DefaultCellEditor checkBoxEditor = null;
        DefaultCellEditor comboBoxEditor = null;
        TableCellEditor activeEditor = null;
        JComboBox comboBox = new JComboBox();

        Custom1TableEditor() {
            JTextField textField = new JTextField();
            JCheckBox checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            textEditor = new DefaultCellEditor(textField);
            checkBoxEditor = new DefaultCellEditor(checkBox);
            comboBoxEditor = new DefaultCellEditor(comboBox);
        }

        public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column) {
            String fieldName = null;
            Class fieldType = null;
            Class originalFieldType = null;

            if (visibleColumns != null) {
                fieldName = visibleColumns[row];
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldName = fieldsA[row].getName();
                fieldType = fieldsA[row].getType();
            }
            try {
                // Class.cast throws ClassCastException for a non-null value that is not an Enum,
                // which skips the enum branch; a null value passes the cast, so a null enum field
                // still gets the combo box.
                Enum.class.cast(value);
                if (fieldType.isEnum()) {
                    originalFieldType = fieldType; // enum of fieldType
                    fieldType = Enum.class;
                }
            } catch (ClassCastException cce) {
            }
            if (fieldType.equals(boolean.class)) {
                activeEditor = checkBoxEditor;
                return checkBoxEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
            } else if (fieldType.equals(Enum.class)) {
                activeEditor = comboBoxEditor;
                // The combo box model is rebuilt from the enum's constants on every edit, since
                // one combo box serves all enum fields.
                comboBox.setModel(new DefaultComboBoxModel(originalFieldType.getEnumConstants()));
                return comboBoxEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
            activeEditor = textEditor;
            return textEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        public Object getCellEditorValue() {
            return activeEditor.getCellEditorValue();
        }

        /**
         * Returning true lets any event start editing, so a single click opens the text editor,
         * where a DefaultCellEditor with a text field alone would wait for two clicks.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return activeEditor.shouldSelectCell(anEvent);
        }

        public boolean stopCellEditing() {
            return activeEditor.stopCellEditing();
        }

        public void cancelCellEditing() {
            activeEditor.cancelCellEditing();
        }

        public void addCellEditorListener(CellEditorListener l) {
            activeEditor.addCellEditorListener(l);
        }

        public void removeCellEditorListener(CellEditorListener l) {
            activeEditor.removeCellEditorListener(l);
        }
    }

    class PopupActionListener implements ActionListener {

        /**
         * Dispatches on the menu item's text, so only the Izmena item triggers editRow.
         */
        public void actionPerformed(ActionEvent e) {
            JMenuItem sourceMenuItem = (JMenuItem) (JMenuItem) e.getSource();
            String name = sourceMenuItem.getText();
            if (name.equals(ACTION_IZMENA)) {
                editRow();
            }
        }
    }

    /**
     * sorter sa posebnim poredjenjem za brojdok i za numericke kolone koje se prikazuju kao tekst
     */
    class CustomTableRowSorter extends TableRowSorter<TableModel> {

        HashSet<Integer> specialSort = new HashSet();
        /**
         * Compares the text from index 18 onward in plain string order; both values must have at
         * least 18 characters, otherwise substring throws StringIndexOutOfBoundsException.
         */
        Comparator<String> brojDokComparator = new Comparator<String>() {

            public int compare(String o1, String o2) {
                o1 = o1.substring(18);
                o2 = o2.substring(18);
                return o1.compareTo(o2);
            }
        };
        /**
         * Values arrive as the strings getValueAt returns. Both are parsed and compared as
         * numbers, so 9 sorts before 10; if either does not parse, both fall back to plain string
         * order, where 10 would come first.
         */
        Comparator<String> integerComparator = new Comparator<String>() {

            public int compare(String o1, String o2) {
                try {
                    int i1 = Integer.parseInt(o1);
                    int i2 = Integer.parseInt(o2);
                    return Integer.compare(i1, i2);
                } catch (Exception ex) {
                }
                return o1.compareTo(o2);
            }
        };

        /**
         * Same scheme as integerComparator with long, covering values beyond the int range.
         */
        Comparator<String> longComparator = new Comparator<String>() {

            public int compare(String o1, String o2) {
                try {
                    long l1 = Long.parseLong(o1);
                    long l2 = Long.parseLong(o2);
                    return Long.compare(l1, l2);
                } catch (Exception ex) {
                }
                return o1.compareTo(o2);
            }
        };
        /**
         * Orders by NorverioDFP greaterThan in both directions and returns 0 when neither is
         * greater; an exception from greaterThan gives -1. The NorverioDFP objects are built
         * outside the try, so a failure while building them propagates.
         */
        Comparator<String> norverioDFPComparator = new Comparator<String>() {

            public int compare(String o1, String o2) {
                NorverioDFP dfp1 = new NorverioDFP(o1);
                NorverioDFP dfp2 = new NorverioDFP(o2);
                try {
                    return dfp2.greaterThan(dfp1) ? -1 : (dfp1.greaterThan(dfp2) ? 1 : 0);
                } catch (Exception Ex) {
                }
                return -1;
            }
        };

        CustomTableRowSorter(TableModel model) {
            super(model);
        }

        /**
         * column is a model index. A field named brojdok gets its comparator first whatever its
         * type, then int, long and NorverioDFP types get theirs, and all other columns use the
         * TableRowSorter default.
         */
        public Comparator<?> getComparator(int column) {
            String fieldName = visibleColumns == null ? fieldsA[column].getName() : visibleColumns[column];
            Class fieldType = null;
            if (visibleColumns != null) {
                for (Field field1 : fieldsA) {
                    if (field1.getName().equals(fieldName)) {
                        fieldType = field1.getType();
                        break;
                    }
                }
            } else {
                fieldType = fieldsA[column].getType();
            }
            if (fieldName.equals("brojdok")) {
                return brojDokComparator;
            } else if (fieldType.equals(int.class)) {
                return integerComparator;
            } else if (fieldType.equals(long.class)) {
                return longComparator;
            } else if (fieldType.equals(NorverioDFP.class)) {
                return norverioDFPComparator;
            }
            return super.getComparator(column);
        }
    }
}
