/*
 * Maps rows of the ootemplates table in a given schema onto the public Data holder, and stores and
 * reads each template's content as a PostgreSQL large object whose OID sits in data.sadrzaj.
 * findForSifra loads the active, valid row for a code through rsToData. rsToData copies columns by
 * label and caches the column names per ResultSet. The insertData overloads first set fis to the
 * content source. The no-argument insertData then writes that content to a new large object,
 * deactivates older active rows with the same sifra and inserts a new row. getSadrzaj and
 * getSadrzajAsByteArray read the object back through the PGConnection unwrapped from the DBCP
 * pooled connection, and each opens it by data.sadrzaj, so that field must be loaded or inserted
 * first.
 */
package org.norverio.library.entiteti;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.PoolingDriver;
import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

/**
 * One instance wraps one Connection and schema and carries one row in data, which every load,
 * insert and content read uses.
 */
public class OotemplatesTable implements NorverioTable {
	public static final String PRORACUN_RADNOG_ZADATKA_TEMPLATE = "ProracunRadnogZadatkaTemplate.ods";
    private File file;
    /**
     * Content source read by the no-argument insertData; when it is null, data.sadrzaj is written
     * unchanged.
     */
    private InputStream fis = null;
    private FileOutputStream fos = null;

    /**
     * Field defaults stand for any column a query does not return; rsToData overwrites only the
     * columns present.
     */
    public class Data {
        public long id = 0;
        public String sifra = "";
        public String opis = "";
        public long sadrzaj = 0;
        public String sifra_mime = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Epoch zero until a row with a ts column is loaded; insertData never sends it and writes
         * 'now' instead.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    public Data data;

    private Connection conn;
    /**
     * ResultSet whose metadata filled colName and colType; rsToData compares identity with it to
     * decide whether to read the metadata again.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Parallel arrays: colName[i - 1] and colType[i - 1] describe column i of the cached
     * ResultSet.
     */
    public String[] colName = null;
    public int[] colType = null;

    public static final String USER_NAME =
        System.getProperty("user.name");

    Class dataClass; // data.getClass();

    /**
     * The username from the current group replaces the OS user name when it can be read; any
     * Throwable from the lookup, including a null group, is swallowed and the default stays.
     */
    public OotemplatesTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass= data.getClass();
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL
					.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}

    }

    /**
     * Returns null when no active, valid row has this code, and copies only the first matching
     * row; the schema is formatted into the SQL text while the code is bound as a parameter.
     */
    public static OotemplatesTable findForSifra(Connection conn, String shema, String sif) throws Exception {
		String sel = String.format("select * from %s.ootemplates WHERE aktivan AND vazeci AND sifra = ? ", shema);
		OotemplatesTable oo = null;
		ResultSet rs = AL.executePreparedQuery(conn, sel, new Object[] { sif });
		if (rs.next()) {
			oo = new OotemplatesTable(conn, shema);
			oo.rsToData(rs);
		}
		return oo;
	}

    /**
     * Soft delete: every row with the code is flagged inactive and invalid but kept, so
     * findForSifra returns null for it afterwards.
     */
    public static void deleteForSifra(Connection conn, String shema, String sifr) throws Exception {
		String sel = String.format("UPDATE %s.ootemplates SET aktivan=false, vazeci=false WHERE sifra = ? ", shema);
		PreparedStatement ps = conn.prepareStatement(sel);
		try {
			ps.setString(1, sifr);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

    public byte[] getSadrzajAsByteArray() throws SQLException, IOException {
        org.postgresql.PGConnection pgCon;
        //Get the Large Object Manager to perform operations with
        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        pgCon = (org.postgresql.PGConnection) ((DelegatingConnection) conn).getInnermostDelegate();
        LargeObjectManager lom = pgCon.getLargeObjectAPI();
        LargeObject blob = lom.open(data.sadrzaj);
        InputStream iInStream = blob.getInputStream();
        byte[] result = new byte[16384];
        byte[] tmpBuffer = null;
        int brojProcitanih = 0;

        int procitan = 0;
        // Reads one byte per call until -1; an empty object yields a zero-length array.
        while (true) {
            procitan = iInStream.read();
            if (procitan == -1) {
                break;
            }
            // Doubles a full buffer before storing: after 16384 bytes the next byte moves
            // everything into 32768, then 65536.
            if (result.length == brojProcitanih) {
                tmpBuffer = new byte[result.length * 2];
                System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
                result = tmpBuffer;
            }
            result[brojProcitanih++] = (byte) procitan;
        }

        // Trims to the exact count, e.g. 20000 bytes read leaves a buffer of 32768 copied into an
        // array of 20000.
        if (result.length != brojProcitanih) {
            tmpBuffer = new byte[brojProcitanih];
            System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
            result = tmpBuffer;
        }
        return result;
    }

    /**
     * Streams the large object into outFile in 16 KB chunks; the file is created or truncated
     * before the object is opened, so a failed open still leaves an empty file behind.
     */
    public void getSadrzaj(File outFile) throws SQLException,
        FileNotFoundException {
        file = outFile;
        fos = new FileOutputStream(file);

        org.postgresql.PGConnection pgCon;
        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        pgCon = (org.postgresql.PGConnection) ((DelegatingConnection) conn).
            getInnermostDelegate();

        // Get the Large Object Manager to perform operations with
        LargeObjectManager lom = pgCon.getLargeObjectAPI();

        LargeObject blob = null;

        // otvaranje se izvodi unutar savepointa, koji se vraca ako ne uspije
        Savepoint sp = null;
        boolean uspjeh = false;
        // The open runs inside a savepoint because in PostgreSQL a failed statement aborts the
        // whole transaction; rolling back to the savepoint keeps the caller's transaction usable.
        // setSavepoint requires auto-commit to be off.
        try {
            // Open the large object from the TABELA
            sp = conn.setSavepoint();
            blob = lom.open(data.sadrzaj);
            uspjeh = true;
        } catch (java.sql.SQLException e) {
            try {
                // Closes the output file before rethrowing, since nothing will be written to it.
                if (fos != null){ fos.close(); }
            } catch (IOException ex) {}
            throw e;
        } finally {
            if (sp != null){
                if (uspjeh){
                    conn.releaseSavepoint(sp);
                } else {
                    conn.rollback(sp);
                }
            }
        }

        //Read the contents from the large object
        InputStream bis = blob.getInputStream();
        try {
            byte[] buffer = new byte[16384];
            int n = 0;
            // Loops until read returns -1; a read of zero bytes writes nothing and reads again.
            while (n >= 0) {
                try {
                    n = bis.read(buffer);
                } catch (IOException ex) {
                    // IOExceptions are wrapped in SQLException so the method keeps its declared
                    // exceptions.
                    throw new SQLException("Read input stream IOException: " +
                        ex.getMessage());
                }
                if (n > 0) {
                    try {
                        fos.write(buffer, 0, n);
                    } catch (IOException ex) {
                        throw new SQLException("Write output stream IOException: " +
                           ex.getMessage());
                    }
                }
            }
        } finally {
            try {
                if (bis != null){ bis.close();}
                if (fos != null) { fos.close(); }
            } catch (IOException ex) {
                throw new SQLException("Close input stream IOException: " +
                ex.getMessage());
            }
        }

    }

    /**
     * Metadata is read only when no columns are cached or a different ResultSet is passed, so
     * stepping one ResultSet row by row reuses the cached labels.
     */
    public void rsToData(ResultSet rs) throws SQLException {
    	int cols;
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                colName = new String[cols = rsmd.getColumnCount()];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;

            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // Labels are matched exactly and case-sensitively; unknown labels are ignored, and
                // fields for absent columns keep their previous values.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("sadrzaj")) {
                    data.sadrzaj = rs.getLong(i);
                } else if (cn.equals("sifra_mime")) {
                    data.sifra_mime = rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }

        return;
	}

    /**
     * POSTGRES vervija
     */
    public long insertData(File f)
        throws SQLException, FileNotFoundException, IOException {
        // The file stream is closed even if the insert fails.
        file = f;
        fis = new FileInputStream(file);
        try {
            return insertData();
        } finally {
            fis.close();
        }
    }

    /**
     * POSTGRES vervija
     */
    public long insertData(InputStream is)
        throws SQLException, IOException {

        // The caller's stream is closed here after the insert, so the caller cannot reuse it.
        fis = is;
        try {
            return insertData();
        } finally {
            fis.close();
        }
    }

    /**
     * Takes the new id from the schema's id_ootemplates sequence, deactivates the older active
     * rows with the same sifra, then inserts the new row positionally, so the placeholder order
     * must match the table's column order. Returns the id without storing it in data.id.
     */
    public long insertData() throws SQLException {
		CallableStatement insProc = null;
		Statement stmt = null;
		ResultSet rset = null;
		long id = 0;

		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery("select nextval('" + sema
					+ ".id_ootemplates')");
			if (rset.next()) {
				id = rset.getLong(1);
			} else {
				// The sequence query returned no row, so the insert is abandoned before any
				// update.
				throw new SQLException("Greska: select nextval('" + sema
						+ ".id_ootemplates')");
			}
			stmt.close();

			//ugasi sve aktivne vrste sa istom šifrom
			String sqlUpdate = String
					.format(
							"UPDATE %s.ootemplates SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?",
							sema);
			PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
			// Reassigned so that the finally block closes the update statement; the sequence
			// statement was already closed above.
			stmt = updStmt;
			updStmt.setString(1, data.sifra);
			updStmt.executeUpdate();

			insProc = conn
					.prepareCall(String
							.format(
									"INSERT INTO %s.ootemplates VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)",
									sema, id));
			insProc.setString(1, data.sifra);
			insProc.setString(2, data.opis);
			// sadrzaj
			LargeObject blob = null;
			byte[] buf = new byte[16 * 1024];

			try {
				// With no stream, data.sadrzaj keeps its current OID, so a row loaded by
				// findForSifra and inserted again points at the same large object.
				if (fis != null){ // prenesi sadrzaj u bazu kao large object
					PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
					PGConnection pgCon = (PGConnection) ((DelegatingConnection) conn)
							.getInnermostDelegate();
					LargeObjectManager lom = pgCon.getLargeObjectAPI();

					data.sadrzaj = lom
							.createLO(LargeObjectManager.READWRITE);
					blob = lom.open(data.sadrzaj);

					int s;
					// Copies 16 KB at a time until read returns zero or -1.
					while ((s = fis.read(buf, 0, buf.length)) > 0) {
						blob.write(buf, 0, s);
					}

				}
				insProc.setLong(3, data.sadrzaj);
			} catch (java.sql.SQLException ex) {
				throw ex;
			} catch (IOException ex) {
				// Read failures on the source stream surface as SQLException.
				throw new SQLException("Greska: blob write('norverio.id_ootemplates')");
			} finally {
				// The large object is closed whether or not the copy succeeded, before the row is
				// executed.
				if (blob != null)
					blob.close();
			}
			// kraj sadrzaj
			insProc.setString(4, data.sifra_mime);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);

			insProc.execute();

		} catch (java.sql.SQLException ex) {
			throw ex;
		} finally {
			// Closes each resource that was created, so an exception at any step still releases
			// what was opened.
			if (stmt != null) {
				stmt.close();
			}
			if (rset != null) {
				rset.close();
			}
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
			stmt = null;
			rset = null;
		}

        return id;
    }

    /**
     * Prints only the columns cached by the last rsToData, in their query order, e.g. "id=7
     * sifra=A sadrzaj= \n"; sadrzaj matches no branch and so prints empty, and nothing is printed
     * before a row is loaded.
     */
    public String toString() {
        if (colName == null){
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String v;
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            v = "";

            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("sifra_mime")) {
                v = data.sifra_mime;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
                v = data.slike;
            } else if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else if (cn.equals("video")) {
                v = data.video;
            } else if (cn.equals("username")) {
                v = data.username;
            } else if (cn.equals("ts")) {
                v = data.ts.toString();
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            }

            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void setUsername(String name) {
        data.username = name;
    }

	/**
	 * getSifraLength returns -1 rather than a length.
	 */
	public int getSifraLength() {
		return -1;
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isAlpha() {
		return false;
	}

	/**
	 * The code is reported as alphanumeric only.
	 */
	public boolean isAlphaNumeric() {
		return true;
	}
}
