package com.ibm.workplace.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Looks strings up in a resource bundle and formats them with their
 * arguments (java.text.MessageFormat).
 * 
 * The constructors throw a MissingResourceException when the bundle cannot
 * be found; getString throws one when the key cannot.
 */
public class ResourceBundleHelper
{
    private ResourceBundle _bundle = null;

    /**
     * Loads the bundle for the default locale.
     * 
     * @param resourceBundleName the fully qualified base name of the bundle
     */
    public ResourceBundleHelper(String resourceBundleName)
    {
        _bundle = ResourceBundle.getBundle(resourceBundleName);
    }

    /**
     * Loads the bundle for the default locale through the given class loader.
     */
    public ResourceBundleHelper(String resourceBundleName, ClassLoader classLoader)
    {
        _bundle = ResourceBundle.getBundle(resourceBundleName, Locale.getDefault(), classLoader);
    }

    /**
     * Loads the bundle for the given locale.
     */
    public ResourceBundleHelper(String resourceBundleName, Locale locale)
    {
        _bundle = ResourceBundle.getBundle(resourceBundleName, locale);
    }

    /**
     * Loads the bundle for the given locale through the given class loader.
     */
    public ResourceBundleHelper(String resourceBundleName, Locale locale, ClassLoader classLoader)
    {
        _bundle = ResourceBundle.getBundle(resourceBundleName, locale, classLoader);
    }

    /**
     * Loads the bundle of the first locale in the array whose language the
     * bundle family has (the base bundle counting as English); a null entry
     * ends the array. When no locale has one, the bundle the last locale tried
     * resolves to is used.
     * 
     * @param locales the locales in order of preference
     */
    public ResourceBundleHelper(String resourceBundleName, Locale[] locales)
    {
        // With an empty array or a null first entry no bundle is loaded and _bundle stays null.
        for (int i = 0; i < locales.length && locales[i] != null; i++)
        {
            // getBundle falls back to the default locale and then to the base bundle, so the
            // bundle found may be in another language.
            _bundle = ResourceBundle.getBundle(resourceBundleName, locales[i]);

            String language = _bundle.getLocale().getLanguage();
            // The base bundle has an empty language; it is taken as English.
            if (language.length() == 0)
            {
                language = Locale.ENGLISH.getLanguage();
            }
            // Example: with a base and an fr bundle and an English default locale, {es, fr}
            // resolves es to the base bundle (English), which does not match, and then stops at
            // fr.
            if (language.equals(locales[i].getLanguage()))
            {
                break;
            }
        }
    }

    /**
     * @return the locale of the bundle found (the empty locale for the base
     *         bundle)
     */
    public Locale getLocale()
    {
        return _bundle.getLocale();
    }

    /**
     * @return the string for the key
     * @throws java.util.MissingResourceException if the key cannot be found
     */
    public String getString(String key)
    {
        return _bundle.getString(key);
    }

    /**
     * @return the string for the key, its placeholders {0}, {1}, ... replaced
     *         by the arguments
     * @throws java.util.MissingResourceException if the key cannot be found
     */
    public String getString(String key, Object[] args)
    {
        // The pattern is formatted with the bundle's locale, so numbers and dates follow its
        // language. MessageFormat treats a single quote as a quote mark, so an apostrophe in the
        // text must be written twice.
        return new MessageFormat(getString(key), getLocale()).format(args);
    }

    public String getString(String key, String arg)
    {
        return getString(key, new Object[] { arg });
    }

    public String getString(String key, String arg1, String arg2)
    {
        return getString(key, new Object[] { arg1, arg2 });
    }

    public String getString(String key, String arg1, String arg2, String arg3)
    {
        return getString(key, new Object[] { arg1, arg2, arg3 });
    }

    public String getString(String key, String arg1, String arg2, String arg3, String arg4)
    {
        return getString(key, new Object[] { arg1, arg2, arg3, arg4 });
    }
}
