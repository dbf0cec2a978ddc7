/*
 * Contract for table manager plugins: run with a class and arguments, and supply an icon path, a
 * description and a container.
 */
package org.norverio.library;

import java.awt.Container;

public interface NorverioTableManagerPlugin
{
    public void execute(Class cls, Object... args) throws Exception;
    public String getIconPath();
    public String getDescription();
    public Container getContainer();
}
