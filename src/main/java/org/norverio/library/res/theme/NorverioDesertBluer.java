package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.DesertBluer;

/**
 * The JGoodies Plastic theme DesertBluer under the name NorverioPanelLAF lists it.
 */
public class NorverioDesertBluer extends DesertBluer {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Desert Bluer";
    }
}
