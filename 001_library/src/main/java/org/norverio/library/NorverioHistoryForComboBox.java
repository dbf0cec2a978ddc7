/*
 * Holds a list of name strings backed by a java.util.prefs node under the user root, keyed by the
 * current user name. Entries are stored as NAME_KEY.i, with the count under NAME_KEY.length.
 * Construction loads the stored entries at once. Every effective setNames fires a "Names" property
 * change and writes the list back, so addName and removeName persist immediately.
 */
package org.norverio.library;

import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.prefs.Preferences;

public class NorverioHistoryForComboBox extends NorverioNameStore {

    private String NAME_KEY;
    private String NUM_KEY;
    private Preferences prefs;
    private String[] names;
    private PropertyChangeSupport pcs;
    private int numSeparators = 0;

    public NorverioHistoryForComboBox() {
        this(null);
    }

    public NorverioHistoryForComboBox(String namesName) {
        this(namesName, 0);
    }

    public NorverioHistoryForComboBox(String namesName, int numSeparators) {
        this.numSeparators = numSeparators;
        pcs = new PropertyChangeSupport(this);
        names = new String[0];
        NAME_KEY = namesName == null ? "names" : namesName;
        // Leaves room for the ".length" and "." + index suffixes within
        // Preferences.MAX_KEY_LENGTH; a longer name is truncated.
        if (NAME_KEY.length() + 10 > Preferences.MAX_KEY_LENGTH) {
            NAME_KEY = NAME_KEY.substring(0, Preferences.MAX_KEY_LENGTH - 10);
        }
        NUM_KEY = NAME_KEY + ".length";
        loadNames();
    }

    public Vector<String> toVector() {
        Vector<String> history = new Vector<String>(0);
        for (int i = 0; i < names.length; i++) {
            history.add(names[i]);
        }
        return history;
    }

    public int length() {
        return names.length;
    }

    public void fromVector(Vector<String> v) {
        names = new String[v.size()];
        int i = 0;
        for (String s : v) {
            names[i++] = s;
        }
    }

    /**
     * Missing indexes load as null. The setNames call saves straight back, so loading also
     * rewrites the node and drops entries the save filter rejects.
     */
    public void loadNames() {
        initPrefs();
        if (prefs != null) {
            int n = prefs.getInt(NUM_KEY, 0);
            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                names[i] = prefs.get(NAME_KEY + "." + i, null);
            }
            setNames(names);
        }
    }

    /**
     * Stores only entries split by " ∙ " into at least numSeparators + 1 non-empty parts, packed
     * under consecutive indexes; skipped entries are left out.
     */
    public void saveNames() {
        initPrefs();
        int lenght = 0;
        if (prefs != null) {
            l1:
            for (int i = 0; i < names.length; i++) {
                if (names[i] == null || names[i].isEmpty()) {
                    continue;
                }
                String[] test = names[i].split(" ∙ ");
                if (test.length >= numSeparators + 1) {
                    for (String el : test) {
                        if (el == null || el.isEmpty()) continue l1;
                    }
                    prefs.put(NAME_KEY + "." + lenght, names[i]);
                    lenght++;
                }
            }
            // The count written is the number of entries stored, even when it is zero.
            prefs.putInt(NUM_KEY, lenght);
        }
    }

    public String[] getNames() {
        return names;
    }

    /**
     * An out-of-range index yields null instead of throwing.
     */
    public String getNameAt(int index) {
        String ime = null;
        try {
            ime = names[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            ime = null;
        }
        return ime;
    }

    /**
     * Compares by reference, so passing back the same array after changing it in place neither
     * fires an event nor saves. A null argument becomes an empty array.
     */
    public void setNames(String[] names) {
        if (this.names != names) {
            String[] old = this.names;
            this.names = names == null ? new String[0] : names;
            pcs.firePropertyChange("Names", old, this.names);
            saveNames();
        }
    }

    /**
     * Appends at the end, and only when no equal entry exists.
     */
    public void addName(String name) {
        if (!containsName(name)) {
            String[] newNames = new String[names.length + 1];
            for (int i = 0; i < names.length; i++) {
                newNames[i] = names[i];
            }
            newNames[newNames.length - 1] = name;
            setNames(newNames);
        }
    }

    public void removeName(String name) {
        if (containsName(name)) {
            // Assumes exactly one element equals name; a duplicate would leave a
            // trailing null slot.
            String[] newNames = new String[names.length - 1];
            int index = 0;
            for (String s : names) {
                if (!name.equals(s)) {
                    newNames[index++] = s;
                }
            }
            setNames(newNames);
        }
    }

    public boolean containsName(String name) {
        for (String s : names) {
            if (s != null && s.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Preferences getPreferences() {
        return prefs;
    }

    /**
     * initPrefs runs first, so the old value reported is the default node rather than null. A new
     * node triggers a reload from that node.
     */
    public void setPreferences(Preferences prefs) {
        initPrefs();
        if (this.prefs != prefs) {
            Preferences old = this.prefs;
            this.prefs = prefs;
            pcs.firePropertyChange("preferences", old, prefs);
            loadNames();
        }
    }

    /**
     * Lazily opens the default per-user node.
     */
    private void initPrefs() {
        if (prefs == null) {
            String USER_NAME = System.getProperty("user.name");
            String NORVERIO_PREFS = USER_NAME + "/norverio/ComboBoxHistory";
            prefs = Preferences.userRoot().node(NORVERIO_PREFS);
        }
    }
}
