/*
 * Checks that Formatter turns pattern keywords into output: width, alignment, trimming and case
 * for strings; US number, currency, percent and date styles; separators, wrappers and first or
 * last item for lists; and the error for a keyword missing its value.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class FormatterTest
{
	private static String format(String pattern, Object value) throws Exception
	{
		return new Formatter(pattern).format(value);
	}

	@Test
	void formatsStringsNumbersDatesAndLists() throws Exception
	{
		// WIDTH pads to 5 on the side the alignment gives, left by default, and cuts longer text,
		// so "abcdef" becomes "abc"; CENTER puts 1 space before "ab" and 2 after.
		assertEquals("   ab", format("WIDTH=5 RIGHT", "ab"));
		assertEquals(" ab  ", format("WIDTH=5 CENTER", "ab"));
		assertEquals("ab   ", format("WIDTH=5", "ab"));
		assertEquals("  ab", format("ALIGN=RIGHT WIDTH=4", "ab"));
		assertEquals("abc", format("WIDTH=3", "abcdef"));
		assertEquals("x", format("trim lower", "  X "));
		assertEquals("AB", format("upp", "ab"));
		assertEquals("  7", format("WIDTH=3 RIGHT", Integer.valueOf(7)));

		assertEquals("1,234.50", format("US MIN_FRACTION=2", Double.valueOf(1234.5)));
		assertEquals("$1,234.50", format("US CURRENCY", Double.valueOf(1234.5)));
		assertEquals("25%", format("US %", Float.valueOf(0.25f)));
		assertEquals("$1.00", format("US $", Double.valueOf(1)));
		assertEquals("1/2/05", format("DATE=SHORT US", new GregorianCalendar(2005, 0, 2).getTime()));
		// a keyword right after DATE (without a value) still counts
		assertEquals("JAN 2, 2005", format("US DATE UPPER", new GregorianCalendar(2005, 0, 2).getTime()));

		java.util.List list = Arrays.asList(new String[] { "a", "b", "c" });
		assertEquals("a;b;c", format("SEPARATOR=';'", list));
		// With only BEFORE and AFTER set, items are joined by ", "; <LI> wraps each item in
		// list-item tags with no separator.
		assertEquals("(a), (b), (c)", format("BEFORE='(' AFTER=')'", list));
		assertEquals("<li>a</li><li>b</li><li>c</li>", format("<LI>", list));
		assertEquals("c", format("LAST", list));
		assertEquals("A", format("FIRST UPPER", list));

		// ALIGN needs a value
		assertThrows(Formatter.Exception.class, () -> new Formatter("ALIGN"));
	}
}
