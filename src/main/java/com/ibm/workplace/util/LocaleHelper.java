package com.ibm.workplace.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * A helper class for working with Locales.
 */
public class LocaleHelper
{
    /**
     * A cache for optimizing on {@link LocaleHelper#parseLocale(String)}
     * calls.
     */
    private static final Hashtable cLocaleCache = new Hashtable(50);

    /**
     * A cache for optimizing on {@link LocaleHelper#parseLocales(String)}
     * calls.
     */
    private static final Hashtable cLocalesCache = new Hashtable(500);

    /**
     * Parses the specified string -- a comma-separated preference list of 
     * locales as per the rules for ISO-639 and RFC1766 --
     * and returns the Locale with the highest preference value.
     * 
     * @param pStr The String which to parse
     * @return A Locale instance
     * @see LocaleHelper#parseLocales(String)
     */
    public static Locale parseLocale(String pStr)
    {
        if (pStr == null) {
            return null;
        }

        // Keys are the exact input string, so "en" and " en" are cached separately.
        Locale locale = (Locale) cLocaleCache.get(pStr);
        if (locale == null) {
            SortedSet entries = parse(pStr);
            // Input with no tags, such as "" or ",", yields null. Null is not cached, so such
            // input is parsed again on every call.
            if (entries.size() > 0) {
                locale = ((Entry) entries.first()).getLocale();
            }
            if (locale != null) {
                cLocaleCache.put(pStr, locale);
            }
        }

        return locale;
    }

    /**
     * Parses the specified string -- a comma-separated preference list of 
     * locales as per the rules for ISO-639 and RFC1766 --
     * and returns an array of Locale instances.
     * <p>
     * While as a general rule we discourage array-based APIs, given the use 
     * of Locale[] by other methods in {@link java.util}, this method was 
     * created accordingly for API consistency.
     * 
     * @param pStr The String which to parse
     * @return A Locale array
     * @see LocaleHelper#parseLocale(String)
     */
    public static Locale[] parseLocales(String pStr)
    {
        if (pStr == null) {
            return null;
        }

        Locale[] locales = (Locale[]) cLocalesCache.get(pStr);
        if (locales == null) {
            SortedSet entries = parse(pStr);
            locales = new Locale[entries.size()];
            int i = 0;
            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                locales[i++] = entry.getLocale();
            }

            // Empty arrays are cached too. Every later call with this string gets the same array
            // instance, so callers must not modify it.
            cLocalesCache.put(pStr, locales);
        }

        return locales;
    }

    /**
     * Parses the specified string -- a comma-separated preference list of 
     * locales as per the rules for ISO-639 and RFC1766 --
     * and returns a SortedSet of LocaleHelper.Entry instances.  A SortedSet
     * is used to provide a natural ordering on preference value, if 
     * specified, per the above syntax.  
     * 
     * @param pStr A String object
     * @return A SortedSet of LocaleHelper.Entry objects 
     */
    private static SortedSet parse(String pStr)
    {
        SortedSet ret = new TreeSet();
        StringTokenizer commaTokens = new StringTokenizer(pStr, ",");
        int order = 0;
        while (commaTokens.hasMoreTokens()) {
            String token = commaTokens.nextToken();
            int weight = Entry.MAX_WEIGHT;
            int idx = token.indexOf(";");
            if (idx >= 0) {
                // With no '=' after the ';', indexOf gives -1 and idx2 becomes 0, so the whole
                // token is parsed. It holds a ';', so it cannot parse as a number and the default
                // weight stays.
                int idx2 = token.indexOf("=", idx) + 1;
                String weightStr = token.substring(idx2).trim();
                try {
                    float weightFl = Float.parseFloat(weightStr);
                    // A quality of 0.8 becomes 800. Values are not clamped, so a negative quality
                    // gives a negative weight, which sorts last.
                    weight = (int) (Entry.MAX_WEIGHT * weightFl);
                }
                catch (NumberFormatException e) {
                    // no usable quality value: keep the default weight
                }
            }
            else {
                // Without a ';' the whole token is the tag.
                idx = token.length();
            }
            // Blank tags, as in "en,,fr" or ";q=0.5", are skipped. They do not use up an order
            // position.
            if (token.substring(0, idx).trim().length() == 0) {
                continue;
            }
            Locale locale = convert(token.substring(0, idx));
            ret.add(new Entry(locale, weight, order++));
        }

        return ret;
    }

    /**
     * Converts an RFC1766-compliant language tag through java.util.Locale
     * such that the appropriate Locale instance is created.
     * 
     * @param pTag The String representing the locale tag
     * @return Locale The Locale object
     */
    private static Locale convert(String pTag)
    {
        StringTokenizer spaceTokens = new StringTokenizer(pTag, " -_");
        String language = null;
        String country = "";
        String variant = "";

        // At most language, country and variant are read. For "en-US-x-y", the variant is "x" and
        // "y" is dropped.
        language = spaceTokens.nextToken();
        if (spaceTokens.hasMoreTokens()) {
            country = spaceTokens.nextToken();
        }

        if (spaceTokens.hasMoreTokens()) {
            variant = spaceTokens.nextToken();
        }

        return new Locale(language, country, variant);
    }

    /**
     * An Entry class serves as a wrapper for the Locale such that its
     * preference value is retained.  The natural ordering of this 
     * wrapper orders higher preference values ahead of lower
     * preference values, thus sorting Locales by preference; entries
     * of equal preference keep their order in the list.
     * <p>
     * Also note that the canonical form of 1.0 defined by RFC1766 is
     * defined here  by 1000.  The calculation of rounding by 
     * (int)(1000 * 1.00001) = 1001 is dutifully noted.
     */
    private static class Entry implements Comparable
    {
        /**
         * Encapsulates the Locale instance.
         */
        private Locale iLocale;

        /**
         * Encapsulates the prefecence value.
         */
        private int    iQualityValue;

        /**
         * Position of the entry in the parsed list.
         */
        private int    iOrder;

        /**
         * the maximum allowable preference value.
         */
        static final int MAX_WEIGHT = 1000;

        /**
         * Constructor.
         * 
         * @param pLocale
         * @param pQualityValue
         * @param pOrder
         */
        private Entry(Locale pLocale, int pQualityValue, int pOrder)
        {
            iLocale = pLocale;
            iQualityValue = pQualityValue;
            iOrder = pOrder;
        }

        /**
         * Returns the Locale object.
         * 
         * @return Locale
         */
        Locale getLocale()
        {
            return iLocale;
        }

        /**
         * As previously noted, this guarantees that the minimum 
         * preference value is  "last".
         * 
         * @see Comparable#compareTo(Object)
         */
        public int compareTo(Object pEntry)
        {
            // Higher weights sort first: for "en;q=0.5,fr", fr (1000) comes before en (500). Equal
            // weights fall back to list position, so a TreeSet never treats two entries as
            // duplicates and drops one, even when the same locale appears twice.
            int diff = ((Entry) pEntry).iQualityValue - iQualityValue;
            if (diff != 0) {
                return diff;
            }
            return iOrder - ((Entry) pEntry).iOrder;
        }
    }
}
