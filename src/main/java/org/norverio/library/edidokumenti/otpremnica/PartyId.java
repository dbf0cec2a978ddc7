package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifikacioni brojevi firme: sopstveni Id (po SpecifiedOrganization nekog standarda) i/ili DUNS.
 * Both are optional strings; a null one is left out of the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"Id", "DUNS"})
public class PartyId {

    @XmlElement(name = "Id")
    private String Id;
    @XmlElement(name = "DUNS")
    private String DUNS;

    public PartyId() {
    }

    public PartyId(String Id, String DUNS) {
        this.Id = Id;
        this.DUNS = DUNS;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDUNS() {
        return DUNS;
    }

    public void setDUNS(String DUNS) {
        this.DUNS = DUNS;
    }

    @Override
    public String toString() {
        return "PartyId{" + "Id=" + Id + ", DUNS=" + DUNS + '}';
    }

}
