/*
 * Contract for a record that fills itself from a JDBC row, inserts itself and returns a long, and
 * reports a code length and the allowed character kind.
 */
package org.norverio.library;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface NorverioTable {

    public void rsToData(ResultSet rs) throws SQLException;

    public long insertData() throws Exception;

    public String toString();

    public void setUsername(String username);

    public int getSifraLength();

    public boolean isNumeric();

    public boolean isAlpha();

    public boolean isAlphaNumeric();

}
