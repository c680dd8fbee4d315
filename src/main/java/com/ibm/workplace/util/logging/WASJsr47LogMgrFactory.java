/*
 * Each getLogMgr call returns a new WASJsr47LogMgr with component "IBM Workplace"; both init
 * methods do nothing.
 */
package com.ibm.workplace.util.logging;

/**
 * The Factory for the WASJsr47LogMgr
 */
public class WASJsr47LogMgrFactory extends LogMgrFactoryBase
{

	public WASJsr47LogMgrFactory()
	{
		super();
	}

	public void init() throws LogException
	{
	}

	public void init(ClassLoader cl) throws LogException
	{
	}

	/* (non-JavaDoc)
	 * @see com.ibm.workplace.util.logging.LogMgrFactoryBase#getLogMgr(java.lang.String, java.lang.ClassLoader)
	 */
	public LogMgr getLogMgr(String subsystemName, ClassLoader cl) throws LogException
	{
		return new WASJsr47LogMgr(subsystemName, "IBM Workplace", cl);
	}

	public LogMgr getLogMgr(String subsystemName)
	{
		// Uses the class loader that loaded WASJsr47LogMgr.
		return new WASJsr47LogMgr(subsystemName, "IBM Workplace");
	}
}
