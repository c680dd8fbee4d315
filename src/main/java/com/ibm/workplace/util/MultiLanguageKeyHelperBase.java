package com.ibm.workplace.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Looks a key up in every language a resource bundle family is translated to.
 */
public class MultiLanguageKeyHelperBase extends MultiLanguageResourceBundleHelperBase
{
    /**
     * @param resourceBundleName the fully qualified base name of the bundle
     *            family, on the class path
     */
    public MultiLanguageKeyHelperBase(String resourceBundleName)
    {
        super(resourceBundleName);
    }

    /**
     * Returns the value of the key in each language of the bundle family: a
     * Map from the Locale of each bundle (the base bundle counting as English
     * unless there is an English bundle) to the value of the key in it.
     * 
     * @throws MissingResourceException if the bundle or the key cannot be
     *             found
     */
    public Map getValues(String key)
    {
        HashMap values = new HashMap();
        Locale[] locales = Locale.getAvailableLocales();

        for (int i = 0; i < locales.length; i++)
        {
            ResourceBundleHelper helper = get(locales[i]);

            // only a bundle of the locale itself, not one it falls back to
            if (!locales[i].equals(Locale.ROOT) && helper.getLocale().equals(locales[i]))
            {
                try
                {
                    values.put(locales[i], helper.getString(key));
                }
                catch (MissingResourceException e)
                {
                }
            }
        }

        // The base bundle stands in for English only when no English bundle had the key.
        if (!values.containsKey(Locale.ENGLISH))
        {
            try
            {
                values.put(Locale.ENGLISH, get(Locale.ROOT).getString(key));
            }
            catch (MissingResourceException e)
            {
                // Rethrown only when no language has the key; otherwise the languages found are
                // returned.
                if (values.isEmpty())
                {
                    throw e;
                }
            }
        }
        return values;
    }
}
