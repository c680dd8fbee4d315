/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe.util;

import java.util.Iterator;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;

/**
 * Writes an event as XML: a CommonBaseEvent element whose attributes are the event's own values
 * and whose children are its extended data elements, source component, message data and
 * situation. Values not set are left out.
 */
public class EventFormatter
{
    /**
     * @return the event as one XML element
     */
    public static String toCanonicalXMLString(CommonBaseEvent cbe)
    {
        StringBuffer xml = new StringBuffer("<CommonBaseEvent");
        if (cbe.getCreationTime() != 0)
        {
            attribute(xml, "creationTime", Long.toString(cbe.getCreationTime()));
        }
        attribute(xml, "globalInstanceId", cbe.getGlobalInstanceId());
        attribute(xml, "msg", cbe.getMsg());
        if (cbe.getSeverity() != 0)
        {
            attribute(xml, "severity", Short.toString(cbe.getSeverity()));
        }
        if (cbe.getPriority() != 0)
        {
            attribute(xml, "priority", Short.toString(cbe.getPriority()));
        }
        xml.append('>');

        Iterator it = cbe.getExtendedDataElements().iterator();
        while (it.hasNext())
        {
            ExtendedDataElement ede = (ExtendedDataElement) it.next();
            xml.append("<extendedDataElements");
            attribute(xml, "name", ede.getName());
            attribute(xml, "type", ede.getType());
            xml.append('>');
            String[] values = ede.getValuesAsStringArray();
            for (int i = 0; values != null && i < values.length; i++)
            {
                xml.append("<values>");
                text(xml, values[i]);
                xml.append("</values>");
            }
            xml.append("</extendedDataElements>");
        }

        ComponentIdentification ci = cbe.getSourceComponentId();
        if (ci != null)
        {
            xml.append("<sourceComponentId");
            attribute(xml, "component", ci.getComponent());
            attribute(xml, "subComponent", ci.getSubComponent());
            attribute(xml, "componentIdType", ci.getComponentIdType());
            attribute(xml, "location", ci.getLocation());
            xml.append("/>");
        }
        if (cbe.getMsgDataElement() != null)
        {
            xml.append("<msgDataElement/>");
        }
        if (cbe.getSituation() != null)
        {
            xml.append("<situation");
            attribute(xml, "categoryName", cbe.getSituation().getCategoryName());
            xml.append("/>");
        }
        xml.append("</CommonBaseEvent>");
        return xml.toString();
    }

    private static void attribute(StringBuffer xml, String name, String value)
    {
        if (value != null)
        {
            xml.append(' ').append(name).append("=\"");
            text(xml, value);
            xml.append('"');
        }
    }

    private static void text(StringBuffer xml, String value)
    {
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
            case '<':
                xml.append("&lt;");
                break;
            case '>':
                xml.append("&gt;");
                break;
            case '&':
                xml.append("&amp;");
                break;
            case '"':
                xml.append("&quot;");
                break;
            default:
                if (c < ' ' && c != '\t' && c != '\n' && c != '\r')
                {
                    xml.append("&#").append((int) c).append(';');
                }
                else
                {
                    xml.append(c);
                }
            }
        }
    }
}
