package org.norverio.library.prefs;

/**
 * Podrzani tipovi editora koji predstavljaju tipove objekata koji mogu biti parametri tabele sa preferensima: Boolean, String, DFP, int i objekat iz liste koju daje ArreyDataProvider.
 */
public enum EDITOR {

    /**
     * ARREY rows take their choices from Red.vals; NUMERIC and INT are returned from editing as
     * NorverioDFP.
     */
    BOOLEAN, STRING, ARREY, NUMERIC, INT
}
