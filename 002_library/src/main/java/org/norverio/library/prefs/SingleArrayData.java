/*
 * A choice for ARREY rows pairing an id with the data shown in the combo box; toString shows data,
 * while equals compares id only.
 */
package org.norverio.library.prefs;

public class SingleArrayData {

    public SingleArrayData(Object id, Object data) {
        this.id = id;
        this.data = data;
    }
    public Object data, id;

    @Override
    public String toString() {
        return data.toString();
    }

    public Object getID() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SingleArrayData)) {
            return false;
        }
        SingleArrayData op = (SingleArrayData) obj;
        return id.equals(op.id);
    }
}
