package com.ibm.workplace.interfaces.value;

import com.ibm.workplace.util.Assert;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for all WorkplaceEJB Value Objects.
 * 
 * <i>Provides generic processing to an object which contains a series of
 * properties of arbitrary type. Derived classes add their fields, and call
 * <code>setProperty</code> to label the field as modified ("dirty") when it is
 * modified.
 * </i>
 */
public abstract class AbstractVo implements Serializable, Cloneable    {

    /**
     * Fixed stream identifier; changing it makes previously serialized instances of this class
     * fail to deserialize.
     */
    static final long serialVersionUID = -5394774608465429299L;

    /**
    * Number of bins in the members hash table. This is typically a small
    * number.
    */
    private static final int InitialVoCapacity = 8;

    /**
     * Keys are property names. Values are raw objects or, once tracking is on, DirtyObject
     * wrappers for properties set since the last resetDirtyState(). Read values only through
     * getProperty, which unwraps them.
     */
    private HashMap _properties    = new HashMap(InitialVoCapacity);

    /**
     * Object-level flag. It is set by any setProperty call and cleared by reset(),
     * resetDirtyState() or setIsDirty(false).
     */
    private boolean _isDirty = false;

    /**
     * Starts true: every non-null property counts as dirty and values are stored unwrapped. The
     * first resetDirtyState() switches it to false for good, and reset() does not restore it.
     */
    private boolean _areAllPropertiesDirty = true;

    /**
     * No-args constructor.
     */
    public 
    AbstractVo()    {
    }

    /**
     * Copy constructor.
     * 
     * <i>Performs a deep-binding of the <code>_properties</code> hash map, but
     * shallow-binds the objects in the hash map themselves.
     * </i>
     * 
     * @param vo A <code>AbstractVo</code>.
     */
    public 
    AbstractVo(AbstractVo vo)       {
        // Runs after this object's field initializers, so the copy is still in all-dirty mode.
        // Values arrive unwrapped, and isDirty() is true if the source had any property.
        vo.copyTo(this);
    }

    /**
     * Resets the properties to an initial state.
     */
    public 
    void reset()    {
        // The tracking mode in _areAllPropertiesDirty is kept, so after a reset in tracked mode
        // only properties set afterwards report dirty.
        _properties.clear();
        _isDirty = false;
    }

    /**
     * Returns a flag to indicate whether the Vo has been modified since it was
     * created or last reset.
     * 
     * @return <code>true</code> if this Vo has been modified.
     * @see #reset()
     */
    public boolean
    isDirty()
    {
        return _isDirty;
    }

    /**
     * Returns the same flag as isDirty().
     */
    public boolean
    IsDirty()
    {
        return _isDirty;
    }


    /**
     * Changes only the object-level flag; per-property dirty state is left as it is.
     */
    public void
    setIsDirty(boolean dirty)
    {
        _isDirty = dirty;
    }

    /**
     * Resets the Dirty state of the arbitrary properties back to clean state.
     * <i>The first call only switches on per-property dirty tracking; later
     * calls unwrap every property that was marked dirty since the last reset.
     * </i> 
     */
    public 
    void
    resetDirtyState()    {
        //loop over all the properties and mark the properties to their clean state
        if(!_areAllPropertiesDirty)    {
            Iterator dirtyPropertyNameItr = _properties.keySet().iterator();
            while( dirtyPropertyNameItr.hasNext()){
                Object dirtyPropertyName = dirtyPropertyNameItr.next();
                Object o = _properties.get(dirtyPropertyName);
                if( o != null && 
                    o.getClass() == DirtyObject.class) {
                    //cast it to a temp object, get the real property, then flip it into the hashmap
                    DirtyObject tempObject = (DirtyObject) o;
                    o = tempObject.getObject();
                    // Replacing the value of an existing key is not a structural change, so this
                    // put does not break the keySet iterator.
                    _properties.put(dirtyPropertyName, o);
                }
            }
        }
        else    {
            // On the first call nothing is wrapped yet, so only the mode changes; values set
            // before now count as clean from here on.
            _areAllPropertiesDirty = false;
        }
        _isDirty = false;
    }  

    /**
     * Returns a flag to indicate whether a particular property has been modified since it was
     * created or last reset.
     * 
     * <i>If <code>true</code>, this identifies that a particular property was
     * updated  successfully in the vo after it was created. If <code>false</code>,
     * this property has been created but has not been modified. 
     * </i> 
     * 
     * @param propertyName The property name to check for modification
     * @return <code>true</code> if this property has been modified.
     */
    public boolean
    isPropertyDirty(String propertyName)    {
        boolean   dirty = false;

        // In tracked mode only a DirtyObject wrapper counts, so a property set to null still
        // reports dirty. In all-dirty mode a present non-null value counts, and a null value or
        // unknown name reports clean.
        if( !_areAllPropertiesDirty ) {
            Object retObj = _properties.get(propertyName);
            if( retObj != null && 
                retObj.getClass() == DirtyObject.class )    {
                dirty = true;
            }
        }
        else {
            if( _properties.get(propertyName) != null ) {
                dirty = true; 
            }
        }
        return  dirty;
    }     

    /** Copy all mapped properties into this object's properties.
    * @param properties Map of property names to values.
    */
    public 
    void
    setProperties(Map properties)    {
        // Keys must be Strings, or the cast throws ClassCastException. Each entry goes through
        // setProperty, so it is wrapped and marks this object dirty just like a single set.
        Iterator propertiesIter = properties.keySet().iterator();
        Object propName;
        while(propertiesIter.hasNext())    {
            propName = propertiesIter.next();
            this.setProperty((String)propName, properties.get(propName));
        }
    }

    /**
     * Sets a property of a specified key and an associated value.
     * 
     * @param propertyName Name of the property to retrieve.
     * @param property Value to associated with the specified property.
     */
    public 
    void
    setProperty(String propertyName, Object property)    {
        // Wrapping is what marks the property dirty for isPropertyDirty; a null value is wrapped
        // too.
        if( !_areAllPropertiesDirty ) {
            _properties.put(propertyName, new DirtyObject(property));
        }
        else {
            _properties.put(propertyName, property);
        }
        _isDirty = true;
    }

    /**
     * Returns a property of a specified key.
     * 
     * @param propertyName Name of the property to lookup.
     * @return Associated arbitrary object for the requested property name.
     */
    public 
    Object
    getProperty(String propertyName)    {
        // Retrieve the property and return it.
        Object retObj = _properties.get(propertyName);
        // Unwraps tracked values, so callers always get the stored object and never the wrapper.
        if( retObj != null && 
            retObj.getClass() == DirtyObject.class )    {
            DirtyObject tempObject = (DirtyObject) retObj;
            retObj = tempObject.getObject();
        }
        return retObj;
    }

    /**
     * Returns the Map of the properties.
     * 
     * @return Internal Map property representation.
     */
    protected 
    HashMap
    getInternalProperties()    {
        // Return the hashmap.
        return _properties;
    }

    /**
     * Sets a String property of a specified key and value.
     * 
     * @param propertyName Name of the property to lookup.
     * @param propertyString Associated String for the requested property name.
     */
    public
    void
    setPropertyString(String propertyName, String propertyString)    {
        setProperty(propertyName, propertyString);
    }

    /**
     * Returns a String property of a specified key.
     * 
     * @param propertyName Name of the property to retrieve.
     * @return Associated String for the requested property name, or
     * <code>null</code> if no associated String exists.
     */
    public
    String
    getPropertyString(String propertyName)    {
        // Throws ClassCastException if the property holds a value that is not a String.
        return (String)getProperty(propertyName);
    }

    /**
     * Sets a bit set property of a specified key and value.
     * 
     * @param propertyName Name of the property to lookup.
     * @param bits Associated BitSet for the requested property name.
     */
    public
    void
    setPropertyBitSet(String propertyName, BitSet bits)    {
        setProperty(propertyName, bits);
    }

    /**
     * Returns a BitSet property of a specified key.
     * 
     * @param propertyName Name of the property to retrieve.
     * @return Associated BitSet for the requested property name, or
     * <code>null</code> if no associated BitSet exists.
     */
    public
    BitSet
    getPropertyBitSet(String propertyName)    {
        return (BitSet)getProperty(propertyName);
    }

    /**
     * Returns a short property of a specified key. If the association does not
     * exist, return <code>defaultValue</code>.
     * 
     * @param propertyName Name of the property to retrieve.
     * @param defaultValue Value to return if the requested property does not
     * exist.
     */
    public
    short
    getPropertyShort(String propertyName, short defaultValue)    {
        short retVal = defaultValue;
        // setPropertyShort stores an Integer, so the value is read back as an Integer. A value set
        // with setPropertyInt is truncated, e.g. 70000 reads as 4464. A Long or other type throws
        // ClassCastException.
        Integer propertyInt = (Integer)getProperty(propertyName);
        if( propertyInt != null)    {
            retVal = propertyInt.shortValue();
        }
        return retVal;
    }

    /**
     * Sets a short property of a specified key.
     * 
     * @param propertyName Name of the property to lookup.
     * @param property Associated short for the requested property name.
     */
    public
    void
    setPropertyShort(String propertyName, short property)    {
        // Widened to Integer, so getPropertyInt reads it back unchanged.
        setProperty(propertyName, new Integer((int)property));
    }

    /**
     * Sets an int property of a specified key and associated value.
     * 
     * @param propertyName Name of the property to lookup.
     * @param property Value to associate with the requested property name.
     */
    public
    void
    setPropertyInt(String propertyName, int property)    {
        setProperty(propertyName, new Integer(property));
    }

    /**
     * Returns an int property of a specified key.
     * 
     * @param propertyName Name of the property to retrieve.
     * @return Associated int for the requested property name.
     */
    public
    int
    getPropertyInt(String propertyName, int defaultValue)    {
        int retVal = defaultValue;
        // Also reads values set with setPropertyShort, since both store Integer. A missing
        // property gives defaultValue; a value set with setPropertyLong throws ClassCastException.
        Integer propertyInt = (Integer)getProperty(propertyName);
        if( propertyInt != null)    {
            retVal = propertyInt.intValue();
        }
        return retVal;
    }

    /**
     * Sets a long property of a specified key and associated value.
     * 
     * @param propertyName Name of the property to lookup.
     * @param property Associated long for the requested property name.
     */
    public
    void
    setPropertyLong(String propertyName, long property)    {
        setProperty(propertyName, new Long(property));
    }

    /**
     * Returns a long property of a specified key. If the association does not
     * exist, return <code>defaultValue</code>.
     * 
     * @param propertyName Name of the property to retrieve.
     * @param defaultValue Value to return if the requested property does not
     * exist.
     * @return Associated long for the requested property name.
     */
    public
    long
    getPropertyLong(String propertyName, long defaultValue)    {
        long retVal = defaultValue;
        // Only a Long is accepted; a value set with setPropertyInt is an Integer, and the cast
        // fails.
        Long propertyLong = (Long)getProperty(propertyName);
        if( propertyLong != null)    {
            retVal = propertyLong.longValue();
        }
        return retVal;
    }

    /**
     * Sets a float property of a specified key and associated value.
     * 
     * @param propertyName Name of the property to lookup.
     * @param property Associated float for the requested property name.
     */
    public
    void
    setPropertyFloat(String propertyName, float property)    {
        setProperty(propertyName, new Float(property));
    }

    /**
     * Returns a float property of a specified key. If the association does not
     * exist, return <code>defaultValue</code>.
     * 
     * @param propertyName Name of the property to retrieve.
     * @param defaultValue Value to return if the requested property does not
     * exist.
     * @return Associated float for the requested property name.
     */
    public
    float
    getPropertyFloat(String propertyName, float defaultValue)    {
        float retVal = defaultValue;
        Float propertyFloat = (Float)getProperty(propertyName);
        if( propertyFloat != null)  {
            retVal = propertyFloat.floatValue();
        }
        return retVal;
    }

    /**
     * Sets a double property of a specified key and associated value.
     * 
     * @param propertyName Name of the property to lookup.
     * @param property Associated double for the requested property name.
     */
    public
    void
    setPropertyDouble(String propertyName, double property)    {
        setProperty(propertyName, new Double(property));
    }

    /**
     * Returns a double property of a specified key. If the association does not
     * exist, return <code>defaultValue</code>.
     * 
     * @param propertyName Name of the property to retrieve.
     * @param defaultValue Value to return if the requested property does not
     * exist.
     * @return Associated double for the requested property name.
     */
    public
    double
    getPropertyDouble(String propertyName, double defaultValue)    {
        double retVal = defaultValue;
        Double propertyDouble = (Double)getProperty(propertyName);
        if( propertyDouble != null)    {
            retVal = propertyDouble.doubleValue();
        }
        return retVal;
    }

    /**
     * Sets a boolean property of a specified key and associated value.
     * 
     * @param propertyName Name of the property to lookup.
     * @param property Value to associate with the requested property name.
     */
    public
    void
    setPropertyBoolean(String propertyName, boolean property)    {
        // Stores the shared Boolean constants rather than new instances.
        if( property )    {
            setProperty(propertyName, Boolean.TRUE);
        }
        else    {
            setProperty(propertyName, Boolean.FALSE);
        }
    }

    /**
     * Returns a boolean property of a specified key. If the association does not
     * exist, return <code>defaultValue</code>.
     * 
     * @param propertyName Name of the property to retrieve.
     * @param defaultValue Value to return if the requested property does not
     * exist.
     * @return Value associated with requested property name.
     */
    public
    boolean
    getPropertyBoolean(String propertyName, boolean defaultValue)    {
        boolean retVal = defaultValue;
        Boolean propertyBool = (Boolean)getProperty(propertyName);
        if( propertyBool != null)    {
            retVal = propertyBool.booleanValue();
        }
        return retVal;
    }

    public void setPropertyDate(String propertyName, Date property) {
    		// Stores the caller's Date object itself, so later changes to it show through
    		// getPropertyDate.
    		setProperty(propertyName, property);
    }

    public Date getPropertyDate(String propertyName) {
    		return (Date)getProperty(propertyName);
    }

    /**
     * Performs a shallow bind of each object in this object's internal hash
     * map to the destination internal hash map, which was passed in. Since this
     * just copies references to the transaction and description objects rather
     * than the objects themselves, this operation looks like a copy. However, if
     * you modify an object within the first object after copying, the change
     * will occur within both objects.
     * 
     * @param dest Destination object that is to receive the copy of the
     * properties.
     */
    public
    void
    copyTo(AbstractVo dest)    {
        // Values are unwrapped before copying, then wrapped or not by dest's own tracking mode.
        // dest becomes dirty if any property is copied, and its properties with other names are
        // kept.
        Iterator attributeItr = _properties.keySet().iterator();
        while ( attributeItr.hasNext() ) { 
            Object attr = attributeItr.next();
            Object newVal = getProperty(attr.toString());
            dest.setProperty(attr.toString(), newVal);
        }
    }

    /**
     * Returns the Map of the properties.
     * 
     * @return Copy of the internal Map property representation.
     */
    public     
    HashMap
    getProperties()    {
        // The clone keeps the key set, and overwriting existing keys during iteration is not a
        // structural change. The result holds unwrapped values, and changing it leaves this
        // object's map as it is.
        HashMap properties = (HashMap)(getInternalProperties().clone());
        Iterator attributeItr = properties.keySet().iterator();
        while ( attributeItr.hasNext() ) {
            Object attr = attributeItr.next();
            properties.put(attr, getProperty(attr.toString()));
        }
        return properties;
    }

    /** 
     * Example: "{foo=fooValue, bar=barValue, weight=10}"
     * 
     * @return <code>String</code> representation of a <code>AbstractVo</code>.
     */ 
    public
    String
    toString()    {
        // maxSize is -1 for an empty map, so the loop is skipped and the result is "{}". An array
        // property prints as "{ids={ids[0]=1, ids[1]=2}}".
        int	maxSize = _properties.size() - 1;
        StringBuffer corePropertiesBuffer = new StringBuffer();
        Iterator i = _properties.entrySet().iterator();
        corePropertiesBuffer.append("{");
        for (int idx = 0; idx <= maxSize; idx++) {
            Map.Entry mapEntry = (Map.Entry)i.next();
            // array support
            Object o = getProperty(mapEntry.getKey().toString());
            if ((o != null) && o.getClass().isArray()) {
                corePropertiesBuffer.append(mapEntry.getKey() + "={");
                int arrayLen = Array.getLength(o);
                for (int j = 0; j < arrayLen; j++) {
                    Object object = Array.get(o, j);
                    corePropertiesBuffer
                        .append(mapEntry.getKey())
                        .append("[")
                        .append(j)
                        .append("]=")
                        .append(object)
                        ;
                    if (j < arrayLen - 1) corePropertiesBuffer.append(", ");
                }
                corePropertiesBuffer.append("}");
            }
            else {
                corePropertiesBuffer.append(mapEntry.getKey());
                corePropertiesBuffer.append("=");
                corePropertiesBuffer.append(o);
            }
            if (idx < maxSize) corePropertiesBuffer.append(", ");
        }
        corePropertiesBuffer.append("}");
        return corePropertiesBuffer.toString();
    }
    
    /**
     * Arrays hash as the sum of their elements' hashes, recursively, so equal contents give equal
     * hashes, matching arraysEquals. A null contributes 0.
     */
    private int
    hashCodeObject(Object o)    {
        int hashCode = 0;
        if( o != null){
            if( o.getClass().isArray() ) {
                int     nElem = Array.getLength(o);
                for ( int i=0; i<nElem; i++ ) {
                    hashCode += this.hashCodeObject( Array.get(o, i) );
                }
            }
            else {
                hashCode += o.hashCode();
            }
        }
        return hashCode;
    }
    
    /** 
     * <code>hashCode</code> computed
     * from summing all of the current values in the
     * <code>_properties</code> map.
     * @return Hashcode for this instance based on the instance's 
     * map key-value pairs.
     */ 
    public
    int
    hashCode()    {
        // Summing per-entry hashes makes the result independent of HashMap iteration order. Values
        // are unwrapped first, so tracked and untracked objects with the same data hash alike.
        Iterator attributeItr;
        int hashCode = 0;
        for (attributeItr = _properties.keySet().iterator(); attributeItr.hasNext(); ) {
            Object attr = attributeItr.next();
            Object attrVal = this.getProperty(attr.toString());
            hashCode += attr.hashCode() + this.hashCodeObject( attrVal ) ;
        }
        return hashCode;
    }

    /*
    * Compares two arbitrary Objects to see if they have equal types and
    * values.
    * 
    * @param obj2 Object to compare to.
    * @return <code>bool</code> if the two objects have the same type and
    * value, <code>false</code> otherwise.
    */
    private boolean
    arraysEquals(Object obj1, Object obj2)    {
        // At least one argument must be an array; both callers check this first. Array.getLength
        // throws IllegalArgumentException for a non-array, and an array against a non-array
        // returns false.
        boolean retVal = false;
        // see if both are null
        if ( (obj1 == null) && (obj2 == null) )
            retVal = true;
        else if ( (obj1 != null) && (obj2 == null) )
            retVal = false;
        else if ( (obj1 == null) && (obj2 != null) )
            retVal = false;
        else if ( (obj1.getClass().isArray() && !obj2.getClass().isArray()) ||
                (!obj1.getClass().isArray() && obj2.getClass().isArray()) )
            retVal = false;
        else    {
            // see if all the object values are the same
            int len = Array.getLength(obj1);
            if( len != Array.getLength(obj2) ) {
                return false;
            }
            int i = 0;
            Object p1, p2;
            for (i = 0; i < len; i++) {    
                p1 = Array.get(obj1, i);
                p2 = Array.get(obj2, i);
                if( (p1 == null) && (p2 == null) ) {
                    continue;
                }
                if( (p1 != null) && (p2 == null) ) {
                    retVal = false;
                    break;
                }
                if( (p1 == null) && (p2 != null) ) {
                    retVal = false;
                    break;
                }
                
                //do a recursive call when encountering and array
                if( p1.getClass().isArray() || p2.getClass().isArray() ) {
                    retVal = this.arraysEquals(p1, p2);
                    if (!retVal) break;
                }
                else if (!p1.equals(p2))   {
                    retVal = false;
                    break;
                }
            }
            // Only a loop that runs to the end leaves i equal to len; every break leaves retVal
            // false. Two empty arrays compare equal.
            if (i == len) retVal = true;
        }
        return retVal;
    }

    /*
    * Compares this instance to that of another VO object for property equality.
    * 
    * @param obj Target <code>AbstractVo</code> instance.
    * @return <code>true</code> if key-value pairs in target
    * <code>_properties</code> member are equal to those of the current
    * instance.
    */
    public
    boolean
    equals(Object obj)    {
        // Only property contents are compared; the concrete subclass and the dirty flags are
        // ignored. Two different AbstractVo subclasses with the same properties are therefore
        // equal.
        boolean retVal = false;
        // Check if target object is of class "Vo".
        if( obj instanceof AbstractVo) {
            AbstractVo voToCompare = (AbstractVo)obj;
            // Starts at obj's key count, and each key matched below is subtracted. A non-zero
            // remainder means obj has keys this object lacks.
            int  sizeToCompare = voToCompare._properties.keySet().size();
            Iterator attributeItr = _properties.keySet().iterator();
            retVal = true;
            
            //loop over all this objects properties to see if the obj equals
            while (attributeItr.hasNext())   {
                //get the object from this class
                Object attr = attributeItr.next();
                Object attrVal = getProperty(attr.toString());
                //get the object from the property to compare
                Object cmpVal = voToCompare.getProperty(attr.toString());

                //compare the two objects
                boolean attrValNull = attrVal == null;
                boolean cmpValNull = cmpVal == null;
                // They could both be null, then don't compare, but we must count
                // the property as compared when the obj has it too
                if( attrValNull && cmpValNull && voToCompare._properties.containsKey(attr) )  {
                    // A name mapped to null here matches only if obj also has that name. A null
                    // here against a name missing from obj counts as unequal.
                    sizeToCompare--;
                    continue;
                }
                else if( attrValNull || cmpValNull ) {
                    // then they obviously aren't equal
                    retVal = false;
                    break;
                }
                
                //now we are assured the attrVal and cmpVal exist and are not null
                if( attrVal.getClass().isArray() || cmpVal.getClass().isArray() ) {
                    // Arrays compare element by element, recursing into nested arrays, not by
                    // reference.
                    if( !this.arraysEquals( attrVal, cmpVal ) ) {
                        retVal = false;
                        break;
                    }
                }
                else {
                    if (!attrVal.equals(cmpVal))   {
                        retVal = false;
                        break;
                    }
                }
                sizeToCompare--;
            }
            
            //Finally, make sure we checked all the properties in both objects
            if( sizeToCompare!=0 ) {
                retVal = false;
            }
        }
        return retVal;
    }

    /**
     * Clones an instance of <code>AbstractVo</code>.
     * @return A <code>Object</code> which is the cloned instance.
     */ 
    public
    Object
    clone()    {
        AbstractVo myClone = null;
        try{
            myClone = (AbstractVo) super.clone();
            // The map is copied, but its values, including DirtyObject wrappers, are shared with
            // the original; super.clone() copies the dirty flags. Adding or replacing a property
            // in either object does not affect the other.
            myClone._properties = (HashMap)_properties.clone();
        }
        catch (CloneNotSupportedException c)    {
            // Unreachable, because this class implements Cloneable. Assert.abort throws, so null
            // is never returned.
            Assert.abort("CloneNotSupportedException should not have been reached");
        }
        return myClone;
    }
    
    /**
     * Marks a value set while tracking is on. It is Serializable so a map holding wrappers
     * serializes with its owner. obj is set only in the constructor, so a wrapper shared between
     * clones never changes.
     */
    private static class
    DirtyObject
        implements Serializable, Cloneable {
        
        static final long serialVersionUID = 501218604434112519L;

        Object obj = null; // Object to wrap
        
        DirtyObject(Object obj) {
            this.obj = obj;
        }

        Object
        getObject()
        {
            return this.obj;
        }
    }
    
}
