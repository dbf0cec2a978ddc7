/*
 * Shows a modal progress dialog while another thread does work, then tells a listener whether the
 * work ended normally or was cancelled. The caller constructs it, calls startWatchThread with the
 * worker thread, and later calls stopWatch on success or prekid to cancel; the Prekid button also
 * cancels. A Swing timer repaints the animated bar every 100 ms while watching. Stopping runs on a
 * fresh thread, hides the dialog on the event thread and fires the listener callback on yet
 * another thread. The zaustavljenoNadgledanje flag lets only the first stop take effect.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.SoftBevelBorder;

public class  NorverioWatchThreadProgressBar     
	extends JDialog 
	implements ActionListener {
		

	
	
	/**
	 * Ticks every 100 ms into actionPerformed. It is started in startWatchThread and stopped by
	 * doStopWatch.
	 */
	private MojTimer		timer = null;
	private Thread	watchedThread;
	/**
	 * Start time in milliseconds, read by doStopWatch to keep the dialog up briefly after a very
	 * fast stop.
	 */
	private long			vremeStartovanja = 0;
	private NorverioWatchThreadProgressBarListener listener = null;
	/**
	 * True once a stop has begun. startWatchThread resets it, so the same object can watch another
	 * thread.
	 */
	private boolean		zaustavljenoNadgledanje = false;	
	
	
	public NorverioWatchThreadProgressBar(String s, String titleProgresBar, NorverioWatchThreadProgressBarListener listener) { 
		// The dialog is modal and owned by a new frame that is never shown.
		super(new javax.swing.JFrame(), true);
		initComponents();
		// Set after initComponents, which writes a default title that this replaces.
		setTitle (titleProgresBar);

		
		this.listener = listener;
		// initComponents must run first, since it creates the naslov label.
		naslov.setText(s);

		timer = new MojTimer(100, this);
	}

	public void startWatchThread(Thread t) {
		watchedThread = t;
		zaustavljenoNadgledanje = false;

		timer.start();
		
		vremeStartovanja = System.currentTimeMillis();
		

		// Shown later on the event thread because setVisible(true) on a modal dialog blocks until
		// the dialog is hidden; startWatchThread itself returns at once.
		SwingUtilities.invokeLater(
			new Runnable() { 
				public void run() { 
					setLocationRelativeTo(null);
					setVisible(true);
				} 
			}
		);
	}
	
	
	public void stopWatch() {
		
		doStopWatch(true);
	}

	public void prekid(Throwable ex) {
		AL.logException(ex, false);
		
		prekid();
	}
	
	public void prekid() {
		
		doPrekid();
		
	}	
	/**
	 * The flag check keeps repeat calls from stopping twice. A true regularanZavrsetak means
	 * success and fires taskZavrsio; false fires nothing here.
	 */
	private void doStopWatch(final boolean regularanZavrsetak) {
		
		//* spreciti visestruko ulazak
	
		if (zaustavljenoNadgledanje) 
			return;

		zaustavljenoNadgledanje = true;
		
		Runnable run = new Runnable() {

			public void run() {
				
				//*  ako je neko brzo pozvao stopWatch, a prosao je odradjeni posao pre nego sto je prikazan dialog
				if (System.currentTimeMillis() < vremeStartovanja + 300) {
					// A stop within 300 ms of start sleeps a full 300 ms, not just the remainder.
					// For example, a stop 100 ms in hides the dialog about 400 ms after start, so
					// the dialog does not flash and vanish.
					try {
						Thread.sleep(300);
					} catch (Exception ex) {
						AL.logException(ex);
					}
				}
				
				
				// The timer stops before the dialog is hidden, so no repaint ticks follow.
				timer.stop();
				
				// Hiding goes through the event thread because this code runs on a plain thread.
				SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								setVisible(false);
							}
						}
				);
				
				// The success callback runs on its own thread, so a slow listener holds up neither
				// this stop thread nor the event thread.
				if (regularanZavrsetak) {
					//* OVO SE IZVRSI AKO JE SVE BILO OK
					Thread thr = new Thread(new Runnable() {
						public void run() {
							listener.taskZavrsio();		
						}
					});
					
					thr.start();
				}
				
			}
		};

		// The whole stop runs off the caller's thread, so the possible 300 ms sleep never blocks
		// it. This holds even when the caller is the event thread, through the Prekid button.
		Thread thread = new Thread(run);
		thread.start();
	}
	
	private void initComponents() {
		
		naslov = new JLabel();
		progress = new MojaGradijentnaComponenta();
		jSeparator1 = new JSeparator();
		okPregledButton = new NorverioOKbutton();

		// Closing the window does nothing; the dialog leaves only through a stop or a cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Povezivanje na server");
		setAlwaysOnTop(true);
		setResizable(false);

		naslov.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		naslov.setText("Naslov");

		progress.setBorder(new SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));

		javax.swing.GroupLayout progressLayout = new javax.swing.GroupLayout(
				progress);
		progress.setLayout(progressLayout);
		// The bar's preferred size comes from these gaps: 499 wide and 20 high.
		progressLayout.setHorizontalGroup(progressLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 499,
				Short.MAX_VALUE));
		progressLayout.setVerticalGroup(progressLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 20,
				Short.MAX_VALUE));

		okPregledButton.setText("Prekid");
		okPregledButton.setToolTipText("<html>Pritiskom na <b>Otkaži</b><br>se prekida učitavanje dokumenta   </html>");
		okPregledButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						okPregledButtonActionPerformed(evt);
					}
				});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addGroup(
												layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addComponent(
																				jSeparator1,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				505,
																				Short.MAX_VALUE))
														.addGroup(
																javax.swing.GroupLayout.Alignment.TRAILING,
																layout
																		.createSequentialGroup()
																		.addGap(
																				74,
																				74,
																				74)
																		.addComponent(
																				naslov,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				381,
																				Short.MAX_VALUE)
																		.addGap(
																				62,
																				62,
																				62))
														.addGroup(
																javax.swing.GroupLayout.Alignment.TRAILING,
																layout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addComponent(
																				progress,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)))
										.addContainerGap()).addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addContainerGap(
										209, Short.MAX_VALUE).addComponent(
										okPregledButton,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										113,
										javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(207, 207, 207)));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												naslov,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												24,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												jSeparator1,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												progress,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												okPregledButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(14, Short.MAX_VALUE)));

		
		
		pack();
	}

	private  void okPregledButtonActionPerformed(ActionEvent evt) { 
		doPrekid();
	}

	/**
	 * Cancellation first stops watching without taskZavrsio, then sends taskPrekinut with the
	 * watched thread on a separate thread. taskPrekinut is sent even if watching had already
	 * stopped, since only doStopWatch checks the flag.
	 */
	private void doPrekid() {
		//* 1. zaustavi ovo nadgledanje 
		doStopWatch(false);

		Runnable run = new Runnable() {
			
			public void run() {
				//* 2. alarmiraj od prekida 	
				listener.taskPrekinut(watchedThread);
			}
		};
		
		Thread th = new Thread(run);
		th.start();
	}

	public void setNaslov(String naslov) {
		// Copied into a final local for the anonymous class. The label is updated on the event
		// thread, so callers may use any thread.
		final String temp = naslov; 
		
		SwingUtilities.invokeLater( 
				new Runnable() { 
					public void run() { 
			NorverioWatchThreadProgressBar.this.naslov.setText(temp);
					}
		});
	}
	
	/**
	 * Both callbacks arrive on newly created threads, never on the event thread.
	 */
	public interface NorverioWatchThreadProgressBarListener { 
		void taskZavrsio();	
		void taskPrekinut(Thread t);	
	}
	

	/**
	 * Animated bar: each paint moves two cyclic gradients 10 pixels further along the diagonal.
	 */
	public class MojaGradijentnaComponenta extends JPanel{
		private Rectangle rec;
		public  int add = 10;
		private Color s1 = Color.red;
		private Color e = Color.green;
		private Color s2 = Color.yellow;
		private Color e1 = Color.pink;
		
		

		@Override
		public void paint(Graphics g) {
			 // getBounds is in parent coordinates, so x and y are zeroed to paint from the panel's
			 // own corner.
			 rec = getBounds();
			// add grows by 10 on every paint and is never reset, so the first paint uses 20.
			add += 10;
			rec.x = 0;
			rec.y = 0;
			Graphics2D g2d = (Graphics2D) g;

			// Cyclic gradient from (10+add, 10+add) to (30+add, 30+add). With add at 20 it runs
			// from red at (30,30) to green at (50,50) and repeats, so each repaint shifts the
			// stripes.
			GradientPaint gradient = new GradientPaint(10 + add, 10 + add, s1,
					30 + add, 30 + add, e, true);
			g2d.setPaint(gradient);
			g2d.drawRect(rec.x, rec.y, rec.width, rec.height);

			// The same geometry with yellow to pink fills the whole panel after the outline is
			// drawn.
			GradientPaint gradient1 = new GradientPaint(10 + add, 10 + add, s2,
					30 + add, 30 + add, e1, true);
			g2d.setPaint(gradient1);
			g2d.fillRect(rec.x, rec.y, rec.width, rec.height);

			
		}
	}
	
	/** Interni Timer.
	 * 
	 * @see javax.swing.Timer
	 * */
	class MojTimer extends Timer {
		public MojTimer(int delay, ActionListener listener) {
			super(delay, listener);
		}
	}
	
	

	/**
	 * Timer tick: requests a repaint of the bar, which advances the gradient through paint.
	 */
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						progress.repaint();
					}
				}
		);
	}

	
	// Variables declaration - do not modify                     
	protected  JSeparator jSeparator1;
	/**
	 * Title label, set in the constructor and by setNaslov.
	 */
	protected  JLabel naslov;
	protected  NorverioOKbutton okPregledButton;
	protected  JPanel progress;
	// End of variables declaration    
	
}
