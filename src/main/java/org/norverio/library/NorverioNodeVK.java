package org.norverio.library;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a NorverioTreeVK: its data and its child nodes.
 */
public class NorverioNodeVK<T> {

    public T data;
    /**
     * Created once and never replaced, so the list getChildren returns always stays this node's
     * own list.
     */
    private final List<NorverioNodeVK<T>> children = new ArrayList<NorverioNodeVK<T>>();

    public NorverioNodeVK(T data) {
        this.data = data;
    }

    /** The child nodes, in order; the list itself is changed to add or remove children. */
    public List<NorverioNodeVK<T>> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
