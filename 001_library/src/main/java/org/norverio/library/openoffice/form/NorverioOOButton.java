/*
 * Wraps a form push button so callers can reach its UNO XButton interface and attach action
 * listeners. Either constructor first lets the base class store the model and resolve or accept
 * the view control, then queries XButton from that control. If the control does not support
 * XButton, the stored reference is null.
 */
package org.norverio.library.openoffice.form;

import com.sun.star.awt.XActionListener;
import com.sun.star.awt.XButton;
import com.sun.star.awt.XControl;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.drawing.XControlShape;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.frame.XController;
import com.sun.star.uno.UnoRuntime;

public class NorverioOOButton extends NorverioOOControl
{
    private XButton xButtonControl = null;

    public NorverioOOButton(NorverioOOForm form, XDrawPage _page, XController _controller, XPropertySet _modelProps) throws NoSuchElementException {
        // Passing a null shape leaves the base class to find the shape later, by Name, on the draw
        // page.
        this(form, _page, _controller, _modelProps, null);
    }

    public NorverioOOButton(XPropertySet _modelProps, XControl _xControl) throws NoSuchElementException {
        super(_modelProps, _xControl);
        this.xButtonControl = (XButton)UnoRuntime.queryInterface(XButton.class, _xControl);
    }

    public NorverioOOButton(NorverioOOForm form, XDrawPage _page, XController _controller, XPropertySet _modelProps, XControlShape _shape) throws NoSuchElementException
    {
        super(form, _page, _controller, _modelProps, _shape);
        this.xButtonControl = (XButton)UnoRuntime.queryInterface(
                XButton.class, 
                this.xControl);
    }

    public XButton getXButton()
    {
        return this.xButtonControl;
    }

    public void addActionListener(XActionListener _actList) throws com.sun.star.uno.Exception
    {
        this.xButtonControl.addActionListener(_actList);
    }

}
