/*
 * Red-tinted delete-item button that can require OK in a confirmation dialog before its action
 * fires. With confirmation on, processMouseEvent asks on mouse release and sets releaseConfirmed
 * while it passes the release on. That lets fireActionPerformed pass the resulting action without
 * asking again. Actions started another way ask inside fireActionPerformed.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class NorverioBrisanjeStavkebutton extends NorverioButton {
	/**
	 * Off by default; changed through setShowConfirmationDialog.
	 */
	private boolean showConfirmtionDialog = false;
	private boolean releaseConfirmed = false;
	
	public NorverioBrisanjeStavkebutton() {
		super("Brisanje stavke", null, null);
		setMnemonic('B');
		setActionCommand("brisanjestavke");
		setContentAreaFilled(true);
		setBackground(new Color( 255,224,224));
		setToolTipText("<html>Pritiskom na <b>Brisanje stavke</b> briše<br>se selektovana stavka iz dokumenta</html>");

		setFont(NorverioConstants.NorverioFontUI_Button("Verdana", Font.BOLD));
	}
	@Override
	public void addNotify() 
	{
		super.addNotify();
		setSize(new Dimension(150,25));
	}
	/**
	 * When confirmation is on, the release asks once; cancelling drops the release and lets the
	 * button go without acting. A press by key (mnemonic, space) asks before its action is passed on.
	 */
	protected void processMouseEvent(MouseEvent e) {
		if (showConfirmtionDialog && e.getID() == MouseEvent.MOUSE_RELEASED) 
		{ 
			if (JOptionPane.showConfirmDialog(this.getParent(),"Da li zaista želite da obrišete izabranu stavku","Potvrda",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION) {
				releaseConfirmed = true;
				try {
					super.processMouseEvent(e);
				} finally {
					// Cleared in finally so a listener exception cannot leave later key presses
					// unconfirmed.
					releaseConfirmed = false;
				}
			} else {
				// Disarming and unpressing the model keeps the cancelled button from firing or
				// staying drawn as pressed.
				getModel().setArmed(false);
				getModel().setPressed(false);
			}
		}
		else
			super.processMouseEvent(e);
	}
	@Override
	protected void fireActionPerformed(ActionEvent e) {
		if (!showConfirmtionDialog || releaseConfirmed
				|| JOptionPane.showConfirmDialog(this.getParent(),"Da li zaista želite da obrišete izabranu stavku","Potvrda",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
			super.fireActionPerformed(e);
	}
	public void setShowConfirmationDialog(boolean show) {
		showConfirmtionDialog=show;
	}
}
