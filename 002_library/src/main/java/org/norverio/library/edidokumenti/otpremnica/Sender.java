/*
 * Holds the sender's LogicalId string for ApplicationArea. JAXB maps it as the root element
 * Sender, and the no-arg constructor leaves LogicalId null until it is set.
 */
package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Sender")
public class Sender {

    private String LogicalId;

    public Sender(String LogicalId) {
        this.LogicalId = LogicalId;
    }

    public Sender() {
    }

    public String getLogicalId() {
        return LogicalId;
    }

    public void setLogicalId(String LogicalId) {
        this.LogicalId = LogicalId;
    }

    @Override
    public String toString() {
        return "Sender{" + "LogicalId=" + LogicalId + '}';
    }

}
