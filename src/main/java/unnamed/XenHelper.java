/*
 * Gathers Xen guest data for the monitoring tests through one shared instance from getInstance.
 * getMeasureFor reads a VM record through the Xen API connection and fills the given Xenguests
 * object with CPU, memory, disk and network rates, scaled by the host's version prefix from
 * XenGuestTestBase.xenVerHash. VMguestInfo turns the guest list from XenGuestInfo into one text
 * line per machine. The command methods run a shell command or script through a utility object
 * that each call recreates into the egutil field.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Network;
import com.xensource.xenapi.Types;
import com.xensource.xenapi.VBD;
import com.xensource.xenapi.VBDMetrics;
import com.xensource.xenapi.VIF;
import com.xensource.xenapi.VIFMetrics;
import com.xensource.xenapi.VM;
import com.xensource.xenapi.VMGuestMetrics;
import com.xensource.xenapi.VMMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XenHelper {

	/**
	 * Serves as the lock object in the constructor; the new String gives it an identity apart from
	 * any interned literal.
	 */
	private static String Xen_server = new String("xen_server");

	/**
	 * Created lazily by getInstance; because that method is synchronized, all callers share one
	 * object.
	 */
	private static XenHelper xenHpObj = null;

	private static String libDirectory = "";

	private static String configDirectory = "";

	private Map measureMp = null;

	private EgUtilities egutil = null;

	/**
	 * Sets both directory paths from the install directory when either is null, checking again
	 * under the Xen_server lock.
	 */
	private XenHelper() {
		if (libDirectory == null || configDirectory == null) {
			synchronized (Xen_server) {
				if (libDirectory == null || configDirectory == null) {
					libDirectory = EgInstallInfo.getInstallDir() + "/lib";
					configDirectory = EgInstallInfo.getInstallDir()
							+ "/agent/config";
				}
			}
		}
	}

	public static synchronized XenHelper getInstance() {
		if (xenHpObj == null)
			xenHpObj = new XenHelper();
		return xenHpObj;
	}

	/**
	 * Expects the utility to return a list whose first two elements are themselves lists. It
	 * returns the second one unless its string form is "[]", that is, it is empty, in which case
	 * it returns the first. A null or empty outer result gives null.
	 */
	public ArrayList getCommandOutputLines(String esxShellConfFileName) {
		egutil = EgUtilities.createInstance();
		ArrayList custCmdLines = egutil
				.getExecOutputLines(esxShellConfFileName);
		ArrayList cpGetList = null;
		if (custCmdLines == null || custCmdLines.size() == 0) {
			return cpGetList;
		}
		if (custCmdLines.get(1).toString().equals("[]")) {
			return (ArrayList) custCmdLines.get(0);
		}
		cpGetList = (ArrayList) custCmdLines.get(1);
		return cpGetList;
	}

	/**
	 * Each metric group sits in its own try block, so a failure while reading CPU, memory, disk or
	 * network keeps the groups already set and skips only the rest of that group. Returns null
	 * only for a null guestObj; otherwise it returns the same object, possibly partly filled.
	 */
	public Xenguests getMeasureFor(Xenguests guestObj, Connection connection,
			ESX3iInfo infoObj, VM.Record record) {

		Double[] diskUtil = null;
		VBD pbd = null;
		Double[] netUtil = null;
		HashMap diskMap = new HashMap();
		Double[] cpuUtil = null;
		HashMap netMap = new HashMap();

		if (guestObj == null)
			return null;
		String hostIp = infoObj.getEsxHostIp();
		// Stays empty when the host IP has no entry. That skips memory and sends disk and network
		// scaling down the branches used for versions other than 4.x.
		String xenHostVersion = "";
		if (XenGuestTestBase.xenVerHash != null
				&& XenGuestTestBase.xenVerHash.containsKey(hostIp)) {
			xenHostVersion = (XenGuestTestBase.xenVerHash.get(hostIp)
					.toString()).trim();
		}
		try {
			String vmName = guestObj.getVmName();
			Types.VmPowerState Status = record.powerState;
			try {
				if (record.metrics != null) {
					VMMetrics metrics = record.metrics;
					// Each vCPU value is multiplied by 100, e.g. 0.25 becomes 25.0, and the array
					// follows the map's value iteration order; a null map stores an empty array.
					Map vsplit = metrics.getVCPUsUtilisation(connection);
					if (vsplit == null) {
						cpuUtil = new Double[0];
						guestObj.setCpuUtil(cpuUtil);
					} else {
						cpuUtil = new Double[vsplit.size()];
						int proc = 0;
						for (Iterator dd = vsplit.values().iterator(); dd
								.hasNext();) {
							Double d = new Double(dd.next().toString());
							cpuUtil[proc] = new Double(d.doubleValue() * 100);
							proc++;
						}
						guestObj.setCpuUtil(cpuUtil);
					}
				}
			} catch (Exception ex3) {
			}
			try {
				// Memory is read only for running VMs on 4.x hosts. Each value in the guest memory
				// map is divided by 1024, e.g. 2048 becomes 2.0, and the cpuUtil local is reused
				// to hold the memory array.
				if ((xenHostVersion != null)
						&& (xenHostVersion.startsWith("4.") || xenHostVersion
								.startsWith("4.")) && (Status == Types.VmPowerState.RUNNING)) {
					VMGuestMetrics metrics = record.guestMetrics;

					if (metrics != null) {

						Map guestMem = metrics.getMemory(connection);
						if (guestMem == null) {
							cpuUtil = new Double[0];
							guestObj.setMemUtil(cpuUtil);
						} else {
							cpuUtil = new Double[guestMem.size()];
							int proc = 0;
							for (Iterator guest = guestMem.values().iterator(); guest
									.hasNext();) {
								Double totalLimit = new Double(guest.next()
										.toString());
								cpuUtil[proc] = new Double(totalLimit
										.doubleValue() / 1024);
								proc++;
							}
							guestObj.setMemUtil(cpuUtil);
						}
					}
				}
			} catch (Exception ex4) {
			}
			try {
				if (Status == Types.VmPowerState.RUNNING) {
					Iterator diskIterator = record.VBDs.iterator();
					// Read and write totals start at -5, so the first reported rate replaces the
					// marker instead of being added to it; if no device reports, -5 is stored.
					diskUtil = new Double[2];
					diskUtil[0] = new Double(-5);
					diskUtil[1] = new Double(-5);
					diskMap.put("diskutilHm", diskUtil);
					while (diskIterator.hasNext()) {
						pbd = (VBD) diskIterator.next();

						String vbd = pbd.getDevice(connection);

						// Devices named "HDD" in any case, and devices with no name, are left out
						// of the sums.
						if (vbd != null && !vbd.equalsIgnoreCase("HDD")) {
							VBDMetrics dd = pbd.getMetrics(connection);
							if (dd != null) {
								VBDMetrics.Record vdiMetrics = dd
										.getRecord(connection);
								if (vdiMetrics != null) {
									// Rates from several devices add up: read rates of 10 and 30
									// give 40.
									if (diskUtil[0] < 0) {
										if (vdiMetrics.ioReadKbs != null) {
											diskUtil[0] = vdiMetrics.ioReadKbs;
										}

									} else {
										if (vdiMetrics.ioReadKbs != null) {
											double d22 = diskUtil[0]
													+ vdiMetrics.ioReadKbs;
											diskUtil[0] = new Double(d22);
										}
									}
									if (diskUtil[1] < 0) {
										if (vdiMetrics.ioWriteKbs != null) {
											diskUtil[1] = vdiMetrics.ioWriteKbs;
										}

									} else {
										if (vdiMetrics.ioWriteKbs != null) {
											double d22 = diskUtil[1]
													+ vdiMetrics.ioWriteKbs;
											diskUtil[1] = new Double(d22);
										}
									}
								}
							}
						}
					}
					// 4.x hosts keep the summed rates as read. Any other version, including an
					// empty one, divides positive totals by 1024, e.g. 2048 becomes 2.0, and
					// leaves the -5 marker unchanged.
					if (xenHostVersion != null
							&& (xenHostVersion.startsWith("4.") || xenHostVersion
									.startsWith("4.")))
						diskMap.put("diskutilHm", diskUtil);
					else if (xenHostVersion != null
							&& (xenHostVersion.startsWith("5.") || xenHostVersion
									.startsWith("5.")))

					{
						if (diskUtil[0] > 0)
							diskUtil[0] = new Double((double) diskUtil[0] / 1024);
						if (diskUtil[1] > 0)
							diskUtil[1] = new Double((double) diskUtil[1] / 1024);

						diskMap.put("diskutilHm", diskUtil);
					} else {
						if (diskUtil[0] > 0)
							diskUtil[0] = new Double((double) diskUtil[0] / 1024);
						if (diskUtil[1] > 0)
							diskUtil[1] = new Double((double) diskUtil[1] / 1024);
						diskMap.put("diskutilHm", diskUtil);
					}
					guestObj.setDiskUtil(diskMap);
				}
			} catch (Exception ex2) {

			}
			try {
				if (Status == Types.VmPowerState.RUNNING) {
					Set vifs = record.VIFs;
					if (vifs != null) {
						for (Iterator em = vifs.iterator(); em.hasNext();) {
							// each network keeps its own values in the map
							netUtil = new Double[2];
							VIF vif = (VIF) em.next();
							Network network = vif.getNetwork(connection);
							// A VIF with no network, no label, no metrics object or no metrics
							// record is skipped and gets no entry.
							if (network == null)
								continue;
							String networks = network.getNameLabel(connection);
							if (networks == null)
								continue;
							VIFMetrics metrics2 = vif.getMetrics(connection);
							if (metrics2 == null)
								continue;
							VIFMetrics.Record vdiMetrics = metrics2
									.getRecord(connection);
							if (vdiMetrics == null)
								continue;
							// Unboxing a null rate here throws, and the catch ends the loop,
							// keeping only the networks already put in the map.
							netUtil[0] = vdiMetrics.ioReadKbs;
							netUtil[1] = vdiMetrics.ioWriteKbs;
							// On 4.x hosts each rate is divided by 128, e.g. 256 becomes 2.0;
							// other versions divide by 1024 and then by 128, e.g. 262144 becomes
							// 2.0. Entries are keyed vmName:label, so when two VIFs have the same
							// network label only the later one is kept.
							if (xenHostVersion.startsWith("4.")) {
								netUtil[0] = new Double(
										(double) netUtil[0] / 128);
								netUtil[1] = new Double(
										(double) netUtil[1] / 128);
								netMap.put(vmName + ":" + networks, netUtil);
								// The same map object is set again after each put, so the guest
								// holds every entry gathered before any exception.
								guestObj.setNetUtil(netMap);
							} else if (xenHostVersion.startsWith("5.")) {
								netUtil[0] = new Double(
										(double) netUtil[0] / 1024 / 128);
								netUtil[1] = new Double(
										(double) netUtil[1] / 1024 / 128);
								netMap.put(vmName + ":" + networks, netUtil);
								guestObj.setNetUtil(netMap);

							} else {
								netUtil[0] = new Double(
										(double) netUtil[0] / 1024 / 128);
								netUtil[1] = new Double(
										(double) netUtil[1] / 1024 / 128);
								netMap.put(vmName + ":" + networks, netUtil);
								guestObj.setNetUtil(netMap);
							}
						}
					}
				}
			} catch (Exception ex1) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return guestObj;
	}

	/**
	 * Each call builds a new XenGuestInfo and returns its guest list for the host.
	 */
	public ArrayList getUpdatedXenInfos(ESX3iInfo infoObj) {
		ArrayList vmList = new ArrayList();
		XenGuestInfo xenGuests = new XenGuestInfo();
		vmList = xenGuests.getVMInfo(infoObj);
		return vmList;
	}

	/**
	 * Returns null when there are no guests. Status codes 1, 2 and 3 map to ON, HALTED and
	 * SUSPENDED, and any other code to OFF; a missing IP or OS shows "-". For example: "Machine
	 * Name:vm1~!~IP Address:-~!~OS:-~!~State:VM_EXECUTION_STATE_ON".
	 */
	public ArrayList VMguestInfo(ESX3iInfo infoObj) {
		ArrayList guestsListTemp = getUpdatedXenInfos(infoObj);

		if (guestsListTemp == null || guestsListTemp.size() == 0) {
			return null;
		}
		ArrayList guestList = new ArrayList();
		int guestsCpu = guestsListTemp.size();
		for (int i = 0; i < guestsCpu; i++) {
			Xenguests xenGuestObj = (Xenguests) guestsListTemp.get(i);
			String machineName = xenGuestObj.getVmName();
			int serverstatus = xenGuestObj.getVmStatus();
			String machineStatus = "VM_EXECUTION_STATE_";
			if (serverstatus == 1) {
				machineStatus = machineStatus + "ON";
			} else if (serverstatus == 2) {
				machineStatus = machineStatus + "HALTED";
			} else if (serverstatus == 3) {
				machineStatus = machineStatus + "SUSPENDED";
			} else {
				machineStatus = machineStatus + "OFF";
			}
			String machineIp = xenGuestObj.getIpAddress();
			if (machineIp == null || machineIp.length() == 0
					|| machineIp.length() == 0) {
				machineIp = "-";
			}
			String machineOs = xenGuestObj.getOsName();
			if (machineOs == null || machineOs.length() == 0
					|| machineOs.length() == 0) {
				machineOs = "-";
			}

			String machineInfo = "Machine Name:" + machineName + "~!~"
					+ "IP Address:" + machineIp + "~!~" + "OS:" + machineOs
					+ "~!~" + "State:" + machineStatus;
			guestList.add(machineInfo);
		}
		return guestList;
	}

	/**
	 * Returns null both for a null or empty script and for empty output, so callers only need to
	 * test for null.
	 */
	public ArrayList getCommandOutput(String custScript) {
		ArrayList cmdOuts = null;
		if (custScript != null && custScript.length() > 0) 
			cmdOuts = getCustomCommandOutputLines(custScript);
		if (cmdOuts == null || cmdOuts.size() == 0)
			return null;
		return cmdOuts;
	}

	/**
	 * Runs the command through a fresh utility instance with true as the second argument and
	 * returns its lines unchanged.
	 */
	public ArrayList getCustomCommandOutputLines(String esxShellConfFileName) {
		ArrayList custCmdLines = new ArrayList();
		egutil = EgUtilities.createInstance();
		custCmdLines = egutil.getCommandOutputLines(esxShellConfFileName, true);
		return custCmdLines;
	}
}
