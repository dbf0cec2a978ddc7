/*
 * Shows a modal login window built around a NorverioLoginPanel and keeps the calling thread in the
 * constructor until the user closes it. The constructor stores the options, initGui builds, fills
 * and sizes the panel, and then the dialog is shown. If the caller is on the event thread, the
 * dialog is shown there directly. Otherwise the dialog is queued with invokeLater while the caller
 * waits on a lock object. Once the constructor returns, the getters read the OK flag, the user
 * name and the passwords straight from the panel's fields.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class NorverioLoginDialog extends JDialog {
    protected Color colorTextField = null;
    protected String note, title, userName;
    protected Window owner;
    protected NorverioLoginPanel alp;
    protected boolean bVerify;

    public NorverioLoginDialog(Frame owner, String title, String note, boolean bVerify, String userName){
        this(owner, title, note, null, bVerify, userName);
    }

    /**
     * Lock object used only to wake the constructor's thread once the queued Runnable has shown
     * the dialog and it has closed.
     */
    private Object sinhronizacija = new Object();

    public NorverioLoginDialog(Frame owner, String title, String note, Color clr, boolean bVerify, String userName) {
        super(owner, title, true);
        this.note = note;
        this.title = title;
        this.bVerify = bVerify;
        this.userName = userName;
        colorTextField = clr;
        initGui();
        // Modalni dijalog se prikazuje na EDT-u, a konstruktor ceka dok se ne zatvori
        if(SwingUtilities.isEventDispatchThread()){
            setVisible(true);
            return;
        }
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run(){
                // On a modal dialog, setVisible(true) blocks until the dialog is hidden or
                // disposed, so the notify below runs only after the user has pressed OK or cancel.
                setVisible(true);
                synchronized (sinhronizacija){
                    sinhronizacija.notify();
                }
            }
        });
        // If notify ran before this wait started, the wait would never end. The window is narrow
        // because the notify only happens after the modal dialog closes. When this constructor is
        // called on the EDT, the dialog is shown directly above, because the queued Runnable could never run.
        synchronized (sinhronizacija){
            try{
                sinhronizacija.wait();
            }catch(InterruptedException ex){ AL.logException(ex); }
        }
    }
    
    /**
     * True only when the panel's OK handler passed validation; cancel sets it to false.
     */
    public boolean getOkPressed(){
        return alp.okPressed;
    }
    public String getUserName(){
        return alp.taKorisnik.getText();
    }
    public char[] getPassword(){
        return alp.pfLozinka.getPassword();
    }
    /**
     * Gives null unless the user switched the panel into change-password mode.
     */
    public char[] getNewPassword(){
        if(alp.promenaLozinke){
            return alp.pfNovaLozinka.getPassword();
        }
        return null;
    }
    public char[] getVerifiedPassword(){
        return alp.pfProvera.getPassword();
    }


    protected void initGui(){
        alp = new NorverioLoginPanel(this, bVerify);
        getContentPane().add(alp);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        if(title != null) setTitle(title);
        if(colorTextField != null){
            alp.info.setOpaque(true);
            alp.info.setBackground(colorTextField);
        }
        if(userName != null){
            alp.taKorisnik.setText(new String(userName));
            // The name "administrator" is shown as fixed text that cannot be edited or focused, so
            // typing starts in the password field.
            if(userName.equals("administrator")){
                alp.taKorisnik.setEditable(false);
                alp.taKorisnik.setFocusable(false);
            }
        }
        if(note != null) alp.info.setText(note);
        
        // Makes Enter act as the OK button anywhere in the dialog.
        getRootPane().setDefaultButton(alp.okLogin);
        pack();
        setLocationRelativeTo(owner);
        requestFocus();
        if(userName != null){
        	alp.pfLozinka.requestFocusInWindow();
        }else{
        	alp.taKorisnik.requestFocusInWindow();
        }
        // These sizes are set after pack(), so the window size computed above does not use them;
        // the panel's own pack() calls later do.
        alp.okLogin.setPreferredSize(new Dimension(52, 26));
        alp.cancelLogin.setPreferredSize(new Dimension(73, 26));
    }

 }
