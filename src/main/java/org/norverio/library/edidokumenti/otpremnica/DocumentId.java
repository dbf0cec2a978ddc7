package org.norverio.library.edidokumenti.otpremnica;

/**
 * Number of a document (the despatch advice itself, or the purchase order it refers to), kept as a
 * string so leading zeros survive.
 */
public class DocumentId {

    private String Id;

    public DocumentId() {
    }

    /**
     * Kept as given; a null Id shows as "null" in toString.
     */
    public DocumentId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    @Override
    public String toString() {
        return "DocumentId{" + "Id=" + Id + '}';
    }

}
