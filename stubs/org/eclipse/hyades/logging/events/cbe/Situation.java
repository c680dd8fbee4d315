/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * The situation of an event, named by its category (StartSituation, ConnectSituation,
 * ReportSituation, OtherSituation, ...).
 */
public class Situation
{
    private String _categoryName = null;

    Situation()
    {
    }

    public String getCategoryName()
    {
        return _categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        _categoryName = categoryName;
    }
}
