package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.BrownSugar;

/**
 * The JGoodies Plastic theme BrownSugar under the name NorverioPanelLAF lists it.
 */
public class NorverioBrownSugar extends BrownSugar {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Brown Sugar";
    }
}
