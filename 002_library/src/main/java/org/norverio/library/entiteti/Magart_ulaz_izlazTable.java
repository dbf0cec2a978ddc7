/*
 * Keeps one stock row of a per-schema magart_ulaz_izlaz table in a mutable Data holder. A row is
 * keyed by warehouse, article, receipt (contingent), position, use status, production date, expiry
 * date and shift. Lookup methods copy the first matching row into data through rsToData, and
 * insertData sends every Data field to a stored procedure. Instance methods record their outcome
 * in the shared status and message fields, which callers read afterwards; saPozicijeNaPoziciju
 * chains readPrijem, checkStanjeIzlaz and insertData on two instances. The static helpers look up
 * prices, timestamps and use status in schemas chosen from the document type, and several of them
 * show a Swing dialog before throwing.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Magart_ulaz_izlazTable implements NorverioTable {
    /**
     * The current row. rsToData fills it, insertData and toString read it, and callers also set
     * its fields directly before calling insertData.
     */
    public Data data;
    private Connection conn;
    /**
     * The last ResultSet whose metadata was cached in colName and colType. rsToData compares it by
     * identity, so repeated calls on the same cursor skip rereading the metadata.
     */
    private ResultSet rs = null;
    /**
     * The schema name is formatted straight into this instance's SQL text and passed as the first
     * argument of the insert procedure.
     */
    private String sema;
    /**
     * Column labels of the last result set, in column order. The array is null until rsToData has
     * run, and it is set back to null if reading the metadata fails; toString returns an empty
     * string while it is null.
     */
    public String[] colName = null;
    /**
     * SQL type codes from java.sql.Types, kept parallel to colName.
     */
    public int[] colType = null;
    /**
     * The JVM user.name property is read once when the class loads. It is the default for
     * Data.username when the constructor cannot get a group user name.
     */
    public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;
    
    /**
     * Field defaults are what insertData sends for any field a caller leaves unset: empty strings,
     * zero amounts, epoch-zero timestamps and 1900-01-01 dates.
     */
    public class Data {
	public long id = 0;
	public String magacin = "";
	public String artikal = "";
	public String prijem = "";
	public String otprem = "";
	public Timestamp tsprijem = new Timestamp(0);
	public NorverioDFP ulkol = new NorverioDFP(0);
	public NorverioDFP izkol = new NorverioDFP(0);
	public long serod = 0;
	public long serdo = 0;
	/**
	 * Both flags default to true, so a new row starts as finished and valid unless the caller
	 * clears zavrsen.
	 */
	public boolean zavrsen = true;
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	public String username = USER_NAME;
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
	public String pozicija = "";
	public NorverioDFP nabcena = new NorverioDFP(0);
	public String zaupotrebu = "";
	public Date datproiz = Date.valueOf("1900-01-01");
	public Date datvazido = Date.valueOf("1900-01-01");
	public String smena = "";
	public NorverioDFP nije_za_izdavanje = new NorverioDFP(0.0);
	
	public Data() {
	}
    }

    /**
     * The string values match the literal 'za_upotrebu' that getKontigentForASNExport filters on
     * in the zaupotrebu column.
     */
    public enum STATUS_ARTIKLA {
	ZA_UPOTREBU ("za_upotrebu"),
	NIJE_ZA_UPOTREBU ("nije_za_upotrebu"),
	OGRANICENA_UPOTREBA ("ogranicena_upotreba");
	private final String val;
	STATUS_ARTIKLA(String val) {
	    this.val = val;
	}
	public String getValue() {
	    return val;
	}
	/**
	 * Matching is exact and case-sensitive. A null name or any text other than the three values
	 * gives null instead of throwing.
	 */
	public static STATUS_ARTIKLA getEnum(String ime) {
	    if (ime == null) {
		return null;
	    }
	    if (ime.equals("za_upotrebu")) {
		return STATUS_ARTIKLA.ZA_UPOTREBU;
	    }
	    if (ime.equals("nije_za_upotrebu")) {
		return STATUS_ARTIKLA.NIJE_ZA_UPOTREBU;
	    }
	    if (ime.equals("ogranicena_upotreba")) {
		return STATUS_ARTIKLA.OGRANICENA_UPOTREBA;
	    }
	    return null;
	}
    }

    /**
     * Starts at OK. readPrijem, checkStanjeIzlaz and saPozicijeNaPoziciju set it, and nothing
     * resets it between calls, so a later successful call may leave an earlier value in place.
     */
    private Magart_pcTable.Status status = Magart_pcTable.Status.OK;
    private String message = null;

    /**
     * Stores the connection and schema that later queries and inserts use. data.username is then
     * replaced by the current group's user name when that can be read.
     */
    public Magart_ulaz_izlazTable(Connection conn, String sema) {
	this.data = new Data();
	this.conn = conn;
	this.sema = sema;
	dataClass = Data.class;

	try {
	    // Any Throwable here is swallowed, including a missing or wrongly typed main field, and
	    // data.username then keeps USER_NAME.
	    NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
	    data.username = agi.getImeKorisnika();
	} catch (Throwable ign) {
	}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
	if (colName == null || this.rs != rs) {
	    try {
		ResultSetMetaData rsmd = rs.getMetaData();
		int cols = rsmd.getColumnCount();
		colName = new String[cols];
		colType = new int[cols];
		for (int i = 1; i <= cols; i++) {
		    colName[i - 1] = rsmd.getColumnLabel(i);
		    colType[i - 1] = rsmd.getColumnType(i);
		}
		// The cursor is remembered only after all labels and types were read, so a failed read
		// forces a fresh attempt on the next call.
		this.rs = rs;
	    } catch (SQLException ex) {
		colName = null;
		colType = null;
	    }
	}

	try {
	    int cols = colName.length;
	    for (int i = 1; i <= cols; i++) {
		String cn = colName[i-1];
		// Labels are compared with case-sensitive String.equals, so a column renamed by an alias
		// in the SELECT is not copied.
		if (cn.equals("id")) {
		    // For SQL NULL, JDBC getLong gives 0 and getBoolean gives false, while getString,
		    // getTimestamp and getDate give null, so the non-null defaults of Data can become null
		    // here.
		    data.id = rs.getLong(i);
		} else if (cn.equals("magacin")) {
		    data.magacin = rs.getString(i);
		} else if (cn.equals("artikal")) {
		    data.artikal = rs.getString(i);
		} else if (cn.equals("prijem")) {
		    data.prijem = rs.getString(i);
		} else if (cn.equals("otprem")) {
		    data.otprem = rs.getString(i);
		} else if (cn.equals("tsprijem")) {
		    data.tsprijem = rs.getTimestamp(i);
		} else if (cn.equals("ulkol")) {
		    // The BigDecimal is wrapped as returned, so a SQL NULL reaches the NorverioDFP
		    // constructor unchanged.
		    data.ulkol = new NorverioDFP(rs.getBigDecimal(i));
		} else if (cn.equals("izkol")) {
		    data.izkol = new NorverioDFP(rs.getBigDecimal(i));
		} else if (cn.equals("serod")) {
		    data.serod = rs.getLong(i);
		} else if (cn.equals("serdo")) {
		    data.serdo = rs.getLong(i);
		} else if (cn.equals("zavrsen")) {
		    data.zavrsen = rs.getBoolean(i);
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
		} else if (cn.equals("pozicija")) {
		    data.pozicija = rs.getString(i);
		} else if (cn.equals("nabcena")) {
		    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
		} else if (cn.equals("zaupotrebu")) {
		    data.zaupotrebu = rs.getString(i);
		} else if (cn.equals("datproiz")) {
		    data.datproiz = rs.getDate(i);
		} else if (cn.equals("datvazido")) {
		    data.datvazido = rs.getDate(i);
		} else if (cn.equals("smena")) {
		    data.smena = rs.getString(i);
		} else if (cn.equals("nije_za_izdavanje")) {
		    data.nije_za_izdavanje = new NorverioDFP(rs.getBigDecimal(i));
		}
	    }
	} catch (SQLException ex) {
	    throw ex;
	}
    }

    @Override
    public long insertData() throws SQLException {
	CallableStatement insProc = null;
	long id = 0;
	try {
	    insProc = conn.prepareCall("{? = call norverio.magart_ulaz_izlaz_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, java.sql.Types.BIGINT);
	    insProc.setString(2, sema);
	    insProc.setString(3, data.magacin);
	    insProc.setString(4, data.artikal);
	    insProc.setString(5, data.prijem);
	    insProc.setString(6, data.otprem);
	    insProc.setTimestamp(7, data.tsprijem);
	    insProc.setBigDecimal(8, data.ulkol.BigDecimalValue());
	    insProc.setBigDecimal(9, data.izkol.BigDecimalValue());
	    insProc.setLong(10, data.serod);
	    insProc.setLong(11, data.serdo);
	    insProc.setBoolean(12, data.zavrsen);
	    insProc.setBoolean(13, data.vazeci);
	    insProc.setString(14, data.slike);
	    insProc.setString(15, data.zvuk);
	    insProc.setString(16, data.video);
	    insProc.setString(17, data.username);
	    // Position 18 comes where ts falls in the field order, but it receives a constant 0
	    // instead of data.ts.
	    insProc.setLong(18, 0);
	    insProc.setString(19, data.host);
	    insProc.setBoolean(20, data.aktivan);
	    insProc.setString(21, data.pozicija);
	    insProc.setBigDecimal(22, data.nabcena.BigDecimalValue());
	    insProc.setString(23, data.zaupotrebu);
	    insProc.setDate(24, data.datproiz);
	    insProc.setDate(25, data.datvazido);
	    insProc.setString(26, data.smena);
	    insProc.setBigDecimal(27, data.nije_za_izdavanje.BigDecimalValue());
	    
	    insProc.execute();
	    // The new id comes from the BIGINT out parameter registered at position 1.
	    id = insProc.getLong(1);
	} catch (SQLException ex) {
	    throw ex;
	} finally {
	    // The statement is closed on success and on failure, and the SQLException is rethrown
	    // unchanged.
	    if (insProc != null) {
		insProc.close();
	    }
	    insProc = null;
	}
	return id;
    }

    @Override
    public String toString() {
	if (colName == null) {
	    return "";
	}
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < colName.length; i++) {
	    String cn = colName[i];
	    String v = "";
	    if (cn.equals("id")) {
		v = String.valueOf(data.id);
	    } else if (cn.equals("magacin")) {
		v = data.magacin;
	    } else if (cn.equals("artikal")) {
		v = data.artikal;
	    } else if (cn.equals("prijem")) {
		v = data.prijem;
	    } else if (cn.equals("otprem")) {
		v = data.otprem;
	    } else if (cn.equals("tsprijem")) {
		v = String.valueOf(data.tsprijem);
	    } else if (cn.equals("ulkol")) {
		v = data.ulkol.toString();
	    } else if (cn.equals("izkol")) {
		v = data.izkol.toString();
	    } else if (cn.equals("serod")) {
		v = String.valueOf(data.serod);
	    } else if (cn.equals("serdo")) {
		v = String.valueOf(data.serdo);
	    } else if (cn.equals("zavrsen")) {
		v = String.valueOf(data.zavrsen);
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
		v = String.valueOf(data.ts);
	    } else if (cn.equals("host")) {
		v = data.host;
	    } else if (cn.equals("aktivan")) {
		v = String.valueOf(data.aktivan);
	    } else if (cn.equals("pozicija")) {
		v = data.pozicija;
	    } else if (cn.equals("nabcena")) {
		v = data.nabcena.toString();
	    } else if (cn.equals("zaupotrebu")) {
		v = data.zaupotrebu;
	    } else if (cn.equals("datproiz")) {
		v = String.valueOf(data.datproiz);
	    } else if (cn.equals("datvazido")) {
		v = String.valueOf(data.datvazido);
	    } else if (cn.equals("smena")) {
		v = data.smena;
	    } else if (cn.equals("nije_za_izdavanje")) {
		v = data.nije_za_izdavanje.toString();
	    }
	    sb.append(cn).append("=").append(v).append(" ");
	}
	sb.append("\n");
	return sb.toString();
    }

    public Magart_pcTable.Status getStatus() {
	return this.status;
    }

    public String getMessage() {
	return message;
    }

    /**
     * Loads the first active, valid row that matches eight keys; tsKontigenta only appears in the
     * messages. There is no ORDER BY, so with several matches the row chosen is up to the
     * database. The method returns false only on an exception (status SQL_ERROR). A missing row
     * still returns true with status MAGART_NE_POSTOJI, so callers must check getStatus.
     */
    public boolean readPrijem(String magacin, String artikal, String kontigent, Timestamp tsKontigenta, String pozicija, boolean readNezavrsen, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena) {
	String nezavrsen = "";
	if (readNezavrsen) {
	    nezavrsen = "and not zavrsen";
	}
	// Only the schema and the optional zavrsen filter are formatted into the text. All key values
	// are bound, and a null key compares as SQL NULL, which matches no row.
	String sqlQuery = String.format(
		"SELECT * FROM %s.magart_ulaz_izlaz WHERE magacin=?"
		+ " and artikal=? and prijem=? and pozicija=? and zaupotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan and vazeci %s",
		sema, nezavrsen);
	PreparedStatement stmt = null;
	ResultSet rset = null;

	try {
	    stmt = conn.prepareStatement(sqlQuery);
	    stmt.setString(1, magacin);
	    stmt.setString(2, artikal);
	    stmt.setString(3, kontigent);
	    stmt.setString(4, pozicija);
	    stmt.setString(5, zaUpotrebu);
	    stmt.setDate(6, datPrizvodnje);
	    stmt.setDate(7, datVaziDo);
	    stmt.setString(8, smena);
	    rset = stmt.executeQuery();
	    // Only the first row is used; any others are ignored.
	    if (rset.next()) {
		this.rsToData(rset);
		status = Magart_pcTable.Status.MAGART_POSTOJI;
		message = String.format("Pronadjen MagArt_ulaz_izlaz za magacin %s, artikal %s, kontigent %s, tsKontigenta %s, pozicija %s", magacin, artikal, kontigent, tsKontigenta, pozicija);
	    } else {
		status = Magart_pcTable.Status.MAGART_NE_POSTOJI;
		message = String.format("Nije pronadjen MagArt_ulaz_izlaz za magacin %s, artikal %s, kontigent %s, tsKontigenta %s, pozicija %s", magacin, artikal, kontigent, tsKontigenta, pozicija);
	    }
	} catch (Exception ex) {
	    AL.logException(ex);
	    status = Magart_pcTable.Status.SQL_ERROR;
	    message = String.format("Greska prilikom citanja MagArt_ulaz_izlaz za magacin %s, artikal %s, kontigent %s, tsKontigenta %s, pozicija %s", magacin, artikal, kontigent, tsKontigenta, pozicija);
	    return false;
	} finally {
	    // Close failures are logged and do not change the result already decided.
	    if (rset != null) {
		try {
		    rset.close();
		    rset = null;
		} catch (Exception ign) {
		    AL.logException(ign);
		}
	    }
	    if (stmt != null) {
		try {
		    stmt.close();
		    stmt = null;
		} catch (Exception ign) {
		    AL.logException(ign);
		}
	    }
	}

	return true;
    }
    
    /**
     * Works on the row already in data, with available = ulkol - izkol - reserved. For example,
     * ulkol 100, izkol 30, reserved 20 and a request of 60 give 50 < 60, so the message is
     * returned; a request of 50 returns "". On success status is not reset.
     */
    public String checkStanjeIzlaz(NorverioDFP trazenaKol, NorverioTaskData td, String brojdok, boolean radiseMMKrozPDA) throws Exception {
	NorverioDFP rezervisano;
	NorverioDFP stanje;
	try {
	    // A reserved quantity is looked up only when the caller does not work through the PDA and
	    // the document number contains MMI. brojdok must not be null here.
	    if (!radiseMMKrozPDA && brojdok.contains("MMI")) {
		rezervisano = getIzdatoIzPsStavke(td);
	    } else {
		rezervisano = NorverioDFP.NULA;
	    }
	    stanje = data.ulkol.subtract(data.izkol);
	} catch (Exception ex) {
	    status = Magart_pcTable.Status.NEMA_DOVOLJNO_NA_STANJU;
	    message = "Greska pri izracunavanja stanja za trazenu kolicinu:" + trazenaKol;
	    throw new Exception("Greska pri izracunavanja stanja za trazenu kolicinu:" + trazenaKol);
	}
	// The test is strict, so a request exactly equal to the available amount passes.
	if (stanje.subtract(rezervisano).lessThan(trazenaKol)) {
	    status = Magart_pcTable.Status.NEMA_DOVOLJNO_NA_STANJU;
	    message = String.format("Nema dovoljno na stanju za magacin %s, artikal %s, prijem %s, datum proizvodnje %s, \ndatum važenja %s, smena %s. Tražena količina je %s a raspoloživo %s (stanje %s je, a rezervisano %s)",
                    data.magacin, data.artikal, data.prijem, data.datproiz, data.datvazido, data.smena, trazenaKol, stanje.subtract(rezervisano), stanje, rezervisano);                                    
            
	    return message;
	}
	return "";

    }

    /**
     * Sums izdato_kg for lines in status 3, 4 or 5 with a non-empty prijem from the PDA line table
     * in the public schema. It matches on the keys of the row currently in data, so a row must be
     * loaded first.
     */
    public NorverioDFP getIzdatoIzPsStavke(NorverioTaskData td) throws Exception {
        String sql = String.format("SELECT sum(izdato_kg) as izdato FROM public.%s WHERE artikal = ? AND magacin = ? AND prijem = ? AND pozicija = ? AND "
            + " smena = ? AND datproiz = ? AND datum_vaz_do = ? AND zaupotrebu = ? AND prijem <> '' AND status IN (3, 4, 5)", AL.getPDATabelaStavki(td));
        // The table name is checked after the SQL string is built but before anything runs, so a
        // missing table returns zero without querying.
        if (AL.getPDATabelaStavki(td) == null) {
            AL.logInfo("Nije definisana tabela stavki za PDA uredjaj! - Magart_ulaz_izlazTable.getIzdatoIzPsStavke");
            return NorverioDFP.NULA;
        }
        // The values must follow the placeholder order above: artikal, magacin, prijem, pozicija,
        // smena, datproiz, datum_vaz_do, zaupotrebu.
        ResultSet rst = AL.executePreparedQuery(conn, sql, new Object[]{data.artikal, data.magacin,
                data.prijem, data.pozicija, data.smena, data.datproiz, data.datvazido, data.zaupotrebu});
        try {
            if (rst.next()) {
                // The sum is rounded to 3 decimals. When no rows match, SUM gives NULL, and that
                // NULL is passed to the NorverioDFP constructor.
                return NorverioDFP.round(new NorverioDFP(rst.getBigDecimal("izdato")), 3);
            }
        } finally {
            AL.closeResultSet(rst);
        }
        return NorverioDFP.NULA;
     }   


    /**
     * Copies the first active, valid row that matches all eight keys into data. If nothing
     * matches, it shows a modal dialog with a parent of null and throws, so it needs a GUI
     * environment. Custom options replace the buttons of YES_NO_OPTION, so the dialog shows only
     * OK.
     */
    public void getMagartForArtikalMagacinPrijemPozicija(String artikal, String magacin, String prijem, String pozicija, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena) throws Exception {
	String sqlQuery = String.format("SELECT * FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci AND artikal = ? AND magacin = ? AND prijem = ? AND pozicija = ? and zaupotrebu=? and datproiz=? and datvazido=? and smena=?", sema);
	ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{artikal, magacin, prijem, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena});
	try {
	    if (!rset.next()) {
		Object[] options = {"OK"}; //dodela dugmadi
		{
		    // For a domestic-receipt contingent the receipt document is read to choose the
		    // message. A storno of a partner change gets the general not-found text. Every other
		    // case here gets the changed-partner text.
		    if (prijem.contains("-DPR-")) {
			Dpr_domaci_prijemTable dprt = new Dpr_domaci_prijemTable(conn, sema);
			dprt.getPrijemForBrojDok(prijem);
			if (dprt.data.oblast.equals(Dpr_domaci_prijemTable.OBLAST.IZMENA_PARTNERA.getValue()) && dprt.data.opis.contains("Stornirano sa")) {
			    JOptionPane.showOptionDialog(null, "U magacinu='" + magacin + "' ne postoji artikal='" + artikal + "', prijem='" + prijem + "', pozicija='" + pozicija + "', zaupotrebu='" + zaUpotrebu + "', datproiz='" + datPrizvodnje + "' datvazido='" + datVaziDo + "' smena='" + smena + "' notfnd", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			    throw new Exception("U magacinu='" + magacin + "' ne postoji artikal='" + artikal + "', prijem='" + prijem + "', pozicija='" + pozicija + "', zaupotrebu='" + zaUpotrebu + "', datproiz='" + datPrizvodnje + "' datvazido='" + datVaziDo + "' smena='" + smena + "' notfnd");
			}
			JOptionPane.showOptionDialog(null, "Artikal: " + artikal + " je na dokumentu kod koga je promenjen partner, a na stavki \ndokumenta je prethodna šifra partnera, tako da se ne može izvršiti željena operacija!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			throw new Exception("Artikal: " + artikal + " je na dokumentu kod koga je promenjen partner, a na stavki \ndokumenta je prethodna šifra partnera, tako da se ne može izvršiti željena operacija!");

		    }
		}
		// Reached only when prijem does not contain -DPR-.
		JOptionPane.showOptionDialog(null, "U magacinu='" + magacin + "' ne postoji artikal='" + artikal + "', prijem='" + prijem + "', pozicija='" + pozicija + "', zaupotrebu='" + zaUpotrebu + "', datproiz='" + datPrizvodnje + "' datvazido='" + datVaziDo + "' smena='" + smena + "' notfnd", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		throw new Exception("U magacinu='" + magacin + "' ne postoji artikal='" + artikal + "', prijem='" + prijem + "', pozicija='" + pozicija + "', zaupotrebu='" + zaUpotrebu + "', datproiz='" + datPrizvodnje + "' datvazido='" + datVaziDo + "' smena='" + smena + "' notfnd");
	    }
	    this.rsToData(rset);
	} finally {
	    AL.closeResultSet(rset);
	}
    }

    /**
     * Matches only article and warehouse, so several positions or contingents can qualify, and the
     * unordered first one is loaded into data.
     */
    public void getMagartForArtikalMagacin(String artikal, String magacin) throws Exception {
	String sqlQuery = String.format("SELECT * FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci AND artikal = ? AND magacin = ?", sema);
	ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{artikal, magacin});
	try {
	    if (!rset.next()) {
		Object[] options = {"OK"}; //dodela dugmadi
		JOptionPane.showOptionDialog(null, "Nepostoji magart za '" + artikal + "-" + magacin + "' notfnd", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		throw new Exception("Nepostoji magart za '" + artikal + "-" + magacin + "' notfnd");
	    }
	    this.rsToData(rset);
	} finally {
	    AL.closeResultSet(rset);
	}
    }
    
    /**
     * The schema comes from the document type read out of the contingent number. Returns the
     * zaupotrebu of the first active, valid match, or null when there is none.
     */
    public static String getZaUpotrebu(NorverioTaskData td, Connection connection, String sifra, String magacin, String kontigent, String pozicija, Date datPrizvodnje, Date datVaziDo, String smena) throws Exception {
	String vrstaDok = CommonDocs.getVrstaDoc(kontigent).toUpperCase();
	String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrstaDok);
	String zaUpotrebu = null;
	String sqlQuery = String.format("SELECT zaupotrebu FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci AND artikal = ? AND magacin = ? AND prijem = ? AND pozicija = ? and datproiz = ? and datvazido = ? and smena = ?", semaName);

	ResultSet rset = AL.executePreparedQuery(connection, sqlQuery, new Object[] {sifra, magacin, kontigent, pozicija, datPrizvodnje, datVaziDo, smena});
        try {
            if (rset.next()) {
                zaUpotrebu = rset.getString(1);
            }
        } finally {
            AL.closeResultSet(rset);
        }
        return zaUpotrebu;
    }
    
    /**
     * Same lookup with autoproc false, so the shift is part of the match.
     */
    public static NorverioDFP getCenaUKontigentu(NorverioTaskData td, Connection connection, String kontigent, String sifraArtikla, String pozicija, String zaUpotrebu, Date datPrizvodnje, Date vaziDo, String smena, String magacin) throws Exception {
        return getCenaUKontigentu(td, connection, kontigent, sifraArtikla, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena, magacin, false);
    }

    /**
     * Picks one of three queries. A contingent containing Zapocet reads cena from that document's
     * line table without the vazeci filter. With autoproc, nabcena is read from magart_ulaz_izlaz
     * without matching the shift. Otherwise nabcena is read with the shift. The first row found
     * gives the price.
     */
    public static NorverioDFP getCenaUKontigentu(NorverioTaskData td, Connection connection, String kontigent, String sifraArtikla, String pozicija, String zaUpotrebu, Date datPrizvodnje, Date vaziDo, String smena, String magacin, boolean autoproc) throws Exception {
	String vazeciSel = "";
	String vrstaDok;
	String sqlCena;
	Object[] params;
	// This fixed contingent value is not parsed and is treated as document type MMP.
	if ("00000000-000-0000-000000".equals(kontigent)) {
	    vrstaDok = "MMP";
	} else {
	    vrstaDok = CommonDocs.getVrstaDoc(kontigent).toUpperCase();
	}
	String tableNameStavke = CommonDocs.getTableName(td, connection, vrstaDok) + "_stavka";
	String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrstaDok);

	if (!kontigent.contains("Zapocet")) {
	    vazeciSel = "and vazeci";
	}
	if (kontigent.contains("Zapocet")) {
	    sqlCena = String.format("SELECT cena FROM %s.%s WHERE brojdok=? and artikal=? "
		    + "and pozicija=? and za_upotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan %s", semaName, tableNameStavke, vazeciSel);
	    params = new Object[]{kontigent, sifraArtikla, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena};
	} else if (autoproc) {
            sqlCena = String.format("SELECT nabcena FROM %s.magart_ulaz_izlaz WHERE prijem=?"
                    + " and artikal=? and pozicija=? and zaupotrebu=?"
                    + " and datproiz=? and datvazido=? and aktivan and vazeci",
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
            params = new Object[]{kontigent, sifraArtikla, pozicija, zaUpotrebu, datPrizvodnje, vaziDo};
	} else {
            sqlCena = String.format("SELECT nabcena FROM %s.magart_ulaz_izlaz WHERE prijem=?"
                + " and artikal=? and pozicija=? and zaupotrebu=?"
                + " and datproiz=? and datvazido=? and smena=? and aktivan and vazeci",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
            params = new Object[]{kontigent, sifraArtikla, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena};
	}
	ResultSet rs = null;
	// With no row the result stays zero, except in the retail case below, which throws.
	NorverioDFP res = NorverioDFP.NULA;
	try {
	    rs = AL.executePreparedQuery(connection, sqlCena, params);
	    // The warehouse is read on every call, before the row is checked, because its type decides
	    // the no-row case.
	    MagacinTable mt = new MagacinTable(connection, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
	    mt.getMagacinForSifra(magacin);
	    if (rs.next()) {
		res = new NorverioDFP(rs.getBigDecimal(1));
	    } else if (sifraArtikla.startsWith("R") && mt.data.tipmag.equals(MagacinTable.TipMagEnum.MALOPRODAJA)) {
		Object[] options = {"OK"}; //dodela dugmadi
		JOptionPane.showOptionDialog(null, "Nije nadjena cena za artikal= " + sifraArtikla + " u kontigentu=" + kontigent, "Medjumagacinski prijem", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		throw new Exception(String.format("Nije nadjena cena za artikal=%s u kontigentu=%s", sifraArtikla, kontigent));
	    }
	} catch (SQLException ex) {
	    Object[] options = {"OK"}; //dodela dugmadi
	    JOptionPane.showOptionDialog(null, "Greška pri trazenju cena za artikal= " + sifraArtikla + " u kontigentu=" + kontigent, "Medjumagacinski prijem", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	    throw new Exception(String.format("Greška pri trazenju cena za artikal=%s kontigent=%s", sifraArtikla, kontigent));
	} finally {
	    AL.closeResultSet(rs);
	}
	return res;
    }
    
    /**
     * Matches either of two article codes. A normal contingent reads cena from its document line
     * table. The fixed all-zero contingent reads nabcena from magart_ulaz_izlaz, newest id first.
     * If neither gives a row, the transfer line table is tried, and only when that also fails does
     * the method show a dialog and throw.
     */
    public static NorverioDFP getCenaUKontigentuPrenosRobeIMaterijala(NorverioTaskData td, Connection connection, String kontigent, String sifraArtikla,
	    String sifraArtiklaPrenosa, String pozicija, String zaUpotrebu, Date datPrizvodnje, Date vaziDo, String smena) throws Exception {
	String vazeciSel = "";
	String artikalPrenesen = "";
	String sqlCena = "";
	// One array serves both first-stage queries, so their placeholders must keep this order.
	Object[] params = new Object[]{kontigent, sifraArtikla, sifraArtiklaPrenosa, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena};
	if (!"00000000-000-0000-000000".equals(kontigent)) {
	    String vrstaDok = CommonDocs.getVrstaDoc(kontigent).toUpperCase();
	    String tableNameStavke = CommonDocs.getTableName(td, connection, vrstaDok) + "_stavka";
	    String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrstaDok);

	    if (!kontigent.contains("Zapocet")) {
		vazeciSel = "and vazeci";
	    }

	    sqlCena = String.format("SELECT cena FROM %s.%s WHERE brojdok=? and (artikal=? or artikal=?) "
		    + "and pozicija=? and za_upotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan %s", semaName, tableNameStavke, vazeciSel);
	} else {
	    sqlCena = String.format("SELECT nabcena FROM %s.magart_ulaz_izlaz WHERE prijem=?"
		    + " and (artikal=? or artikal=?) and pozicija=? and zaupotrebu=?"
		    + " and datproiz=? and datvazido=? and smena=? and aktivan and vazeci "
		    + "ORDER BY id desc ", td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
	}
	ResultSet rs = null;
	NorverioDFP res = null;
	try {
	    rs = AL.executePreparedQuery(connection, sqlCena, params);
	    if (rs.next()) {
		res = new NorverioDFP(rs.getBigDecimal(1));
	    } else {
		sqlCena = String.format("SELECT nabcena FROM %s.prn_prenos_stavka WHERE kontigent ilike ? "
		    + "and (izbornasifra=? or izbornasifra=?) and pozicija=? and za_upotrebu=? "
		    + "and datproiz=? and datvazido=? and smena=? and aktivan and vazeci ORDER BY ts", td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
		// The first cursor is closed before the variable is reused; the finally block closes the
		// second one.
		AL.closeResultSet(rs);
		// The contingent is matched as a case-insensitive prefix with ilike, and the earliest ts
		// comes first. Any % or _ inside kontigent also works as a wildcard.
		rs = AL.executePreparedQuery(connection, sqlCena, new Object[]{kontigent + "%", sifraArtikla, sifraArtiklaPrenosa, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena});
		if (rs.next()) {
		    res = new NorverioDFP(rs.getBigDecimal(1));
		} else {
		    Object[] options = {"OK"}; //dodela dugmadi
		    JOptionPane.showOptionDialog(null, "Nije nadjena cena za artikale: " + sifraArtikla + " i " + sifraArtiklaPrenosa + " u kontigentu:" + kontigent, "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		    throw new Exception(String.format("Nije nadjena cena za artikale:%s i %s u kontigentu:%s", sifraArtikla, sifraArtiklaPrenosa, kontigent));
		}
	    }
	} catch (SQLException ex) {
	    Object[] options = {"OK"}; //dodela dugmadi
	    JOptionPane.showOptionDialog(null, "Greška pri traženju cena za artikal: " + sifraArtikla + " i " + sifraArtiklaPrenosa + " u kontigentu:" + kontigent, "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	    throw new Exception(String.format("Greška pri traženju cena za artikal:%s i %s kontigent:%s", sifraArtikla, sifraArtiklaPrenosa, kontigent));
	} finally {
	    AL.closeResultSet(rs);
	}
	return res;
    }
    
    /**
     * Looks up the most recent purchase price of an article from one partner in the
     * domestic-receipt lines of the schema resolved for DPR.
     */
    public static NorverioDFP getPoslednjaNabavnaCena(NorverioTaskData td, Connection connection, String sifraArtikla, String partner) throws Exception {
	String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, "DPR");
	// The newest matching row by id gives the returned price. Returns NULA
	// when none matches.
	String sqlCena = String.format("SELECT cena FROM %s.dpr_domaci_prijem_stavka WHERE "
		+ "partner=? and artikal=? and aktivan and vazeci ORDER BY id desc", semaName);
	
	ResultSet rs = null;
	NorverioDFP res = NorverioDFP.NULA;
	try {
	    rs = AL.executePreparedQuery(connection, sqlCena, new Object[]{partner, sifraArtikla});
	    if (rs.next()) {
		res = new NorverioDFP(rs.getBigDecimal(1));
	    }
	} catch (SQLException ex) {
	    Object[] options = {"OK"}; //dodela dugmadi
	    JOptionPane.showOptionDialog(null, "Greška pri traženju cena za artikal=" + sifraArtikla + " partnera=" + partner, "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	    throw new Exception(String.format("Greska pri traženju cena za artikal=%s partner=%s", sifraArtikla, partner));
	} finally {
	    AL.closeResultSet(rs);
	}
	return res;
    }
    
    /**
     * First sets nabcena on every magart_ulaz_izlaz row for the article and contingent, with no
     * warehouse filter. It then updates the lines of each active document type among MMI, PRN, MMP
     * and IZD that has a warehouse, limited to documents whose brojdok holds this warehouse code
     * in characters 14 to 17.
     */
    public static void updateNabCenaKontigenta(NorverioTaskData td, Connection connection, String magacin, String sifraArtikla,
        String kontigent, NorverioDFP nabcena) throws Exception {
        String sqlUpdateMagArtUI = String.format("UPDATE %s.magart_ulaz_izlaz SET nabcena=? WHERE artikal=? and prijem=?", td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
        AL.executePreparedUpdate(connection, sqlUpdateMagArtUI, nabcena, sifraArtikla, kontigent);
        Posldog_vrste_dokumenataTable vrsteDokTable = new Posldog_vrste_dokumenataTable(connection, td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
        String sqlQuery = String.format("SELECT sifra,tabela FROM %s.posldog_vrste_dokumenata WHERE aktivan and vazeci and imamagacin"
        + " and (sifra='MMI' or sifra='PRN' or sifra='MMP' or sifra='IZD') order by sifra", td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
        ResultSet rset = null;
        try {
            rset = AL.executeQuery(connection, sqlQuery);
            while (rset.next()) {
                // The document-type row is copied into a single reused table object before its
                // sifra and tabela are read.
                vrsteDokTable.rsToData(rset);
                String tabelaStavke = vrsteDokTable.data.tabela + "_stavka";
                String semas = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrsteDokTable.data.sifra);
                String nazivPoljaArtikal = "";
                // MMI, PRN and MMP lines hold the article in column sifra; IZD lines hold it in
                // column artikal.
                if (vrsteDokTable.data.sifra.equals("MMI") || vrsteDokTable.data.sifra.equals("PRN")
                    || vrsteDokTable.data.sifra.equals("MMP")) {
                    nazivPoljaArtikal = "sifra";
                } else {
                    nazivPoljaArtikal = "artikal";
                }
                // SQL substring is 1-based, so this compares the four characters starting at
                // position 14 of brojdok with magacin.
                String sqlUpdate = String.format("UPDATE %s.%s SET nabcena=? WHERE substring(brojdok,14,4)=? and %s=? and kontigent=?", semas, tabelaStavke, nazivPoljaArtikal);
                AL.executePreparedUpdate(connection, sqlUpdate, nabcena, magacin, sifraArtikla, kontigent);
            }
        } catch (SQLException e) {
            AL.logException(e, "updateNabCenaKontigenta select", 0);
            Object[] options = {"OK"}; //dodela dugmadi
            JOptionPane.showOptionDialog(null, "Greška pri traženju cena za artikal=" + sifraArtikla + " kontigent=" + kontigent, "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
            throw new Exception(String.format("Greska pri traženju cena za artikal=%s kontigent=%s", sifraArtikla, kontigent));
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Moves a quantity of one contingent between two positions. The source row must exist and be
     * unfinished, and the destination is found or built. By reducing ulkol, the source gives up
     * the quantity and the destination gains it. For example, source 100/40 moving 60: the check
     * passes (60 is not < 60), the source ulkol becomes 40, equal to izkol, so it is marked
     * finished.
     */
    public boolean saPozicijeNaPoziciju(String magacin, String artikal, String kontigent, Timestamp tsKontigenta, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena, String saPozicije, String naPoziciju, NorverioDFP kolicina, Long serijaOd, Long serijaDo, boolean promeniSeriju, NorverioTaskData td) {
	// The boolean result is ignored; checking status covers both a missing row and an SQL error.
	readPrijem(magacin, artikal, kontigent, tsKontigenta, saPozicije, true, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
	if (status != Magart_pcTable.Status.MAGART_POSTOJI) {
	    return false;
	}
        try {
            // With an empty document number and false, the reserved quantity is always zero, so
            // only ulkol - izkol of the source counts.
            if (!checkStanjeIzlaz(kolicina, td, "", false).equals("")) {
                Object[] options = {"OK"}; //dodela dugmadi
                JOptionPane.showOptionDialog(null, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                return false;
            }
        } catch (Exception ex) {
            AL.logException(ex);
            return false;   
        }
	// A separate instance keeps the destination row, status and message apart from the source held
	// in this object.
	Magart_ulaz_izlazTable naPoz = new Magart_ulaz_izlazTable(conn, sema);
	naPoz.readPrijem(magacin, artikal, kontigent, tsKontigenta, naPoziciju, false, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
	if (naPoz.status == Magart_pcTable.Status.MAGART_POSTOJI) {
	    try {
                // When only the series changes, an existing destination keeps its quantity and
                // finished flag and gets the new series bounds.
                if (!promeniSeriju) {
                    naPoz.data.ulkol = naPoz.data.ulkol.add(kolicina);
                    naPoz.data.zavrsen = false;
                }
		naPoz.data.serod = serijaOd;
		naPoz.data.serdo = serijaDo;
	    } catch (Exception ex) {
		AL.logException(ex);
		return false;
	    }
	} else {
	    // A new destination row copies the source contingent details and purchase price. Fields
	    // not set here keep the Data defaults, so izkol is 0 and aktivan and vazeci are true.
	    naPoz.data.magacin = magacin;
	    naPoz.data.artikal = artikal;
	    naPoz.data.ulkol = kolicina;
	    naPoz.data.prijem = kontigent;
	    naPoz.data.tsprijem = tsKontigenta;
	    naPoz.data.pozicija = naPoziciju;
	    naPoz.data.nabcena = this.data.nabcena;
	    naPoz.data.serod = serijaOd;
	    naPoz.data.serdo = serijaDo;
	    naPoz.data.zavrsen = false;
	    naPoz.data.zaupotrebu = zaUpotrebu;
	    naPoz.data.datproiz = datPrizvodnje;
	    naPoz.data.datvazido = datVaziDo;
	    naPoz.data.smena = smena;
	}
        // The source is left alone only when the series changes on an existing destination. In
        // every other case its ulkol drops by the quantity.
        if (!promeniSeriju || naPoz.status != Magart_pcTable.Status.MAGART_POSTOJI) {
            try {
                this.data.ulkol = this.data.ulkol.subtract(kolicina);
                // The source is marked finished when ulkol reaches izkol, and it is written before
                // the destination, so a failure writing the destination leaves the source change
                // in place.
                if (this.data.ulkol.equalDFP(this.data.izkol)) {
                    this.data.zavrsen = true;
                }
                this.insertData();
            } catch (Exception ex) {
                AL.logException(ex);
                return false;
            }
        }
	try {
	    naPoz.insertData();
	} catch (SQLException ex) {
	    AL.logException(ex);
	    // The destination's read status and message are copied, not an error status for the failed
	    // insert.
	    status = naPoz.status;
	    message = naPoz.message;
	    return false;
	}

	return true;
    }

    /**
     * Returns sum(ulkol) - sum(izkol) over the unfinished, active, valid rows of one article in
     * one warehouse; for example, rows 100/40 and 20/5 give 75. An aggregate without GROUP BY
     * returns one row. With no matches both sums are NULL, and that NULL is passed to the
     * NorverioDFP constructor.
     */
    public NorverioDFP getStanjeArtiklaUMagacinuZaSifru(String sifraArtikla, String sifraMagacina) throws Exception {
	String sql_template = "select SUM(ulkol) as ulkol, SUM(izkol) as izkol from %s.%s as mui where mui.aktivan and mui.vazeci and artikal=? and magacin=? and not zavrsen";
	NorverioDFP stanje = null;
	PreparedStatement stmt1 = conn.prepareStatement(String.format(sql_template, this.sema, NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ.getValue()));
	stmt1.setString(1, sifraArtikla);
	stmt1.setString(2, sifraMagacina);
	ResultSet rs1 = stmt1.executeQuery();
	if (rs1.next()) {
	    NorverioDFP ulkol = new NorverioDFP(rs1.getBigDecimal("ulkol"));
	    NorverioDFP izkol = new NorverioDFP(rs1.getBigDecimal("izkol"));
	    stanje = ulkol.subtract(izkol);
	} else {
	    stanje = NorverioDFP.NULA;
	}
	try {
	    rs1.close();
	} catch (SQLException e) {
	}
	try {
	    stmt1.close();
	} catch (SQLException e) {
	}
	return stanje;
    }

    /**
     * Like the method above, but it joins the article table and matches the alternate code sifra2,
     * so it sums stock of every article that shares that code. The warehouse is bound before the
     * code.
     */
    public NorverioDFP getStanjeArtiklaUMagacinuZaSifru2(NorverioTaskData td, String sifraArtikla, String sifraMagacina) throws Exception {
	String sql_template = "select sum(ulkol) as ukupna_ulkol, sum(izkol) as ukupna_izkol from %s.%s as mui, %s.%s as art where mui.aktivan and mui.vazeci and "
		+ "mui.magacin=? and mui.artikal=art.sifra and art.aktivan and art.vazeci and art.sifra2=? and not zavrsen";

	NorverioDFP stanje = null;

	String sql = String.format(sql_template, this.sema, NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ.getValue(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), NorverioTabele.SCHEMA.ARTIKLI.getValue());
	PreparedStatement stmt1 = conn.prepareStatement(sql);
	stmt1.setString(1, sifraMagacina);
	stmt1.setString(2, sifraArtikla);
	ResultSet rs1 = stmt1.executeQuery();
	if (rs1.next()) {
	    NorverioDFP ulkol = new NorverioDFP(rs1.getBigDecimal("ukupna_ulkol"));
	    NorverioDFP izkol = new NorverioDFP(rs1.getBigDecimal("ukupna_izkol"));

	    stanje = ulkol.subtract(izkol);
	} else {
	    stanje = NorverioDFP.NULA;
	}
	try {
	    rs1.close();
	} catch (SQLException e) {
	}
	try {
	    stmt1.close();
	} catch (SQLException e) {
	}
	return stanje;
    }

    /**
     * Returns the receipt timestamp of the first matching row, or null when none matches. Unlike
     * the other lookups it filters on aktivan only, not vazeci.
     */
    public static Timestamp getTsPrijem(NorverioTaskData td, Connection connection, String magacin, String sifraArtikla, String kontigent, String pozicija,
	    String zaUpotrebu, Date datPrizvodnje, Date vaziDo, String smena) throws Exception {
	Timestamp tsPrijem = null;
	String sql = String.format("SELECT tsprijem FROM %s.magart_ulaz_izlaz WHERE magacin=? and prijem=? and artikal=? and pozicija=? and zaupotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan",
		td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
	ResultSet rs = null;
	try {
	    rs = AL.executePreparedQuery(connection, sql, new Object[]{magacin, kontigent, sifraArtikla, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena});
	    if (rs.next()) {
		tsPrijem= rs.getTimestamp(1);
	    }
	} catch (SQLException ex) {
	    Object[] options = {"OK"}; //dodela dugmadi
	    JOptionPane.showOptionDialog(null, "Greška pri trazenju tsprijem za artikal = " + sifraArtikla + " u magacinu= " + magacin + "u kontigentu =" + kontigent, "Medjumagacinski prijem", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	    throw new Exception(String.format("Greška pri trazenju cena za artikal=%s magacin=%s kontigent=%s", sifraArtikla, magacin, kontigent));
	} finally {
	    AL.closeResultSet(rs);
	}
	return tsPrijem;
    }

    /**
     * Applies the signed quantity of a domestic-receipt line to the stock rows of its warehouse
     * and article; any other object type does nothing. The warehouse is taken from the document
     * number. With no stock row, a new one is built from the line. With rows, the change is
     * applied as described below, and the result is written before the matching Magart_pcTable
     * correction runs.
     */
    public static void korekcijaStanjaArtiklaMagacin(Connection conn, String sema, Object obj) throws Exception {
	Magart_ulaz_izlazTable muit = null;

	if (obj instanceof Dpr_domaci_prijem_stavkaTable) {
	    Dpr_domaci_prijem_stavkaTable dps = (Dpr_domaci_prijem_stavkaTable) obj;

	    String sqlQuery = String.format("SELECT * FROM %s.magart_ulaz_izlaz WHERE magacin=? and artikal=? and aktivan and vazeci", sema);
	    ResultSet rset = null;

	    try {
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{CommonDocs.getMagacinDoc(dps.data.brojdok), dps.data.artikal});
		if (!rset.next()) {
		    muit = new Magart_ulaz_izlazTable(conn, sema);
		    muit.data.magacin = CommonDocs.getMagacinDoc(dps.data.brojdok);
		    muit.data.artikal = dps.data.artikal;
		    muit.data.prijem = dps.data.brojdok;
		    muit.data.ulkol = dps.data.kolicina;
		    muit.data.zavrsen = false;
		    muit.data.vazeci = true;
		    // A new row's receipt time is the current time from a new NorverioDate.
		    muit.data.tsprijem = new Timestamp(new NorverioDate().getTime());
		    // A negative quantity with no existing row throws before insertData, so nothing is
		    // written.
		    if (dps.data.kolicina.lessThan(NorverioDFP.NULA)) {
			throw new Exception(String.format("2 - Artikal=%s magacin=%s nema ga na stanju, a zahtevano je %s!  - NOVO STANJE JE U MINUSU!", dps.data.artikal, CommonDocs.getMagacinDoc(dps.data.brojdok), dps.data.kolicina));
		    }
		} else {
		    boolean imajos = true;
		    NorverioDFP ulkol = NorverioDFP.NULA;
		    NorverioDFP izkol = NorverioDFP.NULA;
		    // Skips leading rows whose ulkol minus izkol is negative; if every row is negative it
		    // stops on the last one.
		    while ((new NorverioDFP(rset.getBigDecimal("ulkol"))).subtract((new NorverioDFP(rset.getBigDecimal("izkol")))).lessThan(NorverioDFP.NULA) && !rset.isLast()) {
			rset.next();
		    }
		    // Balance of the chosen row, taken straight from the cursor columns.
		    NorverioDFP stanje = (new NorverioDFP(rset.getBigDecimal("ulkol"))).subtract((new NorverioDFP(rset.getBigDecimal("izkol"))));
		    muit = new Magart_ulaz_izlazTable(conn, sema);
		    muit.rsToData(rset);
		    // The change is spread over several rows when a decrease would take the chosen row
		    // below zero; an increase always goes to the chosen row.
		    if (dps.data.kolicina.lessThan(NorverioDFP.NULA) && !stanje.add(dps.data.kolicina).greaterThanEqual(NorverioDFP.NULA)) {
			// the current record does not cover the requested change, the rest is taken from the following records
			NorverioDFP razlika = dps.data.kolicina.negate().subtract(stanje);
			muit.data.ulkol = muit.data.ulkol.subtract(stanje);
			muit.data.zavrsen = true;
			while (rset.next()) {
			    muit = new Magart_ulaz_izlazTable(conn, sema);
			    muit.rsToData(rset);
			    stanje = (new NorverioDFP(rset.getBigDecimal("ulkol"))).subtract((new NorverioDFP(rset.getBigDecimal("izkol"))));
			    // Rows with a negative balance are passed over without change.
			    if (stanje.lessThan(NorverioDFP.NULA)) {
			    } else if (stanje.subtract(razlika).greaterThanEqual(NorverioDFP.NULA)) {
				muit.data.ulkol = muit.data.ulkol.subtract(razlika);
				// equals is used here while the rest of the class compares with equalDFP; keep the
				// comparison the same if the NorverioDFP type is changed.
				muit.data.zavrsen = muit.data.ulkol.equals(muit.data.izkol);
				razlika = NorverioDFP.NULA;
				break;
			    } else {
				muit.data.ulkol = muit.data.ulkol.subtract(stanje);
				muit.data.zavrsen = true; // cela kontigent se zavrsen
				razlika = razlika.subtract(stanje);
			    }
			}
			// Any remainder after the last row is taken from it, but the exception is thrown
			// before insertData, so nothing is written.
			if (razlika.greaterThan(NorverioDFP.NULA)) {
			    muit.data.ulkol = muit.data.ulkol.subtract(razlika);
			    muit.data.zavrsen = false;
			    throw new Exception(String.format("1 - Nema dovoljno na stanju za artikal=%s magacin=%s, nedostaje %s! - NOVO STANJE JE U MINUSU!", dps.data.artikal, CommonDocs.getMagacinDoc(dps.data.brojdok), razlika));
			}
		    } else {
			// The whole change fits in the chosen row. zavrsen becomes true only when
			// ulkol comes out equal to izkol.
			muit.data.ulkol = muit.data.ulkol.add(dps.data.kolicina);
			muit.data.zavrsen = muit.data.ulkol.equals(muit.data.izkol);
		    }
		}
		// Writes the row held in muit through the insert procedure, then runs the matching
		// Magart_pcTable correction for the same line.
		muit.insertData();
		Magart_pcTable.korekcijaStanja(conn, sema, dps);
	    } finally {
		rset.close();
	    }
	}
    }

    /**
     * Loads the newest za_upotrebu contingent for an article, warehouse and expiry date by
     * tsprijem, with no aktivan or vazeci filter. Only prijem, zaupotrebu, the two dates, tsprijem
     * and smena reach data. The computed kol column has no handler in rsToData, and ulkol and
     * izkol keep their previous values.
     */
    public void getKontigentForASNExport(String magacin, String artikal, Date datumVazenja, String smena) throws Exception {
	String gueryMagartUlazIzlaz  = String.format("SELECT prijem, ulkol-izkol as kol, zaupotrebu, datproiz, datvazido, tsprijem, smena FROM %s.magart_ulaz_izlaz " +
		"WHERE zaupotrebu='za_upotrebu' and magacin = ? and artikal = ? and datvazido = ? ORDER BY tsprijem DESC", 
		sema);
	try {
	    ResultSet rset;
	    rset = AL.executePreparedQuery(conn, gueryMagartUlazIzlaz, new Object[]{magacin, artikal, datumVazenja});
	    try {
		if (!rset.next()) {
		    throw new Exception("Za artikal " + artikal + " datum vazenja " + datumVazenja + 
			    " u magacinu " + magacin + " nema zeljenog kontigenta");
		}
		this.rsToData(rset);
	    } finally {
		AL.closeResultSet(rset);
	    }
	} catch (Exception ex) {
	    // Every failure, including the not-found exception, is logged and then rethrown unchanged.
	    AL.logException(ex, false);
	    throw ex;
	}
    }

    @Override
    public void setUsername(String username) {
	this.data.username = username;
    }
    
    @Override
    public int getSifraLength() {
	return -1;
    }
    @Override
    public boolean isNumeric() {
	return false;
    }
    @Override
    public boolean isAlpha() {
	return false;
    }
    @Override
    public boolean isAlphaNumeric() {
	return true;
    }
}
