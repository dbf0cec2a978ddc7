/*
 * Checks that NorverioDefaultTreeTableModel turns nodesWereInserted and nodesWereRemoved into
 * TreeModelEvents with the right path, indices and children. An anonymous subclass supplies one
 * column whose value is the node's text. The listener records insert and remove events in two
 * lists. Each time, the tree is changed on the nodes first and only then reported to the model.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class NorverioDefaultTreeTableModelTest {

    @Test
    void insertedAndRemovedChildrenReachListenersWithPathAndIndices() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode parent = new DefaultMutableTreeNode("p");
        root.add(parent);
        NorverioDefaultTreeTableModel model = new NorverioDefaultTreeTableModel(root) {
            public int getColumnCount() {
                return 1;
            }

            public Object getValueAt(Object node, int column) {
                return node.toString();
            }
        };
        List<TreeModelEvent> inserted = new ArrayList<>();
        List<TreeModelEvent> removed = new ArrayList<>();
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesInserted(TreeModelEvent e) { inserted.add(e); }
            public void treeNodesRemoved(TreeModelEvent e) { removed.add(e); }
            public void treeNodesChanged(TreeModelEvent e) { }
            public void treeStructureChanged(TreeModelEvent e) { }
        });

        DefaultMutableTreeNode child = new DefaultMutableTreeNode("c");
        parent.insert(child, 0);
        // Only the parent and index 0 are passed, yet the event carries the child. The model looks
        // the child up in the parent, so the insert must happen before this call.
        model.nodesWereInserted(parent, new int[] { 0 });
        // The path runs from the root down to the parent that changed, not to the child.
        assertArrayEquals(new Object[] { root, parent }, inserted.get(0).getPath());
        assertArrayEquals(new int[] { 0 }, inserted.get(0).getChildIndices());
        assertSame(child, inserted.get(0).getChildren()[0]);

        parent.remove(child);
        // The parent no longer holds the child here, so the removed node is passed in explicitly,
        // and the event carries that same object.
        model.nodesWereRemoved(parent, new int[] { 0 }, new Object[] { child });
        assertSame(child, removed.get(0).getChildren()[0]);
    }
}
