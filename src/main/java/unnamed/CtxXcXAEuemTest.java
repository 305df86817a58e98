package unnamed;

import java.util.Hashtable;

/**
 * End user experience (logon) test of a XenApp 7.x server. The tables below are what
 * CtxXcXAEuemTest_DD reads: per descriptor, the group policy client side extensions
 * (cseHash_DD: [user -> domain, user -> "cse~!~duration~!~status~!~description", ..., user
 * account lines at index 3]), the sessions (ddHash: rows of 11 values), the reconnected sessions
 * (reconnectHash, same rows) and the large profile files (tot_file_DD: lines).
 */
public class CtxXcXAEuemTest extends GenericTest
{
	public Hashtable cseHash_DD = new Hashtable();
	public Hashtable ddHash = new Hashtable();
	public Hashtable tot_file_DD = new Hashtable();
	public Hashtable reconnectHash = new Hashtable();
	public boolean debugOn = false;

	public CtxXcXAEuemTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String debugStr = getValueForParam("Debug");
		debugOn = (debugStr != null && (debugStr.trim().equalsIgnoreCase("true") || debugStr.trim().equalsIgnoreCase("yes")));
	}

	public void freeTest()
	{
		cseHash_DD = new Hashtable();
		ddHash = new Hashtable();
		tot_file_DD = new Hashtable();
		reconnectHash = new Hashtable();
	}
}
