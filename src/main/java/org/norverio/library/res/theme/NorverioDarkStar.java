package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.DarkStar;

/**
 * The JGoodies Plastic theme DarkStar under the name NorverioPanelLAF lists it.
 */
public class NorverioDarkStar extends DarkStar {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Dark Star";
    }
}
