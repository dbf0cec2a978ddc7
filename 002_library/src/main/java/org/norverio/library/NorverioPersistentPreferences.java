/*
 * Stores and reads typed preference values in two places: a NorverioGroupInfo, which takes an int
 * type code, and a local XML file under the user's home directory, held in localPref. The static
 * initializers run in textual order. The first configures the shared XStream, and the second loads
 * the XML file into localPref, or rebuilds the file from a Java Preferences node when the file is
 * missing or unreadable. Setters send PREF_LOCALDISK to localPref and every other type to the
 * group object, mostly as strings. Getters with a default ask the group object first, then
 * localPref, then return the default. Getters without a default consult only the group object and
 * throw NorverioException when it has no value.
 */
package org.norverio.library;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.prefs.Preferences;

import org.norverio.library.prefs.Util;
import org.norverio.library.prefs.ValueWrapper;
import org.norverio.library.prefs.XMLLocalPreferences;
import org.norverio.library.prefs.XMLPreferencesData;
import org.norverio.library.prefs.XMLRectangle;

/**
 * Metode za preuzimanje elemenata iz sistemkih parametara. Posebno su obrađeni
 * Date i Object tipovi kao i da li se preferens smešta u lokalne preference,
 * njih čuva direktoriju home/norverio u NorverioPrefs.xml fajlu.
 *
 */
public class NorverioPersistentPreferences {

    /**
     * Built from system properties when the class loads. initPreferences is private and called
     * only from the static block, so reassigning FILE later does not reload localPref.
     */
    public static String FILE = System.getProperty("user.home")
            + System.getProperty("file.separator") + "norverio"
            + System.getProperty("file.separator") + "NorverioPrefs.xml";

    /**
     * One shared instance serves every toXML and fromXML call and writes UTF-8 through a DOM
     * driver.
     */
    public static final XStream X_STREAM = new XStream(new DomDriver("UTF-8"));

    static {
        // NO_REFERENCES writes a repeated object in full each time instead of as a reference to
        // its earlier occurrence.
        X_STREAM.setMode(XStream.NO_REFERENCES);
        // Reads XStream annotations on XMLPreferencesData, which defines the element names used in
        // the file.
        X_STREAM.processAnnotations(new Class[]{XMLPreferencesData.class});
        // Lets fromXML create classes in org.norverio.library and any of its subpackages ("**"
        // includes subpackages); other classes depend on XStream's own permission rules.
        X_STREAM.allowTypesByWildcard(new String[]{"org.norverio.library.**"});

    }

    public static String toXML(XMLPreferencesData tag) {
        return X_STREAM.toXML(tag);
    }

    public static void toXML(XMLPreferencesData tag, OutputStream out) {
        X_STREAM.toXML(tag, out);
    }

    /**
     * The cast throws ClassCastException when the XML's root type is not XMLPreferencesData;
     * initPreferences catches this as a Throwable.
     */
    public static XMLPreferencesData fromXML(String xmlTag) {
        return (XMLPreferencesData) X_STREAM.fromXML(xmlTag);
    }

    public static XMLPreferencesData fromXML(InputStream in) {
        return (XMLPreferencesData) X_STREAM.fromXML(in);
    }

    /**
     * This initializer must stay above the static block below. Field initializers and static
     * blocks run in textual order, so placed after the block it would replace the loaded
     * preferences with this empty wrapper.
     */
    public static XMLLocalPreferences localPref = new XMLLocalPreferences(null);

    static {
        try {
            // An IOException is logged and class loading continues. localPref then holds the empty
            // wrapper, or the converted data if the failure came while writing the file.
            initPreferences();
        } catch (IOException ex) {
            AL.logException(ex);
        }
    }

    private static void initPreferences() throws IOException {
        File f = new File(FILE);
        // create stays true when the file is absent or could not be read, and the block below then
        // rebuilds it.
        boolean create = true;
        if (f.exists()) {
            // Any Throwable from opening or parsing the file is logged with the false flag. The
            // unreadable file is then deleted, so the rebuild below replaces it rather than
            // failing on it again.
            try {
                //procitaj ako postoji
                localPref = new XMLLocalPreferences(fromXML(new FileInputStream(FILE)));
                create = false;
            } catch (Throwable ex) {
                AL.logException(ex, false);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
        if (create == true) {
            //napravi fajl ako ne postoji
            f.getParentFile().mkdirs();
            f.createNewFile();

            // The initial content comes from the Java Preferences node "<user.name>/norverio"
            // under the user root, converted by Util.convertPreferences. localPref is set before
            // the write, so it holds this data even if the write fails.
            Preferences p = Preferences.userRoot().node(System.getProperty("user.name") + "/norverio");
            XMLPreferencesData d = Util.convertPreferences(p);
            localPref = new XMLLocalPreferences(d);

            //prebaci ceo preference u xml fajl
            FileOutputStream fos = null;
            // An IOException from opening or writing is rethrown after finally closes the stream;
            // errors from close itself are ignored.
            try {
                fos = new FileOutputStream(FILE);
                toXML(d, fos);
            } catch (IOException e) {
                throw e;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) { /*ingor*/ }
                }
            }
        }
    }

    /**
     * Type codes passed on to the group object. Of these, this class interprets only
     * PREF_LOCALDISK itself. getPreference without a type uses 0, PREF_GETFROMALL.
     */
    public static final int PREF_GETFROMALL = 0;
    public static final int PREF_KORISNIK = 1;
    public static final int PREF_GROUP = 2;
    public static final int PREF_SERVER = 3;
    public static final int PREF_LOCALDISK = 4;

    /**
     * Each private setPreference overload rejects a null value with a NorverioException that names
     * the key, then delegates to agi. A null agi fails here with NullPointerException, while reads
     * treat a null agi as "no value".
     */
    private static void setPreference(NorverioGroupInfo agi, String name, String value, int type) throws Exception {
        if (value == null) {
            throw new NorverioException("Potrebno je uneti vrednost za zadati preference - " + name);
        }
        agi.setPreference(name, value, type);
    }

    private static void setPreference(NorverioGroupInfo agi, String name, String value, String opis, int type) throws Exception {
        if (value == null) {
            throw new NorverioException("Potrebno je uneti vrednost za zadati preference - " + name);
        }
        agi.setPreference(name, value, opis, type);
    }

    private static void setPreference(NorverioGroupInfo agi, String name, Object value, String opis, int type) throws Exception {
        if (value == null) {
            throw new NorverioException("Potrebno je uneti vrednost za zadati preference - " + name);
        }
        agi.setPreference(name, value, opis, type);
    }

    private static void setPreference(NorverioGroupInfo agi, String name, String[] value, int type) throws Exception {
        if (value == null) {
            throw new NorverioException("Potrebno je uneti vrednost za zadati preference - " + name);
        }
        agi.setPreference(name, value, type);
    }

    private static void setPreference(NorverioGroupInfo agi, String name, XMLRectangle value, int type) throws Exception {
        if (value == null) {
            throw new NorverioException("Potrebno je uneti vrednost za zadati preference - " + name);
        }
        agi.setPreference(name, value, type);
    }

    /**
     * setInt and set(int) behave the same. PREF_LOCALDISK stores the int in localPref; any other
     * type sends its decimal text to agi, so 42 becomes "42".
     */
    public static void setInt(NorverioGroupInfo agi, String name, int value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putInt(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static void set(NorverioGroupInfo agi, String name, int value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putInt(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    /**
     * Consults only agi with type 0 and never localPref. The stored value must be a String, or the
     * cast throws ClassCastException, and it must hold an integer, or parseInt throws
     * NumberFormatException.
     */
    public static int getInt(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return Integer.parseInt((String) strPref);
    }

    /**
     * The lookup order is agi, then localPref, then def. If agi holds "7", the result is 7. If
     * neither store has the key, localPref.getInt returns def.
     */
    public static int getInt(NorverioGroupInfo agi, String key, int def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return Integer.parseInt((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getInt(key, def);
    }

    /**
     * Same as the overload above, but passes type to agi instead of 0.
     */
    public static int getInt(NorverioGroupInfo agi, String key, int def, int type) {
        Object strPref = getPreference(agi, key, type);
        if (strPref != null) {
            return Integer.parseInt((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getInt(key, def);
    }

    /**
     * setLong and set(long) behave the same. A non-local value is stored as decimal text, so -5L
     * becomes "-5".
     */
    public static void setLong(NorverioGroupInfo agi, String name, long value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putLong(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static void set(NorverioGroupInfo agi, String name, long value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putLong(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    /**
     * Consults only agi and throws if the key is absent; parsing follows getInt with
     * Long.parseLong.
     */
    public static long getLong(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return Long.parseLong((String) strPref);
    }

    /**
     * The lookup order is agi, then localPref.getLong, then def.
     */
    public static long getLong(NorverioGroupInfo agi, String key, long def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return Long.parseLong((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getLong(key, def);
    }

    public static long getLong(NorverioGroupInfo agi, String key, long def, int type) {
        Object strPref = getPreference(agi, key, type);
        if (strPref != null) {
            return Long.parseLong((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getLong(key, def);
    }

    /**
     * Both branches copy x, y, width and height into a new XMLRectangle. A null value throws
     * NullPointerException while copying, before setPreference's null check.
     */
    public static void setRect(NorverioGroupInfo agi, String name, java.awt.Rectangle value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            XMLRectangle r = new XMLRectangle();
            r.x = value.x;
            r.y = value.y;
            r.width = value.width;
            r.height = value.height;
            localPref.putXMLRectangle(name, r);
        } else {
            XMLRectangle r = new XMLRectangle();
            r.x = value.x;
            r.y = value.y;
            r.width = value.width;
            r.height = value.height;
            setPreference(agi, name, r, type);
        }
    }

    public static void set(NorverioGroupInfo agi, String name, java.awt.Rectangle value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            XMLRectangle r = new XMLRectangle();
            r.x = value.x;
            r.y = value.y;
            r.width = value.width;
            r.height = value.height;
            localPref.putXMLRectangle(name, r);
        } else {
            XMLRectangle r = new XMLRectangle();
            r.x = value.x;
            r.y = value.y;
            r.width = value.width;
            r.height = value.height;
            setPreference(agi, name, r, type);
        }
    }

    /**
     * Always looks up with type 0, and a non-null value from agi must be an XMLRectangle. A stored
     * value, from agi or localPref, comes back as a new Rectangle built from its four fields,
     * while def is returned as the same object.
     */
    public static java.awt.Rectangle getRect(NorverioGroupInfo agi, String key, Rectangle def) {
        Rectangle rect = new Rectangle();
        XMLRectangle v = (XMLRectangle) getPreference(agi, key);

        if (v == null) {
            if (localPref != null) {
                XMLRectangle r = localPref.getXMLRectangle(key);
                if (r == null) {
                    return def;
                }
                rect.x = r.x;
                rect.y = r.y;
                rect.width = r.width;
                rect.height = r.height;
                return rect;
            } else {
                return def;
            }
        }
        rect.x = v.x;
        rect.y = v.y;
        rect.width = v.width;
        rect.height = v.height;
        return rect;
    }

    /**
     * setArray and set(String[]) pass the array itself, with no conversion, to localPref or agi.
     */
    public static void setArray(NorverioGroupInfo agi, String name, String[] value, int type) throws Exception {
        int i = 0;
        if (type == PREF_LOCALDISK) {
            localPref.putArray(name, value);
        } else {
            setPreference(agi, name, value, type);
        }
    }

    public static void set(NorverioGroupInfo agi, String name, String[] value, int type) throws Exception {
        int i = 0;
        if (type == PREF_LOCALDISK) {
            localPref.putArray(name, value);
        } else {
            setPreference(agi, name, value, type);
        }
    }

    /**
     * Consults only agi with type 0. A stored value that is not a String[] throws
     * ClassCastException.
     */
    public static String[] getArray(NorverioGroupInfo agi, String key) throws NorverioException {
        String[] array = (String[]) getPreference(agi, key);
        if (array == null) {
            NorverioException ex = new NorverioException(
                    "Preference: key='" + key + "' not found size of the array");
            throw ex;
        }
        return array;
    }

    /**
     * The lookup order is agi, then localPref.getArray; a null from both gives def.
     */
    public static String[] getArray(NorverioGroupInfo agi, String key, String[] def) {
        String[] array = (String[]) getPreference(agi, key);
        if (array == null) {
            if (localPref == null) {
                return def;
            }
            array = localPref.getArray(key);
            if (array == null) {
                return def;
            }
        }
        return array;
    }

    public static String[] getArray(NorverioGroupInfo agi, String key, String[] def, int type) {
        String[] array = (String[]) getPreference(agi, key, type);
        if (array == null) {
            if (localPref == null) {
                return def;
            }
            array = localPref.getArray(key);
            if (array == null) {
                return def;
            }
        }
        return array;
    }

    /**
     * setBoolean and set(boolean) behave the same; a non-local value is stored as "true" or
     * "false".
     */
    public static void setBoolean(NorverioGroupInfo agi, String name, boolean value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putBoolean(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static void set(NorverioGroupInfo agi, String name, boolean value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putBoolean(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    /**
     * Boolean.parseBoolean ignores case and returns true only for "true", so "TRUE" gives true
     * while "yes" or "1" gives false.
     */
    public static boolean getBoolean(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return Boolean.parseBoolean((String) strPref);
    }

    public static boolean getBoolean(NorverioGroupInfo agi, String key, boolean def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return Boolean.parseBoolean((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getBoolean(key, def);
    }

    public static boolean getBoolean(NorverioGroupInfo agi, String key, boolean def, int type) {
        Object strPref = getPreference(agi, key, type);
        if (strPref != null) {
            return Boolean.parseBoolean((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getBoolean(key, def);
    }

    /**
     * setFloat and set(float) behave the same; a non-local value is stored through String.valueOf,
     * so 1.5f becomes "1.5".
     */
    public static void setFloat(NorverioGroupInfo agi, String name, float value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putFloat(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static void set(NorverioGroupInfo agi, String name, float value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putFloat(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    /**
     * Float.parseFloat throws NumberFormatException for text that is not a number.
     */
    public static float getFloat(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return Float.parseFloat((String) strPref);
    }

    public static float getFloat(NorverioGroupInfo agi, String key, float def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return Float.parseFloat((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getFloat(key, def);
    }

    public static float getFloat(NorverioGroupInfo agi, String key, float def, int type) {
        Object strPref = getPreference(agi, key, type);
        if (strPref != null) {
            return Float.parseFloat((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getFloat(key, def);
    }

    /**
     * setDouble and set(double) behave the same; a non-local value is stored as
     * String.valueOf(value), for example "0.25".
     */
    public static void setDouble(NorverioGroupInfo agi, String name, double value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putDouble(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static void set(NorverioGroupInfo agi, String name, double value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putDouble(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static double getDouble(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return Double.parseDouble((String) strPref);
    }

    public static double getDouble(NorverioGroupInfo agi, String key, double def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return Double.parseDouble((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getDouble(key, def);
    }

    public static double getDouble(NorverioGroupInfo agi, String key, double def, int type) {
        Object strPref = getPreference(agi, key, type);
        if (strPref != null) {
            return Double.parseDouble((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getDouble(key, def);
    }

    /**
     * A color is stored the same way as a long, so getLong and getColor read the same key alike.
     */
    public static void setColor(NorverioGroupInfo agi, String name, long value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putLong(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    /**
     * Consults only agi with type 0 and throws if the key is absent.
     */
    public static long getColor(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return Long.parseLong((String) strPref);
    }

    public static long getColor(NorverioGroupInfo agi, String key, long def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return Long.parseLong((String) strPref);
        }
        if (localPref == null) {
            return def;
        }
        return localPref.getLong(key, def);
    }

    /**
     * String.valueOf returns a non-null String unchanged but turns null into "null", so a null
     * value reaches agi as that text instead of being rejected by setPreference. A local null goes
     * straight to localPref.put.
     */
    public static void setFile(NorverioGroupInfo agi, String name, String value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.put(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    /**
     * The lookup order is agi, then localPref.get, then def. No type overload exists, so agi is
     * always asked with type 0.
     */
    public static String getFile(NorverioGroupInfo agi, String key, String def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return (String) strPref;
        }
        if (localPref == null) {
            return def;
        }
        return localPref.get(key, def);
    }

    public static String getFile(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return (String) strPref;
    }

    /**
     * The date is stored as text in whatever format the caller supplies; it is not parsed or
     * checked here.
     */
    public static void setDate(NorverioGroupInfo agi, String name, String value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.put(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static String getDate(NorverioGroupInfo agi, String key, String def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return (String) strPref;
        }
        if (localPref == null) {
            return def;
        }
        return localPref.get(key, def);
    }

    /**
     * Same fallback as getDate(agi, key, def), but passes type to agi.
     */
    public static String getDate(NorverioGroupInfo agi, String key, String def, int type) {
        Object strPref = getPreference(agi, key, type);
        if (strPref != null) {
            return (String) strPref;
        }
        if (localPref == null) {
            return def;
        }
        return localPref.get(key, def);
    }

    public static String getDate(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return (String) strPref;
    }

    /**
     * opis reaches only agi; the PREF_LOCALDISK branch stores the value and drops opis.
     */
    public static void setString(NorverioGroupInfo agi, String name, String value, String opis, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.put(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), opis, type);
        }
    }

    public static void setString(NorverioGroupInfo agi, String name, String value, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.put(name, value);
        } else {
            setPreference(agi, name, String.valueOf(value), type);
        }
    }

    public static String getString(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return (String) strPref;
    }

    /**
     * Asks agi with the given type, then throws if the key is absent; localPref is not consulted.
     */
    public static String getString(NorverioGroupInfo agi, String key, int type) throws NorverioException {
        Object strPref = getPreference(agi, key, type);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return (String) strPref;
    }

    /**
     * The lookup order is agi, then localPref.get, then def; this fallback is shared by the date
     * and file getters.
     */
    public static String getString(NorverioGroupInfo agi, String key, String def) {
        Object strPref = getPreference(agi, key);
        if (strPref != null) {
            return (String) strPref;
        }
        if (localPref == null) {
            return def;
        }
        return localPref.get(key, def);
    }

    public static String getString(NorverioGroupInfo agi, String key, String def, int type) {
        Object strPref = getPreference(agi, key, type);
        if (strPref != null) {
            return (String) strPref;
        }
        if (localPref == null) {
            return def;
        }
        return localPref.get(key, def);
    }

    /**
     * Unlike the other getters, this checks localPref first and returns a local value without
     * asking agi. Otherwise it asks agi with type 0 and throws NorverioException when neither
     * store has the key.
     */
    public static Object getCustomObject(NorverioGroupInfo agi, String key) throws NorverioException {
        Object strPref = localPref.getCustomObject(key);
        if (strPref != null) {
            return strPref;
        }
        //vrati prvo lokalno ...ne trazi dalje
        strPref = getPreference(agi, key);
        if (strPref == null) {
            NorverioException ex = new NorverioException("Preference: key='" + key + "' not found");
            throw ex;
        }
        return strPref;
    }

    /**
     * PREF_LOCALDISK stores the object and opis in localPref. Any other type passes both to agi,
     * and a null value there throws NorverioException.
     */
    public static void setCustomObject(NorverioGroupInfo agi, String name, Object value, String opis, int type) throws Exception {
        if (type == PREF_LOCALDISK) {
            localPref.putCustomObject(name, value, opis);
        } else {
            setPreference(agi, name, value, opis, type);
        }
    }

    @Deprecated
    public static void setObject(NorverioGroupInfo agi, String name, Object object, int type) throws Exception {
        // Serializes the object with Java serialization, encodes the bytes as base64 through
        // NorverioString, and stores the text through setString. An object that is not
        // Serializable throws NotSerializableException before anything is stored.
        ByteArrayOutputStream ba_os = new ByteArrayOutputStream();
        ObjectOutputStream o_os = new ObjectOutputStream(ba_os);
        o_os.writeObject(object);
        o_os.close();
        byte bytes[] = ba_os.toByteArray();
        String base64 = NorverioString.encode64(bytes);
        setString(agi, name, base64, type);
    }

    /**
     * Čita serijalizovan objekat smešten kao base64 string.
     *
     * @param agi - NorverioGroupInfo
     * @param key - ključ preferensa
     * @param def - objekat koji se vraća ako vrednost ne postoji
     * @param type - tip preferensa
     * @return pročitani objekat ili def
     * @throws Exception
     */
    public static Object getObject(NorverioGroupInfo agi, String key, Object def, int type) throws Exception {
        // The empty-string default means a missing key returns def without decoding anything.
        // readObject exceptions such as ClassNotFoundException propagate to the caller.
        String value = getString(agi, key, "", type);
        Object returnObject = def;
        if (!value.isEmpty()) {
            byte bytes[] = NorverioString.decode64(value);
            ByteArrayInputStream ba_is = new ByteArrayInputStream(bytes);
            ObjectInputStream o_is = new ObjectInputStream(ba_is);
            returnObject = o_is.readObject();
            o_is.close();
        }

        return returnObject;
    }
    
    /**
     * Type 0 is PREF_GETFROMALL.
     */
    private static Object getPreference(NorverioGroupInfo agi, String name) {
        return getPreference(agi, name, 0);
    }

    private static Object getPreference(NorverioGroupInfo agi, String name, int type) {
        ValueWrapper strPref = null;
        // A null agi gives null without any lookup. A NorverioException from agi is logged and
        // treated as a missing value, so the default getters fall back to localPref.
        if (agi != null) {
            try {
                strPref = agi.getPreference(name, type);
            } catch (NorverioException ex) {
                AL.logException(ex);
            }
        }

        // Returns only the wrapper's value; the wrapper's opis is available through
        // getPreferenceOpis.
        return strPref == null ? null : strPref.value;
    }

    private static String getPreferenceOpis(NorverioGroupInfo agi, String name, int type) {
        ValueWrapper strPref = null;
        if (agi != null) {
            try {
                strPref = agi.getPreference(name, type);
            } catch (NorverioException ex) {
                AL.logException(ex);
            }
        }

        return strPref == null ? null : strPref.opis;
    }

    /**
     * Reads the current wrapper and writes its value back with the new opis. If the key is absent,
     * the null wrapper throws a NullPointerException, which catch (Exception) logs, so nothing is
     * written.
     */
    private static void setPreferenceOpis(NorverioGroupInfo agi, String name, String opis, int type) {
        ValueWrapper strPref = null;
        if (agi != null) {
            try {
                strPref = agi.getPreference(name, type);
                agi.setPreference(name, strPref.value, opis, type);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }
    
  
}
