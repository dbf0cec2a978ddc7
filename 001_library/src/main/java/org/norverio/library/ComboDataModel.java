package org.norverio.library;

import java.util.Vector;

/**
 * Klasa koja obradjuje i cuva podatke unutar combo box-a
 */

public class ComboDataModel {

    private Vector<String> valCombos = new Vector<String>();
    private Vector<String> valSelection = new Vector<String>();
    private String textCombo = ""; // textCombo - tekst koji se prikaze u polju combo box-a
    private String[] atributiPopupa = new String[]{""}; // atributi koji se prikazuju u popup-u
    private String toolTipText = "";
    NorverioComboBoxPanel.SAVE_NIVO saveNivo = null;
    
    public ComboDataModel() {
    }

    /**
     * konstruktor koji unutrasnjim vektorima pridruzuje prosledjene
     *
     * @param valCombos
     */
    public ComboDataModel(Vector<String> valCombos) {
        // Keeps the caller's vector itself, so later changes by the caller show through here.
        this.valCombos = valCombos;
    }

    /**
     * konstruktor koji unutrasnjim vektorima pridruzuje prosledjene
     *
     * @param valCombos
     * @param valSelection
     */
    public ComboDataModel(Vector<String> valCombos, Vector<String> valSelection) {
        this.valCombos = valCombos;
        this.valSelection = valSelection;
    }

    /**
     * Procita vrednost u redosledu na mestu(redniBrojComba)
     *
     * @param redniBrojComba
     */
    public String getValFromCombo(int redniBrojComba) {
        // A null or empty list gives "". Otherwise an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        if (valCombos != null && !valCombos.isEmpty()) {
            return valCombos.get(redniBrojComba);
        }
        return "";
    }

    /**
     * Dohvata podatak iz zeljenog reda, na zadatoj poziciji atributa
     *
     * @param redniBrojComba
     * @param pozicijaAtributa - izmedju atributa se nalaze 3
     * znaka (space, delimiter, space) i to je delimiter medju podacima
     */
    public String getItemFromCombo(int redniBrojComba, int pozicijaAtributa) {
        if (valCombos != null && !valCombos.isEmpty()) {
            String[] sifra = valCombos.get(redniBrojComba).split(" \u2219 ");
            return sifra[pozicijaAtributa];
        }
        return "";
    }

    public Vector<String> getValCombos() {
        return valCombos;
    }

    public void setValCombos(Vector<String> valCombos) {
        this.valCombos = valCombos;
    }

    public Vector<String> getValSelection() {
        return valSelection;
    }

    public boolean removeItemFromValSelection(String item) {
        return valSelection.remove(item);
    }

    public boolean removeItemFromValCombos(String item) {
        return valCombos.remove(item);
    }

    public void setValSelection(Vector<String> valSelection) {
        this.valSelection = valSelection;
    }

    /**
     * Postavlja atribute popup-a(atributiPopupa) i postavlja tekst koji se
     * prikaze kada se predje misem preko combo-a(toolTipText)
     *
     * @param atributiPopupa
     * @param toolTipText
     */
    public void setToolTipText(String[] atributiPopupa, String toolTipText) {
        this.atributiPopupa = atributiPopupa;
        this.toolTipText = toolTipText;
    }

    public void setTextCombo(String textCombo) {
        this.textCombo = textCombo;
    }

    /**
     * saveNivo is compared by reference. textCombo, atributiPopupa and toolTipText are ignored.
     * Null vectors throw NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ComboDataModel) {
            ComboDataModel com = (ComboDataModel) obj;
            if (this.saveNivo != com.saveNivo) {
                return false;
            }
            // When both selections are empty, only valCombos decides equality.
            if (com.valSelection.size() == 0 && valSelection.size() == 0 && com.valSelection.size() == valSelection.size()) {
                return com.valCombos.equals(valCombos); 
            }
            return com.valCombos.equals(valCombos) && com.valSelection.equals(valSelection);
        }
        return false;
    }

    /**
     * Unlike the getters, this does not check for a null valCombos.
     */
    public boolean isEmpty() {
        return valCombos.isEmpty();
    }

    public String getTextCombo() {
        return textCombo;
    }

    public String[] getAtributiPopupa() {
        return atributiPopupa;
    }

    public String getToolTipText() {
        return toolTipText;
    }

}
