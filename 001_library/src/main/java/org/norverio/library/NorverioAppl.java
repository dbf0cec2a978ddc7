/*
 * Holds the panels of one task's tabs and the mouse listeners that move between those tabs. A tab
 * change on click or hover goes ahead only if the panel of the tab in selectedTab passes
 * performVerify. The "OK", "Ozvaničenje" and "Prekid" tabs instead run the panels' finish steps
 * and close the task through the main "pml" listener. A status bar text and type are remembered
 * per tab component, so returning to a tab shows its message again.
 */
package org.norverio.library;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public abstract class NorverioAppl implements NorverioSignalListener
{
	private static final String TAB_PROGRES_BAR_URL="norverio-pbar.gif";

	/**
	 * Index of the last accepted tab; both listeners switch back to it when verification fails.
	 */
	public int selectedTab = 0;
	
	public NorverioTaskData td = null;
	
	/**
	 * Kept parallel to panels: addPanel appends to both, so a title's index in pnames is its
	 * panel's index in panels.
	 */
	private Vector<String> pnames;
	
	private Vector<String> statusBarTexts;
	private Vector<NorverioPanel> panels;
	
	private NorverioStatusBar sb;
	
	private NorverioGroupInfo gri;
	
	/**
	 * Keyed by the tab's component from getComponentAt, not by its index, so the entries follow a
	 * tab wherever it sits.
	 */
	private HashMap<Object,String> tabStatusBarTexts=null;
	private HashMap<Object, NorverioStatusBar.TIP_SB> tabStatusBarTip=null;
	
	protected Object childPanel;
	
	JTabbedPane apptabbedPane=null;
	private boolean closeAllTabsInProgress;
	
	private boolean initFailed=false;
	
	/**
	 * Any exception while fetching the main fields is swallowed, so sb and gri may stay null,
	 * while the lists and maps below are still always created.
	 */
	public NorverioAppl( NorverioTaskData td ) 
	{
		td.setInstance( this );
		this.td=td;
		try
		{
			sb=(NorverioStatusBar)AL.getMainField("statusBar");
			gri=td.getNorverioGroupInfo();

			NorverioSplashScreen assClassLoad = (NorverioSplashScreen)AL.getMainField("assClassLoad");
			assClassLoad.cancelThread();
		
			NorverioEvent mainSignal=(NorverioEvent)AL.getMainField("mainSignal");
			mainSignal.addSignalListener(this);
		}
		catch (Exception ex)
		{
		}
		
		pnames=new Vector<String>(0);
		panels=new Vector<NorverioPanel>(0);
		
		tabStatusBarTexts = new HashMap<Object, String>();
		tabStatusBarTip = new HashMap<Object, NorverioStatusBar.TIP_SB>();
		
	}
	
	public NorverioTaskData getNorverioTaskData()
	{
		return this.td;
	}
	
	public Object getChildPanel()
	{
		return childPanel;
	}
	
	public void addPanel( String title, NorverioPanel p )
	{
		pnames.add ( title );
		panels.add ( p );
	}
	
	public boolean handleOzvanicenje( JTabbedPane tabbedPane )
	{
		// indexOf is case-sensitive, so only the exact upper-case title matches here, while the
		// loop below compares ignoring case.
		int index=pnames.indexOf( "OZVANIČENJE" );
		if( index > -1 ) 
		{
			// The Ozvaničenje panel finishes first, then each panel before it is verified and
			// finished in order; for titles [A, B, OZVANIČENJE] that is finish OZVANIČENJE, then
			// A, then B, then closeTab. The first failure returns false and leaves the tab open.
			NorverioPanel p=(NorverioPanel)panels.get(index);
			if( !p.apv.finish() )
				return false;
			// Reused as a running position so each title in the loop picks its own panel.
			index = 0;
			for( String key : pnames ) 
			{
				if ( key.equalsIgnoreCase( "Ozvaničenje" ) )
				{
					break;
				}
				p = (NorverioPanel)panels.get( index ++ );
				if( !p.performVerify() )
					return false;
				if( !p.apv.finish() )
					return false;
			}
			closeTab();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean handleOK( JTabbedPane tabbedPane)
	{
		// Every panel must verify, but only panels not titled "ozvaničenje" or "prekid" are
		// finished; one failure stops the loop before closeTab.
		int index=0;
		for( String key : pnames ) 
		{
			NorverioPanel p = (NorverioPanel)panels.get( index ++ );
			if( !p.performVerify() )
				return false;
			if( !key.equalsIgnoreCase("ozvaničenje") && !key.equalsIgnoreCase("prekid") )
			{	
				if( !p.apv.finish() )
					return false;
			}
		}
		closeTab();
		return true;
	}
	
	public boolean handleCancel()
	{
		int index=pnames.indexOf( "PREKID" );
		if( index > -1 ) 
		{
			NorverioPanel p = (NorverioPanel)panels.get(index);
			// The finish result is ignored, so cancelling always closes and returns true.
			p.apv.finish();
		}
		closeTab();
		return true;
	}
	
	/**
	 * A tab with nothing remembered gets an empty text and, below, the SB_WARNING type.
	 */
	public String getSBTextForTab(Object tab)
	{
		if(tabStatusBarTexts.containsKey(tab))
		{
			return tabStatusBarTexts.get(tab);
		}
		return "";
	}
	
	public NorverioStatusBar.TIP_SB getSBTipForTab(Object tab)
	{
		if(tabStatusBarTip.containsKey(tab))
		{
			return tabStatusBarTip.get(tab);
		}
		return NorverioStatusBar.TIP_SB.SB_WARNING;
	}
	
	public void restoreSBTextForTab(Object tab)
	{
		String text=getSBTextForTab(tab);
		NorverioStatusBar.TIP_SB tip=getSBTipForTab(tab);
		// Restoring shows the text without blinking, while setSBTextForTab blinks.
		sb.setLabelText(td, text, false, tip);
	}
	
	public void setSBTextForTab(Object tab, String text)
	{
		rememberSBTextForTab(tab, text, NorverioStatusBar.TIP_SB.SB_WARNING);
		sb.setLabelText(td, text, true, NorverioStatusBar.TIP_SB.SB_WARNING);
	}
	
	public void setSBTextForTab(Object tab, String text, boolean blink, NorverioStatusBar.TIP_SB tip_sb)
	{
		rememberSBTextForTab(tab, text, tip_sb);
		sb.setLabelText(td, text, blink, tip_sb);
	}
	
	public void rememberSBTextForTab(Object tab, String text, NorverioStatusBar.TIP_SB tip_sb)
	{
		tabStatusBarTexts.put(tab, text);
		tabStatusBarTip.put(tab, tip_sb);
	}
	
	public boolean closeTab()
	{
		// Closing is done by the "pml" command listener from the main fields; without it nothing
		// closes, yet true is still returned.
		NorverioPopupCommandListener pml= (NorverioPopupCommandListener)AL.getMainField("pml");
		if(pml!=null)
		{
			pml.popupCommand( "Zatvoriti tab", this );
		}
		return true;
	}
	
	public MouseMoveListener getMouseMoveListener(JTabbedPane tabbedPane)
	{
		return new MouseMoveListener(tabbedPane);
	}

	public boolean isInitFailed() 
	{
		return initFailed;
	}
	
	public void setInitFailed( boolean initFailed )
	{
		this.initFailed = initFailed;		
	}

	public class MouseMoveListener extends MouseMotionAdapter 
	{
		/**
		 * yt caches the bottom edge of the first tab's header, computed on the first move; last
		 * holds the tab most recently selected by hovering.
		 */
		int yt=-1;
		int last=-1;
		JTabbedPane tabbedPane; 
		
		public MouseMoveListener(JTabbedPane tabbedPane)
		{
			this.tabbedPane=tabbedPane;
		}
		
		@Override
		public void mouseDragged(MouseEvent e) {
		 	// Dragging keeps the accepted tab selected.
		 	tabbedPane.setSelectedIndex(selectedTab);
		}

		public void mouseMoved(MouseEvent e) 
		{
			// Hover selection is turned off while tabs are chosen by clicking only.
			if(NorverioTabbedPane.selectTabOnClick) return;
			
			int x=e.getX();
			int y=e.getY();
			
			// bottom edge of the tab header row
			if(yt==-1)
			{
				Rectangle r=tabbedPane.getBoundsAt(0);
				yt=r.y+r.height;
			}
			
			if (y<yt)
			{
				int sel=tabbedPane.getSelectedIndex();
				int ndx=tabbedPane.indexAtLocation(x, y);
				if( ndx!=-1 && ndx!=sel && tabbedPane.isEnabledAt( ndx ) )
				{
					String title=tabbedPane.getTitleAt( ndx );
					// action tabs are never selected by hovering
					if(title.equalsIgnoreCase("OK") )
					{
					}
					else 
					if(title.equalsIgnoreCase("Prekid") )
					{
					}
					else if(title.equalsIgnoreCase("Ozvani\u010denje"))
					{
					}
					else
					if(ndx==last)
					{
					}
					else
					{
						// Leaving the current tab needs its panel to verify; otherwise the
						// accepted tab is selected again.
						if(verifySelectedForm( selectedTab ))
						{
							last=ndx;
							tabbedPane.setSelectedIndex(ndx);
							Object c=tabbedPane.getComponentAt(ndx);
							restoreSBTextForTab(c);
							selectedTab=ndx;
						}
						else
						{
							tabbedPane.setSelectedIndex(selectedTab);
						}
					}
				}
			}
		}
		
		/**
		 * Finds the panel by the tab's title; a tab with no panel registered under that title
		 * always passes.
		 */
		public boolean verifySelectedForm( int ndx )
		{
			String title = tabbedPane.getTitleAt( ndx );
			if( !pnames.contains( title ) )
				return true;
			ndx = pnames.indexOf( title );
			NorverioPanel p = (NorverioPanel)panels.get(ndx);
			if(p!=null)
				return p.performVerify();
			return true;
		}
	}

	public MouseClickedListener getMouseClickedListener(JTabbedPane tabbedPane)
	{
		return new MouseClickedListener(tabbedPane);
	}
	
	public abstract Object mozeLiZatvaranjeTaba();
	
	public abstract void setCloseTabIndicator(Object c);
	
	public abstract void signalReceived(NorverioSignalEvent event);
	
	public class MouseClickedListener extends MouseAdapter
	{
		JTabbedPane tabbedPane;
		
		public MouseClickedListener(JTabbedPane tabbedPane)
		{
			this.tabbedPane=tabbedPane;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) 
		{
			Object c;
			
			tabbedPane.requestFocusInWindow();
			
			int x=e.getX();
			int y=e.getY();
			
			int ndx=tabbedPane.indexAtLocation(x, y);
			if(ndx>=0 && tabbedPane.isEnabledAt(ndx))
			{
				String title=tabbedPane.getTitleAt( ndx );
				// Titles are compared ignoring case, except "OK", which must match exactly.
				if( tabbedPane.getTitleAt(ndx).equalsIgnoreCase("Ozvani\u010denje") )
				{
					if( !handleOzvanicenje(tabbedPane) )
					{
						return;
					}
				}
				else
				if( tabbedPane.getTitleAt(ndx).equals("OK") )
				{
					if(!handleOK(tabbedPane)) return;
				}
				else
				if(tabbedPane.getTitleAt(ndx).equalsIgnoreCase("Prekid"))
				{
					// Returns before selectedTab is updated, since the tab is being closed.
					handleCancel();
					return;
				}
				else
				{
					if( !verifySelectedForm( selectedTab ) )
					{
						tabbedPane.setSelectedIndex( selectedTab );
						return;
					}
					c=tabbedPane.getComponentAt(ndx);
					restoreSBTextForTab(c);
				}
				// Also reached after a successful Ozvaničenje or OK, which have already asked to
				// close the tab.
				selectedTab=ndx;
			}
		}
		
		public boolean verifySelectedForm( int ndx )
		{
			String title = tabbedPane.getTitleAt( ndx );
			if( !pnames.contains( title ) )
				return true;
			ndx = pnames.indexOf(title);
			NorverioPanel p = (NorverioPanel)panels.get(ndx);
			if(p != null)
				return p.performVerify();
			return true;
		}
	}
	
	/**
	 * Uses the tooltip, or the title when the tooltip is empty, with line breaks turned into
	 * spaces, so "Unos<br>naloga" becomes "Unos naloga".
	 */
	public String toString()
	{
		if(td==null) return "";
		String strTemp = td.getTooltip();
		if(strTemp.length()<1)
			strTemp = td.getTitle();
		strTemp = strTemp.replaceAll("\n", " ");
		strTemp = strTemp.replaceAll("<br>", " ");
		return(strTemp);
	}
	
	public NorverioStatusBar getStatusBar()
	{
		return sb;
	}	
	
	public NorverioGroupInfo getGroupInfo()
	{
		return gri;
	}	
	
	public void setAppTabbedPane(JTabbedPane apptabbedPane)
	{
		this.apptabbedPane = apptabbedPane;
	}	
	
	public JTabbedPane getAppTabbedPane()
	{
		return this.apptabbedPane;
	}	
	
	public boolean pitajzaclose()
	{
		// While every tab is being closed, no question is asked.
		closeAllTabsInProgress = (Boolean)AL.getMainField("closeAllTabsInProgress");
		if (closeAllTabsInProgress)
			return true;

		JTabbedPane tabbPane = this.getAppTabbedPane();
		// The question is asked only when the tabbed pane has more than one tab; "Ne" is the
		// default, and closing the dialog counts as a refusal.
		if( tabbPane != null && tabbPane.getTabCount() > 1 )
		{
			Object[] options = { "Da", "Ne" };
			JFrame frame = (JFrame)AL.getMainField("frame");
			int n = JOptionPane.showOptionDialog(frame, "Da li stvarno želite da zatvorite tab?", "Zatvaranje taba u kome ima otvoreno više poslova!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			if (n != JOptionPane.YES_OPTION)
				return false;
		}
		return true;
	}

		
	/**
	 * Does nothing here; a subclass can override it.
	 */
	public void savePrefs()
	{
		
	}
}
