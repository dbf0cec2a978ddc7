package org.norverio.library;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** 
 * Jednoliko poravnavanje kolona desno 
 * Use case: JTable and JXTable cell render 
 */ 
public class NorverioRightTableRenderer extends DefaultTableCellRenderer
{
    public NorverioRightTableRenderer()
    { 
    	super();
        // Right alignment suits numeric columns; the other defaults of the base renderer are kept.
        setHorizontalAlignment( SwingConstants.RIGHT );
    } 
}
