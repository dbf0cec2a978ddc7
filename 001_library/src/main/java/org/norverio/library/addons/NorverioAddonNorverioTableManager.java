/*
 * Addon that opens the table manager in a new task tab, but only for an administrator. Called with
 * no arguments, execute takes the current group and the main frame from AL, opens a connection
 * from the group's pool name and creates task data. It refuses the demo user. For anyone who is
 * not an administrator, it keeps asking for the administrator password until a matching row is
 * found or the dialog is cancelled. It then wraps a NorverioTableManager in a NorverioAppl,
 * registers both with the static addTask of org.norverio.Main found by reflection, and fills the
 * task frame.
 */
package org.norverio.library.addons;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioOptionDialog;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioTableManager;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.KorisnikTable;

public class NorverioAddonNorverioTableManager implements NorverioAddon{
	
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getTitle()
	 */
	public String getTitle() {
		return "NorverioTableManager";
	}
	
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getIcon()
	 */
	public ImageIcon getIcon(){
		return new ImageIcon(AL.getLibraryImageIconFromJar("table.gif"));
	}
	
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#execute()
	 */
	public void execute(Object ... objekti) {
		
		// Any non-empty argument list goes to the overload that takes a boolean, and that
		// overload's body is empty, so such a call does nothing.
		if ((objekti != null) && (objekti.length > 0)){
			execute(true,objekti);
			return;
		}
	
		try {

			NorverioTaskData newtd = null;
			NorverioGroupInfo currentgroup = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			JFrame frame = (JFrame)(AL.getMainField("frame"));
			// The group's pool name is used directly as the JDBC connection URL.
			Connection newconn = DriverManager.getConnection (currentgroup.getPoolName());
			
			newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry,newconn,currentgroup);
			
			// Title and tooltip stay blank until the tab is registered; the real text is set at
			// the end.
			newtd.setTooltip("");
			newtd.setTitle("");

		    // demo korisnik ne moze da pokrene TableManager
		    if (newtd.getNorverioGroupInfo().getImeKorisnika().equals(NorverioConstants.NORVERIO_DEMO_USER)) return;

		    // Only users who are not already administrators must enter the administrator password.
		    if (!newtd.AmIReallyAdministrator()){
		    	
		        boolean pitaj = true;
		    	
		        // A wrong password shows an error and loops again.
		        while (pitaj){
		    	
		    	    String user = "administrator";
		    	   
		    	    String passwd = NorverioOptionDialog.showAdministratorPasswordDialog(frame, "Administratorska lozinka", "Login");
		       		// A null result means the dialog was cancelled, so nothing is opened.
		       		if (passwd == null) return;
		    	
		       		// getBytes uses the platform default charset, so for non-ASCII passwords the
		       		// input to AL.convertToMD5 depends on that charset.
		       		byte[] pass = passwd.getBytes();
		       		
		    		// Matches only rows where aktivan and vazeci hold. The schema name is
		    		// formatted into the SQL, while the user name and password hash are bound as
		    		// parameters.
		    		String sqlCommand = String.format("select ime,id,id_startnagrupa,firme from %s.korisnik where aktivan and vazeci and ime=? and \"password\"=?",
		    			 NorverioConstants.NORVERIO_ONLY_SCHEMA);

		    		ResultSet rset = null;
		    		
		    		KorisnikTable kt = new KorisnikTable(newtd.getConn(),NorverioConstants.NORVERIO_ONLY_SCHEMA);
		    		
		    		// finally closes the result set whether or not the query or rsToData throws.
		    		try {
		    			rset = AL.executePreparedQuery(newtd.getConn(), sqlCommand, new Object[]{user,AL.convertToMD5(pass)});
		    				if (rset.next()){
		    				kt.rsToData(rset);
		    				pitaj = false;
		    			} else JOptionPane.showMessageDialog(null,"Pogrešna lozinka","Greška",JOptionPane.ERROR_MESSAGE);
		    		} finally{ AL.closeResultSet(rset); }
		    		
		    	}
		    }
			
		    // potrebno je da se registruje NorverioAppl
		    NorverioTableManager aTableManager = new NorverioTableManager(newtd);
		    
		    NorverioAppl aAppl = new NorverioAppl(newtd){
		    	// Closing the tab calls exit on the table manager. An exception from exit is only
		    	// logged, and the method returns this either way.
		    	public Object mozeLiZatvaranjeTaba(){
		    		try{ 
		    			aTableManager.exit();
		    		} catch (Exception ex){
		    			AL.logException(ex, false);
		    		}
		    		return this;
		    	}
		    	public void signalReceived(NorverioSignalEvent evt){}
		    	public void setCloseTabIndicator(Object closeTabIndicator){}
		    };
		    
		    Object [] arguments = new Object[] { newtd, aAppl };
		    // Main is loaded by name at run time. addTask must be a public static method taking
		    // these two types, because it is invoked with a null target.
		    Class mainClass = Class.forName("org.norverio.Main");
		    Class [] parameterTypes = new Class [] { NorverioTaskData.class, NorverioAppl.class };
		    Method addTaskMethod = mainClass.getMethod("addTask", parameterTypes);
		    
		    addTaskMethod.invoke((Object)null, arguments);
		    
			// Title, tooltip and content are set only after addTask has registered the task.
			newtd.setTitle("Norverio tabele");
		    newtd.setTooltip("Pregled norverio tabela");
		    newtd.getNorverioIFrame().setTitle("Pregled norverio tabela");
		    newtd.getNorverioIFrame().setContentPane(aTableManager);
		    
		} catch (Exception ex) {
			// Any failure, such as a missing Main class or a SQL error, is passed to
			// AL.logException and not rethrown.
			AL.logException(ex, false);
		}
		
	}

	public void execute(boolean external, Object ... objekti) {}

 }
