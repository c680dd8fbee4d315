/*
 * Turns a format pattern such as "DATE=FULL TIME=SHORT SEPARATOR=," into settings, then renders
 * Strings, Doubles, Floats, Dates, Collections and any other object's String.valueOf text as
 * strings under those settings. The constructor tokenizes the pattern once through parseFormat,
 * which fills _formats with the distinct keyword indices in ascending order and stores keyword
 * parameters in instance fields. format() picks a handler by runtime type. Each handler asks for
 * the keywords of its category by filtering _formats against one of the static per-category
 * arrays. Number and date output is passed through formatString, so width, alignment, case and
 * trim settings apply to them too.
 */
package com.ibm.workplace.util;

import com.ibm.workplace.util.exception.AntException;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * This is the formatter class that formats a data object (Collection,
 * Date, Float, Double or other unknow data to a string) to its string
 * representationaccording to a certain format one want to show this
 * object.
 *
 */
public class Formatter {

    /**
     * This exception is used by the parseFormat method when it detects
     * a invalid format string.
     *
     */
    public static class Exception extends AntException
    {
        /**
         * Inside Formatter the simple name Exception resolves to this nested class rather than
         * java.lang.Exception, so the throws clauses and the catch in main refer to this type.
         */
        Exception()
        {
            super();
        }

        Exception(String message)
        {
            super(message);
        }
    }

    // Internal value used to designate the time or date format has not been set
    private static final int INVALID_VALUE = -23456;

    /**
     * Keyword categories; the static initializer uses them to sort each keyword into one of the
     * s_*Class arrays.
     */
    private static final int FMT_CLASS_STRING   = 1;
    private static final int FMT_CLASS_NUMBER   = 2;
    private static final int FMT_CLASS_DATE     = 3;
    private static final int FMT_CLASS_LOCALE   = 4;
    private static final int FMT_CLASS_LIST     = 5;

    /**
     * Kinds of parameter a keyword may take after an '=' sign.
     */
    private static final int PT_NONE    = 0;
    private static final int PT_NUM     = 1;
    private static final int PT_STRING  = 2;
    private static final int PT_KEYWORD = 3;
    private static final int PT_ALIGN   = 4;

	/**
	 * Keyword indices; parseFormat uses them directly as positions in a boolean array of size
	 * MAX_FMT, so each index must stay below MAX_FMT and be unique per keyword (aliases such as
	 * "$" and "CURRENCY" deliberately share one).
	 */
	private static final int FMT_NONE           = 0;
	private static final int FMT_LIST           = 1;
	private static final int FMT_OPTION         = 2;
	private static final int FMT_FULL           = 3;
	private static final int FMT_LONG           = 4;
	private static final int FMT_MEDIUM         = 5;
	private static final int FMT_SHORT          = 6;
	private static final int FMT_PERCENT        = 7;
	private static final int FMT_CURRENCY       = 8;
    private static final int FMT_MIN_INT        = 9;
    private static final int FMT_MAX_INT        = 10;
    private static final int FMT_MIN_FRACTION   = 11;
    private static final int FMT_MAX_FRACTION   = 12;
    private static final int FMT_BEFORE         = 13;
    private static final int FMT_AFTER          = 14;
    private static final int FMT_DATE           = 15;
    private static final int FMT_TIME           = 16;
    private static final int FMT_CANADA         = 17;
    private static final int FMT_CANADA_FRENCH  = 18;
    private static final int FMT_CHINA          = 19;
    private static final int FMT_CHINESE        = 20;
    private static final int FMT_ENGLISH        = 21;
    private static final int FMT_FRANCE         = 22;
    private static final int FMT_FRENCH         = 23;
    private static final int FMT_GERMAN         = 24;
    private static final int FMT_GERMANY        = 25;
    private static final int FMT_ITALIAN        = 26;
    private static final int FMT_ITALY          = 27;
    private static final int FMT_JAPAN          = 28;
    private static final int FMT_JAPANESE       = 29;
    private static final int FMT_KOREA          = 30;
    private static final int FMT_KOREAN         = 31;
    private static final int FMT_PRC            = 32;
    private static final int FMT_SIMPLIFIED_CHINESE = 33;
    private static final int FMT_TAIWAN         = 34;
    private static final int FMT_TRADITIONAL_CHINESE = 35;
    private static final int FMT_UK             = 36;
    private static final int FMT_US             = 37;
    private static final int FMT_FIRST          = 38;
    private static final int FMT_LAST           = 39;
    private static final int FMT_UPPER          = 40;
    private static final int FMT_LOWER          = 41;
    private static final int FMT_SEPARATOR      = 42;
    private static final int FMT_WIDTH          = 43;
    private static final int FMT_ALIGN          = 44;
    private static final int FMT_LEFT           = 45;
    private static final int FMT_CENTER         = 46;
    private static final int FMT_RIGHT          = 47;
    private static final int FMT_TRIM           = 48;

    /**
     * One greater than the largest index (FMT_TRIM = 48), used to size the seen-keyword array in
     * parseFormat.
     */
    private static final int MAX_FMT            = 49;
	
    /**
     * Exact-name map from keyword text to its FmtBind, built by the static initializer and used by
     * lookup().
     */
    private static Hashtable s_formatTable;

    /**
     * One keyword entry: its text, its index, its category, its parameter kind and whether the
     * parameter must follow it.
     */
    private static class FmtBind
	{
    	String _name; int _index; int _class; int _param; boolean _requiredParam;

    	/**
    	 * Keyword with no parameter.
    	 */
    	FmtBind(String name, int index, int fmtClass)
		{
    		_name = name; _index = index; _class = fmtClass;
    		_param = FMT_NONE; 
    		_requiredParam = false;
    	}
    	
    	/**
    	 * Keyword whose parameter is mandatory; parseFormat throws when '=' does not follow it.
    	 */
    	FmtBind(String name, int index, int fmtClass, int param_type)
		{
    		_name = name; _index = index; _class = fmtClass;
    		_param = param_type; 
    		_requiredParam = true;
    	}
    	
    	/**
    	 * Keyword with an explicit flag, used for DATE and TIME, whose "=value" may be omitted,
    	 * and for ALIGN, which requires it.
    	 */
    	FmtBind(String name, int index, int fmtClass, int param_type, boolean requiredParam)
		{
    		_name = name; _index = index; _class = fmtClass;
    		_param = param_type; 
    		_requiredParam = requiredParam;
    	}
    };
    
    /**
     * Per-category lists of keyword indices, in s_formatBinds order; "$"/"CURRENCY" and
     * "%"/"PERCENT" each put the same index into s_numberClass twice.
     */
    private static int[] s_stringClass = null;
    private static int[] s_listClass = null;
    private static int[] s_localeClass = null;
    private static int[] s_numberClass = null;
    private static int[] s_dateClass = null;

    //
    // The format keywords. lookup() tries an exact match first and then
    // takes the first entry, in table order, whose name starts with the
    // given text.
    //
    private static final FmtBind s_formatBinds[] = 
	{
	    new FmtBind("$",                FMT_CURRENCY,       FMT_CLASS_NUMBER),
	    new FmtBind("%",                FMT_PERCENT,        FMT_CLASS_NUMBER),
	    new FmtBind("<LI>",             FMT_LIST,           FMT_CLASS_LIST),
	    new FmtBind("<OPTION>",         FMT_OPTION,         FMT_CLASS_LIST),
	    new FmtBind("AFTER",            FMT_AFTER,          FMT_CLASS_LIST, PT_STRING),
	    new FmtBind("ALIGN",            FMT_ALIGN,          FMT_CLASS_STRING, PT_KEYWORD, true),
	    new FmtBind("BEFORE",           FMT_BEFORE,         FMT_CLASS_LIST, PT_STRING),
	    new FmtBind("CANADA",           FMT_CANADA,         FMT_CLASS_LOCALE),
	    new FmtBind("CANADA_FRENCH",    FMT_CANADA_FRENCH,  FMT_CLASS_LOCALE),
	    new FmtBind("CENTER",           FMT_CENTER,         FMT_CLASS_STRING),
	    new FmtBind("CHINA",            FMT_CHINA,          FMT_CLASS_LOCALE),
	    new FmtBind("CHINESE",          FMT_CHINESE,        FMT_CLASS_LOCALE),
	    new FmtBind("CURRENCY",         FMT_CURRENCY,       FMT_CLASS_NUMBER),
	    new FmtBind("DATE",             FMT_DATE,           FMT_CLASS_DATE, PT_KEYWORD, false),
	    new FmtBind("ENGLISH",          FMT_ENGLISH,        FMT_CLASS_LOCALE),
	    new FmtBind("FIRST",            FMT_FIRST,          FMT_CLASS_LIST),
	    new FmtBind("FRANCE",           FMT_FRANCE,         FMT_CLASS_LOCALE),
	    new FmtBind("FRENCH",           FMT_FRENCH,         FMT_CLASS_LOCALE),
	    new FmtBind("FULL",             FMT_FULL,           FMT_CLASS_DATE),
	    new FmtBind("GERMAN",           FMT_GERMAN,         FMT_CLASS_LOCALE),
	    new FmtBind("GERMANY",          FMT_GERMANY,        FMT_CLASS_LOCALE),
	    new FmtBind("ITALIAN",          FMT_ITALIAN,        FMT_CLASS_LOCALE),
	    new FmtBind("ITALY",            FMT_ITALY,          FMT_CLASS_LOCALE),
	    new FmtBind("JAPAN",            FMT_JAPAN,          FMT_CLASS_LOCALE),
	    new FmtBind("JAPANESE",         FMT_JAPANESE,       FMT_CLASS_LOCALE),
	    new FmtBind("KOREA",            FMT_KOREA,          FMT_CLASS_LOCALE),
	    new FmtBind("KOREAN",           FMT_KOREAN,         FMT_CLASS_LOCALE),
	    new FmtBind("LAST",             FMT_LAST,           FMT_CLASS_LIST),
	    new FmtBind("LEFT",             FMT_LEFT,           FMT_CLASS_STRING),
	    new FmtBind("LONG",             FMT_LONG,           FMT_CLASS_DATE),
	    new FmtBind("LOWER",            FMT_LOWER,          FMT_CLASS_STRING),
	    new FmtBind("MAX_FRACTION",     FMT_MAX_FRACTION,   FMT_CLASS_NUMBER, PT_NUM),
	    new FmtBind("MAX_INTEGER",      FMT_MAX_INT,        FMT_CLASS_NUMBER, PT_NUM),
	    new FmtBind("MEDIUM",           FMT_MEDIUM,         FMT_CLASS_DATE),
	    new FmtBind("MIN_FRACTION",     FMT_MIN_FRACTION,   FMT_CLASS_NUMBER, PT_NUM),
	    new FmtBind("MIN_INTEGER",      FMT_MIN_INT,        FMT_CLASS_NUMBER, PT_NUM),
	    new FmtBind("PERCENT",          FMT_PERCENT,        FMT_CLASS_NUMBER),
	    new FmtBind("PRC",              FMT_PRC,            FMT_CLASS_LOCALE),
	    new FmtBind("RIGHT",            FMT_RIGHT,          FMT_CLASS_STRING),
	    new FmtBind("SEPARATOR",        FMT_SEPARATOR,      FMT_CLASS_LIST, PT_STRING),
	    new FmtBind("SHORT",            FMT_SHORT,          FMT_CLASS_DATE),
	    new FmtBind("SIMPLIFIED_CHINESE",FMT_SIMPLIFIED_CHINESE,FMT_CLASS_LOCALE),
	    new FmtBind("TAIWAN",           FMT_TAIWAN,         FMT_CLASS_LOCALE),
	    new FmtBind("TIME",             FMT_TIME,           FMT_CLASS_DATE, PT_KEYWORD, false),
	    new FmtBind("TRADITIONAL_CHINESE",FMT_TRADITIONAL_CHINESE,FMT_CLASS_LOCALE),
	    new FmtBind("UK",               FMT_UK,             FMT_CLASS_LOCALE),
	    new FmtBind("UPPER",            FMT_UPPER,          FMT_CLASS_STRING),
	    new FmtBind("US",               FMT_US,             FMT_CLASS_LOCALE),
	    new FmtBind("WIDTH",            FMT_WIDTH,          FMT_CLASS_STRING, PT_NUM),
	    new FmtBind("TRIM",             FMT_TRIM,           FMT_CLASS_STRING)
	};

    /**
     * -1 marks these digit limits as unset; they reach the NumberFormat only when their keyword
     * appears in the pattern.
     */
    private int _maxInt = -1;
    private int _minInt = -1;
    private int _maxFrac = -1;
    /**
     * No initializer and not set by the constructor, so it stays 0 unless MIN_FRACTION supplies a
     * value.
     */
    private int _minFrac;
    /**
     * _date and _time hold the keyword index given after DATE= or TIME= (for example FMT_FULL =
     * 3), or 0 when none was given.
     */
    private int _date;
    private int _time;
    /**
     * Separator between list items; the constructor sets ", ".
     */
    private String _seperator;
    private String _before;
    private String _after;
    /**
     * _align holds the index of the keyword after ALIGN=; _width holds the WIDTH value, with -1
     * meaning unset.
     */
    private int _align;
    private int _width;
    /**
     * Distinct keyword indices found in the pattern, in ascending order; every getXFormats call
     * filters this array.
     */
    private int[] _formats;

    /**
     * Two passes: the first fills the hash table and counts the entries per category so that each
     * array can be allocated at its exact size; the second copies the indices into those arrays.
     */
    static
	{
	    int n = 0, stringCount = 0, listCount = 0,  localeCount = 0, numberCount = 0, dateCount = 0;

        int l = s_formatBinds.length;
		s_formatTable = new Hashtable(l);
		for(n = 0; n < l; n++)
		{
		    s_formatTable.put(s_formatBinds[n]._name, s_formatBinds[n]);
		    switch(s_formatBinds[n]._class)
		    {
		    case FMT_CLASS_STRING: stringCount++; break;
		    case FMT_CLASS_LIST: listCount++; break;
		    case FMT_CLASS_LOCALE: localeCount++; break;
		    case FMT_CLASS_NUMBER: numberCount++; break;
		    case FMT_CLASS_DATE: dateCount++; break;
		    }
		}

		s_stringClass = new int[stringCount];
		s_listClass = new int[listCount];
		s_localeClass = new int[localeCount];
		s_numberClass = new int[numberCount];
		s_dateClass = new int[dateCount];
	   
		// The counters are reused as write positions for the second pass.
		listCount = 0; localeCount = 0; numberCount = 0; stringCount = 0; dateCount = 0;
		for(n = 0; n < l; n++)
		{
		    switch(s_formatBinds[n]._class)
		    {
		    case FMT_CLASS_STRING:
				s_stringClass[stringCount++] = s_formatBinds[n]._index;
				break;

		    case FMT_CLASS_LIST:
		        s_listClass[listCount++] = s_formatBinds[n]._index;
		        break;

		    case FMT_CLASS_LOCALE:
		        s_localeClass[localeCount++] = s_formatBinds[n]._index;
		        break;

		    case FMT_CLASS_NUMBER:
		        s_numberClass[numberCount++] = s_formatBinds[n]._index;
		        break;

		    case FMT_CLASS_DATE:
		        s_dateClass[dateCount++] = s_formatBinds[n]._index;
		        break;
		    }
		}
	}
	
    /**
     * Is a certain format specified.
     */
    private boolean isSpecified(final int[] fmtClass, int fmt)
	{
	    // A linear scan is enough because each category holds only a few dozen entries.
	    int l = fmtClass.length;
	    for(int n = 0; n < l; n++)
		{
		    if (fmtClass[n] == fmt)
				return true;
		}

	    return false;
	}

    /**
     * Look the single format veriant in the format pattern.
     */
    private int lookupFormat(final int[] fmtClass)
	{
	    // _formats is sorted, so the keyword returned is the one with the lowest index, not the
	    // one written first; for example, with both US (37) and CANADA (17) present, CANADA is
	    // chosen.
	    int l = _formats.length;
	    for(int n = 0; n < l; n++)
		{
		    if (isSpecified(fmtClass, _formats[n]))
				return _formats[n];
		}
        
	    return FMT_NONE;
	}
	
    /**
     * Look up the multiple format variants in the format pattern.
     */
    private int[] lookupMultiFormats(final int[] fmtClass)
	{
	    // Sizing by the category length is enough because _formats holds no duplicates, so at most
	    // that many matches exist.
	    int[] fmts = new int[fmtClass.length];
	    int cnt = 0;
	    int l = _formats.length;
	    for(int n = 0; n < l; n++)
		{
		    if (isSpecified(fmtClass, _formats[n]))
			{
			    fmts[cnt] = _formats[n];
			    cnt++;
			}
		}
	    
	    // Copy only the matches into an array of the exact length, keeping their ascending order.
	    int f[] = new int[cnt];
	    for(l = 0; l < cnt; l++)
		f[l] = fmts[l];
	    
	    return f;
	}
	
    /**
     * Look up the string formats.
     */
    private int[] getStringFormats()
	{
	    return lookupMultiFormats(s_stringClass);
	}

    /**
     * Look up the locale format.
     */
    private int getLocaleFormat()
	{
	    // Only one locale is used; see lookupFormat for which one wins when several are given.
	    return lookupFormat(s_localeClass);
	}

    /**
     * Look up the list formats.
     */
    private int[] getListFormats()
	{
	    return lookupMultiFormats(s_listClass);
	}
	
    /**
     * Look up the number formats.
     */
    private int[] getNumberFormats()
	{
	    return lookupMultiFormats(s_numberClass);
	}
	
    /**
     * Look up the date and time formats.
     */
    private int[] getDateFormats()
	{
	    return lookupMultiFormats(s_dateClass);
	}
	
    /**
     * Look up the format keyword.
     * First try to use exact match, then the first entry in table
     * order whose name starts with the upper-cased key.
     */
    private FmtBind lookup(String key)
	{
	    // The exact match is case-sensitive; parseFormat upper-cases keyword words but not
	    // DATE=/TIME=/ALIGN= values, and those values are matched through the upper-cased prefix
	    // search below.
	    FmtBind b = (FmtBind)s_formatTable.get(key);
	    if (b == null)
		{
		    int iMax = s_formatBinds.length;
		    String lookupkey = key.toUpperCase();
		    for (int i=0; i < iMax; i++)
			{
			    // A prefix returns the first entry in table order: "MIN" gives MIN_FRACTION rather
			    // than MIN_INTEGER, "C" gives CANADA and "ful" gives FULL; a word that is not a
			    // prefix of any name yields null and is ignored by the caller.
			    if (s_formatBinds[i]._name.startsWith(lookupkey))
				{
				    return s_formatBinds[i];
				}
			}
		}
	    return b;
	}
	
    /**
     * This is the private method which parses the format string pattern into
     * array of integers.
     */
    private int[] parseFormat(final String formatPattern) throws Exception
	{
	    // A null pattern leaves every category empty, so all defaults apply.
	    if (formatPattern == null)
		{
		    _formats = new int[0];
		    return _formats;
		}

	    // We trying to remove all duplicating elements!
	    boolean[] uf = new boolean[MAX_FMT];
	    // uf[index] records each keyword seen, which collapses repeats; a repeated keyword with a
	    // parameter keeps the last value assigned.
	    try
		{
		    StringReader r = new StringReader(formatPattern);
		    // StreamTokenizer's defaults split on whitespace, parse numbers into nval and return
		    // text in single or double quotes as one token with the quote character as its type.
		    StreamTokenizer st = new StreamTokenizer(r);
		    // Adding these characters to words lets tokens such as <LI>, $, % and MAX_FRACTION
		    // come back whole instead of as separate characters.
		    st.wordChars('<','<');
		    st.wordChars('>','>');
		    st.wordChars('_','_');
		    st.wordChars('$','$');
		    st.wordChars('%','%');

		    boolean bDone = false;
		    while(!bDone)
		    {
		        // Only words matter at top level; numbers and stray characters, such as the '='
		        // after an unknown word, are skipped.
		        switch (st.nextToken())
		        {
		        case StreamTokenizer.TT_EOF:
		            bDone = true;
		            break;

		        case StreamTokenizer.TT_WORD:
		            {
		                String word = st.sval.toUpperCase();
		                String strVal = null;
		                double dblVal = 0.0;

		                FmtBind b = lookup(word);
		                if (b != null)
		                {
		                    uf[b._index] = true;
		                    if (b._param != PT_NONE)
		                    {
		                        // EOF and word tokens are negative type codes, so after the cast
		                        // they never equal '='; they take the required/pushBack branches
		                        // below.
		                        if (((char)st.nextToken() == '='))
		                        {
		                            switch (st.nextToken())
		                            {
		                            case StreamTokenizer.TT_WORD:
		                                strVal = st.sval;
		                                break;
		                                
		                            case StreamTokenizer.TT_EOF:
		                                bDone = true;
		                                break;

		                            case StreamTokenizer.TT_NUMBER:
		                                dblVal = st.nval;
		                                break;

		                            // For a quoted value, sval holds the text without its quotes
		                            // and keeps inner spaces, as in SEPARATOR=' <--> '.
		                            case '"':
		                                strVal = st.sval;
		                                break;

		                            case '\'' :
		                                strVal = st.sval;
		                                break;

		                            // Any other single character becomes a one-character value, so
		                            // "SEPARATOR=," yields ",".
		                            default:
		                            	{
		                            		char c = (char)st.ttype;
		                            		StringBuffer sbc = new StringBuffer();
		                            		sbc.append(c);
		                            		strVal = new String(sbc);
		                            	}
		                                break;
		                            }

		                            // For DATE, TIME and ALIGN the value must be text naming
		                            // another keyword, and that keyword's index becomes the
		                            // numeric value: "DATE=FULL" stores 3. A number such as
		                            // "DATE=5" leaves strVal null and throws; an unknown name
		                            // leaves 0, which the formatters treat as unset.
		                            if (b._param == PT_KEYWORD)
		                            {
		                                dblVal = 0.0;
		                                if (strVal == null)
		                                    throw new Exception(formatPattern);
		                                FmtBind keyword = lookup(strVal);
		                                if (keyword != null)
		                                	dblVal = keyword._index;
		                            }
		                            
		                            // When the pattern ends right after '=', no field is assigned,
		                            // but the keyword stays marked in uf, so its handler runs with
		                            // the field's default value.
		                            if (!bDone)
		                            {
		                                switch (b._index)
		                                {
		                                case FMT_AFTER:         _after = strVal;                    break;
		                                // Numeric values are truncated by the cast, so WIDTH=7.9
		                                // gives 7.
		                                case FMT_ALIGN:         _align = (int)dblVal;               break;
		                                case FMT_BEFORE:        _before = strVal;                   break;
		                                case FMT_DATE:          _date = (int)dblVal;                break;
		                                case FMT_TIME:          _time = (int)dblVal;                break;
		                                case FMT_MAX_FRACTION:  _maxFrac = (int)dblVal;             break;
		                                case FMT_MAX_INT:       _maxInt = (int)dblVal;              break;
		                                case FMT_MIN_INT:       _minInt = (int)dblVal;              break;
		                                case FMT_MIN_FRACTION:  _minFrac = (int)dblVal;             break;
		                                case FMT_SEPARATOR:     _seperator = strVal;                break;
		                                case FMT_WIDTH:         _width = (int)dblVal;               break;
		                                }
		                            }
		                        }
		                        else if (b._requiredParam)
		                        {
		                            // Keywords built with the four-argument constructor, plus
		                            // ALIGN, reject a missing '=': "WIDTH 5" throws.
		                            throw new Exception(formatPattern);
		                        }
		                        else
		                        {
		                            // DATE or TIME without '=' is valid; the token just read is
		                            // pushed back so that the next loop pass handles it as a
		                            // separate keyword.
		                            st.pushBack();
		                        }
		                    }
		                }
		            }
		            break;
		        }
		    }
		}
	    catch(IOException e)
		{
		    // Tokenizer I/O failures are reported as an invalid pattern carrying the pattern text.
		    throw new Exception(formatPattern);
		}

	    // Walking uf by index builds _formats already sorted and free of duplicates, whatever the
	    // order in the pattern.
	    int cnt = 0;
	    for(int i = 0; i < MAX_FMT; i++)
		{
		    if (uf[i])
				cnt++;
		}
	    
	    int k = 0;
	    _formats = new int[cnt];
	    for(int i = 0; i < MAX_FMT; i++)
		{
		    if (uf[i])
			{
			    _formats[k] = i;
			    k++;
			}
		}

	    return _formats;
	}

    /**
     * Mapping from a date format style to java.text.DateFormat 
     * index that defines the formats.
     */
    private int getDateTimeFormat(int f)
	{
	    // Maps a date-style keyword index to the DateFormat constant; any other index, including a
	    // locale stored by "DATE=US", falls back to MEDIUM.
	    switch(f)
		{
		case FMT_FULL: return DateFormat.FULL;
		case FMT_LONG: return DateFormat.LONG;
		case FMT_MEDIUM: return DateFormat.MEDIUM;
		case FMT_SHORT: return DateFormat.SHORT;
		}

	    return DateFormat.MEDIUM;
	}
	
    /**
     * Mapping from a locale format style to java.util.Locale
     * instance.
     */
    private Locale getLocale()
	{
	    Locale locale = null;
	    // With no locale keyword in the pattern, the JVM default locale is used.
	    switch (getLocaleFormat())
		{
		case FMT_CANADA: locale = Locale.CANADA; break;
		case FMT_CANADA_FRENCH: locale = Locale.CANADA_FRENCH; break;
		case FMT_CHINA: locale = Locale.CHINA; break;
		case FMT_CHINESE: locale = Locale.CHINESE; break;
		case FMT_ENGLISH: locale = Locale.ENGLISH; break;
		case FMT_FRANCE: locale = Locale.FRANCE; break;
		case FMT_FRENCH: locale = Locale.FRENCH; break;
		case FMT_GERMAN: locale = Locale.GERMAN; break;
		case FMT_GERMANY: locale = Locale.GERMANY; break;
		case FMT_ITALIAN: locale = Locale.ITALIAN; break;
		case FMT_ITALY: locale = Locale.ITALY; break;
		case FMT_JAPAN: locale = Locale.JAPAN; break;
		case FMT_JAPANESE: locale = Locale.JAPANESE; break;
		case FMT_KOREA: locale = Locale.KOREA; break;
		case FMT_KOREAN: locale = Locale.KOREAN; break;
		case FMT_PRC: locale = Locale.PRC; break;
		case FMT_SIMPLIFIED_CHINESE: locale = Locale.SIMPLIFIED_CHINESE; break;
		case FMT_TAIWAN: locale = Locale.TAIWAN; break;
		case FMT_TRADITIONAL_CHINESE: locale = Locale.TRADITIONAL_CHINESE; break;
		case FMT_UK: locale = Locale.UK; break;
		case FMT_US: locale = Locale.US; break;
		default: locale = Locale.getDefault();
		}

	    return locale;
	}
	
    /**
     * This method returns boolean signal we have restrict list format.
     * Returns:
     *   -1 - first
     *    0 - none
     *    1 - last
     */
    private int restrictList()
	{
	    // Because list formats come in index order and FIRST (38) is below LAST (39), FIRST wins
	    // when both are given.
	    int formats[] = getListFormats();
	    int l = formats.length;
	    for(int n = 0; n < l; n++)
		{
		    switch(formats[n])
			{
			case FMT_LAST: return 1;
			case FMT_FIRST: return -1;
			}
		}
	    
	    return 0;
	}
	
    /*
     * The method formats an entry as response to <LI>, <OPTION>, BEFORE, AFTER, and SEPARATOR
     */
    private void doListFormat(StringBuffer buffer, final String s, boolean fFirst, boolean fLast)
	{
	    // Writes one item: the optional <li> or <option> wrapper, the BEFORE text, the item and
	    // the AFTER text, then the separator when needed.
	    int formats[] = getListFormats();
	    boolean li = false;
	    boolean option = false;
	    boolean bbefore = false;
	    boolean bafter = false;

	    boolean bItemFmt = false;
	    for(int n = 0; n < formats.length; n++)
		{
		    switch(formats[n])
			{
			case FMT_LIST: li = true; bItemFmt = true; break;
			case FMT_OPTION: option = true; bItemFmt = true; break;
			case FMT_BEFORE: bbefore = true; break;
			case FMT_AFTER: bafter = true; break;
			}
		}
	    
	    // With both <LI> and <OPTION> present, only <li> is emitted. For <OPTION> the item text
	    // goes both into the value attribute and into the body, so "x" becomes <option
	    // value="x">x</option>.
	    if (li)
		{
		    buffer.append("<li>");
		}
	    else
		if (option)
		    {
			buffer.append("<option value=\"");
			buffer.append(s);
			buffer.append("\">");
		    }
	    
	    if (bbefore)
		buffer.append(_before);

	    buffer.append(s);

	    if (bafter)
		buffer.append(_after);

	    if (li)
		buffer.append("</li>");
	    else
		if (option)
		    buffer.append("</option>");
	    
	    // Separators go only between items and only when no item wrapper is in use: [a, b, c] with
	    // the default gives "a, b, c", while with <LI> it gives "<li>a</li><li>b</li><li>c</li>".
	    if (!fLast && !bItemFmt)
		buffer.append(_seperator);
	}
	
    /**
     * This is the complicated work horse method that transforms
     * collection to its string representation. In case when no
     * any specific list format pattern we just recursively 
     * construct separated list with some extra html tags. In 
     * case of restrictic list by using of FIRST or LAST format
     * pattern we simply return first or last item in the list.
     */
    public String formatCollection(final Collection c)
	{
	    // Both a null and an empty collection give an empty string before any list keyword is
	    // looked at.
	    if (c == null)
			return "";

	    int l = c.size();
	    if (l == 0)
			return "";

	    int fl = restrictList();
	    Iterator iter = c.iterator();
	    int n = 0;
	    Object o = null;
	    // This pass either returns the first element at once (FIRST) or walks to the end, so that
	    // o holds the last element for LAST.
	    while (iter.hasNext())
		{
		    o = iter.next();
		    if (n == 0 && fl < 0)
			{
			    return format(o);
			}
		    
		    n++;
		}

	    if (fl > 0)
		{
		    return format(o); 
		}
	    
	    StringBuffer buffer = new StringBuffer();
	    n=0;
	    // Each item goes through format(), so nested collections are expanded with the same
	    // settings. The last-item test relies on the iteration yielding size() elements.
	    for (Object item : c)
	    {
	        doListFormat(buffer, format(item), n == 0, n == l - 1);
	        n++;
	    }

        return new String(buffer);
	}
	
    /**
     * The method performs string formatting for certain string
     * object: width, alignment, case and trimming.
     */
    private String formatString(String value)
	{
	    // Keywords are only recorded here; the width, case and trim steps below then run in a
	    // fixed order.
	    int formats[] = getStringFormats();

	    boolean bUpper = false, bLower = false, bCenter = false;
	    boolean bRight = false, bTrim = false, bLeft = false;
	    int iAlign = -1, iWidth = -1;

	    for(int n = 0; n < formats.length; n++)
		{
		    switch(formats[n])
			{
			case FMT_LEFT : bLeft = true; break;
			case FMT_RIGHT: bRight = true; break;
			case FMT_CENTER: bCenter = true; break;
			case FMT_LOWER: bLower = true; break;
			case FMT_UPPER: bUpper = true; break;
			case FMT_TRIM: bTrim = true; break;
			// A WIDTH of 0 disables sizing; an unset WIDTH stays at -1, so it is skipped too.
			case FMT_WIDTH: 
				if (_width != 0)
					iWidth = _width;
				else
					iWidth = -1;
				break;
	    	// ALIGN's stored value is the index of the keyword named after it (for example
	    	// FMT_RIGHT = 47); an unknown name leaves 0, which falls back to left.
	    	case FMT_ALIGN: 
	    		if (_align != 0)
	    			iAlign = _align;
	    		else
	    			iAlign  = FMT_LEFT;
	    		break;
			}
		}

	    // Longer text is cut to iWidth; shorter text is padded with spaces. For centering "abc" to
	    // width 10, l = 3, so the value is pre-padded to 3 + 7/2 = 6 characters, then post-padded
	    // to 10.
	    if (iWidth > 0)
		{
		    int l = value.length();
		    if (l > iWidth)
		        value = value.substring(0, iWidth);
		    else
			if (l < iWidth)
		            if (bRight || iAlign == FMT_RIGHT)
				    value = StringHelper.prePad(value, iWidth, ' ');
		            else
		            	if (bCenter || iAlign == FMT_CENTER) 
		            		value = StringHelper.postPad(StringHelper.prePad(value, l + (iWidth - l) / 2, ' '), iWidth, ' ');
				            else
				            	value = StringHelper.postPad(value, iWidth, ' ');
		}

	    // UPPER takes precedence when both UPPER and LOWER are present.
	    if (bUpper)
		{
		    value = value.toUpperCase();
		}
	    else
		if (bLower)
		    {
		        value = value.toLowerCase();
		    }

	    // Trimming runs after padding, so it also removes the spaces that the width step added.
	    if (bTrim)
		{
		    value = value.trim();
		}
	    
	    return value;
	}
	
    /**
     * This method formats java.util.Date object.    
     */
    private String formatDate(Date v)
	{
	    // The sentinel lies outside DateFormat's style constants (FULL = 0 through SHORT = 3), so
	    // it can mark a style as not chosen.
	    int time = INVALID_VALUE, date = INVALID_VALUE, ts = INVALID_VALUE;

	    int[] formats = getDateFormats();
	    Locale locale = getLocale();
	    DateFormat fmt = null;

	    // Formats come in index order, so among FULL (3), LONG (4), MEDIUM (5) and SHORT (6) the
	    // highest one present sets ts; "FULL SHORT" gives SHORT.
	    for(int n = 0; n < formats.length; n++)
		{
		    switch(formats[n])
			{
			case FMT_TIME: time = (_time != 0) ? getDateTimeFormat(_time) : DateFormat.MEDIUM; break;
			case FMT_DATE: date = (_date != 0) ? getDateTimeFormat(_date) : DateFormat.MEDIUM; break;
			case FMT_FULL: ts = DateFormat.FULL; break;
			case FMT_LONG: ts = DateFormat.LONG; break;
			case FMT_MEDIUM: ts = DateFormat.MEDIUM; break;
			case FMT_SHORT: ts = DateFormat.SHORT; break;
			}
		}

	    // Fix now unspecified values
	    if (time == INVALID_VALUE && ts != INVALID_VALUE) time = ts;
	    if (date == INVALID_VALUE && ts != INVALID_VALUE) date = ts;

	    if  ((date == INVALID_VALUE) && (time == INVALID_VALUE)) 
	    {
	      fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
	    }
	    else
	    {
	      if (date == INVALID_VALUE)
	      {
	        fmt = DateFormat.getTimeInstance(time, locale);
	      } 
	      else if (time == INVALID_VALUE)
	      {
	        fmt = DateFormat.getDateInstance(date, locale);
	      }
	      else
	      {
	        fmt = DateFormat.getDateTimeInstance(date, time, locale);
	      }
	    }

	    
	    // Date text passes through formatString, so WIDTH, ALIGN, UPPER and the other string
	    // keywords apply to it as well.
	    return formatString(fmt.format(v));
	}

    /**
     * This method formats java.lang.Double object.    
     */
    private String formatDouble(Double v)
	{
	    // Doubles and Floats share one path after widening to double.
	    return formatDouble(v.doubleValue());
	}
	
    /**
     * This method formats java.lang.Float object.    
     */
    private String formatFloat(Float v)
	{
	    return formatDouble(v.doubleValue());
	}
	
    /**
     * This is the common method used to format double values.    
     */
    private String formatDouble(double d) 
	{
	    Locale locale = getLocale();
	    int[] formats = getNumberFormats();
        NumberFormat fmt = null;
	    
	    int n = 0;
	    // PERCENT (7) has a lower index than CURRENCY (8), so a pattern with both gives percent
	    // formatting; with neither, a plain number format for the locale is used.
	    for(n = 0; n < formats.length; n++)
		{
		    if (formats[n] == FMT_CURRENCY)
			{
			    fmt = NumberFormat.getCurrencyInstance(locale);
			    break;
			}
		    else
			if (formats[n] == FMT_PERCENT)
			    {
				fmt = NumberFormat.getPercentInstance(locale);
				break;
			    }
		}
	    
	    if (fmt == null)
		fmt = NumberFormat.getNumberInstance(locale);

	    // The setters run in index order MIN_INTEGER, MAX_INTEGER, MIN_FRACTION, MAX_FRACTION.
	    // NumberFormat moves the opposite bound to keep min no greater than max, so
	    // "MIN_FRACTION=5 MAX_FRACTION=2" ends with both set to 2.
	    for(n = 0; n < formats.length; n++)
		{
		    switch(formats[n])
			{
			case FMT_MAX_INT:
			    fmt.setMaximumIntegerDigits(_maxInt);
				break;
			case FMT_MIN_INT:
				fmt.setMinimumIntegerDigits(_minInt);
				break;
			case FMT_MAX_FRACTION:
				fmt.setMaximumFractionDigits(_maxFrac);
				break;
			case FMT_MIN_FRACTION:
				fmt.setMinimumFractionDigits(_minFrac);
				break;
			}
		}
	    
	    return formatString(fmt.format(d));
	}

    //
    // Class methods
    //

    /**
     * Constructor of the formater class, takes a format string, parsed it and stores the results
     */
    public Formatter(final String formatPattern) throws Exception
	{
	// These defaults must be in place before parseFormat, which overwrites only the fields its
	// pattern names.
	_maxFrac = -1; 
	_seperator = ", ";
	_before = null;
	_after = null;
	_align = -1;
	_width = -1;
	_date = 0;
	_time = 0;
	parseFormat(formatPattern);
	}
	
    /**
     * This is the only one public method that perform the formating.
     * Strings, Doubles, Floats, Dates and Collections get their own
     * handling; any other object is formatted through its toString()
     * method.
     */
    public String format(final Object v)
	{
	    // The order of the tests matters only for types that match more than one branch; null
	    // matches none of them.
	    if (v instanceof String)
		return formatString((String)v);
	    else if (v instanceof Double)
		return formatDouble((Double)v);
	    else if (v instanceof Float)
		return formatFloat((Float)v);
	    else if (v instanceof Date)
		return formatDate((Date)v);
	    else if (v instanceof Collection)
		return formatCollection((Collection)v);
	    
	    // A null value arrives here and becomes the text "null"; formatCollection's own null check
	    // applies only when it is called directly.
	    return formatString(String.valueOf(v));
	} 

    /**
     * Small self test that prints a few formatted values.
     */
    public static void main(String[] av)
	{
	try {
		// These statements test the formatting of data
	    {
		// The spaces around '=' are skipped by the tokenizer. DATE finds no '=' after it and is
		// accepted bare, so each of the four dates prints as a MEDIUM date, joined by "::".
		Formatter f1 = new Formatter("SEPARATOR = '::' DATE");
		Formatter f2 = new Formatter("DATE=FULL TIME=SHORT SEPARATOR=,");
		// LOCALE matches no keyword and its '=' is skipped, so US is read as a locale keyword on
		// its own; LAST then prints only the final date as a short US date.
		Formatter f3 = new Formatter("DATE=SHORT LOCALE=US LAST");

		Date now = new Date();
		Vector d = new Vector();
		d.addElement(now);
		d.addElement(now);
		d.addElement(now);
		d.addElement(now);
		System.out.println(f1.format(d));
		System.out.println(f2.format(d));
		System.out.println(f3.format(d));
	    }
	    
	    {
		Double d1 = new Double(10.2);
		Double d2 = new Double(505.205);
		Double d3 = new Double(12220.23544);
		Vector d = new Vector();
		// Each number is printed with at least ten integer digits and at least five fraction
		// digits, and the items are joined by " <--> " with its spaces kept from the quotes.
		Formatter f = new Formatter("MIN_FRACTION=5 MIN_INTEGER=10 SEPARATOR=' <--> '");
		d.addElement(d1);
		d.addElement(d2);
		d.addElement(d3);
		System.out.println(f.format(d));
	    }
	    
	    {
		// Prints "HELLO WORLD".
		Formatter f = new Formatter("UPPER");
		System.out.println(f.format("hello world"));
	    }
	} catch (Exception e) {
		// shouldn't be here
	}
	}
}
