/*
 * Configures the generic combo for the personal-data table. The key column is jmbg, and the
 * display column is first and last name joined by a space. getItemNaziv loads one record by jmbg
 * and builds the same joined name in Java.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Licni_podaciTable;

public class NorverioVozaciCombo extends NorverioGenericCombo{
	@Override
	public String getSQLtabela() {
		return NorverioTabele.SCHEMA.LICNI_PODACI.getValue();
	}
	
	@Override
	public String getItemNaziv(String jmbg) {
		Licni_podaciTable vozaci = new Licni_podaciTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.LICNI_PODACI));
		try {
			vozaci.getLicniPodaciForSifra(jmbg);
			return vozaci.data.ime + " " + vozaci.data.prezime;
		} catch (Exception e) {
			// Any failure in the lookup gives an empty name instead of an exception.
			return "";
		}
	}
	
	@Override
	public String getSQLkolonaSifra() {
		return "jmbg";
	}

	@Override
	public String getSQLkolonaNaziv() {
		return "ime||' '||prezime";
	}
	
	@Override
	public void setSchema(String shema) {
		super.setSchema(shema);
	}
}
