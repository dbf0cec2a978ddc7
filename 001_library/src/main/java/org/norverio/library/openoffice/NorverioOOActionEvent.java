/*
 * Event handed to NorverioOOActionListener, holding the chosen NorverioOOPopupItem with the office
 * URL and property values given at construction.
 */
package org.norverio.library.openoffice;

import java.util.EventObject;

public class NorverioOOActionEvent extends EventObject{
    private com.sun.star.util.URL url;
    private com.sun.star.beans.PropertyValue[] prop;
    private NorverioOOPopupItem source;
    
    public NorverioOOActionEvent(NorverioOOPopupItem source,com.sun.star.util.URL url,com.sun.star.beans.PropertyValue[] prop) {
        // The item is kept both in EventObject and in the typed field, so getSource returns it
        // without a cast.
        super(source);
        this.source = source;
        this.url = url;
        this.prop = prop;
    }

    /**
     * Returns the item as NorverioOOPopupItem rather than the plain Object of EventObject.getSource.
     */
    public NorverioOOPopupItem getSource() {
        return source;
    }
    
    public com.sun.star.beans.PropertyValue[] getProp() {
        return prop;
    }
    
    public com.sun.star.util.URL getUrl() {
        return url;
    }
    
}
