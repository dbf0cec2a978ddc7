/*
 * Help button: a borderless NorverioButton with a blank label and a question icon that, when
 * clicked, starts the guide at the current norverioHelpTarget through AL.norverioGuideStart. The
 * constructor sets a sound from SOUND_URL and loads the icon from the library jar, ignoring a
 * failure of either, before attaching the click listener.
 */
package org.norverio.library;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NorverioHelpButton extends NorverioButton  {

  /**
   * Static and read in the constructor, so changing it affects only buttons created afterwards.
   */
  public static String IMAGE_FILE = "question.gif"; 
  public static String SOUND_URL = ""; 

  private URL    sound_url = null;
 
  protected String     norverioHelpTarget = "top";
  protected String     norverioToolTip = "";
	
  protected ActionListener al;
  protected ImageIcon      buttonIcon = null;

  public NorverioHelpButton() {
    super();
    adjustGui();
    try  {
	    // If SOUND_URL is not a valid URL, the exception is swallowed and no sound is set.
	    sound_url = new URL(SOUND_URL);
      setSoundURL ( sound_url );
    }  catch ( MalformedURLException ex )  {
    }
    try  {
      // A failed icon load is ignored and leaves buttonIcon null.
      buttonIcon = new ImageIcon ( AL.getLibraryImageIconFromJar (IMAGE_FILE ));
	    setIcon ( buttonIcon );
    }  catch ( Exception ex )  {
    }
    al = new HelpButtonActionListener ();
    
    addActionListener ( al );
  }

  private void adjustGui() {
    setText   ("  ");
    setSize   ( 20, 20 );
    setBorder ( null );
  }

  public String getNorverioToolTip() {
    return norverioToolTip;
  }

  public void setNorverioToolTip(String norverioToolTip) {
    this.norverioToolTip = norverioToolTip;
    // Stores the text and hands it to a new NorverioToolTipManager for this button.
    new NorverioToolTipManager ( this ).setToolTipText ( norverioToolTip );
  }

  public String getNorverioHelpTarget() {
    return norverioHelpTarget;
  }

  public void setNorverioHelpTarget(String norverioHelpTarget) {
    this.norverioHelpTarget = norverioHelpTarget;
  }

  /**
   * Returns the field, not the superclass icon, so an icon set later through setIcon is not
   * reported here.
   */
  public Icon getIcon() {
  	return buttonIcon;
  }

  class HelpButtonActionListener implements ActionListener  {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Reads the target at click time, so setNorverioHelpTarget takes effect on the next click.
      AL.norverioGuideStart ( norverioHelpTarget );
    }
    
  }


}
