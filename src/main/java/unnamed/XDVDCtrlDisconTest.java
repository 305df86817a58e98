/*
 * Counts disconnected sessions from the controller's session rows and remembers them across calls
 * to spot new disconnections and quick reconnections. disconnectHash maps a session's column-0
 * value to the time this test first saw it disconnected and to the log-off time reported then.
 * Each pass compares the current rows with that table, adds new entries, removes reconnected ones
 * and drops keys that are no longer present. It reports three counts and fills the public session
 * lists. freeTest is the only place that clears reconnectSessionList, so that list grows across
 * passes until freeTest runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XDVDCtrlDisconTest extends XDTestBase {

	private Hashtable disconnectHash = new Hashtable();
	/**
	 * Measured in minutes: a reconnect counts only if the session had been seen disconnected for
	 * less than this many minutes.
	 */
	private long reconnectDuration = 15;
	public ArrayList totsessionList = new ArrayList();
	public ArrayList newSessionList = new ArrayList();
	public ArrayList reconnectSessionList = new ArrayList();

	public XDVDCtrlDisconTest(String entity[]) {
		super(entity);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String rTime = getValueForParam("Reconnect_Duration");
		// "NONE" and "NULL" keep the default; other non-numeric text makes Long.parseLong throw
		// out of the constructor.
		if (rTime != null && rTime.length() > 0 && !rTime.equalsIgnoreCase("NONE") && !rTime.equalsIgnoreCase("NULL"))
			reconnectDuration = Long.parseLong(rTime.trim());
	}

	public void freeTest() {
		totsessionList = new ArrayList();
		newSessionList = new ArrayList();
		reconnectSessionList = new ArrayList();
	}

	public void computeMeasures(Hashtable input) {
		try {

			collectMetrics();
			// When isOnlyMaster is set, the pass ends after collectMetrics with no measure and no
			// change to the tracking table.
			if (isOnlyMaster)
				return;

			// Without controller output the tracking table is cleared and no measure is added.
			if (controllerOutputHash == null || controllerOutputHash.size() == 0) {
				disconnectHash = new Hashtable();
				return;
			}

			// collecting the information regarding the vms
			ArrayList vms = (ArrayList) controllerOutputHash.get(reportingName + ":Sessions");
			// With no sessions the pass continues on an empty list, so zero counts are still
			// reported.
			if (vms == null || vms.size() == 0) {
				disconnectHash = new Hashtable();
				vms = new ArrayList();
			}

			double disconnCount = 0;
			double newdisconCount = 0;
			double nrecoCount = 0;

			Hashtable vdList = new Hashtable();
			totsessionList = new ArrayList();
			newSessionList = new ArrayList();

			// iterating over vms information to get the details
			int count = vms.size();
			for (int i = 0; i < count; i++) {

				ArrayList vm = (ArrayList) vms.get(i);
				if (vm == null || vm.size() < 13)
					continue;

				String ipAddressConnected = (String) vm.get(0);
				String sessionUid = (String) vm.get(1);
				String machineDNSName = (String) vm.get(2);
				String machineState = (String) vm.get(3);
				String sessionType = (String) vm.get(4);
				String userHostName = (String) vm.get(5);
				String userName = (String) vm.get(6);
				String serverAddress = (String) vm.get(7);
				String sessionState = (String) vm.get(8);
				String isFarm = (String) vm.get(9);
				String state = (String) vm.get(10);
				String lastLogOffTime = (String) vm.get(11);
				String logOnDuration = (String) vm.get(12);

				// Six fields are copied now; the log-off time, the minutes disconnected and column
				// 4 are appended below once known.
				ArrayList sessionInfo = new ArrayList();
				sessionInfo.add(ipAddressConnected);
				sessionInfo.add(sessionUid);
				sessionInfo.add(machineDNSName);
				sessionInfo.add(userHostName);
				sessionInfo.add(userName);
				sessionInfo.add(state);
				long logOffTime = 0;
				// Records every key seen in this pass so stale entries can be pruned after the
				// loop.
				vdList.put(ipAddressConnected, "gk");

				// The state comes from column 10; a null value throws, and the catch below logs it
				// with no measure added.
				if (state.equalsIgnoreCase("Disconnected")) {

					disconnCount = disconnCount + 1;

					// checking vm state from temporary hash
					if (disconnectHash.containsKey(ipAddressConnected)) {
						ArrayList observedInfo = (ArrayList) disconnectHash.get(ipAddressConnected);
						// Elapsed time is measured from the first pass that saw the disconnection,
						// so a difference of 90,000 ms gives 1.5 minutes; the log-off time stored
						// then is reported again.
						long oldTime = (Long) observedInfo.get(0);
						String oldLogTime = (String) observedInfo.get(1);
						long newTime = System.currentTimeMillis();
						double disTime = (newTime - oldTime);
						disTime = disTime / (60 * 1000);
						sessionInfo.add(oldLogTime);
						sessionInfo.add(new Double(disTime));
						sessionInfo.add(sessionType);
						totsessionList.add(sessionInfo);

					} else {
						// First sighting: the session is counted as new, stored with the current
						// time and reported with 0 minutes.
						newdisconCount = newdisconCount + 1;

						ArrayList observedInfo = new ArrayList();
						long newTime = System.currentTimeMillis();
						observedInfo.add(new Long(newTime));
						observedInfo.add(lastLogOffTime);
						disconnectHash.put(ipAddressConnected, observedInfo);

						sessionInfo.add(lastLogOffTime);
						sessionInfo.add(new Double(0));
						sessionInfo.add(sessionType);
						totsessionList.add(sessionInfo);
						newSessionList.add(sessionInfo);

					}
				} else if (state.equalsIgnoreCase("Active") && disconnectHash.containsKey(ipAddressConnected)) {
					ArrayList observedInfo = (ArrayList) disconnectHash.get(ipAddressConnected);
					long oldTime = (Long) observedInfo.get(0);
					String oldLogTime = (String) observedInfo.get(1);
					long newTime = System.currentTimeMillis();
					double disTime = (newTime - oldTime);
					disTime = disTime / (60 * 1000);
					// With the default 15, a session seen disconnected 10 minutes earlier counts
					// as reconnected, while one seen 20 minutes earlier is only dropped; in both
					// cases its entry is removed.
					if (disTime >= reconnectDuration)
						disconnectHash.remove(ipAddressConnected);
					else {
						nrecoCount = nrecoCount + 1;
						disconnectHash.remove(ipAddressConnected);
						sessionInfo.add(oldLogTime);
						sessionInfo.add(new Double(disTime));
						sessionInfo.add(sessionType);
						reconnectSessionList.add(sessionInfo);

					}
				}

			}

			if (vdList == null || vdList.size() == 0) {
				disconnectHash = new Hashtable();
			} else {
				// Keys missing from this pass's rows are removed, so a session that vanished
				// counts as new if it shows up disconnected again.
				Enumeration vmenum = disconnectHash.keys();
				while (vmenum.hasMoreElements()) {
					String site = (String) vmenum.nextElement();
					if (!vdList.containsKey(site)) {
						disconnectHash.remove(site);

					}
				}
			}

			// Order is all disconnected, newly disconnected, then reconnected within the duration.
			ArrayList resultSet = new ArrayList();
			resultSet.add(new Double(disconnCount));
			resultSet.add(new Double(newdisconCount));
			resultSet.add(new Double(nrecoCount));
			addNewMeasure(resultSet);

		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);

		} // end of catch block

	}
}
