/*
 * Builds one measure row per host cluster by summing the figures of that cluster's hosts and their
 * VMs, and keeps per-host detail lists beside it. computeMeasures calls collectMetrics first, then
 * reads cluster rows, finds each cluster's hosts by server name and each host's VMs by host name,
 * converts byte figures, and sums only the non-negative values. Percentages are capped at 100, and
 * a 27-value list goes to addNewMeasure under the key "info:name". The seven public Hashtables
 * hold per-host lists under that same key until freeTest replaces them. getDoubleValue and
 * getBooleanValue turn raw strings into numbers and flags, with -5 marking missing numbers.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScvmmHostCluTest extends ScvmmTestBase {

	/**
	 * 1024 * 1024 * 1024 is worked out in int arithmetic as 1073741824, which fits in an int, and
	 * is then widened to double. For example, 8589934592 bytes / byteToGB gives 8.0.
	 */
	public double byteToGB = 1024 * 1024 * 1024;

	/**
	 * Each of these tables maps a cluster key to an ArrayList of per-host rows, each starting with
	 * the host name. hostHash rows instead hold id, name, group and status, and
	 * cpuUtilitizationHash rows hold only the name and the CPU figure.
	 */
	public Hashtable hostHash = new Hashtable();
	public Hashtable vmsHash = new Hashtable();
	public Hashtable memoryHash = new Hashtable();
	public Hashtable remoteStorageHash = new Hashtable();
	public Hashtable localStorageHash = new Hashtable();
	public Hashtable storageHash = new Hashtable();
	public Hashtable cpuUtilitizationHash = new Hashtable();

	/**
	 * Hands args to the base class, then sets the measure count and the dynamic-info flag before
	 * any run.
	 */
	public ScvmmHostCluTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Swaps in new empty tables, so the next run does not see keys from clusters that no longer
	 * report. Any reference taken to an old table keeps its old contents.
	 */
	public void freeTest() {

		hostHash = new Hashtable();
		vmsHash = new Hashtable();
		memoryHash = new Hashtable();
		remoteStorageHash = new Hashtable();
		localStorageHash = new Hashtable();
		storageHash = new Hashtable();
		cpuUtilitizationHash = new Hashtable();
	}

	/**
	 * Measurement of Hyper-V host clusters. Measures includes: CPU utilization, Memory
	 * Utilization, Storage Utilization, # of VMs
	 * 
	 */
	public void computeMeasures(Hashtable SystemObjectHashTable) {

		try {
			// collectMetrics runs before the inherited tables are read, so the lookups below see
			// what this call gathered.
			collectMetrics();

			// The keys here are only used to walk the rows; the server name used later comes from
			// index 1 of each row. With no rows, the method returns without adding any measure.
			Hashtable serverList = (Hashtable) scvmmOutputHash.get(reportingName + ":HostCluster");
			
			if (serverList == null || serverList.size() == 0)
				return;
			// Missing host or VM tables are replaced by empty ones, so clusters still emit a row
			// of zero-valued measures rather than failing.
			Hashtable clusterHostHash = (Hashtable) scvmmClusterHostHash.get(reportingName);
			if (clusterHostHash == null) {
				clusterHostHash = new Hashtable();
			}
			Hashtable vmListHash = (Hashtable)scvmmHostVMsHash.get(reportingName);
			if (vmListHash == null) {
				vmListHash = new Hashtable();
			}

			String serverName = null;

			int vmListSize =0;

			Enumeration e = serverList.keys();
			while (e.hasMoreElements()) {
				ArrayList clusterRow = (ArrayList) serverList.get((String) e.nextElement());
				// Cluster rows are read at indexes 1, 2, 4, 7 and 8. Rows shorter than 15 are
				// skipped without a measure.
				if (clusterRow != null && clusterRow.size() >= 15) {
					// These accumulators are declared inside the cluster loop, so each cluster's
					// figures include only its own hosts.
					double memtotal = 0.0, memfree = 0.0, memused = 0.0, cpuUtil = 0.0, remoteStoragetotal = 0.0,
							remoteStoragefree = 0.0, localStoragetotal = 0.0, localStoragefree = 0.0, remoteStorageUsed = 0.0,
							localStorageUsed = 0.0, storagetotal = 0.0, storagefree = 0.0, storageUsed = 0.0,
							utilimemused = 0.0, utilistorageused = 0.0, utiliremotestorageUsed = 0.0,
							utillocalStorageUsed = 0.0, avgCpuUtil = 0.0;
					// The VM state counters share the same scope as the accumulators.
					double vmCount = -5, runningCount = 0, offCount = 0, otherCount = 0;
					double autoCount = 0;
					double autoStartCount = 0;
					serverName = (String) clusterRow.get(1);
					String clusterName = (String) clusterRow.get(2);
					String clusterInfo = (String) clusterRow.get(4);
					// The key joins index 4 and index 2 with a colon, for example "info:ClusterA".
					// Every per-host table and addNewMeasure use this same key, so a duplicate key
					// from a later row overwrites the earlier entries.
					String clusterKey = clusterInfo + ":" + clusterName;
					if (clusterName == null || clusterName.length() == 0) {
						clusterName = serverName;
					}
					// Hosts are looked up by the server name at index 1, not by the cluster name.
					ArrayList clusterHosts = (ArrayList)clusterHostHash.get(serverName);
					if (clusterHosts == null) {
						clusterHosts = new ArrayList();
					}

					int hostSize = clusterHosts.size();
					// The VM total from getVMCount is reported third in the measure list,
					// separately from the per-state counts gathered below.
					vmListSize = getVMCount(clusterHosts);

					ArrayList hostIds = new ArrayList();
					ArrayList vmList = new ArrayList();
					ArrayList memoryList = new ArrayList();
					ArrayList remoteStorageList = new ArrayList();
					ArrayList localStorageList = new ArrayList();
					ArrayList storageList = new ArrayList();
					ArrayList cpuUtilizationList = new ArrayList();
					// hostSize counts every host in the list, including rows skipped for being
					// short, so it is both the host measure and the CPU divisor.
					for (int i = 0; i < hostSize; i++) {
						ArrayList hostList = new ArrayList();
						ArrayList hostData = (ArrayList) clusterHosts.get(i);
						// Host rows are read up to index 37, so shorter rows are skipped.
						if (hostData == null || hostData.size() < 38) {
							continue;
						}
						double temp_host_runningCount = 0; 
						double temp_host_offCount = 0;
						double temp_host_otherCount = 0;
						double hostVmCount = 0;
						double temp_host_autoCount = 0;
						double temp_host_autoStartCount = 0;
						
						String hostName = (String)hostData.get(1);
						// A host absent from the VM table keeps all counts at 0 but still gets a
						// row in every detail table.
						ArrayList hostVms = (ArrayList)vmListHash.get(hostName);
						if (hostVms != null && hostVms.size() > 0) {
							hostVmCount = hostVms.size();
							for (int j = 0; j < hostVmCount; j++) {
								ArrayList vmRow = (ArrayList) hostVms.get(j);
								// VM rows need at least 31 entries before status, index 6, and the
								// flags at indexes 4 and 11 are read. Shorter rows are not counted
								// in any state bucket but still count toward hostVmCount.
								if (vmRow == null || vmRow.size() < 31) {
									continue;
								}
								// Status matching ignores case. Any value other than running or
								// poweroff counts as other, so each counted VM lands in exactly
								// one of the three buckets.
								String vmStatus = (String) vmRow.get(6);
								if (vmStatus.equalsIgnoreCase("running")) {
									temp_host_runningCount += 1;
								} else if (vmStatus.equalsIgnoreCase("poweroff")) {
									temp_host_offCount += 1;
								} else {
									temp_host_otherCount += 1;
								}
								if (getBooleanValue((String) vmRow.get(4))) {
									temp_host_autoCount += 1;
								}
								if (getBooleanValue((String) vmRow.get(11))) {
									temp_host_autoStartCount += 1;
								}
							}

						}
						// Per-host counts are kept separate so they can go into the host's own VM
						// row, and are then added into the cluster totals.
						runningCount += temp_host_runningCount;
						offCount += temp_host_offCount;
						otherCount += temp_host_otherCount;
						autoCount += temp_host_autoCount;
						autoStartCount += temp_host_autoStartCount;

						String hostID = (String) hostData.get(0);
						String hostGroup = (String) hostData.get(4);
						String hostStatus = (String) hostData.get(5);
						String cpuUtilString = (String) hostData.get(23);
						
						String memoryTotalString = (String) hostData.get(25);
						String memoryFreeString = (String) hostData.get(26);

						String remoteTotalString = (String) hostData.get(31);
						String remoteFreeString = (String) hostData.get(32);
						String localTotalString = (String) hostData.get(33);
						String localFreeString = (String) hostData.get(34);
						String storageTotalString = (String) hostData.get(35);
						String storageFreeString = (String) hostData.get(36);
						String storageUsedString = (String) hostData.get(37);

						// A blank string, or a parse that throws, yields -5 here, which the sign
						// checks below treat as unavailable.
						double hostCpuUtil = getDoubleValue(cpuUtilString);

						double hostMemTotal = getDoubleValue(memoryTotalString);
						double hostMemFree = getDoubleValue(memoryFreeString);

						double remoteTotal = getDoubleValue(remoteTotalString);
						double remoteFree = getDoubleValue(remoteFreeString);
						double localTotal = getDoubleValue(localTotalString);
						double localFree = getDoubleValue(localFreeString);
						double storageTotal = getDoubleValue(storageTotalString);
						double storageFree = getDoubleValue(storageFreeString);
						double hostStorageUsed = getDoubleValue(storageUsedString);

						// negative values mark unavailable data and are reported as -5
						if (hostMemTotal < 0) {
							hostMemTotal = -5;
						} else {
							// For example, a total of 34359738368 bytes becomes 32.0 here.
							hostMemTotal = hostMemTotal / byteToGB;
						}
						if (hostMemFree < 0) {
							hostMemFree = -5;
						} else {
							hostMemFree = hostMemFree / 1024;
						}

						if (remoteTotal < 0) {
							remoteTotal = -5;
						} else {
							remoteTotal = remoteTotal / byteToGB;
						}
						if (remoteFree < 0) {
							remoteFree = -5;
						} else {
							remoteFree = remoteFree / byteToGB;
						}
						if (localTotal < 0) {
							localTotal = -5;
						} else {
							localTotal = localTotal / byteToGB;
						}
						if (localFree < 0) {
							localFree = -5;
						} else {
							localFree = localFree / byteToGB;
						}
						if (storageTotal < 0) {
							storageTotal = -5;
						} else {
							storageTotal = storageTotal / byteToGB;
						}
						if (storageFree < 0) {
							storageFree = -5;
						} else {
							storageFree = storageFree / byteToGB;
						}
						if (hostStorageUsed < 0) {
							hostStorageUsed = -5;
						} else {
							hostStorageUsed = hostStorageUsed / byteToGB;
						}
						// Used values are derived here, after unit conversion, so both operands
						// share a unit. A -5 operand makes the used value -5, which drops it
						// from the used total.
						double hostMemUsed = (hostMemTotal >= 0 && hostMemFree >= 0) ? hostMemTotal - hostMemFree : -5;
						double remoteUsed = (remoteTotal >= 0 && remoteFree >= 0) ? remoteTotal - remoteFree : -5;
						double localUsed = (localTotal >= 0 && localFree >= 0) ? localTotal - localFree : -5;
						// Only non-negative values are summed, so one host without a figure leaves
						// the others' sums intact rather than lowering them by 5.
						if (hostMemTotal >= 0) {
							memtotal = memtotal + hostMemTotal;
						}
						if (hostMemFree >= 0) {
							memfree = memfree + hostMemFree;
						}
						if (hostMemUsed >= 0) {
							memused = memused + hostMemUsed;
						}
						if (hostCpuUtil >= 0) {
							cpuUtil = cpuUtil + hostCpuUtil;
						}
						if (remoteTotal >= 0) {
							remoteStoragetotal = remoteStoragetotal + remoteTotal;
						}
						if (remoteFree >= 0) {
							remoteStoragefree = remoteStoragefree + remoteFree;
						}
						if (remoteUsed >= 0) {
							remoteStorageUsed = remoteStorageUsed + remoteUsed;
						}
						if (localTotal >= 0) {
							localStoragetotal = localStoragetotal + localTotal;
						}
						if (localFree >= 0) {
							localStoragefree = localStoragefree + localFree;
						}
						if (localUsed >= 0) {
							localStorageUsed = localStorageUsed + localUsed;
						}
						if (storageTotal >= 0) {
							storagetotal = storagetotal + storageTotal;
						}
						if (storageFree >= 0) {
							storagefree = storagefree + storageFree;
						}
						if (hostStorageUsed >= 0) {
							storageUsed = storageUsed + hostStorageUsed;
						}

						// hostList must be filled in this order: id, name, group, status.
						hostList.add(hostID);
						hostList.add(hostName);
						hostList.add(hostGroup);
						hostList.add(hostStatus);
						hostIds.add(hostList);
						
						// The VM row order is name, total, running, off, other, auto, auto-start.
						// Readers of vmsHash rely on these positions.
						ArrayList vmList1 = new ArrayList();
						vmList1.add(hostName);
						vmList1.add(new Double(hostVmCount));
						vmList1.add(new Double(temp_host_runningCount));
						vmList1.add(new Double(temp_host_offCount));
						vmList1.add(new Double(temp_host_otherCount));
						vmList1.add(new Double(temp_host_autoCount));
						vmList1.add(new Double(temp_host_autoStartCount));
						vmList.add(vmList1);
						
						ArrayList memoryList1 = new ArrayList();
						memoryList1.add(hostName);
						memoryList1.add(new Double(hostMemTotal));
						memoryList1.add(new Double(hostMemFree));
						memoryList1.add(new Double(hostMemUsed));
						memoryList.add(memoryList1);

						
						ArrayList remoteStorageList1 = new ArrayList();
						remoteStorageList1.add(hostName);
						remoteStorageList1.add(new Double(remoteTotal));
						remoteStorageList1.add(new Double(remoteFree));
						remoteStorageList1.add(new Double(remoteUsed));
						remoteStorageList.add(remoteStorageList1);
						
						ArrayList localStorageList1 = new ArrayList();
						localStorageList1.add(hostName);
						localStorageList1.add(new Double(localTotal));
						localStorageList1.add(new Double(localFree));
						localStorageList1.add(new Double(localUsed));
						localStorageList.add(localStorageList1);
						
						ArrayList storageList1 = new ArrayList();
						storageList1.add(hostName);
						storageList1.add(new Double(storageTotal));
						storageList1.add(new Double(storageFree));
						storageList1.add(new Double(hostStorageUsed));
						storageList.add(storageList1);
						
						ArrayList cpuList1 = new ArrayList();
						cpuList1.add(hostName);
						cpuList1.add(new Double(hostCpuUtil));
						cpuUtilizationList.add(cpuList1);
						
					}
					// These puts run after the host loop, so each table gets the whole list for
					// the cluster, even an empty one when no host row was usable.
					hostHash.put(clusterKey, hostIds);
					vmsHash.put(clusterKey, vmList);
					memoryHash.put(clusterKey, memoryList);
					remoteStorageHash.put(clusterKey, remoteStorageList);
					localStorageHash.put(clusterKey, localStorageList);
					storageHash.put(clusterKey, storageList);
					cpuUtilitizationHash.put(clusterKey, cpuUtilizationList);

					String vmCountString = (String)clusterRow.get(7);
					String hostCountString = (String)clusterRow.get(8);
					
					double vmCountValue = booleanValueOfString(vmCountString);
					double hostCountValue = booleanValueOfString(hostCountString);

					
					// Each percentage is left at 0 when its total is 0, which avoids dividing by
					// zero. For example, 12 used of 48 total gives 25.
					if (memtotal > 0) {
						utilimemused = (memused / memtotal) * 100;
					}
					if (storagetotal > 0) {
						utilistorageused = (storageUsed / storagetotal) * 100;
					}
					if (remoteStoragetotal > 0) {
						utiliremotestorageUsed = (remoteStorageUsed / remoteStoragetotal) * 100;
					}
					if (localStoragetotal > 0) {
						utillocalStorageUsed = (localStorageUsed / localStoragetotal) * 100;
					}
					// For example, two hosts at 40 and 60 give 100 / 2 = 50.
					if (hostSize > 0) {
						avgCpuUtil = cpuUtil / hostSize;
					}

					// Rounding, or used figures summed from different hosts than the totals, can
					// push a ratio past 100, so each one is capped there.
					if (utilimemused >= 100) {
						utilimemused = 100;
					}
					if (utiliremotestorageUsed >= 100) {
						utiliremotestorageUsed = 100;
					}
					if (utillocalStorageUsed >= 100) {
						utillocalStorageUsed = 100;
					}
					if (utilistorageused >= 100) {
						utilistorageused = 100;
					}
					if (avgCpuUtil >= 100) {
						avgCpuUtil = 100;
					}
					// The list holds 27 values in a fixed order: eight VM and host counts, the two
					// values from indexes 7 and 8, average CPU, and then total, free, used and
					// percent for memory, remote, local and all storage. Auto-start comes before
					// auto here, which is the reverse of the per-host VM rows.
					ArrayList al = new ArrayList();
					
					al.add(new Double(vmCount));
					al.add(new Double(hostSize));
					al.add(new Double(vmListSize));
					al.add(new Double(runningCount));
					al.add(new Double(offCount));
					al.add(new Double(otherCount));
					al.add(new Double(autoStartCount));
					al.add(new Double(autoCount));
					
					al.add(new Double(vmCountValue));
					al.add(new Double(hostCountValue));

					al.add(new Double(avgCpuUtil));
					al.add(new Double(memtotal));
					al.add(new Double(memfree));
					al.add(new Double(memused));
					al.add(new Double(utilimemused));
					al.add(new Double(remoteStoragetotal));
					al.add(new Double(remoteStoragefree));
					al.add(new Double(remoteStorageUsed));
					al.add(new Double(utiliremotestorageUsed));
					al.add(new Double(localStoragetotal));
					al.add(new Double(localStoragefree));
					al.add(new Double(localStorageUsed));
					al.add(new Double(utillocalStorageUsed));
					al.add(new Double(storagetotal));
					al.add(new Double(storagefree));
					al.add(new Double(storageUsed));
					al.add(new Double(utilistorageused));
					// One measure is added per usable cluster row, keyed by the same cluster key
					// as the detail tables.
					addNewMeasure(clusterKey, al);
				}
				
			}

		} catch (Exception e) {
			// Any exception ends the whole cluster loop, so clusters not yet reached get no
			// measure, while measures already added remain.
			e.printStackTrace();
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}

	}

	/**
	 * Returns true only for "true" or "yes", ignoring case and surrounding spaces. Null, blank or
	 * any other text gives false.
	 */
	private boolean getBooleanValue(String s) {

		boolean bVal = false;
		try {
			if(s == null || s.trim().length() == 0) {
				return bVal;
			}
			s = s.trim();
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) {
				bVal = true;
			} else {
				bVal = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bVal;
	}

	/**
	 * Starts from -5, so null, blank text or a parse that throws all return -5. Callers treat
	 * that, like any other negative result, as no data.
	 */
	private double getDoubleValue(String s) {

		double dVal = -5;
		try {

			if(s == null || s.trim().length() == 0) {
				return dVal;
			}
			// The string is passed as given; only the blank check uses the trimmed form.
			dVal = EgLangInfo.getDoubleValue(s);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dVal;
	}

}
