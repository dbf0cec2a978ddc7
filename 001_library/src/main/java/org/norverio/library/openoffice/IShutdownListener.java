package org.norverio.library.openoffice;

/**
 * Zdedí toto rozhraní, pokud potřebuje být informován/reagovat na zavření
 * javového prohlížeče dokumentů
 */
public interface IShutdownListener {

    /**
     * Called when the Java document viewer is closed.
     */
    public void shutdown();
}
