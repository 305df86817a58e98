/*
 * Hands each virtual desktop from the controller output to its own XDVDTestThread worker and keeps
 * at most maxVmgThreads unfinished workers at a time. The constructor reads the reporting flags,
 * the powered-on filter and the agent port. computeMeasures takes the cap from
 * VmInfo.maxVmgThreads, gets the desktop list from getVirtualDesktopsInfo and creates one worker
 * per desktop, passing this test and the flags. It polls each worker's isDone() to free slots
 * before adding another. After the last desktop it keeps polling until every worker is done, so
 * the call blocks until all have finished.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDVDAvailTest extends XDTestBase {

	/**
	 * Overwritten from VmInfo.maxVmgThreads at the start of every computeMeasures, so
	 * computeMeasures never uses the default 10.
	 */
	private int maxVmgThreads = 10;
	private boolean reportByGroupName = false;
	private boolean onlyPoweredOnVMs = false;
	/**
	 * Stays 0 when the parameter is missing, empty or not a number; a parse failure is only
	 * printed.
	 */
	private int agentPort = 0;
	private boolean reportByControllerName = false;

	public XDVDAvailTest(String entity[]) {
		super(entity);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String rByGrpname = getValueForParam("Report_by_groupname");
		if (rByGrpname != null && (rByGrpname.equalsIgnoreCase("yes") || rByGrpname.equalsIgnoreCase("true")))
			reportByGroupName = true;
		else
			reportByGroupName = false;

		// Only "yes" or "true", ignoring case, turn the filter on.
		String powerOnFlag = getValueForParam("Only_PoweredOn_VMs");
		if (powerOnFlag != null && (powerOnFlag.equalsIgnoreCase("yes") || powerOnFlag.equalsIgnoreCase("true")))
			onlyPoweredOnVMs = true;
		else
			onlyPoweredOnVMs = false;

		String agentPortVal = getValueForParam("Virtual_desktop_agent_port");
		if (agentPortVal != null && agentPortVal.length() > 0) {
			try {
				agentPort = Integer.parseInt(agentPortVal.trim());
			} catch (NumberFormatException e) {
				System.out.println("[XDVDAvailTest] Exception occured to convert agent prot :" + e);
			}
		}

		String rByControllerName = getValueForParam("Report_by_controllername");
		if (rByControllerName != null
				&& (rByControllerName.equalsIgnoreCase("yes") || rByControllerName.equalsIgnoreCase("true")))
			reportByControllerName = true;
		else
			reportByControllerName = false;
	}

	public void computeMeasures(Hashtable input) {

		try {

			maxVmgThreads = VmInfo.maxVmgThreads;

			// collecting the information regarding the vm's
			ArrayList vmInfoList = getVirtualDesktopsInfo();
			if (vmInfoList == null || vmInfoList.size() == 0) {
				return;
			}

			// variable initialisation
			int count = vmInfoList.size();
			ArrayList condenserThreads = new ArrayList();
			Object guestdt = null;

			// iterating over the vmInfoList to make connection using agents
			for (int i = 0; i < count; i++) {

				ArrayList vm = (ArrayList) vmInfoList.get(i);

				// Waits for a free slot: finished workers are removed and, if the list is still
				// full, the thread sleeps 10 ms and checks again.
				while (condenserThreads.size() >= maxVmgThreads) {

					for (int ij = 0; ij < condenserThreads.size(); ij++) {
						XDVDTestThread vmgt = (XDVDTestThread) condenserThreads.get(ij);
						if (vmgt.isDone()) {
							// Stepping the index back re-checks the slot the next worker shifted
							// into; with [A, B] and A done, B moves to index 0 and is checked next
							// instead of being skipped.
							condenserThreads.remove(ij);
							ij = ij - 1;
						}
					}
					if (condenserThreads.size() >= maxVmgThreads) {

						try {
							Thread.currentThread();
							Thread.sleep(10);
						} catch (Exception e) {
						}

					}// end of if loop for checking the condenser size it is
					// greater than or equal to maximum vmg threads or not
				}// end of while loop
				// Creating condenser threads
				condenserThreads.add(new XDVDTestThread(vm, this, reportByGroupName, agentPort, reportByControllerName));

			}// end of for loop
			// After the last worker is created, finished ones are removed every 20 ms, and the
			// method returns once none remain.
			while (condenserThreads.size() > 0) {
				for (int ij = 0; ij < condenserThreads.size(); ij++) {
					XDVDTestThread vmgt = (XDVDTestThread) condenserThreads.get(ij);
					if (vmgt.isDone()) {
						condenserThreads.remove(ij);
						ij = ij - 1;
					}
				}

				if (condenserThreads == null || condenserThreads.size() == 0)
					return;
				try {
					Thread.currentThread();
					Thread.sleep(20);
				} catch (Exception ew) {
				}
			}

		} catch (Exception e) {
			// Errors are logged, and workers already created are no longer waited for.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		} // end of catch block
	}// end of computeMeasures()

	/**
	 * This method will collect the virtual desktop information from the
	 * controller output
	 * 
	 * @return Arraylist
	 * 
	 */
	private ArrayList getVirtualDesktopsInfo() {
		ArrayList vm = null;

		try {
			Object guestdt = null;

			collectMetrics();
			// Returns null when there is no output or there are no desktop rows; computeMeasures
			// treats null and empty alike.
			if (outputHash == null || outputHash.size() == 0)
				return null;
			// collecting the information regarding the vms
			ArrayList vms = (ArrayList) controllerOutputHash.get(reportingName + ":VirtualDesktops");
			if (vms == null || vms.size() == 0)
				return null;

			vm = new ArrayList();

			// iterating over vms information to get the details
			int count = vms.size();
			for (int i = 0; i < count; i++) {
				ArrayList vmInfo = (ArrayList) vms.get(i);

				// Rows need sixteen columns because column 15 must be non-blank for the desktop to
				// be kept.
				if (vmInfo == null || vmInfo.size() < 16)
					continue;

				String vmUuid = (String) vmInfo.get(0);
				String vmName = (String) vmInfo.get(1);
				String username = (String) vmInfo.get(2);
				String ipAddress = (String) vmInfo.get(3);
				String status = (String) vmInfo.get(4);
				String hostName = (String) vmInfo.get(5);
				String hypervisorUuid = (String) vmInfo.get(6);
				String serverStatus = (String) vmInfo.get(7);
				String publiActionStatus = (String) vmInfo.get(8);
				String moduleStatus = (String) vmInfo.get(9);
				String desktopKind = (String) vmInfo.get(10);
				String desktopGroup = (String) vmInfo.get(11);
				String machineCatalog = (String) vmInfo.get(12);
				String machineIp = (String) vmInfo.get(15);

				if (machineIp == null || machineIp.trim().length() == 0)
					continue;

				// With the filter on, column 4 must equal "on" ignoring case; a null column 4
				// throws, which ends the scan in the catch below.
				if (onlyPoweredOnVMs == true) {
					if (!status.equalsIgnoreCase("on"))
						continue;
				}
				ArrayList vmInfoList = new ArrayList();

				// Each entry holds columns 0, 2, 7, 12 and 15, in that order.
				vmInfoList.add(vmUuid);
				vmInfoList.add(username);
				vmInfoList.add(serverStatus);
				vmInfoList.add(machineCatalog);
				vmInfoList.add(machineIp);

				vm.add(vmInfoList);

			}

		} catch (Exception e) {
			// The list built so far is returned after logging; it is null if the failure came
			// before the list was created.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}
		return vm;
	}
}
