/*
 * Accepts only the exact, case-sensitive values sifra, sifra1, sifra2 and sifra3; null or anything
 * else, including surrounding spaces, raises ValidatorException.
 */
package org.norverio.library.prefs.data.validators;

import org.norverio.library.prefs.Validator;
import org.norverio.library.prefs.ValidatorException;

public class ValidatorSifreProizvodnje implements Validator<String>{

    @Override
    public void validate(String val) throws ValidatorException {
        if(val==null || !(val.equals("sifra") || val.equals("sifra1") || val.equals("sifra2") || val.equals("sifra3"))){
            throw new ValidatorException("Nedozvoljena sifra");
        }
    }

}
