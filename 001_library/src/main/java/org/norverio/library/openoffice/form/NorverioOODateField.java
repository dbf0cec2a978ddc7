/*
 * Wraps a form date field so callers can reach its UNO XDateField interface. Both constructors
 * defer to the base class for the model and view control, then query XDateField from that control,
 * leaving it null if the control lacks the interface.
 */
package org.norverio.library.openoffice.form;

import com.sun.star.awt.XControl;
import com.sun.star.awt.XDateField;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.drawing.XControlShape;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.frame.XController;
import com.sun.star.uno.UnoRuntime;

public class NorverioOODateField extends NorverioOOControl
{
    private XDateField xDateField = null;

    public NorverioOODateField(NorverioOOForm form, XDrawPage _page, XController _controller, XPropertySet _modelProps) throws NoSuchElementException {
        // A null shape means the base class finds the shape later by searching the draw page for a
        // matching Name.
        this(form, _page, _controller, _modelProps, null);
    }

    public NorverioOODateField(XPropertySet _modelProps, XControl _xControl) throws NoSuchElementException
    {
        super(_modelProps, _xControl);
        this.xDateField = (XDateField)UnoRuntime.queryInterface(XDateField.class, _xControl);
    }

    public NorverioOODateField(NorverioOOForm form, XDrawPage _page, XController _controller, XPropertySet _modelProps, XControlShape _shape) throws NoSuchElementException
    {
        super(form, _page, _controller, _modelProps, _shape);
        this.xDateField = (XDateField)UnoRuntime.queryInterface(
                XDateField.class, 
                this.xControl);
    }

    public XDateField getXDateField()
    {
        return this.xDateField;
    }
}
