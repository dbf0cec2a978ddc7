package org.norverio.library;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Naziv: NorverioTimeSpinner <\br> <\br> Funkcija: ovaj objekat je prilagodjeni
 * Swing JSpinner namanjen da prikazuje vreme u obliku <hour>:<min>:<sec>. Nema
 * posebne funkcije, sem da je namanjen za lakse koriscenje Swing Spinera.
 * <br><br>
 */
public class NorverioTimeSpinner extends JPanel implements ChangeListener, NorverioFocusCycleRootContainer {

  protected JComponent field;
  private String time;
  protected Color errorBG = new Color(208, 176, 176);

  private int initialValue;

  private boolean godina = false;

  private int duzina = 37;

  private Object staraSek = null;
  private Object novaSek;

  private Object staraMin = null;
  private Object novaMin;

  private Object staraSat = null;
  private Object novaSat;

  /**
   * Podrazumevana ivica komponente.
   */
  protected Border defaultBorder = null;
  protected Border defaultBorderSpinerEditor = null;

  /**
   * Ivica kojom se oznacava greska pri validaciji.
   */
  protected static final Border RED_BORDER = BorderFactory.createLineBorder(Color.RED, 2);

  private SpinnerCircularListModel dummyModel;
  private NorverioFocusOrder norverioFocusOrder1 = new NorverioFocusOrder();

  /**
   * Konstruktor.
   */
  public NorverioTimeSpinner() {
    this(false);
  }

  private void focusUklonjen(FocusEvent evt) {
    this.setBorder(defaultBorder);
  }

  /**
   * Any change in one of the three spinners fires all three property changes. firePropertyChange
   * skips a pair whose old and new values are equal, so in practice only the spinner that moved is
   * reported.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    novaSek = sek.getValue();
    this.firePropertyChange("sekundFireValueChanged", staraSek, novaSek);
    staraSek = novaSek;

    novaMin = min.getValue();
    this.firePropertyChange("minutFireValueChanged", staraMin, novaMin);
    staraMin = novaMin;

    novaSat = sat.getValue();
    this.firePropertyChange("satFireValueChanged", staraSat, novaSat);
    staraSat = novaSat;


    // The change is reported to the nearest enclosing NorverioPanel only. If there is no such
    // ancestor, nothing is reported.
    Container c = this.getParent();
    while (c != null) {
      if (c instanceof NorverioPanel) {
        NorverioPanel p = (NorverioPanel) c;
        // getSekTime and initialValue are both counts of seconds, so they are compared directly.
        if (this.getSekTime() == initialValue) {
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
   * Konstruktor.
   *
   * @param godina Ako je parametar true, sati idu od 0 do 8759 (broj sati u
   * godini).
   */
  public NorverioTimeSpinner(boolean godina) {

    this.godina = godina;

    List<String> myList = new ArrayList<String>();
    myList.add("");
    dummyModel = new SpinnerCircularListModel(myList);

    initComponents();

    // The spinner models are built only after initComponents has created sat, min and sek, so this
    // call must stay after it.
    initSpinnerModel();

    sek.addChangeListener(this);
    min.addChangeListener(this);
    sat.addChangeListener(this);

    defaultBorder = this.getBorder();

    this.addFocusListener(new FocusAdapter() {

      @Override
      public void focusLost(FocusEvent evt) {
        focusUklonjen(evt);
      }

    });

  }

  private void initSpinnerModel() {
    this.setOpaque(false);
    label.setOpaque(false);

    List<String> listaSati;

    SpinnerCircularListModel modelSat;
    if (godina) {

      listaSati = new ArrayList<String>();

      // 8760 entries, 0 to 8759, which is 365 * 24 hours. Values from 0 to 9 are padded to two
      // digits, so the list runs "00", "01", ..., "8759".
      for (int i = 0; i <= 8759; i++) {
        listaSati.add(intToString(i));
      }
      modelSat = new SpinnerCircularListModel(listaSati);
    } else {
      listaSati = new ArrayList<String>();

      for (int i = 0; i <= 23; i++) {
        listaSati.add(intToString(i));
      }
      modelSat = new SpinnerCircularListModel(listaSati);
    }

    List<String> listaMinuta = new ArrayList<String>();
    for (int i = 0; i <= 59; i++) {
      listaMinuta.add(intToString(i));
    }
    SpinnerCircularListModel modelMin = new SpinnerCircularListModel(listaMinuta);

    List<String> listaSekundi = new ArrayList<String>();
    for (int i = 0; i <= 59; i++) {
      listaSekundi.add(intToString(i));
    }
    // This model is built from listaMinuta, not listaSekundi. Both lists hold the same values,
    // "00" to "59", so the seconds spinner offers the same entries.
    SpinnerCircularListModel modelSek = new SpinnerCircularListModel(listaMinuta);


    sat.setModel(modelSat);
    min.setModel(modelMin);
    sek.setModel(modelSek);

    FocusAdapter focusSpiner = new FocusAdapter() {

      @Override
      public void focusGained(FocusEvent e) {
        if (e.getSource() instanceof JTextComponent) {
          ((JTextComponent) e.getSource()).setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
        }
      }

      @Override
      public void focusLost(FocusEvent e) {

        if (e.getSource() instanceof JTextComponent) {
          ((JTextComponent) e.getSource()).setBorder(defaultBorderSpinerEditor);
        }


      }
    };

    // <editor-fold defaultstate="collapsed" desc="Implementacija NorverioFocusOrder.">
    defaultBorderSpinerEditor = BorderFactory.createLineBorder(Color.white, 2);
    // The editor's focus border is swapped between this white border and the focus-gained border.
    // Both borders are 2 px wide, so the editor text should not shift when focus moves.
    getEditor(sat).setBorder(defaultBorderSpinerEditor);
    getEditor(min).setBorder(defaultBorderSpinerEditor);
    getEditor(sek).setBorder(defaultBorderSpinerEditor);

    getEditor(sat).addFocusListener(focusSpiner);
    getEditor(min).addFocusListener(focusSpiner);
    getEditor(sek).addFocusListener(focusSpiner);

    // This sets the focus order inside the component to hours, then minutes, then seconds.
    norverioFocusOrder1.set01(getEditor(sat));
    norverioFocusOrder1.set02(getEditor(min));
    norverioFocusOrder1.set03(getEditor(sek));
    // </editor-fold>

  }

  private JTextComponent getEditor(JSpinner sp) {
    // The cast holds only while the spinner uses a SpinnerListModel, for which JSpinner creates a
    // ListEditor. initSpinnerModel sets list models before it calls this method.
    JSpinner.ListEditor editor = (JSpinner.ListEditor) sp.getEditor();
    return editor.getTextField();
  }

  private void initComponents() {

    // sat starts on a one-item list holding only "" until initSpinnerModel replaces its model. min
    // and sek start on JSpinner's default number model.
    sat = new JSpinner(dummyModel);
    min = new JSpinner();
    sek = new JSpinner();
    label = new JLabel();

    sat.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
    min.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
    sek.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
    label.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
    label.setText("sat  :     min  :   sek");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(0, 0, 0).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(label, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(sat, javax.swing.GroupLayout.DEFAULT_SIZE, duzina, Short.MAX_VALUE).addGap(0, 0, 0).addComponent(min, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(sek, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)))));
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(label, javax.swing.GroupLayout.PREFERRED_SIZE, 13, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(sat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(sek, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(min, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))));

  }

  /**
   * Postavlja inicijalnu vrednost u polje komponente.
   *
   * @param value
   */
  public void setInitalValue(int value) {
    // value is in seconds. For example, 3725 gives sat "01", min "02", sek "05". The sat list tops
    // out at "23", or at "8759" with godina set, so a larger hour is not in the list and
    // SpinnerListModel.setValue rejects it with IllegalArgumentException.
    initialValue = value;

    sat.setValue(intToString(value / 3600));
    min.setValue(intToString((value % 3600) / 60));
    sek.setValue(intToString((value % 3600) % 60));


    // The old values are reset here so that the next stateChanged compares against this initial
    // value.
    staraSek = sek.getValue();
    staraMin = min.getValue();
    staraSat = sat.getValue();
  }

  /**
   * Postavlja inicijalnu vrednost u polje komponente.
   *
   * @param value
   */
  public void setInitalValue(String value) {

    if (value == null || value.isEmpty()) {
      this.setInitalValue(0);
      return;
    }

    // Two parts are read as hh:mm, three as hh:mm:ss. Anything else, an out-of-range part, or a
    // number that fails to parse falls back to 0. Hours are limited to 0 to 23 even when godina is
    // set.
    String[] arr = value.split(":");

    if (arr == null || arr.length < 2 || arr.length > 3) {
      this.setInitalValue(0);
      return;
    }

    try {
      if (Integer.valueOf(arr[0]) < 0 || Integer.valueOf(arr[0]) > 23 || Integer.valueOf(arr[1]) < 0 || Integer.valueOf(arr[1]) > 59) {
        this.setInitalValue(0);
        return;
      }
      if (arr.length == 2) {
        this.setInitalValue(Integer.valueOf(arr[0]) * 3600 + Integer.valueOf(arr[1]) * 60);
        return;
      } else if (Integer.valueOf(arr[2]) < 0 || Integer.valueOf(arr[2]) > 59) {
        this.setInitalValue(0);
        return;
      } else {

        this.setInitalValue(Integer.valueOf(arr[0]) * 3600 + Integer.valueOf(arr[1]) * 60 + Integer.valueOf(arr[2]));
        return;
      }

    } catch (Exception e) {
      this.setInitalValue(0);
      return;
    }

  }

  /**
   * Vraca poslednje inicijalizovanu vrednost u polje komponente.
   *
   * @return
   */
  public Object getInitalValue() {
    return this.initialValue;
  }

  /**
   * Postavlja ivicu u crvenu. Koristi se prilikom validacije polja.
   */
  public void setErrorBG() {

    setBorder(BorderFactory.createCompoundBorder(RED_BORDER, defaultBorder));

  }

  /**
   * This drops at most one leading '0', so "05" becomes 5. An empty value throws
   * StringIndexOutOfBoundsException.
   */
  private int stringToInt(String value) {
    String prviZnak = value.substring(0, 1);
    int broj;

    if (prviZnak.equals("0")) {
      broj = Integer.valueOf(value.substring(1));
    } else {
      broj = Integer.valueOf(value);
    }
    return broj;
  }

  private String intToString(int value) {
    String znak;
    // Values from 0 to 9 get a leading "0" so they match the list entries exactly. A negative
    // value also gets the "0", for example "0-5", which is not in any list.
    if (value < 10) {
      znak = "0" + value;
    } else {
      znak = String.valueOf(value);
    }
    return znak;
  }

  /**
   * Postavlja vreme u polje komponente u formatu sat, min, sek. Na primer:
   *
   * setTime( 10, 22, 35); // postavlja vreme 10:22:35
   *
   * @param sat
   * @param min
   * @param sek
   */
  public void setTime(int sat, int min, int sek) {

    this.sat.setValue(intToString(sat));
    this.min.setValue(intToString(min));
    this.sek.setValue(intToString(sek));

  }

  /**
   * Postavlja vreme u polje komponente. Na primer: setTime( "10:22:35"); //
   * postavlja vreme 10:22:35
   *
   * @param time
   */
  public void setTime(String time) {
    // Each part must already be in list form, for example "07" and not "7", and there must be at
    // least three parts. Otherwise setValue or the array index throws.
    String[] vreme = time.split(":");
    String satS = vreme[0];
    String minS = vreme[1];
    String sekS = vreme[2];


    this.sat.setValue(satS);
    this.min.setValue(minS);
    this.sek.setValue(sekS);

  }

  /**
   * Postavlja vreme u polje komponente.
   *
   * @param sekundi Vreme izrazeno u sekundama.
   */
  public void setTime(int sekundi) {

    // Both branches do the same thing. For example, 90061 seconds gives hour "25", which only fits
    // the hour list when godina is set.
    if (sekundi < 86400) {

      this.sat.setValue(intToString(sekundi / 3600));
      this.min.setValue(intToString((sekundi % 3600) / 60));
      this.sek.setValue(intToString((sekundi % 3600) % 60));
    } else {
      this.sat.setValue(intToString(sekundi / 3600));
      this.min.setValue(intToString((sekundi % 3600) / 60));
      this.sek.setValue(intToString((sekundi % 3600) % 60));
    }
  }

  /**
   * Vraca vreme iz polja komponente u formatu sat:min:sek. Vreme je tipa
   * String. Na primer: 10:22:35
   *
   * @return
   */
  public String getTime() {
    this.time = this.sat.getValue() + ":" + this.min.getValue() + ":" + this.sek.getValue();
    return this.time;
  }

  /**
   * Vraca vreme iz polja komponente u formatu sat:min:sek. Vreme je tipa Time.
   *
   * @return
   */
  public Time getTimeTime() {
    // Time.valueOf expects hh:mm:ss with a valid time. With godina set, an hour above 23 can give
    // a result outside a single day, or an exception.
    return Time.valueOf(this.getTime());
  }

  /**
   * Vraca vreme iz polja komponente u formatu sekundi, tj. int. Na primer:
   * 10:22:55 = 3600* 10 + 60 * 22 + 55.
   *
   * @return
   */
  public int getSekTime() {
    // Integer.valueOf accepts leading zeros, so "08" parses as 8. For example, 10:22:55 gives
    // 36000 + 1320 + 55 = 37375.
    int time = Integer.valueOf(((String) sat.getValue())) * 3600 + Integer.valueOf(((String) min.getValue())) * 60 + Integer.valueOf(((String) sek.getValue()));
    return time;
  }

  /**
   * Postavlja vrednost za sate.
   *
   * @param sat
   */
  public void setSat(int sat) {
    this.sat.setValue(intToString(sat));
  }

  /**
   * Postavlja vrednost za minute.
   *
   * @param min
   */
  public void setMinut(int min) {
    this.min.setValue(intToString(min));
  }

  /**
   * Postavlja vrednost za sekunde.
   *
   * @param sek
   */
  public void setSekund(int sek) {
    this.sek.setValue(intToString(sek));
  }

  /**
   * Vraca vrednost za sate iz polja komponente.
   *
   * @return
   */
  public String getSat() {
    return (String) this.sat.getValue();
  }

  /**
   * Vraca vrednost za minute iz polja komponente.
   *
   * @return
   */
  public String getMinut() {
    return (String) this.min.getValue();
  }

  /**
   * Vraca vrednost za sekunde iz polja komponente.
   *
   * @return
   */
  public String getSekund() {
    return (String) this.sek.getValue();
  }

  /**
   * Vraca vrednost za sate iz polja komponente, u int obliku.
   *
   * @return
   */
  public int getSatInt() {
    return Integer.valueOf(((String) this.sat.getValue()));
  }

  /**
   * Vraca vrednost za minute iz polja komponente, u int obliku.
   *
   * @return
   */
  public int getMinutInt() {
    return Integer.valueOf(((String) this.min.getValue()));
  }

  /**
   * Vraca vrednost za sekunde iz polja komponente, u int obliku.
   *
   * @return
   */
  public int getSekundInt() {
    return Integer.valueOf(((String) this.sek.getValue()));
  }

  @Override
  public void setEnabled(boolean b) {
    this.min.setEnabled(b);
    this.sat.setEnabled(b);
    this.sek.setEnabled(b);
  }

  /**
   * Postavlja da je spiner za sate enabled.
   */
  public void setEnabledSat(boolean b) {
    sat.setEnabled(b);
  }

  /**
   * Postavlja da je spiner za minute enabled.
   *
   * @param b
   */
  public void setEnabledMin(boolean b) {
    min.setEnabled(b);
  }

  public void setEnabledSek(boolean b) {
    sek.setEnabled(b);
  }

  public void setVisibleSek(boolean b) {
    sek.setVisible(b);
    // The label changes only when this is called, and it does not depend on b. Calling it with
    // true still shows the two-field label.
    label.setText(" sat  :  min");
  }

  /**
   * initComponents builds new spinners, the hour one duzina wide, in place of the old ones;
   * initSpinnerModel and the change listeners set them up as the constructor does.
   */
  public void setSatDuzina(int duzina) {
    this.duzina = duzina;
    this.removeAll();
    this.initComponents();
    this.initSpinnerModel();
    sek.addChangeListener(this);
    min.addChangeListener(this);
    sat.addChangeListener(this);
  }

  /**
   * Prijavljuje promenu vrednosti roditeljskom NorverioPanel-u.
   *
   * @param focusEvent
   */
  public void focusLost(FocusEvent focusEvent) {
    // field is never assigned in this class, so this method depends on a subclass or caller
    // setting it to an NorverioSpinner first.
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
    this.setBorder(null);
  }

  public class SpinnerCircularListModel extends SpinnerListModel {

    public SpinnerCircularListModel(List<String> items) {
      super(items);
    }

    public SpinnerCircularListModel(Object[] items) {
      super(items);
    }

    @Override
    public Object getNextValue() {
      List list = getList();
      int index = list.indexOf(getValue());
      index = (index >= list.size() - 1) ? 0 : index + 1;
      return list.get(index);
    }

    @Override
    public Object getPreviousValue() {
      List list = getList();
      int index = list.indexOf(getValue());
      // A value not in the list (-1) or the first item wraps to the last item.
      index = (index <= 0) ? list.size() - 1 : index - 1;
      return list.get(index);
    }
  }

  @Override
  public NorverioFocusOrder getNorverioFocusOrder() {
    return norverioFocusOrder1;
  }

  @Override
  public boolean isFocusableContainer() {
    return false;
  }

  // Variables declaration - do not modify
  protected javax.swing.JLabel label;
  protected javax.swing.JSpinner min;
  protected javax.swing.JSpinner sat;
  protected javax.swing.JSpinner sek;
  // End of variables declaration

}
