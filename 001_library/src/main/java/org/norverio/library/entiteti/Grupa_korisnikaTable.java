/*
 * Moves one grupa_korisnika row between the database and a reusable GrupaKorisnikaData object.
 * rsToData fills data by column label from a result set the caller has positioned, insertData
 * sends data to the grupa_korisnika_insert function and returns the id it yields, and toString
 * prints the fields for the labels last read. The label cache and data persist between calls, and
 * each load overwrites them.
 */
package org.norverio.library.entiteti;

public class Grupa_korisnikaTable implements org.norverio.library.NorverioTable
{
    /**
     * Defaults hold until a matching column is loaded or the caller assigns the field.
     */
    public class GrupaKorisnikaData
    {
	
	public long id                                      = 0L;
	public int id_tree                                  = 0;
	public int parent                                   = 0;
	public String imegrupe                              = "";
	public short redosled                               = 0;
	public boolean vazeci                               = true;
	public String slike                                 = "";
	public String zvuk                                  = "";
	public String video                                 = "";
	/**
	 * Starts as USER_NAME and may be replaced by the constructor or by a loaded username column.
	 */
	public String username                              = USER_NAME;
	public java.sql.Timestamp ts                        = new java.sql.Timestamp(0);
	public String host                                  = "";
	public boolean aktivan                              = true;
	public String imekorisnika                          = "";
	
    }
    /**
     * Reused for every row; fields for columns missing from a later result set keep their older
     * values.
     */
    public GrupaKorisnikaData data                      = new GrupaKorisnikaData();
    private java.sql.Connection conn                    = null;
    /**
     * Compared by identity in rsToData to decide whether colName still fits the incoming result
     * set.
     */
    private java.sql.ResultSet rs                       = null;
    private String sema                                 = null;
    /**
     * Parallel to colType: index i describes JDBC column i+1 of the last new result set.
     */
    public String[] colName                             = null;
    public int[] colType                                = null;
    public static final String USER_NAME                = System.getProperty("user.name");
    Class dataClass                                     = null;

    public Grupa_korisnikaTable(java.sql.Connection conn, String sema)
    {
        this.conn = conn;
        this.sema = sema;
        this.dataClass = GrupaKorisnikaData.class;

        try
        {
            // A failure of any kind, from a null entry to a wrong type, is caught and leaves
            // USER_NAME as the username.
            org.norverio.library.NorverioGroupInfo agi
                                                        = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");

            data.username                               = agi.getImeKorisnika();

        }
        catch(Throwable t)
        {
        }
    }

    /**
     * Requires rs on a row; copies each column whose label equals a field name, case-sensitively,
     * and ignores any other label.
     */
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException
    {
        int cols                                        = 0;
        // Cache check: labels are reread only for a different result set object.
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
                
                // SQL NULL becomes 0 or false for numeric and boolean fields and null for String
                // and Timestamp fields.
                if(cn.equals("id")) data.id             = rs.getLong(i);
                else if(cn.equals("id_tree")) data.id_tree
                                                        = rs.getInt(i);
                else if(cn.equals("parent")) data.parent
                                                        = rs.getInt(i);
                else if(cn.equals("imegrupe")) data.imegrupe
                                                        = rs.getString(i);
                else if(cn.equals("redosled")) data.redosled
                                                        = rs.getShort(i);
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
                else if(cn.equals("imekorisnika")) data.imekorisnika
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
     * Calls grupa_korisnika_insert with sema and then the data fields and returns its BIGINT
     * result; data.id is not changed.
     */
    public long insertData() throws java.sql.SQLException
    {
        long                                          id = 0;
        java.sql.CallableStatement      insProc                       = null;
        try
        {
            // Slot 1 is the return value and slots 2 to 15 are the fourteen arguments, in the
            // order set below.
            insProc                                 = conn.prepareCall("{? = call norverio.grupa_korisnika_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            
            insProc.setString   (2, sema);
            insProc.setInt      (3, data.id_tree);
            insProc.setInt      (4, data.parent);
            insProc.setString   (5, data.imegrupe);
            insProc.setShort    (6, data.redosled);
            insProc.setBoolean  (7, data.vazeci);
            insProc.setString   (8, data.slike);
            insProc.setString   (9, data.zvuk);
            insProc.setString   (10, data.video);
            insProc.setString   (11, data.username);
            // ts is always sent as 0L instead of data.ts.
            insProc.setLong     (12, 0L);
            insProc.setString   (13, data.host);
            insProc.setBoolean  (14, data.aktivan);
            insProc.setString   (15, data.imekorisnika);
            
            insProc.execute();
            id                                      = insProc.getLong(1);
            // The statement is closed here on the success path, and in the catch block before the
            // exception is rethrown.
            insProc.close();
            return (id);

        }
        catch(java.sql.SQLException ex)
        {
            if (insProc != null) insProc.close();
            throw ex;

        }
    }

    /**
     * Prints 'label=value ' for each cached label plus a newline; for example, after loading id 4
     * and imegrupe Admins it gives 'id=4 imegrupe=Admins \n'. Before any load it returns an empty
     * string.
     */
    public String toString()
    {
        if (colName == null) return "";
        StringBuffer sb                             = new StringBuffer();
        for (int i = 0; i < colName.length; i++)
        {
            String cn                               = colName[i];
            String v                                = "";
            
            if(cn.equals("id")) v                   = String.valueOf(data.id);
            else if(cn.equals("id_tree")) v         = String.valueOf(data.id_tree);
            else if(cn.equals("parent")) v          = String.valueOf(data.parent);
            else if(cn.equals("imegrupe")) v        = data.imegrupe;
            else if(cn.equals("redosled")) v        = String.valueOf(data.redosled);
            else if(cn.equals("vazeci")) v          = String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v           = data.slike;
            else if(cn.equals("zvuk")) v            = data.zvuk;
            else if(cn.equals("video")) v           = data.video;
            else if(cn.equals("username")) v        = data.username;
            else if(cn.equals("ts")) v              = String.valueOf(data.ts);
            else if(cn.equals("host")) v            = data.host;
            else if(cn.equals("aktivan")) v         = String.valueOf(data.aktivan);
            else if(cn.equals("imekorisnika")) v    = data.imekorisnika;
            
            // Labels without a branch print with an empty value, and a NULL ts prints as null
            // through String.valueOf.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public java.util.Enumeration breadthFirstEnumeration()
    {
        return null;
    }

    public void setUsername(String username)
    {
        this.data.username                          = username;
    }

    /**
     * Constant answers for all instances: length -1, and only isAlphaNumeric reports true.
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
