/*
 * Drill-down uploader for WemServiceLogTest. Each severity method casts egTest to that class and
 * reads the entity's detail lines from the matching severity table (information, warning, error,
 * critical or verbose). It then converts the stored "~*~" separators to fieldSep, queues each line
 * with addLine, and uploads them together through uploadResults. A different EgTest subtype makes
 * the cast throw ClassCastException. uploadStatus keeps the outcome of the latest upload.
 */
package unnamed;

import java.util.Vector;

public class WemServiceLogTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public WemServiceLogTest_DD(String testName) {
		super(testName);
	}

	public void Information_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String entityId, String msmtHost, String msmtTime,
			String state, EgTest egTest) {

		WemServiceLogTest wemServiceLogTest = (WemServiceLogTest) egTest;
		// The lookup key drops the first character of entityId, so "zHost2" reads "Host2";
		// entityId must have at least one character or substring throws.
		String entityName = entityId.substring(1, entityId.length());
		Vector lines = (Vector) (wemServiceLogTest.ddInformationHash
				.get(entityName));
		// A missing or empty list means nothing is queued or uploaded for this call.
		if (lines == null || lines.size() == 0)
			return;

		String line = null;
		int count = lines.size();
		for (int i = 0; i < count; i++) {

			line = (String) lines.get(i);
			// The replacement runs only when fieldSep is not "~*~"; with fieldSep ";" the line
			// "x~*~y~*~z" becomes "x;y;z".
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}

		// A single upload covers every queued line; targetHost is accepted but not used.
		uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, entityId, msmtHost, msmtTime, state);

		if (!uploadStatus)
			return;
	}

	public void Warning_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String entityId, String msmtHost, String msmtTime,
			String state, EgTest egTest) {

		WemServiceLogTest wemServiceLogTest = (WemServiceLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Warning lines are read from ddWarningHash and handled like the information lines.
		Vector lines = (Vector) (wemServiceLogTest.ddWarningHash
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

		WemServiceLogTest wemServiceLogTest = (WemServiceLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Error lines come from ddErrorHash under the same entity key.
		Vector lines = (Vector) (wemServiceLogTest.ddErrorHash.get(entityName));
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

		WemServiceLogTest wemServiceLogTest = (WemServiceLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Critical lines come from ddCriticalHash and get the same separator rewrite before
		// upload.
		Vector lines = (Vector) (wemServiceLogTest.ddCriticalHash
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

		WemServiceLogTest wemServiceLogTest = (WemServiceLogTest) egTest;
		String entityName = entityId.substring(1, entityId.length());
		// Verbose lines come from ddVerboseHash and follow the same steps.
		Vector lines = (Vector) (wemServiceLogTest.ddVerboseHash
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
