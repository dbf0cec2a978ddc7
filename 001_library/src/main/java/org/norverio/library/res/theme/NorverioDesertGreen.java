/*
 * Plastic theme that keeps the DesertGreen palette but gives it its own name and a mid green as
 * secondary 2.
 */
package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.DesertGreen;

import javax.swing.plaf.ColorUIResource;

/**
 * A green desert theme.
 */
public class NorverioDesertGreen extends DesertGreen {

    public String getName() {
        return "Norverio Desert Green";
    }

    /**
     * Built once and shared, so every getSecondary2 call returns this same instance.
     */
    static final ColorUIResource GREEN_LOW_MEDIUM = new ColorUIResource(112, 190, 112);

    protected ColorUIResource getSecondary2() {
        return GREEN_LOW_MEDIUM;
    }

}
