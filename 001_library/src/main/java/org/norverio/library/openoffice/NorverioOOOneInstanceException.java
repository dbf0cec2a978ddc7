/*
 * Checked exception that only passes its message text to Exception.
 */
package org.norverio.library.openoffice;

public class NorverioOOOneInstanceException extends Exception {
        public NorverioOOOneInstanceException(String msg) {
           super(msg); 
        }
}
