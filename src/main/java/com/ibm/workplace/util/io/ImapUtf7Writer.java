package com.ibm.workplace.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Modified UTF-7 Writer for Imap(RFC2060).
 * Based on UTF-7 specified on RFC2152.
 * RFC2060 differs from RFC2152 for:
 *  '&' is used as shift character instead of '+'; a literal '&' is encoded '&-'.
 *  ',' character is used in place of '/' in base64 alphabet.
 */
public class ImapUtf7Writer extends Writer
{
  private static final String MODB64TBL =  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+,";
  private static final char SHIFT_IN = '&';
  private static final char SHIFT_OUT ='-';
  /**
   * True while inside an '&'...'-' base64 run.
   */
  private boolean _shifted;
  private char _b64buf[];
  private int _b64buflen;
  private OutputStream _out;

  /** Constructor.
   *  @param out writer destination
   */
  public ImapUtf7Writer(OutputStream out)
  {
    _out = out;
    _shifted = false;
    // Three UTF-16 chars are 48 bits, exactly eight base64 characters, so full groups need no
    // padding.
    _b64buf = new char[3];
    _b64buflen = 0;
  }
  
  public void write(char cbuf[], int off, int len)
  throws IOException
  {
    int end = off + len;
    for (int i = off; i < end; ++i)
    {
      if (needEncode(cbuf[i]))
      {
        // encode needed chars
        if (!_shifted)
        {
          // first we need to shift
          _out.write(SHIFT_IN);
          // A literal '&' outside a run is written as "&-" and does not start a run. Inside a run
          // it is base64-encoded like other chars.
          if (cbuf[i] == SHIFT_IN)
            _out.write(SHIFT_OUT);
          else
          {
            _shifted = true;
            writeBase64Fragment(cbuf[i]);
          }
        }
        else
          writeBase64Fragment(cbuf[i]);
      }
      else
      {
        // A directly written char first ends any open run with '-'.
        if (_shifted)
          flushBase64Fragment(true);
        // Only 0x20..0x7e other than '&' reach here, so the byte cast loses nothing.
        _out.write((byte)cbuf[i]);
      }
    }
  }

  /**
   * Buffered base64 chars are not written here. They go out only when a direct char follows or on
   * close.
   */
  public void flush() throws IOException
  {
    _out.flush();
  }
  
  public void close() throws IOException
  {
    flushBase64Fragment(true);
    if (_shifted)
    {
      _out.write(SHIFT_OUT);  // go back to 7bit ascii
      _shifted = false;
    }
    _out.flush();
    _out.close();
  }

  private boolean needEncode(char chr)
  {
    if (((int)chr > 0x7e || (int)chr < 0x20 || chr == SHIFT_IN))
      return true;
    return false;
  }

  private void writeBase64Fragment(char chr) throws IOException
  {
    _b64buf[_b64buflen++] = chr;
    // Mid-run flushes happen only on full three-char groups, so no partial bits appear inside a
    // run.
    if (_b64buflen >= 3)
      flushBase64Fragment(false);
  }

  private void flushBase64Fragment(boolean lasttime) throws IOException
  {
    if (_b64buflen > 0)
    {
      // encode to base64
      byte bbuf[] = new byte[6];
      for (int i = 0; i < _b64buflen; ++i)
      {
        // Each char is split big-endian into a high and a low byte.
        bbuf[2*i] = (byte)(_b64buf[i] >>> 8);
        bbuf[2*i+1] = (byte)(_b64buf[i] & 0xff);
      }

      int leftover = 2*_b64buflen;
      int offset = 0;
      // Bytes are signed, so each shift is masked to drop sign-extended bits. Without '=' padding,
      // 2 leftover bytes give 3 characters and 1 gives 2. One buffered char therefore yields 3
      // characters, two yield 6.
      while (leftover > 0)
      {
        switch (leftover)
        {
          case 1:
            _out.write(getBase64((bbuf[offset] >>> 2) & 0x3f));
            _out.write(getBase64(((bbuf[offset] << 4) & 0x30)));
            break;
          case 2:
            _out.write(getBase64((bbuf[offset] >>> 2) & 0x3f));
            _out.write(getBase64(((bbuf[offset] << 4) & 0x30) + ((bbuf[offset+1] >>> 4) & 0xf)));
            _out.write(getBase64(((bbuf[offset+1] << 2) & 0x3c)));
            break;
          default:
            _out.write(getBase64((bbuf[offset] >>> 2) & 0x3f));
            _out.write(getBase64(((bbuf[offset] << 4) & 0x30) + ((bbuf[offset+1] >>> 4) & 0xf)));
            _out.write(getBase64(((bbuf[offset+1] << 2) & 0x3c) + ((bbuf[offset+2] >>> 6) & 3)));
            _out.write(getBase64(bbuf[offset+2] & 0x3f));
            break;
        }
        offset += 3;
        leftover -= 3;
      }
      _b64buflen = 0;
    }
    
    // if needed terminate the sequence
    if (_shifted && lasttime)
    {
      _out.write(SHIFT_OUT);
      _shifted = false;
    }
    return;
  }

  private int getBase64(int chr)
  {
    return MODB64TBL.charAt(chr);
  }
  /**
   * Converts the string input from Java UTF-16 to modified UTF-7
   * @param input the string to convert
   * @return the converted string, or the input if the conversion fails
   */
  public static String convert (String input) {
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ImapUtf7Writer utf7Writer = new ImapUtf7Writer(bos);
      utf7Writer.write(input);
      utf7Writer.close();
      return bos.toString();
    }
    catch (IOException ioe)
    {
      return input;
    }
  }

}
