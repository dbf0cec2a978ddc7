/*
 * Loads a properties table once, at class initialization, that assigns class names to a version
 * group and a version id, then constructs the class whose id matches a requested version. invoke
 * reads the wanted id from the user preferences and passes it to invokeVersion, which scans the
 * table and calls the matching class's constructor. Failures are logged rather than thrown.
 */
package org.norverio.library.version;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;

import org.norverio.library.AL;
import org.norverio.library.prefs.ValueWrapper;
import org.norverio.library.prefs.XMLPreferencesData;

public class NorverioClassVersionManager {

	static final Properties props=new Properties();

	static{
		try{
			URL url = AL.getURLForNorverioJar("org.norverio.library.version.NorverioClassVersionManager", "org/norverio/library/version/NorverioClassVersions.properties");
			props.load(url.openStream());
		}catch (Exception ex) {
			AL.logException(ex, false);
		}
	}
	public static void invokeVersion(String versionGroup, int vid, Object... args) {
		ArrayList<Class> argsClass = new ArrayList<Class>();
		TreeMap<Integer, String> group = new TreeMap<Integer, String>();
		for(Object obj : args) {
			// The constructor is looked up by the exact runtime classes of the arguments, so a
			// constructor declared with a supertype or a primitive parameter is not matched. A
			// null argument throws here, before any lookup.
			argsClass.add(obj.getClass());
		}
		for(Object key : props.keySet()) {
			Object value = props.get(key);
			if(key.toString().endsWith(".versiongroup") && value.toString().equals(versionGroup)) {
				// For example, the key "a.B.versiongroup" yields the class name "a.B", whose id is
				// then read from "a.B.versionid".
				String className = key.toString().substring(0, key.toString().lastIndexOf(".versiongroup"));
				try {
					
					// A missing versionid entry makes toString throw, so that class is logged and
					// skipped.
					Integer versionid = Integer.parseInt(props.get(className + ".versionid").toString());
					if(versionid != null) {
						// If two classes share an id, the one reached last in the key scan wins.
						group.put(versionid, className);
					}
				}catch(Exception ex) {
					AL.logException(ex, false);
				}
			}
		}
		String className = group.get(vid);
		if(className != null) {
			try{
				AL.logInfo("CLASS_VERSION_MANAGER: " + className);
				Class versionClass = Class.forName(className);
				Constructor constructor = versionClass.getConstructor(argsClass.toArray(new Class[argsClass.size()]));
				constructor.newInstance(args);			
			}catch(Exception ex) {
				AL.logException(ex, false);
			}
		}else {
			AL.logInfo("VERSION "+vid+" FOR CLASS "+ versionGroup + " NOT FOUND");
		}
	}

	/**
	 * Allows to invoke 'versionable' constructors. 
	 * @param versionGroup - name of the version group to look up
	 * @param args - constructor arguments
	 */
	public static void invoke(String versionGroup, Object... args){

		XMLPreferencesData userPrefs = (XMLPreferencesData)AL.getMainField("userPrefs");
		ValueWrapper vw = userPrefs.data.get("VERSION_GROUP."+versionGroup);
		Object value = vw!=null?vw.value:null;
		// A missing preference or a non-Integer value falls back to version 0.
		if(value==null || !(value instanceof Integer)){
			value = new Integer(0);
		}
		invokeVersion(versionGroup, (Integer)value, args);
	}
}
