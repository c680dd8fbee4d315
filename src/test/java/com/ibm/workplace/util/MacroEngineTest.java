/*
 * Tests MacroEngine's expansion of ${name} macros from Properties and from a Map, with format
 * keywords after the name, escapes and undefined names.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class MacroEngineTest
{
	@Test
	void expandsFromProperties() throws Exception
	{
		Properties props = new Properties();
		props.setProperty("USER", "Ann");
		props.setProperty("GREETING", "Hello ${user}");
		MacroEngine engine = new MacroEngine(props);

		// ${greeting} and ${user} find GREETING and USER, and a value's own macros are expanded
		// too; $$ gives one dollar and a lone $ stays.
		assertEquals("Hello Ann, costs $5 $", engine.expand("${greeting}, costs $$5 $"));
		assertEquals("[]", engine.expand("[${nobody}]"));
		assertThrows(MacroEngine.InvalidMacroException.class, () -> engine.expand("${USER"));
	}

	@Test
	void expandsFromAMapWithFormats() throws Exception
	{
		Map map = new HashMap();
		map.put("name", "ann");
		map.put("price", Double.valueOf(5));
		map.put("a}b", "v");
		MacroEngine engine = new MacroEngine(map);

		assertEquals("[  ANN] 5.00", engine.expand("[${name WIDTH=5 RIGHT UPPER}] ${price US MIN_FRACTION=2}"));
		assertEquals("v", engine.expand("${a\\}b}"));
		// An undefined Map entry gives ?????? when bare but empty text when it has format
		// keywords.
		assertEquals("?????? []", engine.expand("${gone} [${gone UPPER}]"));
	}
}
