package com.ibm.workplace.util.lightpersist.report;

import com.ibm.workplace.util.EnumClass;

import java.security.InvalidParameterException;
import java.util.Date;

/**
 * SummaryColumn is a class held within a Summary.
 */
public class SummaryColumn extends Column {


  // ---------------------------------------------------------------------------
  // Constants
  // ---------------------------------------------------------------------------
  /**
   * Limits for summary columns: over what dataset account the function.
   */
  public static class Range extends com.ibm.workplace.util.Enum {
    /**
     * reset() compares ranges by getId(), so the ids these constants receive decide which
     * summaries a roll-over clears.
     */
    private static final EnumClass _class = new EnumClass("SummaryColumn.Range");
    public static final Range REPORT = new Range("all");
    public static final Range GROUP1 = new Range("group1");
    public static final Range GROUP2 = new Range("group2");
    public static final Range GROUP3 = new Range("group3");

    public Range(String name) {
      super (_class, name);
    }

    public String toString() {
      return getName();
    }
  }                                                                       


 /**
  * Function like a formula over a Column Set.
  */
  public static class Function extends com.ibm.workplace.util.Enum {
    /**
     * Functions are compared by identity with ==, so only these shared constants select a
     * behaviour in account() and getValue().
     */
    private static final EnumClass _class = new EnumClass("SummaryColumn.Function");
    public static final Function COUNT = new Function("count");
    public static final Function GCOUNT = new Function("gcount");
    public static final Function SUM   = new Function("sum");
    public static final Function MIN   = new Function("min");
    public static final Function MAX   = new Function("max");
    public static final Function AVG   = new Function("avg");
    public static final Function CUSTOM   = new Function("custom");

    public Function(String name) {
      super (_class, name);
    }

    public String toString() {
      return getName();
    }
  }


  // ---------------------------------------------------------------------------
  // Custom handler interface
  // ---------------------------------------------------------------------------
  public interface CustomHandler {
    /**
     * This method gets called from SummaryColumn.  Handler class should allow each column
     * to have its own handler, or column name(member) in order to link to the correct
     * values to use in the calculation.  
     * @param count the current count of rows accounted.
     * @param account the current account value of the function, ie result so far.
     * @param value the value of the column member value.  Values returned for each 
     * value in the group will be row based, eg. if there are 10 columns in the 
     * group, values iterated will be row-based.  This column # may be needed.
     */
    public Object account(long count, Object account, Object value);

    /**
     * Once each range of accounting is finished, this method is called to reset
     * value.  Can be left empty.
     */
    public void reset();
  }

  /*
   * All functions used are applied over a given column.
   */
  private Function _function;
  private Range _range;
  private TableColumn _column;
  private String _name;
  private Column.Type _ctype;

  /*
   * Fields used for accounting
   */
  private long _count;
  private Object _account;
  private CustomHandler _custom;


  /**
   * Constructor.  Function DB Type enforced only when a DB Type
   * is returned. 
   * @param name the summary name
   * @param function eg Function.AVG
   * @param range over what range should this be done 
   * (Range.GROUP1/Range.GROUP2 etc)  Each summary created with a different
   * range corresponds to a different group.
   * @param column the column to which the function is applied over.
   */
  public SummaryColumn(String name, Function function, Range range, 
      TableColumn column) {
    _name = name;
    _function = function;
    _range = range;
    _column = column;
    // The column type is read once here, and column must not be null. Later type changes on the
    // column are not seen by the accounting.
    _ctype = column.getType();

    // Define type returned by function
    if (function == Function.COUNT || function == Function.GCOUNT) {
      setType(Column.Type.LONG);
    } else if ( (_ctype == Column.Type.DOUBLE) || (_ctype == Column.Type.FLOAT)){
      // FLOAT results are widened to DOUBLE because sum() and max()/min() store FLOAT values as
      // Double.
      setType(Column.Type.DOUBLE);
    } else if ( (_ctype == Column.Type.INT) || (_ctype == Column.Type.LONG)){
      // INT results are LONG because the running total is kept in a long.
      setType(Column.Type.LONG);
    } // min and max also deal with date and string
    else if ( (function == Function.MIN || function == Function.MAX)
        && ((_ctype == Column.Type.DATE) || (_ctype == Column.Type.STRING))){
      setType(_ctype);
    } else {
      // Thrown for every function and type pair not handled above, for example SUM over a STRING
      // column, not only for CUSTOM.
      throw new InvalidParameterException("Function type cannot be CUSTOM with this constructor");
    }
  }


  /**
   * Constructor with custom function processor.
   * @param column the column to which the function is applied over.
   */
  public SummaryColumn(String name, Range range, CustomHandler handler, 
      TableColumn column) {
    // The column type stays null here, so the sum, min and max branches never match. Only the
    // handler drives the accumulated value.
    _name = name;
    _function = Function.CUSTOM;
    _range = range;
    _custom = handler;
    _column = column;
  }



  /**
   * Returns function user name.
   * @return the function user name
   */
  public String getName() {
    return _name;
  }

  /**
   * Returns the range over which this summary is accounted.
   * @return the range of this summary.
   */
  public Range getRange() {
    return _range;
  }

  /**
   * Returns column over which this summary is held.
   * @return the column over which this summary is held.
   */
  public Column getColumn() {
    return _column;
  }

  /**
   * Returns the summary name prefixed with "SUM.".
   * @return the summary name prefixed with "SUM.".
   */
  public String getFullName() {
    return new StringBuffer()
      .append("SUM.")
        .append(_name)
         .toString();
  }

  /**
   * Returns the full name of this summary.
   */
  public String toString() {
    return getFullName();
  }



  /**
   * A null value or a value of another boxed type gives 0 rather than an exception: unboxing null
   * throws and the cast can fail, and both are caught.
   */
  private double getDouble(Object value) {
    try {
      return (Double) value;
    } catch (Exception ex) {
      return 0.0;
    }
  }
  private float getFloat(Object value) {
    try {
      // A Double value passed for a FLOAT column reads as 0 here.
      return (Float) value;
    } catch (Exception ex) {
      return 0.0F;
    }
  }
  private int getInt(Object value) {
    try {
      return (Integer) value;
    } catch (Exception ex) {
      return 0;
    }
  }
  private long getLong(Object value) {
    try {
      return (Long) value;
    } catch (Exception ex) {
      return 0;
    }
  }
  /**
   * A value that is not a Date reads as null. A null value stays null.
   */
  private Date getDate(Object value) {
    try {
      return (Date)value;
    } catch (Exception ex) {
      return null;
    }
  }
  private String getString(Object value) {
    try {
      return (String)value;
    } catch (Exception ex) {
      return null;
    }
  }


  /**
   * Returns null when nothing has been accounted yet.
   */
  private Object getAvg() {
    // An empty range returns null instead of dividing by zero.
    if (_count == 0) return null;
    if (_ctype == Column.Type.DOUBLE) {
      double result = getDouble(_account) / _count;
      return new Double(result);
    } else if (_ctype == Column.Type.INT){
      // Integer division truncates: a total of 7 over 2 rows gives 3.
      long result = getLong(_account) / _count;
      return new Long(result);
    } else if (_ctype == Column.Type.FLOAT){
      // FLOAT totals are stored as Double by sum(), so they are read back with getDouble.
      double result = getDouble(_account) / _count;
      return new Double(result);
    } else if (_ctype == Column.Type.LONG){
      long result = getLong(_account) / _count;
      return new Long(result);
    } else {
      return null; // Not supported for other types
    }
  }


  /**
   * Null values add 0 but account() still counts them, so AVG divides by every row: 4, null, 8
   * gives a sum of 12, a count of 3 and an average of 4.
   */
  private void sum(Object value) {
    if (_ctype == Column.Type.DOUBLE) {
      double sum = getDouble(value) + getDouble(_account);
      _account = new Double(sum);
    } else if (_ctype == Column.Type.INT){
      // The int is widened to long so that totals beyond the int range do not wrap.
      long sum = getInt(value) + getLong(_account);
      _account = new Long(sum);
    } else if (_ctype == Column.Type.FLOAT){
      double sum = getFloat(value) + getDouble(_account);
      _account = new Double(sum);
    } else if (_ctype == Column.Type.LONG){
      long sum = getLong(value) + getLong(_account);
      _account = new Long(sum);
    } else {
      // Not supported for other types
    }
  }


  /*
   * Between the actual and the future value, put at max.
   * Note the actual and future value should have the same type.
   */
  private void max(Object value) {
    // The row is already counted in account() before this early return.
    if (value == null) return; // nulls are not accounted

    //  Compare the values, and if new one is larger, set the 
    // account value to it.  This function must account for
    // initialisation issues, negative values, and equality tests.
    if (_ctype == Column.Type.DOUBLE) {
      final double value_double = getDouble(value);

      // A null accumulator means this is the first value. The strict > keeps the earlier value on
      // a tie.
      if (_account == null || value_double > getDouble(_account)){
        _account = new Double(value_double);
      }
    } else if (_ctype == Column.Type.INT){
      final int value_int = getInt(value);

      if (_account == null || value_int > getLong(_account)){
        _account = new Long(value_int);
      }
    } else if (_ctype == Column.Type.FLOAT){
      final float value_float = getFloat(value);

      if (_account == null || value_float > getDouble(_account)){
        _account = new Double(value_float);
      }
    } else if (_ctype == Column.Type.LONG){
      final long value_long = getLong(value);

      if (_account == null || value_long > getLong(_account)){
        _account = new Long(value_long);
      }
    } else if (_ctype == Column.Type.DATE) {
      final Date value_date = getDate(value);

      final Date future_date = getDate(_account);
      if (future_date == null || value_date.after(future_date)){
        _account = value_date;
      }
    } else if (_ctype == Column.Type.STRING) {
      final String value_string = getString(value);

      final String future_string = getString(_account);
      // The comparison is lexicographic and case-sensitive, so "Z" sorts before "a".
      if (future_string == null || (value_string != null && value_string.compareTo(future_string) > 0)){
        _account = value_string;
      }
    }
  }


  /*
   * Between the actual and the future value, put at min.
   * Note the actual and future value should have the same type.
   */
  private void min(Object value) {
    if (value == null) return; // nulls are not accounted

    //  Compare the values, and if new one is smaller, set the 
    // account value to it.  This function must account for
    // initialisation issues, negative values, and equality tests.
    if (_ctype == Column.Type.DOUBLE) {
      final double value_double = getDouble(value);

      if (_account == null || value_double < getDouble(_account)){
        _account = new Double(value_double);
      }
    } else if (_ctype == Column.Type.INT){
      final int value_int = getInt(value);

      if (_account == null || value_int < getLong(_account)){
        _account = new Long(value_int);
      }
    } else if (_ctype == Column.Type.FLOAT){
      final float value_float = getFloat(value);

      if (_account == null || value_float < getDouble(_account)){
        _account = new Double(value_float);
      }
    } else if (_ctype == Column.Type.LONG){
      final long value_long = getLong(value);

      if (_account == null || value_long < getLong(_account)){
        _account = new Long(value_long);
      }
    } else if (_ctype == Column.Type.DATE) {
      final Date value_date = getDate(value);

      final Date future_date = getDate(_account);
      if (future_date == null || value_date.before(future_date)){
        _account = value_date;
      }
    } else if (_ctype == Column.Type.STRING) {
      final String value_string = getString(value);

      final String future_string = getString(_account);
      if (future_string == null || (value_string != null && value_string.compareTo(future_string) < 0)){
        _account = value_string;
      }
    }
  }


  // Account one column value (passed as a reference).
  // The function is applied between this value, and any previously
  // stored accumulated value.
  public void account(Object value) {
    // Every call is counted, including null values. COUNT and GCOUNT therefore report the same row
    // count here.
    _count++;

    if (_function == Function.COUNT) {
      return;  // counting only needs the number of rows
    } else if (_function == Function.GCOUNT) {
      return;
    } else if (_function == Function.SUM || _function == Function.AVG) {
      sum(value);
    } else if (_function == Function.MIN) {
      min(value);
    } else if (_function == Function.MAX) {
      max(value);
    } else if (_function == Function.CUSTOM) {
      // The handler sees the count after it is incremented, so the first call receives 1.
      _account = _custom.account(_count, _account, value);
    }
  }


  // ---------------------------------------------------------------------------
  // Other methods
  // ---------------------------------------------------------------------------

  /**
   * Resets values held within summary because a lower level
   * range has been completed.
   * @param range the range rolled over.
   */
  public void reset(Range range) {
    // The summary is cleared only when the rolled-over range's id is at most its own. A summary
    // with a smaller id keeps accumulating.
    if (range.getId() <= _range.getId()) {
      _count = 0;
      _account = null;
    }
    // The handler is reset under the same condition, after the count and value are cleared.
    if (_function == Function.CUSTOM && range.getId() <= _range.getId()) {
      _custom.reset();
    }
  }

  /**
   * Returns a result, the result held in the Summary with current rule.
   */
  public Object getValue() {
    if (_function == Function.COUNT || _function == Function.GCOUNT) {
      return new Long(_count);
    } else if (_function == Function.AVG) {
      return getAvg();
    } else {
      // SUM, MIN, MAX and CUSTOM return the accumulated value. It is null when nothing was
      // accounted, or when MIN and MAX saw only nulls.
      return _account;
    }
  }

  

}
