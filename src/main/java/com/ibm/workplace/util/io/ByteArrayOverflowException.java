/*
 * Unchecked exception without a message, thrown by ByteArray when a put would pass its limit.
 */
package com.ibm.workplace.util.io;

public class ByteArrayOverflowException  extends RuntimeException {
      
      public ByteArrayOverflowException() {
        super();
         }
      
    }
