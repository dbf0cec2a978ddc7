/*
 * Holds a lot number and an expiry date for a Line, both as plain strings. No date format is
 * checked, so the expiry value is written exactly as set.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class LotIdentification {

    private String LotNumberID;
    private String ExpiryDate;

    public LotIdentification() {
    }

    /**
     * Either argument may be null, and a Line built with the five-argument constructor has no
     * LotIdentification at all.
     */
    public LotIdentification(String LotNumberID, String ExpiryDate) {
        this.LotNumberID = LotNumberID;
        this.ExpiryDate = ExpiryDate;
    }

    public String getLotNumberID() {
        return LotNumberID;
    }

    public void setLotNumberID(String LotNumberID) {
        this.LotNumberID = LotNumberID;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String ExpiryDate) {
        this.ExpiryDate = ExpiryDate;
    }

    @Override
    public String toString() {
        return "LotIdentification{" + "LotNumberID=" + LotNumberID + ", ExpiryDate=" + ExpiryDate + '}';
    }

}
