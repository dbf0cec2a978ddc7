/*
 * Shows a Swing window where the user picks one or more text lists, rewrites each list as a
 * plain-ASCII dot-matrix print stream and sends it to a chosen printer. On Windows the stream goes
 * through winspool; on other systems it goes through lpr. jbInit builds the window and restores
 * the saved printer, type and paper choices. The file manager panel fires a property change that
 * fills selectedFiles and reads the list's .log index through infoFileNorverio. Print resolves the
 * printer type and paper, then printFile writes each list into one shared temporary file and
 * spools it before the next list overwrites it. Quit and window closing both save the combo
 * selections and then dispose the window.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.fm.fm.FMFilterDataItem;
import org.norverio.library.prefs.XMLLocalPreferences;

public class DotMatrixVK extends JFrame implements WindowStateListener {
  final String USER_NAME = System.getProperty("user.name");
  final String RESET = "\u001b@"; // ESC @
  final String CONDENSED_ON = "\017"; // Shift In
  final String PROPORTIONAL_OFF = "\033\160\062"; // ESC p 2
  final String DRAFT = "\033\170\060"; // ESC x 0
  final String FORM_FEED = "\f";

  /**
   * These are the three bytes of the UTF-8 byte order mark, compared against the first line read
   * by printFile.
   */
  final byte UTF8_MAGIC_1 = (byte) 0xEF;
  final byte UTF8_MAGIC_2 = (byte) 0xBB;
  final byte UTF8_MAGIC_3 = (byte) 0xBF;

  File file;
  String filename;
  String outfilename;
  FilePortDotMatrix port;
  DotMatrix printer;
  JButton btnPrint = new JButton();
  JButton btnQuit = new JButton();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabelPB = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JSpinner copies;
  JCheckBox skokNS;
  SpinnerCircularListModel spinnmodel;
  JComboBox printerCombo;
  JComboBox comboType;
  JComboBox comboPaper;
  FM fm;
  PaperSize ps;
  XMLLocalPreferences prefs;
  JPanel pane1;
  /**
   * Line width, page length and page count of the selected list, filled by infoFileNorverio. All
   * three are 0 when the list has no readable .log index.
   */
  int lineSizeNorverio;
  int pageSizeNorverio;
  int numPagesNorverio;
  List<File> selectedFiles;
  DotMatrixVKWinspool winspool;
  /**
   * Cleared by either spooling branch on any error. It decides whether the list is marked as
   * printed in its .log file.
   */
  boolean success = true;
  NorverioAutorizacija norverioAutorizacija = null;
  /**
   * Prefix for every preference key this window reads or writes, so its combo settings and default
   * printers do not clash with other windows.
   */
  public final static String PERSISTENT_PREFERENCE_PREFIX = "DotMatrixVK_";

  /**
   * Default ctor.
   */
  public DotMatrixVK() {
    // Any exception thrown while building the window is only logged, so the frame can still appear
    // with part of its components missing.
    try {
      jbInit();
      this.setSize(910, 730);
      this.setLocation(50, 10);
    } catch (Exception e) {
      AL.logException(e, "DotMatrixVK - Error", -1);
    }
  }

  /**
   * Ekvivalent konstruktoru DotMatrixVK(), samo pocetna datoteka se prosledjuje preko parametra absFilePath.
   *
   * @param absFilePath - pocetna datoteka za stampu
   */
  public DotMatrixVK(String absFilePath) {
    // Builds the same window as the default constructor, but preselects one file so Print works
    // without using the file manager. The tooltip uses the numbers that infoFileNorverio has just
    // read.
    try {
      jbInit();
      this.setSize(910, 730);
      this.setLocation(50, 10);
      filename = absFilePath;
      if (filename != null) {
        ArrayList<File> lf = new ArrayList<File>();
        lf.add(new File(filename));
        selectedFiles = lf;
        jLabel4.setText(filename);
        // --- parsirati log njegov index
        infoFileNorverio();
        jLabel4.setToolTipText(
          "<html>Broj strana <b>" + numPagesNorverio + "</b><br>Veli\u010dina strane <b>" + pageSizeNorverio + "</b><br>Broj znakova u redu <b>" +
          lineSizeNorverio + "</html>");
      }
    } catch (Exception e) {
      AL.logException(e, "DotMatrixVK - Error", -1);
    }
  }

  /**
   * Fits the file manager panel inside pane1 with a 10-pixel left margin and 20 pixels reserved at
   * the top. For example, an 880x560 pane gives a 860x530 panel at (10,20). If the pane is shorter
   * than 30 pixels, the panel keeps its current height instead of getting a negative one.
   */
  void resizeFM() {
    Dimension d = pane1.getSize();
    JPanel frame = fm.getFrame();
    int h = d.height - 30;
    if (h < 0) h = frame.getSize().height;
    frame.setSize(d.width - 20, h);
    frame.setLocation(10, 20);
    frame.revalidate();
    frame.repaint();
  }

  /**
   * Both branches resize the file manager. They react only when the frame enters or leaves the
   * fully maximized state, because plain resizes are handled by the component listener added in
   * jbInit.
   */
  public void windowStateChanged(WindowEvent e) {
    int state = e.getNewState();
    int oldstate = e.getOldState();
    if ((oldstate & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH && (state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
      resizeFM();
    } else if ((oldstate & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH && (state & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH) {
      resizeFM();
    }
  }

  /**
   * Builds the whole UI with absolute bounds, because the content pane has a null layout. The
   * previous selections are restored from XMLLocalPreferences, which the application exposes as
   * the main field named aPrefs.
   */
  final void jbInit() throws Exception {
    int i = 0, j = 0;
    prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");

    DocFlavor docFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
    PrintService[] pServices = PrintServiceLookup.lookupPrintServices(docFlavor, null);
    printerCombo = new JComboBox();
    String prevsel = prefs.get(PERSISTENT_PREFERENCE_PREFIX + "printerCombo", "");
    for (PrintService psrv : pServices) {
      String p = psrv.getName();
      // j remembers the position of the printer saved at the last Quit. If no printer name
      // matches, the first printer is selected.
      if (p.equals(prevsel)) j = i;
      printerCombo.insertItemAt(psrv.getName(), i++);
    }
    // With no print service available, the method returns before any other component, listener or
    // temporary file is created.
    if (i == 0) {
      JOptionPane.showMessageDialog(this, "Nemate definisan nijedan printer !\n\n", "DotMatrixVK", JOptionPane.ERROR_MESSAGE);
      AL.logInfo("DotMatrixVK - nema definisan nijedan printer !");
      return;
    }
    printerCombo.setSelectedIndex(j);

    addWindowStateListener(this);

    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        btnQuit_actionPerformed(null);
      }
    });

    btnPrint.setText("Print");
    btnPrint.setBounds(new Rectangle(579, 50, 79, 27));
    btnPrint.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnPrint_actionPerformed(e);
      }
    });
    getContentPane().setLayout(null);
    btnQuit.setText("Quit");
    btnQuit.setBounds(new Rectangle(739, 50, 79, 27));
    btnQuit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnQuit_actionPerformed(e);
      }
    });
    jLabel1.setText("Printer:");
    jLabel1.setBounds(new Rectangle(19, 22, 87, 17));

    jLabel7.setText("Broj kopija:");
    jLabel7.setBounds(new Rectangle(320, 22, 87, 17));

    printerCombo.setBounds(new Rectangle(79, 22, 177, 21));

    jLabel5.setText("Tip");
    jLabel5.setBounds(new Rectangle(19, 50, 41, 17));

    jLabel2.setText("Papir");
    jLabel2.setBounds(new Rectangle(320, 50, 50, 17));

    jLabel3.setText("Lista");
    jLabel3.setBounds(new Rectangle(19, 80, 50, 17));
    jLabel4.setText("");
    jLabel4.setBounds(new Rectangle(79, 80, 750, 17));

    jLabelPB.setBounds(new Rectangle(19, 111, 820, 17));
    jLabelPB.setText("");
    jLabelPB.setForeground(Color.BLUE);

    comboType = new JComboBox();
    i = 0;
    for (String s : org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixFactory.getSupportedPrinters()) {
      comboType.insertItemAt(s, i++);
    }
    // The saved index is restored as is. An index outside the supported list makes
    // setSelectedIndex throw, and the constructor then logs the exception.
    i = prefs.getInt(PERSISTENT_PREFERENCE_PREFIX + "comboType", 0);
    comboType.setSelectedIndex(i);
    comboType.setMaximumRowCount(22);
    comboType.setBounds(new Rectangle(79, 50, 216, 21));

    comboPaper = new JComboBox();
    i = 0;
    for (String s : PaperSize.getSupportedPaperSizes()) {
      comboPaper.insertItemAt(s, i++);
    }
    i = prefs.getInt(PERSISTENT_PREFERENCE_PREFIX + "comboPaper", 0);
    comboPaper.setSelectedIndex(i);
    comboPaper.setBounds(new Rectangle(400, 50, 100, 21));

    List<String> listcopies = new ArrayList<String>();
    // The copy counts are the strings 1 to 99. printFile parses the selected one back to an int.
    for (i = 1; i < 100; i++)
      listcopies.add(i + "");
    spinnmodel = new SpinnerCircularListModel(listcopies);
    copies = new JSpinner();
    copies.setModel(spinnmodel);
    copies.setBounds(new Rectangle(400, 22, 50, 21));

    skokNS = new JCheckBox("Skok na novu stranu");
    skokNS.setSelected(true);
    skokNS.setBounds(new Rectangle(480, 22, 175, 21));

    List<FMFilterDataItem> defaultFDI = new ArrayList<FMFilterDataItem>(0);
    defaultFDI.add(new FMFilterDataItem("Norverio liste - txt", false, true, new String[]{"txt"}, 2));
    defaultFDI.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]{"*.*"}, 1));
    fm = new FM(defaultFDI, "DotMatrixVK");
    NorverioHistoryForComboBox cbh = new NorverioHistoryForComboBox("DotMatrixVK");
    String[] hist = cbh.getNames();
    // The file manager opens at the most recent entry of the DotMatrixVK combo history, or at its
    // default when there is no history.
    fm.run(hist != null && hist.length >= 1 ? hist[0] : null);
    pane1 = new JPanel();
    pane1.setBorder(BorderFactory.createTitledBorder("Izbor liste za \u0161tampu"));
    pane1.setBounds(new Rectangle(10, 140, 880, 560));
    pane1.setLayout(null);
    JPanel frame = fm.getFrame();
    frame.addPropertyChangeListener(new PropertyChangeListener() {

      public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if ("NorverioFMOK".equals(prop)) {
          // The last file of the selection becomes filename, so the .log index and tooltip
          // describe only that one list even when several are printed.
          selectedFiles = (List) e.getNewValue();
          filename = (selectedFiles != null ? selectedFiles.get(selectedFiles.size() - 1).getAbsolutePath() : null);
          if (filename != null) {
            jLabel4.setText(filename);
            // --- parsirati log njegov index
            infoFileNorverio();
            jLabel4.setToolTipText("<html>Broj strana <b>" + numPagesNorverio + "</b><br>Veli\u010dina strane <b>" + pageSizeNorverio + "</b><br>Broj znakova u redu <b>" + lineSizeNorverio + "</html>");
          }
        } else if ("NorverioFMPrekid".equals(prop)) {
        }
      }
    });
    // Every resize of the frame also refits the file manager panel inside pane1.
    addComponentListener(new ComponentAdapter() {

      public void componentResized(ComponentEvent ce) {
        resizeFM();
      }
    });
    this.setTitle("DotMatrixVK");
    Container c = getContentPane();
    c.add(jLabel1, null);
    c.add(printerCombo, null);
    c.add(jLabel7, null);
    c.add(copies, null);
    c.add(skokNS, null);
    c.add(jLabel2, null);
    c.add(jLabel3, null);
    c.add(jLabel4, null);
    c.add(btnQuit, null);
    c.add(btnPrint, null);
    c.add(jLabel5, null);
    c.add(comboType, null);
    c.add(comboPaper, null);
    c.add(jLabelPB, null);
    pane1.add(frame, null);
    c.add(pane1, null);

    try {
      // One temporary output file is reused for every list and every print run. It is deleted when
      // the JVM exits. If the temporary file cannot be created, a relative file name in the
      // working directory is used instead.
      file = File.createTempFile("DotMatrixVK-", null);
      file.deleteOnExit();
      outfilename = file.getAbsolutePath();
    } catch (IOException e) {
      outfilename = "DotMatrixVK.txt";
    }
  }

  /**
   * Spinner model that wraps around at both ends. For example, "99" followed by next gives "1",
   * and "1" followed by previous gives "99".
   */
  class SpinnerCircularListModel extends SpinnerListModel {

    public SpinnerCircularListModel(List<String> items) {
      super(items);
    }

    public SpinnerCircularListModel(Object[] items) {
      super(items);
    }

    @SuppressWarnings("unchecked")
    public Object getNextValue() {
      List list = getList();
      int index = list.indexOf(getValue());
      // If the current value is not in the list, indexOf returns -1, so next gives the first item.
      index = (index >= list.size() - 1) ? 0 : index + 1;
      return list.get(index);
    }

    @SuppressWarnings("unchecked")
    public Object getPreviousValue() {
      List list = getList();
      int index = list.indexOf(getValue());
      // The same -1 case makes previous jump to the last item.
      index = (index <= 0) ? list.size() - 1 : index - 1;
      return list.get(index);
    }
  }

  /**
   * Stores the type and paper as indices but the printer as a name, because the set of printers
   * can change between runs. The window-closing listener calls this method with a null event.
   */
  void btnQuit_actionPerformed(ActionEvent e) {
    int i = comboType.getSelectedIndex();
    prefs.putInt(PERSISTENT_PREFERENCE_PREFIX + "comboType", i);
    i = comboPaper.getSelectedIndex();
    prefs.putInt(PERSISTENT_PREFERENCE_PREFIX + "comboPaper", i);
    String sel = (String) printerCombo.getSelectedItem();
    prefs.put(PERSISTENT_PREFERENCE_PREFIX + "printerCombo", sel);
    dispose();
  }

  /**
   * Runs in two independent phases. First the default printer for the current authorization is
   * saved, and a failure there is only logged. Then the printer type and paper size are resolved
   * and the selected lists are printed.
   */
  void btnPrint_actionPerformed(ActionEvent e) {
    try {
      // The chosen printer is stored as the default for the current authorization before printing,
      // so setNorverioAutorizacija can select it next time.
      if (norverioAutorizacija != null) {
        String key = "";
        try {
          String sel = (String) printerCombo.getSelectedItem();
          switch (norverioAutorizacija) {
          case Prodaja_Domaca_prodaja_Izlazni_racun:
            key = PERSISTENT_PREFERENCE_PREFIX + NorverioAutorizacija.Prodaja_Domaca_prodaja_Izlazni_racun;
            NorverioPersistentPreferences.setCustomObject(null, key, sel, "Po\u010detni stampa\u010d za \u0161tampanje ra\u010duna",
                                                       4);
            break;
          case Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_:
            key = PERSISTENT_PREFERENCE_PREFIX +
              NorverioAutorizacija.Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_;
            NorverioPersistentPreferences.setCustomObject(null, key, sel, "Po\u010detni \u0161tampa\u010d za \u0161tampanje otpremnica",
                                                       4);
            break;
          default:
            break;
          }
        } catch (Exception ex) {
          AL.logException(ex, false);
        }
      }
    } catch (Exception ex) {
      AL.logException(ex, false);
    }

    // A new port and printer are created on each press, so a change to the type combo takes effect
    // on the next print.
    try {
      port = new FilePortDotMatrix(outfilename);
      // The printer type and paper size are looked up by the display string shown in the combo.
      // The combos list exactly the names returned by DotMatrixFactory and PaperSize.
      printer = DotMatrixFactory.getPrinter((String) comboType.getModel().getElementAt(comboType.getSelectedIndex()));
      printer.defaultCharSet = "852";
      ps = PaperSize.getPaperSize((String) comboPaper.getModel().getElementAt(comboPaper.getSelectedIndex()));
      printFile();
    } catch (Exception ex) {
      AL.logException(ex, "DotMatrixVK - button print error", -1);
    }
  }

  // **************************************** Norverio customizacija - start  *********************************************************

  // Cita velicinu reda, velicinu strane i broj strana iz pratece .log index datoteke liste
  final void infoFileNorverio() {
    numPagesNorverio = 0;
    pageSizeNorverio = 0;
    lineSizeNorverio = 0;
    if (filename == null) return;

    RandomAccessFile indexRaf = null;
    // The index file has the same path as the list with the first ".txt" replaced by ".log", for
    // example list.txt becomes list.log. File.length is 0 for both a missing and an empty index,
    // and either case leaves all three values at 0.
    String indexFileName = filename.replaceFirst("\\.txt", ".log");
    File fileTest = new File(indexFileName);
    if (fileTest.length() < 1) return;
    try {
      indexRaf = new RandomAccessFile(indexFileName, "r");
      String line;
      int pos;
      // Each value is read as a readUTF string at a fixed offset, and the digits right after "="
      // are parsed. For example, a string "W=132" gives 132 + 1 = 133 as the line size. The page
      // size takes three digits and the page count takes six.
      indexRaf.seek(68);
      line = indexRaf.readUTF();
      if ((pos = line.indexOf("=")) != -1) {
        lineSizeNorverio = Integer.parseInt(line.substring(pos + 1, pos + 4)) + 1;
      }
      indexRaf.seek(34);
      line = indexRaf.readUTF();
      if ((pos = line.indexOf("=")) != -1) {
        pageSizeNorverio = Integer.parseInt(line.substring(pos + 1, pos + 4));
      }
      indexRaf.seek(102);
      line = indexRaf.readUTF();
      if ((pos = line.indexOf("=")) != -1) {
        numPagesNorverio = Integer.parseInt(line.substring(pos + 1, pos + 7));
      }
    } catch (Exception e) {
      // A read or parse error keeps whatever values were already parsed and logs the problem. The
      // index file is still closed in finally.
      AL.logException(e, "DotMatrixVK - report file error", -1);
      return;
    } finally {
      if (indexRaf != null) {
        try {
          indexRaf.close();
        } catch (IOException e) {
        }
      }
    }
  }

  // **************************************** Norverio customizacija - end  ***********************************************************

  void printFile() {
    // Does nothing until a selection has been made in the file manager or passed to the
    // constructor.
    if (selectedFiles == null) return;
    BufferedReader in = null;
    try {
      jLabel4.setText("");
      for (File f : selectedFiles) {
        filename = f.getAbsolutePath();
        success = true;
        jLabelPB.setText("Štampa se lista: " + filename);
        in = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
        // FileOutputStream truncates the shared output file, so each list replaces the previous
        // one. This is why the previous list must be spooled before the next iteration.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outfilename)));
        // The reset, proportional-off and draft sequences start every job, before any text of the
        // list is written.
        out.write(RESET);
        out.write(PROPORTIONAL_OFF);
        out.write(DRAFT);
        // Condensed mode depends on lineSizeNorverio, which comes from the last infoFileNorverio call.
        // Every file in a multi-file batch uses the width of the list chosen last.
        if (ps == PaperSize.A4 && lineSizeNorverio > 80) out.write(CONDENSED_ON);

        String line;
        int len;
        // ft drives the byte order mark check and ftff drives the check for a lone "?" plus form
        // feed. Each flag is cleared on the first line, so the check runs only once per file.
        boolean ft = true;
        boolean ftff = true;
        while ((line = in.readLine()) != null) {
          if (ft) { // Delete first UTF-8 magic no
            ft = false;
            byte[] b = line.getBytes();
            // The first line is dropped only when its bytes in the default charset are exactly 4
            // long and begin with the byte order mark.
            if (b.length == 4 && b[0] == UTF8_MAGIC_1 && b[1] == UTF8_MAGIC_2 && b[2] == UTF8_MAGIC_3) continue;
          }
          // len is taken before the letter replacements, so a line containing đ keeps its original
          // length here.
          len = line.length();
          if (ftff) { // Preskociti prvi red ako sadrzi samo '?' i \f
            ftff = false;
            byte[] b = line.getBytes();
            if (b.length == 2 && b[0] == 0x3f && b[1] == '\f') continue;
          }
          // Serbian Latin letters are replaced with ASCII letters, with đ and Đ becoming two
          // letters. The printed text therefore does not depend on the printer's code page for
          // these characters.
          line = line.replaceAll("š", "s");
          line = line.replaceAll("Š", "S");
          line = line.replaceAll("č", "c");
          line = line.replaceAll("Č", "C");
          line = line.replaceAll("ć", "c");
          line = line.replaceAll("Ć", "C");
          line = line.replaceAll("ž", "z");
          line = line.replaceAll("Ž", "Z");
          line = line.replaceAll("đ", "dj");
          line = line.replaceAll("Đ", "Dj");
          // A line that holds only a form feed is written unchanged. Every other line loses its
          // first character, so " ABC" is written as "ABC" followed by CR LF, and an empty line
          // stays a bare CR LF.
          if (len == 1 && (line.getBytes())[0] == '\f') {
            out.write(line + "\r" + "\n");
          } else {
            // Prvi znak reda se izostavlja
            int n = len > 0 ? 1 : 0;
            out.write(line.substring(n) + "\r" + "\n");
          }
        }
        // When the "Skok na novu stranu" checkbox is ticked, a form feed is added after the list
        // so the next list starts on a new sheet.
        if (skokNS.isSelected()) out.write(FORM_FEED);
        in.close();
        out.close();
        String x = (String) copies.getValue();
        int cop = Integer.valueOf(x).intValue();
        String error = "";
        String os = System.getProperty("os.name");
        // On Windows the job goes through winspool before the next list is written, one print call per copy.
        // A non-null result is an error text and is shown to the user.
        if (os.startsWith("Windows")) {
          // run() is called directly, so the copies are spooled on the current thread and finish
          // before the loop moves to the next list.
          new Thread(new Runnable() {
            public void run() {
              winspool = new DotMatrixVKWinspool();
              AL.logInfo("DotMatrixVK - about winspool za printer=" + printerCombo.getSelectedItem() + " i filename=" + outfilename + " copies=" + cop);
              // Each copy is a separate winspool.print call. An exception is turned into an error
              // text so that it is shown the same way as a returned error.
              for (int i = 0; i < cop; i++) {
                String output = null;
                try {
                  output =
                    winspool.print((String) printerCombo.getSelectedItem(),
                                   outfilename);
                } catch (Throwable th) {
                  AL.logException(th, "winspool.print:", -1);
                  output = "winspool.print:" + th.getMessage();
                }
                if (output != null) {
                  success = false;
                  JOptionPane.showMessageDialog(DotMatrixVK.this,
                                                "Gre\u0161ka prilikom \u0161tampe\n\nstdout:" + output +
                                                "\n\n", "DotMatrixVK", JOptionPane.ERROR_MESSAGE);
                }
              }
              winspool = null;
            }
          }).run();
        } else {
          String output = "";
          // lpr gets the printer name in quotes and a -# copy count only when more than one copy
          // is chosen. For example, 3 copies give lpr -P "name" -# 3 followed by the temporary
          // file path.
          String s = "-P \"" + (String) printerCombo.getSelectedItem() + "\"";
          ExecHelper eh = ExecHelper.execUsingShell("lpr " + s + (cop == 1 ? "" : " -# " + x) + " " + outfilename);
          int rc = eh.getStatus();
          output = eh.getOutput();
          error = eh.getError();
          System.out.println(output + error);
          if (rc != 0) {
            success = false;
            JOptionPane.showMessageDialog(this,
                                          "Gre\u0161ka prilikom \u0161tampe rc=" + rc + "\n\nstdout:" +
                                          output + "\n\nstderr:" + error + "\n\n", "DotMatrixVK",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
        // This condition holds only when the path contains ".txt". It keeps a list whose name has
        // no ".txt" from overwriting itself as its own index.
        if (success && !filename.equals(filename.replaceFirst("\\.txt", ".log"))) {
          // Oznaciti listu kao odstampanu u njenoj .log index datoteci
          RandomAccessFile prtoutndx = null;
          try {
            String indexFileName = filename.replaceFirst("\\.txt", ".log");
            prtoutndx = new RandomAccessFile(indexFileName, "rw");
            // writeUTF writes at offset 0 of the index file and overwrites its opening bytes. The
            // rest of the file is left in place.
            prtoutndx.writeUTF("Norverio xxxxxxxxxxxxxxxxxxxxxxxxx");
          } catch (Exception ex) {
            AL.logException(ex);
          } finally {
            if (prtoutndx != null) {
              try {
                prtoutndx.close();
              } catch (IOException e) {
              }
              prtoutndx = null;
            }
          }
        }
        jLabelPB.setText("Poslednja odštampana lista: " + filename);
      }
      // The selection is cleared only after every list has been handled, so pressing Print again
      // prints nothing until a new choice is made. If an exception occurs partway, the selection
      // is kept.
      selectedFiles = null;
    } catch (Exception e) {
      AL.logException(e, "DotMatrixVK - print file error", -1);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * A null authorization leaves the current choice untouched. For the two supported
   * authorizations, the printer saved by btnPrint_actionPerformed is selected again.
   */
  public void setNorverioAutorizacija(NorverioAutorizacija norverioAutorizacija) {
    if (norverioAutorizacija == null) return;
    this.norverioAutorizacija = norverioAutorizacija;
    String prn = null;
    String key = "";
    try {
      switch (norverioAutorizacija) {
      case Prodaja_Domaca_prodaja_Izlazni_racun:
        key = PERSISTENT_PREFERENCE_PREFIX + NorverioAutorizacija.Prodaja_Domaca_prodaja_Izlazni_racun;
        prn = NorverioPersistentPreferences.getCustomObject(null, key).toString();
        break;
      case Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_:
        key = PERSISTENT_PREFERENCE_PREFIX +
          NorverioAutorizacija.Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_;
        prn = NorverioPersistentPreferences.getCustomObject(null, key).toString();
        break;
      default:
        break;
      }
    } catch (Exception ex) {
      // Any exception while reading the stored printer, including one thrown by toString, is
      // logged and leaves prn null.
      AL.logException(ex, false);
    }
    // On a non-editable JComboBox, setSelectedItem with a name that is not listed leaves the
    // current selection unchanged.
    if (prn != null) printerCombo.setSelectedItem(prn);
  }
}
