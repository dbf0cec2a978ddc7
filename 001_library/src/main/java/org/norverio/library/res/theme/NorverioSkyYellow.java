package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.SkyYellow;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * A yellow sky theme.
 */
public class NorverioSkyYellow extends SkyYellow {

    public String getName() {
        return "Norverio Sky Yellow";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(  90,  90,  90); // Black Buttons
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(244, 214, 96);  // Yellow Selection/Button
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(249, 225, 131);  // Light Yellow
    }

    protected ColorUIResource getSecondary2() {
        return new ColorUIResource(249, 225, 131);
    }


    /**
    * Changes the focus colour to yellow
    **/
    public ColorUIResource getFocusColor()
    {
        return new ColorUIResource(245, 165, 16);
    }

    /**
     * Changes the shadow under the buttons to pale yellow
     **/
    public ColorUIResource getPrimaryControlShadow()
    {
        return getPrimary3();
    }

    /**
     * Changes the menu item selected colour
     **/
    public ColorUIResource getMenuItemSelectedBackground()
    {
        return new ColorUIResource(182, 149, 18);
    }

    /**
     * Sets the maximum scroll bar bumps width
     **/
    @Override
    public void addCustomEntriesToTable(UIDefaults table) {
        super.addCustomEntriesToTable(table);

        Object[] uiDefaults = {
            "ScrollBar.maxBumpsWidth", new Integer(30)
        };
        table.putDefaults(uiDefaults);
    }

}
