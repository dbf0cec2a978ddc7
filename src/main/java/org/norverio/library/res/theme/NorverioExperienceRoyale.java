package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.ExperienceRoyale;

/**
 * The JGoodies Plastic theme ExperienceRoyale under the name NorverioPanelLAF lists it.
 */
public class NorverioExperienceRoyale extends ExperienceRoyale {

    /**
     * Returned instead of the JGoodies name; this is the text listed.
     */
    public String getName() {
        return "Norverio Experience Royale";
    }
}
