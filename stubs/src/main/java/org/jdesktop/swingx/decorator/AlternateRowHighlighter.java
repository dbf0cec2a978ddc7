/*
 * Stand-in for the old SwingX org.jdesktop.swingx.decorator.AlternateRowHighlighter, written from its
 * callers in this tree; not the original library. Stripes rows with two backgrounds using SwingX
 * 1.0's ColorHighlighter and the EVEN/ODD row predicates.
 */
package org.jdesktop.swingx.decorator;

import java.awt.Color;

public class AlternateRowHighlighter extends CompoundHighlighter {

    /**
     * View rows 0, 2, 4... get baseBackground, rows 1, 3, 5... alternateBackground; a null
     * foreground leaves the renderer's text colour as it is. The last argument of the old
     * constructor has no counterpart in SwingX 1.0 and does not change the striping.
     */
    public AlternateRowHighlighter(Color baseBackground, Color alternateBackground, Color foreground, boolean unused) {
        super(new ColorHighlighter(HighlightPredicate.EVEN, baseBackground, foreground),
              new ColorHighlighter(HighlightPredicate.ODD, alternateBackground, foreground));
    }
}
