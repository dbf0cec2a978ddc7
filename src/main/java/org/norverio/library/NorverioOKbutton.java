package org.norverio.library;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

/**
 * Button for action "OK": confirms the work in the active tab or dialog.
 * Companion of NorverioPrekidbutton; Enter on the focused button is handled by NorverioButton.
 */
public class NorverioOKbutton extends NorverioButton {

	public NorverioOKbutton() {
		super("OK", null, null);
		setMnemonic(KeyEvent.VK_O);
		// Listeners can tell this button from NorverioPrekidbutton by the action command "ok";
		// Alt+O presses it.
		setActionCommand("ok");
		setContentAreaFilled(true);
		setBackground(new Color(224, 255, 224));
		setToolTipText("<html>Pritiskom na <b>OK</b><br>nastavljamo sa daljim radom</html>");
		setFont(NorverioConstants.NorverioFontUI_Button("Verdana", Font.BOLD));
	}
}
