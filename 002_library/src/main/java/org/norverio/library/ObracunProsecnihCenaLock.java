/*
 * Takes and releases named resource locks in the OKUPIRANI_RESURSI schema: one total lock under
 * TOTAL_LOCK, magacin locks named magacin + "-OPC-OZV", and document locks named exactly by the
 * caller. Each lock or unlock method opens its own connection from the task's group info, turns
 * off auto-commit, makes one AL resource call, commits, and on failure rolls back and rethrows;
 * the connection is closed in a finally block. lockTotal runs checkTotalLock first on a separate
 * connection. The two waitFor methods retry lockMagacin or lockDokument a given number of times
 * with a pause between attempts.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.DriverManager;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Magart_pcTable;
import org.norverio.library.entiteti.Okupirani_resursiTable;

public class ObracunProsecnihCenaLock {
	/**
	 * lockTotal, unlockTotal and checkTotalLock all use this name, so changing it means rows
	 * written under the old name are no longer matched.
	 */
	public static final String TOTAL_LOCK="OPC-TOTAL-LOCK";
	
	/**
	 * The check and the lock use two separate connections and transactions; if checkTotalLock
	 * throws, nothing is written.
	 */
	public void lockTotal(NorverioTaskData td) throws Exception{
		checkTotalLock(td);
		String zauzetiDBCP = null;		
		String zauzetiSema = null;	
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn =null;		
		
		try {			
		    zauzetiAgi = td.getNorverioGroupInfo();	    
		    zauzetiDBCP = zauzetiAgi.getPoolName();				    
		    zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "ObracunProsecnihCenaLock");
		    zauzetiSema  = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);          
		    // With auto-commit off, the AL call and the commit form one transaction that the catch
		    // block can roll back.
		    zauzetiConn.setAutoCommit(false);
		    
		    AL.startMultiLockResursAndLockDocument(TOTAL_LOCK, "", zauzetiConn, zauzetiSema,false);
		    
		    zauzetiConn.commit();
		}catch (Exception e) {
			// If rollback throws, that exception leaves the block first and replaces e, so the
			// caller sees the rollback failure instead.
			try {
				if (zauzetiConn!= null){
					zauzetiConn.rollback();
				}
			} catch (Exception ex) {
				throw ex;			
			}
			
			throw e;
			
		} finally {
			// In Java, an exception thrown from close in finally replaces any exception or normal
			// completion of the try.
			try {
				if (zauzetiConn!= null) {
					zauzetiConn.close();
				}
			} catch (Exception ex) {	
				throw ex;			
			}
		}
	}
	
	/**
	 * Releases TOTAL_LOCK on a pooled connection only; unlike lockTotal it does no prior check.
	 */
	public void unlockTotal(NorverioTaskData td) throws Exception{			
		String zauzetiDBCP = null;		
		String zauzetiSema = null;		
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn =null;		
    
		try {
		    zauzetiAgi = td.getNorverioGroupInfo();	    
		    zauzetiDBCP = zauzetiAgi.getPoolName();		    
		    zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "unlockTotal");
		    zauzetiSema  = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);          
		    zauzetiConn.setAutoCommit(false);
	    
		    AL.oslobodiResurs(TOTAL_LOCK, zauzetiConn, zauzetiSema);
		    
		    zauzetiConn.commit();
        }catch (Exception e) {
        	try {
        		if (zauzetiConn!= null){
        			zauzetiConn.rollback();
        		}
        	} catch (Exception ex) {
        		throw ex;			
        	}
      
        	throw e;		
		} finally {
			try {
				if (zauzetiConn!= null) {
					zauzetiConn.close();
				}
			} catch (Exception ex) {	
				throw ex;			
			}
		}
	}	
	
	/**
	 * Passes TOTAL_LOCK to AL.dalJeSlobodanResurs without committing or rolling back. Any
	 * exception reaches the caller, so inside lockTotal it prevents the lock.
	 */
	public void checkTotalLock(NorverioTaskData td) throws Exception{
		String zauzetiDBCP = null;	
		String zauzetiSema = null;	
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn =null;
		try {
			zauzetiAgi = td.getNorverioGroupInfo();	     	    
			zauzetiDBCP  = zauzetiAgi.getPoolName();	  
			// With no pool name, a direct JDBC connection is opened; if that fails the exception
			// is thrown to the caller.
			if (zauzetiDBCP  == null){//ako nije poznat DBCP, otvara se direktna konekcija
				try{
					Connection conn = DriverManager.getConnection(Magart_pcTable.connStringZaResurse);
					conn.setAutoCommit(false);
					zauzetiConn = conn;
				}catch(Exception ex){
					System.out.println("ObracunProsecnihCenaLock.checkTotalLock DB connection error:"+ex);
					throw ex;
				}
			}else{
				zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "checkTotalLock");
			}
		    zauzetiSema  = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);          
		    // Repeats, for both branches, the setting already made on a direct connection.
		    zauzetiConn.setAutoCommit(false);
		    AL.dalJeSlobodanResurs(TOTAL_LOCK, zauzetiConn, zauzetiSema,false);
		}catch (Exception e) {		
			 throw e;		
		} finally {
			try {
				if (zauzetiConn!= null) {
					zauzetiConn.close();
				}
			} catch (Exception ex) {
				throw ex;			
			}
		}	
	}
	
	/**
	 * Uses the task's own connection and schema instead of opening one, and neither commits nor
	 * closes it. The pattern "OPC-OZV" is the suffix that lockMagacin appends to every magacin
	 * lock name.
	 */
	public void checkObracunUToku(NorverioTaskData td) throws Exception{		
		Okupirani_resursiTable resursi = new  Okupirani_resursiTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI));
		resursi.checkLockedResoursIlike("OPC-OZV");
	}
	
	/**
	 * Locks magacin + "-OPC-OZV" with info attached, e.g. magacin "10" gives "10-OPC-OZV". Like
	 * checkTotalLock, it uses a direct JDBC connection when the pool name is null.
	 */
	public void lockMagacin(NorverioTaskData td,String magacin,String info) throws Exception{
		String zauzetiDBCP = null;		
		String zauzetiSema = null;	
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn =null;		
		
		try {		
		    zauzetiAgi = td.getNorverioGroupInfo();	    
		    zauzetiDBCP = zauzetiAgi.getPoolName();		    
		    
		    if (zauzetiDBCP  == null){
				try{
					Connection conn = DriverManager.getConnection(Magart_pcTable.connStringZaResurse);
					conn.setAutoCommit(false);
					zauzetiConn = conn;
				}catch(Exception ex){
					System.out.println("ObracunProsecnihCenaLock.lockMagacin connection error:"+ex);
					throw ex;
				}
			}else{
				zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "lockMagacin");
			}
		    zauzetiSema  = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);          
		    zauzetiConn.setAutoCommit(false);
		    
		    AL.startMultiLockResursAndLockDocument(magacin+"-OPC-OZV", info, zauzetiConn, zauzetiSema,false);
		    
		    zauzetiConn.commit();
		} catch (Exception e) {
			try {
				if (zauzetiConn!= null){
					zauzetiConn.rollback();
				}
			} catch (Exception ex) {
				throw ex;			
			}
			
			throw e;
			
		} finally {
			try {
				if (zauzetiConn!= null) {
					zauzetiConn.close();
				}
			} catch (Exception ex) {	
				throw ex;			
			}
		}
	}
	
	/**
	 * The resource name is dokument with no suffix. There is no direct-connection fallback here,
	 * so a null pool name goes straight to NorverioDbUtility.openConnection.
	 */
	public void lockDokument(NorverioTaskData td,String dokument,String info) throws Exception{
		String zauzetiDBCP = null;			
		String zauzetiSema = null;	
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn =null;		
		
		try {
		    zauzetiAgi = td.getNorverioGroupInfo();	    
		    zauzetiDBCP = zauzetiAgi.getPoolName();		    
		   
		    zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "lockDokument");
		    
		    zauzetiSema  = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);          
		    zauzetiConn.setAutoCommit(false);
		    
		    AL.startMultiLockResursAndLockDocument(dokument, info, zauzetiConn, zauzetiSema,false);
		    
		    zauzetiConn.commit();
		} catch (Exception e) {
			try {
				if (zauzetiConn!= null){
					zauzetiConn.rollback();
				}
			} catch (Exception ex) {
				throw ex;			
			}
			
			throw e;
			
		} finally {
			try {
				if (zauzetiConn!= null) {
					zauzetiConn.close();
				}
			} catch (Exception ex) {	
				throw ex;			
			}
		}
	}
	
	/**
	 * The name is rebuilt as magacin + "-OPC-OZV", so the same magacin string given to lockMagacin
	 * must be passed to release it.
	 */
	public void unlockMagacin(NorverioTaskData td,String magacin) throws Exception{
		String zauzetiDBCP = null;		
		String zauzetiSema = null;		
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn =null;		

		try {       
        	zauzetiAgi = td.getNorverioGroupInfo();	    
        	zauzetiDBCP = zauzetiAgi.getPoolName();		
        	
        	if (zauzetiDBCP  == null){
				try{
					Connection conn = DriverManager.getConnection(Magart_pcTable.connStringZaResurse);
					conn.setAutoCommit(false);
					zauzetiConn = conn;
				}catch(Exception ex){
					System.out.println("ObracunProsecnihCenaLock.unlockMagacin connection error:"+ex);
					throw ex;
				}
			}else{		    
        		zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "unlockMagacin"); 
        	}
		    zauzetiSema  = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);          
		    zauzetiConn.setAutoCommit(false);
		    
		    AL.oslobodiResurs(magacin+"-OPC-OZV", zauzetiConn, zauzetiSema);
		    
		    zauzetiConn.commit();
        }catch (Exception e) {
        	try {
        		if (zauzetiConn!= null){
        			zauzetiConn.rollback();
        		}
        	} catch (Exception ex) {
        		throw ex;			
        	}
      
        	throw e;		
		} finally {
			try {
				if (zauzetiConn!= null) {
					zauzetiConn.close();
				}
			} catch (Exception ex) {	
				throw ex;			
			}
		}
	}	
	
	/**
	 * Mirrors lockDokument: same unsuffixed name and pooled connection only.
	 */
	public void unlockDokument(NorverioTaskData td,String dokument) throws Exception{
		String zauzetiDBCP = null;		
		String zauzetiSema = null;		
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn =null;		
		
        try {
	        zauzetiAgi = td.getNorverioGroupInfo();	    
	        zauzetiDBCP = zauzetiAgi.getPoolName();		    
	        zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "unlockDokument");
	        
	        zauzetiSema  = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);          
	        zauzetiConn.setAutoCommit(false);
	        
	        AL.oslobodiResurs(dokument, zauzetiConn, zauzetiSema);        
	        zauzetiConn.commit();
        }catch (Exception e) {
        	try {
        		if (zauzetiConn!= null){
        			zauzetiConn.rollback();
        		}
        	} catch (Exception ex) {
        		throw ex;			
        	}
      
        	throw e;    
    
		} finally {
			try {
				if (zauzetiConn!= null) {
					zauzetiConn.close();
				}
			} catch (Exception ex) {	
				throw ex;			
			}
		}
	}
	
	/**
	 * Calls lockMagacin up to brojPokusaja times and returns on the first success, waiting
	 * intervalSekundi after each failure, the last one included. For example, 3 tries at 5 seconds
	 * take about 15 seconds before the final exception. A count of zero or less throws at once.
	 * Synchronization covers only this instance, not other objects or processes.
	 */
	public synchronized void waitForMagacinLock(NorverioTaskData td, String magacin, String info, int brojPokusaja, int intervalSekundi) throws Exception {
		for (int i = 1; i <= brojPokusaja; i++) {
	        try {
	        	lockMagacin(td, magacin,info);
	            return;  // uspesno zauzeto
	        } catch (Exception e) {
	        	try {
	        		AL.logInfo("Neuspesan lock magacina " + magacin + ", pokusaj broj: " + i);	
	        		AL.logException(e,false);
	        		AL.waitSecondsEx(intervalSekundi);  // cekaj pre sledeceg pokusaja
	        	} catch (InterruptedException interruptedException) {
	        		
	        	}
	        }
	    }
    
		throw new Exception("Neuspešan lock! Isteklo vreme čekanja!");
	}
	
	/**
	 * Same retry scheme as waitForMagacinLock but for lockDokument, and failed attempts are not
	 * logged.
	 */
	public synchronized void waitForDokumentLock(NorverioTaskData td, String dokument, String info, int brojPokusaja, int intervalSekundi) throws Exception {
		for (int i = 1; i <= brojPokusaja; i++) {
	        try {
	        	lockDokument(td, dokument,info);
	            return;  // uspesno zauzeto
	        } catch (Exception e) {
	        	try {	        		 
	        		 AL.waitSecondsEx(intervalSekundi);  // cekaj pre sledeceg pokusaja
	        	} catch (InterruptedException interruptedException) {
	        
	        	}
	        }
	    }
    
		throw new Exception("Neuspešan lock! Isteklo vreme čekanja!");
	}
}
