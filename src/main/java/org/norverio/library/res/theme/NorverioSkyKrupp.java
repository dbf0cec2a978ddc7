package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.SkyKrupp;

/**
 * The JGoodies Plastic theme SkyKrupp under the name NorverioPanelLAF lists it.
 */
public class NorverioSkyKrupp extends SkyKrupp {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Sky Krupp";
    }
}
