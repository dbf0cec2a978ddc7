/*
 * Generic tree held by its root node and flattened into lists in pre-order: each node comes before
 * its children, in the order getChildren returns them.
 */
package org.norverio.library;

import java.util.ArrayList;
import java.util.List;

public class NorverioTreeVK<T> {

    private NorverioNodeVK<T> rootElement;
 
    public NorverioNodeVK<T> getRootElement() {
        return rootElement;
    }
 
    public void setRootElement(NorverioNodeVK<T> rootElement) {
        this.rootElement = rootElement;
    }
    
    public List<NorverioNodeVK<T>> toList() {
        List<NorverioNodeVK<T>> list = new ArrayList<NorverioNodeVK<T>>();
        walk(rootElement, list);
        return list;
    }
    
    /**
     * The entries are built by passing each node's data to the constructor, so they are distinct
     * objects from the tree's own nodes.
     */
    public List<NorverioNodeVK<T>> toListVK() {
        List<NorverioNodeVK<T>> list = new ArrayList<NorverioNodeVK<T>>();
        walkVK(rootElement, list);
        return list;
    }
 
    @Override
    public String toString() {
        return toList().toString();
    }
 
    private void walkVK(NorverioNodeVK<T> element, List<NorverioNodeVK<T>> list) {
        NorverioNodeVK<T> element1 = new NorverioNodeVK<>(element.data);
        list.add(element1);       

        for (NorverioNodeVK<T> data : element.getChildren()) {
            walkVK(data, list);
        }
    }
    
    /**
     * Adds the tree's own node objects; both walks recurse once per level, and a null rootElement
     * fails on its first access.
     */
    private void walk(NorverioNodeVK<T> element, List<NorverioNodeVK<T>> list) {
        list.add(element);
        for (NorverioNodeVK<T> data : element.getChildren()) {
            walk(data, list);
        }
    }
}
