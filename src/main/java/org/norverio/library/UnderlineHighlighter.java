/*
 * Replaces the default painter with one that underlines text. Any addHighlight call that passes no
 * painter gets the underline painter. That painter draws a one-pixel line along the bottom of the
 * text range's bounds.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Highlighter of the console text: a highlight added without a painter of its own is drawn as a line
 * under the text, in the given colour (null: the text colour).
 */
public class UnderlineHighlighter extends DefaultHighlighter {

    private final HighlightPainter underline;

    public UnderlineHighlighter(final Color color) {
        underline = new LayerPainter() {
            @Override
            public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
            }

            @Override
            public Shape paintLayer(Graphics g, int p0, int p1, Shape bounds, JTextComponent c, View view) {
                try {
                    // The view gives the shape covering the text from p0 to p1 within this view's
                    // bounds.
                    Shape s = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, bounds);
                    Rectangle r = s instanceof Rectangle ? (Rectangle) s : s.getBounds();
                    g.setColor(color != null ? color : c.getForeground());
                    g.drawLine(r.x, r.y + r.height - 1, r.x + r.width, r.y + r.height - 1);
                    // The returned rectangle is the area that was painted; null means nothing was
                    // drawn because the offsets were invalid.
                    return r;
                } catch (BadLocationException e) {
                    return null;
                }
            }
        };
        // With layered highlights on, DefaultHighlighter paints a LayerPainter through paintLayer
        // for each view, so the empty paint method is not used for these highlights.
        setDrawsLayeredHighlights(true);
    }

    @Override
    public Object addHighlight(int p0, int p1, HighlightPainter p) throws BadLocationException {
        return super.addHighlight(p0, p1, p != null ? p : underline);
    }
}
