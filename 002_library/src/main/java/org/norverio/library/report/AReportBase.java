/*
 * Base for reports built on NorverioPrintSupport: each constructor calls a superclass constructor,
 * then init copies punnaziv from the group info's podfirma table into nazivFirme. start and prekid
 * are empty overrides, and both isThread constructors pass true as the last superclass argument.
 */
package org.norverio.library.report;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioPrintSupport;

public abstract class AReportBase extends NorverioPrintSupport {

    /**
     * Set only by the five-argument constructor or by setArea; while it is null, getAreaWidth and
     * getAreaText throw NullPointerException.
     */
    private PlainDocument area;
    //Svaki report ima svoje podatke o podfirmi iz koje je pozvan
    private String nazivFirme;

    @Override
    public void start() throws Exception {        
    }

    @Override
    public void prekid() {
    }

    public AReportBase( NorverioAppl appName,
            String modName,
            String repoName ) throws Exception {
        super(appName, modName, repoName);
        init();
    }

    public AReportBase(NorverioAppl appName,
            String modName,
            String repoName,
            boolean isThread ) throws Exception {
        super(appName, modName, repoName, isThread, true);
        init();
    }

    public AReportBase( NorverioAppl appName,
            String modName,
            String repoName,
            boolean isThread, PlainDocument area ) throws Exception {
        super(appName, modName, repoName, isThread, true);
        this.area = area;
        init();
    }

    /**
     * Reads ap from the superclass, so it can run only after super(...) has returned, which is
     * where each constructor calls it.
     */
    private void init() {
        nazivFirme = ap.getGroupInfo().getPodfirmaTable().data.punnaziv;
    }

    protected int getAreaWidth() {
        return getArea().getLength();
    }

    /**
     * to is passed to getText as a length, so from 5, to 3 reads three characters starting at
     * offset 5; an invalid range is logged and gives an empty string.
     */
    protected String getAreaText( int from,
            int to ) {
        try {
            return getArea().getText(from, to);
        } catch (BadLocationException ex) {
            AL.logException(ex,"BadLocationException",-1,false);
        }
        return "";
    }

    public PlainDocument getArea() {
        return area;
    }

    public void setArea( PlainDocument area ) {
        this.area = area;
    }

    public String getNazivFirme() {
        return nazivFirme;
    }

    public void setNazivFirme( String nazivFirme ) {
        this.nazivFirme = nazivFirme;
    }
    
}
