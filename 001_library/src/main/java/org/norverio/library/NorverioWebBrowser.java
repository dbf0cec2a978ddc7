/*
 * Browses HTML pages inside a panel, with an address combo box and its history above a read-only
 * editor pane. Choosing an address checks its prefix, then loads it on a background thread that
 * waits up to 20 seconds and falls back to the start page on timeout. Clicking a link adds it to
 * the history and loads it, and hovering shows its address in the main status bar. Frame links are
 * handled by the document itself. After each page that loads without error, the combo's history is
 * written back to the named store.
 */
package org.norverio.library;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

//* WebBrowser panel  (class://.........
public class NorverioWebBrowser extends NorverioPanel implements HyperlinkListener {

    private NorverioHistoryComboBox locationField;
    private JEditorPane displayEditorPane;
    private JFrame mainFrame;
    public NorverioStatusBar statusBar;

    ComboBoxModel model;

    /**
     * History stored under the key "webbrowser". It seeds the combo box and is rewritten after
     * each page that loads without error.
     */
    private NorverioHistoryForComboBox nameStore = new NorverioHistoryForComboBox(
            "webbrowser");

    private static boolean bFirstTime = true;
    /**
     * Start page given to the constructor; it is also reloaded when a later page times out.
     */
    private URL norverioUrl;

    public NorverioWebBrowser(URL url) {
        norverioUrl = url;

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.fill = GridBagConstraints.BOTH;
        JLabel lab = new JLabel(" Dokumenta:");
        add(lab, gbc);

        gbc.insets = new Insets(0, 0, 0, 0);

        locationField = new NorverioHistoryComboBox(nameStore.toVector(), 55);
        locationField.setCompletionMode("Automatic Dropdown Infix");

        locationField.addActionListener(new ActionListener() {

            // Last handled item, kept by this listener across events. Null selections are ignored
            // too, and an address is processed again only after some other item was handled in
            // between.
            Object oldItem = null;

            public void actionPerformed(ActionEvent e) {
                // ista stavka se ne obradjuje ponovo
                Object newItem = locationField.getSelectedItem();
                if (newItem == null || newItem.equals(oldItem))
                    return;

                oldItem = newItem;
                // Items are taken to be String; anything else throws ClassCastException here.
                String str = (String) newItem;
                String cmd = e.getActionCommand();

                System.out.println("History combo box action command=" + cmd
                        + " item=" + str);
                locationField.updateLocationModel(str);
                actionGo();
            }
        });

        gbc.weightx = 1.0;
        add(locationField, gbc);

        displayEditorPane = new JEditorPane();

        // HTML in UTF-8, with editing off so that clicks reach hyperlinkUpdate as link events.
        displayEditorPane.setContentType("text/html; charset=UTF-8");
        displayEditorPane.setEditable(false);
        displayEditorPane.addHyperlinkListener(this);

        JScrollPane scrollPane = new JScrollPane(displayEditorPane);

        // u ovom slucaju ga prikazi ako je trenutna stranica
        if (nameStore.getNameAt(0) != null
                && nameStore.getNameAt(0).equals(url.toString())) {
            // The start page loads at once only if it is already the newest history entry;
            // otherwise it is just put at the top of the history.
            showPage(url);
        } else {
            locationField.addDistinctItemAtTop(url.toString());
        }

        gbc.gridx = 1;
        // gridx ends as 0, so the scroll pane starts in the first column and spans two. weightx
        // 1.0 carries over from the combo box, and weighty 1.0 gives the pane all the spare
        // height.
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.weighty = 1.0;
        // The 10x10 preferred size lets the layout weights, not the page content, decide the
        // pane's size.
        scrollPane.setPreferredSize(new Dimension(10, 10)); // 10x10 najmanja velicina
        add(scrollPane, gbc);

    }

    /**
     * Reads the selected item again. A null from verifyUrl becomes an error dialog naming that
     * item.
     */
    private void actionGo() {
        URL verifiedUrl = verifyUrl((String) locationField.getSelectedItem());
        if (verifiedUrl != null) {
            showPage(verifiedUrl);
        } else {
            showError(Arb.getString("Neispravan URL: ")
                    + locationField.getSelectedItem());
        }
    }

    private void showError(String errorMessage) {
        JOptionPane.showMessageDialog(this, errorMessage, Arb
                .getString("Greska"), JOptionPane.ERROR_MESSAGE);
    }

    private URL verifyUrl(String url) {

        if (!url.toLowerCase().startsWith("http://")
                && !url.toLowerCase().startsWith("class://")) {
            return null;
        }

        URL verifiedUrl = null;

        try {
            verifiedUrl = new URL(url);
        } catch (Exception e) {
            return null;
        }
        return verifiedUrl;
    }

    /**
     * The load runs on a daemon thread, which waits up to 20000 ms (20 s) for the loader. On
     * timeout it shows an error and reloads norverioUrl on this waiting thread. The slow loader is
     * left running.
     */
    private void showPage(URL pageUrl) {

        Runnable doShow = new Runnable() {

            public void run() {
                ShowPageClass tShowPage = new ShowPageClass(pageUrl);

                tShowPage.start();
                try {
                    // Waits at most 20000 ms for the loader thread.
                    tShowPage.join(20000);
                } catch (InterruptedException ex) {
                    // Even on interrupt, the finally block below still runs its timeout check
                    // before the return takes effect.
                    return;
                } finally {
                    // finished is set in the loader's finally block, so a load that failed with an
                    // exception counts as finished here and gets no fallback.
                    if (!tShowPage.isFinished()) {
                        NorverioException ex = new NorverioException(Arb
                                .getString("Greska prilikom ucitavanja stranice:")
                                + pageUrl.toString());
                        showError(ex.getMessage());
                        AL.logException(ex);


                        ShowPageClass tMiShowPage = new ShowPageClass(
                                norverioUrl);
                        // loadPage is called directly, not through start, so the fallback runs on
                        // this doShow thread and blocks it until done.
                        tMiShowPage.loadPage();
                        tMiShowPage = null;
                    }

                    tShowPage = null;

                }

            }

        };
        Thread doShowThread = new Thread(doShow);
        doShowThread.setDaemon(true);
        doShowThread.setName("doShow");
        doShowThread.start();

    }

    /**
     * One page load. showPage runs it on its own thread, or calls loadPage directly for the
     * fallback.
     */
    class ShowPageClass extends Thread {
        private URL pageUrl = null;
        private boolean finished = false;

        ShowPageClass(URL pageUrl) {
            this.pageUrl = pageUrl;
            setName("NorverioWebBrowser-showPage");
            setDaemon(true);
        }

        public void run() {
            loadPage();
        }

        public void loadPage() {
          
            // The frame and status bar are looked up from AL once, on the first load.
            if (mainFrame == null) {
                mainFrame = (JFrame) AL.getMainField("frame");
                statusBar = (NorverioStatusBar) AL.getMainField("statusBar");
            }

            displayEditorPane.setCursor(Cursor
                    .getPredefinedCursor(Cursor.WAIT_CURSOR));
            Object[] items = null;
            try {
                displayEditorPane.getPage();
                // setPage loads the URL; the values returned by the getPage calls around it are
                // not used.
                displayEditorPane.setPage(pageUrl);
                displayEditorPane.getPage();

                // History is saved only when setPage did not throw. A failing String[] cast or
                // setNames leads to the same error dialog.
                items = locationField.gettemsFromHistoryList();
                nameStore.setNames((String[]) items);

            } catch (Exception e) {
                showError(Arb.getString("Greska prilikom ucitavanja stranice:")
                        + e.getMessage());
            } finally {
                displayEditorPane.setCursor(Cursor.getDefaultCursor());
                
                // Set in finally so that showPage sees true after success or failure alike.
                finished  = true;
            }
        }

        public boolean isFinished() {
            return  finished;
        }
    }

    // ////////////////////////BROWSER FUNKCIONALNOST///////////////////////////////////////////////////

    public void hyperlinkUpdate(HyperlinkEvent event) {
        
        // ENTERED and EXITED update the status bar; ACTIVATED navigates.
        HyperlinkEvent.EventType eventType = event.getEventType();
        

        if (eventType == HyperlinkEvent.EventType.ENTERED) {

            // The status bar is fetched here when it is still null, since a hover may come before
            // any page load has set it.
            if (statusBar == null)
                statusBar = (NorverioStatusBar) AL.getMainField("statusBar");

            URL url = event.getURL();

            if (statusBar != null)
                statusBar.setLabelText((NorverioTaskData)null, url.toString()
                        );
        
        } else if (eventType == HyperlinkEvent.EventType.ACTIVATED) {

            // Links inside frames are applied in place by the HTML document, without touching the
            // history or calling showPage.
            if (event instanceof HTMLFrameHyperlinkEvent) {

                HTMLFrameHyperlinkEvent linkEvent = (HTMLFrameHyperlinkEvent) event;
                HTMLDocument document = (HTMLDocument) displayEditorPane
                        .getDocument();
                document.processHTMLFrameHyperlinkEvent(linkEvent);

            } else {
                URL url = event.getURL();

                // Other links are put at the top of the history, then loaded with the same 20 s
                // timeout.
                locationField.addDistinctItemAtTop(url.toString());
                showPage(url);

                        
            }
        } else if (eventType == HyperlinkEvent.EventType.EXITED) {

            if (statusBar == null)
                statusBar = (NorverioStatusBar) AL.getMainField("statusBar");

            event.getURL();

            // Leaving a link restores the default information text.
            if (statusBar != null)
                statusBar.setLabelText((NorverioTaskData)null, "Norverio informacioni panel", 
                        false, NorverioStatusBar.TIP_SB.SB_INFO);
        }

    }

}
