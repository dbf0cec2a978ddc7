/*
 * Holds the sender's LogicalId and can be marshalled on its own as a Sender root element.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Sender")
public class Sender {

    private String LogicalId;

    /**
     * JAXB still needs the no-argument constructor below; this one only presets LogicalId.
     */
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
        return "Sender{" +
                "LogicalId=" + LogicalId +
                '}';
    }
}
