package com.ibm.workplace.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the Base64 text (RFC 2045 alphabet) of the underlying stream.
 * Characters outside the alphabet, such as line breaks, are skipped; the
 * data ends at the first '=' pad or at the end of the underlying stream.
 */
public class Base64InputStream extends FilterInputStream
{
  private int[] _decoded = new int[3];
  private int _count = 0;
  private int _next = 0;
  private boolean _eof = false;

  public Base64InputStream (InputStream in)
  {
    super(in);
  }

  /**
   @return the next decoded byte, or -1 at the end of the data
  */
  public int read ()
    throws IOException
  {
    // A new group is decoded only after every byte of the last one has been read.
    if (_next >= _count)
    {
      fill();
      // _count stays 0 when fewer than two characters were left, and that ends the data.
      if (_count == 0)
        return -1;
    }
    return _decoded[_next++];
  }

  public int read (byte[] buf, int off, int len)
    throws IOException
  {
    int n = 0;
    while (n < len)
    {
      int b = read();
      // A partial read returns the bytes read; -1 only when none were.
      if (b < 0)
        return (n == 0) ? -1 : n;
      buf[off + n++] = (byte) b;
    }
    return n;
  }

  /**
   Decodes the next group of up to four characters into _decoded.
  */
  private void fill ()
    throws IOException
  {
    _count = 0;
    _next = 0;
    // After a '=' or the end of the stream, nothing more is read, even if more text follows the
    // pad.
    if (_eof)
      return;

    int bits = 0;
    int chars = 0;
    while (chars < 4)
    {
      int c = in.read();
      if (c < 0 || c == '=')
      {
        _eof = true;
        break;
      }
      int v = decode(c);
      // Line breaks and other characters outside the alphabet are skipped and do not count toward
      // the four.
      if (v < 0)
        continue;
      // Four characters give 24 bits: "TWFu" gives 0x4D616E, the bytes 'M', 'a', 'n'.
      bits = (bits << 6) | v;
      chars++;
    }

    // 2 characters give 1 byte, 3 give 2, 4 give 3
    if (chars == 4)
    {
      _decoded[0] = (bits >> 16) & 0xFF;
      _decoded[1] = (bits >> 8) & 0xFF;
      _decoded[2] = bits & 0xFF;
      _count = 3;
    }
    else if (chars == 3)
    {
      // Three characters hold 18 bits; the low 2 are padding and are dropped.
      _decoded[0] = (bits >> 10) & 0xFF;
      _decoded[1] = (bits >> 2) & 0xFF;
      _count = 2;
    }
    else if (chars == 2)
    {
      // Two characters hold 12 bits; the low 4 are padding. A single character gives no byte.
      _decoded[0] = (bits >> 4) & 0xFF;
      _count = 1;
    }
  }

  private static int decode (int c)
  {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
  }
}
