/*
 * A titled panel for entering a date as dd.MM.yyyy text in a history combo box, with a "..."
 * button that opens a JXMonthView calendar in a popup below it. The constructor builds the
 * components, a history store and a custom date editor. initPicker, which runs only once, wires
 * the calendar, editor, focus order and Enter keys, then seeds the editor from the first history
 * entry or from today. A calendar pick closes the popup, writes the date into the combo, stores
 * the updated history and fires PROPERTY_CHANGE_DATE_CHANGED; a selection change reported by the
 * combo is re-fired under the same name.
 */
package org.norverio.library.picker;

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
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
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

/**
 * NorverioHistoryDatePicker is Swing component designed for date picking.
 * 
 * It contains a history combo box with a date editor and a browse button.
 * Pressing the button opens a popup window with a JXMonthView calendar.
 */
public class NorverioHistoryDatePicker extends NorverioPikerPanel implements  ActionListener,NorverioFocusCycleRootContainer,PropertyChangeListener { 
    
    /**
     * setToolTipText is overridden to route through this manager.
     */
    protected NorverioToolTipManager ttm = null;
    
    NorverioJXDatePicker datePicker;
    
    /**
     * Taken from datePicker in initPicker and shared by the popup and browseB. This panel receives
     * its action events in actionPerformed.
     */
    JXMonthView monthView=null;
    
    
    /**
     * Non-null only while the calendar popup is open. browseBActionPerformed will not open a
     * second one, and both a calendar pick and focus loss on browseB hide it and reset it to null.
     */
    NorverioPopupWithKeyboardFocus popupWindow=null;
    /**
     * Its entries fill the combo in initPicker, and datumPromenjen writes the combo's updated
     * history list back into it.
     */
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Made non-lenient in the constructor, so text with an impossible day or month throws
     * ParseException instead of rolling over into the next month.
     */
    private SimpleDateFormat dateFormat  = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Supplies the NorverioDateEditor that every cast to NorverioDateEditor here relies on.
     * initPicker(String, String) replaces it before it is installed.
     */
    NorverioCBEditor cbe = null;
    private String nameStoreDefaultName = "NorverioHistoryDatePicker";

    private Date minDate=null;
    private Date maxDate=null;
    
    public static String PROPERTY_CHANGE_DATE_CHANGED="property_change_date_changed";
    /**
     * Guards initPicker so listeners and key bindings are installed once.
     */
    private boolean init=false;
    /**
     * When false, initPicker neither loads history into the combo nor takes the initial text from
     * it, so the editor starts at today's date.
     */
    private boolean useHist=true;
    
  
    public NorverioHistoryDatePicker() {
        ttm = new NorverioToolTipManager(this);
        ttm.setToolTipText("");
       
        initComponents();
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName);
        // Set before the format is handed to the editor, so the editor uses the same strict
        // parsing.
        dateFormat.setLenient(false);
        cbe = new NorverioCBEditor(datumHCB,nameStore,dateFormat);
       
     
    }
     
    /**
     * History use is switched off before the shared initialisation runs.
     */
    public void initPicker(boolean useHist) {
        useHist=false;
        this.useHist=false;
        initPicker();
    }
    public void initPicker() {  
        // A later call returns at once, so history settings changed afterwards have no effect.
        if(init)return;
        init=true;
       
        datePicker = new NorverioJXDatePicker();
        monthView = datePicker.getJXDatePicker().getMonthView();
        
        // The calendar's action events reach actionPerformed, which reacts to "selectionChanged".
        monthView.addActionListener(this);
       
        // The editor is installed here rather than in the constructor, so a replacement made by
        // initPicker(String, String) is the one that ends up in the combo.
        datumHCB.setEditor(cbe); 
     
        datumHCB.addPropertyChangeListener(this);
      
        norverioFocusOrder1.setDefaultComponent(cbe.getEditorComponent());

        
        // browseB becomes focusable only while the popup is being opened; losing focus makes it
        // unfocusable again and closes the popup.
        browseB.addFocusListener(new FocusListener(){

            public void focusGained(FocusEvent e) {
                
            }

            public void focusLost(FocusEvent e) {
               
                browseB.setFocusable(false);
                if(popupWindow != null){
                    popupWindow.hide();
                    popupWindow =null;
                }
            }
           
           });

        datumHCB.setItemsOnly(false);
        
        
        if(useHist)
        datumHCB.setVectorToModel(nameStore.toVector(),10);
       
       // The first stored entry becomes the editor text; with history off or empty, today's date
       // is used as the initial value.
       if(nameStore.length()!= 0 && useHist){
        
        datumHCB.setText((String) nameStore.toVector().get(0));
       
       }else{
           
           setInitialValue(new Date());
       }
       
   
      // Enter on the focused browse button confirms the calendar selection or opens the calendar
      browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"browseBClick");
      // Enter on the focused button accepts the calendar selection if the calendar is showing.
      // Otherwise it clicks the button, which opens the popup.
      browseB.getActionMap().put("browseBClick",new AbstractAction() {
          
            public void actionPerformed(ActionEvent e) {
            if(monthView.isShowing()){
              datumPromenjen();
              return;
            }
               
               browseB.doClick();
            }});
      
      browseB.setMonthView(monthView);
      
      // Enter in the combo opens the calendar through the same path as a button click.
      ActionListener li = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               browseBActionPerformed(e);
        }
        };
        
      
      datumHCB.setEnterListener(li);
      
         norverioFocusOrder1.set01(cbe.getEditorComponent());
    }
    
   
/**
 * Only the combo's selection-change event is logged and re-fired as PROPERTY_CHANGE_DATE_CHANGED,
 * with the combo's old and new values.
 */
public void propertyChange(PropertyChangeEvent evt) {
         if(evt.getPropertyName().equals("NorverioHistoryComboBoxSelectionChanged")){
       
        AL.logInfo(evt.getPropertyName() + evt.getOldValue() + evt.getNewValue());
        
        firePropertyChange(PROPERTY_CHANGE_DATE_CHANGED,evt.getOldValue(), evt.getNewValue());

    }
}
       
    /**
     * The button and the editor text field are toggled, but not the combo itself; enableComboBox
     * handles that.
     */
    public void setEditable(boolean editable){
    browseB.setEnabled(editable);
    cbe.getEditorComponent().setEnabled(editable);
    }       
    
    public void enableComboBox(boolean enable){
        datumHCB.setEnabled(enable);
    }
    
    @Override
    public void setToolTipText(String text){
     ttm.setToolTipText(text);
    }
    
     
    /**
     * Lets datumPromenjen fire a property change with String values under this panel as source.
     */
    void firePickerPropertyChange(String property, String oldValue, String newValue) {
        this.firePropertyChange(property, oldValue, newValue);
    }
    public void setMinDate(Date minDate){
        this.minDate = minDate;
    }
    public void setMaxDate(Date maxDate){
        this.maxDate = maxDate;
    }
      
    /**
     * A non-empty pickername gives this picker its own history store named
     * "NorverioHistoryDatePicker-<pickername>"; it must be called instead of initPicker() for that,
     * since the store is replaced before init.
     */
    public void initPicker(String pickername,String naslov) {  
       
        // A null or empty name keeps the default store and the editor built in the constructor.
        // Example: "od" gives the store name "NorverioHistoryDatePicker-od".
        if(pickername!=null && !pickername.equals("")){
          nameStoreDefaultName = nameStoreDefaultName + "-" + pickername;
          nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName);
          cbe = new NorverioCBEditor(datumHCB,nameStore,dateFormat);
        }
      
      initPicker();
      // The title "Izbor datuma" set in initComponents is replaced only by a non-empty text.
      if(naslov!=null && !naslov.equals(""))
      setBorderText(naslov);
    }     
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        browseButtonTT = new NorverioToolTip();
        norverioFocusOrder1 = new NorverioFocusOrder();
        datumHCB = new NorverioHistoryComboBox();
        browseB = new NorverioBrowseJXMonthViewButton();

        browseButtonTT.setTTText("<HTML>\nSlu\u017ei za izbor preko kalendara\n</HTML>");
        browseButtonTT.setObj(browseB);

        // setBorderText casts this border to TitledBorder, so it depends on this call.
        setBorder(BorderFactory.createTitledBorder("Izbor datuma"));


        browseB.setText("...");
        // Kept unfocusable until browseBActionPerformed opens the popup.
        browseB.setFocusable(false);
        browseB.setHorizontalTextPosition(SwingConstants.CENTER);
        browseB.setMargin(new Insets(2, 4, 2, 4));
        browseB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(datumHCB, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                .addGap(4, 4, 4)
                .addComponent(browseB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(browseB, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addComponent(datumHCB, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
        );
    }

    /**
     * Makes the button focusable and focuses it, so its later focus loss closes the popup. It then
     * converts the button's location from parent to screen coordinates and shifts it down by the
     * button height plus its bottom border inset. Example: a button at screen y 300 with height 23
     * and bottom inset 2 puts the popup at y 325.
     */
    private void browseBActionPerformed(ActionEvent evt) {
        if(popupWindow != null){
           return;
        }  
        
        browseB.setFocusable(true);
        browseB.requestFocusInWindow();
                
        Point location = browseB.getLocation();

        
        
        SwingUtilities.convertPointToScreen(location, browseB.getParent());
      // place the popup just below the browse button
      location.translate(
        0,
        (int) browseB.getHeight()
            + ((browseB.getBorder() == null) ? 0 : browseB.getBorder()
                .getBorderInsets(browseB).bottom));
        
        
        popupWindow = new NorverioPopupWithKeyboardFocus(this,monthView,location.x,location.y);
        popupWindow.show(); 
       
    }
    
    
    public void setEmpty() {
        // The cast holds because NorverioCBEditor stores a NorverioDateEditor as its editor.
        NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
       tf.setText("");
        
    }
    
    /**
     * Empty editor text returns NorverioDate.getEmptyDate() rather than null; any other text must
     * match dd.MM.yyyy or ParseException is thrown.
     */
    public Date getDate() throws ParseException {
        
       NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
       
       if (tf.getText().equals(""))
            return NorverioDate.getEmptyDate();
        
       // DateFormat.parse(String) reads from the start of the text and throws ParseException only
       // when no date can be parsed there.
       Date datum = (Date)dateFormat.parse(tf.getText());
       return datum;
    }
    
   /**
    * Empty editor text yields a java.sql.Date with the millisecond value of NorverioDate's empty
    * date.
    */
   public java.sql.Date getSQLDate() throws ParseException {
       java.sql.Date res = new java.sql.Date(getDate().getTime());
       return res;
   }
    
    
    /**
     * java.sql.Date is tested first because it is a subclass of java.util.Date. Null and any other
     * type empty the editor.
     */
    public void setDate(Object value) throws ParseException {
        if(value instanceof java.sql.Date)
            setDate((java.sql.Date)value);
        else if(value instanceof Date)
            setDate((Date)value);
        else
            setEmpty();
    }
    
    public void setDate(Date datum) throws ParseException {
      
      // A null or empty date clears the editor text instead of formatting it.
      if (datum == null || NorverioDate.dateIsEmpty(datum)) {
         setEmpty();
         return;
      }
      
      NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
      
      String text = dateFormat.format(datum);
      
      tf.setText(text);
   }
    
    public void setDate(java.sql.Date datum) throws ParseException {
      
      if (datum == null || NorverioDate.dateIsEmpty(datum)) {
         setEmpty();
         return;
      }
      
      NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
      
      String text = dateFormat.format(datum);
      
      tf.setText(text);
   }
        
  /**
   * Throws ClassCastException if the titled border from initComponents has been replaced.
   */
  public void setBorderText(String text){
    ((TitledBorder)this.getBorder()).setTitle(text);
  }
  /**
   * A null value sets empty initial text; otherwise the value is formatted as dd.MM.yyyy.
   */
  public void setInitialValue(Date value){
      
      NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
      
      if(value == null){
          tf.setInitalValue("");
          return;
      }
    
      String datum = dateFormat.format(value);
      
      tf.setInitalValue(datum);
      
      
  }
  
  public void setFocus(){
      
    cbe.getEditorComponent().requestFocus();
     
  }
   
  /**
   * The combo and the button are toggled and super is not called, so the panel's own enabled state
   * stays unchanged.
   */
  @Override
  public void setEnabled(boolean enable) {
        datumHCB.setEnabled(enable);
        browseB.setEnabled(enable); 
    } 
  
 private void fireFocusLost() {
      firePropertyChange("datePickerFireFocusLost", false, true);
  }
    
    protected NorverioFocusOrder norverioFocusOrder1;
    protected NorverioBrowseJXMonthViewButton browseB;
    protected NorverioToolTip browseButtonTT;
    protected NorverioHistoryComboBox datumHCB;

    /**
     * Only the calendar's "selectionChanged" command is handled; other commands are ignored.
     */
    public void actionPerformed(ActionEvent e) {
 
      String name = e.getActionCommand();
      
      if (name.equals ("selectionChanged")) {
            datumPromenjen();
      }
       
    }
    
    /**
     * Does nothing unless the popup is open, so a pick is taken only from a visible calendar. The
     * start of the selected span is formatted and written to the combo. It is then moved into the
     * combo's history, and the resulting list is saved to the store. The event is fired with "" as
     * the old value.
     */
    private void datumPromenjen(){
         if(popupWindow !=null){    
           popupWindow.hide();
           
           popupWindow =null;
            
           String datumS = dateFormat.format(monthView.getSelectedDateSpan().getStartAsDate());
           dateFormat.format(monthView.getSelectedDateSpan().getEndAsDate());
          
            
             datumHCB.setText(datumS);  
             NorverioDateEditor tf = (NorverioDateEditor) cbe.getEditorComponent();
             tf.requestFocusInWindow();
          
             datumHCB.updateLocationModel(datumS);
             Object[] items = datumHCB.gettemsFromHistoryList();
          
             // The cast requires the array returned by the combo to be a String[] at runtime.
             nameStore.setNames((String[])items);
             
           firePickerPropertyChange(PROPERTY_CHANGE_DATE_CHANGED, "",datumS);
        }
    }
    
     /**
      * Replaces BasicComboBoxEditor's editor field with a NorverioDateEditor, so
      * getEditorComponent returns the date editor.
      */
     class NorverioCBEditor extends BasicComboBoxEditor{
      public NorverioCBEditor(NorverioHistoryComboBox datumHCB,NorverioHistoryForComboBox nameStore,SimpleDateFormat dateFormat){
          super();
          editor = new NorverioDateEditor(datumHCB,nameStore,dateFormat);
      }
      }
     /**
      * Returns the date combo box itself, despite the method name.
      */
     public NorverioHistoryComboBox getCheckBox(){
      return datumHCB;
  }
    public Component getEditorComponent(){
     return cbe.getEditorComponent();
    }

    /**
     * Uses Date.toString of getDate. Unparseable text prints the stack trace and yields "".
     */
    @Override
    public String toString() {
        try {
            return  getDate().toString();
        } catch (ParseException ex) {
           ex.printStackTrace();
        }
        return "";
    }

    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder1;
    }

    public boolean isFocusableContainer() {
      return false;
    }
   /**
    * Focus goes to the combo's editor field once the combo and its editor exist.
    */
   @Override
      public boolean requestFocusInWindow(){
          if(datumHCB != null && datumHCB.getEditor()!=null){
             return (datumHCB.getEditor().getEditorComponent().requestFocusInWindow()); 
          }else
        return super.requestFocusInWindow();
    }

   /**
    * Reports true both for an empty date and for text that does not parse; the parse error is
    * logged.
    */
   public boolean isEmpty() {
     try {
         if(!NorverioDate.dateIsEmpty(getDate())) return false;
     } catch (ParseException ex) {
         AL.logException(ex);
     }
     return true;
   }
}
