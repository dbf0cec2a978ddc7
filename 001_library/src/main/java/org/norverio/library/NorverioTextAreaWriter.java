/*
 * Adapts a JTextArea to java.io.Writer. Single characters are buffered until a newline, while
 * strings and char arrays go straight to the area: through NorverioMessageArea.write when the area
 * is one, and append otherwise.
 */
package org.norverio.library;

import java.io.Writer;

import javax.swing.JTextArea;

public class NorverioTextAreaWriter extends Writer {
    JTextArea area;
    String buffer;

    public NorverioTextAreaWriter(JTextArea area) {
        buffer="";
        this.area=area;
    }
    public synchronized void write(int x) {
     buffer+=(char)x; if(x==10) flush();        // 10 = \n
    }
    public void write(String x) {
        if(area instanceof NorverioMessageArea){
          NorverioMessageArea msg = (NorverioMessageArea)area;
          msg.write(x);
        }else area.append(x);
    }
    public synchronized void write(char[] data, int off, int len) {
     // Flushing first keeps buffered single characters ahead of the array text.
     flush(); write(new String(data,off,len));
    }
    public synchronized void flush() {
     if (!buffer.equals("")) {
      write(buffer); buffer="";
     }
    }
    public void close() {
     flush();
    }
}
