package org.norverio.library.jna;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.norverio.library.NorverioConstants;

/**
 * Text field that takes only the allowed characters, up to a maximum length. Typed or pasted
 * text with another character, or text that would make the field too long, is refused whole,
 * with a beep and the entry error shown under the field. When the field loses focus, non-empty
 * text must match the valid regex, otherwise the field gets the error border and the valid
 * error is shown.
 */
public class FilteredTextField extends JTextField {

	public static final String UPPERCASE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZČĆĐŠŽ";
	public static final String LOWERCASE_CHARS = "abcdefghijklmnopqrstuvwxyzčćđšž";
	public static final String NUMERIC_CHARS = "0123456789";

	/** Allowed characters; null allows all. */
	private String characters = null;
	/** Maximum length; 0 means no limit. */
	private int maximumLength = 0;
	private String entryError = null;
	private Pattern validRegex = null;
	private String validError = null;
	private Border normalBorder;
	private Popup errorPopup;
	private final Timer errorTimer;

	/**
	 * The filter is installed on the document present at construction. A document set later with
	 * setDocument is not filtered.
	 */
	public FilteredTextField() {
		super();
		((AbstractDocument) getDocument()).setDocumentFilter(new Filter());
		// An error popup stays 2.5 s unless a new one replaces it.
		errorTimer = new Timer(2500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideError();
			}
		});
		errorTimer.setRepeats(false);
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				validateText();
			}
		});
	}

	public void setCharacters(String characters) {
		this.characters = characters;
	}

	public void addCharacters(String characters) {
		this.characters = this.characters == null ? characters : this.characters + characters;
	}

	public void setMaximumLength(int maximumLength) {
		this.maximumLength = maximumLength;
	}

	/** Message shown when typed text is refused. */
	public void setEntryError(String entryError) {
		this.entryError = entryError;
	}

	/** Pattern the whole non-empty text must match when the field loses focus. */
	public void setValidRegex(String validRegex) {
		// A malformed pattern throws PatternSyntaxException here, not at validation.
		this.validRegex = validRegex == null ? null : Pattern.compile(validRegex);
	}

	/** Message shown when the text does not match the valid regex. */
	public void setValidError(String validError) {
		this.validError = validError;
	}

	private boolean allowed(String text, int newLength) {
		// newLength is the document length after the change.
		if (maximumLength > 0 && newLength > maximumLength) {
			return false;
		}
		if (characters != null) {
			for (int i = 0; i < text.length(); i++) {
				// Checked one char at a time, so a character outside the BMP needs both surrogate
				// halves in the set.
				if (characters.indexOf(text.charAt(i)) == -1) {
					return false;
				}
			}
		}
		return true;
	}

	private void validateText() {
		String t = getText();
		// Empty text is always valid, and matches() requires the whole text to match.
		if (validRegex == null || t.length() == 0 || validRegex.matcher(t).matches()) {
			if (normalBorder != null) {
				setBorder(normalBorder);
				normalBorder = null;
			}
			return;
		}
		// The original border is saved only once, so repeated failures never save the error border
		// as the normal one.
		if (normalBorder == null) {
			normalBorder = getBorder();
		}
		setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
		showError(validError);
	}

	private void showError(String message) {
		// Nothing is shown off screen; getLocationOnScreen would throw there.
		if (message == null || !isShowing()) {
			return;
		}
		// Only one error popup at a time; the older one is closed.
		hideError();
		JToolTip tip = createToolTip();
		tip.setTipText(message);
		Point p = getLocationOnScreen();
		errorPopup = PopupFactory.getSharedInstance().getPopup(this, tip, p.x, p.y + getHeight());
		errorPopup.show();
		// The newest message gets the full delay.
		errorTimer.restart();
	}

	private void hideError() {
		if (errorPopup != null) {
			errorPopup.hide();
			errorPopup = null;
		}
	}

	private void refuse() {
		Toolkit.getDefaultToolkit().beep();
		showError(entryError);
	}

	private class Filter extends DocumentFilter {
		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
			if (text == null) {
				return;
			}
			// Example: 8 chars plus a 3-char paste checks length 11.
			if (allowed(text, fb.getDocument().getLength() + text.length())) {
				super.insertString(fb, offset, text, attr);
			} else {
				refuse();
			}
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			// Null text is a pure deletion. Example: length 10, 3 selected, 5 pasted checks 10 - 3
			// + 5 = 12.
			String t = text == null ? "" : text;
			if (allowed(t, fb.getDocument().getLength() - length + t.length())) {
				super.replace(fb, offset, length, text, attrs);
			} else {
				refuse();
			}
		}
	}
}
