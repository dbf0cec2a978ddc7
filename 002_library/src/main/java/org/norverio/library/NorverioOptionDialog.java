/*
 * Shows modal JOptionPane dialogs whose options are Norverio OK and Prekid buttons in place of the
 * pane's default buttons, plus a form dialog with an icon, a message label and the same two
 * buttons. Each static helper builds a pane and its dialog, then attaches listeners that record
 * the choice and close the dialog. It then calls setVisible(true), which blocks until the modal
 * dialog closes, and reads the result afterwards. Listener results come back through an ABoolean
 * holder. The form dialog writes its outcome into the static returnValue, which all instances
 * share.
 */
package org.norverio.library;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Holds static helpers that build JOptionPane dialogs with Norverio buttons, plus a form dialog whose
 * result is kept in a shared static field.
 */
public class NorverioOptionDialog extends javax.swing.JDialog {

    /**
     * A mutable boolean holder. Anonymous listeners can capture only effectively final locals, so
     * they flip this object's flag and the calling method reads it after the dialog closes.
     */
    static public class ABoolean {
        boolean b;
        ABoolean(boolean b)
        {
            this.b = b;
        }
        public void set(boolean b)
        {
            this.b = b;
        }
        public boolean is()
        {
            return b;
        }
    }

    /**
     * OK_OPTION (0) and PREKID_OPTION (1) are the codes returned by showConfirmDialog and stored
     * in returnValue.
     */
    public static int OK_OPTION = 0;
    public static int PREKID_OPTION = 1;
    /**
     * A single static value shared by every form dialog. It starts as PREKID_OPTION and is
     * overwritten only by okButton or prekidButton, so closing a form with the window frame leaves
     * the previous value in place.
     */
    private static int returnValue = PREKID_OPTION;

    /**
     * Creates new form NorverioOptionDialog
     */
    public NorverioOptionDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Replaces the icon after initComponents has built labelIcon. Calling it any earlier would
        // find labelIcon still null.
        labelIcon.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("info.png")));
    }

    /*
     * message dialogs
     */
    public static int showConfirmDialog(java.awt.Component component,
            String message,
            String title)
    {
        NorverioOKbutton okButton = new NorverioOKbutton();
        NorverioPrekidbutton prekidButton = new NorverioPrekidbutton();
        JOptionPane oPane = new JOptionPane(message);
        JDialog dialog = oPane.createDialog(component, title);
        // Starts false, so closing the dialog with the window frame, with neither button pressed,
        // returns PREKID_OPTION.
        final ABoolean proceed = new ABoolean(false);

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                proceed.set(true);
                // OK only hides the dialog, while Prekid disposes it. Both end the blocking
                // setVisible call below, and the flag set just before tells the two apart.
                dialog.setVisible(false);
            }

        });

        prekidButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                proceed.set(false);
                dialog.dispose();
            }

        });

        // Passing the buttons as options makes the pane show them in place of its own OK button.
        // They carry no pane value, which is why the listeners record the choice themselves.
        oPane.setOptions(new Object[]{okButton, prekidButton});
        oPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
        // Blocks here because createDialog returns a modal dialog. The result is read only after a
        // listener has closed it.
        dialog.setVisible(true);

        if (proceed.is()) {
            return OK_OPTION;
        } else {
            return PREKID_OPTION;
        }
    }

        /*
         * message dialogs
         */
    public static void showMessageDialog(java.awt.Component component,
            String message,
            String title)
    {
        // Shows one OK button with an information icon. It returns nothing, so the caller only
        // waits until the user presses OK or closes the window.
        NorverioOKbutton okButton = new NorverioOKbutton();
        JOptionPane oPane = new JOptionPane(message);
        JDialog dialog = oPane.createDialog(component, title);

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }

        });

        oPane.setOptions(new Object[]{okButton});
        oPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
        dialog.setVisible(true);
    }

    /*
     * error message dialogs
     */
    public static void showErrorDialog(java.awt.Component component,
            String message,
            String title)
    {
        // Same flow as showMessageDialog, but the ERROR_MESSAGE type makes the pane show the error
        // icon.
        NorverioOKbutton okButton = new NorverioOKbutton();
        JOptionPane oPane = new JOptionPane(message);
        JDialog dialog = oPane.createDialog(component, title);

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }

        });

        oPane.setOptions(new Object[]{okButton});
        oPane.setMessageType(JOptionPane.ERROR_MESSAGE);
        dialog.setVisible(true);
    }


    /*
     * custom message dialogs
     */
    public static void getCustomDialog(java.awt.Component component,
            String message, String title, JButton[] options) {
        // The caller supplies the buttons. Each one only hides the dialog, so the caller must
        // attach its own listeners before or after this call to learn which button was pressed.
        JOptionPane oPane = new JOptionPane(message);
        JDialog dialog = oPane.createDialog(component, title);

        for (JButton option: options) {
            option.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                }

            });
        }

        oPane.setOptions(options);
        oPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
        dialog.setVisible(true);
    }

    /**
     * Returns the typed password as a String when OK is pressed. Returns null on Prekid or when
     * the window is closed, so callers must treat null as cancelled. The message and password
     * field stack vertically, and the pane shows the lock icon.
     */
    public static String showAdministratorPasswordDialog(java.awt.Component compnent, String message, String title) {
        JPasswordField passField = new JPasswordField();
        NorverioOKbutton okButton = new NorverioOKbutton();
        NorverioPrekidbutton prekidButton = new NorverioPrekidbutton();
        JOptionPane oPane = new JOptionPane(new Object[] {message, passField});
        JDialog dialog = oPane.createDialog(compnent, "Login");
        final ABoolean proceed = new ABoolean(false);

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                proceed.set(true);
                dialog.setVisible(false);
            }

        });

        prekidButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                proceed.set(false);
                dialog.dispose();
            }

        });

        oPane.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("lock.png")));
        oPane.setOptions(new Object[]{okButton, prekidButton});
        dialog.setVisible(true);


        if (proceed.is()) {
            // getPassword returns a char array, and copyValueOf turns it into a new String for the
            // caller.
            return String.copyValueOf(passField.getPassword());
        } else
            return null;
    }

    /**
     * Works like the password dialog but uses a plain text field with the question icon. It
     * returns the field's text on OK, which may be "", and null on Prekid or when the window is
     * closed.
     */
    public static String showInputDialog(java.awt.Component compnent, String message, String title) {
        JTextField textField = new JTextField();
        NorverioOKbutton okButton = new NorverioOKbutton();
        NorverioPrekidbutton prekidButton = new NorverioPrekidbutton();
        JOptionPane oPane = new JOptionPane(new Object[] {message, textField}, JOptionPane.QUESTION_MESSAGE);
        JDialog dialog = oPane.createDialog(compnent, title);
        final ABoolean proceed = new ABoolean(false);

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                proceed.set(true);
                dialog.setVisible(false);
            }

        });

        prekidButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                proceed.set(false);
                dialog.dispose();
            }

        });

        oPane.setOptions(new Object[]{okButton, prekidButton});
        dialog.setVisible(true);

        if (proceed.is()) {
            return textField.getText();
        } else
            return null;
    }

    /**
     * Sets the form dialog's label text. Call it before showing the dialog, because pack has
     * already sized the form around the placeholder "message".
     */
    public void setMessage(String message) {
        labelMessage.setText(message);
    }

    /**
     * Records OK in the shared returnValue and then closes this form.
     */
    private void okButton() {
        returnValue = OK_OPTION;
        dispose();
    }

    /**
     * Records cancel in the shared returnValue and then closes this form.
     */
    private void prekidButton() {
        returnValue = PREKID_OPTION;
        dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component before the layout refers to them. The constructor's icon call
        // depends on labelIcon existing after this returns.
        jPanel1 = new javax.swing.JPanel();
        norverioOKbutton1 = new NorverioOKbutton();
        norverioPrekidbutton1 = new NorverioPrekidbutton();
        labelIcon = new javax.swing.JLabel();
        labelMessage = new javax.swing.JLabel();

        // Closing the form from the window frame disposes it without calling okButton or
        // prekidButton, so returnValue is left unchanged.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        norverioOKbutton1.setMaximumSize(new java.awt.Dimension(55, 28));
        norverioOKbutton1.setMinimumSize(new java.awt.Dimension(55, 28));
        norverioOKbutton1.setPreferredSize(new java.awt.Dimension(55, 28));
        norverioOKbutton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                norverioOKbutton1ActionPerformed(evt);
            }
        });
        jPanel1.add(norverioOKbutton1);

        norverioPrekidbutton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                norverioPrekidbutton1ActionPerformed(evt);
            }
        });
        jPanel1.add(norverioPrekidbutton1);

        labelIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelIcon.setIconTextGap(0);

        labelMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelMessage.setText("message");

        // The icon (44 px wide) and the message sit side by side above the button panel. The
        // message and panel stretch horizontally, and the icon and message rows stretch vertically
        // from 71 px.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labelIcon, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelMessage, javax.swing.GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(labelIcon, javax.swing.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                    .addComponent(labelMessage, javax.swing.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the laid-out components.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void norverioOKbutton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_norverioOKbutton1ActionPerformed
        okButton();
    }//GEN-LAST:event_norverioOKbutton1ActionPerformed

    private void norverioPrekidbutton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_norverioPrekidbutton1ActionPerformed
        prekidButton();
    }//GEN-LAST:event_norverioPrekidbutton1ActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    protected NorverioOKbutton norverioOKbutton1;
    protected NorverioPrekidbutton norverioPrekidbutton1;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JLabel labelIcon;
    protected javax.swing.JLabel labelMessage;
    // End of variables declaration//GEN-END:variables
}
