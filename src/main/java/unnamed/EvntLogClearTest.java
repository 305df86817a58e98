/*
 * Counts the entries stored under one fixed key in each of two static event tables, one table for
 * the system log and one for the security log, and records the two counts as one measure row.
 * computeMeasures copies both lists into ddHash under fixed keys. EvntLogClearTest_DD later reads
 * those keys to build drill-down lines. freeTest empties ddHash between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class inherits from GenericTest class
 */
public class EvntLogClearTest extends GenericTest{

	/**
	 * Holds this run's lists under "SysEventLogCleared" and "SecurityEventLogCleared"; the
	 * drill-down class reads these exact keys.
	 */
	Hashtable ddHash = new Hashtable();

	public EvntLogClearTest (String appArgs[]) {
		super(appArgs);
		setMeasureCount(measureCount);
		fixedTestPeriod = true;
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable p) {
		try{
			// Agentless mode adds no measure row at all.
			if (meAgentless)
				return;

			ArrayList alSysLogId = new ArrayList();
			ArrayList alSecLogId = new ArrayList();

			double sysEventLogCleared = -5;
			double secEventLogCleared = -5;
			
			Hashtable htServerIgnoredInfo = null;
			htServerIgnoredInfo = (Hashtable)EventFilterBase.ignoredEventHash.get(reportingName+":system");
			if (htServerIgnoredInfo != null){
				ArrayList alLogEntries = (ArrayList) (htServerIgnoredInfo.get("Eventlog:104"));
				// A table without this key counts as zero entries instead of failing.
				if (alLogEntries == null)
					alLogEntries = new ArrayList();
				alSysLogId.addAll(alLogEntries);
			}
			htServerIgnoredInfo = (Hashtable)SecurityLogTest.ignoredSecurityEventHash.get(reportingName);
			if (htServerIgnoredInfo != null){
				ArrayList alLogEntries = (ArrayList) (htServerIgnoredInfo.get("1102"));
				if (alLogEntries == null)
					alLogEntries = new ArrayList();
				alSecLogId.addAll(alLogEntries);
			}
			
			ddHash.put("SysEventLogCleared", alSysLogId);
			ddHash.put("SecurityEventLogCleared", alSecLogId);
			
			// Each count is a list size, e.g. three stored entries give 3.0; with no table for
			// this server the count is 0.
			sysEventLogCleared = alSysLogId.size();
			secEventLogCleared = alSecLogId.size();

			ArrayList mes = new ArrayList();
			// System comes before security, and that fixes the order of the measures.
			mes.add(new Double(sysEventLogCleared));
			mes.add(new Double(secEventLogCleared));
			addNewMeasure(mes);

		}catch (Exception e){
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
		}
	}

	public static void main(String args[]){
		EvntLogClearTest d =new EvntLogClearTest (args);
		d.computeMeasures(new Hashtable());
	}
	
	public void freeTest() {	
		ddHash = new Hashtable();
	}
}
