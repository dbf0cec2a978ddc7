/*
 * Pairs one Header with the list of ShipUnit entries that form the document body, and Document
 * holds it next to ApplicationArea.
 */
package org.norverio.library.edidokumenti.otpremnica;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DataArea")
public class DataArea {

    private Header Header;

    /**
     * As an XStream implicit collection, each ShipUnit is written directly inside DataArea, with
     * no wrapping element for the list.
     */
    @XStreamImplicit
    private ArrayList<ShipUnit> ShipUnits;

    public DataArea() {
    }

    public DataArea(Header Header, ArrayList<ShipUnit> ShipUnits) {
        this.Header = Header;
        this.ShipUnits = ShipUnits;
    }

    public Header getHeader() {
        return Header;
    }

    public void setHeader(Header Header) {
        this.Header = Header;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object; it is null
     * until set.
     */
    public ArrayList<ShipUnit> getShipUnits() {
        return ShipUnits;
    }

    public void setShipUnits(ArrayList<ShipUnit> ShipUnits) {
        this.ShipUnits = ShipUnits;
    }

    @Override
    public String toString() {
        return "DataArea{" + "Header=" + Header + ", ShipUnits=" + ShipUnits + '}';
    }

}
