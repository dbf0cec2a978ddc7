/*
 * Checks that FilteredTextField's document refuses a whole insert if it holds a disallowed
 * character or would exceed the maximum length.
 */
package org.norverio.library.jna;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class FilteredTextFieldTest {

    @Test
    void refusesForeignCharactersAndTextBeyondMaximumLength() throws Exception {
        FilteredTextField f = new FilteredTextField();
        f.setCharacters(FilteredTextField.NUMERIC_CHARS);
        f.setMaximumLength(4);
        Document d = f.getDocument();

        d.insertString(0, "12", null);
        d.insertString(2, "3a", null);   // letter: refused whole
        d.insertString(2, "345", null);  // would make 5 characters: refused
        d.insertString(2, "34", null);
        // Only "12" and "34" are accepted: 2 + 2 = 4 reaches the limit, while "345" would make 5.
        assertEquals("1234", f.getText());
    }
}
