package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkListener;

/**
 * NorverioBrowserPane je JSplitPane koji simulira jednostavan HTML Web browser. Pri vrhu je JButton
 * kojim se korisnik vraca unazad na prethodnu stranu (back) ili ide napred na sledecu (next) i
 * indikator aktivnosti koji kada se prikazuje korisnika ''obavestava'' da se nesto desava -
 * program je zauzet i traje posao. U donjem delu JSplitPane-a se nalazi JEditorPane u kome se
 * prikazuje HTML tekst.
 *
 * HTML tekst koji se programski setuje na browser pane se pamti da bi se mogao kasnije ponovo
 * plasirati na browser pane. To se radi pritisnjujuci Next i Back dugmad.
 */
public class NorverioBrowserPane extends JSplitPane{
    
    JPanel holderPanel = new JPanel();

    JPanel toolPanel = new JPanel();

    JPanel indicatorPanel = new JPanel();

    NorverioButton backButton = new NorverioButton();

    NorverioButton nextButton = new NorverioButton();

    NorverioButton indicatorButton = new NorverioButton();

    JEditorPane editorPane = new JEditorPane();

    LinkedList<String> history = new LinkedList<String>();

    int pos = 0;
    
    
    public NorverioBrowserPane(){
        super(JSplitPane.VERTICAL_SPLIT);
        init();
    }
    
    /**
     * Setuje tekst na editor pane koji je HTML format.
     * 
     * @param text The html text to display.
     */
    public void setHtmlText(String text){
        
        // Caret goes to 0 so a long page opens scrolled to the top instead of at the end of the
        // inserted text.
        editorPane.setText(text);
        editorPane.setCaretPosition(0);
        // Only text set through this method enters history; the Back and Next handlers call
        // editorPane.setText directly, so moving through history never adds entries.
        updateHistory(text);
    }

    /**
     * Setuje obican tekst na editor pane.
     * 
     * @param text The plain text to display.
     */
    public void setPlainText(String text){
        
        // Wraps the text in pre so line breaks and spaces stay as given; a null text ends up as
        // the literal "null" inside pre.
        StringBuffer buff = new StringBuffer();
        buff.append("<html><pre>");
        // HTML specijalni znaci se escape-uju da bi se tekst prikazao doslovno
        buff.append(text == null ? null
                : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        buff.append("</pre></html>");
        setHtmlText(buff.toString());
    }

    /**
     * Obezbedjuje da odredjeni hyperlink listener bude setovan na ovaj editor pane.
     * 
     * @param listener The hyperlink listener to set.
     */
    public void addHyperlinkListener(HyperlinkListener listener){
        
        editorPane.addHyperlinkListener(listener);
    }

    /**
     * Prikazuje/sakriva indikator aktivnosti
     * 
     * @param show If true, shows the indicator, else hide it.
     */
    public void showIndicator(boolean show){
        
        indicatorButton.setVisible(show);
    }

    /**
     * Apdejtuje promenljive istorije (history, poziciju i back i next dugme).
     * 
     * @param text The html text of the new web page.
     */
    private void updateHistory(String text){
        
        // Writing after going Back drops every forward entry first, so history keeps one linear
        // path. Example: size 4, pos 1 keeps entries 0..1, appends the new page at 2, and the next
        // size is 3.
        if (pos < history.size() - 1) {
            history = new LinkedList<String>(history.subList(0, pos + 1));
        }
        history.add(text);
        // pos always points at the page just shown, the last entry after any programmatic set.
        pos = history.size() - 1;

        // Enabled even on the very first page, when pos is 0; pressing Back there does nothing
        // because the handler checks pos > 0.
        backButton.setEnabled(true);
        nextButton.setEnabled(false);
    }

    /**
     * Inicijalizuje internu browser komponentu.
     */
    private void init(){
        
        holderPanel.setLayout(new BorderLayout());

        indicatorPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        indicatorPanel.setBackground(new Color(230, 230, 230));

        toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        toolPanel.setBackground(new Color(230, 230, 230));
        toolPanel.add(backButton);
        toolPanel.add(nextButton);

        backButton.setText("");
        backButton.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("go-previous.png")));
        backButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                
                // Steps back one entry; Back turns off at the first entry, and Next turns on once
                // a later entry exists.
                if (pos > 0) {
                    pos--;
                    editorPane.setText(history.get(pos));
                    if (pos == 0) {
                        backButton.setEnabled(false);
                    }
                    if ((pos + 1) < history.size()) {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });

        nextButton.setText("");
        nextButton.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("go-next.png")));

        nextButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                
                // Mirror of Back: stops at the last entry and turns Next off when pos reaches size
                // - 1.
                if (pos + 1 < history.size()) {
                    pos++;
                    editorPane.setText(history.get(pos));
                    if ((pos + 1) == history.size()) {
                        nextButton.setEnabled(false);
                    }
                    if (pos > 0) {
                        backButton.setEnabled(true);
                    }
                }
            }
        });

        indicatorButton.setText("");
        indicatorButton.setIcon(new ImageIcon(AL
                                                    .getLibraryImageIconFromJar("sending_progress.gif")));
        indicatorButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        indicatorButton.setVisible(false);
        indicatorPanel.add(indicatorButton);

        holderPanel.add(toolPanel, BorderLayout.CENTER);
        holderPanel.add(indicatorPanel, BorderLayout.EAST);

        this.add(holderPanel, "top");
        this.add(new JScrollPane(editorPane), "bottom");

        this.setDividerSize(2);
        // The divider sits at the toolbar's preferred height, so the top pane shows only the
        // buttons and the editor gets the rest.
        this.setDividerLocation(toolPanel.getPreferredSize().height);

        // Content type must be HTML before text arrives, or the markup would show as plain text.
        editorPane.setContentType("text/html; charset=UTF-8");
        editorPane.setEditable(false);
        editorPane.setFont(NorverioConstants.NorverioFontUI_EditorPane("monospaced"));
    }

    
}
