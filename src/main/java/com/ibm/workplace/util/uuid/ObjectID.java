package com.ibm.workplace.util.uuid;

import java.io.Serializable;

/**
 * The identifier of an object. Its string form, <code>toString()</code>,
 * is what is stored (see DataConnector.setOid/setGuid).
 */
public interface ObjectID extends Serializable {
}
