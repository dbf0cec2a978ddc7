package org.norverio.library.jexplose;

import javax.swing.JDesktopPane;

import org.norverio.library.jexplose.core.ExploseLayout;

/**
 * Builds an ExploseLayout from the internal frames found on a desktop pane.
 */
public interface LayoutStrategy {
    
    /**
     * Make jdesktoppane inner frames to have some layout
     * 
     * @param desktop the desktop to retrieve jinternal frames from
     * @return the created layout
     */
    ExploseLayout layout(JDesktopPane desktop);
}
