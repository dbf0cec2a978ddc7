/*
 * Converts an XLSX file into a PDF beside it by driving an office suite over UNO. The first call
 * starts the office process and caches its context, desktop and component loader in static fields,
 * and later calls reuse them. Each call then loads the workbook hidden, stores it as PDF and
 * closes the document.
 */
package org.norverio.library;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XCloseable;

import ooo.connector.BootstrapSocketConnector;

public class NorverioXlsxToPdfConversion {

  /**
   * Shared by every call; no shown code resets these once they are set.
   */
  private static XComponentContext xContext = null;
  private static Object oDesktop = null;
  private static XComponentLoader xCompLoader = null;
  
  public static String kreirajPdfOdXlsx(String xlsxFilePath) 
  				throws Exception{
  	
  	// Bootstrapping runs only while any of the three cached objects is still missing.
  	if (xContext == null || oDesktop == null || xCompLoader == null){
	  	String soffice = "soffice";
	    String oooExeFolder = "";
	    if (System.getProperty("os.name").startsWith("Windows")) {
	        soffice += ".exe";
	        
	        oooExeFolder = AL.getOpenOfficeAppPath(soffice);
			// The looked-up path ends with the executable name, so cutting off its length leaves
			// the folder, e.g. "C:\LO\program\soffice.exe" becomes "C:\LO\program\".
			oooExeFolder = oooExeFolder.substring(0, oooExeFolder.length()-soffice.length());	
	    } else {
	        oooExeFolder = PlateCommonDefinitions.getLibreOfficeProgramPath();
	    }  		
  		
	    xContext = BootstrapSocketConnector.bootstrap(oooExeFolder);
	
	    XMultiComponentFactory xMCF = xContext.getServiceManager();
	    oDesktop = xMCF.createInstanceWithContext("com.sun.star.frame.Desktop", xContext);
	    XDesktop xDesktop = (XDesktop) UnoRuntime.queryInterface(XDesktop.class, oDesktop);
	    xCompLoader = (XComponentLoader) UnoRuntime.queryInterface(XComponentLoader.class, xDesktop);  		
  	}
    
    String prefix = null;
   
    if (System.getProperty("os.name").toLowerCase().contains("windows")) {
    	prefix = "file:///";
   	}else{
   		prefix = "file://";
   	}
   
    String sUrl = prefix + xlsxFilePath;
    if (System.getProperty("os.name").toLowerCase().contains("windows")) {
    	// The regex "\\\\" matches one backslash, turning each separator into the "/" that URLs
    	// use.
    	sUrl = prefix + xlsxFilePath.replaceAll("\\\\", "/");
    }
    
    PropertyValue[] propertyValues = new PropertyValue[0];

    propertyValues = new PropertyValue[1];
    // Setting the flag for hiding the open document
    propertyValues[0] = new PropertyValue();
    propertyValues[0].Name = "Hidden";
    propertyValues[0].Value = new Boolean(true);
    
    Object xCompObj = null;
    try{
    	xCompObj = xCompLoader.loadComponentFromURL(
	        sUrl, "_blank", 0, propertyValues);
    }catch(Exception ex){
    	AL.logException(ex);
    	throw ex;
    }

    XStorable xStorable = (XStorable) UnoRuntime.queryInterface(
            XStorable.class, xCompObj);

    propertyValues = new PropertyValue[2];
    // Setting the flag for overwriting
    propertyValues[0] = new PropertyValue();
    propertyValues[0].Name = "Overwrite";
    propertyValues[0].Value = new Boolean(true);
    // Setting the filter name
    propertyValues[1] = new PropertyValue();
    propertyValues[1].Name = "FilterName";
    propertyValues[1].Value = "writer_pdf_Export";

    // replaceFirst treats its pattern as a regex and replaces only the first match, so for a name
    // like "Racun_3.xlsx" the result is "Racun_3.pdf".
    String pdfFile = xlsxFilePath.replaceFirst(".xlsx", ".pdf");
    String pdfFileUrl = pdfFile;
    
    if (System.getProperty("os.name").toLowerCase().contains("windows")) {
    	pdfFileUrl = pdfFile.replaceAll("\\\\", "/");
   	}
    
    try {
        // A failed store is only logged, so the code below still closes the loaded document.
        xStorable.storeToURL(prefix + pdfFileUrl, propertyValues);
    } catch (Exception ex) {
    	AL.logException(ex);
    }
    try {
        // The document is closed through XCloseable when it offers that interface, and disposed
        // otherwise.
        XCloseable xCloseable = (XCloseable) UnoRuntime.queryInterface(XCloseable.class, xStorable);
        if (xCloseable != null){
       		xCloseable.close(false);
        }else{
	        XComponent xComp = (XComponent) UnoRuntime.queryInterface(
	                XComponent.class, xStorable);
	        xComp.dispose();
        }
    } catch (Exception ex) {
    	AL.logException(ex);
    }    
    
    // The PDF path is returned even when storing the PDF failed, so the file may not exist.
    return pdfFile;

  }  
  
}
