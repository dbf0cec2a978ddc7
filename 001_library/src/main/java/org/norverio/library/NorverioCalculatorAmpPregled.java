/*
 * Shows an amortization-plan text in a read-only monospaced area and saves it to a log file in the
 * user's home folder. appendText both displays a string and queues it in v. Spas, by click or by
 * Enter, appends every queued string to the log file and empties the queue. Prekid, Enter on it,
 * or closing the window hides the dialog and clears the display but not the queue, so unsaved text
 * is still written on the next save.
 */
package org.norverio.library;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class NorverioCalculatorAmpPregled extends javax.swing.JDialog {
    /**
     * Read once, when the instance is created.
     */
    private final String USER_HOME = System.getProperty("user.home");
    String ampOut;
    /**
     * Strings passed to appendText since the last successful save, in arrival order; only spas
     * empties it.
     */
    Vector<String> v = new Vector<String>(0);
    /**
     * Creates new form NorverioCalculatorAmpPregled
     */
    
    public NorverioCalculatorAmpPregled(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Must follow initComponents, whose pack sets the size; the dialog then cannot shrink
        // below its first layout.
        this.setMinimumSize(this.getSize());
        this.getAccessibleContext().setAccessibleName("FrameAmpPregled");
        NorverioCalculatorPreferences pr = new NorverioCalculatorPreferences(this);
        pr.getPrefs();
        // Log path is in the user's home: <home>/norverio/norverio.log; that folder is not created here.
        ampOut = USER_HOME + File.separator + "norverio" + File.separator + "norverio.log";
    }
    /**
     * Appends text to the display and keeps it for saving to the log file.
     * @param s text to be displayed.
     */    
    public void appendText(String s) {
        jteAmp.append(s);
        // Keeping the string here lets spas write it even after prekid has cleared the text area.
        v.add(s);
    }
    private void spas() {
       PrintWriter out = null;
        try {
            // Opening in append mode keeps the existing log and adds to its end; a missing file is
            // created, but if opening fails the IOException lands in the catch.
            out = new PrintWriter(new BufferedWriter(new FileWriter(ampOut, true)));
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                "Greška u otvaranju fajla", JOptionPane.ERROR_MESSAGE);
            // On failure nothing is written and v is kept, so a later save writes the same
            // strings.
            return;
        } finally {
            // Writing happens only when the writer opened; after the catch's return out is still
            // null, so this block is skipped. Strings are written with no separator, so line
            // breaks must come from the appended text itself.
            if(out != null){
                for(int i = 0; i < v.size(); i++)
                    out.write(v.elementAt(i));
                out.close();
                // Clearing after the write means each string is saved once: append "A" and "B",
                // then save, and the log gains "AB"; append "C", then save, and it gains only "C".
                v.clear();
                JOptionPane.showMessageDialog(this, "Podaci upisani u \n" +
                    ampOut, "Upis u fajl", JOptionPane.INFORMATION_MESSAGE);
            }    
        }
    }

    private void prekid() {
        // The dialog is hidden, not disposed, so it can be shown and appended to again.
        this.setVisible(false);
        jteAmp.setText("");
    }
    
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        norverioToolTip1 = new org.norverio.library.NorverioToolTip();
        jScrollPane1 = new javax.swing.JScrollPane();
        jteAmp = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        jbSpas = new javax.swing.JButton();
        jbPrekid = new javax.swing.JButton();

        // The tooltip text is attached to the save button.
        norverioToolTip1.setTTText("Upis rezultata u log fajl");
        norverioToolTip1.setObj(jbSpas);

        setTitle("Pregled Amortizacionog plana");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jteAmp.setColumns(20);
        jteAmp.setEditable(false);
        // A monospaced font lets fixed-width columns in the appended text line up.
        jteAmp.setFont(NorverioConstants.NorverioFontUI_TextArea("Monospaced"));
        jteAmp.setRows(5);
        jScrollPane1.setViewportView(jteAmp);

        jbSpas.setText("Spas");
        jbSpas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSpasActionPerformed(evt);
            }
        });
        // Enter on the focused button runs the same save as a click.
        jbSpas.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jbSpasKeyPressed(evt);
            }
        });

        jbPrekid.setText("Prekid");
        jbPrekid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbPrekidActionPerformed(evt);
            }
        });
        // Enter on the focused button runs the same cancel as a click.
        jbPrekid.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jbPrekidKeyPressed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(63, 63, 63)
                .addComponent(jbSpas)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 444, Short.MAX_VALUE)
                .addComponent(jbPrekid)
                .addGap(62, 62, 62))
        );

        // Both buttons get the same width; the gap between them, preferred 444 and unbounded,
        // absorbs extra panel width.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jbPrekid, jbSpas});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbSpas)
                    .addComponent(jbPrekid))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jbPrekid, jbSpas});

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 715, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Extra height goes to the scroll pane, since the button panel is fixed at its preferred
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The packed size is what the constructor then uses as the minimum size.
        pack();
    }

    private void jbPrekidActionPerformed(java.awt.event.ActionEvent evt) {
        prekid();
    }

    private void jbPrekidKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
            prekid();
    }

    private void jbSpasActionPerformed(java.awt.event.ActionEvent evt) {
        spas();
    }

    private void jbSpasKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
            spas();
    }

    /**
     * Closing from the window frame goes through prekid, so the display is cleared just as with
     * the Prekid button.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        prekid();
    }

    
    protected org.norverio.library.NorverioToolTip norverioToolTip1;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JButton jbPrekid;
    protected javax.swing.JButton jbSpas;
    protected javax.swing.JTextArea jteAmp;
    
}
