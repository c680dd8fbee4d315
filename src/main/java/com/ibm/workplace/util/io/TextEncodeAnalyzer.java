package com.ibm.workplace.util.io;

import com.ibm.workplace.util.EnumClass;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 Processes body data written to it, and reports back on the associated body text encoding type.<p>
 The text encoding type can be one of the following:
 <ul><li>{@link #ALL_ASCII} - no bytes with values &gt;127 are encountered.
                              No lines longer than 998 chars encountered.
     <li>{@link #MAJORITY_ASCII} - the number of bytes with values &gt;127
                              is less than the number of bytes with values &lt;=127.
                              Or lines longer than 998 chars were found.
     <li>{@link #MINORITY_ASCII} - the number of bytes with values &gt;127
                              is greater than or equal to the number of bytes with values &lt;=127
     </ul>

 If a byte is above 127 the count of non-ASCII encoded bytes is incremented.<BR>
 Otherwise the count of ASCII encoded bytes is incremented.<br>
 Also checks for lines longer than 998 chars (either NL or CRLF delimited).<p>
 If created to break on non-ASCII bytes, the write methods throw an {@link EOFException}
 as soon as {@link #MINORITY_ASCII} is acertained.
 <p>
 Otherwise only when output stream
 has completely been written to with all data,
 can an accurate determination be made as to what type it is.

*/

public class TextEncodeAnalyzer extends OutputStream
{ 
  
  /**
   This is the enum class used to set the string encoding type.
  */
  public static class Type extends com.ibm.workplace.util.Enum
  {
    
    private static final EnumClass _class = new EnumClass ("TextEncodeAnalyzer.Type");
    private Type (String name)
    {
      super(_class, name);
    }
    
   /**
    * Returns the instance already known to _class under this name, otherwise constructs one.
    */
   private static synchronized Type get (String name)
   {
      Type t = (Type) _class.get (name);
      return (t == null) ? new Type (name) : t;
    }
  }
  /**
   No type determined yet
  */
  public static final Type UNKNOWN = Type.get("Unknown");

  /**
   Data written to output stream all &lt;=127
  */
  public static final Type ALL_ASCII = Type.get("All");

  /**
   Majority of chars &lt;=127
  */
  public static final Type MAJORITY_ASCII = Type.get("Majority");

  /**
   Majority of bytes/chars &gt;127
  */
  public static final Type MINORITY_ASCII = Type.get("Minority");

  private static final int BLOCK_SIZE = 4096;

  private boolean _breakOnNonAscii = false;

  private int _asciiCount = 0;
  private int _nonAsciiCount = 0;
  /**
   * Set only when breaking on a non-ASCII byte; it then overrides the counts in getType.
   */
  private Type _ret = UNKNOWN;
  private int _lineLen = 0;
  private boolean _bHasLongLines = false;

  /**
   Create a byte-oriented analyzer.
   @param breakOnNonAscii When <code>true</code>, the write methods will,
                   upon encountering a non ascii char (&gt;127), throw an {@link EOFException}
                   and the return type will be {@link #MINORITY_ASCII}
  */
  public TextEncodeAnalyzer (boolean breakOnNonAscii)
  {
    _breakOnNonAscii = breakOnNonAscii;
  }
  
  /**
   Tests a single byte.
   When created to break on non ascii bytes, this throws an {@link EOFException}
   upon encountering a byte &gt;127. Callers and subclasses should be
   conscious of the fact that EOF may be thrown from the write, and catch this.
  
  @param value byte to test for ascii content.
  */
  public void write (int value)
    throws IOException
  {
    checkByte (value);
  }

  /**
   Calls {@link #write(byte[],int, int)}
   @param buf The bytes to test
  */

  public void write (byte[] buf)
    throws IOException
  {
    write (buf, 0, buf.length);
  }
  
  /**
   Write the given byte buffer to this object at the specified offset and for the specified length.<p>
   When breaking on non ascii bytes and {@link #MINORITY_ASCII} is acertained, an
   {@link EOFException} is thrown.

   @param buf The bytes to test
   @param off The offset of <code>buf</code> at which to start the test
   @param len The length of the bytes to test
  */

  public void write (byte[] buf, int off, int len)
    throws IOException
  {
   int end = off + len;
    for (int index = off; index < end; index++) 
        checkByte (buf[index]);
  }

  private final void checkByte (int b)
    throws IOException
  {
    // treat the value as an unsigned byte
    
    b = b & 0xFF;
    // After masking, a byte 0xE9 passed as -23 is 233, so it counts as non-ASCII. Either CR or LF
    // resets the line length, so CRLF counts as a single break.
    if (b == '\r' || b == '\n') // if is line termination char
    {
      _lineLen = 0;
    }
    else
    {
      _lineLen ++;
      // Set on the 999th byte of a line without a break, and it stays set.
      if (_lineLen > 998)
        _bHasLongLines = true;
    }
    if (b > 127)
    {
      _nonAsciiCount++;
      // The byte is counted before the exception, and the counts up to that point remain.
      if (_breakOnNonAscii) 
      {
        _ret = MINORITY_ASCII;

        // EOFException serves as the stop signal; analyze() swallows it.
        throw new EOFException ();
      }
    }
    else
      _asciiCount++;
  }
  /**
 * Return the type attained.
 * If no data was written, this returns {@link #ALL_ASCII}.
 * If {@link TextEncodeAnalyzer#MINORITY_ASCII} was determined when breaking on non ascii bytes,
 *    then this is returned straight away
 * 
 * @return The {@link Type} of text encoding detected
 */
  
  public Type getType ()
  {
    if (_ret != UNKNOWN)
    {
      return _ret;
    }
    
    // Long lines only matter when there are no non-ASCII bytes. A tie goes to MINORITY_ASCII, so 5
    // ASCII and 5 non-ASCII bytes give MINORITY_ASCII. No data at all gives ALL_ASCII.
    if (_nonAsciiCount == 0)
      return _bHasLongLines?MAJORITY_ASCII:ALL_ASCII;
    else
      return (_asciiCount > _nonAsciiCount) ? MAJORITY_ASCII : MINORITY_ASCII;
  }
  
  public static final boolean isAscii (final int b)
  {
    // checkByte does not use this. It rejects control bytes other than TAB, LF and CR, accepts
    // 127, and rejects negative signed byte values.
    return (b < 128 && b > 31) || b == 13 || b == 10 || b == 9;
  }

  /**
   Analyze using this utility
  */

  public static final Type analyze(byte[] val)
  {
    return analyze (val, 0, val.length);
  }

  /**
   Analyze using this utility
  */
  public static final Type analyze (byte[] val, int offset, int length)
  {
    return analyze(new ByteArrayInputStream (val, offset, length), true); // true => read entire array
  }
    /**
   Parse an InputStream to see if it is <i>ascii</i> only, or <i>mostly/mainly</i> ascii,
    or non-ascii.

   @param in        The InputStream
   @param complete  When <code>false</code>, stop at the first non ascii byte
   @return          Statuses are
              <pre>ALL_ASCII | MAJORITY_ASCII | MINORITY_ASCII</pre>
   */

  public static final Type analyze (InputStream in, boolean complete)
  {
    byte[] buf = new byte[BLOCK_SIZE];
    int n = -1;
    // complete == false means the analyzer stops at the first non-ASCII byte.
    TextEncodeAnalyzer analyzer = new TextEncodeAnalyzer (!complete);

    try {
      // A read returning 0 also ends the loop. Any IOException, including the EOFException used to
      // stop early, ends the scan, and the type of the bytes seen so far is returned. The stream
      // is not closed here.
      while ((n = in.read (buf, 0, BLOCK_SIZE)) > 0)
        analyzer.write (buf, 0, n);
    } catch (IOException e) { } // ignore

    return analyzer.getType ();
  }
}
