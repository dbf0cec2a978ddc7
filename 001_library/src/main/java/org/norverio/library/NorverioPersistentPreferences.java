package org.norverio.library;

import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.ConfigTable;
import org.norverio.library.entiteti.KorisnikTable;

/**
 * Klasa namenjena cuvanju osobina prema zadatim potrebama aplikacije zavisno od nivoa
 * na kome zele da se cuvaju.
 * U sustini, aplikacija za adekvatne upite podesavanju prosledjuje
 * koji nivo je zainteresovana, a ova ga potom prosledjuje podesavanju nad
 * datim nivoom i podesavanje vraca rezultat istog.
 */
public class NorverioPersistentPreferences{
  /**
   * Passed as type to getPreference; the value 0 is what the two-argument getPreference always
   * uses, so a read looks at every level handled by agi.getPreference.
   */
  public static final int PREF_GETFROMALL       = 0;        // U prvoj liniji se pokusava citanje podessavanja na iducem nivou <br>
  public static final int PREF_KORISNIK         = 1;        // Korisnicko podesavanje<br>
  public static final int PREF_GROUP            = 2;        // Grupno podesavanje<br>
  public static final int PREF_SERVER           = 3;        // Servesko podesavanje<br>
  /**
   * Only this level is written to the local java.util.prefs node; every other level goes through
   * agi with a type prefix added to the name.
   */
  public static final int PREF_LOCALDISK        = 4;        // lokalno podesavanje<br>

  //----------------------------------------------------------------------------------------
  private static Preferences prefs;
  
  /**
   * Metoda se koristi za inicijalizaciju preferences. Ukoliko se u nju prosledi null
   * podrazumevano se kreira sa defaultom, dok u suprotnom vrsi se postavka na prosledjeni Prefernces.
   * @param ideafs prosledjeni objekat za preferences, ili null ako se koristi default
   */
  public static void initPreferences(Preferences ideafs){
    // A null argument selects a node under the user root named after the OS account, e.g.
    // "jdoe/norverio" for user.name "jdoe".
    if(ideafs==null){
      String USER_NAME  = System.getProperty("user.name");
      String NORVERIO_PREFS = USER_NAME+"/norverio";
      prefs = Preferences.userRoot().node(NORVERIO_PREFS);
    }else{
      prefs = ideafs;
    }
  }
  
  // ========================================================================================
  //POMOCNE FUNCIJE
  // ========================================================================================

  /**
   * Metoda podesava vrednost u zavisnosti da li se unosi u bazu ili lokalno
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string
   */
  private static void setPreference(NorverioGroupInfo agi, String name, String value, int type) throws Exception{
    // Only null or empty text is rejected here. Through String.valueOf a null string arrives as
    // the text "null", so it passes this check.
    if(value!=null && !value.isEmpty()){
      agi.setPreference(name, value,type);
    }else{
      throw new NorverioException("Potrebno je uneti vrednost za zadati preference - "+name);
    }
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setInt(NorverioGroupInfo agi, String name, int value, int type) throws Exception{
    // Local keys carry no type prefix, so the same name written locally as int, long, String and
    // so on shares one slot.
    if(type==PREF_LOCALDISK){
      prefs.putInt(name, value);
    }else{
      // The "int." prefix must match the one getInt reads with; changing it orphans stored values.
      setPreference(agi, "int."+name, String.valueOf(value),type);
    }
  }

  /**
   * Alias za setInt
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void set(NorverioGroupInfo agi, String name, int value, int type) throws Exception{
    // Same body as setInt; the two must be kept in step.
    if(type==PREF_LOCALDISK){
      prefs.putInt(name, value);
    }else{
      setPreference(agi, "int."+name, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static int getInt(NorverioGroupInfo agi, String key) throws NorverioException{
    // Reads only through agi and never from the local node. A stored value that is not a number
    // throws NumberFormatException.
    String strPref = getPreference(agi, "int."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    // A text such as "42" gives 42. Any other text, including an empty string, throws here instead
    // of an NorverioException.
    return Integer.parseInt(strPref);
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static int getInt(NorverioGroupInfo agi, String key, int def){
    int value = def;
    // Order: the agi levels first, then the local node under the bare key, then def. A value
    // stored through agi always hides a local one.
    String strPref = getPreference(agi, "int."+key);
    if(strPref!=null){
      // A non-numeric stored value throws NumberFormatException here even though a default was
      // supplied.
      value=Integer.parseInt(strPref);
    }else{
      if(prefs==null){
        value=def;
      }else{
        // The bare key without "int." matches what setInt writes for PREF_LOCALDISK.
        value=prefs.getInt(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setLong(NorverioGroupInfo agi, String name, long value, int type) throws Exception{
    // Locally this shares the key namespace with setColor, which also uses putLong without a
    // prefix.
    if(type==PREF_LOCALDISK){
      prefs.putLong(name, value);
    }else{
      setPreference(agi, "long."+name, String.valueOf(value),type);
    }
  }

  /**
   * Alias za setLong
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void set(NorverioGroupInfo agi, String name, long value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.putLong(name, value);
    }else{
      setPreference(agi, "long."+name, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static long getLong(NorverioGroupInfo agi, String key) throws NorverioException{
    String strPref = getPreference(agi, "long."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return Long.parseLong(strPref);
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static long getLong(NorverioGroupInfo agi, String key, long def){
    long value = def;
    // Same lookup order as getInt with a default: agi, then the local node, then def.
    String strPref = getPreference(agi, "long."+key);
    if(strPref!=null){
      value=Long.parseLong(strPref);
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.getLong(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param rect vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setRect(NorverioGroupInfo agi, String name, Rectangle rect, int type) throws Exception{
    // A rectangle is stored as four int entries, name_x, name_y, name_width and name_height.
    // Nothing else ties them together.
    if(type==PREF_LOCALDISK){
      prefs.putInt(name + "_x", rect.x);
      prefs.putInt(name + "_y", rect.y);
      prefs.putInt(name + "_width", rect.width);
      prefs.putInt(name + "_height", rect.height);
    }else{
      // Each part is written separately, so a failure on a later part leaves the earlier ones
      // stored. The "int." prefix lets getInt(agi, name+"_x") read one part on its own.
      setPreference(agi, "int."+name + "_x", String.valueOf(rect.x),type);
      setPreference(agi, "int."+name + "_y", String.valueOf(rect.y),type);
      setPreference(agi, "int."+name + "_width", String.valueOf(rect.width),type);
      setPreference(agi, "int."+name + "_height", String.valueOf(rect.height),type);
    }
  }

  /**
   * Alias za setRect
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param rect vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void set(NorverioGroupInfo agi, String name, Rectangle rect, int type) throws Exception{
    // Same body as setRect; the two must be kept in step.
    if(type==PREF_LOCALDISK){
      prefs.putInt(name + "_x", rect.x);
      prefs.putInt(name + "_y", rect.y);
      prefs.putInt(name + "_width", rect.width);
      prefs.putInt(name + "_height", rect.height);
    }else{
      setPreference(agi, "int."+name + "_x", String.valueOf(rect.x),type);
      setPreference(agi, "int."+name + "_y", String.valueOf(rect.y),type);
      setPreference(agi, "int."+name + "_width", String.valueOf(rect.width),type);
      setPreference(agi, "int."+name + "_height", String.valueOf(rect.height),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static Rectangle getRect(NorverioGroupInfo agi, String key) throws NorverioException{
    Rectangle rect = new Rectangle();
    String strPrefx = getPreference(agi, "int."+key + "_x");
    String strPrefy = getPreference(agi, "int."+key + "_y");
    String strPrefw = getPreference(agi, "int."+key + "_width");
    String strPrefh = getPreference(agi, "int."+key + "_height");
    // All four parts must be present through agi, otherwise the whole read fails. A partial set is
    // never filled from the local node.
    if(strPrefx==null || strPrefy==null || strPrefw==null || strPrefh==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found all values");
      throw ex ;
    }else{
      rect.x=Integer.parseInt(strPrefx);
      rect.y=Integer.parseInt(strPrefy);
      rect.width=Integer.parseInt(strPrefw);
      rect.height=Integer.parseInt(strPrefh);
    }
    return rect;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static Rectangle getRect(NorverioGroupInfo agi, String key, Rectangle def){
    // Always a new Rectangle, except when prefs is null and the read misses; then def itself is
    // returned, and changing the result changes the caller's object.
    Rectangle rect = new Rectangle();
    String strPrefx = getPreference(agi, "int."+key + "_x");
    String strPrefy = getPreference(agi, "int."+key + "_y");
    String strPrefw = getPreference(agi, "int."+key + "_width");
    String strPrefh = getPreference(agi, "int."+key + "_height");
    // If any one of the four agi entries is missing, all four are taken from the local node. Each
    // part that is missing there falls back to the matching field of def, so def must not be null
    // on this path.
    if(strPrefx==null || strPrefy==null || strPrefw==null || strPrefh==null){
      if(prefs==null){
        rect = def;
      }else{
        rect.x = prefs.getInt(key + "_x", def.x);
        rect.y = prefs.getInt(key + "_y", def.y);
        rect.width = prefs.getInt(key + "_width", def.width);
        rect.height = prefs.getInt(key + "_height", def.height);
      }
    }else{
      rect.x=Integer.parseInt(strPrefx);
      rect.y=Integer.parseInt(strPrefy);
      rect.width=Integer.parseInt(strPrefw);
      rect.height=Integer.parseInt(strPrefh);
    }
    return rect;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param array niz vrednosti koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setArray(NorverioGroupInfo agi, String name, String[] array, int type) throws Exception{
    // The counter gives the element suffixes 0, 1, 2 and so on; e.g. {"a","b"} under "x" gives
    // x_size=2, x_0=a, x_1=b.
    int i=0;
    if(type==PREF_LOCALDISK){
      prefs.putInt(name + "_size", array.length);
      for (String el : array) {
        // Locally the element keys have no "String." prefix, so they collide with a setString of
        // the same composed name.
        prefs.put(name + "_" + i, el);
        i++;
      }
    }else{
      // The size is written before the elements. An empty or null element then throws partway
      // through, leaving the new size with only some of the elements. Shorter new arrays do not
      // remove old higher-index entries.
      setPreference(agi, "int."+name + "_size", String.valueOf(array.length),type);
      for (String el : array) {
        setPreference(agi, "String."+name + "_" + i, el, type);
        i++;
      }
    }
  }

  /**
   * Alias za setArray
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param array niz vrednosti koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void set(NorverioGroupInfo agi, String name, String[] array, int type) throws Exception{
    // Same body as setArray; the two must be kept in step.
    int i=0;
    if(type==PREF_LOCALDISK){
      prefs.putInt(name + "_size", array.length);
      for (String el : array) {
        prefs.put(name + "_" + i, el);
        i++;
      }
    }else{
      setPreference(agi, "int."+name + "_size", String.valueOf(array.length),type);
      for (String el : array) {
        setPreference(agi, "String."+name + "_" + i, el, type);
        i++;
      }
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static String[] getArray(NorverioGroupInfo agi, String key) throws NorverioException{
    String[] array = null;
    String strPrefsize = getPreference(agi, "int."+key + "_size");
    // The array is read only through agi; the local node is never consulted on this path.
    if(strPrefsize==null ){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found size of the array");
      throw ex;
    }else{
      int size = Integer.parseInt(strPrefsize);
      array = new String[size];
      String str;
      // A size of 0 gives an empty array. A negative stored size makes the array allocation throw
      // NegativeArraySizeException.
      for (int i = 0; i < size; i++) {
        str = getPreference(agi, "String."+key + "_" + i);
        // Any missing element fails the whole read; the message text is the same as for a missing
        // size.
        if(str==null){
          NorverioException ex = new NorverioException("Preference: key='"+key+"' not found size of the array");
          throw ex;
        }
        array[i]=str;
      }
    }
    return array;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static String[] getArray(NorverioGroupInfo agi, String key, String[] def){
    String[] array = null;
    String strPrefsize = getPreference(agi, "int."+key + "_size");
    if(strPrefsize==null ){
      // def is allowed to be null here; its length then counts as 0.
      int defsize = 0;
      if(def!=null){ defsize=def.length; }
      if(prefs==null){
        // With no local node the caller gets def itself, not a copy.
        array=def;
      }else{
        // A local size is used even when it differs from def's length; e.g. size 3 with a
        // two-element def fills position 2 from the local node or with "".
        int size = prefs.getInt(key + "_size",defsize);
        // A stored or default size of 0 leaves array null, so an empty def comes back as null, not
        // as an empty array.
        if(size>0){
          array = new String[size];
          String str;
          for (int i = 0; i < size; i++) {
            // Positions beyond the end of def fall back to an empty string when missing locally.
            String defStr = "";
            if(i<defsize){
              defStr=def[i];
            }
            str = prefs.get(key + "_" + i,defStr);
            array[i]=str;
          }
        }
      }
    }else{
      int size = Integer.parseInt(strPrefsize);
      array = new String[size];
      String str;
      for (int i = 0; i < size; i++) {
        // Unlike the variant without a default, a missing element here leaves null at that
        // position instead of throwing.
        str = getPreference(agi, "String."+key + "_" + i);
        array[i]=str;
      }
    }
    return array;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setBoolean(NorverioGroupInfo agi, String name, boolean value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.putBoolean(name, value);
    }else{
      setPreference(agi, "boolean."+name, String.valueOf(value),type);
    }
  }

  /**
   * Alias za setBoolean
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void set(NorverioGroupInfo agi, String name, boolean value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.putBoolean(name, value);
    }else{
      setPreference(agi, "boolean."+name, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static boolean getBoolean(NorverioGroupInfo agi, String key) throws NorverioException{
    String strPref = getPreference(agi, "boolean."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    // Only "true" in any letter case gives true; every other stored text, including garbage, reads
    // as false.
    return Boolean.parseBoolean(strPref);
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static boolean getBoolean(NorverioGroupInfo agi, String key, boolean def){
    // Same lookup order as the other getters with a default: agi, then the bare key in the local
    // node, then def.
    boolean value = def;
    String strPref = getPreference(agi, "boolean."+key);
    if(strPref!=null){
      value=Boolean.parseBoolean(strPref);
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.getBoolean(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setFloat(NorverioGroupInfo agi, String name, float value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.putFloat(name, value);
    }else{
      // e.g. 1.5f is stored as the text "1.5" and read back with Float.parseFloat.
      setPreference(agi, "float."+name, String.valueOf(value),type);
    }
  }

  /**
   * Alias za setFloat
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void set(NorverioGroupInfo agi, String name, float value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.putFloat(name, value);
    }else{
      setPreference(agi, "float."+name, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static float getFloat(NorverioGroupInfo agi, String key) throws NorverioException{
    String strPref = getPreference(agi, "float."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return Float.parseFloat(strPref);
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static float getFloat(NorverioGroupInfo agi, String key, float def){
    float value = def;
    String strPref = getPreference(agi, "float."+key);
    if(strPref!=null){
      value=Float.parseFloat(strPref);
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.getFloat(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setDouble(NorverioGroupInfo agi, String name, double value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.putDouble(name, value);
    }else{
      setPreference(agi, "double."+name, String.valueOf(value),type);
    }
  }

  /**
   * Alias za setDouble
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void set(NorverioGroupInfo agi, String name, double value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.putDouble(name, value);
    }else{
      setPreference(agi, "double."+name, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static double getDouble(NorverioGroupInfo agi, String key) throws NorverioException{
    String strPref = getPreference(agi, "double."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return Double.parseDouble(strPref);
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static double getDouble(NorverioGroupInfo agi, String key, double def){
    double value = def;
    String strPref = getPreference(agi, "double."+key);
    if(strPref!=null){
      value=Double.parseDouble(strPref);
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.getDouble(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setColor(NorverioGroupInfo agi, String name, long value, int type) throws Exception{
    // Stored as a plain long locally, so getLong with the same name reads the same local entry.
    // Through agi the "color." prefix keeps it apart from long values.
    if(type==PREF_LOCALDISK){
      prefs.putLong(name, value);
    }else{
      setPreference(agi, "color."+name, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static long getColor(NorverioGroupInfo agi, String key) throws NorverioException{
    String strPref = getPreference(agi, "color."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return Long.parseLong(strPref);
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static long getColor(NorverioGroupInfo agi, String key, long def){
    long value = def;
    String strPref = getPreference(agi, "color."+key);
    if(strPref!=null){
      // The prefix "color." here must match setColor; getLong on the same name does not see it
      // through agi.
      value=Long.parseLong(strPref);
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.getLong(key, def);
      }
    }
    return value;
  }


  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param table naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setFile(NorverioGroupInfo agi, String table, String value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      // Locally this is the same slot setString and setDate use for this name.
      prefs.put(table, value);
    }else{
      // The agi key is "File." plus the name; the local key is the bare name.
      setPreference(agi, "File."+table, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static String getFile(NorverioGroupInfo agi, String key, String def){
    String value = def;
    String strPref = getPreference(agi, "File."+key);
    if(strPref!=null){
      value=strPref;
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.get(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static String getFile(NorverioGroupInfo agi, String key) throws NorverioException{
    // The agi levels only; a value written with PREF_LOCALDISK is not found here.
    String strPref = getPreference(agi, "File."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return strPref;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param table naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setDate(NorverioGroupInfo agi, String table, String value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.put(table, value);
    }else{
      // The date is kept as the caller's text; no format is checked or applied.
      setPreference(agi, "Date."+table, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static String getDate(NorverioGroupInfo agi, String key, String def){
    String value = def;
    String strPref = getPreference(agi, "Date."+key);
    if(strPref!=null){
      value=strPref;
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.get(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static String getDate(NorverioGroupInfo agi, String key) throws NorverioException{
    // The agi levels only; a value written with PREF_LOCALDISK is not found here.
    String strPref = getPreference(agi, "Date."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return strPref;
  }

  /**
   * Metoda postavlja dati podatak u zadato podesavanje preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se podesava
   * @param value vrednost koja se podesava za zadati naziv
   * @param type nivo na kom se podesava
   * @throws Exception u slucaju da vrednosti sadrze null ili prazan string ili nepostoji group info
   */
  public static void setString(NorverioGroupInfo agi, String name, String value, int type) throws Exception{
    if(type==PREF_LOCALDISK){
      prefs.put(name, value);
    }else{
      // A null value becomes the text "null" and is stored as such.
      setPreference(agi, "String."+name, String.valueOf(value),type);
    }
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static String getString(NorverioGroupInfo agi, String key) throws NorverioException{
    String strPref = getPreference(agi, "String."+key);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return strPref;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preference koji se preuzima
   * @param type nivo na kom treba da pretrazi koje treba da pretrazi prethodne u potrazi za podatkom
   * @return procitani sadrzaj iz preference
   * @throws NorverioException ako nema procitane vrednosti ili nepostoji group info
   */
  public static String getString(NorverioGroupInfo agi, String key, int type) throws NorverioException{
    // The level passed here goes straight to agi.getPreference instead of 0, which searches all
    // levels.
    String strPref = getPreference(agi, "String."+key,type);
    if(strPref==null){
      NorverioException ex = new NorverioException("Preference: key='"+key+"' not found");
      throw ex;
    }
    return strPref;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static String getString(NorverioGroupInfo agi, String key, String def){
    String value = def;
    String strPref = getPreference(agi, "String."+key);
    if(strPref!=null){
      value=strPref;
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.get(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param key naziv preneference koji se preuzima
   * @param def podrazumevana vrednost u slucaju nepostojanja u preferences
   * @param type nivo na kom treba da pretrazi koje treba da pretrazi prethodne u potrazi za podatkom
   * @return procitani sadrzaj iz preference ili podrazumevana vrednost
   */
  public static String getString(NorverioGroupInfo agi, String key, String def, int type){
    String value = def;
    // The level limits only the agi lookup; the local fallback still uses the bare key.
    String strPref = getPreference(agi, "String."+key,type);
    if(strPref!=null){
      value=strPref;
    }else{
      if(prefs==null){
        value=def;
      }else{
        value=prefs.get(key, def);
      }
    }
    return value;
  }

  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences.
   * Poziva verziju koja koristi type sa default vrednoscu 0 (sva podesavanja).
   * @param agi informacije o grupi
   * @param name naziv preference koji se preuzima
   * @return procitani sadrzaj iz preference
   */
  private static String getPreference(NorverioGroupInfo agi, String name){
    // 0 is PREF_GETFROMALL.
    return getPreference(agi, name,0);
  }
  /**
   * Metoda preuzimanje podatak za zadate parametre iz zadatih preferences
   * @param agi informacije o grupi
   * @param name naziv preference koji se preuzima
   * @param type argument koji odredjuje sta da gleda u potrazi za podacima
   *             ukoliko prosledi 0 podrazumeva sve pa pravi kobinaciju izmedju
   *             korisnika/grupe/servera kako se nebi ponavljali nazivi
   * @return procitani sadrzaj iz preference
   */
  private static String getPreference(NorverioGroupInfo agi, String name, int type){
    String strPref = null;
    // A null agi is a normal case. Every lookup then yields null and the callers move on to the
    // local node or to def.
    if(agi!=null){
      try {
        // NorverioException from agi is logged and treated as "not found"; the typed getters cannot
        // tell the two apart.
        strPref = agi.getPreference(name,type);
      } catch (NorverioException ex) {
        AL.logException(ex);
      }
    }
    return strPref;
  }

  /**
   * Metoda koja vraca skup svih preferenci sacuvanih na zadatom nivou
   * (korisnik, grupa ili server).
   * Na servesku pozivati sa nivoom PREF_SERVER
   * @param agi informacije o grupi
   * @param type nivo za koji se zihtevaju preference
   * @return vraca skup podesenih preferences
   */
  public static Hashtable<String,String> getAllPreferences(NorverioGroupInfo agi, int type){
    // Always returns a table, never null. On a null agi, an unknown type or a database error it is
    // empty or holds only what was read so far.
    Hashtable<String,String> result = new Hashtable<String,String>();
    if(agi==null){ return result; }
    
    String options[]    = null;
    Connection  conn    = null;
    Statement   stmt    = null;
    ResultSet   rset    = null;
    try {
      
      // agi.getPoolName() is used directly as the JDBC URL for DriverManager; the connection is
      // released in the finally block.
      conn = DriverManager.getConnection(agi.getPoolName());

      // PREF_GETFROMALL and PREF_LOCALDISK match no branch, so options stay null and the result is
      // empty.
      if(type==NorverioPersistentPreferences.PREF_KORISNIK){
        String sema             = agi.getSchema(NorverioTabele.SCHEMA.KORISNIK);
        KorisnikTable kt        = new KorisnikTable(conn, sema);
        String sqlCommand = String.format(
          "select options from %s.korisnik" +
          " where aktivan and vazeci and id=%s" +
          " limit 1", sema, agi.getServerGroupInfo().getIdKorisnika());
        stmt                = conn.createStatement();
        rset = stmt.executeQuery(sqlCommand);
        // Only the first row is used because of the limit 1; no row leaves the result empty.
        if(rset.next()){
          kt.rsToData(rset);
          options = kt.getOptions();
        }
        kt = null;
      }else if(type==NorverioPersistentPreferences.PREF_GROUP){
        String sema             = agi.getSchema(NorverioTabele.SCHEMA.CONFIG);
        ConfigTable ct          = new ConfigTable(conn, sema);
        String sqlCommand = String.format(
          "select options from %s.config" +
          " where aktivan and vazeci" +
          " limit 1", sema);
        stmt = conn.createStatement();
        rset = stmt.executeQuery(sqlCommand);
        if(rset.next()){
          ct.rsToData(rset);
          options = ct.getOptions();
        }
        ct = null;
      }else if(type==NorverioPersistentPreferences.PREF_SERVER){
        // The server level always reads the fixed schema from NorverioConstants instead of one from
        // agi.
        ConfigTable ct    = new ConfigTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
        String sqlCommand = "select options from "+NorverioConstants.NORVERIO_ONLY_SCHEMA+".config" +
          " where aktivan and vazeci"+
          " limit 1";
        stmt = conn.createStatement();
        rset = stmt.executeQuery(sqlCommand);
        if(rset.next()){
          ct.rsToData(rset);
          options = ct.getOptions();
        }
        ct = null;
      }
      if(options!=null){
        int pos;
        // Each option is a "key=value" text, split at the first '='. e.g. "a=b=c" gives key "a"
        // and value "b=c". A later duplicate key overwrites an earlier one.
        for (String el : options) {
          pos = el.indexOf("=");
          try{
            // Without '=' the index is -1 and substring(0,-1) throws, which skips the entry. A
            // null element would throw NullPointerException, which is not caught here.
            result.put(el.substring(0, pos), el.substring(pos+1));
          }catch(StringIndexOutOfBoundsException ex){
            //stavke bez '=' se preskacu
          }
        }
      }
      
    } catch (SQLException ex) {
      AL.logException(ex);
    } catch (NorverioException ex) {
      AL.logException(ex);
    }finally{
      // Close failures are ignored so that the connection is still released below.
      if(stmt!=null){try {
        stmt.close();
        stmt = null;
      } catch (Exception ex) {
      }}
      if(rset!=null){
        try {
          rset.close();
          rset = null;
        } catch (Exception ex) {
        }
      }
      NorverioDbUtility.closeConnection(conn);
    }
    
    return result;
  }
}
