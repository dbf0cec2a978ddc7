/*
 * Saves and restores a window's position and size through a properties file under the user's home
 * directory, with one file per window named after its accessible name. The constructor fixes the
 * folder and file path and creates any missing folders. savePrefs writes the four keys x, y, width
 * and height, and getPrefs reads them back and applies them with setBounds. Both methods share one
 * Properties object, so a load merges into whatever the last save left in it.
 */
package org.norverio.library;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Stores a window's bounds in a properties file under ~/norverio/acalc, named after the window's
 * accessible name, so windows with different names keep separate files.
 */
public class NorverioCalculatorPreferences {

    /**
     * Read once per instance; the constructor builds the folder path from it.
     */
    private String USER_HOME = System.getProperty("user.home");

    private Window win;
    private String pdvDir;
    private String wname;
    private Properties prefs = new Properties();
    private File pf = null;

    // konstruktor

    public NorverioCalculatorPreferences(Window win) {
        this.win = win;
        wname = win.getAccessibleContext().getAccessibleName();
        pdvDir = USER_HOME + File.separator + "norverio" + File.separator + "acalc";
        File dir = new File(pdvDir);

        // A plain file at the folder path only brings up an error dialog; construction goes on and
        // the same path is still used for pf.
        if (dir.exists() && dir.isFile()) {

            JOptionPane.showMessageDialog(win,
                    "Postoji fajl sa nazivom\n"
                    + pdvDir,
                    "Greška u otvaranju fajla", JOptionPane.ERROR_MESSAGE);
        }

        //ako dir ne postoji napravi ga
        if (!dir.exists()) {
            // mkdirs also creates missing parents, so a fresh home directory gets both the
            // norverio and acalc levels.
            dir.mkdirs();
        }

        //...pa i fajl, nazvan po imenu prozora
        pf = new File(pdvDir + File.separator + wname);
    }

    /** savePrefs()
     * snima podeavanja vezana za izgled i velicinu
     * prozora
     */
    public void savePrefs() {
        // setuj properties
        prefs.setProperty("x", String.valueOf(win.getBounds().x));
        prefs.setProperty("y", String.valueOf(win.getBounds().y));

        prefs.setProperty("width", String.valueOf(win.getBounds().width));
        prefs.setProperty("height", String.valueOf(win.getBounds().height));

        // Declared outside the try so finally can close it; it stays null when opening the file
        // fails, and the null check then skips close.
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(pf);
            // store replaces the whole file with the current keys, and the null argument writes no
            // header comment.
            prefs.store(out, null);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(win,
                    "Greška u otvaranju fajla\n"
                    + pf,
                    "Greška u otvaranju fajla", JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(NorverioCalculatorPreferences.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Logger.getLogger(NorverioCalculatorPreferences.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /** getPrefs()
     * izvlaci postavke o prozoru iz fajla
     * koji ih drzi
     * postavlja ih u prefs
     */
    public void getPrefs() {
        // With no saved file yet, the window keeps its current bounds.
        if (!pf.exists()) {
            return;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(pf);
            prefs.load(in);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(win,
                    "Greška u otvaranju fajla\n"
                    + pf,
                    "Greška u otvaranju fajla", JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(NorverioCalculatorPreferences.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger.getLogger(NorverioCalculatorPreferences.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }


        // nadji parametre....
        try {
            // Integer.valueOf throws NumberFormatException on a missing key (null) or on
            // non-numeric text, so any bad value skips setBounds and only logs a warning; for
            // example, width=abc leaves the bounds unchanged even when x and y are valid.
            int x = Integer.valueOf(prefs.getProperty("x"));
            int y = Integer.valueOf(prefs.getProperty("y"));
            int width = Integer.valueOf(prefs.getProperty("width"));
            int height = Integer.valueOf(prefs.getProperty("height"));

            win.setBounds(x, y, width, height);
        } catch (NumberFormatException ex) {
            Logger.getLogger(NorverioCalculatorPreferences.class.getName()).log(Level.WARNING, null, ex);
        }
    }
}
