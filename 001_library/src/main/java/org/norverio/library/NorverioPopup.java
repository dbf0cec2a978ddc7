/*
 * Shows a panel in an undecorated, non-focusable heavyweight window and paints a red rounded
 * border around it, with a triangular tip aimed at the owner component. The constructor hands the
 * owner, contents and screen position to reset. reset creates the window once through
 * createComponent, parenting it to the owner's window or a fresh frame, and adds the contents.
 * show packs and displays the window; hide empties and disposes it. The window's paint reads the
 * outer owner and tiptt fields to place the tip, while fitsOnScreen and
 * adjustComponentLocationToFitScreen test or clamp a location against the enclosing container or
 * the physical screen.
 */
package org.norverio.library;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;


/**
 * Class representing
 * a popup window.
 */
public class NorverioPopup {
  
  /**
   * Component the tip is aimed at and whose parent chain fitsOnScreen walks; each reset replaces
   * it.
   */
  private Component owner;
  /**
   * Holds the same object as component once createComponent has run outside headless mode; in
   * headless mode it stays null.
   */
  private JWindow window;

  /**
   * The Component that is used to display the
   * popup contents.
   */
  private Component component;       
  
  /**
   * The popup location
   */
  int x;
  /**
   * x and y are the screen position last passed to reset; fitsOnScreen tests the popup rectangle
   * placed at this point.
   */
  int y;
    
  //Whether or not the popup has transparency.
  boolean trans;
  
  //tooltip orientation
  int tiptt;
  
  /**
   * Creates a <code>Popup</code>.
   *
   * @param owner  Component to use to determine the valid <code>Window</code> 
   *        ancestors from
   * @param contents the <code>NorverioPanel</code> to use as the contents of the
   *                  <code>Popup</code>
   * @param x the screen x location to place the <code>Popup</code> at
   * @param y the screen y location to place the <code>Popup</code> at
   * @param trans transparency flag
   * @param tipposition int defining the orientation of the tooltip
   */
  public NorverioPopup (Component owner, NorverioPanel contents, int x, int y, boolean trans, int tipposition) {
	  this.trans = trans; 
	  // Read by paint: 1 puts the tip on the bottom edge, 2 on the top, 3 on the right and 4 on
	  // the left; any other value draws no border at all.
	  this.tiptt = tipposition;
	  // trans and tiptt are stored before this check, but the exception comes before reset, so
	  // null contents never create a window.
	  if (contents == null) {
	      throw new IllegalArgumentException("Contents must be non-null");
	  }
	  reset(owner, contents, x, y);
  }

  public NorverioPopup(Component owner, NorverioPanel contents, int x, int y) {
	  // Defaults to the transparency flag false and the tip on the bottom edge (1).
	  this(owner, contents, x, y, false, 1);
  }

  /**
   * Creates a <code>Popup</code>.
   */
  protected NorverioPopup() {
  }


  /**
   * Shows the <code>Popup</code>.
   *
   * @see #hide
   */
  @Deprecated
  public void show() {
    Component component = getComponent();

    if (component != null) {
      // For the HeavyWeightWindow this calls its overridden show, which packs before showing. In
      // headless mode component is null and nothing happens.
      component.show();
    }
  }


  /**
   * Hides and disposes the <code>Popup</code>.
   *
   * @see #show
   */
  @Deprecated
  public void hide() {
    Component component = getComponent();
    if (component instanceof JWindow) {
    	// The content pane is emptied after hiding, which detaches the panel from this window
    	// before it is disposed.
    	component.hide();

	    ((JWindow)component).getContentPane().removeAll();
	  }
	  dispose();
  }

  /**
   * disposes the <code>Popup</code>.
   */
  void dispose() {
    // Only a JWindow component is disposed; with no component (headless mode) the call does
    // nothing.
    Component component = getComponent();
    if (component instanceof JWindow) {
      ((Window)component).dispose();
      component = null;
    }
  }



  /**
   * Reconfigures this <code>Popup</code> to the supplied parameters.
   *
   * @param owner The new owner
   * @param contents The new contents
   * @param ownerX The new x coordinate
   * @param ownerY The new y coordinate
   */
  void reset(Component owner, NorverioPanel contents, int ownerX, int ownerY) {
    this.owner = owner;
	  x = ownerX;
	  y = ownerY;
	  // The window is created only on the first reset; later calls reuse it, moving it and adding
	  // the new contents.
	  if (getComponent() == null) {
	     component = createComponent(owner);
	  }
    
    Component  component = getComponent();
	  if (component instanceof JWindow) {
        JWindow popupWindow = (JWindow)getComponent();
	      popupWindow.setLocation(ownerX, ownerY);
        // Existing children of the content pane are not removed here; only hide clears them.
        popupWindow.getContentPane().add(contents, BorderLayout.CENTER);
	      // Only a window that is already visible is repacked here; a hidden one is packed by
	      // show.
	      if (popupWindow.isVisible()) {
	        pack();
	      }
	  }
  }
  
  /**
   * Packs the window/dialog
   */
  void pack() {
    Component component = getComponent();
    if (component instanceof Window) {
      ((Window)component).pack();
    }
  }

 
  
  /**
   * Resolves the popup's parent: the owner itself if it is a Window, otherwise its window
   * ancestor. When neither exists, for a null owner or one not yet in a window, a new DefaultFrame
   * is used, so the JWindow always gets a parent.
   */
  private Window getParentWindow(Component owner) {
      Window window = null;
      if (owner instanceof Window) {
          window = (Window)owner;
      }
      else if (owner != null) {
          window = SwingUtilities.getWindowAncestor(owner);
      }
      if (window == null) {
          window = new DefaultFrame();
      }
      return window;
  }

  /**
   * Returning null in headless mode leaves component null, so show, hide and pack do nothing and
   * fitsOnScreen returns false. Otherwise the new window is also stored in the window field.
   */
  Component createComponent(Component owner) {
  	
	  //no popup window in headless mode
	  if (GraphicsEnvironment.isHeadless()) {
	      return null;
	    }
	    
		window = new HeavyWeightWindow(getParentWindow(owner));
		return window; 
  }

  Component getComponent() {
    return component;
    
  }
  public JWindow getWindow() {
    return window;
  }

  /**
   * Heavyweight window that hosts the popup contents and
   * draws the tooltip border around them.
   */
  class HeavyWeightWindow extends JWindow {
    HeavyWeightWindow(Window parent) {
        super(parent);
	      // Being non-focusable keeps showing the popup from taking keyboard focus;
	      // APPLICATION_EXCLUDE keeps application-modal dialogs from blocking it.
	      setFocusableWindowState(false);
	      setName("###overrideRedirect###");
	      setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    
    }
	  
  public void update(Graphics g) {
        // update goes straight to paint, skipping the background clear the default update does
        // first.
        paint(g);
    }
    
    public void paint(Graphics g) 
    {
      // The contents are painted first and the red border is drawn over them.
      super.paint(g);

      Graphics2D g2 = (Graphics2D)g;
      g.setColor(Color.red);
      
      int px1, px2, py1, py2;
      // The corner radius; each corner curve starts and ends this many pixels from the true
      // corner.
      int transp = 5; //border radius
      int tp = 15;    //tip length
      int mt = 15;    //tip margin

      //screen position of the owner's visible area
      Point scOwner;
      // For a JComponent, the top-left of its visible rectangle is converted to screen
      // coordinates, so a scrolled owner is aimed at its shown part rather than its full bounds.
      if (owner instanceof JComponent) {
        JComponent comp = (JComponent)owner;     
        Rectangle rectc = comp.getVisibleRect();
        scOwner = new Point(rectc.x, rectc.y);
        SwingUtilities.convertPointToScreen(scOwner, owner);
      }
      else
        scOwner = (owner != null) ? owner.getLocationOnScreen() : this.getLocationOnScreen();
      Point  scTooltip = this.getLocationOnScreen(); 

      // Worked example: owner area at screen x 200 and popup at x 150 give 200 - 150 + 15 = 65. An
      // owner at x 100 gives -35, which the next lines raise to the minimum of 15.
      int xoffset = (int) scOwner.getX() - (int) scTooltip.getX() + mt;      
      int yoffset = (int) scOwner.getY() - (int) scTooltip.getY() + mt;      
      if (xoffset < mt) xoffset = mt;
      if (yoffset < mt) yoffset = mt;
      
      //space reserved for the tip: top, right, bottom, left
      double tA1= 0;
      double tA2= 0;
      double tA3= 0;
      double tA4= 0;
            
      //tip-orientarion: 1=below, 2=over , 3= right, 4=left
      switch(tiptt)
      {
        // The chosen edge reserves 15 px for the tip, and the box edge on that side moves inward
        // by that amount.
        case(1): 
          tA3 = tp;
          break;
        case(2): 
          tA1 = tp;
          break;
        case(3): 
          tA2 = tp;
          break;
        case(4): 
          tA4 = tp;
          break;
          
      }

      int wt = this.getSize().width;
      int ht = this.getSize().height;      
      QuadCurve2D.Double quad1 = new QuadCurve2D.Double();
      QuadCurve2D.Double quad2 = new QuadCurve2D.Double();
      QuadCurve2D.Double quad3 = new QuadCurve2D.Double();
      QuadCurve2D.Double quad4 = new QuadCurve2D.Double();

      // p2, p5, p8 and p11 are the true corners and act as curve control points; the neighbouring
      // points sit 5 px along each edge. The -1 keeps the right and bottom lines on the last pixel
      // column and row. Example: wt 200, ht 100, bottom tip: p7=(194,84), p9=(5,84), leaving rows
      // 85 to 99 for the tip.
      Point2D.Double p0 = new Point2D.Double(tA4, transp + tA1);
      Point2D.Double p1 = new Point2D.Double(tA4+transp, tA1);  
      Point2D.Double p2 = new Point2D.Double(tA4,tA1);  
      Point2D.Double p3 = new Point2D.Double(wt-tA2-transp-1, tA1);  
      Point2D.Double p4 = new Point2D.Double(wt-tA2-1, transp+tA1);  
      Point2D.Double p5 = new Point2D.Double(wt-tA2-1,tA1);    
      Point2D.Double p6 = new Point2D.Double(wt-tA2-1, ht-tA3-transp-1);  
      Point2D.Double p7 = new Point2D.Double(wt-transp-tA2-1, ht-tA3-1);  
      Point2D.Double p8 = new Point2D.Double(wt-tA2-1,ht-tA3-1);
      Point2D.Double p9 = new Point2D.Double(transp+tA4, ht-tA3-1);  
      Point2D.Double p10 = new Point2D.Double(tA4, ht-transp-tA3-1);  
      Point2D.Double p11 = new Point2D.Double(tA4, ht-tA3-1);
      
            
      quad1.setCurve (p0, p2, p1);
      quad2.setCurve (p3, p5, p4);
      quad3.setCurve (p6, p8, p7);
      quad4.setCurve (p9, p11, p10);
            
      // drawLine needs int endpoints, so these are truncated; the curves keep their double values.
      px1 = (int) p0.x;
      py1 = (int) p0.y;
      px2 = (int) p1.x;
      py2 = (int) p1.y;      
      int pi1 = (int) p3.x;
      int pi2 = (int) p3.y;
      int po1 = (int) p4.x;
      int po2 = (int) p4.y;
             
      int pi3 = (int) p6.x;
      int pi4 = (int) p6.y;
      int po3 = (int) p7.x;
      int po4 = (int) p7.y;
      
      int pi5 = (int) p9.x;
      int pi6 = (int) p9.y;
      int po5 = (int) p10.x;
      int po6 = (int) p10.y;

      switch (tiptt){
        case (1):
          g2.draw(quad1);
          
          g2.drawLine(px2, py2, pi1, pi2);
          g2.draw(quad2);
          
          g2.drawLine(po1, po2, pi3, pi4);
          g2.draw(quad3);

          // The bottom edge is traced right to left. With xoffset 65 it runs to x 85, slants down
          // to the apex at (70,99), goes straight back up to (70,84), then continues to x 5.
          g2.drawLine(po3, po4, pi5+xoffset+mt, pi6);
          g2.drawLine(pi5+xoffset+mt, pi6, pi5+xoffset, pi6+tp);
          g2.drawLine(pi5+xoffset, pi6+tp, pi5+xoffset, pi6);
          g2.drawLine(pi5+xoffset, pi6, pi5, pi6);               
         
          g2.draw(quad4);
          g2.drawLine(po5, po6, px1, py1);
          break;
                    
        case (2):
          g2.draw(quad1);
          
          // On the top edge px2 is 5 and py2 is 15, so the apex lands on row 0. With xoffset 65
          // the vertical side stands at x 70 and the slant returns to (85,15).
          g2.drawLine(px2, py2, px2+xoffset, py2);
          g2.drawLine(px2+xoffset, py2, px2+xoffset, py2-tp);
          g2.drawLine(px2+xoffset, py2-tp, px2+xoffset+mt, py2);
          g2.drawLine(px2+xoffset+mt, py2, pi1, pi2);
          
          g2.draw(quad2);
          g2.drawLine(po1, po2, pi3, pi4);

          g2.draw(quad3);
          g2.drawLine(po3, po4, pi5, pi6);
                   
          g2.draw(quad4);
          g2.drawLine(po5, po6, px1, py1);
          break;
          
        case (3):
          g2.draw(quad1);          
          g2.drawLine(px2, py2, pi1, pi2);          
          
          g2.draw(quad2);          
          // po1 is wt - 16, so the apex at po1 + 15 reaches the last column. The flat side sits at
          // y po2 + yoffset, and the slant returns 15 px lower.
          g2.drawLine(po1, po2, po1, po2+yoffset); 
          g2.drawLine(po1, po2+yoffset, po1+tp, po2+yoffset);
          g2.drawLine(po1+tp, po2+yoffset, po1, po2+yoffset+mt);
          g2.drawLine(po1, po2+yoffset+mt, pi3, pi4);          
          
          g2.draw(quad3);          
          g2.drawLine(po3, po4, pi5, pi6);          
          
          g2.draw(quad4);
          g2.drawLine(po5, po6, px1, py1); 
          break;
          
        case (4):
          g2.draw(quad1);          
          g2.drawLine(px2, py2, pi1, pi2);          
          
          g2.draw(quad2);          
          g2.drawLine(po1, po2, pi3, pi4);
          
          g2.draw(quad3);          
          
          
          g2.drawLine(po3, po4, pi5, pi6);          
          
          g2.draw(quad4);          
          // po5 is 15 here, so the apex at po5 - 15 lands on column 0. The left edge is drawn
          // bottom to top, with the flat side at y 10 + yoffset.
          g2.drawLine(po5, po6, po5, py1+transp+yoffset+mt);
          g2.drawLine(po5, py1+transp+yoffset+mt, po5-tp, py1+transp+yoffset);      
          g2.drawLine(po5-tp, py1+transp+yoffset, po5, py1+transp+yoffset);      
          g2.drawLine(po5, py1+transp+yoffset, px1, py1);
          break;

        // Any orientation outside 1 to 4 leaves only the contents, with no border.
        default:
          break;          
                    
      }
    }    

    @Deprecated
	  public void show() {
	    // Packing before super.show sizes the window to the contents' preferred size before it
	    // appears.
	    pack();
      super.show();
   }

	  
  }

  /**
   * Used only as the fallback parent created by getParentWindow.
   */
  class DefaultFrame extends Frame {
  }


  /**
   * Returns true if the popup, placed at its current location, lies
   * entirely inside the content area of the first enclosing
   * <code>JFrame</code>, <code>JDialog</code>, <code>JWindow</code>
   * or <code>JApplet</code> of the owner.
   *
   * @return true if the popup fits, false otherwise
   * @see  javax.swing.SwingUtilities#isRectangleContainingRectangle
   */
  public boolean fitsOnScreen() {
    // The owner itself is not tested; the walk starts at its parent.
    Component component = getComponent();
    if (owner == null || component == null) {
      return false;
    }
    int width = component.getWidth();
    int height = component.getHeight();
    
    Container parent = owner.getParent();
    while (parent != null) {
      if (parent instanceof JFrame || parent instanceof JDialog || 
          parent instanceof JWindow) {
        // Top-level bounds minus insets give the content area in screen coordinates. Example:
        // frame (100,100,800,600) with top inset 30 and other insets 8 yields (108,130,784,562).
        Rectangle r = parent.getBounds();
        Insets i = parent.getInsets();
        r.x += i.left;
        r.y += i.top;
        r.width -= (i.left + i.right);
        r.height -= (i.top + i.bottom);
        return SwingUtilities.isRectangleContainingRectangle(
    				  r, new Rectangle(x, y, width, height));
      }
      else if (parent instanceof JApplet) {
        // An applet's bounds are relative to its container, so the origin is replaced by its
        // screen location.
        Rectangle r = parent.getBounds();
        Point p = parent.getLocationOnScreen();
        r.x = p.x;
        r.y = p.y;
        return SwingUtilities.isRectangleContainingRectangle(
    				  r, new Rectangle(x, y, width, height));
      }
      else if (parent instanceof Window || parent instanceof Applet) {
        // Any other top-level window or AWT applet ends the search with false.
        return false;
      }
      parent = parent.getParent();
    }
    return false;
  }
  
  Point adjustPopupLocationToFitScreen(int xposition, int yposition) {
      // Delegates, using the popup's own component for the size.
      return adjustComponentLocationToFitScreen(
          getComponent(), xposition, yposition);
  }

  
  @Deprecated
  public static  Point adjustComponentLocationToFitScreen(Component component, int xposition, int yposition) {
      Point p = new Point(xposition, yposition);

      if(GraphicsEnvironment.isHeadless()) {
          return p;
      }

      /* Shift the component so that it all
         fits on the physical screen. */
    
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      GraphicsConfiguration gc = null;
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] gd = ge.getScreenDevices();
  
      // Picks the first raster screen whose bounds contain the point. If none does, gc stays null,
      // and the default screen size with zero insets is used.
      for(int i=0;i<gd.length;i++) {
          if(gd[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
              GraphicsConfiguration dgc =
                  gd[i].getDefaultConfiguration();
              if(dgc.getBounds().contains(p)) {
                  gc = dgc;
                  break;
              }
          }
      }

      Insets screenInsets;
      Rectangle screenBounds;
      if(gc != null) {
          screenInsets = toolkit.getScreenInsets(gc);
          screenBounds = gc.getBounds();
      }
      else {
          screenInsets = new Insets(0, 0, 0, 0);
          screenBounds = new Rectangle(toolkit.getScreenSize());
      }
    
      //no insets reported: derive them from the main frame's bounds
      if(screenInsets.bottom == 0 && screenInsets.left == 0 &&
         screenInsets.right == 0 && screenInsets.top == 0) {
          // When every inset is zero, they are estimated from the JFrame returned by
          // AL.getMainField("frame"). Base values are top 6, left 4, bottom 6, right 4, and one
          // side grows. Example: a 1920-wide screen with the frame at x 60, width 1860, gives left
          // 4 + 60 + 6 = 70.
          try {
              JFrame f =  (JFrame)AL.getMainField("frame");
              Rectangle r = f.getBounds();
              int ib = 6;
              int ir = 4;
              int it = 6;
              int il = 4;
              if(r.x > 0 || r.y > 0) {
                  if(r.x > 0) {
                      il += screenBounds.width - r.width + 6;
                  } else {
                      it += screenBounds.height - r.height + 4;
                  }
              } else {
                  // If the frame does not start right of or below the origin: when its width minus
                  // 8 equals the screen width, the leftover height goes to the bottom; otherwise
                  // the leftover width goes to the right.
                  int w = r.width - (4 + 4);
                  if(w == screenBounds.width) {
                      int h = r.height;
                      ib += (screenBounds.height - h) + 6;
                  } else {
                      ir += (screenBounds.width - r.width) + 4;
                  }
              }
              // Insets.set takes top, left, bottom, right. A NullPointerException or
              // IllegalArgumentException thrown before this line leaves the insets at zero.
              screenInsets.set(it, il, ib, ir);
          } catch(NullPointerException e) {
          } catch(IllegalArgumentException e) {
             }
      }
        
      int scrWidth = screenBounds.width -
          Math.abs((screenInsets.left + screenInsets.right));
      int scrHeight = screenBounds.height -
          Math.abs((screenInsets.top + screenInsets.bottom));
    
      Dimension size = component.size();      
    
      // Example: screen (0,0,1920,1080), bottom inset 40, size 300x200, point (1800,1000). The
      // usable height is 1040, so x becomes 1620 and y becomes 840.
      if (p.x+size.width > screenBounds.x+scrWidth) {
         p.x = screenBounds.x + scrWidth - size.width;
      }
      if (p.y+size.height > screenBounds.y+scrHeight) {
         p.y = screenBounds.y + scrHeight - size.height;
      }
    
      // These run last, so a component larger than the usable area keeps its top-left corner on
      // screen. The clamp uses the screen origin, not the left and top insets.
      if (p.x < screenBounds.x) {p.x = screenBounds.x;}
      if (p.y < screenBounds.y) {p.y = screenBounds.y;}
    
      return p;
  }
  

  
}
