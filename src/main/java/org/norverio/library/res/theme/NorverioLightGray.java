package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.LightGray;

/**
 * The JGoodies Plastic theme LightGray under the name NorverioPanelLAF lists it.
 */
public class NorverioLightGray extends LightGray {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Light Gray";
    }
}
