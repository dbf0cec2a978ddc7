package org.norverio.library.openoffice;

/**
 * Reprezentuje jedan element u kontekstnom meniju za dokument
 *
 */
public class NorverioOOPopupItem {

    /**
     * Tekst stavke u meniju
     */
    private String Text;
    /**
     * Unutrasnji ID stavke
     */
    private String CommandURL;
    /**
     * Event za izbor stavke
     */
    private NorverioOOActionListener listener;
    /**
     * Brojac napravljenih stavki, koristi se za jedinstveni CommandURL
     */
    private static int brojItema = 0;

    /**
     * Each new item takes the next value of the shared counter, so its command URL is unique
     * within this JVM.
     */
    public NorverioOOPopupItem(String Text , 
        NorverioOOActionListener listener) {
        this.Text = Text;
        // The first item gets ".norverio:0" and the next ".norverio:1"; dispatch later finds the item by
        // matching this full string.
        this.CommandURL = NorverioOOPopupMenu.NORVERIO_URL_COMMAND_PROTOCOL + String.valueOf(brojItema++);
        this.listener = listener;        
    }

    public String getText() {
        return Text;
    }

    public String getCommandURL() {
        return CommandURL;
    }

    public NorverioOOActionListener getListener() {
        return listener;
    }
    
}
