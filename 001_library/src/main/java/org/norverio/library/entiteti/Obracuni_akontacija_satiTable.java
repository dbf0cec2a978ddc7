/*
 * Holds one record in a mutable Row, fills it from a JDBC ResultSet by matching column labels,
 * saves it through a stored procedure that returns the new id, and prints it as name=value pairs.
 * The column names and types are cached from the ResultSet metadata and reused while the same
 * ResultSet is passed in. That cache is also the only source of field order for toString, so
 * toString gives output only after rsToData has run. Callers set fields on data directly before
 * calling insertData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_akontacija_satiTable implements NorverioTable{
 
	/**
	 * Every field starts with a non-null default (date 1900-01-01, timestamp at epoch zero,
	 * amounts of 0.0), so insertData works on a fresh Row without any reads first.
	 */
	public class Row {
		public long					id=0;
	    public String 				jmbg="";
	    public Date 				datum_obracuna=Date.valueOf("1900-01-01");
	    public String 				sifra_radnog_vremena="";
	    public NorverioDFP 			broj_sati=new NorverioDFP(0.0);
	    public NorverioDFP 			iznos_bruto=new NorverioDFP(0.0);
	    public NorverioDFP 			iznos_neto=new NorverioDFP(0.0);
	    public NorverioDFP 			iznos_olaksice=new NorverioDFP(0.0);
	    public boolean 				vazeci=true;
	    public String				slike="";
	    public String				zvuk="";
	    public String				video="";
	    public String 				username=USER_NAME;
	    public java.sql.Timestamp 	ts=new java.sql.Timestamp(0);
	    public String				host="";
	    public boolean				aktivan=true;
	    public long					id_sifra_radnog_vremena=0;
	}

	/**
	 * A single record shared by rsToData, insertData and toString; each rsToData call overwrites
	 * it in place rather than creating a new Row.
	 */
	public Row data;
	private Connection conn;            
	/**
	 * Remembers which ResultSet colName and colType were built from, so reading further rows of
	 * the same set skips the metadata lookup.
	 */
	private ResultSet rs=null;
	private String sema;
    public String colName[]=null;
    public int colType[]=null;
    public final static String USER_NAME=System.getProperty("user.name");
    
    @SuppressWarnings("rawtypes")
	Class rowClass;

	public Obracuni_akontacija_satiTable(Connection _conn, String _sema) {
		data=new Row();
		conn=_conn;
		sema=_sema;
		rowClass = Row.class;

		// Any failure here, such as a missing group field, a wrong type or a null, is swallowed,
		// and username keeps the system user.name value.
		try {
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

	@Override
	public void rsToData(ResultSet _rs) throws SQLException {
		int cols,cols2;	
		String cn;
		// The check is by reference, so passing a different ResultSet, even one with the same
		// columns, rebuilds both arrays.
		if (colName==null || rs!=_rs) {
			try {
				ResultSetMetaData rsmd=_rs.getMetaData();
				cols=rsmd.getColumnCount();
				colName=new String[cols];
				colType=new int[cols];
				for (int i2=1;i2<=cols;i2++) {
					// getColumnLabel returns an AS alias when the query has one, so a query can
					// rename columns to match the names below.
					colName[i2-1]=rsmd.getColumnLabel(i2);
					colType[i2-1]=rsmd.getColumnType(i2);
				}
				rs=_rs;
			} catch (SQLException ex) {
				colName=null;
				colType=null;
			}
		}
		try {
			cols2=colName.length;

			// Columns are matched by label, not position, so any column order works. Labels not
			// listed here are ignored, and fields with no matching column keep their earlier
			// values. A null numeric column gives an NorverioDFP built from null.
			for (int i=1;i<=cols2;i++) {
				cn=colName[i-1]; 
				if (cn.equals("id")) {
					// For SQL NULL, getLong gives 0 and getBoolean gives false, while getString,
					// getDate and getTimestamp give null, so string and date fields can end up
					// null.
					data.id=_rs.getLong(i);
				} else if (cn.equals("jmbg")) {
					data.jmbg=_rs.getString(i);
				} else if (cn.equals("datum_obracuna")) {
					data.datum_obracuna=_rs.getDate(i);
				} else if (cn.equals("sifra_radnog_vremena")) {
					data.sifra_radnog_vremena=_rs.getString(i);
				} else if (cn.equals("broj_sati")) {
					data.broj_sati=new NorverioDFP(_rs.getBigDecimal(i));
				} else if (cn.equals("iznos_bruto")) {
					data.iznos_bruto=new NorverioDFP(_rs.getBigDecimal(i));
				} else if (cn.equals("iznos_neto")) {
					data.iznos_neto=new NorverioDFP(_rs.getBigDecimal(i));
				} else if (cn.equals("iznos_olaksice")) {
					data.iznos_olaksice=new NorverioDFP(_rs.getBigDecimal(i));
				} else if (cn.equals("vazeci")) {
					data.vazeci=_rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					data.slike=_rs.getString(i);
				} else if (cn.equals("zvuk")) {
					data.zvuk=_rs.getString(i);
				} else if (cn.equals("video")) {
					data.video=_rs.getString(i);
				} else if (cn.equals("username")) {
					data.username=_rs.getString(i);
				} else if (cn.equals("ts")) {
					data.ts=_rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					data.host=_rs.getString(i);
				} else if (cn.equals("aktivan")) {
					data.aktivan=_rs.getBoolean(i);
				} else if (cn.equals("id_sifra_radnog_vremena")) {
					data.id_sifra_radnog_vremena=_rs.getLong(i);
				}
			}
		} catch (SQLException ex) {
   	        throw ex;
    	}        
	}

	@Override
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0;
        try {
        	// Placeholder 1 is the BIGINT return value and placeholders 2 to 18 are the 17 inputs,
        	// so any change to the procedure's parameter list must shift every index below.
        	insProc=conn.prepareCall("{? = call norverio.obracuni_akontacija_sati_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        	insProc.registerOutParameter(1, java.sql.Types.BIGINT);
        	// The schema name travels as the first argument rather than as part of the procedure
        	// name, which is fixed to the norverio schema.
        	insProc.setString(2, sema);
        	insProc.setString(3, data.jmbg);
        	insProc.setDate(4, data.datum_obracuna);
        	insProc.setString(5, data.sifra_radnog_vremena);
        	insProc.setBigDecimal(6, data.broj_sati.BigDecimalValue());
        	insProc.setBigDecimal(7, data.iznos_bruto.BigDecimalValue());
        	insProc.setBigDecimal(8, data.iznos_neto.BigDecimalValue());
        	insProc.setBigDecimal(9, data.iznos_olaksice.BigDecimalValue());
        	insProc.setBoolean(10, data.vazeci);
        	insProc.setString(11, data.slike);
        	insProc.setString(12, data.zvuk);
        	insProc.setString(13, data.video);
        	insProc.setString(14, data.username);
        	// The ts field of the row is not sent; a constant 0 fills the slot between username
        	// and host.
        	insProc.setLong(15, 0);
        	insProc.setString(16, data.host);
        	insProc.setBoolean(17, data.aktivan);
        	insProc.setLong(18, data.id_sifra_radnog_vremena);
        	insProc.execute();
        	// The id is read only after execute and is returned without being copied into data.id,
        	// so a caller that needs it on the row must store it there.
        	id=insProc.getLong(1);
        } catch (SQLException ex) {
        	throw ex; 
        } finally {
        	if (insProc!=null)  {
        		insProc.close(); 
        	}
        	insProc=null;
        }        
    	return id;
    }

	@Override
    public String toString() {
		// Before the first rsToData there are no column names, so the result is empty. Fields are
		// printed in result-set column order as name=value pairs. A null amount read from the
		// database throws here; a null date or timestamp prints as null.
		if (colName==null)
			return "";
		StringBuffer sb=new StringBuffer();
		String cn,v;
		for(int i=0;i<colName.length;i++) {
			cn=colName[i];
			v="";
			if (cn.equals("id")) {
					v=String.valueOf(	data.id);
			} else if (cn.equals("jmbg")) {
					v=data.jmbg;
			} else if (cn.equals("datum_obracuna")) {
					v=String.valueOf(data.datum_obracuna);
			} else if (cn.equals("sifra_radnog_vremena")) {
					v=data.sifra_radnog_vremena;
			} else if (cn.equals("broj_sati")) {
					v=data.broj_sati.toString();
			} else if (cn.equals("iznos_bruto")) {
					v=data.iznos_bruto.toString();
			} else if (cn.equals("iznos_neto")) {
					v=data.iznos_neto.toString();
			} else if (cn.equals("iznos_olaksice")) {
					v=data.iznos_olaksice.toString();
			} else if (cn.equals("vazeci")) {
					v=String.valueOf(data.vazeci);
			} else if (cn.equals("slike")) {
					v=data.slike;
			} else if (cn.equals("zvuk")) {
					v=data.zvuk;
			} else if (cn.equals("video")) {
					v=data.video;
			} else if (cn.equals("username")) {
					v=data.username;
			} else if (cn.equals("ts")) {
					v=String.valueOf(data.ts);
			} else if (cn.equals("host")) {
					v=data.host;
			} else if (cn.equals("aktivan")) {
					v=String.valueOf(data.aktivan);
			} else if (cn.equals("id_sifra_radnog_vremena")) {
					v=String.valueOf(data.id_sifra_radnog_vremena);
			}
			// For columns id and jmbg with id 5 and jmbg "x", the loop builds "id=5 jmbg=x " and
			// the newline is added after the loop; an unrecognised label prints as "label= ".
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username=username;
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

	@Override
	public int getSifraLength() {
		return -1;
	}
	
}
