package com.ibm.workplace.util.lightpersist.report;

import com.ibm.workplace.util.Enum;
import com.ibm.workplace.util.EnumClass;
import com.ibm.workplace.util.lightpersist.ResultSetHelper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * represents a column in select statement
 *
 */
public class Column {
  /**
   * Value types that choose the ResultSet getter in read(). They are compared by identity, so each
   * constant is the single instance of its type.
   */
  public static class Type extends Enum {
    private static final EnumClass _class = new EnumClass("Type");

    public static final Type STRING = new Type("string");

    public static final Type BOOL = new Type("bool");

    public static final Type FLOAT = new Type("float");

    public static final Type DOUBLE = new Type("double");

    public static final Type LONG = new Type("long");

    public static final Type INT = new Type("int");

    public static final Type BYTES = new Type("bytes");

    public static final Type DATE = new Type("date");

    public static final Type ENUM = new Type("enum");

    private Type(String name) {
      super(_class, name);
    }

    public String toString() {
      return getName();
    }
  }

  private Type _type;

  private Class _enumType;

  /**
   * Constructor
   */
  public Column() {
    super();
  }

  /**
   * sets the column type
   * @param type the type
   */
  public void setType(Type type) {
    _type = type;
  }

  /**
   * Sets the column type and the enum class used to read its values
   * @param type the type
   * @param enumType the enum class, which must provide a static get(int)
   */
  public void setEnumType(Type type, Class enumType) {
    _type = type;
    _enumType = enumType;
  }

  /**
   * Returns the column type
   * @return the type (see the Type constants).
   */
  public Type getType() {
    return _type;
  }

  /**
   * Reads the data from a result set into the register, as the appropriate type.
   * @param rs the result set
   * @param col the column to read
   * @return the value of that column
   * @throws SQLException
   */
  public Object read(ResultSet rs, int col) throws SQLException {
    // Callers pass a 0-based position in the column list, so position 0 reads JDBC column 1.
    col++; // JDBC column numbers start with 1-based

    ResultSetHelper rsh = new ResultSetHelper(rs);

    // Unknown types are read as strings
    if (_type == Type.STRING) {
      return rsh.getString(col);
    }
    else if (_type == Type.BOOL) {
      return new Boolean(rsh.getBoolean(col));
    }
    else if (_type == Type.FLOAT) {
      return new Float(rsh.getFloat(col));
    }
    else if (_type == Type.DOUBLE) {
      return new Double(rsh.getDouble(col));
    }
    else if (_type == Type.INT) {
      return new Integer(rsh.getInt(col));
    }
    else if (_type == Type.LONG) {
      return new Long(rsh.getLong(col));
    }
    else if (_type == Type.BYTES) {
      return rsh.getBytes(col);
    }
    else if (_type == Type.DATE) {
      return rsh.getDate(col);
    }
    else if (_type == Type.ENUM) {
      // An ENUM column with no enum class, or one whose get(int) lookup fails in any way, yields
      // an empty string instead of an Enum. Callers must not assume the result type.
      if (_enumType != null) {
        try {
          // Calls a static get(int) on the enum class with the column's int value. The receiver is
          // null because the method is static.
          return (Enum) _enumType.getMethod("get", new Class[] { int.class }).invoke(null, new Object[] { new Integer(rsh.getInt(col)) });
        }
        catch (Exception e) {
          return "";
        }
      }
      else {
        return "";
      }
    }
    else {
      // Reached for any type not matched above, including a null type.
      return rsh.getString(col);
    }
  }
}
