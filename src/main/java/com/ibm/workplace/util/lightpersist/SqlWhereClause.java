package com.ibm.workplace.util.lightpersist;

import java.util.Iterator;
import java.util.List;

/**
 * class SqlWhereClause
 * Constructs a where clause for SELECT or UPDATE statements
 * with object methods.
 */
public class SqlWhereClause {

    /* Instance variables
     */
    private StringBuffer _clause;

    /**
     * Only the first counted term is written without a leading AND or OR.
     */
    private int _termCount;

    //> methods
    /**
     * Constructor
     */
    public SqlWhereClause() {
        _clause = new StringBuffer();
        _termCount = 0;
    };

    /**
     * Constructor
     */
    public SqlWhereClause(String placeHolder) {
        // Each placeholder becomes "col = ? ". Example: ("A", "B") gives "A = ? AND B = ? ".
        this();
        and(placeHolder);
    };

    /**
     * Constructor
     */
    public SqlWhereClause(String p1, String p2) {
        this(p1);
        and(p2);
    };

    /**
     * Constructor
     */
    public SqlWhereClause(String p1, String p2, String p3) {
        this(p1, p2);
        and(p3);
    };

    /**
     * Constructor for multiple statements
     */
    public SqlWhereClause(String[] placeHolders) {
        this();
        and(placeHolders);
    };

    /**
     * Generate the code for this where clause from the conditions specified
     * The conditions are ANDed together.
     */
    public static String generate(String[] conditions) {
        return (new SqlWhereClause(conditions)).toString();
    };

    /**
     * Generate the code for this where clause from the conditions specified
     */
    public final SqlWhereClause and(String[] placeHolders) {
        int i;
        // Terms keep array order. A null array throws NullPointerException.
        for (i = 0; i < placeHolders.length; i++) {
            and(placeHolders[i]);
        }
        return this;
    };

    /**
     * Generate the and portion and anticipate a future message.
     */
    public final SqlWhereClause and() {
        // Does not count a term. A later term still adds its own operator unless it is the first
        // term.
        _clause.append("AND ");
        return this;
    };

    /**
     * Generate the or portion and anticipate a future message.
     */
    public final SqlWhereClause or() {
        _clause.append("OR ");
        return this;
    }

    /**
     * Generate an "and" condition.
     */
    public final SqlWhereClause and(String term) {
        return term("AND", term).equals();
    };

    /**
     * Generate an "and" in IN clause.
     */
    public final SqlWhereClause andIn(String term, List valueList) {
        return term("AND", term).in(valueList);
    };

    /**
     * Generate an "and" in IN clause.
     */
    public final SqlWhereClause andIn(String term, String select) {
        return term("AND", term).in(select);
    };

    /**
     * Generate an "and" in NOT IN clause.
     */
    public final SqlWhereClause andNotIn(String term, List valueList) {
        return term("AND", term).notIn(valueList);
    };	

    /**
     * Generate an "and" scalar comparison
     */
    public final SqlWhereClause andCompare(String term, String opCode) {
        return term("AND", term).compare(opCode);
    };

    /**
     * Generate an "or" condition.
     */
    public final SqlWhereClause or(String term) {
        return term("OR", term).equals();
    };

    /**
     * Generate an "or" in IN clause.
     */
    public final SqlWhereClause orIn(String term, List valueList) {
        return term("OR", term).in(valueList);
    };

    /**
     * Generate an "or" scalar comparison
     */
    public final SqlWhereClause orCompare(String term, String opCode) {
        return term("OR", term).compare(opCode);
    };

    /**
     * Generate an open parenthesis.
     */
    public final SqlWhereClause openParen() {
        _clause.append("(");
        return this;
    };

    /**
     * Generate an close parenthesis.
     */
    public final SqlWhereClause closeParen() {
        _clause.append(")");
        return this;
    };	
    /**
     * Generate a where clause string
     */
    public String toString() {
        return _clause.toString();
    };

    /**
     * Generate the where clause terms.
     */
    public final SqlWhereClause term(String preOp,
                                     String col) {

        // Post-increment: only the very first term skips preOp.
        if (_termCount++ > 0) {
            _clause.append(preOp);
            _clause.append(' ');
        }
        _clause.append(col);

        return this;
    };

    //------------------------------- private methods ------------------------------------
    /**
     * Generate an "=" portion
     */
    private final SqlWhereClause equals() {

        return compare("=");
    };

    /**
     * Generate a scalar comparison portion.
     */
    public final SqlWhereClause compare(String col,
                                        String opCode) {
        // With an empty preOp, later terms get only a space before the column, e.g. " B < ? ".
        return term("", col).compare(opCode);
    }

    /**
     * Generate a scalar comparison portion.
     */
    private final SqlWhereClause compare(String opCode) {
        _clause.append(" ");
        _clause.append(opCode);
        _clause.append(" ? ");
        return this;
    }

    /**
     * Generate a BETWEEN construct.
     */
    public final SqlWhereClause between(String col) {
        // Counts as a term but writes no AND or OR itself. Call and() or or() first when other
        // terms precede it.
        _termCount++;
        _clause.append(" ");
        _clause.append(col);
        _clause.append(" BETWEEN ? AND ? ");
        return this;
    }

    /**
     * Generate an in portion
     */
    private final SqlWhereClause in( String selectClause) {

        // The sub-select text is inserted as given.
        _clause.append(" IN (");
        _clause.append(selectClause);
        _clause.append(')');
        return this;
    };

    /**
     * Generate an in portion with list constraints.
     */
    private final SqlWhereClause in(List valueList) {
        _clause.append(" IN");
        return set(valueList);
    };

    /**
     * Generate a not in portion with list constraints.
     */
    private final SqlWhereClause notIn(List valueList) {
        _clause.append(" NOT IN");
        return set(valueList);
    }
    /**
     * Generate the list portion.
     */
    private final SqlWhereClause set(List valueList) {

        // Numbers are written bare; anything else is quoted. Example: [1, "O'K"] gives "
        // (1,'O''K')". An empty list gives " ()" and a null element gives 'null'.
        _clause.append(" (");
        boolean isFirst = true;
        Iterator it = valueList.iterator();
        Object value;
        while (it.hasNext()) {
            value = it.next();
            if (isFirst) {
                isFirst = false;
            } else {
                _clause.append(',');
            }

            if (value instanceof Number) {
                _clause.append(value);
            } else {
                _clause.append("'");
                // double embedded quotes so a value cannot end the literal
                _clause.append(String.valueOf(value).replace("'", "''"));
                _clause.append("'");
            }
        }
        _clause.append(')');
        return this;
    }
}
