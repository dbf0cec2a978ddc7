/*
 * Plain mutable holder of the values describing one chosen article entry. Values are written
 * through setters and read back unchanged through getters, with no validation, copying or
 * derivation.
 */
package org.norverio.library;

import java.sql.Date;
import java.sql.Timestamp;

import org.norverio.library.entiteti.Magart_ulaz_izlazTable;

public class NorverioIzborKontigentaIFArtikal {
  /**
   * Text fields start as empty strings, so their getters return non-null until a setter stores
   * null.
   */
  private String artikal = "";
  private String kontigent = "";
  private String ean = "";
  private String pozicija = "";
  /**
   * Quantity and purchase price start at NorverioDFP.NULA rather than null.
   */
  private NorverioDFP kolicina = NorverioDFP.NULA;
  private NorverioDFP nabavnaCena = NorverioDFP.NULA;
  private String opis = "";
  /**
   * Both dates default to 1900-01-01 instead of null; java.sql.Date is mutable and the getters
   * hand out the stored object, so a caller that changes it changes this holder.
   */
  private Date datproiz = Date.valueOf("1900-01-01");
  private Date datvazido = Date.valueOf("1900-01-01");
  private String smena = "";
  /**
   * Serial range bounds; the setters accept any pair, including a start greater than the end.
   */
  private int serod = 0;
  private int serdo = 0;
  private String tip_izbora_artikla = "";
  private String izbornasifra = "";  
  private int pakkol = 0;
  /**
   * Receipt time defaults to the epoch, Timestamp(0).
   */
  private Timestamp tsprijem = new Timestamp(0);
  /**
   * Status defaults to the ZA_UPOTREBU value of Magart_ulaz_izlazTable.STATUS_ARTIKLA.
   */
  private String za_upotrebu = Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue();

  public void setArtikal(String artikal) {
    this.artikal = artikal;
  }

  public void setKontigent(String kontigent) {
    this.kontigent = kontigent;
  }

  public void setEan(String ean) {
    this.ean = ean;
  }

  public void setPozicija(String pozicija) {
    this.pozicija = pozicija;
  }

  public void setKolicina(NorverioDFP kolicina) {
    this.kolicina = kolicina;
  }

  public void setNabavnaCena(NorverioDFP nabavnaCena) {
    this.nabavnaCena = nabavnaCena;
  }

  public void setOpis(String opis) {
    this.opis = opis;
  }

  public void setDatProiz(Date datproiz) {
    this.datproiz = datproiz;
  }

  public void setDatVaziDo(Date datvazido) {
    this.datvazido = datvazido;
  }

  public void setSmena(String smena) {
    this.smena = smena;
  }

  public void setSerijOd(int serod) {
    this.serod = serod;
  }

  public void setSerijDo(int serdo) {
    this.serdo = serdo;
  }

  public void setTipIzboraArtikla(String tip_izbora_artikla) {
    this.tip_izbora_artikla = tip_izbora_artikla;
  }

  public void setIzbornaSifra(String izbornasifra) {
    this.izbornasifra = izbornasifra;
  }

  public void setPakKol(int pakkol) {
    this.pakkol = pakkol;
  }

  public void setTsPrijem(Timestamp tsprijem) {
    this.tsprijem = tsprijem;
  }

  public void setZaUpotrebu(String za_upotrebu) {
    this.za_upotrebu = za_upotrebu;
  }

  public String getArtikal() {
    return artikal;
  }

  public String getKontigent() {
    return kontigent;
  }

  public String getEan() {
    return ean;
  }

  public String getPozicija() {
    return pozicija;
  }

  public NorverioDFP getKolicina() {
    return kolicina;
  }

  public NorverioDFP getNabavnaCena() {
    return nabavnaCena;
  }

  public String getOpis() {
    return opis;
  }

  public Date getDatProiz() {
    return datproiz;
  }

  public Date getDatVaziDo() {
    return datvazido;
  }

  public String getSmena() {
    return smena;
  }

  public int getSerijOd() {
    return serod;
  }

  public int getSerijDo() {
    return serdo;
  }

  public String getTipIzboraArtikla() {
    return tip_izbora_artikla;
  }

  public String getIzbornaSifra() {
    return izbornasifra;
  }
  
  public int getPakKol() {
    return pakkol;
  }

  public Timestamp getTsPrijem() {
    return tsprijem;
  }

  public String getZaUpotrebu() {
    return za_upotrebu;
  }
}
