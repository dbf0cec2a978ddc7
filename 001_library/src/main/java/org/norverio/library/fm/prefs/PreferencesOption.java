package org.norverio.library.fm.prefs;

/**
 * Represents a preferences option
 */
public interface PreferencesOption {
    /**
     * Preferences node path shared by all options.
     */
    public static final String ROOT_NODE = "/root/norverio/fm/prefs";
    
    /**
     * load preferences for this option from the datastore
     */
    void load();

    /**
     * save preferences for this option to the datastore
     */
    void save();
}
