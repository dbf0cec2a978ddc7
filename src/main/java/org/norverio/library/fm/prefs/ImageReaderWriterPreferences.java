package org.norverio.library.fm.prefs;

import java.util.Map;
import java.util.TreeMap;

import javax.imageio.spi.ImageReaderSpi;

/**
 * Which ImageIO reader provider is preferred for each image format name (lower case).
 */
public class ImageReaderWriterPreferences {

    /**
     * TreeMap keeps formats in name order, so iteration is alphabetical. A null format name is
     * rejected with NullPointerException.
     */
    private final Map<String, ImageReaderSpi> preferredImageReaderSpi = new TreeMap<String, ImageReaderSpi>();

    /** The live map: changes made to it are what IIOPreferences.save() stores. */
    public Map<String, ImageReaderSpi> getPreferredImageReaderSpi() {
        return preferredImageReaderSpi;
    }
}
