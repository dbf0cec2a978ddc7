/*
 * Base for building a PrefsModel: each helper creates one Red with its editor type, name,
 * description and validator. It then reads the row's current value from
 * NorverioPersistentPreferences for norverioGroupInfo and appends the row to modelPrefs.redovi.
 * Failed reads for rows without a default are collected in errmsg. getPrefsModel returns a
 * configured NorverioPrefsModelFactory, whose create then calls the helpers.
 */
package org.norverio.library.prefs.data;

import java.sql.Connection;

import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioException;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.prefs.ArreyDataProvider;
import org.norverio.library.prefs.EDITOR;
import org.norverio.library.prefs.PrefsModel;
import org.norverio.library.prefs.Red;
import org.norverio.library.prefs.Validator;

public abstract class PrefsModelFactory {

    /**
     * Public and set after construction; the ARREY providers and one validator read these during
     * create.
     */
    public Connection conn;
    public NorverioGroupInfo norverioGroupInfo;

    public abstract void create() throws Exception;
    
    /**
     * Always returns the Norverio subclass; the connection and group info must be set before create()
     * is called.
     */
    public static NorverioPrefsModelFactory getPrefsModel(Connection conn, NorverioGroupInfo agi) throws Exception {
        // create is not called here, so modelPrefs stays empty until the caller runs it.
        NorverioPrefsModelFactory p = new NorverioPrefsModelFactory();
        p.norverioGroupInfo = agi;
        p.conn = conn;
        return p;
    }

    public String errmsg = "";
    
    
    // kreiranje modela properties
    protected PrefsModelFactory(){
        
    }
    
    /**
     * There is one model per factory instance, and every helper appends to its redovi list.
     */
    public PrefsModel modelPrefs = new PrefsModel();
    
    /**
     * The header is written only while errmsg is blank after trim. Example: names a and then b
     * give the header line, then "      a" and "      b", each ending in a newline.
     */
    private void addErrorMessage(String err) {
        if(errmsg.trim().isEmpty()) {
            errmsg = "Neophodno je da definišete sledeće preference:\n";
        }
        errmsg += "      " + err + "\n";
    }
    
     //**************************** METHODS ****************/////
    public void ARREY(ArreyDataProvider prov, Validator validator) throws Exception {
        modelPrefs.redovi.add(property(EDITOR.ARREY, prov.getNaziv(), null, prov.getOpis(), prov, validator));
    }
    
    public void BOOLEAN(String naziv, String opis, boolean defVal, Validator validator) throws Exception {
        modelPrefs.redovi.add(property(EDITOR.BOOLEAN, naziv, defVal, opis, null, validator));
    }
    
    public void BOOLEAN(String naziv, String opis, Validator validator) throws Exception {
        modelPrefs.redovi.add(property(EDITOR.BOOLEAN, naziv, null, opis, null, validator));
    }
    
    public void NUMERIC(String naziv, String opis, Validator validator) throws Exception {
        // Built by hand because property's switch has no NUMERIC case and would leave the value
        // unset.
        Red r = new Red();
        r.editor = EDITOR.NUMERIC;
        r.naziv = naziv;
        r.opis = opis;
        r.validator = validator;
        try {
            // On NorverioException the name goes to errmsg and r.val stays unset; the row is added
            // anyway.
            r.val = new NorverioDFP(NorverioPersistentPreferences.getString(norverioGroupInfo, naziv));
        } catch (NorverioException ex) {
            addErrorMessage(naziv);
        }
        modelPrefs.redovi.add(r);
    }

    public void INT(String naziv, String opis, Validator validator) throws Exception {
        Red r = new Red();
        r.editor = EDITOR.INT;
        r.naziv = naziv;
        r.opis = opis;
        r.validator = validator;
        try {
            r.val = new NorverioDFP(NorverioPersistentPreferences.getString(norverioGroupInfo, naziv));
        } catch (NorverioException ex) {
            addErrorMessage(naziv);
        }
        modelPrefs.redovi.add(r);
    }
    
    /**
     * Unlike NUMERIC, this does not read a stored value; it stores the default, wrapped in
     * NorverioDFP, as the row value.
     */
    public void DECIMAL(String naziv, String opis, double defVal, Validator validator) throws Exception {
        // property falls to its default case for NUMERIC, so the value is set on the next line.
        Red r = property(EDITOR.NUMERIC, naziv, new NorverioDFP(defVal), opis, null, validator);
        r.val = new NorverioDFP(defVal);
        modelPrefs.redovi.add(r);
    }
    
    public void STRING(String naziv, String opis, String defVal, Validator validator) throws Exception {
        modelPrefs.redovi.add(property(EDITOR.STRING, naziv, defVal, opis, null, validator));
    }

    public void STRING(String naziv, String opis, Validator validator) throws Exception {
        modelPrefs.redovi.add(property(EDITOR.STRING, naziv, null, opis, null, validator));
    }
    
    public Red property(EDITOR editor, String naziv, Object defVal, String opis, ArreyDataProvider prov,
            Validator validator) throws Exception {
        Red r = new Red();
        r.editor = editor;
        r.naziv = naziv;
        r.opis = opis;
        r.validator = validator;
        String sifraSel;
        switch (editor) {
        case BOOLEAN:
            if (defVal == null) {
                try {
                    // Any exception here is caught and reported, which is wider than the
                    // NorverioException caught by the string reads.
                    r.val = NorverioPersistentPreferences.getBoolean(norverioGroupInfo, naziv, false, 2);
                } catch (Exception ex) {
                    addErrorMessage(naziv);
                }
            } else {
                // This branch has no catch, so a read failure leaves property; defVal must be a
                // Boolean or the cast throws.
                r.val = NorverioPersistentPreferences.getBoolean(norverioGroupInfo, naziv, ((Boolean) defVal).booleanValue(), 2);
            }
            break;
        case ARREY:
            sifraSel = null;
            try {
                // If this fails, sifraSel stays null and load still runs, so the list is filled
                // with nothing selected.
                sifraSel = NorverioPersistentPreferences.getString(norverioGroupInfo, naziv, 2); // sifra izabrana od ranije
            } catch (NorverioException ex) {
                addErrorMessage(naziv);
            }
            // load must run before getVals and getSelectedVal, which return what it filled in.
            prov.load(sifraSel);
            r.vals = prov.getVals();
            r.val = prov.getSelectedVal();
            break;
        case STRING:
            if (defVal == null) {
                try {
                    r.val = NorverioPersistentPreferences.getString(norverioGroupInfo, naziv, 2);
                } catch (NorverioException ex) {
                    addErrorMessage(naziv);
                }
            } else {
                // defVal must be a String here, and a failure is not caught.
                r.val = NorverioPersistentPreferences.getString(norverioGroupInfo, naziv, ((String) defVal), 2);
            }
            break;
        // NUMERIC, INT and any other editor get a row with no value read.
        default:
            break;
        }
        return r;
    }

}
