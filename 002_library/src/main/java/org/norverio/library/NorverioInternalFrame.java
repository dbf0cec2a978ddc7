package org.norverio.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame that keeps an optional split pane reference and, each time it is shown, focuses
 * the default component of the first custom focus traversal policy under its content pane.
 */
public class NorverioInternalFrame
    extends JInternalFrame {
    JSplitPane splitPane;
    public NorverioInternalFrame() {
      this(null,"",false,false,false,false);
    }
    public NorverioInternalFrame(String title) {
      this(null,title,false,false,false,false);
    }
    public NorverioInternalFrame(JSplitPane sp,String title, boolean resizable) {
      this(sp,title,resizable,false,false,false);
    }
    public NorverioInternalFrame(JSplitPane sp,String title, boolean resizable, boolean closable) {
      this(sp,title,resizable,closable,false,false);
    }

    public NorverioInternalFrame(JSplitPane sp,String title, boolean resizable, boolean closable, boolean maximizable) {
      this(sp,title,resizable,closable,maximizable,false);
    }

    public NorverioInternalFrame(JSplitPane sp,String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
      super(title, resizable, closable, maximizable,  iconifiable);
      splitPane=sp;
      this.addComponentListener(new ComponentAdapter() {
        public void componentShown(ComponentEvent e) {
            // Deferred so focus is requested after the show has been processed; the default
            // component comes from the first NorverioFocusTraversalPolicy found in the content pane
            // tree.
            SwingUtilities.invokeLater(new Runnable(){
               @Override
                public void run() {
                    NorverioFocusTraversalPolicy pol=getActivnaTrazenaKomponenta(getContentPane());
                    if(pol!=null){
                        Component com=pol.getDefaultComponent(NorverioInternalFrame.this);
                        if(com!=null){
                            com.requestFocusInWindow();
                        }
                    }
                }
            });
        }
      });
    }
   /**
    * Returns the first NorverioFocusTraversalPolicy found depth-first, checking this container's own
    * policy before its children. Only the first child that is a Container gets searched; later
    * siblings are never looked at, even when that branch returns null.
    */
   private NorverioFocusTraversalPolicy getActivnaTrazenaKomponenta(Container con) {
       if(con.getFocusTraversalPolicy() instanceof NorverioFocusTraversalPolicy){
           return (NorverioFocusTraversalPolicy)con.getFocusTraversalPolicy();
       }
        Component[] componente =  con.getComponents();
       for (int i = 0; i < componente.length; i++) {                
            Component component =componente[i];
            if (component instanceof Container) {
                return getActivnaTrazenaKomponenta((Container) component);
            }
        }
        return null;
    }
   @Deprecated
    public void reshape(int x, int y, int width, int height) {
        // Napomena: promena dimenzija se prihvata samo ako pozicija ostaje ista
        int oldWidth=getWidth();
        int oldHeight=getHeight();
        int oldX=getX();
        int oldY=getY();
                // Only a pure resize is applied, meaning a new width or height at the same x and
                // y. A call that moves the frame, even with a new size, leaves the bounds
                // unchanged. Repaint still runs in every case.
                if ((oldWidth != width || oldHeight != height) &&
                        (x == oldX && y == oldY)) {
                        super.reshape(x,y,width,height);
                        validate();
                } 
                repaint();
        }

    /**
     * Za razliku od sistemskog modalnog JInternalFrame,  ovo je modalnost koja blokira rad unutar samog containera
     * odnosno JDesktopPane iznad kojeg se nalazi JInternalFrame
     */
	public static class NorverioModalInternalFrame extends JInternalFrame {

		NorverioBlockingInternalFrame bif;
		boolean modal = true;

		public NorverioModalInternalFrame() {
			// The blocker needs the desktop pane, which exists only once the frame is in the
			// hierarchy, so it is created when an ancestor is added.
			this.addAncestorListener(new AncestorListener() {
				public void ancestorAdded(AncestorEvent event) {
					if (NorverioModalInternalFrame.this.modal)
						setBlockingInternalFrame();
				}

				public void ancestorRemoved(AncestorEvent event) {
				}

				public void ancestorMoved(AncestorEvent event) {
				}
			});
		}

		/**
		 * The blocker follows this frame's visibility only while modal. With modal off, an
		 * existing blocker is left in its current state.
		 */
		public void setVisible(boolean aFlag) {
			if (this.modal && bif != null)
				bif.setVisible(aFlag);
			super.setVisible(aFlag);
		}

		public void setModal(boolean modal) {
			this.modal = modal;
		}

		public boolean getModal() {
			return this.modal;
		}
		JComponent northPane = null;
		/**
		 * The original north pane is kept on first call so it can be restored after being hidden.
		 * This assumes the UI is a BasicInternalFrameUI, or the cast fails.
		 */
		public void setTitleBarVisible(boolean visible) {
		   if(northPane==null)
			northPane =((BasicInternalFrameUI)this.getUI()).getNorthPane();
			if(!visible)
			((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
			else
				((BasicInternalFrameUI)this.getUI()).setNorthPane(northPane);
		  }
		
		/**
		 * Runs at most once per frame, since bif stays set afterwards. It does nothing while the
		 * frame has no desktop pane. The blocker goes one layer above the current highest and this
		 * frame one layer above the blocker, so only this frame stays reachable.
		 */
		protected void setBlockingInternalFrame() {
			if (bif != null)
				return;
			// Pokupimo kamo smo usidreni
			JDesktopPane parent = this.getDesktopPane();

			// Ako nismo ondaka izlazimo
			if (parent == null)
				return;

			// Pravimo novu formu koja treba da blokira
			// interakciju sa ostatkom
			bif = new NorverioBlockingInternalFrame();

			// Postavi ga iznad najviseg sloja
			int layer = parent.highestLayer() + 1;
			parent.setLayer(bif, layer);
			// Dodaj blok na dok
			parent.add(bif);
			// Postavi ovu formu iznad bloka
			parent.setLayer(this, layer + 1);
			// Neka se prosiri preko celog dock-a
			try {
				bif.setMaximum(true);
			} catch (PropertyVetoException e) {
				// Ignorisemo ako ne uspe
			}
			// Neka se prati stanje u kome je ovo
			bif.setVisible(isVisible());
		}
	}
	/**
	 * Transparent, borderless, title-less frame whose content is a label with a mouse listener.
	 * Once maximized over the desktop, it catches clicks meant for frames below it.
	 */
	public static class NorverioBlockingInternalFrame extends JInternalFrame {

		NorverioBlockingInternalFrame() {
			super();
			// Generalno je u pitanju prozirna komponenta
			setBorder(new EmptyBorder(0, 0, 0, 0));
			setOpaque(false);
                        ((BasicInternalFrameUI)getUI()).setNorthPane(null);
			JLabel l;
			(l = new JLabel()).addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					
				}
			});
			setContentPane(l);
		}
	}
}
