/*
 * Holds the receiver's LogicalId string for ApplicationArea. It has the same shape as Sender but
 * is a separate type, so the two cannot be swapped in ApplicationArea's constructor.
 */
package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Receiver")
public class Receiver {

    private String LogicalId;

    public Receiver() {
    }

    public Receiver(String LogicalId) {
        this.LogicalId = LogicalId;
    }

    public String getLogicalId() {
        return LogicalId;
    }

    public void setLogicalId(String LogicalId) {
        this.LogicalId = LogicalId;
    }

    @Override
    public String toString() {
        return "Receiver{" + "LogicalId=" + LogicalId + '}';
    }

}
