/*
 * Builds a tree of the database model from JDBC metadata and shows it in an internal frame added
 * to a desktop pane. main returns at once while the static flag is set; otherwise it builds the
 * frame, adds a listener that clears the flag on close, sizes and shows the frame, then sets the
 * flag. The constructor takes schema names from args or from the metadata, adds a node for each
 * table of type TABLE, and adds a child node for each column.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.norverio.library.db.NorverioDBUtil;
import org.norverio.library.db.TableColumnInfo;
import org.norverio.library.db.TableInfo;

/**
 * The database model in a frame of the desktop: schemas, their tables and each table's columns with
 * their types. One frame at a time (hasInstance); args name the schemas, none means all.
 */
public class NorverioDBModelIntFrame extends JInternalFrame {

    /**
     * Set by main once a frame is shown and cleared when that frame closes.
     */
    public static boolean hasInstance = false;

    private NorverioDBModelIntFrame(Connection conn, String[] args) throws Exception {
        super("Model baze", true, true, true, true);
        DatabaseMetaData md = conn.getMetaData();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(md.getURL());
        String[] schemas = args;
        // Null or empty args fall back to every schema the metadata lists.
        if (schemas == null || schemas.length == 0) {
            java.util.ArrayList<String> all = new java.util.ArrayList<String>();
            java.sql.ResultSet rs = md.getSchemas();
            while (rs.next()) {
                all.add(rs.getString("TABLE_SCHEM"));
            }
            NorverioDBUtil.closeResultSet(rs);
            schemas = all.toArray(new String[0]);
        }
        for (String schema : schemas) {
            DefaultMutableTreeNode sn = new DefaultMutableTreeNode(schema);
            // A null catalog and the "%" pattern take every table name in the schema.
            for (TableInfo t : NorverioDBUtil.getTables(md, null, schema, "%", new String[] {"TABLE"})) {
                DefaultMutableTreeNode tn = new DefaultMutableTreeNode(t.getSimpleName());
                for (TableColumnInfo c : NorverioDBUtil.getColumnInfo(conn, t)) {
                    tn.add(new DefaultMutableTreeNode(c.getColumnName() + " " + c.getTypeDefinition() + (c.isNotNull() ? " not null" : "")));
                }
                sn.add(tn);
            }
            root.add(sn);
        }
        getContentPane().add(new JScrollPane(new JTree(root)));
    }

    public static void main(JDesktopPane desktopane, Connection conn, String[] args) throws Exception {
        if (hasInstance) {
            return;
        }
        NorverioDBModelIntFrame f = new NorverioDBModelIntFrame(conn, args);
        f.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                hasInstance = false;
            }
        });
        desktopane.add(f);
        // The frame fills the desktop but is never smaller than 400 by 300, so a 300-pixel-wide
        // desktop still gets a 400-pixel-wide frame.
        f.setBounds(0, 0, Math.max(400, desktopane.getWidth()), Math.max(300, desktopane.getHeight()));
        f.setVisible(true);
        // The flag is set last, so an exception from the constructor leaves it false and a later
        // call can try again.
        hasInstance = true;
    }
}
