package org.norverio.library.fm.prefs;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The general options of the file manager, kept in the user preferences under
 * ROOT_NODE/general:
 * progress_repaint (double, 0..100, hint for repainting while an image loads, default 10),
 * use_cache (boolean, keep preview thumbnails as PNG files, default false),
 * cache_directory (String, folder of those thumbnails, default ~/norverio/fm-cache),
 * totd (boolean, show the thought of the day, default false).
 * Values are read once (getInstance) and written by save().
 */
public class GeneralPreferences extends AbstractPreferencesOption {

    public static final String NODE = ROOT_NODE + "/general";

    /**
     * Created on first getInstance and shared by every caller, so a put through one reference is
     * seen by all before save().
     */
    private static GeneralPreferences instance;

    private double progressRepaint;
    private boolean useCache;
    private String cacheDirectory;
    private boolean totd;

    private GeneralPreferences() {
        // Values are read only here, or when load() is called again; later changes in the backing
        // store are not picked up.
        load();
    }

    public static synchronized GeneralPreferences getInstance() {
        if (instance == null) {
            instance = new GeneralPreferences();
        }
        return instance;
    }

    /**
     * Built from user.home on each call. For example, a home of /home/u on Unix gives
     * /home/u/norverio/fm-cache.
     */
    static String defaultCacheDirectory() {
        return System.getProperty("user.home") + File.separator + "norverio" + File.separator + "fm-cache";
    }

    @Override
    public void load() {
        Preferences p = Preferences.userRoot().node(NODE);
        // A missing key gives the default, and so does a stored value that cannot be read as the
        // requested type.
        progressRepaint = p.getDouble("progress_repaint", 10);
        useCache = p.getBoolean("use_cache", false);
        cacheDirectory = p.get("cache_directory", defaultCacheDirectory());
        totd = p.getBoolean("totd", false);
    }

    @Override
    public void save() {
        Preferences p = Preferences.userRoot().node(NODE);
        p.putDouble("progress_repaint", progressRepaint);
        p.putBoolean("use_cache", useCache);
        // cacheDirectory must not be null here: Preferences.put throws NullPointerException for a
        // null value.
        p.put("cache_directory", cacheDirectory);
        p.putBoolean("totd", totd);
        try {
            p.flush();
        } catch (BackingStoreException ex) {
            // The values stay in the preferences node and are written on the next flush.
        }
    }

    /**
     * The typed accessors know only the four keys of this node. Any other key, or a known key
     * asked for with the wrong type, throws IllegalArgumentException. Puts stay in memory until
     * save().
     */
    public double getDouble(String key) {
        if ("progress_repaint".equals(key)) {
            return progressRepaint;
        }
        throw new IllegalArgumentException(key);
    }

    public void putDouble(String key, double value) {
        if ("progress_repaint".equals(key)) {
            progressRepaint = value;
        } else {
            throw new IllegalArgumentException(key);
        }
    }

    public boolean getBoolean(String key) {
        if ("use_cache".equals(key)) {
            return useCache;
        }
        if ("totd".equals(key)) {
            return totd;
        }
        throw new IllegalArgumentException(key);
    }

    public void putBoolean(String key, boolean value) {
        if ("use_cache".equals(key)) {
            useCache = value;
        } else if ("totd".equals(key)) {
            totd = value;
        } else {
            throw new IllegalArgumentException(key);
        }
    }

    public String getString(String key) {
        if ("cache_directory".equals(key)) {
            return cacheDirectory;
        }
        throw new IllegalArgumentException(key);
    }

    public void putString(String key, String value) {
        if ("cache_directory".equals(key)) {
            cacheDirectory = value;
        } else {
            throw new IllegalArgumentException(key);
        }
    }
}
