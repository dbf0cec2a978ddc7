/*
 * A preset button labelled Nova stavka, with a light-blue filled background and a bold Verdana
 * font, that can be pressed with a keyboard key, F2 by default. The constructor sets its look and
 * the action command "novastavka". addNotify binds the key once the button joins a window, so a
 * key press acts like a mouse click.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class NorverioNovaStavkabutton extends NorverioButton {

    public static final int KEY_EVENT = KeyEvent.VK_F2;
    /**
     * The value is read in the constructor for the mnemonic and in addNotify for the bindings. A
     * later setKeyShortcut affects only bindings made by a later addNotify.
     */
    private int keyShortcut = KEY_EVENT;

    /**
     * @return the keyShortcut
     */
    public int getKeyShortcut() {
        return keyShortcut;
    }

    /**
     * @param keyShortcut the keyShortcut to set
     */
    public void setKeyShortcut(int keyShortcut) {
        this.keyShortcut = keyShortcut;
    }

    public NorverioNovaStavkabutton() {
        super("Nova stavka", null, null);
        setMnemonic(keyShortcut);
        setActionCommand("novastavka");
        setContentAreaFilled(true);
        setBackground(new Color(192, 192, 255));
        setToolTipText("<html>Pritiskom na <b>Nova stavka</b> (ili <b>F2</b>)<br>"
                + "unosi se nova stavka dokumenta</html> ");

        this.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", Font.BOLD));

    }

    @Override
    public void addNotify() {
        super.addNotify();
        final NorverioButton button = this;
        // The key is registered both while the button has focus and while its window has focus, so
        // it works without first tabbing to the button. Both entries point to one action key, so a
        // second addNotify just replaces the bindings.
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyShortcut, 0), "NorverioNovaStavkaClick");
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyShortcut, 0), "NorverioNovaStavkaClick");
        getActionMap().put("NorverioNovaStavkaClick",
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Takes focus first so focus-lost handling on the field being edited runs
                        // before the click. The synthetic MOUSE_RELEASED then reaches listeners
                        // that watch mouse releases rather than action events.
                        requestFocus();
                        doClick();
                        MouseEvent me = new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0L, 0, getX(), getY(), 1, false);
                        dispatchEvent(me);
                    }
                });
    }

}
