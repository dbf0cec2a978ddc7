/*
 * Button that, once setMonthView attaches a JXMonthView, lets the arrow keys move that view's
 * selected date while the button has focus: left and right by one day, up and down by one week.
 * setMonthView binds the keys in the button's focused input map to KeyboardAction instances in its
 * action map, each carrying one action code. A key press reaches traverse, which starts from the
 * selection's first date, or the current time if nothing is selected. It shifts that date with a
 * Calendar and selects the single resulting date.
 */
package org.norverio.library;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.calendar.DateSpan;
import org.jdesktop.swingx.calendar.JXMonthView;

public class NorverioBrowseJXMonthViewButton extends JButton {
	private JXMonthView monthView=null;
	
	 /**
	  * Keys are bound only here, so the arrows do nothing before setMonthView; calling it again
	  * replaces the same entries.
	  */
	 private void installKeyboardActions() {
		 InputMap inputMap = getInputMap(WHEN_FOCUSED);
		 
		 // left/right increment/decrement by day
		 inputMap.put(KeyStroke.getKeyStroke(
				 KeyEvent.VK_LEFT, 0, false), "selectPreviousDay");
		 inputMap.put(KeyStroke.getKeyStroke(
				 KeyEvent.VK_RIGHT, 0, false), "selectNextDay");
		 // up/down increment/decrement by week
		 inputMap.put(KeyStroke.getKeyStroke(
				 KeyEvent.VK_UP, 0, false),
		 "selectDayInPreviousWeek");
		 inputMap.put(KeyStroke.getKeyStroke(
				 KeyEvent.VK_DOWN, 0, false),
		 "selectDayInNextWeek");
		 ActionMap actionMap = getActionMap();
		 // keyboard navigation
		 actionMap.put("selectPreviousDay", new KeyboardAction(
				 KeyboardAction.SELECT_PREVIOUS_DAY));
		 actionMap.put("selectNextDay", new KeyboardAction(
				 KeyboardAction.SELECT_NEXT_DAY));
		 // keyboard navigation by week
		 actionMap.put("selectDayInPreviousWeek", new KeyboardAction(
				 KeyboardAction.SELECT_DAY_PREVIOUS_WEEK));
		 actionMap.put("selectDayInNextWeek", new KeyboardAction(
				 KeyboardAction.SELECT_DAY_NEXT_WEEK));
	 }
		 
	 public void setMonthView(JXMonthView monthView) {
		 this.monthView = monthView;
		 installKeyboardActions();
	 }
		 
	 private class KeyboardAction extends AbstractAction {
		 public static final int ACCEPT_SELECTION = 0;
		 public static final int CANCEL_SELECTION = 1;
		 public static final int SELECT_PREVIOUS_DAY = 2;
		 public static final int SELECT_NEXT_DAY = 3;
		 public static final int SELECT_DAY_PREVIOUS_WEEK = 4;
		 public static final int SELECT_DAY_NEXT_WEEK = 5;
		 /**
		  * Only codes 2 to 5 do anything; the accept and cancel codes are defined but ignored by
		  * actionPerformed.
		  */
		 private int action;
		 private static final int DAYS_IN_WEEK = 7;
		 
		 
		 public KeyboardAction(int action) {
			 this.action = action;
		 }
			
		 /**
		  * Uses the default time zone and locale, so day steps follow local calendar days.
		  */
		 protected Calendar getCalendar(Date date) {
			 Calendar calendar = Calendar.getInstance();
			 calendar.setTime(date);
			 return calendar;
		 }
			
		 public void actionPerformed(ActionEvent ev) {
			 if ((action >= SELECT_PREVIOUS_DAY) && (action <= SELECT_DAY_NEXT_WEEK)) {
				 traverse(action);
			 }
		 }
		 
		 private void traverse(int action) {
			 DateSpan dsp = monthView.getSelectedDateSpan();
			 // select today if there is no selection
			 if (dsp == null) {
				 long curent=System.currentTimeMillis();
				 dsp = new DateSpan(curent,curent);
				 monthView.setSelectedDateSpan(dsp);
			 }
			 Date oldStart = dsp.getStartAsDate();
			 // Calendar.add rolls over months and years and keeps the time of day: 31 January plus
			 // one day gives 1 February, and 3 March minus seven days gives 24 February in a
			 // non-leap year.
			 Calendar cal = getCalendar(oldStart);
			 switch (action) {
			 case SELECT_PREVIOUS_DAY:
				 cal.add(Calendar.DATE, -1);
				 break;
			 case SELECT_NEXT_DAY:
				 cal.add(Calendar.DATE, 1);
				 break;
			 case SELECT_DAY_PREVIOUS_WEEK:
				 cal.add(Calendar.DATE, -DAYS_IN_WEEK);
				 break;
			 case SELECT_DAY_NEXT_WEEK:
				 cal.add(Calendar.DATE, DAYS_IN_WEEK);
			 default:
				 break;
			 }
			 Date newStartDate = cal.getTime();
			 // A multi-day selection collapses to one day counted from its start; the view is then
			 // scrolled so that the new date is shown.
			 if (!newStartDate.equals(oldStart)) {
				 monthView.setSelectedDateSpan(new DateSpan(newStartDate, newStartDate));
				 monthView.ensureDateVisible(newStartDate.getTime());
			 }
		 }
	 }
}
