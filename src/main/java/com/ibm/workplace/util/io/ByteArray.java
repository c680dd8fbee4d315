package com.ibm.workplace.util.io;

/**
 * Modeled after java.nio.ByteBuffer, but for reasons of performance it does
 *    <b>not</b> offer a wrap(array, offset, length) method.<br>
 * Instead, this class offers mechanisms to reutilize the byte array itself and 
 *    not a window on it. This can be more efficient if you only need to use the array
 *    without needing the position and limit. Usually this is the case for I/O
 *    operations.<br>
 *    With an instance of this utility class, you can do {@link ByteArray#array()} to
 *    get access to the byte[].<br>
 * This offers the following benefits:
 * <ul>
 *  <li> If you have a byte array that you only need to read/write into as a suitable window,
 *     use ByteArray.wrap(byte[]) and see it as any other java.nio.Buffer with a limit
 *     and a position.
 *  <li> If you need to reuse the byte array itself (to read or write into it using
 *     regular I/O methods), use the getter {@link ByteArray#array()} to have
 *     the most performance at hand.
 *  </ul>
 * This class partially follows Java conventions on java.nio.ByteBuffer. <br>
 * Here's a list of the simplifications that have occured for performance:
 * <ul>
 * <li> for flip(): We recognize that the typical use-case is something like this:
 *     <pre>
 *        buf.flip();
 *        fc.write(buf);
 *     </pre>
 *     where the desired transformation
 *     on the pos/limit is:
 *     <pre>
 *                    0                  pos                  limit               cap
 *                    [   :   :   :   X   X   X   :   :   :   .   .   .   .   .   ]
 *        buf.flip(); [   X   X   X   :   :   :   :   :   :   .   .   .   .   .   ]
 *     </pre>
 *     There is usually no need to keep
 *     the existing window defined by pos and limit unchanged. Therefore, CPU cycles
 *     are saved by setting only pos and limit to their final values.
 *     <br>The same reasonings apply to clear() and resume(). 
 *     Of course, this is something that might surpirise one that uses this 
 *     class, if this is not the correct behavior.
 * </ul>  
 */

public class ByteArray {
    /**
     * Invariant: 0 <= _position <= _limit <= _capacity, and _capacity equals _bytes.length.
     */
    protected byte[] _bytes = null;
    protected int _capacity = 0;
    protected int _limit = 0;
    protected int _position = 0;
  
    /**
     * Allocates a new instance of ByteArray, that makes up its own
     *    byte array of the given size. Initializes pos to 0, limit to capacity.  
     * 
     * @param capacity the size of the buffer to allocate.
     */

 
    static ByteArray allocate(int capacity)  {
        // A negative capacity throws IllegalArgumentException from the constructor.
        return new ByteArray(capacity);
    }
    
     /**
     * Wraps the given byte array into a new ByteArray.<br>
     * As opposed to java.nio.ByteByffer, this ByteArray can not have offset and length.
     * <p> Modifiing the ByteBuffer returned by this 
     *    method affects the underlying byte array bytes[] given as argument.
     *   
     * <p> The initial pos is set to 0 and the initial limit is set to
     *    the length of the array, respectively.
     *    Those are the "regular" values for the instance creation. 
     *    
     * @param bytes the array passed to create the byte array. Must not be null.
     * @return the new byte array
     */

    static ByteArray  wrap(byte[] bytes) {
        if(bytes == null) throw new NullPointerException();
        // The array is shared, not copied: writes through either side are visible to the other.
        return new ByteArray(bytes);
    }

    /**
     * creates a byte array with its "own" byte array.
     * @param capacity the size in bytes that are used as capacity.
     */
    protected ByteArray(int capacity) {
        if(capacity < 0) throw new IllegalArgumentException();
        _capacity = capacity;
        _bytes = new byte[capacity()];
        // The limit must be set before the position, because position() rejects values above the
        // current limit.
        limit(_capacity);
        position(0);
    }

    /**
     * Creates a new ByteArray that wraps the given byte array.<br>
     * @param bytes the array passed to create the byte array. Must not be null.
     * @param pos the initial position.
     * @param limit the initial limit.
     */
    protected ByteArray(byte[] bytes, int pos, int limit) {
        _bytes = bytes;
        _capacity = _bytes.length;
        // Order matters: _limit is still 0 here, so setting the position first would reject any
        // pos above 0. limit must lie in [0, bytes.length] and pos in [0, limit].
        limit(limit);
        position(pos);
    }

    protected ByteArray(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    /**
     * @return the array. The programmer will look into this "by reference" which means, that he
     *    can modify the array and this is what will be seen later on.
     */

    public final byte[] array() {
        return _bytes;
    }
    
    /**
     * @return the capacity
     */

     public final int capacity() {
         return _capacity;
     }

    /**
     * @return - the current limit
     */

    public final int limit() {
      return _limit;
    }

    /**
     * @return - the current position
     */

     public final int position() {
      return _position;
    }

    /**
     * Sets the limit. Like in java.nio.Buffer, it is illegal to set a limit that goes outside
     *    of [0..capacity()].
     * If the position is greater than limit, the new position is set to the limit.
     * 
     * @param newLimit the value to set the limit to.
     */

    public final ByteArray limit(int newLimit) {
        if (newLimit < 0 || newLimit > capacity()) throw new IllegalArgumentException();
        _limit = newLimit;
        // Clamping keeps position <= limit. For example, position 8 with newLimit 5 leaves
        // position 5.
        if ( _position > newLimit ) {
             _position = _limit;
        }
        return this;
       }

    /**
     * Sets the position. Like in java.nio.Buffer, the new position can't be larger than 
     *    the limit():<br>
     *    position() <= limit() holds all the time.
     * 
     * @param newPosition the position to be set.
     */

    public final ByteArray position(int newPosition)  {
        if (newPosition > _limit || newPosition < 0) throw new IllegalArgumentException();
        _position = newPosition;
        return this;
    }

    /**
     * Sets the starting point for the next read/write: the pos is set to zero, the limit is set
     * to the capacity. Always sets, no conditions.
     */

    public final ByteArray clear() {
        position(0);
        limit( capacity() );        
        return this;
    }

    /**
     * flips the meaning of pos and limit:
     *  position is set to 0, limit is set to the previous pos, which
     *  is the way buffers use it in conjunction with read(ByteBuffer) and the like.
     */

    public final ByteArray flip() {
        // No range checks are needed, since position <= limit <= capacity already holds. For
        // example, after writing 10 bytes into a 16-byte array, limit becomes 10 and position 0.
        _limit = _position;
        _position = 0;
        return this;
    }

    /**
     * Starts putting data into the array. The position will be set to the previous limit,
     * The limit will be set to the capacity of the array.
     * Typical pair: resume() / flip().
     */

    public final ByteArray resume() {
        // The position goes first so it is checked against the old limit. With limit 10 and
        // capacity 16 this gives position 10 and limit 16, so new data follows the 10 bytes.
        position(limit() );
        limit( capacity() );
        return this;
    }
    
    /**
     * Rewinds the Buffer, so get or put operations will use the entire array again.
     *  it sets pos to 0.
     */

    public final ByteArray rewind()
     {
        position(0);
        return this;
    }
    
    /**
     * @return the number of slots from the _position toward the _limit, i.e
     *              limit - position
     */

    public final int remaining() {
      return remaining(position());
    }

    /**
     * @return the number of slots from the given position to the set limit.
     */

    public final int remaining(int pos)
     {
      // pos is not range-checked; a pos beyond the limit gives a negative result.
      return limit() - pos;
    }
    
    /**
     * @return true if there are still bytes from pos to the limit
     *  i.e, position() < limit().
     */

    public final boolean hasRemaining()  {
      return position() < limit();
    }

    /**
     * Puts one byte into the array at the position, increases
     *   the position afterwards. The check is made whether there is
     *    enough room to put the byte.
     *   
     * @param b the byte to put.
     */

    public ByteArray put(byte b) {
        _bytes[nextPutIndex()] = b;
        return this;
    }

    /**
     * Puts one byte into the array at the given position.
     * This does <b>not</b> affect the position.
     * 
     * @param index the position at which to put the byte.
     * @param b the byte to put
     */

    public ByteArray put(int index, byte b) {
        // Valid indices end at limit(), not capacity(), so bytes between the limit and the
        // capacity cannot be reached by index.
        _bytes[checkIndex(index)] = b;
        return this;
    }

    /**
     * 
     * @param src the source byte array to be put at the position.
     * @param off the offset, equivalent of srcpos in arraycopy
     * @param len the length of the src array that will be put.
     */

    public ByteArray put(byte[] src, int off, int len) {
        checkBounds(off, len, src.length);
        // Checked before copying, so an overflowing put writes nothing and leaves the position
        // unchanged.
        if (len > remaining()) throw new ByteArrayOverflowException();
        System.arraycopy(src, off, _bytes, position(), len);
        position(position() + len);
        return this;
    }
    
    /**
     * 
     * @return the byte read at the current position.
     */

    public byte get() {
      return _bytes[nextGetIndex()];
    }
    
    /**
     * Gets the byte at the given position; this does not change position.
     * @param index the index in the array that we want the byte at.
     * @return the value at that position.
     */

    public byte get(int index) {
      return _bytes[checkIndex(index)];
    }

    /**
     * Copies the byte array from the position to the target array, 
     * starting at the given offset, having the given length to fill in.
     *  
     * @param target the array we fill up.
     * @param off the start offset.
     * @param len the length to read
     * @return the current bytearray, for cascading.
     */
 

    public ByteArray get(byte[] target, int off, int len) {
      checkBounds(off, len, target.length);
      // As in put, nothing is copied and the position stays unchanged when fewer than len bytes
      // remain.
      if (len > remaining()) throw new ByteArrayUnderflowException();
      System.arraycopy(_bytes, position(), target, off, len);
      position(position() + len);
      return this;
     }



    /**
     * @param index the index in the byte array
     * @return the same index if it fulfills "0 <= index < limit()"
     * @throws IndexOutOfBoundsException if index does not fulfills the condition.
     */
     
    protected final int checkIndex(int index)
    {
        if (index >= 0 && index < limit())
            return index;
        throw new java.lang.IndexOutOfBoundsException();
    }


    /**
     * @return the next index that can be written to; make sure there is still place
    *  before the limit. Encrease the position after that.
     */

    protected final int nextPutIndex() {
      if (position() >= limit()) throw new ByteArrayOverflowException();
      // Returns the old position, then advances it by one.
      return _position++;
    }

    /**
     * @return the next index that can be read from; make sure there is still data
     *  before the limit. Encrease the position after that.
     */

    protected final int nextGetIndex() {
      if (position() >= limit()) throw new ByteArrayUnderflowException();
      return _position++;
    }

    protected static void checkBounds(int off, int len, int size) {
      // The OR is negative if any term is negative, and off + len overflowing int also turns
      // negative. Example: off 2, len 5, size 6 gives size - (off + len) = -1, so it throws.
      if ((off | len | (off + len) | (size - (off + len))) < 0) throw new IndexOutOfBoundsException();
    }

 }
