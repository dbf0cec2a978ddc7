package org.norverio.library.jxfilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.decorator.Filter;

import org.norverio.library.AL;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Runs the rule of a SimpleMatchingFilter over the rows on a background thread, so a long table stays
 * usable while it is searched. Every run fires two content changes: at the start, when all rows are
 * shown again, and at the end, when only the matching rows are kept.
 */
public class AsynchronousFilter extends Filter {

    private final SimpleMatchingFilter matcher;
    private ArrayList<Integer> toPrevious;
    /** Number of the newest run; a run that is no longer the newest stops and its result is dropped. */
    private volatile int run;

    public AsynchronousFilter(SimpleMatchingFilter matcher) {
        super(0);
        this.matcher = matcher;
        matcher.runner = this;
    }

    @Override
    protected void refresh(boolean reset) {
        // Every refresh takes a new number; a worker whose number is no longer current stops
        // early, and its done() does nothing.
        final int myRun = ++run;
        final int n = getInputSize();
        final int cols = adapter == null ? 0 : adapter.getColumnCount();
        // All rows are shown and listeners are told at once, so the view stays consistent while
        // the search runs.
        passAll(n);
        fireFilterChanged();

        new SwingWorker<List<Integer>, Void>() {
            @Override
            protected List<Integer> doInBackground() {
                List<Integer> found = new ArrayList<Integer>();
                for (int i = 0; i < n; i++) {
                    // Checked on every row so that a newer run ends this one quickly; null marks a
                    // search that was given up.
                    if (run != myRun) return null;
                    for (int c = 0; c < cols; c++) {
                        // A row counts once, on its first testable column that matches; untestable
                        // columns are never read.
                        if (adapter.isTestable(c) && matcher.matches(getInputString(i, c))) {
                            found.add(i);
                            break;
                        }
                    }
                }
                return found;
            }

            @Override
            protected void done() {
                if (run != myRun) return;
                List<Integer> found;
                try {
                    found = get();
                } catch (Exception ex) {
                    AL.logException(ex, "AsynchronousFilter", AL.LOG_INFO);
                    return;
                }
                // Rows added or removed meanwhile: the pipeline refreshes again for that change.
                if (found == null || getInputSize() != n) return;
                toPrevious.clear();
                // -1 marks the rows this filter hides. Every found index is below n, and the input
                // size was just checked to still be n.
                Arrays.fill(fromPrevious, -1);
                for (Integer row : found) {
                    toPrevious.add(row);
                    // Example: found rows 2 and 5 give toPrevious [2, 5], fromPrevious[2] = 0 and
                    // fromPrevious[5] = 1.
                    fromPrevious[row] = toPrevious.size() - 1;
                }
                fireFilterChanged();
            }
        }.execute();
    }

    /** Shows the first n input rows unchanged. */
    private void passAll(int n) {
        toPrevious.clear();
        // A negative size gives an empty array, not an exception.
        fromPrevious = new int[Math.max(n, 0)];
        for (int i = 0; i < n; i++) {
            toPrevious.add(i);
            fromPrevious[i] = i;
        }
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
        // A direct pass shows every row; matching happens only in the worker that refresh starts.
        passAll(getInputSize());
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
