/*
 * Mutable holder for the data of one article picked from a contingent, read and written only
 * through paired setters and getters with no validation or derived values. Strings start empty,
 * and the dates and the timestamp start at fixed early values, so a new instance can be read
 * before every setter has been called.
 */
package org.norverio.library;

import java.sql.Date;
import java.sql.Timestamp;

import org.norverio.library.entiteti.Magart_ulaz_izlazTable;

public class NorverioIzborKontigentaIFArtikal {
  /**
   * String fields start as empty strings rather than null, and getters return them unchanged.
   */
  private String artikal="";
  private String kontigent="";
  private String ean="";
  private String pozicija="";
  /**
   * Quantity and purchase price start at NorverioDFP.NULA.
   */
  private NorverioDFP kolicina=NorverioDFP.NULA;
  private NorverioDFP nabavnaCena=NorverioDFP.NULA;
  private String opis="";
  /**
   * Both dates default to a fixed value parsed by java.sql.Date.valueOf, which expects the
   * yyyy-[m]m-[d]d form and throws IllegalArgumentException otherwise.
   */
  private Date datproiz =Date.valueOf("1900-01-01");
  private Date datvazido =Date.valueOf("1900-01-01");
  private String smena="";
  /**
   * The serial range bounds are stored as given; nothing checks that serod is not greater than
   * serdo.
   */
  private int serod=0;
  private int serdo=0;
  private String tip_izbora_artikla = "";
  private String izbornasifra="";
  private int pakkol=0;
  /**
   * The receipt timestamp defaults to 0 ms, the start of the Java epoch.
   */
  private Timestamp tsprijem=new Timestamp(0);
  /**
   * The usage status starts as the value of the ZA_UPOTREBU constant of
   * Magart_ulaz_izlazTable.STATUS_ARTIKLA and keeps it unless setZaUpotrebu replaces it.
   */
  private String za_upotrebu=Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue();
  private String pakovanje="";

  public void setArtikal(String artikal) {
    this.artikal = artikal;
  }

  public void setKontigent(String kontigent) {
    this.kontigent = kontigent;
  }

  public void setEan(String ean) {
    this.ean = ean;
  }

  public void setPakovanje(String pakovanje) {
    this.pakovanje = pakovanje;
  }

  public void setPozicija(String pozicija) {
    this.pozicija = pozicija;
  }

  /**
   * No null or sign check is made; a null replaces the NULA default, and getKolicina then returns
   * null.
   */
  public void setKolicina(NorverioDFP kolicina) {
    this.kolicina = kolicina;
  }

  public void setNabavnaCena(NorverioDFP nabavnaCena) {
    this.nabavnaCena = nabavnaCena;
  }

  public void setOpis(String opis) {
    this.opis = opis;
  }

  /**
   * Stores the given Date reference itself, so later changes to that object show through
   * getDatProiz; setDatVaziDo and setTsPrijem do the same.
   */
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

  public String getPakovanje() {
    return pakovanje;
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
