/*
 * Embeds one office document view in the task's internal frame and tracks its lifetime. The
 * constructor reserves the single allowed view through the static counter, connects to the office,
 * puts a NativeView in the form's scroll pane and registers this view with the connection.
 * createFrame must run before load, because load uses the frame it creates. Both shutdown and the
 * frame's disposing callback signal the listener once through aevent and then set it to null.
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

    public static int mnViewCount = 0;
    private XFrame mxFrame;
    private NativeView maDocumentView;
    private String msName;
    private boolean mbDead;
    private NorverioTaskData td;
    public OpenOfficeForm ooform;
    private NorverioSignalListener alistener;
    protected NorverioEvent aevent;
    private OfficeConnect oo;
    protected String sURL;
    private XComponent xDocument;

    public static void resetViewCount(){
        mnViewCount = 0;
    }

    public DocumentView(NorverioTaskData td, NorverioSignalListener alistener) throws Exception{
        // Post-increment check: the first view sees 0 and leaves the counter at 1. Any later view
        // sees at least 1, undoes its increment and fails, so only one view can exist until the
        // counter is reset.
        if(mnViewCount++ > 0){
            mnViewCount--;
            throw new Exception("Open office ne dozvoljava za sada vi\u0161e od jedne instance u istom java frame !",new Throwable("NorverioOO"));
	}
        // The counter is already 1 here, so the view is named "Norverio View 1".
        msName = "Norverio View " + mnViewCount;
        this.td = td;
        this.alistener = alistener;
        // do cetiri pokusaja uspostavljanja konekcije
        int i=0;
        // Up to four tries. If every try throws DisposedException, oo stays null, the counter is
        // undone and the constructor throws.
        while(i < 4){
            try{
                oo = OfficeConnect.createConnection();
            }catch(DisposedException nc){
                OfficeConnect.disconnect();
                i++;
                continue;
            }
            break;
        }
        // oo is also null if createConnection returns null without throwing, because the loop
        // breaks on the first call that does not throw.
        if(oo == null){
            mnViewCount--;
            throw new Exception("OpenOffice connection could not be established",new Throwable("NorverioOO"));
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
    
    public void createFrame(){
        //u pozadini kreira frame!!!
        ooform.setVisible(true);
        // If no frame is created, no listener is registered, so disposing never fires and shutdown
        // skips closing the document.
        mxFrame = FunctionHelper.createViewFrame( msName, maDocumentView );
        if( null != mxFrame ){
            XComponent xBroadcaster = (XComponent)UnoRuntime.queryInterface(
                XComponent.class, mxFrame);
            
            if( null != xBroadcaster ){
                xBroadcaster.addEventListener(this);
            }
        }
    }
    

    public void load(String sURL){
        load(sURL,new PropertyValue[0]);
    }

     public void load( String sURL, PropertyValue[] lArguments ) {
        try{
            this.sURL = sURL;
            // An IllegalArgumentException from loading is swallowed, and xDocument keeps its
            // previous value.
            xDocument = FunctionHelper.loadDocument(
                mxFrame, sURL, lArguments );

        }catch( com.sun.star.lang.IllegalArgumentException e ){        }
    }

    @Override
    public void shutdown(){
        // This guard closes the document and signals the listener at most once per view.
        if( mbDead ){
            return;
        }
        mbDead = true;
        if( null != mxFrame ){
            FunctionHelper.closeDocument(xDocument);
        }
        if(aevent != null){
            aevent.signal(0);
            aevent = null;
        }
    }

    public void disposing(EventObject aSource) {
        // The counter is reset to zero instead of decremented, so a new DocumentView can be
        // constructed once the frame is disposed.
        mnViewCount = 0;
        mxFrame = null;
        if(aevent != null){
            aevent.signal(0);
            aevent = null;
        }
    }
}
