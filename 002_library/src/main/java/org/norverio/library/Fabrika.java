/*
 * Holds a NorverioTaskData and three plan strings, all set once in the constructor and returned
 * unchanged by the getters.
 */
package org.norverio.library;

public class Fabrika
{
    private final NorverioTaskData td;
    private final String sifraplana, sifraplanskecene, planverzija;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public Fabrika(NorverioTaskData td, String sifraplana, String sifraplanskecene, String planverzija)
    {
        this.td = td;
        this.sifraplana = sifraplana;
        this.sifraplanskecene = sifraplanskecene;
        this.planverzija = planverzija;
    }

    public NorverioTaskData getTd()
    {
        return td;
    }

    public String getSifraplana()
    {
        return sifraplana;
    }

    public String getSifraplanskecene()
    {
        return sifraplanskecene;
    }

    public String getPlanverzija()
    {
        return planverzija;
    }
}
