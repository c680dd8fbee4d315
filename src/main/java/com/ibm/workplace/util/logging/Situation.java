package com.ibm.workplace.util.logging;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.EventFactory;

/**
 * Turns the situation type given to the loggers (Start, Stop, Connect, Request, Configure,
 * Available, Report, Create, Destroy, Feature, Dependency or Other; a type may go on after a
 * dot, as Report.TRACE.TRACKING) into the situation of a Common Base Event. A type naming none
 * of these categories, like Security, is an other situation.
 */
public class Situation
{
    /**
     * Other is a category of its own, so Other and Other.x match here and get the same result as
     * the default.
     */
    private static final String[] CATEGORIES = { "Start", "Stop", "Connect", "Request", "Configure",
        "Available", "Report", "Create", "Destroy", "Feature", "Dependency", "Other" };

    private static final String OTHER = "Other";
    private static final String SITUATION = "Situation";

    /**
     * Sets the situation of the event from the situation type.
     * 
     * @param eventFactory creates the situation
     * @param cbe the event
     * @param situationType the situation type, as passed to the logger
     * @return the situation set on the event
     */
    public static org.eclipse.hyades.logging.events.cbe.Situation getSituation(EventFactory eventFactory,
        CommonBaseEvent cbe, String situationType)
    {
        String category = OTHER;
        for (int i = 0; i < CATEGORIES.length; i++)
        {
            // The prefix test includes the dot, so a type like Starting or Requested does not
            // match Start or Request. Such a type falls through to Other.
            if (situationType.equals(CATEGORIES[i]) || situationType.startsWith(CATEGORIES[i] + "."))
            {
                category = CATEGORIES[i];
                break;
            }
        }

        org.eclipse.hyades.logging.events.cbe.Situation situation = eventFactory.createSituation();
        // The category name is the matched category plus Situation: Report.TRACE.TRACKING gives
        // ReportSituation, and Security gives OtherSituation.
        situation.setCategoryName(category + SITUATION);
        cbe.setSituation(situation);
        return situation;
    }
}
