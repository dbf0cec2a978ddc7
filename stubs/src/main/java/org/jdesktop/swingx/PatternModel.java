/*
 * Stand-in for the old top-level SwingX org.jdesktop.swingx.PatternModel, written from its callers in
 * this tree; not the original library. The model moved to org.jdesktop.swingx.search in SwingX 1.0;
 * this class is that model under the old name (raw text, case sensitivity, direction, wrapping,
 * found index and the compiled pattern all come from it).
 */
package org.jdesktop.swingx;

public class PatternModel extends org.jdesktop.swingx.search.PatternModel {
}
