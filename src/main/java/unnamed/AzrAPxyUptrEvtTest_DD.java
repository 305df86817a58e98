/*
 * Sends stored text lines for one site to uploadResults, with one method per category
 * (information, warning, error, critical, verbose), each reading its own table on an
 * AzrAPxyUptrEvtTest instance. Every method forms a key from siteName, loads that key's lines,
 * rewrites the "~*~" separator to fieldSep when they differ, queues each line with addLine and
 * then uploads once. The test object must have filled its tables before these run; otherwise the
 * methods find nothing and upload nothing.
 */
package unnamed;

import java.util.Vector;

public class AzrAPxyUptrEvtTest_DD extends EgTest_DD {
	/**
	 * Result of the latest uploadResults call from any method here; unchanged by calls that find
	 * no lines.
	 */
	boolean uploadStatus = false;

	public AzrAPxyUptrEvtTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Handles the lines in ddInformationHash. theTest must be an AzrAPxyUptrEvtTest, or the cast
	 * throws ClassCastException.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest theTest) {
		AzrAPxyUptrEvtTest theInTest = (AzrAPxyUptrEvtTest) theTest;

		// The key is siteName without its first character, so "Xsite1" looks up "site1". An empty
		// siteName makes substring throw.
		String sHashKey = siteName.substring(1, siteName.length());
		Vector<String> ddInformationVec = (Vector<String>) theInTest.ddInformationHash.get(sHashKey);
		Vector<String> ddErrorVec = null;
		// A missing or empty list skips both addLine and uploadResults.
		if ((ddInformationVec != null) && (ddInformationVec.size() != 0)) {
			for (int i = 0, sz = ddInformationVec.size(); i < sz; i++) {
				String sCurrLine = ddInformationVec
				        .get(i);
				// Stored lines use "~*~" between fields. Only when fieldSep differs is the line
				// passed through findAndReplace with "~*~" and fieldSep before it is queued.
				if (!fieldSep
				        .equals("~*~")) {
					sCurrLine = this.findAndReplace(
							sCurrLine, "~*~", fieldSep);
				}
				addLine(sCurrLine);
			}
			// Runs once, after every line is queued, so this site's lines go out together.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (!this.uploadStatus) {
				return;
			}
		}
		return;
	}

	/**
	 * Same steps as Information_count_dd, but it reads ddWarningHash.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest theTest) {
		AzrAPxyUptrEvtTest theInTest = (AzrAPxyUptrEvtTest) theTest;

		String sHashKey = siteName.substring(1, siteName.length());
		Vector<String> ddWarningVec = (Vector<String>) theInTest.ddWarningHash.get(sHashKey);
		Vector<String> ddErrorVec = null;
		if ((ddWarningVec != null) && (ddWarningVec.size() != 0)) {
			for (int i = 0, sz = ddWarningVec.size(); i < sz; i++) {
				String sCurrLine = ddWarningVec
				        .get(i);
				if (!fieldSep
				        .equals("~*~")) {
					sCurrLine = this.findAndReplace(
							sCurrLine, "~*~", fieldSep);
				}
				addLine(sCurrLine);
			}
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (!this.uploadStatus) {
				return;
			}
		}
		return;
	}

	/**
	 * Same steps, reading ddErrorHash.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest theTest) {
		AzrAPxyUptrEvtTest theInTest = (AzrAPxyUptrEvtTest) theTest;

		String sHashKey = siteName.substring(1, siteName.length());
		Vector<String> ddErrorVec = (Vector<String>) theInTest.ddErrorHash.get(sHashKey);
		Vector<String> ddErrorVecTwo = null;
		if ((ddErrorVec != null) && (ddErrorVec.size() != 0)) {
			for (int i = 0, sz = ddErrorVec.size(); i < sz; i++) {
				String sCurrLine = ddErrorVec
				        .get(i);
				if (!fieldSep
				        .equals("~*~")) {
					sCurrLine = this.findAndReplace(
							sCurrLine, "~*~", fieldSep);
				}
				addLine(sCurrLine);
			}
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (!this.uploadStatus) {
				return;
			}
		}
		return;
	}

	/**
	 * Same steps, reading ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest theTest) {
		AzrAPxyUptrEvtTest theInTest = (AzrAPxyUptrEvtTest) theTest;

		String sHashKey = siteName.substring(1, siteName.length());
		Vector<String> ddCriticalVec = (Vector<String>) theInTest.ddCriticalHash.get(sHashKey);
		Vector<String> ddErrorVec = null;
		if ((ddCriticalVec != null) && (ddCriticalVec.size() != 0)) {
			for (int i = 0, sz = ddCriticalVec.size(); i < sz; i++) {
				String sCurrLine = ddCriticalVec
				        .get(i);
				if (!fieldSep
				        .equals("~*~")) {
					sCurrLine = this.findAndReplace(
							sCurrLine, "~*~", fieldSep);
				}
				addLine(sCurrLine);
			}
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (!this.uploadStatus) {
				return;
			}
		}
		return;
	}

	/**
	 * Same steps, reading ddVerboseHash; the same key rule and empty-list skip apply.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest theTest) {
		AzrAPxyUptrEvtTest theInTest = (AzrAPxyUptrEvtTest) theTest;

		String sHashKey = siteName.substring(1, siteName.length());
		Vector<String> ddVerboseVec = (Vector<String>) theInTest.ddVerboseHash.get(sHashKey);
		Vector<String> ddErrorVec = null;
		if ((ddVerboseVec != null) && (ddVerboseVec.size() != 0)) {
			for (int i = 0, sz = ddVerboseVec.size(); i < sz; i++) {
				String sCurrLine = ddVerboseVec
				        .get(i);
				if (!fieldSep
				        .equals("~*~")) {
					sCurrLine = this.findAndReplace(
							sCurrLine, "~*~", fieldSep);
				}
				addLine(sCurrLine);
			}
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (!this.uploadStatus) {
				return;
			}
		}
		return;
	}
}
