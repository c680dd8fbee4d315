package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.EnumClass;

/**
 * This class provides constants for all the supported property types. 
 *
 */
public class DataType extends com.ibm.workplace.util.Enum
{
	/**
	 * Must stay above the constants. Each constructor registers with this class object during
	 * static initialization, which runs in textual order.
	 */
	private static final EnumClass _class = new EnumClass("DataType");

	// Public values for all typesafe enums.
	public static final int BOOLEAN_ID = 0;
	public static final int INTEGER_ID = 1;
	public static final int STRING_ID = 2;
	
	public static final DataType BOOLEAN = new DataType(BOOLEAN_ID, "Boolean");  
	public static final DataType INTEGER = new DataType(INTEGER_ID, "Integer");
	public static final DataType STRING = new DataType(STRING_ID, "String");

  	 // Prevent subclasses from adding new enum values
    private DataType(int id, String name)
    {
        super(_class, id, name);
    }
	 
    /**
     * Looks up by id, which is 0 to 2 for the values declared here.
     */
    public DataType get(int id) 
    {
        	return (DataType) _class.get(id);
    }	

}
