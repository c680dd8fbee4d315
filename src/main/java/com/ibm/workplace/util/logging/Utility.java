package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.ResourceBundleHelper;

/**
 * This class contains general utility methods used by 
 * other log classes
 *
 */
public class Utility 
{    
    /**
     * Returns the string representation of the CbeHelper object.
     * 
     * @return the string representtion of the CbeHelper
     */
    public static synchronized String getSerializedCBE (CbeHelper cbe)
    {
        StringBuffer sb = new StringBuffer();
        String subComponent = null;
        
        // Fields follow the message, separated by "::", e.g.
        // "msg::Situation=Other::location=h::thread=t".
        sb.append((cbe.getMessage()));
    
		String situationType = cbe.getSituationType();
        
		if(situationType == null)
		{
			sb.append("::");
			sb.append("Situation=Other");
		}
        else if((situationType.equals("Security")) || situationType.equals("Report.TRACE.TRACKING"))
		{
			sb.append("::");
			sb.append(situationType);
		}
        else // situation type is non-null and not "Security" or "Report.TRACE.TRACKING"
        {
            sb.append("::");
            sb.append("Situation=").append(situationType);
        }

        // An explicit sub-component name wins over the class name. When both are null, the field
        // is omitted.
        subComponent = cbe.getSubComponent();
        if (subComponent == null)
        {
            Class subComp = cbe.getSubComponentClass();
            if (subComp != null)
            {
                subComponent = subComp.getName();
            }
        }
        
        if (subComponent != null)
        {
            sb.append("::");
            sb.append("subComponent=");
            sb.append(subComponent);
        }
        
        sb.append("::");
        sb.append("location=").append(cbe.getHostAddress());
        
        sb.append("::");
        sb.append("thread=").append(cbe.getThread());

        Throwable t = cbe.getThrown();
        if (t != null)
        {
            sb.append("::");
            // Only the exception message is added, not the stack trace, so a message-less
            // exception appends "null".
            sb.append("exception=").append(t.getMessage());
        }

	    return sb.toString();    
	} 

    /**
     * Sets the complete message in the CBE record.
     * <br>
     * If a complete message cannot be constructed, then the actual message from the instance of 
     * CbeHelper object is not modified.
     *
     *  @param cbe An instance of the curent CbeHelper object.
     *  @param rbh An instance of the ResourceBundleHelper that is used to translate messages.
     */
	public static synchronized void setMessageInRecord(CbeHelper cbe, ResourceBundleHelper rbh)
	{
        String resourceKey;
        resourceKey = cbe.getResourceKey();
        Object[] args = cbe.getArguments();
        String message = null;
        
        // With no resource key the existing message is left as is. With a key it is always
        // replaced by the bundle lookup.
        if (resourceKey != null)
        {
            if (args != null)
            {
                message = rbh.getString(resourceKey, args);
            }
            else
            {
                message = rbh.getString(resourceKey);
            }
            cbe.setMsg(message);
        }
 	}
}
