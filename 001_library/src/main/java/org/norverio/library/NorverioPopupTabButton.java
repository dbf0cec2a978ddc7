/*
 * Builds a button that shows a shrunken picture of one tab of a JTabbedPane, with its shortcut
 * label and title drawn over it, and that selects that tab through the owning NorverioPopupTab
 * when pressed. The constructor does all the drawing once: it picks a source size, prints the tab
 * content into a 150 by 100 image scaled to fit, overlays the text and installs the image as the
 * icon. The tab index and owner references are kept for actionPerformed, and removeNotify drops
 * them.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.FontUIResource;

/**
 * Button showing a scaled image of a tab, its shortcut and its title
 *
 */
public class NorverioPopupTabButton extends JButton implements ActionListener{
    
	private JTabbedPane tab;
	private int redniBrojTaba;

	public static final int MY_HEIGHT=100;
	public static final int MY_WIDTH=150;
	
	private static final FontUIResource REDNI_BROJ_TABA=NorverioConstants.NorverioFontUI_Label("Verdana",Font.BOLD,13);
	private static final FontUIResource IME_TABA=NorverioConstants.NorverioFontUI_Label("Verdana",Font.BOLD,2);
	

	private NorverioToolTipManager tooltip=new NorverioToolTipManager(this);
    private NorverioPopupTab popup=null;
    
    /**
     * 
     * @param popup
     * @param tab
     * @param imeRednogBrojaTaba
     * @param redniBrojTaba
     */
	public NorverioPopupTabButton(NorverioPopupTab popup,JTabbedPane tab,String imeRednogBrojaTaba,int redniBrojTaba){
		this.tab=tab;
		this.redniBrojTaba=redniBrojTaba;
		this.popup=popup;
		Rectangle velicina;
		// The bounds of the first NorverioInternalFrame with some area inside the tab are
		// preferred, so the thumbnail frames that window rather than the whole pane.
		Component copm=findNorverioINternaFrame((Container)tab.getComponentAt(redniBrojTaba));
		if (copm==null)
			velicina=tab.getBounds();
		else
			velicina=copm.getBounds();
		
		if (velicina.height<1||velicina.width<1)velicina=tab.getBounds(); 
		
		// If even the pane has no area, construction stops here, leaving the button without the
		// thumbnail icon, custom border, tooltip or action listener.
		if (velicina.height<1||velicina.width<1)return; 
		double h2=velicina.height,w2=velicina.width;

		
        BufferedImage bImage=new BufferedImage(150,100,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g=(Graphics2D)bImage.getGraphics();
		 
		 // Zooming
		 double zumPoXosi=(double)MY_WIDTH/w2;
		 // Separate factors stretch the source to exactly 150 by 100, so proportions are not kept;
		 // a 600 by 800 source gives 0.25 and 0.125.
		 double zumPoYosi=(double)MY_HEIGHT/h2;
		 
		// slikaj komponentu
		Color stara=g.getColor();
		g.setPaint(Color.WHITE);
        g.fillRect(0,0,150,100);
        g.setPaint(stara);
        g.scale(zumPoXosi, zumPoYosi );
        crtajSlikuTaba(tab.getComponentAt(redniBrojTaba), g);
		
        float pozicijaYoseImenaTaba=0f;
        g.scale(1/zumPoXosi, 1/zumPoYosi);
        
		// stampaj broj taba
        g.setPaint(Color.BLUE);
        g.setFont(REDNI_BROJ_TABA);
        // The shortcut label goes near the middle, baseline at (65, 60); an empty label, given
        // when the tab got no shortcut character, draws nothing.
        g.drawString(imeRednogBrojaTaba,(float)(bImage.getWidth()/2 -10),(float)(bImage.getHeight()/2 +10));

        // IME TAB-a
        float x=0;
        String imeTab=tab.getTitleAt(redniBrojTaba); 
        tooltip.setToolTipText(imeTab);
        Rectangle r=g.getFontMetrics(IME_TABA).getStringBounds(imeTab,g).getBounds();

        g.setPaint(Color.WHITE);
        pozicijaYoseImenaTaba+=bImage.getHeight();
        // A white strip as tall as the title's bounds covers the bottom edge so the title stays
        // readable; the baseline sits 5 pixels above the bottom, at 95.
        g.fillRect(0,(int)pozicijaYoseImenaTaba - r.height,MY_WIDTH,r.height);
        g.setPaint(Color.BLUE);
        g.setFont(IME_TABA);
        
        // centriranje ako ime stane, inace od leve ivice
        x=2;
        // A title narrower than the image is centred, so 100 pixels wide gives x = 25; a wider one
        // starts at x = 2 and is cut at the right edge.
        if (r.width<MY_WIDTH)x=(MY_WIDTH - r.width)/2f;
		g.drawString(imeTab,x,pozicijaYoseImenaTaba - 5);
        setIcon(new ImageIcon(bImage));
        setBackground(Color.white);
        setOpaque(false);
        setBorder(new NorverioPopupTabButtonBorder(new Insets(7,7,7,7),1,20,20));
        addActionListener(this);
        g.dispose();

	}
		
	public void removeNotify(){
		super.removeNotify();
		popup=null;
		tab=null;
		tooltip.unregisterComponent(this);
		if (tooltip.isAlredyVisible()){
			tooltip.hideTipWindow();
		}
	}
	
	/**
	 * Prints the internal frame of the tab if there is one, otherwise the whole component
	 */
	private void crtajSlikuTaba(Component c,Graphics2D g){
		Component frame=findNorverioINternaFrame((Container)c);
		if (frame!=null){
			frame.printAll(g);
		}else{
			c.printAll(g);
		}
	}
	

	/**
	 * 
	 * @param c
	 * 
	 * @return first visible NorverioInternalFrame found, or null
	 */
	private Component findNorverioINternaFrame(Container c){
		Rectangle velicina;
		// The first child that is not a zero-area frame decides the result: a frame is returned, a
		// container is searched recursively and its result returned even if null, and any other
		// component gives null.
		for (Component comp1:c.getComponents()){
			if (comp1 instanceof NorverioInternalFrame){
				velicina=comp1.getBounds();
				if (velicina.height<=0 && velicina.width<=0) continue;
				return comp1;
			}else{
				if (comp1 instanceof Container){
					return findNorverioINternaFrame((Container)comp1);
				}else{
					return null;
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		popup.selectTab(redniBrojTaba);
		
	}
	
	
/**
 * Rounded border that changes color on rollover
 */
public class NorverioPopupTabButtonBorder extends AbstractBorder{
		
		Insets insets;
		float arcw;
		float arch;
		int thickness=1;
		
		/**
		 * 
		 * @param insets
		 * @param thickness
		 * @param arcw
		 * @param arch
		 */
		public NorverioPopupTabButtonBorder(Insets insets,int thickness,float arcw, float arch) {
			this.insets=insets;
			this.arcw=arcw;
			this.arch=arch;
			this.thickness=thickness;
		}
		
		public boolean isBorderOpaque(){
			return true;
		}
		
		public Insets getInsets(){
			return insets;
		}

		public Insets getBorderInsets(Component c) {
			return insets;
		}
		
		
		public void paintBorder(Component c, java.awt.Graphics g, int x, int y, int width, int height) {
			 Color oldColor=g.getColor();
		    int i = 1;
		    Graphics2D d2=(Graphics2D)g;
		    RoundRectangle2D.Float rr=new RoundRectangle2D.Float();
		    // The border must sit on an AbstractButton, otherwise this cast throws
		    // ClassCastException.
		    AbstractButton button = (AbstractButton) c;
		    ButtonModel model = button.getModel();
		    if(model.isRollover()) 
		    	g.setColor(Color.BLUE);
			else
				g.setColor(Color.RED);		    	
		      // A rollover is painted blue, otherwise red. The arcs do not shrink here, unlike
		      // NorverioPopupTabBorder.
		      for (i = 0; i < thickness; i++) {
						  rr.setRoundRect(x + i, y + i, width - i - i - 1, height - i - i - 1, arcw, arch);
			        d2.draw(rr);
		    }
		    g.setColor(oldColor);
		  }
		  
}
}
