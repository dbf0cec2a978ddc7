/*
 * Stand-in for the old SwingX org.jdesktop.swingx.calendar.JXMonthView, written from its callers in
 * this tree; not the original library. It is SwingX 1.0's org.jdesktop.swingx.JXMonthView with the
 * old date-span and millisecond calls on top; a JXDatePicker shows it once installed with
 * picker.setMonthView(new JXMonthView()).
 */
package org.jdesktop.swingx.calendar;

import java.util.Date;

public class JXMonthView extends org.jdesktop.swingx.JXMonthView {

    /** Command of the action event sent when the user has picked a date. */
    private static final String SELECTION_CHANGED = "selectionChanged";

    /** Like the month view a JXDatePicker makes for itself: months can be paged. */
    public JXMonthView() {
        super();
        setTraversable(true);
    }

    /** The selected dates from first to last, or null when nothing is selected. */
    public DateSpan getSelectedDateSpan() {
        if (isSelectionEmpty()) {
            return null;
        }
        return new DateSpan(getFirstSelectionDate(), getLastSelectionDate());
    }

    /** Selects the days from the span's start to its end; null clears the selection. */
    public void setSelectedDateSpan(DateSpan span) {
        if (span == null) {
            clearSelection();
        } else {
            setSelectionInterval(span.getStartAsDate(), span.getEndAsDate());
        }
    }

    public void ensureDateVisible(long millis) {
        ensureDateVisible(new Date(millis));
    }

    /** Shows the month holding the given time as the first month. */
    public void setFirstDisplayedDate(long millis) {
        setFirstDisplayedDay(new Date(millis));
    }

    /**
     * Command that commits a selection: an event with it, sent to this view's action listeners,
     * makes a JXDatePicker that shows this view take the selected date.
     */
    public String getActionCommand() {
        return COMMIT_KEY;
    }

    /**
     * A commit (the user picked a date) is announced twice: first with SwingX 1.0's commit command,
     * which the date picker acts on, then with SELECTION_CHANGED, which listeners written for the old
     * month view wait for. Other commands (cancel) go out unchanged.
     */
    @Override
    protected void fireActionPerformed(String command) {
        super.fireActionPerformed(command);
        if (COMMIT_KEY.equals(command)) {
            super.fireActionPerformed(SELECTION_CHANGED);
        }
    }
}
