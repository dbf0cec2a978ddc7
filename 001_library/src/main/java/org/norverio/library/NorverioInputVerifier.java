/*
 * Abstract base that combines InputVerifier with KeyListener, so subclasses must supply verify,
 * shouldYieldFocus, keyPressed and checkField, along with the remaining key methods.
 */
package org.norverio.library;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public abstract class NorverioInputVerifier extends InputVerifier implements KeyListener {

    @Override
    public abstract boolean verify(JComponent input);

    @Override
    public abstract boolean shouldYieldFocus(JComponent input);

    @Override
    public abstract void keyPressed(KeyEvent e);

    public abstract boolean checkField(JComponent input);
}
