package unnamed;

import java.util.ArrayList;

public class SlowTransTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public SlowTransTest_DD(String s) {
		super(s);
	}

	public void numSlowReq_dd(String mgrIp, String mgrPort, String testName, String time,
			String interval, String id, String siteName, String testType,
			String testParam, String reportName, EgTest test) {
		SlowTransTest testRef = (SlowTransTest) test;
		// The first character of siteName is dropped so the name matches the key used in dd_Table.
		String hostName = siteName.substring(1, siteName.length());
		ArrayList a1 = (ArrayList) testRef.dd_Table.get(hostName);
		if (a1 == null || a1.size() == 0) {
			return;
		} else {
			int size = a1.size();
			for (int i = 0; i < size; i++) {
				String temp = (String) a1.get(i);
				// Lines are stored with "~*~" between fields and are rewritten only when the
				// configured separator differs.
				if (!fieldSep.equals("~*~")) {
					temp = findAndReplace(temp, "~*~", fieldSep);
				}
				addLine(temp);
			}
			uploadStatus = uploadResults(mgrIp, mgrPort, time, interval, id,
					siteName, testType, testParam, reportName);
			if (!uploadStatus) {
				return;
			}
		}
	}
}
