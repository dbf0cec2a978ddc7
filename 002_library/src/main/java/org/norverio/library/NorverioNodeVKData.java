/*
 * Holds a string, a single char and an int, and toString joins them as int, string, char separated
 * by spaces.
 */
package org.norverio.library;

public class NorverioNodeVKData {

    String naziv;
    char oznaka;
    int nivo;

    public NorverioNodeVKData(String naziv, char oznaka, int nivo) {
        this.naziv = naziv;
        this.oznaka = oznaka;
        this.nivo = nivo;
    }

  @Override
   public String toString() {
        String s = nivo + " " + naziv + " " + oznaka;
        return s;
    }

}
