/*
 * Shows a ShellListViewModel as a wrapping grid of system icons with display names beneath. A
 * private adapter serves as the JList model, reading rows straight from the table model, and also
 * listens to that table model. Each table change clears the selection and announces the whole row
 * range as changed. The renderer asks the model's FileSystemView for every file's name and icon.
 */
package org.norverio.library.fm.shell.shelllistview;

import java.awt.Component;
import java.io.File;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Icon view of a ShellListViewModel: each entry as its system icon with the display name below,
 * laid out in wrapping rows. Follows the model's changes.
 */
public class ThumbnailView extends JList<File> implements ViewComponent {

    private final ShellListViewModel viewModel;

    public ThumbnailView(ShellListViewModel viewModel) {
        this.viewModel = viewModel;
        final ModelAdapter adapter = new ModelAdapter();
        viewModel.addTableModelListener(adapter);
        setModel(adapter);
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // With HORIZONTAL_WRAP, a row count of -1 fits as many cells per row as the width allows
        // and wraps the rest.
        setVisibleRowCount(-1);
        setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The super call sets selection colours and font before the text and icon are
                // replaced.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                File f = (File) value;
                setText(ThumbnailView.this.viewModel.getFileSystemView().getSystemDisplayName(f));
                setIcon(ThumbnailView.this.viewModel.getFileSystemView().getSystemIcon(f));
                setHorizontalTextPosition(SwingConstants.CENTER);
                setVerticalTextPosition(SwingConstants.BOTTOM);
                setHorizontalAlignment(SwingConstants.CENTER);
                return this;
            }
        });
    }

    public ShellListViewModel getViewModel() {
        return viewModel;
    }

    private class ModelAdapter extends AbstractListModel<File> implements TableModelListener {
        public int getSize() {
            return viewModel.getRowCount();
        }

        public File getElementAt(int index) {
            return viewModel.getFile(index);
        }

        public void tableChanged(TableModelEvent e) {
            // A new listing invalidates the selected indexes.
            clearSelection();
            // When the directory is empty the end index stays 0 rather than -1.
            fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
        }
    }
}
