/*
 * Checks that Assert.it passes on a true condition and throws AntError with the given message on a
 * false one, and that Assert.abort throws an AntError holding its cause as the first annotation.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.workplace.util.exception.AntError;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class AssertTest
{
    @Test
    void throwsWhenTheAssertionFails()
    {
        Assert.it( true, "holds" );
        assertEquals( "broken",
            assertThrows( AntError.class, () -> Assert.it( false, "broken" ) ).getMessage() );

        IOException cause = new IOException( "disk full" );
        AntError fail = assertThrows( AntError.class, () -> Assert.abort( "aborted", cause ) );
        assertSame( cause, fail.getAnnotations().get( 0 ) );

        // The printed trace lists the cause after the annotations header, which shows annotations
        // are printed too.
        StringWriter trace = new StringWriter();
        fail.printStackTrace( new PrintWriter( trace ) );
        assertTrue( trace.toString().indexOf( "java.io.IOException: disk full" )
            > trace.toString().indexOf( "======== Annotations =======" ), trace.toString() );
    }
}
