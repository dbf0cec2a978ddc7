package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.DesertBlue;

/**
 * The JGoodies Plastic theme DesertBlue under the name NorverioPanelLAF lists it.
 */
public class NorverioDesertBlue extends DesertBlue {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Desert Blue";
    }
}
