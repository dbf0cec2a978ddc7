package org.norverio.library;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.NorverioTabele;

/**
 * Makes a new article of the other kind (goods R or material M) as a copy of the given one. The
 * listener gets the new ArtikliTable, or null when the user gives up; the caller commits the task's
 * connection. With vezaZaPrenos the two articles are linked for transfers (prn_veza_artikli).
 */
public class ArtikalKloniranjeIFrame extends JInternalFrame {

    private final NorverioSignalListener listener;
    private final NorverioTaskData td;
    private final String sifra;
    private final boolean vezaZaPrenos;
    private final JTextField novaSifra = new JTextField();
    private final JTextField noviNaziv = new JTextField();

    public ArtikalKloniranjeIFrame(NorverioSignalListener listener, NorverioTaskData td, String sifra, String vrstaArtikla,
            boolean vezaZaPrenos) {
        super("Kopiranje artikla " + sifra);
        this.listener = listener;
        this.td = td;
        this.sifra = sifra;
        this.vezaZaPrenos = vezaZaPrenos;
        // the kind letter of the code (M, A or R) becomes the new kind
        novaSifra.setText(vrstaArtikla == null ? sifra : sifra.replaceFirst("[MAR]", vrstaArtikla));
        try {
            // A failed lookup is only logged: the name field stays empty and the frame still
            // opens.
            noviNaziv.setText(artikal(sifra).data.naziv);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
        JPanel p = new JPanel(new GridLayout(3, 2, 4, 4));
        p.add(new JLabel("Nova šifra"));
        p.add(novaSifra);
        p.add(new JLabel("Naziv"));
        p.add(noviNaziv);
        JButton ok = new NorverioOKbutton();
        JButton prekid = new JButton("Prekid");
        p.add(ok);
        p.add(prekid);
        setContentPane(p);
        ok.addActionListener(e -> kopiraj());
        prekid.addActionListener(e -> zavrsi(null));
    }

    private ArtikliTable artikal(String s) throws Exception {
        ArtikliTable at = new ArtikliTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        at.getArtikalForSifra(s);
        return at;
    }

    private void kopiraj() {
        try {
            // The source article is read again here, so the copy takes its current data; only
            // code, name and the link are changed.
            ArtikliTable novi = artikal(sifra);
            novi.data.sifra = novaSifra.getText().trim();
            novi.data.naziv = noviNaziv.getText().trim();
            if (vezaZaPrenos) {
                novi.data.prn_veza_artikli = sifra;
            }
            // The id returned by insertData is kept on the copy handed to the listener.
            novi.data.id = novi.insertData();
            if (vezaZaPrenos) {
                // The source is read afresh and saved with the new code as its link, so each of
                // the two articles names the other.
                ArtikliTable stari = artikal(sifra);
                stari.data.prn_veza_artikli = novi.data.sifra;
                stari.insertData();
            }
            zavrsi(novi);
        } catch (Exception ex) {
            // On an error the frame stays open, so the user can change the code or name and press
            // OK again.
            AL.logException(ex, false);
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void zavrsi(ArtikliTable novi) {
        // The frame is gone before the listener runs; a null article means the user gave up.
        dispose();
        listener.signalReceived(new NorverioSignalEvent(null, novi));
    }
}
