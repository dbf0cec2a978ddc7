/*
 * Presents a data table's rows, followed by rows from a totals table, as one binding DataModel.
 * Column names and types come only from the main table's columns, which init stores in a map by
 * name. Any row index past the main table maps to the first total row. A listener on the main
 * table fires a value change for each table change. Writes aimed at a total row are ignored.
 */
package org.norverio.library.total;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.binding.DataModel;
import org.jdesktop.binding.DataModelException;
import org.jdesktop.binding.impl.AbstractDataModel;
import org.jdesktop.binding.impl.dataset.DataRelationDataModel;
import org.jdesktop.dataset.DataColumn;
import org.jdesktop.dataset.DataRelation;
import org.jdesktop.dataset.DataRow;
import org.jdesktop.dataset.DataTable;
import org.jdesktop.dataset.event.DataTableListener;
import org.jdesktop.dataset.event.RowChangeEvent;
import org.jdesktop.dataset.event.TableChangeEvent;

public class TotalTableDataModel extends AbstractDataModel
{
	private DataTable table;
	private DataTable total;
	private String[] columnNames = new String[0];
	/**
	 * Keyed by column name. init fills it with the main table's DataColumn objects, and getType,
	 * getColumn and isReadOnly all read from here.
	 */
	private Map<String, Object> data = new HashMap();

	public TotalTableDataModel(DataTableTotalGroup group)
	{
		// This check only runs when assertions are enabled; otherwise a null group fails on the
		// next line with a NullPointerException.
		assert (group != null);
		this.table = group.getTable();
		this.total = group.getTotalTable();
		init();
	}

	private void init()
	{
		// Column order here fixes the order of columnNames, and a duplicate name would overwrite
		// its earlier map entry.
		List<DataColumn> cols = this.table.getColumns();
		this.columnNames = new String[cols.size()];
		int index = 0;
		for (DataColumn col : cols)
		{
			this.columnNames[(index++)] = col.getName();
			this.data.put(col.getName(), col);
		}
		this.table.addDataTableListener(new DataTableListener()
		{
			public void tableChanged(TableChangeEvent evt)
			{
				// Any table-level change is reported with row -1 and an empty column name;
				// row-level changes are not forwarded.
				TotalTableDataModel.this.fireValueChanged(-1, "");
			}

			public void rowChanged(RowChangeEvent evt) {}
		});
	}

	public Object getDomainData()
	{
		return this.table;
	}

	public String[] getColumnNames()
	{
		return this.columnNames;
	}

	public Class getType(String columnName)
	{
		Object obj = this.data.get(columnName);
		// An unknown column name gets null from the map and throws NullPointerException here.
		return ((DataColumn)obj).getType();
	}

	public int getRowCount()
			throws DataModelException
	{
		// Counts every row of both tables, so 5 data rows plus 1 total row give 6.
		return this.table.getRowCount() + this.total.getRowCount();
	}

	public DataColumn getColumn(String name)
	{
		return (DataColumn)this.data.get(name);
	}

	protected DataModel.Row createRow(int rowIndex)
	{
		return new DataTableRow(rowIndex);
	}

	protected DataRow getDataRow(int rowIndex)
	{
		// Indexes 0 to n-1 read the main table. Every higher index returns total row 0: with five
		// data rows, index 5 and index 6 both map to it.
		if (rowIndex < this.table.getRowCount()) {
			return this.table.getRow(rowIndex);
		}
		return this.total.getRow(0);
	}

	protected class DataTableRow extends AbstractDataModel.AbstractRow
	{
		private DataRow row;

		protected DataTableRow(int rowIndex)
		{
			super(TotalTableDataModel.this, rowIndex);
			// The DataRow is captured once when the row is built, so this object stays bound to
			// whatever row sat at that index then.
			this.row = TotalTableDataModel.this.getDataRow(rowIndex);
		}

		public Object getDomainData()
				throws IllegalStateException
		{
			return this.row;
		}

		public Object getValue(String columnName)
				throws IllegalStateException, DataModelException
		{
			return this.row.getValue(columnName);
		}

		protected void setValueImpl(String columnName, Object value)
				throws IllegalStateException, DataModelException
		{
			// the total row is not editable
			if (this.row.getTable() == TotalTableDataModel.this.total) {
				return;
			}
			// Only rows of the main table reach this write.
			this.row.setValue(columnName, value);
		}

		public boolean isReadOnly(String columnName)
		{
			Object obj = TotalTableDataModel.this.data.get(columnName);
			return ((DataColumn)obj).isReadOnly();
		}

		public boolean hasChildModel(String columnName)
		{
			Object obj = TotalTableDataModel.this.data.get(columnName);
			if ((obj instanceof DataRelation)) {
				return true;
			}
			return false;
		}

		public DataModel getChildModel(String columnName)
				throws IllegalStateException, DataModelException
		{
			// Looks the column name up in the main table's data set and casts it to DataRelation.
			// The result is wrapped with this row as the parent row.
			DataRelation r = (DataRelation)TotalTableDataModel.this.table.getDataSet().getElement(columnName);
			DataRelationDataModel child = new DataRelationDataModel(r, this.row);
			return child;
		}

		public String[] getColumnNames()
		{
			return TotalTableDataModel.this.columnNames;
		}

		public Class getType(String columnName)
		{
			return null;
		}
	}
}
