/*
 * Pairs one UNO property descriptor with the property set it came from. The name and type come
 * from the descriptor, while reads and writes go to the set by that name on each call, so values
 * are always live and never cached. toString shows the value, or UNAVAILABLE when reading it
 * throws.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;

public class NorverioOOProperty {
    private final XPropertySet propSet;
    private final Property prop;

    public NorverioOOProperty(XPropertySet propSet, Property prop) {
        this.propSet = propSet;
        this.prop = prop;
    }

    public String getName() {
        return this.prop.Name;
    }

    public String getTypeName() {
        return this.prop.Type.getTypeName();
    }

    public Object getValue() throws UnknownPropertyException, WrappedTargetException {
        // Asks the property set each time, so the value reflects changes made after this object
        // was created.
        return this.propSet.getPropertyValue(this.getName());
    }
    public void setValue(Object val) throws UnknownPropertyException, PropertyVetoException,
              com.sun.star.lang.IllegalArgumentException, WrappedTargetException {
        this.propSet.setPropertyValue(this.getName(), val);
    }

    @Override
    public String toString() {
        try {
            return "[" + this.getName() + " type=" + this.getTypeName() +
                        " value=" + this.getValue() + "]";
        } catch (Exception de) {
            return "[" + this.getName() + " type=" + this.getTypeName() +
                        " value=UNAVAILABLE]";
        }
    }

}
