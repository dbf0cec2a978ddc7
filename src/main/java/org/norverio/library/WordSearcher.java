package org.norverio.library;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Finds a word in a text component: every occurrence (case ignored) is highlighted, earlier
 * search highlights are removed.
 */
public class WordSearcher {

    private final JTextComponent comp;
    private final Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);

    public WordSearcher(JTextComponent comp) {
        this.comp = comp;
    }

    /**
     * @return offset of the first occurrence, -1 when the word is empty or not found
     */
    public int search(String word) {
        Highlighter highlighter = comp.getHighlighter();
        // Only highlights of this searcher's own painter are removed; others stay.
        for (Highlighter.Highlight h : highlighter.getHighlights()) {
            if (h.getPainter() == painter) {
                highlighter.removeHighlight(h);
            }
        }
        // Checked after clearing, so an empty search still removes old highlights. An empty word
        // would also make indexOf match at the same position forever.
        if (word == null || word.length() == 0) {
            return -1;
        }
        String content = comp.getText().toLowerCase();
        String w = word.toLowerCase();
        int first = -1;
        int pos = 0;
        while ((pos = content.indexOf(w, pos)) >= 0) {
            try {
                highlighter.addHighlight(pos, pos + w.length(), painter);
            } catch (BadLocationException e) {
                // Highlighting stops at the first bad offset, and the first offset found so far is
                // still returned.
                break;
            }
            if (first == -1) {
                first = pos;
            }
            // Skips past the match, so matches never overlap: "aa" in "aaaa" gives offsets 0 and
            // 2.
            pos += w.length();
        }
        return first;
    }
}
