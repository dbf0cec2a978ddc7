package org.norverio.jobs;

import java.util.Map;

import org.norverio.Main;

/** Jobs of the main window: look and feel, file manager, help, console and logs, multimedia and web page. */
public final class DesktopJobs {

    private DesktopJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
    }
}
