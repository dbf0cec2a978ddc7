/*
 * A ShuttleSorter that orders the totals row after every other row. It asks the owning
 * JXTotalledTable which row that is.
 */
package org.norverio.library.total;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ShuttleSorter;

public class TotalSorter extends ShuttleSorter
{
	protected JXTotalledTable table = null;

	public TotalSorter(int col, boolean ascending)
	{
		super(col, ascending);
	}

	public int compare(int row1, int row2)
	{
		// row1 is checked first, so a total row compared with any row, itself included, sorts
		// after it.
		if (isTotalRow(row1)) {
			return 1;
		}
		if (isTotalRow(row2)) {
			return -1;
		}
		return super.compare(row1, row2);
	}

	private boolean isTotalRow(int row)
	{
		// The table is taken from the adapter on first use and cached. A component that is not a
		// JXTotalledTable has no total row, and every comparison falls through to the normal sort.
		if (this.table == null)
		{
			Component c = this.adapter.getComponent();
			if (!(c instanceof JXTotalledTable)) {
				return false;
			}
			this.table = ((JXTotalledTable)c);
		}
		return this.table.isTotalRow(row);
	}
}
