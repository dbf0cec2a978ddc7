package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.SkyPink;

/**
 * The JGoodies Plastic theme SkyPink under the name NorverioPanelLAF lists it.
 */
public class NorverioSkyPink extends SkyPink {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Sky Pink";
    }
}
