package org.norverio.library;

import javax.swing.ListModel;

/**
 * Holds the strings a text field can be completed to. As a ListModel it shows the matches of
 * the last completion.
 */
interface CompletionModel extends ListModel {

    /**
     * Finds the items starting with prefix (case ignored); they become the list content.
     *
     * @return the longest text all those items start with, or prefix when none matches
     */
    String completeUniquePrefix(String prefix);

    /** Adds an item; an item already held is not added again. */
    void insert(Object item);
}
