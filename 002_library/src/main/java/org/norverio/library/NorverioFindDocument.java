/*
 * Runs a document-number search in a background SwingWorker and hands the matching rows to
 * Observers, optionally in pages of chunkSize rows. find() builds one SQL query and reads its
 * result into rows of three strings. Each time a page fills, the worker publishes it and blocks
 * until next() or cancel() is called from another thread. All three methods share the cancel,
 * resume, rows and sw fields, and sw is also the lock used to wake a paused worker. A new find()
 * replaces sw and wakes the previous worker so that it stops; next() and cancel() need find() to
 * have run first, since they synchronize on sw.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.SwingWorker;

public class NorverioFindDocument extends Observable {

    /**
     * Task data that supplies the connection and is passed on to the properties wrapper that
     * builds the query text.
     */
    NorverioTaskData td;
    Connection conn;
    /**
     * Key under which the query template is stored in the properties wrapper and read back.
     */
    final String TEMPLATE = "template";
    /**
     * Rows per published page; 0 or less means no paging, so all rows reach observers only through
     * done().
     */
    int chunkSize = 0;
    /**
     * The current worker; a worker that finds sw no longer pointing at itself treats itself as
     * superseded and stops.
     */
    SwingWorker sw;
    /**
     * Set by cancel() and read both by the paused worker and by done().
     */
    boolean cancel = false;
    /**
     * Set by next() to release one paused page; the worker clears it after waking, so each next()
     * releases a single page.
     */
    boolean resume = false;
    /**
     * Rows collected for the page being built; it is replaced with a new Vector after each resumed
     * page and is the argument of every notifyObservers call.
     */
    Vector<Vector<Object>> rows;

    public NorverioFindDocument(NorverioTaskData td) {
        this.td = td;
        this.conn = td.getConn();
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void find(String hint) {
        // Each search starts with an empty result and cleared flags, so a next() or cancel() sent
        // to an earlier search does not carry over.
        rows = new Vector<Vector<Object>>();
        cancel = false;
        resume = false;
        // Kept so the earlier worker can still be woken after sw has been replaced.
        SwingWorker old = sw;
        sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                int count = 0;
                ResultSet rs = null;
                try {
                    // Seven branches joined by union all each return dok1 as a document number
                    // matching the hint, with dok2 and dok3 as linked document numbers, or empty
                    // strings where a branch has none; every branch keeps only aktivan and vazeci
                    // rows. The ~* operator is PostgreSQL's case-insensitive regular expression
                    // match, so the hint acts as a pattern, not a literal substring.
                    String sql = "with narudzbenice as ("
                            + "   select brojdok, veza, faktura, otpremnica"
                            + "   from ${nd0_narudzbenice_domacih_kupaca}"
                            + "   where aktivan and vazeci"
                            + "   union all"
                            + "   select brojdok, veza, faktura, otpremnica"
                            + "   from ${nd1_narudzbenice_domacih_kupaca_str}"
                            + "   where aktivan and vazeci"
                            + "   union all"
                            + "   select brojdok, veza, faktura, otpremnica"
                            + "   from ${nd2_narudzbenice_domacih_kupaca_reprezentacija}"
                            + "   where aktivan and vazeci"
                            + "   union all"
                            + "   select brojdok, veza, '' as faktura, '' as otpremnica"
                            + "   from ${nd3_narudzbenice_domacih_kupaca_mmp}"
                            + "   where aktivan and vazeci"
                            + "   union all"
                            + "   select brojdok, veza, '' as faktura, otpremnica"
                            + "   from ${nd4_narudzbenice_domacih_kupaca_otpremnica_nf}"
                            + "   where aktivan and vazeci"
                            + "  )"
                            + " "
                            + "   select nar.veza as dok1, nar.otpremnica as dok2, dot.faktura as dok3"
                            + "   from narudzbenice as nar"
                            + "   left join ${dot_otpremnice_domacih_kupaca} as dot on dot.aktivan and dot.vazeci and dot.narudzbenica=nar.brojdok"
                            + "   where nar.veza ~* '${sifra}'"
                            + ""
                            + " union all"
                            + ""
                            + "    select dot.brojdok as dok1, dot.narudzbenica as dok2, dot.faktura as dok3"
                            + "   from ${dot_otpremnice_domacih_kupaca} as dot"
                            + "   where dot.aktivan and dot.vazeci and dot.brojdok ~* '${sifra}'"
                            + ""
                            + " union all"
                            + ""
                            + "    select dir.brojdok as dok1, dot.narudzbenica as dok2, dot.brojdok as dok3"
                            + "   from ${dir_racuni_domacih_kupaca} as dir"
                            + "   left join ${dot_otpremnice_domacih_kupaca} as dot on dot.aktivan and dot.vazeci and dot.faktura=dir.brojdok"
                            + "   where dir.aktivan and dir.vazeci and dir.brojdok ~* '${sifra}'"
                            + ""
                            + " union all"
                            + ""
                            + "    select dpr.brojdok as dok1, dpr.veza as dok2, '' as dok3"
                            + "   from ${dpr_domaci_prijem} as dpr"
                            + "   where dpr.aktivan and dpr.vazeci and dpr.brojdok ~* '${sifra}'"
                            + ""
                            + " union all"
                            + ""
                            + "    select mmp.brojdok as dok1, mmp.veza_izlaz as dok2, '' as dok3"
                            + "   from ${mmp_medjumagacinski_prijem} as mmp"
                            + "   where mmp.aktivan and mmp.vazeci and mmp.brojdok ~* '${sifra}'"
                            + ""
                            + " union all"
                            + ""
                            + "    select mmi.brojdok as dok1, mmi.veza_ulaz as dok2, '' as dok3"
                            + "   from ${mmi_medjumagacinski_izlaz} as mmi"
                            + "   where mmi.aktivan and mmi.vazeci and mmi.brojdok ~* '${sifra}' "
                            + " union all"
                            + " "
                            + "   select prn.brojdok as dok1, prn.veza_ulaz as dok2, '' as dok3"
                            + "   from ${prn_prenos} as prn"
                            + "   where prn.aktivan and prn.vazeci and prn.brojdok ~* '${sifra}' ";
                    HashMap<Object, Object> hmap = new HashMap<Object, Object>();
                    // The template goes in under TEMPLATE and the hint under sifra, the name used
                    // by the ${sifra} placeholders; the query actually run is the text that
                    // getProperty(TEMPLATE) returns.
                    NorverioTableHelper.NorverioPropertiesWrapper apw = new NorverioTableHelper.NorverioPropertiesWrapper(hmap);
                    apw.setTd(td);
                    apw.put(TEMPLATE, sql);
                    // the hint is placed inside a quoted SQL literal, so quotes are doubled
                    apw.put("sifra", hint == null ? null : hint.replace("'", "''"));
                    rs = AL.executeQueryWithSavePoint(conn, apw.getProperty(TEMPLATE));
                    while (rs.next()) {
                        Vector<Object> row = new Vector<Object>();
                        row.add(rs.getString("dok1"));
                        row.add(rs.getString("dok2"));
                        row.add(rs.getString("dok3"));
                        rows.add(row);
                        count++;
                        // Example with chunkSize 50 and 120 matching rows: pages are published
                        // after rows 50 and 100, each followed by a pause until next(), and the
                        // last 20 rows reach observers only through done().
                        if (chunkSize > 0 && count == chunkSize) {
                            publish(rows);
                            count = 0;
                            // wait until next() or cancel() is called
                            synchronized (this) {
                                while (!resume && !cancel && sw == this) {
                                    wait();
                                }
                                // Only the current worker clears resume, so a superseded worker
                                // does not consume the flag of its successor.
                                if (sw == this) {
                                    resume = false;
                                }
                            }
                            if (cancel || sw != this) {
                                return null;
                            }
                            // The published page is left as it is, and later rows go into a new
                            // vector.
                            rows = new Vector<Vector<Object>>();
                        }
                    }
                } catch (Exception ex) {
                    // Query or read failures are logged and end the loop; done() still runs and
                    // reports whatever rows were read.
                    AL.logException(ex, false);
                } finally {
                    if (rs != null) {
                        try {
                            // The statement is fetched before the result set is closed, and is
                            // closed along with it.
                            Statement st = rs.getStatement();
                            rs.close();
                            if (st != null) {
                                st.close();
                            }
                        } catch (Exception ex) {
                            AL.logException(ex, false);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                // notifyObservers only reaches observers after setChanged(), so a cancelled or
                // superseded search ends without notifying them.
                if (!cancel && sw == this) {
                    setChanged();
                }
                notifyObservers(rows);
            }

            // Runs on the event dispatch thread after publish(); the chunk list is not read, and
            // observers receive the rows field instead.
            @Override
            protected void process(List chunks) {
                setChanged();
                notifyObservers(rows);
            }
        };
        // Wakes an earlier worker that may be paused on a page, so it sees that sw has changed and
        // returns.
        if (old != null) {
            synchronized (old) {
                old.notify();
            }
        }
        sw.execute();
    }

    /**
     * A call made while the worker is still reading sets resume early, so the worker's next
     * page-end check sees it and goes on without pausing.
     */
    public void next() {
        synchronized (sw) {
            resume = true;
            sw.notify();
        }
    }

    /**
     * The worker returns at its next page pause; with chunkSize 0 reading runs to the end, but
     * done() still skips setChanged().
     */
    public void cancel() {
        synchronized (sw) {
            cancel = true;
            sw.notify();
        }
    }
}
