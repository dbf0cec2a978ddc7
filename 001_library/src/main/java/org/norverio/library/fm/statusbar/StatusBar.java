/*
 * Lays out status bar cells left to right in one GridBagLayout row, and only the rightmost cell
 * takes spare width. addItem and removeItem keep itemList in step with the panel's own component
 * list, so a list index and a component index name the same cell; components added to the panel
 * any other way break that match.
 */
package org.norverio.library.fm.statusbar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class StatusBar extends JPanel {

    /**
     * Cells in display order. getItemList returns this list itself, so changes made through it
     * skip the weight updates below.
     */
    private List<StatusBarItem> itemList;

    public StatusBar() {
        setLayout(new GridBagLayout());
        itemList = new ArrayList<>();
    }

    public void addItem(StatusBarItem statusBarItem) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The column is the current count, so the third cell added gets gridx 2.
        gridBagConstraints.gridx = itemList.size();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        add(statusBarItem, gridBagConstraints);

        // only the last item takes the remaining horizontal space
        int pos = itemList.size() - 1;
        // Skipped for the first cell, which has no predecessor to give up its weight.
        if (pos >= 0) {
            StatusBarItem prevItem = itemList.get(pos);
            GridBagLayout layout = (GridBagLayout) getLayout();
            gridBagConstraints = layout.getConstraints(prevItem);
            gridBagConstraints.weightx = 0;
            layout.setConstraints(prevItem, gridBagConstraints);
        }

        itemList.add(statusBarItem);

    }

    public StatusBarItem removeItem(int pos) {
        super.remove(pos);
        StatusBarItem removed = itemList.remove(pos);
        // Only when the last cell was removed and others remain does the new last cell get weightx
        // 1 again. With three cells, removing index 2 gives index 1 weight 1. Removing a middle
        // cell leaves all weights as they are.
        if (pos == itemList.size() && pos > 0) {
            StatusBarItem prevItem = itemList.get(pos - 1);
            GridBagLayout layout = (GridBagLayout) getLayout();
            GridBagConstraints gridBagConstraints = layout.getConstraints(prevItem);
            gridBagConstraints.weightx = 1;
            layout.setConstraints(prevItem, gridBagConstraints);
        }
        return removed;
    }

    public List<StatusBarItem> getItemList() {
        return itemList;
    }

    public StatusBarItem getItem(int pos) {
        return itemList.get(pos);
    }

    public int getItemCount() {
        return itemList.size();
    }
}
