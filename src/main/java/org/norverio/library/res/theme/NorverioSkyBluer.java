package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.SkyBluer;

/**
 * The JGoodies Plastic theme SkyBluer under the name NorverioPanelLAF lists it.
 */
public class NorverioSkyBluer extends SkyBluer {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Sky Bluer";
    }
}
