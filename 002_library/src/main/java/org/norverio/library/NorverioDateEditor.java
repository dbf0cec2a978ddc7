/*
 * A Swing text field for dates in the day.month.year pattern that completes partial input while
 * typing, on Enter and when focus leaves. processKeyEvent filters typed characters, overwrites
 * digits in a full date and, on Enter, fills in the missing month and year from the current month
 * and poslovnaGodina. DocumentHandler reacts after every insertion: it adds dots and leading zeros
 * and reverts to the last accepted text. DateFieldVerifier repeats the completion when focus
 * leaves. Each completed date is parsed with the shared dateFormat and then passed to setHistory;
 * getDate reads the text back as a Date.
 */
package org.norverio.library;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
     * Set only by the three-argument constructor; setHistory reads it only after checking that
     * datumHCB is not null.
     */
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Optional history box; when null, setHistory and the verifier's empty-text branch do nothing.
     */
    private NorverioHistoryComboBox datumHCB = null;
    /**
     * Shared by every parse in this class; the no-argument constructor supplies a non-lenient
     * day.month.year format, while the other constructors take it as given.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * Year used for any date typed without one; read once in the constructor and not updated
     * afterwards.
     */
    private int poslovnaGodina;

    /**
     * Builds an editor with no history and a non-lenient dd.MM.yyyy format.
     */
    public NorverioDateEditor() {
        this(strictFormat("dd.MM.yyyy"));
    }

    /**
     * Turning leniency off makes parse reject impossible dates such as 31.02.2024 instead of
     * rolling them over into March.
     */
    private static SimpleDateFormat strictFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format;
    }

    /**
     * Registers key events, the focus verifier and the document listener, then stores the format
     * and resolves poslovnaGodina.
     */
    public NorverioDateEditor(final NorverioHistoryComboBox datumHistory, final NorverioHistoryForComboBox nameHistory, SimpleDateFormat dateFormat) {
        this.datumHCB = datumHistory;
        this.nameStore = nameHistory;
        //enable events for key handler
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        // Set the input verifier
        setInputVerifier(new DateFieldVerifier());
        getDocument().addDocumentListener(new DocumentHandler());
        this.dateFormat = dateFormat;
        try {
                // Any failure here, from a failed lookup to a failed cast, is caught below, so the
                // field still works without a current group.
                NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
                poslovnaGodina = agi.getGrupaTable().data.poslovna_godina;
        } catch (Throwable e) {
                // Fallback: the calendar year of the machine's current date.
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();  //getInstance returns today's date
                poslovnaGodina = danas.get(Calendar.YEAR);
        }
}

    public NorverioDateEditor(SimpleDateFormat dateFormat) {
        this(null, null, dateFormat);
    }

    /**
     * Skipping an identical text avoids a remove-and-insert cycle, which would fire
     * DocumentHandler again and overwrite its remembered valid value.
     */
    @Override
    public void setText(String s) {
        if (getText().equals(s)) {
            return;
        }
        super.setText(s);
    }

    public void setBorder(Border b) {
        super.setBorder(b);
    }

    /**
     * Only KEY_TYPED events reach the filtering below; pressed and released events go straight to
     * the superclass.
     */
    @Override
    public void processKeyEvent(KeyEvent ev) {
        // Let the super handle key pressed and key released events
        if ((ev.getID() == KeyEvent.KEY_PRESSED) || (ev.getID() == KeyEvent.KEY_RELEASED)) {
            super.processKeyEvent(ev);
            return;
        } else {
            char ch = ev.getKeyChar();
            String input = getText().trim();
            int len = input.length();
            if (Character.isDigit(ch)) {
                int selStart = getSelectionStart();
                int selEnd = getSelectionEnd();
                // A full 10-character date with the caret before its end and no whole-text selection is edited in overwrite
                // mode: the typed digit replaces the character at the caret, e.g. caret 1 in
                // "15.03.2024" with '7' gives "17.03.2024".
                if (len == 10 && (selStart != 0 || selEnd != 10) && getCaretPosition() < len) {
                    // The caret position is applied to the trimmed text, and the day, month and
                    // year are then cut from fixed offsets 0-2, 3-5 and 6 onward.
                    int caretPosition = getCaretPosition();

                    StringBuilder t = new StringBuilder(input);
                    t.replace(caretPosition, caretPosition + 1, new String(new char[]{ch}));

                    input = t.toString();
                    String dan = input.substring(0, 2);
                    String mon = input.substring(3, 5);
                    int year = Integer.valueOf(input.substring(6));
                    String str = String.format("%s.%s.%04d", dan, mon, year);

                    // If the edited date does not parse, the text stays unchanged and only the
                    // caret moves on, so the digit is dropped.
                    try {
                        dateFormat.parse(str);
                    } catch (ParseException ex) {
                        setCaretPosition(caretPosition+1);
                        return;
                    }
                    setText(str);
                    setCaretPosition(caretPosition+1);
                }
                // With ten or more characters and no selection, the digit is consumed here; after
                // an overwrite this also stops the superclass from inserting it again. A selection
                // lets the digit replace it.
                if (len >= 10 && selEnd - selStart == 0) {
                    return;
                }
                super.processKeyEvent(ev);
            } else if (ch == KeyEvent.VK_BACK_SPACE) {
                super.processKeyEvent(ev);
            } else if (ch == '.') {
                super.processKeyEvent(ev);
            } else if (ch == '%') {
                super.processKeyEvent(ev);
            } else if (ch == '\'') {
                super.processKeyEvent(ev);
            } else if (ch == KeyEvent.VK_ENTER) {
                // Empty input on Enter becomes today's day and month with poslovnaGodina. For
                // example, 5 March with poslovnaGodina 2023 gives "05.03.2023". This branch does
                // not parse the result.
                if (len == 0) {
                    String str;
                    GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();  //getInstance returns today's date
                    int dan = danas.get(Calendar.DAY_OF_MONTH);
                    int mon = danas.get(Calendar.MONTH) + 1;
                    int year = poslovnaGodina;
                    str = String.format("%02d.%02d.%04d", dan, mon, year);
                    setHistory(str);
                    setText(str);
                } else if (len == 1 || len == 2 || len == 3) {
                    // One to three characters are read as a day, optionally followed by a dot. For
                    // example, "7" becomes "07.03.2023" in March of business year 2023. An
                    // unparseable result leaves the text as typed.
                    String str, dan;
                    if (len == 1) {
                   dan = "0" + input.substring(0, 1);
                    } else {
                    dan = input.substring(0, 2);  
                    }
                    GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();  //getInstance returns today's date
                    int mon = danas.get(Calendar.MONTH) + 1;
                    int year = poslovnaGodina;
                    str = String.format("%s.%02d.%04d", dan, mon, year);
                    try {
                        dateFormat.parse(str);
                    } catch (ParseException ex) {
                        return;
                    }
                    setHistory(str);
                    setText(str);
                } else if (len == 4 || len == 5 || len == 6) {
                    // Four to six characters are read as a day and a month. For example, "15.3"
                    // gives month "03" and "15.03.2023"; "15.03." keeps "03".
                    String str, mon;
                    String dan = input.substring(0, 2);
                    if (len == 4) {
                    mon = "0" + input.substring(3, 4);
                    } else {
                    mon = input.substring(3, 5);
                    }
                    GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();  //getInstance returns today's date
                    int year = poslovnaGodina;
                    str = String.format("%s.%s.%04d", dan, mon, year);
                    try {
                        dateFormat.parse(str);
                    } catch (ParseException ex) {
                        return;
                    }
                    setHistory(str);
                    setText(str);
                } else if (len == 10) {
                    // A full date is checked with a non-lenient copy of the format before it is
                    // rewritten and recorded.
                    String str;
                    String dan = input.substring(0, 2);
                    String mon = input.substring(3, 5);
                    int year = Integer.valueOf(input.substring(6));
                    str = String.format("%s.%s.%04d", dan, mon, year);
                    try {
                        parseStrict(str);
                    } catch (ParseException ex) {
                        return;
                    }
                    setHistory(str);
                    setText(str);
                } else {
                    // For other lengths, from 7 to 9 or above 10, Enter is passed on unchanged.
                    super.processKeyEvent(ev);
                }
            }
        }
    }

    /**
     * Pushes the accepted date into the box's history, then copies the box's whole history list
     * into nameStore. The cast requires that list to be an actual String[] at runtime.
     */
    private void setHistory(String str) {
        if (datumHCB != null) {
            datumHCB.updateLocationModel(str);
            Object[] items = datumHCB.gettemsFromHistoryList();
            nameStore.setNames((String[]) (String[]) items);
        }
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Works on a clone, so switching leniency off never changes the shared dateFormat. For
     * example, "32.01.2024" throws ParseException here.
     */
    private Date parseStrict(String s) throws ParseException {
        SimpleDateFormat strict = (SimpleDateFormat) dateFormat.clone();
        strict.setLenient(false);
        return strict.parse(s);
    }

    /**
     * Keeps the text in a day.month.year shape during typing, one insertion at a time; each
     * correction it schedules triggers it again.
     */
    public class DocumentHandler implements DocumentListener {

        /**
         * Last text accepted here or left by a deletion; revert restores it when an insertion is
         * rejected.
         */
        String validnaVrednost = "";
        /**
         * Upper bounds for the day and the month.
         */
        private static final int BROJ_DANA = 31;
        private static final int BROJ_MESECI = 12;


        public void changedUpdate(DocumentEvent documentEvent) {
        }

        /**
         * Every branch that returns accepts or completes the text; reaching the end means
         * rejection. For example, "5." gets a leading zero and becomes "05.", and "15" gets a dot
         * and becomes "15.". "153" becomes "15.3", "15.3." becomes "15.03.", and "15.031" becomes
         * "15.03.1".
         */
        public void insertUpdate(DocumentEvent documentEvent) {
            /*
             * Completes the date while typing (adds dots and leading zeros) and
             * reverts the text to the last valid value when the input is not valid.
             */
            String tmp = getText();

            try {
                int len = tmp.length();
                if (len == 0) {
                    validnaVrednost = "";
                } else if (len == 1 && Character.isDigit(tmp.charAt(0))) {
                    validnaVrednost = tmp;
                    return;
                } else if (len == 2 && Character.isDigit(tmp.charAt(0))
                        && tmp.charAt(1) == '.') {
                    insertDot(2, "0");
                    return;
                } else if (len == 2 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))) {
                    int dan = Integer.valueOf(tmp);
                    if (dan > 0 && dan <= BROJ_DANA) {
                        insertDot(0, ".");
                        return;
                    }
                } else if (len == 3 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))
                        && Character.isDigit(tmp.charAt(2))) {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    if (dan > 0 && dan <= BROJ_DANA) {
                        insertDot(1, ".");
                        return;
                    }
                } else if (len == 3 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))
                        && tmp.charAt(2) == '.') {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    if (dan > 0 && dan <= BROJ_DANA) {
                        validnaVrednost = tmp;
                        return;
                    }
                } else if (len == 4 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))
                        && tmp.charAt(2) == '.'
                        && Character.isDigit(tmp.charAt(3))) {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    if (dan > 0 && dan <= BROJ_DANA) {
                        validnaVrednost = tmp;
                        return;
                    }
                } else if (len == 5 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))
                        && tmp.charAt(2) == '.'
                        && Character.isDigit(tmp.charAt(3))
                        && tmp.charAt(4) == '.') {
                    int mes = Integer.valueOf(tmp.substring(3, 4));
                    if (mes > 0) {
                        insertDot(2, "0");
                        return;
                    }
                } else if (len == 5 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))
                        && tmp.charAt(2) == '.'
                        && Character.isDigit(tmp.charAt(3))
                        && Character.isDigit(tmp.charAt(4))) {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    int mes = Integer.valueOf(tmp.substring(3, 5));
                    if (dan > 0 && dan <= BROJ_DANA && mes > 0 && mes <= BROJ_MESECI) {
                        insertDot(0, ".");
                        return;
                    }
                } else if (len == 6 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))
                        && tmp.charAt(2) == '.'
                        && Character.isDigit(tmp.charAt(3))
                        && Character.isDigit(tmp.charAt(4))
                        && tmp.charAt(5) != '.') {
                    int dan = Integer.valueOf(tmp.substring(0, 2));
                    int mes = Integer.valueOf(tmp.substring(3, 5));
                    if (dan > 0 && dan <= BROJ_DANA && mes > 0 && mes <= BROJ_MESECI) {
                        insertDot(1, ".");
                        return;
                    }
                } else if (len == 6 && Character.isDigit(tmp.charAt(0))
                        && Character.isDigit(tmp.charAt(1))
                        && tmp.charAt(2) == '.'
                        && Character.isDigit(tmp.charAt(3))
                        && Character.isDigit(tmp.charAt(4))
                        && tmp.charAt(5) == '.') {
                    validnaVrednost = tmp;
                    return;
                } else if (len > 6 && len <=10) {
                    int dan = Integer.valueOf(tmp.substring(0,2));
                    int mes = Integer.valueOf(tmp.substring(3, 5));
                    int god = Integer.valueOf(tmp.substring(6, len));
                    if (dan > 0 && dan <= BROJ_DANA && mes > 0 && mes <= BROJ_MESECI && god > 0) {
                        validnaVrednost = tmp;
                        return;
                    }
                }
            } catch (Exception e) {
            }
            // Reached for every unmatched shape or out-of-range value. For example, typing "45"
            // falls back to "4".
            revert(new String(validnaVrednost));
        }

        /**
         * Deletions are never checked, so removing characters never causes a revert; the shortened
         * text becomes the fallback for the next insertion.
         */
        public void removeUpdate(DocumentEvent documentEvent) {
            // Backup the most recently entered text.
            validnaVrednost = getText();
        }

        // Inserts s at the given offset from the end of the text, later on the event thread
        private void insertDot(final int pos, final String s) {
        // Swing forbids changing a document inside its own listener notification, so the change is
        // deferred. The offset counts from the end: pos 2 on "5." inserts at index 0.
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

        // Helper method to revert the text field
        private void revert(final String s) {
            // Deferred for the same reason as insertDot; setText ignores a value equal to the
            // current text.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
            setText(s);
            }
            });
        }
    }

    /**
     * True only when the text currently parses as a date.
     */
    public boolean isDateSet() {
        return getDate() != null;
    }

    /**
     * Texts shorter than 7 characters give null. Otherwise the day, month and year are taken from
     * fixed offsets, the year is rewritten with at least four digits, and the result is parsed
     * with dateFormat; a parse failure also gives null.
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

        try {
            return dateFormat.parse(str);
        } catch (ParseException ex) {
            return null;
        }

    }

    /**
     * Runs when focus tries to leave; returning false keeps focus in the field. It completes
     * partial input like Enter does, but by its own length rules. Lengths 4, 7, 9 and above 10 are
     * left as typed and judged only by the final parse.
     */
    class DateFieldVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent jComponent) {
            Date datum = null;
            String input = getText();
            int len = input.length();
            // Empty text is always accepted; a box that allows free entries also gets an empty
            // item, inserted first and selected.
            if (input.equals("")) {
                if (datumHCB != null && !datumHCB.getItemsOnly()) {
                    datumHCB.insertItemAt("", 0);
                    datumHCB.setSelectedIndex(0);
                }
                return true;
            }
            // A single digit is completed without a parse check here and is not recorded in the
            // history; the final parse decides.
            if (len == 1) {
                String str;
                String dan = "0" + input.substring(0, 1);
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();  //getInstance returns today's date
                int mon = danas.get(Calendar.MONTH) + 1;
                int year = poslovnaGodina;
                str = String.format("%s.%02d.%04d", dan, mon, year);
                setText(str);
            } else if (len == 2 || len == 3) {
                String str;
                String dan = input.substring(0, 2);
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();  //getInstance returns today's date
                int mon = danas.get(Calendar.MONTH) + 1;
                int year = poslovnaGodina;
                str = String.format("%s.%02d.%04d", dan, mon, year);
                try {
                    datum = dateFormat.parse(str);
                } catch (ParseException ex) {
                    return false;
                }
                setText(str);
                setHistory(str);
            } else if (len == 5 || len == 6) {
                String str;
                String dan = input.substring(0, 2);
                String mon = input.substring(3, 5);
                GregorianCalendar danas = (GregorianCalendar) GregorianCalendar.getInstance();  //getInstance returns today's date
                int year = poslovnaGodina;
                str = String.format("%s.%s.%04d", dan, mon, year);
                try {
                    datum = dateFormat.parse(str);
                } catch (ParseException ex) {
                    return false;
                }
                setText(str);
                setHistory(str);
            } else if (len == 8 || len == 10) {
                String str;
                String dan = input.substring(0, 2);
                String mon = input.substring(3, 5);
                String year = input.substring(6);
                if (len == 8) {
                    // A two-digit year takes the century of the business year, e.g. 24 gives 2024.
                    year = poslovnaGodina / 100 + year;
                }
                str = String.format("%s.%s.%s", dan, mon, year);
                try {
                    datum = parseStrict(str);
                } catch (ParseException ex) {
                    return false;
                }
                setText(str);
                setHistory(str);
            }
            // Final check: whatever the field now holds, completed or not, must parse with
            // dateFormat for focus to leave.
            try {
                datum = dateFormat.parse(getText());
            } catch (ParseException ex) {
                return false;
            }
            return true;
        }
    }
}
