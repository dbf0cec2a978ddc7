package org.norverio.library.fm.shell.event;

import java.util.EventListener;

/**
 * Extending EventListener lets implementations be kept in a javax.swing.event.EventListenerList.
 */
public interface ShellListener extends EventListener{
   
   /**
    * Notifies listeners about deleted files
    */
   public void shellDeleted(ShellEvent e);
   /**
    * Notifies listeners about copied files
    */
   public void shellCopied(ShellEvent e);
   /**
    * Notifies listeners about a move operation
    */
   public void shellMoved(ShellEvent e);
   
}
