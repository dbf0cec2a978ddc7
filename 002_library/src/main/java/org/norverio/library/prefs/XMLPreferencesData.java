package org.norverio.library.prefs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;

/**
 * XStream aliases set the XML element names for this map of names to values.
 */
@XStreamAlias("xmlpreferencesdata")
public class XMLPreferencesData {

     @XStreamAlias("data")
    public HashMap<String, ValueWrapper> data = new HashMap<String, ValueWrapper>();

}
