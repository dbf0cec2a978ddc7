package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.ExperienceBlue;

/**
 * The JGoodies Plastic theme ExperienceBlue under the name NorverioPanelLAF lists it.
 */
public class NorverioExperienceBlue extends ExperienceBlue {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Experience Blue";
    }
}
