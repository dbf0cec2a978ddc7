package org.norverio.library.fm.shell.shelllistview;

import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.DefaultTableCellRenderer;

import org.norverio.library.NorverioDate;

/**
 * Renders a Date cell as the text from NorverioDate.ansiDate followed by the locale's short weekday
 * name.
 */
public class DetailModifiedCellRenderer  extends DefaultTableCellRenderer{
    
    /**
     * One calendar is reused on every call, so this renderer instance must only be used from one
     * thread.
     */
    GregorianCalendar  gd = new GregorianCalendar();
     
    public DetailModifiedCellRenderer() {
    }
    
    public void setValue(Object obj){
       Date d = (Date)obj;
       gd.setTime(d);
       // Uses the default locale, so the weekday follows the user's language, e.g. "Wed" in
       // English.
       DateFormatSymbols locSyms =  DateFormatSymbols.getInstance();
       // DAY_OF_WEEK is 1..7, matching the indices of getShortWeekdays()
       int dayw = gd.get(GregorianCalendar.DAY_OF_WEEK);
       String dayweek = locSyms.getShortWeekdays()[dayw];
       setText(NorverioDate.ansiDate(gd)+" "+dayweek);
    }
}
