/*
 * Stand-in for the old SwingX org.jdesktop.swingx.decorator.HighlighterPipeline, written from its
 * callers in this tree; not the original library. It is a SwingX 1.0 CompoundHighlighter, so a
 * pipeline passed to JXTable/JXTree/JXList.setHighlighters(Highlighter...) is applied as one
 * highlighter holding the others in order.
 */
package org.jdesktop.swingx.decorator;

public class HighlighterPipeline extends CompoundHighlighter {

    public HighlighterPipeline(Highlighter... highlighters) {
        super(highlighters);
    }

    /**
     * Adds the highlighter first (prepend) or last; a highlighter already in the pipeline is taken
     * as a repeat and left where it is, so adding the same one again changes nothing.
     */
    @Override
    public void addHighlighter(Highlighter highlighter, boolean prepend) {
        if (highlighters.contains(highlighter)) {
            return;
        }
        super.addHighlighter(highlighter, prepend);
    }

    /**
     * The pipeline a component's getHighlighters() result stands for: when the component holds
     * exactly one pipeline (as set by setHighlighters(pipeline)) that same pipeline is returned, so
     * callers can compare pipelines by reference; otherwise a new pipeline of the given highlighters.
     */
    public static HighlighterPipeline of(Highlighter... highlighters) {
        if (highlighters != null && highlighters.length == 1 && highlighters[0] instanceof HighlighterPipeline) {
            return (HighlighterPipeline) highlighters[0];
        }
        return new HighlighterPipeline(highlighters == null ? EMPTY_HIGHLIGHTERS : highlighters);
    }
}
