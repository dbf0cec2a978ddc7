/*
 * Builds a panel with two editable history combo boxes, Od and Do, each paired with a "..." button
 * that opens a month-view calendar in a popup just below the button. The constructor only creates
 * the widgets and the layout. initPicker must run before any date getter or setter, because it
 * builds the history stores, installs the NorverioCBEditor editors those methods cast, and wires
 * focus order, Enter keys and the month-view listeners. The two buttons share one popupWindow, so
 * only one calendar is open at a time. A calendar commit or a button losing focus closes it. Dates
 * move as dd.MM.yyyy text through one non-lenient SimpleDateFormat, and empty text maps to
 * NorverioDate's empty date.
 */
package org.norverio.library.picker;

import norverio.org.jdesktop.swingx.JXMonthView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDateEditor;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioJXDatePickerNew;
import org.norverio.library.NorverioPopupWithKeyboardFocus;
import org.norverio.library.NorverioToolTip;

@SuppressWarnings("serial")
public class NorverioDatumOdDoPickerNew extends NorverioPikerPanel implements FocusListener, NorverioFocusCycleRootContainer {
	/**
	 * Created in initPicker and used only to obtain their month views.
	 */
	NorverioJXDatePickerNew datePickerOd;
	NorverioJXDatePickerNew datePickerDo;

	/**
	 * Shown inside the popup; on commit their first selected date is read back into the matching
	 * field.
	 */
	JXMonthView monthViewOd = null;
	JXMonthView monthViewDo = null;
	/**
	 * The only open calendar popup, or null when none is shown; both browse handlers return early
	 * while it is set, so a second popup cannot open.
	 */
	NorverioPopupWithKeyboardFocus popupWindow = null;
	/**
	 * initPicker(String) extends these, e.g. a custom name "x" turns the first into
	 * "NorverioDatePickerOd-x".
	 */
	String nameStoreOdName = "NorverioDatePickerOd";
	String nameStoreDoName = "NorverioDatePickerDo";

	/**
	 * Placeholders; initPicker replaces both with stores built from the names above.
	 */
	private NorverioHistoryForComboBox nameStoreOd = new NorverioHistoryForComboBox();
	private NorverioHistoryForComboBox nameStoreDo = new NorverioHistoryForComboBox();
	/**
	 * Shared by both editors and all getters, so fields format and parse the same way; once
	 * non-lenient, an out-of-range day such as 32 makes parse throw ParseException instead of
	 * rolling into the next month.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Null until initPicker, so the getters and setters throw NullPointerException if called
	 * earlier.
	 */
	NorverioCBEditor cbeOd = null;
	NorverioCBEditor cbeDo = null;

	private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

	public NorverioDatumOdDoPickerNew() {
		initComponents();
	}

	/**
	 * A null or empty name keeps the default store names; otherwise pickers given different names
	 * use different store names.
	 */
	public void initPicker(String customPickerName) {
		if (customPickerName != null && !customPickerName.equals("")) {
			nameStoreOdName += "-" + customPickerName;
			nameStoreDoName += "-" + customPickerName;
		}
		initPicker();
	}

	/**
	 * Relies on the combos and buttons created by the constructor's initComponents.
	 */
	public void initPicker() {
		nameStoreOd = new NorverioHistoryForComboBox(nameStoreOdName);
		nameStoreDo = new NorverioHistoryForComboBox(nameStoreDoName);

		datePickerOd = new NorverioJXDatePickerNew();
		datePickerDo = new NorverioJXDatePickerNew();

		monthViewOd = datePickerOd.getJXDatePicker().getMonthView();
		monthViewDo = datePickerDo.getJXDatePicker().getMonthView();
		dateFormat.setLenient(false);

		cbeOd = new NorverioCBEditor(datumOdHCB, nameStoreOd, dateFormat);
		cbeDo = new NorverioCBEditor(datumDoHCB, nameStoreDo, dateFormat);

		// set custom editor for combo
		datumOdHCB.setEditor(cbeOd);
		datumDoHCB.setEditor(cbeDo);

		// set focus sequence
		norverioFocusOrder.set01(datumOdHCB);
		norverioFocusOrder.set02(browseOdB);
		norverioFocusOrder.set03(datumDoHCB);
		norverioFocusOrder.set04(browseDoB);
		norverioFocusOrder.setDefaultComponent(datumDoHCB);

		// Enter on a focused button clicks it; the buttons are focusable only from a browse click
		// until the popup closes.
		browseOdB.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "browseOdB");
		browseOdB.getActionMap().put("browseOdB", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				browseOdB.doClick();
			}
		});

		browseDoB.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "browseDoB");
		browseDoB.getActionMap().put("browseDoB", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				browseDoB.doClick();
			}
		});

		// Enter inside a combo, passed through setEnterListener, opens the calendar just as the
		// button does.
		ActionListener odListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseOdBActionPerformed(e);
			}
		};

		datumOdHCB.setEnterListener(odListener);

		ActionListener doListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseDoBActionPerformed(e);
			}
		};

		datumDoHCB.setEnterListener(doListener);

		// Either button losing focus closes the open popup through focusLost.
		browseOdB.addFocusListener(this);
		browseDoB.addFocusListener(this);

		// new datepiker components
		monthViewOd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = e.getActionCommand();
				if (name.equals("monthViewCommit")) {
					browseDoB.setFocusable(false);
					browseOdB.setFocusable(false);
					if (popupWindow != null) {
						popupWindow.hide();
						popupWindow = null;
						// pobrati datum iz kalendara!!!
						String datumS = dateFormat.format(monthViewOd.getFirstSelectionDate());
						// upisati datum
						datumOdHCB.setText(datumS);
						datumOdHCB.updateLocationModel(datumS);
						// The array must be a String[] at runtime or the cast throws
						// ClassCastException.
						Object[] items = datumOdHCB.gettemsFromHistoryList();
						nameStoreOd.setNames((String[]) (String[]) items);
					}
				}
			}
		});

		// Same as the Od listener, but reads monthViewDo and writes the Do field and store.
		monthViewDo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = e.getActionCommand();
				if (name.equals("monthViewCommit")) {
					browseDoB.setFocusable(false);
					browseOdB.setFocusable(false);
					if (popupWindow != null) {
						popupWindow.hide();
						popupWindow = null;
						// pobrati datum iz kalendara!!!
						String datumS = dateFormat.format(monthViewDo.getFirstSelectionDate());
						// upisati datum
						datumDoHCB.setText(datumS);
						datumDoHCB.updateLocationModel(datumS);
						Object[] items = datumDoHCB.gettemsFromHistoryList();
						nameStoreDo.setNames((String[]) (String[]) items);
					}
				}
			}
		});

		// Free text is allowed, not just history items; the stored histories replace the
		// placeholder items from initComponents.
		datumOdHCB.setItemsOnly(false);
		datumDoHCB.setItemsOnly(false);
		datumOdHCB.setVectorToModel(nameStoreOd.toVector(), 10);
		datumDoHCB.setVectorToModel(nameStoreDo.toVector(), 10);

		// Both fields start empty even though their history lists are filled.
		datumOdHCB.setText("");
		datumDoHCB.setText("");
	}

	/**
	 * A null value writes empty text; unlike setDateOd, it does not test NorverioDate.dateIsEmpty
	 * before formatting.
	 */
	public void setInitalValueOd(Date value) {
		NorverioDateEditor tf = (NorverioDateEditor) cbeOd.getEditorComponent();
        if (value==null){
        		tf.setInitalValue("");
        		return;
        }                
        String datum = dateFormat.format(value);
        tf.setInitalValue(datum);                        
       }

	/**
	 * Writes into the Do field through cbeDo; null gives empty text.
	 */
	public void setInitialValue(Date value) {
		NorverioDateEditor tf = (NorverioDateEditor) cbeDo.getEditorComponent();
        if (value==null){
        		tf.setInitalValue("");
        		return;
        }                
        String datum = dateFormat.format(value);
        
        tf.setInitalValue(datum);                        
       }

	/**
	 * The cast needs the editor installed by NorverioCBEditor, so initPicker must have run.
	 */
	public void setDateDo(Date value) {
		NorverioDateEditor tf = (NorverioDateEditor) cbeDo.getEditorComponent();
		// A null date and an NorverioDate empty date both clear the field.
		if (value != null && !NorverioDate.dateIsEmpty(value)) {
			String text = dateFormat.format(value);
			tf.setText(text);

		} else {
			tf.setText("");
		}
	}

	public void setDateOd(Date value) {
		NorverioDateEditor tf = (NorverioDateEditor) cbeOd.getEditorComponent();
		if (value != null && !NorverioDate.dateIsEmpty(value)) {
			String text = dateFormat.format(value);
			tf.setText(text);
		} else {
			tf.setText("");
		}
	}

	public java.util.Date getDateOd() throws java.text.ParseException {
		NorverioDateEditor tf = (NorverioDateEditor) cbeOd.getEditorComponent();
		// Empty text returns NorverioDate.getEmptyDate() instead of null. Callers must test for that
		// value rather than for null.
		if (tf.getText().equals("")) {
			return NorverioDate.getEmptyDate();
		}
		// Text not matching dd.MM.yyyy throws ParseException; DateFormat.parse(String) may accept
		// a valid date followed by extra text.
		java.util.Date datum = dateFormat.parse(tf.getText());
		return datum;
	}

	// vraca konvertovan datum iz klase java.util u java.sql koj se koristi za rad sa bazom
	public java.sql.Date getSQLDateOd() throws java.text.ParseException {
		// An empty field gives a java.sql.Date holding the empty-date sentinel's milliseconds, not
		// null.
		java.sql.Date res = new java.sql.Date(getDateOd().getTime());
		return res;
	}

	public java.util.Date getDateDo() throws java.text.ParseException {
		NorverioDateEditor tf = (NorverioDateEditor) cbeDo.getEditorComponent();
		if (tf.getText().equals("")) {
			return NorverioDate.getEmptyDate();
		}
		java.util.Date datum = dateFormat.parse(tf.getText());
		return datum;
	}

	// vraca konvertovan datum iz klase java.util u java.sql koj se koristi za rad sa bazom
	public java.sql.Date getSQLDateDo() throws java.text.ParseException {
		java.sql.Date res = new java.sql.Date(getDateDo().getTime());
		return res;
	}

	/**
	 * The border must still be the TitledBorder set in initComponents, or the cast throws
	 * ClassCastException.
	 */
	public void setBorderText(String text) {
		((javax.swing.border.TitledBorder) getBorder()).setTitle(text);
	}

	public String getBorderText(String text) {
		return ((javax.swing.border.TitledBorder) getBorder()).getTitle();
	}

	/**
	 * Forwards the flag to both combos and both buttons only; the labels and the panel's own
	 * enabled state are left as they are.
	 */
	public void setEnabled(boolean enable) {
		datumOdHCB.setEnabled(enable);
		browseOdB.setEnabled(enable);
		datumDoHCB.setEnabled(enable);
		browseDoB.setEnabled(enable);
	}

	// This method is called from within the constructor to
	// initialize the form.
	private void initComponents() {

		// One tooltip per browse button, attached through setObj.
		browseOdButtonTT = new NorverioToolTip();

		browseDoButtonTT = new NorverioToolTip();

		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		datumOdHCB = new NorverioHistoryComboBox();
		browseOdB = new JButton();
		datumDoHCB = new NorverioHistoryComboBox();
		browseDoB = new JButton();

		browseOdButtonTT.setTTText("<HTML>Služi za  izbor datuma preko kalendara</HTML>");
		browseOdButtonTT.setObj(browseOdB);

		browseDoButtonTT.setTTText("<HTML>Služi za  izbor datuma preko kalendara</HTML>");
		browseDoButtonTT.setObj(browseDoB);

		setBackground(new java.awt.Color(255, 204, 204));
		setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor intervala datuma"));

		jLabel1.setText("Datum od: ");

		jLabel2.setText("Datum do: ");

		// Placeholder items; initPicker replaces them through setVectorToModel.
		datumOdHCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		browseOdB.setText("...");
		// Buttons start unfocusable; the browse handlers make them focusable while a popup is
		// being opened.
		browseOdB.setFocusable(false);
		browseOdB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		browseOdB.setMargin(new java.awt.Insets(2, 4, 2, 4));
		browseOdB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseOdBActionPerformed(evt);
			}
		});

		datumDoHCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		browseDoB.setText("...");
		browseDoB.setFocusable(false);
		browseDoB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		browseDoB.setMargin(new java.awt.Insets(2, 4, 2, 4));
		browseDoB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseDoBActionPerformed(evt);
			}
		});

		// Three columns: labels, then the combos in a non-resizable group, then 34-pixel buttons.
		// The Do combo's preferred width is 154. Vertically, each row is baseline-aligned and the
		// buttons are 21 pixels high.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabel1)
					.add(jLabel2))
				.add(4, 4, 4)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
					.add(datumOdHCB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(datumDoHCB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(browseOdB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(browseDoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(19, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel1)
					.add(datumOdHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(browseOdB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel2)
					.add(datumDoHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(browseDoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(13, Short.MAX_VALUE))
		);
	}

	/**
	 * Focuses the button first so that leaving it later triggers focusLost and closes the popup,
	 * even when a popup is already open and the method returns early. The popup point is the
	 * button's top-left converted to screen coordinates and moved down by its height plus the
	 * bottom border inset. Example: a button at (100,40) in a parent whose screen origin is
	 * (200,300), with height 21 and bottom inset 2, gives (300,363).
	 */
	private void browseDoBActionPerformed(java.awt.event.ActionEvent evt) {
		browseDoB.setFocusable(true);
		browseDoB.requestFocusInWindow();
		if (popupWindow != null) {
			return;
		}
		Point location = browseDoB.getLocation();
		javax.swing.SwingUtilities.convertPointToScreen(location, browseDoB.getParent());
		location.translate(0, browseDoB.getHeight() + (browseDoB.getBorder() == null ? 0 : browseDoB.getBorder().getBorderInsets(browseDoB).bottom));
		popupWindow = new NorverioPopupWithKeyboardFocus(this, monthViewDo, location.x, location.y);
		popupWindow.show();
	}

	/**
	 * Same steps as the Do handler, but anchored to browseOdB and showing monthViewOd.
	 */
	private void browseOdBActionPerformed(java.awt.event.ActionEvent evt) {
		browseOdB.setFocusable(true);
		browseOdB.requestFocusInWindow();
		if (popupWindow != null) {
			return;
		}
		Point location = browseOdB.getLocation();
		javax.swing.SwingUtilities.convertPointToScreen(location, browseOdB.getParent());
		location.translate(0, browseOdB.getHeight() + (browseOdB.getBorder() == null ? 0 : browseOdB.getBorder().getBorderInsets(browseOdB).bottom));
		popupWindow = new NorverioPopupWithKeyboardFocus(this, monthViewOd, location.x, location.y);
		popupWindow.show();
	}

	// Variables declaration
	protected NorverioToolTip browseDoButtonTT;
	protected NorverioToolTip browseOdButtonTT;
	protected JButton browseDoB;
	protected JButton browseOdB;
	protected NorverioHistoryComboBox datumDoHCB;
	protected NorverioHistoryComboBox datumOdHCB;
	protected JLabel jLabel1;
	protected JLabel jLabel2;

	// End of variables declaration

	class NorverioCBEditor extends BasicComboBoxEditor {

		/**
		 * The editor field BasicComboBoxEditor declares is a JTextField, so NorverioDateEditor
		 * must extend it; this replaces the default text field before the combo ever uses the
		 * editor.
		 */
		public NorverioCBEditor(NorverioHistoryComboBox datumHCB, NorverioHistoryForComboBox nameStore, SimpleDateFormat dateFormat) {
			// The date editor is installed as the field that BasicComboBoxEditor wraps, so
			// getEditorComponent returns an NorverioDateEditor. The getters and setters above depend
			// on that when they cast.
			editor = new NorverioDateEditor(datumHCB, nameStore, dateFormat);

		}

	}

	/**
	 * Invoked when a component gains the keyboard focus.
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Invoked when a component loses the keyboard focus.
	 */
	public void focusLost(FocusEvent e) {
		// Fires for whichever button loses focus and closes the open popup, Od or Do. When no
		// commit happened, no date is written to either field.
		browseDoB.setFocusable(false);
		browseOdB.setFocusable(false);
		if (popupWindow != null) {
			popupWindow.hide();
			popupWindow = null;
		}

	}

	/**
	 * Returns the order filled in by initPicker; it is empty before that call.
	 */
	public org.norverio.library.NorverioFocusOrder getNorverioFocusOrder() {
		return norverioFocusOrder;
	}

	public boolean isFocusableContainer() {
		return false;
	}

}
