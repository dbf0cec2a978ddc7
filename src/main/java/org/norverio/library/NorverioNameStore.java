package org.norverio.library;

/**
 * A list of names kept for the user, such as the history of an editable combo box
 * (NorverioJComboBox reads and changes it). Subclasses decide where the names are stored.
 */
public abstract class NorverioNameStore {

    /** The names in their order. */
    public abstract String[] getNames();

    /** Adds the name if it is not in the list yet. */
    public abstract void addName(String name);

    /** Removes the name if it is in the list. */
    public abstract void removeName(String name);
}
