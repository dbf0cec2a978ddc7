/*
 * Holds one grupa_entitet row, carrying grupa, schema and entitet strings, in a reusable
 * GrupaEntitetData object. getSchemaForEntitetGrupe queries by entitet and grupa in the schema
 * given to the constructor, moves to the first match and lets rsToData copy labelled columns into
 * data. insertData pushes data back through the grupa_entitet_insert function and returns its id.
 * The label cache filled by rsToData drives toString, and each load overwrites both that cache and
 * data.
 */
package org.norverio.library.entiteti;

public class Grupa_entitetTable implements org.norverio.library.NorverioTable
{
    /**
     * Defaults stand for any field whose column is absent from the loaded result set.
     */
    public class GrupaEntitetData
    {
	
	public String grupa                                 = "";
	public String schema                                = "";
	public String entitet                               = "";
	public long id                                      = 0L;
	public boolean vazeci                               = true;
	public String slike                                 = "";
	public String zvuk                                  = "";
	public String video                                 = "";
	/**
	 * Starts as USER_NAME and may be overwritten by the constructor or by a loaded username
	 * column.
	 */
	public String username                              = USER_NAME;
	public java.sql.Timestamp ts                        = new java.sql.Timestamp(0);
	public String host                                  = "";
	public boolean aktivan                              = true;
	
    }
    /**
     * Shared by all loads; a second lookup overwrites only the fields its result set contains.
     */
    public GrupaEntitetData data                        = new GrupaEntitetData();
    private java.sql.Connection conn                    = null;
    /**
     * Identity key for the label cache in rsToData and read nowhere else.
     */
    private java.sql.ResultSet rs                       = null;
    /**
     * Schema name: getSchemaForEntitetGrupe formats it into its query and insertData passes it as
     * the first argument.
     */
    private String sema                                 = null;
    /**
     * Labels and type codes cached from the last new result set; null until rsToData first
     * succeeds.
     */
    public String[] colName                             = null;
    public int[] colType                                = null;
    public static final String USER_NAME                = System.getProperty("user.name");
    Class dataClass                                     = null;

    public Grupa_entitetTable(java.sql.Connection conn, String sema)
    {
        this.conn = conn;
        this.sema = sema;
        this.dataClass = GrupaEntitetData.class;

        try
        {
            // Any Throwable here, including a null entry or a failed cast, is swallowed and
            // USER_NAME remains the username.
            org.norverio.library.NorverioGroupInfo agi
                                                        = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");

            data.username                               = agi.getImeKorisnika();

        }
        catch(Throwable t)
        {
        }
    }

    /**
     * Copies the row under rs's cursor into data by case-sensitive label match; rs must already be
     * positioned on a row.
     */
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException
    {
        int cols                                        = 0;
        // Metadata is reread only when rs is a different object from the cached one, so looping
        // over one result set reads it once.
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
                
                // JDBC getters yield null for a NULL text or timestamp and 0 or false for a NULL
                // number or boolean, and those values replace the defaults.
                if(cn.equals("grupa")) data.grupa       = rs.getString(i);
                else if(cn.equals("schema")) data.schema
                                                        = rs.getString(i);
                else if(cn.equals("entitet")) data.entitet
                                                        = rs.getString(i);
                else if(cn.equals("id")) data.id        = rs.getLong(i);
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
                
            }
            return;
        }
        catch(java.sql.SQLException ex)
        {
            throw ex;
        }
    }

    /**
     * Calls grupa_entitet_insert with sema and the data fields and returns the function's BIGINT
     * result; data.id is left as it was.
     */
    public long insertData() throws java.sql.SQLException
    {
        long                                          id = 0;
        java.sql.CallableStatement      insProc                       = null;
        try
        {
            // Return slot 1 plus twelve arguments; each setter index below must match the
            // function's parameter order.
            insProc                                 = conn.prepareCall("{? = call norverio.grupa_entitet_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            
            insProc.setString   (2, sema);
            insProc.setString   (3, data.grupa);
            insProc.setString   (4, data.schema);
            insProc.setString   (5, data.entitet);
            insProc.setBoolean  (6, data.vazeci);
            insProc.setString   (7, data.slike);
            insProc.setString   (8, data.zvuk);
            insProc.setString   (9, data.video);
            insProc.setString   (10, data.username);
            // The ts argument is the constant 0L rather than data.ts.
            insProc.setLong     (11, 0L);
            insProc.setString   (12, data.host);
            insProc.setBoolean  (13, data.aktivan);
            insProc.execute();
            id                                      = insProc.getLong(1);

        }
        catch(java.sql.SQLException ex)
        {
            throw ex;

        }
        finally
        {
            // The finally block closes the statement whether execute succeeded or threw.
            if (insProc != null) insProc.close();
            insProc                                 = null;

        }
        return id;
    }

    /**
     * Builds 'label=value ' pairs in cached column order followed by a newline; for example,
     * 'grupa=G entitet=E \n' if only those two columns were loaded. Returns an empty string before
     * the first load.
     */
    public String toString()
    {
        if (colName == null) return "";
        StringBuffer sb                             = new StringBuffer();
        for (int i = 0; i < colName.length; i++)
        {
            String cn                               = colName[i];
            String v                                = "";
            
            if(cn.equals("grupa")) v                = data.grupa;
            else if(cn.equals("schema")) v          = data.schema;
            else if(cn.equals("entitet")) v         = data.entitet;
            else if(cn.equals("id")) v              = String.valueOf(data.id);
            else if(cn.equals("vazeci")) v          = String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v           = data.slike;
            else if(cn.equals("zvuk")) v            = data.zvuk;
            else if(cn.equals("video")) v           = data.video;
            else if(cn.equals("username")) v        = data.username;
            else if(cn.equals("ts")) v              = data.ts.toString();
            else if(cn.equals("host")) v            = data.host;
            else if(cn.equals("aktivan")) v         = String.valueOf(data.aktivan);
            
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
     * Loads the first active, valid row matching both entitet and grupa into data, reading from
     * the schema given to the constructor.
     */
    public void getSchemaForEntitetGrupe(String entitet, String grupa)  throws Exception
    {
        String sqlQuery                             = "";
        // sema is written into the query text, while the two lookup values are bound as
        // parameters.
        sqlQuery                                    = String.format("SELECT * FROM  %s.grupa_entitet WHERE aktivan and vazeci and entitet=? and grupa=?", sema);
        java.sql.PreparedStatement stmt             = null;
        java.sql.ResultSet rset                     = null;
        try
        {
            stmt                                        = conn.prepareStatement(sqlQuery);
            stmt.setString(1, entitet);
            stmt.setString(2, grupa);
            rset                                        = stmt.executeQuery();
            if (rset.next())
            {
                rsToData(rset);
            }
            else
            {

                // A missing row is reported with a plain Exception, not an SQLException, and the
                // message names only entitet, not grupa.
                throw new Exception("Ne postoji entitet: " + entitet);

            }

        }
        catch(java.sql.SQLException e)
        {

            throw e;

        }
        finally
        {
            // The result set is closed before its statement, each in its own try, so a failure
            // closing one neither skips the other nor replaces the exception already in flight.
            if (rset != null)
            {
                try
                {
                    rset.close();
                    rset = null;
                }
                catch (Exception ignore)
                {
                }
            }
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                    stmt = null;
                }
                catch (Exception ignore)
                {
                }
            }
            
        }
    }

    /**
     * Fixed for every instance: length -1, and only the alphanumeric flag is true.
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
