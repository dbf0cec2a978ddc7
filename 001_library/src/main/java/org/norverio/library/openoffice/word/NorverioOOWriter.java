/*
 * Wraps one open text document and its view so callers can edit it. Text, breaks, graphics,
 * fields, bookmarks and tables go in at the view cursor; user text fields, bookmarks and tables
 * are looked up by name; forms come from the first draw page; editing commands are sent through
 * the frame's dispatch mechanism. The constructor resolves and caches most document interfaces up
 * front, including the view cursor and the frame's dispatch provider, so the document must already
 * have a current controller. The cursor-moving methods decide where the next insert lands. The
 * document can be written to a Java stream, and close or dispose release it.
 */
package org.norverio.library.openoffice.word;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XIndexContainer;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNameContainer;
import com.sun.star.container.XNamed;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPageSupplier;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.drawing.XShapes;
import com.sun.star.form.XFormsSupplier;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.adapter.OutputStreamToXOutputStreamAdapter;
import com.sun.star.style.BreakType;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.text.ControlCharacter;
import com.sun.star.text.XBookmarksSupplier;
import com.sun.star.text.XDependentTextField;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;
import com.sun.star.util.XNumberFormats;
import com.sun.star.util.XNumberFormatsSupplier;
import com.sun.star.util.XPropertyReplace;
import com.sun.star.util.XRefreshable;
import com.sun.star.util.XReplaceDescriptor;
import com.sun.star.util.XReplaceable;
import com.sun.star.util.XURLTransformer;

import java.io.OutputStream;

import org.norverio.library.openoffice.NorverioOOPaswordMenager;
import org.norverio.library.openoffice.NorverioOOProgressBar;
import org.norverio.library.openoffice.form.NorverioOOControl;
import org.norverio.library.openoffice.form.NorverioOOForm;

/**
 * No method is synchronized, and the view cursor and the replace descriptor are mutable state that
 * every call shares, so concurrent callers would move the same cursor and overwrite the same
 * search settings.
 */
public class NorverioOOWriter {

	/**
	 * The document that every lookup, insertion and cursor move runs against; close disposes this
	 * object, while dispose acts on officeDokument.
	 */
	private XTextDocument xTextDocument;
	private XMultiServiceFactory servFactory;
	/**
	 * The document queried as a service factory, so the fields, masters, bookmarks and tables it
	 * creates belong to this document; servFactory instead creates the DispatchHelper and
	 * URLTransformer services.
	 */
	private XMultiServiceFactory docFactory;

	private NorverioOOPaswordMenager norverioOOBean;

	/**
	 * Together with xRepDesc and xPropRepl, created once in the constructor and reused by every
	 * replaceString call, so the search and replace strings set by one call remain on the
	 * descriptor until the next call overwrites them.
	 */
	private XReplaceable xReplaceable;
	private XReplaceDescriptor xRepDesc;
	private XPropertyReplace xPropRepl;
	private XNumberFormatsSupplier xNumberFormatsSupplier;
	
	/**
	 * Lazily filled by getDrawPage and then reused; stays null until the first call, or if no draw
	 * page could be found.
	 */
	private XDrawPage drawPage = null;
	private final XFormsSupplier formsSupplier;
	private XComponent officeDokument;

	private final XTextFieldsSupplier textFieldsSupplier;
	/**
	 * Keys here carry the full service prefix, so a user field called total is stored as
	 * com.sun.star.text.FieldMaster.User.total; every field method adds that prefix before looking
	 * a name up.
	 */
	private final XNameAccess namedFieldMasters;
	private final XBookmarksSupplier bookmarksSupplier;
	private final XNameAccess namedBookmarks;
	private final XNameAccess namedTables;
	/**
	 * The visible cursor of the controller that was current at construction; the insert helpers
	 * write at its end and the cursor-moving methods reposition it.
	 */
	private final XTextViewCursor viewCursor;

	/**
	 * Bound to the frame of the controller current at construction; the dispatch-based edit
	 * commands, graphics insertion and design-mode toggle all go through it.
	 */
	private final XDispatchProvider dispatchProvider;
	private final XDispatchHelper dispatchHelper;

	
	
	public NorverioOOWriter( NorverioOOPaswordMenager norverioOOBean, XTextDocument doc,
			XMultiServiceFactory servFactory, XComponent officeDokument
			) throws com.sun.star.uno.Exception {
		
		this.norverioOOBean = norverioOOBean;
		this.xTextDocument = doc;
		this.servFactory = servFactory;
		
		// Document-level factory, used later to create objects that must live inside this
		// document.
		docFactory = UnoRuntime.queryInterface(XMultiServiceFactory.class, doc);
		final Object oDispatch = 
			servFactory.createInstance("com.sun.star.frame.DispatchHelper");
		dispatchHelper = UnoRuntime.queryInterface(XDispatchHelper.class, oDispatch);
		// Needs a document with a current controller, because its frame supplies the dispatch
		// provider here and the controller supplies the view cursor below.
		dispatchProvider =
			UnoRuntime.queryInterface(XDispatchProvider.class, doc
					.getCurrentController().getFrame());

		textFieldsSupplier = UnoRuntime.queryInterface(XTextFieldsSupplier.class, doc);
		namedFieldMasters = textFieldsSupplier.getTextFieldMasters();
		bookmarksSupplier = UnoRuntime.queryInterface(XBookmarksSupplier.class, doc);
		namedBookmarks = bookmarksSupplier.getBookmarks();
		namedTables = UnoRuntime.queryInterface(XTextTablesSupplier.class, doc).getTextTables();
		// Calling getDrawPage here also fills the drawPage cache, so later add and getForm calls
		// reuse the same page.
		formsSupplier = UnoRuntime.queryInterface(XFormsSupplier.class, getDrawPage( 0 ));

		final XTextViewCursorSupplier viewCursorSupplier =
			UnoRuntime.queryInterface(XTextViewCursorSupplier.class, doc.getCurrentController());
		viewCursor = viewCursorSupplier.getViewCursor();

		xReplaceable = (XReplaceable) UnoRuntime.queryInterface(XReplaceable.class, doc);
		// A single descriptor is created for the lifetime of this object and reused by
		// replaceString.
		xRepDesc = xReplaceable.createReplaceDescriptor();
		xPropRepl = (XPropertyReplace) UnoRuntime.queryInterface(XPropertyReplace.class, xRepDesc);
		
		xNumberFormatsSupplier = (XNumberFormatsSupplier) UnoRuntime.queryInterface(XNumberFormatsSupplier.class, doc);
		// Kept apart from doc: storeToStream and dispose act on this component, while close acts
		// on the text document.
		this.officeDokument = officeDokument;
	}

	public void close() {
		final XComponent xComp = (XComponent) UnoRuntime.queryInterface(XComponent.class,
				xTextDocument);
		// Disposes the text document through its XComponent interface; the interfaces cached in
		// the constructor were all obtained from that document.
		xComp.dispose();
	}

	


	
	public OutputStream storeToStream(final OutputStream aOutStream)
			throws com.sun.star.uno.Exception {

		// The adapter lets the office write into an ordinary Java OutputStream.
		final OutputStreamToXOutputStreamAdapter aStream = new OutputStreamToXOutputStreamAdapter(
				aOutStream);

		final PropertyValue[] loadProps = new PropertyValue[1];
		loadProps[0] = new PropertyValue();
		// With the special URL private:stream, storeToURL writes to the stream supplied in the
		// OutputStream property instead of to a file location.
		loadProps[0].Name = "OutputStream";
		loadProps[0].Value = aStream;

		final XStorable xStore = (XStorable) UnoRuntime.queryInterface(
				XStorable.class, this.officeDokument);
		xStore.storeToURL("private:stream", loadProps);
		// Closed only after storeToURL returns, so the whole document has been written before the
		// adapter closes its output; the caller's stream object is returned for chaining.
		aStream.closeOutput();
		return aOutStream;
	}
	
	
	/**
	 * Turns every paragraph whose text matches marker into a page break. It walks the paragraph
	 * enumeration of the main text, and for each match it builds a cursor over that paragraph,
	 * inserts a paragraph break, sets BreakType PAGE_AFTER through the cursor and then empties the
	 * marker text.
	 */
	public void pageBreak(String marker) throws com.sun.star.uno.Exception {

		final XEnumerationAccess xParaAccess = (XEnumerationAccess) UnoRuntime
				.queryInterface(XEnumerationAccess.class, xTextDocument
						.getText());
		final XEnumeration xParaEnum = xParaAccess.createEnumeration();
		while (xParaEnum.hasMoreElements()) {
			final XServiceInfo xInfo = (XServiceInfo) UnoRuntime
					.queryInterface(XServiceInfo.class, xParaEnum
							.nextElement());
			// Only elements offering the TextContent service are checked, since getAnchor below
			// needs the XTextContent interface.
			if (xInfo.supportsService("com.sun.star.text.TextContent")) {
				final XTextContent xTextRange = (XTextContent) UnoRuntime
						.queryInterface(XTextContent.class, xInfo);
				// Both sides are trimmed, so a marker of " PB " matches a paragraph containing "PB
				// ", and an empty marker matches every blank paragraph.
				if (marker.trim().equals(xTextRange.getAnchor().getString().trim() ) ) {
					
					final XTextCursor mxTextCursor = xTextRange.getAnchor()
						.getText().createTextCursorByRange(xTextRange.getAnchor());
					final XPropertySet xCursorProps = UnoRuntime
						.queryInterface(XPropertySet.class, mxTextCursor);

					mxTextCursor.getText().insertControlCharacter(mxTextCursor,
							ControlCharacter.PARAGRAPH_BREAK, false);
					xCursorProps.setPropertyValue("BreakType",
							BreakType.PAGE_AFTER);
					// Cleared last, after the break and the break property are in place, so the
					// marker text does not stay in the output.
					xTextRange.getAnchor().setString("");
				}
			}
		}
	}

	/**
	 * Replaces every occurrence of searchString in the document and returns the number of
	 * replacements replaceAll reports; for example, replacing "a" in "a b a" returns 2.
	 */
	public int replaceString(final String searchString, final String replaceString)
			throws com.sun.star.beans.UnknownPropertyException,
			com.sun.star.lang.IllegalArgumentException {
		xRepDesc.setSearchString(searchString);
		xRepDesc.setReplaceString(replaceString);
		final PropertyValue[] aReplaceArgs = new PropertyValue[0];
		// An empty attribute array clears any attribute replacement on the shared descriptor, so
		// only the text itself is swapped.
		xPropRepl.setReplaceAttributes(aReplaceArgs);
		return xReplaceable.replaceAll(xRepDesc);
	}

	//-------------------------------------------------------------------------------
	// Text / paragraph interface
	//-------------------------------------------------------------------------------

	public void insertLineBreak() throws com.sun.star.lang.IllegalArgumentException {
		// A line break stays inside the current paragraph, unlike insertParagraphBreak, which
		// starts a new one.
		insertSpecialChar(ControlCharacter.LINE_BREAK);
	}

	public void insertParagraphBreak() throws com.sun.star.lang.IllegalArgumentException {
		insertSpecialChar(ControlCharacter.PARAGRAPH_BREAK);
	}

	public void insertPageBreak() throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.beans.PropertyVetoException,
		com.sun.star.lang.IllegalArgumentException,
		com.sun.star.lang.WrappedTargetException {
		// BreakType is set on the paragraph properties under the view cursor before the paragraph
		// break is inserted, so the page break is attached to the text at the cursor rather than
		// added as a separate character.
		final XPropertySet cursorProps =
			UnoRuntime.queryInterface(XPropertySet.class, viewCursor);
		cursorProps.setPropertyValue(
			"BreakType", BreakType.PAGE_AFTER);
		insertSpecialChar(ControlCharacter.PARAGRAPH_BREAK);
	}

	public void insert(NorverioOOWriterTable table) throws com.sun.star.lang.IllegalArgumentException {
		// Places a table built by newTable at the end of the view cursor; until then the table
		// exists only as an unplaced object.
		insert(table.getTextContent());
	}
	
	  /** Insert graphics via URL.
	  * 
	  * @param url URL of the graphics.
	  * 
	  */
	  public void insertGraphics(String url)
	  {
	    // The four arguments are passed to the InsertGraphic command; AsLink false embeds the
	    // picture rather than linking to the URL, and Style names the frame style applied to it.
	    PropertyValue[] props = new PropertyValue[4];
	    props[0] = new PropertyValue();
	    props[0].Name = "FileName";
	    props[0].Value = url;
	    props[1] = new PropertyValue();
	    props[1].Name = "FilterName";
	    props[1].Value = "<All formats>";
	    props[2] = new PropertyValue();
	    props[2].Name = "AsLink";
	    props[2].Value = false;
	    props[3] = new PropertyValue();
	    props[3].Name = "Style";
	    props[3].Value = "Graphics";

	    // Runs as a dispatched UI command on the frame, so the graphic lands at the current
	    // selection of the view and no result or failure is returned to the caller.
	    dispatchHelper.executeDispatch(
	      dispatchProvider, ".uno:InsertGraphic", "", 0, props);
	  }


	public void insert(String text) {
		// Inserts at the end of the view cursor's range with absorb set to false, so any text the
		// cursor currently selects is kept rather than overwritten.
		viewCursor.getText().insertString(viewCursor.getEnd(), text, false);
	}
	
	
	
	//-------------------------------------------------------------------------------
	// (Private) Insertion helpers
	//-------------------------------------------------------------------------------



	private void insertSpecialChar(short specChar) throws com.sun.star.lang.IllegalArgumentException {
		// Shared by the line, paragraph and page break methods; the control character goes in at
		// the cursor end without replacing any selection.
		viewCursor.getText().insertControlCharacter(
				viewCursor.getEnd(), specChar, false);
	}

	private void insert(XTextContent textContent) throws com.sun.star.lang.IllegalArgumentException {
		assert( textContent != null ) : "failed assert textContent != null";
		// Common insertion point for tables, user fields and bookmarks, all placed at the end of
		// the view cursor.
		viewCursor.getText().insertTextContent(
				viewCursor.getEnd(), textContent, false);
	}

	//-------------------------------------------------------------------------------
	// Drawable / FormComponent interface
	//-------------------------------------------------------------------------------

	//-------------------------------------------------------------------------------
	// Adds the control's shape to the document's first draw page.
	// @param control the control to add.
	//-------------------------------------------------------------------------------

	public void add(NorverioOOControl control)  throws com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.lang.IndexOutOfBoundsException {
		// Controls are added to the draw page cached at construction, so the index passed here
		// only matters if that cache is still empty.
		final XShapes page = UnoRuntime.queryInterface(XShapes.class, getDrawPage( 0 ) );
		page.add(control.getShape());
	}


	//-------------------------------------------------------------------------------
	// Text field interface
	//-------------------------------------------------------------------------------


	public void setTextField(String name, String value) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.beans.PropertyVetoException,
		com.sun.star.lang.IllegalArgumentException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		// Looks up an existing user field master, throwing NoSuchElementException if none has this
		// name; changing the master's Content changes what every field attached to it shows.
		final XPropertySet fieldProps =
			UnoRuntime.queryInterface(XPropertySet.class, getFieldMaster(name));
			fieldProps.setPropertyValue("Content", value);
			// Refreshes all text fields so the new content is displayed at once rather than on the
			// next recalculation.
			refreshTextFields();
	}

	/** Returns true if the writer document already has a field with the specified name.
	 * 
	 * @param name Name of the field.
	 * 
	 */
	public boolean hasField(String name)
	  {
	    // Checks only user-defined field masters, by adding the same prefix that getFieldMaster
	    // uses.
	    return namedFieldMasters.hasByName("com.sun.star.text.FieldMaster.User." + name);
	  }

	/**
	 * Returns the number of visible fields for a given name.
	 * 
	 * @param name of the field
	 */
	public int getNumVisibleFields(String name) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		// Counts the fields attached to this master, that is, how many places in the text show the
		// field; a name with no master throws NoSuchElementException.
		return getDependentFields(name).length;
	}

	/** Returns the names of the text fields in the currently active document.
	 *
	 * @return The names of the user defined text fields.
	 * 
	 */
	public String[] getFieldNames()	  {
		// Keeps only user field masters, with the prefix stripped. The first pass, running
		// backwards, strips the prefix from matching names, nulls out the rest and counts the
		// matches. The second pass fills the result from its last slot, so the original order is
		// kept: names [A, User.x, B, User.y] become [null, x, null, y], and the result is [x, y].
		String[] allNames = namedFieldMasters.getElementNames();
		int numFields = 0;
	    for (int i = allNames.length - 1; i >= 0; --i)
	    {
	      if (allNames[i].startsWith("com.sun.star.text.FieldMaster.User."))
	      {
	        allNames[i] = allNames[i].replaceAll(
	          "com.sun.star.text.FieldMaster.User.", "");
	        ++numFields;
	      }
	      else
	        allNames[i] = null;
	    }
	    final String[] names = new String[numFields];
	    for (int i = allNames.length - 1; i >= 0; --i)
	    {
	      // numFields is decremented before each store, so the last non-null name goes to index
	      // numFields - 1 and the counter reaches 0 exactly when the array is full.
	      if (allNames[i] != null) names[--numFields] = allNames[i];
	    }
	    return names;
	}

	/** Insert a new text field and sets its value.
	 *
	 * @param name name of the new text field.
	 * @param value value of the new text field.
	 *
	 */
	public void insertTextField(String name, String value) throws com.sun.star.uno.Exception
	{
		// Creates a user field and a new master through the document factory, names the master,
		// gives it the value, attaches it to the field and inserts the field at the view cursor.
		XDependentTextField depField = null;
 
		final Object oDepField = docFactory
				.createInstance("com.sun.star.text.TextField.User");
		assert( oDepField != null ) : "failed assert oDepField != null";
		depField = (XDependentTextField) UnoRuntime.queryInterface(
				XDependentTextField.class, oDepField);
		assert(depField != null) : "failed assert depField != null";

		final Object oMaster = docFactory
				.createInstance("com.sun.star.text.FieldMaster.User");
		assert(oMaster != null) : "failed assert oMaster != null";
		final XPropertySet master = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class,
				oMaster);
		assert(master != null) : "failed assert master != null";
		// Name and Content are set on the master before it is attached, so the field shows the
		// value as soon as it is inserted.
		master.setPropertyValue("Name", name);
		master.setPropertyValue("Content", value);
		depField.attachTextFieldMaster(master);

		// Insert the text field
		insert(depField);
	}

	public void removeTextFields(String name) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		// Disposes every field attached to the named master, which removes each one from the text.
		final XDependentTextField[] depFields = getDependentFields(name);
		assert(depFields.length != 0) : "failed assert depFields.length != 0";
		for (int i = 0; i < depFields.length; i++) {
			depFields[i].dispose();
		}
	}

	public void removeTextField(String name) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		removeTextField(name, 0);
	}

	public void removeTextField(String name, int fieldNum) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		final XDependentTextField[] depFields = getDependentFields(name);
		assert(depFields.length != 0) : "failed assert depFields.length != 0";
		// fieldNum indexes the dependent field array in the order the master reports it; an index
		// outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
		depFields[fieldNum].dispose();
	}

	public void moveCursorToField(String name) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		// These overloads all end in the four-argument version, which defaults to the first field,
		// its start position and no selection.
		moveCursorToField(name, false);
	}

	public void moveCursorToField(String name, int fieldNum) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		moveCursorToField(name, fieldNum, false, false);
	}

	public void moveCursorToField(String name, boolean selecting) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		moveCursorToField(name, false, selecting);
	}

	public void moveCursorToField(String name, boolean toEnd, boolean selecting)
			throws com.sun.star.beans.UnknownPropertyException,
			com.sun.star.lang.WrappedTargetException, com.sun.star.container.NoSuchElementException {
		moveCursorToField(name, 0, toEnd, selecting);

	}

	public void moveCursorToField(String name, int fieldNum, boolean toEnd,
			boolean selecting) throws com.sun.star.beans.UnknownPropertyException,
			com.sun.star.lang.WrappedTargetException,
			com.sun.star.container.NoSuchElementException {
			final XDependentTextField[] depFields = getDependentFields(name);
			// toEnd picks the end of the field's anchor instead of its start; with selecting true,
			// the selection stretches from the old cursor position to that point.
			setVisualCurorAt(toEnd ? depFields[fieldNum].getAnchor().getEnd()
					: depFields[fieldNum].getAnchor().getStart(), selecting);
	}

	//-------------------------------------------------------------------------------
	// (Private) text field helpers.
	//-------------------------------------------------------------------------------

	protected XDependentTextField[] getDependentFields(String name) throws
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.container.NoSuchElementException {
		XPropertySet master =
			UnoRuntime.queryInterface(XPropertySet.class, getFieldMaster(name));
		// DependentTextFields holds every text field that uses this master; its length is what
		// getNumVisibleFields reports.
		return (XDependentTextField[]) master.getPropertyValue(
				"DependentTextFields");
	}

	private Object getFieldMaster(String name) throws
	    com.sun.star.container.NoSuchElementException,
		com.sun.star.lang.WrappedTargetException {
		// The same prefix that hasField and getFieldNames use, so plain names can be used
		// throughout.
		final String fieldName = "com.sun.star.text.FieldMaster.User." + name;
		final Object oField = namedFieldMasters.getByName(fieldName);
		assert(oField != null) : "failed assert oField != null";
		return oField;
	}

	private void refreshTextFields() {
		final XEnumerationAccess xEnumeratedFields = textFieldsSupplier.getTextFields();
		final XRefreshable xRefreshable =
			UnoRuntime.queryInterface(XRefreshable.class, xEnumeratedFields);
		// Refreshes the whole field collection, not just fields of one master.
		xRefreshable.refresh();
	}

	//-------------------------------------------------------------------------------
	// Bookmark interface
	//-------------------------------------------------------------------------------

	public void moveCursorToBookmark(String name) throws
		com.sun.star.container.NoSuchElementException,
		com.sun.star.lang.WrappedTargetException {
		moveCursorToBookmark(name, false);
	}

	public void moveCursorToBookmark(String name, boolean selecting) throws
		com.sun.star.container.NoSuchElementException,
		com.sun.star.lang.WrappedTargetException {
		// getByName throws NoSuchElementException for an unknown bookmark; the cursor is then
		// moved to the bookmark's anchor, or the selection is extended to it when selecting is
		// true.
		final Object oBookmark = namedBookmarks.getByName(name);
		assert(oBookmark != null) : "failed assert oBookmark != null";
		final XTextContent bookmark =
			(XTextContent) UnoRuntime.queryInterface(XTextContent.class, oBookmark);
		setVisualCurorAt(bookmark.getAnchor(), selecting);
	}

	public boolean hasBookmark(String name) {
		return namedBookmarks.hasByName(name);
	}

	public String[] getBookmarkNames() {
		return namedBookmarks.getElementNames();
	}

	public void insertBookmark(String name) throws com.sun.star.uno.Exception {
		Object oBookmark = null;
		// Created through the document factory, named, then inserted at the view cursor end like
		// any other text content.
		oBookmark = docFactory
				.createInstance("com.sun.star.text.Bookmark");
		assert(oBookmark != null) : "failed assert oBookmark != null";
		final XNamed namedBookmark =
			(XNamed) UnoRuntime.queryInterface(XNamed.class, oBookmark);
		assert(namedBookmark != null) : "failed assert namedBookmark != null";
		namedBookmark.setName(name);
		final XTextContent bookmark = (XTextContent)
			UnoRuntime.queryInterface(XTextContent.class, oBookmark);
		assert(bookmark != null) : "failed assert bookmark != null";

		insert(bookmark);
	}

	public void removeBookmark(String name) throws
		com.sun.star.container.NoSuchElementException,
		com.sun.star.lang.WrappedTargetException {
		Object oBookmark = null;
			oBookmark = namedBookmarks.getByName(name);
		assert(oBookmark != null) : "failed assert oBookmark != null";
		final XTextContent bookmark =
			(XTextContent) UnoRuntime.queryInterface(XTextContent.class, oBookmark);
		// Disposing the bookmark's text content removes it from the document.
		bookmark.dispose();
	}

	//-------------------------------------------------------------------------------
	// Table Interface
	//-------------------------------------------------------------------------------

	public NorverioOOWriterTable newTable() throws com.sun.star.uno.Exception { 
		// A null name leaves the new table unnamed.
		return newTable(null);
	}

	public NorverioOOWriterTable newTable(String name) throws com.sun.star.uno.Exception {
			// The table object is created before the name check, so a duplicate name throws after
			// creation and the created table is simply not returned.
			final Object oTable = docFactory
					.createInstance("com.sun.star.text.TextTable");
		if (name != null) {
			// Table names must be unique, so an existing name raises IllegalArgumentException
			// instead of creating a second table.
			if (namedTables.hasByName(name)) {
				throw 
					new com.sun.star.lang.IllegalArgumentException(
					"Table with name \"" + name + "\" already exists");
			}
			final XNamed namedTable = (XNamed)
				UnoRuntime.queryInterface(XNamed.class, oTable);
				namedTable.setName(name);
		}
		// The table is only created here and is not placed yet; insert(NorverioOOWriterTable) places
		// it at the view cursor.
		return new NorverioOOWriterTable(oTable, this, xTextDocument.getCurrentController());
	}

	public String[] getTableNames() {
		return namedTables.getElementNames();
	}

	public boolean hasTable(String name) {
		return namedTables.hasByName(name);
	}

	public NorverioOOWriterTable getTable(String name) throws
		com.sun.star.container.NoSuchElementException,
		com.sun.star.lang.WrappedTargetException {
		// Wraps an existing table; an unknown name throws NoSuchElementException from getByName.
		return new NorverioOOWriterTable(namedTables.getByName(name), this, xTextDocument.getCurrentController());
	}

	//-------------------------------------------------------------------------------
	// Forms interface
	//-------------------------------------------------------------------------------

	public int getNumForms() {
		// Forms belong to the draw page resolved in the constructor, and the form container is
		// read by index through XIndexContainer.
		final XNameContainer formNames = formsSupplier.getForms();
		assert( formNames != null) : "failed formNames != null";
		final XIndexContainer formList =
	    	(XIndexContainer)UnoRuntime.queryInterface(XIndexContainer.class, formNames);
		assert( formList != null) : "failed formList != null";
		return formList.getCount();
	}

	public NorverioOOForm getForm(int index)
		throws com.sun.star.lang.IndexOutOfBoundsException, com.sun.star.lang.WrappedTargetException {
		final XNameContainer formNames = formsSupplier.getForms();
		final XIndexContainer formList =
	    	(XIndexContainer)UnoRuntime.queryInterface(XIndexContainer.class, formNames);
		final XIndexContainer form =
			(XIndexContainer)UnoRuntime.queryInterface(XIndexContainer.class,
				formList.getByIndex(index));
		// The wrapper receives both factories, the cached first draw page, the current controller
		// and the model, so it can create and place controls itself.
		return new NorverioOOForm(servFactory, docFactory, getDrawPage( 0 ), xTextDocument.getCurrentController(), form, getXmodel()
				);
	}

	//-------------------------------------------------------------------------------
	// (Private) Draw page interface
	//-------------------------------------------------------------------------------

	private XDrawPage getDrawPage(int index)
		throws com.sun.star.lang.IndexOutOfBoundsException, com.sun.star.lang.WrappedTargetException {


		// Only the first call resolves a page; later calls return the cached page whatever index
		// they pass. Text documents usually offer a single page through XDrawPageSupplier;
		// otherwise the page at index is taken from the page collection, and with zero pages the
		// method returns null.
		if (drawPage == null) {
			final XDrawPageSupplier pageSupplier =
				UnoRuntime.queryInterface(XDrawPageSupplier.class, xTextDocument);
			if (pageSupplier != null) {
				drawPage = pageSupplier.getDrawPage();
			} else {
				final XDrawPagesSupplier pagesSupplier =
					UnoRuntime.queryInterface(XDrawPagesSupplier.class,	xTextDocument);
				final XDrawPages pages = pagesSupplier.getDrawPages();
				if (pages.getCount() > 0) {
					drawPage = UnoRuntime.queryInterface(
						XDrawPage.class, pages.getByIndex(index));
				}
			}
		}
		return drawPage;
	}

	//-------------------------------------------------------------------------------
	// Form helpers
	//-------------------------------------------------------------------------------

	public void toggleFormDesignMode() throws com.sun.star.uno.Exception
	{
		final
			URL[] url = { new URL() };
			// The command URL is first filled in only as a complete string; getDispatcher parses
			// it into its parts before dispatching.
			url[0].Complete = new String(".uno:SwitchControlDesignMode");
		final
			XDispatch urlDispatch = getDispatcher(url);
		final
			PropertyValue[] args = new PropertyValue[0];
		urlDispatch.dispatch(url[0], args);
	}

	private XDispatch getDispatcher(URL[] url)
			throws com.sun.star.uno.Exception {
		Object oTrans = null;
		oTrans = servFactory.createInstance("com.sun.star.util.URLTransformer");
		final XURLTransformer urlTrans =
			(XURLTransformer) UnoRuntime.queryInterface( XURLTransformer.class, oTrans );
		// parseStrict fills the URL's remaining fields in place, which is why the URL is passed as
		// a one-element array.
		urlTrans.parseStrict( url );
		// The dispatch is looked up on the frame's provider with an empty target frame name and no
		// search flags.
		return dispatchProvider.queryDispatch( url[0], "", 0 );
	}

	//-------------------------------------------------------------------------------
	// Cursor interface
	//-------------------------------------------------------------------------------

	public void moveCursorToStart() {
		moveCursorToStart(false);
	}

	public void moveCursorToStart(boolean selecting) {
		setVisualCurorAt(xTextDocument.getText().getStart(), selecting);
	}

	public void moveCursorToEnd() {
		moveCursorToEnd(false);
	}

	public void moveCursorToEnd(boolean selecting) {
		setVisualCurorAt(xTextDocument.getText().getEnd(), selecting);
	}

	public void moveCursorRight(int count, boolean selecting) {
		// count is narrowed to short, so values above 32767 wrap; for example, 40000 becomes
		// -25536.
		viewCursor.goRight((short)count, selecting);
	}

	public void moveCursorLeft(int count, boolean selecting) {
		viewCursor.goLeft((short)count, selecting);
	}

	//-------------------------------------------------------------------------------
	// (Private) Cursor helpers
	//-------------------------------------------------------------------------------

	protected void setVisualCurorAt(XTextRange cursor, boolean selecting) {
		assert( cursor != null ) : "failed assert cursor != null";
		// Every cursor move goes through here; with selecting true, gotoRange extends the current
		// selection to the range instead of collapsing the cursor onto it.
		viewCursor.gotoRange(cursor, selecting);
	}

	//-------------------------------------------------------------------------------
	// Style families interface
	//-------------------------------------------------------------------------------

	public void setBackgroundColor(int rgb) throws
		com.sun.star.container.NoSuchElementException,
		com.sun.star.lang.WrappedTargetException,
		com.sun.star.beans.UnknownPropertyException,
		com.sun.star.beans.PropertyVetoException,
		com.sun.star.lang.IllegalArgumentException {
			// Sets BackColor on the Standard page style in the PageStyles family, so only pages
			// that use that style change; rgb is passed as a packed integer colour.
			final XStyleFamiliesSupplier styleSupplier =
				UnoRuntime.queryInterface(XStyleFamiliesSupplier.class,	xTextDocument);
			final XNameAccess styleNameAcc = styleSupplier.getStyleFamilies();
			final XNameContainer pageStyles =
				UnoRuntime.queryInterface(XNameContainer.class,
					styleNameAcc.getByName("PageStyles"));
			final XPropertySet standardProps =
				UnoRuntime.queryInterface(XPropertySet.class,
					pageStyles.getByName("Standard"));
			standardProps.setPropertyValue("BackColor", new Integer(rgb));
	}

	public void copy()	{
		// These edit commands are dispatched to the frame and act on whatever the view currently
		// selects, which the cursor-moving methods control.
		dispatchHelper.executeDispatch( dispatchProvider, ".uno:Copy", "", 0, new PropertyValue[0] );
	}
	
	public void paste() {
		dispatchHelper.executeDispatch( dispatchProvider, ".uno:Paste", "", 0, new PropertyValue[0] );
	}
	
	public void cut() {
		dispatchHelper.executeDispatch( dispatchProvider, ".uno:Cut", "", 0, new PropertyValue[0] );
	}
	
	public void delete() {
		dispatchHelper.executeDispatch( dispatchProvider, ".uno:Delete", "", 0, new PropertyValue[0] );
	}
	
	public void mergeTable() {
		dispatchHelper.executeDispatch( dispatchProvider, ".uno:MergeTable", "", 0, new PropertyValue[0] );
	}


	
	/**
	 * Created lazily on the first getProgressBar call and then reused, bound to the frame of the
	 * controller current at that time.
	 */
	private NorverioOOProgressBar progressBar = null;
	

	public NorverioOOProgressBar getProgressBar() {
		if ( progressBar == null )
			progressBar = new NorverioOOProgressBar( xTextDocument.getCurrentController().getFrame() );			
		return progressBar;

	}
	
   /**
    * @return the xNumberFormatsSupplier
    */
   public XNumberFormatsSupplier getXNumberFormatsSupplier() {
     return xNumberFormatsSupplier;
     
   }

   /**
    * @return the xNumberFormats
    */
   public XNumberFormats getXNumberFormats() {
     // Queried on each call from the cached supplier rather than stored.
     return xNumberFormatsSupplier.getNumberFormats();
   }
   
    /**
     * @return the xTextDocument
     */
    public XTextDocument getXTextDocument() {
      return xTextDocument;
    }
    
    public XModel getXmodel() {
        // A new query on each call; getForm uses it to hand the model to the form wrapper.
        return UnoRuntime.queryInterface( XModel.class, xTextDocument );
    }
    
    public void dispose() {
      // Disposes the component passed to the constructor, whereas close disposes the text document
      // itself.
      this.officeDokument.dispose();      
    }
}
