package org.norverio.library;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

class GUIHelper {

    /**
     *
     * @param jpm popup koji se prikazuje
     * @param source je komponenta na kojoj je pokrenut popup
     * @param x horizontalna pozicija u odnosu na source
     * @param y vertikalna pozicija u odnosu na source
     * @param cb je combo box ciji se selected item markira u listi
     */
    public static void showPopupMenu(CompletionPopup jpm, Component source, int x, int y, NorverioHistoryComboBox cb) {
        // Nothing is shown unless the combo box is present and on screen.
        if (cb == null || !cb.isShowing() || !cb.isVisible()) {
            System.out.println("showPopupMenu return");
            return;
        }
        Point origin = null;
        try {
            origin = source.getLocationOnScreen();
        } catch (IllegalComponentStateException ex) {
            // getLocationOnScreen throws when the source is not showing; the popup is then
            // skipped.
            AL.logException(ex, "NorverioHistoryComboBox pravi problem-jos nisam utvrdio razlog", 0, false);
            return;
        }

        Dimension dimpref = cb.getSize();
        Dimension dList = jpm.panel.getPreferredSize();
        // Popup height is sixteen combo heights, e.g. a 20 px combo gives a 320 px popup.
        dimpref.height = 16 * (dimpref.height);
        // The list width is used only when the combo allows widening and the list needs more room.
        if (cb.getWider() && dList.width > dimpref.width) {
            dimpref.width = dList.width;
        }
        jpm.setPopupSize(dimpref.width, dimpref.height);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle r = new Rectangle(0, 0, screen.width, screen.height);
        int height = jpm.getPreferredSize().height;
        // ako popup ne staje ispod, prikazuje se iznad komponente
        if (!r.contains(x, origin.y + height + y)) {
            // Moves the popup so its bottom sits at the source's top edge.
            y = -height;
        } else {
            origin.translate(x, y);
        }

        jpm.show(source, x, y);

        // markiraj trenutnu vrednost
        String sel = (String) cb.getSelectedItem();
        if (sel != null && !sel.isEmpty()) {
            DefaultCompletionModel m = (DefaultCompletionModel) jpm.list.getModel();
            int indx = m.getIndexOf(sel);
            jpm.list.setSelectedIndex(indx);
            jpm.list.ensureIndexIsVisible(indx);
            // The combo's selection is cleared after being marked in the list.
            cb.setSelectedItem(null);
        }
    }
}
