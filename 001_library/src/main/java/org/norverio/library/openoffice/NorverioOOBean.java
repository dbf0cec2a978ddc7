/*
 * Embeds an office document window in the Swing application and drives it over a UNO connection.
 * getNorverioOOBean starts an office process listening on a local socket, retries connecting for
 * up to a minute and builds the root panel; loadFromURL then adds that panel to the GUI once,
 * loads the document and registers this bean as close listener. Accessors wrap the loaded document
 * as calc or writer objects, sheets and a popup menu. Closing, through notifyClosing, forceClose
 * or terminate, stops the connection, removes the panel on the Swing event dispatch thread and
 * signals the listener. The nested OfficeConnection class builds office command lines and UNO
 * URLs, starts the process and resolves objects over pipe or socket connections.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.BridgeExistsException;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.beans.HasConnectionException;
import com.sun.star.comp.beans.LocalOfficeConnection;
import com.sun.star.comp.beans.NoConnectionException;
import com.sun.star.comp.beans.OOoBean;
import com.sun.star.comp.beans.SystemWindowException;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.ConnectionSetupException;
import com.sun.star.connection.NoConnectException;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.document.XEventBroadcaster;
import com.sun.star.document.XEventListener;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.sheet.XCellAddressable;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.sheet.XSpreadsheetView;
import com.sun.star.table.CellAddress;
import com.sun.star.table.XColumnRowRange;
import com.sun.star.table.XTableColumns;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.XCloseListener;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XModifiable;
import com.sun.star.util.XProtectable;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioEvent;
import org.norverio.library.NorverioSignalListener;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.openoffice.calc.NorverioOOCalc;
import org.norverio.library.openoffice.word.NorverioOOWriter;

/**
 * Ne sme se kreirati iz EDT threada.
 *
 */
public class NorverioOOBean extends OOoBean implements XCloseListener,NorverioOOPaswordMenager {

   /**
    * Office start argument that makes it accept UNO connections on a local socket;
    * CMD_START_OO_LISTEN_SOCKET below is the matching UNO URL that connects to the same host and
    * port and names the service manager.
    */
   public final static String CMD_ACCEPT_SOCKET = "-accept=socket,host=127.0.0.1,port=44444;urp;";
   public final static String CMD_START_OO_LISTEN_SOCKET = "uno:socket,host=127.0.0.1,port=44444;urp;StarOffice.ServiceManager";

    /**
     * Passed to both unprotect and protect around the column width change; stays null until
     * setPassword is called.
     */
    private String password = null;
    
    /**
     * menu is created lazily by getPopupMenu; optimal holds the item added by
     * omoguciOptimalWidthOnProtectedCell, and null means that item is not in the menu.
     */
    private NorverioOOPopupMenu menu = null;
    private NorverioOOPopupItem optimal = null;
    /**
     * Carries the signal from terminate to the listener given at construction.
     */
    private NorverioEvent aevent = null;
    private NorverioSignalListener listener = null;
    private NorverioTaskData td = null;
    private String title = null;
    /**
     * Set by addListeners after a load; notifyClosing removes this bean as close listener and sets
     * it back to null.
     */
    private XCloseable xCloseable = null;
    private NorverioOOProgressBar norverioOOProgressBar = null;
    private XModifiable xModified = null;
    /**
     * Set at the end of terminate; once true, forceClose returns without doing anything.
     */
    private boolean dokumentZatvoren = false;
    private NorverioOORootPanel rootOOPanel = null;
    
    /**
     * Set only after both interfaces were obtained without exception, so a failed addListeners is
     * tried again on the next loadFromURL.
     */
    private boolean isAddedListeners = false;
    private boolean isShownInNorverio = false;

    static {
        // Turns on AWT's XEmbed server support, which lets the office's native window sit inside a
        // Java component on X11; the static initializer sets it before any instance creates a
        // window.
        System.setProperty("sun.awt.xembedserver", "true");
    }
    
    private NorverioOOBean(NorverioTaskData td,
                        NorverioSignalListener listener,
                        String title) throws IOException,InterruptedException,HasConnectionException,NoConnectionException {
        // getCommand(null) selects the socket accept argument, so this launch matches
        // CMD_START_OO_LISTEN_SOCKET; connecting is then tried about once per second until it
        // works or 60 seconds pass.
        OfficeConnection.startSofficeService(OfficeConnection.getCommand(null));
        long nMaxMillis = System.currentTimeMillis() + 60 * 1000;
        while (System.currentTimeMillis() < nMaxMillis) {
            try {
                Thread.sleep(1000);
                AL.logInfo("SOFICE :" + NorverioOOBean.CMD_START_OO_LISTEN_SOCKET);
                startOOoConnection(CMD_START_OO_LISTEN_SOCKET);
            } catch (HasConnectionException ex) {
                // A failure within the deadline is retried; one caught after the deadline is
                // rethrown to getNorverioOOBean.
                if (System.currentTimeMillis() > nMaxMillis) {
                    throw ex;        
                }
                continue;       
            } catch (NoConnectionException ex) {
                if (System.currentTimeMillis() > nMaxMillis) {
                    throw ex;        
                }
                continue;       
            }
            // Reached only when startOOoConnection returned without exception.
            break;       
        }

        Thread.sleep(500);
            
        
        this.td = td;
        this.listener = listener;
        this.title = title;
        // The listener is attached to aevent here so that the signal sent by terminate reaches it.
        aevent = new NorverioEvent();
        aevent.addSignalListener(listener);
        // The root panel is created now but added to the GUI only on the first loadFromURL.
        rootOOPanel = new NorverioOORootPanel(this, td,title);
        
    }
    
    
    
    /**
     * Returns null instead of throwing when startup fails, after reporting the error through
     * NorverioOOUtil.errorMesage. Synchronized, so only one caller at a time can launch and connect.
     */
    public static synchronized NorverioOOBean getNorverioOOBean(NorverioTaskData td,
                                                          NorverioSignalListener listener,
                                                          String title) {/** ne sme da moze da se poziva iz EDT threada nikako*/
        // The constructor sleeps and retries for up to a minute, so calls on the Swing event
        // dispatch thread are refused with a RuntimeException instead of the null result.
        if( SwingUtilities.isEventDispatchThread() ) {
            throw new RuntimeException("Nesmete raditi u EDT threadu sa NorverioOOBean-om!!!");            
            
        }
        try {
            return new NorverioOOBean(td, listener, title);
        } catch (Throwable ex) {
            NorverioOOUtil.errorMesage(ex);
            return null;
        }
        
        
    }
    
    public NorverioOORootPanel getNorverioOORootPanel() {
        return rootOOPanel;
    }
    
    /**
     * Static, so it needs no bean: starts its own office process on the local socket, then polls
     * LocalOfficeConnection.getComponentContext about once a second for up to 60 seconds,
     * rethrowing an exception caught after the deadline.
     */
    public static XComponentContext getXRemoteContext()throws Exception {
        XComponentContext initialcontext = null;
        OfficeConnection.startSofficeService(OfficeConnection.getCommand(null));
        LocalOfficeConnection oconnection = new LocalOfficeConnection();
        oconnection.setUnoUrl(CMD_START_OO_LISTEN_SOCKET);
        long nMaxMillis = System.currentTimeMillis() + 60 * 1000;
        while (System.currentTimeMillis() < nMaxMillis) {
            try {
                Thread.sleep(1000);
                initialcontext = oconnection.getComponentContext();
            } catch (Exception ex) {
                if (System.currentTimeMillis() > nMaxMillis) {
                    throw ex;        
                }
                continue;       
            }
            break;       
        }
        return initialcontext;
        
    }
    
    public boolean isActive() {
        return rootOOPanel.daLiPostojiAktivnaInstancaOO();
    }
    
    /**
     * Created from getFrame on the first call and reused on later calls.
     */
    public NorverioOOProgressBar getProgressBar() throws NoConnectionException{
        if(norverioOOProgressBar==null)
            norverioOOProgressBar = new NorverioOOProgressBar(getFrame());
        return norverioOOProgressBar;
    }
    
    /**
     * The panel is added to the GUI before super.loadFromURL, and listeners are added after it
     * because addListeners queries getDocument for the loaded document; both helpers skip their
     * work once it is done.
     */
    public void loadFromURL(String url,
                            PropertyValue[] arguments) throws NoConnectionException,
                                                              IOException,
                                                              com.sun.star.lang.IllegalArgumentException,
                                                              CloseVetoException {
        addInNorverioGUI();
        super.loadFromURL(url,arguments);
        addListeners();
    }

    /**
     * After the superclass acquires the window, a background thread shrinks the main frame by one
     * pixel and restores it 100 ms later, both on the EDT through invokeAndWait, which makes Swing
     * lay out and repaint it; e.g. bounds (10,20,800,600) become (9,19,799,599), then
     * (10,20,800,600) again.
     */
    public synchronized void aquireSystemWindow() throws SystemWindowException, NoConnectionException {
        super.aquireSystemWindow();  
        new Thread(new Runnable() {
            public void run() {
                try {
                    final JFrame frame = (JFrame)AL.getMainField("frame");
                    // The waits run on the background thread, so the caller of aquireSystemWindow
                    // returns at once.
                    Thread.sleep(500);
                    final Rectangle bounds = frame.getBounds();
                    SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                frame.setBounds(bounds.x-1,bounds.y-1,bounds.width-1,bounds.height-1);
                        }                       
                    });
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                frame.setBounds(bounds.x,bounds.y,bounds.width,bounds.height);
                        }                       
                    });
                    
                    
                } catch (Exception ex) {
                    // Failures in the resize thread are only logged, and only when debug is true.
                    logException(ex);
                }
        }
        }).start();
          
    }

    /**
     * Unlike loadFromURL, this and loadFromStream pass straight to the superclass without adding
     * the panel to the GUI or registering the close listener.
     */
    public void loadFromByteArray(byte[] aInBuffer,
                                  PropertyValue[] aArguments) throws NoConnectionException,
                                                                     IOException,
                                                                     com.sun.star.lang.IllegalArgumentException,
                                                                     CloseVetoException {
        super.loadFromByteArray(aInBuffer,aArguments);
    }

    public void loadFromStream(InputStream arg0,
                               PropertyValue[] arg1) throws NoConnectionException,
                                                            IOException,
                                                            com.sun.star.lang.IllegalArgumentException,
                                                            CloseVetoException {
        super.loadFromStream(arg0, arg1);
    }

    public void storeAsURL(String url,
                           PropertyValue[] prop) throws NoConnectionException,com.sun.star.io.IOException {
        // Stores the current document to url with the given properties through its XStorable
        // interface rather than through a superclass store method.
        XStorable st = (XStorable) UnoRuntime.queryInterface(XStorable.class,getDocument());
        AL.logInfo("NorverioOOBean.storeAsURL=\n" + url);
        st.storeAsURL(url,prop);
    }

    public NorverioOOCalc getCalc() throws Exception {
        // Each call builds a new NorverioOOCalc around the current document, its spreadsheet
        // interface and the service factory; nothing is cached.
        return new NorverioOOCalc(this,getSpreadsheetDocument(),getMultiServiceFactory(),getDocument());
    }
    
    public XSpreadsheetDocument getSpreadsheetDocument() throws Exception {
        XComponent component = getDocument();
        // Goes through XModel before asking for XSpreadsheetDocument; queryInterface gives null
        // when the loaded document is not a spreadsheet.
        XModel model = (XModel) UnoRuntime.queryInterface(XModel.class,component);
        return (XSpreadsheetDocument)  UnoRuntime.queryInterface(XSpreadsheetDocument.class,model);
    }

    public NorverioOOWriter getWriter() throws Exception{
        // Like getCalc, builds a fresh writer wrapper on every call; for a document without
        // XTextDocument the wrapper receives null.
        return createWriter(this,getXTextDocument(),getMultiServiceFactory());
    }
    
    private NorverioOOWriter createWriter(NorverioOOBean norverioOOBean,
                                       XTextDocument doc,
                                       XMultiServiceFactory servFactory) throws Exception {
        return new NorverioOOWriter(norverioOOBean,doc,servFactory, getDocument());
    }
    
    public XTextDocument getXTextDocument() throws Exception {
        XComponent component = getDocument();
        return (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class,component);
    }
    
    public XSpreadsheet getActiveSheet() throws Exception {
        // Reads the active sheet from the current controller; returns null when the controller is
        // not a spreadsheet view, as for a text document.
        XSpreadsheetView ak = (XSpreadsheetView)
        UnoRuntime.queryInterface(XSpreadsheetView.class,
                                  getDocument().getCurrentController());
        if (ak != null) {
            return ak.getActiveSheet();        
        }
        return null;
    }

    public NorverioOOPopupMenu getPopupMenu() throws Exception {
        // Built on the document present at the first call and cached, so later loads keep the same
        // menu.
        if(menu==null) {
            menu = new NorverioOOPopupMenu(getDocument());
        }
        return menu;
    }
    
    public void omoguciOptimalWidthOnProtectedCell(boolean omoguci) throws Exception {
        // Enabling adds the item once, with a listener that calls podesiSirinu; disabling removes
        // it and clears optimal; enabling when present or disabling when absent changes nothing.
        if(omoguci&&optimal!=null) {
           return ;
        } else if(!omoguci&&optimal!=null) {
            getPopupMenu().removeMeniItem(optimal);
            optimal = null;
        }else if(omoguci&&optimal==null) {
            NorverioOOActionListener list = new NorverioOOActionListener() {
                    public void actionPerformed(NorverioOOActionEvent e) {
                        podesiSirinu();
                }
            };
            getPopupMenu().dodajMeniItem((optimal = new NorverioOOPopupItem("Podesi širinu", list)));
        }
    }
    
    public void addEventListener(XEventListener officeListener) throws NoConnectionException {
        // Registers a document event listener through the loaded document's XEventBroadcaster;
        // removeEventListener below needs the same listener object to undo it.
        XEventBroadcaster xXEventBroadcaster = (XEventBroadcaster)UnoRuntime.queryInterface(XEventBroadcaster.class,getDocument());
        xXEventBroadcaster.addEventListener(officeListener);        
    }

    public void removeEventListener(XEventListener officeListener) throws NoConnectionException {
        XEventBroadcaster xXEventBroadcaster = (XEventBroadcaster)UnoRuntime.queryInterface(XEventBroadcaster.class,getDocument());
        xXEventBroadcaster.removeEventListener(officeListener);        
    }
   
    
    /**
     * Lifts document protection with the stored password, sets OptimalWidth on the column of the
     * current selection in the active sheet, then protects again. Each null check returns quietly,
     * and any exception is swallowed and logged only in debug mode.
     */
    private void podesiSirinu()	{
        try {
            XCellAddressable xSheetCellAddressable = (XCellAddressable) UnoRuntime.queryInterface(XCellAddressable.class,
                                                                                                  getDocument().getCurrentSelection());
            if(xSheetCellAddressable==null) return;
                
            // Only the column of the selection's address is used; e.g. a selected cell at column
            // index 3 sets the fourth column of the active sheet.
            CellAddress cellActive = xSheetCellAddressable.getCellAddress();
            if(cellActive==null) return;
                
            XProtectable zastita = (XProtectable)UnoRuntime.queryInterface(XProtectable.class,getSpreadsheetDocument());
            if(zastita==null) return;

            // Protection is lifted before the width change and restored with the same password
            // after it.
            zastita.unprotect(password);

            
            XColumnRowRange range = (XColumnRowRange)UnoRuntime.queryInterface(XColumnRowRange.class,getActiveSheet());
            if(range==null) return ;

            XTableColumns xTableColumns = (XTableColumns) UnoRuntime.queryInterface(XTableColumns.class,
                                                                                   range.getColumns());
            if(xTableColumns==null)
                return;

            Object column = xTableColumns.getByIndex(cellActive.Column);
            if(column==null) return;
            
            XPropertySet xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class,column);
            if(xPropertySet==null) return;
            
            // Setting OptimalWidth to true makes the office size the column to fit its contents.
            xPropertySet.setPropertyValue("OptimalWidth", new Boolean(true));
            
            zastita.protect(password);
        } catch (Throwable ex) {
            logException(ex);
        }
    }

    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * isShownInNorverio makes repeated loads add the panel only once.
     */
    private void addInNorverioGUI() {
        if(isShownInNorverio)
            return;
        isShownInNorverio = true;
        rootOOPanel.addInNorverioGUI(title);        
    }
    
    private void addListeners()  {
        if(isAddedListeners)
            return;
        try {
            // Registers this bean as the document's close listener and keeps its XModifiable for
            // forceClose.
            xCloseable = (XCloseable) UnoRuntime.queryInterface(XCloseable.class,  
                                                                    getDocument());
            xCloseable.addCloseListener(this);
            xModified = (XModifiable) UnoRuntime.queryInterface(XModifiable.class,getDocument().getCurrentController().getModel());
            isAddedListeners = true;
                
        } catch (Throwable ex) {
            logException(ex);
        }
    }
    
    /**
     * Runs the shutdown sequence: stop the UNO connection, remove the panel, then signal the
     * listener. A failure while stopping is logged and removal still runs; a failure during
     * removal skips the signal and leaves dokumentZatvoren false.
     */
    public void terminate() {

        // With unoUrl empty, checkAndStartSoffice builds a fresh pipe URL on the next
        // getUnoConnection.
        OfficeConnection.unoUrl="";
        try {
            try {
                Thread.sleep(1100);
                 
                
                AL.logInfo("STARTOVAN PREKID OPENOFFICE-A");
                stopOOoConnection();
                AL.logInfo("ZAVRSEN PREKID OPENOFFICE-A");
                
            } catch (Throwable ex) {
                logException(ex);
            }
            
            AL.logInfo("TERMINATE NorverioOOBean..");
            
            // removeFromNorverioGUI always runs on the EDT: directly when already there, else through
            // invokeAndWait, which must not be called from the EDT.
            if (SwingUtilities.isEventDispatchThread())
                rootOOPanel.removeFromNorverioGUI();
            else
                SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            rootOOPanel.removeFromNorverioGUI();
                    }
                });
                
            // Sent only after the panel removal finished, since invokeAndWait blocks until it has;
            // the payload is a plain new Object.
            aevent.signal(new Object());/** UVEK PRVO ODE REMOVE A OVDe sve ostalo*/
            dokumentZatvoren=true;
            
        } catch (Throwable ex) {
            logException(ex);
        }
    }

    
    public void forceClose() {
        // Returns at once if terminate already completed; otherwise clears the document's modified
        // flag and runs terminate, which still runs when clearing the flag fails.
        if (dokumentZatvoren)
            return;
        
        try {
            if(xCloseable!=null) {
                xModified.setModified(false);
            } 
        } catch (Throwable ex) {
            logException(ex);
        }

        terminate();
        
    }

    /**
     * Never vetoes: with an empty body every close request proceeds.
     */
    public void queryClosing(final EventObject event,final boolean deliverable) throws CloseVetoException
    {

    }

    /**
     * Called when the office closes the document; the work moves to a new thread so this callback
     * returns at once while terminate sleeps, stops the connection and waits on the EDT.
     */
    public void notifyClosing(final EventObject event)
    {
        Thread t = new Thread() {
            public void run() {
                try {
                    xCloseable.removeCloseListener(NorverioOOBean.this);
                    // With xCloseable null, a later forceClose skips the modified-flag step before
                    // calling terminate.
                    xCloseable=null;  
                    terminate();                        
                }catch (Throwable ex) {
                    logException(ex);
                }
            }
        };
        t.start();        
    }
    
    public void disposing(EventObject event) {
    }
    
    /**
     * Every exception caught in this class reaches AL.logException only when debug is true; it
     * starts false and no code here changes it.
     */
    private static boolean debug = false;
    private static void logException(Throwable ex) {
        if(debug)
            AL.logException(ex);
        
    }

    
    /**
     * Static helpers shared by all beans: unoUrl keeps the URL of the running office between
     * getUnoConnection calls, and bridgeCounter numbers the bridges made by resolve.
     */
    public static final class OfficeConnection {
        private static int bridgeCounter = 100;
        public static String unoUrl ="";
        /**
         * Returns a LocalOfficeConnection set to the URL that checkAndStartSoffice confirmed or
         * got by starting a pipe-based office; if that throws, the connection comes back with no
         * URL set.
         */
        public static LocalOfficeConnection getUnoConnection () {
            LocalOfficeConnection officeConnection =
                new LocalOfficeConnection();
            try{
                unoUrl = checkAndStartSoffice(unoUrl);
                officeConnection.setUnoUrl(unoUrl);

            } catch (Throwable ex) {
                if(debug)
                    AL.logException(ex);
            }
            return officeConnection;
        }
        /**
         * Tries to resolve the URL, first making a pipe URL from a fresh name when it is null or
         * empty. On NoConnectException it starts an office on that pipe and polls; e.g. name
         * uno12345 gives uno:pipe,name=uno12345;urp;StarOffice.ServiceManager and launch argument
         * -accept=pipe,name=uno12345;urp;. Any other failure is swallowed and the URL so far is
         * returned.
         */
        private static String checkAndStartSoffice(String url) {
            String newUrl = url;
            try {
                XComponentContext xLocalContext = Bootstrap.createInitialComponentContext(null);
                String sPipeName = getPipeName();
                Object aInitialObject = null;
                try {
                    if(newUrl==null||newUrl.isEmpty())
                        newUrl = getUnoURL( sPipeName );

                    aInitialObject = pronaci(xLocalContext,newUrl);
                    
                } catch( NoConnectException e ) {
                    /** Connecting to SOffice server failed. Starting server ... */
                    newUrl = getUnoURL( sPipeName );
                    startSofficeService( getCommand( sPipeName ));
                    // Polling every 400 ms stops only on success or when a NoConnectException
                    // arrives after the 4-second deadline; that exception and any other leave
                    // through the outer catch.
                    long nMaxMillis = System.currentTimeMillis() + 4000;
                    while( aInitialObject == null ) {
                        try {
                            Thread.sleep(400);
                            aInitialObject = pronaci(xLocalContext,newUrl);
                            
                        } catch( NoConnectException aEx ) {
                            if( System.currentTimeMillis() > nMaxMillis )
                                throw aEx;
                        }
                    }
                }
                
            } catch (Throwable ex) {
            }
            return newUrl;
        }
        
            

        public static void startSofficeService( String[] cmdArray ) throws IOException
        {
            // Launches without waiting; stdout and stderr are copied line by line to System.out
            // and System.err with CO> and CE> prefixes, which keeps the process's output pipes
            // drained.
            Process p = Runtime.getRuntime().exec( cmdArray );
            pipe( p.getInputStream(), System.out, "CO> " );
            pipe( p.getErrorStream(), System.err, "CE> " );
        }    
        
        
        public static String getPipeName() {
            // Masking with 0x7FFFFFFFFFFFFFFF clears the sign bit so the number is never negative;
            // e.g. a random -5 becomes 9223372036854775803.
            return "uno" + Long.toString( (new Random()).nextLong() & 0x7FFFFFFFFFFFFFFFl );
        }

        public static String[] getCommand(String sPipeName)
        {
            String sOffice;
            // On Windows the executable path comes from AL.getOpenOfficeAppPath; elsewhere the
            // bare name soffice is resolved through the PATH by Runtime.exec.
            if (System.getProperty( "os.name" ).startsWith( "Windows" )) {
                sOffice = AL.getOpenOfficeAppPath();
            } else {
                sOffice = "soffice";
            }
            AL.logInfo("SOFFICE PATH="+sOffice);
            String[] cmdArray = new String[7];
            cmdArray[0] = sOffice;
            cmdArray[1] = "-nologo";
            cmdArray[2] = "-nodefault";
            cmdArray[3] = "-norestore";
            cmdArray[4] = "-nocrashreport";
            cmdArray[5] = "-nolockcheck";
            // A non-null pipe name gives a pipe accept argument; null gives CMD_ACCEPT_SOCKET,
            // which the constructor and getXRemoteContext rely on.
            if( sPipeName != null )
                cmdArray[6] = "-accept=pipe,name=" + sPipeName + ";urp;";
            else
                cmdArray[6] = NorverioOOBean.CMD_ACCEPT_SOCKET;
            StringBuffer com = new StringBuffer("SOFFICE COMANND=");
            for(String string:cmdArray)
                com.append(" "+string);
            AL.logInfo(com.toString());
            return cmdArray;
        }
            

        public static String getUnoURL(String sPipeName) throws IOException {
            // E.g. pipe name uno42 gives uno:pipe,name=uno42;urp;StarOffice.ServiceManager.
            String UnoURL = "uno:pipe,name=" + sPipeName
                + ";urp;StarOffice.ServiceManager";        
            AL.logInfo("UNO URL="+UnoURL);        
            return UnoURL;
        }

        /**
         * Each copy runs on its own named thread and ends at end of stream; a read error is
         * printed to System.err and stops that copy.
         */
        public static void pipe(final InputStream in,final PrintStream out,final String prefix) {
            new Thread("Pipe: " + prefix) {
                public void run() {
                    BufferedReader r = new BufferedReader( new InputStreamReader( in ));
                    try {
                        while (true) {
                            String s = r.readLine();
                            if (s == null)
                                return;
                            out.println( prefix + s );
                        }
                    } catch (IOException e) {
                        e.printStackTrace( System.err );
                    }
                }
            }.start();        
        }
        
        
        
        /**
 * Resolve objects in socket based connections like
 * <p>uno:socket,host=&lt;hostname&gt;,port=&lt;portnumber&gt;;[iiop|urp];&lt;object name&gt;</p>
 * @param dcp designator string
 * @param context XComponentContext
 **/
            private static Object resolve( XComponentContext context,String dcp )
                throws NoConnectException, ConnectionSetupException, com.sun.star.lang.IllegalArgumentException
            {
            String connectDcp = null;
            String protDcp = null;
            String rootOid = null;
            
            // disect dcp
            if( dcp.indexOf( ';' ) == -1 ) {
                connectDcp = dcp;
                protDcp = "iiop";
                rootOid= "classic_uno";
            } else {
                // Otherwise the text after ':' is split on ';'; e.g.
                // uno:socket,host=h,port=1;urp;StarOffice.ServiceManager gives
                // socket,host=h,port=1, then urp, then StarOffice.ServiceManager.
                int i = dcp.indexOf( ':' );
                dcp.substring( 0, i ).trim();
                dcp= dcp.substring( i+1 ).trim();
                i= dcp.indexOf( ';' );
                connectDcp= dcp.substring(0,i).trim();
                dcp= dcp.substring(i+1).trim();
                i= dcp.indexOf( ';' );
                protDcp= dcp.substring(0,i).trim();
                dcp= dcp.substring(i+1).trim();
                rootOid= dcp.trim().trim();
            }

            Object rootObject = null;
            XBridgeFactory mBridgeFactory = null;
            // Bridge factory and connector come from the local context's service manager; a UNO
            // exception while creating either is rethrown as a UNO RuntimeException with the same
            // message.
            XMultiComponentFactory xLocalServiceManager  = context.getServiceManager();

            // create a bridge factory 
            try {
                mBridgeFactory = (XBridgeFactory)UnoRuntime.queryInterface(XBridgeFactory.class,
                    xLocalServiceManager.createInstanceWithContext(
                        "com.sun.star.bridge.BridgeFactory", context ));
            } catch( com.sun.star.uno.Exception e ) {
                throw new com.sun.star.uno.RuntimeException( e.getMessage());
            } 

            XBridge mBridge = null;
            if( mBridge == null ) {
                XConnection connection = null;
                XConnector xConnector = null;

                // create connection
                try {
                    xConnector = (XConnector)UnoRuntime.queryInterface(XConnector.class,
                        xLocalServiceManager.createInstanceWithContext(
                            "com.sun.star.connection.Connector", context ));
                } catch( com.sun.star.uno.Exception e ){
                    throw new com.sun.star.uno.RuntimeException( e.getMessage());
                }
                // connect throws NoConnectException when nothing accepts the described connection;
                // it passes to the caller unchanged.
                connection = xConnector.connect( connectDcp );

                try {
                    // The counter gives each bridge a distinct name within the JVM, starting with
                    // NorverioOOoBean_private_bridge_100.
                    String sBridgeName = "NorverioOOoBean_private_bridge_" + String.valueOf( bridgeCounter ++ );
                    mBridge = mBridgeFactory.createBridge( sBridgeName, protDcp, connection, null );
                } catch( BridgeExistsException e ) {
                    // should not occur, because we control the bridge names ourself
                    throw new com.sun.star.uno.RuntimeException( e.getMessage());
                }
            }
            // Asks the remote side for the object named by the last part of the designator.
            rootObject = mBridge.getInstance( rootOid );

            return rootObject;
        }
        
        private static Object pronaci(XComponentContext xLocalContext, String url)  throws com.sun.star.lang.IllegalArgumentException,
                                ConnectionSetupException,                                                            
                                NoConnectException{
            // Resolves url through a new UnoUrlResolver from the local context and returns the
            // remote object; NoConnectException means no office is listening, which
            // checkAndStartSoffice uses to decide whether to start one.
            AL.logInfo("Provera da li je SOFFICE server startovan...");
            Object rInitialObject = null;
            XMultiComponentFactory xLocalServiceManager = xLocalContext.getServiceManager();
            Object urlResolver = null;
            try {
                urlResolver = xLocalServiceManager.createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", xLocalContext);
            } catch (com.sun.star.uno.Exception e) {
                throw new com.sun.star.uno.RuntimeException(e.getMessage());
            }
            XUnoUrlResolver xUrlResolver = (XUnoUrlResolver) UnoRuntime.queryInterface(XUnoUrlResolver.class, urlResolver);
            rInitialObject = xUrlResolver.resolve(url);
            if (null !=rInitialObject)
                AL.logInfo("SOFFICE objekat postoji na adresi:"+url);
            else 
                AL.logInfo("SOFFICE objekat NE postoji na adresi:"+url);
            return rInitialObject;
        }    
    }
}
