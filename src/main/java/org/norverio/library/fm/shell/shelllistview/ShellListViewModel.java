package org.norverio.library.fm.shell.shelllistview;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;

/**
 * The entries of one directory for the shell list views: folders first, then files, each group by
 * name ignoring case; hidden entries are left out. As a table it has the columns name (File),
 * size (Long, null for folders) and modified (Date).
 */
public class ShellListViewModel extends AbstractTableModel {

    public static final int COL_NAME = 0;
    public static final int COL_SIZE = 1;
    public static final int COL_MODIFIED = 2;

    /**
     * Order must match the COL_ constants and CLASSES.
     */
    private static final String[] COLUMNS = {"Naziv", "Veličina", "Izmenjeno"};
    private static final Class<?>[] CLASSES = {File.class, Long.class, Date.class};

    private final FileSystemView fsv;
    private File directory;
    /**
     * Replaced whole by setDirectory, never changed in place.
     */
    private List<File> files = new ArrayList<File>();

    public ShellListViewModel(FileSystemView fsv) {
        this.fsv = fsv;
    }

    public FileSystemView getFileSystemView() {
        return fsv;
    }

    /** Lists dir through the filter (null = everything); an unreadable dir gives an empty list. */
    public void setDirectory(File dir, FileFilter filter) {
        // A null dir is kept and gives an empty listing.
        directory = dir;
        List<File> list = new ArrayList<File>();
        if (dir != null) {
            // With true, FileSystemView leaves hidden entries out.
            for (File f : fsv.getFiles(dir, true)) {
                if (filter == null || filter.accept(f)) {
                    list.add(f);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            public int compare(File a, File b) {
                // Folders sort before files. isTraversable is asked on every comparison, so a
                // large directory queries the file system many times.
                boolean da = fsv.isTraversable(a), db = fsv.isTraversable(b);
                if (da != db) {
                    return da ? -1 : 1;
                }
                // Names equal apart from case compare equal and keep their listing order, because
                // Collections.sort is stable.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        files = list;
        // ThumbnailView reacts to this event by clearing its selection.
        fireTableDataChanged();
    }

    public File getFile(int index) {
        return files.get(index);
    }

    /** Row of the file, -1 when it is not listed. */
    public int indexOf(File file) {
        return files.indexOf(file);
    }

    public int getRowCount() {
        return files.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return CLASSES[column];
    }

    public Object getValueAt(int row, int column) {
        File f = files.get(row);
        switch (column) {
            case COL_NAME:
                return f;
            case COL_SIZE:
                // For a missing file, File.length gives 0 and lastModified gives 0, which shows as
                // the epoch.
                return fsv.isTraversable(f) ? null : Long.valueOf(f.length());
            default:
                // Serves COL_MODIFIED and any other column index.
                return new Date(f.lastModified());
        }
    }
}
