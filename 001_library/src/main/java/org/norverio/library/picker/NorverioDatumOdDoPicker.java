/*
 * Provides a Swing panel for entering a date range as two rows, "from" and "to", each with a
 * history combo box and a button that opens a month calendar in a popup. The constructor only
 * builds and lays out the widgets; initPicker must run next, because it creates the history
 * stores, calendars and date editors and wires keys, focus and listeners. Clicking a button, or
 * pressing Enter in its combo box, opens a popup below that button. Picking a day, or pressing
 * Enter on the focused button while the calendar is showing, writes the day into the combo box and
 * saves the history; losing button focus closes the popup without writing. Getters parse the
 * editor text with one shared non-lenient dd.MM.yyyy format.
 */
package org.norverio.library.picker;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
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
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.calendar.DateSpan;
import org.jdesktop.swingx.calendar.JXMonthView;

public class NorverioDatumOdDoPicker extends NorverioPikerPanel  implements FocusListener,NorverioFocusCycleRootContainer {
	NorverioJXDatePicker datePickerOd =null;
	NorverioJXDatePicker datePickerDo =null;
	JXMonthView monthViewOd =null;	
	JXMonthView monthViewDo =null;	
	/**
	 * One popup is shared by both rows, so at most one calendar is open at a time; null means none
	 * is showing.
	 */
	NorverioPopupWithKeyboardFocus popupWindow = null;        
		
	/**
	 * Base keys for the two history stores; initPicker(String) may add a suffix before the stores
	 * are created.
	 */
	String nameStoreOdName="NorverioDatePickerOd";
		
	String nameStoreDoName="NorverioDatePickerDo";
		
	/**
	 * Placeholder instance, replaced in initPicker by a store bound to nameStoreOdName.
	 */
	private NorverioHistoryForComboBox nameStoreOd = new NorverioHistoryForComboBox();   
	
	private NorverioHistoryForComboBox nameStoreDo = new NorverioHistoryForComboBox();
	
	/**
	 * Shared by both editors and all getters and setters, so text is formatted and parsed the same
	 * way everywhere.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	
	/**
	 * Null until initPicker runs, so the date getters and setters must not be called before it.
	 */
	NorverioCBEditor cbeOd=null;
	
	NorverioCBEditor cbeDo=null;
	
	private NorverioFocusOrder norverioFocusOrder=new NorverioFocusOrder(); 
	
	/** Creates new form NorverioDatumOdDoPicker */
	public NorverioDatumOdDoPicker() {								
		initComponents();
		
	}
	
	/**
	 * A suffix keeps the history of this picker apart from other pickers: "abc" gives keys
	 * "NorverioDatePickerOd-abc" and "NorverioDatePickerDo-abc". Null or empty keeps the base
	 * keys.
	 */
	public void initPicker(String customPickerName){
		if (customPickerName!=null && !customPickerName.equals("")){			
			nameStoreOdName=nameStoreOdName+"-"+customPickerName;			
			nameStoreDoName=nameStoreDoName+"-"+customPickerName;			
		}		
		initPicker();
	}
	
	public void initPicker(){
		
		nameStoreOd = new NorverioHistoryForComboBox(nameStoreOdName);	
		nameStoreDo = new NorverioHistoryForComboBox(nameStoreDoName);	
		
		datePickerOd = new NorverioJXDatePicker();
		datePickerDo = new NorverioJXDatePicker();

		monthViewOd = (JXMonthView) datePickerOd.getJXDatePicker().getMonthView();				
		monthViewDo = (JXMonthView) datePickerDo.getJXDatePicker().getMonthView();				

		
		// Non-lenient parsing rejects text such as 31 February instead of rolling it over into
		// March.
		dateFormat.setLenient(false);
		
		cbeOd = new NorverioCBEditor(datumOdHCB,nameStoreOd,dateFormat);
		cbeDo = new NorverioCBEditor(datumDoHCB,nameStoreDo,dateFormat);
		
		datumOdHCB.setEditor(cbeOd);
		datumDoHCB.setEditor(cbeDo);
				
		// Tab order runs from-combo, from-button, to-combo, to-button, starting at the from-combo.
		norverioFocusOrder.set01(datumOdHCB);
		norverioFocusOrder.set02(browseOdB);
		norverioFocusOrder.set03(datumDoHCB);
		norverioFocusOrder.set04(browseDoB);
		norverioFocusOrder.setDefaultComponent(this.datumOdHCB);				
		
				
		// Enter on the focused button either commits the calendar's selection if the popup is
		// showing, or opens the popup through doClick, which runs the listener added in
		// initComponents.
		browseOdB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"browseOdB");
		
		browseOdB.getActionMap().put("browseOdB",new AbstractAction() {
            public void actionPerformed(ActionEvent e) {                
            	if(NorverioDatumOdDoPicker.this.monthViewOd.isShowing()){
            		datumOdPromenjen();
            	}else{
            		NorverioDatumOdDoPicker.this.browseOdB.doClick();
            	}
            	
            }
            
        });
		
		browseOdB.setMonthView(monthViewOd);
		
		browseDoB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"browseDoB");
		browseDoB.getActionMap().put("browseDoB",new AbstractAction() {
            public void actionPerformed(ActionEvent e) {                
                
            	if(NorverioDatumOdDoPicker.this.monthViewDo.isShowing()){
            		datumDoPromenjen();
            	}else {
            		NorverioDatumOdDoPicker.this.browseDoB.doClick();
            	}
            	
            }
            
        });					
		browseDoB.setMonthView(monthViewDo);
		
		ActionListener li=new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseOdBActionPerformed(evt);
            }
        };
		// Enter typed in the combo box opens the calendar just as a button click does.
		this.datumOdHCB.setEnterListener(li);
		
		ActionListener li2=new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseDoBActionPerformed(evt);
            }
        };
        this.datumDoHCB.setEnterListener(li2);
		
        // The buttons' focus loss is what closes an open popup, through focusLost below.
        this.browseOdB.addFocusListener(this);
        this.browseDoB.addFocusListener(this);
        
		// A day picked in the calendar arrives as a "selectionChanged" command and is committed at
		// once; other commands are ignored.
		monthViewOd.addActionListener(new ActionListener() {
	         public void actionPerformed(ActionEvent e) {
	        	 String name = e.getActionCommand();
	        	 if (name.equals("selectionChanged")) {
	        		 datumOdPromenjen();
	        	 }
	         }
	     });
		
		monthViewDo.addActionListener(new ActionListener() {
	         public void actionPerformed(ActionEvent e) {
	        	 String name = e.getActionCommand();
	        	 if (name.equals("selectionChanged")) {
	        		 datumDoPromenjen();
	        	 }
	         }
	     });
		
		this.datumOdHCB.setItemsOnly(false);
		this.datumDoHCB.setItemsOnly(false);
		
		this.datumOdHCB.setVectorToModel(this.nameStoreOd.toVector(),10);
		
		this.datumDoHCB.setVectorToModel(this.nameStoreDo.toVector(),10);
		
		// Both fields start blank, so the getters return the empty date until something is
		// entered.
		this.datumOdHCB.setText("");
		this.datumDoHCB.setText("");
		
	}
	
	/**
	 * Commits only while a popup is open; otherwise it just makes the buttons unfocusable again.
	 * The start of the selected span is formatted, shown in the combo box, added to its history
	 * list, and the list is written back to the store.
	 */
	private void datumOdPromenjen(){
		this.browseDoB.setFocusable(false);
		this.browseOdB.setFocusable(false);
		if (popupWindow != null) {
            popupWindow.hide();
            popupWindow = null;
            String datumS = this.dateFormat.format(monthViewOd.getSelectedDateSpan().getStartAsDate());
            this.datumOdHCB.setText(datumS);
            this.datumOdHCB.updateLocationModel(datumS);
            Object[] items=this.datumOdHCB.gettemsFromHistoryList();
            this.nameStoreOd.setNames((String[])items);
        }
	}
	
	/**
	 * Same steps as datumOdPromenjen, applied to the "to" calendar, combo box and store.
	 */
	private void datumDoPromenjen(){
		this.browseDoB.setFocusable(false);
		this.browseOdB.setFocusable(false);
		if (popupWindow != null) {
            popupWindow.hide();
            popupWindow = null;
            String datumS = this.dateFormat.format(monthViewDo.getSelectedDateSpan().getStartAsDate());
            this.datumDoHCB.setText(datumS);
            this.datumDoHCB.updateLocationModel(datumS);
            Object[] items=this.datumDoHCB.gettemsFromHistoryList();
            this.nameStoreDo.setNames((String[])items);
        }
	}
				
	/**
	 * Uses the deprecated Date constructor, which takes the year minus 1900 and a month from 0, so
	 * the span covers 1 January through 31 December of the given year. Calendars not yet created
	 * by initPicker are skipped.
	 */
	public void setMonthView(int year){
		Date d1 = new Date(year-1900, 0, 1);
		Date d2 = new Date(year-1900, 11, 31);
		
		if (monthViewOd != null){						
			this.monthViewOd.setSelectedDateSpan(new DateSpan(d1,d2));
		}
		
		if (monthViewDo != null){						
			this.monthViewDo.setSelectedDateSpan(new DateSpan(d1,d2));
		}
		
	}
	
	/**
	 * The month is taken from 1 and reduced to the 0-based index: month 3 becomes 2, so the span
	 * runs from 1 March to 31 December of that year.
	 */
	public void setMonthView(int year, int month){
		Date d1 = new Date(year-1900, --month, 1);
		Date d2 = new Date(year-1900, 11, 31);
		
		if(monthViewOd!=null){						
			this.monthViewOd.setSelectedDateSpan(new DateSpan(d1,d2));
		}
				
		if (monthViewDo != null){						
			this.monthViewDo.setSelectedDateSpan(new DateSpan(d1,d2));
		}
	}
	
	/**
	 * Null is shown as blank text; any other date is formatted as dd.MM.yyyy before being handed
	 * to the editor.
	 */
	public void setInitalValueOd(Date value){
		String datum;
		NorverioDateEditor tf = ((NorverioDateEditor)cbeOd.getEditorComponent());
		if (value==null){
			tf.setInitalValue("");
		}else{
			datum = dateFormat.format(value);
			tf.setInitalValue(datum);
		}		
	}
	
	public void setInitalValueDo(Date value){
		String datum;
		NorverioDateEditor tf = ((NorverioDateEditor)cbeDo.getEditorComponent());
		if (value==null){
			tf.setInitalValue("");
		}else{		
			datum = dateFormat.format(value);
			tf.setInitalValue(datum);
		}
	}
	
	/**
	 * Writes through cbeDo, the "to" editor, in the same way as setInitalValueDo.
	 */
	public void setInitialValue(Date value){
		String datum;
		NorverioDateEditor tf = ((NorverioDateEditor)cbeDo.getEditorComponent());
		if (value==null){
			tf.setInitalValue("");
		}else{		
			datum = dateFormat.format(value);
			tf.setInitalValue(datum);
		}
	}
	
	/**
	 * Unlike setInitalValueDo this sets the plain text; both null and the library's empty date
	 * give a blank field.
	 */
	public void setDateDo(Date value){
		NorverioDateEditor tf = ((NorverioDateEditor)cbeDo.getEditorComponent());
		if(value==null || NorverioDate.dateIsEmpty(value)){
			tf.setText("");
		}else{
			String text = dateFormat.format(value);
			tf.setText(text);					
		}			
	}
	
	public void setDateOd(Date value){
		NorverioDateEditor tf = ((NorverioDateEditor)cbeOd.getEditorComponent());
		if(value==null || NorverioDate.dateIsEmpty(value)){
			tf.setText("");
		}else{
			String text = dateFormat.format(value);
			tf.setText(text);					
		}			
	}
			
	/**
	 * Empty text gives NorverioDate.getEmptyDate() instead of null. Text that fails to parse is
	 * logged and gives the same empty date, so callers cannot tell a blank field from bad input.
	 * No ParseException actually escapes, despite the throws clause.
	 */
	public Date getDateOd() throws ParseException{		
		NorverioDateEditor tf = ((NorverioDateEditor)cbeOd.getEditorComponent());
		if (tf.getText().equals("")){
			return NorverioDate.getEmptyDate();
		}
		Date datum=null;
		try {
			datum=dateFormat.parse(tf.getText());
			return datum;
		} catch (ParseException ex) {
			
			AL.logException(ex,false);
			return NorverioDate.getEmptyDate();
		}
		
	}
	
	/**
	 * A blank or unparsable field gives a java.sql.Date holding the empty date's time, not null.
	 */
	public java.sql.Date getSQLDateOd()throws ParseException{
		java.sql.Date res = new java.sql.Date(getDateOd().getTime());
		return res;		
	}
		
	/**
	 * Same rules as getDateOd, read from the "to" editor.
	 */
	public Date getDateDo() throws ParseException{		
		NorverioDateEditor tf = ((NorverioDateEditor)cbeDo.getEditorComponent());
		if (tf.getText().equals("")){
			return NorverioDate.getEmptyDate();
		}
		Date datum=null;
		try {
			datum=dateFormat.parse(tf.getText());
			return datum;
		} catch (ParseException ex) {
			
			AL.logException(ex,false);
			return NorverioDate.getEmptyDate();
		}
		
	}		
	
	public java.sql.Date getSQLDateDo()throws ParseException{
		java.sql.Date res = new java.sql.Date(getDateDo().getTime());
		return res;		
	}
	
	/**
	 * The cast relies on the titled border set in initComponents; any other border set later makes
	 * it throw ClassCastException.
	 */
	public void setBorderText(String text){
		((javax.swing.border.TitledBorder)this.getBorder()).setTitle(text);				
	}

	/**
	 * The argument is not used; the current title is returned.
	 */
	public String getBorderText(String text){
		return ((javax.swing.border.TitledBorder)this.getBorder()).getTitle();				
	}			
	
	/**
	 * Only the four inner controls are switched; the panel's own state is not changed.
	 */
	public void setEnabled(boolean enable){			
		datumOdHCB.setEnabled(enable);
		browseOdB.setEnabled(enable);
		datumDoHCB.setEnabled(enable);
		browseDoB.setEnabled(enable);
		
	};
	
	/**
	 * The calendar buttons follow the editable flag, so a read-only field cannot be changed
	 * through the calendar either.
	 */
	public void setEditable(boolean editable){		
		this.datumOdHCB.setEditable(editable);
		browseOdB.setEnabled(editable);
		this.datumDoHCB.setEditable(editable);
		browseDoB.setEnabled(editable);		
	};
	
	/**
	 * Focus goes to the "from" editor.
	 */
	public void setFocus(){
		NorverioDateEditor tf = ((NorverioDateEditor)cbeOd.getEditorComponent());
		tf.setFocus();
	}
		
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		browseOdButtonTT = new NorverioToolTip();
		browseDoButtonTT = new NorverioToolTip();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		datumOdHCB = new NorverioHistoryComboBox();
		browseOdB = new NorverioBrowseJXMonthViewButton();
		datumDoHCB = new NorverioHistoryComboBox();
		browseDoB = new NorverioBrowseJXMonthViewButton();

		// Tooltip text: "used to choose a date from a calendar".
		browseOdButtonTT.setTTText("<HTML>Služi za  izbor datuma preko kalendara</HTML>");
		browseOdButtonTT.setObj(browseOdB);
		browseDoButtonTT.setTTText("<HTML>Služi za  izbor datuma preko kalendara</HTML>");
		browseDoButtonTT.setObj(browseDoB);
		setBackground(new java.awt.Color(255, 204, 204));
		setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor intervala datuma"));
		jLabel1.setText("Datum od: ");

		jLabel2.setText("Datum do: ");

		browseOdB.setText("...");
		// Buttons start unfocusable so Tab does not stop on them; the browse handlers make them
		// focusable only while opening a popup.
		browseOdB.setFocusable(false);
		browseOdB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		browseOdB.setMargin(new java.awt.Insets(2, 4, 2, 4));
		browseOdB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseOdBActionPerformed(evt);
			}
		});

		browseDoB.setText("...");
		browseDoB.setFocusable(false);
		browseDoB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		browseDoB.setMargin(new java.awt.Insets(2, 4, 2, 4));
		browseDoB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseDoBActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// Two rows of label, combo box and a 34-pixel button; the combo boxes share a column that
		// can stretch, and the "from" combo box prefers 148 pixels.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(4, 4, 4)
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(jLabel1)
					.add(jLabel2))
				.add(4, 4, 4)
				.add(layout.createParallelGroup(GroupLayout.LEADING, false)
					.add(datumDoHCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(datumOdHCB, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE))
				.add(1, 1, 1)
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(browseOdB, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.add(browseDoB, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(6, 6, 6)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(jLabel1)
					.add(datumOdHCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(browseOdB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(jLabel2)
					.add(datumDoHCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(browseDoB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}
	
	/**
	 * Takes focus first so the Enter binding and focusLost work for this button, even when the
	 * popup is already open and the method returns early. The popup is placed at the button's
	 * screen position, moved down by its height plus any bottom border inset, so it opens just
	 * below the button.
	 */
	private void browseDoBActionPerformed(java.awt.event.ActionEvent evt) {
		this.browseDoB.setFocusable(true);
		browseDoB.requestFocusInWindow();
		
		if (popupWindow != null) {
            return;
        }
		
		Point location = browseDoB.getLocation();
        SwingUtilities.convertPointToScreen(location, browseDoB.getParent());
        
        location.translate(0, browseDoB.getHeight() + (browseDoB.getBorder() == null ? 0 : browseDoB.getBorder().getBorderInsets(browseDoB).bottom));                
        
        popupWindow = new NorverioPopupWithKeyboardFocus(this,monthViewDo, location.x, location.y);

        popupWindow.show();
		
	}
	
	/**
	 * Same steps as browseDoBActionPerformed, for the "from" button and calendar.
	 */
	private void browseOdBActionPerformed(java.awt.event.ActionEvent evt) {
		this.browseOdB.setFocusable(true);
		browseOdB.requestFocusInWindow();
		
		if (popupWindow != null) {
            return;
        }
		
		Point location = browseOdB.getLocation();
        SwingUtilities.convertPointToScreen(location, browseOdB.getParent());
        
        location.translate(0, browseOdB.getHeight() + (browseOdB.getBorder() == null ? 0 : browseOdB.getBorder().getBorderInsets(browseOdB).bottom));                
        
        popupWindow = new NorverioPopupWithKeyboardFocus(this,monthViewOd, location.x, location.y);

        popupWindow.show();
		
	}
	
		
	protected NorverioToolTip browseOdButtonTT;
	protected NorverioBrowseJXMonthViewButton browseDoB;
	protected NorverioToolTip browseDoButtonTT;
	protected NorverioBrowseJXMonthViewButton browseOdB;
	protected NorverioHistoryComboBox datumDoHCB;
	protected NorverioHistoryComboBox datumOdHCB;
	protected javax.swing.JLabel jLabel1;
	protected javax.swing.JLabel jLabel2;
	
	
	/**
	 * Nothing is needed on gain; the popup is handled only when focus leaves a button.
	 */
	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * When either button loses focus, the popup is dismissed without committing a date. Focus
	 * moving into the popup also counts as losing focus, so NorverioPopupWithKeyboardFocus has to
	 * keep focus on the button side for the selection to be kept.
	 */
	@Override
	public void focusLost(FocusEvent e) {				 
		// Buttons become unfocusable again, so a later Tab skips them until the next browse.
		this.browseDoB.setFocusable(false);
		this.browseOdB.setFocusable(false);
		if (popupWindow != null) {
            popupWindow.hide();
            popupWindow = null;
        }		
		
	}
	
	/**
	 * Replaces the default text field editor with NorverioDateEditor, which is tied to its combo box,
	 * history store and the shared date format.
	 */
	class NorverioCBEditor extends BasicComboBoxEditor{
		public NorverioCBEditor(NorverioHistoryComboBox datumHCBa,NorverioHistoryForComboBox nameStorea,SimpleDateFormat dateFor){
			super();
			editor=new NorverioDateEditor(datumHCBa,nameStorea,dateFor);
		}
	}

	/**
	 * The order filled in initPicker; empty until that runs.
	 */
	@Override
	public NorverioFocusOrder getNorverioFocusOrder() {
		return norverioFocusOrder;
	}

	@Override
	public boolean isFocusableContainer() {
		return false;
	}
	
	
	
}
