/*
 * Builds a java.util.logging LogRecord backed by a Common Base Event, filled from the fields of a
 * CbeHelper. createCommonBaseEventLogRecord looks up an event factory by logger name and creates
 * the event and its record. It then runs initializeCommonBaseEvent for component identity,
 * situation, message and message id, and setPriorityAndSeverity. Finally it attaches any
 * throwable, defaults the component id type and completes the event.
 */
package com.ibm.workplace.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.CompletionException;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.impl.EventFactoryContext;
import org.eclipse.hyades.logging.java.CommonBaseEventLogRecord;

/**
 * <h1>CBELogRecordFactory.java</h1>
 */
public class CBELogRecordFactory {
  /**
   * Used as the component id type only when the event has none or it equals UNKNOWN.
   */
  private static final String COMPONENTID_COMPONENTTYPE = "http://vendor.example/namespaces/autonomic/WebSpherePortalServer";
  private static final String UNKNOWN = "UNKNOWN";
  private static final String FLATSTACKTRACE = "flatStackTrace";
  private static final String MESSAGE_ID_LENGTH = "5";

  /**
   * 
   * @param loggerName
   * @param cbeHelper
   * @param level
   * @param stackTrace
   * @param resourceBundleName
   * @return LogRecord
   */
  public static LogRecord createCommonBaseEventLogRecord(String loggerName, CbeHelper cbeHelper, Level level,
      Throwable stackTrace, String resourceBundleName) {
    EventFactory ef = EventFactoryContext.getInstance().getEventFactoryHome().getEventFactory(loggerName);
    CommonBaseEvent cbe = ef.createCommonBaseEvent();
    CommonBaseEventLogRecord cblr = new CommonBaseEventLogRecord(cbe, level);
    
    initializeCommonBaseEvent(cbe, cbeHelper, ef, cblr);
    setPriorityAndSeverity(cbe, cbeHelper);
    cblr.setResourceBundleName(resourceBundleName);
    cblr.setLoggerName(loggerName);
    // A stackTrace passed in takes precedence over the throwable carried by the helper.
    Throwable throwableToPrint = (stackTrace != null) ? stackTrace : cbeHelper.getThrown();
    if (throwableToPrint != null) {
      cblr.setThrown(throwableToPrint);
      StringWriter sw = new StringWriter();
      throwableToPrint.printStackTrace(new PrintWriter(sw));
      // The printed trace is also kept as a large-string extended data element, so the event
      // carries it as text apart from setThrown.
      CbeUtility.setExtendedDataElementLargeString(ef, cblr.getCommonBaseEvent(), FLATSTACKTRACE, sw.toString());
    }

    ComponentIdentification ci = CbeUtility.getComponentIdentification(cbe, ef);
    if ((ci.getComponentIdType() == null) || (ci.getComponentIdType().equals(UNKNOWN))) {
      ci.setComponentIdType(COMPONENTID_COMPONENTTYPE);
    }

    try {
      // Completion runs last, after every field is set; a CompletionException is printed to stderr
      // and the record is still returned.
      cbe.complete();
    }
    catch (CompletionException ce) {
      ce.printStackTrace();
    }

    return cblr;
  }

  private static void initializeCommonBaseEvent(CommonBaseEvent cbe, CbeHelper cbeHelper,
      EventFactory eventFactory, CommonBaseEventLogRecord logRecord) {
    // Common base
    ComponentIdentification componentIdentification = CbeUtility.getComponentIdentification(cbe, eventFactory);
    // May need to use a default
    componentIdentification.setLocation(cbeHelper.getHostAddress());
    Class subComponentClass = cbeHelper.getSubComponentClass();
    String subComponentName = cbeHelper.getSubComponent();
    // A class takes precedence over a name: the component becomes the package name and the
    // subcomponent the fully qualified class name.
    if (subComponentClass != null) {
      componentIdentification.setComponent(subComponentClass.getPackage().getName());
      componentIdentification.setSubComponent(subComponentClass.getName());
    }
    else if (subComponentName != null) {
      // Example: "com.x.Foo" gives component "com.x", while "Foo" or ".Foo" (dot at index 0) gives
      // the whole name; the subcomponent is the full name in every case.
      if ((subComponentName.lastIndexOf(".") > 0) && (subComponentName.lastIndexOf(".") < subComponentName.length())) {
        componentIdentification.setComponent(subComponentName.substring(0, subComponentName.lastIndexOf(".")));
      }
      else {
        componentIdentification.setComponent(subComponentName);
      }
      componentIdentification.setSubComponent(subComponentName);
    }
    Object[] args = cbeHelper.getArguments();
    if (args != null) {
      logRecord.setParameters(args);
    }
    if (cbeHelper.getSituationType() != null) {
      setSituationType(cbeHelper.getSituationType(), cbe, eventFactory);
    }
    String cbeMsg = cbeHelper.getMessage();
    if (cbeMsg != null) {
      cbe.setMsg(cbeMsg);
    }
    // Creates and initializes a message data element when the event has none.
    if (cbe.getMsgDataElement() == null) {
      cbe.setMsgDataElement(eventFactory.createMsgDataElement());
      cbe.getMsgDataElement().init();
    }
    // Set resource key
    String resourceKey = cbeHelper.getResourceKey();
    // The resource key becomes the record message, so it can be looked up in the resource bundle
    // set on the record by the caller.
    if (resourceKey != null) {
      logRecord.setMessage(resourceKey);
    }

    int msgid = cbeHelper.getMsgId();
    // Zero is also the value of a message id that was never set; it is replaced by 10, so the
    // stored value is never 0.
    if (msgid == 0) {
      msgid = 10;
    }
    CbeUtility.setExtendedDataElementInt(eventFactory, cbe, CbeUtility.EDE_MSGID_PREFIX_LENGTH, msgid);
  }

  private static void setSituationType(String situationType, CommonBaseEvent cbe, EventFactory eventFactory) {
    Situation.getSituation(eventFactory, cbe, situationType);

    // Only Security and tracking events get an extended data element
    if (situationType.indexOf("Security") > -1) {
      cbe.addExtendedDataElement("Security", situationType);
    }
    else if (situationType.indexOf("Report.TRACE.TRACKING") > -1) {
      cbe.addExtendedDataElement("Report.TRACE.TRACKING", situationType);
    }
  }

  private static void setPriorityAndSeverity(CommonBaseEvent cbe, CbeHelper cbeHelper) {
    short severity = cbeHelper.getSeverity();
    short priority = cbeHelper.getPriority();
    // Severity
    cbe.setSeverity(severity);
    // Priority
    if (priority == CbeHelper.PRIORITY_UNKNOWN) {
      switch (severity) {
      case CbeHelper.SEVERITY_FATAL:
        cbe.setPriority(CbeHelper.DEFAULT_PRIORITY_ERROR);
        break;
      case CbeHelper.SEVERITY_WARN:
        cbe.setPriority(CbeHelper.DEFAULT_PRIORITY_WARN);
        break;
      case CbeHelper.SEVERITY_INFO:
        cbe.setPriority(CbeHelper.DEFAULT_PRIORITY_INFO);
        break;
      default:
        cbe.setPriority(CbeHelper.PRIORITY_UNKNOWN);
        break;
      }
    }
  }

}
