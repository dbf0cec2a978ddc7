/*
 * Checks that the NorverioBlocker from Instance() drops mouse presses aimed at its restricted
 * components while blocking is on, and lets them through once it is off. Each button gets a press
 * counter from count. press posts a synthetic event to the system queue and waits until it has
 * been dispatched, so the counters show which presses arrived. The finally block switches blocking
 * off again, so later code using the same blocker is not left blocked.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class NorverioBlockerTest {

    @Test
    void inputToRestrictedComponentsIsDroppedOnlyWhileEnabled() throws Exception {
        JPanel blockedPanel = new JPanel();
        JButton inside = new JButton();
        blockedPanel.add(inside);
        // a window its caller opens inside what it blocks (the task's player, a catalogue browser)
        JInternalFrame opened = new JInternalFrame();
        JButton inOpened = new JButton();
        opened.add(inOpened);
        blockedPanel.add(opened);
        JButton outside = new JButton();
        AtomicInteger insideClicks = count(inside);
        AtomicInteger inOpenedClicks = count(inOpened);
        AtomicInteger outsideClicks = count(outside);

        NorverioBlocker blocker = NorverioBlocker.Instance();
        // The restricted set is given before blocking is switched on, and only the panel is
        // listed. What lies inside it is judged by where it sits.
        blocker.setRestrictedComponents(new java.awt.Component[] { blockedPanel });
        try {
            blocker.setBlockingEnabled(true);
            press(inside);
            press(outside);
            // inOpened sits under blockedPanel just as inside does, yet it is expected to count
            // one press: a frame nested in the restricted area is exempt.
            press(inOpened);
            assertEquals(0, insideClicks.get());
            assertEquals(1, outsideClicks.get());
            assertEquals(1, inOpenedClicks.get());

            // The same press on inside now arrives, so whether input is dropped depends only on
            // the enabled flag, not on the restricted set.
            blocker.setBlockingEnabled(false);
            press(inside);
            assertEquals(1, insideClicks.get());
        } finally {
            blocker.setBlockingEnabled(false);
        }
    }

    private static AtomicInteger count(JButton b) {
        AtomicInteger n = new AtomicInteger();
        b.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                n.incrementAndGet();
            }
        });
        return n;
    }

    private static void press(JButton b) throws Exception {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        // invokeAndWait with an empty task returns only after the event thread has handled what
        // was queued before it, including the posted press, so the counter can be read at once.
        EventQueue.invokeAndWait(() -> { });
    }
}
