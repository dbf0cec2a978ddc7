/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.provider.sql.SQLCommand, written
 * from its callers in this tree; not the original library. The callers make one and hand it to a
 * SQLDataProvider but never set a query or load a table with it, so it holds nothing.
 */
package org.jdesktop.dataset.provider.sql;

public class SQLCommand {
}
