package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.Silver;

/**
 * The JGoodies Plastic theme Silver under the name NorverioPanelLAF lists it.
 */
public class NorverioSilver extends Silver {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Silver";
    }
}
