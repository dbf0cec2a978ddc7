/*
 * Fills a combo box with the short names of banks tied to the company's active, valid accounts,
 * and maps the selected name back to its partner code. Either initCombo overload must run first.
 * It clears both collections, queries the partner rows, stores code-to-name pairs in sifBankMap
 * and the names in bankaVec, installs bankaVec as the model and fires BANKA_CHANGED. getSifBank
 * then searches sifBankMap for the selected name, while getNazivBank returns the name itself.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.norverio.library.AL;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.PlateCommonDefinitions;
import org.norverio.library.entiteti.NorverioTabele;

public class BankaFirmaCombo extends JComboBox{

    private NorverioTaskData             td;
    private Connection                conn;
    /**
     * Keyed by partner code, so codes are unique and iterate in ascending string order; two codes
     * may map to the same name.
     */
    private TreeMap<String, String>   sifBankMap = new TreeMap<String, String>();
    /**
     * Names in query row order, used as the model's list; a name shared by two partners appears
     * twice.
     */
    private Vector<String>            bankaVec = new Vector<String>(0);
    
    public static final String BANKA_CHANGED = "Banka_promenjena";
    
    public BankaFirmaCombo(){
        
    }
    
    
    public void initCombo(NorverioTaskData td) throws SQLException{
            
        
        sifBankMap.clear();
        bankaVec.clear();
        this.td = td;
        this.conn = td.getConn();
        
        String sqlcmd = String.format("" +
        		"SELECT DISTINCT ON (s.partner) " +      
        		"  s.partner       as sifbank, " +
        		"  s.kracinaziv    as banka " +
                "FROM %s.firma AS f " +
                "  JOIN %s.firma_racuni AS fr " +
                "  ON f.aktivan AND f.vazeci AND fr.aktivan AND fr.vazeci " +
                "    JOIN %s.partneri AS s " +
                "    ON fr.partner = s.partner AND s.aktivan AND s.vazeci ", 
                td.getSchema(NorverioTabele.SCHEMA.FIRMA), // f.firma 
                td.getSchema(NorverioTabele.SCHEMA.FIRMA_RACUNI), // fr.firma_racuni
                td.getSchema(NorverioTabele.SCHEMA.PARTNERI)); //s.partneri

        ResultSet rs = null;

        rs = AL.executeQuery(conn, sqlcmd);

        try {
            while (rs.next()){
                sifBankMap.put(rs.getString("sifbank"), rs.getString("banka"));
                bankaVec.add(rs.getString("banka"));
            }
            AL.closeResultSet(rs);
        }
        catch (SQLException e) {
            throw e;
        }

        setModel(new DefaultComboBoxModel<String>(bankaVec));
        
        // The old and new values always differ, so every load delivers BANKA_CHANGED to listeners,
        // which can use it to read the new selection.
        firePropertyChange(BANKA_CHANGED, true, false);
     
    }


    /**
     * Works like the other overload, but takes the schemas from the given box's group mapping and
     * keeps only accounts opened by today whose closing date is after today or on or before
     * PlateDate.EMPTY_DATE.
     */
    public void initCombo(FirmaGodinaComboBox fgcb) throws SQLException{
        
        sifBankMap.clear();
        bankaVec.clear();
        this.td = fgcb.getTd();
        this.conn = td.getConn();
        
        String sqlcmd = String.format("" +
                "SELECT DISTINCT ON (s.partner) \n" +      
        		"  s.partner       as sifbank, \n" +
        		"  s.kracinaziv    as banka \n" +
                "FROM %s.firma AS f \n" +
                "  JOIN %s.firma_racuni AS fr \n" +
                "  ON f.aktivan AND f.vazeci AND fr.aktivan AND fr.vazeci \n" +
                "  AND fr.datumotvaranja <= now()::date AND (fr.datumgasenja > now()::date OR fr.datumgasenja <= '%s') \n" +
                "    JOIN %s.partneri AS s \n" +
                "    ON fr.partner = s.partner AND s.aktivan AND s.vazeci \n", 
                fgcb.getSchema(NorverioTabele.SCHEMA.FIRMA), // f.firma 
                fgcb.getSchema(NorverioTabele.SCHEMA.FIRMA_RACUNI), // fr.firma_racuni
                PlateCommonDefinitions.PlateDate.EMPTY_DATE.toString(),
                fgcb.getSchema(NorverioTabele.SCHEMA.PARTNERI)); //s.partneri

        ResultSet rs = null;

        rs = AL.executeQuery(conn, sqlcmd);

        try {
            while (rs.next()){
                sifBankMap.put(rs.getString("sifbank"), rs.getString("banka"));
                bankaVec.add(rs.getString("banka"));
            }
            AL.closeResultSet(rs);
        }
        catch (SQLException e) {
            throw e;
        }

        setModel(new DefaultComboBoxModel<String>(bankaVec));
        
        firePropertyChange(BANKA_CHANGED, true, false);
     
    }


    /**
     * Returns the lowest partner code whose name equals the selection, or an empty string when
     * nothing matches; e.g. codes "10" and "7" both named "Bank A" give "10", since string keys
     * sort "10" before "7".
     */
    public String getSifBank(){
        String sifra = "";
        
        String banka = (String) getSelectedItem();
        
        Iterator it = sifBankMap.keySet().iterator(); 
        
        while(it.hasNext()){
            sifra = (String) it.next();
            if(sifBankMap.get(sifra).equals(getSelectedItem())){
                return sifra;
            }
        }
        
        return "";
    }


    public String getNazivBank(){
        return (String)getSelectedItem();
    }
}
