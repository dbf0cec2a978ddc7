/*
 * A JXTable that, when built with isTotalled true, treats its last view row as a totals row. That
 * row cannot be edited or selected. Column sorting goes through TotalPipeline with a TotalSorter,
 * which keeps that row last. isTotalRow is the shared test, and TotalSorter calls it too.
 */
package org.norverio.library.total;

import java.util.EventObject;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.Sorter;
import org.jdesktop.swingx.table.TableColumnExt;

public class JXTotalledTable extends JXTable
{
	private boolean isTotalled = false;

	public JXTotalledTable() {}

	public JXTotalledTable(boolean isTotalled)
	{
		this.isTotalled = isTotalled;
	}

	public boolean editCellAt(int row, int column, EventObject e)
	{
		if (isTotalRow(row)) {
			return false;
		}
		return super.editCellAt(row, column, e);
	}

	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
	{
		if (isTotalRow(rowIndex)) {
			return;
		}
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	public void toggleSortOrder(int columnIndex)
	{
		if (!isSortable()) {
			return;
		}
		// Swaps in a TotalPipeline the first time a sort is requested, so that the sorter
		// accessors below can be reached.
		if (!(getFilters() instanceof TotalPipeline)) {
			setFilters(new TotalPipeline());
		}
		Sorter sorter = ((TotalPipeline) getFilters()).getSorter();
		// Clicking the column that is already sorted flips its direction. Any other column gets a
		// fresh ascending TotalSorter, or a null sorter when getColumnExt finds no column.
		if ((sorter != null) && (sorter.getColumnIndex() == convertColumnIndexToModel(columnIndex)))
		{
			sorter.toggle();
		}
		else
		{
			TableColumnExt column = getColumnExt(columnIndex);
			TotalSorter newSorter = null;
			if (column != null) {
				newSorter = new TotalSorter(convertColumnIndexToModel(columnIndex), true);
			}
			((TotalPipeline) getFilters()).setSorter(newSorter);
		}
	}

	public boolean isTotalRow(int row)
	{
		if (!isTotalled) {
			return false;
		}
		// Compares against the table's current row count, so with 11 rows only row 10 is the
		// total; with isTotalled false no row ever is.
		return row == getRowCount() - 1;
	}

	/** The pipeline whose sorter toggleSortOrder reads and replaces (protected in FilterPipeline). */
	static class TotalPipeline extends FilterPipeline
	{
		public Sorter getSorter() { return super.getSorter(); }
		public void setSorter(Sorter sorter) { super.setSorter(sorter); }
	}
}
