/*
 * Reports six 0/1-style state values for every virtual desktop owned by this controller, and keeps
 * each desktop's session user and power state for detailed diagnosis. The constructor reads three
 * yes/true switches. computeMeasures calls collectMetrics, looks up this controller's name in
 * hostNameHash, and fetches desktop and session lines as semicolon-separated strings. Session
 * lines go into a map keyed "catalog:vm". Each desktop line is filtered by controller and
 * optionally by power state, then turned into measures. Measures are stored under a name
 * optionally prefixed by group and controller. hashTableDD is public so XenCtrlVDTest_DD can read
 * it; it is rebuilt at the start of every computeMeasures and by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenCtrlVDTest extends XenDDCTestBase {

	private ArrayList virtualDesktopList = null;
	private ArrayList sessionList = null;
	private Hashtable sessionHash = null;
	private boolean reportByGroupName = false;
	public Hashtable hashTableDD = null;
	private boolean onlyPoweredOnVMs = false;
	private boolean reportByControllerName = false;

	public XenCtrlVDTest(String[] argv) {
		super(argv);
		// Six matches the six values added per desktop near the end of computeMeasures.
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
		// Each switch is true only for "yes" or "true" in any case; an absent or other value gives
		// false.
		String tempStr = getValueForParam("Report_by_groupname");
		if (tempStr != null
				&& (tempStr.equalsIgnoreCase("yes") || tempStr
						.equalsIgnoreCase("true"))) {
			reportByGroupName = true;
		} else {
			reportByGroupName = false;
		}

		tempStr = getValueForParam("Only_PoweredOn_VMs");
		if (tempStr != null
				&& (tempStr.equalsIgnoreCase("yes") || tempStr
						.equalsIgnoreCase("true"))) {
			onlyPoweredOnVMs = true;
		} else {
			onlyPoweredOnVMs = false;
		}

		tempStr = getValueForParam("Report_by_controllername");
		if (tempStr != null
				&& (tempStr.equalsIgnoreCase("yes") || tempStr
						.equalsIgnoreCase("true"))) {
			reportByControllerName = true;
		} else {
			reportByControllerName = false;
		}

	}

	public void freeTest() {
		hashTableDD = new Hashtable();
	}

	public void computeMeasures(Hashtable totalOutputHash) {
		// Reset first so diagnosis never shows sessions from an earlier run.
		hashTableDD = new Hashtable();
		collectMetrics();
		// When isOnlyMaster() is true, no measures are added and hashTableDD stays empty.
		if (isOnlyMaster()) {
			return;
		}
		// Stays "" when the reporting name has no entry; then every desktop line is skipped by the
		// controller checks below, so nothing is reported.
		String controller = "";
		if(hostNameHash != null && hostNameHash.containsKey(reportingName)){
			controller = (String)hostNameHash.get(reportingName);
			if(controller != null)
				controller = controller.trim();
		}	

		virtualDesktopList = getVirtualDesktopsAsList(controller);

		if (virtualDesktopList != null && virtualDesktopList.size() != 0) {
			sessionList = getSessionsAsList(controller);
			sessionHash = new Hashtable();

			int sessionCount = 0;
			String tmpStr = null;
			String catalog = "";
			String vm = "";
			String powerStatus = "";
			String username = "";
			String groupName = "";
			if (sessionList != null && sessionList.size() > 0) {

				ArrayList arrayList = null;

				StringTokenizer st2 = null;

				sessionCount = sessionList.size();
				for (int n = 0; n < sessionCount; n++) {
					tmpStr = ((String) sessionList.get(n)).trim();

					if (tmpStr == null || tmpStr.length() <= 0) {

						continue;

					}

					catalog = "";
					vm = "";
					username = "N/A";
					powerStatus = "N/A";

					// Session format is catalog;vm;user;unused;power, e.g. "Cat1;VM01;user1" gives
					// key "Cat1:VM01" with [user1, N/A]; a later line with the same key replaces
					// the earlier one.
					st2 = new StringTokenizer(tmpStr, ";");
					int count = st2.countTokens();

					if (count >= 2) {
						catalog = st2.nextToken().trim();
						vm = st2.nextToken().trim();
						if (count >= 3) {
							username = st2.nextToken().trim();
							if (count >= 4) {
								// the fourth field is not used
								st2.nextToken();
								if (count >= 5) {
									powerStatus = st2.nextToken().trim();
								}
							}
						}
					}

					arrayList = new ArrayList();
					arrayList.add(0, username);
					arrayList.add(1, powerStatus);

					String key = catalog+ ":" + vm;

					sessionHash.put(key, arrayList);

				}

			}

			String temp = null;
			String registrationStatus = "";
			String maintenanceStatus = "";
			String vmController = null;
			int vmCount = virtualDesktopList.size();
			for (int i = 0; i < vmCount; i++) {

				// desktopCatalog; vmName; desktopGroup; registrationStatus;
				// powerStatus; sessionID; inMaintenanceMode; sessionUser;
				// controller;

				double registered = 0.0;
				double connected = 0.0;
				double disconnected = 0.0;
				double powered_on = 0.0;
				double maintenance = 0.0;
				// Only set to 1.0 for an "error" or "-" power state; otherwise it stays -5.0,
				// never 0.
				double error = -5.0;

				temp = ((String) virtualDesktopList.get(i)).trim();
				if (temp == null || temp.length() == 0) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(temp, ";");
				int tokenCount = st.countTokens();

				// Lines with seven or eight fields pass here but carry no controller field, so
				// they are skipped at the empty-controller check.
				if (tokenCount < 7) {
					continue;
				}
				catalog = st.nextToken().trim();
				vm = st.nextToken().trim();
				groupName = st.nextToken().trim();
				registrationStatus = st.nextToken().trim();

				powerStatus = st.nextToken().trim();

				// Sixth field (session ID) is discarded; the eighth, skipped below, is the session
				// user.
				st.nextToken();

				maintenanceStatus = st.nextToken().trim(); // inMaintenanceModeStatus
				vmController = "";

				if (tokenCount >= 8) {
					st.nextToken();
					if (tokenCount >= 9) {
						vmController = st.nextToken();
					}
				}

				if (vmController == null) {
					continue;
				}
				vmController = vmController.trim();
				if (vmController.length() == 0) {
					continue;
				}

				// only machines of this controller are reported
				if (!controller.equalsIgnoreCase(vmController)) {
					continue;
				}
				if (onlyPoweredOnVMs) {

					if (!powerStatus.equalsIgnoreCase("on")) {

						continue;
					}

				}
				// Any status other than "notregistered", including unexpected values, counts as
				// registered.
				if (registrationStatus != null && !registrationStatus.equalsIgnoreCase("notregistered"))
					registered = 1.0;

				if (registrationStatus != null && registrationStatus.equalsIgnoreCase("fullyloaded"))
					connected = 1.0;

				if (registrationStatus != null && registrationStatus.equalsIgnoreCase("available"))
					disconnected = 1.0;

				// indexOf > 0 needs the text after the first character, so "TurningOn" counts
				// while a value starting with "resum" counts only if it also contains "on".
				if (powerStatus != null
						&& (powerStatus.equalsIgnoreCase("on")
								|| powerStatus.toLowerCase().indexOf("on") > 0 || powerStatus
								.toLowerCase().indexOf("resum") > 0))
					powered_on = 1.0;

				if (maintenanceStatus != null && maintenanceStatus.equalsIgnoreCase("true"))
					maintenance = 1.0;

				if (powerStatus != null
						&& (powerStatus.equalsIgnoreCase("error") || powerStatus
								.equalsIgnoreCase("-")))
					error = 1.0;

				// Key is built before the "$" is stripped so it matches the session map; "VM01$"
				// is then shown as "VM01".
				String key = catalog + ":" + vm;

				if (vm != null && vm.indexOf("$") > -1) {
					vm = vm.substring(0, vm.indexOf("$"));
				}

				if (sessionHash != null && sessionHash.containsKey(key)) {
					ArrayList tempList = (ArrayList) sessionHash.get(key);
					String tempKey = vm;
					// Prefixes are applied in the same order as for the measure name, e.g.
					// "DDC1->G1:VM01", so the diagnosis lookup by instance name finds this entry.
					if (reportByGroupName) {
						tempKey = groupName + ":" + tempKey;
					}
					if(reportByControllerName){
						tempKey = vmController + "->" + tempKey;
					}
					hashTableDD.put(tempKey, tempList);
				}

				if (reportByGroupName) {
					vm = groupName + ":" + vm;
				}
				if (reportByControllerName) {
					vm = vmController + "->" + vm;
				}
				ArrayList measureList = new ArrayList();

				measureList.add( new Double(registered));
				measureList.add( new Double(connected));
				measureList.add( new Double(disconnected));
				measureList.add( new Double(powered_on));
				measureList.add( new Double(maintenance));
				measureList.add( new Double(error));

				// Values are in order registered, connected, disconnected, powered on,
				// maintenance, error.
				addNewMeasure(vm, measureList);

			} // for ends

		} // if ends
	} // computeMeasures

	public static void main(String[] args) {
		XenCtrlVDTest agent = new XenCtrlVDTest(args);
		agent.computeMeasures(new Hashtable());
	}

}
