package org.norverio.library.fm.prefs;

/**
 * Base implementation whose load and save do nothing
 */
public abstract class AbstractPreferencesOption implements PreferencesOption {
    /**
     * Subclasses override only the side they need; both default to no-ops.
     */
    public void load(){}
    public void save(){}
}
