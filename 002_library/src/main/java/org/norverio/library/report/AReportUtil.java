/*
 * Static report helpers that join values with spaces, wrap a list in a Vector, split text into
 * fixed-width rows and flatten nested row lists into an array.
 */
package org.norverio.library.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AReportUtil {

    
    /**
     * Every element, the last included, is followed by one space, so {"SELECT","x"} gives "SELECT
     * x "; a null element appends the text null.
     */
    public static String construct(String[] queryElements){
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<queryElements.length; i++){
            String string = queryElements[i];
            builder.append(string).append(" ");
        }
        return builder.toString();
    }

    public static String construct(Object ...queryElements){
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<queryElements.length; i++){
            builder.append(queryElements[i]).append(" ");
        }
        return builder.toString();
    }

    public static Vector constructVector(List data){
        Vector vData = new Vector(data);
        return vData;
    }

    /**
     * A row is cut when it reaches width characters or at a newline, and the newline itself is
     * dropped: width 3 and "abcd\nef" give abc, d, ef. A newline right after a full row adds an
     * empty row, and a width of 0 or less cuts only at newlines.
     */
    public static List<String> formatForPrint(int width,String text) throws Exception{
        int docLength = text.length();
        char[] chars = text.toCharArray();
        List<String> result = new ArrayList<String>();
        StringBuilder currentRow= new StringBuilder();
        for(int i=1;i<=docLength;i++){
            char c = chars[i-1];
            boolean isBreak = c == '\n';
            if(!isBreak){
                currentRow.append(c);
            }
            if(currentRow.length()==width || isBreak){
                result.add(currentRow.toString());
                currentRow.delete(0, currentRow.length());
            }
        }
        if(currentRow.toString().length()>0){
            result.add(currentRow.toString());
        }
        return result;
    }

    /**
     * Each outer element must be a list of row lists; every row becomes one Object[] in order, so
     * two inner lists of three rows give six rows.
     */
    public static Object[][] getData(List<List> inData){
        List<Object[]> result = new ArrayList<Object[]>();
        Iterator<List> mIt = inData.iterator();
        while(mIt.hasNext()){
            List m = mIt.next();
            Iterator oIt = m.iterator();
            while(oIt.hasNext()){
                result.add(((List)oIt.next()).toArray());
            }
        }
        return result.toArray(new Object[0][]);
    }
}
