/*
 * Moves keyboard focus along the sequence built by a NorverioFocusOrder. Each request flattens the
 * order anew, finds the current component, and steps one place forward or back with wrap-around.
 * getComponent then skips entries that are not enabled, showing, visible and focusable. The last
 * component returned is kept in poslednja, so a request for a component outside the sequence
 * continues from where focus last went. setOrder must be called before any traversal method,
 * because each one reads the order.
 */
package org.norverio.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * <em>norverio</em> implementacija <code>FocusTraversalPolicy</code>.
 */
  public class NorverioFocusTraversalPolicy extends FocusTraversalPolicy {


    public NorverioFocusTraversalPolicy(){}
    public NorverioFocusTraversalPolicy(NorverioFocusOrder order){setOrder(order);}

    @Override
    public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
      // The order is rebuilt on every call, so changes to NorverioFocusOrder take effect at once.
      Vector<Component> order=focusOrde.getOrder();
      int idx= order.indexOf(aComponent);
      // If neither the given nor the remembered component is in the sequence, idx stays -1 and the
      // increment below starts at index 0.
      if(idx==-1)
      {
          // Na pocetku nema dodeljene komponente
          idx= order.indexOf(poslednja);
      }
      idx++;
      if(idx==order.size()) idx=0;
      poslednja=getComponent(idx, order, DIRECTION_DOWN);
      return poslednja;
    }

    @Override
    public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
      Vector<Component> order=focusOrde.getOrder();
      int idx= order.indexOf(aComponent);
      if(idx==-1)
      {
          // Na pocetku nema dodeljene komponente
          idx= order.indexOf(poslednja);
      }
      idx--;
      // Stepping back before the first entry wraps to the last. An unknown start (idx -1) becomes
      // -2 and also lands on the last entry.
      if(idx<0) idx=order.size()-1;
      
      poslednja=getComponent(idx,  order, DIRECTION_UP);
      return poslednja;
    }
    private Component defaultComponent = null;
    private Component poslednja = null;

    @Override
    public Component getDefaultComponent(Container focusCycleRoot) {

        // The stored default is used only while it is visible and focusable. For a nested
        // container, its own order's default wins when set; otherwise the container itself is
        // returned. In every other case, focus goes to the first eligible entry.
        if (defaultComponent != null && defaultComponent.isVisible() && defaultComponent.isFocusable()) {
            if (defaultComponent instanceof NorverioFocusCycleRootContainer) {
                Component tmp = ((NorverioFocusCycleRootContainer) defaultComponent).getNorverioFocusOrder().getDefaultComponent();
                if (tmp != null) {
                    return tmp;
                }
            }
            if (defaultComponent != null) {
                return defaultComponent;
            }
        }
        poslednja=getComponent(0, focusOrde.getOrder(), DIRECTION_DOWN);
        return poslednja;
    }


    @Override
    public Component getLastComponent(Container focusCycleRoot) {
        // Returns the raw last entry, without the eligibility check the other methods apply.
        poslednja= focusOrde.getOrder().lastElement();
        return poslednja;
    }

    @Override
    public Component getFirstComponent(Container focusCycleRoot) {
      poslednja=getComponent(0, focusOrde.getOrder(), DIRECTION_DOWN);
      return poslednja;
    }
    NorverioFocusOrder focusOrde;
    public void setOrder(NorverioFocusOrder or){
        focusOrde=or;
    }
    private final static int DIRECTION_UP=0;
    private final static int DIRECTION_DOWN=1;
    /**
     * Searches from idx toward the end (DOWN) or the start (UP), then wraps over the rest of the
     * sequence. With four entries, DOWN from 2 checks 2, 3, 0, 1 and UP from 1 checks 1, 0, 3, 2.
     * Returns null when no entry qualifies, including for an empty sequence.
     */
    private Component getComponent(int idx, Vector<Component> order, int direction){
      Component com=null;
      int size=order.size();
      boolean nacena=false;
      int trenutni=idx;
      int end=size-1;
      if(direction==DIRECTION_DOWN){
        while(idx<size) {
          com=order.get(idx++);
          if(com.isEnabled()&&com.isShowing()&&com.isVisible()&&com.isFocusable()) {
            // nadjen je component
            nacena=true;
            break;
          }
        }
        if(!nacena){
          idx=0;
          while(idx<trenutni) {
            com=order.get(idx++);
            if(com.isEnabled()&&com.isShowing()&&com.isVisible()&&com.isFocusable()) {
              nacena=true;
              break;
            }
          }
          return nacena?com:null;
        }
        else return com;
      }
      else {
        while(idx>-1){
          com=order.get(idx--);
          if(com.isEnabled()&&com.isShowing()&&com.isVisible()&&com.isFocusable()) {
            // nadjen je component
            nacena=true;
            break;
          }
        }
        if(!nacena){
          idx=end;
          while(idx>trenutni) {
            com=order.get(idx--);
            if(com.isEnabled()&&com.isShowing()&&com.isVisible()&&com.isFocusable()) {
              nacena=true;
              break;
            }
          }
        }
      }
    return nacena?com:null;
  }

    /**
     * @param defaultComponent the defaultComponent to set
     */
    public void setDefaultComponent(Component defaultComponent) {
        this.defaultComponent = defaultComponent;
    }

  }
