/*
 * Configures the generic combo for the konto table, with sifra as the code column and naziv as the
 * name column. getItemNaziv turns a code into its naziv through KontoTable.getKontoForSifra and
 * returns an empty string when that lookup throws. getComboBoxOJ exposes the inherited combo.
 */
package org.norverio.library.hcombos;

import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.KontoTable;

public class NorverioKlasaKontaCombo extends NorverioGenericCombo {

  public NorverioHierarchyComboBox getComboBoxOJ() {
    return comboBoxOJ;
  }

  @Override
  public String getSQLtabela() {
    return NorverioTabele.SCHEMA.KONTO.getValue();
  }

  @Override
  public String getItemNaziv(String klasa) {
    KontoTable kt = new KontoTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.KONTO));
    try {
      kt.getKontoForSifra(klasa);
      return kt.data.naziv;
    }
    catch(Exception e) {
    return "";  
    }
    
  }
  
  @Override
  public String getSQLkolonaSifra() {
    return "sifra";
  }

  @Override
  public String getSQLkolonaNaziv() {
    return "naziv";
  }  
}
