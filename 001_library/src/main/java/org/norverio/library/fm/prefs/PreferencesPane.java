package org.norverio.library.fm.prefs;

import javax.swing.JPanel;

/**
 * Represents a PreferencesPane.
 */
public abstract class PreferencesPane extends JPanel{
    
    /**
     * get the preferences for the component from the backend
     * and set them to the gui
     */
    public abstract void loadPrefs();
    
    /**
     * read the preferences from the gui components in this
     * panel and set them back to the backend
     */
    public abstract void savePrefs();
    
}
