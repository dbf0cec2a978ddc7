/*
 * Text field for a single name that accepts only letters up to a set length and must start
 * uppercase.
 */
package org.norverio.library.jna;

@SuppressWarnings("PMD")
public class NorverioPoljeImeIliPrezime extends FilteredTextField {
	private int length;

	public NorverioPoljeImeIliPrezime() {
		super();
		length=1;

	}

	public NorverioPoljeImeIliPrezime(int length){
		super();
		// Lengths below 1 become 1, so 0 gives one character.
		if(length<1) { length=1;}

		this.length=length;
		this.setCharacters(UPPERCASE_CHARS);
		this.addCharacters(LOWERCASE_CHARS);
		this.setMaximumLength(length);
		this.setEntryError("Dozvoljen je unos samo slova.");
		// At least one uppercase letter first, including Č, Ć, Đ, Š and Ž, then any mix of cases.
		this.setValidRegex("^[A-ZČĆĐŠŽ]+[A-ZČĆĐŠŽa-zčćđšž]*");
		this.setValidError("Polje mora da počne sa velikim slovom.");
	}

}
