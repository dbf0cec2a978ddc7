package org.norverio.library.fm.prefs;

import java.util.Iterator;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;

/**
 * The image reading options of the file manager: for every format ImageIO can read, the reader
 * provider to use. Stored in the user preferences under ROOT_NODE/iio as format = provider class
 * name; a format with no stored choice, or whose stored provider is no longer registered, gets
 * the first provider ImageIO lists for it.
 */
public class IIOPreferences extends AbstractPreferencesOption {

    public static final String NODE = ROOT_NODE + "/iio";

    private static IIOPreferences instance;

    /**
     * The same map instance lives as long as the singleton; load() refills it in place, so holders
     * of getImageReaderWriterPreferences see a reload.
     */
    private final ImageReaderWriterPreferences readerWriterPreferences = new ImageReaderWriterPreferences();

    private IIOPreferences() {
        load();
    }

    public static synchronized IIOPreferences getInstance() {
        if (instance == null) {
            instance = new IIOPreferences();
        }
        return instance;
    }

    public ImageReaderWriterPreferences getImageReaderWriterPreferences() {
        return readerWriterPreferences;
    }

    @Override
    public void load() {
        Preferences p = Preferences.userRoot().node(NODE);
        Map<String, ImageReaderSpi> map = readerWriterPreferences.getPreferredImageReaderSpi();
        // Cleared so that a repeated load drops formats that ImageIO can no longer read.
        map.clear();
        for (String name : ImageIO.getReaderFormatNames()) {
            // ImageIO may list a format under several spellings, such as upper and lower case;
            // keying on lower case keeps one entry per format.
            String format = name.toLowerCase();
            if (map.containsKey(format)) {
                continue;
            }
            String stored = p.get(format, null);
            ImageReaderSpi first = null;
            ImageReaderSpi chosen = null;
            Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(format);
            while (it.hasNext()) {
                // Readers without a provider cannot be stored by class name, so they are skipped.
                ImageReaderSpi spi = it.next().getOriginatingProvider();
                if (spi == null) {
                    continue;
                }
                if (first == null) {
                    first = spi;
                }
                // If several providers share the stored class name, the last one listed wins.
                if (spi.getClass().getName().equals(stored)) {
                    chosen = spi;
                }
            }
            // A format whose readers all lack a provider gets no entry.
            if (first != null) {
                map.put(format, chosen != null ? chosen : first);
            }
        }
    }

    @Override
    public void save() {
        Preferences p = Preferences.userRoot().node(NODE);
        for (Map.Entry<String, ImageReaderSpi> e : readerWriterPreferences.getPreferredImageReaderSpi().entrySet()) {
            // Every value must be non-null. Keys already stored for formats missing from the map
            // are left in the node as they were.
            p.put(e.getKey(), e.getValue().getClass().getName());
        }
        try {
            p.flush();
        } catch (BackingStoreException ex) {
            // The values stay in the preferences node and are written on the next flush.
        }
    }
}
