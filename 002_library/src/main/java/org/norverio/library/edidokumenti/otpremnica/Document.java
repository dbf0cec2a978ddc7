/*
 * Top-level holder that joins the ApplicationArea envelope with the DataArea body. Its toString
 * prints the whole tree by calling each nested object's toString.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class Document {

    private ApplicationArea ApplicationArea;
    private DataArea DataArea;

    public Document() {
    }

    /**
     * Either part may be null, because nothing here requires both.
     */
    public Document(ApplicationArea ApplicationArea, DataArea DataArea) {
        this.ApplicationArea = ApplicationArea;
        this.DataArea = DataArea;
    }

    public ApplicationArea getApplicationArea() {
        return ApplicationArea;
    }

    public void setApplicationArea(ApplicationArea ApplicationArea) {
        this.ApplicationArea = ApplicationArea;
    }

    public DataArea getDataArea() {
        return DataArea;
    }

    public void setDataArea(DataArea DataArea) {
        this.DataArea = DataArea;
    }

    @Override
    public String toString() {
        return "Document{" + "ApplicationArea=" + ApplicationArea + ", DataArea=" + DataArea + '}';
    }

}
