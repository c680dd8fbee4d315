package com.ibm.workplace.interfaces.value;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * Value object holding the messages of one error in every language it is
 * translated to (an ErrorMessage per Locale), with its error key and error code
 * number.
 */
public class ErrorMessages implements Serializable    {

    /**
     * Kept fixed: changing it makes earlier serialized forms unreadable.
     */
    static final long serialVersionUID = -3165734912097722368L;

    private String _errorKey = null;

    private String _errorCodeNumber = null;

    /**
     * Keyed by Locale; a second put for the same locale replaces the first.
     */
    private HashMap _errorMessages = new HashMap();

    public 
    ErrorMessages()    {
    }

    public String
    getErrorKey()
    {
        return _errorKey;
    }

    public void
    setErrorKey(String errorKey)
    {
        _errorKey = errorKey;
    }

    public String
    getErrorCodeNumber()
    {
        return _errorCodeNumber;
    }

    public void
    setErrorCodeNumber(String errorCodeNumber)
    {
        _errorCodeNumber = errorCodeNumber;
    }

    /**
     * Sets the messages of the error in the given language.
     */
    public void
    putErrorMessages(Locale locale, ErrorMessage errorMessage)    {
        _errorMessages.put(locale, errorMessage);
    }

    /**
     * Returns the messages of the error for the given locale, or for its
     * language alone (de for de_CH) when there are none for the locale itself.
     * 
     * @return the messages, or <code>null</code> when the error has none in
     *         that language.
     */
    public ErrorMessage
    getErrorMessage(Locale locale)    {
        ErrorMessage errorMessage = (ErrorMessage) _errorMessages.get(locale);
        if( errorMessage == null )    {
            // Falls back once, to the language alone: de_CH tries de_CH, then de. A null locale
            // reaches locale.getLanguage() and throws NullPointerException, unless messages were
            // put under a null key.
            errorMessage = (ErrorMessage) _errorMessages.get(new Locale(locale.getLanguage()));
        }
        return errorMessage;
    }
}
