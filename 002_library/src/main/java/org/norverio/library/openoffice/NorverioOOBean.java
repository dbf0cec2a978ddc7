/*
 * Embeds an office suite document window (an OOoBean) in the host Swing application and ties the
 * document's lifetime to a host signal listener. Beans are built only through the static factory,
 * and never on the Swing event thread. Construction starts a soffice process that listens on a
 * local socket, retries the bean connection for up to a minute, records the office version and
 * builds the root panel. Loading a document adds that panel to the host GUI once and registers
 * this bean as the document's close listener. On close, notifyClosing runs terminate on its own
 * thread, which stops the connection and signals the listener. The nested OfficeConnection builds
 * soffice command lines, starts the process, copies its output to the console and resolves UNO
 * URLs.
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
import java.io.File;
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
 * Openoffice komponenta, koja omogucava korisniku da napravi svoj dogadjaj zatvaranja
 * prozora
 * 
 */
public class NorverioOOBean extends OOoBean implements XCloseListener, NorverioOOPaswordMenager {

	/** Komanda za paljenje servisa OO */
	public static final String CMD_ACCEPT_SOCKET = "-accept=socket,host=127.0.0.1,port=44444;urp;";
	/**
	 * UNO URL matching CMD_ACCEPT_SOCKET: the same host and port, followed by the urp protocol and
	 * the root object name to resolve; the constructor and getXRemoteContext connect through it.
	 */
	public static final String CMD_START_OO_LISTEN_SOCKET = "uno:socket,host=127.0.0.1,port=44444;urp;StarOffice.ServiceManager";
	/**
	 * Passed to unprotect and protect in podesiSirinu; it is set only through setPassword.
	 */
	private String password = null;
	/**
	 * Created on the first getPopupMenu call, for the document loaded at that moment.
	 */
	private NorverioOOPopupMenu menu = null;
	/**
	 * Menu item added by omoguciOptimalWidthOnProtectedCell; null means the item is not currently
	 * in the menu.
	 */
	private NorverioOOPopupItem optimal = null;
	/**
	 * Carries the listener given to the constructor; terminate signals it after the connection is
	 * stopped.
	 */
	private NorverioEvent aevent = null;
	private NorverioSignalListener listener = null;
	private NorverioTaskData td = null;
	private String title = null;
	/** Koristi se za zatvaranje dokumenta */
	private XCloseable xCloseable = null;
	/**
	 * Built on the first getProgressBar call and reused after that.
	 */
	private NorverioOOProgressBar norverioOOProgressBar = null;
	/** Koristi se za dohvatanje statusa da li je dokument promenjen */
	private XModifiable xModified = null;
	/** Determinise da li je zatvoren dokument kmpletno */
	private boolean dokumentZatvoren = false;
	/**
	 * Built in the constructor; isActive and addInNorverioGUI delegate to it.
	 */
	private NorverioOORootPanel rootOOPanel = null;
	/**
	 * Lets addListeners register the close listener only once across several loads; it is set only
	 * after registration succeeds.
	 */
	private boolean isAddedListeners = false;
	/**
	 * Lets the panel be added to the host GUI only on the first load.
	 */
	private boolean isShownInNorverio = false;
	private static final boolean debug = false;

	/**
	 * Tmp folder root, gde se root smesne podfolder OOLoadURL
	 */
	private static final String TMP_ROOT_FOLDER = System
			.getProperty("java.io.tmpdir");
	/**
	 * Put in front of a TMP_FOLDER path to form a file URL; see loadFromByteArrayVKNS for a worked
	 * value.
	 */
	private static String FILE_PREFIKS = null;
	/**
	 * Holds the temp files written by loadFromByteArrayVKNS; it always ends with a file separator.
	 */
	private static String TMP_FOLDER = null;
	static {
		// NE DIRATI - OTVARA OPEN OFFICE U NORVERIO-U
		System.setProperty("sun.awt.xembedserver", "true");
		// LocalOfficeConnection loads the native officebean library, which needs this Java's libjawt
		System.loadLibrary("jawt");
		// TMP FOLDER U USERS PROFILU ZA OPEN OFFICE
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			// The Windows branch appends OOLoadURL directly to java.io.tmpdir, so a separator sits
			// between them only if tmpdir already ends with one.
			FILE_PREFIKS = "file:///";
			TMP_FOLDER = TMP_ROOT_FOLDER + "OOLoadURL"
					+ System.getProperty("file.separator");
		} else {
			FILE_PREFIKS = "file://";
			// Example: with tmpdir "/tmp" this gives "/tmp/OOLoadURL/".
			TMP_FOLDER = TMP_ROOT_FOLDER + System.getProperty("file.separator")
					+ "OOLoadURL" + System.getProperty("file.separator");
		}
		// Created at class load so that createTempFile in loadFromByteArrayVKNS finds an existing
		// directory; mkdirs also creates any missing parents.
		File f = new File(TMP_FOLDER);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Konstruktor
	 * 
	 * @param td
	 *            - TASK_DATA
	 * @param listener
	 *            - koji dobija obavestenje kada se dokument OO zatvara
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws NoConnectionException
	 * @throws HasConnectionException
	 */
	private NorverioOOBean(final NorverioTaskData td,
			final NorverioSignalListener listener, final String title)
			throws IOException, InterruptedException, HasConnectionException,
			NoConnectionException {
		// A null pipe name makes getCommand use the socket accept string, which matches
		// CMD_START_OO_LISTEN_SOCKET. The process starts asynchronously, which is why the loop
		// below retries the connection.
		OfficeConnection
				.startSofficeService(OfficeConnection.getCommand(null));
		// Deadline of 1000 * 60 = 60000 ms. Each attempt sleeps one second first, so there are at
		// most about 60 attempts.
		long nMaxMillis = System.currentTimeMillis() + 1000 * 60;
		while (System.currentTimeMillis() < nMaxMillis) {
			try {
				Thread.sleep(1000);
				AL.logInfo("UNO URL for SOFFICE connect '"
						+ NorverioOOBean.CMD_START_OO_LISTEN_SOCKET + "'");
				// On success the loop breaks. A connection exception is rethrown only once the
				// deadline has passed; before that, the loop tries again.
				this.startOOoConnection(NorverioOOBean.CMD_START_OO_LISTEN_SOCKET);
				break;
			} catch (HasConnectionException ex) {
				if (System.currentTimeMillis() > nMaxMillis) {
					throw ex;
				}
			} catch (NoConnectionException ex) {
				if (System.currentTimeMillis() > nMaxMillis) {
					throw ex;
				}
			}
		}
		// Dohvatanje verzije OPEN OFFICE 
		try {
			// getXRemoteContext runs the soffice command again and opens a separate connection
			// just to read the version. Any failure is printed and ignored, so construction goes
			// on without a version.
			NorverioOOUtil.setOpenOfficeVersion(NorverioOOBean.getXRemoteContext());
			AL.logInfo("OFFICE VERSION=" + NorverioOOUtil.getOfficeVersion());
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		Thread.sleep(500);
		this.td = td;
		this.listener = listener;
		this.title = title;
		// The listener is registered on aevent so that the signal raised in terminate reaches it.
		this.aevent = new NorverioEvent();
		this.aevent.addSignalListener(listener);
		this.rootOOPanel = new NorverioOORootPanel(this, td, title);
	}

	/**
	 * The only way to build a bean. It is rejected on the Swing event dispatch thread because the
	 * constructor sleeps and retries for up to a minute. Any failure is reported through
	 * errorMesage and null is returned, so callers must check for null. It is synchronized on the
	 * class, so two beans are never under construction at once.
	 */
	public static synchronized NorverioOOBean getNorverioOOBean(final NorverioTaskData td,
			final NorverioSignalListener listener, final String title) {
		if (SwingUtilities.isEventDispatchThread()) {
			throw new RuntimeException(
					"Nesmete raditi u EDT threadu sa NorverioOOBean-om!!!");
		}
		try {
			return new NorverioOOBean(td, listener, title);
		} catch (Throwable ex) {
			NorverioOOUtil.errorMesage(ex);
		}
		return null;
	}

	public NorverioOORootPanel getNorverioOORootPanel() {
		return this.rootOOPanel;
	}

	/**
	 * Pokrece soffice i vraca udaljeni kontekst komponenti preko listen
	 * socketa
	 * 
	 * @return
	 * @throws Exception
	 */
	public static XComponentContext getXRemoteContext() throws Exception {
		// Uses the same one-minute, one-second retry pattern as the constructor, retrying
		// getComponentContext on a new LocalOfficeConnection aimed at the socket URL. It returns
		// null if the loop ends before any attempt succeeds.
		OfficeConnection
				.startSofficeService(OfficeConnection.getCommand(null));
		final LocalOfficeConnection c = new LocalOfficeConnection();
		c.setUnoUrl(NorverioOOBean.CMD_START_OO_LISTEN_SOCKET);
		XComponentContext def = null;
		long nMaxMillis = System.currentTimeMillis() + 1000 * 60;
		while (System.currentTimeMillis() < nMaxMillis) {
			try {
				Thread.sleep(1000);
				def = c.getComponentContext();
				break;
			} catch (Exception ex) {
				if (System.currentTimeMillis() > nMaxMillis) {
					throw ex;
				}
			}
		}
		return def;
	}

	public boolean isActive() {
		return this.rootOOPanel.daLiPostojiAktivnaInstancaOO();
	}

	public NorverioOOProgressBar getProgressBar() throws NoConnectionException {
		if (this.norverioOOProgressBar == null)
			this.norverioOOProgressBar = new NorverioOOProgressBar(
					this.getFrame());
		return this.norverioOOProgressBar;
	}

	@Override
	public void loadFromURL(final String url, final PropertyValue[] arguments)
			throws NoConnectionException, IOException,
			com.sun.star.lang.IllegalArgumentException, CloseVetoException {
		// Order matters: the panel is added on the first load, then the document is loaded, then
		// addListeners runs, because addListeners queries getDocument and so needs a loaded
		// document.
		addInNorverioGUI();
		PropertyValue[] myArguments = arguments;
		// A null argument array is replaced by an empty one before it reaches the superclass.
		if (myArguments == null)
			myArguments = new PropertyValue[0];
		super.loadFromURL(url, myArguments);
		addListeners();
	}

	@Override
	public synchronized void aquireSystemWindow() throws SystemWindowException,
			NoConnectionException {
		// After the window is acquired, a background thread shifts the host main frame by one
		// pixel and then restores it. Example: bounds (10,20,800,600) become (9,19,799,599), then
		// return to (10,20,800,600) 100 ms later.
		super.aquireSystemWindow();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The main frame is fetched from AL under the name "frame" and cast to JFrame.
					final JFrame frame = (JFrame) AL.getMainField("frame");
					Thread.sleep(500);
					final Rectangle bounds = frame.getBounds();
					AL.invokeAndWait(new Runnable() {
						public void run() {
							frame.setBounds(bounds.x - 1, bounds.y - 1,
									bounds.width - 1, bounds.height - 1);
						}
					});
					Thread.sleep(100);
					AL.invokeAndWait(new Runnable() {
						public void run() {
							frame.setBounds(bounds.x, bounds.y, bounds.width,
									bounds.height);
						}
					});
				} catch (Exception ex) {
					NorverioOOBean.logException(ex);
				}
			}
		}).start();
	}

	@Override
	public void loadFromByteArray(final byte[] aInBuffer,
			final PropertyValue[] aArguments) throws NoConnectionException,
			IOException, com.sun.star.lang.IllegalArgumentException,
			CloseVetoException {
		// Delegates unchanged; unlike loadFromURL, it neither adds the panel to the GUI nor
		// registers the close listener.
		super.loadFromByteArray(aInBuffer, aArguments);
	}

	/**
	 * Zamena za metodu loadFromByteArray: sadrzaj se upisuje u privremeni fajl
	 * koji se zatim ucitava preko URL-a
	 * 
	 * @param aInBuffer
	 * @param aArguments
	 * @throws NoConnectionException
	 * @throws IOException
	 * @throws com.sun.star.lang.IllegalArgumentException
	 * @throws CloseVetoException
	 */
	public void loadFromByteArrayVKNS(final byte[] aInBuffer,
			final PropertyValue[] aArguments) throws NoConnectionException,
			IOException, com.sun.star.lang.IllegalArgumentException,
			CloseVetoException {
		// The buffer is written to a uniquely named "vkns-" file in TMP_FOLDER (a null suffix
		// gives the default ".tmp"). The file is deleted when the JVM exits, and the office then
		// loads it through a file URL.
		final File f = new File(TMP_FOLDER);
		final File fname = File.createTempFile("vkns-", null, f);
		fname.deleteOnExit();
		AL.byteArrayToFile(fname.getAbsolutePath(), aInBuffer);
		String url = FILE_PREFIKS + TMP_FOLDER + fname.getName();
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			url = url.replace('\\', '/');
		}
		// As in loadFromURL, the close listeners are attached after the document is loaded.
		addInNorverioGUI();
		PropertyValue[] myArguments = aArguments;
		if (myArguments == null)
			myArguments = new PropertyValue[0];
		super.loadFromURL(url, myArguments);
		addListeners();
	}

	@Override
	public void loadFromStream(final InputStream inputStream,
			final PropertyValue[] arguments) throws NoConnectionException,
			IOException, com.sun.star.lang.IllegalArgumentException,
			CloseVetoException {
		// Delegates unchanged; like loadFromByteArray, it skips the GUI and listener steps that
		// loadFromURL performs.
		super.loadFromStream(inputStream, arguments);
	}

	public void storeAsURL(final String url, final PropertyValue[] prop)
			throws NoConnectionException, com.sun.star.io.IOException {
		// Writes the current document to url through its XStorable interface, with the given store
		// properties.
		final XStorable st = (XStorable) UnoRuntime.queryInterface(
				XStorable.class, this.getDocument());
		AL.logInfo("NorverioOOBean.storeAsURL=\n" + url);
		st.storeAsURL(url, prop);
	}

	public NorverioOOCalc getCalc() throws Exception {
		// Builds a new Calc wrapper on every call, from the spreadsheet view of the current
		// document.
		return new NorverioOOCalc(this, this.getSpreadsheetDocument(),
				this.getMultiServiceFactory(), this.getDocument());
	}

	public XSpreadsheetDocument getSpreadsheetDocument() throws Exception {
		final XComponent component = this.getDocument();
		final XModel model = (XModel) UnoRuntime.queryInterface(XModel.class,
				component);
		// UnoRuntime.queryInterface returns null when the document is not a spreadsheet, so
		// callers receive null for text documents.
		return (XSpreadsheetDocument) UnoRuntime.queryInterface(
				XSpreadsheetDocument.class, model);
	}

	public NorverioOOWriter getWriter() throws Exception {
		return this.createWriter(this, this.getXTextDocument(),
				this.getMultiServiceFactory());
	}

	private NorverioOOWriter createWriter(final NorverioOOBean ooBean,
			final XTextDocument doc, final XMultiServiceFactory servFactory)
			throws Exception {
		return new NorverioOOWriter(ooBean, doc, servFactory, this.getDocument());
	}

	public XTextDocument getXTextDocument() throws Exception {
		final XComponent component = this.getDocument();
		return (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class,
				component);
	}

	public XSpreadsheet getActiveSheet() throws Exception {
		// Reads the active sheet from the current controller; the result is null when the
		// controller is not a spreadsheet view.
		final XSpreadsheetView ak = (XSpreadsheetView) UnoRuntime
				.queryInterface(XSpreadsheetView.class, this.getDocument()
						.getCurrentController());
		if (ak != null) {
			return ak.getActiveSheet();
		} else {
			return null;
		}
	}

	public NorverioOOPopupMenu getPopupMenu() throws Exception {
		if (this.menu == null) {
			this.menu = new NorverioOOPopupMenu(this.getDocument());
		}
		return this.menu;
	}

	public void omoguciOptimalWidthOnProtectedCell(final boolean omoguci)
			throws Exception {
		// Enabling while the item already exists does nothing, and disabling when no item exists
		// falls through every branch and does nothing. Disabling removes the item and clears the
		// field so that it can be enabled again later.
		if (omoguci && this.optimal != null)
			return;
		if (!omoguci && this.optimal != null) {
			this.getPopupMenu().removeMeniItem(this.optimal);
			this.optimal = null;
			return;
		}
		if (omoguci && this.optimal == null) {
			final NorverioOOActionListener list = new NorverioOOActionListener() {
				public void actionPerformed(final NorverioOOActionEvent event) {
					NorverioOOBean.this.podesiSirinu();
				}
			};
			// The new item, labelled "Podesi širinu", calls podesiSirinu when chosen; the
			// assignment inside the call stores it in the field as well.
			this.getPopupMenu().dodajMeniItem(
					this.optimal = new NorverioOOPopupItem("Podesi \u0161irinu", list));
		}
	}

	public void addEventListener(final XEventListener officeListener)
			throws NoConnectionException {
		// Registers a document event listener on the current document's XEventBroadcaster;
		// removeEventListener below undoes this on the same document.
		final XEventBroadcaster xXEventBroadcaster = (XEventBroadcaster) UnoRuntime
				.queryInterface(XEventBroadcaster.class, this.getDocument());
		xXEventBroadcaster.addEventListener(officeListener);
	}

	public void removeEventListener(final XEventListener officeListener)
			throws NoConnectionException {
		final XEventBroadcaster xXEventBroadcaster = (XEventBroadcaster) UnoRuntime
				.queryInterface(XEventBroadcaster.class, this.getDocument());
		xXEventBroadcaster.removeEventListener(officeListener);
	}

	/**
	 * Sets OptimalWidth on the column of the selected cell. The document is unprotected with the
	 * stored password first and protected again afterwards. Each failed interface query ends the
	 * method without changing anything further, and any throwable is passed to logException.
	 */
	private void podesiSirinu() {
		try {
			final XCellAddressable xSheetCellAddressable = (XCellAddressable) UnoRuntime
					.queryInterface(XCellAddressable.class, this.getDocument()
							.getCurrentSelection());
			if (xSheetCellAddressable == null)
				return;
			final CellAddress cellActive = xSheetCellAddressable
					.getCellAddress();
			if (cellActive == null)
				return;
			final XProtectable zastita = ((XProtectable) UnoRuntime
					.queryInterface(XProtectable.class,
							this.getSpreadsheetDocument()));
			if (zastita == null)
				return;
			// Protection is lifted for the width change and restored below with the same password.
			zastita.unprotect(this.password);
			final XColumnRowRange range = ((XColumnRowRange) UnoRuntime
					.queryInterface(XColumnRowRange.class, this.getActiveSheet()));
			if (range == null)
				return;
			final XTableColumns xTableColumns = (XTableColumns) UnoRuntime
					.queryInterface(XTableColumns.class, range.getColumns());
			if (xTableColumns == null)
				return;
			// CellAddress.Column is zero-based. Example: a selection in column C gives index 2,
			// and getByIndex(2) returns that column's object.
			final Object column1 = xTableColumns.getByIndex(cellActive.Column);
			if (column1 == null)
				return;
			final XPropertySet xPropertySet = (XPropertySet) UnoRuntime
					.queryInterface(XPropertySet.class, column1);
			if (xPropertySet == null)
				return;
			xPropertySet.setPropertyValue("OptimalWidth", true);
			zastita.protect(this.password);
		} catch (Throwable ex) {
			logException(ex);
		}
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	private void addInNorverioGUI() {
		if (this.isShownInNorverio) {
			return;
		}
		this.isShownInNorverio = true;
		this.rootOOPanel.addInNorverioGUI(this.title);
	}

	/**
	 * Registers this bean as the document's close listener. It also keeps the model's XModifiable
	 * so that forceClose can clear the modified flag. If any step throws, the flag stays false and
	 * the next load tries again.
	 */
	private void addListeners() {
		if (this.isAddedListeners) {
			return;
		}
		try {
			// DODAVANJE CLOSE LISTENERA NA DOKUMENT
			this.xCloseable = (XCloseable) UnoRuntime.queryInterface(
					XCloseable.class, this.getDocument());
			this.xCloseable.addCloseListener(this);
			this.xModified = (XModifiable) UnoRuntime
					.queryInterface(XModifiable.class, this.getDocument()
							.getCurrentController().getModel());
			this.isAddedListeners = true;
		} catch (Throwable ex) {
			logException(ex);
		}
	}

	/**
	 * Posle zatvorenog dokumenta prekida konekciju sa OO dokument koji je
	 * ucitan
	 */
	public void terminate() {
		// Clearing the cached URL makes the next getUnoConnection resolve a fresh pipe URL.
		OfficeConnection.unoUrl = "";
		try {
			try {
				// The connection is stopped 1.1 s after terminate starts. A failure while stopping
				// is logged, and execution still goes on to signal the listener.
				Thread.sleep(1100);
				org.norverio.library.AL
						.logInfo("STARTOVAN PREKID OPENOFFICE-A");
				stopOOoConnection();
				org.norverio.library.AL
						.logInfo("ZAVRSEN PREKID OPENOFFICE-A");
			} catch (Throwable ex) {
				NorverioOOBean.logException(ex);
			}
			org.norverio.library.AL
					.logInfo("TERMINATE NorverioOOBean..");
			// The listener is signalled only after stopping, and dokumentZatvoren then makes any
			// later forceClose return at once.
			this.aevent.signal(new Object());
			this.dokumentZatvoren = true;
		} catch (Throwable ex) {
			NorverioOOBean.logException(ex);
		}
	}

	/**
	 * Metoda se poziva kada se zatvora program u Norverio-u
	 */
	public void forceClose() {
		// Called when the host program closes. It clears the modified flag so the document holds
		// no pending changes, then terminates. After notifyClosing, xCloseable is null, so the
		// flag is left alone.
		if (this.dokumentZatvoren)
			return;
		try {
			if (xCloseable != null) {
				this.xModified.setModified(false);
			}
		} catch (Throwable ex) {
			logException(ex);
		}
		this.terminate();
	}

	/**
	 * Empty, so this listener never vetoes closing.
	 */
	public void queryClosing(final EventObject event, final boolean veto)
			throws CloseVetoException {
	}

	public void notifyClosing(final EventObject event) {
		// Runs on its own thread so the office callback returns at once while terminate sleeps and
		// stops the connection. The listener is removed and xCloseable is cleared before
		// terminating.
		final Thread t = new Thread() {
			public void run() {
				try {
					NorverioOOBean.this.xCloseable
							.removeCloseListener(NorverioOOBean.this);
					NorverioOOBean.this.xCloseable = null;
					NorverioOOBean.this.terminate();
				} catch (Throwable ex) {
					logException(ex);
				}
			}
		};
		t.start();
	}

	public void disposing(final EventObject event) {
	}

	private static void logException(final Throwable ex) {
	}

	/**
	 * Klasa za uspostavljanje konekcije sa Open Office-om
	 */
	public static final class OfficeConnection {

		/**
		 * Suffix that makes each bridge name created in resolve unique; it starts at 100 and
		 * increases by one per bridge.
		 */
		private static int bridgeCounter = 100;
		/**
		 * Cached UNO URL. An empty value makes checkAndStartSoffice build a new pipe URL, and
		 * terminate resets it to empty.
		 */
		public static String unoUrl = "";

		/**
		 * Vraca specijalan tip konekcije nazad na svoj tip Proverava da li je
		 * pokrenut soffic Inicijalizuje unoUnr
		 * 
		 * @return LocalOfficeConnection
		 */
		public static LocalOfficeConnection getUnoConnection() {
			// Any failure while checking or starting soffice is swallowed, so the connection is
			// returned even if its URL was never set.
			final LocalOfficeConnection officeConnection = new LocalOfficeConnection();
			try {
				unoUrl = OfficeConnection.checkAndStartSoffice(unoUrl);
				officeConnection.setUnoUrl(unoUrl);
			} catch (final Throwable e) {
			}
			return officeConnection;
		}

		/**
		 * Proverava da li je startovan soffice proces
		 * 
		 * @param url
		 *            URL koji ocekujemo i koji cemo proveriti
		 * @return
		 */
		private static String checkAndStartSoffice(final String url) {
			// Tries to resolve the given URL, or builds a pipe URL if the given one is empty. If
			// nothing answers, it starts soffice on that pipe and polls. Every throwable is
			// swallowed, so the returned URL may point to a process that never answered.
			String newUrl = url;
			try {
				final XComponentContext xLocalContext = Bootstrap
						.createInitialComponentContext(null);
				Object aInitialObject = null;
				final String sPipeName = OfficeConnection.getPipeName();
				try {
					if (newUrl == null || newUrl.isEmpty()) {
						newUrl = OfficeConnection.getUnoURL(sPipeName);
					}
					aInitialObject = OfficeConnection.pronaci(xLocalContext,
							newUrl);

				} catch (final NoConnectException e) {
					// The same random pipe name feeds both the URL and the accept option, so the
					// polled URL matches what the new process listens on.
					newUrl = OfficeConnection.getUnoURL(sPipeName);
					final String[] cmd = OfficeConnection.getCommand(sPipeName);
					OfficeConnection.startSofficeService(cmd);
					// Deadline of 4000 ms with a 400 ms sleep per try, so about ten attempts
					// before the last NoConnectException is rethrown and then swallowed.
					final long nMaxMillis = System.currentTimeMillis() + 4000;
					while (aInitialObject == null) {
						try {
							Thread.sleep(400);
							aInitialObject = OfficeConnection.pronaci(
									xLocalContext, newUrl);
						} catch (final NoConnectException aEx) {
							if (System.currentTimeMillis() > nMaxMillis) {
								throw aEx;
							}
						}
					}
				}
			} catch (final Throwable e) {
			}
			return newUrl;
		}

		/**
		 * Pokrece soffice proces zadatom komandom
		 * 
		 * @throws IOException
		 */
		public static void startSofficeService(final String[] cmdArray)
				throws IOException {
			// The command array is executed without a shell. Both output streams are read on their
			// own threads, with the prefixes "CO> " and "CE> ", so the child does not stall when
			// its pipe buffers fill.
			final Process p = Runtime.getRuntime().exec(cmdArray);
			OfficeConnection.pipe(p.getInputStream(), System.out, "CO> ");
			OfficeConnection.pipe(p.getErrorStream(), System.err, "CE> ");
		}

		/**
		 * Generise nasumicno ime pipe-a za open office
		 * 
		 * @return
		 */
		public static String getPipeName() {
			// The mask clears the sign bit, so the suffix is a non-negative decimal number, for
			// example "uno" followed by digits.
			return "uno" + Long.toString(new Random().nextLong() & 0x7fffffffffffffffL);
		}

		/**
		 * Vraca komandu za paljenje OO servisa
		 * 
		 * @param sPipeName
		 * @return
		 */
		public static String[] getCommand(final String sPipeName) {
			String sOffice;
			// On Windows, AL looks up the OpenOffice path first and falls back to LibreOffice.
			// Elsewhere, two fixed install folders are checked in order before plain "soffice",
			// which is found through PATH.
			if (System.getProperty("os.name").startsWith("Windows")) {
				sOffice = AL
						.getOpenOfficeAppPath("SOFTWARE\\OpenOffice.org\\OpenOffice.org");
				if (sOffice == null) {
					sOffice = AL
							.getOpenOfficeAppPath("SOFTWARE\\LibreOffice\\LibreOffice");
				}
			} else {
				if (new File("/opt/openoffice4/").exists()) {
					sOffice = "/opt/openoffice4/program/soffice";
				} else if (new File("/opt/libreoffice4.1/").exists()) {
					sOffice = "/opt/libreoffice4.1/program/soffice";
				} else {
					sOffice = "soffice";
				}
			}
			AL.logInfo("SOFFICE PATH=" + sOffice);
			// Seven fixed slots. The last one is the accept option: a named pipe when sPipeName is
			// given, otherwise the fixed socket from CMD_ACCEPT_SOCKET.
			final String[] cmdArray = new String[7];
			cmdArray[0] = sOffice; // putanja do soffice
			cmdArray[1] = "-nologo"; // tiho
			cmdArray[2] = "-nodefault"; // prazan worker
			cmdArray[3] = "-norestore"; // ne otvara staro dokumenta ako je OO
										// pao
			cmdArray[4] = "-nocrashreport"; // bez dijaloga za prijavu pada
			cmdArray[5] = "-nolockcheck"; // ne zatvara ako postoji LOCK
			if (sPipeName != null) {
				cmdArray[6] = "-accept=pipe,name=" + sPipeName + ";urp;";
			} else {
				cmdArray[6] = NorverioOOBean.CMD_ACCEPT_SOCKET;
			}
			final StringBuilder com = new StringBuilder();
			com.append("SOFFICE COMANND=");
			for (String string : cmdArray) {
				com.append(" " + string);
			}
			AL.logInfo(com.toString());
			return cmdArray;
		}

		/**
		 * Vraca lokaciju gde OO slusa
		 * 
		 * @param sPipeName
		 * @return
		 * @throws IOException
		 */
		public static String getUnoURL(final String sPipeName)
				throws IOException {
			// Example: pipe name "uno123" gives
			// "uno:pipe,name=uno123;urp;StarOffice.ServiceManager".
			final String UnoURL = "uno:pipe,name=" + sPipeName
					+ ";urp;StarOffice.ServiceManager";
			AL.logInfo("UNO URL=" + UnoURL);
			return UnoURL;
		}

		/**
		 * Instancira novi thread i stampa rezultat
		 * 
		 * @param in
		 * @param out
		 * @param prefix
		 */
		public static void pipe(final InputStream in, final PrintStream out,
				final String prefix) {
			// Each thread copies lines until the stream ends, which happens when the process
			// closes it; an IOException ends the copying with a stack trace.
			new Thread("Pipe: " + prefix) {
				public void run() {
					final BufferedReader r = new BufferedReader(
							new InputStreamReader(in));
					try {
						String s;
						while ((s = r.readLine()) != null) {
							out.println(prefix + s);
						}
					} catch (final IOException e) {
						e.printStackTrace(System.err);
					}
				}
			}.start();
		}

		/**
		 * Potpuna inicijalizacija komunikacije sa OO-orgom
		 * 
		 * @param xLocalContext
		 * @param dcp
		 * @return
		 * @throws NoConnectException
		 * @throws ConnectionSetupException
		 * @throws IllegalArgumentException
		 */
		@SuppressWarnings("unused")
		private static Object resolve(final XComponentContext xLocalContext,
				final String dcp) throws NoConnectException,
				ConnectionSetupException,
				com.sun.star.lang.IllegalArgumentException {

			String conDcp = null;
			String protDcp = null;
			String rootOid = null;
			String dcpNew = dcp;

			if (dcpNew.indexOf(';') == -1) { // old uno-url format
				conDcp = dcpNew;
				protDcp = "iiop";
				rootOid = "classic_uno";
			} else // uno:<connection description>;<protocol description>;<root
					// oid>
			{
				int index = dcpNew.indexOf(':');
				final String uno = dcpNew.substring(0, index).trim();

				dcpNew = dcpNew.substring(index + 1).trim();

				index = dcpNew.indexOf(';');
				conDcp = dcpNew.substring(0, index).trim();

				dcpNew = dcpNew.substring(index + 1).trim();

				index = dcpNew.indexOf(';');
				protDcp = dcpNew.substring(0, index).trim();

				dcpNew = dcpNew.substring(index + 1).trim();

				rootOid = dcpNew.trim().substring(0).trim();
			}

			Object rootObject = null;
			XBridgeFactory xBridgeFactory = null;
			final XMultiComponentFactory xLocalServiceManager = xLocalContext
					.getServiceManager();
			try {
				xBridgeFactory = (XBridgeFactory) UnoRuntime
						.queryInterface(XBridgeFactory.class,
								xLocalServiceManager
										.createInstanceWithContext(
												"com.sun.star.bridge.BridgeFactory",
												xLocalContext));

			} catch (final com.sun.star.uno.Exception e) {
				throw new com.sun.star.uno.RuntimeException(e.getMessage());
			}

			XBridge mBridge = null;

			if (mBridge == null) {
				Object connector = null;
				try {
					connector = xLocalServiceManager
							.createInstanceWithContext(
									"com.sun.star.connection.Connector",
									xLocalContext);
				} catch (final com.sun.star.uno.Exception e) {
					throw new com.sun.star.uno.RuntimeException(e.getMessage());
				}
				final XConnector connector_xConnector = (XConnector) UnoRuntime
						.queryInterface(XConnector.class, connector);

				// Opens the raw connection described by conDcp; it throws NoConnectException when
				// nothing accepts at that address.
				final XConnection xConnection = connector_xConnector
						.connect(conDcp);

				// Example: the first bridge is named "NorverioOOoBean_private_bridge_100", and the
				// counter then moves to 101.
				final String sBridgeName = "NorverioOOoBean_private_bridge_"
						+ String.valueOf(bridgeCounter++);

				try {
					mBridge = xBridgeFactory.createBridge(sBridgeName,
							protDcp, xConnection, null);
				} catch (final BridgeExistsException e) {
					throw new com.sun.star.uno.RuntimeException(e.getMessage());
				}
			}

			// Asks the bridge for the root object named by the last part of the URL.
			rootObject = mBridge.getInstance(rootOid);

			return rootObject;
		}

		/**
		 * Preko UnoUrl propertija se proverava da li postoji objekat Sofice na
		 * lokaciji UnoUrl propertija
		 * 
		 * @param xLocalContext
		 * @param url
		 * @return
		 * @throws IllegalArgumentException
		 * @throws ConnectionSetupException
		 * @throws NoConnectException
		 */
		private static Object pronaci(final XComponentContext xLocalContext,
				final String url) throws com.sun.star.lang.IllegalArgumentException,
				ConnectionSetupException, NoConnectException {
			AL.logInfo("Provera da li je SOFFICE server startovan...");
			Object rInitialObject = null;
			final XMultiComponentFactory xLocalServiceManager = xLocalContext
					.getServiceManager();
			Object urlResolver = null;
			try {
				urlResolver = xLocalServiceManager.createInstanceWithContext(
						"com.sun.star.bridge.UnoUrlResolver", xLocalContext);
			} catch (final com.sun.star.uno.Exception e) {
				throw new com.sun.star.uno.RuntimeException(e.getMessage());
			}
			final XUnoUrlResolver xUrlResolver = (XUnoUrlResolver) UnoRuntime
					.queryInterface(XUnoUrlResolver.class, urlResolver);
			// Resolves through the standard UnoUrlResolver service. A NoConnectException from this
			// call is what makes checkAndStartSoffice start a new soffice process.
			rInitialObject = xUrlResolver.resolve(url);
			if (null != rInitialObject) {
				AL.logInfo("SOFFICE objekat postoji na adresi:" + url);
			} else {
				AL.logInfo("SOFFICE objekat NE postoji na adresi:" + url);
			}
			return rInitialObject;
		}

	}

}
