/*
 * Holds one calculation entry (document number, document date, article code, warehouse code and
 * commit number) and gives it a natural order for sorting. compareTo looks first at whether each
 * of the four reference fields is null, then at their values, and last at the commit number.
 */
package org.norverio.library;

import java.sql.Date;

public class StavkaZaObracun implements Comparable<StavkaZaObracun>
{

    /**
     * Referentni broj poslovne promene koji je
     * trenutno obracunat za ovaj artikal
     * na ovom skladistu
     */
    public String brojdok;

    /**
     * Datum poslovne promene
     */
    public Date datdok;

    /**
     * Sifra artikla
     */
    public String artikal;
    /**
     * Sifra magacina
     */
    public String magacin;
    
    /**
     * Commit number za koji je obracun
     * vrsen
     */
    public long commitNumber;
    
    public StavkaZaObracun(String doc, Date datum, String art, String mag, long commitNo)
    {
        brojdok = doc;
        datdok = datum;
        artikal = art;
        magacin = mag;
        commitNumber = commitNo;
    }
  
    /**
     * A null field sorts after a non-null one, and all four fields are tested for null before any
     * value is compared. So an entry with brojdok "A" and a null date follows one with brojdok "B"
     * and a date. Two nulls in the same field count as equal and fall through.
     */
    public int compareTo(StavkaZaObracun o)
    {

        if (brojdok == null && o.brojdok != null) return 1;
        if (o.brojdok == null && brojdok != null) return -1;
        
        if (datdok == null && o.datdok != null) return 1;
        if (o.datdok == null && datdok != null) return -1;
        
        if (artikal == null && o.artikal != null) return 1;
        if (o.artikal == null && artikal != null) return -1;
            
        if (magacin == null && o.magacin != null) return 1;
        if (o.magacin == null && magacin != null) return -1;
        
        // A value test runs only when this side is non-null, and the null checks above then
        // guarantee the other side is non-null too, so equals and compareTo never get a null
        // argument. Example: entries equal except commit 5 against 7 give -1.
        if (brojdok != null && !brojdok.equals(o.brojdok)) return brojdok.compareTo(o.brojdok);
        if (datdok != null && !datdok.equals(o.datdok)) return datdok.compareTo(o.datdok);
        if (artikal != null && !artikal.equals(o.artikal)) return artikal.compareTo(o.artikal);
        if (magacin != null && !magacin.equals(o.magacin)) return magacin.compareTo(o.magacin);
        if (commitNumber != o.commitNumber) return commitNumber < o.commitNumber ? -1 : 1;
                
        return 0;
    }

}
