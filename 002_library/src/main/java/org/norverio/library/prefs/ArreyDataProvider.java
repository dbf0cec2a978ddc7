package org.norverio.library.prefs;

import java.util.Vector;

/**
 * Interfejs definise osnovne metode koje mora implementirati klasa ako želi
 * da bude provider za editor tipa ComboBox. Preko ove interfejsa vrši se unos
 * vrednosti koje će biti dostupne na padajućoj listi ComboBox-a kao i njihov opis.
 */
public interface ArreyDataProvider {

    /**
     * Each element becomes one combo box item; the list is shown in the order it has here.
     */
    Vector<SingleArrayData> getVals();

    SingleArrayData getSelectedVal();

    String getNaziv();

    String getOpis();

    /**
     * Fills the name, description, values and selection from the given source; any failure is
     * thrown to the caller.
     */
    void load(Object source) throws Exception;
}
