/*
 * Holds job-wide layout settings as public mutable fields with defaults, so callers change only
 * what differs from them; nothing here validates or derives a value.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

public class JobProperties {
    	public int rows = 60;
    	public int cols = 80;
    	public int topMargin = 0;
    	public int bottomMargin = 0;
    	public int leftMargin = 0;
    	public int rightMargin = 0;
    	public String interspacing = "";
      public boolean landscape = false;
      public boolean draftQuality = false;
      public double pitch = -1;
      public double columnWidth = -1;
      public boolean autoChartSetSelection = false;
      public String userDefinedCommands = "";
      public String userResetCommands = "";
      public int resolution = 300;
      public PaperSize paperSize = null; 
      public boolean proportional = false;
      public boolean condensed = false;
      /**
       * Read from the file.encoding system property when each instance is built, so later changes
       * to the property leave existing objects unchanged.
       */
      public String javaEncoding = java.lang.System.getProperty("file.encoding");
      
    public JobProperties() {
    }
}
