package com.ibm.workplace.interfaces.value;

import java.io.Serializable;

/**
 * Value object holding the messages of an error in one language: the end user
 * message, the administrator (log) message and the programmer message.
 */
public class ErrorMessage implements Serializable    {

    /**
     * Kept fixed: changing it makes earlier serialized forms unreadable.
     */
    static final long serialVersionUID = 2871301458372460093L;

    private String _endUserMessage;

    private String _lwpAdminMessage;

    private String _programmerMessage;

    /**
     * Any of the three messages may be null; they are stored as given.
     */
    public 
    ErrorMessage(String endUserMessage, String lwpAdminMessage, String programmerMessage)    {
        _endUserMessage = endUserMessage;
        _lwpAdminMessage = lwpAdminMessage;
        _programmerMessage = programmerMessage;
    }

    public String
    getEndUserMessage()
    {
        return _endUserMessage;
    }

    public String
    getLwpAdminMessage()
    {
        return _lwpAdminMessage;
    }

    public String
    getProgrammerMessage()
    {
        return _programmerMessage;
    }
}
