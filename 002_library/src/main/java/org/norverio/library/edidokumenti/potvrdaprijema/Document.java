package org.norverio.library.edidokumenti.potvrdaprijema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Root of the receipt acknowledgement message as bound by JAXB. FIELD access means the annotated
 * fields, not the getters, decide the XML, so renaming a field changes nothing on the wire but
 * changing an element name does. propOrder fixes the child order: ApplicationArea is always
 * written before DataArea, and a reordered list changes the output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                      "applicationArea",
                      "dataArea"
              })
@XmlRootElement(name = "Document")
public class Document {

  // required = true only affects the generated schema and marshalling of a null as absent;
  // unmarshalling does not reject a document that lacks ApplicationArea, it just leaves this field
  // null.
  @XmlElement(name = "ApplicationArea",required = true)
  protected Document.ApplicationArea applicationArea;
  // Like applicationArea, this stays null when the incoming XML has no DataArea element, so
  // callers must check before walking into it.
  @XmlElement(name = "DataArea",required = true)
  protected Document.DataArea dataArea;

  /**
   * Gets the value of the applicationArea property.
   * 
   * @return
   *     possible object is
   *     {@link Document.ApplicationArea }
   *     
   */
  public Document.ApplicationArea getApplicationArea() {
    return applicationArea;
  }

  /**
   * Sets the value of the applicationArea property.
   * 
   * @param value
   *     allowed object is
   *     {@link Document.ApplicationArea }
   *     
   */
  public void setApplicationArea(Document.ApplicationArea value) {
    this.applicationArea = value;
  }

  /**
   * Gets the value of the dataArea property.
   * 
   * @return
   *     possible object is
   *     {@link Document.DataArea }
   *     
   */
  public Document.DataArea getDataArea() {
    return dataArea;
  }

  /**
   * Sets the value of the dataArea property.
   * 
   * @param value
   *     allowed object is
   *     {@link Document.DataArea }
   *     
   */
  public void setDataArea(Document.DataArea value) {
    this.dataArea = value;
  }


  // Envelope data of the message. The four children are written in the propOrder sequence Sender,
  // Receiver, CreationDateTime, DocumentType; reordering that list reorders the XML.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
    "sender",
    "receiver",
    "creationDateTime",
    "documentType"
  })
  public static class ApplicationArea {

    // Left null if Sender is absent from the input; required only shapes the schema.
    @XmlElement(name = "Sender",required = true)
    protected Document.ApplicationArea.Sender sender;
    @XmlElement(name = "Receiver",required = true)
    protected Document.ApplicationArea.Receiver receiver;
    // Bound as xsd:dateTime, so the value carries a time and, if set, a timezone offset, unlike
    // the date-only fields in Header.
    @XmlElement(name = "CreationDateTime",required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDateTime;
    // Kept as free text; no set of allowed values is checked here.
    @XmlElement(name = "DocumentType",required = true)
    protected String documentType;

    /**
     * Gets the value of the sender property.
     * 
     * @return
     *     possible object is
     *     {@link Document.ApplicationArea.Sender }
     *     
     */
    public Document.ApplicationArea.Sender getSender() {
      return sender;
    }

    /**
     * Sets the value of the sender property.
     * 
     * @param value
     *     allowed object is
     *     {@link Document.ApplicationArea.Sender }
     *     
     */
    public void setSender(Document.ApplicationArea.Sender value) {
      this.sender = value;
    }

    /**
     * Gets the value of the receiver property.
     * 
     * @return
     *     possible object is
     *     {@link Document.ApplicationArea.Receiver }
     *     
     */
    public Document.ApplicationArea.Receiver getReceiver() {
      return receiver;
    }

    /**
     * Sets the value of the receiver property.
     * 
     * @param value
     *     allowed object is
     *     {@link Document.ApplicationArea.Receiver }
     *     
     */
    public void setReceiver(Document.ApplicationArea.Receiver value) {
      this.receiver = value;
    }

    /**
     * Gets the value of the creationDateTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreationDateTime() {
      return creationDateTime;
    }

    /**
     * Sets the value of the creationDateTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCreationDateTime(XMLGregorianCalendar value) {
      this.creationDateTime = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentType() {
      return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentType(String value) {
      this.documentType = value;
    }


    // Holds only the receiver's logical id. The class name and element name are fixed by the
    // enclosing field annotation, not by this type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
      "logicalId"
    })
    public static class Receiver {

      // Not marked required, so a Receiver element with no LogicalId gives a null id rather than
      // an error.
      @XmlElement(name = "LogicalId")
      protected String logicalId;

      /**
       * Gets the value of the logicalId property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getLogicalId() {
        return logicalId;
      }

      /**
       * Sets the value of the logicalId property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setLogicalId(String value) {
        this.logicalId = value;
      }

    }


    // Same shape as Receiver but a separate type, so a change to one is not picked up by the
    // other.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
      "logicalId"
    })
    public static class Sender {

      // Optional like the receiver id; null when LogicalId is missing.
      @XmlElement(name = "LogicalId")
      protected String logicalId;

      /**
       * Gets the value of the logicalId property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getLogicalId() {
        return logicalId;
      }

      /**
       * Sets the value of the logicalId property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setLogicalId(String value) {
        this.logicalId = value;
      }

    }

  }


  // Body of the acknowledgement. Order on the wire is Acknowledge, Header, then any number of
  // ReceiptLine elements.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
    "acknowledge",
    "header",
    "receiptLine"
  })
  public static class DataArea {

    // Required in the schema, yet still null after unmarshalling input that omits it.
    @XmlElement(name = "Acknowledge",required = true)
    protected Document.DataArea.Acknowledge acknowledge;
    @XmlElement(name = "Header",required = true)
    protected Document.DataArea.Header header;
    // Not required and repeated: zero or more ReceiptLine elements map into this list, in document
    // order. There is no setter; JAXB fills the list through the getter.
    @XmlElement(name = "ReceiptLine")
    protected List<Document.DataArea.ReceiptLine> receiptLine;

    /**
     * Gets the value of the acknowledge property.
     * 
     * @return
     *     possible object is
     *     {@link Document.DataArea.Acknowledge }
     *     
     */
    public Document.DataArea.Acknowledge getAcknowledge() {
      return acknowledge;
    }

    /**
     * Sets the value of the acknowledge property.
     * 
     * @param value
     *     allowed object is
     *     {@link Document.DataArea.Acknowledge }
     *     
     */
    public void setAcknowledge(Document.DataArea.Acknowledge value) {
      this.acknowledge = value;
    }

    /**
     * Gets the value of the header property.
     * 
     * @return
     *     possible object is
     *     {@link Document.DataArea.Header }
     *     
     */
    public Document.DataArea.Header getHeader() {
      return header;
    }

    /**
     * Sets the value of the header property.
     * 
     * @param value
     *     allowed object is
     *     {@link Document.DataArea.Header }
     *     
     */
    public void setHeader(Document.DataArea.Header value) {
      this.header = value;
    }

    /**
     * Gets the value of the receiptLine property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the receiptLine property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReceiptLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Document.DataArea.ReceiptLine }
     * 
     * 
     */
    public List<Document.DataArea.ReceiptLine> getReceiptLine() {
      // Created lazily so callers never get null and can add lines straight away. An empty list
      // marshals to no ReceiptLine elements at all, so "no lines" and "never touched" look the
      // same in XML.
      if (receiptLine == null) {
        receiptLine = new ArrayList<Document.DataArea.ReceiptLine>();
      }
      return this.receiptLine;
    }


    // Acknowledgement outcome as two plain strings; no values are validated here.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
      "code",
      "mode"
    })
    public static class Acknowledge {

      // Code and Mode are both required in the schema but any string, including empty, is
      // accepted.
      @XmlElement(name = "Code",required = true)
      protected String code;
      @XmlElement(name = "Mode",required = true)
      protected String mode;

      /**
       * Gets the value of the code property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getCode() {
        return code;
      }

      /**
       * Sets the value of the code property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setCode(String value) {
        this.code = value;
      }

      /**
       * Gets the value of the mode property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getMode() {
        return mode;
      }

      /**
       * Sets the value of the mode property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setMode(String value) {
        this.mode = value;
      }

    }


    // Receipt header. Element order follows propOrder exactly: DocumentIds, DocumentDateTime,
    // RequestedDeliveryDate, ScheduledDeliveryDateTime, ActualDeliveryDateTime,
    // DocumentReferences, Parties.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
      "documentIds",
      "documentDateTime",
      "requestedDeliveryDate",
      "scheduledDeliveryDateTime",
      "actualDeliveryDateTime",
      "documentReferences",
      "parties"
    })
    public static class Header {

      @XmlElement(name = "DocumentIds",required = true)
      protected Document.DataArea.Header.DocumentIds documentIds;
      // xsd:date, so only the date part is written; any time-of-day set on the calendar is not
      // part of this schema type.
      @XmlElement(name = "DocumentDateTime",required = true)
      @XmlSchemaType(name = "date")
      protected XMLGregorianCalendar documentDateTime;
      // Date-only like documentDateTime, despite the different naming.
      @XmlElement(name = "RequestedDeliveryDate",required = true)
      @XmlSchemaType(name = "date")
      protected XMLGregorianCalendar requestedDeliveryDate;
      // Full xsd:dateTime, unlike the two date fields above; swapping the schema type changes the
      // text format produced.
      @XmlElement(name = "ScheduledDeliveryDateTime",required = true)
      @XmlSchemaType(name = "dateTime")
      protected XMLGregorianCalendar scheduledDeliveryDateTime;
      // Full xsd:dateTime like the scheduled delivery value.
      @XmlElement(name = "ActualDeliveryDateTime",required = true)
      @XmlSchemaType(name = "dateTime")
      protected XMLGregorianCalendar actualDeliveryDateTime;
      @XmlElement(name = "DocumentReferences",required = true)
      protected Document.DataArea.Header.DocumentReferences documentReferences;
      @XmlElement(name = "Parties",required = true)
      protected Document.DataArea.Header.Parties parties;

      /**
       * Gets the value of the documentIds property.
       * 
       * @return
       *     possible object is
       *     {@link Document.DataArea.Header.DocumentIds }
       *     
       */
      public Document.DataArea.Header.DocumentIds getDocumentIds() {
        return documentIds;
      }

      /**
       * Sets the value of the documentIds property.
       * 
       * @param value
       *     allowed object is
       *     {@link Document.DataArea.Header.DocumentIds }
       *     
       */
      public void setDocumentIds(Document.DataArea.Header.DocumentIds value) {
        this.documentIds = value;
      }

      /**
       * Gets the value of the documentDateTime property.
       * 
       * @return
       *     possible object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public XMLGregorianCalendar getDocumentDateTime() {
        return documentDateTime;
      }

      /**
       * Sets the value of the documentDateTime property.
       * 
       * @param value
       *     allowed object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public void setDocumentDateTime(XMLGregorianCalendar value) {
        this.documentDateTime = value;
      }

      /**
       * Gets the value of the requestedDeliveryDate property.
       * 
       * @return
       *     possible object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public XMLGregorianCalendar getRequestedDeliveryDate() {
        return requestedDeliveryDate;
      }

      /**
       * Sets the value of the requestedDeliveryDate property.
       * 
       * @param value
       *     allowed object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public void setRequestedDeliveryDate(XMLGregorianCalendar value) {
        this.requestedDeliveryDate = value;
      }

      /**
       * Gets the value of the scheduledDeliveryDateTime property.
       * 
       * @return
       *     possible object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public XMLGregorianCalendar getScheduledDeliveryDateTime() {
        return scheduledDeliveryDateTime;
      }

      /**
       * Sets the value of the scheduledDeliveryDateTime property.
       * 
       * @param value
       *     allowed object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public void setScheduledDeliveryDateTime(XMLGregorianCalendar value) {
        this.scheduledDeliveryDateTime = value;
      }

      /**
       * Gets the value of the actualDeliveryDateTime property.
       * 
       * @return
       *     possible object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public XMLGregorianCalendar getActualDeliveryDateTime() {
        return actualDeliveryDateTime;
      }

      /**
       * Sets the value of the actualDeliveryDateTime property.
       * 
       * @param value
       *     allowed object is
       *     {@link XMLGregorianCalendar }
       *     
       */
      public void setActualDeliveryDateTime(XMLGregorianCalendar value) {
        this.actualDeliveryDateTime = value;
      }

      /**
       * Gets the value of the documentReferences property.
       * 
       * @return
       *     possible object is
       *     {@link Document.DataArea.Header.DocumentReferences }
       *     
       */
      public Document.DataArea.Header.DocumentReferences getDocumentReferences() {
        return documentReferences;
      }

      /**
       * Sets the value of the documentReferences property.
       * 
       * @param value
       *     allowed object is
       *     {@link Document.DataArea.Header.DocumentReferences }
       *     
       */
      public void setDocumentReferences(Document.DataArea.Header.DocumentReferences value) {
        this.documentReferences = value;
      }

      /**
       * Gets the value of the parties property.
       * 
       * @return
       *     possible object is
       *     {@link Document.DataArea.Header.Parties }
       *     
       */
      public Document.DataArea.Header.Parties getParties() {
        return parties;
      }

      /**
       * Sets the value of the parties property.
       * 
       * @param value
       *     allowed object is
       *     {@link Document.DataArea.Header.Parties }
       *     
       */
      public void setParties(Document.DataArea.Header.Parties value) {
        this.parties = value;
      }


      // Wrapper that holds exactly one DocumentId, mirroring the nesting of the XML.
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = {
        "documentId"
      })
      public static class DocumentIds {

        @XmlElement(name = "DocumentId",required = true)
        protected Document.DataArea.Header.DocumentIds.DocumentId documentId;

        /**
         * Gets the value of the documentId property.
         * 
         * @return
         *     possible object is
         *     {@link Document.DataArea.Header.DocumentIds.DocumentId }
         *     
         */
        public Document.DataArea.Header.DocumentIds.DocumentId getDocumentId() {
          return documentId;
        }

        /**
         * Sets the value of the documentId property.
         * 
         * @param value
         *     allowed object is
         *     {@link Document.DataArea.Header.DocumentIds.DocumentId }
         *     
         */
        public void setDocumentId(Document.DataArea.Header.DocumentIds.DocumentId value) {
          this.documentId = value;
        }


        // Innermost id holder; the id is a string so leading zeros and non-numeric ids survive.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
          "id"
        })
        public static class DocumentId {

          @XmlElement(name = "Id",required = true)
          protected String id;

          /**
           * Gets the value of the id property.
           * 
           * @return
           *     possible object is
           *     {@link String }
           *     
           */
          public String getId() {
            return id;
          }

          /**
           * Sets the value of the id property.
           * 
           * @param value
           *     allowed object is
           *     {@link String }
           *     
           */
          public void setId(String value) {
            this.id = value;
          }

        }

      }


      // Wrapper holding a single reference to the receipt document being acknowledged.
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = {
        "receiptDocumentReference"
      })
      public static class DocumentReferences {

        @XmlElement(name = "ReceiptDocumentReference",required = true)
        protected Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference receiptDocumentReference;

        /**
         * Gets the value of the receiptDocumentReference property.
         * 
         * @return
         *     possible object is
         *     {@link Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference }
         *     
         */
        public Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference getReceiptDocumentReference() {
          return receiptDocumentReference;
        }

        /**
         * Sets the value of the receiptDocumentReference property.
         * 
         * @param value
         *     allowed object is
         *     {@link Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference }
         *     
         */
        public void setReceiptDocumentReference(Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference value) {
          this.receiptDocumentReference = value;
        }


        // Carries the ids of the referenced receipt document. It has its own DocumentIds type,
        // separate from Header.DocumentIds, even though the shape is the same.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
          "documentIds"
        })
        public static class ReceiptDocumentReference {

          @XmlElement(name = "DocumentIds",required = true)
          protected Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds documentIds;

          /**
           * Gets the value of the documentIds property.
           * 
           * @return
           *     possible object is
           *     {@link Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds }
           *     
           */
          public Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds getDocumentIds() {
            return documentIds;
          }

          /**
           * Sets the value of the documentIds property.
           * 
           * @param value
           *     allowed object is
           *     {@link Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds }
           *     
           */
          public void setDocumentIds(Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds value) {
            this.documentIds = value;
          }


          // Nested namesake of Header.DocumentIds; the two are not interchangeable in Java.
          @XmlAccessorType(XmlAccessType.FIELD)
          @XmlType(name = "", propOrder = {
            "documentId"
          })
          public static class DocumentIds {

            @XmlElement(name = "DocumentId",required = true)
            protected Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds.DocumentId documentId;

            /**
             * Gets the value of the documentId property.
             * 
             * @return
             *     possible object is
             *     {@link Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds.DocumentId }
             *     
             */
            public Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds.DocumentId getDocumentId() {
              return documentId;
            }

            /**
             * Sets the value of the documentId property.
             * 
             * @param value
             *     allowed object is
             *     {@link Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds.DocumentId }
             *     
             */
            public void setDocumentId(Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds.DocumentId value) {
              this.documentId = value;
            }


            // String id of the referenced document, so leading zeros are kept.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
              "id"
            })
            public static class DocumentId {

              @XmlElement(name = "Id",required = true)
              protected String id;

              /**
               * Gets the value of the id property.
               * 
               * @return
               *     possible object is
               *     {@link String }
               *     
               */
              public String getId() {
                return id;
              }

              /**
               * Sets the value of the id property.
               * 
               * @param value
               *     allowed object is
               *     {@link String }
               *     
               */
              public void setId(String value) {
                this.id = value;
              }

            }

          }

        }

      }


      // The three parties are written in the order supplier, customer, ship-to.
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = {
        "supplierParty",
        "customerParty",
        "shipToParty"
      })
      public static class Parties {

        @XmlElement(name = "SupplierParty",required = true)
        protected Document.DataArea.Header.Parties.SupplierParty supplierParty;
        @XmlElement(name = "CustomerParty",required = true)
        protected Document.DataArea.Header.Parties.CustomerParty customerParty;
        @XmlElement(name = "ShipToParty",required = true)
        protected Document.DataArea.Header.Parties.ShipToParty shipToParty;

        /**
         * Gets the value of the supplierParty property.
         * 
         * @return
         *     possible object is
         *     {@link Document.DataArea.Header.Parties.SupplierParty }
         *     
         */
        public Document.DataArea.Header.Parties.SupplierParty getSupplierParty() {
          return supplierParty;
        }

        /**
         * Sets the value of the supplierParty property.
         * 
         * @param value
         *     allowed object is
         *     {@link Document.DataArea.Header.Parties.SupplierParty }
         *     
         */
        public void setSupplierParty(Document.DataArea.Header.Parties.SupplierParty value) {
          this.supplierParty = value;
        }

        /**
         * Gets the value of the customerParty property.
         * 
         * @return
         *     possible object is
         *     {@link Document.DataArea.Header.Parties.CustomerParty }
         *     
         */
        public Document.DataArea.Header.Parties.CustomerParty getCustomerParty() {
          return customerParty;
        }

        /**
         * Sets the value of the customerParty property.
         * 
         * @param value
         *     allowed object is
         *     {@link Document.DataArea.Header.Parties.CustomerParty }
         *     
         */
        public void setCustomerParty(Document.DataArea.Header.Parties.CustomerParty value) {
          this.customerParty = value;
        }

        /**
         * Gets the value of the shipToParty property.
         * 
         * @return
         *     possible object is
         *     {@link Document.DataArea.Header.Parties.ShipToParty }
         *     
         */
        public Document.DataArea.Header.Parties.ShipToParty getShipToParty() {
          return shipToParty;
        }

        /**
         * Sets the value of the shipToParty property.
         * 
         * @param value
         *     allowed object is
         *     {@link Document.DataArea.Header.Parties.ShipToParty }
         *     
         */
        public void setShipToParty(Document.DataArea.Header.Parties.ShipToParty value) {
          this.shipToParty = value;
        }


        // Customer party. Its PartyId has a numeric id and, unlike the other parties, no DUNS
        // child.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
          "partyId",
          "name"
        })
        public static class CustomerParty {

          @XmlElement(name = "PartyId",required = true)
          protected Document.DataArea.Header.Parties.CustomerParty.PartyId partyId;
          @XmlElement(name = "Name",required = true)
          protected String name;

          /**
           * Gets the value of the partyId property.
           * 
           * @return
           *     possible object is
           *     {@link Document.DataArea.Header.Parties.CustomerParty.PartyId }
           *     
           */
          public Document.DataArea.Header.Parties.CustomerParty.PartyId getPartyId() {
            return partyId;
          }

          /**
           * Sets the value of the partyId property.
           * 
           * @param value
           *     allowed object is
           *     {@link Document.DataArea.Header.Parties.CustomerParty.PartyId }
           *     
           */
          public void setPartyId(Document.DataArea.Header.Parties.CustomerParty.PartyId value) {
            this.partyId = value;
          }

          /**
           * Gets the value of the name property.
           * 
           * @return
           *     possible object is
           *     {@link String }
           *     
           */
          public String getName() {
            return name;
          }

          /**
           * Sets the value of the name property.
           * 
           * @param value
           *     allowed object is
           *     {@link String }
           *     
           */
          public void setName(String value) {
            this.name = value;
          }


          // Only an Id child; there is no DUNS element for the customer.
          @XmlAccessorType(XmlAccessType.FIELD)
          @XmlType(name = "", propOrder = {
            "id"
          })
          public static class PartyId {

            // A primitive long, so a missing Id reads as 0 and is always written out, and
            // non-numeric text cannot be bound. Values beyond the long range cannot be held.
            @XmlElement(name = "Id")
            protected long id;

            /**
             * Gets the value of the id property.
             * 
             */
            public long getId() {
              return id;
            }

            /**
             * Sets the value of the id property.
             * 
             */
            public void setId(long value) {
              this.id = value;
            }

          }

        }


        // Ship-to party. Its PartyId keeps both values as strings, unlike the supplier and
        // customer ones.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
          "partyId",
          "name"
        })
        public static class ShipToParty {

          @XmlElement(name = "PartyId",required = true)
          protected Document.DataArea.Header.Parties.ShipToParty.PartyId partyId;
          @XmlElement(name = "Name",required = true)
          protected String name;

          /**
           * Gets the value of the partyId property.
           * 
           * @return
           *     possible object is
           *     {@link Document.DataArea.Header.Parties.ShipToParty.PartyId }
           *     
           */
          public Document.DataArea.Header.Parties.ShipToParty.PartyId getPartyId() {
            return partyId;
          }

          /**
           * Sets the value of the partyId property.
           * 
           * @param value
           *     allowed object is
           *     {@link Document.DataArea.Header.Parties.ShipToParty.PartyId }
           *     
           */
          public void setPartyId(Document.DataArea.Header.Parties.ShipToParty.PartyId value) {
            this.partyId = value;
          }

          /**
           * Gets the value of the name property.
           * 
           * @return
           *     possible object is
           *     {@link String }
           *     
           */
          public String getName() {
            return name;
          }

          /**
           * Sets the value of the name property.
           * 
           * @param value
           *     allowed object is
           *     {@link String }
           *     
           */
          public void setName(String value) {
            this.name = value;
          }


          // Both children are optional strings, so either may be null and leading zeros are
          // preserved.
          @XmlAccessorType(XmlAccessType.FIELD)
          @XmlType(name = "", propOrder = {
            "id",
            "duns"
          })
          public static class PartyId {

            // Optional; when null the Id element is omitted on output.
            @XmlElement(name = "Id")
            protected String id;
            // The element name is DUNS while the field is lower-case; the annotation, not the
            // field name, decides the XML.
            @XmlElement(name = "DUNS")
            protected String duns;

            /**
             * Gets the value of the id property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getId() {
              return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setId(String value) {
              this.id = value;
            }

            /**
             * Gets the value of the duns property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDUNS() {
              return duns;
            }

            /**
             * Sets the value of the duns property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDUNS(String value) {
              this.duns = value;
            }

          }

        }


        // Supplier party, whose PartyId uses a primitive numeric id and a string DUNS.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
          "partyId",
          "name"
        })
        public static class SupplierParty {

          @XmlElement(name = "PartyId",required = true)
          protected Document.DataArea.Header.Parties.SupplierParty.PartyId partyId;
          @XmlElement(name = "Name",required = true)
          protected String name;

          /**
           * Gets the value of the partyId property.
           * 
           * @return
           *     possible object is
           *     {@link Document.DataArea.Header.Parties.SupplierParty.PartyId }
           *     
           */
          public Document.DataArea.Header.Parties.SupplierParty.PartyId getPartyId() {
            return partyId;
          }

          /**
           * Sets the value of the partyId property.
           * 
           * @param value
           *     allowed object is
           *     {@link Document.DataArea.Header.Parties.SupplierParty.PartyId }
           *     
           */
          public void setPartyId(Document.DataArea.Header.Parties.SupplierParty.PartyId value) {
            this.partyId = value;
          }

          /**
           * Gets the value of the name property.
           * 
           * @return
           *     possible object is
           *     {@link String }
           *     
           */
          public String getName() {
            return name;
          }

          /**
           * Sets the value of the name property.
           * 
           * @param value
           *     allowed object is
           *     {@link String }
           *     
           */
          public void setName(String value) {
            this.name = value;
          }


          // The id is a primitive, so an absent Id reads as 0 and is always marshalled.
          @XmlAccessorType(XmlAccessType.FIELD)
          @XmlType(name = "", propOrder = {
            "id",
            "duns"
          })
          public static class PartyId {

            // A missing Id becomes 0, which cannot be told apart from a real 0 id.
            @XmlElement(name = "Id")
            protected long id;
            // A string, so a nine-digit DUNS keeps its leading zeros. A missing DUNS reads as null.
            @XmlElement(name = "DUNS")
            protected String duns;

            /**
             * Gets the value of the id property.
             * 
             */
            public long getId() {
              return id;
            }

            /**
             * Sets the value of the id property.
             * 
             */
            public void setId(long value) {
              this.id = value;
            }

            /**
             * Gets the value of the duns property.
             * 
             */
            public String getDUNS() {
              return duns;
            }

            /**
             * Sets the value of the duns property.
             * 
             */
            public void setDUNS(String value) {
              this.duns = value;
            }

          }

        }

      }

    }


    // One received line. Order on the wire is LineNumber, ItemIds, ReceiptQuantity, Description,
    // ItemType.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
      "lineNumber",
      "itemIds",
      "receiptQuantity",
      "description",
      "itemType"
    })
    public static class ReceiptLine {

      // A primitive int, so an omitted LineNumber reads as 0 and is always written. Lines are not
      // renumbered; the list order is what is kept.
      @XmlElement(name = "LineNumber")
      protected int lineNumber;
      @XmlElement(name = "ItemIds",required = true)
      protected Document.DataArea.ReceiptLine.ItemIds itemIds;
      @XmlElement(name = "ReceiptQuantity",required = true)
      protected Document.DataArea.ReceiptLine.ReceiptQuantity receiptQuantity;
      @XmlElement(name = "Description",required = true)
      protected String description;
      @XmlElement(name = "ItemType",required = true)
      protected String itemType;

      /**
       * Gets the value of the lineNumber property.
       * 
       */
      public int getLineNumber() {
        return lineNumber;
      }

      /**
       * Sets the value of the lineNumber property.
       * 
       */
      public void setLineNumber(int value) {
        this.lineNumber = value;
      }

      /**
       * Gets the value of the itemIds property.
       * 
       * @return
       *     possible object is
       *     {@link Document.DataArea.ReceiptLine.ItemIds }
       *     
       */
      public Document.DataArea.ReceiptLine.ItemIds getItemIds() {
        return itemIds;
      }

      /**
       * Sets the value of the itemIds property.
       * 
       * @param value
       *     allowed object is
       *     {@link Document.DataArea.ReceiptLine.ItemIds }
       *     
       */
      public void setItemIds(Document.DataArea.ReceiptLine.ItemIds value) {
        this.itemIds = value;
      }

      /**
       * Gets the value of the receiptQuantity property.
       * 
       * @return
       *     possible object is
       *     {@link Document.DataArea.ReceiptLine.ReceiptQuantity }
       *     
       */
      public Document.DataArea.ReceiptLine.ReceiptQuantity getReceiptQuantity() {
        return receiptQuantity;
      }

      /**
       * Sets the value of the receiptQuantity property.
       * 
       * @param value
       *     allowed object is
       *     {@link Document.DataArea.ReceiptLine.ReceiptQuantity }
       *     
       */
      public void setReceiptQuantity(Document.DataArea.ReceiptLine.ReceiptQuantity value) {
        this.receiptQuantity = value;
      }

      /**
       * Gets the value of the description property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getDescription() {
        return description;
      }

      /**
       * Sets the value of the description property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setDescription(String value) {
        this.description = value;
      }

      /**
       * Gets the value of the itemType property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getItemType() {
        return itemType;
      }

      /**
       * Sets the value of the itemType property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setItemType(String value) {
        this.itemType = value;
      }


      // Wrapper holding a single ItemId.
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = {
        "itemId"
      })
      public static class ItemIds {

        @XmlElement(name = "ItemId",required = true)
        protected Document.DataArea.ReceiptLine.ItemIds.ItemId itemId;

        /**
         * Gets the value of the itemId property.
         * 
         * @return
         *     possible object is
         *     {@link Document.DataArea.ReceiptLine.ItemIds.ItemId }
         *     
         */
        public Document.DataArea.ReceiptLine.ItemIds.ItemId getItemId() {
          return itemId;
        }

        /**
         * Sets the value of the itemId property.
         * 
         * @param value
         *     allowed object is
         *     {@link Document.DataArea.ReceiptLine.ItemIds.ItemId }
         *     
         */
        public void setItemId(Document.DataArea.ReceiptLine.ItemIds.ItemId value) {
          this.itemId = value;
        }


        // Item identity as two optional strings, the internal id and an EANUCC13 code; strings
        // keep any leading zeros.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
          "id",
          "eanucc13"
        })
        public static class ItemId {

          @XmlElement(name = "Id")
          protected String id;
          // Optional, so it is null when the element is absent. No length or check-digit rule is
          // applied.
          @XmlElement(name = "EANUCC13")
          protected String eanucc13;

          /**
           * Gets the value of the id property.
           * 
           * @return
           *     possible object is
           *     {@link String }
           *     
           */
          public String getId() {
            return id;
          }

          /**
           * Sets the value of the id property.
           * 
           * @param value
           *     allowed object is
           *     {@link String }
           *     
           */
          public void setId(String value) {
            this.id = value;
          }

          /**
           * Gets the value of the eanucc13 property.
           * 
           * @return
           *     possible object is
           *     {@link String }
           *     
           */
          public String getEANUCC13() {
            return eanucc13;
          }

          /**
           * Sets the value of the eanucc13 property.
           * 
           * @param value
           *     allowed object is
           *     {@link String }
           *     
           */
          public void setEANUCC13(String value) {
            this.eanucc13 = value;
          }

        }

      }


      // The quantity is the element text and the unit is an attribute, e.g. an element with uom
      // set to a unit and text 12.5 gives value 12.5. The propOrder entry only names the text
      // value.
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = {
        "value"
      })
      public static class ReceiptQuantity {

        // A primitive double, so an empty or missing text gives 0.0. Decimal quantities may not
        // round-trip exactly.
        @XmlValue
        protected double value;
        // Optional attribute; null when uom is absent, and then it is not written.
        @XmlAttribute(name = "uom")
        protected String uom;

        /**
         * Gets the value of the value property.
         * 
         */
        public double getValue() {
          return value;
        }

        /**
         * Sets the value of the value property.
         * 
         */
        public void setValue(double value) {
          this.value = value;
        }

        /**
         * Gets the value of the uom property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUom() {
          return uom;
        }

        /**
         * Sets the value of the uom property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUom(String value) {
          this.uom = value;
        }

      }

    }

  }

}
