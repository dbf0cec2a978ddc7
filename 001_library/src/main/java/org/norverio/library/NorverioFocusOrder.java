/*
 * Maps focus positions to components. Each setNN method stores a component under key NN minus one,
 * and getOrder reads keys 0 to 59 in ascending order to build the tab sequence, skipping empty
 * positions. A component that is itself a NorverioFocusCycleRootContainer is expanded in place
 * with the components of its own order, recursively, so a nested panel contributes its tab
 * sequence at the position where it was registered. The default component is only stored here;
 * NorverioFocusTraversalPolicy reads it from a nested container's order to choose where focus
 * starts.
 */
package org.norverio.library;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

/**
 * Oznacava komponentu sa rednim brojem u okviru FocusTraversalPolicy
 * 
 * */
public class NorverioFocusOrder extends HashMap<Integer, Component> {

    /**
     * Optional start component for this order. When it is null, the traversal policy uses the
     * nested container itself instead.
     */
    private Component defaultComponent = null;
    /**
     * Each of set01 through set60 fills its numbered position. Passing null clears the position,
     * and a second call with another component replaces the earlier one.
     */
    public void set01(Component component) {
        dodaj(component, 1);
    }

    public void set02(Component component) {
        dodaj(component, 2);
    }

    public void set03(Component component) {
        dodaj(component, 3);
    }

    public void set04(Component component) {
        dodaj(component, 4);
    }

    public void set05(Component component) {
        dodaj(component, 5);
    }

    public void set06(Component component) {
        dodaj(component, 6);
    }

    public void set07(Component component) {
        dodaj(component, 7);
    }

    public void set08(Component component) {
        dodaj(component, 8);
    }

    public void set09(Component component) {
        dodaj(component, 9);
    }

    public void set10(Component component) {
        dodaj(component, 10);
    }

    public void set11(Component component) {
        dodaj(component, 11);
    }

    public void set12(Component component) {
        dodaj(component, 12);
    }

    public void set13(Component component) {
        dodaj(component, 13);
    }

    public void set14(Component component) {
        dodaj(component, 14);
    }

    public void set15(Component component) {
        dodaj(component, 15);
    }

    public void set16(Component component) {
        dodaj(component, 16);
    }

    public void set17(Component component) {
        dodaj(component, 17);
    }

    public void set18(Component component) {
        dodaj(component, 18);
    }

    public void set19(Component component) {
        dodaj(component, 19);
    }

    public void set20(Component component) {
        dodaj(component, 20);
    }

    public void set21(Component component) {
        dodaj(component, 21);
    }

    public void set22(Component component) {
        dodaj(component, 22);
    }

    public void set23(Component component) {
        dodaj(component, 23);
    }

    public void set24(Component component) {
        dodaj(component, 24);
    }

    public void set25(Component component) {
        dodaj(component, 25);
    }

    public void set26(Component component) {
        dodaj(component, 26);
    }

    public void set27(Component component) {
        dodaj(component, 27);
    }

    public void set28(Component component) {
        dodaj(component, 28);
    }

    public void set29(Component component) {
        dodaj(component, 29);
    }

    public void set30(Component component) {
        dodaj(component, 30);
    }

    public void set31(Component component) {
        dodaj(component, 31);
    }

    public void set32(Component component) {
        dodaj(component, 32);
    }

    public void set33(Component component) {
        dodaj(component, 33);
    }

    public void set34(Component component) {
        dodaj(component, 34);
    }

    public void set35(Component component) {
        dodaj(component, 35);
    }

    public void set36(Component component) {
        dodaj(component, 36);
    }

    public void set37(Component component) {
        dodaj(component, 37);
    }

    public void set38(Component component) {
        dodaj(component, 38);
    }

    public void set39(Component component) {
        dodaj(component, 39);
    }

    public void set40(Component component) {
        dodaj(component, 40);
    }

    public void set41(Component component) {
        dodaj(component, 41);
    }

    public void set42(Component component) {
        dodaj(component, 42);
    }

    public void set43(Component component) {
        dodaj(component, 43);
    }

    public void set44(Component component) {
        dodaj(component, 44);
    }

    public void set45(Component component) {
        dodaj(component, 45);
    }

    public void set46(Component component) {
        dodaj(component, 46);
    }

    public void set47(Component component) {
        dodaj(component, 47);
    }

    public void set48(Component component) {
        dodaj(component, 48);
    }

    public void set49(Component component) {
        dodaj(component, 49);
    }

    public void set50(Component component) {
        dodaj(component, 50);
    }

    public void set51(Component component) {
        dodaj(component, 51);
    }

    public void set52(Component component) {
        dodaj(component, 52);
    }

    public void set53(Component component) {
        dodaj(component, 53);
    }

    public void set54(Component component) {
        dodaj(component, 54);
    }

    public void set55(Component component) {
        dodaj(component, 55);
    }

    public void set56(Component component) {
        dodaj(component, 56);
    }

    public void set57(Component component) {
        dodaj(component, 57);
    }

    public void set58(Component component) {
        dodaj(component, 58);
    }

    public void set59(Component component) {
        dodaj(component, 59);
    }

    public void set60(Component component) {
        dodaj(component, 60);
    }

    /**
     * Stavlja komponentu na mesto sa rednim brojem rb (od 1); null je uklanja.
     * @param component komponenta ili null
     * @param rb redni broj od 1
     */
    private void dodaj(Component component, int rb) {
        // Positions count from 1 but keys count from 0, so set05 stores under key 4; getOrder
        // scans keys 0 to 59, which matches set01 to set60.
        int redniBroj = rb - 1;
        if(component==null){
            // Clearing a position that is already empty changes nothing, because removing an
            // absent key from a HashMap leaves the map as it was.
            remove(redniBroj);
            return;
        }
        put(redniBroj, component);
    }
    /**
     * Stavlja ogranicenje na preko 60 komponenti.
     */
    public static final int MAX_NUM_COMPONENTS = 60;

    /**
     * Vraca vector komponenti hijerarhijski.
     * Rekurzivno secu kroz sve redove komponenti i tabova.
     * @return Vector<Component>;
     */
    public Vector<Component> getOrder() {
        // size counts only this level's entries, so it serves only as the starting capacity;
        // nested containers can make the result longer.
        int num = size();
        Vector<Component> res = new Vector<Component>(num);
        NorverioFocusCycleRootContainer con = null;
        // Keys are visited in ascending order, so gaps are skipped and the tab order follows the
        // position numbers. Entries placed through the inherited put under keys outside 0 to 59
        // are never returned.
        for (int i = 0; i < MAX_NUM_COMPONENTS; i++) {
            if (containsKey(i)) {
                Component c = get(i);
                if (c instanceof NorverioFocusCycleRootContainer) {
                    con = (NorverioFocusCycleRootContainer) c;
                    // The container itself joins the sequence only when it reports itself
                    // focusable; either way, its own components follow it.
                    if (con.isFocusableContainer()) {
                        res.add(c);
                    }
                    // Example: positions 1 = a, 2 = panel P holding x and y, and 3 = b give [a, P,
                    // x, y, b] when P is focusable, or [a, x, y, b] when it is not.
                    res.addAll(con.getNorverioFocusOrder().getOrder());
                } else {
                    res.add(c);
                }
            }
        }
        // A new Vector is built on each call, and an empty map gives an empty one.
        return res;
    }

    /**
     * @return the defaultComponent
     */
    public Component getDefaultComponent() {
        return defaultComponent;
    }

    /**
     * @param defaultComponent the defaultComponent to set
     */
    public void setDefaultComponent(Component defaultComponent) {
        // Nothing here checks that the component is one of the registered ones.
        this.defaultComponent = defaultComponent;
    }
}
