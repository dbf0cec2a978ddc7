package org.norverio.library.jxfilter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JTextField;

import norverio.org.jdesktop.swingx.decorator.Filter;

/**
 * Keeps the rows in which any column contains the text of a text field, ignoring case; an empty text
 * keeps every row. The text is taken when Enter is typed in the field or changeText() is called.
 * Used alone in a FilterPipeline, or as the matching rule of an AsynchronousFilterNew.
 */
public class SimpleMatchingFilterNew extends Filter {

    private final JTextField field;
    private String text = "";
    private ArrayList<Integer> toPrevious;
    /** The asynchronous filter that runs this rule, refreshed instead of this one when set. */
    Filter runner;

    public SimpleMatchingFilterNew(JTextField field) {
        super(0);
        this.field = field;
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Only Enter takes the text; typing alone does not filter.
                if (e.getKeyChar() == '\n') changeText();
            }
        });
    }

    /** Takes the field's current text as the text to match and filters again. */
    public void changeText() {
        String t = field.getText();
        // Trimmed and lower-cased once here, so matches() lower-cases only the value. Locale.ROOT
        // folds case the same way in every default locale.
        text = t == null ? "" : t.trim().toLowerCase(Locale.ROOT);
        // With an asynchronous runner, this filter's own refresh is skipped and the runner does
        // the matching.
        if (runner != null) runner.refresh();
        else refresh();
    }

    /** The matching rule: the value contains the text, ignoring case. */
    public boolean matches(String value) {
        if (text.isEmpty()) return true;
        // A null value never matches a non-empty text.
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    public boolean test(int row) {
        if (text.isEmpty()) return true;
        // Without an adapter there are no columns to read, so every row is hidden unless the text
        // is empty.
        if (adapter == null) return false;
        for (int col = 0; col < adapter.getColumnCount(); col++) {
            if (adapter.isTestable(col) && matches(getInputString(row, col))) return true;
        }
        return false;
    }

    @Override
    protected void init() {
        toPrevious = new ArrayList<Integer>();
    }

    @Override
    protected void reset() {
        toPrevious.clear();
        fromPrevious = new int[Math.max(getInputSize(), 0)];
        Arrays.fill(fromPrevious, -1);
    }

    @Override
    protected void filter() {
        // Appends without clearing, so reset() must have run first: toPrevious empty and
        // fromPrevious filled with -1.
        int n = getInputSize();
        for (int i = 0; i < n; i++) {
            if (test(i)) {
                toPrevious.add(i);
                // Example: kept rows 2 and 5 give toPrevious [2, 5], fromPrevious[2] = 0 and
                // fromPrevious[5] = 1.
                fromPrevious[i] = toPrevious.size() - 1;
            }
        }
    }

    @Override
    public int getSize() {
        return toPrevious.size();
    }

    @Override
    protected int mapTowardModel(int row) {
        return toPrevious.get(row);
    }
}
