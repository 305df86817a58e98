package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helper of VmgCtxXcXAWemTest: takes the WEM agent log lines of a guest (the output of
 * WemLogRead) for one session and reports them under the session's descriptor.
 *
 * An entry of the log is a time of day followed by "Event ->", "Warning ->" or "Exception ->"
 * (capitalised or lower case); the families are tried in that order and the first one found
 * decides the kind of the entry, as VmgCtxXcXAWemTest_DD.getTimeInMillis cuts them. Warning
 * entries go to warnHash and exception entries to errorHash (keyed by the descriptor, which is
 * what the _DD looks them up by), and their counts are the first two measures, in the order of
 * the _DD methods (No_of_warning, No_of_error, then the step times).
 *
 * Which entries belong to which processing step of the WEM agent (the ddHash tables
 * "SQLConfig:", "MsUsv:", ... and the "delay~!~" records) is not shown by any file of the agent,
 * so the step lists, their date settings (vmDateHash) and the step times are not made here; the
 * step-time measures are reported as -5.
 */
public class VmgCtxXcXAWemTestHelper {

	private VmgCtxXcXAWemTest test = null;

	public VmgCtxXcXAWemTestHelper(VmgCtxXcXAWemTest test) {
		this.test = test;
	}

	/**
	 * tmpHash holds the guest under "vmg"; lines are the log lines; descriptor is the
	 * "user_on_vm" descriptor to report; userKey is "vmName:user".
	 */
	public void parseWindowsOutput(Hashtable tmpHash, ArrayList lines, String descriptor, String userKey) {
		try {
			VmGuest vmg = (VmGuest) tmpHash.get("vmg");
			if (vmg == null || lines == null || lines.size() == 0) {
				return;
			}
			if (descriptor == null || descriptor.trim().length() == 0) {
				return;
			}
			descriptor = descriptor.trim();

			ArrayList warnList = new ArrayList();
			ArrayList errorList = new ArrayList();
			int entryCount = 0;

			int size = lines.size();
			for (int i = 0; i < size; i++) {
				String line = (String) lines.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				// same order of the marker families as the _DD uses to cut an entry
				if (line.indexOf("Event ->") > -1 || line.indexOf("event ->") > -1) {
					entryCount++;
				} else if (line.indexOf("Warning ->") > -1 || line.indexOf("warning ->") > -1) {
					entryCount++;
					warnList.add(line);
				} else if (line.indexOf("Exception ->") > -1 || line.indexOf("exception ->") > -1) {
					entryCount++;
					errorList.add(line);
				}
			}

			if (test.isDebugOn) {
				System.out.println("[VmgCtxXcXAWemTestHelper] " + descriptor + " entries --->" + entryCount
						+ " warnings --->" + warnList.size() + " errors --->" + errorList.size());
			}

			// output without a single WEM log entry (a failure message of the guest) is not reported
			if (entryCount == 0) {
				System.out.println("[" + test.entity + "] " + test.reportingName + " : no WEM agent log entry in the output for "
						+ descriptor + " so it will return !!!");
				return;
			}

			test.warnHash.put(descriptor, warnList);
			test.errorHash.put(descriptor, errorList);

			int count = test.measureCount;
			if (count < 2) {
				count = 2;
			}
			ArrayList measures = new ArrayList();
			measures.add(new Double(warnList.size()));
			measures.add(new Double(errorList.size()));
			// the step times: the step of an entry is not known
			for (int i = 2; i < count; i++) {
				measures.add(new Double(-5));
			}
			test.addNewMeasure(descriptor, measures);

			// the user of this VM is now reported; the test skips the log until the user changes
			if (userKey != null && userKey.lastIndexOf(":") > -1) {
				String vmName = userKey.substring(0, userKey.lastIndexOf(":"));
				String user = userKey.substring(userKey.lastIndexOf(":") + 1);
				test.alreadyReportedHash.put(vmName, user);
			}
		} catch (Exception ex) {
			String stackTraceAsString = EgInstallInfo.getStackTraceAsString(ex);
			test.logToErrorFile("ERROR", test.entity, stackTraceAsString);
		}
	}
}
