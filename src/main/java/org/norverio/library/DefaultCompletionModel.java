package org.norverio.library;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;

/**
 * Completion model over a list of items kept in the order they were inserted (history order,
 * newest first as the combo gives them). The list content is the current match set: items with
 * a given prefix (completeUniquePrefix) or containing a given text (traverseAll), case ignored.
 * Items in the list can be marked (multi selection in the popup).
 */
class DefaultCompletionModel extends AbstractListModel implements CompletionModel {

    /**
     * Insertion order with no duplicates by equals; an item inserted again keeps its first
     * position.
     */
    private final LinkedHashSet<Object> items = new LinkedHashSet<Object>();
    /**
     * The list is replaced, never changed in place, so setMatches can report the old size.
     */
    private List<Object> matches = new ArrayList<Object>();
    private final Set<Object> marked = new HashSet<Object>();

    public DefaultCompletionModel() {
    }

    public int getSize() {
        return matches.size();
    }

    public Object getElementAt(int index) {
        return matches.get(index);
    }

    /** Index of the item in the current list, -1 when it is not there. */
    public int getIndexOf(Object item) {
        return matches.indexOf(item);
    }

    public void insert(Object item) {
        if (item != null) {
            // Null items are ignored.
            items.add(item);
        }
    }

    /** Inserts arr[from] up to, not including, arr[to]. */
    public void insert(Object[] arr, int from, int to) {
        // With from >= to nothing is inserted.
        for (int i = from; i < to; i++) {
            insert(arr[i]);
        }
    }

    /** Drops every item, the list and the marks. */
    public void nullifyRoot() {
        items.clear();
        marked.clear();
        setMatches(new ArrayList<Object>());
    }

    public String completeUniquePrefix(String prefix) {
        String p = prefix.toLowerCase();
        List<Object> found = new ArrayList<Object>();
        String common = null;
        for (Object item : items) {
            String s = item.toString();
            if (s.toLowerCase().startsWith(p)) {
                found.add(item);
                // The common start keeps the letters of the first match: "Beograd" and "beočin"
                // give "Beo".
                common = common == null ? s : commonPrefix(common, s);
            }
        }
        setMatches(found);
        // With no match the prefix comes back unchanged, so the caller sees nothing to add.
        return common == null ? prefix : common;
    }

    /** The list becomes every item containing infix, case ignored; an empty infix lists all. */
    public void traverseAll(String infix) {
        String x = infix.toLowerCase();
        List<Object> found = new ArrayList<Object>();
        for (Object item : items) {
            if (item.toString().toLowerCase().indexOf(x) != -1) {
                found.add(item);
            }
        }
        setMatches(found);
    }

    boolean isMarked(Object item) {
        return marked.contains(item);
    }

    /** Marks an unmarked item and unmarks a marked one. */
    void toggleMark(Object item) {
        if (!marked.remove(item)) {
            marked.add(item);
        }
        // Only a row now in the list is repainted; the mark is kept either way.
        int i = matches.indexOf(item);
        if (i != -1) {
            fireContentsChanged(this, i, i);
        }
    }

    /** Marked items in history order, whether or not they are in the current list. */
    List<Object> getMarkedItems() {
        List<Object> l = new ArrayList<Object>();
        for (Object o : items) {
            if (marked.contains(o)) {
                l.add(o);
            }
        }
        return l;
    }

    public void unMarkAllItem() {
        if (!marked.isEmpty()) {
            marked.clear();
            if (!matches.isEmpty()) {
                fireContentsChanged(this, 0, matches.size() - 1);
            }
        }
    }

    /**
     * The new list is set before the events, so listeners read it; they see every old row removed
     * and every new row added.
     */
    private void setMatches(List<Object> found) {
        int old = matches.size();
        matches = found;
        if (old > 0) {
            fireIntervalRemoved(this, 0, old - 1);
        }
        if (!found.isEmpty()) {
            fireIntervalAdded(this, 0, found.size() - 1);
        }
    }

    /** Longest common start of a and b, case ignored, in the letters of a. */
    private static String commonPrefix(String a, String b) {
        // "Novi Sad" and "novi Pazar" give "Novi ".
        int n = Math.min(a.length(), b.length());
        int i = 0;
        while (i < n && Character.toLowerCase(a.charAt(i)) == Character.toLowerCase(b.charAt(i))) {
            i++;
        }
        return a.substring(0, i);
    }
}
