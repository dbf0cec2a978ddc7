/*
 * Editable Swing combo box whose drop-down shows only the entries that contain the typed text,
 * ignoring case. The full list is kept in array, and editor key presses rebuild the shown items
 * from it through comboFilter. setListWithSQL loads array from a query as "code ∙ name" entries,
 * and getIdAndValue splits the selection back into those two parts.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class FilterComboBox extends JComboBox
{
	private List<String> array;
	public final Color LIGHT_RED = new Color(255, 182, 182);

	public FilterComboBox()
	{
		this(new LinkedList<String>());
	}

	public FilterComboBox(List<String> array)
	{
		super(array.toArray());
		this.array = array;
		this.setEditable(true);
		this.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		reinventListeners(array);
	}

	/**
	 * Each call adds a key listener and a focus listener and does not remove earlier ones.
	 */
	private void reinventListeners(List<String> array)
	{
		JTextField textfield = (JTextField) this.getEditor().getEditorComponent();
		textfield.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent ke)
			{
				int x = ke.getExtendedKeyCode();
				// Enter hides the popup and restores the whole list; invokeLater defers the
				// rebuild until the current key event is handled.
				if (x == KeyEvent.VK_ENTER)
				{
					hidePopup();
					SwingUtilities.invokeLater(() -> comboFilter(textfield.getText(), true));
				} else if (x == KeyEvent.VK_DELETE)
				{
					textfield.setText("");
					comboFilter(textfield.getText(), false);
				} else if (!ke.isActionKey())
				{
					SwingUtilities.invokeLater(() -> comboFilter(textfield.getText(), false));
				}
			}
		});
		textfield.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				setPopupVisible(true);
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				// Text not exactly in the list is replaced by the first entry containing it. With
				// entries "a ∙ alpha" and "b ∙ beta", typing "ta" picks "b ∙ beta"; no match
				// paints the field LIGHT_RED.
				String x = textfield.getText();
				if (!array.contains(x))
				{
					boolean found = false;
					for (int i = 0; i < array.size(); i++)
					{
						if (array.get(i).toLowerCase().contains(x.toLowerCase()))
						{
							textfield.setText(array.get(i));
							found = true;
							textfield.setBackground(Color.WHITE);
							textfield.setToolTipText("");
							break;
						}
					}
					if (!found)
					{
						textfield.setBackground(LIGHT_RED);
						textfield.setToolTipText("Molimo Vas izaberite opštinu sa liste!");
					}
				} else
				{
					textfield.setBackground(Color.WHITE);
					textfield.setToolTipText("");
				}
			}
		});
	}

	private void comboFilter(String enteredText, boolean enterKeyPressed)
	{
		if (enterKeyPressed)
		{
			this.removeAllItems();
			array.forEach(s -> addItem(s));
		} else
		{
			if (!this.isPopupVisible())
			{
				this.showPopup();
			}
			List<String> filterArray = array.stream()
					.filter(s -> s.toLowerCase().contains(enteredText.toLowerCase()))
					.collect(Collectors.toList());
			this.removeAllItems();
			filterArray.forEach(s -> addItem(s));
		}
		// The typed text is written back because replacing the items can change the editor's text.
		JTextField textfield = (JTextField) this.getEditor().getEditorComponent();
		textfield.setText(enteredText);
	}

	public void setListWithSQL(Connection conn, String query)
	{
		Statement stmt = null;
		ResultSet rset = null;
		// A leading empty entry comes first. A failing query is logged through AL.logException,
		// leaving only that entry.
		array = new LinkedList<String>();
		try
		{
			stmt = conn.createStatement();
			stmt.setFetchSize(100);
			rset = stmt.executeQuery(query);

			array.add("");

			while (rset.next()) //for every result row
			{
				String sifra = rset.getString(1); //id column
				String naziv = rset.getString(2); //naziv column
				array.add(sifra + " \u2219 " + naziv);
			}
		} catch (Exception e)
		{
			AL.logException(e, false);
		} finally
		{
			if (rset != null)
			{
				try
				{
					rset.close();
					rset = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
					stmt = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// The old items are removed first, so only the new rows are shown.
		this.removeAllItems();
		array.forEach(s -> addItem(s));
		reinventListeners(array);
	}

	public String[] getIdAndValue()
	{
		// The empty entry gives the one-element array [""].
		return getSelectedItem().toString().split(" \u2219 ");
	}
}
