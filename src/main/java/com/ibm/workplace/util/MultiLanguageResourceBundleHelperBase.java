package com.ibm.workplace.util;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Caches one ResourceBundleHelper per locale, keyed by Locale.toString(), such as "en_US".
 */
public class MultiLanguageResourceBundleHelperBase {

	//
	// Member data
	//
	private String _resourceBundleName = null;
	private Hashtable _resourceBundleHashtable = new Hashtable();
	private ClassLoader _classLoader = null;

	//
	// Constants
	//
	private static final Locale EMPTY_LOCALE = new Locale("", "");

	/**
	 * Constructor.
	 * 
	 * @param resourceBundleName
	 *            The base name of the resource bundle, a fully qualified class
	 *            name the resource bundles should be on the classpath.
	 */

	public MultiLanguageResourceBundleHelperBase(String resourceBundleName) {

		_resourceBundleName = resourceBundleName;
		// The context class loader is captured once, at construction, and used for every
		// single-locale lookup.
		_classLoader = Thread.currentThread().getContextClassLoader();
	}

	/**
	 * Returns the resource bundle within the configured resource bundle
	 * location.
	 * 
	 * @param locale
	 * @return The resource bundle for the given locale.
	 */
	public ResourceBundleHelper get(Locale locale) {

		ResourceBundleHelper result = (ResourceBundleHelper) _resourceBundleHashtable
				.get(locale.toString());

		if (result == null) {
			result = new ResourceBundleHelper(_resourceBundleName, locale, _classLoader);
			_resourceBundleHashtable.put(locale.toString(), result);
		}

		return result;
	}

	/**
	 * Accepts a Locale array and returns a ResourceBundle from the first Locale
	 * in the array which matches a ResourceBundle. A null entry in the Locale
	 * array ends the search of the cache.
	 * 
	 * @param locales
	 *            An ordered set of locale in which they should be tried.
	 * @return The first resource bundle/locale combination that will resolve
	 *         for the list of locales passed in.
	 */
	public ResourceBundleHelper get(Locale[] locales) {

		ResourceBundleHelper result = null;
		int i = 0;

		// locales must be non-empty with a non-null first entry. The cache is tried in order,
		// stopping at the first hit, the end of the array or a null entry.
		do {
			result = (ResourceBundleHelper) _resourceBundleHashtable
					.get(locales[i].toString());
			i++;
		} while (result == null && i < locales.length && locales[i] != null);

		if (result == null) {
			result = new ResourceBundleHelper(_resourceBundleName, locales);
			// The helper is cached under the locale it resolved to, not under a requested one.
			// This path does not pass the captured class loader.
			_resourceBundleHashtable.put(result.getLocale().toString(), result);
		}

		return result;
	}
};
