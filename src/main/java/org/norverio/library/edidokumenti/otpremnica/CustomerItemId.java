package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The customer's own code of the item, next to the supplier's ItemId (EANUCC13) in ItemIds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"Id"})
public class CustomerItemId {

    @XmlElement(name = "Id")
    private String Id;

    public CustomerItemId() {
    }

    public CustomerItemId(String Id) {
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
        return "CustomerItemId{" + "Id=" + Id + '}';
    }

}
