package org.norverio.library.sendmail;

import com.sun.star.beans.PropertyValue;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import ooo.connector.BootstrapSocketConnector;

import org.norverio.library.AL;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioSMTP;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.PlateCommonDefinitions;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.OotemplatesTable;
import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.odftoolkit.odfdom.incubator.search.TextNavigation;
import org.odftoolkit.odfdom.incubator.search.TextSelection;

/**
 * Klasa koja za svaki red podataka popunjava ODT template iz baze, po potrebi
 * ga preko OpenOffice-a konvertuje u pdf i salje ga mejlom kao prilog.
 *
 */
public class SendMailWithFile {

	/**
	 * @param td
	 *            - Task data
	 * @param data
	 *            - lista redova, pri cemu je prva vrednost - mail adresa
	 *            odredista, druga vrednost - ime dokumenta koji se salje u
	 *            prilogu, a ostale vrednosti zamenjuju promenljive
	 *            norverio_prom_N u template-u
	 * @param templateName
	 *            - naziv template-a u bazi
	 * @param pdf
	 *            - da li se dokument pre slanja konvertuje u pdf
	 * @param mailSubject
	 *            - naslov maila koji se salje
	 * @param mailBody
	 *            - sadrzaj maila koji se salje
	 * @param deleteAfterSending
	 *            - ukoliko je true onda se datoteka koja je potrebno da se posalje brise nakon slanja mejla
	 * @throws Exception
	 */
	public SendMailWithFile(NorverioTaskData td, List<List<String>> data,
			String templateName, boolean pdf, String mailSubject,
			String mailBody, boolean deleteAfterSending)
			throws Exception {

		// On Windows the executable name gets ".exe" and the office program folder is taken from
		// its full path. Elsewhere the folder comes straight from the common definitions.
		String soffice = "soffice";
		String oooExeFolder = "";
		if (System.getProperty("os.name").startsWith("Windows")) {
			soffice += ".exe";
			oooExeFolder = AL.getOpenOfficeAppPath(soffice);
			// Strips the executable name and keeps the trailing separator. For example,
			// "C:\Office\program\soffice.exe" minus 11 characters gives "C:\Office\program\".
			oooExeFolder = oooExeFolder.substring(0, oooExeFolder.length()
					- soffice.length());
		} else
			oooExeFolder = PlateCommonDefinitions.getLibreOfficeProgramPath();

		// OpenOffice sa startuje i uspostavlja konekciju sa aplikacijom
		XComponentContext xContext = null;
		try {
			// Starts or connects to the office process. A bootstrap failure is rethrown with
			// context before any template is fetched or any mail is sent.
			xContext = BootstrapSocketConnector.bootstrap(oooExeFolder);
		} catch (BootstrapException ex) {
			throw new Exception(
					"Problem sa startovanjem soffice - BootstrapSocketConnector",
					ex);
		}
		XMultiComponentFactory xMCF = xContext.getServiceManager();

		Object oDesktop = null;
		try {
			oDesktop = xMCF.createInstanceWithContext(
					"com.sun.star.frame.Desktop", xContext);
		} catch (com.sun.star.uno.Exception ex) {
			throw new Exception(
					"Problem sa startovanjem soffice - XMultiComponentFactory",
					ex);
		}

		// The Desktop supplies the component loader, which is used only when a row is converted to
		// pdf.
		XDesktop xDesktop = (XDesktop) UnoRuntime.queryInterface(
				XDesktop.class, oDesktop);
		XComponentLoader xCompLoader = (XComponentLoader) UnoRuntime
				.queryInterface(XComponentLoader.class, xDesktop);
		// The template is staged in an "OOPrint" subfolder of the temp directory, built per
		// platform.
		String tmpFolder = null;
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			tmpFolder = System.getProperty("java.io.tmpdir") + "OOPrint"
					+ System.getProperty("file.separator");
		} else {
			tmpFolder = System.getProperty("java.io.tmpdir")
					+ System.getProperty("file.separator") + "OOPrint"
					+ System.getProperty("file.separator");
		}
		
		// The template file is named after templateName. Any earlier copy is removed so the
		// content just read from the database is what gets used.
		File templateDocument = new File(tmpFolder + templateName);

		if (templateDocument.exists()) {
			templateDocument.delete();
		}

		// Pravi templejt od Blob polja iz baze, pa ga smesta u istu plafrom
		// nezavisnu putanju
		OotemplatesTable oo = null;
		try {
			// Any lookup failure is reported as a missing template on the server.
			oo = OotemplatesTable.findForSifra(td.getConn(),
					td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES), templateName);
		} catch (Exception ex) {
			throw new Exception("Ne postoji trazeni template na serveru", ex);
		}
		
		try {
			AL.byteArrayToFile(templateDocument.getAbsolutePath(),
					oo.getSadrzajAsByteArray());
		} catch (Exception ex) {
			throw new Exception(
					"Greska prilikom preuzimanja template-a sa servera", ex);
		}

		// Each row yields one document and one mail. An exception in any row ends the whole
		// constructor, so later rows are not sent.
		for (List<String> podaci : data) {
			// Output folder is the temp directory, then the company name with all whitespace
			// removed, then today's date as nested year/month/day folders.
			String directory = System.getProperty("java.io.tmpdir")
					+ File.separator
					+ td.getNorverioGroupInfo().getPodfirmaNaziv()
							.replaceAll("\\s+", "")
					+ File.separator
					+ DateTimeFormatter.ofPattern("yyyy/MM/dd").format(
							LocalDate.now()) + File.separator;
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Row element 1 is the attachment file name. An existing file with that name is
			// replaced.
			File attachmentFile = new File(directory + podaci.get(1));

			if (attachmentFile.exists()) {
				attachmentFile.delete();
			}

			// Otvara odt dokument sa podacima koji su mu prosledjeni kroz matricu i snima pod podacima dobijenim od strane pozivaoca metode
			OdfTextDocument odfDocument = null;
			try {
				// The template is reloaded for every row, so each document starts from unreplaced
				// placeholders.
				odfDocument = OdfTextDocument.loadDocument(templateDocument);
			} catch (Exception ex) {
				throw new Exception("Greska prilikom ucitavanja template-a", ex);
			}
			TextNavigation search = null;
			// Placeholder norverio_prom_i takes row value i+2, because elements 0 and 1 are the
			// address and file name. Only the first match of each placeholder is replaced, and an
			// absent placeholder is skipped.
			for (int i = 0; i < podaci.size() - 2; i++) {
				search = new TextNavigation("norverio_prom_" + i, odfDocument);
				if (search.hasNext()) {
					TextSelection item = (TextSelection) search.getCurrentItem();
					try {
						item.replaceWith(podaci.get(i + 2));
					} catch (Exception ex) {
						throw new Exception("Greska prilikom unosenja vrednosti promenljivih kod odt dokumenta", ex);
					}
				}
			}
			try {
				odfDocument.save(attachmentFile);
			} catch (Exception ex) {
				throw new Exception("Greska prilikom snimanja odt fajla sa zamenjenim promenljivima", ex);
			}

			// The pdf export is stored back to the same URL with Overwrite set. The attachment
			// keeps its file name but holds pdf content.
			if (pdf) {
				// nakon sto je fajl na disku za sad smesten u formatu odt, u slucaju da je neophodno za conversion se koristi OpenOffice radi convertovanja u pdf format

				String prefix = "file://";
				if (System.getProperty("os.name").toLowerCase()
						.contains("windows")) {
					// Za Windows URL mora da pocinje sa tri slasha.
					prefix = "file:///";
				}

				PropertyValue[] propertyValues = new PropertyValue[0];
				propertyValues = new PropertyValue[1];
				// Setuje se osobina skrivenosti tako da se nista ne pokazuje
				propertyValues[0] = new PropertyValue();
				// Hidden loading keeps the office window from appearing during conversion.
				propertyValues[0].Name = "Hidden";
				propertyValues[0].Value = true;
				XComponent xComp = null;
				// Backslashes become forward slashes so a Windows path forms a valid file URL.
				String inputURL = (prefix + attachmentFile.getAbsolutePath())
						.replaceAll("\\\\", "/");
				xComp = xCompLoader.loadComponentFromURL(inputURL, "_blank", 0,
						propertyValues);
				XStorable xStorable = (XStorable) UnoRuntime.queryInterface(
						XStorable.class, xComp);
				propertyValues = new PropertyValue[2];
				// Sada se setuje osobina da li da se pregazi staro ili ne
				propertyValues[0] = new PropertyValue();
				propertyValues[0].Name = "Overwrite";
				propertyValues[0].Value = true;
				// Setuje se filter tako da export ide u pdf : writer_pdf_Export
				propertyValues[1] = new PropertyValue();
				propertyValues[1].Name = "FilterName";
				propertyValues[1].Value = "writer_pdf_Export";
				xStorable.storeToURL(inputURL, propertyValues);
				xComp.dispose();
			}

			// salje se mejl
			String ldMail = null;
			try {
				// The sender address is read from group preferences for every row. A lookup
				// failure stops sending.
				ldMail = NorverioPersistentPreferences.getString(
						td.getNorverioGroupInfo(),
						"ld_mail_sender");
			} catch (Exception ex) {
				throw new Exception(
						"Ne postoji e-mail adresa posiljaoca poruke", ex);
			}

			// Slanje mail-a
			String smtpParam[] = new String[] {
					PlateCommonDefinitions.NorverioMailDefs.SMPT_HOST, 	// SMTP server
					ldMail, 					// Mail adresa posiljaoca
					podaci.get(0),  			// Mail addresa primaoca poruke
					mailSubject,				// Naslov poruke
					mailBody,					// Tekst poruke
					PlateCommonDefinitions.NorverioMailDefs.SMPT_PORT,	// Port prema smtp mail serveru
					"NORVERIO Team",				// Ime posiljaoca
					""
			};

			// Salje se poruka sa prilogom
			try {
				// Row element 0 is the recipient. The last parameter is left empty.
				NorverioSMTP.sendMessageWithPDF(smtpParam,
						attachmentFile.getAbsolutePath(), true);
			} catch (Exception ex) {
				throw new Exception("Greska prilikom slanja mail-a", ex);
			}

			// Deletion happens only after a successful send, because a failed send throws before
			// this point.
			if (deleteAfterSending) {
				attachmentFile.delete();
			}
		}
	}
}
