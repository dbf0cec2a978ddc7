/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.DataRelation, written from its
 * callers in this tree; not the original library. The tree creates no relation; TotalTableDataModel
 * only names the type.
 */
package org.jdesktop.dataset;

public class DataRelation {
}
