/*
 * Swing formatted text field whose editor methods (IntegerEditor, LongEditor, BigIntegerEditor,
 * DoubleEditor, NorverioDFPEditor) install a bounded NumberFormatter and switch keystroke
 * filtering to an integer or a decimal mode. Every constructor binds Enter and Tab to a focus
 * transfer, so leaving the field runs focusLost, which parses the text in checkValid and either
 * tells the panel about the edit or shows an error border and pulls focus back. setText and
 * setInitalValue take part in the same comparison with initialValue. Error display swaps the
 * border and may add a balloon popup, which is hidden before any later border change.
 */
package org.norverio.library;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.border.Border;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.norverio.library.jna.BalloonTipManager;

/**
 * Text field that filters keystrokes by editor mode and reports edits to the nearest enclosing
 * NorverioPanel by comparing the text with initialValue. It registers itself as its own
 * FocusListener, so focus changes drive validation.
 */
public class NorverioFormattedTextField extends JFormattedTextField
                                  implements FocusListener {

	/**
	 * Holds the last verifier passed to setInputVerifier; the same verifier is also handed to the
	 * superclass.
	 */
	protected InputVerifier verifier = null;
  /**
   * Always this; set in every constructor and used as the target for focus transfer, border
   * changes and panel notifications.
   */
  protected JComponent field;
  protected Object initialValue = null;
  protected Color normalBG;
  protected Color errorBG = new Color(208, 176, 176);
  /**
   * Mode flags set by the editor methods and never cleared here; if both are set, processKeyEvent
   * checks intEditor first, so integer filtering wins.
   */
  protected boolean intEditor       = false;
  protected boolean dfpEditor       = false;
  /**
   * When false, the Enter/Tab "check" action does nothing, so the field keeps focus.
   */
  protected boolean focusTransferable = true;
  /**
   * Border captured at construction; setNormalBG restores it.
   */
  protected Border defaultBorder;
  /**
   * Balloon tip shown by setErrorBG(String), or null; it is hidden and cleared before every border
   * change so it never outlives the error state.
   */
  protected Popup popup;
  
  /**
   * When false, checkValid skips parsing and reports the field as valid.
   */
  protected boolean zahtevaSeUnosVrednosti = true;
  
  /**
   * Every constructor does the same setup; normalBG and defaultBorder are read after super() so
   * they hold the look-and-feel defaults.
   */
  public NorverioFormattedTextField() {
    super();
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addFocusListener(this);
    setKeyActions();
    field = this;
    this.normalBG       = getBackground();
    this.defaultBorder  = getBorder();
  }

  public NorverioFormattedTextField(Object value) {
    super(value);
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addFocusListener(this);
    setKeyActions();
    field = this;
    this.normalBG       = getBackground();
    this.defaultBorder  = getBorder();
  }

  public NorverioFormattedTextField(Format format) {
    super(format);
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addFocusListener(this);
    setKeyActions();
    field = this;
    this.normalBG       = getBackground();
    this.defaultBorder  = getBorder();
  }

  /**
   * Wraps the formatter in a DefaultFormatterFactory and delegates to the factory constructor.
   */
  public NorverioFormattedTextField(AbstractFormatter formatter) {
    this(new DefaultFormatterFactory(formatter));
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addFocusListener(this);
    setKeyActions();
    field = this;
    this.normalBG       = getBackground();
    this.defaultBorder  = getBorder();
}

  public NorverioFormattedTextField(AbstractFormatterFactory factory) {
    super(factory);
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addFocusListener(this);
    setKeyActions();
    field = this;
    this.normalBG       = getBackground();
    this.defaultBorder  = getBorder();
  }

  public NorverioFormattedTextField(AbstractFormatterFactory factory, 
                                 Object currentValue) {
    super(factory, currentValue);
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addFocusListener(this);
    setKeyActions();
    field = this;
    this.normalBG       = getBackground();
    this.defaultBorder  = getBorder();
  }
  
  /**
   * Enter and Tab share one "check" action in the focused input map, so both leave the field the
   * same way.
   */
  private void setKeyActions() {
    
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
    getActionMap().put("check",new AbstractAction (){
      @Override
		  public void actionPerformed(ActionEvent e) {
        if ( focusTransferable )  {
          // Moving focus on fires focusLost, which is where validation and panel notification
          // happen.
          field.transferFocus();
        }
      }
    });
    
  }
  
  public void setFocus() {
    field.requestFocusInWindow();
  }

  @Override
  public void processKeyEvent ( KeyEvent ev )  {
    char        ch = ev.getKeyChar();
    
    if ( intEditor )  {
      if ( ch == '-' && getText().length() == 0 ) {
        super.processKeyEvent ( ev );
      }
      if (Character.isDigit(ch) || ch == (char)KeyEvent.VK_BACK_SPACE  || 
          ch == KeyEvent.CHAR_UNDEFINED || ch == (char)KeyEvent.VK_ENTER ||
          ch == (char)KeyEvent.VK_TAB   || ch == (char)KeyEvent.VK_DELETE ||
          ch == '-' ) {
        super.processKeyEvent ( ev );
      }
    }  else if ( dfpEditor ) {
      // Decimal mode also accepts both ',' and '.', so either separator can be typed; the
      // formatter decides at parse time which one is valid.
      if (ch == ',' || ch == '.' || Character.isDigit ( ch ) ||
        ch == (char)KeyEvent.VK_BACK_SPACE  ||
        ch == KeyEvent.CHAR_UNDEFINED || ch == (char)KeyEvent.VK_ENTER ||
        ch == (char)KeyEvent.VK_TAB   || ch == (char)KeyEvent.VK_DELETE  ||
        ch == '-')  {
        super.processKeyEvent ( ev );
      } 
    }  else  {        // tekst edit mode 
        // Text mode passes every event.
        super.processKeyEvent ( ev );
    }
  }
  
  public void setValue(Object value) {
    // NorverioDFP is stored as a BigDecimal, so getValueDFP only returns non-null when the value is a
    // BigDecimal.
    if (value instanceof NorverioDFP) {
      BigDecimal x = ((NorverioDFP)value).BigDecimalValue();
      super.setValue ( x);
    } else {
      super.setValue(value );
    }
    // Moving the caret to 0 keeps the start of a long value visible.
    this.setCaretPosition(0);
  }
  
  /**
   * Only a BigDecimal value is wrapped; a Long, Integer or Double from the other editors yields
   * null.
   */
  public NorverioDFP getValueDFP()  {
    Object object = super.getValue();
    if ( object != null  && (object instanceof BigDecimal) ) {
      return new NorverioDFP((BigDecimal)object);      
    } else {
      return null;
    }
  }	
  
  /**
   * After replacing the text, a non-null initialValue makes it look for the nearest NorverioPanel
   * ancestor and report whether the text still equals initialValue. Only that first panel is
   * notified, then the loop stops.
   */
  public void setText(String value) {
    super.setText(value);
    if (initialValue == null) {
      return; 
    }
    setCaretPosition(0);
    for (Container c = this.getParent(); c != null; c = c.getParent())  {
      if (c instanceof NorverioPanel) {
        NorverioPanel p = (NorverioPanel) c;
		  
        if ( initialValue instanceof NorverioDFP )  {
          // Converts grouped text with a decimal comma to plain decimal form before parsing, e.g.
          // "1.234,50" becomes "1234,50" and then "1234.50", which equalDFP compares with the
          // initial value.
          value = value.replaceAll("\\.", "");
          value = value.replaceAll(",", "\\.");
          NorverioDFP val = new NorverioDFP ( value );
          if ( val.equalDFP((NorverioDFP)initialValue)) {
            p.removeValueChanged((JComponent)field);
          }  else {
            p.valueChanged(this, value);
          }
        } else {
          // Exact, untrimmed string comparison, e.g. initial Long 5 matches "5" but not " 5".
          if ( value.equals(initialValue.toString())) {
            p.removeValueChanged((JComponent)field);
          }  else {
            p.valueChanged(this, value);
          }
        }
        p.fireOKButton();
        break;
      }
    }  
  }
  
  /**
   * Null or empty input clears the text and returns before any panel is notified. Unlike
   * setText(String), the caret is not moved, the text reaches NorverioDFP without separator
   * conversion, and for a non-NorverioDFP initial value only fireOKButton is called.
   */
  public void setText(String value, boolean noFormating) {
    if ( value == null || value.isEmpty()) {
      super.setText("");
      return;
    }
    super.setText(value);
    if (initialValue == null) {
      return; 
    }
    for (Container c = this.getParent(); c != null; c = c.getParent())  {
      if (c instanceof NorverioPanel) {
        NorverioPanel p = (NorverioPanel) c;
		  
        if ( initialValue instanceof NorverioDFP )  {
          NorverioDFP val = new NorverioDFP ( value );
          if ( val.equalDFP((NorverioDFP)initialValue)) {
            p.removeValueChanged((JComponent)field);
          }  else {
            p.valueChanged(this, value);
          }
        }
        p.fireOKButton();
        break;
      }
    }  
  }
  
  @Override
  public void setEditable(boolean b) {
    super.setEditable(b); 
    this.setFocusable(b);
  }

  @Override
  public void setInputVerifier(InputVerifier inputVerifier) {
    verifier = inputVerifier;
    super.setInputVerifier ( inputVerifier );
  }
  
  /**
   * Stores the baseline before showing it. A NorverioDFP goes straight to super.setValue as a
   * BigDecimal, bypassing setText; any other value goes through setText, which now finds the text
   * equal to initialValue and calls removeValueChanged. A null value throws NullPointerException
   * at value.toString().
   */
  public void setInitalValue ( Object value )  {
    
    initialValue = value;
    if ( value instanceof NorverioDFP )  {
      super.setValue ( ((NorverioDFP)value).BigDecimalValue() );
    } else  {
      setText ( value.toString ( ));      
    }
	 this.setCaretPosition(0);
  }
  
  public Object getInitalValue()  {
    return initialValue;
  }
  
  /**
   * Hides any popup and restores the constructor-time border; the background is not changed here.
   */
  public void setNormalBG()  {
  	if ( popup != null )  {
      popup.hide ( );
      popup = null;
    }
    field.setBorder ( defaultBorder );
  }
  
  public void setErrorBG()  {
  	if ( popup != null )  {
      popup.hide ( );
      popup = null;
    }
    field.setBorder ( NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER );
  }
  
  /**
   * The popup is created only while the field is showing, so a hidden field gets the error border
   * alone; the popup is kept in the field so the next border change hides it.
   */
  public void setErrorBG( String txt )  {
  	if ( popup != null )  {
      popup.hide ( );
      popup = null;
    }
    field.setBorder ( NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER );
    if ( field.isShowing())  {
      popup = BalloonTipManager.getBalloonTip(
              this.field, txt, 0, 0, 10000,
              BalloonTipManager.DEFAULT_BORDER_COLOR,
              BalloonTipManager.DEFAULT_BACKGROUND_COLOR,
              BalloonTipManager.DEFAULT_TEXT_COLOR);        
      popup.show();
    }
  }

  /**
   * Turns on integer key filtering and installs a NumberFormatter bounded by min and max. Grouping
   * is switched off on the given format (a caller's format is changed too), so 12345 displays
   * without separators that the key filter would reject. setAllowsInvalid(true) lets any partial
   * text stand while typing; the range is checked when parsing.
   */
  public void IntegerEditor ( int min, int max, NumberFormat f)  {
		
    intEditor   = true;
    // Boxing the bounds as Integer also makes the formatter's value class Integer, since
    // setMinimum sets it when none is set.
    Integer minimum = new Integer(min), maximum = max;
	  
    NumberFormat integerFormat = f == null ? NumberFormat.getIntegerInstance() : f;
	  integerFormat.setGroupingUsed(false);
    NumberFormatter intFormatter = new NumberFormatter(integerFormat);

    intFormatter.setFormat(integerFormat);
    intFormatter.setMinimum(minimum);
    intFormatter.setMaximum(maximum);
    intFormatter.setAllowsInvalid ( true );
		
		setFormatterFactory(new DefaultFormatterFactory(intFormatter));
		// The field starts out showing the minimum.
		setValue(minimum);
		
		setHorizontalAlignment(JTextField.TRAILING);
    // COMMIT commits valid text on focus loss and leaves invalid text as typed.
    setFocusLostBehavior ( JFormattedTextField.COMMIT );
		
		
	}

  /**
   * Same steps as IntegerEditor with Long bounds, so parsed values are Long.
   */
  public void LongEditor ( long min, long max, NumberFormat f)  {
		
    intEditor   = true;
    Long minimum = new Long(min), maximum = max;
	  
    NumberFormat integerFormat = f == null ? NumberFormat.getIntegerInstance() : f;
	  integerFormat.setGroupingUsed(false);
    NumberFormatter intFormatter = new NumberFormatter(integerFormat);

    intFormatter.setFormat(integerFormat);
    intFormatter.setMinimum(minimum);
    intFormatter.setMaximum(maximum);
    intFormatter.setAllowsInvalid ( true );
		
		setFormatterFactory(new DefaultFormatterFactory(intFormatter));
		setValue(minimum);
		
		setHorizontalAlignment(JTextField.TRAILING);
    setFocusLostBehavior ( JFormattedTextField.COMMIT );		
	}

  /**
   * Same steps as IntegerEditor with BigInteger bounds.
   */
  public void BigIntegerEditor ( BigInteger min, BigInteger max, NumberFormat f )  {
		
    intEditor   = true;
	  
    NumberFormat integerFormat = f == null ? NumberFormat.getIntegerInstance() : f;
	  integerFormat.setGroupingUsed(false);
    NumberFormatter intFormatter = new NumberFormatter(integerFormat);

    intFormatter.setFormat(integerFormat);
    intFormatter.setMinimum(min);
    intFormatter.setMaximum(max);
    intFormatter.setAllowsInvalid ( true );
		
		setFormatterFactory(new DefaultFormatterFactory(intFormatter));
		setValue(min);
		
		setHorizontalAlignment(JTextField.TRAILING);
    setFocusLostBehavior ( JFormattedTextField.COMMIT );		
	}

  /**
   * Decimal key filtering with Double bounds; unlike the integer editors, grouping stays as the
   * format has it and setAllowsInvalid is left at the formatter default.
   */
  public void DoubleEditor (double min, double max, NumberFormat f)  {
		
    dfpEditor   = true;
    Double minimum = new Double(min), maximum = max;
	  
    NumberFormat doubleFormat = f == null ? NumberFormat.getNumberInstance() : f;
    NumberFormatter doubleFormatter = new NumberFormatter(doubleFormat);

    doubleFormatter.setFormat(doubleFormat);
    doubleFormatter.setMinimum(minimum);
    doubleFormatter.setMaximum(maximum);
		
		setFormatterFactory(new DefaultFormatterFactory(doubleFormatter));
		setValue(minimum);
		
		setHorizontalAlignment(JTextField.TRAILING);
    setFocusLostBehavior ( JFormattedTextField.COMMIT );		
	}

  /**
   * A null min or max leaves that side unbounded; bounds are unwrapped to BigDecimal so parsed
   * values compare with them. A NorverioDFPBlankVerifier is also installed through
   * setInputVerifier.
   */
  public void NorverioDFPEditor (NorverioDFP min, NorverioDFP max, NumberFormat f)  {
		
    dfpEditor   = true;
	  
    NumberFormat bigdecimalFormat = f == null ? NumberFormat.getNumberInstance() : f;
	  
    NumberFormatter bigdecimalFormatter = new NumberFormatter(bigdecimalFormat);

    bigdecimalFormatter.setFormat(bigdecimalFormat);

    if ( min == null )  {
      bigdecimalFormatter.setMinimum ( null );
    } else {
      bigdecimalFormatter.setMinimum ( min.BigDecimalValue() );
    }
    if ( max == null )  {
      bigdecimalFormatter.setMaximum ( null );
    } else {
      bigdecimalFormatter.setMaximum ( max.BigDecimalValue() );
    }
		
		setFormatterFactory(new DefaultFormatterFactory(bigdecimalFormatter));
		// Goes through the overridden setValue, which unwraps the NorverioDFP; a null min leaves
		// the value null.
		setValue(min);
		
		setHorizontalAlignment(JTextField.TRAILING);
    setFocusLostBehavior ( JFormattedTextField.COMMIT );		
    setInputVerifier(new NorverioDFPBlankVerifier());
	}
  
  /**
   * Clears any error state first, then parses the trimmed text with the formatter to catch a
   * ParseException before commitEdit stores the value. For example, with IntegerEditor(0, 10,
   * null) the text "12" fails the range check, so the error border is set and false returned. With
   * no formatter or zahtevaSeUnosVrednosti false, it returns true without committing.
   */
  public boolean checkValid()  {
    
    AbstractFormatter       formatter = getFormatter();

    setNormalBG ( );
    
    if ( formatter != null && zahtevaSeUnosVrednosti ) {
      String text = getText();
      try {
        text = text.trim();
        formatter.stringToValue ( text );
        commitEdit();
      } catch ( ParseException pe ) {
        setErrorBG();
        return false;
      }
    }
	  return true;
  }

  public void setFocusTransferable ( boolean transferable )  {
    focusTransferable = transferable;
  }

  @Override
  protected void processFocusEvent ( FocusEvent e )  {
    super.processFocusEvent ( e );
    if ( e.getID() == FocusEvent.FOCUS_GAINED )  {
      selectAll();
    }
  }

	@Override
  public void focusGained(FocusEvent focusEvent) {
    setBackground ( normalBG );
    if ( getBorder() != NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER )  {
     setBorder ( NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED );
    }
    Rectangle           bounds = getBounds();
	  JComponent          parent = (JComponent)getParent();
    if ( parent != null )  {
      parent.scrollRectToVisible(bounds);
    }
	}
  
	@Override
  public void focusLost(FocusEvent focusEvent) {
    if ( checkValid())  {
      setNormalBG();
      NorverioFormattedTextField ft = (NorverioFormattedTextField)field;
      for (Container c = field.getParent(); c != null; c = c.getParent())  {
        if (c instanceof NorverioPanel) {
          NorverioPanel p = (NorverioPanel) c;

          if ( initialValue instanceof NorverioDFP )  {
            String value = ft.getText();
            value = value.replaceAll("\\.", "");
            value = value.replaceAll(",", "\\.");
            NorverioDFP val = new NorverioDFP ( value );
            if ( val.equalDFP((NorverioDFP)initialValue)) {
              p.removeValueChanged((JComponent)field);
            }  else {
              p.valueChanged(this, value);
            }
          } else if ( initialValue != null )  {
            // Trimmed comparison, e.g. " 5 " matches an initial value of 5.
            if ( ft.getText().trim().equals(initialValue.toString()))  {
              p.removeValueChanged((JComponent)field);
            }  else {
              p.valueChanged(this, ft.getText().trim());
            }
          }
          p.fireOKButton();
          break;
        }
      }
    }  else  {
      setErrorBG();
      this.requestFocus ( );
    }
  }
  
  public NorverioDFP getNumberInDisplay()  {
		return null;
	}

	public void setZahtevaSeUnosVrednosti(boolean zahtevaSeUnosVrednosti) {
		this.zahtevaSeUnosVrednosti = zahtevaSeUnosVrednosti;
	}
	
}
