package org.norverio.library;

/**
 *
 * NorverioComboBoxPanelInterface
 * Metode koje combo box panel treba da podrzi
 */
public interface NorverioComboBoxPanelInterface {

    /** isEmpty()
     * vraca true
     * ako je editor prazan
     */
    public boolean isEmpty();

    /** setToolTipText(...)
     * @param data
     */
    public void setToolTipText(String[] data, String activeNorverioComboBoxPanel);

    /** setValues(...)
     * postavlja vrednosti
     * @param values
     */
    public void setValues(ComboDataModel values);

    /**
     * Sets values that count as the combos' starting state.
     */
    public void setInitialValCombos(ComboDataModel values);

    /**
     * Returns the combo values as a ComboDataModel.
     */
    public ComboDataModel getValues();

    /** closePopup()
     * zatvara popup
     */
    public void closePopup();

    /** getSelectedItem()
     *
     * @return selected item
     */
    public String getSelectedItem();

    /** setSelectedItemVisible(...)
     * @param visible
     */
    public void setSelectedItemVisible(boolean visible);

    /** resetComboBox()
     * vraca combo box u pocetno stanje
     */
    public void resetComboBox();

    /** clearCombo(SAVE_NIVO)
     * @param level
     */
    public void clearCombo(NorverioComboBoxPanel.SAVE_NIVO level);

    /** setMultiSelection(...)
     * podesava da li je dozvoljen
     * izbor vise stavki
     * @param aMultiselection
     */
    public void setMultiSelection(boolean aMultiselection);

    /** isMultiSelection()
     * @return multiSelection
     */
    public boolean isMultiSelection();
}
