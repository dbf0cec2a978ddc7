/*
 * Builds a Swing window for choosing text list files and sending them to a dot-matrix printer,
 * then prints each chosen file through its own temporary output file. jbInit builds the controls
 * and restores the printer, type and paper choices from Preferences. It also embeds the FM file
 * browser, whose property events fill selectedFiles and filename. Print picks the printer model
 * and paper size, then printFile copies each file with printer control strings added and
 * characters rewritten, and spools it with one winspool job per copy on Windows or with one lpr
 * command elsewhere. infoFileNorverio reads three numbers from a .log file beside each .txt file,
 * and a successful print writes a marker into that file.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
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
import java.util.prefs.Preferences;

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
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.fm.fm.FMFilterDataItem;

public class DotMatrixVK extends JFrame implements WindowStateListener {

	final String USER_NAME = System.getProperty("user.name");
    /**
     * Node under Preferences.userRoot built from the OS user name, so each user keeps separate
     * saved choices; btnQuit writes the keys and jbInit reads them.
     */
    final String NORVERIO_PREFS = USER_NAME + "/norverio/OtherHistory";
                            //ESC @  reset all settings
    final String RESET = "" + (char)27+(char)64;    
                            //SI  activate condensed mode (17.1cpi)
    final String CONDENSED_ON = "" + (char)15;
                            //ESC p2  proportional mode off
    final String PROPORTIONAL_OFF = "" + (char)27+(char)112+(char)50;
                            //ESC x0  draft mode on
    final String DRAFT = "" + (char)27+(char)120+(char)48;
                            //FF  formfeed
    final String FORM_FEED = "\f";

    /**
     * printFile skips the first line of a file when its bytes are exactly these three values
     * followed by one more byte.
     */
    final byte UTF8_MAGIC_1 = (byte)0xef;
    final byte UTF8_MAGIC_2 = (byte)0xbb;
    final byte UTF8_MAGIC_3 = (byte)0xbf;

    /**
     * file is the temporary file made in jbInit and outfilename is its path, or a relative
     * fallback name; printFile uses outfilename only when it cannot create its own temporary file.
     */
    File                     file;
    String                   filename;
    String                   outfilename;
    FilePortDotMatrix        port;
    DotMatrix                printer;

    JButton                  btnPrint = new  JButton();
    JButton                  btnQuit  = new  JButton();
    JLabel                   jLabel1  = new  JLabel();
    JLabel                   jLabel2  = new  JLabel();
    JLabel                   jLabel3  = new  JLabel();
    JLabel                   jLabel4  = new  JLabel();
    JLabel                   jLabelPB  = new  JLabel();
    JLabel                   jLabel5  = new  JLabel();
    JLabel                   jLabel7  = new  JLabel();
    JSpinner                 copies;
    JCheckBox                skokNS;
    SpinnerCircularListModel spinnmodel;
    JComboBox                printerCombo;
    JComboBox                comboType;
    JComboBox                comboPaper;
    FM                       fm;
    PaperSize                ps;
    Preferences              prefs;
    JPanel                   pane1;
    /**
     * Reset to zero at the start of every infoFileNorverio call, so a missing or unreadable index
     * leaves them zero or only partly filled.
     */
    int                      lineSizeNorverio;
    int                      pageSizeNorverio;
    int                      numPagesNorverio;
    /**
     * Set by the FM OK event or the path constructor, and cleared after printFile finishes the
     * loop, so pressing Print again prints nothing until a new selection is made.
     */
    List<File>               selectedFiles;
    DotMatrixVKWinspool      winspool;
    /**
     * Written by the Windows print runnable and by the lpr branch, reset to true for each file,
     * and read to decide whether the file's index gets its marker.
     */
    boolean                  success = true;

    /**
     * Any exception from jbInit is logged instead of thrown, so the frame can still be returned
     * only partly built.
     */
    public DotMatrixVK() {
        try {
          jbInit();
          setSize(910,730);
          setLocation(50, 10);
        }
        catch(Exception e) {
          AL.logException(e, "DotMatrixVK - Error", -1);
        }
    }

    /**
     * Preselects one file so Print works without a choice in the browser; the tooltip shows the
     * values infoFileNorverio just read, or zeros when the index is missing.
     */
    public DotMatrixVK(String absFilePath) {
        try {
          jbInit();
          setSize(910,730);
          setLocation(50, 10);
          filename = absFilePath;
          if (filename != null) {
              ArrayList<File> lf = new ArrayList<File>();
              lf.add(new File(filename));
              selectedFiles = lf;
              jLabel4.setText(filename);
              infoFileNorverio();
              jLabel4.setToolTipText("<html>Broj strana <b>"+numPagesNorverio+"</b><br>"+
                                        "Veli"+(char)269+"ina strane <b>"+pageSizeNorverio+"</b><br>"+
                                        "Broj znakova u redu <b>"+lineSizeNorverio+"</html>");
          }
        }
        catch(Exception e) {
          AL.logException(e, "DotMatrixVK - Error", -1);
        }
    }

    public static void main(String[] args) {
        DotMatrixVK app = new DotMatrixVK();
        app.setVisible(true);
    }

//
//  veliciinu panela sa integrisanim FileManager-om saimo u resize event-u glavnog ekrana
//

    void resizeFM() {
        // With the pane at 880x560 the browser panel becomes 860x530 at (10,20), inside the titled
        // border. When the pane is under 30 pixels high, the panel keeps its current height.
        Dimension d = pane1.getSize();
        JPanel frame = fm.getFrame();
        int h = d.height - 30;
        if (h < 0) {
            h = frame.getSize().height;
        }
        frame.setSize(d.width-20, h);
        frame.setLocation(10, 20);
        frame.revalidate();
        frame.repaint();
    }

//
//  fja detektuje promenu veiine panela kod maximize/normal operacija
//

    @Override
    public void windowStateChanged(WindowEvent e) {
        // Only a change that switches the MAXIMIZED_BOTH bits on or off resizes the browser; other
        // state changes, such as iconifying, are ignored here.
        int state = e.getNewState();
        int oldstate = e.getOldState();
        if (((oldstate & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH)
                    &&
            ((state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH)
                    ) {
                resizeFM();
        } else if (((oldstate & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH)
                    &&
                 ((state & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH)
                    ) {
                resizeFM();
        }
    }

//
//  GUI
//

  void jbInit() throws Exception {
        int i = 0;
        int j = 0;

        // Read first, because the printer, type and paper combos below restore their saved
        // selections from this node.
        prefs = Preferences.userRoot().node(NORVERIO_PREFS);

        DocFlavor docFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        // Only services that accept an autosensed byte array are listed; j becomes the index of
        // the saved printer name, or stays 0 when no name matches.
        PrintService[] pServices = PrintServiceLookup.lookupPrintServices(docFlavor, null);
        printerCombo = new JComboBox();
        String prevsel = prefs.get("DotMatrixVK_printerCombo", "");
        for (PrintService psrv : pServices) {
            String p = psrv.getName();
            if (p.equals(prevsel)) {
                j = i;
            }
            printerCombo.insertItemAt(psrv.getName(), i++);
        }
        // With no print services the method returns before any other component, listener or
        // temporary file is set up.
        if (i == 0) {
          JOptionPane.showMessageDialog(this,
                                        "Nemate definisan nijedan printer !\n\n",
                                        "DotMatrixVK",
                                        JOptionPane.ERROR_MESSAGE);
          AL.logInfo("DotMatrixVK - nema definisan nijedan printer !");
          return;
        }
        printerCombo.setSelectedIndex(j);

        addWindowStateListener(this);

        // Closing the window goes through the Quit handler, so the choices are saved on close as
        // well.
        this.addWindowListener(new WindowAdapter() {
              @Override
              public void windowClosing(WindowEvent e) {
                  btnQuit_actionPerformed(null);
                }
            });

        btnPrint.setText("Print");
        btnPrint.setBounds(new Rectangle(579, 50, 79, 27));
        btnPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnPrint_actionPerformed(e);
            }
          });
        // Null layout: every component is placed only by its setBounds rectangle.
        this.getContentPane().setLayout(null);
        btnQuit.setText("Quit");
        btnQuit.setBounds(new Rectangle(739, 50, 79, 27));
        btnQuit.addActionListener(new ActionListener() {
            @Override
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
        for (String s : DotMatrixFactory.getSupportedPrinters()) {
            comboType.insertItemAt(s, i++);
        }
        // Index saved by btnQuit, or 0 when nothing was saved yet.
        i = prefs.getInt("DotMatrixVK_comboType", 0);
        comboType.setSelectedIndex(i);
        comboType.setMaximumRowCount(22);
        comboType.setBounds(new Rectangle(79, 50, 216, 21));
        comboPaper = new JComboBox();
        i = 0;
        for (String s : PaperSize.getSupportedPaperSizes()) {
            comboPaper.insertItemAt(s, i++);
        }
        i = prefs.getInt("DotMatrixVK_comboPaper", 0);
        comboPaper.setSelectedIndex(i);
        comboPaper.setBounds(new Rectangle(400, 50, 100, 21));
        // Copy counts "1" to "99" as strings; printFile parses the selected string back to an int.
        List<String> listcopies = new ArrayList<String>();
        for (i = 1; i < 100; i++) {
            listcopies.add(""+i);
        }
        spinnmodel = new SpinnerCircularListModel(listcopies);
        copies = new JSpinner();
        copies.setModel(spinnmodel);
        copies.setBounds(new Rectangle(400, 22, 50, 21));
        skokNS = new JCheckBox("Skok na novu stranu");
        // Checked by default; when checked, printFile appends a form feed after the last line of
        // each file.
        skokNS.setSelected(true);
        skokNS.setBounds(new Rectangle(480, 22, 175, 21));

//
//  prikljuivanje FileManager-a na panel
//

        List<FMFilterDataItem> defaultFDI = new ArrayList<FMFilterDataItem>(0);
        defaultFDI.add(new FMFilterDataItem("Norverio liste - txt", false, true, new String[] {"txt"}, 2));
        defaultFDI.add(new FMFilterDataItem("Sve - *.*", true, true, new String[] {"*.*"}, 1));
        // The browser starts at the first history entry when one exists, otherwise with null.
        fm = new FM(defaultFDI, "DotMatrixVK");
        NorverioHistoryForComboBox cbh = new NorverioHistoryForComboBox("DotMatrixVK");
        String [] hist = cbh.getNames();
        fm.run(hist != null && hist.length >= 1 ? hist[0] : null);
        pane1 = new JPanel();
        pane1.setBorder(BorderFactory.createTitledBorder("Izbor liste za štampu"));
        pane1.setBounds(new Rectangle(10, 140, 880, 560));
        pane1.setLayout(null);
        JPanel frame = fm.getFrame();

        frame.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();

                    if ("NorverioFMOK".equals(prop)) {
                        selectedFiles = (List<File>) e.getNewValue();
                        // The last file in the selection supplies the label and the Norverio page
                        // information; an empty list would throw here.
                        filename = (selectedFiles != null)
                                ? selectedFiles.get(selectedFiles.size()-1).getAbsolutePath()
                                : null;
                        if (filename != null) {
                            jLabel4.setText(filename);
                            infoFileNorverio();
                            jLabel4.setToolTipText("<html>Broj strana <b>"+numPagesNorverio+"</b><br>"+
                                                      "Veli"+(char)269+"ina strane <b>"+pageSizeNorverio+"</b><br>"+
                                                      "Broj znakova u redu <b>"+lineSizeNorverio+"</html>");
                        }
                    }  else
                        if ("NorverioFMPrekid".equals(prop)) {
                    }
                }
            });

        // Every resize of the main window also resizes the embedded browser panel.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent ce) {
                resizeFM();
            }
        });


        this.setTitle("DotMatrixVK");
        Container c = this.getContentPane();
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

//
//  privemenu fajl
//

        try {
            // The temporary file is deleted when the JVM exits; if it cannot be created, a
            // relative name in the working directory is used instead.
            file = File.createTempFile("DotMatrixVK-",null);
            file.deleteOnExit();
            outfilename = file.getAbsolutePath();
        }
        catch (java.io.IOException e){
            outfilename = "DotMatrixVK.txt";
        }
  }


//
//  pomona klasa za JSPINNER koja zotvara listu
//

  class SpinnerCircularListModel extends SpinnerListModel {
        public SpinnerCircularListModel(List<String> items) {
            super(items);
        }
        public SpinnerCircularListModel(Object[] items) {
            super(items);
        }
        @Override
        public Object getNextValue() {
            List list = getList();
            // indexOf returns -1 for a value not in the list, which makes next give the first item
            // and previous give the last.
            int index = list.indexOf(getValue());
            index = (index >= list.size() - 1) ? 0 : index + 1;
            return list.get(index);
        }
        @Override
        public Object getPreviousValue() {
            List list = getList();
            int index = list.indexOf(getValue());
            index = (index <= 0) ? list.size() - 1 : index - 1;
            return list.get(index);
        }
    }

//
// dugme "Quit"
//
    void btnQuit_actionPerformed(ActionEvent e) {
        // Combo indexes and the printer name are stored under the keys that jbInit reads, before
        // the window is disposed.
        int i = comboType.getSelectedIndex();
        prefs.putInt("DotMatrixVK_comboType", i);
        i = comboPaper.getSelectedIndex();
        prefs.putInt("DotMatrixVK_comboPaper", i);
        String sel = (String)printerCombo.getSelectedItem();
        prefs.put("DotMatrixVK_printerCombo", sel);
        dispose();
    }

//
// dugme "print"
//
    void btnPrint_actionPerformed(ActionEvent e) {
      try {

//
// aktivirali sa dugme pripremamo za stampu
//

        port = new FilePortDotMatrix(outfilename);
        // Printer model is chosen by the name shown in the type combo; any exception in this
        // method is caught below and only logged.
        printer = DotMatrixFactory.getPrinter((String) comboType.getModel().getElementAt(comboType.getSelectedIndex()));
        printer.defaultCharSet = "852";
        // ps must be set before printFile, which compares it with PaperSize.A4 to decide on
        // condensed mode.
        ps = PaperSize.getPaperSize((String) comboPaper.getModel().getElementAt(comboPaper.getSelectedIndex()));

        printFile();
      }
      catch (Exception ex) {
        AL.logException(ex, "DotMatrixVK - button print error", -1);
      }
    }

  /**
   * The index name replaces the first ".txt" in the path with ".log", so "/d/a.txt" becomes
   * "/d/a.log"; a path without ".txt" is left unchanged, and the list file itself is then read as
   * the index.
   */
  void infoFileNorverio() {
        numPagesNorverio = 0;
        pageSizeNorverio = 0;
        lineSizeNorverio = 0;

        if (filename == null) {
            return;
        }

        RandomAccessFile indexRaf = null;
        String indexFileName = filename.replaceFirst("\\.txt", ".log");

        try {
            indexRaf = new RandomAccessFile(indexFileName,"r");
            // Each value is a readUTF string at a fixed offset, and the digits after its first '='
            // are parsed. For example, "X=132" gives 133 for lineSizeNorverio, since three
            // characters are taken and then 1 is added.
            indexRaf.seek(0x44);
            String  line = indexRaf.readUTF();
            int pos;
            if ((pos = line.indexOf("=")) != -1) {
                lineSizeNorverio = Integer.parseInt(line.substring(pos+1, pos+4)) + 1;
            }
            indexRaf.seek(0x22);
            line = indexRaf.readUTF();
            if ((pos = line.indexOf("=")) != -1) {
                // Three characters after '=' are parsed without adding anything.
                pageSizeNorverio = Integer.parseInt(line.substring(pos+1, pos+4));
            }
            indexRaf.seek(0x66);
            line = indexRaf.readUTF();
            if ((pos = line.indexOf("=")) != -1) {
                // Six characters after '=' are parsed here, so a shorter string throws and lands
                // in the catch.
                numPagesNorverio = Integer.parseInt(line.substring(pos+1, pos+7));
            }
        }
        catch (Exception e) {
          // Values parsed before the failure stay set and the rest stay zero.
          AL.logException(e, "DotMatrixVK - report file error", -1);
          return;
        }
        finally {
          if (indexRaf != null) {
              try {
                indexRaf.close();
              }
              catch (IOException ex) {
              }
          }
        }
  }

// fja koja stampa fajl sa prethodno definisanim parametrima stampe

  void printFile() {
    BufferedReader in = null;
    if (selectedFiles == null) return;
      try {
        jLabel4.setText("");
        // Each file gets its own index read, its own output file and its own success flag before
        // the next file starts.
        for (File f : selectedFiles) {
            filename = f.getAbsolutePath();
            success = true;
            infoFileNorverio();
            jLabelPB.setText("Štampa se lista: "+filename);

            in = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
            // Every file is written to its own output file, so printing one file does not see the
            // next one being built.
            String prtname = outfilename;
            try {
                File prt = File.createTempFile("DotMatrixVK-", null);
                prt.deleteOnExit();
                prtname = prt.getAbsolutePath();
            }
            catch (IOException ex) {
            }
            final String prtfile = prtname;
            // OutputStreamWriter without a charset encodes the output in the platform default
            // encoding, while the input is read as UTF-8.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(prtfile)));
            // Reset is written first, so the mode strings after it apply to a printer in its
            // default state.
            out.write(RESET);
            out.write(PROPORTIONAL_OFF);
            out.write(DRAFT);
            // Condensed mode is sent only for A4 paper with lines wider than 80 characters;
            // lineSizeNorverio comes from the infoFileNorverio call made for the current file.
            if (ps == PaperSize.A4 && lineSizeNorverio > 80) {
                out.write(CONDENSED_ON); // vece od 80 u A4
            }
            String line;
            // ft guards the check on the very first line; ftff guards a second check on the first
            // line that survived the first one.
            boolean ft = true;
            boolean ftff = true;
            while ((line = in.readLine()) != null) {
                if (ft) {
                    ft = false;
                    // getBytes uses the platform default charset, so the byte count of the first
                    // line depends on that encoding.
                    byte b[] = line.getBytes();
                    if (b.length == 4 &&
                            b[0] == UTF8_MAGIC_1 &&
                            b[1] == UTF8_MAGIC_2 &&
                            b[2] == UTF8_MAGIC_3) {
                        continue;
                    }
                }
                int len = line.length();
                // The first remaining line is dropped when it is exactly two bytes, 0x3F then
                // 0x0C.
                if (ftff) {
                    ftff = false;
                    byte b[] = line.getBytes();
                    if (b.length == 2 &&
                            b[0] == 0x3F &&
                            b[1] == 0x0C) {
                        continue;
                    }
                }
                // Letters with diacritics become plain ASCII; đ and Đ become two letters, so the
                // line grows by one character for each.
                line = line.replaceAll("š","s");
                line = line.replaceAll("Š","S");
                line = line.replaceAll("č","c");
                line = line.replaceAll("Č","C");
                line = line.replaceAll("ć","c");
                line = line.replaceAll("Ć","C");
                line = line.replaceAll("ž","z");
                line = line.replaceAll("Ž","Z");
                line = line.replaceAll("đ","dj");
                line = line.replaceAll("Đ","Dj");
                // len is taken before the replacements; a one-character line holding 0x0c is
                // written whole, so the substring step below does not remove it.
                if (len == 1 ) {
                    byte b[] = line.getBytes();
                    if (b[0] == 0x0c) {
                        out.write(line+"\r\n");
                        continue;
                    }
                }
                // Every other non-empty line loses its first character: " Total 12" is written as
                // "Total 12", and an empty line stays empty.
                int n = (len > 0) ? 1 : 0;

                // Lines end with CRLF whatever the platform.
                out.write(line.substring(n)+"\r\n");
            }
            if (skokNS.isSelected()) {
                out.write(FORM_FEED);
            }
            in.close();
            out.close();

            // The spinner value string, such as "3", gives cop = 3 copies.
            final String x = (String) copies.getValue();
            final int cop = Integer.valueOf(x);
            String error = "";

            // The OS name chooses the spooler: Windows uses winspool, and anything else uses lpr
            // through a shell.
            String os = System.getProperty("os.name");
            if (os.startsWith("Windows")) {
                // Each copy is sent as a separate spool job, finished before success is checked;
                // winspool is reassigned for every file and set to null when the loop ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A new winspool object is made for each file and published in the
                        // winspool field while its copies print.
                        final DotMatrixVKWinspool ws = new DotMatrixVKWinspool();
                        winspool = ws;
                        for (int i = 0; i < cop; i++) {
                            String output = null;
                            try {
                                // A null result means the copy was accepted; any other text, or an
                                // exception's message, shows an error dialog, and the loop still
                                // tries the remaining copies.
                                output = ws.print((String)printerCombo.getSelectedItem(), prtfile);
                            }
                            catch (Exception ex) {
                                AL.logException(ex);
                                output = ex.getMessage();
                            }
                            if (output != null) {
                                success = false;
                                JOptionPane.showMessageDialog(DotMatrixVK.this,
                                                              "Greška prilikom štampe\n\n"+
                                                              "stdout:"+output+"\n\n",
                                                              "DotMatrixVK",
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        winspool = null;
                    }
                }).run();
            }

            else {
                String output = "";
                // With printer "P1" and three copies the command is lpr -P "P1" -# 3 followed by
                // the output path; for one copy the -# part is left out.
                String s = "-P \""+(String)printerCombo.getSelectedItem()+"\"";
                ExecHelper eh = ExecHelper.execUsingShell("lpr "+s+(cop == 1 ? "" : " -# "+x)+" "+prtfile);
                int rc = eh.getStatus();
                output = eh.getOutput();
                error = eh.getError();
                System.out.println(output + error);
                // A non-zero exit code from lpr counts as failure and shows both stdout and
                // stderr.
                if (rc != 0) {
                    success = false;
                    JOptionPane.showMessageDialog(this,
                                                  "Greška prilikom štampe rc="+rc+"\n\n"+
                                                  "stdout:"+output+"\n\n"+
                                                  "stderr:"+error+"\n\n",
                                                  "DotMatrixVK",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }

            // success is reset for each file, so one failed print does not keep later files from
            // being marked; a list without .txt has no separate index and is not marked.
            if (success && !filename.equals(filename.replaceFirst("\\.txt", ".log"))) {
                RandomAccessFile prtoutndx = null;
                try {
                    String indexFileName = filename.replaceFirst("\\.txt", ".log");
                    // "rw" creates the .log file if it does not exist; writeUTF writes a two-byte
                    // length and then the text at offset 0, overwriting those bytes and leaving
                    // the rest of the file unchanged.
                    prtoutndx = new RandomAccessFile(indexFileName,"rw");
                    prtoutndx.writeUTF("Norverio xxxxxxxxxxxxxxxxxxxxxx");
                }
                    catch (Exception ex) { AL.logException(ex); }
                finally {
                    if (prtoutndx != null) {
                        try {prtoutndx.close();}
                        catch (IOException ex) {}
                        prtoutndx = null;
                    }
                }
            }

            // The progress label keeps the name of the last file handled, whether or not its print
            // succeeded.
            jLabelPB.setText("Poslednja odštampana lista: "+filename);
        }
        selectedFiles = null;
      }
      catch (Exception e) {
          // An exception stops the loop before selectedFiles is cleared, so pressing Print again
          // starts over from the first selected file.
          AL.logException(e, "DotMatrixVK - print file error", -1);
      }
      finally {
          // Closes the reader of the file that was open when an exception stopped the loop; after
          // normal completion it was already closed inside the loop.
          if (in != null) {
              try {
                in.close();
              }
              catch (IOException ex) {
              }
          }
      }
    }
}
