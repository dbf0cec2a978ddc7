/*
 * Declares a keyboard shortcut as a key code paired with a modifier value.
 */
package org.norverio.library.addons;

public interface NorverioKeyboardShortcut {
	public int getKey();
	public int getModifier();
}
