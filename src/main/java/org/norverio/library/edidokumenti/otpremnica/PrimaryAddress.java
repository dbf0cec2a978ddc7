package org.norverio.library.edidokumenti.otpremnica;

/**
 * Main address of a party: street line, city, postal code and country code, all as unchecked
 * strings; a null one is left out of the XML.
 */
public class PrimaryAddress {

    private String AddressLine;
    private String CityName;
    private String PostalCode;
    private String CountryCode;

    public PrimaryAddress() {
    }

    /**
     * All four parameters are plain strings, so swapping two of them still compiles. Keep the
     * order AddressLine, CityName, PostalCode, CountryCode.
     */
    public PrimaryAddress(String AddressLine, String CityName, String PostalCode, String CountryCode) {
        this.AddressLine = AddressLine;
        this.CityName = CityName;
        this.PostalCode = PostalCode;
        this.CountryCode = CountryCode;
    }

    @Override
    public String toString() {
        return "PrimaryAddress{" + "AddressLine=" + AddressLine + ", CityName=" + CityName + ", PostalCode="
                + PostalCode + ", CountryCode=" + CountryCode + '}';
    }

}
