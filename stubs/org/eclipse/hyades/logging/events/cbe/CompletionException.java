/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * Thrown when an event cannot be completed (CommonBaseEvent.complete).
 */
public class CompletionException extends Exception
{
    private static final long serialVersionUID = 1L;
}
