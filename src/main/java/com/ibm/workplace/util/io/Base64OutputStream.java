package com.ibm.workplace.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes the bytes written to it in Base64 (RFC 2045 alphabet, no line
 * breaks) onto the underlying stream. Every three bytes give four
 * characters; {@link #flush()} writes the pending one or two bytes with
 * their '=' padding, so call it (or close) once all data is written.
 */
public class Base64OutputStream extends FilterOutputStream
{
  private static final byte[] ALPHABET =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

  private int[] _pending = new int[3];
  private int _count = 0;

  public Base64OutputStream (OutputStream out)
  {
    super(out);
  }

  public void write (int b)
    throws IOException
  {
    // Only the low 8 bits of the int are kept, as OutputStream.write expects.
    _pending[_count++] = b & 0xFF;
    if (_count == 3)
      encodePending();
  }

  /**
   Writes the pending bytes with padding, then flushes the underlying stream.
  */
  public void flush ()
    throws IOException
  {
    // The next byte starts a new group, so a flush in mid-stream leaves '=' padding in the middle
    // of the output.
    if (_count > 0)
      encodePending();
    out.flush();
  }

  private void encodePending ()
    throws IOException
  {
    int b0 = _pending[0];
    // Missing bytes count as 0, so their bits in the last real character are zero.
    int b1 = (_count > 1) ? _pending[1] : 0;
    int b2 = (_count > 2) ? _pending[2] : 0;

    out.write(ALPHABET[b0 >> 2]);
    out.write(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
    // One pending byte gives two characters and "=="; two bytes give three characters and "=".
    out.write((_count > 1) ? ALPHABET[((b1 & 0x0F) << 2) | (b2 >> 6)] : '=');
    out.write((_count > 2) ? ALPHABET[b2 & 0x3F] : '=');
    _count = 0;
  }
}
