/*
 * Text field that accepts only uppercase and lowercase letter characters, up to a maximum length
 * given to the constructor.
 */
package org.norverio.library.jna;

@SuppressWarnings("PMD")
public class NorverioPoljeSamoSlova extends FilteredTextField  {
	private int length;

	public NorverioPoljeSamoSlova() {
		super();
		length=1;
	}

	public NorverioPoljeSamoSlova(int length){
		super();
		// Zero or negative lengths become 1.
		if(length<1) { length=1;}
		this.length=length;
		this.setCharacters(UPPERCASE_CHARS);
		this.addCharacters(LOWERCASE_CHARS);
		this.setMaximumLength(length);
		this.setEntryError("Dozvoljen je unos samo slova.");
	}

}
