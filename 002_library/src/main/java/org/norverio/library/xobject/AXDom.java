package org.norverio.library.xobject;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.norverio.library.AL;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Wraps a DOM document loaded from an XML file.
 *
 */
public class AXDom {
	/*###############*
	 * Constructors: *
 	 *###############*/
	public AXDom(String docName){
		try {
			file2doc(docName);
		} catch (SAXException ex) {
			// Parse and I/O failures are only logged, leaving a constructed object whose doc is
			// null; getDoc and createElement will then fail.
			AL.logException(ex,"Bad doc",1,false);
		} catch (IOException ex) {
			AL.logException(ex,"Bad doc name",1,false);
		}
	}

	/*#####################################*
	 * elements/attributes creating logic: *
 	 *#####################################*/
	/**
	 * Create in DOM-Doc new element node with nodeName.
	 * @param node - target node.
	 * @param nodeName - new node name.
	 * @return - Element, new node.
	 */
	public Element createElement(Node node, String nodeName){
		Element newNode = getDoc().createElement(nodeName);
		node.appendChild(newNode);
		return newNode;
	}

	/**
	 * Create in DOM-Doc new Attribute with name in node.
	 * @param node - target node.
	 * @param name - new attribute name.
	 * @return - new Element attribute.
	 */
	public Attr createAttribute(Element node, String name){
		Attr newAtr = getDoc().createAttribute(name);
		node.setAttributeNode(newAtr);
		return newAtr;
	}

	/*#################*
	 * Service logic: *
 	 *#################*/
	/**
	 * Convert docName file to DOM-Doc.
	 * @param docName - file to convert.
	 */
	private void file2doc(String docName) throws SAXException, IOException {
		DocumentBuilder parser = initParser();
		// The name is stored before parsing, so it is set even when the parse fails and doc stays
		// null.
		setDocName(docName);
		setDoc(parser.parse(new File(docName)));
	}

	/**
	 * Init factory and parser.
	 */
	private DocumentBuilder initParser(){
		DocumentBuilder parser = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keep external entities and DTDs from being resolved
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Each feature is set in its own statement inside one try, so if one is
				// unsupported the ones after it are skipped.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			// On failure the parser stays null, and file2doc then throws a NullPointerException
			// that the constructor does not catch.
			AL.logException(ex,"Should never happen...",-1,false);
		}
		return parser;
	}


	/**
	 * Write current DOM-Doc to file with docName name.
	 */
	public void writeXmlFile() {
		try{
		writeXmlFile(null);
		}catch(Exception ex){
			AL.logException(ex,"Problem writing xml...",-1,true);
		}
	}

	/**
	 * Write current DOM-Doc to file with filename name.
	 * @param filename - file name.
	 */
	public void writeXmlFile(String filename) throws Exception {
		// A null filename falls back to the name the document was loaded from, overwriting the
		// source file.
		String realName = (filename!=null)?filename:docName ;
		File f = new File(realName);
		if(!f.exists()){
			// The transformer replaces the file contents anyway; creating it first only ensures
			// the path exists as a file.
			f.createNewFile();
		}
        Source source = new DOMSource(doc);
        Result result = new StreamResult(f);
        // A default identity transformer is used, so output is not indented.
        Transformer xformer = TransformerFactory.newInstance().newTransformer();
        xformer.transform(source, result);
	}


	/*########################*
	 * Setters and Getters: *
 	 *########################*/
	public Document getDoc() {
		return doc;
	}

	public void setDoc(Document doc) {
		this.doc = doc;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}


	/**
	 * Returns the URI the parser recorded when loading the document, which can differ from
	 * docName.
	 */
	public String getDocURI(){
		return getDoc().getDocumentURI();
	}

	/**
	 * Parsed DOM document.
	 */
	private Document doc;
	/**
	 * DOM-Document name, or xml file name.
	 */
	private String docName;

}
