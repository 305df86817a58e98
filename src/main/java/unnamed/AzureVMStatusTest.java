/*
 * Collects Azure virtual machine status by walking hosted services, their expanded service
 * documents and the persistent VM roles inside them. It then reports six counts: registered VMs,
 * powered on, powered off, added since the last run, removed since the last run, and all other
 * states. computeMeasures fetches and parses the documents, fills regVMSList and the per-state
 * lists, and then calls addMeasures, which compares regVMSList against prevRegVMSList kept from
 * the previous run. The firstTime flag and prevRegVMSList persist across calls, so the first run
 * reports added and removed as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public class AzureVMStatusTest extends AzureTestBase {

	/**
	 * Base of the per-service request URL; computeMeasures appends the trimmed service name and
	 * CLOUD_SERVICE_URI and hands the result to createUrl.
	 */
	private String CLOUD_SERVICE = "https://management.core.windows.net/%s/services/hostedservices/";
	/**
	 * Query string appended after the service name; the fetched document is parsed below for
	 * Deployments, Role and RoleInstance entries alike.
	 */
	private String CLOUD_SERVICE_URI = "?embed-detail=true";
	/**
	 * True until addMeasures has emitted one measure row; while true, added and removed counts are
	 * reported as -5 because there is no earlier list to compare with.
	 */
	private boolean firstTime = true;

	/**
	 * Passes the arguments to the base class, sets the measure count from the inherited
	 * measureCount and sets isNewDynamicInfoTest.
	 */
	public AzureVMStatusTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Display lists: regVMSList_dd gets one five-element row per VM (title, location, VIP, IP,
	 * OS); the power lists hold titles; otherVMSList_dd holds [title, raw status] pairs; added and
	 * removed lists hold "title#location" keys.
	 */
	ArrayList regVMSList_dd = new ArrayList();
	ArrayList powerOnVMSList_dd = new ArrayList();
	ArrayList powerOffVMSList_dd = new ArrayList();
	ArrayList addedVMSList_dd = new ArrayList();
	ArrayList removedVMSList_dd = new ArrayList();
	ArrayList otherVMSList_dd = new ArrayList();

	/**
	 * Resets every display list. regVMSList_dd is cleared here and not in computeMeasures, so it
	 * keeps growing across runs until freeTest is called.
	 */
	public void freeTest() {
		regVMSList_dd = new ArrayList();
		powerOnVMSList_dd = new ArrayList();
		powerOffVMSList_dd = new ArrayList();
		addedVMSList_dd = new ArrayList();
		removedVMSList_dd = new ArrayList();
		otherVMSList_dd = new ArrayList();
	}

	/**
	 * Keys "title#location" of every VM found in the current run; null until computeMeasures
	 * reaches the service loop, which makes addMeasures return without emitting anything.
	 */
	ArrayList regVMSList = null;

	public void computeMeasures(Hashtable allMeasures) {
		try {
			// Fills measureHashTable; the key checked below must be present, otherwise only a
			// message is printed and no measure row is produced.
			collectMeasureValues();
			// measureHashTable holds the hosted services document under HostedServices:<reportingName>
			
			if (measureHashTable != null && measureHashTable.size() != 0
					&& measureHashTable.containsKey("HostedServices:" + reportingName)) {

				Document hostedServiceXML = (Document) measureHashTable.get("HostedServices:" + reportingName);
				if (hostedServiceXML == null)
					return;

				ArrayList hostedServices = parsingValues(hostedServiceXML,
						"HostedService");
				if (isDebugOn)
					System.out.println("[" + entity + "] HostedServiceOutput==>"
							+ hostedServices);
				if (hostedServices == null || hostedServices.size() == 0)
					return;

				// Fresh per run so the comparison in addMeasures sees only this run's VMs.
				regVMSList = new ArrayList();

				powerOnVMSList_dd = new ArrayList();
				powerOffVMSList_dd = new ArrayList();



				otherVMSList_dd = new ArrayList();

				//Now go and get the performance stats from each cloud service
				int cloudCnt = hostedServices.size();

				for (int cloudIndex = 0; cloudIndex < cloudCnt; cloudIndex++) {
					
					//iterate over one cloud at a time.
					Hashtable cloudList = (Hashtable) hostedServices
							.get(cloudIndex);

					if (cloudList == null || cloudList.size() == 0)
						continue;

					//ServiceName=the name of your created cloud service.
					String cloudName = (String) cloudList
							.get("HostedService:ServiceName");
					if (isDebugOn)
						System.out
								.println("[" + entity + "] HostedService:Cloud ServiceName==>"
										+ cloudName);
					if (cloudName == null || cloudName.length() == 0)
						continue;

					cloudName = cloudName.trim();

					// Example: service "web1 " becomes "web1" after trimming, and the URL ends in
					// "web1?embed-detail=true".
					String perfURL = CLOUD_SERVICE + cloudName
							+ CLOUD_SERVICE_URI;
					createUrl(perfURL);
					String url = getUrl();
					if (isDebugOn)
						System.out.println("[" + entity + "] cloud performance URL ->" + url);
					if (url == null || url.length() == 0)
						continue;

					// Fetches the document for the URL just set by createUrl; a null result skips
					// this service without affecting the others.
					Document cloudPerfXML = collectMeasures();
					if (cloudPerfXML == null)
						continue;

					ArrayList cloudDeploymentList = parsingValues(cloudPerfXML,
							"Deployments");
					if (isDebugOn)
						System.out
								.println("[" + entity + "] cloud deployment list ==>"
										+ cloudDeploymentList);
					if (cloudDeploymentList == null
							|| cloudDeploymentList.size() == 0)
						continue;

					int delCnt = cloudDeploymentList.size();

					for (int deldex = 0; deldex < delCnt; deldex++) {

						//iterate over one deployment at a time.
						Hashtable delList = (Hashtable) cloudDeploymentList
								.get(deldex);
						if (delList == null || delList.size() == 0)
							continue;

						//Name=the name of the deployment.
						String delName = (String) delList.get("Deployment:Name");
						if (delName == null || delName.length() == 0)
							continue;

						delName = delName.trim();

						// The location comes from the hosted service entry, not from the
						// deployment, so every VM in the service shares it.
						String location = (String) cloudList
								.get("HostedServiceProperties:Location");

						// Entries are "roleName#osName" for persistent VM roles only; a null
						// return means the document had no Role elements.
						ArrayList vmsList = this.getVirtualMachineName(cloudName,
								cloudPerfXML, "Role", location);
						if (vmsList == null || vmsList.size() == 0)
							continue;

						int vmsCnt = vmsList.size();

						for (int i = 0; i < vmsCnt; i++) {
							//iterate over one rolename/instance.
							String vmsName = (String) vmsList.get(i);
							if (vmsName == null || vmsName.length() == 0)
								continue;
							vmsName = vmsName.trim();

							// Entries must split into exactly two tokens; StringTokenizer drops
							// empty tokens, so "vm1#" gives one token and is skipped, as is a name
							// containing an extra '#'.
							StringTokenizer st = new StringTokenizer(vmsName, "#");
							String tmZone = "";

							if (st.countTokens() != 2)
								continue;
							String vmTitle = st.nextToken();
							String osName = st.nextToken();

							String instanceStatus = "";
							String vip = "";
							String ip = "";

							// Maps role name to [size, status, VIP, IP]; the lookup is by vmTitle,
							// so a VM without a matching RoleInstance keeps empty status, VIP and
							// IP.
							Hashtable rolesStatus = this.getVirtualMachineStatus(
									cloudPerfXML, "RoleInstance");
							if (rolesStatus != null && rolesStatus.size() > 0) {
								ArrayList roleStatusList = (ArrayList) rolesStatus
										.get(vmTitle);

								// Each list built by getVirtualMachineStatus has exactly four
								// elements, so indexes 1 to 3 are status, VIP and IP.
								if (roleStatusList != null
										&& roleStatusList.size() >= 4) {
									instanceStatus = (String) roleStatusList.get(1);
									vip = (String) roleStatusList.get(2);
									ip = (String) roleStatusList.get(3);
								}
							}

							// Same key format as prevRegVMSList, so membership tests in
							// addMeasures compare title and location together.
							regVMSList.add(vmTitle + "#" + location);

							//accumulate for display only
							ArrayList vmDataList_dd = new ArrayList();
							vmDataList_dd.add(vmTitle);
							vmDataList_dd.add(location);
							vmDataList_dd.add(vip);
							vmDataList_dd.add(ip);
							vmDataList_dd.add(osName);

							regVMSList_dd.add(vmDataList_dd);

							// Code 6 (ReadyRole) counts as powered on and 17 (StoppedDeallocated)
							// as powered off; every other code, including 0 for unknown text and
							// -5 for empty status, lands in otherVMSList_dd with the raw status
							// text.
							double intInstanceStatus = getInstanceStatus(instanceStatus);

							if (intInstanceStatus == 6) // power on
								powerOnVMSList_dd.add(vmTitle);
							else if (intInstanceStatus == 17)
								powerOffVMSList_dd.add(vmTitle);
							else if (((intInstanceStatus >= 1) && (intInstanceStatus <= 5))
									|| ((intInstanceStatus >= 7) && (intInstanceStatus <= 16))) {
								ArrayList ternary_dd = new ArrayList();
								ternary_dd.add(vmTitle);
								ternary_dd.add(instanceStatus);
								otherVMSList_dd.add(ternary_dd);
							} else {
								ArrayList ternary_dd = new ArrayList();
								ternary_dd.add(vmTitle);
								ternary_dd.add(instanceStatus);
								otherVMSList_dd.add(ternary_dd);
							}

						}

					}

				}
				// Only reached when the hosted service list was non-empty; earlier returns leave
				// firstTime and prevRegVMSList untouched, so the next successful run compares
				// against the last one reported.
				addMeasures();
			} else {
				System.out.println("[" + entity + "] measureHashTable values null");
			}

		} catch (Exception ex) {
			// Any exception ends this run without calling addMeasures, so no measure row is
			// emitted.
			String errorLog = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, errorLog);
		}
	}

	/**
	 * The registered keys reported by the previous addMeasures call that emitted a row; the
	 * baseline for added and removed counts.
	 */
	private ArrayList prevRegVMSList = new ArrayList();

	/**
	 * Emits one row of six values in the order registered, on, off, added, removed, other, and
	 * updates the baseline. Example: previous [a#x, b#x] and current [b#x, c#x] give added 1 (c#x)
	 * and removed 1 (a#x).
	 */
	void addMeasures() {
		addedVMSList_dd = new ArrayList();
		removedVMSList_dd = new ArrayList();

		ArrayList measureList = new ArrayList();

		//if there are no virtual machines
		if (regVMSList == null)
			return;

		// With no VMs found, the first run reports all six as -5. Later runs report zeros except
		// removed, which equals the size of the previous baseline, and they list each previous key
		// as removed before clearing the baseline.
		if (regVMSList.size() == 0) {
			if (firstTime) {
				measureList.add(new Double(-5)); // reg-account
				measureList.add(new Double(-5)); //power-on
				measureList.add(new Double(-5)); //power-off
				measureList.add(new Double(-5)); //VMs-added
				measureList.add(new Double(-5)); //VMs-removed
				measureList.add(new Double(-5)); //unknown

				if (isDebugOn) {
					System.out
							.println("[" + entity + "] measureList if there is no vms at first time ==>"
									+ measureList);
				}
				addNewMeasure(measureList);
				firstTime = false;
				return;
			}

			measureList.add(new Double(0)); //reg-account
			measureList.add(new Double(0)); //power-on
			measureList.add(new Double(0)); //power-off
			measureList.add(new Double(0)); //VMs-added
			if (prevRegVMSList == null) {
				measureList.add(new Double(-5)); //VMs-removed
			} else {
				measureList.add(new Double(prevRegVMSList.size())); //VMs-removed
			}

			measureList.add(new Double(0)); //unknown

			if (isDebugOn) {
				System.out.println("[" + entity + "] measureList if there is no vms ==>" + measureList);
				System.out
						.println("[" + entity + "] measureList if there is no vms prevRegVMSList ==>"
								+ prevRegVMSList);
			}

			addNewMeasure(measureList);

			int rprCnt = 0;
			if (prevRegVMSList != null) {
				rprCnt = prevRegVMSList.size();
				for (int i = 0; i < rprCnt; i++) {
					String title = (String) prevRegVMSList.get(i);
					if (title == null || title.length() == 0)
						continue;
					title = title.trim();

					removedVMSList_dd.add(title);
				}
			}
			prevRegVMSList = new ArrayList();
		}

		// After the empty branch the baseline is empty, so this returns and no second row is
		// emitted in the same call.
		if ((regVMSList == null || regVMSList.size() == 0)
				&& (prevRegVMSList == null || prevRegVMSList.size() == 0))
			return;

		if (regVMSList != null && regVMSList.size() > 0) {
			int rvmsCnt = regVMSList.size();
			int pvsCnt = powerOnVMSList_dd.size();
			int pfvsCnt = powerOffVMSList_dd.size();
			int instanceAdded = -5;
			int instanceRemoved = -5;

			int otherCnt = otherVMSList_dd.size();

			// From the second run on, an unchanged set reports 0 added and 0 removed.
			if (!firstTime) {
				instanceAdded = 0;
				instanceRemoved = 0;
			}

			if (prevRegVMSList != null) {
				int prvCnt = prevRegVMSList.size();
				if (!firstTime) {
					// Two-way containsAll checks that both lists hold the same keys regardless of
					// order; only when they differ do the per-key loops run.
					boolean regVMS = regVMSList.containsAll(prevRegVMSList);
					boolean prevRegVMS = prevRegVMSList.containsAll(regVMSList);

					if (regVMS == true && prevRegVMS == true) {

					} else // added or removed
					{
						instanceAdded = 0;
						instanceRemoved = 0;

						for (int i = 0; i < rvmsCnt; i++) {
							String title = (String) regVMSList.get(i);

							if (prevRegVMSList.contains(title) == true) //means exist, do nothing
							{

							} else {
								instanceAdded += 1;
								addedVMSList_dd.add(title);
							}
						}

						for (int i = 0; i < prvCnt; i++) {
							String title = (String) prevRegVMSList.get(i);

							if (regVMSList.contains(title) == true) //means exist, do nothing
							{

							} else {
								instanceRemoved += 1;
								removedVMSList_dd.add(title);
							}
						}
					}
				}
			}

			measureList.add(new Double(rvmsCnt)); // reg-account
			measureList.add(new Double(pvsCnt)); //power-on
			measureList.add(new Double(pfvsCnt)); //power-off
			measureList.add(new Double(instanceAdded)); //VMs-added
			measureList.add(new Double(instanceRemoved)); //VMs-removed
			measureList.add(new Double(otherCnt)); //unknown

			if (isDebugOn) {
				System.out.println("[" + entity + "] measureList if vms not added or removed else regVMSList_dd==>"
						+ regVMSList_dd);

				System.out.println("[" + entity + "] measureList if vms added or removed ==>" + measureList);
			}

			addNewMeasure(measureList);

			// Copied into a new list so the baseline does not share a list object with regVMSList.
			prevRegVMSList = new ArrayList();
			prevRegVMSList.addAll(regVMSList);

			firstTime = false;

		}

	}

	/**
	 * Maps an instance status string to a code from 1 to 17 by substring match, returns 0 for
	 * unrecognised text and -5 for null or empty text. "FailedStartingRole" and
	 * "FailedStartingVM" contain "StartingRole" and "StartingVM", so those branches leave them to
	 * codes 14 and 15.
	 */
	private double getInstanceStatus(String iState) {
		double instanceState = -5;
		try {

			if (iState == null || iState.length() == 0) {
				instanceState = -5;
				return instanceState;
			}

			// Matching is case-sensitive substring search after trimming, so "RestartingRole" does
			// not satisfy the "StartingRole" test and reaches code 12; the order of tests decides
			// text holding several names.
			iState = iState.trim();

			if (iState.indexOf("RoleStateUnknown") > -1) {
				instanceState = 1;
			} else if (iState.indexOf("CreatingVM") > -1) {
				instanceState = 2;
			} else if (iState.indexOf("StartingVM") > -1 && iState.indexOf("FailedStartingVM") < 0) {
				instanceState = 3;
			} else if (iState.indexOf("CreatingRole") > -1) {
				instanceState = 4;
			} else if (iState.indexOf("StartingRole") > -1 && iState.indexOf("FailedStartingRole") < 0) {
				instanceState = 5;
			} else if (iState.indexOf("ReadyRole") > -1) {
				instanceState = 6;
			} else if (iState.indexOf("BusyRole") > -1) {
				instanceState = 7;
			} else if (iState.indexOf("StoppingRole") > -1) {
				instanceState = 8;
			} else if (iState.indexOf("StoppingVM") > -1) {
				instanceState = 9;
			} else if (iState.indexOf("DeletingVM") > -1) {
				instanceState = 10;
			} else if (iState.indexOf("StoppedVM") > -1) {
				instanceState = 11;
			} else if (iState.indexOf("RestartingRole") > -1) {
				instanceState = 12;
			} else if (iState.indexOf("CyclingRole") > -1) {
				instanceState = 13;
			} else if (iState.indexOf("FailedStartingRole") > -1) {
				instanceState = 14;
			} else if (iState.indexOf("FailedStartingVM") > -1) {
				instanceState = 15;
			} else if (iState.indexOf("UnresponsiveRole") > -1) {
				instanceState = 16;
			} else if (iState.indexOf("StoppedDeallocated") > -1) {
				instanceState = 17;
			} else {
				instanceState = 0;
			}

		} catch (Exception e) {
			// On any exception the value assigned so far is returned, -5 if no branch ran.
			e.printStackTrace();
		}

		return instanceState;
	}


	public static void main(String args[]) {
		// Runs one collection cycle; computeMeasures does not read the Hashtable passed in.
		AzureVMStatusTest ce = new AzureVMStatusTest(args);
		Hashtable result = new Hashtable();
		ce.computeMeasures(result);
	}



	/**
	 * Builds a map from role name to [InstanceSize, InstanceStatus, VIP, IP] from every
	 * RoleInstance entry. Entries without a role name or status are skipped, and a repeated role
	 * name keeps the later entry. Returns null when no entries parse, and the partly filled map if
	 * an exception occurs.
	 */
	private Hashtable getVirtualMachineStatus(Document cloudPerfXML,
			String tag) {
		Hashtable cloudRoleInstanceStatus = new Hashtable();

		try {
			ArrayList cloudRoleInstanceList = parsingValues(
					cloudPerfXML, tag);
			if (isDebugOn)
				System.out.println("[" + entity + "] cloud cloudRoleInstanceList==>"
						+ cloudRoleInstanceList);

			if (cloudRoleInstanceList == null
					|| cloudRoleInstanceList.size() == 0)
				return null;

			int rolesCnt = cloudRoleInstanceList.size();
			for (int i = 0; i < rolesCnt; i++) {
	
				Hashtable rolesList = (Hashtable) cloudRoleInstanceList
						.get(i);
				if (rolesList == null || rolesList.size() == 0) {
					continue;
				}

				String roleName = (String) rolesList.get("RoleInstance:RoleName");
				if (roleName == null || roleName.length() == 0)
					continue;

				String instanceStatus = (String) rolesList
						.get("RoleInstance:InstanceStatus");
				if (instanceStatus == null || instanceStatus.length() == 0)
					continue;

				instanceStatus = instanceStatus.trim();

				String instanceSize = (String) rolesList
						.get("RoleInstance:InstanceSize");
				String vip = (String) rolesList
						.get("InstanceEndpoint:Vip");
				String ip = (String) rolesList
						.get("RoleInstance:IpAddress");

				ArrayList instanceStatusList = new ArrayList();

				instanceStatusList.add(instanceSize);
				instanceStatusList.add(instanceStatus);
				instanceStatusList.add(vip);
				instanceStatusList.add(ip);

				cloudRoleInstanceStatus.put(roleName, instanceStatusList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cloudRoleInstanceStatus;
	}


	/**
	 * Lists "roleName#osName" for each Role entry whose type is PersistentVMRole, ignoring case
	 * and surrounding spaces; other role types are skipped. A missing OS value yields
	 * "roleName#null". Returns null when no Role entries exist.
	 */
	private ArrayList getVirtualMachineName(String serviceName,
			Document cloudPerfXML, String tag, String location) {
		ArrayList vmNameList = new ArrayList();

		try {
			ArrayList cloudRoleList = parsingValues(
					cloudPerfXML, tag);
			if (isDebugOn)
				System.out.println("[" + entity + "] cloud cloudRoleList==>"
						+ cloudRoleList);

			if (cloudRoleList == null || cloudRoleList.size() == 0)
				return null;

			int rolesCnt = cloudRoleList.size();
			for (int i = 0; i < rolesCnt; i++) {
				Hashtable rolesList = (Hashtable) cloudRoleList
						.get(i);
				if (rolesList == null || rolesList.size() == 0) {
					continue;
				}

				String roleName = (String) rolesList.get("Role:RoleName");
				if (roleName == null || roleName.length() == 0)
					continue;

				roleName = roleName.trim();

				String roleType = (String) rolesList.get("Role:RoleType");
				String osName = (String) rolesList
						.get("OSVirtualHardDisk:OS");

				if (roleType == null || roleType.length() == 0)
					continue;

				if (roleType.trim().equalsIgnoreCase("PersistentVMRole")) {
					vmNameList.add(roleName + "#" + osName);
					//additional details for display only

					String roleSize = (String) rolesList.get("Role:RoleSize");
					String diskname = (String) rolesList
							.get("OSVirtualHardDisk:DiskName");
					String ho = (String) rolesList
							.get("OSVirtualHardDisk:HostCaching");
					String me = (String) rolesList
							.get("OSVirtualHardDisk:MediaLink");

					ArrayList vmDataList_dd = new ArrayList();
					vmDataList_dd.add(location);
					vmDataList_dd.add(osName);
					vmDataList_dd.add(roleSize);
					vmDataList_dd.add(diskname);
					vmDataList_dd.add(ho);
					vmDataList_dd.add(me);

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return vmNameList;
	}


}
