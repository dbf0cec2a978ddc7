/*
 * Callback interface: implementers take a document number, take item and price inputs and return a
 * String, and supply two java.sql.Date values; every method may throw Exception.
 */
package org.norverio.library;

import java.sql.Date;

import org.norverio.library.entiteti.Artikli_cene_firmaTable;

public interface OzvanicenjeInterface {
  void dobijenJeBrojDokumenta(String brdok) throws Exception;
  String izracunataJeCena(String sifra,String magacin,int kol,NorverioDFP zavcena,NorverioDFP rabat,boolean cenebezpdv,Artikli_cene_firmaTable row,String nalocnac) throws Exception;
  Date getDatumIzlaznogDokumenta() throws Exception;
  Date getDatumUlaznogDokumenta() throws Exception;
}
