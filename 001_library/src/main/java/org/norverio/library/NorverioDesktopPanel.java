/*
 * Desktop pane that draws either a background image or a two-colour gradient behind its child
 * components. Every constructor creates an inner NorverioComponent that holds the image and an
 * optional sound. When that component supplies an image, paint stretches or tiles it; otherwise,
 * if both colours are set, paint draws a gradient through a cached buffer, which the four-argument
 * constructor's resize listener rebuilds. Focus traversal prefers a NorverioFocusTraversalPolicy
 * set here or found on an ancestor.
 */
package org.norverio.library;

import java.awt.Color;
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

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public class NorverioDesktopPanel extends JDesktopPane {

	/**
	 * Base gradient lengths in pixels, scaled by factor; at factor 2 they become 100 and 350.
	 */
	private static final double DEFAULT_GRADIENT_WIDTH = 50.0;
	private static final double DEFAULT_GRADIENT_HEIGHT = 175.0;
	private InnerNorverioComponent iac;
	/**
	 * Off-screen buffer for the gradient, sized to the panel; it is rebuilt together with big,
	 * grays and rect on each resize, or created on the first paint.
	 */
	private BufferedImage bi;
	private Graphics2D big;
	private GradientPaint grays;
	private Color color1;
	private Color color2;
	private RoundRectangle2D.Double rect;
	private NorverioConstants.GRADIENT_PAINT_ORIENTATION orient;
	private double factor;
	private NorverioFocusTraversalPolicy norverioFocusTraversalPolicy = null;

	public NorverioDesktopPanel() {
		super();
		initNorverioDesktopPanel(null, null);
	}

	public NorverioDesktopPanel(URL backgroundImageURL, URL soundURL) {
		super();
		initNorverioDesktopPanel(backgroundImageURL, soundURL);
	}

	public NorverioDesktopPanel(Color color1, Color color2) {
		this(color1, color2, NorverioConstants.GRADIENT_PAINT_ORIENTATION.UP, 1);
	}

	public NorverioDesktopPanel(Color color1, Color color2, NorverioConstants.GRADIENT_PAINT_ORIENTATION orient) {
		this(color1, color2, orient, 1);
	}


	/**
	 * Only this constructor installs the resize listener, and only the constructors given two
	 * colours can paint a gradient; the image and sound start unset.
	 */
	public NorverioDesktopPanel(final Color color1, final Color color2,
			NorverioConstants.GRADIENT_PAINT_ORIENTATION orient, double factor) {
		this.color1 = color1;
		this.color2 = color2;
		this.orient = orient;
		this.factor = factor;
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent ce) {
				// The buffer, paint and rounded rectangle are rebuilt to the new size, then the
				// parent is repainted, since this pane reports itself as non-opaque.
				Dimension d = getSize();
				int w = d.width;
				int h = d.height;
				bi = (BufferedImage) createImage(w, h);
				big = bi.createGraphics();
				int defw = (int) (DEFAULT_GRADIENT_WIDTH * factor);
				int defh = (int) (DEFAULT_GRADIENT_HEIGHT * factor);

				int gw = 0;
				int gh = 0;
				int sx = 0;
				int sy = 0;

				// At factor 1, UP runs from (0,0) to (50,175), DOWN from (0,175) to (175,50),
				// HORIZONTAL from (0,0) to (0,175) so the colour changes down the panel, and
				// VERTICAL from (0,0) to (175,0) so it changes across it; the cyclic flag repeats
				// the gradient past its end point.
				switch (orient) {
				case UP:
					sx = 0;
					sy = 0;
					gw = defw;
					gh = defh;
					break;
				case DOWN:
					sx = 0;
					sy = defh;
					gw = defh;
					gh = defw;
					break;
				case HORIZONTAL:
					sx = 0;
					sy = 0;
					gw = 0;
					gh = defh;
					break;
				case VERTICAL:
					sx = 0;
					sy = 0;
					gw = defh;
					gh = 0;

					break;
				}


				grays = new GradientPaint(sx, sy, color1,
							gw, gh, color2, true);
				big.setPaint(grays);
				rect = new RoundRectangle2D.Double(0, 0, w, h, 10, 10);

				Container p = getParent();
				if (null != p) {
					p.repaint();
				}
			}
		});
		initNorverioDesktopPanel(null,null);
	}

	/**
	 * Reported as non-opaque so Swing paints the area behind the pane first.
	 */
	@Override
	public boolean isOpaque() {
		return false;
	}

	public URL getBackgroundImageURL() {
		return iac.getBackgroundImageURL();
	}

	public void setBackgroundImageURL(URL backgroundImageURL) {
		iac.setBackgroundImage(backgroundImageURL);
		repaint();
	}

	public URL getSoundURL() {
		return iac.getSoundURL();
	}

	public void setSoundURL(URL soundURL) {
		iac.setSound(soundURL);
	}

	private void initNorverioDesktopPanel(URL backgroundImageURL, URL soundURL) {
		iac = new InnerNorverioComponent(backgroundImageURL, soundURL);
	}

	/**
	 * Remembering a NorverioFocusTraversalPolicy also makes the pane a focus cycle root, so focus
	 * cycles among its own components.
	 */
	@Override
	public void setFocusTraversalPolicy(FocusTraversalPolicy policy) {
		if (policy instanceof NorverioFocusTraversalPolicy) {
			norverioFocusTraversalPolicy = (NorverioFocusTraversalPolicy) policy;
			super.setFocusTraversalPolicy(policy);
			super.setFocusCycleRoot(true);
		} else {
			super.setFocusTraversalPolicy(policy);
		}

	}

	/**
	 * Looks for a NorverioFocusTraversalPolicy in this order: the one remembered by the setter,
	 * the inherited result, then the nearest ancestor's; if none is found, the inherited policy is
	 * returned.
	 */
	@Override
	public FocusTraversalPolicy getFocusTraversalPolicy() {
		if (norverioFocusTraversalPolicy != null) {
			return norverioFocusTraversalPolicy;
		}
		FocusTraversalPolicy f = super.getFocusTraversalPolicy();
		if (f instanceof NorverioFocusTraversalPolicy) {
			return f;
		}

		for (Container p = getParent(); p != null; p = p.getParent()) {
			if (p.getFocusTraversalPolicy() instanceof NorverioFocusTraversalPolicy) {
				return p.getFocusTraversalPolicy();
			}
		}
		return f;

	}

	public void playSound() {
		iac.playSound();
	}

	@Override
	public void paint(Graphics g) {
		ImageIcon ic = iac.getImageIcon();

		if (ic != null) {
			int icw = ic.getIconWidth();
			// Sizes are clamped to at least 1 so the divisions below never see zero or the
			// negative size an unloaded image reports.
			if (icw < 1) {
				icw = 1;
			}
			int ich = ic.getIconHeight();
			if (ich < 1) {
				ich = 1;
			}

			Insets insets = getInsets();
			Dimension d = getSize();
			int w = d.width - insets.left - insets.right;
			int h = d.height - insets.top - insets.bottom;
			// Tile counts round up: a width of 250 with a 100-pixel image gives 2 whole tiles and
			// a remainder of 50, so 3 tiles, the last one clipped at the edge.
			int nx = w / icw;
			int nxr = w % icw;
			if (nxr > 0) {
				nx++;
			}
			int ny = h / ich;
			int nyr = h % ich;
			if (nyr > 0) {
				ny++;
			}

			// When one tile would cover the whole area, the image is instead stretched to the full
			// pane size from the corner, ignoring insets.
			if ((nx < 2) && (ny < 2)) {
				g.drawImage(ic.getImage(), 0, 0, d.width, d.height,
						this);
			} else {
				Image icon = ic.getImage();
				int iconY = insets.top;
				for (int iy = 0; iy < ny; iy++) {
					int iconX = insets.left;
					for (int ix = 0; ix < nx; ix++) {
						g.drawImage(icon, iconX, iconY, icw, ich, this);
						iconX += icw;
					}
					iconY += ich;
				}
			}
		} else {
			if (color1 != null && color2 != null) {
				Graphics2D g2 = (Graphics2D) g;
				Dimension dim = getSize();
				int w = dim.width;
				int h = dim.height;

				// Covers constructors without the resize listener and a first paint before any
				// resize; later paints reuse the buffer as it is.
				if (bi == null) {
					bi = (BufferedImage) createImage(w, h);
					big = bi.createGraphics();
					int defw = (int) (DEFAULT_GRADIENT_WIDTH * factor);
					int defh = (int) (DEFAULT_GRADIENT_HEIGHT * factor);
					int gw = 0;
					int gh = 0;
					int sx = 0;
					int sy = 0;

					switch (orient) {
						case UP:
							sx = 0;
							sy = 0;
							gw = defw;
							gh = defh;
							break;
						case DOWN:
							sx = 0;
							sy = defh;
							gw = defh;
							gh = defw;
							break;
						case HORIZONTAL:
							sx = 0;
							sy = 0;
							gw = 0;
							gh = defh;
							break;
						case VERTICAL:
							sx = 0;
							sy = 0;
							gw = defh;
							gh = 0;

							break;
					}

					grays = new GradientPaint(sx, sy, color1, gw, gh, color2,
						true);
					rect = new RoundRectangle2D.Double(0, 0, w, h, 10, 10);
				}

				// The buffer is refilled on every paint and then copied to the screen, and
				// super.paint afterwards draws the children on top.
				big.setPaint(grays);
				big.fill(rect);
				g2.drawImage(bi, 0, 0, this);
			}
		}
		super.paint(g);
	}

	public class InnerNorverioComponent extends NorverioComponent {

		public InnerNorverioComponent(URL backgroundImageURL, URL soundURL) {
			super(backgroundImageURL, soundURL);
		}
	}

}
