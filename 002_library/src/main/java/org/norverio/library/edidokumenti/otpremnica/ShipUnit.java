/*
 * Wraps exactly one Line per shipping unit; the no-argument constructor leaves it null until
 * setLine is called.
 */
package org.norverio.library.edidokumenti.otpremnica;

    public class ShipUnit {

    private Line Line;

    public ShipUnit(Line Line) {
        this.Line = Line;
    }

    public ShipUnit() {
    }

    public Line getLine() {
        return Line;
    }

    public void setLine(Line Line) {
        this.Line = Line;
    }

    @Override
    public String toString() {
        return "ShipUnit{" + "Line=" + Line + '}';
    }

}
