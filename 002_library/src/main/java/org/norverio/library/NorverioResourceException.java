/*
 * Checked exception that carries the user, host and vreme values given with its message.
 */
package org.norverio.library;

public class NorverioResourceException extends Exception{
    
    public String user;
    public String host;
    public String vreme;
    
    public NorverioResourceException(String user, String host, String vreme, String msg){
        super(msg);
        this.user=user;
        this.host=host;
        this.vreme=vreme;
        
    }
}
