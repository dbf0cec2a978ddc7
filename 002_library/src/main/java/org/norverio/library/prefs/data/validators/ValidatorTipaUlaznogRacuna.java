/*
 * Checks a comma-separated list of codes by looking each one up with getTipUlaznogRacunaForSifra
 * on a table built from the stored connection and the group's schema. Any exception, whether from
 * building the table or from any lookup, becomes one ValidatorException that does not name the
 * failing code.
 */
package org.norverio.library.prefs.data.validators;

import java.sql.Connection;

import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Tip_ulaznog_racunaTable;
import org.norverio.library.prefs.Validator;
import org.norverio.library.prefs.ValidatorException;

public class ValidatorTipaUlaznogRacuna implements Validator<String>{

    NorverioGroupInfo norverioGroupInfo;
    Connection conn;

    public ValidatorTipaUlaznogRacuna( NorverioGroupInfo norverioGroupInfo, Connection conn ) {
        this.norverioGroupInfo = norverioGroupInfo;
        this.conn = conn;
    }

    @Override
    public void validate(String val) throws ValidatorException {
        // An empty string passes without touching the database; null throws NullPointerException
        // here, before the try.
        if(val.isEmpty()) return;
        try{
            Tip_ulaznog_racunaTable tipT = new Tip_ulaznog_racunaTable(conn, norverioGroupInfo.getSchema(NorverioTabele.SCHEMA.TIP_ULAZNOG_RACUNA));
            // The whole value is trimmed and then each piece is trimmed, so " A , B " looks up A
            // and B.
            String[] tipovi = val.trim().split(",");
            for( String tip : tipovi ){
                tipT.getTipUlaznogRacunaForSifra(tip.trim());
            }
        }catch(Exception e){
            throw new ValidatorException("Ne postoji neki od unetih tipova računa!");
        }
    }

}
