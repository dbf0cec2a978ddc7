/*
 * Row value for a three-level tree whose toString shows different fields depending on level.
 */
package org.norverio.library;

class MyData {
    public String oblast = "";
    public String tipdok = "";
    public String naziv = "";
    public String tabela = "";
    public boolean imamagacin = false;
    public boolean knjizise = false;
    public String brojdok = "";
    /**
     * Has no initializer, so the no-arg constructor leaves it null while the other strings start
     * empty.
     */
    String detalji;
    public int level = 0;
    public boolean selected = false;
    public boolean dummy = false;
    public boolean obrisan = false;

    public MyData() {
    }
    public MyData(String oblast, String tipdok, String naziv, String tabela, boolean imamagacin, boolean knjizise, String brojdok, String detalji, int level) {
        // Concatenating with "" turns a null argument into the text "null" instead of keeping
        // null.
        this.oblast = ""+oblast;
        this.tipdok = ""+tipdok;
        this.naziv = ""+naziv;
        this.tabela = ""+tabela;
        this.imamagacin = imamagacin;
        this.knjizise = knjizise;
        this.brojdok = ""+brojdok;
        this.detalji = ""+detalji;
        this.level = level;
    }

    @Override
    public String toString() {
        String res = "";
        // Level 1 example: tipdok "A", imamagacin true, knjizise false and naziv "B" give "A/M/
        // /B". A level other than 0, 1 or 2 gives an empty string.
        switch (level) {
            case 0:
                res = oblast;
                break;
            case 1:
                res = tipdok + "/" + (imamagacin ? "M" : " ") + "/" + (knjizise ? "K" : " ") + "/" + naziv;
                break;
            case 2:
                res = brojdok + "/" + detalji;
                break;
        }
        return res;
    }
}
