/*
 * Tests ProductException messages read from a test bundle: the error code, end user and
 * administrator messages in a locale with arguments filled in, the default end user message, the
 * codes of wrapping and plain exceptions, the layout of the localized stack trace, and the failure
 * for a key without an administrator message.
 */
package com.ibm.workplace.util.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ProductExceptionTest
{
    /**
     * Base name of the test message bundle that the keys err.test, err.plain and err.missing are
     * read from.
     */
    private static final String BUNDLE =
        "com.ibm.workplace.util.exception.productExceptionTest";

    @Test
    void givesTheMessagesOfTheLocaleWithTheErrorCode()
    {
        ProductException e =
            new ProductException( "err.test", BUNDLE, new String[] { "Inbox" } );

        assertEquals( "AWP000042E", e.getErrorCodeNumber() );
        assertEquals( "AWP000042E: Der Ordner Inbox ist nicht verf\u00fcgbar.",
            e.getEndUserMessage( Locale.GERMAN ) );
        // For French the English text comes back, so a locale without its own messages falls back.
        assertEquals( "AWP000042E: The folder Inbox is not available.",
            e.getEndUserMessage( Locale.FRENCH ) );
        assertEquals( "AWP000042E: Der Ordner Inbox konnte nicht ge\u00f6ffnet werden.\n",
            e.getLwpAdminMessage( Locale.GERMAN ) );

        // no end user message of its own: the default one of exceptionUI
        assertEquals( "AWP000043E: An error occurred. Contact your administrator.",
            new ProductException( "err.plain", BUNDLE ).getEndUserMessage( Locale.ENGLISH ) );
    }

    @Test
    void wrappersAndPlainExceptionsGiveTheirOwnCodeAndEndUserMessage()
    {
        ProductException cause =
            new ProductException( "err.test", BUNDLE, new String[] { "Inbox" } );
        // A wrapper reports its own code, 43, not its cause's 42; one built from plain text has no
        // code and gives the default message without a code prefix.
        assertEquals( "AWP000043E",
            new ProductException( "err.plain", BUNDLE, cause ).getErrorCodeNumber() );

        ProductException plain = new ProductException( "index damaged", cause );
        assertNull( plain.getErrorCodeNumber() );
        assertEquals( "An error occurred. Contact your administrator.",
            plain.getEndUserMessage( Locale.ENGLISH ) );
    }

    @Test
    void printsTheLocalizedStackTrace()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ProductException( "err.test", BUNDLE, new String[] { "Inbox" } )
            .printLocalizedStackTrace( new PrintStream( out, true ), Locale.ENGLISH );
        String trace = out.toString();

        // The localized message must sit between the programmer-message header and footer, with
        // the annotations and build line after the footer.
        int header = trace.indexOf( "Programmer messages" );
        int message = trace.indexOf( "AWP000042E: Opening folder Inbox failed." );
        int footer = trace.indexOf( "End of programmer messages" );
        assertTrue( header >= 0 && header < message && message < footer, trace );
        assertTrue( trace.indexOf( "======== Annotations =======" ) > footer, trace );
        assertTrue( trace.indexOf( "Build:2.5" ) > footer, trace );
    }

    @Test
    void aMissingAdminMessageIsAnIllegalArgument()
    {
        assertThrows( IllegalArgumentException.class,
            () -> new ProductException( "err.missing", BUNDLE ) );
    }
}
