/*
 * Describes one table as an ordered list of columns and turns that description into SQL text. It
 * produces a create statement with a trailing unique clause, drop statements, and statements that
 * copy rows into and out of a temporary table named backup. The constructor validates the column
 * list once, so every generated statement can rely on a non-empty list of named columns with
 * exactly one primary key. Column order matters throughout: create and copy statements list
 * columns in list order, and copies match source to destination by position.
 */
package com.norsarel.conveniencego.profile.model.db;

import android.database.SQLException;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CongoTable
{
  public static enum Unique
  {
    TRUE, FALSE;
  }

  /**
   * equals and hashCode use only name, type and uniqueness, so two columns that differ only in
   * primaryKey compare equal. All three of those fields must be non-null for either method to
   * work.
   */
  public static class Column
  {
    private String type;
    private String name;
    private boolean primaryKey;
    private Unique unique;

    @Override
    public int hashCode()
    {
      return name.hashCode() + type.hashCode() + unique.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
      boolean equal = false;
      if (obj != null && obj instanceof Column)
      {
        Column passedColumn = (Column) obj;
        if (getName().equals(passedColumn.getName()) && getType().equals(passedColumn.getType()) && getUnique().equals(passedColumn.getUnique()))
        {
          equal = true;
        }
      }
      return equal;
    }

    public String getType()
    {
      return type;
    }

    public String getName()
    {
      return name;
    }

    public Unique getUnique()
    {
      return unique;
    }

    public boolean isPrimaryKey()
    {
      return primaryKey;
    }

    public void setType(String type)
    {
      this.type = type;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public void setPrimaryKey(boolean primaryKey)
    {
      this.primaryKey = primaryKey;
    }

    public void setUnique(Unique unique)
    {
      this.unique = unique;
    }

    public Column(String name, String type, boolean primaryKey, Unique uniqueness)
    {
      setName(name);
      setType(type);
      setUnique(uniqueness);
      setPrimaryKey(primaryKey);
    }
  }

  private final static String logTag = CongoTable.class.getCanonicalName();

  private String tableName;
  private List<Column> columns;
  private int version;
  /**
   * Name of the single primary-key column, set once by the constructor. It is non-null because
   * validation demands exactly one primary key.
   */
  private String primaryKeyName;

  public String getTableName()
  {
    return tableName;
  }

  private String findPrimaryKeyName(List<Column> cols)
  {
    String name = null;
    for (Column col : cols)
    {
      if (col.isPrimaryKey())
      {
        name = col.getName();
        break;
      }
    }
    return name;
  }

  /**
   * Checks run in the order null, empty, LinkedList, then names and primary key. Each failure
   * throws Android's unchecked SQLException before any field is set.
   */
  public CongoTable(String tableName, int version, List<Column> columns)
  {
    if (columns == null)
    {
      throw new SQLException("Can not have a null column list");
    }
    else if (columns.size() < 1)
    {
      throw new SQLException("Can not have an empty column list");
    }
    else if (!(columns instanceof LinkedList<?>))
    {
      throw new SQLException("The list has to be a LinkedList to maintain insertion order");
    }
    else if (!hasValidUniqueness(columns))
    {
      throw new SQLException("Mismatched column start / end uniqueness");
    }
    primaryKeyName = findPrimaryKeyName(columns);
    this.tableName = tableName;
    this.columns = columns;
    this.version = version;
  }

  /**
   * Example: ("id", "INTEGER", false) gives "id INTEGER, ", while the last column gets no trailing
   * separator.
   */
  private String buildColumnDefinition(String colName, String colType, boolean lastInList)
  {
    StringBuffer buff = new StringBuffer();
    buff.append(colName);
    buff.append(' ');
    buff.append(colType);
    if (!lastInList)
    {
      buff.append(", ");
    }
    return buff.toString();
  }

  /**
   * Builds CREATE TEMPORARY TABLE backup with this table's columns. It has no IF NOT EXISTS, so it
   * fails while a table named backup already exists.
   */
  public String createBackupTableStatement()
  {
    return buildCreateStatement("backup", true, columns);
  }

  /**
   * Produces INSERT INTO dst SELECT a, b FROM src. With no column list on dst, values land by
   * position, so both tables need the same column order.
   */
  private String buildCopyStatement(String srcTable, String dstTable)
  {
    StringBuffer stmt = new StringBuffer();
    stmt.append("INSERT INTO ");
    stmt.append(dstTable);
    stmt.append(" SELECT ");
    for (Column col : columns)
    {
      boolean last = columns.indexOf(col) == columns.size() - 1;
      stmt.append(col.getName());
      if (!last)
      {
        stmt.append(", ");
      }
    }
    stmt.append(" FROM ").append(srcTable).append(";");
    return stmt.toString();
  }

  /**
   * The backup table must already exist, created from createBackupTableStatement's SQL, before
   * this copy can run.
   */
  public String getBackupStatement()
  {
    return buildCopyStatement(tableName, "backup");
  }

  public String getRestoreStatement()
  {
    return buildCopyStatement("backup", tableName);
  }

  /**
   * List.equals compares columns pairwise in order, so the same columns in a different order are
   * unequal. primaryKeyName is not compared on its own.
   */
  @Override
  public boolean equals(Object compareObj)
  {
    boolean equal = false;
    if (compareObj != null && compareObj instanceof CongoTable)
    {
      CongoTable other = (CongoTable) compareObj;
      if (tableName.equals(other.getTableName()) && version == other.getVersion() && getColumns().equals(other.getColumns()))
      {
        equal = true;
      }
    }
    return equal;
  }

  @Override
  public int hashCode()
  {
    // Summing the parts makes the hash independent of column order.
    int hash = tableName.hashCode() + version + primaryKeyName.hashCode();

    for (Column col : columns)
    {
      hash += col.hashCode();
    }

    return hash;
  }

  public String[] getColumnNames()
  {
    String[] names = new String[getColumns().size()];
    for (int i = 0; i < names.length; ++i)
    {
      names[i] = getColumns().get(i).getName();
    }
    return names;
  }

  protected List<Column> getColumns()
  {
    return columns;
  }

  public String getCreateStatement()
  {
    return buildCreateStatement(tableName, false, columns);
  }

  /**
   * Example: columns id INTEGER and code TEXT, with code marked unique, give CREATE TABLE IF NOT
   * EXISTS t (id INTEGER, code TEXT, unique (code)). The primaryKey flag is never written; only
   * names, types and the unique list are.
   */
  private String buildCreateStatement(String tableNeedsName, boolean isTempTable, List<Column> cols)
  {
    Log.d(logTag, "Entering getTableCreateStatement()");
    StringBuffer stmt = new StringBuffer();

    if (isTempTable)
    {
      stmt.append("CREATE TEMPORARY TABLE");
    }
    else
    {
      stmt.append("CREATE TABLE IF NOT EXISTS");
    }

    stmt.append(" ");
    stmt.append(tableNeedsName);
    stmt.append(" (");

    if (cols != null && cols.size() > 0)
    {
      boolean last = false;
      List<String> uniques = new LinkedList<String>();
      for (Column col : cols)
      {
        last = cols.indexOf(col) == cols.size() - 1;
        switch (col.getUnique())
        {
        case TRUE:
          uniques.add(col.getName());
          break;
        default:
          break;
        }
        stmt.append(buildColumnDefinition(col.getName(), col.getType(), last));
      }// for

      // The unique clause follows the last column definition, which carries no trailing comma, and
      // comes before the closing parenthesis.
      if (uniques != null && uniques.size() > 0)
      {
        stmt.append(", unique (");
        stmt.append(StringUtils.join(uniques, ", "));
        stmt.append(")");
      }

      stmt.append(")");
    }// if
    else
    {
      throw new SQLException("No columns passed in!");
    }

    return stmt.toString();
  }

  public String getDropStatement()
  {
    // A plain DROP TABLE raises an error when the table does not exist.
    return "DROP TABLE " + tableName + ";";
  }

  public String getDropBackupStatement()
  {
    return "DROP TABLE backup;";
  }

  public int getVersion()
  {
    return version;
  }

  /**
   * Returns true only when every column has a non-empty name and exactly one column is the primary
   * key.
   */
  private boolean hasValidUniqueness(List<Column> columns)
  {
    boolean complete = true;
    int primMatches = 0;
    for (Column col : columns)
    {
      // We need a non-null / non-empty name
      if (StringUtils.isEmpty(col.getName()))
      {
        complete = false;
        break;
      }
      else
      {
        // We should have one primary key
        if (col.isPrimaryKey())
        {
          primMatches++;
        }
      }
    }
    // Example: two primary-key columns give primMatches 2 and a result of false. A column with an
    // empty name stops the scan at once and also gives false.
    if (complete)
    {
      if (primMatches == 1)
      {
        complete = true;
      }
      else
      {
        complete = false;
      }
    }
    return complete;
  }
}
