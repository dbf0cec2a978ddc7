/*
 * Builds a chain of dependent combo boxes that share one ordered list, each shown in its own
 * titled panel with a progress bar, where confirming a value in one box fills and opens the next.
 * An Enter-style property change on the editor starts a background thread. Unknown text triggers a
 * database search through the box's NorverioHierarchyComboBoxSelect, while known text is stored as
 * the code, recorded in history and handed forward. The next box is told through
 * COMBO_PREPARE_TO_BECOME_VISIBLE, so it can switch history names before it is shown and
 * positioned. Confirming in the last box passes every box's text to the panel listener.
 */
package org.norverio.library;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class NorverioHierarchyComboBox extends NorverioHistoryComboBox {

	/**
	 * Installed on the arrow button by HierarchyBasicComboBoxUI, so an arrow click opens the popup
	 * through modePrikaziPopup.
	 */
	public class ArrowButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			prikaziPopup(NorverioHierarchyComboBox.this);
		}

	}

	/**
	 * Stacks the progress bar above the combo, with optional extra content in row 2; prikazi swaps
	 * the progress bar and the combo so that only one of them shows during a search.
	 */
	public class ComboContainer extends JPanel {
		public JProgressBar progress = new JProgressBar();
		public NorverioHierarchyComboBox combo = null;
		private static final String COMBO = "COMBO";
		private static final String PROGRESS_BAR = "PROGRESS_BAR";

		public ComboContainer() {
			progress.setVisible(false);
			progress.setStringPainted(true);
			progress.setString("Preuzimanje podataka sa servera...");
		}

		/**
		 * Unknown keys are ignored. Showing the progress bar moves focus onto it, and the editor's
		 * focus listener recognises focus coming back from a JProgressBar, so that return does not
		 * hide the following boxes.
		 */
		public void prikazi(String com) {
			if (NorverioHierarchyComboBox.ComboContainer.COMBO.equals(com)) {
				combo.setVisible(true);
				progress.setVisible(false);
			} else if (NorverioHierarchyComboBox.ComboContainer.PROGRESS_BAR
					.equals(com)) {
				progress.setFocusable(true);
				progress.setVisible(true);
				progress.requestFocusInWindow();
				combo.setVisible(false);
				// Starts from zero; searchData sets the maximum to the row count afterwards.
				progress.setMinimum(0);
				progress.setValue(0);
			}
		}

		/**
		 * Must run before prikazi is used, since prikazi dereferences combo; the constructor calls
		 * it once its listeners are registered.
		 */
		private void setCombo(final NorverioHierarchyComboBox combo) {
			this.combo = combo;
			setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints;
			setLayout(new GridBagLayout());

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(10, 0, 10, 0);
			add(progress, gridBagConstraints);

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(10, 0, 10, 0);
			add(combo, gridBagConstraints);

		}

		private JPanel extraContent = null;

		public boolean existExtraContent() {
			return extraContent != null;
		}

		/** Puts content under the combo, in the same container. */
		public void addExtraContent(JPanel content) {
			extraContent = content;
			// Row 2 puts the content below the combo; revalidate lays out the newly added child.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			add(content, gridBagConstraints);
			revalidate();
		}

		public void setVisibleExtraContent(boolean visible) {
			if (extraContent != null) {
				extraContent.setVisible(visible);
			}
		}
	}

	/**
	 * Installed by updateUI; its arrow-button setup does not call the inherited version and opens
	 * the popup through ArrowButtonActionListener.
	 */
	public class HierarchyBasicComboBoxUI extends MetalComboBoxUI {

		@Override
		public void configureArrowButton() {
			if (arrowButton != null) {
				arrowButton.setEnabled(comboBox.isEnabled());
				arrowButton.setFocusable(comboBox.isFocusable());
				arrowButton.setRequestFocusEnabled(false);

				arrowButton
						.addActionListener(new NorverioHierarchyComboBox.ArrowButtonActionListener());

				// Keyboard actions are cleared, and the doNotCancelPopup client property keeps a
				// click on the arrow from counting as a click outside the open popup.
				arrowButton.resetKeyboardActions();
				arrowButton.putClientProperty("doNotCancelPopup",
						new StringBuffer("HidePopupKey"));
				arrowButton.setInheritsPopupMenu(true);
			}
		}
	}

	/**
	 * Reacts to NorverioHistoryComboBoxSetTextEnter on the editor and holds the search,
	 * positioning and history helpers used for this box and for the next box in the chain.
	 */
	class SelectionListener implements PropertyChangeListener {

		private static final int POZICIJA_NOVI = 0;

		@Override
		public void propertyChange(final PropertyChangeEvent e) {
			// Every event, whatever its name, starts a new thread so that database work runs off
			// the calling thread; Swing changes are wrapped in AL.invokeAndWait or
			// SwingUtilities.invokeLater.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!e.getPropertyName().equals(
								"NorverioHistoryComboBoxSetTextEnter")) {
							return;
						}
						AL.invokeAndWait(new Runnable() {

							@Override
							public void run() {
								// The selection is cleared before the text is read and matched
								// against the model.
								setSelectedIndex(-1);
							}
						});
						final String txt = getText();
						int ndx = -1;
						// Blank text skips the model lookup and counts as new input, so with the
						// default minimum of 0 it still starts a search; with a minimum of 3, "ab"
						// stops below without searching.
						if (!txt.trim().isEmpty()) {
							ndx = ((DefaultComboBoxModel) getModel())
									.getIndexOf(txt);
						}
						if (ndx == -1) { // korisnik je uneo novo ime
							if (txt.trim().length() < trazi_min_length) {
								return; // premalo znakova za pretragu
							}
							// The search refills the model and setPosition tries to select an
							// entry; after that the code either confirms a lone result or opens
							// the popup.
							searchData(
									NorverioHierarchyComboBox.this);
							setPosition(
									NorverioHierarchyComboBox.this.sql,
									NorverioHierarchyComboBox.this);
							//ako sistem je vratio podatke koji se prikazuju u comboboxu i 
							//ima samo jedan podatak
							if(NorverioHierarchyComboBox.this.sql.selectIfOneItemInModel() && NorverioHierarchyComboBox.this.getModel().getSize()==1){
								// With exactly one result and selectIfOneItemInModel true, the
								// item is copied into the editor and the Enter event is fired
								// again; the new event reaches this listener, now finds the text
								// in the model, and takes the confirmed-value path below.
								AL.invokeAndWait(new Runnable() {
									
									@Override
									public void run() {
										Object o = getModel().getElementAt(0);
										String item = (String) o;
										if(item!=null){
										getTextComponent().setText(item);
										}
										
									}
								});
								
								AL.invokeAndWait(new Runnable() {
									
									@Override
									public void run() {
										Object o = getModel().getElementAt(0);
										String item = (String) o;
										if(item!=null){
										getTextComponent().firePropertyChange("NorverioHistoryComboBoxSetTextEnter", false, true);
										}
									}
								});
								return;
							}
							//prihazi combo prozor sa podacima
							AL.invokeAndWait(new Runnable() {

								@Override
								public void run() {
									prikaziPopup(NorverioHierarchyComboBox.this);
								}
							});
							return;
						}
						// Known text becomes the code; isOKSifra lets the select object reject it
						// before history changes or the chain advances.
						NorverioHierarchyComboBox.this.sql.setSifra(txt);
						if (!NorverioHierarchyComboBox.this.sql.isOKSifra()) {
							return;
						}
						//da li se radi sa odabiranjem iz history fajla
						if (useHistory) {
						// The value moves to the top of history, the model is rebuilt from
						// history, and the store receives the updated names.
						AL.invokeAndWait(new Runnable() {

							@Override
							public void run() {
								setHistoryItem(txt,
										POZICIJA_NOVI);
								setVectorToModel(
										historiNaLocalDisku,widthchar);
								Object[] items = gettemsFromHistoryList();
								nameStore.setNames((String[]) items);
							}
						});
						}
						// A box missing from the shared list stops here; otherwise its index
						// decides whether to open the next box or to finish.
						if (parents.indexOf(NorverioHierarchyComboBox.this) == -1) {
							return;
						}
						if (parents.size() - 1 > parents
								.indexOf(NorverioHierarchyComboBox.this)) {
							final NorverioHierarchyComboBox cb = (NorverioHierarchyComboBox) parents
									.get(parents
											.indexOf(NorverioHierarchyComboBox.this) + 1);
							// The event lets the next box choose its history name (see
							// addListenerSelectionChangeInParent) before its panel is shown and
							// its editor focused.
							AL.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									cb.firePropertyChange(
											NorverioHierarchyComboBox.COMBO_PREPARE_TO_BECOME_VISIBLE,
											NorverioHierarchyComboBox.this,
											cb);
									cb.pane.setVisible(true);
									cb.getEditor().getEditorComponent()
											.requestFocusInWindow();
								}
							});
							// Positioning may query the database, so it runs on this thread
							// between the two UI steps.
							setPosition(cb.sql, cb);
							AL.invokeAndWait(new Runnable() {

								@Override
								public void run() {
									prikaziPopup(cb);
								}
							});
							// If the next box emulates Enter, a blank editor gets the first model
							// entry (an empty model yields null and leaves it blank), and firing
							// Enter lets the chain advance on its own.
							if (cb.sql.emulateEnter()) {
								if (cb.getTextComponent().getText().isEmpty()) {
									Object o = cb.getModel().getElementAt(0);
									String item = (String) o;
									if(item!=null){
									cb.getTextComponent().setText(item);
									}
								}
								cb.getTextComponent().firePropertyChange(
										"NorverioHistoryComboBoxSetTextEnter",
										false, true);
							}
						} else if (parents.size() - 1 == parents
								.indexOf(NorverioHierarchyComboBox.this)) {
							// Last box: when a listener exists, the popup closes and the texts of
							// all boxes, in list order, are delivered with the marked items.
							if (listener != null) {
								listener.closePopup();
								Vector<String> v = new Vector<String>();
								for (NorverioHierarchyComboBox cb : parents) {
									v.add(cb.getText());
								}
								SwingUtilities.invokeLater(new Runnable() {

									@Override
									public void run() {
										listener.setValues(new ComboDataModel(v,
												getMarkedItems()));
									}
								});
							}
						}
					} catch (Throwable ex) {
						// A failure in any step is logged and ends only this thread.
						AL.logException(ex, false);
						return;
					}
				}
			}).start();

		}

		/**
		 * Moves an existing entry to poziocija or inserts a new one there; when a new insert
		 * pushes the list past 99, the entry at index 98 is dropped, so 99 entries plus one gives
		 * 100 and then 99 again. Does nothing when history is off.
		 */
		public void setHistoryItem(String txt, int poziocija) {
			if(!useHistory){
				return;
			}
			int index = historiNaLocalDisku.indexOf(txt);
			if (index > -1) {
				historiNaLocalDisku.remove(index);
				historiNaLocalDisku.add(poziocija, txt);
			} else {
				historiNaLocalDisku.add(poziocija, txt);
				if (historiNaLocalDisku.size() > 99) {
					historiNaLocalDisku.remove(98);
				}
			}
		}

		/**
		 * Order of attempts: if searchAlwaysDataBaseForPosition is set, search and then match in
		 * the model. Otherwise match in the current model, then in history (the hit is inserted at
		 * the top and selected), then optionally search and match again. If nothing matches, the
		 * selection is cleared.
		 */
		public void setPosition(NorverioHierarchyComboBoxSelect sql,
				NorverioHierarchyComboBox cb) throws InterruptedException,
				InvocationTargetException {
			if (sql.searchAlwaysDataBaseForPosition()) {
				searchData(cb);
				setPositionInComboBox(sql, cb);
				return;
			}
			if (setPositionInComboBox(sql, cb)) {
				return;
			}
			if(cb.useHistory){
			int pos = sql.setPosition(cb.historiNaLocalDisku);
			if (pos != -1) {
				AL.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						cb.insertItemAt(cb.historiNaLocalDisku.get(pos),
								POZICIJA_NOVI);
						cb.setSelectedIndex(POZICIJA_NOVI);
					}
				});
				return;
			}
			}
			if (sql.searchDataBaseForPosition()) {
				searchData(cb);
				if (setPositionInComboBox(sql, cb)) {
					return;
				}
			}
			AL.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					cb.setSelectedIndex(-1);
				}
			});
		}

		private boolean setPositionInComboBox(NorverioHierarchyComboBoxSelect sql,
				NorverioHierarchyComboBox cb) throws InterruptedException,
				InvocationTargetException {
			// Holder object, so the Runnable can pass its result back to this method.
			class RetunVal {
				public boolean retu = false;
			}
			final RetunVal ret = new RetunVal();
			AL.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					DefaultComboBoxModel com = (DefaultComboBoxModel) cb
							.getModel();
					// Model items are copied into a Vector for sql.setPosition, whose result is
					// used as a model index.
					Vector<String> v = new Vector<String>();
					for (int i = 0; i < com.getSize(); i++) {
						v.add((String) com.getElementAt(i));
					}
					int pos = sql.setPosition(v);
					if (pos != -1) {
						try {
							cb.setSelectedIndex(pos);
							ret.retu = true;
						} catch (IllegalArgumentException ex) {
							AL.logException(ex, false);
							ret.retu = false;
						}
					} else {
						ret.retu = false;
					}
				}
			});
			return ret.retu;
		}

		/**
		 * Runs the select's query for the current text and replaces the model with one string per
		 * row, showing the progress bar while the query runs.
		 */
		private void searchData(
				NorverioHierarchyComboBox comboBox) {
			// A select that builds no command for empty input turns searching off, and the model
			// stays as it is.
			if (comboBox.getSql().makeSQLCommand("") == null
					|| comboBox.getSql().makeSQLCommand("").isEmpty()) {
				return;
			}
			String sqlsel = comboBox.getSql().makeSQLCommand(
					comboBox.getText());
			AL.logInfo("HHCB SQL="+sqlsel);
			ResultSet rs = null;
			ResultSetMetaData md = null;
			int cc = 0;
			Vector<String> vec = new Vector<String>();
			String item = "";
			String tmp = "";
			try {

				AL.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						comboBox.pane
								.prikazi(NorverioHierarchyComboBox.ComboContainer.PROGRESS_BAR);
					}
				});
				// The query is wrapped in a count so that the progress bar maximum matches the
				// number of rows before they are read.
				rs = AL.executeQueryWithSavePoint(
						comboBox.conn,
						"SELECT count(*) AS broj_redova FROM (" + sqlsel
								+ ") AS BROJ");
				int rowCount = 0;
				if (rs.next()) {
					rowCount = rs.getInt("broj_redova");
				}
				comboBox.pane.progress.setMaximum(rowCount);
				AL.closeResultSet(rs);
				rs = AL.executeQuery(comboBox.conn, sqlsel);
				md = rs.getMetaData();
				cc = md.getColumnCount();
				while (rs.next() == true) {
					// getRow is 1-based, so the bar climbs to rowCount.
					comboBox.pane.progress.setValue(rs.getRow());
					item = "";
					// Columns are joined with " ∙ ", the separator that getValueFromSelection
					// splits on; a null or blank column becomes one space, so with trimming on
					// "12", null and " Beograd" give "12 ∙   ∙ Beograd".
					for (int i = 0; i < cc; i++) {
						tmp = rs.getString(i + 1);
						if (tmp == null || tmp.trim().isEmpty()) {
							item += " ";
						} else if (isTrim()) {
							item += tmp.trim();
						} else {
							item += tmp;
						}
						if (i < cc - 1) {
							item += " \u2219 ";
						}
					}
					vec.add(item);
				}
				AL.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						// Extra rows from the select are appended after the query rows; then the
						// combo replaces the progress bar, the model is set and the editor is
						// cleared.
						if (comboBox.sql.insertExtraRows()) {
							vec.addAll(comboBox.sql.getExtraRows());
						}
						comboBox.pane
								.prikazi(NorverioHierarchyComboBox.ComboContainer.COMBO);
						comboBox.setVectorToModel(vec,comboBox.widthchar);
						comboBox.getTextComponent().setText("");
					}
				});

			} catch (Exception ex) {
				AL.logException(ex, false);
				// On failure the combo is shown again so that the box is not left showing only the
				// progress bar; the model keeps its earlier content.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						comboBox.pane
								.prikazi(NorverioHierarchyComboBox.ComboContainer.COMBO);
					}
				});
				return;
			} finally {
				// Closes the second result set; the count result set was closed once it had been
				// read.
				AL.closeResultSet(rs);
			}
		}

	}

	/**
	 * Shared, ordered list of the boxes in one chain; each full constructor appends its box, and a
	 * box's position decides which box comes next and which box is last.
	 */
	private ArrayList<NorverioHierarchyComboBox> parents;
	private ComboContainer pane = new ComboContainer();
	private String bordertitle;
	private SelectionListener listenner;
	private NorverioHistoryForComboBox nameStore;
	private String nameHistory;
	private String osnovnoImeHistorija;
	private int widthchar;
	private int maxrowcount;
	private Connection conn;
	/**
	 * Supplies SQL, validation and positioning for this box, and holds the confirmed code.
	 */
	private NorverioHierarchyComboBoxSelect sql;
	/**
	 * History entries for the current history name; setHistory replaces them when the name
	 * changes.
	 */
	private Vector<String> historiNaLocalDisku;
	private NorverioComboBoxPanelInterface listener = null;
	private boolean useHistory = false;
	private int trazi_min_length = 0;

	private boolean trim = true;

	/**
	 * Fired on the next box just before it is shown, with the previous box as the old value.
	 */
	public static final String COMBO_PREPARE_TO_BECOME_VISIBLE = "ComboTrebaDaPostaneVidljiv";

	public NorverioHierarchyComboBox(ArrayList<NorverioHierarchyComboBox> parents1,
			NorverioComboBoxPanelInterface listener, String historyName,
			String bordertitle1, Connection conn1,
			NorverioHierarchyComboBoxSelect sql1, int widthchar1,
			int maxrowcount1, boolean useHistory) {
		// useHistory must be set before setHistory runs, because setHistory reads it; appending to
		// parents makes creation order the chain order.
		this.useHistory = useHistory;
		this.parents = parents1;
		this.listener = listener;
		setName(historyName);
		this.bordertitle = bordertitle1;
		this.conn = conn1;
		this.sql = sql1;
		this.widthchar = widthchar1;
		this.maxrowcount = maxrowcount1;
		this.setMaximumRowCount(this.maxrowcount);
		this.parents.add(this);
		setBorderTitle(this.bordertitle);
		osnovnoImeHistorija = historyName;
		setHistory(historyName);
		setItemsOnly(true);
		setWider(true);
		listenner = new SelectionListener();
		this.getEditor().getEditorComponent()
				.addPropertyChangeListener(listenner);
		// Focusing this editor hides the panel of every later box, so editing an earlier box
		// restarts the chain from there; focus arriving from a progress bar is ignored.
		this.getEditor().getEditorComponent()
				.addFocusListener(new FocusAdapter() {

					@Override
					public void focusGained(FocusEvent e) {
						if (e.getOppositeComponent() instanceof JProgressBar) {
							return;
						}
						int indx = NorverioHierarchyComboBox.this.parents.indexOf(
								NorverioHierarchyComboBox.this);
						if (indx == -1) {
							return;
						}
						indx++;
						for (int i = indx; i < NorverioHierarchyComboBox.this.parents
								.size(); i++) {
							NorverioHierarchyComboBox.this.parents.get(i)
									.getPane().setVisible(false);
						}
					}
				});
		pane.setCombo(this);

		// ==== BRISANJE STAVKI IZ COMBOBOXA
		PropertyChangeListener removeItemFromHistory = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Removing an item through comboBoxRemoved also deletes it from history and writes
				// the shorter list back to the store; a value not in history changes nothing.
				if ("comboBoxRemoved".equals(evt.getPropertyName())) {
					String val = evt.getNewValue() == null ? null : evt
							.getNewValue().toString();
					boolean b = historiNaLocalDisku.remove(val);
					if (b) {
						setVectorToModel(historiNaLocalDisku,widthchar);
						Object[] items = gettemsFromHistoryList();
						nameStore.setNames((String[]) items);
					}

				}
			}
		};
		this.addPropertyChangeListener(removeItemFromHistory);
		// An empty forward-traversal set keeps Tab from moving focus out of the editor.
		this.getTextComponent().setFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				Collections.EMPTY_SET);
		this.useHistory = useHistory;
	}
	
	public NorverioHierarchyComboBox() {
		
	}
	@Override
	public void updateUI() {
		// Each look-and-feel update reinstalls HierarchyBasicComboBoxUI, then refreshes the
		// renderer if the renderer is a component.
		this.setUI(new HierarchyBasicComboBoxUI());
		ListCellRenderer rendere = this.getRenderer();
		if (rendere instanceof Component) {
			SwingUtilities.updateComponentTreeUI((Component) rendere);
		}
	}

	public NorverioHierarchyComboBox(ArrayList<NorverioHierarchyComboBox> parents1,
			NorverioComboBoxPanelInterface listener, String historyName,
			String bordertitle1, Connection conn1,
			NorverioHierarchyComboBoxSelect sql1) {
		// Defaults: width 30, 10 visible rows, history off.
		this(parents1, listener, historyName, bordertitle1, conn1, sql1, 30, 10);
	}

	public NorverioHierarchyComboBox(ArrayList<NorverioHierarchyComboBox> parents1,
			NorverioComboBoxPanelInterface listener, String historyName,
			String bordertitle1, Connection conn1,
			NorverioHierarchyComboBoxSelect sql1, int widthchar1) {
		this(parents1, listener, historyName, bordertitle1, conn1, sql1,
				widthchar1, 10);
	}

	public NorverioHierarchyComboBox(ArrayList<NorverioHierarchyComboBox> parents1,
			NorverioComboBoxPanelInterface listener, String historyName,
			String bordertitle1, Connection conn1,
			NorverioHierarchyComboBoxSelect sql1, int widthchar1,
			int maxrowcount1) {
		// History is off unless the full constructor is used.
		this(parents1, listener, historyName, bordertitle1, conn1, sql1,
				widthchar1, maxrowcount1, false);
	}

	/**
	 * sifra mora biti razdvojena sa " ∙ "
	 * 
	 * @param select
	 * @param pozocijaAtributa
	 */
	public void addListenerSelectionChangeInParent(
			final NorverioHierarchyComboBoxSelect select,
			final int pozocijaAtributa) {
		// When this box receives COMBO_PREPARE_TO_BECOME_VISIBLE, its history name becomes the
		// chosen field in upper case plus the base name; for example, code "12 ∙ Beograd" at
		// position 1 gives "BEOGRAD_" followed by the base name.
		PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (NorverioHierarchyComboBox.COMBO_PREPARE_TO_BECOME_VISIBLE
						.equals(evt.getPropertyName())) {
					String p = select.getValueFromSelection(pozocijaAtributa);
					setHistory(p.toUpperCase() + "_"
							+ osnovnoImeHistorija);
				}
			}
		};
		addPropertyChangeListener(NorverioHierarchyComboBox.COMBO_PREPARE_TO_BECOME_VISIBLE,
				propertyChangeListener);

	}

	public void addListenerSelectionChangeInParent(
			final NorverioHierarchyComboBoxSelect select,
			final int[] pozocijeAtributa) {
		PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (NorverioHierarchyComboBox.COMBO_PREPARE_TO_BECOME_VISIBLE
						.equals(evt.getPropertyName())) {
					// Fields are joined without a separator; positions {0, 1} on "12 ∙ Beograd"
					// give "12BEOGRAD_" followed by the base name.
					String p = "";
					for (int pozocija : pozocijeAtributa) {
						p += select.getValueFromSelection(pozocija);
					}
					setHistory(p.toUpperCase() + "_"
							+ osnovnoImeHistorija);
				}
			}
		};
		addPropertyChangeListener(NorverioHierarchyComboBox.COMBO_PREPARE_TO_BECOME_VISIBLE,
				propertyChangeListener);

	}
	
	public void setHistory(String nameHis){
		// With history off, the model and the text are only emptied. With history on, asking for
		// the current name again changes nothing; otherwise the store for that name is opened and
		// its entries fill the model.
		if(!useHistory){
			setVectorToModel(new Vector(), widthchar);
			this.getTextComponent().setText("");
			return;
		}
		
		if ((nameHistory != null) && nameHistory.equals(nameHis)) {
			return;
		}
		nameHistory = nameHis;
		nameStore = new NorverioHistoryForComboBox(
				nameHistory, 1);
		historiNaLocalDisku = nameStore.toVector();
		setVectorToModel(historiNaLocalDisku,widthchar);
		this.getTextComponent().setText("");
	}

	public ComboContainer getPane() {
		return pane;
	}

	private void prikaziPopup(NorverioHierarchyComboBox cb) {
		cb.modePrikaziPopup();
	}

	public NorverioHierarchyComboBoxSelect getSql() {
		return sql;
	}

	public void setSql(NorverioHierarchyComboBoxSelect sql) {
		this.sql = sql;
	}

	public String getItemFromHistory(int index) {
		// Reads from the store and returns null when no store exists or when the index is past the
		// end.
		if (nameStore != null && index < nameStore.toVector().size()) {
			return (String) nameStore.toVector().get(index);
		} else {
			return null;
		}
	}

	public void setBorderTitle(String title) {
		this.pane.setBorder(BorderFactory.createTitledBorder(title));
	}

	public boolean isTrim() {
		return trim;
	}

	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	public void select(String item) {
		// Inserts item at the top if the model lacks it, selects it, shows it in the editor, and
		// stores it as the select's code.
		if (((DefaultComboBoxModel) getModel()).getIndexOf(item) == -1) {
			this.insertItemAt(item, 0);
			this.setSelectedIndex(0);
		} else {
			this.setSelectedItem(item);
		}
		this.getTextComponent().setText(item);
		sql.setSifra(item);
	}

	public boolean isUseHistory() {
		return useHistory;
	}

	public void setUseHistory(boolean useHistory) {
		this.useHistory = useHistory;
	}

	/** Typed text shorter than this does not start a search (0: every text does). */
	public void set_trazi_min_length(int trazi_min_length) {
		this.trazi_min_length = trazi_min_length;
	}

	

}
