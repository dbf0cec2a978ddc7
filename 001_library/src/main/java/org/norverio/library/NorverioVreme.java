/*
 * Holds a duration as whole hours and minutes and does clock-style arithmetic on it. Minutes of 60
 * or more carry into hours, and hours are borrowed when minutes would go below zero. Values come
 * from integers, from a BigDecimal whose fraction holds the minutes, or from "H:M" text. add and
 * subtract change this object in place and return it so calls can be chained, and subtraction
 * returns null when the hours would drop below zero.
 */
package org.norverio.library;

import java.math.BigDecimal;

public class NorverioVreme {
    private Integer sati = 0;
    private Integer minuti = 0;

    /**
     * A null argument leaves that part at 0; hours are added after the minute carry, so both
     * contributions are summed.
     */
    public NorverioVreme(Integer sati, Integer minuti){
        if (minuti != null){
            if (minuti.compareTo(60) >= 0){
                // Minutes at or above 60 carry into hours: new NorverioVreme(1, 135) gives 3:15.
                this.sati += minuti / 60;
                this.minuti = minuti % 60;
            } else {
                this.minuti = minuti;
            }
        }
        if (sati != null) {
            this.sati = sati + this.sati;
        }
    }

    /**
     * The longValue of the number becomes the hours, and the remainder times 100 becomes the
     * minutes; any excess over 59 is then carried, so 2.75 gives 3:15.
     */
    public NorverioVreme(BigDecimal vremeBD) throws Exception{
        NorverioDFP vreme = new NorverioDFP(vremeBD);

        if (vreme != null) {
            this.sati = Integer.parseInt(String.valueOf(vreme.longValue()));
            NorverioDFP c = vreme.subtract(sati).multiply(100);
            this.minuti = Integer.parseInt(String.valueOf(c.longValue()));
            if (this.minuti.compareTo(60) >= 0){
                this.sati += this.minuti / 60;
                this.minuti = this.minuti % 60;
            }
        }
    }

    /**
     * Accepts "H:M" or "H:M:S" and ignores the seconds; minutes are stored without carry, and any
     * other shape leaves 0:0. Non-numeric parts throw NumberFormatException.
     */
    public NorverioVreme(String vreme){
        String[] satiIminuti = vreme.split(":");

        if ((satiIminuti.length == 2) || (satiIminuti.length == 3)){
            this.sati = Integer.parseInt(satiIminuti[0]);
            this.minuti = Integer.parseInt(satiIminuti[1]);
        }
    }

    public NorverioVreme(){
    }

    
    public NorverioVreme add(Integer minuti){
        return add(null, minuti);
    }

    /**
     * Minutes are added first, with carry, then hours: 1:50 plus 0 hours and 25 minutes gives
     * 2:15.
     */
    public NorverioVreme add(Integer sati, Integer minuti){
        if (minuti != null){
            Integer min = this.minuti + minuti;
            if (min.compareTo(60) >= 0){
                this.sati += min / 60;
                this.minuti = min % 60;
            } else {
                this.minuti = min;
            }
        }
        if (sati != null) {
            this.sati = sati + this.sati;
        }
        return this;
    }

    /**
     * Only "H:M" text is accepted here; any other shape leaves the value unchanged.
     */
    public NorverioVreme add(String vreme){
        String[] satiIminuti = vreme.split(":");

        if (satiIminuti.length == 2){
            Integer min = Integer.parseInt(satiIminuti[1]) + this.minuti;
            if (min.compareTo(60) >= 0){
                this.sati += min / 60;
                this.minuti = min % 60;
            } else {
                this.minuti = min;
            }
            this.sati = this.sati + Integer.parseInt(satiIminuti[0]);
        }

        return this;
    }

    
    public NorverioVreme subtract(Integer minuti){
        return subtract(null, minuti);
    }

    public NorverioVreme subtract(Integer sati, Integer minuti){
        Integer min;

        if (minuti != null){
            min = this.minuti - minuti;
            if (min.compareTo(0) < 0){
                Integer pozMin = min * -1;
                // borrow as many whole hours as needed to cover the missing minutes
                this.sati = this.sati - (pozMin + 59) / 60;
                if (this.sati.compareTo(0) < 0){
                    return null;
                }
                // Worked borrow: 3:10 minus 75 minutes gives min -65, takes (65+59)/60 = 2 hours
                // leaving 1, and sets minutes to (60 - 5) % 60 = 55, so the result is 1:55; the
                // outer % 60 turns an exact-hour shortfall into 0.
                this.minuti = (60 - pozMin % 60) % 60;
            } else if (min.compareTo(60) >= 0){
                this.sati += min / 60;
                this.minuti = min % 60;
            } else {
                this.minuti = min;
            }
        }
        // Hours are subtracted after the minutes, so null is returned if either step leaves the
        // hours below zero.
        if (sati != null) {
            this.sati = this.sati - sati;
            if (this.sati.compareTo(0) < 0){
                return null;
            }
        }
        return this;
    }

    /**
     * Uses the same borrowing as subtract(Integer, Integer) with the parts of an "H:M" string, and
     * any other shape leaves the value unchanged; here sati is the field, since no parameter
     * shadows it.
     */
    public NorverioVreme subtract(String vreme){
        String[] satiIminuti = vreme.split(":");
        Integer min;

        if (satiIminuti.length == 2){
            min = this.minuti - Integer.parseInt(satiIminuti[1]);
            if (min.compareTo(0) < 0){
                Integer pozMin = min * -1;
                sati = sati - (pozMin + 59) / 60;
                if (sati.compareTo(0) < 0){
                    return null;
                }
                this.minuti = (60 - pozMin % 60) % 60;
            } else if (min.compareTo(60) >= 0){
                this.sati += min / 60;
                this.minuti = min % 60;
            } else {
                this.minuti = min;
            }
            this.sati = this.sati - Integer.parseInt(satiIminuti[0]);
            if (sati.compareTo(0) < 0){
                return null;
            }
        }

        return this;
    }


    public Integer getSati() {
        return sati;
    }

    public Integer getMinuti() {
        return minuti;
    }

    /**
     * Minutes are not zero-padded, so 3 hours 5 minutes reads "3:5".
     */
    public String getVreme() {
        return sati + ":" + minuti;
    }

    public void setSati(Integer sati) {
        this.sati = sati;
    }

    public void setMinuti(Integer minuti) {
        this.minuti = minuti;
    }

    /**
     * Only "H:M" text replaces both parts, with no carry; other shapes leave the value unchanged.
     */
    public void setVreme(String vreme) {
        String[] satiIminuti = vreme.split(":");

        if (satiIminuti.length == 2){
            this.sati = Integer.parseInt(satiIminuti[0]);
            this.minuti = Integer.parseInt(satiIminuti[1]);
        }
    }

}
