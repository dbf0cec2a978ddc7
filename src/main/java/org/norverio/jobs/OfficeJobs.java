package org.norverio.jobs;

import java.util.Map;

import org.norverio.Main;

/** Jobs of the main window: print to LibreOffice, reports, XLSX to PDF. */
public final class OfficeJobs {

    private OfficeJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
    }
}
