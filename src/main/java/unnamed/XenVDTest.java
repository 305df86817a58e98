/*
 * Reports six status flags for each virtual desktop in the metrics collected by the DDC base
 * class, and only when getFarmMaster() is true. Session lines are first indexed by "user:machine",
 * so each desktop with a matching session puts its application and idle time into hashTableDD.
 * XenVDTest_DD reads that table to add the application as a detail line. Two options choose
 * whether rows are keyed by "group:machine" and whether desktops whose power state is not "on" are
 * skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 This builds XenVD data 
 */
public class XenVDTest extends XenDDCTestBase{

	/**
	 * Both lists are assigned only when the collected output has their keys, so otherwise they
	 * keep the previous run's lists.
	 */
	private ArrayList virtualDesktopList = null;
	private ArrayList sessionList = null;
	private Hashtable sessionHash = null;
	private boolean reportByGroupName = false;
	/**
	 * Made empty again at the start of each computeMeasures; it uses the same keys as the measures
	 * and holds [application, idle time].
	 */
	public Hashtable hashTableDD = null;
	private boolean onlyPoweredOnVMs = false; 
	private boolean isFarmMaster = false;

	/**
	 * Constructor creates a XenVD test object.
	 */
	public XenVDTest(String[] input) {
		super(input);
		setMeasureCount(6);

		isNewDynamicInfoTest = true;

		String reportName = getValueForParam("Report_by_groupname");
		// Only "yes" or "true", in any case, turn either option on.
		if(reportName != null && (reportName.equalsIgnoreCase("yes") || reportName.equalsIgnoreCase("true"))) {
			reportByGroupName = true;
		} else {
			reportByGroupName = false;
		}
		
		String onlyPooledVMs = getValueForParam("Only_PoweredOn_VMs");
		if(onlyPooledVMs != null && (onlyPooledVMs.equalsIgnoreCase("yes") || onlyPooledVMs.equalsIgnoreCase("true"))) {
			onlyPoweredOnVMs = true;
		} else {
			onlyPoweredOnVMs = false;
		}
	}

	public void freeTest() {
		hashTableDD = new Hashtable();
	}

	/* This method computes the measures for the virtual desktops from the collected
	 *  virtual desktop and session details, and keeps the session details for the DD lines */
	public void computeMeasures(Hashtable input) {
		hashTableDD = new Hashtable();
		collectMetrics();
		isFarmMaster =getFarmMaster();
		// A run on a non-master adds no measures and leaves hashTableDD empty.
		if(isFarmMaster == false)
			return;
		
		if(totalOutputHash != null && totalOutputHash.containsKey(reportingName+":"+"VirtualDesktops")) 
			virtualDesktopList = (ArrayList)totalOutputHash.get(reportingName+":"+"VirtualDesktops");
		
		if(virtualDesktopList != null && virtualDesktopList.size() != 0) {
			if( totalOutputHash != null && totalOutputHash.containsKey(reportingName+":"+"Session") )
				sessionList = (ArrayList) totalOutputHash.get(reportingName+":"+"Session");

			sessionHash = new Hashtable();

			if(sessionList != null && sessionList.size() > 0) {
				for(int i = 0, size = sessionList.size(); i < size; i++) {
					String sessionDetails = (String) sessionList.get(i);
					sessionDetails = sessionDetails.trim();
					// Fields are user;machine;application;date;idle time, e.g.
					// "user1;PC1$;Word;d;5" gives key "user1:PC1$" with [Word, 5]; a line with
					// fewer than two fields gets the key ":", and a repeated key keeps the last
					// line.
					if(sessionDetails != null && sessionDetails.length() > 0) {
						StringTokenizer st = new StringTokenizer(sessionDetails,";");
						int count = st.countTokens();

						String userName = "";
						String machineName = "";
						String appName = "N/A";
						String date = "";
						String idleTime = "N/A";

						if(count >= 2) {
							userName = st.nextToken().trim();
							machineName = st.nextToken().trim();
							if(count >= 3) {
								appName = st.nextToken().trim();
								if(count >= 4) {
									date = st.nextToken().trim();
								if(count >= 5)				
									idleTime = st.nextToken().trim();
								}
							}
						}
						ArrayList values = new ArrayList();

						values.add(appName);
						values.add(idleTime);

						String key = userName+":"+machineName;
						sessionHash.put(key,values);
					}
				}
			}

			for(int i = 0,  size = virtualDesktopList.size(); i < size; i++) {
				double isUserConnected = -5.0;
				double isActiveMode = -5.0;
				double isNotRegistered = -5.0;
				double isFullyLoaded = -5.0;
				double isAvailable = -5.0;
				double isError = -5.0;

				String details = (String)virtualDesktopList.get(i);
				details = details.trim();
				if(details == null || details.length() == 0)
					continue;

				StringTokenizer st = new StringTokenizer(details,";");
				int count = st.countTokens();
				// Lines with fewer than seven fields are skipped; the fields are user, machine,
				// group, registration state, power state, last detected, in maintenance and an
				// optional broker time.
				if (count >= 7) {
					String userName = st.nextToken().trim();
					String machName = st.nextToken().trim();
					String groupName = st.nextToken().trim();
					String registrationState = st.nextToken().trim();
					String state = st.nextToken().trim();
					String lastDetected = st.nextToken().trim();
					String inMaintenance=st.nextToken().trim();
					String brokerTime = "";
					if(count >= 8)
						brokerTime = st.nextToken().trim();	
			     	     
					if(onlyPoweredOnVMs && !state.equalsIgnoreCase("on")) {
						continue;
					}

					// isUserConnected is 1 for any registration state but "notregistered",
					// isActiveMode only for "fullyloaded", isNotRegistered only for "available".
					if(registrationState != null && !registrationState.equalsIgnoreCase("notregistered") ) {
						isUserConnected = 1.0;
					} else {
						isUserConnected = 0.0;
					}
					if(registrationState != null && registrationState.equalsIgnoreCase("fullyloaded") ) {
						isActiveMode = 1.0;
					} else {
						isActiveMode = 0.0;
					}
					if(registrationState != null && registrationState.equalsIgnoreCase("available") ) {
						isNotRegistered = 1.0;
					} else {
						isNotRegistered = 0.0;
					}
					// indexOf must be above 0, so a match at the first character counts only
					// through the equality test; e.g. "PoweredOn" has "on" at 7 and counts.
					if(state != null && (state.equalsIgnoreCase("on") || state.toLowerCase().indexOf("on") > 0 || state.toLowerCase().indexOf("resum") > 0)) {
						isFullyLoaded = 1.0;

					} else {
						isFullyLoaded = 0.0;
					}

					// An in-maintenance field of "true" sets isAvailable.
					if (inMaintenance !=null && inMaintenance.equalsIgnoreCase("true")){
						isAvailable=1.0;
					}else{
						isAvailable=0.0;
					}


					// Without an error or "-" state, isError is 0.
					if(state != null && (state.equalsIgnoreCase("error") || state.equalsIgnoreCase("-")) ) {
						isError = 1.0;
					} else {
						isError = 0.0;
					}

					// The session lookup uses the machine name before its "$" suffix is cut, while
					// rows use the cut name; e.g. "PC1$" looks up "user1:PC1$" but reports as
					// "PC1".
					String key = userName+":"+machName;
					if(machName != null && machName.indexOf("$") > -1)
						machName = machName.substring(0, machName.indexOf("$"));
					if(sessionHash != null && sessionHash.containsKey(key)) {
						ArrayList values = (ArrayList) sessionHash.get(key);
						String keyName = machName;
						if(reportByGroupName) {
							keyName = groupName+":"+keyName;
							hashTableDD.put(keyName,values);
						} else 
							hashTableDD.put(keyName,values);
					}				
					// With grouping on, the group prefix goes on the measure key too, matching the
					// hashTableDD key.
					if(reportByGroupName)
						machName = groupName+":"+machName;
					
					ArrayList values = new ArrayList();
					values.add(new Double(isUserConnected));
					values.add(new Double(isActiveMode));
					values.add(new Double(isNotRegistered));
					values.add(new Double(isFullyLoaded));
					values.add(new Double(isAvailable));
					values.add(new Double(isError));
				
					// Value order is connected, active, not registered, powered on, in
					// maintenance, error.
					addNewMeasure(machName, values);
				}
			}
		}

	}

	// Test method
	public static void main(String args[]) {

		XenVDTest obj = new XenVDTest(args);

		Hashtable hash = new Hashtable();

		obj.computeMeasures(hash);
	}

}
