/*
 * Loads character set maps from the classpath resource directory vk/charsets/maps once and serves
 * them by name. The constructor calls loadCharSets, which finds every copy of that directory on
 * the class loader's path and feeds each map file to loadSingleCharSet. That parser fills the
 * shared charsets table, keyed by each set's name and by each of its aliases, so one Charset
 * object may sit under several keys. Lookups afterwards only read the table.
 */
package org.norverio.library.dotmatrixvk.charsets;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CharSetManager {
    /**
     * Created lazily by getInstance; if the constructor throws, the trace is printed, null is
     * returned, and the next call tries again.
     */
    private static CharSetManager instance = null;
    /**
     * Maps both names and aliases to Charset objects; a later set with the same key replaces the
     * earlier one.
     */
    private Hashtable charsets = new Hashtable();

    public static CharSetManager getInstance() {
        try {
            if (instance == null) {
                instance = new CharSetManager();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return instance;
    }

    protected CharSetManager() throws Exception {
        loadCharSets();
    }

    /**
     * Keys come from the Hashtable, so the list includes aliases and its order is not defined.
     */
    public String[] getCharSetsList() {
        String[] list = new String[charsets.size()];
        int index = 0;
        for (Enumeration keys = charsets.keys(); keys.hasMoreElements();) {
            list[index++] = (String) keys.nextElement();
        }
        return list;

    }

    public Charset getCharSet(final String name) {
        if (charsets.containsKey(name)) {
            return (Charset) charsets.get(name);
        }
        return null;
    }

    /**
     * Returns the text before the first space, or the whole line when it has none; "80 c7" gives
     * "80".
     */
    protected String getFirstWord(String line) {
        int index = 0;
        index = line.indexOf(" ");
        if (index > 0) {
            return line.substring(0, index);
        } else {
            return line;
        }

    }

    /**
     * Returns what follows the first space, trimmed, or an empty string when there is no space;
     * "80 c7" becomes "c7".
     */
    protected String removeFirstWord(String line) {
        int index = 0;
        index = line.indexOf(" ");
        if (index > 0) {
            return line.substring(index).trim();
        } else {
            return "";
        }
    }

    private void loadCharSets() throws Exception {

        ClassLoader loader = getClass().getClassLoader();
        Enumeration urls = loader.getResources("vk/charsets/maps");
        while (urls.hasMoreElements()) {
            URL url = (URL) urls.nextElement();
            // A directory on disk is read only through its charsets.txt file, while a jar is
            // scanned for every entry below the maps prefix, each loaded as its own map file.
            if (url.getProtocol().equals("file")) {
                String urlString = url.toString() + "/charsets.txt";
                loadSingleCharSet(new URL(urlString));
            } else {
                // Handle jar entries
                JarURLConnection jarConnection = (JarURLConnection) url.openConnection();
                JarFile jar = jarConnection.getJarFile();
                Enumeration entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry jarEntry = (JarEntry) entries.nextElement();
                    String entryName = jarEntry.getName();
                    String mapsPrefix = "vk/charsets/maps/";
                    // The length check skips the entry for the maps directory itself.
                    if (entryName.startsWith(mapsPrefix) && entryName.length() > mapsPrefix.length()) {
                        String urlStr = url.toString() + "/" + entryName.substring(mapsPrefix.length());
                        loadSingleCharSet(new URL(urlStr));
                    }
                }
            }
        }
    }

    private void loadSingleCharSet(URL fileURL) throws Exception {

        BufferedReader reader = null;

        reader = new BufferedReader(new InputStreamReader(fileURL.openStream()));

        int i = 0;
        int p = 0;
        String line = "";
        String val = "";

        Charset charset = null;

        boolean done = false;

        boolean gettingChartMap = false;

        // Lines are handled in order: name starts a new Charset, pseudo adds an alias to the
        // current one, and lines between table and etable are hex pairs. A pseudo line or table
        // row needs an earlier name line in the same file to set charset.
        while ((line = reader.readLine()) != null) {

            done = false;
            line = line.trim();

            if (line.startsWith("name: ")) {
                charset = new Charset();
                line = removeFirstWord(line);
                val = getFirstWord(line);
                this.charsets.put(val, charset);
                charset.setName(val);
                done = true;
            }

            if (line.startsWith("pseudo: ")) {
                line = removeFirstWord(line);
                val = getFirstWord(line);
                this.charsets.put(val, charset);
                charset.addAlias(val);
                done = true;
            }

            if (line.startsWith("table")) {
                gettingChartMap = true;
                done = true;
            }

            if (line.startsWith("etable")) {
                gettingChartMap = false;
                done = true;
            }

            // Row "80 c7" parses as code 0x80 = 128 mapped to Unicode 0xC7 = 199; a row without
            // two hex words throws NumberFormatException, which ends loading.
            if (!done && line.length() > 0 && gettingChartMap) {
                int code = 0;
                int unicode = 0;

                val = getFirstWord(line);
                code = Integer.parseInt(val, 16);
                line = removeFirstWord(line);
                val = getFirstWord(line);
                unicode = Integer.parseInt(val, 16);

                charset.addChar(code, unicode);
            }
        } // while
        reader.close();
    }
}
