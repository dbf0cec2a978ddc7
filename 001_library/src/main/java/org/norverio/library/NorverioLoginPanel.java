/*
 * Builds the login form and checks what was typed before closing the dialog that owns it. The form
 * has a user name, a password, optional new-password and confirmation fields, and OK, cancel and
 * change-password buttons. The constructor flag novaLozinka selects new-password mode: the
 * confirmation row is shown and the change-password button is hidden. In plain login mode, the
 * change-password button toggles promenaLozinke, which locks the name and password and reveals the
 * new-password and confirmation rows. OK checks length and matching and then sets okPressed and
 * disposes the parent; cancel clears okPressed and disposes the parent. The owning dialog reads
 * the protected fields after it closes.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioLoginPanel extends JPanel {

    /**
     * The current password must always be at least this long; in change mode the new password must
     * be as well.
     */
    public final int MIN_PASSWORD_LENGHT = 6;
    /**
     * okPressed is the result the dialog reports; novaLozinka is fixed by the constructor;
     * promenaLozinke is flipped by the change-password button.
     */
    protected boolean okPressed = false, novaLozinka = false, promenaLozinke = false;
    protected JDialog parent;
    protected JButton bPromenaLozinke;
    protected NorverioPrekidbutton cancelLogin;
    protected JLabel info;
    private JLabel lKorisnik;
    private JLabel lLozinka;
    private JLabel lNovaLozinka;
    private JLabel lProvera;
    protected NorverioOKbutton okLogin;
    protected JPasswordField pfLozinka;
    protected JPasswordField pfNovaLozinka;
    protected JPasswordField pfProvera;
    private NorverioToolTip tPromenaLozinke;
    protected JTextField taKorisnik;


    public NorverioLoginPanel(JDialog parent, boolean novaLozinka) {
        this.parent = parent;
        this.novaLozinka = novaLozinka;
        initComponents();

        // The new-password row always starts hidden; only the change-password toggle can show it.
        lNovaLozinka.setVisible(false);
        pfNovaLozinka.setVisible(false);

        // In plain login the confirmation row is hidden. In new-password mode it stays visible to
        // be compared with pfLozinka, and the toggle is hidden because that mode has no second
        // password to change.
        if(!novaLozinka){
            lProvera.setVisible(false);
            pfProvera.setVisible(false);
        }else{
            bPromenaLozinke.setVisible(false);
        }
    }


    private void initComponents() {
        tPromenaLozinke = new NorverioToolTip();

        lKorisnik = new JLabel();
        taKorisnik = new JTextField();
        lLozinka = new JLabel();
        lProvera = new JLabel();
        pfLozinka = new JPasswordField();
        pfProvera = new JPasswordField();
        lNovaLozinka = new JLabel();
        pfNovaLozinka = new JPasswordField();
        bPromenaLozinke = new JButton();
        okLogin = new NorverioOKbutton();
        cancelLogin = new NorverioPrekidbutton();
        info = new JLabel();

        tPromenaLozinke.setTTText("Promena postojeće lozinke");
        // Attaches the tooltip text to the change-password button.
        tPromenaLozinke.setObj(bPromenaLozinke);

        setBackground(new Color(230, 255, 255));
        lKorisnik.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lKorisnik.setHorizontalAlignment(SwingConstants.RIGHT);
        lKorisnik.setText("Korisnik");
        lKorisnik.setFocusable(false);
        taKorisnik.setFont(NorverioConstants.NorverioFontUI_TextField("Verdana"));
        taKorisnik.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));

        lLozinka.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lLozinka.setHorizontalAlignment(SwingConstants.RIGHT);
        lLozinka.setText("Lozinka");
        lLozinka.setFocusable(false);
        lProvera.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lProvera.setHorizontalAlignment(SwingConstants.RIGHT);
        lProvera.setText("Provera lozinke");
        lProvera.setFocusable(false);
        pfLozinka.setFont(NorverioConstants.NorverioFontUI_PasswordField("Verdana"));
        pfLozinka.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        
        pfProvera.setFont(NorverioConstants.NorverioFontUI_PasswordField("Verdana"));
        pfProvera.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        lNovaLozinka.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lNovaLozinka.setHorizontalAlignment(SwingConstants.RIGHT);
        lNovaLozinka.setText("Nova lozinka");
        pfNovaLozinka.setFont(NorverioConstants.NorverioFontUI_PasswordField("Verdana"));
        pfNovaLozinka.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        bPromenaLozinke.setBackground(new Color(255, 255, 217));
        bPromenaLozinke.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        bPromenaLozinke.setMnemonic('l');
        bPromenaLozinke.setText("Promena lozinke");
        bPromenaLozinke.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bPromenaLozinkeActionPerformed(evt);
            }
        });
        okLogin.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        okLogin.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okLoginActionPerformed(evt);
            }
        });
        cancelLogin.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelLoginActionPerformed(evt);
            }
        });
        info.setBackground(new Color(204, 204, 255));
        info.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", java.awt.Font.BOLD));
        info.setForeground(new Color(0, 0, 102));
        info.setHorizontalAlignment(SwingConstants.CENTER);
        info.setOpaque(true);

        // The labels form a right-aligned column; the fields beside them stretch from a preferred
        // width of 209. The info label spans the full width, and the button row is pushed to the
        // trailing edge.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(lProvera, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lNovaLozinka, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lLozinka, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lKorisnik, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, taKorisnik, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pfLozinka, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pfNovaLozinka, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pfProvera, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE))
                .add(12, 12, 12))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(info, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(13, 13, 13)
                .add(bPromenaLozinke)
                .addPreferredGap(LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                .add(okLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Gives OK and cancel the same width, taken from the wider of the two.
        layout.linkSize(new Component[] {cancelLogin, okLogin}, GroupLayout.HORIZONTAL);
        // The info label is 55 pixels high by preferred size; each label and field pair below it
        // lines up on the text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(info, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
                .add(14, 14, 14)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(taKorisnik, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lKorisnik))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pfLozinka, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lLozinka))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pfNovaLozinka, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lNovaLozinka))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pfProvera, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lProvera, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(cancelLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(okLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(bPromenaLozinke))
                .addContainerGap())
        );
    }

    /**
     * Does nothing in new-password mode. Each press flips change mode and locks or unlocks the
     * name and password fields to match. Entering change mode empties the new-password and
     * confirmation fields so earlier text is not reused. Focus then goes to the first empty field;
     * for example, with a name filled in and the password empty, the password field gets focus.
     */
    private void bPromenaLozinkeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bPromenaLozinkeActionPerformed
        if(!novaLozinka){
            promenaLozinke = !promenaLozinke;
            taKorisnik.setEditable(!promenaLozinke);
            pfLozinka.setEditable(!promenaLozinke);
            lNovaLozinka.setVisible(promenaLozinke);
            pfNovaLozinka.setVisible(promenaLozinke);
            lProvera.setVisible(promenaLozinke);
            pfProvera.setVisible(promenaLozinke);
            // Repacks the dialog so it grows or shrinks with the rows just shown or hidden;
            // otherwise those rows would be cut off or leave empty space.
            parent.pack();
            if(promenaLozinke){
                pfProvera.setText("");
                pfNovaLozinka.setText("");
            }
            if(taKorisnik.getText().length() < 1){
                taKorisnik.requestFocus();
            }else if(pfLozinka.getPassword().length < 1){
                pfLozinka.requestFocus();
            }else if(promenaLozinke){
                pfNovaLozinka.requestFocus();
            }else{
                okLogin.requestFocus();
            }
        }
    }//GEN-LAST:event_bPromenaLozinkeActionPerformed

    /**
     * Clearing okPressed lets the dialog report a cancel, and disposing the parent ends its modal
     * wait.
     */
    private void cancelLoginActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelLoginActionPerformed
        okPressed = false;
        parent.setVisible(false);
        parent.dispose();
    }//GEN-LAST:event_cancelLoginActionPerformed

    /**
     * Copies the three password fields into strings, checks length first and matching second, and
     * closes only if both checks pass.
     */
    private void okLoginActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okLoginActionPerformed
        boolean ispravnaLozinka = true;
        String passwd = String.copyValueOf(pfLozinka.getPassword());
        String newpasswd = String.copyValueOf(pfNovaLozinka.getPassword());
        String verPasswd = String.copyValueOf(pfProvera.getPassword());
        // For example, a 5-character password fails because 5 < 6; in change mode a 5-character
        // new password also fails even if the current one is long enough.
        if(passwd.length() < MIN_PASSWORD_LENGHT || (promenaLozinke && newpasswd.length() < MIN_PASSWORD_LENGHT)){
            ispravnaLozinka = false;
            JOptionPane.showMessageDialog(parent, Arb.getString("<html>Za ispravnu lozinku potrebno je uneti<br>") +
                                            Arb.getString("<br>najmanje " + MIN_PASSWORD_LENGHT + " slova</html>"), Arb.getString("Norverio greska pri unosu lozinke"), JOptionPane.ERROR_MESSAGE);
										taKorisnik.requestFocusInWindow();
        }else if((novaLozinka && !passwd.equals(verPasswd)) || (promenaLozinke && !newpasswd.equals(verPasswd))){
            ispravnaLozinka = false;
            // Adds "nova " to the message in change mode, so the text names the new password.
            String poruka = (promenaLozinke ? "nova " : "");
            JOptionPane.showMessageDialog(parent, "<html>Uneta " + poruka + "lozinka i provera lozinke se razlikuju<br>" +
																				"<br>Unesite ponovo " + poruka + "lozinku i proveru</html>",
                    "Norverio greska pri unosu lozinke", JOptionPane.ERROR_MESSAGE );
            pfLozinka.requestFocusInWindow();
        }
        // On success the dialog is closed with okPressed set. On failure the field that was just
        // checked is emptied and given focus: the new password in change mode, the password
        // otherwise. The confirmation is always cleared, so both must be typed again.
        if(ispravnaLozinka){
            okPressed = true;
            parent.setVisible(false);
            parent.dispose();
        }else{
            if(!promenaLozinke){
                pfLozinka.setText("");
                pfLozinka.requestFocus();
            }else{
                pfNovaLozinka.setText("");
                pfNovaLozinka.requestFocus();
            }
            pfProvera.setText("");
        }
    }//GEN-LAST:event_okLoginActionPerformed


}
