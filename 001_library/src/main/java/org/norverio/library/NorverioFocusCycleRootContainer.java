package org.norverio.library;

/**	
 * <em>norverio</em> interfejs komponenti koji se mogu nalaziti u tab ciklusu.
 * Ukoliko se komponenta implementira ovaj interfejs ona mora implementirati i <code>NorverioFocusOrder</code>
 * kako bi se omogucio tab ciklus.
 * */
public interface NorverioFocusCycleRootContainer {
	/**
	 * 	
	 * @return NorverioFocusOrder - Redosled kretanja u tab ciklusu.
	 */
	public NorverioFocusOrder getNorverioFocusOrder();
	
	/**
	 * Vraca da li je komponenta modovana kao fokusabilna, to je ako u ciklusu ima drugih komponenti.
	 * @return -  <code>true</code> ako je fokusibilna inace  <code>false</code>.
	 */
	public boolean isFocusableContainer(); 
}
