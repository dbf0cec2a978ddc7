/*
 * Stand-in for com.sun.deploy.util.ConsoleHelper of the Java Web Start / Java Plug-in runtime
 * (deploy.jar, removed from Java 11 on), written from its callers in this tree; not the original
 * library. Gives the banner texts the console prints on start.
 */
package com.sun.deploy.util;

public final class ConsoleHelper {

    private ConsoleHelper() {
    }

    /** Java version and VM of the running process. */
    public static String displayVersion() {
        return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
                + "VM: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
    }

    /** Describes the buttons of this console window. */
    public static String displayHelp() {
        return "----------------------------------------------------\n"
                + "Clear: clear the console text\n"
                + "Copy:  copy the console text to the clipboard\n"
                + "Close: hide the console\n"
                + "----------------------------------------------------\n";
    }
}
