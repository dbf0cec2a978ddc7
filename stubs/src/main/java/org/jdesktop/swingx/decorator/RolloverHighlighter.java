/*
 * Stand-in for the old SwingX org.jdesktop.swingx.decorator.RolloverHighlighter, written from its
 * callers in this tree; not the original library. Colours the row under the mouse, using SwingX
 * 1.0's ColorHighlighter with HighlightPredicate.ROLLOVER_ROW (the component must have rollover
 * enabled).
 */
package org.jdesktop.swingx.decorator;

import java.awt.Color;

public class RolloverHighlighter extends ColorHighlighter {

    /** A null colour leaves that colour of the renderer unchanged. */
    public RolloverHighlighter(Color background, Color foreground) {
        super(HighlightPredicate.ROLLOVER_ROW, background, foreground);
    }
}
