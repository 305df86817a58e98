/*
 * Counts event-log entries that appeared since the previous poll, grouped by severity. Each run
 * fetches four tables keyed by row index through getMeasure. The first non-empty run only stores
 * the key table as a baseline and reports -5. Later runs treat any key absent from that baseline
 * as new. New events become detail lines in four per-severity lists, kept in fields so
 * DDomainEventLogTest_DD can read them after computeMeasures, and the baseline is replaced at the
 * end of each run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Data Domain Event Logs key, monitored component name, created time, severity, message 
 */
class DDomainEventLogTest extends EgSnmpGenericTest {

	boolean isFirst = true;
	/**
	 * True until the first non-empty poll, which only records the baseline.
	 */
	boolean flag = true;
	
	/**
	 * Keys seen on the last completed run; an event counts as new only when its key is absent
	 * here.
	 */
	Hashtable prevHashtable = new Hashtable();
	/**
	 * Shared by all instances and loaded once from EgTesterInfo in the constructor; it joins the
	 * fields of each detail line.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	ArrayList errEventList = new ArrayList();
	ArrayList warningEvtList = new ArrayList();
	ArrayList informationalEvtList = new ArrayList();
	ArrayList criticalEvtList = new ArrayList();
	
	
	/**
	 * Stays null unless exclude_info is set to something other than none. When filled, it both
	 * filters events by exact severity text and chooses which severity measures are reported.
	 */
	ArrayList excludeInfo;
	
	/**
	 *Test constructor
	 */
	public DDomainEventLogTest(String args[]) {

		super(args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		String excludes = getValueForParam("exclude_info");
		if(excludes != null && excludes.length() > 0 && (!excludes.equalsIgnoreCase("none"))){
			String str;
			// Splits on commas and trims each part, so "ERROR, CRITICAL" yields ERROR and
			// CRITICAL.
			StringTokenizer st = new StringTokenizer(excludes, ",");
			excludeInfo = new ArrayList();
			while (st.countTokens() > 0) {
				str = st.nextToken().trim();
				excludeInfo.add(str);
			}
		}
		
		// Double-checked, so only the first constructor does the lookup while concurrent
		// constructors wait on sync0.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
		isNewDynamicInfoTest = true;
	}

	/** 
	 * generates the measures by creating a list for new events every time
	 */
	@Override
	public void computeMeasures(Hashtable h) {
		try {
			Hashtable evtKeyList = getMeasure(KEY_OID);
			Hashtable createTimeList = getMeasure(TIME_OID);
			Hashtable severityList = getMeasure(SEVERITY_OID);
			Hashtable messageList = getMeasure(MESSAGE_OID);
			
			if (evtKeyList == null || evtKeyList.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "DDomainEventLogTest error occured in getMeasure for targetHost :", targetHost);
					isFirst = false;
				}

				return;
			}
			ArrayList values = new ArrayList();

			if(flag){
				// Clones the key table so later runs compare against a snapshot; events present
				// before the first poll are never counted.
				prevHashtable = (Hashtable) evtKeyList.clone();
				values.add(new Double(-5.0));
				addNewMeasure(values);
				flag = false;
				return;
			}
			
			String evtKey = "";
			String monitoredComponent = "";
			String createdTime = "";
			String severity = "";
			String message = "";
			String details = "";
			
			// Fresh lists each run, so the lists read by DDomainEventLogTest_DD hold only this
			// run's new events.
			errEventList = new ArrayList();
			warningEvtList = new ArrayList();
			informationalEvtList = new ArrayList();
			criticalEvtList = new ArrayList();
			
			Enumeration e = evtKeyList.keys();
			while (e.hasMoreElements()) {

				evtKey = (String) e.nextElement();
				if(prevHashtable.containsKey(evtKey)) continue;
				
				createdTime = (String) createTimeList.get(evtKey);
				severity = (String) severityList.get(evtKey);
				
				// With a filter set, an event is skipped unless its severity equals one of the
				// listed strings; List.contains compares case-sensitively.
				if(excludeInfo!=null && excludeInfo.size()>0 && !excludeInfo.contains(severity)) continue;
				
				monitoredComponent = (String) evtKeyList.get(evtKey);
				message = (String) messageList.get(evtKey);
				// A detail line is component, message and creation time joined by fieldSep.
				details = monitoredComponent + fieldSep + message + fieldSep + createdTime;
				if (details == null || details.trim().length() == 0) continue;
				
				// Matching is by substring and the checks are independent, so a severity
				// containing two of the words lands in both lists.
				if(severity.indexOf("ERROR")>=0) errEventList.add(details);
				if(severity.indexOf("CRITICAL")>=0) criticalEvtList.add(details);
				if(severity.indexOf("WARNING")>=0) warningEvtList.add(details);
				if(severity.indexOf("INFO")>=0) informationalEvtList.add(details);
			}
			
			// Creating NewMeasure List ----
			ArrayList severityAlerts = excludeInfo;
			// Without a filter, all four severity measures are reported. With one, only those
			// whose entry contains the severity word are reported, e.g. exclude_info WARNING gives
			// only a Warning count.
			if (severityAlerts == null || severityAlerts.size() == 0) {
				severityAlerts = new ArrayList();
				severityAlerts.add("INFO");
				severityAlerts.add("WARNING");
				severityAlerts.add("CRITICAL");
				severityAlerts.add("ERROR");
			}
			for(int k=0; k<severityAlerts.size(); k++){
				String severityAlert = (String) severityAlerts.get(k);
				
				if(severityAlert.indexOf("INFO")>=0){
					ArrayList newMeasureListinfo = new ArrayList();
					newMeasureListinfo.add(new Double(informationalEvtList.size()));
					addNewMeasure("Informational", newMeasureListinfo);
				}
				if(severityAlert.indexOf("WARNING")>=0){
					ArrayList newMeasureListinfo = new ArrayList();
					newMeasureListinfo.add(new Double(warningEvtList.size()));
					addNewMeasure("Warning", newMeasureListinfo);
				}
				if(severityAlert.indexOf("CRITICAL")>=0){
					ArrayList newMeasureListinfo = new ArrayList();
					newMeasureListinfo.add(new Double(criticalEvtList.size()));
					addNewMeasure("Critical", newMeasureListinfo);
				}
				if(severityAlert.indexOf("ERROR")>=0){
					ArrayList newMeasureListinfo = new ArrayList();
					newMeasureListinfo.add(new Double(errEventList.size()));
					addNewMeasure("Error", newMeasureListinfo);
				}
			}
			// Runs only after a full pass, so an exception above leaves the old baseline and the
			// same events are considered again next run.
			prevHashtable = (Hashtable) evtKeyList.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 
	 *takes oid and return Hashtable
	 */

	public Hashtable getMeasure(String oidStr) {
		boolean isSuccess = runSnmpCmdForOid(oidStr);
		Hashtable resTable = new Hashtable();
		String key = "", oid = "";
		try {
			if (isSuccess) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						resTable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "DDomainEventLogTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}
		return resTable;
	}

	protected String findAndReplaceString(String originalString,
			String oldString, String newString) {
		String tempString = originalString;
		StringBuffer modifiedString = new StringBuffer();
		// Replaces each non-overlapping occurrence left to right. For "a-b-c" with "-" to "+", the
		// loop appends "a+" then "b+", and the tail "c" is added after, giving "a+b+c".
		while (tempString.indexOf(oldString) > -1) {
			modifiedString.append(tempString.substring(0, tempString.indexOf(oldString)) + newString);
			tempString = tempString.substring(tempString.indexOf(oldString) + oldString.length(), tempString.length());
		}
		if (tempString.length() > 0) modifiedString.append(tempString);
		return modifiedString.toString();
	}

	/**
	 * Standalone driver with fixed arguments; it polls once a second until an exception ends the
	 * loop, and its first pass only sets the baseline.
	 */
	public static void main(String args[]) {
		String[] arg = { "-host", "192.168.10.33", "-port", "NULL",
				"-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity",
				"samplecommunity" };
		DDomainEventLogTest target = new DDomainEventLogTest(arg);
		while (true) {
			try {
				Hashtable testHash = new Hashtable();

				target.computeMeasures(testHash);

				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	private static final String KEY_OID = ".1.3.6.1.4.1.19746.1.4.2.1.1.2";
	private static final String TIME_OID = ".1.3.6.1.4.1.19746.1.4.2.1.1.3";
	private static final String SEVERITY_OID = ".1.3.6.1.4.1.19746.1.4.2.1.1.4";
	private static final String MESSAGE_OID = ".1.3.6.1.4.1.19746.1.4.2.1.1.5";
	
}
