/*
 * Represents one form of a document and hands out typed wrappers for its components, looked up by
 * index or by name, or newly created. The form's index container supplies the control models, and
 * the draw page, controller and form are passed to each wrapper so it can find its shape and view
 * control. New controls are built with two factories: the document factory makes the drawing shape
 * and the service factory makes the control model.
 */
package org.norverio.library.openoffice.form;

import com.sun.star.awt.Point;
import com.sun.star.awt.Size;
import com.sun.star.awt.XControlModel;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XIndexContainer;
import com.sun.star.container.XNameContainer;
import com.sun.star.drawing.XControlShape;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.form.FormComponentType;
import com.sun.star.frame.XController;
import com.sun.star.frame.XModel;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.uno.UnoRuntime;

public class NorverioOOForm {
    private final XDrawPage drawPage;
    private final XController controller;
    private final XMultiServiceFactory servFactory;
    /**
     * Creates the ControlShape; servFactory creates the form component models.
     */
    private final XMultiServiceFactory docFactory;
    private final XIndexContainer formContainer;
    private final XModel xModel;
    
    public NorverioOOForm(
            XMultiServiceFactory servFactory,
            XMultiServiceFactory docFactory, 
            XDrawPage drawPage,
            XController controller,
            XIndexContainer formContainer,
            XModel xModel)
    {
        this.servFactory = servFactory;
        this.docFactory = docFactory;
        this.drawPage = drawPage;
        this.controller = controller;
        this.formContainer = formContainer;
        this.xModel = xModel;
    }
    
    public int getNumControls()
    {
        return formContainer.getCount();
    }

    /**
     * Only combo boxes are recognised by their ClassId; any other component type throws a
     * RuntimeException naming its DefaultControl service.
     */
    public NorverioOOControl getControl(int index) throws IndexOutOfBoundsException, WrappedTargetException, UnknownPropertyException, NoSuchElementException
    {
        XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, formContainer.getByIndex(index));

        switch (((Short) props.getPropertyValue("ClassId")).intValue())
        {
            case FormComponentType.COMBOBOX:
            {
                return new NorverioOOComboBox(this, this.drawPage, this.controller, props);
            }
        }

        throw new RuntimeException("Unsupported form control: " + props.getPropertyValue("DefaultControl"));
    }
    
    /**
     * Looks the model up by name without checking its type; an unknown name raises
     * NoSuchElementException from getByName.
     */
    public NorverioOOComboBox getControlCombo(String name) throws NoSuchElementException, WrappedTargetException
    {
        XNameContainer ctrlNames = (XNameContainer)UnoRuntime.queryInterface(XNameContainer.class, this.formContainer);
        return new NorverioOOComboBox(this, this.drawPage, this.controller, (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, ctrlNames.getByName(name)));
    }

    public NorverioOODateField getControlDateField(String name) throws NoSuchElementException, WrappedTargetException
    {
        XNameContainer ctrlNames = (XNameContainer)UnoRuntime.queryInterface(XNameContainer.class, this.formContainer);
        return new NorverioOODateField(this, this.drawPage, this.controller, (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, ctrlNames.getByName(name)));
    }

    public NorverioOOButton getControlButton(String name) throws NoSuchElementException, WrappedTargetException
    {
        XNameContainer ctrlNames = (XNameContainer)UnoRuntime.queryInterface(XNameContainer.class, this.formContainer);
        return new NorverioOOButton(this, this.drawPage, this.controller, (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, ctrlNames.getByName(name)));
    }

    /**
     * Returns a wrapper built with the shape that createControl just stored, so the wrapper does
     * not need to search the page for it.
     */
    public NorverioOOComboBox createComboBox(String name, int x, int y, int w, int h) throws com.sun.star.uno.Exception
    {
        XPropertySet model = createControl("ComboBox", x, y, w, h);
        model.setPropertyValue("Name", name);
        return new NorverioOOComboBox(this, this.drawPage, this.controller, model, this.shape);
    }

    /**
     * Holds the shape of the most recently created control and is overwritten by each
     * createControl call.
     */
    public XControlShape shape = null;

    private XPropertySet createControl(String aControlType, int x, int y, int w, int h) throws com.sun.star.uno.Exception {
        this.shape = (XControlShape)UnoRuntime.queryInterface(XControlShape.class, docFactory.createInstance("com.sun.star.drawing.ControlShape"));
        // Arguments are scaled by 100: x=10, y=20, w=50, h=8 give position (1000, 2000) and size
        // (5000, 800).
        this.shape.setSize(new Size(w * 100, h * 100));
        this.shape.setPosition(new Point(x * 100, y * 100));
        XPropertySet shapeProps = (XPropertySet)UnoRuntime.queryInterface(
                XPropertySet.class, 
                this.shape);
        shapeProps.setPropertyValue("AnchorType", TextContentAnchorType.AT_CHARACTER);

        // Create the control model for the new shape
        XControlModel model = (XControlModel)UnoRuntime.queryInterface(
                XControlModel.class, 
                servFactory.createInstance("com.sun.star.form.component." + aControlType));

        // Inserting at index getCount() appends the model as the form's last component.
        formContainer.insertByIndex(formContainer.getCount(), model);
        // The model is attached to the shape before the shape goes onto the draw page, so the page
        // receives a shape that already has its control.
        shape.setControl(model);
        drawPage.add(shape);
        return (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, model);
    }
    
    public XModel getXModel() { return xModel; }
}
