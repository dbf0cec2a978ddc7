/*
 * Builds a Swing status bar panel with a message label, a row of small buttons, a connection
 * indicator and a JVM memory readout, plus methods other code calls to update them. Most updates
 * are wrapped in a Runnable and posted with SwingUtilities.invokeLater, so the component changes
 * run on the event dispatch thread. Text given to setLabelText is cut to fit the label's width and
 * can start a Blink thread that switches the label between the requested look and the neutral
 * SB_STARI look. The message methods swap the message button icon and drive a
 * NorverioToolTipManager popup, limiting beeps and repeats when the tooltip text does not change.
 * Each constructor calls initComponents before touching any component, and the tools button builds
 * its addon popup by reflection the first time it is clicked.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.norverio.library.addons.NorverioAddon;
import org.norverio.library.entiteti.MessagesTable;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.fm.fm.FMFilterDataItem;

/**
 * <p>Aplikativna klasa za prikazati
 * vazne informacije o trenutnom stanju aplikacije</p>
 *
 */
public class NorverioStatusBar extends JPanel {

   /**
    * Built on the first click of the tools button and reused after that. Because the field is
    * static, every status bar in the JVM shares one menu, and its items point at the addon objects
    * created on that first click.
    */
   private static JPopupMenu toolMenu;
   // <editor-fold defaultstate="collapsed" desc="promenljive">
   /**
    *_<p>Ikonice koje se koriste</p>
    */
   private ImageIcon infoImage = null;
   /**
    * Shown on messageButton when there are no unread messages. Stays null if loading the image
    * throws NullPointerException.
    */
   private ImageIcon icon_nema_poruke = null;
   /**
    * imaNovihPoruka(boolean) compares the button's icon with this reference to tell the current
    * state. Only the two-listener constructor loads it; in the other constructors it stays null.
    */
   private ImageIcon icon_poruka_stigla = null;
   /**
    * Icon for toolsMenuButton, loaded only by the two-listener constructor.
    */
   private ImageIcon icon_calculator = null;
   /**
    * Tekst koji se prikazuje
    */
   private String porukaText;

   /**
    * tipovi statusne linije
    */
   public enum TIP_SB {

      /**
       * SB_STARI is the neutral look. Blink shows it between flashes, and getSBIcon gives it no
       * icon.
       */
      SB_INFO, SB_WARNING, SB_STARI
   };
   /**
    * Tip trenutne statusne linije
    */
   private TIP_SB tip_sb = TIP_SB.SB_INFO;
   /**
    * Treba da vuče informacije o memoriji
    */
   private updateGUIrun upGuiRun;
   /**
    * Tooltip za prihvatanje i otvaranje poruke
    */
   private NorverioToolTipManager attm;
   /**
    * Tooltip za dugme pomocnih programa
    */
   private NorverioToolTipManager cbtm;
   private JButton tmpButton = new JButton();
   /**
    * poslednja poruka koja se prikazuje
    */
   private volatile Long lastShownMsgId = new Long(0);
   /**
    * Poslednji prikazani tekst tooltip-a za poruke
    */
   private String lastTooltipString = "";
   /**
    * Static, so all instances share it. It counts how many times in a row imaNovihPoruka(String,
    * Long) received the same tooltip text, and once it passes 5, further identical calls return
    * early.
    */
   private static int countEqualToolTip = 0;
   /**
    * broj neprocigjatnih poruka
    */
   private Long ukupnoNeprocitanihPoruka = new Long(0);
   /**
    * Da li da se za nove poruke da bip
    */
   public static boolean messageBeep = true;
   /**
    * ikonice za poruke
    */
   private final Icon SB_ICON_BAR_WARNING = new ImageIcon(getClass().getResource("/org/norverio/library/res/warning.png"));
   /**
    * getSBIcon picks between these two; both are loaded from the classpath when the instance is
    * created.
    */
   private final Icon SB_ICON_BAR_INFO = new ImageIcon(getClass().getResource("/org/norverio/library/res/info.png"));
   /**
    * boje statusne linije
    */
   private final Color STARA_BOJA = new Color(51, 51, 51);
   /**
    * Boja za upozorenja
    */
   private final Color SB_COLOR_WARNING = new Color(163, 187, 3);
   /**
    * Boja za info
    */
   private final Color SB_COLOR_INFO = new Color(27, 101, 182);
   /**
    * Stari border
    */
   private final Border STARI_BORDER = BorderFactory.createEtchedBorder();
   /**
    * Boja boarder-a
    */
   private final Border SB_BORDER_WARNING = BorderFactory.createLineBorder(SB_COLOR_WARNING, 2);
   /**
    * Boja boarder-a
    */
   private final Border SB_BORDER_INFO = BorderFactory.createLineBorder(SB_COLOR_INFO, 2);

   /**
    * Uzima border za dati tip statusne linije
    *
    * @param tip
    * @return
    */
   private Border getSBBorder(TIP_SB tip) {
      // A null tip throws NullPointerException from the switch. The final return null is reached
      // only by a constant that has no case here.
      switch (tip) {

         case SB_INFO:
            return SB_BORDER_INFO;
         case SB_WARNING:
            return SB_BORDER_WARNING;
         case SB_STARI:
            return STARI_BORDER;
      }
      return null;
   }

   /**
    * Uzima ikonu za dati tip statusne linije
    *
    * @param tip
    * @return
    */
   private Icon getSBIcon(TIP_SB tip) {
      // SB_STARI maps to no icon, so in the neutral look the label shows text only.
      switch (tip) {

         case SB_INFO:
            return SB_ICON_BAR_INFO;
         case SB_WARNING:
            return SB_ICON_BAR_WARNING;
         case SB_STARI:
            return null;
      }
      return null;
   }

   /**
    * Uzima boju teksta za dati tip statusne linije
    *
    * @param tip
    * @return
    */
   private Color getSBColor(TIP_SB tip) {
      // Blink alternates the label foreground between the colour for its own tip and STARA_BOJA,
      // which comes from this method.
      switch (tip) {

         case SB_INFO:
            return SB_COLOR_INFO;
         case SB_WARNING:
            return SB_COLOR_WARNING;
         case SB_STARI:
            return STARA_BOJA;
      }
      return null;
   }
   // </editor-fold>

   /**
    * Nachin na koji statusna linija prikazuje stanje konektovanosti
    *
    * @param visible
    * @param toolTip
    */
   public void setConnectionProgress(final boolean visible, final String toolTip) {
      // Posted to the event dispatch thread so it can be called from any thread. Visibility and
      // tooltip change together in one posted task.
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            connection.setVisible(visible);
            connection.setToolTipText(toolTip);
         }
      });
   }
   /**
    * treba da radi poruke
    */
   TooltipRunnable updateGUIPoruke = new TooltipRunnable();
   /**
    * Tred koji trenutno blinka statusnu liniju
    */
   private Blink blink = null;

   /**
    * Menja boju i tip statusne linije
    */
   private class Blink extends Thread implements Runnable {

      // <editor-fold defaultstate="collapsed" desc="promenljive">
      /**
       * Vreme trajanja effekta
       */
      private long BLINK_TIME = 500;
      /**
       * Number of on/off cycles. With BLINK_TIME at 500 ms each cycle takes about one second, so a
       * full blink lasts about five seconds and makes ten look changes.
       */
      private long BLINK_REPEAT = 5;
      private TIP_SB tip;
      /**
       * The waits are timed on this monitor so that notifyAll in zaustavi wakes the thread at
       * once, instead of after up to 500 ms.
       */
      private final Object wait = new Object();
      /**
       * Volatile so the stop request, set from the event dispatch thread, is seen by the blink
       * thread without holding a lock.
       */
      private volatile boolean stop = false;

      /**
       * Parada treda blinkanja
       */
      public void zaustavi() {
         // stop is set before the notify, so the woken thread sees it at its next check and
         // returns.
         stop = true;
         synchronized (wait) {
            wait.notifyAll();
         }
      }
      // </editor-fold>

      /**
       * Konstruktor sa prosledjenim tiper statusne linije
       *
       * @param tip
       */
      public Blink(TIP_SB tip) {
         this.tip = tip;
      }

      /**
       * Sve radi eda ovaj tred
       */
      @Override
      public void run() {
         // Each pass posts the requested look, waits, posts the neutral look and waits again. stop
         // is checked before each post and after each wait, so a stopped thread ends within one
         // wait.
         for (int i = 0; i < BLINK_REPEAT && !stop; i++) {
            try {
               if (stop == true) {
                  return;
               }
               Runnable updateRed = new Runnable() {

                  public void run() {
                     // Runs later on the event dispatch thread, using the tip of this Blink, not
                     // the status bar's current tip_sb.
                     poruka.setForeground(getSBColor(tip));
                     poruka.setBorder(getSBBorder(tip));
                  }
               };
               if (stop == true) {
                  return;
               }
               SwingUtilities.invokeLater(updateRed);
               synchronized (wait) {
                  // Returns after 500 ms, or earlier when zaustavi calls notifyAll.
                  wait.wait(BLINK_TIME);
               }
               Runnable updateStara = new Runnable() {

                  public void run() {
                     poruka.setForeground(getSBColor(TIP_SB.SB_STARI));
                     poruka.setBorder(getSBBorder(TIP_SB.SB_STARI));
                  }
               };
               // The neutral look is posted before the stop check. If the thread is stopped during
               // the first wait, the label is still returned to the SB_STARI look before the
               // thread ends.
               SwingUtilities.invokeLater(updateStara);
               if (stop == true) {
                  return;
               }
               synchronized (wait) {
                  wait.wait(BLINK_TIME);
               }
               if (stop == true) {
                  return;
               }
            } catch (InterruptedException ex) {
               // An interrupt is only logged; the loop goes on to the next cycle unless stop is
               // set.
               AL.logException(ex);
            }
         }
      }
   }

   /**
    * Setuje novi tip statusne linije
    *
    * @param txt
    * @param blinkati
    * @param tip
    */
   private void setLabelText(final String txt, final boolean blinkati, final TIP_SB tip) {
      // Null text only removes the icon. porukaText, the shown text and any running blink stay as
      // they were. The resize handler can pass null here before any text was set.
      if (txt == null) {
         Runnable removeIcon = new Runnable() {

            public void run() {
               poruka.setIcon(null);
            }
         };
         SwingUtilities.invokeLater(removeIcon);
         return;
      }

      // All work is done on the event dispatch thread. This code reads the label's Graphics and
      // size, and the blink field is read and written only here, so it is always touched from that
      // one thread.
      Runnable updateGUI = new Runnable() {

         @Override
         public void run() {
            // The full text is kept, not the shortened one, so a later resize can shorten it again
            // from the original.
            porukaText = txt;
            tip_sb = tip;
            String strTmp = txt;

            // The label's Graphics supplies its current font metrics; it is disposed at the end of
            // this task.
            Graphics g = poruka.getGraphics();
            FontMetrics metrics = g.getFontMetrics();
            int width = metrics.stringWidth(porukaText);
            Dimension dim = poruka.getSize();
            // skracuje tekst tako da stane u labelu
            if (width > dim.getWidth()) {
               // Proportional first guess that assumes glyphs of even width. Example: label 200 px
               // wide, 50-character text measuring 400 px, gives k = 200/400*50 = 25, so brSlova
               // is 24.
               float k = ((float) dim.getWidth() / width) * txt.length();
               int brSlova = Math.max(0, (int) k - 1);

               strTmp = txt.substring(0, brSlova);
               // Drops one character per pass while the prefix is still wider than the label,
               // stopping at length 0, which gives empty text.
               while (metrics.stringWidth(strTmp) > dim.getWidth() && brSlova > 0) {
                  strTmp = txt.substring(0, brSlova--);
               }
            }
            // An empty result, from empty text or a label too narrow for one character, gets no
            // icon and no blink.
            if (strTmp.isEmpty()) {
               poruka.setIcon(null);
            } else {
               poruka.setIcon(getSBIcon(tip));
            }

            poruka.setText(strTmp);
            // Any running blink is stopped before new text is shown, so only one Blink is
            // referenced at a time. The stopped thread may still post its final neutral look.
            if (blink != null) {
               blink.zaustavi();
               blink = null;
            }
            // Blinks only when text is shown and blinking was requested. The resize path passes
            // false, so a resize stops a blink that is running.
            if (!strTmp.isEmpty() && blinkati) {
               blink = new Blink(tip);
               blink.start();
            }
            g.dispose();
         }
      };
      SwingUtilities.invokeLater(updateGUI);
   }

   /**
    * Setuje information ci poruka
    *
    * @param td
    * @param txt
    */
   public void setLabelText(NorverioTaskData td, String txt) {
      if (td != null) {
         // The task data gets the type currently held in tip_sb. The label itself is always shown
         // as a blinking SB_WARNING.
         td.setSBtextAndTip(txt, tip_sb);
      }
      setLabelText(txt, true, TIP_SB.SB_WARNING);
   }

   /**
    * Lets the caller choose blinking and type; the same type goes to both the task data and the
    * label.
    */
   public void setLabelText(NorverioTaskData td, String txt, boolean blink, TIP_SB tip_sb) {
      if (td != null) {
         td.setSBtextAndTip(txt, tip_sb);
      }
      setLabelText(txt, blink, tip_sb);
   }

   /**
    * Menja boje labele
    *
    * @param td
    * @param bg
    * @param fg
    */
   public void setLabelTextColor(NorverioTaskData td, Color bg, Color fg) {
      // A null argument leaves that colour unchanged. The change is applied directly, not posted,
      // so it runs on the caller's thread. A running Blink will overwrite the foreground on its
      // next change.
      if (bg != null) {
         poruka.setBackground(bg);
      }
      if (fg != null) {
         poruka.setForeground(fg);
      }
   }

   /**
    * Najavljuje boju labele
    *
    * @param td
    * @return
    */
   public Color getLabelTextColorBG(NorverioTaskData td) {
      return poruka.getBackground();
   }

   public Color getLabelTextColorFG(NorverioTaskData td) {
      return poruka.getForeground();
   }

   /**
    * Postavlja tooltip info dugmeta
    *
    * @param txt
    */
   public void setInfoIconToolTip(final String txt) {
      // Null is ignored, so this method cannot clear the tooltip.
      if (txt == null) {
         return;
      }
      Runnable updateGUI = new Runnable() {

         public void run() {
            // serverCloseB is the button whose action command is set to "killServer" in the
            // two-listener constructor.
            serverCloseB.setToolTipText(txt);
         }
      };
      SwingUtilities.invokeLater(updateGUI);
   }

   /**
    * Klasa koja osvježava prikaz memorije
    */
   class updateGUIrun implements Runnable {

      /**
       * A single instance is reused. show writes these values and run reads them later on the
       * event dispatch thread.
       */
      long totalMemory;
      long maxMemory;
      long freeMemory;

      public updateGUIrun() {
      }

      public void show(long totalMemory, long maxMemory, long freeMemory) {
         this.totalMemory = totalMemory;
         this.maxMemory = maxMemory;
         this.freeMemory = freeMemory;
      }

      @Override
      public void run() {
         // Integer division in bytes per MB. Example: totalMemory 268435456 shows "Total:256 MB",
         // and 1.5 MB would show as 1.
         final long mb = 1024 * 1024;
         totalMem.setText("Total:" + String.valueOf(totalMemory / mb) + " MB");
         maxMem.setText("Max:" + String.valueOf(maxMemory / mb) + " MB");
         freeMem.setText("Free:" + String.valueOf(freeMemory / mb) + " MB");
      }
   }

   /**
    * Setuje memoriju
    *
    * @param totalMemory
    * @param maxMemory
    * @param freeMemory
    */
   public void setMemoryStatus(long totalMemory, long maxMemory, long freeMemory) {
      // Because upGuiRun is shared, two calls made before the event dispatch thread runs it post
      // two runs that both show the latest values.
      upGuiRun.show(totalMemory, maxMemory, freeMemory);
      SwingUtilities.invokeLater(upGuiRun);
   }

   /**
    * setuje info ikonu
    *
    * @param iconName
    */
   public void setInfoIcon(final String iconName) {
      Runnable updateGUI = new Runnable() {

         public void run() {
            try {
               // A null name puts back the default infoImage from construction, and leaves the
               // icon unchanged if that image is null. A NullPointerException from the image
               // lookup is swallowed and the icon stays as it was.
               if (iconName == null) {
                  if (infoImage != null) {
                     serverCloseB.setIcon(infoImage);
                  }
               } else {
                  serverCloseB.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar(iconName)));
               }
            } catch (NullPointerException ex) {
            }
         }
      };
      SwingUtilities.invokeLater(updateGUI);
   }

   /**
    * Ima novih poruka
    *
    * @param imaNovihPoruka
    */
   public void imaNovihPoruka(boolean imaNovihPoruka) {
      // The state is read from which icon the button shows, compared by reference. Icon, message
      // id and tooltip change only when the requested state differs from it.
      boolean bIma = messageButton.getIcon() == icon_poruka_stigla;
      if (imaNovihPoruka != bIma) {
         if (imaNovihPoruka) {
            messageButton.setIcon(icon_poruka_stigla);
         } else {
            messageButton.setIcon(icon_nema_poruke);
            // Clearing resets the remembered message id to 0, which is the id a later button click
            // passes to the message window, and it also removes the tooltip.
            lastShownMsgId = new Long(0);
            attm.setToolTipText(null);
         }
      }
   }

   /**
    * Prikazuje tooltip za novu neprocitanu poruku
    *
    * @param pt
    * @param aUnreadMessages
    */
   public void imaNovihPoruka(MessagesTable pt, ArrayList<Long> aUnreadMessages) {
      // A null message is ignored entirely, and the button icon is not changed.
      if (pt == null) {
         return;
      }
      imaNovihPoruka(true);
      // While the tooltip window is already showing, it is not replaced.
      if (attm.bAlreadyVisible == true) {
         return;
      }

      // aUnreadMessages belongs to the caller. This method adds the id to it, so each message is
      // announced only once per list.
      if (!aUnreadMessages.contains(pt.data.id)) {
         // nova je
         lastShownMsgId = new Long(pt.data.id);
         System.out.println("Last message " + pt.data.title);
         aUnreadMessages.add(pt.data.id);

         // pokaži poruku
         String title = pt.data.title.length() > 50 ? pt.data.title.substring(0, 47) + " ..." : pt.data.title;
         // HTML lets the tooltip show the sender, the type and the title on separate lines.
         String tooltip = "<html>"
                 + "Od korisnika: " + pt.data.fromuser + "<br>"
                 + "tip poruke: " + pt.data.tip + "<br>"
                 + title
                 + "</html>";

         attm.setToolTipText(tooltip);
         attm.showTipWindow();
      }
   }

   /**
    * Prikazuje tooltip sa brojem neprocitanih poruka
    *
    * @param tooltiptext
    * @param ukupno
    */
   public void imaNovihPoruka(String tooltiptext, Long ukupno) {
      // The total is stored even when the call returns early below.
      ukupnoNeprocitanihPoruka = ukupno;
      // Example trace: new text resets the count to 0, beeps, then counts to 1. Identical calls
      // raise it to 2 through 6, and the next identical call sees 6 > 5 and returns. So one text
      // is handled at most six times, and it beeps only when the text changes.
      if (lastTooltipString.equals(tooltiptext)) {
         if (countEqualToolTip > 5) {
            return;
         }
      } else {
         countEqualToolTip = 0;
         if (messageBeep) {
            Toolkit.getDefaultToolkit().beep();
         }
      }
      countEqualToolTip++;
      lastTooltipString = tooltiptext;

      // The button icon follows whether the total is above zero.
      imaNovihPoruka(ukupno > 0);


      if (attm.bAlreadyVisible == true) {
         return;
      }

      // The shared runnable carries only the latest text and count, so if several calls are posted
      // together they all show the same data.
      updateGUIPoruke.setTooltipTextUkupno(tooltiptext, ukupno);
      SwingUtilities.invokeLater(updateGUIPoruke);
   }

   /**
    * Prikazuje tooltip sa neprocitanim porukama
    */
   class TooltipRunnable implements Runnable {

      String tooltiptext = "";
      Long ukupno = new Long(0);

      public void run() {
         // A zero count sets the fixed "no unread messages" text without popping up the window.
         if (ukupno > 0) {
            attm.setToolTipText(tooltiptext);
            attm.showTipWindow();
         } else {
            attm.setToolTipText("Nema nepročitanih poruka!");
         }
      }

      void setTooltipTextUkupno(String tooltiptext, Long ukupno) {
         this.tooltiptext = tooltiptext;
         this.ukupno = ukupno;
      }
   }

   /**
    * Statusna linija sa listenerima za dugmad
    *
    * @param mainPanelListener
    * @param mainListener
    */
   public NorverioStatusBar(ActionListener mainPanelListener, ActionListener mainListener) {
      // upGuiRun must exist before setMemoryStatus is called.
      upGuiRun = new updateGUIrun();
      // Must come first: every following line uses components that initComponents creates.
      initComponents();
      connection.setVisible(false);

      // The tooltip manager for the connection indicator is not kept in a field.
      new NorverioToolTipManager(connection);
      // attm is created in every constructor.
      attm = new NorverioToolTipManager(messageButton);
      setPreferredSize(new Dimension(800, 32));
      try {
         // An image that fails to load shows up as a NullPointerException, which is caught and
         // leaves the icon null.
         infoImage = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

      } catch (NullPointerException ex) {
         infoImage = null;
      }

      // Sets the icon even when it is null, which leaves the button without an icon.
      serverCloseB.setIcon(infoImage);

      try {
         icon_nema_poruke = new ImageIcon(AL.getLibraryImageIconFromJar("poruka_nema.png"));

      } catch (NullPointerException ex) {
         icon_nema_poruke = null;
      }
      if (icon_nema_poruke != null) {
         messageButton.setIcon(icon_nema_poruke);
      }

      try {
         icon_poruka_stigla = new ImageIcon(AL.getLibraryImageIconFromJar("poruka_stigla_green.png"));

      } catch (NullPointerException ex) {
         icon_poruka_stigla = null;
      }

      // Icon and tooltip manager are set in one try block, so a NullPointerException while loading
      // the image skips both.
      try {
         icon_calculator = new ImageIcon(AL.getLibraryImageIconFromJar("tools.gif"));
         toolsMenuButton.setIcon(icon_calculator);

         cbtm = new NorverioToolTipManager(toolsMenuButton);
         cbtm.setToolTipText("<html><table><tr><td><img border=\"0\" "
                 + "src=\"class://org.norverio.library.AL/org/norverio/library/res/tools.gif"
                 + "\"width=\"32\" height=\"32\" alt=\"Mouse hand\"><td>Pomocni programi</html>");
      } catch (NullPointerException ex) {
      }
      messageButton.setIcon(icon_nema_poruke);

      // The divider and tab toggles report to the panel listener, while the font and server
      // buttons report to the main listener. The "killServer" command lets that listener tell
      // serverCloseB apart from the font buttons.
      statusbarTBhideDivider.addActionListener(mainPanelListener);
      statusbarTBclickTabbed.addActionListener(mainPanelListener);
      fontIncrease.addActionListener(mainListener);
      fontDecrease.addActionListener(mainListener);
      serverCloseB.addActionListener(mainListener);
      serverCloseB.setActionCommand("killServer");
   }

   public JLabel getLabel() {
      return poruka;
   }

   public JToggleButton getTBhideDivider() {
      return statusbarTBhideDivider;
   }

   public JToggleButton getTBclickTabbed() {
      return statusbarTBclickTabbed;
   }

   public JButton getFontIncrease() {
      return fontIncrease;
   }

   public JButton getFontDecrease() {
      return fontDecrease;
   }

   public String getLabelText() {
      return porukaText;
   }

   /**
    * Wires no listeners and loads no icons. It reads the beep preference (default true) into the
    * static messageBeep, which then applies to every instance.
    */
   public NorverioStatusBar() {
      upGuiRun = new updateGUIrun();
      initComponents();
      setPreferredSize(new Dimension(800, 32));
      // da li je bip za nove poruke potreban ili ne
      messageBeep = NorverioPersistentPreferences.getBoolean(null, "message_beep_alarm", true);
      connection.setVisible(false);
      attm = new NorverioToolTipManager(messageButton);
   }

   public NorverioStatusBar(ActionListener mainPanelListener) {
      upGuiRun = new updateGUIrun();
      initComponents();
      connection.setVisible(false);
      attm = new NorverioToolTipManager(messageButton);
   }
   
// <editor-fold defaultstate="collapsed" desc="generisani deo">
   private JPanel common;
   private NorverioConnectionProgres connection;
   private JButton fontDecrease;
   private NorverioToolTip fontDecreaseTT;
   private JButton fontIncrease;
   private NorverioToolTip fontIncreaseTT;
   private NorverioToolTip freeMemTT;
   private NorverioToolTip maxMemTT;
   private JPanel memoryStatus;
   private JButton messageButton;
   private NorverioToolTip messageTT;
   private JLabel poruka;
   private JButton serverCloseB;
   private NorverioToolTip serverCloseTT;
   private JToggleButton statusbarTBclickTabbed;
   private JToggleButton statusbarTBhideDivider;
   private NorverioToolTip statusbarTTclickTabbed;
   private NorverioToolTip statusbarTThideDivider;
   private NorverioToolTip totalMemTT;
   private JLabel freeMem;
   private JLabel maxMem;
   private JLabel totalMem;
   private javax.swing.JButton toolsMenuButton;

   /**
    * Creates all components and their tooltips, then lays them out with three GroupLayouts. The
    * top row holds serverCloseB, the message button, the tools button, two toggles, F+ and F-, and
    * the message label takes the remaining width. The connection indicator (33 px) and the memory
    * panel (268 px) sit to its right.
    */
   private void initComponents() {


// <editor-fold defaultstate="collapsed" desc="instance">

      statusbarTThideDivider = new NorverioToolTip();
      statusbarTTclickTabbed = new NorverioToolTip();
      totalMemTT = new NorverioToolTip();
      maxMemTT = new NorverioToolTip();
      freeMemTT = new NorverioToolTip();
      messageTT = new NorverioToolTip();
      serverCloseTT = new NorverioToolTip();
      fontIncreaseTT = new NorverioToolTip();
      fontDecreaseTT = new NorverioToolTip();

      common = new JPanel();
      statusbarTBhideDivider = new JToggleButton();
      statusbarTBclickTabbed = new JToggleButton();
      fontIncrease = new JButton();
      fontDecrease = new JButton();
      poruka = new JLabel();
      serverCloseB = new JButton();
      messageButton = new JButton();
      toolsMenuButton = new JButton();

      connection = new NorverioConnectionProgres();
      memoryStatus = new JPanel();
      totalMem = new JLabel();
      maxMem = new JLabel();
      freeMem = new JLabel();

      // </editor-fold>


// <editor-fold defaultstate="collapsed" desc="NorverioToolTip's">
      statusbarTThideDivider.setTTText("<html>Prikazati ili skloniti spisak<br>poslova sa leve strane</html>");
      // setObj ties each tooltip to the component it describes.
      statusbarTThideDivider.setObj(statusbarTBhideDivider);

      statusbarTTclickTabbed.setTTText("<html>Postavka principa promene taba<br>prelaskom mousa ili pritiskom na"
              + "<br>levo dugme mousa</html>");
      statusbarTTclickTabbed.setObj(statusbarTBclickTabbed);

      totalMemTT.setTTText("Ukupno raspoloživa memorija Java virtualne mašine");
      totalMemTT.setObj(totalMem);

      maxMemTT.setTTText("<html>Maksimalna količina memorija koju<br>Java virtualna mašina pokušava da iskoristi</html>");
      maxMemTT.setObj(maxMem);

      freeMemTT.setTTText("Slobodna memorija Java virtualne mašine");
      freeMemTT.setObj(freeMem);

      messageTT.setTTText("Pregled i slanje poruka");

      serverCloseTT.setTTText("<html>Završetak rada sa zadatim serverom</html>");
      serverCloseTT.setInitialDelay(1000);
      serverCloseTT.setObj(serverCloseB);

      fontIncreaseTT.setTTText("<html>Povećanje izabranih veličina fontova</html>\n\n");
      fontIncreaseTT.setObj(fontIncrease);

      fontDecreaseTT.setTTText("<html>Smanjenje izabranih veličina fontova</html>\n");
      fontDecreaseTT.setObj(fontDecrease);
      // </editor-fold>


// <editor-fold defaultstate="collapsed" desc="dodatni properties instanci">
      statusbarTBhideDivider.setActionCommand("statusbarTBhideDivider");
      statusbarTBhideDivider.setMaximumSize(new Dimension(24, 24));
      statusbarTBhideDivider.setMinimumSize(new Dimension(24, 24));
      statusbarTBhideDivider.setPreferredSize(new Dimension(24, 24));

      statusbarTBclickTabbed.setActionCommand("statusbarTBclickTabbed");
      statusbarTBclickTabbed.setMaximumSize(new Dimension(24, 24));
      statusbarTBclickTabbed.setMinimumSize(new Dimension(24, 24));
      statusbarTBclickTabbed.setPreferredSize(new Dimension(24, 24));

      fontIncrease.setText("F+");
      fontIncrease.setActionCommand("fontIncrease");

      fontIncrease.setMaximumSize(new Dimension(24, 24));
      fontIncrease.setMinimumSize(new Dimension(24, 24));
      fontIncrease.setPreferredSize(new Dimension(24, 24));

      fontDecrease.setText("F-");
      fontDecrease.setActionCommand("fontDecrease");
      fontDecrease.setMaximumSize(new Dimension(24, 24));
      fontDecrease.setMinimumSize(new Dimension(24, 24));
      fontDecrease.setPreferredSize(new Dimension(24, 24));

      poruka.setBorder(BorderFactory.createEtchedBorder());
      poruka.setOpaque(true);
      // On resize the stored text is shortened again to fit the new width.
      poruka.addComponentListener(new ComponentAdapter() {

         public void componentResized(ComponentEvent evt) {
            porukaComponentResized(evt);
         }
      });

      serverCloseB.setMaximumSize(new Dimension(24, 24));
      serverCloseB.setMinimumSize(new Dimension(24, 24));
      serverCloseB.setPreferredSize(new Dimension(24, 24));

      messageButton.setMaximumSize(new Dimension(24, 24));
      messageButton.setMinimumSize(new Dimension(24, 24));
      messageButton.setPreferredSize(new Dimension(24, 24));
      messageButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent evt) {
            messageButtonActionPerformed(evt);
         }
      });

      toolsMenuButton.setMaximumSize(new Dimension(24, 24));
      toolsMenuButton.setMinimumSize(new Dimension(24, 24));
      toolsMenuButton.setPreferredSize(new Dimension(24, 24));
      toolsMenuButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            toolsMenuButtonActionPerformed(evt);
         }
      });

      // </editor-fold>

      org.jdesktop.layout.GroupLayout commonLayout = new org.jdesktop.layout.GroupLayout(common);
      common.setLayout(commonLayout);
      commonLayout.setHorizontalGroup(
              commonLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(commonLayout.createSequentialGroup().add(serverCloseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(2, 2, 2).add(messageButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 33, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(2, 2, 2).add(toolsMenuButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 33, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(statusbarTBhideDivider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(statusbarTBclickTabbed, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(fontIncrease, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(fontDecrease, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(poruka, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 845, Short.MAX_VALUE)));
      // Gives the five linked buttons the same width; the linkSize call below gives them the same
      // height.
      commonLayout.linkSize(new java.awt.Component[]{fontDecrease, fontIncrease, serverCloseB, statusbarTBclickTabbed, statusbarTBhideDivider}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

      commonLayout.setVerticalGroup(
              commonLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, commonLayout.createSequentialGroup().add(commonLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, poruka, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, messageButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(org.jdesktop.layout.GroupLayout.LEADING, toolsMenuButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(org.jdesktop.layout.GroupLayout.LEADING, serverCloseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(org.jdesktop.layout.GroupLayout.LEADING, commonLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(fontIncrease, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE).add(fontDecrease, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(org.jdesktop.layout.GroupLayout.LEADING, statusbarTBhideDivider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(org.jdesktop.layout.GroupLayout.LEADING, statusbarTBclickTabbed, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)).add(1, 1, 1)));
      commonLayout.linkSize(new java.awt.Component[]{fontDecrease, fontIncrease, serverCloseB, statusbarTBclickTabbed, statusbarTBhideDivider}, org.jdesktop.layout.GroupLayout.VERTICAL);

      memoryStatus.setBorder(BorderFactory.createEtchedBorder());

      totalMem.setForeground(new Color(0, 0, 102));
      totalMem.setBorder(BorderFactory.createTitledBorder(""));

      maxMem.setForeground(new Color(0, 0, 102));
      maxMem.setBorder(BorderFactory.createTitledBorder(""));

      freeMem.setForeground(new Color(0, 0, 102));
      freeMem.setBorder(BorderFactory.createTitledBorder(""));

      org.jdesktop.layout.GroupLayout memoryStatusLayout = new org.jdesktop.layout.GroupLayout(memoryStatus);
      memoryStatus.setLayout(memoryStatusLayout);
      memoryStatusLayout.setHorizontalGroup(
              memoryStatusLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(memoryStatusLayout.createSequentialGroup().add(totalMem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 92, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(maxMem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(freeMem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 81, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
      // The three memory labels get equal width.
      memoryStatusLayout.linkSize(new java.awt.Component[]{freeMem, maxMem, totalMem}, org.jdesktop.layout.GroupLayout.HORIZONTAL);
      memoryStatusLayout.setVerticalGroup(
              memoryStatusLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(memoryStatusLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false).add(totalMem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(maxMem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(freeMem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

      org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
              layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(common, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(1, 1, 1).add(connection, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 33, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(memoryStatus, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 268, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
      layout.setVerticalGroup(
              layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(common, 0, 32, Short.MAX_VALUE).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false).add(org.jdesktop.layout.GroupLayout.LEADING, memoryStatus, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, connection, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)));
   }// </editor-fold>

   private void messageButtonActionPerformed(ActionEvent evt) {
      try {
         // Opens the message window through a static org.norverio.Main.showMessageAppl(Long), looked
         // up by name, with the last shown message id, or 0 when none was shown. Any failure is
         // only logged.
         Object[] arguments = new Object[]{
            lastShownMsgId
         };
         Class c = Class.forName("org.norverio.Main");
         System.out.println("Loaded class: " + c);
         Class p1[] = {Long.class};
         Method m = c.getMethod("showMessageAppl", p1);
         m.invoke(null, arguments);
      } catch (Exception e) {
         //display exception
         AL.logException(e, "NorverioStatusBar - showMessageAppl", 0);
      }

   }

   /**
    * Ponovo skracuje tekst pri promeni velicine labele
    *
    * @param evt
    */
   private void porukaComponentResized(ComponentEvent evt) {
      // Shows the stored text again with its current type and without blinking. Because
      // setLabelText stops any blink, resizing the label ends a blink that is running.
      setLabelText(getLabelText(), false, tip_sb);

   }

   // <editor-fold defaultstate="collapsed" desc="dijalog za fajl block">
   private List<File> fmSelectedFiles;
   /**
    * True only after the file panel fires "NorverioFMOK"; a cancel leaves it false.
    */
   private boolean fmOK;

   private class FileBrowser extends JPanel {

      public FileBrowser(JDialog dialog) {
         this(dialog, null);
      }

      /**
       * fmOK is reset on every new browser; it and fmSelectedFiles are set only when the FM panel
       * fires "NorverioFMOK".
       */
      public FileBrowser(final JDialog dialog, String path) {
         fmOK = false;
         try {
            List<FMFilterDataItem> defaultFDI = new ArrayList<FMFilterDataItem>(0);
            defaultFDI.add(new FMFilterDataItem("Text files", false, true, new String[]{"txt"}, 2));
            defaultFDI.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]{"*.*"}, 1));

            // The filter list offers text files and all files. The "NorverioPlainTextReport" key
            // is also used for the history that supplies the start path.
            FM fm = new FM(defaultFDI, "NorverioPlainTextReport");
            if (path != null) {
               fm.run(path);
            } else {
               NorverioHistoryForComboBox cbh = new NorverioHistoryForComboBox("NorverioPlainTextReport");
               String[] hist = cbh.getNames();
               // With no path given, the file panel starts at the first history entry, or with
               // null when the history is empty.
               fm.run(hist != null && hist.length >= 1 ? hist[0] : null);
            }
            JPanel frame = fm.getFrame();
            frame.addPropertyChangeListener(new PropertyChangeListener() {

               @Override
               public void propertyChange(PropertyChangeEvent e) {
                  String prop = e.getPropertyName();
                  if ("NorverioFMOK".equals(prop)) {
                     /**
                      * Posle OK
                      */
                     fmSelectedFiles = (List<File>) e.getNewValue();
                     fmOK = true;
                     dialog.dispose();
                  } else if ("NorverioFMPrekid".equals(prop)) {
                     /**
                      * Posle prekid
                      */
                     dialog.dispose();
                  }
               }
            });
            setLayout(new BorderLayout());
            add(frame, BorderLayout.CENTER);
         } catch (Exception ex) {
            AL.logException(ex, false);
         }
      }
   }

   private void myDialogFM() {
      fmSelectedFiles = null;
      // The owner frame is fetched by field name through AL.
      JFrame frame = (JFrame) AL.getMainField("frame");
      // The dialog is modal, so setVisible below blocks until the OK or cancel handler in
      // FileBrowser disposes it.
      JDialog dialog = new JDialog(frame, "List files", true);
      FileBrowser demo = new FileBrowser(dialog);
      dialog.getContentPane().add(demo);
      dialog.pack();
      // Set after pack, so the fixed 800x600 size replaces the packed size.
      dialog.setSize(800, 600);
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);

   }
   // </editor-fold>

   private void toolsMenuButtonActionPerformed(ActionEvent evt) {
      // The menu is built only once, so addons are instantiated on the first click and reused
      // after that.
      if (toolMenu == null) {
         toolMenu = new JPopupMenu();

         String[] addonClassNames = new String[]{
            "org.norverio.library.addons.NorverioAddonNorverioTableManager",
            "org.norverio.library.addons.NorverioAddonPlainTextFileReport",
            "org.norverio.library.addons.NorverioAddonGooglePrevodilac",
            "org.norverio.library.addons.NorverioAddonCalculator"
         };

         // Empty, so every addon gets null args and is run through execute() without arguments. i
         // only advances when an entry exists.
         Object[][] arguments = new Object[][]{
         };

         int i = 0;
         for (String addonClassName : addonClassNames) {
            /**
             * Argumenti za dodatak, ako postoje
             */
            Object[] args;
            if (arguments.length > i) {
               args = arguments[i++];
            } else {
               args = null;
            }
            try {
               // Each addon needs a public no-argument constructor. Any failure is logged and that
               // addon is skipped, so the menu may hold fewer than four items.
               Class addonClass = Class.forName(addonClassName);
               Constructor constructor = addonClass.getConstructor();
               NorverioAddon addon = (NorverioAddon) constructor.newInstance();

               if (addon != null) {
                  JMenuItem menuItem = new JMenuItem(addon.getTitle(), addon.getIcon());
                  menuItem.addActionListener(new ActionListener() {

                     public void actionPerformed(ActionEvent e) {
                        if (args != null) {
                           addon.execute(args);
                        } else {
                           addon.execute();
                        }
                     }
                  });

                  toolMenu.add(menuItem);
               }

            } catch (Exception ex) {
               AL.logException(ex, false);
            }
         }

      }
      Rectangle bounds = toolsMenuButton.getBounds();
      // The menu is placed relative to the whole status bar, at the button's x and 114 px above
      // the button's top edge.
      toolMenu.show(this, bounds.x, bounds.y - 114);
   }
}
