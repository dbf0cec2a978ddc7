/*
 * Turns stored preference text into an XMLPreferencesData map. Server and user settings come from
 * one active, valid row of the config or korisnik table: non-blank xml_properties text is parsed
 * by NorverioPersistentPreferences.fromXML, and otherwise the row's option strings of the form
 * key=value are split into a Hashtable. convertPreferences then builds the result in three passes:
 * it collects array sizes, gathers the array elements, and stores each remaining key either as a
 * rectangle field or as a plain string. A second overload applies the same passes to a
 * java.util.prefs.Preferences node whose keys carry no type prefix.
 */
package org.norverio.library.prefs;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.entiteti.ConfigTable;
import org.norverio.library.entiteti.KorisnikTable;

public class Util {

    /**
     * Type prefixes on option keys. The Hashtable path strips one of them with remove, and it only
     * treats keys beginning with "int." as array sizes or rectangle parts.
     */
    public static String KEY_INT = "int.";
    public static String KEY_BOOLEAN = "boolean.";
    public static String KEY_FLOAT = "float.";
    public static String KEY_DOUBLE = "double.";
    public static String KEY_COLOR = "color.";
    public static String KEY_FILE = "File.";
    public static String KEY_DATE = "Date.";
    public static String KEY_STRING = "String.";
    public static String KEY_STRING_L = "string.";
    /**
     * Suffixes that mark an array size entry or one field of a rectangle.
     */
    public static String KEY_SUFFIX_NIZ = "_size";
    public static String KEY_SUFFIX_RECTANGLE_X = "_x";
    public static String KEY_SUFFIX_RECTANGLE_Y = "_y";
    public static String KEY_SUFFIX_RECTANGLE_HEIGHT = "_height";
    public static String KEY_SUFFIX_RECTANGLE_WIDTH = "_width";

    /**
     * Replaces backslashes, double quotes and braces with spaces rather than deleting them, so the
     * length is kept: {"a"} becomes five characters with a in the middle.
     */
    public static String trim(String val) {
        return val.replace('\\', ' ').replace('"', ' ').replace('{', ' ').replace('}', ' ');
    }
    
    public static XMLPreferencesData convertPreferences(Hashtable<String,String> prefs){
        XMLPreferencesData p = new XMLPreferencesData();

        try{
            // Maps an array name to its declared element count, filled in the first pass.
            HashMap<String, Integer> arr = new HashMap<String, Integer>();

            for (String key : prefs.keySet()) {
                handleArrFromHashtable(key, prefs.get(key),arr);
            }

            // With int.recent_size=2, this reads String.recent_0 and String.recent_1 into a
            // two-slot array stored under "recent"; a missing element is left null.
            for (String keyArrey : arr.keySet()) {
                Integer num = arr.get(keyArrey);
                String[] niz = new String[num];
                for (int i = 0; i < num; i++) {
                    niz[i] = prefs.get(KEY_STRING + keyArrey + "_" + i);
                }
                p.data.put(keyArrey, new ValueWrapper(niz));
            }

            // Third pass: a key whose text contains any array name anywhere is skipped, which
            // covers the size entry and the String.name_i elements already consumed.
            KEY:
            for (String key : prefs.keySet()) {
                for (String keyArrey : arr.keySet()) {
                    if(key.contains(keyArrey)) continue KEY;
                }
                if(handleRecFromHashtable(key, prefs.get(key),p)) continue KEY;
                // A plain entry loses its type prefix, so boolean.visible=true is stored as
                // "visible" with the string "true".
                p.data.put(remove(key.trim()), new ValueWrapper(prefs.get(key)));

            }
        }
        catch(Exception ex){
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
        }
        return p;
    }
    
    public static XMLPreferencesData getServerPrefs(NorverioGroupInfo agi,Connection conn) throws Exception{
        return getServerPrefs(agi,conn,NorverioConstants.NORVERIO_ONLY_SCHEMA);
    }
    public static XMLPreferencesData getServerPrefs(NorverioGroupInfo agi,Connection conn,String shema) throws Exception{
        ConfigTable conf = new ConfigTable(conn, shema);
        // Only the first row that is both aktivan and vazeci is used.
        String sqlQuery = "select * from " + shema + ".config WHERE aktivan and vazeci limit 1";
        java.sql.Statement stmt = conn.createStatement();
        java.sql.ResultSet rset;
        try {
        rset = stmt.executeQuery(sqlQuery);
        if(rset.next()) {
            conf.rsToData(rset);
            return getServerPrefs(conf);
        }
        else{
            // No matching row gives empty data rather than an error.
            return new XMLPreferencesData();
        }
        } finally {
            // Runs on every return or throw; under JDBC, closing the statement also closes its
            // result set.
            stmt.close();
        }
    }
    
    public static XMLPreferencesData getServerPrefs(ConfigTable conf) throws Exception{
        Hashtable<String,String> serverPrefsMap = new Hashtable<String,String>(0);
        // Non-blank XML takes precedence, and the option strings are then ignored.
        if(conf.data.xml_properties != null && !conf.data.xml_properties.trim().isEmpty()) return NorverioPersistentPreferences.fromXML(conf.data.xml_properties);
        else{
            String[] options = conf.getHOptions();
            if (options == null || options.length == 0) {
                return new XMLPreferencesData();
            }
            for (String el : options) {
                // Splits at the first '=', so a=b=c yields key a and value b=c; an entry without
                // '=' is dropped, and a later duplicate key overwrites an earlier one.
                int pos = el.indexOf("=");
                if (pos != -1) {
                    serverPrefsMap.put(trim(el.substring(0, pos)), trim(el.substring(pos + 1)));
                }
            }
            return convertPreferences(serverPrefsMap);
        }
        
    }
    
    /**
     * Inline form of the schema overload below, using the default schema; when no row matches, an
     * empty map is converted and empty data results.
     */
    public static XMLPreferencesData getUserPrefs(NorverioGroupInfo agi,Connection conn) throws Exception{
        String sema = NorverioConstants.NORVERIO_ONLY_SCHEMA;
        Hashtable<String,String> userPrefsMap;
        KorisnikTable korisnik = new KorisnikTable(conn, sema);
        java.sql.ResultSet rset;
        // The user id is formatted with %d, so getIdKorisnika must return an integral value.
        String sqlQuery = String.format("SELECT * FROM %s.korisnik WHERE aktivan and vazeci and id=%d limit 1", sema, agi.getServerGroupInfo().getIdKorisnika());
        
        java.sql.Statement stmt = conn.createStatement();
        try {
        rset = stmt.executeQuery(sqlQuery);
        userPrefsMap = new Hashtable<String, String>(0);
        String[] options;
        if (rset.next()) {
            korisnik.rsToData(rset);
            
            if (korisnik.data.xml_properties != null && !korisnik.data.xml_properties.trim().isEmpty()) {
                return NorverioPersistentPreferences.fromXML(korisnik.data.xml_properties);
            } else {
                options = korisnik.getHOptions();
                if (options == null || options.length == 0) {
                    return new XMLPreferencesData();
                }
                for (String el : options) {
                    int pos = el.indexOf("=");
                    if (pos != -1) {
                       try{
                        userPrefsMap.put(trim(el.substring(0, pos)), trim(el.substring(pos + 1)));
                    }
                    catch(StringIndexOutOfBoundsException ex){
                        // Logs the connection, the table and the raw option, then rethrows the
                        // exception to the caller.
                        AL.logInfo("Failed to load property: "+conn.toString()+"  "+sema+".korisnik  Property "+el);
                        throw ex;
                    }
                    }
                }
            }

        }
        return convertPreferences(userPrefsMap);
        } finally {
            stmt.close();
        }
    }
    public static XMLPreferencesData getUserPrefs(NorverioGroupInfo agi,Connection conn,String shema) throws Exception{
        KorisnikTable korisnik = new KorisnikTable(conn, shema);
        java.sql.ResultSet rset;
        String sqlQuery = String.format("SELECT * FROM %s.korisnik WHERE aktivan and vazeci and id=%d limit 1", shema, agi.getServerGroupInfo().getIdKorisnika());
        
        java.sql.Statement stmt = conn.createStatement();
        try {
        rset = stmt.executeQuery(sqlQuery);
        if(rset.next()) {
            korisnik.rsToData(rset);
            return getUserPrefs(korisnik);
        }
        else{
            return new XMLPreferencesData();
        }
        } finally {
            stmt.close();
        }
    }
    
    public static XMLPreferencesData getUserPrefs(KorisnikTable korisnik) throws Exception{
        Hashtable<String,String> userPrefsMap = new Hashtable<String,String>(0);
        String[] options;

        if(korisnik.data.xml_properties != null && !korisnik.data.xml_properties.trim().isEmpty()) return NorverioPersistentPreferences.fromXML(korisnik.data.xml_properties);
        else {
            options = korisnik.getHOptions();
            if (options == null || options.length == 0) {
                return new XMLPreferencesData();
            }
            for (String el : options) {
                int pos = el.indexOf("=");
                if (pos != -1) {
                    userPrefsMap.put(trim(el.substring(0, pos)), trim(el.substring(pos + 1)));
                }
            }
            return convertPreferences(userPrefsMap);
        }
    }
    /**
     * Strips at most one prefix, checked in order and case-sensitively, so int.int.x becomes
     * int.x, and "String." and "string." are handled separately.
     */
    private static String remove(String key){
        if(key.startsWith(KEY_INT)) return key.substring(KEY_INT.length());
        if(key.startsWith(KEY_BOOLEAN)) return key.substring(KEY_BOOLEAN.length());
        if(key.startsWith(KEY_FLOAT)) return key.substring(KEY_FLOAT.length());
        if(key.startsWith(KEY_DOUBLE)) return key.substring(KEY_DOUBLE.length());
        if(key.startsWith(KEY_COLOR)) return key.substring(KEY_COLOR.length());
        if(key.startsWith(KEY_FILE)) return key.substring(KEY_FILE.length());
        if(key.startsWith(KEY_DATE)) return key.substring(KEY_DATE.length());
        if(key.startsWith(KEY_STRING)) return key.substring(KEY_STRING.length());
        if(key.startsWith(KEY_STRING_L)) return key.substring(KEY_STRING_L.length());
        return key;
    }

    public static XMLPreferencesData convertPreferences(Preferences prefs){

        XMLPreferencesData p = new XMLPreferencesData();
        try {
            HashMap<String, Integer> arr = new HashMap<String, Integer>();

            // Here any key ending in _size counts as an array, with no type prefix needed; each
            // key is also printed to standard output.
            for (String key : prefs.keys()) {
                handleArr(key, prefs.get(key, ""), arr);
                System.out.println("KEY=" + key);
            }

            for (String keyArrey : arr.keySet()) {
                Integer num = arr.get(keyArrey);
                String[] niz = new String[num];
                for (int i = 0; i < num; i++) {
                    // Missing elements default to an empty string, unlike the null left by the
                    // Hashtable path.
                    niz[i] = prefs.get(keyArrey + "_" + i, "");
                }

                p.data.put(keyArrey, new ValueWrapper(niz));
            }

            KEY:
            for (String key : prefs.keys()) {
                for (String keyArrey : arr.keySet()) {
                    // Unlike the Hashtable pass, which matches anywhere in the key, this one skips
                    // only keys that begin with an array name.
                    if(key.startsWith(keyArrey)) continue KEY;
                }
                if(handleRec(key, prefs.get(key, ""),p)) continue KEY;
                // Keys are stored unchanged because Preferences keys carry no type prefix here.
                p.data.put(key, new ValueWrapper(prefs.get(key, "")));
            }
        } catch (Exception ex) {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
        }
        return p;
    }

    private static void handleArr(String key, String val, HashMap<String, Integer> arr) {
        if (key.endsWith(KEY_SUFFIX_NIZ)) {
            // Because the key ends with the suffix, lastIndexOf finds that trailing copy:
            // recent_size gives recent.
            int end = key.lastIndexOf(KEY_SUFFIX_NIZ);
            key = key.substring(0, end);
            arr.put(key, Integer.valueOf(val));
        }
    }
    private static void handleArrFromHashtable(String key, String val, HashMap<String, Integer> arr) {
        if (key.startsWith(KEY_INT) && key.endsWith(KEY_SUFFIX_NIZ)) {
            int end = key.lastIndexOf(KEY_SUFFIX_NIZ);
            key = key.substring(KEY_INT.length(),end);
            arr.put(key, Integer.valueOf(val));
        }
    }

    /**
     * The else-if chain applies only the first matching suffix. It returns true when the key was a
     * rectangle part, so the caller does not store it again as a string: int.main_width=800 sets
     * width 800 on the rectangle "main".
     */
    private static boolean handleRecFromHashtable(String key, String val,XMLPreferencesData p) {
        XMLRectangle r=null;
        if (key.startsWith(KEY_INT) && key.endsWith(KEY_SUFFIX_RECTANGLE_X)) {
            r= getXMLRectangleFromHashtable(key, KEY_SUFFIX_RECTANGLE_X,p);
            r.x=Integer.valueOf(val);
        }
        else
        if (key.startsWith(KEY_INT) && key.endsWith(KEY_SUFFIX_RECTANGLE_Y)) {
            r= getXMLRectangleFromHashtable(key, KEY_SUFFIX_RECTANGLE_Y,p);
            r.y=Integer.valueOf(val);
        }
        else
        if (key.startsWith(KEY_INT) && key.endsWith(KEY_SUFFIX_RECTANGLE_HEIGHT)) {
            r= getXMLRectangleFromHashtable(key, KEY_SUFFIX_RECTANGLE_HEIGHT,p);
            r.height=Integer.valueOf(val);
        }
        else
        if (key.startsWith(KEY_INT) && key.endsWith(KEY_SUFFIX_RECTANGLE_WIDTH)) {
            r= getXMLRectangleFromHashtable(key, KEY_SUFFIX_RECTANGLE_WIDTH,p);
            r.width=Integer.valueOf(val);
        }
        return r != null;
    }

    private static boolean handleRec(String key, String val,XMLPreferencesData p) {
        XMLRectangle r=null;
        if (key.endsWith(KEY_SUFFIX_RECTANGLE_X)) {
            r= getXMLRectangle(key, KEY_SUFFIX_RECTANGLE_X,p);
            r.x=Integer.valueOf(val);
        }
        else
        if (key.endsWith(KEY_SUFFIX_RECTANGLE_Y)) {
            r= getXMLRectangle(key, KEY_SUFFIX_RECTANGLE_Y,p);
            r.y=Integer.valueOf(val);
        }
        else
        if (key.endsWith(KEY_SUFFIX_RECTANGLE_HEIGHT)) {
            r= getXMLRectangle(key, KEY_SUFFIX_RECTANGLE_HEIGHT,p);
            r.height=Integer.valueOf(val);
        }
        else
        if (key.endsWith(KEY_SUFFIX_RECTANGLE_WIDTH)) {
            r= getXMLRectangle(key, KEY_SUFFIX_RECTANGLE_WIDTH,p);
            r.width=Integer.valueOf(val);
        }
        return r != null;
    }
    /**
     * Finds or creates the rectangle under the key stripped of its suffix, so four separate
     * entries fill one shared object; any field with no entry stays 0.
     */
    private static XMLRectangle getXMLRectangle(String key,String sufiks,XMLPreferencesData p){
        XMLRectangle r = null;
        int end = key.lastIndexOf(sufiks);
        key = key.substring(0, end);
        if(p.data.get(key) != null) r = (XMLRectangle) p.data.get(key).value;
        if (r == null) {
            r = new XMLRectangle();
            p.data.put(key, new ValueWrapper(r));
        }
        return r;
    }

    private static XMLRectangle getXMLRectangleFromHashtable(String key,String sufiks,XMLPreferencesData p){
        XMLRectangle r = null;
        int end = key.lastIndexOf(sufiks);
        // Also removes the leading "int.", giving the same name that the third pass would use.
        key = key.substring(KEY_INT.length(),end);
        if(p.data.get(key) != null) r = (XMLRectangle) p.data.get(key).value;
        if (r == null) {
            r = new XMLRectangle();
            p.data.put(key, new ValueWrapper(r));
        }
        return r;
    }
}
