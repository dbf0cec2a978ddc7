/*
 * Starts a separate office process listening on a randomly named pipe, connects to it over UNO,
 * and keeps the remote component context and service manager in static fields that every instance
 * shares. The process is launched only when no context is held yet. Every construction also
 * registers a fresh listener on the office's global event broadcaster. That listener watches for
 * document unload and application close, shuts down the registered DocumentView when the closing
 * document's URL matches it, and calls disconnect when the application closes.
 * createRemoteInstance and createRemoteInstanceWithArguments create office services through the
 * shared service manager, so they need a live connection.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.connection.NoConnectException;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.document.XEventBroadcaster;
import com.sun.star.document.XEventListener;
import com.sun.star.frame.XModel;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.Any;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Random;

import org.norverio.library.AL;
import org.norverio.library.NorverioString;

public class OfficeConnect {

	private static final String ON_CLOSE_APP = "OnCloseApp";
	private static final String ON_UNLOAD_NAME = "OnUnload";

	private DocumentView docView;
	/**
	 * Pipe connection opened by vkBootstrap; it is static, so disconnect disposes the one most
	 * recently opened, whichever instance opened it.
	 */
	private static XConnection connection;
	private static String sPipeName;
	/**
	 * First instance stored while none was held; disconnect acts only when this is non-null and
	 * clears it, so a later createConnection stores a new one.
	 */
	private static OfficeConnect maConnection = null;
	/**
	 * Remote office context shared by all instances; null means no office has been started or it
	 * was disconnected, and the constructor then bootstraps a new one.
	 */
	private static XComponentContext mxOfficeContext = null;
	private static XMultiComponentFactory mxServiceManager = null;

	/** Creates a new instance of OfficeConnect */
	public static synchronized OfficeConnect createConnection() throws BootstrapException, UnknownPropertyException, WrappedTargetException, com.sun.star.uno.Exception, IOException, Exception {
		// Every call constructs and returns a new instance, but only the first one is kept in
		// maConnection until disconnect.
		OfficeConnect oo = new OfficeConnect();
		if (null == maConnection) {
			maConnection = oo;
		}
		return oo;
	}
	/**
	 * Disposes the pipe connection and drops the shared context and service manager, so the next
	 * construction starts a new office process; does nothing while no instance is stored.
	 */
	public static synchronized void disconnect() {
		if (null != maConnection) {
			XComponent xComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, connection);
			if (null != xComponent) {
				xComponent.dispose();
			}
			mxServiceManager = null;
			mxOfficeContext = null;
			maConnection = null;
		}
	}

	private OfficeConnect() throws BootstrapException, UnknownPropertyException, WrappedTargetException, com.sun.star.uno.Exception, IOException, Exception {
		// get the remote office component context - connected via Pipe to a Office process
		if (null == mxOfficeContext) {
			// Launches and connects to a new office process; later instances reuse this context
			// until disconnect clears it.
			mxOfficeContext = vkBootstrap();
			AL.logInfo("Connected to a running office ...");

			mxServiceManager = mxOfficeContext.getServiceManager();
		}

		if (null == mxOfficeContext) {
			throw new Exception("Openoffice context is null !");
		}

		// get the remote office service manager
		XMultiComponentFactory xMCF = mxOfficeContext.getServiceManager();
		XMultiServiceFactory m_xMSF = (XMultiServiceFactory) UnoRuntime.queryInterface(
				XMultiServiceFactory.class, xMCF);

		// create the global event broadcaster
		Object GlobalEventBroadcaster = m_xMSF.createInstance(
				"com.sun.star.frame.GlobalEventBroadcaster");

		if (null == GlobalEventBroadcaster) {
			throw new Exception("couldn't create service GlobalEventBroadcaster !");
		}
		// Each constructed instance adds its own listener, so several instances mean several
		// listeners reacting to the same events.
		XEventBroadcaster m_xEventBroadcaster = (XEventBroadcaster) UnoRuntime.queryInterface(
				XEventBroadcaster.class, GlobalEventBroadcaster);

		// create an instance of our event listener
		XEventListener m_xEventListener = new EventListenerImpl();

		// add our instance as an event listener to the event broadcaster
		m_xEventBroadcaster.addEventListener(m_xEventListener);
	}

	/**
	 * Being an inner class, it reads and clears the docView of the instance that registered it.
	 */
	public class EventListenerImpl implements XEventListener {

		public void disposing(EventObject eventObject) {
			AL.logInfo("disposing: " + eventObject.Source.toString());
		}

		public void notifyEvent(com.sun.star.document.EventObject eventObject) {
			// Only document unload and application close are handled; all other events are
			// ignored.
			if (eventObject.EventName.equals(ON_UNLOAD_NAME) || eventObject.EventName.equals(ON_CLOSE_APP)) {
				// document closes, stop my Thread and clear an old indexed document !

				String sURL = null;

				try {
					XModel xModel = (XModel) getObject(XModel.class, eventObject.Source);

					PropertyValue[] whatever = xModel.getArgs();

					for (int i = 0; i < whatever.length; i++) {
						// sURL survives the loop only if the model's URL argument equals the
						// current docView's URL; a missing docView or a non-string value leaves it
						// null, so closing some other document changes nothing.
						if (whatever[i].Name.equals("URL")) {
							try {
								sURL = (String) whatever[i].Value;
								AL.logInfo("before closing sURL='" + sURL + "'");
							} catch (java.lang.ClassCastException e) {
								AL.logInfo("OfficeConnect ClassCastException");
							}
							if (null == sURL || null == docView || !sURL.equals(docView.sURL)) {
								sURL = null;
							}
						}
					}
				} catch (com.sun.star.lang.IllegalArgumentException e) {
					// Raised when the event source cannot be converted to a model; sURL then stays
					// null, so no view is shut down.
					AL.logInfo("OfficeConnect com.sun.star.lang.IllegalArgumentException");
				}
				if (null != sURL) {

					if (null != docView) {
						// shutdown the thread, remove entrys to allow reindexing
						docView.shutdown();
					}
					AL.logInfo("after closing sURL='" + sURL + "'");
					// update window list
					DocumentView.mnViewCount = 0;
					// After this, getDocView returns null until setDocView registers a new view.
					docView = null;
				}
				// Application close also tears down the shared connection, after any matching view
				// has been shut down.
				if (eventObject.EventName.equals(ON_CLOSE_APP)) {
					AL.logInfo("OfficeConnect ON_CLOSE_APP");
					OfficeConnect.disconnect();
				}
			}
		}
	}

	/**
	 * Converts a UNO Any to the given type: a void Any yields defObject only when the parameter is
	 * optional and a default exists, otherwise null; a null any is rejected with an exception.
	 */
	static public Object getObject(String paramName, Object any, Object defObject,
			boolean mandatory, Type type)
			throws com.sun.star.lang.IllegalArgumentException {
		Object returnValue = null;

		if (any == null) {
			throw new com.sun.star.lang.IllegalArgumentException("Parameter any is null.");
		}

		if (AnyConverter.isVoid(any)) {
			if (!mandatory && defObject != null) {
				// optional parameter, return default value
				return defObject;
			}
		} else {
			returnValue = AnyConverter.toObject(type, any);
		}

		return returnValue;
	}

	/** Converts the given Uno-Any to the specified Uno-Object (type).
	 * @param any Contains the Object to convert.
	 * @throws com.sun.star.lang.IllegalArgumentException if any is null.
	 */
	static public Object getObject(Class aClass, Object any)
			throws com.sun.star.lang.IllegalArgumentException {
		// Treats the value as mandatory with no default, so a void Any returns null.
		return getObject("", any, null, true, new Type(aClass));
	}

	private XComponentContext vkBootstrap() throws UnknownPropertyException, WrappedTargetException, com.sun.star.uno.Exception, IOException, BootstrapException, Exception {
		XComponentContext xLocalContext = Bootstrap.createInitialComponentContext(null);

		String sOffice;
		// On Windows the executable is derived from the configured office path, cut at its last
		// backslash with soffice.exe appended; elsewhere soffice is looked up on the PATH.
		if (System.getProperty("os.name").startsWith("Windows")) {
			// the configured path points into the office program directory
			String asoftpath = AL.getOpenOfficeAppPath(AL.OPENOFFICE_PATH);
			int pos = asoftpath.lastIndexOf('\\');
			asoftpath = NorverioString.substring(asoftpath, 0, pos);
			sOffice = asoftpath + "\\soffice.exe";
		} else {
			sOffice = "soffice";
		}

		// Masking the sign bit keeps the random number non-negative, so the pipe name is uno
		// followed by digits only.
		sPipeName = "uno" + Long.toString((new Random()).nextLong() & 0x7fffffffffffffffL);
		String[] cmdArray = new String[7];
		cmdArray[0] = sOffice;
		cmdArray[1] = "-nologo";
		cmdArray[2] = "-nodefault";
		cmdArray[3] = "-norestore";
		cmdArray[4] = "-nocrashreport";
		cmdArray[5] = "-nolockcheck";
		// The office accepts URP connections on that pipe; the other flags suppress the splash
		// screen, the default document, document recovery, crash reporting and the lock check.
		cmdArray[6] = "-accept=pipe,name=" + sPipeName + ";urp;";
		Process p = Runtime.getRuntime().exec(cmdArray);
		// Both output streams are drained on background threads, prefixed CO> and CE>, so the
		// child does not stall on full output buffers.
		pipe(p.getInputStream(), System.out, "CO> ");
		pipe(p.getErrorStream(), System.err, "CE> ");

		XMultiComponentFactory xLocalServiceManager =
				xLocalContext.getServiceManager();

		if (xLocalServiceManager == null) {
			throw new BootstrapException(
					"no initial service manager!");
		}

		XUnoUrlResolver xUrlResolver = UnoUrlResolver.create(
				xLocalContext);

		String sConnect =
				"uno:pipe,name=" + sPipeName + ";urp;StarOffice.ComponentContext";

		// wait until the office does listen ...
		int i = 0;
		// Polls until the office accepts on the pipe: each failed attempt sleeps 500 ms, and the
		// failure at i == 600 throws, so the wait lasts 600 × 0.5 s = 300 s across 601 attempts.
		// The resolved context only proves readiness and is not used afterwards.
		for (;;) {
			try {
				Object context = xUrlResolver.resolve(sConnect);
				XComponentContext xContext =
						(XComponentContext) UnoRuntime.queryInterface(
						XComponentContext.class,
						context);

				if (xContext == null) {
					throw new BootstrapException(
							"no component context!");
				}
				break;
			} catch (NoConnectException ex) {
				if (i == 600) // 5 Min
				{
					throw new BootstrapException(ex.toString());
				}
				Thread.sleep(500);
			}

			++i;
		}

		// now start bridging ...
		Object x = xLocalContext.getServiceManager().createInstanceWithContext(
				"com.sun.star.connection.Connector", xLocalContext);
		XConnector xConnector = (XConnector) UnoRuntime.queryInterface(
				XConnector.class, x);

		// A second, direct connection on the same pipe is opened and bridged; its XConnection is
		// kept statically for disconnect to dispose.
		connection = xConnector.connect("pipe,name=" + sPipeName);

		x = xLocalContext.getServiceManager().createInstanceWithContext(
				"com.sun.star.bridge.BridgeFactory", xLocalContext);

		XBridgeFactory xBridgeFactory = (XBridgeFactory) UnoRuntime.queryInterface(
				XBridgeFactory.class, x);

		XBridge bridge = xBridgeFactory.createBridge("",
				"urp",
				getConnection(),
				null);

		// query for the initial object
		x = bridge.getInstance("StarOffice.ServiceManager");
		if (null == x) {
			throw new com.sun.star.uno.Exception(
					"Server didn't provide an instance for StarOffice.ServiceManager",
					null);
		}

		// retrieve the XMultiComponentFactory and XComponentContext interface
		XMultiComponentFactory xOfficeMultiComponentFactory = (XMultiComponentFactory) UnoRuntime.queryInterface(
				XMultiComponentFactory.class,
				x);
		XPropertySet xProperySet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class,
				xOfficeMultiComponentFactory);
		// The office context is read from the service manager's DefaultContext property rather
		// than taken from the resolver.
		Object oDefaultContext =
				xProperySet.getPropertyValue("DefaultContext");
		XComponentContext xOfficeComponentContext =
				(XComponentContext) UnoRuntime.queryInterface(
				XComponentContext.class,
				oDefaultContext);

		return xOfficeComponentContext;
	}

	private void pipe(final InputStream in, final PrintStream out,
			final String prefix) {
		// Copies each line with the prefix until end of stream or a read error; the thread is
		// never joined and ends when the process closes the stream.
		new Thread("Pipe: " + prefix) {

			public void run() {
				BufferedReader r = new BufferedReader(
						new InputStreamReader(in));
				while (true) {
					try {
						String s = r.readLine();
						if (s == null) {
							break;
						}
						out.println(prefix + s);
					} catch (IOException e) {
						e.printStackTrace(System.err);
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * Creates a service in the remote office and returns it as the requested interface, or null if
	 * the service lacks that interface. It reads the static service manager, so a call after
	 * disconnect fails with a NullPointerException; a creation failure is logged and rethrown
	 * carrying only the service name.
	 */
	public synchronized Object createRemoteInstance(Class aType, String sServiceSpecifier) throws com.sun.star.uno.Exception {
		Object aResult = null;

		try {
			aResult = UnoRuntime.queryInterface(aType, mxServiceManager.createInstanceWithContext(sServiceSpecifier, mxOfficeContext));
		} catch (com.sun.star.uno.Exception ex) {
			AL.logException(ex, "Couldn't create Service of type " + sServiceSpecifier + ": ", -1);
			throw new com.sun.star.uno.Exception("Couldn't create Service of type " + sServiceSpecifier);
		}
		return aResult;
	}

	/**
	 * Same as createRemoteInstance, but lArguments are passed to the service when it is created.
	 */
	public synchronized Object createRemoteInstanceWithArguments(Class aType, String sServiceSpecifier, Any[] lArguments) throws com.sun.star.uno.Exception {
		Object aResult = null;

		try {
			aResult = UnoRuntime.queryInterface(aType, mxServiceManager.createInstanceWithArgumentsAndContext(sServiceSpecifier, lArguments, mxOfficeContext));
		} catch (com.sun.star.uno.Exception ex) {
			AL.logException(ex, "Couldn't create Service of type " + sServiceSpecifier + ": ", -1);
			throw new com.sun.star.uno.Exception("Couldn't create Service of type " + sServiceSpecifier);
		}
		return aResult;
	}

	/**
	 * Returns null before the first connection and after disconnect.
	 */
	public static synchronized XComponentContext getOfficeContext() {
		return mxOfficeContext;
	}

	public DocumentView getDocView() {
		return docView;
	}

	public void setDocView(DocumentView newDocView) {
		docView = newDocView;
	}

	/**
	 * Not synchronized, unlike getOfficeContext.
	 */
	public static XConnection getConnection() {
		return connection;
	}
}
