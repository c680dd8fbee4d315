package com.ibm.workplace.util.logging;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * <h1>CbeHelper.java</h1>
 * 
 */
public class CbeHelper {

	 /**
	  * ERROR and FATAL share 50, so they cannot be told apart, and a switch can list only one of
	  * them as a case label.
	  */
	 public static final  short SEVERITY_ERROR    = 50;
	 public static final  short SEVERITY_FATAL    = 50;
	 public static final  short SEVERITY_WARN     = 30;
	 public static final  short SEVERITY_INFO     = 10;
	 public static final  short SEVERITY_UNKNOWN  = 0;
	 public static final  short PRIORITY_HIGH     = 50;
	 public static final  short PRIORITY_MEDIUM   = 30;
	 public static final  short PRIORITY_LOW      = 10;
	 public static final  short PRIORITY_UNKNOWN  = 0;

	 /**
	  * These defaults equal PRIORITY_HIGH, PRIORITY_MEDIUM and PRIORITY_LOW.
	  */
	 public static final short DEFAULT_PRIORITY_ERROR    = 50;
	 public static final short DEFAULT_PRIORITY_WARN    = 30;
	 public static final short DEFAULT_PRIORITY_INFO    = 10;
	 
	private static final String ADDRESS_NOT_FOUND = "IP Address not found";
	private static final String LOCATION_TYPE_UNKNOWN = "Location Type Unknown";
	private static final String MSG_ID_NOT_FOUND = "Error Code Not Found";
	private static final int COMPONENT_ID_LEN = 5;
	/**
	 * Resolved once when the class loads and shared by every instance. The fallback texts remain
	 * if the lookup fails.
	 */
	private static String hostAddress = ADDRESS_NOT_FOUND;
	private static String locationType = LOCATION_TYPE_UNKNOWN;

	static {
		try {
			hostAddress = InetAddress.getLocalHost()
					.getHostAddress();
			// Set only when the local host lookup succeeds.
			locationType = "IPV4";
		} catch (UnknownHostException uhe) {
		}
	}

	private String componentName;
	private Class subComponentClass;
	private String message;
	private int msgId;
	private Object[] arguments;
	private String subComponentName;
	private String locale;
	private String componentType;
	private String situationType;
	private String resourceKey;
	private String messageIdType;
	private String messageErrorCode;
	private short priority;
	private short severity;
	private String messageCatalog;
	private String threadName;
	private Throwable throwable;
	private long millis;

	/**
	 * The time and thread recorded are those at which the helper is created, not when the record
	 * is built.
	 */
	public CbeHelper() {
		millis = System.currentTimeMillis();
		threadName = Thread.currentThread().getName();
	}

	/**
	 * A subcomponent class given here takes precedence over any subcomponent name in
	 * CBELogRecordFactory.
	 */
	public CbeHelper(Class subComponentClass) {
		this();
		this.subComponentClass = subComponentClass;
	}

	public CbeHelper(Class subComponentClass, String message) {
		this(subComponentClass);
		this.message = message;
	}

	public CbeHelper(Class subComponentClass, String message, Object[] arguments) {
		this(subComponentClass, message);
		this.arguments = arguments;
	}

	public CbeHelper(String subComponentName) {
		this();
		this.subComponentName = subComponentName;
	}

	public CbeHelper(String subComponentName, String message) {
		this(subComponentName);
		this.message = message;
	}

	public CbeHelper(String subComponentName, String message, Object[] arguments) {
		this(subComponentName, message);
		this.arguments = arguments;
	}

	/**
	 * 
	 * @return String
	 */
	public String getComponent() {
		return this.componentName;
	}

	/**
	 * 
	 * @param componentName
	 */
	public void setComponent(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * 
	 * @return String
	 */
	public String getSubComponent() {
		return this.subComponentName;
	}

	/**
	 * 
	 * @param subComponentName
	 */
	public void setSubComponent(String subComponentName) {
		this.subComponentName = subComponentName;
	}

	/**
	 * 
	 * @return String
	 */
	public String getComponentType() {
		return this.componentType;
	}

	/**
	 * 
	 * @param componentType
	 */
	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	/**
	 * 
	 * @return String
	 */
	public String getSituationType() {
		return this.situationType;
	}

	/**
	 * 
	 * @param situationType
	 */
	public void setSituationType(String situationType) {
		this.situationType = situationType;
	}

	/**
	 * @param msg
	 */
	public void setMsg(String msg) {
		message = msg;
	}

	/**
	 * Returns the resourceKey.
	 * 
	 * @return String
	 */
	public String getResourceKey() {
		return resourceKey;
	}

	/**
	 * Sets the resourceKey.
	 * 
	 * @param resourceKey
	 *            The resourceKey to set
	 */
	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	/**
	 * Returns the message catalog tokens, or null if none.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getMsgCatalogTokens() {
		// Each call returns a new list holding the same argument objects. It returns null when no
		// arguments are set.
		return (arguments != null) ? new ArrayList(Arrays.asList(arguments))
				: null;
	}

	/**
	 * Sets the message catalog tokens.
	 * 
	 * @param arg
	 *            The tokens to set
	 */
	public void setMsgCatalogTokens(Object[] arg) {
		// The tokens share their field with the constructor arguments and getArguments().
		this.arguments = arg;
	}

	/**
	 * Returns the msgId.
	 * 
	 * @return int
	 */
	public int getMsgId() {
		// The default 0 counts as unset, and CBELogRecordFactory replaces it with 10.
		return msgId;
	}

	/**
	 * Sets the msgId.
	 * 
	 * @param msgId
	 *            The msgId to set
	 */
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	/**
	 * Returns the messageId type.
	 * 
	 * @return String
	 */
	public String getMsgIdType() {
		return messageIdType;
	}

	/**
	 * Sets the messageId type.
	 * 
	 * @param messageIdType
	 *            The messageId type to set
	 */
	public void setMsgIdType(String messageIdType) {
		this.messageIdType = messageIdType;
	}

	/**
	 * @param errorCode
	 */
	public void setMsgErrorCode(String errorCode) {
		messageErrorCode = errorCode;
	}

	/**
	 * Allows the caller to explicitly pass a throwable
	 * 
	 * @param ex
	 */
	public void stackTraceHandler(Throwable ex) {
		// CBELogRecordFactory uses this throwable only when no throwable is passed to it directly.
		throwable = ex;
	}

	public short getSeverity() {
		// The default 0 equals SEVERITY_UNKNOWN.
		return severity;
	}

	/**
	 * @param severity
	 *            The severity to set.
	 */
	public void setSeverity(short severity) {
		this.severity = severity;
	}

	public short getPriority() {
		// The default 0 equals PRIORITY_UNKNOWN, so the priority is derived from severity unless
		// set.
		return priority;
	}

	/**
	 * @param priority
	 *            The priority to set.
	 */
	public void setPriority(short priority) {
		this.priority = priority;
	}

	public String getThread() {
		return threadName;
	}

	/**
	 * @param threadName
	 *            The threadName to set.
	 */
	public void setThread(String threadName) {
		this.threadName = threadName;
	}

	public String getMessageCatalog() {
		return messageCatalog;
	}

	/**
	 * @param messageCatalog
	 *            The messageCatalog to set.
	 */
	public void setMessageCatalog(String messageCatalog) {
		this.messageCatalog = messageCatalog;
	}

	public String getLocale() {
		return locale;
	}

	/**
	 * @param locale
	 *            The locale to set.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	public Throwable getThrown() {
		return this.throwable;
	}

	/**
	 * @return Returns the hostAddress.
	 */
	public String getHostAddress() {
		return hostAddress;
	}

	/**
	 * @return Returns the locationType.
	 */
	public String getLocationType() {
		return locationType;
	}


	/**
	 * @return Returns the subComponentClass.
	 */
	public Class getSubComponentClass() {
		return subComponentClass;
	}

	public Object[] getArguments() {
		// Returns the array itself, unlike getMsgCatalogTokens, which builds a new list.
		return arguments;
	}

	public String getMessage() {
		return message;
	}


	public long getMillis() {
		return millis;
	}
}
