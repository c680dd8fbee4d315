package com.ibm.workplace.util.lightpersist;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;


/**
 * Collects metadata from the messaging schema and checksums it.
 */
public class SchemaMetadata 
{

  /**
   * The checksum covers this text, so the same schema gives a different digest on platforms with a
   * different line separator.
   */
  private static final String _linesep = System.getProperty("line.separator");
  private static final String _sep = ":";
  private static final String _wildcard = "%";
  /**
   * LIKE pattern: only tables whose names start with NGN are read, so anything outside that prefix
   * never affects the checksum.
   */
  private static final String _tablePrefix = "NGN%";

  private static final String _tableNameCol = "TABLE_NAME";

  private static final String[] _tableTypes = { "TABLE" };

  private static final String _algorithm = "MD5";
  
  /**
   * Lowercase digits, so encoded digests are always lowercase hex.
   */
  private static final char _hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', 
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  private static final String _colNameCol = "COLUMN_NAME";

  private static final String _dataTypeCol = "TYPE_NAME";
  private static final String _colSizeCol = "COLUMN_SIZE";

  /**
   * Name of the database driver, set when the driver information is read.
   */  
  private static String _driverName = null;


  /**
   * <p>
   * Read the column information for the specified table in the specified schema
   * </p>
   * <p>
   * <b>Return Value</b>: None
   * </p>
   * <p>
   * Incoming parameters:
   *
   * @param buffer The buffer that will hold the table and column information
   * @param dmd The DatabaseMetaData to query
   * @param schema The schema identified
   * @param tableName The table
   * @exception PersistenceException If there any errors obtaining the column
   *    information, a PersistenceException will be thrown               
   * </p>
   */
  private static void readColumns(StringBuffer buffer, DatabaseMetaData dmd,
    String schema, String tableName) throws PersistenceException
  {
   // Appends the table name on its own line, then one "NAME, TYPE SIZE" line per column. The rows
   // come in JDBC ordinal-position order, which keeps the checksum stable.
   ResultSet rs = null;
   try
   {
    String colName = null, typeName = null;
    int    colSize = 0;
    
    // write the table name
    buffer.append(tableName);
    buffer.append(_linesep);

    // schema, or user, or owner
    rs = dmd.getColumns(null, schema, tableName, _wildcard);
    if (rs != null)
    {
      while( rs.next())
      { 
       colName = rs.getString(_colNameCol);
       typeName = rs.getString(_dataTypeCol);
       colSize = rs.getInt(_colSizeCol);
       // Trimmed and uppercased with a fixed locale, so the text does not change with the default
       // locale, for example Turkish dotted and dotless i. A null name is appended as the text
       // "null".
       buffer.append(colName != null ? colName.trim().toUpperCase(Locale.ENGLISH) : colName);
       buffer.append(", ");
       buffer.append(typeName != null ? typeName.trim().toUpperCase(Locale.ENGLISH) : typeName);
       buffer.append(" ");
       buffer.append(colSize);
       buffer.append(_linesep);
      }  
    }  // end if
   } catch (SQLException sqle)
   {
    throw (new PersistenceException(PersistResources.getString("err.metadata.read"),
      sqle));
   } // end try...catch  
   finally {
      // Closed in finally so the result set is released whether the read succeeds or throws.
      if (rs != null)
         SchemaMetadata.closeResultSetFinal(rs);
   } // end finally
  } // end readColumns()


  /**
   * <p>
   * Read the table information from the specified schema
   * </p>
   * <p>
   * <b>Return Value</b>: list List of tables
   * </p>
   * <p>
   * Incoming parameters:
   *
   * @param dmd The DatabaseMetaData to query
   * @param schema The schema identified
   * @exception PersistenceException If there any errors obtaining the table
   *    information, a PersistenceException will be thrown               
   * </p>
   */
  private static ArrayList readTables(DatabaseMetaData dmd, String schema) 
    throws PersistenceException
  {
   // Always returns a list, possibly empty, or throws; it never returns null.
   ArrayList list = null;
   String tableName = null;
  
   ResultSet rs = null;
   try
   {
    // list of the table names found
    list = new ArrayList();

    // catalog, schema, table, type
    rs = dmd.getTables(null, 
                       schema, 
                       _tablePrefix, 
                       _tableTypes);
    if (rs != null)
    {
      while (rs.next())
      {
       tableName = rs.getString(_tableNameCol); 
       // Normalized the same way as column names, so case or padding differences in the catalog do
       // not alter the description.
       list.add(tableName.trim().toUpperCase(Locale.ENGLISH));
      } // end while
    }  // end if
  }
  catch( SQLException sqle )
  {
   throw ( new PersistenceException(
     PersistResources.getString("err.metadata.read", _algorithm), sqle));
  } // end try...catch
  finally {
     if (rs != null)
        SchemaMetadata.closeResultSetFinal(rs);
  } // end finally
  
   return list;   
  } // end readTables


  /**
   * <p>
   * Replaces one string with another string everywhere that the first appears
   * within another string <b>source</b>.  This algorighthm may behave oddly
   * if either the <b>target</b> or <b>replacement</b> contain the
   * <b>origin</b>.
   * </p>
   * <p>
   * <b>Return Value</b>
   *
   * @return returnVal The version of the <b>source</b> that was passed
   *    in with all occurrences of the <b>target</b> replaced with the
   *    <b>replacement</b>. If any of the parameters are <i>null</i>
   *    or empty, the orginal <b>source</b> is returned.
   * </p>
   * <p>
   * Incoming parameter:
   *
   * </p>
   * @param source The string to be modified
   * @param target The string being replaced
   * @param replacement The string to replace the <b>target</b> with.
   *   If the <i>replacement</i> is either <i>null</i> or empty, all
   *   occurrences of <b>target</b> will be deleted in the <b>source</b>
   *</p>
   */
  private static String replaceStr(String source, String target, String replacement)
  {
   // Example: replaceStr("a:b:c", ":", "\n") gives "a\nb\nc". With a null replacement it gives
   // "abc".
   String returnVal = null;
   int    srcLen = 0, tarLen = 0, idx = -1;
   StringBuffer buffer = null;

   if ((source == null) || (target == null))
    return(source);

   srcLen = source.length();
   tarLen = target.length();
   
   // not much to do if no length for comparison items
   if ((srcLen == 0) || (tarLen == 0))
    return (source);

   if ((idx = source.indexOf(target)) < 0)
    return(source);
 
   // Reached only when at least one match exists; every other case returns source itself.
   buffer = new StringBuffer();
   int cursor = 0;
   // After the first pass cursor is at least tarLen, which is above 0. Any later match therefore
   // has a positive index, so the idx > 0 test catches every remaining hit.
   do
   {
    // copy everything up to the current target
    if (idx > cursor) 
     buffer.append(source.substring(cursor, idx));

    // append the replacement
    if (replacement != null)
     buffer.append(replacement);

    // advance the cursor
    cursor = idx + tarLen;

    // look for the next pattern
    idx = source.indexOf(target, cursor); 
   }while (idx > 0);   

   // copy the remainder after the last target
   buffer.append(source.substring(cursor));

   returnVal = buffer.toString();   
   return(returnVal);
  } // end replaceStr 

  
  /**
   * <p>
   * @return returnVal Returns the name of the database driver.  If the driver
   * information has not been read yet, it returns <i>null</i>.
   * <p>
   *
   * <p>
   * <b>Return value</b>
   * </p>
   * <p>
   * Incoming parameters:
   * @param None
   * </p>
   *
   */  
  public static String getDriverName()
  {
   // Null until getDatabaseInfo(DataConnector) has run getDriverInfo at least once.
   return(_driverName);
  } // end getDriverName  


  /**
   * <p>
   * @return returnVal String containing schema information to be used in
   *    reporting and debugging tools
   * <p>
   *
   * <p>
   * <b>Return value</b>
   * </p>
   * <p>
   * Incoming parameters:
   * @param dc The data connector
   * </p>
   *
   */
  public static String getSchemaInfo(DataConnector dc)
  {
   String returnVal = null;
   String schema = null;
   String desc  = null;

   // If the schema cannot be found it stays null. JDBC then does not narrow by schema, so NGN
   // tables from every schema are listed.
   try {
      schema = DB2SqlUtilities.getCurrentSchema(dc);
   }
   catch (PersistenceException pe) {
      System.out.println("Error in getSchemaInfo: " + pe.toString());
      schema = null;
   }
   
   try
   {
    // replace colon with a line separator
    desc = getDescription(dc.getMetaData(), schema);
    // Column sizes are joined to type names by spaces, not colons, so only colons inside table,
    // column or type names become line breaks.
    desc = replaceStr(desc, _sep, _linesep);
    returnVal = desc;
   }
   catch (PersistenceException e)
   {
    try
    {
     // If this resource is missing too, the method returns null.
     returnVal = PersistResources.getString("str.metadata.unavailable");
    } catch (MissingResourceException missingResourceException)
    {
      // no journaling for metadata information because it is not important enough
      System.out.println(
        "getSchemaInfo: missing resource: " + missingResourceException.toString());
    } // end try...catch
   } // end try...catch
   
   // Never throws: every failure yields the unavailable text or null.
   return(returnVal);
  } // end getSchemaInfo


  /**
   * <p>
   * Queries the database through the input connection, assembling information
   * obtained into a single string for reporting and debugging tools
   * </p>
   * <p>
   * <b>Return value</b>
   *
   * @return returnVal String containing data about database to be used in
   *    reporting and debugging tools
   * </p>
   * <p>
   * Incoming parameters:
   *
   * @param dc The data connector
   * </p>
   */
  public static String getDatabaseInfo(DataConnector dc)
  {
    // Each line found is placed after a line separator, so a non-empty result starts with one.
    // Lines that come back null are skipped.
    String singleLine = null;
    StringBuffer buffer = null;
    
    try
    {
     buffer = new StringBuffer();
     // Runs getDriverInfo, which also sets _driverName as a side effect.
     DatabaseMetaData dmd = dc.getMetaData();
     singleLine = getDatabaseInfo(dmd);
     if (singleLine != null) {
         buffer.append(_linesep);
         buffer.append(singleLine);
     }
     
     singleLine = getDriverInfo(dmd);
     if (singleLine != null) {
         buffer.append(_linesep);
         buffer.append(singleLine);
     }

     singleLine = getConnectionInfo(dmd);
     if (singleLine != null) {
         buffer.append(_linesep);
         buffer.append(singleLine);
     }

    }
    catch (PersistenceException pe)
    {
     try
     {
       singleLine = PersistResources.getString("str.metadata.unavailable");
       if (singleLine != null) {
           buffer.append(_linesep);
           buffer.append(singleLine);
       }
     } catch (MissingResourceException missingResourceException) 
     {
       // no journaling for metadata information because it is not important enough
       System.out.println(
          "getDatabaseInfo: missing resource: " + missingResourceException.toString());
     } //end try...catch 
    } // end try...catch

    return(buffer != null ? buffer.toString() : null);
  } // end getDatabaseInfo

  
  /**
   * <p>
   * Get the list of space-delimited tables and columns
   * </p>
   * <p>
   * <b>Return value</b>
   *
   * @return returnVal The space-delimited list of tables and columns for the
   *    specified DatabaseMetaData, as a String
   * </p>
   * <p>
   * Incoming parameters:
   *
   * @param dmd The DatabaseMetaData to query
   * @param schema The name of the desired schema                  
   * @exception PersistenceException If a problem occurs communicating with the
   *   database via DatabaseMetaData
   * </p>
   */
  private static String getDescription(DatabaseMetaData dmd, String schema)
    throws PersistenceException
  {
   // Never returns null, because readTables always returns a list or throws. An empty list yields
   // an empty string.
   String returnVal = null; 
   ArrayList list = null;

   // get the tables
   list = readTables(dmd, schema);

   // get the columns
   if (list != null)
   {
    // single buffer containing the tables, and associated columns
    StringBuffer buffer = new StringBuffer();
    String tableName = null;

    // table name plus all of the columns
    int count = list.size();
    for (int i = 0; i < count; i++)
    {
     tableName = (String)list.get(i); 
     
     // format for the StringBuffer
     readColumns(buffer, dmd, schema, tableName);
    } // end for loop

    returnVal = buffer.toString();
   } 
 
   return(returnVal);
  } // end getDescription()


  /**
   * <p>
   * Creates a checksum of the schema, and returns a message digest of the
   * checksum in a String format. The algorithm is MD5.
   * </p>
   * <p>
   * <b>Return value</b>
   *
   * @return checksum The checksum for the schema portion of the database
   *    being connected to via the DatbaseMetaData of the DataConnector.
   * </p>
   * <p>
   * Incoming parameters:
   *
   * @param dc The data connector                  
   * @exception PersistenceException If there any errors obtaining the column
   *    information, a PersistenceException will be thrown               
   * </p>
   */
  public static String calculateChecksum(DataConnector dc)
    throws PersistenceException
  {
   String checksum = null;
   String schema = null;
   byte[] encoded = null;
   String stringToCheck = null;

  
   MessageDigest idgen = null;
    
   try
   {
    // Throws NoSuchAlgorithmException if the platform has no MD5 provider.
    idgen = MessageDigest.getInstance(_algorithm);
    try {
       schema = DB2SqlUtilities.getCurrentSchema(dc);
    } catch(PersistenceException e) {
       System.out.println("Error in calculateChecksum: " + e.toString());
       throw e;
    }
    
    // get the database schema metadata
    stringToCheck = getDescription(dc.getMetaData(), schema);
    
    if( stringToCheck != null) {
       // Uses the platform default charset. Digests are only comparable between JVMs that share
       // that charset and line separator.
       encoded = stringToCheck.getBytes();
    }

    encoded = idgen.digest(encoded);

    // MD5 yields 16 bytes, which encode turns into 32 hex characters.
    checksum = encode(encoded);
   } catch (NoSuchAlgorithmException e)
   {
    throw (new PersistenceException(PersistResources.getString("err.metadata.algorithm", 
     _algorithm), e));
   } // end try...catch

   return(checksum);
  } // end calculateChecksum

  

  /**
   * Closes the result set
   */
  private static void closeResultSetFinal(ResultSet rs)
  {
    try
    {
     // Close failures are ignored so they cannot replace the result or the exception already in
     // flight.
     rs.close();
    } catch (SQLException sqle) 
    {
    } // end try...catch
  } // end closeResultSetFinal


  /**
   * <p>
   * Encodes the byte array into a string
   * </p>
   * <p>
   * <b>Return Value</b>
   *
   * @return return_val The hex value of the byte array, as a <i>String</i>.
   *    If the <b>bytes</b> are <i>null</i> or of an illegal length, then
   *    <i>null</i> is returned.
   * </p>
   * <p>
   * Incoming parameter:
   *
   * </p>
   * @param bytes The byte array that will be encoded
   */
  private static String encode(byte bytes[])
  {
   // Any length other than 16, the MD5 digest size, returns null.
   String return_val = null;
   int high_nibble = 0, low_nibble = 0;

   // get the stored value
   if (bytes == null)
    return(null);

   // check for the length
   if (bytes.length != 16)
    return(null);

   // derive a nibble at a time, left and right
   char buf[] = new char[32];
   for (int i = 0; i < 16; i++)
   {
    // get the low and high nibbles
    low_nibble = (bytes[i] & 0x0f);
    // Masking before the shift keeps a negative byte from sign-extending. For example, 0xA7 gives
    // high 10 and low 7, written as "a7".
    high_nibble = (bytes[i] & 0xf0) >> 4;

    // map the nibble to a hexadecimal
    buf[i*2] = _hex[high_nibble]; 
    buf[i*2+1] = _hex[low_nibble];
   }

   return_val = new String(buf);
  
   return(return_val);
  } // end encode


  /**
   * Assembles database information into a single string.
   */
  private static String getDatabaseInfo(DatabaseMetaData dmd) {
    String singleLine = null;
    
    try {
        try {
            // A SQLException gives the unavailable text. A missing resource gives null, and the
            // caller then skips the line.
            singleLine = PersistResources.getString("str.metadata.database", dmd.getDatabaseProductName(), dmd.getDatabaseProductVersion());
            
        } catch (java.sql.SQLException exc) {
            singleLine = PersistResources.getString("str.metadata.unavailable");
        }
    } catch (java.util.MissingResourceException exc) {
        // no journaling for metadata information because it is not important enough
        System.out.println("readDatabaseInfo: missing resource: " + exc.toString());
    }
    
    return singleLine;
  }


  /**
   * Assembles database driver information into a single string.
   */
  private static String getDriverInfo(DatabaseMetaData dmd) {
    String singleLine = null;
    
    try {
        try {
            // Assigned before the version is read, so the name is stored even if getDriverVersion
            // throws.
            _driverName = dmd.getDriverName();
            String driverVersion = dmd.getDriverVersion();
            singleLine = PersistResources.getString("str.metadata.driver", _driverName, driverVersion);
            
        } catch (java.sql.SQLException exc) {
            singleLine = PersistResources.getString("str.metadata.unavailable");
        }
    } catch (java.util.MissingResourceException exc) {
        // no journaling for metadata information because it is not important enough
        System.out.println("readDriverInfo: missing resource: " + exc.toString());
    }
    
    return singleLine;
  }


  /**
   * Assembles database connection information into a single string.
   */
  private static String getConnectionInfo(DatabaseMetaData dmd) {
    String singleLine = null;
    
    try {
        try {
            // The same fallback as getDatabaseInfo applies; any of the three metadata calls can
            // trigger it.
            singleLine = PersistResources.getString("str.metadata.connection", dmd.getURL(), dmd.getUserName(), getTransactionLevelName(dmd.getDefaultTransactionIsolation()));
            
        } catch (java.sql.SQLException exc) {
            singleLine = PersistResources.getString("str.metadata.unavailable");
        }
    } catch (java.util.MissingResourceException exc) {
        // no journaling for metadata information because it is not important enough
        System.out.println("readConnectionInfo: missing resource: " + exc.toString());
    }
    
    return singleLine;
  }


  /**
   * Converts a transaction isolation integer into a transaction level name.
   * @see java.sql.DatabaseMetaData#getDefaultTransactionIsolation()
   */
  public static String getTransactionLevelName(int transactionLevelInt) {
    if (transactionLevelInt == Connection.TRANSACTION_NONE)
     return "TRANSACTION_NONE";
    
    if (transactionLevelInt == Connection.TRANSACTION_READ_COMMITTED)
     return "TRANSACTION_READ_COMMITTED";
    
    if (transactionLevelInt == Connection.TRANSACTION_READ_UNCOMMITTED)
     return "TRANSACTION_READ_UNCOMMITTED";
    
    if (transactionLevelInt == Connection.TRANSACTION_REPEATABLE_READ)
     return "TRANSACTION_REPEATABLE_READ";
    
    if (transactionLevelInt == Connection.TRANSACTION_SERIALIZABLE)
     return "TRANSACTION_SERIALIZABLE";
    
    // Values matching no Connection constant are shown with their number, for example "UNKNOWN
    // (99)".
    return "UNKNOWN (" + transactionLevelInt + ")";
  }


} // end class SchemaMetadata
