package org.norverio.library;

import com.sun.deploy.cache.Cache;
import com.sun.deploy.cache.CacheEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Builds a distribution folder from the newest cached copy of each jar, writes their MD5 sums and
 * lists files that differ from the NORVERIO_DIR tree.
 */
public class NorverioMakeDist {

    public static String DEST_DIR = "/norverio-repository/dist/";
    public static String NORVERIO_DIR = "/norverio-src/norverio/Norverio/dist/";

    public static void main(String args[]) throws IOException, NoSuchAlgorithmException {

        AL.logInfo("\n\nMake dist:");

        // Izlistaj najnoviju verziju lib fileova
        Map<String, String> jarfile = new TreeMap<String, String>();
        Map<String, String> jarver = new TreeMap<String, String>();

        File f;

        // Only cache entries with a non-null CacheEntry and a non-null version take part;
        // unversioned entries are skipped entirely.
        File[] files = Cache.getCacheEntries(false);
        for (File f1 : files)   {
            CacheEntry ce = Cache.getCacheEntryFromFile(f1);
            if (ce == null)
                continue;
            String urlFromIndexFile = ce.getURL();
            String[] urlseg = urlFromIndexFile.split("/");
            int lenu = urlseg.length;
            // The key is the last URL segment, prefixed with "lib/" when the parent segment is
            // "lib", so ".../app/lib/x.jar" becomes "lib/x.jar" and lands in DEST_DIR/lib.
            String jar = urlseg[lenu - 1];
            String lib = urlseg[lenu - 2];
            if (lib.equals("lib"))
                    jar = "lib/" + jar;
            String ver = ce.getVersion();

            if (ver != null) {
                String ver1 = jarver.get(jar);
                if (ver1 != null && ver != null) {
                    // Versions are compared segment by segment, numerically where both segments are
                    // digits; the later-seen entry wins only when strictly greater.
                    if (compareVersions(ver, ver1) > 0) {
                        jarfile.put(jar, ce.getDataFile().toString());
                        jarver.put(jar, ver);
                    }
                } else if (ver1 == null) {
                    jarfile.put(jar, ce.getDataFile().toString());
                    jarver.put(jar, ver);
                }
            }

        }

        // The lib subfolder must exist before copying "lib/..." keys into it.
        f = new File(DEST_DIR + "lib");
        f.mkdirs();

        for (String key : jarfile.keySet()) {
            f = new File(jarfile.get(key));
            NorverioTempDir.copyFile(f, new File(DEST_DIR + key));
        }

        // Create MD5 Hash for all jars in lib folder

        // output file
        f = new File(DEST_DIR + "/norverio-md5.txt");

        // create md5 hash map
        Properties props = new Properties();
        for (String key : jarfile.keySet()) {
            // Hashes are taken from the copied files in DEST_DIR, so the text file matches what is
            // distributed.
            String md5 = AL.MD5File(DEST_DIR + key);
            props.put(key, md5);
        }

        FileOutputStream fos = new FileOutputStream(f);
        props.store(fos, "md5 jar-ova Norverio dist-a");
        fos.close();

        // Check that everything is in place
        f = new File(NORVERIO_DIR);

        Map<String, Boolean> tmpfiles = new TreeMap<String, Boolean>();
        Map<String, Boolean> asoftfiles = new TreeMap<String, Boolean>();

        // The comparison runs only when NORVERIO_DIR exists; its lib subfolder and DEST_DIR/lib must
        // then also exist, since a null list would throw here.
        if (f.exists()) {
            String[] filelist = f.list();

            for (String file : filelist) {
                asoftfiles.put(file, false);
            }

            f = new File(NORVERIO_DIR + "lib");
            filelist = f.list();
            for (String file : filelist) {
                asoftfiles.put("lib/" + file, false);
            }

            f = new File(DEST_DIR);
            filelist = f.list();

            for (String file : filelist) {
                tmpfiles.put(file, false);
            }

            f = new File(DEST_DIR + "lib");
            filelist = f.list();
            for (String file : filelist) {
                tmpfiles.put("lib/" + file, false);
            }

            // A file is marked true when it exists in both trees; only the top level and lib are
            // compared, not deeper folders.
            for (String file : asoftfiles.keySet()) {
                if (tmpfiles.get(file) != null)
                    asoftfiles.put(file, true);
            }

            for (String file : tmpfiles.keySet()) {
                if (asoftfiles.get(file) != null)
                    tmpfiles.put(file, true);
            }

            // Files present only in DEST_DIR are logged as unexpected, those only in NORVERIO_DIR as
            // missing.
            for (String file : tmpfiles.keySet()) {
                if (tmpfiles.get(file) == false)
                    AL.logInfo("Otkud ovde ovaj file: " + file + "\n");
            }

            for (String file : asoftfiles.keySet()) {
                if (asoftfiles.get(file) == false)
                    AL.logInfo("Nedostaje: " + file + "\n");
            }

        }

    }

    private static int compareVersions(String a, String b) {
        String[] pa = a.split("[.\\-_]");
        String[] pb = b.split("[.\\-_]");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i] : "";
            String sb = i < pb.length ? pb[i] : "";
            int c;
            if (sa.matches("\\d+") && sb.matches("\\d+"))
                c = new BigInteger(sa).compareTo(new BigInteger(sb));
            else
                c = sa.compareTo(sb);
            if (c != 0)
                return c;
        }
        return 0;
    }

    private NorverioMakeDist() {
    }
    
}
