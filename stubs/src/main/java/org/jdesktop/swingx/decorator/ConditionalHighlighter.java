/*
 * Stand-in for the old SwingX org.jdesktop.swingx.decorator.ConditionalHighlighter, written from its
 * callers in this tree; not the original library. A SwingX 1.0 ColorHighlighter whose predicate is the
 * subclass's test(ComponentAdapter), limited to one column.
 */
package org.jdesktop.swingx.decorator;

import java.awt.Color;
import java.awt.Component;

public abstract class ConditionalHighlighter extends ColorHighlighter {

    /** Model column whose value test() looks at. */
    protected int testColumn;
    /** Model column that is coloured; -1 colours every column of a row that passes. */
    protected int highlightColumn;

    public ConditionalHighlighter(Color background, Color foreground, int testColumn, int highlightColumn) {
        super(background, foreground);
        this.testColumn = testColumn;
        this.highlightColumn = highlightColumn;
        setHighlightPredicate(new HighlightPredicate() {
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                if (ConditionalHighlighter.this.highlightColumn >= 0
                        && adapter.viewToModel(adapter.column) != ConditionalHighlighter.this.highlightColumn) {
                    return false;
                }
                return test(adapter);
            }
        });
    }

    /** True when the cell being rendered (adapter.row, adapter.column) is to be coloured. */
    protected abstract boolean test(ComponentAdapter adapter);
}
