package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgCleanupLogTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public EgCleanupLogTest_DD(String className) {
		super(className);
	}

	/**
	 * Feeds every non-blank trimmed line stored under info in the test object's pattern table to
	 * addLine, then uploads. Returns quietly when the table is null or empty, lacks info, or maps
	 * it to null; null inner lists are skipped.
	 */
	public void Num_recent_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject) {

			// testObject must be an EgCleanupLogTest, or this cast throws ClassCastException.
			EgCleanupLogTest tObj = (EgCleanupLogTest) testObject;
			Hashtable h_patternsAL = tObj.h_patternsAL;
			if (h_patternsAL == null) {
				return;
			}

			if (h_patternsAL != null && h_patternsAL.size() == 0) {
				return;
			}

			if (!tObj.h_patternsAL.containsKey(info)) {
				return;
			}

			ArrayList al = (ArrayList) tObj.h_patternsAL.get(info);
			if (al == null) {
				return;
			}
			int sz = al.size();
			for (int i = 0; i < sz; i++) {
				ArrayList subAl = (ArrayList) al.get(i);
				if (subAl != null) {
					int subSize = subAl.size();
					for (int j = 0; j < subSize; j++) {
						String line = ((String) subAl.get(j)).trim();
						if (line.length() > 0)
							addLine(line);
					}
				}
			}

			// Both outcomes return alike; uploadStatus is kept only as a field. Upload exceptions
			// are logged and not rethrown.
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus)
					return;
				else
					return;
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

	}

}
