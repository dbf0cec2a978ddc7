package org.norverio.library;

import com.sun.deploy.util.ConsoleWindow;

/**
 * The one controller of the Java console NorverioJavaConsole builds; it is handed to the console
 * window and the trace listener, and knows the console window once it exists.
 */
public class NorverioConsoleController {

    /**
     * Created on the first call and kept for the life of the class loader.
     */
    private static NorverioConsoleController instance;
    /**
     * Null until setConsole is called, so getConsole returns null before the console window
     * exists.
     */
    private ConsoleWindow console;

    private NorverioConsoleController() {
    }

    /**
     * Synchronized so that two threads asking at once still get the same controller.
     */
    public static synchronized NorverioConsoleController getInstance() {
        if (instance == null) instance = new NorverioConsoleController();
        return instance;
    }

    public void setConsole(ConsoleWindow console) {
        this.console = console;
    }

    public ConsoleWindow getConsole() {
        return console;
    }
}
