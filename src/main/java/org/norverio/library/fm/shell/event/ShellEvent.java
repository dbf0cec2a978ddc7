package org.norverio.library.fm.shell.event;

import java.io.File;
import java.util.EventObject;

/**
 * Event handed to ShellListener: the files a shell operation (delete, copy, move) worked on.
 */
public class ShellEvent extends EventObject {

    private final File[] files;

    public ShellEvent(Object source, File[] files) {
        super(source);
        // A null array becomes an empty one, so getFiles never returns null. The array is kept,
        // not copied.
        this.files = files == null ? new File[0] : files;
    }

    public File[] getFiles() {
        return files;
    }
}
