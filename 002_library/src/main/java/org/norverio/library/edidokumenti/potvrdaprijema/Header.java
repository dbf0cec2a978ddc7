/*
 * Bean form of a receipt header with the same seven parts as Document's nested Header, but with
 * its four dates held as plain strings. Ids and references use this package's wrapper classes,
 * while parties reuse the nested JAXB Parties type.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import javax.xml.bind.annotation.XmlRootElement;

import org.norverio.library.edidokumenti.potvrdaprijema.Document.DataArea.Header.Parties;

/**
 * The root element name lets a Header be marshalled on its own as a Header element.
 */
@XmlRootElement(name = "Header")
public class Header {

  private DocumentIds DocumentIds;
  /**
   * Dates are stored exactly as given and are never parsed or format-checked, so any text passes
   * through, including an empty string.
   */
  private String DocumentDateTime;
  private String RequestedDeliveryDate;
  private String ScheduledDeliveryDateTime;
  private String ActualDeliveryDateTime;
  private DocumentReferences DocumentReferences;
  private Parties Parties;

  /**
   * Arguments follow the nested Header's element order. Four of them are strings side by side, so
   * swapping two dates still compiles.
   */
  public Header(DocumentIds DocumentIds, String DocumentDateTime, String RequestedDeliveryDate, String ScheduledDeliveryDateTime,  String ActualDeliveryDateTime, DocumentReferences DocumentReferences, Parties Parties) {
    this.DocumentIds = DocumentIds;
    this.DocumentDateTime = DocumentDateTime;
    this.RequestedDeliveryDate = RequestedDeliveryDate;
    this.ScheduledDeliveryDateTime = ScheduledDeliveryDateTime;
    this.ActualDeliveryDateTime = ActualDeliveryDateTime;
    this.DocumentReferences = DocumentReferences;
    this.Parties = Parties;
  }

  /**
   * JAXB and other reflective readers need this constructor to build the object before they call
   * the setters.
   */
  public Header() {
  }

  public DocumentIds getDocumentIds() {
    return DocumentIds;
  }

  public void setDocumentIds(DocumentIds DocumentIds) {
    this.DocumentIds = DocumentIds;
  }

  public String getDocumentDateTime() {
    return DocumentDateTime;
  }

  public void setDocumentDateTime(String DocumentDateTime) {
    this.DocumentDateTime = DocumentDateTime;
  }

  public String getRequestedDeliveryDate() {
    return RequestedDeliveryDate;
  }

  public void setRequestedDeliveryDate(String RequestedDeliveryDate) {
    this.RequestedDeliveryDate = RequestedDeliveryDate;
  }

  public String getScheduledDeliveryDateTime() {
    return ScheduledDeliveryDateTime;
  }

  public void setScheduledDeliveryDateTime(String ScheduledDeliveryDateTime) {
    this.ScheduledDeliveryDateTime = ScheduledDeliveryDateTime;
  }

  public String getActualDeliveryDateTime() {
    return ActualDeliveryDateTime;
  }

  public void setActualDeliveryDateTime(String ActualDeliveryDateTime) {
    this.ActualDeliveryDateTime = ActualDeliveryDateTime;
  }

  public DocumentReferences getDocumentReferences() {
    return DocumentReferences;
  }

  public void setDocumentReferences(DocumentReferences DocumentReferences) {
    this.DocumentReferences = DocumentReferences;
  }

  public Parties getParties() {
    return Parties;
  }

  public void setParties(Parties Parties) {
    this.Parties = Parties;
  }

  @Override
  public String toString() {
    // DocumentIds adds its own label here, while DocumentReferences and Parties declare no
    // toString and show in the default class-and-hash form.
    return "Header{" + "DocumentIds=" + DocumentIds + ", DocumentDateTime=" + DocumentDateTime + ", RequestedDeliveryDate=" + RequestedDeliveryDate + ", ScheduledDeliveryDateTime=" + ScheduledDeliveryDateTime + ", ActualDeliveryDateTime=" + ActualDeliveryDateTime + ", DocumentReferences=" + DocumentReferences + ", Parties=" + Parties + '}';
  }

}
