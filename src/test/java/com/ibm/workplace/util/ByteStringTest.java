/*
 * Exercises the byte-string classes: ByteString editing, searching and case changes,
 * ByteStringFragment as a view on shared bytes, ByteBlock windows at a non-zero offset, base64
 * encoding and decoding, and ByteStringParser tokenizing. Each test builds its input with
 * copyString or wrapBlock and checks the resulting text or counts.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ByteStringTest
{
	@Test
	void editsSearchesAndComparesByteStrings()
	{
		ByteString s = ByteString.copyString("  Hello World \r\n");
		s.trim();
		s.ltrim();
		assertEquals("Hello World", s.toString());
		// In "Hello World" the last 'l' is at 9 (H0 e1 l2 l3 o4 space5 W6 o7 r8 l9 d10), and
		// subBlock(6, 11) takes indices 6 to 10, "World".
		assertEquals(9, s.lastIndexOf('l'));
		assertEquals("World", s.subBlock(6, 11).toString());
		assertTrue(s.endsWith(ByteString.copyString("World")));

		s = ByteString.copyString("a-b-a-b");
		// Replacing "a" at most 5 times makes 2 replacements, "XY-b-XY-b"; "zz" is not found,
		// giving -1. remove(2, 3) then drops "-b-", leaving "XYXY-b", and insert(2, "|") makes
		// "XY|XY-b".
		assertEquals(2, s.replaceN("a", "XY", 5));
		assertEquals(-1, s.replace("zz", "q"));
		s.remove(2, 3);
		s.insert(2, "|");
		assertEquals("XY|XY-b", s.toString());
		// Asking to remove 100 bytes from 5 cuts at the end, leaving "XY|XY"; it equals a block
		// wrapping the same five bytes at offset 2, so equality compares content, not offset or
		// array.
		s.remove(5, 100);
		assertTrue(s.hasGrown());
		assertEquals(ByteBlock.wrapBlock("--XY|XY".getBytes(), 2, 5), s);

		// a fragment is a window on the string's bytes: case changes show through
		ByteStringFragment frag = new ByteStringFragment(s.getBytes(), 3, 2);
		// Offset 3, length 2 covers the second "XY"; match wants the exact length, so "x" and
		// "xyz" fail.
		frag.toLowerCase();
		assertEquals("XY|xy", s.toString());
		assertTrue(frag.match("xy"));
		assertFalse(frag.match("x"));
		assertFalse(frag.match("xyz"));
		s.toUpperCase();
		assertEquals("XY|XY", s.toString());
		assertTrue(ByteStringFragment.isWhiteSpace((byte) '\t'));
		assertFalse(ByteStringFragment.isWhiteSpace((byte) '_'));
	}

	@Test
	void blocksWithAnOffsetUseTheirOwnBytes()
	{
		ByteBlock hello = ByteBlock.wrapBlock("--Hello".getBytes(), 2, 5);
		assertEquals("el", hello.subBlock(1, 3).toString());

		byte[] dst = new byte[8];
		// hello holds "Hello": copyTo(1, dst, 3) copies "ell" from index 1 into the start of dst
		// and returns 3, while index 6 lies beyond the 5 bytes and copies 0.
		assertEquals(3, hello.copyTo(1, dst, 3));
		assertEquals(0, hello.copyTo(6, dst, 3));
		// window is dst[4..6], so copying "abc" into it leaves "ell" at dst[0..2] in place.
		ByteBlock window = ByteBlock.wrapBlock(dst, 4, 3);
		assertEquals(3, ByteString.copyString("abc").copyTo(window));
		assertEquals("ell", new String(dst, 0, 3));
		assertEquals("abc", window.toString());
	}

	@Test
	void base64RoundTripsArbitraryBytes()
	{
		byte[] bytes = { 0x41, 0, (byte) 0xFF, (byte) 0x80, 0x7F, (byte) 0xFE };
		for (int len = 0; len <= 5; len++)
		{
			// a window that does not start at 0
			ByteBlock block = ByteBlock.wrapBlock(bytes, 1, len);
			// Base64 gives 4 characters per started group of 3 bytes, so lengths 0 to 5 encode to
			// 0, 4, 4, 4, 8 and 8; the windows include zero and high bytes.
			ByteBlock encoded = block.base64Encode();
			assertEquals((len + 2) / 3 * 4, encoded.length());
			assertEquals(block, encoded.base64Decode(), "length " + len);
		}
		assertEquals("TWFu", ByteString.copyString("Man").base64Encode().toString());
		assertEquals("TWE=", ByteString.copyString("Ma").base64Encode().toString());
		assertEquals("TQ==", ByteString.copyString("M").base64Encode().toString());
		// The decoder skips the CR LF inside the input and drops the padding.
		assertEquals("Man", ByteString.copyString("TW\r\nFu").base64Decode().toString());
		assertEquals("M", ByteString.copyString("TQ==").base64Decode().toString());
	}

	@Test
	void parsesTokensQuoteBlocksAndOperators()
	{
		ByteString str = ByteString.copyString("x=\"a \\\" b\" (p q) rest");
		ByteStringParser p = new ByteStringParser(str, true, false, true);
		p.addOpChar('=');
		p.addBlockChar('"');
		p.addBlockChar('(');
		// '=' is an operator, so "x=" splits into two tokens; quote and parenthesis blocks come
		// back whole, and the escaped quote does not end the quoted block.
		assertEquals("x", p.nextToken().toString());
		assertEquals("=", p.nextToken().toString());
		assertEquals("\"a \\\" b\"", p.nextToken().toString());
		assertEquals("(p q)", p.nextToken().toString());
		assertEquals("rest", p.nextToken().toString());
		assertNull(p.nextToken());

		p.rewind();
		assertTrue(p.nextToken().match("x"));
		p.nextToken();
		// the sub-parser goes on from there with plain settings
		ByteStringParser sub = new ByteStringParser(p);
		// The sub-parser starts at the opening quote and, without the block characters, splits the
		// quoted text at each space.
		assertEquals("\"a", sub.nextToken().toString());
		assertEquals("\\\"", sub.nextToken().toString());

		assertThrows(IllegalArgumentException.class, () -> p.addBlockChar('x'));
	}

	@Test
	void parsesToTheLastByte()
	{
		ByteStringParser p = new ByteStringParser(ByteString.copyString("a=b \""));
		p.addOpChar('=');
		p.addBlockChar('"');
		assertEquals("a", p.nextToken().toString());
		// getRestBlock gives the unread part without moving the parser, as the next token is still
		// "="; the unclosed quote at the end comes back as a token of its own.
		assertEquals("=b \"", p.getRestBlock().toString());
		assertEquals("=", p.nextToken().toString());
		assertEquals("b", p.nextToken().toString());
		assertEquals("\"", p.nextToken().toString());
		assertNull(p.nextToken());
	}
}
