/*
 * Builds the blue "Pretraga" button and, on addNotify inside a JPanel, binds plain F while focused
 * and Ctrl+F anywhere in its window to click it.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class NorverioPretragabutton extends NorverioButton{
	
	public static final int KEY_EVENT=KeyEvent.VK_F;
	public static final int MODIFIERS=KeyEvent.CTRL_MASK;
		
	/**
	 * apsoft constuructor
	 */
	public NorverioPretragabutton() {
		super("Pretraga",null,null);
		setMnemonic(KeyEvent.VK_F);
		setActionCommand("pretraga");
		setContentAreaFilled(true);
		setBackground(new Color(192,192,255));
		setToolTipText("<html>Pritiskom na  <b>Pretraga</b> (ili<b> Ctrl-F</b>), omogu\u0107eno je pronala\u017eenje <br> podataka, prema unetim kriterijumima.</html>");
		setFont(NorverioConstants.NorverioFontUI_Button("Verdana",Font.BOLD));
	}

	/**
	 * add KeyStroke on F (when focused) and ctrl+F that clicks the button
	 */
	public void addNotify() {
		super.addNotify();
		final NorverioPretragabutton THIS=this;
		JPanel pane=AL.getPanelAncestor(this);
		if (pane!=null){
			getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(NorverioPretragabutton.KEY_EVENT,0),"NorverioPretragaClick");
			getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(NorverioPretragabutton.KEY_EVENT,InputEvent.CTRL_MASK),"NorverioPretragaClick");
			getActionMap().put("NorverioPretragaClick", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Focus moves to the button before the click; only a synthetic release
					// follows, placed at the button's position in its parent.
					requestFocus();
					doClick();
				    MouseEvent me=new MouseEvent(THIS,MouseEvent.MOUSE_RELEASED,0,0,getX(),getY(),1,false);
				    dispatchEvent(me);				}
			});
		}
	}
}
