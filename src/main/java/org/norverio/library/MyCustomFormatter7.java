package org.norverio.library;

/** The log file format of MyCustomFormatter, for NorverioJavaConsole7. */
public class MyCustomFormatter7 extends MyCustomFormatter {
}
