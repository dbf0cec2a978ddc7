/*
 * Maps short renderer keys to cell renderer classes and hands out new renderer instances by key. A
 * static block resolves each key in RKEYS to a class named from this package, the prefix and the
 * key. Callers take the single shared instance from get() and then ask it for a renderer by key.
 */
package org.norverio.library.jtable.cell;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;

import org.norverio.library.AL;

public class ACell {

    public final static String PACKAGE = ACell.class.getPackage().getName();
    public final static String PREFIX = "ACellRenderer";
    public final static String DEFNAME = PACKAGE + "." + PREFIX;
    public final static String ACR_DEFAULT = "Default";
    public final static String ACR_DECIMAL = "Decimal";
    public final static String ACR_CENTER = "Center";
    public final static String ACR_CHECKBOX = "Checkbox";
    public final static String[] RKEYS = { ACR_DEFAULT, ACR_DECIMAL, ACR_CENTER, ACR_CHECKBOX };
    /**
     * Filled only by the static block. A key whose class could not be loaded has no entry here.
     */
    private final static Map<String, Class> RENDERERS = new HashMap<String, Class>();
    private static ACell instance;
    private static final Object _lock = new Object();

    static {
        // For example, "Decimal" resolves to
        // org.norverio.library.jtable.cell.ACellRendererDecimal.
        String defName = PACKAGE + "." + PREFIX;
        for (int i = 0; i < RKEYS.length; i++) {
            String key = RKEYS[i];
            try {
                Class cls = Class.forName(defName + key);
                RENDERERS.put(key, cls);
            } catch (ClassNotFoundException ex) {
                // A missing class is logged and skipped, so the remaining keys still load.
                AL.logException(ex);
            }
        }
    }

    private ACell() {
    }

    public static ACell get() {
        // The shared lock ensures only one instance is created when several threads call this for
        // the first time.
        synchronized (_lock) {
            if (instance == null) {
                instance = new ACell();
            }
        }
        return instance;
    }

    /**
     * The name must be a key whose class was registered. Each call returns a fresh renderer, so
     * tables do not share renderer state.
     */
    public DefaultTableCellRenderer getRenderer(String name) throws InstantiationException, IllegalAccessException {
        Class cls = RENDERERS.get(name);
        return (DefaultTableCellRenderer) cls.newInstance();
    }
}
