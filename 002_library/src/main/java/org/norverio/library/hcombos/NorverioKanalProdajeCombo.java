/*
 * Supplies the generic combo with the Z_KANAL_PRODAJE table name and turns a code into its naziv
 * by loading the row through Z_kanal_prodajeTable.getKanalForSifra. It returns an empty string
 * whenever that lookup throws.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_kanal_prodajeTable;

public class NorverioKanalProdajeCombo extends NorverioGenericCombo {

  @Override
  public String getSQLtabela() {
    return NorverioTabele.SCHEMA.Z_KANAL_PRODAJE.getValue();
  }

  @Override
  public String getItemNaziv(String sifra) {
    Z_kanal_prodajeTable region = new Z_kanal_prodajeTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.Z_KANAL_PRODAJE));
    try {
      region.getKanalForSifra(sifra);
      return region.data.naziv;
    }
    catch(Exception e) {
    return "";  
    }
    
  }
  
}
