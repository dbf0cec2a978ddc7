/*
 * Stand-in for com.sun.deploy.cache.Cache of the Java Web Start runtime (deploy.jar, removed from
 * Java 11 on), written from its callers in this tree; not the original library.
 *
 * The old runtime kept each downloaded resource as a data file plus a binary ".idx" index file
 * (URL, version, ...). This stand-in serves a plain folder laid out the same way but with readable
 * index files: every "NAME.idx" is a java.util.Properties file with the keys
 *   url      the URL the resource was downloaded from (required)
 *   version  the resource version (optional; NorverioMakeDist skips entries without one)
 *   file     the data file, relative to the .idx file's folder (optional; default NAME)
 * The folder is given by the system property norverio.deploy.cache, default ~/norverio/cache;
 * it is searched with its subfolders.
 */
package com.sun.deploy.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class Cache {

    public static final String CACHE_DIR_PROPERTY = "norverio.deploy.cache";
    static final String INDEX_SUFFIX = ".idx";

    private Cache() {
    }

    static File getCacheDir() {
        String dir = System.getProperty(CACHE_DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            dir = System.getProperty("user.home") + File.separator + "norverio" + File.separator + "cache";
        }
        return new File(dir);
    }

    /**
     * The index files of the cache, sorted by path. sys = true asks for the system-wide cache,
     * which this stand-in does not have: it gives an empty array.
     */
    public static File[] getCacheEntries(boolean sys) {
        List<File> out = new ArrayList<File>();
        if (!sys) {
            collect(getCacheDir(), out);
        }
        File[] files = out.toArray(new File[0]);
        Arrays.sort(files);
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().endsWith(INDEX_SUFFIX)) {
                out.add(f);
            }
        }
    }

    /** The entry described by an index file; null when it cannot be read or names no URL. */
    public static CacheEntry getCacheEntryFromFile(File indexFile) {
        if (indexFile == null || !indexFile.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(indexFile)) {
            p.load(in);
        } catch (IOException ex) {
            return null;
        }
        String url = p.getProperty("url");
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String name = indexFile.getName();
        String data = p.getProperty("file", name.substring(0, name.length() - INDEX_SUFFIX.length()));
        File dataFile = new File(data);
        if (!dataFile.isAbsolute()) {
            dataFile = new File(indexFile.getParentFile(), data);
        }
        String version = p.getProperty("version");
        if (version != null && version.trim().isEmpty()) {
            version = null;
        }
        return new CacheEntry(url.trim(), version == null ? null : version.trim(), dataFile);
    }
}
