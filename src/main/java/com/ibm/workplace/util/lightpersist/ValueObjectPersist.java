package com.ibm.workplace.util.lightpersist;

/**
 * Implement this abstract class to persist a ValueObject.
 */
public abstract class ValueObjectPersist
{

    /**
     * Get Data Connector
     * This is a transient member variable.
     * @return DataConnector
     */
    public DataConnector getDataConnector()
    {
        return _dataConnector;
    }

    /**
    * Set Data Connector
    * @param dataConnector the data connector to use
    */
    public void setDataConnector( final DataConnector dataConnector )
    {
        _dataConnector = dataConnector;
    }

    /**
     * Because this field is transient, it is null after deserialization. setDataConnector must be
     * called again before the object is used.
     */
    private transient DataConnector _dataConnector = null;
    
}
