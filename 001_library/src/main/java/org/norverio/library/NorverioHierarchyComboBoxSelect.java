/*
 * Abstract strategy for one hierarchy box: subclasses build the SQL and validate and locate the
 * chosen code. The defaults turn off database positioning, extra rows and emulated Enter, and
 * allow auto-selecting a single result.
 */
package org.norverio.library;

import java.util.Vector;

public abstract class NorverioHierarchyComboBoxSelect {

	private String sifra;

	public abstract String makeSQLCommand(String query);

	public abstract boolean isOKSifra();

	public abstract int setPosition(Vector<String> v);

	public boolean searchDataBaseForPosition() {
		return false;
	}

	public boolean searchAlwaysDataBaseForPosition() {
		return false;
	}

	public String getSifra() {
		return sifra;
	}

	public String getValueFromSelection(int position){
		// Returns the field at position in the stored code split on " ∙ "; a null or blank code
		// gives an empty string.
		if(sifra==null || sifra.trim().isEmpty()){
			return "";
		}
		return sifra.split(" \u2219 ")[position];
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	public boolean insertExtraRows() {
		return false;
	}
	public Vector<String> getExtraRows(){
		return null;
	}
	
	public boolean emulateEnter(){
		return false;
	}
	
	public boolean selectIfOneItemInModel(){
		return true;
	}
}
