package org.norverio.library.report;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A titled list of found items (e.g. the rows a filter found); the title shows how many there are.
 * Selecting an item tells the listener SELECTION_CHANGED with the item (null when the selection is
 * cleared) as the first message.
 */
public class NorverioListPanel extends JPanel {

    public enum EVENT {
        SELECTION_CHANGED
    }

    public interface NorverioListPanelListener {

        void event(EVENT event, Object... messages);
    }

    private final String title;
    private final TitledBorder border;
    private final DefaultListModel<Object> model = new DefaultListModel<Object>();
    private final JList<Object> list = new JList<Object>(model);
    private NorverioListPanelListener listener;

    public NorverioListPanel(String title) {
        this.title = title;
        setLayout(new BorderLayout());
        border = new TitledBorder(title);
        setBorder(border);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events come from a drag through the list. Skipping them lets the
                // listener hear each settled selection once. The null check allows selection
                // events before setListener is called.
                if (!e.getValueIsAdjusting() && listener != null) {
                    listener.event(EVENT.SELECTION_CHANGED, list.getSelectedValue());
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void setListener(NorverioListPanelListener listener) {
        this.listener = listener;
    }

    /** Replaces the listed items. */
    public void setItems(List<?> items) {
        // When an item is selected, clearing first fires SELECTION_CHANGED with null before the
        // model empties. The listener then drops its item while the old rows are still shown.
        list.clearSelection();
        model.clear();
        // items must not be null. Duplicates are kept as separate rows.
        for (Object o : items) model.addElement(o);
        // The count is the number of rows: title "Nađeno" with [a, b, a] shows "Nađeno (3)". An
        // empty list shows "(0)".
        border.setTitle(title + " (" + model.size() + ")");
        // The border is not a component, so changing its title does not redraw the panel by
        // itself.
        repaint();
    }

    public void clear() {
        setItems(java.util.Collections.emptyList());
    }
}
