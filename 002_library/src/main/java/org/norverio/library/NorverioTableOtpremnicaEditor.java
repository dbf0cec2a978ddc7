/*
 * Loads an otpremnica, shows its header and items, and writes price and discount corrections to
 * the database. execute parses the selected row's document number through NorverioDokument, loads
 * header and items, then follows the header's faktura field to show the linked financial document
 * and its items. Editing a price or discount cell sets that item field, and DotUpdater then
 * recomputes the item's amounts and the header's per-rate bases, taxes and totals. The button runs
 * primenaIzmene, which writes flagged items and the header and commits. execute must run first, as
 * the other steps use the dot and stavke fields it sets.
 */
package org.norverio.library;

import java.awt.Container;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.Dir_racuni_domacih_kupacaTable;
import org.norverio.library.entiteti.Dot_otpremnice_domacih_kupacaTable;
import org.norverio.library.entiteti.Dot_otpremnice_domacih_kupaca_stavkaTable;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;
import org.norverio.library.entiteti.Rkp_robno_knjizno_pismoTable;

/**
 * Works as a table-manager plugin: the host calls execute with the selected rows and embeds the
 * panel returned by getContainer.
 */
public class NorverioTableOtpremnicaEditor extends javax.swing.JPanel implements NorverioTableManagerPlugin {

	/**
	 * Header record loaded in execute; the header table model shows this same object, DotUpdater
	 * writes totals into it, and primenaIzmene saves it.
	 */
	Dot_otpremnice_domacih_kupacaTable dot;
	Dir_racuni_domacih_kupacaTable dir;
	Rkp_robno_knjizno_pismoTable rkp;
	/**
	 * Linked financial document whose table class is found from its own document number, so its
	 * concrete type varies; it is shown but never saved here.
	 */
	NorverioTable dok_finansijski;
	/**
	 * Item rows of the loaded otpremnica. execute hands this same Vector to the items table model,
	 * so DotUpdater's sums and primenaIzmene's save loop see the objects edited in the table.
	 */
	Vector<NorverioTable> stavke = new Vector<NorverioTable>();
	NorverioTaskData td;
	/**
	 * Taken once from the task data; primenaIzmene sets a savepoint, commits and rolls back on it,
	 * and JDBC allows that only with auto-commit off.
	 */
	Connection conn;
	HashMap<Class<?>, NorverioTable> headersInChain = new HashMap<Class<?>, NorverioTable>();
	NorverioDokument dokumentDOT = null;
	NorverioDokument dokumentDIR = null;

	/**
	 * Positions in execute's varargs: DOT has ordinal 0, so args[0] must be the Vector of selected
	 * header rows.
	 */
	public enum ARGS {

		DOT;
	}

	/**
	 * Creates new form NorverioTableOtpremnicaEditor
	 */
	public NorverioTableOtpremnicaEditor(NorverioTaskData td) {
		this.td = td;
		this.conn = td.getConn();
		initComponents();
	}

	/**
	 * Acts only when called for the otpremnica header class. It loads the header, then the items,
	 * then the linked financial document. A missing faktura or a type code that is not three
	 * characters returns quietly, leaving the financial tables as they were.
	 */
	@Override
	public void execute(Class cls, Object... args) throws Exception {

		if (!cls.equals(Dot_otpremnice_domacih_kupacaTable.class)) {
			return;
		}

		// Unchecked cast: anything other than a Vector at args[0] throws ClassCastException out of
		// execute.
		Vector<NorverioTable> selected = (Vector<NorverioTable>) args[ARGS.DOT.ordinal()];
		if (selected.isEmpty())
			return;

		// Only the first selected row is used; its brojdok string drives both the header and the
		// item lookups.
		String brojdok = NorverioTableHelper.getNorverioTableField(selected.firstElement(), "brojdok").toString();
		String faktura_brojdok = null;
		String faktura_vrsta = null;
		ResultSet rs = null;
		String sql = "";

		// Original otpremnica
		labelOtpremnica.setText("Otpremnica: " + brojdok);
		// The constructor parses and validates the number and throws on a malformed one; this call
		// is outside any try, so that exception leaves execute.
		dokumentDOT = new NorverioDokument(brojdok);
		// getTable returns the constructed table even when no row matched, so dot is then an empty
		// record rather than null.
		dot = (Dot_otpremnice_domacih_kupacaTable) dokumentDOT.getTable(td);
		// The header is shown as a single row with these nine fields, read by name.
		tableOtpremnica
				.setModel(new NorverioTableModel(dot,
						new String[]{"iznos", "iznosrabat", "iznosbp1", "iznosbp2", "iznosbp3", "iznosbp", "porez1", "porez2", "porez3"}));

		// stavke otpremnice
		try {
			// Passing the custom item class makes discoverTable instantiate it instead of deriving
			// a class from the table name, which gives each row the izmenjena flag that
			// primenaIzmene checks.
			NorverioDokumentStavka dokumentStavkaDOT = new NorverioDokumentStavka(brojdok,
							CustomDot_otpremnice_domacih_kupaca_stavkaTable.class);
			stavke = (Vector<NorverioTable>) dokumentStavkaDOT.getTable(td);

			// After every edited cell the model runs these updaters, here only DotUpdater, which
			// recalculates the item and the header.
			Vector<Updater> updaters = new Vector<Updater>();
			updaters.add(new DotUpdater());

			// Columns are positional: index 3 (cena) and 4 (rabproc) are the editable ones, and
			// indexes 0 and 1 (rb, artikal) are typed as text.
			tableStavke.setModel(new NorverioTableStavkaModel(stavke,
					new String[]{"rb", "artikal", "kolicina", "cena", "rabproc", "rabat", "iznos", "porstopa", "iznospdv", "osnovica"},
					updaters));

		} catch (Exception ex) {
			// A failure is only logged; tableStavke then keeps its previous model and stavke keeps
			// its previous contents.
			AL.logException(ex, false);
		}

		// Finansijski dokument za otpremnicu
		faktura_brojdok = dot.data.faktura;
		// No linked financial document, so only the otpremnica part of the panel is filled.
		if (faktura_brojdok == null || faktura_brojdok.isEmpty()) {
			return;
		}

		faktura_vrsta = CommonDocs.getVrstaDoc(faktura_brojdok);
		// The type code must be exactly three characters, the same length verify demands of a
		// document's type part.
		if (faktura_vrsta == null || faktura_vrsta.length() != 3) {
			return;
		}

		// Loads the first active row of the linked document; its exceptions propagate out of
		// execute.
		dok_finansijski = (NorverioTable) new NorverioDokument(faktura_brojdok).getTable(td);
		if (dok_finansijski != null) {
			labelDokFinansijski.setText("Dokument: " + faktura_brojdok);
			tableDokFinansijski
					.setModel(new NorverioTableModel(dok_finansijski, new String[]{"iznos", "rabat", "iznosbp", "porez"}));
			// stavke dokumenta
			try {
				// Without an explicit class, discoverTable builds the class name from the matched
				// items table name.
				Vector<NorverioTable> dir_stavke = (Vector<NorverioTable>) new NorverioDokumentStavka(faktura_brojdok).getTable(td);
				Vector<Updater> updaters = new Vector<Updater>();
				// The financial items get a no-op updater: edited price or discount cells there
				// change only the in-memory rows, and primenaIzmene saves only the otpremnica
				// items.
				updaters.add(new Updater() {

					@Override
					public void update(NorverioTable stavka, Object newValue) throws Exception {

					}
				});
				tableDokFinansijskiStavke
						.setModel(new NorverioTableStavkaModel(dir_stavke,
								new String[]{"rb", "artikal", "kolicina", "cena", "rabproc", "rabat", "iznos", "iznospdv", "osnovica"},
								updaters));
			} catch (Exception ex) {
				AL.logException(ex, false);
			} finally {
				AL.closeResultSet(rs);
			}
		}
	}

	@Override
	public String getIconPath() {
		return "norverio-truck-green.gif";
	}

	@Override
	public String getDescription() {
		return "Ispravka finansijskih vrednosti otpremnice";
	}

	@Override
	public Container getContainer() {
		return this;
	}

	/**
	 * Writes every flagged item, then the header, then commits. Any exception rolls back to the
	 * savepoint, logs, and shows its message in an error dialog. The flags are not cleared, so a
	 * later click writes those items again.
	 */
	void primenaIzmene() {
		Savepoint sp = null;
		try {
			sp = conn.setSavepoint("izmena_otpremnice");
			for (NorverioTable stavka : stavke) {
				// Rows not of the custom class, or not yet edited, are skipped.
				if (stavka instanceof CustomDot_otpremnice_domacih_kupaca_stavkaTable
						&& ((CustomDot_otpremnice_domacih_kupaca_stavkaTable) stavka).izmenjena) {
					stavka.insertData();
				}
			}
			// The header is written even when no item changed, after the items.
			dot.insertData();
			conn.commit();
			JOptionPane.showMessageDialog(this, "Otpremnica je uspešno izmenjena", "", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			try {
				// Undoes only the writes made since the savepoint; the transaction itself stays
				// open.
				conn.rollback(sp);
			} catch (SQLException sex) {
				AL.logException(sex, false);
			}
			AL.logException(ex, false);
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Greška", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method
	 * is always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		labelOtpremnica = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		tableOtpremnica = new javax.swing.JTable();
		jLabel2 = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		tableStavke = new javax.swing.JTable();
		norverioButton1 = new org.norverio.library.NorverioButton();
		jPanel2 = new javax.swing.JPanel();
		labelDokFinansijski = new javax.swing.JLabel();
		jScrollPane3 = new javax.swing.JScrollPane();
		tableDokFinansijski = new javax.swing.JTable();
		jLabel3 = new javax.swing.JLabel();
		jScrollPane4 = new javax.swing.JScrollPane();
		tableDokFinansijskiStavke = new javax.swing.JTable();

		jPanel1.setBackground(new java.awt.Color(249, 248, 172));
		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

		labelOtpremnica.setText("Otpremnica:");

		// Placeholder models; execute replaces them with the record and item models.
		tableOtpremnica
				.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{null, null, null, null},},
						new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
		jScrollPane1.setViewportView(tableOtpremnica);

		jLabel2.setText("Stavke:");

		tableStavke.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{null, null, null, null},
				{null, null, null, null}, {null, null, null, null}, {null, null, null, null},},
				new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
		// Lets the user select a single cell, which the price and discount editing relies on.
		tableStavke.setCellSelectionEnabled(true);
		jScrollPane2.setViewportView(tableStavke);

		norverioButton1.setText("Primena izmene");
		norverioButton1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				norverioButton1ActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(
						jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING,
										javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
								.addComponent(labelOtpremnica, javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
								.addComponent(norverioButton1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(labelOtpremnica)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel2)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(norverioButton1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));

		jPanel2.setBackground(new java.awt.Color(252, 229, 195));
		jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

		labelDokFinansijski.setText("Račun:");

		tableDokFinansijski
				.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{null, null, null, null},},
						new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
		jScrollPane3.setViewportView(tableDokFinansijski);

		jLabel3.setText("Stavke računa:");

		tableDokFinansijskiStavke.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{null, null, null, null},
				{null, null, null, null}, {null, null, null, null}, {null, null, null, null},},
				new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
		jScrollPane4.setViewportView(tableDokFinansijskiStavke);

		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(
						jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addComponent(jScrollPane4, javax.swing.GroupLayout.Alignment.LEADING,
										javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
								.addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.LEADING,
										javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
								.addComponent(labelDokFinansijski, javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel3, javax.swing.GroupLayout.Alignment.LEADING))
								.addContainerGap()));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(labelDokFinansijski)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel3)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addComponent(jPanel2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}// </editor-fold>//GEN-END:initComponents

	private void norverioButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_norverioButton1ActionPerformed
		// Runs on the Swing event thread, so the panel waits until the database writes and the
		// dialog finish.
		primenaIzmene();
	}// GEN-LAST:event_norverioButton1ActionPerformed

	/**
	 * Read-only one-row view of a single record: each paint reads the named fields from the
	 * record, so changes made by DotUpdater appear after fireTableDataChanged.
	 */
	public class NorverioTableModel extends AbstractTableModel {

		String[] columns;
		NorverioTable table;

		public NorverioTableModel(NorverioTable table, String[] columns) {
			this.columns = columns;
			this.table = table;
		}

		@Override
		public int getRowCount() {
			// One record, so one row, even when the record was loaded with no data.
			return 1;
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				// Looks up the field named by the column; a failure is logged and shown as an
				// empty cell instead of breaking painting.
				return NorverioTableHelper.getNorverioTableField(table, columns[columnIndex]);
			} catch (Exception ex) {
				AL.logException(ex, false);
				return "";
			}
		}
	}

	/**
	 * One row per item object in the Vector it holds by reference; the Vector and column list must
	 * stay aligned with the editable and typed indexes below.
	 */
	public class NorverioTableStavkaModel extends AbstractTableModel {

		Vector<NorverioTable> stavke;
		String[] columns;
		Vector<Updater> updaters;

		public NorverioTableStavkaModel(Vector<NorverioTable> stavke, String[] columns, Vector<Updater> updaters) {
			this.stavke = stavke;
			this.columns = columns;
			this.updaters = updaters;
		}

		@Override
		public int getRowCount() {
			return stavke.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				return NorverioTableHelper.getNorverioTableField(stavke.get(rowIndex), columns[columnIndex]);
			} catch (Exception ex) {
				AL.logException(ex, false);
				return "";
			}
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			// The first two columns, rb and artikal, are text. All later columns are NorverioDFP.
			if (columnIndex > 1) {
				return NorverioDFP.class;
			}
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			// Only the price and discount columns accept edits; reordering the column list changes
			// which fields these indexes hit.
			return columnIndex == 3 || columnIndex == 4;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			// Sets the field first so updaters read the new value from the row, then redraws every
			// row because derived columns change too. If setting fails, updaters and the redraw
			// are skipped.
			NorverioTable stavka = stavke.get(rowIndex);
			try {
				NorverioTableHelper.setNorverioTableField(stavka, columns[columnIndex], aValue);
				for (Updater updater : updaters) {
					updater.update(stavka, aValue);
				}
				fireTableDataChanged();
			} catch (Exception ex) {
				AL.logException(ex, false);
			}
		}
	}

	// Ovo je updater za promenu internih vrednosti unutar stavke
	public class DotUpdater implements Updater {

		/**
		 * Recalculates the edited item from price, quantity, discount percent and tax rate, marks
		 * it changed, then rebuilds the header's per-rate bases, taxes, discount and totals from
		 * all items. All calculations precede the first write, so an exception before the item
		 * fields are set leaves the row untouched.
		 */
		@Override
		public void update(NorverioTable table, Object newValue) throws Exception {

			CustomDot_otpremnice_domacih_kupaca_stavkaTable stavka = (CustomDot_otpremnice_domacih_kupaca_stavkaTable) table;

			HashMap<String, NorverioDFP> osnovica_stope = new HashMap<String, NorverioDFP>();
			HashMap<String, NorverioDFP> porez_stope = new HashMap<String, NorverioDFP>();

			try {

				Date datdok = (Date) NorverioTableHelper.getNorverioTableField(stavka, "datdok");
				NorverioDFP cena = (NorverioDFP) NorverioTableHelper.getNorverioTableField(stavka, "cena");
				NorverioDFP kolicina = (NorverioDFP) NorverioTableHelper.getNorverioTableField(stavka, "kolicina");
				NorverioDFP rabproc = (NorverioDFP) NorverioTableHelper.getNorverioTableField(stavka, "rabproc");
				String sifraPoreskeStope = NorverioTableHelper.getNorverioTableField(stavka, "porstopa").toString();
				// Unboxing a null or casting a non-Long throws, caught by the outer handler and
				// logged.
				long id_porstopa = (Long) NorverioTableHelper.getNorverioTableField(stavka, "id_porstopa");

				// The rate comes from the database by id_porstopa on every edit, not from the
				// porstopa code.
				Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
				psa.getStopaForID(id_porstopa);
				NorverioDFP porstopa = psa.data.stopa;

				// Each step rounds to two decimals before the next. Example: cena 100.00 and
				// kolicina 3 give iznos 300.00; if rabproc/STO is 0.10, rabat is 30.00 and
				// osnovica 270.00; if stopa/STO is 0.20, iznospdv is 54.00.
				NorverioDFP iznos = NorverioDFP.round(cena.multiply(kolicina), 2);
				NorverioDFP rabat = NorverioDFP.round(iznos.multiply(rabproc.divide(NorverioDFP.STO)), 2);
				NorverioDFP osnovica = NorverioDFP.round(iznos.subtract(rabat), 2);
				NorverioDFP iznospdv = NorverioDFP.round(osnovica.multiply(porstopa.divide(NorverioDFP.STO)), 2);

				NorverioTableHelper.setNorverioTableField(stavka, "iznos", iznos);
				NorverioTableHelper.setNorverioTableField(stavka, "rabat", rabat);
				NorverioTableHelper.setNorverioTableField(stavka, "osnovica", osnovica);
				NorverioTableHelper.setNorverioTableField(stavka, "iznospdv", iznospdv);
				// Marks the row for primenaIzmene; without it the recalculated values are not
				// saved.
				stavka.izmenjena = true;

				// The variables are reused as accumulators, and rabat must start at zero because
				// it sums across all items.
				iznospdv = rabat = osnovica = iznos = NorverioDFP.NULA;

				NorverioDFP osnovica_ukupno = NorverioDFP.NULA;
				NorverioDFP porez_ukupno = NorverioDFP.NULA;

				try {

					// zbir osnovice i poreza po poreskim stopama
					for (NorverioTable st : stavke) {
						// Groups base and tax by each item's rate code; the edited row is in
						// stavke, so its new values are included. Example: two items with the same
						// code and bases 270.00 and 100.00 give 370.00 for that code.
						sifraPoreskeStope = ((Dot_otpremnice_domacih_kupaca_stavkaTable) st).data.porstopa;
						osnovica = osnovica_stope.containsKey(sifraPoreskeStope) ? osnovica_stope.get(sifraPoreskeStope) : NorverioDFP.NULA;
						iznospdv = porez_stope.containsKey(sifraPoreskeStope) ? porez_stope.get(sifraPoreskeStope) : NorverioDFP.NULA;

						osnovica = osnovica.add(((Dot_otpremnice_domacih_kupaca_stavkaTable) st).data.osnovica);
						iznospdv = iznospdv.add(((Dot_otpremnice_domacih_kupaca_stavkaTable) st).data.iznospdv);
						rabat = rabat.add(((Dot_otpremnice_domacih_kupaca_stavkaTable) st).data.rabat);

						osnovica_stope.put(sifraPoreskeStope, osnovica);
						porez_stope.put(sifraPoreskeStope, iznospdv);
					}

					NorverioTableModel oModel = (NorverioTableModel) tableOtpremnica.getModel();
					// This is the record execute passed to the header model, the same object as
					// the dot field.
					Dot_otpremnice_domacih_kupacaTable dot = (Dot_otpremnice_domacih_kupacaTable) oModel.table;

					// Three codes are mapped: PORESKA_STOPA_18 to iznosbp3 and porez3, _8 to
					// iznosbp2 and porez2, _5 to iznosbp1 and porez1. A code with no items leaves
					// its header fields unchanged, and items with other codes count only toward
					// rabat.
					osnovica = osnovica_stope.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue());
					iznospdv = porez_stope.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue());
					if (osnovica != null) {
						osnovica = NorverioDFP.round(osnovica, 2);
						NorverioTableHelper.ATH.setNorverioTableField(dot, "iznosbp3", osnovica);
						osnovica_ukupno = osnovica_ukupno.add(osnovica);
					}
					if (iznospdv != null) {
						iznospdv = NorverioDFP.round(iznospdv, 2);
						NorverioTableHelper.ATH.setNorverioTableField(dot, "porez3", iznospdv);
						porez_ukupno = porez_ukupno.add(iznospdv);
					}

					osnovica = osnovica_stope.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue());
					iznospdv = porez_stope.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue());
					if (osnovica != null) {
						osnovica = NorverioDFP.round(osnovica, 2);
						NorverioTableHelper.ATH.setNorverioTableField(dot, "iznosbp2", osnovica);
						osnovica_ukupno = osnovica_ukupno.add(osnovica);
					}
					if (iznospdv != null) {
						iznospdv = NorverioDFP.round(iznospdv, 2);
						NorverioTableHelper.ATH.setNorverioTableField(dot, "porez2", iznospdv);
						porez_ukupno = porez_ukupno.add(iznospdv);
					}

					osnovica = osnovica_stope.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue());
					iznospdv = porez_stope.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue());
					if (osnovica != null) {
						osnovica = NorverioDFP.round(osnovica, 2);
						NorverioTableHelper.ATH.setNorverioTableField(dot, "iznosbp1", osnovica);
						osnovica_ukupno = osnovica_ukupno.add(osnovica);
					}
					if (iznospdv != null) {
						iznospdv = NorverioDFP.round(iznospdv, 2);
						NorverioTableHelper.ATH.setNorverioTableField(dot, "porez1", iznospdv);
						porez_ukupno = porez_ukupno.add(iznospdv);
					}

					// Total equals all mapped bases plus their taxes: bases 370.00 and 50.00 with
					// taxes 74.00 and 4.00 give iznosbp 420.00 and iznos 498.00.
					NorverioTableHelper.ATH.setNorverioTableField(dot, "iznos", NorverioDFP.round(osnovica_ukupno.add(porez_ukupno), 2));
					NorverioTableHelper.ATH.setNorverioTableField(dot, "iznosrabat", NorverioDFP.round(rabat, 2));
					NorverioTableHelper.ATH.setNorverioTableField(dot, "iznosbp", NorverioDFP.round(osnovica_ukupno, 2));
					oModel.fireTableDataChanged();
				} catch (Exception ex) {
					// The item is already changed and flagged here, so a failure can leave the
					// header only partly updated.
					AL.logException(ex, false);
				}
			} catch (Exception ex) {
				AL.logException(ex, false);
			}
		}
	}

	/**
	 * Static, so discoverTable can find the (Connection, String) constructor; an inner class's
	 * constructor would take the outer instance as an extra hidden parameter.
	 */
	public static class CustomDot_otpremnice_domacih_kupaca_stavkaTable extends Dot_otpremnice_domacih_kupaca_stavkaTable {

		boolean izmenjena = false;

		public CustomDot_otpremnice_domacih_kupaca_stavkaTable(Connection conn, String schema) {
			super(conn, schema);
		}
	}

	/**
	 * Splits a document number into its parts, validates them, finds the table class through the
	 * schema enum, and loads one active row.
	 */
	public static class NorverioDokument {

		String brojdok = "";
		String dok_datum = "";
		String dok_magacin = "";
		String dok_tip = "";
		String dok_broj = "";
		boolean zapocet = false;
		NorverioTabele.SCHEMA schema = null;
		Class type = null;
		/**
		 * Parts must be: date eight digits, type three alphanumerics, warehouse four digits,
		 * number four to six digits.
		 */
		static Pattern dok_datum_pattern = Pattern.compile("[0-9]{8}");
		static Pattern dok_magacin_pattern = Pattern.compile("[0-9]{4}");
		static Pattern dok_tip_pattern = Pattern.compile("\\p{Alnum}{3}");
		static Pattern dok_broj_pattern = Pattern.compile("[0-9]{4,6}");

		public NorverioDokument(String brojdok) throws Exception {
			this.brojdok = brojdok;
			// Expected layout is date-type-warehouse-number, optionally with Zapocet before the
			// number. "11112222-AB1-0003-00045" gives type AB1, warehouse 0003, number 00045;
			// fewer than four parts throws ArrayIndexOutOfBoundsException before verify runs.
			String[] split = brojdok.split("-");
			dok_datum = split[0];
			dok_tip = split[1];
			dok_magacin = split[2];
			zapocet = split[3].equals("Zapocet");
			// With Zapocet but not five parts, dok_broj becomes "Zapocet", which verify rejects.
			dok_broj = zapocet && split.length == 5 ? split[4] : split[3];
			verify();
		}

		/**
		 * A given type skips class-name derivation in discoverTable.
		 */
		public NorverioDokument(String brojdok, Class type) throws Exception {
			this(brojdok);
			this.type = type;
		}

		/**
		 * Active rows are matched by brojdok, with vazeci also required unless the number is
		 * marked Zapocet. Only the first row is read; with no match the fresh, unfilled table is
		 * returned. Single quotes in brojdok are doubled for the SQL literal.
		 */
		public Object getTable(NorverioTaskData td) throws Exception {

			NorverioTable norverioTable = discoverTable(td);

			String sql = String.format("select * from %s where aktivan " + (zapocet ? "" : "and vazeci ") + "and brojdok='%s'",
					NorverioTableHelper.ATH.schemaTable(td, schema), brojdok.replace("'", "''"));
			ResultSet rs = null;
			try {
				rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
				if (rs.next()) {
					norverioTable.rsToData(rs);
				}
			} catch (Exception ex) {
				AL.logException(ex, false);
				// Logged here and rethrown, so callers still see the failure.
				throw ex;
			} finally {
				AL.closeResultSet(rs);
			}
			return norverioTable;
		}

		/**
		 * getTableName also sets schema, which getTable needs afterward for schemaTable and the
		 * constructor argument, so discoverTable must run before the query. If no enum value
		 * matches and no type was given, the name is empty and substring throws.
		 */
		public NorverioTable discoverTable(NorverioTaskData td) throws Exception {
			NorverioTable norverioTable = null;
			String tableName = null;
			String className = null;
			tableName = getTableName();

			if (type == null) {
				// A name such as "abc_xyz" becomes org.norverio.library.entiteti.Abc_xyzTable.
				className = "org.norverio.library.entiteti." + tableName.substring(0, 1).toUpperCase() + tableName.substring(1) + "Table";
				// The class is kept in type, so later calls reuse it and only build new instances.
				type = Class.forName(className);
			}
			Constructor constructor = type.getConstructor(Connection.class, String.class);
			norverioTable = (NorverioTable) constructor.newInstance(td.getConn(), td.getSchema(schema));
			return norverioTable;
		}

		/**
		 * Picks the first enum value, in declaration order, whose value lacks "stavka" and whose
		 * first three characters equal the type part, ignoring case.
		 */
		protected String getTableName() {
			String tableName = "";
			for (NorverioTabele.SCHEMA s : NorverioTabele.SCHEMA.values()) {
				if (!s.getValue().contains("stavka") && s.getValue().substring(0, 3).equalsIgnoreCase(dok_tip)) {
					tableName = s.getValue();
					schema = s;
					break;
				}
			}
			return tableName;
		}

		/**
		 * Checks run in order date, type, warehouse, number; the first mismatch throws with the
		 * offending part in the message.
		 */
		protected void verify() throws Exception {

			if (!dok_datum_pattern.matcher(dok_datum).matches())
				throw new Exception("Nepravilan datum kreiranja dokumenta: " + dok_datum);
			if (!dok_tip_pattern.matcher(dok_tip).matches())
				throw new Exception("Nepravilan tip dokumenta: " + dok_tip);
			if (!dok_magacin_pattern.matcher(dok_magacin).matches())
				throw new Exception("Nepravilna sifra magacina dokumenta: " + dok_magacin);
			if (!dok_broj_pattern.matcher(dok_broj).matches())
				throw new Exception("Nepravilna sifra dokumenta: " + dok_broj);
		}
	}

	/**
	 * Same number parsing, but resolves the items table and returns all matching rows.
	 */
	public static class NorverioDokumentStavka extends NorverioDokument {

		NorverioDokumentStavka(String brojdok) throws Exception {
			super(brojdok);
		}

		NorverioDokumentStavka(String brojdok, Class type) throws Exception {
			super(brojdok, type);
		}

		/**
		 * Returns a Vector<NorverioTable> holding every matching item row. It is empty when none
		 * match, never null.
		 */
		@Override
		public Object getTable(NorverioTaskData td) throws Exception {

			Vector<NorverioTable> stavke = new Vector<NorverioTable>();

			// Created before the query so a missing class or schema fails first and schema is set
			// for schemaTable.
			NorverioTable norverioTable = discoverTable(td);

			String sql = String.format("select * from %s where aktivan " + (zapocet ? "" : "and vazeci ") + "and brojdok='%s'",
					NorverioTableHelper.ATH.schemaTable(td, schema), brojdok.replace("'", "''"));
			ResultSet rs = null;
			try {
				rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
				while (rs.next()) {
					// Each row gets its own new instance, so the returned items never share one
					// object.
					norverioTable = discoverTable(td);
					norverioTable.rsToData(rs);
					stavke.add(norverioTable);
				}
			} catch (Exception ex) {
				AL.logException(ex, false);
				throw ex;
			} finally {
				AL.closeResultSet(rs);
			}
			return stavke;
		}

		@Override
		protected String getTableName() {
			String tableName = "";
			for (NorverioTabele.SCHEMA s : NorverioTabele.SCHEMA.values()) {
				if (s.getValue().contains("stavka") && s.getValue().substring(0, 3).equalsIgnoreCase(dok_tip)) {
					tableName = s.getValue();
					schema = s;
					break;
				}
			}
			return tableName;
		}
	}

	/**
	 * Called after a cell edit with the row already holding the new value; implementations derive
	 * other fields from it.
	 */
	public interface Updater {

		public void update(NorverioTable stavka, Object newValue) throws Exception;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	protected org.norverio.library.NorverioButton norverioButton1;
	protected javax.swing.JLabel jLabel2;
	protected javax.swing.JLabel jLabel3;
	protected javax.swing.JPanel jPanel1;
	protected javax.swing.JPanel jPanel2;
	protected javax.swing.JScrollPane jScrollPane1;
	protected javax.swing.JScrollPane jScrollPane2;
	protected javax.swing.JScrollPane jScrollPane3;
	protected javax.swing.JScrollPane jScrollPane4;
	protected javax.swing.JLabel labelDokFinansijski;
	protected javax.swing.JLabel labelOtpremnica;
	protected javax.swing.JTable tableDokFinansijski;
	protected javax.swing.JTable tableDokFinansijskiStavke;
	protected javax.swing.JTable tableOtpremnica;
	protected javax.swing.JTable tableStavke;
	// End of variables declaration//GEN-END:variables
}
