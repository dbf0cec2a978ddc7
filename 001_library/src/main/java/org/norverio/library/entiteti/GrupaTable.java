/*
 * Maps one row of the grupa table to and from a mutable GrupaData holder. Lookup methods run a
 * query, move to the first row and hand it to rsToData, which copies columns into data by label.
 * insertData sends data's fields to the grupa_insert database function and returns the id it
 * yields. The data object and the colName/colType label cache are shared across all methods, so
 * every load overwrites what the previous one left, and toString shows only the columns the latest
 * new result set carried.
 */
package org.norverio.library.entiteti;

public class GrupaTable implements org.norverio.library.NorverioTable
{
    /**
     * Public field bag for one grupa row; each default stands until rsToData finds a column with
     * the same label or the caller assigns the field.
     */
    public class GrupaData
    {
	
	public long id                                      = 0L;
	public int podfirma                                 = 0;
	public String opis                                  = "";
	public int prioritet                                = 0;
	public boolean vazeci                               = true;
	public String slike                                 = "";
	public String zvuk                                  = "";
	public String video                                 = "";
	/**
	 * Starts as the JVM user name held in USER_NAME; the outer constructor may replace it.
	 */
	public String username                              = USER_NAME;
	/**
	 * Epoch zero until a row with a ts column is loaded; insertData never sends this field.
	 */
	public java.sql.Timestamp ts                        = new java.sql.Timestamp(0);
	public String host                                  = "";
	public boolean aktivan                              = true;
	public short poslovna_godina                        = 0;
	public String mb_firme                              = "";
	
    }
    /**
     * Single holder reused by every load, so reading a second row replaces every field that row
     * carries, while fields for absent columns keep their earlier values.
     */
    public GrupaData data                               = new GrupaData();
    private java.sql.Connection conn                    = null;
    /**
     * Kept only so rsToData can tell whether the labels cached in colName belong to the result set
     * it is given.
     */
    private java.sql.ResultSet rs                       = null;
    private String sema                                 = null;
    /**
     * Labels and java.sql.Types codes of the last new result set, in column order (index 0 is JDBC
     * column 1); null until the first rsToData call.
     */
    public String[] colName                             = null;
    public int[] colType                                = null;
    /**
     * Read once when the class loads, from the standard user.name system property.
     */
    public static final String USER_NAME                = System.getProperty("user.name");
    Class dataClass                                     = null;

    public GrupaTable(java.sql.Connection conn, String sema)
    {
        this.conn = conn;
        this.sema = sema;
        this.dataClass = GrupaData.class;

        try
        {
            // Replaces the default username with the value from the tekucagrupa entry; if that
            // entry is null or not a NorverioGroupInfo, the cast or the call throws and the
            // catch-all keeps USER_NAME.
            org.norverio.library.NorverioGroupInfo agi
                                                        = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");

            data.username                               = agi.getImeKorisnika();

        }
        catch(Throwable t)
        {
        }
    }

    /**
     * Copies the current row of rs into data by matching each column label against the known field
     * names; labels with no branch are skipped and unmatched fields keep their values, so the
     * caller must have positioned rs on a row.
     */
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException
    {
        int cols                                        = 0;
        // Metadata is read only for a new result set, so calling this once per row while iterating
        // one rs reuses the cached labels.
        if (colName == null || this.rs != rs)
        {
            try
            {
                java.sql.ResultSetMetaData rsmd         = rs.getMetaData();
                cols                                    = rsmd.getColumnCount();

                colName                                 = new String[cols];
                colType                                 = new int[cols];

                for(int i=1; i<=cols; i++)
                {
                    // getColumnLabel yields the SQL alias when one is given, which is how
                    // getMaxPodfirma's max(podfirma) AS podfirma lands in data.podfirma.
                    colName[i-1]                        = rsmd.getColumnLabel(i);
                    colType[i-1]                        = rsmd.getColumnType(i);

                }
                this.rs                                 = rs;

            }
            catch(java.sql.SQLException ex)
            {
                colName                                 = null;
                colType                                 = null;

            }
        }
        try
        {
            cols                                        = colName.length;
            for(int i=1;i<=cols;i++)
            {
                
                String cn                               = colName[i-1];
                
                // Matching is case-sensitive, so a column labelled ID would be ignored; per the
                // JDBC getters, SQL NULL leaves 0 or false in numeric and boolean fields and null
                // in String and Timestamp fields.
                if(cn.equals("id")) data.id             = rs.getLong(i);
                else if(cn.equals("podfirma")) data.podfirma
                                                        = rs.getInt(i);
                else if(cn.equals("opis")) data.opis    = rs.getString(i);
                else if(cn.equals("prioritet")) data.prioritet
                                                        = rs.getInt(i);
                else if(cn.equals("vazeci")) data.vazeci
                                                        = rs.getBoolean(i);
                else if(cn.equals("slike")) data.slike  = rs.getString(i);
                else if(cn.equals("zvuk")) data.zvuk    = rs.getString(i);
                else if(cn.equals("video")) data.video  = rs.getString(i);
                else if(cn.equals("username")) data.username
                                                        = rs.getString(i);
                else if(cn.equals("ts")) data.ts        = rs.getTimestamp(i);
                else if(cn.equals("host")) data.host    = rs.getString(i);
                else if(cn.equals("aktivan")) data.aktivan
                                                        = rs.getBoolean(i);
                else if(cn.equals("poslovna_godina")) data.poslovna_godina
                                                        = rs.getShort(i);
                else if(cn.equals("mb_firme")) data.mb_firme
                                                        = rs.getString(i);
            }
            return;
        }
        catch(java.sql.SQLException ex)
        {
            throw ex;
        }
    }

    /**
     * Calls grupa_insert with sema first and then data's fields in a fixed order, returning the id
     * the function yields; data.id itself is not updated.
     */
    public long insertData() throws java.sql.SQLException
    {
        long                                          id = 0;
        java.sql.CallableStatement      insProc                       = null;
        try
        {
            // Placeholder 1 is the function's BIGINT return value and placeholders 2 to 15 are its
            // fourteen arguments, so adding a column means changing this string and every later
            // index.
            insProc                                 = conn.prepareCall("{? = call norverio.grupa_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            
            insProc.setString   (2, sema);
            insProc.setInt      (3, data.podfirma);
            insProc.setString   (4, data.opis);
            insProc.setInt      (5, data.prioritet);
            insProc.setBoolean  (6, data.vazeci);
            insProc.setString   (7, data.slike);
            insProc.setString   (8, data.zvuk);
            insProc.setString   (9, data.video);
            insProc.setString   (10, data.username);
            // The ts argument is always sent as 0L, not taken from data.ts.
            insProc.setLong     (11, 0L);
            insProc.setString   (12, data.host);
            insProc.setBoolean  (13, data.aktivan);
            insProc.setShort    (14, data.poslovna_godina);
            insProc.setString   (15, data.mb_firme);
            insProc.execute();
            id                                      = insProc.getLong(1);

        }
        catch(java.sql.SQLException ex)
        {
            throw ex;

        }
        finally
        {
            // Runs on success and failure alike, so the statement is closed before the id is
            // returned or the exception propagates.
            if (insProc != null) insProc.close();
            insProc                                 = null;

        }
        return id;
    }

    /**
     * Renders 'label=value ' pairs for the cached labels only; for example, after loading a row
     * with id 7 and opis A the output starts 'id=7 opis=A '. Returns an empty string before any
     * row has been read.
     */
    public String toString()
    {
        String v                                    = "";
        if (colName == null) return "";
        StringBuffer sb                             = new StringBuffer();
        for (int i = 0; i < colName.length; i++)
        {
            String cn                               = colName[i];
            v                                  = "";
            
            if(cn.equals("id")) v                   = String.valueOf(data.id);
            else if(cn.equals("podfirma")) v        = String.valueOf(data.podfirma);
            else if(cn.equals("opis")) v            = data.opis;
            else if(cn.equals("prioritet")) v       = String.valueOf(data.prioritet);
            else if(cn.equals("vazeci")) v          = String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v           = data.slike;
            else if(cn.equals("zvuk")) v            = data.zvuk;
            else if(cn.equals("video")) v           = data.video;
            else if(cn.equals("username")) v        = data.username;
            else if(cn.equals("ts")) v              = data.ts.toString();
            else if(cn.equals("host")) v            = data.host;
            else if(cn.equals("aktivan")) v         = String.valueOf(data.aktivan);
            else if(cn.equals("poslovna_godina")) v = String.valueOf(data.poslovna_godina);
            else if(cn.equals("mb_firme")) v        = data.mb_firme;
            
            // Labels without a branch are still printed, with nothing after the equals sign.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void setUsername(String username)
    {
        this.data.username                          = username;
    }

    /**
     * Loads the first active, valid row whose opis matches. The schema comes from
     * NORVERIO_ONLY_SCHEMA, not from sema. When there is no row it throws an SQLException with
     * SQLState "notfnd", and the result set is closed either way.
     */
    public void getGrupaForSifra(String opis) throws Exception
    {
        String sqlQuery                             = "";
        sqlQuery                                    = String.format("SELECT * FROM  %s.grupa WHERE aktivan AND vazeci AND opis=?", org.norverio.library.NorverioConstants.NORVERIO_ONLY_SCHEMA);
        java.sql.ResultSet rset             = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{opis});
        try
        {
            // Only the first match is loaded; further rows with the same opis are ignored.
            if (rset.next())
            {
                rsToData(rset);
            }
            else
            {
                throw new java.sql.SQLException("Nepostoji grupa '" + opis + "'", "notfnd");
            }
        }
        finally
        {
            org.norverio.library.AL.closeResultSet(rset);

        }
    }

    /**
     * Same lookup as the String overload but keyed by podfirma, also reading the fixed schema
     * rather than sema, and throwing the same notfnd SQLException when nothing matches.
     */
    public void getGrupaForSifra(Long podfirma) throws Exception
    {
        String sqlQuery                             = "";
        sqlQuery                                    = String.format("SELECT * FROM  %s.grupa WHERE aktivan AND vazeci AND podfirma=?", org.norverio.library.NorverioConstants.NORVERIO_ONLY_SCHEMA);
        java.sql.ResultSet rset             = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, podfirma);
        try
        {
            if (rset.next())
            {
                rsToData(rset);
            }
            else
            {
                throw new java.sql.SQLException("Nepostoji grupa '" + podfirma + "'", "notfnd");
            }
        }
        finally
        {
            org.norverio.library.AL.closeResultSet(rset);

        }
    }

    
    /**
     * Returns the highest podfirma among active, valid rows. As a side effect it stores that value
     * in data.podfirma and replaces the cached labels with the single label podfirma, so a later
     * toString prints only that pair.
     */
    public int getMaxPodfirma() throws Exception
    {
        String sqlQuery                             = "";
        sqlQuery                                    = String.format("SELECT max(podfirma) as podfirma FROM %s.grupa WHERE aktivan AND vazeci", org.norverio.library.NorverioConstants.NORVERIO_ONLY_SCHEMA);
        java.sql.ResultSet rset                     = org.norverio.library.AL.executeQuery(conn, sqlQuery);
        try
        {
            // An aggregate without GROUP BY yields one row even when no rows qualify, and its NULL
            // max is read by getInt as 0; for example, no active rows returns 0, and rows with 3
            // and 8 return 8.
            if (rset.next())
            {
                rsToData(rset);
            }
            else
            {
                throw new java.sql.SQLException("MAX podfirma", "notfnd");
            }
        }
        finally
        {
            org.norverio.library.AL.closeResultSet(rset);

        }

        return data.podfirma;
    }

    /**
     * Fixed answers for every instance: length -1, and of the three flags below only
     * isAlphaNumeric reports true.
     */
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
