/*
 * Maps one korisnik_prava row between JDBC and a KorisnikPravaData holder and answers per-right
 * queries from it. getKorisnikForIme loads the first active, valid row for a name through
 * rsToData. rsToData caches column labels and, for the autorizacija column, rebuilds the ARRAY
 * expression that insertData later sends to norverio.korisnik_prava_insert. The rights are stored
 * as brace text of two-bit elements, which getAutorizacijaBytes parses into a 4096-entry byte
 * array of levels 0 to 3. korisnikImaPravo and getKorisnikPravo parse that text again on each call
 * and index the array by a NorverioAutorizacija value.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Korisnik_pravaTable implements NorverioTable
{
  /**
   * Size of the rights array; the parsing and encoding methods use the literal 4096, which equals
   * this value.
   */
  public static final int MAX_BITS = 4096;
  /**
   * The four level constants 0 to 3 equal the values getAutorizacijaBytes yields for the bit pairs
   * 00, 01, 10 and 11.
   */
  public static final int NEMA_PRAVO = 0;
  public static final int IMA_PRAVO_DA_CITA = 1;
  public static final int IMA_PRAVO_DA_CITA_PISE = 2;
  public static final int IMA_PRAVO_DA_CITA_PISE_STORNO = 3;
  public KorisnikPravaData data;
  private Connection conn;
  /**
   * Result set the cached labels and types were built from, compared by identity so metadata is
   * read once per result set; colName entry i-1 is JDBC column i.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	/**
	 * autorizacijaSelect holds the brace text read from the database, and autorizacijaInsert holds
	 * the ARRAY expression sent on insert; rsToData keeps the two in step. With the default {},
	 * every right reads as 0.
	 */
	public class KorisnikPravaData
  {
    public long id = 0L;
    public String ime = "";
    public long id_ime = 0L;
    public String autorizacijaInsert = "'{}'";
    public String autorizacijaSelect = "{}";
    public boolean pravopotpisa = true;
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }

  public Korisnik_pravaTable(Connection conn, String sema)
  {
    data = new KorisnikPravaData();
    this.conn = conn;
    this.sema = sema;
		dataClass=KorisnikPravaData.class;
		// The current group's user name replaces USER_NAME when available, and any failure is
		// ignored.
		try
    {
      NorverioGroupInfo agi = (NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * Copies the current row into data by exact column label and ignores other labels. Metadata is
   * cached per result set, so reading several rows of one result set reuses it; the cursor is
   * never moved here.
   */
  public void rsToData(ResultSet rs)
    throws SQLException
  {
    if ((this.colName == null) || (this.rs != rs))
    {
      try
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        this.colName = new String[cols];
        this.colType = new int[cols];
        for (int i = 1; i <= cols; i++)
        {
          this.colName[(i - 1)] = rsmd.getColumnLabel(i);
          this.colType[(i - 1)] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (SQLException ex)
      {
        this.colName = null;
        this.colType = null;
      }

    }

    try
    {
      int cols = this.colName.length;
      for (int i = 1; i <= cols; i++)
      {
        String cn = this.colName[(i - 1)];
        if (cn.equals("id"))
        {
          this.data.id = rs.getLong(i);
        }
        else
        {
          if (cn.equals("ime"))
          {
            this.data.ime = rs.getString(i);
          }
          else
          {
            if (cn.equals("id_ime"))
            {
              this.data.id_ime = rs.getLong(i);
            }
            else
            {
              if (cn.equals("autorizacija"))
              {
                this.data.autorizacijaSelect = rs.getString(i);
                // The raw text must be stored first, because getAutorizacijaBytes parses
                // data.autorizacijaSelect. Re-encoding always yields a full 4096-element ARRAY,
                // padding with B'00' when fewer elements were read.
                this.data.autorizacijaInsert = setAutorizacijaInsert(getAutorizacijaBytes());
              }
              else
              {
                if (cn.equals("pravopotpisa"))
                {
                  this.data.pravopotpisa = rs.getBoolean(i);
                }
                else
                {
                  if (cn.equals("vazeci"))
                  {
                    this.data.vazeci = rs.getBoolean(i);
                  }
                  else
                  {
                    if (cn.equals("slike"))
                    {
                      this.data.slike = rs.getString(i);
                    }
                    else
                    {
                      if (cn.equals("zvuk"))
                      {
                        this.data.zvuk = rs.getString(i);
                      }
                      else
                      {
                        if (cn.equals("video"))
                        {
                          this.data.video = rs.getString(i);
                        }
                        else
                        {
                          if (cn.equals("username"))
                          {
                            this.data.username = rs.getString(i);
                          }
                          else
                          {
                            if (cn.equals("ts"))
                            {
                              this.data.ts = rs.getTimestamp(i);
                            }
                            else
                            {
                              if (cn.equals("host"))
                              {
                                this.data.host = rs.getString(i);
                              }
                              else
                                if (cn.equals("aktivan"))
                                  this.data.aktivan = rs.getBoolean(i);
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (SQLException ex)
    {
      throw ex;
    }
  }

  /**
   * Calls norverio.korisnik_prava_insert with the schema at position 2 and data fields at
   * positions 3 to 14, and returns the BIGINT result. The positions must stay aligned with the 13
   * placeholders in the call text. The statement is closed in finally even when execute throws.
   */
  public long insertData()
    throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0L;
    try
    {
      insProc = this.conn.prepareCall("{? = call norverio.korisnik_prava_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, this.data.ime);
      insProc.setLong(4, this.data.id_ime);
      insProc.setString(5, this.data.autorizacijaInsert);
      insProc.setBoolean(6, this.data.pravopotpisa);
      insProc.setBoolean(7, this.data.vazeci);
      insProc.setString(8, this.data.slike);
      insProc.setString(9, this.data.zvuk);
      insProc.setString(10, this.data.video);
      insProc.setString(11, this.data.username);
      // Position 12 sends 0 instead of data.ts.
      insProc.setLong(12, 0L);
      insProc.setString(13, this.data.host);
      insProc.setBoolean(14, this.data.aktivan);
      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (SQLException ex)
    {
      throw ex;
    }
    finally
    {
      if (insProc != null)
        insProc.close();
      insProc = null;
    }

    return id;
  }

  /**
   * Appends one 'label=value ' pair per column of the last result set, then a newline;
   * autorizacija prints its raw brace text.
   */
  public String toString()
  {
    if (this.colName == null)
      return "";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < this.colName.length; i++)
    {
      String cn = this.colName[i];
      String v = "";
      if (cn.equals("id"))
      {
        v = String.valueOf(this.data.id);
      }
      else
      {
        if (cn.equals("ime"))
        {
          v = this.data.ime;
        }
        else
        {
          if (cn.equals("id_ime"))
          {
            v = String.valueOf(this.data.id_ime);
          }
          else
          {
            if (cn.equals("autorizacija"))
            {
              v = this.data.autorizacijaSelect;
            }
            else
            {
              if (cn.equals("pravopotpisa"))
              {
                v = String.valueOf(this.data.pravopotpisa);
              }
              else
              {
                if (cn.equals("vazeci"))
                {
                  v = String.valueOf(this.data.vazeci);
                }
                else
                {
                  if (cn.equals("slike"))
                  {
                    v = this.data.slike;
                  }
                  else
                  {
                    if (cn.equals("zvuk"))
                    {
                      v = this.data.zvuk;
                    }
                    else
                    {
                      if (cn.equals("video"))
                      {
                        v = this.data.video;
                      }
                      else
                      {
                        if (cn.equals("username"))
                        {
                          v = this.data.username;
                        }
                        else
                        {
                          if (cn.equals("ts"))
                          {
                            v = String.valueOf(this.data.ts);
                          }
                          else
                          {
                            if (cn.equals("host"))
                            {
                              v = this.data.host;
                            }
                            else
                              if (cn.equals("aktivan"))
                                v = String.valueOf(this.data.aktivan);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Parses brace text of two-character binary elements, each followed by one separator, so element
   * k starts at index 1+3k. Example: {01,10} (length 7) reads 01 at index 1, giving 1, and 10 at
   * index 4, giving 2, then stops; entries 2 to 4095 stay 0. The default {} gives all zeros. More
   * than 4096 elements overflow the array, and a non-binary pair throws NumberFormatException.
   */
  public byte[] getAutorizacijaBytes()
  {
    byte[] bytes = new byte[4096];
    int len = this.data.autorizacijaSelect.length();
    int j = 0;
    for (int i = 1; i < len - 1; i += 3)
    {
      byte b = Byte.valueOf(this.data.autorizacijaSelect.substring(i, i + 2), 
2).byteValue();
      bytes[(j++)] = b;
    }
    return bytes;
  }

  /**
   * Encodes all 4096 entries as bit-string literals; for example, 2 becomes B'10'. A value outside
   * 0 to 3 appends nothing but still gets a separator, and bytes must hold at least 4096 entries.
   */
  public String setAutorizacijaInsert(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder("ARRAY[");
    for (int i = 0; i < 4096; i++)
    {
      switch (bytes[i])
      {
      case 0:
        sb.append("B'00'");
        break;
      case 1:
        sb.append("B'01'");
        break;
      case 2:
        sb.append("B'10'");
        break;
      case 3:
        sb.append("B'11'");
      }

      if (i < 4095)
        sb.append(",");
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Produces the brace form that getAutorizacijaBytes parses: entries 1 and 2 give {01,10,...}.
   * Bytes must hold at least 4096 entries, and values outside 0 to 3 append nothing.
   */
  public String setAutorizacijaSelect(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < 4096; i++)
    {
      switch (bytes[i])
      {
      case 0:
        sb.append("00");
        break;
      case 1:
        sb.append("01");
        break;
      case 2:
        sb.append("10");
        break;
      case 3:
        sb.append("11");
      }

      if (i < 4095)
        sb.append(",");
    }
    sb.append("}");
    return sb.toString();
  }

  public void setUsername(String username)
  {
    this.data.username = username;
  }

  /**
   * Changes the schema used by later queries and by insertData's position 2.
   */
  public void setSema(String sema)
  {
    this.sema = sema;
  }

  /**
   * Reports whether an active, valid rights row exists for the name. Any failure, including a
   * query error, is logged through AL and reported as false, so false does not distinguish absence
   * from error.
   */
  public boolean postojePravaKorisnika(String korisnik)
  {
    String sqlQuery = String.format("SELECT * FROM  %s.korisnik_prava WHERE aktivan and vazeci and ime=?", new Object[] { this.sema });
    ResultSet rset = null;
    boolean postoji = false;
    try
    {
      rset = org.norverio.library.AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { korisnik });
      if (rset.next())
        postoji = true;
    }
    catch (Exception ex)
    {
      org.norverio.library.AL.logException(ex, "Korisnik_pravaTable.postojePravaKorisnika", 0);
      return postoji;
    }
    finally
    {
      org.norverio.library.AL.closeResultSet(rset);
    }
    return postoji;
  }

  /**
   * Loads the first active, valid rights row for the name. When none exists it raises a plain
   * Exception whose message ends in notfnd, not an SQLException with that SQLState as in the
   * korisnik lookups.
   */
  public void getKorisnikForIme(String korisnik)
    throws Exception
  {
    String sqlQuery = String.format("SELECT * FROM  %s.korisnik_prava WHERE aktivan and vazeci and ime=?", new Object[] { this.sema });
    ResultSet rset = null;
    try
    {
      rset = org.norverio.library.AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { korisnik });
      if (rset.next())
        rsToData(rset);
      else
        throw new Exception("Nepostoji korisnik '" + korisnik + "' notfnd");
    }
    finally
    {
      org.norverio.library.AL.closeResultSet(rset);
    }
  }

  /**
   * Returns true for levels 1 to 3, meaning any level other than NEMA_PRAVO. The authorization
   * value is 1-based, so value 5 reads bytes[4]; value 0 or a value above 4096 throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean korisnikImaPravo(NorverioAutorizacija auth)
  {
    int i = auth.getValue();
    byte[] bytes = getAutorizacijaBytes();
    int pravo = bytes[(i - 1)];
    return (pravo == 1) || (pravo == 2) || (pravo == 3);
  }

  /**
   * Returns the raw level 0 to 3 for comparison with the constants above, with the same 1-based
   * indexing as korisnikImaPravo.
   */
  public int getKorisnikPravo(NorverioAutorizacija auth)
  {
    int i = auth.getValue();
    byte[] bytes = getAutorizacijaBytes();
    int pravo = bytes[(i - 1)];
    return pravo;
  }


	/**
	 * Fixed answers for NorverioTable, the same as in KorisnikTable.
	 */
	@Override
	public int getSifraLength()
	{
		return -1;
	}

	  public boolean isNumeric()
	  {
	    return false;
    }

	  public boolean isAlpha()
	  {
	    return false;
	  }

	  public boolean isAlphaNumeric()
	{
	    return true;
	}

	
}
