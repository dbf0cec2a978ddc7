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

    public String getAddressLine() {
        return AddressLine;
    }

    public void setAddressLine(String AddressLine) {
        this.AddressLine = AddressLine;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String PostalCode) {
        this.PostalCode = PostalCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }

    @Override
    public String toString() {
        return "PrimaryAddress{" + "AddressLine=" + AddressLine + ", CityName=" + CityName + ", PostalCode="
                + PostalCode + ", CountryCode=" + CountryCode + '}';
    }

}
