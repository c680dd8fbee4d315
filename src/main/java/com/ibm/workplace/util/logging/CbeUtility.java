package com.ibm.workplace.util.logging;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;

/**
 * Contains static helper methods for working with
 * CommonBaseEvent objects.
 */
public class CbeUtility 
{    
    /**
     * Possible Extended Data Element Name String
     *  Message id prefix length.
     */
    public static final String EDE_MSGID_PREFIX_LENGTH = "msgId prefix length";
        
    /**
     * Get named extended data element from a Common Base Event
     * 
     * @param cbe Common Base Event containing the extended data element
     * @param extendedDataElementName  Extended data element name
     * @return The extended data element; or null if not found.
     */
    public static ExtendedDataElement getExtendedDataElement(CommonBaseEvent cbe, String extendedDataElementName)
    {
        ExtendedDataElement ret = null;
        // Only the first element with this name is returned; any further elements with the same
        // name are ignored.
        EList listEDE = cbe.getExtendedDataElements(extendedDataElementName);
        // An empty list gives null.
        if (listEDE.size() > 0)
        {
            ret = (ExtendedDataElement) listEDE.get(0);
        }
        return ret;
    }
    
    /**
     * Static method to serialize out a CBE event to a canonical XML string.
     * Synchronized on the class so only one thread at a time formats an event.
     */
    private static synchronized String getLogEntryXML(CommonBaseEvent commonBaseEvent)
    {
        // Static synchronized, so this shares the CbeUtility class lock with getSerializedCBE; the
        // two never run at the same time.
        return EventFormatter.toCanonicalXMLString(commonBaseEvent);
    }

    
    /**
     * Get named extended data element string from a Common Base Event.
     * Returns null if item does not exist or is empty.
     * 
     * @param cbe Common Base Event containing the extended data element
     * @param extendedDataElementName  Extended data element name
     * @return The named extended data element values as a string.
     */
    public static final String getExtendedDataElementString(CommonBaseEvent cbe, String extendedDataElementName)
    {
        String ret = null;
        List listEDEString = cbe.getExtendedDataElements(extendedDataElementName);
        // A null or empty list gives null rather than an empty string.
        if (listEDEString != null && !listEDEString.isEmpty())
        {
            ExtendedDataElement edeString = (ExtendedDataElement) listEDEString.get(0);
            if (edeString != null)
            {
                ret = edeString.getValuesAsString();
            }
        }
        return ret;
    }

    
    /**
     * Set a named extended data element string to a Common Base Event.
     * Replaces value with any previously existing item of the same name.
     * Will not set the data element if null is passed for value.
     * 
     * @param eventFactory Factory to create objects
     * @param cbe Common Base Event containing the extended data element attribute
     * @param extendedDataElementName Extended data element name
     * @param valueString  value to set on the extended data element
     */
    public static final void setExtendedDataElementString(EventFactory eventFactory, CommonBaseEvent cbe, String extendedDataElementName, String valueString)
    {
        // Returning before the remove step means a null value leaves any existing element of this
        // name in place.
        if (valueString == null)
        {
            return;
        }
        
        // Remove any existing item by that name
        cbe.removeExtendedDataElements(extendedDataElementName);
        
        // Create a new extended data element
        ExtendedDataElement ede = eventFactory.createExtendedDataElement();
        ede.setName(extendedDataElementName);
        ede.setValuesAsString(valueString);
        // The remove above comes first so only one element carries this name, and the getters that
        // read index 0 see this one.
        cbe.addExtendedDataElement(ede);
    }

    
    /**
     * Set a named extended data element to a Common Base Event, storing the
     * string split into an array of 50-character pieces.
     * Replaces value with any previously existing item of the same name.
     * Will not set the data element if null is passed for value.
     * 
     * @param eventFactory Factory to create objects
     * @param cbe Common Base Event containing the extended data element attribute
     * @param extendedDataElementName Extended data element name
     * @param valueString  value to set on the extended data element
     */
    public static final void setExtendedDataElementLargeString(EventFactory eventFactory, CommonBaseEvent cbe, String extendedDataElementName, String valueString)
    {
        if (valueString == null)
        {
            return;
        }
        
        // Remove any existing item by that name
        cbe.removeExtendedDataElements(extendedDataElementName);
        
        // Create a new extended data element
        ExtendedDataElement ede = eventFactory.createExtendedDataElement();
        ede.setName(extendedDataElementName);
        // The value is stored in 50-character pieces, so a 120-character string becomes 3 pieces
        // of 50, 50 and 20. Read it back with getExtendedDataElementLargeString to join the
        // pieces.
        ede.setValuesAsStringArray(breakStringIntoMutipleBuckets(valueString, 50));
        cbe.addExtendedDataElement(ede);
    }

    
    /**
     * Break string apart into multiple cells of bucketSize.
     * @param value  Big string to break apart.
     * @param bucketSize Number of character per array cell.
     * @return The string array broken apart, null if no string passed in.
     */
    private static String[] breakStringIntoMutipleBuckets(String value, int bucketSize)
    {
        String[] buckets = null;

        // A bucket size below 1 returns null before the division and loop below run.
        if (value == null || bucketSize < 1)
        {
            return null;
        }
        
        int strLength = value.length();
        // A string shorter than one bucket, including the empty string, becomes a one-element
        // array. A string exactly bucketSize long takes the else branch and also gives one piece.
        if (bucketSize > strLength)
        {
            String[] single = {value};
            buckets = single;
        }
        else 
        {
            int begIndex = 0;
            int endIndex = begIndex + bucketSize;
            // Rounds up. For length 120 and size 50, (120 + 49) / 50 = 3.
            int numBuckets = (strLength + bucketSize - 1) / bucketSize; // formula for int division with round up
            buckets = new String[numBuckets];
            for (int i = 0; i < numBuckets; i++)
            {
                buckets[i] = value.substring(begIndex, endIndex);
                begIndex += bucketSize;
                endIndex += bucketSize;
                // Clamping makes the last piece the remainder. For length 120, the third piece is
                // substring(100, 120).
                if (endIndex > strLength)
                {
                    endIndex = strLength;
                }
            }
        }
        
        return buckets;
    }

    
    /**
     * Get named extended data element string stored as a string array
     * from a Common Base Event, merging the pieces back together.
     * Returns null if item does not exist or is empty.
     * 
     * @param cbe Common Base Event containing the extended data element
     * @param extendedDataElementName  Extended data element name
     * @return The named extended data element values as a string.
     */
    public static String getExtendedDataElementLargeString(CommonBaseEvent cbe, String extendedDataElementName)
    {
        String ret = null;
        List listEDEString = cbe.getExtendedDataElements(extendedDataElementName);
        if (listEDEString != null && !listEDEString.isEmpty())
        {
            ExtendedDataElement edeString = (ExtendedDataElement) listEDEString.get(0);
            if (edeString != null)
            {
                String[] valuesAsStringArray = edeString.getValuesAsStringArray();
                // An empty array gives null, not an empty string.
                if (valuesAsStringArray != null && valuesAsStringArray.length > 0)
                {
                    ret = mergeStringArray(valuesAsStringArray);
                }
            }
        }
        return ret;
    }
    
    
    /**
     * General routine to merge the string array into one large string.
     */
    private static String mergeStringArray(String[] valuesAsStringArray)
    {
        String ret = null;
        // Pieces are joined with no separator, so this exactly reverses the split done by
        // setExtendedDataElementLargeString.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < valuesAsStringArray.length; i++)
        {
            sb.append(valuesAsStringArray[i]);
        }
        ret = sb.toString();
        return ret;
    }
    
    

    /**
     * Get the loggin record source component from the reporter
     * Otherwise get the source component. 
     */
    public static ComponentIdentification getComponentIdentification(CommonBaseEvent cbe, EventFactory eventFactory)
    {
        // The reporter component wins over the source component.
        ComponentIdentification compID = cbe.getReporterComponentId();
        if (compID == null)
        {
            compID = cbe.getSourceComponentId();
        }
        if (compID == null)
        {
            // When neither is set, this creates and attaches a new source component, so it changes
            // the event. Later calls return that same object.
            compID = eventFactory.createComponentIdentification();
            cbe.setSourceComponentId(compID);
        }
        return compID;
    }
    
    
    /**
     * Set a named extended data element int to a Common Base Event.
     * Replaces value with any previously existing item of the same name.
     * 
     * @param eventFactory Factory to create objects
     * @param cbe Common Base Event containing the extended data element attribute
     * @param extendedDataElementName Extended data element name
     * @param valueInt  value to set on the extended data element
     */
    public static void setExtendedDataElementInt(EventFactory eventFactory, CommonBaseEvent cbe, String extendedDataElementName, int valueInt)
    {
        // Remove any existing item by that name
        cbe.removeExtendedDataElements(extendedDataElementName);
        
        // Create a new extended data element
        ExtendedDataElement ede = eventFactory.createExtendedDataElement();
        ede.setName(extendedDataElementName);
        ede.setValuesAsInt(valueInt);
        cbe.addExtendedDataElement(ede);
    }
    

    
    /**
     * Get field values for serializing event out as a
     * "::"-separated string of message, situation,
     * sub component, location, thread and exception.
     */
    public static synchronized String getSerializedCBE(CbeHelper cbeHelper)
    {
        // The result looks like "msg::Situation=Other::location=h::thread=t". The subComponent and
        // exception parts appear only when they have a value.
        StringBuffer sb = new StringBuffer();
        
        // msg
        sb.append(cbeHelper.getMessage());

        // situation
        if (true)
        {
            String situation = cbeHelper.getSituationType();
            // A null or empty situation is written as "Other".
            if (situation == null || situation.length() == 0)
            {
                sb.append("::Situation=Other");
            }
            else if (situation.equals("Security") || situation.equals("Report.TRACE.TRACKING"))
            {
                // These two situations are written bare, with no "Situation=" prefix.
                sb.append("::" + situation);
            }
            else
            {
                sb.append("::Situation=" + situation);
            }
        }

        // source component class
        {
            String subComponent = null; 
            
            // If explicit data set, use that
            subComponent = cbeHelper.getSubComponent();

            // Otherwise get class class name
            if (subComponent == null)
            {
                // An explicitly set subComponent takes priority over the class name.
                Class subComponentClass = cbeHelper.getSubComponentClass();
                if (subComponentClass != null)
                {
                    subComponent = subComponentClass.getName();
                }
            }
            // The subComponent part is left out entirely when there is neither a name nor a class.
            if (subComponent != null)
            {
                sb.append("::subComponent=" + subComponent);
            }
        }
        
        // location
        if (true)
        {
            String location = cbeHelper.getHostAddress(); 
            // Location and thread are always written. A null value appears as the text "null".
            sb.append("::location=" + location);
        }
        
        // thread
        if (true)
        {
            String thread = cbeHelper.getThread();
            sb.append("::thread=" + thread);
        }
        
        // exception message
        Throwable thrown = cbeHelper.getThrown();
        if (thrown != null)
        {
            // Only the exception message is written, not its stack trace. A null message appears
            // as "null".
            sb.append("::exception=" + thrown.getMessage() );
        }
        
        return sb.toString();
    }
}
