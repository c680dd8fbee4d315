package com.ibm.workplace.util.lightpersist;

public class SchemaVersionMetadata
{
  /**
   * Starts at 0 unless set through the full constructor or setVersion.
   */
  private int    _version;

  /**
   * Range bounds are held as strings exactly as given. Nothing here compares or parses them.
   */
  private static final String  DEFAULT_PARTITION_LO = "000";
  private static final String  DEFAULT_PARTITION_HI = "555";

  private int    _partition = 0;
  private String _partitionRangeLo = DEFAULT_PARTITION_LO;
  private String _partitionRangeHi= DEFAULT_PARTITION_HI;
  private String _tabspaceName;


  /**
   * Default constructor.
   */
  public SchemaVersionMetadata() {}

  /**
   * Constructor that sets only the partition; version, partition range
   * low and high, and tab space name keep their default values.
   *
   * @param partition
   */
  public SchemaVersionMetadata(int partition)
  {
    // The getters read the fields before any assignment, so version stays 0, the range keeps "000"
    // to "555", and the tablespace name stays null.
    _version = getVersion();
    _partition = partition;
    _partitionRangeLo = getPartitionRangeLo();
    _partitionRangeHi = getPartitionRangeHi();
    _tabspaceName = getTabspaceName();
  }


  /**
   * Constructor for all of the instance variables.
   *
   * @param version
   * @param partition
   * @param partitionRangeLo
   * @param partitionRangeHi
   * @param tabspaceName
   */
  public SchemaVersionMetadata(int version, int partition,
      String partitionRangeLo, String partitionRangeHi,
      String tabspaceName)
  {
    // No values are checked; null range bounds or a null tablespace replace the defaults as given.
    _version = version; 
    _partition = partition;
    _partitionRangeLo = partitionRangeLo;
    _partitionRangeHi = partitionRangeHi;
    _tabspaceName = tabspaceName;
  }  

  /**
   * Get the current partition
   *
   * @return partition
   */
  public int getPartition()
  {
    return(_partition);
  }

  /**
   * Get the current version  
   *
   * @return version
   */
  public int getVersion()
  {
    return(_version);
  }


  /**
   * Get the lowest partition needed for inserting a new row.
   *
   * @return partitionRangeLo
   */ 
  public String getPartitionRangeLo()
  {
    return(_partitionRangeLo);
  }

  /**
   * Get the highest partition needed for inserting a new row
   *
   * @return partitionRangeHi
   */
  public String getPartitionRangeHi()
  {
    return(_partitionRangeHi);
  }

  /** 
   * Gets the tab space name associated with the partition range.
   *
   * @return tabspaceName 
   */
  public String getTabspaceName()
  {
    return(_tabspaceName);
  }

  /**
   * Sets the new version 
   *
   * @param version
   */  
  public void setVersion(int version)
  {
    _version = version; 
  }

  /**
   * Method to change the current partition
   *
   * @param partition
   */
  public void setPartition(int partition)
  {
    _partition = partition;
  }
  
  /**
   * Changes the lowest partition used for insert operations.
   */
  public void setPartitionRangeLo(String partitionRangeLo)
  {
    _partitionRangeLo = partitionRangeLo;
  }

  /**
   * Changes the highest partition used for insert operations.
   */
  public void setPartitionRangeHi(String partitionRangeHi)
  {
    _partitionRangeHi = partitionRangeHi;
  }

  /**
   * Change the TABLESPACE name associated with the partition range
   *
   * @param  tabspaceName 
   */
  public void setTabspaceName(String tabspaceName)
  {
    _tabspaceName = tabspaceName;
  }
} // end class SchemaVersionMetadata
