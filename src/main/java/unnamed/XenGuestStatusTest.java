/*
 * Turns each cycle's list of Xen guests into one row of measures: guests added and removed since
 * the last cycle, the total, the running, halted and suspended counts, and, depending on
 * measureCount, two logged-in-user counts and a deadbeef count. computeMeasures collects the data,
 * picks the guest list for reportingName and passes it to parse. parse compares the current VM
 * names with those saved from the previous call in prevObj and prevVmNames, so each call depends
 * on the one before it. It also writes VM info strings and, at most every 15 minutes, the
 * powered-on count. In VDI mode it builds a per-guest table of logged-in users and shares it
 * through static tables in VmgGeoTestBase. stopTest deletes the powered-on entry and resets the
 * download thread's static state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XenGuestStatusTest extends XenGuestTestBase {

	/**
	 * Status codes compared with Xenguests.getVmStatus() in getVMCount and turned into labels in
	 * setVMInfomation; any other value is labelled "Unknown".
	 */
	public static final int RUNNING = 1;
	public static final int HALTED = 2;
	public static final int SUSPENDED = 3;
	/**
	 * Result lists rebuilt by each parse call and cleared by freeTest.
	 */
	public ArrayList no_of_running_guests = null;
	public ArrayList no_of_halted_guests = null;
	public ArrayList no_of_suspended_guests = null;
	public ArrayList no_of_deadbeef_guests = null;
	public ArrayList addedguestsLst = null;
	public ArrayList removedguestsLst = null;
	public ArrayList registeredguestLst = null;
	/**
	 * Names of the previous cycle's VMs, compared with curObj in parse to find added and removed
	 * guests.
	 */
	private ArrayList prevObj = null;
	private ArrayList curObj = null;
	private String strName = null;
	/**
	 * Holds the previous cycle's Xenguests objects, a clone of outObj, not plain names; removed
	 * guests are looked up here because they are gone from the current list.
	 */
	private ArrayList prevVmNames = null;
	private String server = null;
	public boolean isVdiServer = false;
	public Hashtable userLoginGuestOsDt = null;
	public Hashtable poweredGuestOsDt = null;
	/**
	 * Time in milliseconds before which the powered-on count is not written again; starting at 0
	 * makes the first cycle write it.
	 */
	private long nextWriteTime = 0;
	/**
	 * VM name to OS name, rebuilt by getVmNames and read in parse to decide whether a guest runs a
	 * desktop OS.
	 */
	private Hashtable vm_os_hash = null;
	/**
	 * VM name to Boolean desktop-experience flag, reset every computeMeasures call and filled only
	 * in VDI mode.
	 */
	private Hashtable serverOSWithDesktopExpHash = null;

	/**
	 * References to prevObj, curObj and prevVmNames are kept, so change detection still works on
	 * the next cycle.
	 */
	public void freeTest() {
		no_of_running_guests = null;
		no_of_halted_guests = null;
		no_of_suspended_guests = null;
		no_of_deadbeef_guests = null;
		addedguestsLst = null;
		removedguestsLst = null;
		registeredguestLst = null;
		userLoginGuestOsDt = null;
	}

	/**
	 * IsVdiServer turns VDI mode on only for "yes" or "true", ignoring case; a missing value or
	 * anything else turns it off. A non-empty Exclude_IP other than "none" is passed to esx, and
	 * otherwise the exclusion is set to null.
	 */
	public XenGuestStatusTest(String[] args) {
		super(args);
		// set the measure count
		setMeasureCount(measureCount);
		server = getValueForParam("IsVdiServer");
		if ((server != null)
				&& ((server.equalsIgnoreCase("yes")) || (server
						.equalsIgnoreCase("true")))) {
			isVdiServer = true;
		} else {
			isVdiServer = false;
		}
		String vmPattern = getValueForParam("Exclude_IP");
		if ((vmPattern != null) && (vmPattern.length() > 0)
				&& (!vmPattern.equalsIgnoreCase("none"))) {
			esx.setExcludeIps(vmPattern);
		} else {
			esx.setExcludeIps(null);
		}
		esx.fromInsideView = true;
	}

	/**
	 * initVals is not used. When Citrix geo is enabled, a CtxNsInfoXDDownloadThread is constructed
	 * only while isThreadStarted is false, and the instance is not kept.
	 */
	public void computeMeasures(Hashtable initVals) {
		try {
			if (EgMainAgent.isCitrixGeoEnabled) {
				// check whether the donload thread is started or not
				Vector dummyVec = null;
				if (!CtxNsInfoXDDownloadThread.isThreadStarted) {
					CtxNsInfoXDDownloadThread ctxExtract = new CtxNsInfoXDDownloadThread();
				}
			}
			// Reset here so desktop-experience flags from earlier cycles do not carry over.
			serverOSWithDesktopExpHash = new Hashtable();
			// When collection fails, this server's VM info is deleted and no measure row is added
			// for the cycle.
			if (!collectMetrics()) {
				System.out.println("[XenGuestTest] Error in getting metrics ==>"
								+ guestInfo);
				deleteVmInfo("VMs", "Citrix XenServer#~#" + reportingName
						+ "#~#");
				return;
			}
			// The list may be null; parse then deletes the VM info and returns without adding a
			// row.
			guestInfoLst = (ArrayList) guestInfoMap.get(reportingName);
			parse(guestInfoLst);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the names in list order, or null for a null or empty list. As a side effect it
	 * rebuilds vm_os_hash with only the guests whose OS name is non-empty; with duplicate names
	 * the later guest's OS wins.
	 */
	private ArrayList getVmNames(ArrayList vm_lst) {
		if ((vm_lst == null) || (vm_lst.size() == 0)) {
			return null;
		}
		vm_os_hash = new Hashtable();
		int size = vm_lst.size();
		ArrayList tmpVmNames = new ArrayList();
		for (int i = 0; i < size; i++) {
			Xenguests xenguest = (Xenguests) vm_lst.get(i);
			String vm_name = xenguest.getVmName();
			tmpVmNames.add(vm_name);
			String os_name = "";
			if (xenguest != null) {
				os_name = xenguest.getOsName();
			}
			if ((os_name != null) && (os_name.length() > 0)) {
				vm_os_hash.put(vm_name, os_name);
			}
		}
		return tmpVmNames;
	}

	/**
	 * below method parses the output object. The output object contains a
	 * list of objects of type Xenguests which contains the infomation about
	 * the guests
	 * 
	 * @param outObj
	 *            list of Xenguests objects
	 * @return an empty table when there are no guests, otherwise null
	 */
	public Hashtable parse(ArrayList outObj) {
		int addedguests = 0;
		int removedguests = 0;
		Hashtable retHashTable = null;
		ArrayList val = new ArrayList();
		addedguestsLst = new ArrayList();
		removedguestsLst = new ArrayList();
		registeredguestLst = new ArrayList();
		// A null list adds no measure row and returns null.
		if (outObj == null) {
			System.out.println("[XenGuestStatusTest] output of  out object is null");
			deleteVmInfo("VMs", "Citrix XenServer#~#" + reportingName + "#~#");
			return null;
		}
		long currentTime = System.currentTimeMillis();
		int totalcount = outObj.size();
		// An empty list adds a row of zeros with the same layout as a normal row: 3 change counts,
		// 3 status counts, 2 more when measureCount > 6 and 1 more when > 8, so measureCount 9
		// gives 9 values.
		if (totalcount == 0) {
			val.add(new Double(addedguests));
			val.add(new Double(removedguests));
			val.add(new Double(outObj.size()));
			if (currentTime >= nextWriteTime) {
				setVmInfo("Physical_server_VMs_poweredOn", "Citrix XenServer#~#"
						+ reportingName, "0", false);
				nextWriteTime = (currentTime + (EgConfigInfo.msecPerMin * 15));
			}
			val.add(new Double(0));
			val.add(new Double(0));
			val.add(new Double(0));
			if (measureCount > 6) {
				val.add(new Double(0));
				val.add(new Double(0));
				if (measureCount > 8) {
					val.add(new Double(0));
				}
			}
			// Clearing the history means the next non-empty cycle reports 0 added guests instead
			// of counting every guest as new.
			prevObj = new ArrayList();
			prevVmNames = new ArrayList();
			addNewMeasure(val);
			retHashTable = new Hashtable();
			return retHashTable;
		}
		// Because outObj is non-empty here, getVMCount returns lists rather than null, which the
		// size() calls below rely on.
		curObj = getVmNames(outObj);
		// get running, halted, suspended guests
		no_of_running_guests = getVMCount(outObj, RUNNING);
		no_of_halted_guests = getVMCount(outObj, HALTED);
		no_of_suspended_guests = getVMCount(outObj, SUSPENDED);
		no_of_deadbeef_guests = getDeadBeefCount(outObj);
		String vmName = "";
		if (outObj != null) {
			registeredguestLst = (ArrayList) outObj.clone();
			// setVMInfomation calls setVmInfoTime, which paces how often isItVmInfoTime lets it
			// run.
			if (isItVmInfoTime()) {
				setVMInfomation(registeredguestLst);
			}
		}
		// On the first cycle, or after an empty one, no change is reported.
		if (prevObj == null || prevObj.size() == 0) {
			addedguests = 0;
			removedguests = 0;
		} else {
			// Added guests are counted only when every previous name is still present, and removed
			// guests only when the current names are a subset of the previous ones. For example,
			// prev [a,b] and cur [a,b,c] gives 1 added, and c's Xenguests goes into
			// addedguestsLst. prev [a,b] and cur [a,c] matches neither branch, so both counts stay
			// 0. containsAll is case-sensitive, but isAlreadyExists is not.
			if (curObj.containsAll(prevObj)) {
				int initSize = curObj.size();
				for (int j = 0; j < initSize; j++) {
					Object o1 = curObj.get(j);
					strName = (String) o1;
					if (!isAlreadyExists(prevObj, strName)) {
						addedguests++;
						for (int ii = 0; ii < outObj.size(); ii++) {
							Xenguests tmpdata = (Xenguests) outObj.get(ii);
							if ((tmpdata.getVmName().toString()).equals(strName)) {
								addedguestsLst.add(tmpdata);
							}
						}
					}
				}
			} else if (prevObj.containsAll(curObj)) {
				int initSize = prevObj.size();
				for (int j = 0; j < initSize; j++) {
					Object o1 = prevObj.get(j);
					strName = (String) o1;
					if (!isAlreadyExists(curObj, strName)) {
						removedguests++;
						for (int ii = 0; ii < prevVmNames.size(); ii++) {
							Xenguests tmpdata = (Xenguests) prevVmNames.get(ii);
							if ((tmpdata.getVmName().toString()).equals(strName)) {
								removedguestsLst.add(tmpdata);
							}
						}
					}
				}
			}
		}
		// Row order: added, removed, total, then running, halted and suspended below.
		val.add(new Double(addedguests));
		val.add(new Double(removedguests));
		val.add(new Double(outObj.size()));
		currentTime = System.currentTimeMillis();
		if (currentTime >= nextWriteTime) {
			setVmInfo("Physical_server_VMs_poweredOn", "Citrix XenServer#~#"
					+ reportingName, "" + no_of_running_guests.size(), false);
			nextWriteTime = (currentTime + (EgConfigInfo.msecPerMin * 15));
		}
		val.add(new Double(no_of_running_guests.size()));
		val.add(new Double(no_of_halted_guests.size()));
		val.add(new Double(no_of_suspended_guests.size()));
		double cnt = no_of_running_guests.size();
		double cntUsr = 0;
		double cntNoUsrs = 0;
		// Outside VDI mode, -5 fills both user-count slots when measureCount >= 7, which for an
		// int equals the > 6 test used for empty lists.
		if (!isVdiServer) {
			if (measureCount >= 7) {
				val.add(new Double(-5));
				val.add(new Double(-5));
				if (measureCount > 8) {
					val.add(new Double(no_of_deadbeef_guests.size()));
				}
			}
		} else {
			EsxHelper esxHelper = EsxHelper.getEsxHelper();
			ArrayList registeredVmNamesLst = esxHelper.getRegisteredVmGuests(esx);
			if (registeredVmNamesLst != null && registeredVmNamesLst.size() > 0)  {
				for (int i = 0; i < registeredVmNamesLst.size(); i++) {
					VmGuest guest = (VmGuest)registeredVmNamesLst.get(i);
					String vm_name = guest.getVmName();
					VmGuestOsInfo osInfo = guest.getOsInfo();
					boolean isDesktopExpEnabled = false;
					if (osInfo != null)  {
						isDesktopExpEnabled = osInfo.getDesktopExperienceEnabled();
					}
					serverOSWithDesktopExpHash.put(vm_name,
							new Boolean(isDesktopExpEnabled));
				}
			}
			// Lower-cased VM name to [ip, os], filled only from running guests.
			poweredGuestOsDt = new Hashtable();
			String ip = null;
			String os = null;
			if ((no_of_running_guests != null)
					&& (no_of_running_guests.size() > 0)) {
				int vmCount = no_of_running_guests.size();
				for (int i = 0; i < vmCount; i++) {
					Xenguests xenGuest = (Xenguests) no_of_running_guests
							.get(i);
					vmName = xenGuest.getVmName();
					ip = xenGuest.getIpAddress();
					os = xenGuest.getOsName();
					String tmp = vmName.toLowerCase();
					ArrayList tmpLst = new ArrayList();
					tmpLst.add(ip);
					tmpLst.add(os);
					poweredGuestOsDt.put(tmp, tmpLst);
				}
			}
			// Maps each guest name to its list of user names. Guests with an empty list, or whose
			// first entry is "No one is", are skipped.
			Hashtable loggedInHash = esxHelper.getLoggedOnUsers(
					registeredVmNamesLst, reportingName);
			userLoginGuestOsDt = new Hashtable();
			if ((loggedInHash != null) && (loggedInHash.size() > 0)) {
				Object usrLoginKey = null;
				cntUsr = 0;
				cntNoUsrs = 0;
				for (Enumeration<Object> e = loggedInHash.keys(); e
						.hasMoreElements();) {
					boolean isDesktopOS = false;
					String vmGuestName = (String) e.nextElement();
					ArrayList usrLst = (ArrayList) loggedInHash.get(vmGuestName);
					if ((usrLst == null) || (usrLst.size() <= 0)) {
						continue;
					}
					String userDisplayName = "";
					String key = "";
					String value = "";
					if (usrLst.get(0).equals("No one is")) {
						continue;
					} else if (EgMainAgent.isReportVmWithoutUserName) {
							String osName = "";
							if ((vm_os_hash != null)
									&& vm_os_hash.containsKey(vmGuestName)) {
								osName = (String) vm_os_hash.get(vmGuestName);
							}
							isDesktopOS = isDesktopOperatingSystem(osName);
							if (!isDesktopOS) {
								boolean isDesktopExpEnabled = false;
								Boolean b = (Boolean) serverOSWithDesktopExpHash
										.get(vmGuestName);
								if (b != null) {
									isDesktopExpEnabled = b.booleanValue();
								}
								if (!isDesktopExpEnabled) {
									continue;
								}
							}
						}
					// Counts guests with at least one user, not the users themselves.
					cntUsr++;
					// The first user of a guest creates an entry [user, ip, os]. If the
					// running-guest table is non-empty but has no match for the guest, the entry
					// holds only the user name. If the table is empty, ip and os are "N/A".
					for (int i = 0; i < usrLst.size(); i++) {
						String usrName = (String) usrLst.get(i);
						String foundedGuestKey = null;
						for (Enumeration<Object> ee = userLoginGuestOsDt.keys(); ee
								.hasMoreElements();) {
							key = (String) ee.nextElement();
							if (key.equalsIgnoreCase(vmGuestName)) {
								foundedGuestKey = key;
								break;
							}
						}
						if (foundedGuestKey == null) {
							usrLoginKey = vmGuestName;
							value = "";
							userDisplayName = usrName;
							String guestIp = "N/A";
							String guestOs = "N/A";
							ArrayList usrTmpLst = new ArrayList();
							usrTmpLst.add(userDisplayName);
							if (poweredGuestOsDt != null
									&& poweredGuestOsDt.size() > 0) {
								// ip and os are only added when the guest is a powered one
								for (Enumeration<Object> ea = poweredGuestOsDt
										.keys(); ea.hasMoreElements();) {
									String guestName = (String) ea
											.nextElement();
									if (guestName
											.equalsIgnoreCase(vmGuestName)) {
										ArrayList tmpGuestLst = (ArrayList) poweredGuestOsDt
												.get(guestName);
										if (tmpGuestLst != null
												&& tmpGuestLst.size() > 0) {
											guestIp = (String) tmpGuestLst
													.get(0);
											guestOs = (String) tmpGuestLst
													.get(1);
										}
										usrTmpLst.add(guestIp);
										usrTmpLst.add(guestOs);
										break;
									}
								}
							} else {
								usrTmpLst.add(guestIp);
								usrTmpLst.add(guestOs);
							}
							userLoginGuestOsDt.put(usrLoginKey, usrTmpLst);
						} else {
							usrLoginKey = foundedGuestKey;
							value = (String) ((ArrayList) userLoginGuestOsDt
									.get(usrLoginKey)).get(0);
							// A name equal to the whole stored value replaces it rather than being
							// appended. For example, "u1" plus u1 stays "u1", while "u1, u2" plus
							// u1 becomes "u1, u2, u1".
							if ((value.length() > 0) && !value.equals(usrName)) {
								value += (", " + usrName);
							} else {
								value = usrName;
							}
							ArrayList usrTmpLst = new ArrayList();
							usrTmpLst.add(value);
							String guestIp = "N/A";
							String guestOs = "N/A";
							if (poweredGuestOsDt != null
									&& poweredGuestOsDt.size() > 0) {
								// ip and os are only added when the guest is a powered one
								for (Enumeration<Object> ea = poweredGuestOsDt
										.keys(); ea.hasMoreElements();) {
									String guestName = (String) ea
											.nextElement();
									if (guestName
											.equalsIgnoreCase(vmGuestName)) {
										ArrayList tmpGuestLst = (ArrayList) poweredGuestOsDt
												.get(guestName);
										if (tmpGuestLst != null
												&& tmpGuestLst.size() > 0) {
											guestIp = (String) tmpGuestLst
													.get(0);
											guestOs = (String) tmpGuestLst
													.get(1);
										}
										usrTmpLst.add(guestIp);
										usrTmpLst.add(guestOs);
										break;
									}
								}
							} else {
								usrTmpLst.add(guestIp);
								usrTmpLst.add(guestOs);
							}
							userLoginGuestOsDt.put(usrLoginKey, usrTmpLst);
						}
					}
				}
			}
			// Running guests minus guests with users. For example, 5 running and 3 with users
			// gives 2. If cntUsr exceeds cnt, the value stays 0.
			if (cnt >= cntUsr && cnt >= 0 && cntUsr >= 0) {
				cntNoUsrs = (cnt - cntUsr);
			}
			if (measureCount >= 7) {
				val.add(new Double(cntUsr));
				val.add(new Double(cntNoUsrs));
				if (measureCount > 8) {
					val.add(new Double(no_of_deadbeef_guests.size()));
				}
			}
			// share the logged in users of this server for geolocation
			Hashtable tosendLogedinusers = new Hashtable();
			if ((userLoginGuestOsDt != null) && (userLoginGuestOsDt.size() > 0)) {
				tosendLogedinusers = (Hashtable) userLoginGuestOsDt.clone();
			}
			currentTime = System.currentTimeMillis();
			VmgGeoTestBase.loggedInUsersHash.put(reportingName,
					tosendLogedinusers);
			VmgGeoTestBase.loggedInUsersLastUpdateTimeHash.put(reportingName,
					new Long(currentTime));
		}
		// Saved only after the row is built, so the next cycle compares against this one.
		prevObj = (ArrayList) curObj.clone();
		prevVmNames = (ArrayList) outObj.clone();
		addNewMeasure(val);
		return retHashTable;
	}

	/**
	 * Matches names ignoring case and skips null entries; a null list yields false.
	 */
	public boolean isAlreadyExists(ArrayList prevObject, String strName) {
		String val = null;
		int len = 0;
		if (prevObject != null) {
			len = prevObject.size();
		}
		for (int i = 0; i < len; i++) {
			val = (String) prevObject.get(i);
			if (val != null && val.equalsIgnoreCase(strName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param outObj
	 *            type of parameter is ArrayList and contains list of objects of
	 *            type Xenguests
	 * @param vmStatus
	 *            type of parameter is type of int and the values for this
	 *            parameter will be those defined in final variables RUNNING,
	 *            HALTED, SUSPENDED
	 * @return ArrayList the array list contains list of Xenguests objects
	 */
	public ArrayList getVMCount(ArrayList outObj, int vmStatus) {
		// Returns null, not an empty list, when outObj is null or empty, so callers must check
		// before calling size().
		ArrayList vmLst = new ArrayList();
		if ((outObj == null) || (outObj.size() == 0)) {
			return null;
		}
		for (int i = 0; i < outObj.size(); i++) {
			Xenguests xenGuestObj = (Xenguests) outObj.get(i);
			if (xenGuestObj.getVmStatus() == vmStatus) {
				vmLst.add(xenGuestObj);
			}
		}
		return vmLst;
	}

	/**
	 * @param outObj
	 *            list of Xenguests objects
	 * @return ArrayList the guests whose uuid contains "deadbeef" or
	 *         "dead-beef"
	 */
	public ArrayList getDeadBeefCount(ArrayList outObj) {
		// Both patterns are matched in lower case. Any exception ends the scan and returns the
		// guests found so far.
		ArrayList deadbeefGuestList = new ArrayList();
		if ((outObj == null) || (outObj.size() == 0)) {
			return deadbeefGuestList;
		}
		try {
			int count = outObj.size();
			for (int i = 0; i < count; i++) {
				Xenguests xenGuestObj = (Xenguests) outObj.get(i);
				if (xenGuestObj != null) {
					String uuid = xenGuestObj.getUuid();
					if ((uuid != null)
							&& ((uuid.toLowerCase().indexOf("deadbeef") > -1) || (uuid
									.toLowerCase().indexOf("dead-beef") > -1))) {
						deadbeefGuestList.add(xenGuestObj);
					}
				}
			}
		} catch (Exception e) {
		}
		return deadbeefGuestList;
	}

	/**
	 * All VM info for this server is deleted first and then rewritten, one entry per guest. The
	 * key is "Citrix XenServer#~#<reportingName>#~#<vmName>" and the value is
	 * ip#~#os#~#status#~#tools, with "-" for empty fields. Guests with the same name overwrite
	 * each other in the hash.
	 */
	public void setVMInfomation(ArrayList vmGuestLst) {
		String vmName = "";
		String osName = "";
		String ipAddress = "";
		int vmStatus = 0;
		String vmAllStatus = "";
		String xenTools = "";
		deleteVmInfo("VMs", "Citrix XenServer#~#" + reportingName + "#~#",
				false);
		String vmInfoKey = "";
		String vmInfoValue = "";
		Hashtable vmInfoHash = new Hashtable();
		if ((vmGuestLst != null) && (vmGuestLst.size() > 0)) {
			int vmCount = vmGuestLst.size();
			for (int i = 0; i < vmCount; i++) {
				Xenguests xenGuest = (Xenguests) vmGuestLst.get(i);
				vmName = xenGuest.getVmName();
				osName = xenGuest.getOsName();
				ipAddress = xenGuest.getIpAddress();
				vmStatus = xenGuest.getVmStatus();
				vmAllStatus = "";
				if (vmStatus == RUNNING) {
					vmAllStatus = "Running";
				} else if (vmStatus == HALTED) {
					vmAllStatus = "Halted";
				} else if (vmStatus == SUSPENDED) {
					vmAllStatus = "Suspended";
				} else {
					vmAllStatus = "Unknown";
				}
				xenTools = xenGuest.getXenTools();
				// Any non-blank XenTools value counts as installed.
				if ((xenTools != null) && (xenTools.trim().length() != 0)) {
					xenTools = "XenTools Installed";
				} else {
					xenTools = "XenTools Not Installed";
				}
				if ((ipAddress == null) || (ipAddress.length() == 0))
					ipAddress = "-";
				if ((osName == null) || (osName.length() == 0))
					osName = "-";
				if ((vmAllStatus == null) || (vmAllStatus.length() == 0))
					vmAllStatus = "-";
				if ((xenTools == null) || (xenTools.length() == 0))
					xenTools = "-";
				if ((vmName == null) || (vmName.length() == 0))
					vmName = "-";
				vmInfoKey = "Citrix XenServer#~#" + reportingName + "#~#"
						+ vmName;
				vmInfoValue = ipAddress + "#~#" + osName + "#~#" + vmAllStatus
						+ "#~#" + xenTools;
				vmInfoHash.put(vmInfoKey, vmInfoValue);
			}
		}

		String key = null;
		String value = null;
		Vector nameLst = new Vector();
		Vector valueLst = new Vector();
		for (Enumeration keys = vmInfoHash.keys(); keys.hasMoreElements();) {
			key = (String) keys.nextElement();
			value = (String) vmInfoHash.get(key);
			if ((key == null) || (value == null)) {
				continue;
			}
			nameLst.add(key);
			valueLst.add(value);
		}
		if (nameLst.size() > 0) {
			setVmInfo("VMs", nameLst, valueLst);
		}
		// Runs even when nothing was written, so an empty list still resets the VM info timer.
		setVmInfoTime();
	}

	/**
	 * Resetting the static thread state lets a later computeMeasures create the download thread
	 * again.
	 */
	public void stopTest() {
		deleteVmInfo("Physical_server_VMs_poweredOn", "Citrix XenServer#~#"
				+ reportingName, false);
		//remoting only from test stop
		CtxNsInfoXDDownloadThread.isThreadStarted = false;
		CtxNsInfoXDDownloadThread.previousUsersList = new ArrayList();

	}

	/**
	 * computeMeasures catches its own exceptions, so this loop repeats every 10 seconds, and the
	 * catch here is reached only if sleep is interrupted.
	 */
	public static void main(String[] args) {
		XenGuestStatusTest t = new XenGuestStatusTest(args);
		try {
		 while (true) {
		 t.computeMeasures(new Hashtable());
		 Thread.currentThread().sleep(10000l);
		 }
		} catch (Exception e) {
		 e.printStackTrace();
		System.out.println("Exceptione ==>" + e);
		}
	}
}
