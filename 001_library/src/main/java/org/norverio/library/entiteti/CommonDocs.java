/*
 * Hands out the next sequential number for documents, journal entries (gk_nalog) and asset codes,
 * and supplies helpers that read or filter the fixed positions of those number strings. Every
 * make* and getNewSifra* method works the same way: it resolves the schema-qualified table, locks
 * a companion *_lock table with select ... for update on the caller's connection, reads the
 * highest numeric suffix with a getTableMax* query, adds one and zero-pads the result. Because the
 * lock is a row lock on that connection, it lasts until the caller's transaction ends, so the
 * caller must insert the numbered row inside the same transaction. Numbers have the layout
 * yyyymmdd-TIP[-MAGA][-Zapocet]-NNNN, where Zapocet marks a temporary number. The nested enum
 * lists inter-warehouse transfer kinds and holds the rules for which warehouse types may transfer
 * to which.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioTaskData;

/**
 * Store here some common functionalities 
 */
public class CommonDocs {

	/**
	 * Looks up the name of the table that stores documents of type tipdok, so that the numbering
	 * methods know which table to scan. It returns "" when no row is both current (vazeci) and
	 * active, and also when a SQLException occurs, which is logged. A null tipdok throws
	 * NullPointerException at the toUpperCase call.
	 */
	public static String getTableName( NorverioTaskData td, Connection conn, String tipdok ) {
		String tableName = "";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only the schema is joined into the SQL text. The type code is bound as a parameter
			// after it has been upper-cased, so a lower-case code such as "abc" finds the row with
			// sifra 'ABC'.
			stmt = conn.prepareStatement( "select tabela"+
					" from "+td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA)+".posldog_vrste_dokumenata"+
					" where sifra=? and vazeci and aktivan" );
			stmt.setString( 1, tipdok.toUpperCase() );

			rs = stmt.executeQuery();

			// Only the first row is read. If several current rows share one code, which one wins
			// depends on the database's row order.
			if( rs.next() ) {
				tableName = rs.getString( 1 );
			}
		} catch( SQLException ex ) {
			AL.logException( ex );
			return "";
		} finally {
			// Each close runs in its own try, so a failure to close the ResultSet still lets the
			// statement close. The finally block also runs on the early return "" in the catch.
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		return tableName;
	}

	/**
	 * Same lookup as getTableName, but it reads the production-process document register.
	 * makeTempDocNumberProcProizvodnje and makeFinalDocNumberProcProizvodnje use it to find their
	 * table.
	 */
	public static String getTableNameProcProizvodnje( NorverioTaskData td, Connection conn, String tipdok ) {
		String tableName = "";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement( "select tabela"+
					" from "+td.getSchema(NorverioTabele.SCHEMA.DOKUMENTA_PROCESA_PROIZVODNJE)+".dokumenta_procesa_proizvodnje"+
					" where sifra=? and vazeci and aktivan" );
			stmt.setString( 1, tipdok.toUpperCase() );

			rs = stmt.executeQuery();

			if( rs.next() ) {
				tableName = rs.getString( 1 );
			}
		} catch( SQLException ex ) {
			AL.logException( ex );
			return "";
		} finally {
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		return tableName;
	}

	/**
	 * Serializes number allocation. It selects the row with broj=0 in locktable FOR UPDATE, so a
	 * second transaction making the same call blocks until the first one commits or rolls back. It
	 * returns false only on SQLException, after logging it. The ResultSet is not read because the
	 * row lock itself is the point.
	 */
	public static boolean lockDocTableForNumbering( Connection conn, String locktable ) {
		Statement stmt = null;

		try {
			stmt = conn.createStatement();
			// locktable is joined into the SQL text as given, so it must already be
			// schema-qualified, for example sema + ".xyz_lock".
			String sqlcmd = "select broj"+
					" from "+locktable+
					" where broj=0 for update";
			stmt.executeQuery( sqlcmd );
		} catch( SQLException ex ) {
			AL.logException( ex );
			return false;
		} finally {
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		return true;
	}

	/**
	 * Returns the next temporary (Zapocet) sequence number for one date and type, optionally
	 * narrowed to one warehouse, as at least four digits. It returns "" on SQLException. The cg
	 * argument is not read.
	 */
	public static String getTableMaxDocNumZapocet( Connection conn, NorverioGroupInfo cg, String date, String tipdok, String magacin, String table ) {
		String docnum = "1";
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStr;
			// Warehouse codes are left-padded to four characters so that they compare equal to
			// positions 14-17 of the stored number. For example, "7" becomes "0007". Codes of four
			// or more characters are used unchanged.
			if( (magacin != null ) && (!magacin.equals( "" )) ) {
				int lenmag = magacin.length();
				switch( lenmag ) {
				case 1 :
					magacin = "000" + magacin;
					break;
				case 2 :
					magacin = "00" + magacin;
					break;
				case 3 :
					magacin = "0" + magacin;
					break;
				default :
					break;
				}
				// Layout with a warehouse: yyyymmdd-TIP-MAGA-Zapocet-NNNN. The date is at 1-8, the
				// type at 10-12, the warehouse at 14-17, the literal Zapocet at 19-25, and the
				// counter starts at 27. The max is taken over text, so numeric order depends on
				// every counter having the same padded width.
				sqlStr = String.format( "select max(substring(brojdok,27)) from %s"+
						" where substring(brojdok,1,8)=? and substring(brojdok,10,3)=? and substring(brojdok,14,4)=? and substring(brojdok,19,7)='Zapocet' and aktivan",
						table );
				stmt = conn.prepareStatement( sqlStr );
				stmt.setString( 1, date );
				stmt.setString( 2, tipdok.toUpperCase() );
				stmt.setString( 3, magacin );
			} else {
				// Layout without a warehouse: yyyymmdd-TIP-Zapocet-NNNN. Zapocet sits at 14-20 and
				// the counter starts at 22.
				sqlStr = String.format( "select max(substring(brojdok,22)) from %s"+
						" where substring(brojdok,1,8)=? and substring(brojdok,10,3)=? and substring(brojdok,14,7)='Zapocet' and aktivan",
						table );
				stmt = conn.prepareStatement( sqlStr );
				stmt.setString( 1, date );
				stmt.setString( 2, tipdok.toUpperCase() );
			}

			rs = stmt.executeQuery();

			// An aggregate always returns one row. On an empty table max() is NULL, so maxval
			// stays 0 and the result is 1. A counter that is not numeric throws
			// NumberFormatException, which the SQLException catch does not handle.
			if( rs.next() ) {
				int maxval = 0;
				String maxVal = rs.getString( 1 );
				if( maxVal != null ) {
					maxval = Integer.valueOf( maxVal );
				}
				maxval++;
				docnum = String.valueOf( maxval );
			}
		} catch( SQLException ex ) {
			AL.logException( ex );
			return "";
		} finally {
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		// Pads to four digits. For example, a stored max of "0041" gives 42 and then "0042".
		// Values of 10000 or more are returned unpadded.
		int len = docnum.length();
		switch( len ) {
		case 1 :
			docnum = "000" + docnum;
			break;
		case 2 :
			docnum = "00" + docnum;
			break;
		case 3 :
			docnum = "0" + docnum;
			break;
		default :
			break;
		}
		return docnum;
	}

	/**
	 * Next final document number for a type, optionally within one warehouse. Unlike the Zapocet
	 * variant it is not limited to one date, so the sequence runs across all dates. Final numbers
	 * are 6 digits, giving yyyymmdd-TIP-MAGA-NNNNNN (24 characters) or yyyymmdd-TIP-NNNNNN (19
	 * characters), and both lengths are what isNorverioBrojDokumenta accepts. Returns "" on SQL
	 * failure.
	 */
	public static String getTableMaxDocNum( Connection conn, String tipdok, String magacin, String table ) {
		String docnum = "1";
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStr;
			if( (magacin != null ) && (!magacin.equals( "" )) ) {
				int lenmag = magacin.length();
				switch( lenmag ) {
				case 1 :
					magacin = "000" + magacin;
					break;
				case 2 :
					magacin = "00" + magacin;
					break;
				case 3 :
					magacin = "0" + magacin;
					break;
				default :
					break;
				}
				// With a warehouse, the final counter starts right after MAGA- at position 19.
				// Rows whose positions 19-25 read Zapocet are temporary numbers and are excluded
				// so that they never feed the final sequence.
				sqlStr = String.format( "select max(substring(brojdok,19)) from %s"+
						" where substring(brojdok,10,3)=? and substring(brojdok,14,4)=? and aktivan"+
						" and substring(brojdok,19,7)!='Zapocet'",
						table );
				stmt = conn.prepareStatement( sqlStr );
				stmt.setString( 1, tipdok.toUpperCase() );
				stmt.setString( 2, magacin );
			} else {
				// Without a warehouse, the counter starts at 14, directly after TIP-. Temporary
				// numbers, which have Zapocet at 14-20, are excluded.
				sqlStr = String.format( "select max(substring(brojdok,14)) from %s"+
						" where substring(brojdok,10,3)=? and aktivan"+
						" and substring(brojdok,14,7)!='Zapocet'",
						table );
				stmt = conn.prepareStatement( sqlStr );
				stmt.setString( 1, tipdok.toUpperCase() );
			}

			rs = stmt.executeQuery();

			if( rs.next() ) {
				int maxval = 0;
				String maxVal = rs.getString( 1 );
				if( maxVal != null ) {
					maxval = Integer.valueOf( maxVal );
				}
				maxval++;
				docnum = String.valueOf( maxval );
			}
		} catch( SQLException ex ) {
			AL.logException( ex );
			return "";
		} finally {
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		// Six-digit padding. For example, "000123" gives 124 and then "000124".
		int len = docnum.length();
		switch( len ) {
		case 1 :
			docnum = "00000" + docnum;
			break;
		case 2 :
			docnum = "0000" + docnum;
			break;
		case 3 :
			docnum = "000" + docnum;
			break;
		case 4 :
			docnum = "00" + docnum;
			break;
		case 5 :
			docnum = "0" + docnum;
			break;
		default :
			break;
		}
		return docnum;
	}

	/**
	 * Temporary counterpart for journal entries (column broj) in gk_nalog. It returns the next
	 * Zapocet counter for one date and entry type, padded to four digits, or "" on SQLException.
	 */
	public static String getTableMaxNalogNumZapocet( Connection conn, String date, String tipdok, String table ) {
		String docnum = "1";
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// The layout is yyyymmdd-TIP-Zapocet-NNNN. It is filtered by date at 1-8, type at
			// 10-12 and Zapocet at 14-20, and the counter is read from position 22.
			stmt = conn.prepareStatement( String.format( "select max(substring(broj,22)) from %s"+
					" where substring(broj,1,8)=? and substring(broj,10,3)=? and substring(broj,14,7)='Zapocet' and aktivan",
					table ) );
			stmt.setString( 1, date );
			stmt.setString( 2, tipdok.toUpperCase() );
			rs = stmt.executeQuery();
			if( rs.next() ) {
				int maxval = 0;
				String maxVal = rs.getString( 1 );
				if( maxVal != null ) {
					maxval = Integer.valueOf( maxVal );
				}
				maxval++;
				docnum = String.valueOf( maxval );
			}
		} catch( SQLException ex ) {
			AL.logException( ex );
			return "";
		} finally {
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		// Four-digit padding. For example, an empty table gives "0001".
		int len = docnum.length();
		switch( len ) {
		case 1 :
			docnum = "000" + docnum;
			break;
		case 2 :
			docnum = "00" + docnum;
			break;
		case 3 :
			docnum = "0" + docnum;
			break;
		default :
			break;
		}
		return docnum;
	}

	/**
	 * Next final journal-entry counter for a type, across all dates. Unlike the other max queries,
	 * it also requires vazeci. It returns "" on SQLException.
	 */
	public static String getTableMaxNalogNum( Connection conn, String tipdok, String table ) {
		String docnum = "1";
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// Final entries have the layout yyyymmdd-TIP-NNNNN, so the counter starts at 14. Rows
			// with Zapocet there are temporary and are skipped.
			String sqlQuery = String.format( "select max(substring(broj,14)) from %s"+
					" where substring(broj,10,3)=? and vazeci and aktivan and substring(broj,14,7)!='Zapocet'",
					table );
			stmt = conn.prepareStatement( sqlQuery );
			stmt.setString( 1, tipdok.toUpperCase() );
			rs = stmt.executeQuery();
			if( rs.next() ) {
				int maxval = 0;
				String maxVal = rs.getString( 1 );
				if( maxVal != null ) {
					maxval = Integer.valueOf( maxVal );
				}
				maxval++;
				docnum = String.valueOf( maxval );
			}
		} catch( SQLException ex ) {
			AL.logException( ex );
			return "";
		} finally {
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		// Five-digit padding. For example, 7 becomes "00007".
		int len = docnum.length();
		switch( len ) {
		case 1 :
			docnum = "0000" + docnum;
			break;
		case 2 :
			docnum = "000" + docnum;
			break;
		case 3 :
			docnum = "00" + docnum;
			break;
		case 4 :
			docnum = "0" + docnum;
			break;
		default :
			break;
		}
		return docnum;
	}

	/**
	 * Reserves a temporary journal-entry number. It locks gk_nalog_lock in the schema that the
	 * group info assigns to gk_nalog, then reads the next Zapocet counter for the given date and
	 * type. It throws if the lock or the query fails. The caller's transaction must stay open
	 * until the entry is inserted, otherwise another caller can get the same number.
	 */
	public static String makeTempNalogNumber( NorverioTaskData td, Connection conn, String date, String tipnal ) throws Exception {
		NorverioGroupInfo cg = td.getNorverioGroupInfo();

		String table = "gk_nalog";
		String sema = cg.getSchema( table );
		table = sema + "." + table;

		String locktable = sema + "." + "gk_nalog_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipnal="+tipnal );
		}
		String docnum = getTableMaxNalogNumZapocet( conn, date, tipnal, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxNalogNumZapocet za datum="+date+" i tipnal="+tipnal );
		}

		// The result is date-TIP-Zapocet-NNNN with the type upper-cased. The date is used exactly
		// as passed, so it must be eight characters for the positional queries to find it again.
		return date+"-"+tipnal.toUpperCase()+"-Zapocet-"+docnum;
	}

	/**
	 * Same as the overload above, but the schema is given directly instead of being resolved from
	 * the task's group info.
	 */
	public static String makeTempNalogNumber( Connection conn, String sema, String date, String tipnal ) throws Exception {
		String table = sema + "." + "gk_nalog";

		String locktable = sema + "." + "gk_nalog_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipnal="+tipnal );
		}
		String docnum = getTableMaxNalogNumZapocet( conn, date, tipnal, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxNalogNumZapocet za datum="+date+" i tipnal="+tipnal );
		}

		return date+"-"+tipnal.toUpperCase()+"-Zapocet-"+docnum;
	}

	/**
	 * Reserves a final journal-entry number under the same gk_nalog_lock. The counter continues
	 * across all dates, and the date only becomes the prefix.
	 */
	public static String makeFinalNalogNumber( NorverioTaskData td, Connection conn, String date, String tipnal ) throws Exception {
		NorverioGroupInfo cg = td.getNorverioGroupInfo();

		String table = "gk_nalog";
		String sema = cg.getSchema( table );
		table = sema+"."+table;

		String locktable = sema + "." + "gk_nalog_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipnal="+tipnal );
		}
		String docnum = getTableMaxNalogNum( conn, tipnal, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxNalogNum za datum="+date+" i tipnal="+tipnal );
		}

		// The result is date-TIP-NNNNN, for example "yyyymmdd-ABC-00042" when the previous highest
		// final counter for ABC was 41.
		return date+"-"+tipnal.toUpperCase()+"-"+docnum;
	}

	/**
	 * Reserves a temporary document number for type tipdok. It finds the document table through
	 * getTableName, locks <tipdok>_lock in that table's schema, and asks for the next Zapocet
	 * counter for the date, type and warehouse. It throws on lock or query failure.
	 */
	public static String makeTempDocNumber( NorverioTaskData td, Connection conn, String date, String tipdok, String magacin ) throws Exception {
		NorverioGroupInfo cg = td.getNorverioGroupInfo();

		String table = getTableName( td, conn, tipdok );
		String sema = cg.getSchema( table );
		table = sema + "." + table;

		// The lock table name comes from the lower-cased type code, not from the document table
		// name, so every type needs its own <code>_lock table next to its document table.
		String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipdok="+tipdok );
		}
		String docnum = getTableMaxDocNumZapocet( conn, cg, date, tipdok, magacin, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxDocNumZapocet za datum="+date+" i tipdok="+tipdok );
		}

		String brojDok;
		// The warehouse is padded again here because getTableMaxDocNumZapocet padded only its own
		// copy. The number built here must have the same layout that the query searched.
		if( (magacin != null ) && (!magacin.equals( "" )) ) {
			int lenmag = magacin.length();
			switch( lenmag ) {
			case 1 :
				magacin = "000" + magacin;
				break;
			case 2 :
				magacin = "00" + magacin;
				break;
			case 3 :
				magacin = "0" + magacin;
				break;
			default :
				break;
			}
			brojDok = date+"-"+tipdok.toUpperCase()+"-"+magacin+"-Zapocet-"+docnum;
		} else {
			brojDok = date+"-"+tipdok.toUpperCase()+"-Zapocet-"+docnum;
		}

		return brojDok;
	}
	//------------------------------------------------------
	public static String makeTempDocNumberNarudzbenice( NorverioTaskData td, Connection conn, String date, String tipdok, String magacin ) throws Exception {
		// Order-form numbering shares one temporary counter across all order-form tables ND0-ND4
		// and their veza links, and it never lets that counter fall below the delivery-note (DOT)
		// counter. Only the last four digits of the DOT counter are used. A warehouse code is
		// required; without one the method throws after the locks have been taken.
		NorverioGroupInfo cg = td.getNorverioGroupInfo();

		String docnum = "";

		String narudzbenica_table = getTableName( td, conn, tipdok );
		String narudzbenica_sema = cg.getSchema( narudzbenica_table );
		narudzbenica_table = narudzbenica_sema + "." + narudzbenica_table;
		String narudzbenica_locktable = narudzbenica_sema + "." + tipdok.toLowerCase() + "_lock";

		// Each ND lock table is placed in the schema of the table registered for that code, while
		// its name is fixed, for example nd0_lock.
		String nd0_locktable = cg.getSchema( getTableName( td, conn, "ND0" ) ) + "." + "nd0_lock";
		String nd1_locktable = cg.getSchema( getTableName( td, conn, "ND1" ) ) + "." + "nd1_lock";
		String nd2_locktable = cg.getSchema( getTableName( td, conn, "ND2" ) ) + "." + "nd2_lock";
		String nd3_locktable = cg.getSchema( getTableName( td, conn, "ND3" ) ) + "." + "nd3_lock";
		String nd4_locktable = cg.getSchema( getTableName( td, conn, "ND4" ) ) + "." + "nd4_lock";
		String otpremnica_table = getTableName( td, conn, "DOT" );
		String otpremnica_sema = cg.getSchema( otpremnica_table );
		otpremnica_table = otpremnica_sema + "." + otpremnica_table;
		String otpremnica_locktable = otpremnica_sema + "." + "dot" + "_lock";

		// All five ND locks are taken in the same fixed order on every call, followed by the DOT
		// lock. Concurrent calls therefore queue on nd0_lock first instead of each holding some
		// locks that the other one needs. If any ND lock fails, the else branch throws.
		if( lockDocTableForNumbering( conn, nd0_locktable ) &&
				lockDocTableForNumbering( conn, nd1_locktable ) &&
				lockDocTableForNumbering( conn, nd2_locktable ) &&
				lockDocTableForNumbering( conn, nd3_locktable ) &&
				lockDocTableForNumbering( conn, nd4_locktable ) ) {
			// The DOT lock keeps the delivery-note counter read below stable while it is compared
			// with the order-form counter.
			if( !lockDocTableForNumbering( conn, otpremnica_locktable ) ) {
				throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipdok="+"DOT" );
			}
			// docnumOtp is the next final six-digit DOT counter for this warehouse.
			// getTableMaxDocNum pads its own copy of magacin, so the still-unpadded value is
			// passed here.
			String docnumNar = "", docnumOtp = getTableMaxDocNum( conn, "DOT", magacin , otpremnica_table ), sqlStr;
			Statement stmt = null;
			ResultSet rs = null;
			try {
				if( (magacin != null ) && (!magacin.equals( "" )) ) {
					int lenmag = magacin.length();
					switch( lenmag ) {
					case 1 :
						magacin = "000" + magacin;
						break;
					case 2 :
						magacin = "00" + magacin;
						break;
					case 3 :
						magacin = "0" + magacin;
						break;
					default :
						break;
					}
				} else
					throw new Exception( "Nedostaje sifra magacina" );
				// A union over brojdok and veza in all five ND tables. Temporary counters are read
				// from position 27, which assumes the warehouse layout, and they are cast to
				// integer so that max is numeric rather than textual. The query is not restricted
				// by date, warehouse or aktivan, so the counter is shared by everything in those
				// tables.
				sqlStr = String.format(	"select max(broj::integer) from ("+
						"select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "+
						"union select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "+
						"union select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "+
						"union select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "+
						"union select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "+
						"union select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "+
						"union select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "+
						"union select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "+
						"union select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "+
						"union select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "+
						") as selection ",
						td.getSchema( NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue() ), NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue() ), NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue() ), NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue() ), NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue() ), NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue() ), NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue() ), NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue() ), NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue() ), NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue(),
						td.getSchema( NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue() ), NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue()
						);

				stmt = conn.createStatement();
				rs = stmt.executeQuery( sqlStr );

				// If the union is empty, max() is NULL and the next counter is 1. On SQLException,
				// docnum stays "", passes through the padding unchanged and later fails parseInt,
				// which ends in the exception below.
				if( rs.next() ) {
					int maxval = 0;
					String maxVal = rs.getString( 1 );
					if( maxVal != null ) {
						maxval = Integer.valueOf( maxVal );
					}
					maxval++;
					docnum = String.valueOf( maxval );
				}
			} catch( SQLException ex ) {
				AL.logException( ex );
				docnumNar = "";
			} finally {
				if( rs != null ) {
					try {
						rs.close();
						rs = null;
					} catch( Exception ex ) {
						// Do nothing
					}
				}
				if( stmt != null ) {
					try {
						stmt.close();
						stmt = null;
					} catch( Exception ex ) {
						// Do nothing
					}
				}
			}
			// The order-form counter is padded to four digits. For example, a max of 41 becomes
			// "0042".
			int len = docnum.length();
			switch( len ) {
			case 1 :
				docnum = "000" + docnum;
				break;
			case 2 :
				docnum = "00" + docnum;
				break;
			case 3 :
				docnum = "0" + docnum;
				break;
			default :
				break;
			}
			docnumNar = docnum;
			// docnumNar je sledeci broj iz svih faza narudzbenica
			// docnumOtp je sledeci broj otpremnice
			int nar_num, otp_num;
			try {
				nar_num = Integer.parseInt( docnumNar );
				otp_num = Integer.parseInt( docnumOtp );
				// The larger of the two counters wins. For example, with nar 42 and otp "000057",
				// 57 >= 42 gives "0057". With otp "012345" the result is 12345 % 10000 = 2345,
				// which gives "2345". With otp 30 the order-form value "0042" is kept.
				if( otp_num >= nar_num ) {
					// broj otpremnice nije manji, uzimaju se njegove poslednje cetiri cifre
					otp_num=otp_num%10000;
					docnum=NorverioPrintSupport.picture( otp_num, NorverioPrintSupport.FORMATS.INTEGER, "0000" );
				} else {
					docnum=docnumNar;
				}
			} catch( Exception ex ) {
				// Any parse failure, such as an empty docnumOtp after a failed DOT query, clears
				// docnum. The check below then throws.
				docnum="";
			}

			if( docnum.equals( "" ) ) {
				throw new Exception( "Neuspesan getTableMaxDocNumZapocet za datum="+date+" i tipdok="+tipdok );
			}

			String brojDok;
			// magacin already has four characters here, so this padding leaves it as it is. The
			// result has the form date-TIP-MAGA-Zapocet-NNNN.
			if( (magacin != null ) && (!magacin.equals( "" )) ) {
				int lenmag = magacin.length();
				switch( lenmag ) {
				case 1 :
					magacin = "000" + magacin;
					break;
				case 2 :
					magacin = "00" + magacin;
					break;
				case 3 :
					magacin = "0" + magacin;
					break;
				default :
					break;
				}
				brojDok = date+"-"+tipdok.toUpperCase()+"-"+magacin+"-Zapocet-"+docnum;
			} else {
				brojDok = date+"-"+tipdok.toUpperCase()+"-Zapocet-"+docnum;
			}
			return brojDok;
		} else
			throw new Exception( "Neuspesan lockDocTableForNumbering narudzbenica" );
	}
	//------------------------------------------------------
	public static String makeFinalDocNumber( NorverioTaskData td, Connection conn, String date, String tipdok, String magacin ) throws Exception {
		// Final-number counterpart of makeTempDocNumber. It uses the same <tipdok>_lock, and the
		// counter continues across all dates, excluding temporary numbers.
		NorverioGroupInfo cg = td.getNorverioGroupInfo();

		String table = getTableName( td, conn, tipdok );
		String sema = cg.getSchema( table );
		table = sema + "." + table;

		String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipdok="+tipdok );
		}
		String docnum = getTableMaxDocNum( conn, tipdok, magacin, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxDocNum za datum="+date+" i tipdok="+tipdok );
		}

		String brojDok;
		if( (magacin != null ) && (!magacin.equals( "" )) ) {
			int lenmag = magacin.length();
			switch( lenmag ) {
			case 1 :
				magacin = "000" + magacin;
				break;
			case 2 :
				magacin = "00" + magacin;
				break;
			case 3 :
				magacin = "0" + magacin;
				break;
			default :
				break;
			}
			brojDok = date+"-"+tipdok.toUpperCase()+"-"+magacin+"-"+docnum;
		} else {
			brojDok = date+"-"+tipdok.toUpperCase()+"-"+docnum;
		}

		return brojDok;
	}

	/**
	 * Temporary number for production-process documents. The table comes from the production
	 * register, and the lock table is still <tipdok>_lock in that table's schema.
	 */
	public static String makeTempDocNumberProcProizvodnje( NorverioTaskData td, Connection conn, String date, String tipdok, String magacin ) throws Exception {
		NorverioGroupInfo cg = td.getNorverioGroupInfo();

		String table = getTableNameProcProizvodnje( td, conn, tipdok );
		String sema = cg.getSchema( table );
		table = sema + "." + table;

		String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipdok="+tipdok );
		}
		String docnum = getTableMaxDocNumZapocet( conn, cg, date, tipdok, magacin, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxDocNumZapocet za datum="+date+" i tipdok="+tipdok );
		}

		// The returned number never has a warehouse segment, even when magacin is non-empty.
		return date+"-"+tipdok.toUpperCase()+"-Zapocet-"+docnum;
	}

	/**
	 * Final number for production-process documents. It is locked and counted like
	 * makeFinalDocNumber, but the result has no warehouse segment.
	 */
	public static String makeFinalDocNumberProcProizvodnje( NorverioTaskData td, Connection conn, String date, String tipdok, String magacin ) throws Exception {
		NorverioGroupInfo cg = td.getNorverioGroupInfo();

		String table = getTableNameProcProizvodnje( td, conn, tipdok );
		String sema = cg.getSchema( table );
		table = sema + "." + table;

		String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za datum="+date+" i tipdok="+tipdok );
		}
		String docnum = getTableMaxDocNum( conn, tipdok, magacin, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxDocNum za datum="+date+" i tipdok="+tipdok );
		}

		return date+"-"+tipdok.toUpperCase()+"-"+docnum;
	}

	/**
	 * Next asset code: the highest sifra among current, active rows plus one, padded to seven
	 * digits. It returns "" on SQLException. A non-numeric sifra throws NumberFormatException.
	 */
	public static String getTableMaxSredstvaNum( Connection conn, String table ) {
		String docnum = "1";
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement();
			// sifra is compared as stored. If it is text, the max is textual, which matches
			// numeric order only while every code has the same seven-digit width.
			String sqlQuery = String.format( "select max(sifra) from %s"+
					" where vazeci and aktivan",
					table );
			rs = stmt.executeQuery( sqlQuery );
			if( rs.next() ) {
				int maxval = 0;
				String maxVal = rs.getString( 1 );
				if( maxVal != null ) {
					maxval = Integer.valueOf( maxVal );
				}
				maxval++;
				docnum = String.valueOf( maxval );
			}
		} catch( SQLException ex ) {
			AL.logException( ex );
			return "";
		} finally {
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				} catch( Exception ex ) {
					// Do nothing
				}
			}
		}
		// Seven-digit padding. For example, "0000041" gives 42 and then "0000042".
		int len = docnum.length();
		switch( len ) {
		case 1 :
			docnum = "000000" + docnum;
			break;
		case 2 :
			docnum = "00000" + docnum;
			break;
		case 3 :
			docnum = "0000" + docnum;
			break;
		case 4 :
			docnum = "000" + docnum;
			break;
		case 5 :
			docnum = "00" + docnum;
			break;
		case 6 :
			docnum = "0" + docnum;
			break;
		default :
			break;
		}
		return docnum;
	}

	/**
	 * Allocates a code for a new fixed asset. Here the lock table is the full table name plus
	 * _lock, for example sema.osnovna_sredstva_lock. It throws if the lock or the max query fails.
	 */
	public static String getNewSifraOsnovnoSredstvo( NorverioTaskData td, Connection conn ) throws Exception {
		NorverioGroupInfo cg = td.getNorverioGroupInfo();
		String table = "osnovna_sredstva";
		String sema = cg.getSchema( table );
		table = sema + "." + table;

		// Unlike the document methods, the lock name is derived from the schema-qualified table
		// name rather than from a type code.
		String locktable = table + "_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za novo sredstvo" );
		}
		String docnum = getTableMaxSredstvaNum( conn, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxSredstvaNum za novo sredstvo" );
		}
		return docnum;
	}

	/**
	 * Same allocation for small inventory, locking sema.sitan_inventar_lock and counting in
	 * sitan_inventar.
	 */
	public static String getNewSifraSitanInventar( NorverioTaskData td, Connection conn ) throws Exception {
		NorverioGroupInfo cg = td.getNorverioGroupInfo();
		String table = "sitan_inventar";
		String sema = cg.getSchema( table );
		table = sema + "." + table;

		String locktable = table + "_lock";
		if( !lockDocTableForNumbering( conn, locktable ) ) {
			throw new Exception( "Neuspesan lockDocTableForNumbering za novi sitan inventar" );
		}
		String docnum = getTableMaxSredstvaNum( conn, table );
		if( docnum.equals( "" ) ) {
			throw new Exception( "Neuspesan getTableMaxSredstvaNum za novi sitan inventar" );
		}
		return docnum;
	}

	/**
	 * Naredne selekcije sluze jednostavnijem pravljenju uslova u upitima. Npr.  + CommonDocs.datumNalogaSel(NorverioDate.getCurYear()+"0102", ">=") + " and "
	 */
	public static String vrstaNalogaSel( String vn, String relation ) {
		// Builds a condition on the entry type at positions 10-12 of broj. For example,
		// vrstaNalogaSel("ABC", "=") gives substring(broj,10,3)='ABC'. relation is inserted
		// verbatim, so it must be a valid SQL operator.
		return String.format( "substring(broj,10,3)%s'%s'", relation, escapeLiteral( vn ) );
	}

	/**
	 * Doubles single quotes so that a value can sit inside a SQL string literal, for example O'B
	 * becomes O''B. A null value stays null, and String.format then prints it as null.
	 */
	private static String escapeLiteral( String value ) {
		return value == null ? null : value.replace( "'", "''" );
	}

	/**
	 * Compares the date prefix of broj (positions 1-8) with the date text produced by
	 * NorverioDate.ansiDateDok.
	 */
	public static String datumNalogaSel( Date datnal, String relation ) {
		return String.format( "substring(broj,1,8)%s'%s'", relation, NorverioDate.ansiDateDok( NorverioDate.getNewGregorianCalendarUtil( datnal ) ) );
	}

	/**
	 * String variant. datnal must already be in the stored yyyymmdd form, because it is compared
	 * as text.
	 */
	public static String datumNalogaSel( String datnal, String relation ) {
		return String.format( "substring(broj,1,8)%s'%s'", relation, escapeLiteral( datnal ) );
	}

	/**
	 * Same date condition on brojdok instead of broj, for document tables.
	 */
	public static String datumDocSel( Date datnal, String relation ) {
		return String.format( "substring(brojdok,1,8)%s'%s'", relation, NorverioDate.ansiDateDok( NorverioDate.getNewGregorianCalendarUtil( datnal ) ) );
	}

	public static String datumDocSel( String datnal, String relation ) {
		return String.format( "substring(brojdok,1,8)%s'%s'", relation, escapeLiteral( datnal ) );
	}

	/**
	 * Condition on the document type at positions 10-12 of brojdok.
	 */
	public static String vrstaDocSel( String vd, String relation ) {
		return String.format( "substring(brojdok,10,3)%s'%s'", relation, escapeLiteral( vd ) );
	}

	/**
	 * Condition on the warehouse at positions 14-17 of brojdok. mag is not padded here, so a code
	 * such as "7" must be passed as "0007" to match.
	 */
	public static String magacinDocSel( String mag, String relation ) {
		return String.format( "substring(brojdok,14,4)%s'%s'", relation, escapeLiteral( mag ) );
	}

	/**
	 * Java indexes are zero-based, so 13-17 returns SQL positions 14-17, the four-character
	 * warehouse code. A string shorter than 17 characters throws StringIndexOutOfBoundsException.
	 */
	public static String getMagacinDoc( String brojdok ) {
		return brojdok.substring( 13, 17 );
	}

	/**
	 * Returns the three-character type code at SQL positions 10-12.
	 */
	public static String getVrstaDoc( String brojdok ) {
		return brojdok.substring( 9, 12 );
	}

	/**
	 * Parses the yyyymmdd prefix into a Date. Non-digit characters throw NumberFormatException,
	 * and a string shorter than eight characters throws StringIndexOutOfBoundsException.
	 */
	public static Date getDateDoc( String brojdok ) {
		int year, mon, day;
		year = Integer.valueOf( brojdok.substring( 0, 4 ) );
		mon = Integer.valueOf( brojdok.substring( 4, 6 ) );
		day = Integer.valueOf( brojdok.substring( 6, 8 ) );
		return NorverioDate.getDate( day, mon, year );
	}

	/**
	 * Formats the prefix date with the "00.00.0000" picture of NorverioPrintSupport.
	 */
	public static String getDotedDateDoc( String brojdok ) throws Exception {
		return NorverioPrintSupport.picture( getDateDoc( brojdok ), NorverioPrintSupport.FORMATS.DATE, "00.00.0000" );
	}

	/**
	 * Reparses the prefix and renders it with NorverioDate.ansiDate, with the same exceptions on
	 * malformed input as getDateDoc.
	 */
	public static String getAnsiDateDoc( String brojdok ) {
		int year, mon, day;
		year = Integer.valueOf( brojdok.substring( 0, 4 ) );
		mon = Integer.valueOf( brojdok.substring( 4, 6 ) );
		day = Integer.valueOf( brojdok.substring( 6, 8 ) );
		return NorverioDate.ansiDate( NorverioDate.getDate( day, mon, year ) );
	}

	/**
	 * Recognizes only final document numbers. A 24-character value needs dashes at indexes 8, 12
	 * and 17 (yyyymmdd-TIP-MAGA-NNNNNN), and a 19-character value needs dashes at 8 and 12
	 * (yyyymmdd-TIP-NNNNNN). Temporary Zapocet numbers have other lengths and return false. A null
	 * argument throws NullPointerException.
	 */
	public static boolean isNorverioBrojDokumenta( String brojDok ) {
		if( (brojDok.length() == 24) &&
				(brojDok.substring( 8, 9 ).equals( "-" )) &&
				(brojDok.substring( 12, 13 ).equals( "-" )) &&
				(brojDok.substring( 17, 18 ).equals( "-" )) ) {
			return true;
		} else if( (brojDok.length() == 19) &&
				(brojDok.substring( 8, 9 ).equals( "-" )) &&
				(brojDok.substring( 12, 13 ).equals( "-" )) ) {
			return true;
		}
		return false;
	}

	/**
	 * String.trim removes leading and trailing characters up to U+0020, which covers spaces, tabs
	 * and line breaks. A null argument throws NullPointerException.
	 */
	public static String trimWhiteCharacters( String s ) {
		return s.trim();
	}

	/**
	 * Drops the date and the dash after it from a recognized final number. For example,
	 * yyyymmdd-TIP-MAGA-NNNNNN becomes TIP-MAGA-NNNNNN. Anything else, including temporary
	 * numbers, is returned unchanged.
	 */
	public static String getBrojDocBezDatuma( String brojDok ) {
		if( isNorverioBrojDokumenta( brojDok ) )
			return brojDok.substring( 9 );
		return brojDok;
	}

	/**
	 * Each constant carries its own name as its value, so getValue() and name() return the same
	 * text.
	 */
	public enum MedjumagacinskiPrenosi {
		MR_MR( "MR_MR" ),
		MR_VP( "MR_VP" ),
		GP_GP( "GP_GP" ),
		GP_MP( "GP_MP" ),
		GP_VP( "GP_VP" ),
		MP_MP( "MP_MP" ),
		MP_VP( "MP_VP" ),
		MP_GP( "MP_GP" ),
		MP_RB( "MP_RB" ),
		VP_VP( "VP_VP" ),
		VP_MP( "VP_MP" ),
		VP_GP( "VP_GP" ),
		VP_MR( "VP_MR" ),
		VP_RB( "VP_RB" ),
		RB_RB( "RB_RB" ),
		RB_MR( "RB_MR" ),
		RB_VP( "RB_VP" ),
		RB_MP( "RB_MP" ),
		MR_RB( "MR_RB" ),
		OS_RB( "OS_RB" ),
		SI_RB( "SI_RB" ),
		MR_SI( "MR_SI" ),
		PP_PP( "PP_PP" ),
		povracajProizvodnja( "povracajProizvodnja" ),
		povracajOdlezavanje( "povracajOdlezavanje" ),
		slanjeNaDoradu( "slanjeNaDoradu" ),
		doradaSirovina( "doradaSirovina" ),
		prijemIzDorade( "prijemIzDorade" ),
		visak( "visak" ),
		manjak( "manjak" ),
		skart( "skart" ),
		otpis( "otpis" ),
		abfal( "abfal" );

		private final String val;

		MedjumagacinskiPrenosi( String val ) {
			this.val = val;
		}

		public String getValue() {
			return this.val;
		}

		/**
		 * Case-sensitive lookup by exact name. Unlike valueOf, it returns null for null or unknown
		 * input instead of throwing, so callers must check the result for null.
		 */
		public static MedjumagacinskiPrenosi getEnum( String ime ) {
			if( ime == null ) {
				return null;
			}
			if( ime.equals( "MR_MR" ) ) {
				return MR_MR;
			}
			if( ime.equals( "MR_VP" ) ) {
				return MR_VP;
			}
			if( ime.equals( "GP_GP" ) ) {
				return GP_GP;
			}
			if( ime.equals( "GP_MP" ) ) {
				return GP_MP;
			}
			if( ime.equals( "GP_VP" ) ) {
				return GP_VP;
			}
			if( ime.equals( "MP_MP" ) ) {
				return MP_MP;
			}
			if( ime.equals( "MP_VP" ) ) {
				return MP_VP;
			}
			if( ime.equals( "MP_GP" ) ) {
				return MP_GP;
			}
			if( ime.equals( "MP_RB" ) ) {
				return MP_RB;
			}
			if( ime.equals( "VP_VP" ) ) {
				return VP_VP;
			}
			if( ime.equals( "VP_MP" ) ) {
				return VP_MP;
			}
			if( ime.equals( "VP_GP" ) ) {
				return VP_GP;
			}
			if( ime.equals( "VP_MR" ) ) {
				return VP_MR;
			}
			if( ime.equals( "VP_RB" ) ) {
				return VP_RB;
			}
			if( ime.equals( "RB_RB" ) ) {
				return RB_RB;
			}
			if( ime.equals( "RB_MR" ) ) {
				return RB_MR;
			}
			if( ime.equals( "RB_VP" ) ) {
				return RB_VP;
			}
			if( ime.equals( "RB_MP" ) ) {
				return RB_MP;
			}
			if( ime.equals( "MR_RB" ) ) {
				return MR_RB;
			}
			if( ime.equals( "OS_RB" ) ) {
				return OS_RB;
			}
			if( ime.equals( "SI_RB" ) ) {
				return SI_RB;
			}
			if( ime.equals( "MR_SI" ) ) {
				return MR_SI;
			}
			if( ime.equals( "PP_PP" ) ) {
				return PP_PP;
			}
			if( ime.equals( "povracajProizvodnja" ) ) {
				return povracajProizvodnja;
			}
			if( ime.equals( "povracajOdlezavanje" ) ) {
				return povracajOdlezavanje;
			}
			if( ime.equals( "slanjeNaDoradu" ) ) {
				return slanjeNaDoradu;
			}
			if( ime.equals( "doradaSirovina" ) ) {
				return doradaSirovina;
			}
			if( ime.equals( "prijemIzDorade" ) ) {
				return prijemIzDorade;
			}
			if( ime.equals( "visak" ) ) {
				return visak;
			}
			if( ime.equals( "manjak" ) ) {
				return manjak;
			}
			if( ime.equals( "skart" ) ) {
				return skart;
			}
			if( ime.equals( "otpis" ) ) {
				return otpis;
			}
			if( ime.equals( "abfal" ) ) {
				return abfal;
			}

			return null;
		}

		/**
		 * Deny-list check of warehouse-type transfers. A pair is rejected only when one of the
		 * rules below matches, so any other pair is allowed, including same-type transfers and
		 * pairs involving other TipMagEnum values. A null on either side gives false.
		 */
		public static boolean dozvoljenPrenos( MagacinTable.TipMagEnum iz, MagacinTable.TipMagEnum u ) {
			if( (iz == null) || (u == null) ) {
				return false;
			}

			// iz materijala nije dozvoljen prenos u gotove proizvode, maloprodaju i robu
			if( (iz.equals( MagacinTable.TipMagEnum.MATERIJAL ) && (u.equals( MagacinTable.TipMagEnum.GOTOVI_PROIZVODI ) ||
					u.equals( MagacinTable.TipMagEnum.MALOPRODAJA ) ||
					u.equals( MagacinTable.TipMagEnum.ROBA ))) ) {
				return false;
			}

			// iz robe nije dozvoljen prenos u gotove proizvode i materijal
			if( iz.equals( MagacinTable.TipMagEnum.ROBA ) &&
					(u.equals( MagacinTable.TipMagEnum.GOTOVI_PROIZVODI ) ||
							u.equals( MagacinTable.TipMagEnum.MATERIJAL )) ) {
				return false;
			}

			// iz gotovih proizvoda nije dozvoljen prenos u materijal i robu
			if( iz.equals( MagacinTable.TipMagEnum.GOTOVI_PROIZVODI ) &&
					(u.equals( MagacinTable.TipMagEnum.MATERIJAL ) ||
							u.equals( MagacinTable.TipMagEnum.ROBA )) ) {
				return false;
			}

			// iz maloprodaje nije dozvoljen prenos u materijal i veleprodaju
			if( iz.equals( MagacinTable.TipMagEnum.MALOPRODAJA ) &&
					(u.equals( MagacinTable.TipMagEnum.MATERIJAL ) ||
							u.equals( MagacinTable.TipMagEnum.VELEPRODAJA )) ) {
				return false;
			}

			// iz veleprodaje nije dozvoljen prenos u materijal
			if( iz.equals( MagacinTable.TipMagEnum.VELEPRODAJA ) &&
					u.equals( MagacinTable.TipMagEnum.MATERIJAL ) ) {
				return false;
			}

			// poluproizvodi se ne prenose u gotove proizvode, maloprodaju, veleprodaju i robu
			if( iz.equals( MagacinTable.TipMagEnum.POLUPROIZVODI ) &&
					(u.equals( MagacinTable.TipMagEnum.GOTOVI_PROIZVODI ) ||
							u.equals( MagacinTable.TipMagEnum.MALOPRODAJA ) ||
							u.equals( MagacinTable.TipMagEnum.VELEPRODAJA ) ||
							u.equals( MagacinTable.TipMagEnum.ROBA )) ) {
				return false;
			}

			// Reached when no deny rule matched. For example, VELEPRODAJA to ROBA, or MATERIJAL to
			// MATERIJAL.
			return true;
		}

		/**
		 * Allow-list check covering exactly four pairs: MATERIJAL to ROBA, MATERIJAL to
		 * VELEPRODAJA, ROBA to MATERIJAL, and VELEPRODAJA to MATERIJAL. MATERIJAL to ROBA is one
		 * of the pairs that dozvoljenPrenos rejects.
		 */
		public static boolean dozvoljenPrenosRobeIMaterijala( MagacinTable.TipMagEnum iz, MagacinTable.TipMagEnum u ) {
			if( (iz == null) || (u == null) ) {
				return false;
			}

			// iz materijala je dozvoljen prenos u robu i veleprodaju
			if( iz.equals( MagacinTable.TipMagEnum.MATERIJAL ) &&
					(u.equals( MagacinTable.TipMagEnum.ROBA ) ||
							u.equals( MagacinTable.TipMagEnum.VELEPRODAJA )) ) {
				return true;
			}

			// The reverse direction: both ROBA and VELEPRODAJA may transfer back into MATERIJAL.
			if( (iz.equals( MagacinTable.TipMagEnum.ROBA ) || iz.equals( MagacinTable.TipMagEnum.VELEPRODAJA )) &&
					u.equals( MagacinTable.TipMagEnum.MATERIJAL ) ) {
				return true;
			}

			return false;
		}
	}

	/**
	 * Builds a parenthesized, quoted list for an SQL IN clause. For example, A and O'B give
	 * ('A','O''B') followed by a trailing space. A null or empty vector returns null, so callers
	 * must not append it blindly. A null element throws NullPointerException at toString.
	 */
	public static String prepareVectorForSQL( Vector<String> group ) {
		if( (group == null) || (group.size() == 0) ) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		Iterator<String> iter = group.iterator();
		while( iter.hasNext() ) {
			Object item = iter.next();
			// An empty buffer marks the first item, which gets the opening parenthesis. Every
			// later item is preceded by a closing quote, a comma and an opening quote.
			if( sb.length() == 0 ) {
				sb.append( "('" );
			} else {
				sb.append( "','" );
			}
			sb.append( escapeLiteral( item.toString() ) );
		}
		sb.append( "') " );
		return sb.toString();
	}

	/**
	 * Array variant of prepareVectorForSQL. Each element's toString() is quoted, so numbers also
	 * appear as string literals, for example ('1','2') followed by a space.
	 */
	public static String prepareArrayForSQL( Object[] array ) {
		if( (array == null) || (array.length == 0) ) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for( Object item : array ) {
			if( sb.length() == 0 ) {
				sb.append( "('" );
			} else {
				sb.append( "','" );
			}
			sb.append( escapeLiteral( item.toString() ) );
		}
		sb.append( "') " );
		return sb.toString();
	}

	/**
	 * Vraca vezu narudzbenice (ND0, ND1 ili ND2) za dati broj dokumenta, inace null.
	 */
	public static String getNaruVezaFromBrojdok( NorverioTaskData td, String brojDok ) throws Exception {
		// The type is detected by a case-insensitive substring match anywhere in brojDok, tested
		// in the order ND0, ND1, ND2. A value containing both ND0 and ND1 is therefore treated as
		// ND0. Any other value returns null.
		if( brojDok.toUpperCase().contains( "ND0" ) ) {
			Nd0_narudzbenice_domacih_kupacaTable nd0 =
					new Nd0_narudzbenice_domacih_kupacaTable( td.getConn(),
							td.getSchema( NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA ) );
			// The matching order form is loaded through the task's own connection, and its veza
			// field is returned.
			nd0.getNarudzbenicaForSifra( brojDok );
			return nd0.data.veza;
		} else if( brojDok.toUpperCase().contains( "ND1" ) ) {
			Nd1_narudzbenice_domacih_kupaca_strTable nd1 =
					new Nd1_narudzbenice_domacih_kupaca_strTable( td.getConn(),
							td.getSchema( NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR ) );
			nd1.getNarudzbenicaForSifra( brojDok );
			return nd1.data.veza;
		} else if( brojDok.toUpperCase().contains( "ND2" ) ) {
			Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable nd2 =
					new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable( td.getConn(),
							td.getSchema( NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA ) );
			nd2.getNarudzbenicaForSifra( brojDok );
			return nd2.data.veza;
		} else {
			return null;
		}
	}
}
