package org.norverio.library.openoffice;

import com.sun.star.frame.XFrame;
import com.sun.star.task.XStatusIndicator;
import com.sun.star.task.XStatusIndicatorFactory;
import com.sun.star.uno.UnoRuntime;

/**
 * Progress Bar class.
 *
 */
public class NorverioOOProgressBar {

    private final XStatusIndicator bar;

    public NorverioOOProgressBar(XFrame frame) {
        // Status indicators come from the frame's factory interface; a frame without it fails
        // here, or at the assert when asserts are on.
        XStatusIndicatorFactory sif = (XStatusIndicatorFactory) UnoRuntime.queryInterface(XStatusIndicatorFactory.class, frame);
        assert sif != null;
        bar = sif.createStatusIndicator();
    }
    private boolean isShown = false;

    /**
     * Starts the progress bar
     *
     * @param text text to show on the progress bar
     * @param maxVal number to count to
     */
    public void show(String text, int maxVal) {
        if (text == null) {
            throw new IllegalArgumentException("text parameter may not be null");
        }
        if (maxVal <= 0) {
            throw new IllegalArgumentException("maxVal parameter (" + maxVal + ") must be greater than zero");
        }

        // A second show without hide is refused, so the indicator is never started twice.
        if (isShown) {
            throw new RuntimeException("Progress bar already shown");
        }

        bar.start(text, maxVal);
        isShown = true;
    }

    /**
     * @param val current progress value (up to maxVal)
     */
    public void setValue(int val) {
        if (!isShown) {
            throw new RuntimeException("Progress bar not currently shown");
        }

        bar.setValue(val);
    }

    /**
     * Set progress and show text
     */
    public void setValue(int val, String text) {
        // Only this overload checks for negative values; setValue(int) passes any value on
        // unchecked.
        if (val < 0) {
            throw new IllegalArgumentException("val parameter (" + val + ") must be positive");
        }
        if (text == null) {
            throw new IllegalArgumentException("text parameter may not be null");
        }
        if (!isShown) {
            throw new RuntimeException("Progress bar not currently shown");
        }

        bar.setText(text);
        bar.setValue(val);
    }

    /**
     * Sets text to show on the status bar
     * @param text text to show on the progress bar
     */
    public void setText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text parameter may not be null");
        }
        if (!isShown) {
            throw new RuntimeException("Progress bar not currently shown");
        }

        bar.setText(text);
    }

    /**
     * Hide the progress bar
     */
    public void hide() {
        // Hiding twice is allowed and does nothing.
        if (!isShown) {
            return;  // nothing to do
        }

        bar.end();
        isShown = false;
    }
}
