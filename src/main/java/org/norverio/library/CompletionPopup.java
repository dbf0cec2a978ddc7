/*
 * The popup's list shows the mode's completion model. enablePopup hooks the key and focus handlers
 * onto the mode's text field, and disablePopup hides the popup and removes them again. A chosen
 * item, picked by Enter or by a click, goes through accept. accept sets the field text, merges the
 * item into the marked set on multi-selection combos, and fires the combo's text-enter property
 * change. The constructor registers this popup with its mode, so it must exist before the mode can
 * show it.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

/**
 * Drop-down list of the completion matches below the combo's text field. The text field keeps
 * the focus: Down/Up move in the list, Enter takes the selected item (or, with the list closed,
 * is the combo's Enter), Escape closes the list. A click takes an item; in a multi-selection
 * combo a Ctrl-click marks or unmarks it instead.
 */
class CompletionPopup extends JPopupMenu {

    public JList list = new JList();
    public JPanel panel = new JPanel(new BorderLayout());

    private final CompletionMode mode;
    private final KeyHandler keyHandler = new KeyHandler();
    private final FocusAdapter focusHandler = new FocusAdapter() {
        public void focusLost(FocusEvent e) {
            setVisible(false);
        }
    };

    public CompletionPopup(CompletionMode mode) {
        this.mode = mode;
        // Neither the popup nor the list can take focus. If either did, the text field would lose
        // focus, focusHandler would hide the popup, and the key handler would stop seeing keys.
        setFocusable(false);
        setLayout(new BorderLayout());
        list.setFocusable(false);
        // Selection here is only the keyboard cursor. Marks are a separate set kept in the model.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new MarkRenderer());
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // For a click below the last cell, locationToIndex returns the nearest index. It
                // returns -1 only for an empty list.
                int i = list.locationToIndex(e.getPoint());
                if (i < 0) {
                    return;
                }
                Object item = list.getModel().getElementAt(i);
                if (CompletionPopup.this.mode.cb.isMultiSelection() && e.isControlDown()) {
                    mark(item);
                } else {
                    accept(item);
                }
            }
        });
        JScrollPane sp = new JScrollPane(list);
        sp.setBorder(null);
        panel.add(sp, BorderLayout.CENTER);
        add(panel, BorderLayout.CENTER);
        // prikaziPopup of the mode works through this popup
        mode.setCompletionPopup(this);
    }

    /** The completion model shown in the list. */
    public DefaultCompletionModel getModel() {
        // The mode's model must be a DefaultCompletionModel, or this cast throws. Marking needs
        // that class's mark methods.
        return (DefaultCompletionModel) mode.getModel();
    }

    /** Shows the mode's model and starts listening to the text field's keys. */
    public void enablePopup() {
        // The list is bound to the mode's model each time the popup is enabled.
        list.setModel(mode.getModel());
        JTextComponent t = mode.getTextComponent();
        t.addKeyListener(keyHandler);
        t.addFocusListener(focusHandler);
    }

    public void disablePopup() {
        setVisible(false);
        JTextComponent t = mode.getTextComponent();
        t.removeKeyListener(keyHandler);
        t.removeFocusListener(focusHandler);
    }

    /** The item becomes the combo's text and is entered, as if typed and confirmed with Enter. */
    private void accept(Object item) {
        setVisible(false);
        JTextComponent t = mode.getTextComponent();
        // The text is set before the event fires, so enter listeners read the chosen item.
        t.setText(item.toString());
        if (mode.cb.isMultiSelection()) {
            // With A and B marked, accepting C sends [A, B, C]. Accepting A sends only [A, B],
            // because the contains check keeps out duplicates.
            Vector<String> v = new Vector<String>();
            for (Object o : getModel().getMarkedItems()) {
                v.add(o.toString());
            }
            if (!v.contains(item.toString())) {
                v.add(item.toString());
            }
            mode.cb.setMarkedItems(v);
        }
        // The old value false and new value true differ, so the property change is always
        // delivered. Equal values would be suppressed.
        t.firePropertyChange(NorverioHistoryComboBox.NORVERIO_COMBOBOX_TEXT_ENTER, false, true);
    }

    private void mark(Object item) {
        // After each toggle the whole marked list is rebuilt, so the combo always receives the
        // complete set. The popup stays open.
        getModel().toggleMark(item);
        Vector<String> v = new Vector<String>();
        for (Object o : getModel().getMarkedItems()) {
            v.add(o.toString());
        }
        mode.cb.setMarkedItems(v);
    }

    private class KeyHandler extends KeyAdapter {
        public void keyPressed(KeyEvent e) {
            int n = list.getModel().getSize();
            switch (e.getKeyCode()) {
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_UP:
                if (!isVisible() || n == 0) {
                    return;
                }
                int i = list.getSelectedIndex();
                // Selection is clamped at both ends. From no selection (-1), Down selects 0, and
                // Up gives max(-2, 0) = 0. Down on the last item stays on it.
                i = e.getKeyCode() == KeyEvent.VK_DOWN ? Math.min(i + 1, n - 1) : Math.max(i - 1, 0);
                list.setSelectedIndex(i);
                list.ensureIndexIsVisible(i);
                // Consuming the key keeps the text field from moving its caret.
                e.consume();
                break;
            case KeyEvent.VK_ENTER:
                if (isVisible() && list.getSelectedIndex() >= 0) {
                    accept(list.getSelectedValue());
                    // The key is consumed so the Enter below does not fire a second time for the
                    // same key press.
                    e.consume();
                    return;
                }
                // This runs when the list is closed or nothing is selected. The key is not
                // consumed, so other key listeners still receive it.
                setVisible(false);
                mode.getTextComponent().firePropertyChange(NorverioHistoryComboBox.NORVERIO_COMBOBOX_TEXT_ENTER, false, true);
                if (mode.cb.getEnterListener() != null) {
                    mode.cb.getEnterListener().actionPerformed(new ActionEvent(mode.cb, ActionEvent.ACTION_PERFORMED, "enter"));
                }
                break;
            case KeyEvent.VK_ESCAPE:
                // Escape is consumed only when it actually closed the list, so otherwise it passes
                // on.
                if (isVisible()) {
                    setVisible(false);
                    e.consume();
                }
                break;
            default:
                break;
            }
        }
    }

    /** Marked items are shown in bold with a check mark. */
    private class MarkRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The superclass call resets text, colours and font on the reused label each time.
            // Without that reset, bold would stay on later unmarked rows.
            super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
            if (value != null && getModel().isMarked(value)) {
                setText("\u2713 " + value);
                setFont(getFont().deriveFont(Font.BOLD));
            }
            return this;
        }
    }
}
