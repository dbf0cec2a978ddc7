/*
 * Builds the pink "Prekid" button with the P mnemonic, and on addNotify, when AL.getPanelAncestor
 * finds a JPanel, binds Escape to click it.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Button for action "Prekid" active tab
 *
 */
public class NorverioPrekidbutton extends NorverioButton{

	public static final int KEY_EVENT=KeyEvent.VK_ESCAPE;
	
	/**
	 * apsoft constuructor
	 */
	public NorverioPrekidbutton() {
		super("Prekid",null,null);
		setMnemonic(KeyEvent.VK_P);
		setActionCommand("prekid");
		setContentAreaFilled(true);
		setBackground(new Color(255,224,224));
		setToolTipText("<html>Pritiskom na <b>Prekid</b> (ili<b> Esc</b>)<br>odustaje se od daljeg rada</html>");
		setFont(NorverioConstants.NorverioFontUI_Button("Verdana",Font.BOLD));

	}
		
	/**
	 * add KeyStroke on Esc that clicks the button
	 */
	public void addNotify() {
		super.addNotify();
		final NorverioPrekidbutton THIS=this;
		JPanel pane=AL.getPanelAncestor(this);
		if (pane!=null){
			// Escape is bound both when the button has focus and anywhere in its focused window,
			// under one action name.
			getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(NorverioPrekidbutton.KEY_EVENT,0),"NorverioEscapePrekidClick");
			getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(NorverioPrekidbutton.KEY_EVENT,0),"NorverioEscapePrekidClick");
			getActionMap().put("NorverioEscapePrekidClick", new AbstractAction() {
				// This method is called when Esc is pressed
				public void actionPerformed(ActionEvent e) {
					// doClick fires the action listeners; the synthetic press and release then
					// reach the button's own mouse listeners, placed at getX and getY, its
					// position in the parent.
					doClick();
				    MouseEvent me=new MouseEvent(THIS,MouseEvent.MOUSE_PRESSED,0,0,getX(),getY(),1,false);
				    dispatchEvent(me);
				    me=new MouseEvent(THIS,MouseEvent.MOUSE_RELEASED,0,0,getX(),getY(),1,false);
				    dispatchEvent(me);				}
			});
		}
	}
}
