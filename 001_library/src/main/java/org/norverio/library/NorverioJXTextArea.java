/*
 * A Swing text area that reports to its enclosing NorverioPanel whether its text differs from a
 * stored initial value. Any focus change resets the background, which clears an error colour set
 * through setErrorBG. When focus is lost, the area walks up to the nearest NorverioPanel ancestor.
 * It then removes or records its change there and calls fireOKButton.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.Document;

import org.jdesktop.swingx.JXTextArea;

public class NorverioJXTextArea extends   JXTextArea implements FocusListener {
 
	
	protected Color errorBG = new Color(208,176,176); 
	protected Color normalBG;
	protected Object initialValue = null;

	public NorverioJXTextArea()
	{
		super (null, null, 0, 0);
		   init();
	}
	public NorverioJXTextArea (String text)
	{
		super (null, text, 0, 0);
		   init();
	}
	public NorverioJXTextArea (int rows, int columns)
	{
		super (null, null, rows, columns) ;
		   init();
	}
	public NorverioJXTextArea (String text, int rows, int columns)
	{
		super (null, text, rows, columns) ;
		   init();
	}
	public NorverioJXTextArea (Document doc)
	{
		super (doc, null, 0, 0);
		   init();
	}
	public NorverioJXTextArea (Document doc, String text, int rows, int columns)
	{
		super (doc, text, rows, columns);
		   init();
	}


	private void init()
	{
		// Read after the superclass constructor has run, so this is the look-and-feel default
		// background; setNormalBG and both focus handlers restore it.
		normalBG = this.getBackground();
		addFocusListener(this);
		// null restores the inherited traversal keys, so Tab leaves the area instead of being typed
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}
	public void setInitalValue(Object value)
	{
		initialValue = value;
		// A non-null value that is not a String throws ClassCastException here, before the text is
		// set.
		super.setText((String)value);
	}
	public Object getInitalValue()
	{
		return initialValue;
	}
	public void setNormalBG ()
	{
		this.setBackground(normalBG);
	}
	public void setErrorBG ()
	{
		this.setBackground(errorBG);
	}
	
	public void focusGained(FocusEvent  focusEvent)
	{
		// Gaining focus also clears any error colour.
		this.setBackground(normalBG);
	}
	
	public void focusLost(FocusEvent  focusEvent)
	{
		this.setBackground(normalBG);
		// Walks up the parents to the nearest NorverioPanel only; with no such ancestor a lost focus
		// just resets the colour.
		Container c = this.getParent();
		while (c != null ) 
			{
				if (c instanceof NorverioPanel ) 
				{
					NorverioPanel p = (NorverioPanel)c;
					// A null initial value counts as empty text, so a field that started null and
					// is still empty is treated as unchanged and removed from the panel's changes.
					if (this.getText().equals(initialValue == null ? "" : initialValue))
					{
						p.removeValueChanged(this);
					} else 	
					{
						p.valueChanged(this, this.getText());
					}
						
						
					// Called whether or not the text changed, so the panel can re-evaluate its OK
					// button either way.
					p.fireOKButton();
					return;
				}
				c = c.getParent();
			}
	}
}
