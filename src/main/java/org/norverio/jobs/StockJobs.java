package org.norverio.jobs;

import java.util.Map;

import org.norverio.Main;

/** Jobs of the main window: average prices, quotas and approvals, document clean-up. */
public final class StockJobs {

    private StockJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
    }
}
