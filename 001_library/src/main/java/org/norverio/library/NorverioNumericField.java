package org.norverio.library;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JTextField;

/**
 * Predstavlja polje za unos numeričkih podataka sa mogućnostima podešavanja minimalne i maksimalne vrednosti
 * koje se mogu uneti. Podrazumevano je da je maksimalna vrednost 9999999999999999999, a minimalna 0.
 */
public class NorverioNumericField extends NorverioFormattedTextField {

	public static final int MAX_FRAC = 12;
	public final int MAX_INPUT_LENGTH = 44;
	public static final NorverioDFP MAX_VAL = new NorverioDFP("9999999999999999999");
	public static final NorverioDFP MIN_VAL = new NorverioDFP("-9999999999999999999");
	
	private NorverioDFP maxVal = MAX_VAL;
	private NorverioDFP minVal = NorverioDFP.NULA;
	private int maxInputLength = MAX_INPUT_LENGTH;
	private NorverioDFP defVal = NorverioDFP.NULA;
	private int fraction = 2;
	private Vector<Integer> allowedKeys;
	private int keyCode;
	private boolean numericFormating = true;
	private String oldValue = "";
	int curPos = 0;
	private static char decSep;
	private static char thuSep;
	private boolean leadingZero = false;

	public NorverioNumericField() {
		super();
		setText("", true);
		setHorizontalAlignment(JTextField.RIGHT);
		this.normalBG = this.getBackground();
		DecimalFormatSymbols dfs;
		try {
			dfs = new DecimalFormatSymbols((Locale) AL.getMainField("aLocale"));
		} catch (Throwable t) {
			dfs = new DecimalFormatSymbols(getDefaultLocale());
		}
		// The separators are static, so every instance shares the values from the most recently
		// created field.
		decSep = dfs.getDecimalSeparator();
		thuSep = dfs.getGroupingSeparator();
		allowedKeys = new Vector<Integer>(0);
		//Kontrolni karakteri, cifre, ',' i '.' (0-9, backspace, enter, esc, tab, delete, home, end, dash, underline, comma, dot, shift)
		allowedKeys.addElement(48); // 0
		allowedKeys.addElement(49); // 1
		allowedKeys.addElement(50); // 2
		allowedKeys.addElement(51); // 3
		allowedKeys.addElement(52); // 4
		allowedKeys.addElement(53); // 5
		allowedKeys.addElement(54); // 6
		allowedKeys.addElement(55); // 7
		allowedKeys.addElement(56); // 8
		allowedKeys.addElement(57); // 9
		allowedKeys.addElement(96); // Numpad 0
		allowedKeys.addElement(97); // Numpad 1
		allowedKeys.addElement(98); // Numpad 2
		allowedKeys.addElement(99); // Numpad 3
		allowedKeys.addElement(100); // Numpad 4
		allowedKeys.addElement(101); // Numpad 5
		allowedKeys.addElement(102); // Numpad 6
		allowedKeys.addElement(103); // Numpad 7
		allowedKeys.addElement(104); // Numpad 8
		allowedKeys.addElement(105); // Numpad 9
		allowedKeys.addElement(KeyEvent.VK_DELETE);
		allowedKeys.addElement(KeyEvent.VK_BACK_SPACE);
		allowedKeys.addElement(KeyEvent.VK_ENTER);
		allowedKeys.addElement(KeyEvent.VK_ESCAPE);
		allowedKeys.addElement(KeyEvent.VK_TAB);
		allowedKeys.addElement(KeyEvent.VK_HOME);
		allowedKeys.addElement(KeyEvent.VK_END);
		allowedKeys.addElement(KeyEvent.VK_MINUS);
		allowedKeys.addElement(KeyEvent.VK_NUMBER_SIGN);
		allowedKeys.addElement(KeyEvent.VK_SUBTRACT);
		allowedKeys.addElement(KeyEvent.VK_DECIMAL);
		allowedKeys.addElement(KeyEvent.VK_COMMA);
		allowedKeys.addElement(KeyEvent.VK_PERIOD);
		allowedKeys.addElement(KeyEvent.VK_SHIFT);
		allowedKeys.addElement(KeyEvent.VK_CAPS_LOCK);
		allowedKeys.addElement(KeyEvent.VK_LEFT);
		allowedKeys.addElement(KeyEvent.VK_RIGHT);
		allowedKeys.addElement(KeyEvent.VK_UP);
		allowedKeys.addElement(KeyEvent.VK_DOWN);
		allowedKeys.addElement(KeyEvent.VK_CONTROL);
		allowedKeys.addElement(KeyEvent.VK_WINDOWS);
		allowedKeys.addElement(KeyEvent.VK_COMPOSE);
		allowedKeys.addElement(KeyEvent.VK_ALT);
		allowedKeys.addElement(KeyEvent.VK_ALT_GRAPH);
		allowedKeys.addElement(KeyEvent.VK_NUM_LOCK);
		allowedKeys.addElement(KeyEvent.VK_F1);
		allowedKeys.addElement(KeyEvent.VK_F2);
		allowedKeys.addElement(KeyEvent.VK_F3);
		allowedKeys.addElement(KeyEvent.VK_F4);
		allowedKeys.addElement(KeyEvent.VK_F5);
		allowedKeys.addElement(KeyEvent.VK_F6);
		allowedKeys.addElement(KeyEvent.VK_F7);
		allowedKeys.addElement(KeyEvent.VK_F8);
		allowedKeys.addElement(KeyEvent.VK_F10);
		allowedKeys.addElement(KeyEvent.VK_F11);
		allowedKeys.addElement(KeyEvent.VK_F12);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				jtfOutputKeyPressed(evt);
			}

			@Override
			public void keyTyped(KeyEvent evt) {
				jtfOutputKeyTyped(evt);
			}
		});
		addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == 2) {
					setText(oldValue, true);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				curPos = getText().length() - getCaretPosition();
				if (curPos < 0) {
					curPos = 0;
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				oldValue = getText();
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
	});
	}

	public NorverioNumericField(NorverioDFP min, NorverioDFP max, Integer frac) throws Exception {
		this();
		// max is accepted only if it is below MAX_VAL and not below min, and min only if it is not
		// below MIN_VAL; rejected arguments leave the defaults 9999999999999999999 and 0.
		if (max != null && !max.greaterThanEqual(MAX_VAL) && !max.lessThan(min)) {
			maxVal = max;
		}
		if (min != null && !min.lessThan(MIN_VAL)) {
			minVal = min;
		}
		if (frac != null && frac.intValue() >= 0 && frac.intValue() <= MAX_FRAC) {
			fraction = frac;
		}
	}

	public NorverioNumericField(int length, boolean f) {
		this();
		setMaxValue(length);
		fraction = 0;
		minVal = NorverioDFP.NULA;
		if (length > 0) {
			setNumericFormating(f);
		}
	}

	public NorverioNumericField(int length, boolean f, boolean leadingZero) {
		this();
		setMaxValue(length);
		fraction = 0;
		minVal = NorverioDFP.NULA; //dozvoljava se unos najmanje jedne cifre
		if (length > 0) {
			setNumericFormating(f);
		}
		this.leadingZero = leadingZero;
	}

	public NorverioNumericField(boolean f, int lengthFrac) {
		this();
		if (lengthFrac >= 0 && lengthFrac <= MAX_FRAC) {
			fraction = lengthFrac;
		}
		setNumericFormating(f);
	}

	/**
	 * Setuje broj decimala u vrednosti koju uzima polje.
	 */
	public void setFraction(int frac) {
		if (frac >= 0 && frac <= MAX_FRAC) {
			fraction = frac;
		}
	}

	public int getFraction() {
		return fraction;
	}

	/**
	 * Setuje minimalnu vrednost koja se može uneti u polje.
	 */
	public void setMinValue(NorverioDFP min) {
		if (min.greaterThanEqual(MIN_VAL)) {
			minVal = min;
		}
		// defVal is raised to the new minimum only when the minimum is at or above it, so the
		// default stays inside the range.
		if (min.greaterThanEqual(defVal)) {
			defVal = min;
		}
	}

	public NorverioDFP getMinValue() {
		return minVal;
	}

	/**
	 * Setuje maksimalnu vrednost koja se može uneti u polje.
	 */
	public void setMaxValue(NorverioDFP max) {
		if (max.lessThanEqual(MAX_VAL)) {
			maxVal = max;
		}
		if (max.lessThanEqual(defVal)) {
			defVal = max;
		}
	}

	public NorverioDFP getMaxValue() {
		return maxVal;
	}

	/**
	 * Setuje maksimalnu vrednost koja se može uneti u polje tako što kaže koliko
	 * cifara polje može da primi.
	 */
	public void setMaxValue(int max) {
		// A digit count of n sets maxVal to n nines, so 3 gives 999; counts outside
		// 1..MAX_INPUT_LENGTH keep maxInputLength and reset maxVal to MAX_VAL.
		if (max <= MAX_INPUT_LENGTH && max > 0) {
			String s = "";
			for (int i = 0; i < max; i++) {
				s += "9";
			}
			maxInputLength = max;
			maxVal = new NorverioDFP(s);
		} else {
			maxVal = MAX_VAL;
		}
	}

	/**
	 * Vraća najveći broj dozvoljenih karaktera u polju.
	 */
	public int getMaxInputLength() {
		return maxInputLength;
	}

	public void setDefValue(NorverioDFP defVal) {
		if (defVal.greaterThanEqual(minVal) && defVal.lessThanEqual(maxVal)) {
			this.defVal = defVal;
		} else {
			this.defVal = minVal;
		}
	}

	/**
	 * Metod za setovanje početne/osnovne vrednosti ovog polja.
	 */
	@Override
	public void setInitalValue(Object value) {
		initialValue = value;
		if (value instanceof Number || value instanceof NorverioDFP) {
			setText(getNumericValue(value.toString(), this.fraction), true);
		}
	}

	/**
	 * Vraća vrednost polja izračunatu na osnovu stringa u polju.
	 */
	@Override
	public NorverioDFP getValueDFP() {
		String input = getText();
		if (input.trim().isEmpty()) {
			return NorverioDFP.NULA;
		}
		return new NorverioDFP(formatDFP(input));
	}

	public static NorverioDFP getValueDFP(String value) {
		if (value == null || value.isEmpty()) {
			value = "0";
		}
		return new NorverioDFP(formatDFP(value));
	}

	public boolean isEmptyORZero() {
		String input = getText();
		if (input == null || input.trim().isEmpty()) {
			return true;
		}
		return NorverioDFP.NULA.equalDFP(getValueDFP());
	}

	/**
	 * Metod za setovanje vrednosti polja.
	 */
	@Override
	public void setValue(Object value) {
		if (value instanceof Number || value instanceof NorverioDFP) { // Metod sam vrsi formatiranje broja
			setText(getNumericValue(value.toString(), this.fraction), true);
		} else {
			if (value instanceof String) {
				NorverioDFP dfp = new NorverioDFP((String) value);
				try {
					// Strings outside MIN_VAL..MAX_VAL, or that fail to compare, clear the field;
					// the per-field minVal and maxVal are not checked here.
					if (!dfp.greaterThan(MAX_VAL) && !dfp.lessThan(MIN_VAL)) {
						setText((String) value, true);
					} else {
						setText("", true);
					}
				} catch (Exception ex) {
					setText("", true);
				}
			}
		}
	}

	/**
	 * Vraća vrednost broja koji je trenutno postavljen u displeju.
	 */
	@Override
	public NorverioDFP getNumberInDisplay() {
		String input = getText();
		return getValueDFP(input);
	}

	public static String getNumericValue(String s, int precision) {
		try {
			if (precision > 0) {
				NorverioDFP rez = new NorverioDFP(s);
				rez = NorverioDFP.round(rez, precision);
				s = rez.toString(); // zaokruzuje zadati broj
			}
			// The rounded string uses '.' as its decimal point, which is replaced by the locale
			// decimal separator.
			s = s.replace('.', getDecSep());
			s = prepareDecimalPart(s, precision, true);
			return s;
		} catch (Exception ex) {
			return "";
		}
	}
	
	public static String getNumericValueBezDopuneNulama(String s, int precision, boolean bezNula) {
		try {
			if (precision > 0) {
				NorverioDFP rez = new NorverioDFP(s);
				rez = NorverioDFP.round(rez, precision);
				s = rez.toString(); // zaokruzuje zadati broj
			}
			s = removeChar(s, getDecSep());
			s = s.replace(getThuSep(), getDecSep());
			s = prepareDecimalPartBezNula(s, precision, true, bezNula);
			return s;
		} catch (Exception ex) {
			return "";
		}
	}

	public static String getNumericValue(NorverioDFP val, int precision) {
		String s = "";
		if (precision > 0) {
			try {
				val = NorverioDFP.round(val, precision);
				s = val.toString();
			} catch (Exception ex) {
				return "";
			}
		}
		// The rounded string assigned to s above is overwritten here, so val.toString() is what
		// gets formatted.
		s = val.toString().replace(getThuSep(), getDecSep());
		s = prepareDecimalPart(s, precision, true);
		return s;
	}

	/**
	 * Setuje da li će broj biti prikazan sa razdeliocima hiljada nakon
	 * napuštanja polja za unos numeričkog podatka.
	 */
	public void setNumericFormating(boolean f) {
		numericFormating = f;
	}

	/**
	 * Vraća da li će broj biti prikazan sa razdeliocima za hiljade.
	 */
	public boolean getNumericFormating() {
		return numericFormating;
	}

	/**
	 * Ova metoda nema nikakvu ulogu u formiranju ovog polja.
	 */
	@Override
	public void NorverioDFPEditor(NorverioDFP min, NorverioDFP max, NumberFormat f) {
	}

	@Override
	public void setInputVerifier(InputVerifier inputVerifier) {
	}

	public void setLeadingZero(boolean leadingZero) {
		this.leadingZero = leadingZero;
	}

	private static String prepareDecimalPart(String s, int precision, boolean formating) {
		s = formatNumeric(s, precision, formating);
		int brdec = 0;
		String[] sm = splitString(s, getDecSep());
		s = sm[0];
		if (precision > 0) {
			s += String.valueOf(getDecSep());
			if (sm.length > 1) {
				s += sm[1];
				brdec = sm[1].length();
			}
			// The fractional part is padded with zeros up to precision, so "5" with precision 2
			// becomes "5,00" when the decimal separator is ','.
			for (; brdec < precision; brdec++) {
				s += "0";
			}
		}
		return s;
	}

	private static String prepareDecimalPartBezNula(String s, int precision, boolean formating, boolean bezNula) {
		s = formatNumeric(s, precision, formating);
		int brdec = 0;
		String[] sm = splitString(s, getDecSep());
		s = sm[0];
		if (precision > 0) {
			// A separator is added only when there is exactly one fractional part, and with
			// bezNula true no padding zeros are added.
			if(sm.length == 2) s += String.valueOf(getDecSep());
			
			if (sm.length > 1) {
				s += sm[1];
				brdec = sm[1].length();
			}
			
			if(!bezNula) {
				for (; brdec < precision; brdec++) {
					s += "0";
				}
			}
		}
		return s;
	}

	/*	Ozbiljna metoda koja kontroliše ulaz podataka.	*/
	private void jtfOutputKeyTyped(KeyEvent evt) {
		//ako su pritisnuti contol A B C ili X to nas ne zanima
		int modi = evt.getModifiers();
		if ((modi & (KeyEvent.CTRL_MASK | KeyEvent.CTRL_DOWN_MASK)) == 0 && (modi & (KeyEvent.ALT_MASK | KeyEvent.ALT_DOWN_MASK)) == 0) {
			// The whitelist is checked against the key code captured in keyPressed, not against
			// the typed character, so any character produced by an allowed key (e.g. shifted
			// digits) reaches parse.
			if (allowedKeys.indexOf(keyCode) == -1) {
				evt.consume();
			} else {
				parse(evt);
			}
		} else if ((modi & (KeyEvent.CTRL_MASK | KeyEvent.CTRL_DOWN_MASK)) != 0 && keyCode == KeyEvent.VK_V) {
			jtfTextCopied();
		}
	}

	private void jtfOutputKeyPressed(KeyEvent evt) {
		keyCode = evt.getKeyCode(); // hvatamo kod pritisnutog tastera
		int modi = evt.getModifiers();
		if ((modi & (KeyEvent.CTRL_MASK | KeyEvent.CTRL_DOWN_MASK)) == 0 && (modi & (KeyEvent.ALT_MASK | KeyEvent.ALT_DOWN_MASK)) == 0) {
			if (allowedKeys.indexOf(keyCode) == -1) {
				setErrorBG("Pokušaj unosa karaktera koji nije dozvoljen");
			} else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_HOME) {
				parse(evt);
				setNormalBG();
			} else if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE) {
				evt.consume();
				setNormalBG();
			} else {
				setNormalBG();
			}
		} else if ((modi & (KeyEvent.CTRL_MASK | KeyEvent.CTRL_DOWN_MASK)) != 0 && keyCode == KeyEvent.VK_V) {
			jtfTextCopied();
		}
	}

	private void jtfFocusLost() throws UnsupportedOperationException {
		String s = getText();
		if (s == null || s.isEmpty()) {
			// defVal starts as zero, so an empty field normally becomes the default value; the
			// other branches are reached only if defVal has been set to null.
			if (defVal != null) {
				s = defVal.toString().replace('.', getDecSep());
			} else if (NorverioDFP.NULA.greaterThanEqual(minVal) && NorverioDFP.NULA.lessThanEqual(maxVal)) {
				s = "0";
			} else {
				s = getNumericValue(minVal, fraction);
			}
		}
		s = prepareDecimalPart(s, fraction, numericFormating);
		// Leading zeros and grouping separators are stripped from the integer part but at least
		// one character is kept, so "000,50" becomes "0,50".
		if (s.charAt(0) == '0' && !leadingZero) {
			String[] sm = splitString(s, getDecSep());
			while ((sm[0].charAt(0) == '0' || sm[0].charAt(0) == thuSep) && sm[0].length() > 1) {
				sm[0] = sm[0].substring(1);
			}
			s = sm[0];
			if (sm.length > 1) {
				s += String.valueOf(decSep) + sm[1];
			}
		}
		setText(s, true);
		setNormalBG();
	}

	private void jtfTextCopied() {
		String s = getText();
		// dozvoljen je samo jedan decimalni znak
		if (s.indexOf(decSep, s.indexOf(decSep) + 1) > 0) {
			setErrorBG("Pokušaj kopiranja neispravne vrednosti " + s);
			setText("", true);
			return;
		}
		// minus moze da postoji samo na prvom mestu
		if (s.lastIndexOf("-")>0) {
			setErrorBG("Pokušaj kopiranja neispravne vrednosti " + s);
			setText("", true);
			return;
		}
		
		char[] numChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', thuSep, decSep, '-'};
		for (char c : numChars) {
			s = removeChar(s, c); //uklanja sve dozvoljene karaktere
		}
		if (s == null || s.equals("")) {
			return;
		} else {
			setErrorBG("Pokušaj kopiranja neispravne vrednosti " + s);
			setText("", true);
		}
	}

	private void parse(KeyEvent evt) {
		boolean stat = false;
		oldValue = getText();
		switch (keyCode) {
			case KeyEvent.VK_0:
			case KeyEvent.VK_1:
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
			case KeyEvent.VK_NUMPAD0:
			case KeyEvent.VK_NUMPAD1:
			case KeyEvent.VK_NUMPAD2:
			case KeyEvent.VK_NUMPAD3:
			case KeyEvent.VK_NUMPAD4:
			case KeyEvent.VK_NUMPAD5:
			case KeyEvent.VK_NUMPAD6:
			case KeyEvent.VK_NUMPAD7:
			case KeyEvent.VK_NUMPAD8:
			case KeyEvent.VK_NUMPAD9: {
				// Racunamo koliko se karaktera nalazi desno od kursora
				curPos = getText().length() - getCaretPosition();
				if (curPos < 0) {
					curPos = 0;
				}
				stat = parseKey(evt.getKeyChar());
				break;
			}
			case KeyEvent.VK_BACK_SPACE:
				backspace();
				break;
			case KeyEvent.VK_DELETE:
				delete();
				break;
			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_SUBTRACT:
			case KeyEvent.VK_NUMBER_SIGN:
				stat = true;
				parseMinus();
				break;
			case KeyEvent.VK_PERIOD:
			case KeyEvent.VK_DECIMAL:
			case KeyEvent.VK_COMMA:
				// Ukoliko je unet ovaj decimalni znak preuzima ga znak
				// za decimale postavljen u podesavanjima racunara
				if (keyCode == KeyEvent.VK_DECIMAL || keyCode == KeyEvent.VK_PERIOD) {
					evt.setKeyChar(decSep);
				}
				stat = parseDot(decSep);
				break;
			case KeyEvent.VK_ENTER:
				stat = true;
				break;
			case KeyEvent.VK_ESCAPE:
				// Escape moves focus to the next component and back; focusLost sees VK_ESCAPE and
				// skips validation and formatting for this focus change.
				KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				fm.focusNextComponent();
				grabFocus();
				break;
			case KeyEvent.VK_SPACE:
				stat = true;
				break;
			case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_HOME:
					stat = parseMove(keyCode);
				break;
			default:
				// Ne radi sa kontrol, alt, shift itd.
				stat = true;
				setNormalBG();
		}
		// U zavisnosti od rezultata parsiranja konzumira ili puni karakter
		if (stat) {
			evt.consume();
		}
    }

	private void parseMinus() {
		// A minus is rejected whenever minVal is zero or greater, which is the default because
		// minVal starts at zero.
		if (minVal.greaterThanEqual(NorverioDFP.NULA)) {
			setErrorBG("Dozvoljene su samo pozitivne vrednosti!");
			return;
		}
		String st = getSelectedText();
		if (st != null && !st.isEmpty()) {
			delete();
		}
		String s = getText();
		// The sign toggles only when maxVal is not negative; if every allowed value is negative
		// the minus cannot be removed.
		if (s.startsWith("-")) {
			if (maxVal.greaterThanEqual(NorverioDFP.NULA)) {
				s = s.substring(1);
			}
		} else {
			s = "-" + s;
		}
		setText(s, true);
	}

	/**
	 * Akcija obrisa karaktera ispred kursora.
	 */
	private void backspace() {
		String st = getSelectedText();
		if (st != null && !st.isEmpty()) {
			delete();
			return;
		}
		String s = "";
		if (getText().length() > 0) {
			String tmp = getText();
			// Učitava poziciju od koje brišemo, i ujedno sračunava koliko je cifara desno u odnosu na poziciju za brisanje
			int curpos = this.getCaretPosition();
			curPos = getText().length() - curpos;
			if (curPos < 0) {
				curPos = 0;
			}
			// Backspace at the start of the text has nothing to remove; curPos has already been
			// updated.
			if (curpos == 0) {
				return;
			}
			s = tmp.substring(0, curpos - 1) + tmp.substring(curpos);
		}
		setNormalBG();
		setNumericString(s);
	}

	/**
	 * Akcija brisanja karaktera nakon kursora ili selektovanog dela stringa.
	 */
	private void delete() {
		String str = getText();
		if (str.length() == 0) {
			return;
		}
		String s = "";
		String st = getSelectedText();
		if (st != null && !st.isEmpty()) {
			int start = this.getSelectionStart();
			int end = this.getSelectionEnd();
			s = str.substring(0, start) + str.substring(end, str.length());
			curPos = str.length() - end;
		} else {
			if (getText().length() > 0) {
				String tmp = getText();
				// Učitava poziciju od koje brišemo, i ujedno sračunava koliko je cifara desno u odnosu na poziciju za brisanje
				int curpos = this.getCaretPosition();
				// Deleting removes the character after the caret, so one less character remains to
				// its right than the raw difference.
				curPos = getText().length() - curpos - 1;
				if (curPos < 0) {
					curPos = 0;
				}
				// Delete at the end of the text has nothing to remove.
				if (curpos >= tmp.length()) {
					return;
				}
				s = tmp.substring(0, curpos) + tmp.substring(curpos + 1);
			}
		}
		setNormalBG();
		setNumericString(s);
	}

	/**
	 * Akcija unosa cifre.
	 */
	private void addDigitToDisplay(int digit) {
		// Ukoliko je selektovan neki deo stringa onda brišemo taj deo
		String st = getSelectedText();
		if (st != null && !st.isEmpty()) {
			delete();
		}
		// Proverava da li nije vec dostignut maksimum za broj decimala
		String inputString = getText();
		int curpos = this.getCaretPosition();
		int poz = inputString.lastIndexOf(String.valueOf(decSep));
		if (poz > -1) {
			// brdec includes the separator itself, so with fraction 2 the text "1,23" gives brdec
			// 3 and a further digit after the separator is rejected.
			int brdec = inputString.length() - poz;
			if (brdec > fraction && curpos > poz) {
				setErrorBG("Najveći broj decimalnih mesta je " + String.valueOf(fraction));
				return;
			}
		}
		// Ne dozvoljava unos cifre ispred znaka minus
		if (inputString.startsWith("-")) {
			if (curpos == 0) {
				return;
			}
		}
		if (!leadingZero) {
			// Without leadingZero, a 0 cannot be typed at the very start of non-empty text unless
			// the text begins with the decimal separator.
			if (curpos == 0 && getText().length() > 0 && !this.getText().startsWith(String.valueOf(decSep))) {
				if (digit == 0) {
					return;
				}
			}
			// A single "0" is replaced by the typed digit rather than extended, so "0" followed by
			// 5 becomes "5" and not "05".
			if(inputString.equals("0")) {
				setNumericString(String.valueOf(digit));
				return;
			}
		}
		inputString = inputString.substring(0, curpos) + String.valueOf(digit) + inputString.substring(curpos);
		this.setNumericString(inputString);
	}

	/**
	 * Neka se učita string s uz provere, kojim se u ovom formatu na displeju prikazuje input.
	 */
	private void setNumericString(String s) {
		try {
			if (s.isEmpty()) {
				setText("", true);
				return;
			}
			// A lone "-" cannot be parsed as a number, so it is shown as-is to let the user keep
			// typing digits after the sign.
			if (s.equals("-")) {
				setText("-");
				return;
			}
			NorverioDFP val = new NorverioDFP(formatDFP(s));
			// Besides values inside [minVal, maxVal], negatives whose magnitude is below |maxVal|
			// and positives below minVal are also accepted while typing, so partial input such as
			// "1" passes when minVal is 100; the final range check happens in focusLost.
			if ((val.greaterThanEqual(minVal) && val.lessThanEqual(maxVal)) || (val.lessThan(NorverioDFP.NULA) && val.abs().lessThan(maxVal.abs())) || (val.greaterThan(NorverioDFP.NULA) && val.lessThan(minVal))) {
				setText(formatNumeric(s, fraction, false), true);
				// curPos counts characters to the right of the caret, so the caret is restored
				// relative to the end of the text; this keeps it in place after grouping or
				// rounding changes the text length.
				int curpos = getText().length() - curPos;
				curpos = curpos >= 0 ? curpos : 0;
				this.setCaretPosition(curpos);
			} else {
				setErrorBG("Pokušaj unosa broja izvan dozvoljenog opsega\n" + minVal.toString() + " do " + maxVal.toString());
			}
		} catch (Exception ex) {
			AL.logException(ex, "NorverioNumericField.setNumericString(String s)", 0);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (keyCode == KeyEvent.VK_ESCAPE) {
			keyCode = 0;
			return;
		}
		try {
			jtfFocusLost();
			NorverioDFP val = getNumberInDisplay();
			boolean nullval = false;
			if (val == null) {
				nullval = true;
			}
			// An out-of-range value keeps focus in the field and marks the error, so the user
			// cannot leave with an invalid number.
			if (nullval || val.lessThan(minVal) || val.greaterThan(maxVal)) {
				grabFocus();
				setErrorBG("Pokušaj unosa broja izvan dozvoljenog opsega\n" + minVal.toString() + " do " + maxVal.toString());
				return;
			}
			NorverioNumericField ft = (NorverioNumericField) field;
			Container c = (Container) field.getParent();
			while (c != null) {
				if (c instanceof NorverioPanel) {
					NorverioPanel p = (NorverioPanel) c;
					String value = formatDFP(ft.getText());
					// A change is reported to the enclosing NorverioPanel only when the initial value
					// is an NorverioDFP; returning to the initial value clears the change mark
					// instead.
					if (this.initialValue instanceof NorverioDFP) {
						if (val.equalDFP((NorverioDFP) this.initialValue)) {
							p.removeValueChanged(field);
							return;
						}
						p.valueChanged(this, value);
					}
					break;
				}
				c = c.getParent();
			}
		} catch (Exception ex) {
			AL.logException(ex, "NorverioNumericField.focusLost(FocusEvent e)", 0);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Grouping separators are removed while editing so caret arithmetic and digit insertion
		// work on plain digits.
		this.setText(removeChar(getText(), thuSep), true);
		this.selectAll();
	}

	private boolean parseKey(char key) {
		if (!Character.isDigit(key)) {
			return true;
		}
		Integer i = Integer.valueOf(String.valueOf(key));
		this.addDigitToDisplay(i);
		return true;
	}

	/**
	 * Akcija pomeranja kursora levo-desno i na pocetak polja.
	 */
	private boolean parseMove(int key) {
		if (key == KeyEvent.VK_HOME) {
			curPos = getText().length();
		} else {
			// Računamo koliko se karaktera nalazi desno od kursora
			curPos = getText().length() - this.getCaretPosition();
			if (curPos < 0) {
				curPos = 0;
			}
		}
		setNormalBG();
		return false;
	}

	/**
	 * Metoda koja osigurava da se decimalni znak ubaci gde treba i da se podesi
	 * pozicija kursora na najvažnije mesto.
	 */
	private boolean parseDot(char dot) {
		if (fraction == 0) {
			setErrorBG("Decimalni znak je zabranjen za unos");
			return true;
		}
		String st = this.getSelectedText();
		if (st != null && !st.isEmpty()) {
			delete();
		}
		if (getText().indexOf(dot) > -1) {
			setErrorBG("Decimalni znak je vec unet");
			return true;
		}
		// Typing the separator into an empty field gives "0" plus the separator, since zero lies
		// between MIN_VAL and MAX_VAL.
		if (getText().isEmpty()) {
			if (NorverioDFP.NULA.greaterThanEqual(MIN_VAL) && NorverioDFP.NULA.lessThanEqual(MAX_VAL)) {
				this.setText("0" + String.valueOf(decSep), true);
			} else {
				this.setText(MIN_VAL.toString() + String.valueOf(decSep), true);
			}
			return true;
		}
		String tmp = getText();
		int curpos = this.getCaretPosition();
		// Counts the digits that would end up after the new separator, ignoring grouping
		// separators; more than fraction digits is rejected.
		int dec = removeChar(tmp.substring(curpos), thuSep).length();
		if (dec > fraction) {
			setErrorBG("Najveći broj decimalnih mesta je " + String.valueOf(fraction));
			return true;
		}
		String s = tmp.substring(0, curpos) + String.valueOf(decSep) + tmp.substring(curpos);
		// A separator typed at the start gets a leading zero, so ",5" becomes "0,5".
		if (s.startsWith(String.valueOf(decSep))) {
			s = "0" + s;
		}
		curpos = this.getCaretPosition();
		curPos = getText().length() - curpos;
		if (curPos < 0) {
			curPos = 0;
		}
		// Text ending in the separator is left unformatted, because formatNumeric would drop a
		// separator with no digits after it.
		if (s.endsWith(String.valueOf(decSep))) {
			setText(s, true);
		} else {
			setText(formatNumeric(s, fraction, false), true);
		}
		this.setCaretPosition(getText().length() - curPos);
		return true;
	}

	/**
	 * Ovaj metod prilagodjava string u zavisnosti od trenutnog thuSep i
	 * decSep: uklanja thuSep, a decSep menja sa '.'
	 */
	private static String formatDFP(String s) {
		s = removeChar(s, thuSep);
		if (decSep != '.') {
			s = s.replace(decSep, '.');
		}
		return s;
	}

	private static String removeChar(String s, char forRemove) {
		String[] sm = splitString(s, forRemove);
		s = "";
		for (String sub : sm) {
			s += sub;
		}
		return s;
	}

	private static char getDecSep() {
		DecimalFormatSymbols dfs;
		try {
			dfs = new DecimalFormatSymbols((Locale) AL.getMainField("aLocale"));
		}catch(Throwable t) {
			dfs = new DecimalFormatSymbols(getDefaultLocale());
		}
		return dfs.getDecimalSeparator();
	}

	private static char getThuSep() {
		DecimalFormatSymbols dfs;
		try {
			dfs = new DecimalFormatSymbols((Locale) AL.getMainField("aLocale"));
		}catch(Throwable t) {
			dfs = new DecimalFormatSymbols(getDefaultLocale());
		}
		return dfs.getGroupingSeparator();
	}
	
	/**
	 * Formatira broj: po potrebi razdvaja hiljade i zaokružuje decimalni deo.
	 */
	private static String formatNumeric(String s, int precision, boolean formating) {
		if (s.isEmpty()) {
			s = "0";
		}
		String minus = "";
		if (s.startsWith("-")) {
			minus = "-";
			s = removeChar(s, '-');
		}
		// Grouping separators are removed first so a previously formatted string is not grouped
		// twice.
		s = removeChar(s, getThuSep());
		String[] sm = splitString(s, getDecSep());
		// Zaokružuje decimalni deo ukoliko je uneto više cifara nego što je dozvoljeno
		if (sm.length > 1) {
			// Rounding uses the whole string s, which by now has no minus sign, so both the
			// integer and the fractional part come from the rounded absolute value.
			if (sm[1].length() > precision) {
				try {
					NorverioDFP num = NorverioDFP.round(new NorverioDFP(s.replace(getDecSep(), '.')), precision);
					sm = splitString(num.toString(), '.');
				} catch (Exception ex) {
					AL.logException(ex, "NorverioNumericField.formatNumeric(String, int, boolean)", 0);
					// Returning null here makes callers that call string methods on the result
					// throw, which the surrounding try blocks turn into an empty value or a logged
					// exception.
					return null;
				}
			}
		}
		// ceo deo broja
		StringBuffer sb = new StringBuffer(sm[0]);
		if (formating) {
			// Separators are inserted from right to left in steps of three, so earlier insertions
			// do not shift later positions; "1234567" becomes "1.234.567" when the grouping
			// separator is '.'.
			for (int i = sm[0].length() - 3; i > 0; i -= 3) {
				sb.insert(i, getThuSep());
			}
		}
		s = sb.toString();
		if (sm.length > 1 && precision > 0) {
			s += String.valueOf(getDecSep()) + sm[1];// dodajemo decimalni deo
		}
		s = minus + s;
		return s;
	}

	/**
	 * Razdvaja delove stringa koji su razdvojeni sa delim.
	 */
	private static String[] splitString(String s, char delim) {
		if (s == null || s.isEmpty()) {
			return new String[]{""};
		}
		// racuna broj delova stringa odvojenih delim-om
		int arSize = 1;
		// Leading or repeated delimiters give empty parts: ",5" yields {"", "5"} and "1,,2" yields
		// {"1", "", "2"}.
		if (s.endsWith(String.valueOf(delim))) {
			arSize = 0;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == delim) {
				arSize++;
			}
		}
		String[] rez = new String[arSize];
		int j = 0;
		String tmp = "";
		// ako delim nije na kraju stringa
		if (!s.endsWith(String.valueOf(delim))) {
			s += String.valueOf(delim);
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != delim) {
				// ako nije nas delim on se smesta u tmp string
				tmp += String.valueOf(s.charAt(i));
			} else {
				// ako jeste delim, smešta se u rezultujući niz
				rez[j++] = tmp;
				// posle toga se tmp vraća u početno stanje
				tmp = "";
			}
		}
		return rez;
	}
}
