/*
 * Stand-in for the old SwingX org.jdesktop.swingx.decorator.SearchHighlighter, written from its
 * callers in this tree; not the original library. Colours cells whose text matches a pattern, using
 * SwingX 1.0's ColorHighlighter with a SearchPredicate.
 */
package org.jdesktop.swingx.decorator;

import java.awt.Color;
import java.util.regex.Pattern;

public class SearchHighlighter extends ColorHighlighter {

    private Pattern pattern;
    private int highlightRow = SearchPredicate.ALL;
    private int highlightColumn = SearchPredicate.ALL;

    /** Highlights nothing until a pattern is set. A null colour leaves that colour unchanged. */
    public SearchHighlighter(Color background, Color foreground) {
        super(HighlightPredicate.NEVER, background, foreground);
    }

    /** Cells whose text contains a match of the pattern are highlighted; null highlights none. */
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
        updatePredicate();
    }

    /** Matches are highlighted in every row and every column. */
    public void setHighlightAll() {
        highlightRow = SearchPredicate.ALL;
        highlightColumn = SearchPredicate.ALL;
        updatePredicate();
    }

    private void updatePredicate() {
        setHighlightPredicate(pattern == null ? HighlightPredicate.NEVER
                : new SearchPredicate(pattern, highlightRow, highlightColumn));
    }
}
