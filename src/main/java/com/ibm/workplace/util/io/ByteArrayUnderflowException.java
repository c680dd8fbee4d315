/*
 * Unchecked exception without a message, thrown by ByteArray when a get would read past its limit.
 */
package com.ibm.workplace.util.io;

public class ByteArrayUnderflowException extends RuntimeException  {
      public ByteArrayUnderflowException() {
        super();
         }
      
    }
