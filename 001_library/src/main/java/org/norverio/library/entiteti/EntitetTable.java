/*
 * Values are filled in either through the long constructor or through setters after the
 * two-argument constructor, and insert then sends them to the stored function. insert reports the
 * outcome as a boolean: an SQLException is printed, logged through AL.log when one is set, and
 * followed by a rollback on the connection rather than rethrown. Getters return the stored values
 * and print writes them to standard error.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;

/**
 * Holds one entitet record and writes it through norverio.entitet_insert; the schema defaults to
 * norverio.
 */
public class EntitetTable {
  private String ime;
  private String opis;
  private boolean nasledjujese;
  private boolean kopirase;
  private boolean konsolidacija;
  private boolean pocetnostanje;
  private boolean vazeci;
  private boolean aktivan;
  private boolean asoftonly;
  private int id;
  private long ts;
  private String host;
  private String username;
  private String sema = "norverio";
  private Connection conn = null;

  public EntitetTable(Connection conn, String userName) {
    this.conn = conn;
    username = userName;
  }

 /**
  * The id, slike, zvuk, video, ts and host arguments are accepted but not stored; insert always
  * sends fixed values in their places.
  */
 public EntitetTable(Connection conn,String ime,String opis,boolean nasledjujese,boolean kopirase,boolean konsolidacija,
                     boolean pocetnostanje,long id,boolean vazeci,String slike,String zvuk,String video,
                     String username,long ts,String host,boolean aktivan,boolean asoftonly){
   this.conn=conn;
    this.ime = ime;
    this.opis = opis;
    this.nasledjujese = nasledjujese;
    this.kopirase = kopirase;
    this.konsolidacija = konsolidacija;
    this.pocetnostanje = pocetnostanje;
    this.vazeci = vazeci;
    this.aktivan = aktivan;
    this.username = username;
    this.asoftonly = asoftonly;
  }


  public void print(){
    System.err.println("Ime:"+ime) ;
    System.err.println("Opis:"+opis) ;
    System.err.println("nasledjujese:"+nasledjujese) ;
    System.err.println("kopirase:"+kopirase) ;
    System.err.println("konsolidacija:"+konsolidacija) ;
    System.err.println("pocetnostanje:"+pocetnostanje) ;
    System.err.println("username:"+username) ;
    System.err.println("asoftonly:"+asoftonly) ;
  }


  /**
   * Besides the stored values, fixed values are bound: 0 at parameters 9 and 15, empty strings at
   * 11 to 13 and at 16, and true at 17. The aktivan field itself is never sent.
   */
  public boolean insert(){
    try {
      CallableStatement stmt=conn.prepareCall("{?=call norverio.entitet_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }" );

      stmt.registerOutParameter(1,	Types.BIGINT);
      stmt.setString(2,sema);
      stmt.setString(3,ime);
      stmt.setString(4,opis);
      stmt.setBoolean(5,nasledjujese);
       stmt.setBoolean(6,kopirase);
        stmt.setBoolean(7,konsolidacija);
        stmt.setBoolean(8,pocetnostanje);
        stmt.setLong(9,0);
        stmt.setBoolean(10,vazeci);
        stmt.setString(11,"");
        stmt.setString(12,"");
        stmt.setString(13,"");
        stmt.setString(14,username);
        stmt.setLong(15,0);
        stmt.setString(16,"");
        stmt.setBoolean(17,true);
        stmt.setBoolean(18,asoftonly);
        stmt.execute();
      // The result must parse as a long, but the number is discarded. A non-numeric result throws
      // NumberFormatException, which the SQLException handler does not catch.
      String sRet=stmt.getObject(1).toString();
      Long.parseLong(sRet);
      stmt.close();
    }catch(SQLException ex){
        ex.printStackTrace();
        String msg = AL.formatException(ex, false);
     if (AL.log != null) {
              AL.log.error(msg);
              }
         try {
        // The rollback runs only after an SQLException; if it fails too, that second error is only
        // printed.
        conn.rollback();
         } catch (SQLException ex2){ex2.printStackTrace();
         } //cacth
 return false;
  }
 return true;
  }


  public void setIme(String ime){
     this.ime = ime;
  }

 public void setOpis(String opis){
     this.opis = opis;
  }

  
public void setNasledjujese(boolean nasledjujese){
     this.nasledjujese = nasledjujese;
  }
public void setKopirase(boolean kopirase){
     this.kopirase = kopirase;
  }
public void setKonsolidacija(boolean konsolidacija){
     this.konsolidacija = konsolidacija;
  }
public void setPocetnostanje(boolean pocetnostanje){
     this.pocetnostanje = pocetnostanje;
  }
public void setUsername(String username){
     this.username = username;
  }

public void setAsoftonly(boolean asoftonly){
     this.asoftonly = asoftonly;
  }

  
  /**
   * Sets the schema name bound as parameter 2 of the insert call, in place of the default.
   */
  public void setSema(String newSema) {
  this.sema = newSema;
}


  public String getIme(){
     return ime;
  }

 
public String getOpis(){
      return opis;
  }


  
public boolean getNasledjujese(){
     return nasledjujese;
  }
public boolean getKopirase(){
    return kopirase;
  }
public boolean getKonsolidacija(){
   return    konsolidacija ;
  }
public boolean getPocetnostanje(){
    return  pocetnostanje;
  }
public String getUsername(){
     return  username;
  }

public boolean getAsoftonly(){
     return  asoftonly;
  }
  
}
