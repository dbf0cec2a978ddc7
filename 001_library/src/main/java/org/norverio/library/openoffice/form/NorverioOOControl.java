/*
 * Holds the UNO pieces shared by the form control wrappers: the model property set, the view
 * control and its window, plus the draw page and controller used to find the control's shape and
 * view control lazily. The full constructor resolves the view control through the form document's
 * current controller. The short one takes a known control and sets only the model, control and
 * window. getShape and getControl cache the first object they find, so later calls return that
 * same object.
 */
package org.norverio.library.openoffice.form;

import com.sun.star.awt.XControl;
import com.sun.star.awt.XControlModel;
import com.sun.star.awt.XWindow;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.drawing.XControlShape;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.frame.XController;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XControlAccess;

/**
 * Document: NorverioOOControl
 *	
 * This is a wrapper class for openoffice window wrapper.
 * This class represents a generic wrapper control that shouldn't be
 * instantiated. Instead, instantiate sub-classes from this class, such
 * as NorverioOODateField, NorverioOOComboBox, and others.
 *******************************************************************************
 **/
public class NorverioOOControl
{
    /** This is the window control specific to each control */
    protected XControl xControl;

    /**
     * Window view of xControl, null if the control does not support XWindow.
     */
    protected XWindow xWindow;

    protected XControlModel xControlModel;

    protected XControlAccess xCtrlAcc;

    /** Active controller for the current mode */
    protected XController xController;

    /** Property set for the model */
    protected XPropertySet modelProps;
    
    /**
     * Draw page searched by getShape; only the full constructor sets it.
     */
    private XDrawPage page;
    
    /**
     * Controller passed in by the caller and used only by getControl; it can differ from
     * xController, which comes from the form's model.
     */
    private XController controller;

    /** Object that is set by the user */
    public Object userObject;

    public NorverioOOControl(NorverioOOForm form, XDrawPage _page, XController _controller, XPropertySet _modelProps, XControlShape _shape) throws NoSuchElementException
    {
        this.userObject = null;

        this.form = form;
        this.page = _page;
        this.controller = _controller;
        this.modelProps = _modelProps;
        this.shape = _shape;

        // The form must be non-null here, since its model supplies the current controller used to
        // look up the view control.
        this.xController = form.getXModel().getCurrentController();
        
        this.xCtrlAcc = (XControlAccess)UnoRuntime.queryInterface(
                        XControlAccess.class, 
                        this.xController);
        
        this.xControlModel = (XControlModel)UnoRuntime.queryInterface(
                        XControlModel.class, 
                        _modelProps);

        // Throws NoSuchElementException if the controller has no view control for this model.
        this.xControl = this.xCtrlAcc.getControl(xControlModel);

        this.xWindow = (XWindow)UnoRuntime.queryInterface(
                        XWindow.class, 
                        this.xControl);
    }

    /**
     * Leaves form, page, controller, xController, xCtrlAcc and xControlModel null, so getForm
     * returns null and getShape has no page to search.
     */
    public NorverioOOControl(XPropertySet _modelProps, XControl _xControl) throws NoSuchElementException {
        this.xControl = _xControl;
        this.modelProps = _modelProps;
        this.xWindow = (XWindow)UnoRuntime.queryInterface(
                        XWindow.class, 
                        _xControl);
    }

    public XController getXController() { return this.xController; }

    public XControlAccess getXControlAccess() { return this.xCtrlAcc; }

    public XControlModel getXControlModel() { return this.xControlModel; }

    public XWindow getXWindow() { return this.xWindow; }

    public XControl getXControl() { return xControl; }

    public String getName() throws UnknownPropertyException, WrappedTargetException
    {
        return (String)this.getModelProps().getPropertyValue("Name");
    }

    private XControlShape shape = null;

    protected NorverioOOForm form;

    public NorverioOOForm getForm()
    {
        return this.form;
    }
    
    /**
     * Searches the draw page in order and stops at the first control shape whose control model has
     * this model's Name. It returns null if none matches. Only a found shape is cached, so a miss
     * is searched again on the next call.
     */
    public XControlShape getShape() throws UnknownPropertyException, WrappedTargetException, IndexOutOfBoundsException
    {
        if (shape == null)
        {
            String myName = (String)this.getModelProps().getPropertyValue("Name");
            
            for (int i=0; i<page.getCount() && shape == null; i++)
            {
                // The draw page can also hold shapes that are not form controls
                XControlShape cShape = (XControlShape)UnoRuntime.queryInterface(XControlShape.class, page.getByIndex(i));
                if (cShape != null && myName.equals((String)((XPropertySet)UnoRuntime.queryInterface(
                        XPropertySet.class, 
                        cShape.getControl())).getPropertyValue("Name")))
                {
                    shape = cShape;
                }
            }
        }
        
        return shape;
    }

    private XControl control = null;

    /**
     * Looks the view control up once through the stored controller and caches it for later calls.
     */
    protected XControl getControl() throws NoSuchElementException {
        if (control == null)
        {
            // Get the control model interface
            XControlModel model = (XControlModel) UnoRuntime.queryInterface(XControlModel.class, this.getModelProps());
            XControlAccess controlAccess = (XControlAccess)UnoRuntime.queryInterface(XControlAccess.class, controller);

            control = controlAccess.getControl(model);
        }

        return control;
    }

    /**
    * Returns the property set for the Control model
    */
   public XPropertySet getModelProps() { return modelProps; }
}
