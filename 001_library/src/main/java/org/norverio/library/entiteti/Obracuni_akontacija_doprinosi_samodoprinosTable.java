/*
 * Transfers one record between a JDBC result set, the public data holder and a stored insert
 * function whose result is the new id. Construction creates a default Row and then tries to fill
 * its username from the current group. rsToData loads column labels and types from metadata
 * whenever the result set object changes, then copies each column whose label it recognises into
 * data. insertData sends data's fields in a fixed order and returns the reported id, and toString
 * prints data in label order, returning an empty string until labels are loaded. The format
 * methods return fixed values.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_akontacija_doprinosi_samodoprinosTable implements NorverioTable
{
  /**
   * The one record that rsToData overwrites field by field, insertData reads and toString prints.
   */
  public Row data;
  private Connection conn;
  /**
   * Result set whose metadata produced colName, compared by identity so a new object always
   * triggers a fresh label read.
   */
  private ResultSet rs = null;
  /**
   * Given as the first input, position 2, of the insert call.
   */
  private String sema;
  /**
   * Labels of the last loaded result set, index 0 for column 1; null before a metadata read
   * succeeds.
   */
  public String[] colName = null;
	/**
	 * java.sql.Types code of each column, matching colName by index.
	 */
	public int[] colType = null;
  /**
   * Taken from the system property at class load; it is each new Row's starting username.
   */
  public static final String USER_NAME = System.getProperty("user.name");

  Class rowClass;

  /**
   * Holder of public fields; as a non-static inner class it is created through a table instance.
   */
  public class Row
  {
    public long id;
    public String jmbg;
    public java.sql.Date datum_obracuna;
    public String sifra_doprinosa;
    public NorverioDFP iznos_doprinosa;
    public NorverioDFP iznos_olaksice;
    public boolean vazeci;
    public String slike;
    public String zvuk;
    public String video;
    public String username;
    public java.sql.Timestamp ts;
    public String host;
    public boolean aktivan;
    public NorverioDFP osnovica_doprinosa;
    public long id_sifra_doprinosa;

    /**
     * Defaults leave no field null: 1900-01-01 for the date, epoch 0 for ts, zero for the three
     * amounts, empty strings and true for both flags.
     */
    public Row ()
    {
      id = 0;
      jmbg = "";
      datum_obracuna = java.sql.Date.valueOf("1900-01-01");
      sifra_doprinosa = "";
      iznos_doprinosa = new NorverioDFP(0.0);
      iznos_olaksice = new NorverioDFP(0.0);
      vazeci = true;
      slike = "";
      zvuk = "";
      video = "";
      username = USER_NAME;
      ts = new java.sql.Timestamp((long)0);
      host = "";
      aktivan = true;
      osnovica_doprinosa = new NorverioDFP(0.0);
      id_sifra_doprinosa = 0;
		}
	}

	public Obracuni_akontacija_doprinosi_samodoprinosTable(Connection cn,
																										 String s)
	{
    data = new Row();
    conn = cn;
    sema = s;
    rowClass = Row.class;
    try
    {
      // Failures of any kind here, a wrong type or a null group included, are caught as Throwable
      // and ignored, so the default username stays.
      NorverioGroupInfo agi = (NorverioGroupInfo)(AL.getMainField("tekucagrupa"));
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable t) {};
	}

  /**
   * Copies the row r is positioned on into data, comparing each label exactly and case-sensitively
   * with the field names; unmatched labels are ignored and fields with no column keep prior
   * values. Example: a query aliasing its first column as id and selecting osnovica_doprinosa
   * second sets data.id from getLong(1) and wraps getBigDecimal(2) into data.osnovica_doprinosa.
   */
  public void rsToData (ResultSet r) throws SQLException
  {
    int cols;

    // column labels are reloaded only when a different result set is passed in
    if (colName == null || rs != r)
    {
      try
      {
        ResultSetMetaData rsmd = r.getMetaData();

        cols = rsmd.getColumnCount();

        // Arrays are sized to the column count; column i from JDBC goes to slot i - 1.
        colName = new String[cols];
        colType = new int[cols];

        for (int i = 1; i <= cols; i++)
				{
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}

        // Remembered only after the whole label loop, so a failed metadata read leaves colName
        // null and is retried next time.
        rs = r;
      }
      catch (java.sql.SQLException ex)
      {
        colName = null;
        colType = null;
			}
		}

    try
    {
      // i counts JDBC columns from 1, so the label comes from colName[i - 1].
      cols = colName.length;
      for (int i = 1; i <= cols; i++)
      {
        String cn = colName[i -1];
        if (cn.equals("id"))
        {
          data.id = r.getLong(i);
        }
        else if (cn.equals("jmbg"))
        {
          data.jmbg = r.getString(i);
        }
        else if (cn.equals("datum_obracuna"))
        {
          data.datum_obracuna = r.getDate(i);
        }
        else if (cn.equals("sifra_doprinosa"))
        {
          data.sifra_doprinosa = r.getString(i);
        }
        else if (cn.equals("iznos_doprinosa"))
        {
          // Amounts are read as BigDecimal and wrapped in a new NorverioDFP that replaces the
          // earlier object.
          data.iznos_doprinosa = new NorverioDFP(r.getBigDecimal(i));
        }
        else if (cn.equals("iznos_olaksice"))
        {
          data.iznos_olaksice = new NorverioDFP(r.getBigDecimal(i));
        }
        else if (cn.equals("vazeci"))
        {
          data.vazeci = r.getBoolean(i);
        }
        else if (cn.equals("slike"))
        {
          data.slike = r.getString(i);
        }
        else if (cn.equals("zvuk"))
        {
          data.zvuk = r.getString(i);
        }
        else if (cn.equals("video"))
        {
          data.video = r.getString(i);
        }
        else if (cn.equals("username"))
        {
          data.username = r.getString(i);
        }
        else if (cn.equals("ts"))
        {
          data.ts = r.getTimestamp(i);
        }
        else if (cn.equals("host"))
        {
          data.host = r.getString(i);
        }
        else if (cn.equals("aktivan"))
        {
          data.aktivan = r.getBoolean(i);
        }
        else if (cn.equals("osnovica_doprinosa"))
        {
          data.osnovica_doprinosa = new NorverioDFP(r.getBigDecimal(i));
        }
        else if (cn.equals("id_sifra_doprinosa"))
        {
          data.id_sifra_doprinosa = r.getLong(i);
				}
			}
		}
    catch (java.sql.SQLException ex)
    {
      // Rethrown as it is, so callers see the driver's exception.
      throw ex;
		}

	}

  /**
   * Executes the stored insert function with data's fields and returns the BIGINT id it yields;
   * data.id is neither sent nor updated here. The statement closes in finally whether the call
   * succeeds or fails.
   */
  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;

    try
    {
      insProc = conn.prepareCall(
          "{? = call norverio.obracuni_akontacija_doprinosi_samodoprinos_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      // Position 1 holds the return value; sixteen inputs follow in positions 2 to 17 and must
      // keep the function's parameter order.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.jmbg);
      insProc.setDate(4, data.datum_obracuna);
      insProc.setString(5, data.sifra_doprinosa);
      insProc.setBigDecimal(6, data.iznos_doprinosa.BigDecimalValue());
      insProc.setBigDecimal(7, data.iznos_olaksice.BigDecimalValue());
      insProc.setBoolean(8, data.vazeci);
      insProc.setString(9, data.slike);
      insProc.setString(10, data.zvuk);
      insProc.setString(11, data.video);
      insProc.setString(12, data.username);
      // Position 13 always receives 0, so data.ts is not sent.
      insProc.setLong(13, 0);
      insProc.setString(14, data.host);
      insProc.setBoolean(15, data.aktivan);
      insProc.setBigDecimal(16, data.osnovica_doprinosa.BigDecimalValue());
      insProc.setLong(17, data.id_sifra_doprinosa);
      insProc.execute();
      // Read only when execute succeeded; on an SQLException the method ends without returning an
      // id.
      id = insProc.getLong(1);
		}
    catch (java.sql.SQLException ex)
    {
      throw ex;
    }

    finally
    {
      if (insProc != null) insProc.close();
      insProc = null;
		}
    return id;
	}

  /**
   * Writes one name=value pair per cached label, each followed by a space, then a newline; labels
   * jmbg and vazeci give something like jmbg=X vazeci=true followed by a space and a newline. An
   * unknown label prints an empty value and a null String field prints as null.
   */
  public String toString()
  {
    if (colName == null) return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++)
    {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
      {
        v = String.valueOf(data.id);
      }
      else if (cn.equals("jmbg"))
      {
        v = data.jmbg;
      }
      else if (cn.equals("datum_obracuna"))
      {
        v = String.valueOf(data.datum_obracuna);
      }
      else if (cn.equals("sifra_doprinosa"))
      {
        v = data.sifra_doprinosa;
      }
      else if (cn.equals("iznos_doprinosa"))
      {
        v = data.iznos_doprinosa.toString();
      }
      else if (cn.equals("iznos_olaksice"))
      {
        v = data.iznos_olaksice.toString();
      }
      else if (cn.equals("vazeci"))
      {
        v = String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike"))
      {
        v = data.slike;
      }
      else if (cn.equals("zvuk"))
      {
        v = data.zvuk;
      }
      else if (cn.equals("video"))
      {
        v = data.video;
      }
      else if (cn.equals("username"))
      {
        v = data.username;
      }
      else if (cn.equals("ts"))
      {
        v = String.valueOf(data.ts);
      }
      else if (cn.equals("host"))
      {
        v = data.host;
      }
      else if (cn.equals("aktivan"))
      {
        v = String.valueOf(data.aktivan);
      }
      else if (cn.equals("osnovica_doprinosa"))
      {
        v = data.osnovica_doprinosa.toString();
      }
      else if (cn.equals("id_sifra_doprinosa"))
      {
        v = String.valueOf(data.id_sifra_doprinosa);
			}
      sb.append(cn + "=" + v + " ");
		}
    sb.append("\n");
    return sb.toString();
	}

  /**
   * Overrides the constructor's username; insertData sends it at position 12 until a later
   * rsToData reads a username column over it.
   */
  public void setUsername (String username)
  {
    data.username = username;
	}

  /**
   * -1 is returned in place of a code length; isAlphaNumeric still reports true and the other two
   * flags false.
   */
  public int getSifraLength ()
  {
    return -1;
	}

  public boolean isNumeric ()
  {
    return false;
	}

  public boolean isAlpha ()
  {
    return false;
	}

  public boolean isAlphaNumeric ()
  {
    return true;
	}

}
