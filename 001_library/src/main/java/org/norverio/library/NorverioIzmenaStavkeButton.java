/*
 * Styled button that emits the izmenastavke action command and binds F3. Pressing F3 anywhere in
 * its window focuses and clicks the button and then sends it a synthetic mouse release.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Kreira button za jtable/dokumenata Izmena stavke Na F3 se dobija izmena
 * stavke Moze da se doda na zeljeno mesto u taskmodul-u.
 */
public class NorverioIzmenaStavkeButton extends NorverioButton {
  /**
   * Used both as the mnemonic and as the key for the F3 bindings.
   */
  public static final int KEY_EVENT = KeyEvent.VK_F3;

  public NorverioIzmenaStavkeButton() {
    super("Izmena stavke", null, null);
    setMnemonic(KEY_EVENT);
    setActionCommand("izmenastavke");
    setContentAreaFilled(true);
    setBackground(new Color(176, 222, 245));
    setToolTipText("<html>Pritiskom na <b>Izmena stavke</b> (ili <b>F3</b>) <br>omogu\u0107ena je izmena stavke dokumenta</html>");
    setFont(NorverioConstants.NorverioFontUI_Button("Verdana", Font.BOLD));
  }

  public void addNotify() {
    super.addNotify();

    final NorverioIzmenaStavkeButton THIS = this;

    // Bindings are added once the button joins a displayable hierarchy; a repeated addNotify puts
    // the same keys again and replaces them.
    getInputMap(JComponent.WHEN_FOCUSED).put(
        KeyStroke.getKeyStroke(KEY_EVENT, 0), "NorverioIzmenaStavkeClick");
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(KEY_EVENT, 0), "NorverioIzmenaStavkeClick");
    getActionMap().put("NorverioIzmenaStavkeClick", new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            NorverioIzmenaStavkeButton.this.requestFocus();
            // doClick fires the action listeners with the izmenastavke command.
            NorverioIzmenaStavkeButton.this.doClick();
            // doClick does not reach mouse listeners, so a MOUSE_RELEASED built from the button's
            // getX and getY is dispatched to it as well.
            MouseEvent me = new MouseEvent(THIS, MouseEvent.MOUSE_RELEASED,
                0, 0, NorverioIzmenaStavkeButton.this.getX(),
                NorverioIzmenaStavkeButton.this.getY(), 1, false);

            NorverioIzmenaStavkeButton.this.dispatchEvent(me);
          }
        });
  } // addNotify()

}
