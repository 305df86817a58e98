/*
 * Supplies detail lines for the slow-request measure: it reads the lines SlowTransTest kept in
 * dd_Table for a site, adapts their field separator and uploads them.
 */
package unnamed;

import java.util.ArrayList;

public class SlowTransTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public SlowTransTest_DD(String s) {
		super(s);
	}

	public void numSlowReq_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		SlowTransTest testRef = (SlowTransTest) test;
		// The first character of info is dropped so the name matches the key used in dd_Table.
		String hostName = info.substring(1, info.length());
		ArrayList a1 = (ArrayList) testRef.dd_Table.get(hostName);
		if (a1 == null || a1.size() == 0) {
			return;
		} else {
			int size = a1.size();
			for (int i = 0; i < size; i++) {
				String temp = (String) a1.get(i);
				// Stored lines separate fields with ~*~; they are rewritten only when the
				// configured separator differs.
				if (!fieldSep.equals("~*~")) {
					temp = findAndReplace(temp, "~*~", fieldSep);
				}
				addLine(temp);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		}
	}
}
