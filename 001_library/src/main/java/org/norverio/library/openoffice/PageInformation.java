/*
 * Reads the size and margins of a document's Default page style and holds them in public fields,
 * converted from hundredths of a millimetre to millimetres.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.XComponent;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.uno.UnoRuntime;

public class PageInformation {

	public double Height;
	public double Width;
	public double LeftMargin;
	public double TopMargin;
	public double BottomMargin;
	public double RightMargin;

	/**
	 * All fields start at zero, which is what toString shows for an instance not filled by
	 * getPrintInformation.
	 */
	public PageInformation() {
		this.Height = 0;
		this.Width = 0;
		this.LeftMargin = 0;
		this.TopMargin = 0;
		this.BottomMargin = 0;
		this.RightMargin = 0;
	}

	//	Get the document's PageStyles property Height, Width, left/bottom/right/top margins
	public static PageInformation getPrintInformation(XComponent xComponent) throws Exception {
		PageInformation p = new PageInformation();

		// Only the page style named Default is read, whatever style the pages actually use.
		XStyleFamiliesSupplier xFamiliesSupplier = (XStyleFamiliesSupplier) UnoRuntime.queryInterface(XStyleFamiliesSupplier.class, xComponent);
		Object xPageStyleCollection = xFamiliesSupplier.getStyleFamilies().getByName("PageStyles");
		XNameContainer xNameContainer = (XNameContainer) UnoRuntime.queryInterface(XNameContainer.class, xPageStyleCollection);
		XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xNameContainer.getByName("Default"));

		// Each value is read as text, parsed, then divided by 100: a Width of 21000 becomes 210.0.
		// A missing style or property, or a non-numeric value, throws, so no partly filled object
		// is returned.
		p.LeftMargin = Double.valueOf(xPropertySet.getPropertyValue("LeftMargin").toString()) / 100;
		p.RightMargin = Double.valueOf(xPropertySet.getPropertyValue("RightMargin").toString()) / 100;
		p.BottomMargin = Double.valueOf(xPropertySet.getPropertyValue("BottomMargin").toString()) / 100;
		p.TopMargin = Double.valueOf(xPropertySet.getPropertyValue("TopMargin").toString()) / 100;
		p.Height = Double.valueOf(xPropertySet.getPropertyValue("Height").toString()) / 100;
		p.Width = Double.valueOf(xPropertySet.getPropertyValue("Width").toString()) / 100;

		return p;
	}

	public String toString() {
		return new String(" Height=" + this.Height + " Width=" + this.Width + " LeftMargin=" + this.LeftMargin + " TopMargin=" + this.TopMargin + " BottomMargin=" + this.BottomMargin + " RightMargin=" + this.RightMargin);
	}
}
