package org.norverio.library;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Mapa sifre na tekstove na odredjenom jeziku
 */
public class Arb 
{
	/**
	 * Klasa izmedju mape sifara i ResourceBundle-a
	 */
	static class BundleWrapper extends ResourceBundle
	{
		/**
		 * Mapa sa podacima iz bundle-a
		 */
		private Map<String, String> keys = new HashMap<String, String>();
		
		/**
		 * Ucitaj mapu
		 * @param bundle
		 */
		public void addBundle( ResourceBundle bundle )
		{
			// Keys already present are overwritten, so a later bundle wins over an earlier one for
			// the same key.
			Enumeration<String> enumeration = bundle.getKeys();
			while( enumeration.hasMoreElements() )
			{
				Object key = enumeration.nextElement();
				Object x = bundle.getObject((String)key);
				// The cast throws ClassCastException if a bundle holds a non-String value.
				keys.put((String) key, (String) x);
			}
		}

		/**
		 * Da li sifra postoji
		 * @param key
		 * @return
		 */
		public boolean contains( String key )
		{
			return keys.containsKey(key);
		}
		
		@Override
		public Enumeration<String> getKeys() 
		{
			return Collections.enumeration(keys.keySet());
		}

		@Override
		protected Object handleGetObject(String key) 
		{
			// A missing key returns the key itself rather than throwing MissingResourceException,
			// so getString never fails on an unknown key.
			Object value = keys.get(key);
			if( value != null )
				return value;
			else
				return key;
		}
	}
	
	private BundleWrapper bundle = new BundleWrapper();
	private static final Arb INSTANCE = new Arb();

	/**
	 * Singletone konstruktor
	 */
	private Arb() {}

	/**
	 * Dodeli resurs koji sadrzi mapiranje sifri na tekstove
	 * @param bundle resurs
	 */
	public static void addBundle( PropertyResourceBundle bundle )
	{
		INSTANCE.bundle.addBundle(bundle);
	}

	/**
	 * Vrati tekst za odredjenu sifru na odredjenom jeziku
	 * @param key sifra
	 * @return tekst
	 */
	public static String getString(String key) 
	{
		return INSTANCE.bundle.getString(key);
	}

	/**
	 * Vrati ili podrazumevani tekst ako ne postoji mapiranje sifra:tekst ili tekst na srpskom jeziku za sifru
	 * @param key sifra
	 * @param defaultString podrazumevani tekst
	 * @return
	 */
	public static String getString (String key, String defaultString ) 
	{
		// contains is needed because getString would return the key instead of null for a missing
		// mapping.
		if( INSTANCE.bundle.contains(key) )
			return INSTANCE.bundle.getString(key);
		return defaultString;
	}

	/**
	 * Vrati numerizovani tekst za odredjenu sifru na odredjenom jeziku
	 * @param key sifra
	 * @return tekst
	 */
	public static String getString (String key, Object[] param ) 
	{
		// Example: text "Ukupno {0} od {1}" with param {3, 5} gives "Ukupno 3 od 5"; with an
		// unknown key the key itself becomes the pattern.
		return MessageFormat.format( INSTANCE.bundle.getString( key ), param );
	}

	/**
	 * Vrati numerizovani tekst za odredjenu sifru ili podrazumevani tekst na srpskom, ako sifra i tekst dati u mapi
	 * @param key sifra
	 * @return tekst
	 */
	public static String getString (String key, String defaultString, Object[] param ) 
	{
		if( INSTANCE.bundle.contains(key) )
			return MessageFormat.format( INSTANCE.bundle.getString( key ), param );
		return MessageFormat.format( defaultString, param );
	}

	/**
	 * Vrati ResourceBundle sa podacima iz mape
	 * @return resurs
	 */
	public static ResourceBundle getBundle() 
	{
		// Returns the live wrapper, so bundles added later become visible to callers already
		// holding it.
		return INSTANCE.bundle;
	}
}
