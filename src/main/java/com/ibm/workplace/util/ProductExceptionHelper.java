/*
 * Builds the localized ErrorMessages for an error key and offers static helpers for single bundle
 * messages and stack-trace text. loadBundle reads three per-locale maps from one key family: the
 * admin text under the bare key, the end-user text under key.enduser and the programmer text under
 * key.extprogrammer. It then passes them to createErrorMessages. That method takes the error code
 * number from the first admin message and walks every admin locale. For each it fills placeholders
 * with MessageFormat and prefixes the end-user and programmer texts with the code.
 */
package com.ibm.workplace.util;

import com.ibm.workplace.interfaces.value.ErrorMessage;
import com.ibm.workplace.interfaces.value.ErrorMessages;
import com.ibm.workplace.util.exception.ProductException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ProductExceptionHelper {
   /**
    * Static and shared by all callers; when true, loadMessageFromBundle prints each lookup to
    * standard output.
    */
   public static boolean DEBUG = false;

   public ProductExceptionHelper() {}
   
   /**
    * Only the admin key is required. A missing end-user key falls back to the default end-user
    * message map from the exceptionUI bundle. A missing programmer key leaves programmerHash null,
    * which processMessage turns into null messages, so the admin text is used instead.
    */
   public static ErrorMessages loadBundle(String resourceBundlePath, String errorKey, String[] placeholders) {
      MultiLanguageKeyHelperBase helper = new MultiLanguageKeyHelperBase(resourceBundlePath);
      ErrorMessages errorMessages = null;

      String endUserKey = errorKey + ".enduser";
      String adminKey = errorKey;
      String programmerKey = errorKey + ".extprogrammer";

      Map endUserHash = null;
      try {
         endUserHash = helper.getValues(endUserKey);  
      } catch (MissingResourceException mre) {
         endUserHash = (new MultiLanguageKeyHelperBase("com.ibm.workplace.util.exception.exceptionUI")).getValues(ProductException.DEFAULT_ENDUSER_MESSAGE_KEY);
      }

      Map adminHash = null;
      try {
         adminHash = helper.getValues(adminKey);
      } catch (MissingResourceException mre) {
         // Without admin texts there is nothing to build from, so the lookup failure becomes an
         // IllegalArgumentException naming the key.
         throw new IllegalArgumentException("ProductExceptionHelper.loadBundle: The key '" + adminKey + "' could not be found in the resource bundle.");
      }

      Map programmerHash = null;
      try {
         programmerHash = helper.getValues(programmerKey);  
      } catch (MissingResourceException mre) {}

      errorMessages = createErrorMessages(placeholders, endUserHash, adminHash, programmerHash);

      return errorMessages;
   }


   /**
    * Ensure the bundle is on the classpath. IllegalArgumentException will be thrown if
    * the bundle cannot be found.
    */
   private static void checkIfBundleCouldbeLoaded(String bundle){
      if (bundle == null || bundle.equals("")) {
         throw new IllegalArgumentException("ProductExceptionHelper.checkIfBundleCouldbeLoaded:The parameter:  bundle, should not be null or an empty string");
      }
      try {
         // getResourceAsStream returns null when the resource is absent, so close() then throws a
         // NullPointerException. The catch turns that, or any I/O failure, into an
         // IllegalArgumentException.
         InputStream in = ProductExceptionHelper.class.getClassLoader().getResourceAsStream(bundle);
         in.close();
      }catch(Exception e) {
         throw new IllegalArgumentException("ProductExceptionHelper.checkIfBundleCouldbeLoaded: The bundle: " + bundle + " could not be located");
      }
   }


   public static void loadErrorCodeNumberFromPropeties(ErrorMessages errorMessages, String bundleName) {
      // The code is read from the key plus ".number" in the bundle for the default locale. A
      // missing bundle or key throws MissingResourceException to the caller.
      String errorCodeNumberKey = errorMessages.getErrorKey() + ".number";

      ResourceBundle resourceBundle = ResourceBundle.getBundle( bundleName );
      String errorCodeNumber = resourceBundle.getString(errorCodeNumberKey);

      errorMessages.setErrorCodeNumber(errorCodeNumber);
   }


   /**
    * Extracts the error code number found in en_us admin message. This is ok because all admin messages in all languages
    * must have the same error code number. However, the error code number <strong>needs</strong> to be the first thing
    * that shows up in the message.
    * @param errorMessages
    * @param firstAdminMessage
    */
   public static void loadErrorCodeNumberFromMessage(ErrorMessages errorMessages, String firstAdminMessage) {

      // Only fills the code when none is set. For an admin message "E1001: Disk full" the code is
      // "E1001", the text before the first colon. With no colon, or a null message, the exception
      // raised is caught below and the code stays null.
      if (errorMessages.getErrorCodeNumber() == null) {
         try {
            // e.g. AWP661500011049E
            int colonPosition = firstAdminMessage.indexOf(":");
            if (colonPosition == -1) {
               throw new IllegalArgumentException("ProductExceptionHelper.loadErrorCodeNumberFromMessage: Error code number for admin message key: " + errorMessages.getErrorKey() +
               ", is missing.");
            }
            String errorCodeNumber = firstAdminMessage.substring(0, colonPosition);
            errorMessages.setErrorCodeNumber(errorCodeNumber);
         } catch (Exception e) { }
      }
   }


   /**
    * Loops through each admin message for locale and try to match it with it with the same locale in the
    * enduser and extprogrammer messages.
    */
   private static ErrorMessages createErrorMessages(String[] replacements, Map endusers, Map admins, Map extprogrammers) {
      ErrorMessages errorMessages = new ErrorMessages();
      // Takes whichever admin value the map iterates first, so this relies on every locale
      // carrying the same code. An empty admin map makes next() throw NoSuchElementException.
      String firstAdminMessage = (String)admins.values().iterator().next();

      loadErrorCodeNumberFromMessage(errorMessages, firstAdminMessage);

      // The admin map's locales drive the loop, so a locale found only in the end-user or
      // programmer map gets no entry.
      for (Iterator it = admins.keySet().iterator(); it.hasNext();) {
         Locale locale = (Locale)it.next();

         String enduserMsg = null;
         String adminMsg =  null;
         String programmerMsg = null;

         enduserMsg = processMessage(replacements, endusers, enduserMsg, locale);
         adminMsg = processMessage(replacements, admins, adminMsg, locale);
         programmerMsg = processMessage(replacements, extprogrammers, programmerMsg, locale);

         //  At this point, we must have an admin message for the current locale
         // in order to proceed
         if (adminMsg == null) {
            throw new IllegalArgumentException("ProductExceptionHelper.loadBundle: missing admin messages for locale: " + locale.getDisplayLanguage() +
            " with errorKey: " +  errorMessages.getErrorKey() + ". you must specify at least one.");
         }

         // If the extprogrammer message could not be replaced then we go with
         // the admin message as the programmer message default
         String programmerAppendedWithErrorCodeNumber;
         if (programmerMsg == null) {

            // The admin text is used unchanged, without a second code prefix.
            programmerAppendedWithErrorCodeNumber = adminMsg;
         } else {
            // prefix programmer message with error code number
            programmerAppendedWithErrorCodeNumber = errorMessages.getErrorCodeNumber() + ": " + programmerMsg;
         }


         String enduserAppendedWithErrorCodeNumber;
         // A locale with no end-user text gets the default end-user message for that same locale,
         // still prefixed. A null code prints as "null: ".
         if (enduserMsg == null) {
            // a default enduser is going to be used
            // prefix our default enduser message with error code number
            enduserAppendedWithErrorCodeNumber = errorMessages.getErrorCodeNumber() + ": " + getDefaultEndUserMsg(locale);
         } else {
            // prefix our enduser message with error code number
            enduserAppendedWithErrorCodeNumber = errorMessages.getErrorCodeNumber() + ": " + enduserMsg;
         }

         errorMessages.putErrorMessages(locale, new ErrorMessage(enduserAppendedWithErrorCodeNumber, adminMsg, programmerAppendedWithErrorCodeNumber));
      }
      return errorMessages;
   }

   public static String getDefaultEndUserMsg(Locale locale) {
      return loadMessageFromBundle(locale, "com.ibm.workplace.util.exception.exceptionUI", ProductException.DEFAULT_ENDUSER_MESSAGE_KEY, null);
   }

   /**
    * Prints lines of the form fully.qualified.ClassName.methodName(): message.
    */
   private static void debug(String methodName, String message) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(ProductExceptionHelper.class.getName()).append(".").append(methodName).append("()");
      String methodNameWithClass = buffer.toString();
      System.out.println(methodNameWithClass + ": " + message);
   }

   /**
    * Builds a new ResourceBundleHelper on each call. Only a NullPointerException from it is
    * caught, logged and rethrown as IllegalArgumentException; other failures pass through.
    */
   public static String loadMessageFromBundle(Locale locale, String bundlename, String key, String[] placeholders) {
      if (DEBUG) {
         debug("loadMessageFromBundle", "locale: " + locale.toString() + ". bundle: " + bundlename + ". key: " + key);
      }
      String message = null;
      try {
         ResourceBundleHelper resourceBundle = new ResourceBundleHelper(bundlename, locale);
         message = resourceBundle.getString(key, placeholders);
      } catch (NullPointerException e) {
         e.printStackTrace();
         throw new IllegalArgumentException("ProductExceptionHelper.loadMessageFromBundle: ResourceBundleHelper throw a NullPointerException, check the logs." +
         " the resource bundle:'" + bundlename + "' and key: '" + key + "' with locale " + locale.toString() + ". message: " + e.getMessage());
      }

      return message;
   }


   /**
    * The message argument is the result when messages is null. Callers pass null, so a missing map
    * yields null.
    */
   private static String processMessage( String[] replacements, Map messages, String message, Locale locale) {
      if (messages != null) {
         message = (String)messages.get(locale);
      }

      if (message != null) {
         message = resolvePlaceHolders(message, replacements);
      }
      return message;
   }

   public static String resolvePlaceHolders(String message, String[] placeholders) {
      // With no placeholders the text is returned untouched, so quotes and braces stay literal.
      // Otherwise MessageFormat applies, where single quotes act as escapes: "File {0} not found"
      // with ["a.txt"] gives "File a.txt not found".
      if (placeholders == null || placeholders.length == 0) {
         return message;
      } else {
         return MessageFormat.format(message, (Object[])placeholders);
      }
   }

   public static String getStackTrace(Exception t) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The trace is written to an in-memory buffer, and toString() decodes it with the platform
      // default charset.
      t.printStackTrace(new PrintStream(out));
      return out.toString();
   }

   public static String getLocalizedStackTrace(ProductException t) {
      return getLocalizedStackTrace(t, Locale.getDefault());
   }

   public static String getLocalizedStackTrace(ProductException t, Locale locale) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      t.printLocalizedStackTrace(new PrintStream(out), locale);
      return out.toString();
   }



   /**
    * Header and footer texts come from the exceptionUI bundle with no placeholders, like
    * getDefaultEndUserMsg.
    */
   public static String getProgrammerMsgHeaderFromBundle(Locale locale){
      return loadMessageFromBundle(locale, "com.ibm.workplace.util.exception.exceptionUI", ProductException.DEFAULT_PROGRAMMER_HEADER_MESSAGE_KEY, null);
   }

   public static String getProgrammerMsgFooterFromBundle(Locale locale){
      return loadMessageFromBundle(locale, "com.ibm.workplace.util.exception.exceptionUI", ProductException.DEFAULT_PROGRAMMER_FOOTER_MESSAGE_KEY, null);
   }
}
