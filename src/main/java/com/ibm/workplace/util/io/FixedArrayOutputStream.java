package com.ibm.workplace.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
  A ByteArrayOutputStream don't have any limit size.

  FixedArrayOutputStream is a write buffer of fixed array.
  Writing beyond the end of the array throws an OverflowException.

*/

public class FixedArrayOutputStream extends OutputStream
{
  private byte[] _bytes;
  private int _count;
  private final int _len;
  private int _writtenCount;
  private int _overflowCount;


  public FixedArrayOutputStream(byte[] bytes)
  {
    // The given array is written into directly and must not be null.
    _bytes = bytes;
    _count = 0;
    _len = _bytes.length;
    _writtenCount = 0;
    _overflowCount = 0;
  }

  public int count () {
    return _count;
  }

  public int getOverflowCount()
  {
    return _overflowCount;
  }

  public int getWrittenCount()
  {
    return _writtenCount;
  } 

  public void write(byte[] bytes) throws IOException
  {
    write (bytes, 0, bytes.length);
  }

  public void write(byte[] bytes, int offset, int length) throws IOException
  {
    //
    // Fill the byte array with the buffer.
    // If the byte array queue is over array size, overflow count will be set.
    //
    int copyLength = length;
    // On overflow the part that fits is still copied before the exception. Example: capacity 10,
    // count 8, length 5 copies 2 bytes, sets the overflow count to 3 and throws.
    if (_count + copyLength >= _len) {
    	copyLength = _len - _count;
    	_overflowCount = length - copyLength;
    }

    // Reflects only the latest write call.
    _writtenCount = 0;
    if (copyLength > 0) {
      System.arraycopy(bytes, offset, _bytes, _count, copyLength);
      _count += copyLength;
      _writtenCount = copyLength;
    }
    
    if (_overflowCount > 0) {
      throw new FixedArrayOutputStream.OverflowException();
    }

    return;
  }

  public void write(int b) throws IOException
  {
    if (_count >= _len) {
    	_overflowCount = 1; 
      _writtenCount = 0;
      throw new FixedArrayOutputStream.OverflowException();
    } else {
      _bytes[_count] = (byte)b;
      _writtenCount = 1;
      _count++;
    }
  }

  public static class OverflowException extends IOException
  {
    /**
     * Only this class creates it. As an IOException it surfaces through ordinary OutputStream
     * callers.
     */
    private OverflowException () { }
  }
}
