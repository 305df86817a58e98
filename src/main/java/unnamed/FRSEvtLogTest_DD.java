/*
 * Supplies detailed diagnosis for FRSEvtLogTest through five methods, one per event level, that
 * differ only in which table of the given test they read. Each strips the first character of info
 * to get the key and takes the stored lines for it. It converts their ~*~ separator to fieldSep
 * when that differs, adds them with addLine, uploads them with uploadResults and keeps the result
 * in uploadStatus.
 */
package unnamed;

import java.util.Vector;

public class FRSEvtLogTest_DD extends EgTest_DD {
	public FRSEvtLogTest_DD(String string) {
		super(string);
	}

	/**
	 * egTest must be an FRSEvtLogTest, or the cast throws ClassCastException; info must have at
	 * least one character, or substring throws.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		String line = "";
		FRSEvtLogTest evtLogTest = (FRSEvtLogTest) egTest;
		// Example: an info of "#abc" looks up the key "abc".
		String infoKey = info.substring(1, info.length());
		Vector vector = (Vector) evtLogTest.ddInformationHash.get(infoKey);
		Object detail = null;
		// No stored lines, or an empty list, means nothing is added or uploaded for this info.
		if (vector == null) {
			return;
		}
		if (vector.size() == 0) {
			return;
		}
		int lineCount = vector.size();
		for (int i = 0; i < lineCount; ++i) {
			line = (String) vector.get(i);
			// Lines are held with ~*~ between fields; each is rewritten only when the configured
			// separator differs.
			if (!fieldSep.equals("~*~")) {
				line = this.findAndReplace(line, "~*~", fieldSep);
			}
			this.addLine(line);
		}
		// Upload runs once, after every line for this info has been added.
		this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if (!this.uploadStatus) {
			return;
		}
	}

	/**
	 * Holds the result of the most recent uploadResults call made by any of the five methods.
	 */
	boolean uploadStatus = false;

	/**
	 * Same steps as Information_count_dd, reading ddWarningHash.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		String line = "";
		FRSEvtLogTest evtLogTest = (FRSEvtLogTest) egTest;
		String infoKey = info.substring(1, info.length());
		Vector vector = (Vector) evtLogTest.ddWarningHash.get(infoKey);
		Object detail = null;
		if (vector == null) {
			return;
		}
		if (vector.size() == 0) {
			return;
		}
		int lineCount = vector.size();
		for (int i = 0; i < lineCount; ++i) {
			line = (String) vector.get(i);
			if (!fieldSep.equals("~*~")) {
				line = this.findAndReplace(line, "~*~", fieldSep);
			}
			this.addLine(line);
		}
		this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if (!this.uploadStatus) {
			return;
		}
	}

	/**
	 * Same steps as Information_count_dd, reading ddErrorHash.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		String line = "";
		FRSEvtLogTest evtLogTest = (FRSEvtLogTest) egTest;
		String infoKey = info.substring(1, info.length());
		Vector vector = (Vector) evtLogTest.ddErrorHash.get(infoKey);
		Object detail = null;
		if (vector == null) {
			return;
		}
		if (vector.size() == 0) {
			return;
		}
		int lineCount = vector.size();
		for (int i = 0; i < lineCount; ++i) {
			line = (String) vector.get(i);
			if (!fieldSep.equals("~*~")) {
				line = this.findAndReplace(line, "~*~", fieldSep);
			}
			this.addLine(line);
		}
		this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if (!this.uploadStatus) {
			return;
		}
	}

	/**
	 * Same steps as Information_count_dd, reading ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		String line = "";
		FRSEvtLogTest evtLogTest = (FRSEvtLogTest) egTest;
		String infoKey = info.substring(1, info.length());
		Vector vector = (Vector) evtLogTest.ddCriticalHash.get(infoKey);
		Object detail = null;
		if (vector == null) {
			return;
		}
		if (vector.size() == 0) {
			return;
		}
		int lineCount = vector.size();
		for (int i = 0; i < lineCount; ++i) {
			line = (String) vector.get(i);
			if (!fieldSep.equals("~*~")) {
				line = this.findAndReplace(line, "~*~", fieldSep);
			}
			this.addLine(line);
		}
		this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if (!this.uploadStatus) {
			return;
		}
	}

	/**
	 * Same steps as Information_count_dd, reading ddVerboseHash.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		String line = "";
		FRSEvtLogTest evtLogTest = (FRSEvtLogTest) egTest;
		String infoKey = info.substring(1, info.length());
		Vector vector = (Vector) evtLogTest.ddVerboseHash.get(infoKey);
		Object detail = null;
		if (vector == null) {
			return;
		}
		if (vector.size() == 0) {
			return;
		}
		int lineCount = vector.size();
		for (int i = 0; i < lineCount; ++i) {
			line = (String) vector.get(i);
			if (!fieldSep.equals("~*~")) {
				line = this.findAndReplace(line, "~*~", fieldSep);
			}
			this.addLine(line);
		}
		this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if (!this.uploadStatus) {
			return;
		}
	}
}
