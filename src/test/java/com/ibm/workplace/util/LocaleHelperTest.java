/*
 * Checks that LocaleHelper parses an Accept-Language style list, with dash or underscore
 * separators, into locales sorted by falling q-value, an entry without q first, and that
 * parseLocale gives the top one, or null for null.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocaleHelperTest
{
	@Test
	void ordersLocalesByQualityValue()
	{
		// equal q-values keep their order in the list
		Locale[] locales = LocaleHelper.parseLocales("fr;q=0.5, en-US, de_DE_1996;q=0.8, es;q=0.5");
		assertArrayEquals(new Locale[] { new Locale("en", "US"), new Locale("de", "DE", "1996"),
			Locale.FRENCH, new Locale("es") }, locales);
		assertEquals(Locale.ITALIAN, LocaleHelper.parseLocale("da;q=0.2, it"));
		assertNull(LocaleHelper.parseLocale(null));
	}
}
