/*
 * Builds a Metal theme from a properties file that the constructor reads once from the URL. The
 * constructor parses each of the eight colour keys into the slot of the same index in colors. Each
 * colour getter returns its parsed colour, or the DefaultMetalTheme colour when the key was
 * absent. The theme name comes from the "name" property, or else from the file name in the URL
 * path.
 */
package org.norverio.library;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal colour theme read from a ".theme" properties file: "name" and the colours primary1..3,
 * secondary1..3, black and white, each as "r,g,b" (0-255). A colour left out keeps the default Metal
 * colour.
 */
public class NorverioTheme extends DefaultMetalTheme {

    private final String name;
    /**
     * Slot i holds the colour for KEYS[i]; null means the key was not in the file.
     */
    private final ColorUIResource[] colors = new ColorUIResource[KEYS.length];
    private static final String[] KEYS = {"primary1", "primary2", "primary3", "secondary1", "secondary2", "secondary3", "black", "white"};

    public NorverioTheme(URL url) throws IOException {
        Properties p = new Properties();
        InputStream in = url.openStream();
        try {
            p.load(in);
        } finally {
            in.close();
        }
        String path = url.getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        // The default name drops the six-character ".theme" suffix, so ".../ocean.theme" becomes
        // "ocean"; any other file name is used whole.
        name = p.getProperty("name", file.endsWith(".theme") ? file.substring(0, file.length() - 6) : file);
        for (int i = 0; i < KEYS.length; i++) {
            String v = p.getProperty(KEYS[i]);
            if (v != null) colors[i] = parse(KEYS[i], v);
        }
    }

    private static ColorUIResource parse(String key, String v) throws IOException {
        // The split drops spaces around commas, so " 10 , 20,30 " gives ["10", "20", "30"].
        String[] rgb = v.trim().split("\\s*,\\s*");
        try {
            if (rgb.length != 3) throw new NumberFormatException();
            return new ColorUIResource(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        } catch (IllegalArgumentException ex) {
            throw new IOException("theme colour " + key + "=" + v + " is not r,g,b");
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected ColorUIResource getPrimary1() {
        return colors[0] != null ? colors[0] : super.getPrimary1();
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return colors[1] != null ? colors[1] : super.getPrimary2();
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return colors[2] != null ? colors[2] : super.getPrimary3();
    }

    @Override
    protected ColorUIResource getSecondary1() {
        return colors[3] != null ? colors[3] : super.getSecondary1();
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return colors[4] != null ? colors[4] : super.getSecondary2();
    }

    @Override
    protected ColorUIResource getSecondary3() {
        return colors[5] != null ? colors[5] : super.getSecondary3();
    }

    @Override
    protected ColorUIResource getBlack() {
        return colors[6] != null ? colors[6] : super.getBlack();
    }

    @Override
    protected ColorUIResource getWhite() {
        return colors[7] != null ? colors[7] : super.getWhite();
    }
}
