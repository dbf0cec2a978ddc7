/*
 * Stores price lists in a PostgreSQL table inside a caller-chosen schema, one row per version,
 * with the list content kept as a large object whose identifier sits in the row. Rows are looked
 * up, soft-deleted or inserted by a composite code built from a source ID, a list type ID and a
 * subtype ID joined by a separator, and rsToData copies a fetched row into the Data holder.
 * Inserting first marks older active rows with the same code inactive, then adds the new row.
 * Streaming large-object content needs the raw driver connection, so each such method unwraps the
 * pooled DBCP connection first.
 */
package org.norverio.library.entiteti;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.Vector;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.PoolingDriver;
import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

public class Prodaja_oo_cenovniciTable implements NorverioTable{
/**
 * Set by the File overloads of getSadrzaj and insertData; the stream fields carry the input of the
 * insertData overloads into the no-argument insertData, which writes fis into a new large object
 * only when it is non-null.
 */
private File file;
private InputStream fis = null;
private FileOutputStream fos = null;
public Prodaja_oo_cenovniciTable.Data data;
private Connection conn;
/**
 * The ResultSet whose metadata currently fills colName and colType, so repeated rsToData calls on
 * one cursor read the metadata once.
 */
private ResultSet rs = null;
private String sema;
public String[] colName = null;
public int[] colType = null;
public final static String USER_NAME = System.getProperty("user.name");
Class<?> dataClass;
public static Prodaja_oo_cenovniciTable findForSifra(Connection conn,String shema,SifraCenovnika sif) throws Exception {
   return findForSifra(conn, shema, sif.toString());
}

/**
 * Returns null when no active and valid row has this code, and only the first matching row is read
 * into the result.
 */
public static Prodaja_oo_cenovniciTable findForSifra(Connection conn,String shema,String sif) throws Exception {
    String sel = String.format("select * from %s.prodaja_oo_cenovnici WHERE aktivan AND vazeci AND sifra = ? ",  shema);
    Prodaja_oo_cenovniciTable oo = null;
    PreparedStatement ps = conn.prepareStatement(sel);
    try {
    ps.setString(1, sif);
    ResultSet rs = ps.executeQuery();
    if(rs.next()) {
        oo = new Prodaja_oo_cenovniciTable(conn,shema);
        oo.rsToData(rs);
    }
    } finally { ps.close(); }
    return oo;
}

/**
 * Soft delete: every row with this code, whatever its state, gets aktivan and vazeci set to false,
 * so findForSifra no longer finds it.
 */
public static void deleteForSifra(Connection conn,String shema,String sifr) throws Exception {
    String sel = String.format("UPDATE %s.prodaja_oo_cenovnici SET aktivan=false, vazeci=false WHERE sifra = ? ",  shema);
    PreparedStatement ps = conn.prepareStatement(sel);
    try {
        ps.setString(1, sifr);
        ps.executeUpdate();
    } finally { ps.close(); }
}

/**
 * Holds one row's values. The defaults are what insertData writes for fields never set; ts stays
 * at the epoch until a row is read, because the insert stores the server's current time instead.
 */
public class Data {
	public long id=0;
	public SifraCenovnika sifra=new SifraCenovnika();
	public String opis="";
	/**
	 * Large-object identifier; zero until a row is read or insertData creates an object.
	 */
	public long sadrzaj=0;
	public String sifra_mime="";
	public boolean vazeci=true;
	public String slike="";
	public String zvuk="";
	public String video="";
	public String username=USER_NAME;
	public Timestamp ts=new Timestamp(0);
	public String host="";
	public boolean aktivan=true;
	
	public Data(){
		
	}
}

public byte[] getSadrzajAsByteArray() throws SQLException,IOException {
    // DBCP exposes the innermost driver connection through getInnermostDelegate only once this
    // access is allowed, so the flag must be set before the cast.
    PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
    PGConnection pgCon = (PGConnection)((DelegatingConnection)conn).getInnermostDelegate() ;  
    LargeObjectManager lom = pgCon.getLargeObjectAPI();
    LargeObject blob = lom.open(data.sadrzaj);
    try {
    InputStream iInStream = blob.getInputStream();
    byte result[] = new byte[1024*16];
    byte[] tmpBuffer = null;
    int brojProcitanih=0;
    int procitan = 0;
    
    // Reads one byte at a time and doubles the buffer when full; for 20000 bytes the 16384-byte
    // array grows to 32768 at byte 16385 and is then trimmed to 20000.
    while((procitan=iInStream.read())!=-1) {
    	if(result.length == brojProcitanih) {
    		tmpBuffer = new byte[2*result.length];
    		System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
    		result = tmpBuffer;
    	}
    	result[brojProcitanih++]=(byte)procitan;
    }
    
    // Trims to the exact length read, so empty content gives a zero-length array.
    if(result.length != brojProcitanih) {
    	tmpBuffer = new byte[brojProcitanih];
		System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
		result = tmpBuffer;
    }
	
	return result;
    } finally { blob.close(); }
}

public ByteArrayInputStream  getSadrzajAsInputStream() throws SQLException,IOException {
	ByteArrayInputStream in = new ByteArrayInputStream(getSadrzajAsByteArray());
	return in;
}

/**
 * username starts as the system user.name and is replaced by the current group's user name when
 * that lookup succeeds; any failure there is ignored and the default kept.
 */
public Prodaja_oo_cenovniciTable(Connection conn,String sema) {
	data = new Data();
	this.conn = conn;
	this.sema = sema;
	dataClass = Data.class;
    try {
        NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
    } catch (Throwable th) {}
}

/**
 * Copies the large object named by data.sadrzaj into outFile; the file is created or truncated
 * before the object is opened, and it is closed again if opening fails.
 */
public void getSadrzaj(File outFile) throws SQLException,FileNotFoundException  {
    file = outFile;
    fos = new FileOutputStream(file);

    // Opening the large object is guarded by a savepoint: it is released
    // on success and rolled back on failure.
    PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
    PGConnection pgCon = (PGConnection)((DelegatingConnection)conn).getInnermostDelegate() ;  
    LargeObjectManager lom = pgCon.getLargeObjectAPI();
    LargeObject blob = null;
    Savepoint sp = null;
    boolean success = false;
    try {
        // Rolling back to this savepoint after a failed open keeps the surrounding transaction
        // usable, since PostgreSQL otherwise rejects further commands in an aborted transaction.
        sp = conn.setSavepoint();
        blob = lom.open(data.sadrzaj);
        success = true;
    } catch (SQLException ex) {
        try {
            if (fos!=null)
                fos.close();
        } catch ( IOException _ex ) {
        }
        throw ex;
    } finally {
        if (sp!=null) {
            if (success) {
                conn.releaseSavepoint(sp);
            }
            else {
                conn.rollback(sp);
            }
        }
    }

    byte[] buffer;
    InputStream bis = blob.getInputStream();

    // Now we try to read from the (potentially huge) object in bits small in
    // relation to the file size that we'll probably be saving everything to.
    try {
        buffer = new byte[16*1024]; // We'll read at most that much each time.
        int bytes_read = 0;
        // The loop stops only when read returns -1 at end of stream; a read of zero bytes writes
        // nothing and reads again.
        while ( bytes_read>=0 ) {
            try {
                bytes_read = bis.read(buffer);
            } catch ( IOException ex ) {
                // IO failures are rethrown as SQLException so callers handle one exception type
                // for both database and file errors.
                throw new SQLException("Read input stream IOException: "+ex.getMessage());
            }

            // Write whatever we've read to the file ...
            if ( bytes_read>0 ) {
                try {
                    fos.write(buffer, 0, bytes_read);
                } catch ( IOException ex ) {
                    throw new SQLException("Write output stream IOException: "+ex.getMessage());
                }
            }
        }
    } finally {
        try {
            if (bis!=null)
                bis.close();
            if (fos!=null)
                fos.close();
        } catch ( IOException ex ) {
            throw new SQLException("Close input stream IOException: "+ex.getMessage());
        }
    }
}

/**
 * The file stream is closed after the insert whether it succeeds or fails.
 */
public long insertData(File inFile) throws SQLException,FileNotFoundException,IOException {
    file = inFile;
    fis = new FileInputStream(file);
    try {
        return insertData();
    } finally { fis.close(); }
}

public void insertData(ByteArrayOutputStream toXMLAsByteArrayOutputStream) throws Exception {
	insertData(new ByteArrayInputStream(toXMLAsByteArrayOutputStream.toByteArray()));
}

/**
 * The caller's stream is closed by this method after the insert.
 */
public long insertData(InputStream in) throws SQLException,IOException {
    fis = in;
    try {
        return insertData();
    } finally { fis.close(); } 
}


@Override
public void rsToData(ResultSet rs) throws SQLException {
    
    int cols;
    // Metadata is reread when none is cached or a different ResultSet arrives; if reading it fails
    // both arrays become null.
    if (colName==null || this.rs!=rs) {
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];
            for(int i=1;i<=cols;i++) {
                colName[i-1] = rsmd.getColumnLabel(i);
                colType[i-1] = rsmd.getColumnType(i);
            }
            this.rs=rs;
        } catch( SQLException ex ) {
            colName = null;
            colType = null;
        } 
    }
    
    try {
        cols = colName.length;
        // Columns are matched by exact label; labels not listed here are skipped, so a partial
        // select fills only the fields it names.
        for(int i=1;i<=cols;i++) {
            String cn = colName[i-1];
            if(cn.equals("id"))
            	data.id = rs.getLong(i);
            else if(cn.equals("sifra"))
            	data.sifra = SifraCenovnika.getSifraCenovnika(rs.getString(i));
            else if(cn.equals("opis"))
            	data.opis = rs.getString(i);
            else if(cn.equals("sadrzaj"))
            	data.sadrzaj = rs.getLong(i);
            else if(cn.equals("sifra_mime"))
            	data.sifra_mime = rs.getString(i);
            else if(cn.equals("vazeci"))
            	data.vazeci = rs.getBoolean(i);
            else if(cn.equals("slike"))
            	data.slike = rs.getString(i);
            else if(cn.equals("zvuk"))
            	data.zvuk = rs.getString(i);
            else if(cn.equals("video"))
            	data.video = rs.getString(i);
            else if(cn.equals("username"))
            	data.username = rs.getString(i);
            else if(cn.equals("ts"))
            	data.ts = rs.getTimestamp(i);
            else if(cn.equals("host"))
            	data.host = rs.getString(i);
            else if(cn.equals("aktivan"))
            	data.aktivan = rs.getBoolean(i);
        }
    } catch (SQLException ex) {
        throw ex;
    }
}

@Override
public long insertData() throws SQLException {
	
    CallableStatement insProc = null;
    Statement stmt = null;
    ResultSet rset = null;
    long id = 0;

    try {

        stmt = conn.createStatement();
        // The new row's id comes from the schema's sequence before any change, and it is also the
        // return value.
        rset = stmt.executeQuery("select nextval('"+sema+".id_prodaja_oo_cenovnici')");
        if(!rset.next())
            throw new SQLException("Greska: select nextval('"+sema+".id_prodaja_oo_cenovnici)");
        id = rset.getLong(1);
        
        
        // Any row still active with the same code is marked inactive, so after the insert only the
        // new row is active for that code.
        String sqlUpdate=String.format("UPDATE %s.prodaja_oo_cenovnici SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?",sema);
        PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
        // stmt is reassigned to the update statement, so the finally block closes this one; the
        // first Statement used for nextval is closed just before.
        stmt.close();
        stmt = updStmt;
        updStmt.setString(1,data.sifra.toString());
        updStmt.executeUpdate();
        // The id is written into the SQL text while the other values are bound; the row's time is
        // the server's current time and the last two columns take their defaults.
        insProc = conn.prepareCall(String.format("INSERT INTO %s.prodaja_oo_cenovnici VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)",sema,id));

        insProc.setString(1,data.sifra.toString());
        insProc.setString(2,data.opis);
        LargeObject blob = null;
        int s;
		byte[] buf = new byte[16*1024];
        
		try {
			if(fis!=null) {
				PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
				PGConnection pgCon = (PGConnection)((DelegatingConnection)conn).getInnermostDelegate() ;  
			    LargeObjectManager lom = pgCon.getLargeObjectAPI();
			    // A new large object is created and filled in 16 KiB chunks from fis; its
			    // identifier goes into data.sadrzaj and into the row. Without an input stream, the
			    // existing data.sadrzaj value is stored as it is.
			    data.sadrzaj = lom.createLO(LargeObjectManager.READ | LargeObjectManager.WRITE);
				blob = lom.open(data.sadrzaj);
				while((s = fis.read(buf, 0, buf.length))>0)
				    blob.write(buf, 0, s);
			}
			insProc.setLong(3,data.sadrzaj);
		} catch(SQLException ex) {
			throw ex;
		} catch(IOException ex) {
			throw new SQLException("Greska: blob write('norverio.id_prodaja_oo_cenovnici')");
		} finally {
			if(blob!=null)
				blob.close();
		}
        insProc.setString(4,data.sifra_mime);
        insProc.setBoolean(5,data.vazeci);
        insProc.setString(6,data.slike);
        insProc.setString(7,data.zvuk);
        insProc.setString(8,data.video);
        insProc.setString(9,data.username);

        insProc.execute();

    } 
    
    catch(SQLException ex) {
        throw ex;
    }

    finally {
        if(stmt!=null)
            stmt.close();
        if(rset!=null)
            rset.close();
        if(insProc!=null)
            insProc.close();
        insProc = null;
        stmt = null; rset = null; 
    }
    
    return id;
}
    
@Override
public String toString() {
    // Empty until rsToData has filled colName.
    if (colName==null) return "";
    
    StringBuffer sb = new StringBuffer();
    String cn, v;
    // Prints name=value pairs in the column order of the last ResultSet read; sadrzaj has no
    // branch, so it prints with an empty value.
    for (int i=0; i<colName.length; i++) {
        cn = colName[i];
        v = "";
        if (cn.equals("id"))
        	v = String.valueOf(data.id);
        else if (cn.equals("sifra"))
        	v = data.sifra.toString();
        else if (cn.equals("opis"))
        	v = data.opis;
        else if (cn.equals("sifra_mime"))
        	v = data.sifra_mime;
        else if (cn.equals("vazeci"))
        	v = String.valueOf(data.vazeci);
        else if (cn.equals("slike"))
        	v = data.slike;
        else if (cn.equals("zvuk"))
        	v = data.zvuk;
        else if (cn.equals("video"))
        	v = data.video;
        else if (cn.equals("username"))
        	v = data.username;
        else if (cn.equals("ts"))
        	v = String.valueOf(data.ts);
        else if (cn.equals("host"))
        	v = data.host;
        else if (cn.equals("aktivan"))
        	v = String.valueOf(data.aktivan);
        sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
}

@Override
public void setUsername(String username) {
	data.username = username;

}

@Override
public int getSifraLength() {
	// These four answers describe the code of this table to the NorverioTable interface: no fixed
	// length, and alphanumeric rather than purely numeric or alphabetic.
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

 

/**
 * True when any active and valid row has the given source's ID as the first part of its code; the
 * check uses split_part on the stored code, and any exception is logged and reported as false.
 */
public static  boolean unetiCenovniciZaFirmu (Connection conn,String shema,PorekloProizvodaZaKojiSeFormiraCenovnik firme) {
	try {
			String filter=SifraCenovnika.getFilterZaElementIzSifre(SifraCenovnika.POZICIJA_ELEMNTA_U_SIFRI.POZICIJA_FIRMA);
			String sel = String.format("select * from %s.prodaja_oo_cenovnici WHERE aktivan AND vazeci AND  %s = '%s' ",  shema,filter, firme.getID());
		    ResultSet rs = AL.executePreparedQuery(conn, sel);
		    if(rs.next()) {
		      return true;
		    }  
		   return false;
	} catch(Exception ex){
		AL.logException(ex);
		return false;
	}
}

 /**
  * The three parts of a price-list code; toString joins them with SEPARATOR and getSraCenovnika
  * splits them again.
  */
 public static class SifraCenovnika {
	 /**
	  * Int copies of the enum positions, needed because switch labels in getSifraCenovnika must be
	  * constants.
	  */
	 public static final int POZICIJA_FIRMA_INT=1;
	 public static final int POZICIJA_TIP_CENOVNIKA_INT=2;
	 public static final int POZICIJA_POD_TIP_CENOVNIKA_INT=3;
	 public enum  POZICIJA_ELEMNTA_U_SIFRI{
		 POZICIJA_FIRMA(1),
		 POZICIJA_TIP_CENOVNIKA(2),
		 POZICIJA_POD_TIP_CENOVNIKA(3);
		 public int poz;
		 private POZICIJA_ELEMNTA_U_SIFRI(int poz) {
			 this.poz=poz;
		 }
		 public int getPoz() {
			return poz;
		}
	 }
	 /**
	  * trim leaves only the single character between the spaces, so the stored code has no spaces
	  * around its separators.
	  */
	 public static final String SEPARATOR = " \u2219 ".trim();
	  public String firma="";
	  public String tip_cenovnika="";
	  public String pod_tip_cenovnika="";
      public SifraCenovnika() {
	  
      }
      
      
      /**
       * The main list of a source uses type C0MAIN and subtype OSNOVNI.
       */
      public static SifraCenovnika getSifruMainCenovnika(PorekloProizvodaZaKojiSeFormiraCenovnik  firma) {
    	  return new SifraCenovnika(firma,Prodaja_oo_cenovniciTable.TipCenovnika.C0MAIN,PodTipCenovnika.OSNOVNI);
      }
      public SifraCenovnika(PorekloProizvodaZaKojiSeFormiraCenovnik  firma,TipCenovnika  tipCenovnika,PodTipCenovnika  podTipCenovnika) {
    	  this.firma=firma.getID();
    	  this.tip_cenovnika=tipCenovnika.getID();
    	  this.pod_tip_cenovnika=podTipCenovnika.getID();
       }
      public static String getFilterZaElementIzSifre(POZICIJA_ELEMNTA_U_SIFRI poz) {
    	  // PostgreSQL's split_part counts from 1, matching the positions of the enum, so
    	  // POZICIJA_FIRMA selects the first part of the code.
    	  return " split_part(sifra, '"+SEPARATOR+"', "+poz.getPoz()+") ";
      }
      /**
       * A null code gives three empty parts. Parts fill firma, tip_cenovnika and pod_tip_cenovnika
       * in order, a fourth part or more is ignored, and missing parts stay empty; String.split
       * also drops trailing empty parts.
       */
      public static SifraCenovnika getSifraCenovnika(String sifra) {
    	  SifraCenovnika s = new SifraCenovnika();
    	  if(sifra!=null) {
    		    String[] items = sifra.split(SEPARATOR);
    		    String item = "";
    		    for (int i = 1; i <= items.length; i++)
    		      {
    		        item = items[i-1];
    		        switch (i)
    		          {
    		          case POZICIJA_FIRMA_INT:
    		          s.firma = item;
    		          break;
    		          case POZICIJA_TIP_CENOVNIKA_INT:
    		          s.tip_cenovnika = item;
    		          break;
    		          case POZICIJA_POD_TIP_CENOVNIKA_INT:
    		          s.pod_tip_cenovnika = item;
    		          break;     		          
    		          default:
    		            break;
    		        }
    		      }    		  
    	  }
    	  return s;
      }
      
    @Override
    public String toString() {
    	// An all-empty code still holds two separators.
    	return firma+SEPARATOR+ tip_cenovnika+SEPARATOR+ pod_tip_cenovnika;
    }
 }
 
 public enum PodTipCenovnika{
	 OSNOVNI("OSNOVNI","Pro\u0161ireni cenovnik"),
	 SKRACENI("SKRACENI","Skra\u0107eni cenovnik");
	 private String tip;
	 private String punNaziv;
	 private PodTipCenovnika(String tip,String punNaziv){
		  this.tip=tip;
		  this.punNaziv=punNaziv;
		  
	  }
     public String getID() {
    	   return tip;
     }
     public String getPunNaziv() {
         return punNaziv;
  }
     /**
      * IDs equal the constant names; an unknown or null name returns null.
      */
     public static PodTipCenovnika getPodTipCenovnika(String ime){
    	 if("OSNOVNI".equals(ime))
    		 return OSNOVNI;
    	 if("SKRACENI".equals(ime))
    		 return SKRACENI;
    	 return null;
     }
 }
 public enum TipCenovnika{
	  C0MAIN("C0MAIN",""),
	  C01("C01","Proizvodja\u010dke cene bez pdv-a"),
	  C02("C02","Cene po pakovanjima"),
	  C02_TR("C02_TR","Cene po pakovanjima,trgova\u010dka roba"),
	  C03("C03","Cene po pakovanjima za prodavnice"),
	  C03_TR("C03_TR","Cene po pakovanjima za prodavnice,trgova\u010dka roba");
	  private final String tip;
	  private final String punoIme;
	  private TipCenovnika(String tip,String punoIme) {
		  this.tip=tip;
		  this.punoIme=punoIme;
		  
	  }
      public String getID() {
    	   return tip;
      }
      /**
       * toString gives the display name rather than the ID; for C0MAIN it is empty.
       */
      @Override
      public String toString() {
      return punoIme;
   }
      
    /**
     * An unknown or null ID returns null.
     */
    public static TipCenovnika getTipCenovnika(String ime) {
    	if("C0MAIN".equals(ime))
    		return C0MAIN;
    	if("C01".equals(ime))
    		return C01;
    	if("C02".equals(ime))
    		return C02;
    	if("C02_TR".equals(ime))
    		return C02_TR;
    	if("C03".equals(ime))
    		return C03;
    	if("C03_TR".equals(ime))
    		return C03_TR;
    	return null;
    }
    /**
     * Builds a new Vector each call, so callers can change it; C0MAIN is left out of this list.
     */
    public static Vector<TipCenovnika> getSveTipCenovnikaZaStampu(){
    	  Vector<TipCenovnika> ti = new 	Vector<>();
    	  ti.add(TipCenovnika.C01);
    	  ti.add(TipCenovnika.C02);
    	  ti.add(TipCenovnika.C02_TR);
    	  ti.add(TipCenovnika.C03);
    	  ti.add(TipCenovnika.C03_TR);
    	  return ti;
      }
	  
 }

 
 public enum PorekloProizvodaZaKojiSeFormiraCenovnik  {
	 PIONIR_SOPSTVENI_PROIZVODI("Pionir-sopstveni proizvodi","PIONIR"),
	 PIONIR_OSTALA_TGOVACKA_ROBA("Pionir-ostala trgova\u010dka roba","TR_PIONIR"),
	 PIONIR_PROIZVODI_AMASISA("Pionir-proizvodi Amasis-a","AMASIS"),
	 PIONIR_PROIZVODI_HISSARA("Pionir-proizvodi Hissar-a","HISSAR"),
	 PIONIR_PROIZVODI_PARACINA("Pionir-proizvodi Para\u0107in-a","PARACIN");
	 
	  private String firmaZaKojuSePraviCenovnik;
	  private String cenovnikID;

	  PorekloProizvodaZaKojiSeFormiraCenovnik(String firmaName,String cenovnikID){
		     this.firmaZaKojuSePraviCenovnik= firmaName;
		     this.cenovnikID=cenovnikID;
		   }
	   /**
	    * The short ID is what goes into the first part of a price-list code; toString returns the
	    * display name instead.
	    */
	   public String getID(){
		   return cenovnikID;
	   }
	   
	   @Override
	   public String toString() {
	          return 	firmaZaKojuSePraviCenovnik;
	   
	   }
	   public String getFirmaZaKojuSePraviCenovnik() {
		return firmaZaKojuSePraviCenovnik;
	}

 }
 
 public enum CenuSadrziCenovnik{
	 PROSIRENI_I_SKRACENI("PROSIRENI_I_SKRACENI","I prosireni i skra\u0107eni"),
	 SAMO_PROSIRENI("SAMO_PROSIRENI","Samo pro\u0161ireni"),
	 UKLONI("UKLONI","Ukloni cenu iz cenovnika!");
	 private String id;
     private String messg;
     
      private CenuSadrziCenovnik(String id,String messg) {
    	   this.id=id;
    	   this.messg=messg;
      }
      /**
       * Matches on the ID string, and any other value, including null, returns null.
       */
      public static CenuSadrziCenovnik getCenuSadrziCenovnik(String id) {
    	   if(PROSIRENI_I_SKRACENI.getId().equals(id))
    		   return PROSIRENI_I_SKRACENI;
    	   if(SAMO_PROSIRENI.getId().equals(id))
    		   return SAMO_PROSIRENI;
    	   if(UKLONI.getId().equals(id))
    		   return UKLONI;
    	   
    	   return null;
      }
      public String getId() {
    	  return id;
      }
      
      @Override
      public String toString() {
    	  return messg;
      }
      public String getMessg() {
    	  return messg;
      }
 }
}
