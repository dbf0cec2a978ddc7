/*
 * A Swing panel for picking one date, made of a history combo box whose editor is a date text
 * field and a "..." button that opens a month-view calendar popup. The constructor builds the
 * components and a history store, but initPicker must be called once afterwards to install the
 * editor, hook up the listeners and set the starting text. Picking a day in the popup closes it,
 * clamps the date to the min and max bounds, writes it as dd.MM.yyyy, stores it in the history and
 * fires PROPERTY_CHANGE_DATE_CHANGED. Typed text is only parsed on demand by getDate, with a
 * strict format.
 */
package org.norverio.library.picker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseJXMonthViewButton;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDateEditor;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioJXDatePicker;
import org.norverio.library.NorverioPopupWithKeyboardFocus;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.NorverioToolTipManager;
import org.jdesktop.swingx.calendar.JXMonthView;

public class NorverioHistoryDatePicker extends NorverioPikerPanel implements ActionListener,
		NorverioFocusCycleRootContainer, PropertyChangeListener {
	/**
	 * Created first in the constructor because the overridden setToolTipText forwards to it.
	 */
	protected NorverioToolTipManager ttm = null;
	NorverioJXDatePicker datePicker;
	JXMonthView monthView = null;
	NorverioPopupWithKeyboardFocus popupWindow = null;
	private NorverioHistoryForComboBox nameStore = null;
	/**
	 * Made non-lenient in the constructor and handed to the editor, so parsing here and in the
	 * editor follow the same pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	NorverioCBEditor cbe = null;
	private String nameStoreDefaultName = "NorverioHistoryDatePicker";
	/**
	 * The deprecated Date constructor takes year minus 1900 and a zero-based month, so this is 1
	 * January 1900 and the next line is 31 December 2899, until setMinDate or setMaxDate replace
	 * them.
	 */
	private Date minDate = new Date(0, 0, 1);
	private Date maxDate = new Date(999, 11, 31);
	/**
	 * The same bounds as java.sql.Date, read only by the java.sql.Date overload of checkDate.
	 */
	private java.sql.Date minDateSQL = new java.sql.Date(0, 0, 1);
	private java.sql.Date maxDateSQL = new java.sql.Date(999, 11, 31);

	/**
	 * Fired with the formatted date as the new value; pickers fired from this class pass an empty
	 * string as the old value.
	 */
	public static String PROPERTY_CHANGE_DATE_CHANGED = "property_change_date_changed";

	private boolean init = false;
	/**
	 * When false, initPicker loads no history into the combo and starts the field with today's
	 * date.
	 */
	private boolean useHist = true;
	/*
	 * CALL initPicker after NorverioHistoryDatePicker instance
	 */

	public NorverioHistoryDatePicker() {

		ttm = new NorverioToolTipManager(this);
		ttm.setToolTipText("");

		initComponents();
		nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName);
		dateFormat.setLenient(false);

		// Built here but installed into the combo box only by initPicker, so it can still be
		// replaced before that call.
		cbe = new NorverioCBEditor(datumHCB, nameStore, dateFormat);

	}

	public void initPicker(boolean useHist) {
		this.useHist = useHist;
		initPicker();
	}

	public void initPicker() {
		// Makes wiring run only once; a later call, including one through the overloads, changes
		// nothing.
		if (init)
			return;
		init = true;

		datePicker = new NorverioJXDatePicker();
		monthView = (JXMonthView) datePicker.getJXDatePicker().getMonthView();
		// Day clicks in the month view arrive at actionPerformed below.
		monthView.addActionListener(this);

		datumHCB.setEditor(cbe);

		// Selection events from the combo box arrive at propertyChange below.
		datumHCB.addPropertyChangeListener(this);

		norverioFocusOrder1.setDefaultComponent(cbe.getEditorComponent());

		// The button is focusable only while a popup is opening; once it loses focus the popup
		// closes and the button drops out of the focus order again.
		browseB.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			};

			public void focusLost(FocusEvent e) {
				browseB.setFocusable(false);
				if (popupWindow != null) {
					popupWindow.hide(); // hide or dispose??
					popupWindow = null;
				}
			}
		});

		// NAPUNITI MODEL
		datumHCB.setItemsOnly(false); // Dozvoli podrzaj manje

		// Loads the stored entries into the combo model.
		if (useHist)
			datumHCB.setVectorToModel(nameStore.toVector(), 10);
		// Starts from the first stored entry when history is on and the store is not empty,
		// otherwise from today's date.
		if (nameStore.length() != 0 && useHist)
			datumHCB.setText((String) nameStore.toVector().get(0));
		else
			setInitialValue(new Date());

		// Enter on the focused button accepts the calendar's selection when the month view is
		// showing, and otherwise opens the popup as a click would.
		browseB.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
		browseB.getActionMap().put("browseBClick", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (monthView.isShowing()) {
					datumPromenjen();
				} else {
					browseB.doClick();
				}
			}
		});

		// ******************POPUP WINDOW************************************
		browseB.setMonthView(monthView);

		// Enter in the combo's editor opens the popup as well.
		ActionListener li = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				browseBActionPerformed(e);
			}
		};
		datumHCB.setEnterListener(li);

		norverioFocusOrder1.set01(cbe.getEditorComponent());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Republishes the combo's selection change under this panel's own property name, keeping
		// the old and new values.
		if (evt.getPropertyName().equals("NorverioHistoryComboBoxSelectionChanged")) {
			AL.logInfo(evt.getPropertyName() + evt.getOldValue() + evt.getNewValue());
			firePropertyChange(PROPERTY_CHANGE_DATE_CHANGED, evt.getOldValue(), evt.getNewValue());
		}
	}

	/**
	 * Leaves the combo box itself enabled, unlike setEnabled, which switches the combo and the
	 * button.
	 */
	public void setEditable(boolean editable) {
		browseB.setEnabled(editable);
		cbe.getEditorComponent().setEnabled(editable);
	}

	public void enableComboBox(boolean enable) {
		datumHCB.setEnabled(enable);
	}

	@Override
	public void setToolTipText(String text) {
		ttm.setToolTipText(text);
	}

	void firePickerPropertyChange(String property, String oldValue, String newValue) {
		firePropertyChange(property, oldValue, newValue);
	}

	/**
	 * getSQLDate parses the current text, so bad text shows the warning dialog and throws before
	 * the text is checked against the new bound.
	 */
	public void setMinDate(Date minDate) throws ParseException {
		if (minDate != null) {
			this.minDate = minDate;
			java.sql.Date d = getSQLDate();
			if (d.before(minDate))
				setDate(minDate);
		}
	}

	public void setMaxDate(Date maxDate) throws ParseException {
		if (maxDate != null) {
			this.maxDate = maxDate;
			java.sql.Date d = getSQLDate();
			if (d.after(maxDate))
				setDate(maxDate);
		}
	}

	/**
	 * A non-empty name gives the picker its own history store; a non-empty title replaces the
	 * border text.
	 */
	public void initPicker(String pickername, String naslov) {
		if (pickername != null && !pickername.equals("")) {
			// Each name gets its own history store, for example "NorverioHistoryDatePicker-from", so
			// pickers do not share entries.
			nameStoreDefaultName += "-" + pickername;
			// Has to happen before the first initPicker call, because that call installs cbe;
			// after it the guard leaves the old editor in the combo box.
			nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName);
			cbe = new NorverioCBEditor(datumHCB, nameStore, dateFormat);
		}
		initPicker();
		if (naslov != null && !naslov.equals(""))
			setBorderText(naslov);
	}

	private void initComponents() {
		browseButtonTT = new NorverioToolTip();
		norverioFocusOrder1 = new NorverioFocusOrder();
		datumHCB = new NorverioHistoryComboBox();
		browseB = new NorverioBrowseJXMonthViewButton();

		// ======== browseButtonTT ========
		browseButtonTT.setTTText("<HTML>\nSlu\u017ei za izbor preko kalendara\n</HTML>");
		// Attaches the tooltip text to the browse button.
		browseButtonTT.setObj(browseB);

		// ======== this ========
		setBorder(BorderFactory.createTitledBorder("Izbor datuma"));

		// ======== browseB ========
		browseB.setText("...");
		browseB.setFocusable(false);
		browseB.setHorizontalTextPosition(SwingConstants.CENTER);
		browseB.setMargin(new Insets(2, 4, 2, 4));
		browseB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseBActionPerformed(e);
			}
		});

		// The combo stretches from 126 px, with a 4 px gap before a fixed 23 px button.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addComponent(datumHCB, GroupLayout.DEFAULT_SIZE, 126,
								Short.MAX_VALUE).addGap(4, 4, 4)
								.addComponent(browseB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(browseB, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 23,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(datumHCB, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 24,
										Short.MAX_VALUE)));
	}

	protected NorverioToolTip browseButtonTT;
	protected NorverioFocusOrder norverioFocusOrder1;
	protected NorverioBrowseJXMonthViewButton browseB;

	protected NorverioHistoryComboBox datumHCB;

	private void browseBActionPerformed(ActionEvent evt) {
		if (popupWindow != null)// !!!Open - if open dont open
			return;

		// Focus on the button lets its focus-lost listener close the popup when the user moves
		// elsewhere.
		browseB.setFocusable(true);

		browseB.requestFocusInWindow();
		// Puts the popup just below the button on screen. For a button at (100,50) in a parent
		// placed at screen (300,200), with height 23 and a bottom border inset of 2, the popup
		// opens at (400,275).
		Point location = browseB.getLocation();
		SwingUtilities.convertPointToScreen(location, browseB.getParent());
		location
				.translate(
						0,
						browseB.getHeight()
								+ ((browseB.getBorder() == null) ? 0 : browseB.getBorder().getBorderInsets(browseB).bottom));
		popupWindow = new NorverioPopupWithKeyboardFocus(this, monthView, location.x, location.y);

		popupWindow.show();
	}

	public void setEmpty() {
		// Clears the text without firing a change event.
		NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();

		tf.setText("");
	}

	/**
	 * Empty text is reported as NorverioDate's empty date, not null. The format is non-lenient, so
	 * text such as 31.02.2020 fails. A failure shows a warning dialog and then rethrows, so every
	 * caller, including toString and isEmpty, can pop up that dialog.
	 */
	public Date getDate() throws ParseException {

		NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
		if (tf.getText().equals(""))
			return NorverioDate.getEmptyDate();

		try {
			Date datum = dateFormat.parse(tf.getText());
			return datum;
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(this, "<html>Neispravan datum <font color='RED'>" + e.getMessage()
					+ "</font> !</html>", "Izbor datuma", JOptionPane.WARNING_MESSAGE);
			throw e;
		}
	}

	public java.sql.Date getSQLDate() throws ParseException {
		// Keeps the same millisecond value, so an empty date stays NorverioDate's empty value.
		java.sql.Date res = new java.sql.Date(getDate().getTime());
		return res;
	}

	public void setDate(Object value) throws ParseException {
		// java.sql.Date is tested first because it is a subclass of Date; anything else, null
		// included, clears the field.
		if (value instanceof java.sql.Date) {
			setDate((java.sql.Date) value);
		} else if (value instanceof Date) {
			setDate((Date) value);
		} else {
			setEmpty();
		}
	}

	/**
	 * Clamps, formats and writes the text without firing an event; setDateWithEvent does the same
	 * and then fires.
	 */
	public void setDate(Date datum) throws ParseException {
		if (datum == null || NorverioDate.dateIsEmpty(datum)) {
			setEmpty();
		} else {
			datum = checkDate(datum);
			NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();

			String text = dateFormat.format(datum);
			tf.setText(text);
		}
	}

	public void setDateWithEvent(Date datum) throws ParseException {
		if (datum == null || NorverioDate.dateIsEmpty(datum)) {
			setEmpty();
		} else {
			datum = checkDate(datum);
			NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();

			String text = dateFormat.format(datum);
			tf.setText(text);

			String datumS = dateFormat.format(datum);
			firePickerPropertyChange(PROPERTY_CHANGE_DATE_CHANGED, "", datumS);

		}
	}

	public void setDate(java.sql.Date datum) throws ParseException {
		if (datum == null || NorverioDate.dateIsEmpty(datum)) {
			setEmpty();
		} else {
			// The cast picks the Date overload of checkDate, so the minDate and maxDate bounds
			// apply, and the result is wrapped again as java.sql.Date.
			datum = new java.sql.Date(checkDate((Date) datum).getTime());
			NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();

			String text = dateFormat.format(datum);
			tf.setText(text);
		}
	}

	public void setBorderText(String text) {
		// Expects the TitledBorder set in initComponents; any other border type throws
		// ClassCastException.
		TitledBorder tb = (TitledBorder) getBorder();
		tb.setTitle(text);
	}

	public void setInitialValue(Date value) {
		NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
		// A null value sets an empty initial value.
		if (value == null) {
			tf.setInitalValue("");
		} else {
			String datum = dateFormat.format(value);
			tf.setInitalValue(datum);
		}
	}

	public void setFocus() {
		cbe.getEditorComponent().requestFocus();
	}

	@Override
	public void setEnabled(boolean enable) {
		datumHCB.setEnabled(enable);
		browseB.setEnabled(enable);
	}

	private java.sql.Date checkDate(java.sql.Date datum) {

		if (datum.before(minDateSQL))
			datum = minDateSQL;
		else if (datum.after(maxDateSQL))
			datum = maxDateSQL;
		return datum;
	}

	/**
	 * Returns the bound object itself when out of range. For example, with minDate 01.01.2020, the
	 * date 15.12.2019 becomes minDate.
	 */
	private Date checkDate(Date datum) {

		if (datum.before(minDate))
			datum = minDate;
		else if (datum.after(maxDate))
			datum = maxDate;
		return datum;
	}

	private void fireFocusLost() {
		firePropertyChange("datePickerFireFocusLost", false, true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String name = e.getActionCommand();
		// Only the month view's "selectionChanged" command is handled; other commands are ignored.
		if (name.equals("selectionChanged")) {
			datumPromenjen();
		}

	}

	private void datumPromenjen() {
		// A selection made while no popup is open leaves the text and the history unchanged.
		if (popupWindow != null) {
			popupWindow.hide();
			popupWindow = null;
		} else {
			return;
		}

		// Only the start of the selected span is used.
		Date datum = monthView.getSelectedDateSpan().getStartAsDate();
		datum = checkDate(datum);

		String datumS = dateFormat.format(datum);
		dateFormat.format(monthView.getSelectedDateSpan().getEndAsDate());

		// klikne na datum - pregazi privremeni tekst, unesi novi tekst

		datumHCB.setText(datumS);
		NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
		tf.requestFocusInWindow();

		// Adds the new text to the combo's history, then copies the combo's list back into the
		// store; the cast requires that list to be a String array.
		datumHCB.updateLocationModel(datumS);
		Object[] items = datumHCB.gettemsFromHistoryList();
		nameStore.setNames((String[]) items);

		firePickerPropertyChange(PROPERTY_CHANGE_DATE_CHANGED, "", datumS);

	}

	/**
	 * Replaces the default text field of BasicComboBoxEditor with a NorverioDateEditor bound to
	 * the same combo box, store and format.
	 */
	class NorverioCBEditor extends BasicComboBoxEditor {

		public NorverioCBEditor(NorverioHistoryComboBox comboBox, NorverioHistoryForComboBox store, SimpleDateFormat format) {
			super();

			editor = new NorverioDateEditor(comboBox, store, format);

		}

	}

	/**
	 * Returns the history combo box.
	 */
	public NorverioHistoryComboBox getCheckBox() {
		return datumHCB;
	}

	public Component getEditorComponent() {
		return cbe.getEditorComponent();
	}

	@Override
	public String toString() {
		// Goes through getDate, so bad text shows the warning dialog; the error is then printed
		// and an empty string returned.
		try {
			return getDate().toString();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/*
	 * @see
	 * org.norverio.library.NorverioFocusCycleRootContainer#getNorverioFocusOrder()
	 */
	@Override
	public NorverioFocusOrder getNorverioFocusOrder() {
		return norverioFocusOrder1;
	}

	@Override
	public boolean isFocusableContainer() {
		return false;
	}

	@Override
	public boolean requestFocusInWindow() {
		// Sends focus to the combo's editor field, falling back to the panel only when no combo or
		// editor exists.
		if (datumHCB != null && datumHCB.getEditor() != null) {
			Component c = datumHCB.getEditor().getEditorComponent();
			return c.requestFocusInWindow();
		}
		return super.requestFocusInWindow();
	}

	public boolean isEmpty() {
		try {
			// Unparsable text counts as empty, after the warning dialog has been shown and the
			// error logged.
			if (NorverioDate.dateIsEmpty(getDate())) {
				return true;
			} else
				return false;
		} catch (ParseException ex) {
			AL.logException(ex);
			return true;
		}

	}

	public void setPopupMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Month is zero-based as in Calendar; the day is set to 1 and the time of day is left at
		// the current time.
		cal.set(year, month, 1);
		monthView.setFirstDisplayedDate(cal.getTimeInMillis());
	}

	public void setPopupMonth(java.sql.Date datum) {
		Calendar cal = Calendar.getInstance();
		// getYear returns the year minus 1900, so 1900 is added back.
		cal.set(1900 + datum.getYear(), datum.getMonth(), 1);
		monthView.setFirstDisplayedDate(cal.getTimeInMillis());
	}

	public void setColouredOutput(boolean coloured) {
		if (coloured) {
			// Coloured output starts weeks on Monday and shows Saturday in blue and Sunday in red;
			// plain output starts on Sunday with both days in black.
			monthView.setFirstDayOfWeek(Calendar.MONDAY);
			monthView.setDayForeground(Calendar.SATURDAY, Color.blue);
			monthView.setDayForeground(Calendar.SUNDAY, Color.red);
		} else {
			monthView.setFirstDayOfWeek(Calendar.SUNDAY);
			monthView.setDayForeground(Calendar.SATURDAY, Color.black);
			monthView.setDayForeground(Calendar.SUNDAY, Color.black);
		}
	}

}
