/*
 * Marks the cells of one column with a colour, red by default, when the cell value's text parses
 * as a negative number; the same column is both tested and decorated.
 */
package org.norverio.library.total;

import java.awt.Color;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ConditionalHighlighter;

public class NegativeHighlighter extends ConditionalHighlighter
{
	private static Color defaultColour = Color.RED;

	public NegativeHighlighter(int column)
	{
		this(defaultColour, column);
	}

	public NegativeHighlighter(Color colour, int column)
	{
		super(null, colour, column, column);
	}

	protected boolean test(ComponentAdapter adapter)
	{
		if (!adapter.isTestable(testColumn)) {
			return false;
		}
		// Reads the filtered value, so the test uses what the view shows at this row.
		Object value = adapter.getFilteredValueAt(adapter.row, this.testColumn);
		if (value == null) {
			return false;
		}
		Double test = new Double(0.0D);
		try
		{
			// Parsing the toString form accepts Number values and numeric text alike: "-3.5" is
			// highlighted, while "0", "abc" or null are not.
			test = new Double(value.toString());
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		if (test.doubleValue() < 0.0D) {
			return true;
		}
		return false;
	}
}
