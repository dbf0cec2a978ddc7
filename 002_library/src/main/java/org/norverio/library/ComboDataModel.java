package org.norverio.library;

import java.util.Vector;

/**
 * Holds the rows of a combo box plus the currently selected values; compound rows join their
 * attributes with " ∙ ".
 */
public class ComboDataModel {
	
	private Vector<String> valCombos = new Vector<String>();
	private Vector<String> valSelection = new Vector<String>();
	private String textCombo = "";
	private String[] atributiPopupa = {""};
	private String toolTipText = "";
	NorverioComboBoxPanel.SAVE_NIVO saveNivo = null;
	
	public ComboDataModel(){}
	
	public ComboDataModel(Vector<String> valCombos){
		
		this.valCombos = valCombos;
	
	}
	
	public ComboDataModel(Vector<String> valCombos, Vector<String> valSelection){
		
		this.valCombos = valCombos;
		this.valSelection = valSelection;
	
	}	
	
	/**
	 * Vraca VAL iz comba koji predstavlja kompletan jedan red u comboboxu
	 * narocito ako je u pitanju slozen combo
	 * @param redniBrojComba
	 * @return ceo red comba ili prazan string ako combo nema vrednosti
	 */
	public String getValFromCombo(int redniBrojComba){
		if (valCombos==null || valCombos.isEmpty()){
			return "";
		}

		// An index outside the list throws instead of returning an empty string.
		return valCombos.get(redniBrojComba);
	}

	
	/**
	 * Vraca jedan atribut iz reda comba
	 * narocito ako je u pitanju slozeni combo
	 * @param redniBrojComba
	 * @param pozicijaAtributa - atributi u combu se razdvajaju simbolom " ∙ ",
	 * indeksi su 0, 1, 2, ...
	 * @return atribut ili prazan string ako combo ili red nemaju vrednosti
	 */	
	public String getItemFromCombo(int redniBrojComba, int pozicijaAtributa){
		if (valCombos==null || valCombos.isEmpty()){
			return "";
		}
		
		String val = getValFromCombo(redniBrojComba);
		
		if (val == null || val.trim().isEmpty()){
			return "";
		}
		
        // A row "01 ∙ Beograd" splits into ["01", "Beograd"]; a position past the last attribute
        // throws.
        String[] sifra = val.split(" ∙ ");     

        return sifra[pozicijaAtributa];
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

	public boolean removeItemFromValSelection(String item){	
		return valSelection.remove(item);
	}
	
	public boolean removeItemFromValCombos(String item){	
		return valCombos.remove(item);
	}
	
	
	public void setValSelection(Vector<String> valSelection) {
		this.valSelection = valSelection;
	}

	public void setToolTipText(String[] atributiPopupa, String toolTipText) {
		this.atributiPopupa = atributiPopupa;
		this.toolTipText = toolTipText;
	}

	public void setTextCombo(String textCombo) {
		this.textCombo = textCombo;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ComboDataModel))
			return false;
		
		ComboDataModel com = (ComboDataModel)obj;
		
		// Save levels are enum constants, so comparing references is enough, and two null levels
		// count as equal.
		if (saveNivo != com.saveNivo){
			return false;
		}
		
		// The size test always holds once both selections are empty, so two empty selections
		// compare only by their rows.
		if (com.valSelection.isEmpty() && valSelection.isEmpty()
			&& com.valSelection.size()==valSelection.size()){
			// Obe selekcije su prazne
			return com.valCombos.equals(valCombos);
		} else {
			return com.valCombos.equals(valCombos)
					&& com.valSelection.equals(valSelection);
		}
	}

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
