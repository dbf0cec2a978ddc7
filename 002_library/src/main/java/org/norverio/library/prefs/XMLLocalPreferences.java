/*
 * Preference store kept in memory. Ints, longs, booleans, floats and doubles are stored as strings
 * and parsed back on read, and each getter returns the caller's default when the key is absent or
 * its value is null. putXMLRectangle and putCustomObject change only memory, so their entries
 * reach the file with the next put that saves.
 */
package org.norverio.library.prefs;

import java.io.FileNotFoundException;

import org.norverio.library.AL;
import org.norverio.library.NorverioPersistentPreferences;

/**
 * In-memory preference store. Most put methods rewrite the whole file at
 * NorverioPersistentPreferences.FILE right away.
 */
public class XMLLocalPreferences {

    private XMLPreferencesData data = new XMLPreferencesData();

    public XMLLocalPreferences(XMLPreferencesData data){
        // Replaces null input, or input with a null map, with empty data, so every later lookup
        // can rely on data.data existing.
        if(data == null || data.data == null) data = new XMLPreferencesData();
        this.data = data;
    }

    public void putInt(String name, int value) {
            data.data.put(name, new ValueWrapper(Integer.toString(value)));
            save();
    }

    public int getInt(String name, int value) {
        String val;
        if(data.data.get(name) == null ) return value;
        // The stored value must be a String; a rectangle or array under this name throws
        // ClassCastException, and text that is not a number throws NumberFormatException.
        val = (String) data.data.get(name).value;
        if(val == null) return value;
        else return Integer.parseInt(val);
    }

    public void putLong(String name, long value) {
            data.data.put(name, new ValueWrapper(Long.toString(value)));
            save();
    }

    public long getLong(String name, long value) {
        String val;
        if(data.data.get(name) == null ) return value;
        val = (String) data.data.get(name).value;
        if(val == null) return value;
        else return Long.parseLong(val);
    }

    public void put(String name, String value) {
            data.data.put(name, new ValueWrapper(value));
            save();
    }

    public String get(String name, String value) {
        if(data.data.get(name) == null || data.data.get(name).value == null) return value;
        else return (String) data.data.get(name).value;
    }

    public void putBoolean(String name, boolean value) {
            data.data.put(name, new ValueWrapper(Boolean.toString(value)));
            save();
    }

    public boolean getBoolean(String name, boolean value) {
        String val;
        if(data.data.get(name) == null ) return value;
        val = (String) data.data.get(name).value;
        if(val == null) return value;
        else return Boolean.parseBoolean(val);
    }

    public void putFloat(String name, float value) {
            data.data.put(name, new ValueWrapper(Float.toString(value)));
            save();
    }

    public float getFloat(String name, float value) {
        String val;
        if(data.data.get(name) == null ) return value;
        val = (String) data.data.get(name).value;
        if(val == null) return value;
        else return Float.parseFloat(val);
    }

    /**
     * Like putInt and the other setters, this saves right away.
     */
    public void putDouble(String name, double value) {
            data.data.put(name, new ValueWrapper(Double.toString(value)));
            save();
    }

    public double getDouble(String name, double value) {
        String val;
        if(data.data.get(name) == null ) return value;
        val = (String) data.data.get(name).value;
        if(val == null) return value;
        else return Double.parseDouble(val);
    }
    public void putXMLRectangle(String name, XMLRectangle r) {
            data.data.put(name, new ValueWrapper(r));
    }

    public XMLRectangle getXMLRectangle(String key) {
        if(data.data.get(key) == null) return null;
        return (XMLRectangle) data.data.get(key).value;
    }

    public void putCustomObject(String name, Object value, String opis) {
            data.data.put(name, new ValueWrapper(value,opis));
    }

    public Object getCustomObject(String key) {
        if(data.data.get(key) == null) return null;
        return data.data.get(key).value;
    }

    public String[] getArray(String key) {
        if(data.data.get(key) == null) return null;
        // Returns the stored array object itself, so changing its elements changes the preferences
        // in memory.
        return (String[]) data.data.get(key).value;
    }

    public void putArray(String name, String[] value) {
            data.data.put(name, new ValueWrapper(value));
            save();
    }

    public boolean containsKey(String key){
        return data.data.containsKey(key);
    }
    private void save(){
        // The FileOutputStream truncates the file, so each save writes the full current map.
        java.io.FileOutputStream fos = null;
        try {
            fos = new java.io.FileOutputStream(NorverioPersistentPreferences.FILE);
            NorverioPersistentPreferences.toXML(data, fos);
        } catch (FileNotFoundException ex) {
            // An unopenable file is only logged, and the in-memory change stays in place; a failed
            // close is ignored.
            AL.logException(ex);
        } finally{
            if(fos!=null) try {
                fos.close();
            } catch (Exception ex) {
            }
        }
    }

    public Iterable<String> keys(){
        // The returned key set is backed by the map, so it reflects later puts.
        return data.data.keySet();
    }
    
}
