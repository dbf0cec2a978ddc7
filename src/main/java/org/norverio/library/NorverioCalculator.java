/*
 * Every button and typed key becomes one character, which is fed to Engine.press; the returned
 * string replaces the display text. Engine keeps all calculator state: the entry text, the
 * accumulator, the pending operator and whether digits are being typed. A global key dispatcher
 * forwards typed keys, but only while this frame is focused. The loan dialog reads three fields
 * and hands them to the static amortizacioniPlan. The resulting text goes to one dialog that is
 * created once and then reused.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Desk calculator window: the four operations, percent, sign change and corrections, by mouse or
 * keyboard (digits, + - * /, Enter for =, Esc for C, Backspace). "Amort. plan" lists the monthly
 * annuity plan of a loan in the amortization plan dialog. The window hides on close and keeps its
 * bounds under ~/norverio/acalc.
 */
public class NorverioCalculator extends JFrame {

    private final Engine engine = new Engine();
    private final JTextField display = new JTextField("0");
    private final NorverioCalculatorPreferences prefs;
    private NorverioCalculatorAmpPregled ampPregled;

    public NorverioCalculator() {
        super("Kalkulator");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        // The display is read-only, so text reaches it only through press.
        display.setEditable(false);
        display.setHorizontalAlignment(JTextField.RIGHT);
        display.setFont(new Font(Font.MONOSPACED, Font.BOLD, 18));

        JPanel keys = new JPanel(new GridLayout(0, 4, 3, 3));
        String[] labels = {"C", "CE", "←", "/",
                           "7", "8", "9", "*",
                           "4", "5", "6", "-",
                           "1", "2", "3", "+",
                           "±", "0", ".", "=",
                           "%"};
        for (final String l : labels) {
            JButton b = new JButton(l);
            // Buttons take no focus, so focus stays with the frame and keyboard input keeps
            // working after a click.
            b.setFocusable(false);
            b.addActionListener(e -> press(key(l)));
            keys.add(b);
        }
        JButton amp = new JButton("Amort. plan");
        amp.setFocusable(false);
        amp.addActionListener(e -> amortizacioniPlan());
        JPanel south = new JPanel(new BorderLayout());
        south.add(amp, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout(3, 3));
        getContentPane().add(display, BorderLayout.NORTH);
        getContentPane().add(keys, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        // The packed size becomes the minimum, so the key grid cannot be squeezed below its
        // natural size.
        setMinimumSize(getSize());

        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // The dispatcher is registered with the global focus manager, so it sees keys for
                // every window. This check limits it to this frame.
                if (!isFocused()) return false;
                if (e.getID() == KeyEvent.KEY_TYPED) {
                    char c = e.getKeyChar();
                    // Enter becomes '=', a comma becomes a decimal point, Escape (char 27) becomes
                    // C, and Backspace becomes B. Only 'E' and 'S' are reachable by buttons alone.
                    if (c == '\n') c = '=';
                    else if (c == ',') c = '.';
                    else if (c == KeyEvent.VK_ESCAPE) c = 'C';
                    else if (c == '\b') c = 'B';
                    if ("0123456789.+-*/=%C".indexOf(c) >= 0 || c == 'B') {
                        press(c);
                        // Returning true consumes the key, so no other component receives it.
                        return true;
                    }
                }
                return false;
            }
        });

        getAccessibleContext().setAccessibleName("FrameKalkulator");
        prefs = new NorverioCalculatorPreferences(this);
        prefs.getPrefs();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // windowClosing still fires with HIDE_ON_CLOSE, so prefs are saved each time the
                // window is hidden by its close button.
                prefs.savePrefs();
            }
        });
    }

    private static char key(String label) {
        switch (label) {
            case "CE": return 'E';
            case "←": return 'B';
            case "±": return 'S';
            default: return label.charAt(0);
        }
    }

    private void press(char c) {
        display.setText(engine.press(c));
    }

    private void amortizacioniPlan() {
        // The loan amount is prefilled from the display unless it shows just 0.
        JTextField iznos = new JTextField(display.getText().equals("0") ? "" : display.getText());
        JTextField kamata = new JTextField();
        JTextField meseci = new JTextField();
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("Iznos kredita:"));
        p.add(iznos);
        p.add(new JLabel("Godišnja kamata %:"));
        p.add(kamata);
        p.add(new JLabel("Broj meseci:"));
        p.add(meseci);
        if (JOptionPane.showConfirmDialog(this, p, "Amortizacioni plan", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) return;
        String plan;
        try {
            // A comma is accepted as the decimal sign. Bad numbers throw NumberFormatException and
            // invalid ranges throw IllegalArgumentException; both are RuntimeExceptions caught
            // below.
            plan = amortizacioniPlan(new BigDecimal(iznos.getText().trim().replace(',', '.')),
                                     new BigDecimal(kamata.getText().trim().replace(',', '.')),
                                     Integer.parseInt(meseci.getText().trim()));
        } catch (RuntimeException ex) {
            JOptionPane.showMessageDialog(this, "Neispravni podaci: iznos, kamata i broj meseci (> 0).",
                    "Amortizacioni plan", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (ampPregled == null) ampPregled = new NorverioCalculatorAmpPregled(this, false);
        ampPregled.appendText(plan);
        ampPregled.setVisible(true);
    }

    /**
     * Monthly annuity plan: equal installments P*r/(1-(1+r)^-n) with r the monthly rate (annual/12),
     * every line giving month, installment, interest, repayment and the debt left, rounded to 2
     * decimals; the last installment takes up the rounding rest.
     */
    static String amortizacioniPlan(BigDecimal iznos, BigDecimal godisnjaKamata, int meseci) {
        if (meseci <= 0 || iznos.signum() <= 0 || godisnjaKamata.signum() < 0) throw new IllegalArgumentException();
        MathContext mc = MathContext.DECIMAL64;
        // The annual percentage divided by 1200 gives the monthly rate. For example, 12 becomes
        // 0.01.
        BigDecimal r = godisnjaKamata.divide(BigDecimal.valueOf(1200), mc);
        BigDecimal rata;
        if (r.signum() == 0) {
            // With no interest the annuity formula would divide by zero, so the principal is split
            // evenly.
            rata = iznos.divide(BigDecimal.valueOf(meseci), mc);
        } else {
            // For 1000 at 12% over 2 months, f = 1.01^2 = 1.0201. The installment is 1000 × 0.01 ×
            // 1.0201 / 0.0201 = 507.512…, which rounds to 507.51.
            BigDecimal f = BigDecimal.ONE.add(r).pow(meseci, mc);
            rata = iznos.multiply(r).multiply(f).divide(f.subtract(BigDecimal.ONE), mc);
        }
        rata = rata.setScale(2, RoundingMode.HALF_UP);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Kredit %s, kamata %s%% godišnje, %d meseci%n", iznos.toPlainString(),
                godisnjaKamata.toPlainString(), meseci));
        sb.append(String.format("%5s %15s %15s %15s %15s%n", "Mesec", "Rata", "Kamata", "Otplata", "Ostatak"));
        BigDecimal ostatak = iznos.setScale(2, RoundingMode.HALF_UP);
        BigDecimal ukupnoKamata = BigDecimal.ZERO;
        for (int m = 1; m <= meseci; m++) {
            // Continuing the example, month 1 has interest 10.00, repayment 497.51 and 502.49
            // left. Month 2 has interest 5.02.
            BigDecimal kamata = ostatak.multiply(r).setScale(2, RoundingMode.HALF_UP);
            // In the final month the remaining debt is repaid whole, so the balance ends at
            // exactly 0.00. In the example month 2 repays 502.49, its installment is 507.51, and
            // total interest is 15.02.
            BigDecimal otplata = m == meseci ? ostatak : rata.subtract(kamata);
            BigDecimal ovaRata = otplata.add(kamata);
            ostatak = ostatak.subtract(otplata);
            ukupnoKamata = ukupnoKamata.add(kamata);
            sb.append(String.format("%5d %15s %15s %15s %15s%n", m, ovaRata.toPlainString(), kamata.toPlainString(),
                    otplata.toPlainString(), ostatak.toPlainString()));
        }
        sb.append(String.format("Ukupno kamata: %s%n%n", ukupnoKamata.toPlainString()));
        return sb.toString();
    }

    /**
     * Calculator keys: digits, '.', + - * /, '=', '%', 'C' (clear), 'E' (clear entry), 'B' (delete
     * last digit), 'S' (sign). Each press returns the text to show.
     */
    static class Engine {

        private static final MathContext MC = MathContext.DECIMAL64;
        private String entry = "0";
        private BigDecimal acc = null;
        private char pending = 0;
        private boolean entering = false;

        String press(char c) {
            if (c >= '0' && c <= '9') {
                if (!entering) {
                    // The first digit after an operator, '=', C or % starts a fresh entry instead
                    // of appending to the shown result.
                    entry = "";
                    entering = true;
                }
                // A leading "0" is replaced, so the entry never becomes something like "07". A
                // "-0" keeps its sign: pressing 7 gives "-7".
                if (entry.equals("0")) entry = "";
                else if (entry.equals("-0")) entry = "-";
                entry += c;
                return entry;
            }
            switch (c) {
                case '.':
                    if (!entering) {
                        entry = "0";
                        entering = true;
                    }
                    if (entry.indexOf('.') < 0) entry += ".";
                    return entry;
                case 'B':
                    if (entering) {
                        entry = entry.length() > 1 ? entry.substring(0, entry.length() - 1) : "0";
                        // Deleting the last digit of "-5" leaves "-", which is not a number. It is
                        // reset to "0" so later BigDecimal parsing cannot fail.
                        if (entry.equals("-")) entry = "0";
                    }
                    return entry;
                case 'S':
                    // Sign change leaves "0" alone and does not alter entering, so after '=' it
                    // flips the shown result.
                    if (!entry.equals("0")) entry = entry.startsWith("-") ? entry.substring(1) : "-" + entry;
                    return entry;
                case 'E':
                    entry = "0";
                    entering = true;
                    return entry;
                case 'C':
                    entry = "0";
                    acc = null;
                    pending = 0;
                    entering = false;
                    return entry;
                case '%': {
                    // a + b% adds b percent of a; otherwise the entry is divided by 100
                    BigDecimal cur = new BigDecimal(entry).divide(BigDecimal.valueOf(100), MC);
                    // For example, 5 + 20 % turns the entry into 0.2 × 5 = 1. Pressing = then
                    // gives 6.
                    if (acc != null && (pending == '+' || pending == '-')) cur = acc.multiply(cur, MC);
                    entry = format(cur);
                    entering = true;
                    return entry;
                }
                case '+': case '-': case '*': case '/': case '=':
                    try {
                        // Operators chain left to right. In 2 + 3 *, the '*' first computes 5.
                        // Pressing another operator before any digit only replaces pending. A '='
                        // right after an operator reuses the shown value: 5 + = gives 10.
                        if (pending != 0 && (entering || c == '=')) {
                            acc = apply(acc, pending, new BigDecimal(entry));
                        } else if (pending == 0) {
                            // With nothing pending, the entry becomes the first operand.
                            acc = new BigDecimal(entry);
                        }
                    } catch (ArithmeticException ex) {
                        // Dividing by zero throws ArithmeticException. The engine resets as if C
                        // were pressed and shows "Greška" until the next key.
                        press('C');
                        return "Greška";
                    }
                    entry = format(acc);
                    pending = c == '=' ? 0 : c;
                    entering = false;
                    // After '=' the accumulator is cleared, so the next operator starts a new
                    // calculation from the shown result.
                    if (c == '=') acc = null;
                    return entry;
                default:
                    return entry;
            }
        }

        private static BigDecimal apply(BigDecimal a, char op, BigDecimal b) {
            switch (op) {
                case '+': return a.add(b, MC);
                case '-': return a.subtract(b, MC);
                case '*': return a.multiply(b, MC);
                // The default branch serves '/'. Division uses DECIMAL64 precision, so a result
                // like 1/3 is rounded instead of throwing.
                default: return a.divide(b, MC);
            }
        }

        private static String format(BigDecimal v) {
            String s = v.stripTrailingZeros().toPlainString();
            // "-0" can appear as a result, for example -5 × 0, and is shown as "0".
            return s.equals("-0") ? "0" : s;
        }
    }
}
