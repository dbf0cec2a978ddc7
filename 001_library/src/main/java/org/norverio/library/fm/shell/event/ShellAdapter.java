/*
 * Supplies empty ShellListener methods, so subclasses override only the shell events they need.
 */
package org.norverio.library.fm.shell.event;

public abstract class ShellAdapter implements ShellListener{
   
    public ShellAdapter() {
    }
    
    public void shellDeleted(ShellEvent e){}
    public void shellCopied(ShellEvent e){}
    public void shellMoved(ShellEvent e){}
    
}
