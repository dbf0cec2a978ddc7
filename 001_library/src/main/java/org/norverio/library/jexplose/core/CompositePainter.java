/*
 * Combines two painters into one by forwarding prepare, paint and dispose to both, first painter
 * then second.
 */
package org.norverio.library.jexplose.core;

import java.awt.Graphics;

import javax.swing.JComponent;

public class CompositePainter implements Painter {
    
    private Painter _painterA;
    private Painter _painterB;
    
    public CompositePainter(Painter painterA, Painter painterB) {
        _painterA = painterA;
        _painterB = painterB;
    }

    @Override
    public void prepare(JComponent comp) {
        _painterA.prepare(comp);
        _painterB.prepare(comp);
    }

    @Override
    public void paint(Graphics g) {
        // Order matters here: whatever the second painter draws lands on top of the first
        // painter's output.
        _painterA.paint(g);
        _painterB.paint(g);
    }

    @Override
    public void dispose() {
        _painterA.dispose();
        _painterB.dispose();
    }
}
