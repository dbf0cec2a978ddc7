package org.norverio.library;

import java.awt.Container;
import java.awt.event.FocusEvent;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

/**
 *
 * Klasa koja predstavlja Vremenski spiner
 */
public class NorverioTimeSpinner extends javax.swing.JPanel implements javax.swing.event.ChangeListener, NorverioFocusCycleRootContainer {

    /**
     * field variable clas NorverioSpinner
     */
    protected javax.swing.JComponent field;
    /**
     * time variable 
     */
    private String time;
    /**
     * Color clas
     */
    protected java.awt.Color errorBG = new java.awt.Color(208, 176, 176);
    /**
     * initialValue variable class NorverioTimeSpinner
     */
    private int initialValue;

    private boolean godina = false;
    
    private int duzina = 37;
    /**
     * staraSek variable class NorverioTimeSpinner
     */
    private Object staraSek = null;
    /**
     * novaSek variable class NorverioTimeSpinner
     */
    private Object novaSek;
    /**
     * staraMin variable class NorverioTimeSpinner
     */
    private Object staraMin = null;
    /**
     * novaMin variable class NorverioTimeSpinner
     */
    private Object novaMin;
    /**
     * staraSat variable class NorverioTimeSpinner
     */
    private Object staraSat = null;
    /**
     * novaSat variable class NorverioTimeSpinner
     */
    private Object novaSat;
    /**
     * default border
     */
    protected javax.swing.border.Border defaultBorder = null;
    /**
     * default border spiner editor
     */
    protected javax.swing.border.Border defaultBorderSpinerEditor = null;
    /**
     * border for error field
     */
    protected static final javax.swing.border.Border RED_BORDER = javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2);
    private SpinnerCircularListModel dummyModel;

    /**
     * Constructor of class NorverioTimeSpinner
     */
    public NorverioTimeSpinner() {
        this(false);
    }
    
    private void focusUklonjen(java.awt.event.FocusEvent evt) {
        setBorder(defaultBorder);
    }
    
    /**
     * metod for Value change listener
     * 
     * @param e ChangeEvent 
     */
    @Override
    public void stateChanged(ChangeEvent e) {

        novaSek = sek.getValue();
        firePropertyChange("sekundFireValueChanged", staraSek, novaSek);
        staraSek = novaSek;

        novaMin = min.getValue();
        firePropertyChange("minutFireValueChanged", staraMin, novaMin);
        staraMin = novaMin;

        novaSat = sat.getValue();
        firePropertyChange("satFireValueChanged", staraSat, novaSat);
        staraSat = novaSat;

        // Walks up to the nearest enclosing NorverioPanel. Returning to the initial time in seconds
        // clears this component's pending change, and any other value registers it.
        Container c = getParent();
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                // initialValue is kept in seconds
                if (getSekTime() == initialValue) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, getTime());
                }
                p.fireOKButton();
                break;
            }

            c = c.getParent();
        }
    }

    /**
     * Constructor of class NorverioTimeSpinner
     * 
     * @param godina boolean property
     */
    public NorverioTimeSpinner(boolean godina) {
        this.godina = godina;
        // The placeholder model gives sat a one-item list so initComponents can build it before
        // initSpinnerModel installs the real hour, minute and second lists.
        java.util.List<String> myList = new java.util.ArrayList<>();
        myList.add(""); //this is just to initiate the model before we call initComponents

        dummyModel = new SpinnerCircularListModel(myList);
        initComponents();
        initSpinnerModel();

        sek.addChangeListener(this);
        min.addChangeListener(this);
        sat.addChangeListener(this);

        defaultBorder = getBorder();
        addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                focusUklonjen(evt);
            }

        });
    }

    /**
     * spinner model initialization
     */
    public void initSpinnerModel() {
        setOpaque(false);
        label.setOpaque(false);

        SpinnerCircularListModel modelSat;
        if (godina) {
            java.util.List<String> listaSati = new java.util.ArrayList<>();
            // When godina is true the hour list runs from "00" to "8759", that is 365*24 = 8760
            // hours, so one spinner can cover a whole year of hours.
            for (int i = 0; i <= 365*24-1; i++) {
                listaSati.add(intToString(i));
            }
            modelSat = new SpinnerCircularListModel(listaSati);
        }else{
            java.util.List<String> listaSati = new java.util.ArrayList<>();
            for (int i = 0; i <= 23; i++) {
                listaSati.add(intToString(i));
            }
            modelSat = new SpinnerCircularListModel(listaSati);
        }
        java.util.List<String> listaMinuta = new java.util.ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            listaMinuta.add(intToString(i));
        }
        SpinnerCircularListModel modelMin = new SpinnerCircularListModel(listaMinuta);

        java.util.List<String> listaSekundi = new java.util.ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            listaSekundi.add(intToString(i));
        }
        // modelSek is built from listaMinuta, not listaSekundi, and both lists hold "00" to "59",
        // so the seconds spinner cycles through the same values.
        SpinnerCircularListModel modelSek = new SpinnerCircularListModel(listaMinuta);

        sat.setModel(modelSat);
        min.setModel(modelMin);
        sek.setModel(modelSek);

        java.awt.event.FocusAdapter focusSpiner = new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(java.awt.event.FocusEvent e) {
                if (e.getSource() instanceof javax.swing.text.JTextComponent) {
                    ((javax.swing.text.JTextComponent) e.getSource()).setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
                }
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                if (e.getSource() instanceof javax.swing.text.JTextComponent) {
                    ((javax.swing.text.JTextComponent) e.getSource()).setBorder(defaultBorderSpinerEditor);
                }

            }
        };

        defaultBorderSpinerEditor = javax.swing.BorderFactory.createLineBorder(java.awt.Color.white, 2);
        getEditor(sat).setBorder(defaultBorderSpinerEditor);
        getEditor(min).setBorder(defaultBorderSpinerEditor);
        getEditor(sek).setBorder(defaultBorderSpinerEditor);

        getEditor(sat).addFocusListener(focusSpiner);
        getEditor(min).addFocusListener(focusSpiner);
        getEditor(sek).addFocusListener(focusSpiner);
        norverioFocusOrder1.set01(getEditor(sat));
        norverioFocusOrder1.set02(getEditor(min));
        norverioFocusOrder1.set03(getEditor(sek));
    }

    private javax.swing.text.JTextComponent getEditor(javax.swing.JSpinner sp) {
        // This assumes each spinner uses a list model, so its editor is a JSpinner.ListEditor. A
        // different model would make this cast throw ClassCastException.
        JSpinner.ListEditor editor = (JSpinner.ListEditor) sp.getEditor();
        return editor.getTextField();
    }

    /**
     * This method is called from within the constructor to initialize the component.
     */
    private void initComponents() {

        sat = new javax.swing.JSpinner(dummyModel);
        min = new javax.swing.JSpinner();
        sek = new javax.swing.JSpinner();
        label = new javax.swing.JLabel();

        sat.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));

        min.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));

        sek.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));

        label.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        label.setText("sat  :     min  :   sek"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(label, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(sat, javax.swing.GroupLayout.DEFAULT_SIZE, duzina, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(min, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(sek, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)))));

        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(label, javax.swing.GroupLayout.PREFERRED_SIZE, 13, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(sat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(sek, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(min, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))));
    }

    /**
     * setter initial value
     * 
     * @param value int 
     */
    public void setInitalValue(int value) {
        initialValue = value;

        sat.setValue(intToString(value / 3600));
        min.setValue(intToString((value % 3600) / 60));
        sek.setValue(intToString((value % 3600) % 60));

        // The remembered old values are moved to the new state, so the next stateChanged reports
        // only later edits as changes.
        staraSek = sek.getValue();
        staraMin = min.getValue();
        staraSat = sat.getValue();
    }

    /**
     * setter initial value
     * 
     * @param value String 
     */
    public void setInitalValue(String value) {
        // The string must be in fixed "hh:mm:ss" form: hours at positions 0-1, minutes at 3-4 and
        // seconds from 6 to the end. Here initialValue is recomputed in seconds before the spinners
        // are set, so their stateChanged compares against the new initial value.
        int s = Integer.valueOf(value.substring(0, 2));
        int m = Integer.valueOf(value.substring(3, 5));
        int sk = Integer.valueOf(value.substring(6));

        initialValue = s * 3600 + m * 60 + sk;

        sat.setValue(value.substring(0, 2));
        min.setValue(value.substring(3, 5));
        sek.setValue(value.substring(6));
    }


    /**
     * getter initial value
     * @return initialValue Object
     */
    public Object getInitalValue() {

        return initialValue;
    }

    /**
     * Decorator of setting border to component
     */
    public void setErrorBG() {
        setBorder(
                javax.swing.BorderFactory.createCompoundBorder(RED_BORDER, defaultBorder));
    }

    private int stringToInt(String value) {

        int broj;
        // Only one leading zero is dropped before parsing. Integer.valueOf already accepts "07",
        // so both branches give the same number.
        String prviZnak = value.substring(0, 1);
        if (prviZnak.equals("0")) {
            broj = Integer.valueOf(value.substring(1));
        } else {
            broj = Integer.valueOf(value);
        }

        return broj;
    }

    private String intToString(int value) {
        String znak;
        // Values below 10 get a leading zero, so 7 becomes "07". This matches the list entries,
        // and setValue on a SpinnerListModel accepts only values that are in the list.
        if (value < 10) {
            znak = "0" + value;
        } else {
            znak = String.valueOf(value);
        }
        return znak;
    }
    
    /**
     * setter time
     * 
     * @param sat int
     * @param min int
     * @param sek int 
     */
    public void setTime(int sat, int min, int sek){
        this.sat.setValue(intToString(sat));
        this.min.setValue(intToString(min));
        this.sek.setValue(intToString(sek));
    }
    
    /**
     * setter time
     * 
     * @param time String (hh:mm:ss)  
     */
    public void setTime(String time){
        // The string must contain at least two colons, or the array index throws. Each part must
        // exactly match an entry in its spinner's list.
        String vreme[] = time.split(":");
        String satS = vreme[0];
        String minS = vreme[1];
        String sekS = vreme[2];
        
        sat.setValue(satS);
        min.setValue(minS);
        sek.setValue(sekS);
    }
    
    /**
     * setter time
     * 
     * @param sekundi int  
     */
    public void setTime(int sekundi){
        // Both branches run the same split. Above 23 hours the hour is only valid when godina
        // widened the hour list.
        if(sekundi<24*3600){
            //datat hh:mm:ss
            sat.setValue(intToString(sekundi/3600));
            min.setValue(intToString((sekundi%3600)/60));
            sek.setValue(intToString((sekundi%3600)%60));
        }else{
            sat.setValue(intToString(sekundi/3600));
            min.setValue(intToString((sekundi%3600)/60));
            sek.setValue(intToString((sekundi%3600)%60));
        
        }        
    }
    
    /**
     * getter time
     * 
     * @return time String  
     */
    public String getTime(){
        // Built from the spinner strings, so it has two-digit minutes and seconds as long as the
        // values come from the lists.
        time = sat.getValue()+":"+min.getValue()+":"+sek.getValue();
        return time;
    }
    
    /**
     * getter time
     * 
     * @return time java.sql.Time  
     */
    public java.sql.Time getTimeTime(){
        // java.sql.Time.valueOf needs "hh:mm:ss" and fails on an hour wider than two digits.
        return java.sql.Time.valueOf(getTime());
    }
    
    /**
     * getter time
     * 
     * @return time Sekunda int  
     */
    public int getSekTime(){
        // Total seconds, for example "01","02","05" gives 3600 + 120 + 5 = 3725. Compared against
        // initialValue in stateChanged.
        int time1 = Integer.valueOf((String)sat.getValue())*3600 + Integer.valueOf((String)min.getValue())*60 + Integer.valueOf((String)sek.getValue());
        return time1;
    }
    
    /**
     * setter hour
     * 
     * @param sat int 
     */
    public void setSat(int sat){
        this.sat.setValue(intToString(sat));
    }
    
    /**
     * setter minute
     * 
     * @param min int 
     */
    public void setMinut(int min){
        this.min.setValue(intToString(min));
    }
    
    /**
     * setter second
     * 
     * @param sek int 
     */
    public void setSekund(int sek){
        this.sek.setValue(intToString(sek));
    }    
    
    /**
     * getter hour
     * 
     * @return Hour String
     */
    public String getSat(){
        String sat = (String)this.sat.getValue();
        return sat;
    }
    
    /**
     * getter minute
     * 
     * @return Minute String
     */
    public String getMinut(){
        String min = (String)this.min.getValue();
        return min;
    }
    
    /**
     * getter second
     * 
     * @return Second String
     */
    public String getSekund(){
        String sek = (String)this.sek.getValue();
        return sek;
    }
    
    /**
     * getter hour
     * 
     * @return Hour int
     */
    public int getSatInt(){
        return Integer.valueOf((String)this.sat.getValue());
    }
    
    /**
     * getter minute
     * 
     * @return Minute int
     */
    public int getMinutInt(){
        return Integer.valueOf((String)this.min.getValue());
    }
    
    /**
     * getter second
     * 
     * @return Second int
     */
    public int getSekundInt(){
        return Integer.valueOf((String)this.sek.getValue());
    }
    
    /**
     * Setter enabled component
     * @param b boolean
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean b){
        this.min.setEnabled(b);
        this.sat.setEnabled(b);
        this.sek.setEnabled(b);
    }
    
    /**
     * Setter enabled component sat
     * 
     * @param b boolean
     * @see javax.swing.JComponent#setEnabled(boolean) 
     */
    public void setEnabledSat(boolean b){
        this.sat.setEnabled(b);
    }
    
    /**
     * Setter enabled component min
     * 
     * @param b boolean
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabledMin(boolean b){
        this.min.setEnabled(b);
    }
    
    /**
     * Setter enabled component sek
     * 
     * @param b boolean
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabledSek(boolean b){
        this.sek.setEnabled(b);
    }
    
    /**
     * Setter visible component sek
     * @param b boolean
     * @see javax.swing.JComponent#setVisible(boolean) 
     */
    public void setVisibleSek(boolean b){
        // The label text is replaced whatever b is, even when the seconds spinner is shown again.
        sek.setVisible(b);
        label.setText(" sat  :  min");
    }
    
    public void setSatDuzina(int duzina){
        this.duzina = duzina;
        // initComponents builds new spinners, the hour one duzina wide, in place of the old ones;
        // initSpinnerModel and the change listeners set them up as the constructor does.
        removeAll();
        initComponents();
        initSpinnerModel();
        sek.addChangeListener(this);
        min.addChangeListener(this);
        sat.addChangeListener(this);
    }
    
    /**
     * Spiner Model
     */
    public class SpinnerCircularListModel extends javax.swing.SpinnerListModel {

        public SpinnerCircularListModel(java.util.List<String> items) {
            super(items);
        }

        public SpinnerCircularListModel(Object[] items) {
            super(items);
        }

        @Override
        public Object getNextValue() {
            java.util.List list = getList();
            int index = list.indexOf(getValue());

            // Wraps around: Next on the last item returns the first, and Previous on the first
            // returns the last. With 60 items, Next after "59" gives "00".
            index = (index >= (list.size() - 1)) ? 0 : index + 1;
            return list.get(index);
        }

        @Override
        public Object getPreviousValue() {
            java.util.List list = getList();
            int index = list.indexOf(getValue());

            index = (index <= 0) ? (list.size() - 1) : index - 1;
            return list.get(index);
        }
    }
    
    /**
     * 
     * @param focusEvent FocusEvent
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent focusEvent) {
        // This assumes field holds an NorverioSpinner. Nothing in this class assigns field, so it
        // must be set before this is called.
        NorverioSpinner as = (NorverioSpinner) field;
        Container c = field.getParent();
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                if (as.getValue().equals(as.initialValue)) {
                    p.removeValueChanged(field);
                } else {
                    p.valueChanged(field, as.getValue());
                }
                p.fireOKButton();
                break;
            }

            c = c.getParent();
        }
        setBorder(null);
    }

    // Variables declaration - do not modify                     
    /**
     * label variable class NorverioTimeSpinner
     */
    protected javax.swing.JLabel label;

    /**
     * min variable class NorverioTimeSpinner
     */
        protected javax.swing.JSpinner min;

    /**
     * sat variable class NorverioTimeSpinner
     */
    protected  javax.swing.JSpinner sat;

    /**
     * sek variable class NorverioTimeSpinner
     */    
    protected javax.swing.JSpinner sek;
    

    private NorverioFocusOrder norverioFocusOrder1 = new NorverioFocusOrder();

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return this.norverioFocusOrder1;
    }

    @Override
    public boolean isFocusableContainer() {
        // Returns false, so the panel itself is not a focusable container. Its focus order lists
        // the hour, minute and second editors.
        return false;
    }

 

    // End of variables declaration    
}
