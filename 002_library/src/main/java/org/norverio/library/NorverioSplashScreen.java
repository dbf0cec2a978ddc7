/*
 * Shows an undecorated window owned by a parent window and closes it after a number of seconds.
 * The window either paints a given image centred on screen or holds a given label. splash builds
 * the window, which becomes visible inside its constructor, then starts a low-priority timer
 * thread. cancelThread sets a volatile flag that the thread checks every 100 ms, so the window
 * closes early. dispose closes the window straight away.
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

public final class NorverioSplashScreen
{
	private Image           fImage;
	private Window          parentWin;
	private SplashWindow    splashWindow;
    /**
     * Volatile so the timer thread sees a change made by cancelThread on another thread. It is
     * never reset, so after a cancel any later splash closes its window at once.
     */
    private volatile boolean cancel=false;
    private JLabel label;

	public NorverioSplashScreen(Window parentWindow, ImageIcon icon)
	{
		parentWin = parentWindow;
		fImage = icon.getImage();
    }

	public NorverioSplashScreen(Window parentWindow, JLabel labelContent)
	{
        parentWin = parentWindow;
        this.label = labelContent;
	}

	public void splash( int seconds )
	{
        // Only the icon constructor sets fImage, so a screen built from a label always takes the
        // label branch.
        if (fImage != null)
		    splashWindow = new SplashWindow( parentWin, fImage );
        else splashWindow = new SplashWindow( parentWin, label );
		MyThread mt = new MyThread( splashWindow, seconds, cancel);
		mt.setPriority( Thread.MIN_PRIORITY );
		mt.start();
	}
     public void cancelThread(){
        cancel=true;
    }

	class SplashWindow extends JWindow
	{
		private Image fImage;
        private JLabel label;

        public SplashWindow( Window parentWin, Image image )
		{
			super( parentWin );
			fImage = image;
			// The window takes the image's pixel size, and centring uses (screen - window) / 2.
			// For example, a 400x300 image on a 1920x1080 screen lands at (760, 390).
			setSize( fImage.getWidth( null ), fImage.getHeight( null ) );
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			Rectangle window  = getBounds();
			setLocation( (screen.width - window.width ) / 2, (screen.height - window.height ) / 2 );
			setVisible( true );
		}
        public SplashWindow( Window parentWin, JLabel labelContent)
		{
			super( parentWin );
            setBackground(Color.GREEN);
            label = labelContent;
            add(label);
            pack();
            setLocation(23, 113);
			setVisible( true );
		}

		/**
		 * An image window paints only the raw image, while a label window falls back to normal
		 * child painting.
		 */
		public void paint( Graphics graphics )
		{
			if (fImage != null) graphics.drawImage( fImage, 0, 0, this );
			else super.paint(graphics);
		}

		public void update( Graphics g )
		{
			// Calls paint directly instead of the inherited update.
			paint( g );
		}
	}

	public void dispose()
	{
		if( splashWindow != null )
		{
			splashWindow.dispose();
			splashWindow = null;
		}
	}

	class MyThread extends Thread
	{
		SplashWindow  ass;
		int           seconds;

		public MyThread( SplashWindow splashWindow, int delaySeconds,
                           boolean cancel )
		{
			ass = splashWindow;
			seconds = delaySeconds;
		}
		public void run()
		{
			try
			{
               // Sleeps in 100 ms steps so a cancel is noticed within about 100 ms. For example, 3
               // seconds gives 30 steps, and zero or negative seconds skip the loop and close the
               // window at once.
               int n = seconds*10;
               for (int i=0; !cancel && i<n; i++)
               {
                   Thread.sleep( 100 );                    //milisec
			    }
			}
			catch( InterruptedException ex )
			{
                System.out.println(ex);
            }
			// Reached whether the wait ended normally, by the cancel flag (read from the enclosing
			// object's field) or by interruption.
			ass.dispose();
			ass = null;
		}
	}

}
