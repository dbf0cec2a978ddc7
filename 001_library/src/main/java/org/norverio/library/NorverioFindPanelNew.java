/*
 * Runs find, highlight and filter over one attached SwingX list, table, tree or tree table.
 * addSearchableObject wraps the component in a SearchableComponent adapter, and that adapter's
 * constructor records the kind in typeOfComponent and saves the component's highlighters in
 * highlightersPrev. Text typed or picked in the history combo box goes through updatePattern into
 * the shared PatternModel, then through updateHighLighters into the component's highlighters. The
 * previous and next buttons run doFind against the component's Searchable, and Mediator keeps the
 * buttons in step with highlight or search mode and writes that mode to prefs. Filter mode
 * installs a FilterPipeline built on AsynchronousFilterNew, and for tree tables it moves the text
 * field into an internal frame that lists the results.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXList;
import norverio.org.jdesktop.swingx.JXTable;
import norverio.org.jdesktop.swingx.JXTree;
import norverio.org.jdesktop.swingx.JXTreeTable;
import norverio.org.jdesktop.swingx.decorator.AbstractHighlighter;
import norverio.org.jdesktop.swingx.decorator.ColorHighlighter;
import norverio.org.jdesktop.swingx.decorator.CompoundHighlighter;
import norverio.org.jdesktop.swingx.decorator.FilterPipeline;
import norverio.org.jdesktop.swingx.decorator.HighlightPredicate;
import norverio.org.jdesktop.swingx.decorator.Highlighter;
import norverio.org.jdesktop.swingx.decorator.PipelineEvent;
import norverio.org.jdesktop.swingx.decorator.PipelineListener;
import norverio.org.jdesktop.swingx.decorator.SearchPredicate;
import norverio.org.jdesktop.swingx.search.AbstractSearchable;
import norverio.org.jdesktop.swingx.search.PatternModel;
import norverio.org.jdesktop.swingx.search.Searchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import org.norverio.library.prefs.XMLLocalPreferences;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

import org.norverio.library.jxfilter.AsynchronousFilterNew;
import org.norverio.library.jxfilter.SimpleMatchingFilterNew;
import org.norverio.library.report.NorverioListPanel;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioFindPanelNew extends javax.swing.JPanel {

	/**
	 * Set only by addSearchableObject. secondPanel needs it to be non-null to build the results
	 * frame; without it, filter mode is switched off and disabled.
	 */
	private JDesktopPane desktoppane;
	/**
	 * Created only in secondPanel and handed to every AsynchronousFilterNew that panelChange
	 * builds; it stays null until secondPanel has run.
	 */
	private NorverioListPanel alp;
	private NorverioListPanel.NorverioListPanelListener listPanelListener;
	/**
	 * Either supplied through addSearchableObject or created in secondPanel. While it is null,
	 * panelChange only toggles the four find controls and builds or removes no filter pipeline.
	 */
	private JInternalFrame alpInternalFrame;

	/**
	 * Enum za tip komponente koja treba da bude obelezena
	 */
	protected enum type {

		/**
		 * NONE means nothing is attached, and most handlers return at once in that case.
		 * ASOFTBROWSEDBTABLE makes addSearchableObject defer pattern and highlighter setup until
		 * MySignaler reports that loading has finished.
		 */
		NONE, JXLIST_COMPONENT, JXTABLE_COMPONENT, JXTREE_COMPONENT, JXTREETABLE_COMPONENT, ASOFTBROWSEDBTABLE
	};

	/**
	 * Enum za vrstu posla
	 */
	protected enum method {

		/**
		 * Mediator assigns HIGHLIGHT or SEARCH, and enableGUI reads the value to decide whether
		 * the previous and next buttons may be enabled.
		 */
		HIGHLIGHT, FILTER, SEARCH
	};
	/**
	 * Each adapter constructor assigns this field, and removeSearchableObject resets it to NONE.
	 */
	private type typeOfComponent = type.NONE;
	private method usingMethod = method.HIGHLIGHT;
	private Mediator med;
	/**
	 * The adapter for the attached component. configureSearchableObject replaces it only when the
	 * object is valid, so an invalid object leaves the old adapter here while the type is NONE.
	 */
	private SearchableComponent scomp;
	/**
	 * The component's own highlighters, read when its adapter was built. updateHighLighters
	 * restores them when the search text is blank.
	 */
	private Highlighter[] highlightersPrev;
	/**
	 * Shared by all non-tree components. updateHighLighters swaps its predicates on every text,
	 * case or mode change.
	 */
	private CompoundHighlighter matchHiglighter;
	// The model containing the state of this panel.
	private PatternModel patternModel;
	/**
	 * The raw object last accepted by addSearchableObject, returned unchanged by
	 * getSearchableObject.
	 */
	private Object mngCmp;
	/**
	 * Must be set before an adapter is built, because the tree and tree table constructors read it
	 * to decide whether to call expandAll.
	 */
	private boolean needExpandAll = true;
	/**
	 * Static, so all panels share the value that the most recent constructor's createPreferences
	 * assigned. Every use in this class checks it for null first.
	 */
	protected static XMLLocalPreferences prefs;
	/**
	 * Compiled by setPattern using the ignore-case flag. Searching and highlighting take their
	 * pattern from patternModel instead.
	 */
	Pattern pattern;

	public NorverioFindPanelNew() {
		// prefs has to be in place before init calls med.init, which reads the stored mode, case
		// flag and text from it.
		createPreferences();
		// matchColor is already set here, because field initializers run before the constructor
		// body.
		createMatchHighlighter();
		med = new Mediator();
		// Creates the widgets that init and Mediator.init work on, so it must run before them.
		initComponents();
		init();
		inputTextHCB.setItemsOnly(false);
		filterCB.setOpaque(false);
		// nameStore is static, so each new panel replaces the history store for every panel.
		nameStore = new NorverioHistoryForComboBox("NorverioFindPanelHistoryCB");
		inputTextHCB.setVectorToModel(nameStore.toVector(), 50);
		inputTextHCB.setCompletionMode("Automatic Dropdown Infix");
		inputTextHCB.getTextField().setText("");

		inputTextHCB.getTextField().addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				// Enter in filter mode on a tree table swaps the text field for the progress bar. The
				// pipeline listener on a tree table swaps them back once the filter has finished.
				if (filterCB.isSelected() && e.getKeyChar() == '\n' && scomp instanceof MyJXTreeTable) {
					inputTextHCB.setVisible(false);
					progressBar.setVisible(true);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		// react to every change of the text
		inputTextHCB.getTextField().addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent evt) {
				updatePattern();
				updateHighLighters();

				if (prefs != null) {
					prefs.put("findPanel_searchText", inputTextHCB.getTextField().getText());
				}


				// If the results frame was hidden, it is shown again as soon as filter mode is on
				// and the field holds text.
				if (alpInternalFrame != null && !alpInternalFrame.isVisible()) {
					if (filterCB.isSelected() && !inputTextHCB.getTextField().getText().equals("")) {
						alpInternalFrame.setVisible(true);
					}
				}
			}
		});

		// react to a selection from the history combo box
		inputTextHCB.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				String prop = evt.getPropertyName();
				// A custom property fired by the history combo box when the user picks a stored
				// entry.
				if (prop.equals("NorverioHistoryComboBoxSelectionChanged")) {
					if (typeOfComponent == type.NONE) {
						return;
					}

					updatePattern();
					updateHighLighters();
				} // if
			}
		});
	}

	/**
	 * The progress bar has no field initializer, so it is created here. It starts hidden and
	 * indeterminate, and the Enter handler and the tree-table pipeline listener swap it in and
	 * out. med.init then restores the saved mode, which sets the navigation buttons' enabled
	 * state.
	 */
	private void init() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setStringPainted(true);
			progressBar.setString("Pretraga");
			progressBar.setIndeterminate(true);
			progressBar.setVisible(false);
		}
		setBorder(new TitledBorder("Pretraživanje"));
		setVisible(true);
		med.init();
	}

	/**
	 * Both layers use matchColor. The first uses a brighter blue for normal cells and matchColor
	 * for selected cells, and updateHighLighters restricts it to the selected row. The second
	 * paints matching cells in matchColor. The compound's own predicate gates both layers.
	 */
	protected void createMatchHighlighter() {
		ColorHighlighter base = new ColorHighlighter(Color.BLUE.brighter(), null, matchColor, null);
		ColorHighlighter cell = new ColorHighlighter(matchColor, null);
		matchHiglighter = new CompoundHighlighter(base, cell);
	}

	public JTextField getInputTextField() {
		return inputTextHCB.getTextField();
	}

	/**
	 * Dodaje se objekat po kome treba pretraziti
	 * podrzani objekti su JXTable,JXList,JXTree,JXTreeTable
	 * @param obj objekat na kome treba hajlajtati pretrazivanje, podrzani objekti su JXTable,JXList,JXTree,JXTreeTable
	 * @return predstavlja da li je dodat validan objekat za pretrazivanje ili ne...
	 */
	public int addSearchableObject(Object obj) {
		// Expands trees by default and passes no pane, so desktoppane and alpInternalFrame keep
		// their current values.
		return addSearchableObject(obj, true);
	}

	public int addSearchableObject(Object obj, boolean expandAll, JComponent pane) {
		// This has to be set before configureSearchableObject, because the tree adapters read it
		// in their constructors.
		needExpandAll = expandAll;
		// A JDesktopPane is kept as is, and a JInternalFrame supplies both the frame and its
		// desktop. Any other value, null included, leaves both fields unchanged.
		if (pane instanceof JDesktopPane) {
			this.desktoppane = (JDesktopPane) pane;

		} else if (pane instanceof JInternalFrame) {
			alpInternalFrame = (JInternalFrame) pane;
			this.desktoppane = alpInternalFrame.getDesktopPane();
		}
		// obj must be a Component, because it is cast before the type checks run. The result is
		// VALID_SEARCHABLE_OBJECT (0) or NOT_VALID_SEARCHABLE_OBJECT (1).
		int retCode = configureSearchableObject((Component) obj);
		if (retCode == VALID_SEARCHABLE_OBJECT) {
			mngCmp = obj;

			// Browse tables skip this block, and MySignaler runs the same steps once loading has
			// finished. updatePattern works here only because the adapter constructor has already
			// set typeOfComponent.
			if (typeOfComponent != type.ASOFTBROWSEDBTABLE) {
				updatePattern();
				updatePatternModel();
				// Each successful call adds another mouse listener to the component.
				scomp.addListener();
				this.scomp.setHighlighters(matchHiglighter);
				updateHighLighters();
			}
		}
		return retCode;
	}

	public int addSearchableObject(Object obj, boolean expandAll) {
		return addSearchableObject(obj, expandAll, null);
	}

	/**
	 * da bi se uklonio trenutno vezani objekat...
	 * posle ovoga je moguce vezati samo drugi objekat
	 */
	public void removeSearchableObject() {
		// Only the type is reset. scomp, mngCmp and any highlighters already installed stay as
		// they are, and handlers return early from now on.
		typeOfComponent = type.NONE;
	}

	public Object getSearchableObject() {
		return mngCmp;
	}

	public type getTypeOfSearchableObject() {
		return typeOfComponent;
	}

	public void setPattern(String strText) {
		// The text is set and, when it is a valid expression, compiled into pattern. If
		// inputTextHCB is null the else branch dereferences it.
		if (inputTextHCB != null) {
			inputTextHCB.getTextField().setText(strText);

			// Empty text skips both selectAll and the compile, so pattern keeps its previous
			// value.
			if (strText.length() > 0) {
				inputTextHCB.getTextField().selectAll();
				try {
					pattern = java.util.regex.Pattern.compile(
							strText,
							chkIgnoreCase.isSelected() ? java.util.regex.Pattern.CASE_INSENSITIVE : 0);
				} catch (java.util.regex.PatternSyntaxException ex) {
					// text such as "(" stays in the field as plain search text
				}
			}
		} else {
			inputTextHCB.getTextField().setText(""); // resetuje string
		}
	}

	/**
	 * A blank or whitespace-only text restores the component's original highlighters. Otherwise a
	 * SearchPredicate is built, where -1 for row or column means no restriction. With btnhlght
	 * selected, matches in every row are painted. With it cleared, only matches in the selected
	 * row are painted, and the column is never restricted.
	 */
	private void updateHighLighters() {
		if (typeOfComponent == type.NONE) {
			return;
		}

		if (patternModel.getRawText().trim().isEmpty()) {
			scomp.setHighlighters(highlightersPrev);
		} else {
			// This is -1 when nothing is selected. With btnhlght cleared, the predicate then
			// covers all rows as well. For example, with row 4 selected and btnhlght cleared the
			// predicate is (pattern, 4, -1), which limits highlighting to row 4.
			int row = scomp.getSelectedRow();
			int col = -1;
			boolean svi = btnhlght.isSelected();
			HighlightPredicate predicate = new SearchPredicate(patternModel.getPattern(), svi ? -1 : row, svi ? -1 : col);

			if (!(scomp instanceof MyJXTree)) {
				// The compound's gate follows the choice between all rows and the selected row,
				// while the next statement always ties the first inner layer to the selected row.
				matchHiglighter.setHighlightPredicate(predicate);
				((AbstractHighlighter) matchHiglighter.getHighlighters()[0]).setHighlightPredicate(new SearchPredicate(patternModel.getPattern(), row, col));
				// Restore the previous highlighters, then apply the match highlighter if it is missing
				scomp.setHighlighters(highlightersPrev);
				Highlighter[] harr = scomp.getHighlighters();
				boolean fnd = false;
				for (Highlighter h : harr) {
					if (h.equals(matchHiglighter)) {
						fnd = true;
						break;
					}
				}

				// A CompoundHighlighter matches the non-varargs overload, which Java prefers over
				// varargs, so the component ends up with matchHiglighter alone rather than in
				// addition to highlightersPrev.
				if (!fnd) {
					scomp.setHighlighters(matchHiglighter);
				}
			} else {
				// Trees use a separate highlighter that starts with the NEVER predicate and gets
				// the same predicate here. addHighlighter with true puts it first in
				// treeHighlighters unless it is already there.
				treematchHighlighter.setHighlightPredicate(predicate);
				Highlighter[] hs = treeHighlighters.getHighlighters();

				if (hs.length == 0 || !hs[0].equals(treematchHighlighter)) {
					treeHighlighters.addHighlighter(treematchHighlighter, true);
				}
				// A ColorHighlighter takes the varargs overload, so the tree is left with this
				// single highlighter.
				scomp.setHighlighters(treematchHighlighter);
			}
		}
	}

	private void updatePattern() {
		if (typeOfComponent == type.NONE) {
			return;
		}

		String strText = inputTextHCB.getTextField().getText();
		// PatternModel builds the pattern that getPattern returns from this raw text together with
		// its case setting.
		getPatternModel().setRawText(strText);
	}

	private void updatePatternModel() {
		// The checkbox means ignore case, while the model stores case sensitivity, so the value is
		// negated.
		getPatternModel().setCaseSensitive(!chkIgnoreCase.isSelected());
	}

	// reuse the application's cached Preferences object
	private void createPreferences() {
		try {
			// Either caught error leaves prefs null, and the panel then runs on defaults without
			// saving anything.
			prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
		}
		catch (NoClassDefFoundError ex) {
			prefs = null;
		} catch (IllegalArgumentException ex) {
			prefs = null;
		}
	}

	/**
	 * Starts with the NEVER predicate, so it paints nothing until updateHighLighters gives it a
	 * search predicate.
	 */
	ColorHighlighter treematchHighlighter = new ColorHighlighter(HighlightPredicate.NEVER);
	CompoundHighlighter treeHighlighters = new CompoundHighlighter();
	/**
	 * Assigned in panelChange for tree tables and read by CustomNorverioListPanelListener to
	 * select a reported row.
	 */
	JXTreeTable jXTreeTable = null;
	Color matchColor = new Color(255, 255, 90);
	JProgressBar progressBar;
	/**
	 * Toggled by the tree-table pipeline listener so that every second CONTENTS_CHANGED event
	 * restores the text field.
	 */
	boolean visited = false;
	JPanel secondPanel;
	/**
	 * A layered pane that stacks the progress bar and the text field in one slot of the results
	 * frame.
	 */
	JLayeredPane jlp;

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		filterCB = new JCheckBox();
		jLabel1 = new JLabel();
		btnhlght = new JCheckBox();
		jLabel3 = new JLabel();
		chkIgnoreCase = new JCheckBox();
		jLabel2 = new JLabel();
		btnPrethodni = new JButton();
		btnSledeci = new JButton();
		historyComboBoxPanel = new JPanel();
		inputTextHCB = new org.norverio.library.NorverioHistoryComboBox();

		setBackground(new java.awt.Color(255, 255, 204));
		setPreferredSize(new Dimension(600, 100));
		setRequestFocusEnabled(false);

		filterCB.setText("Filter");
		filterCB.addActionListener(new java.awt.event.ActionListener() {

			@Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
				filterCBActionPerformed(evt);
			}
		});

		jLabel1.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
		jLabel1.setText("Tip pretrage:");

		btnhlght.setBackground(new java.awt.Color(255, 255, 204));
		btnhlght.setFont(NorverioConstants.NorverioFontUI_CheckBox("Verdana"));
		btnhlght.setText("Obojeno");
		btnhlght.setToolTipText("<html>Redovi koji sadrže unešene znake<br>će biti obojeni</html>");
		btnhlght.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		btnhlght.addActionListener(new java.awt.event.ActionListener() {

			@Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnhlghtActionPerformed(evt);
			}
		});

		jLabel3.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
		jLabel3.setText("Način:");

		chkIgnoreCase.setBackground(new java.awt.Color(255, 255, 204));
		chkIgnoreCase.setFont(NorverioConstants.NorverioFontUI_CheckBox("Verdana"));
		chkIgnoreCase.setText("<html>Bez obzira na<br>velika/mala slova</html>");
		chkIgnoreCase.setToolTipText("<html>Pretraživanje će se vršiti<br>bez obzira na veliko/malo slovo</html>");
		chkIgnoreCase.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkIgnoreCase.addActionListener(new java.awt.event.ActionListener() {

			@Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkIgnoreCaseActionPerformed(evt);
			}
		});

		jLabel2.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
		jLabel2.setText("Tekst:");

		btnPrethodni.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
		btnPrethodni.setText("Prethodni");
		btnPrethodni.setToolTipText("Pronalaženje prethodnog u skupu");
		btnPrethodni.addActionListener(new java.awt.event.ActionListener() {

			@Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnPrethodniActionPerformed(evt);
			}
		});

		btnSledeci.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
		btnSledeci.setText("Sledeći");
		btnSledeci.setToolTipText("Pronalaženje sledećeg u skupu");
		btnSledeci.addActionListener(new java.awt.event.ActionListener() {

			@Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSledeciActionPerformed(evt);
			}
		});

		historyComboBoxPanel.setLayout(new BorderLayout());

		// inputTextHCB sits beside the labels at width 392, and historyComboBoxPanel sits in a
		// separate group below at the same width. The clear button built in secondPanel later
		// moves inputTextHCB into that panel.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel2).add(filterCB)).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(25, 25, 25).add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(btnhlght).add(32, 32, 32).add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(chkIgnoreCase)).add(layout.createSequentialGroup().add(18, 18, 18).add(inputTextHCB, GroupLayout.PREFERRED_SIZE, 392, GroupLayout.PREFERRED_SIZE))).add(18, 18, 18).add(layout.createParallelGroup(GroupLayout.CENTER).add(btnPrethodni).add(btnSledeci)).addContainerGap()).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(93, 93, 93).add(historyComboBoxPanel, GroupLayout.PREFERRED_SIZE, 392, GroupLayout.PREFERRED_SIZE).addContainerGap(115, Short.MAX_VALUE))));

		// The previous and next buttons share one width, and the later linkSize calls give the
		// labels, checkboxes and buttons in each row matching heights.
		layout.linkSize(new java.awt.Component[]{btnPrethodni, btnSledeci}, GroupLayout.HORIZONTAL);

		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(btnPrethodni).add(filterCB).add(jLabel1).add(btnhlght).add(jLabel3).add(chkIgnoreCase)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.CENTER).add(jLabel2).add(btnSledeci, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(inputTextHCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()).add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap(60, Short.MAX_VALUE).add(historyComboBoxPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(25, 25, 25))));

		layout.linkSize(new java.awt.Component[]{btnhlght, chkIgnoreCase, filterCB, jLabel1, jLabel3}, GroupLayout.VERTICAL);

		layout.linkSize(new java.awt.Component[]{btnPrethodni, btnSledeci, jLabel2}, GroupLayout.VERTICAL);

	}

	private void btnPrethodniActionPerformed(java.awt.event.ActionEvent evt) {
		// Returns at once if the source is disabled. The history is then saved before the check
		// for an attached component, so the entry is stored even when nothing is attached.
		if (!((JComponent) evt.getSource()).isEnabled()) {
			return;
		}
		saveNameStore();

		if (typeOfComponent == type.NONE) {
			return;
		}

		// Switches the model to backward search. Unlike the next button, this runs doFind only
		// once and shows no message when nothing is found.
		boolean isBack = getPatternModel().isBackwards();

		if (!isBack) {
			getPatternModel().setBackwards(true);
		}

		doFind();
		updateHighLighters();
	}

	private void btnhlghtActionPerformed(java.awt.event.ActionEvent evt) {
		saveNameStore();

		if (typeOfComponent == type.NONE) {
			return;
		}

		// Selecting the box switches to highlight mode, which disables navigation. Clearing it
		// switches to search mode and clicks next at once, which searches, repaints and may show
		// the not-found dialog.
		if (btnhlght.isSelected()) {
			med.highlight();
			updateHighLighters();
		} else {
			med.search();
			btnSledeci.doClick();
		}
	}

	private void chkIgnoreCaseActionPerformed(java.awt.event.ActionEvent evt) {
		saveNameStore();

		if (typeOfComponent == type.NONE) {
			return;
		}

		// Pushes the new case flag into the model before repainting, so the predicate uses the
		// updated pattern.
		updatePatternModel();
		updateHighLighters();
	}

	private void btnSledeciActionPerformed(java.awt.event.ActionEvent evt) {
		if (!((JComponent) evt.getSource()).isEnabled()) {
			return;
		}
		saveNameStore();

		if (typeOfComponent == type.NONE) {
			return;
		}

		boolean isBack = getPatternModel().isBackwards();

		// Clears backward mode that an earlier previous click may have left on.
		if (isBack) {
			getPatternModel().setBackwards(false);
		}

		// A miss stores -1 as the found index in doSearch, so the retry starts from -1 instead of
		// from the last hit. An empty pattern counts as found, so it never brings up the dialog.
		boolean bFound = doFind();

		// try once more before reporting that nothing was found
		if (!bFound) {
			bFound = doFind();
		}

		if (!bFound) {
			showNotFoundMessage();
		}

		updateHighLighters();
	}

	/**
	 * Follows row selection in the results list. The first message must be a RowItem, and its row
	 * is used directly as the tree table's view row, which is selected and scrolled into view.
	 * Other events, and components that are not tree tables, are ignored.
	 */
	class CustomNorverioListPanelListener implements NorverioListPanel.NorverioListPanelListener {

		@Override
		public void event(NorverioListPanel.EVENT event, Object... messages) {
			switch (event) {
				case SELECTION_CHANGED:
					if (messages.length > 0) {
						AsynchronousFilterNew.RowItem ri = (AsynchronousFilterNew.RowItem) messages[0];

						if (ri != null) {
							if (scomp instanceof MyJXTreeTable) {
								jXTreeTable.setRowSelectionInterval(ri.getRow(), ri.getRow());
								jXTreeTable.scrollRowToVisible(ri.getRow());
							}
						}
					}

					break;
				default:
					break;
			}
		}
	}

	private void filterCBActionPerformed(java.awt.event.ActionEvent evt) {
		// The event is never read, which lets setFilterToInitialState pass null.
		if (scomp == null) {
			return;
		}
		boolean cond = !filterCB.isSelected();
		panelChange(cond);
	}

	/**
	 * cond is true when filter mode is off. The find controls are usable only in that state, the
	 * filter pipeline is built when filter mode turns on and removed when it turns off.
	 */
	public void panelChange(boolean cond) {
		btnPrethodni.setEnabled(cond);
		btnSledeci.setEnabled(cond);
		btnhlght.setEnabled(cond);
		chkIgnoreCase.setEnabled(cond);
		// This branch runs only when filter mode turns on and a frame exists. setVisible receives
		// true, since cond is false here.
		if (!cond && alpInternalFrame != null) {
			alpInternalFrame.setVisible(!cond);
			JXTable jXTable = null;
			JXList jXList = null;

			if ((scomp instanceof MyJXTable) || (scomp instanceof MyNorverioBrowseDBTable)) {
				jXTable = (JXTable) scomp.getObject();
			} else if ((scomp instanceof MyJXList)) {
				jXList = (JXList) scomp.getObject();
			} else if ((scomp instanceof MyJXTreeTable)) {
				jXTreeTable = (JXTreeTable) scomp.getObject();
				// For tree tables, secondPanel replaces the frame's content with the results list
				// and the relocated text field.
				secondPanel();
			}

			FilterPipeline fp = null;
			SimpleMatchingFilterNew sm = null;

			// cond is always false inside this branch, so a new matching filter bound to the text
			// field is created on every switch.
			if (!cond) {
				sm = new SimpleMatchingFilterNew(this.inputTextHCB.getTextField());
			}

			if (sm != null) {
				sm.changeText();
			}

			if ((scomp instanceof MyJXTable) || (scomp instanceof MyNorverioBrowseDBTable)) {
				fp = new FilterPipeline(
						new AsynchronousFilterNew(
						sm,
						alp));

				// Tables and browse tables share the same pipeline setup, and it replaces any
				// filters already on the table.
				jXTable.setFilters(fp);
			} else if ((scomp instanceof MyJXList)) {
				fp = new FilterPipeline(
						new AsynchronousFilterNew(
						sm,
						alp));

				jXList.setFilters(fp);
			} else if ((scomp instanceof MyJXTreeTable)) {
				AsynchronousFilterNew afn = new AsynchronousFilterNew(
						sm,
						alp);
				afn.setRootTreeNode(jXTreeTable);

				fp = new FilterPipeline(
						afn);

				// Each text change causes two CONTENTS_CHANGED events, and the second one restores
				// the text field. For example, events 1 and 2 swap back at event 2, and events 3
				// and 4 swap back at event 4. Nothing happens until secondPanel has created
				// comboPanel.
				fp.addPipelineListener(new PipelineListener() {

					@Override
					public void contentsChanged(PipelineEvent e) {
						if (comboPanel != null && e.getType() == PipelineEvent.CONTENTS_CHANGED) {
							if (visited) {
								visited = false;
								progressBar.setVisible(false);
								inputTextHCB.setVisible(true);
							} else {
								visited = true;
							}
						}
					}
				});

				jXTreeTable.getModel();
			}
			return;
		} else if (alpInternalFrame != null) {
			// Filter mode off removes the pipeline installed when it was turned on.
			if ((scomp instanceof MyJXTable) || (scomp instanceof MyNorverioBrowseDBTable)) {
				((JXTable) scomp.getObject()).setFilters(null);
			} else if ((scomp instanceof MyJXList)) {
				((JXList) scomp.getObject()).setFilters(null);
			}
		}
	}
	/**
	 * Built by secondPanel. The tree-table pipeline listener does nothing while it is null.
	 */
	JPanel comboPanel;

	/**
	 * On the first call with a desktop it builds the results frame: the list panel in the center,
	 * and along the bottom the layered slot holding the progress bar and the text field, plus next
	 * and clear buttons. Later calls reuse that panel. With no desktop, filter mode is switched
	 * off and disabled, and the find controls are enabled again.
	 */
	private void secondPanel() {
		if (secondPanel != null) {
			// The clear button may have moved the field back into historyComboBoxPanel. Adding it
			// here takes it from its old parent and puts it back in the layered slot.
			jlp.add(inputTextHCB);
			alpInternalFrame.setContentPane(secondPanel);
			Rectangle parentRect = jlp.getBounds();
			// The progress bar and the field both fill the whole slot, so whichever is visible
			// covers it.
			progressBar.setBounds(0, 0, parentRect.width, parentRect.height);
			inputTextHCB.setBounds(0, 0, parentRect.width, parentRect.height);
			jlp.validate();
		} else {
			if (this.desktoppane != null) {
				if (listPanelListener == null) {
					listPanelListener = new CustomNorverioListPanelListener();
				}
				this.secondPanel = new JPanel();
				JPanel jp1 = new JPanel();
				jlp = new JLayeredPane();
				comboPanel = new JPanel();
				// Captured so the clear button's listener can put this panel back as the frame's
				// content pane.
				final NorverioFindPanelNew THIS = this;

				secondPanel.setLayout(new BorderLayout());
				jp1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
				comboPanel.setLayout(new BorderLayout());
				alp = new NorverioListPanel("Pronađeno");
				alp.setListener(listPanelListener);
				secondPanel.add(alp, BorderLayout.CENTER);
				comboPanel.add(jlp, BorderLayout.CENTER);
				progressBar.setVisible(false);
				jlp.add(progressBar);
				jlp.add(inputTextHCB);

				Runnable r = new Runnable() {

					@Override
					public void run() {
						Rectangle parentRect = jlp.getBounds();
						progressBar.setBounds(0, 0, parentRect.width, parentRect.height);
						inputTextHCB.setBounds(0, 0, parentRect.width, parentRect.height);
						jlp.validate();
					}
				};

				// Deferred to a later event so that jlp's bounds, which are read inside, come from
				// a completed layout pass.
				SwingUtilities.invokeLater(r);

				JButton jb = new JButton(new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png")));
				JButton jb1 = new JButton(new ImageIcon(AL.getLibraryImageIconFromJar("next.GIF")));
				jb.setMargin(new Insets(0, 0, 0, 0));
				jb.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						historyComboBoxPanel.add(inputTextHCB, BorderLayout.CENTER);
						alpInternalFrame.setContentPane(THIS);
						// setSelected does not fire action listeners, so panelChange does not run
						// and the controls keep the state it last gave them.
						filterCB.setSelected(false);
					}
				});

				jb1.setMargin(new Insets(0, 0, 0, 0));

				jb1.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						JTextComponent jtc = inputTextHCB.getTextComponent();

						for (KeyListener kl : jtc.getKeyListeners()) {
							// Sends a synthetic Enter to every key listener on the field,
							// including the constructor's listener, which shows the progress bar
							// for a tree table in filter mode.
							kl.keyTyped(new KeyEvent(
									jtc,
									0,
									0L,
									0,
									java.awt.event.KeyEvent.VK_UNDEFINED,
									'\n'));
						}
					}
				});

				jp1.add(jb1);
				jp1.add(jb);

				comboPanel.add(jp1, BorderLayout.EAST);
				secondPanel.add(comboPanel, BorderLayout.SOUTH);

				// A frame passed in through addSearchableObject is reused and retitled. Otherwise
				// a new resizable, closable, maximizable and iconifiable frame is created.
				if (alpInternalFrame == null) {
					alpInternalFrame = new JInternalFrame("Pronađeno", true, true, true, true);
				} else {
					alpInternalFrame.setTitle("Pronađeno");
				}
				alpInternalFrame.setContentPane(secondPanel);
				alpInternalFrame.setVisible(true);
				alpInternalFrame.moveToFront();
			} else {
				filterCB.setSelected(false);
				filterCB.setEnabled(false);
				btnPrethodni.setEnabled(true);
				btnSledeci.setEnabled(true);
				btnhlght.setEnabled(true);
				chkIgnoreCase.setEnabled(true);
			}
		}
	}

	/**
	 * Simuacija klika na checkbox filter uprozorenog chekboxom
	 */
	public void setFilterToInitialState() {
		filterCBActionPerformed(null);
	}

	public void setFilterEnable(boolean enable) {
		filterCB.setEnabled(enable);
	}

	/**
	 * Listens for the browse table's loading-finished signal. It then runs the setup that
	 * addSearchableObject skipped, enables the controls that the adapter constructor disabled, and
	 * reapplies the filter state. The work is queued to the event thread because it touches Swing
	 * components.
	 */
	private class MySignaler implements NorverioSignalListener {

		JXTable table = null;

		MySignaler(JXTable table) {
			this.table = table;
		}

		@Override
		public void signalReceived(NorverioSignalEvent evt) {
			Runnable updateGUI = new Runnable() {

				@Override
				public void run() {
					updatePattern();
					updatePatternModel();
					scomp.setHighlighters(matchHiglighter);
					updateHighLighters();
					med.enableGUI(true);
					setFilterToInitialState();
				}
			};

			SwingUtilities.invokeLater(updateGUI);
		}
	}
	/**
	 * Return codes of the addSearchableObject overloads.
	 */
	public static final int VALID_SEARCHABLE_OBJECT = 0;
	public static final int NOT_VALID_SEARCHABLE_OBJECT = 1;

	private int configureSearchableObject(java.awt.Component obj) {
		// The subclass checks come first. A SwingX JXTreeTable is also a JXTable, so a tree table
		// that is not a NorverioJXTreeTableNew takes the plain-table branch. On failure only the
		// type is reset and the error is logged.
		if (obj instanceof NorverioBrowseDBTableNew) {
			scomp = new MyNorverioBrowseDBTable(obj);
		} else if (obj instanceof NorverioJXTreeTableNew) {
			scomp = new MyJXTreeTable(obj);
		} else if (obj instanceof JXTable) {
			scomp = new MyJXTable(obj);
		} else if (obj instanceof JXList) {
			scomp = new MyJXList(obj);
		} else if (obj instanceof JXTree) {
			scomp = new MyJXTree(obj);
		} else {
			typeOfComponent = type.NONE;
			NorverioException ex = new NorverioException("Greska: Objekat=" + ((obj != null) ? obj.toString() : "null ") + "nije instanca objekata JXTable, JXList, JXTree, JXTreeTable");
			AL.logException(ex);
			return NOT_VALID_SEARCHABLE_OBJECT;
		}

		return VALID_SEARCHABLE_OBJECT;
	}

	/**
	 * One interface over the five supported component kinds. Each subclass constructor also sets
	 * typeOfComponent and highlightersPrev, so constructing one changes the panel's state. The
	 * CompoundHighlighter overload installs that highlighter as the only entry, and the varargs
	 * overload passes the array through unchanged.
	 */
	private abstract class SearchableComponent {

		abstract AbstractSearchable getSearchable();

		abstract Highlighter[] getHighlighters();

		public abstract void clearSelection();

		public abstract void setSortable(boolean bEnable);

		public abstract int getSelectedRow();

		public abstract void setHighlighters(CompoundHighlighter highlighter);

		public abstract void setHighlighters(Highlighter... highlighters);

		public abstract void addListener();

		/**
		 * Only MyJXTreeTable overrides this.
		 */
		public void expand(int index) {
			// no-op by default
		}

		public abstract Object getObject();
	}

	private class MyNorverioBrowseDBTable extends SearchableComponent {

		JXTable jXTable = null;

		public MyNorverioBrowseDBTable(Object obj) {
			// Disables the controls until MySignaler re-enables them once loading has finished.
			// Sorting is turned off here too.
			med.enableGUI(false);
			this.jXTable = ((NorverioBrowseDBTableNew) obj).getJXTable();
			jXTable.setSortable(false);
			((NorverioBrowseDBTableNew) obj).addLoadingFinishedListener(new MySignaler(jXTable));
			typeOfComponent = type.ASOFTBROWSEDBTABLE;
			jXTable.setColumnControlVisible(true);
			highlightersPrev = jXTable.getHighlighters();
		}

		@Override
		AbstractSearchable getSearchable() {
			return ((AbstractSearchable) jXTable.getSearchable());
		}

		@Override
		Highlighter[] getHighlighters() {
			return jXTable.getHighlighters();
		}

		@Override
		public void setHighlighters(Highlighter... highlighters) {
			jXTable.setHighlighters(highlighters);
		}

		@Override
		public void clearSelection() {
			jXTable.clearSelection();
		}

		@Override
		public void setSortable(boolean bEnable) {
			jXTable.setSortable(bEnable);
		}

		@Override
		public int getSelectedRow() {
			return jXTable.getSelectedRow();
		}

		@Override
		public void addListener() {
			jXTable.addMouseListener(new MouseAdapter() {

				@Override
                public void mouseClicked(MouseEvent evt) {
					// Clicking a row makes it the found index, so next and previous continue from
					// the clicked row.
					getPatternModel().setFoundIndex(jXTable.getSelectedRow());
				}
			});
		}

		@Override
		public void setHighlighters(CompoundHighlighter highlighter) {
			jXTable.setHighlighters(new Highlighter[]{highlighter});
		}

		@Override
		public Object getObject() {
			return jXTable;
		}
	}

	private class MyJXTable extends SearchableComponent {

		JXTable jXTable = null;

		public MyJXTable(Object obj) {
			this.jXTable = (JXTable) obj;
			typeOfComponent = type.JXTABLE_COMPONENT;
			jXTable.setColumnControlVisible(true);
			highlightersPrev = jXTable.getHighlighters();
		}

		@Override
		AbstractSearchable getSearchable() {
			return ((AbstractSearchable) jXTable.getSearchable());
		}

		@Override
		Highlighter[] getHighlighters() {
			return jXTable.getHighlighters();
		}

		@Override
		public void setHighlighters(Highlighter... highlighters) {
			jXTable.setHighlighters(highlighters);
		}

		@Override
		public void clearSelection() {
			jXTable.clearSelection();
		}

		@Override
		public void setSortable(boolean bEnable) {
			jXTable.setSortable(bEnable);
		}

		@Override
		public int getSelectedRow() {
			return jXTable.getSelectedRow();
		}

		@Override
		public void addListener() {
			jXTable.addMouseListener(new MouseAdapter() {

				@Override
                public void mouseClicked(MouseEvent evt) {
					System.out.println("clicked click");
					getPatternModel().setFoundIndex(jXTable.getSelectedRow());
				}
			});
		}

		@Override
		public void setHighlighters(CompoundHighlighter highlighter) {
			jXTable.setHighlighters(new Highlighter[]{highlighter});
		}

		@Override
		public Object getObject() {
			return jXTable;
		}
	}

	private class MyJXTree extends SearchableComponent {

		JXTree jXTree = null;

		public MyJXTree(Object obj) {
			this.jXTree = (JXTree) obj;
			typeOfComponent = type.JXTREE_COMPONENT;

			if (needExpandAll) {
				jXTree.expandAll();
			}

			highlightersPrev = jXTree.getHighlighters();

			// expand again after reading the highlighters
			if (needExpandAll) {
				jXTree.expandAll();
			}
		}

		@Override
		AbstractSearchable getSearchable() {
			return ((AbstractSearchable) jXTree.getSearchable());
		}

		@Override
		Highlighter[] getHighlighters() {
			return jXTree.getHighlighters();
		}

		@Override
		public void setHighlighters(Highlighter... highlighters) {
			jXTree.setHighlighters(highlighters);
		}

		@Override
		public void clearSelection() {
			jXTree.clearSelection();
		}

		@Override
		public int getSelectedRow() {
			// Uses the first selected row, or -1 when the array is empty, in the same way
			// getSelectedRow behaves for tables.
			int[] selRows = jXTree.getSelectionRows();

			if (selRows.length == 0) {
				return -1;
			}

			return selRows[0];
		}

		@Override
		public void addListener() {
			jXTree.addMouseListener(new MouseAdapter() {

				@Override
                public void mouseClicked(MouseEvent evt) {
					int[] selRows = jXTree.getSelectionRows();

					if (selRows.length == 0) {
						return;
					}

					getPatternModel().setFoundIndex(selRows[0]);
				}
			});
		}

		/**
		 * Trees, tree tables and lists do nothing on sorting requests.
		 */
		@Override
		public void setSortable(boolean bEnable) {
		}

		@Override
		public void setHighlighters(CompoundHighlighter highlighter) {
			jXTree.setHighlighters(new Highlighter[]{highlighter});
		}

		@Override
		public Object getObject() {
			return jXTree;
		}
	}

	private class MyJXTreeTable extends SearchableComponent {

		NorverioJXTreeTableNew jXTreeTable = null;

		public MyJXTreeTable(Object obj) {
			this.jXTreeTable = (NorverioJXTreeTableNew) obj;
			typeOfComponent = type.JXTREETABLE_COMPONENT;

			// Expands every node on attach when requested, so nodes inside collapsed branches have
			// visible rows to search.
			if (needExpandAll) {
				jXTreeTable.expandAll();
			}

			highlightersPrev = jXTreeTable.getHighlighters();
		}

		@Override
		AbstractSearchable getSearchable() {
			return ((AbstractSearchable) jXTreeTable.getSearchable());
		}

		@Override
		Highlighter[] getHighlighters() {
			return jXTreeTable.getHighlighters();
		}

		@Override
		public void setHighlighters(Highlighter... highlighters) {
			jXTreeTable.setHighlighters(highlighters);
		}

		@Override
		public void clearSelection() {
			jXTreeTable.clearSelection();
		}

		@Override
		public int getSelectedRow() {
			return jXTreeTable.getSelectedRow();
		}

		@Override
		public void addListener() {
			jXTreeTable.addMouseListener(new MouseAdapter() {

				@Override
                public void mouseClicked(MouseEvent evt) {
					getPatternModel().setFoundIndex(jXTreeTable.getSelectedRow());
				}
			});
		}

		@Override
		public void setSortable(boolean bEnable) {
		}

		@Override
		public void setHighlighters(CompoundHighlighter highlighter) {
			jXTreeTable.setHighlighters(new Highlighter[]{highlighter});
		}

		@Override
		public void expand(int index) {
			jXTreeTable.expandRow(index);
		}

		@Override
		public Object getObject() {
			return jXTreeTable;
		}
	}

	private class MyJXList extends SearchableComponent {

		JXList jXList = null;

		public MyJXList(Object obj) {
			jXList = (JXList) obj;
			typeOfComponent = type.JXLIST_COMPONENT;
			highlightersPrev = jXList.getHighlighters();
			// The filter pipeline that panelChange installs on lists relies on filtering being
			// enabled here.
			jXList.setFilterEnabled(true);
		}

		@Override
		AbstractSearchable getSearchable() {
			return ((AbstractSearchable) jXList.getSearchable());
		}

		@Override
		Highlighter[] getHighlighters() {
			return jXList.getHighlighters();
		}

		@Override
		public void setHighlighters(Highlighter... highlighters) {
			jXList.setHighlighters(highlighters);
		}

		@Override
		public void clearSelection() {
			jXList.clearSelection();
		}

		@Override
		public int getSelectedRow() {
			return jXList.getSelectedIndex();
		}

		@Override
		public void addListener() {
			jXList.addMouseListener(new MouseAdapter() {

				@Override
                public void mouseClicked(MouseEvent evt) {
					getPatternModel().setFoundIndex(jXList.getSelectedIndex());
				}
			});
		}

		@Override
		public void setSortable(boolean bEnable) {
		}

		@Override
		public void setHighlighters(CompoundHighlighter highlighter) {
			jXList.setHighlighters(new Highlighter[]{highlighter});
		}

		@Override
		public Object getObject() {
			return jXList;
		}
	}

	/**
	 * Keeps the navigation buttons consistent with the current mode and saves the mode to prefs
	 * whenever it changes.
	 */
	private class Mediator {

		public void init() {
			boolean justCreatedPrefs = true; // like a new user - no stored preferences yet


			// Saved values are read only when prefs holds the marker value under "Preferences".
			// Otherwise the defaults are highlight mode with case ignored.
			if (prefs != null && prefs.get("Preferences", "").equals("alreadyExistPrefs")) {
				justCreatedPrefs = false;
			}

			if (!justCreatedPrefs) {
				String text;
				text = prefs.get("findPanel_searchText", "");
				inputTextHCB.setSelectedItem(text);

				text = prefs.get("findPanel_searchCommand", "highlight");

				// Any saved value other than "search" restores highlight mode.
				if (text.equals("search")) {
					btnhlght.setSelected(false);
					search();
				} // if
				else {
					btnhlght.setSelected(true);
					highlight();
				}

				text = prefs.get("findPanel_ignoreCase", "yes");

				if (text.equals("yes")) {
					chkIgnoreCase.setSelected(true);
				} // if
				else {
					chkIgnoreCase.setSelected(false);
				}
			} // if
			else {
				// Just started, set defaults
				btnhlght.setSelected(true);
				highlight(); // higlightovanje
				chkIgnoreCase.setSelected(true);
			}
		}

		// Enables or disables the search controls
		public void enableGUI(boolean bEnable) {
			btnhlght.setEnabled(bEnable);

			// In highlight mode the navigation buttons stay disabled even when bEnable is true.
			if (usingMethod == method.HIGHLIGHT) {
				btnPrethodni.setEnabled(false);
				btnSledeci.setEnabled(false);
			} else {
				btnPrethodni.setEnabled(bEnable);
				btnSledeci.setEnabled(bEnable);
			}

			chkIgnoreCase.setEnabled(bEnable);
			inputTextHCB.setEnabled(bEnable);
		}

		public void highlight() {
			if (prefs != null) {
				prefs.put("findPanel_searchCommand", "highlight");
			}

			usingMethod = method.HIGHLIGHT;
			btnPrethodni.setEnabled(false); // highlighting not supplied with up/down nav
			btnSledeci.setEnabled(false);
		}

		public void search() {
			if (prefs != null) {
				prefs.put("findPanel_searchCommand", "search");
			}

			usingMethod = method.SEARCH;
			btnPrethodni.setEnabled(true);
			btnSledeci.setEnabled(true);
		}
	}
	private NorverioHistoryComboBox inputTextHCB;
	private JButton btnPrethodni;
	private JButton btnSledeci;
	private JCheckBox btnhlght;
	private JCheckBox chkIgnoreCase;
	private JCheckBox filterCB;
	private JPanel historyComboBoxPanel;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	/**
	 * Static, so all panels share one history store, and each constructor replaces it.
	 */
	static NorverioHistoryForComboBox nameStore = null;

	void saveNameStore() {
		String filter = this.inputTextHCB.getTextField().getText();

		// Empty text is not added to the history. The items must be a String[] at runtime for the
		// cast to succeed.
		if (!filter.isEmpty()) {
			this.inputTextHCB.updateLocationModel(filter);
			Object[] items = this.inputTextHCB.gettemsFromHistoryList();
			nameStore.setNames((String[]) items);
		}
	}

	/**
	 * Searches forward (or backward depending on patternModel.isBackwards()) for
	 * the next matching node given the text in patternModel.
	 *
	 * @return true if found, false if not.
	 */
	protected boolean doFind() {
		Searchable searchable = scomp.getSearchable();

		if (searchable == null) {
			return false;
		}

		// A miss is retried only when the model wraps. The first miss has already stored -1, so
		// the retry starts from there.
		int foundIndex = doSearch();
		boolean notFound = foundIndex == -1 && !getPatternModel().isEmpty();

		if (notFound && getPatternModel().isWrapping()) {
			notFound = doSearch() == -1;
		}

		return !notFound;
	}

	/**
	 * Hook method called after a value is found. This implementation does nothing.
	 */
	protected void showFoundMessage() {
	}

	/**
	 * Shows a message that the text cannot be found (no
	 * matching row/node found in the Searchable).
	 */
	protected void showNotFoundMessage() {
		JOptionPane.showMessageDialog(
				this,
				"Uneta vrednost nije pronadjena!");
	}

	/**
	 * Runs one search from the current found index and stores the result.
	 *
	 * @return the found index, or -1 if nothing was found
	 */
	protected int doSearch() {
		// doFind checks the Searchable for null before calling this method, which does no check of
		// its own.
		Searchable searchable = scomp.getSearchable();
		int foundIndex = searchable.search(
				getPatternModel().getPattern(),
				getPatternModel().getFoundIndex(),
				getPatternModel().isBackwards());
		// The stored index is the start for the next call, so repeated clicks move from one hit to
		// the next.
		getPatternModel().setFoundIndex(foundIndex);

		return getPatternModel().getFoundIndex();
	}

	/**
	 * Gets the model used by this panel. If one has not been specified,
	 * a default model is used.
	 *
	 * @return the model used by this panel
	 */
	protected PatternModel getPatternModel() {
		// updatePattern and the button handlers reach the model through this method, and the first
		// such call creates it.
		if (patternModel == null) {
			// Lazy.
			patternModel = new PatternModel();
		}

		return patternModel;
	}
}
