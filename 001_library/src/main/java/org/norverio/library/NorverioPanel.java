/*
 * A Swing desktop pane that paints its background as a tiled or stretched image or, when no image
 * is present and both colours are set, as a cached rounded gradient, then paints its children over
 * it. An inner NorverioComponent holds the image and sound. Fields report edits through
 * valueChanged and removeValueChanged into changedFields, and fireOKButton shows the registered OK
 * button only while that map is non-empty. The gradient buffer is rebuilt on every resize, or
 * built lazily on the first paint if no resize has happened yet. Focus traversal prefers a
 * NorverioFocusTraversalPolicy, searching up the parent chain for one.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public class NorverioPanel extends JDesktopPane implements NorverioPanelValueChanged{

    /**
     * Base size of the gradient vector in pixels at factor 1. It is scaled by factor and
     * truncated, so factor 2 gives 100 by 350.
     */
    private static final double DEFAULT_GRADIENT_WIDTH=50;
    private static final double DEFAULT_GRADIENT_HEIGHT=175;

    /**
     * Every constructor reaches initNorverioPanel, which creates this, so the image and sound
     * delegates below can use it directly.
     */
    private InnerNorverioComponent iac;

    /**
     * Holds the first value reported for each changed field. Any later report for the same field
     * is ignored until that field is removed.
     */
    protected Map<Component, Object> changedFields;


    public NorverioPanel() {
      super();
      initNorverioPanel(null,null,null);
    }

    public NorverioPanel(URL backgroundImageURL, URL soundURL) {
      super();
      initNorverioPanel(backgroundImageURL,soundURL,null);
    }

    public NorverioPanel(ImageIcon ic){
      super();
      initNorverioPanel(null,null,ic);
    }
    
    public NorverioPanel(Color color1, Color color2){
    	this(color1, color2,NorverioConstants.GRADIENT_PAINT_ORIENTATION.UP,1);
    }

    public NorverioPanel(Color color1, Color color2, NorverioConstants.GRADIENT_PAINT_ORIENTATION orient){
    	this(color1, color2,orient,1);
    }
    
    public NorverioPanel(final Color color1, final Color color2, final NorverioConstants.GRADIENT_PAINT_ORIENTATION orient, final double factor){
    	super();
    	this.color1=color1;
    	this.color2=color2;
    	this.orient=orient;
    	this.factor=factor;
    	this.addComponentListener(
    			new ComponentAdapter() {
    				@Override
    				public void componentResized(ComponentEvent ce) {
    	        Dimension d=NorverioPanel.this.getSize();
    	        // A zero-sized or undisplayable panel cannot back an off-screen image, so the
    	        // rebuild waits for a later resize.
    	        if(d.width<1 || d.height<1 || !NorverioPanel.this.isDisplayable()) return;
    	        NorverioPanel.this.bi=(BufferedImage)NorverioPanel.this.createImage(d.width,d.height);
    	        NorverioPanel.this.big=NorverioPanel.this.bi.createGraphics();


    	        int defw = (int)(DEFAULT_GRADIENT_WIDTH*factor);
    	        int defh = (int)(DEFAULT_GRADIENT_HEIGHT*factor);

    	        int gw=0;
    	        int gh=0;
    	        int sx=0;
    	        int sy=0;

    	        // gradient start point and end point depend on the orientation
    	        switch(orient){
    	        	// The end point is (gw,gh). At factor 1, UP runs from (0,0) to (50,175), and
    	        	// DOWN runs from (0,175) to (175,50).
    	        	case UP:
    		        sx=0;
    		        sy=0;
    		        gw=defw;
    		        gh=defh;
    	        	break;
    	        	case DOWN:
    		        sx=0;
    		        sy=defh;
    		        gw=defh;
    		        gh=defw;

    	        	break;
    	        	// Only y changes here, from (0,0) to (0,175), so the colour bands are
    	        	// horizontal. VERTICAL varies only along x.
    	        	case HORIZONTAL:
    		        sx=0;
    		        sy=0;
    		        gw=0;
    		        gh=defh;
    	        	break;
    	        	case VERTICAL:
    		        sx=0;
    		        sy=0;
    		        gw=defh;
    		        gh=0;
    	        	break;
    	        	default:
    	        	break;
    	        }

    	        // Cyclic means the colours repeat back and forth past the end point instead of
    	        // holding color2.
    	        NorverioPanel.this.grays= new GradientPaint(sx, sy, color1, gw, gh, color2,true);
    	        	NorverioPanel.this.big.setPaint(NorverioPanel.this.grays);
    	        	// The shape matches the new size with corner arcs of 10, and update fills it
    	        	// on each paint.
    	        	NorverioPanel.this.rect=new RoundRectangle2D.Double( 0, 0, d.width, d.height, 10, 10 );
    		        }
    		    }
    	    );
    	initNorverioPanel(null,null,null);    	
    }
    
    private NorverioOKbutton OKbutton=null;
    
    public void registracijaOKButtona(NorverioOKbutton b){
    	OKbutton=b;
    }
    
    /**
     * Does nothing until a button is registered. After that, the button is visible exactly when at
     * least one field is recorded as changed.
     */
    public void fireOKButton(){
    	if(OKbutton==null)return;
    	if(isSomethingChanged())
    		OKbutton.setVisible(true);
    	else
    		OKbutton.setVisible(false);
    		
    }
    
    public URL getBackgroundImageURL(){
      return iac.getBackgroundImageURL();
    }

    public void setBackgroundImageURL(URL backgroundImageURL){
      iac.setBackgroundImage(backgroundImageURL);
    	repaint();
    }


    public void setBackgroundImageURL(ImageIcon bgi){
      iac.setBackgroundImage(bgi);
    	repaint();
    }
    
    public void setBackgroundImageURL(byte bytes[]){
      iac.setBackgroundImage(bytes);
    	repaint();
    }
    
    public URL getSoundURL(){
      return iac.getSoundURL();
    }
    
    public void setSoundURL(URL soundURL){
      iac.setSound(soundURL);
    }
    
    private NorverioFocusTraversalPolicy norverioFocusTraversalPolicy=null;

    /**
     * Outline drag mode draws only an outline of internal frames while they are dragged. An
     * ImageIcon is applied after construction, so it replaces any URL image.
     */
    private void initNorverioPanel(URL backgroundImageURL, URL soundURL, ImageIcon ic){
        setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
      iac=new InnerNorverioComponent(backgroundImageURL, soundURL);
      if(ic!=null)
        iac.setBackgroundImage(ic);
      changedFields= new HashMap<Component, Object>(0);
    }

    @Override
	public void setFocusTraversalPolicy(FocusTraversalPolicy policy) {
    		// Installing an NorverioFocusTraversalPolicy also makes this panel a focus cycle root.
    		// Other policies are passed on unchanged.
    		if(policy instanceof NorverioFocusTraversalPolicy){
    			// The field is what getFocusTraversalPolicy checks first, so this policy wins even
    			// over one found on an ancestor.
    			norverioFocusTraversalPolicy= (NorverioFocusTraversalPolicy)policy;
    			super.setFocusTraversalPolicy(policy);
    			super.setFocusCycleRoot(true);
    		}else{
    			super.setFocusTraversalPolicy(policy);
    		}
	}
    
	/**
	 * The search order is this panel's own Norverio policy, then the inherited one, then the nearest
	 * ancestor's Norverio policy, and only then the plain inherited policy.
	 */
	@Override
	public FocusTraversalPolicy getFocusTraversalPolicy() {
  		if(norverioFocusTraversalPolicy!=null) return norverioFocusTraversalPolicy;
  			FocusTraversalPolicy f=super.getFocusTraversalPolicy();
  			if(f instanceof NorverioFocusTraversalPolicy)
  				return f;
  			// Returns the policy of the nearest ancestor whose policy is a
  			// NorverioFocusTraversalPolicy.
  			Container p = this.getParent();
  			while(p!=null){
  				if(p.getFocusTraversalPolicy() instanceof NorverioFocusTraversalPolicy){
  	    		return p.getFocusTraversalPolicy();
  				}
  				p = p.getParent();
  			}
  		return f;
	}

	/**
   * if a sound is associated with the component, it is played.
   *
   */
  public void playSound(){
    iac.playSound();
  }


  public class InnerNorverioComponent extends NorverioComponent {
    public InnerNorverioComponent(URL backgroundImageURL, URL soundURL){
      super(backgroundImageURL, soundURL);
    }
  }  
  
  public NorverioPanelVerify apv=null;
  
  public void setPanelVerifier(NorverioPanelVerify apv){
 	 this.apv=apv; 
  }
  
  /**
   * With no verifier set, the panel always counts as valid.
   */
  public boolean performVerify(){
	  if(apv==null)return true;
	  return apv.isOK(); 
  }

	@Override
	public void valueChanged(Component field, Object value) {
	    if (!changedFields.containsKey(field))
	    	changedFields.put(field, value);
	
	}
	@Override
	public void removeValueChanged(Component field){
	    if (changedFields.containsKey(field))
	    	changedFields.remove(field);
	}

	public void clear() {
      changedFields.clear();
  }
	
	/**
	 * Returns the live map, so edits by callers change what isSomethingChanged and fireOKButton
	 * see.
	 */
	public Map<Component,Object> getChangedFields() { 
		return changedFields; 
}

	public boolean isSomethingChanged(){
		if(changedFields.isEmpty())return false;
		return true;
}
	
	/**
	 * Makes the protected firePropertyChange callable from outside the class.
	 */
	public void firePropertyChangeHelper( String source, Object oldObj, Object newObj){
		firePropertyChange(source,oldObj, newObj);
	}

  @Override
  public boolean isOpaque() {
	  // Reporting non-opaque makes Swing paint whatever lies behind the panel before this one.
	  return false;
  }
  private BufferedImage bi;
  private Graphics2D big;
  private GradientPaint grays;
  private Color color1;
  private Color color2;
	private RoundRectangle2D.Double rect;
	private NorverioConstants.GRADIENT_PAINT_ORIENTATION orient;

  @Override
  public void paint(Graphics g){
	  // update calls super.paint rather than super.update, so painting does not loop back into
	  // this method.
	  update(g);
  }
  
  private double factor;
	  @Override
	  public void update(Graphics g) {
	    ImageIcon ic=iac.getImageIcon();

	    if(ic!=null){
	      int icw=ic.getIconWidth();
	      // An empty or unloaded icon can report a size below 1. Clamping to 1 keeps the division
	      // and modulo below from failing.
	      if(icw<1)icw=1;
	      int ich=ic.getIconHeight();
	      if(ich<1)ich=1;
	      Insets insets=getInsets();
	      Dimension d=getSize();
	      int w=d.width-insets.left-insets.right;
	      int h=d.height-insets.top-insets.bottom;
	      // number of tiles needed to cover the panel
	      int nx=w/icw;
	      // The tile count is rounded up. For a width of 250 and tiles 100 wide, 250/100 gives 2,
	      // the remainder of 50 adds one, so nx is 3.
	      int nxr=w%icw;
	      if(nxr>0)
	        nx++;
	      int ny=h/ich;
	      int nyr=h%ich;
	      if(nyr>0)
	        ny++;
	      // If one tile covers both directions, the image is stretched over the whole panel,
	      // insets included, instead of being tiled. This also covers a zero-sized interior.
	      if(nx<2 && ny<2){
	        g.drawImage(ic.getImage(),0,0,d.width,d.height,this);
	      }else{
	        int iconX=insets.left;
	        int iconY=insets.top;
	        Image icon=ic.getImage();
	          // Tiles are laid row by row from the inner top-left corner. The last row and column
	          // may overhang the edge and be clipped.
	          for(int iy=0;iy<ny;iy++){
	            iconX=insets.left;
	            for(int ix=0;ix<nx;ix++){
	              g.drawImage(icon,iconX,iconY,icw,ich,this);
	              iconX+=icw;
	            }
	            iconY+=ich;
	          }
	      }
	    }else if(color1!=null && color2!=null){
	    	
	      Graphics2D g2=(Graphics2D)g;
	      Dimension dim = getSize();
	      int w = dim.width;
	      int h = dim.height;
	      // Runs only when no resize has built the buffer yet. The buffer made here keeps its size
	      // until the next resize replaces it.
	      if(bi==null){
		        bi=(BufferedImage)createImage(w,h);
		        big=bi.createGraphics();

		        int defw = (int)(DEFAULT_GRADIENT_WIDTH*factor);
		        int defh = (int)(DEFAULT_GRADIENT_HEIGHT*factor);

		        int gw=0;
		        int gh=0;
		        int sx=0;
		        int sy=0;

		        // Same orientation mapping as the resize listener, so a change to one needs the
		        // same change in the other.
		        switch(orient){
		        	case UP:
			        sx=0;
			        sy=0;
			        gw=defw;
			        gh=defh;
		        	break;
		        	case DOWN:
			        sx=0;
			        sy=defh;
			        gw=defh;
			        gh=defw;

		        	break;
		        	case HORIZONTAL:
			        sx=0;
			        sy=0;
			        gw=0;
			        gh=defh;
		        	break;
		        	case VERTICAL:
			        sx=0;
			        sy=0;
			        gw=defh;
			        gh=0;
		        	break;
		        	default:
		        	break;
		        }
		        grays= new GradientPaint(sx, sy, color1, gw, gh, color2,true);
		        	rect=new RoundRectangle2D.Double( 0, 0, w, h, 10, 10 );
	      }
    
	    	big.setPaint(grays);
	    	big.fill(rect);
	    	// The buffer is refilled and then copied at the origin on each paint, with no inset
	    	// offset.
	    	g2.drawImage(bi,0,0,this);
	    }
	
	    // Children and internal frames are painted after the background, so they appear on top of
	    // it.
	    super.paint(g);
	  }
}
