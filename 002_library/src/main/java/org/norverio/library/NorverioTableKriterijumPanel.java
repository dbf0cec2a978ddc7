/*
 * Builds a Swing panel with a four-column table of filter criteria. Each row shows a number, a
 * criterion name, an editable value and a remove button, and the last row holds the '+' and
 * confirm buttons. The inner TableModel fills two shared vectors: data, the active rows in display
 * order, and availableData, the criteria that the '+' popup offers. The button editors change
 * those vectors and then fire a full table refresh. Confirming fires PROPERTY_CRITERION_CHANGE
 * with the active list and, if a context map is set, copies active values into it before firing
 * PROPERTY_CONTEXT_CHANGE. setCriterions must run before the table is usable, because every
 * renderer and editor indexes data.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.norverio.library.combos.NorverioArtikliHistoryCombo;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.entiteti.Klasa_partneraTable;
import org.norverio.library.hcombos.NorverioMagacin;
import org.norverio.library.hcombos.NorverioObjektiKupca;
import org.norverio.library.hcombos.NorverioPartneriCombo;
import org.norverio.library.picker.NorverioDatumOdDoPicker;

public class NorverioTableKriterijumPanel extends javax.swing.JPanel {
    /**
     * object new value = Vector<Criterion>
     */
    public static String PROPERTY_CRITERION_CHANGE = "property_criterion_change";
    /**
     * object new value = Map<Object,Object> of 'context' of criterions with Map.put(criterion.contextName, criterion.value)
     */
    public static String PROPERTY_CONTEXT_CHANGE = "property_context_change";

    /**
     * Replaced on every setCriterions call, and its constructor also rebuilds data and
     * availableData, so any earlier rows and popup entries are discarded.
     */
    TableModel tableModel;

    /**
     * Creates new form NorverioTableKriterijumPanel
     */
    public NorverioTableKriterijumPanel() {
        initComponents();
    }

    /**
     * Runs initComponents through this() first, because setCriterions needs tableCriterions to
     * exist.
     */
    public NorverioTableKriterijumPanel(Criterion... criterions) {
        this();
        setCriterions(criterions);
    }

    /**
     * Installs a fresh model and then sets the editors and renderers; setModel makes the JTable
     * rebuild its columns, so this order is needed or the column settings would be lost.
     */
    public void setCriterions(Criterion... criterions) {
        tableCriterions.setRowHeight(22);

        tableModel = new TableModel(criterions);
        tableCriterions.setModel(tableModel);

        // Column 0 holds a button editor, and TableModel allows editing it only on the last row,
        // so only the '+' cell opens the popup of criteria that can be added.
        tableCriterions.getColumnModel().getColumn(0).setCellEditor(new TableEditor(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Hiding the popup, by choosing an item or dismissing it, also ends the cell edit,
                // so the '+' cell goes back to its renderer instead of staying in edit mode.
                JPopupMenu popup = new JPopupMenu() {
                    @Override
                    public void setVisible(boolean b) {
                        super.setVisible(b);
                        TableCellEditor tce = tableCriterions.getCellEditor();
                        if (!b && tce != null) {
                            tce.stopCellEditing();
                        }
                    }
                };

                // Builds one menu item per offerable criterion, labelled with its name; the item's
                // listener finds the criterion again by comparing names with the action command,
                // which for a JMenuItem defaults to its text.
                for (final Criterion crit : availableData) {
                    JMenuItem menuItem = new JMenuItem(crit.getName());
                    menuItem.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            String aCommand = e.getActionCommand();
                            // Uses the first name match, so if two offerable criteria share a
                            // name, the earlier one in availableData is always the one added.
                            for (Criterion crit : availableData) {
                                if (!crit.getName().equals(aCommand)) {
                                    continue;
                                }
                                // add to end before '+'
                                data.add(data.size()-1, crit);
                                // Only singletons leave the popup once added; a non-singleton such
                                // as CriterionOptions stays listed, and adding it again puts the
                                // same instance into data twice, so both rows show one shared
                                // value.
                                if (crit.isSingleton()) {
                                    availableData.remove(crit);
                                }
                                // Fires a full data change because the row count grew by one.
                                tableModel.fireTableDataChanged();
                                break;
                            }
                        }
                    });
                    popup.add(menuItem);
                }
                // Anchors the popup at the top-left of the active '+' button; when no editor
                // component is active, nothing is shown.
                Component c = tableCriterions.getEditorComponent();
                if (c != null) {
                    popup.show(c, 0, 0);
                }
            }
        }));
        tableCriterions.getColumnModel().getColumn(0).setCellRenderer(new TableRendererFirstColumn());
        tableCriterions.getColumnModel().getColumn(0).setWidth(40);
        tableCriterions.getColumnModel().getColumn(0).setMaxWidth(40);
        tableCriterions.getColumnModel().getColumn(0).setResizable(false);



        tableCriterions.getColumnModel().getColumn(1).setPreferredWidth(250);

        tableCriterions.getColumnModel().getColumn(2).setPreferredWidth(750);
        tableCriterions.getColumnModel().getColumn(2).setCellRenderer(new TableRendererValue());
        tableCriterions.getColumnModel().getColumn(2).setCellEditor(new TableEditorValue());

        // Column 3 is editable on every row, and its button acts on the selected row: on the last
        // row it confirms, on any other row it removes that criterion.
        tableCriterions.getColumnModel().getColumn(3).setCellEditor(new TableEditor(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the selection, not the editor's row; clicking the cell selects the row
                // before the button editor starts, so the two match.
                int selRow = tableCriterions.getSelectedRow();
                int rowCount = tableCriterions.getRowCount();
                if (selRow > -1) {
                    // With data [Partner, Magacin, Empty], rowCount is 3, so selRow 2 confirms
                    // while selRow 0 or 1 removes.
                    if (selRow == rowCount - 1) {
                        // +, ok button
                        firePropertyChange(NorverioTableKriterijumPanel.PROPERTY_CRITERION_CHANGE, new Vector<Criterion>(), data);
                        // Walks the original criterions array, not data, so a criterion that was
                        // removed from the table gets its context key removed; the old value for
                        // this event is null, so the event always fires.
                        if (context != null) {
                            for (Criterion crit : criterions) {
                                if (data.contains(crit)) {
                                    // Criteria without a context name are never written into the
                                    // map.
                                    if (crit.getContextName() != null) {
                                        context.put(crit.getContextName(), crit.getValue());
                                    }
                                } else {
                                    context.remove(crit.getContextName());
                                }
                            }
                            firePropertyChange(PROPERTY_CONTEXT_CHANGE, null, context);
                        }
                    } else {
                        // remove criterion
                        Criterion crit = data.get(selRow);
                        // Default criteria cannot be removed, which matches the blank label the
                        // remove column shows for them; a removed criterion goes to the front of
                        // availableData, so it is listed first in the popup.
                        if (!crit.isDefault()) {
                            data.remove(selRow);
                            availableData.add(0, crit);
                            tableModel.fireTableDataChanged();
                        }
                    }
                }
                // Ends the button edit so the cell is drawn by its renderer again and the next
                // click starts a new edit.
                TableCellEditor editor = tableCriterions.getCellEditor();
                if (editor != null) {
                    editor.stopCellEditing();
                }
            }
        }));
        tableCriterions.getColumnModel().getColumn(3).setCellRenderer(new TableRendererRemoveCriterion());
        tableCriterions.getColumnModel().getColumn(3).setWidth(40);
        tableCriterions.getColumnModel().getColumn(3).setMaxWidth(40);
        tableCriterions.getColumnModel().getColumn(3).setResizable(false);
    }

    /**
     * set criterions with values in context
     */
    public void setCriterions(final Map<Object, Object> context, Criterion... criterions) {
        this.context = context;
        for (Criterion crit : criterions) {
            crit.setContext(context);
        }
        setCriterions(criterions);
    }

    /**
     * Held by reference: confirming writes values into this same map and fires it as the new
     * value, so the caller's map sees the changes directly.
     */
    protected Map<Object, Object> context = null;

    public Map<Object, Object> getContext() {
        return context;
    }

    /**
     * Only criteria currently in data get the new map; criteria waiting in availableData keep
     * whatever context they had before.
     */
    public void setContext(Map<Object, Object> context) {
        this.context = context;
        if (data != null) {
            for (Criterion crit : data) {
                crit.setContext(context);
            }
        }
    }

    /**
     * Builds the components; setCriterions later replaces the placeholder table model set here.
     */
    private void initComponents() {
        panelCriterionDatumOdDo = new javax.swing.JPanel();
        norverioDatumOdDoPicker1 = new NorverioDatumOdDoPicker();
        norverioOKbutton1 = new NorverioOKbutton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tableCriterions = new javax.swing.JTable();

        // Stacks the date range picker above a right-aligned OK button inside
        // panelCriterionDatumOdDo.
        GroupLayout panelCriterionDatumOdDoLayout = new GroupLayout(panelCriterionDatumOdDo);
        panelCriterionDatumOdDo.setLayout(panelCriterionDatumOdDoLayout);
        panelCriterionDatumOdDoLayout.setHorizontalGroup(
            panelCriterionDatumOdDoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(norverioDatumOdDoPicker1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(GroupLayout.Alignment.TRAILING, panelCriterionDatumOdDoLayout.createSequentialGroup()
                .addContainerGap(243, Short.MAX_VALUE)
                .addComponent(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        panelCriterionDatumOdDoLayout.setVerticalGroup(
            panelCriterionDatumOdDoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelCriterionDatumOdDoLayout.createSequentialGroup()
                .addComponent(norverioDatumOdDoPicker1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Placeholder model with four empty rows, where only the first and last columns are
        // editable; it is shown until setCriterions installs the real TableModel.
        tableCriterions.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "", "Kriterijum", "Vrednost", ""
            }
        ) {
            boolean[] canEdit = new boolean [] {
                true, false, false, true
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tableCriterions);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane takes a preferred size of 532 by 287 inside the default container gaps
        // and can grow without limit in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    // <editor-fold defaultstate="collapsed" desc="definicija komponenti forme">
    protected NorverioDatumOdDoPicker norverioDatumOdDoPicker1;
    protected NorverioOKbutton norverioOKbutton1;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JPanel panelCriterionDatumOdDo;
    protected javax.swing.JTable tableCriterions;
    // </editor-fold>

    // tableCriterion columns = {"", "Kriterijum", "Vrednost", ""};
    private class TableModel extends AbstractTableModel {

        /**
         * These headers match the placeholder model's headers, so the header row looks the same
         * once the real model is installed.
         */
        String[] columnNames = {"", "Kriterijum", "Vrednost", ""};

        /**
         * Sorts the given criteria into data and availableData. For example, [Partner (default),
         * Magacin, Options, Empty (default)] gives data [Partner, Empty] and availableData
         * [Magacin, Options]. The last default in the array ends up as the '+' row.
         */
        TableModel(Criterion... criterions) {
            // Arrays.asList returns a fixed-size list, so it is copied into a Vector so that items
            // can be removed and added; the caller's array is never changed.
            availableData = new Vector<Criterion>(Arrays.asList(criterions));
            data = new Vector<Criterion>();
            // add default criterions to active ones = data
            for (Criterion crit : availableData) {
                if (crit.isDefault()) {
                    data.add(crit);
                }
            }
            // remove active criterions from available ones
            for (Criterion crit : data) {
                if (crit.isSingleton()) {
                    availableData.remove(crit);
                }
            }
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * '+' cell of the last row adds a criterion, values are editable in the other rows,
         * the last column is always editable
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // && binds tighter than ||. With three rows, row 2 can be edited only in columns 0 and
            // 3, and rows 0 and 1 only in columns 2 and 3.
            return columnIndex == 0 && rowIndex == data.size()-1
                    || columnIndex == 2 && rowIndex != data.size()-1
                    || columnIndex == 3;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Fetched before the column check, so rowIndex must be within data for every column.
            Criterion crit = data.get(rowIndex);
            if (columnIndex == 0) {
                if (rowIndex < data.size() - 1) {
                    // Rows are numbered from 1 for display, so row 0 shows 1, while the last row
                    // shows '+' in place of a number.
                    return rowIndex + 1;
                } else {
                    return "+";
                }
            }
            switch (columnIndex) {
                case 1:
                    return crit.getName();
                case 2:
                    // Returns the value in whatever type the criterion uses: String, Boolean,
                    // Date, an Integer index, a Date array or a Vector. The value renderer and
                    // editor choose their component by this type.
                    return crit.getValue();
                case 3:
                    return "";
            }
            return "";
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Only the value column is stored; the empty strings that the button editors return
            // for columns 0 and 3 are dropped here.
            if (columnIndex != 2) {
                return;
            }
            Criterion crit = data.get(rowIndex);
            // Passes the edited value on; every criterion that supplies its own editor component
            // leaves setValue empty, because its value lives in that component.
            crit.setValue(aValue);
        }
    }

    /**
     * This editor is a button that runs the given listener. Its value is always "", which
     * setValueAt ignores for the button columns.
     */
    private class TableEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * One button is shared by all rows, so the listener works out which row was clicked from
         * the table selection.
         */
        NorverioButton ab = new NorverioButton();

        TableEditor(ActionListener aListener) {
            ab.setText("");
            ab.addActionListener(aListener);
        }

        @Override
        public Object getCellEditorValue() {
            return "";
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return ab;
        }
    }

    /**
     * Edits the value column. It uses the criterion's own component when it has one, and otherwise
     * picks a checkbox, a date picker or a text field based on the value's type.
     */
    private class TableEditorValue extends AbstractCellEditor implements TableCellEditor {

        JCheckBox checkBox = new JCheckBox();
        JTextField textField = new JTextField();
        NorverioJXDatePicker datePicker = new NorverioJXDatePicker();
        /**
         * Remembers which component was last handed out, so getCellEditorValue reads from the same
         * one.
         */
        JComponent editor = null;
        {
            checkBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            checkBox.setOpaque(false);

            textField.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        TableEditorValue() {
        }

        @Override
        public Object getCellEditorValue() {
            // For a criterion's own component, neither branch matches and the text field's text is
            // returned; setValueAt then passes that text to a setValue that ignores it.
            if (editor.equals(checkBox)) {
                return checkBox.isSelected();
            } else if (editor.equals(datePicker)) {
                return datePicker.getDate();
            }
            return textField.getText();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // getEditor is called at the start of each edit; CriterionDatumOdDo builds a new panel
            // on every call.
            Criterion crit = data.get(row);
            editor = crit.getEditor();
            if (editor == null) {
                // The choice follows the runtime type: CriterionDatum's Date opens the date
                // picker, a CriterionBoolean opens the checkbox, and CriterionBrojDok's String
                // goes into the text field through toString.
                if (value instanceof Boolean) {
                    editor = checkBox;
                    checkBox.setSelected(((Boolean) value).booleanValue());
                } else if (value instanceof Date) {
                    datePicker.setDate((Date) value);
                    editor = datePicker;
                } else {
                    editor = textField;
                    textField.setText(value.toString());
                }
            }
            return editor;
        }
    }

    /**
     * Draws the number or '+' cell as a raised, centred label, so it looks like the button editor
     * that takes over when the cell is clicked.
     */
    private class TableRendererFirstColumn implements TableCellRenderer {

        JLabel label = new JLabel();

        {
            label.setOpaque(true);
            label.setBorder(new BevelBorder(BevelBorder.RAISED));
            label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        }

        TableRendererFirstColumn() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The value is always a row number or "+" from getValueAt, so toString has text to
            // show.
            label.setText(value.toString());
            return label;
        }
    }

    /**
     * Mirrors TableEditorValue, but shows a Date as formatted text instead of a date picker, and
     * returns the criterion's own component when it has one.
     */
    private class TableRendererValue implements TableCellRenderer {

        JCheckBox checkBox = new JCheckBox();
        JTextField textField = new JTextField();

        {
            checkBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            checkBox.setOpaque(false);

            textField.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        TableRendererValue() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Criterion crit = data.get(row);
            // A criterion's own component serves both as the renderer stamp and as the live
            // editor, so the same instance is painted and edited.
            JComponent editor = crit.getEditor();
            if (editor == null) {
                if (value instanceof Boolean) {
                    checkBox.setSelected(((Boolean) value).booleanValue());
                    return checkBox;
                } else if (value instanceof Date) {
                    // Formats the date with the print support DATE format and the given mask; if
                    // formatting throws, the cell shows empty text instead of failing the paint.
                    try {
                        textField.setText(NorverioPrintSupport.picture(value, NorverioPrintSupport.FORMATS.DATE, "00.00.0000"));
                    } catch (Exception ex) {
                        textField.setText("");
                    }
                    return textField;
                }
                textField.setText(value.toString());
                return textField;
            }
            return editor;
        }
    }

    /**
     * Chooses the icon for the last column: a confirm icon on the last row, a blank label for
     * default rows that cannot be removed, and a close icon for all other rows.
     */
    private class TableRendererRemoveCriterion implements TableCellRenderer {

        JLabel label = new JLabel();
        JLabel label_empty = new JLabel();
        JLabel label_ok = new JLabel();

        {
            label.setOpaque(true);
            label.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("close-small.gif")));
            label.setBorder(new BevelBorder(BevelBorder.RAISED));
            label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

            label_empty.setOpaque(true);
            label_empty.setBorder(new BevelBorder(BevelBorder.RAISED));
            label_empty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

            label_ok.setOpaque(true);
            label_ok.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("ukljucen.gif")));
            label_ok.setBorder(new BevelBorder(BevelBorder.RAISED));
            label_ok.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        }

        TableRendererRemoveCriterion() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Reads the row count from the model, so it counts data rows however the table view is
            // arranged; data.get runs before the last-row check, so row must be within data.
            int rowCount = table.getModel().getRowCount();
            Criterion crit = data.get(row);
            if (row == rowCount - 1) {
                return label_ok;
            }
            if (crit.isDefault()) {
                return label_empty;
            }
            return label;
        }
    }
    /**
     * The criteria the '+' popup offers; singletons leave this list while they are active, and
     * criteria removed from the table return to its front.
     */
    Vector<Criterion> availableData;
    /**
     * The active rows in table order; the last element acts as the '+' and confirm row, whatever
     * criterion it is.
     */
    Vector<Criterion> data;

    /**
     * Base for one filter row. isDefault means the criterion starts in the table and cannot be
     * removed; isSingleton means it leaves the popup while it is active. getValue feeds both the
     * value column and the confirmed context, and a non-null getEditor replaces the built-in
     * editors and renderers.
     */
    public static abstract class Criterion {

        abstract public String getId();

        abstract public boolean isDefault();

        abstract public boolean isSingleton();

        abstract public String getName();

        abstract public Object getValue();

        abstract public void setValue(Object value);

        /**
         * Stored for subclasses; in this code only CriterionMagacin overrides setContext to read
         * it.
         */
        Map<Object, Object> context = null;

        public void setContext(Map<Object, Object> context) {
            this.context = context;
        }
        /**
         * Key under which confirming stores getValue into the panel's context; while it is null,
         * the value is not stored.
         */
        String contextName = null;

        public void setContextName(String name) {
            this.contextName = name;
        }

        public String getContextName() {
            return contextName;
        }

        abstract public JComponent getEditor();
    }

    /**
     * Default and singleton with a blank name and value, so it goes into data, never appears in
     * the popup, and fits the '+' row.
     */
    public static class CriterionEmpty extends Criterion {

        public static final String ID = "CriterionEmpty";

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public Object getValue() {
            return "";
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return null;
        }
    }

    /**
     * Shows a combo of the given options and reports the selected index as its value, so the first
     * option gives 0 and no selection gives -1; setValue ignores its input.
     */
    public static class CriterionOptions extends Criterion {

        public static String ID = "CriterionOptions";

        @Override
        public String getId() {
            return ID;
        }
        /**
         * Public so that callers can reach the combo directly, for example to change its selection
         * or add listeners.
         */
        public JComboBox comboBox = new JComboBox();
        Object[] options;

        public CriterionOptions(Object... options) {
            // Runs only when a null array is passed explicitly; calling with no arguments already
            // gives an empty array.
            if (options == null) {
                this.options = new String[0];
            } else {
                this.options = options;
            }
            comboBox.setBackground(Color.white);
            comboBox.setModel(new DefaultComboBoxModel(this.options));
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isSingleton() {
            return false;
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public Object getValue() {
            return comboBox.getSelectedIndex();
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return comboBox;
        }
    }

    /**
     * objekat koji predstavlja string kriterijum
     */
    public static abstract class CriterionText extends Criterion {

        private String value = "";

        public CriterionText() {
        }

        public CriterionText(String text) {
            this.value = text;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            this.value = value.toString();
        }

        @Override
        public JComponent getEditor() {
            return null;
        }
    }

    /**
     * A text criterion that is default and singleton, so it is always in the table and cannot be
     * removed.
     */
    public static class CriterionKupac extends CriterionText {

        public static String IDCriterionKupac = "CriterionKupac";

        @Override
        public String getId() {
            return IDCriterionKupac;
        }

        @Override
        public String getName() {
            return "Kupac";
        }
    }

    /**
     * Uses a partner combo set up from the task data's connection and schemas; if setup throws,
     * the error is logged and the criterion is still built around that combo.
     */
    public static class CriterionPartner extends Criterion {

        public static String IDCriterionPartner = "CriterionPartner";
        NorverioTaskData td;
        NorverioPartneriCombo comboPartner = new NorverioPartneriCombo();

        public CriterionPartner(NorverioTaskData td) {
            this.td = td;
            try {
                comboPartner.init(td, td.getConn(),
                        td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
                        td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ),
                        td.getSchema(NorverioTabele.SCHEMA.ZEMLJA),
                        Klasa_partneraTable.KlasaPartneraEnum.SVI,
                        Kategorija_partneraTable.KategorijaPartneraEnum.SVI);
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }

        @Override
        public String getId() {
            return IDCriterionPartner;
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public String getName() {
            return "Partner";
        }

        @Override
        public Object getValue() {
            // The value is the code of the selected partner, as returned by the combo.
            return comboPartner.getSelectedItemSifra();
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return comboPartner;
        }

        /**
         * Lets CriterionObjekatKupca listen for events from the partner combo through
         * joinCriterionPartner.
         */
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            if (comboPartner != null) {
                comboPartner.addPropertyChangeListener(listener);
            }
        }
    }

    /**
     * Store criterion whose combo is set up only when a context holding task data arrives through
     * setContext, not in the constructor.
     */
    public static class CriterionMagacin extends Criterion {

        public static final String IDCriterionMagacin = "CriterionMagacin";
        NorverioMagacin editor = new NorverioMagacin();
        String value = null;

        @Override
        public String getId() {
            return IDCriterionMagacin;
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public String getName() {
            return "Magacin";
        }

        @Override
        public Object getValue() {
            return editor.getSelectedItemSifra();
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return editor;
        }


        @Override
        public void setContext(Map<Object, Object> context) {
            super.setContext(context);
            // This assumes a non-null context; a null map throws here. The editor is initialised
            // only when the map holds an NorverioTaskData under "NORVERIO_TD".
            Object o = context.get("NORVERIO_TD");
            if (o != null && o instanceof NorverioTaskData) {
                NorverioTaskData td = (NorverioTaskData) o;
                editor.init(td, td.getConn(),
                        td.getSchema(NorverioTabele.SCHEMA.MAGACIN), null, getName());
            }
        }
    }

    /**
     * Multi-select list of customer sites that filters itself by the partner chosen in a linked
     * CriterionPartner.
     */
    public static class CriterionObjekatKupca extends Criterion implements PropertyChangeListener {

        public static String ID = "CriterionObjekatKupca";
        NorverioTaskData td;
        NorverioObjektiKupca objektiKupca;

        public CriterionObjekatKupca(NorverioTaskData td) {
            this.td = td;
            objektiKupca = new NorverioObjektiKupca();
            objektiKupca.init(td, td.getConn(),
                    td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA),
                    null, ID);
        }

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public String getName() {
            return "Objekat kupca";
        }

        @Override
        public Object getValue() {
            Vector<String> comboValues = objektiKupca.getValues().getValCombos();
            Vector<String> sifre_objekata = new Vector<String>();
            for (String comboValue : comboValues) {
                String ss[] = comboValue.split(" \u2219 ");
                sifre_objekata.add(ss[0]);
            }

            return sifre_objekata;
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return objektiKupca;
        }
        CriterionPartner critPartner = null;

        /**
         * Must be called to link the two criteria; until then, propertyChange returns without
         * doing anything because critPartner is null.
         */
        public void joinCriterionPartner(CriterionPartner crit) {
            this.critPartner = crit;
            crit.addPropertyChangeListener(this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Reacts only to this combo event name and ignores all other property changes.
            if (evt.getPropertyName().equals("NorverioHierarchyComboBoxFinished")) {
                String partner_sifra = null;
                if(critPartner != null)
                    partner_sifra = critPartner.getValue().toString();
                // Without a selected partner code, the site combo and its filter are left
                // unchanged.
                if (partner_sifra == null || partner_sifra.isEmpty()) {
                    return;
                }
                // Clears the combo before applying the new filter, so sites from an earlier
                // partner do not stay listed.
                objektiKupca.resetComboBox();
                // quotes are doubled so the value stays inside the SQL literal
                objektiKupca.setSqlFilter("and kupac='"+partner_sifra.replace("'", "''")+"'");
                objektiKupca.setMultiSelection(true);
            }
        }
    }

    /**
     * A default, singleton text criterion with its own String field; it uses the built-in text
     * field editor.
     */
    public static class CriterionBrojDok extends Criterion {

        public static String IDCriterionBrojDok = "CriterionBrojDok";
        private String value = "";

        @Override
        public String getId() {
            return IDCriterionBrojDok;
        }

        @Override
        public String getName() {
            return "Broj dokumenta";
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            this.value = value.toString();
        }

        @Override
        public JComponent getEditor() {
            return null;
        }
    }

    /**
     * Reuses the parent's String storage and editing but is not default, so it is added from the
     * popup and can be removed.
     */
    public static class CriterionBrojNaruKupca extends CriterionBrojDok {

        public static String IDCriterionBrojNaruKupca = "CriterionBrojNaruKupca";

        @Override
        public String getId() {
            return IDCriterionBrojNaruKupca;
        }

        @Override
        public String getName() {
            return "Broj nar. kupca";
        }

        @Override
        public boolean isDefault() {
            return false;
        }
    }

    /**
     * Article combo set up in the constructor from the task data's connection and schemas; its
     * value is the selected article code.
     */
    public static class CriterionArtikal extends Criterion {

        public static final String ID = "CriterionArtikal";
        org.norverio.library.hcombos.NorverioArtikliCombo aCombo = new org.norverio.library.hcombos.NorverioArtikliCombo();

        public CriterionArtikal(NorverioTaskData td) {
            aCombo.init(td, td.getConn(),
                    td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                    td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                    NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, ID);
        }

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public String getName() {
            return "Artikal";
        }

        @Override
        public Object getValue() {
            return aCombo.getSelectedItemSifra();
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return aCombo;
        }
    }

    /**
     * Holds one Date, starting at the moment of creation; it has no own editor, so the value
     * column uses the built-in date picker.
     */
    public static class CriterionDatum extends Criterion {

        public static String ID = "CriterionDatum";
        Date datum = new Date();

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public String getName() {
            return "Datum";
        }

        @Override
        public Object getValue() {
            return datum;
        }

        @Override
        public void setValue(Object value) {
            // Ignores anything that is not a Date, including null from an empty picker, so the
            // last valid date stays.
            if (value instanceof Date) {
                this.datum = (Date) value;
            }
        }

        @Override
        public JComponent getEditor() {
            return null;
        }
    }

    /**
     * Its default flag comes from the constructor; the value is always empty text and setValue
     * ignores edits.
     */
    public static class CriterionDatumOd extends Criterion {

        boolean def = false;
        public static final String ID = "CriterionDatumOd";

        public CriterionDatumOd(boolean def) {
            this.def = def;
        }

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public String getName() {
            return "Datum od";
        }

        @Override
        public Object getValue() {
            return "";
        }

        @Override
        public boolean isDefault() {
            return def;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return null;
        }
    }

    /**
     * Behaves the same way as CriterionDatumOd: the default flag comes from the constructor, the
     * value is always empty and edits are dropped.
     */
    public static class CriterionDatumDo extends Criterion {

        public static final String ID = "CriterionDatumDo";
        boolean def;

        public CriterionDatumDo(boolean def) {
            this.def = def;
        }

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public String getName() {
            return "Datum do";
        }

        @Override
        public Object getValue() {
            return "";
        }

        @Override
        public boolean isDefault() {
            return def;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public JComponent getEditor() {
            return null;
        }
    }

    /**
     * Holds a from/to date pair, edited through a panel with two date pickers; setValue ignores
     * its input.
     */
    public static class CriterionDatumOdDo extends Criterion {

        public static final String IDCriterionDatumOdDo = "CriterionDatumOdDo";
        Date datumOd;
        Date datumDo = new Date();
        /**
         * The from date comes from this fixed calendar; GregorianCalendar months count from zero.
         */
        GregorianCalendar gc = new GregorianCalendar(2011, 0, 1);

        public CriterionDatumOdDo() {
            datumOd = gc.getTime();
        }

        @Override
        public String getId() {
            return IDCriterionDatumOdDo;
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public String getName() {
            return "Datum dok. od do";
        }

        @Override
        public Object getValue() {
            // Returns a new two-element array on each call, from date first and to date second.
            return new Date[]{datumOd, datumDo};
        }

        @Override
        public void setValue(Object value) {
        }

        /**
         * Builds a new panel on every call, with each picker writing its "date" changes straight
         * into datumOd or datumDo. Because the renderer also calls getEditor, each repaint creates
         * fresh pickers.
         */
        @Override
        public JComponent getEditor() {
            JPanel panel = new JPanel();
            final javax.swing.JLabel labelOd = new JLabel("Od");
            final javax.swing.JLabel labelDo = new JLabel("Do");
            final NorverioJXDatePicker datePickerOd = new NorverioJXDatePicker();
            final NorverioJXDatePicker datePickerDo = new NorverioJXDatePicker();
            datePickerOd.setDate(datumOd);
            datePickerDo.setDate(datumDo);
            datePickerOd.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("date")) {
                        datumOd = datePickerOd.getDate();
                    }
                }
            });
            datePickerDo.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("date")) {
                        datumDo = datePickerDo.getDate();
                    }
                }
            });
            panel.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 0));
            panel.setOpaque(false);
            panel.add(labelOd);
            panel.add(datePickerOd);
            panel.add(labelDo);
            panel.add(datePickerDo);
            return panel;
        }

        /**
         * The only way in this class to set both dates from code, since setValue ignores its
         * argument.
         */
        public void setDateOdDo(Date date_od, Date date_do) {
            datumOd = date_od;
            datumDo = date_do;
        }


    }

    /**
     * Month options with "SVI" at index 0, so the selected index equals the month number, for
     * example "Mart" gives 3.
     */
    public static class CriterionMesec extends CriterionOptions {
        public static String IDCriterionMesec = "CriterionMesec";
        static String[] months = {"SVI", "Januar", "Februar", "Mart", "April", "Maj", "Jun", "Jul", "Avgust", "Septembar", "Oktobar", "Novembar", "Decembar"};

        public CriterionMesec() {
            // The cast passes the array as the varargs array itself rather than as a single
            // element, so the combo gets 13 entries and not one.
            super((Object[])months);
        }

        @Override
        public String getId() {
            return IDCriterionMesec;
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public String getName() {
            return "Mesec";
        }
    }

    /**
     * Boolean criterion that starts as true and uses the built-in checkbox editor; isDefault
     * returns false, so subclasses are added from the popup.
     */
    public static abstract class CriterionBoolean extends Criterion {

        boolean def = false;
        Boolean value = true;

        public CriterionBoolean(boolean def) {
            this.def = def;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isSingleton() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            // The checkbox editor returns a Boolean; any other value, null included, leaves the
            // current value unchanged.
            if (value instanceof Boolean) {
                this.value = (Boolean)value;
            }
        }

        @Override
        public JComponent getEditor() {
            return null;
        }
    }

    /**
     * Boolean criterion that only sets its id and name on top of CriterionBoolean.
     */
    public static class CriterionSamoEdi extends CriterionBoolean {

        public static String IDCriterionSamoEdi = "CriterionSamoEdi";

        public CriterionSamoEdi(boolean def) {
            super(def);
        }

        @Override
        public String getId() {
            return IDCriterionSamoEdi;
        }

        @Override
        public String getName() {
            return "Samo EDI nar.";
        }
    }

    /**
     * Boolean criterion that only sets its id and name; the name uses a Unicode escape for its
     * non-ASCII letter.
     */
    public static class CriterionMojeNarudzbenice extends CriterionBoolean {

        public static final String IDCriterionMojeNarudzbenice = "CriterionMojeNarudzbenice";

        public CriterionMojeNarudzbenice(boolean def) {
            super(def);
        }

        @Override
        public String getId() {
            return IDCriterionMojeNarudzbenice;
        }

        @Override
        public String getName() {
            return "Moje narud\u017ebenice";
        }
    }

}
