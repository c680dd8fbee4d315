/*
 * Splits a byte range into tokens without copying: each token is a ByteStringFragment over the
 * same byte array as the input, bounded by a cursor _offset that moves toward the inclusive last
 * index _end. nextToken calls popToken, which may first skip whitespace. It then returns a quoted
 * block if the byte is a registered opening quote or bracket, a one-byte token if it is a
 * registered operator, and otherwise a word ended by whitespace or an operator, or in phrase mode
 * everything up to the next operator. Quote and operator bytes must be registered with
 * addBlockChar and addOpChar before tokenizing. rewind, pushBack and the copying constructor move
 * or fork the cursor.
 */
package com.ibm.workplace.util;

/** Parsing utility with the following behaviors:
    (1) limit quoting to above that you say is quotible
    (2) punctuation is returned as token
 *
 */

public class ByteStringParser {
    int _offset;
    byte[] _bytes;
    byte[] _quoteChars;
    byte[] _opChars;
    int _qcount;
    int _ocount;
	int _end;
    int _initialOffset;
    boolean _escape;
    boolean _phrase;
    boolean _eatWS;

    static final String QUOTE_HEAD = "\"'<{[(";
    static final String QUOTE_TAIL = "\"'>}])";
    static final ByteString QH = ByteString.copyString(QUOTE_HEAD);
    static final ByteString QT = ByteString.copyString(QUOTE_TAIL);

    public ByteStringParser(ByteStringFragment block) {
        _initialOffset = block._from;
        _offset = _initialOffset;
        _bytes = block.getBytes();
		// _end is inclusive, so a block with from 4 and length 3 gives _end 6; an empty block
		// leaves _end below _offset, and the first nextToken returns null.
		_end = _offset + block._length - 1;
		_quoteChars = new byte[10];
        _opChars = new byte[26];
        _qcount = 0;
        _ocount = 0;
        _escape = false;
        _phrase = false;
        _eatWS = true;
	}

    /**
     * Construct a parser around a block of bytes telling us if we should
     * follow escape (\) codes simlar to C
     */
    public ByteStringParser(ByteStringFragment block, boolean escape,
        boolean phrase, boolean eatWS) {
        _initialOffset = block._from;
        _offset = _initialOffset;
        _bytes = block.getBytes();
		_end = _offset + block._length - 1;
		_quoteChars = new byte[10];
        _opChars = new byte[26];
        _qcount = 0;
        _ocount = 0;
        _escape = escape;
        _phrase = phrase;
        _eatWS = eatWS;
	}

    /**
     * Construct a parser over the remaining bytes of another parser,
     * starting at its current position
     */
    public ByteStringParser(ByteStringParser parser) {
        // The fork starts where the other parser currently stands and shares its bytes and end,
        // but it gets default flags and no quote or operator bytes, so it has to be configured
        // again.
        _initialOffset = parser._offset;
        _offset = _initialOffset;
        _bytes = parser._bytes;
		_end = parser._end;
        _quoteChars = new byte[10];
        _opChars = new byte[26];
        _qcount = 0;
        _ocount = 0;
        _escape = false;
        _phrase = false;
        _eatWS = true;
	}

    /**
     * Only the six opening characters in QUOTE_HEAD are accepted, since getQuoteTail finds the
     * closing byte at the same position in QUOTE_TAIL; addChar ignores a duplicate.
     */
    public void addBlockChar(char c) {
        ByteString q = ByteString.copyString(QUOTE_HEAD);
        if(q.indexOf(c) == -1) {
            throw new IllegalArgumentException("Valid arg are \", ', <, {, [ or (");
        }
        _qcount = addChar(c, _quoteChars, _qcount);
    }
    public void addOpChar(char c) {
        _ocount = addChar(c, _opChars, _ocount);
    }

    /**
     * A zero-length token is reported as null, the same as end of input, so loops that run until
     * null stop there even if bytes remain; with whitespace skipping off, for example, a space
     * under the cursor makes popWord return an empty fragment.
     */
    public ByteStringFragment nextToken() {
        ByteStringFragment token = popToken();
        if(token == null || token.length() == 0) {
            return null;
        }
        return token;
    }

    /**
     * Only the block's start is used, so the token should come from this parser's array; a start
     * before the parser's first byte is clamped to it.
     */
    public void pushBack(ByteBlock block) {
        _offset = block.getFrom();
        if(_offset < _initialOffset) {
            _offset = _initialOffset;
        }
        return;
    }

    public void rewind() {
        _offset = _initialOffset;
    }

    /**
     * Returns null once the cursor has passed _end.
     */
    public ByteStringFragment getRestBlock() {
        if(_end >= _offset) {
            return new ByteStringFragment(_bytes, _offset, _end-_offset+1);
        }
        return null;
    }

    private static int indexOf(byte c, byte chars[]) {
        ByteBlock block = new ByteBlock(chars);
        return block.indexOf(c);
    }

    /**
     * The byte is stored only if it is not already present and the count is below the block
     * length; the returned count is the caller's new fill level.
     */
    private int addChar(char c, byte[] chars, int count) {
        ByteBlock block = new ByteBlock(chars);
        if(block.indexOf((byte)c) == -1) {
            if(count < block.length()) {
                chars[count] = (byte)c;
                count++;
            }
        }
        return count;
    }
    
    private boolean isQuoteStart(byte c) {
        // Unused slots of _quoteChars are zero, so without this check a zero byte would count as a
        // quote start; bytes above 127 are negative in Java and are rejected as well.
        if(c <= 0) return false;
        if(indexOf(c, _quoteChars) == -1) {
            return false;
        }
        return true;
    }

    private boolean isOpChar(byte c) {
        return (indexOf(c, _opChars) != -1);
    }

    private boolean isWS(byte c) {
        return ByteString.isWhiteSpace(c);
    }

    private void eatWS() {
        // The guard stops at _end, so when the cursor already sits on the last byte it is not
        // skipped; a single trailing whitespace byte is then popped as an empty word, which ends
        // tokenizing through nextToken.
        if(_offset >= _end) return;
        while(isWS(_bytes[_offset])) {
            _offset++;
            if(_offset > _end) break;
        }
    }

    private byte getQuoteTail(byte c) {
        // The tail is the byte at the head's position in QUOTE_TAIL: '{' at index 3 maps to '}',
        // and '"' maps to itself.
        return QT.getByte(QH.indexOf(c));
    }

    private ByteStringFragment popQuoteBlock(byte c) {
        byte t = getQuoteTail(c);
        int from = _offset;
        _offset++;
        // Nesting is not counted, so in {a{b}c} the block ends at the first '}'; with _escape set,
        // a tail byte directly after a backslash does not close the block.
        while(_offset <= _end && (_bytes[_offset] != t || 
            ((_escape) && (_bytes[_offset-1] == '\\')))) {
            _offset++;
            if(_offset > _end) break;
        }
        // If the tail was found, step past it so the token holds both delimiters; an unterminated
        // quote yields a token from the opening byte through _end.
        if(_offset<=_end) {
            _offset++;
        }
        return new ByteStringFragment(_bytes, from, _offset-from);
    }

    private ByteStringFragment popChar() {
        int from = _offset;
        _offset++;
        return new ByteStringFragment(_bytes, from, _offset-from);
    }

    private ByteStringFragment popWord() {
        int from = _offset;
        // popToken ensures _offset <= _end on entry, so the first read is in range, and the break
        // keeps later reads from going past _end.
        while(!isWS(_bytes[_offset]) && !isOpChar(_bytes[_offset])) {
            _offset++;
            if(_offset > _end) break;
        }
        return new ByteStringFragment(_bytes, from, _offset-from);
    }

    private ByteStringFragment popPhrase() {
        int from = _offset;
        // Whitespace stays inside a phrase; only an operator or the end of input stops it.
        while(!isOpChar(_bytes[_offset])) {
            _offset++;
            if(_offset > _end) break;
        }
        return new ByteStringFragment(_bytes, from, _offset-from);
    }

    private ByteStringFragment popToken() {
        // Order matters: a quote start wins over an operator, and both win over words, so a byte
        // registered as both is treated as a quote.
        if(_eatWS) eatWS();
        if(_offset > _end) return null;
        byte c = _bytes[_offset];
        if(isQuoteStart(c)) {
            return popQuoteBlock(c);
        }
        if(isOpChar(c)) {
            return popChar();
        }
        if(!_phrase) {
            return popWord();
        }
        return popPhrase();
    }

    public static void main(String[] args) {
        ByteString str = ByteString.copyString(
        "Hello World\nNow is the time for all good men\n2*3=foo\n\"INNER QUOTE\" {BRACKETED BLOCK}*");

        System.out.println("---------------------------------------");
        System.out.println(str);
        System.out.println("---------------------------------------");
        // With no quote or operator bytes registered, tokens are plain whitespace-separated words,
        // so "INNER and QUOTE" come out as separate tokens.
        ByteStringParser p = new ByteStringParser(str);
        for(ByteStringFragment t=null; (t=p.nextToken())!=null; ) {
            System.out.println("["+t+"]");
        }

        System.out.println("---------------------------------------");
        
        // With '*' and '=' as operators, 2*3=foo splits into 2, *, 3, = and foo, while "INNER
        // QUOTE" and {BRACKETED BLOCK} each come out whole.
        p = new ByteStringParser(str);
        p.addOpChar('*');
        p.addOpChar('=');
        p.addBlockChar('"');
        p.addBlockChar('{');
        for(ByteStringFragment t=null; (t=p.nextToken())!=null; ) {
            System.out.println("["+t+"]");
        }
        System.out.println("---------------------------------------");
        // rewind only resets the cursor, so the registered characters still apply.
        p.rewind();
        for(ByteStringFragment t=null; (t=p.nextToken())!=null; ) {
            System.out.println("["+t+"]");
            if(t.match("foo")) {
                break;
            }
        }
        
        // The fork resumes right after foo but has no registered characters, so it splits the rest
        // by whitespace only.
        ByteStringParser cp = new ByteStringParser(p);
        for(ByteStringFragment t=null; (t=cp.nextToken())!=null; ) {
            System.out.println("["+t+"]");
        }
    }
}
