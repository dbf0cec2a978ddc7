/*
 * Holds one preference value together with its description text (opis).
 */
package org.norverio.library.prefs;

import java.util.List;
import java.util.Map;

public class ValueWrapper {

    public ValueWrapper(){
        this(null,"");
    }

    public ValueWrapper(Object value){
        this(value,"");
    }

    public ValueWrapper(Object value, String opis) {
        this.opis = opis;
        this.value = value;
    }

    public String opis = "";
    public Object value;

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ValueWrapper)){
            return false;
        }
        if(value == null){
            return false;
        }
        if(!(value instanceof Map) && !(value instanceof List)){
            return value.equals(((ValueWrapper)obj).value);
        }
        //TODO: uporedi liste i mape
        return false;
    }
}
