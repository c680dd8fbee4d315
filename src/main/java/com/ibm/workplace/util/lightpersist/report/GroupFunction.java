/*
 * Package-private set of SQL aggregate function names, each registered under one shared enum
 * class. toString returns the bare name, which GroupColumn.toString puts before the parenthesised
 * argument. For example, SUM with the argument viewcount renders as sum(viewcount), both in the
 * select list and as the key that value is stored under in a report row.
 */
package com.ibm.workplace.util.lightpersist.report;

import com.ibm.workplace.util.Enum;
import com.ibm.workplace.util.EnumClass;

class GroupFunction extends Enum {
  private static final EnumClass _class = new EnumClass("GroupFunction");

  public static final GroupFunction COUNT = new GroupFunction("count");

  public static final GroupFunction COUNT_BIG = new GroupFunction("count_big");

  public static final GroupFunction SUM = new GroupFunction("sum");

  public static final GroupFunction MIN = new GroupFunction("min");

  public static final GroupFunction MAX = new GroupFunction("max");

  public static final GroupFunction AVG = new GroupFunction("avg");

  public static final GroupFunction VARIANCE = new GroupFunction("variance");

  public static final GroupFunction STDEV = new GroupFunction("stdev");

  public static final GroupFunction GROUPING = new GroupFunction("grouping");

  public GroupFunction(String name) {
    super(_class, name);
  }
  
  public String toString() {
    return getName();
  }

}
