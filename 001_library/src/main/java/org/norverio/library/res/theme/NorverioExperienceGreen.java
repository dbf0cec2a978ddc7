/*
 * Variant of the ExperienceGreen Plastic theme with its own name, green primary colours, a pale
 * green secondary 2 and a fixed focus colour.
 */
package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.ExperienceGreen;

import javax.swing.plaf.ColorUIResource;

/**
 * Customised Green Experience theme.
 */
public class NorverioExperienceGreen extends ExperienceGreen {

    public String getName() {
        return "Norverio Experience Green";
    }

    /**
     * A single shared instance returned by getFocusColor, unlike the other getters, which build a
     * new colour on each call.
     */
    private final static ColorUIResource FOCUS = new ColorUIResource(245, 165, 16);

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(75, 148, 75);    // Green Buttons
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(112, 190, 112); // Green Selection
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(200, 222, 200); // Light Green
    }

    /**
     * Same pale green as primary 3.
     */
    protected ColorUIResource getSecondary2() {
        return new ColorUIResource(200, 222, 200); // pale green
    }

    /**
    * Changes the focus colour to yellow
    **/
    public ColorUIResource getFocusColor()
    {
        return FOCUS;
    }

}
