/*
 * Maps an ItemQuantity to an XML element whose text is the quantity and whose uom attribute is the
 * unit, and reads that shape back. It takes effect only once registered with the XStream instance.
 */
package org.norverio.library.edidokumenti.otpremnica;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

    public class UomConverter implements Converter {

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        ItemQuantity item = (ItemQuantity) value;
        // The attribute is added before setValue because the writer emits an element's attributes
        // ahead of its content.
        writer.addAttribute("uom", item.getUom());
        writer.setValue(item.getItemQuantity());
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ItemQuantity item = new ItemQuantity();
        item.setUom(reader.getAttribute("uom"));
        item.setItemQuantity(reader.getValue());
        return item;
    }

    @Override
    public boolean canConvert(Class clazz) {
        // Uses equals rather than isAssignableFrom, so subclasses of ItemQuantity are not handled
        // by this converter.
        return clazz.equals(ItemQuantity.class);
    }

}
