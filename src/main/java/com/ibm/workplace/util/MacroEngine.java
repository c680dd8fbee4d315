/*
 * Expands ${name} macros in a string, using one of two symbol sources chosen at construction. The
 * first is Properties, looked up by the upper-cased name. The second is a raw Map, whose values
 * can be shaped by a Formatter. Each value found is expanded again, so a value can itself hold
 * macros.
 */
package com.ibm.workplace.util;

import java.util.Map;
import java.util.Properties;

public class MacroEngine {
   Properties _symbols;
   Map _rawSymbols;

   public static class InvalidMacroException extends Exception {
      InvalidMacroException(String message) {
         super(message);
      }
   }

   public MacroEngine(Properties symbols) {
      _symbols = symbols;
      _rawSymbols = null;
   }

   public MacroEngine(Map rawSymbols) {
      _symbols = null;
      _rawSymbols = rawSymbols;
   }

   /**
    * Used only in raw-Map mode. After trimming and unescaping \}, any text after the first space
    * is the format string. A missing formatted symbol gives "", and a missing plain one gives
    * "??????". A format that Formatter rejects falls back to the value's toString().
    */
   private String formatSymbol(String symbol) {
      //
      // remove the white space and the escaped }
      //
      symbol = symbol.trim();
      symbol = StringHelper.replace(symbol, "\\}", "}");

      int spacePos = symbol.indexOf(' ');
      if (spacePos > 0) {
         String formatString = symbol.substring(spacePos);
         symbol = symbol.substring(0, spacePos);

         Object value = _rawSymbols.get(symbol);
         if (value == null) {
            return "";
         }

         Formatter formatter;

         try {
            formatter = new Formatter(formatString);
         } catch (com.ibm.workplace.util.Formatter.Exception e) {
            return value.toString();
         }

         return formatter.format(value);
      } else {
         Object value = _rawSymbols.get(symbol);
         if (value != null) {
            return value.toString();
         } else {
            return "??????";
         }
      }
   }

   public String expand(String string) throws InvalidMacroException {
      if (string == null) {
         return string;
      }

      StringBuffer result = new StringBuffer();
      int dollarPos = 0;
      int curPos = 0;
      int endPos;

      while((dollarPos = string.indexOf("$", curPos)) >= 0) {
         if (dollarPos > 0) {
            result.append(string.substring(curPos, dollarPos));
         } 

         // A trailing $ has no macro after it, so it is copied as is.
         if (dollarPos == string.length() - 1) {
            result.append('$');
            curPos = dollarPos + 1;
            continue;
         }

         // Any other character after $ is copied without the $, so "$$" gives "$" and "$x" gives
         // "x".
         if (string.charAt(dollarPos + 1) != '{') {
            result.append(string.charAt(dollarPos + 1));
            curPos = dollarPos + 2;
            continue;
         }

         endPos = -1;
         // skip escaped \} when looking for the closing brace
         int searchPos = dollarPos;
         while (true) {
            endPos = string.indexOf('}', searchPos);
            if (endPos < 0) {
               // A ${ with no unescaped closing brace anywhere after it makes the whole input
               // invalid.
               throw new InvalidMacroException("Invalid " +
                  " ${} property token: " + string);
            }

            // A } preceded by a backslash does not close the macro, so "${a\}b}" names a\}b. Only
            // formatSymbol turns that into a}b; Properties mode looks up A\}B.
            if (string.charAt(endPos - 1) == '\\') {
               searchPos = endPos + 1;
               endPos = -1;
               continue;
            }

            break;
         }
         // With raw symbols, ${} may hold a symbol name followed by a space
         // and a format string, which is applied with Formatter
         String property = string.substring(dollarPos + 2, endPos);
         String symbol;

         if (_symbols != null) {

            // A missing key yields null, which expand returns unchanged, so nothing is appended.
            symbol = _symbols.getProperty(property.toUpperCase());
         } else {
            symbol = formatSymbol(property);
         }

         symbol = expand(symbol);

         if (symbol != null) {
            result.append(symbol);
         }

         curPos = endPos + 1;
      }

      if (curPos < string.length()) {
         result.append(string.substring(curPos));
      }

      return result.toString();
   }
}
