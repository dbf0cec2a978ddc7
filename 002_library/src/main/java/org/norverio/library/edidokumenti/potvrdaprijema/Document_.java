/*
 * Root object for XStream mapping, holding the same two JAXB sections that Document has,
 * ApplicationArea and DataArea. The alias makes XStream name the root element Document instead of
 * using the class name, and the capitalized field names become the child element names.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import org.norverio.library.edidokumenti.potvrdaprijema.Document.ApplicationArea;
import org.norverio.library.edidokumenti.potvrdaprijema.Document.DataArea;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Document")
public class Document_ {
  
  private ApplicationArea ApplicationArea;
  private DataArea DataArea;
  

  public Document_() {
  }
  
  /**
   * Neither argument is checked, so either may be null.
   */
  public Document_(ApplicationArea ApplicationArea, DataArea DataArea) {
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
    // Labels itself Document, not Document_, and the two sections declare no toString, so they
    // print in the default class-and-hash form.
    return "Document{" + "ApplicationArea=" + ApplicationArea + ", DataArea=" + DataArea + '}';
  }
}
