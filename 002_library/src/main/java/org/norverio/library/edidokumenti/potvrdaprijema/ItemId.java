/*
 * Plain holder for a receipt line's item identifiers, mirroring the nested JAXB ItemId with an Id
 * and an EANUCC13 value, both held as strings.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class ItemId {
    
    private String Id;
    /**
     * Held as a string so that leading zeros survive; no length or digit check is made.
     */
    private String EANUCC13;

    public ItemId() {
    }

    /**
     * Both arguments are strings, so passing them in swapped order still compiles.
     */
    public ItemId(String Id, String EANUCC13) {
        this.Id = Id;
        this.EANUCC13 = EANUCC13;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getEANUCC13() {
        return EANUCC13;
    }

    public void setEANUCC13(String EANUCC13) {
        this.EANUCC13 = EANUCC13;
    }

    @Override
    public String toString() {
        return "ItemId{" + "Id=" + Id + ", EANUCC13=" + EANUCC13 + '}';
    }
}
