/*
 * Row value for a three-level tree, shown by toString according to level.
 */
package org.norverio.library;

class RowData {
    public String modul_ime = "";
    public String entitet_ime = "";
    String tip = "";
    String ime = "";
    String opis = "";
    String locktable = "";
    public int level = 0;
    boolean dummy = false;
    String constraint = "";
    String constraintData = "";
    public RowData() {
    }
    public RowData(String modul_ime, String entitet_ime, String tip, String ime, String opis, String locktable, int level) {
        // Concatenating with "" turns null arguments into the text "null".
        this.modul_ime = ""+modul_ime;
        this.entitet_ime = ""+entitet_ime;
        this.tip = ""+tip;
        this.ime = ""+ime;
        this.opis = ""+opis;
        this.locktable = ""+locktable;
        this.level = level;
    }

    @Override
    public String toString() {
        String x0 = "";
        String x1 = "";
        String x2 = "";
        // The result always contains both separating spaces. Level 0 with modul_ime "m" gives "m
        // ", level 1 gives " " + entitet_ime + " ", and level 2 gives "  .".
        switch (level) {
            case 0:
                x0 = modul_ime;
                break;
            case 1:
                x1 = entitet_ime;
                break;
            case 2:
                x2 = ".";    
                break;
        }
        return x0+" "+x1+" "+ x2;
    }
}
