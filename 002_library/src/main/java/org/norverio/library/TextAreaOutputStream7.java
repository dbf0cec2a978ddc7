/*
 * Copies text written to this stream into a JTextArea and also into a PrintStream, then scrolls
 * the area toward its end. system_stream is package-visible and must be assigned before the first
 * write, since both write methods append to it.
 */
package org.norverio.library;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

class TextAreaOutputStream7 extends OutputStream
{

    private JTextArea textArea;
    private String name;
    
    PrintStream system_stream;

    public TextAreaOutputStream7(String title, JTextArea ta)
    {
        name = title;
        textArea = ta;
    }

    /**
     * The byte becomes one char by a plain cast, with no charset decoding, unlike the array
     * variant below.
     */
    public void write(int b)
            throws IOException
    {
        textArea.append(String.valueOf((char) b));
        system_stream.append(String.valueOf((char) b));
        autoScroll();
    }

    public void write(byte[] b, int off, int len)
            throws IOException
    {
        String mssg = null;

        // Writes longer than two bytes get the name prefixed in the text area only, not in
        // system_stream. A one- or two-byte write, such as a lone line separator, gets no prefix.
        if(len > 2){
         textArea.append(name);
        }
        
        if(b == null)
            throw new NullPointerException();
        else if(off < 0 || off > b.length || len < 0 ||
                (off + len) > b.length || (off + len) < 0)
            throw new IndexOutOfBoundsException();
        else if (len == 0)
            return;

        mssg = new String(b, off, len, "UTF-8");
        textArea.append(mssg);
        system_stream.append(mssg);
        autoScroll();
        return;

    }

    private void autoScroll()
    {
        try
        {
            int length = textArea.getLineCount();
            Rectangle rect = textArea.modelToView(length - 1);
            if (rect != null)
            {
                // The y coordinate is set to line count times row height, so 40 lines of height 16
                // give y = 640. Scrolling is queued on the event thread.
                rect.y = length * rect.height;
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        textArea.scrollRectToVisible(rect);
                    }
                });
            }
        } catch (BadLocationException ble)
        {
            System.out.println("Bad location in console window");
        }
    }
}
