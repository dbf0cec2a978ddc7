/*
 * Variant of the DesertYellow Plastic theme with its own name, a yellow palette, grey title text
 * and a darker menu selection. It also adds two scroll bar entries to the UIDefaults table after
 * the parent's entries.
 */
package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.DesertYellow;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * A yellow desert theme.
 */
public class NorverioDesertYellow extends DesertYellow {

    public String getName() {
        return "Norverio Desert Yellow";
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(244, 214, 96);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(249, 225, 131);
    }

    /**
     * Same value as primary 3, so the secondary surfaces match the pale yellow.
     */
    protected ColorUIResource getSecondary2() {
        return new ColorUIResource(249, 225, 131);
    }

    public ColorUIResource getTitleTextColor() {
        return new ColorUIResource(82, 82, 82);
    }

    /**
     * Changes the menu item selected colour
     **/
    public ColorUIResource getMenuItemSelectedBackground() {
        return new ColorUIResource(182, 149, 18);
    }

    /**
     * Enables 3D scroll bars and sets the maximum scroll bar bumps width
     **/
    @Override
    public void addCustomEntriesToTable(UIDefaults table) {
        // The parent's entries go in first, so the two keys below replace any values it set for
        // them.
        super.addCustomEntriesToTable(table);
        // Keys and values alternate in this array, the form putDefaults reads as pairs.
        Object[] uiDefaults = {
                "ScrollBar.is3DEnabled", Boolean.TRUE,
                "ScrollBar.maxBumpsWidth", new Integer(30)
        };
        table.putDefaults(uiDefaults);
    }
}
