package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.HashMap;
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
import org.norverio.library.hcombos.NorverioSluzbaCombo;

/**
 * Panel za izbor sluzbi
 */
public class NorverioSluzbaPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer
{

    String schema;
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    public static final String SLUZBA_SELECTION_CHANGE = "SLUZBASelectionChanged";
    protected NorverioSluzbaCombo comboBox;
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
    public NorverioSluzbaPicker()
    {
        initComponents();
    }

    /** 
     * ova metoda se poziva umesto konstruktora.
     * 
     * @param conn konekcija
     * @param schema Glavna sema za radnu godinu ili user-a u zavisnosti od nivoa sa strane
     * @param singleSel dali je lista iz koje se bira sa leve strane u singleSelection modu
     * @param izabraniOgranciSQL sql izabranih ogranaka koji se prosledjuje combo-u
     */
    public void initPicker(NorverioTaskData norverioTaskData, Connection conn, String schema, boolean singleSel, String pickername, String izabraniOgranciSQL) throws Exception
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
        // Every property change on the combo is forwarded to the parent. The parent decides which
        // changes add an item to the selected list.
        comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {

            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                comboBoxValueChange(evt);
            }
        });
        // The list shows the parent's listModel, so adding or removing through the parent is what
        // the user sees.
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        //snimi konekcija i schemu
        this.conn = conn;
        this.schema = schema;
        // The combo is the only entry in this container's focus order and also its default
        // component.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        //uradi init cb-a
        comboBox.init(norverioTaskData, conn, schema, izabraniOgranciSQL, "", pickername);
        //da li je bira samo jedan
        comboBox.setMultiSelection(!singleSel);
        //podesi naziv particije od picker-a za serijalizaciju i deserijalizaciju
        if (pickername == null)
        {
            pickername = "";
        }
        //aslp - norverioListPicker
        String mab = norverioTaskData.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;//maticni broj podfirme
        // The partition name used for serialization is the subfirm's registration number, then
        // "ASLP", then the picker name. For example, "12345678" and "sluzbe" give
        // "12345678ASLPsluzbe". This keeps saved selections of different subfirms apart.
        this.pickername = mab + "ASLP" + pickername;
        //podesi inicijalne vrednosti koje oznacavaju odgovarajuce parametre iz klase roditelja
        SELECTION_CHANGE = SLUZBA_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // Restoring the last selection is always switched off here. Unlike the other picker, this
        // one takes no restore parameter.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        //izabrana stavka i dugme za reset se ne prikazuju u combo-u
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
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
        // A null code is ignored. A failure to set the initial item is logged and not thrown, so
        // the panel stays usable without a preselected value.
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
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * 
     * @return prva izabrana stavka ili prazan string ako nema izabranih
     */
    public String getPrviIzabraniDokument()
    {
        // Returns an empty string, never null, when nothing is selected.
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0)
        {
            res=voj.get(0);
        }
        return res;
    }

    
    /**
     * metoda vraca sve stavke combo-a
     * @return HashMap
     */
    public HashMap<String,String> getAllCBItems(){
        return comboBox.getAllCBItems();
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
        comboBox = new org.norverio.library.hcombos.NorverioSluzbaCombo();

        delButtonTT.setTTText("Slu\u017ei za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Slu\u017ei za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("  Izbor slu\u017ebe  "));
        magacinL.setText("Slu\u017eba:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // The list allows one selected row at a time, which matches the delete button removing a
        // single chosen item.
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
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .add(jScrollPane1, 0, 253, Short.MAX_VALUE))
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    /**
     * ukljucuje ili iskljucuje ceo panel i sve njegove podkomponente.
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

    /**
     * Returning false means the panel itself does not take focus in the focus cycle; focus goes to
     * the combo.
     */
    @Override
    public boolean isFocusableContainer()
    {
        return false;
    }

    /**
     * metoda vraca sql filter combo-a.
     * 
     * @return sql filter
     */
    public String getSqlFilter()
    {
        return comboBox.getSqlFilter();
    }

    /**
     * @param sqlFilter the sqlFilter to set
     */
    public void setSqlFilter(String sqlFilter)
    {
        //ova metoda je samo proxy, i sam picker ne baca bilo koji event niti uradi bilo sta drugo.
        comboBox.setSqlFilter(sqlFilter);
    }


    /**
     * ponovo pravi komponente pickera i ponovo inicijalizuje combo.
     */
    public void napraviPikerPonovo()
    {
        // initComponents replaces the combo with a new instance, so the re-init call is made on
        // that new combo. The old components are removed first, else they would stay in the
        // panel on top of the new ones; initPicker is then called again to wire the new ones.
        removeAll();
        initComponents();
        comboBox.uradiInitPonovo();
    }

}
