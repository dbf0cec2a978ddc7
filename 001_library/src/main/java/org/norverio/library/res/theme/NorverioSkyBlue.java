/*
 * Sky Plastic theme with its own name, changing only the secondary 2 colour to a pale blue.
 */
package org.norverio.library.res.theme;

import com.jgoodies.looks.plastic.theme.AbstractSkyTheme;

import javax.swing.plaf.ColorUIResource;

/**
 * Sky blue theme.
 */
public class NorverioSkyBlue extends AbstractSkyTheme {

    public String getName() {
        return "Norverio Sky Blue";
    }

    protected ColorUIResource getSecondary2() {
        return new ColorUIResource(195, 212, 232);
    }

}
