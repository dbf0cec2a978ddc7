/*
 * Stand-in for com.sun.deploy.cache.CacheEntry of the Java Web Start runtime (deploy.jar, removed
 * from Java 11 on), written from its callers in this tree; not the original library. One entry of
 * the folder served by Cache.
 */
package com.sun.deploy.cache;

import java.io.File;

public class CacheEntry {

    private final String url;
    private final String version;
    private final File dataFile;

    CacheEntry(String url, String version, File dataFile) {
        this.url = url;
        this.version = version;
        this.dataFile = dataFile;
    }

    public String getURL() {
        return url;
    }

    /** null when the entry has no version. */
    public String getVersion() {
        return version;
    }

    public File getDataFile() {
        return dataFile;
    }
}
