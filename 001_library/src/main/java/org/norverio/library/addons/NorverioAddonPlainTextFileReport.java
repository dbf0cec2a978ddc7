/*
 * Addon that lets the user pick a text file and shows it as a plain-text report in a new task tab.
 * execute can take a Component to place the dialog near. myDialogFM then shows a modal dialog
 * holding a FileBrowser, whose property listener records the chosen files and sets fmOK before
 * disposing the dialog. Because the dialog is modal, execute continues only after the dialog
 * closes. It then takes the first selected file, opens a connection and a task, registers a
 * NorverioAppl with org.norverio.Main through reflection, and builds a NorverioPlainTextReport
 * into a bottom-tabbed pane.
 */
package org.norverio.library.addons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.fm.fm.FMFilterDataItem;
import org.norverio.library.report.NorverioPlainTextReport;

public class NorverioAddonPlainTextFileReport implements NorverioAddon{
	
	/**
	 * Set to false each time a FileBrowser is built and to true only when the file manager reports
	 * OK; execute reads it after the dialog returns.
	 */
	private boolean fmOK;
	
	/**
	 * Reset to null before each dialog and set together with fmOK by the OK event.
	 */
	private List<File> fmSelectedFiles;
	
	/**
	 * Kept between calls: once set, later calls without a Component still place the dialog
	 * relative to it.
	 */
	private Component componentRelativeTo = null;
	
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getTitle()
	 */
	public String getTitle() {
		return "Pregled tekstualnog fajla";
	}
	
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getIcon()
	 */
	public ImageIcon getIcon(){
		return new ImageIcon(AL.getLibraryImageIconFromJar("text.gif"));
	}
	
	public void execute(Object ... objekti) {
		
		// A call with no arguments passes an empty array, which skips placement; passing null
		// explicitly would throw here.
		if (objekti.length > 0){
			if (objekti[0] instanceof Component)
				componentRelativeTo = (Component)objekti[0];
		}
		
		// Blocks until the modal dialog closes through OK, through cancel or by the user.
		myDialogFM();

		if (fmOK){
			
			// Only the first selected file is shown; get(0) throws if the list is empty.
			File file = fmSelectedFiles.get(0);
			
			try {

				NorverioTaskData newtd = null;
				NorverioGroupInfo currentgroup = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
				Connection newconn = DriverManager.getConnection (currentgroup.getPoolName());
				
				// The current print-support setting is read first, then switched off before the
				// task starts; the value read is passed on to the report.
				boolean currentSetting = NorverioPersistentPreferences.getBoolean(currentgroup,"NorverioPrintSupport_OK");
				
				NorverioPersistentPreferences.setBoolean(currentgroup,"NorverioPrintSupport_OK",false,2);
				
				newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry,newconn,currentgroup);
				
				newtd.setTooltip("Pregled tekstualnih fajlova");
			    newtd.setTitle("Pregled");
			    
			    // Errors while registering the tab or building the report are logged here. The
			    // outer catch handles connection and task errors.
			    try{
					
					JTabbedPane jtp = new JTabbedPane(JTabbedPane.BOTTOM);
					
				    NorverioAppl aAppl = new NorverioAppl(newtd){
				    	public Object mozeLiZatvaranjeTaba(){return this;}
				    	public void signalReceived(NorverioSignalEvent evt){}
				    	public void setCloseTabIndicator(Object closeTabIndicator){}
				    };
				    
				    Object [] arguments = new Object[] { newtd, aAppl };
				    // Main is looked up by name; addTask must be public, static, and take exactly
				    // these two types.
				    Class mainClass = Class.forName("org.norverio.Main");
				    Class [] parameterTypes = new Class [] { NorverioTaskData.class, NorverioAppl.class };
				    Method addTaskMethod = mainClass.getMethod("addTask", parameterTypes);
				    
				    addTaskMethod.invoke((Object)null, arguments);
				    
				    // The tabbed pane becomes the frame content before the report is built, and
				    // the report receives that same pane.
				    newtd.getNorverioIFrame().setContentPane(jtp);
					
					new NorverioPlainTextReport(aAppl, "Sifarnici", file.getName(), file.getAbsolutePath(), currentSetting, jtp);
					
				} catch (Exception ex){
					AL.logException(ex);
				}
				
			} catch (Exception ex) {
				AL.logException(ex, false);
			}
			
		}
		
	}
	
	/**
	 * Clearing fmSelectedFiles first stops a selection from an earlier call from being reused.
	 */
	private void myDialogFM(){
		
		fmSelectedFiles = null;		
		
		JFrame frame = (JFrame)(AL.getMainField("frame"));
		// The dialog is modal, so setVisible(true) below blocks until the listener disposes it or
		// the user closes it.
		final JDialog dialog = new JDialog(frame,"List files", true);
		
		FileBrowser demo = new FileBrowser(dialog);
		dialog.getContentPane().add(demo);
		
		dialog.pack();
		// The fixed 800 by 600 size replaces the size that pack computed.
		dialog.setSize(800,600);
		
		if (componentRelativeTo != null)
			dialog.setLocationRelativeTo(componentRelativeTo);
		
		dialog.setVisible(true);
		
	}
	
    /**
     * FileBrowser - panel sa instancom klase FM
     *
     */    
    private class FileBrowser extends JPanel {
    	
    	public FileBrowser(JDialog dialog){
    		// A null path makes the browser start from the most recent history entry.
    		this(dialog,null);
    	}
    	
        public FileBrowser(final JDialog dialog, String path) {
        	
        	// Reset here so that a cancelled or failed dialog leaves fmOK false.
        	fmOK = false;
        	
			try {
				
				List<FMFilterDataItem> defaultFDI = new ArrayList<FMFilterDataItem>(0);
				defaultFDI.add(new FMFilterDataItem("Text files", false, true, new String[]{"txt"}, 2));
				defaultFDI.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]{"*.*"}, 1));
				
	            // Uses the same name as the history lookup below.
	            FM fm = new FM (defaultFDI, "NorverioPlainTextReport");
	            			
				if (path != null)
					fm.run(path);
				else {
					NorverioHistoryForComboBox cbh = new NorverioHistoryForComboBox("NorverioPlainTextReport");
					final String [] hist = cbh.getNames();
					
					// Starts at the first history entry if there is one; otherwise fm.run gets
					// null.
					fm.run((hist != null) && (hist.length >= 1) ? hist[0] : null);			
				}
	            
	            JPanel frame = fm.getFrame();
	            frame.addPropertyChangeListener(new PropertyChangeListener(){
	            	public void propertyChange(PropertyChangeEvent e){
	            		String prop = e.getPropertyName();
	            		// NorverioFMOK carries the selected files as its new value.
	            		// NorverioFMPrekid only closes the dialog, so fmOK stays false.
	            		if ("NorverioFMOK".equals(prop)){
	            			fmSelectedFiles = (List<File>) e.getNewValue();
	            			fmOK = true;
	            			// Disposing the dialog lets setVisible return in myDialogFM.
	            			dialog.dispose();
	            		}
	            		else if ("NorverioFMPrekid".equals(prop)) dialog.dispose();
	            	}
	            });            
	            
	            setLayout(new BorderLayout());
	            add(frame, BorderLayout.CENTER);
	            
			} catch (Exception ex) {
				// If building the browser fails, the panel stays empty and fmOK stays false.
				AL.logException(ex, false);
			}
    		
        }
        
    }	
					
    
	
}
