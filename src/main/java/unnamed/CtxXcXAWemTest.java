package unnamed;

import java.util.Hashtable;

/**
 * Workspace Environment Management (WEM) agent test of a XenApp 7.x server. The tables below are
 * what CtxXcXAWemTest_DD reads, keyed by entity: the warning and error lines of the WEM agent log,
 * the timed entries of each processing step ("SQLConfig:" + entity, "MsUsv:" + entity, ...) and,
 * per entity, the date and time format of the log ([date, PM first, AM/PM present, separator]).
 */
public class CtxXcXAWemTest extends GenericTest
{
	public Hashtable ddHash = new Hashtable();
	public Hashtable warnHash = new Hashtable();
	public Hashtable errorHash = new Hashtable();
	public Hashtable vmDateHash = new Hashtable();
	public boolean isDebugOn = false;

	public CtxXcXAWemTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String debugStr = getValueForParam("Debug");
		isDebugOn = (debugStr != null && (debugStr.trim().equalsIgnoreCase("true") || debugStr.trim().equalsIgnoreCase("yes")));
	}

	public void freeTest()
	{
		ddHash = new Hashtable();
		warnHash = new Hashtable();
		errorHash = new Hashtable();
	}
}
