/*
 * Holds the receiving side's LogicalId and can be marshalled on its own as a Receiver root
 * element.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Under JAXB's default access the private field is not bound. LogicalId is mapped through the
 * public getter and setter pair.
 */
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
        return "Receiver{" +
                "LogicalId=" + LogicalId +
                '}';
    }
}
