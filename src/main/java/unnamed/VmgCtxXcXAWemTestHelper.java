package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helper of VmgCtxXcXAWemTest: takes the WEM agent log lines of a guest (the output of
 * WemLogRead) for one session.
 *
 * Which log entries belong to which processing step of the WEM agent (the ddHash tables
 * "SQLConfig:", "MsUsv:", ... and the step times) is not shown by any file of the agent, so no
 * measure is made from the log here.
 */
public class VmgCtxXcXAWemTestHelper {

	private VmgCtxXcXAWemTest test = null;

	public VmgCtxXcXAWemTestHelper(VmgCtxXcXAWemTest test) {
		this.test = test;
	}

	/**
	 * tmpHash holds the guest under "vmg"; lines are the log lines; userKey is "vmName:user".
	 */
	public void parseWindowsOutput(Hashtable tmpHash, ArrayList lines, String descriptor, String userKey) {
		VmGuest vmg = (VmGuest) tmpHash.get("vmg");
		if (vmg == null || lines == null || lines.size() == 0) {
			return;
		}
		System.out.println("[" + test.entity + "] " + test.reportingName + " : the WEM agent log of " + descriptor
				+ " cannot be read by this agent build (its step entries are not known)");
	}
}
