package org.norverio.library.jxfilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import norverio.org.jdesktop.swingx.JXTreeTable;
import norverio.org.jdesktop.swingx.decorator.Filter;

import org.norverio.library.AL;
import org.norverio.library.report.NorverioListPanel;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Runs the rule of a SimpleMatchingFilterNew over the rows on a background thread, so a long table
 * stays usable while it is searched. Every run fires two content changes: at the start, when all rows
 * are shown again, and at the end, when only the matching rows are kept. The matching rows are also
 * listed, as RowItems, in the given list panel (may be null).
 * <p>
 * A tree table cannot be filtered through a pipeline; after setRootTreeNode the rows of that tree
 * table are searched instead and the result is only listed.
 */
public class AsynchronousFilterNew extends Filter {

    /** A found row: its row index and its cell texts as listed. */
    public static class RowItem {

        private final int row;
        private final String text;

        public RowItem(int row, String text) {
            this.row = row;
            this.text = text;
        }

        public int getRow() {
            return row;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private final SimpleMatchingFilterNew matcher;
    private final NorverioListPanel listPanel;
    private volatile JXTreeTable treeTable;
    private ArrayList<Integer> toPrevious;
    /** Number of the newest run; a run that is no longer the newest stops and its result is dropped. */
    private volatile int run;

    public AsynchronousFilterNew(SimpleMatchingFilterNew matcher, NorverioListPanel listPanel) {
        super(0);
        this.matcher = matcher;
        this.listPanel = listPanel;
        // From now on the matcher refreshes this filter instead of itself when its text changes.
        matcher.runner = this;
    }

    /** Searches the rows of this tree table from now on; the first search starts on the next event. */
    public void setRootTreeNode(JXTreeTable treeTable) {
        this.treeTable = treeTable;
        // Deferred so the search runs on the event thread after the current event, with the tree
        // table already set.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void refresh(boolean reset) {
        final int myRun = ++run;
        // Read once, so the whole run uses the same tree table even if setRootTreeNode changes it
        // meanwhile.
        final JXTreeTable tt = treeTable;
        final int n = tt != null ? tt.getRowCount() : getInputSize();
        final int cols = tt != null ? tt.getColumnCount() : (adapter == null ? 0 : adapter.getColumnCount());
        // In tree mode this filter passes no rows at all; the found rows appear only in the list
        // panel.
        passAll(tt != null ? 0 : n);
        // The old list goes at the start of the run, so the panel never shows results from an
        // earlier text.
        if (listPanel != null) listPanel.clear();
        fireFilterChanged();

        new SwingWorker<List<RowItem>, Void>() {
            @Override
            protected List<RowItem> doInBackground() {
                List<RowItem> found = new ArrayList<RowItem>();
                for (int i = 0; i < n; i++) {
                    // Checked on every row so that a newer run ends this one quickly; null marks a
                    // search that was given up.
                    if (run != myRun) return null;
                    StringBuilder sb = new StringBuilder();
                    boolean hit = false;
                    for (int c = 0; c < cols; c++) {
                        // Only the adapter marks columns as untestable; in tree mode every column
                        // is searched.
                        if (tt == null && !adapter.isTestable(c)) continue;
                        String s = tt != null ? tt.getStringAt(i, c) : getInputString(i, c);
                        // A null cell counts as empty text. It matches only an empty search text
                        // and adds nothing visible to the listed text.
                        if (s == null) s = "";
                        // Every column is still read after a hit, so the listed text holds all
                        // searched cells. Example: cells "A", "B" list as "A | B", and "", "B"
                        // list as "B".
                        hit |= matcher.matches(s);
                        if (sb.length() > 0) sb.append(" | ");
                        sb.append(s);
                    }
                    if (hit) found.add(new RowItem(i, sb.toString()));
                }
                return found;
            }

            @Override
            protected void done() {
                if (run != myRun) return;
                List<RowItem> found;
                try {
                    found = get();
                } catch (Exception ex) {
                    AL.logException(ex, "AsynchronousFilterNew", AL.LOG_INFO);
                    return;
                }
                // Rows added or removed meanwhile: the pipeline refreshes again for that change.
                if (found == null || (tt == null && getInputSize() != n)) return;
                // Only pipeline mode keeps row maps; in tree mode they stay as passAll(0) left
                // them, empty.
                if (tt == null) {
                    toPrevious.clear();
                    Arrays.fill(fromPrevious, -1);
                    for (RowItem ri : found) {
                        toPrevious.add(ri.getRow());
                        // Example: found rows 2 and 5 give toPrevious [2, 5], fromPrevious[2] = 0
                        // and fromPrevious[5] = 1.
                        fromPrevious[ri.getRow()] = toPrevious.size() - 1;
                    }
                }
                // The panel gets the found rows on the event thread, in row order.
                if (listPanel != null) listPanel.setItems(found);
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
