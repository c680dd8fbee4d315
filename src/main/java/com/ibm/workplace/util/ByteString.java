package com.ibm.workplace.util;

/**
* A FlyWeight pattern implementation of a String that is analogous to
  a ByteBlock, except that it's writable
* 
* 
* 
*/
public class ByteString extends ByteStringFragment
{
    // default size of buffer
    private static int _defaultSize = 32;
    // how much to grow in default strings
    private static int _defaultGrow = 32;
    
    // original array of bytes (for tracking if array has been realloc'd
    byte[] _original;

    /**
     * Create a new, empty ByteString whose contents are empty at first
     * but which pre allocates bytes[DEFAULT SIZE]
     */
    private ByteString() {
        // The current static default is read at construction, so setDefaultSize only affects
        // strings created afterwards.
        super(new byte[_defaultSize]);
        // _original remembers the first buffer. hasGrown compares it by identity with _bytes,
        // which grow replaces.
        _original = _bytes;
        _length = 0;
    }

    /**
     * Create a new, empty ByteString whose contents are empty at first
     * but which pre allocates specified bytes
     */
    private ByteString(int size) {
        super(new byte[size]);
        _original = _bytes;
        _length = 0;
    }

    /**
     * Create a Block from a String assuming ASCII encoding
     */
    private ByteString(String str) {
        try {
            // Characters with no ASCII form become the encoder's replacement byte.
            byte[] vBytes = str.getBytes("ASCII");
            Assert.it(vBytes.length < 10000, "String too long");
            setBytes(vBytes);
            setLength(vBytes.length);
        }
        catch(java.io.UnsupportedEncodingException e) {
            // An unknown encoding name comes out as an unchecked exception without a message.
            throw new RuntimeException();
        }
        _original = _bytes;
    }

    /**
     * Create a Block from a String using the given encoding
     */
    private ByteString(String str, String encoding) {
        try {
            byte[] vBytes = str.getBytes(encoding);
            Assert.it(vBytes.length < 10000, "String too long");
            setBytes(vBytes);
            setLength(vBytes.length);
        }
        catch(java.io.UnsupportedEncodingException e) {
            throw new RuntimeException();
        }
        _original = _bytes;
    }

    /**
     * Create a Block from existing bytes, performs a copy, i.e. the resulting
     * block can have it's constituent characters changed but the caller can also
     * change them after the block is constructed
     * @param bytes a source byte array
     * @param offset where in the byte array to start grabbing for the new
     * block
     * @param length how long our our newly copied block
     */
    private ByteString(byte[] bytes, int offset, int length) {
        // Copies exactly length bytes, so the buffer starts full and the first append reallocates.
        // Later changes to the source array do not reach this string.
        _bytes = new byte[length];
        _length = length;
        System.arraycopy(bytes, offset, _bytes, 0, length);
        _original = _bytes;
    }

    /**
     * Construct a Block from existing bytes assumes that offset is 0
     * (if it isn't call the method above
     * @see ByteString(byte[], int, int)
     */
    private ByteString(byte[] bytes, int length) {
        // The length is taken as given, and no zero byte is searched for.
        super(bytes, 0, length);
        _original = _bytes;
    }

    /**
     * Construct around existing string put in buffer relying on embedded null 
     */
    private ByteString(byte[] bytes) {
        // The length runs to the first zero byte, or to the whole array if there is none. For
        // example, {'a','b',0,'c'} gives length 2.
        int length = bytes.length;
        int i = 0;
        for(;i<length && bytes[i]!=0;i++) {
            // no op
        }
        setBytes(bytes);
        setLength(i);
        _original = _bytes;
    }

    /**
     * Construct by copying the contents of an existing block
     */
    private ByteString(ByteBlock block) {
        // Only the block's live range is copied, starting at _from and running for _length bytes.
        this(block._bytes, block._from, block._length);
        _original = _bytes;
    }

    public static ByteString newString() {
        return new ByteString();
    }

    public static ByteString newString(int size) {
        return new ByteString(size);
    }

    public static ByteString copyString(String str) {
        return new ByteString(str);
    }

    public static ByteString copyString(String str, String encoding) {
        return new ByteString(str, encoding);
    }

    public static ByteString copyString(byte bytes[], int offset, int length) {
        return new ByteString(bytes, offset, length);
    }

    public static ByteString wrapString(byte bytes[], int length) {
        return new ByteString(bytes, length);
    }

    public static ByteString wrapString(byte bytes[]) {
        return new ByteString(bytes);
    }

    public static ByteString copyString(ByteBlock block) {
        return new ByteString(block);
    }

    /**
     * Tells you if has been re-allocated is another ByteString touched it&
     * called append for instance thus forcing an up resize
     * @return boolean whether or not the place has been realloc'd
     */
    public boolean hasGrown() {
        // Becomes true after the first grow that needs a bigger buffer, and stays true. reset does
        // not restore it.
        return _original != _bytes;
    }

    /**
     * @see java.lang.String
     */
    public void trim() {
        // Only trailing whitespace is dropped, by shortening the length, and the buffer is not
        // touched. ltrim handles the leading side.
        if(_length<=0) return;
        while(_length>0 && isWhiteSpace(_bytes[_length-1])) {
            _length--;
        }
    }

    /**
     * @see java.lang.String
     */
    public void ltrim() {
        // Counts leading whitespace, then shifts the rest down in place. For example, "  ab" gives
        // i=2 and length 2. If every byte is whitespace, the length becomes 0 and nothing moves.
        int i = 0;
        while( i<_length && isWhiteSpace(_bytes[i])) { i++; }
        int newLength = _length-i;
        if(newLength>0) {
            for(int j=0; j<newLength; j++) {
                _bytes[j] = _bytes[j+i];
            }
        }
        _length = newLength;
    }

    /**
     * @return int how much memory (bytes) is used to store this 
     * string in memory
     */
    public int memory() {
        // This is the capacity of the buffer, not the string length.
        return _bytes.length;
    }

    /**
     * Grow the internal byte array to at least minSize if it's not there yet
     */
    public void grow(int minSize) {
        // Allocates minSize plus the grow step, so a run of small appends does not reallocate each
        // time. For example, minSize 40 with step 32 gives 72 bytes. Only the live bytes from
        // index 0 are copied, and the buffer never shrinks.
        if(minSize > _bytes.length) {
            int desired = minSize + _defaultGrow;
            byte[] newBuffer = new byte[desired];
            System.arraycopy(_bytes, 0, newBuffer, 0, this.length());
            this._bytes = newBuffer;
        }
    }

    /**
     * Append another ByteBlock to the end of this string, without allocating
     * more memory than we have to
     * @param block another block to append
     */
    public void append(ByteBlock block) {
        int newLength = block.length() + this.length();
        grow(newLength);
        System.arraycopy(block.getBytes(), block.getFrom(), 
            _bytes, _length, block.length());
        _length = newLength;
    }


    /**
     * The String is first converted to an ASCII ByteString, so the same byte rules as
     * copyString(String) apply.
     */
    public void append(String str) {
        ByteString block = new ByteString(str);
        append(block);
    }

    public void append(byte b) {
        int newLength = this.length() + 1;
        grow(newLength);
        // grow has made room for one more byte at _length.
        _bytes[_length] = b;
        _length = newLength;
    }
    
    /**
     * The cast keeps only the low 8 bits of the char, so chars above 255 search for a different
     * byte.
     */
    public int indexOf(char b) {
        return indexOf((byte)b);
    }

    public int indexOf(char b, int offset) {
        return indexOf((byte)b, offset);
    }
    
    public int lastIndexOf(char c)
    {
        return lastIndexOf((byte)c);
    }
    
    public int lastIndexOf(char c, int offset)
    {
        return lastIndexOf((byte)c, offset);
    }
    
    public void replace(char c1, char c2)
    {
        replace((byte)c1, (byte)c2);
    }
    
    /*
     * Remove length charactes from this string starting at offset from
     */
    public void remove(int offset, int length) {
        // easy case out of bounds
        if(offset>=_length || offset<0) return;
        // A range that reaches or passes the end truncates at offset. For example, length 10 with
        // remove(7, 5) leaves length 7.
        if(offset+length >= _length) {
            _length = offset;
        }
        else {
            // shift the tail down over the removed range
            System.arraycopy(_bytes, offset+length, _bytes, offset, _length - (offset+length) );
            _length = _length-length;
        }
    }

    /**
     * An offset past the end turns into an append, and a negative offset inserts nothing.
     */
    public void insert(int offset, ByteBlock block) {
        // deal with bad offsets
        if(offset>_length) {
            offset = _length;
        }
        if(offset<0) return;
        int bytesAdded = block.length();
        // Room is made first. The tail then moves right before the block is copied into the gap,
        // so no existing byte is overwritten.
        grow(_length+bytesAdded);
        System.arraycopy(_bytes, offset, _bytes, offset+bytesAdded, _length-offset);
        System.arraycopy(block._bytes, block.getFrom(), _bytes, offset, bytesAdded);
        _length = _length + bytesAdded;
    }

    public void insert(int offset, String str) {
        ByteString block = new ByteString(str);
        insert(offset, block);
    }

    /**
     * Replaces only the first occurrence and returns its offset. Returns -1 and leaves the string
     * unchanged when there is no match.
     */
    public int replace(ByteBlock a, ByteBlock b) {
        int offset = indexOf(a);
        if(offset == -1) return offset;
        remove(offset, a.length());
        insert(offset, b);
        return offset;
    }

    /**
     * Each pass searches again from the start, so text brought in by b can match a on a later
     * pass. Returns the number of replacements made, at most n. An n of 0 or less does nothing.
     */
    public int replaceN(ByteBlock a, ByteBlock b, int n) {
        int count = 0;
        for(;count<n; count++) {
            if(replace(a,b) == -1 ) 
                break;
        }
        return count;
    }

    public int replace(String a, String b) {
        ByteBlock aBlock = new ByteString(a);
        ByteBlock bBlock = new ByteString(b);
        return replace(aBlock, bBlock);
    }

    /**
     * Both Strings are converted anew on each pass.
     */
    public int replaceN(String a, String b, int n) {
        int count = 0;
        for(;count<n; count++) {
            if(replace(a,b) == -1 ) 
                break;
        }
        return count;
    }

    /**
     * Resets the buffer so the this is basically a new ByteString
     */
    public void reset() {
        // Only the length is cleared. The buffer and its capacity are kept, so hasGrown does not
        // change.
        setLength(0);
    }

    /**
     * Set the default number of bytes to pre allocate for a string 
     */
    public static void setDefaultSize(int size) {
        // Static and shared by all instances; it applies only to strings created afterwards.
        _defaultSize = size;
    }

    /**
     * Set the default number of bytes to grow by for a string
     */
    public static void setGrowSize(int size) {
        // Static and shared; every later grow in any instance reads it.
        _defaultGrow = size;
    }

    private static void println(Object o) {
        System.out.println(o);
    }

    /**
     * Prints results for inspection; nothing is checked automatically.
     */
    public static void main(String[] args) {

        /*
         * Test simple operations
         * 
         */

        ByteString vBlock = new ByteString("Hello World");
        println(vBlock);
        println(vBlock.subBlock(5));
        println(vBlock.subBlock(6,11));

        ByteString whiteSpace = new ByteString("   Lots of Wspace \r\n  \r\n");
        println(">" + whiteSpace + "<");
        whiteSpace.trim();
        println(">" + whiteSpace + "<");
        whiteSpace.ltrim();
        println(">" + whiteSpace + "<");
        whiteSpace.replace(' ', '-');
        println(">" + whiteSpace + "<");

        /*
         * Test append cases 
         * 
         */

        ByteString a = new ByteString("<StringA>");
        ByteString b = new ByteString("<StringB>");
        ByteString c = new ByteString("<StringC>");

        // simple tests 
        a.append(b);
        a.append(c);
        println(a + " memory=" + a.memory());
        a.append("THIS IS A NEW ENDING. ******************** ENDENDEND");
        println(a + " memory=" + a.memory());

        /*
         * Test delete 
         * 
         */

        // delete from a found offset
        a.remove(a.indexOf('T'), 4);
        println(a + "<");

        // bad offsets
        a.remove(100, 20);
        println(a + "<");

        println("" + a.length());

        a.remove(65, 10);
        println(a + "<");

        println("" + a.length());

        /*
         * Test insert 
         * 
         */

        a.append("#");
        a.insert(0, b);
        println(a + "<");
        a.insert(9, c);
        println(a + "<");

        println("" + a.length());

        a.insert(84, c);
        println(a + "<");


        /*
         * Test replace 
         * 
         */
        // first one should work
        a.replace("<StringC>", "<HELLO WORLD>");
        println(a + "<");

        // first and second should work
        int n = a.replaceN("<StringC>", "<HELLO WORLD>", 5);
        println(a + "<" + n);

        // check counting
        n = a.replaceN("<HELLO WORLD>", "<HOLY COW>", 2);
        println(a + "<" + n);



        /*
         * Test lowercase & uppercase 
         * 
         */

        a.toLowerCase();
        println(a + "<");
        a.toUpperCase();
        println(a + "<");
    }
}
