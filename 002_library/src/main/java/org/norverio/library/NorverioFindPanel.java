/*
 * Provides a Swing panel that lets the user search, highlight or filter the rows of one attached
 * SwingX list, table, tree or tree-table. addSearchableObject runs configureSearchableObject on
 * the event thread. That wraps the component in a SearchableComponent subclass kept in scomp, sets
 * typeOfComponent and saves the component's own highlighters in highlightersPrev. Edits in the
 * history combo box then call updatePipeline, which loads the text into patternModel and, in
 * highlight mode, swaps in a pipeline carrying the search highlighter. The Next/Previous buttons
 * go through findNext/findPrevious, doFind and doSearch, and patternModel keeps the direction and
 * last found index between calls. The Filter checkbox installs an asynchronous text filter on
 * tables and lists, while Mediator switches modes and restores the stored text, mode and case
 * option from the shared preferences.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.norverio.library.jxfilter.AsynchronousFilter;
import org.norverio.library.jxfilter.SimpleMatchingFilter;
import org.norverio.library.prefs.XMLLocalPreferences;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.PatternModel;
import org.jdesktop.swingx.search.Searchable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.decorator.RolloverHighlighter;
import org.jdesktop.swingx.decorator.SearchHighlighter;

public class NorverioFindPanel extends JPanel 
    {

    /**
     * Kind of component currently attached; NONE means nothing is attached, and almost every
     * handler returns early on it.
     */
    protected enum type
	{NONE, JXLIST_COMPONENT, JXTABLE_COMPONENT, JXTREE_COMPONENT, JXTREETABLE_COMPONENT, ASOFTBROWSEDBTABLE};
    /**
     * How typed text is applied: HIGHLIGHT colours matches through searchHighlighter, and SEARCH
     * moves between matches with findNext/findPrevious.
     */
    protected enum method 
	{HIGHLIGHT, FILTER, SEARCH};

    /**
     * Set by each wrapper constructor and reset to NONE by removeSearchableObject or by
     * configuring an unsupported object.
     */
    private type typeOfComponent = type.NONE;
    /**
     * Switched by Mediator.highlight/search and by filter(); updatePipeline only touches
     * highlighters while this is HIGHLIGHT.
     */
    private method usingMethod = method.HIGHLIGHT;

    /**
     * Must be created before init(), which calls med.init() to restore the stored mode and
     * options.
     */
    private Mediator med = null;
    /**
     * Holds the current adapter; it is null until the first successful configure and is not
     * cleared by removeSearchableObject.
     */
    private SearchableComponent scomp = null;
	private RolloverHighlighter rolloverHighlighter;
    private SearchHighlighter searchHighlighter;
	/**
	 * Shared pipeline holding the rollover highlighter and, once text is typed in highlight mode,
	 * the search highlighter; installed on the component by updatePipeline.
	 */
	private HighlighterPipeline highlighters = null;
	/**
	 * The component's own highlighters, captured when it is attached and put back when the search
	 * text becomes empty.
	 */
	private HighlighterPipeline highlightersPrev = null;
    /**
     * Carries raw text, case sensitivity, direction and last found index from one find call to the
     * next.
     */
    private PatternModel patternModel;
    /**
     * Last object accepted by addSearchableObject, returned as is by getSearchableObject.
     */
    private Object mngCmp = null;
    
    public static final int VALID_SEARCHABLE_OBJECT = 0;
    public static final int NOT_VALID_SEARCHABLE_OBJECT = 1;

    private boolean needExpandAll = true;
    /**
     * Kept as a field because the Runnable in addSearchableObject must hand its result back, and
     * an anonymous class cannot assign a local.
     */
    private int retCode;
    
	/**
	 * Static, so all panels share it, and each new panel reassigns it in createPreferences; every
	 * use checks for null.
	 */
	protected static XMLLocalPreferences prefs = null;


    /**
     * Builds the panel in dependency order: decorators and prefs first, then the Swing controls,
     * then init(), because med.init() reads prefs and sets checkboxes that initComponents creates.
     */
    public NorverioFindPanel() 
	{
		createDecorators();
		createPreferences();

        med = new Mediator();

        initComponents();
        init();
		nameStore = new NorverioHistoryForComboBox("NorverioFindPanelHistory");
		// An empty history is seeded with one empty entry and saved, so the combo box model always
		// has at least one item.
		if (nameStore.getNames().length == 0) {
			String[] items = {""};
			nameStore.setNames(items);
			nameStore.saveNames();
		}
		inputTextHCB.setVectorToModel(nameStore.toVector(), 50);
		inputTextHCB.setCompletionMode("Automatic Dropdown Infix");
        inputTextHCB.getTextField().setText("");

        // Every caret move, typing included, reapplies the pipeline and stores the current text
        // under findPanel_searchText.
        inputTextHCB.getTextField().addCaretListener(new CaretListener() 
			{
            public void caretUpdate(CaretEvent evt) 
            	{
                updatePipeline();
                if (prefs != null)
	                prefs.put("findPanel_searchText", inputTextHCB.getTextField().getText());
	        	}
	    });

        // Picking an entry from the history list clears the component's selection and reapplies
        // the pipeline; nothing happens while no component is attached.
        inputTextHCB.addPropertyChangeListener(new PropertyChangeListener()
			{
			public void propertyChange(PropertyChangeEvent evt) 
				{
				String prop = evt.getPropertyName();
				if (prop.equals("NorverioHistoryComboBoxSelectionChanged")) 
					{
					if (typeOfComponent == type.NONE)
						return;

					// scomp is non-null here, because typeOfComponent leaves NONE only inside a
					// wrapper constructor whose result is stored in scomp.
					scomp.clearSelection();
					updatePipeline();
					}
				}
			});
    	}

    /**
     * Sets the titled border and lets the Mediator restore the stored search settings.
     */
    private void init()
    	{
        setBorder(new TitledBorder("Pretraživanje"));
        setVisible(true);

        med.init();
    	}

	public JTextField getInputTextField()
		{
		return inputTextHCB.getTextField();
		}

	public void addNotify()
    	{
		super.addNotify();
		}

	/**
	 * Attaches an object and, for trees and tree-tables, expands all nodes.
	 */
	public int addSearchableObject(Object object)
		{
		return addSearchableObject(object, true);
		}

    /**
     * Configures the object on the event dispatch thread, either directly or through
     * invokeAndWait, so retCode is final before it is returned. If invokeAndWait throws, the
     * exception is logged and VALID_SEARCHABLE_OBJECT is still returned. A browse DB table gets no
     * pipeline update here; selecting filterCB instead fires its item listener, which runs
     * filter(true).
     */
    public int addSearchableObject(final Object object, final boolean expandAll) 
		{
		retCode = VALID_SEARCHABLE_OBJECT;
		Runnable run = new Runnable() 
			{
			public void run() 
				{
				needExpandAll = expandAll;
				retCode = configureSearchableObject(object);
				if (retCode == VALID_SEARCHABLE_OBJECT)
					{
					mngCmp = object;
	
					if (typeOfComponent != type.ASOFTBROWSEDBTABLE)
						updatePipeline();
					else
						filterCB.setSelected(true);
					}
				}
			};
		
		if (SwingUtilities.isEventDispatchThread())
    		run.run();
    	else
			{
			try 
				{
        		SwingUtilities.invokeAndWait(run);
				}
			catch (Throwable ex) 
				{
				AL.logException(ex, false);
				}
    		}
		return retCode;
    	}

	/**
	 * Resets only the type, so the NONE checks turn later handlers into no-ops; scomp, mngCmp and
	 * any highlighters or filters already installed stay as they are.
	 */
	public void removeSearchableObject()
		{
		typeOfComponent = type.NONE;
		}
	  
	public Object getSearchableObject()
		{
		return mngCmp;
		}

	public type getTypeOfSearchableObject()
		{
		return typeOfComponent;
		}

	/**
	 * Ignores a null pattern or a panel without its combo box; non-empty text is selected so the
	 * next keystroke replaces it.
	 */
	public void setPattern(String pattern)
		{
		if (inputTextHCB == null || pattern == null)
			return;

		inputTextHCB.getTextField().setText(pattern);
		if (pattern.length() > 0)
			inputTextHCB.getTextField().selectAll();
		}

	/**
	 * Pushes the current text and case option into patternModel on every call. Highlighting
	 * changes only in HIGHLIGHT mode: empty text puts back highlightersPrev, and any other text
	 * installs the shared pipeline and recompiles the search pattern. For example, "ab" with
	 * ignore-case checked gives a case-insensitive model and a pattern compiled with
	 * CASE_INSENSITIVE, so rows containing "AB" are coloured too.
	 */
	private void updatePipeline()
		{
		if (typeOfComponent == type.NONE)
				return;
				
		String strText = (String) inputTextHCB.getTextField().getText();
		HighlighterPipeline pipeline = scomp.getHighlighters();
		// The checkbox means ignore case, so the model's case-sensitive flag is its negation.
		patternModel.setCaseSensitive(!chkIgnoreCase.isSelected());
		patternModel.setRawText(strText);

		if(usingMethod == method.HIGHLIGHT)
			{
			if(strText.length() <= 0)
				{
				// The saved pipeline is re-set only when the component is not already using that
				// exact object.
				if(pipeline != highlightersPrev)
					{
					pipeline = null;
					scomp.setHighlighters(highlightersPrev);
					}
				return;
				}

			highlighters.addHighlighter(searchHighlighter, true);
			// The shared pipeline is installed only when the component's current pipeline is a
			// different object.
			if (pipeline != highlighters)
				{
				pipeline = null;
				scomp.setHighlighters(highlighters);
				}
			// The text is compiled as a regular expression, so characters such as "(" or "[" are
			// taken as regex syntax. Text that is not a valid expression keeps the last pattern.
			Pattern pattern;
			try
				{
				pattern = Pattern.compile(strText, chkIgnoreCase.isSelected() ? Pattern.CASE_INSENSITIVE : 0);
				}
			catch (PatternSyntaxException ex)
				{
				return;
				}
			// Only a pattern that compiled replaces the highlighter's pattern.
			searchHighlighter.setPattern(pattern);
			}
		}



	/**
	 * Runs first in the constructor, since updatePipeline and configureSearchableObject use these
	 * objects without null checks.
	 */
	private void createDecorators() 
    	{
        createHighlighters();
        createPatternModel();
        createPipelines();
    	}

    /**
     * Fetches the application preferences through AL; if the class is missing or the lookup
     * rejects the field name, prefs stays null and the panel runs without stored settings.
     */
    private void createPreferences()
    	{
		try
			{
			prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
			}
		catch (java.lang.NoClassDefFoundError ex)
			{
			prefs = null;
			}
		catch (java.lang.IllegalArgumentException ex)
			{
			prefs = null;
			}
    	}
    	
    /**
     * Rollover rows are painted blue and search matches magenta; setHighlightAll makes every match
     * coloured, not just one.
     */
    private void createHighlighters() 
    	{
        rolloverHighlighter = new RolloverHighlighter(null, Color.BLUE);
        searchHighlighter = new SearchHighlighter(null, Color.MAGENTA);
        searchHighlighter.setHighlightAll();
    	}

    private void createPatternModel() 
    	{
        patternModel = new PatternModel();
    	}

    private void createPipelines() 
    	{
		highlighters = new HighlighterPipeline();
    	}

    /**
     * Listens for a browse DB table to finish loading, then posts the GUI update to the event
     * thread with invokeLater. That update re-enables the controls disabled in the wrapper
     * constructor, turns sorting off, reapplies the pipeline and, in SEARCH mode, jumps to the
     * first match.
     */
    private class MySignaler implements NorverioSignalListener
    	{
		JXTable table = null;
		MySignaler(JXTable table)
			{
			this.table = table;
			}

		public void signalReceived(NorverioSignalEvent evt)
			{
			Runnable updateGUI = new Runnable()
				{
				public void run()
					{
					med.enableGUI(true);
					scomp.setSortable(false);
					setFilterToInitialState();
					updatePipeline();
					if (usingMethod == method.SEARCH)
						findNext();
					}
				};
				SwingUtilities.invokeLater(updateGUI);
			}
		}
	
    /**
     * Picks a wrapper by runtime type, and the order of the checks matters. The two tree-table
     * classes and NorverioBrowseDBTable are tested before the more general JXTable, JXList and JXTree
     * types. Each wrapper sets typeOfComponent and saves the component's current highlighters in
     * highlightersPrev. A null or unsupported object resets the type to NONE and leaves scomp as
     * it was.
     */
    private int configureSearchableObject(Object obj)
    	{
        if(obj instanceof NorverioBrowseDBTable)
        	{
            scomp = new MyNorverioBrowseDBTable(obj);
        	}
        else if(obj instanceof NorverioJXTreeTableInPlaceEditing)
        	{
            scomp = new MyJXTreeTableInPlaceEditing(obj);
        	}
        else if(obj instanceof NorverioJXTreeTable)
        	{
            scomp = new MyJXTreeTable(obj);
        	}
        else if (obj instanceof JXTable) 
        	{
            scomp = new MyJXTable(obj);
        	}
        else if(obj instanceof JXList)
        	{
            scomp = new MyJXList(obj);
        	}
        else if(obj instanceof JXTree)
        	{
            scomp = new MyJXTree(obj);
        	}
        else
        	{
			typeOfComponent = type.NONE;
			NorverioException ex = new NorverioException("Greska: Objekat=" + ((obj != null) ? obj.toString() : "null ") + "nije instanca objekata " + 
				"JXTable, JXList, JXTree, JXTreeTable");
			AL.logException(ex);
            return NOT_VALID_SEARCHABLE_OBJECT;
        	}

		highlighters.addHighlighter(rolloverHighlighter, true);
        return VALID_SEARCHABLE_OBJECT; 
    	}
    
/**
 * Adapter that gives the panel one interface over the different SwingX components; getObject
 * returns the wrapped component, which filter() casts by wrapper type.
 */
private abstract class SearchableComponent 
	{
	abstract Searchable getSearchable();

	abstract HighlighterPipeline getHighlighters();

	public abstract void setHighlighters(HighlighterPipeline pipeline);

	public abstract void clearSelection();

	public abstract void setSortable(boolean bEnable);

	public abstract Object getObject();
	}

/**
 * Wraps the JXTable held by a NorverioBrowseDBTable; sorting and the panel controls stay off until
 * MySignaler reports that loading has finished.
 */
private class MyNorverioBrowseDBTable extends SearchableComponent
	{
	JXTable jXTable = null;

	public MyNorverioBrowseDBTable(Object obj)
		{
		// controls stay disabled until the table signals that loading has finished
		med.enableGUI(false);
		jXTable = ((NorverioBrowseDBTable)obj).getJXTable();
		jXTable.setSortable(false);
		((NorverioBrowseDBTable)obj).addLoadingFinishedListener(new MySignaler(jXTable));
		typeOfComponent = type.ASOFTBROWSEDBTABLE;

		jXTable.setColumnControlVisible(true);
		jXTable.setRolloverEnabled(true);
		// Captured after rollover is enabled, so restoring these later keeps the component's own
		// decorations.
		highlightersPrev = HighlighterPipeline.of(jXTable.getHighlighters());
		}

	Searchable getSearchable() 
		{
        return jXTable.getSearchable();
    	}

	HighlighterPipeline getHighlighters() 
		{
		return HighlighterPipeline.of(jXTable.getHighlighters());
    	}

	public void setHighlighters(HighlighterPipeline pipeline)
		{
		jXTable.setHighlighters(pipeline);
		}

	public void clearSelection()
		{
		jXTable.clearSelection();
		}

	public void setSortable(boolean bEnable)
		{
		jXTable.setSortable(bEnable);
		}

	public Object getObject()
		{
		return jXTable;
		}
	}

/**
 * Plain JXTable adapter: it shows the column control, enables rollover and saves the table's
 * highlighters.
 */
private class MyJXTable extends SearchableComponent
	{
	JXTable jXTable = null;

	public MyJXTable(Object obj)
		{
		jXTable = (JXTable)obj;
		typeOfComponent = type.JXTABLE_COMPONENT;

		jXTable.setColumnControlVisible(true);
		jXTable.setRolloverEnabled(true);
		highlightersPrev = HighlighterPipeline.of(jXTable.getHighlighters());
		}

	Searchable getSearchable() 
		{
        return jXTable.getSearchable();
    	}

	HighlighterPipeline getHighlighters() 
		{
		return HighlighterPipeline.of(jXTable.getHighlighters());
    	}

	public void setHighlighters(HighlighterPipeline pipeline)
		{
		jXTable.setHighlighters(pipeline);
		}

	public void clearSelection()
		{
		jXTable.clearSelection();
		}

	public void setSortable(boolean bEnable)
		{
		jXTable.setSortable(bEnable);
		}

	public Object getObject()
		{
		return jXTable;
		}
	}

/**
 * Tree adapter; when needExpandAll is set, expandAll is called both before and after the
 * highlighters are captured.
 */
private class MyJXTree extends SearchableComponent
	{
	JXTree jXTree = null;

	public MyJXTree(Object obj)
		{
		jXTree = (JXTree)obj;
		typeOfComponent = type.JXTREE_COMPONENT;

		jXTree.setRolloverEnabled(true);
		if (needExpandAll)
            jXTree.expandAll();

		highlightersPrev = HighlighterPipeline.of(jXTree.getHighlighters());

		if (needExpandAll)
            jXTree.expandAll();
		}

	Searchable getSearchable() 
		{
        return jXTree.getSearchable();
    	}

	HighlighterPipeline getHighlighters() 
		{
		return HighlighterPipeline.of(jXTree.getHighlighters());
		}

	public void setHighlighters(HighlighterPipeline pipeline)
		{
		jXTree.setHighlighters(pipeline);
		}

	public void clearSelection()
		{
		jXTree.clearSelection();
		}

	public Object getObject()
		{
		return jXTree;
		}

	/**
	 * Trees have no sorting, so this does nothing.
	 */
	public void setSortable(boolean bEnable)
		{
		}
	}

/**
 * Tree-table adapter. It hides the Filter checkbox because filter() only installs filters on
 * tables and lists.
 */
private class MyJXTreeTable extends SearchableComponent
	{
	NorverioJXTreeTable jXTreeTable = null;

	public MyJXTreeTable(Object obj)
		{
		jXTreeTable = (NorverioJXTreeTable)obj;
		typeOfComponent = type.JXTREETABLE_COMPONENT;

		if (needExpandAll)
            jXTreeTable.expandAll();

		highlightersPrev = HighlighterPipeline.of(jXTreeTable.getHighlighters());
        filterCB.setVisible(false);
		}

	Searchable getSearchable() 
		{
        return jXTreeTable.getSearchable();
    	}

	HighlighterPipeline getHighlighters() 
		{
		return HighlighterPipeline.of(jXTreeTable.getHighlighters());
    	}

	public void setHighlighters(HighlighterPipeline pipeline)
		{
		jXTreeTable.setHighlighters(pipeline);
		}

	public void clearSelection()
		{
		jXTreeTable.clearSelection();
		}

	public Object getObject()
		{
		return jXTreeTable;
		}

	public void setSortable(boolean bEnable)
		{
		}
	}




/**
 * In-place editing tree-table adapter; it reports the same JXTREETABLE_COMPONENT type as
 * MyJXTreeTable, so callers cannot tell the two apart by type.
 */
private class MyJXTreeTableInPlaceEditing extends SearchableComponent 
	{
	NorverioJXTreeTableInPlaceEditing jXTreeTable = null;

	public MyJXTreeTableInPlaceEditing(Object obj)
		{
		jXTreeTable = (NorverioJXTreeTableInPlaceEditing)obj;
		typeOfComponent = type.JXTREETABLE_COMPONENT;

		if (needExpandAll)
			{
			// Prints the row count before expansion to standard output.
			int cnt = jXTreeTable.getJXTree().getRowCount();
			System.out.println("rowcount="+cnt);
            jXTreeTable.expandAll();
			}

		highlightersPrev = HighlighterPipeline.of(jXTreeTable.getHighlighters());
        filterCB.setVisible(false);
		}

	Searchable getSearchable() 
		{
        return jXTreeTable.getSearchable();
    	}

	HighlighterPipeline getHighlighters() 
		{
		return HighlighterPipeline.of(jXTreeTable.getHighlighters());
    	}

	public void setHighlighters(HighlighterPipeline pipeline)
		{
		jXTreeTable.setHighlighters(pipeline);
		}

	public void clearSelection()
		{
		jXTreeTable.clearSelection();
		}

	public Object getObject()
		{
		return jXTreeTable;
		}

	public void setSortable(boolean bEnable)
		{
		}
	}

/**
 * List adapter; setFilterEnabled(true) turns on the list's filtering support, which filter()
 * relies on when it sets a pipeline.
 */
private class MyJXList extends SearchableComponent
	{
	JXList jXList = null;
	
	public MyJXList(Object obj)
	 	{
		jXList = (JXList)obj;
		typeOfComponent = type.JXLIST_COMPONENT;

	 	jXList.setRolloverEnabled(true);
		highlightersPrev = HighlighterPipeline.of(jXList.getHighlighters());
		jXList.setFilterEnabled(true);
		}

	Searchable getSearchable() 
		{
        return jXList.getSearchable();
    	}

	HighlighterPipeline getHighlighters() 
		{
		return HighlighterPipeline.of(jXList.getHighlighters());
    	}

	public void setHighlighters(HighlighterPipeline pipeline)
		{
		jXList.setHighlighters(pipeline);
		}

	public void clearSelection()
		{
		jXList.clearSelection();
		}

	public Object getObject()
		{
		return jXList;
		}

	public void setSortable(boolean bEnable)
		{
		}
	}
	
/**
 * Keeps mode switching and stored-settings handling in one place; highlight() and search() also
 * persist the choice.
 */
private class Mediator 
	{
	public void init()
		{
		// Stored values are loaded only when prefs exists and its "Preferences" entry equals
		// "alreadyExistPrefs"; in every other case, null prefs included, the defaults below are
		// used.
		boolean justCreatedPrefs = true;

		if (prefs != null)
			if (! prefs.get("Preferences", "").equals("alreadyExistPrefs"))
				justCreatedPrefs = true;
			else 
				justCreatedPrefs = false;

		if (!justCreatedPrefs)
			{
			String text;
			text = prefs.get("findPanel_searchText", "");
			inputTextHCB.setSelectedItem(text);

			// A stored "search" turns the highlight checkbox off and selects SEARCH; any other
			// value, or none, selects HIGHLIGHT.
			text = prefs.get("findPanel_searchCommand", "highlight");
			if (text.equals("search"))
				{
				btnhlght.setSelected(false);
				search();
				}
			else
				{
				btnhlght.setSelected(true);
				highlight();
				}

			text = prefs.get("findPanel_ignoreCase", "yes");
			if (text.equals("yes")) { chkIgnoreCase.setSelected(true); }
			else { chkIgnoreCase.setSelected(false); }
			}
	    else
			{
			// Defaults: search mode with ignore-case on.
			btnhlght.setSelected(false);
			search();
			chkIgnoreCase.setSelected(true);
			}
		}

	/**
	 * Covers the mode, case, text and filter controls; the Next/Previous buttons are handled
	 * separately by filter().
	 */
	public void enableGUI(boolean bEnable)
    	{
		btnhlght.setEnabled(bEnable);
		chkIgnoreCase.setEnabled(bEnable);
		inputTextHCB.setEnabled(bEnable);
		filterCB.setEnabled(bEnable);
    	}
 	
	public void highlight()
		{
		if (prefs != null)
			prefs.put("findPanel_searchCommand", "highlight");
		usingMethod = method.HIGHLIGHT;
		}

	public void search()
		{
		if (prefs != null)
			prefs.put("findPanel_searchCommand", "search");
		usingMethod = method.SEARCH;
		}
	}

  
	static NorverioHistoryForComboBox nameStore = null;

	private JButton btnPrethodni;
    private JButton btnSledeci;
    private JCheckBox btnhlght;
    private JCheckBox chkIgnoreCase;
    private JCheckBox filterCB;
    private NorverioHistoryComboBox inputTextHCB;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;

	

    /**
     * Builds a two-row GridBag layout. Row 0 holds the filter checkbox, a label, the highlight
     * checkbox, a second label, the ignore-case checkbox and Previous. Row 1 holds a label, the
     * history combo box spanning columns 1 to 4, and Next.
     */
    private void initComponents() 
		{
        GridBagConstraints gridBagConstraints;

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        btnSledeci = new JButton();
        chkIgnoreCase = new JCheckBox();
        btnhlght = new JCheckBox();
        jLabel3 = new JLabel();
        btnPrethodni = new JButton();
        inputTextHCB = new org.norverio.library.NorverioHistoryComboBox();
        filterCB = new JCheckBox();

        // The same RGB value is set on the checkboxes, so they blend with the panel background.
        setBackground(new Color(255, 255, 204));
        setPreferredSize(new Dimension(600, 100));
        setRequestFocusEnabled(false);
        setLayout(new GridBagLayout());

        jLabel1.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        jLabel1.setText("Tip pretrage:");
        gridBagConstraints = new GridBagConstraints();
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
        btnSledeci.setText("Slede\u0107i");
		btnSledeci.setToolTipText("Pronala\u017eenje slede\u0107eg u skupu");
        // A non-focusable button leaves keyboard focus where it was when clicked, usually in the
        // search text field.
        btnSledeci.setFocusable(false);
        btnSledeci.addActionListener(new ActionListener() 
			{
            public void actionPerformed(ActionEvent evt) 
				{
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

        chkIgnoreCase.setBackground(new Color(255, 255, 204));
        chkIgnoreCase.setFont(NorverioConstants.NorverioFontUI_CheckBox("Verdana"));
        chkIgnoreCase.setText("<html>Bez obzira na<br>velika/mala slova</html>");
		chkIgnoreCase.setToolTipText("<html>Pretra\u017eivanje \u0107e se vr\u0161iti<br>"+
										"bez obzira na veliko/malo slovo</html>");
        chkIgnoreCase.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkIgnoreCase.setFocusable(false);
        chkIgnoreCase.setPreferredSize(new Dimension(140, 30));
        chkIgnoreCase.addActionListener(new ActionListener() 
			{
            public void actionPerformed(ActionEvent evt) 
				{
                chkIgnoreCaseActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 36;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(chkIgnoreCase, gridBagConstraints);

        btnhlght.setBackground(new Color(255, 255, 204));
        btnhlght.setFont(NorverioConstants.NorverioFontUI_CheckBox("Verdana"));
        btnhlght.setText("Obojeno");
		btnhlght.setToolTipText("<html>Redovi koji sadr\u017ee une\u0161ene znake<br>"+
										"\u0107e biti obojeni</html>");
        btnhlght.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        btnhlght.setFocusable(false);
        btnhlght.addActionListener(new ActionListener() 
			{
            public void actionPerformed(ActionEvent evt) 
				{
                btnhlghtActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(btnhlght, gridBagConstraints);

        jLabel3.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        jLabel3.setText("Na\u010din:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(jLabel3, gridBagConstraints);

        btnPrethodni.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        btnPrethodni.setText("Prethodni");
		btnPrethodni.setToolTipText("Pronala\u017eenje prethodnog u skupu");
        btnPrethodni.setFocusable(false);
        btnPrethodni.addActionListener(new ActionListener() 
			{
            public void actionPerformed(ActionEvent evt) 
				{
                btnPrethodniActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(btnPrethodni, gridBagConstraints);

        inputTextHCB.setPreferredSize(new Dimension(180, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 5);
        add(inputTextHCB, gridBagConstraints);

        filterCB.setText("Filter");
        filterCB.setContentAreaFilled(false);
        // The item listener also fires on programmatic setSelected calls, such as the one in
        // addSearchableObject, which an action listener would not do.
        filterCB.addItemListener(new ItemListener() 
			{
            public void itemStateChanged(ItemEvent evt) 
				{
                filterCBItemStateChanged(evt);
				}
			});
        filterCB.addActionListener(new ActionListener() 
			{
            public void actionPerformed(ActionEvent evt) 
				{
                filterCBActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(filterCB, gridBagConstraints);
		}

    /**
     * Runs only while the button is enabled, because filter mode disables it; history is saved
     * even when no component is attached.
     */
    private void btnPrethodniActionPerformed(ActionEvent evt) 
		{
		if(((JComponent)evt.getSource()).isEnabled() == false)
			return;

		saveNameStore();
		if (typeOfComponent == type.NONE)
			return;

        findPrevious();
		}


    /**
     * Switches between highlight and search mode, then clears the selection, reapplies the
     * pipeline and runs findNext in either mode.
     */
    private void btnhlghtActionPerformed(ActionEvent evt) 
		{
		saveNameStore();
		if (typeOfComponent == type.NONE)
			return;

		if (btnhlght.isSelected())
			med.highlight();
		else
			med.search();

		scomp.clearSelection();
        updatePipeline();

		findNext();
		}

    /**
     * Toggling case sensitivity clears the selection and rebuilds the pattern through
     * updatePipeline.
     */
    private void chkIgnoreCaseActionPerformed(ActionEvent evt) 
		{
		saveNameStore();
		if (typeOfComponent == type.NONE)
			return;

		scomp.clearSelection();
        updatePipeline();
		}


    /**
     * Same guards as the Previous button, then searches forward.
     */
    private void btnSledeciActionPerformed(ActionEvent evt) 
		{
		if(((JComponent)evt.getSource()).isEnabled() == false)
			return;

		saveNameStore();
		if (typeOfComponent == type.NONE)
			return;

        findNext();
		}


    private void filterCBActionPerformed(ActionEvent evt) 
		{
		}

    /**
     * Checked maps to filter(true) and unchecked to filter(false).
     */
    private void filterCBItemStateChanged(ItemEvent evt) 
		{
        filter((evt.getStateChange() == ItemEvent.SELECTED));
		}

    /**
     * Turns filtering on or off for the attached component, doing nothing until one has been
     * attached. On: SEARCH mode, navigation and option controls disabled, and a
     * SimpleMatchingFilter on the text field wrapped in an AsynchronousFilter installed on the
     * table or list. Off: HIGHLIGHT mode, controls re-enabled, and a null pipeline passed to
     * setFilters. Any other component type only gets the checkbox and control states synced.
     */
    public void filter(boolean cond)
		{ 
		if (scomp == null)
			return;

		if (cond) 
			usingMethod = method.SEARCH;
		else 
			usingMethod = method.HIGHLIGHT;

        btnPrethodni.setEnabled(!cond);
        btnSledeci.setEnabled(!cond);
        btnhlght.setEnabled(!cond);
        chkIgnoreCase.setEnabled(!cond);

		JXTable jXTable = null;
		JXList jXList = null;
		if (scomp instanceof MyJXTable || scomp instanceof MyNorverioBrowseDBTable)
			jXTable = (JXTable) scomp.getObject();
		else if (scomp instanceof MyJXList)
			jXList = (JXList) scomp.getObject();
		else
			{
			// Keeps the checkbox in step when filter is called directly; when called from the item
			// listener the state is already equal, so no new item event fires.
			filterCB.setSelected(cond);
			btnPrethodni.setEnabled(!cond);
			btnSledeci.setEnabled(!cond);
			btnhlght.setEnabled(!cond);
			chkIgnoreCase.setEnabled(!cond);
			return;
			}

		FilterPipeline fp = null;
		SimpleMatchingFilter sm = null;
		if (cond)
			{
			sm = new SimpleMatchingFilter(inputTextHCB.getTextField());
			fp = new FilterPipeline(new Filter[] { new AsynchronousFilter(sm) });
			}

		if (scomp instanceof MyJXTable || scomp instanceof MyNorverioBrowseDBTable)
			{
			if (sm != null) { sm.changeText(); }
			// Errors from installing a table filter are caught and logged; the list branch has no
			// such guard.
			try { jXTable.setFilters(fp); }
			catch (final Throwable ex)
				{
				AL.logException(ex);
				}
			}
		else if (scomp instanceof MyJXList)
			{
			if (sm != null) { sm.changeText(); }
			jXList.setFilters(fp);
			}

		// Returns focus to the text field so typing goes on to drive the filter.
		inputTextHCB.requestFocusInWindow();
        }

	public void setFilterToInitialState()
		{
		filterCBActionPerformed(null);
		}

    /**
     * Lets the owner enable or disable the Filter checkbox on its own.
     */
    public void setFilterEnable(boolean enable)
		{
		filterCB.setEnabled(enable);
		}

	/**
	 * Forces forward direction before searching from the last found index.
	 */
	public void findNext()
    	{
        if (patternModel.isBackwards())
        	{
            patternModel.setBackwards(false);
        	}
        doFind();
    	}
    
    /**
     * Forces backward direction before searching from the last found index.
     */
    public void findPrevious()
    	{
        if (!patternModel.isBackwards())
        	{
            patternModel.setBackwards(true);
        	}
        doFind();
    	}
    
	/**
	 * Returns quietly when the component has no Searchable. A miss counts only when the index is
	 * -1 and the pattern is non-empty; with wrapping on, one more search runs starting from the -1
	 * that the failed search stored. For example, with a single match at row 2, searching forward
	 * from 2 returns -1, and the second search starts from -1 and finds row 2 again.
	 */
	protected void doFind()
    	{
        if (scomp.getSearchable() == null)
        	return;

        System.out.println(patternModel.getRawText());
        
        int foundIndex = doSearch();
        boolean notFound = (foundIndex == -1) && (!patternModel.isEmpty());
        if (notFound && patternModel.isWrapping())
        	{
            notFound = (doSearch() == -1);
        	}
        if (notFound)
        	{
            showNotFoundMessage();
        	}
        else
        	{
            showFoundMessage();
        	}
    	}
    
	/**
	 * Searches with the model's pattern, last found index and direction, stores the result as the
	 * new found index, and returns the value read back from the model.
	 */
	protected int doSearch()
    	{
        int foundIndex = scomp.getSearchable().search(patternModel.getPattern(), 
        			patternModel.getFoundIndex(), patternModel.isBackwards());
        patternModel.setFoundIndex(foundIndex);
        return patternModel.getFoundIndex();
    	}
    

	/**
	 * Empty hook that subclasses can override to report a match.
	 */
	protected void showFoundMessage()
    	{
    	}
    
	/**
	 * Empty hook that subclasses can override to report a miss.
	 */
	protected void showNotFoundMessage()
    	{
    	}

	/**
	 * Adds non-empty text to the combo box history and copies the history into nameStore; empty
	 * text leaves both unchanged.
	 */
	void saveNameStore() 
		{
		String filter =  inputTextHCB.getTextField().getText();
		if (!filter.equals(""))
			{
			inputTextHCB.updateLocationModel(filter);
			Object[] items = inputTextHCB.gettemsFromHistoryList();
			nameStore.setNames((String[]) items);
			}
		}

	}
