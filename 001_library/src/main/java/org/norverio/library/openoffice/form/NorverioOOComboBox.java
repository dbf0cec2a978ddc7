/*
 * Wraps a form combo box, exposing its item list and text through model properties and its UNO
 * XComboBox interface for listeners. Construction follows the base class: either the view control
 * is resolved through the form's current controller or a known control is passed in, and XComboBox
 * is then queried from it. copyContentsFrom clones another combo box's dropdown flag, item list,
 * font settings, anchoring, Control-prefixed shape properties, position and size, with the view
 * control in design mode meanwhile.
 */
package org.norverio.library.openoffice.form;

import com.sun.star.awt.XActionListener;
import com.sun.star.awt.XComboBox;
import com.sun.star.awt.XControl;
import com.sun.star.awt.XItemListener;
import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.drawing.XControlShape;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.frame.XController;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;

public class NorverioOOComboBox extends NorverioOOControl
{
    private XComboBox xComboBoxControl = null;

    public NorverioOOComboBox(NorverioOOForm form, XDrawPage _page, XController _controller, XPropertySet _modelProps) throws NoSuchElementException {
        // A null shape makes getShape search the draw page for a control shape whose control has
        // the same Name.
        this(form, _page, _controller, _modelProps, null);
    }

    public NorverioOOComboBox(NorverioOOForm form, XDrawPage _page, XController _controller, XPropertySet _modelProps, XControlShape _shape) throws NoSuchElementException
    {
        super(form, _page, _controller, _modelProps, _shape);
        this.xComboBoxControl = (XComboBox)UnoRuntime.queryInterface(
                XComboBox.class, 
                this.xControl);
    }

    public NorverioOOComboBox(XPropertySet _modelProps, XControl _xControl) throws NoSuchElementException {
        super(_modelProps, _xControl);
        this.xComboBoxControl = (XComboBox)UnoRuntime.queryInterface(XComboBox.class, _xControl);
    }

    /**
     * Replaces the whole item list through the model's StringItemList property rather than through
     * XComboBox.
     */
    public void setEntries(String[] entries) throws UnknownPropertyException, PropertyVetoException, IllegalArgumentException, WrappedTargetException
    {
        this.getModelProps().setPropertyValue("StringItemList", entries);
    }

    public void setText(String text) throws PropertyVetoException, IllegalArgumentException, WrappedTargetException, UnknownPropertyException
    {
        this.getModelProps().setPropertyValue("Text", text);
    }

    public String getText() throws PropertyVetoException, IllegalArgumentException, WrappedTargetException, UnknownPropertyException
    {
        return (String)this.getModelProps().getPropertyValue("Text");
    }
    
    public String[] getEntries() throws UnknownPropertyException, WrappedTargetException
    {
        return (String[])(String[])this.getModelProps().getPropertyValue("StringItemList");
    }

    /**
     * Stops at the first property that cannot be read or written, keeping the properties already
     * copied; design mode is reset in the finally block either way.
     */
    public void copyContentsFrom(NorverioOOComboBox src) throws NoSuchElementException, WrappedTargetException, IllegalArgumentException, PropertyVetoException, UnknownPropertyException, IndexOutOfBoundsException {
        try {
            if (this.getControl() != null)
            {
                // Design mode is switched on before the model changes and off again in the finally
                // block, so the control is live again even after the early return or an exception;
                // with no view control both steps are skipped.
                this.getControl().setDesignMode(true);
            }

            this.getModelProps().setPropertyValue("Dropdown", src.getModelProps().getPropertyValue("Dropdown"));
            this.getModelProps().setPropertyValue("StringItemList", src.getModelProps().getPropertyValue("StringItemList"));

            // Copies every model property whose name begins with Font, reading the same name from
            // the source, so the source model must offer each of them or an
            // UnknownPropertyException ends the copy.
            Property[] modelPropArr = this.getModelProps().getPropertySetInfo().getProperties();
            for (int i = 0; i < modelPropArr.length; i++)
            {
                if (modelPropArr[i].Name.startsWith("Font"))
                {
                    this.getModelProps().setPropertyValue(modelPropArr[i].Name, src.getModelProps().getPropertyValue(modelPropArr[i].Name));
                }
            }

            // getShape may search the page by Name; if either shape is not found, the model
            // changes made so far are kept and only the layout part is skipped.
            if (this.getShape() == null || src.getShape() == null)
            {
                System.out.println("ERROR: Couldn't find required shapes: getShape()=" + this.getShape()  + " src.getShape()=" + src.getShape());
                return;
            }

            XPropertySet shapeProps = (XPropertySet)UnoRuntime.queryInterface(
                            XPropertySet.class, 
                            this.getShape());
            
            XPropertySet srcShapeProps = (XPropertySet)UnoRuntime.queryInterface(
                            XPropertySet.class, 
                            src.getShape());

            // Anchoring is copied before the final position and size, so they are applied under
            // the same anchor type as the source.
            shapeProps.setPropertyValue("AnchorType", srcShapeProps.getPropertyValue("AnchorType"));
            
            // Shape properties are chosen by the Control prefix from this shape's own property
            // list and read by the same name from the source shape.
            Property[] shapePropArr = shapeProps.getPropertySetInfo().getProperties();
            for (int i = 0; i < shapePropArr.length; i++)
            {
                if (shapePropArr[i].Name.startsWith("Control"))
                {
                    shapeProps.setPropertyValue(shapePropArr[i].Name, srcShapeProps.getPropertyValue(shapePropArr[i].Name));
                }
            }

            this.getShape().setPosition(src.getShape().getPosition());
            this.getShape().setSize(src.getShape().getSize());
        }
        catch (IndexOutOfBoundsException ex)
        {
            // Each handler rethrows the UNO exception unchanged while the finally block still
            // restores the mode.
            throw ex;
        }
        catch (UnknownPropertyException ex)
        {
            throw ex;
        }
        catch (PropertyVetoException ex)
        {
            throw ex;
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (WrappedTargetException ex)
        {
            throw ex;
        }
        catch (NoSuchElementException ex)
        {
            throw ex;
        }
        finally {
            if (this.getControl() != null)
            {
                this.getControl().setDesignMode(false);
            }
        }

    }

    public XComboBox getXComboBox()
    {
        return this.xComboBoxControl;
    }
    
    public void addActionListener(XActionListener _actList) throws com.sun.star.uno.Exception
    {
        this.xComboBoxControl.addActionListener(_actList);
    }

    public void addItemListener(XItemListener _istList) throws com.sun.star.uno.Exception
    {
        // Item listeners go to the XComboBox queried at construction, which is null if the control
        // lacks that interface.
        this.xComboBoxControl.addItemListener(_istList);
    }

}
