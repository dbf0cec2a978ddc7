/*
 * Holds one EANUCC13 string, stored as given with no length or digit check, and has only the
 * implicit no-arg constructor.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class ItemId {
   
    private String EANUCC13;

    public String getEANUCC13() {
        return EANUCC13;
    }

    public void setEANUCC13(String EANUCC13) {
        this.EANUCC13 = EANUCC13;
    }

    @Override
    public String toString() {
        return "ItemId{" + "EANUCC13=" + EANUCC13 + '}';
    }
    
    
    
}
