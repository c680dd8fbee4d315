package com.ibm.workplace.util.lightpersist.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Table represents a database table
 */
public class Table {

  // All columns should be defined externally

  /*
   * Table Name
   */
  private String _name;
  /*
   * Table columns.
   */
  private ArrayList _columns;
  /*
   * Table alias (optional)
   */
  private String _alias;
  


  /** 
   * Normal constructor.
   * @param name the table name
   */
  public Table(String name) {
    _name = name;
    _columns = new ArrayList();
    _alias = null;
  }

  /**
   * Table name.
   * @return table name.
   */
  public String getName() {
    return _name;
  }

  /**
   * Columns used described in this table.
   */
  public ArrayList getColumns() {
    // This returns the live list. Columns added through it do not get their table set.
    return _columns;
  }

  /**
   * Find column of given name or returns null if none.
   * @param name the column name, compared ignoring case.
   * @return this tables column, or null if none such 
   * defined.
   */
  public TableColumn getColumn(String name) {
    Iterator it = _columns.iterator();
    TableColumn col;
    while (it.hasNext()) {
      col = (TableColumn)it.next();
      // The first match wins, so a later column whose name differs only in case is never returned.
      // A null name matches nothing.
      if (col.getName().equalsIgnoreCase(name)) {
	return col;
      }
    }
    return null;
  }

  /**
   * Find column of given index.
   * @param i the column index.
   * @return this tables column.
   */
  public TableColumn getColumn(int i) {
    // Throws IndexOutOfBoundsException when i is outside 0..size-1.
    return (TableColumn) _columns.get(i);
  }

  /**
   * Columns used described in this table.
   */
  public void setColumns(ArrayList columns) {
    // The list is adopted, not copied. Columns of the previous list keep pointing at this table,
    // and each element must be a TableColumn.
    _columns = columns;
    Iterator it = columns.iterator();
    while (it.hasNext()) {
      ((TableColumn)it.next()).setTable(this);
    }
  }

  /**
   * Add a column to this table.
   */
  public void addColumn(TableColumn column) {
    column.setTable(this);
    // No duplicate check is made, so adding a column twice lists it twice.
    _columns.add(column);
  }

  /**
   * Add multiple columns to this table.
   */
  public void addColumns(Collection columns) {
    Iterator it = columns.iterator();
    while (it.hasNext()) {
      addColumn((TableColumn)it.next());
    }
  }

  /**
   * Returns table string rep, either alias if any, or table name otherwise.
   */
  public String toString() {
    String alias = getAlias();
    if (alias != null) {
      return alias;
    } else {
      return _name;
    }
  }

  /**
   * Get this table optional alias name.
   */
  public String getAlias() {
    return _alias;
  }

  /**
   * Optional alias name.
   */
  public void setAlias(String alias) {
    _alias = alias;
  }

  /**
   * Returns table in from clause.
   */
  public String toFromString() {
    // For name "orders" with alias "o" this gives "orders o", while toString() gives just "o".
    StringBuffer tf = new StringBuffer();
    tf.append(getName());
    if (_alias != null) {
      tf.append(" ");
      tf.append(_alias);
    }
    return tf.toString();
  }


}
