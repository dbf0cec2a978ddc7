/*
 * Pairs a parameter name with its string value, both defaulting to empty.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

public class CommandParamValue {

    public String  name = "";
    public String value = "";

    public CommandParamValue(String n, String v) {
        this.name = n;
        this.value = v;
    }

}
