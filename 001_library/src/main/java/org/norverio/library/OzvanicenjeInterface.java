/*
 * Three callbacks an implementer supplies: one receives a document number, one an old and new
 * price with an acceptance flag, one returns a date.
 */
package org.norverio.library;

import java.sql.Date;

import org.norverio.library.entiteti.Artikli_cene_firmaTable;

public interface OzvanicenjeInterface {

    public void dobijenJeBrojDokumenta(String brojDokumenta) throws Exception;

    public void izracunataJeCena(String materijal, String valuta, int odokruzi, NorverioDFP stara, NorverioDFP nova, boolean prihvacena, Artikli_cene_firmaTable actable, String napomena) throws Exception;

    public Date getDatumUlaznogDokumenta() throws Exception;

}
