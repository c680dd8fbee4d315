package com.ibm.workplace.util.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Collects the text written to it line by line and hands each line to
 * {@link #flushLine} for writing: at a line break ('\r' or '\n', passed on
 * as <code>newLine</code>, with <code>separateLine</code> false), and when
 * the line grows past the wrap length ('\n', with <code>separateLine</code>
 * true), where the subclass decides where to break it and leaves the rest
 * in {@link #getLine()}. {@link #flush()} writes what is left of the line.
 */
public abstract class LineWrapWriter extends FilterWriter
{
  private final int _wrapLength;
  private final StringBuffer _line = new StringBuffer();

  public LineWrapWriter (Writer out, int wrapLength)
  {
    super(out);
    _wrapLength = wrapLength;
  }

  /**
   @return the current, not yet written line; flushLine() empties it or
           leaves in it what goes to the next line
  */
  protected StringBuffer getLine ()
  {
    return _line;
  }

  /**
   Writes the current line and <code>newLine</code> to the underlying writer.
   @param newLine the line break character to write
   @param separateLine true when the line is longer than the wrap length
                       and must be broken, false at a line break of the text
  */
  public abstract void flushLine (char newLine, boolean separateLine)
    throws IOException;

  public void write (int c)
    throws IOException
  {
    // A "\r\n" pair calls flushLine twice, once for each character.
    if (c == '\r' || c == '\n')
    {
      flushLine((char) c, false);
      return;
    }
    // Line breaks never enter the buffer, so getLine() holds the text of one line only.
    _line.append((char) c);
    // With a wrap length of 80, the 81st character triggers the wrap. flushLine must shorten the
    // line, or every later character wraps again.
    if (_line.length() > _wrapLength)
      flushLine('\n', true);
  }

  public void write (char[] cbuf, int off, int len)
    throws IOException
  {
    int end = off + len;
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

  /**
   Writes what is left of the current line, without a line break, and
   flushes the underlying writer.
  */
  public void flush ()
    throws IOException
  {
    // The rest goes out as it is, not through flushLine, so no subclass formatting or line break
    // is applied.
    out.write(_line.toString());
    _line.setLength(0);
    out.flush();
  }

  public void close ()
    throws IOException
  {
    // Flushed before closing so the last, unfinished line is written.
    flush();
    out.close();
  }
}
