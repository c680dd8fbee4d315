package com.ibm.workplace.util.lightpersist.report;

/**
 * represents a column that can appear in the select statement
 * with an aggregation mark on it. e.g. grouping(sum(viewcount))
 *
 */
public class GroupColumn extends Column {
  private GroupFunction _function;

  private String _arg;

  /**
   * Aggregation constructor.
   * @param function the aggregation function
   */
  private GroupColumn(GroupFunction function) {
    super();
    _function = function;
  }

  /**
   * Get the argument of the aggregation
   * @return the argument
   */
  public String getArg() {
    return _arg;
  }

  /**
   * Set the argument of the aggregation
   * @param arg the argument
   */
  public void setArg(String arg) {
    _arg = arg;
  }

  /**
   * Renders the SQL aggregate text, e.g. function sum with arg "viewcount" gives "sum(viewcount)".
   * Select uses this text in the select list, and Report uses it as the key for the value. An
   * unset arg renders as "null".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(_function.toString());
    sb.append('(');
    sb.append(_arg);
    sb.append(')');
    return sb.toString();
  }

  public static class Count extends GroupColumn {
    public Count() {
      super(GroupFunction.COUNT);
      // Counts are read as LONG. The other aggregates leave the type unset unless setType is
      // called, so read() returns their values as strings.
      setType(Column.Type.LONG);
    }
  }

  public static class CountBig extends GroupColumn {
    public CountBig() {
      super(GroupFunction.COUNT_BIG);
      setType(Column.Type.LONG);
    }
  }

  public static class Sum extends GroupColumn {
    public Sum() {
      super(GroupFunction.SUM);
    }
  }

  public static class Avg extends GroupColumn {
    public Avg() {
      super(GroupFunction.AVG);
    }
  }

  public static class StdDev extends GroupColumn {
    public StdDev() {
      super(GroupFunction.STDEV);
    }
  }

  public static class Min extends GroupColumn {
    public Min() {
      super(GroupFunction.MIN);
    }
  }

  public static class Max extends GroupColumn {
    public Max() {
      super(GroupFunction.MAX);
    }
  }

  public static class Variance extends GroupColumn {
    public Variance() {
      super(GroupFunction.VARIANCE);
    }
  }

  public static class Grouping extends GroupColumn {
    public Grouping() {
      super(GroupFunction.GROUPING);
    }
  }
}
