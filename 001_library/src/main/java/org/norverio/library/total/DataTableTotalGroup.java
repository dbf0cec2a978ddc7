/*
 * Supplies a main data table together with its separate totals table, which TotalTableDataModel
 * reads as one model.
 */
package org.norverio.library.total;

import org.jdesktop.dataset.DataTable;

public abstract interface DataTableTotalGroup
{
	public abstract DataTable getTable();

	public abstract DataTable getTotalTable();
}
