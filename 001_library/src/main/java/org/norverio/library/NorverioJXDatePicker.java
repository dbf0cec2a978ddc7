/*
 * Wraps a SwingX date picker in a panel whose text editor takes dd.MM.yyyy input. While you type,
 * a document listener pads single-digit parts and appends dots, and Enter or Tab completes a
 * partial date from today's month and year. factory() builds the picker, finds its popup button
 * and binds Enter and the arrow keys on that button to open the popup, commit the selection or
 * move the month view's selection. Losing focus on the editor or the button reports the date to
 * the nearest NorverioPanel ancestor and fires a "date" property change. All instances share one
 * static format array, which the first constructor fills.
 */
package org.norverio.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.calendar.DateSpan;
import org.jdesktop.swingx.calendar.JXMonthView;

/**
 * Panel wrapping a JXDatePicker whose editor takes dd.MM.yyyy input, fills in dots and missing
 * parts while typing, and reports changes to the first enclosing NorverioPanel when focus leaves.
 */
@SuppressWarnings("serial")
public class NorverioJXDatePicker extends JPanel implements NorverioFocusCycleRootContainer {

	/**
	 * Every factory() call replaces this with a new picker; getJXDatePicker() returns whichever
	 * one is current.
	 */
	MyDatePicker jdp = null;
	/**
	 * Baseline for change detection in focusLost: a date equal to it withdraws a reported change
	 * instead of reporting one.
	 */
	protected Object initialValue = null;
	/**
	 * Static, so only the first instance fills it, and every slot holds that instance's formatter.
	 * Later instances reuse it for their picker, while their own dateFormat serves only the
	 * Enter/Tab parse check.
	 */
	private static DateFormat[] _formats = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	protected JFormattedTextField editfield;
	/**
	 * factory() fills this through set01 with the editor and set02 with the popup button.
	 */
	protected NorverioFocusOrder order = new NorverioFocusOrder();
	protected JButton button = null;
	
	/**
	 * Assigned at the end of factory(). The button's Enter and arrow actions read it only when a
	 * key is pressed, so it is set by then.
	 */
	protected JXMonthView monthView = null;
	
	public NorverioJXDatePicker() {
		// The formats must exist before factory() runs, because makeDatePanel and
		// MyDatePicker.updateUI apply them.
		if(_formats == null) {
			_formats = new DateFormat[3];

			_formats[0] = dateFormat;
			_formats[1] = dateFormat;
			_formats[2] = dateFormat;
		}
		// Writes a global UIManager default, so every JXDatePicker created afterwards is affected,
		// not only this one.
		UIManager.put("JXDatePicker.linkFormat", "Danas je {0,date, dd MMMM yyyy}");
		factory();		
	}
	
	/**
	 * Called from factory() after the button lookup. It attaches the typing helpers to the new
	 * editor and makes the new picker the panel's only child.
	 */
	private void makeDatePanel() {

		jdp.setFormats( _formats);
		jdp.setLinkDay(jdp.getLinkDay(), "Danas je {0,date, dd MMMM yyyy}");
		
		
		jdp.setEditable(true);		
		jdp.getEditor().setEditable(true);
		

		
		// Both helpers are tied to this editor; a later factory() call attaches fresh ones to the
		// new picker's editor.
		jdp.getEditor().getDocument().addDocumentListener(new DocumentHandler(jdp.getEditor()));
		jdp.getEditor().addKeyListener(new KeyListener(jdp.getEditor()));

		
		jdp.getMonthView().setEnabled(true);

		
		// The panel takes the picker's size, and the zero-gap left FlowLayout keeps the picker at
		// its preferred size.
		setPreferredSize( jdp.getPreferredSize());
		setLayout( new FlowLayout( FlowLayout.LEFT,0,0));	
		// Drops any picker left from an earlier factory() call before the new one is added.
		removeAll();

		add( jdp );
						
	}
	
	/**
	 * The constructor calls this once, and factory(long) calls it again. Only a JButton child
	 * named popupButton gets the Enter and arrow bindings and the focus listener.
	 */
	public JXDatePicker factory() {
		final NorverioJXDatePicker THIS = this;
		jdp = new MyDatePicker();
		
		Component[] childs = jdp.getComponents();
		for (int i = 0; i < childs.length; i++) {
			Component el =  childs[i];
			if((el instanceof JButton)) {
				if(el.getName().equals("popupButton")) {
					button = (JButton) el;
					order.set02(button);
					
					button.addFocusListener(jdp);

					
					// Enter on the focused button opens the popup when it is closed. When it is
					// open, Enter commits the month view's selection by calling the month view's
					// action listeners directly.
					button.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "popupButtonClick");
					button.getActionMap().put("popupButtonClick", new AbstractAction() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							
							if(!monthView.isShowing()) {
								
								doClickDugme();
								
							} else {
								
								// popup is open: Enter confirms the selection in the month view
								ActionListener [] lis = monthView.getListeners(ActionListener.class); 								
								for (ActionListener actionListener : lis) {
									// Each listener gets a fresh event carrying the month view's
									// commit command, the same as a commit from the month view
									// itself.
									actionListener.actionPerformed(new ActionEvent(monthView, ActionEvent.ACTION_FIRST, JXMonthView.COMMIT_KEY));

									
								}
							}
							
						}
					});
					
					// The arrow keys move the month view's selection while the button keeps focus.
					installKeyboardActions( button);
										
				}
			}
		}
		editfield = jdp.getEditor();
		order.set01(editfield);
		
		makeDatePanel();

		// The picker listens to focus on both the editor and the button, so leaving either one
		// reports the date.
		editfield.addFocusListener(jdp);

		monthView = (JXMonthView) jdp.getMonthView();
		
		// Returns the same object as jdp.
		return jdp.getDP();
	}

	/**
	 * doClick fires the button's action listeners. The synthetic MOUSE_PRESSED, with this panel as
	 * source and the button's position within its parent as coordinates, then reaches the mouse
	 * listeners on the button, which doClick does not notify.
	 */
	private void doClickDugme() {
		button.doClick();
		MouseEvent me = new MouseEvent( this, MouseEvent.MOUSE_PRESSED, 0, 0,  button.getX(), button.getY(), 1, false);
		button.dispatchEvent(me);
		
		
	}
	
	/**
	 * Replaces the picker with one started at the given epoch millis. The new picker gets the same
	 * button lookup, focus order and focus listener wiring as factory().
	 */
	public JXDatePicker factory(long millis) {
		// Runs the full factory() first, so the date lands on the new picker.
		factory();
		
		jdp.setDate(new Date(millis));
		
		return jdp;
	}
	
		
	/**
	 * Stores the baseline for focusLost and shows it. The value must be a Date or null; anything
	 * else makes the cast throw ClassCastException.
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
	
	/**
	 * With no date set, jdp.getDate() is null and this throws NullPointerException, so check
	 * getDate() first.
	 */
	public java.sql.Date getSQLDate() {
		return new java.sql.Date( jdp.getDate().getTime());
	}

	public void setDate(Date value) {
		jdp.setDate(value);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before jdp is assigned, hence the null check.
		if(jdp != null) {
			setPreferredSize(jdp.getPreferredSize());
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		jdp.setEnabled(enable);
		editfield.setEnabled(enable);
		// Disables the picker and its editor as well as the panel, so none of them takes input.
		super.setEnabled(enable);
	}

	
	public JXDatePicker getJXDatePicker() {
		return jdp;
	}

	
	/**
	 * Inner picker that factory() installs as the focus listener of both the editor and the popup
	 * button.
	 */
	class MyDatePicker extends JXDatePicker implements FocusListener {
		/**
		 * The field initializer sets this after the superclass constructor has finished; only
		 * focusLost reads it.
		 */
		protected JComponent field = this;

		
		public MyDatePicker() {
			super();
			setMonthView(new JXMonthView());
		}

		public MyDatePicker(long millis) {
			super(new Date(millis));
			setMonthView(new JXMonthView());
		}

		@Override
		public void updateUI() {
			super.updateUI();
			// After a look-and-feel change, reapplies the shared formats and shows the start of
			// the month view's selected span in the editor.
			if (_formats != null) {
				setFormats(_formats);
				DateSpan span = getMonthView() instanceof JXMonthView ? ((JXMonthView) getMonthView()).getSelectedDateSpan() : null;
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
			
			// keep focus on the popup button while the month view is open
			if(jdp.getMonthView().isShowing() && focusEvent.getSource() == button) {
				button.requestFocusInWindow();
			}
			
			
			
			// field is this picker, so the cast succeeds.
			MyDatePicker mdp = (MyDatePicker) field;

			// Reports only to the nearest NorverioPanel ancestor, then stops. With none, the loop
			// ends and only the property change is fired.
			Container c = field.getParent();
			while (c != null) {
				if (!(c instanceof NorverioPanel)) {
					c = c.getParent();
					continue;
				}

				NorverioPanel p = (NorverioPanel) c;
				// A null date counts as a change even when initialValue is null. A date equal to
				// initialValue withdraws an earlier reported change.
				if (mdp.getDate() == null || (!mdp.getDate().equals(initialValue))) {
					p.valueChanged(field, mdp.getDate());
				} else {
					p.removeValueChanged(field);
				}
				// Runs after either branch, once for each focus loss that finds a NorverioPanel.
				p.fireOKButton();
				break;
			}

			// Fired on every focus loss with initialValue as the old value.
			// Component.firePropertyChange drops it when both values are non-null and equal.
			NorverioJXDatePicker.this.firePropertyChange("date", initialValue, mdp.getDate());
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
	
	
	
	/**
	 * Decides from the whole text's length after each insertion, not from the inserted characters.
	 */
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
			
			// Example: typing 5 and then a dot gives "5." (length 2), so "0" goes in at offset 0,
			// giving "05.". That insert fires again with length 3 containing a dot, which matches
			// no case.
			if(len == 2 && tmp.charAt(1) == '.') {
				insertDot(2,"0");
				return;
			}
			// Same for the month: "05.3." becomes "05.03.", which has length 6 and a dot at index
			// 5, so nothing further happens.
			if(len == 5 && tmp.charAt(4) == '.') {
				insertDot(2,"0");
				return;
			}

			// Two digits of day or month get a dot after them: "12" becomes "12." and "12.03"
			// becomes "12.03.".
			if(len == 2 || len == 5) {
				insertDot(0,".");
				return;
			}
			
			// Three characters with no dot, such as "123", get a dot before the last one: "12.3".
			if(len == 3 && !tmp.contains(".")) {
				insertDot(1,".");
				return;
			}
			// Six characters with no dot at index 5, such as "12.034", become "12.03.4".
			if(len == 6 && tmp.charAt(5) != '.') {
				insertDot(1,".");
				return;
			}
		}

		@Override
		public void removeUpdate(DocumentEvent arg0) {
		
			
		}
		
		/**
		 * Deferred with invokeLater because a Document may not be changed from inside its own
		 * listener notification. pos counts back from the end of the text as it stands when the
		 * runnable runs.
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
						
			// Only Enter and Tab trigger completion; other keys pass through unchanged.
			if(ch == '\n' || ch == '\t') {
				String input = edit.getText().trim();
				int len = input.length();
				
				// An empty field becomes today's day, month and year.
				if(len == 0) {
					int dan = getDan();
					int mon = dajMesec();
					int year = dajGodinu();

					String str = String.format("%s.%02d.%04d", dan, mon, year);

					edit.setText(str);

				} else if(len == 1 || len == 2 || len == 3) {

					// Example: "5" becomes day 05 with the current month and year, while "12" or
					// "12." keep their first two characters.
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
					
					// If the built string fails to parse, the field keeps what was typed.
					try {
						dateFormat.parse(str);
					} catch (ParseException e) {
						return;
					}

					edit.setText(str);
					
					
					
				} else if (len == 4 || len==5 || len==6) {

					// Example: "12.3" gives month 03, while "12.03" and "12.03." take characters 3
					// and 4. Input longer than six characters is left alone.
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
		 * Returns a new calendar for the current time. Each helper calls it separately, so the
		 * day, month and year come from separate clock reads.
		 */
		private GregorianCalendar getDanas() {
			return (GregorianCalendar)GregorianCalendar.getInstance();
		}
		
		
		
	}
	
	
	private void installKeyboardActions(JButton dug) {
		// The bindings act only while the button has focus, so the editor keeps its own arrow-key
		// caret movement.
		InputMap inputMap = dug.getInputMap( WHEN_FOCUSED);
		inputMap.put(KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT,0, false), "selectPreviousDay");
		inputMap.put(KeyStroke.getKeyStroke(
				KeyEvent.VK_RIGHT,0, false), "selectNextDay");
		inputMap.put(KeyStroke.getKeyStroke(
				KeyEvent.VK_UP,0, false), "selectDayInPreviousWeek");
		inputMap.put(KeyStroke.getKeyStroke(
				KeyEvent.VK_DOWN, 0, false), "selectDayInNextWeek");
		
		
		ActionMap actionMap = dug.getActionMap();
		actionMap.put("selectPreviousDay", new KeyboardAction(KeyboardAction.SELECT_PREVIOUS_DAY));
		actionMap.put("selectNextDay", new KeyboardAction(KeyboardAction.SELECT_NEXT_DAY));
		actionMap.put("selectDayInPreviousWeek", new KeyboardAction(KeyboardAction.SELECT_DAY_PREVIOUS_WEEK));
		actionMap.put("selectDayInNextWeek", new KeyboardAction(KeyboardAction.SELECT_DAY_NEXT_WEEK));
		
	}
	
	private class KeyboardAction extends AbstractAction {
	    public static final int ACCEPT_SELECTION = 0;
	    public static final int CANCEL_SELECTION = 1;
	    public static final int SELECT_PREVIOUS_DAY = 2;
	    public static final int SELECT_NEXT_DAY = 3;
	    public static final int SELECT_DAY_PREVIOUS_WEEK = 4;
	    public static final int SELECT_DAY_NEXT_WEEK = 5;

	    private int action;
	    private static final int DAYS_IN_WEEK = 7;
	    
	    
	    public KeyboardAction(int action) {
	        this.action = action;
	        
	    }
	    
	    protected Calendar getCalendar(Date date) {
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(date);
	        return calendar;
	    }
	        
	    @Override
	    public void actionPerformed(ActionEvent ev) {
	        // Only the four movement codes act; ACCEPT_SELECTION and CANCEL_SELECTION do nothing
	        // here.
	        if (action >= SELECT_PREVIOUS_DAY && action <= SELECT_DAY_NEXT_WEEK) {
	            traverse(action);
	        }
	    }
	    
	    // moves the selected day in the month view; starts from today if nothing is selected
	    private void traverse(int action) {
	    	DateSpan dsp = monthView.getSelectedDateSpan();
	    	if(dsp == null) {
	    		long curent = System.currentTimeMillis();
	    		dsp = new DateSpan(curent,curent); 
	    		monthView.setSelectedDateSpan( dsp);
	    	}
	    	
	        Date oldStart = dsp.getStartAsDate();
	    	
	        Calendar cal = getCalendar(oldStart);
	        switch (action) {
	        case SELECT_PREVIOUS_DAY:
	            cal.add(Calendar.DAY_OF_MONTH, -1);
	            break;
	        case SELECT_NEXT_DAY:
	            cal.add(Calendar.DAY_OF_MONTH, 1);
	            break;
	        case SELECT_DAY_PREVIOUS_WEEK:
	            cal.add(Calendar.DAY_OF_MONTH, -DAYS_IN_WEEK);
	            break;
	        case SELECT_DAY_NEXT_WEEK:
	            cal.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
	            break;
	        }

	        Date newStartDate = cal.getTime();
	        // A changed selection also scrolls the month view, so the new day stays visible, for
	        // example after moving back 7 days across a month boundary.
	        if (!newStartDate.equals(oldStart)) {
	            monthView.setSelectedDateSpan(new DateSpan(newStartDate, newStartDate));
	            monthView.ensureDateVisible(newStartDate.getTime());
	        }
	    }

	}
	
}
