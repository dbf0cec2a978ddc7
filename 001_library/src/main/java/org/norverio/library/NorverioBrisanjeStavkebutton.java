package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Button for deleting a document item, optionally asking for confirmation before the click is
 * passed on.
 */
public class NorverioBrisanjeStavkebutton extends NorverioButton {
	private boolean showConfirmtionDialog = false;
	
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
		// Fixes the size to 150 by 25 once the button has a native peer.
		setSize(new Dimension(150,25));
	}
	/**
	 * When confirmation is on, both release and click ask separately, so one press can show the
	 * dialog twice; cancelling drops only that event.
	 */
	protected void processMouseEvent(MouseEvent e) {
		if (showConfirmtionDialog && (e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == MouseEvent.MOUSE_RELEASED )) 
		{ 
			if (JOptionPane.showConfirmDialog(this.getParent(),"Da li zaista želite da obrišete izabranu stavku","Potvrda",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
				super.processMouseEvent(e);
		}
		else
			super.processMouseEvent(e);
	}
	public void setShowConfirmationDialog(boolean show) {
		showConfirmtionDialog=show;
	}
}
