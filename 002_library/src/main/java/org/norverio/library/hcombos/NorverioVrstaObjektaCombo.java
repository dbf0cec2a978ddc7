/*
 * Configures the generic combo for the object-type table. A code is resolved to its naziv through
 * a new table object on the task data connection. If the lookup throws, the name is an empty
 * string.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_vrsta_objektaTable;

public class NorverioVrstaObjektaCombo extends NorverioGenericCombo {
	
	

	@Override
	public String getSQLtabela() {
		return NorverioTabele.SCHEMA.Z_VRSTA_OBJEKTA.getValue();
	}
	
	@Override
	public String getItemNaziv(String sifra) {
		Z_vrsta_objektaTable vrsta = new Z_vrsta_objektaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.Z_VRSTA_OBJEKTA));
		try {
				vrsta.getVrstaObjektaForSifra(sifra);
				return vrsta.data.naziv;
		} catch (Exception e) {
			return "";
		}
	}

}
