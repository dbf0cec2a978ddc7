/*
 * Contract for objects that hold one password string through a getter and setter.
 */
package org.norverio.library.openoffice;

public interface NorverioOOPaswordMenager {

    public String getPassword();

    public void setPassword(String password);
}
