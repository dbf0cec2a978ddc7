package org.jdesktop.swingx.decorator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

/** Stand-in HighlighterPipeline: repeats are not added twice; a component's pipeline is found again by reference. */
class HighlighterPipelineTest {

    @Test
    void addingTheSameHighlighterAgainChangesNothing() {
        Highlighter rollover = new RolloverHighlighter(null, Color.BLUE);
        Highlighter search = new SearchHighlighter(null, Color.MAGENTA);
        HighlighterPipeline pipeline = new HighlighterPipeline();
        pipeline.addHighlighter(rollover, true);
        pipeline.addHighlighter(search, true);
        pipeline.addHighlighter(search, true);
        assertArrayEquals(new Highlighter[] {search, rollover}, pipeline.getHighlighters());
    }

    @Test
    void ofGivesBackThePipelineSetOnAComponent() {
        JXTable table = new JXTable();
        HighlighterPipeline pipeline = new HighlighterPipeline(new AlternateRowHighlighter(Color.WHITE, Color.GREEN, null, true));
        table.setHighlighters(pipeline);
        assertSame(pipeline, HighlighterPipeline.of(table.getHighlighters()));
    }
}
