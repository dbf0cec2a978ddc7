/*
 * Serves commands that arrive as one line of XML on a socket and answers each with one line. Each
 * socket is queued on a single-thread executor, whose worker parses the command and finds the
 * company group named in its firma attribute. It then opens a connection and task data for that
 * group, checks that the group is the active one, collects the parametri name/val pairs and
 * dispatches on the command name. Handlers return an XML reply built by resultToXML; the
 * connection is committed and the reply written only after the handler returns. Failures are
 * answered with a line starting with NOT_OK, and the reader, writer, socket and task data are
 * released in the finally block.
 */
package org.norverio.library.externalcommand;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioServerGroupInfo;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.Magart_pcTable;
import org.norverio.library.entiteti.Pip_prijemnica_iz_proizvodnjeTable;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExecuteExternalCommand {

    /**
     * Marks a line break inside messages sent back, the same character ERROR_MESS_RAC_NIJE_SPREMAN
     * uses.
     */
    private static final String LINE_SEPARATOR = "|";
    public static final String COMMAND_GET_SIFRA_KARANTINA = "GetSifraKarantina";
    public static final String COMMAND_IMA_KARANTIN = "ImaKarantin";
    public static final String COMMAND_GET_SIFRA_PRIJEMNICE = "SifraPrijemnice";
    public static final String COMMAND_GET_SEMU_KNJIZENJA = "SemaKnjizenja";
    public static final String COMMAND_OZVANICI_PRIJEMNICU = "command_ozvanici_prijemnicu";
    public static final String PARAM_SIFRA_MAGACINA = "SifraMagacina";
    public static final String PARAM_SIFRA_PRIJEMNICE = "SifraPrijemnice";
    public static final String PARAM_KARANTIN = "karantin";
    public static final String PARAM_MAGACIN = "magacin";
    public static final String PARAM_SEMA_KNJIZENJA = "sema";
    public static final String STATUS_NOT_OK = "NOT_OK";
    public static final String PARAM_SIFRA_PRIJEMNICE_ZA_OZVANICENJE = "param_sifra_prijemnice_za_ozvanicenje";
    public static final String PARAM_BROJDOK_OZVANICENE_PRIJEMNICE = "param_brojdok_ozvanicene_prijemnice";
    public static final String ERROR_MESS_RAC_NIJE_SPREMAN = "Lokalni racunar jos nije spreman za rad!|Probajte ponovo kasnije !";
    /**
     * DocumentBuilder is not thread-safe, and this shared one is used only from the single
     * executor thread. If configuration fails here, builder stays null, every later parse fails
     * and the client is answered with NOT_OK.
     */
    private static DocumentBuilderFactory factory = null;
    private static DocumentBuilder builder = null;
    /**
     * One worker thread, so commands run one after another in the order they were submitted.
     */
    private static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newSingleThreadExecutor();

    static {
        try {
            factory = DocumentBuilderFactory.newInstance();
            // komande dolaze sa mreze, DOCTYPE (i spoljni entiteti) nisu dozvoljeni
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = factory.newDocumentBuilder();

        } catch (ParserConfigurationException ex) {
            AL.logException(ex);
        }
    }

    /**
     * Returns at once; the worker takes over the socket and closes it. The synchronized modifier
     * only serializes submission.
     */
    public static synchronized void executeExternalCommand(final Socket soc) {
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    executeCommand(soc);
                } catch (Throwable ex) {
                    AL.logException(ex);
                }
            }
        });
    }

    private static void executeCommand(Socket soc) throws Exception {
        PrintWriter out = null;
        BufferedReader in = null;

        Connection conn = null;
        NorverioTaskData td = null;
        String commandString = "";
        try {
            // Autoflush is on, so println sends the reply at once. Only the first line from the
            // socket is read; if the stream ends first, readLine gives null and the parse fails
            // with NOT_OK. The line is turned back into bytes as UTF-16, which Java writes with a
            // byte order mark the parser reads it by.
            out = new PrintWriter(soc.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(soc.getInputStream()));
            //pokupi komandu
            commandString = in.readLine();
            //parsuj i uradi potrebno u zavisnosti od komande
            Document document = builder.parse(new ByteArrayInputStream(commandString.getBytes("UTF-16")));
            // Only the first command element is used; a missing element or a missing name or firma
            // attribute throws, and the client gets NOT_OK.
            Node command = document.getElementsByTagName("command").item(0);
            String imeComande = command.getAttributes().getNamedItem("name").getNodeValue().trim();
            final String firma = command.getAttributes().getNamedItem("firma").getNodeValue().trim();
            //nadji firmu iz komande 
            NorverioGroupInfo agi = null;
            // The shared list is read under its own lock, and the labelled break leaves both loops
            // at the first group whose subfirm name equals firma exactly.
            synchronized (NorverioServerGroupInfo.vServerGroupInfo) {
                l2: for (NorverioServerGroupInfo el : NorverioServerGroupInfo.vServerGroupInfo) {
                    Vector<NorverioGroupInfo> grupe = el.getVagi();
                    for (NorverioGroupInfo grupa : grupe) {
                        if (firma.equals(grupa.getPodfirmaNaziv())) {
                            agi = grupa;
                            break l2;
                        }
                    }
                }
            }
            // An unknown firma falls back to the current group, and isOKFirma below still rejects
            // it if the names differ.
            if (agi == null) {
                //uzmi defaultnu grupu
                agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            }
            // Each null step becomes a PDAException whose text reaches the client unchanged
            // instead of the generic wrapped failure.
            isOK(agi,ERROR_MESS_RAC_NIJE_SPREMAN);
            conn = DriverManager.getConnection(agi.getPoolName());
            isOK(conn,ERROR_MESS_RAC_NIJE_SPREMAN);
            td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, agi);
            isOK(td,ERROR_MESS_RAC_NIJE_SPREMAN);
            isOKFirma(firma,td);
            /*uzmi parametre itd*/
            HashMap<String, String> parametri = new HashMap<String, String>();
            // Each parametri element gives one entry; a repeated name keeps the last value, and an
            // element without name or val fails the whole command.
            NodeList parametriNodes = document.getElementsByTagName("parametri");
            if (parametriNodes != null) {
                NamedNodeMap attributes = null;
                for (int i = 0; i < parametriNodes.getLength(); ++i) {
                    attributes = parametriNodes.item(i).getAttributes();
                    parametri.put(attributes.getNamedItem("name").getNodeValue().trim(),
                            attributes.getNamedItem("val").getNodeValue().trim());

                }
            }
            // The commit comes only after the handler returns, so this method does not commit the
            // work of a handler that throws.
            Object res = executeCommand(imeComande, parametri, td);
            conn.commit();            
            //posalji odgovor
            out.println(res);

        } catch (Throwable ex) {
            // The reply is NOT_OK followed directly by the message with no separator; the return
            // still runs the finally block.
            if (ex instanceof PDAException) {
                out.println(STATUS_NOT_OK+ex.getMessage());
                AL.logException(ex, false);
                return;
            } else {
                // Other failures are wrapped so that both the reply and the log contain the raw
                // command line.
                Exception e = new Exception("Neuspesno izvrsenje komande:" + commandString, ex);
                out.println(STATUS_NOT_OK+e.getMessage());
                AL.logException(e);
                return;
            }
        } finally {
            // Each resource is closed in its own try so that one failing close does not skip the
            // rest.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable ex) {
                AL.logException(ex);
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable ex) {
                AL.logException(ex);
            }
            try {
                soc.close();
            } catch (Throwable ex) {
                AL.logException(ex);
            }
            try {
                if (td != null) {
                    td.dismissTaskData();
                }
            } catch (Throwable ex) {
                AL.logException(ex);
            }
        }

    }

    /**
     * Dispatches on the exact, case-sensitive name; an unknown name throws, and the caller answers
     * with NOT_OK and the command text.
     */
    private static Object executeCommand(String imeComande, HashMap<String, String> param, NorverioTaskData td) throws Exception {
        if (COMMAND_GET_SIFRA_KARANTINA.equals(imeComande)) {
            return executeCommandGetSifraKarantina(param, td);
        } else if (COMMAND_IMA_KARANTIN.equals(imeComande)) {
            return executeCommandImaKarantin(param, td);
        } else if (COMMAND_GET_SIFRA_PRIJEMNICE.equals(imeComande)) {
            return executeCommandGetSifraPrijemnice(param, td);
        } else if (COMMAND_GET_SEMU_KNJIZENJA.equals(imeComande)) {
            return executeCommandGetSemaKnjizenja(param, td);
        } else if (COMMAND_OZVANICI_PRIJEMNICU.equals(imeComande)) {
            return executeCommandOzvaniciPrijemnicu(param, td);
        } else {
            throw new Exception("Nepostojeca komanda(" + imeComande + ")");
        }
    }

    private static Object executeCommandGetSifraKarantina(HashMap<String, String> param, NorverioTaskData td) throws Exception {
        HashMap<String, String> par = new HashMap<String, String>();
        par.put(PARAM_MAGACIN, NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), "magacin_karantina"));
        return resultToXML(par);

    }

    private static Object executeCommandImaKarantin(HashMap<String, String> param, NorverioTaskData td) throws Exception {
        HashMap<String, String> par = new HashMap<String, String>();
        par.put(PARAM_KARANTIN, String.valueOf(NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "predajnica_predacuje_karantin")));
        return resultToXML(par);
    }

    private static Object executeCommandGetSifraPrijemnice(HashMap<String, String> param, NorverioTaskData td) throws Exception {
        HashMap<String, String> par = new HashMap<String, String>();
        // Asks CommonDocs for a temporary PIP document number for today's date and the warehouse
        // given in SifraMagacina; if that parameter is absent, null is passed on.
        par.put(PARAM_SIFRA_PRIJEMNICE, CommonDocs.makeTempDocNumber(td, td.getConn(), NorverioDate.dateDokDanas(), "PIP", param.get(PARAM_SIFRA_MAGACINA)));
        return resultToXML(par);

    }

    private static Object executeCommandGetSemaKnjizenja(HashMap<String, String> param, NorverioTaskData td) throws Exception {
        HashMap<String, String> par = new HashMap<String, String>();
        par.put(PARAM_SEMA_KNJIZENJA, NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE.getValue()));
        return resultToXML(par);
    }

    private static String resultToXML(HashMap<String, String> param) {
        // Builds the whole reply on one line so println sends it as one line; e.g. {karantin=true}
        // gives the declaration, a space, then <command>    <parametri name= "karantin"
        // val="true" /></command>.
        String result = "<?xml version=\"1.0\" encoding=\"UTF-16\"?> " + "<command>"+resultParam(param)+"</command>";
        return result;
    }

    private static String resultParam(HashMap<String, String> param) {
        String result = "";
        // Entries come out in HashMap order, not insertion order; each handler here puts a single
        // entry, so order does not matter to them.
        Iterator it = param.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            result += "    <parametri name= \"" + key + "\"  val=\"" + param.get(key) + "\" />";
        }
        return result;
    }

    private static Object executeCommandOzvaniciPrijemnicu(HashMap<String, String> param, NorverioTaskData td) throws Exception {
        HashMap<String, String> par = new HashMap<String, String>();
        String brojdok=param.get(PARAM_SIFRA_PRIJEMNICE_ZA_OZVANICENJE);
        // The receipt is loaded before the try, so a failure to load it propagates without the
        // extra context added below.
        Pip_prijemnica_iz_proizvodnjeTable dpt = new Pip_prijemnica_iz_proizvodnjeTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE));        
        dpt.getPrijemnicaForSifra(brojdok);
        try {
            par.put(PARAM_BROJDOK_OZVANICENE_PRIJEMNICE, ozvaniciDokument(dpt, td));
        } catch (Throwable ex) {
            // Puts the number sent by the client and the loaded document into the error text, so
            // the log shows which receipt was being made official.
            Exception e = new Exception(
                    "Neuspesno ozvanicenje dokumenta:\n"
                            + "Dokument koji je poslao PDA:" + brojdok + "\n"
                            + "Nadjen je dokument:\n" + dpt.toString(), ex);
            throw e;
        }


        return resultToXML(par);
    }

    public static String ozvaniciDokument(Pip_prijemnica_iz_proizvodnjeTable dpt, NorverioTaskData td) throws Exception {
        AL.logInfo("Ozvanicenje PIP-a iz proizvodnje SA PDA:" + dpt.data.brojdok);

        OzvaniciPrijemnicuFuncs addFunc = new OzvaniciPrijemnicuFuncs(dpt, td);
        // The callback object goes to Magart_pcTable.ozvanicenjeDokumenta, and the official number
        // that call returns is what the client receives.
        String zvanicanBrojDokumenta = Magart_pcTable.ozvanicenjeDokumenta(td, td.getConn(), dpt.data.brojdok, addFunc, Magart_pcTable.TipOzvanicenja.DOKUMENT);
        return zvanicanBrojDokumenta;
    }

    private static void isOK(Object obj,String messageZaPDA) throws PDAException {
        if (obj == null) {
            throw new PDAException(messageZaPDA);
        }
    }

    /**
     * Compares the requested firma with the group the task runs under. On a mismatch the dialog is
     * shown on a separate thread, because showMessageDialog blocks until dismissed and would hold
     * up the reply. The client then gets a PDAException whose text is split into lines by the |
     * separator.
     */
    private static void isOKFirma(final String firma,NorverioTaskData td) throws PDAException {
        if (!firma.equals(td.getNorverioGroupInfo().getPodfirmaNaziv())) {
            //prikazi poruku
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JFrame frame = (JFrame) AL.getMainField("frame");
                    javax.swing.JOptionPane.showMessageDialog(
                            frame,
                            "<html>PDA uredjaj pokušava da uradi transakciju i zahteva da radite na <br>firmi \""
                            + firma + "\"<br>"
                            + "Odaberite firmu \""
                            + firma + "!\" </html>",
                            "Upozorenje!",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }).start();
            String mes = "Na lok. racunaru je firma:|\"" +td.getNorverioGroupInfo().getPodfirmaNaziv()+"\""+LINE_SEPARATOR
                    + "Potrebno je na lok. racunaru izabrati firmu  "+LINE_SEPARATOR
                    + "\""
                    + firma + "\"" + "!";
            throw new PDAException(mes);
        }
    }
    /**
     * Marks failures whose message is meant for the client and is sent without the generic wrapper
     * text.
     */
    private static class PDAException extends Exception {

        public PDAException(String messageZaPDA) {
            super(messageZaPDA);
        }
    }
}
