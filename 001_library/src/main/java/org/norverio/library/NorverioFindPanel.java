/*
 * A Swing search panel for one attached SwingX list, table, tree, tree table or browse table. It
 * can color every match, step to the next or previous match, or filter rows. addSearchableObject
 * wraps the component in a SearchableComponent adapter, which records the component's kind and its
 * own highlighter pipeline. updatePipeline then either swaps the component between that pipeline
 * and the panel's pipeline with the search highlighter, or feeds the PatternModel used by findNext
 * and findPrevious. Text typed into the history combo box re-runs updatePipeline and is saved to
 * Preferences, and browse tables keep the controls disabled until their loading-finished signal
 * arrives.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.norverio.library.jxfilter.AsynchronousFilter;
import org.norverio.library.jxfilter.SimpleMatchingFilter;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.PatternModel;
import org.jdesktop.swingx.Searchable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.decorator.RolloverHighlighter;
import org.jdesktop.swingx.decorator.SearchHighlighter;

public class NorverioFindPanel extends javax.swing.JPanel{
	
	/**
	 * Kind of the attached component, set by the adapter constructors; NONE means nothing is
	 * attached, and most handlers return early on it.
	 */
	protected enum type {NONE, JXLIST_COMPONENT,JXTABLE_COMPONENT,JXTREE_COMPONENT,
							JXTREETABLE_COMPONENT,
							ASOFTBROWSEDBTABLE	}
	/**
	 * HIGHLIGHT colors every match through the panel's pipeline; SEARCH steps through matches with
	 * patternModel and the Previous/Next buttons.
	 */
	protected enum method {HIGHLIGHT,FILTER,SEARCH}

	private type typeOfComponent = type.NONE;
	private method usingMethod = method.HIGHLIGHT;
	private Mediator med = null;
	/**
	 * Adapter for the current component, replaced by configureSearchableObject and dereferenced by
	 * handlers only after they check typeOfComponent against NONE.
	 */
	private SearchableComponent scomp = null;
	
		   //Visual effects...
	private RolloverHighlighter rolloverHighlighter;
    private SearchHighlighter searchHighlighter;
    
		   // both needed to be able to use and modify the same pipelines for highlighting
	private HighlighterPipeline highlighters=null;
    /**
     * The component's own pipeline, captured by the adapter constructor; it is put back when the
     * text is empty or the mode is SEARCH.
     */
    private HighlighterPipeline highlightersPrev=null;
    
    /**
     * Holds the raw search text, case sensitivity, direction and last found index for step search.
     */
    private PatternModel patternModel;
    private Object mngCmp = null;
    /**
     * Read by the tree and tree table adapter constructors, so it must be set before
     * configureSearchableObject runs.
     */
    private boolean needExpandAll = true;
    
    /**
     * Static, so every panel shares one Preferences node; it is null when the lookup in
     * createPreferences fails, and every write checks for null.
     */
    protected static Preferences prefs = null;
    
    /**
     * Static and reassigned by each constructor, so all panels write their history into the store
     * of the most recently created panel.
     */
    static NorverioHistoryForComboBox nameStore = null;
    
    /**
     * Return codes of addSearchableObject.
     */
    public static final int VALID_SEARCHABLE_OBJECT = 0;
    public static final int NOT_VALID_SEARCHABLE_OBJECT = 1;
    
    	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnPrethodni;
    private javax.swing.JButton btnSledeci;
    private javax.swing.JCheckBox btnhlght;
    private javax.swing.JCheckBox chkIgnoreCase;
    private javax.swing.JCheckBox filterCB;
    private NorverioHistoryComboBox inputTextHCB;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    	// End of variables declaration//GEN-END:variables
    	
    public NorverioFindPanel() {
    	// Decorators, prefs and the Mediator must exist before init(), because Mediator.init reads
    	// prefs and sets the mode through highlight() or search().
    	createDecorators();
    	createPreferences();
        med = new Mediator();
    	
    	 // Initialize visual components
        initComponents();
        init();
        //history
        nameStore = new NorverioHistoryForComboBox("NorverioFindPanelHistory");
        // A brand-new history is seeded with a single empty entry and saved, so the combo box
        // model never starts empty.
        if (nameStore.getNames().length == 0) {
            String[] items = {""};
            nameStore.setNames(items);
            nameStore.saveNames();
        }
        inputTextHCB.setVectorToModel(nameStore.toVector(), 50);
        inputTextHCB.setCompletionMode("Automatic Dropdown Infix");
        // Empties the field after the model is loaded; the caret listener is attached only
        // afterwards, so this does not run updatePipeline.
        inputTextHCB.getTextField().setText("");
        // Every caret change re-applies highlighting or the search pattern and stores the current
        // text under findPanel_searchText.
        inputTextHCB.getTextField().addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
				updatePipeline();
                if(prefs!=null)
                		prefs.put("findPanel_searchText",inputTextHCB.getTextField().getText());
			}
		});
		inputTextHCB.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                public void propertyChange(java.beans.PropertyChangeEvent evt) {
	                String prop =   evt.getPropertyName();
	                // Choosing an entry from the history drops the component's selection before
	                // the pipeline is rebuilt for the new text.
	                if (prop.equals("NorverioHistoryComboBoxSelectionChanged")) {
	                    if (typeOfComponent == type.NONE) return;
	                    scomp.clearSelection();
	                    updatePipeline();
	                }
	            }
	        });
      }
      
     /**
      * Sets the titled border, then lets the Mediator restore the mode and ignore-case state from
      * prefs.
      */
     private void init(){
        setBorder(new TitledBorder("Pretraživanje"));
        setVisible(true);
        med.init();
     }
	public javax.swing.JTextField getInputTextField(){
        	return(inputTextHCB.getTextField());
    }

      	
    public void addNotify(){
    	super.addNotify();
	}
 
      /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
                                
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        btnSledeci = new javax.swing.JButton();
        chkIgnoreCase = new javax.swing.JCheckBox();
        btnhlght = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        btnPrethodni = new javax.swing.JButton();
        inputTextHCB = new org.norverio.library.NorverioHistoryComboBox();
        filterCB = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 204));
        setPreferredSize(new java.awt.Dimension(600, 100));
        setRequestFocusEnabled(false);
        // Row 0 holds the filter box, labels, highlight box, ignore-case box and Previous button;
        // row 1 holds the text label, the text combo spanning four columns, and the Next button.
        setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        jLabel1.setText("Tip pretrage:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 15;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        jLabel2.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        jLabel2.setText("Tekst:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 0, 0, 6);
        add(jLabel2, gridBagConstraints);

        btnSledeci.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        btnSledeci.setText("Sledeći");
        btnSledeci.setToolTipText("Pronalaženje sledećeg u skupu");
        // Clicking the buttons does not take keyboard focus, so focus stays in the text field
        // while the user steps through matches.
        btnSledeci.setFocusable(false);
        btnSledeci.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSledeciActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        add(btnSledeci, gridBagConstraints);

        chkIgnoreCase.setBackground(new java.awt.Color(255, 255, 204));
        chkIgnoreCase.setFont(NorverioConstants.NorverioFontUI_CheckBox("Verdana"));
        chkIgnoreCase.setText("<html>Bez obzira na<br>velika/mala slova</html>");
        chkIgnoreCase.setToolTipText("<html>Pretraživanje će se vršiti<br>bez obzira na veliko/malo slovo</html>");
        chkIgnoreCase.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkIgnoreCase.setFocusable(false);
        chkIgnoreCase.setPreferredSize(new java.awt.Dimension(140, 30));
        chkIgnoreCase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkIgnoreCaseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 36;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(chkIgnoreCase, gridBagConstraints);

        btnhlght.setBackground(new java.awt.Color(255, 255, 204));
        btnhlght.setFont(NorverioConstants.NorverioFontUI_CheckBox("Verdana"));
        btnhlght.setText("Obojeno");
        btnhlght.setToolTipText("<html>Redovi koji sadrže unešene znake<br>će biti obojeni</html>");
        btnhlght.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        btnhlght.setFocusable(false);
        btnhlght.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnhlghtActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(btnhlght, gridBagConstraints);

        jLabel3.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        jLabel3.setText("Način:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(jLabel3, gridBagConstraints);

        btnPrethodni.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        btnPrethodni.setText("Prethodni");
        btnPrethodni.setToolTipText("Pronalaženje prethodnog u skupu");
        btnPrethodni.setFocusable(false);
        btnPrethodni.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrethodniActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(btnPrethodni, gridBagConstraints);

        inputTextHCB.setPreferredSize(new java.awt.Dimension(180, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 5);
        add(inputTextHCB, gridBagConstraints);

        // Starts checked, but no filter is applied until filterCBActionPerformed runs, for example
        // through setFilterToInitialState.
        filterCB.setSelected(true);
        filterCB.setText("Filter");
        filterCB.setContentAreaFilled(false);
        filterCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterCBActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(filterCB, gridBagConstraints);

    }

    private void btnPrethodniActionPerformed(java.awt.event.ActionEvent evt) {  
    	if(!((javax.swing.JComponent) evt.getSource()).isEnabled()) return;	 
		// History is saved before the NONE check, so the text is recorded even when no component
		// is attached.
		saveNameStore();
		if(typeOfComponent == type.NONE) return;
			findPrevious();					              
	}                                             
 
    private void btnhlghtActionPerformed(java.awt.event.ActionEvent evt) {        
		saveNameStore();
		if(typeOfComponent == type.NONE) return;
		// Checked switches to HIGHLIGHT, which disables the step buttons; unchecked switches to
		// SEARCH; the selection is then cleared, the pipeline rebuilt, and a forward search run.
		if(btnhlght.isSelected()) 
			med.highlight();
		else 
			med.search();
		 
		scomp.clearSelection();
		updatePipeline();
		findNext();
	}                                        

    /**
     * Changing case handling clears the selection and recompiles the pattern through
     * updatePipeline.
     */
    private void chkIgnoreCaseActionPerformed(java.awt.event.ActionEvent evt) {    
		saveNameStore();
		if(typeOfComponent == type.NONE) return;
		scomp.clearSelection();
		updatePipeline(); 
		return;
	}                                             
 
 
    private void btnSledeciActionPerformed(java.awt.event.ActionEvent evt) {
		if(!((javax.swing.JComponent) evt.getSource()).isEnabled()) return;		
		saveNameStore();
		if(typeOfComponent == type.NONE) return;
		findNext();
		return;
	}                                                                  
    
    /**
     * Also called with a null event by setFilterToInitialState; the event is never read. While the
     * box is checked, the step, highlight and ignore-case controls are disabled and filtering is
     * on; unchecked, they are re-enabled and filtering is off.
     */
    private void filterCBActionPerformed(java.awt.event.ActionEvent evt) {    
    	// Returns before any component has been attached.
    	if(scomp == null) return;
    	boolean cond = !(filterCB.isSelected());
    	btnPrethodni.setEnabled(cond);
    	btnSledeci.setEnabled(cond);
    	btnhlght.setEnabled(cond);
    	chkIgnoreCase.setEnabled(cond);
    	JXTable jXTable = null;
    	JXList jXList = null;
    	
    	// Only tables, browse tables and lists can filter; a browse table adapter's getObject
    	// returns its inner JXTable, so the cast holds.
    	if(scomp instanceof MyJXTable || scomp instanceof MyNorverioBrowseDBTable) {
    		jXTable = (JXTable)scomp.getObject();
    	}else if(scomp instanceof MyJXList) {
    		jXList = (JXList)scomp.getObject();
    	}else {
    		filterCB.setSelected(false);
    		filterCB.setEnabled(false);
    		btnPrethodni.setEnabled(true);
    		btnSledeci.setEnabled(true);
    		btnhlght.setEnabled(true);
    		chkIgnoreCase.setEnabled(true);
    		return;
    	}
		 
		FilterPipeline fp = null;
		SimpleMatchingFilter sm = null;
		// When filtering is on, a SimpleMatchingFilter bound to the text field is wrapped in an
		// AsynchronousFilter inside a new pipeline; when it is off, fp stays null and
		// setFilters(null) removes the filter.
		if(!cond) {	
			 sm = new SimpleMatchingFilter(inputTextHCB.getTextField());				 
			 fp  = new FilterPipeline( new Filter[] { new AsynchronousFilter(sm) });
		}
		if(scomp instanceof MyJXTable || scomp instanceof MyNorverioBrowseDBTable) {
			if(sm!=null)
				sm.changeText();
			jXTable.setFilters(fp);
		}else if(scomp instanceof MyJXList) {
			if(sm!=null)
				sm.changeText();
			jXList.setFilters(fp);
		}
		// Returns focus to the text field so typing can go on after the box is toggled.
		inputTextHCB.requestFocusInWindow();
	}         
    
    public void setFilterToInitialState() {
    	filterCBActionPerformed(null);
    }
    
    public void setFilterEnable(boolean enable) {
    	filterCB.setEnabled(enable);
    }
    
     /**
      * Example in HIGHLIGHT mode with text "ab" and ignore-case checked: the panel pipeline is
      * installed and "ab" is compiled with CASE_INSENSITIVE, so every cell containing "AB" or "ab"
      * is colored. With empty text, the component's own pipeline is put back. In SEARCH mode, the
      * own pipeline is always restored and only patternModel is updated.
      */
     private void updatePipeline() {   
     	if(typeOfComponent == type.NONE) return;
        String strText = inputTextHCB.getTextField().getText();
        HighlighterPipeline pipeline = scomp.getHighlighters();
        if (usingMethod == method.HIGHLIGHT) {
            if (strText.length() > 0) {
                 highlighters.addHighlighter(searchHighlighter,true);
                 // Reinstalls only when the component holds a different pipeline, so each
                 // keystroke does not reset it.
                 if(pipeline != highlighters) {
                 	pipeline=null;
                 	scomp.setHighlighters(highlighters);
                 }  
                 Pattern pattern;
                 try {
                     // The text is a regular expression, not a literal, so "." matches any
                     // character.
                     pattern = Pattern.compile(strText, chkIgnoreCase.isSelected() ? Pattern.CASE_INSENSITIVE : 0 );
                 } catch (PatternSyntaxException ex) {
                     // An incomplete expression such as "a(" leaves the previous pattern on the
                     // highlighter, while the panel pipeline stays installed.
                     return;
                 }
                 searchHighlighter.setPattern(pattern);
                 
             }else {
                 if(pipeline != highlightersPrev) {
                 	 pipeline=null;
                	 scomp.setHighlighters(highlightersPrev);
                 }  	 
             }
        }else {
            if(pipeline != highlightersPrev) {
              	pipeline=null;
               	scomp.setHighlighters(highlightersPrev);
            }     	
            
            // Case sensitivity is the inverse of the ignore-case box.
            patternModel.setCaseSensitive(chkIgnoreCase.isSelected() ? false : true);
            patternModel.setRawText(strText);
        }
    }
    
    private void createDecorators() {
        createHighlighters();
        createPatternModel();
        createPipelines();
    }

    private void createPreferences() {
		try {
			// A NoClassDefFoundError or IllegalArgumentException from the lookup leaves prefs
			// null, and the panel then runs without storing settings.
			prefs = (Preferences)AL.getMainField("aPrefs");
		} catch (NoClassDefFoundError ex) {
			prefs = null;
		} catch (IllegalArgumentException ex) {
			prefs = null;
		}
	}

    private void createHighlighters() {
        rolloverHighlighter = new RolloverHighlighter(null, Color.BLUE);
        searchHighlighter = new SearchHighlighter(null, Color.MAGENTA);
        // Colors every match, not just one.
        searchHighlighter.setHighlightAll();                
    }

    private void createPatternModel() {
        patternModel = new PatternModel();
    }

    private void createPipelines() {
        // Starts empty; configureSearchableObject adds the rollover highlighter on each successful
        // attach.
        highlighters = new HighlighterPipeline();
    }

    /**
     * Forces forward direction before searching; findPrevious forces backward.
     */
    public void findNext() {                
    	if(patternModel.isBackwards())
        	patternModel.setBackwards(false);
        doFind();
    }

    public void findPrevious() {
    	if(!patternModel.isBackwards())
        	patternModel.setBackwards(true);
        doFind();
    }

    /**
     * Returns when the component offers no Searchable. An empty pattern counts as found.
     * Otherwise, a -1 result with wrapping on triggers a second search, which starts from the -1
     * index stored by the first.
     */
    protected void doFind() {                
		if(scomp.getSearchable() == null) return;
        int foundIndex = doSearch();        
        boolean notFound = (foundIndex == -1) && !patternModel.isEmpty();        
        if (notFound && patternModel.isWrapping()) {
            notFound = doSearch() == -1;
        }        
        if (notFound) {
            showNotFoundMessage();
        } else {
            showFoundMessage();
        }
    }

    /**
     * Stores the result as the new start index and returns the value read back from the model.
     */
    protected int doSearch() {
    	int foundIndex = scomp.getSearchable().search(patternModel.getPattern(), 
        							patternModel.getFoundIndex(), 
            						patternModel.isBackwards());
        patternModel.setFoundIndex(foundIndex);
        return patternModel.getFoundIndex();        
    }

    /**
     * Empty hooks for subclasses; doFind calls exactly one of them after each search.
     */
    protected void showFoundMessage() {
    }

    protected void showNotFoundMessage() {
    }
    
    /**
     * Runs when a browse table finishes loading. The GUI was disabled in MyNorverioBrowseDBTable's
     * constructor and is re-enabled here.
     */
    private class MySignaler implements NorverioSignalListener{
			JXTable table = null;
    		MySignaler(JXTable table){ this.table = table; }
    		public void signalReceived(NorverioSignalEvent evt){
    			// Queued with invokeLater, so the re-enabling runs on the Swing event thread. It
    			// enables the GUI, keeps sorting off, reapplies the filter state, updates the
    			// pipeline, and in SEARCH mode jumps to the first match.
    			Runnable updateGUI = 
			    new Runnable(){
			    	public void run() { 
			    		med.enableGUI(true);
						scomp.setSortable(false);
						setFilterToInitialState();
						updatePipeline();
						if(usingMethod == method.SEARCH)
							findNext();
					}	
				};
				SwingUtilities.invokeLater(updateGUI);
    		}
    }
    
    /**
     * Resets only the kind; scomp, mngCmp and any installed pipeline or filter stay as they are,
     * so getSearchableObject still returns the old object.
     */
    public void removeSearchableObject() {
    	typeOfComponent = type.NONE;
    }
    
    public int addSearchableObject(Object obj) {
    	return addSearchableObject(obj,true);
    }
    
    /**
     * The expand flag is set before configuring, because tree adapter constructors read it. Browse
     * tables skip updatePipeline here; MySignaler runs it once loading finishes.
     */
    public int addSearchableObject(Object obj,boolean expandAll) {

    	needExpandAll = expandAll;
    	int retCode = configureSearchableObject(obj);
    	if(retCode == VALID_SEARCHABLE_OBJECT) {
    		mngCmp = obj;
    		if(typeOfComponent != type.ASOFTBROWSEDBTABLE)
    			updatePipeline();
    	}	
    	return retCode;
    }
    
    public Object getSearchableObject() {
    	return mngCmp;
    }
    
    public type getTypeOfSearchableObject() {
    	return typeOfComponent;
    }

    /**
     * A null pattern is ignored; non-empty text is selected so the user's next keystroke replaces
     * it.
     */
    public void setPattern(String pattern) {
		if(inputTextHCB !=null && pattern!=null) {
			inputTextHCB.getTextField().setText(pattern);
			if(pattern.length()>0)
				inputTextHCB.getTextField().selectAll();
		}	
    }
    
    private int configureSearchableObject(Object obj) {
    	// NorverioJXTreeTable is tested before JXTable, so the more specific wrapper wins when an
    	// object matches both. The browse table is tested first.
    	if(obj instanceof NorverioBrowseDBTable)
    		scomp = new MyNorverioBrowseDBTable(obj);
    	else if(obj instanceof NorverioJXTreeTable)
    		scomp = new MyJXTreeTable(obj);
    	else if(obj instanceof JXTable)
    		scomp = new MyJXTable(obj);
    	else if(obj instanceof JXList)
    		scomp = new MyJXList(obj);
    	else if(obj instanceof JXTree)
    		scomp = new MyJXTree(obj);
    	else {
    		// On rejection, typeOfComponent becomes NONE and an exception is logged, while scomp
    		// still refers to the previous adapter.
    		typeOfComponent = type.NONE;
    		NorverioException ex = new NorverioException("Greska: Objekat="+(obj!=null ? obj.toString() : "null ")+
    				"nije instanca objekata JXTable, JXList, JXTree, JXTreeTable");
    		AL.logException(ex);
    		return NOT_VALID_SEARCHABLE_OBJECT;
    	}	
    	// Runs on every successful attach, so the rollover highlighter joins the panel pipeline.
    	highlighters.addHighlighter(rolloverHighlighter, true);
    	return VALID_SEARCHABLE_OBJECT;
    }
    
    /**
     * Adapter over the supported components; each subclass constructor also sets typeOfComponent
     * and highlightersPrev on the panel as side effects.
     */
    private abstract class SearchableComponent {
		abstract Searchable getSearchable();
    	abstract HighlighterPipeline getHighlighters();
	   	public abstract void setHighlighters(HighlighterPipeline pipeline);
	   	public abstract void clearSelection();
	   	public abstract void setSortable(boolean bEnable);
	    public abstract Object getObject();
	}
    /**
     * Disables the controls at once, turns sorting off, and registers MySignaler so the controls
     * come back when loading finishes; all calls then go to the inner JXTable.
     */
    private class MyNorverioBrowseDBTable extends SearchableComponent{
    	JXTable jXTable = null;
    	public MyNorverioBrowseDBTable(Object obj) {
    		super();
    		med.enableGUI(false);
    		jXTable = ((NorverioBrowseDBTable)obj).getJXTable();
			jXTable.setSortable(false);
			((NorverioBrowseDBTable)obj).addLoadingFinishedListener(new MySignaler(jXTable));
			typeOfComponent = type.ASOFTBROWSEDBTABLE;
			jXTable.setColumnControlVisible(true);
			jXTable.setRolloverEnabled(true);
			highlightersPrev = jXTable.getHighlighters();
    	}
    	Searchable getSearchable() {
    		return(jXTable.getSearchable());
    	}	
    	HighlighterPipeline getHighlighters() {
    		return(jXTable.getHighlighters());
    	}
	   	public void setHighlighters(HighlighterPipeline pipeline) {
	   		jXTable.setHighlighters(pipeline);
	   	}
	   	public void clearSelection() {
	   		jXTable.clearSelection();
	   	}
	   	public void setSortable(boolean bEnable) {
	   		jXTable.setSortable(bEnable);
	   	}	
	   	public Object getObject() {
	   		return(jXTable);
	   	}
    }
    private class MyJXTable extends SearchableComponent{
    	JXTable jXTable = null;
    	public MyJXTable(Object obj) {
    		super();
    		jXTable = (JXTable)obj;
			typeOfComponent = type.JXTABLE_COMPONENT;
			jXTable.setColumnControlVisible(true);
			jXTable.setRolloverEnabled(true);
			highlightersPrev = jXTable.getHighlighters();
    	}
    	Searchable getSearchable() {
    		return(jXTable.getSearchable());
    	}	
    	HighlighterPipeline getHighlighters() {
    		return(jXTable.getHighlighters());
    	}
	   	public void setHighlighters(HighlighterPipeline pipeline) {
	   		jXTable.setHighlighters(pipeline);
	   	}
	   	public void clearSelection() {
	   		jXTable.clearSelection();
	   	}
	   	public void setSortable(boolean bEnable){
	   		jXTable.setSortable(bEnable);
	   	}
	   	public Object getObject() {
	   		return(jXTable);
	   	}
    }
    /**
     * Expands all nodes when requested; sorting does not apply, so setSortable does nothing.
     */
    private class MyJXTree extends SearchableComponent{
    	JXTree jXTree = null;
    	public MyJXTree(Object obj) {
    		super();
    		jXTree = (JXTree)obj;
			typeOfComponent = type.JXTREE_COMPONENT;
			jXTree.setRolloverEnabled(true);
			if(needExpandAll) jXTree.expandAll();
			highlightersPrev = jXTree.getHighlighters();
			if(needExpandAll) jXTree.expandAll();
    	}
    	Searchable getSearchable() {
    		return(jXTree.getSearchable());
    	}	
    	HighlighterPipeline getHighlighters() {
    		return(jXTree.getHighlighters());
    	}
	   	public void setHighlighters(HighlighterPipeline pipeline) {
	   		jXTree.setHighlighters(pipeline);
	   	}
	   	public void clearSelection() {
	   		jXTree.clearSelection();
	   	}
	   	public Object getObject() {
	   		return(jXTree);
	   	}
	   	public void setSortable(boolean bEnable){ }
    } 
    /**
     * Expands all rows when requested before capturing the pipeline; setSortable does nothing.
     */
    private class MyJXTreeTable extends SearchableComponent{
    	NorverioJXTreeTable  jXTreeTable = null;
    	public MyJXTreeTable(Object obj) {
    		super();
    		jXTreeTable = (NorverioJXTreeTable)obj;
			typeOfComponent = type.JXTREETABLE_COMPONENT;
			if(needExpandAll) jXTreeTable.expandAll();
			highlightersPrev = jXTreeTable.getHighlighters();
    	}
    	Searchable getSearchable() {
    		return(jXTreeTable.getSearchable());
    	}	
    	HighlighterPipeline getHighlighters() {
    		return(jXTreeTable.getHighlighters());
    	}
	   	public void setHighlighters(HighlighterPipeline pipeline) {
	   		jXTreeTable.setHighlighters(pipeline);
	   	}
	   	public void clearSelection() {
	   		jXTreeTable.clearSelection();
	   	}
	   	public Object getObject() {
	   		return(jXTreeTable);
	   	}
	   	public void setSortable(boolean bEnable){ }
    }
    
    private class MyJXList extends SearchableComponent{
    	JXList jXList = null;
    	public MyJXList(Object obj) {
    		super();
    		jXList = (JXList)obj;
			typeOfComponent = type.JXLIST_COMPONENT;
			jXList.setRolloverEnabled(true);
			highlightersPrev = jXList.getHighlighters();
			// Filtering is switched on so that a FilterPipeline set by the filter box can take
			// effect on the list.
			jXList.setFilterEnabled(true);
    	}
    	Searchable getSearchable() {
    		return(jXList.getSearchable());
    	}	
    	HighlighterPipeline getHighlighters() {
    		return(jXList.getHighlighters());
    	}
	   	public void setHighlighters(HighlighterPipeline pipeline) {
	   		jXList.setHighlighters(pipeline);
	   	}
	   	public void clearSelection() {
	   		jXList.clearSelection();
	   	}
	   	public Object getObject() {
	   		return(jXList);
	   	}
	   	public void setSortable(boolean bEnable){ }
    }
    
    /**
     * Keeps the mode, the enabled state of the buttons and the stored mode preference in step.
     */
    private class Mediator{
    	public void init() {
    		boolean justCreatedPrefs = true;
	    	// Stored settings are restored only when the key Preferences holds alreadyExistPrefs;
	    	// with null prefs or without that marker, the panel starts in SEARCH mode with
	    	// ignore-case checked.
	    	if(prefs != null && prefs.get("Preferences","").equals("alreadyExistPrefs"))
    			justCreatedPrefs = false;
    		if(!justCreatedPrefs) {
    			String text;
				text = prefs.get("findPanel_searchText","");
				inputTextHCB.setSelectedItem(text);
				text = prefs.get("findPanel_searchCommand","highlight");
				if(text.equals("search")) {
					btnhlght.setSelected(false);
					search();
				}else {
					btnhlght.setSelected(true);
					highlight();
				}
				text = prefs.get("findPanel_ignoreCase","yes");
				if(text.equals("yes"))
					chkIgnoreCase.setSelected(true);
				else
					chkIgnoreCase.setSelected(false);
	    	}else {
	    		btnhlght.setSelected(false);
				search();
			    chkIgnoreCase.setSelected(true);
    		}
    	}
    
    	/**
    	 * In HIGHLIGHT mode the step buttons stay disabled even when enabling, since stepping
    	 * applies only to SEARCH.
    	 */
    	public void enableGUI(boolean bEnable) {
	  		btnhlght.setEnabled(bEnable);
			if(usingMethod == method.HIGHLIGHT) {
				btnPrethodni.setEnabled(false);
				btnSledeci.setEnabled(false);
			}else {
				btnPrethodni.setEnabled(bEnable);
				btnSledeci.setEnabled(bEnable);
			}
			chkIgnoreCase.setEnabled(bEnable);
			inputTextHCB.setEnabled(bEnable);
			filterCB.setEnabled(bEnable);
    	}
    
    	/**
    	 * Records the mode in prefs and disables stepping; search() is the mirror image.
    	 */
    	public void highlight() {
    		if(prefs != null) prefs.put("findPanel_searchCommand","highlight");
			usingMethod = method.HIGHLIGHT;
			btnPrethodni.setEnabled(false);
			btnSledeci.setEnabled(false);
    	}

    	public void search() {
    		if (prefs != null) prefs.put("findPanel_searchCommand","search");
			usingMethod = method.SEARCH;
			btnPrethodni.setEnabled(true);
			btnSledeci.setEnabled(true);
		}
    }
    
	
	/**
	 * Empty text is never recorded. Non-empty text is added to the combo history, and the whole
	 * list is copied into nameStore; the cast requires the returned array to really be a String[].
	 */
	void saveNameStore() {
    	String filter = inputTextHCB.getTextField().getText();
        if (!filter.equals("")) {
            inputTextHCB.updateLocationModel(filter);
            Object[] items = inputTextHCB.gettemsFromHistoryList();
            nameStore.setNames((String[])items);
        }
    }
  
}
