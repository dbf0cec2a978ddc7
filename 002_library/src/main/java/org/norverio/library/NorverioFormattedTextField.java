/*
 * Extends JFormattedTextField with key filtering for numeric input, numeric editor setup,
 * border-based error display and change tracking. One of the editor methods installs a
 * NumberFormatter with bounds and sets intEditor or dfpEditor, which processKeyEvent uses to drop
 * unwanted characters. On focus loss, checkValid() parses the text. If parsing fails, the field
 * shows the error border and pulls focus back. If it succeeds, the text is compared with the value
 * from setInitalValue, and the change is registered on or cleared from the nearest NorverioPanel
 * ancestor before its fireOKButton() is called. Change tracking does nothing until setInitalValue
 * has given initialValue a non-null value.
 */
package org.norverio.library;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.norverio.library.jna.BalloonTipManager;

/**
 * A formatted text field with optional numeric editors, an error border with a balloon tip, and
 * change tracking. On edits and on focus loss, change tracking reports to the nearest enclosing
 * NorverioPanel against the initial value.
 */
public class NorverioFormattedTextField extends JFormattedTextField implements FocusListener {

    /**
     * Holds the last verifier passed to setInputVerifier.
     */
    protected InputVerifier verifier = null;
    /**
     * Set to this by every constructor; it is the target of focus requests, border changes and
     * change registration.
     */
    protected JComponent field;
    /**
     * The value that edits are compared against; while it is null, setText(String) and focusLost
     * register no change.
     */
    protected Object initialValue = null;
    /**
     * Background captured at construction and restored on focus gain.
     */
    protected Color normalBG;
    protected Color errorBG = new Color(208, 176, 176);
    /**
     * Chosen by the editor methods: intEditor limits typing to digits and minus, dfpEditor also
     * allows comma and period, and with both false every key passes.
     */
    protected boolean intEditor = false;
    protected boolean dfpEditor = false;
    /**
     * When false, Enter and Tab no longer move focus through the check action.
     */
    protected boolean focusTransferable = true;
    /**
     * Border captured at construction, before any focus or error border is applied, and restored
     * by setNormalBG().
     */
    protected Border defaultBorder;
    /**
     * The balloon tip currently shown; it is hidden before any border change, so at most one is
     * open at a time.
     */
    protected Popup popup;
    /**
     * When false, checkValid() accepts any text without parsing or committing it.
     */
    protected boolean zahtevaSeUnosVrednosti = true;

    public NorverioFormattedTextField() {
        super();
        // Enables key events so that the overridden processKeyEvent receives them for filtering.
        this.enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
        defaultBorder = this.getBorder();
    }

    public NorverioFormattedTextField(Object value) {
        super(value);
        this.enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
        defaultBorder = this.getBorder();
    }

    public NorverioFormattedTextField(Format format) {
        super(format);
        this.enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
        defaultBorder = this.getBorder();
    }

    public NorverioFormattedTextField(JFormattedTextField.AbstractFormatter formatter) {
        // Wraps the formatter in a DefaultFormatterFactory and delegates to the factory
        // constructor.
        this(new DefaultFormatterFactory(formatter));
        this.enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
        defaultBorder = this.getBorder();
    }

    public NorverioFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory) {
        super(factory);
        this.enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
        defaultBorder = this.getBorder();
    }

    public NorverioFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory, Object currentValue) {
        super(factory, currentValue);
        this.enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
        defaultBorder = this.getBorder();
    }

    protected void setKeyActions() {
        // Enter and Tab both map to the check action, which moves focus on; leaving the field then
        // runs focusLost() and its validation.
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
        this.getActionMap().put("check", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (focusTransferable) {
                    field.transferFocus();
                }
            }
        });
    }

    public void setFocus() {
        field.requestFocusInWindow();
    }
    private boolean clearButton = false;
    private JButton clearJButton = null;

    public void setClearButton(boolean val) {
        clearButton = val;
        // The button is added or removed later on the event dispatch thread, using the flag's
        // value at that time, so several quick calls settle on the last one.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!clearButton) {
                    if (clearJButton != null) {
                        NorverioFormattedTextField.this.remove(clearJButton);
                        clearJButton = null;
                        NorverioFormattedTextField.this.repaint();
                    }
                    return;
                }
                // Repeated true calls keep a single button.
                if (clearJButton != null) {
                    return;
                }
                // With no layout manager the button keeps the absolute bounds set below, and the
                // BorderLayout.EAST constraint has no effect.
                NorverioFormattedTextField.this.setLayout(null);
                JButton jButton = new JButton();
                jButton.setBorderPainted(false);
                jButton.setIcon(new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("clear_left.png")));
                jButton.setContentAreaFilled(false);
                jButton.setToolTipText("Brisanje sadržaja");
                jButton.setOpaque(false);
                jButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Goes through this class's setText, so clearing is change-tracked like
                        // any other edit.
                        NorverioFormattedTextField.this.setText("");
                        NorverioFormattedTextField.this.requestFocusInWindow();
                    }
                });
                // Bounds are read when this runs, so the button is a square of the field's current
                // height at its right edge; for example, a 200 by 24 field gets a 24 by 24 button
                // at x 176. A later resize of the field does not move the button.
                Rectangle parentRect = NorverioFormattedTextField.this.getBounds();
                jButton.setBounds(parentRect.width - parentRect.height, 0, parentRect.height, parentRect.height);
                NorverioFormattedTextField.this.add(jButton, BorderLayout.EAST);
                clearJButton = jButton;
            }
        });
    }

    public boolean getClearButton() {
        return clearButton;
    }

    @Override
    public void processKeyEvent(KeyEvent ev) {
        char ch;
        ch = ev.getKeyChar();
        // Characters outside the allowed set are dropped and never reach the document. Backspace
        // (8), line feed (10), tab (9) and delete (127) pass, and so do events whose key char is
        // CHAR_UNDEFINED, such as presses of arrow keys, so navigation keeps working. With
        // intEditor, typing "1a2" yields "12".
        if (intEditor) {
            if (ch == '-' && getText().length() == 0) {
                super.processKeyEvent(ev);
            }
            if (Character.isDigit(ch) || 
                (ch == (char) 8) || (ch == KeyEvent.CHAR_UNDEFINED) ||
                (ch == (char) 10) || (ch == (char) 9) || (ch == (char) 127)
                 || ch=='-') {
                super.processKeyEvent(ev);
            }
        } else if (dfpEditor) {
            // Both comma and period are accepted, since the number format's locale may use either
            // one as the decimal or grouping separator.
            if (ch == ',' || ch =='.' || Character.isDigit(ch) || 
                (ch  == (char)  8) || (ch  == KeyEvent.CHAR_UNDEFINED) ||
                (ch  == (char) 10) || (ch  == (char)  9) || (ch  == (char) 127)
                 || ch=='-' ) {
                super.processKeyEvent(ev);
            }
        } else {
            super.processKeyEvent(ev);
        }
    }

    @Override
    public void setValue(Object value) {
        // An NorverioDFP is stored as a BigDecimal so that the NumberFormatter can format it. The
        // caret is then moved to the start so the leading digits stay visible.
        if (value instanceof NorverioDFP) {
            java.math.BigDecimal x = ((NorverioDFP) value).BigDecimalValue();
            super.setValue(x);
        } else {
            super.setValue(value);

        }
        this.setCaretPosition(0);
    }

    public NorverioDFP getValueDFP() {

        NorverioDFP ret = null;
        Object value = super.getValue();

        // Returns null when no value is set or when the value is not a BigDecimal, for example the
        // Integer that IntegerEditor stores.
        if (value != null && (value instanceof java.math.BigDecimal)) {
            ret = new NorverioDFP((java.math.BigDecimal) value);
        }

        return ret;

    }

    @Override
    public void setText(String value) {
        super.setText(value);

        // Change tracking only runs once an initial value has been set. The change is registered
        // with, or cleared from, the nearest NorverioPanel ancestor, and its OK button state is then
        // refreshed.
        if (initialValue != null) {
            this.setCaretPosition(0);
            Container c;
            for (c = this.getParent(); c != null; c = c.getParent()) {
                if (c instanceof NorverioPanel) {
                    NorverioPanel p = (NorverioPanel) c;
                    if (initialValue instanceof NorverioDFP) {
                        // For a NorverioDFP initial value, the text is turned into plain decimal
                        // form before comparing: "1.234,50" loses its dots to give "1234,50", and
                        // the comma then becomes a dot to give "1234.50".
                        value = value.replaceAll("\\.", "");
                        value = value.replaceAll(",", "\\.");
                        NorverioDFP val = new NorverioDFP(value);
                        if (val.equalDFP((NorverioDFP) initialValue)) {

                            p.removeValueChanged(field);
                        } else {
                            p.valueChanged(this, value);

                        }
                    } else {
                        // Other initial values are compared as exact, untrimmed text with their
                        // toString().
                        if (value.equals(initialValue.toString())) {
                            p.removeValueChanged(field);
                        } else {
                            p.valueChanged(this, value);
                        }

                    }
                    // Called after every tracked setText, whether the change was registered or
                    // cleared.
                    p.fireOKButton();
                    break;
                }
            }

        }
    }

    /**
     * Here the text is taken as already plain, so no separator conversion is done. Null or empty
     * text clears the field with no change tracking, and only NorverioDFP initial values are
     * compared.
     */
    public void setText(String value, boolean noFormating) {
        if (value == null || value.isEmpty()) {
            super.setText("");
            return;
        }

        super.setText(value);

        if (initialValue != null) {
            Container c;
            for (c = this.getParent(); c != null; c = c.getParent()) {
                if (c instanceof NorverioPanel) {
                    NorverioPanel p = (NorverioPanel) c;
                    if (initialValue instanceof NorverioDFP) {
                        // The text is parsed as it is, so "1234.50" compares correctly but text in
                        // "1.234,50" form is not converted.
                        NorverioDFP val = new NorverioDFP(value);
                        if (val.equalDFP((NorverioDFP) initialValue)) {

                            p.removeValueChanged(field);
                        } else {
                            p.valueChanged(this, value);

                        }
                    }
                    // For initial values that are not a NorverioDFP, no change is registered or
                    // cleared, but fireOKButton() still runs.
                    p.fireOKButton();
                    break;

                }
            }

        }
    }

    /**
     * A read-only field is also made unfocusable, so it is skipped by focus traversal.
     */
    public void setEditable(boolean b) {
        super.setEditable(b);
        setFocusable(b);
    }

    @Override
    public void setInputVerifier(InputVerifier inputVerifier) {
        verifier = inputVerifier;
        super.setInputVerifier(inputVerifier);
    }

    public void setInitalValue(Object value) {
        initialValue = value;
        // The value must not be null, since anything other than a NorverioDFP is read through
        // toString(). Because initialValue is already set, the setText call below compares the
        // text with itself and clears any change registered for this field.
        if (value instanceof NorverioDFP) {
            super.setValue(((NorverioDFP) value).BigDecimalValue());
        } else {
            this.setText(value.toString());
        }
        this.setCaretPosition(0);
    }

    public Object getInitalValue() {
        return initialValue;
    }

    public void setNormalBG() {
        // Despite the name, the border is what changes; the background is left untouched.
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        field.setBorder(defaultBorder);
    }

    public void setErrorBG() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        field.setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
    }

    public void setErrorBG(String txt) {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        field.setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
        // The balloon is created only while the field is showing on screen; otherwise only the
        // border marks the error.
        if (field.isShowing()) {
            popup = BalloonTipManager.getBalloonTip(field, txt, 0, 0, 10000, BalloonTipManager.DEFAULT_BORDER_COLOR, BalloonTipManager.DEFAULT_BACKGROUND_COLOR, BalloonTipManager.DEFAULT_TEXT_COLOR);
            popup.show();
        }
    }

    public void IntegerEditor(int min, int max, NumberFormat f) {

        intEditor = true;

        Integer minimum = min;
        NumberFormat integerFormat = f == null ? NumberFormat.getIntegerInstance()
                : f;
        // Grouping is turned off on the given format object itself, so the caller's NumberFormat
        // changes too, and a value such as 1234 is shown without separators that the key filter
        // would reject.
        integerFormat.setGroupingUsed(false);
        NumberFormatter intFormatter = new NumberFormatter(integerFormat);
        intFormatter.setFormat(integerFormat);
        intFormatter.setMinimum(minimum);
        intFormatter.setMaximum(max);
        // Out-of-range text can be typed; the NumberFormatter rejects it on parse, for example 12
        // with a maximum of 10, and checkValid() then reports the error.
        intFormatter.setAllowsInvalid(true);
        this.setFormatterFactory(new DefaultFormatterFactory(intFormatter));
        this.setValue(minimum);
        this.setHorizontalAlignment(SwingConstants.TRAILING);
        // On focus loss, valid text is committed and invalid text is left in place.
        this.setFocusLostBehavior(JFormattedTextField.COMMIT);

    }

    /**
     * Same setup as IntegerEditor, but with Long bounds and initial value.
     */
    public void LongEditor(long min, long max, NumberFormat f) {

        intEditor = true;

        Long minimum = min;
        NumberFormat integerFormat = f == null ? NumberFormat.getIntegerInstance()
                : f;
        integerFormat.setGroupingUsed(false);
        NumberFormatter intFormatter = new NumberFormatter(integerFormat);
        intFormatter.setFormat(integerFormat);
        intFormatter.setMinimum(minimum);
        intFormatter.setMaximum(max);
        intFormatter.setAllowsInvalid(true);
        this.setFormatterFactory(new DefaultFormatterFactory(intFormatter));
        this.setValue(minimum);
        this.setHorizontalAlignment(SwingConstants.TRAILING);
        this.setFocusLostBehavior(JFormattedTextField.COMMIT);

    }

    /**
     * Same setup as IntegerEditor, with BigInteger bounds; the initial value is min itself.
     */
    public void BigIntegerEditor(java.math.BigInteger min, java.math.BigInteger max, NumberFormat f) {

        intEditor = true;

        NumberFormat integerFormat = f == null ? NumberFormat.getIntegerInstance()
                : f;
        integerFormat.setGroupingUsed(false);
        NumberFormatter intFormatter = new NumberFormatter(integerFormat);
        intFormatter.setFormat(integerFormat);
        intFormatter.setMinimum(min);
        intFormatter.setMaximum(max);
        intFormatter.setAllowsInvalid(true);
        this.setFormatterFactory(new DefaultFormatterFactory(intFormatter));
        this.setValue(min);
        this.setHorizontalAlignment(SwingConstants.TRAILING);
        this.setFocusLostBehavior(JFormattedTextField.COMMIT);

    }

    /**
     * Grouping and invalid-text handling stay as the format and the NumberFormatter have them, and
     * dfpEditor lets separators be typed.
     */
    public void DoubleEditor(double min, double max, NumberFormat f) {

        dfpEditor = true;

        Double minimum = min;
        NumberFormat doubleFormat = f == null ? NumberFormat.getNumberInstance()
                : f;
        NumberFormatter doubleFormatter = new NumberFormatter(doubleFormat);
        doubleFormatter.setFormat(doubleFormat);
        doubleFormatter.setMinimum(minimum);
        doubleFormatter.setMaximum(max);
        this.setFormatterFactory(new DefaultFormatterFactory(doubleFormatter));
        this.setValue(minimum);
        this.setHorizontalAlignment(SwingConstants.TRAILING);
        this.setFocusLostBehavior(JFormattedTextField.COMMIT);

    }

    class NorverioDFPBlankVerifier extends InputVerifier {

        //Empty textfield is set to zero; every input passes the verifier
        public boolean verify(JComponent input) {

            if (((NorverioFormattedTextField) input).getText().equals("")) {
                ((NorverioFormattedTextField) input).setValue(NorverioDFP.NULA);
                return true;
            }

            return true;
        }
    }

    public void NorverioDFPEditor(NorverioDFP min, NorverioDFP max, NumberFormat f) {

        dfpEditor = true;

        NumberFormat bigdecimalFormat = f == null ? NumberFormat.getNumberInstance()
                : f;
        NumberFormatter bigdecimalFormatter = new NumberFormatter(bigdecimalFormat);
        bigdecimalFormatter.setFormat(bigdecimalFormat);
        // A null bound leaves that side of the range open.
        if (min == null) {
            bigdecimalFormatter.setMinimum(null);
        } else {
            bigdecimalFormatter.setMinimum(min.BigDecimalValue());
        }
        if (max == null) {
            bigdecimalFormatter.setMaximum(null);
        } else {
            bigdecimalFormatter.setMaximum(max.BigDecimalValue());
        }
        this.setFormatterFactory(new DefaultFormatterFactory(bigdecimalFormatter));
        // A null minimum leaves the value null. Otherwise the NorverioDFP is converted to BigDecimal
        // by setValue().
        this.setValue(min);
        this.setHorizontalAlignment(SwingConstants.TRAILING);
        this.setFocusLostBehavior(JFormattedTextField.COMMIT);
        // With this verifier, leaving a blank field fills it with zero instead of committing
        // nothing.
        this.setInputVerifier(new NorverioDFPBlankVerifier());

    }

    public boolean checkValid() {

        JFormattedTextField.AbstractFormatter formatter = getFormatter();

        // Any earlier error border or balloon is cleared first, so only the result of this check
        // decides what is shown.
        setNormalBG();
        if (formatter != null && zahtevaSeUnosVrednosti) {
            String text = getText();
            try {
                text = text.trim();
                // The trimmed text is parsed only to test it; commitEdit() then parses the field's
                // text again and stores the value. A ParseException from either step marks the
                // field invalid, as when a field set up with IntegerEditor(1, 10, null) holds
                // "12".
                formatter.stringToValue(text);
                commitEdit();
            } catch (ParseException pe) {

                setErrorBG();
                return false;
            }
        }
        // A missing formatter, or zahtevaSeUnosVrednosti set to false, counts as valid.
        return true;
    }

    public void setFocusTransferable(boolean transferable){
        focusTransferable = transferable;
    }
    
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_GAINED) {
            // All text is selected on focus gain, so typing replaces the value.
            this.selectAll();
        }
    }

    public void focusGained(FocusEvent focusEvent) {
        this.setBackground(normalBG);
        // The error border is kept while the user corrects the input; the focus border replaces
        // only other borders.
        if (this.getBorder() != NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER) {

            this.setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
           
        }
        
        // The bounds are in the parent's coordinates, which is what the parent's
        // scrollRectToVisible() expects, so a field inside a scroll pane is brought into view.
        Rectangle bounds = this.getBounds();
        
        JComponent parent = (JComponent) this.getParent();
        
        if (parent != null) {
            parent.scrollRectToVisible(bounds);
           
        }
    }

    public void focusLost(FocusEvent focusEvent) {
        
        // Invalid input keeps the focus in this field. Valid input is reported to the nearest
        // NorverioPanel.
        if (checkValid()) {
            setNormalBG();
            NorverioFormattedTextField ft = (NorverioFormattedTextField) field;
            Container c;
            for (c = field.getParent(); c != null; c = c.getParent()) {
                if (c instanceof NorverioPanel) {
                    NorverioPanel p = (NorverioPanel) c;
                    // NorverioDFP initial values are compared numerically after separator conversion.
                    // Other initial values are compared as trimmed text.
                    if (initialValue instanceof NorverioDFP) {
                        String value = ft.getText();
                        value = value.replaceAll("\\.", "");
                        value = value.replaceAll(",", "\\.");
                        NorverioDFP val = new NorverioDFP(value);
                        if (val.equalDFP((NorverioDFP) initialValue)) {
                            p.removeValueChanged(field);
                        } else {
                            p.valueChanged(this, value);
                        }
                    } else if (initialValue != null) {
                        // The text is trimmed before comparing, so "  abc " matches an initial
                        // value of "abc", and a changed value is reported in trimmed form.
                        if (ft.getText().trim().equals(initialValue.toString())) {
                            p.removeValueChanged(field);
                        } else {
                            p.valueChanged(this, ft.getText().trim());
                        }
                    }

                    p.fireOKButton();
                    break;
                }
            }
        } else {
            // Focus is pulled back each time it leaves while the text fails to parse.
            setErrorBG();
            field.requestFocus();
        }
    }

    public NorverioDFP getNumberInDisplay() {
        return null;
    }

    public void setZahtevaSeUnosVrednosti(boolean zahtevaSeUnosVrednosti) {
        this.zahtevaSeUnosVrednosti = zahtevaSeUnosVrednosti;
    }
}
