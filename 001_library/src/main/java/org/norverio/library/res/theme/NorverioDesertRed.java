/*
 * Variant of the DesertRed Plastic theme with its own name, reddish primary 2 and 3, a matching
 * pale secondary 2, and darker focus and title-text colours.
 */
package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.DesertRed;

import javax.swing.plaf.ColorUIResource;

/**
 * Desert Red Theme
 */

public class NorverioDesertRed extends DesertRed {

    public String getName() {return "Norverio Desert Red";}

    /**
     * Each getter builds a new ColorUIResource on every call; primary 3 and secondary 2 use the
     * same pale red value.
     */
    protected ColorUIResource getPrimary2() {return new ColorUIResource(190, 112, 112);}

    protected ColorUIResource getPrimary3() {return new ColorUIResource(222, 200, 200);}

    protected ColorUIResource getSecondary2() {return new ColorUIResource(222, 200, 200);}

    public ColorUIResource getFocusColor() {return new ColorUIResource(128, 70, 70);}

    public ColorUIResource getTitleTextColor() {return new ColorUIResource(82, 82, 82);}

}
