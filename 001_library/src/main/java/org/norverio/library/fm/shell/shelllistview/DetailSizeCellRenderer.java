/*
 * Renders a Long cell value right-aligned as its raw decimal number, without units.
 */
package org.norverio.library.fm.shell.shelllistview;

import javax.swing.table.DefaultTableCellRenderer;

public class DetailSizeCellRenderer extends DefaultTableCellRenderer{
    
    public DetailSizeCellRenderer() {
        setHorizontalAlignment(RIGHT);
    }
    
    public void setValue(Object obj){
        Long l = (Long) obj;
        setText(l.toString());
    }
}
