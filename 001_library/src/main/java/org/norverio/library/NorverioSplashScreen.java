/*
 * Shows a small window holding either an image centred on the screen or a label at a fixed
 * position, then closes it after a number of seconds. splash builds the window, which shows itself
 * in its constructor. It then starts a low-priority thread that waits in 100 ms steps and disposes
 * the window. cancelThread ends that wait early, and dispose closes the window at once.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public final class NorverioSplashScreen {
    private Image fImage;
    private Window parentWin;
    private SplashWindow splashWindow;
    /**
     * Volatile so the timer thread sees a cancel set from another thread. Nothing sets it back to
     * false, so after a cancel, any later splash closes almost at once.
     */
    private volatile boolean cancel = false;
    private JLabel label;

    public NorverioSplashScreen(Window parentWin1, ImageIcon icon) {
	parentWin = parentWin1;
	fImage = icon.getImage();
    }

    public NorverioSplashScreen(Window parentWin1, JLabel label1) {
	parentWin = parentWin1;
	label = label1;
    }

    public void splash(int seconds) {
	if (fImage != null)
	    splashWindow = new SplashWindow(parentWin, fImage);
	else
	    splashWindow = new SplashWindow(parentWin, label);

	MyThread mt = new MyThread(splashWindow, seconds, cancel);
	mt.setPriority(Thread.MIN_PRIORITY);
	mt.start();
    }

    public void cancelThread() {
	cancel = true;
    }

    class SplashWindow extends JWindow { // A simple little window with an image or a label.
	private Image fImage;
	private JLabel label;

	public SplashWindow(Window parentWin, Image aImage) {
	    super(parentWin);
	    fImage = aImage;
	    setSize(fImage.getWidth(null), fImage.getHeight(null));
	    Dimension screen1 = Toolkit.getDefaultToolkit().getScreenSize();
	    Rectangle window = getBounds();
	    // Centring example: on a 1920x1080 screen, a 400x300 window is placed at (760, 390).
	    setLocation((screen1.width - window.width) / 2, (screen1.height - window.height) / 2);
	    setVisible(true);
	}

	public SplashWindow(Window parentWin, JLabel label1) {
	    super(parentWin);
	    setBackground(Color.GREEN);

	    label = label1;
	    add(label);
	    pack();
	    setLocation(23, 113);
	    setVisible(true);
	}

	@Override
	public void paint(Graphics graphics) {
	    // An image window paints only the image and never calls the default painting. A label
	    // window uses the normal painting so its label appears.
	    if (fImage != null)
		graphics.drawImage(fImage, 0, 0, this);
	    else
		super.paint(graphics);
	}

	@Override
	public void update(Graphics g) {
	    paint(g);
	}
    }

    public void dispose() {
	if (splashWindow != null) {
	    splashWindow.dispose();
	    splashWindow = null;
	}
    }

    class MyThread extends Thread {
	SplashWindow ass;
	int seconds;

	public MyThread(SplashWindow ass1, int seconds1, boolean cancel1) {
	    ass = ass1;
	    seconds = seconds1;
	}

	@Override
	public void run() {
	    try {
		// Example: 3 seconds is 30 sleeps of 100 ms. The cancel flag is checked before each sleep,
		// so a cancel closes the window within about 100 ms, and zero or negative seconds closes
		// it at once.
		int n = seconds * 10;
		for (int i = 0; !cancel && (i < n); i++) {
		    Thread.sleep(100);
		}
	    } catch (InterruptedException ex) {
		// An interrupt only ends the wait early; the window is still disposed below.
		System.out.println(ex);
	    }
	    ass.dispose();
	    ass = null;
	}
    }

}
