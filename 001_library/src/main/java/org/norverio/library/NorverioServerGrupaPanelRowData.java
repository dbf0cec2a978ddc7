/*
 * Holds the data for one row of a three-level tree: a server (level 0), one of its data groups
 * (level 1), or a schema and table entity (level 2). The level decides which fields are meaningful
 * and which ones toString prints. The selected, dummy and conn fields carry state for the tree
 * table.
 */
package org.norverio.library;

import java.sql.Connection;

public class NorverioServerGrupaPanelRowData {

    public String server_ime = "";
    public String server_opis = "";
    public String server_connstr = "";
    public int server_godina = -1;
    public boolean server_arhiva = false;
    
    public int grupa_podfirma = -1;
    public String grupa_opis = "";
    public String grupa_slike = "";

    public String grupa_entitet_schema = "";
    public String grupa_entitet_table = "";
    
    /**
     * The value is 0, 1 or 2; any other value makes toString return only the two separator spaces.
     */
    public int level = 0;
    public boolean selected = false;
    public boolean dummy = false;
    public java.sql.Connection conn;

    public NorverioServerGrupaPanelRowData() {
    }

    public NorverioServerGrupaPanelRowData(String server_ime, String server_opis,
            String server_connstr,
            int server_godina,
            int grupa_podfirma, String grupa_opis,
            String grupa_entitet_schema, String grupa_entitet_table, int level) {

        // Prefixing with "" turns a null argument into the text "null". The group and entity
        // strings are stored as given and may stay null.
        this.server_ime = "" + server_ime;
        this.server_opis = "" + server_opis;
        this.server_connstr = "" + server_connstr;
        this.server_godina = server_godina;

        this.grupa_podfirma = grupa_podfirma;
        this.grupa_opis = grupa_opis;

        this.grupa_entitet_schema = grupa_entitet_schema;
        this.grupa_entitet_table = grupa_entitet_table;

        this.level = level;

    }

    @Override
    public String toString() {

        String server_x = "";
        String grupa_x = "";
        String grupa_entitet_x = "";

        switch (level) {
            case 0:
                server_x = server_godina + "-" + server_ime + "-" + server_opis;
                break;
            case 1:
                grupa_x = grupa_podfirma + "-" + grupa_opis;
                break;
            case 2:
                grupa_entitet_x = grupa_entitet_schema + "." + grupa_entitet_table;
                break;
            default:
                break;
        }

        // All three parts are always joined with single spaces, so a level 1 row with podfirma 5
        // and opis "A" gives " 5-A ".
        return server_x + " " + grupa_x + " " + grupa_entitet_x;
    }
}
