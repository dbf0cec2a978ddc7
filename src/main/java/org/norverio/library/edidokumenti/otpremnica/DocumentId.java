package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Number of a document (the despatch advice itself, or the purchase order it refers to), kept as a
 * string so leading zeros survive.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"Id"})
public class DocumentId {

    @XmlElement(name = "Id", required = true)
    private String Id;

    public DocumentId() {
    }

    public DocumentId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    @Override
    public String toString() {
        return "DocumentId{" + "Id=" + Id + '}';
    }

}
