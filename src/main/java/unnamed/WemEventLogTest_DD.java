/*
 * Drill-down uploader for WemEventLogTest. Each of the five severity methods casts egTest to that
 * class, fetches one entity's stored detail lines from the matching severity table, and rewrites
 * their field separator. It then queues the lines with addLine and sends them with one
 * uploadResults call. Passing any other EgTest type makes the cast throw ClassCastException.
 * uploadStatus holds the result of the most recent upload.
 */
package unnamed;

import java.util.Vector;

public class WemEventLogTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public WemEventLogTest_DD(String testName) {
		super(testName);
	}

	public void Information_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String entityId, String msmtHost, String msmtTime,
			String state, EgTest egTest) {

		WemEventLogTest wemEventLogTest = (WemEventLogTest) egTest;
		// The entity key is entityId without its first character, so "xApp1" looks up "App1"; an
		// empty entityId makes substring(1, 0) throw.
		String entityName = entityId.substring(1, entityId.length());
		Vector lines = (Vector) (wemEventLogTest.ddInformationHash
				.get(entityName));
		// With no stored lines nothing is sent, and uploadStatus keeps its earlier value.
		if (lines == null || lines.size() == 0)
			return;

		String line = null;
		int count = lines.size();
		for (int i = 0; i < count; i++) {

			line = (String) lines.get(i);
			// Stored lines separate fields with "~*~"; when fieldSep is something else, such as
			// "|", "a~*~b" is sent as "a|b".
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}

		// All queued lines go up in a single call after the loop; targetHost is not passed on.
		uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, entityId, msmtHost, msmtTime, state);

		if (!uploadStatus)
			return;
	}

	public void Warning_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String entityId, String msmtHost, String msmtTime,
			String state, EgTest egTest) {

		WemEventLogTest wemEventLogTest = (WemEventLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Same steps as Information_dd, reading ddWarningHash.
		Vector lines = (Vector) (wemEventLogTest.ddWarningHash
				.get(entityName));
		if (lines == null || lines.size() == 0)
			return;

		String line = null;
		int count = lines.size();
		for (int i = 0; i < count; i++) {

			line = (String) lines.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}

		uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, entityId, msmtHost, msmtTime, state);

		if (!uploadStatus)
			return;
	}

	public void Error_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String entityId, String msmtHost, String msmtTime,
			String state, EgTest egTest) {

		WemEventLogTest wemEventLogTest = (WemEventLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Error lines come from ddErrorHash, keyed by the same trimmed entity name.
		Vector lines = (Vector) (wemEventLogTest.ddErrorHash.get(entityName));
		if (lines == null || lines.size() == 0)
			return;

		String line = null;
		int count = lines.size();
		for (int i = 0; i < count; i++) {

			line = (String) lines.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}

		uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, entityId, msmtHost, msmtTime, state);

		if (!uploadStatus)
			return;
	}

	public void Critical_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String entityId, String msmtHost, String msmtTime,
			String state, EgTest egTest) {

		WemEventLogTest wemEventLogTest = (WemEventLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Critical lines come from ddCriticalHash; the separator rewrite and the single upload
		// match the other severities.
		Vector lines = (Vector) (wemEventLogTest.ddCriticalHash
				.get(entityName));
		if (lines == null || lines.size() == 0)
			return;

		String line = null;
		int count = lines.size();
		for (int i = 0; i < count; i++) {

			line = (String) lines.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}

		uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, entityId, msmtHost, msmtTime, state);

		if (!uploadStatus)
			return;
	}

	public void Verbose_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String entityId, String msmtHost, String msmtTime,
			String state, EgTest egTest) {

		WemEventLogTest wemEventLogTest = (WemEventLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Verbose lines come from ddVerboseHash, processed like the other severities.
		Vector lines = (Vector) (wemEventLogTest.ddVerboseHash
				.get(entityName));
		if (lines == null || lines.size() == 0)
			return;

		String line = null;
		int count = lines.size();
		for (int i = 0; i < count; i++) {

			line = (String) lines.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}

		uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, entityId, msmtHost, msmtTime, state);

		if (!uploadStatus)
			return;
	}

}
