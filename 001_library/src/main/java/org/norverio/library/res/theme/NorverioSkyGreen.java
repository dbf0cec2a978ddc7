/*
 * Variant of the SkyGreen Plastic theme with its own name, where primary 3 and secondary 2 both
 * use one pale green.
 */
package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.SkyGreen;

import javax.swing.plaf.ColorUIResource;

/**
 * A green sky theme.
 */
public class NorverioSkyGreen extends SkyGreen {

    public String getName() {
        return "Norverio Sky Green";
    }

    /**
     * One shared instance backs both getPrimary3 and getSecondary2, so the two always match.
     */
    static final ColorUIResource GREEN_LOW_LIGHTEST = new ColorUIResource(200, 222, 200); // Green

    protected ColorUIResource getPrimary3() {
        return  GREEN_LOW_LIGHTEST;
    }

    protected ColorUIResource getSecondary2() {
        return  GREEN_LOW_LIGHTEST;
    }

}
