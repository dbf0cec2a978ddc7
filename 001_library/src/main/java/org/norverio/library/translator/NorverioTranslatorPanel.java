/*
 * A Swing panel shown in its own modal dialog. It sends the text in the input area to
 * Translate.translate with a language pair and shows the result in a read-only area below. Three
 * history stores hold past source texts and the from and to language lists; an empty language
 * store is seeded from Language.validLanguages. After each successful translation, the source is
 * added to the history combo and the whole combo history is written back to its store. Proxy text
 * entered through the Proxy button is saved in user preferences, but proxy only becomes a real
 * HTTP proxy once that button is used in the current session.
 */
package org.norverio.library.translator;

import com.google.api.translate.Language;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioButton;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;

public class NorverioTranslatorPanel extends NorverioPanel {

    /**
     * Backing lists for the three history combos. The constructor loads each into its combo, and
     * translate writes the source history back after a successful translation.
     */
    private NorverioHistoryForComboBox nameStoreSources = new NorverioHistoryForComboBox("GoogleTranslateSources1");
    private NorverioHistoryForComboBox nameStoreFromLang = new NorverioHistoryForComboBox("GoogleTranslateFromLanguage1");
    private NorverioHistoryForComboBox nameStoreToLang = new NorverioHistoryForComboBox("GoogleTranslateToLanguage1");
    /**
     * A modal dialog built in the constructor with this panel as its only content; callers reach
     * it through getDialog.
     */
    private JDialog dialog;
    /**
     * Owner of the dialog and parent of the message and input boxes. It stays null when the main
     * frame lookup fails.
     */
    private JFrame frame;
    /**
     * The proxy text as last typed, in the form host or host:port. An empty string means no proxy.
     */
    private String proxyName;
    /**
     * The proxy passed with every translation. It stays NO_PROXY after construction, even when
     * proxyName was loaded from preferences; only jButton1ActionPerformed changes it.
     */
    private Proxy proxy = Proxy.NO_PROXY;
    private Preferences prefs;
    /**
     * The preferences key under which proxyName is stored in the per-user node.
     */
    public static final String ASOFTTRANSLATORPANEL_PROXY = "NorverioTranslatorPanel-proxy";

    /** Creates new form NorverioTranslatorPanel */
    public NorverioTranslatorPanel() {
        // This must run first, because it creates the combo fields that the following lines use.
        initComponents();

        // Fills the source history combo from its saved store.
        prethodnoPrevodjenoHCB.setVectorToModel(nameStoreSources.toVector(), 50);
        prethodnoPrevodjenoHCB.setItemsOnly(true);
        prethodnoPrevodjenoHCB.setWider(true);
        
        // An empty store is seeded with the entries of Language.validLanguages, so the combo has
        // items on first run. A store that already has entries keeps them.
        if (nameStoreFromLang.length() == 0) {
            List<String> langs = Language.validLanguages;
            nameStoreFromLang.setNames(langs.toArray(new String[0]));
        }
        j1HCB.setVectorToModel(nameStoreFromLang.toVector(), 10);

        if (nameStoreToLang.length() == 0) {
            List<String> langs = Language.validLanguages;
            nameStoreToLang.setNames(langs.toArray(new String[0]));
        }
        j2HCB.setVectorToModel(nameStoreToLang.toVector(), 10);

        // If the lookup throws, or its result is not a JFrame, the exception is swallowed and
        // frame stays null, leaving the dialog without an owner.
        try {
            frame = (JFrame) AL.getMainField("frame");
        } catch (Exception ex) {
        }

        // The true argument makes the dialog modal. HIDE_ON_CLOSE hides rather than disposes it,
        // so the same dialog and panel can be shown again.
        dialog = new JDialog(frame, "Google prevodilac", true);
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        Container contentPane = dialog.getContentPane();
        contentPane.add(this, BorderLayout.CENTER);
        dialog.pack();
        // Setting the size after pack replaces the packed size with a fixed 800 by 600.
        dialog.setSize(800, 600);
        if (frame != null) {
            dialog.setLocationRelativeTo(frame);
        }

        // The preferences node path is the OS user name followed by "/norverio"; user "u1" gets
        // node "u1/norverio" under the user root.
        String USER_NAME = System.getProperty("user.name");
        String NORVERIO_PREFS = USER_NAME + "/norverio";
        prefs = Preferences.userRoot().node(NORVERIO_PREFS);
        // A missing key gives empty text. Only the text is restored here, not the proxy object.
        this.proxyName = prefs.get(ASOFTTRANSLATORPANEL_PROXY, "");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every widget and wires the history combo and each button to its handler. It then
        // lays everything out with GroupLayout: the history label and Proxy button at the top,
        // then the history combo, the input area, the output area, and a bottom row of the two
        // fixed-pair buttons, the from combo, the arrow label, the to combo and the translate
        // button.
        prethodnoPrevodjenoHCB = new NorverioHistoryComboBox();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        prevodTextArea = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tekstZaPrevodTextArea = new javax.swing.JTextArea();
        prevediButton = new NorverioButton();
        engleskoSrpskiButton = new NorverioButton();
        srpskoEngleskiButton = new NorverioButton();
        j2HCB = new NorverioHistoryComboBox();
        j1HCB = new NorverioHistoryComboBox();
        jLabel4 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        setPreferredSize(new java.awt.Dimension(800, 465));

        // Picking a history entry copies it into the input area without translating it.
        prethodnoPrevodjenoHCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prethodnoPrevodjenoHCBActionPerformed(evt);
            }
        });

        jLabel1.setText("Prethodno prevodjeno:");

        jLabel2.setText("Tekst za prevod:");

        prevodTextArea.setColumns(20);
        // Read-only, so only translate writes into it.
        prevodTextArea.setEditable(false);
        prevodTextArea.setRows(10);
        jScrollPane1.setViewportView(prevodTextArea);

        jLabel3.setText("Prevod:");

        tekstZaPrevodTextArea.setColumns(20);
        tekstZaPrevodTextArea.setRows(10);
        jScrollPane2.setViewportView(tekstZaPrevodTextArea);

        prevediButton.setText("Prevod");
        prevediButton.setOpaque(true);
        prevediButton.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", 1));
        prevediButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prevediButtonActionPerformed(evt);
            }
        });

        engleskoSrpskiButton.setText("Engleski -> Sprski");
        engleskoSrpskiButton.setOpaque(true);
        engleskoSrpskiButton.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", 1));
        engleskoSrpskiButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                engleskoSrpskiButtonActionPerformed(evt);
            }
        });

        srpskoEngleskiButton.setText("Sprski -> Engleski");
        srpskoEngleskiButton.setOpaque(true);
        srpskoEngleskiButton.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", 1));
        srpskoEngleskiButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                srpskoEngleskiButtonActionPerformed(evt);
            }
        });

        jLabel4.setText("->");
        jLabel4.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", 1));

        jButton1.setText("Proxy");
        jButton1.setToolTipText("<html>Ako vam je internet uslovljen proksijem<br> ovde možete podesiti proksi postavke </html>");
        jButton1.setMargin(new java.awt.Insets(0, 14, 0, 14));
        jButton1.setPreferredSize(new java.awt.Dimension(68, 25));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Text areas and the history combo stretch with the width. In the bottom row a flexible
        // gap pushes the language controls and the translate button to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(prethodnoPrevodjenoHCB, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 776, Short.MAX_VALUE)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 776, Short.MAX_VALUE)
                            .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 776, Short.MAX_VALUE)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(srpskoEngleskiButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(engleskoSrpskiButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 96, Short.MAX_VALUE)
                                .addComponent(j1HCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8)
                                .addComponent(jLabel4)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(j2HCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(prevediButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 528, Short.MAX_VALUE)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(33, 33, 33))))
        );
        // Both text areas share the extra height, each starting at 149, while the label, combo and
        // button rows keep their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(prethodnoPrevodjenoHCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(prevediButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(engleskoSrpskiButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(srpskoEngleskiButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(j2HCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(j1HCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap())
        );
    }

    /**
     * Translates the input with the fixed pair sr to en; empty input does nothing. translate has
     * already shown an error dialog before rethrowing, so the exception is dropped here.
     */
    private void srpskoEngleskiButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String tas = tekstZaPrevodTextArea.getText();
        if (tas.equals("")) {
            return;
        }
        try {
            translate(tas, "sr", "en");
        } catch (Exception ex) {
        }
    }

    /**
     * The same as the handler above with the pair reversed, en to sr. Empty input is again ignored
     * and the rethrown error dropped.
     */
    private void engleskoSrpskiButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String tas = tekstZaPrevodTextArea.getText();
        if (tas.equals("")) {
            return;
        }
        try {
            translate(tas, "en", "sr");
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the languages picked in the two combos and falls back to en and sr when a combo has no
     * selection or an empty one. With from unset and to "de", the text is translated en to de.
     */
    private void prevediButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String tas = tekstZaPrevodTextArea.getText();
        if (tas.equals("")) {
            return;
        }
        try {
            String from = (String) j1HCB.getSelectedItem();
            if (from == null || from.equals("")) {
                from = "en";
            }
            String to = (String) j2HCB.getSelectedItem();
            if (to == null || to.equals("")) {
                to = "sr";
            }
            translate(tas, from, to);
        } catch (Exception ex) {
        }
    }

    /**
     * Empty history text is ignored. Otherwise the entry replaces whatever is in the input area.
     */
    private void prethodnoPrevodjenoHCBActionPerformed(java.awt.event.ActionEvent evt) {
        String tas = prethodnoPrevodjenoHCB.getText();
        if (tas.equals("")) {
            return;
        }
        tekstZaPrevodTextArea.setText(tas);
    }

    /**
     * Prompts for host:port, prefilled with the current text. Valid text sets an HTTP proxy and is
     * saved. Empty text clears both the proxy and the saved text. Cancel clears the active proxy
     * but leaves the text unchanged and unsaved.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        String result;
        // ask again until the input parses or the user clears/cancels it
        while (true) {
            result = JOptionPane.showInputDialog(frame, "Unesite proxy adresu u obliku hostname:port", proxyName);
            if (result != null && result.length() > 0) {
                // proxyName is updated before parsing, so if parsing fails the re-prompt shows the
                // rejected text for editing.
                proxyName = "" + result;
                try {
                    String ss[] = result.split(":");
                    // The port stays 8080 unless the text splits into exactly two parts.
                    // "host:3128" gives port 3128, "host" gives 8080, and "a:b:c" gives host "a"
                    // with 8080.
                    int port = 8080;
                    if (ss.length == 2) {
                        // A non-numeric port throws NumberFormatException, and a port outside 0 to
                        // 65535 makes InetSocketAddress throw. Both are caught below, and the loop
                        // asks again.
                        port = new Integer(ss[1]).intValue();
                    }
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ss[0], port));
                    break;
                } catch (Throwable t) {
                }
            } else {
                proxy = Proxy.NO_PROXY;
                if (result != null) {
                    proxyName = "";
                }
                break;
            }

        }
        // A null result means Cancel, so nothing is written to preferences in that case.
        if (result != null) {
            prefs.put(ASOFTTRANSLATORPANEL_PROXY, proxyName);
        }
    }

    /**
     * Each of these is created in initComponents and stays null until it runs.
     */
    protected javax.swing.JButton jButton1;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JLabel jLabel2;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JLabel jLabel4;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JScrollPane jScrollPane2;
    protected NorverioHistoryComboBox j1HCB;
    protected NorverioHistoryComboBox j2HCB;
    protected NorverioButton engleskoSrpskiButton;
    protected NorverioHistoryComboBox prethodnoPrevodjenoHCB;
    protected NorverioButton prevediButton;
    protected javax.swing.JTextArea prevodTextArea;
    protected NorverioButton srpskoEngleskiButton;
    protected javax.swing.JTextArea tekstZaPrevodTextArea;

    /**
     * Calls Translate.translate with the current proxy and shows the result. It then pushes the
     * source into the history combo and saves that combo's whole history to the sources store. Any
     * failure shows an error dialog with the formatted exception and is rethrown to the caller. A
     * failure in the translate call itself leaves the output area unchanged.
     */
    private String translate(String s, String from, String to) throws Exception {
        String translatedText = "";
        try {
            translatedText = Translate.translate(s, from, to, proxy);
            prevodTextArea.setText(translatedText);
            prethodnoPrevodjenoHCB.updateLocationModel(s);
            Object[] items = prethodnoPrevodjenoHCB.gettemsFromHistoryList();
            // The cast only succeeds when the returned array's runtime type is String[]; otherwise
            // the ClassCastException goes down the error path.
            nameStoreSources.setNames((String[]) (String[]) items);
            return translatedText;
        } catch (Exception ex) {
            translatedText = "";
            JOptionPane.showMessageDialog(frame,
                    "<html>U toku povezivanja na Google došlo je do sledeće greške:<br><br>" + AL.formatException(ex, true) + "<br></html>",
                    "Greška pri povezivanja na Google",
                    JOptionPane.ERROR_MESSAGE);
            throw ex;
        }
    }

    /**
     * The modal dialog that holds this panel. Calling setVisible(true) on it blocks until the user
     * closes it.
     */
    public JDialog getDialog() {
        return dialog;
    }
}
