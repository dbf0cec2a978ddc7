package org.norverio.library.dotmatrixvk.dotmatrix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.fm.fm.FMFilterDataItem;
import org.norverio.library.prefs.XMLLocalPreferences;

public class DotMatrixVK1 extends JFrame implements WindowStateListener
	{

	final String USER_NAME = System.getProperty("user.name");

	// EPSON ESC/P control sequences
	final String RESET = "\u001b@";
	final String CONDENSED_ON = "\u000f";
	final String PROPORTIONAL_OFF = "\u001bp2";
	final String DRAFT = "\u001bx0";

	final String FORM_FEED = "\f"; // EPSON, lpr
	boolean DEBUG = false; // when set, stops after writing the output file, without printing

	final byte UTF8_MAGIC_1 = (byte) 0xEF;  // 0xEF 0xBB 0xBF leading UTF-8 BOM 
	final byte UTF8_MAGIC_2 = (byte) 0xBB;
	final byte UTF8_MAGIC_3 = (byte) 0xBF;

	File file;
	String filename;
	String outfilename;

	FilePortDotMatrix port;
	DotMatrix printer;
	JButton btnPrint = new JButton();
	JButton btnQuit = new JButton();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabelPB = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabelStrane = new JLabel();
	JLabel jLabelStraneDo = new JLabel();

	JSpinner copies;
	JCheckBox skokNS;

	SpinnerCircularListModel spinnmodel;
	JComboBox printerCombo;
	JComboBox comboType;
	JComboBox comboPaper;
	JTextField jTextFieldStraneOd = new JTextField();
	JTextField jTextFieldStraneDo = new JTextField();

	FM fm;
	PaperSize ps;
	XMLLocalPreferences prefs;
	JPanel pane1;

	int lineSizeNorverio; // norverio
	int pageSizeNorverio; // norverio
	int numPagesNorverio; // norverio
	List<File> selectedFiles;

	DotMatrixVKWinspool winspool;
	boolean success = true;

	NorverioAutorizacija norverioAutorizacija=null;
	public static final String PERSISTENT_PREFERENCE_PREFIX = "DotMatrixVK_";

	int pageFrom = 1;
	int pageTo = 1;
	int pageCurrent = 1;

	public DotMatrixVK1()
		{
		try
			{
			jbInit();
			setSize(910, 730);
			setLocation(50, 10);
			}
		catch (Exception ex)
			{
			AL.logException(ex, "DotMatrixVK - Error", -1);
			}
		}

	public DotMatrixVK1(String absFilePath)
		{
		try
			{
			jbInit();
			setSize(910, 730);
			setLocation(50, 10);
			filename = absFilePath;
			if (filename != null)
				{
				ArrayList<File> lf = new ArrayList<File>();
				lf.add(new File(filename));
				selectedFiles = lf;
				jLabel4.setText(filename);
				infoFileNorverio();
				pageTo = numPagesNorverio;
				jTextFieldStraneDo.setText(pageTo + "");
				jLabel4.setToolTipText("<html>Broj strana <b>" + numPagesNorverio
						+ "</b><br>Veli\u010dina strane <b>" + pageSizeNorverio
						+ "</b><br>Broj znakova u redu <b>" + lineSizeNorverio + "</html>");
				}
			}
		catch (Exception ex)
			{
			AL.logException(ex, "DotMatrixVK - Error", -1);
			}
		}

	void resizeFM()
		{
		Dimension d = pane1.getSize();
		JPanel frame = fm.getFrame();
		int h = d.height - 30;
		if (h < 0)
			{
			h = frame.getSize().height;
			}
		frame.setSize(d.width - 20, h);
		frame.setLocation(10, 20);
		frame.revalidate();
		frame.repaint();
		}

	public void windowStateChanged(WindowEvent e)
		{
		final int MAXIMIZED_BOTH = 6;

		int state = e.getNewState();
		int oldstate = e.getOldState();

		if ((oldstate & MAXIMIZED_BOTH) != MAXIMIZED_BOTH && (state & MAXIMIZED_BOTH) == MAXIMIZED_BOTH)
			{
			resizeFM();
			}
		else if ((oldstate & MAXIMIZED_BOTH) == MAXIMIZED_BOTH && (state & MAXIMIZED_BOTH) != MAXIMIZED_BOTH)
			{
			resizeFM();
			}
		}

	final void jbInit() throws Exception
		{
		int i=0, j=0;

		prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");

		DocFlavor docFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
		PrintService[] pServices;
		pServices = PrintServiceLookup.lookupPrintServices(docFlavor, null);
		printerCombo = new JComboBox();
		String prevsel = prefs.get(PERSISTENT_PREFERENCE_PREFIX + "printerCombo", "");
		String p;
		for (PrintService psrv : pServices)
			{
			p = psrv.getName();
			if (p.equals(prevsel))
				{
				j = i;
				}
			printerCombo.insertItemAt(psrv.getName(), i++);
			}

		if (i == 0)
			{
			JOptionPane.showMessageDialog(this, "Nemate definisan nijedan printer !\n\n", "DotMatrixVK",
					JOptionPane.ERROR_MESSAGE);
			AL.logInfo("DotMatrixVK - nema definisan nijedan printer !");
			return;
			}

		printerCombo.setSelectedIndex(j);
		addWindowStateListener(this);
		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
					{
					btnQuit_actionPerformed(null);
					}
			}
		);
		btnPrint.setText("Print");
		btnPrint.setBounds(new Rectangle(579, 50, 79, 27));
		btnPrint.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
					{
					btnPrint_actionPerformed(e);
					}
			}
		);
		getContentPane().setLayout(null);
		btnQuit.setText("Quit");
		btnQuit.setBounds(new Rectangle(739, 50, 79, 27));
		btnQuit.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
					{
					btnQuit_actionPerformed(e);
					}
			}
		);
		jLabel1.setText("Printer:");
		jLabel1.setBounds(new Rectangle(19, 22, 87, 17));
		jLabel7.setText("Broj kopija:");
		jLabel7.setBounds(new Rectangle(320, 22, 87, 17));
		printerCombo.setBounds(new Rectangle(79, 22, 177, 21));
		jLabel5.setText("Tip");
		jLabel5.setBounds(new Rectangle(19, 50, 41, 17));
		jLabel2.setText("Papir");
		jLabel2.setBounds(new Rectangle(320, 50, 50, 17));
		jLabel3.setText("Lista");
		jLabel3.setBounds(new Rectangle(19, 80, 50, 17));
		jLabel4.setText("");
		jLabel4.setBounds(new Rectangle(79, 80, 750, 17));
		jLabelPB.setBounds(new Rectangle(19, 111, 820, 17));
		jLabelPB.setText("");
		jLabelPB.setForeground(Color.BLUE);
		comboType = new JComboBox();
		i = 0;
		for (String s : DotMatrixFactory.getSupportedPrinters())
			{
			comboType.insertItemAt(s, i++);
			}
		i = prefs.getInt(PERSISTENT_PREFERENCE_PREFIX + "comboType", 0);
		comboType.setSelectedIndex(i);
		comboType.setMaximumRowCount(22);
		comboType.setBounds(new Rectangle(79, 50, 216, 21));
		comboPaper = new JComboBox();
		i = 0;
		for (String s : PaperSize.getSupportedPaperSizes())
			{
			comboPaper.insertItemAt(s, i++);
			}
		i = prefs.getInt(PERSISTENT_PREFERENCE_PREFIX + "comboPaper", 0);
		comboPaper.setSelectedIndex(i);
		comboPaper.setBounds(new Rectangle(400, 50, 100, 21));

		List<String> listcopies = new ArrayList<String>();
		for (i = 1; i < 100; i++)
			{
			listcopies.add(i + "");
			}

		spinnmodel = new SpinnerCircularListModel(listcopies);
		copies = new JSpinner();
		copies.setModel(spinnmodel);
		copies.setBounds(new Rectangle(400, 22, 50, 21));
		skokNS = new JCheckBox("Skok na novu stranu");
		skokNS.setSelected(true);
		skokNS.setBounds(new Rectangle(480, 22, 175, 21));

		jLabelStrane.setText("Strane od:");
		jLabelStrane.setBounds(new Rectangle(685, 22, 80, 21));
		jTextFieldStraneOd.setBounds(new Rectangle(770, 22, 30, 21));
		jTextFieldStraneOd.setText("1");
		jLabelStraneDo.setText("do");
		jLabelStraneDo.setBounds(new Rectangle(805, 22, 18, 21));
		jTextFieldStraneDo.setBounds(new Rectangle(833, 22, 30, 21));
		jTextFieldStraneDo.setText("100");

		List<FMFilterDataItem> defaultFDI = new ArrayList<FMFilterDataItem>(0);
		defaultFDI.add(new FMFilterDataItem("Norverio liste - txt", false, true, new String[]
				{
				"txt"
				}, 2));
		defaultFDI.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]
				{
				"*.*"
				}, 1));


		fm = new FM(defaultFDI, "DotMatrixVK");
		NorverioHistoryForComboBox cbh = new NorverioHistoryForComboBox("DotMatrixVK");
		String[] hist = cbh.getNames();
		fm.run(hist != null && hist.length >= 1 ? hist[0] : null);

		pane1 = new JPanel();
		pane1.setBorder(BorderFactory.createTitledBorder("Izbor liste za \u0161tampu"));
		pane1.setBounds(new Rectangle(10, 140, 880, 560));
		pane1.setLayout(null);
		JPanel frame = fm.getFrame();

		frame.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
					{
					String prop = e.getPropertyName();

					if ("NorverioFMOK".equals(prop))
						{
						selectedFiles = (List<File>) e.getNewValue();
						filename = (selectedFiles != null) ?
								(selectedFiles.get(selectedFiles.size() - 1)).getAbsolutePath()
								: null;
						if (filename != null)
							{
							jLabel4.setText(filename);
							infoFileNorverio();
							jLabel4.setToolTipText("<html>Broj strana <b>" + numPagesNorverio
									+ "</b><br>Veli\u010dina strane <b>" + pageSizeNorverio
									+ "</b><br>Broj znakova u redu <b>" + lineSizeNorverio + "</html>");
							}
						}
					else if ("NorverioFMPrekid".equals(prop))
						{

						}
					}
			}
		);
		addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent ce)
					{
					resizeFM();
					}
			}
		);

		setTitle("DotMatrixVK");
		Container c = getContentPane();
		c.add(jLabel1, null);
		c.add(printerCombo, null);
		c.add(jLabel7, null);
		c.add(copies, null);
		c.add(skokNS, null);
		c.add(jLabelStrane, null);
		c.add(jTextFieldStraneOd, null);
		c.add(jLabelStraneDo, null);
		c.add(jTextFieldStraneDo, null);
		c.add(jLabel2, null);
		c.add(jLabel3, null);
		c.add(jLabel4, null);
		c.add(btnQuit, null);
		c.add(btnPrint, null);
		c.add(jLabel5, null);
		c.add(comboType, null);
		c.add(comboPaper, null);
		c.add(jLabelPB, null);
		pane1.add(frame, null);
		c.add(pane1, null);

		try
			{
			file = File.createTempFile("DotMatrixVK-", null);
			file.deleteOnExit();
			outfilename = file.getAbsolutePath();
			}
		catch (IOException e)
			{
			outfilename = "DotMatrixVK.txt";
			}
		}

	// Spinner list model that wraps around at both ends of the list,
	// used for the number of copies.
	class SpinnerCircularListModel extends SpinnerListModel
		{
		public SpinnerCircularListModel(List<String> items)
			{
			super(items);
			}

		public SpinnerCircularListModel(Object[] items)
			{
			super(items);
			}


		/**
		 * Returns the next String in the list unless at endpoint. If endpoint, return spinner to startpoint
		 *
		 * @return the next String in the list
		 */
		public Object getNextValue()
			{
			List list = getList();
			int index = list.indexOf(getValue());
			index = (index >= list.size() - 1) ? 0 : index + 1;
			return (list.get(index));
			}

		/**
		 * Returns the previous String in the list unless at startpoint. If startpoint, go to last
		 * endpoint of sequence.
		 *
		 * @return the previous String in the list
		 */
		public Object getPreviousValue()
			{
			List list = getList();
			int index = list.indexOf(getValue());
			index = (index <= 0) ? list.size() - 1 : index - 1;
			return (list.get(index));

			}


		}

	//==============================================================================================

	void btnQuit_actionPerformed(ActionEvent e)
		{
		int i;
		i = comboType.getSelectedIndex();
		prefs.putInt(PERSISTENT_PREFERENCE_PREFIX + "comboType", i);
		i = comboPaper.getSelectedIndex();
		prefs.putInt(PERSISTENT_PREFERENCE_PREFIX + "comboPaper", i);
		String sel = (String) printerCombo.getSelectedItem();
		prefs.put(PERSISTENT_PREFERENCE_PREFIX + "printerCombo", sel);
		dispose();
		}

	void btnPrint_actionPerformed(ActionEvent e)
		{
		try
			{
			pageFrom = Integer.parseInt(jTextFieldStraneOd.getText());
			}
		catch (Exception ex)
			{
			AL.logException(ex, false);
			JOptionPane.showMessageDialog(this, "Pogre\u0161an broj po\u010detne stranice za \u0161tampu",
					"Gre\u0161ka", JOptionPane.ERROR_MESSAGE);
			jTextFieldStraneOd.setText(pageFrom + "");
			return;
			}
		try
			{
			pageTo = Integer.parseInt(jTextFieldStraneDo.getText());
			}
		catch (Exception ex)
			{
			AL.logException(ex, false);
			JOptionPane.showMessageDialog(this, "Pogre\u0161an broj krajnje stranice za \u0161tampu",
					"Gre\u0161ka", JOptionPane.ERROR_MESSAGE);
			jTextFieldStraneDo.setText(pageTo + "");
			return;
			}
		try
			{
			if (norverioAutorizacija != null)
				{
				String key = "";
				try
					{
					String sel = (String) printerCombo.getSelectedItem();
					switch (norverioAutorizacija)
						{
						case Prodaja_Domaca_prodaja_Izlazni_racun:
							key = PERSISTENT_PREFERENCE_PREFIX + NorverioAutorizacija.Prodaja_Domaca_prodaja_Izlazni_racun;
							NorverioPersistentPreferences.setCustomObject(null, key, sel,
									"Po\u010detni stampa\u010d za \u0161tampanje ra\u010duna",
									4);
							break;
						case Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_:
							key =
									PERSISTENT_PREFERENCE_PREFIX + NorverioAutorizacija
											.Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_;
							NorverioPersistentPreferences.setCustomObject(null, key, sel,
									"Po\u010detni \u0161tampa\u010d za \u0161tampanje otpremnica",
									4);
							break;
						default:
							break;
						}
					}
				catch (Exception ex)
					{
					AL.logException(ex, false);
					}
				}
			}
		catch (Exception ex)
			{
			AL.logException(ex, false);
			}
		try
			{
			port = new FilePortDotMatrix(outfilename);
			printer = DotMatrixFactory.getPrinter((String) comboType.getModel()
					.getElementAt(comboType.getSelectedIndex()));
			printer.defaultCharSet = "852";
			ps = PaperSize.getPaperSize((String) comboPaper.getModel().getElementAt(comboPaper.getSelectedIndex()));
			printFile();
			}
		catch (Exception ex)
			{
			AL.logException(ex, "DotMatrixVK - button print error", -1);
			return;
			}
		}

	final void infoFileNorverio()
		{
		numPagesNorverio = 0;
		pageSizeNorverio = 0;
		lineSizeNorverio = 0;
		if (filename == null)
			{
			return;
			}
		int pos; // search position for label

		RandomAccessFile indexRaf = null;
		String indexFileName = filename.replaceFirst("\\.txt", ".log");
		File fileTest = new File(indexFileName);
		if (fileTest.length() < 1)
			{
			return; // empty or no index file
			}
		try
			{
			indexRaf = new RandomAccessFile(indexFileName, "r");
			indexRaf.seek(68); // line size entry
			String line = indexRaf.readUTF();
			if ((pos = line.indexOf("=")) != -1)
				{
				lineSizeNorverio = Integer.parseInt(line.substring(pos + 1, pos + 4)) + 1;
				}
			indexRaf.seek(34); // page size entry
			line = indexRaf.readUTF();
			if ((pos = line.indexOf("=")) != -1)
				{
				pageSizeNorverio = Integer.parseInt(line.substring(pos + 1, pos + 4));
				}
			indexRaf.seek(102); // page count entry
			line = indexRaf.readUTF();
			if ((pos = line.indexOf("=")) != -1)
				{
				numPagesNorverio = Integer.parseInt(line.substring(pos + 1, pos + 7));
				}
			}

		catch (Exception e)
			{
			AL.logException(e, "DotMatrixVK - report file error", -1);
			return;
			}
		finally
			{
			if (indexRaf != null)
				{
				try
					{
					indexRaf.close();
					}
				catch (IOException ex)
					{
					}
				}
			}
		}

	void printFile()
		{
		String line;
		BufferedReader in = null;

		if (selectedFiles == null)
			{
			return;
			}

		try
			{
			jLabel4.setText("");
			for (File f : selectedFiles)
				{
				filename = f.getAbsolutePath();
				success = true;
				// page numbering starts over for each list
				pageCurrent = 1;
				jLabelPB.setText("\u0160tampa se lista: " + filename);
				in = new BufferedReader(
						new InputStreamReader(new FileInputStream(filename),
								"UTF-8"));

				BufferedWriter out = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(outfilename)));

				out.write(RESET);
				out.write(PROPORTIONAL_OFF);
				out.write(DRAFT);

				// EPSON: (lineSizeNorverio condensed,skupo)
				if (ps == PaperSize.A4 && lineSizeNorverio > 80)
					{
					out.write(CONDENSED_ON);
					}

				boolean ft = true, ftff = true;
				while ((line = in.readLine()) != null)
					{

					if (ft)
						{
						ft = false;
						//first line of document
						//catch and remove the UTF-8 byteorder Mark (BOM) (if any)
						byte[] b = line.getBytes();
						if (b.length == 4 && b[0] == (byte) UTF8_MAGIC_1
								&& b[1] == (byte) UTF8_MAGIC_2 && b[2] == (byte) UTF8_MAGIC_3)
							{
							continue;
							}
						}

					int len = line.length();
					if (ftff)
						{
						ftff = false;

						//skip first form feed
						byte[] b = line.getBytes();
						if (b.length == 2 && b[0] == '?' && b[1] == 12)
							{
							continue;
							}
						}

					// norverio:start-----------------------
					byte[] lineBytes = line.getBytes();
					if (lineBytes.length > 0)
						{
						pageCurrent += ((lineBytes[0] == 12) ? 1 : 0);
						}
					line = line.replaceAll("\u0161", "s"); //š
					line = line.replaceAll("\u0160", "S"); //Š
					line = line.replaceAll("\u010d", "c"); //č
					line = line.replaceAll("\u010c", "C"); //Č
					line = line.replaceAll("\u0107", "c"); //ć
					line = line.replaceAll("\u0106", "C"); //Ć
					line = line.replaceAll("\u017e", "z"); //ž
					line = line.replaceAll("\u017d", "Z"); //Ž
					line = line.replaceAll("\u0111", "dj"); //đ
					line = line.replaceAll("\u0110", "Dj"); //Đ


					// norverio:end-----------------------

					if (len == 1)
						{
						byte[] b = line.getBytes();
						if (b[0] == (byte) 12 && pageCurrent > pageFrom)
							{
							out.write(line + '\r' + '\n');
							continue;
							}
						}

					// drop the leading control character of the line
					int n = (len > 0) ? 1 : 0;
					if (pageCurrent > pageTo)
						{
						break;
						}
					if (pageCurrent >= pageFrom && pageCurrent <= pageTo)
						{
						out.write(line.substring(n) + '\r' + '\n');
						}
					}

				if (skokNS.isSelected())
					{
					out.write(FORM_FEED);
					}

				in.close();
				out.close();
				if (DEBUG)
					{
					return;
					}

				String x = (String) copies.getValue();
				final int cop = Integer.valueOf(x);
				String output = "", error = "";
				String os = System.getProperty("os.name");
				if (os.startsWith("Windows"))
					{
					// Windows
					new Thread(new Runnable()
					{
					public void run()
					{
					winspool = new DotMatrixVKWinspool();
					for (int i = 0; i < cop; i++)
					{

					String output = null;
					try
					{
					output = winspool.print((String) printerCombo.getSelectedItem(), outfilename);
					}
					catch (Throwable th)
						{
						AL.logException(th);
						output = th.getMessage();
						}
					if (output != null)
						{
						success = false;
						JOptionPane.showMessageDialog(DotMatrixVK1.this,
								"Gre\u0161ka prilikom \u0161tampe\n\nstdout:" + output + "\n\n",
								"DotMatrixVK", JOptionPane.ERROR_MESSAGE);
						}

					}
					winspool = null;
					}
				}).run();
				}

				else
					{
					output = "";
					String s = "-P \"" + (String) printerCombo.getSelectedItem() + "\"";
					ExecHelper1 eh = ExecHelper1.execUsingShell(
							"lpr " + s + (cop == 1 ? "" : (" -# " + x)) + " " + outfilename);
					int rc = eh.getStatus();
					output = eh.getOutput();
					error = eh.getError();
					System.out.println(output + error);
					if (rc != 0)
						{
						success = false;
						JOptionPane.showMessageDialog(this,
								"Gre\u0161ka prilikom \u0161tampe rc=" + rc + "\n\nstdout:" + output + "\n\nstderr:"
										+ error + "\n\n",
								"DotMatrixVK", JOptionPane.ERROR_MESSAGE);
						}
					}

				if (success)
					{
					RandomAccessFile prtoutndx = null;
					try
						{
						String indexFileName = filename.replaceFirst("\\.txt", ".log");
						if (!indexFileName.equals(filename))
							{
							prtoutndx = new RandomAccessFile(indexFileName, "rw");
							prtoutndx.writeUTF("Norverio xxxxxxxxxxxxxxxxxxxxxx");
							}
						}
					catch (Exception ex)
						{
						AL.logException(ex);
						}
					finally
						{
						if (prtoutndx != null)
							{
							try
								{
								prtoutndx.close();
								}
							catch (IOException ex)
								{
								}
							prtoutndx = null;
							}
						}
					}

				jLabelPB.setText("Poslednja od\u0161tampana lista: " + filename);
				}
			selectedFiles = null;
			}

		catch (Exception e)
			{
			AL.logException(e, "DotMatrixVK - print file error", -1);
			return;
			}
		finally
			{
			if (in != null)
				{
				try
					{
					in.close();
					}
				catch (IOException ex)
					{
					}
				}
			}
		}

	public void setNorverioAutorizacija(NorverioAutorizacija norverioAutorizacija)
		{
		if (norverioAutorizacija == null)
			{
			return;
			}
		this.norverioAutorizacija = norverioAutorizacija;

		String prn = null;

		String key = "";
		try
			{
			switch (norverioAutorizacija)
				{
				case Prodaja_Domaca_prodaja_Izlazni_racun:
					key = PERSISTENT_PREFERENCE_PREFIX + NorverioAutorizacija.Prodaja_Domaca_prodaja_Izlazni_racun;
					prn = NorverioPersistentPreferences.getCustomObject(null, key).toString();
					break;
				case Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_:
					key = PERSISTENT_PREFERENCE_PREFIX + NorverioAutorizacija.Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_;
					prn = NorverioPersistentPreferences.getCustomObject(null, key).toString();
					break;
				default:
					break;
				}
			}
		catch (Exception ex)
			{
			AL.logException(ex, false);
			}

		if (prn != null)
			{
			printerCombo.setSelectedItem(prn);
			}
		}

	}
