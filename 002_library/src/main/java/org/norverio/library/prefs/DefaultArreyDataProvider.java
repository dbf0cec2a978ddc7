package org.norverio.library.prefs;

import java.util.Vector;

/**
 * <h1>Opis</h1>
 * <p>Tip koji se koristi kada je potrebno popuniti padajuću listu nekog ComboBoxa.
 * Tip sadrži naziv, opis, listu vrednosti i izabranu vrednost, koje podklasa popunjava
 * iz baze ili iz bilo kog drugog izvora.</p>
 * <p>Elementi liste su SingleArrayData parovi (ID, vrednost).
 * </p>
 */
public abstract class DefaultArreyDataProvider implements ArreyDataProvider{
    
    /**
     * Returned by getNaziv and copied into Red.naziv, where it serves as the row's identity for
     * duplicate detection.
     */
    public String naziv;
    
    /**
        Vrednosti svih elemenata koji se trebaju naci u padajucem delu kombo liste
     */
    public Vector<SingleArrayData> vals = new Vector<SingleArrayData>();
    
    public String opis;
    
    /**
        Trenutno izabrana vrednost iz liste
     */
    public SingleArrayData selectedVal;

    /**
     * Returns the live vector, so a Red built from this provider shares it rather than holding a
     * copy.
     */
    public Vector<SingleArrayData> getVals() {
        return vals;
    }

    public SingleArrayData getSelectedVal() {
        return selectedVal;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getOpis() {
        return opis;
    }
    
}
