/*
 * Shows modal message boxes over a document's window and returns the code of the button the user
 * pressed. The public helpers lead to showMsg, which calls show. show turns the container window
 * of the document's current frame into a window peer. showMessageBox then asks that peer's toolkit
 * for a message box, runs it and returns the short value from execute. The other helpers ask a UNO
 * object for one interface and list what it reports, such as property names, service names, the
 * implementation name or type names; when the query returns null, they show the object's text
 * instead.
 */
package org.norverio.library.openoffice;

import com.sun.star.awt.Rectangle;
import com.sun.star.awt.XMessageBox;
import com.sun.star.awt.XMessageBoxFactory;
import com.sun.star.awt.XWindow;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.beans.Property;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XTypeProvider;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;

/**
 * Enkapsulira message box u OpenOffice
 */
public class NorverioOOMessageBox {

    /**
     * Public button-result codes with the same values as the private RESULT_YES and RESULT_NO, so
     * callers can compare a show result against them.
     */
    public static final short ODGOVOR_YES = 2;
    public static final short ODGOVOR_NO = 3;

    /**
     * Enum za tipove poruka 
     */
    public enum TIP_PORUKE {
        /**
         * Each constant holds the type string passed to the toolkit's createMessageBox through
         * getValue.
         */
        TYPE_INFO_MESSAGE_BOX("infobox"),
        TYPE_WARN_MESSAGE_BOX("warningbox"),
        TYPE_ERROR_MESSAGE_BOX("errorbox"),
        TYPE_QUESTION_MESSAGE_BOX("querybox"),
        TYPE_SIMPLE_MESSAGE_BOX("messbox");

        private String val;

        private TIP_PORUKE(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }
    }

    /**
     * Cancle i Abort ne moze da se razlikuje. Sum tako ih stavlja kao jedna stavka
     */
    private static final int RESULT_CANCLE_ABORT = 0;
    /**
     * OK
     */
    private static final int RESULT_OK = 1;
    /**
     * YES
     */
    private static final int RESULT_YES = 2;
    /**
     * NO
     */
    private static final int RESULT_NO = 3;
    /**
     * Retry
     */
    private static final int RESULT_RETRY = 4;
    /**
     * IGNORE
     */
    private static final int RESULT_IGNORE = 5;

    /**
     * Prikaz message boxa
     */
    public static short show(
            XModel document,
            TIP_PORUKE messageBoxType ,
            int messageBoxButtons,
            String messageBoxTitle,
            String message) {

        // Needs a document with a current controller and frame; the box is parented to that
        // frame's container window.
        XWindow parentWindow = document.getCurrentController().getFrame().getContainerWindow();

        // The peer view of the same window is needed because the toolkit and the box creation
        // below both go through XWindowPeer.
        XWindowPeer parentWindowPeer = (XWindowPeer) UnoRuntime.queryInterface(XWindowPeer.class, parentWindow);

        return showMessageBox(parentWindowPeer ,TIP_PORUKE.TYPE_SIMPLE_MESSAGE_BOX ,
                messageBoxButtons , messageBoxTitle , message);
    }
    /**
     * Builds the box with the XMessageBoxFactory of the parent peer's toolkit and blocks in
     * execute until the user closes it.
     */
    private static short showMessageBox(
            XWindowPeer parentWindowPeer,
            TIP_PORUKE messageBoxType ,
            int messageBoxButtons,
            String messageBoxTitle,
            String message) {

        XMessageBoxFactory messageBoxFactory = (XMessageBoxFactory) UnoRuntime.queryInterface(
                XMessageBoxFactory.class, parentWindowPeer.getToolkit());

        // A default Rectangle, whose fields are all zero, is passed as the bounds argument.
        Rectangle messageBoxRectangle = new Rectangle();

        // The type string comes from the enum's getValue, e.g. "errorbox" for
        // TYPE_ERROR_MESSAGE_BOX; the buttons int is passed on unchanged.
        XMessageBox box = messageBoxFactory.createMessageBox(
                parentWindowPeer,
                messageBoxRectangle,
                messageBoxType.getValue(),
                messageBoxButtons,
                messageBoxTitle,
                message);

        // execute runs modally, and its short result is handed back unchanged to every caller up
        // the chain.
        return box.execute();

    }

    /**
     * Prikaz greske
     */
    public static short showErrMsg(XModel xModel, String msg , String messageBoxTitle) {

        // RESULT_OK (1) is passed here as the buttons argument, not compared as a result.
        return showMsg(xModel , TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX , RESULT_OK , msg , messageBoxTitle);
    }
    /**
     * Prikaz info 
     */
    public static short showInfoMsg(XModel xModel, String msg , String messageBoxTitle) {

        return showMsg(xModel , TIP_PORUKE.TYPE_INFO_MESSAGE_BOX , RESULT_OK , msg , messageBoxTitle);
    }

    /**
     * Prikza YES NO poruku
     */
    public static short showYESNOMsg(XModel xModel, String msg , String messageBoxTitle) {

        // Passes RESULT_NO (3) as the buttons value together with the info box type.
        return showMsg(xModel , TIP_PORUKE.TYPE_INFO_MESSAGE_BOX , RESULT_NO , msg , messageBoxTitle);
    }

    
    /**
     * Reorders the arguments for show, which takes the title before the message, while this method
     * takes msg before messageBoxTitle.
     */
    public static short showMsg(XModel xModel ,TIP_PORUKE tip , int butons , String msg , String messageBoxTitle) {

        return show(xModel , tip , butons , messageBoxTitle, msg);

    }

    /**
     * Lists every property name reported by the object's property set info in one box titled
     * Props.
     */
    public static void showProps(XModel xModel, Object obj) {

        XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, obj
                );
        if (props == null) {
            // obj must be non-null here, because its toString supplies the text of the box.
            showMsg(xModel , TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX , RESULT_OK ,"Ne podrzava :" + obj.toString() , "Props");

            return;
        }
        Property[] prop = props.getPropertySetInfo().getProperties();

        StringBuffer buffer = new StringBuffer();
        // Each name is followed by three spaces, so properties A and B give "A   B   ", with a
        // trailing separator.
        for (int i = 0; i < prop.length; i++) {
            buffer.append(prop[i].Name + "   ");

        }

        showMsg(xModel, TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX, RESULT_OK, buffer.toString(), "Props");
        
    }
    /**
     * Follows the same pattern as showProps, but over getSupportedServiceNames, and the box is
     * titled ServNames.
     */
    public static void showSupportedServiceNames(XModel xModel, Object obj) {

        XServiceInfo props = (XServiceInfo) UnoRuntime.queryInterface(
                XServiceInfo.class, obj
                );
        if (props == null) {
            showMsg(xModel , TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX , RESULT_OK ,"Ne podrzava :" + obj.toString() , "Props");

            return;
        }
        StringBuffer buffer = new StringBuffer();

        String[] names = props.getSupportedServiceNames();
        for (int i = 0; i < names.length; i++) {
            buffer.append(names[i] + "   ");
        }
        showMsg(xModel, TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX, RESULT_OK, buffer.toString(), "ServNames");

    }
    /**
     * Shows the single string returned by getImplementationName, so no loop is needed.
     */
    public static void showImplementationName(XModel xModel, Object obj) {

        XServiceInfo props = (XServiceInfo) UnoRuntime.queryInterface(
                XServiceInfo.class, obj
                );
        if (props == null) {
            showMsg(xModel , TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX , RESULT_OK ,"Ne podrzava :" + obj.toString() , "getImplementationName");

            return;
        }

        showMsg(xModel, TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX, RESULT_OK, props.getImplementationName(), "ImplementationName");

    }
    /**
     * Lists the type names from XTypeProvider.getTypes, each followed by three spaces, under the
     * title ServNames.
     */
    public static void showSupportedInterfaces(XModel xModel, Object obj) {

        XTypeProvider props = (XTypeProvider) UnoRuntime.queryInterface(
                XTypeProvider.class, obj
                );
        if (props == null) {
            showMsg(xModel , TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX , RESULT_OK ,"Ne podrzava :" + obj.toString() , "Props");

            return;
        }
        StringBuffer buffer = new StringBuffer();

        Type[] names = props.getTypes();
        for (int i = 0; i < names.length; i++) {
            buffer.append(names[i].getTypeName() + "   ");

        }

        showMsg(xModel, TIP_PORUKE.TYPE_ERROR_MESSAGE_BOX, RESULT_OK, buffer.toString(), "ServNames");
 
    }
}
