/*
 * Embeds an office document view inside the task's internal frame, allowing only one live view at
 * a time. The constructor connects to the office, builds the form around a native AWT view and
 * registers itself with the connection. createFrame then opens an office frame over that view and
 * listens for its disposal, and load puts a document into that frame, so calls go constructor,
 * createFrame, load. Shutdown and frame disposal both end the view by firing signal 0 once on the
 * event.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.uno.UnoRuntime;

import org.norverio.library.NorverioEvent;
import org.norverio.library.NorverioInternalFrame;
import org.norverio.library.NorverioSignalListener;
import org.norverio.library.NorverioTaskData;

public class DocumentView implements XEventListener, IShutdownListener {

    /**
     * byl vytvořen frame pro zobrazení dokumentů
     */
    private XFrame mxFrame;
    /**
     * komponenta AWT pro zobrazení dokumentů
     */
    private NativeView maDocumentView;
    /**
     * název okna
     */
    private String msName;
    private boolean mbDead;
    private NorverioTaskData td;
    public OpenOfficeForm ooform;
    private NorverioSignalListener alistener;
    protected NorverioEvent aevent;
    private OfficeConnect oo;
    protected String sURL;
    private XComponent xDocument;
    public static int mnViewCount = 0;

    public static void resetViewCount() {
        mnViewCount = 0;
    }

    public DocumentView(
            NorverioTaskData taskData,
            NorverioSignalListener listener)
            throws java.lang.Exception {
        // The post-increment tests the old value, so a second view is refused while one exists,
        // and the count is restored before throwing.
        if (mnViewCount++ > 0) {
            mnViewCount--;
            throw new Exception(
                    "Open office ne dozvoljava za sada više od jedne instance u istom java frame !",
                    new Throwable("NorverioOO"));
        }
        // The count is already incremented, so the first view is named "Norverio View 1".
        msName = "Norverio View " + mnViewCount;
        td = taskData;
        alistener = listener;
        // Tries up to four times; each DisposedException drops the connection with disconnect
        // before retrying, and any other outcome leaves the loop at once.
        int i = 0;
        while (i < 4) {
            try {
                oo = OfficeConnect.createConnection();
            } catch (DisposedException ex) {
                OfficeConnect.disconnect();
                i++;
                continue;
            }
            break;
        }
        // Reached if all four attempts were disposed or no connection came back; the count is
        // released so a later view can be created.
        if (oo == null) {
            mnViewCount--;
            throw new Exception("Office connection could not be established",
                    new Throwable("NorverioOO"));
        }
        aevent = new NorverioEvent();
        aevent.addSignalListener(alistener);
        ooform = new OpenOfficeForm();
        maDocumentView = new NativeView();
        ooform.jScrollPane1.getViewport().add(maDocumentView);
        NorverioInternalFrame aif = td.getNorverioIFrame();
        aif.setContentPane(ooform);
        oo.setDocView(this);
    }

    public void createFrame() {
        ooform.setVisible(true);
        // Registering as listener on the new frame makes disposing run when the office frame goes
        // away.
        mxFrame = FunctionHelper.createViewFrame(msName, maDocumentView);
        if (mxFrame != null) {
            XComponent xBroadcaster =
                    (XComponent) UnoRuntime.queryInterface(
                    XComponent.class, mxFrame);
            if (xBroadcaster != null) {
                xBroadcaster.addEventListener(this);
            }
        }
    }

    public void load(String sURL) {
        this.load(sURL, new PropertyValue[0]);
    }

    public void load(String sURL, PropertyValue[] arguments) {
        try {
            this.sURL = sURL;
            // If IllegalArgumentException is thrown, xDocument keeps its previous value while sURL
            // is already updated.
            xDocument = FunctionHelper.loadDocument(mxFrame, sURL, arguments);
        } catch (com.sun.star.lang.IllegalArgumentException ex) {
        }
    }

    @Override
    public void shutdown() {
        // mbDead makes shutdown run once; the document is closed only while a frame is attached,
        // since disposing clears mxFrame.
        if (mbDead) {
            return;
        }
        mbDead = true;
        if (mxFrame != null) {
            FunctionHelper.closeDocument(xDocument);
        }
        if (aevent != null) {
            aevent.signal(0);
            aevent = null;
        }
    }

    @Override
    public void disposing(EventObject source) {
        // The count goes straight to zero because at most one view can exist.
        mnViewCount = 0;
        mxFrame = null;
        if (aevent != null) {
            aevent.signal(0);
            // Clearing aevent after signalling means signal 0 is sent only once, whichever of
            // shutdown or disposing runs first.
            aevent = null;
        }
    }
}
