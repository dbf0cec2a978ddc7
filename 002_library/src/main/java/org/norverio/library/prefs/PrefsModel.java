/*
 * Table model for the preferences table: three columns (name, value, description) over the Red
 * rows held in redovi, with only the value column editable. For the value column getValueAt
 * returns the whole Red, so the renderer and PrefsEditor can see its editor kind and choices, and
 * setValueAt stores the edited object into Red.val once the row's validator accepts it.
 */
package org.norverio.library.prefs;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioStatusBar;

/**
 *
 * Redovi tabele se cuvaju u klasi Redovi koja nasledjuje Vector. Pri dodavanju
 * reda ona u errmsg belezi duplikate i obavestava tabelu o izmeni u modelu.
 */
public class PrefsModel extends AbstractTableModel {

    public static final int COLONA_NAZIV = 0;
    public static final int COLONA_VREDNOST = 1;
    public static final int COLONA_OPIS = 2;

    public class Redovi extends Vector<Red> {

        /**
         * contains relies on Red.equals, so rows with the same naziv count as duplicates; the
         * heading is written once while errmsg is blank, each duplicate adds a line, and the row
         * is still added. Adding two "port" rows leaves errmsg with the heading and one line for
         * port.
         */
        public synchronized boolean add(Red e) {
            if (contains(e)) {
                if (errmsg.trim().isEmpty()) {
                    errmsg = "Neophodno je ukloniti sledce duplikate preferensa:\n";
                }
                errmsg += "       VEC JE DODAT PROPERTY SA NAZIVOM:" + e.naziv + "\n";
            }
            fireTableDataChanged();
            return super.add(e);
        }
    }
    public Redovi redovi = new Redovi();
    public String errmsg = "";

    @Override
    public int getRowCount() {
        return redovi.size();
    }

    @Override
    public int getColumnCount() {
        // Matches the three COLONA_ constants.
        return 3;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case COLONA_VREDNOST:
                return true;
        }
        return false;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COLONA_NAZIV:
                return "Naziv";
            case COLONA_VREDNOST:
                return "Vrednost";
            case COLONA_OPIS:
                return "Opis";
        }
        return "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == COLONA_VREDNOST) {
            if (aValue == null) {
                System.out.println("NULL JE");
            } else {
                System.out.println(aValue.toString());
            }
            // A validator that throws rejects the value: its message goes to the status bar and
            // Red.val keeps its old value.
            if (((Red) redovi.get(rowIndex)).validator != null) {
                try {
                    ((Red) redovi.get(rowIndex)).validator.validate(aValue);
                } catch (Throwable ex) {
                    NorverioStatusBar bar = (NorverioStatusBar) AL.getMainField("statusBar");
                    bar.setLabelText(null, ex.getMessage());
                    return;
                }
            }
            ((Red) redovi.get(rowIndex)).val = aValue;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case COLONA_NAZIV:
                return ((Red) redovi.get(rowIndex)).naziv;
            case COLONA_VREDNOST:
                return redovi.get(rowIndex);
            case COLONA_OPIS:
                return ((Red) redovi.get(rowIndex)).opis;
        }
        return null;
    }
}
