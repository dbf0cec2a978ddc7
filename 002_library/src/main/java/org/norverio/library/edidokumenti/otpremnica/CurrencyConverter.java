/*
 * Maps ItemAmount to and from a single XStream element: the amount is the element text and the
 * currency is an attribute, instead of two child elements. It applies only once it is registered
 * with an XStream instance.
 */
package org.norverio.library.edidokumenti.otpremnica;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class CurrencyConverter implements Converter {

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        ItemAmount itemAmount = (ItemAmount) value;
        // The attribute must be written before setValue, because XStream writers accept attributes
        // only before the node's value.
        writer.addAttribute("currency", itemAmount.getCurrency());
        writer.setValue(itemAmount.getItemAmount());
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
       ItemAmount i=new ItemAmount();
       // A missing currency attribute gives null, which is stored as is.
       i.setCurrency(reader.getAttribute("currency"));
       i.setItemAmount(reader.getValue());
       return i;
    }

    @Override
    public boolean canConvert(Class clazz) {
        // The class must match exactly, so subclasses of ItemAmount are not handled by this
        // converter.
        return clazz.equals(ItemAmount.class);
    }

}
