/*
 * Text field for dates in the day.month.year shape that filters typed keys, inserts dots and
 * leading zeros as the user types, and expands partial input into a full date. Typed characters
 * pass through processKeyEvent, and DocumentHandler checks the text after each document insert,
 * queuing a correction or a revert on the event thread. On Enter or focus loss, a partial entry is
 * completed with the current month and year. Accepted dates go into an optional history combo box
 * and its name store through setHistory, and getDate reads the text back through the shared date
 * format.
 */
package org.norverio.library;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class NorverioDateEditor extends NorverioFormattedTextField {

    /**
     * Both may be null; setHistory does nothing unless datumHCB is set, and then expects nameStore
     * to be set as well.
     */
    private NorverioHistoryForComboBox nameStore = null;
    private NorverioHistoryComboBox datumHCB = null;
    /**
     * Used leniently for most parses; parseStrict works on a non-lenient copy of it.
     */
    private SimpleDateFormat dateFormat = null;

    public NorverioDateEditor() {
        this(new SimpleDateFormat("dd.MM.yyyy"));
    }

    public NorverioDateEditor(NorverioHistoryComboBox datumHCB, NorverioHistoryForComboBox nameStore, SimpleDateFormat dateFormat) {
        super();
        this.datumHCB = datumHCB;
        this.nameStore = nameStore;
        // Enables delivery of key events to processKeyEvent even when no key listeners are
        // registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.setInputVerifier(new DateFieldVerifier());
        this.getDocument().addDocumentListener(new DocumentHandler());
        this.dateFormat = dateFormat;
    }

    public NorverioDateEditor(SimpleDateFormat dateFormat) {
        this(null, null, dateFormat);
    }

    @Override
    public void setText(String s) {
        // Skipping an unchanged value avoids a remove and insert on the document, which would run
        // DocumentHandler again and overwrite its last valid value in removeUpdate.
        if (getText().equals(s)) {
            return;
        }
        super.setText(s);

    }

    @Override
    public void setBorder(Border b) {
        super.setBorder(b);
    }

    @Override
    public void processKeyEvent(KeyEvent ev) {
        // Pressed and released events go through unchanged so key bindings keep working; only
        // typed characters are filtered below.
        if (ev.getID() == KeyEvent.KEY_PRESSED || ev.getID() == KeyEvent.KEY_RELEASED) {
            super.processKeyEvent(ev);
            return;
        }
        char ch = ev.getKeyChar();
        String input = getText().trim();
        int len = input.length();

        if (Character.isDigit(ch)) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();
            // A full ten-character date takes no more digits unless there is a selection for the
            // digit to replace.
            if (len >= 10) {
                if (selEnd - selStart == 0) {
                    return;
                }
            }
            super.processKeyEvent(ev);
        } else if (ch ==KeyEvent.VK_BACK_SPACE) {
            super.processKeyEvent(ev);
        } else if (ch == KeyEvent.VK_PERIOD) {
            super.processKeyEvent(ev);
        } else if (ch == '%') {
            super.processKeyEvent(ev);
        } else if (ch == '\'') {
            super.processKeyEvent(ev);
        } else if (ch == KeyEvent.VK_ENTER) {
            // Enter on an empty field fills in today's date, zero-padded to two-digit day and
            // month and a four-digit year.
            if (len == 0) {
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();
                int dan = danas.get(GregorianCalendar.DAY_OF_MONTH);
                int mon = danas.get(GregorianCalendar.MONTH) + 1;
                int year = danas.get(GregorianCalendar.YEAR);
                String str = String.format("%02d.%02d.%04d", dan, mon, year);
                setHistory(str);
                setText(str);
                return;
            } else if (len == 1 || len == 2 || len == 3) {
                String dan;
                if (len == 1) {
                    dan = "0" + input.substring(0, 1);
                } else {
                    dan = input.substring(0, 2);
                }
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();
                int mon = danas.get(GregorianCalendar.MONTH) + 1;
                int year = danas.get(GregorianCalendar.YEAR);
                String str = String.format("%s.%02d.%04d", dan, mon, year);
                try {
                    // The lenient parse accepts rolled-over values such as day 35; only text the
                    // format cannot read at all leaves the field unchanged.
                    dateFormat.parse(str);
                } catch (java.text.ParseException ex) {
                    return;
                }
                setHistory(str);
                setText(str);
                return;
            } else if (len == 4 || len == 5 || len == 6) {
                String dan = input.substring(0, 2);
                String mon;
                if (len == 4) {
                    mon = "0" + input.substring(3, 4);
                } else {
                    mon = input.substring(3, 5);
                }
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();
                int year = danas.get(GregorianCalendar.YEAR);
                String str = String.format("%s.%s.%04d", dan, mon, year);
                try {
                    dateFormat.parse(str);
                } catch (java.text.ParseException ex) {
                    return;
                }
                setHistory(str);
                setText(str);
            } else if (len == 10) {
                String dan = input.substring(0, 2);
                String mon = input.substring(3, 5);
                int year = Integer.valueOf(input.substring(6));
                String str = String.format("%s.%s.%04d", dan, mon, year);
                try {
                    parseStrict(str);
                } catch (java.text.ParseException ex) {
                    return;
                }
                setHistory(str);
                setText(str);
                return;
            } else {
                super.processKeyEvent(ev);
            }
        }
        // any other typed character is ignored
    }

    /**
     * Records an accepted date in the combo's history, then hands the combo's history items to the
     * name store.
     */
    private void setHistory(String str) {
        if (datumHCB != null) {
            datumHCB.updateLocationModel(str);
            Object[] items = datumHCB.gettemsFromHistoryList();
            nameStore.setNames((String[])(String[]) items);
        }
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Works on a clone so that disabling leniency does not affect the shared format used by
     * getDate and the other parses; a non-lenient parse fails on any field out of range.
     */
    private Date parseStrict(String s) throws java.text.ParseException {
        SimpleDateFormat strict = (SimpleDateFormat) dateFormat.clone();
        strict.setLenient(false);
        return strict.parse(s);
    }

    /**
     * Checks the whole text after every insert against the shapes a date passes through while
     * being typed: d, dd, dd., dd.m, dd.mm, dd.mm. and then up to four year digits. Accepted text
     * is remembered in validnaVrednost; anything else is put back to that value.
     */
    public class DocumentHandler implements DocumentListener {

        private static final int BROJ_DANA = 31;
        private static final int BROJ_MESECI = 12;
        /**
         * The last text that passed the checks, or what remained after a deletion; revert restores
         * this value.
         */
        String validnaVrednost = "";

        public void changedUpdate(DocumentEvent documentEvent) {
        }

        /**
         * Corrections go through insertDot, whose own insert calls this method again, so "12" is
         * first extended to "12." and then checked as that new text. Any exception while parsing
         * falls through to the revert at the end.
         */
        public void insertUpdate(DocumentEvent documentEvent) {
            String tmp = NorverioDateEditor.this.getText();
            int len;
            try {
                len = tmp.length();
                if (len == 0) {
                    validnaVrednost = "";
                } else if ((len == 1) && (Character.isDigit(tmp.charAt(0)))) {
                    validnaVrednost = tmp;
                    return;
                } else if (len == 2 && Character.isDigit(tmp.charAt(0)) && tmp.charAt(1) == '.') {
                    insertDot(2, "0");
                    return;
                } else if (len == 2 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1))) {
                    int dan = Integer.valueOf(tmp);
                    if (dan > 0 && dan <= BROJ_DANA) {
                        insertDot(0, ".");
                        return;
                    }
                } else if (len == 3 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1)) && Character.isDigit(tmp.charAt(2))) {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    if (dan > 0 && dan <= BROJ_DANA) {
                        insertDot(1, ".");
                        return;
                    }
                } else if (len == 3 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1)) && tmp.charAt(2) == '.') {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    if (dan > 0 && dan <= BROJ_DANA) {
                        validnaVrednost = tmp;
                        return;
                    }
                } else if (len == 4 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1)) && tmp.charAt(2) == '.' && Character.isDigit(tmp.charAt(3))) {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    if (dan > 0 && dan <= BROJ_DANA) {
                        validnaVrednost = tmp;
                        return;
                    }
                } else if (len == 5 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1)) && tmp.charAt(2) == '.' && Character.isDigit(tmp.charAt(3)) && tmp.charAt(4) == '.') {
                    int mes = Integer.valueOf(tmp.substring(3, 4));
                    if (mes > 0) {
                        insertDot(2, "0");
                        return;
                    }
                } else if (len == 5 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1)) && tmp.charAt(2) == '.' && Character.isDigit(tmp.charAt(3)) && Character.isDigit(tmp.charAt(4))) {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    int mes = Integer.valueOf(tmp.substring(3, 5));
                    if (dan > 0 && dan <= BROJ_DANA && mes > 0 && mes <= BROJ_MESECI) {
                        insertDot(0, ".");
                        return;
                    }
                } else if (len == 6 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1)) && tmp.charAt(2) == '.' && Character.isDigit(tmp.charAt(3)) && Character.isDigit(tmp.charAt(4)) && tmp.charAt(5) != '.') {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    int mes = Integer.valueOf(tmp.substring(3, 5));
                    if (dan > 0 && dan <= BROJ_DANA && mes > 0 && mes <= BROJ_MESECI) {
                        insertDot(1, ".");
                        return;
                    }
                } else if (len == 6 && Character.isDigit(tmp.charAt(0)) && Character.isDigit(tmp.charAt(1)) && tmp.charAt(2) == '.' && Character.isDigit(tmp.charAt(3)) && Character.isDigit(tmp.charAt(4)) && tmp.charAt(5) == '.') {
                    validnaVrednost = tmp;
                    return;
                } else if (len > 6 && len <= 10) {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    int mes = Integer.valueOf(tmp.substring(3, 5));
                    int god = Integer.valueOf(tmp.substring(6, len));
                    if (dan > 0 && dan <= BROJ_DANA && mes > 0 && mes <= BROJ_MESECI && god > 0) {
                        validnaVrednost = tmp;
                        return;
                    }
                }
            } catch (Exception ex) {
            }
            revert(new String(validnaVrednost));
        }

        /**
         * Deletions are not checked; whatever text remains becomes the fallback value.
         */
        public void removeUpdate(DocumentEvent documentEvent) {
            validnaVrednost = NorverioDateEditor.this.getText();
        }

        /**
         * The document cannot be changed from inside its own listener notification, so the insert
         * is queued on the event thread; pos counts back from the end of the text at the time the
         * insert runs.
         */
        private void insertDot(final int pos, final String s) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        getDocument().insertString(getText().length() - pos, s, null);
                    } catch (BadLocationException ex) {
                        AL.logException(ex);
                    }
                }
            });
        }

        /**
         * Queued for the same reason as insertDot; unless the text already equals s, setText
         * replaces it, which runs removeUpdate and then insertUpdate on the restored value.
         */
        private void revert(final String s) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    NorverioDateEditor.this.setText(s);
                }
            });
        }
    }

    public boolean isDateSet() {
        return getDate() != null;
    }

    /**
     * Returns null for fewer than seven characters. Otherwise it reads the day at 0–2, the month
     * at 3–5 and the year from position 6 on, rebuilds the text and parses it leniently, returning
     * null when the format rejects it.
     */
    public Date getDate() {
        String input = getText().trim();
        if (input.length() < 7) {
            return null;
        }
        String dan = input.substring(0, 2);
        String mon = input.substring(3, 5);
        int year = Integer.valueOf(input.substring(6));
        String str = String.format("%s.%s.%04d", dan, mon, year);
        Date d;
        try {
            d = dateFormat.parse(str);
        } catch (java.text.ParseException ex) {
            return null;
        }
        return d;
    }

    /**
     * Runs when focus is about to leave the field, and returning false keeps the focus here.
     * Partial input is expanded as it is on Enter and written back before the final check.
     */
    class DateFieldVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent jComponent) {
            Date datum = null;
            String input = getText();
            int len = input.length();
            // An empty field is allowed; if the history combo accepts free values, a blank entry
            // is added at the top and selected.
            if (input.equals("")) {
                if (datumHCB != null) {
                    if (!datumHCB.getItemsOnly()) {
                        datumHCB.insertItemAt("", 0);
                        datumHCB.setSelectedIndex(0);
                    }
                }
                return true;
            }
            // A single digit becomes the zero-padded day with today's month and year, but it is
            // not recorded in the history; the final parse decides the result.
            if (len == 1) {
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();
                int mon = danas.get(GregorianCalendar.MONTH) + 1;
                int year = danas.get(GregorianCalendar.YEAR);
                String str = String.format("0%s.%02d.%04d", input, mon, year);
                setText(str);
            } else if (len == 2 || len == 3) {
                String dan = input.substring(0, 2);
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();
                int mon = danas.get(GregorianCalendar.MONTH) + 1;
                int year = danas.get(GregorianCalendar.YEAR);

                String str = String.format("%s.%02d.%04d", dan, mon, year);
                try {
                    datum = dateFormat.parse(str);
                } catch (java.text.ParseException ex) {
                    return false;
                }
                setText(str);
                setHistory(str);
            } else if (len == 5 || len == 6) {
                String dan = input.substring(0, 2);
                String mon = input.substring(3, 5);
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();
                int year = danas.get(GregorianCalendar.YEAR);
                String str = String.format("%s.%s.%04d", dan, mon, year);
                try {
                    datum = dateFormat.parse(str);
                } catch (java.text.ParseException ex) {
                    return false;
                }
                setText(str);
                setHistory(str);
            } else if (len == 8 || len == 10) {
                String dan = input.substring(0, 2);
                String mon = input.substring(3, 5);
                String year = input.substring(6);
                if (len == 8) {
                    // A two-digit year takes the century of the current year, e.g. 24 gives 2024.
                    year = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR) / 100 + year;
                }
                String str = String.format("%s.%s.%s", dan, mon, year);
                try {
                    parseStrict(str);
                } catch (java.text.ParseException ex) {
                    return false;
                }
                setText(str);
                setHistory(str);
            }
            // Final parse of the resulting text decides the outcome, so lengths not expanded above
            // (4, 7, 9) pass only if the format itself accepts them.
            try {
                datum = dateFormat.parse(getText());
            } catch (java.text.ParseException ex) {
                return false;
            }
            return true;
        }
    }
}
