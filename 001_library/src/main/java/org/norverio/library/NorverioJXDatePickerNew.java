/*
 * Provides the dd.MM.yyyy date panel on the norverio.org.jdesktop.swingx picker. A document
 * listener pads and dots input as you type, and Enter or Tab completes a partial date from today's
 * month and year. factory() builds the picker, puts its editor and popup button in the focus order
 * and makes the picker their focus listener, so leaving either one reports the date to the nearest
 * NorverioPanel ancestor. Enter on the button always opens the popup through a click plus a
 * synthetic mouse press, and no arrow-key bindings are installed.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXDatePicker;
import norverio.org.jdesktop.swingx.JXMonthView;
import norverio.org.jdesktop.swingx.calendar.DateSpan;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Same panel as NorverioJXDatePicker, built on the norverio.org.jdesktop.swingx picker. Here focus loss
 * fires no property change and is not held on the popup button.
 */
@SuppressWarnings("serial")
public class NorverioJXDatePickerNew extends JPanel implements NorverioFocusCycleRootContainer {

	/**
	 * Every factory() call replaces this with a new picker.
	 */
	MyDatePicker jdp = null;
	/**
	 * Date that focusLost compares against; an equal date withdraws a reported change.
	 */
	protected Object initialValue = null;
	/**
	 * Shared by all instances and filled once by the first constructor, with every slot holding
	 * that instance's formatter.
	 */
	private static DateFormat[] _formats = null;
	protected JFormattedTextField editfield;
	/**
	 * Per instance and used only by the Enter/Tab parse check.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	protected NorverioFocusOrder order = new NorverioFocusOrder();
	
	protected JButton button = null;
	
	
	public NorverioJXDatePickerNew() {
		// Filled before factory(), because makeDatePanel and MyDatePicker.updateUI apply these
		// formats.
		if(_formats == null) {
			_formats = new DateFormat[3];

			_formats[0] = dateFormat;
			_formats[1] = dateFormat;
			_formats[2] = dateFormat;
		}
				
		factory();		
	}
	
	/**
	 * Attaches the typing helpers to the current editor, then makes the current picker the only
	 * child.
	 */
	private void makeDatePanel() {
		
		jdp.setFormats( _formats);
		jdp.setLinkDay(jdp.getLinkDay(), "Danas je {0,date, dd MMMM yyyy}");

		jdp.setEditable(true);		
		jdp.getEditor().setEditable(true);
		

		
		// The helpers are bound to this editor only; a new picker from factory() gets its own.
		jdp.getEditor().getDocument().addDocumentListener(new DocumentHandler(jdp.getEditor()));
		jdp.getEditor().addKeyListener(new KeyListener(jdp.getEditor()));

		
		jdp.getMonthView().setEnabled(true);

		
		// The zero-gap left FlowLayout keeps the picker at its preferred size.
		setPreferredSize( jdp.getPreferredSize());
		setLayout( new FlowLayout( FlowLayout.LEFT,0,0));	
		// Removes a picker left from an earlier factory() call.
		removeAll();

		add( jdp );
						
	}
	
	/**
	 * Creates and wires a new picker. Only a JButton child named popupButton is bound to Enter and
	 * gets the focus listener.
	 */
	public JXDatePicker factory() {
		final NorverioJXDatePickerNew THIS = this;
		jdp = new MyDatePicker();
		
		Component[] childs = jdp.getComponents();
		for (int i = 0; i < childs.length; i++) {
			Component el =  childs[i];
			if((el instanceof JButton)) {
				if(el.getName().equals("popupButton")) {
					button = (JButton) el;
					order.set02(button);
					
					button.addFocusListener(jdp);

					
					button.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "popupButtonClick");
					button.getActionMap().put("popupButtonClick", new AbstractAction() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							// The click fires the action listeners, and the dispatched press, with
							// this panel as source, reaches the button's mouse listeners, which
							// doClick does not notify.
							button.doClick();
							MouseEvent me = new MouseEvent( THIS, MouseEvent.MOUSE_PRESSED, 0, 0,  button.getX(), button.getY(), 1, false);
							button.dispatchEvent(me);
						}
					});
					
				}
			}
		}
		editfield = jdp.getEditor();
		// Listens on the editor too, so leaving either the editor or the button reports the date.
		editfield.addFocusListener(jdp);
		order.set01(editfield);		
		
		makeDatePanel();

		// Same object as jdp.
		return jdp.getDP();
	}

	/**
	 * Replaces the picker with one started at the given epoch millis. The new picker gets the same
	 * button lookup, focus order and focus listener wiring as factory().
	 */
	public JXDatePicker factory(long millis) {
		// The new picker from factory() is the one that receives the date.
		factory();
		
		jdp.setDate(new Date(millis));
		
		return jdp;
	}
	
		
	/**
	 * value must be a Date or null, or the cast throws ClassCastException.
	 */
	public void setInitalValue(Object value) {
		this.initialValue = value;
		jdp.setDate((Date) value);
	}

	public Object getInitalValue() {
		return initialValue;
	}
	
	
	public Date getDate() {
		return jdp.getDate();
	}
	
	public java.sql.Date getSQLDate() {
		// Throws NullPointerException when no date is set.
		return new java.sql.Date( jdp.getDate().getTime());
	}

	public void setDate(Date value) {
		jdp.setDate(value);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before jdp exists, hence the check.
		if(jdp != null) {
			setPreferredSize(jdp.getPreferredSize());
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		jdp.setEnabled(enable);
		editfield.setEnabled(enable);
		super.setEnabled(enable);
	}

	
	public JXDatePicker getJXDatePicker() {
		return jdp;
	}

	/**
	 * Inner picker that factory() uses as the focus listener for the editor and popup button.
	 */
	class MyDatePicker extends JXDatePicker implements FocusListener {
		protected JComponent field = null;

		public MyDatePicker() {
			// Starts with no date in the default locale.
			super(null, Locale.getDefault());
			field = this;
		}

		public MyDatePicker(long clock) {
			super(new Date(clock), Locale.getDefault());
			field = this;
		}

		/**
		 * Builds a span from the month view's first and last selected dates, or returns null when
		 * nothing is selected.
		 */
		public DateSpan getSelectedDateSpan(JXMonthView mview) {
			DateSpan result = null;
			Date _startSelectedDate = mview.getFirstSelectionDate();
			Date _endSelectedDate = mview.getLastSelectionDate();
			if (_startSelectedDate != null) {
				result = new DateSpan(_startSelectedDate, _endSelectedDate);
			}
			return result;
		}

		@Override
		public void updateUI() {
			super.updateUI();
			if (_formats != null) {
				setFormats(_formats);
				// After a look-and-feel change, shows the start of the current selection in the
				// editor.
				DateSpan span = getSelectedDateSpan(getMonthView());
				if (span != null) {
					getEditor().setValue(span.getStartAsDate());
				}
			}
		}
		
		public JXDatePicker getDP() {
			return this;
		}

		@Override
		public void focusGained(FocusEvent focusEvent) {		
		}

		@Override
		public void focusLost(FocusEvent focusEvent) {
			// field is set to this picker in both constructors.
			MyDatePicker mdp = (MyDatePicker) field;

			// Reports only to the nearest NorverioPanel ancestor, then stops.
			Container c = field.getParent();
			while (c != null) {
				if (!(c instanceof NorverioPanel)) {
					c = c.getParent();
					continue;
				}

				NorverioPanel p = (NorverioPanel) c;
				// A null date always counts as changed. A date equal to initialValue removes the
				// earlier change report.
				if (mdp.getDate() == null ||(!mdp.getDate().equals(initialValue))) {
					p.valueChanged(field, mdp.getDate());
				} else {
					p.removeValueChanged(field);
				}
				// Runs after either branch, then the loop stops at the first NorverioPanel found.
				p.fireOKButton();
				break;
			}
		}

	}


	@Override
	public NorverioFocusOrder getNorverioFocusOrder() {
		return order;
	}

	@Override
	public boolean isFocusableContainer() {
		return false;
	}		
	
	private class DocumentHandler implements DocumentListener {

		private JTextComponent edit;
		
		
		public DocumentHandler(JTextComponent edit) {
			this.edit = edit;
		}

		
		@Override
		public void changedUpdate(DocumentEvent arg0) {
			
			
			
		}

		// pads a single digit with a leading zero and inserts the dots while typing dd.MM.yyyy
		@Override
		public void insertUpdate(DocumentEvent arg0) {
			
			String tmp = edit.getText();
			int len = tmp.length();
			
			// Example: "5." becomes "05." by inserting "0" at offset 0.
			if(len == 2 && tmp.charAt(1) == '.') {
				insertDot(2,"0");
				return;
			}
			// Example: "05.3." becomes "05.03.".
			if(len == 5 && tmp.charAt(4) == '.') {
				insertDot(2,"0");
				return;
			}

			// Appends a dot after two digits: "12" becomes "12.", and "12.03" becomes "12.03.".
			if(len == 2 || len == 5) {
				insertDot(0,".");
				return;
			}
			
			// Three characters without a dot, such as "123", become "12.3".
			if(len == 3 && tmp.indexOf(".") == -1) {
				insertDot(1,".");
				return;
			}
			// Example: "12.034" becomes "12.03.4".
			if(len == 6 && tmp.charAt(5) != '.') {
				insertDot(1,".");
				return;
			}
		}

		@Override
		public void removeUpdate(DocumentEvent arg0) {
		
			
		}
		
		/**
		 * Runs later on the event thread because the document cannot be changed during its own
		 * notification. The offset is counted back from the end of the text at that time.
		 */
		private void insertDot(final int pos, final String s) {
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					try {
						edit.getDocument().insertString( (edit.getText().length() - pos), s, null);
					} catch (BadLocationException ex) {
						AL.logException(ex);
					}
					
				}
			});			
		}
		
		
	}	
	
	private class KeyListener extends KeyAdapter {

		private JTextComponent edit;
		
		
		public KeyListener(JTextComponent edit) {
			this.edit = edit;
		}
		
		// on Enter or Tab completes a partial date with the current month and year
		@Override
		public void keyTyped(KeyEvent ev) {
			char ch = ev.getKeyChar();
						
			// Only Enter and Tab complete the date.
			if(ch == '\n' || ch == '\t') {
				String input = edit.getText().trim();
				int len = input.length();
				
				// An empty field is filled with today's day, month and year.
				if(len == 0) {
					int dan = getDan();
					int mon = dajMesec();
					int year = dajGodinu();

					String str = String.format("%s.%02d.%04d", dan, mon, year);

					edit.setText(str);

				} else if(len == 1 || len == 2 || len == 3) {

					// One digit is padded with a leading zero; two or three characters keep the
					// first two as the day.
					String dan;
					if(len==1) {
						dan = "0"+input.substring(0, 1);
					}
					else {
						dan = input.substring(0, 2);
					}
					int mon = dajMesec();
					int year = dajGodinu();

					String str = String.format("%s.%02d.%04d", dan, mon, year);
					
					// Leaves the text as typed when the built string fails to parse.
					try {
						dateFormat.parse(str);
					} catch (ParseException e) {
						return;
					}

					edit.setText(str);
					
					
					
				} else if (len == 4 || len==5 || len==6) {

					// With four characters, such as "12.3", the month is padded to 03; with five
					// or six, characters 3 and 4 form the month.
					String dan = input.substring(0, 2);
					String mon;
					if (len==4) mon = "0"+input.substring(3, 4);
					else mon = input.substring(3, 5);
					
					int year = dajGodinu();

					String str = String.format("%s.%s.%04d", dan, mon, year);

					try {
						dateFormat.parse(str);
					} catch (ParseException e) {
						return;
					}

					edit.setText(str);
					
				} 

				
				
			}
			
		}

		private int dajGodinu() {
			GregorianCalendar danas = getDanas();
			return danas.get(Calendar.YEAR);
			
		}

		private int dajMesec() {
			GregorianCalendar danas = getDanas();
			return danas.get(Calendar.MONTH)+1;
			
		}

		private int getDan() {
			GregorianCalendar danas = getDanas();
			return danas.get(Calendar.DAY_OF_MONTH);
		}

		/**
		 * Returns a new calendar for the current time, read separately by each helper.
		 */
		private GregorianCalendar getDanas() {
			return (GregorianCalendar)GregorianCalendar.getInstance();
		}
		
		
		
	}
}
