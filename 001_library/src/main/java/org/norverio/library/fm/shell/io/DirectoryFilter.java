/*
 * A Swing file filter that accepts only what the given FileSystemView reports as traversable, such
 * as folders, and so hides plain files.
 */
package org.norverio.library.fm.shell.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class DirectoryFilter extends FileFilter{
    private FileSystemView fsv;
    public DirectoryFilter(FileSystemView fsv){
        this.fsv = fsv;
    }
    @Override
    public boolean accept(File file) {
        return fsv.isTraversable(file);
    }

    @Override
    public String getDescription() {
        // The description is fixed and names no file types.
        return "DirectoryFilter";
    }
}
