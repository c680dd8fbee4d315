package com.ibm.workplace.util.lightpersist.report;

/** 
 * A column which belongs to a Table and knows the table
 * to which it belongs.
 */
public class TableColumn extends Column {

  /*
   * The table to which the column belongs.
   */
  private Table _table;

  /**
   * Column name.
   */
  private String _name;


  /**
   * Constructor used for non-mapping columns 
   */
  public TableColumn() {
    // Neither name nor type is set, so toString() on this column yields "null".
    _table = null;
    _name = null;
  }

  /**
   * Normal constructor.
   * @param name column name
   * @param type column type
   * @param enumtype enum class of the column, or null
   */
  public TableColumn(String name, Column.Type type, Class enumtype) {
    _table = null;
    _name = name;
    // A non-null enum class makes the column an enum column through setEnumType. Otherwise only
    // the plain type is set.
    if (enumtype != null) {
      setEnumType(type, enumtype);
    } else {
      setType(type);
    }
  }

  /**
   * Normal constructor.
   * @param name column name
   * @param type column type
   */
  public TableColumn(String name, Column.Type type) {
    _table = null;
    _name = name;
    setType(type);
  }


  /**
   * Normal constructor, the column type is STRING.
   * @param name column name
   */
  public TableColumn(String name) {
    _table = null;
    _name = name;
    setType(Column.Type.STRING);
  }




  /**
   * The column table.
   * @return table of this column.
   */
  public Table getTable() {
    return _table;
  }

  /**
   * The column table.
   * @param table of this column.
   */
  public void setTable(Table table) {
    _table = table;
  }

  /**
   * Returns column name.
   * @return column name.
   */
  public String getName() {
    return _name;
  }

  /**
   * Sets column name.
   * @param name column name.
   */
  public void setName(String name) {
    _name = name;
  }

  /**
   * Returns full name with qualified table- and column name.
   */
  public String toString() {
    StringBuffer st = new StringBuffer();
    // With the table aliased "o" this yields "o.id", otherwise "orders.id". A column not attached
    // to a table yields just "id".
    if (_table != null) {
      st.append(_table.toString());  // Warning: string rep. can be tablename or alias
      st.append('.');
    }
    st.append(_name);
    return st.toString();
  }


}
