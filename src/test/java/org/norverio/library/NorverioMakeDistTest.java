/*
 * Builds a fake deploy cache of contents with .idx files and points NorverioMakeDist at it through
 * the norverio.deploy.cache property and a DEST_DIR under the temp folder. It then runs main and
 * reads the copied jars and the MD5 properties file. The property is restored to its earlier
 * value, or cleared, whether main succeeds or throws.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The distribution folder: the newest cached version of each jar, and the MD5 list of what was copied. */
class NorverioMakeDistTest {

    /**
     * Writes one cache entry: the content file, plus an .idx holding the url it came from and its
     * version, one key=value per line.
     */
    private static void uKes(Path kes, String ime, String url, String verzija, String sadrzaj) throws Exception {
        Files.write(kes.resolve(ime), sadrzaj.getBytes(StandardCharsets.UTF_8));
        Files.write(kes.resolve(ime + ".idx"), ("url=" + url + "\nversion=" + verzija + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void najnovijeVerzijeIMd5Spisak(@TempDir Path dir) throws Exception {
        Path kes = Files.createDirectories(dir.resolve("cache"));
        // Two entries share the library's url, and only the one with version 1.3 should reach the
        // distribution folder.
        uKes(kes, "a1", "http://localhost/norverio/lib/norverio-lib.jar", "1.2", "stara");
        uKes(kes, "a2", "http://localhost/norverio/lib/norverio-lib.jar", "1.3", "sveza"); // its MD5 starts with 0
        uKes(kes, "a3", "http://localhost/norverio/Norverio.jar", "2.0", "program");
        String bio = System.getProperty("norverio.deploy.cache");
        System.setProperty("norverio.deploy.cache", kes.toString());
        NorverioMakeDist.DEST_DIR = dir.resolve("dist") + "/";
        try {
            NorverioMakeDist.main(new String[0]);
        } finally {
            if (bio == null) {
                System.clearProperty("norverio.deploy.cache");
            } else {
                System.setProperty("norverio.deploy.cache", bio);
            }
        }

        // The url's path below norverio decides where a jar lands: lib/norverio-lib.jar in a
        // subfolder and Norverio.jar at the top.
        assertEquals("sveza", Files.readString(dir.resolve("dist/lib/norverio-lib.jar")));
        assertEquals("program", Files.readString(dir.resolve("dist/Norverio.jar")));
        Properties md5 = new Properties();
        try (InputStream in = new FileInputStream(dir.resolve("dist/norverio-md5.txt").toFile())) {
            md5.load(in);
        }
        // There are two entries, one per distinct url, so the older 1.2 copy is not listed.
        assertEquals(2, md5.size());
        // The value is compared with AL.convertToMD5 of the same bytes, so the list's hash text,
        // leading zero included, must match that helper.
        assertEquals(AL.convertToMD5("sveza".getBytes(StandardCharsets.UTF_8)), md5.getProperty("lib/norverio-lib.jar"));
    }
}
