/*
 * Cleans values for logging: each string is cut to a configured maximum length, and each of its
 * bytes below 32 is replaced by a hex value in braces. filterObjectArray applies this to the
 * string form of each array element.
 */
package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.ByteString;
import com.ibm.workplace.util.global.GlobalResources;

public class LogFilter {

    private static final String MAX_ARG_LEN = "workplace.logging.max.arg.len";

    /**
     * The key and 127 are handed to GlobalResources once, when the class is loaded.
     */
    private static final int _maxArgLen = GlobalResources.getInt(MAX_ARG_LEN, 127);

    public static String filterString(String msg) {
        // A null msg throws NullPointerException here; a 200-character msg with a limit of 127 is
        // cut to its first 127 characters.
        ByteString bsMsg = ByteString.copyString(msg.substring(0, (msg.length() < _maxArgLen) ? msg.length() : _maxArgLen));

        StringBuffer result = new StringBuffer();
        int msgLength = bsMsg.length();
        if (msgLength > 0) {
            // The extra half of the length leaves room for the text that replaces unprintable
            // bytes.
            ByteString resultWithSpecialChar = ByteString.newString(msgLength + (msgLength / 2)); // Rough estimate of
                                                                                                 // size.
            for (int i = 0; i < msgLength; i++) {
                // Bytes are signed, so any byte of 128 or more unsigned arrives as a negative
                // value and takes the hex branch.
                byte c = bsMsg.getByte(i);
                // Check if byte character is within the accepted range
                // to be converted to char
                if ((c <= 127) && (c >= 32)) {
                    resultWithSpecialChar.append(c);
                }
                // Convert the byte into its hex equivalent and append it into the string.
                else {
                    // Sign extension widens negative bytes: a newline (10) becomes {a}, while -23
                    // becomes {ffffffe9}.
                    resultWithSpecialChar.append("{" + Integer.toHexString(c) + "}");
                }
            }
            return resultWithSpecialChar.toString();
        } else {
            // An empty input, or a limit of zero, yields an empty string.
            return "";
        }
    }

    public static Object[] filterObjectArray(Object objArray[]) {
        if (objArray != null) {
            int arrayLen = objArray.length;
            // The result is always a String array, whatever element types came in.
            String[] newObjArray = new String[objArray.length];
            for (int i = 0; i < arrayLen; i++) {
                // Null elements are skipped and stay null in the result.
                if (objArray[i] != null) {
                    if (objArray[i] instanceof String) {
                        newObjArray[i] = filterString((String) objArray[i]);
                    } else {
                        newObjArray[i] = filterString(objArray[i].toString());
                    }
                }
            }
            if (newObjArray != null) {
                return newObjArray;
            }
        }
        // if the array is null, return it unchanged
        return objArray;
    }

}
