/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package org.norverio.library.rossi.dfp;

public class dfpcalc
{
}
