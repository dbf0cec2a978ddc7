package org.norverio.jobs;

import java.util.Map;

import org.norverio.Main;

/** Jobs of the main window: SQL console, table viewer, pick window, find and replace, preferences. */
public final class DataJobs {

    private DataJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
    }
}
