/*
 * A Swing file filter for plain files. When filter data is present and its getSve flag is false, a
 * name passes only if an entry matches its extension or matches the name as a pattern. Otherwise
 * the filter accepts anything the FileSystemView does not report as traversable.
 */
package org.norverio.library.fm.shell.io;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import org.norverio.library.fm.fm.FMFilterDataItem;

public class FileOnlyFilter   extends FileFilter{
    private FileSystemView fsv;
    private FMFilterDataItem fd;
    public FileOnlyFilter(FileSystemView fsv,FMFilterDataItem filterData){
        this.fsv = fsv;
        this.fd = filterData;
    }

    public boolean accept(File file) {
        int dotpos = file.getName().lastIndexOf("."); 
        // With null filter data or getSve true, the extension list is skipped and only the
        // traversable check below decides.
        if(fd!=null&&!fd.getSve()){
            // Names without a dot are rejected here, before any entry is tried.
            if(dotpos==-1) return false;  
            String ext = file.getName().substring(dotpos+1);
            String fname = file.getName();
            for(int i=0;i<fd.getExtensions().length;i++){
                String s = fd.getExtensions()[i];
                // Each entry is tried first as a case-insensitive extension (entry txt accepts
                // report.TXT) and then as a regex searched anywhere in the full name.
                if(s.toLowerCase().equals(ext.toLowerCase()))
                    return true;
                
                Pattern pat = Pattern.compile(s);
                Matcher m = pat.matcher(fname);
                
                if(m.find())return true;
            }
            return false;
        }
        return !fsv.isTraversable(file);
       
    }

    public String getDescription() {
        return "FileOnlyFilter";
    }
}
