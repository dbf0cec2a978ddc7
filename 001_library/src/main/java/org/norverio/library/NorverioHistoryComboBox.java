/*
 * An editable combo box that keeps a most-recent-first history of strings in myItems and mirrors
 * it into the Swing model and into an attached completion mode. Every constructor ends in
 * initialize, which captures the editor text field, installs the listeners, the DELETE binding and
 * the infix drop-down completion mode; methods that use jtf or mode rely on that having run.
 * Selection changes made through the list or the popup are reported as property changes. When the
 * field loses focus, items-only mode can snap the text back to a list entry, and the result is
 * reported to the nearest enclosing NorverioPanel. The size queries delegate to the text field.
 */
package org.norverio.library;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

public class NorverioHistoryComboBox extends JComboBox implements
        Completable, NorverioFocusCycleRootContainer {

    public static final String NORVERIO_COMBOBOX_VALUE_CHANGED = "comboBoxChanged";
    public static final String NORVERIO_COMBOBOX_SELECTION_CHANGED = "NorverioHistoryComboBoxSelectionChanged";
    public static final String NORVERIO_COMBOBOX_VALUE_REMOVED = "comboBoxRemoved";
    public static final String NORVERIO_COMBOBOX_TEXT_ENTER = "NorverioHistoryComboBoxSetTextEnter";
    public static final int MAXIMUM_ROW_COUNT = 16;
    private boolean itemsOnly;
    private JTextField jtf;
    private static DefaultComboBoxModel model = new DefaultComboBoxModel(new String[]{"1", "2", "3"});
    public static final int HISTORY_SIZE = 99;
    /**
     * History store, newest entry at index 0, kept to at most HISTORY_SIZE entries by
     * updateLocationModel.
     */
    protected Vector<String> myItems = new Vector<String>(HISTORY_SIZE);
    /**
     * True only while doLayout runs, so getSize can report the real size to the layout code.
     */
    private boolean layingOut = false;
    private boolean wider = false;
    boolean focusingOut = false;
    protected Border defaultBorder;
    private CompletionMode mode;
    private ActionListener actListenner;
    ActionListener enterListener;
    protected String initialValue;
    /**
     * Last selection reported by the action listener in initialize; newVal is the candidate
     * compared against it.
     */
    String oldVal;
    String newVal;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    private boolean multiSelection = false;
    private Vector<String> markedItems = new Vector<String>();

    public NorverioHistoryComboBox() {
        initialize(10);
    }

    public NorverioHistoryComboBox(Vector history, int columns) {
        super(history);
        myItems.addAll(history);
        initialize(columns);
    }

    public NorverioHistoryComboBox(ActionListener al, Vector history, int columns) {
        super(history);
        this.actListenner = al;
        myItems.addAll(history);

        initialize(columns);
    }

    public NorverioHistoryComboBox(ComboBoxModel model, int columns) {
        super(model);
        initialize(columns);
    }

    public NorverioHistoryComboBox(int columns) {
        initialize(columns);
    }

    public void doLayout() {
        try {
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    public void setInitialValue(String value) {
        this.initialValue = value;
    }

    /**
     * While not laying out and when wider is set, the reported width is at least the preferred
     * width; for example, an actual width of 80 and a preferred width of 120 gives 120. During
     * doLayout the real size is returned, so children are still laid out within the actual bounds.
     */
    public Dimension getSize() {
        Dimension dim = super.getSize();
        Dimension dim2 = getPreferredSize();
        if (!layingOut && wider == true) {
            dim.width = Math.max(dim.width, dim2.width);
        }
        return dim;
    }

    public void setWider(boolean b) {
        wider = b;
    }

    public boolean getWider() {
        return wider;
    }

    public void fireSelectionChanged() {
        firePropertyChange(NORVERIO_COMBOBOX_SELECTION_CHANGED, oldVal, newVal);
    }

    /**
     * Replaces the Swing model, the history and the completion entries with the given items, in
     * that order. initialize runs only when no editor field has been captured yet; otherwise only
     * the column count changes. The completion model is emptied and refilled from the same array,
     * so it matches the new list.
     */
    public void setVectorToModel(Vector<String> items, int columns) {
        String[] itemsArr = new String[items.size()];

        items.toArray(itemsArr);

        super.setModel(new DefaultComboBoxModel(itemsArr));

        myItems.clear();
        myItems.addAll(items);

        if (jtf == null) {
            initialize(columns);
        } else {
            jtf.setColumns(columns);
        }
        ((DefaultCompletionModel) mode.getModel()).nullifyRoot();
        ((DefaultCompletionModel) mode.getModel()).insert(itemsArr, 0,
                itemsArr.length);
    }

    /**
     * Appends the current history to the caller's vector, changing that vector, and rebuilds
     * everything from it at 10 columns. For example, items [a] with history [b, c] become [a, b,
     * c]. Duplicates are not removed.
     */
    public void addVectorToModel(Vector<String> items) {

        items.addAll(myItems);
        setVectorToModel(items, 10);

    }

    /**
     * Moves an existing item to the front, or inserts a new one at the front and drops the oldest
     * entry once there are more than HISTORY_SIZE. For example, 99 entries plus a new one gives
     * 100, and index 99 is removed. The combo list is then rebuilt entry by entry from myItems.
     */
    public void updateLocationModel(String item) {
        String oldval ;
        oldval = "";
        int index = myItems.indexOf(item);
        if (index > -1) {
            oldval = myItems.get(index) + "";

            myItems.remove(index);
            myItems.add(0, item);
        } else {

            myItems.add(0, item);
            if (myItems.size() > HISTORY_SIZE) {
                myItems.remove(HISTORY_SIZE);
            }
        }
        removeAllItems();
        for (int i = 0; i < myItems.size(); i++) {
            this.addItem(myItems.get(i));
        }

    }

    public Object[] getHistoryItems() {
        int count = getItemCount();
        Object[] array = new Object[count];
        // The second bound guards against the list shrinking while the array is being filled.
        for (int i = 0; i < array.length && i < getItemCount(); i++) {
            array[i] = getItemAt(i);
        }
        return array;
    }

    public String[] gettemsFromHistoryList() {
        int count = myItems.size();
        String[] array = new String[count];
        myItems.toArray(array);
        return array;
    }

    public boolean isItemSelected() {
        return (isItem(jtf.getText()));
    }

    public void setItemsOnly(boolean newValue) {
        this.itemsOnly = newValue;
    }

    public boolean getItemsOnly() {
        return itemsOnly;
    }

    public Dimension getMaximumSize() {
        return jtf.getMaximumSize();
    }

    public Dimension getMinimumSize() {
        return jtf.getMinimumSize();
    }

    public void setFocus() {
        jtf.requestFocusInWindow();
    }

    public Dimension getPreferredSize() {
        return jtf.getPreferredSize();
    }

    /**
     * Same correction as focusLost, but it can be called at any time. If the text does not exactly
     * equal an item, the first case-insensitive match is selected, and the text from the old caret
     * to the end is left highlighted. If nothing matches, the first history entry replaces the
     * text fully selected, because the caret is moved from the end back to 0. With an empty
     * history the text stays as typed.
     */
    public void checkValidItem() {
        int caretPos = jtf.getCaretPosition();
        if (getItemsOnly() && (!isItemSelected())) {
            if (!selectFirstMatchingItem(jtf.getText())) {
                if (myItems.size() > 0) {
                    String s = (String) myItems.get(0);
                    jtf.setText(s);
                    jtf.firePropertyChange("NorverioHistoryComboBoxSetText", false, true);
                    jtf.setCaretPosition(s.length());
                    jtf.moveCaretPosition(0);
                }
            } else {
                jtf.setCaretPosition(jtf.getText().length());
                jtf.moveCaretPosition(caretPos);
            }
        }
    }

    /**
     * A selected string is swapped for the equal model element when one exists; otherwise the
     * editor text is returned, so free typing is returned as the value. A selected item that is
     * not a string is returned unchanged.
     */
    @Override
    public Object getSelectedItem() {
        ComboBoxModel boxModel = getModel();
        Object item = boxModel.getSelectedItem();
        if (item != null) {
            if (item instanceof String) {
                Object o = getItem((String) item);
                if (o != null) {
                    return o;
                }

                return jtf.getText();
            } else {
                return item;
            }
        }
        return (jtf.getText());
    }

    public void setText(String newValue) {
        jtf.setText(newValue);
    }

    public String getText() {
        return ((JTextComponent) getEditor().getEditorComponent()).getText();
    }

    @Override
    public JTextComponent getTextComponent() {
        return jtf;
    }

    public JTextField getTextField() {
        return jtf;
    }

    public void modePrikaziPopup() {
        mode.prikaziPopup();
    }

    /**
     * Forwards every newly added model entry, from index0 to index1 inclusive, to the completion
     * model, so addItem and insertItemAt keep completion in step with the list.
     */
    @Override
    public void intervalAdded(ListDataEvent event) {
        super.intervalAdded(event);
        for (int i = event.getIndex0(); i <= event.getIndex1(); i++) {
            mode.getModel().insert(getModel().getElementAt(i));
        }
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean s) {
        this.multiSelection = s;
    }

    public Vector<String> getMarkedItems() {
        return markedItems;
    }

    public void setMarkedItems(Vector<String> markedItems) {
        this.markedItems = markedItems;
    }

    void propertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Carries the existing completion model over to the new mode. The new mode is enabled only if
     * the old one was enabled, or if no mode existed yet.
     */
    private void setCompletionMode(CompletionMode newMode) {
        if (mode != null) {
            if (mode.isEnabled()) {
                mode.setEnabled(false);
                newMode.setModel(mode.getModel());
                mode = newMode;
                mode.setEnabled(true);
            } else {
                newMode.setModel(mode.getModel());
                mode = newMode;

            }
        } else {
            mode = newMode;
            mode.setEnabled(true);
        }
    }

    public void setCompletionMode(String mode) {
    }

    /**
     * Scans backwards so that removing a match does not shift indexes still to be visited.
     * Matching compares toString values. The item is then inserted at index 0 and selected.
     */
    public void addDistinctItemAtTop(Object item) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (item.toString().equals(getItemAt(i).toString())) {
                removeItemAt(i);
            }
        }
        insertItemAt(item, 0);
        setSelectedIndex(0);
    }

    public void clear() {
        removeAllItems();
    }

    /**
     * Exact, case-sensitive equals against each model element; null elements are skipped.
     */
    private Object getItem(String name) {
        ComboBoxModel boxModel = getModel();
        for (int i = 0; i < boxModel.getSize(); i++) {
            Object elem = boxModel.getElementAt(i);
            if (elem != null && elem.equals(name)) {
                return boxModel.getElementAt(i);
            }
        }
        return null;
    }

    private boolean isItem(String name) {
        return (getItem(name) != null);
    }

    public void initialize(int columns) {
        setMaximumRowCount(MAXIMUM_ROW_COUNT);
        jtf = (JTextField) this.getEditor().getEditorComponent();

        if (defaultBorder == null) {
            this.defaultBorder = jtf.getBorder();
        }

        jtf.setColumns(columns);
        jtf.addFocusListener(new FocusHandler());
        setEditable(true);

        // Ignores events with no selected index. Because oldVal starts as null, the first
        // selection always fires NORVERIO_COMBOBOX_SELECTION_CHANGED; after that, it fires only
        // when the value differs.
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (getSelectedIndex() < 0) {
                    return;
                }
                newVal = (String) getSelectedItem();
                if (!newVal.equals(oldVal)) {
                    fireSelectionChanged();
                    oldVal = newVal;
                }
            }
        });

        // Records the selection when the popup opens and again when it closes. A different,
        // non-null result posts the text-enter notification later on the event thread. In
        // multi-selection mode, the marked items are first replaced by that single item.
        this.addPopupMenuListener(new PopupMenuListener() {
            String startItem;
            String endItem;

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
                startItem = (String) getSelectedItem();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
                endItem = (String) getSelectedItem();
                if (endItem != null && !endItem.equals(startItem)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (isMultiSelection()) {
                                Vector<String> v = new Vector<String>();
                                v.add(endItem);
                                setMarkedItems(v);
                            }

                            jtf.firePropertyChange(NORVERIO_COMBOBOX_TEXT_ENTER, false, true);
                        }
                    });
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent arg0) {
            }
        });
        if (actListenner != null) {
            this.addActionListener(actListenner);
        }

        // A null set makes the field inherit its traversal keys from its parent.
        jtf.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        jtf.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

        jtf.getInputMap(JTextField.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("DELETE"), "NorverioTextDelete");
        // With a selection, only the selected range is cut and the caret moves to its start:
        // "abcdef" with 2..4 selected becomes "abef" with the caret at 2. Without a selection, the
        // whole field is cleared.
        jtf.getActionMap().put("NorverioTextDelete", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (jtf.getSelectedText() != null) {
                    String t = jtf.getText();
                    int start = jtf.getSelectionStart();
                    int end = jtf.getSelectionEnd();
                    String txt = t.substring(0, start) + t.substring(end, t.length());
                    jtf.setText(txt);
                    jtf.setCaretPosition(start);
                } else {
                    jtf.setText("");
                }
            }
        });
        CompletionMode m = new AutomaticDropDownCompletionModeInfix(this, true);
        this.setCompletionMode(m);
    }

    public void setErrorBG() {
        if (jtf != null) {
            jtf.setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
        }
    }

    /**
     * Matching is case-insensitive. The infix mode accepts a match anywhere in the element; any
     * other mode requires a prefix. The first match in model order wins.
     */
    private boolean selectFirstMatchingItem(String string) {
        ComboBoxModel boxModel = getModel();
        int matchingItemIndex = -1;
        string = string.toLowerCase();
        for (int i = 0; i < boxModel.getSize(); i++) {
            String s = boxModel.getElementAt(i).toString().toLowerCase();
            if (mode instanceof AutomaticDropDownCompletionModeInfix) {
                if (s.indexOf(string) != -1) {
                    matchingItemIndex = i;
                    break;
                }
            } else {
                if (s.startsWith(string)) {
                    matchingItemIndex = i;
                    break;
                }
            }
        }

        if (matchingItemIndex != -1) {
            setSelectedItem(null);
            setSelectedIndex(matchingItemIndex);
            return true;
        }

        return false;
    }

    public ActionListener getEnterListener() {
        return enterListener;
    }

    public void setEnterListener(ActionListener enterListener) {
        this.enterListener = enterListener;
    }

    public class FocusHandler extends FocusAdapter {

        /**
         * Selects all text and scrolls the field into view. The focus border is applied unless the
         * error border is currently set, checked by identity, so an error mark survives focus.
         */
        public void focusGained(FocusEvent e) {
            jtf.selectAll();
            Rectangle bounds = jtf.getBounds();
            JComponent parent = (JComponent) jtf.getParent();
            if (parent != null) {
                parent.scrollRectToVisible(bounds);
            }
            if (NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER != NorverioHistoryComboBox.this.jtf.getBorder()) {
                jtf.setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
            }

        }

        /**
         * Restores the border, applies the items-only correction, then reports the trimmed text to
         * the nearest enclosing NorverioPanel: text equal to initialValue is withdrawn as a change,
         * anything else is recorded.
         */
        public void focusLost(FocusEvent e) {
            NorverioHistoryComboBox.this.jtf.setBorder(defaultBorder);

            // The caret is read before any text change so that a partial match can keep the user's
            // highlighted tail.
            int caretPos = jtf.getCaretPosition();
            // Stays true for the whole handler, so code reading focusingOut can tell that the
            // focus-loss correction is in progress.
            focusingOut = true;
            if (getItemsOnly() && (!isItemSelected())) {
                if (!selectFirstMatchingItem(jtf.getText())) {
                    if (myItems.size() > 0) {
                        String s = (String) myItems.get(0);
                        jtf.setText(s);
                        jtf.firePropertyChange("NorverioHistoryComboBoxSetText", false, true);
                        jtf.setCaretPosition(s.length());
                        jtf.moveCaretPosition(0);
                    }
                } else {
                    jtf.setCaretPosition(jtf.getText().length());
                    jtf.moveCaretPosition(caretPos);
                }
            }
            // Walks up the parents and stops at the first NorverioPanel; fireOKButton runs in both
            // branches. With no such ancestor, nothing is reported.
            Container c = jtf.getParent();
            loop:
            while (c != null) {
                if (c instanceof org.norverio.library.NorverioPanel) {
                    NorverioPanel p = (NorverioPanel) c;
                    if (jtf.getText().trim().equals(initialValue)) {
                        p.removeValueChanged(jtf);
                    } else {
                        p.valueChanged(jtf, jtf.getText().trim());
                        jtf.firePropertyChange("NorverioHistoryValueChanged", false, true);
                    }
                    p.fireOKButton();
                    break loop;
                }
                c = c.getParent();
            }
            focusingOut = false;
        }
    }

    /**
     * Rebuilt on every call. The editor component is entered only while the box is editable.
     */
    public NorverioFocusOrder getNorverioFocusOrder() {
        norverioFocusOrder.clear();
        ComboBoxEditor ed = getEditor();
        if (isEditable() && ed != null && ed.getEditorComponent() != norverioFocusOrder.get(1)) {
            norverioFocusOrder.set01(ed.getEditorComponent());
        }
        return norverioFocusOrder;
    }

    /**
     * The box itself counts as a focusable container only when it is not editable.
     */
    public boolean isFocusableContainer() {
        return !isEditable();
    }
}
