package org.norverio.library;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Prilikom prikaza se prave dve slike ekrana: pozadina popupa i pozadina
 * scroll panela, koja se crta sa efektom providnosti. Na taj
 * nacin se glumi transparentnost.
 *
 */


public class NorverioPopupTab implements PopupMenuListener, AWTEventListener {
	
	private  static final int V_GAP = 15;
	private  static final int H_GAP = 15;

	private JPopupMenu pop;
	private JTabbedPane tab;
	/**
	 * The identity transform draws the captured background at the popup's own origin, unscaled.
	 */
	private AffineTransform affineTran = new AffineTransform(1, 0, 0, 1, 0, 0);   // identitetska transformacija za crtanje pozadine
	private ImageIcon pozadinaScrollPanoa=null;   // slika komponete
	private BufferedImage pozadinaPopupa=null;   // slika pozadine ekrana
	
	public static final int  BROJ_KOLONA = 4;   // broj kolona u kojima se prikazuju tabovi
	
   // oznake tabova koji se mogu selektovati tastaturom
	public static char imeTaba[]={
    	'0','1','2','3','4','5','6','7','8','9',
    	'A','B','V','G','D','G','Đ','E','Ž','Z','I','J','K','L','M','N','O','P','R','S','T','Ć','U','F','H','C','Č','Š'    	
	};
   // tabovi predstavljeni u HashMap formatu radi pretrage
	HashMap<Character,Integer> tabovi=new HashMap<Character, Integer>();
	
	/**
	 * 0.75 alpha with SRC_OVER: drawn onto an empty image, the screenshot keeps 75% opacity.
	 */
	private Composite senka=AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f);

	private NorverioStatusBar statusBar = null;

	/**
	 * setter for statusBar
	 * @param statusBar
	 */
	public void setStatusBar(NorverioStatusBar statusBar) {
		this.statusBar = statusBar;
	}


	/**
	 * Creates JPopupMenu object and adds listener
	 */
	public NorverioPopupTab() {
		// the popup first draws the captured screen background, then itself

		pop = new JPopupMenu() {

			/** {@inheritDoc} */
			@Override
			public void paint(Graphics g) {
				// Paint the screenshot first and the popup over it. Where the popup leaves pixels
				// untouched, the captured screen shows through, which gives the look of
				// transparency.
				@SuppressWarnings("unused")
				Dimension d=getSize();
			    Graphics2D d2 = (Graphics2D) g;
			    d2.drawImage(pozadinaPopupa,affineTran,null);
				super.paint(g);
			}
		};
		// Insets of 12 leave room for the 5-pixel rounded line, whose corner arcs are 23.
		pop.setBorder(new NorverioPopupTabBorder(Color.red,5,true,new Insets(12,12,12,12),23,23));
		pop.addPopupMenuListener(this);
	}

	/**
	 * Return true if the pop menu is visible, otherwise return false
	 * @return true if the pop menu is visible, otherwise return false
	 */
	public boolean isVisible() {
		return pop.isVisible();
	}
	/**
	 * Return preferred size
	 */
	public Dimension getPreferredSize(){
         return  pop.getPreferredSize();
	}

    /**
     * Shows popup tab
     * @param invoker
     * @param tab
     */
	public void show(Component invoker,JTabbedPane tab){
		// Kept for selectTab. clear() sets it back to null when the popup closes.
		this.tab=tab;
        pop.removeAll();
    	// Clear image Pozadinouscrean polje
        pozadinaScrollPanoa=null;
        // Get current component view
        pop.add(getView(tab));
        // Get center of screan 
    	double cX = Toolkit.getDefaultToolkit().getScreenSize().width / 2;
    	double cY = Toolkit.getDefaultToolkit().getScreenSize().height / 2;
    	Dimension d=pop.getPreferredSize();
        // Screen centre minus half the popup size. For example, a 1920x1080 screen and a 400x300
        // popup give (760, 390). The point is then treated as relative to invoker and converted,
        // so it matches the offset passed to pop.show below.
        Point pOnScrean=new Point((int)(cX-(int)(d.width/2)),(int)(cY-(int)(d.height/2)));
        SwingUtilities.convertPointToScreen(pOnScrean,invoker);
        try {
			Robot robot=new Robot();
			// If Robot is unavailable, the exception is only printed and the previous background
			// image stays in pozadinaPopupa.
			pozadinaPopupa=robot.createScreenCapture(
		    		 AL.getCorrectedVirtualBounds(
                     new Rectangle(pOnScrean.x, pOnScrean.y, d.width, d.height)));
 		} catch (AWTException ex) {
			ex.printStackTrace();
 		}
		// Non-opaque, so the Swing background fill does not cover the image drawn in paint.
		pop.setOpaque(false);
	    pop.show(invoker, (int)(cX-(int)(d.width/2)),(int)(cY-(int)(d.height/2)));
	}


	/**Return image background for swing component
	 * @param scroll
	 * image background of swing component
	 */
	private ImageIcon getPozadinuScrollPanoa(JScrollPane scroll){
		// Cached for one showing. The first paint captures the screen at the scroll pane's current
		// location.
		if (pozadinaScrollPanoa!=null) return pozadinaScrollPanoa;
		BufferedImage image;
		Point pOnScrean=scroll.getLocationOnScreen();
		Dimension d=scroll.getPreferredSize();
		BufferedImage buffImagePozadinaScrollPanoa=null;
		try {
			Robot robot=new Robot();
			buffImagePozadinaScrollPanoa=robot.createScreenCapture(
		    		 AL.getCorrectedVirtualBounds(
                     new Rectangle(pOnScrean.x, pOnScrean.y, d.width, d.height)));
 		} catch (AWTException ex) {
			ex.printStackTrace();
 		}
		// redraw the captured image with transparency
 		pozadinaScrollPanoa=new ImageIcon(buffImagePozadinaScrollPanoa);
 		image=new BufferedImage(buffImagePozadinaScrollPanoa.getWidth(),buffImagePozadinaScrollPanoa.getHeight(),buffImagePozadinaScrollPanoa.getType());
 		Graphics2D gr=(Graphics2D)image.getGraphics();
 		gr.setComposite(senka);
 		gr.drawImage(pozadinaScrollPanoa.getImage(),0,0,null);
 		pozadinaScrollPanoa=new ImageIcon(image);
		
		return pozadinaScrollPanoa;
	}

	/**
	 * Get view of tabbed pane and preper for showing
	 * returns prepered view of tabed pane
	 * @param t
	 */
	private Component getView(JTabbedPane t){
		
		// Only enabled tabs get buttons. The button keeps the tab's real index i, not its position
		// in the grid.
		int ukupanBrojKomponenti=t.getTabCount();
		int ukupanBrojUbacenihKomponenti=0;
		int ukupanBrojAktivnihKomponenti=0;
		
		for (int i=0;i<ukupanBrojKomponenti;i++){
			if (t.isEnabledAt(i))
				ukupanBrojAktivnihKomponenti++;
		}
		
		JPanel p=new JPanel();
		p.setOpaque(false);
		int brojRedova=0;
		int brojKolona=BROJ_KOLONA;
		if (ukupanBrojAktivnihKomponenti<brojKolona)
			brojKolona=Math.max(1,ukupanBrojAktivnihKomponenti);
		else
			brojRedova=ukupanBrojAktivnihKomponenti/brojKolona + 1;

		p.setLayout(new GridLayout(brojRedova,brojKolona,V_GAP,H_GAP));
        for (int i=0;i<ukupanBrojKomponenti;i++){
        	
        	if (t.isEnabledAt(i)){
        		String name="";
        		// Only the first imeTaba.length (38) enabled tabs get a key label. Later tabs get
        		// an empty name and no keyboard entry.
        		if (imeTaba.length>ukupanBrojUbacenihKomponenti){
            		// Stored in lower case, so eventDispatched only matches the lower-case key
            		// char.
            		tabovi.put(Character.toLowerCase(imeTaba[ukupanBrojUbacenihKomponenti]), i);
            		name=new String (new char[]{imeTaba[ukupanBrojUbacenihKomponenti]});
        		}
        		p.add(new NorverioPopupTabButton(this,t,name,i));
        		ukupanBrojUbacenihKomponenti++;
        	}
		}
        
        Dimension d=p.getPreferredSize();
   		JScrollPane scroll=
				new JScrollPane(p){
					/**
					 * overrided to draw 
 	     		   	 * Draws the component.
					**/
					public void paint(Graphics g) {
						Dimension d=getSize();			
						// Paint the translucent screenshot of this pane's area under the buttons,
						// stretched to the current size.
						g.drawImage(getPozadinuScrollPanoa(this).getImage(),0,0,d.width,d.height,null);
						super.paint(g);
					}
				}
		;
  	    // Height is capped at 400 pixels. The width grows by the scrollbar width plus 5 so the
  	    // vertical bar does not cover the grid.
  	    if (d.height>400){
  	    	d.height=400;
  	    	d.width+=(scroll.getVerticalScrollBar().getPreferredSize().width + 5);
  	    }
   		scroll.setPreferredSize(d);
   		scroll.setBorder(null);
   		scroll.setOpaque(false);
   		scroll.getViewport().setOpaque(false);
        return scroll;
	}


	/**
	 * override method
	 * Registers a listener for key events
	 * </br>{@inheritDoc} 
	 */
	public	void	popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// A global key listener, active only while the popup is visible. clear() removes it.
		Toolkit.getDefaultToolkit().addAWTEventListener(this,AWTEvent.KEY_EVENT_MASK);
		AL.logInfo("U NorverioPopupTab postavljen AWTEventListener");
		
	}


	/**{@inheritDoc}
	 */
	public	void	popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		clear();
	}
	/**{@inheritDoc}
	 */
	public	void	popupMenuCanceled(PopupMenuEvent e) {
		clear();
	}
	/**
	 * remove AWTEventListener
	 * clear popup container
	 * clear hash map tabovi
	 */
	private void clear(){
		// Must run on every close; otherwise the Toolkit keeps dispatching keys here after the
		// popup is gone.
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		AL.logInfo("Iz NorverioPopupTab-a uklonjen AWTEventListener");
		tab=null;
		tabovi.clear();
		pop.removeAll();
	}

	/** {@inheritDoc} */
	public void eventDispatched(AWTEvent i_event) {
		// Ignore events whose source is this object.
		if (i_event.getSource()==this)
			return;
		if ( i_event instanceof KeyEvent ){
			// Act on key release only, so a single keystroke selects a tab once.
			if ( i_event.getID() == KeyEvent.KEY_RELEASED)
			{
				KeyEvent ke = (KeyEvent) i_event;
				if (tabovi.containsKey(ke.getKeyChar())){
					selectTab(tabovi.get(ke.getKeyChar()));
				}
			}
		}
	}
	
	/**
	 * Selection tab at index redniBrojTaba
	 * @param redniBrojTaba
	 */
	public void selectTab(int redniBrojTaba){
		// A disabled tab leaves the popup open and shows a warning in the status bar. statusBar
		// must be set before this happens.
		if (! tab.isEnabledAt(redniBrojTaba)){
			statusBar.setLabelText((NorverioTaskData)null,"Nemate prava da selektujete tab!",true,NorverioStatusBar.TIP_SB.SB_WARNING);
			return;
		}else{
			tab.setSelectedIndex(redniBrojTaba);
			// Only the first NorverioAppl.MouseClickedListener receives a synthetic click located at
			// the tab's top-left corner. No event is posted to the queue.
			MouseEvent me=null;
			MouseListener[] m = tab.getMouseListeners();
			for (MouseListener mouseListener: m){
				if (mouseListener instanceof NorverioAppl.MouseClickedListener){
					BasicTabbedPaneUI b=(BasicTabbedPaneUI)tab.getUI();
					Rectangle rec=b.getTabBounds(tab,redniBrojTaba);
					Component comp=tab.getComponentAt(redniBrojTaba);
					me=new MouseEvent(
							comp,
							MouseEvent.MOUSE_PRESSED,
							System.currentTimeMillis(),
							0,rec.x,rec.y,1,false);
					mouseListener.mouseClicked(me);
					break;
				}
			}
		}
		// Hiding fires popupMenuWillBecomeInvisible, which runs clear().
		pop.setVisible(false);
	}
	
	
	/**
	 * The NorverioPopupTabBorder make Border for Popup Menu
	 */
	public class NorverioPopupTabBorder extends LineBorder {
		
		private Insets in;
		private float arcw;
		private float arch;
		
		
		/**
		 * apsoft constuructor</br>
		 * {@inheritDoc}</br>
		 * @param in  - inetsets
		 * @param arcw
		 * @param arch
		 */
		public NorverioPopupTabBorder(Color color,int thickness,boolean roundedCorners,Insets in,float arcw, float arch) {
			super(color,thickness,roundedCorners);
			this.in=in;
			this.arcw=arcw;
			this.arch=arch;
		}
		
		/**
		 * returns inetsets</br>
		 * {@inheritDoc}
		 * @param c
		 */
		public Insets getBorderInsets(Component c) {
			return in;
		}
		
		/**
		 * returns inetsets</br>
		 * {@inheritDoc}
		 * @param c
		 * @param insets
		 */
		public Insets getBorderInsets(Component c,Insets insets) {
			return in;
		}
		
		/**
		 * 
		 * {@inheritDoc}
		 * @param c
		 * @param g
		 * @param x
		 * @param y
		 * @param width
		 * @param height
		 */
		  public void paintBorder(Component c, java.awt.Graphics g, int x, int y, int width, int height) {
			 // Each pass draws a ring inset by i pixels, and its arcs shrink by i so the nested
			 // rings stay concentric.
			 Color oldColor=g.getColor();
		    int i = 1;
		    Graphics2D d2=(Graphics2D)g;
		    RoundRectangle2D.Float rr=new RoundRectangle2D.Float();
		    g.setColor(lineColor);
		      for (i = 0; i < thickness; i++) {
			        if (i == 0) 
						  rr.setRoundRect(x + i, y + i, width - i - i - 1, height - i - i - 1, arcw, arch);
			        else
						  rr.setRoundRect(x + i, y + i, width - i - i - 1, height - i - i - 1, arcw-i, arch-i);
			        d2.draw(rr);
		    }
		    g.setColor(oldColor);
		  }		
	}
}
