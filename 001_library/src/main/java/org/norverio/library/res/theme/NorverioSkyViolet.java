package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.AbstractSkyTheme;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * Sky violet theme.
 */

public class NorverioSkyViolet extends AbstractSkyTheme {

    public String getName() {
        return "Norverio Sky Violet";
    }

    static final ColorUIResource VIOLET_LOW_LIGHTEST = new ColorUIResource(226, 220, 255); // Light Violet
    static final ColorUIResource VIOLET_LOW_MEDIUM = new ColorUIResource(186, 176, 255); // Medium Violet
    static final ColorUIResource VIOLET_LOW_DARK = new ColorUIResource(101, 70, 166); // Dark Violet

    protected ColorUIResource getPrimary1() {
        return VIOLET_LOW_DARK;  // Main Background / Button Foreground - Border Focus
    }

    protected ColorUIResource getPrimary2() {
        return VIOLET_LOW_MEDIUM;  // Button Background - FG Selection Menu - Scroll Bars
    }

    protected ColorUIResource getPrimary3() {
        return VIOLET_LOW_LIGHTEST;  // Panel Background / FG Icon - List Selection Background
    }

    protected ColorUIResource getSecondary2() {
        return VIOLET_LOW_LIGHTEST;  // Tab Background
    }

    public ColorUIResource getHighlightedTextColor() {
        return getControlTextColor();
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
