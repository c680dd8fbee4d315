package com.ibm.workplace.util.io;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** some methods to read files.

- getFileContent (String fileName) is used to read an entire file into the memory
- readTextInClassPath () - is used to read a text file in your class path into the memory
*/

public final class FileReader 
{
  /** the end-of-line character */

  public static final String newLine = "\n";
  
  /** return the content of a file as a String
  
  */
  public static String getFileContent(String fileName) {
    java.io.FileReader fReader = null;
    try {
      // Reads with the platform default charset.
      fReader = new java.io.FileReader(fileName);
      } 
    catch (FileNotFoundException fnf) {
      // A missing or unopenable file is reported as IllegalArgumentException, not
      // FileNotFoundException.
      throw new IllegalArgumentException("can't file: " + fileName);
      }
    BufferedReader reader = new BufferedReader(fReader);
    StringBuffer buf = new StringBuffer();
    String line = null;
    try {
      while ((line = reader.readLine()) != null) {
        // Every line, including an unterminated last one, ends with "\n" in the result. CRLF and
        // CR breaks become "\n", and an empty file gives "".
        buf.append(line).append(newLine);
        }
       fReader.close();
       reader.close();  
       }
    catch (IOException e) {
      try { reader.close(); } catch (IOException ce) { }
      throw new IllegalArgumentException("IOException occur, message: " + e.getMessage());
      }
    
    return buf.toString();
    }

  /** return the content of a text file located in your class path as a String.
  
   @param loader is a ClassLoader which can resolve the file in the class path
   @param fileName is the fileName in the class path
    */
    public static String readTextInClassPath(ClassLoader loader, String fileName) 

  {

    java.lang.StringBuffer buf = new java.lang.StringBuffer();
    BufferedReader reader = null;
    InputStream inputStream = null;

    // loader must not be null. An absent resource yields null here, and the InputStreamReader
    // constructor then throws NullPointerException, reported below as IllegalArgumentException.
    inputStream = loader.getResourceAsStream(fileName);
    try {
    // Decoded with the platform default charset.
    reader = new BufferedReader(new InputStreamReader(inputStream) );
    }
    catch (NullPointerException ex ) {
        throw new IllegalArgumentException("could not located: '" +
            fileName + "' in the classpath.");
    }

    String line;
    try {
        while ((line = reader.readLine ()) != null) {
            buf.append (line).append ("\n");
        }
        reader.close();
    }
    catch (IOException e) {
      try { reader.close(); } catch (IOException ce) { }
      throw new IllegalArgumentException("IOException occur, message: " + e.getMessage());
    }
    return buf.toString();
  }
  
}
