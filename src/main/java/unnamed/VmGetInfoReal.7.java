package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineSnapshotTree;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

class VmGetInfoReal {

	private boolean isDebugEnabled = false;

	protected String host = "";
	protected String userName = "";
	protected String password = "";

	private long timeout;
	URL up;
	Vm25Connection vc;

	// Class to make all property related calls to VC API
	VCHelper vcHelper = null;

	private ESX3iInfo esx;

	public long lastRunTime = System.currentTimeMillis();
	public static Hashtable ht_HostMOBReference = new Hashtable();
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

	/**
	 * Walks a snapshot tree depth-first and adds one Hashtable per snapshot to SnapshotDetails,
	 * parents before children. Any exception ends the walk and returns the entries collected so
	 * far. lastRunTime is refreshed throughout so checkForTimeout sees progress.
	 */
	public Vector getAllSnapShotDetails(Vector SnapshotDetails, VirtualMachineSnapshotTree snapTree,
			String mobRef, String vmName, String parentName, int snapshotCount, Hashtable lunByDatastore) {

		try {
			String parentSSName = "-";
			String ssVMName = "-";
			String ssParentName = "-";
			String snapshotDirectory = "-";
			String Datastore = "-";

			lastRunTime = System.currentTimeMillis();

			VirtualMachineConfigInfo vmConfigInfo = null;
			VirtualMachineFileInfo vmFileInfo = null;
			Integer id = null;

			if (SnapshotDetails == null) {
				SnapshotDetails = new Vector();
			}

			if (snapTree == null) {
				return SnapshotDetails;
			}

			Hashtable SnapshotInfo = new Hashtable();

			id = ((VirtualMachineSnapshotTree) snapTree).getId();
			String strID = "";
			ManagedObjectReference ssManagedObject = null;
			ssManagedObject = ((VirtualMachineSnapshotTree) snapTree).getSnapshot();

			String ssName = ((VirtualMachineSnapshotTree) snapTree).getName();
			boolean quiesced = ((VirtualMachineSnapshotTree) snapTree).isQuiesced();
			XMLGregorianCalendar createTime = ((VirtualMachineSnapshotTree) snapTree).getCreateTime();
			VirtualMachinePowerState vmPowerState = ((VirtualMachineSnapshotTree) snapTree).getState();
			String strState = "";

			if (vmPowerState != null) {
				strState = vmPowerState.toString();
			}

			ManagedObjectReference ssVMMOB = ((VirtualMachineSnapshotTree) snapTree).getVm();

			String mobRefSnapshot = "";

			if (ssVMMOB != null) {
				mobRefSnapshot = ssVMMOB.toString();
			}

			// The VM name is filled in only when the snapshot's VM reference string matches
			// mobRef, ignoring case; otherwise it stays "-".
			if (mobRefSnapshot != null && mobRefSnapshot.equalsIgnoreCase(mobRef)) {
				ssVMName = vmName;
			}

			if (parentName != null) {
				ssParentName = parentName;
			}

			lastRunTime = System.currentTimeMillis();
			ManagedObjectReference sSnapShotMOB = ((VirtualMachineSnapshotTree) snapTree).getSnapshot();

			String VMH = "";
			String LUN = "";

			if (sSnapShotMOB != null) {
				try {
					vmConfigInfo = (VirtualMachineConfigInfo) vcHelper.getDynamicProperty(
							sSnapShotMOB, "config");
				} catch (Exception e) {
					vmConfigInfo = null;
				}

				if (vmConfigInfo != null) {
					vmFileInfo = vmConfigInfo.getFiles();

					if (vmFileInfo != null) {
						snapshotDirectory = vmFileInfo.getSnapshotDirectory();

						// The datastore name is the part inside the brackets
						if (snapshotDirectory != null) {
							int indexOfStart = snapshotDirectory.indexOf('[');
							int indexOfEnd = snapshotDirectory.lastIndexOf(']');

							// Both brackets must be present; for "[ds1] vm/snap" the datastore is
							// "ds1". A missing '[' makes indexOfStart + 1 zero, which leaves the
							// default "-".
							if (indexOfStart + 1 > 0 && indexOfEnd > 0) {
								Datastore = snapshotDirectory
										.substring(indexOfStart + 1, indexOfEnd);
							}
						}
					}
				}
			}

			if (id != null) {
				strID = id + "";
			}

			// Without a snapshot id, the running snapshotCount is used as the identifier instead.
			if (strID == null || strID.length() == 0) {
				strID = snapshotCount + "";
			}

			if (snapshotDirectory == null) {
				snapshotDirectory = "-";
			}

			if (Datastore == null) {
				Datastore = "-";
			}

			if (ssName == null) {
				ssName = "";
			}

			SnapshotInfo.put("SnapShot_id", strID);
			SnapshotInfo.put("SnapShot ssName", ssName);
			SnapshotInfo.put("SnapShot_quiesced", new Boolean(quiesced));

			if (createTime != null) {
				SnapshotInfo.put("SnapShot_createTime", createTime);
			}

			SnapshotInfo.put("SnapShot_vmPowerState", strState);
			SnapshotInfo.put("SnapShot_ssVMName", ssVMName);
			SnapshotInfo.put("SnapShot_ssParentName", ssParentName);
			SnapshotInfo.put("snapshotDirectory", snapshotDirectory);
			SnapshotInfo.put("SnapShot_Datastore", Datastore);

			if (lunByDatastore != null && Datastore != null) {
				if (lunByDatastore.containsKey(Datastore)) {
					ArrayList lunList = (ArrayList) lunByDatastore.get(Datastore);

					if (lunList != null) {
						SnapshotInfo.put("SnapShot_Lun", lunList);
					}
				}
			}

			SnapshotDetails.add(SnapshotInfo);

			List childSnapShotList = snapTree.getChildSnapshotList();
			VirtualMachineSnapshotTree[] arrayChildSnapShotList = (VirtualMachineSnapshotTree[]) childSnapShotList
					.toArray(new VirtualMachineSnapshotTree[childSnapShotList.size()]);

			if (arrayChildSnapShotList != null) {
				for (int i = 0; i < arrayChildSnapShotList.length; i++) {
					lastRunTime = System.currentTimeMillis();
					// snapshotCount is passed by value, so children of different parents can get
					// the same fallback number.
					snapshotCount += 1;
					SnapshotDetails = getAllSnapShotDetails(SnapshotDetails,
							arrayChildSnapShotList[i], mobRef, vmName, ssName,
							snapshotCount, lunByDatastore);
				}
			}

			lastRunTime = System.currentTimeMillis();

		} catch (Exception e) {
			return SnapshotDetails;
		}
		return SnapshotDetails;
	}

	/**
	 * Joins a multi-line phrase into one line with single spaces. Blank lines disappear because
	 * StringTokenizer skips empty tokens. Null or empty input returns "-".
	 */
	public String getNewLine(String phrase) {
		String returnValue = "-";

		if (phrase != null && phrase.length() > 0) {
			StringTokenizer stnew = new StringTokenizer(phrase, "\n");
			String ctDocDetails = "";

			if (stnew.countTokens() <= 1) {
				returnValue = phrase;
			} else {
				while (stnew.hasMoreTokens()) {
					String eachInt = stnew.nextToken();

					if (ctDocDetails.length() == 0) {
						ctDocDetails = eachInt;
					} else {
						ctDocDetails += " " + eachInt;
					}
				}
				returnValue = ctDocDetails;
			}
		}
		return returnValue;

	}

	public boolean getEsxConnection(URL up, String userName, String password) {
		this.up = up;
		this.userName = userName;
		this.password = password;
		vc = Vm25ConnectionPool.getConnection(up, userName, password);

		if (vc == null) {
			return false;
		}

		// Initialize property related class
		vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	public void disconnectEsx() {
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;
	}

	/**
	 * Returns a map from host name to its list of VM references and also fills MobHosts with host
	 * reference to name. Only connected hosts are included. Returns null when no property content
	 * could be fetched or an error occurs, and an empty map when no hosts are found.
	 */
	public Hashtable getDecendentMoRef(ManagedObjectReference rootFolder,
			String type, Hashtable MobHosts, String EsxHostIp, boolean isConnectedUsingVC) {

		try {
			if (isDebugEnabled) {
				System.out.println("VmGetInfoReal getDecendentMoRef starts at "
						+ new Date());
				System.out.println("VmGetInfoReal isConnectedUsingVC ="
						+ isConnectedUsingVC + "\tesxHostIp =" + EsxHostIp);
			}

			ObjectContent[] ocs = null;

			String[] str = new String[3];
			str[0] = "name";
			str[1] = "vm";
			str[2] = "runtime.connectionState";

			// Through vCenter all objects of the given type are read; otherwise only the single
			// host found by getvSphereHostMoRef is read.
			if (isConnectedUsingVC) {
				long time = System.currentTimeMillis();

				if (vcHelper != null) {
					ocs = vcHelper.getObjectContent(type, str);
				}

				long time2 = System.currentTimeMillis();

				if (isDebugEnabled) {
					System.out
							.println("VmGetInfoReal "
									+ "in getDecendentMoRef "
									+ "getObjectContent takes "
									+ (time2 - time));
				}
			} else {
				long time = System.currentTimeMillis();
				String EsxHostIndex = esx.getVirtualCenterHostIp();

				if (isDebugEnabled) {
					System.out.println("[VmGetInfoReal] EsxHostIndex is "
							+ EsxHostIndex);
				}

				ManagedObjectReference HostMob = getvSphereHostMoRef(EsxHostIp,
						EsxHostIndex);
				long time2 = System.currentTimeMillis();

				if (isDebugEnabled) {
					System.out.println("VmGetInfoReal " + "in getDecendentMoRef "
							+ "getvSphereHostMoRef takes " + (time2 - time));
				}

				if (HostMob != null) {
					ManagedObjectReference[] HostMobNew = new ManagedObjectReference[1];
					HostMobNew[0] = HostMob;

					if (vcHelper != null) {
						ocs = vcHelper.getObjectContentForSpecifiedMorefs(type,
								HostMobNew, str);
					}
				}

				long time3 = System.currentTimeMillis();

				if (isDebugEnabled) {
					System.out
							.println("VmGetInfoReal "
									+ "in getDecendentMoRef "
									+ "getObjectContentForSpecifiedMorefs takes "
									+ (time3 - time2));
				}
			}

			if (ocs == null) {
				System.out
						.println(new Date()
								+ "VmGetInfoReal getDecendentMoRef Returning NULL HERE!!! ______");

				return null;
			}

			if (ocs.length == 0) {
				return new Hashtable();
			}

			ObjectContent oc = null;
			ManagedObjectReference hostMoR = null;
			DynamicProperty[] dps = null;

			Hashtable hostVmMap = new Hashtable();
			// Loop on all the entries value (hosts of this machine)
			for (int i = 0; i < ocs.length; i++) {
				lastRunTime = System.currentTimeMillis();
				oc = ocs[i];

				// A whole host object.
				// Construct its properties that will be perhaps used in the structure.
				List dps1 = oc.getPropSet();
				dps = null;

				if (dps1 != null) {
					dps = (DynamicProperty[]) dps1.toArray(new DynamicProperty[dps1.size()]);
				}

				System.out.println("DynamicProperty===>  " + dps);

				if (dps != null) {
					hostMoR = oc.getObj();
					String hostName = null;
					String Enternamename = "";
					String Domainname = "";
					ArrayList vmMObAArrayList = new ArrayList();
					int dpsLength = dps.length;
					ArrayList vmMObrefArrayList = new ArrayList();

					// Collect the VMs of the host into the list
					for (int j = 0; j < dpsLength; j++) {
						lastRunTime = System.currentTimeMillis();

						if (dps[j].getName().equals("vm")) {
							ArrayOfManagedObjectReference ArrayVm = (ArrayOfManagedObjectReference) dps[j].getVal();

							if (ArrayVm != null) {
								List arraValMoB = ArrayVm.getManagedObjectReference();
								ManagedObjectReference[] ArrayMoBVM = (ManagedObjectReference[]) arraValMoB
										.toArray(new ManagedObjectReference[arraValMoB.size()]);

								if (ArrayMoBVM != null) {
									for (ManagedObjectReference vm : ArrayMoBVM) {
										vmMObrefArrayList.add(vm);
									}
								}
							}
						} else if (dps[j].getName().equals("name")) {
							hostName = (String) dps[j].getVal();
						} else if (dps[j].getName().equals("runtime.connectionState")) {
							HostSystemConnectionState tmpConState = (HostSystemConnectionState) dps[j]
									.getVal();

							if (tmpConState != null) {
								Enternamename = tmpConState + "";
							}
						}
					}

					// The && binds tighter than ||, so a null name is fetched even when vcHelper
					// is null.
					if (hostName == null || hostName.length() == 0 && vcHelper != null) {
						hostName = (String) vcHelper.getDynamicProperty(hostMoR, "name");
					}

					if (hostName != null && hostName.length() != 0) {
						// Return only those hosts which are in connected state
						if (Enternamename == null
								|| Enternamename.equalsIgnoreCase("connected")) {
							MobHosts.put(hostMoR, hostName);
							hostVmMap.put(hostName, vmMObrefArrayList);
						}
					}
				}
			}

			if (isDebugEnabled) {
				System.out.println("VmGetInfoReal getDecendentMoRef ends at "
						+ new Date());
			}

			return hostVmMap;
		} catch (Exception e) {
			System.out
					.println("Exception occured in VmGetInfoReal while collecting VM references");
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Accepts only dotted IPv4 strings with four numeric parts from 0 to 255. Empty parts are not
	 * counted, so "1..2.3.4" has only 4 tokens and is still accepted.
	 */
	public boolean isIpAddress(String name) {
		StringTokenizer st = new StringTokenizer(name, ".");

		if (st.countTokens() != 4) {
			return false;
		}

		int length = st.countTokens();

		for (int i = 0; i < length; i++) {
			try {
				int Y = Integer.parseInt(st.nextToken());

				if (Y > 255 || Y < 0) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	public boolean checkForTimeout(VmGetInfoConnectionThread thread) {
		long sleepTime = 50; // Initial delay time

		// The configured timeout is in seconds
		timeout = (EgMainAgent.TIME_OUT_VmAPI * 1000L);

		if (timeout == 0) {
			timeout = (EgConfigInfo.msecPerMin * 5L);
		}

		// Deadline is measured from lastRunTime, which the worker refreshes at each step; a worker
		// that keeps making progress is never cut off, only one that stalls for the whole timeout.
		long TotalTimeout = lastRunTime + timeout;
		long actualTimeout;
		long diff;

		while (true) {
			long currentTime = System.currentTimeMillis();

			if (sleepTime > 0) {
				suspendForPeriod(sleepTime);
			}

			// The worker's done flag is checked after every sleep, so a finished worker is noticed
			// within about one polling interval.
			if (((VmGetInfoConnectionThread) (thread)).done) {
				return true;
			}

			// A negative lastRunTime keeps the wait going without any deadline check.
			if (lastRunTime < 0) {
				sleepTime = 50;
				continue;
			}

			currentTime = System.currentTimeMillis();
			actualTimeout = 10;
			// diff is how far the present is past lastRunTime + timeout, so the loop breaks once
			// no progress has been seen for twice the timeout. Example: timeout 300000 ms, last
			// update at t, break at t + 600000 or later.
			diff = currentTime - (lastRunTime + timeout);

			if (sleepTime <= 0 || diff >= timeout || actualTimeout < 0) {
				break;
			}

			// While diff is negative the clamp below keeps polling at 50 ms; once diff turns
			// positive it still caps the sleep at 50 ms.
			sleepTime = diff;

			if (sleepTime > 50 || sleepTime < 0) {
				sleepTime = 50;
			}
		}

		System.err
				.println("VmGetInfoReal timeout happeneded ... "
						+ sleepTime + " diff = " + (diff)
						+ " timeout = " + timeout + " Actual "
						+ actualTimeout);

		// Interrupt the worker thread
		thread.interrupt();
		Thread.currentThread().yield();

		try {
			Thread.currentThread().sleep(50);
		} catch (Exception e) {
		}

		if (vc != null) {
			vc.isAnyTimeout = true;
		}

		return false;
	}

	private void suspendForPeriod(long period) {
		long endTime = System.currentTimeMillis() + period;
		long delay = period;

		// Sleeps again until the full period has passed, because Thread.sleep may return early;
		// each sleep is raised to at least EgAgentCommon.minimumSleep.
		while (delay > 0) {
			if (delay < EgAgentCommon.minimumSleep) {
				delay = EgAgentCommon.minimumSleep;
			}

			try {
				Thread.sleep(delay);
			} catch (Exception e) {
				System.out.println(e);
			}

			delay = endTime - System.currentTimeMillis();
		}
	}

	/**
	 * Finds a host reference through the vCenter SearchIndex, first by IP and otherwise by DNS
	 * name with an IP fallback. Results are cached in static tables keyed by "host:index".
	 */
	public ManagedObjectReference getvSphereHostMoRef(String esxHostIp,
			String EsxHostIndex) {
		if (esxHostIp == null || esxHostIp.length() == 0) {
			System.out
					.println(" VmGetInfoReal esxHostIp is "
							+ esxHostIp
							+ "\tnull/empty getvSphereHostMoRef returns  null");

			return null;
		}

		String originalHost = esxHostIp;
		String keyHost = esxHostIp + ":" + EsxHostIndex;
		Long lastUpdated = (Long) ht_HostMOBUpdatedTime.get(keyHost);
		long updateTime = 0;
		if (lastUpdated != null){
			updateTime = lastUpdated.longValue();
		}

		long currentTime = System.currentTimeMillis();
		long diff = currentTime - updateTime;

		// Reuse the cached reference for up to 3 hours
		if (diff < 3L * EgConfigInfo.msecPerHour){
			return (ManagedObjectReference) ht_HostMOBReference.get(keyHost);
		}

		// Check whether esxHostIp is an IPv4 address
		boolean isIPAddress = isIpAddress(esxHostIp);

		boolean isIPv6=false;
		boolean isHostname = false;

		if(!isIPAddress){
			isIPv6 = IPV6Helper.validateIPV6(esxHostIp);
			if(!isIPv6){
				try{
					isHostname = true;
					// A host name is resolved to an address here; if the result is IPv4, the IP
					// search is used further down.
					esxHostIp = InetAddress.getByName(esxHostIp).getHostAddress();
				} catch (Exception e){
					System.out.println(" VmGetInfoReal exception in getvSphereHostMoRef ");
					e.printStackTrace();
				}
			}
		}

		String HostNameToSearch = null;

		if(isIPv6){
			HostNameToSearch = IPV6Helper.getHostnameForIPV6(esxHostIp);

			if(HostNameToSearch == null){
				System.out
						.println(" VmGetInfoReal cant able to find Hostname for " + esxHostIp +
								"\tso getvSphereHostMoRef method returns  null");

				return null;
			}
		} else if (isHostname){
			// If resolution failed, esxHostIp is still the name, so it is searched as a DNS name
			// instead.
			isIPAddress = isIpAddress(esxHostIp);

			if (!isIPAddress){
				HostNameToSearch = esxHostIp;
			}
		}

		ManagedObjectReference searchIndexMob = null;

		// Every use of the shared service is wrapped in lock/unlock with the same tag string.
		vcHelper.lock(host + " : VmGetInfoReal ");

		try {
			if (vcHelper != null && vcHelper.getServiceContent() != null) {
				searchIndexMob = vcHelper.getServiceContent().getSearchIndex();
			}
		} catch (Exception e) {
			searchIndexMob = null;
		}

		vcHelper.unlock(host + " : VmGetInfoReal ");

		ManagedObjectReference hostMoRefer = null;

		if (searchIndexMob != null) {
			try {
				// Search by IP address
				if (isIPAddress) {
					if (vcHelper != null && vcHelper.getService() != null) {
						vcHelper.lock(host + " : VmGetInfoReal ");

						try {
							hostMoRefer = vcHelper.getService().findByIp(searchIndexMob, null, esxHostIp, false);
						} catch (Exception e) {
							hostMoRefer = null;
						}

						vcHelper.unlock(host + " : VmGetInfoReal ");
					}
				} else if (HostNameToSearch != null) {
					// A trailing dot is removed and the name is lowercased before the DNS search.
					if (HostNameToSearch.endsWith("."))
						HostNameToSearch = HostNameToSearch.substring(0, HostNameToSearch.length() - 1);

					if (vcHelper != null && vcHelper.getService() != null) {
						vcHelper.lock(host + " : VmGetInfoReal ");

						try {
							hostMoRefer = vcHelper.getService().findByDnsName(searchIndexMob, null, HostNameToSearch.toLowerCase(), false);
						} catch (Exception e) {
							hostMoRefer = null;
						}

						vcHelper.unlock(host + " : VmGetInfoReal ");
					}

					if (hostMoRefer == null) {
						String IP = IPV6Helper.getValidIPForHostName(HostNameToSearch);

						if (IP != null && IP.length() > 0) {
							if (vcHelper != null && vcHelper.getService() != null) {
								vcHelper.lock(host + " : VmGetInfoReal ");

								try {
									hostMoRefer = vcHelper.getService().findByIp(searchIndexMob, null, IP, false);
								} catch (Exception e) {
									hostMoRefer = null;
								}

								vcHelper.unlock(host + " : VmGetInfoReal ");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Store if not null
		if (hostMoRefer != null) {
			ht_HostMOBUpdatedTime.put(originalHost + ":" + EsxHostIndex, new Long(currentTime));
			ht_HostMOBReference.put(originalHost + ":" + EsxHostIndex, hostMoRefer);
		}

		System.out.println("VmGetInfoReal EsxHostIp = " + originalHost + "\thostRef = " + hostMoRefer);
		if(hostMoRefer != null){
			System.out.println("VmGetInfoReal EsxHostIp = " + originalHost + "\thost mob = " + hostMoRefer.getValue());
		}

		return hostMoRefer;
	}


}
