package org.norverio.library.openoffice;

import com.sun.star.awt.XSystemChildFactory;
import com.sun.star.awt.XWindow;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.SystemDependent;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.XCloseable;

/** DocumentView's office frame and document calls, on the office connection OfficeConnect holds. */
public class FunctionHelper {

    /**
     * Creates an office frame named sName whose window is a child of the view's native window and
     * adds it to the desktop's frames. Null when there is no office connection, the view has no
     * native window yet or the office refuses.
     */
    public static XFrame createViewFrame(String sName, NativeView aView) {
        try {
            XComponentContext xContext = OfficeConnect.getOfficeContext();
            if (xContext == null) {
                return null;
            }
            XMultiComponentFactory xSMGR = xContext.getServiceManager();

            XSystemChildFactory xChildFactory = UnoRuntime.queryInterface(XSystemChildFactory.class,
                    xSMGR.createInstanceWithContext("com.sun.star.awt.Toolkit", xContext));
            if (xChildFactory == null) {
                return null;
            }
            // The native window kind follows the OS: a Win32 window handle on Windows, an X window
            // id elsewhere.
            boolean windows = System.getProperty("os.name", "").startsWith("Windows");
            short systemType = windows ? SystemDependent.SYSTEM_WIN32 : SystemDependent.SYSTEM_XWINDOW;
            XWindowPeer xPeer = xChildFactory.createSystemChild(Long.valueOf(aView.getHWND()), new byte[0], systemType);
            XWindow xWindow = UnoRuntime.queryInterface(XWindow.class, xPeer);
            if (xWindow == null) {
                return null;
            }

            XFrame xFrame = UnoRuntime.queryInterface(XFrame.class,
                    xSMGR.createInstanceWithContext("com.sun.star.frame.Frame", xContext));
            if (xFrame == null) {
                return null;
            }
            xFrame.initialize(xWindow);
            xFrame.setName(sName);

            XFramesSupplier xDesktop = UnoRuntime.queryInterface(XFramesSupplier.class,
                    xSMGR.createInstanceWithContext("com.sun.star.frame.Desktop", xContext));
            // A missing desktop is not an error; the frame is returned without being listed in the
            // desktop's frames.
            if (xDesktop != null) {
                xDesktop.getFrames().append(xFrame);
            }
            xWindow.setVisible(true);
            return xFrame;
        } catch (com.sun.star.uno.Exception ex) {
            return null;
        } catch (com.sun.star.uno.RuntimeException ex) {
            return null;
        } catch (java.lang.RuntimeException ex) {
            // no native window (view not shown, headless)
            return null;
        }
    }

    /**
     * Loads the document at sURL into the frame ("_self"). Null when there is no frame or the
     * document cannot be read; a bad URL or argument raises IllegalArgumentException.
     */
    public static XComponent loadDocument(XFrame xFrame, String sURL, PropertyValue[] lArguments)
            throws IllegalArgumentException {
        if (xFrame == null) {
            return null;
        }
        XComponentLoader xLoader = UnoRuntime.queryInterface(XComponentLoader.class, xFrame);
        if (xLoader == null) {
            return null;
        }
        try {
            // "_self" loads into this frame rather than a new one; search flag 0 looks for no
            // other frame.
            return xLoader.loadComponentFromURL(sURL, "_self", 0,
                    lArguments == null ? new PropertyValue[0] : lArguments);
        } catch (com.sun.star.io.IOException ex) {
            return null;
        }
    }

    /**
     * Closes the document (its frame goes with it); a document that vetoes closing, or one already
     * gone, is left as it is.
     */
    public static void closeDocument(XComponent xDocument) {
        if (xDocument == null) {
            return;
        }
        try {
            XCloseable xCloseable = UnoRuntime.queryInterface(XCloseable.class, xDocument);
            if (xCloseable != null) {
                // close(true) hands over ownership: a listener that vetoes becomes responsible for
                // closing the document later.
                xCloseable.close(true);
            } else {
                // Without XCloseable, dispose ends the document at once, with no chance to veto.
                xDocument.dispose();
            }
        } catch (CloseVetoException ex) {
            // the owner of the document keeps it open
        } catch (DisposedException ex) {
            // already closed
        }
    }
}
