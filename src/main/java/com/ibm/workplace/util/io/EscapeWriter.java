package com.ibm.workplace.util.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes text through to another writer, putting a backslash before each
 * character that needs escaping: those named by {@link #setNeedsEscape}
 * and the backslash itself, so that a reader taking '\' as the escape
 * character gets the text back unchanged.
 */
public class EscapeWriter extends FilterWriter
{
  private static final char ESCAPE = '\\';

  private String _needsEscape = "";

  public EscapeWriter (Writer out)
  {
    super(out);
  }

  /**
   @param chars the characters to escape
  */
  public void setNeedsEscape (String chars)
  {
    // Replaces the set rather than adding to it; chars must not be null, since every write looks
    // it up.
    _needsEscape = chars;
  }

  public void write (int c)
    throws IOException
  {
    // The backslash is always escaped, even when not in the set, so a reader never mistakes a
    // literal one for an escape.
    if (c == ESCAPE || _needsEscape.indexOf(c) >= 0)
      out.write(ESCAPE);
    out.write(c);
  }

  public void write (char[] cbuf, int off, int len)
    throws IOException
  {
    int end = off + len;
    // Each character goes through write(int), so arrays and strings are escaped the same way.
    for (int i = off; i < end; i++)
      write(cbuf[i]);
  }

  public void write (String str, int off, int len)
    throws IOException
  {
    int end = off + len;
    for (int i = off; i < end; i++)
      write(str.charAt(i));
  }
}
