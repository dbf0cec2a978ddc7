package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.SkyRed;

/**
 * The JGoodies Plastic theme SkyRed under the name NorverioPanelLAF lists it.
 */
public class NorverioSkyRed extends SkyRed {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Sky Red";
    }
}
