/*
 * Checks the text helpers of the io package: IMAP modified UTF-7 conversion, ASCII classification,
 * word wrapping, FileReader and FixedArrayOutputStream. FileReader turns CRLF into LF and ends
 * every line with a newline. It throws IllegalArgumentException for a missing file or class-path
 * resource and closes a class-path stream it opened. TextEncodeAnalyzer returns shared constants,
 * compared by identity, chosen from the share of ASCII bytes and from the line length.
 */
package com.ibm.workplace.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextUtilitiesTest
{
	@Test
	void convertsAnalyzesWrapsAndReadsText(@TempDir File dir) throws Exception
	{
		assertEquals("Entw&APw-rfe &- &U,BTFw-", ImapUtf7Writer.convert("Entw\u00fcrfe & \u53f0\u5317"));
		assertSame(TextEncodeAnalyzer.ALL_ASCII, TextEncodeAnalyzer.analyze("plain\r\n".getBytes()));
		assertEquals("the quick\nbrown fox\njumps", WordWrapWriter.wordWrapString("the quick brown fox jumps", 10));

		File file = new File(dir, "text.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("a\r\nb".getBytes());
		out.close();
		// "a\r\nb" becomes "a\nb\n": the CRLF is normalised, and the last line, written without a
		// terminator, gets one.
		assertEquals("a\nb\n", FileReader.getFileContent(file.getPath()));
		assertThrows(IllegalArgumentException.class, () -> FileReader.getFileContent(new File(dir, "none").getPath()));
		assertThrows(IllegalArgumentException.class,
			() -> FileReader.readTextInClassPath(getClass().getClassLoader(), "no/such/file.txt"));

		FixedArrayOutputStream fixed = new FixedArrayOutputStream(new byte[4]);
		fixed.write(new byte[] { 1, 2, 3 });
		// The 4-byte buffer already holds 3 bytes, so only one of 4, 5, 6 fits; count() stays at
		// the capacity 4 and getOverflowCount() reports the other 2.
		assertThrows(FixedArrayOutputStream.OverflowException.class, () -> fixed.write(new byte[] { 4, 5, 6 }));
		assertEquals(4, fixed.count());
		assertEquals(2, fixed.getOverflowCount());
		// Once the buffer is full, even a single-byte write overflows.
		assertThrows(FixedArrayOutputStream.OverflowException.class, () -> fixed.write(7));
	}

	@Test
	void closesTheClassPathResource()
	{
		// A one-element array lets the anonymous stream's close() record the call, since a
		// captured local must be effectively final.
		final boolean[] closed = { false };
		ClassLoader loader = new ClassLoader()
		{
			public InputStream getResourceAsStream(String name)
			{
				return new ByteArrayInputStream("a\nb".getBytes())
				{
					public void close()
					{
						closed[0] = true;
					}
				};
			}
		};
		assertEquals("a\nb\n", FileReader.readTextInClassPath(loader, "text.txt"));
		assertTrue(closed[0]);
	}

	@Test
	void wrapsAtTheLastSpaceWithinTheWidth()
	{
		// a space right after a full line still breaks there; text line breaks are kept
		assertEquals("one two\nthree four\nfive", WordWrapWriter.wordWrapString("one two\nthree four five", 10));
		// A CRLF inside the text is kept as it is, and text shorter than the width passes through
		// unchanged.
		assertEquals("ab\r\ncd", WordWrapWriter.wordWrapString("ab\r\ncd", 10));
		// "abcdefg" fills the width of 7 exactly, and the space after it becomes the break, so
		// "hi" starts the next line without a leading space.
		assertEquals("abcdefg\nhi", WordWrapWriter.wordWrapString("abcdefg hi", 7));
	}

	@Test
	void tellsAllMajorityAndMinorityAscii()
	{
		// Two ASCII bytes out of three give MAJORITY_ASCII, while one out of two gives
		// MINORITY_ASCII, so a tie is not a majority.
		assertSame(TextEncodeAnalyzer.MAJORITY_ASCII, TextEncodeAnalyzer.analyze(new byte[] { 'a', 'b', (byte) 0xE9 }));
		assertSame(TextEncodeAnalyzer.MINORITY_ASCII, TextEncodeAnalyzer.analyze(new byte[] { 'a', (byte) 0xE9 }));

		byte[] line = new byte[999];
		Arrays.fill(line, (byte) 'x');
		// 998 'x' bytes count as all ASCII, but all 999 fall to MAJORITY_ASCII, so a line-length
		// limit lies between these two lengths.
		assertSame(TextEncodeAnalyzer.ALL_ASCII, TextEncodeAnalyzer.analyze(line, 0, 998));
		assertSame(TextEncodeAnalyzer.MAJORITY_ASCII, TextEncodeAnalyzer.analyze(line));

		// not complete: stops at the first byte above 127
		assertSame(TextEncodeAnalyzer.MINORITY_ASCII,
			TextEncodeAnalyzer.analyze(new ByteArrayInputStream(new byte[] { 'a', 'b', 'c', (byte) 0x80 }), false));
		assertEquals("Majority", TextEncodeAnalyzer.MAJORITY_ASCII.getName());
	}
}
