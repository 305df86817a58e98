/*
 * Reports six security configuration settings as measures, in a fixed order, for servers whose
 * version parses to 15.7 or higher. The first successful lookup fetches the version and keeps the
 * outcome in the instance flags, so later calls only check the gate. Below that version each call
 * returns without measures, and the unsupported message is logged on calls 1, 5, 9 and so on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybScrtyTest_cf extends SybConfigBase {
	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	private int msgLogCounter = 0;

	public SybScrtyTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	@Override
	public void computeMeasures(Hashtable argSettings) {
		debugComputeMeasures(argSettings, false);
	}

	public void debugComputeMeasures(Hashtable argSettings, boolean debugFlag) {
		String mName = "[computeMeasures] : ";
		try {
			if (!validCheckDone) {
				String aseEdition = getSybaseVersion(strDbHost, strDbPort,strUserName, strPassword, defaultCharSet, strEncryptPassword);
				System.out.println(entity + "aseEdition :" + aseEdition);
				// Returning here leaves validCheckDone false, so a blank or missing version is
				// fetched again on the next call.
				if (aseEdition == null || aseEdition.trim().length() <= 0) {
					logToErrorFile("Error  :", entity,	"Failed to find version for targetHost:"+ targetHost + " reportingName :"+ reportingName + " Port :"+ portNo);
					return;
				}
				double aseEdit;
				try {
					aseEdit = Double.parseDouble(aseEdition);
				} catch (Exception e) {
					// Version text that cannot be parsed counts as 0, which is then recorded as
					// unsupported.
					aseEdit = 0;
				}
				if (aseEdit >= 15.7)
					isASE15Point7AndAbove = true;
				validCheckDone = true;
			}
			if (!isASE15Point7AndAbove) {
				// Log the unsupported-version message only every few runs
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("Info :"," SybScrtyTest_cf support from Sybase ASE 15.7 onwards ",targetHost + " reportingName :" + reportingName);
					// Resetting to 0 and then incrementing to 1 puts the next log four calls
					// later.
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			} 
			else {
				if (!computeValues()) {
					// When collection fails, configError is set and no measures are reported for
					// this call.
					configError = true;
					return;
				}
				// Check whether the datacoll hashtable is empty or not
				if (!datacoll.isEmpty()) {
					ArrayList measureList = new ArrayList();
					// Measure order is procedure grouping, audit queue size, auditing, password
					// digit check, current audit table, then ssl; four of them pass through
					// checkStatus, while audit queue size and current audit table use only
					// checkNull.
					measureList.add(checkStatus(checkNull((String) datacoll.get("allow procedure grouping"), null), null));			
					measureList.add(checkNull((String) datacoll.get("audit queue size"), null));
					measureList.add(checkStatus(checkNull((String) datacoll.get("auditing"), null), null));
					measureList.add(checkStatus(checkNull((String) datacoll.get("check password for digit"), null), null));
					measureList.add(checkNull((String) datacoll.get("current audit table"), null));					
					measureList.add(checkStatus(checkNull((String) datacoll.get("enable ssl"), null), null));					
					printOut(mName + "measureList::" + measureList);
					if (!debugFlag)
						addNewMeasure(measureList);
				}
			}
		} catch (Exception ex) {
			// Any exception ends the call with a generic log message and no measures added.
			logMessage = mName + "Error ";
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
		}
	}

	public static void main(String[] args) {
		Hashtable argSettings = new Hashtable();
		SybScrtyTest_cf sybSscrtyTest = new SybScrtyTest_cf(args);
		sybSscrtyTest.computeMeasures(argSettings);
	}
}
