/*
 * Records which thread opened a transaction, when it started and the call stack at that moment,
 * plus text notes added later. toString renders all of these, with the age in milliseconds, as a
 * multi-line report.
 */
package com.ibm.workplace.util.lightpersist;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

class TransactionInfo {

    String _name;

    String _stack;

    long _start;

    ArrayList _annotations;

    TransactionInfo() {
        _annotations = new ArrayList();
        _name = Thread.currentThread().getName();
        _start = System.currentTimeMillis();

        try {
            // Throwing and catching a fresh exception captures the constructor's own call stack as
            // text for later reports.
            throw new Exception("TransactionTacker - Transaction Info");
        } catch (Exception ex) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            ex.printStackTrace(new PrintStream(out));
            _stack = out.toString();
        }
    }

    /**
     * Milliseconds since construction, recomputed on each call.
     */
    long age() {
        return System.currentTimeMillis() - _start;
    }

    void annotate(String note) {
        _annotations.add(note);
    }

    public String toString() {
        StringBuffer out = new StringBuffer(1000);
        out.append("Thread:");
        out.append(_name);
        out.append("\nAge:");
        out.append(age());
        out.append("\nStack:");
        out.append(_stack);
        out.append("\n");
        out.append("\nActions:");
        Iterator it = _annotations.iterator();
        while (it.hasNext()) {
            String note = (String) it.next();
            out.append(note);
            out.append("\n");
        }

        return out.toString();
    }
}
