/*
 * Holds the acknowledge block of the document as two plain strings, with no parsing or validation
 * of their values.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class Acknowledge {

    /**
     * Kept as a String rather than a boolean, so whatever text the document carries is stored
     * unchanged.
     */
    private String Accepted;
    private String FullDetail;

    public Acknowledge(String Accepted, String FullDetail) {
        this.Accepted = Accepted;
        this.FullDetail = FullDetail;
    }

    public Acknowledge() {
    }

    public String getAccepted() {
        return Accepted;
    }

    public void setAccepted(String Accepted) {
        this.Accepted = Accepted;
    }

    public String getFullDetail() {
        return FullDetail;
    }

    public void setFullDetail(String FullDetail) {
        this.FullDetail = FullDetail;
    }

    @Override
    public String toString() {
        return "Acknowledge{" + "Accepted=" + Accepted + ", FullDetail=" + FullDetail + '}';
    }

}
