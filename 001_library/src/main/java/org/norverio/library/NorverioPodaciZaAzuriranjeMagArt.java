/*
 * Plain data holder with only public fields and no methods, bundling an article row, its company
 * price row, and the quantity, value, date and text fields that travel with them.
 */
package org.norverio.library;

import java.sql.Date;
import java.sql.Timestamp;

import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Artikli_cene_firmaTable;

public class NorverioPodaciZaAzuriranjeMagArt {
  public ArtikliTable at;
  public Artikli_cene_firmaTable cene;
  public NorverioDFP kolicina;
  public NorverioDFP vrednost;
  public String kontigent;
  public Timestamp tsKontigenta;
  public String pozicija;
  public String zaUpotrebu;
  public Date datProizvodnje;
  public Date datVaziDo;
  public String smena;
  public NorverioDFP nije_za_izdavanje;
}
