package org.norverio.library.jna.win32;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

/**
 * Windows registry access on jna-platform's Advapi32Util. Only for Windows (callers check
 * AL.WINDOWS first). A missing key or value, or a key the user may not read, gives null.
 */
public class Registry {

    public enum REGISTRY_ROOT_KEY {
        CURRENT_USER, LOCAL_MACHINE
    }

    private Registry() {
    }

    private static WinReg.HKEY hkey(REGISTRY_ROOT_KEY root) {
        // Any root other than CURRENT_USER, null included, maps to LOCAL_MACHINE.
        return (root == REGISTRY_ROOT_KEY.CURRENT_USER) ? WinReg.HKEY_CURRENT_USER : WinReg.HKEY_LOCAL_MACHINE;
    }

    /** Callers build key paths ending in "\"; the registry API wants them without. */
    private static String path(String key) {
        String k = key;
        // All trailing backslashes go: "Software\X\\" becomes "Software\X". A null key throws
        // NullPointerException.
        while (k.endsWith("\\")) {
            k = k.substring(0, k.length() - 1);
        }
        return k;
    }

    /**
     * The REG_SZ or REG_EXPAND_SZ value (unexpanded), or null when the key or value is missing or
     * not readable.
     */
    public static String getStringValue(REGISTRY_ROOT_KEY root, String key, String value) {
        try {
            WinReg.HKEY h = hkey(root);
            String k = path(key);
            // The existence checks turn a missing key or value into null. Win32Exception covers
            // denied access and a key removed between check and read.
            if (!Advapi32Util.registryKeyExists(h, k) || !Advapi32Util.registryValueExists(h, k, value)) {
                return null;
            }
            return Advapi32Util.registryGetStringValue(h, k, value);
        } catch (Win32Exception ex) {
            return null;
        }
    }

    /** Names of the direct subkeys, or null when the key is missing or not readable. */
    public static String[] getSubKeys(REGISTRY_ROOT_KEY root, String key) {
        try {
            WinReg.HKEY h = hkey(root);
            String k = path(key);
            if (!Advapi32Util.registryKeyExists(h, k)) {
                return null;
            }
            // A key without subkeys gives an empty array; null means missing or unreadable.
            return Advapi32Util.registryGetKeys(h, k);
        } catch (Win32Exception ex) {
            return null;
        }
    }

    /**
     * Writes data as a REG_EXPAND_SZ value (as the system PATH is stored); false when the key is
     * missing or not writable (LOCAL_MACHINE needs administrator rights).
     */
    public static boolean setStringValueRegExpandSz(REGISTRY_ROOT_KEY root, String key, String value, String data) {
        try {
            WinReg.HKEY h = hkey(root);
            String k = path(key);
            if (!Advapi32Util.registryKeyExists(h, k)) {
                return false;
            }
            // Creates the value or replaces it, but never creates the key, hence the check above.
            Advapi32Util.registrySetExpandableStringValue(h, k, value, data);
            return true;
        } catch (Win32Exception ex) {
            return false;
        }
    }
}
