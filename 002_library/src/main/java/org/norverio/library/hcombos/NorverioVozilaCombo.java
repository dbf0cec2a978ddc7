/*
 * Configures the generic combo for the vehicle table, keyed by reg_br and displayed by naziv. A
 * registration number is resolved to its name through a new table object on the task data
 * connection.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_vozilaTable;

public class NorverioVozilaCombo extends NorverioGenericCombo {
	
	@Override
	public String getSQLtabela() {
		return NorverioTabele.SCHEMA.Z_VOZILA.getValue();
	}

	@Override
	public String getItemNaziv(String regbroj) {
		Z_vozilaTable vozila = new Z_vozilaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.Z_VOZILA));
		try {
			return vozila.getNazivForRegBroj(regbroj);
		} catch (Exception e) {
			// A lookup that throws gives an empty name.
			return "";
		}
	}
	
	@Override
	public String getSQLkolonaSifra() {
		return "reg_br";
	}

	@Override
	public String getSQLkolonaNaziv() {
		return "naziv";
	}
	
}
