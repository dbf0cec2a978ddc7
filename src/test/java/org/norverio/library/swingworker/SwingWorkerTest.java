package org.norverio.library.swingworker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SwingWorkerTest {

    @Test
    void doneRunsOnTheEventThreadAfterTheWorkAndGetGivesItsResult() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] onEdt = new boolean[1];
        SwingWorker<String, Void> w = new SwingWorker<String, Void>() {
            public String doInBackground() {
                return "OK";
            }

            protected void done() {
                onEdt[0] = SwingUtilities.isEventDispatchThread();
                done.countDown();
            }
        };
        w.execute();
        assertEquals("OK", w.get());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(onEdt[0]);
        assertTrue(w.isDone());
    }
}
