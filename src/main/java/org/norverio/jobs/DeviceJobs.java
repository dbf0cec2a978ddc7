package org.norverio.jobs;

import java.util.Map;

import org.norverio.Main;

/** Jobs of the main window: dot-matrix print, e-mail, PDA commands. */
public final class DeviceJobs {

    private DeviceJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
    }
}
