/*
 * Text field that accepts only numeric characters, up to a maximum length given to the
 * constructor.
 */
package org.norverio.library.jna;

@SuppressWarnings("PMD")
public class NorverioPoljeSamoBrojevi extends FilteredTextField {
	private int length;

	public NorverioPoljeSamoBrojevi() {
		super();
		length=1;

	}

	public NorverioPoljeSamoBrojevi(int length){
		super();
		// Lengths below 1 are raised to 1.
		if(length<1) { length=1;}

		this.length=length;
		this.setCharacters(NUMERIC_CHARS);
		this.setMaximumLength(length);
		this.setEntryError("Dozvoljen je unos samo brojeva.");
	}

}
