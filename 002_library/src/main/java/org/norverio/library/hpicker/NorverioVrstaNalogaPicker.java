package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioVrstaNaloga;

/**
 * Panel za izbor vrsta naloga
 */
public class NorverioVrstaNalogaPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer
{

    String schema;
    Connection conn;
    private final NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    public static final String VRSTA_NALOGA_SELECTION_CHANGE = "VrstaSelectionChanged";
    protected NorverioVrstaNaloga comboBox;
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioToolTip listaTT;
    protected JLabel magacinL;

    /**
     * konstruktor
     */
    public NorverioVrstaNalogaPicker()
    {
        initComponents();
    }

    /**
     * ova metoda bi se trebala pozvati umesto konstruktora
     *
     * @param conn konekcija
     * @param parentNorverioTaskData podaci taska
     * @param schema Glavna sema za radnu godinu ili user-a u zavisnosti od nivoa sa strane
     * @param singleSel dali je lista iz koje se bira sa leve strane u singleSelection modu
     * @param showJedan ne koristi se
     * @param restore nacin vracanja poslednjeg izbora
     * @param pickername naziv komponente koja se salje dalje roditeljskoj klasi
     */
    public void initPicker(Connection conn, NorverioTaskData parentNorverioTaskData, String schema, boolean singleSel, boolean showJedan, RestoreSelection restore, String pickername) throws Exception
    {
        //keyboard listeners
        //listener na listi odabranih stavki
        listaOdabranihElemenata.addKeyListener(new java.awt.event.KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                keyDelete(evt);
            }
        });
        //listener na dugme DEL
        delB.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                delBAction(evt);
            }
        });
        //listener na dugme za ciscenje liste
        emptyB.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                emptyBAction(evt);
            }
        });
        // Every property change on the combo is passed to the parent, which decides whether the
        // selected list changes.
        comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                comboBoxValueChange(evt);
            }
        });
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        //snimi konekcija i schemu
        this.conn = conn;
        this.schema = schema;
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        //uradi init cb-a
        comboBox.init(parentNorverioTaskData, conn, schema, null, pickername);

        //da li je bira samo jedan
        comboBox.setMultiSelection(!singleSel);
        //podesi naziv particije od picker-a za serijalizaciju i deserijalizaciju
        if (pickername == null)
        {
            pickername = "";
        }
        String mab = parentNorverioTaskData.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;//maticni broj podfirme
        // The partition name is the subfirm's registration number, then "AVNP", then the picker
        // name. For example, "12345678" and "nalozi" give "12345678AVNPnalozi". The assignment
        // also overwrites the local variable mab, which is not read again.
        this.pickername = mab = mab + "AVNP" + pickername;
        //podesi inicijalne vrednosti koje oznacavaju odgovarajuce parametre iz klase roditelja
        SELECTION_CHANGE = VRSTA_NALOGA_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // The restore mode comes from the caller. The shorter overload always passes NO_RESTORE.
        setRestoreLastSelection(restore);
        //izabrana stavka i dugme za reset se ne prikazuju u combo-u
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * ova metoda bi se trebala pozvati umesto konstruktora.
     *
     * @param conn konekcija
     * @param parentNorverioTaskData podaci taska
     * @param schema Glavna sema za radnu godinu ili user-a u zavisnosti od nivoa sa strane
     * @param singleSel da li je u singleSelection modu
     * @param pickername naziv komponente koja se salje dalje roditeljskoj klasi
     */
    public void initPicker(Connection conn, NorverioTaskData parentNorverioTaskData, String schema, boolean singleSel, String pickername) throws Exception
    {
        // This overload delegates with showJedan set to true and restoring switched off.
        initPicker(conn, parentNorverioTaskData, schema, singleSel, true, RestoreSelection.NO_RESTORE, pickername);
    }

    /**
     * postavlja fokus na combo box.
     */
    public void setFocus()
    {
        comboBox.requestFocusInWindow();
    }

    /*
     * Setuje inicijalnu vrednost u combo boxu koji se menja
     * sifra inicijalne stavke
     */
    @Override
    public void setInitialValue(String sifra)
    {
        // A null code is ignored. Errors are logged and swallowed so initialisation of the
        // surrounding form continues.
        if (sifra != null)
        {
            try
            {
                comboBox.setInitialItemSifra(sifra);
            }
            catch (Exception ex)
            {
                AL.logException(ex);
            }
        }
    }

    /**
     * podesava da li se bira samo jedna stavka
     *
     * @param singleSelection da li je u singleSelection modu
     */
    public void setSingleSelection(boolean singleSelection)
    {
        // Inverted, because the combo stores multi-selection rather than single selection.
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * dodaje zadate sifre u listu izabranih.
     *
     * @param vals String vektor od sifara
     */
    public void setVals(Vector<String> vals)
    {
        // Codes are appended without checking for duplicates or asking the combo, so the same code
        // can appear twice. A null vector throws a NullPointerException.
        for (String val : vals)
        {
            listModel.addElement(val);
        }
    }

    /**
     *
     * @return prva izabrana stavka ili prazan string ako nema izabranih
     */
    public String getPrviIzabraniDokument()
    {
        // Returns an empty string, never null, when there is no selection.
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0)
        {
            res = voj.get(0);
        }
        return res;
    }

    /**
     * inicijalizuje komponente forme.
     */
    private void initComponents()
    {
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        listaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<String>();
        comboBox = new org.norverio.library.hcombos.NorverioVrstaNaloga();

        delButtonTT.setTTText("Slu\u017ei za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Slu\u017ei za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor vrste naloga"));
        magacinL.setText("Vrsta naloga:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // One row at a time can be selected, which the single-item delete relies on.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(magacinL)
                .addContainerGap())
                .add(2, layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                .add(12, 12, 12))))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(magacinL)
                .add(5, 5, 5)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 25, Short.MAX_VALUE)
                .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    /**
     * ukljucuje ili iskljucuje ceo panel i sve njegove podkomponente.
     *
     * @param enable da li je panel/komponenta enable ili disable
     */
    @Override
    public void setEnabled(boolean enable)
    {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder()
    {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer()
    {
        // The container does not take focus itself; the combo is its default focus component.
        return false;
    }

    /**
     *
     * @return combo za vrste naloga
     */
    public NorverioVrstaNaloga getcomboBox()
    {
        // Exposes the live combo, so callers can change its state outside this picker.
        return comboBox;
    }

    /**
     * resetuje combo i brise sve izabrane stavke iz liste.
     */
    public void resetPicker()
    {
        // The combo is reset first, and then every code is removed from the selected list.
        comboBox.resetComboBox();
        deleteAll();
    }

}
