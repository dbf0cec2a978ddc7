/*
 * Puts a named submenu of custom entries at the top of a document's context menu and sends clicks
 * on those entries to per-item listeners. The constructor registers the object on the frame as a
 * dispatch provider interceptor and, when the controller supports it, as a context menu
 * interceptor. Each time the menu opens, notifyContextMenuExecute rebuilds the submenu from the
 * current item list. queryDispatch keeps URLs whose protocol is ".norverio:" and passes all others
 * to the slave provider, and dispatch matches the full URL against each item's command URL to call
 * its listener. Menu building and dispatch share the item list, so list changes show on the next
 * opening.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexContainer;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XDispatchProviderInterception;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.ui.ContextMenuExecuteEvent;
import com.sun.star.ui.ContextMenuInterceptorAction;
import com.sun.star.ui.XContextMenuInterception;
import com.sun.star.ui.XContextMenuInterceptor;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import java.util.Vector;

/**
 * Kontekstni NORVERIO meni u LibreOffice 
 */
public class NorverioOOPopupMenu implements com.sun.star.ui.XContextMenuInterceptor,
        com.sun.star.frame.XDispatchProviderInterceptor, com.sun.star.frame.XInterceptorInfo,
        com.sun.star.frame.XDispatch {

    /**
     * Protocol prefix of the command URLs handled by this dispatcher
     */
    public static final String NORVERIO_URL_COMMAND_PROTOCOL = ".norverio:";
    /**
     * Protocol prefix string, to which this dispatch recognises
     */
    public static final String NORVERIO_URL_COMMAND_PATTERN = ".norverio:*";
    /**
     * Holds the reference to the slave dispatch provider
     */
    private XDispatchProvider oSlaveDispatchProvider = null;
    /**
     * Holds the reference to the master dispatch provider
     */
    private XDispatchProvider oMasterDispatchProvider = null;
    /**
     * Holds the array of URL patterns which this interceptor is interested in
     */
    private static final String[] INTERCEPT_URLS_SLOTDBG = {
        "slot:*", ".uno:*", NORVERIO_URL_COMMAND_PATTERN};
    /**
     * Glavni podmeni za norverio, pokazuje na podmeni
     */
    public static final String COMMAND_URL_ROOT_NORVERIO_ITEM = ".norverio:root";

    /**
     * Label of the root entry; it is read on each opening, so setImeMenija only changes later
     * openings.
     */
    private String imeMenija = "Norverio";    

    /**
     * Items in display order; a null element is drawn as a separator and skipped on dispatch.
     */
    private Vector<NorverioOOPopupItem> meniItem = new Vector<NorverioOOPopupItem>();

    /**
     * Appends to the end, which is where the item appears the next time the submenu is built.
     */
    public void dodajMeniItem(NorverioOOPopupItem item) {
        meniItem.add(item);
    }

    /**
     * Vector.remove(Object) removes the first equal element and does nothing when none is found;
     * passing null removes the first separator placeholder.
     */
    public void removeMeniItem(NorverioOOPopupItem item) {
        meniItem.remove(item);
    }

    public String getImeMenija() {
        return imeMenija;
    }

    public void setImeMenija(String imeMenija) {
        this.imeMenija = imeMenija;
    }

    
    /**
     * 
     * @param component XTextDocument
     */
    public NorverioOOPopupMenu(Object component) {
        // component must expose XModel, because init uses the query result directly.
        XModel xModel = (XModel) UnoRuntime.queryInterface( XModel.class , component);
        init( xModel );
    }

    /**
     * Inicijalizuje ContextMenuLisTener
     */
    public NorverioOOPopupMenu(XModel xModel) {
        init(xModel);        
    }    

    private void init(XModel xModel) {

        XFrame xFrame = xModel.getCurrentController().getFrame();
        XController xController = xFrame.getController();
        // Once registered, the frame links this interceptor into its chain through the slave and
        // master setters and sends its dispatch queries through queryDispatch.
        XDispatchProviderInterception xDispatchInterception = (XDispatchProviderInterception) UnoRuntime.queryInterface(com.sun.star.frame.XDispatchProviderInterception.class, xFrame);
        // register myself as dispatch interceptor
        xDispatchInterception.registerDispatchProviderInterceptor(this);

        XContextMenuInterception xContextMenuInterception = (XContextMenuInterception) UnoRuntime.queryInterface(
                com.sun.star.ui.XContextMenuInterception.class, xController );
        // Controllers without context menu interception get no submenu, but the dispatch
        // interception above stays registered.
        if (xContextMenuInterception != null) {
            XContextMenuInterceptor xContextMenuInterceptor = (XContextMenuInterceptor) UnoRuntime.queryInterface(
                    com.sun.star.ui.XContextMenuInterceptor.class, this);
            xContextMenuInterception.registerContextMenuInterceptor( xContextMenuInterceptor );
        }

    }
    
    /**
     * Called before a context menu is shown. Returns EXECUTE_MODIFIED after adding the submenu, or
     * IGNORED when the container is not a service factory or a UNO exception is caught.
     */
    @Override
    public ContextMenuInterceptorAction notifyContextMenuExecute(final ContextMenuExecuteEvent aEvent) throws com.sun.star.uno.RuntimeException {

        try {
            final XIndexContainer xContextMenu = aEvent.ActionTriggerContainer;
            // The menu container also serves as the factory for new triggers, separators and sub
            // containers.
            final XMultiServiceFactory xMenuElementFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(
                    XMultiServiceFactory.class, xContextMenu);

            if (xMenuElementFactory != null ) {

                final XPropertySet xRootMenuEntry = (com.sun.star.beans.XPropertySet) UnoRuntime.queryInterface(
                        com.sun.star.beans.XPropertySet.class,
                        xMenuElementFactory.createInstance("com.sun.star.ui.ActionTrigger"));

                final XIndexContainer xSubMenuContainer = (com.sun.star.container.XIndexContainer) UnoRuntime.queryInterface(
                        com.sun.star.container.XIndexContainer.class,
                        xMenuElementFactory.createInstance("com.sun.star.ui.ActionTriggerContainer"));

                // The root entry carries COMMAND_URL_ROOT_NORVERIO_ITEM and points to the sub
                // container that holds the items.
                xRootMenuEntry.setPropertyValue("Text", this.getImeMenija());
                xRootMenuEntry.setPropertyValue("CommandURL", COMMAND_URL_ROOT_NORVERIO_ITEM);
                xRootMenuEntry.setPropertyValue("SubContainer", xSubMenuContainer);

                // count keeps the indices consecutive: items [A, null, B] become A at 0, a
                // separator at 1 and B at 2.
                int count = 0;
                for (NorverioOOPopupItem item : meniItem) {
                    if( item != null )
                        xSubMenuContainer.insertByIndex(count, dajPopupItem( item , xMenuElementFactory));
                    else
                        xSubMenuContainer.insertByIndex(count, dajPopupSeparator( xMenuElementFactory));
                    count++;
                }

                // Both inserts use index 0, so the separator is pushed down by the root entry, and
                // the menu starts with the root, then the separator, then the original entries.
                xContextMenu.insertByIndex(0, dajPopupSeparator( xMenuElementFactory ));
                xContextMenu.insertByIndex(0, xRootMenuEntry);

                return ContextMenuInterceptorAction.EXECUTE_MODIFIED;
            }
        } catch (com.sun.star.uno.Exception e) {
            // The stack trace is printed and control falls through to IGNORED.
            e.printStackTrace();
        }
        return ContextMenuInterceptorAction.IGNORED;
    }

    /**
     * Makes one ActionTrigger whose CommandURL is the item's own ".norverio:" URL, so a click on
     * it comes back through queryDispatch and dispatch.
     */
    private XPropertySet dajPopupItem(NorverioOOPopupItem item,
            XMultiServiceFactory xMenuElementFactory)
            throws com.sun.star.uno.Exception {
        XPropertySet xMenuEntry = (com.sun.star.beans.XPropertySet) UnoRuntime.queryInterface(
                com.sun.star.beans.XPropertySet.class,
                xMenuElementFactory.createInstance("com.sun.star.ui.ActionTrigger"));
        xMenuEntry.setPropertyValue("Text", item.getText());
        xMenuEntry.setPropertyValue("CommandURL", item.getCommandURL());
        return xMenuEntry;
    }

    private XPropertySet dajPopupSeparator(XMultiServiceFactory xMenuElementFactory) throws com.sun.star.uno.Exception {
        XPropertySet xSeparator = (com.sun.star.beans.XPropertySet) UnoRuntime.queryInterface(
                com.sun.star.beans.XPropertySet.class,
                xMenuElementFactory.createInstance("com.sun.star.ui.ActionTriggerSeparator"));
        // The property value is passed as a boxed Short object.
        java.lang.Short aSeparatorType = new java.lang.Short((short) 0);
        xSeparator.setPropertyValue("SeparatorType", aSeparatorType);
        return xSeparator;
    }

    public XDispatchProvider getSlaveDispatchProvider() {
        return oSlaveDispatchProvider;
    }

    /**
     * Set by the frame when the interceptor is linked; queryDispatch forwards every URL that is
     * not its own to this provider.
     */
    public void setSlaveDispatchProvider(XDispatchProvider newSlave) {
        oSlaveDispatchProvider = newSlave;
    }

    public XDispatchProvider getMasterDispatchProvider() {
        return oMasterDispatchProvider;
    }

    public void setMasterDispatchProvider(XDispatchProvider newMaster) {
        oMasterDispatchProvider = newMaster;
    }

    // implementation of XDispatchProvider
    @Override
    public com.sun.star.frame.XDispatch queryDispatch(URL aURL,
            String sTargetFrameName, int nSearchFlags) {

        // own protocol is handled here, everything else goes to the slave
        if (NORVERIO_URL_COMMAND_PROTOCOL.equals(aURL.Protocol)) {
            // Only URLs whose parsed Protocol equals ".norverio:" are answered by this object; a
            // click on such an entry then calls dispatch.
            return this;
        } else {
            // Forwarding keeps ordinary "slot:" and ".uno:" commands working, and relies on the
            // slave having been set.
            return oSlaveDispatchProvider.queryDispatch(aURL, sTargetFrameName,
                    nSearchFlags);
        }
    }

    @Override
    public com.sun.star.frame.XDispatch[] queryDispatches(
            DispatchDescriptor[] aDescripts) {
        return null;
    }

    // implementation of XInterceptorInfo
    @Override
    public String[] getInterceptedURLs() {
        // Tells the frame which URL patterns this interceptor wants, including the own ".norverio:*"
        // protocol.
        return INTERCEPT_URLS_SLOTDBG;
    }

    // implementation of XDispatch
    /**
     * Ova metoda se poziva kada neka od akcija iz menja item bude izabrana
     */
    @Override
    public void dispatch(URL aURL, PropertyValue[] aArguments) {

        // Find the item whose command URL matches and notify its listener
        for (NorverioOOPopupItem item : meniItem) {
            if( item == null )
                continue;

            // The comparison uses the complete URL, e.g. ".norverio:1", so the first matching item
            // wins and the search stops.
            if( item.getCommandURL().equals( aURL.Complete) ) {
                // The event carries the item plus the URL and arguments supplied by the frame.
                item.getListener().actionPerformed(new NorverioOOActionEvent(item ,aURL , aArguments));
                return;
            }                
        }

    }

    /**
     * Status listeners are not tracked, so no enabled or checked state is reported for the items.
     */
    @Override
    public void addStatusListener(XStatusListener xControl, URL aURL) {
    }

    @Override
    public void removeStatusListener(XStatusListener xControl, URL aURL) {
    }
}
