package org.norverio.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.OotemplatesTable;

public class NorverioXlsxPrintTemplate {

	// Sistemski temp folder
	protected final String TMP_PUTANJA = System.getProperty("java.io.tmpdir");
	protected XSSFWorkbook workbook;
	protected NorverioTaskData td;
	protected Connection conn;
	protected String templateName;
	protected String fullFileName;
	protected Object[] args;
	protected boolean pdf;
	

	public NorverioXlsxPrintTemplate(NorverioTaskData td, String templateName, 
					boolean ooTemplate, boolean pdf, Object ... args) throws Exception{

		this.td = td;
		this.args=args;
		this.conn = td.getConn();
		this.templateName = templateName;
		this.pdf = pdf;

		String TMP_FOLDER = 
			TMP_PUTANJA + System.getProperty("file.separator") + 
						  "OOPrint" + System.getProperty("file.separator");
		// Napravi direktorijum ako ne postoji
		File dir = new File(TMP_FOLDER);
		if(!dir.exists()){
			dir.mkdirs();
		}
		// Both the template copy and the output file live in the shared OOPrint folder under the
		// system temp directory.
		File templatef = new File(TMP_FOLDER + templateName);

		// Ako je template u bazi, upisi ga u temp direktorijum
		// pa citaj iz lokalnog fajla
		if (ooTemplate){
			OotemplatesTable oo = null;
			try{
				oo = OotemplatesTable.findForSifra(conn, td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES), templateName);
			} catch (Exception e) {
				JOptionPane.showInternalMessageDialog(null, "Problem sa preuzimanjem template-a", "Greška", JOptionPane.ERROR_MESSAGE);
				throw e;
			}
			if (oo != null){
				// When no row is found for the name, nothing is written and the open below reads
				// whatever file of that name already sits in the temp folder.
				AL.byteArrayToFile(templatef.getAbsolutePath(), oo.getSadrzajAsByteArray());
			}
		}

		// Ime printing fajla (XLSX) se pravi od imena template-a i indeksa
		String TEMPLATE = "";
		int tackaPoz = templateName.lastIndexOf(".");
		// A template name without a dot gives lastIndexOf -1 and substring throws, so the name
		// must carry an extension; "racun.xlsx" gives the base "racun".
		TEMPLATE = templateName.substring(0, tackaPoz);

		String randomNum = AL.getPrintFileIndex(TMP_FOLDER,TEMPLATE, "xlsx");
		fullFileName = TMP_FOLDER 
				  	 + System.getProperty("file.separator") 
			 	     + TEMPLATE + "_" + randomNum + ".xlsx";

		// Ako postoji fajl ovog imena obrisi ga
		try {
		    Files.deleteIfExists(Paths.get(fullFileName));
		} catch (NoSuchFileException x) {
		}

		// Otvori template za citanje
		FileInputStream input = new FileInputStream(templatef);
		// The input stream is not closed here; the workbook keeps reading from it until close() in
		// prikaziFajl.
		workbook = new XSSFWorkbook(input);

		// Sadrzaj se kreira i prikazuje u posebnom thread-u
		WorkThread wt = new WorkThread();
		// The constructor returns before the workbook is filled or shown, so a subclass has to be
		// fully usable once super() ends, because the thread calls its overrides.
		wt.start();
	}

    // metodu kreirajSadrzajFajla() puniti od strane implementatora klase
    // i u njoj upisivati podatke u workbook xlsx fajla

    class WorkThread extends Thread {
        @Override
        public void run() {
			try {
				kreirajSadrzajFajla();
				prikaziFajl();
			} catch (Exception e) {
		        AL.logException(e);
				JOptionPane.showMessageDialog(null, "Problem sa kreiranjem sadržaja fala", "Greška", JOptionPane.ERROR_MESSAGE);
			}
        }
    }

    /**
     * Subclasses override this to write data into the workbook; it runs on the worker thread
     * before the file is saved and opened.
     */
    protected void kreirajSadrzajFajla() throws Exception{
    	;
    }
    
	/**
	 * The workbook is written and closed first, so the external viewer opens a complete file.
	 */
	protected void prikaziFajl() throws Exception {
		File file = new File(fullFileName);
		FileOutputStream fos = new FileOutputStream(file);
		workbook.write(fos);

		workbook.close();
        fos.close();
        fos.flush();

	    td.getBusyTab().setBusy(true); // BUSY se iskljuci tek po prikazu printa

		Process proc = null;
		String os = System.getProperty("os.name");

		if (pdf == true){
			// Konvertuj fajl u pdf i otvori ga pdf citacem
			String pdfFile = NorverioXlsxToPdfConversion.kreirajPdfOdXlsx(fullFileName);
			if (os.toLowerCase().contains("linux")) {
				String pdfReader = PlateCommonDefinitions.getLinuxPdfReader();
				if (pdfReader.isEmpty()){
					JOptionPane.showMessageDialog(null, "Instalirajte PDF čitač", "Upozorenje", JOptionPane.WARNING_MESSAGE);
					// The busy flag is cleared before returning, since the viewer never starts.
					td.getBusyTab().setBusy(false);
					return;
				}
				ProcessBuilder pb = new ProcessBuilder(pdfReader, pdfFile);
				proc = pb.start();
			} else if (os.toLowerCase().contains("windows")) {
				proc = Runtime.getRuntime().exec(
					"rundll32 SHELL32.DLL,ShellExec_RunDLL " + pdfFile);
			}
		} else {
			// Otvori xlsx sa liberofficeom
			if (os.toLowerCase().contains("linux")) {
				ProcessBuilder pb = new ProcessBuilder("soffice", fullFileName);
				proc = pb.start();	
			}
			else if (os.toLowerCase().contains("windows")) {
				Boolean alwaysLibreOffice = false;
				
				try {
					NorverioGroupInfo agi = td.getNorverioGroupInfo();
					// A missing preference leaves the flag false, so Windows falls back to the
					// .xlsx file association.
					alwaysLibreOffice = NorverioPersistentPreferences.getBoolean(agi, "Koristi uvek LibreOffice");
					alwaysLibreOffice = alwaysLibreOffice==null?false:alwaysLibreOffice;
				} catch (Exception e){System.out.println("Prvi pristup\n");}
				
				// Ova opcija, ako je aktivna, uvek otvara xlsx u LibreOffice-u
				if (alwaysLibreOffice == true){
					ProcessBuilder pb = new ProcessBuilder("soffice", fullFileName);
					proc = pb.start();	
				} else {
					// Ako ne radimo otvaranje sa liberofficeom u windows okruzenju
					// onda se prepusta asocijaciji sa .xlsx
					proc = Runtime.getRuntime().exec(
							"rundll32 SHELL32.DLL,ShellExec_RunDLL " + fullFileName);
				}
			}
		}
		
		// Sacekaj najvise 10 sekundi na pokrenutu aplikaciju
		proc.waitFor(10, TimeUnit.SECONDS);
		td.getBusyTab().setBusy(false);
	};
	
	
	
}
