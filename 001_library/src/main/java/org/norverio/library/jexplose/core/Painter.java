/*
 * Drawing hook with three calls: prepare against a component, paint onto graphics, dispose.
 */
package org.norverio.library.jexplose.core;

import java.awt.Graphics;

import javax.swing.JComponent;

public interface Painter {
    
    void prepare(JComponent comp);
    void paint(Graphics g);
    void dispose();
}
