/*
 * Writes text through a LineWrapWriter, breaking lines at a space instead of mid-word.
 * wordWrapString wraps a whole string into memory.
 */
package com.ibm.workplace.util.io;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class WordWrapWriter extends LineWrapWriter {

  public static final int DEF_WORD_WRAP_LINE_LENGTH = 72;
  
	public WordWrapWriter( Writer out ) {
		this( out, DEF_WORD_WRAP_LINE_LENGTH );
	}
	
	public WordWrapWriter( Writer out, int wrapLineLength ) {
		super( out, wrapLineLength );
	}
	
	/**
	 * With separateLine set, the buffered text up to its last space is written and the rest is
	 * kept for the next line. For example, "hello big world" writes "hello big" and keeps "world".
	 * When no space is found past index 0, the whole line is written.
	 */
	public void flushLine(char newLine, boolean separateLine) throws IOException {		
	  StringBuffer line 		= getLine();	  
		String str 						= line.toString();
		
		if( line.length() > 0 ) {
			if( separateLine ) {

				int idx = str.lastIndexOf(' ');

				if( idx > 0 ) {
					out.write( str, 0, idx );
					line.setLength(0);
					line.append( str.substring(idx + 1) );
				} 
				
				else {
					out.write(str);
					line.setLength(0);
				}

			} 
			
			else {
				out.write( line.toString() );
				line.setLength(0);
			}
		}
		
		out.write(newLine);
	}
	
	public static String wordWrapString(String value, int lineLen) {
		try {
			StringWriter sw = new StringWriter();
			WordWrapWriter ww = new WordWrapWriter(sw, lineLen);
			ww.write(value);
			ww.flush();
			return sw.toString();
		} catch (IOException e) {			
			// On an IOException the input is returned unwrapped.
			return value;
		}
	}
}
