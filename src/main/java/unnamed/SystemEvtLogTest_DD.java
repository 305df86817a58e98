/*
 * Serves detailed diagnosis for the event log test, with one handler per severity count. Each
 * handler casts the passed test to SystemEvtLogTest and turns siteName into a filter name. It then
 * takes the matched lines for that filter from the test's hash for that severity, sets their field
 * separator, adds them with addLine and sends them with uploadResults. The handlers differ only in
 * which of the five hashes they read. They share the uploadStatus field, which each upload
 * overwrites.
 */
package unnamed;

import java.util.Vector;

public class SystemEvtLogTest_DD extends EgTest_DD {
	
	/**
	 * Holds the outcome of the most recent uploadResults call made by any of the handlers.
	 */
	boolean uploadStatus=false;

	public SystemEvtLogTest_DD(String supportDir) {
		super(supportDir);
	}

	/**
	 * Reads ddInformationHash; the other handlers repeat these steps against their own hash.
	 */
	public void Information_count_dd(
	  String methodName,
	  String measureName,
	  String targetHost,
	  String reportingName,
	  String portNo,
	  String siteName,
	  String info,
	  String msmtHost,
	  String msmtTime,
	  String state,
	  EgTest o) {

		// The cast throws ClassCastException if o is not a SystemEvtLogTest.
		SystemEvtLogTest test = (SystemEvtLogTest) o;

		// get the filter name from the metric path
		String filName = siteName;
		// A leading plus is dropped so that the key matches the filter name, so "+Security" looks
		// up "Security"; names without it pass unchanged.
		if (filName.startsWith("+")) {
			filName = filName.substring(1);
		}
		Vector v = (Vector)test.ddInformationHash.get(filName);
		// With no entry or an empty Vector the handler returns before uploading, so uploadStatus
		// keeps whatever value the last upload left.
		if ((v == null) || (v.size() == 0))
			return;

		// we have some things that matched, so output them
		int ct = v.size();
		for (int i=0; i < ct; i++) {
			String oneLine = (String)v.get(i);
			// Stored lines separate their fields with "~*~", so they go through findAndReplace
			// only when fieldSep is something else.
			if (!(fieldSep.equals("~*~"))) {
				oneLine = findAndReplace(oneLine,"~*~", fieldSep);
			}
			addLine(oneLine);
		}
		// The upload is given siteName with its plus kept, not filName, and targetHost is not
		// passed on.
		uploadStatus = uploadResults(
		  methodName,
		  measureName,
		  reportingName,
		  portNo,
		  siteName,
		  info,
		  msmtHost,
		  msmtTime,
		  state);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as the information handler, but it reads ddWarningHash.
	 */
	public void Warning_count_dd(
	  String methodName,
	  String measureName,
	  String targetHost,
	  String reportingName,
	  String portNo,
	  String siteName,
	  String info,
	  String msmtHost,
	  String msmtTime,
	  String state,
	  EgTest o) {

		SystemEvtLogTest test = (SystemEvtLogTest) o;

		// get the filter name from the metric path
		String filName = siteName;
		if (filName.startsWith("+")) {
			filName = filName.substring(1);
		}
		Vector v = (Vector)test.ddWarningHash.get(filName);
		if ((v == null) || (v.size() == 0))
			return;

		// we have some things that matched, so output them
		int ct = v.size();
		for (int i=0; i < ct; i++) {
			String oneLine = (String)v.get(i);
			if (!(fieldSep.equals("~*~"))) {
				oneLine = findAndReplace(oneLine,"~*~", fieldSep);
			}
			addLine(oneLine);
		}
		uploadStatus = uploadResults(
		  methodName,
		  measureName,
		  reportingName,
		  portNo,
		  siteName,
		  info,
		  msmtHost,
		  msmtTime,
		  state);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as the information handler, but it reads ddErrorHash.
	 */
	public void Error_count_dd(
	  String methodName,
	  String measureName,
	  String targetHost,
	  String reportingName,
	  String portNo,
	  String siteName,
	  String info,
	  String msmtHost,
	  String msmtTime,
	  String state,
	  EgTest o) {

		SystemEvtLogTest test = (SystemEvtLogTest) o;

		// get the filter name from the metric path
		String filName = siteName;
		if (filName.startsWith("+")) {
			filName = filName.substring(1);
		}
		Vector v = (Vector)test.ddErrorHash.get(filName);
		if ((v == null) || (v.size() == 0))
			return;

		// we have some things that matched, so output them
		int ct = v.size();
		for (int i=0; i < ct; i++) {
			String oneLine = (String)v.get(i);
			if (!(fieldSep.equals("~*~"))) {
				oneLine = findAndReplace(oneLine,"~*~", fieldSep);
			}
			addLine(oneLine);
		}
		uploadStatus = uploadResults(
		  methodName,
		  measureName,
		  reportingName,
		  portNo,
		  siteName,
		  info,
		  msmtHost,
		  msmtTime,
		  state);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as the information handler, but it reads ddCriticalHash.
	 */
	public void Critical_count_dd(
	  String methodName,
	  String measureName,
	  String targetHost,
	  String reportingName,
	  String portNo,
	  String siteName,
	  String info,
	  String msmtHost,
	  String msmtTime,
	  String state,
	  EgTest o) {

		SystemEvtLogTest test = (SystemEvtLogTest) o;

		// get the filter name from the metric path
		String filName = siteName;
		if (filName.startsWith("+")) {
			filName = filName.substring(1);
		}
		Vector v = (Vector)test.ddCriticalHash.get(filName);
		if ((v == null) || (v.size() == 0))
			return;

		// we have some things that matched, so output them
		int ct = v.size();
		for (int i=0; i < ct; i++) {
			String oneLine = (String)v.get(i);
			if (!(fieldSep.equals("~*~"))) {
				oneLine = findAndReplace(oneLine,"~*~", fieldSep);
			}
			addLine(oneLine);
		}
		uploadStatus = uploadResults(
		  methodName,
		  measureName,
		  reportingName,
		  portNo,
		  siteName,
		  info,
		  msmtHost,
		  msmtTime,
		  state);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as the information handler, but it reads ddVerboseHash.
	 */
	public void Verbose_count_dd(
	  String methodName,
	  String measureName,
	  String targetHost,
	  String reportingName,
	  String portNo,
	  String siteName,
	  String info,
	  String msmtHost,
	  String msmtTime,
	  String state,
	  EgTest o) {

		SystemEvtLogTest test = (SystemEvtLogTest) o;

		// get the filter name from the metric path
		String filName = siteName;
		if (filName.startsWith("+")) {
			filName = filName.substring(1);
		}
		Vector v = (Vector)test.ddVerboseHash.get(filName);
		if ((v == null) || (v.size() == 0))
			return;

		// we have some things that matched, so output them
		int ct = v.size();
		for (int i=0; i < ct; i++) {
			String oneLine = (String)v.get(i);
			if (!(fieldSep.equals("~*~"))) {
				oneLine = findAndReplace(oneLine,"~*~", fieldSep);
			}
			addLine(oneLine);
		}
		uploadStatus = uploadResults(
		  methodName,
		  measureName,
		  reportingName,
		  portNo,
		  siteName,
		  info,
		  msmtHost,
		  msmtTime,
		  state);
		if(!uploadStatus)
			return;
	}
}
