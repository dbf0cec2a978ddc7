package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Main address of a party: street line, city, postal code and country code, all as unchecked
 * strings; a null one is left out of the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"AddressLine", "CityName", "PostalCode", "CountryCode"})
public class PrimaryAddress {

    @XmlElement(name = "AddressLine")
    private String AddressLine;
    @XmlElement(name = "CityName")
    private String CityName;
    @XmlElement(name = "PostalCode")
    private String PostalCode;
    @XmlElement(name = "CountryCode")
    private String CountryCode;

    public PrimaryAddress() {
    }

    public PrimaryAddress(String AddressLine, String CityName, String PostalCode, String CountryCode) {
        this.AddressLine = AddressLine;
        this.CityName = CityName;
        this.PostalCode = PostalCode;
        this.CountryCode = CountryCode;
    }

    public String getCityName() {
        return CityName;
    }

    @Override
    public String toString() {
        return "PrimaryAddress{" + "AddressLine=" + AddressLine + ", CityName=" + CityName + ", PostalCode="
                + PostalCode + ", CountryCode=" + CountryCode + '}';
    }

}
