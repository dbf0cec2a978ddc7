/*
 * Connects to a PostgreSQL server and adds a NorverioBrowseDBTable frame to the desktop pane
 * listing the active, valid rows of the schema's grupa table by priority. When a row is picked,
 * MySignaler reads that group's opis by id and builds a NorverioTabele with it on the same
 * connection, then signals the parent through a NorverioEvent whether or not the lookup worked. If
 * connecting fails, the exception is logged, an error dialog is shown and getConnection may return
 * null.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;

import org.norverio.library.entiteti.NorverioTabele;

/**
 * Opens a database connection, shows a table of active groups ordered by priority, and signals the
 * parent when one is chosen. The parent must implement NorverioSignalListener.
 */
public class NorverioGetGroupInfo  {
 
  private Connection    conn = null;
  private Object        parent;

  
  /**
   * bOk becomes true only after the frame is added; the finally block runs before each catch's
   * return, so any failure, caught or not, shows the error dialog.
   */
  public NorverioGetGroupInfo ( JDesktopPane parent, String serverConnString )  {
    NorverioBrowseDBTable    mif = null;

    this.parent = parent;

    boolean bOk = false;
    
    try {
      Class.forName ("org.postgresql.Driver");
      conn = DriverManager.getConnection ( serverConnString  );
      // The same connection, with autocommit off, is handed to NorverioBrowseDBTable and later
      // NorverioTabele.
      conn.setAutoCommit ( false );

          String    sqlcmd = String.format("select * from %s.grupa where aktivan and vazeci order by prioritet",NorverioConstants.NORVERIO_ONLY_SCHEMA);
          String    info = new String("Izaberite podfirmu sa kojom zelite da radite.");
          MySignaler ms   = new MySignaler ();
          mif = new NorverioBrowseDBTable(conn, "Default - Norverio", ms,0,info, sqlcmd );
          // Drops the text after the last '/', leaving the server part for the title. Without a
          // '/', the whole string is used.
          String temp = serverConnString.lastIndexOf("/") < 0 ? serverConnString : serverConnString.substring(0,serverConnString.lastIndexOf("/"));
          mif.setTitle ( "Server '"+temp+"' - izbor podfirme");

          parent.add ( mif );
          bOk = true;     
    } catch ( ClassNotFoundException ex )  {
      AL.logException ( ex );
      return;
    } catch ( SQLException ex ) {
      AL.logException ( ex );
      return;
    } finally {
      if ( ! bOk )  {
        JOptionPane.showMessageDialog(null, 
              Arb.getString("<html>Iz nekog razloga doslo je do greske pri povezivanju<br>")+
              Arb.getString("sa datim serverom i zato se ova akcija prekida.</html>") , 
              Arb.getString("Norverio DBCP greska"), JOptionPane.ERROR_MESSAGE );
      }
    } 

  }
  

  private class MySignaler implements NorverioBrowseDBListener  {
    public void signalReceived ( NorverioBrowseDBSignalEvent evt )  {
      NorverioBrowseDBData      dbData = evt.getData();
      Vector<Long>           vID;
      // Null data means nothing was chosen, so the parent is not signalled.
      if ( dbData == null ) {
        return;
      }
      vID = dbData.getVID ( );
      if ( vID != null && conn != null )  {
      
        // Only the first id is used; an empty vector makes get(0) throw before the try, so no
        // signal is sent.
        long       selIdGrupa = ((Long)vID.get ( 0 )).longValue ( );
      
        // The id is a long formatted with %d, so only a number is placed in the SQL text.
        String     sqlQuery = String.format("SELECT opis FROM %s.grupa WHERE id=%d"
                                           ,NorverioConstants.NORVERIO_ONLY_SCHEMA
                                           ,selIdGrupa);
        Statement         stmt = null;
        ResultSet         rset = null;
        try  {
          stmt = conn.createStatement ( );
          rset = stmt.executeQuery   ( sqlQuery ); 
          if ( rset.next() )  {
            String          naziv = rset.getString("opis");
            new NorverioTabele(conn,naziv,null);
          }
        } catch ( Exception ex ) {
          AL.logException ( ex );
        } finally  {
          // Signalling in finally notifies the parent even when the query throws; it happens
          // before the result set and statement are closed.
          NorverioEvent    mainSignal = new NorverioEvent ();
          NorverioSignalListener asl    = (NorverioSignalListener)parent;
          mainSignal.addSignalListener ( asl );
          mainSignal.signal ( null );

          if ( rset != null )  {
            try  {
              rset.close ( );
              rset = null;
            } catch ( Exception e )  {
              AL.logException ( e );
            }
          }
          if ( stmt != null )  {
            try  {
              stmt.close ();
              stmt = null;
            } catch ( Exception e )  {
              AL.logException ( e );
            }
          }
        }
      }
    }
  }


  public Connection getConnection() {
    return conn;
  }

}
