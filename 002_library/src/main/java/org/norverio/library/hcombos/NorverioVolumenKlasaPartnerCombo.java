/*
 * Gives the generic combo the Z_VOLUMEN_KLASA_PARTNER table and looks up a code's naziv through
 * Z_volumen_klasa_partnerTable.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_volumen_klasa_partnerTable;

public class NorverioVolumenKlasaPartnerCombo extends NorverioGenericCombo {

	@Override
	public String getSQLtabela() {

		return NorverioTabele.SCHEMA.Z_VOLUMEN_KLASA_PARTNER.getValue();
	}

	@Override
	public String getItemNaziv(String sifra) {
		Z_volumen_klasa_partnerTable region = new Z_volumen_klasa_partnerTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.Z_VOLUMEN_KLASA_PARTNER));
		// Any lookup failure is swallowed, and the name is returned as an empty string.
		try {
			region.getVolumenKlasaForSifra(sifra);
			return region.data.naziv;
		} catch (Exception e) {
			
		}
		return "";
	}


}
