/*
 * Accepts only strings made of digits, commas and spaces, checked one character at a time; an
 * empty string passes, and null throws NullPointerException.
 */
package org.norverio.library.prefs.data.validators;

import org.norverio.library.prefs.Validator;
import org.norverio.library.prefs.ValidatorException;

public class ValidatorKontaPDV implements Validator<String>{

    @Override
    public void validate(String val) throws ValidatorException {
        for(int i=0;i<val.length();i++){
            if(!"0123456789, ".contains(val.substring(i,i+1))){
                throw new ValidatorException("Nedozvoljen karakter");
            }
        }
    }

}
