package com.ibm.workplace.util.uuid;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Contains the enumeration of resource types for this resource registry. <BR>
 * The resource types are grouped into: <UL>
 *  <LI> portal resource types (UNSPECIFIED, VIRTUAL, WEB_MODULE, ... PORTLET_WIRE) </LI>
 *  <LI> WPCP resource types (WPCP_PROJECT, WPCP_RESOURCE_COLLECTION, WPCP_DIRECTORY, WPCP_RESOURCE, WPCP_EDITION) </LI>
 *  <LI> Pluggable Commerce Service resource types (WCS_CATALOG, WCS_CATEGORY, WCS_PRODUCT) </LI>
 * </UL>
 */
public class ResourceType implements Serializable {
    /**
     * Streams written with this value can no longer be read if it changes.
     */
    private static final long serialVersionUID = 6871878035357486981L;
    /**
     * WPCP values sit above this offset. fromInt sends any value whose successor is below it to
     * the portal table.
     */
    private static final int WPCP_TYPE_OFFSET = 100;
    private static final int WPCP_TYPE_OFFSET_1 = WPCP_TYPE_OFFSET+1;
    
    /**
     * Commerce values sit above this offset. fromInt treats anything greater than it as a commerce
     * type.
     */
    private static final int WCS_TYPE_OFFSET = 200;
    private static final int WCS_TYPE_OFFSET_1 = WCS_TYPE_OFFSET+1;

    /**
     * Name constants that are shared by the implementation in several places.
     */
    private static final String UNSPECIFIED_NAME = "UNSPECIFIED";
    private static final String VIRTUAL_NAME = "VIRTUAL";
    private static final String WEB_MODULE_NAME = "WEB_MODULE";
    private static final String PORTLET_APPLICATION_DEFINITION_NAME = "PORTLET_APPLICATION_DEFINITION";
    private static final String PORTLET_DEFINITION_NAME = "PORTLET_DEFINITION";
    private static final String PORTLET_GROUP_NAME = "PORTLET_GROUP";
    private static final String PORTLET_ENTITY_NAME = "PORTLET_ENTITY";
    private static final String CONTENT_NODE_NAME = "CONTENT_NODE";
    private static final String NAVIGATION_NODE_NAME = "NAVIGATION_NODE";
    private static final String USER_GROUP_NAME = "USER_GROUP";
    private static final String USER_NAME = "USER";
    private static final String COMMUNITY_NAME = "COMMUNITY";
    private static final String CATALOG_SEGMENT_NAME = "CATALOG_SEGMENT";
    private static final String URL_MAPPING_CONTEXT_NAME = "URL_MAPPING_CONTEXT";
    private static final String UDDI_REGISTRY_NAME = "UDDI_REGISTRY";
    private static final String VAULT_SEGMENT_NAME = "VAULT_SEGMENT";
    private static final String VAULT_SLOT_NAME = "VAULT_SLOT";
    private static final String CATEGORY_NAME = "CATEGORY";
    private static final String WSRP_CLIENT_PORTAL_NAME = "WSRP_CLIENT_PORTAL";
    private static final String URL_MAPPING_NAME ="URL_MAPPING";
    private static final String THEME_NAME ="THEME";
    private static final String SKIN_NAME ="SKIN";
    private static final String MARKUP_NAME = "MARKUP";
    private static final String CLIENT_NAME ="CLIENT";
    private static final String PROTECTED_RESOURCE_INFO_NAME ="PROTECTED_RESOURCE_INFO";
    private static final String ACTION_SET_NAME ="ACTION_SET";
    private static final String ROLE_INSTANCE_NAME ="ROLE_INSTANCE";
    
    private static final String NODE_DESCRIPTOR_NAME= "NODE_DESCRIPTOR";
    private static final String EVENT_HANDLER_NAME="EVENT_HANDLER";
    private static final String CACHE_NAME="CACHE";
    private static final String PORTLET_APPLICATION_ENTITY_NAME="PORTLET_APPLICATION_ENTITY";
    private static final String PORTAL_URL_NAME="PORTAL_URL";
        
    private static final String SERVLET_DEFINITION_NAME="SERVLET_DEFINITION";
    private static final String PORTLET_WIRE_NAME="PORTLET_WIRE";

    /**
     * WPCP Resource Types.
     */
    private static final String WPCP_PROJECT_NAME = "WPCP_PROJECT";
    private static final String WPCP_RESOURCE_COLLECTION_NAME = "WPCP_RESOURCE_COLLECTION";
    private static final String WPCP_DIRECTORY_NAME = "WPCP_DIRECTORY";
    private static final String WPCP_RESOURCE_NAME = "WPCP_RESOURCE";
    private static final String WPCP_FILE_TYPE_NAME = "WPCP_FILE_TYPE";
    private static final String WPCP_EDITION_NAME = "WPCP_EDITION";

    /**
     * Pluggable Commerce Service Types
     */
    private static final String WCS_CATALOG_NAME = "WCS_CATALOG";
    private static final String WCS_CATEGORY_NAME = "WCS_CATEGORY";
    private static final String WCS_PRODUCT_NAME = "WCS_PRODUCT";

    /**
     * Initial capacity of the name to type map
     */
    private static final int numberOfTypes = 60;


    /**
     * Portal Resource Types
     */
    public static final ResourceType UNSPECIFIED = new ResourceType(-1, UNSPECIFIED_NAME);
    /**
     * Each portal value is its position in PORTAL_TYPES minus one. A new portal type needs the
     * next free value below 99. It must be appended to PORTAL_TYPES in that position and
     * registered in namesToTypesMap. The constant must also be declared above PORTAL_TYPES, or the
     * array would hold null for it.
     */
    public static final ResourceType VIRTUAL = new ResourceType(0, VIRTUAL_NAME);
    public static final ResourceType WEB_MODULE = new ResourceType(1, WEB_MODULE_NAME);
    public static final ResourceType PORTLET_APPLICATION_DEFINITION = new ResourceType(2, PORTLET_APPLICATION_DEFINITION_NAME);
    public static final ResourceType PORTLET_DEFINITION = new ResourceType(3, PORTLET_DEFINITION_NAME);
    public static final ResourceType PORTLET_GROUP = new ResourceType(4, PORTLET_GROUP_NAME);
    public static final ResourceType PORTLET_ENTITY = new ResourceType(5, PORTLET_ENTITY_NAME);
    public static final ResourceType CONTENT_NODE = new ResourceType(6, CONTENT_NODE_NAME);
    public static final ResourceType NAVIGATION_NODE = new ResourceType(7, NAVIGATION_NODE_NAME);
    public static final ResourceType USER_GROUP = new ResourceType(8, USER_GROUP_NAME);
    public static final ResourceType USER = new ResourceType(9, USER_NAME);
    public static final ResourceType COMMUNITY = new ResourceType(10, COMMUNITY_NAME);
    public static final ResourceType CATALOG_SEGMENT = new ResourceType(11, CATALOG_SEGMENT_NAME);
    public static final ResourceType URL_MAPPING_CONTEXT = new ResourceType(12, URL_MAPPING_CONTEXT_NAME);
    public static final ResourceType UDDI_REGISTRY = new ResourceType(13, UDDI_REGISTRY_NAME);
    public static final ResourceType VAULT_SEGMENT = new ResourceType(14, VAULT_SEGMENT_NAME);
    public static final ResourceType VAULT_SLOT = new ResourceType(15, VAULT_SLOT_NAME);
    public static final ResourceType CATEGORY = new ResourceType(16, CATEGORY_NAME);
    public static final ResourceType WSRP_CLIENT_PORTAL = new ResourceType(17,WSRP_CLIENT_PORTAL_NAME);
    public static final ResourceType URL_MAPPING = new ResourceType(18,URL_MAPPING_NAME);
    public static final ResourceType THEME = new ResourceType(19,THEME_NAME);
    public static final ResourceType SKIN = new ResourceType(20,SKIN_NAME);
    public static final ResourceType MARKUP = new ResourceType(21,MARKUP_NAME);
    public static final ResourceType CLIENT = new ResourceType(22,CLIENT_NAME);
    public static final ResourceType PROTECTED_RESOURCE_INFO = new ResourceType(23, PROTECTED_RESOURCE_INFO_NAME);
    public static final ResourceType ACTION_SET = new ResourceType(24,ACTION_SET_NAME);
    public static final ResourceType ROLE_INSTANCE = new ResourceType(25,ROLE_INSTANCE_NAME);

    public static final ResourceType NODE_DESCRIPTOR = new ResourceType(26, NODE_DESCRIPTOR_NAME);
    public static final ResourceType EVENT_HANDLER = new ResourceType(27, EVENT_HANDLER_NAME);
    public static final ResourceType CACHE = new ResourceType(28, CACHE_NAME);
    public static final ResourceType PORTLET_APPLICATION_ENTITY = new ResourceType(29, PORTLET_APPLICATION_ENTITY_NAME);
    public static final ResourceType PORTAL_URL = new ResourceType(30, PORTAL_URL_NAME);
    public static final ResourceType SERVLET_DEFINITION = new ResourceType(31, SERVLET_DEFINITION_NAME);
    public static final ResourceType PORTLET_WIRE = new ResourceType(32, PORTLET_WIRE_NAME);

    /**
     * WPCP Resource Types
     */
    public static final ResourceType WPCP_PROJECT = new ResourceType(WPCP_TYPE_OFFSET_1, WPCP_PROJECT_NAME);
    /**
     * WPCP values run from 101 to 105. fromInt finds them by their position in
     * PROTECTED_WPCP_TYPES, so that array's order must follow these values.
     */
    public static final ResourceType WPCP_RESOURCE_COLLECTION = new ResourceType(WPCP_TYPE_OFFSET+2, WPCP_RESOURCE_COLLECTION_NAME);
    public static final ResourceType WPCP_DIRECTORY = new ResourceType(WPCP_TYPE_OFFSET+3, WPCP_DIRECTORY_NAME);
    public static final ResourceType WPCP_RESOURCE = new ResourceType(WPCP_TYPE_OFFSET+4, WPCP_RESOURCE_NAME);
    public static final ResourceType WPCP_EDITION = new ResourceType(WPCP_TYPE_OFFSET+5, WPCP_EDITION_NAME);

    /**
     * Pluggable Commerce Service Resource Types
     */
    public static final ResourceType WCS_CATALOG = new ResourceType(WCS_TYPE_OFFSET_1, WCS_CATALOG_NAME);
    /**
     * Commerce values run from 201 to 203. fromInt finds them by their position in
     * PROTECTED_WCS_TYPES, so that array's order must follow these values.
     */
    public static final ResourceType WCS_CATEGORY = new ResourceType(WCS_TYPE_OFFSET+2, WCS_CATEGORY_NAME);
    public static final ResourceType WCS_PRODUCT = new ResourceType(WCS_TYPE_OFFSET+3, WCS_PRODUCT_NAME);

	

    /**
     * All portal types, indexed by their int value + 1.
     */
    private static final ResourceType[] PORTAL_TYPES =  
    {
    	ResourceType.UNSPECIFIED,
		ResourceType.VIRTUAL,
    	ResourceType.WEB_MODULE, 
    	ResourceType.PORTLET_APPLICATION_DEFINITION,
    	ResourceType.PORTLET_DEFINITION,
    	ResourceType.PORTLET_GROUP,
    	ResourceType.PORTLET_ENTITY,
    	ResourceType.CONTENT_NODE,
    	ResourceType.NAVIGATION_NODE,
    	ResourceType.USER_GROUP,
    	ResourceType.USER,
    	ResourceType.COMMUNITY,
    	ResourceType.CATALOG_SEGMENT,
    	ResourceType.URL_MAPPING_CONTEXT,
    	ResourceType.UDDI_REGISTRY,
    	ResourceType.VAULT_SEGMENT,
    	ResourceType.VAULT_SLOT,
    	ResourceType.CATEGORY,
    	ResourceType.WSRP_CLIENT_PORTAL,
    	ResourceType.URL_MAPPING,
    	ResourceType.THEME,
        ResourceType.SKIN,
        ResourceType.MARKUP,
        ResourceType.CLIENT,
        ResourceType.PROTECTED_RESOURCE_INFO,
        ResourceType.ACTION_SET,
        ResourceType.ROLE_INSTANCE,
        ResourceType.NODE_DESCRIPTOR,
        ResourceType.EVENT_HANDLER,
        ResourceType.CACHE,
        ResourceType.PORTLET_APPLICATION_ENTITY,
        ResourceType.PORTAL_URL,
        ResourceType.SERVLET_DEFINITION,
        ResourceType.PORTLET_WIRE
    };
    
    /**
     * The set of portal-specific types that are protected.
     */
    private static final ResourceType[] PROTECTED_PORTAL_TYPES =  
    {
		ResourceType.VIRTUAL,
    	ResourceType.WEB_MODULE, 
    	ResourceType.PORTLET_APPLICATION_DEFINITION,
    	ResourceType.PORTLET_DEFINITION,
    	ResourceType.PORTLET_ENTITY,
    	ResourceType.CONTENT_NODE,    	
    	ResourceType.USER_GROUP,
    	ResourceType.URL_MAPPING_CONTEXT    	
    };
    
    /**
     * The set of wpcp-specific types that are protected.
     */
    private static final ResourceType[] PROTECTED_WPCP_TYPES =  
    {
    	ResourceType.WPCP_PROJECT,
    	ResourceType.WPCP_RESOURCE_COLLECTION,
    	ResourceType.WPCP_DIRECTORY, 
    	ResourceType.WPCP_RESOURCE,
    	ResourceType.WPCP_EDITION
    };


    /**
     * The set of commerce-service-specific types that are protected.
     */
    private static final ResourceType[] PROTECTED_WCS_TYPES =
    {
    	ResourceType.WCS_CATALOG,
    	ResourceType.WCS_CATEGORY,
        ResourceType.WCS_PRODUCT
    };

	/**
	 * Only toString and the name map use the name.
	 */
	private String name;
	/**
	 * This value alone decides equality, the hash code and the result of readResolve. Changing the
	 * value of an existing constant therefore breaks stored and serialized data.
	 */
	private int intValue; 				// value used as a hash
	
	/**
	 * Map that contains the String name to ResourceType mapping used in fromString
	 */
	private static HashMap namesToTypesMap = new HashMap(numberOfTypes);

    /**
     * Default constructor for ResourceType
     * This will construct a UNSPECIFIED resource type
     */
    private ResourceType() {
        this.intValue = -1;
        this.name = UNSPECIFIED_NAME;
    }
    
	/** 
	 * Internal constructor for ResourceType
     *
	 * @param intValue	intValue of the ResourceType
	 * @param name	String name of the ResourceType
	 */
	private ResourceType(int intValue, String name) {
		this.intValue = intValue;
		this.name = name;
	}
	
	/**
	 * Provide a ResourceType for an int value
	 *  
	 * @param intValue	the intValue to look up
	 * @return ResourceType with that int value or null if no match
	 */
	public static ResourceType fromInt(int intValue) {
        // Portal types are stored at index intValue + 1
        if (intValue + 1 < WPCP_TYPE_OFFSET) {
            // The lower bound rejects values below -1, such as -2, which would give index -1.
            if (intValue + 1 >= 0 && intValue + 1 < PORTAL_TYPES.length) {
                return(PORTAL_TYPES[intValue + 1]);
            }
            return(null);
        }
        // Values of 201 and above land here, so the index is never negative and only the upper
        // bound needs checking; 201 to 203 give positions 0 to 2, for example 202 gives
        // WCS_CATEGORY.
        if (intValue > WCS_TYPE_OFFSET) {
            if (intValue - WCS_TYPE_OFFSET_1 < PROTECTED_WCS_TYPES.length) {
                return(PROTECTED_WCS_TYPES[intValue - WCS_TYPE_OFFSET_1]);
            }
            return(null);
        }
        // Reached for 99 to 200. Both bounds are needed: 99 and 100 give negative indexes, and 106
        // to 200 run past the array. 101 to 105 give positions 0 to 4.
        if (intValue - WPCP_TYPE_OFFSET_1 >= 0 && intValue - WPCP_TYPE_OFFSET_1 < PROTECTED_WPCP_TYPES.length) {
            return(PROTECTED_WPCP_TYPES[intValue - WPCP_TYPE_OFFSET_1]);
        }
        return(null);
	}	

	/**
	 * Provide a ResourceType for an String name
	 * 
	 * @param name	the name of the ResourceType to get
	 * @return ResourceType with that name
	 */
	public static ResourceType fromString(String name) {
		// The lookup needs the exact, case-sensitive name that toString returns. An unknown name
		// or null gives null.
		return (ResourceType)namesToTypesMap.get(name);
	}

	/**
	 * Method that returns the int value of the ResourceType
	 * 
	 * @return the int value
	 */
	public int intValue() {
		return intValue;
	}

	/**
	 * Provide the default set of portal resource types which are protected
     *
	 * @return the default set of resource types to be protected
	 */
	public static ResourceType[] getProtectedResourceTypes() {
            return PROTECTED_PORTAL_TYPES;
	}
	
	/**
	 * Provide the default set of resource types which are protected by the WPCP subsystem
     *
	 * @return the default set of resource types to be protected
	 */
	public static ResourceType[] getProtectedWPCPTypes() {
            // This is the same array fromInt indexes for 101 to 105. Changing its contents or
            // order changes what fromInt returns.
            return PROTECTED_WPCP_TYPES;
	}
	
	/**
	 * Provide the default set of resource types which are protected by the Pluggable Commerce Service subsystem
     *
	 * @return the default set of types to be protected
	 */
	public static ResourceType[] getProtectedWCSTypes() {
            // This is the same array fromInt indexes for 201 to 203. Changing its contents or
            // order changes what fromInt returns.
            return PROTECTED_WCS_TYPES;
	}

    /**
     * Override toString to give name representation on Resource Type
     *
     * @return name representation of this resource type
     */
    public String toString() {
        // For every constant this name is also its key in namesToTypesMap. fromString(toString())
        // therefore returns the same constant.
        return this.name;
    }

    /**
     * Override equals to compare resource types
     *
     * @param obj another object that should be a resource type
     * 
     * @return true if both resource types have the same int value
     */
	public boolean equals(Object obj) {
		// A null reference would pass the cast and then fail on intValue(), so it is checked
		// first.
		if (obj == null) {
			return(false);
		}
		try {
			// Only the int value is compared, which keeps equals consistent with hashCode. A
			// non-ResourceType argument fails the cast and yields false.
			return((ResourceType)obj).intValue() == intValue;
		} catch (ClassCastException exc) {
			return(false);
		}
	}

    /**
     * hashCode is simply the int value of the resource type
     * 
     * @return the int value of the type as the hashCode
     */
    public int hashCode() {
        // Equal types always share a value here, because equals compares the same field.
        return intValue;
    }

    /**
     * Override readResolve on serialization to ensure two things:
     *  a) Only one ResourceType is installed for each type
     *  b) Invalid ResourceTypes can not be fabricated and used
     * 
     * @return proper ResourceType for serialization
     * @exception ObjectStreamException for any problem with the deserialized object
     */
    private Object readResolve() throws ObjectStreamException {
        // The int value read from the stream alone selects the result, and the serialized name is
        // ignored. Every deserialized instance is replaced by the shared constant, so identity
        // comparisons keep working, and an int value with no constant is rejected.
        ResourceType tempType = ResourceType.fromInt(intValue);
        if( tempType != null ) {
            return tempType;
        }
        
        // if no match with current set, reject deserialization
        throw new InvalidObjectException("ResourceType: Invalid ResourceType");
    }
    
    static {
    	// fill in the hashmap the String->ResourceType mapping
    	namesToTypesMap.put(ResourceType.UNSPECIFIED_NAME, UNSPECIFIED);
    	// This block runs after the constants, the arrays and the map have been created, because
    	// static initializers run in textual order. Every type needs a put here, or fromString
    	// returns null for it.
    	namesToTypesMap.put(ResourceType.VIRTUAL_NAME, VIRTUAL);
    	namesToTypesMap.put(ResourceType.WEB_MODULE_NAME, WEB_MODULE);
    	namesToTypesMap.put(ResourceType.PORTLET_APPLICATION_DEFINITION_NAME, PORTLET_APPLICATION_DEFINITION);
    	namesToTypesMap.put(ResourceType.PORTLET_DEFINITION_NAME, PORTLET_DEFINITION);
    	namesToTypesMap.put(ResourceType.PORTLET_GROUP_NAME, PORTLET_GROUP);
    	namesToTypesMap.put(ResourceType.PORTLET_ENTITY_NAME, PORTLET_ENTITY);
    	namesToTypesMap.put(ResourceType.CONTENT_NODE_NAME, CONTENT_NODE);
    	namesToTypesMap.put(ResourceType.NAVIGATION_NODE_NAME, NAVIGATION_NODE);
    	namesToTypesMap.put(ResourceType.USER_GROUP_NAME, USER_GROUP);
    	namesToTypesMap.put(ResourceType.USER_NAME, USER);
    	namesToTypesMap.put(ResourceType.COMMUNITY_NAME, COMMUNITY);
    	namesToTypesMap.put(ResourceType.CATALOG_SEGMENT_NAME, CATALOG_SEGMENT);
    	namesToTypesMap.put(ResourceType.URL_MAPPING_CONTEXT_NAME, URL_MAPPING_CONTEXT);
    	namesToTypesMap.put(ResourceType.UDDI_REGISTRY_NAME, UDDI_REGISTRY);
    	namesToTypesMap.put(ResourceType.VAULT_SEGMENT_NAME, VAULT_SEGMENT);
    	namesToTypesMap.put(ResourceType.VAULT_SLOT_NAME, VAULT_SLOT);
    	namesToTypesMap.put(ResourceType.CATEGORY_NAME, CATEGORY);
    	namesToTypesMap.put(ResourceType.WSRP_CLIENT_PORTAL_NAME, WSRP_CLIENT_PORTAL);
    	namesToTypesMap.put(ResourceType.URL_MAPPING_NAME, URL_MAPPING);
    	namesToTypesMap.put(ResourceType.THEME_NAME, THEME);
    	namesToTypesMap.put(ResourceType.SKIN_NAME, SKIN);
    	namesToTypesMap.put(ResourceType.MARKUP_NAME, MARKUP);
    	namesToTypesMap.put(ResourceType.CLIENT_NAME, CLIENT);
    	namesToTypesMap.put(ResourceType.PROTECTED_RESOURCE_INFO_NAME, PROTECTED_RESOURCE_INFO);
    	namesToTypesMap.put(ResourceType.ACTION_SET_NAME, ACTION_SET);
    	namesToTypesMap.put(ResourceType.ROLE_INSTANCE_NAME, ROLE_INSTANCE);
    	namesToTypesMap.put(ResourceType.NODE_DESCRIPTOR_NAME, NODE_DESCRIPTOR);
    	namesToTypesMap.put(ResourceType.EVENT_HANDLER_NAME, EVENT_HANDLER);
    	namesToTypesMap.put(ResourceType.CACHE_NAME, CACHE);
    	namesToTypesMap.put(ResourceType.PORTLET_APPLICATION_ENTITY_NAME, PORTLET_APPLICATION_ENTITY);
    	namesToTypesMap.put(ResourceType.PORTAL_URL_NAME, PORTAL_URL);
    	namesToTypesMap.put(ResourceType.SERVLET_DEFINITION_NAME, SERVLET_DEFINITION);
    	namesToTypesMap.put(ResourceType.PORTLET_WIRE_NAME, PORTLET_WIRE);
    	// WPCP and commerce types share the map with the portal types, so all names must be
    	// distinct across the groups. A repeated name would replace the earlier entry.
    	namesToTypesMap.put(ResourceType.WPCP_PROJECT_NAME, WPCP_PROJECT);
    	namesToTypesMap.put(ResourceType.WPCP_RESOURCE_COLLECTION_NAME, WPCP_RESOURCE_COLLECTION);
    	namesToTypesMap.put(ResourceType.WPCP_DIRECTORY_NAME, WPCP_DIRECTORY);
    	namesToTypesMap.put(ResourceType.WPCP_RESOURCE_NAME, WPCP_RESOURCE);
    	namesToTypesMap.put(ResourceType.WPCP_EDITION_NAME, WPCP_EDITION);
       	namesToTypesMap.put(ResourceType.WCS_CATALOG_NAME, WCS_CATALOG);
      	namesToTypesMap.put(ResourceType.WCS_CATEGORY_NAME, WCS_CATEGORY);
        namesToTypesMap.put(ResourceType.WCS_PRODUCT_NAME, WCS_PRODUCT);
    }
}
