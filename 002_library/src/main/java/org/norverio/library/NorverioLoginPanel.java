/*
 * Swing form for a user name and password, placed in a JDialog that it packs, hides and disposes.
 * When novaLozinka is true it asks for a password and its repetition; otherwise it shows name and
 * password only, and bPromenaLozinke toggles extra rows for a new password and its repetition. The
 * OK handler checks the length and matching of the password fields, then either sets okPressed and
 * closes the dialog or shows an error and empties fields for another try. Cancel closes the dialog
 * with okPressed false. initComponents builds the GroupLayout, and the constructor then hides rows
 * to suit the mode.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NorverioLoginPanel extends JPanel {

    /**
     * Compared with >=, so six characters pass and five fail; applied to pfLozinka, and also to
     * pfNovaLozinka while promenaLozinke is true.
     */
    public final int MIN_PASSWORD_LENGHT = 6;
    /**
     * False until a press of OK passes validation; Cancel sets it to false again.
     */
    protected boolean okPressed = false;
    /**
     * Fixed at construction; when true, OK requires pfLozinka to equal pfProvera and the
     * bPromenaLozinke button is hidden.
     */
    protected boolean novaLozinka = false;
    /**
     * Flipped by bPromenaLozinke, only when novaLozinka is false; while true, OK requires
     * pfNovaLozinka to equal pfProvera.
     */
    protected boolean promenaLozinke = false;
    /**
     * Dialog holding this panel; it is re-packed when rows appear or disappear, and hidden and
     * disposed by OK and Cancel.
     */
    protected JDialog parent;

    /** Creates new form NorverioLoginPanel */
    public NorverioLoginPanel(JDialog parent, boolean novaLozinka) {
        this.parent = parent;
        this.novaLozinka = novaLozinka;
        initComponents();
        // Prilagodjavanje kad je novaLozinka = true
        lNovaLozinka.setVisible(false);
        // The new-password row starts hidden in both modes; in this class only the bPromenaLozinke
        // handler makes it visible.
        pfNovaLozinka.setVisible(false);
        // Without novaLozinka only name and password are visible; with it the repetition row stays
        // and the bPromenaLozinke button is hidden.
        if (!novaLozinka) {
            lProvera.setVisible(false);
            pfProvera.setVisible(false);
        } else {
            bPromenaLozinke.setVisible(false);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates every component, applies fonts from NorverioConstants, borders and colors,
        // connects the three buttons to their handlers, then lays everything out.
        tPromenaLozinke = new org.norverio.library.NorverioToolTip();
        lKorisnik = new javax.swing.JLabel();
        taKorisnik = new javax.swing.JTextField();
        lLozinka = new javax.swing.JLabel();
        lProvera = new javax.swing.JLabel();
        pfLozinka = new javax.swing.JPasswordField();
        pfProvera = new javax.swing.JPasswordField();
        lNovaLozinka = new javax.swing.JLabel();
        pfNovaLozinka = new javax.swing.JPasswordField();
        bPromenaLozinke = new javax.swing.JButton();
        okLogin = new org.norverio.library.NorverioOKbutton();
        cancelLogin = new org.norverio.library.NorverioPrekidbutton();
        info = new javax.swing.JLabel();
        tPromenaLozinke.setTTText("Promena postojeće lozinke");
        tPromenaLozinke.setObj(bPromenaLozinke);
        setBackground(new java.awt.Color(230, 255, 255));
        lKorisnik.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lKorisnik.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lKorisnik.setText("Korisnik");
        lKorisnik.setFocusable(false);
        taKorisnik.setFont(NorverioConstants.NorverioFontUI_TextField("Verdana"));
        taKorisnik.setBorder(BorderFactory.createLineBorder(new Color(153,204,255)));
        lLozinka.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lLozinka.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lLozinka.setText("Lozinka");
        lLozinka.setFocusable(false);
        lProvera.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lProvera.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lProvera.setText("Provera lozinke");
        lProvera.setFocusable(false);
        pfLozinka.setFont(NorverioConstants.NorverioFontUI_PasswordField("Verdana"));
        pfLozinka.setBorder(BorderFactory.createLineBorder(new Color(153,204,255)));
        pfProvera.setFont(NorverioConstants.NorverioFontUI_PasswordField("Verdana"));
        pfProvera.setBorder(BorderFactory.createLineBorder(new Color(153,204,255)));
        lNovaLozinka.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lNovaLozinka.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lNovaLozinka.setText("Nova lozinka");
        pfNovaLozinka.setFont(NorverioConstants.NorverioFontUI_PasswordField("Verdana"));
        pfNovaLozinka.setBorder(BorderFactory.createLineBorder(new Color(153,204,255)));
        bPromenaLozinke.setBackground(new java.awt.Color(255, 255, 217));
        bPromenaLozinke.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        bPromenaLozinke.setMnemonic('l');
        bPromenaLozinke.setText("Promena lozinke");
        bPromenaLozinke.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bPromenaLozinkeActionPerformed(evt);
            }
        });
        okLogin.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        okLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okLoginActionPerformed(evt);
            }
        });
        cancelLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelLoginActionPerformed(evt);
            }
        });
        info.setBackground(new java.awt.Color(204, 204, 255));
        info.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", Font.BOLD));
        info.setForeground(new java.awt.Color(0, 0, 102));
        info.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Opaque, so the label's background color is actually painted.
        info.setOpaque(true);
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: a column of right-aligned labels beside a column of fields with preferred
        // width 209, the info label across the full width, and a button row with bPromenaLozinke
        // at the left and OK and Cancel pushed right by a gap that can grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(lProvera, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lNovaLozinka, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lLozinka, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lKorisnik, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, taKorisnik, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pfLozinka, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pfNovaLozinka, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pfProvera, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE))
                .add(12, 12, 12))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(info, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(13, 13, 13)
                .add(bPromenaLozinke)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                .add(okLogin, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelLogin, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // OK and Cancel are given the same width.
        layout.linkSize(new java.awt.Component[] {cancelLogin, okLogin}, org.jdesktop.layout.GroupLayout.HORIZONTAL);
        // Vertically: info on top with preferred height 55, then one baseline-aligned row per
        // label and field, then the row of buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(info, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
                .add(14, 14, 14)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(taKorisnik, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lKorisnik))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pfLozinka, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lLozinka))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pfNovaLozinka, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lNovaLozinka))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pfProvera, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lProvera, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(cancelLogin, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(okLogin, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(bPromenaLozinke))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

/**
 * Acts only when novaLozinka is false. Each press flips promenaLozinke: while true, name and
 * password are read-only and the new-password and repetition rows appear. Entering that state
 * empties both new fields.
 */
private void bPromenaLozinkeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bPromenaLozinkeActionPerformed
    if (!novaLozinka) {
        promenaLozinke = !promenaLozinke;
        // Locked fields keep their text, and the OK handler still reads pfLozinka while changing.
        taKorisnik.setEditable(!promenaLozinke);
        pfLozinka.setEditable(!promenaLozinke);
        lNovaLozinka.setVisible(promenaLozinke);
        pfNovaLozinka.setVisible(promenaLozinke);
        lProvera.setVisible(promenaLozinke);
        pfProvera.setVisible(promenaLozinke);
        // pack runs after the visibility changes, so the dialog's size follows the rows now shown.
        parent.pack();
        if (promenaLozinke) {
            pfProvera.setText("");
            pfNovaLozinka.setText("");
        }
        // Fokus
        if (taKorisnik.getText().length() < 1) {
            // Focus goes to the first thing still needed: an empty name, then an empty password,
            // then the new password when changing, otherwise the OK button.
            taKorisnik.requestFocus();
        } else if (pfLozinka.getPassword().length < 1) {
            pfLozinka.requestFocus();
        } else if (promenaLozinke) {
            pfNovaLozinka.requestFocus();
        } else {
            okLogin.requestFocus();
        }
    }
} // GEN-LAST:event_bPromenaLozinkeActionPerformed

/**
 * Sets okPressed to false and closes the dialog without any checks.
 */
private void cancelLoginActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelLoginActionPerformed
    okPressed = false;
    parent.setVisible(false);
    parent.dispose();
} // GEN-LAST:event_cancelLoginActionPerformed

/**
 * Validation looks only at the password fields. Length comes first, then a mismatch test in which
 * && binds tighter than ||: it fails when novaLozinka is true and the password differs from the
 * repetition, or when promenaLozinke is true and the new password differs from it.
 */
private void okLoginActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okLoginActionPerformed
    boolean ispravnaLozinka = true;
    // getPassword returns char arrays; copying them into Strings allows the length and equals
    // checks below.
    String passwd = String.copyValueOf(pfLozinka.getPassword());
    String newpasswd = String.copyValueOf(pfNovaLozinka.getPassword());
    String verPasswd = String.copyValueOf(pfProvera.getPassword());
    // Example: while changing, a password of 8 characters with a new one of 5 fails here and
    // brings up the length message.
    if (passwd.length() >= MIN_PASSWORD_LENGHT
            && (!promenaLozinke || newpasswd.length() >= MIN_PASSWORD_LENGHT)) {
        // Example: while changing, new password abcdef with repetition abcdeg fails here, and the
        // message below gains the word nova.
        if (novaLozinka && !passwd.equals(verPasswd)
                || promenaLozinke && !newpasswd.equals(verPasswd)) {
            ispravnaLozinka = false;
            String poruka = promenaLozinke ? "nova " : "";
            JOptionPane.showMessageDialog(this.parent,
                    "<html>Uneta "+poruka+"lozinka i provera lozinke se razlikuju<br><br>Unesite ponovo " + poruka + "lozinku i proveru</html>",
                    "Norverio greska pri unosu lozinke",
                    JOptionPane.ERROR_MESSAGE);
            pfLozinka.requestFocusInWindow();
        }
    } else {
        ispravnaLozinka = false;
        JOptionPane.showMessageDialog(this.parent,
                org.norverio.library.Arb.getString("<html>Za ispravnu lozinku potrebno je uneti<br>") +
                org.norverio.library.Arb.getString("<br>najmanje 6 slova</html>"),
                org.norverio.library.Arb.getString("Norverio greska pri unosu lozinke"),
                JOptionPane.ERROR_MESSAGE);
        taKorisnik.requestFocusInWindow();
    }

    // On success the dialog is hidden and disposed with okPressed true; otherwise it stays open
    // for another attempt.
    if (ispravnaLozinka) {
        okPressed = true;
        parent.setVisible(false);
        parent.dispose();
    } else {
        // Failure empties pfLozinka, or pfNovaLozinka while changing, plus pfProvera, and asks
        // focus for the emptied field; this request comes after the ones made inside the checks
        // above.
        if (!promenaLozinke) {
            pfLozinka.setText("");
            pfLozinka.requestFocus();
        } else {
            pfNovaLozinka.setText("");
            pfNovaLozinka.requestFocus();
        }
        pfProvera.setText("");
    }
} // GEN-LAST:event_okLoginActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    protected org.norverio.library.NorverioPrekidbutton cancelLogin;
    /**
     * The protected components let subclasses read the entered name and passwords directly; the
     * labels and the tooltip stay private.
     */
    protected javax.swing.JButton bPromenaLozinke;
    protected org.norverio.library.NorverioOKbutton okLogin;
    protected javax.swing.JLabel info;
    protected javax.swing.JPasswordField pfLozinka;
    protected javax.swing.JPasswordField pfNovaLozinka;
    protected javax.swing.JPasswordField pfProvera;
    protected javax.swing.JTextField taKorisnik;
    private javax.swing.JLabel lKorisnik;
    private javax.swing.JLabel lLozinka;
    private javax.swing.JLabel lNovaLozinka;
    private javax.swing.JLabel lProvera;
    private org.norverio.library.NorverioToolTip tPromenaLozinke;
    // End of variables declaration//GEN-END:variables
}
