/*
 * Holds the Sender, Receiver, creation time and document type that Document pairs with DataArea.
 * The strings are stored exactly as given, with no parsing or checking, so a null or oddly
 * formatted value passes straight through to output.
 */
package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marks the class as a JAXB root element named ApplicationArea, so it can also be marshalled on
 * its own.
 */
@XmlRootElement(name = "ApplicationArea")
public class ApplicationArea {

    /**
     * These fields are public and also have accessors, so callers can read or write either way
     * with the same effect.
     */
    public Sender Sender;
    public Receiver Receiver;
    /**
     * Kept as a string, so no date format is imposed here.
     */
    public String CreationDateTime;
    public String DocumentType;

    public ApplicationArea(Sender Sender, Receiver Receiver, String CreationDateTime, String DocumentType) {
        this.Sender = Sender;
        this.Receiver = Receiver;
        this.CreationDateTime = CreationDateTime;
        this.DocumentType = DocumentType;
    }

    public ApplicationArea() {
    }

    public Sender getSender() {
        return Sender;
    }

    public void setSender(Sender Sender) {
        this.Sender = Sender;
    }

    public Receiver getReceiver() {
        return Receiver;
    }

    public void setReceiver(Receiver Receiver) {
        this.Receiver = Receiver;
    }

    public String getCreationDateTime() {
        return CreationDateTime;
    }

    public void setCreationDateTime(String CreationDateTime) {
        this.CreationDateTime = CreationDateTime;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String DocumentType) {
        this.DocumentType = DocumentType;
    }

    @Override
    public String toString() {
        return "ApplicationArea{" + "Sender=" + Sender + ", Receiver=" + Receiver + ", CreationDateTime=" + CreationDateTime + ", DocumentType=" + DocumentType + '}';
    }

}
