package org.jdesktop.dataset.provider.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.swing.JTable;

import org.jdesktop.binding.BindingContext;
import org.jdesktop.dataset.DataSet;
import org.jdesktop.dataset.DataTable;
import org.jdesktop.swingx.binding.BindingContextSupport;
import org.junit.jupiter.api.Test;
import org.norverio.TestDb;

/** Stand-in data binding: a data table filled from PostgreSQL and shown live in a bound JTable. */
class SQLDataProviderTest {

    @Test
    void loadsQueryRowsIntoTypedColumnsAndBoundTableFollows() throws Exception {
        try (Connection conn = TestDb.connect()) {
            try (Statement st = conn.createStatement()) {
                st.execute("CREATE TEMP TABLE t_kontigent (kontigent varchar(40), kolicina numeric(12,3), smena int)");
            }
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO t_kontigent VALUES (?, ?, ?)")) {
                Object[][] rows = {{"K1", new BigDecimal("2.500"), 1}, {"K2", null, 2}, {"K3", new BigDecimal("7.000"), 3}};
                for (Object[] r : rows) {
                    ps.setObject(1, r[0]);
                    ps.setObject(2, r[1]);
                    ps.setObject(3, r[2]);
                    ps.executeUpdate();
                }
            }

            DataTable table = new DataSet().createTable();
            table.setName("kontigentTabela");
            table.createColumn("kontigent").setType(String.class);
            table.createColumn("kolicina").setType(BigDecimal.class);
            table.createColumn("smena").setType(String.class);
            SQLDataProvider provider = new SQLDataProvider();
            provider.setConnection(new JDBCDataConnection(conn));
            SQLCommand cmd = new SQLCommand();
            cmd.setSelectSQL("SELECT kontigent, kolicina, smena, 'x' AS ostalo FROM t_kontigent WHERE smena >= ? ORDER BY kontigent");
            cmd.setParameters(2);
            provider.setCommand(cmd);
            table.setDataProvider(provider);

            JTable view = new JTable();
            BindingContext ctx = new BindingContextSupport(view);
            ctx.addDomainData("kontigentTabela", table);
            ctx.bind(view, "kontigentTabela");
            table.load();

            // Only rows matching the parameter, values converted to the column types.
            assertEquals(2, view.getRowCount());
            assertEquals(3, view.getColumnCount());
            assertEquals("K2", view.getValueAt(0, 0));
            assertNull(view.getValueAt(0, 1));
            assertEquals(new BigDecimal("7.000"), view.getValueAt(1, 1));
            assertEquals("3", table.getValue(1, "smena"));

            // Edits through the view reach the data table; rows appended to the table show in the view.
            view.setValueAt(new BigDecimal("1.5"), 0, 1);
            assertEquals(new BigDecimal("1.5"), table.getRow(0).getValue("kolicina"));
            table.appendRow().setValue("kontigent", "K0");
            assertEquals(3, view.getRowCount());
            assertEquals("K0", view.getValueAt(2, 0));
        }
    }
}
